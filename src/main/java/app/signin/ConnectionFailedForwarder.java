/*
 * Adapts an ApiConnectionFailedListener to BaseClient.ConnectionFailedListener, handing each
 * failure's QueryResult unchanged to the wrapped listener.
 */
package app.signin;

import y3.QueryResult;

import z3.ApiConnectionFailedListener;

final class ConnectionFailedForwarder implements BaseClient.ConnectionFailedListener {
   private final ApiConnectionFailedListener delegate;

   ConnectionFailedForwarder(ApiConnectionFailedListener delegate) {
      this.delegate = delegate;
   }

   public final void onConnectionFailed(QueryResult result) {
      this.delegate.onConnectionFailed(result);
   }
}
