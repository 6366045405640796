/*
 * Routes a guest call taking the receiver and a flag name, and returning a boxed Long, to the
 * static getIntxVMFlag helper. The Factory obtains the method names and holder class names from
 * the shared WhiteBox name provider. invoke takes the receiver and the name from the argument
 * array in descriptor order, then adds the context's Meta, the language and the context before
 * delegating.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@SuppressWarnings("unused")
public final class Target_jdk_test_whitebox_WhiteBox_getIntxVMFlag__LL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("getIntxVMFlag",
                "Target_jdk_test_whitebox_WhiteBox",
                "Ljava/lang/Long;",
                new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                    "Ljava/lang/String;",
                },
                true);
        }

        @Override
        public String[] getMethodNames() {
            // The provider expands this base name into the names the binding answers to.
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames(
               "getIntxVMFlag");
        }

        @Override
        public String[] substitutionClassNames() {
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames();
        }

        @Override
        public JavaSubstitution create() {
            return new Target_jdk_test_whitebox_WhiteBox_getIntxVMFlag__LL();
        }
    }

    private Target_jdk_test_whitebox_WhiteBox_getIntxVMFlag__LL() {
    }

    @Override
    public JavaSubstitution split() {
        return (new Target_jdk_test_whitebox_WhiteBox_getIntxVMFlag__LL.Factory()).create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // Although the descriptor says java/lang/String, the name is cast to StaticObject, so the
        // helper receives the guest string object, not a host String.
        StaticObject name = (StaticObject) args[1];
        EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.getIntxVMFlag(
            self,
            name,
            context.getMeta(),
            this.getLanguage(),
            context);
    }
}
