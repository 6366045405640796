/*
 * Stores a scoped value cache for java.lang.Thread by passing the Object array argument and the
 * current context to Target_java_lang_Thread.setScopedValueCache. The factory carries
 * VersionFilter.Java20OrLater, so the substitution applies only where that filter holds.
 * getFactory exposes the factory to the collector, and split builds new instances from it.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_setScopedValueCache__L extends JavaSubstitution {
    /**
     * The flag is false and the sole parameter is the Object array, so args[0] is the cache and
     * not a thread.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setScopedValueCache", "Ljava/lang/Thread;", "V",
                    new String[]{"[Ljava/lang/Object;"}, false,
                    VersionFilter.Java20OrLater.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_setScopedValueCache__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_setScopedValueCache__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The cast accepts StaticObject.NULL, because it is itself a StaticObject, so a null guest
        // array still reaches the delegate.
        StaticObject cache = (StaticObject) args[0];
        EspressoContext context = getContext();
        Target_java_lang_Thread.setScopedValueCache(cache, context);
        return StaticObject.NULL;
    }
}
