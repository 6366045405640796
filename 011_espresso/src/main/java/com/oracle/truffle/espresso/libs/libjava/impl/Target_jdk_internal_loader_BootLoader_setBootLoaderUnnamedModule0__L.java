/*
 * Adapts the guest call that registers the boot loader's unnamed module. FACTORY describes a
 * static void method on BootLoader taking a java.lang.Module. invoke casts that module and passes
 * it, with the current context, to
 * Target_jdk_internal_loader_BootLoader.setBootLoaderUnnamedModule0, then returns the guest null.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_jdk_internal_loader_BootLoader_setBootLoaderUnnamedModule0__L extends JavaSubstitution {
    public Target_jdk_internal_loader_BootLoader_setBootLoaderUnnamedModule0__L() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The Module is the sole argument, at index 0 as FACTORY's descriptor list declares.
        StaticObject module = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        Target_jdk_internal_loader_BootLoader.setBootLoaderUnnamedModule0(module, context);
        // Void descriptor V: no value is produced, so StaticObject.NULL is returned.
        return StaticObject.NULL;
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    private static final Factory FACTORY = new Factory("setBootLoaderUnnamedModule0", "Ljdk/internal/loader/BootLoader;", "V", new String[]{"Ljava/lang/Module;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_internal_loader_BootLoader_setBootLoaderUnnamedModule0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
