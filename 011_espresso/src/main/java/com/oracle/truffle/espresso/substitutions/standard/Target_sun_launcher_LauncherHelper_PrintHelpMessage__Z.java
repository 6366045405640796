/*
 * Binds the guest method printHelpMessage on sun/launcher/LauncherHelper, descriptor (Z)V, to a
 * substitution whose work is done by a PrintHelpMessage node created in the constructor. invoke
 * unboxes the single boolean argument and runs the node. It then returns the guest null reference
 * because the method returns void.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class,
        getter = "getFactory")
public final class Target_sun_launcher_LauncherHelper_PrintHelpMessage__Z extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("printHelpMessage", "Lsun/launcher/LauncherHelper;", "V", new String[]{"Z"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_launcher_LauncherHelper_PrintHelpMessage__Z::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_sun_launcher_LauncherHelper.PrintHelpMessage node;

    public Target_sun_launcher_LauncherHelper_PrintHelpMessage__Z() {
        super(FACTORY);
        node = Target_sun_launcher_LauncherHelperFactory.PrintHelpMessageNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        boolean arg0 = (boolean) args[0];
        node.execute(arg0);
        return StaticObject.NULL;
    }
}
