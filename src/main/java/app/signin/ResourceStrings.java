/*
 * Looks up string resources by name in the package that owns LibraryResources.anchorId, and
 * returns null when no such string exists.
 */
package app.signin;

import android.content.Context;
import android.content.res.Resources;

import javax.annotation.Nullable;

import y3.LibraryResources;

public class ResourceStrings {
   private final String packageName;
   private final Resources resources;

   public ResourceStrings(Context context) {
      Checks.checkNotNull(context);
      Resources res = context.getResources();
      this.resources = res;
      this.packageName = res.getResourcePackageName(LibraryResources.anchorId);
   }

   @Nullable
   public String getStringByName(String name) {
      int identifier = this.resources.getIdentifier(name, "string", this.packageName);
      // getIdentifier returns 0 for an unknown name, which maps to null here instead of reaching
      // getString.
      return identifier == 0?null:this.resources.getString(identifier);
   }
}
