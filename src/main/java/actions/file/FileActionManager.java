/*
 * Keeps at most one pending file operation per page name in a ConcurrentHashMap. startOperation
 * and startSelection replace whatever a page had with a fresh OperationState. markShareState,
 * markWaitingState and resetOperation only rewrite the type of a state already present. Readers
 * get 0 and an empty list for a page with no state. One instance is built lazily through
 * instanceHolder and InstanceFactory and is reached through Companion.getInstance or the static
 * getInstance.
 */
package actions.file;

import com.android.datastore.model.FileInfoModel;

import kotlin.collections.CollectionsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件操作管理类，管理文件的选择、复制、移动、分享等操作。
 * 使用单例模式，确保应用内只有一个实例。
 */
public final class FileActionManager {

    /**
     * Mutable pair of an operation type and a file list; it keeps the list reference it is given,
     * so what the caller passes is what readers get back.
     */
    public static final class OperationState {

        /**
         * Values written in this file: 0 by resetOperation, 2 and 4 by the move and copy actions,
         * 8 by markShareState, 16 by startSelection, 32 by markWaitingState.
         */
        private int operationType;

        @NotNull
        private List<FileInfoModel> fileLists;

        public OperationState(int operationType, @NotNull List<FileInfoModel> fileLists) {
            Intrinsics.checkNotNullParameter(fileLists, "fileLists");
            this.operationType = operationType;
            this.fileLists = fileLists;
        }

        public int getOperationType() {
            return operationType;
        }

        public void setOperationType(int operationType) {
            this.operationType = operationType;
        }

        @NotNull
        public List<FileInfoModel> getFileLists() {
            return fileLists;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof OperationState)) return false;
            OperationState that = (OperationState) other;
            // Two states are equal when the types match and the lists are equal element by
            // element; hashCode uses the same two values.
            if (this.operationType != that.operationType) return false;
            if (!Intrinsics.areEqual(this.fileLists, that.fileLists)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(operationType) * 31 + fileLists.hashCode();
        }

        @NotNull
        @Override
        public String toString() {
            return "FileAction(operationType=" + operationType + ", fileLists=" + fileLists + ")";
        }
    }

    // 使用单例模式，确保只有一个实例
    public static final FileActionManager.Companion Companion = new FileActionManager.Companion(null);

    /**
     * 单例模式的伴生对象，用于实现 FileActionManager 的单例。
     */
    public static final class Companion {

        /**
         * 获取 FileActionManager 实例。
         *
         * @return FileActionManager 的单例实例
         */
        public final FileActionManager getInstance() {
            // Lazy.getValue builds the manager on the first call; LazyKt.lazy without a mode
            // initializes under a lock, so concurrent first calls still get one instance.
            return (FileActionManager) getInstanceHolder().getValue();
        }

        /**
         * 构造方法被标记为私有。
         */
        private Companion() {}

        /**
         * Used for the static Companion field; the marker argument is not read and only selects
         * this overload.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    // 2：移动，4：复制
    public final boolean isTransferOperation(int operationType) {
        // Checks the code alone and does not consult any stored state.
        return operationType == 2 || operationType == 4;
    }

    public final int getOperationType(@NotNull String activityName) {
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        // A missing entry gives 0, the same value resetOperation writes, so a reset page and a
        // page that never started look alike here.
        FileActionManager.OperationState state = actionStates.get(activityName);
        if (state != null) {
            return state.getOperationType();
        }
        return 0;
    }

    @NotNull
    public final List<FileInfoModel> getFileInfos(@NotNull String activityName) {
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        FileActionManager.OperationState state = actionStates.get(activityName);
        if (state != null) {
            // Returns the stored list itself, so a caller that modifies it changes the stored
            // state.
            return state.getFileLists();
        }
        // With no state, returns the list from CollectionsKt.emptyList() in place of null.
        return CollectionsKt.emptyList();
    }

    public final void setOperationType(@NotNull String activityName, int operationType) {
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        // Only an existing entry changes; for an unknown name this is a no-op, so the mark methods
        // never create state. The put stores the same object that was just changed in place.
        FileActionManager.OperationState state = actionStates.get(activityName);
        if (state != null) {
            state.setOperationType(operationType);
            actionStates.put(activityName, state);
        }
    }

    public final void startOperation(
        @NotNull String activityName,
        int operationType,
        @NotNull List<FileInfoModel> fileInfos
    ) {
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        Intrinsics.checkNotNullParameter(fileInfos, "fileInfos");
        // Any earlier state for this page is discarded, so starting a new operation overwrites a
        // pending copy or move.
        if (actionStates.containsKey(activityName)) {
            actionStates.remove(activityName);
        }
        FileActionManager.OperationState operationState = new FileActionManager.OperationState(operationType, fileInfos);
        actionStates.put(activityName, operationState);
    }
    
    /**
     * 生成 OperationState（operationType = 16）并保存，
     * 不携带 fileInfos（传入为空 ArrayList）。
     *
     * @param activityName 来源 activity 名称，用作 map 的 key
     */
    public final void startSelection(@NotNull String activityName) {
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        // A new ArrayList each time, so each selection state has its own list.
        List<FileInfoModel> emptyList = new ArrayList<>();
        if (actionStates.containsKey(activityName)) {
            actionStates.remove(activityName);
        }
        FileActionManager.OperationState operationState = new FileActionManager.OperationState(
            16, emptyList
        );
        actionStates.put(activityName, operationState);
    }

    public final void markShareState(@NotNull String activityName) {
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        setOperationType(activityName, 8);
    }

    public final void markWaitingState(@NotNull String activityName) {
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        setOperationType(activityName, 32);
    }

    /**
     * 将操作类型重置为 0。
     */
    public final void resetOperation(@NotNull String activityName) {
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        setOperationType(activityName, 0);
    }

    /**
     * Keyed by the page name from AbstractFileAction.getActivityName; each single get, put or
     * remove is thread-safe without extra locking.
     */
    private final ConcurrentHashMap<String, FileActionManager.OperationState> actionStates = new ConcurrentHashMap<>();

        /**
         * The holder is created when the class loads, but the manager itself is built only on the
         * first getValue.
         */
        private static final Lazy<FileActionManager> instanceHolder =
                LazyKt.lazy(InstanceFactory.INSTANCE);

        /** The single instance, for callers that ask the class itself. */
        public static FileActionManager getInstance() {
            return Companion.getInstance();
        }

        public static final Lazy getInstanceHolder() {
            return instanceHolder;
        }

        /**
         * Private, so instances come only from the marker constructor that InstanceFactory calls.
         */
        private FileActionManager() {
        }

        public FileActionManager(DefaultConstructorMarker constructorMarker) {
            this();
        }
}
