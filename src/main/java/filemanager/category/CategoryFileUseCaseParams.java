/*
 * Immutable value object carrying the inputs for loading one category's files: the category,
 * bucket, sort type and mode, hidden flag and view type. category and viewType must be non-null,
 * while both sort strings may be null. equals, hashCode and toString all cover the same six
 * fields, so two instances built from equal inputs compare equal and hash alike.
 */
package filemanager.category;

import app.filelist.SealedFlag;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryFileUseCaseParams {
   private final String category;
   private final long bucketId;
   private final String sortType;
   private final String sortMode;
   private final boolean hidden;
   private final SealedFlag viewType;

   public CategoryFileUseCaseParams(String category, long bucketId, String sortType, String sortMode, boolean hidden, SealedFlag viewType) {
      Intrinsics.checkNotNullParameter(category, "category");
      Intrinsics.checkNotNullParameter(viewType, "viewType");
      this.category = category;
      this.bucketId = bucketId;
      this.sortType = sortType;
      this.sortMode = sortMode;
      this.hidden = hidden;
      this.viewType = viewType;
   }

   public final String getCategory() {
      return this.category;
   }

   public final long getBucketId() {
      return this.bucketId;
   }

   public final String getSortType() {
      return this.sortType;
   }

   public final String getSortMode() {
      return this.sortMode;
   }

   public final boolean isHidden() {
      return this.hidden;
   }

   public final SealedFlag getViewType() {
      return this.viewType;
   }

   @Override
   public int hashCode() {
      // Fields are combined with the usual multiply-by-31 scheme, and a null sort string
      // contributes 0.
      int result = (this.category.hashCode() * 31 + Long.hashCode(this.bucketId)) * 31;
      String sortType = this.sortType;
      result = (result + (sortType == null ? 0 : sortType.hashCode())) * 31;
      String sortMode = this.sortMode;
      result = (result + (sortMode != null ? sortMode.hashCode() : 0)) * 31;
      int hiddenFlag = this.hidden ? 1 : 0;
      // hidden contributes 1 when true and 0 when false. For example, hidden=true adds 1 before
      // the final multiply by 31, and then viewType's hash is added.
      return (result + (hiddenFlag != 0 ? 1 : hiddenFlag)) * 31 + this.viewType.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (!(other instanceof CategoryFileUseCaseParams)) {
            return false;
         }

         CategoryFileUseCaseParams params = (CategoryFileUseCaseParams)other;
         // Every field is compared, and areEqual treats two null sort strings as equal.
         if (!Intrinsics.areEqual(this.category, params.category) || this.bucketId != params.bucketId || !Intrinsics.areEqual(this.sortType, params.sortType) || !Intrinsics.areEqual(this.sortMode, params.sortMode) || this.hidden != params.hidden || !Intrinsics.areEqual(this.viewType, params.viewType)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public String toString() {
      return "CategoryFileUserCaseParams(category=" + this.category + ", bucketId=" + this.bucketId + ", sortType=" + this.sortType + ", sortMode=" + this.sortMode + ", isHidden=" + this.hidden + ", viewType=" + this.viewType + ")";
   }
}
