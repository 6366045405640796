/*
 * Forwards a five-argument void call to Target_java_lang_Module.defineModule0, taking a module, a
 * boolean, two strings and an object array. The language, the context's Meta and this substitution
 * follow as extra arguments.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Module_defineModule0__LZLLL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // Z is the JVM descriptor for boolean and [Ljava/lang/Object; for an Object array, so
            // args[1] arrives boxed as a Boolean and the other four arrive as StaticObject
            // references.
            super("defineModule0", "Target_java_lang_Module", "V", new String[]{"Ljava/lang/Module;",
                            "Z", "Ljava/lang/String;", "Ljava/lang/String;", "[Ljava/lang/Object;"},
                            false);
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Module_defineModule0__LZLLL();
        }
    }

    private Target_java_lang_Module_defineModule0__LZLLL() {
    }

    @Override
    public JavaSubstitution split() {
        return new Target_java_lang_Module_defineModule0__LZLLL.Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        boolean arg1 = (boolean) args[1];
        StaticObject arg2 = (StaticObject) args[2];
        StaticObject arg3 = (StaticObject) args[3];
        StaticObject arg4 = (StaticObject) args[4];
        // The context is read on each call rather than cached in a field.
        EspressoContext context = getContext();
        Target_java_lang_Module.defineModule0(arg0, arg1, arg2, arg3, arg4, getLanguage(),
                        context.getMeta(), this);
        // The target is void, so the boxed result is always StaticObject.NULL.
        return StaticObject.NULL;
    }
}
