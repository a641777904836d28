/*
 * Runs a bottom action bar for a file selection. updateMenu reads the selection from the FileEvent
 * holder, or from its pending selection when launched from hidden. It enables or disables items in
 * a template menu that is never shown, and adds media or alias items when one file is selected.
 * updateActionViews then copies the template's visible items into the bar's child slots and moves
 * any that do not fit into an overflow popup opened from the last slot. showMode and hideMode
 * animate the fragment in and out, and onCreateAnimator tracks the show animator so the first
 * pre-draw can park the bar off-screen.
 */
package com.transsion.filemanagerx.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.widget.DialpadSlidingLinearLayout;

import java.io.File;

import unnamed.BaseFragment3;
import unnamed.FileEvent;
import unnamed.FileHelper;
import unnamed.FileTypes;
import unnamed.Logger;
import unnamed.PathChecker;

public class ActioModeFragment extends BaseFragment3 implements View.OnClickListener {

    private ViewGroup container = null;
    private FileEvent selectionHolder = null;
    private PopupMenu popupMenu = null;
    private PopupMenu actionMenu;
    /**
     * Id of currentFile's row in the external audio MediaStore table, set by findMediaId; -1 when
     * no file is given, no row matches or the query throws a caught exception.
     */
    public long mediaId = -1;
    /**
     * Single selected file of a supported type, set by updateMenu just before the play items are
     * added; in every other case it keeps its previous value.
     */
    public File currentFile = null;
    private ItemClickListener itemClickListener;
    private PowerManager powerManager;
    private ModeClickListener modeClickListener;
    /**
     * Starts true, so the first pre-draw can move the bar off-screen even before the show
     * animator's listener has fired.
     */
    private boolean animating = true;

    public interface ItemClickListener {
        public void onClick(View view);
    }

    public interface ModeClickListener {
        public void onClick();
    }

    /**
     * Installed on the last slot only when that slot acts as the overflow button: it opens the
     * overflow popup and then notifies the ModeClickListener.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A repeated fast click is dropped before the popup is shown or the listener is
            // notified.
            if (MainFilemanagerActivity.isFastClick(300l)) {
                return;
            }
            if (popupMenu != null) {
                popupMenu.show();
            }

            if (modeClickListener != null) {
                modeClickListener.onClick();
            }
        }
    };

    /**
     * Scans every row of the external audio table and compares its DATA column case-insensitively
     * with the file's absolute path; the first matching row's id wins.
     */
    private void findMediaId(File file) {
        // Reset first so that a null file, no match or a caught exception all leave -1 instead of
        // the previous file's id.
        mediaId = -1;
        if (file == null) {
            return;
        }
        ContentResolver resolver = getActivity().getContentResolver();
        String path = file.getAbsolutePath();
        String[] proj = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA
        };
        // Only disk I/O errors and missing storage permission are caught; each is logged and
        // leaves mediaId at -1.
        try {
            Cursor cursor = resolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    , proj, null, null, null);
            // An empty cursor is skipped because moveToFirst would give the do-while body no row
            // to read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    if (cursor.getString(1).equalsIgnoreCase(path)) {
                        mediaId = cursor.getLong(0);
                        break;
                    }
                } while (cursor.moveToNext());
            }
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }

    /**
     * True only when FileTypes recognizes the path and reports its kind as supported; an
     * unrecognized path gives false.
     */
    private boolean isSupportedFile(String path) {
        FileTypes.Info info = FileTypes.detect(path);
        return info != null && FileTypes.isSupported(info.kind);
    }

    /**
     * The host activity must implement PopupMenu.OnMenuItemClickListener, or this cast throws
     * ClassCastException.
     */
    private PopupMenu createPopupMenu(View anchor) {
        PopupMenu menu = new PopupMenu(getActivity(), anchor, 0, 0, 2131689771);
        menu.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener) getActivity());
        return menu;
    }

    /**
     * Until a holder is set, updateMenu returns at once and leaves the bar unchanged.
     */
    public void setSelectionHolder(FileEvent holder) {
        selectionHolder = holder;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setModeClickListener(ModeClickListener listener) {
        this.modeClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every bar slot is a direct child of this root, and the last child doubles as the
        // overflow button.
        this.container = (ViewGroup) inflater.inflate(2131492893, container, false);
        setButtonLabels(this.container);
        powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);

        this.container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself on the first pre-draw, so it runs once per view
                // creation.
                ActioModeFragment.this.container.getViewTreeObserver().removeOnPreDrawListener(this);
                // When the fragment is hidden or power-save mode is on, the bar is left where it
                // is.
                if (isHidden() || powerManager.isPowerSaveMode()) {
                    return true;
                }
                // A nonzero translationY means the bar has already been moved, so it is left
                // alone.
                if (ActioModeFragment.this.animating && ActioModeFragment.this.container.getTranslationY() == 0) {
                    // Start the bar off-screen so the show animation slides it in.
                    ((DialpadSlidingLinearLayout) ActioModeFragment.this.container).setYFraction(1);
                }
                return true;
            }
        });

        // The template menu is anchored to a detached view and never shown; it only holds the item
        // list that updateMenu edits and updateActionViews lays out.
        actionMenu = new PopupMenu(getActivity(), new View(getActivity()));
        actionMenu.inflate(2131558401);
        // The overflow popup is anchored to the last slot, the same view that becomes the overflow
        // button.
        popupMenu = createPopupMenu(this.container.getChildAt(this.container.getChildCount() - 1));
        return this.container;
    }

    /**
     * Child i gets the label from ids[i], so children are labelled in layout order; each child
     * must contain a TextView with the text id.
     */
    public void setButtonLabels(ViewGroup vg) {
        int count = vg.getChildCount();
        int[] ids = {
                2131624445,
                2131624128,
                2131624143,
                2131624138,
                2131624286};
        for (int i = 0; i < count; i++) {
            View view = vg.getChildAt(i);
            TextView label = (TextView) view.findViewById(android.support.v4.R.id.text);
            label.setText(ids[i]);
        }
    }

    /**
     * Only the slot's label is toggled; callers enable the icon and the slot view separately.
     */
    public void setItemEnabled(View view, boolean enabled) {
        ((TextView) view.findViewById(android.support.v4.R.id.text)).setEnabled(enabled);
    }

    /**
     * If loading throws, the exception is logged and null is returned.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator = null;
        try {
            // A nextAnim of 0 means no custom animation, and a detached fragment has no context to
            // load one from.
            if (nextAnim > 0 && getContext() != null) {
                animator = AnimatorInflater.loadAnimator(getContext(), nextAnim);
            }
            // Only the enter animator that showMode sets is tracked; the hide animator leaves
            // animating unchanged.
            if (animator != null && nextAnim == 2130837517) {
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        animating = true;
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return animator;
    }

    @SuppressLint("ResourceType")
    public void showMode() {
        // A fragment that has not been added has no manager, so the call does nothing.
        if (getFragmentManager() == null) {
            return;
        }
        // commitAllowingStateLoss lets the change go through even after the activity has saved its
        // state.
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.setCustomAnimations(2130837517, 0);
        t.show(this);
        t.commitAllowingStateLoss();
    }

    @SuppressLint("ResourceType")
    public void hideMode() {
        Logger.debug("ActionModeFragment", "jdoe ActionModeFragment.hide()");
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.setCustomAnimations(0, 2130837518);
        // The overflow popup is dismissed so it does not stay open over a hidden bar.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        t.hide(this);
        t.commitAllowingStateLoss();
    }

    private void updateActionViews() {
        int count = this.container.getChildCount();
        Menu actionmenu = actionMenu.getMenu();
        int menusize = actionmenu.size();
        // The popup is rebuilt from scratch on each call, so overflow items are never duplicated.
        popupMenu.getMenu().clear();
        int restcount = 0;
        // restcount, the number of visible template items, decides whether the last slot holds an
        // item or the overflow button.
        for (int i = 0; i < menusize; i++) {
            if (actionmenu.getItem(i).isVisible()) {
                restcount++;
            }
        }
        // The last slot starts disabled; it is re-enabled below only if it holds an enabled item
        // or an enabled overflow item is added.
        View view = this.container.getChildAt(count - 1);
        view.findViewById(android.support.design.R.id.image).setEnabled(false);
        setItemEnabled(view, false);
        view.setEnabled(false);
        // j is the next free slot. With 5 slots and 7 visible items, items one to four fill slots
        // 0-3. The fifth arrives at j == 4 while restcount != count, so slot 4 becomes the
        // overflow button, j moves to 5, and items five to seven go into the popup. With exactly 5
        // visible items, the fifth takes slot 4 itself.
        int j = 0;
        for (int k = 0; k < menusize; k++) {
            MenuItem item = actionmenu.getItem(k);
            if (item.isVisible()) {
                // Items that do not fit into the bar go to the overflow popup behind the last slot.
                if (j >= count - 1 && (restcount != count || j != count - 1)) {
                    // Runs once: the first item that does not fit turns the last slot into the
                    // overflow button and moves j past it.
                    if (j == count - 1) {
                        View addView = this.container.getChildAt(j);
                        ImageView iconview = (ImageView)
                                addView.findViewById(android.support.design.R.id.image);
                        iconview.setImageResource(2131231599);
                        iconview.setVisibility(View.VISIBLE);
                        addView.setVisibility(View.VISIBLE);
                        // This replaces the slot's item click handler, so the slot opens the popup
                        // instead of reporting an item.
                        addView.setOnClickListener(moreClickListener);
                        j++;
                    }
                    popupMenu.getMenu().add(0, item.getItemId(), 0, item.getTitle());
                    popupMenu.getMenu().findItem(item.getItemId())
                            .setEnabled(item.isEnabled());
                    // The overflow button is enabled as soon as any overflow item is enabled; if
                    // all of them are disabled, it stays disabled.
                    if (item.isEnabled() && !view.isEnabled()) {
                        view.findViewById(android.support.design.R.id.image).
                                setEnabled(true);
                        view.setEnabled(true);
                        setItemEnabled(view, true);
                    }
                } else {
                    View addView = this.container.getChildAt(j);
                    ImageView iconview = (ImageView)
                            addView.findViewById(android.support.design.R.id.image);
                    iconview.setEnabled(item.isEnabled());
                    iconview.setImageDrawable(item.getIcon());
                    iconview.setVisibility(View.VISIBLE);
                    addView.setVisibility(View.VISIBLE);
                    addView.setEnabled(item.isEnabled());
                    setItemEnabled(addView, item.isEnabled());
                    // The item id in the tag lets the ItemClickListener tell slots apart in
                    // onClick.
                    addView.setTag(Integer.valueOf(item.getItemId()));
                    addView.setOnClickListener(this);
                    j++;
                }
            }
        }
        Logger.debug("acme110", "iconCount = " + j + "  count=" + menusize);
        // Slots left after the last placed item lose their icon, listener and tag and are
        // disabled, which clears what an earlier call put there.
        if (j < count) {
            for (int l = j; l < count; l++) {
                View slot = this.container.getChildAt(l);
                ImageView iconview = (ImageView)
                        slot.findViewById(android.support.design.R.id.image);
                iconview.setVisibility(View.GONE);
                slot.setOnClickListener(null);
                slot.setTag(null);
                slot.setEnabled(false);
                setItemEnabled(slot, false);
            }
        }
    }

    /**
     * launchFromHidden chooses the holder's pending selection instead of its own item list, both
     * for the count and for the single selected item.
     */
    public void updateMenu(boolean launchFromHidden) {
        if (selectionHolder == null) {
            return;
        }
        if (actionMenu != null) {
            Menu moreMenu = actionMenu.getMenu();
            int count = 0;
            if (launchFromHidden) {
                count = selectionHolder.pending.selected.count();
            } else {
                count = selectionHolder.count();
            }
            moreMenu.findItem(R.id.action_copy_to).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // With nothing selected, the overflow popup is closed and the cut, share and copy-to
            // items are disabled.
            if (count == 0) {
                popupMenu.getMenu().close();
                moreMenu.findItem(R.id.action_cut).setEnabled(false);
                moreMenu.findItem(R.id.share).setEnabled(false);
                moreMenu.findItem(R.id.action_copy_to).setEnabled(false);
            } else {
                moreMenu.findItem(R.id.action_cut).setEnabled(true);
                moreMenu.findItem(R.id.share).setEnabled(true);
                moreMenu.findItem(R.id.action_copy_to).setEnabled(true);
            }
            // Rename and info need exactly one item, and the privacy item needs 1 to 500. For
            // example, 3 items leave the privacy item enabled unless a folder is found below, and
            // 501 items disable all three.
            if (count == 0 || count > 500) {
                moreMenu.findItem(R.id.rename).setEnabled(false);
                moreMenu.findItem(R.id.action_info).setEnabled(false);
                moreMenu.findItem(R.id.setting_privacy_password_menu).setEnabled(false);
            } else if (count == 1) {
                moreMenu.findItem(R.id.rename).setEnabled(true);
                moreMenu.findItem(R.id.action_info).setEnabled(true);
                FileHelper helper;
                if (launchFromHidden) {
                    helper = selectionHolder.pending.selected.items().get(0);
                } else {
                    helper = selectionHolder.items().get(0);
                }
                // For a single item, the privacy item is disabled when the item is private with a
                // locked path, or when it is read-only.
                if ((helper.isPrivate() &&
                        PathChecker.getInstance().isLocked(helper.getPath()))
                        || helper.isReadOnly()) {
                    moreMenu.findItem(R.id.setting_privacy_password_menu).setEnabled(false);
                } else {
                    moreMenu.findItem(R.id.setting_privacy_password_menu).setEnabled(true);
                }

            } else {
                moreMenu.findItem(R.id.action_info).setEnabled(false);
                moreMenu.findItem(R.id.rename).setEnabled(false);
                moreMenu.findItem(R.id.setting_privacy_password_menu).setEnabled(true);
                boolean hasFolder = false;
                // The folder scan covers only the holder's own list, so with launchFromHidden the
                // privacy item stays enabled for any selection of 2 to 500 items.
                if (!launchFromHidden) {
                    for (FileHelper helper : selectionHolder.items()) {
                        if (helper.getFile().isDirectory()) {
                            hasFolder = true;
                            break;
                        }
                    }
                    if (hasFolder) {
                        moreMenu.findItem(R.id.setting_privacy_password_menu).setEnabled(false);
                    }
                }
            }

            // The dynamic items are removed on every call before they are re-added below, so
            // repeated calls never duplicate them and stale ones disappear when the selection
            // changes.
            moreMenu.removeItem(R.id.ringtone);
            moreMenu.removeItem(R.id.action_cast);
            moreMenu.removeItem(R.id.action_play_next);
            moreMenu.removeItem(R.id.action_append_playlist);
            moreMenu.removeItem(R.id.action_click_play);
            moreMenu.removeItem(R.id.action_click_pause);

            if (count == 1) {
                FileHelper helper;
                if (launchFromHidden) {
                    helper = selectionHolder.pending.selected.items().get(0);
                } else {
                    helper = selectionHolder.items().get(0);
                }
                if (helper.isPrivate()) {
                    String path = helper.getPath();
                    // The ringtone item is added only for a private file whose alias exists and is
                    // not blank.
                    if (PathChecker.getInstance().hasAlias(path)) {
                        String aliasname = PathChecker.getInstance().getAlias(path);
                        if (aliasname != null && aliasname.trim().length() != 0) {
                            moreMenu.add(0, R.id.ringtone, 0, 2131624174);
                        }
                    }
                }

                // For one supported file, currentFile and mediaId are refreshed and the cast, play
                // and pause items are added; findMediaId runs its MediaStore query on the calling
                // thread.
                if (helper != null && isSupportedFile(helper.getPath())) {
                    currentFile = launchFromHidden ?
                            selectionHolder.pending.selected.items().get(0).getFile()
                            : selectionHolder.items().get(0).getFile();
                    findMediaId(currentFile);
                    if (currentFile != null) {
                        moreMenu.add(0, R.id.action_cast, 0, 2131623990);
                        moreMenu.add(0, R.id.action_click_play, 0, 2131623988);
                        moreMenu.add(0, R.id.action_click_pause, 0, 2131623981);
                    }
                }
            }
            // Slots are redrawn last so they reflect every enable and add made above.
            updateActionViews();
        }
    }

    /**
     * Receives clicks from item slots only; the overflow slot uses moreClickListener instead. The
     * view's tag holds the item id.
     */
    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onClick(view);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("ActionModeFragment", "onAttach =" + this + "activity=" + activity);
    }
}
