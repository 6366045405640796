/*
 * Binds the guest maxDirectTransferSize0 on sun.nio.ch.FileDispatcherImpl, a no-argument method
 * returning an int, to its host counterpart. Because the parameter array is empty, invoke never
 * reads args and returns the host value boxed as an Integer.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_maxDirectTransferSize0__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "maxDirectTransferSize0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "I",
            new String[] {},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_maxDirectTransferSize0__::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_maxDirectTransferSize0__(){
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split(){
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args){
        return Target_sun_nio_ch_FileDispatcherImpl.maxDirectTransferSize0();
    }
}
