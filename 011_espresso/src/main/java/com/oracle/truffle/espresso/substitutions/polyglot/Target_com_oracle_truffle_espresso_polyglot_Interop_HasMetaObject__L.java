/*
 * Connects a guest call to Interop.hasMetaObject(Object) with a generated Truffle node. invoke
 * casts its sole argument to a guest object and returns what the node yields. All instances share
 * one static FACTORY describing the guest method, and each one builds its own node at
 * construction.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasMetaObject__L extends JavaSubstitution {

    /**
     * The Z return and single Object parameter must stay in step with the guest declaration and
     * with the one slot invoke reads.
     */
    private static final Factory FACTORY = new Factory("hasMetaObject",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_HasMetaObject__L::new);

    /**
     * A per-instance child node: its specializations belong to this substitution, and split copies
     * build their own.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.HasMetaObject node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasMetaObjectNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Asks the factory for a new instance so the copy does not reuse this instance's specialized
     * node.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * Passes the shared static FACTORY to the superclass, so every instance, split copies
     * included, refers to the same descriptor.
     */
    public Target_com_oracle_truffle_espresso_polyglot_Interop_HasMetaObject__L() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] args) {
        // The single argument is expected to be a guest object; anything else throws
        // ClassCastException.
        StaticObject receiver = (StaticObject) args[0];
        return node.execute(receiver);
    }

}
