/*
 * Seven node classes apply an operation to a 16-bit value at a pointer. Each one wraps the doOp
 * methods of its parent class and picks, at run time, between a native-pointer form and a
 * managed-pointer form. Every node evaluates its pointer child generically and its value child as
 * a short, then dispatches on the bits of state_: 0b10 enables the native form, 0b100 enables the
 * managed form, and 0b1 marks a node that prepareForAOT filled in ahead of time. When no enabled
 * form fits the inputs, executeAndSpecialize enables the matching form (building the load and
 * store nodes the managed form needs) and runs it. The first interpreted run after preparation
 * clears the prepared state through resetAOT_, so the node relearns from real inputs.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.rmw;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI16StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;

/**
 * The outer class holds no state and only groups the seven node classes. Each nested class is
 * obtained through its own static create method, because every constructor is private.
 */
@GeneratedBy(LLVMI16RMWNode.class)
public final class LLVMI16RMWNodeFactory {

    /**
     * Holds the two operand children, the state_ bit set and, once the managed form is enabled,
     * one Op1Data with a load node and a store node. The six classes below repeat this layout and
     * dispatch logic and differ only in which parent class supplies doOp, so a change to the
     * dispatch here must be mirrored in all of them.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWAddNode.class)
    public static final class LLVMI16RMWAddNodeGen extends LLVMI16RMWNode.LLVMI16RMWAddNode implements GenerateAOT.Provider {

        /**
         * Supplies the address operand. It is evaluated with executeGeneric because the result may
         * be a native or a managed pointer, and its kind is tested only afterwards.
         */
        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Supplies the operand for doOp. It is asked for a short directly; any other result type
         * arrives as the payload of an UnexpectedResultException.
         */
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Bit set of enabled paths: 0b1 means prepared ahead of time, 0b10 the native form, 0b100
         * the managed form. CompilationFinal lets compiled code fold it to a constant, which is
         * why every path from compiled code invalidates before executeAndSpecialize changes it.
         * Example: after one native and one managed call the value is 0b110.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Load and store nodes used only by the managed form. The field stays null until that form
         * is first enabled and is nulled again by resetAOT_. It is written only after both of its
         * children are set.
         */
        @Child private Op1Data op1_cache;

        /**
         * Only stores the children. state_ starts at 0, so the first execution fails every
         * fast-path test and always goes through executeAndSpecialize.
         */
        private LLVMI16RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Entry point for callers that want a boxed result. It follows the same steps as
         * executeI16, and the short returned by doOp or executeAndSpecialize is boxed on return.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            // The pointer child runs first and its result is kept. If the value child then misses
            // its type, both operands are already in hand for executeAndSpecialize, and the
            // pointer child is not evaluated twice.
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child produced something other than a short. Compiled code built on
                // the short assumption is discarded before respecializing. executeAndSpecialize
                // will throw unless that boxed result is in fact a Short.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            // A prepared node (bit 0b1) running in the interpreter now has real inputs, so it
            // respecializes, which wipes the prepared state first. Compiled code skips this test
            // and keeps using both prepared forms.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            // Cheap guard: with state 0, or with only 0b1 set, neither form is enabled and control
            // drops straight to specialization.
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    // The native form is tested before the managed one. A managed pointer fails
                    // this check and moves on to the block below instead of being rejected.
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        Op1Data s1_ = this.op1_cache;
                        // The managed form also needs the cached load and store nodes. If
                        // op1_cache is null even though bit 0b100 is set, the call falls through
                        // to respecialize rather than pass missing children to doOp.
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            // No enabled form accepted the inputs, for example state 0b10 with a managed pointer.
            // Compiled code is invalidated because state_ is about to gain a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Entry point for callers that want an unboxed short. Its control flow matches
         * executeGeneric exactly; the only difference is that the results of doOp and
         * executeAndSpecialize are returned without boxing.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Enables the first form that fits the current inputs, runs it, and returns its short.
         * Bits already set are kept, so a node that sees a native pointer and then a managed one
         * ends at 0b110 and tests both forms on later calls. A value that is not a Short, or a
         * pointer of neither kind, ends in UnsupportedSpecializationException.
         */
        private short executeAndSpecialize(Object pointerValue, Object value) {
            int state_ = this.state_;
            // Prepared state is dropped first so that the new bits reflect only inputs actually
            // seen. The local copy is reread because resetAOT_ has just set state_ to 0.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_ = this.state_;
            }
            // value is a Short when it came from a successful executeI16. When it came from an
            // UnexpectedResultException it can be any object, and then this test fails and the
            // method throws.
            if (value instanceof Short) {
                short value_ = (short) value;
                if (LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_2_ = LLVMTypes.asNativePointer(pointerValue);
                    // The local copy is updated together with the field, so any later bit test in
                    // this call sees the newly enabled native form.
                    this.state_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                    return doOp(pointerValue_2_, value_);
                }
                if (LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_3_ = LLVMTypes.asManagedPointer(pointerValue);
                    // A new Op1Data is inserted as a child of this node, and the load and store
                    // nodes are inserted as its children. All three therefore have parents in the
                    // tree before doOp uses them.
                    Op1Data s1 = this.insert(new Op1Data());
                    s1.read_ = s1.insert(LLVMI16LoadNode.create());
                    s1.write_ = s1.insert(LLVMI16StoreNode.create());
                    // Orders the writes of read_ and write_ before the write of op1_cache. A
                    // thread that reads op1_cache on the fast path without a lock therefore never
                    // sees the container with null children.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1;
                    // The bit is set only after op1_cache is assigned, matching the fast path,
                    // which tests the bit first and the cache second.
                    this.state_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                    return doOp(pointerValue_3_, value_, s1.read_, s1.write_);
                }
            }
            // Reached when the value is not a short or the pointer is neither native nor managed,
            // for example when the value child produced an Integer. The exception carries both
            // children and both offending values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerValue, value);
        }

        /**
         * Fills the node ahead of time with every form it could need, without seeing any inputs.
         * When the node can be adopted, the assertion requires the current thread to hold the tree
         * lock. Both forms are enabled, the managed form's load and store nodes are built and
         * prepared in turn, and bit 0b1 is set last. As a result, a second call returns at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || (((java.util.concurrent.locks.ReentrantLock) ((com.oracle.truffle.api.nodes.Node) this).getLock())).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int s_ = this.state_;
            if ((s_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            {
                // The native form needs no cached data, so enabling it only sets bit 0b10.
                this.state_ = s_ = s_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
            }
            {
                // Builds and publishes the child container with the same insert-then-fence order
                // as executeAndSpecialize, so the prepared cache obeys the same visibility rule.
                Op1Data s1_ = this.insert(new Op1Data());
                s1_.read_ = s1_.insert(LLVMI16LoadNode.create());
                s1_.write_ = s1_.insert(LLVMI16StoreNode.create());
                VarHandle.storeStoreFence();
                this.op1_cache = s1_;
                // Each child is prepared through its own prepareForAOT with the same language and
                // root, first the load node and then the store node. Each call casts the child to
                // GenerateAOT.Provider, so a child class without that interface would fail here
                // with ClassCastException.
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.read_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.write_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
                this.state_ = s_ = s_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
            }
            // A first preparation ends with state 0b111: both forms plus the prepared marker that
            // executeGeneric and executeI16 test in the interpreter.
            this.state_ = s_ = s_ | 0b1 /* add-active AOT */;
        }

        /**
         * Undoes preparation. Only when bit 0b1 is set does it clear every bit and drop op1_cache,
         * leaving the node as if new so the next specialization rebuilds only what real inputs
         * need. Without bit 0b1 it changes nothing.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = 0;
            this.op1_cache = null;
        }

        /**
         * The only way to build this node, since the constructor is private. NeverDefault marks
         * the result as never null, which holds because a new instance is always returned.
         */
        @NeverDefault
        public static LLVMI16RMWNode.LLVMI16RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWAddNodeGen(pointerNode, valueNode);
        }

        /**
         * Container node that lets the managed form's two helper nodes be published by a single
         * reference write to op1_cache. DenyReplace marks it as not replaceable in the tree.
         */
        @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWAddNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Passed to the managed doOp as its load node. Assigned once, before the container
             * becomes visible through op1_cache.
             */
            @Child LLVMI16LoadNode read_;
            /**
             * Passed to the managed doOp as its store node. Set in the same step as read_ and
             * under the same publishing rule.
             */
            @Child LLVMI16StoreNode write_;

            Op1Data() {
            }

        }

    }

    /**
     * Same structure and state bits as the add node above, with doOp taken from LLVMI16RMWSubNode.
     * The order in which forms are tested and enabled is identical.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWSubNode.class)
    public static final class LLVMI16RMWSubNodeGen extends LLVMI16RMWNode.LLVMI16RMWSubNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * 0b1 means prepared, 0b10 native form, 0b100 managed form. For example, a node that has
         * only seen native pointers holds 0b10 and never allocates op1_cache.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Null until a managed pointer first arrives or prepareForAOT runs; reset to null when
         * prepared state is cleared.
         */
        @Child private Op1Data op1_cache;

        private LLVMI16RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            // The pointer is evaluated before the value, so side effects of the pointer child
            // happen first, and a later value-type miss still has both operands for
            // executeAndSpecialize.
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            // In the interpreter a prepared node respecializes from the actual operands, which
            // drops bit 0b1. Compiled code keeps the prepared 0b111 state.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        // The cache is read once into a local so the null test and the use in doOp
                        // see the same container.
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            // Fallback when enabled forms do not match, for example state 0b100 with a native
            // pointer. Afterwards the state becomes 0b110.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Unboxed variant of executeGeneric with identical dispatch; the result of doOp is
         * returned as a short.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Adds the form matching the operands to state_ and runs it. Trace: state 0 with a managed
         * pointer and value 5 creates Op1Data, sets state_ to 0b100, and returns doOp with the new
         * load and store nodes.
         */
        private short executeAndSpecialize(Object pointerValue, Object value) {
            int state_ = this.state_;
            // If the node was prepared, its prepared bits and cache are discarded first, so state_
            // restarts from 0 before the new bit is added.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_ = this.state_;
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                if (LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_2_ = LLVMTypes.asNativePointer(pointerValue);
                    this.state_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                    return doOp(pointerValue_2_, value_);
                }
                // A managed pointer reaches this point only after the native test has failed, so
                // at most one form is added per call.
                if (LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_3_ = LLVMTypes.asManagedPointer(pointerValue);
                    Op1Data s1 = this.insert(new Op1Data());
                    s1.read_ = s1.insert(LLVMI16LoadNode.create());
                    s1.write_ = s1.insert(LLVMI16StoreNode.create());
                    // Makes the children's assignments visible before the container reference, for
                    // readers that take the lock-free fast path.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1;
                    this.state_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                    return doOp(pointerValue_3_, value_, s1.read_, s1.write_);
                }
            }
            // No form accepts a non-short value or a pointer of any other kind, so specialization
            // ends with this exception instead of a result.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerValue, value);
        }

        /**
         * Enables both forms and prepares the managed form's load and store nodes without inputs.
         * The tree lock must be held when the node is adoptable. It returns early if bit 0b1 is
         * already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || (((java.util.concurrent.locks.ReentrantLock) ((com.oracle.truffle.api.nodes.Node) this).getLock())).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int s_ = this.state_;
            if ((s_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            {
                this.state_ = s_ = s_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
            }
            {
                Op1Data s1_ = this.insert(new Op1Data());
                s1_.read_ = s1_.insert(LLVMI16LoadNode.create());
                s1_.write_ = s1_.insert(LLVMI16StoreNode.create());
                VarHandle.storeStoreFence();
                this.op1_cache = s1_;
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.read_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.write_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
                this.state_ = s_ = s_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
            }
            // The prepared marker is added last, after both forms and the cache are in place,
            // leaving state_ at 0b111.
            this.state_ = s_ = s_ | 0b1 /* add-active AOT */;
        }

        /**
         * Runs only on a prepared node: zeroes state_ and discards op1_cache, so later
         * specialization starts from an empty node.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = 0;
            this.op1_cache = null;
        }

        /**
         * Builds a new node with state 0 around the given children; the result is never null.
         */
        @NeverDefault
        public static LLVMI16RMWNode.LLVMI16RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWSubNodeGen(pointerNode, valueNode);
        }

        /**
         * Holds the load and store nodes for the managed form, so they are published through one
         * field. The node itself cannot be replaced.
         */
        @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWSubNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load node passed to doOp for managed pointers; it is a child of this container, not
             * of the outer node.
             */
            @Child LLVMI16LoadNode read_;
            @Child LLVMI16StoreNode write_;

            Op1Data() {
            }

        }

    }

    /**
     * Third variant, built on LLVMI16RMWXchgNode. Dispatch, caching and preparation match the add
     * node, so only the parent's doOp methods differ.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWXchgNode.class)
    public static final class LLVMI16RMWXchgNodeGen extends LLVMI16RMWNode.LLVMI16RMWXchgNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Bits record enabled forms. Native pointers set 0b10 and managed ones set 0b100;
         * prepareForAOT sets all three bits, giving 0b111.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Cache for the managed form. A node that only sees native pointers keeps it null.
         */
        @Child private Op1Data op1_cache;

        private LLVMI16RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            // The generic pointer result is kept so it can be type-tested against each enabled
            // form in turn.
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child's result was not a short. The boxed result goes to
                // executeAndSpecialize, which accepts it only if it is a Short.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            // The prepared state is replaced by state learned from these inputs, but only while
            // interpreting.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            // With neither 0b10 nor 0b100 set, both type tests are skipped and the node
            // specializes.
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            // Reached on a type mismatch or a missing cache. Compiled code is invalidated because
            // state_ will change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Short-typed entry point; same dispatch as executeGeneric without boxing the result.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Picks a form from the operands' runtime types: native first, then managed. It raises
         * UnsupportedSpecializationException when neither fits or when the value is not a Short.
         */
        private short executeAndSpecialize(Object pointerValue, Object value) {
            int state_ = this.state_;
            // A prepared state must not mix with learned state, so it is wiped before any bit is
            // added.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_ = this.state_;
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                if (LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_2_ = LLVMTypes.asNativePointer(pointerValue);
                    this.state_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                    return doOp(pointerValue_2_, value_);
                }
                if (LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_3_ = LLVMTypes.asManagedPointer(pointerValue);
                    // Each call that reaches this branch builds and inserts a fresh container with
                    // new load and store nodes, which then replaces the previous op1_cache.
                    Op1Data s1 = this.insert(new Op1Data());
                    s1.read_ = s1.insert(LLVMI16LoadNode.create());
                    s1.write_ = s1.insert(LLVMI16StoreNode.create());
                    // Keeps the assignments of read_ and write_ ahead of the cache assignment for
                    // threads reading without the lock.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1;
                    this.state_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                    return doOp(pointerValue_3_, value_, s1.read_, s1.write_);
                }
            }
            // The exception lists the pointer and value children together with the values they
            // produced.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerValue, value);
        }

        /**
         * Prepares the node ahead of time: sets 0b10, builds and prepares the managed form's load
         * and store nodes, sets 0b100, and finally sets 0b1.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || (((java.util.concurrent.locks.ReentrantLock) ((com.oracle.truffle.api.nodes.Node) this).getLock())).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int s_ = this.state_;
            if ((s_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            {
                this.state_ = s_ = s_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
            }
            {
                Op1Data s1_ = this.insert(new Op1Data());
                s1_.read_ = s1_.insert(LLVMI16LoadNode.create());
                s1_.write_ = s1_.insert(LLVMI16StoreNode.create());
                VarHandle.storeStoreFence();
                // The cache is published before the children are prepared, so it is already in
                // place when each child's prepareForAOT runs.
                this.op1_cache = s1_;
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.read_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.write_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
                this.state_ = s_ = s_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
            }
            // From here the interpreter treats the node as prepared and respecializes it on the
            // next execution.
            this.state_ = s_ = s_ | 0b1 /* add-active AOT */;
        }

        /**
         * Clears all bits and the cache, but only if bit 0b1 is set; otherwise the node is left as
         * is.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = 0;
            this.op1_cache = null;
        }

        /**
         * Factory for this variant; a new instance is always returned, never null.
         */
        @NeverDefault
        public static LLVMI16RMWNode.LLVMI16RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWXchgNodeGen(pointerNode, valueNode);
        }

        /**
         * Single-field publication target for the managed form's helper nodes, marked as not
         * replaceable.
         */
        @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWXchgNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load node passed to the managed doOp; inserted as a child of this container.
             */
            @Child LLVMI16LoadNode read_;
            @Child LLVMI16StoreNode write_;

            Op1Data() {
            }

        }

    }

    /**
     * Variant built on LLVMI16RMWAndNode. Its bit layout, cache handling and preparation are the
     * same as the other node classes in this file.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWAndNode.class)
    public static final class LLVMI16RMWAndNodeGen extends LLVMI16RMWNode.LLVMI16RMWAndNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * state_ is folded into compiled code, so every change made from compiled code first
         * passes through transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Present only while the managed form is enabled; it holds both helper nodes the managed
         * doOp needs.
         */
        @Child private Op1Data op1_cache;

        private LLVMI16RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            // The pointer child is evaluated generically because the fast path must decide between
            // the native and managed forms after seeing the value.
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            // Prepared nodes respecialize on their first interpreted execution; the wipe happens
            // inside executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    // The native test runs first, so a native pointer never touches op1_cache.
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        // The cache is read only after the pointer is known to be managed; a null
                        // here sends the call to executeAndSpecialize.
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            // Example: state 0b10 and a managed pointer end up here; after specialization the
            // state is 0b110.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Same steps as executeGeneric, returning the short from doOp unboxed.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Runs once per unseen input shape. Example: a native pointer and value 3 on a fresh node
         * set state_ to 0b10 and return doOp on those operands.
         */
        private short executeAndSpecialize(Object pointerValue, Object value) {
            int state_ = this.state_;
            // Prepared bits are cleared first, so a prepared node that receives only native
            // pointers ends at 0b10, not 0b111.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_ = this.state_;
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                if (LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_2_ = LLVMTypes.asNativePointer(pointerValue);
                    this.state_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                    return doOp(pointerValue_2_, value_);
                }
                if (LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_3_ = LLVMTypes.asManagedPointer(pointerValue);
                    // The container and its two children are inserted into the tree before any of
                    // them is used.
                    Op1Data s1 = this.insert(new Op1Data());
                    s1.read_ = s1.insert(LLVMI16LoadNode.create());
                    s1.write_ = s1.insert(LLVMI16StoreNode.create());
                    // The fence keeps the children's writes ahead of the container's publication.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1;
                    this.state_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                    return doOp(pointerValue_3_, value_, s1.read_, s1.write_);
                }
            }
            // Thrown for operand shapes no form accepts; it carries both children and both operand
            // values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerValue, value);
        }

        /**
         * Eagerly enables both forms and prepares the helper nodes, then marks the node prepared.
         * It returns at once if already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || (((java.util.concurrent.locks.ReentrantLock) ((com.oracle.truffle.api.nodes.Node) this).getLock())).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int s_ = this.state_;
            if ((s_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            {
                // Only a bit is needed for the native form; it uses no cached nodes.
                this.state_ = s_ = s_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
            }
            {
                Op1Data s1_ = this.insert(new Op1Data());
                s1_.read_ = s1_.insert(LLVMI16LoadNode.create());
                s1_.write_ = s1_.insert(LLVMI16StoreNode.create());
                VarHandle.storeStoreFence();
                this.op1_cache = s1_;
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.read_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.write_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
                this.state_ = s_ = s_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
            }
            // The prepared marker comes last, so an already-prepared node is recognised by this
            // bit alone at the top of the method.
            this.state_ = s_ = s_ | 0b1 /* add-active AOT */;
        }

        /**
         * Returns the node to its initial state when, and only when, bit 0b1 is set.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = 0;
            this.op1_cache = null;
        }

        @NeverDefault
        public static LLVMI16RMWNode.LLVMI16RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            // A new node with state 0 and no cache; the next execution specializes it.
            return new LLVMI16RMWAndNodeGen(pointerNode, valueNode);
        }

        /**
         * Keeps the load and store nodes together for single-write publication; cannot be
         * replaced.
         */
        @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWAndNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load node for the managed form; assigned before the container is published.
             */
            @Child LLVMI16LoadNode read_;
            @Child LLVMI16StoreNode write_;

            Op1Data() {
            }

        }

    }

    /**
     * Variant built on LLVMI16RMWNandNode, with the same two forms, three state bits and
     * preparation sequence as the add node.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWNandNode.class)
    public static final class LLVMI16RMWNandNodeGen extends LLVMI16RMWNode.LLVMI16RMWNandNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Bit set: 0b1 prepared, 0b10 native, 0b100 managed. A fresh node holds 0.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Helper nodes for the managed form, created the first time a managed pointer is
         * specialized.
         */
        @Child private Op1Data op1_cache;

        private LLVMI16RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            // The pointer is evaluated once per execution, before the value child.
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short value invalidates compiled code and goes to specialization, which
                // throws unless the object is a Short.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            // Only the interpreter reacts to the prepared bit; compiled code proceeds with the
            // prepared forms.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        // The cache is copied to a local, and doOp receives that same container's
                        // children.
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            // Falls back when no enabled form fits; compiled code is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Unboxed variant; both fast paths and the fallback return short directly.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Adds one form per call, native preferred. Prepared state is discarded first. Inputs
         * outside both forms raise UnsupportedSpecializationException.
         */
        private short executeAndSpecialize(Object pointerValue, Object value) {
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_ = this.state_;
            }
            // A Short from the UnexpectedResultException path is accepted here just like a value
            // from a successful executeI16.
            if (value instanceof Short) {
                short value_ = (short) value;
                if (LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_2_ = LLVMTypes.asNativePointer(pointerValue);
                    this.state_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                    return doOp(pointerValue_2_, value_);
                }
                if (LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_3_ = LLVMTypes.asManagedPointer(pointerValue);
                    // New container inserted under this node; its two children are inserted under
                    // the container.
                    Op1Data s1 = this.insert(new Op1Data());
                    s1.read_ = s1.insert(LLVMI16LoadNode.create());
                    s1.write_ = s1.insert(LLVMI16StoreNode.create());
                    // Publishing order: children first, then op1_cache, then the state bit.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1;
                    this.state_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                    return doOp(pointerValue_3_, value_, s1.read_, s1.write_);
                }
            }
            // Inputs matching neither form end here with both children and values reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerValue, value);
        }

        /**
         * Prepares both forms and the helper nodes without input values, under the tree lock when
         * the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || (((java.util.concurrent.locks.ReentrantLock) ((com.oracle.truffle.api.nodes.Node) this).getLock())).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int s_ = this.state_;
            if ((s_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            {
                this.state_ = s_ = s_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
            }
            {
                Op1Data s1_ = this.insert(new Op1Data());
                s1_.read_ = s1_.insert(LLVMI16LoadNode.create());
                s1_.write_ = s1_.insert(LLVMI16StoreNode.create());
                VarHandle.storeStoreFence();
                this.op1_cache = s1_;
                // The load and store nodes are prepared one after the other, using the same
                // language and root passed in.
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.read_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.write_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
                this.state_ = s_ = s_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
            }
            // With this bit set, a later call to this method returns at once.
            this.state_ = s_ = s_ | 0b1 /* add-active AOT */;
        }

        /**
         * Clears all state and the cache of a prepared node; does nothing to a node specialized
         * from real inputs.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = 0;
            this.op1_cache = null;
        }

        @NeverDefault
        public static LLVMI16RMWNode.LLVMI16RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            // Constructs a new node; the result is never null.
            return new LLVMI16RMWNandNodeGen(pointerNode, valueNode);
        }

        /**
         * Not replaceable; holds the helper nodes for the managed form so one field write
         * publishes both.
         */
        @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWNandNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load node handed to the managed doOp.
             */
            @Child LLVMI16LoadNode read_;
            @Child LLVMI16StoreNode write_;

            Op1Data() {
            }

        }

    }

    /**
     * Variant built on LLVMI16RMWOrNode, following the same specialization and preparation scheme
     * as every other node class in this file.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWOrNode.class)
    public static final class LLVMI16RMWOrNodeGen extends LLVMI16RMWNode.LLVMI16RMWOrNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Folded into compiled code, so it changes only after transferToInterpreterAndInvalidate
         * on compiled paths.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Null while only the native form is in use.
         */
        @Child private Op1Data op1_cache;

        private LLVMI16RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            // Pointer first, then value; the kept pointer feeds specialization if the value
            // misses.
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            // Interpreter-only respecialization of a prepared node; the prepared state is cleared
            // there.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            // At least one form must be enabled for the type tests below to run.
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            // Type mismatch or missing cache: invalidate and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Short-returning entry point with the same logic as executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Enables native or managed form from the operands and runs it. Example: state 0b10 with a
         * managed pointer becomes 0b110 and builds op1_cache.
         */
        private short executeAndSpecialize(Object pointerValue, Object value) {
            int state_ = this.state_;
            // Prepared nodes restart from 0 before learning.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_ = this.state_;
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                if (LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_2_ = LLVMTypes.asNativePointer(pointerValue);
                    this.state_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                    return doOp(pointerValue_2_, value_);
                }
                if (LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_3_ = LLVMTypes.asManagedPointer(pointerValue);
                    // The managed form's helpers are created here and adopted through insert.
                    Op1Data s1 = this.insert(new Op1Data());
                    s1.read_ = s1.insert(LLVMI16LoadNode.create());
                    s1.write_ = s1.insert(LLVMI16StoreNode.create());
                    // The fence ensures read_ and write_ are visible before op1_cache.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1;
                    this.state_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                    return doOp(pointerValue_3_, value_, s1.read_, s1.write_);
                }
            }
            // No form fits these operands.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerValue, value);
        }

        /**
         * Prepares both forms ahead of time and marks the node prepared. An already-prepared node
         * is left unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || (((java.util.concurrent.locks.ReentrantLock) ((com.oracle.truffle.api.nodes.Node) this).getLock())).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int s_ = this.state_;
            if ((s_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            {
                this.state_ = s_ = s_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
            }
            {
                Op1Data s1_ = this.insert(new Op1Data());
                s1_.read_ = s1_.insert(LLVMI16LoadNode.create());
                s1_.write_ = s1_.insert(LLVMI16StoreNode.create());
                VarHandle.storeStoreFence();
                this.op1_cache = s1_;
                // Each helper node is prepared recursively after the cache is published.
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.read_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.write_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
                this.state_ = s_ = s_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
            }
            // Final prepared state is 0b111.
            this.state_ = s_ = s_ | 0b1 /* add-active AOT */;
        }

        /**
         * Drops prepared state and cache only when bit 0b1 is set.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = 0;
            this.op1_cache = null;
        }

        @NeverDefault
        public static LLVMI16RMWNode.LLVMI16RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            // Factory; always returns a new, non-null node.
            return new LLVMI16RMWOrNodeGen(pointerNode, valueNode);
        }

        /**
         * Container for the managed form's helper nodes; cannot be replaced.
         */
        @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWOrNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load node for managed pointers.
             */
            @Child LLVMI16LoadNode read_;
            @Child LLVMI16StoreNode write_;

            Op1Data() {
            }

        }

    }

    /**
     * Last variant, built on LLVMI16RMWXorNode, identical in dispatch and caching to the other six
     * classes.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWXorNode.class)
    public static final class LLVMI16RMWXorNodeGen extends LLVMI16RMWNode.LLVMI16RMWXorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * 0b1 prepared, 0b10 native form, 0b100 managed form; bits accumulate and are cleared only
         * by resetAOT_.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Managed-form helpers, published after their fields are set.
         */
        @Child private Op1Data op1_cache;

        private LLVMI16RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            // The generic pointer result is tested against each enabled form.
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short value result goes to specialization, after compiled code is
                // invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            // A prepared node relearns from real operands the first time it is interpreted.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        // Cache is read after the managed-pointer test; a null cache forces
                        // specialization.
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            // Example: a fresh node (state 0) always lands here on its first execution.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Unboxed entry point sharing the dispatch of executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = this.state_;

            Object pointerValue_;
            short value;
            pointerValue_ = this.pointerNode_.executeGeneric(frameValue);
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerValue_, value);
            }

            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */) {
                    if (LLVMTypes.isNativePointer(pointerValue_)) {
                        LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                        return doOp(pointerValue__, value);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                    if (LLVMTypes.isManagedPointer(pointerValue_)) {
                        LLVMManagedPointer pointerValue__ = LLVMTypes.asManagedPointer(pointerValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return doOp(pointerValue__, value, s1_.read_, s1_.write_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, value);
        }

        /**
         * Adds the form for the operands' types and runs it, or throws when neither form applies.
         */
        private short executeAndSpecialize(Object pointerValue, Object value) {
            int state_ = this.state_;
            // Prepared bits and cache are discarded before learning.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_ = this.state_;
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                if (LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_2_ = LLVMTypes.asNativePointer(pointerValue);
                    this.state_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                    return doOp(pointerValue_2_, value_);
                }
                if (LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_3_ = LLVMTypes.asManagedPointer(pointerValue);
                    // Container and helpers are inserted into the tree before use.
                    Op1Data s1 = this.insert(new Op1Data());
                    s1.read_ = s1.insert(LLVMI16LoadNode.create());
                    s1.write_ = s1.insert(LLVMI16StoreNode.create());
                    // Children are written before the container is published.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1;
                    this.state_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                    return doOp(pointerValue_3_, value_, s1.read_, s1.write_);
                }
            }
            // Reports both children and values when no form fits.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerValue, value);
        }

        /**
         * Enables every form and prepares the helper nodes. Bit 0b1 is set last, which makes
         * repeated calls do nothing.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || (((java.util.concurrent.locks.ReentrantLock) ((com.oracle.truffle.api.nodes.Node) this).getLock())).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int s_ = this.state_;
            if ((s_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            {
                this.state_ = s_ = s_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
            }
            {
                Op1Data s1_ = this.insert(new Op1Data());
                s1_.read_ = s1_.insert(LLVMI16LoadNode.create());
                s1_.write_ = s1_.insert(LLVMI16StoreNode.create());
                VarHandle.storeStoreFence();
                this.op1_cache = s1_;
                // The helpers are prepared in order, load node then store node.
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.read_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(s1_.write_, 1);
                ((com.oracle.truffle.api.dsl.GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
                this.state_ = s_ = s_ | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
            }
            // The node is now 0b111 until its first interpreted execution.
            this.state_ = s_ = s_ | 0b1 /* add-active AOT */;
        }

        /**
         * Resets a prepared node to state 0 with no cache; other nodes are untouched.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = 0;
            this.op1_cache = null;
        }

        @NeverDefault
        public static LLVMI16RMWNode.LLVMI16RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            // Returns a new node with state 0, never null.
            return new LLVMI16RMWXorNodeGen(pointerNode, valueNode);
        }

        /**
         * Non-replaceable holder of the managed form's load and store nodes.
         */
        @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWXorNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load node passed to the managed doOp.
             */
            @Child LLVMI16LoadNode read_;
            /**
             * Store node passed to the managed doOp.
             */
            @Child LLVMI16StoreNode write_;

            Op1Data() {
            }

        }

    }

}
