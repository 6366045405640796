package kd.sdk.kingscript.transpiler.model.translator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.sdk.kingscript.transpiler.ScriptFeature;
import kd.sdk.kingscript.transpiler.model.ScriptSegment;

/**
 * Records every Java type the script reaches through "$.type('a.b.C')" (written by hand or made
 * from a "$/..." import) with the line of its first use, for the security check; the text is
 * left unchanged.
 */
public class ConstructorTypeSegmentTranslator implements SegmentTranslator<ScriptSegment> {

    /**
     * Only a literal type name in single or double quotes is seen, not a name built at run time.
     */
    private static final Pattern TYPE_CALL = Pattern.compile("\\$\\s*\\.\\s*type\\s*\\(\\s*(['\"])([^'\"]+)\\1\\s*\\)");

    @Override
    public boolean accept(ScriptSegment seg) {
        return true;
    }

    @Override
    public ScriptSegment trans(ScriptSegment seg, ScriptFeature scriptFeature) {
        String text = seg.toString();
        Matcher m = TYPE_CALL.matcher(text);
        while (m.find()) {
            int line = seg.getLineNo();
            // Counts the newlines before the match to get its line from the segment's start line.
            for (int i = 0; i < m.start(); i++) {
                if (text.charAt(i) == '\n') {
                    line++;
                }
            }
            // Keeps the first line a type was seen on; later uses do not overwrite it.
            scriptFeature.getConstructorType().putIfAbsent(m.group(2), line);
        }
        return seg;
    }
}
