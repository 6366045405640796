/*
 * Builds the node classes that evaluate a pointer child and a boolean value child and pass both to
 * an inherited doOp overload, one class per read-modify-write kind declared on LLVMI1RMWNode
 * (Xchg, Add, Sub, And, Nand, Or and Xor). Every class follows the same path. Its execute methods
 * read the state_ bit set and take the fast path for any pointer kind already seen. Otherwise they
 * fall into executeAndSpecialize, which, under the tree lock, records the new pointer kind,
 * prepares what that doOp needs and then runs it. Native pointers use a cached LLVMMemory, and
 * managed pointers use an inserted I1 load node and store node; instances come only from each
 * class's static create method.
 */
package com.oracle.truffle.llvm.nodes.memory.rmw;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.memory.load.LLVMI1LoadNode;
import com.oracle.truffle.llvm.nodes.memory.store.LLVMI1StoreNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

/**
 * Holds no state of its own; it only groups the seven node classes and their create methods.
 */
@GeneratedBy(LLVMI1RMWNode.class)
public final class LLVMI1RMWNodeFactory {

    /**
     * Node for the Xchg variant; it holds two children, a two-bit specialization mask and the
     * helpers that the active specializations need.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWXchgNode.class)
    public static final class LLVMI1RMWXchgNodeGen extends LLVMI1RMWNode.LLVMI1RMWXchgNode {

        /**
         * Evaluated generically on every execution because its result may be a native or a managed
         * pointer, and only the LLVMTypes checks decide which.
         */
        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Evaluated with executeI1, so a boolean arrives unboxed; a child that cannot produce one
         * throws UnexpectedResultException carrying its actual value.
         */
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Bit 0b1 marks the native-pointer specialization as active and bit 0b10 the
         * managed-pointer one; 0 means nothing has run yet. Bits are only ever ORed in, never
         * cleared. Because compiled code treats the field as a constant, every change happens in
         * executeAndSpecialize after the interpreter transfer.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Filled only when bit 0b1 is first set; it stays null while only managed pointers have
         * been seen.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory memory;
        /**
         * Inserted together with writeNode when bit 0b10 is first set; it is null until then.
         */
        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        /**
         * Private, so instances come only from create; the children are stored without checks and
         * state_ starts at 0.
         */
        private LLVMI1RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Runs the pointer child before the value child, so side effects in the children happen in
         * that order on every path, including the fallback.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                // If the value child produced something other than a boolean, its raw result goes
                // straight to executeAndSpecialize. That method throws
                // UnsupportedSpecializationException unless the result is a Boolean after all.
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            // A set bit alone is not enough: the pointer's kind is checked again on every call,
            // because a node that has seen a native pointer may later receive a managed one.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            // When both bits are set, a native pointer is already caught by the previous test, so
            // this branch only ever handles managed pointers.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            // Reached when no active specialization fits, for example on the first run with state_
            // 0, or when a managed pointer reaches a node that has only seen native ones. Compiled
            // code that assumed the old state_ is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same dispatch as executeGeneric, but it returns the doOp result unboxed; both methods
         * share executeAndSpecialize, so a specialization added through either one serves both.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Takes the node's tree lock and reads state_ only after acquiring it, so bits added by
         * another thread before the lock was taken are kept when the new bit is ORed in. A native
         * pointer caches LLVMMemory and sets 0b1. A managed pointer inserts fresh load and store
         * nodes and sets 0b10. Anything else ends in UnsupportedSpecializationException.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue_, Object valueNodeValue_) {
            Lock lock = getLock();
            // Tells the finally block whether it must still release the lock; the success paths
            // release it early and clear this flag so the lock is released exactly once.
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (valueNodeValue_ instanceof Boolean) {
                    boolean lValue = (boolean) valueNodeValue_;
                    if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        // The memory is fetched before the bit is written, so once state_ shows
                        // 0b1 the fast path finds memory already filled.
                        memory = LLVMNode.getLLVMMemory();
                        // Example: with state 0b10 (managed pointers seen), this makes state 0b11,
                        // and getCost then reports POLYMORPHIC.
                        state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, boolean, LLVMMemory) */;
                        // The lock is released before doOp runs, so the operation itself does not
                        // hold the tree lock.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        // insert adopts each new node as a child of this node before it is stored
                        // in the field that the managed fast path reads.
                        readNode = (LLVMI1LoadNode) super.insert((LLVMI1RMWNode.createRead()));
                        writeNode = (LLVMI1StoreNode) super.insert((LLVMI1RMWNode.createWrite()));
                        state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, readNode, writeNode);
                    }
                }
                // Reached when the value is not a Boolean or the pointer is neither native nor
                // managed; the exception lists both children and both values. The finally block
                // releases the lock here because hasLock is still true.
                throw new UnsupportedSpecializationException(this, new Node[] {pointerNode_, valueNode_}, pointerNodeValue_, valueNodeValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Derives the cost from how many bits state_ holds: none is UNINITIALIZED, exactly one is
         * MONOMORPHIC and both are POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves 0 only when a single bit is set: 0b10 & 0b01
                // = 0 gives MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The only way to build this node; both children are passed through unchanged.
         */
        public static LLVMI1RMWNode.LLVMI1RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWNodeFactory.LLVMI1RMWXchgNodeGen(pointerNode, valueNode);
        }

    }

    /**
     * Node for the Add variant; its dispatch, state bits and specialization steps match the Xchg
     * node, and only the superclass, with the doOp overloads it provides, differs.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWAddNode.class)
    public static final class LLVMI1RMWAddNodeGen extends LLVMI1RMWNode.LLVMI1RMWAddNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Same mask as the other nodes: 0b1 for native, 0b10 for managed, so at most two
         * specializations can ever be active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Cached copy of LLVMNode.getLLVMMemory(), passed to the native doOp on every fast-path
         * call instead of being fetched each time.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory memory;
        /**
         * Used only by the managed-pointer doOp, which receives it alongside writeNode.
         */
        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Returns the boolean produced by doOp, boxed as an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                // ex$.getResult() is the value the child actually produced; it is handed on
                // untyped so that executeAndSpecialize can decide whether it is usable.
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            // Only taken once executeAndSpecialize has set bit 0b1 and filled memory, so memory is
            // never read here before it is set.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            // Leaves compiled code before specialization, because state_ and the helper fields are
            // compilation-final and are about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Every caller reaches this method either on the first run or after invalidation. It
         * returns the result of the doOp that matches the newly recorded pointer kind, or throws.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue_, Object valueNodeValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Reading state_ after taking the lock, rather than using the caller's copy, keeps any
            // bit another thread added in the meantime.
            int state = state_;
            try {
                if (valueNodeValue_ instanceof Boolean) {
                    boolean lValue = (boolean) valueNodeValue_;
                    if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        memory = LLVMNode.getLLVMMemory();
                        // Writes the widened mask back to state_ and keeps the local copy in step
                        // with the same compound assignment.
                        state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, boolean, LLVMMemory) */;
                        // Released early; the matching finally block checks hasLock so it does not
                        // unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        // The read node and the write node are both in place before bit 0b10 is
                        // set, since the managed fast path passes both straight to doOp.
                        readNode = (LLVMI1LoadNode) super.insert((LLVMI1RMWNode.createRead()));
                        writeNode = (LLVMI1StoreNode) super.insert((LLVMI1RMWNode.createWrite()));
                        state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, readNode, writeNode);
                    }
                }
                // Covers a non-Boolean value and a pointer of neither kind alike; no bit is set in
                // either case, so state_ is unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {pointerNode_, valueNode_}, pointerNodeValue_, valueNodeValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reflects only which bits are set, not how often each path ran.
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
         * Sole factory for this node; state_ begins at 0, so getCost reports UNINITIALIZED until
         * the first execution.
         */
        public static LLVMI1RMWNode.LLVMI1RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWNodeFactory.LLVMI1RMWAddNodeGen(pointerNode, valueNode);
        }

    }

    /**
     * Node for the Sub variant, built the same way as the Xchg and Add nodes: two children, a
     * specialization mask and lazily set helpers.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWSubNode.class)
    public static final class LLVMI1RMWSubNodeGen extends LLVMI1RMWNode.LLVMI1RMWSubNode {

        /**
         * Produces the address operand; its result is classified on every call by
         * LLVMTypes.isNativePointer and isManagedPointer.
         */
        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Starts at 0; each bit is set at most once, under the tree lock, in executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @CompilerDirectives.CompilationFinal private LLVMMemory memory;
        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Returns Object, but the value always comes from a boolean doOp result or from
         * executeAndSpecialize, which also returns boolean.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                // The pointer has already been evaluated here and is passed along, so the pointer
                // child is not run a second time on this path.
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            // Native pointers are tested first, so a pointer matching both tests would take the
            // native path.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            // The asManagedPointer cast is only reached after isManagedPointer has confirmed the
            // kind.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            // Falling through both tests means either no bit matches this pointer kind or the
            // state is still 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Typed entry for callers that want a boolean; its dispatch matches executeGeneric step
         * for step.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * After this method returns, the same pointer kind takes the fast path next time, because
         * its bit is now set.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue_, Object valueNodeValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // The local copy lets the compound assignment below update the local and the field in
            // one expression.
            int state = state_;
            try {
                // The Boolean test accepts both the unboxed value from the fast path and a boxed
                // one from UnexpectedResultException.
                if (valueNodeValue_ instanceof Boolean) {
                    boolean lValue = (boolean) valueNodeValue_;
                    if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        // Fetched at specialization time rather than per call, so the native path
                        // never looks up the memory itself.
                        memory = LLVMNode.getLLVMMemory();
                        state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, boolean, LLVMMemory) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        // The inserted nodes come from LLVMI1RMWNode.createRead and createWrite
                        // and are cast to their concrete I1 types.
                        readNode = (LLVMI1LoadNode) super.insert((LLVMI1RMWNode.createRead()));
                        writeNode = (LLVMI1StoreNode) super.insert((LLVMI1RMWNode.createWrite()));
                        state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, readNode, writeNode);
                    }
                }
                // The thrown exception leaves state_ and all helper fields as they were.
                throw new UnsupportedSpecializationException(this, new Node[] {pointerNode_, valueNode_}, pointerNodeValue_, valueNodeValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Example: state 0b01 gives 0b01 & 0b00 = 0, so MONOMORPHIC; state 0b00 is handled earlier
         * as UNINITIALIZED.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // The test relies on state_ holding nothing but the two specialization bits.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Builds the node with the given children; no specialization happens until it first
         * executes.
         */
        public static LLVMI1RMWNode.LLVMI1RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWNodeFactory.LLVMI1RMWSubNodeGen(pointerNode, valueNode);
        }

    }

    /**
     * Node for the And variant; it shares the pointer-kind dispatch with its sibling nodes and
     * differs only in the superclass it extends.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWAndNode.class)
    public static final class LLVMI1RMWAndNodeGen extends LLVMI1RMWNode.LLVMI1RMWAndNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;

        /**
         * At most 0b11; getCost and both execute methods read only these two bits.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Compilation-final like state_, so compiled code treats the cached memory as a constant
         * once it is set.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory memory;
        /**
         * A managed child node; it stays null on a node that has only ever seen native pointers.
         */
        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Both execute methods read state_ once at entry into a local and test that copy.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                // A non-boolean value skips the fast path entirely, even when a matching bit is
                // already set.
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            // After this call the node may have one more active bit, so later calls can stay on
            // the fast path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Returns the doOp result directly; a non-boolean value ends in executeAndSpecialize,
         * which returns boolean or throws.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Serialized by getLock(), so two threads specializing at once cannot lose each other's
         * bits.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue_, Object valueNodeValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (valueNodeValue_ instanceof Boolean) {
                    boolean lValue = (boolean) valueNodeValue_;
                    if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        // Assigned under the lock, before the bit that lets the native fast path
                        // read it.
                        memory = LLVMNode.getLLVMMemory();
                        state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, boolean, LLVMMemory) */;
                        // doOp below runs with the lock already released; only the state update is
                        // done while holding it.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        // Nodes created here enter the tree through insert, so they get this node
                        // as their parent.
                        readNode = (LLVMI1LoadNode) super.insert((LLVMI1RMWNode.createRead()));
                        writeNode = (LLVMI1StoreNode) super.insert((LLVMI1RMWNode.createWrite()));
                        state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, readNode, writeNode);
                    }
                }
                // The array orders the children pointer first and value second, matching the two
                // values reported after it.
                throw new UnsupportedSpecializationException(this, new Node[] {pointerNode_, valueNode_}, pointerNodeValue_, valueNodeValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Used by tooling to report how specialized the node is; execution never reads it.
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
         * Factory for the And node; the children are not evaluated or checked at creation.
         */
        public static LLVMI1RMWNode.LLVMI1RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWNodeFactory.LLVMI1RMWAndNodeGen(pointerNode, valueNode);
        }

    }

    /**
     * Node for the Nand variant; it handles native and managed pointers with the same two-bit
     * specialization scheme as its siblings.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWNandNode.class)
    public static final class LLVMI1RMWNandNodeGen extends LLVMI1RMWNode.LLVMI1RMWNandNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;

        /**
         * 0b1 is native and 0b10 is managed; for example, a node that saw only managed pointers
         * holds 0b10.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Null until the first native pointer arrives.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory memory;
        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Each call evaluates both children before any state test, so children run even when
         * specialization later throws.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                // Example: if the value child yields a non-Boolean object, executeAndSpecialize
                // receives it and throws UnsupportedSpecializationException with both values.
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            // The native path needs only the cached memory; the managed helpers are not read here.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            // The managed path needs readNode and writeNode, which are non-null whenever bit 0b10
            // is set.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            // The interpreter transfer comes before specialization, so compiled code never runs
            // the code that changes state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Adds exactly one bit per successful call: the one for the pointer kind just seen.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue_, Object valueNodeValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // The state read under the lock is the base for the new mask, so concurrent additions
            // are not overwritten.
            int state = state_;
            try {
                if (valueNodeValue_ instanceof Boolean) {
                    boolean lValue = (boolean) valueNodeValue_;
                    if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        memory = LLVMNode.getLLVMMemory();
                        // Example: from state 0 this yields 0b01, so getCost changes from
                        // UNINITIALIZED to MONOMORPHIC.
                        state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, boolean, LLVMMemory) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        // Replaces the null fields with new child nodes.
                        readNode = (LLVMI1LoadNode) super.insert((LLVMI1RMWNode.createRead()));
                        writeNode = (LLVMI1StoreNode) super.insert((LLVMI1RMWNode.createWrite()));
                        state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, readNode, writeNode);
                    }
                }
                // The finally block below is what releases the lock when this exception leaves the
                // method.
                throw new UnsupportedSpecializationException(this, new Node[] {pointerNode_, valueNode_}, pointerNodeValue_, valueNodeValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Example: after the first native pointer and then a managed one, state is 0b11 and this
         * returns POLYMORPHIC.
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
         * Factory for the Nand node; it is the only public way to obtain one.
         */
        public static LLVMI1RMWNode.LLVMI1RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWNodeFactory.LLVMI1RMWNandNodeGen(pointerNode, valueNode);
        }

    }

    /**
     * Node for the Or variant; its state bits, helper fields and fallback are laid out exactly as
     * in the other nodes of this factory.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWOrNode.class)
    public static final class LLVMI1RMWOrNodeGen extends LLVMI1RMWNode.LLVMI1RMWOrNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;

        /**
         * A node can move from 0 to 0b01 or 0b10, and later to 0b11, but never back.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Shared by every native-path call after the first specialization.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory memory;
        /**
         * Together with writeNode, it is what the managed doOp receives in place of the cached
         * memory.
         */
        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * The value child is typed as boolean, while the pointer child is left untyped because two
         * pointer kinds are accepted.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                // Pointer and value are both already evaluated here, so specialization works on
                // these values without re-running the children.
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            // A pointer that matches neither kind test falls through to executeAndSpecialize and
            // is rejected there.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            // From here on the call runs in the interpreter, under the tree lock taken in
            // executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Boolean result path; a failed specialization surfaces here as
         * UnsupportedSpecializationException.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Specializes, then runs doOp on the same values that triggered specialization, so no call
         * is lost.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue_, Object valueNodeValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Read after lock() so that the mask includes any bit another thread added while this
            // thread waited.
            int state = state_;
            try {
                if (valueNodeValue_ instanceof Boolean) {
                    boolean lValue = (boolean) valueNodeValue_;
                    if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        memory = LLVMNode.getLLVMMemory();
                        // The bit is set only after memory is in place, in the same order as for
                        // the managed helpers.
                        state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, boolean, LLVMMemory) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        // The load node is inserted first and the store node second, both before
                        // the state bit.
                        readNode = (LLVMI1LoadNode) super.insert((LLVMI1RMWNode.createRead()));
                        writeNode = (LLVMI1StoreNode) super.insert((LLVMI1RMWNode.createWrite()));
                        state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, readNode, writeNode);
                    }
                }
                // No partial state is left behind, because both branches set fields only when they
                // are about to succeed.
                throw new UnsupportedSpecializationException(this, new Node[] {pointerNode_, valueNode_}, pointerNodeValue_, valueNodeValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports only the two bits; helper fields are not consulted.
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
         * Factory for the Or node.
         */
        public static LLVMI1RMWNode.LLVMI1RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWNodeFactory.LLVMI1RMWOrNodeGen(pointerNode, valueNode);
        }

    }

    /**
     * Node for the Xor variant; like its siblings, it picks native or managed handling per call
     * from the pointer's kind and the active bits.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWXorNode.class)
    public static final class LLVMI1RMWXorNodeGen extends LLVMI1RMWNode.LLVMI1RMWXorNode {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Two bits, so the state can be 0, 0b01, 0b10 or 0b11.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Holds the LLVMMemory used by the native doOp once bit 0b1 is set.
         */
        @CompilerDirectives.CompilationFinal private LLVMMemory memory;
        /**
         * Managed-path child, adopted through insert during specialization.
         */
        @Child private LLVMI1LoadNode readNode;
        /**
         * Managed-path child that pairs with readNode; both are set in the same specialization
         * step.
         */
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Fast path first, slow path only when no active bit matches this pointer kind.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                // Routes a mistyped value to the slow path, where it is rejected unless it is a
                // Boolean.
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            // The kind check and the cast go together: asNativePointer runs only after
            // isNativePointer succeeded.
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            // The invalidation is needed even when state_ is 0, since a compiled fast path with no
            // active bits must also be discarded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Shares every step with executeGeneric and differs only in the return type.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex$) {
                return executeAndSpecialize(pointerNodeValue_, ex$.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doOp(LLVMNativePointer, boolean, LLVMMemory) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, memory);
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, readNode, writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * The only place where state_, memory, readNode and writeNode are written after
         * construction.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue_, Object valueNodeValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // State is taken under the lock so that the OR below builds on the latest mask.
            int state = state_;
            try {
                if (valueNodeValue_ instanceof Boolean) {
                    boolean lValue = (boolean) valueNodeValue_;
                    // Native pointers are tested before managed ones, in the same order the fast
                    // path uses.
                    if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        memory = LLVMNode.getLLVMMemory();
                        // Adds the native bit while keeping a managed bit if one is already there.
                        state_ = state |= 0b1 /* add-active doOp(LLVMNativePointer, boolean, LLVMMemory) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, memory);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        // Creates and adopts the load node that the managed doOp uses.
                        readNode = (LLVMI1LoadNode) super.insert((LLVMI1RMWNode.createRead()));
                        writeNode = (LLVMI1StoreNode) super.insert((LLVMI1RMWNode.createWrite()));
                        state_ = state |= 0b10 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue__, lValue, readNode, writeNode);
                    }
                }
                // Reached with the lock still held; the finally block releases it.
                throw new UnsupportedSpecializationException(this, new Node[] {pointerNode_, valueNode_}, pointerNodeValue_, valueNodeValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Follows the same bit rule as the other nodes: 0 uninitialized, one bit monomorphic, two
         * bits polymorphic.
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
         * Factory for the Xor node; it returns a fresh, unspecialized instance.
         */
        public static LLVMI1RMWNode.LLVMI1RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWNodeFactory.LLVMI1RMWXorNodeGen(pointerNode, valueNode);
        }

    }
}
