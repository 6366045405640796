/*
 * Adapts NativeLibraries.findEntry0, which takes a long handle and a guest String name and returns
 * a long. Like the other NativeLibraries adapters, it is collected under Substitution.class.
 * invoke unboxes the handle, casts the name, adds the current context, and returns the boxed long
 * from Target_jdk_internal_loader_NativeLibraries.findEntry0.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_loader_NativeLibraries_findEntry0__JL extends JavaSubstitution {
    public Target_jdk_internal_loader_NativeLibraries_findEntry0__JL() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The J parameter arrives boxed; the cast unboxes a Long and fails on an Integer or any
        // other type.
        long handle = (long) arguments[0];
        StaticObject name = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        // The primitive long result is autoboxed to match Object, as the J return descriptor
        // requires.
        return Target_jdk_internal_loader_NativeLibraries.findEntry0(handle, name, context);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    private static final Factory FACTORY = new Factory("findEntry0", "Ljdk/internal/loader/NativeLibraries;", "J", new String[]{"J", "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_internal_loader_NativeLibraries_findEntry0__JL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
