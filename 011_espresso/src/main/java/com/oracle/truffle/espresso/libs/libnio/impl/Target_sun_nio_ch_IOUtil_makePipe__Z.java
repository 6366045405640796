/*
 * Connects IOUtil.makePipe, taking a boolean and returning a long, to
 * Target_sun_nio_ch_IOUtil.makePipe. FACTORY holds the signature, getFactory is the getter named
 * in @Collect, and invoke unboxes the single flag from slot 0 and forwards it.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_makePipe__Z extends JavaSubstitution {

    /**
     * Return descriptor J means the result is a long, autoboxed to Long when invoke returns it.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "makePipe", "Lsun/nio/ch/IOUtil;", "J",
            new String[]{
                "Z"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_IOUtil_makePipe__Z::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_makePipe__Z() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Slot 0 must hold a Boolean; any other type makes this cast throw ClassCastException.
        boolean arg0 = (boolean) args[0];
        return Target_sun_nio_ch_IOUtil.makePipe(arg0);
    }
}
