/*
 * Forwards readInstanceObjectFieldValue on EspressoConstantReflectionProvider to a static method
 * in its Target class. The static FACTORY supplies the name, descriptors and constructor; invoke
 * casts the arguments, fetches the context and returns whatever the target returns.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceObjectFieldValue__LLL
        extends JavaSubstitution {
    /**
     * Unlike the primitive readers, the return descriptor here is Ljava/lang/Object;, an object
     * reference rather than a primitive.
     */
    private static final Factory FACTORY = new Factory("readInstanceObjectFieldValue",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
            "Ljava/lang/Object;",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
            "Ljava/lang/Object;"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceObjectFieldValue__LLL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Every instance passes the same FACTORY up, so all share one descriptor set.
     */
    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceObjectFieldValue__LLL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Three elements are read, so args shorter than three throws
        // ArrayIndexOutOfBoundsException and a non-null element of another type throws
        // ClassCastException.
        StaticObject receiver = (StaticObject)args[0];
        StaticObject field = (StaticObject)args[1];
        StaticObject value = (StaticObject)args[2];
        EspressoContext c = getContext();
        // The context comes last in the call, after receiver, field and value.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readInstanceObjectFieldValue(receiver, field, value, c);
    }
}
