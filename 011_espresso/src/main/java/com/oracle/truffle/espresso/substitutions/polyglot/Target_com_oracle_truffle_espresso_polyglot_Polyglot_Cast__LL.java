/*
 * Routes calls to the guest Polyglot.cast(Class, Object) method into a Cast node. The static
 * FACTORY describes that guest method by JVM descriptors and can build fresh instances. Each
 * instance holds its own Cast child node, and invoke unpacks the argument array and hands both
 * values to it.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_Cast__LL extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "cast",
                    "Lcom/oracle/truffle/espresso/polyglot/Polyglot;",
                    "Ljava/lang/Object;",
                    new String[]{"Ljava/lang/Class;", "Ljava/lang/Object;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_polyglot_Polyglot_Cast__LL::new);

    /**
     * Initialised per instance and marked as a child so the node tree adopts it; split copies
     * therefore never share its specialization state.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast node = Target_com_oracle_truffle_espresso_polyglot_PolyglotFactory.CastNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Polyglot_Cast__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Arguments arrive in descriptor order, class object first and the value to convert
        // second; each must be a StaticObject or the cast throws.
        StaticObject classType = (StaticObject) args[0];
        StaticObject receiver = (StaticObject) args[1];
        return node.execute(classType, receiver);
    }
}
