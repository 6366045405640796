/*
 * Implements a guest call to Interop.instantiate(Object, Object[]) by delegating to a generated
 * Truffle node. invoke casts the target object and the guest argument array, then passes both to
 * the node, returning what it produces. A static FACTORY shared by all instances describes the
 * method, and each instance owns a node built at construction.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_Instantiate__LL extends JavaSubstitution {

    /**
     * The second parameter descriptor is an Object array, and the return is Object rather than a
     * primitive, so the result passes back as a reference.
     */
    private static final Factory FACTORY = new Factory("instantiate",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Ljava/lang/Object;",
            new String[]{"Ljava/lang/Object;", "[Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_Instantiate__LL::new);

    /**
     * Built per instance, so specializations stay local to this substitution object.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.Instantiate node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.InstantiateNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Creates a new instance from the factory so the split copy does not share this one's node.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_Instantiate__LL() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // The guest Object[] arrives as a single StaticObject and is passed along whole; it is not
        // unpacked into separate arguments here.
        StaticObject arguments = (StaticObject) args[1];
        return node.execute(receiver, arguments);
    }

}
