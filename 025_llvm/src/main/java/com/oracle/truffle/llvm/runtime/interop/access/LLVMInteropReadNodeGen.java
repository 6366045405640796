/*
 * Reads a value at a byte offset from a foreign object, choosing at run time among three paths
 * whose enabled set is kept as bits in stateBits. With a non-null structured type, the read goes
 * to doKnownType with an access node and a dispatched interop library held in knownTypeCache. With
 * a null type, it walks a short newest-first chain of receiver-specific libraries; once that chain
 * is full, the chain is dropped and an uncached library is used behind a boundary instead. execute
 * only tries paths already enabled, and any miss falls to executeAndSpecialize, which installs the
 * needed path under the node lock and then performs the read.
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
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMInteropReadNode.class)
public final class LLVMInteropReadNodeGen extends LLVMInteropReadNode {

    /**
     * Shared factory from which the dispatched, receiver-specific and uncached interop libraries
     * below are all obtained.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Enabled paths: 0b1 known type, 0b10 per-receiver chain, 0b100 uncached unknown type; zero
     * means no read has run yet. Written only under the lock in executeAndSpecialize.
     */
    @CompilationFinal private int stateBits;
    /**
     * Bit 0b1 is set once the per-receiver chain is full; the chain path is then never enabled
     * again, so every later null-type read takes the uncached path.
     */
    @CompilationFinal private int excludeBits;

    @Child private KnownTypeData knownTypeCache;
    /**
     * Head of a chain of at most three entries, newest first, each matching only receivers its own
     * library accepts.
     */
    @Child private UnknownTypeData unknownTypeCache;
    /**
     * Profile handed to doUnknownType on the uncached path; assigned when that path is enabled.
     */
    @CompilationFinal private BranchProfile unknownType1Exception;

    private LLVMInteropReadNodeGen() {
    }

    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public Object execute(LLVMInteropType.Structured structuredType, Object receiver, long offset, ForeignToLLVM.ForeignToLLVMType foreignType) {
        // Read once, so all checks below test one consistent set of bits.
        int state = stateBits;
        if (state != 0) {
            if ((state & 0b1) != 0 /* is-active knownType(LLVMInteropType$Structured, Object, long, ForeignToLLVMType, LLVMInteropAccessNode, InteropLibrary, BranchProfile) */) {
                KnownTypeData s = knownTypeCache;
                // The known-type path applies only to a non-null structured type; a null type
                // moves on to the unknown-type checks.
                if (s != null && (structuredType != null)) {
                    return doKnownType(structuredType, receiver, offset, foreignType, s.access, s.interop, s.exception);
                }
            }
            if ((state & 0b10) != 0 /* is-active unknownType(LLVMInteropType$Structured, Object, long, ForeignToLLVMType, InteropLibrary, BranchProfile) */) {
                UnknownTypeData s1 = unknownTypeCache;
                while (s1 != null) {
                    // The first entry whose library accepts this receiver wins; entries that
                    // reject it are skipped.
                    if ((s1.interop.accepts(receiver)) && (structuredType == null)) {
                        return doUnknownType(structuredType, receiver, offset, foreignType, s1.interop, s1.exception);
                    }
                    s1 = s1.next_;
                }
            }
            if ((state & 0b100) != 0 /* is-active unknownType1(LLVMInteropType$Structured, Object, long, ForeignToLLVMType, BranchProfile) */) {
                if ((structuredType == null)) {
                    // The uncached path is called through a boundary method, so the uncached
                    // library lookup stays out of compiled code.
                    return unknownType1Boundary(state, structuredType, receiver, offset, foreignType);
                }
            }
        }
        // No enabled path fit these arguments, so compiled code is invalidated before the node's
        // state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(structuredType, receiver, offset, foreignType);
    }

    @TruffleBoundary
    private Object unknownType1Boundary(int state, LLVMInteropType.Structured structuredType, Object receiver, long offset, ForeignToLLVM.ForeignToLLVMType foreignType) {
        // Sets this node as the encapsulating node while the uncached library runs; the finally
        // block restores the previous node even if the read throws.
        com.oracle.truffle.api.nodes.Node prev = com.oracle.truffle.api.nodes.NodeUtil.pushEncapsulatingNode(this);
        try {
            return doUnknownType(structuredType, receiver, offset, foreignType, INTEROP_LIBRARY_.getUncached(receiver), unknownType1Exception);
        } finally {
            com.oracle.truffle.api.nodes.NodeUtil.popEncapsulatingNode(prev);
        }
    }

    private Object executeAndSpecialize(LLVMInteropType.Structured structuredType, Object receiver, long offset, ForeignToLLVM.ForeignToLLVMType foreignType) {
        // The lock serializes changes to state bits and caches. Every return path unlocks before
        // doing the read, and hasLock tells the outer finally whether it still has to unlock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (structuredType != null) {
                KnownTypeData s0_;
                {
                    // Inserted as a child, so the access node and library set into it become part
                    // of this node's tree.
                    KnownTypeData this_knownTypeCache__ = (super.insert((new KnownTypeData())));
                    this_knownTypeCache__.access = this_knownTypeCache__.insertAccessor((LLVMInteropAccessNode.create()));
                    // A dispatched library with limit 3 serves varying receivers rather than being
                    // bound to one.
                    this_knownTypeCache__.interop = this_knownTypeCache__.insertAccessor((INTEROP_LIBRARY_.createDispatched(3)));
                    this_knownTypeCache__.exception = BranchProfile.create();
                    this.knownTypeCache = this_knownTypeCache__;
                    this.stateBits = state = state | 0b1 /* add-active knownType(LLVMInteropType$Structured, Object, long, ForeignToLLVMType, LLVMInteropAccessNode, InteropLibrary, BranchProfile) */;
                    s0_ = this_knownTypeCache__;
                }
                // Unlocked before the read, so a slow or failing foreign access does not hold the
                // lock.
                lock.unlock();
                hasLock = false;
                return doKnownType(structuredType, receiver, offset, foreignType, s0_.access, s0_.interop, s0_.exception);
            } else {
                // Skipped once the chain is excluded; control then falls through to the uncached
                // path.
                if (exclude == 0 /* is-not-excluded unknownType(LLVMInteropType$Structured, Object, long, ForeignToLLVMType, InteropLibrary, BranchProfile) */) {
                    int count1_1 = 0;
                    UnknownTypeData s2_ = unknownTypeCache;
                    if ((state & 0b10) != 0 /* is-active unknownType(LLVMInteropType$Structured, Object, long, ForeignToLLVMType, InteropLibrary, BranchProfile) */) {
                        // Counts entries that reject the receiver and stops at the first that
                        // accepts it. Example: two entries, neither accepting, leaves count1_1 at
                        // 2 and s2_ null.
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
                            // With count 2, a third entry is added; with count 3, none is added,
                            // s2_ stays null and the uncached path below is taken.
                            if (count1_1 < (3)) {
                                {
                                    // The new entry links to the old head, which keeps the chain
                                    // newest-first.
                                    UnknownTypeData this_unknownTypeCache__ = (super.insert((new UnknownTypeData(unknownTypeCache))));
                                    this_unknownTypeCache__.interop = this_unknownTypeCache__.insertAccessor((INTEROP_LIBRARY_.create(receiver)));
                                    this_unknownTypeCache__.exception = BranchProfile.create();
                                    this.unknownTypeCache = this_unknownTypeCache__;
                                    this.stateBits = state = state | 0b10 /* add-active unknownType(LLVMInteropType$Structured, Object, long, ForeignToLLVMType, InteropLibrary, BranchProfile) */;
                                    s2_ = this_unknownTypeCache__;
                                }
                            }
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doUnknownType(structuredType, receiver, offset, foreignType, s2_.interop, s2_.exception);
                    }
                }
                {
                    com.oracle.truffle.api.nodes.Node prev = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        // Switches for good to the uncached path: profile created, chain excluded
                        // and cleared, and state bits changed, all before the lock is released.
                        if (structuredType == null) {
                            this.unknownType1Exception = BranchProfile.create();
                            this.excludeBits = exclude = exclude | 0b1 /* exclude unknownType(LLVMInteropType$Structured, Object, long, ForeignToLLVMType, InteropLibrary, BranchProfile) */;
                            this.unknownTypeCache = null;
                            // 0xfffffffd clears only bit 0b10, and 0b100 enables the uncached
                            // path; for example, state 0b011 becomes 0b101.
                            this.stateBits = (state  & 0xfffffffd /* remove-active unknownType(LLVMInteropType$Structured, Object, long, ForeignToLLVMType, InteropLibrary, BranchProfile) */) | 0b100 /* add-active unknownType1(LLVMInteropType$Structured, Object, long, ForeignToLLVMType, BranchProfile) */;
                            lock.unlock();
                            hasLock = false;
                            return doUnknownType(structuredType, receiver, offset, foreignType, INTEROP_LIBRARY_.getUncached(receiver), unknownType1Exception);
                        } else {
                            throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {null, null, null, null}, structuredType, receiver, offset, foreignType);
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev);
                    }
                }
            }
        } finally {
            // Unlocks only if no return path already did, such as when node creation throws first.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // state & (state - 1) is zero when at most one bit is set: 0b100 & 0b011 is 0, but 0b101 &
        // 0b100 is 0b100.
        if ((state & (state - 1)) == 0 /* is-single-active  */) {
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                UnknownTypeData s2_ = unknownTypeCache;
                // With only one path active, a chain of two or more entries still counts as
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

    @GeneratedBy(LLVMInteropReadNode.class)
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
    @GeneratedBy(LLVMInteropReadNode.class)
    private static final class UnknownTypeData extends Node {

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


    /**
     * Sole way to get an instance, since the constructor is private.
     */
    public static LLVMInteropReadNode create() {
        return new LLVMInteropReadNodeGen();
    }

}
