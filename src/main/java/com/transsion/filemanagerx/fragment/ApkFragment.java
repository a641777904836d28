/*
 * Shows two tabs of Android packages: APK archive files found through MediaStore, and apps
 * installed on the device, with each tab split into two groups that carry a total-size subtitle.
 * onCreateView builds the breadcrumb, the tab pager and one ApkAdapter per tab. loadApkFiles
 * starts an async MediaStore query, and ApkQueryHandler turns the resulting cursor into groups
 * through an eca chain; loadInstalledApps builds its groups from PackageManager through a similar
 * chain. packageReceiver reloads whichever tab is current. The activity field is set in onAttach
 * and cleared in onDetach, and onCreateView, both list builders and the breadcrumb read it, so
 * they need the fragment to be attached.
 */
package com.transsion.filemanagerx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.adapter.ApkAdapter;
import com.transsion.filemanagerx.utils.CustomViewPager;
import com.transsion.filemanagerx.widget.TabViewPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ApkGroup;
import unnamed.ApkItem;
import unnamed.ApkGroupItem;
import unnamed.BaseFragment3;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.eca;
import unnamed.ecb;
import unnamed.ecc;
import unnamed.ecf;
import unnamed.eci;
import unnamed.ecl;
import unnamed.efu;

/**
 * Implements OnItemLongClickListener, but its handler only returns false, so long clicks are not
 * consumed here.
 */
public class ApkFragment extends BaseFragment3 implements AdapterView.OnItemLongClickListener {

    /**
     * Column order matters: buildApkList reads columns by index, so index 3 must stay DATA (the
     * file path) and index 4 SIZE.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE
    };

    private View rootView;
    private MainFilemanagerActivity activity;
    private PackageManager packageManager;
    /**
     * Holds the breadcrumb row. It is null until onCreateView finds R.id.scroll_view, and
     * Breadcrumb scrolls it directly.
     */
    private MainFilemanagerActivity.SlowHorizontalScrollView scrollView = null;
    /**
     * Created only when the scroll view exists, but onCreateView calls setPath on it right
     * afterwards whatever the result.
     */
    private Breadcrumb breadcrumb;
    private RecyclerView apkListView;
    private ApkAdapter apkAdapter;
    private ApkAdapter installedAdapter;
    private ApkQueryHandler queryHandler;
    private View apkEmptyView;
    private View installedEmptyView;
    private TabViewPage tabPage;
    /**
     * Mirrors the selection state last reported by either adapter, so the home controls are
     * toggled only when that state actually flips.
     */
    private boolean selectionMode;
    /**
     * Shared by showProgress and ApkQueryHandler. The handler dismisses it when a query ends, but
     * never sets it back to null.
     */
    private ProgressDialog progressDialog;
    private LinearLayout apkEmptyContainer;
    private LinearLayout installedEmptyContainer;

    /**
     * Reloads whichever tab is current when a package broadcast arrives. Pager index 0 is apkView
     * in left-to-right order but installedView in RTL order, because onCreateView reverses the
     * page list.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reload the list shown in the current tab when a package changes
            if (getViewPager().getCurrentItem() == 0) {
                loadApkFiles();
            } else {
                loadInstalledApps();
            }
            intent.getDataString();
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_REMOVED:
                case Intent.ACTION_PACKAGE_REPLACED:
                default:
                    break;
            }
        }
    };

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.enterSubPage();
        rootView = inflater.inflate(R.layout.file_apk_fragment, container, false);
        // Scroll bars are hidden and the breadcrumb is created only when the layout contains this
        // view.
        scrollView = (MainFilemanagerActivity.SlowHorizontalScrollView) rootView.findViewById(R.id.scroll_view);
        if (scrollView != null) {
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            // Breadcrumb's constructor looks up its container in rootView, so it must run after
            // rootView is inflated.
            breadcrumb = new Breadcrumb();
        }
        packageManager = activity.getPackageManager();
        // Leaves the row showing two crumbs: the phone label, then the APK title.
        breadcrumb.setPath(getString(R.string.apk_pack_name));
        queryHandler = new ApkQueryHandler(activity.getContentResolver());
        tabPage = rootView.findViewById(R.id.tab_page);
        // Titles stay in folder-then-installed order. Only the page list below is reversed for
        // RTL.
        String[] tabTitle = new String[]{activity.getResources().getString(R.string.folder), activity.getResources().getString(R.string.installed)};
        View installedView = inflater.inflate(R.layout.apk_list_layout, null);
        View apkView = inflater.inflate(R.layout.apk_list_layout, null);
        apkEmptyView = apkView.findViewById(R.id.loadFailLayout);
        installedEmptyView = installedView.findViewById(R.id.loadFailLayout);
        List<View> list = new ArrayList<>();
        // In RTL the installed page is added first, so the pager's page indexes differ from those
        // in left-to-right layouts.
        if (DeviceUtils.isRtl()) {
            list.add(installedView);
            list.add(apkView);
        } else {
            list.add(apkView);
            list.add(installedView);
        }
        tabPage.setTabsAndPages(tabTitle, list);
        // Both adapters start empty and are filled later through setNewData by updateInstalledList
        // or the query handler.
        installedAdapter = new ApkAdapter(null);
        RecyclerView rvInstall = (RecyclerView) installedView.findViewById(R.id.rvContent);
        rvInstall.setLayoutManager(new LinearLayoutManager(activity));
        rvInstall.setAdapter(installedAdapter);

        apkListView = apkView.findViewById(R.id.rvContent);
        apkAdapter = new ApkAdapter(null);
        apkListView.setLayoutManager(new LinearLayoutManager(activity));
        apkListView.setAdapter(apkAdapter);
        apkEmptyContainer = apkView.findViewById(R.id.empty_container);
        installedEmptyContainer = installedView.findViewById(R.id.empty_container);
        // Each adapter reports when selection starts or ends. The two handlers below are identical
        // and share selectionMode.
        installedAdapter.setSelectListener(select -> onInstalledSelectionChanged(select));
        apkAdapter.setSelectListener(select -> onApkSelectionChanged(select));
        return rootView;
    }

    /**
     * Example: selection starts while selectionMode is false, so it becomes true and
     * setHomeControlsEnabled(false) runs; a repeated true report changes nothing.
     */
    private void onInstalledSelectionChanged(boolean select) {
        if (selectionMode != select) {
            selectionMode = select;
            activity.setHomeControlsEnabled(!select);
        }
    }

    private void onApkSelectionChanged(boolean select) {
        if (selectionMode != select) {
            selectionMode = select;
            activity.setHomeControlsEnabled(!select);
        }
    }

    /**
     * Returns null until onCreateView has created tabPage, so packageReceiver must not fire before
     * then.
     */
    public CustomViewPager getViewPager() {
        if (tabPage != null) {
            return tabPage.getmViewPager();
        }
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainFilemanagerActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }


    /**
     * Hides this fragment with no animation, using commitAllowingStateLoss so the commit does not
     * throw after the activity has saved its state. Home controls are re-enabled whether or not a
     * FragmentManager was available.
     */
    public void hideFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, 0);
            transaction.hide(ApkFragment.this);
            transaction.commitAllowingStateLoss();
        }
        activity.setHomeControlsEnabled(true);
    }

    /**
     * Runs buildInstalledAppsList as the source of an eca chain and hands the emitted list to
     * updateInstalledList.
     */
    @SuppressLint("CheckResult")
    public void loadInstalledApps() {
        eca.a((ecc<Object>) e -> buildInstalledAppsList(e))
                .a(eci.a())
                .b(efu.b())
                .b(list -> updateInstalledList((List<ApkGroupItem>) list));
    }

    /**
     * 过滤信息
     */

    private void buildInstalledAppsList(ecb emitter) {
        // Collects every installed application and sorts it into user and system lists, summing
        // the sizes of the source APKs per list. The result is always two groups: user apps first,
        // then prebuilt apps.
        List<ApplicationInfo> appList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        if (packageManager == null) {
            return;
        }
        List<ApkGroupItem> list = new ArrayList<>();
        List<ApkItem> appSysList = new ArrayList<>();
        List<ApkItem> appUserList = new ArrayList<>();
        long userSized = 0;
        long sysSized = 0;
        for (ApplicationInfo app : appList) {
            try {
                String sourceDir = app.sourceDir;
                String packageName = app.packageName;
                PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
                String apkVersion;
                int apkVerisonCode;
                apkVersion = pi.versionName == null ? "" : pi.versionName;
                apkVerisonCode = pi.versionCode;
                // An app counts as a user app when FLAG_SYSTEM is clear. For example, a
                // preinstalled app with the flag set goes to the system branch.
                boolean userApp = (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                if (userApp) {
                    long sizez = DeviceUtils.getFileSize(sourceDir);
                    userSized += sizez;
                    String apkName = app.loadLabel(packageManager).toString();
                    String apkSize = (DeviceUtils.formatSize(sizez));
                    Drawable apkIcon = app.loadIcon(packageManager);
                    ApkItem item = new ApkItem(apkName, apkSize, packageName, apkIcon, sourceDir, apkVersion,
                            apkVerisonCode);
                    appUserList.add(item);
                } else {
                    // System apps are listed only if they have a launcher entry point, so
                    // background system packages are left out of the list and of sysSized.
                    if (packageManager.getLaunchIntentForPackage(app.packageName) != null) {
                        long sizez = DeviceUtils.getFileSize(sourceDir);
                        sysSized += sizez;
                        String apkName = app.loadLabel(packageManager).toString();
                        String apkSize = (DeviceUtils.formatSize(sizez));
                        Drawable apkIcon = app.loadIcon(packageManager);
                        ApkItem item = new ApkItem(apkName, apkSize, packageName, apkIcon, sourceDir, apkVersion,
                                apkVerisonCode);
                        appSysList.add(item);
                    }
                }
            } catch (Exception e) {
                // An app whose lookup or loading throws is left out of both lists, and the loop
                // goes on with the next app.
                e.printStackTrace();
            }
        }
        // The subtitle is the formatted total in parentheses, for example "(" + formatSize(total)
        // + ")".
        String subtitle = DeviceUtils.formatSize(userSized);
        subtitle = "(" + subtitle + ")";
        String title = activity.getResources().getString(R.string.app);
        ApkGroup apkGroup = new ApkGroup(appUserList, title, subtitle);
        // Both installed groups use type 1. The last argument is the group's position: 0 for user
        // apps, 1 for prebuilt apps.
        ApkGroupItem groupItem = new ApkGroupItem(1, apkGroup, 0);
        list.add(groupItem);

        String.format(Locale.getDefault(), "%d", appSysList.size());
        subtitle = DeviceUtils.formatSize(sysSized);
        subtitle = "(" + subtitle + ")";
        title = activity.getResources().getString(R.string.prebuilt_apps);
        ApkGroup sysApkGroup = new ApkGroup(appSysList, title, subtitle);
        ApkGroupItem groupSYSItem = new ApkGroupItem(1, sysApkGroup, 1);
        list.add(groupSYSItem);
        emitter.a(list);
    }


    /**
     * Shows the empty view only when the list has no groups.
     */
    private void updateInstalledList(List<ApkGroupItem> list) {
        installedAdapter.setNewData(list);
        if (list.size() > 0) {
            installedEmptyView.setVisibility(View.GONE);
        } else {
            installedEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If a dialog already exists it is dismissed and the method returns without showing a new one.
     * Otherwise it shows a non-cancelable loading dialog.
     */
    private void showProgress(Context context) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            return;
        }
        progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
        progressDialog.setMessage(context.getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // setCancelable(false) blocks the usual back handling, so this key listener is what lets
        // back close the dialog.
        progressDialog.setOnKeyListener(ApkFragment::onProgressKey);
    }

    /**
     * Dismisses on the back key but returns false, so the event is reported as not handled and
     * normal key processing still runs.
     */
    private static boolean onProgressKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return false;
    }

    /**
     * Shows the progress dialog and starts an async MediaStore query for APK files. The result
     * arrives in ApkQueryHandler.onQueryComplete, which dismisses the dialog.
     */
    public void loadApkFiles() {
        showProgress(getContext());
        Uri uri = MediaStore.Files.getContentUri("external");
        // Bound in order to the three placeholders: paths ending in .apk, the format value to
        // exclude, and a size that must exceed 0.
        final String[] selectionsArgs = {
                "%.apk",
                Integer.toString(12289),
                "0",
        };
        StringBuilder where = new StringBuilder();
        boolean or = false;
        // The literal is never empty, so its three clauses are always appended and always followed
        // by " AND ".
        if (!TextUtils.isEmpty("_data LIKE ?  AND format!=? AND _size > ?")) {
            where.append("_data LIKE ?  AND format!=? AND _size > ?");
            or = true;
        }
        if (or) {
            where.append(" AND ");
        }
        where.append(MediaStore.Files.FileColumns.DATA).append(" not like ")
                .append(DatabaseUtils.sqlEscapeString("%/.%"));

        // The resulting clause is: _data LIKE ? AND format!=? AND _size > ? AND _data not like
        // '%/.%'. The last part drops any path with a component starting with a dot, for example
        // /sdcard/.cache/a.apk.
        String wheree = where.toString();
        queryHandler.removeCallbacks(null);

        // Token 2 with a null cookie. Rows arrive newest first, and _id breaks ties between rows
        // with the same modified time.
        queryHandler.startQuery(2, null, uri, PROJECTION, wheree,
                selectionsArgs, "date_modified DESC, _id DESC ");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return false;
    }

    /**
     * Builds the crumb row of TextViews inside R.id.lnl_breadcrumb. It uses the outer fragment's
     * rootView, activity and scrollView, so it can only be created after onCreateView has inflated
     * rootView.
     */
    public class Breadcrumb {
        protected LinearLayout container = null;
        private LinearLayout.LayoutParams layoutParams = null;
        /**
         * Starts at 0 and is decremented after each crumb, so the first crumb gets elevation 0 and
         * the second -1.
         */
        private int elevation = 0;

        public Breadcrumb() {
            container = (LinearLayout) rootView.findViewById(R.id.lnl_breadcrumb);
        }

        /**
         * Clears every existing crumb before adding the two new ones, so calling it again does not
         * pile up crumbs.
         */
        public void setPath(String path) {
            int childCount = container.getChildCount();
            container.removeViews(0, childCount);
            addCrumb(getString(R.string.media_info_phone), false, true);
            addCrumb(path, true, false);
            // In RTL it scrolls by the negated current offset and right edge. Otherwise it defers
            // to scrollToEnd.
            if (DeviceUtils.isRtl()) {
                scrollView.slowScroll(
                        -scrollView.getScrollX(),
                        -scrollView.getRight()
                );
            } else {
                scrollToEnd();
            }
        }

        /**
         * Scrolls only when the row holds more than two crumbs and the scroll view has a child.
         * Example: scrollX 100 and a last child with right edge 900 give slowScroll(100, 800).
         */
        private void scrollToEnd() {
            int linSize = container.getChildCount();
            int horSize = scrollView.getChildCount();
            if (linSize > 2 && horSize >= 1) {
                int totalWidth =
                        scrollView.getChildAt(horSize - 1).getRight();
                scrollView.slowScroll(
                        scrollView.getScrollX(),
                        totalWidth - scrollView.getScrollX()
                );
            }
        }

        /**
         * first picks the larger start margin. The canClick == false branch adds the lock icon,
         * white text, a tag and the click listener, while canClick == true makes the crumb
         * non-clickable. setPath passes false for the phone crumb and true for the path crumb.
         */
        protected void addCrumb(String path, boolean canClick, boolean first) {
            TextView crumb = new TextView(activity);
            crumb.setTextColor(activity.getResources().getColor(R.color.basic_blue));
            crumb.setMaxWidth(activity.getResources().getDimensionPixelSize(R.dimen.breadcrumb_max_width));
            crumb.setEllipsize(TextUtils.TruncateAt.END);
            crumb.setSingleLine(true);
            crumb.setText(path);
            crumb.setElevation(elevation);
            crumb.setTextSize(14);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            Resources resources = activity.getResources();
            // The margins are mirrored for RTL: in left-to-right layouts the offset goes on the
            // left, and in RTL it goes on the right, with the RTL lock drawable.
            if (!DeviceUtils.isRtl()) {
                if (!canClick) {
                    float offset = first ? resources.getDimension(R.dimen.breadcrumb_first_item_start_padding) :
                            resources.getDimension(R.dimen.breadcrumb_item_start_padding);
                    crumb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_channel_locked),
                            null);
                    crumb.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen.breadcrumb_item_start_padding));
                    layoutParams.setMargins((int) offset, 0, 0, 0);
                    crumb.setTextColor(resources.getColor(R.color.abc_white));
                } else {
                    int left = first ? (int) resources.getDimension(R.dimen.breadcrumb_first_item_start_padding) :
                            (int) resources.getDimension(R.dimen.breadcrumb_item_start_padding);
                    layoutParams.setMargins(left, 0,
                            (int) resources.getDimension(R.dimen.breadcrumb_first_item_start_padding), 0);
                    crumb.setTextColor(resources.getColor(R.color.background_color));
                }
            } else {
                if (!canClick) {
                    float offset = first ? resources.getDimension(R.dimen.breadcrumb_first_item_start_padding) :
                            resources.getDimension(R.dimen.breadcrumb_item_start_padding);
                    crumb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_channel_locked_rtl),
                            null);
                    crumb.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen.breadcrumb_item_start_padding));
                    layoutParams.setMargins(0, 0, (int) offset, 0);
                    crumb.setTextColor(resources.getColor(R.color.abc_white));
                } else {
                    int right = first ? (int) resources.getDimension(R.dimen.breadcrumb_first_item_start_padding) :
                            (int) resources.getDimension(R.dimen.breadcrumb_item_start_padding);
                    layoutParams.setMargins((int) activity.getResources().getDimension(R.dimen.breadcrumb_first_item_start_padding), 0,
                            right, 0);
                    crumb.setTextColor(resources.getColor(R.color.background_color));
                }
            }
            crumb.setBackgroundResource(2131100166);
            crumb.setLayoutParams(layoutParams);
            crumb.setGravity(Gravity.CENTER);
            // Only crumbs built with canClick == false forward their clicks through
            // itemClickListener.
            if (!canClick) {
                crumb.setTag(resources.getString(2131624397));
                crumb.setOnClickListener(itemClickListener);
            } else {
                crumb.setClickable(false);
            }
            container.addView(crumb);
            // Decrementing after adding means each later crumb sits at a lower elevation than the
            // one before it.
            elevation--;
        }
    }

    /**
     * Forwards crumb clicks to clickCallback and does nothing while clickCallback is null.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickCallback != null) {
                clickCallback.onClick(v);
            }
        }
    };

    private ClickCallback clickCallback;

    public interface ClickCallback {
        void onClick(View view);
    }

    /**
     * Receives the MediaStore results started by loadApkFiles and turns the cursor into the two
     * archive groups shown in the folder tab.
     */
    @SuppressLint("HandlerLeak")
    class ApkQueryHandler extends AsyncQueryHandler {
        public ApkQueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * A null or empty cursor clears the list, closes the cursor if there is one, dismisses the
         * dialog and shows the empty view. Otherwise buildApkList runs through an eca chain, which
         * closes the cursor itself.
         */
        @SuppressLint("CheckResult")
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if ((cursor == null) || (cursor.getCount() == 0)) {
                apkAdapter.setNewData(null);
                if (cursor != null) {
                    cursor.close();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                apkEmptyView.setVisibility(View.VISIBLE);
            } else {
                // Example: a cursor with 3 rows takes this branch, and the observer below receives
                // the two groups.
                if (cursor.getCount() != 0 && !cursor.isClosed()) {
                    eca.b(cursor)
                            .b((cur) -> buildApkList(cur))
                            .b(efu.b())
                            .a(eci.a())
                            .a(new ecf() {
                                @Override
                                public void a(ecl d) {
                                }

                                @Override
                                public void a_(Object list) {
                                    List<ApkGroupItem> apkList = (List<ApkGroupItem>) list;
                                    updateApkList(apkList);
                                }

                                // Shows the empty view only when no groups are returned.
                                // buildApkList always returns two groups.
                                public void updateApkList(List<ApkGroupItem> list) {
                                    apkAdapter.setNewData(list);
                                    if (list.size() > 0) {
                                        apkEmptyView.setVisibility(View.GONE);
                                    } else {
                                        apkEmptyView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void a(Throwable e) {
                                }

                                // Dismisses the dialog in this callback. The error callback above
                                // is empty and does not dismiss it.
                                @Override
                                public void t_() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }

        /**
         * Walks the cursor once, parsing each archive and placing it in the new group or the
         * installed group, with size totals kept per group. It closes the cursor before building
         * the groups.
         */
        private List buildApkList(Cursor cursor) {
            cursor.moveToFirst();
            List<ApkGroupItem> retList = new ArrayList<>();
            List<ApkItem> appNewList = new ArrayList<>();
            List<ApkItem> appInstalledList = new ArrayList<>();
            long installedApkSize = 0;
            long newApkSize = 0;
            while (!cursor.isAfterLast()) {
                // Index 3 is DATA in PROJECTION, the absolute file path.
                String filePath = cursor.getString(3);
                cursor.getString(4);
                PackageInfo apkInfo = activity.getPackageManager().getPackageArchiveInfo(filePath, 1);
                // An archive that cannot be parsed still appears in the new group, with "NULL"
                // placeholders, version code 0 and the default file icon.
                if (apkInfo == null) {
                    String apkSize = DeviceUtils.getFileSizeString(filePath);
                    Drawable apkIcon = activity.getDrawable(R.drawable.file_list_icon_default);
                    ApkItem item = new ApkItem("NULL", apkSize, "NULL", apkIcon, filePath, "NULL", 0, "NULL", 0);
                    appNewList.add(item);
                } else {
                    ApplicationInfo apkApplicationInfo = apkInfo.applicationInfo;
                    boolean isNewApk = true;
                    String packageName = apkInfo.packageName;
                    String apkVersion = apkInfo.versionName;
                    int apkVerisonCode = apkInfo.versionCode;
                    String apkName = DeviceUtils.getFileName(filePath);
                    String installApkVersion = "";
                    int installApkVNational = 0;
                    try {
                        // This throws when the package is not installed. The catch below only logs
                        // it, so isNewApk stays true and the archive goes to the new group.
                        PackageInfo installedApkInfo = packageManager.getPackageInfo(packageName, 0);
                        if (installedApkInfo != null) {
                            installApkVNational = installedApkInfo.versionCode;
                            installApkVersion = installedApkInfo.versionName;
                            // Compares the archive's versionCode with the installed one. Example:
                            // archive 8 and installed 7 give new; archive 7 and installed 7, or
                            // archive 5 and installed 7, give installed.
                            if (apkVerisonCode > installApkVNational) {
                                isNewApk = true;
                            } else {
                                // Archives not newer than the installed version go to the installed group
                                isNewApk = false;
                                long sized = DeviceUtils.getFileSize(filePath);
                                installedApkSize += sized;
                                String apkSize = DeviceUtils.formatSize(sized);
                                Drawable apkIcon = apkApplicationInfo.loadIcon(packageManager);
                                ApkItem item = new ApkItem(apkName, apkSize, packageName, apkIcon, filePath, apkVersion,
                                        apkVerisonCode, installApkVersion, installApkVNational);
                                appInstalledList.add(item);
                            }
                        } else {
                            isNewApk = true;
                        }
                    } catch (Exception e) {
                        Logger.d("ApkFragment", e.getMessage());
                    }
                    // Reached for newer archives and for archives whose package lookup threw.
                    // Those items carry an empty installed version and code 0 unless a lookup
                    // succeeded.
                    if (isNewApk) {
                        long sized = DeviceUtils.getFileSize(filePath);
                        newApkSize += sized;
                        String apkSize = DeviceUtils.formatSize(sized);
                        Drawable apkIcon = apkApplicationInfo.loadIcon(packageManager);
                        ApkItem item = new ApkItem(apkName, apkSize, packageName, apkIcon, filePath, apkVersion,
                                apkVerisonCode, installApkVersion, installApkVNational);
                        appNewList.add(item);
                    }
                }
                cursor.moveToNext();
            }
            // The cursor is closed here, after the last row, so onQueryComplete does not close it
            // on this path.
            cursor.close();
            String.format(Locale.getDefault(), "%d", appNewList.size());
            String subtitle = DeviceUtils.formatSize(newApkSize);
            subtitle = "(" + subtitle + ")";
            String title = activity.getResources().getString(R.string.new_installer_package);
            ApkGroup newApkGroup = new ApkGroup(appNewList, title, subtitle);
            // The new-package group uses type 1 at position 0. The installed group below uses type
            // 2 at position 1.
            ApkGroupItem groupSYSItem = new ApkGroupItem(1, newApkGroup, 0);
            retList.add(groupSYSItem);

            String.format(Locale.getDefault(), "%d", appInstalledList.size());
            subtitle = DeviceUtils.formatSize(installedApkSize);
            subtitle = "(" + subtitle + ")";
            title = activity.getResources().getString(R.string.installer_installed);
            ApkGroup installApkGroup = new ApkGroup(appInstalledList, title, subtitle);
            ApkGroupItem installGroupSYSItem = new ApkGroupItem(2, installApkGroup, 1);
            retList.add(installGroupSYSItem);

            return retList;
        }
    }


}
