/*
 * Provides localized strings for the diff UI: titles, labels and browser messages for picking a
 * repository file or folder, status words for compared entries, and revision-selection texts.
 * Every method is a one-line NbBundle lookup keyed to this package's Bundle.properties. The one
 * method taking an argument formats it into the stored pattern.
 */
package org.netbeans.modules.subversion.ui.diff;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the value
     */
    static String CTL_SelectDiffTree_RepositoryFile () {
        return NbBundle.getMessage(Bundle.class, "CTL_SelectDiffTree_RepositoryFile");
    }

    /**
     * @param repositoryFileName
     * @return the value
     */
    static String CTL_SelectDiffTree_Title (java.lang.Object repositoryFileName) {
        // The repository file name is inserted at {0}; MessageFormat treats single quotes in the
        // pattern as escape marks, so a literal apostrophe there must be doubled for the name to
        // appear.
        return NbBundle.getMessage(Bundle.class, "CTL_SelectDiffTree_Title", repositoryFileName);
    }

    /**
     * @return the value
     */
    static String CTL_SelectDiffTree_okButton () {
        return NbBundle.getMessage(Bundle.class, "CTL_SelectDiffTree_okButton");
    }

    /**
     * @return the value
     */
    static String LBL_BrowserMessageSelectDiffTreeFile () {
        return NbBundle.getMessage(Bundle.class, "LBL_BrowserMessageSelectDiffTreeFile");
    }

    /**
     * @return the value
     */
    static String LBL_BrowserMessageSelectDiffTreeFolder () {
        return NbBundle.getMessage(Bundle.class, "LBL_BrowserMessageSelectDiffTreeFolder");
    }

    /**
     * @return the value
     */
    static String LBL_DiffRevisions_status_added () {
        // These four status keys carry a dot before the status word, which the method names
        // replace with underscores; a typo in such a key surfaces only at run time as a
        // MissingResourceException.
        return NbBundle.getMessage(Bundle.class, "LBL_DiffRevisions.status.added");
    }

    /**
     * @return the value
     */
    static String LBL_DiffRevisions_status_modified () {
        return NbBundle.getMessage(Bundle.class, "LBL_DiffRevisions.status.modified");
    }

    /**
     * @return the value
     */
    static String LBL_DiffRevisions_status_removed () {
        return NbBundle.getMessage(Bundle.class, "LBL_DiffRevisions.status.removed");
    }

    /**
     * @return the value
     */
    static String LBL_DiffRevisions_status_uptodate () {
        return NbBundle.getMessage(Bundle.class, "LBL_DiffRevisions.status.uptodate");
    }

    /**
     * @return the value
     */
    static String MSG_Revision_Select () {
        return NbBundle.getMessage(Bundle.class, "MSG_Revision_Select");
    }

    /**
     * @return the value
     */
    static String MSG_Revision_Select_Separator () {
        return NbBundle.getMessage(Bundle.class, "MSG_Revision_Select_Separator");
    }

    /**
     * @return the value
     */
    static String MSG_Revision_Select_Tooltip () {
        return NbBundle.getMessage(Bundle.class, "MSG_Revision_Select_Tooltip");
    }

    private void Bundle () {}
}
