/*
 * Connects the static, argument-less guest method init to an Init node that performs the call;
 * Factory overrides neither isValidFor nor the name-list methods, unlike the other factories here.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_nio_ch_NativeThread_Init__ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("init", "Target_sun_nio_ch_NativeThread", "V", new String[]{}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_nio_ch_NativeThread_Init__();
        }
    }

    private Target_sun_nio_ch_NativeThread_Init__() {
        node = Target_sun_nio_ch_NativeThreadFactory.InitNodeGen.create();
    }

    @Node.Child private Target_sun_nio_ch_NativeThread.Init node;

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        node.execute();
        // The node returns nothing, so StaticObject.NULL is given back for the void result.
        return StaticObject.NULL;
    }
}
