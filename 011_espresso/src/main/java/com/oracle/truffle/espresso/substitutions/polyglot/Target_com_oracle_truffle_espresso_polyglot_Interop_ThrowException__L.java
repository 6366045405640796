/*
 * Connects the guest method Interop.throwException(Object), declared to return RuntimeException,
 * to a host implementation. FACTORY describes that guest method and builds instances, each with
 * its own ThrowException child node. invoke casts the single argument and returns whatever the
 * node's execute yields.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ThrowException__L extends JavaSubstitution {

    /**
     * There is a single Object parameter descriptor, matching the one L in the class name suffix,
     * and the return descriptor is RuntimeException.
     */
    private static final Factory FACTORY = new Factory("throwException", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Ljava/lang/RuntimeException;", new String[]{"Ljava/lang/Object;"}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_ThrowException__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ThrowException node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ThrowException__L() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ThrowExceptionNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject exception = (StaticObject) args[0];
        // Whatever execute returns is handed back as the guest result. An exception thrown by the
        // node propagates out of invoke, because nothing here catches it.
        return node.execute(exception);
    }

}
