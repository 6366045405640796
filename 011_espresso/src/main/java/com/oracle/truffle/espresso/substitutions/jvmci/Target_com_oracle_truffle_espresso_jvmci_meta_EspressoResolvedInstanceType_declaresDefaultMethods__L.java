/*
 * Implements declaresDefaultMethods of EspressoResolvedInstanceType without a child node. FACTORY
 * records the name, the descriptors and a constructor reference, and getFactory exposes it to
 * @Collect. invoke casts the receiver, gets the current EspressoContext and passes both to a
 * static helper, whose result it returns.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_declaresDefaultMethods__L extends JavaSubstitution {

    /**
     * The return descriptor "Z" is boolean, so the helper's result is returned as a boxed value
     * through the Object return type.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    /*    */"declaresDefaultMethods",
                    /* on */"Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    /* -> */"Z",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_declaresDefaultMethods__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_declaresDefaultMethods__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a new instance from FACTORY; since there is no child node, the instance holds no
        // state of its own.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(java.lang.Object[] args) {
        // args[0] must exist and be a StaticObject, or the index or cast throws.
        StaticObject arg0 = ((StaticObject) args[0]);
        // The helper takes the context as an explicit parameter, so it is looked up on each call.
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.declaresDefaultMethods(arg0,
                        context);
    }
}
