/*
 * Builds executable Truffle nodes for one-bit read-modify-write operations. The outer class only
 * groups seven node classes, and each one extends a different nested operation class of
 * LLVMI1RMWNode and calls that class's doOp overloads. Every node evaluates its pointer child
 * generically and its value child as a boolean. A native pointer then goes to the two-argument
 * doOp, and a managed pointer goes to the four-argument doOp with a cached load node and store
 * node. A compilation-final bitmask records which paths are active, and every miss deoptimizes
 * into executeAndSpecialize. prepareForAOT activates both paths at once, and resetAot undoes that
 * on the first interpreted call.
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
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI1LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI1StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

// CheckStyle: start generated code

@GeneratedBy(LLVMI1RMWNode.class)
public final class LLVMI1RMWNodeFactory {

    /**
     * Node for the Xchg operation class of LLVMI1RMWNode. It adds only specialization dispatch and
     * AOT preparation, while the operation itself is in the inherited doOp overloads. Implementing
     * GenerateAOT.Provider lets AOT preparation call prepareForAOT on it.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWXchgNode.class)
    public static final class LLVMI1RMWXchgNodeGen extends LLVMI1RMWNode.LLVMI1RMWXchgNode implements GenerateAOT.Provider {

        /**
         * Bitmask of specialization state: 0b1 marks AOT preparation, 0b10 the native-pointer path
         * and 0b100 the managed-pointer path. It is compilation-final, so compiled code folds it
         * as a constant and it is written only on interpreter paths. Example: a native pointer and
         * then a managed one move it from 0 to 0b10 to 0b110.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Child that yields the target pointer. It is always executed generically because its
         * result may be either a native or a managed pointer.
         */
        @Node.Child private LLVMExpressionNode pointerNode_;
        /**
         * Child that yields the operand. It is executed through executeI1, so the common case
         * avoids boxing the boolean.
         */
        @Node.Child private LLVMExpressionNode valueNode_;
        /**
         * Holds the load and store nodes for the managed-pointer path. It is null until that path
         * is first taken, and resetAot sets it back to null.
         */
        @Node.Child private LLVMI1RMWXchgNodeGen.CacheData cache;

        /**
         * Only the static create method calls this constructor. The children are stored as given
         * and adopted when the node is placed into a tree.
         */
        private LLVMI1RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Boxed entry point that runs the same dispatch as executeI1 and returns the boolean
         * result as an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once into a local, so every check below sees one consistent value
            // even if specialization changes the field meanwhile.
            int state_0 = this.state_0_;
            // The pointer child is evaluated before the value child. On every slow path both
            // values are handed to executeAndSpecialize, so neither child runs twice.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child produced something other than a boolean. Compiled code is
                // invalidated and the boxed result goes to executeAndSpecialize, which throws
                // UnsupportedSpecializationException unless that result is a Boolean.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // After prepareForAOT, the first run in the interpreter always takes the slow path.
            // That path drops the prepared state and specializes from the actual arguments, while
            // compiled code keeps using the prepared state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Quick test that at least one path is active. With state 0, both inner checks are
            // skipped and control goes straight to specialization.
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                // Native pointers are tried first. A pointer that is neither native nor managed
                // passes both checks and ends in the exception thrown by executeAndSpecialize.
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    // The cache is read after the state bit. The null check below sends execution
                    // to the slow path if the cache reference is not yet visible.
                    LLVMI1RMWXchgNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            // Reached when the active bits do not cover this pointer kind, for example state 0b10
            // with a managed pointer. Specialization then adds 0b100.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Primitive entry point for callers that want a boolean. Its dispatch mirrors
         * executeGeneric step for step, so a change to one must be made to the other.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWXchgNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path that picks the specialization from the argument values, records it in the
         * state and runs it. It is entered after a transfer to the interpreter or from the
         * interpreted AOT check, so it may write compilation-final fields.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            // If the node was prepared for AOT, all prepared state is discarded first and the
            // local copy is refreshed. The new state then holds only the paths that real inputs
            // take; for example, 0b111 becomes 0 and then 0b10 for a native pointer.
            if ((state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                this.resetAot();
                state_0 = this.state_0_;
            }
            // Only a Boolean value is handled. Any other boxed result, such as one carried by
            // UnexpectedResultException, skips both branches and reaches the throw.
            if (valueNodeValue instanceof Boolean) {
                boolean valueNodeValue_ = (boolean) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // The bit is ORed in, so earlier specializations stay active; a node that has
                    // seen both pointer kinds keeps state 0b110.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                    return doOp(pointerNodeValue_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // A fresh CacheData is adopted as a child of this node, and the load and store
                    // nodes are adopted as its children, so all of them belong to the tree before
                    // use.
                    LLVMI1RMWXchgNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWXchgNodeGen.CacheData());
                    s2_.read = s2_.insert(LLVMI1LoadNode.create());
                    s2_.write = s2_.insert(LLVMI1StoreNode.create());
                    // The fence orders the stores of read and write before the store that
                    // publishes the cache. Another thread that sees the cache therefore also sees
                    // its filled fields.
                    VarHandle.storeStoreFence();
                    this.cache = s2_;
                    // The state bit is set only after the cache is published. The fast path reads
                    // the state first and then checks the cache for null.
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                    return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                }
            }
            // Reports this node, both children and both values. This covers a non-Boolean value
            // and a pointer that is neither native nor managed.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Prepares the node ahead of time by activating both paths at once. When the node is
         * adoptable it must run under the tree lock, as the assertion checks, and later calls
         * return early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue , RootNode rootValue) {
            assert !this.isAdoptable() || (((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-aot-initialized */) {
                return;
            }
            // The native path needs no cached nodes, so only its bit is set.
            this.state_0_ = this.state_0_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
            // Builds the same cache that executeAndSpecialize builds for a managed pointer, so
            // compiled code can use the managed path without ever having seen one.
            LLVMI1RMWXchgNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWXchgNodeGen.CacheData());
            s2_.read = s2_.insert(LLVMI1LoadNode.create());
            s2_.write = s2_.insert(LLVMI1StoreNode.create());
            VarHandle.storeStoreFence();
            this.cache = s2_;
            // The cached load and store nodes are cast to GenerateAOT.Provider and prepared in
            // turn, each preceded by a NodeUtil recursion assertion. A node class that does not
            // implement that interface would make the cast fail.
            assert NodeUtil.assertRecursion(s2_.read, 1);
            ((GenerateAOT.Provider) s2_.read).prepareForAOT(languageValue , rootValue);
            assert NodeUtil.assertRecursion(s2_.write, 1);
            ((GenerateAOT.Provider) s2_.write).prepareForAOT(languageValue , rootValue);
            this.state_0_ = this.state_0_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
            // The preparation mark is set last, after both children are prepared and both paths
            // are active, which gives state 0b111.
            this.state_0_ = this.state_0_ | 0b1 /* add-aot-initialized */;
        }

        /**
         * Undoes AOT preparation. It does nothing unless bit 0b1 is set; otherwise it clears every
         * bit and drops the cache, so the next specialization starts from an empty state.
         */
        private void resetAot() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-aot-initialized */) {
                return;
            }
            this.state_0_ = 0;
            this.cache = null;
        }

        /**
         * Factory for the Xchg node. NeverDefault declares that the result is never null, which
         * holds because it always returns a new instance.
         */
        @NeverDefault
        public static LLVMI1RMWNode.LLVMI1RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWXchgNodeGen(pointerNode, valueNode);
        }

        /**
         * Node wrapper for the managed-path cache. DenyReplace forbids replacing it in the tree,
         * and its two child fields are adopted through insert when it is built.
         */
        @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWXchgNode.class)
        @DenyReplace
        private static final class CacheData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Load node passed as the read argument of the managed doOp.
             */
            @Node.Child LLVMI1LoadNode read;
            /**
             * Store node passed as the write argument of the managed doOp.
             */
            @Node.Child LLVMI1StoreNode write;

            /**
             * The fields start out null and are filled by the code that inserts this node, before
             * the fence that publishes it.
             */
            CacheData() {
            }
        }

    }
    /**
     * Same dispatch as the Xchg node, but the fast and slow paths call the doOp overloads
     * inherited from the Add operation class of LLVMI1RMWNode.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWAddNode.class)
    public static final class LLVMI1RMWAddNodeGen extends LLVMI1RMWNode.LLVMI1RMWAddNode implements GenerateAOT.Provider {

        /**
         * Same bit layout as the other nodes: 0b1 prepared for AOT, 0b10 native path, 0b100
         * managed path. A state of 0 means no execution has specialized the node yet.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMExpressionNode pointerNode_;
        @Node.Child private LLVMExpressionNode valueNode_;
        /**
         * Cache for the managed path. The fast path uses it only when bit 0b100 is also set.
         */
        @Node.Child private LLVMI1RMWAddNodeGen.CacheData cache;

        private LLVMI1RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                // Calling executeI1 on the value child expects a boolean; the catch handles the
                // case where the child cannot supply one.
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // inInterpreter folds to false in compiled code, so this check costs nothing there and
            // only interpreted runs drop the AOT state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                // Example: with state 0b110 and a native pointer, the call returns through the
                // two-argument doOp without touching the cache.
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWAddNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        // The cached load and store nodes are passed on each call rather than
                        // created here, so the managed path allocates nothing once specialized.
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            // Deoptimization is needed before executeAndSpecialize because that method writes the
            // compilation-final state and may insert new child nodes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Returns the primitive result of the same paths as executeGeneric.
         * UnexpectedResultException from the child is handled inside, so this method does not
         * rethrow it.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWAddNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Chooses between the native and managed paths for concrete argument values and returns
         * the result of the chosen doOp, so the first call already performs the operation.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                this.resetAot();
                // Refreshing the local after resetAot is required, or the OR below would write the
                // old prepared bits back.
                state_0 = this.state_0_;
            }
            if (valueNodeValue instanceof Boolean) {
                boolean valueNodeValue_ = (boolean) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                    return doOp(pointerNodeValue_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    // Each entry into this branch builds a new cache and replaces the previous one
                    // in the cache field.
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    LLVMI1RMWAddNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWAddNodeGen.CacheData());
                    s2_.read = s2_.insert(LLVMI1LoadNode.create());
                    s2_.write = s2_.insert(LLVMI1StoreNode.create());
                    VarHandle.storeStoreFence();
                    this.cache = s2_;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                    return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                }
            }
            // Reached with the state unchanged, apart from a reset of AOT state, since no bit is
            // set before a path is chosen.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue , RootNode rootValue) {
            // The assertion runs only with assertions enabled. It requires the tree lock for
            // adoptable nodes, because this method inserts children.
            assert !this.isAdoptable() || (((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            // Preparing twice is harmless, because a node already marked returns here without
            // rebuilding the cache.
            if ((this.state_0_ & 0b1) != 0 /* is-aot-initialized */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
            LLVMI1RMWAddNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWAddNodeGen.CacheData());
            s2_.read = s2_.insert(LLVMI1LoadNode.create());
            s2_.write = s2_.insert(LLVMI1StoreNode.create());
            // Same publication order as in specialization: fill the cache, fence, then store the
            // reference.
            VarHandle.storeStoreFence();
            this.cache = s2_;
            assert NodeUtil.assertRecursion(s2_.read, 1);
            ((GenerateAOT.Provider) s2_.read).prepareForAOT(languageValue , rootValue);
            assert NodeUtil.assertRecursion(s2_.write, 1);
            ((GenerateAOT.Provider) s2_.write).prepareForAOT(languageValue , rootValue);
            // Both path bits end up set whatever the state was before the call, so a node that had
            // seen only native pointers also gains the managed path.
            this.state_0_ = this.state_0_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
            this.state_0_ = this.state_0_ | 0b1 /* add-aot-initialized */;
        }

        /**
         * Called only from executeAndSpecialize, which checks the same bit first. The check here
         * keeps the method a no-op on an unprepared node.
         */
        private void resetAot() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-aot-initialized */) {
                return;
            }
            this.state_0_ = 0;
            this.cache = null;
        }

        /**
         * Public factory for the Add node. Callers pass the pointer and value expression children.
         */
        @NeverDefault
        public static LLVMI1RMWNode.LLVMI1RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWAddNodeGen(pointerNode, valueNode);
        }

        /**
         * Holder of the managed-path children for the Add node. It is a Node so that its children
         * are adopted and can be prepared for AOT.
         */
        @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWAddNode.class)
        @DenyReplace
        private static final class CacheData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI1LoadNode read;
            @Node.Child LLVMI1StoreNode write;

            CacheData() {
            }
        }

    }
    /**
     * Node for the Sub operation class of LLVMI1RMWNode. Its dispatch, cache and AOT handling
     * match the other nodes in this factory, and only the inherited doOp differs.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWSubNode.class)
    public static final class LLVMI1RMWSubNodeGen extends LLVMI1RMWNode.LLVMI1RMWSubNode implements GenerateAOT.Provider {

        /**
         * Specialization ORs bits into this field, prepareForAOT sets all three, and resetAot sets
         * it to zero.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMExpressionNode pointerNode_;
        @Node.Child private LLVMExpressionNode valueNode_;
        /**
         * Set by specialization or prepareForAOT and cleared only by resetAot.
         */
        @Node.Child private LLVMI1RMWSubNodeGen.CacheData cache;

        private LLVMI1RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // Because the pointer is evaluated first, its side effects happen even when the value
            // child then fails to produce a boolean.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Example: after prepareForAOT the state is 0b111, so an interpreted call enters
            // executeAndSpecialize. That method resets the state to 0 and then sets only the bit
            // for the actual pointer kind.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                // The managed path needs both the state bit and a visible cache; if either is
                // missing, execution takes the slow path below.
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWSubNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Boolean-returning variant. Both variants must stay in step because callers may use
         * either one.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWSubNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Unlike the fast paths, this method does not use the state bits to choose a path. It
         * tests the values themselves and then sets the matching bit.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                this.resetAot();
                state_0 = this.state_0_;
            }
            if (valueNodeValue instanceof Boolean) {
                boolean valueNodeValue_ = (boolean) valueNodeValue;
                // A Boolean value with a native pointer records 0b10 and runs the native doOp.
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                    return doOp(pointerNodeValue_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    LLVMI1RMWSubNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWSubNodeGen.CacheData());
                    // The load and store nodes are inserted into the cache node, not into this
                    // node, so the cache node is their parent.
                    s2_.read = s2_.insert(LLVMI1LoadNode.create());
                    s2_.write = s2_.insert(LLVMI1StoreNode.create());
                    VarHandle.storeStoreFence();
                    this.cache = s2_;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                    return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                }
            }
            // Thrown for any combination not handled above. If the node had been prepared for AOT,
            // its state is already 0 at this point.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue , RootNode rootValue) {
            // Guards against preparing a node that another thread could be specializing at the
            // same time.
            assert !this.isAdoptable() || (((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-aot-initialized */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
            // Unlike executeAndSpecialize, this builds the cache without any managed pointer
            // having been seen.
            LLVMI1RMWSubNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWSubNodeGen.CacheData());
            s2_.read = s2_.insert(LLVMI1LoadNode.create());
            s2_.write = s2_.insert(LLVMI1StoreNode.create());
            VarHandle.storeStoreFence();
            this.cache = s2_;
            assert NodeUtil.assertRecursion(s2_.read, 1);
            ((GenerateAOT.Provider) s2_.read).prepareForAOT(languageValue , rootValue);
            assert NodeUtil.assertRecursion(s2_.write, 1);
            ((GenerateAOT.Provider) s2_.write).prepareForAOT(languageValue , rootValue);
            // The managed bit is set after both children are prepared, so the state never marks a
            // managed path whose cached nodes are still unprepared.
            this.state_0_ = this.state_0_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
            this.state_0_ = this.state_0_ | 0b1 /* add-aot-initialized */;
        }

        /**
         * Clearing the state also removes specializations that execution itself added; a state of
         * 0b111 always goes straight to 0.
         */
        private void resetAot() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-aot-initialized */) {
                return;
            }
            this.state_0_ = 0;
            this.cache = null;
        }

        /**
         * Factory that returns the Sub node typed as its operation class.
         */
        @NeverDefault
        public static LLVMI1RMWNode.LLVMI1RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWSubNodeGen(pointerNode, valueNode);
        }

        /**
         * Cache node holding the managed-path load and store children for the Sub node.
         */
        @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWSubNode.class)
        @DenyReplace
        private static final class CacheData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI1LoadNode read;
            @Node.Child LLVMI1StoreNode write;

            CacheData() {
            }
        }

    }
    /**
     * Node for the And operation class of LLVMI1RMWNode. The pointer kind selects between the
     * inherited native and managed doOp overloads.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWAndNode.class)
    public static final class LLVMI1RMWAndNodeGen extends LLVMI1RMWNode.LLVMI1RMWAndNode implements GenerateAOT.Provider {

        /**
         * Compiled code specializes on this field's value, so the execute paths call
         * transferToInterpreterAndInvalidate before any change to it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMExpressionNode pointerNode_;
        @Node.Child private LLVMExpressionNode valueNode_;
        /**
         * Used only under the managed bit, and resetAot sets it back to null together with the
         * state.
         */
        @Node.Child private LLVMI1RMWAndNodeGen.CacheData cache;

        /**
         * Both children must be non-null, since every execution calls them without a check.
         */
        private LLVMI1RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // The pointer value stays an Object here. Its kind is tested later through LLVMTypes,
            // so one node can serve both pointer representations.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // ex.getResult carries the value the child actually produced, so the call can
                // still complete, or fail with a precise exception.
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Example: with state 0b100 and a native pointer, the outer check passes, the native
            // bit is missing and the managed test fails. The call then falls to specialization,
            // which adds 0b10.
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    // A local copy of the cache, so the null check and the call use the same
                    // object.
                    LLVMI1RMWAndNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same structure as executeGeneric; only the return type differs, with no boxing on the
         * result.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWAndNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * On a managed pointer this method always builds a new cache, replacing any earlier one,
         * and publishes it before setting the bit.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            // Any slow path taken after AOT preparation restarts specialization from zero.
            if ((state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                this.resetAot();
                state_0 = this.state_0_;
            }
            if (valueNodeValue instanceof Boolean) {
                boolean valueNodeValue_ = (boolean) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                    return doOp(pointerNodeValue_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // The cache node becomes a child of this node through insert before it is
                    // published in the field.
                    LLVMI1RMWAndNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWAndNodeGen.CacheData());
                    s2_.read = s2_.insert(LLVMI1LoadNode.create());
                    s2_.write = s2_.insert(LLVMI1StoreNode.create());
                    VarHandle.storeStoreFence();
                    this.cache = s2_;
                    // Sets the managed bit; together with an earlier native bit, the state becomes
                    // 0b110.
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                    return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                }
            }
            // Thrown when the value is not a Boolean, or when the pointer is neither native nor
            // managed.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue , RootNode rootValue) {
            // Prepares the node under the tree lock so that child insertion does not race with
            // execution-time specialization.
            assert !this.isAdoptable() || (((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-aot-initialized */) {
                return;
            }
            // The native path is enabled before the cache is built, because its doOp takes no
            // cached nodes.
            this.state_0_ = this.state_0_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
            LLVMI1RMWAndNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWAndNodeGen.CacheData());
            s2_.read = s2_.insert(LLVMI1LoadNode.create());
            s2_.write = s2_.insert(LLVMI1StoreNode.create());
            VarHandle.storeStoreFence();
            // The cache is published after the fence and before its children are recursively
            // prepared.
            this.cache = s2_;
            assert NodeUtil.assertRecursion(s2_.read, 1);
            ((GenerateAOT.Provider) s2_.read).prepareForAOT(languageValue , rootValue);
            assert NodeUtil.assertRecursion(s2_.write, 1);
            ((GenerateAOT.Provider) s2_.write).prepareForAOT(languageValue , rootValue);
            this.state_0_ = this.state_0_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
            // Marking the node as prepared makes the next interpreted execution call resetAot.
            this.state_0_ = this.state_0_ | 0b1 /* add-aot-initialized */;
        }

        /**
         * Resets the node to its freshly created condition, except that the children passed to
         * create are kept.
         */
        private void resetAot() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-aot-initialized */) {
                return;
            }
            this.state_0_ = 0;
            this.cache = null;
        }

        /**
         * Factory for the And node.
         */
        @NeverDefault
        public static LLVMI1RMWNode.LLVMI1RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWAndNodeGen(pointerNode, valueNode);
        }

        /**
         * Per-node cache for the And node's managed path; each And node instance owns its own
         * copy.
         */
        @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWAndNode.class)
        @DenyReplace
        private static final class CacheData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI1LoadNode read;
            @Node.Child LLVMI1StoreNode write;

            CacheData() {
            }
        }

    }
    /**
     * Node for the Nand operation class of LLVMI1RMWNode. Like the others, it holds no operation
     * logic and forwards each call to an inherited doOp after choosing the pointer path.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWNandNode.class)
    public static final class LLVMI1RMWNandNodeGen extends LLVMI1RMWNode.LLVMI1RMWNandNode implements GenerateAOT.Provider {

        /**
         * Three-bit state shared by every execute method of this node: 0b1 AOT prepared, 0b10
         * native, 0b100 managed.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMExpressionNode pointerNode_;
        @Node.Child private LLVMExpressionNode valueNode_;
        /**
         * Null means the managed path has not been set up, and the fast path treats null as a
         * miss.
         */
        @Node.Child private LLVMI1RMWNandNodeGen.CacheData cache;

        private LLVMI1RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The boxed child result is forwarded unchanged, and executeAndSpecialize accepts
                // it only if it is a Boolean.
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Masking with 0b110 ignores the AOT bit, which the check above has already handled.
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWNandNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        // The managed doOp receives the cached load and store nodes as its read
                        // and write arguments.
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            // A miss here changes the state, so the compiled code that assumed the old state is
            // discarded first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Primitive variant of executeGeneric with identical child evaluation and path selection.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWNandNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Entry point for every miss. It returns the operation's result, so the caller never
         * re-executes the children.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                this.resetAot();
                state_0 = this.state_0_;
            }
            if (valueNodeValue instanceof Boolean) {
                // Unboxing happens once here, and both branches reuse the primitive.
                boolean valueNodeValue_ = (boolean) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                    return doOp(pointerNodeValue_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // The cache node is built and filled before it becomes reachable through the
                    // cache field.
                    LLVMI1RMWNandNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWNandNodeGen.CacheData());
                    s2_.read = s2_.insert(LLVMI1LoadNode.create());
                    s2_.write = s2_.insert(LLVMI1StoreNode.create());
                    VarHandle.storeStoreFence();
                    this.cache = s2_;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                    // The first managed call runs doOp with the cached nodes just created.
                    return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Eager preparation for ahead-of-time compilation: both pointer paths become active
         * without any execution having selected them.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue , RootNode rootValue) {
            assert !this.isAdoptable() || (((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-aot-initialized */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
            LLVMI1RMWNandNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWNandNodeGen.CacheData());
            s2_.read = s2_.insert(LLVMI1LoadNode.create());
            s2_.write = s2_.insert(LLVMI1StoreNode.create());
            VarHandle.storeStoreFence();
            this.cache = s2_;
            // Each cached node is prepared for AOT itself, so the whole managed path is ready
            // before the node is marked.
            assert NodeUtil.assertRecursion(s2_.read, 1);
            ((GenerateAOT.Provider) s2_.read).prepareForAOT(languageValue , rootValue);
            assert NodeUtil.assertRecursion(s2_.write, 1);
            ((GenerateAOT.Provider) s2_.write).prepareForAOT(languageValue , rootValue);
            this.state_0_ = this.state_0_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
            this.state_0_ = this.state_0_ | 0b1 /* add-aot-initialized */;
        }

        private void resetAot() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-aot-initialized */) {
                return;
            }
            // Setting the state to 0, rather than clearing only bit 0b1, also turns off both
            // paths, so they must be chosen again from real values.
            this.state_0_ = 0;
            // Dropping the cache leaves the prepared load and store nodes unreferenced, and a
            // later managed pointer builds fresh ones.
            this.cache = null;
        }

        /**
         * Factory for the Nand node; it returns a new node on every call.
         */
        @NeverDefault
        public static LLVMI1RMWNode.LLVMI1RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWNandNodeGen(pointerNode, valueNode);
        }

        /**
         * Cache node for the Nand node's managed path; DenyReplace keeps it in the tree.
         */
        @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWNandNode.class)
        @DenyReplace
        private static final class CacheData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI1LoadNode read;
            @Node.Child LLVMI1StoreNode write;

            CacheData() {
            }
        }

    }
    /**
     * Node for the Or operation class of LLVMI1RMWNode, with the same structure as the other nodes
     * here.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWOrNode.class)
    public static final class LLVMI1RMWOrNodeGen extends LLVMI1RMWNode.LLVMI1RMWOrNode implements GenerateAOT.Provider {

        /**
         * Example trace: 0 at creation, 0b10 after a native pointer, 0b110 after a managed one,
         * 0b111 only via prepareForAOT, then reset and re-specialized on the first interpreted
         * call after that.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMExpressionNode pointerNode_;
        @Node.Child private LLVMExpressionNode valueNode_;
        /**
         * Stays null on a node that has only ever seen native pointers.
         */
        @Node.Child private LLVMI1RMWOrNodeGen.CacheData cache;

        private LLVMI1RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // Evaluating the pointer generically keeps the node valid for both pointer kinds
            // without a separate child per kind.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // In compiled code this whole condition is false, so the prepared bits select the path
            // there without a reset.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    // The fast native path does no allocation and reads no cache.
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWOrNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            // Reached for an unhandled pointer kind, for a missing cache, or when neither bit
            // covers the input.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Boolean result version; the same three-bit state drives its dispatch.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWOrNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Records the chosen path in the state before running it, so the next call with the same
         * pointer kind takes the fast path.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                this.resetAot();
                state_0 = this.state_0_;
            }
            // A non-Boolean value skips both pointer tests entirely.
            if (valueNodeValue instanceof Boolean) {
                boolean valueNodeValue_ = (boolean) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                    return doOp(pointerNodeValue_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // A new cache replaces any earlier one; the old load and store nodes stay out
                    // of use from then on.
                    LLVMI1RMWOrNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWOrNodeGen.CacheData());
                    s2_.read = s2_.insert(LLVMI1LoadNode.create());
                    s2_.write = s2_.insert(LLVMI1StoreNode.create());
                    // Write ordering for the cache publication, as in the other nodes.
                    VarHandle.storeStoreFence();
                    this.cache = s2_;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                    return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                }
            }
            // The exception names both children, so the failing input can be traced to its source
            // expression.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        /**
         * Sets up both paths ahead of time; a node already marked is left unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue , RootNode rootValue) {
            assert !this.isAdoptable() || (((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-aot-initialized */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
            // Cache built eagerly, with the same shape as in specialization.
            LLVMI1RMWOrNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWOrNodeGen.CacheData());
            s2_.read = s2_.insert(LLVMI1LoadNode.create());
            s2_.write = s2_.insert(LLVMI1StoreNode.create());
            VarHandle.storeStoreFence();
            this.cache = s2_;
            assert NodeUtil.assertRecursion(s2_.read, 1);
            ((GenerateAOT.Provider) s2_.read).prepareForAOT(languageValue , rootValue);
            assert NodeUtil.assertRecursion(s2_.write, 1);
            ((GenerateAOT.Provider) s2_.write).prepareForAOT(languageValue , rootValue);
            this.state_0_ = this.state_0_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
            // Final step; the state becomes 0b111.
            this.state_0_ = this.state_0_ | 0b1 /* add-aot-initialized */;
        }

        /**
         * Returns the node to state 0 with no cache, ready for fresh specialization.
         */
        private void resetAot() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-aot-initialized */) {
                return;
            }
            this.state_0_ = 0;
            this.cache = null;
        }

        /**
         * Factory for the Or node.
         */
        @NeverDefault
        public static LLVMI1RMWNode.LLVMI1RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWOrNodeGen(pointerNode, valueNode);
        }

        /**
         * Cache node carrying the Or node's managed-path load and store children.
         */
        @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWOrNode.class)
        @DenyReplace
        private static final class CacheData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI1LoadNode read;
            @Node.Child LLVMI1StoreNode write;

            CacheData() {
            }
        }

    }
    /**
     * Node for the Xor operation class of LLVMI1RMWNode, last of the seven nodes, with the same
     * state layout and paths.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWXorNode.class)
    public static final class LLVMI1RMWXorNodeGen extends LLVMI1RMWNode.LLVMI1RMWXorNode implements GenerateAOT.Provider {

        /**
         * Bits 0b1, 0b10 and 0b100 have the same meaning as in the other nodes. Only
         * interpreter-side code updates them.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMExpressionNode pointerNode_;
        @Node.Child private LLVMExpressionNode valueNode_;
        /**
         * Paired with bit 0b100: specialization publishes it before setting that bit, and resetAot
         * clears both.
         */
        @Node.Child private LLVMI1RMWXorNodeGen.CacheData cache;

        private LLVMI1RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // The pointer value is computed first and kept for a possible slow path, so the
            // pointer child's side effects happen exactly once per call.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // A prepared node keeps its eager state in compiled code but gives it up on its first
            // interpreted run.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                // Requires the managed bit and a managed pointer; the cache is then checked
                // separately.
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWXorNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            // Invalidating before specialization keeps compiled code from running with a stale
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Mirrors executeGeneric; UnexpectedResultException from the value child triggers the same
         * respecialization.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, boolean) || doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                    LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                    return doOp(pointerNodeValue__, valueNodeValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                    LLVMI1RMWXorNodeGen.CacheData s2_ = this.cache;
                    if (s2_ != null) {
                        return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Decides the path from the real values, updates the state, and for managed pointers
         * rebuilds and publishes the cache.
         */
        private boolean executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-initialized */) {
                /* Execution is already prepared for AOT. */
                this.resetAot();
                // After resetAot the state is 0, so only the bit chosen below will be set.
                state_0 = this.state_0_;
            }
            if (valueNodeValue instanceof Boolean) {
                boolean valueNodeValue_ = (boolean) valueNodeValue;
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    // A native pointer needs no cache, so only the state changes.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                    return doOp(pointerNodeValue_, valueNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerNodeValue2_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                    // The managed path's cache is created, filled and fenced before it is stored.
                    LLVMI1RMWXorNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWXorNodeGen.CacheData());
                    s2_.read = s2_.insert(LLVMI1LoadNode.create());
                    s2_.write = s2_.insert(LLVMI1StoreNode.create());
                    VarHandle.storeStoreFence();
                    this.cache = s2_;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                    return doOp(pointerNodeValue2_, valueNodeValue_, s2_.read, s2_.write);
                }
            }
            // The exception is thrown when neither path matches the values, leaving the node
            // without that path.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue , RootNode rootValue) {
            // Lock assertion for adoptable nodes; preparation inserts children, so it must not
            // overlap with execution-time insertion.
            assert !this.isAdoptable() || (((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-aot-initialized */) {
                return;
            }
            // Activates the native path first; the managed path follows once its cache is
            // prepared.
            this.state_0_ = this.state_0_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
            LLVMI1RMWXorNodeGen.CacheData s2_ = this.insert(new LLVMI1RMWXorNodeGen.CacheData());
            s2_.read = s2_.insert(LLVMI1LoadNode.create());
            s2_.write = s2_.insert(LLVMI1StoreNode.create());
            VarHandle.storeStoreFence();
            this.cache = s2_;
            // Recursive preparation of the load and store nodes, guarded by NodeUtil recursion
            // assertions.
            assert NodeUtil.assertRecursion(s2_.read, 1);
            ((GenerateAOT.Provider) s2_.read).prepareForAOT(languageValue , rootValue);
            assert NodeUtil.assertRecursion(s2_.write, 1);
            ((GenerateAOT.Provider) s2_.write).prepareForAOT(languageValue , rootValue);
            this.state_0_ = this.state_0_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
            // The marker bit makes the next interpreted execution discard this eager state.
            this.state_0_ = this.state_0_ | 0b1 /* add-aot-initialized */;
        }

        /**
         * Only a prepared node is reset; otherwise this returns at once.
         */
        private void resetAot() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-aot-initialized */) {
                return;
            }
            this.state_0_ = 0;
            // The cache goes with the state, so a managed pointer after a reset builds new cached
            // nodes.
            this.cache = null;
        }

        /**
         * Factory for the Xor node; each call creates a separate node with its own state and
         * cache.
         */
        @NeverDefault
        public static LLVMI1RMWNode.LLVMI1RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI1RMWXorNodeGen(pointerNode, valueNode);
        }

        /**
         * Holds the Xor node's managed-path load and store children, adopted through insert and
         * published after a store-store fence.
         */
        @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWXorNode.class)
        @DenyReplace
        private static final class CacheData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI1LoadNode read;
            @Node.Child LLVMI1StoreNode write;

            CacheData() {
            }
        }

    }
}

// CheckStyle: stop generated code
