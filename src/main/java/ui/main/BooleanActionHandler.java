package ui.main;

import com.transsion.filemanagerx.app.AppApplication;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

// Callback handed to SafHelper from MainFragment; a true result triggers the app's foreground handling
final class BooleanActionHandler extends Lambda implements Function1 {
    public static final BooleanActionHandler INSTANCE = new BooleanActionHandler();

    BooleanActionHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        // Unboxes the argument, so a null or non-Boolean value throws instead of being treated as
        // false.
        invoke(((Boolean) value).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean result) {
        // A false result does nothing.
        if (result) {
            AppApplication.Companion.getAppVM().onForeground();
        }
    }
}
