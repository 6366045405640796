/*
 * Connects IOUtil.drain, taking an int, to Target_sun_nio_ch_IOUtil.drain with the return
 * descriptor Z. invoke reads the int from slot 0, fetches the EspressoContext, and forwards its
 * TruffleIO along with the int.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_drain__I extends JavaSubstitution {

    /**
     * The return descriptor is Z, so the result is a boolean, unlike drain1 which returns I.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "drain", "Lsun/nio/ch/IOUtil;", "Z",
            new String[]{
                "I"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_IOUtil_drain__I::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_drain__I() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        int arg0 = (int) args[0];
        EspressoContext context = this.getContext();
        // The guest sees one parameter, while the host method receives two: the int and the
        // TruffleIO.
        return Target_sun_nio_ch_IOUtil.drain(arg0, context.getTruffleIO());
    }
}
