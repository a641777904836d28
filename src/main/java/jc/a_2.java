/*
 * Stateless singleton whose one method casts the chain to g_2, builds a copy through g_2.c using
 * realChain.d().s(realChain), then calls a on it with realChain.h().
 */
package jc;

import ec.d0_2;
import ec.w_2;

import java.io.IOException;

import kc.g_2;
import kotlin.jvm.internal.Intrinsics;

public final class a_2 implements w_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }

    @Override
    public d0_2 a(w_2.a_2 chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        g_2 realChain = (g_2) chain;
        return g_2.c(realChain, 0, realChain.d().s(realChain), null, 0, 0, 0, 61, null).a(realChain.h());
    }
}
