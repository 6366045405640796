/*
 * Runs TypeScript and JavaScript inside a GraalJS polyglot context that each instance creates from
 * ScriptOptions, a LibFileSystem over a mixed script store, and a Babel transpiler. TypeScript is
 * transpiled and checked against the security controller. doEval then takes the engine's lock,
 * enters the context, builds a Source, notifies listeners, times the run when a timeout is
 * configured and converts the result to Java. Enter and leave are paired through a stack of leave
 * handlers that restores the previous JSRealm and detects mismatched calls. The JSRealm points
 * back at its engine, so code on a thread can find that engine through getCurrentEngineImpl.
 */
package kd.sdk.kingscript.engine;

import com.oracle.truffle.host.HostLanguageService;
import com.oracle.truffle.js.lang.JavaScriptLanguage;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.scriptengine.GraalJSScriptEngine;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import kd.sdk.kingscript.debug.DebugEngineHub;
import kd.sdk.kingscript.debug.config.DebugConfig;
import kd.sdk.kingscript.engine.bindings.ScriptBindings;
import kd.sdk.kingscript.engine.bindings.ScriptBindingsImpl;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.exception.ScriptSecurityException;
import kd.sdk.kingscript.global.GlobalObject;
import kd.sdk.kingscript.lib.ByteSeekableByteChannel;
import kd.sdk.kingscript.lib.LibFileSystem;
import kd.sdk.kingscript.lib.ScriptPathFormat;
import kd.sdk.kingscript.lib.crypto.CryptoUtil;
import kd.sdk.kingscript.lib.store.ScriptMixedStore;
import kd.sdk.kingscript.lib.store.ScriptStore;
import kd.sdk.kingscript.listener.EngineListener;
import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.monitor.cost.Collector;
import kd.sdk.kingscript.monitor.cost.Cost;
import kd.sdk.kingscript.monitor.cost.EngineCostType;
import kd.sdk.kingscript.monitor.cost.probe.ProbeContext;
import kd.sdk.kingscript.monitor.timeout.service.TimeoutInterrupter;
import kd.sdk.kingscript.pool.KingScriptEnginePool;
import kd.sdk.kingscript.security.IgnoreSecurityCheck;
import kd.sdk.kingscript.security.SecurityController;
import kd.sdk.kingscript.test.ScriptAssert;
import kd.sdk.kingscript.transpiler.BabelTranspiler;
import kd.sdk.kingscript.transpiler.ScriptFeature;
import kd.sdk.kingscript.transpiler.TransResult;
import kd.sdk.kingscript.types.ScriptValueImpl;
import kd.sdk.kingscript.types.Types;
import kd.sdk.kingscript.types.builtins.EvalContext;
import kd.sdk.kingscript.types.function.Handler0;
import kd.sdk.kingscript.util.FileUtil;
import kd.sdk.kingscript.util.ThreadCollector;
import kd.sdk.kingscript.util.ThreadCollectorMaps;
import kd.sdk.kingscript.util.ThreadValueCollector;
import kd.sdk.kingscript.util.Tuple;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.PolyglotException;
import org.graalvm.polyglot.Source;
import org.graalvm.polyglot.Value;
import org.graalvm.polyglot.management.ExecutionListener;
import org.slf4j.Logger;

/**
 * Public eval entry points reach checkClosed before running anything, so a closed engine, or a
 * closed top wrapper, rejects further evaluation.
 */
public class KingScriptEngineImpl implements KingScriptEngine {
    /**
     * Shared by all instances so each engine gets a distinct name such as ScriptEngine-1,
     * ScriptEngine-2. The name labels logs, cost records, the timeout interrupter and the debug
     * banner.
     */
    private static final AtomicInteger engineNameSeq = new AtomicInteger();
    private static final Logger logger = Logs.getLogger();

    /**
     * 获取当前线程的引擎,如果不存在(当前线程不在引擎中),则返回null
     *
     * @return 当前引擎
     */
    public static KingScriptEngineImpl getCurrentEngineImpl() {
        // An AssertionError from the realm lookup is treated like a missing realm, so callers
        // outside any engine get null instead of an error.
        try {
            JSRealm realm = JavaScriptLanguage.getCurrentJSRealm();
            // The constructor stores each engine in its own realm, and that stored engine is what
            // this lookup returns.
            return realm == null ? null : (KingScriptEngineImpl) realm.getKingScriptEngine();
        } catch (AssertionError err) {
            return null;
        }
    }

    /**
     * Default options, a lazily created private transpiler and no pool.
     */
    static KingScriptEngineImpl create() {
        return new KingScriptEngineImpl(null, null, null, null);
    }

    /**
     * The initializer may change the default options before any of them are read.
     */
    static KingScriptEngineImpl create(ScriptInitializer initializer) {
        return new KingScriptEngineImpl(initializer, null, null, null);
    }

    /**
     * A non-null supplier makes the engine borrow transpilers instead of owning one. A non-null
     * pool makes close skip waiting for leaves and skip the onClosed event.
     */
    public static KingScriptEngineImpl create(ScriptOptions options, Supplier<BabelTranspiler> sharedTranspilerSupplier,
        KingScriptEnginePool pool) {
        return new KingScriptEngineImpl(null, options, sharedTranspilerSupplier, pool);
    }

    /**
     * The thread that entered last. It is set at construction and on each enter, and cleared on
     * close.
     */
    private final AtomicReference<Thread> ownThread = new AtomicReference<>();
    private final boolean logEnabled;
    /**
     * wrapJS prepends this to every source. It stays empty while the init scripts run and is
     * loaded from a resource at the end of initEngineAll, so only later sources, preheated ones
     * included, carry it.
     */
    private String preAddScript = "";
    private final GraalJSScriptEngine scriptEngine;
    private final Context context;
    private final ScriptBindingsImpl allBindings;
    /**
     * Records each entered expression on the KingScriptContext. It is closed and set to null on
     * close.
     */
    private ExecutionListener executionListener;
    /**
     * Either the shared supplier or a lambda that creates internalTranspiler on first use and
     * returns it after that.
     */
    private final Supplier<BabelTranspiler> transpilerSupplier;
    /**
     * When true, each borrowed transpiler is closed after one use in ts2js. Otherwise
     * internalTranspiler lives until the engine closes.
     */
    private final boolean useSharedTranspiler;
    private BabelTranspiler internalTranspiler;
    private final KingScriptContext kingScriptContext;
    private final ScriptOptions options;
    private final LibFileSystem libFileSystem;
    private final List<EngineListener> listeners = new LinkedList<>();
    private static final AtomicInteger evalSeq = new AtomicInteger();
    /**
     * Set once, under a lock on itself in close and isClosed.
     */
    private final AtomicBoolean closed = new AtomicBoolean();
    private final String name;
    private TimeoutInterrupter timeoutInterrupter;
    /**
     * True only when the security controller sets a positive eval timeout; timeoutInterrupter
     * exists only in that case.
     */
    private final boolean enableTimeout;
    private final boolean debug;
    /**
     * Filled from the ThreadValueCollector when the debug engine is created, and null otherwise.
     */
    private String debugUrl;
    /**
     * Key under which DebugEngineHub keeps this engine; see setDebugId.
     */
    private String debugId;
    private final JSRealm jsRealm;
    /**
     * One pending leave handler per enter, tagged with the entering thread. It is also the monitor
     * that serializes enter and leave.
     */
    private final LinkedList<Tuple<Thread, Handler0>> leaveCallList = new LinkedList<>();
    /**
     * Outer engine wrapping this one. checkClosed and listener events use it, falling back to this
     * engine while it is null.
     */
    private KingScriptEngine topWrapper;
    /**
     * Null for engines built without a pool; close behaves differently for those.
     */
    private final KingScriptEnginePool pool;

    private KingScriptEngineImpl(ScriptInitializer initializer, ScriptOptions options,
        Supplier<BabelTranspiler> sharedTranspilerSupplier, KingScriptEnginePool pool) {

        this.pool = pool;
        this.name = "ScriptEngine-" + engineNameSeq.incrementAndGet();
        // The constructing thread owns the engine until another thread enters it.
        setOwnThread(Thread.currentThread());
        if (options == null) {
            options = ScriptOptions.createDefault();
        }
        if (initializer != null) {
            // Runs before any option is read, so changes made here affect logging, debug mode and
            // everything built below.
            initializer.initialize(options);
        }
        this.logEnabled = options.isLogEnabled();
        this.debug = options.getDebugOptions().isEnabled();
        // The whole construction is recorded as one engine_init cost tagged with the engine name.
        try (Cost cost = Collector.cost(EngineCostType.engine_init.name(), name).logOnClose()
            .warnOnClose()) {
            if (logEnabled) {
                logger.info("init " + name);
            }
            this.options = options;
            if (sharedTranspilerSupplier == null) {
                // The Babel transpiler is built only when the first script needs transpiling, then
                // reused.
                this.transpilerSupplier = () -> {
                    if (internalTranspiler == null) {
                        internalTranspiler = BabelTranspiler.create(this.options);
                    }
                    return internalTranspiler;
                };
            } else {
                this.transpilerSupplier = sharedTranspilerSupplier;
            }
            this.useSharedTranspiler = sharedTranspilerSupplier != null;
            // The store is always wrapped as a ScriptMixedStore; the cast right after relies on
            // that to hand it the lib file system once it is built.
            ScriptStore scriptStore = options.getScriptStore();
            if (scriptStore == null) {
                scriptStore = ScriptMixedStore.wrap(ScriptStore.create());
            } else {
                scriptStore = ScriptMixedStore.wrap(scriptStore);
            }
            // TypeScript loaded through the file system goes through this engine's ts2js, so
            // library code gets the same import and $.type checks as eval.
            libFileSystem = new LibFileSystem((ts, scriptPath) -> {
                return ts2js(ts, scriptPath);
            }, options.getLibModules(), scriptStore, debug);
            ((ScriptMixedStore)scriptStore).setLibFileSystem(libFileSystem);
            // The collector gathers values published on this thread while the context is built.
            // HostContext and HostLanguageService are read from it below, so both reads must stay
            // inside this block.
            try (ThreadCollector<Map<String, Object>> tc = ThreadCollector.create()) {
                Context.Builder ctxBuilder = ContextBuilder.createExecutorContextBuilder(options, libFileSystem);
                if (debug) {
                    // Creating the debug engine publishes its debug URL through the thread value
                    // collector, which is read right after.
                    try (ThreadValueCollector tvc = ThreadValueCollector.setup()) {
                        this.scriptEngine = InternalEngineFactory.createDebugEngine(ctxBuilder, options);
                        this.debugUrl = (String)tvc.getValue();
                    }
                } else {
                    this.scriptEngine = InternalEngineFactory.createSharedEngine(ctxBuilder);
                }
                this.context = scriptEngine.getPolyglotContext();
                this.kingScriptContext = KingScriptContext.create(context);
                kingScriptContext.setHostContext(ThreadCollectorMaps.getIfHasThreadCollector("HostContext"));
                kingScriptContext.setHostLanguageService(
                    (HostLanguageService)ThreadCollectorMaps.getIfHasThreadCollector("HostLanguageService"));
                this.allBindings = new ScriptBindingsImpl(scriptEngine);
            }
            // Linking the realm to this engine is what getCurrentEngineImpl and
            // checkCreateHostObject depend on.
            this.jsRealm = JavaScriptLanguage.getJSRealm(context);
            this.jsRealm.setKingScriptEngine(this);
            GlobalObject.setupInterop(jsRealm, options);
            // Init scripts need the context entered and run with security checks suspended. Any
            // failure aborts construction.
            enter();
            try (IgnoreSecurityCheck isc = IgnoreSecurityCheck.setup()) {
                initEngineAll();
            } catch (Throwable ex) {
                throw new ScriptException("init engine error", ex);
            } finally {
                // Leave runs even after a failure, so the context and realm are never left entered
                // on this thread.
                leave();
            }
            // Attached only after initialization, so init scripts produce no execution events.
            executionListener =
                ExecutionListener.newBuilder().onEnter((event) -> kingScriptContext.setExecutionEvent(event))
                    .expressions(true).attach(scriptEngine.getPolyglotEngine());
            SecurityController securityController = options.getCachedSecurityController();
            this.enableTimeout = securityController != null && securityController.getScriptEvalTimeout() > 0L;
            if (enableTimeout) {
                this.timeoutInterrupter = TimeoutInterrupter.create(name, context);
            }
        }
    }

    /**
     * preAddScript is loaded last, so the debug banner, initialize_script and exports fallback run
     * without the prefix, while preheated scripts get it.
     */
    private void initEngineAll() throws javax.script.ScriptException {
        String initScriptNamePrefix = "[engine]";
        if (debug) {
            String tipScript = "console.log('" + name + " run at debug mode...')";
            evalInternal(tipScript, initScriptNamePrefix + "initialize_debug.js");
        }

        // 初始化断言
        ScriptAssert.setup(this);

        // 执行引擎初始化脚本
        {
            final String initScriptPath = "/asset/engine/initialize_script.js";
            String initScript = FileUtil.readResource(initScriptPath);
            // An empty resource is skipped. A non-empty one runs under the name
            // [engine]initialize_script.js.
            if (initScript.length() > 0) {
                int idx = initScriptPath.lastIndexOf('/');
                String initScriptName = initScriptNamePrefix + initScriptPath.substring(idx + 1);
                // Appending ;undefined makes the completion value undefined, instead of whatever
                // the script's last expression produced.
                evalInternal(initScript + ";undefined", initScriptName);
            }
        }

        // When the target version does not support EMS, a global exports object is created so
        // assignments to exports do not fail.
        if (!options.getTranslationOptions().getTargetVersion().isSupportEMS()) {
            String es5Default = "if(typeof exports=='undefined')exports={}";
            evalInternal(es5Default + ";undefined", initScriptNamePrefix + "initialize_exports.js");
        }

        this.preAddScript = FileUtil.readResource("/asset/engine/pre_add_script.js");

        preheat();
    }

    private void preheat() {
        if (options.isPreheat()) {
            // A failing path stops the remaining preheat scripts but not engine creation; the
            // failure is only logged.
            try {
                String[] scriptPaths = options.getPreheatScriptPaths();
                if (scriptPaths != null && scriptPaths.length > 0) {
                    for (String scriptPath : scriptPaths) {
                        // Runs nested inside the constructor's enter. It also runs before
                        // enableTimeout is assigned, so these evaluations are never timed.
                        evalPath(scriptPath);
                    }
                }
            } catch (Throwable e) {
                logger.warn("preheat failed: " + e.getMessage(), e);
            }
        }
    }

    public KingScriptEnginePool getPool() {
        return pool;
    }

    public ScriptOptions getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Builds an interactive, internal, cached source under the given name and evaluates it
     * directly, without the lock, listeners or timeout that doEval adds.
     */
    private Object evalInternal(String js, String name) throws javax.script.ScriptException {
        Source source = buildSource(js, null, true, true, true, name);
        return scriptEngine.eval2(source, scriptEngine.getContext());
    }

    public LibFileSystem getLibFileSystem() {
        return libFileSystem;
    }

    @Override
    public void enter() {
        // Each enter pushes one handler that the matching leave pops. The handler remembers the
        // stack depth, thread and realm at enter time and checks them on leave.
        this.checkClosed();
        synchronized (this.leaveCallList) {
            context.enter();
            ProbeContext.enter();

            // level is the depth before this push. After the matching leave pops, the size is back
            // to level; e.g. the first enter sees 0, pushes to 1, and the leave pops back to 0.
            int level = leaveCallList.size();
            final JSRealm currentRealm = JSRealm.get(null);
            final Thread thread = Thread.currentThread();
            setOwnThread(thread);
            // The realm is switched only when another one is current, which lets engines nest: the
            // handler restores the outer realm on leave.
            if (this.jsRealm != currentRealm) {
                JSRealm.setCurrentRealm(jsRealm);
                leaveCallList.addLast(new Tuple<>(thread, () -> {
                    // In debug mode the checks are skipped and the previous realm is always
                    // restored.
                    if (debug || (level == leaveCallList.size() && thread == Thread.currentThread()
                        && JSRealm.get(null) == jsRealm)) {
                        JSRealm.setCurrentRealm(currentRealm);
                    } else {
                        throw new ScriptException("enter-leave call mismatch!");
                    }
                }));
            } else {
                leaveCallList.addLast(new Tuple<>(thread, () -> {
                    // Same realm, so nothing needs restoring; outside debug mode only the depth
                    // and thread are checked.
                    if (!debug && (level != leaveCallList.size() || thread != Thread.currentThread())) {
                        throw new ScriptException(
                            "enter-leave call mismatch, enter=" + thread + ", leave=" + Thread.currentThread());
                    }
                }));
            }
        }
    }

    @Override
    public void leave() {
        this.checkClosed();
        doLeave();
    }

    private void doLeave() {
        // Pops the latest handler and runs it, then leaves the probe and the polyglot context even
        // if the handler throws. An empty stack makes this a no-op.
        synchronized (leaveCallList) {
            if (!leaveCallList.isEmpty()) {
                IllegalStateException illegalStateException = null;
                try {
                    leaveCallList.removeLast().getValue().accept();
                } finally {
                    try {
                        ProbeContext.leave();
                    } finally {

                        try {
                            context.leave();
                        } catch (IllegalStateException e) {
                            // 调试模式下忽略此异常
                            illegalStateException = e;
                        }
                    }
                }
                // Outside debug mode, a failing context.leave is rethrown only after the other
                // cleanup has run.
                if (!debug && illegalStateException != null) {
                    throw illegalStateException;
                }
            }
        }
    }

    private void waitLeaved() {
        // In debug mode, waits up to 100 rounds of 100 ms (about ten seconds) for entries pushed
        // by other threads; an interrupt ends the wait early.
        if (debug) {
            try {
                int round = 0;
                while (hasOtherThreadLeaveCall() && round++ < 100) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
            }
        }
        // Then pops every remaining entry from this thread, whichever thread pushed it.
        while (!leaveCallList.isEmpty()) {
            doLeave();
        }
    }

    private boolean hasOtherThreadLeaveCall() {
        // True when any pending entry was pushed by a thread other than the caller.
        synchronized (leaveCallList) {
            if (leaveCallList.isEmpty()) {
                return false;
            }
            Thread thread = Thread.currentThread();
            for (Tuple<Thread, Handler0> lc : leaveCallList) {
                if (lc.getKey() != thread) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public ScriptBindings getBindings() {
        return allBindings;
    }

    @Override
    public String load(String scriptPath) {
        this.checkClosed();
        try {
            try (ByteSeekableByteChannel bc = libFileSystem.newByteChannel(scriptPath)) {
                // For paths CryptoUtil marks as crypto scripts, only the compiled text is
                // returned; for the rest, the original source.
                if (CryptoUtil.isCryptoScript(scriptPath)) {
                    return bc.getCompiledScript();
                } else {
                    return bc.getOriginalScript();
                }
            }
        } catch (IOException e) {
            // IO failures surface as ScriptException.
            throw ScriptException.wrap(e);
        }
    }

    @Override
    public void addListener(EngineListener el) {
        // fireListener iterates over a copy, so listeners added or removed during an event take
        // part from the next event on.
        this.listeners.add(el);
    }

    @Override
    public void removeListener(EngineListener el) {
        this.listeners.remove(el);
    }

    @Override
    public List<EngineListener> getListeners() {
        return Collections.unmodifiableList(this.listeners);
    }

    @Override
    public boolean isClosed() {
        synchronized (closed) {
            return closed.get();
        }
    }

    @Override
    public boolean isDebuggable() {
        return debug;
    }

    @Override
    public String getDebugUrl() {
        return debugUrl;
    }

    public String getDebugId() {
        return debugId;
    }

    public void setDebugId(String debugId) {
        // The debug hub finds the engine of a debug id for the debug endpoint and clients.
        if (this.debugId != null) {
            DebugEngineHub.removeEngine(this.debugId, this);
        }
        this.debugId = debugId;
        if (debugId != null) {
            DebugEngineHub.addEngine(debugId, this);
        }
    }

    public KingScriptContext getKingScriptContext() {
        return kingScriptContext;
    }

    private void checkClosed() {
        // Checks the top wrapper, so a closed outer wrapper also blocks this engine even while its
        // own flag is unset.
        if (getTopWrapper().isClosed()) {
            throw new ScriptException("Engine has closed.");
        }
    }

    @Override
    public void close() {
        synchronized (closed) {
            // An engine without a pool first drains outstanding enters and lets listeners wait.
            // Pooled engines skip this, and so does a repeated close.
            if (pool == null && !closed.get()) {
                waitForClosed();
            }
            // compareAndSet makes the release below run only once, however many times close is
            // called.
            if (closed.compareAndSet(false, true)) {
                if (logEnabled) {
                    logger.info("close " + name);
                }

                // A shared transpiler belongs to its supplier and is not closed here.
                if (!useSharedTranspiler && internalTranspiler != null) {
                    internalTranspiler.close();
                }
                if (enableTimeout) {
                    timeoutInterrupter.destroy();
                }
                if (executionListener != null) {
                    executionListener.close();
                    executionListener = null;
                }
                InternalEngineFactory.onClosed(scriptEngine.getPolyglotEngine());

                // onClosed is fired only for engines without a pool.
                if (pool == null) {
                    fireOnClosed();
                }
                // With the wrapper cleared, later checkClosed calls read this engine's own closed
                // flag, which is now true.
                setTopWrapper(null);
                setOwnThread(null);
                setDebugId(null);
            }
        }
    }

    @Override
    public <T> T unwrap(Class<T> cls) {
        // Only an exact class match returns this engine; subclasses and interface types give null.
        return cls == getClass() ? (T)this : null;
    }

    private Source buildSource(String js, String scriptPath, boolean interactive, boolean internal, boolean cached,
        String defaultName) {
        // Picks a name when none is given: <shell> for interactive sources, otherwise a numbered
        // name, e.g. eval-7.mjs when the target supports EMS and eval-7.js when not.
        if (defaultName == null) {
            if (interactive) {
                defaultName = "<shell>";
            } else {
                defaultName = "eval-" + evalSeq.incrementAndGet()
                    + (options.getTranslationOptions().getTargetVersion().isSupportEMS() ? ".mjs" : ".js");
            }
        }
        Source.Builder sb =
            Source.newBuilder("js", wrapJS(js), defaultName).cached(cached).internal(internal).interactive(interactive);
        if (scriptPath != null) {
            // The script path becomes the Source URI, so it must be a valid URI string or
            // URI.create throws.
            sb.uri(URI.create(scriptPath));
        }
        try {
            // buildLiteral does not declare IOException, so the catch only matters for build.
            return interactive ? sb.buildLiteral() : sb.build();
        } catch (IOException e) {
            throw ScriptException.wrap(e);
        }
    }

    private String wrapJS(String js) {
        // Every evaluated source starts with the pre-add script, once it has been loaded.
        return preAddScript + js;
    }

    @Override
    public String ts2js(String ts) {
        this.checkClosed();
        // Public form: checks for close, passes no script path, and returns only the code.
        return ts2js(ts, null).getCode();
    }

    private TransResult ts2js(String ts, String scriptPath) {
        try (Cost cost = Collector.cost(EngineCostType.transpiler_trans.name(), scriptPath).logOnClose()
            .warnOnClose()) {
            // Debug info is emitted only in debug mode and for paths DebugConfig allows.
            // Const-version modules skip the security checks.
            boolean isConstVersionModule = ModuleExports.isConstVersionModule(scriptPath);
            boolean debuggable = (debug && DebugConfig.isDebuggable(scriptPath, isConstVersionModule));
            if (useSharedTranspiler) {
                // A shared transpiler is closed after each use by try-with-resources; the internal
                // one is kept for the engine's lifetime.
                try (BabelTranspiler transpiler = transpilerSupplier.get()) {
                    TransResult trans = transpiler.trans(ts, debuggable);
                    if (!isConstVersionModule) {
                        checkScriptContentSecurity(trans, scriptPath);
                    }
                    return trans;
                }
            } else {
                TransResult trans = transpilerSupplier.get().trans(ts, debuggable);
                if (!isConstVersionModule) {
                    checkScriptContentSecurity(trans, scriptPath);
                }
                return trans;
            }
        }
    }

    private void checkScriptContentSecurity(TransResult trans, String scriptPath) {
        SecurityController securityController = this.options.getCachedSecurityController();
        if (securityController != null) {
            ScriptFeature scriptFeature = trans.getScriptFeature();
            // import检查
            for (Map.Entry<String, Integer> item : scriptFeature.getImportInternalPath().entrySet()) {
                String importInternalModulePath = item.getKey();
                if (!securityController.allowImportInternal(scriptPath, importInternalModulePath)) {
                    String msg = "Not allow import internal module '" + importInternalModulePath + "'";
                    if (scriptPath != null) {
                        msg += " in " + scriptPath;
                    }
                    msg += " @line " + item.getValue();
                    throw new ScriptSecurityException(msg);
                }
            }
            // $.type检查
            for (Map.Entry<String, Integer> item : scriptFeature.getConstructorType().entrySet()) {
                String type = item.getKey();
                if (!securityController.allowUseConstructorType(scriptPath, type)) {
                    String msg = "Not allow use $.type('" + type + "')";
                    if (scriptPath != null) {
                        msg += " in " + scriptPath;
                    }
                    msg += " @line " + item.getValue();
                    throw new ScriptSecurityException(msg);
                }
            }
        }
    }

    /**
     * Refuses a Java object of the class when the security controller of the engine current on this
     * thread does not allow scripts to create it; the engine calls this before a script constructs a
     * Java object.
     */
    public static void checkCreateHostObject(Class<?> cls) {
        // Outside any engine there is no controller, so creation is allowed.
        KingScriptEngineImpl engine = getCurrentEngineImpl();
        SecurityController securityController = engine == null ? null : engine.options.getCachedSecurityController();
        if (securityController != null && !securityController.allowCreateHostObject(cls)) {
            throw new ScriptSecurityException("Not allow create host object '" + cls.getName() + "'");
        }
    }

    @Override
    public Object eval(String ts) {
        // The transpiled JavaScript runs under a generated eval name, with no script path.
        return doEval(ts2js(ts), null, null, false, "evalTS");
    }

    @Override
    public Object evalJavaScript(String js) {
        // Transpiling here only triggers the security checks and rejects bad input; the original
        // JavaScript is what runs.
        ts2js(js); // check js result
        return doEval(js, null, null, false, "evalJS");
    }

    @Override
    public Object evalPath(String scriptPath) {
        return evalPath(scriptPath, false);
    }

    @Override
    public Object evalLib(String libPath) {
        return evalPath(libPath, true);
    }

    private Object evalPath(String scriptPath, boolean isLib) {
        try {
            // Builds a unique .mjs name from the path, version and a non-negative hash of the
            // compiled text. For example, a.ts at version 3 with hash 123 becomes a(3_123)-42.mjs;
            // the -42 part is left off for non-debuggable libs.
            try (ByteSeekableByteChannel bc = libFileSystem.newByteChannel(scriptPath)) {
                String name = bc.getScriptPath();
                String lwName = name.toLowerCase();
                String formattedScriptPath = ScriptPathFormat.format(scriptPath);
                int hashCode = bc.getCompiledScript().hashCode();
                // Negating Integer.MIN_VALUE overflows back to itself, so that value is mapped to
                // 0 explicitly.
                if (hashCode == Integer.MIN_VALUE) {
                    hashCode = 0;
                } else if (hashCode < 0) {
                    hashCode = 0 - hashCode;
                }
                String seqTag = '(' + bc.getVersion() + '_' + hashCode + ')';
                // Without the sequence number, a lib with the same version and content always gets
                // the same name, which pairs with the source caching done in doEval.
                if (!isLib || (debug && DebugConfig.isDebuggable(formattedScriptPath))) {
                    // 追加序号,使每次执行的源名称唯一
                    seqTag += "-" + evalSeq.incrementAndGet();
                }
                // A .ts or .js suffix, in any case, is replaced by the tag plus .mjs; any other
                // name just gets both appended.
                if (lwName.endsWith(".ts") || lwName.endsWith(".js")) {
                    name = name.substring(0, name.length() - 3) + seqTag + ".mjs";
                } else {
                    name = name + seqTag + ".mjs";
                }
                return doEval(bc.getCompiledScript(), formattedScriptPath, name, isLib,
                    isLib ? "evalLib" : "evalPath");
            }
        } catch (IOException e) {
            throw ScriptException.wrap(e);
        }
    }

    private Object doEval(String js, String formattedScriptPath, String defaultName, boolean isLib, String caller) {
        this.checkClosed();
        SecurityController securityController = options.getCachedSecurityController();
        // The thread check runs before the lock, so a refused thread never waits on it or enters
        // the context.
        if (securityController != null && !securityController.isThreadAccessAllowed(Thread.currentThread())) {
            throw new ScriptSecurityException(
                "Not allow thread '" + Thread.currentThread().getName() + "' to access " + name);
        }
        kingScriptContext.getLock().lock(); // 串行化,一个js主线程
        enter();
        // Limits are reset for each run, so one evaluation's usage does not count against the
        // next.
        this.context.resetLimits();
        String eventScriptPath = formattedScriptPath;
        try {
            try (Cost cost =
                Collector.cost(EngineCostType.engine_eval.name(), formattedScriptPath).logOnClose().warnOnClose()) {
                boolean interactive = options.isInteractive();
                // Only libs are cached, and only outside debug mode and for non-debuggable paths.
                boolean cached = (isLib && !debug && !DebugConfig.isDebuggable(formattedScriptPath));
                Source source = buildSource(js, formattedScriptPath, interactive, false, cached, defaultName);
                logger.info(name + " " + caller + ": " + source.getName());
                // Evaluated strings have no path, so listeners get the generated source name
                // instead.
                if (eventScriptPath == null) {
                    eventScriptPath = source.getName();
                }
                fireOnEvalBegin(eventScriptPath);
                if (enableTimeout) {
                    timeoutInterrupter.startTiming(source.getName(),
                        options.getCachedSecurityController().getScriptEvalTimeout());
                }
                Value result;
                // The eval context is scoped to this single evaluation.
                try (EvalContext evalContext = EvalContext.setup(this, eventScriptPath)) {
                    result = scriptEngine.eval2(source, scriptEngine.getContext());
                }
                if (interactive) {
                    scriptEngine.getContext().getWriter().flush();
                }
                // The raw value is stored as the bindings export before it is converted to Java.
                allBindings.setExport(ScriptValueImpl.create(result));
                fireOnEvalEnd(eventScriptPath);
                return Types.js2java(result);
            } catch (Throwable ex) {
                // Listeners hear about any failure inside this block before it is rethrown as
                // ScriptException.
                fireOnEvalException(eventScriptPath, ex);
                if (enableTimeout && isTimeoutStop(ex)) {
                    // Only a failure caused by the interrupter stopping the script is a timeout.
                    timeoutInterrupter.onTimeout();
                }
                throw ScriptException.wrap(ex);
            } finally {
                // Timing ends whether the run succeeded or failed.
                if (enableTimeout) {
                    timeoutInterrupter.endTiming();
                }
            }
        } finally {
            // Leave comes before unlock, reversing the lock-then-enter order above.
            leave();
            kingScriptContext.getLock().unlock();
        }
    }

    private static boolean isTimeoutStop(Throwable ex) {
        // Walks the whole cause chain; a PolyglotException anywhere in it that reports interrupted
        // or cancelled counts.
        for (Throwable t = ex; t != null; t = t.getCause()) {
            if (t instanceof PolyglotException && (((PolyglotException)t).isInterrupted()
                || ((PolyglotException)t).isCancelled())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> listModuleTypes(String... modules) {
        this.checkClosed();
        // No modules means all shared export modules.
        if (modules == null || modules.length == 0) {
            modules = ModuleExports.getSharedExportModules().toArray(new String[0]);
        }
        // The store is queried in the order getSortedModules returns.
        modules = ModuleExports.getSortedModules(modules);
        return libFileSystem.getScriptStore().listModuleTypes(modules);
    }

    @Override
    public ModuleExports listModuleExports(String... modules) {
        this.checkClosed();
        if (modules == null || modules.length == 0) {
            modules = ModuleExports.getSharedExportModules().toArray(new String[0]);
        }
        return ModuleExportsManager.listModuleExports(this, modules);
    }

    public final Thread getOwnThread() {
        return ownThread.get();
    }

    public final void setOwnThread(Thread thread) {
        ownThread.set(thread);
    }

    public KingScriptEngine getTopWrapper() {
        // Never returns null: without a wrapper, it returns this engine.
        return topWrapper == null ? this : topWrapper;
    }

    public void setTopWrapper(KingScriptEngine topWrapper) {
        this.topWrapper = topWrapper;
    }

    public void waitForClosed() {
        // With listeners, pending leaves are drained and each listener may block in awaitForClose.
        // Enters made during that wait are drained by the final waitLeaved.
        if (!this.listeners.isEmpty()) {
            waitLeaved();
            fireListener("fireWaitForClosed", (cl) -> {
                cl.awaitForClose(getTopWrapper());
            });
        }
        waitLeaved();
    }

    public void fireOnClosed() {
        if (!this.listeners.isEmpty()) {
            fireListener("fireOnClosed", (cl) -> {
                cl.onClosed(getTopWrapper());
            });
        }
    }

    private void fireOnEvalBegin(String scriptPath) {
        if (!this.listeners.isEmpty()) {
            fireListener("fireOnEvalBegin", (cl) -> {
                // Events pass getTopWrapper(), not this instance, as the engine.
                cl.onEvalBegin(getTopWrapper(), scriptPath);
            });
        }
    }

    private void fireOnEvalEnd(String scriptPath) {
        if (!this.listeners.isEmpty()) {
            fireListener("fireOnEvalEnd", (cl) -> {
                cl.onEvalEnd(getTopWrapper(), scriptPath);
            });
        }
    }

    private void fireOnEvalException(String scriptPath, Throwable e) {
        if (!this.listeners.isEmpty()) {
            fireListener("fireOnEvalException", (cl) -> {
                cl.onEvalException(getTopWrapper(), scriptPath, e);
            });
        }
    }

    private void fireListener(String name, EngineListenerTrigger trigger) {
        // A failing listener is logged and skipped, so the remaining listeners still run and the
        // eval itself is unaffected.
        for (EngineListener cl : new ArrayList<>(this.listeners)) {
            try {
                trigger.fire(cl);
            } catch (Exception e) {
                logger.error("Engine " + name + " error: " + cl, e);
            }
        }
    }

    private interface EngineListenerTrigger {
        void fire(EngineListener el);
    }
}
