/*
 * Implements the LLVMMemCopy node, which copies length bytes from a source to a destination
 * through eight doVoid specializations. Each specialization is one bit of state_. Bits 0b1 to
 * 0b1000 take an int length and bits 0b10000 to 0b10000000 take a long length. Within each group
 * they cover, in order, virtual-to-virtual, native source into virtual, virtual source into
 * native, and any pointer to any pointer. executeGeneric routes to an int-only path, a long-only
 * path or a path that boxes the length, depending on which groups are active. Each path tries the
 * active specializations in that fixed order. When none matches, the path invalidates compiled
 * code and calls executeAndSpecialize, which activates a new bit under the node lock. Before
 * setting a bit, executeAndSpecialize fills the cached LLVMMemory and UnsafeArrayAccess fields
 * that the bit's doVoid reads.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.memory.UnsafeArrayAccess;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMMemCopy.class)
public final class LLVMMemCopyNodeGen extends LLVMMemCopy {

    private final LLVMSourceLocation sourceLocation;
    @Child private LLVMExpressionNode destinationNode_;
    @Child private LLVMExpressionNode sourceNode_;
    @Child private LLVMExpressionNode lengthNode_;
    @Child private LLVMExpressionNode isVolatileNode_;

    /**
     * Holds one bit per active specialization. 0 means nothing has run yet. Bits are only ever
     * added, never cleared, so the set of active specializations only grows.
     */
    @CompilationFinal private int state_;
    /**
     * The number in each cache name matches the specialization's bit position: arrayAccess0 goes
     * with 0b1, and memory1 and arrayAccess1 go with 0b10. The pointer-to-pointer bits 0b1000 and
     * 0b10000000 have no caches. All caches are written in executeAndSpecialize before their bit
     * is set.
     */
    @CompilationFinal private UnsafeArrayAccess arrayAccess0;
    @CompilationFinal private LLVMMemory memory1;
    @CompilationFinal private UnsafeArrayAccess arrayAccess1;
    @CompilationFinal private LLVMMemory memory2;
    @CompilationFinal private UnsafeArrayAccess arrayAccess2;
    @CompilationFinal private UnsafeArrayAccess arrayAccess4;
    @CompilationFinal private LLVMMemory memory5;
    @CompilationFinal private UnsafeArrayAccess arrayAccess5;
    @CompilationFinal private LLVMMemory memory6;
    @CompilationFinal private UnsafeArrayAccess arrayAccess6;

    private LLVMMemCopyNodeGen(LLVMMemMoveNode memMove, LLVMExpressionNode destinationNode, LLVMExpressionNode sourceNode, LLVMExpressionNode lengthNode, LLVMExpressionNode isVolatileNode, LLVMSourceLocation sourceLocation) {
        // The memMove node goes to the LLVMMemCopy superclass rather than into a child field of
        // this class.
        super(memMove);
        this.sourceLocation = sourceLocation;
        this.destinationNode_ = destinationNode;
        this.sourceNode_ = sourceNode;
        this.lengthNode_ = lengthNode;
        this.isVolatileNode_ = isVolatileNode;
    }

    @Override
    public LLVMSourceLocation getSourceLocation() {
        return sourceLocation;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        // Example: with state 0b11, the long bits are clear and the state is nonzero, so calls
        // take the int-only path. With state 0b10001, both groups are active, so neither test
        // holds and the call falls to the generic path.
        if ((state & 0b11110000) == 0 /* only int-length specializations active */ && state != 0) {
            return executeGeneric_int_boolean0(frameValue, state);
        }
        if ((state & 0b1111) == 0 /* only long-length specializations active */ && state != 0) {
            return executeGeneric_long_boolean1(frameValue, state);
        }
        // Also reached when the state is 0. The generic path matches nothing in that case and
        // specializes, so the first call always ends in executeAndSpecialize.
        return executeGeneric_generic2(frameValue, state);
    }

    /**
     * Runs only while every active specialization takes an int length, so the length is read
     * unboxed with executeI32 instead of being boxed.
     */
    private Object executeGeneric_int_boolean0(VirtualFrame frameValue, int state) {
        Object destinationNodeValue_ = this.destinationNode_.executeGeneric(frameValue);
        Object sourceNodeValue_ = this.sourceNode_.executeGeneric(frameValue);
        int lengthNodeValue_;
        try {
            lengthNodeValue_ = this.lengthNode_.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // The length is not an int. isVolatile is still evaluated so all four children run,
            // then the boxed length goes to executeAndSpecialize, which may activate a long-length
            // bit.
            Object isVolatileNodeValue_ = this.isVolatileNode_.executeGeneric(frameValue);
            return executeAndSpecialize(destinationNodeValue_, sourceNodeValue_, ex.getResult(), isVolatileNodeValue_);
        }
        boolean isVolatileNodeValue_;
        try {
            // Every specialization takes a boolean flag. A non-boolean value recovered from the
            // exception is passed on for executeAndSpecialize to check.
            isVolatileNodeValue_ = this.isVolatileNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, ex.getResult());
        }
        // The bits for both virtual-destination cases are tested together, so the destination's
        // instanceof check runs once for either case.
        if ((state & 0b11) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress, int, ...) || doVoid(LLVMVirtualAllocationAddress, LLVMNativePointer, int, ...) */ && destinationNodeValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress destinationNodeValue__ = (LLVMVirtualAllocationAddress) destinationNodeValue_;
            if ((state & 0b1) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress, int, boolean, UnsafeArrayAccess) */ && sourceNodeValue_ instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress sourceNodeValue__ = (LLVMVirtualAllocationAddress) sourceNodeValue_;
                return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue_, isVolatileNodeValue_, this.arrayAccess0);
            }
            // Reached when the source is not a virtual allocation address or bit 0b1 is inactive.
            // The order places the virtual-source case first whenever both bits are set.
            if ((state & 0b10) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMNativePointer, int, boolean, LLVMMemory, UnsafeArrayAccess) */ && LLVMTypes.isNativePointer(sourceNodeValue_)) {
                LLVMNativePointer sourceNodeValue__ = LLVMTypes.asNativePointer(sourceNodeValue_);
                return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue_, isVolatileNodeValue_, this.memory1, this.arrayAccess1);
            }
        }
        // Tested only after the virtual-destination cases have failed to match. It needs a native
        // destination and a virtual source.
        if ((state & 0b100) != 0 /* is-active doVoid(LLVMNativePointer, LLVMVirtualAllocationAddress, int, boolean, LLVMMemory, UnsafeArrayAccess) */ && LLVMTypes.isNativePointer(destinationNodeValue_)) {
            LLVMNativePointer destinationNodeValue__ = LLVMTypes.asNativePointer(destinationNodeValue_);
            if (sourceNodeValue_ instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress sourceNodeValue__ = (LLVMVirtualAllocationAddress) sourceNodeValue_;
                return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue_, isVolatileNodeValue_, this.memory2, this.arrayAccess2);
            }
        }
        // The most general case is tried last, so a more specific active specialization wins
        // whenever both match the same pair of values.
        if ((state & 0b1000) != 0 /* is-active doVoid(LLVMPointer, LLVMPointer, int, boolean) */ && LLVMTypes.isPointer(destinationNodeValue_)) {
            LLVMPointer destinationNodeValue__ = LLVMTypes.asPointer(destinationNodeValue_);
            if (LLVMTypes.isPointer(sourceNodeValue_)) {
                LLVMPointer sourceNodeValue__ = LLVMTypes.asPointer(sourceNodeValue_);
                return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue_, isVolatileNodeValue_);
            }
        }
        // The values match no active specialization, for example a new destination and source
        // kind. Compiled code is invalidated and a new bit is added, which can move later calls
        // onto a different path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
    }

    /**
     * Mirror of the int-only path for long lengths. It uses bits 0b10000 to 0b10000000 and the
     * caches numbered 4 to 6.
     */
    private Object executeGeneric_long_boolean1(VirtualFrame frameValue, int state) {
        Object destinationNodeValue_ = this.destinationNode_.executeGeneric(frameValue);
        Object sourceNodeValue_ = this.sourceNode_.executeGeneric(frameValue);
        long lengthNodeValue_;
        try {
            lengthNodeValue_ = this.lengthNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object isVolatileNodeValue_ = this.isVolatileNode_.executeGeneric(frameValue);
            return executeAndSpecialize(destinationNodeValue_, sourceNodeValue_, ex.getResult(), isVolatileNodeValue_);
        }
        boolean isVolatileNodeValue_;
        try {
            isVolatileNodeValue_ = this.isVolatileNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, ex.getResult());
        }
        // Bits 0b10000 and 0b100000 are tested together, in the same way as bits 0b11 on the int
        // path.
        if ((state & 0b110000) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress, long, ...) || doVoid(LLVMVirtualAllocationAddress, LLVMNativePointer, long, ...) */ && destinationNodeValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress destinationNodeValue__ = (LLVMVirtualAllocationAddress) destinationNodeValue_;
            if ((state & 0b10000) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress, long, boolean, UnsafeArrayAccess) */ && sourceNodeValue_ instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress sourceNodeValue__ = (LLVMVirtualAllocationAddress) sourceNodeValue_;
                return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue_, isVolatileNodeValue_, this.arrayAccess4);
            }
            if ((state & 0b100000) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMNativePointer, long, boolean, LLVMMemory, UnsafeArrayAccess) */ && LLVMTypes.isNativePointer(sourceNodeValue_)) {
                LLVMNativePointer sourceNodeValue__ = LLVMTypes.asNativePointer(sourceNodeValue_);
                return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue_, isVolatileNodeValue_, this.memory5, this.arrayAccess5);
            }
        }
        if ((state & 0b1000000) != 0 /* is-active doVoid(LLVMNativePointer, LLVMVirtualAllocationAddress, long, boolean, LLVMMemory, UnsafeArrayAccess) */ && LLVMTypes.isNativePointer(destinationNodeValue_)) {
            LLVMNativePointer destinationNodeValue__ = LLVMTypes.asNativePointer(destinationNodeValue_);
            if (sourceNodeValue_ instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress sourceNodeValue__ = (LLVMVirtualAllocationAddress) sourceNodeValue_;
                return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue_, isVolatileNodeValue_, this.memory6, this.arrayAccess6);
            }
        }
        // Pointer-to-pointer with a long length is tried last. Its doVoid takes no cached memory
        // or array access.
        if ((state & 0b10000000) != 0 /* is-active doVoid(LLVMPointer, LLVMPointer, long, boolean) */ && LLVMTypes.isPointer(destinationNodeValue_)) {
            LLVMPointer destinationNodeValue__ = LLVMTypes.asPointer(destinationNodeValue_);
            if (LLVMTypes.isPointer(sourceNodeValue_)) {
                LLVMPointer sourceNodeValue__ = LLVMTypes.asPointer(sourceNodeValue_);
                return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue_, isVolatileNodeValue_);
            }
        }
        // A failed match here means a new type combination reached the node. The node deoptimizes
        // and specializes, as on the int path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
    }

    /**
     * Used when int and long specializations are both active or when none are active. The length
     * is read boxed and its runtime type picks the group.
     */
    private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
        Object destinationNodeValue_ = this.destinationNode_.executeGeneric(frameValue);
        Object sourceNodeValue_ = this.sourceNode_.executeGeneric(frameValue);
        Object lengthNodeValue_ = this.lengthNode_.executeGeneric(frameValue);
        boolean isVolatileNodeValue_;
        try {
            // The flag is still read unboxed because every specialization, in both groups, takes a
            // boolean.
            isVolatileNodeValue_ = this.isVolatileNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, ex.getResult());
        }
        // Int specializations are tried first. A boxed Integer length can only match bits 0b1 to
        // 0b1000, never a long-length bit.
        if ((state & 0b1111) != 0 /* any int-length specialization active */ && lengthNodeValue_ instanceof Integer) {
            int lengthNodeValue__ = (int) lengthNodeValue_;
            if ((state & 0b11) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress, int, ...) || doVoid(LLVMVirtualAllocationAddress, LLVMNativePointer, int, ...) */ && destinationNodeValue_ instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress destinationNodeValue__ = (LLVMVirtualAllocationAddress) destinationNodeValue_;
                if ((state & 0b1) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress, int, boolean, UnsafeArrayAccess) */ && sourceNodeValue_ instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress sourceNodeValue__ = (LLVMVirtualAllocationAddress) sourceNodeValue_;
                    return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue__, isVolatileNodeValue_, this.arrayAccess0);
                }
                if ((state & 0b10) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMNativePointer, int, boolean, LLVMMemory, UnsafeArrayAccess) */ && LLVMTypes.isNativePointer(sourceNodeValue_)) {
                    LLVMNativePointer sourceNodeValue__ = LLVMTypes.asNativePointer(sourceNodeValue_);
                    return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue__, isVolatileNodeValue_, this.memory1, this.arrayAccess1);
                }
            }
            if ((state & 0b100) != 0 /* is-active doVoid(LLVMNativePointer, LLVMVirtualAllocationAddress, int, boolean, LLVMMemory, UnsafeArrayAccess) */ && LLVMTypes.isNativePointer(destinationNodeValue_)) {
                LLVMNativePointer destinationNodeValue__ = LLVMTypes.asNativePointer(destinationNodeValue_);
                if (sourceNodeValue_ instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress sourceNodeValue__ = (LLVMVirtualAllocationAddress) sourceNodeValue_;
                    return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue__, isVolatileNodeValue_, this.memory2, this.arrayAccess2);
                }
            }
            if ((state & 0b1000) != 0 /* is-active doVoid(LLVMPointer, LLVMPointer, int, boolean) */ && LLVMTypes.isPointer(destinationNodeValue_)) {
                LLVMPointer destinationNodeValue__ = LLVMTypes.asPointer(destinationNodeValue_);
                if (LLVMTypes.isPointer(sourceNodeValue_)) {
                    LLVMPointer sourceNodeValue__ = LLVMTypes.asPointer(sourceNodeValue_);
                    return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue__, isVolatileNodeValue_);
                }
            }
        }
        // Reached when the length is a Long, or when no int specialization matched an Integer
        // length. In that second case the Long check fails and control falls through to
        // specialization.
        if ((state & 0b11110000) != 0 /* any long-length specialization active */ && lengthNodeValue_ instanceof Long) {
            long lengthNodeValue__ = (long) lengthNodeValue_;
            if ((state & 0b110000) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress, long, ...) || doVoid(LLVMVirtualAllocationAddress, LLVMNativePointer, long, ...) */ && destinationNodeValue_ instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress destinationNodeValue__ = (LLVMVirtualAllocationAddress) destinationNodeValue_;
                if ((state & 0b10000) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress, long, boolean, UnsafeArrayAccess) */ && sourceNodeValue_ instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress sourceNodeValue__ = (LLVMVirtualAllocationAddress) sourceNodeValue_;
                    return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue__, isVolatileNodeValue_, this.arrayAccess4);
                }
                if ((state & 0b100000) != 0 /* is-active doVoid(LLVMVirtualAllocationAddress, LLVMNativePointer, long, boolean, LLVMMemory, UnsafeArrayAccess) */ && LLVMTypes.isNativePointer(sourceNodeValue_)) {
                    LLVMNativePointer sourceNodeValue__ = LLVMTypes.asNativePointer(sourceNodeValue_);
                    return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue__, isVolatileNodeValue_, this.memory5, this.arrayAccess5);
                }
            }
            if ((state & 0b1000000) != 0 /* is-active doVoid(LLVMNativePointer, LLVMVirtualAllocationAddress, long, boolean, LLVMMemory, UnsafeArrayAccess) */ && LLVMTypes.isNativePointer(destinationNodeValue_)) {
                LLVMNativePointer destinationNodeValue__ = LLVMTypes.asNativePointer(destinationNodeValue_);
                if (sourceNodeValue_ instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress sourceNodeValue__ = (LLVMVirtualAllocationAddress) sourceNodeValue_;
                    return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue__, isVolatileNodeValue_, this.memory6, this.arrayAccess6);
                }
            }
            if ((state & 0b10000000) != 0 /* is-active doVoid(LLVMPointer, LLVMPointer, long, boolean) */ && LLVMTypes.isPointer(destinationNodeValue_)) {
                LLVMPointer destinationNodeValue__ = LLVMTypes.asPointer(destinationNodeValue_);
                if (LLVMTypes.isPointer(sourceNodeValue_)) {
                    LLVMPointer sourceNodeValue__ = LLVMTypes.asPointer(sourceNodeValue_);
                    return doVoid(destinationNodeValue__, sourceNodeValue__, lengthNodeValue__, isVolatileNodeValue_);
                }
            }
        }
        // With state 0, every test above fails, so the first execution of the node always ends
        // here.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
    }

    /**
     * Checks the values in the same order as the fast paths, so the first bit it activates is also
     * the first one the fast paths will test for those values.
     */
    private Object executeAndSpecialize(Object destinationNodeValue, Object sourceNodeValue, Object lengthNodeValue, Object isVolatileNodeValue) {
        // The node lock serializes updates to state_ and the caches, so that two threads
        // specializing at once do not overwrite each other's changes.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            // A non-Boolean flag matches no specialization and skips straight to the exception.
            if (isVolatileNodeValue instanceof Boolean) {
                boolean isVolatileNodeValue_ = (boolean) isVolatileNodeValue;
                if (lengthNodeValue instanceof Integer) {
                    int lengthNodeValue_ = (int) lengthNodeValue;
                    if (destinationNodeValue instanceof LLVMVirtualAllocationAddress) {
                        LLVMVirtualAllocationAddress destinationNodeValue_ = (LLVMVirtualAllocationAddress) destinationNodeValue;
                        if (sourceNodeValue instanceof LLVMVirtualAllocationAddress) {
                            LLVMVirtualAllocationAddress sourceNodeValue_ = (LLVMVirtualAllocationAddress) sourceNodeValue;
                            // The cache is filled before the bit is added, so any later fast path
                            // that sees the bit reads a filled field.
                            this.arrayAccess0 = LLVMNode.getUnsafeArrayAccess();
                            this.state_ = state = state | 0b1 /* add-active doVoid(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress, int, boolean, UnsafeArrayAccess) */;
                            // The lock is released before doVoid runs, so the copy itself is
                            // performed without holding the lock. hasLock tells the finally block
                            // not to unlock a second time.
                            lock.unlock();
                            hasLock = false;
                            return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_, this.arrayAccess0);
                        }
                        if (LLVMTypes.isNativePointer(sourceNodeValue)) {
                            LLVMNativePointer sourceNodeValue_ = LLVMTypes.asNativePointer(sourceNodeValue);
                            this.memory1 = LLVMNode.getLLVMMemory();
                            this.arrayAccess1 = LLVMNode.getUnsafeArrayAccess();
                            this.state_ = state = state | 0b10 /* add-active doVoid(LLVMVirtualAllocationAddress, LLVMNativePointer, int, boolean, LLVMMemory, UnsafeArrayAccess) */;
                            lock.unlock();
                            hasLock = false;
                            return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_, this.memory1, this.arrayAccess1);
                        }
                    }
                    // Virtual destinations whose source matched neither case above continue to
                    // these checks rather than failing at once.
                    if (LLVMTypes.isNativePointer(destinationNodeValue)) {
                        LLVMNativePointer destinationNodeValue_ = LLVMTypes.asNativePointer(destinationNodeValue);
                        if (sourceNodeValue instanceof LLVMVirtualAllocationAddress) {
                            LLVMVirtualAllocationAddress sourceNodeValue_ = (LLVMVirtualAllocationAddress) sourceNodeValue;
                            this.memory2 = LLVMNode.getLLVMMemory();
                            this.arrayAccess2 = LLVMNode.getUnsafeArrayAccess();
                            this.state_ = state = state | 0b100 /* add-active doVoid(LLVMNativePointer, LLVMVirtualAllocationAddress, int, boolean, LLVMMemory, UnsafeArrayAccess) */;
                            lock.unlock();
                            hasLock = false;
                            return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_, this.memory2, this.arrayAccess2);
                        }
                    }
                    // Pointer-to-pointer is the last case for int lengths. It sets bit 0b1000 and
                    // fills no caches.
                    if (LLVMTypes.isPointer(destinationNodeValue)) {
                        LLVMPointer destinationNodeValue_ = LLVMTypes.asPointer(destinationNodeValue);
                        if (LLVMTypes.isPointer(sourceNodeValue)) {
                            LLVMPointer sourceNodeValue_ = LLVMTypes.asPointer(sourceNodeValue);
                            this.state_ = state = state | 0b1000 /* add-active doVoid(LLVMPointer, LLVMPointer, int, boolean) */;
                            lock.unlock();
                            hasLock = false;
                            return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
                        }
                    }
                }
                // An Integer length that matched no int case is not a Long, so for int lengths
                // this block is skipped and the method throws.
                if (lengthNodeValue instanceof Long) {
                    long lengthNodeValue_ = (long) lengthNodeValue;
                    if (destinationNodeValue instanceof LLVMVirtualAllocationAddress) {
                        LLVMVirtualAllocationAddress destinationNodeValue_ = (LLVMVirtualAllocationAddress) destinationNodeValue;
                        if (sourceNodeValue instanceof LLVMVirtualAllocationAddress) {
                            LLVMVirtualAllocationAddress sourceNodeValue_ = (LLVMVirtualAllocationAddress) sourceNodeValue;
                            this.arrayAccess4 = LLVMNode.getUnsafeArrayAccess();
                            this.state_ = state = state | 0b10000 /* add-active doVoid(LLVMVirtualAllocationAddress, LLVMVirtualAllocationAddress, long, boolean, UnsafeArrayAccess) */;
                            lock.unlock();
                            hasLock = false;
                            return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_, this.arrayAccess4);
                        }
                        if (LLVMTypes.isNativePointer(sourceNodeValue)) {
                            LLVMNativePointer sourceNodeValue_ = LLVMTypes.asNativePointer(sourceNodeValue);
                            this.memory5 = LLVMNode.getLLVMMemory();
                            this.arrayAccess5 = LLVMNode.getUnsafeArrayAccess();
                            this.state_ = state = state | 0b100000 /* add-active doVoid(LLVMVirtualAllocationAddress, LLVMNativePointer, long, boolean, LLVMMemory, UnsafeArrayAccess) */;
                            lock.unlock();
                            hasLock = false;
                            return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_, this.memory5, this.arrayAccess5);
                        }
                    }
                    if (LLVMTypes.isNativePointer(destinationNodeValue)) {
                        LLVMNativePointer destinationNodeValue_ = LLVMTypes.asNativePointer(destinationNodeValue);
                        if (sourceNodeValue instanceof LLVMVirtualAllocationAddress) {
                            LLVMVirtualAllocationAddress sourceNodeValue_ = (LLVMVirtualAllocationAddress) sourceNodeValue;
                            this.memory6 = LLVMNode.getLLVMMemory();
                            this.arrayAccess6 = LLVMNode.getUnsafeArrayAccess();
                            this.state_ = state = state | 0b1000000 /* add-active doVoid(LLVMNativePointer, LLVMVirtualAllocationAddress, long, boolean, LLVMMemory, UnsafeArrayAccess) */;
                            lock.unlock();
                            hasLock = false;
                            return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_, this.memory6, this.arrayAccess6);
                        }
                    }
                    if (LLVMTypes.isPointer(destinationNodeValue)) {
                        LLVMPointer destinationNodeValue_ = LLVMTypes.asPointer(destinationNodeValue);
                        if (LLVMTypes.isPointer(sourceNodeValue)) {
                            LLVMPointer sourceNodeValue_ = LLVMTypes.asPointer(sourceNodeValue);
                            this.state_ = state = state | 0b10000000 /* add-active doVoid(LLVMPointer, LLVMPointer, long, boolean) */;
                            lock.unlock();
                            hasLock = false;
                            return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
                        }
                    }
                }
            }
            // Reached when the flag is not a Boolean, the length is neither Integer nor Long, or
            // no destination and source pair matches. The exception names all four children and
            // their values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.destinationNode_, this.sourceNode_, this.lengthNode_, this.isVolatileNode_}, destinationNodeValue, sourceNodeValue, lengthNodeValue, isVolatileNodeValue);
        } finally {
            // Releases the lock only if an early return has not already done so, for example when
            // the exception above is thrown.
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
            // x & (x - 1) clears the lowest set bit. Example: 0b100 & 0b011 = 0 gives MONOMORPHIC,
            // while 0b101 & 0b100 = 0b100 gives POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static LLVMMemCopy create(LLVMMemMoveNode memMove, LLVMExpressionNode destinationNode, LLVMExpressionNode sourceNode, LLVMExpressionNode lengthNode, LLVMExpressionNode isVolatileNode, LLVMSourceLocation sourceLocation) {
        return new LLVMMemCopyNodeGen(memMove, destinationNode, sourceNode, lengthNode, isVolatileNode, sourceLocation);
    }

}
