/*
 * Maps readStaticByteFieldValue of EspressoConstantReflectionProvider onto a static
 * implementation: FACTORY describes the method and is the source of instances, and invoke forwards
 * the receiver and field together with the current context.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticByteFieldValue__LL
        extends JavaSubstitution {
    /**
     * B denotes byte; the two parameter descriptors give a StaticObject receiver and an
     * EspressoResolvedJavaField.
     */
    private static final Factory FACTORY = new Factory("readStaticByteFieldValue",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
            "B",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticByteFieldValue__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticByteFieldValue__LL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        // The shared factory supplies the instance, so split does not hand out this object.
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Both elements are cast to StaticObject, although the second is declared as
        // EspressoResolvedJavaField in the descriptor.
        StaticObject receiver = (StaticObject)args[0];
        StaticObject field = (StaticObject)args[1];
        EspressoContext c = getContext();
        // getContext is read on each call rather than stored, and passed as the final argument.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readStaticByteFieldValue(receiver, field, c);
    }
}
