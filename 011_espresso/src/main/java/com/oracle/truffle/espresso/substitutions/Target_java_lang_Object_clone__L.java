/*
 * Forwards clone of an object to Target_java_lang_Object.clone, supplying the language, the
 * context's Meta and this substitution. It returns whatever object the target produces.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Object_clone__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // Unlike the void bindings, the return descriptor is Ljava/lang/Object;, so invoke
            // passes the target's result through instead of StaticObject.NULL.
            super("clone", "Target_java_lang_Object", "Ljava/lang/Object;", new String[]{
                            "Ljava/lang/Object;"
            }, true);
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Object_clone__L();
        }
    }

    private Target_java_lang_Object_clone__L() {
    }

    @Override
    public JavaSubstitution split() {
        return new Target_java_lang_Object_clone__L.Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // The context is fetched on every call, not stored.
        EspressoContext context = getContext();
        return Target_java_lang_Object.clone(arg0, getLanguage(), context.getMeta(), this);
    }
}
