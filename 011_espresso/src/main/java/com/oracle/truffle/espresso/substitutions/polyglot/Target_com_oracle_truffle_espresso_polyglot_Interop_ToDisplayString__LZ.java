/*
 * Connects the guest method Interop.toDisplayString(Object, boolean), which returns Object, to a
 * host implementation. FACTORY describes the guest method and builds instances, each owning a
 * ToDisplayString child node created in the constructor. invoke unpacks the receiver and the flag
 * and returns the node's result.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ToDisplayString__LZ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("toDisplayString", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;",
                    "Z"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_ToDisplayString__LZ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ToDisplayString node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ToDisplayString__LZ() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ToDisplayStringNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Asks the factory for a new instance, so the split copy gets its own child node.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject receiver = (StaticObject) args[0];
        // The guest boolean (descriptor Z) arrives boxed. The cast unboxes a Boolean and would
        // throw on null or on any other box type.
        final boolean allowSideEffects = (boolean) args[1];
        return node.execute(receiver, allowSideEffects);
    }

}
