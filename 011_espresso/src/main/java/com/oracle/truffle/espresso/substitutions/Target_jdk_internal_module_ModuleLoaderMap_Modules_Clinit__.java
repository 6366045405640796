/*
 * Substitutes the class initializer <clinit>, which takes no arguments and has a void (V)
 * descriptor, by running a Clinit node. The method names and substitution class names that the
 * Factory reports come from the shared Target_jdk_internal_module_ModuleLoaderMap_Modules.Provider
 * rather than from the constructor's strings.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_jdk_internal_module_ModuleLoaderMap_Modules_Clinit__ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("<clinit>", "Target_jdk_internal_module_ModuleLoaderMap_Modules", "V", new String[]{}, false);
        }

        @Override
        public final String[] getMethodNames() {
            // The names are requested under the key "<clinit>", and whatever array the provider
            // returns is reported unchanged.
            return Target_jdk_internal_module_ModuleLoaderMap_Modules.Provider.INSTANCE.getMethodNames("<clinit>");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_jdk_internal_module_ModuleLoaderMap_Modules.Provider.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_module_ModuleLoaderMap_Modules_Clinit__();
        }
    }


    private Target_jdk_internal_module_ModuleLoaderMap_Modules_Clinit__() {

    }

    @Node.Child private Target_jdk_internal_module_ModuleLoaderMap_Modules.Clinit node = Target_jdk_internal_module_ModuleLoaderMap_ModulesFactory.ClinitNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        node.execute();
        // The node returns nothing, so invoke gives back StaticObject.NULL.
        return StaticObject.NULL;
    }
}
