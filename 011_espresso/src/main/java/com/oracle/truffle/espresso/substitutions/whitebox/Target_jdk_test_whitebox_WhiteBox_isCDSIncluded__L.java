/*
 * Answers the WhiteBox query isCDSIncluded by calling
 * Target_jdk_test_whitebox_WhiteBox.isCDSIncluded. FACTORY holds the name lookup, the boolean
 * return descriptor and the single StaticObject parameter. invoke casts args[0] and forwards it
 * with Meta and the language.
 */
package com.oracle.truffle.espresso.substitutions.whitebox;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_test_whitebox_WhiteBox_isCDSIncluded__L extends JavaSubstitution {

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Method names come from WhiteBoxNameProvider under the key isCDSIncluded, and the descriptor
     * Z declares a boolean result.
     */
    private static final JavaSubstitution.Factory FACTORY =
                    new JavaSubstitution.Factory(Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames("isCDSIncluded"),
                                    Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames(),
                                    "Z",
                                    new String[]{
                                                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                    },
                                    true,
                                    LanguageFilter.AlwaysValid.INSTANCE,
                                    (byte) 0,
                                    null,
                                    Target_jdk_test_whitebox_WhiteBox_isCDSIncluded__L::new);

    public Target_jdk_test_whitebox_WhiteBox_isCDSIncluded__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // split asks the shared factory for another instance.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] must be a StaticObject; a null element passes the cast and reaches the host
        // method as null.
        StaticObject arg0 = (StaticObject) args[0];

        EspressoContext ctx = super.getContext();
        return Target_jdk_test_whitebox_WhiteBox.isCDSIncluded(arg0, ctx.getMeta(), super.getLanguage());
    }

}
