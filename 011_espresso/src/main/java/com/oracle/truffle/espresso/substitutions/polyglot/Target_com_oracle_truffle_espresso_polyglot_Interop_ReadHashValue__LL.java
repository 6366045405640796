/*
 * Connects the guest method Interop.readHashValue(Object, Object), which returns Object, to a host
 * implementation. FACTORY describes that guest method and builds instances. Each instance creates
 * its own ReadHashValue child node in the constructor, and invoke casts the two guest arguments
 * and returns whatever that node produces.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValue__LL extends JavaSubstitution {

    /**
     * These are JVM descriptors: the holder is the guest Interop class, the result is Object, and
     * the two Object parameters match the LL suffix of the class name.
     */
    private static final Factory FACTORY = new Factory("readHashValue", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;",
                    "Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValue__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadHashValue node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValue__LL() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadHashValueNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Builds a fresh substitution through the factory rather than reusing this instance and
        // its child node.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject receiver = (StaticObject) args[0];
        final StaticObject key = (StaticObject) args[1];
        return node.execute(receiver, key);
    }

}
