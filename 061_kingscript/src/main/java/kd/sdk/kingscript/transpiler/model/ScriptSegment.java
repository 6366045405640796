package kd.sdk.kingscript.transpiler.model;

/**
 * A run of script text; a translator may replace it by a new segment built with append.
 */
public class ScriptSegment {

    private final StringBuilder text = new StringBuilder();
    private int lineNo;

    public ScriptSegment(String text, int lineNo) {
        // Copied into a builder so later appends extend this segment's text.
        this.text.append(text);
        this.lineNo = lineNo;
    }

    /**
     * Returns this so calls can chain; the line number stays the same.
     */
    public ScriptSegment append(String s) {
        text.append(s);
        return this;
    }

    public ScriptSegment append(char c) {
        text.append(c);
        return this;
    }

    public boolean isEmpty() {
        return text.length() == 0;
    }

    /**
     * The 1-based line on which the segment starts in the parsed script.
     */
    public int getLineNo() {
        return lineNo;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
