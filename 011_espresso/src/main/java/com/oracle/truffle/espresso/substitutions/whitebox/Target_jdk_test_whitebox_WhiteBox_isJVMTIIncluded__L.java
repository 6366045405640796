/*
 * Routes a guest call to isJVMTIIncluded into the host method on
 * Target_jdk_test_whitebox_WhiteBox. The static Factory declares a "Z" return and one StaticObject
 * parameter, and creates instances from the constructor reference. invoke forwards the single
 * argument with Meta and the language.
 */
package com.oracle.truffle.espresso.substitutions.whitebox;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_test_whitebox_WhiteBox_isJVMTIIncluded__L extends JavaSubstitution {

    /**
     * The single parameter descriptor matches the one slot that invoke reads.
     */
    private static final Factory FACTORY = new Factory(Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames("isJVMTIIncluded"), Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames(), "Z",
                    new String[]{ "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;" }, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_test_whitebox_WhiteBox_isJVMTIIncluded__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_test_whitebox_WhiteBox_isJVMTIIncluded__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a new instance built by the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(final Object[] args) {
        final StaticObject arg0 = (StaticObject) args[0];
        // Read only to obtain Meta; the target receives no context argument.
        final EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.isJVMTIIncluded(arg0, context.getMeta(), getLanguage());
    }
}
