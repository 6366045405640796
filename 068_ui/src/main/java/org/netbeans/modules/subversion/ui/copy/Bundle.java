/*
 * Gives the localized title and description text for reintegrating a branch during a merge, both
 * looked up from this package's Bundle.properties through NbBundle.
 */
package org.netbeans.modules.subversion.ui.copy;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the value
     */
    static String CTL_Merge_ReintegrateBranch () {
        return NbBundle.getMessage(Bundle.class, "CTL_Merge_ReintegrateBranch");
    }

    /**
     * @return the value
     */
    static String CTL_Merge_ReintegrateBranchDesc () {
        return NbBundle.getMessage(Bundle.class, "CTL_Merge_ReintegrateBranchDesc");
    }

    private void Bundle () {}
}
