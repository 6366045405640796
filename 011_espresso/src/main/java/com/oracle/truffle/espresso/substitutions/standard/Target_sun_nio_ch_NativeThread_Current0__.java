/*
 * Exposes the guest method NativeThread.current0 as a substitution that delegates to a Current0
 * node from the generated factory. That node calls the guest method through its cached call node.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_nio_ch_NativeThread_Current0__ extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY;

    static {
        // Registration is limited by VersionFilter.Java21OrLater; "J" declares a long return and
        // there are no parameters.
        FACTORY = new JavaSubstitution.Factory(
                        "current0",
                        "Lsun/nio/ch/NativeThread;",
                        "J",
                        new String[]{},
                        false,
                        VersionFilter.Java21OrLater.INSTANCE,
                        (byte) 0,
                        null,
                        Target_sun_nio_ch_NativeThread_Current0__::new);
    }

    /**
     * Each instance builds its own node, so an instance made by split starts unspecialized instead
     * of sharing this one's cached call node.
     */
    @Node.Child private Target_sun_nio_ch_NativeThread.Current0 node = Target_sun_nio_ch_NativeThreadFactory.Current0NodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_NativeThread_Current0__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * <h3>long NativeThread.current0()</h3>
     */
    @Override
    public final Object invoke(Object[] args) {
        // The long result is boxed into the Object return value.
        return node.execute();
    }
}
