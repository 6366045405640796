/*
 * Hands the guest init0 call, which receives a TrufflePath and a guest path String, to
 * Target_sun_nio_fs_TrufflePath.init0 along with Meta and TruffleIO. The work the helper does on
 * the path object is the call's only effect.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(getter = "getFactory", value = LibNio.class)
public final class Target_sun_nio_fs_TrufflePath_init0__LL extends JavaSubstitution {
    /**
     * The return descriptor "V" marks a void method. The parameter array lists the TrufflePath
     * first and the String second, which fixes the order invoke reads args in.
     */
    private static final Factory FACTORY = new Factory("init0", "Lsun/nio/fs/TrufflePath;", "V",
                    new String[]{"Lsun/nio/fs/TrufflePath;", "Ljava/lang/String;"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0, null, Target_sun_nio_fs_TrufflePath_init0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TrufflePath_init0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject path = (StaticObject) args[0];
        StaticObject pathString = (StaticObject) args[1];
        EspressoContext context = getContext();

        Target_sun_nio_fs_TrufflePath.init0(path, pathString, context.getMeta(), context.getTruffleIO());
        // invoke must return an Object even for a void method, so StaticObject.NULL stands in as
        // the result.
        return StaticObject.NULL;
    }
}
