/*
 * Routes guest calls to FileDispatcherImpl.transferFrom0, whose descriptor takes two
 * FileDescriptors, two longs and a boolean and returns a long, to
 * Target_sun_nio_ch_FileDispatcherImpl.transferFrom0. FACTORY stores the signature as JVM
 * descriptors, getFactory is the getter named in @Collect, and invoke casts each array slot in
 * descriptor order before delegating.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_transferFrom0__LLJJZ extends JavaSubstitution {

    /**
     * The class name suffix LLJJZ mirrors this parameter list letter by letter, with L for each
     * reference type.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "transferFrom0", "Lsun/nio/ch/FileDispatcherImpl;", "J",
            new String[]{
                "Ljava/io/FileDescriptor;",
                "Ljava/io/FileDescriptor;",
                "J",
                "J",
                "Z"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_FileDispatcherImpl_transferFrom0__LLJJZ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_FileDispatcherImpl_transferFrom0__LLJJZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        // Slots 2 and 3 arrive boxed; the (long) cast unboxes a Long and throws ClassCastException
        // if the slot holds another boxed type such as Integer.
        long arg2 = (long) args[2];
        long arg3 = (long) args[3];
        boolean arg4 = (boolean) args[4];
        return Target_sun_nio_ch_FileDispatcherImpl.transferFrom0(arg0, arg1, arg2, arg3, arg4);
    }
}
