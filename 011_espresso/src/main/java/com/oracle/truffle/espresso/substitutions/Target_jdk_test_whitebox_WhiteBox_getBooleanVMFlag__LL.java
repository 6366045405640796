/*
 * Routes a guest call taking the receiver and a flag name, and returning a boxed Boolean, to the
 * static getBooleanVMFlag helper. The Factory takes its method names and holder class names from
 * the shared WhiteBox name provider, and create and split each build a new instance. invoke reads
 * the receiver and the name in descriptor order and passes them on with the context's Meta, the
 * language and the context itself.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@SuppressWarnings("unused")
public final class Target_jdk_test_whitebox_WhiteBox_getBooleanVMFlag__LL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("getBooleanVMFlag",
                "Target_jdk_test_whitebox_WhiteBox",
                "Ljava/lang/Boolean;",
                new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                    "Ljava/lang/String;",
                },
                true);
        }

        @Override
        public String[] getMethodNames() {
            // Only the base name is passed; the provider returns the full set of names this
            // binding matches.
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames(
               "getBooleanVMFlag");
        }

        @Override
        public String[] substitutionClassNames() {
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames();
        }

        @Override
        public JavaSubstitution create() {
            return new Target_jdk_test_whitebox_WhiteBox_getBooleanVMFlag__LL();
        }
    }

    private Target_jdk_test_whitebox_WhiteBox_getBooleanVMFlag__LL() {
    }

    @Override
    public JavaSubstitution split() {
        return (new Target_jdk_test_whitebox_WhiteBox_getBooleanVMFlag__LL.Factory()).create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // The descriptor lists java/lang/String, but the value arrives as a guest object, so it is
        // cast to StaticObject and handed on unconverted.
        StaticObject name = (StaticObject) args[1];
        EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.getBooleanVMFlag(
            self,
            name,
            context.getMeta(),
            this.getLanguage(),
            context);
    }
}
