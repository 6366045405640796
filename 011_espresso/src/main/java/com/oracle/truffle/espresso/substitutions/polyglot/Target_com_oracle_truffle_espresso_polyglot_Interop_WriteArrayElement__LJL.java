/*
 * Connects the guest method Interop.writeArrayElement(Object, long, Object), which returns void,
 * to a host implementation. FACTORY describes the guest method and builds instances, each with its
 * own WriteArrayElement child node. invoke unpacks the receiver, index and value in descriptor
 * order and runs the node for its effect.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteArrayElement__LJL extends JavaSubstitution {

    /**
     * The parameter descriptors Object, J and Object give the LJL suffix, and their order fixes
     * which args slot holds each value.
     */
    private static final Factory FACTORY = new Factory("writeArrayElement", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V", new String[]{"Ljava/lang/Object;", "J",
                    "Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_WriteArrayElement__LJL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteArrayElement node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_WriteArrayElement__LJL() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteArrayElementNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject receiver = (StaticObject) args[0];
        // args[1] must be a boxed Long. The value in args[2] stays a guest reference and is not
        // converted here.
        final long index = (long) args[1];
        final StaticObject value = (StaticObject) args[2];
        node.execute(receiver, index, value);
        return StaticObject.NULL;
    }

}
