/*
 * Decides the guest endsWith0 call on TrufflePath, which compares two TrufflePath objects and
 * returns a boolean, by calling the host endsWith0 with both paths plus the Meta and TruffleIO
 * from the current context.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TrufflePath_endsWith0__LL extends JavaSubstitution {
    /**
     * The declaring class is TrufflePath itself, and the boolean argument is true, where the other
     * substitutions here pass false.
     */
    private static final Factory FACTORY = new Factory("endsWith0", "Lsun/nio/fs/TrufflePath;", "Z", new String[]{
            "Lsun/nio/fs/TrufflePath;",
            "Lsun/nio/fs/TrufflePath;"
    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TrufflePath_endsWith0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TrufflePath_endsWith0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        StaticObject self0 = (StaticObject) nodes[0];
        StaticObject other1 = (StaticObject) nodes[1];
        // The context is read on each call, not cached in a field, and it supplies the Meta and
        // TruffleIO passed as the third and fourth arguments.
        EspressoContext ctx = getContext();
        return Target_sun_nio_fs_TrufflePath.endsWith0(self0, other1, ctx.getMeta(), ctx.getTruffleIO());
    }
}
