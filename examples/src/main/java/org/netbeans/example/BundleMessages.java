package org.netbeans.example;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Prints a few messages of the Bundle classes of parts 066-069, the way their packages' own classes
 * read them. The accessors are package-private, so they are called through reflection.
 * Usage: BundleMessages [argument]  (the argument fills each message's {0}; default "42")
 */
public class BundleMessages {

    public static void main(String[] args) throws Exception {
        String arg = args.length > 0 ? args[0] : "42";
        print("org.netbeans.api.extexecution.startup", "StartMode_Test_Debug");
        print("org.netbeans.modules.editor.global.format", "LBL_Formatting", arg);
        print("org.netbeans.modules.subversion.ui.blame", "MSG_RollbackTo_menuItem", arg);
        print("org.netbeans.modules.subversion.ui.commit", "CTL_MenuItem_Commit_Projects", arg);
        print("org.netbeans.modules.subversion.ui.menu", "CTL_MenuItem_IgnoreMenu_popupName");
        print("org.netbeans.modules.subversion.ui.diff", "LBL_DiffRevisions_status_uptodate");
        print("org.netbeans.modules.team.ide", "MSG_CannotOpen", arg);
    }

    private static void print(String pkg, String accessor, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        // The lookup matches exact parameter types, so it finds only accessors whose every
        // parameter is declared Object, one per placeholder passed.
        Arrays.fill(types, Object.class);
        Method m = Class.forName(pkg + ".Bundle").getDeclaredMethod(accessor, types);
        // Without this, invoking a package-private accessor from another package throws
        // IllegalAccessException.
        m.setAccessible(true);
        // The null receiver works only because the accessors are static.
        System.out.println(pkg + ".Bundle." + accessor + ": " + m.invoke(null, args));
    }
}
