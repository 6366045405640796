/*
 * Maps the guest toRealPath0 call, which takes a TrufflePath and a flag that decides whether links
 * are followed, onto Target_sun_nio_fs_TrufflePath.toRealPath0. The flag is a primitive boolean,
 * descriptor "Z". invoke passes it through with Meta and TruffleIO.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(getter = "getFactory", value = LibNio.class)
public final class Target_sun_nio_fs_TrufflePath_toRealPath0__LZ extends JavaSubstitution {
    /**
     * The parameter array mixes a reference descriptor and the primitive "Z", so args carries one
     * object and one boolean.
     */
    private static final Factory FACTORY = new Factory("toRealPath0", "Lsun/nio/fs/TrufflePath;",
                    "Ljava/lang/String;", new String[]{"Lsun/nio/fs/TrufflePath;", "Z"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0, null, Target_sun_nio_fs_TrufflePath_toRealPath0__LZ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TrufflePath_toRealPath0__LZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject path = (StaticObject) args[0];
        // The primitive argument arrives as an Object, and the cast to boolean unboxes it.
        boolean followLinks = (boolean) args[1];
        EspressoContext context = getContext();
        return Target_sun_nio_fs_TrufflePath.toRealPath0(path, followLinks, context.getMeta(), context.getTruffleIO());
    }
}
