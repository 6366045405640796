/*
 * Builds Truffle AST nodes for 32-bit read-modify-write memory operations, with one nested node
 * class per operation kind (Xchg, Add, Sub, And, Nand, Or, Xor), each obtained through its static
 * create method. Every node evaluates a pointer child and then an i32 value child, and dispatches
 * on the pointer's kind. A native pointer goes to the two-argument doOp; a managed pointer goes to
 * the four-argument doOp along with lazily created i32 load and store child nodes. A per-node bit
 * set records which pointer kinds have been seen, and the fast execute paths rely on it, falling
 * back to a locked specialize step when it does not cover the input. Ahead-of-time preparation
 * sets every bit at once, and the first interpreted execution afterwards clears them and
 * re-specializes from the real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.rmw;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Declares nothing but the seven nested node classes, so it serves only as a namespace for them.
 */
@GeneratedBy(LLVMI32RMWNode.class)
public final class LLVMI32RMWNodeFactory {

    /**
     * Node for the Xchg operation. Its fields and methods have the same layout as every sibling
     * class below, so the notes here apply to them as well; only the superclass supplying doOp and
     * the type returned by create differ.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWXchgNode.class)
    public static final class LLVMI32RMWXchgNodeGen extends LLVMI32RMWNode.LLVMI32RMWXchgNode implements GenerateAOT.Provider {

        /**
         * Produces the target address. It is evaluated with executeGeneric because it may yield
         * either a native or a managed pointer object, and it always runs before the value child.
         */
        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Produces the i32 operand, requested directly as an int. A non-int answer diverts the
         * call into executeAndSpecialize, which throws unless the boxed result is an Integer.
         */
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Load and store helpers used only by the managed-pointer doOp. They stay null until the
         * managed case is first specialized or prepareForAOT runs. They are inserted before bit 2
         * is published, so a fast path that sees the bit also finds them.
         */
        @Child private LLVMI32LoadNode readNode_;
        @Child private LLVMI32StoreNode writeNode_;

        /**
         * Private; instances come from create, which passes the two children straight through.
         * state_ starts at 0, meaning no pointer kind has been seen yet.
         */
        private LLVMI32RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Boxed entry point that mirrors executeI32 step for step and returns doOp's int as an
         * Object. The state is read once, before any child runs, so every check in this call works
         * from one snapshot.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The exception carries the value the child actually produced. The pointer was
                // already evaluated and is passed along, so neither child is evaluated a second
                // time.
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            // After prepareForAOT the state is 0b111. In the interpreter that prepared state is
            // dropped on first use: executeAndSpecialize clears it and re-selects a case from the
            // real pointer, while compiled code keeps using the prepared bits.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Native pointers are tested before managed ones. Example: with state 0b100 (only
            // managed seen), a native pointer fails both branches and reaches the fallback below.
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            // The state is about to gain a bit, so any compiled code built on the current state is
            // invalidated before the node is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Primitive entry point for parents that want an int. It performs the same dispatch as
         * executeGeneric without boxing the result.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path that records which pointer kind was seen and runs the operation once. The
         * node's lock covers only the changes to state_ and the children. Both return paths
         * release it before calling doOp, so the memory operation never runs under the lock, and
         * the finally block releases it on the throwing path.
         */
        private int executeAndSpecialize(Object pointer, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                // Any AOT-prepared state is discarded first, so afterwards only the kinds actually
                // observed are recorded. The state is then reread because resetAOT may have zeroed
                // it.
                if ((state & 0b1) != 0) {
                    resetAOT();
                }
                state = state_;
                // Only an Integer operand is accepted. Any other operand, or a pointer that is
                // neither native nor managed, reaches the exception below.
                if (value instanceof Integer) {
                    int other = (int) value;
                    if (LLVMTypes.isNativePointer(pointer)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointer);
                        // The new bit is ORed in, so an earlier managed bit survives: 0b100
                        // becomes 0b110 and the node turns polymorphic.
                        this.state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, other);
                    } else if (LLVMTypes.isManagedPointer(pointer)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointer);
                        // Fresh load and store nodes are adopted as children before the bit is
                        // set. If this branch runs again after an AOT reset, the earlier children
                        // are replaced.
                        readNode_ = super.insert((LLVMI32LoadNode.create()));
                        writeNode_ = super.insert((LLVMI32StoreNode.create()));
                        this.state_ = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, other, readNode_, writeNode_);
                    }
                }
                // Reports both children and both runtime values, so the error shows which operand
                // combination had no matching case.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_ }, pointer, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Derives the cost from the two pointer bits only. x & (x - 1) clears the lowest set bit,
         * so the result is zero exactly when one bit is set. For 0b010, 0b010 & 0b001 = 0, giving
         * monomorphic; for 0b110, 0b110 & 0b101 = 0b100, giving polymorphic. The AOT state 0b111
         * also counts as polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Readies the node for ahead-of-time compilation by enabling both pointer cases at once,
         * so compiled code has each branch available. The caller must hold the node lock whenever
         * the node can be adopted. A node already flagged as prepared is left unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0) {
                return;
            }
            // Both helpers are created unconditionally and then prepared recursively, so the
            // managed branch has usable children in the prepared state.
            readNode_ = super.insert((LLVMI32LoadNode.create()));
            writeNode_ = super.insert((LLVMI32StoreNode.create()));
            assert NodeUtil.assertRecursion(readNode_, 1);
            ((GenerateAOT.Provider) readNode_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(writeNode_, 1);
            ((GenerateAOT.Provider) writeNode_).prepareForAOT(language, root);
            // A single write turns on the AOT flag and both pointer bits together.
            state = state | 0b111;
            this.state_ = state;
        }

        /**
         * Clears the entire state, not just bit 0, but only when the node was prepared ahead of
         * time; otherwise it does nothing. The load and store children stay attached.
         */
        private void resetAOT() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Public factory, since the constructor is private. The return type is the abstract
         * operation node.
         */
        public static LLVMI32RMWNode.LLVMI32RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWXchgNodeGen(pointerNode, valueNode);
        }
    }

    /**
     * Node for the Add operation. Its execute paths, slow path, cost reporting and AOT handling
     * match the Xchg node; only the inherited doOp pair differs.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWAddNode.class)
    public static final class LLVMI32RMWAddNodeGen extends LLVMI32RMWNode.LLVMI32RMWAddNode implements GenerateAOT.Provider {

        /**
         * Address child. It runs before the value child, so any side effects of the pointer
         * expression happen first.
         */
        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Created lazily, so a node that only ever sees native pointers never allocates these
         * helpers.
         */
        @Child private LLVMI32LoadNode readNode_;
        @Child private LLVMI32StoreNode writeNode_;

        private LLVMI32RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Evaluates both children, then takes the first enabled case whose type check passes. If
         * none passes, it deoptimizes and specializes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The non-int result goes to the slow path as a plain Object, where the Integer
                // check decides whether it can still be handled.
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            // inInterpreter is false in compiled code, so this AOT-reset check folds away there
            // and costs nothing once compiled.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            // Reached when no enabled case matches the pointer. transferToInterpreterAndInvalidate
            // leaves compiled code before the node is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * int-returning twin of executeGeneric, with the same order of child evaluation and case
         * checks.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same lock discipline as the other nodes: hold the lock while mutating, and release it
         * before doOp.
         */
        private int executeAndSpecialize(Object pointer, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if ((state & 0b1) != 0) {
                    resetAOT();
                }
                state = state_;
                if (value instanceof Integer) {
                    int other = (int) value;
                    if (LLVMTypes.isNativePointer(pointer)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointer);
                        // Worked example: the first call with a native pointer moves the state
                        // from 0 to 0b010, and later native calls take the fast path without
                        // locking.
                        this.state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, other);
                    } else if (LLVMTypes.isManagedPointer(pointer)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointer);
                        readNode_ = super.insert((LLVMI32LoadNode.create()));
                        writeNode_ = super.insert((LLVMI32StoreNode.create()));
                        // state_ is volatile, so this write, made after the child insertions,
                        // makes those children visible to any thread that reads the new bit.
                        this.state_ = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, other, readNode_, writeNode_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_ }, pointer, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0 is masked out, so only the pointer cases decide between uninitialized, monomorphic
         * and polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Leaves the state at 0b111. The first interpreted execution afterwards resets it through
         * resetAOT.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0) {
                return;
            }
            readNode_ = super.insert((LLVMI32LoadNode.create()));
            writeNode_ = super.insert((LLVMI32StoreNode.create()));
            assert NodeUtil.assertRecursion(readNode_, 1);
            ((GenerateAOT.Provider) readNode_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(writeNode_, 1);
            ((GenerateAOT.Provider) writeNode_).prepareForAOT(language, root);
            state = state | 0b111;
            this.state_ = state;
        }

        /**
         * Restores the node to state 0 only when bit 0 is set. A node that was never prepared
         * keeps its specializations.
         */
        private void resetAOT() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Factory used instead of the private constructor.
         */
        public static LLVMI32RMWNode.LLVMI32RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWAddNodeGen(pointerNode, valueNode);
        }
    }

    /**
     * Node for the Sub operation. It has the same structure and state transitions as the Xchg and
     * Add nodes.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWSubNode.class)
    public static final class LLVMI32RMWSubNodeGen extends LLVMI32RMWNode.LLVMI32RMWSubNode implements GenerateAOT.Provider {

        /**
         * Evaluated generically because the two dispatch cases expect different pointer classes.
         */
        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Passed into the managed doOp on every managed call; unused by the native case.
         */
        @Child private LLVMI32LoadNode readNode_;
        @Child private LLVMI32StoreNode writeNode_;

        private LLVMI32RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Boxed execution. The int result from whichever doOp runs is returned as an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            // Example: a freshly prepared node has state 0b111. Its first interpreted run takes
            // this branch, executeAndSpecialize zeroes the state and, for a managed pointer,
            // leaves just 0b100.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Requires both the recorded bit and a matching pointer. A bit alone does not select
            // the case.
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            // Falling through here means the operand types are new to this node, so compiled code
            // is abandoned and the node is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same dispatch as executeGeneric, but with an unboxed int result.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * hasLock tracks whether the finally block still owes an unlock. It is cleared right after
         * each explicit unlock so the lock is not released twice.
         */
        private int executeAndSpecialize(Object pointer, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if ((state & 0b1) != 0) {
                    resetAOT();
                }
                state = state_;
                // The operand is unboxed from Integer here. A non-Integer operand skips both
                // pointer checks entirely.
                if (value instanceof Integer) {
                    int other = (int) value;
                    if (LLVMTypes.isNativePointer(pointer)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointer);
                        this.state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, other);
                    } else if (LLVMTypes.isManagedPointer(pointer)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointer);
                        readNode_ = super.insert((LLVMI32LoadNode.create()));
                        writeNode_ = super.insert((LLVMI32StoreNode.create()));
                        // A managed pointer adds bit 2. Example: 0b010 becomes 0b110 when a
                        // managed pointer follows earlier native ones.
                        this.state_ = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, other, readNode_, writeNode_);
                    }
                }
                // Thrown while the lock is still held, so the finally block is what releases it on
                // this path.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_ }, pointer, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports the polymorphism seen so far, based only on bits 1 and 2.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns early when bit 0 is already set, so repeated preparation does not replace the
         * existing children.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0) {
                return;
            }
            readNode_ = super.insert((LLVMI32LoadNode.create()));
            writeNode_ = super.insert((LLVMI32StoreNode.create()));
            assert NodeUtil.assertRecursion(readNode_, 1);
            ((GenerateAOT.Provider) readNode_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(writeNode_, 1);
            ((GenerateAOT.Provider) writeNode_).prepareForAOT(language, root);
            // From here on, both fast-path branches are enabled even though neither pointer kind
            // has been observed.
            state = state | 0b111;
            this.state_ = state;
        }

        /**
         * A zeroed state sends the next call through the fallback, where specialization starts
         * over from the actual pointer.
         */
        private void resetAOT() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Static factory; the constructor is private.
         */
        public static LLVMI32RMWNode.LLVMI32RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWSubNodeGen(pointerNode, valueNode);
        }
    }

    /**
     * Node for the And operation, organized exactly like its sibling nodes, with the same state
     * bits and slow path.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWAndNode.class)
    public static final class LLVMI32RMWAndNodeGen extends LLVMI32RMWNode.LLVMI32RMWAndNode implements GenerateAOT.Provider {

        /**
         * Pointer child, evaluated first on every execution.
         */
        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Shared by the fast path and the slow path, which pass these same instances to the
         * managed doOp.
         */
        @Child private LLVMI32LoadNode readNode_;
        @Child private LLVMI32StoreNode writeNode_;

        private LLVMI32RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Object-returning execution: one state read, then children, then case dispatch.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Handed on unchanged, so the specialize step sees the exact value the child
                // produced.
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            // Only the interpreter honors the AOT flag here. Compiled code goes straight to the
            // case checks.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Native case. It needs no child nodes, and doOp receives the converted pointer and
            // the int operand.
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            // Managed case, which passes the adopted load and store children to doOp.
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            // No enabled case fits, so compiled code is invalidated before the locked rewrite.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * int-typed execution path, identical in logic to executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Specializes under the node lock. Concurrent callers serialize here, and each rereads
         * state_ after acquiring the lock.
         */
        private int executeAndSpecialize(Object pointer, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if ((state & 0b1) != 0) {
                    resetAOT();
                }
                state = state_;
                // A pointer kind is recorded only together with an Integer operand, so a non-int
                // operand never changes the state.
                if (value instanceof Integer) {
                    int other = (int) value;
                    if (LLVMTypes.isNativePointer(pointer)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointer);
                        // The bit is written before the unlock, so another thread that takes the
                        // lock next observes it.
                        this.state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, other);
                    } else if (LLVMTypes.isManagedPointer(pointer)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointer);
                        // Inserting adopts the new nodes as children of this node, as required
                        // before they can execute.
                        readNode_ = super.insert((LLVMI32LoadNode.create()));
                        writeNode_ = super.insert((LLVMI32StoreNode.create()));
                        this.state_ = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, other, readNode_, writeNode_);
                    }
                }
                // No case matches the given combination of pointer and operand types.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_ }, pointer, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * With both pointer kinds seen, the node reports polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares both helper children, asking each for its own AOT preparation, then marks every
         * case enabled.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0) {
                return;
            }
            readNode_ = super.insert((LLVMI32LoadNode.create()));
            writeNode_ = super.insert((LLVMI32StoreNode.create()));
            assert NodeUtil.assertRecursion(readNode_, 1);
            ((GenerateAOT.Provider) readNode_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(writeNode_, 1);
            ((GenerateAOT.Provider) writeNode_).prepareForAOT(language, root);
            state = state | 0b111;
            this.state_ = state;
        }

        /**
         * Called only from the slow path with the lock held, which keeps this check-then-write
         * from racing.
         */
        private void resetAOT() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Creates a new node for the given pointer and value children.
         */
        public static LLVMI32RMWNode.LLVMI32RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWAndNodeGen(pointerNode, valueNode);
        }
    }

    /**
     * Node for the Nand operation. Its state handling, locking and AOT support repeat those of the
     * other operation nodes.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWNandNode.class)
    public static final class LLVMI32RMWNandNodeGen extends LLVMI32RMWNode.LLVMI32RMWNandNode implements GenerateAOT.Provider {

        /**
         * The pointer object's class decides which doOp overload handles the call.
         */
        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Absent on nodes that have seen only native pointers and were never prepared ahead of
         * time.
         */
        @Child private LLVMI32LoadNode readNode_;
        @Child private LLVMI32StoreNode writeNode_;

        private LLVMI32RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Generic execution: the result of the selected doOp is boxed for the caller.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Reached when the value child produced something other than an int. The slow path
                // then throws unless that value is an Integer.
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            // The AOT-prepared state is kept only for compiled code. The interpreter replaces it
            // with observed behavior.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            // Invalidation happens before the slow path, so no compiled code keeps running on the
            // old state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same steps as executeGeneric, returning the int directly.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Holds the lock only for bookkeeping and releases it before executing the operation.
         */
        private int executeAndSpecialize(Object pointer, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if ((state & 0b1) != 0) {
                    resetAOT();
                }
                state = state_;
                // Example: an Integer operand 5 with a native pointer records bit 1 and calls the
                // native doOp with 5.
                if (value instanceof Integer) {
                    int other = (int) value;
                    if (LLVMTypes.isNativePointer(pointer)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointer);
                        this.state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, other);
                    } else if (LLVMTypes.isManagedPointer(pointer)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointer);
                        readNode_ = super.insert((LLVMI32LoadNode.create()));
                        writeNode_ = super.insert((LLVMI32StoreNode.create()));
                        // The managed bit is set after both helpers exist, preserving the rule
                        // that bit 2 implies non-null children.
                        this.state_ = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, other, readNode_, writeNode_);
                    }
                }
                // Carries the children and both values so the failure can be traced to the
                // offending operands.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_ }, pointer, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Uninitialized, monomorphic or polymorphic, chosen by how many of bits 1 and 2 are set.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Asserts that the lock is held whenever the node can be adopted, since this method
         * mutates children and state.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0) {
                return;
            }
            readNode_ = super.insert((LLVMI32LoadNode.create()));
            writeNode_ = super.insert((LLVMI32StoreNode.create()));
            assert NodeUtil.assertRecursion(readNode_, 1);
            ((GenerateAOT.Provider) readNode_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(writeNode_, 1);
            ((GenerateAOT.Provider) writeNode_).prepareForAOT(language, root);
            state = state | 0b111;
            this.state_ = state;
        }

        /**
         * Resets everything prepared ahead of time, so bits 1 and 2 must be relearned from real
         * inputs.
         */
        private void resetAOT() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Factory for this node class.
         */
        public static LLVMI32RMWNode.LLVMI32RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWNandNodeGen(pointerNode, valueNode);
        }
    }

    /**
     * Node for the Or operation, built on the same pattern as every other node class here.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWOrNode.class)
    public static final class LLVMI32RMWOrNodeGen extends LLVMI32RMWNode.LLVMI32RMWOrNode implements GenerateAOT.Provider {

        /**
         * Address operand; a value that is neither a native nor a managed pointer ends in an
         * UnsupportedSpecializationException.
         */
        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Load and store children for managed memory, inserted on demand.
         */
        @Child private LLVMI32LoadNode readNode_;
        @Child private LLVMI32StoreNode writeNode_;

        private LLVMI32RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Reads the state, evaluates the pointer and then the value, and dispatches on the pointer
         * kind.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Native fast path, taken whenever bit 1 is set and the pointer is native.
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            // Managed fast path. readNode_ and writeNode_ are non-null whenever bit 2 is set,
            // because the slow path and prepareForAOT insert them before setting the bit.
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            // Unmatched input: leave compiled code, then specialize under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Unboxed variant of the same execution.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Locks, updates state and children, unlocks, then runs doOp. The finally block covers
         * only the exception path.
         */
        private int executeAndSpecialize(Object pointer, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if ((state & 0b1) != 0) {
                    resetAOT();
                }
                state = state_;
                if (value instanceof Integer) {
                    int other = (int) value;
                    if (LLVMTypes.isNativePointer(pointer)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointer);
                        // Records the native case, for example turning state 0 into 0b010.
                        this.state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, other);
                    } else if (LLVMTypes.isManagedPointer(pointer)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointer);
                        // New children replace any left over from a previous AOT preparation.
                        readNode_ = super.insert((LLVMI32LoadNode.create()));
                        writeNode_ = super.insert((LLVMI32StoreNode.create()));
                        this.state_ = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, other, readNode_, writeNode_);
                    }
                }
                // Thrown for any combination the two cases do not cover.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_ }, pointer, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost follows the number of pointer kinds recorded.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Skipped when the node is already prepared; otherwise it builds and prepares both helpers
         * and enables all cases.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0) {
                return;
            }
            readNode_ = super.insert((LLVMI32LoadNode.create()));
            writeNode_ = super.insert((LLVMI32StoreNode.create()));
            assert NodeUtil.assertRecursion(readNode_, 1);
            ((GenerateAOT.Provider) readNode_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(writeNode_, 1);
            ((GenerateAOT.Provider) writeNode_).prepareForAOT(language, root);
            state = state | 0b111;
            this.state_ = state;
        }

        /**
         * No-op unless bit 0 is set, in which case the state drops to 0.
         */
        private void resetAOT() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Creates the node from its pointer and value children.
         */
        public static LLVMI32RMWNode.LLVMI32RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWOrNodeGen(pointerNode, valueNode);
        }
    }

    /**
     * Node for the Xor operation, the last of the seven and identical in structure to the rest.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWXorNode.class)
    public static final class LLVMI32RMWXorNodeGen extends LLVMI32RMWNode.LLVMI32RMWXorNode implements GenerateAOT.Provider {

        /**
         * Evaluated before valueNode_ on every call.
         */
        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Needed only by the managed-pointer doOp.
         */
        @Child private LLVMI32LoadNode readNode_;
        @Child private LLVMI32StoreNode writeNode_;

        private LLVMI32RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Boxed execution path, sharing its logic with executeI32.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            // Only in the interpreter: a set AOT bit sends the call to the slow path, which clears
            // the prepared state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // A native pointer with bit 1 set is handled without locking or child nodes.
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            // Neither case applies, so compiled code is invalidated and the node specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Integer-returning path with the same control flow as executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value = ex.getResult();
                return executeAndSpecialize(pointerNodeValue_, value);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer, valueNodeValue_, readNode_, writeNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Shared slow path for both execute methods and for the fallback after an unexpected
         * value.
         */
        private int executeAndSpecialize(Object pointer, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if ((state & 0b1) != 0) {
                    resetAOT();
                }
                state = state_;
                if (value instanceof Integer) {
                    int other = (int) value;
                    if (LLVMTypes.isNativePointer(pointer)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointer);
                        // Adds bit 1 while keeping any existing bit 2, so a node seeing both kinds
                        // ends at 0b110.
                        this.state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, other);
                    } else if (LLVMTypes.isManagedPointer(pointer)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointer);
                        // The helpers are created fresh on each managed specialization, so after a
                        // reset any previous helpers are replaced.
                        readNode_ = super.insert((LLVMI32LoadNode.create()));
                        writeNode_ = super.insert((LLVMI32StoreNode.create()));
                        this.state_ = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, other, readNode_, writeNode_);
                    }
                }
                // Reports the unmatched inputs, and the finally block releases the still-held
                // lock.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_ }, pointer, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A state of 0b010 or 0b100 is monomorphic, 0b110 or 0b111 is polymorphic, and a state
         * with neither pointer bit is uninitialized.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets state 0b111 after preparing both children. The interpreter later discards it on
         * first execution.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0) {
                return;
            }
            readNode_ = super.insert((LLVMI32LoadNode.create()));
            writeNode_ = super.insert((LLVMI32StoreNode.create()));
            assert NodeUtil.assertRecursion(readNode_, 1);
            ((GenerateAOT.Provider) readNode_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(writeNode_, 1);
            ((GenerateAOT.Provider) writeNode_).prepareForAOT(language, root);
            state = state | 0b111;
            this.state_ = state;
        }

        /**
         * Clears all state bits only if the node was prepared ahead of time.
         */
        private void resetAOT() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Creates this node from the two given children.
         */
        public static LLVMI32RMWNode.LLVMI32RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWXorNodeGen(pointerNode, valueNode);
        }
    }
}
