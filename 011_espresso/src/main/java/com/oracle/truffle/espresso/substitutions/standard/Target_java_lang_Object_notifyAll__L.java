/*
 * Substitutes java.lang.Object.notifyAll by casting the receiver to StaticObject and calling
 * Target_java_lang_Object.notifyAll with the context's Meta and this node, then returning
 * StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_Object_notifyAll__L extends JavaSubstitution {
    /**
     * The receiver appears as the only listed parameter, and the flag is true, as for the other
     * Object substitutions.
     */
    private static final Factory FACTORY = new Factory("notifyAll", "Ljava/lang/Object;", "V", new String[] {"Ljava/lang/Object;" }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_Object_notifyAll__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Object_notifyAll__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The receiver must be a StaticObject; anything else throws ClassCastException here.
        final StaticObject arg0 = ((StaticObject) args[0]);
        EspressoContext context = getContext();
        Target_java_lang_Object.notifyAll(arg0, context.getMeta(), this);
        // notifyAll is void, so StaticObject.NULL fills the Object return of invoke.
        return StaticObject.NULL;
    }
}
