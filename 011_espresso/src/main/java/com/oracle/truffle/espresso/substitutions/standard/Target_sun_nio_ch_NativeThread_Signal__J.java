/*
 * Substitutes the guest method NativeThread.signal(long) by handing the thread id to a Signal
 * node. That node calls the guest method through its cached call node, and the substitution then
 * returns StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_nio_ch_NativeThread_Signal__J extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY;

    static {
        // VersionFilter.Java17OrEarlier restricts registration to Java 17 or earlier, the opposite
        // range from the Java21OrLater filter used for current0 and isNativeThread.
        FACTORY = new JavaSubstitution.Factory(
                        "signal",
                        "Lsun/nio/ch/NativeThread;",
                        "V",
                        new String[]{"J"},
                        false,
                        VersionFilter.Java17OrEarlier.INSTANCE,
                        (byte) 0,
                        null,
                        Target_sun_nio_ch_NativeThread_Signal__J::new);
    }

    /**
     * Built per instance, so copies made by split specialize independently.
     */
    @Node.Child private Target_sun_nio_ch_NativeThread.Signal node = Target_sun_nio_ch_NativeThreadFactory.SignalNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_NativeThread_Signal__J() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * <h3>void NativeThread.signal(long tid)</h3>
     */
    @Override
    public final Object invoke(Object[] args) {
        // The id arrives as a boxed Long and is unboxed before execute is called.
        long tid = (Long) args[0];
        node.execute(tid);
        // signal has no result, so the guest receives StaticObject.NULL.
        return StaticObject.NULL;
    }
}
