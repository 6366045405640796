/*
 * Implements sleepNanos0 of java.lang.Thread by passing a long nanosecond count to
 * Target_java_lang_Thread.sleepNanos0. The Meta from the current context and this substitution
 * instance go with it. Registration uses a filter that accepts every context, and getFactory
 * supplies the single static factory to the collector. split creates new instances from that
 * factory.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_sleepNanos0__J extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("sleepNanos0", "Ljava/lang/Thread;", "V",
                    new String[]{"J"}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_sleepNanos0__J::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_sleepNanos0__J() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The value is a long in nanoseconds, unlike the millisecond count read by the sleep and
        // sleep0 substitutions.
        long nanos = (long) args[0];
        EspressoContext context = getContext();
        // The delegate receives this substitution instance, as the other sleep variants do.
        Target_java_lang_Thread.sleepNanos0(nanos, context.getMeta(), this);
        return StaticObject.NULL;
    }
}
