/*
 * Binds the static, parameterless ofSystem method, which returns a ModuleFinder, to an OfSystem
 * node. The Factory records name, holder, return descriptor and the empty parameter list for
 * registration, and invoke ignores its argument array and executes the node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;

public final class Target_jdk_internal_module_SystemModuleFinders_OfSystem__ extends JavaSubstitution {
    @Node.Child private Target_jdk_internal_module_SystemModuleFinders.OfSystem node = Target_jdk_internal_module_SystemModuleFindersFactory.OfSystemNodeGen.create();

    @Collect(value = Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("ofSystem", "Target_jdk_internal_module_SystemModuleFinders", "Ljava/lang/module/ModuleFinder;", new java.lang.String[]{}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_module_SystemModuleFinders_OfSystem__();
        }
    }

    private Target_jdk_internal_module_SystemModuleFinders_OfSystem__() {
    }

    @Override
    public final JavaSubstitution split() {
        // A split copy is built through the Factory, so it gets its own new node with an empty
        // cache.
        return new Target_jdk_internal_module_SystemModuleFinders_OfSystem__.Factory().create();
    }

    @Override
    public final Object invoke(final java.lang.Object[] args) {
        return this.node.execute();
    }
}
