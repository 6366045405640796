/*
 * Describes a substitution for SystemModuleFinders.of, which takes one
 * jdk.internal.module.SystemModules argument and returns a ModuleFinder, under
 * LanguageFilter.AlwaysValid. Each instance owns an OfNodeGen child. invoke takes the argument
 * from slot 0 of the array and returns the node's result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_module_SystemModuleFinders_Of__L extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new Factory(
                    "of",
                    "Ljdk/internal/module/SystemModuleFinders;",
                    "Ljava/lang/module/ModuleFinder;",
                    new String[]{
                                    "Ljdk/internal/module/SystemModules;",
                    },
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_module_SystemModuleFinders_Of__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Per-instance node, so its specialization state belongs to this substitution alone.
     */
    @Node.Child private Target_jdk_internal_module_SystemModuleFinders.Of node;

    public Target_jdk_internal_module_SystemModuleFinders_Of__L() {
        super(FACTORY);
        this.node = Target_jdk_internal_module_SystemModuleFindersFactory.OfNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The cast assumes slot 0 holds a StaticObject; a guest null also arrives as a
        // StaticObject rather than a Java null.
        StaticObject systemModules = (StaticObject) args[0];
        return this.node.execute(systemModules);
    }
}
