/*
 * Supplies the node for DLL.LoadPackageDLLNode: execute forwards its arguments, plus a
 * ContextReference for TruffleRLanguage, to exec. The first call falls back to the interpreter and
 * looks up the reference under the node lock. It then caches the reference and sets stateBits so
 * that later calls use the cached reference directly.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DLL.class)
public final class DLLFactory {


    @GeneratedBy(DLL.LoadPackageDLLNode.class)
    public static final class LoadPackageDLLNodeGen extends DLL.LoadPackageDLLNode {

        /**
         * Nonzero only after the context reference has been stored, so the fast path can use it
         * without a null check.
         */
        @CompilationFinal private volatile int stateBits;

        @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;

        private LoadPackageDLLNodeGen() {
        }

        @Override
        public DLL.DLLInfo execute(String pkgName, boolean forceLoad, boolean disableRegister) throws DLL.DLLException {
            int state = stateBits;
            // Passes the reference itself rather than a resolved RContext into exec.
            if (state != 0 /* is-active */) {
                ContextReference<RContext> contextReference = truffleRLanguageContextReference;
                ContextReference<RContext> ctxRef__ = contextReference;
                return exec(pkgName, forceLoad, disableRegister, ctxRef__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pkgName, forceLoad, disableRegister);
            }
        }

        private DLL.DLLInfo executeAndSpecialize(String pkgName, boolean forceLoad, boolean disableRegister) throws DLL.DLLException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                ContextReference<RContext> ctxRef__ = null;
                ContextReference<RContext> contextReference = truffleRLanguageContextReference;
                // The lookup happens at most once per node, and its result is written before the
                // state bit, so the fast path never reads a null reference.
                if (contextReference == null) {
                    this.truffleRLanguageContextReference = contextReference = lookupContextReference(TruffleRLanguage.class);
                }
                ctxRef__ = contextReference;
                state |= 0b1 /* add-active */;
                this.stateBits = state;
                // The lock is dropped before exec, so package loading never runs while holding it.
                // A DLLException from exec propagates, and the finally block does not unlock a
                // second time.
                lock.unlock();
                hasLock = false;
                return exec(pkgName, forceLoad, disableRegister, ctxRef__);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The constructor is private, so nodes can be built only through this method.
         */
        public static DLL.LoadPackageDLLNode create() {
            return new LoadPackageDLLNodeGen();
        }
    }
}
