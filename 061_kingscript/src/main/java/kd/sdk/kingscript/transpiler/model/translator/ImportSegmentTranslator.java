/*
 * Rewrites script import segments that name Java packages into constant declarations that look up
 * packages or types through "$". accept picks out import segments, and trans maps the import's
 * source path to a Java package name. If that mapping leaves the path as it was, the segment is
 * returned unchanged. A "*" import becomes a single constant bound to the whole package. Named
 * imports become one constant per type. Paths into internal packages are also recorded in the
 * script feature, together with their line number.
 */
package kd.sdk.kingscript.transpiler.model.translator;

import java.util.Map;

import kd.sdk.kingscript.transpiler.ScriptFeature;
import kd.sdk.kingscript.transpiler.model.ScriptImportSegment;
import kd.sdk.kingscript.transpiler.model.ScriptSegment;

public class ImportSegmentTranslator implements SegmentTranslator<ScriptImportSegment> {
    @Override
    public boolean accept(ScriptSegment seg) {
        return seg instanceof ScriptImportSegment;
    }

    @Override
    public ScriptSegment trans(ScriptImportSegment seg,
                               ScriptFeature scriptFeature) {
        String from = seg.getFrom();
        String packageName = fromAsJavaPackageName(from, scriptFeature, seg);
        // Only "$/" and "@...-internal-" paths are rewritten; for any other path, from and
        // packageName are equal and the import stays untouched.
        if (from.equals(packageName)) {
            return seg;
        }

        Map<String, String> importItemMap = seg.getImportItemMap();
        // The replacement segment starts empty but keeps the original line number.
        ScriptSegment toSeg = new ScriptSegment("", seg.getLineNo());
        // A "*" key marks a namespace import, and its value is the local name; for example, alias
        // pkg with from "$/java/util" yields const pkg = $.packages.java.util;
        if (importItemMap.containsKey("*")) {
            toSeg.append("const ")
                    .append(importItemMap.get("*"))
                    .append(" = ")
                    .append("$")
                    .append(".packages.")
                    .append(packageName)
                    .append(";\n");
        } else {
            for (Map.Entry<String, String> item : importItemMap.entrySet()) {
                String name = item.getKey();
                String alias;
                // An empty name is a default import and produces no constant.
                if (name.length() == 0) {
                    // default
                    continue;
                } else {
                    alias = item.getValue();
                }
                toSeg.append("const ")
                        .append(alias)
                        .append(" = ")
                        .append("$")
                        .append(".type('")
                        .append(packageName)
                        .append('.')
                        .append(name)
                        .append("');\n");
            }
        }

        return toSeg;
    }

    private String fromAsJavaPackageName(String from, ScriptFeature scriptFeature, ScriptImportSegment seg) {
        if (from.startsWith("$/")) {
            // 如果是内置包路径的则转换成java包路径
            from = from.substring("$/".length()).replace('/', '.');
        } else if (from.startsWith("@") && from.contains("-internal-")) {
            // For example, "@scope-internal-lib/com/foo" is first cut to "-internal-lib/com/foo"
            // and then to "com/foo" after the first slash, giving "com.foo".
            from = from.substring(from.indexOf("-internal-"));
            from = from.substring(from.indexOf('/') + 1).replace('/', '.');
            // Records the resolved package name against the import's line number.
            scriptFeature.getImportInternalPath().put(from, seg.getLineNo());
        }
        return from;
    }
}
