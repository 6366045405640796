/*
 * Connects the parameterless guest method IOUtil.iovMax, returning an int, to
 * Target_sun_nio_ch_IOUtil.iovMax. FACTORY holds the signature, getFactory is the getter named in
 * @Collect, and invoke returns the host result directly.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_iovMax__ extends JavaSubstitution {

    /**
     * There are no parameter descriptors, so invoke never reads args.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "iovMax", "Lsun/nio/ch/IOUtil;", "I",
            new String[]{}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_IOUtil_iovMax__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_iovMax__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The int from the host method becomes the Object result of invoke through autoboxing.
        return Target_sun_nio_ch_IOUtil.iovMax();
    }
}
