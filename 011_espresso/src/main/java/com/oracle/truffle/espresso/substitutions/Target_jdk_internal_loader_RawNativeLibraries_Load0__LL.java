/*
 * Wires load0, which returns boolean (Z) and takes a RawNativeLibraryImpl and a String, to a Load0
 * node. invoke unpacks the two arguments and hands them to the node, which specializes on first
 * use.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_jdk_internal_loader_RawNativeLibraries_Load0__LL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("load0", "Target_jdk_internal_loader_RawNativeLibraries", "Z", new String[]{"Ljdk/internal/loader/RawNativeLibraries$RawNativeLibraryImpl;", "Ljava/lang/String;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_loader_RawNativeLibraries_Load0__LL();
        }
    }


    private Target_jdk_internal_loader_RawNativeLibraries_Load0__LL() {
    }

    /**
     * Each instance owns its node, so split gives a copy with its own unspecialized node and its
     * own cache.
     */
    @Node.Child private Target_jdk_internal_loader_RawNativeLibraries.Load0 node = Target_jdk_internal_loader_RawNativeLibrariesFactory.Load0NodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Arguments arrive in declaration order: the library object first, then the name.
        StaticObject library = (StaticObject) args[0];
        StaticObject name = (StaticObject) args[1];
        return node.execute(library, name);
    }
}
