/*
 * Routes calls to java.lang.Class.getConstantPool to Target_java_lang_Class.getConstantPool. The
 * shared FACTORY describes the method and is returned by getFactory, the getter named in @Collect
 * for LibJava. invoke takes the Class argument from position 0 and passes it on with the
 * EspressoContext of this instance.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_getConstantPool__L extends JavaSubstitution {

    /**
     * The return descriptor names sun/reflect/ConstantPool, and the one parameter descriptor
     * matches the Class that invoke reads from args[0].
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "getConstantPool",
                    "Ljava/lang/Class;",
                    "Lsun/reflect/ConstantPool;",
                    new String[]{"Ljava/lang/Class;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_getConstantPool__L::new);


    public static final Factory getFactory() {
        return FACTORY;
    }
    public Target_java_lang_Class_getConstantPool__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns what FACTORY.create() builds rather than this instance, so split copies are
        // linked only through the static FACTORY.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(
                    Object[] args
    ) {
        StaticObject clazz = (StaticObject) args[0];
        EspressoContext context = this.getContext();

        return Target_java_lang_Class.getConstantPool(clazz , context);
    }
}
