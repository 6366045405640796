/*
 * Substitutes the guest method NativeThread.init by running an Init node from the generated
 * factory and reporting StaticObject.NULL for the void result. Unlike current0 and isNativeThread,
 * it uses LanguageFilter.AlwaysValid instead of a version filter.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_nio_ch_NativeThread_Init__ extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY;

    static {
        FACTORY = new JavaSubstitution.Factory(
                        "init",
                        "Lsun/nio/ch/NativeThread;",
                        "V",
                        new String[]{},
                        false,
                        LanguageFilter.AlwaysValid.INSTANCE,
                        (byte) 0,
                        null,
                        Target_sun_nio_ch_NativeThread_Init__::new);
    }

    /**
     * Created per instance; its first execute builds and caches the call node for the guest init
     * target.
     */
    @Node.Child private Target_sun_nio_ch_NativeThread.Init node = Target_sun_nio_ch_NativeThreadFactory.InitNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_NativeThread_Init__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // An instance made by split gets a fresh Init node, so specialization state is not shared
        // between copies.
        return FACTORY.create();
    }

    /**
     * <h3>void NativeThread.init()</h3>
     */
    @Override
    public final Object invoke(Object[] args) {
        // args is unused because init takes no parameters.
        node.execute();
        return StaticObject.NULL;
    }
}
