/*
 * Converts a foreign array into a List<Object> through copyArray, and also offers an uncached
 * singleton. In the node form, execute tries the active paths chosen by the state_ bits. The first
 * is a chain of cached entries, each holding a library for its receiver, a Foreign2R node, a
 * ForeignArrayToVectorNode passed to copyArray as its recurse argument, and an element library.
 * The second is one uncached-path entry holding the same nodes without a receiver library. When no
 * active path fits, executeAndSpecialize runs under the node lock and either adds a chain entry,
 * replaces the chain with the uncached entry, or enables fallback. Uncached instead decides on
 * every call, using uncached libraries and uncached helper nodes.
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

import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(ForeignArrayToVectorNode.class)
public final class ForeignArrayToVectorNodeGen extends ForeignArrayToVectorNode {

    /**
     * Shared stateless instance returned by getUncached; it is never adopted into a tree.
     */
    private static final Uncached UNCACHED = new Uncached();

    private final static LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Path bits: 0b1 is the cached chain, 0b10 is the uncached entry and 0b100 is fallback.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0b1 records that the uncached entry replaced the chain; once it is set,
     * executeAndSpecialize no longer searches or extends the chain.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Newest-first chain of cached entries, limited by DSLConfig.getInteropLibraryCacheSize().
     */
    @Child private CopyArray0Data copyArray0_cache;
    /**
     * Set only when the uncached path is activated; execute checks it for null before using it.
     */
    @Child private CopyArray1Data copyArray1_cache;

    private ForeignArrayToVectorNodeGen() {
    }

    @ExplodeLoop
    @Override
    protected List<Object> execute(Object arg0Value, boolean arg1Value, List<Object> arg2Value) {
        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b11) != 0 /* is-active copyArray */ && arg0Value instanceof TruffleObject) {
                TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                if ((state & 0b1) != 0 /* is-active copyArray (cached) */) {
                    CopyArray0Data s1_ = copyArray0_cache;
                    while (s1_ != null) {
                        if ((s1_.interop_.accepts(arg0Value_))) {
                            // The entry's own library must both accept the receiver and report it
                            // as a foreign array; if either check fails, the walk moves on.
                            if (ConvertForeignObjectNode.isForeignArray(arg0Value_, s1_.interop_)) {
                                return copyArray(arg0Value_, arg1Value, arg2Value, s1_.foreign2R_, s1_.recurse_, s1_.interop_, s1_.elementInterop_);
                            }
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state & 0b10) != 0 /* is-active copyArray (uncached) */) {
                    CopyArray1Data s2_ = copyArray1_cache;
                    if (s2_ != null) {
                        // Because the uncached library has no parent, this node stands in as the
                        // encapsulating node during the check and is restored in the finally
                        // block.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (ConvertForeignObjectNode.isForeignArray(arg0Value_, interop__)) {
                                // The copy runs behind a TruffleBoundary, so copyArray is not
                                // compiled into this path for arbitrary receivers.
                                return copyArray1Boundary(state, s2_, arg0Value_, arg1Value, arg2Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // The guard excludes every foreign array, so a foreign array whose path is inactive
            // respecializes instead of reaching fallback.
            if ((state & 0b100) != 0 /* is-active fallback */ && fallbackGuard_(arg0Value, arg1Value, arg2Value)) {
                return fallback(arg0Value, arg1Value, arg2Value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    @TruffleBoundary
    private List<Object> copyArray1Boundary(int state, CopyArray1Data s2_, TruffleObject arg0Value_, boolean arg1Value, List<Object> arg2Value) {
        // The receiver library is refetched inside the boundary; Foreign2R, the recurse node and
        // the element library come from the shared entry.
        InteropLibrary interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return copyArray(arg0Value_, arg1Value, arg2Value, s2_.foreign2R_, s2_.recurse_, interop__, s2_.elementInterop_);
    }

    private List<Object> executeAndSpecialize(Object arg0Value, boolean arg1Value, List<Object> arg2Value) {
        // Held while the cache and bits change; state and exclude are reread after locking so this
        // thread sees any update made by another thread.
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
                    CopyArray0Data s1_ = copyArray0_cache;
                    if ((state & 0b1) != 0) {
                        // count1_ counts the skipped entries; with no match it equals the chain
                        // length.
                        while (s1_ != null && (!s1_.interop_.accepts(arg0Value_) || !ConvertForeignObjectNode.isForeignArray(arg0Value_, s1_.interop_))) {
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        InteropLibrary interop__ = (InteropLibrary) super.insert((INTEROP_LIBRARY_.create(arg0Value_)));
                        if (ConvertForeignObjectNode.isForeignArray(arg0Value_, interop__)) {
                            // Example with a limit of 4: a fourth distinct receiver (count1_ = 3)
                            // gets its own entry, but a fifth (count1_ = 4) gets none and falls
                            // through to the uncached block.
                            if (count1_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                s1_ = super.insert(new CopyArray0Data(copyArray0_cache));
                                // Each entry owns its Foreign2R and recurse nodes, so they
                                // specialize separately for each receiver.
                                s1_.foreign2R_ = s1_.insertAccessor(Foreign2R.create());
                                s1_.recurse_ = s1_.insertAccessor(ForeignArrayToVectorNode.create());
                                s1_.interop_ = s1_.insertAccessor(interop__);
                                s1_.elementInterop_ = s1_.insertAccessor((INTEROP_LIBRARY_.createDispatched((DSLConfig.getInteropLibraryCacheSize()))));
                                copyArray0_cache = s1_;
                                state = state | 0b1 /* add copyArray (cached) */;
                                state_ = state;
                            }
                        }
                    }
                    if (s1_ != null) {
                        // The lock is dropped before copying, so the copy runs without holding it.
                        lock.unlock();
                        hasLock = false;
                        return copyArray(arg0Value_, arg1Value, arg2Value, s1_.foreign2R_, s1_.recurse_, s1_.interop_, s1_.elementInterop_);
                    }
                }
                {
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        if (ConvertForeignObjectNode.isForeignArray(arg0Value_, interop__)) {
                            // The uncached entry is built in full before the chain is dropped and
                            // the bits are swapped, and only then is state_ written.
                            CopyArray1Data s2_ = super.insert(new CopyArray1Data());
                            s2_.foreign2R_ = s2_.insertAccessor(Foreign2R.create());
                            s2_.recurse_ = s2_.insertAccessor(ForeignArrayToVectorNode.create());
                            s2_.elementInterop_ = s2_.insertAccessor((INTEROP_LIBRARY_.createDispatched((DSLConfig.getInteropLibraryCacheSize()))));
                            copyArray1_cache = s2_;
                            exclude_ = exclude | 0b1 /* add exclude copyArray (cached) */;
                            copyArray0_cache = null;
                            state = state & 0xfffffffe /* remove copyArray (cached) */;
                            state = state | 0b10 /* add copyArray (uncached) */;
                            state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return copyArray(arg0Value_, arg1Value, arg2Value, s2_.foreign2R_, s2_.recurse_, interop__, s2_.elementInterop_);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Non-TruffleObjects and objects that are not foreign arrays end here, and the
            // fallback bit stays set from then on.
            state = state | 0b100 /* add fallback */;
            state_ = state;
            lock.unlock();
            hasLock = false;
            return fallback(arg0Value, arg1Value, arg2Value);
        } finally {
            // Releases the lock only when an exception left it held.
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
            // Exactly one bit set: for example, 0b10 alone gives MONOMORPHIC because the chain is
            // null, while 0b110 gives POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                CopyArray0Data copyArray0__ = this.copyArray0_cache;
                if ((copyArray0__ == null || copyArray0__.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Only a TruffleObject that the uncached library reports as a foreign array makes this false;
     * the other two arguments are ignored.
     */
    private static boolean fallbackGuard_(Object arg0Value, boolean arg1Value, List<Object> arg2Value) {
        if (arg0Value instanceof TruffleObject) {
            TruffleObject arg0Value_ = (TruffleObject) arg0Value;
            if (ConvertForeignObjectNode.isForeignArray(arg0Value_, INTEROP_LIBRARY_.getUncached())) {
                return false;
            }
        }
        return true;
    }

    public static ForeignArrayToVectorNode create() {
        return new ForeignArrayToVectorNodeGen();
    }

    /**
     * Returns the shared Uncached instance instead of a new node.
     */
    public static ForeignArrayToVectorNode getUncached() {
        return UNCACHED;
    }

    /**
     * Chain entry: the receiver library plus the per-entry helper nodes that copyArray needs. It
     * reports NONE so it adds nothing to the node's cost.
     */
    @GeneratedBy(ForeignArrayToVectorNode.class)
    private static final class CopyArray0Data extends Node {

        @Child CopyArray0Data next_;
        @Child Foreign2R foreign2R_;
        @Child ForeignArrayToVectorNode recurse_;
        @Child InteropLibrary interop_;
        @Child InteropLibrary elementInterop_;

        CopyArray0Data(CopyArray0Data next_) {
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

    /**
     * Single entry for the uncached path; it has no receiver library because the uncached one is
     * fetched on each call.
     */
    @GeneratedBy(ForeignArrayToVectorNode.class)
    private static final class CopyArray1Data extends Node {

        @Child Foreign2R foreign2R_;
        @Child ForeignArrayToVectorNode recurse_;
        @Child InteropLibrary elementInterop_;

        CopyArray1Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(ForeignArrayToVectorNode.class)
    private static final class Uncached extends ForeignArrayToVectorNode {

        @TruffleBoundary
        @Override
        protected List<Object> execute(Object arg0Value, boolean arg1Value, List<Object> arg2Value) {
            {
                // Whole conversion runs behind a TruffleBoundary; it uses a library obtained for
                // this receiver for the array check and for copyArray, and the generic uncached
                // library for the elements.
                if (arg0Value instanceof TruffleObject) {
                    TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                    if (ConvertForeignObjectNode.isForeignArray(arg0Value_, (INTEROP_LIBRARY_.getUncached(arg0Value_)))) {
                        return copyArray(arg0Value_, arg1Value, arg2Value, Foreign2R.getUncached(), ForeignArrayToVectorNode.getUncached(), (INTEROP_LIBRARY_.getUncached(arg0Value_)),
                                        (INTEROP_LIBRARY_.getUncached()));
                    }
                }
            }
            return fallback(arg0Value, arg1Value, arg2Value);
        }

        @Override
        public NodeCost getCost() {
            // Reports MEGAMORPHIC because every call takes the generic path.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
