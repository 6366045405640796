/*
 * Forwards Class.getRecordComponents0 to Target_java_lang_Class.getRecordComponents0. The factory
 * describes a method on Class that takes one Class and returns an array of RecordComponent. invoke
 * reads that Class from args[0], adds the current EspressoContext and returns the delegate's
 * result without inspecting it.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_getRecordComponents0__L extends JavaSubstitution {

    /**
     * The return descriptor "[Ljava/lang/reflect/RecordComponent;" is an array type, and invoke
     * passes the delegate's array straight through without checking its contents.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(
                    "getRecordComponents0",
                    "Ljava/lang/Class;",
                    "[Ljava/lang/reflect/RecordComponent;",
                    new String[]{"Ljava/lang/Class;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_getRecordComponents0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Class_getRecordComponents0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject clazz = (StaticObject) args[0];
        final EspressoContext ctx = getContext();
        return Target_java_lang_Class.getRecordComponents0(clazz, ctx);
    }
}
