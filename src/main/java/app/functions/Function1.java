/*
 * Declares a one-argument callback that produces a result of type R.
 */
package app.functions;

import fb.c_2;

public interface Function1<P1, R> extends c_2<R> {
   R invoke(P1 p1);
}
