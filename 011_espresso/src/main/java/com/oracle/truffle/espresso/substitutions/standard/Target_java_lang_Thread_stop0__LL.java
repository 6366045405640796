/*
 * Forwards stop0 of java.lang.Thread, with the target thread and an Object, to
 * Target_java_lang_Thread.stop0 together with the current context. The static factory registers
 * the signature for every context and reaches the collector through getFactory. The constructor
 * and split both build from that factory. The void result is returned as StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_stop0__LL extends JavaSubstitution {
    /**
     * The second parameter is declared as Object, not Throwable, so the cast below is the only
     * type check applied before delegating.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("stop0", "Ljava/lang/Thread;", "V",
                    new String[]{"Ljava/lang/Thread;", "Ljava/lang/Object;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_stop0__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_stop0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // The Object argument is passed under the name throwable; any narrowing to a throwable
        // type happens only inside the delegate.
        StaticObject throwable = (StaticObject) args[1];
        EspressoContext context = getContext();
        Target_java_lang_Thread.stop0(self, throwable, context);
        return StaticObject.NULL;
    }
}
