/*
 * Supplies localized menu and progress texts for the annotation actions by looking up fixed keys
 * with NbBundle. Each static method passes this class as the anchor, so keys resolve from the
 * Bundle.properties in this same package for the current locale. A key absent there makes the call
 * throw MissingResourceException rather than return null.
 */
package org.netbeans.modules.subversion.ui.blame;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the value
     */
    static String CTL_MenuItem_HideAnnotations () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_HideAnnotations");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_HideAnnotations_Context () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_HideAnnotations_Context");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_HideAnnotations_Context_Multiple () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_HideAnnotations_Context_Multiple");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_HideAnnotations_Projects () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_HideAnnotations_Projects");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_ShowAnnotations () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_ShowAnnotations");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_ShowAnnotations_Context () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_ShowAnnotations_Context");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_ShowAnnotations_Context_Multiple () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_ShowAnnotations_Context_Multiple");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_ShowAnnotations_Projects () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_ShowAnnotations_Projects");
    }

    /**
     * @return the value
     */
    static String MSG_RollbackToPrevious_menuItem () {
        // The resource key keeps its dot while the method name uses an underscore, since a Java
        // identifier cannot contain a dot; renaming a key means editing the string here, not only
        // the method name.
        return NbBundle.getMessage(Bundle.class, "MSG_RollbackToPrevious.menuItem");
    }

    /**
     * @param revisionNumber
     * @return the value
     */
    static String MSG_RollbackTo_menuItem (java.lang.Object revisionNumber) {
        // The argument fills the pattern's {0} through MessageFormat, so a Number such as 1234 in
        // a plain {0} placeholder shows as 1,234 in an English locale.
        return NbBundle.getMessage(Bundle.class, "MSG_RollbackTo.menuItem", revisionNumber);
    }

    /**
     * @return the value
     */
    static String MSG_Rollback_Progress () {
        return NbBundle.getMessage(Bundle.class, "MSG_Rollback_Progress");
    }

    private void Bundle () {}
}
