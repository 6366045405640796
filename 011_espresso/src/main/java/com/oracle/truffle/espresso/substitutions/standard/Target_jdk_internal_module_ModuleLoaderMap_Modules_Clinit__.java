/*
 * Describes a substitution for the static initializer of ModuleLoaderMap$Modules, with void
 * descriptor V and no parameters, under LanguageFilter.AlwaysValid. FACTORY pairs this descriptor
 * with the constructor reference. Each instance runs a ClinitNodeGen child and, because the method
 * returns nothing, reports StaticObject.NULL as its result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_module_ModuleLoaderMap_Modules_Clinit__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new Factory(
                    "<clinit>",
                    "Ljdk/internal/module/ModuleLoaderMap$Modules;",
                    "V",
                    new String[]{},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_module_ModuleLoaderMap_Modules_Clinit__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_jdk_internal_module_ModuleLoaderMap_Modules.Clinit node;

    public Target_jdk_internal_module_ModuleLoaderMap_Modules_Clinit__() {
        super(FACTORY);
        // Each instance builds its own node, so specialization happens per instance.
        this.node = Target_jdk_internal_module_ModuleLoaderMap_ModulesFactory.ClinitNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The argument array is not read because the initializer takes no parameters; NULL stands
        // in for the void result.
        this.node.execute();
        return StaticObject.NULL;
    }
}
