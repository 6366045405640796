/*
 * Binds getFlags of EspressoResolvedJavaMethod, declared with an int result (descriptor I), to the
 * static getFlags on Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.
 * invoke unpacks the one receiver argument, fetches the context and forwards both in a single
 * call.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getFlags__L extends JavaSubstitution {

    /**
     * The descriptor array holds exactly one entry, so callers must pass an args array whose slot
     * 0 is the receiver.
     */
    private static final Factory FACTORY = new Factory("getFlags",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    "I", new String[]{
                            "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"
                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getFlags__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getFlags__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        // Returns FACTORY.create() rather than this, so the split copy comes from the same shared
        // descriptor.
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // A ClassCastException here means the caller passed a receiver that is not a StaticObject.
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = getContext();
        Object result = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.getFlags(arg0, context);
        return result;
    }
}
