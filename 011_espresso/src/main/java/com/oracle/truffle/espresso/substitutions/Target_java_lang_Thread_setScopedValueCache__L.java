/*
 * Forwards a single Object-array argument, with the current context, to
 * Target_java_lang_Thread.setScopedValueCache. It is the setter that pairs with the
 * scopedValueCache substitution and shares its Java 20-or-later filter. The Factory describes the
 * single array parameter and the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_setScopedValueCache__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("setScopedValueCache", "Target_java_lang_Thread", "V",
                            new String[]{"[Ljava/lang/Object;"}, false);
        }

        @Override
        public final boolean isValidFor(JavaVersion version) {
            return VersionFilter.Java20OrLater.INSTANCE.isValidFor(version);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_setScopedValueCache__L();
        }
    }

    private Target_java_lang_Thread_setScopedValueCache__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            // No element or null check happens here; whatever reference arrives, including a null
            // static object, reaches the handler unchanged.
            StaticObject cacheMaybe = (StaticObject) args[0];
            EspressoContext context = getContext();
            Target_java_lang_Thread.setScopedValueCache(cacheMaybe, context);
            return StaticObject.NULL;
        }
    }
}
