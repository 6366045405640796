/*
 * Binds getName0 of EspressoResolvedJavaMethod, declared to return java.lang.String, to the static
 * getName0 on Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod. @Collect
 * finds FACTORY through getFactory. invoke unpacks the single receiver and forwards it along with
 * the EspressoContext.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getName0__L extends JavaSubstitution {

    /**
     * The parameter descriptors list one StaticObject receiver, which is why invoke reads exactly
     * one slot from args.
     */
    private static final Factory FACTORY = new Factory("getName0",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    "Ljava/lang/String;", new String[]{
                            "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"
                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getName0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getName0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        // The split copy is built by FACTORY rather than being this instance.
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The target's result is passed back as is, with no check or conversion.
        Object result = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.getName0(arg0, context);
        return result;
    }
}
