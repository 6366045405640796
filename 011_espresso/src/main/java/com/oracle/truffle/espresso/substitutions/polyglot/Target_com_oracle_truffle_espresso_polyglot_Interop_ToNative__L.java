/*
 * Connects the guest method Interop.toNative(Object), which returns void, to a host
 * implementation. FACTORY describes the guest method and builds instances, each creating its own
 * ToNative child node. invoke casts the single receiver, runs the node for its effect and returns
 * the guest null.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ToNative__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("toNative", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V", new String[]{"Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_ToNative__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ToNative node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ToNative__L() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ToNativeNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Only args[0] is read, matching the single Object parameter descriptor.
        final StaticObject receiver = (StaticObject) args[0];
        node.execute(receiver);
        // invoke must produce an Object even though the guest method is void, hence the guest
        // null.
        return StaticObject.NULL;
    }

}
