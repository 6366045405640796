/*
 * Decodes a source-map "mappings" string into two lookups keyed by line, source to target and
 * target to source, and answers position queries against them. Groups are split on ";" and
 * segments on ",". Each segment is VLQ-decoded and added field by field to the previous segment's
 * running values, so the stored entries hold absolute positions. Fields 0 and 1 are used as target
 * column and line, and fields 2 and 3 as source line and column. A lookup scans a line's entries
 * in insertion order and returns the first one whose column is at or past the requested column.
 */
package kd.sdk.kingscript.transpiler.sourcemap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.sdk.kingscript.util.Tuple;

public final class SourceMap {

    /**
     * An immutable line and column pair, printed as "[line,col]".
     */
    public static class Location {
        private final int lineNumber;
        private final int columnNumber;

        public Location(int lineNumber, int columnNumber) {
            this.lineNumber = lineNumber;
            this.columnNumber = columnNumber;
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public int getColumnNumber() {
            return columnNumber;
        }

        @Override
        public String toString() {
            return '[' + String.valueOf(lineNumber) + ',' + columnNumber + ']';
        }
    }

    public static SourceMap decode(String mappings) {
        SourceMap sm = new SourceMap();

        int n = 0;
        int[] last = null;
        for (String line : mappings.split(";")) {
            for (String item : line.split(",")) {
                // Fields 0 to 3 are read below, so each segment must decode to at least four
                // values.
                int[] decode = VLQ.decode(item);
                if (last != null) {
                    // Running values carry across segments and groups; for example, last [0,0,3,4]
                    // plus decode [5,0,1,0] gives [5,0,4,4].
                    for (int i = 0; i < decode.length; i++) {
                        decode[i] += last[i];
                    }
                }
                last = decode;
                Location source = new Location(decode[2], decode[3]);
                Location target = new Location(decode[1], decode[0]);

                // Entries go into each line's list in decode order, which is the order the lookups
                // scan.
                sm.source2targetMap.computeIfAbsent(source.lineNumber, k -> new ArrayList<>()).add(new Tuple<>(source, target));
                sm.target2sourceMap.computeIfAbsent(target.lineNumber, k -> new ArrayList<>()).add(new Tuple<>(target, source));
            }
            // At the end of each group the running target line is set to the group count and the
            // target column reset to 0, so the next group's deltas start from that line and column
            // 0.
            if (last != null) {
                n++;
                last[1] = n;
                last[0] = 0;
            }
        }
        return sm;
    }

    private Map<Integer, List<Tuple<Location, Location>>> source2targetMap = new HashMap<>();

    private Map<Integer, List<Tuple<Location, Location>>> target2sourceMap = new HashMap<>();

    public Location getTargetLocation(Location sourceLocation) {
        List<Tuple<Location, Location>> tuples = source2targetMap.get(sourceLocation.lineNumber);
        if (tuples != null) {
            for (Tuple<Location, Location> tp : tuples) {
                // With entries at columns 2 and 8, a query for column 5 returns the column-8
                // entry. If the line is missing or no column is large enough, the result is null.
                if (tp.getKey().columnNumber >= sourceLocation.columnNumber) {
                    return tp.getValue();
                }
            }
        }
        return null;
    }

    public Location getSourceLocation(Location targetLocation) {
        List<Tuple<Location, Location>> tuples = target2sourceMap.get(targetLocation.lineNumber);
        if (tuples != null) {
            for (Tuple<Location, Location> tp : tuples) {
                if (tp.getKey().columnNumber >= targetLocation.columnNumber) {
                    return tp.getValue();
                }
            }
        }
        // Unlike getTargetLocation, an unmapped position falls back to the queried location
        // itself.
        return targetLocation;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(1024);
        int n = 0;
        // The TreeMap copy sorts the output by source line. The printed prefix is a running
        // counter, not the line number.
        for (List<Tuple<Location, Location>> lines : new TreeMap<>(source2targetMap).values()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(n).append(") ");
            int i = 0;
            for (Tuple<Location, Location> value : lines) {
                if (i > 0) {
                    sb.append("  |  ");
                }
                sb.append(value.getKey())
                        .append("=>")
                        .append(value.getValue());
                i++;
            }
            n++;
        }
        return sb.toString();
    }
}
