/*
 * Forwards setPriority0 of java.lang.Thread, with a thread and an int priority, to
 * Target_java_lang_Thread.setPriority0 along with the current context. A static factory registers
 * the signature for every context, and getFactory hands that factory to the collector. split
 * clones behaviour by building a fresh instance from the same factory, and invoke unpacks the
 * arguments before delegating.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_setPriority0__LI extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setPriority0", "Ljava/lang/Thread;", "V",
                    new String[]{"Ljava/lang/Thread;", "I"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_setPriority0__LI::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_setPriority0__LI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // Casting Object to int unboxes an Integer: a boxed value of another type throws
        // ClassCastException, and a null throws NullPointerException.
        int newPriority = (int) args[1];
        EspressoContext context = getContext();
        // The priority is passed through unchanged; any range check on it is left to the delegate.
        Target_java_lang_Thread.setPriority0(self, newPriority, context);
        return StaticObject.NULL;
    }
}
