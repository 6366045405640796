/*
 * Builds Truffle nodes that evaluate a pointer expression and a 64-bit value expression, then pass
 * both to a doOp routine from LLVMI64RMWNode. There is one node class for each operation kind:
 * exchange, add, sub, and, nand, or and xor. Each node keeps a bit set in state_ that records
 * which pointer kinds it has handled. Bit 0b1 means native pointers, served through a cached
 * LLVMMemory. Bit 0b10 means managed pointers, served through load and store child nodes. The
 * execute methods take a fast path for an enabled bit; otherwise they deoptimize and call
 * executeAndSpecialize, which enables the matching bit under the node lock, caches what that path
 * needs and runs the operation.
 */
package com.oracle.truffle.llvm.nodes.memory.rmw;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

/**
 * Groups the seven node classes. Each variant is built through the static create method of its
 * nested class, not by direct construction.
 */
@GeneratedBy(LLVMI64RMWNode.class)
public final class LLVMI64RMWNodeFactory {

    /**
     * Exchange variant. Its managed path keeps the load and store nodes as two direct child
     * fields, with no Op1Data holder and no LLVMToNativeNode. Its executeAndSpecialize returns
     * Object rather than long, so executeI64 has to turn results back into a long with
     * LLVMTypesGen.expectLong.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWXchgNode.class)
    public static final class LLVMI64RMWXchgNodeGen extends LLVMI64RMWNode.LLVMI64RMWXchgNode {

        /**
         * Child that yields the address. At run time it may produce a native pointer, a managed
         * pointer, or some other value; any other value ends in
         * UnsupportedSpecializationException.
         */
        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Child for the 64-bit operand. It is always asked for a primitive long first, and its
         * result is only seen boxed when it throws UnexpectedResultException.
         */
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Load node for the managed path. It stays null until executeAndSpecialize first meets a
         * managed pointer and inserts it.
         */
        @Child private LLVMI64LoadNode op1_read_;
        /**
         * Store node paired with op1_read_. It is inserted in the same step and is likewise null
         * before the managed path is enabled.
         */
        @Child private LLVMI64StoreNode op1_write_;
        /**
         * Bit set of enabled paths: 0b1 for native, 0b10 for managed, and 0 before the first
         * execution. Compiled code treats this field as a constant, which is why the execute
         * fall-through deoptimizes before anything changes it.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Memory accessor taken from LLVMNode.getLLVMMemory() when the native path is enabled. The
         * fast path reuses it instead of fetching it on every call.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory op0_memory_;

        /**
         * Only records the two operand children. No path is chosen until the node first runs, so
         * state_ starts at 0 and the first execution always goes through executeAndSpecialize.
         */
        private LLVMI64RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Evaluates the pointer, then the value, and dispatches on the state bits read once at
         * entry. Example: after a first call with a native pointer, state is 0b01. A later managed
         * pointer fails both checks, deoptimizes, and executeAndSpecialize raises state to 0b11;
         * after that, either kind takes a fast path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The pointer is taken generically because its runtime kind decides the path. It runs
            // before the value child, so side effects of the two operands happen in that order.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // The native path needs both the enabled bit and a native pointer in hand. A node with
            // both bits set may receive either kind, so the bit alone does not decide the path.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            // The managed path uses the load and store children inserted during specialization.
            // The 0b10 bit is set only after both fields have been assigned.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // No enabled path matched. Compiled code that relied on the current state_ is
            // discarded before executeAndSpecialize changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Primitive-long entry point. When the managed bit is set, it hands the whole call to
         * executeGeneric before evaluating any child, so operands are not evaluated twice.
         * expectLong then returns the long or throws UnexpectedResultException if the result is
         * not a Long.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMI64LoadNode, LLVMI64StoreNode) */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            }
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The specialization result comes back as an Object, so it also has to pass
                // through expectLong to yield a long.
                return LLVMTypesGen.expectLong(executeAndSpecialize(pointerNodeValue_, ex.getResult()));
            }
            // Only the native bit can be set here, since any state with 0b10 already returned
            // through executeGeneric above. Its doOp result is returned as a long without
            // conversion.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Covers a state of 0, and a native bit with a non-native pointer. Either way the node
            // deoptimizes and specializes, and the Object result is narrowed with expectLong.
            return LLVMTypesGen.expectLong(executeAndSpecialize(pointerNodeValue_, valueNodeValue_));
        }

        /**
         * Picks and enables a path while holding the node's lock, then runs the operation after
         * releasing it. state_ is reread after locking, so the new bit is ORed into the latest
         * value and bits already enabled are kept.
         */
        private Object executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            // Tracks whether the lock is still held. The finally block then unlocks only on the
            // path that throws, and never a second time after an explicit unlock.
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Only a boxed Long can be specialized. Any other operand type skips both branches
                // and reaches the exception below.
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The memory accessor is stored before the 0b1 bit is set. A fast path
                        // enabled by that bit therefore reads an assigned op0_memory_.
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        // ORing keeps any path enabled earlier; for example, state 0b10 becomes
                        // 0b11. The local and the field are updated in one expression, so both
                        // hold the same value.
                        this.state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, long, LLVMMemory) */;
                        // The lock is released before doOp, so the operation itself runs outside
                        // it.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert adopts each new node as a child of this node, so both are in the
                        // tree before doOp executes them.
                        this.op1_read_ = super.insert(LLVMI64RMWNode.createRead());
                        this.op1_write_ = super.insert(LLVMI64RMWNode.createWrite());
                        // Set only after op1_read_ and op1_write_ are assigned, so a fast path
                        // enabled by 0b10 finds both children present.
                        this.state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, long, LLVMI64LoadNode, LLVMI64StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Reached when the value is not a Long, or when the pointer is neither native nor
                // managed. The exception carries both children and both values for error
                // reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                // The flag is still true only when the throw above is leaving the method. The two
                // return paths have already unlocked.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Maps state bits to a cost. state & (state - 1) clears the lowest set bit, so it is zero
         * exactly when one bit is set. For example, 0b01 & 0b00 = 0 gives MONOMORPHIC, and 0b11 &
         * 0b10 = 0b10 gives POLYMORPHIC. A state of 0 means no path was ever enabled.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                boolean singleActive = (state & (state - 1)) == 0;
                if (singleActive) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Public way to build the exchange node, because the constructor is private. The returned
         * node starts with no path enabled.
         */
        public static LLVMI64RMWNode.LLVMI64RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWXchgNodeGen(pointerNode, valueNode);
        }
    }

    /**
     * Add variant, and the pattern the other five classes repeat. Its managed path needs three
     * helper nodes: a to-native converter, a load and a store. These are grouped in an Op1Data
     * holder, so they are adopted and published together through the single op1_cache field.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAddNode.class)
    public static final class LLVMI64RMWAddNodeGen extends LLVMI64RMWNode.LLVMI64RMWAddNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Holder for the three managed-path nodes. It stays null until the managed path is first
         * specialized, and then one holder is kept.
         */
        @Child private Op1Data op1_cache;
        /**
         * Same bit layout as the exchange node: 0b1 native, 0b10 managed. It is read once per
         * execute call into a local.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Memory accessor cached when a native pointer first reaches executeAndSpecialize. The
         * native fast path reuses it.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory op0_memory_;

        /**
         * Stores only the operand children. The holder and the memory accessor are created lazily,
         * so state_ starts at 0.
         */
        private LLVMI64RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Same dispatch as the exchange node. The difference is that the managed path reads the
         * holder into a local and checks it for null, and falls through to specialization if it is
         * absent despite the bit.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                // The operand is requested as a primitive long. On failure, its boxed value goes
                // to executeAndSpecialize, which rejects anything but a Long.
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native fast path, taken when the native bit is set and the pointer really is native.
            // It passes the cached memory accessor to doOp.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                // Reading the field once makes the three children passed to doOp come from one
                // holder instance.
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // No fast path applied: either no bit matched this pointer kind, or the holder was
            // null. Compiled code is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Unlike the exchange node, this entry throws no UnexpectedResultException.
         * executeAndSpecialize already returns a primitive long, so every branch yields a long
         * directly, and only executeGeneric boxes the result.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed operand is passed on unchanged. executeAndSpecialize unboxes it only
                // when it is a Long.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            // Managed fast path, with the same bit, type and holder checks as in executeGeneric.
            // This keeps the two entry points consistent.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // Fallback shared by a state of 0, a pointer kind whose bit is not set, and a missing
            // holder.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Mirrors the exchange version, but returns long and builds a managed holder instead of
         * two loose fields. The lock is held only while choosing a path and writing the cached
         * fields.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Reread under the lock, so bits added since the execute method read state_ are kept
            // when ORing in the new one.
            int state = state_;
            try {
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The native path caches the memory accessor before its bit is set, so the
                        // fast path reads an assigned value.
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        this.state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, long, LLVMMemory) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // The holder is inserted first so this node adopts it. Its three children
                        // are then adopted by the holder through insertAccessor, which makes them
                        // grandchildren of this node.
                        Op1Data s2_ = super.insert(new Op1Data());
                        // The to-native node is built with createToNativeWithTarget and passed to
                        // doOp together with the load and store nodes.
                        s2_.toNative_ = s2_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        s2_.read_ = s2_.insertAccessor(LLVMI64RMWNode.createRead());
                        s2_.write_ = s2_.insertAccessor(LLVMI64RMWNode.createWrite());
                        // The holder is published only after all three children are set, and the
                        // bit after that. A fast path that sees 0b10 and a non-null holder
                        // therefore finds every child in place.
                        this.op1_cache = s2_;
                        this.state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */;
                        // The lock is released before the operation so doOp runs outside it.
                        // hasLock is cleared so the finally block does not unlock again.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                    }
                }
                // An operand that is not a Long, or a pointer of neither kind, ends here. The
                // exception reports both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same bit test as the exchange node: one enabled path is MONOMORPHIC, and both paths
         * (0b11) are POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                boolean singleActive = (state & (state - 1)) == 0;
                if (singleActive) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Builds an add node with no path enabled; the first execution decides which path to set
         * up.
         */
        public static LLVMI64RMWNode.LLVMI64RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWAddNodeGen(pointerNode, valueNode);
        }

        /**
         * Container node for the three managed-path children. It computes nothing itself and
         * exists so the children share one parent and one publishing field.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAddNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            /**
             * Reports NONE so the holder adds no cost of its own. The enclosing node's getCost
             * reflects the specialization state.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes Node.insert to the enclosing node, so children can be adopted into this
                // holder instead of into the enclosing node directly.
                return super.insert(node);
            }
        }

    }

    /**
     * Sub variant. It follows the add node line for line, differing only in the class it extends
     * and in the return type of create, so changes to the dispatch are repeated in each
     * holder-based class.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWSubNode.class)
    public static final class LLVMI64RMWSubNodeGen extends LLVMI64RMWNode.LLVMI64RMWSubNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Managed-path holder. It is null until a managed pointer is first specialized, and
         * assigned only after its children are in place.
         */
        @Child private Op1Data op1_cache;
        /**
         * Enabled-path bits; for example, 0b10 after a node has only ever seen managed pointers.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        @CompilerDirectives.CompilationFinal private LLVMMemory op0_memory_;

        private LLVMI64RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Evaluates the pointer before the value and tries the native path, then the managed path.
         * Any miss deoptimizes and specializes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-long operand value is forwarded boxed. Specialization accepts it only if
                // it is a Long.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            // Requires the managed bit, a managed pointer and a non-null holder; all three must
            // hold for the fast path.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // Nothing matched, so compiled assumptions about state_ are dropped before it is
            // updated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Returns a primitive long on every path, because the specialization method here also
         * returns long.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native fast path. It reuses the memory accessor cached when the 0b1 bit was set.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Under the node lock, enables the path matching the pointer kind, caches the accessor or
         * the holder, sets the bit and runs doOp after unlocking.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // The state read under the lock is the base for the OR, so a bit enabled earlier is
            // kept; for example, 0b01 becomes 0b11.
            int state = state_;
            try {
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        this.state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, long, LLVMMemory) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Holder first, then its children through insertAccessor. The holder is
                        // adopted before the children are attached to it.
                        Op1Data s2_ = super.insert(new Op1Data());
                        s2_.toNative_ = s2_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        s2_.read_ = s2_.insertAccessor(LLVMI64RMWNode.createRead());
                        s2_.write_ = s2_.insertAccessor(LLVMI64RMWNode.createWrite());
                        // Publishing the holder before setting 0b10 means the fast path's null
                        // check normally passes once the bit is visible.
                        this.op1_cache = s2_;
                        this.state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                    }
                }
                // Reached for a non-Long operand, or for a pointer that is neither native nor
                // managed.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Example: state 0b10 gives 0b10 & 0b01 = 0, so MONOMORPHIC. Adding the native path makes
         * it 0b11 and POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                boolean singleActive = (state & (state - 1)) == 0;
                if (singleActive) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the sub node; the private constructor leaves this as the way to build it.
         */
        public static LLVMI64RMWNode.LLVMI64RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWSubNodeGen(pointerNode, valueNode);
        }

        /**
         * Groups the converter, load and store children used only by the managed path of the sub
         * node.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWSubNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            /**
             * The holder reports no cost of its own.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Delegates to the protected Node.insert so the outer node can adopt children into
                // this holder.
                return super.insert(node);
            }
        }
    }

    /**
     * And variant, with the same two paths and the same Op1Data holder as the add node. Only doOp,
     * inherited from its base class, distinguishes it.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAndNode.class)
    public static final class LLVMI64RMWAndNodeGen extends LLVMI64RMWNode.LLVMI64RMWAndNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Null until the managed path is enabled; afterwards it holds the converter, load and
         * store children.
         */
        @Child private Op1Data op1_cache;
        /**
         * Zero on a fresh node. Each specialization ORs in one bit and no path ever clears one.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Filled with LLVMNode.getLLVMMemory() the first time a native pointer is specialized.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory op0_memory_;

        private LLVMI64RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Trace for a managed pointer on a fresh node: state is 0, both checks fail, and the node
         * deoptimizes. executeAndSpecialize then builds the holder, sets state to 0b10 and runs
         * doOp. The next managed call passes the bit and null checks and calls doOp directly.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Operand evaluation failed to give a long, so the boxed result is specialized on
                // directly. A non-Long there throws.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            // The bit and the pointer type are checked before the holder is read, so a native
            // pointer never touches op1_cache.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // Deoptimize before specializing, because state_ is compilation-final and is about to
            // change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Long-returning entry point with the same checks as executeGeneric. No boxing happens on
         * any of its paths.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Boxed operand value forwarded; an Integer or any non-Long result leads to
                // UnsupportedSpecializationException.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // Covers every miss on the fast paths, including a holder that is still null.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Chooses the native or managed path for this call, records it in state_, and runs doOp
         * once the lock has been released.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The native accessor is stored before the 0b1 bit, matching the order the
                        // fast path relies on.
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        this.state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, long, LLVMMemory) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Inserting the holder makes this node its parent, before the three
                        // children are created and attached to it.
                        Op1Data s2_ = super.insert(new Op1Data());
                        s2_.toNative_ = s2_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        s2_.read_ = s2_.insertAccessor(LLVMI64RMWNode.createRead());
                        s2_.write_ = s2_.insertAccessor(LLVMI64RMWNode.createWrite());
                        // The holder is published after its three children are set, and the bit is
                        // set after that.
                        this.op1_cache = s2_;
                        this.state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                    }
                }
                // Neither pointer kind matched, or the operand was not a Long. Both children and
                // both values go into the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * One enabled bit is MONOMORPHIC and two are POLYMORPHIC, using the state & (state - 1)
         * test.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                boolean singleActive = (state & (state - 1)) == 0;
                if (singleActive) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Creates the and node with no path enabled.
         */
        public static LLVMI64RMWNode.LLVMI64RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWAndNodeGen(pointerNode, valueNode);
        }

        /**
         * Holder for the and node's managed-path children, so they are adopted and published
         * together.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAndNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            /**
             * NONE keeps the holder from contributing to the reported cost.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Makes the protected insert reachable from the enclosing node class.
                return super.insert(node);
            }
        }
    }

    /**
     * Nand variant with the same structure as the add node. The operation itself happens in the
     * inherited doOp, which receives either the memory accessor or the three managed-path nodes.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWNandNode.class)
    public static final class LLVMI64RMWNandNodeGen extends LLVMI64RMWNode.LLVMI64RMWNandNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Holder for the nand node's managed-path children; it is null before the first managed
         * pointer.
         */
        @Child private Op1Data op1_cache;
        /**
         * Bits 0b1 and 0b10 select the native and managed paths; no other bits are set.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Cached memory accessor for native pointers; it is assigned before the native bit.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory op0_memory_;

        private LLVMI64RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Reads state once, evaluates pointer then value, and runs the first enabled path whose
         * pointer type matches. Otherwise it falls back to specialization.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // If the value child returns, for example, a boxed Integer through
                // UnexpectedResultException, executeAndSpecialize rejects it because only Long
                // passes its check.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            // Managed fast path. The holder local guards against a null field even though the bit
            // is set.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // Fallback: invalidate compiled code, then specialize using the values already
            // computed, so children are not evaluated again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same flow as executeGeneric but typed as long; all three exits return primitive longs.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native fast path in the long entry; it calls doOp with the cached memory accessor.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // Reached when neither fast path applies. Both operand values are passed on, boxed as
            // needed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Lock, reread state, enable one path, cache what it needs, unlock, then run doOp. On the
         * exception path, the finally block releases the lock.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The memory accessor is replaced on each native specialization, but after
                        // the first one the 0b1 bit keeps native calls on the fast path.
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        this.state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, long, LLVMMemory) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // A new holder is inserted for this node before its children exist.
                        Op1Data s2_ = super.insert(new Op1Data());
                        s2_.toNative_ = s2_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        s2_.read_ = s2_.insertAccessor(LLVMI64RMWNode.createRead());
                        s2_.write_ = s2_.insertAccessor(LLVMI64RMWNode.createWrite());
                        // Fields are written in order (children, holder, bit), so a fast path that
                        // finds the bit also finds the holder.
                        this.op1_cache = s2_;
                        this.state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                    }
                }
                // The operand is not a Long, or the pointer is neither native nor managed.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED at 0, MONOMORPHIC when one bit is set and POLYMORPHIC for 0b11.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                boolean singleActive = (state & (state - 1)) == 0;
                if (singleActive) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Builds a nand node with an empty state; paths are added as pointer kinds arrive.
         */
        public static LLVMI64RMWNode.LLVMI64RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWNandNodeGen(pointerNode, valueNode);
        }

        /**
         * Keeps the nand node's three managed-path children under one parent.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWNandNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            /**
             * Cost NONE; only the outer node reports specialization cost.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Forwards to Node.insert for the outer class, which cannot call the protected
                // method on this holder directly.
                return super.insert(node);
            }
        }
    }

    /**
     * Or variant, identical in dispatch and specialization to the add node. Only the base class
     * and the type returned by create differ.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWOrNode.class)
    public static final class LLVMI64RMWOrNodeGen extends LLVMI64RMWNode.LLVMI64RMWOrNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * The or node's holder; null until a managed pointer reaches executeAndSpecialize.
         */
        @Child private Op1Data op1_cache;
        /**
         * Starts at 0 and gains 0b1 and/or 0b10 as pointer kinds are seen.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * LLVMMemory cached when the native path is enabled, then passed to every native doOp
         * call.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory op0_memory_;

        private LLVMI64RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Example with both paths enabled (0b11): a native pointer passes the first check, and a
         * managed pointer fails it and passes the second. Neither case reaches specialization
         * again.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A boxed operand that failed the long request is passed to specialization; it
                // works only if it is a Long.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            // Managed path: checks the bit and the pointer type, then confirms the holder is
            // present.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // No path applied. Drop compiled code relying on the current state, then specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Long entry point; it never boxes because executeAndSpecialize returns long here.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native branch taken when bit 0b1 is set and the pointer is a native pointer.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // Any miss on the checks above ends in specialization with the values already
            // computed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same locking pattern as the other classes: specialize while holding the lock and run
         * doOp after releasing it.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Rereading state under the lock keeps a bit enabled since the execute method's read.
            int state = state_;
            try {
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Stores the memory accessor for the native fast path before setting its
                        // bit.
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        this.state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, long, LLVMMemory) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Creates the or node's holder and adopts it before filling in its
                        // children.
                        Op1Data s2_ = super.insert(new Op1Data());
                        s2_.toNative_ = s2_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        s2_.read_ = s2_.insertAccessor(LLVMI64RMWNode.createRead());
                        s2_.write_ = s2_.insertAccessor(LLVMI64RMWNode.createWrite());
                        // The holder is published first, then the managed bit is set.
                        this.op1_cache = s2_;
                        this.state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                    }
                }
                // The value is not a Long, or the pointer fits neither path.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A single set bit makes (state & (state - 1)) zero, which means MONOMORPHIC; both bits
         * make it POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                boolean singleActive = (state & (state - 1)) == 0;
                if (singleActive) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Creates an or node whose first execution will specialize it.
         */
        public static LLVMI64RMWNode.LLVMI64RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWOrNodeGen(pointerNode, valueNode);
        }

        /**
         * Container for the or node's converter, load and store children.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWOrNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            /**
             * The holder's own cost is NONE.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the outer or node adopt children into this holder through Node.insert.
                return super.insert(node);
            }
        }
    }

    /**
     * Xor variant, and the last of the six holder-based classes. It matches the add node apart
     * from its base class and the type returned by create.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWXorNode.class)
    public static final class LLVMI64RMWXorNodeGen extends LLVMI64RMWNode.LLVMI64RMWXorNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * The xor node's managed-path holder, published once all of its children are set.
         */
        @Child private Op1Data op1_cache;
        /**
         * Path bits for the xor node; zero until it first runs.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Native memory accessor for the xor node, assigned just before the 0b1 bit.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory op0_memory_;

        private LLVMI64RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Tries native, then managed, based on the bits read at entry. A pointer kind whose bit is
         * not yet set sends control to specialization, which adds that bit.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Failure to produce a long hands the boxed value to specialization, which throws
                // unless it is a Long.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            // Managed branch; requires the bit, a managed pointer and an assigned holder.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // Fallback: invalidate first, because specialization will change compilation-final
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Returns a primitive long from every branch, mirroring executeGeneric's checks.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native branch reusing the cached memory accessor.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, long, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op0_memory_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s2_ = this.op1_cache;
                if (s2_ != null) {
                    return doOp(pointerNodeValue__, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                }
            }
            // Neither branch ran, so the node specializes for the current values.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Trace for a native pointer on a fresh node: lock, state 0, and the value is a Long. The
         * memory accessor is cached, state becomes 0b01, the lock is released and hasLock cleared,
         * then doOp runs. The finally block sees hasLock false and does not unlock again.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Base for the OR; it keeps bits set by any earlier specialization.
            int state = state_;
            try {
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The native accessor is written before its enabling bit.
                        this.op0_memory_ = LLVMNode.getLLVMMemory();
                        this.state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, long, LLVMMemory) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op0_memory_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // The holder is inserted as a child of this node, then filled through
                        // insertAccessor.
                        Op1Data s2_ = super.insert(new Op1Data());
                        s2_.toNative_ = s2_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        s2_.read_ = s2_.insertAccessor(LLVMI64RMWNode.createRead());
                        s2_.write_ = s2_.insertAccessor(LLVMI64RMWNode.createWrite());
                        // Published after the children, before the bit, so the fast path sees a
                        // complete holder.
                        this.op1_cache = s2_;
                        this.state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, long, LLVMToNativeNode, LLVMI64LoadNode, LLVMI64StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, s2_.toNative_, s2_.read_, s2_.write_);
                    }
                }
                // Operand not a Long, or a pointer of neither kind: the call fails with both
                // children and values attached.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED for 0, MONOMORPHIC for one bit, POLYMORPHIC for both.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                boolean singleActive = (state & (state - 1)) == 0;
                if (singleActive) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Creates the xor node with no path enabled yet.
         */
        public static LLVMI64RMWNode.LLVMI64RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWXorNodeGen(pointerNode, valueNode);
        }

        /**
         * Holder for the xor node's managed-path converter, load and store nodes.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWXorNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            /**
             * NONE, so only the enclosing node reports cost.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Gives the outer xor node access to Node.insert for this holder's children.
                return super.insert(node);
            }
        }
    }
}
