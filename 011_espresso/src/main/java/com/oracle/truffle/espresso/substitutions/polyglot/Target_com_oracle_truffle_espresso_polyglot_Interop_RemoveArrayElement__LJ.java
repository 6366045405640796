/*
 * Connects the guest method Interop.removeArrayElement(Object, long), which returns void, to a
 * host implementation. FACTORY describes the guest signature and builds instances, each with its
 * own RemoveArrayElement child node. invoke unboxes the arguments and runs the node only for its
 * effect.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveArrayElement__LJ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("removeArrayElement", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V", new String[]{"Ljava/lang/Object;", "J"}, false, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveArrayElement__LJ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.RemoveArrayElement node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveArrayElement__LJ() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.RemoveArrayElementNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject receiver = (StaticObject) args[0];
        // The long index arrives boxed, so this cast unboxes a Long. A null or any other box type
        // would throw here instead.
        final long index = (long) args[1];
        node.execute(receiver, index);
        // invoke must yield an Object even when the guest method is void, so the guest null is
        // returned.
        return StaticObject.NULL;
    }

}
