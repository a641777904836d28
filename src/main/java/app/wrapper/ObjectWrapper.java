/*
 * Binder interface whose stub converts an IBinder to an ObjectWrapper. asInterface returns null
 * for a null binder. It returns the local object when the binder holds one under the descriptor,
 * and otherwise a proxy that forwards calls over that binder.
 */
package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import binder.BaseBinderProxy;
import binder.BaseBinderStub;

public interface ObjectWrapper extends IInterface {

  public static class ObjectWrapperStub extends BaseBinderStub implements ObjectWrapper {

    /**
     * Convenience method for casting an arbitrary IBinder to an ObjectWrapper interface.
     */
    public static ObjectWrapper asInterface(IBinder binder) {
      ObjectWrapper wrapper;

      if (binder == null) {
        wrapper = null;
      } else {
        // Must match the descriptor passed by the stub constructor, or the local object is never
        // found and a proxy is built instead.
        IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");

        if (local instanceof ObjectWrapper) {
          wrapper = (ObjectWrapper) local;
        } else {
          wrapper = new ObjectWrapperProxy(binder);
        }
      }

      return wrapper;
    }

    /**
     * IObjectWrapper binder proxy.
     */
    public static final class ObjectWrapperProxy extends BaseBinderProxy implements ObjectWrapper {
      ObjectWrapperProxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
      }
    }

    public ObjectWrapperStub() {
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }
  }
}
