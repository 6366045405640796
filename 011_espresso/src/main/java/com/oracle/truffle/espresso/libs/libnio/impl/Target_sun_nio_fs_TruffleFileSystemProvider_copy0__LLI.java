/*
 * Routes guest calls to TruffleFileSystemProvider.copy0 to the host implementation. Source and
 * target paths stay guest objects, the int options value is unboxed, and the void result becomes
 * the guest null object.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_copy0__LLI extends JavaSubstitution {

    /**
     * The descriptors give two TrufflePath parameters and then an int, which sets the slot order
     * invoke relies on.
     */
    private static final Factory FACTORY = new Factory(
            "copy0",
            "Lsun/nio/fs/TruffleFileSystemProvider;",
            "V",
            new String[]{"Lsun/nio/fs/TrufflePath;", "Lsun/nio/fs/TrufflePath;", "I"},
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_sun_nio_fs_TruffleFileSystemProvider_copy0__LLI::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_copy0__LLI() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject source = (StaticObject) args[0];
        StaticObject target = (StaticObject) args[1];
        // The options bits pass through without being decoded here, so their meaning rests
        // entirely on the host method.
        int options = (int) args[2];
        // Source comes before target; swapping them would copy in the other direction.
        Target_sun_nio_fs_TruffleFileSystemProvider.copy0(source, target, options);
        return StaticObject.NULL;
    }
}
