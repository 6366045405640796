/*
 * Dispatches rmd5 through a single specialization: the argument must be implicitly convertible to
 * an RStringVector, and anything else raises UnsupportedSpecializationException. Bit 0 of
 * stateBits marks the specialization active and bits 1-2 keep the cast code found on first use.
 * execute reuses that code on the fast path. executeAndSpecialize, under the node lock, computes
 * the code, fetches the RContext reference once and sets the bits before calling rmd5.
 */
package com.oracle.truffle.r.library.tools;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rmd5.class)
public final class Rmd5NodeGen extends Rmd5 {

    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

    private Rmd5NodeGen() {
    }

    @Override
    public Object execute(Object filesValue) {
        int stateBits_saved = stateBits;
        // The stored cast code is reused, so a value whose implicit type differs from the first
        // one seen fails here and goes back to specialization.
        if ((stateBits_saved & 0b01) != 0 /* is-active rmd5(RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((stateBits_saved & 0b110) >>> 1, filesValue)) {
            RStringVector filesValue_ = RTypesGen.asImplicitRStringVector((stateBits_saved & 0b110) >>> 1, filesValue);
            TruffleLanguage.ContextReference<RContext> ctxRef__ = this.truffleRLanguageContextReference;
            return rmd5(filesValue_, ctxRef__);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(filesValue);
    }

    private RStringVector executeAndSpecialize(Object filesValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits_saved = stateBits;
        try {
            int filesValueCast;
            TruffleLanguage.ContextReference<RContext> ctxRef;
            ctxRef = null;
            if ((filesValueCast = RTypesGen.specializeImplicitRStringVector(filesValue)) != 0) {
                RStringVector filesValue_ = RTypesGen.asImplicitRStringVector(filesValueCast, filesValue);
                ctxRef = this.truffleRLanguageContextReference;
                // The context reference is looked up only on the first specialization and then
                // kept in the field.
                if (ctxRef == null) {
                    ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                    this.truffleRLanguageContextReference = ctxRef;
                }

                // For example, cast code 1 gives (1 << 1) | 0b01 = 0b011.
                stateBits = stateBits_saved = stateBits_saved | (filesValueCast << 1) /* typing filesValue */ | 0b01 /* add-active specialization 0 rmd5(RStringVector, ContextReference<RContext>) */;
                lock.unlock();
                hasLock = false;
                return rmd5(filesValue_, ctxRef);
            }
            // No fallback exists, so arguments that cannot be converted to a string vector are
            // rejected; the finally block still releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, filesValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits_ = this.stateBits;
        // Only bit 0 decides the cost; the cast-code bits are ignored, and with one specialization
        // the node is never polymorphic.
        if ((stateBits_ & 0b1) == 0b0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Rmd5 create() {
        return new Rmd5NodeGen();
    }

}
