/*
 * Connects the guest method Interop.removeHashEntry(Object, Object), which returns void, to a host
 * implementation. FACTORY records the guest method's name, holder and descriptors and constructs
 * instances. Each instance creates its own RemoveHashEntry child node, and invoke passes the
 * receiver and key to that node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveHashEntry__LL extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("removeHashEntry", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V", new String[]{"Ljava/lang/Object;",
                    "Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveHashEntry__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.RemoveHashEntry node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveHashEntry__LL() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.RemoveHashEntryNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The receiver and the key are both guest references cast to StaticObject. The key is not
        // unwrapped to a host value here.
        final StaticObject receiver = (StaticObject) args[0];
        final StaticObject key = (StaticObject) args[1];
        node.execute(receiver, key);
        // The node runs only for its effect, and the guest null satisfies invoke's Object result.
        return StaticObject.NULL;
    }

}
