/*
 * Unpacks guest arguments for Throwable.fillInStackTrace and calls
 * Target_java_lang_Throwable.fillInStackTrace with them and the current context. The call's result
 * is returned as is. This adapter is the only one here whose FACTORY marks a receiver, so the
 * Throwable itself is the first array entry.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Throwable_fillInStackTrace__LI extends JavaSubstitution {
    public Target_java_lang_Throwable_fillInStackTrace__LI() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        // Primitive arguments arrive boxed; this cast unboxes an Integer and fails on any other
        // type.
        int dummy = (int) arguments[1];
        EspressoContext context = getContext();
        return Target_java_lang_Throwable.fillInStackTrace(self, dummy, context);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * The receiver flag is true and the Throwable descriptor heads the parameter list. With this
     * layout, arguments[0] is the receiver and arguments[1] is the int.
     */
    private static final Factory FACTORY = new Factory("fillInStackTrace", "Ljava/lang/Throwable;", "Ljava/lang/Throwable;", new String[]{"Ljava/lang/Throwable;", "I"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_Throwable_fillInStackTrace__LI::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
