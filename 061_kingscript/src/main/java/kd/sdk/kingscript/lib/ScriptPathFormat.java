package kd.sdk.kingscript.lib;

/**
 * The one written form of a script path: '/' separators, no "./" segments, no repeated '/'.
 */
public final class ScriptPathFormat {
    private ScriptPathFormat() {
    }

    /**
     * E.g. ".\\@a\\b//c.ts" gives "@a/b/c.ts"; null stays null.
     */
    public static String format(String scriptPath) {
        if (scriptPath == null) {
            return null;
        }
        // Backslashes go first, so ".\\\\a" becomes ".//a" and is then collapsed.
        String p = scriptPath.replace('\\', '/');
        // Repeated until none is left, since one replace turns "///" only into "//".
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        // Only leading "./" segments are stripped here; inner ones are handled below.
        while (p.startsWith("./")) {
            p = p.substring(2);
        }
        return p.replace("/./", "/");
    }
}
