/*
 * Connects the guest method lookupBootstrapMethodInvocation of EspressoConstantPool to a host
 * implementation: the static factory describes the guest signature and builds instances, and
 * invoke unboxes the receiver and two int arguments, then forwards them with the context to the
 * static lookupBootstrapMethodInvocation of the EspressoConstantPool target class.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupBootstrapMethodInvocation__LII
        extends JavaSubstitution {
    /**
     * Parameter descriptors list the receiver then two ints, the same order invoke reads args in,
     * so a change to one needs the other.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("lookupBootstrapMethodInvocation",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantPool;",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoBootstrapMethodInvocation;",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I", "I"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupBootstrapMethodInvocation__LII::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupBootstrapMethodInvocation__LII() {
        super(FACTORY);
    }

    /**
     * Hands back a fresh instance from the shared factory rather than this one.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // Unboxing fails with a NullPointerException on null and a ClassCastException on a
        // non-Integer element.
        int bootstrapMethodIndex = (Integer) args[1];
        int which = (Integer) args[2];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool.lookupBootstrapMethodInvocation(self,
                bootstrapMethodIndex, which, context);
    }
}
