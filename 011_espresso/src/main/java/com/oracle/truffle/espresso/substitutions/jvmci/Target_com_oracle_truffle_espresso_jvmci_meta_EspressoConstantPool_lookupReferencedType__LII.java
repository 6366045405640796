/*
 * Substitutes the guest method lookupReferencedType of EspressoConstantPool: invoke takes the
 * receiver, a pool index and an opcode out of the boxed arguments and returns the JavaType answer
 * of the static lookupReferencedType in the target class, which also receives the context.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupReferencedType__LII
        extends JavaSubstitution {
    /**
     * The two int descriptors map to index at args[1] and opcode at args[2]; swapping them here
     * without changing invoke would mix the two up.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("lookupReferencedType",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantPool;", "Ljdk/vm/ci/meta/JavaType;",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I", "I"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupReferencedType__LII::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupReferencedType__LII() {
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
        // The opcode is forwarded as a plain int; this class does not check it against any set of
        // valid values.
        int opcode = (Integer) args[2];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool.lookupReferencedType(self, index, opcode,
                context);
    }
}
