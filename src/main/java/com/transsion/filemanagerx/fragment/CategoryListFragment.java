/*
 * Shows one media category as a list filled by an asynchronous MediaStore query, with a two-crumb
 * breadcrumb above it. loadCategory turns a category number into a content URI, selection and
 * arguments, resets the breadcrumb and adapter, and starts the query through the adapter's query
 * handler. The listener that bindAdapter installs receives the cursor, copies each row's id, path
 * and apk flag into the adapter's file list, and switches between the list and the empty view.
 * bindAdapter must run before loadCategory, and the view must already exist, because loadCategory
 * uses both the wrapper and the breadcrumb built in onCreateView.
 */
package com.transsion.filemanagerx.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseUtils;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.transsion.filemanagerx.MainFilemanagerActivity;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BaseFragment3;
import unnamed.DeviceUtils;
import unnamed.FileEvent;
import unnamed.FileIcons;
import unnamed.Logger;
import unnamed.SelectedFile;
import unnamed.StorageVolumeList;

/**
 * 主界面的分类列表
 */
public class CategoryListFragment extends BaseFragment3 implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private static String logTag = "CategoryListFragment";
    private static final Uri videoContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * The column order is relied on: the query callback reads _ID at index 0, DATA at index 3 and
     * MIME_TYPE at index 5 by position, so reordering or inserting columns changes what it reads.
     */
    private static final String[] queryColumns = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE
    };

    /**
     * Set in onAttach and cleared in onDetach; the query callback returns early while it is null.
     */
    private MainFilemanagerActivity activity;
    private Breadcrumb breadcrumb = null;
    private MainFilemanagerActivity.SlowHorizontalScrollView breadcrumbScroll = null;
    private View rootView = null;
    private View emptyView = null;
    public ListView listView = null;
    /**
     * Supplies the adapter and also serves as the list's scroll listener; null until bindAdapter,
     * so onCreateView attaches it only when it is already bound.
     */
    private FileEvent adapterWrapper = null;
    private OnCategoryClickListener clickListener;

    /**
     * Shows this fragment with no animation; commitAllowingStateLoss lets this run after state is
     * saved, at the cost that the change can be lost on restore; nothing happens while no
     * FragmentManager is available.
     */
    public void showFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(0, 0);
            ft.show(this);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Mirror of showFragment that hides this fragment without animation.
     */
    public void hideFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(0, 0);
            ft.hide(this);
            ft.commitAllowingStateLoss();
        }
    }

    public void setClickListener(OnCategoryClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * If the list view already exists the adapter is attached here, otherwise onCreateView
     * attaches it later; each call replaces the query-complete listener.
     */
    public void bindAdapter(FileEvent wrapper) {
        this.adapterWrapper = wrapper;
        if (listView != null && this.adapterWrapper.adapter != null) {
            listView.setAdapter(this.adapterWrapper.adapter);
            listView.setOnScrollListener(this.adapterWrapper);
        }
        // Runs when a query finishes and rebuilds the adapter's file list from the cursor.
        this.adapterWrapper.setOnQueryCompleteListener((token, cookie, cursor) -> {
            if (activity == null) {
                return;
            }
            activity.refreshActionBar();
            // The list is cleared first so entries from an earlier query never mix with the new
            // result.
            adapterWrapper.adapter.data.files.clear();
            boolean result = false;
            // A null, empty or closed cursor leaves result false, which leads to the empty view
            // below.
            if (cursor != null && cursor.getCount() != 0 && !cursor.isClosed()) {
                result = true;
                cursor.moveToFirst();
                try {
                    while (!cursor.isAfterLast()) {
                        Long _id = cursor.getLong(0);
                        String _data = cursor.getString(3);
                        // The constant is on the left of equals, so a null MIME type yields false
                        // instead of throwing.
                        boolean isApk = "application/vnd.android.package-archive".equals(cursor.getString(5));
                        SelectedFile selectedFile = new SelectedFile(_id, _data);
                        selectedFile.isApk = isApk;
                        adapterWrapper.adapter.data.files.add(selectedFile);
                        cursor.moveToNext();
                    }
                } catch (IllegalStateException e) {
                    Logger.d(logTag, "IllegalStateException   ");
                    adapterWrapper.adapter.changeCursor(null);
                    showEmpty();
                    loadCategory(activity.currentCategory);
                } catch (CursorIndexOutOfBoundsException e) {
                    Logger.d(logTag, "CursorIndexOutOfBoundsException   ");
                    adapterWrapper.adapter.changeCursor(null);
                    showEmpty();
                    loadCategory(activity.currentCategory);
                }
            }
            if (result) {
                showList();
            } else {
                showEmpty();
            }
            // Refreshes the action bar again once rows are loaded when the wrapper's mode or the
            // adapter's scroll state equals 1.
            if (adapterWrapper.getMode() == 1 ||
                    adapterWrapper.adapter.getScrollState() == 1) {
                activity.refreshActionBar();
            }
        });

    }

    /**
     * Detaches the adapter's cursor and redraws, so the list shows no rows until a new result
     * arrives.
     */
    public void resetCursor(int category) {
        adapterWrapper.adapter.changeCursor(null);
        adapterWrapper.adapter.notifyDataSetChanged();
    }

    /**
     * Builds and starts the query for a category: 0 video, 1 images, 2 apk paths, 3 document MIME
     * types, 4 audio, 6 bluetooth folders on each volume, 9 paths containing /Messenger/, 10 zip
     * MIME type. Other numbers, 100 included, only get a title and leave uri null. It returns
     * early when the fragment is not added, since getString needs an attached context.
     */
    public void loadCategory(int category) {
        if (!isAdded()) {
            return;
        }
        String title;
        // Any number without its own case reuses the title string of category 2.
        switch (category) {
            case 0:
                title = getString(2131624063);
                break;
            case 1:
                title = getString(2131624058);
                break;
            case 2:
                title = getString(2131624056);
                break;
            case 3:
                title = getString(2131624055);
                break;
            case 4:
                title = getString(2131624065);
                break;
            case 6:
                title = getString(2131624054);
                break;
            case 9:
                title = getString(2131624327);
                break;
            case 10:
                title = getString(2131624509);
                break;
            case 100:
                title = getString(2131623936);
                break;
            default:
                title = getString(2131624056);
                break;
        }
        breadcrumb.updateTitle(title);
        // The old cursor is dropped before the new query starts, so rows of the previous category
        // are not shown under the new title.
        adapterWrapper.adapter.changeCursor(null);
        adapterWrapper.adapter.notifyDataSetChanged();
        adapterWrapper.adapter.setCategory(category);
        Uri uri = null;
        String selection = null;
        String[] arg_selection = null;
        // Apk rows need a path ending in .apk, a format other than the MTP association (folder)
        // format, and a size above 0.
        if (category == 2) {// apks
            uri = MediaStore.Files.getContentUri("external");
            arg_selection = new String[]{"%.apk", Integer
                    .toString(MtpConstants.FORMAT_ASSOCIATION),
                    "0"};
            selection = MediaStore.Files.FileColumns.DATA
                    + " LIKE ? " + " AND "
                    + MediaStore.Files.FileColumns.FORMAT + "!=?"
                    + " AND " + MediaStore.Files.FileColumns.SIZE + " > ?";
        } else if (category == 1) { // for pictures
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (category == 0) { // for videos
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (category == 4) { // for musics
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (category == 6) {//蓝牙接收
            // One DATA LIKE term per storage volume, joined by OR. With volumes "/a" and "/b" the
            // selection is "(_data LIKE ? OR _data LIKE ? ) AND format!=?" and the arguments are
            // "/a/bluetooth/%", "/b/bluetooth/%" and the association format.
            CopyOnWriteArrayList<StorageVolumeList.Volume> list = StorageVolumeList.getInstance().getVolumes();
            int count = list.size();
            StringBuilder mLikeListBuilder = new StringBuilder("(");
            for (int index = 0; index < count; ++index) {
                mLikeListBuilder.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ? ");
                // On the last index (index > count - 2) the loop stops before appending OR, so
                // there is no trailing OR.
                if (index > count - 2) {
                    break;
                }
                mLikeListBuilder.append(" OR ");
            }
            mLikeListBuilder.append(")").append(" AND ")
                    .append(MediaStore.Files.FileColumns.FORMAT).append("!=?");
            // One argument per volume plus a last slot for the excluded folder format.
            arg_selection = new String[count + 1];
            for (int index = 0; index < count; ++index) {
                arg_selection[index] = list.get(index).path + "/bluetooth/%";
            }
            arg_selection[count] = Integer.toString(MtpConstants.FORMAT_ASSOCIATION);
            uri = MediaStore.Files.getContentUri("external");
            selection = mLikeListBuilder.toString();
        } else if (category == 3) {
            // Each document MIME type becomes "mime_type = ? OR", and the final "mime_type LIKE ?"
            // closes the chain. With two types the selection is "mime_type = ? OR mime_type = ? OR
            // mime_type LIKE ?" and the arguments are both types then "text/%".
            ArrayList<String> mime_types = FileIcons.getDocumentMimeTypes();
            int count = mime_types.size();
            StringBuilder mimeListBuilder = new StringBuilder();
            for (int index = 0; index < count; ++index) {
                mimeListBuilder.append(MediaStore.Files.FileColumns.MIME_TYPE)
                        .append(" = ? ");
                mimeListBuilder.append(" OR ");
            }
            mimeListBuilder.append(MediaStore.Files.FileColumns.MIME_TYPE)
                    .append(" LIKE ? ");//text/*
            arg_selection = new String[count + 1];
            for (int index = 0; index < count; ++index) {
                arg_selection[index] = mime_types.get(index);
            }
            arg_selection[count] = "text/%";
            uri = MediaStore.Files.getContentUri("external");
            selection = mimeListBuilder.toString();
        } else if (category == 9) {
            uri = MediaStore.Files.getContentUri("external");
            selection = MediaStore.Files.FileColumns.DATA
                    + " LIKE ? " + " AND "
                    + MediaStore.Files.FileColumns.FORMAT + "!=?";
            // Matches any path containing a /Messenger/ segment and skips folder rows.
            arg_selection = new String[]{"%/Messenger/%", Integer.toString(MtpConstants.FORMAT_ASSOCIATION)};
        } else if (category == 10) {
            uri = MediaStore.Files.getContentUri("external");
            selection = MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ? ";
            // The pattern has no wildcard, so LIKE matches the zip MIME type only as a whole
            // value.
            arg_selection = new String[]{"application/zip"};
        }
        /*不显示隐藏目录，自己可根据需求调整*/
        //外加判断语句，因为selection为空时会报错
        StringBuilder builder = new StringBuilder();
        // The category selection is wrapped in parentheses so the OR chains of categories 3 and 6
        // do not bind to the added AND; with no selection only the hidden-path filter remains.
        if (!TextUtils.isEmpty(selection)) {
            builder.append("(").append(selection).append(")").append(" AND ");
        }
        builder.append(MediaStore.Files.FileColumns.DATA).append(" not like ");
        // Excludes any path containing "/.", meaning hidden files and everything inside hidden
        // folders, such as "/sdcard/.thumbs/a.jpg"; the pattern is added as an escaped SQL
        // literal.
        DatabaseUtils.appendEscapedSQLString(builder, "%/.%");
        selection = builder.toString();
        adapterWrapper.adapter.getQueryHandler().removeCallbacks(null);
        // The category is passed as the token and the cookie is null. Sorting by modification date
        // and then by id, both descending, gives rows with equal dates a fixed order. The result
        // reaches the listener set in bindAdapter.
        adapterWrapper.adapter.getQueryHandler().startQuery(category, null, uri, queryColumns, selection,
                arg_selection, MediaStore.Files.FileColumns.DATE_MODIFIED
                + " DESC, " + MediaStore.Files.FileColumns._ID + " DESC ");
    }

    /**
     * Shows the list and hides the empty view; showEmpty does the reverse.
     */
    private void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(logTag, "CategoryListFragment = onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(logTag, "CategoryListFragment = onCreateView");
        // Inflated without attaching; the fragment manager adds the root view to the container.
        rootView = inflater.inflate(2131493022, container, false);
        listView = (ListView) rootView
                .findViewById(2131296680);
        // Appends a blank footer whose height comes from a dimension resource, giving the list
        // trailing space; it uses the activity as context, so onAttach must have run.
        View padding_view = new View(activity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) getResources()
                        .getDimension(2131165265)
        );
        padding_view.setLayoutParams(params);
        listView.addFooterView(padding_view);
        padding_view.setClickable(true);
        emptyView = rootView.findViewById(2131296525);
        if (listView != null) {
            // Item clicks go to the host activity, not to this fragment's own listener methods.
            listView.setOnItemClickListener(activity);
            listView.setOnItemLongClickListener(activity);
            listView.setVerticalScrollBarEnabled(true);
            if (adapterWrapper != null) {
                listView.setAdapter(adapterWrapper.adapter);
                listView.setOnScrollListener(adapterWrapper);
            }
        }
        // The breadcrumb is created only when the scroll view is found; otherwise it stays null.
        breadcrumbScroll = (MainFilemanagerActivity.SlowHorizontalScrollView) rootView.findViewById(2131296722);
        if (breadcrumbScroll != null) {
            breadcrumbScroll.setVerticalScrollBarEnabled(false);
            breadcrumbScroll.setHorizontalScrollBarEnabled(false);
            breadcrumb = new Breadcrumb();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(logTag, "CategoryListFragment = onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(logTag, "CategoryListFragment = onDestroy");
        // Cancels the pending query with token 0 and drops all queued handler messages, so no
        // queued result is handled after destroy.
        if (adapterWrapper != null && adapterWrapper.adapter != null) {
            adapterWrapper.adapter.getQueryHandler().cancelOperation(0);
            adapterWrapper.adapter.getQueryHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * Requires onCreateView to have built the breadcrumb.
     */
    public LinearLayout getBreadcrumbs() {
        return breadcrumb.container;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d(logTag, "onAttach =" + this + "activity=" + activity);
        // The host must be a MainFilemanagerActivity, or this cast throws ClassCastException.
        this.activity = (MainFilemanagerActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Trail of exactly two text crumbs: a clickable root crumb, then the current category title.
     */
    public class Breadcrumb {
        protected LinearLayout container = null;
        private LinearLayout.LayoutParams layoutParams = null;
        /**
         * Lowered by one after each crumb and never reset, so crumbs get elevations 0 and -1, then
         * -2 and -3 on the next update.
         */
        private int elevation = 0;

        public Breadcrumb() {
            container = (LinearLayout) rootView.findViewById(2131296927);
        }

        /**
         * Removes every crumb, then adds the root crumb (not current, first) and the title
         * (current). In right-to-left layouts it passes the negated scroll offset and negated
         * right edge to startSlowScroll; otherwise it calls scrollToEnd.
         */
        public void updateTitle(String title) {
            int count = container.getChildCount();
            container.removeViews(0, count);
            addCrumb(getString(2131624062), false, true);
            addCrumb(title, true, false);
            if (DeviceUtils.isRtlLayout()) {
                breadcrumbScroll.startSlowScroll(-breadcrumbScroll.getScrollX(), -breadcrumbScroll.getRight());
            } else {
                scrollToEnd();
            }
        }

        private void scrollToEnd() {
            final int breadcrumbCount = container.getChildCount();
            final int scrollChildCount = breadcrumbScroll.getChildCount();
            // Returns when there are at most two crumbs or the scroll view has no child;
            // updateTitle always leaves exactly two crumbs, so that path returns here.
            if (breadcrumbCount <= 2 || scrollChildCount < 1) {
                return;
            }
            // Passes the current offset and the distance from it to the right edge of the scroll
            // view's last child.
            int tw = breadcrumbScroll.getChildAt(scrollChildCount - 1).getRight();
            breadcrumbScroll.startSlowScroll(breadcrumbScroll.getScrollX(),
                    tw - breadcrumbScroll.getScrollX());
        }

        /**
         * Builds one crumb with a fixed text size, a maximum width and end ellipsis; margins,
         * drawable and color depend on layout direction and on whether the crumb is current.
         */
        protected void addCrumb(String title, boolean isCurrent, boolean isfirst) {
            final TextView textView = new TextView(activity);
            textView.setTextColor(getResources().getColor(2131099917));
            final int maxWidth = getResources()
                    .getDimensionPixelSize(2131165745);
            textView.setMaxWidth(maxWidth);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);
            textView.setText(title);
            textView.setElevation(elevation);
            textView.setTextSize(14f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            int dimen_subfoler_margin_end = 2131165742;
            int dimen_group_margin_end = 2131165793;
            // A non-current crumb gets an end drawable and a margin on its end side, which is the
            // right in right-to-left and the left in left-to-right layouts; the current crumb gets
            // margins on both sides.
            if (DeviceUtils.isRtlLayout()) {
                if (!isCurrent) {//根目录
                    // The first crumb uses the subfolder margin and any other crumb uses the group
                    // margin.
                    final int dimen;
                    if (isfirst) {
                        dimen = dimen_subfoler_margin_end;
                    } else {
                        dimen = dimen_group_margin_end;
                    }
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            null, getContext().getDrawable(2131231222),
                            null);
                    textView.setCompoundDrawablePadding(getResources()
                            .getDimensionPixelOffset(dimen_group_margin_end));
                    lp.setMargins(0, 0, (int) getResources().getDimension(dimen),
                            0);
                    textView.setTextColor(getResources().getColor(2131100073));
                } else {//当前目录
                    final int dimen;
                    if (isfirst) {
                        dimen = dimen_subfoler_margin_end;
                    } else {
                        dimen = dimen_group_margin_end;
                    }
                    lp.setMargins((int) getResources().getDimension(dimen_subfoler_margin_end), 0,
                            (int) getResources().getDimension(dimen), 0);
                    textView.setTextColor(getResources().getColor(2131100072));
                }
            } else {
                if (!isCurrent) {//根目录
                    final int dimen;
                    if (isfirst) {
                        dimen = dimen_subfoler_margin_end;
                    } else {
                        dimen = dimen_group_margin_end;
                    }
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            null, getContext().getDrawable(2131231221),
                            null);
                    textView.setCompoundDrawablePadding(getResources()
                            .getDimensionPixelOffset(dimen_group_margin_end));
                    lp.setMargins((int) getResources().getDimension(dimen), 0, 0,
                            0);
                    textView.setTextColor(getResources().getColor(2131100073));
                } else {//当前目录
                    final int dimen;
                    if (isfirst) {
                        dimen = dimen_subfoler_margin_end;
                    } else {
                        dimen = dimen_group_margin_end;
                    }
                    lp.setMargins((int) getResources().getDimension(dimen), 0,
                            (int) getResources().getDimension(dimen_subfoler_margin_end), 0);
                    textView.setTextColor(getResources().getColor(2131100072));
                }
            }
            textView.setBackgroundResource(2131100166);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER);
            // Non-current crumbs carry a string tag and forward clicks to breadcrumbClickListener;
            // the current crumb is not clickable.
            if (!isCurrent) {
                textView.setTag(getResources().getString(2131624397));
                textView.setOnClickListener(breadcrumbClickListener);
            } else {
                textView.setClickable(false);
            }
            container.addView(textView);
            --elevation;
        }
    }

    /**
     * Forwards a crumb click to the registered OnCategoryClickListener; with none registered the
     * click is ignored.
     */
    View.OnClickListener breadcrumbClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            };

    /**
     * Implemented by whoever handles breadcrumb clicks; it receives the clicked crumb view.
     */
    public interface OnCategoryClickListener {
        void onClick(View v);
    }
}
