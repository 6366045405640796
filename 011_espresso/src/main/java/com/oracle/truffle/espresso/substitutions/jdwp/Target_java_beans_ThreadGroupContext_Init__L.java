/*
 * Substitutes the guest ThreadGroupContext constructor that takes a Class. invoke passes the one
 * argument to a child node made by InitNodeGen.create, which caches its call on first use. It then
 * returns the guest null object, since the constructor is void.
 */
package com.oracle.truffle.espresso.substitutions.jdwp;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_beans_ThreadGroupContext_Init__L extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("<init>", "Ljava/beans/ThreadGroupContext;", "V", new String[]{
                    "Ljava/lang/Class;", }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_beans_ThreadGroupContext_Init__L::new);

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        node.execute(arg0);
        return StaticObject.NULL;
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * This is a child node, so the runtime adopts it; each instance owns its own node and cached
     * call.
     */
    @Node.Child private Target_java_beans_ThreadGroupContext.Init node;

    public Target_java_beans_ThreadGroupContext_Init__L() {
        super(FACTORY);
        this.node = Target_java_beans_ThreadGroupContextFactory.InitNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // A split copy gets its own fresh node rather than sharing this one's cache.
        return FACTORY.create();
    }
}
