package kd.sdk.kingscript.transpiler.model;

import java.util.Map;

/**
 * One import declaration. The item map goes from imported name to local name: "" holds the
 * default import and "*" the namespace import; a bare import has no items.
 */
public class ScriptImportSegment extends ScriptSegment {

    /**
     * The module name without its quotes.
     */
    private final String from;
    private final Map<String, String> importItemMap;

    public ScriptImportSegment(String text, int lineNo, String from, Map<String, String> importItemMap) {
        super(text, lineNo);
        this.from = from;
        // e.g. import A, {b as c} from 'm' gives from "m" and items {""=A, b=c}.
        this.importItemMap = importItemMap;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getImportItemMap() {
        return importItemMap;
    }
}
