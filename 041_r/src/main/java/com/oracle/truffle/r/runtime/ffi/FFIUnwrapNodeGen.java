/*
 * Passes a value to one of the parent node's unwrap methods. `String` and `NativeMirror` go to
 * their own overloads. Any other `TruffleObject` goes to `unwrapPointer` when interop reports a
 * pointer and to `unwrapForeign` otherwise, and every remaining value goes to `unwrapFallback`.
 * For each `TruffleObject` kind, `execute` first tries a list of `InteropLibrary` nodes, each
 * built for the values it accepts. `executeAndSpecialize` grows that list up to
 * `DSLConfig.getInteropLibraryCacheSize()` entries, then swaps it for one uncached library and
 * sets an exclude bit so the list is not refilled. A `TruffleObject` that no branch takes causes
 * `UnsupportedSpecializationException`.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.NativeDataAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FFIUnwrapNode.class)
public final class FFIUnwrapNodeGen extends FFIUnwrapNode {

    private static final FFIUnwrapNodeGen.Uncached UNCACHED = new FFIUnwrapNodeGen.Uncached();
    /**
     * Creates both the per-value cached libraries for the lists and the uncached libraries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Active branches: 0b1 `String`, 0b10 `NativeMirror`, 0b100/0b1000 pointer cached/uncached,
     * 0b10000/0b100000 foreign cached/uncached, 0b1000000 fallback. A branch's cached and uncached
     * bits are never set together after a switch, because the switch clears the cached bit.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * 0b1 bars the pointer list and 0b10 bars the foreign list. Each is set when that branch
     * switches to its uncached library and is read only during specialization.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * List heads, with new entries pushed at the front. Each list is dropped (set to null) when
     * its uncached variant takes over.
     */
    @Child private FFIUnwrapNodeGen.UnwrapPointerData unwrapPointerCache;
    @Child private FFIUnwrapNodeGen.UnwrapForeignData unwrapForeignCache;

    private FFIUnwrapNodeGen() {
    }

    /**
     * The cache loops are unrolled in compiled code. Their length is fixed there, because the list
     * links are child fields and growth stops at the cache size limit.
     */
    @ExplodeLoop
    @Override
    public Object execute(Object valueArg) {
        int stateBits_ = stateBits;
        if ((stateBits_ & 0b1111111) != 0 /* is-active unwrap(String) || unwrap(NativeMirror) || unwrapPointer cached || unwrapPointer uncached || unwrapForeign cached || unwrapForeign uncached || unwrapFallback(Object) */) {
            if ((valueArg instanceof String) && ((stateBits_ & 0b1) != 0 /* is-active unwrap(String) */)) {
                String value_ = (String) valueArg;
                return unwrap(value_);
            }
            if ((valueArg instanceof NativeDataAccess.NativeMirror) && ((stateBits_ & 0b10) != 0 /* is-active unwrap(NativeMirror) */)) {
                NativeDataAccess.NativeMirror value_ = (NativeDataAccess.NativeMirror) valueArg;
                return unwrap(value_);
            }
            // 0b111100 covers the four `TruffleObject` branches, so a single `instanceof` test
            // guards all of them.
            if ((((stateBits_ & 0b111100) != 0) && (valueArg instanceof TruffleObject))) {
                TruffleObject value_ = (TruffleObject) valueArg;
                if ((stateBits_ & 0b100) != 0 /* is-active unwrapPointer(TruffleObject, InteropLibrary) cached */) {
                    for (FFIUnwrapNodeGen.UnwrapPointerData s0_ = this.unwrapPointerCache; s0_ != null; s0_ = s0_.next) {
                        // `accepts` confirms that this entry's library was built for values like
                        // this one. The `isPointer` test keeps pointer values away from the
                        // foreign list and vice versa.
                        if ((s0_.interop.accepts(value_)) && (!isNativeMirror(value_)) && (s0_.interop.isPointer(value_))) {
                            return unwrapPointer(value_, s0_.interop);
                        }
                    }
                }
                if ((stateBits_ & 0b1000) != 0 /* is-active unwrapPointer(TruffleObject, InteropLibrary) uncached */) {
                    // Makes this node the current encapsulating node while the uncached library
                    // runs. The finally block restores the previous node even if the call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!isNativeMirror(value_)) {
                            InteropLibrary interop = (INTEROP_LIBRARY.getUncached());
                            if (interop.isPointer(value_)) {
                                // Routes through a boundary method, so `unwrapPointer` with an
                                // uncached library is not compiled into this method.
                                return unwrapPointerBoundary(stateBits_, value_);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((stateBits_ & 0b10000) != 0 /* is-active unwrapForeign(TruffleObject, InteropLibrary) cached */) {
                    for (FFIUnwrapNodeGen.UnwrapForeignData s1_ = this.unwrapForeignCache; s1_ != null; s1_ = s1_.next) {
                        if ((s1_.interop.accepts(value_)) && (!isNativeMirror(value_)) && (!s1_.interop.isPointer(value_))) {
                            return unwrapForeign(value_, s1_.interop);
                        }
                    }
                }
                if ((stateBits_ & 0b100000) != 0 /* is-active unwrapForeign(TruffleObject, InteropLibrary) uncached */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!isNativeMirror(value_)) {
                            InteropLibrary interop = (INTEROP_LIBRARY.getUncached());
                            if (!interop.isPointer(value_)) {
                                return unwrapForeignBoundary(stateBits_, value_);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // The fallback takes only values that are neither `String` nor `TruffleObject`.
            if ((stateBits_ & 0b1000000) != 0 /* is-active unwrapFallback(Object) */ && !(isStringORTruffleObject(valueArg))) {
                Object value_ = (valueArg);
                return unwrapFallback(value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueArg);
    }

    @TruffleBoundary
    private Object unwrapPointerBoundary(int stateBits_, TruffleObject value_) {
        InteropLibrary interop;
        interop = (INTEROP_LIBRARY.getUncached());
        return unwrapPointer(value_, interop);
    }

    @TruffleBoundary
    private Object unwrapForeignBoundary(int stateBits_, TruffleObject value_) {
        InteropLibrary interop;
        interop = (INTEROP_LIBRARY.getUncached());
        return unwrapForeign(value_, interop);
    }

    /**
     * Under the lock, tries the branches in the same order as `execute`. For a `TruffleObject`,
     * the cached list comes first, then the uncached variant, first for pointers and then for
     * foreign values. The lock is released before any unwrap call runs.
     */
    private Object executeAndSpecialize(Object valueArg) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            if (valueArg instanceof String) {
                String value = (String) valueArg;
                this.stateBits = stateBits = stateBits | 0b1 /* add-active unwrap(String) */;
                lock.unlock();
                hasLock = false;
                return unwrap(value);
            } else if (valueArg instanceof NativeDataAccess.NativeMirror) {
                NativeDataAccess.NativeMirror value = (NativeDataAccess.NativeMirror) valueArg;
                this.stateBits = stateBits = stateBits | 0b10 /* add-active unwrap(NativeMirror) */;
                lock.unlock();
                hasLock = false;
                return unwrap(value);
            } else if (valueArg instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) valueArg;
                if ((excludeBits & 0b1) == 0 /* is-not-excluded unwrapPointer(TruffleObject, InteropLibrary) cached */) {
                    // Counts the entries walked without a match. The count decides whether the
                    // list still has room.
                    int count0_ = 0;
                    FFIUnwrapNodeGen.UnwrapPointerData s0_ = this.unwrapPointerCache;
                    if ((stateBits & 0b100) != 0 /* is-active unwrapPointer(TruffleObject, InteropLibrary) cached */) {
                        while (s0_ != null) {
                            if ((s0_.interop.accepts(value)) && (!isNativeMirror(value)) && (s0_.interop.isPointer(value))) {
                                break;
                            }
                            s0_ = s0_.next;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        if (!isNativeMirror(value)) {
                            {
                                // A library specialised to this value is created and adopted as a
                                // child of this node before it is queried.
                                InteropLibrary interop_ = super.insert((INTEROP_LIBRARY.create(value)));
                                // A new entry is kept only when the value is a pointer and the
                                // list is under the limit. For example, with a limit of 3 and
                                // three non-matching entries, `count0_` is 3, so no entry is added
                                // and the uncached path below runs.
                                if ((interop_.isPointer(value)) && (count0_ < (DSLConfig.getInteropLibraryCacheSize()))) {
                                    s0_ = super.insert(new FFIUnwrapNodeGen.UnwrapPointerData(unwrapPointerCache));
                                    s0_.interop = s0_.insertAccessor((interop_));
                                    this.unwrapPointerCache = s0_;
                                    this.stateBits = stateBits = stateBits | 0b100 /* add-active unwrapPointer(TruffleObject, InteropLibrary) cached */;
                                }
                            }
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return unwrapPointer(value, s0_.interop);
                    }
                }
                InteropLibrary interop = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (!isNativeMirror(value)) {
                        interop = (INTEROP_LIBRARY.getUncached());
                        if (interop.isPointer(value)) {
                            // Caching is refused or the list is full, so the pointer branch
                            // becomes permanently uncached: the exclude bit is set, the list is
                            // dropped, and 0xfffffffb clears bit 0b100 before 0b1000 is set.
                            this.excludeBits = excludeBits = excludeBits | 0b1 /* add-excluded unwrapPointer(TruffleObject, InteropLibrary) cached */;
                            this.unwrapPointerCache = null;
                            stateBits = (stateBits & 0xfffffffb) /* remove-active unwrapPointer(TruffleObject, InteropLibrary) cached */;
                            this.stateBits = stateBits = stateBits | 0b1000 /* add-active unwrapPointer(TruffleObject, InteropLibrary) uncached */;
                            lock.unlock();
                            hasLock = false;
                            return unwrapPointer(value, interop);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Applies the same cached-then-uncached steps to non-pointer values, using the
                // foreign list, exclude bit 0b10 and state bits 0b10000/0b100000.
                if ((excludeBits & 0b10) == 0 /* is-not-excluded unwrapForeign(TruffleObject, InteropLibrary) cached */) {
                    int count1_ = 0;
                    FFIUnwrapNodeGen.UnwrapForeignData s1_ = this.unwrapForeignCache;
                    if ((stateBits & 0b10000) != 0 /* is-active unwrapForeign(TruffleObject, InteropLibrary) cached */) {
                        while (s1_ != null) {
                            if ((s1_.interop.accepts(value)) && (!isNativeMirror(value)) && (!s1_.interop.isPointer(value))) {
                                break;
                            }
                            s1_ = s1_.next;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        if (!isNativeMirror(value)) {
                            {
                                InteropLibrary interop_ = super.insert((INTEROP_LIBRARY.create(value)));
                                if ((!interop_.isPointer(value)) && (count1_ < (DSLConfig.getInteropLibraryCacheSize()))) {
                                    s1_ = super.insert(new FFIUnwrapNodeGen.UnwrapForeignData(unwrapForeignCache));
                                    s1_.interop = s1_.insertAccessor((interop_));
                                    this.unwrapForeignCache = s1_;
                                    this.stateBits = stateBits = stateBits | 0b10000 /* add-active unwrapForeign(TruffleObject, InteropLibrary) cached */;
                                }
                            }
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return unwrapForeign(value, s1_.interop);
                    }
                }
                InteropLibrary interop_1 = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    if (!isNativeMirror(value)) {
                        interop_1 = (INTEROP_LIBRARY.getUncached());
                        if (!interop_1.isPointer(value)) {
                            this.excludeBits = excludeBits = excludeBits | 0b10 /* add-excluded unwrapForeign(TruffleObject, InteropLibrary) cached */;
                            this.unwrapForeignCache = null;
                            // 0xffffffef clears the cached foreign bit 0b10000.
                            stateBits = (stateBits & 0xffffffef) /* remove-active unwrapForeign(TruffleObject, InteropLibrary) cached */;
                            this.stateBits = stateBits = stateBits | 0b100000 /* add-active unwrapForeign(TruffleObject, InteropLibrary) uncached */;
                            lock.unlock();
                            hasLock = false;
                            return unwrapForeign(value, interop_1);
                        }
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
            }
            // Only a `TruffleObject` can get here, such as one for which `isNativeMirror` is true
            // but that is not a `NativeMirror` instance. The exception lists a single null child
            // for the single argument.
            if (isStringORTruffleObject(valueArg)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {valueArg});
            }
            // A non-`String`, non-`TruffleObject` value activates the fallback.
            this.stateBits = stateBits = stateBits | 0b1000000 /* add-active unwrapFallback(Object) */;
            lock.unlock();
            hasLock = false;
            return unwrapFallback(valueArg);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits_ = stateBits;
        if (stateBits_ == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits_ & (stateBits_ - 1)) == 0 /* is-single-active */) {
            FFIUnwrapNodeGen.UnwrapPointerData caches0 = this.unwrapPointerCache;
            FFIUnwrapNodeGen.UnwrapForeignData caches1 = this.unwrapForeignCache;
            if ((((caches0 == null) || caches0.next == null)) && (((caches1 == null) || caches1.next == null))) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static FFIUnwrapNode create() {
        return new FFIUnwrapNodeGen();
    }

    public static FFIUnwrapNode getUncached() {
        return UNCACHED;
    }

    /**
     * Makes the same tests in the same order without state, looking up the uncached library for
     * each value. The boundary keeps it out of compiled code, and it is not adoptable.
     */
    @GeneratedBy(FFIUnwrapNode.class)
    private static final class Uncached extends FFIUnwrapNode {

        @Override
        @TruffleBoundary
        public Object execute(Object valueArg) {
            if ((valueArg instanceof String)) {
                String value_ = (String) valueArg;
                return unwrap(value_);
            }
            if ((valueArg instanceof NativeDataAccess.NativeMirror)) {
                NativeDataAccess.NativeMirror value_ = (NativeDataAccess.NativeMirror) valueArg;
                return unwrap(value_);
            }
            if ((valueArg instanceof TruffleObject)) {
                TruffleObject value_ = (TruffleObject) valueArg;
                if (!isNativeMirror(value_)) {
                    if (((InteropLibrary) INTEROP_LIBRARY.getUncached(value_)).isPointer(value_)) {
                        return unwrapPointer(value_, (InteropLibrary) INTEROP_LIBRARY.getUncached(value_));
                    }
                }
                if (!isNativeMirror(value_)) {
                    if (!((InteropLibrary) INTEROP_LIBRARY.getUncached(value_)).isPointer(value_)) {
                        return unwrapForeign(value_, (InteropLibrary) INTEROP_LIBRARY.getUncached(value_));
                    }
                }
            }
            // A `TruffleObject` that neither interop branch took ends here, matching the cached
            // node's behaviour.
            if (isStringORTruffleObject(valueArg)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {valueArg});
            }
            Object value_ = (valueArg);
            return unwrapFallback(value_);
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

    /**
     * One entry in the pointer-branch list. Both the next link and the library are children, so
     * the whole chain is adopted into the tree. `insertAccessor` lets the outer node insert the
     * library as this entry's child, and cost `NONE` keeps the entry out of cost reports.
     */
    @GeneratedBy(FFIUnwrapNode.class)
    private static final class UnwrapPointerData extends Node {

        @Child FFIUnwrapNodeGen.UnwrapPointerData next;
        @Child InteropLibrary interop;

        UnwrapPointerData(FFIUnwrapNodeGen.UnwrapPointerData next) {
            this.next = next;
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
     * One entry in the foreign-branch list, with the same structure and child adoption as the
     * pointer-branch entries.
     */
    @GeneratedBy(FFIUnwrapNode.class)
    private static final class UnwrapForeignData extends Node {

        @Child FFIUnwrapNodeGen.UnwrapForeignData next;
        @Child InteropLibrary interop;

        UnwrapForeignData(FFIUnwrapNodeGen.UnwrapForeignData next) {
            this.next = next;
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
