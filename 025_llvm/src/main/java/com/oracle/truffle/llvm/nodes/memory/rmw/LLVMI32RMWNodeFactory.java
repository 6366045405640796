/*
 * Builds execution-tree nodes for seven int-valued LLVMI32RMWNode operations, one nested class per
 * operation. Each class extends the matching inner class of LLVMI32RMWNode and is built through
 * its static create method. On every run a node evaluates its pointer child, then its value child
 * as an int, and passes the pair to one of two inherited doOp overloads. One overload takes a
 * native pointer and a cached LLVMMemory; the other takes a managed pointer and adopted load and
 * store child nodes. The cases enabled so far are kept as bits in a per-node state field, which is
 * set lazily under the node lock the first time each pointer kind is seen. The seven class bodies
 * are identical apart from their superclass.
 */
package com.oracle.truffle.llvm.nodes.memory.rmw;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

/**
 * Only a holder for the nested node classes; it declares no members of its own, so callers reach
 * each node through that nested class's create method.
 */
@GeneratedBy(LLVMI32RMWNode.class)
public final class LLVMI32RMWNodeFactory {

    /**
     * Node for the Xchg variant of LLVMI32RMWNode. The doOp overloads it calls come from that
     * superclass, and the specialization logic below is repeated unchanged in the other six
     * classes of this holder.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWXchgNode.class)
    public static final class LLVMI32RMWXchgNodeGen extends LLVMI32RMWNode.LLVMI32RMWXchgNode {

        /**
         * Child that produces the address. It is evaluated as a plain Object because it may be a
         * native or a managed pointer, and it always runs before the value child.
         */
        @Node.Child
        private LLVMExpressionNode pointerNode_executeGeneric_;
        /**
         * Child that produces the operand. It is always asked for an int first, and any other
         * result sends execution to executeAndSpecialize.
         */
        @Node.Child
        private LLVMExpressionNode valueNode_executeGeneric_;
        /**
         * Bit set of enabled cases: 0b1 is the native-pointer case and 0b10 is the managed-pointer
         * case. Bits are only ever added, so the value grows from 0 to at most 0b11. Because the
         * field is compilation-final, compiled code treats it as a constant, which is why every
         * change to it is preceded by invalidation.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_executeGeneric_;
        /**
         * LLVMMemory captured when the native case is first enabled. It is read only on paths
         * guarded by bit 0b1.
         */
        @CompilerDirectives.CompilationFinal
        private LLVMMemory llvmMemory_0_executeGeneric_;
        /**
         * Load node for the managed-pointer doOp. It stays null until bit 0b10 is set, at which
         * point it is created and adopted through insert.
         */
        @Node.Child
        private LLVMI32LoadNode readNode_executeGeneric_;
        /**
         * Store node that pairs with the load node for the managed-pointer doOp. It is installed
         * in the same step and under the same lock.
         */
        @Node.Child
        private LLVMI32StoreNode writeNode_executeGeneric_;

        /**
         * Private, so instances come only from create. The children are only stored here and no
         * case is enabled yet, so the first execution always ends up in executeAndSpecialize.
         */
        private LLVMI32RMWXchgNodeGen(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            this.pointerNode_executeGeneric_ = address;
            this.valueNode_executeGeneric_ = value;
        }

        /**
         * Object-returning entry point; the int from doOp is boxed. Example: with state 0b01 and a
         * native pointer, the first test passes and the native doOp runs. With state 0b01 and a
         * pointer that LLVMTypes does not report as native, the first test fails on type and the
         * second fails on the clear 0b10 bit, so the node drops to the interpreter and
         * specializes.
         */
        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            // The state is read once into a local, so both tests below see the same snapshot even
            // if the field changes during this call.
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                // If the child cannot produce an int, it throws UnexpectedResultException carrying
                // its actual result. That value is passed on unchanged, and executeAndSpecialize
                // rejects it unless it is an Integer.
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Both the state bit and the runtime type must match. An enabled bit alone is not
            // enough, because a node in state 0b11 can receive either pointer kind.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            // Reaching this point means the input matched no enabled case. Compiled code built on
            // the current state is discarded before the state changes, as the compilation-final
            // fields require.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same dispatch as executeGeneric, but the primitive int is returned directly, so callers
         * that expect an int avoid boxing.
         */
        @Override
        public int executeI32(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            // Both typed tests failed, so execution leaves compiled code before the slow path
            // rewrites the state and the child nodes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path. It holds the node's lock while it checks the values, enables a case and
         * installs what that case needs. It then releases the lock before running doOp, so the
         * operation itself runs unlocked. Native pointers are tested before managed ones.
         */
        private int executeAndSpecialize(final Object pointerNodeValue, final Object valueNodeValue) {
            final Lock lock = getLock();
            // Tracks whether this method still owns the lock. Each success branch clears it before
            // unlocking, so the finally block never unlocks a second time.
            boolean hasLock = true;
            lock.lock();
            // The state is read after locking, so the new bit is OR-ed into the latest value
            // instead of into a copy read before another thread's update.
            int state_0 = this.state_0_executeGeneric_;
            try {
                // Only an Integer value can be used. Anything else, such as a non-int result
                // passed on from a catch block, falls through to the exception below.
                if (valueNodeValue instanceof Integer) {
                    final int valueNodeValue_ = (int) valueNodeValue;
                    if ((LLVMTypes.isNativePointer(pointerNodeValue))) {
                        final LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The memory handle is stored before bit 0b1 is set, so in program order
                        // the field is filled in by the time the bit lets the fast path read it.
                        this.llvmMemory_0_executeGeneric_ = LLVMNode.getLLVMMemory();
                        // Updates both the field and the local. For example, starting from 0b10
                        // this gives 0b11, and getCost then reports POLYMORPHIC.
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, int, LLVMMemory) */;
                        hasLock = false;
                        lock.unlock();
                        // doOp runs after the lock is released. If it throws, the case stays
                        // enabled, because the bit was already written.
                        return doOp(pointer, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
                    }
                    if ((LLVMTypes.isManagedPointer(pointerNodeValue))) {
                        final LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert adopts each new node as a child of this node, so it has a parent
                        // before it is first executed.
                        this.readNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createRead());
                        this.writeNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createWrite());
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
                    }
                }
                // Reached when the value is not an Integer, or when the pointer is neither native
                // nor managed according to LLVMTypes. The exception records both child nodes and
                // the values they produced, and the finally block releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[]{this.pointerNode_executeGeneric_, this.valueNode_executeGeneric_,}, new Object[]{pointerNodeValue, valueNodeValue});
            } finally {
                // True only on the throwing path, since both success branches clear the flag and
                // unlock themselves.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Derives the specialization status from the state bits alone; the cached fields are not
         * consulted.
         */
        @Override
        public NodeCost getCost() {
            final int state = this.state_0_executeGeneric_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero exactly when one
                // bit is set. 0b01 & 0b00 = 0 and 0b10 & 0b01 = 0 give MONOMORPHIC, while 0b11 &
                // 0b10 = 0b10 falls through to POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, int, LLVMMemory) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The only way to build this node. It returns the node typed as the superclass, so callers
         * do not depend on this class.
         */
        public static LLVMI32RMWNode.LLVMI32RMWXchgNode create(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            return new LLVMI32RMWXchgNodeGen(address, value);
        }
    }

    /**
     * Node for the Add variant of LLVMI32RMWNode. Dispatch and specialization work exactly as in
     * the Xchg node; only the inherited doOp overloads differ.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWAddNode.class)
    public static final class LLVMI32RMWAddNodeGen extends LLVMI32RMWNode.LLVMI32RMWAddNode {

        @Node.Child
        private LLVMExpressionNode pointerNode_executeGeneric_;
        @Node.Child
        private LLVMExpressionNode valueNode_executeGeneric_;
        /**
         * Compilation-final case mask, where 0 means nothing is enabled yet. The mask is never
         * reset here, so once a case is on it stays on for the life of the node.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_executeGeneric_;
        @CompilerDirectives.CompilationFinal
        private LLVMMemory llvmMemory_0_executeGeneric_;
        /**
         * Remains null on a node that only ever sees native pointers, because only the managed
         * branch of executeAndSpecialize fills it.
         */
        @Node.Child
        private LLVMI32LoadNode readNode_executeGeneric_;
        /**
         * Paired with the load node above; the two are always set together and are both passed to
         * the managed doOp.
         */
        @Node.Child
        private LLVMI32StoreNode writeNode_executeGeneric_;

        private LLVMI32RMWAddNodeGen(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            this.pointerNode_executeGeneric_ = address;
            this.valueNode_executeGeneric_ = value;
        }

        /**
         * Evaluation order is the pointer, then the value. Changing it would reorder any side
         * effects of the two children.
         */
        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native case. It is taken only when bit 0b1 is on and the pointer is native, and the
            // cached memory handle is passed to doOp.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            // Managed case. It needs bit 0b10 and a managed pointer, and the installed load and
            // store nodes are passed to doOp.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Int-typed twin of executeGeneric. Keep both bodies in step whenever the dispatch
         * changes.
         */
        @Override
        public int executeI32(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * The lock comes from getLock. Every exit from the try block either unlocks before calling
         * doOp or leaves the unlock to the finally block.
         */
        private int executeAndSpecialize(final Object pointerNodeValue, final Object valueNodeValue) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = this.state_0_executeGeneric_;
            try {
                if (valueNodeValue instanceof Integer) {
                    final int valueNodeValue_ = (int) valueNodeValue;
                    if ((LLVMTypes.isNativePointer(pointerNodeValue))) {
                        final LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Fetched once through LLVMNode.getLLVMMemory and reused by every later
                        // native-pointer execution of this node.
                        this.llvmMemory_0_executeGeneric_ = LLVMNode.getLLVMMemory();
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, int, LLVMMemory) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
                    }
                    if ((LLVMTypes.isManagedPointer(pointerNodeValue))) {
                        final LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue);
                        this.readNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createRead());
                        // The load and store nodes are installed before the bit is set. In program
                        // order, the fast path therefore never uses them while they are still
                        // null.
                        this.writeNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createWrite());
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
                    }
                }
                // Neither case applies, so the input is rejected; no bit has been added on this
                // path.
                throw new UnsupportedSpecializationException(this, new Node[]{this.pointerNode_executeGeneric_, this.valueNode_executeGeneric_,}, new Object[]{pointerNodeValue, valueNodeValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A node that has seen one pointer kind has a single bit set. Seeing both moves it to
         * POLYMORPHIC for good, since bits are never cleared.
         */
        @Override
        public NodeCost getCost() {
            final int state = this.state_0_executeGeneric_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, int, LLVMMemory) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory for the Add node; the address and value nodes become its two children.
         */
        public static LLVMI32RMWNode.LLVMI32RMWAddNode create(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            return new LLVMI32RMWAddNodeGen(address, value);
        }
    }

    /**
     * Node for the Sub variant of LLVMI32RMWNode, with the same structure as the nodes above.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWSubNode.class)
    public static final class LLVMI32RMWSubNodeGen extends LLVMI32RMWNode.LLVMI32RMWSubNode {

        @Node.Child
        private LLVMExpressionNode pointerNode_executeGeneric_;
        @Node.Child
        private LLVMExpressionNode valueNode_executeGeneric_;
        /**
         * Each bit guards one doOp overload and the fields that overload uses: 0b1 guards the
         * memory handle, and 0b10 guards the load and store nodes.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_executeGeneric_;
        /**
         * Not looked up on each execution. It is fetched once when the native case is enabled and
         * then reused.
         */
        @CompilerDirectives.CompilationFinal
        private LLVMMemory llvmMemory_0_executeGeneric_;
        @Node.Child
        private LLVMI32LoadNode readNode_executeGeneric_;
        @Node.Child
        private LLVMI32StoreNode writeNode_executeGeneric_;

        private LLVMI32RMWSubNodeGen(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            this.pointerNode_executeGeneric_ = address;
            this.valueNode_executeGeneric_ = value;
        }

        /**
         * Example: in state 0b11, a pointer that is managed but not native fails the first test
         * and passes the second, so the managed doOp runs without any state change.
         */
        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // The bit is tested first; the type check runs only if the native case has been
            // enabled.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            // In the interpreter this call does nothing special. In compiled code it deoptimizes
            // and discards the machine code, so the state change below takes effect.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Returns doOp's int result unboxed, with the same rules for evaluation order and
         * specialization as executeGeneric.
         */
        @Override
        public int executeI32(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Called from both execute methods and from their catch blocks. It returns int, which
         * executeGeneric boxes.
         */
        private int executeAndSpecialize(final Object pointerNodeValue, final Object valueNodeValue) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = this.state_0_executeGeneric_;
            try {
                if (valueNodeValue instanceof Integer) {
                    final int valueNodeValue_ = (int) valueNodeValue;
                    if ((LLVMTypes.isNativePointer(pointerNodeValue))) {
                        final LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.llvmMemory_0_executeGeneric_ = LLVMNode.getLLVMMemory();
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, int, LLVMMemory) */;
                        // The flag is cleared before unlocking. If doOp then throws, the finally
                        // block will not release a lock this thread no longer holds.
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
                    }
                    if ((LLVMTypes.isManagedPointer(pointerNodeValue))) {
                        final LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // A new load and store pair is created whenever this branch runs. The
                        // branch is reached only after the managed fast path failed.
                        this.readNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createRead());
                        this.writeNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createWrite());
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
                    }
                }
                // Both the child nodes and their values are attached, so the failure shows which
                // inputs matched no case.
                throw new UnsupportedSpecializationException(this, new Node[]{this.pointerNode_executeGeneric_, this.valueNode_executeGeneric_,}, new Object[]{pointerNodeValue, valueNodeValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reads the state without taking the lock; the result is only a snapshot.
         */
        @Override
        public NodeCost getCost() {
            final int state = this.state_0_executeGeneric_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One enabled case, either native or managed, counts as MONOMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, int, LLVMMemory) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory for the Sub node; the address child is evaluated before the value child on each
         * run.
         */
        public static LLVMI32RMWNode.LLVMI32RMWSubNode create(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            return new LLVMI32RMWSubNodeGen(address, value);
        }
    }

    /**
     * Node for the And variant of LLVMI32RMWNode, using the same two-case dispatch as its
     * siblings.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWAndNode.class)
    public static final class LLVMI32RMWAndNodeGen extends LLVMI32RMWNode.LLVMI32RMWAndNode {

        @Node.Child
        private LLVMExpressionNode pointerNode_executeGeneric_;
        @Node.Child
        private LLVMExpressionNode valueNode_executeGeneric_;
        /**
         * Written only inside executeAndSpecialize while the lock is held, and read without the
         * lock by both execute methods.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_executeGeneric_;
        /**
         * Null until the first native pointer arrives.
         */
        @CompilerDirectives.CompilationFinal
        private LLVMMemory llvmMemory_0_executeGeneric_;
        @Node.Child
        private LLVMI32LoadNode readNode_executeGeneric_;
        @Node.Child
        private LLVMI32StoreNode writeNode_executeGeneric_;

        private LLVMI32RMWAndNodeGen(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            this.pointerNode_executeGeneric_ = address;
            this.valueNode_executeGeneric_ = value;
        }

        /**
         * Returns Object for generic callers, holding doOp's boxed int result.
         */
        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                // A non-int operand skips the typed tests below and goes straight to the slow path
                // with the raw value.
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native pointers are served only after bit 0b1 has been set by an earlier
            // specialization.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            // No enabled case fits these values, so control returns to the interpreter before the
            // node is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Primitive-returning variant that follows the same steps as executeGeneric.
         */
        @Override
        public int executeI32(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Each branch does its work in this order: cache what the case needs, set the bit, drop
         * the lock, run doOp.
         */
        private int executeAndSpecialize(final Object pointerNodeValue, final Object valueNodeValue) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = this.state_0_executeGeneric_;
            try {
                if (valueNodeValue instanceof Integer) {
                    final int valueNodeValue_ = (int) valueNodeValue;
                    // The native test comes first, so a value for which both LLVMTypes tests hold
                    // would enable only the native case here.
                    if ((LLVMTypes.isNativePointer(pointerNodeValue))) {
                        final LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.llvmMemory_0_executeGeneric_ = LLVMNode.getLLVMMemory();
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, int, LLVMMemory) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
                    }
                    if ((LLVMTypes.isManagedPointer(pointerNodeValue))) {
                        final LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Adopted into this node through insert, then stored in the child field
                        // that the fast path reads.
                        this.readNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createRead());
                        this.writeNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createWrite());
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
                    }
                }
                // No bit is added when the input is rejected, so the next call with the same input
                // fails the same way.
                throw new UnsupportedSpecializationException(this, new Node[]{this.pointerNode_executeGeneric_, this.valueNode_executeGeneric_,}, new Object[]{pointerNodeValue, valueNodeValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Maps the mask to a cost: 0 is uninitialized, one bit is monomorphic, and two bits are
         * polymorphic.
         */
        @Override
        public NodeCost getCost() {
            final int state = this.state_0_executeGeneric_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, int, LLVMMemory) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory for the And node, returned typed as its superclass.
         */
        public static LLVMI32RMWNode.LLVMI32RMWAndNode create(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            return new LLVMI32RMWAndNodeGen(address, value);
        }
    }

    /**
     * Node for the Nand variant of LLVMI32RMWNode; only the inherited doOp overloads set it apart
     * from the other classes here.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWNandNode.class)
    public static final class LLVMI32RMWNandNodeGen extends LLVMI32RMWNode.LLVMI32RMWNandNode {

        @Node.Child
        private LLVMExpressionNode pointerNode_executeGeneric_;
        @Node.Child
        private LLVMExpressionNode valueNode_executeGeneric_;
        /**
         * Starts at 0 and only gains bits. Example: after a native call and then a managed call it
         * is 0b11.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_executeGeneric_;
        @CompilerDirectives.CompilationFinal
        private LLVMMemory llvmMemory_0_executeGeneric_;
        @Node.Child
        private LLVMI32LoadNode readNode_executeGeneric_;
        @Node.Child
        private LLVMI32StoreNode writeNode_executeGeneric_;

        private LLVMI32RMWNandNodeGen(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            this.pointerNode_executeGeneric_ = address;
            this.valueNode_executeGeneric_ = value;
        }

        /**
         * Both typed tests must fail before the slow path runs. For example, state 0 always fails
         * both.
         */
        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The exception's result is passed on unchanged; whether it is usable is decided
                // under the lock.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            // Used once a managed pointer has been seen; the load and store children are already
            // adopted by then.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            // Invalidation comes before the state changes, because compiled code has folded the
            // current compilation-final values as constants.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Keeps the int unboxed for callers that request it; otherwise it matches executeGeneric.
         */
        @Override
        public int executeI32(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Rewrites this node under the lock and returns the result of the first doOp call for the
         * new case.
         */
        private int executeAndSpecialize(final Object pointerNodeValue, final Object valueNodeValue) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Taken under the lock, so the OR below cannot lose a bit set concurrently by another
            // specializer.
            int state_0 = this.state_0_executeGeneric_;
            try {
                if (valueNodeValue instanceof Integer) {
                    final int valueNodeValue_ = (int) valueNodeValue;
                    if ((LLVMTypes.isNativePointer(pointerNodeValue))) {
                        final LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Cached on the node so later native executions skip the lookup.
                        this.llvmMemory_0_executeGeneric_ = LLVMNode.getLLVMMemory();
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, int, LLVMMemory) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
                    }
                    if ((LLVMTypes.isManagedPointer(pointerNodeValue))) {
                        final LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Creating the load and store nodes only when needed keeps nodes that see
                        // only native pointers free of them.
                        this.readNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createRead());
                        this.writeNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createWrite());
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
                    }
                }
                // If the operand is not an Integer, no pointer test is even tried.
                throw new UnsupportedSpecializationException(this, new Node[]{this.pointerNode_executeGeneric_, this.valueNode_executeGeneric_,}, new Object[]{pointerNodeValue, valueNodeValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The status is derived purely from the state bits.
         */
        @Override
        public NodeCost getCost() {
            final int state = this.state_0_executeGeneric_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit passes the power-of-two test: 0b10 minus 1 is 0b01, and ANDing
                // the two gives 0.
                if ((state & (state - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, int, LLVMMemory) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory for the Nand node; the node starts with no case enabled.
         */
        public static LLVMI32RMWNode.LLVMI32RMWNandNode create(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            return new LLVMI32RMWNandNodeGen(address, value);
        }
    }

    /**
     * Node for the Or variant of LLVMI32RMWNode, with the same fields and the same specialization
     * sequence as the nodes above.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWOrNode.class)
    public static final class LLVMI32RMWOrNodeGen extends LLVMI32RMWNode.LLVMI32RMWOrNode {

        @Node.Child
        private LLVMExpressionNode pointerNode_executeGeneric_;
        @Node.Child
        private LLVMExpressionNode valueNode_executeGeneric_;
        /**
         * Compilation-final mask that selects which doOp overloads the fast paths may use.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_executeGeneric_;
        /**
         * Captured once for the native case, not on every call.
         */
        @CompilerDirectives.CompilationFinal
        private LLVMMemory llvmMemory_0_executeGeneric_;
        /**
         * Load and store children are present only once the managed case has been enabled.
         */
        @Node.Child
        private LLVMI32LoadNode readNode_executeGeneric_;
        @Node.Child
        private LLVMI32StoreNode writeNode_executeGeneric_;

        private LLVMI32RMWOrNodeGen(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            this.pointerNode_executeGeneric_ = address;
            this.valueNode_executeGeneric_ = value;
        }

        /**
         * Example: a first call with a native pointer runs with state 0, fails both tests,
         * invalidates, and sets the state to 0b01 in the slow path.
         */
        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Requires both the enabled bit and a native pointer.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            // After this, the slow path either adds a bit or throws
            // UnsupportedSpecializationException.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same checks as executeGeneric, but returns a primitive int.
         */
        @Override
        public int executeI32(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * All node rewriting happens while the lock is held. The doOp call happens after it is
         * released.
         */
        private int executeAndSpecialize(final Object pointerNodeValue, final Object valueNodeValue) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = this.state_0_executeGeneric_;
            try {
                if (valueNodeValue instanceof Integer) {
                    final int valueNodeValue_ = (int) valueNodeValue;
                    if ((LLVMTypes.isNativePointer(pointerNodeValue))) {
                        final LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.llvmMemory_0_executeGeneric_ = LLVMNode.getLLVMMemory();
                        // After this line the fast path accepts native pointers without further
                        // specialization.
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, int, LLVMMemory) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
                    }
                    if ((LLVMTypes.isManagedPointer(pointerNodeValue))) {
                        final LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert gives the new load node this node as its parent before it is
                        // used.
                        this.readNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createRead());
                        this.writeNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createWrite());
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
                    }
                }
                // Rejects values that fit no case; the finally block still releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[]{this.pointerNode_executeGeneric_, this.valueNode_executeGeneric_,}, new Object[]{pointerNodeValue, valueNodeValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost changes only when a new bit is added in executeAndSpecialize.
         */
        @Override
        public NodeCost getCost() {
            final int state = this.state_0_executeGeneric_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b01 gives 0b01 & 0b00 = 0, so the node is MONOMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, int, LLVMMemory) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory for the Or node; the address is the first child and the value the second.
         */
        public static LLVMI32RMWNode.LLVMI32RMWOrNode create(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            return new LLVMI32RMWOrNodeGen(address, value);
        }
    }

    /**
     * Node for the Xor variant of LLVMI32RMWNode, the last of the seven classes with identical
     * bodies.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWXorNode.class)
    public static final class LLVMI32RMWXorNodeGen extends LLVMI32RMWNode.LLVMI32RMWXorNode {

        @Node.Child
        private LLVMExpressionNode pointerNode_executeGeneric_;
        @Node.Child
        private LLVMExpressionNode valueNode_executeGeneric_;
        /**
         * Mask of enabled cases; bits are set only under the lock and never cleared.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_executeGeneric_;
        @CompilerDirectives.CompilationFinal
        private LLVMMemory llvmMemory_0_executeGeneric_;
        @Node.Child
        private LLVMI32LoadNode readNode_executeGeneric_;
        @Node.Child
        private LLVMI32StoreNode writeNode_executeGeneric_;

        private LLVMI32RMWXorNodeGen(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            this.pointerNode_executeGeneric_ = address;
            this.valueNode_executeGeneric_ = value;
        }

        /**
         * Boxes doOp's int result. Dispatch order is native first, then managed, then the slow
         * path.
         */
        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native fast path; uses the memory handle cached when bit 0b1 was first set.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            // Leaves compiled code so that the compilation-final state can change safely.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Unboxed entry point; any change to dispatch must be mirrored in executeGeneric.
         */
        @Override
        public int executeI32(final VirtualFrame frameValue) {
            int state_0 = this.state_0_executeGeneric_;
            final Object pointerNodeValue_ = this.pointerNode_executeGeneric_.executeGeneric(frameValue);
            final int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_executeGeneric_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, int, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                final LLVMNativePointer pointer__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                final LLVMManagedPointer pointer__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer__, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Returns the first result for the newly enabled case. Later calls reach the same doOp
         * through the fast paths.
         */
        private int executeAndSpecialize(final Object pointerNodeValue, final Object valueNodeValue) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Read under the lock, so the bit is added to the current value.
            int state_0 = this.state_0_executeGeneric_;
            try {
                if (valueNodeValue instanceof Integer) {
                    final int valueNodeValue_ = (int) valueNodeValue;
                    if ((LLVMTypes.isNativePointer(pointerNodeValue))) {
                        final LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The handle is stored first; only then does the bit below let the fast
                        // path pass it to doOp.
                        this.llvmMemory_0_executeGeneric_ = LLVMNode.getLLVMMemory();
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, int, LLVMMemory) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.llvmMemory_0_executeGeneric_);
                    }
                    if ((LLVMTypes.isManagedPointer(pointerNodeValue))) {
                        final LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // The load and store nodes are adopted first; the 0b10 bit that exposes
                        // them to the fast path is set afterwards.
                        this.readNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createRead());
                        this.writeNode_executeGeneric_ = super.insert(LLVMI32RMWNode.createWrite());
                        this.state_0_executeGeneric_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                        hasLock = false;
                        lock.unlock();
                        return doOp(pointer, valueNodeValue_, this.readNode_executeGeneric_, this.writeNode_executeGeneric_);
                    }
                }
                // Neither an int operand with a native pointer nor one with a managed pointer, so
                // there is no matching case.
                throw new UnsupportedSpecializationException(this, new Node[]{this.pointerNode_executeGeneric_, this.valueNode_executeGeneric_,}, new Object[]{pointerNodeValue, valueNodeValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost levels follow from how many of the two bits are set.
         */
        @Override
        public NodeCost getCost() {
            final int state = this.state_0_executeGeneric_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b11 gives 0b11 & 0b10 = 0b10, which is nonzero, so the node is
                // POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, int, LLVMMemory) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory for the Xor node; the constructor stays private, so this is the only entry.
         */
        public static LLVMI32RMWNode.LLVMI32RMWXorNode create(final LLVMExpressionNode address, final LLVMExpressionNode value) {
            return new LLVMI32RMWXorNodeGen(address, value);
        }
    }
}
