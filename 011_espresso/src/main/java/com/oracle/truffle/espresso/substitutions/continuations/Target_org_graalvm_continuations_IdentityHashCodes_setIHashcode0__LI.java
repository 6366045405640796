/*
 * Handles the guest's setIHashcode0 on IdentityHashCodes. invoke pulls the object and an int from
 * args and passes them, with the context's meta and the language, to a static host helper whose
 * boolean result goes back to the guest.
 */
package com.oracle.truffle.espresso.substitutions.continuations;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_org_graalvm_continuations_IdentityHashCodes_setIHashcode0__LI extends JavaSubstitution {

    /**
     * The parameters are a guest Object and an int, matching the two entries invoke reads from
     * args.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setIHashcode0", "Lorg/graalvm/continuations/IdentityHashCodes;", "Z", new String[]{
                    "Ljava/lang/Object;", "I", }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_org_graalvm_continuations_IdentityHashCodes_setIHashcode0__LI::new);

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        // The int arrives boxed, and this cast unboxes it, so args[1] has to be an Integer; a null
        // there would throw.
        int hashCode = (int) args[1];
        EspressoContext context = getContext();
        return Target_org_graalvm_continuations_IdentityHashCodes.setIHashcode0(object, hashCode, context.getMeta(), getLanguage());
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_org_graalvm_continuations_IdentityHashCodes_setIHashcode0__LI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
}
