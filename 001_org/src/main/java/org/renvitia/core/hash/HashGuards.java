/*
 * Holds fixed limits for hash node caches and reads a hash's compare-by-identity flag.
 */
package org.renvitia.core.hash;

public abstract class HashGuards {

    /**
     * HashGetOrUndefinedNodeGen caps its cached library list at this count.
     */
    public static int hashStrategyLimit() {
        return 3;
    }

    public static int packedHashLimit() {
        return 4;
    }

    public static boolean isCompareByIdentity(RubyHash hash) {
        return hash.compareByIdentity;
    }

}
