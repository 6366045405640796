/*
 * Dispatches the three-argument Rprofmem call to doRprofmem. It does so once filename coerces to
 * an RStringVector, append is a Byte and threshold coerces to an RDoubleVector. execute takes a
 * fast path guarded by stateBits, and on a miss drops to the interpreter and calls
 * executeAndSpecialize. executeAndSpecialize holds the node lock while it picks the implicit
 * casts, records them in stateBits, caches the language context reference and then calls
 * doRprofmem. The fast path can only be taken after executeAndSpecialize has set bit 0, and
 * getCost reads the same bits.
 */
package com.oracle.truffle.r.library.utils;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rprofmem.class)
public final class RprofmemNodeGen extends Rprofmem {

    /**
     * Bit 0 marks doRprofmem as active, bits 1-2 hold the implicit cast code for filename, and
     * bits 3-4 hold the one for threshold. For example, filename cast 1 and threshold cast 2 give
     * 0b1 | 1<<1 | 2<<3 = 0b10011. It is volatile because it is written under the lock but read
     * without it in execute.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * This is assigned before bit 0 is ever set, so the fast path can read it without a null
     * check.
     */
    @CompilationFinal private ContextReference<RContext> languageContextRef;

    private RprofmemNodeGen() {
    }

    @Override
    public Object execute(Object filename, Object append, Object threshold) {
        int state_ = stateBits;
        // Every check uses the cast codes already stored in stateBits. If any check fails, control
        // falls through to respecialization.
        if ((state_ & 0b1) != 0 /* is-active doRprofmem(RStringVector, byte, RDoubleVector, ContextReference<RContext>) */
                      && RTypesGen.isImplicitRStringVector((state_ & 0b110) >>> 1, filename)
                      && append instanceof Byte
                      && RTypesGen.isImplicitRDoubleVector((state_ & 0b11000) >>> 3, threshold)) {
            RStringVector filename1 = RTypesGen.asImplicitRStringVector((state_ & 0b110) >>> 1, filename);
            byte append1 = (byte) append;
            RDoubleVector threshold1 = RTypesGen.asImplicitRDoubleVector((state_ & 0b11000) >>> 3, threshold);
            ContextReference<RContext> languageContextRef__ = this.languageContextRef;
            ContextReference<RContext> languageContext = languageContextRef__;
            return doRprofmem(filename1, append1, threshold1, languageContext);
        }
        {
            // Invalidates compiled code that assumed the current stateBits, since specialization
            // may change them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(filename, append, threshold);
        }
    }

    private Object executeAndSpecialize(Object filename, Object append, Object threshold) {
        // Serializes the read-modify-write of stateBits. hasLock records whether the finally block
        // still has to unlock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = stateBits;
            // A zero result means filename cannot be coerced, and the call ends in
            // UnsupportedSpecializationException.
            int filenameCast1 = RTypesGen.specializeImplicitRStringVector(filename);
            if (filenameCast1 != 0
                            && append instanceof Byte) {
                byte append1 = (byte) append;
                int thresholdCast1 = RTypesGen.specializeImplicitRDoubleVector(threshold);
                if (thresholdCast1 != 0) {
                    RStringVector filename1 = RTypesGen.asImplicitRStringVector(filenameCast1, filename);
                    RDoubleVector threshold1 = RTypesGen.asImplicitRDoubleVector(thresholdCast1, threshold);
                    ContextReference<RContext> languageContext = null;
                    ContextReference<RContext> languageContextRef__ = this.languageContextRef;
                    if (languageContextRef__ == null) {
                        this.languageContextRef = languageContextRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    languageContext = languageContextRef__;
                    // New cast codes are ORed onto any already recorded and never cleared. Each
                    // code must fit its two-bit field or it spills into the neighbouring one.
                    this.stateBits = state_ = state_ | (filenameCast1 << 1) | (thresholdCast1 << 3) | 0b1 /* add-active doRprofmem(RStringVector, byte, RDoubleVector, ContextReference<RContext>) */;
                    // The lock is released before doRprofmem runs, and clearing hasLock keeps
                    // finally from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return doRprofmem(filename1, append1, threshold1, languageContext);
                }
            }
            // The Node array is all null because there are no child nodes, and the raw argument
            // values go into the error.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, filename, append, threshold);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = stateBits;
        // Bit 0 alone decides the cost because there is only one specialization.
        if ((state_ & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Rprofmem create() {
        return new RprofmemNodeGen();
    }

}
