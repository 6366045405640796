/*
 * Binds the guest NativeEntryPoint.registerNatives(), which takes no parameters and returns void,
 * to the host method Target_jdk_internal_foreign_abi_NativeEntryPoint.registerNatives. invoke
 * ignores args entirely, calls the target without a context, and reports StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_foreign_abi_NativeEntryPoint_registerNatives__ extends JavaSubstitution {
    /**
     * new String[0] declares an empty parameter list, which is why invoke never reads from args.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("registerNatives",
            "Ljdk/internal/foreign/abi/NativeEntryPoint;", "V", new String[0], false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_jdk_internal_foreign_abi_NativeEntryPoint_registerNatives__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_foreign_abi_NativeEntryPoint_registerNatives__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The target takes no arguments, so the call here does not depend on the language or the
        // context.
        Target_jdk_internal_foreign_abi_NativeEntryPoint.registerNatives();
        return StaticObject.NULL;
    }
}
