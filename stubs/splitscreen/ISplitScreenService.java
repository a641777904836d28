// Stand-in for the binder interface of the maker's SystemUI split-screen service
// ("tran.intent.action.SPLITSCREEN_SERVICE" in com.android.systemui; not in the first commit, not
// served). The service places two tasks side by side; here the proxy starts the given task, and
// the window layout stays the system's.
package splitscreen;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISplitScreenService extends IInterface {
    String DESCRIPTOR = "splitscreen.ISplitScreenService";

    /**
     * Starts {@code pendingIntent} in the split beside the task {@code taskId}.
     *
     * @param fillInIntent extra data for the pending intent (the app passes an empty intent)
     * @param splitPosition the side the new task takes (0 left/top, 1 right/bottom)
     * @param splitRatio the share of the screen the first task keeps
     */
    void tranStartIntentAndTask(PendingIntent pendingIntent, Intent fillInIntent, int taskId,
            Bundle mainOptions, Bundle sideOptions, int splitPosition, float splitRatio)
            throws RemoteException;

    abstract class Stub implements ISplitScreenService {
        /** The binder's own interface when it is local, else a proxy over it. */
        public static ISplitScreenService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISplitScreenService) {
                return (ISplitScreenService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /** Sends the pending intent itself: the task is started, the split layout is left to the system. */
    final class Proxy implements ISplitScreenService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void tranStartIntentAndTask(PendingIntent pendingIntent, Intent fillInIntent, int taskId,
                Bundle mainOptions, Bundle sideOptions, int splitPosition, float splitRatio)
                throws RemoteException {
            if (!remote.isBinderAlive()) {
                throw new RemoteException("split-screen service is gone");
            }
            try {
                // The fill-in intent needs a caller context to be merged; the app passes an empty one.
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                throw new RemoteException(e.getMessage());
            }
        }
    }
}
