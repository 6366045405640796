/*
 * Binds the guest method RawNativeLibraries.load0(RawNativeLibraryImpl, String), which returns
 * boolean, to a child Load0 node. The constructor builds that node through Load0NodeGen.create.
 * invoke casts both arguments to StaticObject and lets the node produce the boolean load result,
 * which is autoboxed into the Object return.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_loader_RawNativeLibraries_Load0__LL
                extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory("load0",
                    "Ljdk/internal/loader/RawNativeLibraries;", "Z",
                    new String[]{"Ljdk/internal/loader/RawNativeLibraries$RawNativeLibraryImpl;", "Ljava/lang/String;"}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_jdk_internal_loader_RawNativeLibraries_Load0__LL::new);

    /**
     * @return the {@link Factory} to create substitution nodes for this substitution.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Marked as a child so that Truffle adopts it into this node's tree; the cached InteropLibrary
     * is then inserted beneath it.
     */
    private @Node.Child Target_jdk_internal_loader_RawNativeLibraries.Load0 node;

    public Target_jdk_internal_loader_RawNativeLibraries_Load0__LL() {
        super(FACTORY);
        this.node = Target_jdk_internal_loader_RawNativeLibrariesFactory.Load0NodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // A split runs the constructor again, so the copy gets a fresh Load0 child and shares no
        // specialization state with this instance.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject library = (StaticObject) args[0];
        StaticObject name = (StaticObject) args[1];
        return node.execute(library, name);
    }
}
