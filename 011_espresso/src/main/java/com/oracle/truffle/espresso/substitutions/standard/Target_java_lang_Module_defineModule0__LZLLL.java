/*
 * Substitutes java.lang.Module.defineModule0 by unpacking a Module, a boolean, two Strings and an
 * Object array from the argument array. It passes them, with the language, the context's Meta and
 * this node, to Target_java_lang_Module.defineModule0, and returns nothing useful.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_Module_defineModule0__LZLLL extends JavaSubstitution {
    /**
     * Five parameters: Module, boolean (Z), String, String and Object array; the return is void.
     */
    private static final Factory FACTORY = new Factory("defineModule0", "Ljava/lang/Module;", "V", new String[] {"Ljava/lang/Module;", "Z", "Ljava/lang/String;", "Ljava/lang/String;", "[Ljava/lang/Object;" }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_Module_defineModule0__LZLLL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Module_defineModule0__LZLLL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject arg0 = ((StaticObject) args[0]);
        // The boolean arrives boxed; a null or non-Boolean here fails on unboxing or in the cast.
        final boolean arg1 = ((Boolean) args[1]);
        final StaticObject arg2 = ((StaticObject) args[2]);
        final StaticObject arg3 = ((StaticObject) args[3]);
        final StaticObject arg4 = ((StaticObject) args[4]);
        EspressoContext context = getContext();
        // Unlike the other Module substitutions, this call also hands over getLanguage().
        Target_java_lang_Module.defineModule0(arg0, arg1, arg2, arg3, arg4, getLanguage(), context.getMeta(), this);
        // Void method, so StaticObject.NULL fills the Object return.
        return StaticObject.NULL;
    }
}
