/*
 * Forwards guest calls to IOUtil.write1(int, byte) to Target_sun_nio_ch_IOUtil.write1 and returns
 * its int result to the guest. The factory holds the guest signature, and invoke unboxes the two
 * arguments and adds the context's TruffleIO.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_write1__IB extends JavaSubstitution {

    /**
     * The "I" and "B" parameter descriptors mean invoke must find a boxed Integer and a boxed Byte
     * in the argument array.
     */
    private static final Factory FACTORY = new Factory(
            "write1",
            "Lsun/nio/ch/IOUtil;",
            "I",
            new String[]{"I", "B"},
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_sun_nio_ch_IOUtil_write1__IB::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_write1__IB() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        int fd = (int) args[0];
        // The byte is passed through as is, so no widening to int happens here.
        byte b = (byte) args[1];
        EspressoContext context = getContext();
        // The int returned by the host method becomes the guest result unchanged.
        return Target_sun_nio_ch_IOUtil.write1(fd, b, context.getTruffleIO());
    }
}
