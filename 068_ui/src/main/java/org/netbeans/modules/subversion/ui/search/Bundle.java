/*
 * Builds the localized error text for a search path that was not found, formatting the given
 * resource URL into the stored message via NbBundle.
 */
package org.netbeans.modules.subversion.ui.search;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @param resourceURL
     * @return the value
     */
    static String MSG_SvnSearch_error_pathNotFound (java.lang.Object resourceURL) {
        return NbBundle.getMessage(Bundle.class, "MSG_SvnSearch.error.pathNotFound", resourceURL);
    }

    private void Bundle () {}
}
