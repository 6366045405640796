/*
 * Runs Babel in a GraalJS script engine to turn TypeScript into JavaScript. create(options) builds
 * a context, evaluates the Babel script and each distinct preset and plugin source, then prepares
 * two literal Babel.transform calls, one normal and one debug. create(proto) reuses those prepared
 * sources instead of rebuilding them. trans first checks the process-wide transpiler cache from
 * GlobalCache, keyed by debug flag, options key and script text; on a miss it binds __input__ and
 * evaluates the chosen call. Every new instance attaches to the current shared Engine, counted in
 * refCountMap, and close releases a replaced engine once its last transpiler closes.
 */
package kd.sdk.kingscript.transpiler;

import com.oracle.truffle.js.scriptengine.GraalJSScriptEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.script.ScriptContext;

import kd.sdk.kingscript.engine.ContextBuilder;
import kd.sdk.kingscript.engine.GlobalCache;
import kd.sdk.kingscript.engine.ScriptOptions;
import kd.sdk.kingscript.engine.storage.LocalStorage;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.monitor.cost.Collector;
import kd.sdk.kingscript.monitor.cost.Cost;
import kd.sdk.kingscript.monitor.cost.EngineCostType;
import kd.sdk.kingscript.security.IgnoreSecurityCheck;
import kd.sdk.kingscript.transpiler.model.translator.Translator;
import kd.sdk.kingscript.transpiler.plugin.BabelPlugin;
import kd.sdk.kingscript.transpiler.preset.BabelPreset;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Engine;
import org.graalvm.polyglot.Source;
import org.graalvm.polyglot.Value;
import org.slf4j.Logger;

final class BabelTranspilerImpl implements BabelTranspiler {
    private static final Logger logger = Logs.getLogger();

    /**
     * Gives each instance a unique name suffix, starting at 1, used in logs and cost records.
     */
    private static final AtomicInteger nameSeq = new AtomicInteger();
    /**
     * Number of live transpilers per Engine. Synchronizing on this map guards both the counts and
     * every swap of sharedEngine.
     */
    private static Map<Engine, AtomicInteger> refCountMap = new ConcurrentHashMap<>();

    /**
     * Engine that newly constructed transpilers attach to; replaced by clearEngineCache.
     */
    private static volatile Engine sharedEngine;
    static {
        // Creates the first shared engine and its zero count, so the constructor always finds a
        // map entry.
        clearEngineCache();
    }

    static BabelTranspiler create(ScriptOptions options) {
        // initConfig must run before initSource, because initSource evaluates babelSource and
        // presetAndPluginList, which initConfig fills. The cost record logs and warns when its
        // scope closes.
        return TranspilerThreadActor.invoke(() -> {
            BabelTranspilerImpl transpiler = new BabelTranspilerImpl();
            try (Cost ignore = Collector.cost(EngineCostType.transpiler_init.name(), transpiler.name).logOnClose().warnOnClose()) {
                try (IgnoreSecurityCheck ignore1 = IgnoreSecurityCheck.setup()) {
                    transpiler.initConfig(options);
                    transpiler.initSource();
                }
            }
            return transpiler;
        });
    }

    static BabelTranspiler create(BabelTranspiler protoTranspiler) {
        return TranspilerThreadActor.invoke(() -> {
            BabelTranspilerImpl transpiler = new BabelTranspilerImpl();
            try (Cost ignore = Collector.cost(EngineCostType.transpiler_init.name(), transpiler.name).logOnClose().warnOnClose()) {
                try (IgnoreSecurityCheck ignore1 = IgnoreSecurityCheck.setup()) {
                    // The prototype must be a BabelTranspilerImpl, otherwise the cast throws
                    // ClassCastException. Only prepared Source objects and keys are copied;
                    // logEnabled is not, so the copy stays quiet.
                    BabelTranspilerImpl proto = (BabelTranspilerImpl) protoTranspiler;
                    transpiler.optionsKey = proto.optionsKey;
                    transpiler.supportEMS = proto.supportEMS;
                    transpiler.babelSource = proto.babelSource;
                    transpiler.transSource = proto.transSource;
                    transpiler.debugTransSource = proto.debugTransSource;
                    transpiler.presetAndPluginList.addAll(proto.presetAndPluginList);

                    // The new instance has its own context, so the shared sources still have to be
                    // evaluated in it.
                    transpiler.initSource();

                }
            }
            return transpiler;
        });
    }

    /**
     * Registers the new engine with a count of 0 before publishing it. A replaced engine stays in
     * the map until close brings its count to 0.
     */
    static void clearEngineCache() {
        Engine engine = Engine.newBuilder().allowExperimentalOptions(true).build();
        synchronized (refCountMap) {
            refCountMap.put(engine, new AtomicInteger());
            sharedEngine = engine;
        }
    }

    private final String name;

    private GraalJSScriptEngine scriptEngine;
    /**
     * Polyglot context behind scriptEngine; trans enters and leaves it around each evaluation.
     */
    private Context context;

    /**
     * Set once by close; trans refuses to run after that.
     */
    private AtomicBoolean closed = new AtomicBoolean();

    /**
     * Cache-key prefix from TranslationOptions.optionsKey, always ending in '#'.
     */
    private String optionsKey;
    /**
     * Decides whether Translator.transDefault runs on the TypeScript before Babel (false) or on
     * Babel's output after it (true).
     */
    private boolean supportEMS;
    /**
     * babelSource is the Babel script. transSource and debugTransSource are the prepared transform
     * calls chosen by the debugMode flag.
     */
    private Source babelSource, transSource, debugTransSource;
    /**
     * Preset and plugin scripts in first-seen order without duplicates, evaluated after
     * babelSource.
     */
    private List<Source> presetAndPluginList = new ArrayList<>();
    private boolean logEnabled;
    /**
     * Serializes trans calls, because the context and the __input__ binding are shared per
     * instance.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private BabelTranspilerImpl() {
        name = "ScriptTranspiler-" + nameSeq.incrementAndGet();

        Context.Builder ctxBuilder = ContextBuilder.createTranspilerContextBuilder();
        // The map lock keeps sharedEngine fixed while the context is created and counted.
        synchronized (refCountMap) {
            scriptEngine = GraalJSScriptEngine.create(sharedEngine, ctxBuilder);
            refCountMap.get(sharedEngine).incrementAndGet();
        }
        context = scriptEngine.getPolyglotContext();

        // Exposes a LocalStorage object to transpiler scripts as the global localStorage.
        scriptEngine.getBindings(ScriptContext.ENGINE_SCOPE).put("localStorage", new LocalStorage());
    }

    private void initConfig(ScriptOptions options) {
        logEnabled = options.isLogEnabled();
        if (logEnabled) {
            logger.info("init " + name);
        }
        try {
            babelSource = Source.newBuilder("js", BabelTranspilerImpl.class.getResource(TranspilerConst.asset_babel_min)).build();

            TranslationOptions transOptions = options.getTranslationOptions();
            // Debug state is part of the key because it changes the prepared sources.
            optionsKey = transOptions.optionsKey(options.getDebugOptions().isEnabled()) + '#';

            supportEMS = transOptions.getTargetVersion().isSupportEMS();

            List<BabelPreset> presets = transOptions.getPresets();
            // Deduplicates sources, so a preset or plugin listed twice, or sharing a source, is
            // evaluated only once.
            Set<Source> presetsAndPlugins = new HashSet<>(4);
            StringBuilder normal_presetNames = new StringBuilder(32);
            StringBuilder debug_presetNames = new StringBuilder(32);
            // Mode NORMAL adds the name only to the normal list, DEBUG only to the debug list, and
            // BOTH to both. Names are quoted and comma-separated: presets a (BOTH) and b (DEBUG)
            // give normal 'a' and debug 'a','b'. The source is loaded whatever the mode.
            for (int i = 0, presetCount = presets.size(); i < presetCount; i++) {
                BabelPreset preset = presets.get(i);
                PluginAndPresetMode mode = preset.getMode();
                if (mode == PluginAndPresetMode.NORMAL || mode == PluginAndPresetMode.BOTH) {
                    if (normal_presetNames.length() > 0) {
                        normal_presetNames.append(',');
                    }
                    normal_presetNames.append('\'').append(preset.getName()).append('\'');
                }
                if (mode == PluginAndPresetMode.DEBUG || mode == PluginAndPresetMode.BOTH) {
                    if (debug_presetNames.length() > 0) {
                        debug_presetNames.append(',');
                    }
                    debug_presetNames.append('\'').append(preset.getName()).append('\'');
                }

                Source source = preset.getSource();
                if (presetsAndPlugins.add(source)) {
                    presetAndPluginList.add(source);
                }
            }

            // Plugins follow the same mode rules and share the dedup set with presets.
            List<BabelPlugin> plugins = transOptions.getPlugins();
            StringBuilder normal_pluginNames = new StringBuilder(32);
            StringBuilder debug_pluginNames = new StringBuilder(32);
            for (int i = 0, pluginCount = plugins.size(); i < pluginCount; i++) {
                BabelPlugin plugin = plugins.get(i);
                PluginAndPresetMode mode = plugin.getMode();
                if (mode == PluginAndPresetMode.NORMAL || mode == PluginAndPresetMode.BOTH) {
                    if (normal_pluginNames.length() > 0) {
                        normal_pluginNames.append(',');
                    }
                    normal_pluginNames.append('\'').append(plugin.getName()).append('\'');
                }
                if (mode == PluginAndPresetMode.DEBUG || mode == PluginAndPresetMode.BOTH) {
                    if (debug_pluginNames.length() > 0) {
                        debug_pluginNames.append(',');
                    }
                    debug_pluginNames.append('\'').append(plugin.getName()).append('\'');
                }

                Source source = plugin.getSource();
                if (presetsAndPlugins.add(source)) {
                    presetAndPluginList.add(source);
                }
            }

            boolean debug = options.getDebugOptions().isEnabled();
            // Debug mode turns minification off even when the options ask for it.
            boolean minified = !debug && transOptions.isMinified();

            if (normal_presetNames.length() > 0) {
                normal_presetNames.append(',');
            }
            // The target version's preset is appended last to both lists, so each list has at
            // least one preset.
            normal_presetNames.append('\'').append(transOptions.getTargetVersion().getPreset()).append('\'');

            if (debug_presetNames.length() > 0) {
                debug_presetNames.append(',');
            }
            debug_presetNames.append('\'').append(transOptions.getTargetVersion().getPreset()).append('\'');

            transSource = buildSource(transOptions, normal_presetNames.toString(), normal_pluginNames.toString(), minified, false);
            debugTransSource = buildSource(transOptions, debug_presetNames.toString(), debug_pluginNames.toString(), minified, true);
        } catch (Exception e) {
            throw ScriptException.wrap(e);
        }
    }

    /**
     * Builds the literal call text. With minified true, comments false, presets 'a','b', no
     * plugins, no AST and debugMode false, it gives
     * Babel.transform(__input__,{minified:true,comments:false,presets:['a','b']}). Debug forces
     * minified off and sourceMaps on. The script reads its input from the global __input__ that
     * trans binds.
     */
    private Source buildSource(TranslationOptions transOptions, String presetNames, String pluginNames, boolean minified, boolean debugMode) {
        if (debugMode) {
            minified = false;
        }
        String trans = "Babel.transform(__input__,{minified:" + minified + ",comments:" + transOptions.isComments();

        trans += ",presets:[" + presetNames + "]";
        if (pluginNames.length() > 0) {
            trans += ",plugins:[" + pluginNames + "]";
        }
        if (transOptions.isGenAST()) {
            trans += ",ast:true";
        }
        if (transOptions.isGenSourceMaps() || debugMode) {
            trans += ",sourceMaps:true";
        }
        trans += "})";

        return Source.newBuilder("js", trans, "<eval>").buildLiteral();
    }

    private void initSource() {
        try {
            // Babel is evaluated first, then presets and plugins in list order; any failure is
            // wrapped in ScriptException.
            scriptEngine.eval2(babelSource, scriptEngine.getContext());
            for (Source source : presetAndPluginList) {
                scriptEngine.eval2(source, scriptEngine.getContext());
            }
        } catch (Exception e) {
            throw ScriptException.wrap(e);
        }
    }

    @Override
    public TransResult trans(String ts, boolean debugMode) {
        if (closed.get()) {
            throw new ScriptException("Transpiler has closed.");
        }

        //判断是否编译过了
        String tsKey = (debugMode ? '1' : '0') + optionsKey + '#' + ts.length() + '#' + ts;
        Map<String, TransResult> cache = GlobalCache.get().getTranspilerCache();
        TransResult cached = cache.get(tsKey);
        if (cached != null) {
            return cached;
        }

        return TranspilerThreadActor.invoke(() -> {
            if (logEnabled) {
                logger.info(name + " trans typescript(" + ts.hashCode() + "): " + getTipScript(ts));
            }

            // Filled by Translator.transDefault and kept in the result.
            ScriptFeature scriptFeature = new ScriptFeature();
            String input;
            if (!supportEMS) {
                input = Translator.transDefault(ts, scriptFeature);
            } else {
                input = ts;
            }

            // The lock is taken before entering the context, and the finally block leaves the
            // context and then unlocks, in reverse order.
            lock.lock();
            context.enter();
            try (TranspilerEvalContext ctx = TranspilerEvalContext.setup()) {
                try (IgnoreSecurityCheck ignore = IgnoreSecurityCheck.setup()) {
                    // Replaced on every call; the prepared transform source reads it.
                    scriptEngine.getBindings(ScriptContext.ENGINE_SCOPE).put("__input__", input);
                    Value value = scriptEngine.eval2(debugMode ? debugTransSource : transSource, scriptEngine.getContext());
                    TransResult ret = new TransResult(value, scriptFeature);
                    if (supportEMS) {
                        // With EMS support, Translator runs on Babel's output instead, and setCode
                        // updates both the Java field and the JS result.
                        ret.setCode(Translator.transDefault(ret.getCode(), scriptFeature));
                    }
                    // Two callers that miss at the same time both transpile; the later put wins.
                    cache.put(tsKey, ret);
                    return ret;
                }
            } catch (javax.script.ScriptException se) {
                throw ScriptException.wrap(se);
            } finally {
                context.leave();
                lock.unlock();
            }
        });
    }

    /**
     * Shortens scripts for log lines. For example, a 150-char script with its first newline at
     * index 40 becomes its first 40 chars plus " ...".
     */
    private String getTipScript(String script) {
        String tsSeg = script;
        if (tsSeg.length() > 100) {
            // Cuts just before the first newline, at most 100 chars; without a newline the cut is
            // at 100.
            int p = tsSeg.indexOf('\n');
            if (p < 0) {
                p = 100;
            } else if (p > 100) {
                p = 100;
            }
            tsSeg = tsSeg.substring(0, p) + " ...";
        }
        return tsSeg;
    }

    @Override
    public void close() { // 关闭上下文释放资源
        // compareAndSet lets only the first close call release resources; later calls do nothing.
        if (closed.compareAndSet(false, true)) {
            if (logEnabled) {
                logger.info("close " + name);
            }

            TranspilerThreadActor.invoke(() -> {
                scriptEngine.close();
                // The polyglot engine is read from the closed script engine to find which count to
                // decrement.
                Engine currentEngine = scriptEngine.getPolyglotEngine();
                synchronized (refCountMap) {
                    AtomicInteger refCount = refCountMap.get(currentEngine);
                    int count = refCount.decrementAndGet();
                    // Closes the engine only when no transpiler uses it and it is no longer
                    // shared. For example, after clearEngineCache, an old engine with two
                    // transpilers is closed when the second of them closes. The current shared
                    // engine stays open even at a count of 0.
                    if (count == 0 && currentEngine != sharedEngine) {
                        currentEngine.close();
                        refCountMap.remove(currentEngine);
                    }
                }
                scriptEngine = null;
                return null;
            });
        }
    }
}
