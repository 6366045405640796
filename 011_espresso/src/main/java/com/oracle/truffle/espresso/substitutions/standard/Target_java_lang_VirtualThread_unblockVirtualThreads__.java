/*
 * Binds the static unblockVirtualThreads of java.lang.VirtualThread to
 * Target_java_lang_VirtualThread.unblockVirtualThreads, whose body does nothing. The filter
 * accepts every context. The factory registers the signature and is handed to the collector by
 * getFactory, and split builds new instances from it. invoke ignores its arguments and returns
 * StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_VirtualThread_unblockVirtualThreads__ extends JavaSubstitution {
    /**
     * The owner descriptor is VirtualThread rather than Thread; the parameter list is empty and
     * the flag is false.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("unblockVirtualThreads", "Ljava/lang/VirtualThread;", "V",
                    new String[]{}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_VirtualThread_unblockVirtualThreads__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_VirtualThread_unblockVirtualThreads__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        Target_java_lang_VirtualThread.unblockVirtualThreads();
        return StaticObject.NULL;
    }
}
