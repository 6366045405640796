/*
 * Describes a substitution for SystemModuleFinders.ofSystem, which takes no parameters and returns
 * a java.lang.module.ModuleFinder, under LanguageFilter.AlwaysValid. FACTORY holds this descriptor
 * and the constructor reference. Each instance owns an OfSystemNodeGen child, and invoke returns
 * that node's result without reading its arguments.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_module_SystemModuleFinders_OfSystem__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new Factory(
                    "ofSystem",
                    "Ljdk/internal/module/SystemModuleFinders;",
                    "Ljava/lang/module/ModuleFinder;",
                    new String[]{},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_module_SystemModuleFinders_OfSystem__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Owned per instance, so its lazily built call node is not shared.
     */
    @Node.Child private Target_jdk_internal_module_SystemModuleFinders.OfSystem node;

    public Target_jdk_internal_module_SystemModuleFinders_OfSystem__() {
        super(FACTORY);
        this.node = Target_jdk_internal_module_SystemModuleFindersFactory.OfSystemNodeGen.create();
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
