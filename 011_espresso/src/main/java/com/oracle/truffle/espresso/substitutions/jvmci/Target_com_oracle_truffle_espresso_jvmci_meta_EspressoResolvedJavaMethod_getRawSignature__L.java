/*
 * Routes getRawSignature of EspressoResolvedJavaMethod, declared to return java.lang.String, to
 * the static getRawSignature on
 * Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod. The class holds no
 * per-instance state. Its FACTORY carries the name and descriptors, and invoke adds the current
 * context before calling the target.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getRawSignature__L extends JavaSubstitution {

    /**
     * The name string must match the declared method exactly. The constructor reference at the end
     * is the one this factory receives.
     */
    private static final Factory FACTORY = new Factory("getRawSignature",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    "Ljava/lang/String;", new String[]{
                            "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"
                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getRawSignature__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getRawSignature__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // An empty args array throws ArrayIndexOutOfBoundsException. A wrong element type throws
        // ClassCastException.
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The context goes last, after the receiver, to match the target's parameter order.
        Object result = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.getRawSignature(arg0, context);
        return result;
    }
}
