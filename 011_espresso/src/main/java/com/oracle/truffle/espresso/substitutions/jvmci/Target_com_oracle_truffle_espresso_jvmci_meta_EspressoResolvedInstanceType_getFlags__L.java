/*
 * Implements getFlags of EspressoResolvedInstanceType by casting the receiver and passing it,
 * together with the current EspressoContext, to a static helper. FACTORY records the name, the
 * descriptors and a constructor reference, and getFactory exposes it to @Collect. There is no
 * child node, so invoke is a direct static call.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getFlags__L extends JavaSubstitution {

    /**
     * The return descriptor "I" is int, so the helper's value leaves invoke boxed as an Integer.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    /*    */"getFlags",
                    /* on */"Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    /* -> */"I",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getFlags__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getFlags__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Creates another instance through FACTORY rather than returning this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(java.lang.Object[] args) {
        // Throws if args is empty or if its first element is not a StaticObject.
        StaticObject arg0 = ((StaticObject) args[0]);
        // Fetched on each call because the helper receives the context as an argument.
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.getFlags(arg0,
                        context);
    }
}
