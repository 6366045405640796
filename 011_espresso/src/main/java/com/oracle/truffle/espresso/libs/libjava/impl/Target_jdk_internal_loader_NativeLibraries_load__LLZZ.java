/*
 * Adapts NativeLibraries.load, a static method with four parameters in descriptor order: a
 * NativeLibraryImpl, a String name, and two booleans. It returns a boolean. invoke unpacks each
 * argument by index, adds the current EspressoContext, and returns the boxed result of
 * Target_jdk_internal_loader_NativeLibraries.load. The class is collected under
 * Substitution.class.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_loader_NativeLibraries_load__LLZZ extends JavaSubstitution {
    public Target_jdk_internal_loader_NativeLibraries_load__LLZZ() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject impl = (StaticObject) arguments[0];
        StaticObject name = (StaticObject) arguments[1];
        // Indexes 2 and 3 are the two Z descriptors; each cast unboxes a Boolean and fails on any
        // other type.
        boolean isBuiltin = (boolean) arguments[2];
        boolean isJni = (boolean) arguments[3];
        EspressoContext context = getContext();
        // Keep the argument order identical to FACTORY's descriptor list; swapping isBuiltin and
        // isJni would still compile but would pass the wrong flags.
        return Target_jdk_internal_loader_NativeLibraries.load(impl, name, isBuiltin, isJni, context);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    private static final Factory FACTORY = new Factory("load", "Ljdk/internal/loader/NativeLibraries;", "Z", new String[]{"Ljdk/internal/loader/NativeLibraries$NativeLibraryImpl;", "Ljava/lang/String;", "Z", "Z"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_internal_loader_NativeLibraries_load__LLZZ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
