/*
 * Handles setNativeName of java.lang.Thread by forwarding the thread and its name string to
 * Target_java_lang_Thread.setNativeName. Alongside them it passes the Meta taken from the current
 * context. The single static factory registers the signature with a filter that accepts every
 * context, and split makes new instances from it. The void result is returned as
 * StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_setNativeName__LL extends JavaSubstitution {
    /**
     * The descriptor lists the Thread followed by a String, and the flag is true, as for the other
     * entries whose first parameter is the Thread.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setNativeName", "Ljava/lang/Thread;", "V",
                    new String[]{"Ljava/lang/Thread;", "Ljava/lang/String;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_setNativeName__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_setNativeName__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // The name stays a guest StaticObject; converting it to a host string is left to the
        // delegate.
        StaticObject name = (StaticObject) args[1];
        EspressoContext context = getContext();
        // The delegate takes only the Meta, so it is pulled from the context here instead of
        // passing the whole context.
        Target_java_lang_Thread.setNativeName(self, name, context.getMeta());
        return StaticObject.NULL;
    }
}
