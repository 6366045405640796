/*
 * Specializing Truffle nodes that copy memory from one LLVM pointer to another, either one
 * primitive-sized step at a time through a load/store chain or by handing the whole range to a
 * memmove node. Each node keeps an int state bitmask recording which cases it has already seen.
 * The execute methods test those bits together with each case's guard and call the first case that
 * matches. On a miss they leave compiled code, and executeAndSpecialize sets the case's bit,
 * builds whatever that case caches, and runs it. In both classes bit 0 marks AOT preparation,
 * which turns on every case up front; the first interpreter call afterwards wipes that state, and
 * specialization starts again from the calls that actually arrive.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.move;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One step of the primitive move chain. The state remembers which copy direction, forward or
 * reverse, has been requested, so compiled code only contains the branches that have been used.
 */
@GeneratedBy(LLVMPrimitiveMoveNode.class)
public final class LLVMPrimitiveMoveNodeGen extends LLVMPrimitiveMoveNode implements GenerateAOT.Provider {

    /**
     * Resolved once per class; each cached va_list entry in HeadNodeGen creates its own library
     * instance from it, bound to that entry's wrapped receiver.
     */
    private static final LibraryFactory<LLVMVaListLibrary> VA_LIST_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMVaListLibrary.class);
    /**
     * Resolved once per class; HeadNodeGen asks it for a dispatched library with a limit of 3 for
     * each of its four non-va_list cases.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Bit 0b1 means AOT-prepared, 0b10 means the forward case is active and 0b100 means the
     * reverse case is active. Because the field is CompilationFinal, compiled code treats it as a
     * constant, so every change to it must come after the code has been invalidated.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Private; instances come from create.
     */
    private LLVMPrimitiveMoveNodeGen(LLVMLoadNode load, LLVMStoreNode store, LLVMPrimitiveMoveNode next, long primitiveSize) {
        super(load, store, next, primitiveSize);
    }

    /**
     * Dispatches on the direction flag using only the cases already active. Example: with state
     * 0b10 and forwardDirectionValue false, neither branch matches, so the code is invalidated and
     * executeAndSpecialize adds 0b100, making the state 0b110; after that, calls in either
     * direction stay in compiled code.
     */
    @Override
    public void executeWithTarget(VirtualFrame frameValue, LLVMPointer sourceValue, LLVMPointer destinationValue, boolean forwardDirectionValue) {
        int state = this.state;
        // While AOT-prepared, every interpreter call goes through executeAndSpecialize, which
        // clears the preset bits and keeps only the direction actually requested. Compiled code
        // skips this and relies on the preset bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */
        ) {
            executeAndSpecialize(frameValue, sourceValue, destinationValue, forwardDirectionValue);
            return;
        }
        if ((state & 0b110) != 0 /* is-active moveNormalDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) || moveReverseDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */) {
            // The guard on the argument is still checked, because a bit only shows that this
            // direction was seen before, not that it is the one asked for now.
            if ((state & 0b10) != 0 /* is-active moveNormalDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */ && (forwardDirectionValue)) {
                moveNormalDir(frameValue, sourceValue, destinationValue, forwardDirectionValue);
                return;
            }
            if ((state & 0b100) != 0 /* is-active moveReverseDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */ && (!forwardDirectionValue)) {
                moveReverseDir(frameValue, sourceValue, destinationValue, forwardDirectionValue);
                return;
            }
        }
        // Needed because state is CompilationFinal: without the invalidation, compiled code would
        // keep the old constant and miss the bit set below.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue, sourceValue, destinationValue, forwardDirectionValue);
    }

    /**
     * Sets the bit for the requested direction and runs that case. If the AOT bit is set,
     * resetAOT_ runs first, so a node prepared with both directions ends up with only the one just
     * used, e.g. 0b111 becomes 0b10 on a forward call.
     */
    private void executeAndSpecialize(VirtualFrame frameValue, LLVMPointer sourceValue, LLVMPointer destinationValue, boolean forwardDirectionValue) {
        int state = this.state;
        if ((state & 0b1) != 0) {
            resetAOT_();
            // resetAOT_ changed the field, so the local copy is reread before new bits are ORed
            // into it.
            state = this.state;
        }
        if (forwardDirectionValue) {
            this.state = state = state | 0b10 /* add-active moveNormalDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */;
            moveNormalDir(frameValue, sourceValue, destinationValue, forwardDirectionValue);
            return;
        }
        if (!forwardDirectionValue) {
            this.state = state = state | 0b100 /* add-active moveReverseDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */;
            moveReverseDir(frameValue, sourceValue, destinationValue, forwardDirectionValue);
            return;
        }
        throw new UnsupportedSpecializationException(this, null, sourceValue, destinationValue, forwardDirectionValue);
    }

    /**
     * Requires the AST lock whenever the node can be adopted. It activates both directions so
     * compiled code needs no respecialization. Calling it again after preparation does nothing,
     * because of the check on bit 0.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        this.state = state = state | 0b10 /* add-active moveNormalDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */;
        this.state = state = state | 0b100 /* add-active moveReverseDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */;
        // The AOT bit is set last; if preparation is cut short, the early-return check stays false
        // and a later call prepares the node again.
        this.state = state = state | 0b1 /* add-active AOT */;
    }

    /**
     * Does nothing unless the AOT bit is set. Otherwise it clears every bit, including both
     * direction bits, so executeAndSpecialize starts from an empty state.
     */
    private void resetAOT_() {
        int state = this.state;
        if ((state & 0b1) == 0) {
            return;
        }
        this.state = 0;
    }

    /**
     * The only way to build this node, since the constructor is private; step becomes the
     * primitive size handed to the superclass.
     */
    @NeverDefault
    public static LLVMPrimitiveMoveNode create(LLVMLoadNode loadNode, LLVMStoreNode storeNode, LLVMPrimitiveMoveNode nextPrimitiveMoveNode, long step) {
        return new LLVMPrimitiveMoveNodeGen(loadNode, storeNode, nextPrimitiveMoveNode, step);
    }

    /**
     * Entry of a move: it gets the source and destination pointers and chooses among six cases,
     * tested in this order: cached va_list copy, uncached va_list copy, delegation to memmove,
     * forward primitive move, backward primitive move and no-op. The guards used are
     * doCustomVaListCopy, useMemMoveIntrinsic and the sign of copyDirection.
     */
    @GeneratedBy(LLVMPrimitiveMoveNode.HeadNode.class)
    public static final class HeadNodeGen extends HeadNode implements GenerateAOT.Provider {

        /**
         * Lets the head of the customCopy_cache list be read with volatile semantics and replaced
         * by compareAndSet, so two threads adding va_list entries at the same time cannot drop
         * each other's entry.
         */
        static final InlineSupport.ReferenceField<CustomCopyData> CUSTOM_COPY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "customCopy_cache", CustomCopyData.class);

        /**
         * Evaluated by executeGeneric only, always before destinationNode_; executeWithTarget
         * takes already computed pointers.
         */
        @Child private LLVMExpressionNode sourceNode_;
        @Child private LLVMExpressionNode destinationNode_;
        /**
         * Bits: 0b1 AOT-prepared, 0b10 cached va_list copy, 0b100 uncached va_list copy, 0b1000
         * memmove delegation, 0b10000 forward move, 0b100000 backward move, 0b1000000 no-op. Being
         * CompilationFinal, it is only changed after invalidation or from the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Singly linked list of cached va_list entries, newest first, holding at most two entries.
         * It is set to null once the uncached va_list case takes over.
         */
        @Child @InlineSupport.UnsafeAccessedField private CustomCopyData customCopy_cache;
        /**
         * Each of the four library fields below belongs to one case. It stays null until that case
         * is specialized or prepared, is written only after a store-store fence, and is cleared
         * again by resetAOT_.
         */
        @Child private LLVMAsForeignLibrary delegateToMemMove_asForeignLib_;
        @Child private LLVMAsForeignLibrary primitiveMoveInForwardDir_asForeignLib_;
        @Child private LLVMAsForeignLibrary primitiveMoveInBackwardDir_asForeignLib_;
        @Child private LLVMAsForeignLibrary noOp_asForeignLib_;

        private HeadNodeGen(long primitiveSize, LLVMPrimitiveMoveNode primitiveMoveNode, LLVMMemMoveNode memMoveNode, LLVMExpressionNode sourceNode, LLVMExpressionNode destinationNode) {
            super(primitiveSize, primitiveMoveNode, memMoveNode);
            this.sourceNode_ = sourceNode;
            this.destinationNode_ = destinationNode;
        }

        /**
         * Receives pointers that have already been evaluated. It tries the active cases in the
         * same order executeAndSpecialize adds them and rechecks every guard, so the first case
         * whose bit and guard both hold handles the call. ExplodeLoop unrolls the walk over the
         * cache list, whose length is fixed for compiled code.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTarget(VirtualFrame frameValue, LLVMPointer sourceValue, LLVMPointer destinationValue) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */
            ) {
                return executeAndSpecialize(frameValue, sourceValue, destinationValue);
            }
            // The mask 0b1111110 covers all six case bits and leaves out the AOT bit; when no case
            // is active, the code goes straight to respecialization.
            if ((state & 0b1111110) != 0 /* is-active customCopy(VirtualFrame, LLVMPointer, LLVMPointer, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || customCopyUncached(VirtualFrame, LLVMPointer, LLVMPointer) || delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                if ((state & 0b10) != 0 /* is-active customCopy(VirtualFrame, LLVMPointer, LLVMPointer, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */) {
                    for (CustomCopyData s1_ = this.customCopy_cache; s1_ != null; s1_ = s1_.next) {
                        // The source's receiver is wrapped by the entry's own wrapper factory, and
                        // the entry is used only if its library accepts that wrapper and the
                        // va_list guard holds.
                        Object receiverWrapper_ = s1_.wrapperFactory.execute(HeadNode.getReceiver(sourceValue));
                        if (s1_.vaListLibrary.accepts(receiverWrapper_) && (doCustomVaListCopy(sourceValue, destinationValue))) {
                            return customCopy(frameValue, sourceValue, destinationValue, s1_.wrapperFactory, receiverWrapper_, s1_.vaListLibrary);
                        }
                    }
                }
                // Reached once the cached list has been given up. It needs only the guard and
                // holds no per-receiver state.
                if ((state & 0b100) != 0 /* is-active customCopyUncached(VirtualFrame, LLVMPointer, LLVMPointer) */ && (doCustomVaListCopy(sourceValue, destinationValue))) {
                    return customCopyUncached(frameValue, sourceValue, destinationValue);
                }
                if ((state & 0b1000) != 0 /* is-active delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                    // The field is read once into a local and tested for null, so a library that
                    // has not yet been written, or has been cleared by resetAOT_, is never called.
                    LLVMAsForeignLibrary asForeignLib__ = this.delegateToMemMove_asForeignLib_;
                    if (asForeignLib__ != null && (!doCustomVaListCopy(sourceValue, destinationValue)) && useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__)) {
                        return delegateToMemMove(frameValue, sourceValue, destinationValue, asForeignLib__);
                    }
                }
                if ((state & 0b10000) != 0 /* is-active primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary asForeignLib__1 = this.primitiveMoveInForwardDir_asForeignLib_;
                    // The forward, backward and no-op cases differ only by the sign of
                    // copyDirection, which must be positive, negative or zero respectively. All
                    // three also require that neither the va_list copy nor the memmove intrinsic
                    // applies.
                    if (asForeignLib__1 != null && (!doCustomVaListCopy(sourceValue, destinationValue)) && !useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__1) && copyDirection(sourceValue, destinationValue) > 0) {
                        return primitiveMoveInForwardDir(frameValue, sourceValue, destinationValue, asForeignLib__1);
                    }
                }
                if ((state & 0b100000) != 0 /* is-active primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary asForeignLib__2 = this.primitiveMoveInBackwardDir_asForeignLib_;
                    if (asForeignLib__2 != null && (!doCustomVaListCopy(sourceValue, destinationValue)) && !useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__2) && copyDirection(sourceValue, destinationValue) < 0) {
                        return primitiveMoveInBackwardDir(frameValue, sourceValue, destinationValue, asForeignLib__2);
                    }
                }
                if ((state & 0b1000000) != 0 /* is-active noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary asForeignLib__3 = this.noOp_asForeignLib_;
                    if (asForeignLib__3 != null && (!doCustomVaListCopy(sourceValue, destinationValue)) && !useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__3) && copyDirection(sourceValue, destinationValue) == 0) {
                        return noOp(sourceValue, destinationValue, asForeignLib__3);
                    }
                }
            }
            // No active case matched. The code is invalidated before specializing, because state
            // and the cache fields are about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, sourceValue, destinationValue);
        }

        /**
         * Evaluates both child expressions, then dispatches like executeWithTarget, but only after
         * checking through LLVMTypes that both values are pointers. If either is not a pointer,
         * the call goes to executeAndSpecialize, which throws UnsupportedSpecializationException.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            // The children are evaluated before the AOT check, so each is evaluated exactly once
            // on every path, including the respecialization path, which receives the values rather
            // than evaluating again.
            Object sourceNodeValue_ = this.sourceNode_.executeGeneric(frameValue);
            Object destinationNodeValue_ = this.destinationNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */
            ) {
                return executeAndSpecialize(frameValue, sourceNodeValue_, destinationNodeValue_);
            }
            if ((state & 0b1111110) != 0 /* is-active customCopy(VirtualFrame, LLVMPointer, LLVMPointer, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || customCopyUncached(VirtualFrame, LLVMPointer, LLVMPointer) || delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */ && LLVMTypes.isPointer(sourceNodeValue_)) {
                LLVMPointer sourceValue = LLVMTypes.asPointer(sourceNodeValue_);
                if (LLVMTypes.isPointer(destinationNodeValue_)) {
                    LLVMPointer destinationValue = LLVMTypes.asPointer(destinationNodeValue_);
                    if ((state & 0b10) != 0 /* is-active customCopy(VirtualFrame, LLVMPointer, LLVMPointer, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */) {
                        for (CustomCopyData s1_ = this.customCopy_cache; s1_ != null; s1_ = s1_.next) {
                            Object receiverWrapper_ = s1_.wrapperFactory.execute(HeadNode.getReceiver(sourceValue));
                            if (s1_.vaListLibrary.accepts(receiverWrapper_) && (doCustomVaListCopy(sourceValue, destinationValue))) {
                                return customCopy(frameValue, sourceValue, destinationValue, s1_.wrapperFactory, receiverWrapper_, s1_.vaListLibrary);
                            }
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active customCopyUncached(VirtualFrame, LLVMPointer, LLVMPointer) */ && (doCustomVaListCopy(sourceValue, destinationValue))) {
                        return customCopyUncached(frameValue, sourceValue, destinationValue);
                    }
                    if ((state & 0b1000) != 0 /* is-active delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                        LLVMAsForeignLibrary asForeignLib__ = this.delegateToMemMove_asForeignLib_;
                        if (asForeignLib__ != null && (!doCustomVaListCopy(sourceValue, destinationValue)) && useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__)) {
                            return delegateToMemMove(frameValue, sourceValue, destinationValue, asForeignLib__);
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                        LLVMAsForeignLibrary asForeignLib__1 = this.primitiveMoveInForwardDir_asForeignLib_;
                        if (asForeignLib__1 != null && (!doCustomVaListCopy(sourceValue, destinationValue)) && !useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__1) && copyDirection(sourceValue, destinationValue) > 0) {
                            return primitiveMoveInForwardDir(frameValue, sourceValue, destinationValue, asForeignLib__1);
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                        LLVMAsForeignLibrary asForeignLib__2 = this.primitiveMoveInBackwardDir_asForeignLib_;
                        if (asForeignLib__2 != null && (!doCustomVaListCopy(sourceValue, destinationValue)) && !useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__2) && copyDirection(sourceValue, destinationValue) < 0) {
                            return primitiveMoveInBackwardDir(frameValue, sourceValue, destinationValue, asForeignLib__2);
                        }
                    }
                    if ((state & 0b1000000) != 0 /* is-active noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                        LLVMAsForeignLibrary asForeignLib__3 = this.noOp_asForeignLib_;
                        if (asForeignLib__3 != null && (!doCustomVaListCopy(sourceValue, destinationValue)) && !useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__3) && copyDirection(sourceValue, destinationValue) == 0) {
                            return noOp(sourceValue, destinationValue, asForeignLib__3);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, sourceNodeValue_, destinationNodeValue_);
        }

        /**
         * Tries the cases in fast-path order. For the first whose guard holds, it builds and
         * publishes that case's cache, sets its bit and runs it. A value that is not a pointer, or
         * pointers no case accepts, end in UnsupportedSpecializationException naming both child
         * nodes.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceNodeValue, Object destinationNodeValue) {
            int state = this.state;
            if ((state & 0b1) != 0) {
                resetAOT_();
                // resetAOT_ may have zeroed the state, so the local copy is reloaded before bits
                // are added.
                state = this.state;
            }
            if (LLVMTypes.isPointer(sourceNodeValue)) {
                LLVMPointer sourceValue = LLVMTypes.asPointer(sourceNodeValue);
                if (LLVMTypes.isPointer(destinationNodeValue)) {
                    LLVMPointer destinationValue = LLVMTypes.asPointer(destinationNodeValue);
                    Object receiverWrapper_ = null;
                    // New va_list entries are added only while the uncached case is inactive; once
                    // it is active, the cached list is never rebuilt.
                    if ((state & 0b100) == 0 /* is-not-active customCopyUncached(VirtualFrame, LLVMPointer, LLVMPointer) */) {
                        // Retry loop: it runs again only when the compareAndSet below loses to
                        // another thread that changed the list head.
                        while (true) {
                            // Counts the entries walked without a match; this count enforces the
                            // limit of two entries.
                            int count1_ = 0;
                            CustomCopyData s1_ = CUSTOM_COPY_CACHE_UPDATER.getVolatile(this);
                            CustomCopyData s1_original = s1_;
                            while (s1_ != null) {
                                receiverWrapper_ = s1_.wrapperFactory.execute(HeadNode.getReceiver(sourceValue));
                                if (s1_.vaListLibrary.accepts(receiverWrapper_) && (doCustomVaListCopy(sourceValue, destinationValue))) {
                                    break;
                                }
                                count1_++;
                                s1_ = s1_.next;
                            }
                            // A new entry is made only if none of the existing entries matched,
                            // the va_list guard holds and fewer than two entries exist. Example:
                            // with two entries already present and a receiver neither accepts,
                            // count1_ is 2, no entry is added, and control reaches the uncached
                            // case below.
                            if (s1_ == null && (doCustomVaListCopy(sourceValue, destinationValue)) && (count1_ < (2))) {
                                // The new entry's next is the head read above, so the entry is
                                // prepended and existing entries stay in place.
                                s1_ = this.insert(new CustomCopyData(s1_original));
                                LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory_ = s1_.insert(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
                                Objects.requireNonNull(wrapperFactory_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.wrapperFactory = (wrapperFactory_);
                                // The receiver is wrapped with the new factory so that the library
                                // created next is specialized for that wrapper.
                                receiverWrapper_ = wrapperFactory_.execute(HeadNode.getReceiver(sourceValue));
                                LLVMVaListLibrary vaListLibrary_ = s1_.insert(VA_LIST_LIBRARY_FACTORY.create(receiverWrapper_));
                                Objects.requireNonNull(vaListLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.vaListLibrary = (vaListLibrary_);
                                // If the head no longer equals s1_original, another thread added
                                // an entry first. The entry built here is dropped, and the loop
                                // walks the fresh list, which may now hold a match.
                                if (!CUSTOM_COPY_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                // The bit is set only after the entry is visible in the list, so
                                // the fast path never sees the bit with a list that lacks this
                                // entry.
                                this.state = state = state | 0b10 /* add-active customCopy(VirtualFrame, LLVMPointer, LLVMPointer, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */;
                            }
                            if (s1_ != null) {
                                return customCopy(frameValue, sourceValue, destinationValue, s1_.wrapperFactory, receiverWrapper_, s1_.vaListLibrary);
                            }
                            // No entry matched and none could be added, so control moves on to the
                            // uncached case.
                            break;
                        }
                    }
                    // Reaching this point with the guard true means the cached list is full or
                    // already abandoned. The list is dropped, the mask 0xfffffffd clears only bit
                    // 0b10, and the uncached bit is set, so later va_list copies of any receiver
                    // use one case.
                    if ((doCustomVaListCopy(sourceValue, destinationValue))) {
                        this.customCopy_cache = null;
                        this.state = state = state & 0xfffffffd /* remove-active customCopy(VirtualFrame, LLVMPointer, LLVMPointer, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */;
                        this.state = state = state | 0b100 /* add-active customCopyUncached(VirtualFrame, LLVMPointer, LLVMPointer) */;
                        return customCopyUncached(frameValue, sourceValue, destinationValue);
                    }
                    if ((!doCustomVaListCopy(sourceValue, destinationValue))) {
                        // A dispatched library with limit 3 is created and inserted as a child
                        // before the guard is tested, because useMemMoveIntrinsic needs it; if the
                        // guard fails, it is not stored in the field.
                        LLVMAsForeignLibrary asForeignLib__ = this.insert(AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
                        if ((useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__))) {
                            Objects.requireNonNull(this.insert((asForeignLib__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Makes sure the library's own fields are written before the field
                            // that exposes it, since fast-path readers do not lock.
                            VarHandle.storeStoreFence();
                            this.delegateToMemMove_asForeignLib_ = asForeignLib__;
                            this.state = state = state | 0b1000 /* add-active delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
                            return delegateToMemMove(frameValue, sourceValue, destinationValue, asForeignLib__);
                        }
                    }
                    if ((!doCustomVaListCopy(sourceValue, destinationValue))) {
                        LLVMAsForeignLibrary asForeignLib__1 = this.insert(AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
                        // Forward is tried before backward and no-op, but the sign test on
                        // copyDirection means at most one of the three guards can hold for a given
                        // result.
                        if ((!useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__1)) && (copyDirection(sourceValue, destinationValue) > 0)) {
                            Objects.requireNonNull(this.insert((asForeignLib__1)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.primitiveMoveInForwardDir_asForeignLib_ = asForeignLib__1;
                            this.state = state = state | 0b10000 /* add-active primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
                            return primitiveMoveInForwardDir(frameValue, sourceValue, destinationValue, asForeignLib__1);
                        }
                    }
                    if ((!doCustomVaListCopy(sourceValue, destinationValue))) {
                        LLVMAsForeignLibrary asForeignLib__2 = this.insert(AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
                        if ((!useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__2)) && (copyDirection(sourceValue, destinationValue) < 0)) {
                            Objects.requireNonNull(this.insert((asForeignLib__2)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.primitiveMoveInBackwardDir_asForeignLib_ = asForeignLib__2;
                            this.state = state = state | 0b100000 /* add-active primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
                            return primitiveMoveInBackwardDir(frameValue, sourceValue, destinationValue, asForeignLib__2);
                        }
                    }
                    if ((!doCustomVaListCopy(sourceValue, destinationValue))) {
                        LLVMAsForeignLibrary asForeignLib__3 = this.insert(AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
                        if ((!useMemMoveIntrinsic(sourceValue, destinationValue, asForeignLib__3)) && (copyDirection(sourceValue, destinationValue) == 0)) {
                            Objects.requireNonNull(this.insert((asForeignLib__3)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.noOp_asForeignLib_ = asForeignLib__3;
                            this.state = state = state | 0b1000000 /* add-active noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
                            return noOp(sourceValue, destinationValue, asForeignLib__3);
                        }
                    }
                }
            }
            // Reached when either value is not a pointer or no guard held. The child nodes are
            // passed so the exception can name which operands were involved.
            throw new UnsupportedSpecializationException(this, new Node[] {this.sourceNode_, this.destinationNode_}, sourceNodeValue, destinationNodeValue);
        }

        /**
         * Prepares the node for ahead-of-time compilation while holding the AST lock. It sets up
         * the uncached va_list case instead of the per-receiver list. It creates, publishes and
         * enables a dispatched library for each of the other four cases, and lets each library
         * prepare itself when it supports AOT. The AOT bit is set last, so an interrupted
         * preparation is redone on the next call.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // The cached va_list list is dropped and its bit cleared, so only the uncached va_list
            // case is active afterwards.
            this.customCopy_cache = (null);
            this.state = state = state & 0xfffffffd /* remove-active customCopy(VirtualFrame, LLVMPointer, LLVMPointer, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */;
            this.state = state = state | 0b100 /* add-active customCopyUncached(VirtualFrame, LLVMPointer, LLVMPointer) */;
            LLVMAsForeignLibrary asForeignLib__ = this.insert(AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
            Objects.requireNonNull(asForeignLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.delegateToMemMove_asForeignLib_ = asForeignLib__;
            // Only libraries that support AOT are prepared recursively; the assertion checks that
            // this library does not lead back into a second level of preparation.
            if (delegateToMemMove_asForeignLib_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(delegateToMemMove_asForeignLib_, 1);
                ((GenerateAOT.Provider) delegateToMemMove_asForeignLib_).prepareForAOT(language, root);
            }
            this.state = state = state | 0b1000 /* add-active delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
            LLVMAsForeignLibrary asForeignLib__1 = this.insert(AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
            Objects.requireNonNull(asForeignLib__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.primitiveMoveInForwardDir_asForeignLib_ = asForeignLib__1;
            if (primitiveMoveInForwardDir_asForeignLib_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(primitiveMoveInForwardDir_asForeignLib_, 1);
                ((GenerateAOT.Provider) primitiveMoveInForwardDir_asForeignLib_).prepareForAOT(language, root);
            }
            this.state = state = state | 0b10000 /* add-active primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
            LLVMAsForeignLibrary asForeignLib__2 = this.insert(AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
            Objects.requireNonNull(asForeignLib__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.primitiveMoveInBackwardDir_asForeignLib_ = asForeignLib__2;
            if (primitiveMoveInBackwardDir_asForeignLib_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(primitiveMoveInBackwardDir_asForeignLib_, 1);
                ((GenerateAOT.Provider) primitiveMoveInBackwardDir_asForeignLib_).prepareForAOT(language, root);
            }
            this.state = state = state | 0b100000 /* add-active primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
            LLVMAsForeignLibrary asForeignLib__3 = this.insert(AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
            Objects.requireNonNull(asForeignLib__3, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.noOp_asForeignLib_ = asForeignLib__3;
            if (noOp_asForeignLib_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(noOp_asForeignLib_, 1);
                ((GenerateAOT.Provider) noOp_asForeignLib_).prepareForAOT(language, root);
            }
            this.state = state = state | 0b1000000 /* add-active noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
            this.state = state = state | 0b1 /* add-active AOT */;
        }

        /**
         * Does nothing unless the AOT bit is set. It zeroes the state and nulls the four library
         * fields, so executeAndSpecialize creates new libraries only for cases that actually
         * occur. The va_list list is already null after preparation.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
            this.delegateToMemMove_asForeignLib_ = null;
            this.primitiveMoveInForwardDir_asForeignLib_ = null;
            this.primitiveMoveInBackwardDir_asForeignLib_ = null;
            this.noOp_asForeignLib_ = null;
        }

        /**
         * Factory used by callers; length becomes the primitive size handed to the superclass.
         */
        @NeverDefault
        public static HeadNode create(long length, LLVMPrimitiveMoveNode primitiveMoveNode, LLVMMemMoveNode memMoveNode, LLVMExpressionNode source, LLVMExpressionNode destination) {
            return new HeadNodeGen(length, primitiveMoveNode, memMoveNode, source, destination);
        }

        /**
         * One cached va_list entry: a wrapper factory and a va_list library bound to one kind of
         * receiver, linked to the entry added before it. DenyReplace stops it from being replaced
         * as a node, so the list structure stays as built.
         */
        @GeneratedBy(LLVMPrimitiveMoveNode.HeadNode.class)
        @DenyReplace
        private static final class CustomCopyData extends Node implements DSLSupport.SpecializationDataNode  {

            /**
             * The older entry, or null at the end of the list; it is set once in the constructor
             * and never changed.
             */
            @Child CustomCopyData next;
            /**
             * Written once, while the entry is built and before it is published by compareAndSet.
             */
            @Child LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory;
            /**
             * Created for the wrapper produced when the entry was built; accepts decides whether
             * later receivers can reuse this entry.
             */
            @Child LLVMVaListLibrary vaListLibrary;

            /**
             * Takes the current list head so the new entry is prepended to it.
             */
            CustomCopyData(CustomCopyData next) {
                this.next = next;
            }

        }

    }

}
