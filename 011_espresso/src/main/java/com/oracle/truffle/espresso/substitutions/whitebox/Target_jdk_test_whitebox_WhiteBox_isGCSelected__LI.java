/*
 * Routes a guest call to isGCSelected into the host method of the same name on
 * Target_jdk_test_whitebox_WhiteBox. One static Factory records the method names, the boolean
 * return descriptor "Z" and the two parameter descriptors, and builds instances through the
 * constructor reference. invoke reads the argument array in that order and forwards it with the
 * current context's Meta, the language and the context itself.
 */
package com.oracle.truffle.espresso.substitutions.whitebox;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_test_whitebox_WhiteBox_isGCSelected__LI extends JavaSubstitution {

    /**
     * The descriptor array must list parameters in the order invoke reads them: slot 0 as a
     * StaticObject, slot 1 as the int "I".
     */
    private static final Factory FACTORY = new Factory(Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames("isGCSelected"), Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames(), "Z",
                    new String[]{ "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I" }, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_test_whitebox_WhiteBox_isGCSelected__LI::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_test_whitebox_WhiteBox_isGCSelected__LI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Asks the shared factory for a new substitution rather than handing back this instance.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(final Object[] args) {
        final StaticObject arg0 = (StaticObject) args[0];
        // Unboxing throws NullPointerException if the slot holds null, and the cast throws
        // ClassCastException for any boxed type other than Integer.
        final int arg1 = (Integer) args[1];
        final EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.isGCSelected(arg0, arg1, context.getMeta(), getLanguage(), context);
    }
}
