/*
 * A GmsClient whose service descriptor, start action, binder conversion and state updates all come
 * from an Api.SimpleClient delegate. The required version stays the superclass's.
 */
package app.signin;

import android.os.IBinder;
import android.os.IInterface;

import z3.Api;

public class DelegatingClient<T extends IInterface> extends GmsClient<T> {
   /**
    * Every forwarding method reads this field, so it must hold a client before any of them runs.
    */
   private Api.SimpleClient<T> delegate;

   protected void onServiceConnected(int stateCode, T service) {
      this.delegate.setState(stateCode, service);
   }

   protected String getServiceDescriptor() {
      return this.delegate.getServiceDescriptor();
   }

   protected T createServiceInterface(IBinder service) {
      return this.delegate.createServiceInterface(service);
   }

   public int getRequiredVersion() {
      return super.getRequiredVersion();
   }

   public Api.SimpleClient<T> getDelegate() {
      return this.delegate;
   }

   protected String getStartServiceAction() {
      return this.delegate.getStartServiceAction();
   }

   protected DelegatingClient() {
      // Passes null for each object argument and zero for the int to GmsClient.
      super(null, null, 0, null, null, null);
   }
}
