/*
 * A parcelable result of resolving an account: a version code, a raw service binder, a QueryResult
 * and two flags. They are written under field ids 1 through 5 and rebuilt by
 * ResolveAccountResponseCreator with the same numbering.
 */
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import c4.MediaStoreDataSource;
import c4.ThumbnailResolver;
import y3.QueryResult;

public class ResolveAccountResponse extends MediaStoreDataSource {
   public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();
   private final int versionCode;
   private IBinder service;
   private QueryResult connectionResult;
   private boolean autoSignIn;
   private boolean autoCheck;

   ResolveAccountResponse(int versionCode, IBinder service, QueryResult connectionResult, boolean autoSignIn, boolean autoCheck) {
      this.versionCode = versionCode;
      this.service = service;
      this.connectionResult = connectionResult;
      this.autoSignIn = autoSignIn;
      this.autoCheck = autoCheck;
   }

   public FoldUtils getService() {
      // Wraps the stored binder through FoldUtils.Stub.asInterface on every call instead of
      // keeping the interface.
      return FoldUtils.Stub.asInterface(this.service);
   }

   public QueryResult getConnectionResult() {
      return this.connectionResult;
   }

   public boolean isAutoSignIn() {
      return this.autoSignIn;
   }

   public boolean isAutoCheck() {
      return this.autoCheck;
   }

   public boolean equals(Object otherObj) {
      if(this == otherObj) {
         return true;
      } else if(!(otherObj instanceof ResolveAccountResponse)) {
         return false;
      } else {
         ResolveAccountResponse other = (ResolveAccountResponse)otherObj;
         // Equality uses only the connection result and the wrapped service, so the version code
         // and both flags play no part.
         return this.connectionResult.equals(other.connectionResult) && this.getService().equals(other.getService());
      }
   }

   public void writeToParcel(Parcel out, int flags) {
      // The header position marks where the object starts and must be handed to finishObjectHeader
      // after the last field.
      int headerPosition = ThumbnailResolver.beginObjectHeader(out);
      ThumbnailResolver.writeInt(out, 1, this.versionCode);
      // Writes the raw binder rather than the interface from getService, so the reader receives
      // the binder itself.
      ThumbnailResolver.writeIBinder(out, 2, this.service, false);
      ThumbnailResolver.writeParcelable(out, 3, this.getConnectionResult(), flags, false);
      ThumbnailResolver.writeBoolean(out, 4, this.isAutoSignIn());
      ThumbnailResolver.writeBoolean(out, 5, this.isAutoCheck());
      ThumbnailResolver.finishObjectHeader(out, headerPosition);
   }
}
