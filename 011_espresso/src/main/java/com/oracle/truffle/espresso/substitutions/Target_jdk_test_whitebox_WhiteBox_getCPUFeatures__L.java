/*
 * Routes a guest call that takes only the receiver and returns a String to the static
 * getCPUFeatures helper. The Factory gets its method names and holder class names from the shared
 * WhiteBox name provider rather than fixing them here. invoke reads the receiver from the first
 * slot and forwards it with the context's Meta, the language and the context, in the order the
 * helper expects.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@SuppressWarnings("unused")
public final class Target_jdk_test_whitebox_WhiteBox_getCPUFeatures__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The single parameter descriptor is the receiver type, which is why invoke reads the
            // receiver from args[0] and reads nothing else.
            super("getCPUFeatures",
                "Target_jdk_test_whitebox_WhiteBox",
                "Ljava/lang/String;",
                new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                },
                true);
        }

        @Override
        public String[] getMethodNames() {
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames(
               "getCPUFeatures");
        }

        @Override
        public String[] substitutionClassNames() {
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames();
        }

        @Override
        public JavaSubstitution create() {
            return new Target_jdk_test_whitebox_WhiteBox_getCPUFeatures__L();
        }
    }

    private Target_jdk_test_whitebox_WhiteBox_getCPUFeatures__L() {
    }

    @Override
    public JavaSubstitution split() {
        // split builds through a new Factory, so the copy is a separate instance created the same
        // way as create.
        return (new Target_jdk_test_whitebox_WhiteBox_getCPUFeatures__L.Factory()).create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.getCPUFeatures(
            self,
            context.getMeta(),
            this.getLanguage(),
            context);
    }
}
