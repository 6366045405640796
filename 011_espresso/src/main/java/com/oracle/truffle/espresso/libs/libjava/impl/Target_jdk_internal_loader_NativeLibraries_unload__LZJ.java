/*
 * Adapts calls to unload on jdk.internal.loader.NativeLibraries, which takes a String, a boolean
 * and a long and returns void, into calls on Target_jdk_internal_loader_NativeLibraries.unload.
 * The factory describes that signature. invoke unpacks the argument array by position, adds the
 * current context, and returns StaticObject.NULL as the void result.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_loader_NativeLibraries_unload__LZJ extends JavaSubstitution {

    /**
     * The parameter descriptors follow call order (String, Z, J), and invoke casts arguments[0..2]
     * in that same order; the constructor reference gives the factory a way to make new instances.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "unload",
                    "Ljdk/internal/loader/NativeLibraries;",
                    "V",
                    new String[]{"Ljava/lang/String;", "Z", "J"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_loader_NativeLibraries_unload__LZJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_loader_NativeLibraries_unload__LZJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject name = (StaticObject) arguments[0];
        boolean isBuiltin = (boolean) arguments[1];
        // The boolean and long arrive boxed and are unboxed by these casts.
        long handle = (long) arguments[2];
        EspressoContext context = getContext();
        Target_jdk_internal_loader_NativeLibraries.unload(name, isBuiltin, handle, context);
        // unload is void, so the guest null reference is returned as the result.
        return StaticObject.NULL;
    }
}
