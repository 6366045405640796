/*
 * Static accessors that each return one localized message for this package by a fixed key, giving
 * callers the text for buttons, a caption and formatting progress labels.
 */
package org.netbeans.modules.editor.global.format;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * Each lookup resolves its key against the resource bundle of this class's package, which
     * NbBundle locates through Bundle.class.
     */
    static String BTN_Cancel() {
        return NbBundle.getMessage(Bundle.class, "BTN_Cancel");
    }

    static String BTN_OK() {
        return NbBundle.getMessage(Bundle.class, "BTN_OK");
    }

    static String CAP_Reformat() {
        return NbBundle.getMessage(Bundle.class, "CAP_Reformat");
    }

    static String LBL_BulkFormatting() {
        return NbBundle.getMessage(Bundle.class, "LBL_BulkFormatting");
    }

    /**
     * The location fills the message's first placeholder, so a pattern containing {0} receives the
     * location's string form.
     */
    static String LBL_Formatting(Object location) {
        return NbBundle.getMessage(Bundle.class, "LBL_Formatting", location);
    }

    static String LBL_FormattingInProgress() {
        return NbBundle.getMessage(Bundle.class, "LBL_FormattingInProgress");
    }

    static String LBL_FormattingQuestion() {
        return NbBundle.getMessage(Bundle.class, "LBL_FormattingQuestion");
    }

    static String LBL_Preparing() {
        return NbBundle.getMessage(Bundle.class, "LBL_Preparing");
    }

    private void Bundle() {}
}
