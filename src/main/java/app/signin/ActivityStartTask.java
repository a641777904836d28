/*
 * Holds an intent, an activity and a request code, and when executed starts that intent on the
 * activity for a result.
 */
package app.signin;

import android.app.Activity;
import android.content.Intent;

final class ActivityStartTask extends PendingTask {
   private final Intent intent;
   private final Activity activity;
   private final int requestCode;

   ActivityStartTask(Intent intent, Activity activity, int requestCode) {
      this.intent = intent;
      this.activity = activity;
      this.requestCode = requestCode;
   }

   public final void execute() {
      // With a null intent, execute does nothing, so no activity starts and no result comes back.
      if(this.intent != null) {
         this.activity.startActivityForResult(this.intent, this.requestCode);
      }

   }
}
