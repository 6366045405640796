/*
 * Lets guest calls to the static java.lang.reflect.Array.setByte(Object, int, byte) run on the
 * host implementation in Target_java_lang_reflect_Array. FACTORY holds the method's name, owner
 * and descriptors. Each instance is built from that one factory, and invoke unboxes the three
 * arguments in declaration order before delegating with the language, the meta and this node.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_reflect_Array_setByte__LIB extends JavaSubstitution {
    /**
     * The parameter descriptors Object, "I" and "B" (byte) must line up position by position with
     * the casts in invoke.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setByte",
            "Ljava/lang/reflect/Array;", "V", new String[]{"Ljava/lang/Object;", "I", "B"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_setByte__LIB::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_reflect_Array_setByte__LIB() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // A null or wrongly typed entry in args throws here, before the target runs, as a
        // ClassCastException or an unboxing NullPointerException.
        StaticObject array = (StaticObject) args[0];
        int index = (Integer) args[1];
        byte value = (Byte) args[2];
        EspressoContext context = getContext();
        Target_java_lang_reflect_Array.setByte(array, index, value, getLanguage(), context.getMeta(), this);
        return StaticObject.NULL;
    }
}
