/*
 * Routes calls to the guest EspressoForeignIterator.create(TypeLiteral, Object) method, which
 * returns an Iterator, into a Create node. invoke unpacks the type literal and the foreign
 * instance and passes them with the current context's Meta. The node builds an interop library on
 * first use and reuses it afterwards.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator_Create__LL extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "create",
                    "Lcom/oracle/truffle/espresso/polyglot/collections/EspressoForeignIterator;",
                    "Ljava/util/Iterator;",
                    new String[]{"Lcom/oracle/truffle/espresso/polyglot/TypeLiteral;", "Ljava/lang/Object;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator_Create__LL::new);

    /**
     * Each instance, including those made by split, gets its own node and therefore its own cached
     * interop library.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator.Create node = Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIteratorFactory.CreateNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator_Create__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Descriptor order puts the TypeLiteral first and the foreign instance second; both must
        // be StaticObjects or the cast throws.
        StaticObject literalType = (StaticObject) args[0];
        StaticObject foreignInstance = (StaticObject) args[1];
        EspressoContext context = getContext();
        // Meta is passed in per call instead of being held by the node.
        return node.execute(literalType, foreignInstance, context.getMeta());
    }
}
