/*
 * Routes a guest call that takes only the receiver and returns a boolean to the static
 * canWriteJavaHeapArchive helper. The Factory declares the descriptors and asks the shared
 * WhiteBox name provider for both the method names and the holder class names it binds to. invoke
 * reads the receiver from the first argument slot and adds the context's Meta and the language
 * before delegating.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@SuppressWarnings("unused")
public final class Target_jdk_test_whitebox_WhiteBox_canWriteJavaHeapArchive__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("canWriteJavaHeapArchive",
                "Target_jdk_test_whitebox_WhiteBox",
                "Z",
                new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                },
                true);
        }

        @Override
        public String[] getMethodNames() {
            // The provider is given only this base name and decides which name or names the
            // binding answers to.
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.getMethodNames(
               "canWriteJavaHeapArchive");
        }

        @Override
        public String[] substitutionClassNames() {
            return Target_jdk_test_whitebox_WhiteBox.WhiteBoxNameProvider.INSTANCE.substitutionClassNames();
        }

        @Override
        public JavaSubstitution create() {
            return new Target_jdk_test_whitebox_WhiteBox_canWriteJavaHeapArchive__L();
        }
    }

    private Target_jdk_test_whitebox_WhiteBox_canWriteJavaHeapArchive__L() {
    }

    @Override
    public JavaSubstitution split() {
        // A fresh instance comes from a new Factory, the same path create uses, so a split copy
        // holds nothing of this one.
        return (new Target_jdk_test_whitebox_WhiteBox_canWriteJavaHeapArchive__L.Factory()).create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        EspressoContext context = getContext();
        return Target_jdk_test_whitebox_WhiteBox.canWriteJavaHeapArchive(
            self,
            context.getMeta(),
            this.getLanguage());
    }
}
