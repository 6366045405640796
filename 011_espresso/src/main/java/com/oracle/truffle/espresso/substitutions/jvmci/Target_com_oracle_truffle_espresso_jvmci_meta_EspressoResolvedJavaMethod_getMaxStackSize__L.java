/*
 * Binds getMaxStackSize of EspressoResolvedJavaMethod, declared with an int result (descriptor I),
 * to the static getMaxStackSize on
 * Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod. The only state is the
 * static FACTORY. Each invoke casts args[0], fetches the context and returns the target's result
 * unchanged.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * The annotation names getFactory as a string, so renaming that method also requires changing this
 * value.
 */
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getMaxStackSize__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("getMaxStackSize",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    "I", new String[]{
                            "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"
                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getMaxStackSize__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getMaxStackSize__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Only slot 0 is read. Any further entries in args are ignored.
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = getContext();
        // No conversion is applied. An int from the target comes back boxed as Integer through the
        // Object return.
        Object result = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.getMaxStackSize(arg0, context);
        return result;
    }
}
