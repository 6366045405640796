/*
 * Handles one argument that is either a promise or an implicitly missing value. For a promise,
 * execute first looks for an entry keyed by the identity of the promise's closure. Each entry
 * holds a language object built once by cachedCreateLanguage; when no entry matches, execute uses
 * the general quote. executeAndSpecialize adds entries under the node lock until getCacheSize(3)
 * exist, after which the list is discarded and only the general promise case remains. The missing
 * case keeps its implicit cast code in the state bits. A second execute overload takes an RPromise
 * directly and skips the missing check.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.Closure;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RPromise;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Quote.class)
public final class QuoteNodeGen extends Quote {

    /**
     * Bit 0 marks the per-closure case, bit 1 the general promise case, bit 2 the missing case,
     * and bits 3-4 hold the cast code for the missing case.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the per-closure list has been given up; no entries are added after that.
     */
    @CompilationFinal private volatile int excludeBits;
    /**
     * Head of the per-closure list, newest entry first.
     */
    @CompilationFinal private QuoteCachedData quoteCachedCache;

    private QuoteNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frame, Object arg0) {
        int state = stateBits;
        if ((state & 0b11) != 0 /* is-active quoteCached(RPromise, Closure, Object) || quote(RPromise) */ && arg0 instanceof RPromise) {
            RPromise arg0RPromise_ = (RPromise) arg0;
            if ((state & 0b1) != 0 /* is-active quoteCached(RPromise, Closure, Object) */) {
                QuoteCachedData s1_ = quoteCachedCache;
                while (s1_ != null) {
                    // Identity comparison: two promises whose closures are distinct objects get
                    // separate entries even if the closures look alike.
                    if ((s1_.cachedClosure == ((RPromise) (arg0RPromise_)).getClosure())) {
                        return quoteCached(arg0RPromise_, s1_.cachedClosure, s1_.language);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state & 0b10) != 0 /* is-active quote(RPromise) */) {
                return quote(arg0RPromise_);
            }
        }
        // Shifting by 3 extracts the cast code stored when the missing case was enabled.
        if ((state & 0b100) != 0 /* is-active quote(RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b11000) >>> 3, arg0)) {
            RMissing arg0RMissing_ = RTypesGen.asImplicitRMissing((state & 0b11000) >>> 3, arg0);
            return quote(arg0RMissing_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    @Override
    @ExplodeLoop
    public Object execute(RPromise arg0) {
        int state = stateBits;
        if ((state & 0b11) != 0 /* is-active quoteCached(RPromise, Closure, Object) || quote(RPromise) */) {
            if ((state & 0b1) != 0 /* is-active quoteCached(RPromise, Closure, Object) */) {
                QuoteCachedData s1_ = quoteCachedCache;
                while (s1_ != null) {
                    if ((s1_.cachedClosure == arg0.getClosure())) {
                        return quoteCached(arg0, s1_.cachedClosure, s1_.language);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state & 0b10) != 0 /* is-active quote(RPromise) */) {
                return quote(arg0);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    private Object executeAndSpecialize(Object arg0) {
        Lock lock = getLock();
        boolean isLocked = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (arg0 instanceof RPromise) {
                RPromise arg0RPromise_ = (RPromise) arg0;
                if (exclude == 0) {
                    int count0_ = 0;
                    QuoteCachedData s1_ = quoteCachedCache;
                    if ((state & 0b1) != 0 /* is-active quoteCached(RPromise, Closure, Object) */) {
                        while (s1_ != null) {
                            if ((s1_.cachedClosure == arg0RPromise_.getClosure())) {
                                break;
                            }
                            s1_ = s1_.next;
                            count0_++;
                        }
                    }
                    if (s1_ == null) {
                        // quoteCached initialize
                        Closure quoteCached__arg0_cachedClosure__ = (arg0RPromise_.getClosure());
                        // The first comparison always holds, since both sides read the same
                        // closure. Only the entry count limits growth; for example, with a limit
                        // of 3, a fourth distinct closure fails here.
                        if (quoteCached__arg0_cachedClosure__ == (arg0RPromise_.getClosure()) && count0_ < (DSLConfig.getCacheSize(3))) {
                            s1_ = new QuoteCachedData(quoteCachedCache);
                            s1_.cachedClosure = quoteCached__arg0_cachedClosure__;
                            // The language object is built once per closure when the entry is
                            // created, and reused on every later hit.
                            s1_.language = cachedCreateLanguage(quoteCached__arg0_cachedClosure__);
                            this.quoteCachedCache = s1_;
                            this.stateBits = state = state | 0b1 /* add-active quoteCached(RPromise, Closure, Object) */;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        isLocked = false;
                        return quoteCached(arg0RPromise_, s1_.cachedClosure, s1_.language);
                    }
                }
                // Reached when the list is excluded or full. From here on, every promise uses the
                // general quote and the closure cache is gone for good.
                this.excludeBits = exclude = exclude | 0b1 /* exclude quoteCached(RPromise, Closure, Object) */;
                this.quoteCachedCache = null;
                state = state & 0xfffffffe /* remove-active quoteCached(RPromise, Closure, Object) */;
                this.stateBits = state = state | 0b10 /* add-active quote(RPromise) */;
                lock.unlock();
                isLocked = false;
                return quote(arg0RPromise_);
            }
            int arg0Cast0;
            if ((arg0Cast0 = RTypesGen.specializeImplicitRMissing(arg0)) != 0) {
                RMissing arg0RMissing_ = RTypesGen.asImplicitRMissing(arg0Cast0, arg0);
                // The cast code goes into bits 3-4, matching the shift used in execute.
                state = state | (arg0Cast0 << 3);
                this.stateBits = state = state | 0b100 /* add-active quote(RMissing) */;
                lock.unlock();
                isLocked = false;
                return quote(arg0RMissing_);
            }
            // Neither a promise nor a value that can be viewed as missing.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0);
        } finally {
            if (isLocked) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b111) == 0 /* is-uninitialized quoteCached(RPromise, Closure, Object) || quote(RPromise) || quote(RMissing) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b111 & ((state & 0b111) - 1)) == 0 /* is-single-active quoteCached(RPromise, Closure, Object) || quote(RPromise) || quote(RMissing) */) {
            QuoteCachedData quote_cached_cache = this.quoteCachedCache;
            if (quote_cached_cache == null || quote_cached_cache.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Quote create() {
        return new QuoteNodeGen();
    }

    /**
     * A list entry pairing one closure with the language object built for it. Its fields are set
     * under the lock before the entry is stored in the head field.
     */
    @GeneratedBy(Quote.class)
    private static final class QuoteCachedData {

        @CompilationFinal QuoteCachedData next;
        @CompilationFinal Closure cachedClosure;
        @CompilationFinal Object language;

        QuoteCachedData(QuoteCachedData next) {
            this.next = next;
        }
    }
}
