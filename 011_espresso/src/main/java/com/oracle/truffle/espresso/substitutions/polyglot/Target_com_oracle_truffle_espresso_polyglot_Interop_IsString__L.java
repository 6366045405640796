/*
 * Connects the guest method isString(Object) on the Interop class to the generated IsString node.
 * FACTORY carries the guest signature and a constructor reference, and getFactory exposes it for
 * collection. At call time, invoke takes the receiver out of the argument array and returns
 * whatever boolean the child node produces.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsString__L extends JavaSubstitution {
    /**
     * The return descriptor "Z" means boolean, and the one parameter is any guest object.
     */
    private static final Factory FACTORY = new Factory("isString", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z",
            new String[]{"Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_IsString__L::new);
    /**
     * Marked as a Truffle child so the node is adopted into this substitution's tree. Its instance
     * comes from the generated IsStringNodeGen.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsString node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsStringNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsString__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // The receiver is the only entry; a non-StaticObject value would throw a
        // ClassCastException here.
        StaticObject receiver = (StaticObject) args[0];
        return node.execute(receiver);
    }
}
