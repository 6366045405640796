/*
 * Routes the guest's registerHandler on HotSwapHandler to a static host helper. invoke takes the
 * handler object from args and forwards it with the current context's meta. The helper's boolean
 * result, as the Z descriptor states, is returned to the guest.
 */
package com.oracle.truffle.espresso.substitutions.jdwp;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler_registerHandler__L extends JavaSubstitution {

    /**
     * The single parameter is declared as a guest Object and reaches invoke as a StaticObject
     * handler.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("registerHandler", "Lcom/oracle/truffle/espresso/hotswap/HotSwapHandler;", "Z", new String[]{
                    "Ljava/lang/Object;", }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler_registerHandler__L::new);

    @Override
    public final Object invoke(Object[] args) {
        StaticObject handler = (StaticObject) args[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler.registerHandler(handler, context.getMeta());
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_hotswap_HotSwapHandler_registerHandler__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // split hands out a new instance from the shared factory each time.
        return FACTORY.create();
    }
}
