/*
 * Routes guest calls to EspressoConstantPool.lookupConstant into the host: invoke unpacks a
 * receiver, an int index and a boolean flag from the boxed argument array and returns whatever the
 * static lookupConstant of the target class yields for them, typed as Object to match the guest
 * descriptor.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * The getter attribute names getFactory below; renaming that method means changing this string
 * too.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupConstant__LIZ
        extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("lookupConstant",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantPool;", "Ljava/lang/Object;",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I", "Z"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupConstant__LIZ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupConstant__LIZ() {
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
        // The third element is a Boolean, matching the Z descriptor; it is unboxed and passed on
        // as eagerResolve without further checks.
        boolean eagerResolve = (Boolean) args[2];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool.lookupConstant(self, index, eagerResolve,
                context);
    }
}
