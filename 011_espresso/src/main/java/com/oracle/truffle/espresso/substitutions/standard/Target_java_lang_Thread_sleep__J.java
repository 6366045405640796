/*
 * Implements the older sleep entry point of java.lang.Thread, taking a long millisecond count,
 * through Target_java_lang_Thread.sleep. The call passes the context's Meta and this instance. The
 * factory carries VersionFilter.Java18OrEarlier, the filter opposite to the Java19OrLater gate on
 * sleep0, so each version filter selects one of the two names. split builds fresh instances from
 * the same factory.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_sleep__J extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("sleep", "Ljava/lang/Thread;", "V",
                    new String[]{"J"}, false,
                    VersionFilter.Java18OrEarlier.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_sleep__J::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_sleep__J() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Unboxing requires a Long in args[0]; any other boxed type raises ClassCastException.
        long millis = (long) args[0];
        EspressoContext context = getContext();
        Target_java_lang_Thread.sleep(millis, context.getMeta(), this);
        return StaticObject.NULL;
    }
}
