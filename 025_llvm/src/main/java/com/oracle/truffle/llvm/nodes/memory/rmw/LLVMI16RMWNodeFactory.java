/*
 * Builds six self-specializing tree nodes, one per operation subclass of LLVMI16RMWNode, and each
 * is built through its static create method. Every node evaluates a pointer child generically and
 * a value child as a short. It then dispatches on the pointer's kind. Native pointers go to the
 * inherited doOp with a cached LLVMMemory, and managed pointers go to doOp with a 16-bit load node
 * and store node inserted when first needed. The kinds already seen are recorded as bits in
 * state_0_, which each execute method reads first; an unseen kind drops to the interpreter, and
 * executeAndSpecialize records it under the node lock before running the operation. Apart from the
 * superclass each extends and the type create returns, the six classes are alike line for line.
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
import com.oracle.truffle.llvm.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.nodes.memory.store.LLVMI16StoreNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

// @formatter:off
@GeneratedBy(LLVMI16RMWNode.class)
public final class LLVMI16RMWNodeFactory {

    /**
     * Node for the Xchg subclass. Its constructor is private, so code outside this factory obtains
     * one only through create. Because state_0_ starts at zero, no fast-path guard can match on
     * the first execution, and that execution always goes through executeAndSpecialize.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWXchgNode.class)
    public static final class LLVMI16RMWXchgNodeGen extends LLVMI16RMWNode.LLVMI16RMWXchgNode {

        /**
         * Evaluated with executeGeneric, so the result may be any object. Only values that
         * LLVMTypes classifies as native or managed pointers are accepted further down.
         */
        @Child private LLVMExpressionNode pointerNodeChild_;
        /**
         * Evaluated with executeI16, so a result that is not a short arrives as the payload of an
         * UnexpectedResultException rather than as a return value.
         */
        @Child private LLVMExpressionNode valueNodeChild_;
        /**
         * Bit set of the specializations that are active: 0b1 for native pointers, 0b10 for
         * managed pointers, and 0b11 once both kinds have been seen. The code here only ORs bits
         * in and never clears them. Compiled code treats this field as a constant, so a change
         * must not go unnoticed by code that is already compiled.
         */
        @CompilationFinal private int state_0_;
        /**
         * Memory accessor used by the native path. It stays null until the first native pointer is
         * specialized, and it is assigned just before bit 0b1 is set, so a fast-path hit on that
         * bit finds it filled.
         */
        @CompilationFinal private LLVMMemory memory;
        /**
         * Load node adopted through insert when the managed specialization is first taken. It
         * stays null while bit 0b10 is clear.
         */
        @Child private LLVMI16LoadNode readNode;
        /**
         * Store node inserted together with readNode. The managed doOp always receives the two
         * nodes as a pair.
         */
        @Child private LLVMI16StoreNode writeNode;

        /**
         * Only stores the two children. No state bits, memory or load/store nodes exist until the
         * node first executes.
         */
        private LLVMI16RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNodeChild_ = pointerNode;
            this.valueNodeChild_ = valueNode;
        }

        /**
         * Same dispatch as executeI16, but the short produced by doOp or executeAndSpecialize is
         * boxed for the Object return.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Local snapshot, so both guards below test one value even if another thread
            // specializes this node in the meantime.
            int state_0 = this.state_0_;
            // The pointer child runs before the value child, and its result is kept so that it can
            // still be passed to executeAndSpecialize if the value child fails.
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // executeAndSpecialize accepts this payload only if it is a Short. Otherwise it
                // throws UnsupportedSpecializationException naming both children and both values.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Matches only when bit 0b1 is set and the pointer is native. If only 0b10 is set, a
            // native pointer skips both guards and respecializes.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            // Managed fast path. It needs bit 0b10, and readNode and writeNode were inserted
            // before that bit was set.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            // Reached when the pointer's kind is not yet active. Invalidating first drops any
            // compiled code that assumed the old state_0_, because the state and its cached fields
            // are about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Example: with state 0b1, a managed pointer arrives. executeAndSpecialize then adds
            // 0b10, the state becomes 0b11, and later calls take either fast path.
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Unboxed variant used by parents that expect a short. Apart from its return type, its
         * steps equal those of executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // No boxing is needed here, since executeAndSpecialize already returns short.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path that turns on a specialization for the observed pointer kind and then runs the
         * operation once. It returns doOp's short result or throws when no specialization fits.
         */
        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            // The node's lock serializes specialization, so two threads cannot interleave updates
            // to state_0_ or insert load/store nodes at the same time.
            Lock lock = getLock();
            // Tracks whether the finally block still has to release the lock. Each successful
            // branch clears it after unlocking early.
            boolean hasLock = true;
            lock.lock();
            try {
                // Read again under the lock, so bits added by another thread while this one waited
                // are kept when the new bit is ORed in.
                int state_0 = this.state_0_;
                // The value has to be a boxed Short. Any other payload from the value child falls
                // through to the exception.
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Fetched and cached before the state bit is published, so the native fast
                        // path always has a memory to pass to doOp.
                        this.memory = LLVMNode.getLLVMMemory();
                        // Adds 0b1 to whatever is already active, for example 0b10 becomes 0b11.
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, short, LLVMMemory) */;
                        // Releasing before doOp keeps the operation itself outside the lock. Other
                        // threads can then specialize while this one reads and writes memory.
                        lock.unlock();
                        // Cleared, so the finally block does not unlock a second time.
                        hasLock = false;
                        return doOp(nativePointerValue, valueNodeValue_, this.memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert adopts the new node as a child of this node, which it must be
                        // before it can execute as part of the tree. This also replaces any
                        // earlier readNode.
                        this.readNode = super.insert(LLVMI16RMWNode.createRead());
                        this.writeNode = super.insert(LLVMI16RMWNode.createWrite());
                        // Set only after both nodes are in place, so the managed fast path never
                        // sees the bit with null nodes.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        // Runs with the lock released, as on the native branch.
                        return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
                    }
                }
                // Reached when the value is not a Short, or when the pointer is neither native nor
                // managed. The exception carries both children and both values for the error
                // report.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNodeChild_, this.valueNodeChild_}, pointerNodeValue, valueNodeValue);
            } finally {
                // Runs on the throw path, or if anything before an early unlock fails. After a
                // successful specialization hasLock is false, so the lock is not released twice.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports polymorphism from the number of bits that are set in state_0_.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            // No specialization has run yet.
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so it is zero only for a single bit. For
                // 0b1: 0b1 & 0b0 = 0, MONOMORPHIC. For 0b10: 0b10 & 0b01 = 0, MONOMORPHIC. For
                // 0b11: 0b11 & 0b10 = 0b10, POLYMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Public entry point. The returned node has no active specialization, so its first call
         * specializes.
         */
        public static LLVMI16RMWNode.LLVMI16RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWXchgNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Add subclass. Its fields, guards, locking and cost reporting match the Xchg
     * node, so only the inherited doOp it calls can differ.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWAddNode.class)
    public static final class LLVMI16RMWAddNodeGen extends LLVMI16RMWNode.LLVMI16RMWAddNode {

        /**
         * Pointer-producing child, evaluated generically on every execution before the value
         * child.
         */
        @Child private LLVMExpressionNode pointerNodeChild_;
        /**
         * Short-producing child. A non-short result surfaces through UnexpectedResultException.
         */
        @Child private LLVMExpressionNode valueNodeChild_;
        /**
         * 0b1 marks the native path and 0b10 the managed path. Bits are only ORed in, and zero
         * means the node has never executed successfully.
         */
        @CompilationFinal private int state_0_;
        /**
         * Cached on the first native specialization and written before bit 0b1. Null until then.
         */
        @CompilationFinal private LLVMMemory memory;
        /**
         * Together with writeNode, these are inserted on the first managed specialization and null
         * before it.
         */
        @Child private LLVMI16LoadNode readNode;
        @Child private LLVMI16StoreNode writeNode;

        private LLVMI16RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNodeChild_ = pointerNode;
            this.valueNodeChild_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once so that both guards see the same bits.
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Hands over the non-short payload. executeAndSpecialize throws unless it is a
                // Short.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native fast path, used only once bit 0b1 has been set by executeAndSpecialize.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            // Managed fast path. A managed pointer with only 0b1 set misses both guards and goes
            // on to respecialize.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            // Compiled code was built for the old bits, so it is discarded before the state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Returns the short directly. The logic is otherwise the same as executeGeneric above.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            // Specialization runs under the node lock, so concurrent first executions do not race
            // on state_0_ or on the inserted children.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Re-read inside the lock, so a bit that another thread just added is preserved.
                int state_0 = this.state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The memory is stored before the state bit that makes the fast path use
                        // it.
                        this.memory = LLVMNode.getLLVMMemory();
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, short, LLVMMemory) */;
                        // The lock is dropped before the operation runs, and hasLock records that
                        // it is no longer held.
                        lock.unlock();
                        hasLock = false;
                        return doOp(nativePointerValue, valueNodeValue_, this.memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Both nodes are adopted through insert before bit 0b10 announces them.
                        this.readNode = super.insert(LLVMI16RMWNode.createRead());
                        this.writeNode = super.insert(LLVMI16RMWNode.createWrite());
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
                    }
                }
                // Reached when the value is not a Short or the pointer kind matches neither
                // specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNodeChild_, this.valueNodeChild_}, pointerNodeValue, valueNodeValue);
            } finally {
                // Unlocks only if no branch already did, so that no unlock is doubled.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One set bit (0b1 or 0b10) gives MONOMORPHIC, and 0b11 gives POLYMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Builds an unspecialized Add node from the two children.
         */
        public static LLVMI16RMWNode.LLVMI16RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWAddNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Sub subclass, with the same two-kind dispatch as the Xchg node. It differs only
     * in the superclass whose doOp it calls.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWSubNode.class)
    public static final class LLVMI16RMWSubNodeGen extends LLVMI16RMWNode.LLVMI16RMWSubNode {

        @Child private LLVMExpressionNode pointerNodeChild_;
        @Child private LLVMExpressionNode valueNodeChild_;
        /**
         * Bit set of active specializations (0b1 native, 0b10 managed). Compiled code treats it as
         * a constant until invalidated.
         */
        @CompilationFinal private int state_0_;
        /**
         * Memory accessor for native pointers. It is non-null once bit 0b1 is set.
         */
        @CompilationFinal private LLVMMemory memory;
        /**
         * Inserted child, present once bit 0b10 is set, as is writeNode below.
         */
        @Child private LLVMI16LoadNode readNode;
        @Child private LLVMI16StoreNode writeNode;

        private LLVMI16RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNodeChild_ = pointerNode;
            this.valueNodeChild_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                // executeI16 lets a non-short value escape as an exception instead of boxing it.
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // executeAndSpecialize throws UnsupportedSpecializationException for this payload
                // unless it is a Short.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Both conditions must hold: the native bit is active and the pointer is native.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            // The managed bit is active and the pointer is managed. Otherwise the code falls
            // through.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            // Leaves compiled code before the specialization state is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Example: the first call with a native pointer finds state 0. It sets 0b1 there and
            // returns doOp's result.
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Short-returning twin of executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            // The node lock is held only while state_0_ and the cached fields are updated.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Fresh read under the lock, so no bit added by a concurrent thread is lost.
                int state_0 = this.state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Cached ahead of the bit, so the native fast path never passes a null
                        // memory.
                        this.memory = LLVMNode.getLLVMMemory();
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, short, LLVMMemory) */;
                        // doOp runs after the lock is released. The finally block sees hasLock
                        // false and does nothing.
                        lock.unlock();
                        hasLock = false;
                        return doOp(nativePointerValue, valueNodeValue_, this.memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert adopts the new load node. Running the managed branch again would
                        // replace the earlier nodes.
                        this.readNode = super.insert(LLVMI16RMWNode.createRead());
                        this.writeNode = super.insert(LLVMI16RMWNode.createWrite());
                        // Published after both nodes exist.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
                    }
                }
                // Failure case: the value is not a Short, or the pointer is neither native nor
                // managed.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNodeChild_, this.valueNodeChild_}, pointerNodeValue, valueNodeValue);
            } finally {
                // Releases the lock only on paths that did not release it early.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            // Zero bits means the node has never specialized.
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Single-bit test: zero after clearing the lowest bit means exactly one
                // specialization is active.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for an unspecialized Sub node.
         */
        public static LLVMI16RMWNode.LLVMI16RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWSubNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the And subclass. Its layout and behaviour mirror the Xchg node.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWAndNode.class)
    public static final class LLVMI16RMWAndNodeGen extends LLVMI16RMWNode.LLVMI16RMWAndNode {

        @Child private LLVMExpressionNode pointerNodeChild_;
        @Child private LLVMExpressionNode valueNodeChild_;
        /**
         * 0b1 is set after a native pointer and 0b10 after a managed one. Both bits may be set at
         * once.
         */
        @CompilationFinal private int state_0_;
        /**
         * Set on the native branch of executeAndSpecialize before bit 0b1.
         */
        @CompilationFinal private LLVMMemory memory;
        /**
         * Null until the managed branch inserts it together with writeNode.
         */
        @Child private LLVMI16LoadNode readNode;
        @Child private LLVMI16StoreNode writeNode;

        private LLVMI16RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNodeChild_ = pointerNode;
            this.valueNodeChild_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Snapshot of the bits taken before the children run.
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short value goes to the slow path, which only accepts a Short and
                // otherwise throws.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Reuses the cached memory when the native specialization is active.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            // Reuses the inserted load and store nodes when the managed specialization is active.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            // Discards compiled code for the current bits before executeAndSpecialize changes
            // them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same steps as executeGeneric, returning short without boxing.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            // Specialization is serialized on the node lock.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Re-read while holding the lock, so this thread ORs onto the latest bits.
                int state_0 = this.state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Memory is fetched once here and reused by every later native fast-path
                        // call.
                        this.memory = LLVMNode.getLLVMMemory();
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, short, LLVMMemory) */;
                        // doOp runs unlocked, and hasLock is cleared so that finally skips the
                        // unlock.
                        lock.unlock();
                        hasLock = false;
                        return doOp(nativePointerValue, valueNodeValue_, this.memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // The new load and store nodes become children of this node through
                        // insert.
                        this.readNode = super.insert(LLVMI16RMWNode.createRead());
                        this.writeNode = super.insert(LLVMI16RMWNode.createWrite());
                        // Set only after both nodes are assigned.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
                    }
                }
                // Raised when neither branch applies, listing both children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNodeChild_, this.valueNodeChild_}, pointerNodeValue, valueNodeValue);
            } finally {
                // Unlocks only if the lock is still held at this point.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // 0b1 or 0b10 alone gives MONOMORPHIC, and 0b11 gives POLYMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns an And node that has not yet specialized.
         */
        public static LLVMI16RMWNode.LLVMI16RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWAndNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Nand subclass. It is identical in structure to the Xchg node, and only the
     * superclass's doOp differs.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWNandNode.class)
    public static final class LLVMI16RMWNandNodeGen extends LLVMI16RMWNode.LLVMI16RMWNandNode {

        @Child private LLVMExpressionNode pointerNodeChild_;
        @Child private LLVMExpressionNode valueNodeChild_;
        /**
         * Active-specialization bits, 0b1 for native and 0b10 for managed, only ever ORed in.
         */
        @CompilationFinal private int state_0_;
        /**
         * Cached for native pointers. Null before the first native specialization.
         */
        @CompilationFinal private LLVMMemory memory;
        /**
         * Inserted on the first managed specialization, together with writeNode.
         */
        @Child private LLVMI16LoadNode readNode;
        @Child private LLVMI16StoreNode writeNode;

        private LLVMI16RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNodeChild_ = pointerNode;
            this.valueNodeChild_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Local copy so both guards agree on one value.
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Payloads that are not a Short make executeAndSpecialize throw.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // The native guard requires bit 0b1 and a native pointer.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            // The managed guard requires bit 0b10 and a managed pointer.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            // Unmatched pointer kind: compiled code is invalidated before respecializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Unboxed counterpart of executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            // The node lock guards the update of state_0_ and the cached fields.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Re-read under the lock to keep bits that other threads have set.
                int state_0 = this.state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Stored before the bit, so the fast path can rely on it.
                        this.memory = LLVMNode.getLLVMMemory();
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, short, LLVMMemory) */;
                        // Unlocks before the operation. hasLock false stops a second unlock in
                        // finally.
                        lock.unlock();
                        hasLock = false;
                        return doOp(nativePointerValue, valueNodeValue_, this.memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Adopts new load and store nodes as children of this node.
                        this.readNode = super.insert(LLVMI16RMWNode.createRead());
                        this.writeNode = super.insert(LLVMI16RMWNode.createWrite());
                        // The managed bit becomes visible only after both nodes are set.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
                    }
                }
                // No specialization fits, so both children and values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNodeChild_, this.valueNodeChild_}, pointerNodeValue, valueNodeValue);
            } finally {
                // Releases the lock only if no branch released it.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // The lowest-bit test separates one active specialization from two.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a Nand node with state 0.
         */
        public static LLVMI16RMWNode.LLVMI16RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWNandNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Or subclass, with the same dispatch and specialization as the Xchg node.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWOrNode.class)
    public static final class LLVMI16RMWOrNodeGen extends LLVMI16RMWNode.LLVMI16RMWOrNode {

        @Child private LLVMExpressionNode pointerNodeChild_;
        @Child private LLVMExpressionNode valueNodeChild_;
        /**
         * Specialization bits. Zero means unspecialized, and 0b11 means both pointer kinds are
         * active.
         */
        @CompilationFinal private int state_0_;
        /**
         * Native-path memory, assigned before bit 0b1 is set.
         */
        @CompilationFinal private LLVMMemory memory;
        /**
         * Managed-path load node, inserted before bit 0b10 is set, as is writeNode.
         */
        @Child private LLVMI16LoadNode readNode;
        @Child private LLVMI16StoreNode writeNode;

        private LLVMI16RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNodeChild_ = pointerNode;
            this.valueNodeChild_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Snapshot of the current bits.
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // executeAndSpecialize throws unless this payload is a Short.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Native fast path.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            // Managed fast path.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            // Invalidates compiled code before new state is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same flow as executeGeneric, returning a primitive short.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            // Holds the node lock while specializing.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Fresh read so that concurrent updates are merged rather than overwritten.
                int state_0 = this.state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Caches memory for later native fast-path calls.
                        this.memory = LLVMNode.getLLVMMemory();
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, short, LLVMMemory) */;
                        // The lock is released before doOp, and hasLock records this.
                        lock.unlock();
                        hasLock = false;
                        return doOp(nativePointerValue, valueNodeValue_, this.memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // New children are adopted into the tree through insert.
                        this.readNode = super.insert(LLVMI16RMWNode.createRead());
                        this.writeNode = super.insert(LLVMI16RMWNode.createWrite());
                        // The bit is set after both children exist.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
                    }
                }
                // Thrown for a value that is not a Short or a pointer of neither kind.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNodeChild_, this.valueNodeChild_}, pointerNodeValue, valueNodeValue);
            } finally {
                // Unlocks on the paths that still hold the lock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One bit gives MONOMORPHIC and two bits give POLYMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Creates an Or node that has not yet specialized.
         */
        public static LLVMI16RMWNode.LLVMI16RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWOrNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Xor subclass. Its body matches the Xchg node, and only the inherited doOp can
     * differ.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWXorNode.class)
    public static final class LLVMI16RMWXorNodeGen extends LLVMI16RMWNode.LLVMI16RMWXorNode {

        @Child private LLVMExpressionNode pointerNodeChild_;
        @Child private LLVMExpressionNode valueNodeChild_;
        /**
         * 0b1 for native and 0b10 for managed. Once a bit is set, the code here never removes it.
         */
        @CompilationFinal private int state_0_;
        /**
         * Memory for native pointers, null until bit 0b1 is set.
         */
        @CompilationFinal private LLVMMemory memory;
        /**
         * Load node for managed pointers. It is inserted with writeNode when bit 0b10 is first
         * set.
         */
        @Child private LLVMI16LoadNode readNode;
        @Child private LLVMI16StoreNode writeNode;

        private LLVMI16RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNodeChild_ = pointerNode;
            this.valueNodeChild_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once so both guards see the same state.
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Non-short payloads end in UnsupportedSpecializationException unless they are a
                // Short.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Takes the native path if it is already active.
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            // Takes the managed path if it is already active.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            // Invalidates compiled code, then respecializes for the new pointer kind.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Short-returning form of executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNodeChild_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNodeChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-active doOp(LLVMNativePointer, short, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(nativePointerValue, valueNodeValue_, this.memory);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            // Specialization is serialized on the node lock.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Latest bits, read while the lock is held.
                int state_0 = this.state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Cached before the bit becomes visible.
                        this.memory = LLVMNode.getLLVMMemory();
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active doOp(LLVMNativePointer, short, LLVMMemory) */;
                        // Releases the lock before the operation, and hasLock false stops finally
                        // from unlocking again.
                        lock.unlock();
                        hasLock = false;
                        return doOp(nativePointerValue, valueNodeValue_, this.memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert makes the new nodes children of this node.
                        this.readNode = super.insert(LLVMI16RMWNode.createRead());
                        this.writeNode = super.insert(LLVMI16RMWNode.createWrite());
                        // Bit set after the nodes are assigned.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(managedPointerValue, valueNodeValue_, this.readNode, this.writeNode);
                    }
                }
                // Thrown when neither specialization applies to the given values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNodeChild_, this.valueNodeChild_}, pointerNodeValue, valueNodeValue);
            } finally {
                // Unlocks only if still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b10 gives 0b10 & 0b01 = 0, so MONOMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns an Xor node with no active specialization.
         */
        public static LLVMI16RMWNode.LLVMI16RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWXorNodeGen(pointerNode, valueNode);
        }

    }
}
