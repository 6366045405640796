/*
 * Adapts the freeUpcallStub0 substitution to the JavaSubstitution calling convention. A static
 * Factory describes the guest method (its name, the declaring class descriptor, return type Z and
 * one long parameter J) and builds instances. invoke unpacks the argument array and forwards to
 * Target_jdk_internal_foreign_abi_UpcallStubs.freeUpcallStub0 together with the current context.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_foreign_abi_UpcallStubs_freeUpcallStub0__J
                extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory("freeUpcallStub0",
                    "Ljdk/internal/foreign/abi/UpcallStubs;", "Z", new String[]{"J"}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_jdk_internal_foreign_abi_UpcallStubs_freeUpcallStub0__J::new);

    /**
     * @return the {@link Factory} to create substitution nodes for this substitution.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_foreign_abi_UpcallStubs_freeUpcallStub0__J() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each split asks FACTORY for a new instance instead of handing back this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The long argument arrives boxed in the Object array; a null or non-Long element would
        // fail here with a NullPointerException or ClassCastException.
        long addr = (Long) args[0];
        EspressoContext context = getContext();
        return Target_jdk_internal_foreign_abi_UpcallStubs.freeUpcallStub0(addr, context);
    }
}
