/*
 * Substitutes java.lang.Object.clone by casting the receiver in args[0] to StaticObject and
 * returning what Target_java_lang_Object.clone produces from it, the language, the context's Meta
 * and this node.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_Object_clone__L extends JavaSubstitution {
    /**
     * The flag is true here, as in every substitution of an instance method in this set, and the
     * parameter list includes the receiver type, so args[0] is the object being cloned.
     */
    private static final Factory FACTORY = new Factory("clone", "Ljava/lang/Object;", "Ljava/lang/Object;", new String[] {"Ljava/lang/Object;" }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_Object_clone__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Object_clone__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject arg0 = ((StaticObject) args[0]);
        EspressoContext context = getContext();
        // The clone result is returned directly and not replaced by StaticObject.NULL, because
        // this method returns a reference.
        return Target_java_lang_Object.clone(arg0, getLanguage(), context.getMeta(), this);
    }
}
