/*
 * Routes a guest call to isJFRIncluded into the host method on Target_jdk_test_whitebox_WhiteBox.
 * The static Factory declares a "Z" return and one StaticObject parameter, and builds instances
 * through the constructor reference. invoke takes the single argument and passes it along with
 * Meta and the language.
 */
package com.oracle.truffle.espresso.substitutions.whitebox;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_test_whitebox_WhiteBox_isJFRIncluded__L extends JavaSubstitution {

    /**
     * One parameter descriptor, so invoke reads only slot 0 of the argument array.
     */
    private static final Factory FACTORY = new Factory(Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames("isJFRIncluded"), Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames(), "Z",
                    new String[]{ "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;" }, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_test_whitebox_WhiteBox_isJFRIncluded__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_test_whitebox_WhiteBox_isJFRIncluded__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Hands out a new instance from the shared factory instead of this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(final Object[] args) {
        final StaticObject arg0 = (StaticObject) args[0];
        // The context is fetched only to reach its Meta. Unlike the two-argument GC queries, the
        // context itself is not forwarded.
        final EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.isJFRIncluded(arg0, context.getMeta(), getLanguage());
    }
}
