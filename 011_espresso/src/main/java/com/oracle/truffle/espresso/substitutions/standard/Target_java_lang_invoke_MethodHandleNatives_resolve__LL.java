/*
 * Bridges the two-argument guest resolve(MemberName, Class) to the host helper resolve and returns
 * the MemberName it produces. Two sibling bridges handle the overloads that add a boolean, or an
 * int and a boolean. Each bridge class is tied to exactly one descriptor list in its FACTORY, and
 * invoke reads the slots in that order.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_resolve__LL extends JavaSubstitution {
    /**
     * The resolve factories share the name, owner and return type, so only this two-entry
     * parameter list separates this one from the LLIZ and LLZ factories.
     */
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("resolve", "Ljava/lang/invoke/MethodHandleNatives;", "Ljava/lang/invoke/MemberName;",
                    new String[]{"Ljava/lang/invoke/MemberName;", "Ljava/lang/Class;"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_resolve__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_resolve__LL() {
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
        EspressoContext context = getContext();
        // This overload passes only the MemberName, the caller and the meta; no lookup mode or
        // speculative flag is supplied.
        return Target_java_lang_invoke_MethodHandleNatives.resolve(memberName, caller, context.getMeta());
    }
}
