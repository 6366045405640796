/*
 * Keeps idle engines for reuse with no size limit. get() takes the most recently returned engine
 * or creates one outside the lock, and release() either clears and stores the engine or closes it.
 * Engines borrow transpilers from the shared transpiler pool, which is closed together with this
 * pool.
 */
package kd.sdk.kingscript.pool;

import java.util.ArrayDeque;
import java.util.Deque;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.engine.KingScriptEngineImpl;
import kd.sdk.kingscript.engine.ScriptOptions;
import kd.sdk.kingscript.exception.ScriptException;

/**
 * Lends engines built from one set of options; the engines share a pool of transpilers. get() gives
 * an engine wrapper whose close() hands the engine back (its bindings are cleared); a force-closed
 * wrapper's engine is closed instead of kept.
 */
public final class KingScriptEnginePool implements AutoCloseable {

    private final ScriptOptions options;
    private final BabelTranspilerPool transpilerPool;
    private final Deque<KingScriptEngineImpl> idle = new ArrayDeque<>();
    private boolean closed;

    public KingScriptEnginePool(ScriptOptions options, int maxTranspilers) {
        this.options = options;
        this.transpilerPool = new BabelTranspilerPool(options, maxTranspilers);
    }

    public KingScriptEngine get() {
        KingScriptEngineImpl engine;
        synchronized (this) {
            if (closed) {
                throw new ScriptException("KingScriptEnginePool has closed.");
            }
            engine = idle.pollLast();
        }
        if (engine == null) {
            // Passes transpilerPool::get as the engine's way to borrow transpilers.
            engine = KingScriptEngineImpl.create(options, transpilerPool::get, this);
        }
        return new KingScriptEngineProxy(engine, this);
    }

    void release(KingScriptEngineProxy proxy) {
        KingScriptEngineImpl engine = (KingScriptEngineImpl) proxy.getEngine();
        synchronized (this) {
            if (!closed && !proxy.isForceClose()) {
                // Clearing the bindings keeps one caller's variables from reaching the next.
                engine.getBindings().clear();
                idle.addLast(engine);
                return;
            }
        }
        // Closing happens outside the lock; it is reached after close() or for a force-closed
        // wrapper.
        engine.close();
    }

    @Override
    public void close() {
        synchronized (this) {
            closed = true;
        }
        KingScriptEngineImpl engine;
        // Engines are taken one at a time under the lock and closed outside it; engines still lent
        // are closed when released, since closed is now set.
        while ((engine = pollIdle()) != null) {
            engine.close();
        }
        transpilerPool.close();
    }

    private synchronized KingScriptEngineImpl pollIdle() {
        return idle.pollLast();
    }
}
