package kd.sdk.kingscript.transpiler.model.translator;

import kd.sdk.kingscript.transpiler.ScriptFeature;
import kd.sdk.kingscript.transpiler.model.ScriptSegment;

/**
 * Rewrites the segments it accepts; an empty result removes the segment.
 */
public interface SegmentTranslator<T extends ScriptSegment> {

    boolean accept(ScriptSegment seg);

    /**
     * Returns the segment to use in place of seg; it may be seg itself.
     */
    ScriptSegment trans(T seg, ScriptFeature scriptFeature);
}
