/*
 * Returns the interned form of a string, memoizing results by reference identity. execute scans a
 * short list of strings already seen, each stored with the result InternStringNode.intern gave
 * when its entry was made, and passes the match to internCached. When a string is not in the list
 * and the list is full, executeAndSpecialize discards the list and switches the node for good to
 * calling intern on every input. UNCACHED serves callers without a node instance and always calls
 * intern.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(InternStringNode.class)
public final class InternStringNodeGen extends InternStringNode {

    /**
     * One shared instance for use outside a node tree.
     */
    private static final InternStringNode UNCACHED = new InternStringNodeGen.Uncached();

    /**
     * Bit 0 is internCached and bit 1 is intern; a nonzero excludeBits means the cache has been
     * abandoned.
     */
    @CompilationFinal private volatile int stateBits;
    @CompilationFinal private volatile int excludeBits;

    /**
     * Entries hold only strings, not nodes, so this is a compilation-final field rather than a
     * child.
     */
    @CompilationFinal private InternStringNodeGen.InternCachedData internCachedCache;

    private InternStringNodeGen() {
    }

    @Override
    @ExplodeLoop
    public String execute(String value) {
        int state = stateBits;
        if (state != 0) {
            if ((state & 0b1) != 0 /* is-active internCached(String, String, String) */) {
                InternCachedData s0_ = internCachedCache;
                while (s0_ != null) {
                    // The comparison uses identity, not equals. Two equal strings held at
                    // different references therefore take separate entries.
                    if (value == s0_.cachedValue) {
                        return InternStringNode.internCached(value, s0_.cachedValue, s0_.interned);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b10) != 0 /* is-active intern(String) */) {
                return InternStringNode.intern(value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private String executeAndSpecialize(String value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            if (exclude == 0 /* is-not-excluded internCached */) {
                int internCachedCount_ = 0;
                InternCachedData s0_ = internCachedCache;
                if ((state & 0b1) != 0 /* is-active */) {
                    while (s0_ != null) {
                        if (value == s0_.cachedValue) {
                            break;
                        }
                        s0_ = s0_.next;
                        internCachedCount_++;
                    }
                }
                if (s0_ == null) {
                    {
                        String cachedValue = (String) value;
                        // The cap comes from DSLConfig.getCacheSize(3). Once the count reaches it,
                        // no entry is added and control falls through to the switch below.
                        if (internCachedCount_ < (DSLConfig.getCacheSize(3))) {
                            s0_ = new InternCachedData(internCachedCache);
                            s0_.cachedValue = cachedValue;
                            // intern runs once per entry, under the lock. Later hits return the
                            // stored result without interning again.
                            s0_.interned = intern(cachedValue);
                            this.internCachedCache = s0_;
                            state = state | 0b1 /* add-active internCached */;
                            stateBits = state;
                        }
                    }
                }
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return InternStringNode.internCached(value, s0_.cachedValue, s0_.interned);
                }
            }
            // The list is dropped and the node switches permanently to calling intern on every
            // value.
            excludeBits = exclude = exclude | 0b1 /* exclude internCached */;
            this.internCachedCache = null;
            state = state & 0xfffffffe /* remove-active internCached */;
            state = state | 0b10 /* add-active intern */;
            stateBits = state;
            lock.unlock();
            hasLock = false;
            return InternStringNode.intern(value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A single set bit means one route is active; it counts as monomorphic if the list
            // holds at most one entry.
            if ((state & state - 1) == 0 /* only-active internCached(String, String, String) || intern(String) */) {
                InternStringNodeGen.InternCachedData s0_ = this.internCachedCache;
                if (s0_ == null || s0_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static InternStringNode create() {
        return new InternStringNodeGen();
    }

    public static InternStringNode getUncached() {
        return UNCACHED;
    }

    /**
     * A plain object rather than a node, holding a reference, its interned result and the next
     * older entry.
     */
    @GeneratedBy(InternStringNode.class)
    private static final class InternCachedData {

        @CompilationFinal InternStringNodeGen.InternCachedData next;
        @CompilationFinal String cachedValue;
        @CompilationFinal String interned;

        InternCachedData(InternStringNodeGen.InternCachedData next) {
            this.next = next;
        }

    }
    /**
     * A stateless variant that always calls intern. TruffleBoundary keeps that call out of
     * compiled code, and isAdoptable returning false keeps the shared instance from being inserted
     * into any tree.
     */
    @GeneratedBy(InternStringNode.class)
    private static final class Uncached extends InternStringNode {

        @TruffleBoundary
        @Override
        public String execute(String value) {
            return InternStringNode.intern(value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
}
