/*
 * Returns localized start-mode labels for normal, debug and profile runs, each in a plain and a
 * test variant, by looking up keys that match the method names through NbBundle.
 */
package org.netbeans.api.extexecution.startup;

import org.openide.util.NbBundle;

/**
 * Helper class for getting localized strings.
 */
class Bundle {

    static String StartMode_Normal() {
        // NbBundle resolves the key against the Bundle resource files in this class's package,
        // picking the variant for the current locale.
        return NbBundle.getMessage(Bundle.class, "StartMode_Normal");
    }

    static String StartMode_Test_Normal() {
        return NbBundle.getMessage(Bundle.class, "StartMode_Test_Normal");
    }

    static String StartMode_Debug() {
        return NbBundle.getMessage(Bundle.class, "StartMode_Debug");
    }

    static String StartMode_Test_Debug() {
        return NbBundle.getMessage(Bundle.class, "StartMode_Test_Debug");
    }

    static String StartMode_Profile() {
        return NbBundle.getMessage(Bundle.class, "StartMode_Profile");
    }

    static String StartMode_Test_Profile() {
        return NbBundle.getMessage(Bundle.class, "StartMode_Test_Profile");
    }

    private void Bundle() {
    }
}
