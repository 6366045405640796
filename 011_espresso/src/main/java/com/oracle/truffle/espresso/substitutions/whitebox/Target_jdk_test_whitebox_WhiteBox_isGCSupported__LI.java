/*
 * Routes a guest call to isGCSupported into the host method of the same name on
 * Target_jdk_test_whitebox_WhiteBox. The static Factory holds the name lookup, the "Z" return
 * descriptor and a StaticObject plus int signature, and creates instances via the constructor
 * reference. invoke unpacks both arguments and forwards them, in order, with Meta, the language
 * and the context.
 */
package com.oracle.truffle.espresso.substitutions.whitebox;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_test_whitebox_WhiteBox_isGCSupported__LI extends JavaSubstitution {

    /**
     * Parameter descriptors appear in the same order that invoke indexes the argument array.
     */
    private static final Factory FACTORY = new Factory(Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames("isGCSupported"), Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames(), "Z",
                    new String[]{ "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I" }, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_test_whitebox_WhiteBox_isGCSupported__LI::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_test_whitebox_WhiteBox_isGCSupported__LI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each call yields a separate instance from the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(final Object[] args) {
        final StaticObject arg0 = (StaticObject) args[0];
        // The Integer cast and unboxing fail with an exception when slot 1 is null or holds
        // another boxed type.
        final int arg1 = (Integer) args[1];
        final EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.isGCSupported(arg0, arg1, context.getMeta(), getLanguage(), context);
    }
}
