/*
 * Implements sleep0 of java.lang.Thread, taking a long millisecond count, by calling
 * Target_java_lang_Thread.sleep0. The call passes the Meta from the current context and this
 * substitution instance. The factory is gated by VersionFilter.Java19OrLater and reaches the
 * collector via getFactory. split produces fresh instances from the same factory.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_sleep0__J extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("sleep0", "Ljava/lang/Thread;", "V",
                    new String[]{"J"}, false,
                    VersionFilter.Java19OrLater.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_sleep0__J::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_sleep0__J() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Casting to long unboxes a Long; a boxed value of any other type raises
        // ClassCastException.
        long millis = (long) args[0];
        EspressoContext context = getContext();
        // Besides the duration and the Meta, the delegate receives this substitution instance
        // itself.
        Target_java_lang_Thread.sleep0(millis, context.getMeta(), this);
        return StaticObject.NULL;
    }
}
