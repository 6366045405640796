/*
 * Substitutes the static guest method VM.getNanoTimeAdjustment(long) by unboxing its single
 * argument and returning the host helper's long result. Its FACTORY is created once and shared by
 * every instance, including those made by split.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_VM_getNanoTimeAdjustment__J extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY;

    static {
        // Unlike the Unsafe substitutions, the parameter list has only "J" (long) with no receiver
        // descriptor, and the boolean flag is false.
        FACTORY = new JavaSubstitution.Factory(
                        Target_sun_misc_VM.SharedVM.INSTANCE.getMethodNames("getNanoTimeAdjustment"),
                        Target_sun_misc_VM.SharedVM.INSTANCE.substitutionClassNames(),
                        "J",
                        new String[]{"J"},
                        false,
                        LanguageFilter.AlwaysValid.INSTANCE,
                        (byte) 0,
                        null,
                        Target_sun_misc_VM_getNanoTimeAdjustment__J::new);
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_VM_getNanoTimeAdjustment__J() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * <h3>long VM.getNanoTimeAdjustment(long offsetInSeconds)</h3>
     */
    @Override
    public final Object invoke(Object[] args) {
        // The argument arrives boxed as a Long; a null or non-Long entry fails on this cast before
        // the helper is called.
        long offset = (Long) args[0];
        return Target_sun_misc_VM.getNanoTimeAdjustment(offset);
    }
}
