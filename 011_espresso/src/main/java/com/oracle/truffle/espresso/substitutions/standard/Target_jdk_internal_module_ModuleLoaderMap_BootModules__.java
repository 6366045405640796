/*
 * Describes a substitution for ModuleLoaderMap.bootModules, which takes no parameters and returns
 * a java.util.Set, filtered by VersionFilter.Java11OrEarlier. The static FACTORY holds this
 * descriptor and a constructor reference. Each instance owns a BootModulesNodeGen child, and
 * invoke ignores its argument array and returns that node's result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

/**
 * getFactory is the getter named here, through which the collected factory is read.
 */
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_module_ModuleLoaderMap_BootModules__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new Factory(
                    "bootModules",
                    "Ljdk/internal/module/ModuleLoaderMap;",
                    "Ljava/util/Set;",
                    new String[]{},
                    false,
                    VersionFilter.Java11OrEarlier.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_module_ModuleLoaderMap_BootModules__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Owned per instance, so the lazily built call node is never shared between instances.
     */
    @Node.Child private Target_jdk_internal_module_ModuleLoaderMap.BootModules node;

    public Target_jdk_internal_module_ModuleLoaderMap_BootModules__() {
        super(FACTORY);
        this.node = Target_jdk_internal_module_ModuleLoaderMapFactory.BootModulesNodeGen.create();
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
