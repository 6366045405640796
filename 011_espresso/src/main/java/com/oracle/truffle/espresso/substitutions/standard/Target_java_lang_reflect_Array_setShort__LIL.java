/*
 * Forwards guest calls to Array.setShort(Object, int, short) to
 * Target_java_lang_reflect_Array.setShort. FACTORY describes the method with "S" as the short
 * descriptor for the value parameter. invoke unpacks the three boxed arguments, delegates with the
 * language, the meta and this instance, and gives StaticObject.NULL as the result of the void
 * method.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_reflect_Array_setShort__LIL extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setShort",
            "Ljava/lang/reflect/Array;", "V", new String[]{"Ljava/lang/Object;", "I", "S"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_setShort__LIL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Each instance made here refers to the single static FACTORY.
     */
    public Target_java_lang_reflect_Array_setShort__LIL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject array = (StaticObject) args[0];
        int index = (Integer) args[1];
        // A Short box is required; a Byte or an Integer in this slot throws a ClassCastException
        // instead of being converted.
        short value = (Short) args[2];
        EspressoContext context = getContext();
        Target_java_lang_reflect_Array.setShort(array, index, value, getLanguage(), context.getMeta(), this);
        return StaticObject.NULL;
    }
}
