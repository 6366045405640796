/*
 * Binds the guest native method allocationGranularity0 of sun.nio.ch.FileDispatcherImpl to a host
 * call into Target_sun_nio_ch_FileDispatcherImpl. The guest method takes no arguments and returns
 * a long ("J"). The shared FACTORY holds the method's descriptor and a constructor reference.
 * invoke ignores its argument array and returns the host result boxed as a Long.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_allocationGranularity0__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "allocationGranularity0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "J",
            new String[] {},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_allocationGranularity0__::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_allocationGranularity0__(){
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split(){
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args){
        return Target_sun_nio_ch_FileDispatcherImpl.allocationGranularity0();
    }
}
