/*
 * Routes a guest call that takes only the receiver and returns a boolean to the static
 * isCDSIncluded helper. The Factory relies on the shared WhiteBox name provider for both its
 * method names and its holder class names. invoke reads the receiver, then forwards it with the
 * context's Meta and the language, and returns whatever the helper returns.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@SuppressWarnings("unused")
public final class Target_jdk_test_whitebox_WhiteBox_isCDSIncluded__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("isCDSIncluded",
                "Target_jdk_test_whitebox_WhiteBox",
                "Z",
                new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                },
                true);
        }

        @Override
        public String[] getMethodNames() {
            // The provider turns this base name into the set of names the binding answers to.
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames(
               "isCDSIncluded");
        }

        @Override
        public String[] substitutionClassNames() {
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames();
        }

        @Override
        public JavaSubstitution create() {
            return new Target_jdk_test_whitebox_WhiteBox_isCDSIncluded__L();
        }
    }

    private Target_jdk_test_whitebox_WhiteBox_isCDSIncluded__L() {
    }

    @Override
    public JavaSubstitution split() {
        return (new Target_jdk_test_whitebox_WhiteBox_isCDSIncluded__L.Factory()).create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // The context is needed only to obtain its Meta for the helper.
        EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.isCDSIncluded(
            self,
            context.getMeta(),
            this.getLanguage());
    }
}
