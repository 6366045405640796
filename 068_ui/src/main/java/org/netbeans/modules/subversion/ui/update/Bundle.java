/*
 * Provides localized labels for the resolve-conflicts action in its plain, single-context,
 * multiple-context and project forms, read from this package's Bundle.properties by NbBundle.
 */
package org.netbeans.modules.subversion.ui.update;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the value
     */
    static String ResolveConflicts () {
        return NbBundle.getMessage(Bundle.class, "ResolveConflicts");
    }

    /**
     * @return the value
     */
    static String ResolveConflicts_Context () {
        return NbBundle.getMessage(Bundle.class, "ResolveConflicts_Context");
    }

    /**
     * @return the value
     */
    static String ResolveConflicts_Context_Multiple () {
        return NbBundle.getMessage(Bundle.class, "ResolveConflicts_Context_Multiple");
    }

    /**
     * @param numberOfSelectedProjects
     * @return the value
     */
    static String ResolveConflicts_Projects (java.lang.Object numberOfSelectedProjects) {
        // Only the project form takes an argument; the count is formatted into the pattern's {0}
        // by MessageFormat.
        return NbBundle.getMessage(Bundle.class, "ResolveConflicts_Projects", numberOfSelectedProjects);
    }

    private void Bundle () {}
}
