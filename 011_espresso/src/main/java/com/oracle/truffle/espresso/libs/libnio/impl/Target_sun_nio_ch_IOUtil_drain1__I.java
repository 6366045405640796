/*
 * Connects IOUtil.drain1, taking an int and returning an int, to Target_sun_nio_ch_IOUtil.drain1.
 * Unlike the FileDispatcherImpl bindings, invoke also looks up the EspressoContext of this
 * substitution and passes its TruffleIO as an extra host argument after the guest int.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_drain1__I extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "drain1", "Lsun/nio/ch/IOUtil;", "I",
            new String[]{
                "I"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_IOUtil_drain1__I::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_drain1__I() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        int arg0 = (int) args[0];
        // The context is fetched on every invoke call, not stored in a field.
        EspressoContext context = this.getContext();
        // The TruffleIO argument is added by the host side; the guest descriptor lists only the
        // single int.
        return Target_sun_nio_ch_IOUtil.drain1(arg0, context.getTruffleIO());
    }
}
