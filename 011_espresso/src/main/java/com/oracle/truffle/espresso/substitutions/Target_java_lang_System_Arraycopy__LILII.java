/*
 * Binds arraycopy with parameters Object, int, Object, int, int and a void result to a
 * substitution. Its invoke unpacks the boxed arguments and hands them to the specializing copy
 * node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_System_Arraycopy__LILII extends JavaSubstitution {
    public static @Collect(Substitution.class) final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("arraycopy", "Target_java_lang_System", "V", new String[]{"Ljava/lang/Object;", "I", "Ljava/lang/Object;", "I", "I"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_System_Arraycopy__LILII();
        }
    }

    /**
     * Each substitution instance owns its own node, so learned cases are per instance.
     */
    @Node.Child private Target_java_lang_System.Arraycopy node = Target_java_lang_SystemFactory.ArraycopyNodeGen.create();

    private Target_java_lang_System_Arraycopy__LILII() {
    }

    /**
     * Builds a fresh instance whose copy node starts with no learned cases.
     */
    public final JavaSubstitution split() {
        return (new Factory()).create();
    }

    /**
     * Expects exactly five arguments in declared order: two objects and three boxed ints. Other
     * types fail at the casts. Returns StaticObject.NULL because the method is void.
     */
    public final Object invoke(Object[] arguments) {
        final StaticObject src = (StaticObject) arguments[0];
        final int srcPos = (int) arguments[1];
        final StaticObject dest = (StaticObject) arguments[2];
        final int destPos = (int) arguments[3];
        final int length = (int) arguments[4];

        EspressoContext context = this.getContext();
        // Passes itself as the profiler argument, so the copy node reports through this
        // substitution.
        this.node.execute(src, srcPos, dest, destPos, length, this.getLanguage(), context.getMeta(), this);
        return StaticObject.NULL;
    }
}
