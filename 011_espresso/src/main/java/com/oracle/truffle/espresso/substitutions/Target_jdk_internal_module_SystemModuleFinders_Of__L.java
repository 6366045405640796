/*
 * Binds SystemModuleFinders.of, taking one SystemModules and returning a ModuleFinder, to an Of
 * node. The Factory records that signature for registration, and invoke unpacks the single
 * argument and hands it to the node, whose first run caches the direct call.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_jdk_internal_module_SystemModuleFinders_Of__L extends JavaSubstitution {
    @Node.Child private Target_jdk_internal_module_SystemModuleFinders.Of node = Target_jdk_internal_module_SystemModuleFindersFactory.OfNodeGen.create();

    @Collect(value = Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("of", "Target_jdk_internal_module_SystemModuleFinders", "Ljava/lang/module/ModuleFinder;", new java.lang.String[]{"Ljdk/internal/module/SystemModules;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_module_SystemModuleFinders_Of__L();
        }
    }

    private Target_jdk_internal_module_SystemModuleFinders_Of__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_jdk_internal_module_SystemModuleFinders_Of__L.Factory().create();
    }

    @Override
    public final Object invoke(final java.lang.Object[] args) {
        // args must hold at least one element; a value there that is not a StaticObject raises
        // ClassCastException.
        StaticObject systemModules = (StaticObject) args[0];
        // The node is a child field, so every invoke of this instance reuses the same specialized
        // call.
        return this.node.execute(systemModules);
    }
}
