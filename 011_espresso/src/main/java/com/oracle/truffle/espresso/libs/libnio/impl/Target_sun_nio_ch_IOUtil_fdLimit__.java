/*
 * Connects the parameterless guest method IOUtil.fdLimit, returning an int, to
 * Target_sun_nio_ch_IOUtil.fdLimit. FACTORY holds the signature, getFactory is the getter named in
 * @Collect, and invoke forwards the call.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_fdLimit__ extends JavaSubstitution {

    /**
     * An empty descriptor array declares that the method takes no parameters.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "fdLimit", "Lsun/nio/ch/IOUtil;", "I",
            new String[]{}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_IOUtil_fdLimit__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_fdLimit__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The args array is never read, because the descriptor lists no parameters.
        return Target_sun_nio_ch_IOUtil.fdLimit();
    }
}
