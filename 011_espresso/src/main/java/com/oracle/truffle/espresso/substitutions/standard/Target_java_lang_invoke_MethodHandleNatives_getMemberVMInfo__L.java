/*
 * Bridges the guest getMemberVMInfo(MemberName), which returns an Object, to the host helper of
 * the same name. invoke takes the MemberName from the first argument slot and looks up the meta
 * data through the current context. It returns the helper's result unchanged, so whatever object
 * the helper builds is what the guest sees.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo__L extends JavaSubstitution {
    /**
     * Because the return descriptor is Ljava/lang/Object; rather than V, the helper's result is
     * passed back as is instead of being replaced by the guest null value.
     */
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("getMemberVMInfo", "Ljava/lang/invoke/MethodHandleNatives;", "Ljava/lang/Object;",
                    new String[]{"Ljava/lang/invoke/MemberName;"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject memberName = (StaticObject) args[0];
        // The context is fetched on each call rather than kept in a field; only its meta reaches
        // the helper.
        EspressoContext context = getContext();
        return Target_java_lang_invoke_MethodHandleNatives.getMemberVMInfo(memberName, context.getMeta());
    }
}
