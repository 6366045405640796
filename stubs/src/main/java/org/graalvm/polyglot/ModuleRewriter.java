// Stand-in internals of the GraalJS stand-in: Rhino has no ECMAScript modules, so a module's text is
// rewritten into a function(__kvExports, __kvImport) whose top-level import/export statements become
// calls of the import function and live getters on the namespace object. Line numbers are kept.
package org.graalvm.polyglot;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.List;

/**
 * Turns the text of an ECMAScript module into the source of one function, __kvModule(__kvExports,
 * __kvImport), that Rhino can run. tokenize splits the text while tracking bracket depth, and
 * rewrite looks only at top-level tokens for import and export statements, replacing each one in
 * place. Exported names become getters defined in a prelude at the head of the function, so they
 * read the current value of the module's variables. keepLines pads each replaced span with its
 * newlines, so later lines keep their numbers. Unlike ECMAScript modules, whose imports are loaded
 * and run before the module body, each __kvImport call runs where its import statement stood in
 * the text.
 */
final class ModuleRewriter {

    private ModuleRewriter() {
    }

    private static final int IDENT = 1;
    private static final int STRING = 2;
    private static final int TEMPLATE = 3;
    private static final int NUMBER = 4;
    private static final int PUNCT = 5;
    private static final int REGEX = 6;

    private static final class Tok {
        final int type;
        final int start;
        final int end;
        final int depth;
        final String text;

        Tok(int type, int start, int end, int depth, String text) {
            this.type = type;
            this.start = start;
            this.end = end;
            this.depth = depth;
            this.text = text;
        }

        boolean is(String s) {
            return (type == IDENT || type == PUNCT) && text.equals(s);
        }
    }

    private static final String[] REGEX_AFTER_WORDS = {"return", "typeof", "instanceof", "in", "of", "new", "delete",
        "void", "throw", "case", "do", "else", "yield", "await"};

    static List<Tok> tokenize(String s) {
        List<Tok> toks = new ArrayList<>();
        ArrayDeque<Integer> templates = new ArrayDeque<>();
        int depth = 0;
        int i = 0;
        int n = s.length();
        Tok prev = null;
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '/' && i + 1 < n && s.charAt(i + 1) == '/') {
                while (i < n && s.charAt(i) != '\n') {
                    i++;
                }
                continue;
            }
            if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
                int e = s.indexOf("*/", i + 2);
                i = e < 0 ? n : e + 2;
                continue;
            }
            int start = i;
            Tok t;
            if (c == '\'' || c == '"') {
                i++;
                while (i < n && s.charAt(i) != c) {
                    i += s.charAt(i) == '\\' ? 2 : 1;
                }
                i = Math.min(n, i + 1);
                t = new Tok(STRING, start, i, depth, s.substring(start, i));
            } else if (c == '`' || (c == '}' && !templates.isEmpty() && templates.peek() == depth - 1)) {
                if (c == '}') {
                    templates.pop();
                    depth--;
                }
                i++;
                boolean open = false;
                while (i < n) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        i += 2;
                    } else if (d == '`') {
                        i++;
                        break;
                    } else if (d == '$' && i + 1 < n && s.charAt(i + 1) == '{') {
                        i += 2;
                        open = true;
                        break;
                    } else {
                        i++;
                    }
                }
                t = new Tok(TEMPLATE, start, i, depth, s.substring(start, Math.min(i, n)));
                if (open) {
                    templates.push(depth);
                    depth++;
                }
            } else if (Character.isJavaIdentifierStart(c)) {
                while (i < n && Character.isJavaIdentifierPart(s.charAt(i))) {
                    i++;
                }
                t = new Tok(IDENT, start, i, depth, s.substring(start, i));
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
                while (i < n) {
                    char d = s.charAt(i);
                    if (Character.isLetterOrDigit(d) || d == '.' || d == '_') {
                        i++;
                    } else if ((d == '+' || d == '-') && (s.charAt(i - 1) == 'e' || s.charAt(i - 1) == 'E')
                        && !s.substring(start, i).startsWith("0x")) {
                        i++;
                    } else {
                        break;
                    }
                }
                t = new Tok(NUMBER, start, i, depth, s.substring(start, i));
            } else if (c == '/' && regexAllowed(prev)) {
                i++;
                boolean inClass = false;
                while (i < n) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        i += 2;
                        continue;
                    }
                    if (d == '[') {
                        inClass = true;
                    } else if (d == ']') {
                        inClass = false;
                    } else if (d == '/' && !inClass) {
                        i++;
                        break;
                    } else if (d == '\n') {
                        break;
                    }
                    i++;
                }
                while (i < n && Character.isJavaIdentifierPart(s.charAt(i))) {
                    i++;
                }
                t = new Tok(REGEX, start, i, depth, s.substring(start, Math.min(i, n)));
            } else {
                i++;
                if (c == ')' || c == ']' || c == '}') {
                    depth--;
                }
                t = new Tok(PUNCT, start, i, depth, String.valueOf(c));
                if (c == '(' || c == '[' || c == '{') {
                    depth++;
                }
            }
            toks.add(t);
            prev = t;
        }
        return toks;
    }

    private static boolean regexAllowed(Tok prev) {
        if (prev == null) {
            return true;
        }
        switch (prev.type) {
            case NUMBER:
            case STRING:
            case TEMPLATE:
            case REGEX:
                return false;
            case IDENT:
                for (String w : REGEX_AFTER_WORDS) {
                    if (w.equals(prev.text)) {
                        return true;
                    }
                }
                return false;
            default:
                return !(prev.text.equals(")") || prev.text.equals("]"));
        }
    }

    private static final class Edit {
        final int start;
        final int end;
        final String text;

        Edit(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    /**
     * The function text for the module source.
     */
    static String rewrite(String src) {
        List<Tok> toks = tokenize(src);
        List<Edit> edits = new ArrayList<>();
        StringBuilder prelude = new StringBuilder(
            "function __kvModule(__kvExports,__kvImport){"
                + "function __kvDef(n,g){Object.defineProperty(__kvExports,n,{enumerable:true,configurable:true,get:g});}"
                + "function __kvStar(m){for(var k in m){if(k!=='default'&&!Object.prototype.hasOwnProperty.call("
                + "__kvExports,k)){(function(k){__kvDef(k,function(){return m[k];});})(k);}}}");
        int seq = 0;
        int n = toks.size();
        for (int i = 0; i < n; i++) {
            Tok t = toks.get(i);
            if (t.depth != 0 || t.type != IDENT) {
                continue;
            }
            Tok before = i > 0 ? toks.get(i - 1) : null;
            if (before != null && before.is(".")) {
                continue;
            }
            Tok next = i + 1 < n ? toks.get(i + 1) : null;
            if (t.text.equals("import") && next != null && !next.is("(") && !next.is(".")) {
                String var = "__kvI" + (++seq);
                StringBuilder sb = new StringBuilder();
                int j = i + 1;
                List<String[]> bindings = new ArrayList<>();
                if (toks.get(j).type != STRING) {
                    while (j < n && !toks.get(j).is("from")) {
                        Tok b = toks.get(j);
                        if (b.is("*")) {
                            bindings.add(new String[] {null, toks.get(j + 2).text});
                            j += 3;
                        } else if (b.is("{")) {
                            j++;
                            while (j < n && !toks.get(j).is("}")) {
                                Tok imported = toks.get(j);
                                String local = imported.text;
                                if (j + 2 < n && toks.get(j + 1).is("as")) {
                                    local = toks.get(j + 2).text;
                                    j += 2;
                                }
                                bindings.add(new String[] {unquote(imported), local});
                                j++;
                                if (toks.get(j).is(",")) {
                                    j++;
                                }
                            }
                            j++;
                        } else if (b.is(",")) {
                            j++;
                        } else {
                            bindings.add(new String[] {"default", b.text});
                            j++;
                        }
                    }
                    j++;
                }
                Tok from = toks.get(j);
                int end = from.end;
                if (j + 1 < n && toks.get(j + 1).is(";")) {
                    end = toks.get(j + 1).end;
                }
                // Each imported name is assigned a copy of the export's value when this statement
                // runs. Unlike an ECMAScript import binding, it does not follow later changes in
                // the exporting module. A namespace import (b[0] null) keeps the whole object that
                // __kvImport returned.
                sb.append("var ").append(var).append("=__kvImport(").append(from.text).append(')');
                for (String[] b : bindings) {
                    sb.append(',').append(b[1]).append('=').append(var);
                    if (b[0] != null) {
                        sb.append("[\"").append(b[0]).append("\"]");
                    }
                }
                sb.append(';');
                edits.add(new Edit(t.start, end, keepLines(src, t.start, end, sb.toString())));
                i = j;
            } else if (t.text.equals("export") && next != null) {
                if (next.is("default")) {
                    Tok afterDefault = i + 2 < n ? toks.get(i + 2) : null;
                    int nameIdx = i + 3;
                    if (afterDefault != null && afterDefault.is("function") && nameIdx < n && toks.get(nameIdx).is("*")) {
                        nameIdx++;
                    }
                    if (afterDefault != null && (afterDefault.is("function") || afterDefault.is("class")) && nameIdx < n
                        && toks.get(nameIdx).type == IDENT) {
                        edits.add(new Edit(t.start, next.end, ""));
                        prelude.append("__kvDef('default',function(){return ").append(toks.get(nameIdx).text)
                            .append(";});");
                    } else {
                        edits.add(new Edit(t.start, next.end, "var __kvDefault="));
                        prelude.append("__kvDef('default',function(){return __kvDefault;});");
                        if (afterDefault != null && (afterDefault.is("function") || afterDefault.is("class"))) {
                            // an anonymous function or class expression ends with its body
                            int j = i + 3;
                            while (j < n && !(toks.get(j).is("{") && toks.get(j).depth == 0)) {
                                j++;
                            }
                            j++;
                            while (j < n && !(toks.get(j).is("}") && toks.get(j).depth == 0)) {
                                j++;
                            }
                            if (j < n) {
                                edits.add(new Edit(toks.get(j).end, toks.get(j).end, ";"));
                            }
                        }
                    }
                } else if (next.is("var") || next.is("let") || next.is("const")) {
                    edits.add(new Edit(t.start, next.start, ""));
                    int j = i + 2;
                    boolean expectName = true;
                    while (j < n) {
                        Tok d = toks.get(j);
                        if (d.depth == 0) {
                            if (d.is(";") || d.is("export") || d.is("import")) {
                                break;
                            }
                            if (expectName && d.type == IDENT) {
                                prelude.append("__kvDef('").append(d.text).append("',function(){return ")
                                    .append(d.text).append(";});");
                                expectName = false;
                            } else if (d.is(",")) {
                                expectName = true;
                            }
                        }
                        j++;
                    }
                } else if (next.is("function") || next.is("class")) {
                    int nameIdx = i + 2;
                    if (nameIdx < n && toks.get(nameIdx).is("*")) {
                        nameIdx++;
                    }
                    edits.add(new Edit(t.start, next.start, ""));
                    if (nameIdx < n) {
                        String name = toks.get(nameIdx).text;
                        prelude.append("__kvDef('").append(name).append("',function(){return ").append(name)
                            .append(";});");
                    }
                } else if (next.is("*") || next.is("{")) {
                    int j = i + 1;
                    List<String[]> specs = new ArrayList<>();
                    String nsName = null;
                    if (next.is("*")) {
                        j++;
                        if (toks.get(j).is("as")) {
                            nsName = toks.get(j + 1).text;
                            j += 2;
                        }
                    } else {
                        j++;
                        while (j < n && !toks.get(j).is("}")) {
                            Tok local = toks.get(j);
                            String exported = unquote(local);
                            if (j + 2 < n && toks.get(j + 1).is("as")) {
                                exported = unquote(toks.get(j + 2));
                                j += 2;
                            }
                            specs.add(new String[] {unquote(local), exported});
                            j++;
                            if (toks.get(j).is(",")) {
                                j++;
                            }
                        }
                        j++;
                    }
                    StringBuilder sb = new StringBuilder();
                    int end = toks.get(j - 1).end;
                    if (j < n && toks.get(j).is("from")) {
                        String var = "__kvR" + (++seq);
                        Tok from = toks.get(j + 1);
                        end = from.end;
                        j += 1;
                        sb.append("var ").append(var).append("=__kvImport(").append(from.text).append(");");
                        if (next.is("*") && nsName == null) {
                            sb.append("__kvStar(").append(var).append(");");
                        } else if (nsName != null) {
                            prelude.append("__kvDef('").append(nsName).append("',function(){return ").append(var)
                                .append(";});");
                        }
                        for (String[] sp : specs) {
                            prelude.append("__kvDef('").append(sp[1]).append("',function(){return ").append(var)
                                .append("[\"").append(sp[0]).append("\"];});");
                        }
                    } else {
                        j--;
                        for (String[] sp : specs) {
                            prelude.append("__kvDef('").append(sp[1]).append("',function(){return ").append(sp[0])
                                .append(";});");
                        }
                    }
                    if (j + 1 < n && toks.get(j + 1).is(";")) {
                        end = toks.get(j + 1).end;
                    }
                    edits.add(new Edit(t.start, end, keepLines(src, t.start, end, sb.toString())));
                }
            }
        }
        StringBuilder out = new StringBuilder(src.length() + prelude.length() + 16);
        out.append(prelude);
        int pos = 0;
        for (Edit e : edits) {
            out.append(src, pos, e.start).append(e.text);
            pos = e.end;
        }
        out.append(src, pos, src.length()).append("\n}");
        return out.toString();
    }

    private static String unquote(Tok t) {
        if (t.type == STRING) {
            return t.text.substring(1, t.text.length() - 1);
        }
        return t.text;
    }

    private static String keepLines(String src, int start, int end, String text) {
        StringBuilder sb = new StringBuilder(text);
        for (int i = start; i < end; i++) {
            if (src.charAt(i) == '\n') {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
