/*
 * Routes the one-argument getVtableIndex of EspressoResolvedJavaMethod, declared with an int
 * result, to the static getVtableIndex on
 * Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod. @Collect reaches
 * FACTORY via getFactory. invoke casts the receiver, fetches the context and forwards both.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getVtableIndex__L extends JavaSubstitution {

    /**
     * Differs from the interface variant only in having a single parameter descriptor, which is
     * why invoke reads only args[0].
     */
    private static final Factory FACTORY = new Factory("getVtableIndex",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    "I", new String[]{
                            "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"
                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getVtableIndex__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getVtableIndex__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        // Builds the split copy through FACTORY instead of returning this instance.
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = getContext();
        // A primitive int from the target is boxed as Integer through the Object return.
        Object result = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.getVtableIndex(arg0, context);
        return result;
    }
}
