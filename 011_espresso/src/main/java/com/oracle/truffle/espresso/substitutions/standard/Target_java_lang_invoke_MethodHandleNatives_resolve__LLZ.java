/*
 * Bridges the three-argument guest resolve(MemberName, Class, boolean) to the host helper resolve
 * and returns its MemberName result. Unlike the four-argument bridge it carries no lookup mode,
 * only the speculative flag. invoke reads the three slots in descriptor order, unboxes the flag,
 * and adds the meta from the current context.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_resolve__LLZ extends JavaSubstitution {
    /**
     * The Z descriptor in third position is what tells this overload apart from the two-argument
     * and four-argument resolve bridges.
     */
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("resolve", "Ljava/lang/invoke/MethodHandleNatives;", "Ljava/lang/invoke/MemberName;",
                    new String[]{"Ljava/lang/invoke/MemberName;", "Ljava/lang/Class;", "Z"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_resolve__LLZ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_resolve__LLZ() {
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
        // Unboxing requires a Boolean in slot 2; another type throws ClassCastException and null
        // throws NullPointerException.
        final boolean speculativeResolve = (boolean) args[2];
        EspressoContext context = getContext();
        // Java overload resolution picks the helper that takes a boolean right after the caller,
        // so the flag is passed without any lookup mode.
        return Target_java_lang_invoke_MethodHandleNatives.resolve(memberName, caller, speculativeResolve, context.getMeta());
    }
}
