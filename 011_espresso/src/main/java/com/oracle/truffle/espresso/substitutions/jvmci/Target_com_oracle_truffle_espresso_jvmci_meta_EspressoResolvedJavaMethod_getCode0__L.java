/*
 * Describes, by name and JVM type descriptors, a substitution for getCode0 of
 * EspressoResolvedJavaMethod, where [B means a byte array result. Each call is routed to the
 * static getCode0 on Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod. The
 * @Collect annotation reaches the single FACTORY through getFactory.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getCode0__L extends JavaSubstitution {

    /**
     * One descriptor shared by every instance. The parameter list names only the receiver, not the
     * EspressoContext that invoke appends.
     */
    private static final Factory FACTORY = new Factory("getCode0",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    "[B", new String[]{
                            "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"
                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getCode0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getCode0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Slot 0 holds the receiver. A value that is not a StaticObject throws ClassCastException,
        // and an empty array throws ArrayIndexOutOfBoundsException.
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The context goes last, after the receiver, to match the target method's parameter order.
        Object result = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.getCode0(arg0, context);
        return result;
    }
}
