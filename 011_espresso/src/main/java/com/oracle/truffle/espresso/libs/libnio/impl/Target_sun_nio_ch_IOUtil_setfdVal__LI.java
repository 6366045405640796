/*
 * Bridges guest calls to IOUtil.setfdVal(FileDescriptor, int) into the host-side implementation in
 * Target_sun_nio_ch_IOUtil. The static factory describes the guest method, the constructor and
 * split build instances from it, and invoke unpacks the argument array and hands it on with the
 * context's TruffleIO.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_setfdVal__LI extends JavaSubstitution {

    /**
     * Descriptors give a void result and parameters FileDescriptor then int, so args[0] and
     * args[1] arrive in that order.
     */
    private static final Factory FACTORY = new Factory(
            "setfdVal",
            "Lsun/nio/ch/IOUtil;",
            "V",
            new String[]{"Ljava/io/FileDescriptor;", "I"},
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_sun_nio_ch_IOUtil_setfdVal__LI::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_setfdVal__LI() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // The FileDescriptor reference stays a guest StaticObject; only the int is unboxed.
        StaticObject fd = (StaticObject) args[0];
        int value = (int) args[1];
        EspressoContext context = getContext();
        // The shared TruffleIO comes from the current context on each call rather than being
        // cached in the instance.
        Target_sun_nio_ch_IOUtil.setfdVal(fd, value, context.getTruffleIO());
        // The guest method returns void, so the guest null object is returned as the result.
        return StaticObject.NULL;
    }
}
