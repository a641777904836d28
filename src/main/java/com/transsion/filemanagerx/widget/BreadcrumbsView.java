/*
 * Builds a horizontal breadcrumb row for a file path. The row starts with a root tab labelled by
 * the file_title string, followed by one tab per segment of the storage manager's relative path
 * unless the path is a storage root. Tabs are TextViews in the tabs_holder LinearLayout, and
 * pathList keeps each tab's label at the index equal to that tab's view id, so the two stay in
 * step. Tapping a non-current tab, or calling goBack, runs navigateToTab. It rebuilds the target
 * absolute path from the mount point, tells the PathListener, and redraws the row through
 * showPath.
 */
package com.transsion.filemanagerx.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.filemanagerx.FileManagerApplication;
import com.transsion.filemanagerx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtil;
import unnamed.LogUtil;
import unnamed.StoragePathManager;
import unnamed.ThemeUtil;

/**
 * Implements indexed navigation (tabs).
 */
public class BreadcrumbsView extends RelativeLayout {
    private Context context;
    /**
     * Created at the end of initView, after navigationView is inflated, because the TabBar
     * constructor looks up tabs_holder inside it.
     */
    private TabBar tabs;
    private PathListener pathListener;
    View navigationView;
    private SlowHorizontalScrollView scrollView = null;

    /**
     * Tab labels in display order; index i holds the label of the tab whose view id is i.
     */
    private final List<String> pathList = new ArrayList<>();
    StoragePathManager storageManager;

    public BreadcrumbsView(Context context) {
        this(context, null);
    }

    public BreadcrumbsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreadcrumbsView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        this.storageManager = StoragePathManager.getInstance();
        // The storage manager is initialised with the application context before any path is
        // shown, because showPath and navigateToTab query it.
        storageManager.init(FileManagerApplication.getInstance().getApplicationContext());

        navigationView = LayoutInflater.from(context).inflate(
                R.layout.navigationbar_all, this);
        scrollView = (SlowHorizontalScrollView) navigationView.findViewById(R.id.navigation_bar);

        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        tabs = new TabBar();
    }

    public static interface PathListener {
        public void onPathSelected(String path);
    }

    public void setPathListener(PathListener listener) {
        this.pathListener = listener;
    }

    public void setPath(String path) {
        tabs.showPath(path);
    }

    /**
     * Returns false with one tab or none; otherwise it moves to the tab before the current one,
     * e.g. with tabs [root, A, B] it opens the tab at index 1.
     */
    public boolean goBack() {
        if (pathList.size() <= 1) {
            return false;
        }
        return tabs.navigateToTab(pathList.size() - 2);
    }

    private class TabBar {
        private boolean tabClickEnabled = true;
        /**
         * Decremented after each added tab, so the first tab has elevation 0, the next -1 and so
         * on, which draws earlier tabs above later ones.
         */
        private int elevation = 0;
        private LinearLayout holder;
        private String currentPath;

        public TabBar() {
            holder = (LinearLayout) navigationView.findViewById(R.id.tabs_holder);
        }

        public void showPath(String path) {
            LogUtil.log("FileManagerTag", "refreshTab,initFileInfo = " + path);
            final int max = holder.getChildCount();
            // Every refresh starts from an empty row and an empty pathList; a null path leaves the
            // bar empty.
            holder.removeViews(0, max);
            pathList.clear();
            currentPath = path;

            if (currentPath == null) {
                return;
            }

            if (!storageManager.isStorageRoot(currentPath)) {
                String[] folders;
                addTab(getResources().getString(R.string.file_title), false, true);
                // Example: a relative path of "A/B" yields tabs [file_title, A, B] with ids 0, 1
                // and 2, and only B is marked current.
                String str = storageManager.getRelativePath(currentPath);
                folders = str.split("/");
                for (int i = 0; i < folders.length; i++) {
                    addTab(folders[i], (i == folders.length - 1), false);
                }
                // After 100 ms the row scrolls to its end so the current tab is visible: right for
                // layout direction 0, left for 1. The attach check skips the scroll if the view
                // left the window during the delay.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollView.isAttachedToWindow()) {
                            if (CommonUtil.getLayoutDirection()
                                    == 0) {
                                scrollView.fullScroll(View.FOCUS_RIGHT);
                            } else if (CommonUtil.getLayoutDirection() == 1) {
                                scrollView.fullScroll(View.FOCUS_LEFT);
                            }

                        }
                    }
                }, 100);
            } else {
                // At a storage root the single root tab is itself the current tab.
                addTab(getResources().getString(R.string.file_title), true, true);
            }
        }


        /**
         * Styles one tab by layout direction, OLED theme and whether it is current. Non-current
         * tabs get an arrow drawable at their relative end and the file size colour, while the
         * current tab gets the file name colour and a margin on both sides. isInsideRoot picks an
         * rlk_list_item padding dimension over tab_margin_left for the start-side margin.
         */
        public void addTab(String info, boolean isCurrentPath, boolean isInsideRoot) {
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.navigation_text_color_normal));
            textView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.rlk_navigationbutton_maxsize));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);
            textView.setText(info);
            textView.setElevation(elevation);
            // setTextSize(float) uses scaled pixels, so 14 follows the user's font size setting.
            textView.setTextSize(14);
            int leftResId = R.drawable.breadcrumbs_left_arrow;
            int rightResId = R.drawable.breadcrumbs_right_arrow;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.MATCH_PARENT));
            Resources resources = context.getResources();
            boolean isRtl = CommonUtil.isRtl();
            // setMargins takes absolute left and right values, so each branch sets the start-side
            // margin explicitly: right for RTL, left for LTR.
            if (isRtl) {
                if (isCurrentPath) {
                    // The OLED theme swaps rlk_list_item_padding_width for
                    // rlk_list_item_water_padding_width only when the tab is inside root.
                    if (ThemeUtil.isOledTheme(getContext())) {
                        if (isInsideRoot) {
                            params.setMargins((int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0, (int) resources.getDimension(R.dimen.rlk_list_item_water_padding_width), 0);
                        } else {
                            params.setMargins((int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0, (int) resources.getDimension(R.dimen.tab_margin_left), 0);
                        }
                    } else {
                        if (isInsideRoot) {
                            params.setMargins((int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0, (int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0);
                        } else {
                            params.setMargins((int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0, (int) resources.getDimension(R.dimen.tab_margin_left), 0);
                        }
                    }


                    textView.setTextColor(resources.getColor(R.color.rlk_filename_color));
                } else {
                    // This is a relative-end drawable, so in RTL the arrow appears on the left of
                    // the label.
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getContext().getDrawable(leftResId), null);
                    textView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.tab_margin_left));

                    if (ThemeUtil.isOledTheme(getContext())) {
                        if (isInsideRoot) {
                            params.setMargins(0, 0, (int) resources.getDimension(R.dimen.rlk_list_item_water_padding_width), 0);
                        } else {
                            params.setMargins(0, 0, (int) resources.getDimension(R.dimen.tab_margin_left), 0);
                        }
                    } else {
                        if (isInsideRoot) {
                            params.setMargins(0, 0, (int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0);
                        } else {
                            params.setMargins(0, 0, (int) resources.getDimension(R.dimen.tab_margin_left), 0);
                        }
                    }
                    textView.setTextColor(resources.getColor(R.color.rlk_filesize_color));

                }
            } else {
                if (!isCurrentPath) {
                    if (ThemeUtil.isOledTheme(getContext())) {
                        if (isInsideRoot) {
                            params.setMargins((int) resources.getDimension(R.dimen.rlk_list_item_water_padding_width), 0, 0, 0);
                        } else {
                            params.setMargins((int) resources.getDimension(R.dimen.tab_margin_left), 0, 0, 0);
                        }
                    } else {
                        if (isInsideRoot) {
                            params.setMargins((int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0, 0, 0);
                        } else {
                            params.setMargins((int) resources.getDimension(R.dimen.tab_margin_left), 0, 0, 0);
                        }
                    }
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getContext().getDrawable(rightResId), null);
                    textView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.tab_margin_left));
                    textView.setTextColor(resources.getColor(R.color.rlk_filesize_color));
                } else {
                    if (ThemeUtil.isOledTheme(getContext())) {
                        if (isInsideRoot) {
                            params.setMargins((int) resources.getDimension(R.dimen.rlk_list_item_water_padding_width), 0, (int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0);
                        } else {
                            params.setMargins((int) resources.getDimension(R.dimen.tab_margin_left), 0, (int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0);
                        }
                    } else {
                        if (isInsideRoot) {
                            params.setMargins((int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0, (int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0);
                        } else {
                            params.setMargins((int) resources.getDimension(R.dimen.tab_margin_left), 0, (int) resources.getDimension(R.dimen.rlk_list_item_padding_width), 0);
                        }
                    }
                    textView.setTextColor(resources.getColor(R.color.rlk_filename_color));
                }
            }

            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            // Only non-current tabs react to taps, and only while tabClickEnabled is true; the
            // view id read in the lambda is the tab's index.
            if (!isCurrentPath) {
                textView.setTag(resources.getString(R.string.file_title));
                textView.setOnClickListener(v -> {
                    if (tabClickEnabled) {
                        navigateToTab(v.getId());
                    }
                });
            } else {
                textView.setClickable(false);
            }
            holder.addView(textView);
            // The id is set to the list size before the label is appended, so it equals the tab's
            // index in both pathList and holder.
            textView.setId(pathList.size());
            pathList.add(info);

            elevation--;
        }

        // View the path at the position of the tab for id.
        public boolean navigateToTab(int id) {
            LogUtil.log("FileManagerTag", "updateNavigationBar,id = " + id);

            // Only tabs before the last one navigate; the last tab, or any higher id, returns
            // false.
            if (id < pathList.size() - 1) {
                // drop every tab after the selected one
                int back = id;
                // Example: with 4 tabs and id 1, size is 2, so the views at 2 and 3 and the last
                // two labels are removed.
                int size = pathList.size() - 1 - back;
                holder.removeViews(id + 1, size);
                for (int i = 0; i < size; i++) {
                    if (pathList.size() > 0) {
                        pathList.remove(pathList.size() - 1);
                    }

                }
                if (id == 0) {
                    // the first tab maps to the default storage path
                    currentPath = storageManager.getDefaultPath();
                } else {
                    // get from the position.
                    String mntpointpath = storageManager.getMountPointPath(currentPath);
                    LogUtil.log("FileManagerTag", "mntPointPath: " + mntpointpath + " for mCurFilepath: " + currentPath);

                    // Strips the mount point and its slash, e.g. mount point /m with current path
                    // /m/A/B gives A/B; this requires currentPath to be longer than the mount
                    // point.
                    String leftpath = currentPath.substring(mntpointpath.length() + 1);

                    StringBuilder sb = new StringBuilder(mntpointpath);
                    String[] splits = leftpath.split("/");
                    // tab id 2 maps to splits[0], id 3 to splits[1], and so on
                    for (int i = 2; i <= id; i++) {
                        sb.append("/");
                        sb.append(splits[i - 2]);
                    }
                    // Tab 1 yields the mount point itself; e.g. id 3 with /m/A/B/C yields /m/A/B.
                    currentPath = sb.toString();
                    LogUtil.log("FileManagerTag", "to enter file path: " + currentPath);
                }
                if (pathListener != null) {
                    // The listener hears the new path before the row is rebuilt, and showPath then
                    // replaces the trimmed row completely.
                    pathListener.onPathSelected(currentPath);
                }
                showPath(currentPath);
                return true;
            }
            return false;
        }

        public void setTabClickEnabled(boolean enabled) {
            this.tabClickEnabled = enabled;
        }
    }

    /**
     * Blocks or allows tab taps only; goBack still navigates because it calls navigateToTab
     * directly.
     */
    public void setTabClickEnable(boolean enable) {
        tabs.setTabClickEnabled(enable);
    }

}
