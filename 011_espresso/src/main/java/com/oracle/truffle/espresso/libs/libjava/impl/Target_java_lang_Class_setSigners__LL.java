/*
 * Forwards Class.setSigners, which takes the Class and an Object array and returns void, to
 * Target_java_lang_Class.setSigners. invoke reads both values by position from args and passes
 * them with the current context. It returns StaticObject.NULL because the method has no result,
 * and getSigners reads through the same delegate class.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_setSigners__LL extends JavaSubstitution {

    /**
     * The parameter order, Class then Object array, fixes the positions invoke reads: args[0] is
     * the class and args[1] is the signers.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(
                    "setSigners",
                    "Ljava/lang/Class;",
                    "V",
                    new String[]{"Ljava/lang/Class;", "[Ljava/lang/Object;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Class_setSigners__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Class_setSigners__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject clazz = (StaticObject) args[0];
        // Both casts run before delegation, so a wrong element type fails here before setSigners
        // is reached.
        StaticObject signers = (StaticObject) args[1];
        final EspressoContext ctx = getContext();
        Target_java_lang_Class.setSigners(clazz, signers, ctx);
        return StaticObject.NULL;
    }
}
