/*
 * Adapts an ApiConnectionCallbacks to BaseClient.ConnectionCallbacks by passing each connect and
 * suspend event, with its bundle or cause code, straight to the wrapped object.
 */
package app.signin;

import android.os.Bundle;

import z3.ApiConnectionCallbacks;

final class ConnectionCallbacksForwarder implements BaseClient.ConnectionCallbacks {
   private final ApiConnectionCallbacks delegate;

   ConnectionCallbacksForwarder(ApiConnectionCallbacks delegate) {
      this.delegate = delegate;
   }

   public final void onConnectionSuspended(int cause) {
      this.delegate.onConnectionSuspended(cause);
   }

   public final void onConnected(Bundle bundle) {
      this.delegate.onConnected(bundle);
   }
}
