/*
 * Returns the localized label for the tree column of the history diff view, read through NbBundle.
 */
package org.netbeans.modules.subversion.ui.history;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the value
     */
    static String LBL_DiffView_TreeColumnLabel () {
        return NbBundle.getMessage(Bundle.class, "LBL_DiffView.TreeColumnLabel");
    }

    private void Bundle () {}
}
