/*
 * Seven node classes perform one-byte read-modify-write operations, one class per operation kind:
 * Xchg, Add, Sub, And, Nand, Or and Xor. Every class evaluates its pointer child generically and
 * its value child as a byte. It then calls one of two inherited doOp overloads: one for a native
 * pointer, and one for a managed pointer that also takes a load node and a store node. Bits in the
 * int field stateBits record which overloads have been seen and whether the node was prepared
 * ahead of time. A miss, a non-byte value or an ahead-of-time-prepared node running in the
 * interpreter goes through executeAndSpecialize, which sets bits and builds the helper nodes. The
 * static create methods are the public way to obtain instances.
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
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the seven node classes and nothing else; it has no state of its own, and callers
 * reach the nodes only through each nested class's static create method because every constructor
 * is private.
 */
@GeneratedBy(LLVMI8RMWNode.class)
public final class LLVMI8RMWNodeFactory {

            /**
             * Xchg node. Its stateBits use the layout shared by all seven classes: bit 0 (0b1)
             * marks ahead-of-time preparation, bit 1 (0b10) enables the native-pointer doOp, and
             * bit 2 (0b100) enables the managed-pointer doOp with cached load and store nodes. For
             * example, a node that has seen one native call and then one managed call holds 0b110.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWXchgNode.class)
    public static final class LLVMI8RMWXchgNodeGen extends LLVMI8RMWNode.LLVMI8RMWXchgNode implements GenerateAOT.Provider {

        /**
         * Evaluated with executeGeneric because the result may be either pointer kind, and the
         * kind is only tested after evaluation.
         */
        @Child private LLVMExpressionNode pointerNode;
        /**
         * Evaluated with executeI8, so a byte is expected; any other result arrives through
         * UnexpectedResultException.
         */
        @Child private LLVMExpressionNode valueNode;

        /**
         * CompilationFinal lets compiled code fold these bits as constants, which is why every
         * path that changes them first calls transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Holds the load and store helpers for the managed-pointer case; it stays null until that
         * case is first specialized or prepared, and resetAOT sets it back to null.
         */
        @Child private Op1Data op1Cache;

        private LLVMI8RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        /**
         * Boxed-result entry point; it follows the same dispatch as executeI8 and differs only in
         * its return type.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits_ = stateBits;
            // The pointer is evaluated before the value, and both results are passed on to any
            // fallback, so neither child runs twice in one call.
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // After ahead-of-time preparation, the first interpreter execution is routed to
            // executeAndSpecialize, which clears the prepared state and specializes from real
            // values; compiled code skips this test and uses the prepared bits directly.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                // 0b110 covers both doOp cases; a fresh node holding 0 skips straight to
                // specialization.
                if ((stateBits_ & 0b110) != 0) {
                    // The native case is tested first, matching the order used in
                    // executeAndSpecialize.
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWXchgNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    // Reached when the native bit is clear or the pointer is not native.
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWXchgNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            Op1Data s3_ = op1Cache;
                            // A cleared or not-yet-published cache falls through to specialization
                            // instead of passing null helpers to doOp.
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // Nothing active matched, for example a managed pointer when only 0b10 is set;
            // compiled code is invalidated so the newly added bit is seen by the next compilation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Primitive byte entry point with the same dispatch as executeGeneric, which avoids boxing
         * on the fast path.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Same interpreter-only redirect for ahead-of-time-prepared nodes as in
            // executeGeneric.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWXchgNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWXchgNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            // The cache is read into a local so the null check and the use refer
                            // to the same object.
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // Fallback for any pointer kind that matched no active case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Chooses the doOp case from the actual values and records it by OR-ing a bit into
         * stateBits. Bits are only added here, never removed, except when resetAOT clears them.
         * Either it returns the doOp result or it throws.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int stateBits_ = stateBits;
            // A prepared node is first reset to 0 with an empty cache, so the bits left after this
            // call reflect only cases that were actually executed.
            if ((stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                resetAOT();
                // The local copy is reloaded because resetAOT changed the field.
                stateBits_ = stateBits;
            }
            // Only a Byte value can be specialized; any other boxed value goes to the exception
            // below, whatever the pointer is.
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // The field and the local are updated together, so any later OR in this call
                    // builds on the new value.
                    this.stateBits = stateBits_ = stateBits_ | 0b10 /* add-active op0(LLVMI8RMWXchgNode.doOp(LLVMNativePointer, byte)) */;
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // A new holder is inserted on each pass through this branch, adopting it as a
                    // child; its load and store nodes are in turn inserted under the holder, not
                    // under this node.
                    Op1Data s3_ = this.insert(new Op1Data());
                    s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
                    s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
                    // The fence orders the stores to readNode_ and writeNode_ before the store to
                    // op1Cache, so a thread that reads a non-null cache also sees both helpers
                    // set.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s3_;
                    // The managed bit is set only after the cache is published, so the fast path
                    // never sees the bit with a cache that lacks helpers from this call.
                    this.stateBits = stateBits_ = stateBits_ | 0b100 /* add-active op0(LLVMI8RMWXchgNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
                    return doOp(pointerNodeValue_, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                }
            }
            // Reached for a non-Byte value, or for a pointer that is neither native nor managed;
            // the exception carries both child nodes and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Activates both doOp cases ahead of any execution and prepares the two helper nodes
         * recursively. Bit 0 is set last, so a completed call leaves stateBits at 0b111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
            // Holding the AST lock is asserted only for adoptable nodes; a non-adoptable node
            // skips the check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A node that is already prepared returns at once, so repeated calls do not build a
            // second helper holder.
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            // The native case needs no helpers, so its bit is set before the holder is built.
            this.stateBits |= 0b10 /* add-active op0(LLVMI8RMWXchgNode.doOp(LLVMNativePointer, byte)) */;
            Op1Data s3_ = this.insert(new Op1Data());
            s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
            s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
            VarHandle.storeStoreFence();
            this.op1Cache = s3_;
            // Both helpers are cast to GenerateAOT.Provider, so each load and store node must
            // implement it or the cast fails; assertRecursion guards each descent.
            assert NodeUtil.assertRecursion(s3_.readNode_, 1);
            ((GenerateAOT.Provider) s3_.readNode_).prepareForAOT(tl, root);
            assert NodeUtil.assertRecursion(s3_.writeNode_, 1);
            ((GenerateAOT.Provider) s3_.writeNode_).prepareForAOT(tl, root);
            // The managed bit follows the helper preparation, so it is set only once the cache is
            // complete.
            this.stateBits |= 0b100 /* add-active op0(LLVMI8RMWXchgNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
            this.stateBits |= 0b1 /* add-active is-aot */;
        }

        /**
         * Undoes ahead-of-time preparation and does nothing otherwise. For example, 0b111 becomes
         * 0 and the cache is dropped, so executeAndSpecialize rebuilds only the cases it meets.
         */
        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not-active is-aot */) {
                return;
            } else {
                this.stateBits = 0;
                this.op1Cache = null;
            }
        }

        /**
         * The constructor is private, so this is the public way to build the node; NeverDefault
         * marks the result as never null or default, and each call returns a new node.
         */
        @NeverDefault
        public static LLVMI8RMWNode.LLVMI8RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWXchgNodeGen(pointerNode, valueNode);
        }

            /**
             * Child holder for the managed case's helpers. DenyReplace prevents it from being
             * swapped by node replacement, so its helpers change only when executeAndSpecialize
             * installs a new holder or resetAOT drops it.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWXchgNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load helper handed to the managed doOp.
             */
            @Child LLVMI8LoadNode readNode_;
            /**
             * Store helper handed to the managed doOp alongside the load helper.
             */
            @Child LLVMI8StoreNode writeNode_;

            Op1Data() {
            }

        }

    }

            /**
             * Add node, using the same stateBits layout as the Xchg node: 0b1 prepared ahead of
             * time, 0b10 native-pointer case, 0b100 managed-pointer case.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWAddNode.class)
    public static final class LLVMI8RMWAddNodeGen extends LLVMI8RMWNode.LLVMI8RMWAddNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode;
        @Child private LLVMExpressionNode valueNode;

        /**
         * Compilation-final bit set; a change to it takes effect in compiled code only after
         * invalidation.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Managed-case helper holder; it is null before that case is seen and after resetAOT.
         */
        @Child private Op1Data op1Cache;

        private LLVMI8RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once into a local, so every test in this call uses the same
            // snapshot.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte value leaves the compiled path and is checked by
                // executeAndSpecialize, which throws unless it is a Byte.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // An ahead-of-time-prepared node running in the interpreter respecializes from
            // scratch; in compiled code this test is false.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                // With neither case bit set, for example a fresh node at 0, control drops to the
                // specialization fallback.
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWAddNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWAddNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            // The null check covers a cache that was cleared or not yet visible;
                            // that call then falls back and specializes.
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // A pointer kind with no active case, such as a native pointer while only 0b100 is
            // set, invalidates and specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            // Same flow as executeGeneric, but the byte result is returned unboxed.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Prepared-state redirect, identical in purpose to the one in executeGeneric.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWAddNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWAddNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // Last resort when no active case took the values.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Adds the bit for the pointer kind seen and runs that doOp. For example, a native pointer
         * at state 0b100 yields 0b110.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int stateBits_ = stateBits;
            // Prepared state is cleared first, so its bits do not survive into the real
            // specialization.
            if ((stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                resetAOT();
                stateBits_ = stateBits;
            }
            // A non-Byte value skips both branches and ends in UnsupportedSpecializationException.
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.stateBits = stateBits_ = stateBits_ | 0b10 /* add-active op0(LLVMI8RMWAddNode.doOp(LLVMNativePointer, byte)) */;
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // Builds a fresh holder adopted into the tree, then inserts the two helpers
                    // under it.
                    Op1Data s3_ = this.insert(new Op1Data());
                    s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
                    s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
                    // Publishes the holder only after its helper fields are written.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s3_;
                    this.stateBits = stateBits_ = stateBits_ | 0b100 /* add-active op0(LLVMI8RMWAddNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
                    return doOp(pointerNodeValue_, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                }
            }
            // Both children and both values are reported so the failing combination is visible.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Pre-activates both cases and prepares the helpers; a second call returns early because
         * bit 0 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
            // Lock requirement applies only when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            this.stateBits |= 0b10 /* add-active op0(LLVMI8RMWAddNode.doOp(LLVMNativePointer, byte)) */;
            Op1Data s3_ = this.insert(new Op1Data());
            s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
            s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
            VarHandle.storeStoreFence();
            this.op1Cache = s3_;
            // Each helper must be a GenerateAOT.Provider for this cast and its recursive
            // preparation to succeed.
            assert NodeUtil.assertRecursion(s3_.readNode_, 1);
            ((GenerateAOT.Provider) s3_.readNode_).prepareForAOT(tl, root);
            assert NodeUtil.assertRecursion(s3_.writeNode_, 1);
            ((GenerateAOT.Provider) s3_.writeNode_).prepareForAOT(tl, root);
            this.stateBits |= 0b100 /* add-active op0(LLVMI8RMWAddNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
            // Setting bit 0 last marks the node prepared only after every step above has finished.
            this.stateBits |= 0b1 /* add-active is-aot */;
        }

        /**
         * Acts only on a prepared node: it clears all bits and drops the helper holder.
         */
        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not-active is-aot */) {
                return;
            } else {
                this.stateBits = 0;
                this.op1Cache = null;
            }
        }

        /**
         * Factory entry point; each call returns a new, non-null node.
         */
        @NeverDefault
        public static LLVMI8RMWNode.LLVMI8RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWAddNodeGen(pointerNode, valueNode);
        }

            /**
             * DenyReplace holder for the Add node's load and store helpers.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWAddNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load helper passed to the managed doOp.
             */
            @Child LLVMI8LoadNode readNode_;
            /**
             * Store helper passed to the managed doOp.
             */
            @Child LLVMI8StoreNode writeNode_;

            Op1Data() {
            }

        }

    }

            /**
             * Sub node, sharing the three-bit state layout: bit 0 prepared ahead of time, bit 1
             * native case, bit 2 managed case.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWSubNode.class)
    public static final class LLVMI8RMWSubNodeGen extends LLVMI8RMWNode.LLVMI8RMWSubNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode;
        @Child private LLVMExpressionNode valueNode;

        /**
         * Read once per execution into a local, and changed only by specialization, preparation
         * and reset.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Holder for the managed case; it stays null until that case is specialized or prepared.
         */
        @Child private Op1Data op1Cache;

        private LLVMI8RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The snapshot of the bits keeps the tests below consistent within one call.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Fallback for a value child that did not produce a byte.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // The prepared-state reset happens on the interpreter's first call, before any fast
            // path is tried.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                // Mask 0b110 asks whether either doOp case is enabled.
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWSubNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWSubNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            // Cache read into a local; a null here means this call cannot use the
                            // managed fast path.
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // Invalidation comes before specialization so compiled code built on the old bits is
            // discarded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            // Unboxed counterpart of executeGeneric; the branches are identical.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Interpreter-only redirect for prepared nodes.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWSubNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWSubNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // No case matched; specialize using the already evaluated operands.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Records the pointer kind as a state bit and runs the matching doOp; a value that is not
         * a Byte or a pointer of neither kind throws.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int stateBits_ = stateBits;
            // Reset runs only for a prepared node and reloads the local afterwards.
            if ((stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                resetAOT();
                stateBits_ = stateBits;
            }
            // The Byte test comes before any pointer test, so a bad value never changes state.
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.stateBits = stateBits_ = stateBits_ | 0b10 /* add-active op0(LLVMI8RMWSubNode.doOp(LLVMNativePointer, byte)) */;
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // A new holder is adopted as a child, and the helper nodes are adopted by the
                    // holder.
                    Op1Data s3_ = this.insert(new Op1Data());
                    s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
                    s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
                    // The fence keeps the helper stores ahead of the holder's publication to other
                    // threads.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s3_;
                    // The bit follows publication, keeping bit and cache consistent for readers.
                    this.stateBits = stateBits_ = stateBits_ | 0b100 /* add-active op0(LLVMI8RMWSubNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
                    return doOp(pointerNodeValue_, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                }
            }
            // Unsupported combination; nothing in stateBits was changed on this path.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Enables both cases and prepares the helpers recursively; an already prepared node
         * returns unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
            // Asserts that the AST lock is held whenever the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            this.stateBits |= 0b10 /* add-active op0(LLVMI8RMWSubNode.doOp(LLVMNativePointer, byte)) */;
            Op1Data s3_ = this.insert(new Op1Data());
            s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
            s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
            VarHandle.storeStoreFence();
            this.op1Cache = s3_;
            // Recursive preparation casts each helper to GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(s3_.readNode_, 1);
            ((GenerateAOT.Provider) s3_.readNode_).prepareForAOT(tl, root);
            assert NodeUtil.assertRecursion(s3_.writeNode_, 1);
            ((GenerateAOT.Provider) s3_.writeNode_).prepareForAOT(tl, root);
            this.stateBits |= 0b100 /* add-active op0(LLVMI8RMWSubNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
            // Final step; from here the first interpreter execution will reset this preparation.
            this.stateBits |= 0b1 /* add-active is-aot */;
        }

        /**
         * Clears bits and cache only when bit 0 is set; an unprepared node is left unchanged.
         */
        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not-active is-aot */) {
                return;
            } else {
                this.stateBits = 0;
                this.op1Cache = null;
            }
        }

        /**
         * Public constructor substitute; the result is never null.
         */
        @NeverDefault
        public static LLVMI8RMWNode.LLVMI8RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWSubNodeGen(pointerNode, valueNode);
        }

            /**
             * Holder for the Sub node's helpers, protected from replacement by DenyReplace.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWSubNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load helper for the managed case.
             */
            @Child LLVMI8LoadNode readNode_;
            /**
             * Store helper for the managed case.
             */
            @Child LLVMI8StoreNode writeNode_;

            Op1Data() {
            }

        }

    }

            /**
             * And node with the shared state layout: 0b1 prepared, 0b10 native, 0b100 managed.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWAndNode.class)
    public static final class LLVMI8RMWAndNodeGen extends LLVMI8RMWNode.LLVMI8RMWAndNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode;
        @Child private LLVMExpressionNode valueNode;

        /**
         * Compilation-final state word; every write to it is preceded by invalidation or happens
         * during preparation.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Null until the managed case exists; cleared again by resetAOT.
         */
        @Child private Op1Data op1Cache;

        private LLVMI8RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Local snapshot of the state for this execution.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte value forces the slow path, where only a Byte is accepted.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Prepared nodes drop their pre-enabled state on first interpreted use.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                // Neither case bit set means no fast path exists yet.
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWAndNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWAndNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            // The local read guards against a null cache.
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // Miss on every active case; invalidate, then specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            // Primitive-returning twin of executeGeneric.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Same redirect for prepared nodes in the interpreter.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWAndNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWAndNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // Specialize with the values already computed, so neither child is evaluated again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Adds one case bit per new pointer kind and dispatches to its doOp; a managed pointer
         * also installs a fresh helper holder.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int stateBits_ = stateBits;
            // Prepared state is wiped before real specialization.
            if ((stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                resetAOT();
                stateBits_ = stateBits;
            }
            // Non-Byte values go straight to the exception.
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.stateBits = stateBits_ = stateBits_ | 0b10 /* add-active op0(LLVMI8RMWAndNode.doOp(LLVMNativePointer, byte)) */;
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // The holder is adopted first, then its helpers are adopted under it.
                    Op1Data s3_ = this.insert(new Op1Data());
                    s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
                    s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
                    // The store fence precedes the publication of op1Cache.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s3_;
                    // Managed bit set after the cache is visible.
                    this.stateBits = stateBits_ = stateBits_ | 0b100 /* add-active op0(LLVMI8RMWAndNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
                    return doOp(pointerNodeValue_, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                }
            }
            // Reports both operands when no case applies.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Pre-enables both doOp cases and prepares the helper nodes; it is skipped if bit 0 is
         * already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
            // The lock assertion is skipped for non-adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            this.stateBits |= 0b10 /* add-active op0(LLVMI8RMWAndNode.doOp(LLVMNativePointer, byte)) */;
            Op1Data s3_ = this.insert(new Op1Data());
            s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
            s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
            VarHandle.storeStoreFence();
            this.op1Cache = s3_;
            // The helpers are cast to GenerateAOT.Provider for recursive preparation.
            assert NodeUtil.assertRecursion(s3_.readNode_, 1);
            ((GenerateAOT.Provider) s3_.readNode_).prepareForAOT(tl, root);
            assert NodeUtil.assertRecursion(s3_.writeNode_, 1);
            ((GenerateAOT.Provider) s3_.writeNode_).prepareForAOT(tl, root);
            this.stateBits |= 0b100 /* add-active op0(LLVMI8RMWAndNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
            // The prepared flag goes last.
            this.stateBits |= 0b1 /* add-active is-aot */;
        }

        /**
         * A prepared node returns to 0 with no cache; others are unchanged.
         */
        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not-active is-aot */) {
                return;
            } else {
                this.stateBits = 0;
                this.op1Cache = null;
            }
        }

        /**
         * Static creator; it always builds a new node.
         */
        @NeverDefault
        public static LLVMI8RMWNode.LLVMI8RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWAndNodeGen(pointerNode, valueNode);
        }

            /**
             * Replacement-proof holder for the And node's helper pair.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWAndNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load helper used by the managed doOp.
             */
            @Child LLVMI8LoadNode readNode_;
            /**
             * Store helper used by the managed doOp.
             */
            @Child LLVMI8StoreNode writeNode_;

            Op1Data() {
            }

        }

    }

            /**
             * Nand node with the same bit layout and dispatch order as the others: the native case
             * before the managed case.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWNandNode.class)
    public static final class LLVMI8RMWNandNodeGen extends LLVMI8RMWNode.LLVMI8RMWNandNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode;
        @Child private LLVMExpressionNode valueNode;

        /**
         * Execution reads it once; specialization and preparation set bits, and reset clears them.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Managed-case holder; it is null when that case has not been set up.
         */
        @Child private Op1Data op1Cache;

        private LLVMI8RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // One snapshot of the state for the whole execution.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Value child produced something other than a byte; take the slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // In the interpreter, a prepared node is respecialized from real values.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                // Quick test of both case bits together.
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWNandNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWNandNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            // The local copy of the cache must be non-null to use the managed
                            // doOp.
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // No active case fits these operands.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            // Same dispatch as executeGeneric, returning an unboxed byte.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Prepared-node redirect in the interpreter.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWNandNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWNandNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // Fallback after all active cases missed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Specializes on the pointer kind and runs doOp; for example, a managed pointer at 0b010
         * leaves 0b110 and a new helper holder.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int stateBits_ = stateBits;
            // Clears prepared state before adding real cases.
            if ((stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                resetAOT();
                stateBits_ = stateBits;
            }
            // Only a Byte value can proceed to the pointer tests.
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.stateBits = stateBits_ = stateBits_ | 0b10 /* add-active op0(LLVMI8RMWNandNode.doOp(LLVMNativePointer, byte)) */;
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // Creates and adopts a holder, then adopts both helpers beneath it.
                    Op1Data s3_ = this.insert(new Op1Data());
                    s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
                    s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
                    // Helper writes are ordered before the cache write.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s3_;
                    // Bit set after the cache store.
                    this.stateBits = stateBits_ = stateBits_ | 0b100 /* add-active op0(LLVMI8RMWNandNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
                    return doOp(pointerNodeValue_, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                }
            }
            // Neither case applies to this value and pointer.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Prepares both cases in advance; later calls return immediately once bit 0 is set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
            // The AST lock must be held when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            this.stateBits |= 0b10 /* add-active op0(LLVMI8RMWNandNode.doOp(LLVMNativePointer, byte)) */;
            Op1Data s3_ = this.insert(new Op1Data());
            s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
            s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
            VarHandle.storeStoreFence();
            this.op1Cache = s3_;
            // Both helpers are prepared recursively through the Provider cast.
            assert NodeUtil.assertRecursion(s3_.readNode_, 1);
            ((GenerateAOT.Provider) s3_.readNode_).prepareForAOT(tl, root);
            assert NodeUtil.assertRecursion(s3_.writeNode_, 1);
            ((GenerateAOT.Provider) s3_.writeNode_).prepareForAOT(tl, root);
            this.stateBits |= 0b100 /* add-active op0(LLVMI8RMWNandNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
            // The prepared bit is set only after everything else.
            this.stateBits |= 0b1 /* add-active is-aot */;
        }

        /**
         * Resets a prepared node to empty state; it does nothing otherwise.
         */
        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not-active is-aot */) {
                return;
            } else {
                this.stateBits = 0;
                this.op1Cache = null;
            }
        }

        /**
         * Factory method returning a new non-null node.
         */
        @NeverDefault
        public static LLVMI8RMWNode.LLVMI8RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWNandNodeGen(pointerNode, valueNode);
        }

            /**
             * Helper holder for the Nand node; DenyReplace keeps node replacement from swapping
             * it.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWNandNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load helper for managed pointers.
             */
            @Child LLVMI8LoadNode readNode_;
            /**
             * Store helper for managed pointers.
             */
            @Child LLVMI8StoreNode writeNode_;

            Op1Data() {
            }

        }

    }

            /**
             * Or node; its state bits mean the same as in the other classes: 0b1 prepared, 0b10
             * native, 0b100 managed.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWOrNode.class)
    public static final class LLVMI8RMWOrNodeGen extends LLVMI8RMWNode.LLVMI8RMWOrNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode;
        @Child private LLVMExpressionNode valueNode;

        /**
         * Compilation-final state; changes are preceded by transferToInterpreterAndInvalidate on
         * execution paths.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Holds the managed helpers once that case exists.
         */
        @Child private Op1Data op1Cache;

        private LLVMI8RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Snapshot of the state for consistent tests.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte value from the value child leads to specialization or an exception.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // A prepared node in the interpreter resets and specializes.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                // No case bits set means no fast path applies.
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWOrNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWOrNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            // The null test prevents use of a missing holder.
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // Invalidate and specialize for an unmatched pointer kind.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            // Unboxed twin of executeGeneric.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Same interpreter redirect for prepared nodes.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWOrNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWOrNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // Fallback path with the already computed operands.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Turns the observed pointer kind into a state bit and runs doOp.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int stateBits_ = stateBits;
            // A prepared state is reset before real specialization.
            if ((stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                resetAOT();
                stateBits_ = stateBits;
            }
            // The Byte check gates both pointer branches.
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.stateBits = stateBits_ = stateBits_ | 0b10 /* add-active op0(LLVMI8RMWOrNode.doOp(LLVMNativePointer, byte)) */;
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // A fresh holder is adopted, and its helpers are adopted under it.
                    Op1Data s3_ = this.insert(new Op1Data());
                    s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
                    s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
                    // The fence makes the helper stores visible before the cache reference.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s3_;
                    // The managed bit follows the cache write.
                    this.stateBits = stateBits_ = stateBits_ | 0b100 /* add-active op0(LLVMI8RMWOrNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
                    return doOp(pointerNodeValue_, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                }
            }
            // No specialization accepts these operands.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Enables both cases early and prepares the helpers; it is idempotent once bit 0 is set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
            // The lock is asserted only for adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            this.stateBits |= 0b10 /* add-active op0(LLVMI8RMWOrNode.doOp(LLVMNativePointer, byte)) */;
            Op1Data s3_ = this.insert(new Op1Data());
            s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
            s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
            VarHandle.storeStoreFence();
            this.op1Cache = s3_;
            // Recursive preparation through the Provider interface of each helper.
            assert NodeUtil.assertRecursion(s3_.readNode_, 1);
            ((GenerateAOT.Provider) s3_.readNode_).prepareForAOT(tl, root);
            assert NodeUtil.assertRecursion(s3_.writeNode_, 1);
            ((GenerateAOT.Provider) s3_.writeNode_).prepareForAOT(tl, root);
            this.stateBits |= 0b100 /* add-active op0(LLVMI8RMWOrNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
            // Prepared flag set last.
            this.stateBits |= 0b1 /* add-active is-aot */;
        }

        /**
         * Clears a prepared node back to zero bits and a null cache.
         */
        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not-active is-aot */) {
                return;
            } else {
                this.stateBits = 0;
                this.op1Cache = null;
            }
        }

        /**
         * Returns a new Or node and never null.
         */
        @NeverDefault
        public static LLVMI8RMWNode.LLVMI8RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWOrNodeGen(pointerNode, valueNode);
        }

            /**
             * Replacement-proof holder for the Or node's helpers.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWOrNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load helper for the managed case.
             */
            @Child LLVMI8LoadNode readNode_;
            /**
             * Store helper for the managed case.
             */
            @Child LLVMI8StoreNode writeNode_;

            Op1Data() {
            }

        }

    }

            /**
             * Xor node, the last of the seven classes; its state layout and dispatch match the
             * others.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWXorNode.class)
    public static final class LLVMI8RMWXorNodeGen extends LLVMI8RMWNode.LLVMI8RMWXorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode;
        @Child private LLVMExpressionNode valueNode;

        /**
         * Compilation-final bits: 0b1 prepared, 0b10 native, 0b100 managed.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Managed helper holder; it is null until that case is specialized or prepared.
         */
        @Child private Op1Data op1Cache;

        private LLVMI8RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode = pointerNode;
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // A single read of the state serves every branch below.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Value type mismatch: invalidate and try to specialize with the boxed result.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Interpreter-side reset trigger for prepared nodes.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                // Either case bit allows a fast-path attempt.
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWXorNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWXorNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            // The local must be non-null before the managed doOp runs.
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // No active case matched; specialization adds the missing one.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            // Byte-returning version of the same dispatch.
            int stateBits_ = stateBits;
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Prepared-node redirect, interpreter only.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            } else {
                if ((stateBits_ & 0b110) != 0) {
                    if ((stateBits_ & 0b10) != 0 /* is-active op0(LLVMI8RMWXorNode.doOp(LLVMNativePointer, byte)) */) {
                        if (LLVMTypes.isNativePointer(pointerNodeValue_)) {
                            LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                            return doOp(pointerNodeValue__, valueNodeValue_);
                        }
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active op0(LLVMI8RMWXorNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */) {
                        if (LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                            LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                            Op1Data s3_ = op1Cache;
                            if (s3_ != null) {
                                return doOp(pointerNodeValue__, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                            }
                        }
                    }
                }
            }
            // Fallback reusing the evaluated operands.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Adds the bit for the observed pointer kind, building helpers for the managed case, then
         * runs doOp or throws.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int stateBits_ = stateBits;
            // Prepared state is discarded first.
            if ((stateBits_ & 0b1) != 0 /* is-active is-aot */) {
                resetAOT();
                stateBits_ = stateBits;
            }
            // A non-Byte value bypasses both branches.
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.stateBits = stateBits_ = stateBits_ | 0b10 /* add-active op0(LLVMI8RMWXorNode.doOp(LLVMNativePointer, byte)) */;
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // The holder is adopted into the tree, and the helpers are adopted under the
                    // holder.
                    Op1Data s3_ = this.insert(new Op1Data());
                    s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
                    s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
                    // The helper stores are ordered before the cache publication.
                    VarHandle.storeStoreFence();
                    this.op1Cache = s3_;
                    // The managed bit is set only after the holder is visible.
                    this.stateBits = stateBits_ = stateBits_ | 0b100 /* add-active op0(LLVMI8RMWXorNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
                    return doOp(pointerNodeValue_, valueNodeValue_, s3_.readNode_, s3_.writeNode_);
                }
            }
            // Unsupported operands are reported with both children.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode, this.valueNode}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Pre-enables both cases and recursively prepares the helpers; it returns early if already
         * prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
            // The lock is required only when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            this.stateBits |= 0b10 /* add-active op0(LLVMI8RMWXorNode.doOp(LLVMNativePointer, byte)) */;
            Op1Data s3_ = this.insert(new Op1Data());
            s3_.readNode_ = s3_.insert((LLVMI8LoadNode.create()));
            s3_.writeNode_ = s3_.insert((LLVMI8StoreNode.create()));
            VarHandle.storeStoreFence();
            this.op1Cache = s3_;
            // Each helper must implement GenerateAOT.Provider for the cast to succeed.
            assert NodeUtil.assertRecursion(s3_.readNode_, 1);
            ((GenerateAOT.Provider) s3_.readNode_).prepareForAOT(tl, root);
            assert NodeUtil.assertRecursion(s3_.writeNode_, 1);
            ((GenerateAOT.Provider) s3_.writeNode_).prepareForAOT(tl, root);
            this.stateBits |= 0b100 /* add-active op0(LLVMI8RMWXorNode.doOp(LLVMManagedPointer, byte, LLVMI8LoadNode, LLVMI8StoreNode)) */;
            // The prepared bit is set last, so the node counts as prepared only after a full run.
            this.stateBits |= 0b1 /* add-active is-aot */;
        }

        /**
         * Only a prepared node is reset: bits go to 0 and the cache to null.
         */
        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not-active is-aot */) {
                return;
            } else {
                this.stateBits = 0;
                this.op1Cache = null;
            }
        }

        /**
         * Public factory; each call yields a new non-null Xor node.
         */
        @NeverDefault
        public static LLVMI8RMWNode.LLVMI8RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWXorNodeGen(pointerNode, valueNode);
        }

            /**
             * DenyReplace holder for the Xor node's load and store helpers.
             */
            @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWXorNode.class)
        @DenyReplace
        private static final class Op1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load helper given to the managed doOp.
             */
            @Child LLVMI8LoadNode readNode_;
            /**
             * Store helper given to the managed doOp.
             */
            @Child LLVMI8StoreNode writeNode_;

            Op1Data() {
            }

        }

    }

}
