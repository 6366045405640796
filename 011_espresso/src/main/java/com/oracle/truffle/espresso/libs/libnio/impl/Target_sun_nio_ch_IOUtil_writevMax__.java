/*
 * Answers guest calls to IOUtil.writevMax() with the value from
 * Target_sun_nio_ch_IOUtil.writevMax(). The method takes no arguments and needs no context, so
 * invoke ignores its argument array entirely.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_writevMax__ extends JavaSubstitution {

    /**
     * An empty parameter array marks a no-argument method, and "J" means the guest expects a long
     * back.
     */
    private static final Factory FACTORY = new Factory(
            "writevMax",
            "Lsun/nio/ch/IOUtil;",
            "J",
            new String[0],
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_sun_nio_ch_IOUtil_writevMax__::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_writevMax__() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // No TruffleIO is passed, unlike the other IOUtil forwarders.
        return Target_sun_nio_ch_IOUtil.writevMax();
    }
}
