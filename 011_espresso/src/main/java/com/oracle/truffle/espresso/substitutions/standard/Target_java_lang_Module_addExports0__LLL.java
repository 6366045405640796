/*
 * Substitutes java.lang.Module.addExports0, whose parameters are a Module, a String and a Module,
 * by unpacking the argument array and passing the three references to
 * Target_java_lang_Module.addExports0, together with the context's Meta and this node.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_Module_addExports0__LLL extends JavaSubstitution {
    /**
     * Return descriptor V marks a method that yields nothing, which is why invoke returns
     * StaticObject.NULL; the parameter list has three reference types and no primitives.
     */
    private static final Factory FACTORY = new Factory("addExports0", "Ljava/lang/Module;", "V", new String[] {"Ljava/lang/Module;", "Ljava/lang/String;", "Ljava/lang/Module;" }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_Module_addExports0__LLL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Module_addExports0__LLL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject arg0 = ((StaticObject) args[0]);
        final StaticObject arg1 = ((StaticObject) args[1]);
        final StaticObject arg2 = ((StaticObject) args[2]);
        // Meta is read from the current context on every call rather than kept in a field.
        EspressoContext context = getContext();
        Target_java_lang_Module.addExports0(arg0, arg1, arg2, context.getMeta(), this);
        // The Java method is void, so StaticObject.NULL is returned only to fill the Object return
        // type of invoke.
        return StaticObject.NULL;
    }
}
