/*
 * Implements the WhiteBox method getStringVMFlag by delegating to
 * Target_jdk_test_whitebox_WhiteBox.getStringVMFlag. The static FACTORY records the lookup names
 * and the String-returning, two-parameter signature. invoke casts both arguments and calls the
 * host method with Meta, language and context.
 */
package com.oracle.truffle.espresso.substitutions.whitebox;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_test_whitebox_WhiteBox_getStringVMFlag__LL extends JavaSubstitution {

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * The same descriptor string serves for the return type and for the second parameter,
     * java.lang.String.
     */
    private static final JavaSubstitution.Factory FACTORY =
                    new JavaSubstitution.Factory(Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames("getStringVMFlag"),
                                    Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames(),
                                    "Ljava/lang/String;",
                                    new String[]{
                                                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                                    "Ljava/lang/String;",
                                    },
                                    true,
                                    LanguageFilter.AlwaysValid.INSTANCE,
                                    (byte) 0,
                                    null,
                                    Target_jdk_test_whitebox_WhiteBox_getStringVMFlag__LL::new);

    public Target_jdk_test_whitebox_WhiteBox_getStringVMFlag__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // split does not return this; it hands back whatever FACTORY.create produces.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Arguments are taken by position: index 0 and index 1 must both be StaticObject values,
        // matching the two parameter descriptors in FACTORY.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];

        EspressoContext ctx = super.getContext();
        return Target_jdk_test_whitebox_WhiteBox.getStringVMFlag(arg0, arg1, ctx.getMeta(), super.getLanguage(), ctx);
    }

}
