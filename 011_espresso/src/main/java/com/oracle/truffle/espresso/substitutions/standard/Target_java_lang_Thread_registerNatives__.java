/*
 * Binds the argument-free registerNatives of java.lang.Thread to
 * Target_java_lang_Thread.registerNatives under a filter that accepts every context. One static
 * factory holds the method name, owner class and descriptors. The collector reaches that factory
 * through getFactory, and both the constructor and split build instances from it. invoke never
 * reads its argument array and returns StaticObject.NULL as the void result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_registerNatives__ extends JavaSubstitution {
    /**
     * The parameter list is empty and the flag is false, so invoke has nothing to unpack from
     * args.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("registerNatives", "Ljava/lang/Thread;", "V",
                    new String[]{}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_registerNatives__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_registerNatives__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        Target_java_lang_Thread.registerNatives();
        return StaticObject.NULL;
    }
}
