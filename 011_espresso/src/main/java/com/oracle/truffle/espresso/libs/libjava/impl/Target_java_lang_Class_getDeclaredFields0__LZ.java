/*
 * Routes calls to java.lang.Class.getDeclaredFields0 to Target_java_lang_Class.getDeclaredFields0.
 * The static FACTORY describes a method with a Class and a boolean parameter that returns a Field
 * array, and getFactory gives it to LibJava through @Collect. invoke unpacks both arguments from
 * the array and forwards them with the EspressoContext.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_getDeclaredFields0__LZ extends JavaSubstitution {

    /**
     * The parameter descriptors Class then Z fix the layout of args in invoke: the Class object
     * first, the boolean second.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "getDeclaredFields0",
                    "Ljava/lang/Class;",
                    "[Ljava/lang/reflect/Field;",
                    new String[]{"Ljava/lang/Class;", "Z"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_getDeclaredFields0__LZ::new);


    public static final Factory getFactory() {
        return FACTORY;
    }
    public Target_java_lang_Class_getDeclaredFields0__LZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(
                    Object[] args
    ) {
        StaticObject clazz = (StaticObject) args[0];
        // The boolean arrives boxed in the Object array; unboxing a null throws
        // NullPointerException and a non-Boolean throws ClassCastException.
        boolean publicOnly = (boolean) args[1];
        EspressoContext context = this.getContext();

        return Target_java_lang_Class.getDeclaredFields0(clazz ,publicOnly,  context);
    }
}
