/*
 * Supplies Java bodies for two UpcallStubs methods: registerNatives does nothing, and
 * freeUpcallStub0 asks the context's upcall-stub registry to free the stub at an address.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;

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
