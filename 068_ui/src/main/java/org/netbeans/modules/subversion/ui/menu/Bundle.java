/*
 * Supplies the localized names of submenus and popup entries for the version-control menus,
 * fetched by NbBundle from this package's Bundle.properties. Each of the six submenus has a pair
 * of methods, a main-menu text and a popup variant under a separate key, which lets the two labels
 * differ. None of the methods takes an argument, so each returns the stored text unformatted.
 */
package org.netbeans.modules.subversion.ui.menu;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the value
     */
    static String CTL_MenuItem_CopyMenu () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_CopyMenu");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_CopyMenu_popup () {
        // Dots in keys become underscores in method names: the key CTL_MenuItem_CopyMenu.popup
        // maps to this method, and the same rule holds for the other popup variants.
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_CopyMenu.popup");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_DiffMenu () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_DiffMenu");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_DiffMenu_popup () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_DiffMenu.popup");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_ExportMenu () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_ExportMenu");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_ExportMenu_popup () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_ExportMenu.popup");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_IgnoreMenu () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_IgnoreMenu");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_IgnoreMenu_popupName () {
        // Unlike its siblings, this key ends in .popupName rather than .popup, so its method ends
        // in _popupName; copying a sibling's suffix here would ask for a different key.
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_IgnoreMenu.popupName");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_UpdateMenu () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_UpdateMenu");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_UpdateMenu_popup () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_UpdateMenu.popup");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_WorkingCopyMenu () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_WorkingCopyMenu");
    }

    /**
     * @return the value
     */
    static String CTL_MenuItem_WorkingCopyMenu_popup () {
        return NbBundle.getMessage(Bundle.class, "CTL_MenuItem_WorkingCopyMenu.popup");
    }

    /**
     * @return the value
     */
    static String CTL_PopupName_PatchAction () {
        // Here the dot sits before the action name, giving the key CTL_PopupName.PatchAction and
        // the method CTL_PopupName_PatchAction.
        return NbBundle.getMessage(Bundle.class, "CTL_PopupName.PatchAction");
    }

    /**
     * @return the value
     */
    static String LBL_DiffToAction_PopupName () {
        // The three diff popup names use plain underscore keys, so the method name and the key are
        // identical.
        return NbBundle.getMessage(Bundle.class, "LBL_DiffToAction_PopupName");
    }

    /**
     * @return the value
     */
    static String LBL_DiffToBaseAction_PopupName () {
        return NbBundle.getMessage(Bundle.class, "LBL_DiffToBaseAction_PopupName");
    }

    /**
     * @return the value
     */
    static String LBL_DiffToRepositoryAction_PopupName () {
        return NbBundle.getMessage(Bundle.class, "LBL_DiffToRepositoryAction_PopupName");
    }

    private void Bundle () {}
}
