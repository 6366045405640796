/*
 * Routes a guest call taking the receiver and an int, and returning a boolean, to the static
 * isGCSelected helper. The Factory takes its method names and holder class names from the shared
 * WhiteBox name provider. invoke reads the receiver and the int in descriptor order, then passes
 * them with the context's Meta, the language and the context.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@SuppressWarnings("unused")
public final class Target_jdk_test_whitebox_WhiteBox_isGCSelected__LI extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("isGCSelected",
                "Target_jdk_test_whitebox_WhiteBox",
                "Z",
                new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                    "I",
                },
                true);
        }

        @Override
        public String[] getMethodNames() {
            // The provider expands this base name into the names the binding answers to.
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames(
               "isGCSelected");
        }

        @Override
        public String[] substitutionClassNames() {
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames();
        }

        @Override
        public JavaSubstitution create() {
            return new Target_jdk_test_whitebox_WhiteBox_isGCSelected__LI();
        }
    }

    private Target_jdk_test_whitebox_WhiteBox_isGCSelected__LI() {
    }

    @Override
    public JavaSubstitution split() {
        return (new Target_jdk_test_whitebox_WhiteBox_isGCSelected__LI.Factory()).create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // The second descriptor is I, so the value arrives boxed as an Integer and is unboxed by
        // the cast; any other boxed type makes the cast throw ClassCastException.
        int name = (int) args[1];
        EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.isGCSelected(
            self,
            name,
            context.getMeta(),
            this.getLanguage(),
            context);
    }
}
