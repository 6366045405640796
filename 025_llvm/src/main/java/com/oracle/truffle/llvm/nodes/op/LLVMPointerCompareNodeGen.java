/*
 * Implements pointer comparison and its helpers as self-specializing Truffle nodes. Each node
 * keeps a bit set of active cases (state_) and of ruled-out cases (exclude_), and tries its active
 * cases in a fixed order on every call. On a miss it drops into a locked executeAndSpecialize,
 * which picks, records and runs the first case whose guard holds. The outer node evaluates its two
 * operands and routes on whether LLVMNativeLibrary calls both of them pointers: pointer pairs go
 * to doPointerPointer, or to doPointerPointerException once doPointerPointer has failed, and other
 * pairs go to doOther. The last two hand their work to an LLVMManagedCompareNode, which relies on
 * LLVMPointToSameObjectNode, which in turn uses LLVMObjectEqualsNode for managed pointers. Cached
 * variants keep at most three entries in linked lists of holder objects.
 */
package com.oracle.truffle.llvm.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject;
import com.oracle.truffle.llvm.runtime.library.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;

/**
 * Pointer comparison node. op is handed to the superclass, and the two operands come either from
 * the children or, through executeWithTarget, from the caller. Every entry point shares one
 * dispatch over six cases: a cached and an uncached variant each of doPointerPointer,
 * doPointerPointerException and doOther. Cached variants are keyed by LLVMNativeLibrary.accepts on
 * stored libraries, while uncached variants fetch the library's shared uncached instance on every
 * call.
 */
@GeneratedBy(LLVMPointerCompareNode.class)
public final class LLVMPointerCompareNodeGen extends LLVMPointerCompareNode {

    /**
     * Resolved once per class. create(value) yields a library node specialized for the kind of
     * value it was made with, which the cached cases store in entries. getUncached(value) yields a
     * shared instance that works for any value, which the uncached cases fetch on each call.
     */
    private static final LibraryFactory<LLVMNativeLibrary> NATIVE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMNativeLibrary.class);
    /**
     * Evaluated before dispatch, left before right, in every entry point except executeWithTarget.
     * It is also reported in the UnsupportedSpecializationException when no case applies.
     */
    @Child private LLVMExpressionNode leftChild_;
    /**
     * Right operand expression, always evaluated after leftChild_ and before any case is tried.
     */
    @Child private LLVMExpressionNode rightChild_;
    /**
     * Active-case bits: 0b1 cached and 0b10 uncached doPointerPointer, 0b100 cached and 0b1000
     * uncached doPointerPointerException, 0b10000 cached and 0b100000 uncached doOther. Zero means
     * nothing has been specialized yet. Because the field is compile-final, compiled code folds
     * these tests, so every write is preceded by transferToInterpreterAndInvalidate and made under
     * the node lock.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Ruled-out bits, which are only ever OR-ed in. 0b1 marks cached doPointerPointer, set when
     * the uncached variant replaces it or when it throws. 0b10 marks uncached doPointerPointer,
     * set only when an UnsupportedMessageException escapes. 0b100 marks cached
     * doPointerPointerException and 0b1000 cached doOther, each set when its uncached variant
     * takes over.
     */
    @CompilerDirectives.CompilationFinal private int exclude_;
    /**
     * Head of the cached doPointerPointer entries, newest first. It holds at most three entries
     * and is set to null whenever the case is excluded.
     */
    @Child private PointerPointerData pointerPointerCache;
    /**
     * Head of the cached doPointerPointerException entries, each with its own library pair and
     * compare node; at most three.
     */
    @Child private PointerPointerExceptionData pointerPointerExceptionCache;
    /**
     * Compare node shared by every call of the uncached doPointerPointerException variant. It is
     * created when that variant is first taken and is null before then.
     */
    @Child private LLVMManagedCompareNode pointerPointerExceptionManagedCompare;
    /**
     * Head of the cached doOther entries, at most three, cleared when the uncached doOther variant
     * takes over.
     */
    @Child private OtherData otherCache;
    /**
     * Compare node used by the uncached doOther variant for every operand kind it sees.
     */
    @Child private LLVMManagedCompareNode otherManagedCompare;

    /**
     * Private, so instances are obtained through create, which passes the same three arguments
     * along.
     */
    private LLVMPointerCompareNodeGen(NativePointerCompare op, LLVMExpressionNode left, LLVMExpressionNode right) {
        super(op);
        this.leftChild_ = left;
        this.rightChild_ = right;
    }

    /**
     * Compares two operands that are already evaluated and returns the boolean result, without
     * running the children. Cases are tried in a fixed order: cached then uncached
     * doPointerPointer, cached then uncached doPointerPointerException, cached then uncached
     * doOther. The first case whose bit is set and whose guard holds runs. If none applies, or the
     * state is still zero, control goes to executeAndSpecialize, which may add a case.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public boolean executeWithTarget(Object leftValue_, Object rightValue_) {
        // One read of the compile-final field, so every test below uses the same bits.
        int state = state_;
        // Zero means nothing is specialized yet, so all case tests are skipped and the call goes
        // straight to executeAndSpecialize.
        if (state != 0 /* only active */) {
            if ((state & 0b1) != 0 /* is-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                // Walks the cached entries newest first. An entry applies only if both of its
                // libraries accept the values, and this is checked before isPointer is asked of
                // them.
                PointerPointerData s1_ = pointerPointerCache;
                while (s1_ != null) {
                    if ((s1_.leftLib_.accepts(leftValue_)) && (s1_.rightLib_.accepts(rightValue_)) && (s1_.leftLib_.isPointer(leftValue_)) && (s1_.rightLib_.isPointer(rightValue_))) {
                        try {
                            return doPointerPointer(leftValue_, rightValue_, s1_.leftLib_, s1_.rightLib_);
                        } catch (UnsupportedMessageException ex) {
                            // An UnsupportedMessageException from cached doPointerPointer rules
                            // the whole doPointerPointer case out. Compiled code is left first
                            // because compile-final bits are about to change.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // The exclusion bits and the cache list are shared by all entry
                            // points, so they are changed only while holding the node's lock.
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                // 0b11 excludes both the cached and the uncached doPointerPointer.
                                // The mask 0xfffffffc clears the same two active bits, so for
                                // example 0b10101 becomes 0b10100.
                                exclude_ = exclude_ | (0b11 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */);
                                state_ = state_ & 0xfffffffc /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                                // No active bit refers to these entries any more, so the list is
                                // dropped.
                                pointerPointerCache = null;
                            } finally {
                                lock.unlock();
                            }
                            // Retried with doPointerPointer ruled out, so a pointer pair now
                            // reaches doPointerPointerException.
                            return executeAndSpecialize(leftValue_, rightValue_);
                        }
                    }
                    // The entry rejected the values, so move on to the next older one.
                    s1_ = s1_.next_;
                }
            }
            // Uncached doPointerPointer, active once the cached list overflowed. It serves any
            // value kind but looks up the uncached library on every call.
            if ((state & 0b10) != 0 /* is-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                // Makes this node the current encapsulating node while uncached library messages
                // run, since uncached libraries have no node of their own. It is popped in
                // finally, so the previous node is restored even when the case throws.
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_)) && (NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_))) {
                        try {
                            return doPointerPointer(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_));
                        } catch (UnsupportedMessageException ex) {
                            // Only the uncached variant is excluded here, because the cached one
                            // was already excluded when this variant was activated. 0xfffffffd
                            // clears just the 0b10 bit.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | (0b10 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */);
                                state_ = state_ & 0xfffffffd /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue_, rightValue_);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
            // Cached doPointerPointerException. Its active bit is only ever set after both
            // doPointerPointer variants were excluded. Its call has no exception handler, and
            // nothing in this node excludes it after a call.
            if ((state & 0b100) != 0 /* is-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                PointerPointerExceptionData s2_ = pointerPointerExceptionCache;
                while (s2_ != null) {
                    if ((s2_.leftLib_.accepts(leftValue_)) && (s2_.rightLib_.accepts(rightValue_)) && (s2_.leftLib_.isPointer(leftValue_)) && (s2_.rightLib_.isPointer(rightValue_))) {
                        return doPointerPointerException(leftValue_, rightValue_, s2_.leftLib_, s2_.rightLib_, s2_.managedCompare_);
                    }
                    s2_ = s2_.next_;
                }
            }
            // Uncached doPointerPointerException, which passes the one shared
            // pointerPointerExceptionManagedCompare node instead of a per-entry one.
            if ((state & 0b1000) != 0 /* is-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_)) && (NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_))) {
                        return doPointerPointerException(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_),
                                        pointerPointerExceptionManagedCompare);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
            // Cached doOther applies when at least one operand is not a pointer according to its
            // library, which is exactly the complement of the pointer-pair guards above.
            if ((state & 0b10000) != 0 /* is-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                OtherData s4_ = otherCache;
                while (s4_ != null) {
                    if ((s4_.leftLib_.accepts(leftValue_)) && (s4_.rightLib_.accepts(rightValue_)) && (!s4_.leftLib_.isPointer(leftValue_) || !s4_.rightLib_.isPointer(rightValue_))) {
                        return doOther(leftValue_, rightValue_, s4_.leftLib_, s4_.rightLib_, s4_.managedCompare_);
                    }
                    s4_ = s4_.next_;
                }
            }
            // Uncached doOther. Its guard uses uncached libraries on both sides, so once it is
            // active, pairs that are not both pointers land here whatever their kind.
            if ((state & 0b100000) != 0 /* is-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_) || !NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_)) {
                        return doOther(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_), otherManagedCompare);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
        }
        // No active case matched. Leave compiled code, since specializing changes compile-final
        // state, and let executeAndSpecialize choose and run a case.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue_, rightValue_);
    }

    /**
     * Evaluates leftChild_ and then rightChild_, and dispatches exactly as executeWithTarget does,
     * returning the boolean result boxed as an Object. The state snapshot is taken before the
     * children run, and both values are computed even when the state is zero.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        // Both operands are computed before any case is tried, so a guard failure never evaluates
        // a child twice: executeAndSpecialize receives the values already produced.
        Object leftValue_ = this.leftChild_.executeGeneric(frameValue);
        Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
        if (state != 0 /* only active */) {
            // Cached doPointerPointer entries come first. FULL_EXPLODE_UNTIL_RETURN unrolls this
            // loop during partial evaluation, and the three-entry limit keeps the unrolling
            // finite.
            if ((state & 0b1) != 0 /* is-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                PointerPointerData s1_ = pointerPointerCache;
                while (s1_ != null) {
                    if ((s1_.leftLib_.accepts(leftValue_)) && (s1_.rightLib_.accepts(rightValue_)) && (s1_.leftLib_.isPointer(leftValue_)) && (s1_.rightLib_.isPointer(rightValue_))) {
                        try {
                            return doPointerPointer(leftValue_, rightValue_, s1_.leftLib_, s1_.rightLib_);
                        } catch (UnsupportedMessageException ex) {
                            // Same exclusion as in executeWithTarget: compiled code is left before
                            // the compile-final bits change under the lock.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | (0b11 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */);
                                state_ = state_ & 0xfffffffc /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                                pointerPointerCache = null;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue_, rightValue_);
                        }
                    }
                    s1_ = s1_.next_;
                }
            }
            // In this variant, each library message looks up the uncached library afresh, once for
            // the guard and once more for the call.
            if ((state & 0b10) != 0 /* is-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_)) && (NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_))) {
                        try {
                            return (doPointerPointer(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_)));
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | (0b10 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */);
                                state_ = state_ & 0xfffffffd /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue_, rightValue_);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
            // A pointer pair reaches these blocks only after doPointerPointer has been excluded,
            // because only then are their active bits set.
            if ((state & 0b100) != 0 /* is-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                PointerPointerExceptionData s2_ = pointerPointerExceptionCache;
                while (s2_ != null) {
                    if ((s2_.leftLib_.accepts(leftValue_)) && (s2_.rightLib_.accepts(rightValue_)) && (s2_.leftLib_.isPointer(leftValue_)) && (s2_.rightLib_.isPointer(rightValue_))) {
                        return (doPointerPointerException(leftValue_, rightValue_, s2_.leftLib_, s2_.rightLib_, s2_.managedCompare_));
                    }
                    s2_ = s2_.next_;
                }
            }
            if ((state & 0b1000) != 0 /* is-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_)) && (NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_))) {
                        return (doPointerPointerException(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_),
                                        pointerPointerExceptionManagedCompare));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
            // Entries are tested with accepts first, so an entry's libraries only ever see values
            // they accept.
            if ((state & 0b10000) != 0 /* is-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                OtherData s4_ = otherCache;
                while (s4_ != null) {
                    if ((s4_.leftLib_.accepts(leftValue_)) && (s4_.rightLib_.accepts(rightValue_)) && (!s4_.leftLib_.isPointer(leftValue_) || !s4_.rightLib_.isPointer(rightValue_))) {
                        return (doOther(leftValue_, rightValue_, s4_.leftLib_, s4_.rightLib_, s4_.managedCompare_));
                    }
                    s4_ = s4_.next_;
                }
            }
            if ((state & 0b100000) != 0 /* is-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_) || !NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_)) {
                        return (doOther(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_), otherManagedCompare));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
        }
        // Fallback after every active case declined, using the child values already computed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue_, rightValue_);
    }

    /**
     * Same child evaluation and case order as executeGeneric, but returns the primitive boolean
     * instead of boxing it in an Object.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public boolean executeGenericBoolean(VirtualFrame frameValue) {
        // The snapshot is taken before the children run. Cases activated during this call are only
        // seen by later calls.
        int state = state_;
        Object leftValue_ = this.leftChild_.executeGeneric(frameValue);
        Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
        if (state != 0 /* only active */) {
            // Same order of cases as executeWithTarget, starting with the cached pointer-pair
            // entries.
            if ((state & 0b1) != 0 /* is-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                PointerPointerData s1_ = pointerPointerCache;
                while (s1_ != null) {
                    if ((s1_.leftLib_.accepts(leftValue_)) && (s1_.rightLib_.accepts(rightValue_)) && (s1_.leftLib_.isPointer(leftValue_)) && (s1_.rightLib_.isPointer(rightValue_))) {
                        try {
                            return doPointerPointer(leftValue_, rightValue_, s1_.leftLib_, s1_.rightLib_);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | (0b11 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */);
                                state_ = state_ & 0xfffffffc /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                                pointerPointerCache = null;
                            } finally {
                                lock.unlock();
                            }
                            // The retry goes through the locked slow path, which now skips both
                            // doPointerPointer blocks.
                            return executeAndSpecialize(leftValue_, rightValue_);
                        }
                    }
                    s1_ = s1_.next_;
                }
            }
            if ((state & 0b10) != 0 /* is-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_)) && (NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_))) {
                        try {
                            return (doPointerPointer(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_)));
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | (0b10 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */);
                                state_ = state_ & 0xfffffffd /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue_, rightValue_);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
            // Per-entry compare nodes let each library pair keep its own compare specialization.
            if ((state & 0b100) != 0 /* is-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                PointerPointerExceptionData s2_ = pointerPointerExceptionCache;
                while (s2_ != null) {
                    if ((s2_.leftLib_.accepts(leftValue_)) && (s2_.rightLib_.accepts(rightValue_)) && (s2_.leftLib_.isPointer(leftValue_)) && (s2_.rightLib_.isPointer(rightValue_))) {
                        return (doPointerPointerException(leftValue_, rightValue_, s2_.leftLib_, s2_.rightLib_, s2_.managedCompare_));
                    }
                    s2_ = s2_.next_;
                }
            }
            if ((state & 0b1000) != 0 /* is-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_)) && (NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_))) {
                        return (doPointerPointerException(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_),
                                        pointerPointerExceptionManagedCompare));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
            if ((state & 0b10000) != 0 /* is-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                OtherData s4_ = otherCache;
                while (s4_ != null) {
                    if ((s4_.leftLib_.accepts(leftValue_)) && (s4_.rightLib_.accepts(rightValue_)) && (!s4_.leftLib_.isPointer(leftValue_) || !s4_.rightLib_.isPointer(rightValue_))) {
                        return (doOther(leftValue_, rightValue_, s4_.leftLib_, s4_.rightLib_, s4_.managedCompare_));
                    }
                    s4_ = s4_.next_;
                }
            }
            if ((state & 0b100000) != 0 /* is-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_) || !NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_)) {
                        return (doOther(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_), otherManagedCompare));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
        }
        // As in executeGeneric, the children are not evaluated again on this path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue_, rightValue_);
    }

    /**
     * Entry point for i1 results. Its body matches executeGenericBoolean, so i1 and boolean uses
     * of this node share the same specializations.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public boolean executeI1(VirtualFrame frameValue) {
        int state = state_;
        Object leftValue_ = this.leftChild_.executeGeneric(frameValue);
        Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
        if (state != 0 /* only active */) {
            // Cached entries come first again, so a value kind seen before is handled without
            // uncached lookups.
            if ((state & 0b1) != 0 /* is-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                PointerPointerData s1_ = pointerPointerCache;
                while (s1_ != null) {
                    if ((s1_.leftLib_.accepts(leftValue_)) && (s1_.rightLib_.accepts(rightValue_)) && (s1_.leftLib_.isPointer(leftValue_)) && (s1_.rightLib_.isPointer(rightValue_))) {
                        try {
                            return doPointerPointer(leftValue_, rightValue_, s1_.leftLib_, s1_.rightLib_);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | (0b11 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */);
                                state_ = state_ & 0xfffffffc /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                                pointerPointerCache = null;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue_, rightValue_);
                        }
                    }
                    s1_ = s1_.next_;
                }
            }
            // Uncached pointer-pair variant, whose guard and call each fetch uncached libraries.
            if ((state & 0b10) != 0 /* is-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_)) && (NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_))) {
                        try {
                            return (doPointerPointer(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_)));
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | (0b10 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */);
                                state_ = state_ & 0xfffffffd /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue_, rightValue_);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
            if ((state & 0b100) != 0 /* is-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                PointerPointerExceptionData s2_ = pointerPointerExceptionCache;
                while (s2_ != null) {
                    if ((s2_.leftLib_.accepts(leftValue_)) && (s2_.rightLib_.accepts(rightValue_)) && (s2_.leftLib_.isPointer(leftValue_)) && (s2_.rightLib_.isPointer(rightValue_))) {
                        return (doPointerPointerException(leftValue_, rightValue_, s2_.leftLib_, s2_.rightLib_, s2_.managedCompare_));
                    }
                    s2_ = s2_.next_;
                }
            }
            if ((state & 0b1000) != 0 /* is-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_)) && (NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_))) {
                        return (doPointerPointerException(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_),
                                        pointerPointerExceptionManagedCompare));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
            // Non-pointer or mixed pairs, matched by accepts and then the doOther guard.
            if ((state & 0b10000) != 0 /* is-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                OtherData s4_ = otherCache;
                while (s4_ != null) {
                    if ((s4_.leftLib_.accepts(leftValue_)) && (s4_.rightLib_.accepts(rightValue_)) && (!s4_.leftLib_.isPointer(leftValue_) || !s4_.rightLib_.isPointer(rightValue_))) {
                        return (doOther(leftValue_, rightValue_, s4_.leftLib_, s4_.rightLib_, s4_.managedCompare_));
                    }
                    s4_ = s4_.next_;
                }
            }
            if ((state & 0b100000) != 0 /* is-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!NATIVE_LIBRARY_FACTORY.getUncached(leftValue_).isPointer(leftValue_) || !NATIVE_LIBRARY_FACTORY.getUncached(rightValue_).isPointer(rightValue_)) {
                        return (doOther(leftValue_, rightValue_, NATIVE_LIBRARY_FACTORY.getUncached(leftValue_), NATIVE_LIBRARY_FACTORY.getUncached(rightValue_), otherManagedCompare));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
        }
        // Nothing matched, so the values are handed to the slow path unchanged.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue_, rightValue_);
    }

    /**
     * Slow path, entered only after compiled code has been invalidated. Under the node lock it
     * reads state_ and exclude_, tries each case that is not excluded in order, and records the
     * case in the active bits or its cache when the guard holds. It then runs the chosen case
     * after releasing the lock. Example: a first call with two pointer operands finds no cache and
     * creates libraries for both. Both report isPointer and the list is empty, so an entry is
     * pushed and the state becomes 0b1 before doPointerPointer runs.
     */
    private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
        Lock lock = getLock();
        // Tracks whether this frame still owns the lock. Every branch that releases it early
        // clears the flag, so the finally block does not unlock a second time.
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            // Cached doPointerPointer is considered unless a full cache or a failed call has
            // excluded it.
            if ((exclude & 0b1) == 0 /* is-not-excluded doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                int doPointerPointer__leftLib__cacheLength = 0;
                PointerPointerData s1_ = pointerPointerCache;
                if ((state & 0b1) != 0 /* is-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                    // Skips entries whose libraries reject the values or whose guard fails,
                    // counting them. When no entry matches, the count equals the list length,
                    // which is what bounds the cache.
                    while (s1_ != null && (!s1_.leftLib_.accepts(leftValue) || !s1_.rightLib_.accepts(rightValue) || !s1_.leftLib_.isPointer(leftValue) || !s1_.rightLib_.isPointer(rightValue))) {
                        s1_ = s1_.next_;
                        doPointerPointer__leftLib__cacheLength++;
                    }
                }
                if (s1_ == null) {
                    // A new cached library for leftValue is created and adopted as a child before
                    // the guard is known to hold. The right library is created only when the left
                    // value is a pointer.
                    LLVMNativeLibrary leftLib = super.insert(NATIVE_LIBRARY_FACTORY.create(leftValue));
                    if (leftLib.isPointer(leftValue)) {
                        LLVMNativeLibrary rightLib = super.insert(NATIVE_LIBRARY_FACTORY.create(rightValue));
                        // The cache limit: with three entries already present the count is 3, the
                        // test fails and no entry is added. s1_ stays null and control moves on to
                        // the uncached variant.
                        if (rightLib.isPointer(rightValue) && doPointerPointer__leftLib__cacheLength < (3)) {
                            // The new entry takes the current head as next_, so the fast path
                            // tries it first. insertAccessor adopts the libraries as children of
                            // the entry.
                            s1_ = super.insert(new PointerPointerData(pointerPointerCache));
                            s1_.leftLib_ = s1_.insertAccessor(leftLib);
                            s1_.rightLib_ = s1_.insertAccessor(rightLib);
                            pointerPointerCache = s1_;
                            // Updates both the local copy, which the remaining tests of this call
                            // use, and the field.
                            state_ = state = state | 0b1 /* add-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                        }
                    }
                }
                // The lock is released before the comparison runs, and hasLock is cleared so the
                // finally block does not release it again.
                if (s1_ != null) {
                    try {
                        lock.unlock();
                        hasLock = false;
                        return doPointerPointer(leftValue, rightValue, s1_.leftLib_, s1_.rightLib_);
                    } catch (UnsupportedMessageException ex) {
                        // The failure came after the lock was released, so the lock is taken again
                        // only to record the exclusion.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        lock.lock();
                        try {
                            exclude_ = exclude_ | (0b11 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */);
                            state_ = state_ & 0xfffffffc /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                            pointerPointerCache = null;
                        } finally {
                            lock.unlock();
                        }
                        // The recursive call acquires the lock afresh. With 0b11 now excluded, the
                        // pointer pair skips both doPointerPointer blocks and reaches
                        // doPointerPointerException.
                        return executeAndSpecialize(leftValue, rightValue);
                    }
                }
            }
            {
                // Uncached doPointerPointer, tried when the cached variant is excluded, or when
                // its list is full and has no matching entry.
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((exclude & 0b10) == 0 /* is-not-excluded doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */) {
                        LLVMNativeLibrary leftLib = NATIVE_LIBRARY_FACTORY.getUncached(leftValue);
                        if (leftLib.isPointer(leftValue)) {
                            LLVMNativeLibrary rightLib = NATIVE_LIBRARY_FACTORY.getUncached(rightValue);
                            if (rightLib.isPointer(rightValue)) {
                                // Switches to the uncached variant: the cached one is excluded,
                                // its list dropped and its active bit moved. Example: state
                                // 0b10001 becomes 0b10000 after removal and 0b10010 after the
                                // uncached bit is added.
                                exclude_ = exclude = exclude | 0b1 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                                pointerPointerCache = null;
                                state = state & 0xfffffffe /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                                state_ = state = state | 0b10 /* add-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                                try {
                                    lock.unlock();
                                    hasLock = false;
                                    return doPointerPointer(leftValue, rightValue, leftLib, rightLib);
                                } catch (UnsupportedMessageException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    lock.lock();
                                    try {
                                        // A failure of the uncached variant excludes only that
                                        // variant, since the switch above already excluded the
                                        // cached one.
                                        exclude_ = exclude_ | (0b10 /* add-exclude doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */);
                                        state_ = state_ & 0xfffffffd /* remove-active doPointerPointer(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary) */;
                                    } finally {
                                        lock.unlock();
                                    }
                                    // The retry now reaches the doPointerPointerException blocks
                                    // for pointer pairs.
                                    return executeAndSpecialize(leftValue, rightValue);
                                }
                            }
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
            // Cached doPointerPointerException. It has the same pointer-pair guard as
            // doPointerPointer, so pointer pairs only get here once both doPointerPointer variants
            // are excluded.
            if ((exclude & 0b100) == 0 /* is-not-excluded doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                int doPointerPointerException__leftLib__cacheLength = 0;
                PointerPointerExceptionData s2_ = pointerPointerExceptionCache;
                if ((state & 0b100) != 0 /* is-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                    while (s2_ != null && (!s2_.leftLib_.accepts(leftValue) || !s2_.rightLib_.accepts(rightValue) || !s2_.leftLib_.isPointer(leftValue) || !s2_.rightLib_.isPointer(rightValue))) {
                        s2_ = s2_.next_;
                        doPointerPointerException__leftLib__cacheLength++;
                    }
                }
                if (s2_ == null) {
                    LLVMNativeLibrary leftLib = super.insert(NATIVE_LIBRARY_FACTORY.create(leftValue));
                    if (leftLib.isPointer(leftValue)) {
                        LLVMNativeLibrary rightLib = super.insert(NATIVE_LIBRARY_FACTORY.create(rightValue));
                        // Same limit of three entries as the doPointerPointer list.
                        if (rightLib.isPointer(rightValue) && doPointerPointerException__leftLib__cacheLength < (3)) {
                            s2_ = super.insert(new PointerPointerExceptionData(pointerPointerExceptionCache));
                            s2_.leftLib_ = s2_.insertAccessor(leftLib);
                            s2_.rightLib_ = s2_.insertAccessor(rightLib);
                            // Each entry owns a separate LLVMManagedCompareNode, so each library
                            // pair keeps its own compare specialization.
                            s2_.managedCompare_ = s2_.insertAccessor((LLVMManagedCompareNodeGen.create()));
                            pointerPointerExceptionCache = s2_;
                            state_ = state = state | 0b100 /* add-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */;
                        }
                    }
                }
                if (s2_ != null) {
                    // There is no exception handler around this call, so the lock is simply
                    // released first.
                    lock.unlock();
                    hasLock = false;
                    return doPointerPointerException(leftValue, rightValue, s2_.leftLib_, s2_.rightLib_, s2_.managedCompare_);
                }
            }
            {
                // Uncached doPointerPointerException has no exclude test. It is the last case for
                // pointer pairs, taken when the cached list is full or excluded.
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LLVMNativeLibrary leftLib = NATIVE_LIBRARY_FACTORY.getUncached(leftValue);
                    if (leftLib.isPointer(leftValue)) {
                        LLVMNativeLibrary rightLib = NATIVE_LIBRARY_FACTORY.getUncached(rightValue);
                        if (rightLib.isPointer(rightValue)) {
                            // The shared compare node is created when this variant is taken, and
                            // the fast path passes it on afterwards.
                            pointerPointerExceptionManagedCompare = super.insert((LLVMManagedCompareNodeGen.create()));
                            // Excludes the cached variant and moves the active bit: 0xfffffffb
                            // clears 0b100, then 0b1000 is set.
                            exclude_ = exclude = exclude | 0b100 /* add-exclude doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */;
                            pointerPointerExceptionCache = null;
                            state = state & 0xfffffffb /* remove-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */;
                            state_ = state = state | 0b1000 /* add-active doPointerPointerException(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */;
                            lock.unlock();
                            hasLock = false;
                            return doPointerPointerException(leftValue, rightValue, leftLib, rightLib, pointerPointerExceptionManagedCompare);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }
            // Cached doOther, considered until its list overflows and the uncached variant
            // excludes it.
            if ((exclude & 0b1000) == 0 /* is-not-excluded doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                int doOther__leftLib__cacheLength = 0;
                OtherData s4_ = otherCache;
                if ((state & 0b10000) != 0 /* is-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */) {
                    // An entry is skipped when a library rejects its value or when both values are
                    // pointers, which is the negation of the doOther guard.
                    while (s4_ != null && (!s4_.leftLib_.accepts(leftValue) || !s4_.rightLib_.accepts(rightValue) || s4_.leftLib_.isPointer(leftValue) && s4_.rightLib_.isPointer(rightValue))) {
                        s4_ = s4_.next_;
                        doOther__leftLib__cacheLength++;
                    }
                }
                if (s4_ == null) {
                    // Both libraries are created before the guard is tested, because the guard
                    // holds as soon as either operand is not a pointer.
                    LLVMNativeLibrary leftLib = super.insert(NATIVE_LIBRARY_FACTORY.create(leftValue));
                    LLVMNativeLibrary rightLib = super.insert(NATIVE_LIBRARY_FACTORY.create(rightValue));
                    if ((!leftLib.isPointer(leftValue) || !rightLib.isPointer(rightValue)) && doOther__leftLib__cacheLength < (3)) {
                        s4_ = super.insert(new OtherData(otherCache));
                        s4_.leftLib_ = s4_.insertAccessor(leftLib);
                        s4_.rightLib_ = s4_.insertAccessor(rightLib);
                        s4_.managedCompare_ = s4_.insertAccessor((LLVMManagedCompareNodeGen.create()));
                        otherCache = s4_;
                        state_ = state = state | 0b10000 /* add-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */;
                    }
                }
                if (s4_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doOther(leftValue, rightValue, s4_.leftLib_, s4_.rightLib_, s4_.managedCompare_);
                }
            }
            {
                // Uncached doOther has no exclude test and is the last case overall for pairs that
                // are not both pointers.
                Node encapsulating__ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LLVMNativeLibrary leftLib = NATIVE_LIBRARY_FACTORY.getUncached(leftValue);
                    LLVMNativeLibrary rightLib = NATIVE_LIBRARY_FACTORY.getUncached(rightValue);
                    if (!leftLib.isPointer(leftValue) || !rightLib.isPointer(rightValue)) {
                        // A single compare node serves every operand kind in this variant.
                        otherManagedCompare = super.insert((LLVMManagedCompareNodeGen.create()));
                        exclude_ = exclude = exclude | 0b1000 /* add-exclude doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */;
                        otherCache = null;
                        // 0xffffffef clears the cached doOther bit 0b10000 before 0b100000 is set.
                        // For example, 0b11000 becomes 0b101000.
                        state = state & 0xffffffef /* remove-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */;
                        state_ = state = state | 0b100000 /* add-active doOther(Object, Object, LLVMNativeLibrary, LLVMNativeLibrary, LLVMManagedCompareNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOther(leftValue, rightValue, leftLib, rightLib, otherManagedCompare);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating__);
                }
            }
            // Reached only when no guard above held for these values. The exception reports both
            // children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {leftChild_, rightChild_}, leftValue, rightValue);
        } finally {
            // Covers every exit that still holds the lock, including the exception just thrown.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED before any case is active. It reports MONOMORPHIC when exactly one
     * active bit is set and no cache list has more than one entry, and POLYMORPHIC otherwise.
     */
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero only when a single bit
            // is set. For example, 0b100 & 0b011 is 0, while 0b10100 & 0b10011 is 0b10000.
            if ((state & (state - 1)) == 0 /* is-single-active  */  &&  ((pointerPointerCache == null || pointerPointerCache.next_ == null) && (pointerPointerExceptionCache == null || pointerPointerExceptionCache.next_ == null) && (otherCache == null || otherCache.next_ == null))) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Builds the node. op goes to the superclass constructor, and the children are stored for
     * evaluation by the execute methods.
     */
    public static LLVMPointerCompareNode create(NativePointerCompare op, LLVMExpressionNode left, LLVMExpressionNode right) {
        return new LLVMPointerCompareNodeGen(op, left, right);
    }

    /**
     * Comparison helper used by the doPointerPointerException and doOther cases. It receives the
     * values together with the libraries the caller chose, plus the comparison op. It dispatches
     * on two managed pointers, two virtual allocation addresses, or operands where one side is a
     * pointer. The first two kinds are split by LLVMPointToSameObjectNode: same-object entries
     * call doForeign or doVirtual alone, while different-object entries add two offset-ignoring
     * converters.
     */
    @GeneratedBy(LLVMPointerCompareNode.LLVMManagedCompareNode.class)
    static final class LLVMManagedCompareNodeGen extends LLVMManagedCompareNode {

        /**
         * Active bits: 0b1 doForeign for the same object, 0b10 doForeign with converters, 0b100
         * doVirtual for the same object, 0b1000 doVirtual with converters, 0b1_0000
         * doNativeManaged, 0b10_0000 doManagedNative, 0b100_0000 doManagedNativeException.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Exclude bits: 0b1 for doNativeManaged and 0b10 for doManagedNative, each set only when
         * that case throws UnsupportedMessageException. No other case is ever excluded.
         */
        @CompilerDirectives.CompilationFinal private int exclude_;
        /**
         * Entries for two managed pointers whose pointToSameObject node answered true; at most
         * three.
         */
        @Child private ForeignData foreignCache;
        /**
         * Entries for two managed pointers whose node answered false, each carrying a converter
         * per operand; at most three.
         */
        @Child private ForeignConvertData foreignConvertCache;
        /**
         * Entries for two virtual allocation addresses found to be the same object; at most three.
         */
        @Child private VirtualData virtualCache;
        /**
         * Entries for two virtual allocation addresses found to be different objects, each with
         * two converters.
         */
        @Child private VirtualConvertData virtualConvertCache;
        /**
         * Converter for doNativeManaged, created when that case is activated.
         */
        @Child private ToComparableValue.ManagedToComparableValue nativeManagedConvert;
        /**
         * Converter for doManagedNative, created when that case is activated.
         */
        @Child private ToComparableValue.ManagedToComparableValue managedNativeConvert;
        /**
         * Converter for doManagedNativeException, created when that case is activated.
         */
        @Child private ToComparableValue.ManagedToComparableValue managedNativeExceptionConvert;

        private LLVMManagedCompareNodeGen() {
        }

        /**
         * Fast path. It tests the managed-pointer entries, then the virtual-address entries, then
         * the three one-side-pointer cases, and returns the first applicable result; a miss goes
         * to executeAndSpecialize. Entries are matched by running each entry's own
         * pointToSameObject node on the values, so one lookup may execute the node of every entry.
         */
        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        boolean execute(Object leftValue_, LLVMNativeLibrary leftLibrary_, Object rightValue_, LLVMNativeLibrary rightLibrary_, NativePointerCompare op) {
            int state = state_;
            if (state != 0 /* only active */) {
                // 0b0000_0011 tests both doForeign bits at once, so the managed-pointer type
                // checks run only when either is active.
                if ((state & 0b0000_0011) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMNativeLibrary, LLVMManagedPointer, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode) || doForeign(LLVMManagedPointer, LLVMNativeLibrary, LLVMManagedPointer, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode, ManagedToComparableValue, ManagedToComparableValue) */) {
                    if (LLVMTypes.isManagedPointer(leftValue_)) {
                        LLVMManagedPointer v1_0 = (LLVMTypes.asManagedPointer(leftValue_));
                        if (LLVMTypes.isManagedPointer(rightValue_)) {
                            LLVMManagedPointer v2_1 = (LLVMTypes.asManagedPointer(rightValue_));
                            if ((state & 0b0000_0001) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMNativeLibrary, LLVMManagedPointer, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode) */) {
                                ForeignData s1_ = foreignCache;
                                while (s1_ != null) {
                                    // The entry's guard is the identity test itself: the first
                                    // entry whose node reports the same object is used.
                                    if ((s1_.pointToSameObject_.execute(v1_0, v2_1))) {
                                        return doForeign(v1_0, leftLibrary_, v2_1, rightLibrary_, op, s1_.pointToSameObject_);
                                    }
                                    s1_ = s1_.next_;
                                }
                            }
                            if ((state & 0b0000_0010) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMNativeLibrary, LLVMManagedPointer, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode, ManagedToComparableValue, ManagedToComparableValue) */) {
                                ForeignConvertData s11_ = foreignConvertCache;
                                while (s11_ != null) {
                                    // Converter entries are chosen on the opposite answer, when
                                    // the node reports different objects.
                                    if (!(s11_.pointToSameObject_.execute(v1_0, v2_1))) {
                                        return doForeign(v1_0, leftLibrary_, v2_1, rightLibrary_, op, s11_.pointToSameObject_, s11_.leftConvert_, s11_.rightConvert_);
                                    }
                                    s11_ = s11_.next_;
                                }
                            }
                        }
                    }
                }
                if ((state & 0b0000_1100) != 0 /* is-active doVirtual(LLVMVirtualAllocationAddress, LLVMNativeLibrary, LLVMVirtualAllocationAddress, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode) || doVirtual(LLVMVirtualAllocationAddress, LLVMNativeLibrary, LLVMVirtualAllocationAddress, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode, ManagedToComparableValue, ManagedToComparableValue) */) {
                    // Virtual allocation addresses are recognized with instanceof instead of an
                    // LLVMTypes check.
                    if (leftValue_ instanceof LLVMVirtualAllocationAddress) {
                        LLVMVirtualAllocationAddress v3_0 = (LLVMVirtualAllocationAddress) leftValue_;
                        if (rightValue_ instanceof LLVMVirtualAllocationAddress) {
                            LLVMVirtualAllocationAddress v4_1 = (LLVMVirtualAllocationAddress) rightValue_;
                            if ((state & 0b0000_0100) != 0 /* is-active doVirtual(LLVMVirtualAllocationAddress, LLVMNativeLibrary, LLVMVirtualAllocationAddress, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode) */) {
                                VirtualData s6_ = virtualCache;
                                while (s6_ != null) {
                                    if ((s6_.pointToSameObject_.execute(v3_0, v4_1))) {
                                        return doVirtual(v3_0, leftLibrary_, v4_1, rightLibrary_, op, s6_.pointToSameObject_);
                                    }
                                    s6_ = s6_.next_;
                                }
                            }
                            if ((state & 0b0000_1000) != 0 /* is-active doVirtual(LLVMVirtualAllocationAddress, LLVMNativeLibrary, LLVMVirtualAllocationAddress, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode, ManagedToComparableValue, ManagedToComparableValue) */) {
                                VirtualConvertData s16_ = virtualConvertCache;
                                while (s16_ != null) {
                                    if (!(s16_.pointToSameObject_.execute(v3_0, v4_1))) {
                                        return doVirtual(v3_0, leftLibrary_, v4_1, rightLibrary_, op, s16_.pointToSameObject_, s16_.leftConvert_, s16_.rightConvert_);
                                    }
                                    s16_ = s16_.next_;
                                }
                            }
                        }
                    }
                }
                if ((state & 0b0111_0000) != 0 /* is-active doNativeManaged(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) || doManagedNative(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) || doManagedNativeException(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */) {
                    // The pointer test uses the library passed in by the caller, not a library
                    // held by this node.
                    if ((state & 0b0001_0000) != 0 /* is-active doNativeManaged(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */ && leftLibrary_.isPointer(leftValue_)) {
                        try {
                            return doNativeManaged(leftValue_, leftLibrary_, rightValue_, rightLibrary_, op, nativeManagedConvert);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                // A failure excludes doNativeManaged permanently, and 0xffffffef
                                // clears its bit. The retry then considers doManagedNative or the
                                // exception variant.
                                exclude_ = exclude_ | (0b1 /* add-exclude doNativeManaged(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */);
                                state_ = state_ & 0xffffffef /* remove-active doNativeManaged(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue_, leftLibrary_, rightValue_, rightLibrary_, op);
                        }
                    }
                    if ((state & 0b0010_0000) != 0 /* is-active doManagedNative(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */ && rightLibrary_.isPointer(rightValue_)) {
                        try {
                            return doManagedNative(leftValue_, leftLibrary_, rightValue_, rightLibrary_, op, managedNativeConvert);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                // Same handling for doManagedNative: 0xffffffdf clears bit
                                // 0b10_0000, and the 0b10 exclude bit keeps it from being chosen
                                // again.
                                exclude_ = exclude_ | (0b10 /* add-exclude doManagedNative(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */);
                                state_ = state_ & 0xffffffdf /* remove-active doManagedNative(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue_, leftLibrary_, rightValue_, rightLibrary_, op);
                        }
                    }
                    // doManagedNativeException accepts either side being a pointer and is called
                    // without an exception handler, so it is never excluded.
                    if ((state & 0b0100_0000) != 0 /* is-active doManagedNativeException(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */ && (leftLibrary_.isPointer(leftValue_) || rightLibrary_.isPointer(rightValue_))) {
                        return doManagedNativeException(leftValue_, leftLibrary_, rightValue_, rightLibrary_, op, managedNativeExceptionConvert);
                    }
                }
            }
            // Nothing matched, which includes a zero state. Leave compiled code before
            // specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, leftLibrary_, rightValue_, rightLibrary_, op);
        }

        /**
         * Under the lock, considers in order the two doForeign caches for two managed pointers,
         * the two doVirtual caches for two virtual addresses, then doNativeManaged,
         * doManagedNative and doManagedNativeException. A full cache does not switch to another
         * variant: the call moves on to later cases, and throws UnsupportedSpecializationException
         * if none applies.
         */
        private boolean executeAndSpecialize(Object leftValue, LLVMNativeLibrary leftLibrary, Object rightValue, LLVMNativeLibrary rightLibrary, NativePointerCompare op) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int exclude = exclude_;
                if (LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer v1_0 = (LLVMTypes.asManagedPointer(leftValue));
                    if (LLVMTypes.isManagedPointer(rightValue)) {
                        LLVMManagedPointer v2_1 = (LLVMTypes.asManagedPointer(rightValue));
                        {
                            // Counts the entries skipped, which equals the list length when none
                            // matches.
                            int doForeign__v1_0__leftLibrary__v2_1__rightLibrary__op__pointToSameObject__cacheLength = 0;
                            ForeignData s1_ = foreignCache;
                            if ((state & 0b1) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMNativeLibrary, LLVMManagedPointer, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode) */) {
                                while (s1_ != null && !(s1_.pointToSameObject_.execute(v1_0, v2_1))) {
                                    s1_ = s1_.next_;
                                    doForeign__v1_0__leftLibrary__v2_1__rightLibrary__op__pointToSameObject__cacheLength++;
                                }
                            }
                            if (s1_ == null) {
                                // A fresh pointToSameObject node is adopted and run on the values.
                                // The entry is created only if the node reports the same object
                                // and fewer than three entries exist.
                                LLVMPointToSameObjectNode pointToSameObject = super.insert((LLVMPointToSameObjectNode.create()));
                                if (pointToSameObject.execute(v1_0, v2_1) && doForeign__v1_0__leftLibrary__v2_1__rightLibrary__op__pointToSameObject__cacheLength < (3)) {
                                    s1_ = super.insert(new ForeignData(foreignCache));
                                    s1_.pointToSameObject_ = s1_.insertAccessor(pointToSameObject);
                                    foreignCache = s1_;
                                    state_ = state = state | 0b1 /* add-active doForeign(LLVMManagedPointer, LLVMNativeLibrary, LLVMManagedPointer, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode) */;
                                }
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doForeign(v1_0, leftLibrary, v2_1, rightLibrary, op, s1_.pointToSameObject_);
                            }
                        }
                        {
                            int doForeign__v1_0__leftLibrary__v2_1__rightLibrary__op__pointToSameObject__leftConvert__rightConvert__cacheLength = 0;
                            ForeignConvertData s11_ = foreignConvertCache;
                            if ((state & 0b10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMNativeLibrary, LLVMManagedPointer, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode, ManagedToComparableValue, ManagedToComparableValue) */) {
                                // Skips entries whose node reports the same object, the negation
                                // of this variant's guard.
                                while (s11_ != null && (s11_.pointToSameObject_.execute(v1_0, v2_1))) {
                                    s11_ = s11_.next_;
                                    doForeign__v1_0__leftLibrary__v2_1__rightLibrary__op__pointToSameObject__leftConvert__rightConvert__cacheLength++;
                                }
                            }
                            if (s11_ == null) {
                                LLVMPointToSameObjectNode pointToSameObject = super.insert((LLVMPointToSameObjectNode.create()));
                                if (!pointToSameObject.execute(v1_0, v2_1) && doForeign__v1_0__leftLibrary__v2_1__rightLibrary__op__pointToSameObject__leftConvert__rightConvert__cacheLength < (3)) {
                                    s11_ = super.insert(new ForeignConvertData(foreignConvertCache));
                                    s11_.pointToSameObject_ = s11_.insertAccessor(pointToSameObject);
                                    // Both converters come from createIgnoreOffset, one per
                                    // operand.
                                    s11_.leftConvert_ = s11_.insertAccessor((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                                    s11_.rightConvert_ = s11_.insertAccessor((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                                    foreignConvertCache = s11_;
                                    state_ = state = state | 0b10 /* add-active doForeign(LLVMManagedPointer, LLVMNativeLibrary, LLVMManagedPointer, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode, ManagedToComparableValue, ManagedToComparableValue) */;
                                }
                            }
                            if (s11_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doForeign(v1_0, leftLibrary, v2_1, rightLibrary, op, s11_.pointToSameObject_,
                                                s11_.leftConvert_, s11_.rightConvert_);
                            }
                        }
                    }
                }
                // Same two-cache scheme as above, applied to two virtual allocation addresses.
                if (leftValue instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress v3_0 = (LLVMVirtualAllocationAddress) leftValue;
                    if (rightValue instanceof LLVMVirtualAllocationAddress) {
                        LLVMVirtualAllocationAddress v4_1 = (LLVMVirtualAllocationAddress) rightValue;
                        {
                            int doVirtual__v3_0__leftLibrary__v4_1__rightLibrary__op__pointToSameObject__cacheLength = 0;
                            VirtualData s6_ = virtualCache;
                            if ((state & 0b100) != 0 /* is-active doVirtual(LLVMVirtualAllocationAddress, LLVMNativeLibrary, LLVMVirtualAllocationAddress, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode) */) {
                                while (s6_ != null && !(s6_.pointToSameObject_.execute(v3_0, v4_1))) {
                                    s6_ = s6_.next_;
                                    doVirtual__v3_0__leftLibrary__v4_1__rightLibrary__op__pointToSameObject__cacheLength++;
                                }
                            }
                            if (s6_ == null) {
                                LLVMPointToSameObjectNode pointToSameObject = super.insert((LLVMPointToSameObjectNode.create()));
                                // A new virtual entry is kept only while fewer than three exist;
                                // otherwise the call falls through to the later blocks.
                                if (pointToSameObject.execute(v3_0, v4_1) && doVirtual__v3_0__leftLibrary__v4_1__rightLibrary__op__pointToSameObject__cacheLength < (3)) {
                                    s6_ = super.insert(new VirtualData(virtualCache));
                                    s6_.pointToSameObject_ = s6_.insertAccessor(pointToSameObject);
                                    virtualCache = s6_;
                                    state_ = state = state | 0b100 /* add-active doVirtual(LLVMVirtualAllocationAddress, LLVMNativeLibrary, LLVMVirtualAllocationAddress, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode) */;
                                }
                            }
                            if (s6_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doVirtual(v3_0, leftLibrary, v4_1, rightLibrary, op, s6_.pointToSameObject_);
                            }
                        }
                        {
                            int doVirtual__v3_0__leftLibrary__v4_1__rightLibrary__op__pointToSameObject__leftConvert__rightConvert__cacheLength = 0;
                            VirtualConvertData s16_ = virtualConvertCache;
                            if ((state & 0b1000) != 0 /* is-active doVirtual(LLVMVirtualAllocationAddress, LLVMNativeLibrary, LLVMVirtualAllocationAddress, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode, ManagedToComparableValue, ManagedToComparableValue) */) {
                                while (s16_ != null && (s16_.pointToSameObject_.execute(v3_0, v4_1))) {
                                    s16_ = s16_.next_;
                                    doVirtual__v3_0__leftLibrary__v4_1__rightLibrary__op__pointToSameObject__leftConvert__rightConvert__cacheLength++;
                                }
                            }
                            if (s16_ == null) {
                                LLVMPointToSameObjectNode pointToSameObject = super.insert((LLVMPointToSameObjectNode.create()));
                                if (!pointToSameObject.execute(v3_0, v4_1) && doVirtual__v3_0__leftLibrary__v4_1__rightLibrary__op__pointToSameObject__leftConvert__rightConvert__cacheLength < (3)) {
                                    s16_ = super.insert(new VirtualConvertData(virtualConvertCache));
                                    s16_.pointToSameObject_ = s16_.insertAccessor(pointToSameObject);
                                    s16_.leftConvert_ = s16_.insertAccessor((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                                    s16_.rightConvert_ = s16_.insertAccessor((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                                    virtualConvertCache = s16_;
                                    state_ = state = state | 0b1000 /* add-active doVirtual(LLVMVirtualAllocationAddress, LLVMNativeLibrary, LLVMVirtualAllocationAddress, LLVMNativeLibrary, NativePointerCompare, LLVMPointToSameObjectNode, ManagedToComparableValue, ManagedToComparableValue) */;
                                }
                            }
                            if (s16_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doVirtual(v3_0, leftLibrary, v4_1, rightLibrary, op, s16_.pointToSameObject_,
                                                s16_.leftConvert_, s16_.rightConvert_);
                            }
                        }
                    }
                }
                // doNativeManaged is taken whenever the left operand is a pointer according to its
                // library and the case has not failed before.
                if ((exclude & 0b1) == 0 /* is-not-excluded doNativeManaged(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */) {
                    if (leftLibrary.isPointer(leftValue)) {
                        // The converter field is set on activation and then passed straight to the
                        // case.
                        nativeManagedConvert = super.insert((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                        state_ = state = state | 0b1_0000 /* add-active doNativeManaged(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */;
                        try {
                            lock.unlock();
                            hasLock = false;
                            return doNativeManaged(leftValue, leftLibrary, rightValue, rightLibrary, op, nativeManagedConvert);
                        } catch (UnsupportedMessageException ex) {
                            // The lock was dropped before the call, so it is retaken to record the
                            // exclusion. It is released again before the retry acquires it afresh.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | (0b1 /* add-exclude doNativeManaged(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */);
                                state_ = state_ & 0xffffffef /* remove-active doNativeManaged(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue, leftLibrary, rightValue, rightLibrary, op);
                        }
                    }
                }
                // doManagedNative is taken when the right operand is a pointer. A left pointer
                // only reaches it after doNativeManaged has been excluded.
                if ((exclude & 0b10) == 0 /* is-not-excluded doManagedNative(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */) {
                    if (rightLibrary.isPointer(rightValue)) {
                        managedNativeConvert = super.insert((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                        state_ = state = state | 0b10_0000 /* add-active doManagedNative(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */;
                        try {
                            lock.unlock();
                            hasLock = false;
                            return doManagedNative(leftValue, leftLibrary, rightValue, rightLibrary, op, managedNativeConvert);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | (0b10 /* add-exclude doManagedNative(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */);
                                state_ = state_ & 0xffffffdf /* remove-active doManagedNative(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue, leftLibrary, rightValue, rightLibrary, op);
                        }
                    }
                }
                // Final case for one-pointer operands, taken when neither earlier case can be
                // used; it has no exclude bit.
                if (leftLibrary.isPointer(leftValue) || rightLibrary.isPointer(rightValue)) {
                    managedNativeExceptionConvert = super.insert((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                    state_ = state = state | 0b100_0000 /* add-active doManagedNativeException(Object, LLVMNativeLibrary, Object, LLVMNativeLibrary, NativePointerCompare, ManagedToComparableValue) */;
                    lock.unlock();
                    hasLock = false;
                    return doManagedNativeException(leftValue, leftLibrary, rightValue, rightLibrary, op, managedNativeExceptionConvert);
                }
                // This node has no children, so the five null slots stand for the five arguments,
                // which are reported as the values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, leftValue, leftLibrary, rightValue, rightLibrary, op);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same rule as the outer node, applied to the four cache lists; the three native/managed
         * cases keep no list.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */  &&  ((foreignCache == null || foreignCache.next_ == null) && (foreignConvertCache == null || foreignConvertCache.next_ == null) && (virtualCache == null || virtualCache.next_ == null) && (virtualConvertCache == null || virtualConvertCache.next_ == null))) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The only way to obtain this helper; it takes no arguments because everything arrives
         * through execute.
         */
        public static LLVMPointerCompareNode.LLVMManagedCompareNode create() {
            return new LLVMPointerCompareNodeGen.LLVMManagedCompareNodeGen();
        }

        /**
         * Cache entry for doForeign on managed pointers to the same object. It is a Node so that
         * its pointToSameObject child is adopted into the tree, and it is linked through next_ to
         * older entries.
         */
        @GeneratedBy(LLVMPointerCompareNode.LLVMManagedCompareNode.class)
        private static final class ForeignData extends Node {

            /**
             * Older entry, or null at the end of the list.
             */
            @Child ForeignData next_;
            /**
             * Identity node specific to this entry; its true answer selects the entry.
             */
            @Child LLVMPointToSameObjectNode pointToSameObject_;

            ForeignData(ForeignData next_) {
                this.next_ = next_;
            }

            /**
             * Reports NONE so that entries do not count toward the tree's cost.
             */
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Exposes Node.insert, which is protected, so the enclosing node can adopt children
             * under this entry. The cast returns the argument's own type.
             */
            @SuppressWarnings("unchecked")
            final <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }

        /**
         * Cache entry for doForeign on managed pointers to different objects. It holds the
         * identity node and one converter per operand.
         */
        @GeneratedBy(LLVMPointerCompareNode.LLVMManagedCompareNode.class)
        private static final class ForeignConvertData extends Node {

            @Child ForeignConvertData next_;
            @Child LLVMPointToSameObjectNode pointToSameObject_;
            @Child ToComparableValue.ManagedToComparableValue leftConvert_;
            @Child ToComparableValue.ManagedToComparableValue rightConvert_;

            ForeignConvertData(ForeignConvertData next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            final <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }

        /**
         * Cache entry for doVirtual when the two virtual addresses refer to the same object.
         */
        @GeneratedBy(LLVMPointerCompareNode.LLVMManagedCompareNode.class)
        private static final class VirtualData extends Node {

            @Child VirtualData next_;
            @Child LLVMPointToSameObjectNode pointToSameObject_;

            VirtualData(VirtualData next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            final <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }

        /**
         * Cache entry for doVirtual when the two virtual addresses refer to different objects,
         * with a converter per operand.
         */
        @GeneratedBy(LLVMPointerCompareNode.LLVMManagedCompareNode.class)
        private static final class VirtualConvertData extends Node {

            @Child VirtualConvertData next_;
            @Child LLVMPointToSameObjectNode pointToSameObject_;
            @Child ToComparableValue.ManagedToComparableValue leftConvert_;
            @Child ToComparableValue.ManagedToComparableValue rightConvert_;

            VirtualConvertData(VirtualConvertData next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            final <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }
    }

    /**
     * Decides whether two operands refer to the same object. Two managed pointers are compared
     * through an LLVMObjectEqualsNode child, and two virtual allocation addresses directly. Any
     * other pair throws UnsupportedSpecializationException. The node keeps no caches and no
     * exclude bits, only one active bit per case.
     */
    @GeneratedBy(LLVMPointerCompareNode.LLVMPointToSameObjectNode.class)
    public static final class LLVMPointToSameObjectNodeGen extends LLVMPointToSameObjectNode {

        /**
         * Active bits: 0b1 for managed pointers and 0b10 for virtual allocation addresses; both
         * may be set at once.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Equality node for managed pointers, created when that case is activated.
         */
        @Child private LLVMObjectEqualsNode pointToSameObjectCachedEqualsNode;

        private LLVMPointToSameObjectNodeGen() {
        }

        /**
         * Tries the managed-pointer case, then the virtual-address case, each only if its bit is
         * set and both operands have the matching type.
         */
        @Override
        public boolean execute(Object leftValue_, Object rightValue_) {
            int state = state_;
            // The bit is tested first, so the LLVMTypes check is skipped while the case is
            // inactive.
            if ((state & 0b1) != 0 /* is-active pointToSameObjectCached(LLVMManagedPointer, LLVMManagedPointer, LLVMObjectEqualsNode) */ && LLVMTypes.isManagedPointer(leftValue_)) {
                LLVMManagedPointer v1_0 = (LLVMTypes.asManagedPointer(leftValue_));
                if (LLVMTypes.isManagedPointer(rightValue_)) {
                    LLVMManagedPointer v2_1 = (LLVMTypes.asManagedPointer(rightValue_));
                    return pointToSameObjectCached(v1_0, v2_1, pointToSameObjectCachedEqualsNode);
                }
            }
            if ((state & 0b10) != 0 /* is-active pointToSameObject(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress) */ && leftValue_ instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress v3_0 = (LLVMVirtualAllocationAddress) leftValue_;
                if (rightValue_ instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress v4_1 = (LLVMVirtualAllocationAddress) rightValue_;
                    return pointToSameObject(v3_0, v4_1);
                }
            }
            // A pair of types not yet seen, or a mixed pair, goes to the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Picks the managed-pointer case before the virtual-address case. Neither case has a guard
         * beyond the operand types.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer v1_0 = (LLVMTypes.asManagedPointer(leftValue));
                    if (LLVMTypes.isManagedPointer(rightValue)) {
                        LLVMManagedPointer v2_1 = (LLVMTypes.asManagedPointer(rightValue));
                        // The equality node is created and adopted here, then passed to
                        // pointToSameObjectCached on this and later calls.
                        pointToSameObjectCachedEqualsNode = super.insert((LLVMObjectEqualsNodeGen.create()));
                        state_ = state = state | 0b1 /* add-active pointToSameObjectCached(LLVMManagedPointer, LLVMManagedPointer, LLVMObjectEqualsNode) */;
                        lock.unlock();
                        hasLock = false;
                        return pointToSameObjectCached(v1_0, v2_1, pointToSameObjectCachedEqualsNode);
                    }
                }
                if (leftValue instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress v3_0 = (LLVMVirtualAllocationAddress) leftValue;
                    if (rightValue instanceof LLVMVirtualAllocationAddress) {
                        LLVMVirtualAllocationAddress v4_1 = (LLVMVirtualAllocationAddress) rightValue;
                        // Virtual addresses need no child node, so only the bit is set.
                        state_ = state = state | 0b10 /* add-active pointToSameObject(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress) */;
                        lock.unlock();
                        hasLock = false;
                        return pointToSameObject(v3_0, v4_1);
                    }
                }
                // Both slots are null because this node has no children.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, leftValue, rightValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * With no cache lists, a single active bit alone means MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory used by the compare helper, which calls LLVMPointToSameObjectNode.create for
         * each new cache entry.
         */
        public static LLVMPointerCompareNode.LLVMPointToSameObjectNode create() {
            return new LLVMPointerCompareNodeGen.LLVMPointToSameObjectNodeGen();
        }
    }

    /**
     * Equality of the objects behind two managed pointers. Two LLVMTypedForeignObject values go to
     * pointToSameForeignObject, cached by the class getObjectClass returns for the left operand. A
     * typed foreign object paired with a value isTypedForeignObject rejects goes to
     * pointToDifferentObjects. Two DynamicObjects go to pointToSameDynamicObject, and any
     * remaining pair goes to pointToSameObjectCached, keyed by the left operand's class.
     */
    @GeneratedBy(LLVMPointerCompareNode.LLVMObjectEqualsNode.class)
    public static final class LLVMObjectEqualsNodeGen extends LLVMObjectEqualsNode {

        /**
         * Active bits: 0b1 cached and 0b10 uncached foreign pair, 0b100 foreign right only, 0b1000
         * foreign left only, 0b10000 DynamicObject pair, 0b100000 class-keyed other objects.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Exclude bits: 0b1 for the cached foreign case once its list overflowed, and 0b10 for
         * pointToSameDynamicObject as soon as the class-keyed case adds an entry.
         */
        @CompilerDirectives.CompilationFinal private int exclude_;
        /**
         * Class-keyed entries for two typed foreign objects. These are plain objects rather than
         * nodes, since they only hold a Class, and being compile-final lets compiled code treat
         * the list as constant.
         */
        @CompilerDirectives.CompilationFinal private PointToSameForeignObjectCachedData pointToSameForeignObjectCachedCache;
        /**
         * Entries keyed by the left operand's runtime class, for pairs where neither side is a
         * typed foreign object; at most three.
         */
        @CompilerDirectives.CompilationFinal private PointToSameObjectCachedData pointToSameObjectCachedCache;

        private LLVMObjectEqualsNodeGen() {
        }

        /**
         * Fast path through the six cases in bit order. Each case requires its bit and its operand
         * types, and a miss goes to executeAndSpecialize.
         */
        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public boolean execute(Object leftValue_, Object rightValue_) {
            int state = state_;
            // 0b111 covers the three cases that need a typed foreign right operand, so one
            // instanceof test serves all of them.
            if ((state & 0b111) != 0 /* is-active pointToSameForeignObjectCached || pointToSameForeignObject || pointToDifferentObjects(Object, LLVMTypedForeignObject) */ && rightValue_ instanceof LLVMTypedForeignObject) {
                LLVMTypedForeignObject rightForeign = (LLVMTypedForeignObject) rightValue_;
                if ((state & 0b11) != 0 /* is-active pointToSameForeignObjectCached || pointToSameForeignObject */ && leftValue_ instanceof LLVMTypedForeignObject) {
                    LLVMTypedForeignObject leftForeign = (LLVMTypedForeignObject) leftValue_;
                    if ((state & 0b1) != 0 /* is-active pointToSameForeignObjectCached(LLVMTypedForeignObject, LLVMTypedForeignObject, Class) */) {
                        PointToSameForeignObjectCachedData s1_ = pointToSameForeignObjectCachedCache;
                        while (s1_ != null) {
                            // Classes are compared by identity: the entry matches when its cached
                            // class is the very class getObjectClass reports for the left operand.
                            if (s1_.cachedClassA_ == LLVMObjectEqualsNode.getObjectClass(leftForeign)) {
                                return pointToSameForeignObjectCached(leftForeign, rightForeign, s1_.cachedClassA_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    // The uncached foreign case needs no lookup.
                    if ((state & 0b10) != 0 /* is-active pointToSameForeignObject(LLVMTypedForeignObject, LLVMTypedForeignObject) */) {
                        return pointToSameForeignObject(leftForeign, rightForeign);
                    }
                }
                // The right operand is a typed foreign object and the left one is not, so the
                // objects are treated by pointToDifferentObjects.
                if ((state & 0b100) != 0 /* is-active pointToDifferentObjects(Object, LLVMTypedForeignObject) */ && !LLVMObjectEqualsNode.isTypedForeignObject(leftValue_)) {
                    return pointToDifferentObjects(leftValue_, rightForeign);
                }
            }
            // Mirror of the case above, with the typed foreign object on the left.
            if ((state & 0b1000) != 0 /* is-active pointToDifferentObjects(LLVMTypedForeignObject, Object) */ && leftValue_ instanceof LLVMTypedForeignObject) {
                LLVMTypedForeignObject leftForeign = (LLVMTypedForeignObject) leftValue_;
                if (!LLVMObjectEqualsNode.isTypedForeignObject(rightValue_)) {
                    return pointToDifferentObjects(leftForeign, rightValue_);
                }
            }
            // Two DynamicObjects, handled only while the class-keyed case has not excluded this
            // one.
            if ((state & 0b10000) != 0 /* is-active pointToSameDynamicObject(DynamicObject, DynamicObject) */ && leftValue_ instanceof DynamicObject) {
                DynamicObject leftDynamic = (DynamicObject) leftValue_;
                if (rightValue_ instanceof DynamicObject) {
                    DynamicObject rightDynamic = (DynamicObject) rightValue_;
                    return pointToSameDynamicObject(leftDynamic, rightDynamic);
                }
            }
            // Neither side may be a typed foreign object. The cache is keyed only by the left
            // operand's runtime class.
            if ((state & 0b100000) != 0 /* is-active pointToSameObjectCached(Object, Object, Class) */ && !LLVMObjectEqualsNode.isTypedForeignObject(leftValue_) && !LLVMObjectEqualsNode.isTypedForeignObject(rightValue_)) {
                PointToSameObjectCachedData s6_ = pointToSameObjectCachedCache;
                while (s6_ != null) {
                    if (s6_.cachedClass_ == leftValue_.getClass()) {
                        return pointToSameObjectCached(leftValue_, rightValue_, s6_.cachedClass_);
                    }
                    s6_ = s6_.next_;
                }
            }
            // No active case matched, so the state must change and compiled code is left first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Under the lock, checks typed foreign pairs first, then mixed foreign pairs in both
         * directions, then DynamicObject pairs, then the class-keyed case. Example: a fourth
         * distinct left class among typed foreign pairs finds three non-matching entries, so no
         * entry is added. The cached foreign case is then excluded, its list dropped, and the
         * state changes from 0b1 to 0b10.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int exclude = exclude_;
                if (rightValue instanceof LLVMTypedForeignObject) {
                    LLVMTypedForeignObject rightForeign = (LLVMTypedForeignObject) rightValue;
                    if (leftValue instanceof LLVMTypedForeignObject) {
                        LLVMTypedForeignObject leftForeign = (LLVMTypedForeignObject) leftValue;
                        if ((exclude & 0b1) == 0 /* is-not-excluded pointToSameForeignObjectCached(LLVMTypedForeignObject, LLVMTypedForeignObject, Class) */) {
                            int cacheLength = 0;
                            PointToSameForeignObjectCachedData s1_ = pointToSameForeignObjectCachedCache;
                            if ((state & 0b1) != 0 /* is-active pointToSameForeignObjectCached(LLVMTypedForeignObject, LLVMTypedForeignObject, Class) */) {
                                // Walks until an entry's class matches, counting the entries
                                // passed.
                                while (s1_ != null && s1_.cachedClassA_ != LLVMObjectEqualsNode.getObjectClass(leftForeign)) {
                                    s1_ = s1_.next_;
                                    cacheLength++;
                                }
                            }
                            if (s1_ == null) {
                                Class<?> cachedClassA = LLVMObjectEqualsNode.getObjectClass(leftForeign);
                                // Rechecks the key just computed, together with the three-entry
                                // limit.
                                if (cachedClassA == LLVMObjectEqualsNode.getObjectClass(leftForeign) && cacheLength < (3)) {
                                    // The entry is not a node, so it is linked in without insert.
                                    s1_ = new PointToSameForeignObjectCachedData(pointToSameForeignObjectCachedCache);
                                    s1_.cachedClassA_ = cachedClassA;
                                    pointToSameForeignObjectCachedCache = s1_;
                                    state_ = state = state | 0b1 /* add-active pointToSameForeignObjectCached(LLVMTypedForeignObject, LLVMTypedForeignObject, Class) */;
                                }
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return pointToSameForeignObjectCached(leftForeign, rightForeign, s1_.cachedClassA_);
                            }
                        }
                        // Reached when the cached foreign case is excluded or full with no match:
                        // it switches permanently to the uncached foreign comparison.
                        exclude_ = exclude = exclude | 0b1 /* add-exclude pointToSameForeignObjectCached(LLVMTypedForeignObject, LLVMTypedForeignObject, Class) */;
                        pointToSameForeignObjectCachedCache = null;
                        state = state & 0xfffffffe /* remove-active pointToSameForeignObjectCached(LLVMTypedForeignObject, LLVMTypedForeignObject, Class) */;
                        state_ = state = state | 0b10 /* add-active pointToSameForeignObject(LLVMTypedForeignObject, LLVMTypedForeignObject) */;
                        lock.unlock();
                        hasLock = false;
                        return pointToSameForeignObject(leftForeign, rightForeign);
                    }
                    // Only reached when the left operand is not an LLVMTypedForeignObject, since
                    // the block above returns in that case.
                    if (!LLVMObjectEqualsNode.isTypedForeignObject(leftValue)) {
                        state_ = state = state | 0b100 /* add-active pointToDifferentObjects(Object, LLVMTypedForeignObject) */;
                        lock.unlock();
                        hasLock = false;
                        return pointToDifferentObjects(leftValue, rightForeign);
                    }
                }
                // Left is a typed foreign object; this applies only if the right operand is not
                // one.
                if (leftValue instanceof LLVMTypedForeignObject) {
                    LLVMTypedForeignObject leftForeign = (LLVMTypedForeignObject) leftValue;
                    if (!LLVMObjectEqualsNode.isTypedForeignObject(rightValue)) {
                        state_ = state = state | 0b1000 /* add-active pointToDifferentObjects(LLVMTypedForeignObject, Object) */;
                        lock.unlock();
                        hasLock = false;
                        return pointToDifferentObjects(leftForeign, rightValue);
                    }
                }
                // Considered until the class-keyed case has added an entry.
                if ((exclude & 0b10) == 0 /* is-not-excluded pointToSameDynamicObject(DynamicObject, DynamicObject) */ && leftValue instanceof DynamicObject) {
                    DynamicObject leftDynamic = (DynamicObject) leftValue;
                    if (rightValue instanceof DynamicObject) {
                        DynamicObject rightDynamic = (DynamicObject) rightValue;
                        state_ = state = state | 0b10000 /* add-active pointToSameDynamicObject(DynamicObject, DynamicObject) */;
                        lock.unlock();
                        hasLock = false;
                        return pointToSameDynamicObject(leftDynamic, rightDynamic);
                    }
                }
                // Pairs without typed foreign objects on either side that were not handled as
                // DynamicObjects.
                if (!LLVMObjectEqualsNode.isTypedForeignObject(leftValue) && !LLVMObjectEqualsNode.isTypedForeignObject(rightValue)) {
                    int cacheLength = 0;
                    PointToSameObjectCachedData s6_ = pointToSameObjectCachedCache;
                    if ((state & 0b100000) != 0 /* is-active pointToSameObjectCached(Object, Object, Class) */) {
                        while (s6_ != null && s6_.cachedClass_ != leftValue.getClass()) {
                            s6_ = s6_.next_;
                            cacheLength++;
                        }
                    }
                    if (s6_ == null) {
                        Class<?> cachedClass = leftValue.getClass();
                        // Rechecks the class key and enforces the limit of three cached classes.
                        if (cachedClass == leftValue.getClass() && cacheLength < (3)) {
                            s6_ = new PointToSameObjectCachedData(pointToSameObjectCachedCache);
                            s6_.cachedClass_ = cachedClass;
                            pointToSameObjectCachedCache = s6_;
                            // Adding a class-keyed entry excludes pointToSameDynamicObject and
                            // clears its bit with 0xffffffef, so later DynamicObject pairs use the
                            // class-keyed cache. Example: state 0b10000 becomes 0b100000.
                            exclude_ = exclude = exclude | 0b10 /* add-exclude pointToSameDynamicObject(DynamicObject, DynamicObject) */;
                            state = state & 0xffffffef /* remove-active pointToSameDynamicObject(DynamicObject, DynamicObject) */;
                            state_ = state = state | 0b100000 /* add-active pointToSameObjectCached(Object, Object, Class) */;
                        }
                    }
                    if (s6_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return pointToSameObjectCached(leftValue, rightValue, s6_.cachedClass_);
                    }
                }
                // Reached when no case fits, for example a fourth left class for the class-keyed
                // case when three classes are already cached.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, leftValue, rightValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs a single active bit and at most one entry in each of the two class
         * lists.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */  &&  ((pointToSameForeignObjectCachedCache == null || pointToSameForeignObjectCachedCache.next_ == null) && (pointToSameObjectCachedCache == null || pointToSameObjectCachedCache.next_ == null))) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory used by LLVMPointToSameObjectNodeGen when it activates its managed-pointer case.
         */
        public static LLVMPointerCompareNode.LLVMObjectEqualsNode create() {
            return new LLVMPointerCompareNodeGen.LLVMObjectEqualsNodeGen();
        }

        /**
         * Foreign cache entry: the left operand's object class and a link to the older entry.
         */
        @GeneratedBy(LLVMPointerCompareNode.LLVMObjectEqualsNode.class)
        private static final class PointToSameForeignObjectCachedData {

            @CompilerDirectives.CompilationFinal PointToSameForeignObjectCachedData next_;
            @CompilerDirectives.CompilationFinal Class<?> cachedClassA_;

            PointToSameForeignObjectCachedData(PointToSameForeignObjectCachedData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Class-keyed entry: the left operand's runtime class and a link to the older entry.
         */
        @GeneratedBy(LLVMPointerCompareNode.LLVMObjectEqualsNode.class)
        private static final class PointToSameObjectCachedData {

            @CompilerDirectives.CompilationFinal PointToSameObjectCachedData next_;
            @CompilerDirectives.CompilationFinal Class<?> cachedClass_;

            PointToSameObjectCachedData(PointToSameObjectCachedData next_) {
                this.next_ = next_;
            }
        }
    }

    /**
     * Cache entry for doPointerPointer, holding the cached libraries for the left and right value
     * kinds it was created with. It is a Node so that the libraries are adopted beneath it, and it
     * is prepended to the list when created.
     */
    @GeneratedBy(LLVMPointerCompareNode.class)
    private static final class PointerPointerData extends Node {

        /**
         * Older entry, or null at the end of the list.
         */
        @Child PointerPointerData next_;
        /**
         * Library created for the left value when the entry was made; its accepts test is half of
         * this entry's key.
         */
        @Child LLVMNativeLibrary leftLib_;
        /**
         * Library created for the right value; its accepts test is the other half of the key.
         */
        @Child LLVMNativeLibrary rightLib_;

        PointerPointerData(PointerPointerData next_) {
            this.next_ = next_;
        }

        /**
         * Reports NONE so that cache entries add nothing to the reported cost.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Gives the enclosing node access to the protected insert, so the libraries become
         * children of this entry.
         */
        @SuppressWarnings("unchecked")
        final <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }

    /**
     * Entry for doPointerPointerException: libraries as in PointerPointerData, plus the
     * LLVMManagedCompareNode used for that library pair.
     */
    @GeneratedBy(LLVMPointerCompareNode.class)
    private static final class PointerPointerExceptionData extends Node {

        @Child PointerPointerExceptionData next_;
        @Child LLVMNativeLibrary leftLib_;
        @Child LLVMNativeLibrary rightLib_;
        @Child LLVMManagedCompareNode managedCompare_;

        PointerPointerExceptionData(PointerPointerExceptionData next_) {
            this.next_ = next_;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        final <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }

    /**
     * Entry for doOther: libraries for a pair where at least one value is not a pointer, plus a
     * compare node for that pair.
     */
    @GeneratedBy(LLVMPointerCompareNode.class)
    private static final class OtherData extends Node {

        @Child OtherData next_;
        @Child LLVMNativeLibrary leftLib_;
        @Child LLVMNativeLibrary rightLib_;
        /**
         * Compare node created with the entry and passed to doOther whenever this entry matches.
         */
        @Child LLVMManagedCompareNode managedCompare_;

        OtherData(OtherData next_) {
            this.next_ = next_;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        final <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }
}
