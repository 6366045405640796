/*
 * Backs a guest call to Interop.identityHashCode(Object) with a generated Truffle node. invoke
 * casts the one argument and returns the node's result as the call's value. The static FACTORY,
 * shared by all instances, records the method's name and descriptors, while each instance creates
 * its own node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IdentityHashCode__L extends JavaSubstitution {

    /**
     * Unlike the boolean queries beside it, the return descriptor here is I, an int; it must agree
     * with the guest declaration.
     */
    private static final Factory FACTORY = new Factory("identityHashCode",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "I", new String[]{"Ljava/lang/Object;"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_IdentityHashCode__L::new);

    /**
     * Created fresh for each instance, so node state is never shared between this substitution and
     * its split copies.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.IdentityHashCode node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IdentityHashCodeNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Returns a new instance from the factory so the split copy starts with its own unspecialized
     * node.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IdentityHashCode__L() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] must be a guest object; other types fail the cast with ClassCastException.
        StaticObject receiver = (StaticObject) args[0];
        return node.execute(receiver);
    }

}
