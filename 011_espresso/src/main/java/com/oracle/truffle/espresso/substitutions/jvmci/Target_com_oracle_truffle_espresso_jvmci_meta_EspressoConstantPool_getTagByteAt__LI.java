/*
 * Exposes EspressoConstantPool.getTagByteAt as a Java substitution. invoke unboxes the constant
 * pool index, gets the current context and returns the static implementation's byte result, boxed
 * as Object.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_getTagByteAt__LI extends JavaSubstitution {

    /**
     * Parameters are the receiver and an int index. The return descriptor B is a byte.
     */
    private static final Factory FACTORY = new Factory("getTagByteAt", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantPool;", "B", new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_getTagByteAt__LI::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_getTagByteAt__LI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // There is no node state, so the new instance is interchangeable with this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject self = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) args[0];
        // Unboxed through Integer, so args[1] must be a non-null Integer.
        int cpi = (int) (Integer) args[1];
        EspressoContext context = getContext();
        // The byte result is autoboxed to satisfy invoke's Object return type.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool.getTagByteAt(self, cpi, context);
    }
}
