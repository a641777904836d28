/*
 * Keeps a live total of the files in the today, yesterday, seven-day and thirty-day groups held by
 * the application view model. When any of the four sources changes, the total is recounted from
 * the current values of all four rather than adjusted by that one change, so the result does not
 * depend on the order in which updates arrive. MediatorLiveData only observes its sources while it
 * has active observers, so updates come in only then.
 */
package recent.ui;

import androidx.lifecycle.MediatorLiveData;

import com.android.datastore.model.FileGroupModel;
import com.transsion.filemanagerx.app.AppApplication;

import kotlin.jvm.internal.Intrinsics;

/** Total number of files across the four recent groups, updated whenever any group changes. */
public final class RecentCountLiveData extends MediatorLiveData<Integer> {
    public RecentCountLiveData() {
        AppApplication.Companion companion = AppApplication.Companion;
        // Each source has its own handler, and all four recompute the same total.
        addSource(companion.getAppVM().getTodayGroup(), model -> onFirstGroupChanged(this, model));
        addSource(companion.getAppVM().getYesterdayGroup(), model -> onSecondGroupChanged(this, model));
        addSource(companion.getAppVM().getSevenDayGroup(), model -> onThirdGroupChanged(this, model));
        addSource(companion.getAppVM().getThirtyDayGroup(), model -> onFourthGroupChanged(this, model));
    }

    /**
     * A group whose value is still null counts as 0. Example: sizes 3, null, 5 and 2 give 10.
     */
    private final int getTotalCount() {
        AppApplication.Companion companion = AppApplication.Companion;
        FileGroupModel fileGroupModel = (FileGroupModel) companion.getAppVM().getTodayGroup().getValue();
        int i = 0;
        if (fileGroupModel != null) {
            i = 0 + fileGroupModel.getFileList().size();
        }
        FileGroupModel fileGroupModel2 = (FileGroupModel) companion.getAppVM().getYesterdayGroup().getValue();
        if (fileGroupModel2 != null) {
            i += fileGroupModel2.getFileList().size();
        }
        FileGroupModel fileGroupModel3 = (FileGroupModel) companion.getAppVM().getSevenDayGroup().getValue();
        if (fileGroupModel3 != null) {
            i += fileGroupModel3.getFileList().size();
        }
        FileGroupModel fileGroupModel4 = (FileGroupModel) companion.getAppVM().getThirtyDayGroup().getValue();
        return fileGroupModel4 != null ? i + fileGroupModel4.getFileList().size() : i;
    }

    private static final void onFirstGroupChanged(RecentCountLiveData this$0, FileGroupModel fileGroupModel) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The incoming model is not used; the total is read back from all four groups through
        // getTotalCount.
        this$0.setValue(Integer.valueOf(this$0.getTotalCount()));
    }

    private static final void onSecondGroupChanged(RecentCountLiveData this$0, FileGroupModel fileGroupModel) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setValue(Integer.valueOf(this$0.getTotalCount()));
    }

    private static final void onThirdGroupChanged(RecentCountLiveData this$0, FileGroupModel fileGroupModel) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setValue(Integer.valueOf(this$0.getTotalCount()));
    }

    private static final void onFourthGroupChanged(RecentCountLiveData this$0, FileGroupModel fileGroupModel) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setValue(Integer.valueOf(this$0.getTotalCount()));
    }
}
