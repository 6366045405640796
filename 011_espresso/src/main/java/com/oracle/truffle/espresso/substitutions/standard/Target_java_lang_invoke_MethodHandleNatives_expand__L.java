/*
 * Forwards a guest call to expand, which takes one MemberName and returns void, to the host helper
 * Target_java_lang_invoke_MethodHandleNatives.expand. invoke reads the MemberName from the first
 * argument slot and fetches the meta data from the current context on every call. It passes both,
 * along with the language and this node, to the helper and then returns the guest null value.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_expand__L extends JavaSubstitution {
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("expand", "Ljava/lang/invoke/MethodHandleNatives;", "V",
                    new String[]{"Ljava/lang/invoke/MemberName;"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_expand__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_expand__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each split gets a fresh instance from the shared factory rather than reusing this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject memberName = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The node itself is the last argument, so the helper receives the calling substitution
        // along with the meta and language objects.
        Target_java_lang_invoke_MethodHandleNatives.expand(memberName, context.getMeta(), getLanguage(), this);
        return StaticObject.NULL;
    }
}
