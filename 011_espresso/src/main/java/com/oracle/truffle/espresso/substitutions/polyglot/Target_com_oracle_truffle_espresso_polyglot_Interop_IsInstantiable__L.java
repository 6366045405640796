/*
 * Maps Interop.isInstantiable, with one Object parameter and a boolean result, onto a generated
 * node. FACTORY carries the signature and this class's constructor reference. Each constructor
 * call builds a new node, and invoke forwards the single argument to it.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsInstantiable__L extends JavaSubstitution {
    /**
     * There is a single parameter descriptor, so invoke reads only args[0]; further elements in
     * the array are left untouched.
     */
    private static final Factory FACTORY = new Factory("isInstantiable", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsInstantiable__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Annotated as a Truffle child so the node is adopted under this substitution.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsInstantiable node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsInstantiable__L() {
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsInstantiableNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Returns the substitution produced by FACTORY.create(), not this instance.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        return node.execute(receiver);
    }
}
