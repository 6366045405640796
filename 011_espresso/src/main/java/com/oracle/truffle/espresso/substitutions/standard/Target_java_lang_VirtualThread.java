/*
 * Declares unblockVirtualThreads of java.lang.VirtualThread as a substitution whose empty body
 * makes guest calls return without effect.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Substitution;

@EspressoSubstitutions
public final class Target_java_lang_VirtualThread {
    private Target_java_lang_VirtualThread() {
    }

    @Substitution
    public static void unblockVirtualThreads() {
        // Intentionally a no-op.
    }
}
