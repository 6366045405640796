/*
 * Binds the guest native NativeEntryPoint.freeDowncallStub0(long) to its host implementation.
 * invoke unboxes the single long address from args[0] and hands it with the current context to
 * Target_jdk_internal_foreign_abi_NativeEntryPoint.freeDowncallStub0. That method's return value
 * goes straight back to the caller for the boolean ("Z") result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_foreign_abi_NativeEntryPoint_freeDowncallStub0__J extends JavaSubstitution {
    /**
     * The parameter list holds just "J", so args has exactly one slot, and it must be a Long.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("freeDowncallStub0",
            "Ljdk/internal/foreign/abi/NativeEntryPoint;", "Z", new String[]{"J"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_jdk_internal_foreign_abi_NativeEntryPoint_freeDowncallStub0__J::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_foreign_abi_NativeEntryPoint_freeDowncallStub0__J() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        long address = (Long) args[0];
        EspressoContext context = getContext();
        // Nothing is wrapped or translated here; the caller sees the target's return value exactly
        // as it is produced.
        return Target_jdk_internal_foreign_abi_NativeEntryPoint.freeDowncallStub0(address, context);
    }
}
