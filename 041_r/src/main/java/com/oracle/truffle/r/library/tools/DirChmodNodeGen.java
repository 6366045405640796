/*
 * Routes dirChmod calls by argument type: a String path with a Boolean flag goes to dirChmod
 * together with a cached RContext reference, and anything else goes to fallback. stateBits records
 * which of the two paths are active. execute runs an active path whose types match; otherwise
 * executeAndSpecialize takes the node lock, fetches the context reference on first use, sets the
 * bit and makes the call.
 */
package com.oracle.truffle.r.library.tools;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DirChmod.class)
public final class DirChmodNodeGen extends DirChmod {

    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Fetched once on the first typed call and reused; it is assigned before bit 0 is set, so the
     * fast path never reads it unset.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

    private DirChmodNodeGen() {
    }

    @Override
    public Object execute(Object pathValue, Object allFilesValue) {
        int stateBits_saved = stateBits;
        if ((stateBits_saved & 0b11) != 0) /* contains-active-guard */ {
            if ((stateBits_saved & 0b1) != 0 /* is-active dirChmod(String, boolean, ContextReference<RContext>) */) {
                if (pathValue instanceof String) {
                    String pathValue_ = (String) pathValue;
                    if (allFilesValue instanceof Boolean) {
                        boolean allFilesValue_ = (boolean) allFilesValue;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = this.truffleRLanguageContextReference;
                        return dirChmod(pathValue_, allFilesValue_, ctxRef__);
                    }
                }
            }
            // Fallback runs only if the guard allows it; a String with a Boolean while the typed
            // path is still inactive goes to specialization instead.
            if ((stateBits_saved & 0b10) != 0 /* is-active fallback(Object, Object) */ && fallbackGuard_(stateBits_saved, pathValue, allFilesValue)) {
                return fallback(pathValue, allFilesValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pathValue, allFilesValue);
    }

    private Object executeAndSpecialize(Object pathValue, Object allFilesValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits_saved = stateBits;
        try {
            TruffleLanguage.ContextReference<RContext> ctxRef;
            ctxRef = null;
            if (pathValue instanceof String) {
                String pathValue_ = (String) pathValue;
                if (allFilesValue instanceof Boolean) {
                    boolean allFilesValue_ = (boolean) allFilesValue;
                    ctxRef = this.truffleRLanguageContextReference;
                    // The lookup runs only on the first typed specialization; later calls reuse
                    // the stored reference.
                    if (ctxRef == null) {
                        ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                        this.truffleRLanguageContextReference = ctxRef;
                    }

                    stateBits = stateBits_saved = stateBits_saved | 0b1 /* add-active specialization 0 dirChmod(String, boolean, ContextReference<RContext>) */;
                    lock.unlock();
                    // The lock is already released, so dirChmod runs without it and finally does
                    // not unlock again.
                    hasLock = false;
                    return dirChmod(pathValue_, allFilesValue_, ctxRef);
                }
            }
            // Reached when the path is not a String or the flag is not a Boolean.
            stateBits = stateBits_saved = stateBits_saved | 0b10 /* add-active specialization 1 fallback(Object, Object) */;
            lock.unlock();
            hasLock = false;
            return fallback(pathValue, allFilesValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits_ = this.stateBits;
        // The whole word is compared with zero because only bits 0 and 1 are ever set here.
        if (stateBits_ == 0b0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits_ & (stateBits_ - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false only while the typed path is inactive and the arguments fit it. Once it is
     * active, such arguments have already returned earlier in execute.
     */
    private static boolean fallbackGuard_(int stateBits, Object pathValue, Object allFilesValue) {
        if ((stateBits & 0b1) == 0 /* is-not dirChmod(String, boolean, ContextReference<RContext>) */ && pathValue instanceof String && allFilesValue instanceof Boolean) {
            return false;
        }
        return true;
    }

    public static DirChmod create() {
        return new DirChmodNodeGen();
    }

}
