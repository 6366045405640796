/*
 * Exposes getStackTrace0 of Target_java_lang_Thread as a substitution that takes one guest Thread
 * and returns an Object. It does this by handing the argument to a GetStackTrace0 node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_GetStackTrace0__L extends JavaSubstitution {
    /**
     * The node is created through the generated factory when the instance is built, so each
     * substitution instance holds its own node.
     */
    @Node.Child private Target_java_lang_Thread.GetStackTrace0 node = Target_java_lang_ThreadFactory.GetStackTrace0NodeGen.create();

    @Override public final Object invoke(Object[] args) {
        StaticObject thread = (StaticObject) args[0];
        return node.execute(thread);
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_GetStackTrace0__L(); }
        public Factory() { super("getStackTrace0", "Target_java_lang_Thread", "Ljava/lang/Object;", new java.lang.String[] { "Ljava/lang/Thread;" }, true); }
        @Override
        public final boolean isValidFor(JavaVersion version) { return VersionFilter.Java19OrLater.INSTANCE.isValidFor(version); }
    }
    private Target_java_lang_Thread_GetStackTrace0__L() {
    }
    /**
     * Returns a fresh instance from a new Factory, so the copy gets its own GetStackTrace0 node
     * and does not share this one.
     */
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
