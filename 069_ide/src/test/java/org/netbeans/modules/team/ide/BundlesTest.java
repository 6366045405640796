/*
 * Loads the Bundle class of each listed package by name and calls each of its static methods with
 * every argument set to the same marker string. It checks that each text is real, fully formatted
 * and contains the argument, and that the total number of such methods matches.
 */
package org.netbeans.modules.team.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Every accessor of the 13 Bundle classes of parts 066-069 returns its text with its argument in it. */
class BundlesTest {

    private static final String[] PACKAGES = {
        "org.netbeans.api.extexecution.startup",
        "org.netbeans.modules.editor.global.format",
        "org.netbeans.modules.subversion.ui.blame",
        "org.netbeans.modules.subversion.ui.commit",
        "org.netbeans.modules.subversion.ui.copy",
        "org.netbeans.modules.subversion.ui.diff",
        "org.netbeans.modules.subversion.ui.history",
        "org.netbeans.modules.subversion.ui.menu",
        "org.netbeans.modules.subversion.ui.properties",
        "org.netbeans.modules.subversion.ui.search",
        "org.netbeans.modules.subversion.ui.update",
        "org.netbeans.modules.subversion.ui.wcadmin",
        "org.netbeans.modules.team.ide",
    };

    @Test
    void everyAccessorReturnsItsFormattedMessage() throws Exception {
        int accessors = 0;
        for (String pkg : PACKAGES) {
            for (Method m : Class.forName(pkg + ".Bundle").getDeclaredMethods()) {
                // invoke with a null target needs a static method, so instance methods are
                // skipped.
                if (!Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                // setAccessible lets the test call accessors that are not public from outside
                // their package.
                m.setAccessible(true);
                Object[] args = new Object[m.getParameterCount()];
                Arrays.fill(args, "ARG-7");
                String msg = (String) m.invoke(null, args);
                String where = pkg + ".Bundle." + m.getName() + " -> " + msg;
                // A key has an underscore or equals its accessor's name; the texts have neither.
                assertFalse(msg.isBlank() || msg.contains("_") || msg.equals(m.getName()), where);
                // A leftover brace means a placeholder such as {1} was not filled.
                assertFalse(msg.contains("{") || msg.contains("}"), where);
                assertTrue(args.length == 0 || msg.contains("ARG-7"), where);
                accessors++;
            }
        }
        // The fixed total catches a Bundle that lost or gained accessors, and a loop that ended up
        // checking nothing.
        assertEquals(75, accessors);
    }
}
