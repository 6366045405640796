/*
 * Forwards a void call to Target_java_lang_Module.addExports0 that takes a module, a package name
 * string and a second module, adding the context's Meta and this substitution as the last two
 * arguments.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Module_addExports0__LLL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // Descriptors use JVM form, so V marks a void return and each L...; entry is an object
            // parameter, listed in call order.
            super("addExports0", "Target_java_lang_Module", "V", new String[]{"Ljava/lang/Module;",
                            "Ljava/lang/String;", "Ljava/lang/Module;"}, false);
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Module_addExports0__LLL();
        }
    }

    private Target_java_lang_Module_addExports0__LLL() {
    }

    @Override
    public JavaSubstitution split() {
        return new Target_java_lang_Module_addExports0__LLL.Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        StaticObject arg2 = (StaticObject) args[2];
        EspressoContext context = getContext();
        Target_java_lang_Module.addExports0(arg0, arg1, arg2, context.getMeta(), this);
        // With a void target, the boxed result is always StaticObject.NULL.
        return StaticObject.NULL;
    }
}
