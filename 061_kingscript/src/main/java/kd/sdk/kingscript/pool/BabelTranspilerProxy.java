/*
 * Wraps a pooled Babel transpiler so that callers can close it. The first close hands the proxy
 * back to the pool, and trans refuses work after that.
 */
package kd.sdk.kingscript.pool;

import java.util.concurrent.atomic.AtomicBoolean;

import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.transpiler.BabelTranspiler;
import kd.sdk.kingscript.transpiler.TransResult;

final class BabelTranspilerProxy implements BabelTranspiler {

    private final BabelTranspiler transpiler;
    private final BabelTranspilerPool transpilerPool;
    private final AtomicBoolean closed = new AtomicBoolean();

    BabelTranspilerProxy(BabelTranspiler transpiler, BabelTranspilerPool transpilerPool) {
        this.transpiler = transpiler;
        this.transpilerPool = transpilerPool;
    }

    @Override
    public TransResult trans(String ts, boolean debugMode) {
        checkClosed();
        return transpiler.trans(ts, debugMode);
    }

    @Override
    public void close() {
        // compareAndSet makes repeated or concurrent close calls release to the pool only once.
        if (closed.compareAndSet(false, true)) {
            transpilerPool.release(this);
        }
    }

    private void checkClosed() {
        if (closed.get()) {
            throw new ScriptException("Transpiler has closed.");
        }
    }

    /**
     * Returns the wrapped transpiler without the closed check.
     */
    BabelTranspiler getTranspiler() {
        return transpiler;
    }

}
