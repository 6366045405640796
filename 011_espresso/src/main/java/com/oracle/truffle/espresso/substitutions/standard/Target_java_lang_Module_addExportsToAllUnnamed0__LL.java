/*
 * Substitutes java.lang.Module.addExportsToAllUnnamed0(Module, String) by casting the two
 * arguments to StaticObject and delegating to Target_java_lang_Module.addExportsToAllUnnamed0
 * along with the context's Meta and this node.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_Module_addExportsToAllUnnamed0__LL extends JavaSubstitution {
    /**
     * Parameters are a Module and a String, and the return is void; the filter is always valid, so
     * no language condition limits where this applies.
     */
    private static final Factory FACTORY = new Factory("addExportsToAllUnnamed0", "Ljava/lang/Module;", "V", new String[] {"Ljava/lang/Module;", "Ljava/lang/String;" }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_Module_addExportsToAllUnnamed0__LL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Module_addExportsToAllUnnamed0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Both casts throw ClassCastException if an argument is not a StaticObject.
        final StaticObject arg0 = ((StaticObject) args[0]);
        final StaticObject arg1 = ((StaticObject) args[1]);
        EspressoContext context = getContext();
        Target_java_lang_Module.addExportsToAllUnnamed0(arg0, arg1, context.getMeta(), this);
        // The void result is reported as StaticObject.NULL.
        return StaticObject.NULL;
    }
}
