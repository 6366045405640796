/*
 * Wraps NativeLibrary.findEntry0(long, String), which returns a long, as a JavaSubstitution
 * collected under LibJava. invoke reads the handle and the name from the argument array in
 * declared order and takes the VM and Meta from the current context. It then delegates to
 * Target_jdk_internal_loader_NativeLibrary.findEntry0 and returns that long boxed.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_jdk_internal_loader_NativeLibrary_findEntry0__JL extends JavaSubstitution {

    /**
     * The parameters are J and then String, so invoke reads arguments[0] as a long and
     * arguments[1] as a StaticObject.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "findEntry0",
                    "Ljdk/internal/loader/NativeLibrary;",
                    "J",
                    new String[]{"J", "Ljava/lang/String;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_loader_NativeLibrary_findEntry0__JL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_loader_NativeLibrary_findEntry0__JL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each split yields a new instance from the same factory rather than this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        long handle = (long) arguments[0];
        StaticObject name = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        // The target's two @Inject parameters are filled here from the context, not from the guest
        // arguments.
        return Target_jdk_internal_loader_NativeLibrary.findEntry0(
                        handle, name,
                        context.getVM(), context.getMeta());
    }
}
