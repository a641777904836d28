/*
 * Turns clicks on the foot operation bar into file actions on FileInfoModel lists.
 * onFootOptBarClick reads the bar's mode and hands the clicked type to one of three handlers, each
 * mapping the type index to an action: share and open-with go straight to FileIntentHelper, while
 * the rest build a FileOperation subclass and execute it with a list of files. The
 * currentOperation field is the state the handlers share: before launching a new operation, each
 * case cancels the previous one with cancel(true). init must run for clicks to arrive, since it
 * registers this presenter as the bar's listener.
 */
package com.transsion.filemanagerx.actions;

import android.os.Bundle;

import com.android.datastore.model.FileInfoModel;
import com.transsion.core.base.BaseLifecyclePresenter;
import com.transsion.widgetslib.widget.FootOperationBar;

import java.util.List;

import jc.l_2;

import l9.FileActionCallback;

import m9.HideOperation;
import m9.FileOperation;
import m9.RefreshOperation;
import m9.LockOperation;
import m9.DeleteOperation;
import m9.InfoOperation;
import m9.UnhideOperation;
import m9.MoveOperation;
import m9.RenameOperation;
import m9.ZipOperation;
import m9.CopyOperation;
import m9.CurrentFileOperation;

import na.FileIntentHelper;
import na.ClickThrottle;

import r9.FileActionBinding;

import v9.FootBarEvent;
import v9.AnalyticsTracker;

/**
 * The generic binding gives access to the FootOperationBar, whose mode and current file info drive
 * the dispatch below.
 */
public final class FileActionPresenter extends BaseLifecyclePresenter<FileActionBinding> implements FootOperationBar.OnFootOptBarClickListener {

    /**
     * Supplies the owner, the current selection and exitSelectionMode; every handler reads it and
     * passes it to each FileOperation it creates.
     */
    private final FileActionCallback<?, FileInfoModel> actionCallback;

    /**
     * The one operation this presenter tracks. Each launch cancels the old value and then
     * overwrites it; nothing here sets it back to null after an operation ends, so it may still
     * hold a finished one.
     */
    private FileOperation currentOperation;

    /**
     * The callback is dereferenced here to hand its owner to the base presenter, so it must be
     * non-null at construction.
     */
    public FileActionPresenter(FileActionCallback<?, FileInfoModel> fileActionCallback, FileActionBinding viewBinding) {
        super(fileActionCallback.getOwner(), viewBinding);
        this.actionCallback = fileActionCallback;
    }


    /**
     * Opens a single file with the owner's context; reached only from the open-with cases, which
     * then leave selection mode.
     */
    private void openWith(FileInfoModel fileInfoModel) {
        FileActionCallback<?, FileInfoModel> fileActionCallback = this.actionCallback;
        if (fileActionCallback != null) {
            FileIntentHelper.openFile(fileActionCallback.getOwner().getContext(), fileInfoModel);
        }
    }

    /**
     * Runs when the bar is in mode 3. Type indexes: 0 share, 1 copy, 2 move, 3 delete, 4 rename, 5
     * open with, 6 zip, 7 info, 8 hide, 9 unhide; any other type does nothing. From 6 on these
     * differ from the mode-0 handler, which puts lock at 6, so the same type index means a
     * different action in each mode.
     */
    private void handleMultiSelectAction(int type) {

        // Drops a click that ClickThrottle reports as too soon after the previous one, with 500 as
        // the interval, which guards against a quick repeat launching the action again.
        if (ClickThrottle.INSTANCE.isFastClick(500)) {
            return;
        }

        FileActionCallback<?, FileInfoModel> fileActionCallback = this.actionCallback;
        if (fileActionCallback == null) {
            return;
        }
        List<FileInfoModel> selectedList = fileActionCallback.getSelectedList();
        // Nothing runs on an empty selection, so every case below can assume at least one file.
        if (selectedList.isEmpty()) {
            return;
        }

        switch (type) {
            case 0: {
                // The event carries, under the key category, the mime type of the FileInfoModel
                // that l_2.N returns for the selection.
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_SHARE_CLICK, bundle);
                FileIntentHelper.INSTANCE.share(fileActionCallback.getOwner(), selectedList);
                // Share hands the files off and ends selection mode at once, whereas copy, move,
                // delete, rename, zip, hide and unhide leave selection mode as it is here.
                fileActionCallback.exitSelectionMode();

                break;
            }

            case 1: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_COPY_CLICK, bundle);
                // The previous operation is cancelled before the field is overwritten; reversing
                // the order would drop the only reference to it and leave it uncancelled.
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new CopyOperation(actionCallback);
                // The new operation is stored before it runs, so cancelCurrentOperation and the
                // next launch can reach it.
                currentOperation.execute(selectedList);
                break;
            }

            case 2: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_MOVE_CLICK, bundle);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new MoveOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 3: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_DELETE_CLICK, bundle);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new DeleteOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 4: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
               AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_RENAME_CLICK,bundle);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new RenameOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 5: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_OPEN_WITH_CLICK, bundle);
                // openWith takes a single FileInfoModel, the one l_2.N returns, so only one file
                // is opened even when several are selected.
                openWith(l_2.N(selectedList));
                fileActionCallback.exitSelectionMode();
                break;
            }

            case 6: {

                // Zip is launched without any analytics event.
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new ZipOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 7: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    // Unlike the other cases, info reads the category from the first list entry
                    // directly.
                    bundle.putString("category", selectedList.get(0).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_INFO_CLICK,bundle);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new InfoOperation(actionCallback);
                currentOperation.execute(selectedList);
                // Info ends selection mode right after starting its operation, the only operation
                // case in this handler that does so.
                fileActionCallback.exitSelectionMode();
                break;
            }

            case 8: {

                // Hide logs a plain click event with no category bundle.
                AnalyticsTracker.INSTANCE.trackClick(FootBarEvent.FOOTBAR_HIDE_CLICK);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new HideOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 9: {
                // Unhide sends no analytics event.
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new UnhideOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }


        }
    }

    /**
     * Runs for bar modes 1 and 2. It has no click throttle and ignores the callback's selection:
     * type 0 runs CurrentFileOperation on the list l_2.c builds from the bar's current file info,
     * type 1 runs RefreshOperation on the list from l_2.g(), and any other type does nothing.
     */
    private void handleSingleSelectAction(int type) {

        if (actionCallback == null) {
            return;
        }


        List<FileInfoModel> selectedList = null;
        switch (type) {
            case 0: {
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new CurrentFileOperation(actionCallback);
                selectedList = l_2.c(viewBinding.getFootOperationBar().getCurrentFileInfo());
                currentOperation.execute(selectedList);
                break;
            }

            case 1: {
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new RefreshOperation(actionCallback);
                selectedList = l_2.g();
                currentOperation.execute(selectedList);
                break;
            }

        }
    }

    /**
     * Runs for bar mode 0, yet, like the mode-3 handler, it throttles clicks and returns unless
     * the callback's selected list has an entry. Type indexes: 0 share, 1 copy, 2 move, 3 delete,
     * 4 rename, 5 open with, 6 lock, 7 zip, 8 info, 9 hide, 10 unhide. For example, type 6 here
     * starts LockOperation, while in mode 3 it starts ZipOperation.
     */
    private void handleNoSelectionAction(int type) {

        if (ClickThrottle.INSTANCE.isFastClick(500)) {
            return;
        }

        FileActionCallback<?, FileInfoModel> fileActionCallback = this.actionCallback;
        if (fileActionCallback == null) {
            return;
        }
        List<FileInfoModel> selectedList = fileActionCallback.getSelectedList();
        if (selectedList.isEmpty()) {
            return;
        }

        switch (type) {
            case 0: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_SHARE_CLICK, bundle);
                FileIntentHelper.INSTANCE.share(fileActionCallback.getOwner(), selectedList);
                fileActionCallback.exitSelectionMode();
                break;
            }

            case 1: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_COPY_CLICK, bundle);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new CopyOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 2: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_MOVE_CLICK, bundle);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new MoveOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 3: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_DELETE_CLICK, bundle);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new DeleteOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 4: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_RENAME_CLICK, bundle);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new RenameOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 5: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    bundle.putString("category", l_2.N(selectedList).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_OPEN_WITH_CLICK, bundle);
                openWith(l_2.N(selectedList));
                fileActionCallback.exitSelectionMode();
                break;
            }

            case 6: {

                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                // This is the only place in the presenter that creates a LockOperation.
                currentOperation = new LockOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 7: {

                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new ZipOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 8: {
                Bundle bundle = new Bundle();
                if(!actionCallback.getSelectedList().isEmpty()){
                    // As in the mode-3 handler, info takes the category from the first entry and
                    // ends selection mode after launching.
                    bundle.putString("category", selectedList.get(0).getMimeType());
                }
                AnalyticsTracker.INSTANCE.track(FootBarEvent.FOOTBAR_INFO_CLICK, bundle);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new InfoOperation(actionCallback);
                currentOperation.execute(selectedList);
                fileActionCallback.exitSelectionMode();
                break;
            }

            case 9: {
                AnalyticsTracker.INSTANCE.trackClick(FootBarEvent.FOOTBAR_HIDE_CLICK);
                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new HideOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }

            case 10: {

                FileOperation fileOperation = currentOperation;
                if (fileOperation != null) {
                    fileOperation.cancel(true);
                }

                currentOperation = new UnhideOperation(actionCallback);
                currentOperation.execute(selectedList);
                break;
            }
        }
    }


    /**
     * Mode 0 goes to handleNoSelectionAction, modes 1 and 2 share handleSingleSelectAction, mode 3
     * goes to handleMultiSelectAction, and any other mode drops the click. The mode is read again
     * on each click, so a change of bar mode between clicks changes which mapping the type index
     * is looked up in.
     */
    @Override
    public void onFootOptBarClick(int type) {
        int footOptionBarMode = viewBinding.getFootOperationBar().getFootBarMode();
        switch (footOptionBarMode) {
            case 0:
                handleNoSelectionAction(type);
                break;
            case 1:
                //Fall-through
            case 2:
                handleSingleSelectAction(type);
                break;
            case 3:
                handleMultiSelectAction(type);
                break;
            default:
                return;
        }

    }

    @Override
    protected void init() {
        // The base init runs first. The next line is the only place in this class that makes the
        // presenter the bar's listener, so clicks reach onFootOptBarClick only after it runs.
        super.init();
        viewBinding.getFootOperationBar().setOnFootOptBarClickListener(this);
    }

    /**
     * Cancels the last launched operation with cancel(true) but keeps the reference, so the next
     * launch calls cancel on it once more before replacing it. Does nothing when no operation was
     * ever started.
     */
    public final void cancelCurrentOperation() {
        FileOperation operation = this.currentOperation;
        if (operation != null) {
            operation.cancel(true);
        }
    }


}
