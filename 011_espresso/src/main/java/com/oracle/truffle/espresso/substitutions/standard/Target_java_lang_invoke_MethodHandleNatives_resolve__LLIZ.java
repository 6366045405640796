/*
 * Bridges the four-argument guest resolve(MemberName, Class, int, boolean) to the host helper
 * resolve and returns the MemberName result. invoke reads the member name, caller, lookup mode and
 * speculative flag by position. It unboxes the last two and forwards all four together with the
 * meta from the current context.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_resolve__LLIZ extends JavaSubstitution {
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("resolve", "Ljava/lang/invoke/MethodHandleNatives;", "Ljava/lang/invoke/MemberName;",
                    new String[]{"Ljava/lang/invoke/MemberName;", "Ljava/lang/Class;", "I", "Z"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_resolve__LLIZ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_resolve__LLIZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject memberName = (StaticObject) args[0];
        final StaticObject caller = (StaticObject) args[1];
        // Slot 2 must hold an Integer and slot 3 a Boolean; either cast throws ClassCastException
        // on another type and NullPointerException on null.
        final int lookupMode = (int) args[2];
        final boolean speculativeResolve = (boolean) args[3];
        EspressoContext context = getContext();
        // Java picks the host overload at compile time from these argument types, so the
        // five-parameter resolve taking an int and a boolean is called.
        return Target_java_lang_invoke_MethodHandleNatives.resolve(memberName, caller, lookupMode, speculativeResolve, context.getMeta());
    }
}
