package kd.sdk.kingscript.transpiler.sourcemap;

/**
 * Base64 VLQ as used by source map "mappings": each value is a run of 6-bit digits, low bits
 * first, bit 5 the continuation flag and the lowest bit of the first digit the sign.
 */
public final class VLQ {

    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private VLQ() {
    }

    /**
     * Decodes one mapping segment into its first four fields (generated column, source index,
     * source line, source column); missing fields are 0 and the name index is dropped, e.g. "AAAA"
     * gives [0,0,0,0], "SAAQ" gives [9,0,0,8] and "" gives [0,0,0,0].
     */
    public static int[] decode(String segment) {
        int[] values = new int[4];
        int count = 0;
        int value = 0;
        int shift = 0;
        // Stops after four values, so a fifth field (the name index) is never read.
        for (int i = 0, n = segment.length(); i < n && count < values.length; i++) {
            int digit = BASE64.indexOf(segment.charAt(i));
            if (digit < 0) {
                throw new IllegalArgumentException("Invalid VLQ character '" + segment.charAt(i) + "' in " + segment);
            }
            // Each digit adds five bits above those read so far; e.g. "gB" gives 0 + (1 << 5) =
            // 32, then 32 >>> 1 = 16.
            value += (digit & 31) << shift;
            if ((digit & 32) != 0) {
                shift += 5;
            } else {
                // The lowest bit is the sign: 'D' (3) gives -1 and 'C' (2) gives 1.
                boolean negative = (value & 1) != 0;
                value >>>= 1;
                values[count++] = negative ? -value : value;
                value = 0;
                shift = 0;
            }
        }
        return values;
    }
}
