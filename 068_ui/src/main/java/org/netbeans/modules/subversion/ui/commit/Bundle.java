/*
 * Returns localized labels for the commit menu items, each read from this package's
 * Bundle.properties by NbBundle on every call; nothing is cached in this class.
 */
package org.netbeans.modules.subversion.ui.commit;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the value
     */
    static String CTL_MenuItem_Commit () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_Commit");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_Commit_Context () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_Commit_Context");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_Commit_Context_Multiple () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_Commit_Context_Multiple");
    }

    /**
     * @param numberOfSelectedProjects
     * @return the value
     */
    static String CTL_MenuItem_Commit_Projects (java.lang.Object numberOfSelectedProjects) {
        // The count is formatted into {0} by MessageFormat, so a choice format in the stored
        // pattern can pick singular or plural wording from its value.
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_Commit_Projects", numberOfSelectedProjects);
    }

    private void Bundle () {}
}
