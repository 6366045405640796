/*
 * Registers a substitution for Polyglot.castWithGenerics, which takes an Object and a TypeLiteral
 * and returns an Object. Each instance owns one CastWithGenerics node and forwards every call to
 * it.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

// Checkstyle: stop
// @formatter:off

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_CastWithGenerics__LL extends JavaSubstitution {

    /**
     * Describes the method by name, declaring class descriptor, return descriptor and parameter
     * descriptors, and uses the constructor reference to make new instances.
     */
    private static final Factory FACTORY = new Factory("castWithGenerics", "Lcom/oracle/truffle/espresso/polyglot/Polyglot;", "Ljava/lang/Object;",
                    new String[]{
                        "Ljava/lang/Object;",
                        "Lcom/oracle/truffle/espresso/polyglot/TypeLiteral;",
                    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_polyglot_Polyglot_CastWithGenerics__LL::new);

    /**
     * Each instance has its own node, so specialization state is never shared between instances.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics node;

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Polyglot_CastWithGenerics__LL() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_PolyglotFactory.CastWithGenericsNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Builds a fresh instance through the factory, so the copy starts with an unspecialized
        // node.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Arguments arrive in declared order and are expected to be StaticObject values; any other
        // value fails the cast.
        StaticObject object = (StaticObject) args[0];
        StaticObject typeLiteral = (StaticObject) args[1];
        return node.execute(object, typeLiteral);
    }
}
// @formatter:on
// Checkstyle: resume
