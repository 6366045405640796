/*
 * Substitutes the guest method lookupResolvedMethod of EspressoConstantPool, returning an
 * EspressoResolvedJavaMethod. invoke reads the receiver, a pool index, an opcode and the accessing
 * method from the boxed arguments and forwards them, plus the context, to the static
 * lookupResolvedMethod of the target class.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupResolvedMethod__LIIL
        extends JavaSubstitution {
    /**
     * Here the accessing method is the fourth parameter, after both ints, so invoke reads it from
     * args[3].
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("lookupResolvedMethod",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantPool;",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I", "I",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupResolvedMethod__LIIL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupResolvedMethod__LIIL() {
        super(FACTORY);
    }

    /**
     * Produces another instance through FACTORY; nothing is copied from this one, since this class
     * declares no instance fields of its own.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        int index = (Integer) args[1];
        int opcode = (Integer) args[2];
        // Like the receiver, the accessing method arrives as a StaticObject rather than a host
        // method object.
        StaticObject accessingMethod = (StaticObject) args[3];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool.lookupResolvedMethod(self, index, opcode,
                accessingMethod, context);
    }
}
