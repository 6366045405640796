/*
 * Converts a foreign array value by calling toList, picking for each call one of three paths: a
 * chain of cached interop libraries, each tied to one receiver, a single uncached interop path, or
 * fallback for anything that is not a TruffleObject reporting itself as a foreign array. execute
 * reads the state_ bits and tries each active path in turn. When none matches, it leaves compiled
 * code and calls executeAndSpecialize. That method holds the node lock while it adds a cache entry
 * or switches to the uncached path, then publishes the new bits. Once exclude_ is set, the cached
 * chain is discarded and never rebuilt.
 */
package com.oracle.truffle.r.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RType;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ForeignArrayToListNode.class)
final class ForeignArrayToListNodeGen extends ForeignArrayToListNode {

    /**
     * Resolved once per class; it supplies the receiver-specific, dispatched and uncached
     * InteropLibrary instances used below.
     */
    private final static LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit set of active paths: 0b1 is the cached chain, 0b10 is the uncached path and 0b100 is
     * fallback. Bits are only ever added, except that 0b1 is cleared when the uncached path
     * replaces the chain.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0b1 is set once the uncached path has taken over; after that, executeAndSpecialize skips
     * the chain lookup and never creates cached entries again.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of the cached chain; new entries are prepended, so the newest entry is tried first.
     */
    @Child private ToList0Data toList0_cache;
    /**
     * Element library for the uncached path, created once when that path is activated and then
     * shared by every later uncached call.
     */
    @Child private InteropLibrary toList1_elementInterop_;

    private ForeignArrayToListNodeGen() {
    }

    @ExplodeLoop
    @Override
    protected Object execute(Object arg0Value, boolean arg1Value, RType arg2Value) {
        // Read the volatile field once, so all checks in this call see the same bits.
        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b11) != 0 /* is-active toList */ && arg0Value instanceof TruffleObject) {
                TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                // An entry matches only if its library accepts the receiver and that same library
                // reports it as a foreign array; otherwise the walk moves to the next entry.
                if ((state & 0b1) != 0 /* is-active toList (cached) */) {
                    ToList0Data s1_ = toList0_cache;
                    while (s1_ != null) {
                        if ((s1_.interop_.accepts(arg0Value_))) {
                            if (ConvertForeignObjectNode.isForeignArray(arg0Value_, s1_.interop_)) {
                                return toList(arg0Value_, arg1Value, arg2Value, s1_.interop_, s1_.elementInterop_);
                            }
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state & 0b10) != 0 /* is-active toList (uncached) */) {
                    // The uncached library has no parent node, so this node is installed as the
                    // encapsulating node for the check, and the previous one is restored in the
                    // finally block.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary toList1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        if (ConvertForeignObjectNode.isForeignArray(arg0Value_, toList1_interop__)) {
                            return toList1Boundary(state, arg0Value_, arg1Value, arg2Value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // The guard repeats the array check with the uncached library, so fallback never
            // handles a foreign array; such a value, if its path is not yet active, goes to
            // respecialization instead.
            if ((state & 0b100) != 0 /* is-active fallback */ && fallbackGuard_(arg0Value, arg1Value, arg2Value)) {
                return fallback(arg0Value, arg1Value, arg2Value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    @TruffleBoundary
    private Object toList1Boundary(int state, TruffleObject arg0Value_, boolean arg1Value, RType arg2Value) {
        // The uncached library is fetched again inside the boundary; the element library comes
        // from the shared field set during specialization.
        InteropLibrary toList1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return toList(arg0Value_, arg1Value, arg2Value, toList1_interop__, toList1_elementInterop_);
    }

    private Object executeAndSpecialize(Object arg0Value, boolean arg1Value, RType arg2Value) {
        // The lock serializes specialization between threads; state and exclude are reread after
        // locking because another thread may have changed them.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            if (arg0Value instanceof TruffleObject) {
                TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                if (exclude == 0) {
                    int count1_ = 0;
                    ToList0Data s1_ = toList0_cache;
                    if ((state & 0b1) != 0) {
                        // When no entry matches, count1_ ends equal to the chain length, and it is
                        // then compared against the cache limit.
                        while (s1_ != null && (!s1_.interop_.accepts(arg0Value_) || !ConvertForeignObjectNode.isForeignArray(arg0Value_, s1_.interop_))) {
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        // A fresh library for this receiver is adopted and used for the array
                        // check before deciding whether to keep it in a new entry.
                        InteropLibrary interop__ = (InteropLibrary) super.insert((INTEROP_LIBRARY_.create(arg0Value_)));
                        if (ConvertForeignObjectNode.isForeignArray(arg0Value_, interop__)) {
                            // Example with a cache size of 4: a receiver not matching a 3-entry
                            // chain gives count1_ = 3, so a fourth entry is added. A later
                            // receiver not matching that chain gives count1_ = 4, so no entry is
                            // added and control falls through to the uncached block.
                            if (count1_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                s1_ = super.insert(new ToList0Data(toList0_cache));
                                s1_.interop_ = s1_.insertAccessor(interop__);
                                s1_.elementInterop_ = s1_.insertAccessor((INTEROP_LIBRARY_.createDispatched((DSLConfig.getInteropLibraryCacheSize()))));
                                toList0_cache = s1_;
                                state = state | 0b1 /* add toList (cached) */;
                                state_ = state;
                            }
                        }
                    }
                    if (s1_ != null) {
                        // The lock is released before toList, so the conversion itself runs
                        // without holding it.
                        lock.unlock();
                        hasLock = false;
                        return toList(arg0Value_, arg1Value, arg2Value, s1_.interop_, s1_.elementInterop_);
                    }
                }
                {
                    InteropLibrary toList1_interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        toList1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        if (ConvertForeignObjectNode.isForeignArray(arg0Value_, toList1_interop__)) {
                            toList1_elementInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY_.createDispatched((DSLConfig.getInteropLibraryCacheSize()))));
                            // Switching to the uncached path: exclude is set, the chain is
                            // dropped, the cached bit is cleared and the uncached bit is added,
                            // all before state_ is written.
                            exclude_ = exclude | 0b1 /* add exclude toList (cached) */;
                            toList0_cache = null;
                            state = state & 0xfffffffe /* remove toList (cached) */;
                            state = state | 0b10 /* add toList (uncached) */;
                            state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return toList(arg0Value_, arg1Value, arg2Value, toList1_interop__, toList1_elementInterop_);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Reached for non-TruffleObjects, and for objects that are not foreign arrays;
            // fallback stays enabled from then on.
            state = state | 0b100 /* add fallback */;
            state_ = state;
            lock.unlock();
            hasLock = false;
            return fallback(arg0Value, arg1Value, arg2Value);
        } finally {
            // Only true if an exception escaped while the lock was still held.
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
            // True when exactly one bit is set. Example: state 0b1 with a single-entry chain is
            // MONOMORPHIC, while 0b101 has two bits and is POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                ToList0Data toList0__ = this.toList0_cache;
                if ((toList0__ == null || toList0__.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false only for a TruffleObject that the uncached library reports as a foreign array;
     * the boolean and RType arguments do not affect the result.
     */
    private static boolean fallbackGuard_(Object arg0Value, boolean arg1Value, RType arg2Value) {
        if (arg0Value instanceof TruffleObject) {
            TruffleObject arg0Value_ = (TruffleObject) arg0Value;
            if (ConvertForeignObjectNode.isForeignArray(arg0Value_, INTEROP_LIBRARY_.getUncached())) {
                return false;
            }
        }
        return true;
    }

    public static ForeignArrayToListNode create() {
        return new ForeignArrayToListNodeGen();
    }

    /**
     * One cache entry: a library tied to its receiver plus a dispatched element library. It
     * reports NONE, so it does not add to the node's cost, and insertAccessor lets the outer class
     * adopt children into it.
     */
    @GeneratedBy(ForeignArrayToListNode.class)
    private static final class ToList0Data extends Node {

        @Child ToList0Data next_;
        @Child InteropLibrary interop_;
        @Child InteropLibrary elementInterop_;

        ToList0Data(ToList0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
