/*
 * Maps the guest method NativeThread.isNativeThread(long) onto an IsNativeThread node. The node
 * forwards the value to the guest method through a lazily cached call node and returns its boolean
 * result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_nio_ch_NativeThread_IsNativeThread__J extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY;

    static {
        // Limited to Java 21 or later by its version filter; "Z" and the single "J" descriptor
        // give the signature boolean isNativeThread(long).
        FACTORY = new JavaSubstitution.Factory(
                        "isNativeThread",
                        "Lsun/nio/ch/NativeThread;",
                        "Z",
                        new String[]{"J"},
                        false,
                        VersionFilter.Java21OrLater.INSTANCE,
                        (byte) 0,
                        null,
                        Target_sun_nio_ch_NativeThread_IsNativeThread__J::new);
    }

    /**
     * Per-instance node whose state and call node start empty and are filled in on the first
     * execute.
     */
    @Node.Child private Target_sun_nio_ch_NativeThread.IsNativeThread node = Target_sun_nio_ch_NativeThreadFactory.IsNativeThreadNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_NativeThread_IsNativeThread__J() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * <h3>boolean NativeThread.isNativeThread(long nt)</h3>
     */
    @Override
    public final Object invoke(Object[] args) {
        // The boxed Long is unboxed here; a null entry throws NullPointerException before the node
        // runs.
        long nt = (Long) args[0];
        return node.execute(nt);
    }
}
