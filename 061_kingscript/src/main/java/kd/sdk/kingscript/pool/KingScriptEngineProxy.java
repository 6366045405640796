/*
 * Pooled handle for a script engine: it forwards engine calls, records when evaluation last
 * happened, and on close returns itself to the pool. The constructor registers the proxy as the
 * engine's top wrapper. close waits for the engine, releases the proxy once, and drops the engine
 * reference. It also keeps a stack trace so that a later enter reports where the close happened.
 */
package kd.sdk.kingscript.pool;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.engine.KingScriptEngineImpl;
import kd.sdk.kingscript.engine.ModuleExports;
import kd.sdk.kingscript.engine.bindings.ScriptBindings;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.listener.EngineListener;

public final class KingScriptEngineProxy implements KingScriptEngine {

    private KingScriptEngineImpl engine;
    private final KingScriptEnginePool pool;
    /**
     * Updated after each ts2js and eval call, even when the call throws, because the update sits
     * in finally. load and the module listing calls leave it unchanged.
     */
    private long lastAccessTime;
    private boolean forceClose;
    private AtomicBoolean closed = new AtomicBoolean();
    private ScriptException closeStack;

    public KingScriptEngineProxy(KingScriptEngineImpl engine, KingScriptEnginePool pool) {
        this.engine = engine;
        this.pool = pool;
        this.lastAccessTime = System.currentTimeMillis();
        engine.setTopWrapper(this);
    }

    public KingScriptEngine getEngine() {
        return engine;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    private void checkClosed() {
        // Both fields are set together in close, so this fires only after a completed close. enter
        // is the only method that runs this check.
        if ((engine == null) && (closeStack != null)) {
            throw new ScriptException("KingScriptEngineProxy has been closed, close action stack is in this cause."
                    + " @" + Thread.currentThread().getName(), closeStack);
        }
    }

    @Override
    public void enter() {
        checkClosed();
        engine.enter();
    }

    @Override
    public void leave() {
        engine.leave();
    }

    @Override
    public ScriptBindings getBindings() {
        return engine.getBindings();
    }

    @Override
    public String load(String scriptPath) {
        return engine.load(scriptPath);
    }

    @Override
    public String ts2js(String ts) {
        try {
            return engine.ts2js(ts);
        } finally {
            updateAccessTime();
        }
    }

    @Override
    public Object eval(String ts) {
        try {
            return engine.eval(ts);
        } finally {
            updateAccessTime();
        }
    }

    @Override
    public Object evalJavaScript(String js) {
        try {
            return engine.evalJavaScript(js);
        } finally {
            updateAccessTime();
        }
    }

    @Override
    public Object evalPath(String scriptPath) {
        try {
            return engine.evalPath(scriptPath);
        } finally {
            updateAccessTime();
        }
    }

    @Override
    public Object evalLib(String lib) {
        try {
            return engine.evalLib(lib);
        } finally {
            updateAccessTime();
        }
    }

    @Override
    public List<String> listModuleTypes(String... importModules) {
        return engine.listModuleTypes(importModules);
    }

    @Override
    public ModuleExports listModuleExports(String... importModules) {
        return engine.listModuleExports(importModules);
    }

    @Override
    public void addListener(EngineListener el) {
        engine.addListener(el);
    }

    @Override
    public void removeListener(EngineListener el) {
        engine.removeListener(el);
    }

    @Override
    public List<EngineListener> getListeners() {
        return engine.getListeners();
    }

    @Override
    public boolean isClosed() {
        // Synchronizing on closed makes this call wait while another thread is inside close.
        synchronized (closed) {
            return closed.get();
        }
    }

    @Override
    public void close() {
        synchronized (closed) {
            if (!closed.get()) {
                // Called before the state flips. A second closer blocked on the monitor then finds
                // closed already true and skips both this wait and the release.
                engine.waitForClosed();
            }
            if (closed.compareAndSet(false, true)) {
                pool.release(this);
                // The engine reference is dropped after release, so the pool has already received
                // the proxy.
                engine = null;
                // The stack is recorded only for the diagnostic in checkClosed.
                closeStack = new ScriptException("Close action stack @" + Thread.currentThread().getName());
            }
        }
    }

    @Override
    public <T> T unwrap(Class<T> cls) {
        // Asking for the proxy's own class returns this proxy; any other class is resolved by the
        // engine.
        return cls == getClass() ? (T) this : engine.unwrap(cls);
    }

    public void forceClose() {
        // The flag is set before close, so it is already readable through isForceClose during
        // release.
        forceClose = true;
        close();
    }

    public boolean isForceClose() {
        return forceClose;
    }

    @Override
    public boolean isDebuggable() {
        return engine.isDebuggable();
    }

    @Override
    public String getDebugUrl() {
        return engine.getDebugUrl();
    }

    private void updateAccessTime() {
        lastAccessTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return engine.toString();
    }

}
