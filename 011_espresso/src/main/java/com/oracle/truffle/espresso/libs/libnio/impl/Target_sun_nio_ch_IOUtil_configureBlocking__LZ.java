/*
 * Connects the guest method IOUtil.configureBlocking, taking a FileDescriptor and a boolean and
 * returning void, to Target_sun_nio_ch_IOUtil.configureBlocking. FACTORY holds the signature,
 * getFactory is the getter named in @Collect, and invoke unpacks both slots, makes the call and
 * returns a placeholder result.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_configureBlocking__LZ extends JavaSubstitution {

    /**
     * The class descriptor here is sun/nio/ch/IOUtil, not FileDispatcherImpl, and the return
     * descriptor V marks a void method.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "configureBlocking", "Lsun/nio/ch/IOUtil;", "V",
            new String[]{
                "Ljava/io/FileDescriptor;",
                "Z"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_IOUtil_configureBlocking__LZ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_configureBlocking__LZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        boolean arg1 = (boolean) args[1];
        Target_sun_nio_ch_IOUtil.configureBlocking(arg0, arg1);
        // The target method returns nothing, so invoke still has to hand back an Object and uses
        // the guest null, StaticObject.NULL.
        return StaticObject.NULL;
    }
}
