/*
 * Adapts NativeLibraries.findBuiltinLib, which maps a guest String name to a String result. This
 * adapter is collected under Substitution.class rather than LibJava. invoke casts the name and
 * passes it to Target_jdk_internal_loader_NativeLibraries.findBuiltinLib along with the current
 * EspressoContext and that context's Meta. The returned object goes back unchanged.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_loader_NativeLibraries_findBuiltinLib__L extends JavaSubstitution {
    public Target_jdk_internal_loader_NativeLibraries_findBuiltinLib__L() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject name = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        // The target takes both the context and its Meta, so getMeta is read from the same context
        // fetched above.
        return Target_jdk_internal_loader_NativeLibraries.findBuiltinLib(name, context, context.getMeta());
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    private static final Factory FACTORY = new Factory("findBuiltinLib", "Ljdk/internal/loader/NativeLibraries;", "Ljava/lang/String;", new String[]{"Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_internal_loader_NativeLibraries_findBuiltinLib__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
