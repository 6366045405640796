/*
 * Connects the guest method getFileName0, which takes a sun.nio.fs.TrufflePath, to host code. The
 * static FACTORY describes the method's signature with JVM descriptors. invoke unpacks the guest
 * argument and passes it to Target_sun_nio_fs_TrufflePath.getFileName0, together with the current
 * context's Meta and TruffleIO.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

/**
 * The getter string must equal the name of the static getFactory method below, so renaming one
 * without the other breaks the registration with LibNio.
 */
@Collect(getter = "getFactory", value = LibNio.class)
public final class Target_sun_nio_fs_TrufflePath_getFileName0__L extends JavaSubstitution {
    /**
     * Descriptors are in JVM form: "Lsun/nio/fs/TrufflePath;" is sun.nio.fs.TrufflePath. The
     * return descriptor "Ljava/lang/String;" means invoke hands back a guest String object.
     */
    private static final Factory FACTORY = new Factory("getFileName0", "Lsun/nio/fs/TrufflePath;",
                    "Ljava/lang/String;", new String[]{"Lsun/nio/fs/TrufflePath;"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0, null, Target_sun_nio_fs_TrufflePath_getFileName0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TrufflePath_getFileName0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject path = (StaticObject) args[0];
        EspressoContext context = getContext();
        return Target_sun_nio_fs_TrufflePath.getFileName0(path, context.getMeta(), context.getTruffleIO());
    }
}
