/* Stand-in for the game's BlockPos (intermediary class_2338): integer block coordinates. */
package net.minecraft;

public record class_2338(int method_10263, int method_10264, int method_10260) {
    /** ofFloored */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
