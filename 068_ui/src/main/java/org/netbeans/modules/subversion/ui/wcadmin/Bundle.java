/*
 * Produces the localized status-bar message reporting an upgraded working copy, with the given
 * folder path formatted into the stored pattern.
 */
package org.netbeans.modules.subversion.ui.wcadmin;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @param pathToAFolder
     * @return the value
     */
    static String MSG_UpgradeAction_statusBar_upgraded (java.lang.Object pathToAFolder) {
        return NbBundle.getMessage(Bundle.class, "MSG_UpgradeAction_statusBar_upgraded", pathToAFolder);
    }

    private void Bundle () {}
}
