/* Stand-in for the game's Box (intermediary class_238): an axis-aligned bounding box. */
package net.minecraft;

public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    /** The unit box of a block. */
    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    /** expand(x, y, z), on both sides */
    public class_238 method_1009(double x, double y, double z) {
        return new class_238(this.field_1323 - x, this.field_1322 - y, this.field_1321 - z, this.field_1320 + x, this.field_1325 + y, this.field_1324 + z);
    }

    /** offset */
    public class_238 method_989(double x, double y, double z) {
        return new class_238(this.field_1323 + x, this.field_1322 + y, this.field_1321 + z, this.field_1320 + x, this.field_1325 + y, this.field_1324 + z);
    }

    /** intersects */
    public boolean method_994(class_238 o) {
        return this.field_1323 < o.field_1320 && this.field_1320 > o.field_1323
                && this.field_1322 < o.field_1325 && this.field_1325 > o.field_1322
                && this.field_1321 < o.field_1324 && this.field_1324 > o.field_1321;
    }

    /** contains(x, y, z) */
    public boolean method_1008(double x, double y, double z) {
        return x >= this.field_1323 && x < this.field_1320 && y >= this.field_1322 && y < this.field_1325 && z >= this.field_1321 && z < this.field_1324;
    }
}
