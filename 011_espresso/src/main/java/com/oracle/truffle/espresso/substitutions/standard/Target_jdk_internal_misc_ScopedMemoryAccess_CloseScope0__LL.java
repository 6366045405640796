/*
 * Binds the two-argument guest closeScope0(MemorySessionImpl, ScopedAccessError), which returns
 * void, to a CloseScope0 child node. invoke casts the session and error arguments, lets the node
 * close the scope, and returns StaticObject.NULL as the void result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_misc_ScopedMemoryAccess_CloseScope0__LL
                extends JavaSubstitution {
    /**
     * This shares the name closeScope0 with the one-argument boolean variant; only the parameter
     * list and the return type in the descriptor tell the two apart.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory("closeScope0",
                    "Ljdk/internal/misc/ScopedMemoryAccess;", "V",
                    new String[]{"Ljdk/internal/foreign/MemorySessionImpl;",
                                    "Ljdk/internal/misc/ScopedMemoryAccess$ScopedAccessError;"}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_jdk_internal_misc_ScopedMemoryAccess_CloseScope0__LL::new);

    /**
     * @return the {@link Factory} to create substitution nodes for this substitution.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * This child node owns the cached Once, so that state persists across calls on this
     * substitution instance.
     */
    private @Node.Child Target_jdk_internal_misc_ScopedMemoryAccess.CloseScope0 node;

    public Target_jdk_internal_misc_ScopedMemoryAccess_CloseScope0__LL() {
        super(FACTORY);
        this.node = Target_jdk_internal_misc_ScopedMemoryAccessFactory.CloseScope0NodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Splitting builds a new instance whose constructor creates a new CloseScope0 node, so the
        // copy gets its own Once.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject session = (StaticObject) args[0];
        StaticObject error = (StaticObject) args[1];

        node.execute(session, error);
        return StaticObject.NULL;
    }
}
