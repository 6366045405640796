/*
 * Binds the guest method ClassLoader.defineClass0, which takes ten arguments and returns a Class,
 * to the host implementation. FACTORY lists the ten parameter descriptors. invoke reads args[0] to
 * args[9] in exactly that order and unboxes the int and boolean slots. It then forwards all ten
 * values with the context and the language, and it is the only binding in this set that also
 * passes getLanguage().
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_ClassLoader_defineClass0__LLLLIILZIL extends JavaSubstitution {

    /**
     * The descriptor order fixes the args index of each value in invoke: loader 0, lookup 1, name
     * 2, the [B byte array 3, offset 4, length 5, protection domain 6, initialize 7, flags 8,
     * class data 9.
     */
    private static final Factory FACTORY = new Factory(
                    "defineClass0",
                    "Ljava/lang/ClassLoader;",
                    "Ljava/lang/Class;",
                    new String[]{
                                    "Ljava/lang/ClassLoader;",
                                    "Ljava/lang/Class;",
                                    "Ljava/lang/String;",
                                    "[B",
                                    "I",
                                    "I",
                                    "Ljava/security/ProtectionDomain;",
                                    "Z",
                                    "I",
                                    "Ljava/lang/Object;"
                    },
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_ClassLoader_defineClass0__LLLLIILZIL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_ClassLoader_defineClass0__LLLLIILZIL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject loader = (StaticObject) args[0];
        StaticObject lookup = (StaticObject) args[1];
        StaticObject name = (StaticObject) args[2];
        StaticObject data = (StaticObject) args[3];
        // offset, length and flags arrive as boxed ints and are passed on as plain int values,
        // together with the data array they go with.
        int offset = (int) args[4];
        int length = (int) args[5];
        StaticObject protectionDomain = (StaticObject) args[6];
        // initialize is the only boolean slot; its cast needs a Boolean in args[7] and throws
        // ClassCastException for any other boxed type.
        boolean initialize = (boolean) args[7];
        int flags = (int) args[8];
        StaticObject classData = (StaticObject) args[9];

        EspressoContext context = getContext();

        return Target_java_lang_ClassLoader.defineClass0(loader, lookup, name, data, offset, length, protectionDomain, initialize, flags, classData, context, getLanguage());
    }
}
