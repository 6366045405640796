/*
 * Routes a guest call to isJVMCISupportedByGC into the host method on
 * Target_jdk_test_whitebox_WhiteBox. The static Factory declares a "Z" return and a single
 * StaticObject parameter and builds instances through the constructor reference. invoke passes
 * that one argument on with Meta and the language.
 */
package com.oracle.truffle.espresso.substitutions.whitebox;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_test_whitebox_WhiteBox_isJVMCISupportedByGC__L extends JavaSubstitution {

    /**
     * With one descriptor in the array, invoke reads only index 0.
     */
    private static final Factory FACTORY = new Factory(Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames("isJVMCISupportedByGC"), Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames(), "Z",
                    new String[]{ "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;" }, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_test_whitebox_WhiteBox_isJVMCISupportedByGC__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_test_whitebox_WhiteBox_isJVMCISupportedByGC__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Produces a fresh instance from the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(final Object[] args) {
        final StaticObject arg0 = (StaticObject) args[0];
        // Needed only for its Meta; the context itself is not passed to the target.
        final EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.isJVMCISupportedByGC(arg0, context.getMeta(), getLanguage());
    }
}
