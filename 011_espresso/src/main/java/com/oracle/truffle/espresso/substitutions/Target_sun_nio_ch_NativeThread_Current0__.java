/*
 * Connects the static guest method current0 (no arguments, long result) to a Current0 node, and
 * Factory limits it to Java 21 or later through VersionFilter.Java21OrLater. invoke ignores args
 * and returns the node's long, boxed.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.classfile.JavaVersion;

public final class Target_sun_nio_ch_NativeThread_Current0__ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("current0", "Target_sun_nio_ch_NativeThread", "J", new String[]{}, false);
        }

        @Override
        public final boolean isValidFor(JavaVersion version) {
            return VersionFilter.Java21OrLater.INSTANCE.isValidFor(version);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_nio_ch_NativeThread_Current0__();
        }
    }

    private Target_sun_nio_ch_NativeThread_Current0__() {
        // Each instance gets its own node, so a split copy, built through a new Factory, starts
        // unspecialized.
        node = Target_sun_nio_ch_NativeThreadFactory.Current0NodeGen.create();
    }

    /**
     * As a Child field the node is adopted into this substitution's tree.
     */
    @Node.Child private Target_sun_nio_ch_NativeThread.Current0 node;

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        return node.execute();
    }
}
