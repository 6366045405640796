/*
 * Substitutes platformModules, which takes no arguments and returns a java.util.Set, through a
 * PlatformModulesNodeGen node. The Factory restricts it to Java versions accepted by
 * VersionFilter.Java11OrEarlier.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.classfile.JavaVersion;

public final class Target_jdk_internal_module_ModuleLoaderMap_PlatformModules__ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        @Override
        public final boolean isValidFor(JavaVersion version) {
            return VersionFilter.Java11OrEarlier.INSTANCE.isValidFor(version);
        }

        public Factory() {
            super("platformModules", "Target_jdk_internal_module_ModuleLoaderMap", "Ljava/util/Set;", new String[]{ }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_module_ModuleLoaderMap_PlatformModules__();
        }
    }


    private Target_jdk_internal_module_ModuleLoaderMap_PlatformModules__() {

    }

    /**
     * The node is built per instance, so the copy from split starts unspecialized and creates its
     * own call node on first use.
     */
    @Node.Child private Target_jdk_internal_module_ModuleLoaderMap.PlatformModules node = Target_jdk_internal_module_ModuleLoaderMapFactory.PlatformModulesNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The Set that the node's call yields is returned as the substitution's result.
        return node.execute();
    }
}
