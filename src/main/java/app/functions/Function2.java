/*
 * Declares a two-argument callback whose invoke returns a result of type R.
 */
package app.functions;

import fb.c_2;

public interface Function2<P1, P2, R> extends c_2<R> {
   R invoke(P1 p1, P2 p2);
}
