/*
 * Routes a guest call to registerNatives into the host static method on
 * Target_jdk_test_whitebox_WhiteBox. The Factory declares a void "V" return and an empty parameter
 * list. As a result, invoke ignores its argument array entirely.
 */
package com.oracle.truffle.espresso.substitutions.whitebox;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_test_whitebox_WhiteBox_registerNatives__ extends JavaSubstitution {

    /**
     * The empty descriptor array means the guest method takes no arguments.
     */
    private static final Factory FACTORY = new Factory(Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames("registerNatives"), Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames(), "V",
                    new String[0], false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_test_whitebox_WhiteBox_registerNatives__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_test_whitebox_WhiteBox_registerNatives__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Supplies a new instance from the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(final Object[] args) {
        // The argument array is not read, because the descriptor declares no parameters.
        Target_jdk_test_whitebox_WhiteBox.registerNatives();
        // The method has a void descriptor, so there is nothing to return. invoke still must
        // return an Object and gives back StaticObject.NULL.
        return StaticObject.NULL;
    }
}
