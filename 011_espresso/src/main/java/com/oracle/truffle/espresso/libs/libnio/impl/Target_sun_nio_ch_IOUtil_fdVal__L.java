/*
 * Connects IOUtil.fdVal, taking a FileDescriptor and returning an int, to
 * Target_sun_nio_ch_IOUtil.fdVal. invoke casts slot 0 to a StaticObject, gets the EspressoContext
 * of this substitution, and passes the descriptor together with the context's TruffleIO to the
 * host method.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_IOUtil_fdVal__L extends JavaSubstitution {

    /**
     * The guest signature maps one FileDescriptor reference to an int result.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "fdVal", "Lsun/nio/ch/IOUtil;", "I",
            new String[]{
                "Ljava/io/FileDescriptor;"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_IOUtil_fdVal__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_IOUtil_fdVal__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // The TruffleIO comes from the current context, not from the guest arguments.
        EspressoContext context = this.getContext();
        // The guest FileDescriptor is passed on as it is, with no conversion before the host call.
        return Target_sun_nio_ch_IOUtil.fdVal(arg0, context.getTruffleIO());
    }
}
