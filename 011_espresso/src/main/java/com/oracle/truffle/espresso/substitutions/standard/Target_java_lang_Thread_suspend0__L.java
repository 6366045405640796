/*
 * Routes suspend0 of java.lang.Thread to Target_java_lang_Thread.suspend0, passing the thread and
 * the current EspressoContext. The factory registers the signature with a filter that accepts
 * every context and is exposed through getFactory. The constructor and split draw on that factory
 * for each instance. suspend0 mirrors the resume0 substitution in shape.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_suspend0__L extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("suspend0", "Ljava/lang/Thread;", "V",
                    new String[]{"Ljava/lang/Thread;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Thread_suspend0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_suspend0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * The thread comes from args[0] as the first listed parameter; the context is fetched on every
     * call rather than stored in the instance.
     */
    @Override
    public final Object invoke(Object[] args) {
        StaticObject thread = (StaticObject) args[0];
        EspressoContext context = getContext();
        Target_java_lang_Thread.suspend0(thread, context);
        return StaticObject.NULL;
    }
}
