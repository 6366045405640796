/*
 * Routes guest calls of the WhiteBox method getBooleanVMFlag to
 * Target_jdk_test_whitebox_WhiteBox.getBooleanVMFlag. FACTORY holds the lookup names and the
 * signature. invoke unpacks two StaticObject arguments and passes them on with the Meta, the
 * language and the EspressoContext itself.
 */
package com.oracle.truffle.espresso.substitutions.whitebox;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_test_whitebox_WhiteBox_getBooleanVMFlag__LL extends JavaSubstitution {

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Shared by all instances. The result descriptor is java.lang.Boolean, an object type, and the
     * parameter list pairs a StaticObject with a String descriptor.
     */
    private static final JavaSubstitution.Factory FACTORY =
                    new JavaSubstitution.Factory(Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames("getBooleanVMFlag"),
                                    Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames(),
                                    "Ljava/lang/Boolean;",
                                    new String[]{
                                                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                                    "Ljava/lang/String;",
                                    },
                                    true,
                                    LanguageFilter.AlwaysValid.INSTANCE,
                                    (byte) 0,
                                    null,
                                    Target_jdk_test_whitebox_WhiteBox_getBooleanVMFlag__LL::new);

    public Target_jdk_test_whitebox_WhiteBox_getBooleanVMFlag__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // The second slot is declared with a String descriptor but is read here as a StaticObject,
        // so args must hold a StaticObject at index 1 or the cast throws ClassCastException.
        StaticObject arg1 = (StaticObject) args[1];

        EspressoContext ctx = super.getContext();
        return Target_jdk_test_whitebox_WhiteBox.getBooleanVMFlag(arg0, arg1, ctx.getMeta(), super.getLanguage(), ctx);
    }

}
