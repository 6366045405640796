/*
 * Forwards a void call that takes a module and a package name string to
 * Target_java_lang_Module.addExportsToAll0, appending the context's Meta and this substitution;
 * unlike addExports0, it takes no target module.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Module_addExportsToAll0__LL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("addExportsToAll0", "Target_java_lang_Module", "V",
                            new String[]{"Ljava/lang/Module;", "Ljava/lang/String;"}, false);
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Module_addExportsToAll0__LL();
        }
    }

    private Target_java_lang_Module_addExportsToAll0__LL() {
    }

    @Override
    public JavaSubstitution split() {
        return new Target_java_lang_Module_addExportsToAll0__LL.Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        // args[0] and args[1] must be StaticObject values in descriptor order, or the casts throw
        // ClassCastException.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        EspressoContext context = getContext();
        Target_java_lang_Module.addExportsToAll0(arg0, arg1, context.getMeta(), this);
        // The target returns void, so the result is StaticObject.NULL.
        return StaticObject.NULL;
    }
}
