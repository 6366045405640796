/*
 * Substitutes java.lang.Module.addExportsToAll0(Module, String) by casting both arguments to
 * StaticObject and forwarding them to Target_java_lang_Module.addExportsToAll0 with the context's
 * Meta and this node.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_Module_addExportsToAll0__LL extends JavaSubstitution {
    /**
     * Same shape as addExports0 but with two parameters, a Module and a String, and a void return.
     */
    private static final Factory FACTORY = new Factory("addExportsToAll0", "Ljava/lang/Module;", "V", new String[] {"Ljava/lang/Module;", "Ljava/lang/String;" }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_Module_addExportsToAll0__LL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Module_addExportsToAll0__LL() {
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
        // Meta comes from the context obtained at call time, so the helper always sees the current
        // context's metadata.
        EspressoContext context = getContext();
        Target_java_lang_Module.addExportsToAll0(arg0, arg1, context.getMeta(), this);
        // A void method still has to return an Object here, hence StaticObject.NULL.
        return StaticObject.NULL;
    }
}
