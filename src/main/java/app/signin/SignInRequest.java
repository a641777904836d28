/*
 * A parcelable sign-in request holding a version code, an Account, a scope mask and a
 * GoogleSignInAccount. It is written under field ids 1 to 4 and read back by SignInRequestCreator.
 */
package app.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import c4.MediaStoreDataSource;
import c4.ThumbnailResolver;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInRequest extends MediaStoreDataSource {
   public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();
   private final int versionCode;
   private final Account account;
   private final int scopeMask;
   private final GoogleSignInAccount signInAccount;

   /**
    * Package-private, so the creator can restore whatever version code was parceled.
    */
   SignInRequest(int versionCode, Account account, int scopeMask, GoogleSignInAccount signInAccount) {
      this.versionCode = versionCode;
      this.account = account;
      this.scopeMask = scopeMask;
      this.signInAccount = signInAccount;
   }

   public SignInRequest(Account account, int scopeMask, GoogleSignInAccount signInAccount) {
      // Requests built through this public constructor are stamped with version code 2.
      this(2, account, scopeMask, signInAccount);
   }

   public Account getAccount() {
      return this.account;
   }

   public int getScopeMask() {
      return this.scopeMask;
   }

   public GoogleSignInAccount getSignInAccount() {
      return this.signInAccount;
   }

   public void writeToParcel(Parcel out, int flags) {
      // The ids here must match the cases in SignInRequestCreator, because the reader picks each
      // field by its id, not by its position.
      int headerPosition = ThumbnailResolver.beginObjectHeader(out);
      ThumbnailResolver.writeInt(out, 1, this.versionCode);
      ThumbnailResolver.writeParcelable(out, 2, this.getAccount(), flags, false);
      ThumbnailResolver.writeInt(out, 3, this.getScopeMask());
      ThumbnailResolver.writeParcelable(out, 4, this.getSignInAccount(), flags, false);
      ThumbnailResolver.finishObjectHeader(out, headerPosition);
   }
}
