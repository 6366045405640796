/*
 * Routes guest calls to FileDispatcherImpl.transferTo0 to
 * Target_sun_nio_ch_FileDispatcherImpl.transferTo0, returning a long. FACTORY records the
 * signature, getFactory is the getter named in @Collect, and invoke converts the argument array
 * slot by slot in descriptor order.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_transferTo0__LJJLZ extends JavaSubstitution {

    /**
     * Unlike transferFrom0, the two longs sit between the two FileDescriptors, as the suffix LJJLZ
     * shows.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "transferTo0", "Lsun/nio/ch/FileDispatcherImpl;", "J",
            new String[]{
                "Ljava/io/FileDescriptor;",
                "J",
                "J",
                "Ljava/io/FileDescriptor;",
                "Z"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_FileDispatcherImpl_transferTo0__LJJLZ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_FileDispatcherImpl_transferTo0__LJJLZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // For an argument array {fdA, 0L, 4096L, fdB, true}, fdA comes from slot 0 and fdB from
        // slot 3, and all five values reach transferTo0 in that same order.
        StaticObject arg0 = (StaticObject) args[0];
        long arg1 = (long) args[1];
        long arg2 = (long) args[2];
        StaticObject arg3 = (StaticObject) args[3];
        boolean arg4 = (boolean) args[4];
        return Target_sun_nio_ch_FileDispatcherImpl.transferTo0(arg0, arg1, arg2, arg3, arg4);
    }
}
