/*
 * Reads a double from a pointer object at an element offset, using one of two routes: if interop
 * reports the element at that offset as readable, it calls getFromArray with an AsDoubleNode
 * converter, and otherwise it calls getFromNative. execute tests bits in state_0_ that record
 * which routes are active. Cached routes walk a linked list of libraries, each bound to one
 * receiver, while generic routes use the uncached library behind a TruffleBoundary. When no active
 * route matches, execution drops to the interpreter, and executeAndSpecialize, holding the node
 * lock, either adds a cache entry or, once the cache is full, switches that route to its generic
 * form and marks the cached form in exclusions. The nested AsDoubleNodeGen uses the same scheme to
 * turn a value into a double.
 */
package com.oracle.truffle.r.runtime.ffi.util;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ReadDoublePointerNode.class)
public final class ReadDoublePointerNodeGen extends ReadDoublePointerNode {

    /**
     * Shared instance handed out by getUncached; it refuses adoption, so it is never placed in a
     * node tree.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * create(receiver) gives a library cached for that receiver, and getUncached() gives the
     * generic one that works for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 means the cached array route has been replaced by the generic one, and bit 0b10
     * means the same for the native route; executeAndSpecialize never searches or refills an
     * excluded cache again.
     */
    @CompilationFinal private volatile int exclusions;
    /**
     * Route bits: 0b1 is cached array, 0b10 generic array, 0b100 cached native, 0b1000 generic
     * native. Zero means nothing is specialized yet, so the first call always reaches
     * executeAndSpecialize. Compiled code treats this field as constant, which is why changes are
     * preceded by transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Head of the cached array list; new entries are pushed at the front, and the list is cleared
     * when the generic array route takes over.
     */
    @Child private GetFromArray0Data getFromArray0_cache;
    /**
     * Converter used only by the generic array route; it is inserted when that route is first
     * activated.
     */
    @Child private ReadDoublePointerNode.AsDoubleNode getFromArray1_asDoubleNode_;
    @Child private GetFromNative0Data getFromNative0_cache;

    private ReadDoublePointerNodeGen() {
    }

    @Override
    @ExplodeLoop
    public double execute(Object pointer, int offset) {
        // Read once into a local so that every check in this call sees the same state, even if
        // another thread specializes meanwhile.
        int state_0 = state_0_;
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0) {
                // The walk is unrolled in compiled code, and its length is bounded by
                // DSLConfig.getInteropLibraryCacheSize(). accepts is tested first because a cached
                // library may only be used on receivers it accepts.
                for (GetFromArray0Data s = getFromArray0_cache; s != null; s = s.next_) {
                    if (s.targetLib.accepts(pointer) && s.targetLib.isArrayElementReadable(pointer, offset)) {
                        return ReadDoublePointerNode.getFromArray(pointer, offset, s.asDoubleNode_, s.targetLib);
                    }
                }
            }
            if ((state_0 & 0b10) != 0) {
                // This node is made the encapsulating node so uncached interop calls have a
                // location, and the previous node is restored in finally even if the guard throws.
                EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode_.set(this);
                try {
                    InteropLibrary arrays = INTEROP_LIBRARY.getUncached();
                    if (arrays.isArrayElementReadable(pointer, offset)) {
                        return getFromArray1Boundary(state_0, pointer, offset);
                    }
                } finally {
                    encapsulatingNode_.set(prev_);
                }
            }
            // Native guards are the negation of the array guards, so with the same library an
            // offset matches one route or the other.
            if ((state_0 & 0b100) != 0) {
                for (GetFromNative0Data s = getFromNative0_cache; s != null; s = s.next_) {
                    if (s.targetLib.accepts(pointer) && !s.targetLib.isArrayElementReadable(pointer, offset)) {
                        return ReadDoublePointerNode.getFromNative(pointer, offset, s.targetLib);
                    }
                }
            }
            if ((state_0 & 0b1000) != 0) {
                EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode_.set(this);
                try {
                    InteropLibrary nativePointerLibrary = INTEROP_LIBRARY.getUncached();
                    if (!nativePointerLibrary.isArrayElementReadable(pointer, offset)) {
                        return getFromNative1Boundary(state_0, pointer, offset);
                    }
                } finally {
                    encapsulatingNode_.set(prev_);
                }
            }
        }
        // Reached when state is zero or no active guard matched, for example for a new receiver
        // class; compiled code is invalidated because the state is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointer, offset);
    }

    /**
     * The boundary keeps the uncached library and the getFromArray call out of partial evaluation.
     */
    @TruffleBoundary
    private double getFromArray1Boundary(int state_0, Object pointer, int offset) {
        InteropLibrary arrays = INTEROP_LIBRARY.getUncached();
        return ReadDoublePointerNode.getFromArray(pointer, offset, getFromArray1_asDoubleNode_, arrays);
    }

    @TruffleBoundary
    private double getFromNative1Boundary(int state_0, Object pointer, int offset) {
        InteropLibrary nativePointerLibrary = INTEROP_LIBRARY.getUncached();
        return ReadDoublePointerNode.getFromNative(pointer, offset, nativePointerLibrary);
    }

    /**
     * Cache lists and state bits are changed only under the node lock. Each successful path
     * unlocks before running the specialization, so the outer finally unlocks only when the code
     * throws while still holding it.
     */
    private double executeAndSpecialize(Object pointer, int offset) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            int exclude = exclusions;
            // count0_ counts the entries passed. For example, with a cache size of 4 and four
            // entries that all reject the pointer, count0_ ends at 4, no entry is added, s stays
            // null, and control falls through to the generic array route.
            if ((exclude & 0b1) == 0) {
                int count0_ = 0;
                GetFromArray0Data s = getFromArray0_cache;
                if ((state_0 & 0b1) != 0) {
                    while (s != null) {
                        if (s.targetLib.accepts(pointer) && s.targetLib.isArrayElementReadable(pointer, offset)) {
                            break;
                        }
                        s = s.next_;
                        count0_++;
                    }
                }
                if (s == null) {
                    {
                        // Library bound to this pointer's receiver; it decides the guard even when
                        // the cache is full and no entry is created.
                        InteropLibrary arrays = super.insert(INTEROP_LIBRARY.create(pointer));
                        if (arrays.isArrayElementReadable(pointer, offset)) {
                            if (count0_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                s = super.insert(new GetFromArray0Data(getFromArray0_cache));
                                s.asDoubleNode_ = s.insertAccessor(ReadDoublePointerNodeGen.AsDoubleNodeGen.create());
                                s.targetLib = s.insertAccessor((arrays));
                                // The list head is published before the state bit, so a fast path
                                // that sees bit 0b1 also finds the entry.
                                getFromArray0_cache = s;
                                state_0 = state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                        }
                    }
                }
                if (s != null) {
                    lock.unlock();
                    hasLock = false;
                    return ReadDoublePointerNode.getFromArray(pointer, offset, s.asDoubleNode_, s.targetLib);
                }
            }
            {
                InteropLibrary arrays_ = null;
                EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                Node originalNode_ = encapsulatingNode_.set(this);
                try {
                    arrays_ = INTEROP_LIBRARY.getUncached();
                    // Generic array route: it sets exclusion bit 0b1, drops the cached list, and
                    // masks with 0xfffffffe to clear bit 0b1 before setting 0b10, so from then on
                    // every array read goes through getFromArray1Boundary.
                    if (arrays_.isArrayElementReadable(pointer, offset)) {
                        this.getFromArray1_asDoubleNode_ = (ReadDoublePointerNode.AsDoubleNode) super.insert((ReadDoublePointerNodeGen.AsDoubleNodeGen.create()));
                        {
                            exclusions = exclude |= 0b1;
                            getFromArray0_cache = null;
                            state_0 = state_0 = (state_0 & 0xfffffffe) | 0b10;
                            state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            return ReadDoublePointerNode.getFromArray(pointer, offset, this.getFromArray1_asDoubleNode_, arrays_);
                        }
                    }
                } finally {
                    encapsulatingNode_.set(originalNode_);
                }
            }
            // The native route mirrors the array route: first the cached list with a size limit,
            // then the generic form.
            if ((exclude & 0b10) == 0) {
                int count0_ = 0;
                GetFromNative0Data s = getFromNative0_cache;
                if ((state_0 & 0b100) != 0) {
                    while (s != null) {
                        if (s.targetLib.accepts(pointer) && !s.targetLib.isArrayElementReadable(pointer, offset)) {
                            break;
                        }
                        s = s.next_;
                        count0_++;
                    }
                }
                if (s == null) {
                    {
                        // Inserted so the new library is adopted, and used for the negated guard
                        // before deciding whether a cache slot is free.
                        InteropLibrary nativePointerLibrary = super.insert(INTEROP_LIBRARY.create(pointer));
                        if (!nativePointerLibrary.isArrayElementReadable(pointer, offset)) {
                            if (count0_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                s = super.insert(new GetFromNative0Data(getFromNative0_cache));
                                s.targetLib = s.insertAccessor((nativePointerLibrary));
                                getFromNative0_cache = s;
                                state_0 = state_0 = state_0 | 0b100;
                                state_0_ = state_0;
                            }
                        }
                    }
                }
                if (s != null) {
                    lock.unlock();
                    hasLock = false;
                    return ReadDoublePointerNode.getFromNative(pointer, offset, s.targetLib);
                }
            }
            {
                InteropLibrary nativePointerLibrary_ = null;
                EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                Node originalNode_ = encapsulatingNode_.set(this);
                try {
                    nativePointerLibrary_ = INTEROP_LIBRARY.getUncached();
                    if (!nativePointerLibrary_.isArrayElementReadable(pointer, offset)) {
                        {
                            exclusions = exclude |= 0b10;
                            getFromNative0_cache = null;
                            // Mask 0xfffffffb clears the cached native bit 0b100, and 0b1000
                            // enables the generic native route.
                            state_0 = state_0 = (state_0 & 0xfffffffb) | 0b1000;
                            state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            return ReadDoublePointerNode.getFromNative(pointer, offset, nativePointerLibrary_);
                        }
                    }
                } finally {
                    encapsulatingNode_.set(originalNode_);
                }
            }
            // Reached only if neither the array guard nor its negation held under the libraries
            // checked above.
            throw new UnsupportedSpecializationException(this, new Node[] { null, null }, pointer, offset);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * A single state bit with each list holding at most one entry counts as MONOMORPHIC. For
     * example, state 0b1 with two array entries, or state 0b101 with any entries, counts as
     * POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-state */) {
                GetFromArray0Data getFromArray0__ = getFromArray0_cache;
                GetFromNative0Data getFromNative0__ = getFromNative0_cache;
                if ((getFromArray0__ == null || getFromArray0__.next_ == null) && (getFromNative0__ == null || getFromNative0__.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static ReadDoublePointerNode create() {
        return new ReadDoublePointerNodeGen();
    }

    /**
     * Returns the shared unadoptable instance, which decides the route on every call instead of
     * caching.
     */
    public static ReadDoublePointerNode getUncached() {
        return UNCACHED;
    }

    /**
     * One cached array entry pairs a library bound to one receiver with its own AsDoubleNode, and
     * next_ links to the entries added earlier.
     */
    @GeneratedBy(ReadDoublePointerNode.class)
    private static final class GetFromArray0Data extends Node {

        @Child GetFromArray0Data next_;
        @Child ReadDoublePointerNode.AsDoubleNode asDoubleNode_;
        @Child InteropLibrary targetLib;

        GetFromArray0Data(GetFromArray0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Lets the outer node insert children through the entry, so they are adopted by the entry
         * and not by the outer node.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }
    /**
     * A cached native entry needs only the receiver-bound library, because getFromNative takes no
     * converter.
     */
    @GeneratedBy(ReadDoublePointerNode.class)
    private static final class GetFromNative0Data extends Node {

        @Child GetFromNative0Data next_;
        @Child InteropLibrary targetLib;

        GetFromNative0Data(GetFromNative0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }
    /**
     * Keeps no state: every call evaluates the array guard with the uncached library for the
     * pointer and picks the route from it.
     */
    @GeneratedBy(ReadDoublePointerNode.class)
    private static final class Uncached extends ReadDoublePointerNode {

        @Override
        @TruffleBoundary
        public double execute(Object pointer, int offset) {
            if (INTEROP_LIBRARY.getUncached(pointer).isArrayElementReadable(pointer, offset)) {
                return ReadDoublePointerNode.getFromArray(pointer, offset, ReadDoublePointerNodeGen.AsDoubleNodeGen.getUncached(), INTEROP_LIBRARY.getUncached(pointer));
            } else if (!INTEROP_LIBRARY.getUncached(pointer).isArrayElementReadable(pointer, offset)) {
                return ReadDoublePointerNode.getFromNative(pointer, offset, INTEROP_LIBRARY.getUncached(pointer));
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] { null, null }, pointer, offset);
            }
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
     * Converts an interop value to double. Its bits are 0b1 for doDouble on a boxed Double, 0b10
     * for cached doOthers and 0b100 for generic doOthers. Once doOthers is activated, doDouble is
     * excluded, so Double values also pass through doOthers.
     */
    @GeneratedBy(ReadDoublePointerNode.AsDoubleNode.class)
    public static final class AsDoubleNodeGen extends ReadDoublePointerNode.AsDoubleNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int exclusions;
        @CompilationFinal private volatile int state_0;
        @Child private Others0Data others_cache;

        private AsDoubleNodeGen() {
        }

        @Override
        @ExplodeLoop
        public double execute(Object value) {
            int state_0 = this.state_0;
            // The instanceof test sits beside the bit test, so a value that is not a Double falls
            // through to the doOthers checks.
            if (((state_0 & 0b1)) != 0 /* is-state_0 doDouble(double) */ && value instanceof Double) {
                double valueDouble = (double) value;
                return ReadDoublePointerNode.AsDoubleNode.doDouble(valueDouble);
            }
            // One combined test of bits 0b10 and 0b100 skips both doOthers forms when neither is
            // active.
            if (((state_0 & 0b110)) != 0 /* is-state_0 doOthers(Object, InteropLibrary) */) {
                if (((state_0 & 0b10)) != 0 /* is-state_0 doOthers(Object, InteropLibrary) */) {
                    for (Others0Data s = others_cache; s != null; s = s.next_) {
                        if (s.lib.accepts(value)) {
                            return ReadDoublePointerNode.AsDoubleNode.doOthers(value, s.lib);
                        }
                    }
                }
                if (((state_0 & 0b100)) != 0 /* is-state_0 doOthers(Object, InteropLibrary) */) {
                    // The generic form has no guard, so when active it handles any value not taken
                    // above.
                    return others1Boundary(state_0, value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @TruffleBoundary
        private double others1Boundary(int state_0, Object value) {
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulatingNode_.set(this);
            try {
                InteropLibrary lib = INTEROP_LIBRARY.getUncached(value);
                return ReadDoublePointerNode.AsDoubleNode.doOthers(value, lib);
            } finally {
                encapsulatingNode_.set(prev_);
            }
        }

        private double executeAndSpecialize(Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.state_0;
                int exclude = exclusions;
                // doDouble is chosen only while it is not excluded; it needs no cache, only its
                // state bit.
                if ((exclude & 0b1) == 0 /* is-not-exclude doDouble(double) */ && value instanceof Double) {
                    double valueDouble = (double) value;
                    this.state_0 = state_0 = state_0 | 0b1 /* add-state_0 doDouble(double) */;
                    lock.unlock();
                    hasLock = false;
                    return ReadDoublePointerNode.AsDoubleNode.doDouble(valueDouble);
                }
                if (((exclude & 0b10)) == 0 /* is-not-exclude doOthers(Object, InteropLibrary) */) {
                    int count0_ = 0;
                    Others0Data s = others_cache;
                    if (((state_0 & 0b10)) != 0 /* is-state_0 doOthers(Object, InteropLibrary) */) {
                        while (s != null) {
                            if (s.lib.accepts(value)) {
                                break;
                            }
                            s = s.next_;
                            count0_++;
                        }
                    }
                    if (s == null) {
                        // The only guard on cached doOthers is accepts, so a free slot always gets
                        // a new entry. For example, with state 0b1 and a value that is not a
                        // Double, the state becomes 0b10, exclusions becomes 0b1, and later Double
                        // values use the cached list.
                        if (count0_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            s = super.insert(new Others0Data(others_cache));
                            s.lib = s.insertAccessor((INTEROP_LIBRARY.create(value)));
                            others_cache = s;
                            exclusions = exclude |= 0b1 /* add-exclude doDouble(double) */;
                            this.state_0 = state_0 = (state_0 & 0xfffffffe /* remove-state_0 doDouble(double) */) | 0b10 /* add-state_0 doOthers(Object, InteropLibrary) */;
                        }
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return ReadDoublePointerNode.AsDoubleNode.doOthers(value, s.lib);
                    }
                }
                // Reached once the cache is full: exclusions becomes 0b11, mask 0xfffffffc clears
                // bits 0b1 and 0b10, and state becomes 0b100, so every later call goes through
                // others1Boundary.
                InteropLibrary lib_ = null;
                EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                Node originalNode_ = encapsulatingNode_.set(this);
                try {
                    lib_ = INTEROP_LIBRARY.getUncached(value);
                    exclusions = exclude |= 0b11 /* add-exclude doDouble(double) doOthers(Object, InteropLibrary) */;
                    others_cache = null;
                    this.state_0 = state_0 = (state_0 & 0xfffffffc /* remove-state_0 doDouble(double) doOthers(Object, InteropLibrary) */) | 0b100 /* add-state_0 doOthers(Object, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return ReadDoublePointerNode.AsDoubleNode.doOthers(value, lib_);
                } finally {
                    encapsulatingNode_.set(originalNode_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same classification as the outer getCost, applied to the single doOthers list.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state */) {
                    Others0Data others__ = others_cache;
                    if ((others__ == null || others__.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static ReadDoublePointerNode.AsDoubleNode create() {
            return new AsDoubleNodeGen();
        }

        public static ReadDoublePointerNode.AsDoubleNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ReadDoublePointerNode.AsDoubleNode.class)
        private static final class Others0Data extends Node {

            @Child Others0Data next_;
            @Child InteropLibrary lib;

            Others0Data(Others0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }

        }
        /**
         * Always uses doOthers with the uncached library, even for Double values.
         */
        @GeneratedBy(ReadDoublePointerNode.AsDoubleNode.class)
        private static final class Uncached extends ReadDoublePointerNode.AsDoubleNode {

            @Override
            @TruffleBoundary
            public double execute(Object value) {
                return ReadDoublePointerNode.AsDoubleNode.doOthers(value, INTEROP_LIBRARY.getUncached(value));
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
}
