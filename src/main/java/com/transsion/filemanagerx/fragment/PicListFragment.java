/*
 * Lists the device's images grouped by folder, one row per folder showing its newest image, its
 * image count and its folder name. loadPictures empties the list and starts an asynchronous
 * MediaStore query. PicQueryHandler receives the cursor on the main thread. An RxJava chain then
 * runs on the io scheduler, turns the rows into folder items and adds them to the adapter on the
 * main thread. onResume rebinds the static sharedPictures list, and item taps index into it.
 * queryGeneration lets a newer load discard results from an older one. A two-node breadcrumb bar
 * sits above the list.
 */
package com.transsion.filemanagerx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.adapter.PicListAdapter;
import com.transsion.filemanagerx.utils.CustomLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppPaths;
import unnamed.FileEvent;
import unnamed.CategoryItem;
import unnamed.BaseFragment3;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.ToastHelper;
import unnamed.Observable;
import unnamed.ObservableSource;
import unnamed.Observer;
import unnamed.AndroidSchedulers;
import unnamed.Disposable;
import unnamed.Function;
import unnamed.Schedulers;

public class PicListFragment extends BaseFragment3 {
    private PicQueryHandler queryHandler;
    /**
     * Bumped by each loadPictures call. Result callbacks capture it and drop their work if it has
     * changed, so a slower earlier query cannot add rows after a newer one began.
     */
    private int queryGeneration = 0;
    /**
     * Static, so it outlives this fragment instance and every instance shares it. onComplete
     * replaces the reference with the finished list instead of filling it in place, and item taps
     * read positions from it.
     */
    public static ArrayList<CategoryItem> sharedPictures = new ArrayList<CategoryItem>();
    public PicListAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach. onCreateView, show and the breadcrumb views all use
     * it, so they need the fragment to be attached.
     */
    private MainFilemanagerActivity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private FrameLayout emptyContainer;
    private MainFilemanagerActivity.SlowHorizontalScrollView scrollView = null;
    private BreadcrumbBar breadcrumbBar;
    private FileEvent dataSource = null;
    private ItemClickCallback itemClickCallback;
    /**
     * Attached only to breadcrumb nodes added with isClickable false. It forwards to
     * itemClickCallback and does nothing while none is set.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickCallback != null) {
                itemClickCallback.onClick(v);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity is already set here because onAttach runs before onCreateView in the fragment
        // lifecycle.
        activity.onFragmentShown();
        rootView = inflater.inflate(R.layout.fragment_pic_list, container, false);
        recyclerView = rootView.findViewById(R.id.list_cat);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
        adapter = new PicListAdapter(R.layout.item_pic);
        recyclerView.setAdapter(adapter);
        emptyContainer = rootView.findViewById(R.id.nopicture_layout);
        // The no-picture layout becomes the adapter's empty view, which onQueryComplete relies on
        // when it sets null data for an empty result.
        adapter.setEmptyView(R.layout.layout_no_picture, emptyContainer);
        scrollView = rootView.findViewById(R.id.bread_crumbs);
        if (scrollView != null) {
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            // BreadcrumbBar looks up its container in rootView, so it must be built after the
            // inflate above.
            breadcrumbBar = new BreadcrumbBar();
        }

        breadcrumbBar.showTitle(getString(R.string.category_picture));
        // loadPictures also uses adapter, which is created above, so calls to loadPictures need
        // this method to have run.
        queryHandler = new PicQueryHandler(activity.getContentResolver(), PicListFragment.this);

        if (null != recyclerView) {
            recyclerView.setVerticalScrollBarEnabled(true);
            if (dataSource != null) {
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds whatever the last finished load left in the static list, so returning to the
        // fragment shows the previous folders without waiting for a query.
        if (sharedPictures != null) adapter.setNewData(sharedPictures);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions come from the adapter but are checked against sharedPictures. onNext
                // adds rows to the adapter before onComplete publishes them to the static list, so
                // a tap in that gap, or on a missing row, shows a toast instead.
                if (sharedPictures == null || sharedPictures.size() == 0 || sharedPictures.size() <= position) {
                    ToastHelper.show(R.string.no_video);
                } else {
                    // 899 is the request code that onActivityResult matches to reload the folder
                    // list.
                    activity.openCategoryItem(sharedPictures.get(position), 899);
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the request code is checked, so any result code triggers a reload.
        if (requestCode == 899) {
            loadPictures();
        }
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
     * Shows without transition animations, then always reloads, so each show queries MediaStore
     * again.
     */
    public void show() {
        FragmentManager ft = getFragmentManager();
        if (null != ft) {
            FragmentTransaction tx = ft.beginTransaction();
            tx.setCustomAnimations(0, 0);
            tx.show(this);
            // commitAllowingStateLoss lets this run after state is saved, but the change can then
            // be lost if the activity is recreated.
            tx.commitAllowingStateLoss();
        }
        activity.onFragmentShown();
        loadPictures();

    }

    public void hide() {
        FragmentManager ft = getFragmentManager();
        if (null != ft) {
            FragmentTransaction tx = ft.beginTransaction();
            tx.setCustomAnimations(0, 0);
            tx.hide(this);
            tx.commitAllowingStateLoss();
        }
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void setDataSource(FileEvent dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The list is emptied and rebound first, so the old folders disappear until the new query's
     * rows arrive.
     */
    public void loadPictures() {
        sharedPictures.clear();
        adapter.setNewData(sharedPictures);

        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        final StringBuilder where = new StringBuilder();
        // selection is null just above, so this branch is skipped and the clause holds only the
        // hidden-path filter.
        if (!TextUtils.isEmpty(selection)) {
            where.append(selection);
            where.append(" AND ");
        }
        where.append(MediaStore.Files.FileColumns.DATA + " not like ");
        // appendEscapedSQLString quotes the pattern, giving _data not like '%/.%'. This excludes
        // any path that has a segment starting with a dot, such as /sdcard/.thumbs/a.jpg.
        DatabaseUtils.appendEscapedSQLString(where, "%/.%");

        selection = where.toString();

        if (queryHandler != null) {
            // Dropping queued handler messages and bumping the generation before starting means
            // results from a still-running older query are ignored.
            queryHandler.removeCallbacksAndMessages(null);
            queryGeneration++;
            // onQueryComplete does not use the token 1 or the null cookie. Sorting newest first by
            // date_modified, then by _id, is what makes each folder's first row its newest image.
            queryHandler.startQuery(1, null, uri,
                    AppPaths.IMAGE_PROJECTION, selection, null, "date_modified"
                            + " DESC" + ", _id" + " DESC ");
        }
    }

    /**
     * Only clears queued handler messages. queryGeneration is left unchanged, so an Rx chain that
     * is already running still delivers its rows.
     */
    public void cancelQuery() {
        queryHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the breadcrumb row as TextViews inside bread_crumb_container, using the fragment's
     * rootView, scrollView and activity.
     */
    public class BreadcrumbBar {
        protected LinearLayout container = null;
        private LinearLayout.LayoutParams layoutParams = null;
        /**
         * Starts at 0 and drops by one for each added node, so each crumb sits at a lower
         * elevation than the one before it. showTitle does not reset it.
         */
        private int elevationStep = 0;

        public BreadcrumbBar() {
            container = (LinearLayout) rootView.findViewById(R.id.bread_crumb_container);
        }

        /**
         * Replaces all nodes with a fixed pair. The search_category label is added as the tappable
         * first node, and titleTxt as the non-tappable last node. In RTL layouts slowScroll is
         * called with the negated scroll offset and right edge instead of scrollToEnd.
         */
        public void showTitle(String titleTxt) {
            int count = container.getChildCount();
            container.removeViews(0, count);

            addItem(getString(R.string.search_category), false, true);
            addItem(titleTxt, true, false);

            if (DeviceUtils.isRtl()) {
                scrollView.slowScroll(-scrollView.getScrollX(), -scrollView.getRight());
            } else {
                scrollToEnd();
            }
        }

        private void scrollToEnd() {
            int count = container.getChildCount();
            int scrollViewChildCount = scrollView.getChildCount();
            // Scrolls only when there are more than two crumbs and the scroll view has a child.
            // showTitle adds exactly two, so when called from there it does nothing.
            if (count > 2 && scrollViewChildCount >= 1) {
                View oView = scrollView.getChildAt(scrollViewChildCount - 1);
                int right = oView.getRight();
                // Passes the current offset and the distance from it to the last child's right
                // edge.
                scrollView.slowScroll(scrollView.getScrollX(), right - scrollView.getScrollX());
            }
        }

        /**
         * isClickable false gives the node a separator drawable, the navi tag and clickListener.
         * isClickable true gives no separator and marks the view unclickable. isFirstNode only
         * swaps path_separator_padding1 for path_separator_padding2 on the start-side margin.
         */
        protected void addItem(String name, boolean isClickable, boolean isFirstNode) {
            TextView textView = new TextView(activity);
            // Every branch below overwrites this color.
            textView.setTextColor(getResources().getColor(R.color.primary_color));
            textView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.path_max_width));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);

            textView.setText(name);
            textView.setElevation(elevationStep);
            textView.setTextSize(14);

            LinearLayout.LayoutParams nodeLayoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            if (!DeviceUtils.isRtl()) {
                if (!isClickable) {
                    // These variables hold dimension resource IDs, not pixels. getDimension
                    // resolves them, and the int cast truncates to whole pixels.
                    int padding2 = R.dimen.path_separator_padding1;
                    padding2 = isFirstNode ? R.dimen.path_separator_padding2 : padding2;
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            PicListFragment.this.getContext().getDrawable(R.drawable.path_separator), null);
                    textView.setCompoundDrawablePadding(PicListFragment.this.getResources().getDimensionPixelOffset(R.dimen.path_separator_padding1));

                    nodeLayoutParams.setMargins((int) PicListFragment.this.getResources().getDimension(padding2), 0, 0, 0);
                    textView.setTextColor(PicListFragment.this.getResources().getColor(R.color.extra_text_color));

                } else {
                    int padding1 = R.dimen.path_separator_padding1;
                    padding1 = isFirstNode ? R.dimen.path_separator_padding2 : padding1;
                    nodeLayoutParams.setMargins(
                            (int) PicListFragment.this.getResources().getDimension(padding1), 0,
                            (int) PicListFragment.this.getResources().getDimension(R.dimen.path_separator_padding2), 0);
                    textView.setTextColor(PicListFragment.this.getResources().getColor(R.color.primary_text_color));
                }
            } else {
                // Mirrors the branch above: the separator uses the RTL drawable and the margins
                // move to the opposite side.
                if (!isClickable) {
                    int padding2 = R.dimen.path_separator_padding1;
                    padding2 = isFirstNode ? R.dimen.path_separator_padding2 : padding2;
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            PicListFragment.this.getContext().getDrawable(R.drawable.path_separator_rtl), null);
                    textView.setCompoundDrawablePadding(PicListFragment.this.getResources().getDimensionPixelOffset(R.dimen.path_separator_padding1));

                    nodeLayoutParams.setMargins(0, 0,
                            (int) PicListFragment.this.getResources().getDimension(padding2), 0);
                    textView.setTextColor(PicListFragment.this.getResources().getColor(R.color.extra_text_color));

                } else {
                    int padding1 = R.dimen.path_separator_padding1;
                    padding1 = isFirstNode ? R.dimen.path_separator_padding2 : padding1;
                    nodeLayoutParams.setMargins(
                            (int) PicListFragment.this.getResources().getDimension(R.dimen.path_separator_padding2), 0,
                            (int) PicListFragment.this.getResources().getDimension(padding1), 0);
                    textView.setTextColor(PicListFragment.this.getResources().getColor(R.color.primary_text_color));
                }
            }
            textView.setBackgroundResource(R.color.ripple_item);

            textView.setLayoutParams(nodeLayoutParams);
            textView.setGravity(Gravity.CENTER);
            // Only nodes added with isClickable false get the tag and reach itemClickCallback
            // through clickListener.
            if (!isClickable) {
                textView.setTag(getResources().getString(R.string.tag_navi));
                textView.setOnClickListener(clickListener);
            } else {
                textView.setClickable(false);
            }
            container.addView(textView);
            elevationStep--;

        }
    }

    /**
     * Runs the MediaStore query through AsyncQueryHandler and builds folder items from the result.
     * As an inner class it reads the adapter, queryGeneration and sharedPictures of the enclosing
     * fragment. The fragment argument is not stored.
     */
    @SuppressLint("HandlerLeak")
    class PicQueryHandler extends AsyncQueryHandler {
        public PicQueryHandler(ContentResolver cr, PicListFragment pictureTypeFragment) {
            super(cr);
        }

        /**
         * Returns the second-to-last slash-separated segment, which is the directory holding a
         * file. For example, /storage/emulated/0/DCIM/a.jpg splits into six parts and yields DCIM.
         * A path with two or fewer parts, such as /a.jpg, yields an empty name.
         */
        private String getFolderName(String parentPath) {
            String[] sNames = parentPath.split("/");
            int len = sNames.length;

            if (len > 2) {
                return sNames[len - 2];
            } else {
                return "";
            }
        }

        /**
         * Keeps everything up to and including the last slash, so /sdcard/DCIM/a.jpg gives
         * /sdcard/DCIM/. A path without a slash gives an empty string.
         */
        private String getParentPath(String path) {
            return path.substring(0, path.lastIndexOf("/") + 1);
        }

        /**
         * Linear search, so collapsing n rows into m folders costs about n·m comparisons.
         */
        public boolean containsPath(ArrayList<String> oList, String sPath) {
            if (oList == null || oList.size() == 0) return false;
            return oList.contains(sPath);
        }

        @SuppressLint("CheckResult")
        @Override
        protected void onQueryComplete(int token, Object cookie, final Cursor cursor) {
            // A null or empty result clears the adapter so its empty view shows. sharedPictures
            // stays as loadPictures emptied it.
            if (cursor == null || cursor.getCount() == 0) {
                // Null data shows the empty view; an empty cursor is closed on this path.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                adapter.setNewData(null);
                return;
            }

            final List<CategoryItem> tempList = new ArrayList<>();
            // Captured on the main thread, so the observer can tell whether a newer loadPictures
            // ran while this chain was working.
            final int generation = queryGeneration;

            // Returns without touching the adapter if the cursor has already been closed.
            if (cursor.getCount() == 0 || cursor.isClosed()) {
                return;
            } else {
                sharedPictures.clear();
                // The cursor is read on the io scheduler and results arrive on the main thread. It
                // stays open until onComplete or onError closes it. Example with rows newest
                // first, /p/Cam/b.jpg, /p/Pics/x.png, /p/Cam/a.jpg: the parents are [/p/Cam/,
                // /p/Pics/], and the items are Cam (2, path b.jpg) then Pics (1, path x.png).
                Observable.just(cursor).map(new Function<Cursor, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> apply(Cursor cursor) throws Exception {
                        ArrayList<String> oParentPath = new ArrayList();
                        // This first pass keeps each distinct parent folder once, in first-seen
                        // order. With the query's sort, that is newest-image order.
                        cursor.moveToFirst();

                        // Reads the column at index 3 of IMAGE_PROJECTION as the file path. The
                        // column at index 2 is read as a long below.
                        final int pathIndex = cursor.getColumnIndex(AppPaths.IMAGE_PROJECTION[3]);
                        while (!cursor.isAfterLast()) {
                            final String path = cursor.getString(pathIndex);
                            final String parentPath = getParentPath(path);
                            if (!containsPath(oParentPath, parentPath)) {
                                oParentPath.add(parentPath);
                            }

                            cursor.moveToNext();
                        }
                        return oParentPath;
                    }
                }).flatMap(new Function<ArrayList<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ArrayList<String> strings) throws Exception {
                        // Each folder path becomes its own emission, so the next step runs once
                        // per folder.
                        return Observable.fromIterable(strings);
                    }
                }).flatMap(new Function<String, ObservableSource<CategoryItem>>() {

                    @Override
                    public ObservableSource<CategoryItem> apply(final String s) throws Exception {
                        // Rescans the whole cursor for every folder, so total work is folders
                        // times rows. Every scan shares the one cursor, and each resets it with
                        // moveToFirst.
                        final int dateIndex = cursor.getColumnIndex(AppPaths.IMAGE_PROJECTION[2]);
                        final int pathIndex = cursor.getColumnIndex(AppPaths.IMAGE_PROJECTION[3]);
                        cursor.moveToFirst();

                        List<String> thumbPaths = new ArrayList<>();
                        CategoryItem catitem = new CategoryItem();

                        int count = 0;

                        while (!cursor.isAfterLast()) {
                            final String path = cursor.getString(pathIndex);
                            final String parentPath = getParentPath(path);
                            final long date = cursor.getLong(dateIndex);
                            final Date parsedDate = new Date(date * 1000);
                            final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                            if (parentPath.equals(s)) {
                                // Only the first matching row sets the path, so the item shows the
                                // folder's newest image.
                                if (count == 0) {
                                    catitem.setPath(path);
                                }

                                count++;
                            }
                            cursor.moveToNext();
                        }
                        // The count is stored as a string formatted with the default locale, so
                        // its digits follow that locale.
                        catitem.setCount(String.format(Locale.getDefault(), "%d", count));
                        // The name comes from the stored file path, whose second-to-last segment
                        // is the folder.
                        catitem.setName(getFolderName(catitem.getPath()));
                        return Observable.just(catitem);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CategoryItem>() {
                    @Override
                    public void onNext(CategoryItem item) {
                        // Rows from a superseded load are dropped here, on the main thread, where
                        // loadPictures also changes the generation.
                        if (generation != queryGeneration) {
                            return;
                        }
                        adapter.addData(item);
                        // tempList collects the same rows so onComplete can publish them as
                        // sharedPictures in one step.
                        tempList.add(item);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("PicListFragment", e.toString());
                        // The cursor is closed, but sharedPictures is not replaced, so taps are
                        // still checked against whatever it held.
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        if (generation == queryGeneration) {
                            // Swaps in the new list only if no newer load has started, so taps
                            // then index into this load's folders.
                            sharedPictures = (ArrayList) tempList;
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });

            }
        }
    }

    public interface ItemClickCallback {
        void onClick(View view);
    }
}
