/*
 * Binds the guest method size0 of sun.nio.ch.FileDispatcherImpl to a host implementation; its
 * descriptor takes one FileDescriptor and returns a long. FACTORY holds that signature, getFactory
 * is the getter that @Collect names for LibNio, and invoke unpacks the argument array and
 * delegates to Target_sun_nio_ch_FileDispatcherImpl.size0.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_size0__L extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "size0", "Lsun/nio/ch/FileDispatcherImpl;", "J",
            new String[]{
                "Ljava/io/FileDescriptor;"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_FileDispatcherImpl_size0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_FileDispatcherImpl_size0__L() {
        super(FACTORY);
    }

    /**
     * Gives out a new instance built by the shared FACTORY rather than this object.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Slot 0 is the FileDescriptor; the cast throws ClassCastException if the slot holds
        // anything that is not a StaticObject.
        StaticObject arg0 = (StaticObject) args[0];
        return Target_sun_nio_ch_FileDispatcherImpl.size0(arg0);
    }
}
