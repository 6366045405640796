/*
 * Routes getMirror0 of EspressoResolvedJavaMethod to the static getMirror0 on
 * Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod. The declared return
 * descriptor is a java.lang.reflect.Executable reference. FACTORY records the name and
 * descriptors, and invoke forwards the receiver together with the current context.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getMirror0__L extends JavaSubstitution {

    /**
     * The return descriptor is an object type, unlike the int-returning siblings. The value is
     * still returned as a plain Object with no cast.
     */
    private static final Factory FACTORY = new Factory("getMirror0",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    "Ljava/lang/reflect/Executable;", new String[]{
                            "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"
                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getMirror0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getMirror0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // The receiver must already be a StaticObject. The cast fails with ClassCastException
        // otherwise.
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The context comes after the receiver, matching the order the target method takes.
        Object result = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.getMirror0(arg0, context);
        return result;
    }
}
