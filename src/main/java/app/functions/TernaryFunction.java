/*
 * Declares a three-argument callback; unlike the other callback types here, its method is named
 * apply.
 */
package app.functions;

import fb.c_2;

public interface TernaryFunction<P1, P2, P3, R> extends c_2<R> {
   R apply(P1 p1, P2 p2, P3 p3);
}
