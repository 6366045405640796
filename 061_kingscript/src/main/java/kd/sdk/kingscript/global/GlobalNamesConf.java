package kd.sdk.kingscript.global;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which global names scripts keep: the engine's host-access globals are removed (scripts reach
 * Java through "$"), everything else stays.
 */
public final class GlobalNamesConf {

    /**
     * Names match exactly and are case-sensitive; "JAVA" is allowed.
     */
    private static final Set<String> deniedNames = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
        "Java", "Packages", "java", "javax", "load", "loadWithNewGlobal", "Polyglot", "Graal", "quit", "exit",
        "read", "readbuffer", "readline")));

    private GlobalNamesConf() {
    }

    public static boolean allow(String name) {
        // A name that is not in the set is allowed, including null, since HashSet.contains(null)
        // is false here.
        return !deniedNames.contains(name);
    }
}
