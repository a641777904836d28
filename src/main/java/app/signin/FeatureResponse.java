/*
 * A parcelable pair of an extras bundle and a Feature array, written as one headed object under
 * field ids 1 and 2 and read back by FeatureResponseCreator.
 */
package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import c4.MediaStoreDataSource;
import c4.ThumbnailResolver;

import y3.Feature;

public final class FeatureResponse extends MediaStoreDataSource {
   public static final Parcelable.Creator<FeatureResponse> CREATOR = new FeatureResponseCreator();
   Bundle extras;
   Feature[] features;

   public FeatureResponse() {
   }

   FeatureResponse(Bundle extras, Feature[] features) {
      this.extras = extras;
      this.features = features;
   }

   public final void writeToParcel(Parcel out, int flags) {
      // The returned position must be passed to finishObjectHeader once both fields are written.
      int headerPosition = ThumbnailResolver.beginObjectHeader(out);
      ThumbnailResolver.writeBundle(out, 1, this.extras, false);
      ThumbnailResolver.writeTypedArray(out, 2, this.features, flags, false);
      ThumbnailResolver.finishObjectHeader(out, headerPosition);
   }
}
