/*
 * Pools transpilers up to a size limit and blocks callers while all of them are lent. Null entries
 * in the list of all transpilers reserve a slot while a new transpiler is built outside the lock,
 * so other threads can borrow or return meanwhile. Lent transpilers come back through release();
 * after close() the idle ones are closed at once and the lent ones when they are returned.
 */
package kd.sdk.kingscript.pool;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import kd.sdk.kingscript.engine.ScriptOptions;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.transpiler.BabelTranspiler;

/**
 * Lends transpilers built from one set of options: get() hands out a proxy whose close() gives
 * the transpiler back. The first transpiler is built from the options, later ones copy it; at
 * most maxSize exist, and get() waits while all of them are lent.
 */
public final class BabelTranspilerPool implements AutoCloseable {

    private final ScriptOptions options;
    private final int maxSize;
    private final Deque<BabelTranspiler> idle = new ArrayDeque<>();
    private final List<BabelTranspiler> all = new ArrayList<>();
    private boolean closed;

    public BabelTranspilerPool(ScriptOptions options, int maxSize) {
        this.options = options;
        // A size of 0 or less is raised to 1, so get() can always build at least one.
        this.maxSize = Math.max(1, maxSize);
    }

    public BabelTranspiler get() {
        synchronized (this) {
            for (;;) {
                if (closed) {
                    throw new ScriptException("BabelTranspilerPool has closed.");
                }
                // Taking with pollLast and returning with addLast in release makes reuse last-in,
                // first-out.
                BabelTranspiler transpiler = idle.pollLast();
                if (transpiler != null) {
                    return new BabelTranspilerProxy(transpiler, this);
                }
                // The count includes reserved null slots whose transpilers are still being built.
                if (all.size() < maxSize) {
                    break;
                }
                try {
                    // Woken by notifyAll from release, close or a finished build, after which the
                    // loop checks everything again.
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw ScriptException.wrap(e);
                }
            }
            // reserves the slot while the transpiler is built outside the lock
            all.add(null);
        }
        BabelTranspiler transpiler = null;
        try {
            BabelTranspiler proto = firstTranspiler();
            // Once any transpiler is built it is copied; while only reservations exist,
            // firstTranspiler gives null and the options are used instead.
            transpiler = proto == null ? BabelTranspiler.create(options) : BabelTranspiler.create(proto);
        } finally {
            // Runs even when building throws, so the reservation is freed and waiting threads get
            // another chance to build.
            synchronized (this) {
                all.remove(null);
                if (transpiler != null) {
                    all.add(transpiler);
                }
                notifyAll();
            }
        }
        return new BabelTranspilerProxy(transpiler, this);
    }

    private synchronized BabelTranspiler firstTranspiler() {
        for (BabelTranspiler t : all) {
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    void release(BabelTranspilerProxy proxy) {
        BabelTranspiler transpiler = proxy.getTranspiler();
        synchronized (this) {
            if (closed) {
                transpiler.close();
                return;
            }
            idle.addLast(transpiler);
            notifyAll();
        }
    }

    @Override
    public void close() {
        List<BabelTranspiler> toClose;
        synchronized (this) {
            closed = true;
            toClose = new ArrayList<>(idle);
            idle.clear();
            notifyAll();
        }
        for (BabelTranspiler t : toClose) {
            t.close();
        }
    }
}
