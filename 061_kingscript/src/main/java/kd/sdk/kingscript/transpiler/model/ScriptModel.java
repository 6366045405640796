package kd.sdk.kingscript.transpiler.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A script cut into segments; the text is the segments joined in order.
 */
public class ScriptModel {

    private final List<ScriptSegment> segmentList = new ArrayList<>();

    public List<ScriptSegment> getSegmentList() {
        return segmentList;
    }

    @Override
    public String toString() {
        // Rebuilds the text from the segments in order; with no segments it gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (ScriptSegment segment : segmentList) {
            sb.append(segment);
        }
        return sb.toString();
    }
}
