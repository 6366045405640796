// Stand-in for the GraalJS javax.script engine: one polyglot context with a javax.script context
// whose ENGINE_SCOPE bindings are the script's global object and whose GLOBAL_SCOPE bindings are
// looked up by scripts when a global name is not defined.
package com.oracle.truffle.js.scriptengine;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.SimpleBindings;
import javax.script.SimpleScriptContext;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Engine;
import org.graalvm.polyglot.PolyglotException;
import org.graalvm.polyglot.RhinoBridge;
import org.graalvm.polyglot.Source;
import org.graalvm.polyglot.Value;

/**
 * Only AutoCloseable here, unlike the GraalJS engine, which is a javax.script ScriptEngine that is
 * also Compilable and Invocable, so this type cannot be passed where a ScriptEngine is expected.
 */
public final class GraalJSScriptEngine implements AutoCloseable {
    private final Engine engine;
    private final Context context;
    private final SimpleScriptContext scriptContext = new SimpleScriptContext();

    private GraalJSScriptEngine(Engine engine, Context.Builder builder) {
        this.engine = engine;
        this.context = builder.engine(engine).build();
        scriptContext.setBindings(new GlobalBindings(context), ScriptContext.ENGINE_SCOPE);
        scriptContext.setBindings(new SimpleBindings(), ScriptContext.GLOBAL_SCOPE);
        RhinoBridge.setGlobalScopeBindings(context, scriptContext.getBindings(ScriptContext.GLOBAL_SCOPE));
    }

    public static GraalJSScriptEngine create(Engine engine, Context.Builder builder) {
        return new GraalJSScriptEngine(engine != null ? engine : Engine.newBuilder().build(), builder);
    }

    public Context getPolyglotContext() {
        return context;
    }

    public Engine getPolyglotEngine() {
        return engine;
    }

    public ScriptContext getContext() {
        return scriptContext;
    }

    public Bindings getBindings(int scope) {
        return scriptContext.getBindings(scope);
    }

    /**
     * Evaluates the source and returns its value (a module gives its namespace object); script
     * errors come as a javax ScriptException caused by the PolyglotException.
     */
    public Value eval2(Source source, ScriptContext ctx) throws javax.script.ScriptException {
        try {
            return context.eval(source);
        } catch (PolyglotException e) {
            throw new javax.script.ScriptException(e);
        }
    }

    public static Value evalInternal(Context context, String code) {
        return context.eval(Source.newBuilder("js", code, "internal").internal(true).buildLiteral());
    }

    @Override
    public void close() {
        context.close();
    }

    /**
     * The global object seen as a map: put defines a global, get reads one as a Java value, and the
     * keys are the enumerable globals (those put here or declared by scripts).
     */
    private static final class GlobalBindings extends AbstractMap<String, Object> implements Bindings {
        private final Context context;

        GlobalBindings(Context context) {
            this.context = context;
        }

        private Value global() {
            return context.getBindings("js");
        }

        @Override
        public Object put(String name, Object value) {
            Object old = get(name);
            global().putMember(name, value);
            return old;
        }

        @Override
        public void putAll(Map<? extends String, ? extends Object> toMerge) {
            toMerge.forEach(this::put);
        }

        @Override
        public boolean containsKey(Object key) {
            return global().getMemberKeys().contains(String.valueOf(key));
        }

        @Override
        public Object get(Object key) {
            Value v = global().getMember(String.valueOf(key));
            return v == null ? null : v.as(Object.class);
        }

        @Override
        public Object remove(Object key) {
            Object old = get(key);
            global().removeMember(String.valueOf(key));
            return old;
        }

        @Override
        public Set<String> keySet() {
            return global().getMemberKeys();
        }

        @Override
        public Set<Entry<String, Object>> entrySet() {
            // A snapshot, unlike the live view the Map contract promises: globals added later are
            // missing, and setValue on an entry changes only the copy.
            Map<String, Object> copy = new LinkedHashMap<>();
            for (String key : keySet()) {
                copy.put(key, get(key));
            }
            return new AbstractSet<Entry<String, Object>>() {
                @Override
                public Iterator<Entry<String, Object>> iterator() {
                    Iterator<Entry<String, Object>> it = copy.entrySet().iterator();
                    return new Iterator<Entry<String, Object>>() {
                        private Entry<String, Object> last;

                        @Override
                        public boolean hasNext() {
                            return it.hasNext();
                        }

                        @Override
                        public Entry<String, Object> next() {
                            return last = it.next();
                        }

                        @Override
                        public void remove() {
                            it.remove();
                            GlobalBindings.this.remove(last.getKey());
                        }
                    };
                }

                @Override
                public int size() {
                    return copy.size();
                }
            };
        }
    }
}
