package recent.ui;

import androidx.lifecycle.a0_2;

import com.android.datastore.model.FileGroupModel;
import com.transsion.filemanagerx.app.AppApplication;

import kotlin.jvm.internal.Intrinsics;

/** Total number of files across the four recent groups, updated whenever any group changes. */
public final class RecentCountLiveData extends a0_2<Integer> {
    public RecentCountLiveData() {
        AppApplication.Companion companion = AppApplication.Companion;
        // Each source triggers a full recount, so the value is correct whichever group changes
        // first.
        p(companion.getAppVM().getFirstGroup(), model -> onFirstGroupChanged(this, model));
        p(companion.getAppVM().getSecondGroup(), model -> onSecondGroupChanged(this, model));
        p(companion.getAppVM().getThirdGroup(), model -> onThirdGroupChanged(this, model));
        p(companion.getAppVM().getFourthGroup(), model -> onFourthGroupChanged(this, model));
    }

    /**
     * A group with no value yet adds nothing; with groups of 3, 0, 5 and none the total is 8.
     */
    private final int getTotalCount() {
        AppApplication.Companion companion = AppApplication.Companion;
        FileGroupModel fileGroupModel = (FileGroupModel) companion.getAppVM().getFirstGroup().e();
        int i = 0;
        if (fileGroupModel != null) {
            i = 0 + fileGroupModel.getFileList().size();
        }
        FileGroupModel fileGroupModel2 = (FileGroupModel) companion.getAppVM().getSecondGroup().e();
        if (fileGroupModel2 != null) {
            i += fileGroupModel2.getFileList().size();
        }
        FileGroupModel fileGroupModel3 = (FileGroupModel) companion.getAppVM().getThirdGroup().e();
        if (fileGroupModel3 != null) {
            i += fileGroupModel3.getFileList().size();
        }
        FileGroupModel fileGroupModel4 = (FileGroupModel) companion.getAppVM().getFourthGroup().e();
        return fileGroupModel4 != null ? i + fileGroupModel4.getFileList().size() : i;
    }

    private static final void onFirstGroupChanged(RecentCountLiveData this$0, FileGroupModel fileGroupModel) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The changed model is ignored; the total is rebuilt from all four current values.
        this$0.l(Integer.valueOf(this$0.getTotalCount()));
    }

    private static final void onSecondGroupChanged(RecentCountLiveData this$0, FileGroupModel fileGroupModel) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.l(Integer.valueOf(this$0.getTotalCount()));
    }

    private static final void onThirdGroupChanged(RecentCountLiveData this$0, FileGroupModel fileGroupModel) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.l(Integer.valueOf(this$0.getTotalCount()));
    }

    private static final void onFourthGroupChanged(RecentCountLiveData this$0, FileGroupModel fileGroupModel) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.l(Integer.valueOf(this$0.getTotalCount()));
    }
}
