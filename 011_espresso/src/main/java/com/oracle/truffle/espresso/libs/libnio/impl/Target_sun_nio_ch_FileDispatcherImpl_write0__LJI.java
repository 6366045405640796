/*
 * Connects FileDispatcherImpl.write0, taking a FileDescriptor, a long and an int and returning an
 * int, to Target_sun_nio_ch_FileDispatcherImpl.write0. FACTORY stores the signature, getFactory is
 * the getter named in @Collect, and invoke casts the three argument slots in descriptor order and
 * forwards them.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_write0__LJI extends JavaSubstitution {

    /**
     * The descriptor list is identical to writev0's, so only the method name tells the two
     * bindings apart.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "write0", "Lsun/nio/ch/FileDispatcherImpl;", "I",
            new String[]{
                "Ljava/io/FileDescriptor;",
                "J",
                "I"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_FileDispatcherImpl_write0__LJI::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_FileDispatcherImpl_write0__LJI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        long arg1 = (long) args[1];
        // Slot 2 must hold a boxed Integer; a Long there would make the (int) cast throw
        // ClassCastException.
        int arg2 = (int) args[2];
        return Target_sun_nio_ch_FileDispatcherImpl.write0(arg0, arg1, arg2);
    }
}
