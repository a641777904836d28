/*
 * Declares a no-argument callback whose invoke supplies a value of type R.
 */
package app.functions;

import fb.c_2;

public interface NullaryFunction<R> extends c_2<R> {
   R invoke();
}
