/*
 * Routes a guest call taking the receiver and a flag name, and returning a String, to the static
 * getStringVMFlag helper. The Factory defers to the shared WhiteBox name provider for its method
 * names and holder class names. invoke reads the two arguments in descriptor order and forwards
 * them with the context's Meta, the language and the context, and the helper's result is returned
 * as is.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@SuppressWarnings("unused")
public final class Target_jdk_test_whitebox_WhiteBox_getStringVMFlag__LL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("getStringVMFlag",
                "Target_jdk_test_whitebox_WhiteBox",
                "Ljava/lang/String;",
                new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                    "Ljava/lang/String;",
                },
                true);
        }

        @Override
        public String[] getMethodNames() {
            // Only the base name is given; the provider supplies every name the binding matches.
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames(
               "getStringVMFlag");
        }

        @Override
        public String[] substitutionClassNames() {
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames();
        }

        @Override
        public JavaSubstitution create() {
            return new Target_jdk_test_whitebox_WhiteBox_getStringVMFlag__LL();
        }
    }

    private Target_jdk_test_whitebox_WhiteBox_getStringVMFlag__LL() {
    }

    @Override
    public JavaSubstitution split() {
        return (new Target_jdk_test_whitebox_WhiteBox_getStringVMFlag__LL.Factory()).create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // The name stays a guest object: it is cast to StaticObject even though the descriptor
        // lists java/lang/String.
        StaticObject name = (StaticObject) args[1];
        EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.getStringVMFlag(
            self,
            name,
            context.getMeta(),
            this.getLanguage(),
            context);
    }
}
