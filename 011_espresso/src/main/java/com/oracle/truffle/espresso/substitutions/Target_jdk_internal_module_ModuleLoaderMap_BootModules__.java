/*
 * Substitutes bootModules, which takes no arguments and returns a java.util.Set, with a
 * BootModulesNodeGen node. The Factory offers it only for Java versions that
 * VersionFilter.Java11OrEarlier accepts.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.classfile.JavaVersion;

public final class Target_jdk_internal_module_ModuleLoaderMap_BootModules__ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        @Override
        public final boolean isValidFor(JavaVersion version) {
            // Any version this filter rejects gets no substitution from this Factory.
            return VersionFilter.Java11OrEarlier.INSTANCE.isValidFor(version);
        }

        public Factory() {
            super("bootModules", "Target_jdk_internal_module_ModuleLoaderMap", "Ljava/util/Set;", new String[]{ }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_module_ModuleLoaderMap_BootModules__();
        }
    }


    private Target_jdk_internal_module_ModuleLoaderMap_BootModules__() {

    }

    /**
     * Each instance holds its own node, so split yields a node whose call child is not yet
     * created.
     */
    @Node.Child private Target_jdk_internal_module_ModuleLoaderMap.BootModules node = Target_jdk_internal_module_ModuleLoaderMapFactory.BootModulesNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Returns the Set that the node's call produces.
        return node.execute();
    }
}
