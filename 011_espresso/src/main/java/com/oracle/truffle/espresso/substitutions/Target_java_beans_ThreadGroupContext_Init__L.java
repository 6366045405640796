/*
 * Routes the ThreadGroupContext constructor "<init>", whose descriptor lists one Class parameter,
 * through a child Init node. invoke casts argument slot 0 to StaticObject and passes it to the
 * node's execute. That execute builds its direct call node on the first call and then runs
 * doCached. Since a constructor returns void, invoke hands back StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_beans_ThreadGroupContext_Init__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("<init>", "Target_java_beans_ThreadGroupContext", "V", new String[] {"Ljava/lang/Class;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_beans_ThreadGroupContext_Init__L();
        }
    }

    /**
     * Each instance, including each split copy made through a new Factory, builds its own Init
     * node with its own cached call node.
     */
    @Node.Child private Target_java_beans_ThreadGroupContext.Init node = Target_java_beans_ThreadGroupContextFactory.InitNodeGen.create();

    private Target_java_beans_ThreadGroupContext_Init__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_java_beans_ThreadGroupContext_Init__L.Factory().create();
    }

    @Override
    public final Object invoke(final Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        node.execute(arg0);
        return StaticObject.NULL;
    }

}
