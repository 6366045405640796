/*
 * Lets the runtime call HotSwapHandler.registerHandler as a substitution. The nested Factory
 * describes the target method and builds instances. invoke unpacks the argument array and passes
 * the handler, together with the current context's Meta, to the static implementation in
 * Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler_registerHandler__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The target is registerHandler, taking one Object and returning boolean ("Z"); the
            // false flag is the opposite of the receiver-taking ForeignException factory's true.
            super("registerHandler", "Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler_registerHandler__L();
        }

    }

    private Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler_registerHandler__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // The copy is built through a new Factory rather than by returning this instance.
        return new Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler_registerHandler__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // arguments[0] is the only parameter; any value that is not a StaticObject fails this
        // cast.
        StaticObject handler = (StaticObject) arguments[0];
        final EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler.registerHandler(handler, context.getMeta());
    }

}
