/*
 * Forwards notifyAll on an object to Target_java_lang_Object.notifyAll together with the context's
 * Meta and this substitution. It returns StaticObject.NULL because the call is void.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Object_notifyAll__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // This binding overrides neither inlineInBytecode nor invokeInlined, only invoke.
            super("notifyAll", "Target_java_lang_Object", "V", new String[]{
                            "Ljava/lang/Object;"
            }, true);
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Object_notifyAll__L();
        }
    }

    private Target_java_lang_Object_notifyAll__L() {
    }

    @Override
    public JavaSubstitution split() {
        // Each split gets a new instance from a fresh Factory.
        return new Target_java_lang_Object_notifyAll__L.Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // The context is looked up on every call, not stored.
        EspressoContext context = getContext();
        Target_java_lang_Object.notifyAll(arg0, context.getMeta(), this);
        return StaticObject.NULL;
    }
}
