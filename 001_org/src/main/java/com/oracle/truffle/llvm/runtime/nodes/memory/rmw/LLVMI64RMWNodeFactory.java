/*
 * Defines one node class for each of the Xchg, Add, Sub, And, Nand, Or and Xor variants of
 * LLVMI64RMWNode. Each node evaluates a pointer child and a long value child, then calls the
 * inherited doOp for that pointer shape. Each node records in state_0_ which pointer shapes it has
 * seen, so executeGeneric and executeI64 try only the enabled cases. Any other input drops to the
 * interpreter, where executeAndSpecialize enables the matching case. Native pointers go straight
 * to doOp, while managed pointers need an Op1Data holder of load and store nodes, built on first
 * use, plus a to-native node in every class except Xchg. prepareForAOT enables every case in
 * advance and sets the prepared bit; the first interpreter execution afterwards clears that state
 * through resetAOT_ and specializes again from the real inputs.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.rmw;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state of its own and serves only as the namespace for the seven node classes and their
 * create methods.
 */
@GeneratedBy(LLVMI64RMWNode.class)
public final class LLVMI64RMWNodeFactory {

    /**
     * Node for LLVMI64RMWXchgNode. Unlike the other six classes, its managed case passes only a
     * load and a store child to doOp, with no to-native node. Its executeAndSpecialize returns
     * Object, so executeI64 must narrow results with expectLong and may throw
     * UnexpectedResultException.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWXchgNode.class)
    public static final class LLVMI64RMWXchgNodeGen extends LLVMI64RMWNode.LLVMI64RMWXchgNode implements GenerateAOT.Provider {

        /**
         * Evaluated first on every execution; a result that is neither a native nor a managed
         * pointer ends in UnsupportedSpecializationException.
         */
        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Evaluated second, always through executeI64; when that throws, the carried result goes
         * to executeAndSpecialize, which accepts it only if it is a Long.
         */
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer case, bit 2: managed pointer case
        @CompilationFinal private int state_0_;
        /**
         * Holds the managed-case children; stays null until the managed case is specialized or AOT
         * prepared, and resetAOT_ sets it back to null.
         */
        @Child private Op1Data op1_cache;

        /**
         * Private, so instances come only from create; state_0_ starts at 0, meaning no case
         * enabled and not AOT prepared.
         */
        private LLVMI64RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Evaluates both children, then dispatches on the state bits: an AOT-prepared node running
         * in the interpreter always re-specializes; otherwise the native case is tried, then the
         * managed case, each only if its bit is set. Example: with state 0x2 and a managed
         * pointer, neither branch matches, so the node deoptimizes and executeAndSpecialize adds
         * 0x4, giving 0x6.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so that every test in this execution sees the same bits, even
            // if specialization later rewrites the field.
            int state_0 = state_0_;
            // The pointer child always runs before the value child, on every path, so their side
            // effects keep a fixed order.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child did not give a long, so compiled code that assumed it would is
                // discarded, and the boxed result is sent down the specializing path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Only in the interpreter does an AOT-prepared node give up its preset state:
            // executeAndSpecialize calls resetAOT_ and enables just the case the current input
            // needs. Compiled code skips this and keeps the prepared cases.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                // 0x6 masks both case bits; when neither is set the node is uninitialized and
                // falls through to specialization.
                if ((state_0 & 0x6) != 0) {
                    // Native is tested before managed, so a value that passed both checks would
                    // take the native case.
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        // The holder is read once into a local, so the read and write nodes passed
                        // to doOp come from the same holder; a null holder falls through to
                        // specialization.
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.read_, s1_.write_);
                        }
                    }
                }
                // Reached when no enabled case fits the input; invalidation comes before any state
                // change so that compiled code built on the old bits is dropped.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Returns the result as a long. Once bit 0x4 is set, it delegates to executeGeneric and
         * narrows the result with expectLong, because only that path handles the managed case.
         * Before that, it handles only the native case inline.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = this.state_0_;
            // With the managed case enabled, the result may come back as Object; expectLong throws
            // UnexpectedResultException when it is not a long.
            if ((state_0 & 0x4) != 0) {
                return LLVMTypesGen.expectLong(this.executeGeneric(frameValue));
            } else {
                Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
                long valueNodeValue_;
                try {
                    valueNodeValue_ = this.valueNode_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // The specializing path returns Object in this class, so its result must also
                    // be narrowed here.
                    return LLVMTypesGen.expectLong(executeAndSpecialize(pointerNodeValue_, ex.getResult()));
                }
                if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                    return LLVMTypesGen.expectLong(this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_));
                } else {
                    // Only the native case needs an inline test: bit 0x4 was ruled out by the
                    // branch above, using the same local state.
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return LLVMTypesGen.expectLong(executeAndSpecialize(pointerNodeValue_, valueNodeValue_));
                }
            }
        }

        /**
         * Runs in the interpreter, chooses and records a case from the actual inputs, then
         * performs the operation once. The value must be a Long and the pointer native or managed;
         * anything else, such as a boxed Integer value, throws. Bits are only ever added here, so
         * a native call followed by a managed call leaves 0x6 with both fast-path branches active.
         */
        private Object executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            // An AOT-prepared node drops its preset bits and cache first. The local copy is then
            // re-read so that new bits are ORed onto 0 rather than onto 0x7.
            if ((state_0 & 0x1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if ((valueNodeValue instanceof Long)) {
                long valueNodeValue_ = (long) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // The bit is stored before doOp runs, so the case stays enabled even if the
                    // operation itself throws.
                    this.state_0_ = state_0 = state_0 | 0x2;
                    return this.doOp(pointerNodeValue_, valueNodeValue_);
                } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // insert adopts the holder under this node, and the holder's own insert calls
                    // adopt the load and store nodes under the holder.
                    Op1Data s1_ = this.insert(new Op1Data());
                    s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
                    // The store-store fence keeps the writes to the holder's child fields ahead of
                    // the write that publishes the holder, so a thread that reads op1_cache finds
                    // the children filled in.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1_;
                    // The cache is published before bit 0x4 is set; the fast path still
                    // null-checks the holder and falls back to this method when it is missing.
                    this.state_0_ = state_0 = state_0 | 0x4;
                    return this.doOp(pointerNodeValue_, valueNodeValue_, s1_.read_, s1_.write_);
                }
            }
            // Reached when the value is not a Long or the pointer is neither native nor managed;
            // no case bit is added, although any AOT reset above has already taken effect.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Sets the node up for AOT compilation without real inputs by enabling both cases and
         * building the managed-case children. When the node is adoptable, the caller must hold its
         * AST lock, as the assertion checks. The prepared bit is set last, after each child has
         * prepared itself, so the state moves 0 to 0x2 to 0x6 to 0x7.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A node that is already prepared is left untouched, so a second call returns at once.
            if ((this.state_0_ & 0x1) != 0) {
                return;
            }
            this.state_0_ = this.state_0_ | 0x2;
            Op1Data s1_ = this.insert(new Op1Data());
            s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1_cache = s1_;
            // Each child is cast to GenerateAOT.Provider and asked to prepare itself; the
            // assertRecursion checks run only when assertions are enabled.
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // The managed bit is set only after the holder is published and its children are
            // prepared.
            this.state_0_ = this.state_0_ | 0x4;
            int state_0 = this.state_0_;
            // Bit 0x1 is added last; the execute methods test it to force a reset on the first
            // interpreter run.
            state_0 = state_0 | 0x1;
            this.state_0_ = state_0;
        }

        /**
         * Undoes AOT preparation: if bit 0x1 is set, it clears every bit and drops the managed
         * holder, so the next specialization starts empty; otherwise it does nothing. Example:
         * state 0x7 becomes 0 and op1_cache becomes null, while state 0x6 is left as it is.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = state_0 = 0;
            this.op1_cache = null;
        }

        @NeverDefault
        public static LLVMI64RMWNode.LLVMI64RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWXchgNodeGen(pointerNode, valueNode);
        }

        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWXchgNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Passed to doOp as its read argument; set once, when the holder is built.
             */
            @Child LLVMI64LoadNode read_;
            /**
             * Passed to doOp as its write argument; set right after the read node, and both are
             * set before the holder is published.
             */
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }
        }
    }

    /**
     * Node for LLVMI64RMWAddNode. It has the same shape as the Xchg node, except that its managed
     * case also needs a to-native node. Its executeAndSpecialize returns long, so executeI64
     * declares no UnexpectedResultException and uses the same dispatch as executeGeneric.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAddNode.class)
    public static final class LLVMI64RMWAddNodeGen extends LLVMI64RMWNode.LLVMI64RMWAddNode implements GenerateAOT.Provider {

        /**
         * Evaluated first; only native and managed pointers lead to a case.
         */
        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Always evaluated as a long; a failed evaluation passes its boxed result on to
         * specialization.
         */
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer case, bit 2: managed pointer case
        @CompilationFinal private int state_0_;
        /**
         * Null until the managed case is specialized or AOT prepared; holds three children here
         * rather than two.
         */
        @Child private Op1Data op1_cache;

        private LLVMI64RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Evaluates pointer then value, then runs the native or managed doOp when its bit is set
         * and the pointer matches; any miss, or an AOT-prepared node in the interpreter, goes to
         * executeAndSpecialize.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            // The managed doOp here takes the to-native node ahead of the read and
                            // write nodes.
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Same steps as executeGeneric but returns a primitive long; because executeAndSpecialize
         * already returns long, the managed case is handled inline rather than through
         * executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // No narrowing is needed on this path, since the specializing method returns long
                // in this class.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Chooses the case from the real inputs as in the Xchg node. The managed branch
         * additionally builds a to-native node from createToNativeWithTarget. An unsupported pair,
         * for example a Double value, throws with both children and both values attached.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if ((valueNodeValue instanceof Long)) {
                long valueNodeValue_ = (long) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // Storing the native bit before doOp keeps the case enabled even if doOp
                    // throws.
                    this.state_0_ = state_0 = state_0 | 0x2;
                    return this.doOp(pointerNodeValue_, valueNodeValue_);
                } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    Op1Data s1_ = this.insert(new Op1Data());
                    // All three children are adopted under the holder, in the order to-native,
                    // load, store, before the fence and publication.
                    s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
                    s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
                    // Without this fence, another thread could observe op1_cache before the
                    // holder's three child fields were written.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1_;
                    this.state_0_ = state_0 = state_0 | 0x4;
                    return this.doOp(pointerNodeValue_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Enables both cases, builds the three-child holder and prepares each child for AOT, then
         * marks the node prepared; repeat calls return early, and the caller must hold the AST
         * lock on adoptable nodes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0x1) != 0) {
                return;
            }
            this.state_0_ = this.state_0_ | 0x2;
            Op1Data s1_ = this.insert(new Op1Data());
            s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1_cache = s1_;
            // The children are prepared in the same order they were created: to-native, then load,
            // then store.
            assert NodeUtil.assertRecursion(s1_.toNative_, 1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            this.state_0_ = this.state_0_ | 0x4;
            int state_0 = this.state_0_;
            // Setting the prepared bit last means the bit never appears without the holder and
            // both case bits.
            state_0 = state_0 | 0x1;
            this.state_0_ = state_0;
        }

        /**
         * Clears all bits and the holder only when the prepared bit is set, so normal
         * specialization state survives calls on nodes that were never prepared.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = state_0 = 0;
            this.op1_cache = null;
        }

        /**
         * Builds the node from its pointer and value children; never returns null.
         */
        @NeverDefault
        public static LLVMI64RMWNode.LLVMI64RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWAddNodeGen(pointerNode, valueNode);
        }

        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAddNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * First of the three children passed to the managed doOp; created with
             * createToNativeWithTarget.
             */
            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }
        }
    }

    /**
     * Node for LLVMI64RMWSubNode; its dispatch, specialization and AOT handling match the Add node
     * line for line, and only the inherited doOp differs.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWSubNode.class)
    public static final class LLVMI64RMWSubNodeGen extends LLVMI64RMWNode.LLVMI64RMWSubNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer case, bit 2: managed pointer case
        @CompilationFinal private int state_0_;
        /**
         * Managed-case holder; null until first needed and reset to null when an AOT-prepared node
         * is first used in the interpreter.
         */
        @Child private Op1Data op1_cache;

        private LLVMI64RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Tries the enabled native and managed cases in that order; an AOT-prepared node in the
         * interpreter, an unmatched pointer or a missing holder all fall back to
         * executeAndSpecialize after invalidation.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Returns a long through the same checks as executeGeneric, with no boxing on any path.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Resets AOT state if present, then enables the native or managed case for the actual
         * pointer and runs doOp once; a value that is not a Long always throws, whatever the
         * pointer.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if ((valueNodeValue instanceof Long)) {
                long valueNodeValue_ = (long) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.state_0_ = state_0 = state_0 | 0x2;
                    return this.doOp(pointerNodeValue_, valueNodeValue_);
                } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    Op1Data s1_ = this.insert(new Op1Data());
                    s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
                    s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
                    // Publishes the holder only after its children are written, so readers never
                    // see it half built.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1_;
                    this.state_0_ = state_0 = state_0 | 0x4;
                    return this.doOp(pointerNodeValue_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Prepares both cases ahead of time; the state moves 0, 0x2, 0x6 and finally 0x7 once the
         * prepared bit is added.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0x1) != 0) {
                return;
            }
            this.state_0_ = this.state_0_ | 0x2;
            Op1Data s1_ = this.insert(new Op1Data());
            s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1_cache = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            this.state_0_ = this.state_0_ | 0x4;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0x1;
            this.state_0_ = state_0;
        }

        /**
         * Resets state to 0 and drops the holder only when bit 0x1 is set; otherwise nothing
         * changes.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = state_0 = 0;
            this.op1_cache = null;
        }

        /**
         * Factory for the node; never returns null.
         */
        @NeverDefault
        public static LLVMI64RMWNode.LLVMI64RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWSubNodeGen(pointerNode, valueNode);
        }

        /**
         * Holds the to-native, load and store children for the managed case.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWSubNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }
        }
    }

    /**
     * Node for LLVMI64RMWAndNode; it follows the Add node's pattern, with three managed-case
     * children and long-returning specialization.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAndNode.class)
    public static final class LLVMI64RMWAndNodeGen extends LLVMI64RMWNode.LLVMI64RMWAndNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer case, bit 2: managed pointer case
        @CompilationFinal private int state_0_;
        /**
         * Managed-case holder shared by both execute methods; set by executeAndSpecialize or
         * prepareForAOT.
         */
        @Child private Op1Data op1_cache;

        private LLVMI64RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Runs the matching enabled case; otherwise it invalidates and specializes. Example: in a
         * fresh node, state 0 fails the 0x6 mask, so the first call always specializes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Long-returning twin of executeGeneric; both read state_0_ once and evaluate the children
         * in the same order.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Drops AOT state first when bit 0x1 is set, then records the native bit 0x2 or the
         * managed bit 0x4 before running doOp.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if ((valueNodeValue instanceof Long)) {
                long valueNodeValue_ = (long) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.state_0_ = state_0 = state_0 | 0x2;
                    return this.doOp(pointerNodeValue_, valueNodeValue_);
                } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    Op1Data s1_ = this.insert(new Op1Data());
                    s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
                    s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
                    // Fence between filling the holder and publishing it in op1_cache.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1_;
                    this.state_0_ = state_0 = state_0 | 0x4;
                    return this.doOp(pointerNodeValue_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        /**
         * AOT setup: the native bit first, then the holder with three prepared children, then the
         * managed bit and finally the prepared bit.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0x1) != 0) {
                return;
            }
            this.state_0_ = this.state_0_ | 0x2;
            Op1Data s1_ = this.insert(new Op1Data());
            s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1_cache = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            this.state_0_ = this.state_0_ | 0x4;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0x1;
            this.state_0_ = state_0;
        }

        /**
         * Returns at once unless the node is AOT prepared; otherwise it zeroes the state and
         * clears op1_cache.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = state_0 = 0;
            this.op1_cache = null;
        }

        /**
         * Creates the node from its two children; never returns null.
         */
        @NeverDefault
        public static LLVMI64RMWNode.LLVMI64RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWAndNodeGen(pointerNode, valueNode);
        }

        /**
         * Managed-case children for this node, adopted under the holder and never replaced.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAndNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }
        }
    }

    /**
     * Node for LLVMI64RMWNandNode; structured like the Add node, with the same bit layout and
     * three-child managed holder.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWNandNode.class)
    public static final class LLVMI64RMWNandNodeGen extends LLVMI64RMWNode.LLVMI64RMWNandNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer case, bit 2: managed pointer case
        @CompilationFinal private int state_0_;
        /**
         * Null until the managed case is needed; the fast path null-checks it before use.
         */
        @Child private Op1Data op1_cache;

        private LLVMI64RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Dispatches on the bits read at entry: the native branch needs bit 0x2, the managed
         * branch needs bit 0x4 and a present holder.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Same dispatch as executeGeneric but returns a primitive long, including on the
         * specializing path.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Enables a case from the real inputs and performs the operation; a pointer of any other
         * kind, or a non-Long value, throws UnsupportedSpecializationException.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if ((valueNodeValue instanceof Long)) {
                long valueNodeValue_ = (long) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.state_0_ = state_0 = state_0 | 0x2;
                    return this.doOp(pointerNodeValue_, valueNodeValue_);
                } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    Op1Data s1_ = this.insert(new Op1Data());
                    s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
                    s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
                    // The fence orders the child writes before publication of the holder.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1_;
                    this.state_0_ = state_0 = state_0 | 0x4;
                    return this.doOp(pointerNodeValue_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Prepares every case and child without inputs; it leaves the node at 0x7 and does nothing
         * if bit 0x1 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0x1) != 0) {
                return;
            }
            this.state_0_ = this.state_0_ | 0x2;
            Op1Data s1_ = this.insert(new Op1Data());
            s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1_cache = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            this.state_0_ = this.state_0_ | 0x4;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0x1;
            this.state_0_ = state_0;
        }

        /**
         * Clears AOT-prepared state, turning 0x7 into 0 with no holder, and ignores nodes that
         * were never prepared.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = state_0 = 0;
            this.op1_cache = null;
        }

        /**
         * Factory for the node; never returns null.
         */
        @NeverDefault
        public static LLVMI64RMWNode.LLVMI64RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWNandNodeGen(pointerNode, valueNode);
        }

        /**
         * Holder for the managed-case to-native, load and store nodes.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWNandNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }
        }
    }

    /**
     * Node for LLVMI64RMWOrNode; same structure as the Add node, with the native case needing no
     * extra children.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWOrNode.class)
    public static final class LLVMI64RMWOrNodeGen extends LLVMI64RMWNode.LLVMI64RMWOrNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer case, bit 2: managed pointer case
        @CompilationFinal private int state_0_;
        /**
         * Managed-case holder; its absence sends the managed fast path back to specialization.
         */
        @Child private Op1Data op1_cache;

        private LLVMI64RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Tries native, then managed, each only when enabled; any mismatch deoptimizes and
         * specializes with the same evaluated inputs, so the children are not run twice.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Primitive long variant of executeGeneric with identical checks.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Clears AOT state if needed, then adds one case bit and performs doOp; bits from earlier
         * calls are kept, so the node becomes polymorphic over both pointer shapes.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if ((valueNodeValue instanceof Long)) {
                long valueNodeValue_ = (long) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.state_0_ = state_0 = state_0 | 0x2;
                    return this.doOp(pointerNodeValue_, valueNodeValue_);
                } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    Op1Data s1_ = this.insert(new Op1Data());
                    s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
                    s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
                    // Orders the holder's child writes before op1_cache is set.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1_;
                    this.state_0_ = state_0 = state_0 | 0x4;
                    return this.doOp(pointerNodeValue_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        /**
         * AOT setup ending in state 0x7; the holder and its three children are prepared before the
         * final bit is added.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0x1) != 0) {
                return;
            }
            this.state_0_ = this.state_0_ | 0x2;
            Op1Data s1_ = this.insert(new Op1Data());
            s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1_cache = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            this.state_0_ = this.state_0_ | 0x4;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0x1;
            this.state_0_ = state_0;
        }

        /**
         * Drops AOT-prepared state and the holder; it leaves nodes without bit 0x1 unchanged.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = state_0 = 0;
            this.op1_cache = null;
        }

        /**
         * Builds the node from its pointer and value children; never returns null.
         */
        @NeverDefault
        public static LLVMI64RMWNode.LLVMI64RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWOrNodeGen(pointerNode, valueNode);
        }

        /**
         * Holds the to-native, load and store nodes for the managed case.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWOrNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }
        }
    }

    /**
     * Node for LLVMI64RMWXorNode; same structure as the Add node, including the three-child
     * managed holder and long-returning specialization.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWXorNode.class)
    public static final class LLVMI64RMWXorNodeGen extends LLVMI64RMWNode.LLVMI64RMWXorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        // bit 0: prepared for AOT, bit 1: native pointer case, bit 2: managed pointer case
        @CompilationFinal private int state_0_;
        /**
         * Managed-case holder; written by executeAndSpecialize or prepareForAOT and cleared by
         * resetAOT_.
         */
        @Child private Op1Data op1_cache;

        private LLVMI64RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Evaluates pointer and value, then uses the native or managed case if enabled and
         * matching; otherwise it invalidates and specializes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Long-returning counterpart of executeGeneric, with the same AOT check and case order.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((state_0 & 0x6) != 0) {
                    if ((state_0 & 0x2) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                        LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                        return this.doOp(pointerNodeValue__, valueNodeValue_);
                    } else if ((state_0 & 0x4) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                        LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                        Op1Data s1_ = this.op1_cache;
                        if (s1_ != null) {
                            return this.doOp(pointerNodeValue__, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
        }

        /**
         * Resets AOT state when present, then adds bit 0x2 for a native pointer or builds the
         * holder and adds bit 0x4 for a managed one before running doOp; other inputs throw.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if ((valueNodeValue instanceof Long)) {
                long valueNodeValue_ = (long) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.state_0_ = state_0 = state_0 | 0x2;
                    return this.doOp(pointerNodeValue_, valueNodeValue_);
                } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    Op1Data s1_ = this.insert(new Op1Data());
                    s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
                    s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
                    s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
                    // Ensures the holder's children are visible before the holder itself is
                    // published.
                    VarHandle.storeStoreFence();
                    this.op1_cache = s1_;
                    this.state_0_ = state_0 = state_0 | 0x4;
                    return this.doOp(pointerNodeValue_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Enables both cases and prepares the three managed-case children for AOT, setting the
         * prepared bit only at the end; the caller must hold the AST lock when the node is
         * adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0x1) != 0) {
                return;
            }
            this.state_0_ = this.state_0_ | 0x2;
            Op1Data s1_ = this.insert(new Op1Data());
            s1_.toNative_ = s1_.insert(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insert(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insert(LLVMI64StoreNode.create());
            VarHandle.storeStoreFence();
            this.op1_cache = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            this.state_0_ = this.state_0_ | 0x4;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0x1;
            this.state_0_ = state_0;
        }

        /**
         * When bit 0x1 is set, resets the state to 0 and clears the holder so the next interpreter
         * run specializes from scratch.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = state_0 = 0;
            this.op1_cache = null;
        }

        /**
         * Factory for the node; never returns null.
         */
        @NeverDefault
        public static LLVMI64RMWNode.LLVMI64RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWXorNodeGen(pointerNode, valueNode);
        }

        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWXorNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }
        }
    }
}
