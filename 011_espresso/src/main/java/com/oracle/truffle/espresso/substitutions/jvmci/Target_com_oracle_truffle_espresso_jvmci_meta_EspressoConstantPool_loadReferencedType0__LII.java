/*
 * Exposes EspressoConstantPool.loadReferencedType0 as a Java substitution. invoke unboxes the
 * constant pool index and opcode, adds the current context and returns the static implementation's
 * boolean result, boxed as Object.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_loadReferencedType0__LII extends JavaSubstitution {

    /**
     * Parameters are the receiver and two ints, matching args[0..2]. The return descriptor Z is a
     * boolean.
     */
    private static final Factory FACTORY = new Factory("loadReferencedType0", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantPool;", "Z", new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I", "I"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_loadReferencedType0__LII::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_loadReferencedType0__LII() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // There is no cached state, so a fresh instance from FACTORY is equivalent.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject self = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) args[0];
        // Both ints are unboxed through Integer, so a null or non-Integer element throws before
        // the call.
        int cpi = (int) (Integer) args[1];
        int opcode = (int) (Integer) args[2];
        EspressoContext context = getContext();
        // The order of arguments is receiver, index, opcode, then context.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool.loadReferencedType0(self, cpi, opcode, context);
    }
}
