/*
 * Rebuilds a ResolveAccountResponse from a parcel by reading tagged fields up to the object's end
 * position, matching the ids that ResolveAccountResponse.writeToParcel uses.
 */
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import c4.ParcelReader;

import y3.QueryResult;

public final class ResolveAccountResponseCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      // Fields missing from the parcel keep these defaults of zero, null and false.
      int versionCode = 0;
      IBinder service = null;
      QueryResult connectionResult = null;
      boolean autoSignIn = false;
      boolean autoCheck = false;

      while(parcel.dataPosition() < end) {
         int header = ParcelReader.readHeader(parcel);
         // Fields may arrive in any order, and a repeated id overwrites the value read earlier.
         switch(ParcelReader.getFieldId(header)) {
         case 1:
            versionCode = ParcelReader.readInt(parcel, header);
            break;
         case 2:
            service = ParcelReader.readIBinder(parcel, header);
            break;
         case 3:
            connectionResult = (QueryResult)ParcelReader.createParcelable(parcel, header, QueryResult.CREATOR);
            break;
         case 4:
            autoSignIn = ParcelReader.readBoolean(parcel, header);
            break;
         case 5:
            autoCheck = ParcelReader.readBoolean(parcel, header);
            break;
         default:
            // Unknown ids are skipped, so a parcel with extra fields still parses.
            ParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Hands the end position taken from the header to ensureAtEnd before the response is built.
      ParcelReader.ensureAtEnd(parcel, end);
      return new ResolveAccountResponse(versionCode, service, connectionResult, autoSignIn, autoCheck);
   }

   public final Object[] newArray(int size) {
      // Array factory required by the Parcelable.Creator contract, sized as asked.
      return new ResolveAccountResponse[size];
   }
}
