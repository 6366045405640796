/*
 * Routes calls to the guest TypeLiteral.extractLiteralType(Object, Type) method into an
 * ExtractLiteralType node. The factory's fifth argument is true here, unlike the other bindings in
 * this package, and the guest method is void. invoke unpacks the two arguments, runs the child
 * node for its effect and returns the guest null.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_ExtractLiteralType__LL extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "extractLiteralType",
                    "Lcom/oracle/truffle/espresso/polyglot/TypeLiteral;",
                    "V",
                    new String[]{"Ljava/lang/Object;", "Ljava/lang/reflect/Type;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_ExtractLiteralType__LL::new);

    /**
     * Per-instance child; the node it builds reads the context on each execution and keeps no
     * cached values.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.ExtractLiteralType node = Target_com_oracle_truffle_espresso_polyglot_TypeLiteralFactory.ExtractLiteralTypeNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_ExtractLiteralType__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject literalType = (StaticObject) args[0];
        // The second argument, declared as java.lang.reflect.Type, is passed as the node's
        // elementType parameter.
        StaticObject genericSuperType = (StaticObject) args[1];
        node.execute(literalType, genericSuperType);
        // A void guest method still needs an Object from invoke, so the guest null reference is
        // returned.
        return StaticObject.NULL;
    }
}
