/*
 * Reads a SignInRequest back from a parcel by walking tagged fields up to the end position from
 * the object header and dispatching on each field id.
 */
package app.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import c4.ParcelReader;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInRequestCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      // Defaults for fields the parcel lacks: a null account and sign-in account, and zero for the
      // version code and scope mask.
      Account account = null;
      int versionCode = 0;
      int scopeMask = 0;
      GoogleSignInAccount signInAccount = null;

      while(parcel.dataPosition() < end) {
         int header = ParcelReader.readHeader(parcel);
         switch(ParcelReader.getFieldId(header)) {
         case 1:
            versionCode = ParcelReader.readInt(parcel, header);
            break;
         case 2:
            // Nested parcelables are rebuilt through their own CREATOR, Account's from the
            // platform and GoogleSignInAccount's from the library.
            account = (Account)ParcelReader.createParcelable(parcel, header, Account.CREATOR);
            break;
         case 3:
            scopeMask = ParcelReader.readInt(parcel, header);
            break;
         case 4:
            signInAccount = (GoogleSignInAccount)ParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
            break;
         default:
            // Unknown ids are skipped, so extra fields do not stop parsing.
            ParcelReader.skipUnknownField(parcel, header);
         }
      }

      ParcelReader.ensureAtEnd(parcel, end);
      return new SignInRequest(versionCode, account, scopeMask, signInAccount);
   }

   public final Object[] newArray(int size) {
      return new SignInRequest[size];
   }
}
