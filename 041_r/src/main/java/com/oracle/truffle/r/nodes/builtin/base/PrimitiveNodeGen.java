/*
 * Resolves a String name to an RFunction through a small per-node cache, and switches to an
 * uncached lookup once the cache cannot serve. execute reads the state_ bits on the fast path. Bit
 * 0b1 walks a linked list of up to three PrimitiveCachedData entries, and bit 0b10 calls primitive
 * directly. Any miss leaves compiled code and enters executeAndSpecialize. Under the node lock,
 * that method either adds a cache entry or gives up the cache for good by setting exclude_ and
 * dropping the list. A non-String argument ends in UnsupportedSpecializationException.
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
import com.oracle.truffle.r.runtime.data.RFunction;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Primitive.class)
public final class PrimitiveNodeGen extends Primitive {

    /**
     * Bit set of active paths: 0b1 for the name cache and 0b10 for the uncached lookup. It is
     * written only while the lock is held and is read as a constant by compiled code.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Holds 0b1 once the name cache has been given up, so executeAndSpecialize never rebuilds it.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of the cache list; new entries are pushed at the front, and the previous head becomes
     * their next_.
     */
    @CompilationFinal private PrimitiveNodeGen.PrimitiveCachedData primitiveCached_cache;

    private PrimitiveNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object arg0Value) {
        int state = state_;
        if (state != 0
                && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            if ((state & 0b1) != 0 /* is-state_0 primitiveCached(String, String, RFunction) */) {
                PrimitiveCachedData s1_ = primitiveCached_cache;
                while (s1_ != null) {
                    // Names are compared by reference. A String with the same characters but a
                    // different identity misses here and goes to executeAndSpecialize, where it
                    // may take a slot of its own.
                    if ((arg0Value_ == (s1_.cachedName_))) {
                        return primitiveCached(arg0Value_, s1_.cachedName_, s1_.function_);
                    }
                    s1_ = s1_.next_;
                }
            }
            if ((state & 0b10) != 0 /* is-state_0 primitive(String) */) {
                return primitive(arg0Value_);
            }
        }
        // The state bits are about to change, so compiled code that assumed the old bits is
        // invalidated before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }
    
    private RFunction executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            if (!(arg0Value instanceof String)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
            }
            String arg0Value_ = (String) arg0Value;
            {
                if ((exclude & 0b1) == 0 /* is-not-excluded primitiveCached(String, String, RFunction) */) {
                    int count1_ = 0;
                    PrimitiveCachedData s1_ = primitiveCached_cache;
                    if ((state & 0b1) != 0 /* is-state_0 primitiveCached(String, String, RFunction) */) {
                        // Counts the entries walked; with a full list of three and no match,
                        // count1_ ends at 3.
                        while (s1_ != null) {
                            if ((arg0Value_ == (s1_.cachedName_))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        // Limit of three entries: a fourth distinct name fails this test, s1_
                        // stays null, and the call falls through to the exclusion below.
                        if (count1_ < (3)) {
                            s1_ = new PrimitiveCachedData(primitiveCached_cache);
                            s1_.cachedName_ = arg0Value_;
                            // lookup runs once per new entry, under the lock; later fast-path hits
                            // reuse the stored function.
                            s1_.function_ = lookup(arg0Value_);
                            primitiveCached_cache = s1_;
                            state_ = state = state | 0b1 /* add-state_0 primitiveCached(String, String, RFunction) */;
                        }
                    }
                    if (s1_ != null) {
                        // The lock is released before the result is computed, and hasLock stops
                        // the finally block from releasing it a second time.
                        lock.unlock();
                        hasLock = false;
                        return primitiveCached(arg0Value_, s1_.cachedName_, s1_.function_);
                    }
                }
                // After exclusion the cache is cleared and its bit is dropped from the local
                // state. The drop becomes visible only when state_ is written together with the
                // uncached bit below.
                exclude_ = exclude = exclude | 0b1 /* add-excluded-state_0 primitiveCached(String, String, RFunction) */;
                primitiveCached_cache = null;
                state = state & ~0b1 /* remove-state_0 primitiveCached(String, String, RFunction) */;
            }
            {
                state_ = state = state | 0b10 /* add-state_0 primitive(String) */;
                lock.unlock();
                hasLock = false;
                return primitive(arg0Value_);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only when exactly one bit is set: 0b10 &
            // 0b01 is 0, but 0b11 & 0b10 is 0b10.
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                PrimitiveCachedData s1_ = primitiveCached_cache;
                // With only one path active, the node still counts as polymorphic if the cache
                // list holds two or more names.
                if (s1_ == null || s1_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }
    public static Primitive create() {
        return new PrimitiveNodeGen();
    }

    @GeneratedBy(Primitive.class)
    private static final class PrimitiveCachedData {

        /**
         * Link to the previously inserted entry, or null at the end of the list.
         */
        @CompilationFinal PrimitiveNodeGen.PrimitiveCachedData next_;
        @CompilationFinal String cachedName_;
        @CompilationFinal RFunction function_;

        PrimitiveCachedData(PrimitiveNodeGen.PrimitiveCachedData next_) {
            this.next_ = next_;

        }
    }
}
