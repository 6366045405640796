/*
 * Exposes the guest method lookupDescriptor of EspressoConstantPool through a host substitution
 * whose invoke takes the receiver and an int index from the argument array and returns the String
 * produced by the static lookupDescriptor of the target class, passing the context alongside.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupDescriptor__LI
        extends JavaSubstitution {
    /**
     * Two parameter descriptors, so invoke reads only args[0] and args[1]; the return descriptor
     * is java/lang/String.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("lookupDescriptor",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantPool;", "Ljava/lang/String;",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupDescriptor__LI::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupDescriptor__LI() {
        super(FACTORY);
    }

    /**
     * Each call yields a separate instance built through FACTORY, all sharing the one descriptor.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // An index that is not an Integer fails here before the lookup runs.
        int index = (Integer) args[1];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool.lookupDescriptor(self, index, context);
    }
}
