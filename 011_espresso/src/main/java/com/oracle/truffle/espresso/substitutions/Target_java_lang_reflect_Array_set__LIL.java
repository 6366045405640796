/*
 * Adapts the guest call Array.set(Object, int, Object) to the host helper in
 * Target_java_lang_reflect_Array. A factory registered through the Substitution collection builds
 * instances. invoke unpacks the three entries of the argument array and passes them on with the
 * language and the meta, then returns the guest null as the result of a void method.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_set__LIL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("set", "Target_java_lang_reflect_Array", "V",
                    new String[]{"Ljava/lang/Object;", "I", "Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_reflect_Array_set__LIL();
        }
    }

    private Target_java_lang_reflect_Array_set__LIL() {
    }

    @Override
    public final JavaSubstitution split() {
        // split goes through the factory, so the caller gets a new instance rather than this one.
        return new Target_java_lang_reflect_Array_set__LIL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject array = (StaticObject) args[0];
        // Unboxing throws NullPointerException when args[1] is null and ClassCastException when it
        // is not an Integer, before the helper runs.
        int index = (Integer) args[1];
        StaticObject value = (StaticObject) args[2];
        EspressoContext context = getContext();
        Target_java_lang_reflect_Array.set(array, index, value, getLanguage(), context.getMeta());
        // The guest null stands for the void result ("V" in the factory).
        return StaticObject.NULL;
    }
}
