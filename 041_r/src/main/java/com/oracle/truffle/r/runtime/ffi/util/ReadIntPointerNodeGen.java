/*
 * Reads an int at a given index from an interop value, either as an array element or, when that
 * element is not readable as an array element, through the native path. execute consults the
 * state_0_ bitmask and tries the active strategies in a fixed order: cached per-receiver
 * InteropLibrary chains first, then a variant that looks up the library for any receiver. If
 * nothing matches, it invalidates compiled code and calls executeAndSpecialize. That method runs
 * under the node lock, adds a cache entry or switches to the any-receiver variant, and updates
 * state_0_ and exclude_. The nested AsIntNodeGen turns the element into an int the same way, with
 * a direct path for Integer values.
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

/**
 * Node that picks between the array read and the native read for each pointer value and index, and
 * keeps the chosen strategies and caches in its own fields.
 */
@GeneratedBy(ReadIntPointerNode.class)
public final class ReadIntPointerNodeGen extends ReadIntPointerNode {

    /**
     * One shared instance is returned by getUncached; it keeps no state, so every call does its
     * own library lookup.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once; create(receiver) gives a library cached for that receiver, while
     * getUncached() gives one that works on any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0x1 marks the cached array chain, 0x2 the any-receiver array read, 0x4 the cached native
     * chain and 0x8 the any-receiver native read; zero means nothing has run yet. Compiled code
     * treats the value as constant, so each change first goes through
     * transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0x1 is set once the array path switches to the any-receiver library, so no cached array
     * entries are added after that; bit 0x2 does the same for the native path.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a singly linked chain of array cache entries, newest first.
     */
    @Child private GetFromArray0Data getFromArray0_cache;
    /**
     * Conversion node used only by the any-receiver array read; it is installed when bit 0x2 is
     * first set.
     */
    @Child private ReadIntPointerNode.AsIntNode getFromArray1_asIntNode_;
    /**
     * Head of the native cache chain, newest first, built the same way as the array chain.
     */
    @Child private GetFromNative0Data getFromNative0_cache;

    private ReadIntPointerNodeGen() {
    }

    @Override
    @ExplodeLoop
    public int execute(Object ptrValue, int index) {
        // Read once into a local so that every test in this call sees the same snapshot of the
        // bits.
        int state_0 = state_0_;
        if (state_0 != 0) {
            if ((state_0 & 0x1) != 0) /* is-active GetFromArray(Object, int, AsIntNode, InteropLibrary) */ {
                // Takes the first entry whose library accepts the value and reports the element as
                // readable; if none does, the next strategy is tried.
                for (GetFromArray0Data s1_ = getFromArray0_cache; s1_ != null; s1_ = s1_.next_) {
                    if (s1_.targetLib_.accepts(ptrValue) && s1_.targetLib_.isArrayElementReadable((ptrValue), (index))) {
                        return ReadIntPointerNode.getFromArray(ptrValue, index, s1_.asIntNode_, s1_.targetLib_);
                    }
                }
            }
            // Reached only when no cached array entry matched; readability is checked here, and
            // the read itself runs behind the boundary method.
            if ((state_0 & 0x2) != 0) /* is-active GetFromArray(Object, int, AsIntNode, InteropLibrary) */ {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Makes this node the encapsulating node while the any-receiver library is in use;
                // the finally block puts back the previous one, even if the check throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary getFromArray1_targetLib__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    if (getFromArray1_targetLib__.isArrayElementReadable((ptrValue), (index))) {
                        return getFromArray1Boundary(state_0, ptrValue, index);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Native entries need the opposite test, so for one library a value and index can
            // match either the array chain or the native chain, never both.
            if ((state_0 & 0x4) != 0) /* is-active GetFromNative(Object, int, @CachedLibrary(...) InteropLibrary) */ {
                for (GetFromNative0Data s3_ = getFromNative0_cache; s3_ != null; s3_ = s3_.next_) {
                    if (s3_.targetLib_.accepts(ptrValue) && !s3_.targetLib_.isArrayElementReadable((ptrValue), (index))) {
                        return ReadIntPointerNode.getFromNative(ptrValue, index, s3_.targetLib_);
                    }
                }
            }
            if ((state_0 & 0x8) != 0) /* is-active GetFromNative(Object, int, @CachedLibrary(...) InteropLibrary) */ {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary getFromNative1_targetLib__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    if (!getFromNative1_targetLib__.isArrayElementReadable((ptrValue), (index))) {
                        return getFromNative1Boundary(state_0, ptrValue, index);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // State is zero or no active strategy applied: drop compiled code and go to the slow path,
        // which may add a new strategy.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ptrValue, index);
    }

    /**
     * Keeps the any-receiver library lookup and read out of compiled code; it reuses the
     * conversion node stored when bit 0x2 was set.
     */
    @TruffleBoundary
    private int getFromArray1Boundary(int state_0, Object ptrValue, int index) {
        InteropLibrary getFromArray1_targetLib__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return ReadIntPointerNode.getFromArray(ptrValue, index, getFromArray1_asIntNode_, getFromArray1_targetLib__);
    }

    /**
     * Native counterpart of getFromArray1Boundary; it needs no conversion node.
     */
    @TruffleBoundary
    private int getFromNative1Boundary(int state_0, Object ptrValue, int index) {
        InteropLibrary getFromNative1_targetLib__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return ReadIntPointerNode.getFromNative(ptrValue, index, getFromNative1_targetLib__);
    }

    /**
     * Under the node lock, tries the cached array, any-receiver array, cached native and
     * any-receiver native strategies in that order. The first one that applies records its state
     * and returns. The lock is released before the read, and hasLock stops the finally block from
     * unlocking a second time.
     */
    private int executeAndSpecialize(Object ptrValue, int index) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            int exclude = exclude_;
            if ((exclude & 0x1) == 0 /* is-not-exclude GetFromArray(Object, int, AsIntNode, InteropLibrary) */) {
                // Counts the entries passed over, so the chain length can be checked against the
                // cache limit.
                int count1_ = 0;
                GetFromArray0Data s1_ = getFromArray0_cache;
                if ((state_0 & 0x1) != 0 /* is-active GetFromArray(Object, int, AsIntNode, InteropLibrary) */) {
                    // The chain is searched again because an entry added by a call that held the
                    // lock earlier may already match.
                    while (s1_ != null) {
                        if (s1_.targetLib_.accepts(ptrValue) && s1_.targetLib_.isArrayElementReadable((ptrValue), (index))) {
                            break;
                        }
                        s1_ = s1_.next_;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    {
                        InteropLibrary targetLib__ = (super.insert((INTEROP_LIBRARY_).create((ptrValue))));
                        // A new entry is added only if the element is readable and the chain is
                        // below DSLConfig.getInteropLibraryCacheSize(). For example, with a limit
                        // of 3 and three entries that do not accept the value, count1_ is 3 and
                        // control moves on to the any-receiver variant.
                        if (targetLib__.isArrayElementReadable((ptrValue), (index)) && count1_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            // The new entry links to the old head, so it becomes the first entry
                            // the fast path checks.
                            s1_ = super.insert(new GetFromArray0Data(getFromArray0_cache));
                            s1_.asIntNode_ = (s1_.insertAccessor((AsIntNodeGen.create())));
                            s1_.targetLib_ = (s1_.insertAccessor(targetLib__));
                            getFromArray0_cache = s1_;
                            // The state is published only after the entry's fields are filled in,
                            // so a fast-path reader that sees bit 0x1 finds a complete entry.
                            state_0 = state_0 | 0x1 /* add-active GetFromArray(Object, int, AsIntNode, InteropLibrary) */;
                            state_0_ = state_0;
                        }
                    }
                }
                // s1_ is non-null for an existing match or a newly added entry; in both cases the
                // read runs without the lock.
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return ReadIntPointerNode.getFromArray(ptrValue, index, s1_.asIntNode_, s1_.targetLib_);
                }
            }
            {
                InteropLibrary getFromArray1_targetLib__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    getFromArray1_targetLib__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    // Reached when the array cache is excluded or full, or when no entry applies;
                    // the element still has to be readable for this branch.
                    if (getFromArray1_targetLib__.isArrayElementReadable((ptrValue), (index))) {
                        getFromArray1_asIntNode_ = (super.insert((AsIntNodeGen.create())));
                        // Excluding the cached array path and clearing its chain means the fast
                        // path uses only the any-receiver array read from now on, since bit 0x1 is
                        // replaced by 0x2.
                        exclude = exclude | 0x1 /* add-exclude GetFromArray(Object, int, AsIntNode, InteropLibrary) */;
                        exclude_ = exclude;
                        getFromArray0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active GetFromArray(Object, int, AsIntNode, InteropLibrary) */;
                        state_0 = state_0 | 0x2 /* add-active GetFromArray(Object, int, AsIntNode, InteropLibrary) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return ReadIntPointerNode.getFromArray(ptrValue, index, getFromArray1_asIntNode_, getFromArray1_targetLib__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Mirrors the array steps for the native path, with the readability test negated.
            if ((exclude & 0x2) == 0 /* is-not-exclude GetFromNative(Object, int, InteropLibrary) */) {
                int count3_ = 0;
                GetFromNative0Data s3_ = getFromNative0_cache;
                if ((state_0 & 0x4) != 0 /* is-active GetFromNative(Object, int, InteropLibrary) */) {
                    while (s3_ != null) {
                        if (s3_.targetLib_.accepts(ptrValue) && !s3_.targetLib_.isArrayElementReadable((ptrValue), (index))) {
                            break;
                        }
                        s3_ = s3_.next_;
                        count3_++;
                    }
                }
                if (s3_ == null) {
                    {
                        InteropLibrary targetLib__1 = (super.insert((INTEROP_LIBRARY_).create((ptrValue))));
                        // A native entry is added only when the element is not readable as an
                        // array element and the chain is below the same cache limit.
                        if (!targetLib__1.isArrayElementReadable((ptrValue), (index)) && count3_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            s3_ = super.insert(new GetFromNative0Data(getFromNative0_cache));
                            s3_.targetLib_ = (s3_.insertAccessor(targetLib__1));
                            getFromNative0_cache = s3_;
                            state_0 = state_0 | 0x4 /* add-active GetFromNative(Object, int, InteropLibrary) */;
                            state_0_ = state_0;
                        }
                    }
                }
                if (s3_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return ReadIntPointerNode.getFromNative(ptrValue, index, s3_.targetLib_);
                }
            }
            {
                InteropLibrary getFromNative1_targetLib__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    getFromNative1_targetLib__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    if (!getFromNative1_targetLib__.isArrayElementReadable((ptrValue), (index))) {
                        // Switches the native path to the any-receiver library: bit 0x4 is cleared
                        // and its chain dropped, 0x8 is set, and exclude bit 0x2 blocks new native
                        // entries.
                        exclude = exclude | 0x2 /* add-exclude GetFromNative(Object, int, InteropLibrary) */;
                        exclude_ = exclude;
                        getFromNative0_cache = null;
                        state_0 = state_0 & 0xfffffffb /* remove-active GetFromNative(Object, int, InteropLibrary) */;
                        state_0 = state_0 | 0x8 /* add-active GetFromNative(Object, int, InteropLibrary) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return ReadIntPointerNode.getFromNative(ptrValue, index, getFromNative1_targetLib__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Thrown when no branch applied; the node array holds a null for each of the two
            // arguments.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, ptrValue, index);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED for zero state. MONOMORPHIC when exactly one bit is set and each chain has at
     * most one entry. POLYMORPHIC otherwise. For example, 0x4 & 0x3 is 0, so one bit is set, while
     * 0x5 & 0x4 is 0x4, so more than one is set.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                GetFromArray0Data s1_ = getFromArray0_cache;
                GetFromNative0Data s3_ = getFromNative0_cache;
                if (((s1_ == null || s1_.next_ == null)) && ((s3_ == null || s3_.next_ == null))) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Each call returns a fresh node with state zero, so it specializes independently of other
     * nodes.
     */
    public static ReadIntPointerNode create() {
        return new ReadIntPointerNodeGen();
    }

    /**
     * Shared node for callers outside a node tree; it never caches.
     */
    public static ReadIntPointerNode getUncached() {
        return UNCACHED;
    }

    /** Cache data class. Used for: GetFromArray(Object, int, AsIntNode, InteropLibrary). */
    @GeneratedBy(ReadIntPointerNode.class)
    private static final class GetFromArray0Data extends Node {

        /**
         * Child link to the older entry, so the whole chain is adopted into the tree.
         */
        @Child GetFromArray0Data next_;
        @Child ReadIntPointerNode.AsIntNode asIntNode_;
        @Child InteropLibrary targetLib_;

        GetFromArray0Data(GetFromArray0Data next_) {
            this.next_ = next_;
        }

        /**
         * NONE keeps cache holders from affecting the cost reported for the tree.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /** Insert accessor helper. Used for: GetFromArray(Object, int, AsIntNode, InteropLibrary). */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T other) {
            // Lets the outer node adopt a child under this entry, since insert is protected.
            return (T) super.insert(other);
        }

    }

    /** Cache data class. Used for: GetFromNative(Object, int, InteropLibrary). */
    @GeneratedBy(ReadIntPointerNode.class)
    private static final class GetFromNative0Data extends Node {

        @Child GetFromNative0Data next_;
        /**
         * Library created for the receiver that first needed this entry; accepts decides later
         * matches.
         */
        @Child InteropLibrary targetLib_;

        GetFromNative0Data(GetFromNative0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /** Insert accessor helper. Used for: GetFromNative(Object, int, InteropLibrary). */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T other) {
            return (T) super.insert(other);
        }

    }

    /**
     * Stateless form used through getUncached; it looks up the library from the pointer value on
     * each call.
     */
    @GeneratedBy(ReadIntPointerNode.class)
    private static final class Uncached extends ReadIntPointerNode {

        @Override
        @TruffleBoundary
        public int execute(Object ptrValue, int index) {
            // Looks up the library for ptrValue again in each branch; a readable element goes to
            // the array read with the shared conversion node, otherwise the native read is used.
            if ((INTEROP_LIBRARY_.getUncached(ptrValue)).isArrayElementReadable((ptrValue), (index))) {
                return ReadIntPointerNode.getFromArray(ptrValue, index, AsIntNodeGen.getUncached(), (INTEROP_LIBRARY_.getUncached(ptrValue)));
            } else if (!(INTEROP_LIBRARY_.getUncached(ptrValue)).isArrayElementReadable((ptrValue), (index))) {
                return ReadIntPointerNode.getFromNative(ptrValue, index, (INTEROP_LIBRARY_.getUncached(ptrValue)));
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, ptrValue, index);
            }
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * The shared instance cannot be adopted into a tree, so one instance can serve every
         * caller.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

    /**
     * Converts a read element to int: Integer values are unboxed by doInt, and any other value
     * goes through doOthers with an InteropLibrary, which is cached per receiver until the limit
     * is reached.
     */
    @GeneratedBy(AsIntNode.class)
    public static final class AsIntNodeGen extends AsIntNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 marks doInt, 0b10 the cached library chain and 0b100 the any-receiver library.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0b1 blocks doInt and bit 0b10 blocks new cache entries; each is set once its
         * strategy is dropped.
         */
        @CompilationFinal private volatile int exclude_;
        @Child private Others0Data others0_cache;

        private AsIntNodeGen() {
        }

        @Override
        @ExplodeLoop
        public int execute(Object x) {
            int state_0 = state_0_;
            // The Integer path needs no library; once doInt is excluded, Integers go through
            // doOthers.
            if ((state_0 & 0b1) != 0 /* is-active doInt(int) */ && x instanceof Integer) {
                int x_ = (int) x;
                return AsIntNode.doInt(x_);
            }
            // One combined test skips both library branches when neither bit is set.
            if ((state_0 & 0b110) != 0) /* is-active doOthers(Object, InteropLibrary) || doOthers(Object, InteropLibrary) */ {
                if ((state_0 & 0b10) != 0) /* is-active doOthers(Object, InteropLibrary) */ {
                    for (Others0Data s2_ = others0_cache; s2_ != null; s2_ = s2_.next_) {
                        if (s2_.lib_.accepts(x)) {
                            return AsIntNode.doOthers(x, s2_.lib_);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0) /* is-active doOthers(Object, InteropLibrary) */ {
                    // The any-receiver branch has no guard, so once bit 0b100 is set every value
                    // other than an Integer handled above ends here.
                    return others1Boundary(state_0, x);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x);
        }

        @TruffleBoundary
        private int others1Boundary(int state_0, Object x) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary others1_lib__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached((x));
                    return AsIntNode.doOthers(x, others1_lib__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        private int executeAndSpecialize(Object x) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int exclude = exclude_;
                // doInt is chosen for an Integer only while it is not excluded.
                if ((exclude & 0b1) == 0 /* is-not-exclude doInt(int) */ && x instanceof Integer) {
                    int x_ = (int) x;
                    state_0 = state_0 | 0b1 /* add-active doInt(int) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return AsIntNode.doInt(x_);
                }
                if ((exclude & 0b10) == 0 /* is-not-exclude doOthers(Object, InteropLibrary) */) {
                    int count2_ = 0;
                    Others0Data s2_ = others0_cache;
                    if ((state_0 & 0b10) != 0 /* is-active doOthers(Object, InteropLibrary) */) {
                        while (s2_ != null) {
                            if (s2_.lib_.accepts(x)) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    // Unlike the outer node, entries need no guard beyond the cache size. For
                    // example, after an Integer sets 0b1, a Double adds an entry; state becomes
                    // 0b10 and exclude 0b1, so later Integers use the library too.
                    if (s2_ == null && count2_ < (DSLConfig.getInteropLibraryCacheSize())) {
                        s2_ = super.insert(new Others0Data(others0_cache));
                        s2_.lib_ = (s2_.insertAccessor((INTEROP_LIBRARY_.create((x)))));
                        others0_cache = s2_;
                        exclude = exclude | 0b1 /* add-exclude doInt(int) */;
                        exclude_ = exclude;
                        state_0 = state_0 & 0xfffffffe /* remove-active doInt(int) */;
                        state_0 = state_0 | 0b10 /* add-active doOthers(Object, InteropLibrary) */;
                        state_0_ = state_0;
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return AsIntNode.doOthers(x, s2_.lib_);
                    }
                }
                {
                    InteropLibrary others1_lib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        others1_lib__ = (INTEROP_LIBRARY_.getUncached((x)));
                        // Reached when the chain is full and no entry accepts x. Mask 0xfffffffc
                        // clears bits 0b1 and 0b10, so the state becomes 0b100, and exclude 0b11
                        // keeps both earlier strategies off.
                        exclude = exclude | 0b11 /* add-exclude doInt(int) doOthers(Object, InteropLibrary) */;
                        exclude_ = exclude;
                        others0_cache = null;
                        state_0 = state_0 & 0xfffffffc /* remove-active doInt(int) doOthers(Object, InteropLibrary) */;
                        state_0 = state_0 | 0b100 /* add-active doOthers(Object, InteropLibrary) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return AsIntNode.doOthers(x, others1_lib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same rule as the outer node's cost, with a single chain to check.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                    Others0Data s2_ = others0_cache;
                    if ((s2_ == null || s2_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static AsIntNode create() {
            return new AsIntNodeGen();
        }

        public static AsIntNode getUncached() {
            return UNCACHED;
        }

        /** Cache data class. Used for: doOthers(Object, InteropLibrary). */
        @GeneratedBy(AsIntNode.class)
        private static final class Others0Data extends Node {

            /**
             * Child link to the older entry, keeping the chain adopted in the tree.
             */
            @Child Others0Data next_;
            /**
             * Library created for the first value this entry served; it matches later values only
             * through accepts.
             */
            @Child InteropLibrary lib_;

            Others0Data(Others0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /** Insert accessor helper. Used for: doOthers(Object, InteropLibrary). */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T other) {
                return (T) super.insert(other);
            }

        }

        @GeneratedBy(AsIntNode.class)
        private static final class Uncached extends AsIntNode {

            @Override
            @TruffleBoundary
            public int execute(Object x) {
                // Always goes through doOthers with a library looked up for x, even for Integer
                // values.
                return AsIntNode.doOthers(x, (INTEROP_LIBRARY_.getUncached(x)));
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so the single shared instance is never placed under a parent node.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }

    }

}
