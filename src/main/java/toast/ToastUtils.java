/*
 * Shows short toasts from any thread by posting to the main looper and reusing one static Toast.
 * When a reused toast is shown, its internal handler is wrapped in SafeHandler, so exceptions
 * during dispatch are printed instead of propagating. That handler is reached by reflection
 * through the mTN and mHandler fields, which the static block resolves once. The first toast is
 * created and shown without this wrapping.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.reflect.Field;

import appcontext.AppContext;

public class ToastUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Field toastTnField;
    private static Field toastHandlerField;

    // Wraps the toast's internal handler so that exceptions thrown while dispatching are caught and logged.
    private static class SafeHandler extends Handler {
        private Handler delegate;

        SafeHandler(Handler delegate) {
            this.delegate = delegate;
        }

        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * super.dispatchMessage calls this for plain messages, which sends them on to the wrapped
         * handler; posted Runnables run inside super.dispatchMessage itself.
         */
        public void handleMessage(Message msg) {
            delegate.handleMessage(msg);
        }
    }

    static {
        // If a lookup fails, the error is printed and the field stays null, so later hooks throw
        // inside hookToastHandler's try and are printed as well.
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
            toastHandlerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void hookToastHandler(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler originalHandler = (Handler) toastHandlerField.get(tn);
            // The instanceof check keeps a reused toast from being wrapped again on every show.
            if (originalHandler != null && !(originalHandler instanceof SafeHandler)) {
                // This runs inside the posted Runnable, so SafeHandler's implicit no-argument
                // Handler constructor binds it to the main looper.
                toastHandlerField.set(tn, new SafeHandler(originalHandler));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(final int resId) {
        final Context context = AppContext.get();
        // Ids of zero or below are ignored before anything is posted.
        if (resId <= 0) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reusing the toast replaces its text instead of queuing another toast.
                if (toast != null) {
                    toast.setText(resId);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    hookToastHandler(toast);
                } else {
                    toast = Toast.makeText(context.getApplicationContext(), resId,  Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }


    public static void showToastText(final String text) {
        final Context context = AppContext.get();
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.setText(text);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    hookToastHandler(toast);
                } else {
                    toast = Toast.makeText(context.getApplicationContext(), text,  Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }
}
