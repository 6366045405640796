/*
 * Routes resume0 of java.lang.Thread to Target_java_lang_Thread.resume0, passing the thread
 * together with the current EspressoContext. The shared static factory describes the signature and
 * is handed to the collector by getFactory. The constructor and split both draw on that factory,
 * so split copies match the original. The void result is reported as StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_resume0__L extends JavaSubstitution {
    /**
     * The only listed parameter is the Thread and the flag is true, which matches invoke reading
     * the thread from args[0].
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("resume0", "Ljava/lang/Thread;", "V",
                    new String[]{"Ljava/lang/Thread;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_resume0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_resume0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] must be a StaticObject; any other runtime type fails with ClassCastException
        // before the delegate runs.
        StaticObject thread = (StaticObject) args[0];
        EspressoContext context = getContext();
        Target_java_lang_Thread.resume0(thread, context);
        return StaticObject.NULL;
    }
}
