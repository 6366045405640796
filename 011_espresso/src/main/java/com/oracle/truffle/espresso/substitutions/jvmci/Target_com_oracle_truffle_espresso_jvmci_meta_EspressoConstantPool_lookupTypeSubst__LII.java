/*
 * Handles guest calls to EspressoConstantPool's type lookup that take an index and an opcode:
 * invoke unboxes those two ints along with the receiver, then returns the JavaType produced by the
 * static lookupTypeSubst of the target class, which also gets the context.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Registration goes through getFactory, the method this getter string names.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupTypeSubst__LII
        extends JavaSubstitution {
    // Substitutes the guest method "lookupType"; the host implementation is lookupTypeSubst.
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("lookupType",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantPool;", "Ljdk/vm/ci/meta/JavaType;",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I", "I"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupTypeSubst__LII::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupTypeSubst__LII() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        int index = (Integer) args[1];
        int opcode = (Integer) args[2];
        EspressoContext context = getContext();
        // The result is returned as Object with no cast; its type is fixed by the target method,
        // not here.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool.lookupTypeSubst(self, index, opcode,
                context);
    }
}
