/*
 * Implements signal for Target_sun_nio_ch_NativeThread: it takes one long and returns nothing
 * (descriptor "V"), and it applies only on Java 17 or earlier. The Factory registers the method
 * and creates instances. invoke unboxes the long, runs a child Signal node for its side effect,
 * then returns a placeholder result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_nio_ch_NativeThread_Signal__J extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("signal", "Target_sun_nio_ch_NativeThread", "V", new String[]{"J"}, false);
        }
        @Override
        public boolean isValidFor(JavaVersion version) {
            return VersionFilter.Java17OrEarlier.INSTANCE.isValidFor(version);
        }
        @Override
        public JavaSubstitution create() { return new Target_sun_nio_ch_NativeThread_Signal__J(); }
    }
    @Node.Child private Target_sun_nio_ch_NativeThread.Signal node = Target_sun_nio_ch_NativeThreadFactory.SignalNodeGen.create();

    private Target_sun_nio_ch_NativeThread_Signal__J() { }

    @Override
    public JavaSubstitution split() { return new Factory().create(); }

    @Override
    public Object invoke(Object[] args) {
        long arg0 = (long) args[0];
        node.execute((arg0));
        // The method has no return value, but invoke must still return an Object, so it returns
        // the null guest reference.
        return StaticObject.NULL;
    }
}
