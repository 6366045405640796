/*
 * Substitutes java.lang.Object.notify the same way as notifyAll: it casts the receiver, passes it
 * with the context's Meta and this node to Target_java_lang_Object.notify, and returns
 * StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_Object_notify__L extends JavaSubstitution {
    /**
     * The only listed parameter is the receiver, the flag is true and the filter is always valid.
     */
    private static final Factory FACTORY = new Factory("notify", "Ljava/lang/Object;", "V", new String[] {"Ljava/lang/Object;" }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_Object_notify__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Object_notify__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // A receiver that is not a StaticObject fails this cast with ClassCastException.
        final StaticObject arg0 = ((StaticObject) args[0]);
        EspressoContext context = getContext();
        Target_java_lang_Object.notify(arg0, context.getMeta(), this);
        // The Java method is void, so StaticObject.NULL is returned.
        return StaticObject.NULL;
    }
}
