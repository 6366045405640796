/*
 * Builds the executable, self-specializing tree nodes for seven 8-bit RMW node kinds: Xchg, Add,
 * Sub, And, Nand, Or and Xor. Each is a final subclass of the matching nested type of
 * LLVMI8RMWNode, whose inherited doOp overloads do the memory work. Every node evaluates its
 * pointer child as a generic Object and its value child as a byte, then picks a doOp overload by
 * pointer kind: native pointers go through a cached LLVMMemory, managed pointers through cached
 * load and store child nodes. The state_ bit set records which of these paths have been met; an
 * unmatched call drops to executeAndSpecialize, which caches what the path needs under the tree
 * lock, sets its bit and runs it. Apart from names, the seven classes share this exact shape.
 */
package com.oracle.truffle.llvm.nodes.memory.rmw;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

/**
 * Holds only the nested node classes; nodes are obtained through each nested class's static create
 * method.
 */
@GeneratedBy(LLVMI8RMWNode.class)
public final class LLVMI8RMWNodeFactory {

    /**
     * Node for the Xchg kind, built only through create because its constructor is private. Its
     * state_ starts at 0 and is only ever ORed with new bits, so once a path is enabled it stays
     * enabled for the life of the node.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWXchgNode.class)
    public static final class LLVMI8RMWXchgNodeGen extends LLVMI8RMWNode.LLVMI8RMWXchgNode {

        /**
         * Yields the target address; evaluated generically because it may produce either a native
         * or a managed pointer object, which the guards below tell apart.
         */
        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Yields the operand; it is asked for a byte directly, and a non-byte result surfaces as
         * UnexpectedResultException.
         */
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Bit set of enabled paths: 0b1 means native pointers with op0_memory_, 0b10 means managed
         * pointers with op1_read_ and op1_write_. It is compilation-final, so compiled code treats
         * it as a constant, and it may only change after that compiled code has been invalidated.
         */
        @CompilationFinal private int state_;
        /**
         * Memory handle assigned when the native path is enabled; read only behind the 0b1 guard,
         * so it is not used before being set.
         */
        @CompilationFinal private LLVMMemory op0_memory_;
        /**
         * Load node for managed pointers; created and adopted together with op1_write_ when bit
         * 0b10 is set, and null until then.
         */
        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        /**
         * Only stores the two operand children; with state_ at 0 both guards fail, so the first
         * execution always ends up in executeAndSpecialize.
         */
        private LLVMI8RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Object-returning entry point; it runs the same steps as executeI8, and the byte produced
         * by doOp is boxed on return.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once into a local, so both guard checks test the same snapshot even if
            // another thread specializes meanwhile.
            int state = state_;
            // The pointer child is evaluated before the value child, which fixes the order of any
            // side effects the two children have.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child produced something other than a byte, so no fast path can apply;
                // its actual result goes straight to executeAndSpecialize, which throws
                // UnsupportedSpecializationException unless that result is a Byte.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native fast path: taken only when bit 0b1 is set and the pointer really is native.
            // With state 0b10 and a native pointer, this check and the managed one both fail, and
            // the call falls through to respecialize.
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            // Managed fast path, using the cached read and write nodes; the pointer is converted
            // to LLVMManagedPointer only after the type check passes.
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // No enabled path matched this pointer: compiled code is deoptimized and invalidated
            // before state_ and the cached fields change, so compiled guards built on the old
            // state are discarded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Byte-returning entry point for parents that want an i8 directly; doOp's result is
         * returned without boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // executeAndSpecialize returns byte or throws, so this path also satisfies the
                // primitive return type.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Same fallback as in executeGeneric; after it, the next call sees the newly set bit
            // and takes a fast path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path that enables one path for the given operands and runs it. It holds the node's
         * tree lock while caching fields and updating state_, then releases the lock before
         * calling doOp, so the operation itself runs unlocked. A value that is not a Byte, or a
         * pointer that is neither native nor managed, ends in UnsupportedSpecializationException.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            // Tracks whether this method still holds the lock, so finally unlocks only on paths
            // that did not release it early, such as the throw below.
            boolean hasLock = true;
            lock.lock();
            // state_ is re-read after locking, so bits set by another thread that specialized
            // first are kept when the new bit is ORed in.
            int state = state_;
            try {
                // Only a boxed Byte is accepted; this also covers a value handed over from the
                // UnexpectedResultException path.
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The handle is cached before the bit is set, so whenever state_ reports
                        // the native path as enabled, op0_memory_ has been assigned.
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        // Example: from state 0b10, OR-ing 0b1 gives 0b11, leaving both paths
                        // enabled; the local copy is updated in the same expression.
                        state_ = state = state | 0b1 /* add-active doOp with LLVMMemory */;
                        // The lock is released before doOp runs, and hasLock is cleared so the
                        // finally block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert adopts each new node into this tree, giving it this node as
                        // parent, before it is stored in the child field and executed.
                        this.op1_read_ = super.insert(LLVMI8RMWNode.createRead());
                        this.op1_write_ = super.insert(LLVMI8RMWNode.createWrite());
                        // The bit is set only after both child nodes are stored, so a guard that
                        // sees 0b10 finds op1_read_ and op1_write_ present.
                        state_ = state = state | 0b10 /* add-active doOp with read/write nodes */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Reached when the value is not a Byte or the pointer matches neither kind; the
                // exception carries both children and the offending values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                // Still true only when no early return happened, that is on the throw above or if
                // a step before an unlock fails.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports polymorphism from the number of set bits: 0 is uninitialized, one bit is
         * monomorphic and two bits are polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves 0 only for a single bit: 0b10 & 0b01 is 0,
                // giving monomorphic, while 0b11 & 0b10 is 0b10, giving polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Public way to build the node, since the constructor is private; the node is returned
         * typed as its abstract superclass.
         */
        public static LLVMI8RMWNode.LLVMI8RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWXchgNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Add kind, laid out like the Xchg node: the same two paths, bits and locking,
     * but reaching the doOp overloads of LLVMI8RMWAddNode.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWAddNode.class)
    public static final class LLVMI8RMWAddNodeGen extends LLVMI8RMWNode.LLVMI8RMWAddNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * 0b1 enables the native path and 0b10 the managed path; the value is 0 until the first
         * specialization.
         */
        @CompilationFinal private int state_;
        /**
         * Read only while bit 0b1 is set; assigned on the slow path before that bit is published.
         */
        @CompilationFinal private LLVMMemory op0_memory_;
        /**
         * Managed-path load and store children, present only once bit 0b10 is set.
         */
        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // One read of the state field serves both guards in this call.
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed non-byte result is passed on unchanged so the slow path can check it
                // and report it.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // With state 0b01, a managed pointer fails this check and the next one, and is sent to
            // executeAndSpecialize.
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Invalidation happens before the slow path mutates compilation-final fields.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same evaluation order and guards as executeGeneric, but the byte is returned unboxed.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Enables the native or the managed path for these operands under the tree lock, then runs
         * doOp after unlocking; anything else throws.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Reading after lock() keeps any bit another thread set while this one waited.
            int state = state_;
            try {
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        // Example: a first native call turns state 0 into 0b1, so getCost then
                        // reports MONOMORPHIC.
                        state_ = state = state | 0b1 /* add-active doOp with LLVMMemory */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Both managed-path nodes are created fresh and adopted on this branch
                        // before the bit is set.
                        this.op1_read_ = super.insert(LLVMI8RMWNode.createRead());
                        this.op1_write_ = super.insert(LLVMI8RMWNode.createWrite());
                        state_ = state = state | 0b10 /* add-active doOp with read/write nodes */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // The lock is still held here; the finally block releases it because hasLock is
                // true.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b11 gives 0b11 & 0b10 = 0b10, which is non-zero, so the result
                // is POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a new Add node built from the pointer and value children.
         */
        public static LLVMI8RMWNode.LLVMI8RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWAddNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Sub kind, with the same dispatch as the nodes above; its doOp overloads come
     * from LLVMI8RMWSubNode.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWSubNode.class)
    public static final class LLVMI8RMWSubNodeGen extends LLVMI8RMWNode.LLVMI8RMWSubNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Grows only by OR: 0 to 0b1 or 0b10, then to 0b11 once both pointer kinds have been met.
         */
        @CompilationFinal private int state_;
        /**
         * Filled from LLVMNode.getLLVMMemory on the native slow path.
         */
        @CompilationFinal private LLVMMemory op0_memory_;
        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Trace: a managed pointer first turns state 0 into 0b10; a later native pointer fails
            // both guards, and the slow path turns 0b10 into 0b11.
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Unless the result is a Byte, this leads to UnsupportedSpecializationException
                // without any state change.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Pointer kind is tested before conversion, so asNativePointer only sees values that
            // passed isNativePointer.
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Leaving compiled code here keeps the state update below from running in code that
            // assumed the old state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Byte-typed variant of executeGeneric with identical guards and fallback.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path: the lock covers field caching and the state_ update; doOp runs after the lock
         * is released.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            // Starts true because the lock is taken on the next line; it is cleared at each early
            // release.
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        // The new bit is ORed into the freshly read state, so an existing 0b10 is
                        // kept.
                        state_ = state = state | 0b1 /* add-active doOp with LLVMMemory */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert makes the created nodes children of this node, which the @Child
                        // fields require before execution.
                        this.op1_read_ = super.insert(LLVMI8RMWNode.createRead());
                        this.op1_write_ = super.insert(LLVMI8RMWNode.createWrite());
                        state_ = state = state | 0b10 /* add-active doOp with read/write nodes */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Example: a value child that yields an Integer lands here, because only Byte
                // passes the instanceof check.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                // Avoids a second unlock after one of the early releases above.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Exactly one set bit means one path is enabled.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Public way to build a Sub node around the two operand children.
         */
        public static LLVMI8RMWNode.LLVMI8RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWSubNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the And kind; everything except the superclass matches the Xchg node, so changes to
     * the dispatch need applying to all seven classes.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWAndNode.class)
    public static final class LLVMI8RMWAndNodeGen extends LLVMI8RMWNode.LLVMI8RMWAndNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Compilation-final, so changes go through the invalidate-then-specialize sequence in the
         * execute methods.
         */
        @CompilationFinal private int state_;
        @CompilationFinal private LLVMMemory op0_memory_;
        /**
         * Assigned once per managed-path specialization and then used unchanged by the fast path.
         */
        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // A local copy keeps the guard decisions consistent within this call.
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the pointer has been evaluated so far, and it is passed along with the
                // unexpected value.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            // Second guard; it is reached only if the native guard did not return.
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Drops to the interpreter because the enabled paths do not cover this pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Byte-returning counterpart of executeGeneric.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Enables a path and runs it; the lock is held only while the cached fields and state_
         * change.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Read under the lock so concurrent specializations combine their bits.
            int state = state_;
            try {
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The handle comes from LLVMNode.getLLVMMemory and is kept for later
                        // native fast paths.
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        state_ = state = state | 0b1 /* add-active doOp with LLVMMemory */;
                        // Unlocking first keeps the lock from being held while doOp runs.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Read and write nodes come from the superclass's createRead and
                        // createWrite helpers.
                        this.op1_read_ = super.insert(LLVMI8RMWNode.createRead());
                        this.op1_write_ = super.insert(LLVMI8RMWNode.createWrite());
                        state_ = state = state | 0b10 /* add-active doOp with read/write nodes */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Thrown while the lock is held; finally releases it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // State 0 means no call has finished specializing yet.
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Builds an And node around the pointer and value children.
         */
        public static LLVMI8RMWNode.LLVMI8RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWAndNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Nand kind, sharing the two-path dispatch, state bits and locking of the other
     * node classes here.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWNandNode.class)
    public static final class LLVMI8RMWNandNodeGen extends LLVMI8RMWNode.LLVMI8RMWNandNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Bit 0b1 for native pointers, 0b10 for managed ones; both may be set at once.
         */
        @CompilationFinal private int state_;
        @CompilationFinal private LLVMMemory op0_memory_;
        /**
         * Null until the first managed-pointer call specializes this node.
         */
        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The snapshot decides which fast path, if any, is tried.
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Hands the unexpected value to the slow path, which accepts it only if it is a
                // Byte.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native pointers use the cached LLVMMemory overload of doOp.
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            // Managed pointers use the overload taking the cached load and store nodes.
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Invalidation must come before the slow path writes compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Primitive byte variant; its result comes from the same doOp overloads.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Under the tree lock, caches what the matched path needs and sets its bit, then calls
         * doOp unlocked.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Read only after the lock is held, so no concurrently added bit is lost.
            int state = state_;
            try {
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        // Example: from 0b0 this yields 0b1; from 0b10 it yields 0b11.
                        state_ = state = state | 0b1 /* add-active doOp with LLVMMemory */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Adopted through insert so the new nodes join this tree before use.
                        this.op1_read_ = super.insert(LLVMI8RMWNode.createRead());
                        this.op1_write_ = super.insert(LLVMI8RMWNode.createWrite());
                        // The managed bit is set after both child nodes exist.
                        state_ = state = state | 0b10 /* add-active doOp with read/write nodes */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Rejects operands no path supports, reporting both children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                // True only when no early unlock happened.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // For state 0b01, 0b01 & 0b00 is 0, so the node is monomorphic.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Builds a Nand node around the pointer and value children.
         */
        public static LLVMI8RMWNode.LLVMI8RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWNandNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Or kind, with the same structure as the Xchg node; only the superclass and so
     * its doOp overloads differ.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWOrNode.class)
    public static final class LLVMI8RMWOrNodeGen extends LLVMI8RMWNode.LLVMI8RMWOrNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Starts at 0 and only gains bits.
         */
        @CompilationFinal private int state_;
        /**
         * Valid whenever bit 0b1 is set.
         */
        @CompilationFinal private LLVMMemory op0_memory_;
        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Guards read this local copy rather than the field.
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Forwards the pointer and the unexpected value to the slow path.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // With state 0b11, either pointer kind takes a fast path without deoptimizing.
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Deoptimizes before the slow path changes state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same as executeGeneric but keeps the result a primitive byte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path: lock, re-read state, cache the path's needs, set its bit, unlock, then run
         * doOp; unmatched operands throw.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Taking the state after locking keeps bits added by other threads.
            int state = state_;
            try {
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Caches the memory handle used by later native fast paths.
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        state_ = state = state | 0b1 /* add-active doOp with LLVMMemory */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Each new node is adopted into the tree through insert.
                        this.op1_read_ = super.insert(LLVMI8RMWNode.createRead());
                        this.op1_write_ = super.insert(LLVMI8RMWNode.createWrite());
                        state_ = state = state | 0b10 /* add-active doOp with read/write nodes */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // The lock is still held; the finally block releases it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit gives MONOMORPHIC; two bits give POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Builds an Or node around the pointer and value children.
         */
        public static LLVMI8RMWNode.LLVMI8RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWOrNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Xor kind and the last of the seven; it shares the same dispatch, and its doOp
     * overloads come from LLVMI8RMWXorNode.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWXorNode.class)
    public static final class LLVMI8RMWXorNodeGen extends LLVMI8RMWNode.LLVMI8RMWXorNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * 0b1 native path, 0b10 managed path; written only under the lock in executeAndSpecialize.
         */
        @CompilationFinal private int state_;
        @CompilationFinal private LLVMMemory op0_memory_;
        @Child private LLVMI8LoadNode op1_read_;
        /**
         * Store node paired with op1_read_ for the managed path.
         */
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Both guards below use this one snapshot.
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte value cannot match either fast path and goes straight to the slow
                // path.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Example: state 0b1 with a native pointer returns here without touching the managed
            // fields.
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Leaves compiled code before state_ is changed by the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Byte-typed entry point with the same logic as executeGeneric.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp with LLVMMemory */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp with read/write nodes */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path shared by both entry points; it holds the lock only while updating cached
         * fields and state_, not while doOp runs.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Re-read under the lock so a bit another thread set first is kept.
            int state = state_;
            try {
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        state_ = state = state | 0b1 /* add-active doOp with LLVMMemory */;
                        // Releasing early keeps doOp outside the lock; hasLock is cleared next so
                        // finally skips its unlock.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Read and write nodes are created and adopted before the managed bit is
                        // set.
                        this.op1_read_ = super.insert(LLVMI8RMWNode.createRead());
                        this.op1_write_ = super.insert(LLVMI8RMWNode.createWrite());
                        state_ = state = state | 0b10 /* add-active doOp with read/write nodes */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Reached for a non-Byte value or an unsupported pointer kind.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                // Releases the lock only on paths that still hold it.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: 0b10 & 0b01 is 0, so one bit means MONOMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Builds an Xor node around the pointer and value children.
         */
        public static LLVMI8RMWNode.LLVMI8RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWXorNodeGen(pointerNode, valueNode);
        }

    }
}
