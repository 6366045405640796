/*
 * Parses a script into segments and runs each translator over the whole segment list in turn. A
 * segment a translator accepts is replaced by its translation, or removed if the translation is
 * empty. The model is then rendered back to text. transDefault runs the import translator before
 * the constructor-type translator, so the second one sees the first one's output.
 */
package kd.sdk.kingscript.transpiler.model.translator;

import java.util.List;

import kd.sdk.kingscript.transpiler.ScriptFeature;
import kd.sdk.kingscript.transpiler.model.ScriptModel;
import kd.sdk.kingscript.transpiler.model.ScriptModelParser;
import kd.sdk.kingscript.transpiler.model.ScriptSegment;

public final class Translator {

    public static String transDefault(String script, ScriptFeature scriptFeature) {
        return trans(script, scriptFeature,
                new ImportSegmentTranslator(),
                new ConstructorTypeSegmentTranslator());
    }

    public static String trans(String s,
                               ScriptFeature scriptFeature,
                               SegmentTranslator... translators) {
        ScriptModel scriptModel = ScriptModelParser.parse(s);
        List<ScriptSegment> segmentList = scriptModel.getSegmentList();
        for (SegmentTranslator translator : translators) {
            int n = segmentList.size();
            // n follows the current list size; after a removal, i and n both drop by one, so the
            // segment shifted into slot i is still checked and the loop stops at the new end.
            for (int i = 0; i < n; i++) {
                ScriptSegment segment = segmentList.get(i);
                if (translator.accept(segment)) {
                    // The raw SegmentTranslator type lets any segment be passed, so trans is only
                    // called after accept has approved the segment.
                    ScriptSegment ret = translator.trans(segment, scriptFeature);
                    if (ret.isEmpty()) {
                        segmentList.remove(i);
                        i--;
                        n--;
                    } else {
                        segmentList.set(i, ret);
                    }
                }
            }
        }

        return scriptModel.toString();
    }

}
