/*
 * Describes a substitution for ModuleLoaderMap.platformModules, which takes no parameters and
 * returns a java.util.Set, under VersionFilter.Java11OrEarlier. FACTORY holds this descriptor and
 * the constructor reference. Each instance owns a PlatformModulesNodeGen child, and invoke returns
 * that node's result without reading its arguments.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_module_ModuleLoaderMap_PlatformModules__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new Factory(
                    "platformModules",
                    "Ljdk/internal/module/ModuleLoaderMap;",
                    "Ljava/util/Set;",
                    new String[]{},
                    false,
                    VersionFilter.Java11OrEarlier.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_module_ModuleLoaderMap_PlatformModules__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Per-instance child, so the call node built on first use belongs to this instance alone.
     */
    @Node.Child private Target_jdk_internal_module_ModuleLoaderMap.PlatformModules node;

    public Target_jdk_internal_module_ModuleLoaderMap_PlatformModules__() {
        super(FACTORY);
        this.node = Target_jdk_internal_module_ModuleLoaderMapFactory.PlatformModulesNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        return this.node.execute();
    }
}
