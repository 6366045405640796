/*
 * Binds the guest method Class.forName0(String, boolean, ClassLoader, Class), which returns a
 * Class, to the host implementation. FACTORY carries the guest signature, and getFactory exposes
 * it for the @Collect registration against LibJava. split creates a fresh instance through the
 * factory, and invoke unboxes the four arguments and forwards them with the current context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_forName0__LZLL extends JavaSubstitution {

    /**
     * Factory for Class.forName0. Its first parameter descriptor names java/lang/String, and invoke
     * casts args[0] to StaticObject.
     * The descriptor order (name, initialize, loader, caller) fixes the args indices used in
     * invoke.
     */
    private static final Factory FACTORY = new Factory(
                    "forName0",
                    "Ljava/lang/Class;",
                    "Ljava/lang/Class;",
                    new String[]{
                                    "Ljava/lang/String;",
                                    "Z",
                                    "Ljava/lang/ClassLoader;",
                                    "Ljava/lang/Class;"
                    },
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_forName0__LZLL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Class_forName0__LZLL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject name = (StaticObject) args[0];
        // initialize is the only primitive argument; its (boolean) cast unboxes a Boolean and
        // throws ClassCastException for any other boxed type.
        boolean initialize = (boolean) args[1];
        StaticObject loader = (StaticObject) args[2];
        // loader and caller are guest objects of different guest types, but both are cast to
        // StaticObject, so the casts cannot catch a swap; only the descriptor order keeps them
        // apart.
        StaticObject caller = (StaticObject) args[3];
        EspressoContext context = getContext();

        // The context is passed last, after the four guest arguments, and no TruffleIO or language
        // is forwarded.
        return Target_java_lang_Class.forName0(name, initialize, loader, caller, context);
    }
}
