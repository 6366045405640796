/* Stand-in for the game's MathHelper (intermediary class_3532). */
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** atan2 */
    public static double method_15349(double y, double x) {
        // Exact Math.atan2 here; the game's uses a table approximation.
        return Math.atan2(y, x);
    }
}
