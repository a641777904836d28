package actions.file;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mutable progress and error snapshot for a file operation. Sizes are long and file counts are
 * int.
 */
public final class ProgressInfo {
    private String progressMessage;
    private long currentSize;
    private long totalSize;
    private int currentNumber;
    private int totalNumber;
    private boolean isErrorInfo;
    private int errorCode;

    public ProgressInfo() {
        // 127 sets all seven bits, so the message is "", numbers are 0 and isErrorInfo is false.
        this(null, 0L, 0L, 0, 0, false, 0, 127, null);
    }

    public ProgressInfo(String progressMessage, long currentSize, long totalSize, int currentNumber, int totalNumber,
            boolean isErrorInfo, int errorCode) {
        Intrinsics.checkNotNullParameter(progressMessage, "progressMessage");
        this.progressMessage = progressMessage;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.currentNumber = currentNumber;
        this.totalNumber = totalNumber;
        this.isErrorInfo = isErrorInfo;
        this.errorCode = errorCode;
    }

    // defaultMask 中每一位为 1 时，对应参数取默认值
    public ProgressInfo(String progressMessage, long currentSize, long totalSize, int currentNumber, int totalNumber,
            boolean isErrorInfo, int errorCode, int defaultMask, DefaultConstructorMarker marker) {
        this((defaultMask & 1) != 0 ? "" : progressMessage, (defaultMask & 2) != 0 ? 0L : currentSize,
                (defaultMask & 4) != 0 ? 0L : totalSize, (defaultMask & 8) != 0 ? 0 : currentNumber,
                (defaultMask & 0x10) != 0 ? 0 : totalNumber, (defaultMask & 0x20) != 0 ? false : isErrorInfo,
                (defaultMask & 0x40) != 0 ? 0 : errorCode);
    }

    public final int getCurrentNumber() {
        return currentNumber;
    }

    public final long getCurrentSize() {
        return currentSize;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getProgressMessage() {
        return progressMessage;
    }

    public final int getTotalNumber() {
        return totalNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProgressInfo)) {
            return false;
        }
        ProgressInfo that = (ProgressInfo) other;
        if (!Intrinsics.areEqual(progressMessage, that.progressMessage)) {
            return false;
        }
        if (currentSize != that.currentSize) {
            return false;
        }
        if (totalSize != that.totalSize) {
            return false;
        }
        if (currentNumber != that.currentNumber) {
            return false;
        }
        if (totalNumber != that.totalNumber) {
            return false;
        }
        if (isErrorInfo != that.isErrorInfo) {
            return false;
        }
        return errorCode == that.errorCode;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final boolean isErrorInfo() {
        return isErrorInfo;
    }

    public final void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    @Override
    public int hashCode() {
        int result = ((((progressMessage.hashCode() * 31 + Long.hashCode(currentSize)) * 31
                + Long.hashCode(totalSize)) * 31 + Integer.hashCode(currentNumber)) * 31
                + Integer.hashCode(totalNumber)) * 31;
        // isErrorInfo contributes 1 when true and 0 when false.
        return (result + (isErrorInfo ? 1 : 0)) * 31 + Integer.hashCode(errorCode);
    }

    public final void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setProgressMessage(String progressMessage) {
        Intrinsics.checkNotNullParameter(progressMessage, "<set-?>");
        this.progressMessage = progressMessage;
    }

    public final void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "ProgressInfo(progressMessage=" + progressMessage + ", currentSize=" + currentSize + ", totalSize="
                + totalSize + ", currentNumber=" + currentNumber + ", totalNumber=" + totalNumber + ", isErrorInfo="
                + isErrorInfo + ", errorCode=" + errorCode + ")";
    }
}
