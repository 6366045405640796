/*
 * Supplies seven node classes that each run one 32-bit operation of the parent node family on a
 * pointer operand and an i32 operand, choosing at run time between a native-pointer path and a
 * managed-pointer path. Each node evaluates its pointer child generically and its value child as
 * an i32, then tests bits of a compilation-final state field: bit 0 marks AOT preparation, bit 1
 * the native path, bit 2 the managed path. Paths not yet seen go through executeAndSpecialize,
 * which sets the matching bit and, for managed pointers, first builds and publishes an Op1Data
 * holding a load and a store child. prepareForAOT turns on every path ahead of time, and the first
 * interpreted run afterwards drops that state through resetAOT and specializes again from the
 * values actually seen.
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
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the node classes only; it has no fields or methods of its own, and callers obtain
 * nodes through each nested class's static create method.
 */
@GeneratedBy(LLVMI32RMWNode.class)
public final class LLVMI32RMWNodeFactory {

    /**
     * Node whose pointer operand may be native or managed; state records which of the parent's
     * doOp overloads have been reached so far, and op1Cache holds the load and store pair the
     * managed overload needs.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWXchgNode.class)
    public static final class LLVMI32RMWXchgNodeGen extends LLVMI32RMWNode.LLVMI32RMWXchgNode implements GenerateAOT.Provider {

        /**
         * Evaluated with executeGeneric because its value may be either pointer kind; the
         * LLVMTypes checks then pick the path on every execution.
         */
        @Child private LLVMExpressionNode pointerNode;
        /**
         * Always requested as an i32; a non-int result arrives as UnexpectedResultException and is
         * routed to executeAndSpecialize, which rejects anything that is not an Integer.
         */
        @Child private LLVMExpressionNode valueNode;

        /**
         * Bit mask: 0b001 AOT-prepared, 0b010 native path, 0b100 managed path. Compiled code
         * treats it as a constant, so the execute paths call transferToInterpreterAndInvalidate
         * before any write. Example: a native call followed by a managed call moves it from 0 to 2
         * to 6.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Null until the managed path is first specialized or prepareForAOT runs, and set back to
         * null by resetAOT; the fast paths still null-check it before use.
         */
        @Child private Op1Data op1Cache;

        /**
         * Only reached through create; the children are stored exactly as passed, with no null
         * check.
         */
        private LLVMI32RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        /**
         * Same dispatch as executeI32, except that the int produced by doOp or
         * executeAndSpecialize is boxed to an Integer on return.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once before either child runs, so every test below works on the same
            // snapshot.
            int state_ = state;
            // The pointer child always runs before the value child, fixing the evaluation order of
            // the two operands.
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Leaving compiled code before specializing is required because state is
                // compilation-final; the boxed non-int result is passed on so executeAndSpecialize
                // can reject it with full information.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // While AOT state is active the interpreter never runs on it directly: it goes to
            // executeAndSpecialize, which clears the prepared bits and respecializes for the real
            // values. In compiled code inInterpreter is false, so this branch drops out and the
            // prepared paths are used.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Both tests below are skipped at once when neither path bit is set, as on the very
            // first execution with state 0.
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                // Native is tried first; with state 0b110 and a native pointer this branch wins
                // without touching op1Cache.
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                // A managed pointer while only the native bit is set (state 0b010) fails this test
                // and falls through to specialization, which adds 0b100.
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    // Copied into a local once so the null check and the call use the same cache
                    // object.
                    Op1Data s1_ = this.op1Cache;
                    // A null cache falls through to executeAndSpecialize rather than passing null
                    // children to doOp.
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            // Reached when no enabled path matches the pointer's kind; invalidation is needed
            // because executeAndSpecialize is about to change the compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Typed entry point for callers that want an unboxed i32; its dispatch mirrors
         * executeGeneric line for line, so a change to one must be copied to the other.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The slow path returns int, so its result is passed back unboxed; if the value is
                // not an Integer it throws instead of returning.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Same interpreter-only bailout of AOT state as in executeGeneric.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    if (s1_ != null) {
                        // Managed path with its cached load and store children.
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            // No active path fits these operands; deoptimize before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path: chooses a path from the actual values, records it in state and runs it.
         * Parameters are Objects because the value may come boxed from an
         * UnexpectedResultException. Example: state 0, value Integer 5 and a native pointer gives
         * state 2 and the native doOp; a value of another boxed type matches nothing and throws.
         */
        private int executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_ = state;
            /* Bailout of already active AOT call. */
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT();
                // Reloaded because resetAOT may just have zeroed the field.
                state_ = state;
            }
            // A value that is not a boxed Integer skips both pointer tests and ends in the
            // exception below.
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // The field and the local are updated together; the bit is recorded before
                    // doOp runs, so an exception thrown by doOp still leaves the path enabled.
                    this.state = state_ = state_ | 0b010 /* add-active doOp(LLVMNativePointer, int) */;
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // insert adopts the new Op1Data under this node, and the load and store nodes
                    // are then adopted under Op1Data, so all three are part of the tree before
                    // use.
                    Op1Data s1_ = insert(new Op1Data());
                    s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
                    // Orders the writes of read_ and write_ ahead of the write of op1Cache, so a
                    // thread that sees the new cache also sees its filled child fields.
                    VarHandle.storeStoreFence();
                    // Written before the managed bit, in the same order the fast path reads state
                    // and then the cache.
                    this.op1Cache = s1_;
                    this.state = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                    return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                }
            }
            // Neither pointer test matched, or the value was not an Integer; no path bit is added,
            // and the exception carries both children and both values for the error report.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Turns on both paths ahead of time without executing anything, so compiled code can run
         * either path before any real value has been seen.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When this node can be adopted into a tree the caller must already hold the AST lock;
            // the assertion casts getLock to ReentrantLock to check ownership.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Returns at once when already prepared, so repeated calls do not build a second
            // cache.
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            // Only the native bit is set here; the managed bit (4) waits until its load and store
            // children have been prepared.
            this.state = state = state | 0b10 /* add-active doOp(LLVMNativePointer, int) */;
            // Cache built and published in the same order as in executeAndSpecialize, fence
            // included.
            Op1Data s1_ = insert(new Op1Data());
            s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1Cache = s1_;
            // Each child is prepared in turn; the casts require the load and store node classes to
            // implement GenerateAOT.Provider, otherwise a ClassCastException results.
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // The managed bit is added only after both children are prepared.
            this.state |= 4;
            // The AOT bit comes last; the final state is always 0b111 (7) whatever it held before,
            // and the interpreter treats it as provisional on its next run.
            this.state |= 1 /* add-active prepareForAOT */;
        }

        /**
         * Undoes prepareForAOT by clearing every bit and dropping the cache, so specialization
         * starts as on a fresh node.
         */
        private void resetAOT() {
            int state_ = this.state;
            // Does nothing unless the AOT bit is set, which keeps specializations learned at run
            // time intact.
            if ((state_ & 0b1) == 0 /* is-not prepareForAOT */) {
                return;
            }
            this.state = 0;
            // The old Op1Data is only unlinked from this field; a new one is built if the managed
            // path is taken again.
            this.op1Cache = null;
        }

        /**
         * Static factory; the returned node is never null.
         */
        @NeverDefault
        public static LLVMI32RMWNode.LLVMI32RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWXchgNodeGen(pointerNode, valueNode);
        }

        /**
         * Container for the load and store nodes the managed doOp receives; DenyReplace forbids
         * swapping it out through Node.replace.
         */
        @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWXchgNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Passed as the read node to the managed doOp; assigned right after the container is
             * inserted.
             */
            @Child LLVMI32LoadNode read_;
            /**
             * Passed as the write node to the managed doOp; assigned right after read_.
             */
            @Child LLVMI32StoreNode write_;

            /**
             * Fields are filled by the caller after insertion, not here.
             */
            Op1Data() {
            }
        }

    }
    /**
     * Node for the parent's Add variant; its dispatch, state bits and cache handling match
     * LLVMI32RMWXchgNodeGen, and only the inherited doOp overloads differ.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWAddNode.class)
    public static final class LLVMI32RMWAddNodeGen extends LLVMI32RMWNode.LLVMI32RMWAddNode implements GenerateAOT.Provider {

        /**
         * Pointer operand, tested against both pointer kinds on every execution.
         */
        @Child private LLVMExpressionNode pointerNode;
        /**
         * Value operand, always requested as an i32.
         */
        @Child private LLVMExpressionNode valueNode;

        /**
         * Three-bit mask: 1 for AOT, 2 for native, 4 for managed; a node that has seen both
         * pointer kinds at run time holds 6.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Load and store container for the managed overload; stays null while only native pointers
         * are seen.
         */
        @Child private Op1Data op1Cache;

        private LLVMI32RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        /**
         * Boxing entry point; its logic must stay identical to executeI32 below.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A value child that did not yield an int forces deoptimization and a slow-path
                // decision on the boxed result.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // In the interpreter, AOT-prepared state is replaced by real profiling at the first
            // run.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                // Example: state 2 with a native pointer returns here; state 2 with a managed
                // pointer falls through to the slow path.
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    // Skips a cache that has not been published yet.
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            // No active path fits; deoptimize before the compilation-final state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Unboxed twin of executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            // Unmatched operands leave compiled code here before the slow path changes state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Example: a managed pointer with value 3 at state 2 builds an Op1Data, sets state to 6
         * and runs the managed doOp with the new load and store children.
         */
        private int executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_ = state;
            /* Bailout of already active AOT call. */
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                // Clears AOT state first so the checks below start from zero.
                resetAOT();
                state_ = state;
            }
            // Boxed values of any other type fail here.
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // Native bit recorded before the operation runs.
                    this.state = state_ = state_ | 0b010 /* add-active doOp(LLVMNativePointer, int) */;
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // The container is adopted by this node and its two children by the container.
                    Op1Data s1_ = insert(new Op1Data());
                    s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
                    // Keeps the children's field writes ahead of the cache publication.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s1_;
                    // As on the native branch, the bit is set before doOp executes.
                    this.state = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                    return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                }
            }
            // Reached for unmatched pointer kinds or non-Integer values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Enables both paths in advance; a second call returns without effect once the AOT bit is
         * set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held whenever this node is adoptable.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            // Native bit first, since that path needs no children.
            this.state = state = state | 0b10 /* add-active doOp(LLVMNativePointer, int) */;
            Op1Data s1_ = insert(new Op1Data());
            s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1Cache = s1_;
            // The load child is prepared before the store child.
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // Managed path enabled once its children are ready.
            this.state |= 4;
            // State here always ends as 7.
            this.state |= 1 /* add-active prepareForAOT */;
        }

        /**
         * Only acts after prepareForAOT; otherwise returns without touching state.
         */
        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0 /* is-not prepareForAOT */) {
                return;
            }
            // All bits are cleared, not just the AOT bit, so paths enabled in advance are not
            // kept.
            this.state = 0;
            this.op1Cache = null;
        }

        /**
         * Static factory for the Add variant; never returns null.
         */
        @NeverDefault
        public static LLVMI32RMWNode.LLVMI32RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWAddNodeGen(pointerNode, valueNode);
        }

        /**
         * Holds the managed overload's load and store children; cannot be replaced.
         */
        @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWAddNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load child handed to doOp.
             */
            @Child LLVMI32LoadNode read_;
            /**
             * Store child handed to doOp.
             */
            @Child LLVMI32StoreNode write_;

            Op1Data() {
            }
        }

    }
    /**
     * Node for the parent's Sub variant, with the same two-path scheme as the other classes here:
     * native pointers need nothing extra, managed pointers need an Op1Data with load and store
     * children.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWSubNode.class)
    public static final class LLVMI32RMWSubNodeGen extends LLVMI32RMWNode.LLVMI32RMWSubNode implements GenerateAOT.Provider {

        /**
         * Pointer child, evaluated generically.
         */
        @Child private LLVMExpressionNode pointerNode;
        /**
         * Value child, evaluated as an i32.
         */
        @Child private LLVMExpressionNode valueNode;

        /**
         * Same bit layout as the other nodes: 1 AOT, 2 native, 4 managed; written only on slow
         * paths after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Built lazily on the first managed pointer.
         */
        @Child private Op1Data op1Cache;

        private LLVMI32RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        /**
         * Generic entry; returns the boxed int result.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The boxed value reaches the slow path, which throws unless it is an Integer.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // AOT-prepared state is not trusted by the interpreter and is rebuilt from the live
            // values.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Fast path only when at least one path bit is set.
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    // Local copy so the check and the use agree.
                    Op1Data s1_ = this.op1Cache;
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            // Falls through to specialization when no enabled path handles this pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Int-returning entry; keep in step with executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Picks native over managed; example: a native pointer at state 0 sets state to 2 and
         * returns the native doOp result.
         */
        private int executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_ = state;
            /* Bailout of already active AOT call. */
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                // Drops every prepared bit and the cache before deciding.
                resetAOT();
                state_ = state;
            }
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // Bit set before the call, so the path stays enabled even if doOp throws.
                    this.state = state_ = state_ | 0b010 /* add-active doOp(LLVMNativePointer, int) */;
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // New container adopted into the tree, then filled.
                    Op1Data s1_ = insert(new Op1Data());
                    s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
                    // Fence between filling the container and publishing it.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s1_;
                    // Managed bit added after the cache field is written.
                    this.state = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                    return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                }
            }
            // No specialization fits these operands.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Prepares both paths for AOT; ends with state 7.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Asserts the AST lock is held when the node is adoptable.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            // Native bit set before the managed children exist.
            this.state = state = state | 0b10 /* add-active doOp(LLVMNativePointer, int) */;
            Op1Data s1_ = insert(new Op1Data());
            s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1Cache = s1_;
            // Children prepared one after the other; both must implement GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // Managed bit follows child preparation.
            this.state |= 4;
            // AOT bit marks the whole state as provisional for the interpreter.
            this.state |= 1 /* add-active prepareForAOT */;
        }

        /**
         * Resets to an unspecialized node only when AOT state is present.
         */
        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0 /* is-not prepareForAOT */) {
                return;
            }
            // Clears all bits at once.
            this.state = 0;
            this.op1Cache = null;
        }

        /**
         * Factory for the Sub variant; result is never null.
         */
        @NeverDefault
        public static LLVMI32RMWNode.LLVMI32RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWSubNodeGen(pointerNode, valueNode);
        }

        /**
         * Container for the managed overload's children; DenyReplace applies.
         */
        @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWSubNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load child for doOp.
             */
            @Child LLVMI32LoadNode read_;
            /**
             * Store child for doOp.
             */
            @Child LLVMI32StoreNode write_;

            Op1Data() {
            }
        }

    }
    /**
     * Node for the parent's And variant; state handling and dispatch are the same as in the
     * sibling classes, so any change to the scheme must be applied to all seven.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWAndNode.class)
    public static final class LLVMI32RMWAndNodeGen extends LLVMI32RMWNode.LLVMI32RMWAndNode implements GenerateAOT.Provider {

        /**
         * Pointer child; its kind picks the path.
         */
        @Child private LLVMExpressionNode pointerNode;
        /**
         * Value child, requested as an i32.
         */
        @Child private LLVMExpressionNode valueNode;

        /**
         * Bits 1, 2 and 4 as in the sibling nodes; for example 2 means only native pointers have
         * been seen.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Managed-path children; null until needed.
         */
        @Child private Op1Data op1Cache;

        private LLVMI32RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        /**
         * Boxed result path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Non-int value goes to the slow path as an Object.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                // AOT state is dropped on the first interpreted execution.
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                // Native path, tested before managed.
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    // Uses the cache only once it is published.
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            // Deoptimize, then specialize for the new pointer kind.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Unboxed result path; mirrors executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path; for example a managed pointer at state 0 builds the cache and sets state to
         * 4.
         */
        private int executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_ = state;
            /* Bailout of already active AOT call. */
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                // AOT bailout before any new bit is set.
                resetAOT();
                state_ = state;
            }
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // Native path enabled before it runs.
                    this.state = state_ = state_ | 0b010 /* add-active doOp(LLVMNativePointer, int) */;
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // Container inserted first so its children have a parent.
                    Op1Data s1_ = insert(new Op1Data());
                    s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
                    // Fence before the container becomes visible through op1Cache.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s1_;
                    // Managed bit follows publication of the cache.
                    this.state = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                    return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                }
            }
            // Unsupported combination of values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Ahead-of-time preparation; repeat calls return early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the AST lock when adoptable.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            // Native bit needs no setup.
            this.state = state = state | 0b10 /* add-active doOp(LLVMNativePointer, int) */;
            Op1Data s1_ = insert(new Op1Data());
            s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1Cache = s1_;
            // Load then store child prepared for AOT.
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // Managed bit once children are ready.
            this.state |= 4;
            // AOT bit last, giving state 7.
            this.state |= 1 /* add-active prepareForAOT */;
        }

        /**
         * No-op unless AOT state is present.
         */
        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0 /* is-not prepareForAOT */) {
                return;
            }
            // Returns the node to state 0.
            this.state = 0;
            // Cache dropped with the bits.
            this.op1Cache = null;
        }

        /**
         * Factory for the And variant; never null.
         */
        @NeverDefault
        public static LLVMI32RMWNode.LLVMI32RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWAndNodeGen(pointerNode, valueNode);
        }

        /**
         * Managed-path container; cannot be replaced.
         */
        @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWAndNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load child for the managed doOp.
             */
            @Child LLVMI32LoadNode read_;
            /**
             * Store child for the managed doOp.
             */
            @Child LLVMI32StoreNode write_;

            Op1Data() {
            }
        }

    }
    /**
     * Node for the parent's Nand variant; it shares the same state bits, cache and slow path as
     * the sibling nodes, with only the inherited doOp overloads differing.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWNandNode.class)
    public static final class LLVMI32RMWNandNodeGen extends LLVMI32RMWNode.LLVMI32RMWNandNode implements GenerateAOT.Provider {

        /**
         * Pointer operand, evaluated first.
         */
        @Child private LLVMExpressionNode pointerNode;
        /**
         * i32 value operand, evaluated second.
         */
        @Child private LLVMExpressionNode valueNode;

        /**
         * Compilation-final bits: 1 AOT, 2 native, 4 managed.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Lazily created managed-path children.
         */
        @Child private Op1Data op1Cache;

        private LLVMI32RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        /**
         * Generic entry with boxed result.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Slow path receives the unexpected boxed value.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                // Interpreter rebuilds state after AOT preparation.
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                // Native checked before managed.
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    // Null cache leads to the slow path.
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            // Deoptimize before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Int entry; same steps as executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path; example: state 6 after AOT reset becomes 0, then a native pointer sets it to
         * 2 and the managed bit is gone until a managed pointer arrives again.
         */
        private int executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_ = state;
            /* Bailout of already active AOT call. */
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                // Reset only when the AOT bit is set.
                resetAOT();
                state_ = state;
            }
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // Native bit recorded before doOp.
                    this.state = state_ = state_ | 0b010 /* add-active doOp(LLVMNativePointer, int) */;
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // New Op1Data adopted, then filled with load and store nodes.
                    Op1Data s1_ = insert(new Op1Data());
                    s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
                    // Store-store fence before publishing.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s1_;
                    // Managed bit set after the cache is visible.
                    this.state = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                    return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                }
            }
            // Neither path applies.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Enables every path ahead of time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // AST lock must be held if adoptable.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            // Native path enabled without setup.
            this.state = state = state | 0b10 /* add-active doOp(LLVMNativePointer, int) */;
            Op1Data s1_ = insert(new Op1Data());
            s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1Cache = s1_;
            // Children prepared in order, load first.
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // Managed path enabled after its children.
            this.state |= 4;
            // AOT bit last.
            this.state |= 1 /* add-active prepareForAOT */;
        }

        /**
         * Returns early unless prepared for AOT.
         */
        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0 /* is-not prepareForAOT */) {
                return;
            }
            // All bits cleared.
            this.state = 0;
            this.op1Cache = null;
        }

        /**
         * Factory for the Nand variant; never null.
         */
        @NeverDefault
        public static LLVMI32RMWNode.LLVMI32RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWNandNodeGen(pointerNode, valueNode);
        }

        /**
         * Container for the managed children; DenyReplace.
         */
        @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWNandNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load child passed to doOp.
             */
            @Child LLVMI32LoadNode read_;
            /**
             * Store child passed to doOp.
             */
            @Child LLVMI32StoreNode write_;

            Op1Data() {
            }
        }

    }
    /**
     * Node for the parent's Or variant, following the same native and managed specialization and
     * AOT reset rules as the sibling classes.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWOrNode.class)
    public static final class LLVMI32RMWOrNodeGen extends LLVMI32RMWNode.LLVMI32RMWOrNode implements GenerateAOT.Provider {

        /**
         * Pointer child; kind decides the path.
         */
        @Child private LLVMExpressionNode pointerNode;
        /**
         * Value child as an i32.
         */
        @Child private LLVMExpressionNode valueNode;

        /**
         * Bits 1, 2, 4; 7 after prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Managed children container, null until first needed.
         */
        @Child private Op1Data op1Cache;

        private LLVMI32RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        /**
         * Boxed entry point.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Non-int value handled on the slow path.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                // AOT state bypassed in the interpreter.
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                // Native path test.
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    // Cache checked before use.
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            // Respecialize when no path matches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Unboxed entry point.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path; value must be an Integer and the pointer native or managed.
         */
        private int executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_ = state;
            /* Bailout of already active AOT call. */
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                // Prepared state cleared first.
                resetAOT();
                state_ = state;
            }
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // Native bit set, then doOp.
                    this.state = state_ = state_ | 0b010 /* add-active doOp(LLVMNativePointer, int) */;
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // Container adopted, children inserted beneath it.
                    Op1Data s1_ = insert(new Op1Data());
                    s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
                    // Fence before publication.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s1_;
                    // Managed bit after publication.
                    this.state = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                    return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                }
            }
            // Unsupported operands.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * AOT preparation of both paths.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Lock assertion for adoptable nodes.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            // Native bit first.
            this.state = state = state | 0b10 /* add-active doOp(LLVMNativePointer, int) */;
            Op1Data s1_ = insert(new Op1Data());
            s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1Cache = s1_;
            // Load and store children prepared.
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // Managed bit.
            this.state |= 4;
            // AOT bit, final state 7.
            this.state |= 1 /* add-active prepareForAOT */;
        }

        /**
         * Acts only on AOT state.
         */
        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0 /* is-not prepareForAOT */) {
                return;
            }
            // Bits cleared to zero.
            this.state = 0;
            this.op1Cache = null;
        }

        /**
         * Factory for the Or variant; never null.
         */
        @NeverDefault
        public static LLVMI32RMWNode.LLVMI32RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWOrNodeGen(pointerNode, valueNode);
        }

        /**
         * Managed-path container.
         */
        @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWOrNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load child.
             */
            @Child LLVMI32LoadNode read_;
            /**
             * Store child.
             */
            @Child LLVMI32StoreNode write_;

            Op1Data() {
            }
        }

    }
    /**
     * Node for the parent's Xor variant; same dispatch, bits and cache rules as the sibling nodes
     * above.
     */
    @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWXorNode.class)
    public static final class LLVMI32RMWXorNodeGen extends LLVMI32RMWNode.LLVMI32RMWXorNode implements GenerateAOT.Provider {

        /**
         * Pointer child, either pointer kind.
         */
        @Child private LLVMExpressionNode pointerNode;
        /**
         * Value child, requested as an i32.
         */
        @Child private LLVMExpressionNode valueNode;

        /**
         * Bits 1 AOT, 2 native, 4 managed.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Managed-path children, built on demand.
         */
        @Child private Op1Data op1Cache;

        private LLVMI32RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        /**
         * Boxed entry point.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Unexpected value goes to the slow path.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                // Interpreter ignores AOT-prepared state.
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                // Native path first.
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    // Only a published cache is used.
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            // Deoptimize and respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Unboxed entry point, mirrors executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, int) || doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */) {
                if ((state_ & 0b010) != 0 /* is-active doOp(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    Op1Data s1_ = this.op1Cache;
                    if (s1_ != null) {
                        return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path; example: a native pointer at state 4 raises it to 6.
         */
        private int executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_ = state;
            /* Bailout of already active AOT call. */
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                // AOT bailout resets state and cache.
                resetAOT();
                state_ = state;
            }
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNode_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // Native bit before doOp.
                    this.state = state_ = state_ | 0b010 /* add-active doOp(LLVMNativePointer, int) */;
                    return doOp(pointerNode_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNode_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // Container adopted and filled.
                    Op1Data s1_ = insert(new Op1Data());
                    s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
                    // Fence orders child writes before the cache write.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s1_;
                    // Managed bit after the cache.
                    this.state = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                    return doOp(pointerNode_, valueNodeValue_, s1_.read_, s1_.write_);
                }
            }
            // No path for these values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Prepares both paths ahead of time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // AST lock held when adoptable.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            // Native bit.
            this.state = state = state | 0b10 /* add-active doOp(LLVMNativePointer, int) */;
            Op1Data s1_ = insert(new Op1Data());
            s1_.read_ = s1_.insert(LLVMI32LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI32StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1Cache = s1_;
            // Children prepared, load then store.
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // Managed bit after children.
            this.state |= 4;
            // AOT bit last; state is 7.
            this.state |= 1 /* add-active prepareForAOT */;
        }

        /**
         * Returns unless AOT state is set.
         */
        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0 /* is-not prepareForAOT */) {
                return;
            }
            // Back to an unspecialized node.
            this.state = 0;
            // Cache unlinked.
            this.op1Cache = null;
        }

        /**
         * Factory for the Xor variant; never null.
         */
        @NeverDefault
        public static LLVMI32RMWNode.LLVMI32RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI32RMWXorNodeGen(pointerNode, valueNode);
        }

        /**
         * Container for the managed children; DenyReplace.
         */
        @GeneratedBy(LLVMI32RMWNode.LLVMI32RMWXorNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load child for the managed doOp.
             */
            @Child LLVMI32LoadNode read_;
            /**
             * Store child for the managed doOp.
             */
            @Child LLVMI32StoreNode write_;

            Op1Data() {
            }
        }

    }
}
