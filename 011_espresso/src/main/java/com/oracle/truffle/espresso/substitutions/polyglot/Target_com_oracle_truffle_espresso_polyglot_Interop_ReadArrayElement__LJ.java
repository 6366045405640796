/*
 * Routes the guest call readArrayElement(Object, long) on the Interop class to a generated node.
 * The factory records the guest name, the Object and long parameter descriptors, and the Object
 * return type. invoke reads the arguments in descriptor order, receiver first and index second,
 * and returns the node's result unchanged.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Language-specific implementation of the array read operation. See
 * {@linkplain com.oracle.truffle.api.interop.InteropLibrary#readArrayElement(Object, long)} for
 * details.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadArrayElement__LJ extends JavaSubstitution {
    /**
     * "J" in the parameter list is the JVM descriptor for long, matching the LJ suffix of the
     * class name.
     */
    private static final Factory FACTORY = new Factory("readArrayElement", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Ljava/lang/Object;",
            new String[]{"Ljava/lang/Object;", "J"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_ReadArrayElement__LJ::new);
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadArrayElement node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadArrayElementNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadArrayElement__LJ() {
        super(FACTORY);
    }

    /**
     * Yields a new substitution from the same factory, so the copy is not this object.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // Casting an Object to long unboxes a Long. A boxed Integer such as 3, or null, throws
        // here instead of widening to 3L.
        long index = (long) args[1];
        return node.execute(receiver, index);
    }
}
