/*
 * Bridges the guest init(MemberName, Object), which returns void, to the host helper init. invoke
 * takes the MemberName and the reference object from the first two argument slots, passes them
 * with the context's meta and the language, and returns the guest null value.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_init__LL extends JavaSubstitution {
    /**
     * The second parameter is declared only as Object, so any guest reference is accepted here and
     * reaches the helper as a StaticObject.
     */
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("init", "Ljava/lang/invoke/MethodHandleNatives;", "V",
                    new String[]{"Ljava/lang/invoke/MemberName;", "Ljava/lang/Object;"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_init__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_init__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject memberName = (StaticObject) args[0];
        final StaticObject reference = (StaticObject) args[1];
        EspressoContext context = getContext();
        // Here the meta precedes the language, the reverse of the expand call, so the order
        // matters when editing.
        Target_java_lang_invoke_MethodHandleNatives.init(memberName, reference, context.getMeta(), getLanguage());
        // The guest method is void, so the guest null value is returned.
        return StaticObject.NULL;
    }
}
