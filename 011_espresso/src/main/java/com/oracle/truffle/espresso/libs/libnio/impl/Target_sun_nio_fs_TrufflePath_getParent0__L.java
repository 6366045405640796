/*
 * Routes the guest getParent0 call on a sun.nio.fs.TrufflePath to
 * Target_sun_nio_fs_TrufflePath.getParent0. It follows the same shape as the sibling
 * substitutions: FACTORY carries the descriptor-based signature, and invoke supplies Meta and
 * TruffleIO from the current EspressoContext.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(getter = "getFactory", value = LibNio.class)
public final class Target_sun_nio_fs_TrufflePath_getParent0__L extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("getParent0", "Lsun/nio/fs/TrufflePath;",
                    "Ljava/lang/String;", new String[]{"Lsun/nio/fs/TrufflePath;"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0, null, Target_sun_nio_fs_TrufflePath_getParent0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TrufflePath_getParent0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] lines up with the single parameter descriptor. The String from the helper is
        // returned without conversion.
        StaticObject path = (StaticObject) args[0];
        EspressoContext context = getContext();
        return Target_sun_nio_fs_TrufflePath.getParent0(path, context.getMeta(), context.getTruffleIO());
    }
}
