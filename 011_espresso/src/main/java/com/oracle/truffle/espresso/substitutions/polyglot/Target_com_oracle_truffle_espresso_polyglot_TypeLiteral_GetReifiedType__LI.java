/*
 * Routes calls to the guest TypeLiteral.getReifiedType(Object, int) method into a GetReifiedType
 * node and returns the TypeLiteral that node produces. invoke unpacks an object and a primitive
 * index from the argument array. The per-instance node creates its GetTypeLiteralNode lazily on
 * first execution.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_GetReifiedType__LI extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "getReifiedType",
                    "Lcom/oracle/truffle/espresso/polyglot/TypeLiteral;",
                    "Lcom/oracle/truffle/espresso/polyglot/TypeLiteral;",
                    new String[]{"Ljava/lang/Object;", "I"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_GetReifiedType__LI::new);

    /**
     * Each instance, including split copies, gets its own node, so the lazily built child and
     * profile bits are never shared.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType node = Target_com_oracle_truffle_espresso_polyglot_TypeLiteralFactory.GetReifiedTypeNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_GetReifiedType__LI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject literalType = (StaticObject) args[0];
        // The int parameter arrives boxed; it must be an Integer, since a null element would throw
        // on unboxing and another type would fail the cast.
        int genericFormalTypeIndex = (Integer) args[1];
        return node.execute(literalType, genericFormalTypeIndex);
    }
}
