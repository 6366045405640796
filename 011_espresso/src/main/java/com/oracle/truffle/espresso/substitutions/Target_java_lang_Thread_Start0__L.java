/*
 * Exposes start0 of Target_java_lang_Thread as a substitution. It passes the guest Thread in
 * args[0] to a Start0 node and returns StaticObject.NULL, which matches the void "V" descriptor.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_Start0__L extends JavaSubstitution {
    /**
     * Each instance gets its own Start0 node, so the call targets cached on first use belong to
     * this instance alone.
     */
    @Node.Child private Target_java_lang_Thread.Start0 node = Target_java_lang_ThreadFactory.Start0NodeGen.create();

    @Override public final Object invoke(Object[] args) {
        StaticObject thread = (StaticObject) args[0];
        node.execute(thread);
        return StaticObject.NULL;
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_Start0__L(); }
        public Factory() { super("start0", "Target_java_lang_Thread", "V", new java.lang.String[] { "Ljava/lang/Thread;" }, true); }
    }
    private Target_java_lang_Thread_Start0__L() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
