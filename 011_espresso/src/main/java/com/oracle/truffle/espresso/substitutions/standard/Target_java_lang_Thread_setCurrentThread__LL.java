/*
 * Maps setCurrentThread of java.lang.Thread, which takes two Thread references, onto
 * Target_java_lang_Thread.setCurrentThread. The factory is gated by VersionFilter.Java19OrLater
 * and is shared through getFactory. The constructor and split both build instances from that
 * factory.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_setCurrentThread__LL extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setCurrentThread", "Ljava/lang/Thread;", "V",
                    new String[]{"Ljava/lang/Thread;", "Ljava/lang/Thread;"}, true,
                    VersionFilter.Java19OrLater.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_setCurrentThread__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_setCurrentThread__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Arguments arrive in descriptor order: args[0] feeds the delegate's value parameter and
        // args[1] its thread parameter, so swapping them would pass the wrong objects.
        StaticObject value = (StaticObject) args[0];
        StaticObject thread = (StaticObject) args[1];
        // This delegate receives the language object rather than the context that most sibling
        // substitutions pass.
        Target_java_lang_Thread.setCurrentThread(value, thread, getLanguage());
        return StaticObject.NULL;
    }
}
