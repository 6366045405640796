/*
 * Connects the parameterless void method IOUtil.initIDs to Target_sun_nio_ch_IOUtil.initIDs.
 * FACTORY holds the signature, getFactory is the getter named in @Collect, and invoke makes the
 * call and then returns the guest null as its result.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_initIDs__ extends JavaSubstitution {

    /**
     * Descriptor V with an empty parameter list means neither arguments nor a result pass through.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "initIDs", "Lsun/nio/ch/IOUtil;", "V",
            new String[]{}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_IOUtil_initIDs__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_initIDs__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        Target_sun_nio_ch_IOUtil.initIDs();
        // StaticObject.NULL is what invoke returns for this void method, since invoke must return
        // an Object.
        return StaticObject.NULL;
    }
}
