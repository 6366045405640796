/*
 * Implements isNativeThread for Target_sun_nio_ch_NativeThread: it takes one long and returns a
 * boolean (descriptor "Z", parameter "J"), and it applies only on Java 21 or later. The nested
 * Factory registers the method's name, owner and signature and builds instances. invoke unboxes
 * the argument and hands it to a child IsNativeThread node, which computes the answer.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.classfile.JavaVersion;

public final class Target_sun_nio_ch_NativeThread_IsNativeThread__J extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("isNativeThread", "Target_sun_nio_ch_NativeThread", "Z", new String[]{"J"}, false);
        }
        @Override
        public boolean isValidFor(JavaVersion version) {
            return VersionFilter.Java21OrLater.INSTANCE.isValidFor(version);
        }
        @Override
        public JavaSubstitution create() { return new Target_sun_nio_ch_NativeThread_IsNativeThread__J(); }
    }
    @Node.Child private Target_sun_nio_ch_NativeThread.IsNativeThread node = Target_sun_nio_ch_NativeThreadFactory.IsNativeThreadNodeGen.create();

    private Target_sun_nio_ch_NativeThread_IsNativeThread__J() { }

    @Override
    public JavaSubstitution split() { return new Factory().create(); }

    @Override
    public Object invoke(Object[] args) {
        // args holds exactly one boxed long, matching the "J" parameter, so a different type would
        // fail the cast here.
        long arg0 = (long) args[0];
        return (boolean) node.execute((arg0));
    }
}
