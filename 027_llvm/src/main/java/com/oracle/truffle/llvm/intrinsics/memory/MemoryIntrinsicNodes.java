/*
 * Node classes that run the calloc, realloc and free intrinsics. Each keeps a bit field, state_,
 * where bit 0 marks ahead-of-time preparation and each higher bit marks one active specialization.
 * executeGeneric evaluates the children and takes a fast path when a matching bit is set and its
 * guard holds. Otherwise it invalidates compiled code and calls executeAndSpecialize, which sets
 * up cached children and the bit under the node's lock and then runs the specialization.
 * prepareForAOT sets every bit in advance, and reset clears that state the first time the node
 * runs in the interpreter.
 */
package com.oracle.truffle.llvm.intrinsics.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.interop.exports.ForeignPointerLibrary;
import com.oracle.truffle.llvm.interop.exports.ManagedObjectType;
import com.oracle.truffle.llvm.node.alloc.MemoryNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMMemoryIntrinsic;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(MemoryIntrinsic.class)
public final class MemoryIntrinsicNodes {

    /**
     * One resolved factory is shared by the realloc and free nodes. Each node creates its own
     * dispatched library from it, with a limit of 1.
     */
    private static final LibraryFactory<ForeignPointerLibrary> managedLibraryFactory = LibraryFactory.resolve(ForeignPointerLibrary.class);

    @GeneratedBy(MemoryIntrinsic.Calloc.class)
    public static final class CallocNode extends MemoryIntrinsic.Calloc implements GenerateAOT.Provider {

        /**
         * Children that evaluate the element count and the element size, in that order.
         */
        @Child private LLVMExpressionNode countNode_;
        @Child private LLVMExpressionNode sizeNode_;
        /**
         * Bit 0 means prepared ahead of time, and bit 1 means the calloc specialization is active.
         * The field is volatile so that fast-path reads see bits written under the lock.
         */
        @CompilationFinal private volatile int state_;
        @Child private MemoryNode alloc_;
        /**
         * Set together with alloc_ before bit 1 is set, and read only when bit 1 is set.
         */
        @CompilationFinal private BranchProfile allocFailed_;

        private CallocNode(LLVMExpressionNode countNode, LLVMExpressionNode sizeNode) {
            this.countNode_ = countNode;
            this.sizeNode_ = sizeNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long countNodeValue_;
            try {
                // If the count child cannot produce a long, the size child is still evaluated
                // generically so both values reach executeAndSpecialize. That method throws
                // UnsupportedSpecializationException for any value that is not a Long.
                countNodeValue_ = this.countNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object sizeNodeValue_ = this.sizeNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sizeNodeValue_);
            }
            long sizeNodeValue_1;
            try {
                sizeNodeValue_1 = this.sizeNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(countNodeValue_, ex.getResult());
            }
            // A node prepared ahead of time always goes through executeAndSpecialize while in the
            // interpreter. There reset clears the prepared bits, so the node specializes on the
            // actual values.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(countNodeValue_, sizeNodeValue_1);
            }
            if ((state & 0b10) != 0 /* is-active calloc(long, long, MemoryNode, BranchProfile) */) {
                return calloc(countNodeValue_, sizeNodeValue_1, this.alloc_, this.allocFailed_);
            }
            // Reached only while bit 1 is clear. Compiled code is invalidated because the
            // specialization state is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(countNodeValue_, sizeNodeValue_1);
        }

        private LLVMPointer executeAndSpecialize(Object countNodeValue, Object sizeNodeValue) {
            // State bits and cached children change only while this lock is held. The lock is
            // released before the specialization runs, so the allocation itself does not hold it.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_ & 0b1) != 0 /* AOT-prepared */) {
                    this.reset();
                }
                int state = state_;
                long countNodeValue_;
                if (countNodeValue instanceof Long) {
                    countNodeValue_ = (long) countNodeValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.countNode_, this.sizeNode_}, countNodeValue, sizeNodeValue);
                }
                long sizeNodeValue_;
                if (sizeNodeValue instanceof Long) {
                    sizeNodeValue_ = (long) sizeNodeValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.countNode_, this.sizeNode_}, countNodeValue, sizeNodeValue);
                }
                // A new allocation node and profile are stored before state_ gets bit 1, so any
                // reader that sees the bit finds both fields set.
                this.alloc_ = super.insert(MemoryNode.create());
                this.allocFailed_ = BranchProfile.create();
                this.state_ = state = state | 0b10 /* add-active calloc(long, long, MemoryNode, BranchProfile) */;
                lock.unlock();
                hasLock = false;
                return calloc(countNodeValue_, sizeNodeValue_, this.alloc_, this.allocFailed_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Calloc has a single specialization, so the node is either uninitialized or
            // monomorphic.
            int state = state_;
            if ((state & 0b10) == 0 /* is-not calloc(long, long, MemoryNode, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the AST lock whenever this node can be adopted into a tree.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* already AOT-prepared */) {
                return;
            }
            this.alloc_ = super.insert(MemoryNode.create());
            this.allocFailed_ = BranchProfile.create();
            // The profile is disabled while the node is in the prepared state; reset restores it
            // later through BranchProfile.reset.
            this.allocFailed_.disable();
            assert NodeUtil.assertRecursion(this.alloc_, 1);
            ((GenerateAOT.Provider) this.alloc_).prepareForAOT(language, root);
            // 0b11 sets the prepared bit and the single calloc bit together.
            this.state_ = state = state | 0b11 /* add AOT-prepared and all specializations */;
        }

        /**
         * Acts only on a prepared node. It resets the profile and clears all bits, so the next
         * executeAndSpecialize installs a new allocation node and profile.
         */
        private void reset() {
            int state = state_;
            if ((state & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            if ((state & 0b10) != 0 /* is-active calloc(long, long, MemoryNode, BranchProfile) */) {
                this.allocFailed_.reset();
            }
            this.state_ = 0;
        }

        /**
         * Count and size expressions are passed in the same order as the calloc arguments.
         */
        public static MemoryIntrinsic.Calloc create(LLVMExpressionNode countNode, LLVMExpressionNode sizeNode) {
            return new CallocNode(countNode, sizeNode);
        }

    }

    @GeneratedBy(MemoryIntrinsic.Realloc.class)
    public static final class ReallocNode extends MemoryIntrinsic.Realloc implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode sizeNode_;
        /**
         * Bit 0 means prepared; bit 1 is reallocNative, bit 2 allocNative, bit 3 reallocManaged
         * and bit 4 rejectNonZeroOffset. Several of these bits may be set at once.
         */
        @CompilationFinal private volatile int state_;
        @Child private LLVMMemoryIntrinsic.LLVMRealloc reallocNode_;
        @Child private MemoryNode allocNode_;
        /**
         * Children and profiles used only by reallocManaged. The field is null until that
         * specialization is first taken, and becomes null again after reset.
         */
        @Child private ManagedReallocState managedState_;

        private ReallocNode(LLVMExpressionNode pointerNode, LLVMExpressionNode sizeNode) {
            this.pointerNode_ = pointerNode;
            this.sizeNode_ = sizeNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The pointer is evaluated generically because its kind selects the specialization.
            // Only the size is read as a long.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long sizeNodeValue_;
            try {
                sizeNodeValue_ = this.sizeNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, sizeNodeValue_);
            }
            // Native pointers are tried first. The null check then picks between the realloc path
            // and the allocate path, each only if its bit is set.
            if ((state & 0b110) != 0 /* is-active reallocNative(LLVMNativePointer, long, LLVMRealloc), allocNative(LLVMNativePointer, long, MemoryNode) */
                            && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue_1 = LLVMTypes.asNativePointer(pointerNodeValue_);
                if ((state & 0b10) != 0 /* is-active reallocNative(LLVMNativePointer, long, LLVMRealloc) */ && !pointerNodeValue_1.isNull()) {
                    return reallocNative(pointerNodeValue_1, sizeNodeValue_, this.reallocNode_);
                } else if ((state & 0b100) != 0 /* is-active allocNative(LLVMNativePointer, long, MemoryNode) */ && pointerNodeValue_1.isNull()) {
                    return allocNative(pointerNodeValue_1, sizeNodeValue_, this.allocNode_);
                }
            }
            if ((state & 0b11000) != 0 /* is-active reallocManaged(LLVMManagedPointer, long, ..), rejectNonZeroOffset(LLVMManagedPointer, long) */
                            && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue_1 = LLVMTypes.asManagedPointer(pointerNodeValue_);
                if ((state & 0b1000) != 0 /* is-active reallocManaged(LLVMManagedPointer, long, ..) */) {
                    {
                        ManagedReallocState managedState__ = this.managedState_;
                        // The field is read once into a local so that the null check and the call
                        // use the same object. A null value falls through to re-specialization.
                        if (managedState__ != null && ManagedObjectType.isZeroOffset(pointerNodeValue_1)) {
                            return reallocManaged(pointerNodeValue_1, sizeNodeValue_, managedState__.library, managedState__.allocNode, managedState__.foreignProfile, managedState__.outOfMemoryProfile);
                        }
                    }
                }
                if ((state & 0b10000) != 0 /* is-active rejectNonZeroOffset(LLVMManagedPointer, long) */ && !ManagedObjectType.isZeroOffset(pointerNodeValue_1)) {
                    return rejectNonZeroOffset(pointerNodeValue_1, sizeNodeValue_);
                }
            }
            // No active specialization matched these values, for example a managed pointer
            // reaching a node that has only seen native ones. The node specializes again and adds
            // the matching bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, sizeNodeValue_);
        }

        private Object executeAndSpecialize(Object pointerNodeValue, Object sizeNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_ & 0b1) != 0 /* AOT-prepared */) {
                    this.reset();
                }
                int state = state_;
                long sizeNodeValue_;
                if (sizeNodeValue instanceof Long) {
                    sizeNodeValue_ = (long) sizeNodeValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.sizeNode_}, pointerNodeValue, sizeNodeValue);
                }
                // Guards are tested in the same order as on the fast path. The second null check
                // always holds when reached, because the non-null case has already returned.
                if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                    LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                    if (!pointerValue_.isNull()) {
                        this.reallocNode_ = super.insert(LLVMMemoryIntrinsic.LLVMRealloc.create());
                        this.state_ = state = state | 0b10 /* add-active reallocNative(LLVMNativePointer, long, LLVMRealloc) */;
                        lock.unlock();
                        hasLock = false;
                        return reallocNative(pointerValue_, sizeNodeValue_, this.reallocNode_);
                    }
                    if (pointerValue_.isNull()) {
                        this.allocNode_ = super.insert(MemoryNode.create());
                        this.state_ = state = state | 0b100 /* add-active allocNative(LLVMNativePointer, long, MemoryNode) */;
                        lock.unlock();
                        hasLock = false;
                        return allocNative(pointerValue_, sizeNodeValue_, this.allocNode_);
                    }
                }
                if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                    LLVMManagedPointer pointerValue_1 = LLVMTypes.asManagedPointer(pointerNodeValue);
                    if (ManagedObjectType.isZeroOffset(pointerValue_1)) {
                        // The holder is fully built before it is published. The store-store fence
                        // keeps its field writes ahead of the write to managedState_, so any
                        // reader that sees the holder sees its children set.
                        ManagedReallocState managedState = super.insert(new ManagedReallocState());
                        managedState.library = managedState.insertChild(managedLibraryFactory.createDispatched(1));
                        managedState.allocNode = managedState.insertChild(MemoryNode.create());
                        managedState.foreignProfile = BranchProfile.create();
                        managedState.outOfMemoryProfile = BranchProfile.create();
                        MemoryFence.storeStore();
                        this.managedState_ = managedState;
                        this.state_ = state = state | 0b1000 /* add-active reallocManaged(LLVMManagedPointer, long, ..) */;
                        lock.unlock();
                        hasLock = false;
                        return reallocManaged(pointerValue_1, sizeNodeValue_, managedState.library, managedState.allocNode, managedState.foreignProfile,
                                        managedState.outOfMemoryProfile);
                    }
                    if (!ManagedObjectType.isZeroOffset(pointerValue_1)) {
                        this.state_ = state = state | 0b10000 /* add-active rejectNonZeroOffset(LLVMManagedPointer, long) */;
                        lock.unlock();
                        hasLock = false;
                        return rejectNonZeroOffset(pointerValue_1, sizeNodeValue_);
                    }
                }
                // Reached when the pointer is neither a native nor a managed pointer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.sizeNode_}, pointerNodeValue, sizeNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Masks off bit 0 and tests whether one bit or several remain. With 0b01000,
            // subtracting 1 gives 0b00111 and the AND is 0, so the node is monomorphic. With
            // 0b01010, the AND leaves 0b01000, so it is polymorphic.
            if ((state & 0b11110) == 0 /* is-not reallocNative(LLVMNativePointer, long, LLVMRealloc), allocNative(LLVMNativePointer, long, MemoryNode), reallocManaged(LLVMManagedPointer, long, ..), rejectNonZeroOffset(LLVMManagedPointer, long) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11110) & ((state & 0b11110) - 1)) == 0 /* is-single-active reallocNative(LLVMNativePointer, long, LLVMRealloc), allocNative(LLVMNativePointer, long, MemoryNode), reallocManaged(LLVMManagedPointer, long, ..), rejectNonZeroOffset(LLVMManagedPointer, long) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the AST lock whenever this node can be adopted into a tree.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* already AOT-prepared */) {
                return;
            }
            // Children for every specialization are created at once so the node can be compiled
            // before it has run. The library is prepared only if it implements
            // GenerateAOT.Provider, while both allocation nodes and the realloc node are cast to
            // it directly.
            this.reallocNode_ = super.insert(LLVMMemoryIntrinsic.LLVMRealloc.create());
            assert NodeUtil.assertRecursion(this.reallocNode_, 1);
            ((GenerateAOT.Provider) this.reallocNode_).prepareForAOT(language, root);
            this.allocNode_ = super.insert(MemoryNode.create());
            assert NodeUtil.assertRecursion(this.allocNode_, 1);
            ((GenerateAOT.Provider) this.allocNode_).prepareForAOT(language, root);
            ManagedReallocState managedState = super.insert(new ManagedReallocState());
            managedState.library = managedState.insertChild(managedLibraryFactory.createDispatched(1));
            managedState.allocNode = managedState.insertChild(MemoryNode.create());
            managedState.foreignProfile = BranchProfile.create();
            managedState.outOfMemoryProfile = BranchProfile.create();
            // Both profiles are disabled in the prepared state; reset restores them before the
            // holder is dropped.
            managedState.foreignProfile.disable();
            managedState.outOfMemoryProfile.disable();
            MemoryFence.storeStore();
            this.managedState_ = managedState;
            if (managedState.library instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(managedState.library, 1);
                ((GenerateAOT.Provider) managedState.library).prepareForAOT(language, root);
            }
            assert NodeUtil.assertRecursion(managedState.allocNode, 1);
            ((GenerateAOT.Provider) managedState.allocNode).prepareForAOT(language, root);
            // 0b11111 is the prepared bit plus all four specialization bits.
            this.state_ = state = state | 0b11111 /* add AOT-prepared and all specializations */;
        }

        private void reset() {
            int state = state_;
            if ((state & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            // The holder exists only when the reallocManaged bit is set, so its profiles are reset
            // only then. The holder is then dropped, and the next managed realloc builds a fresh
            // one.
            if ((state & 0b1000) != 0 /* is-active reallocManaged(LLVMManagedPointer, long, ..) */) {
                this.managedState_.foreignProfile.reset();
                this.managedState_.outOfMemoryProfile.reset();
            }
            this.state_ = 0;
            this.managedState_ = null;
        }

        public static MemoryIntrinsic.Realloc create(LLVMExpressionNode pointerNode, LLVMExpressionNode sizeNode) {
            return new ReallocNode(pointerNode, sizeNode);
        }

        // cached children and profiles of the reallocManaged specialization
        @GeneratedBy(MemoryIntrinsic.Realloc.class)
        private static final class ManagedReallocState extends Node {

            /**
             * Grouping these in one child node lets all four be published with a single write to
             * managedState_.
             */
            @Child ForeignPointerLibrary library;
            @Child MemoryNode allocNode;
            @CompilationFinal BranchProfile foreignProfile;
            @CompilationFinal BranchProfile outOfMemoryProfile;

            ManagedReallocState(){
            }

            @Override
            public NodeCost getCost() {
                // The holder carries no specialization of its own; the parent's getCost describes
                // the node.
                return NodeCost.NONE;
            }

            <T extends Node> T insertChild(T newChild) {
                // Exposes the protected insert so the parent can adopt children into this holder.
                return super.insert(newChild);
            }

        }
    }

    @GeneratedBy(MemoryIntrinsic.Free.class)
    public static final class FreeNode extends MemoryIntrinsic.Free implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;
        /**
         * Bit 0 means prepared; bit 1 is freeManaged, bit 2 freeNonZeroOffset, bit 3 freeNull and
         * bit 4 freeNative.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Dispatched library used only by freeManaged. It is created on the first managed free and
         * set back to null by reset.
         */
        @Child private ForeignPointerLibrary library_;

        private FreeNode(LLVMExpressionNode valueNode) {
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The value is evaluated generically because the pointer's kind and offset choose the
            // specialization.
            Object valueNodeValue_ = this.valueNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(valueNodeValue_);
            }
            // Managed pointers are checked before native ones. The offset decides between
            // releasing the object and rejecting the call.
            if ((state & 0b110) != 0 /* is-active freeManaged(LLVMManagedPointer, ..), freeNonZeroOffset(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(valueNodeValue_)) {
                LLVMManagedPointer valueNodeValue_1 = LLVMTypes.asManagedPointer(valueNodeValue_);
                if ((state & 0b10) != 0 /* is-active freeManaged(LLVMManagedPointer, ..) */ && ManagedObjectType.isZeroOffset(valueNodeValue_1)) {
                    return freeManaged(valueNodeValue_1, this.library_);
                }
                if ((state & 0b100) != 0 /* is-active freeNonZeroOffset(LLVMManagedPointer) */ && !ManagedObjectType.isZeroOffset(valueNodeValue_1)) {
                    return freeNonZeroOffset(valueNodeValue_1);
                }
            }
            // For native pointers, the null check decides between doing nothing and calling the
            // memory manager.
            if ((state & 0b11000) != 0 /* is-active freeNull(LLVMNativePointer), freeNative(LLVMNativePointer) */ && LLVMTypes.isNativePointer(valueNodeValue_)) {
                LLVMNativePointer valueNodeValue_2 = LLVMTypes.asNativePointer(valueNodeValue_);
                if ((state & 0b1000) != 0 /* is-active freeNull(LLVMNativePointer) */ && valueNodeValue_2.isNull()) {
                    return freeNull(valueNodeValue_2);
                } else if ((state & 0b10000) != 0 /* is-active freeNative(LLVMNativePointer) */ && !valueNodeValue_2.isNull()) {
                    return freeNative(valueNodeValue_2);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueNodeValue_);
        }

        /**
         * Same dispatch as executeGeneric, for callers that already hold the pointer value; the
         * result is discarded. Since the value is already an LLVMPointer, no child is evaluated.
         */
        @Override
        public void execute(LLVMPointer valueNodeValue_) {
            int state = state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                executeAndSpecialize(valueNodeValue_);
                return;
            }
            if ((state & 0b110) != 0 /* is-active freeManaged(LLVMManagedPointer, ..), freeNonZeroOffset(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(valueNodeValue_)) {
                LLVMManagedPointer valueNodeValue_1 = LLVMTypes.asManagedPointer(valueNodeValue_);
                if ((state & 0b10) != 0 /* is-active freeManaged(LLVMManagedPointer, ..) */ && ManagedObjectType.isZeroOffset(valueNodeValue_1)) {
                    freeManaged(valueNodeValue_1, this.library_);
                    return;
                }
                if ((state & 0b100) != 0 /* is-active freeNonZeroOffset(LLVMManagedPointer) */ && !ManagedObjectType.isZeroOffset(valueNodeValue_1)) {
                    freeNonZeroOffset(valueNodeValue_1);
                    return;
                }
            }
            if ((state & 0b11000) != 0 /* is-active freeNull(LLVMNativePointer), freeNative(LLVMNativePointer) */ && LLVMTypes.isNativePointer(valueNodeValue_)) {
                LLVMNativePointer valueNodeValue_2 = LLVMTypes.asNativePointer(valueNodeValue_);
                if ((state & 0b1000) != 0 /* is-active freeNull(LLVMNativePointer) */ && valueNodeValue_2.isNull()) {
                    freeNull(valueNodeValue_2);
                    return;
                } else if ((state & 0b10000) != 0 /* is-active freeNative(LLVMNativePointer) */ && !valueNodeValue_2.isNull()) {
                    freeNative(valueNodeValue_2);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(valueNodeValue_);
        }

        private Object executeAndSpecialize(Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_ & 0b1) != 0 /* AOT-prepared */) {
                    this.reset();
                }
                int state = state_;
                if (LLVMTypes.isManagedPointer(valueNodeValue)) {
                    LLVMManagedPointer valueNodeValue_ = LLVMTypes.asManagedPointer(valueNodeValue);
                    if (ManagedObjectType.isZeroOffset(valueNodeValue_)) {
                        // The library is stored before bit 1 is set, so the fast path never reads
                        // it unset while that bit is visible.
                        this.library_ = super.insert(managedLibraryFactory.createDispatched(1));
                        this.state_ = state = state | 0b10 /* add-active freeManaged(LLVMManagedPointer, ..) */;
                        lock.unlock();
                        hasLock = false;
                        return freeManaged(valueNodeValue_, this.library_);
                    }
                    if (!ManagedObjectType.isZeroOffset(valueNodeValue_)) {
                        this.state_ = state = state | 0b100 /* add-active freeNonZeroOffset(LLVMManagedPointer) */;
                        lock.unlock();
                        hasLock = false;
                        return freeNonZeroOffset(valueNodeValue_);
                    }
                }
                if (LLVMTypes.isNativePointer(valueNodeValue)) {
                    LLVMNativePointer valueNodeValue_1 = LLVMTypes.asNativePointer(valueNodeValue);
                    if (valueNodeValue_1.isNull()) {
                        this.state_ = state = state | 0b1000 /* add-active freeNull(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return freeNull(valueNodeValue_1);
                    }
                    if (!valueNodeValue_1.isNull()) {
                        this.state_ = state = state | 0b10000 /* add-active freeNative(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return freeNative(valueNodeValue_1);
                    }
                }
                // Reached only for a value that is neither a managed nor a native pointer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Uses the same single-bit test as the realloc node: one remaining bit means
            // monomorphic, and more than one means polymorphic.
            if ((state & 0b11110) == 0 /* is-not freeManaged(LLVMManagedPointer, ..), freeNonZeroOffset(LLVMManagedPointer), freeNull(LLVMNativePointer), freeNative(LLVMNativePointer) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11110) & ((state & 0b11110) - 1)) == 0 /* is-single-active freeManaged(LLVMManagedPointer, ..), freeNonZeroOffset(LLVMManagedPointer), freeNull(LLVMNativePointer), freeNative(LLVMNativePointer) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the AST lock whenever this node can be adopted into a tree.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* already AOT-prepared */) {
                return;
            }
            // Only freeManaged needs a cached child, so preparation creates just the library and
            // then sets every bit.
            this.library_ = super.insert(managedLibraryFactory.createDispatched(1));
            if (this.library_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.library_, 1);
                ((GenerateAOT.Provider) this.library_).prepareForAOT(language, root);
            }
            this.state_ = state = state | 0b11111 /* add AOT-prepared and all specializations */;
        }

        private void reset() {
            int state = state_;
            if ((state & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            // The library is dropped together with the state bits, so the next managed free
            // creates a fresh one in executeAndSpecialize.
            this.state_ = 0;
            this.library_ = null;
        }

        public static MemoryIntrinsic.Free create(LLVMExpressionNode valueNode) {
            return new FreeNode(valueNode);
        }

    }
}
