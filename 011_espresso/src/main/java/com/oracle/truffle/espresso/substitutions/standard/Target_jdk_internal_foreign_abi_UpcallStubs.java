/*
 * Supplies the host bodies for two native methods of jdk.internal.foreign.abi.UpcallStubs:
 * registerNatives does nothing, and freeUpcallStub0 passes the address to the context's
 * upcall-stub registry and returns its boolean result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Inject;
import com.oracle.truffle.espresso.substitutions.Substitution;

@EspressoSubstitutions
public final class Target_jdk_internal_foreign_abi_UpcallStubs {
    @Substitution
    public static void registerNatives() {
    }

    @Substitution
    public static boolean freeUpcallStub0(long addr, @Inject EspressoContext context) {
        return context.getUpcallStubs().freeStub(addr);
    }
}
