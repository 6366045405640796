/*
 * Supplies scopedValueCache of java.lang.Thread, whose descriptor returns an Object array, by
 * asking Target_java_lang_Thread.scopedValueCache for it with the current context. The factory
 * carries VersionFilter.Java20OrLater, so this substitution applies only where that filter holds.
 * getFactory exposes the factory to the collector, and split creates fresh instances from it.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_scopedValueCache__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("scopedValueCache", "Ljava/lang/Thread;", "[Ljava/lang/Object;",
                    new String[]{}, false,
                    VersionFilter.Java20OrLater.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_scopedValueCache__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_scopedValueCache__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Unlike the void substitutions beside it, this one returns the delegate's result as is
        // rather than StaticObject.NULL, because the descriptor declares a return value.
        EspressoContext context = getContext();
        return Target_java_lang_Thread.scopedValueCache(context);
    }
}
