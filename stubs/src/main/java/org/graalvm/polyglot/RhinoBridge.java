// Stand-in internals of the GraalVM polyglot/GraalJS stand-in: runs JavaScript in Mozilla Rhino
// (interpreted mode). It builds a realm's global object, converts values between Java and script,
// loads ECMAScript modules through the context's file system, stops scripts on interrupt/cancel
// and past the statement limit (counted as Rhino's instruction count in the sources that the
// limit's filter takes) through Rhino's instruction observer, and calls the part's hooks where the
// real engine does: TypeConvertInterceptor.hook_wrap/hook_unwrap (values crossing),
// TimeoutChecker.checkIfSetup (host calls), KingScriptEngineImpl.checkCreateHostObject (a script
// constructing a Java object), JavaExtendUtil.invokeScriptMember (host member calls),
// LoadVersionedModule.loadModule (module loads), ThreadCollectorMaps.putIfHasThreadCollector
// ("HostContext" and "HostLanguageService" when a context is built) and
// ThreadValueCollector.putIfSetup (the debug URL of a context built with the "inspect" option). The
// hooks are found by name at run time, since the part depends on this module and not the other way
// round.
package org.graalvm.polyglot;

import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.host.HostClass;
import com.oracle.truffle.host.HostLanguageService;
import com.oracle.truffle.host.HostObject;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.objects.JSModuleData;
import com.oracle.truffle.js.runtime.objects.JSModuleLoader;
import com.oracle.truffle.js.runtime.objects.JSModuleRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.script.Bindings;

import org.graalvm.polyglot.management.ExecutionEvent;
import org.graalvm.polyglot.management.ExecutionListener;
import org.graalvm.polyglot.proxy.Proxy;
import org.graalvm.polyglot.proxy.ProxyExecutable;
import org.graalvm.polyglot.proxy.ProxyObject;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Interpreter;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.Wrapper;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.lc.type.TypeInfo;

public final class RhinoBridge {

    private RhinoBridge() {
    }

    // ------------------------------------------------------------------ threads and contexts

    private static final class Frame {
        final Context context;
        final JSRealm previousRealm;

        Frame(Context context, JSRealm previousRealm) {
            this.context = context;
            this.previousRealm = previousRealm;
        }
    }

    private static final ThreadLocal<ArrayDeque<Frame>> FRAMES = ThreadLocal.withInitial(ArrayDeque::new);

    /** Thrown inside Rhino to stop a script; not catchable by script code. */
    private static final class StopError extends Error {
        final boolean interrupted;

        StopError(boolean interrupted) {
            this(interrupted, interrupted ? "Thread was interrupted." : "Execution got cancelled.");
        }

        StopError(boolean interrupted, String message) {
            super(message, null, false, false);
            this.interrupted = interrupted;
        }
    }

    private static final class Factory extends ContextFactory {
        @Override
        protected org.mozilla.javascript.Context makeContext() {
            org.mozilla.javascript.Context cx = super.makeContext();
            cx.setInterpretedMode(true);
            cx.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ECMASCRIPT);
            // Cancel and interrupt requests are only noticed when Rhino calls
            // observeInstructionCount, which here happens after every 10,000 interpreted
            // instructions unless enter lowers the threshold. GraalVM instead checks at Truffle
            // safepoints.
            cx.setInstructionObserverThreshold(10_000);
            cx.setMaximumInterpreterStackDepth(20_000);
            cx.setWrapFactory(WRAP_FACTORY);
            return cx;
        }

        @Override
        protected void observeInstructionCount(org.mozilla.javascript.Context cx, int instructionCount) {
            Frame top = FRAMES.get().peek();
            if (top != null) {
                if (top.context.cancelled) {
                    throw new StopError(false);
                }
                if (top.context.interruptRequested) {
                    throw new StopError(true);
                }
                Context c = top.context;
                // The count grows by whole batches of Rhino instructions, charged to the source
                // named at the current stack position, so the limit trips at a different point
                // than GraalVM's per-statement count. The stop comes out as a PolyglotException
                // with isCancelled true. This stub's PolyglotException has no isResourceExhausted
                // flag, unlike GraalVM's.
                if (c.limits != null && c.limitedSources.getOrDefault(
                    INTERPRETER.getSourcePositionFromStack(cx, new int[1]), false)
                    && (c.statements += instructionCount) > c.limits.statementLimit) {
                    throw new StopError(false, "Statement count limit of " + c.limits.statementLimit + " exceeded.");
                }
            }
        }
    }

    private static final Factory FACTORY = new Factory();
    private static final Interpreter INTERPRETER = new Interpreter();

    static void enter(Context context) {
        org.mozilla.javascript.Context cx = FACTORY.enterContext();
        if (context.limits != null) {
            // statements are counted at each branch and call
            cx.setInstructionObserverThreshold(1);
        }
        FRAMES.get().push(new Frame(context, JSRealm.get(null)));
        JSRealm.setCurrentRealm(context.realm);
    }

    static void leave(Context context) {
        ArrayDeque<Frame> frames = FRAMES.get();
        Frame top = frames.peek();
        if (top == null || top.context != context) {
            throw new IllegalStateException("Context is not entered on this thread.");
        }
        frames.pop();
        JSRealm.setCurrentRealm(top.previousRealm);
        org.mozilla.javascript.Context.exit();
    }

    /**
     * Runs an operation inside the context; script failures come out as PolyglotException.
     */
    static <T> T run(Context context, Function<org.mozilla.javascript.Context, T> action) {
        context.checkOpen();
        enter(context);
        context.active.incrementAndGet();
        try {
            return action.apply(org.mozilla.javascript.Context.getCurrentContext());
        } catch (PolyglotException e) {
            throw e;
        } catch (RhinoException | StopError | StackOverflowError e) {
            throw toPolyglot(context, e);
        } finally {
            if (context.active.decrementAndGet() == 0) {
                context.onIdle();
            }
            leave(context);
        }
    }

    static void checkStop(Context context) {
        if (context.cancelled || context.interruptRequested) {
            throw stopException(context, !context.cancelled);
        }
    }

    static PolyglotException stopException(Context context, boolean interrupted) {
        return new PolyglotException(interrupted ? "Thread was interrupted." : "Execution got cancelled.", null, null,
            false, interrupted, !interrupted);
    }

    private static PolyglotException toPolyglot(Context context, Throwable t) {
        if (t instanceof StopError) {
            boolean interrupted = ((StopError) t).interrupted;
            return new PolyglotException(t.getMessage(), null, null, false, interrupted, !interrupted);
        }
        // The guest object here is a Value holding the message string. In GraalJS, getGuestObject
        // gives the RangeError error object itself.
        if (t instanceof StackOverflowError) {
            return new PolyglotException("RangeError: Maximum call stack size exceeded",
                new Value(context, "RangeError: Maximum call stack size exceeded"), null, false, false, false);
        }
        if (t instanceof WrappedException) {
            Throwable inner = ((WrappedException) t).getWrappedException();
            while (inner instanceof InvocationTargetException && inner.getCause() != null) {
                inner = inner.getCause();
            }
            if (inner instanceof PolyglotException) {
                return (PolyglotException) inner;
            }
            return new PolyglotException(inner.toString(), null, inner, false, false, false);
        }
        if (t instanceof JavaScriptException) {
            Object value = ((JavaScriptException) t).getValue();
            Value guest = new Value(context, value);
            return new PolyglotException(display(value), guest, null, false, false, false);
        }
        if (t instanceof EcmaError) {
            EcmaError e = (EcmaError) t;
            String msg = e.getName() + ": " + e.getErrorMessage();
            Object errorObject = e.getErrorObject();
            return new PolyglotException(msg, new Value(context, errorObject != null ? errorObject : msg), null, false,
                false, false);
        }
        RhinoException e = (RhinoException) t;
        String msg = "SyntaxError: " + e.details() + (e.sourceName() != null ? " (" + e.sourceName() + "#"
            + e.lineNumber() + ")" : "");
        return new PolyglotException(msg, null, null, true, false, false);
    }

    // ------------------------------------------------------------------ realm

    /**
     * The global object: also finds names in the script engine's GLOBAL_SCOPE bindings.
     */
    private static final class GlobalObject extends DynamicObject {
        private final Context context;
        private volatile Bindings globalScopeBindings;

        GlobalObject(Context context) {
            this.context = context;
        }

        @Override
        public String getClassName() {
            return "global";
        }

        @Override
        public Object get(String name, Scriptable start) {
            Object v = super.get(name, start);
            if (v == NOT_FOUND) {
                Bindings b = globalScopeBindings;
                if (b != null && b.containsKey(name)) {
                    org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.getCurrentContext();
                    return toGuest(context, cx, b.get(name));
                }
            }
            return v;
        }

        @Override
        public boolean has(String name, Scriptable start) {
            if (super.has(name, start)) {
                return true;
            }
            Bindings b = globalScopeBindings;
            return b != null && b.containsKey(name);
        }
    }

    /** The "Java" global: Java.type(className) gives a host class if the class filter allows it. */
    private static final class JavaObject extends DynamicObject {
        @Override
        public String getClassName() {
            return "Java";
        }
    }

    /** A Java package seen by script: members are sub-packages or classes. */
    private static final class HostPackage extends ScriptableObject {
        private final Context context;
        private final String packageName;
        private final Map<String, Object> members = new ConcurrentHashMap<>();

        HostPackage(Context context, Scriptable scope, String packageName) {
            this.context = context;
            this.packageName = packageName;
            setParentScope(scope);
        }

        @Override
        public String getClassName() {
            return "JavaPackage";
        }

        @Override
        public Object get(String name, Scriptable start) {
            Object v = members.get(name);
            if (v != null) {
                return v;
            }
            String full = packageName.isEmpty() ? name : packageName + '.' + name;
            Class<?> cls = findClass(full);
            if (cls != null) {
                v = lookupClass(context, getParentScope(), full);
            } else {
                v = new HostPackage(context, getParentScope(), full);
            }
            members.put(name, v);
            return v;
        }

        @Override
        public boolean has(String name, Scriptable start) {
            return true;
        }

        @Override
        public Object getDefaultValue(Class<?> hint) {
            return "[JavaPackage " + packageName + "]";
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : RhinoBridge.class.getClassLoader();
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name, false, classLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * Host class lookup by name, checked by the context's host class filter.
     */
    private static Object lookupClass(Context context, Scriptable scope, String className) {
        Class<?> cls = context.hostClassFilter.test(className) ? findClass(className) : null;
        if (cls == null) {
            throw ScriptRuntime.typeError("Access to host class " + className + " is not allowed or does not exist.");
        }
        return new HostClass(ScriptableObject.getTopLevelScope(scope), cls);
    }

    static JSRealm createRealm(Context context) {
        org.mozilla.javascript.Context cx = FACTORY.enterContext();
        try {
            GlobalObject global = new GlobalObject(context);
            cx.initSafeStandardObjects(global, false);
            global.delete("global");

            JavaObject javaObj = new JavaObject();
            ScriptRuntime.setObjectProtoAndParent(javaObj, global);
            javaObj.defineProperty("type", new LambdaFunction(global, "type", 1,
                (c, scope, thisObj, args) -> lookupClass(context, scope, ScriptRuntime.toString(args, 0))),
                ScriptableObject.DONTENUM);
            global.defineProperty("Java", javaObj, ScriptableObject.DONTENUM);
            global.defineProperty("Packages", new HostPackage(context, global, ""), ScriptableObject.DONTENUM);

            ScriptableObject console = (ScriptableObject) cx.newObject(global);
            for (String level : new String[] {"log", "info", "debug", "trace", "warn", "error"}) {
                PrintStream ps = level.equals("warn") || level.equals("error") ? context.err : context.out;
                console.defineProperty(level, new LambdaFunction(global, level, 0, (c, scope, thisObj, args) -> {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < args.length; i++) {
                        if (i > 0) {
                            sb.append(' ');
                        }
                        sb.append(display(args[i]));
                    }
                    ps.println(sb);
                    return Undefined.instance;
                }), ScriptableObject.DONTENUM);
            }
            global.defineProperty("console", console, ScriptableObject.DONTENUM);

            JSRealm realm = new JSRealm(new JSContext(context), global, new ModuleLoader(context));
            Hooks.publish("HostContext", context.hostContext);
            Hooks.publish("HostLanguageService", HostLanguageService.INSTANCE);
            String inspect = context.options.get("inspect");
            if (inspect != null) {
                // debug mode: open an inspector session and publish its URL
                int colon = inspect.lastIndexOf(':');
                String host = colon < 0 ? "127.0.0.1" : inspect.substring(0, colon);
                int port = Integer.parseInt(colon < 0 ? inspect : inspect.substring(colon + 1));
                String path = context.options.getOrDefault("inspect.Path", java.util.UUID.randomUUID().toString());
                Hooks.publishValue(com.oracle.truffle.tools.chromeinspector.Inspector.start(host, port, path));
            }
            return realm;
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    public static JSRealm realmOf(Context context) {
        return context.realm;
    }

    public static void setGlobalScopeBindings(Context context, Bindings bindings) {
        ((GlobalObject) context.realm.getGlobalObject()).globalScopeBindings = bindings;
    }

    // ------------------------------------------------------------------ evaluation

    static Value eval(Context context, Source source) {
        return run(context, cx -> {
            for (ExecutionListener listener : context.engine.listeners) {
                listener.fireEnter(new ExecutionEvent(source.getName()));
            }
            Scriptable global = context.realm.getGlobalObject();
            Object result;
            if (source.isModule()) {
                com.oracle.truffle.api.source.Source ts = source.getTruffleSource();
                JSModuleRecord record = Hooks.loadModule(ts, context.realm.getModuleMap(), new JSModuleData(ts),
                    context.realm.getModuleLoader());
                result = evaluateModule(context, cx, record);
            } else {
                limitSource(context, source);
                result = cx.evaluateString(global, source.getCharacters().toString(), source.getName(), 1, null);
                if (source.isInteractive() && !Undefined.isUndefined(result)) {
                    context.out.println(display(result));
                }
            }
            return new Value(context, result);
        });
    }

    /**
     * Runs a module once: its body is rewritten into a function that fills the namespace object.
     */
    private static Object evaluateModule(Context context, org.mozilla.javascript.Context cx, JSModuleRecord record) {
        synchronized (record) {
            // A module whose evaluation has already started returns its namespace at once. A
            // cyclic import therefore gets the namespace object only as far as it has been filled,
            // not ECMAScript live bindings.
            if (record.getNamespace() != null) {
                return record.getNamespace();
            }
            Scriptable global = context.realm.getGlobalObject();
            Scriptable namespace = cx.newObject(global);
            record.setNamespace(namespace);
            limitSource(context, new Source("js", record.getSource()));
            try {
                String code = ModuleRewriter.rewrite(record.getSource().getCharacters().toString());
                org.mozilla.javascript.Function fn = cx.compileFunction(global, code, record.getSource().getName(), 1,
                    null);
                LambdaFunction importer = new LambdaFunction(global, "import", 1, (c, scope, thisObj, args) ->
                    importModule(context, c, record, ScriptRuntime.toString(args, 0)));
                fn.call(cx, global, global, new Object[] {namespace, importer});
            } catch (RuntimeException | Error e) {
                // After a failed evaluation the record is dropped from the module map, so a later
                // import loads and runs the module again. Under ECMAScript module semantics, a
                // module whose evaluation threw keeps that error and rethrows it on every later
                // import.
                record.setNamespace(null);
                context.realm.getModuleMap().values().remove(record);
                throw e;
            }
            return namespace;
        }
    }

    /**
     * Asks the statement limit's filter, once per source, whether the source's statements count.
     */
    private static void limitSource(Context context, Source source) {
        if (context.limits != null) {
            // Filter answers are cached by source name, so two different sources with the same
            // name share one answer. A source never passed through here is not counted, because of
            // the getOrDefault false in observeInstructionCount. GraalVM tests its filter per
            // Source object.
            context.limitedSources.computeIfAbsent(source.getName(),
                name -> context.limits.statementLimitSourceFilter.test(source));
        }
    }

    private static Object importModule(Context context, org.mozilla.javascript.Context cx, JSModuleRecord referrer,
        String specifier) {
        if (specifier.startsWith("$/")) {
            // Java packages: "$/java/util" names the package java.util.
            Object pkg = ScriptableObject.getProperty(context.realm.getGlobalObject(), "Packages");
            for (String seg : specifier.substring(2).split("/")) {
                pkg = ScriptableObject.getProperty((Scriptable) pkg, seg);
            }
            return pkg;
        }
        JSModuleRecord record = context.realm.getModuleLoader().resolveImportedModule(referrer, specifier);
        return evaluateModule(context, cx, record);
    }

    /**
     * Finds imported modules through the context's file system; a relative specifier is resolved
     * against the importing module's path.
     */
    private static final class ModuleLoader implements JSModuleLoader {
        private final Context context;

        ModuleLoader(Context context) {
            this.context = context;
        }

        @Override
        public JSModuleRecord resolveImportedModule(JSModuleRecord referrer, String specifier) {
            String path = specifier;
            if (specifier.startsWith("./") || specifier.startsWith("../")) {
                String base = referrer == null ? "" : referrer.getSource().getPath();
                int slash = base.lastIndexOf('/');
                path = normalize((slash < 0 ? "" : base.substring(0, slash + 1)) + specifier);
            }
            if (context.fileSystem == null) {
                throw ScriptRuntime.typeError("Cannot load module '" + specifier + "': no file system");
            }
            String code;
            try (SeekableByteChannel ch = context.fileSystem.newByteChannel(context.fileSystem.parsePath(path),
                Set.of(StandardOpenOption.READ))) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ByteBuffer buf = ByteBuffer.allocate(8192);
                while (ch.read(buf) > 0) {
                    bos.write(buf.array(), 0, buf.position());
                    buf.clear();
                }
                code = bos.toString(StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw ScriptRuntime.typeError("Cannot load module '" + specifier + "': " + e.getMessage());
            }
            URI uri;
            try {
                uri = new URI(null, null, path, null);
            } catch (URISyntaxException e) {
                uri = null;
            }
            String name = path + '(' + Integer.toHexString(code.hashCode()) + ").mjs";
            com.oracle.truffle.api.source.Source source =
                new com.oracle.truffle.api.source.Source(code, name, uri, true, false, false);
            return Hooks.loadModule(source, context.realm.getModuleMap(), new JSModuleData(source), this);
        }

        private static String normalize(String path) {
            ArrayDeque<String> parts = new ArrayDeque<>();
            for (String seg : path.split("/")) {
                if (seg.equals("..")) {
                    if (!parts.isEmpty()) {
                        parts.removeLast();
                    }
                } else if (!seg.equals(".") && !seg.isEmpty()) {
                    parts.addLast(seg);
                }
            }
            return (path.startsWith("/") ? "/" : "") + String.join("/", parts);
        }
    }

    // ------------------------------------------------------------------ Java -> script

    private static final class HostWrapFactory extends WrapFactory {
        HostWrapFactory() {
            setJavaPrimitiveWrap(false);
        }

        @Override
        public Object wrap(org.mozilla.javascript.Context cx, Scriptable scope, Object obj, Class<?> staticType) {
            return wrapValue(cx, scope, obj, true);
        }

        @Override
        public Object wrap(org.mozilla.javascript.Context cx, Scriptable scope, Object obj, TypeInfo staticType) {
            return wrapValue(cx, scope, obj, true);
        }

        @Override
        public Scriptable wrapNewObject(org.mozilla.javascript.Context cx, Scriptable scope, Object obj) {
            Object v = wrapValue(cx, scope, obj, true);
            return v instanceof Scriptable ? (Scriptable) v : org.mozilla.javascript.Context.toObject(v, scope);
        }

        @Override
        public Scriptable wrapAsJavaObject(org.mozilla.javascript.Context cx, Scriptable scope, Object obj,
            Class<?> staticType) {
            return wrapHost(scope, obj, true);
        }

        @Override
        public Scriptable wrapAsJavaObject(org.mozilla.javascript.Context cx, Scriptable scope, Object obj,
            TypeInfo staticType) {
            return wrapHost(scope, obj, true);
        }

        @Override
        public Scriptable wrapJavaClass(org.mozilla.javascript.Context cx, Scriptable scope, Class<?> cls) {
            return new HostClass(scope, cls);
        }
    }

    private static final HostWrapFactory WRAP_FACTORY = new HostWrapFactory();

    private static Object wrapValue(org.mozilla.javascript.Context cx, Scriptable scope, Object obj, boolean hook) {
        if (obj == null || obj instanceof Scriptable || obj == Undefined.instance) {
            return obj;
        }
        if (obj instanceof String || obj instanceof Boolean || obj instanceof Integer || obj instanceof Double
            || obj instanceof Long || obj instanceof Short || obj instanceof Byte || obj instanceof Float) {
            return obj;
        }
        if (obj instanceof Character) {
            return obj.toString();
        }
        if (obj instanceof Value) {
            return ((Value) obj).raw;
        }
        if (obj instanceof GuestView) {
            return ((GuestView) obj).guestRaw();
        }
        return wrapHost(scope, obj, hook);
    }

    private static Scriptable wrapHost(Scriptable scope, Object obj, boolean hook) {
        scope = ScriptableObject.getTopLevelScope(scope);
        if (hook) {
            obj = Hooks.wrap(obj);
        }
        if (obj instanceof Scriptable) {
            return (Scriptable) obj;
        }
        if (obj instanceof ProxyExecutable) {
            return new ProxyFunction(scope, (Proxy) obj);
        }
        if (obj instanceof ProxyObject) {
            return new ProxyObjectScriptable(scope, (ProxyObject) obj);
        }
        if (obj.getClass().isArray()) {
            return new NativeJavaArray(scope, obj);
        }
        return new HostObject(scope, obj);
    }

    static Object toGuest(Context context, org.mozilla.javascript.Context cx, Object value) {
        return wrapValue(cx, context.realm.getGlobalObject(), value, true);
    }

    public static Object toHostObjectNoHook(Context context, Object obj) {
        return run(context, cx -> wrapHost(context.realm.getGlobalObject(), obj, false));
    }

    static Value asValue(Context context, Object obj) {
        if (obj instanceof Value) {
            return (Value) obj;
        }
        return run(context, cx -> new Value(context, toGuest(context, cx, obj)));
    }

    /** A script function made from a Java executable proxy. */
    private static final class ProxyFunction extends BaseFunction {
        final Proxy proxy;

        ProxyFunction(Scriptable scope, Proxy proxy) {
            this.proxy = proxy;
            ScriptRuntime.setFunctionProtoAndParent(this, scope);
        }

        @Override
        public Object call(org.mozilla.javascript.Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            Context context = FRAMES.get().peek().context;
            Value[] values = new Value[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = new Value(context, args[i]);
            }
            return toGuest(context, cx, ((ProxyExecutable) proxy).execute(values));
        }

        @Override
        public Object get(String name, Scriptable start) {
            if (proxy instanceof ProxyObject && ((ProxyObject) proxy).hasMember(name)) {
                Context context = FRAMES.get().peek().context;
                return toGuest(context, org.mozilla.javascript.Context.getCurrentContext(),
                    ((ProxyObject) proxy).getMember(name));
            }
            return super.get(name, start);
        }
    }

    /** A script object made from a Java object proxy. */
    private static final class ProxyObjectScriptable extends ScriptableObject {
        final ProxyObject proxy;

        ProxyObjectScriptable(Scriptable scope, ProxyObject proxy) {
            this.proxy = proxy;
            ScriptRuntime.setObjectProtoAndParent(this, scope);
        }

        @Override
        public String getClassName() {
            return "Object";
        }

        private Context context() {
            return FRAMES.get().peek().context;
        }

        @Override
        public Object get(String name, Scriptable start) {
            if (proxy.hasMember(name)) {
                return toGuest(context(), org.mozilla.javascript.Context.getCurrentContext(), proxy.getMember(name));
            }
            return super.get(name, start);
        }

        @Override
        public boolean has(String name, Scriptable start) {
            return proxy.hasMember(name);
        }

        @Override
        public void put(String name, Scriptable start, Object value) {
            proxy.putMember(name, new Value(context(), value));
        }

        @Override
        public void delete(String name) {
            proxy.removeMember(name);
        }

        @Override
        public Object[] getIds() {
            Object keys = proxy.getMemberKeys();
            if (keys instanceof Value) {
                keys = ((Value) keys).as(Object.class);
            }
            if (keys instanceof Collection) {
                return ((Collection<?>) keys).toArray();
            }
            if (keys != null && keys.getClass().isArray()) {
                Object[] ids = new Object[Array.getLength(keys)];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = String.valueOf(Array.get(keys, i));
                }
                return ids;
            }
            return new Object[0];
        }

        @Override
        public Object getDefaultValue(Class<?> typeHint) {
            return proxy.toString();
        }
    }

    /**
     * Arguments of a host method call: a script object, array or function passed where every
     * overload of the method takes Object is handed over as its Java view (Map, List, Function),
     * and a number as Integer, Long or Double by its value.
     */
    public static Object[] hostArgs(Class<?> cls, String name, Object[] args) {
        Object[] out = args;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            boolean number = arg instanceof Number;
            if (!(number || arg instanceof Scriptable) || arg instanceof Wrapper || isProxyValue(arg)
                || !objectParams(cls, name, args.length, i)) {
                continue;
            }
            Frame top = FRAMES.get().peek();
            if (top == null) {
                continue;
            }
            Object view = toHost(top.context, arg);
            if (out == args) {
                out = args.clone();
            }
            Scriptable scope = top.context.realm.getGlobalObject();
            out[i] = new NativeJavaObject(scope, view, org.mozilla.javascript.lc.type.TypeInfoFactory.GLOBAL.create(
                view.getClass()));
        }
        return out;
    }

    private static boolean objectParams(Class<?> cls, String name, int count, int index) {
        boolean found = false;
        for (java.lang.reflect.Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == count) {
                if (m.getParameterTypes()[index] != Object.class) {
                    return false;
                }
                found = true;
            }
        }
        return found;
    }

    public static boolean isProxyValue(Object obj) {
        return obj instanceof ProxyObjectScriptable || obj instanceof ProxyFunction;
    }

    public static Object unboxProxy(Object obj) {
        return obj instanceof ProxyFunction ? ((ProxyFunction) obj).proxy : ((ProxyObjectScriptable) obj).proxy;
    }

    // ------------------------------------------------------------------ script -> Java

    /** A Java view of a script value; handed back to script it is the script value again. */
    private interface GuestView {
        Object guestRaw();
    }

    /** The receiver of a Value holding a script object (not a host value). */
    private static final class GuestRef implements com.oracle.truffle.api.interop.TruffleObject {
        final Object raw;

        GuestRef(Object raw) {
            this.raw = raw;
        }

        @Override
        public String toString() {
            return "GuestRef[" + raw + "]";
        }
    }

    static Object receiverOf(Object raw) {
        if (raw == null || Undefined.isUndefined(raw)) {
            return null;
        }
        if (raw instanceof CharSequence || raw instanceof Number || raw instanceof Boolean) {
            return toHost(null, raw);
        }
        if (raw instanceof HostObject || isProxyValue(raw)) {
            return raw;
        }
        if (raw instanceof Wrapper) {
            return ((Wrapper) raw).unwrap();
        }
        return new GuestRef(raw);
    }

    static Object normalizeNumber(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && !(d == 0 && 1 / d < 0)) {
                if (d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                    return (int) d;
                }
                if (Math.abs(d) <= 9007199254740991d) {
                    return (long) d;
                }
            }
            return d;
        }
        return n;
    }

    static Object toHost(Context context, Object raw) {
        if (raw == null || Undefined.isUndefined(raw)) {
            return null;
        }
        if (raw instanceof CharSequence) {
            return raw.toString();
        }
        if (raw instanceof Number) {
            return normalizeNumber((Number) raw);
        }
        if (raw instanceof Boolean) {
            return raw;
        }
        if (raw instanceof HostObject || raw instanceof NativeJavaObject) {
            return ((Wrapper) raw).unwrap();
        }
        if (isProxyValue(raw)) {
            return unboxProxy(raw);
        }
        if (raw instanceof org.mozilla.javascript.Symbol) {
            return raw.toString();
        }
        if (context == null) {
            return raw;
        }
        if (raw instanceof NativeArray) {
            return new GuestList(context, (NativeArray) raw);
        }
        if (raw instanceof Callable) {
            return new GuestFunction(context, (Callable) raw, null);
        }
        if (raw instanceof Scriptable) {
            return new GuestMap(context, (Scriptable) raw);
        }
        return raw;
    }

    static Object call(Context context, org.mozilla.javascript.Context cx, Callable f, Scriptable thisObj,
        Object[] args) {
        Scriptable global = context.realm.getGlobalObject();
        Object[] jsArgs = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < jsArgs.length; i++) {
            jsArgs[i] = toGuest(context, cx, args[i]);
        }
        return f.call(cx, global, thisObj != null ? thisObj : global, jsArgs);
    }

    static Set<String> keys(Scriptable obj) {
        Set<String> keys = new LinkedHashSet<>();
        for (Object id : obj.getIds()) {
            if (!(id instanceof org.mozilla.javascript.Symbol)) {
                keys.add(String.valueOf(id));
            }
        }
        return keys;
    }

    /** A script function seen from Java: apply(args) calls it. */
    private static final class GuestFunction implements Function<Object[], Object>, GuestView {
        private final Context context;
        private final Callable function;
        private final Scriptable thisObj;

        GuestFunction(Context context, Callable function, Scriptable thisObj) {
            this.context = context;
            this.function = function;
            this.thisObj = thisObj;
        }

        @Override
        public Object apply(Object[] args) {
            return run(context, cx -> toHost(context, call(context, cx, function, thisObj, args)));
        }

        @Override
        public Object guestRaw() {
            return function;
        }

        @Override
        public String toString() {
            return run(context, cx -> display(function));
        }
    }

    /** A script array seen from Java. */
    private static final class GuestList extends AbstractList<Object> implements GuestView {
        private final Context context;
        private final NativeArray array;

        GuestList(Context context, NativeArray array) {
            this.context = context;
            this.array = array;
        }

        @Override
        public Object get(int index) {
            return run(context, cx -> toHost(context, ScriptableObject.getProperty(array, index)));
        }

        @Override
        public Object set(int index, Object element) {
            return run(context, cx -> {
                Object old = toHost(context, ScriptableObject.getProperty(array, index));
                ScriptableObject.putProperty(array, index, toGuest(context, cx, element));
                return old;
            });
        }

        @Override
        public void add(int index, Object element) {
            if (index != size()) {
                throw new UnsupportedOperationException("Only appending is supported");
            }
            run(context, cx -> {
                ScriptableObject.putProperty(array, index, toGuest(context, cx, element));
                return null;
            });
        }

        @Override
        public int size() {
            return (int) array.getLength();
        }

        @Override
        public Object guestRaw() {
            return array;
        }
    }

    /** A script object seen from Java as a live map of its enumerable members. */
    private static final class GuestMap extends AbstractMap<String, Object> implements GuestView {
        private final Context context;
        private final Scriptable object;

        GuestMap(Context context, Scriptable object) {
            this.context = context;
            this.object = object;
        }

        @Override
        public Object get(Object key) {
            return run(context, cx -> {
                Object v = ScriptableObject.getProperty(object, String.valueOf(key));
                if (v == Scriptable.NOT_FOUND) {
                    return null;
                }
                if (v instanceof Callable && !(v instanceof NativeArray)) {
                    return new GuestFunction(context, (Callable) v, object);
                }
                return toHost(context, v);
            });
        }

        @Override
        public boolean containsKey(Object key) {
            return run(context, cx -> ScriptableObject.hasProperty(object, String.valueOf(key)));
        }

        @Override
        public Object put(String key, Object value) {
            return run(context, cx -> {
                Object old = get(key);
                ScriptableObject.putProperty(object, key, toGuest(context, cx, value));
                return old;
            });
        }

        @Override
        public Object remove(Object key) {
            return run(context, cx -> {
                Object old = get(key);
                ScriptableObject.deleteProperty(object, String.valueOf(key));
                return old;
            });
        }

        @Override
        public Set<String> keySet() {
            return run(context, cx -> keys(object));
        }

        @Override
        public Set<Entry<String, Object>> entrySet() {
            Set<String> keys = keySet();
            return new AbstractSet<Entry<String, Object>>() {
                @Override
                public Iterator<Entry<String, Object>> iterator() {
                    Iterator<String> it = keys.iterator();
                    return new Iterator<Entry<String, Object>>() {
                        @Override
                        public boolean hasNext() {
                            return it.hasNext();
                        }

                        @Override
                        public Entry<String, Object> next() {
                            String k = it.next();
                            return new SimpleEntry<>(k, get(k));
                        }
                    };
                }

                @Override
                public int size() {
                    return keys.size();
                }
            };
        }

        @Override
        public Object guestRaw() {
            return object;
        }

        @Override
        public String toString() {
            return run(context, cx -> display(object));
        }
    }

    // ------------------------------------------------------------------ text

    static String jsToString(Object raw) {
        return ScriptRuntime.toString(raw);
    }

    /**
     * Text for console output and Value.toString: strings as they are, arrays and plain objects as
     * literals (two levels deep), everything else through its own toString.
     */
    static String display(Object raw) {
        return display(raw, 0);
    }

    private static String display(Object raw, int depth) {
        if (raw == null) {
            return "null";
        }
        if (Undefined.isUndefined(raw)) {
            return "undefined";
        }
        if (raw instanceof HostObject) {
            return String.valueOf(((HostObject) raw).getJavaObject());
        }
        if (raw instanceof Wrapper && !(raw instanceof Scriptable && !(raw instanceof NativeJavaObject))) {
            return String.valueOf(((Wrapper) raw).unwrap());
        }
        if (raw instanceof NativeArray) {
            if (depth > 1) {
                return "[...]";
            }
            NativeArray array = (NativeArray) raw;
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < array.getLength(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(displayNested(ScriptableObject.getProperty(array, i), depth + 1));
            }
            return sb.append(']').toString();
        }
        if (raw instanceof ScriptableObject && !(raw instanceof Callable)
            && "Object".equals(((ScriptableObject) raw).getClassName())
            && !(raw instanceof ProxyObjectScriptable)) {
            if (depth > 1) {
                return "{...}";
            }
            Scriptable object = (Scriptable) raw;
            StringBuilder sb = new StringBuilder("{");
            boolean first = true;
            for (String k : keys(object)) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(k).append(": ").append(displayNested(ScriptableObject.getProperty(object, k), depth + 1));
            }
            return sb.append('}').toString();
        }
        return ScriptRuntime.toString(raw);
    }

    private static String displayNested(Object raw, int depth) {
        if (raw instanceof CharSequence) {
            return '"' + raw.toString() + '"';
        }
        return display(raw, depth);
    }

    // ------------------------------------------------------------------ hooks into the part

    public static Object hookUnwrap(Object obj) {
        return Hooks.unwrap(obj);
    }

    public static void hookTimeoutCheck() {
        Hooks.timeoutCheck();
    }

    public static void hookCreateHostObject(Class<?> cls) {
        Hooks.createHostObject(cls);
    }

    public static Optional<Object> hookInvokeScriptMember(Object receiver, String name, Object[] args) {
        return Hooks.invokeScriptMember(receiver, name, args);
    }

    private static final class Hooks {
        private static final MethodHandle WRAP = find("kd.sdk.kingscript.types.convert.TypeConvertInterceptor",
            "hook_wrap", MethodType.methodType(Object.class, Object.class));
        private static final MethodHandle UNWRAP = find("kd.sdk.kingscript.types.convert.TypeConvertInterceptor",
            "hook_unwrap", MethodType.methodType(Object.class, Object.class));
        private static final MethodHandle TIMEOUT = find("kd.sdk.kingscript.monitor.timeout.TimeoutChecker",
            "checkIfSetup", MethodType.methodType(boolean.class));
        private static final MethodHandle CREATE = find("kd.sdk.kingscript.engine.KingScriptEngineImpl",
            "checkCreateHostObject", MethodType.methodType(void.class, Class.class));
        private static final MethodHandle EXTEND = find("kd.sdk.kingscript.host.JavaExtendUtil",
            "invokeScriptMember", MethodType.methodType(Optional.class, Object.class, String.class, Object[].class));
        private static final MethodHandle LOAD_MODULE = find("kd.sdk.kingscript.lib.version.LoadVersionedModule",
            "loadModule", MethodType.methodType(JSModuleRecord.class, com.oracle.truffle.api.source.Source.class,
                Map.class, JSModuleData.class, JSModuleLoader.class));
        private static final MethodHandle PUBLISH = find("kd.sdk.kingscript.util.ThreadCollectorMaps",
            "putIfHasThreadCollector", MethodType.methodType(void.class, String.class, Object.class));

        private static final MethodHandle PUBLISH_VALUE = find("kd.sdk.kingscript.util.ThreadValueCollector",
            "putIfSetup", MethodType.methodType(void.class, Object.class));

        private static MethodHandle find(String className, String name, MethodType type) {
            try {
                Class<?> cls = Class.forName(className, false, classLoader());
                return MethodHandles.publicLookup().findStatic(cls, name, type);
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> RuntimeException sneaky(Throwable t) throws E {
            throw (E) t;
        }

        static Object wrap(Object obj) {
            try {
                return WRAP == null ? obj : (Object) WRAP.invokeExact(obj);
            } catch (Throwable t) {
                throw sneaky(t);
            }
        }

        static Object unwrap(Object obj) {
            try {
                return UNWRAP == null ? obj : (Object) UNWRAP.invokeExact(obj);
            } catch (Throwable t) {
                throw sneaky(t);
            }
        }

        static void timeoutCheck() {
            try {
                if (TIMEOUT != null) {
                    boolean ignored = (boolean) TIMEOUT.invokeExact();
                }
            } catch (Throwable t) {
                throw sneaky(t);
            }
        }

        static void createHostObject(Class<?> cls) {
            try {
                if (CREATE != null) {
                    CREATE.invokeExact(cls);
                }
            } catch (Throwable t) {
                throw sneaky(t);
            }
        }

        @SuppressWarnings("unchecked")
        static Optional<Object> invokeScriptMember(Object receiver, String name, Object[] args) {
            try {
                return EXTEND == null ? Optional.empty()
                    : (Optional<Object>) (Optional<?>) EXTEND.invokeExact(receiver, name, args);
            } catch (Throwable t) {
                throw sneaky(t);
            }
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        static JSModuleRecord loadModule(com.oracle.truffle.api.source.Source source, Map<String, JSModuleRecord> map,
            JSModuleData data, JSModuleLoader loader) {
            try {
                if (LOAD_MODULE == null) {
                    // Without the hook class the new record is not put in the module map. Each
                    // import of the same path then builds a fresh record and runs the module body
                    // again, unlike GraalJS, which evaluates a module once per realm.
                    return new JSModuleRecord(data, loader);
                }
                return (JSModuleRecord) LOAD_MODULE.invokeExact(source, (Map) map, data, loader);
            } catch (Throwable t) {
                throw sneaky(t);
            }
        }

        static void publishValue(Object value) {
            try {
                if (PUBLISH_VALUE != null) {
                    PUBLISH_VALUE.invokeExact(value);
                }
            } catch (Throwable t) {
                throw sneaky(t);
            }
        }

        static void publish(String key, Object value) {
            try {
                if (PUBLISH != null) {
                    PUBLISH.invokeExact(key, value);
                }
            } catch (Throwable t) {
                throw sneaky(t);
            }
        }
    }
}
