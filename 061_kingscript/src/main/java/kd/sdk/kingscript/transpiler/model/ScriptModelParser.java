/*
 * Scans the script character by character, counting lines and tracking whether it is in a comment,
 * a string, template text or a template substitution. The import pattern is tried only at an
 * "import" word found in plain code. Text between imports becomes code segments tagged with their
 * starting line, and each matched import becomes an import segment carrying its module path and
 * parsed item map.
 */
package kd.sdk.kingscript.transpiler.model;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cuts a script into code segments and import declaration segments. Comments, string literals and
 * template literals are skipped, so an "import" inside them is left alone; type-only imports
 * ("import type ...") stay code.
 */
public final class ScriptModelParser {

    /**
     * Group 1 is the clause and group 3 the module path, and the backreference makes the closing
     * quote match the opening one; e.g. "import A, {b} from './m';" gives clause "A, {b}" and path
     * "./m". "import(" and "import.meta" fail because neither "(" nor "." may come before the
     * quote.
     */
    private static final Pattern IMPORT = Pattern.compile(
            "import\\s*([\\w$\\s,{}*]*?)\\s*(?:\\bfrom\\s*)?(['\"])([^'\"\\r\\n]*)\\2[ \\t]*;?");

    private ScriptModelParser() {
    }

    public static ScriptModel parse(String s) {
        ScriptModel model = new ScriptModel();
        List<ScriptSegment> list = model.getSegmentList();
        Matcher m = IMPORT.matcher(s);
        int n = s.length();
        int segStart = 0;
        int segLine = 1;
        int line = 1;
        // brace depth of the code inside each open template substitution "${...}"
        Deque<int[]> templates = new ArrayDeque<>();
        boolean inTemplate = false;
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            // Newlines are counted here before any state check, so comments and template text that
            // stop at a newline leave the counting to this step.
            if (c == '\n') {
                line++;
                i++;
                continue;
            }
            if (inTemplate) {
                if (c == '\\') {
                    i += 2;
                } else if (c == '`') {
                    inTemplate = false;
                    i++;
                } else if (c == '$' && i + 1 < n && s.charAt(i + 1) == '{') {
                    templates.push(new int[]{0});
                    inTemplate = false;
                    i += 2;
                } else {
                    i++;
                }
                continue;
            }
            if (c == '/' && i + 1 < n && s.charAt(i + 1) == '/') {
                int end = s.indexOf('\n', i);
                // Stops at the newline so that the newline step counts it.
                i = end < 0 ? n : end;
                continue;
            }
            if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
                int end = s.indexOf("*/", i + 2);
                // An unclosed block comment runs to the end of the script.
                end = end < 0 ? n : end + 2;
                line += countLines(s, i, end);
                i = end;
                continue;
            }
            if (c == '\'' || c == '"') {
                int j = i + 1;
                while (j < n && s.charAt(j) != c && s.charAt(j) != '\n') {
                    j += s.charAt(j) == '\\' ? 2 : 1;
                }
                // Steps past the closing quote, or past the newline that ends an unclosed string,
                // which countLines then counts.
                j = Math.min(j + 1, n);
                line += countLines(s, i, j);
                i = j;
                continue;
            }
            if (c == '`') {
                inTemplate = true;
                i++;
                continue;
            }
            // Braces inside a substitution are counted so that the "}" of an object literal does
            // not end it; in `${ {a:1}.a }` the inner braces move the depth to 1 and back to 0,
            // and the last "}" returns to template text.
            if (c == '{' && !templates.isEmpty()) {
                templates.peek()[0]++;
            } else if (c == '}' && !templates.isEmpty()) {
                if (templates.peek()[0] == 0) {
                    templates.pop();
                    inTemplate = true;
                } else {
                    templates.peek()[0]--;
                }
            } else if (c == 'i' && isImportKeyword(s, i)) {
                m.region(i, n);
                if (m.lookingAt()) {
                    String clause = m.group(1).trim();
                    int end = m.end();
                    // Type-only imports get no segment of their own, but their lines are still
                    // counted, so they stay inside the surrounding code segment.
                    if (!(clause.equals("type") || clause.startsWith("type ") || clause.startsWith("type{"))) {
                        if (i > segStart) {
                            list.add(new ScriptSegment(s.substring(segStart, i), segLine));
                        }
                        list.add(new ScriptImportSegment(s.substring(i, end), line, m.group(3), parseItems(clause)));
                        // The next code segment starts right after the match, including whatever
                        // follows the semicolon on that line.
                        segStart = end;
                        line += countLines(s, i, end);
                        segLine = line;
                    } else {
                        line += countLines(s, i, end);
                    }
                    i = end;
                    continue;
                }
            }
            i++;
        }
        if (n > segStart) {
            list.add(new ScriptSegment(s.substring(segStart), segLine));
        }
        return model;
    }

    private static boolean isImportKeyword(String s, int i) {
        if (!s.startsWith("import", i)) {
            return false;
        }
        if (i > 0) {
            char prev = s.charAt(i - 1);
            // A letter, digit, _, $ or "." before the word rules out names such as "reimport" and
            // member access such as "obj.import".
            if (Character.isJavaIdentifierPart(prev) || prev == '.') {
                return false;
            }
        }
        int after = i + "import".length();
        return after >= s.length() || !Character.isJavaIdentifierPart(s.charAt(after));
    }

    /**
     * "A, {b, c as d}" gives {""=A, b=b, c=d}; "* as ns" gives {"*"=ns}; inline type-only items
     * ("type T") are dropped.
     */
    private static Map<String, String> parseItems(String clause) {
        Map<String, String> items = new LinkedHashMap<>();
        String outer = clause;
        int open = clause.indexOf('{');
        if (open >= 0) {
            int close = clause.indexOf('}', open);
            String inner = clause.substring(open + 1, close < 0 ? clause.length() : close);
            outer = clause.substring(0, open) + (close < 0 ? "" : clause.substring(close + 1));
            for (String item : inner.split(",")) {
                String[] words = item.trim().split("\\s+");
                // Skips empty items, such as those left by a trailing comma, and "type X" items,
                // while "type as y" still imports a name called type.
                if (words[0].isEmpty() || (words[0].equals("type") && words.length > 1 && !words[1].equals("as"))) {
                    continue;
                }
                if (words.length >= 3 && words[1].equals("as")) {
                    items.put(words[0], words[2]);
                } else {
                    items.put(words[0], words[0]);
                }
            }
        }
        for (String item : outer.split(",")) {
            String t = item.trim();
            if (t.isEmpty()) {
                continue;
            }
            if (t.startsWith("*")) {
                String[] words = t.substring(1).trim().split("\\s+");
                items.put("*", words[words.length - 1]);
            } else {
                // Any other part outside the braces is taken as the default import name.
                items.put("", t);
            }
        }
        return items;
    }

    /**
     * Counts newlines in the half-open range [from, to).
     */
    private static int countLines(String s, int from, int to) {
        int count = 0;
        for (int i = from; i < to; i++) {
            if (s.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }
}
