/*
 * Handles the guest's isInitialized0 on IdentityHashCodes by handing the object argument to a
 * static host helper, together with the context's meta and the language. The helper's boolean, per
 * the Z descriptor, is returned to the guest unchanged.
 */
package com.oracle.truffle.espresso.substitutions.continuations;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_org_graalvm_continuations_IdentityHashCodes_isInitialized0__L extends JavaSubstitution {

    /**
     * There is one parameter of guest type Object, and on the host side it is carried as a
     * StaticObject.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("isInitialized0", "Lorg/graalvm/continuations/IdentityHashCodes;", "Z", new String[]{
                    "Ljava/lang/Object;", }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_org_graalvm_continuations_IdentityHashCodes_isInitialized0__L::new);

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The argument order here is object, meta, language, which differs from suspend0's
        // language-then-meta order.
        return Target_org_graalvm_continuations_IdentityHashCodes.isInitialized0(object, context.getMeta(), getLanguage());
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_org_graalvm_continuations_IdentityHashCodes_isInitialized0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
}
