/*
 * Supplies localized user-facing strings: each static method looks up one key in this package's
 * resource bundle through NbBundle and fills any argument into that message pattern.
 */
package org.netbeans.modules.team.ide;

import org.openide.util.NbBundle;

class Bundle {
    private void Bundle(){}

    static String LBL_Error() {
        return NbBundle.getMessage(Bundle.class, "LBL_Error");
    }

    static String LBL_OpenDocument() {
        return NbBundle.getMessage(Bundle.class, "LBL_OpenDocument");
    }

    /**
     * The plugin name fills placeholder {0} of the message pattern, formatted by NbBundle's
     * MessageFormat handling.
     */
    static String MSG_CannotBeInstalled(Object pluginName) {
        return NbBundle.getMessage(Bundle.class, "MSG_CannotBeInstalled", pluginName);
    }

    static String MSG_CannotFind(Object to_be_found_documents_path) {
        return NbBundle.getMessage(Bundle.class, "MSG_CannotFind", to_be_found_documents_path);
    }

    static String MSG_CannotOpen(Object to_be_opened_documents_path) {
        return NbBundle.getMessage(Bundle.class, "MSG_CannotOpen", to_be_opened_documents_path);
    }
}
