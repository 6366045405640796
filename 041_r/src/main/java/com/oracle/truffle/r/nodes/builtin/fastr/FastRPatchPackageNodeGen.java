/*
 * Self-specializing node for .fastr.patch.package with a single case: a String path plus a cached
 * reference to the R context. Once stateBits is set, execute calls doIt directly for any String.
 * Otherwise executeAndSpecialize takes the node lock, looks up and caches the context reference,
 * sets the state bit, releases the lock and calls doIt. A non-String path throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FastRPatchPackage.class)
public final class FastRPatchPackageNodeGen extends FastRPatchPackage
{

    private FastRPatchPackageNodeGen()
    {
    }

    @Override
    public Object execute(VirtualFrame virtualFrameValue, Object pkgpathValue)
    {
        int stateLocal;
        stateLocal = this.stateBits;
        // The cached contextReference read here was written before stateBits, so a non-zero state
        // guarantees it is filled.
        if ((stateLocal != 0) && pkgpathValue instanceof String)
        {
            String pkgpathCastValue;
            pkgpathCastValue = (String)pkgpathValue;
            {
                TruffleLanguage.ContextReference<RContext> ctxRefCached = this.contextReference;
                return doIt(pkgpathCastValue, ctxRefCached);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pkgpathValue);
    }

    private Object executeAndSpecialize(Object pkgpathValue)
    {
        // The lock serializes state and cache updates. Because stateBits is volatile and written
        // after contextReference, a thread that sees the bit also sees the reference.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try
        {
            int stateLocal = this.stateBits;
            {
                if (pkgpathValue instanceof String)
                { // pkgpath instanceof String
                    String pkgpathCastValue = (String)pkgpathValue;
                    TruffleLanguage.ContextReference<RContext> ctxRefCached = this.contextReference;
                    // The lookup happens at most once per node and later calls reuse the result.
                    if (ctxRefCached == null)
                    {
                        this.contextReference = ctxRefCached = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    this.stateBits = stateLocal = stateLocal | 0b00000000000000000000000000000001 /* add-state-bits 0:0 */;
                    // The lock is released before doIt runs, so patching does not hold the node
                    // lock. Clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return doIt(pkgpathCastValue, ctxRefCached);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {pkgpathValue});
        } finally
        {
            if (hasLock)
            {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost()
    {
        int stateLocal = this.stateBits;
        return stateLocal == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
    }

    public static FastRPatchPackage create()
    {
        return new FastRPatchPackageNodeGen();
    }

    @CompilerDirectives.CompilationFinal
    private volatile int stateBits;

    /**
     * Null until the first specialization fills it; it is only read on the fast path after
     * stateBits shows it is set.
     */
    @CompilerDirectives.CompilationFinal
    private TruffleLanguage.ContextReference<RContext> contextReference;

}
