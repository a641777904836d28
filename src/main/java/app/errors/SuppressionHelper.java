/*
 * Looks up Throwable's addSuppressed method once by reflection and uses it to attach one exception
 * to another. The lookup runs in the nested holder's static initializer, which the JVM runs once,
 * on the first read of its fields. addSuppressed reads the cached Method on every call and does
 * nothing if the lookup found none. Any failure in the call, including an exception raised by the
 * reflected method itself, is rethrown unchanged and undeclared through sneakyThrow.
 */
package app.errors;

import gb.ArraysKt;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

import random.b_2;
import random.c_2;

public class SuppressionHelper {
    /**
     * Holds the reflected methods. A field is null when Throwable exposes no matching public
     * method.
     */
    private static final class SuppressedMethods {

        public static final SuppressedMethods INSTANCE = new SuppressedMethods();
        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;

        static {
            Method method;
            // getMethods lists only public methods, including inherited ones, so the whole search
            // is one pass over this array.
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            int length = throwableMethods.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    // When the scan ends with no match, method must be reset to null so the last
                    // inspected method is not stored.
                    method = null;
                    break;
                }
                method = throwableMethods[index];
                boolean matches;
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // Only the overload taking a single Throwable qualifies.
                    matches = Intrinsics.areEqual(ArraysKt.v(parameterTypes), Throwable.class);
                } else {
                    matches = false;
                }
                if (matches) {
                    break;
                }
                index++;
            }
            addSuppressedMethod = method;
            // Unlike the first scan, this one takes the first method named getSuppressed without
            // checking its parameters.
            Method getter = null;
            int length2 = throwableMethods.length;
            int getterIndex = 0;
            while (true) {
                if (getterIndex >= length2) {
                    break;
                }
                Method candidate = throwableMethods[getterIndex];
                if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
                    getter = candidate;
                    break;
                } else {
                    getterIndex++;
                }
            }
            getSuppressedMethod = getter;
        }

        private SuppressedMethods() {
        }
    }

    /**
     * Adds exception to cause's suppressed list. When no addSuppressed method was found, the call
     * is silently skipped.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            // The null checks sit inside the try, so their exceptions also leave through
            // sneakyThrow.
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method addSuppressedMethod = SuppressedMethods.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable th) {
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so that wrapper, not the original, is what gets rethrown here.
            throw sneakyThrow(th);
        }
    }

    public c_2 createStrategy() {
        return new b_2();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
