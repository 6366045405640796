/*
 * Binds the two-argument getVtableIndexForInterfaceMethod of EspressoResolvedJavaMethod, declared
 * with an int result, to the static method of the same name on
 * Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod. FACTORY lists both
 * parameter descriptors. invoke reads them from args in that same order and appends the context as
 * a third argument.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getVtableIndexForInterfaceMethod__LL extends JavaSubstitution {

    /**
     * The second parameter descriptor names EspressoResolvedInstanceType. invoke still receives
     * that argument as a StaticObject.
     */
    private static final Factory FACTORY = new Factory("getVtableIndexForInterfaceMethod",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    "I", new String[]{
                            "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;"
                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getVtableIndexForInterfaceMethod__LL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getVtableIndexForInterfaceMethod__LL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // Slot 1 corresponds to the second descriptor in FACTORY. Swapping the two slots would
        // pass the type where the receiver is expected.
        StaticObject arg1 = (StaticObject) args[1];
        EspressoContext context = getContext();
        // Argument order is receiver, then type, then context. The result is returned unchanged.
        Object result = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.getVtableIndexForInterfaceMethod(arg0, arg1, context);
        return result;
    }
}
