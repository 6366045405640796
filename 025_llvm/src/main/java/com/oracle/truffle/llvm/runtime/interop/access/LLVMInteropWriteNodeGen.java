/*
 * Writes a value at a byte offset into a foreign object, choosing at run time among three paths
 * tracked as bits in stateBits, in the same way as the read node. A non-null structured type goes
 * to doKnownType with an access node and a dispatched library. A null type uses a chain of up to
 * three receiver-specific libraries, each with its own size node, until the chain is full; it then
 * moves for good to an uncached library with one shared size node, called behind a boundary. The
 * nested size node caches, for up to three value classes, the size computed once by doGeneric, and
 * falls back to computing it on every call after that. In both nodes, execute only runs enabled
 * paths and leaves every change of state to a locked executeAndSpecialize.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMInteropWriteNode.class)
public final class LLVMInteropWriteNodeGen extends LLVMInteropWriteNode {

    /**
     * Factory for the dispatched, receiver-specific and uncached interop libraries used by the
     * three write paths.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Enabled paths: 0b1 known type, 0b10 per-receiver chain, 0b100 uncached unknown type. Zero
     * means the node has not run yet.
     */
    @CompilationFinal private int stateBits;
    /**
     * Bit 0b1 marks the chain as given up; once set, null-type writes never build chain entries
     * again.
     */
    @CompilationFinal private int excludeBits;

    @Child private KnownTypeData knownTypeCache;
    /**
     * Newest-first chain of at most three entries, each holding its own size node and a library
     * bound to receivers it accepts.
     */
    @Child private UnknownTypeData unknownTypeCache;
    /**
     * Size node for the uncached path only, created once when that path is enabled and reused by
     * every later uncached write.
     */
    @Child private GetValueSizeNode unknownType1GetSize;
    @CompilationFinal private BranchProfile unknownType1Exception;

    private LLVMInteropWriteNodeGen() {
    }

    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public void execute(LLVMInteropType.Structured structuredType, Object receiver, long offset, Object value) {
        // Read once, so the checks below act on one snapshot of the bits.
        int state = stateBits;
        if (state != 0) {
            if ((state & 0b1) != 0 /* is-active knownType(LLVMInteropType$Structured, Object, long, Object, LLVMInteropAccessNode, InteropLibrary, BranchProfile) */) {
                KnownTypeData s = knownTypeCache;
                // Only a non-null structured type can take the known-type path; a null type goes
                // on to the unknown-type checks.
                if (s != null && (structuredType != null)) {
                    doKnownType(structuredType, receiver, offset, value, s.access, s.interop, s.exception);
                    return;
                }
            }
            if ((state & 0b10) != 0 /* is-active unknownType(LLVMInteropType$Structured, Object, long, Object, GetValueSizeNode, InteropLibrary, BranchProfile) */) {
                UnknownTypeData s1 = unknownTypeCache;
                while (s1 != null) {
                    // The first entry whose library accepts the receiver handles the write, using
                    // that entry's own size node and profile.
                    if ((s1.interop.accepts(receiver)) && (structuredType == null)) {
                        doUnknownType(structuredType, receiver, offset, value, s1.getSize, s1.interop, s1.exception);
                        return;
                    }
                    s1 = s1.next_;
                }
            }
            if ((state & 0b100) != 0 /* is-active unknownType1(LLVMInteropType$Structured, Object, long, Object, GetValueSizeNode, BranchProfile) */) {
                if ((structuredType == null)) {
                    // The uncached write runs through a boundary method, keeping the uncached
                    // library lookup out of compiled code.
                    unknownType1Boundary(state, structuredType, receiver, offset, value);
                    return;
                }
            }
        }
        // Reaching here means no enabled path fit, so compiled code is invalidated before state is
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(structuredType, receiver, offset, value);
    }

    @TruffleBoundary
    private void unknownType1Boundary(int state, LLVMInteropType.Structured structuredType, Object receiver, long offset, Object value) {
        // Makes this node the encapsulating node for the uncached library call; finally restores
        // the previous node even when the write throws.
        com.oracle.truffle.api.nodes.Node prev = com.oracle.truffle.api.nodes.NodeUtil.pushEncapsulatingNode(this);
        try {
            doUnknownType(structuredType, receiver, offset, value, unknownType1GetSize, INTEROP_LIBRARY_.getUncached(receiver), unknownType1Exception);
        } finally {
            com.oracle.truffle.api.nodes.NodeUtil.popEncapsulatingNode(prev);
        }
    }

    private void executeAndSpecialize(LLVMInteropType.Structured structuredType, Object receiver, long offset, Object value) {
        // The lock guards all changes to bits and caches. Each path unlocks before doing the
        // write, and hasLock lets the outer finally unlock only if that has not yet happened.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (structuredType != null) {
                KnownTypeData s0_;
                {
                    KnownTypeData this_knownTypeCache__ = (super.insert((new KnownTypeData())));
                    this_knownTypeCache__.access = this_knownTypeCache__.insertAccessor((LLVMInteropAccessNode.create()));
                    // The dispatched library, limit 3, is not bound to one receiver, so a single
                    // known-type entry serves varying receivers.
                    this_knownTypeCache__.interop = this_knownTypeCache__.insertAccessor((INTEROP_LIBRARY_.createDispatched(3)));
                    this_knownTypeCache__.exception = BranchProfile.create();
                    this.knownTypeCache = this_knownTypeCache__;
                    this.stateBits = state = state | 0b1 /* add-active knownType(LLVMInteropType$Structured, Object, long, Object, LLVMInteropAccessNode, InteropLibrary, BranchProfile) */;
                    s0_ = this_knownTypeCache__;
                }
                // Released before the write, so foreign code run by the write does not execute
                // under the lock.
                lock.unlock();
                hasLock = false;
                doKnownType(structuredType, receiver, offset, value, s0_.access, s0_.interop, s0_.exception);
                return;
            } else {
                // Once the chain is excluded, this whole block is skipped and the uncached path
                // below is taken.
                if (exclude == 0 /* is-not-excluded unknownType(LLVMInteropType$Structured, Object, long, Object, GetValueSizeNode, InteropLibrary, BranchProfile) */) {
                    int count1_1 = 0;
                    UnknownTypeData s2_ = unknownTypeCache;
                    if ((state & 0b10) != 0 /* is-active unknownType(LLVMInteropType$Structured, Object, long, Object, GetValueSizeNode, InteropLibrary, BranchProfile) */) {
                        // Steps past entries that reject the receiver, counting them. Example:
                        // chain of three, none accepting, ends with count1_1 at 3 and s2_ null.
                        while (s2_ != null) {
                            if ((!s2_.interop.accepts(receiver)) || (structuredType != null)) {
                                s2_ = s2_.next_;
                                count1_1++;
                            } else {
                                break;
                            }
                        }
                    }
                    if (s2_ == null) {
                        if (structuredType == null) {
                            // A new entry is added only while fewer than three exist; at 3 the
                            // code falls through and switches to the uncached path.
                            if (count1_1 < (3)) {
                                {
                                    // The new entry points to the old head and becomes the head,
                                    // which keeps the chain newest-first.
                                    UnknownTypeData this_unknownTypeCache__ = (super.insert((new UnknownTypeData(unknownTypeCache))));
                                    // Each chain entry gets its own size node, so the classes seen
                                    // for one receiver kind are cached apart from the others.
                                    this_unknownTypeCache__.getSize = this_unknownTypeCache__.insertAccessor((GetValueSizeNodeGen.create()));
                                    this_unknownTypeCache__.interop = this_unknownTypeCache__.insertAccessor((INTEROP_LIBRARY_.create(receiver)));
                                    this_unknownTypeCache__.exception = BranchProfile.create();
                                    this.unknownTypeCache = this_unknownTypeCache__;
                                    this.stateBits = state = state | 0b10 /* add-active unknownType(LLVMInteropType$Structured, Object, long, Object, GetValueSizeNode, InteropLibrary, BranchProfile) */;
                                    s2_ = this_unknownTypeCache__;
                                }
                            }
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        doUnknownType(structuredType, receiver, offset, value, s2_.getSize, s2_.interop, s2_.exception);
                        return;
                    }
                }
                {
                    com.oracle.truffle.api.nodes.Node prev = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        // Moves to the uncached path for good: size node and profile are created,
                        // the chain is excluded and dropped, and the state bits are swapped before
                        // unlocking.
                        if (structuredType == null) {
                            this.unknownType1GetSize = this.insert((GetValueSizeNodeGen.create()));
                            this.unknownType1Exception = BranchProfile.create();
                            this.excludeBits = exclude = exclude | 0b1 /* exclude unknownType(LLVMInteropType$Structured, Object, long, Object, GetValueSizeNode, InteropLibrary, BranchProfile) */;
                            this.unknownTypeCache = null;
                            // Masking with 0xfffffffd clears just the chain bit, and 0b100 enables
                            // the uncached path; for example, 0b011 becomes 0b101.
                            this.stateBits = (state  & 0xfffffffd /* remove-active unknownType(LLVMInteropType$Structured, Object, long, Object, GetValueSizeNode, InteropLibrary, BranchProfile) */) | 0b100 /* add-active unknownType1(LLVMInteropType$Structured, Object, long, Object, GetValueSizeNode, BranchProfile) */;
                            lock.unlock();
                            hasLock = false;
                            doUnknownType(structuredType, receiver, offset, value, unknownType1GetSize, INTEROP_LIBRARY_.getUncached(receiver), unknownType1Exception);
                            return;
                        } else {
                            throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {null, null, null, null}, structuredType, receiver, offset, value);
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev);
                    }
                }
            }
        } finally {
            // Unlocks only when no path has done so already, for example when building a cache
            // entry throws.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // True when at most one bit is set: 0b10 & 0b01 is 0, while 0b11 & 0b10 is 0b10.
        if ((state & (state - 1)) == 0 /* is-single-active  */) {
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                UnknownTypeData s2_ = unknownTypeCache;
                // With a single path active, a chain of two or more entries is still reported as
                // polymorphic.
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @GeneratedBy(LLVMInteropWriteNode.class)
    private static final class KnownTypeData extends Node {

        @Child LLVMInteropAccessNode access;
        @Child InteropLibrary interop;
        @CompilationFinal BranchProfile exception;

        KnownTypeData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            return super.insert(n);
        }

    }
    @GeneratedBy(LLVMInteropWriteNode.class)
    private static final class UnknownTypeData extends Node {

        @Child GetValueSizeNode getSize;
        @Child InteropLibrary interop;
        @CompilationFinal BranchProfile exception;

        @Child UnknownTypeData next_;

        UnknownTypeData(UnknownTypeData next_0) {
            this.next_ = next_0;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            return super.insert(n);
        }

    }

    @GeneratedBy(LLVMInteropWriteNode.GetValueSizeNode.class)
    static final class GetValueSizeNodeGen extends GetValueSizeNode {

        /**
         * 0b1 means class entries are in use; 0b10 means the generic path is in use.
         */
        @CompilationFinal private int stateBits;
        @CompilationFinal private int excludeBits;

        /**
         * Plain list, not a node chain, newest first and at most three entries long.
         */
        @CompilationFinal private CachedData cachedCache;

        private GetValueSizeNodeGen() {
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        protected int execute(Object value) {
            int state = stateBits;
            if (state != 0) {
                if ((state & 0b1) != 0 /* is-active cached(Object, Class<?>, int) */) {
                    CachedData s = cachedCache;
                    while (s != null) {
                        // The match uses isInstance, so a subclass of a cached class also gets
                        // that class's stored size.
                        if ((s.valueClass.isInstance(value))) {
                            return doCached(value, s.valueClass, s.cachedSize);
                        }
                        s = s.next_;
                    }
                }
                if ((state & 0b10) != 0 /* is-active generic(Object) */) {
                    return doGeneric(value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private int executeAndSpecialize(Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                // Skipped once class caching is excluded, leaving only the generic path below.
                if ((exclude & 0b1) == 0 /* is-not-excluded cached */) {
                    int count1_ = 0;
                    CachedData s0_ = cachedCache;
                    if ((state & 0b1) != 0 /* is-active cached(Object, Class<?>, int) */) {
                        while (s0_ != null) {
                            // Stops at a matching entry or after three steps; with three
                            // non-matching entries s0_ ends null and count1_ at 3.
                            if (!s0_.valueClass.isInstance(value) && count1_ < (3)) {
                                s0_ = s0_.next_;
                                count1_++;
                            } else {
                                break;
                            }
                        }
                    }
                    if (s0_ == null) {
                        {
                            // The class is taken from the value itself, so the check on the next
                            // line holds for this value and the entry matches it.
                            Class<?> valueClass = (value.getClass());
                            if (valueClass.isInstance(value) && count1_ < (3)) {
                                s0_ = new CachedData(cachedCache);
                                s0_.valueClass = (valueClass);
                                // Size computed once here by doGeneric; later values of this class
                                // reuse it without calling doGeneric again.
                                s0_.cachedSize = doGeneric(value);
                                this.cachedCache = s0_;
                                this.stateBits = state = state | 0b1 /* add-active cached(Object, Class<?>, int) */;
                            }
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        // The lock is released before returning the size from the matched or new
                        // entry.
                        return doCached(value, s0_.valueClass, s0_.cachedSize);
                    }
                }
                // Reached when three classes are already cached and none matches: the list is
                // dropped, class caching is excluded for good, and 0xfffffffe clears the cached
                // bit while 0b10 enables generic.
                this.excludeBits = exclude = exclude | 0b1 /* exclude cached */;
                this.cachedCache = null;
                this.stateBits = (state  & 0xfffffffe /* remove-active cached(Object, Class<?>, int) */) | 0b10 /* add-active generic(Object) */;
                lock.unlock();
                hasLock = false;
                return doGeneric(value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // At most one bit set means a single path; the generic bit alone, 0b10, counts as
            // monomorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    CachedData s0_ = cachedCache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @GeneratedBy(LLVMInteropWriteNode.GetValueSizeNode.class)
        private static final class CachedData {

            @CompilationFinal Class<?> valueClass;
            @CompilationFinal int cachedSize;

            @CompilationFinal CachedData next_;

            CachedData(CachedData next_0) {
                this.next_ = next_0;
            }

        }


        /**
         * Only way to get an instance; the constructor is private.
         */
        public static GetValueSizeNode create() {
            return new GetValueSizeNodeGen();
        }

    }
    /**
     * Sole factory for the write node, since its constructor is private.
     */
    public static LLVMInteropWriteNode create() {
        return new LLVMInteropWriteNodeGen();
    }

}
