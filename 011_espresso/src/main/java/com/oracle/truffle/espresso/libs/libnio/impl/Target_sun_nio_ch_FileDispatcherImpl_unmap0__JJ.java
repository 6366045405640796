/*
 * Connects FileDispatcherImpl.unmap0, taking two longs and returning an int, to
 * Target_sun_nio_ch_FileDispatcherImpl.unmap0. FACTORY holds the signature, getFactory is the
 * getter named in @Collect, and invoke unboxes both slots before delegating.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_unmap0__JJ extends JavaSubstitution {

    /**
     * Both parameters are primitive longs, so no StaticObject is involved in this binding.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "unmap0", "Lsun/nio/ch/FileDispatcherImpl;", "I",
            new String[]{
                "J",
                "J"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_FileDispatcherImpl_unmap0__JJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_FileDispatcherImpl_unmap0__JJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Slot order follows the descriptor list: args[0] is the first J and args[1] the second.
        long arg0 = (long) args[0];
        long arg1 = (long) args[1];
        return Target_sun_nio_ch_FileDispatcherImpl.unmap0(arg0, arg1);
    }
}
