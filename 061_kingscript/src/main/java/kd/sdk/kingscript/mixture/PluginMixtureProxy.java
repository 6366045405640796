/*
 * Mixture proxy for form plugin scripts. The mixture is the __jm member of the exported plugin
 * object. After initialization it passes the script path to setPluginName, if the script defines
 * it, and hands the engine to the plugin interceptor object. call adds getPluginName and lifecycle
 * methods that run the script handler and then close the engine.
 */
package kd.sdk.kingscript.mixture;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Function;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.types.ScriptValue;

public class PluginMixtureProxy extends MixtureProxy {

    public static final String SCRIPT_PLUGIN_EXPORT_NAME = "plugin";

    public PluginMixtureProxy(String scriptPath, Function<String, KingScriptEngine> autoDebugEngineCreator) {
        super(scriptPath, autoDebugEngineCreator);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        ScriptValue setPluginName = mixture.getMember("setPluginName");
        if (setPluginName != null) {
            setPluginName.execute(scriptPath);
        }
        // Unlike setPluginName, this member is required; a failure here reaches the base
        // constructor, which closes the engine and rethrows.
        mixture.getMember("__getPluginMixtureInterceptor").execute().getMember("setEngine").execute(engine);
    }

    @Override
    protected ScriptValue getMixture() {
        try {
            // Reads export.plugin.__jm; any failure becomes a ScriptException.
            return engine.getBindings().getExport().getMember(SCRIPT_PLUGIN_EXPORT_NAME).getMember("__jm");
        } catch (Throwable e) {

            // The message is enriched with the export's member keys or, if listing them fails,
            // with the export value itself.
            String msg = e.getMessage() + ", " + scriptPath;
            try {
                Set<String> memberKeys = engine.getBindings().getExport().getMemberKeys();
                msg += " export memberKeys: " + memberKeys;
            } catch (Throwable e2) {
                msg += " export ScriptValue: " + engine.getBindings().getExport();
            }
            logger.error(msg);
            throw new ScriptException(msg, e);
        }
    }

    @Override
    protected Object call(String name, Object[] args) throws Throwable {
        if (logger.isInfoEnabled()) {
            logger.info(engine + "[" + scriptPath + "]call: " + name + " " + (args == null ? "[]" : Arrays.toString(args)));
        }
        if (engine != null) {
            engine.enter();
        }
        try {
            switch (name) {
                case "hashCode": {
                    if (args == null || args.length == 0) {
                        return mixture.hashCode();
                    }
                    break;
                }
                case "toString": {
                    if (args == null || args.length == 0) {
                        return mixture.toString();
                    }
                    break;
                }
                case "getPluginName": {
                    // Answered from the script path without calling into the script.
                    if (args == null || args.length == 0) {
                        return getPluginName();
                    }
                    break;
                }
                // Both spellings are handled the same way.
                case "destroy":
                case "destory":
                {
                    // The script handler runs before the engine closes, so it can still use it.
                    // Once the engine is closed, repeated lifecycle calls do nothing and return
                    // null.
                    if (!isEngineClosed()) {
                        doCall(name, args);
                        destroy();
                    }
                    return null;
                }
                case "pageRelease": {
                    if (!isEngineClosed()) {
                        doCall(name, args);
                        onPageRelease();
                    }
                    return null;
                }
                // Returning from an operation also ends the plugin and closes its engine.
                case "onReturnOperation": {
                    if (!isEngineClosed()) {
                        doCall(name, args);
                        destroy();
                    }
                    return null;
                }
            }
            return doCall(name, args);
        } catch (Throwable e) {
            // Failures of registerListener are swallowed, and so is any failure after the engine
            // has closed, which then yields null.
            if ("registerListener".equals(name)) {
                return null;
            } else if (engine == null) {
                //引擎已关闭（插件已销毁或页面已释放）
                return null;
            }
            logger.error("PluginMixtureProxy call " + name + " error.", e);
            throw e;
        } finally {
            // After a lifecycle method closed the engine, engine is null and leave is skipped.
            if (engine != null) {
                engine.leave();
            }
        }
    }

    /**
     * 销毁插件，关闭引擎
     */
    private void destroy() {
        closeEngine();
    }

    /**
     * 卸载页面，关闭引擎
     */
    private void onPageRelease() {
        closeEngine();
    }

    /**
     * The plugin name is the script path given to the constructor.
     */
    private String getPluginName() {
        return scriptPath;
    }

}
