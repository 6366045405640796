/*
 * JDK proxy handler that backs Java interfaces with a script object. The constructor creates an
 * engine for the script path, evaluates the script, asks the subclass for the mixture value and
 * calls onInitialized, all between enter and leave. On any failure it closes the engine and
 * rethrows. invoke runs each call under a TimeoutChecker and closes the engine after methods whose
 * release resources name the engine. call answers hashCode and toString from the script value and
 * sends every other method to the script member of that name.
 */
package kd.sdk.kingscript.mixture;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.Function;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.monitor.timeout.TimeoutChecker;
import kd.sdk.kingscript.types.ScriptValue;
import kd.sdk.lifecycle.ReleaseResourceUtil;

import org.slf4j.Logger;

public abstract class MixtureProxy implements InvocationHandler {

    public static final String RESOURCE_NAME_KINGSCRIPTENGINE = "KingScriptEngine";
    protected static final Logger logger = Logs.getLogger();

    protected KingScriptEngine engine;
    protected ScriptValue mixture;
    protected final String scriptPath;
    private final Function<String, KingScriptEngine> autoDebugEngineCreator;

    protected MixtureProxy(String scriptPath, Function<String, KingScriptEngine> autoDebugEngineCreator) {
        this.scriptPath = scriptPath;
        this.autoDebugEngineCreator = autoDebugEngineCreator;
        try {
            engine = autoDebugEngineCreator.apply(scriptPath);
            // The script must be evaluated inside enter/leave; finally keeps leave paired with
            // enter even when evaluation fails.
            engine.enter();
            try {
                if (engine.isDebuggable()) {
                    engine.evalPath(scriptPath);
                } else {
                    engine.evalLib(scriptPath);
                }
                // getMixture runs from this constructor, before a subclass constructor body, so
                // subclass fields are not yet assigned here.
                mixture = getMixture();
                onInitialized();
            } finally {
                engine.leave();
            }
        } catch (Throwable e) {
            // Catches Throwable so the engine is closed on any failure; the exception is rethrown
            // as a runtime exception.
            logger.error(e.getMessage(), e);
            closeEngine();
            throw ScriptException.asRuntime(e);
        }
    }

    protected void initialize(KingScriptEngine engine) {

    }

    protected void onInitialized() {

    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // An outer checker is reused: its deadline is checked and the call runs without a new
            // scope; otherwise a Java-call scope is opened and closed around this call.
            TimeoutChecker existingTC = TimeoutChecker.get();
            if (existingTC != null) {
                existingTC.check();
                return call(method.getName(), args);
            } else {
                try (TimeoutChecker tc = TimeoutChecker.setupJavaCall()) {
                    return call(method.getName(), args);
                }
            }
        } catch (Throwable e) {
            throw ScriptException.asRuntime(e);
        } finally {
            // Runs even when the call failed; once closed, engine is null and later calls run
            // without enter/leave.
            if (engine != null) {
                if (ReleaseResourceUtil.getResources(method).contains(RESOURCE_NAME_KINGSCRIPTENGINE)) {
                    closeEngine();
                }
            }
        }
    }

    protected Object call(String name, Object[] args) throws Throwable {
        if (logger.isInfoEnabled()) {
            logger.info(engine + "[" + scriptPath + "]" + "call: " + name + " " + (args == null ? "[]" : Arrays.toString(args)));
        }
        if (engine != null) {
            engine.enter();
        }
        try {
            switch (name) {
                case "hashCode": {
                    // With arguments these names fall through to the script member of the same
                    // name.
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
            }
            return doCall(name, args);
        } catch (Throwable e) {
            logger.error("MixtureProxy call " + name + " error.", e);
            throw e;
        } finally {
            if (engine != null) {
                engine.leave();
            }
        }
    }

    protected Object doCall(String name, Object[] args) throws Throwable {
        // The result is converted to a Java object, and a null result stays null.
        ScriptValue member = mixture.getMember(name);
        ScriptValue ret = member.execute(args);
        return ret == null ? null : ret.asJavaObject();
    }

    protected final void closeEngine() {
        if (engine != null) {
            engine.close();
            engine = null;
        }
    }

    protected boolean isEngineClosed() {
        return engine == null;
    }

    /**
     * Feeds MixtureFactory.createMixtureProxy, so the proxy exposes the interfaces of the script's
     * Java object.
     */
    Class<?>[] getInterfaces() {
        return InterfacesCache.getAllInterfaces(mixture.asJavaObject().getClass());
    }

    boolean isTypeOf(Class<?> typeCls) {
        Object obj = mixture.asJavaObject();
        return typeCls.isAssignableFrom(obj.getClass());
    }

    /**
     * Called once from the constructor after the script is evaluated; the result is cached in
     * mixture.
     */
    protected abstract ScriptValue getMixture();

    public final ScriptValue getCachedMixture() {
        return mixture;
    }

}
