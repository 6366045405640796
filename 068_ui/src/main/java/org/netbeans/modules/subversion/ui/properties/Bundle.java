/*
 * Returns localized texts for the versioning info action and for the confirmation used when
 * deleting a property recursively, via NbBundle lookups in this package's Bundle.properties.
 */
package org.netbeans.modules.subversion.ui.properties;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the value
     */
    static String CTL_MenuItem_VersioningInfoAction () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_VersioningInfoAction");
    }

    /**
     * @return the value
     */
    static String CTL_VersioningInfoAction () {
        return NbBundle.getMessage(Bundle.class, "CTL_VersioningInfoAction");
    }

    /**
     * @return the value
     */
    static String LBL_SvnProperties_RecursiveDelete_title () {
        return NbBundle.getMessage(Bundle.class, "LBL_SvnProperties.RecursiveDelete.title");
    }

    /**
     * @param svnPropertyName
     * @return the value
     */
    static String MSG_SvnProperties_RecursiveDelete_question (java.lang.Object svnPropertyName) {
        // The property name is formatted into {0}; a null name is printed by MessageFormat as the
        // text null rather than causing an exception.
        return NbBundle.getMessage(Bundle.class, "MSG_SvnProperties.RecursiveDelete.question", svnPropertyName);
    }

    private void Bundle () {}
}
