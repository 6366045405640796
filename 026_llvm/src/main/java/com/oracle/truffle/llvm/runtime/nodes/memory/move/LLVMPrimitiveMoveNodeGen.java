/*
 * Selects, caches and records which inherited copy routine to run for a pair of LLVM pointers,
 * using two self-specializing Truffle nodes. The outer node picks moveNormalDir or moveReverseDir
 * from a boolean direction flag. The nested HeadNodeGen evaluates its source and destination child
 * expressions and picks one of six routines using the guards doCustomVaListCopy,
 * useMemMoveIntrinsic and the sign of copyDirection. Each node keeps a compilation-final int state
 * whose bits record which routines have been seen; the fast paths test only those bits and guards,
 * and any miss drops to the interpreter, invalidates compiled code and calls executeAndSpecialize,
 * which sets the matching bit and caches what the routine needs. prepareForAOT marks routines
 * active ahead of time under bit 0, and the first interpreted run after that clears everything
 * through resetAot and specializes afresh.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.move;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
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
 * Direction-dispatching node: state bit 0 means prepared for AOT, bit 1 means the normal-direction
 * routine has been seen and bit 2 the reverse one, so a node that has seen both directions holds
 * 0b110.
 */
@GeneratedBy(LLVMPrimitiveMoveNode.class)
public final class LLVMPrimitiveMoveNodeGen extends LLVMPrimitiveMoveNode implements GenerateAOT.Provider {

    /**
     * Resolved once per class; HeadNodeGen uses it to build a cached library for a va_list
     * receiver the first time a new receiver kind is met.
     */
    private static final LibraryFactory<LLVMVaListLibrary> vaListLibraryFactory = LibraryFactory.resolve(LLVMVaListLibrary.class);
    /**
     * Source of the dispatched LLVMAsForeignLibrary instances that the four non-va_list routines
     * of HeadNodeGen receive as their cached argument.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> asForeignLibraryFactory = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Compilation-final so compiled code folds the bit tests to constants; every write after
     * compilation must therefore follow transferToInterpreterAndInvalidate, as the execute path
     * does before it respecializes.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Only reachable through create; all four arguments go unchanged to the superclass, which owns
     * the load, store, next-node link and step.
     */
    private LLVMPrimitiveMoveNodeGen(LLVMLoadNode loadNode, LLVMStoreNode storeNode, LLVMPrimitiveMoveNode nextPrimitiveMoveNode, long step) {
        super(loadNode, storeNode, nextPrimitiveMoveNode, step);
    }

    /**
     * Fast path: it runs the routine for the given direction only if its bit is already set, so
     * compiled code for a node that has seen only normal moves holds no reverse branch.
     */
    @HostCompilerDirectives.InliningRoot
    @Override
    public void executeWithTarget(VirtualFrame frameValue, LLVMPointer sourceValue, LLVMPointer destinationValue, boolean normalDirValue) {
        int stateValue = state;
        // Prepared-for-AOT state is only valid for compiled code; the interpreter ignores it and
        // respecializes, which resets the state to zero first.
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
            executeAndSpecialize(frameValue, sourceValue, destinationValue, normalDirValue);
            return;
        }
        // One mask test guards both routine checks so an unspecialized node (state 0) goes
        // straight to the slow path.
        if ((stateValue & 0b110) != 0 /* is-active moveNormalDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) || moveReverseDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */) {
            // Example: state 0b110 with normalDirValue true takes this branch; state 0b100 with
            // true skips it, finds no match below and respecializes.
            if ((stateValue & 0b10) != 0 /* is-active moveNormalDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */ && normalDirValue) {
                moveNormalDir(frameValue, sourceValue, destinationValue, normalDirValue);
                return;
            }
            // The direction flag doubles as the guard, so the two routines never overlap and at
            // most one can match a call.
            if ((stateValue & 0b100) != 0 /* is-active moveReverseDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */ && !normalDirValue) {
                moveReverseDir(frameValue, sourceValue, destinationValue, normalDirValue);
                return;
            }
        }
        // Reached when the direction seen now has no bit yet; compiled code is thrown away before
        // executeAndSpecialize writes the compilation-final state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue, sourceValue, destinationValue, normalDirValue);
    }

    /**
     * Slow path: adds the bit for the current direction and runs its routine; bits are only added,
     * so after both directions occur the node keeps both.
     */
    private void executeAndSpecialize(VirtualFrame frameValue, LLVMPointer sourceValue, LLVMPointer destinationValue, boolean normalDirValue) {
        int stateValue = state;
        // AOT preparation set both direction bits without any run; clearing the state lets real
        // executions decide which bits stay.
        if ((stateValue & 0b1) != 0 /* is-active aot-prepared */) {
            resetAot();
            stateValue = state;
        }
        // Example: state 0 and normalDirValue true give state 0b10, and the next call with the
        // same flag stays on the fast path.
        if (normalDirValue) {
            stateValue = stateValue | 0b10 /* add-active moveNormalDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */;
            state = stateValue;
            moveNormalDir(frameValue, sourceValue, destinationValue, normalDirValue);
            return;
        }
        if (!normalDirValue) {
            stateValue = stateValue | 0b100 /* add-active moveReverseDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */;
            state = stateValue;
            moveReverseDir(frameValue, sourceValue, destinationValue, normalDirValue);
            return;
        }
        throw new UnsupportedSpecializationException(this, null, sourceValue, destinationValue, normalDirValue);
    }

    /**
     * Marks both direction routines active so AOT-compiled code covers either flag value without a
     * deoptimization.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The assertion requires the caller to hold the AST lock whenever the node can be adopted,
        // since state is written without synchronization here.
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Bit 0 makes preparation idempotent; a second call leaves the state unchanged.
        if ((this.state & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        // The routine bits are set before the prepared bit so that bit 0 is only visible once the
        // state it guards is complete.
        this.state = this.state | 0b10 /* add-active moveNormalDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */;
        this.state = this.state | 0b100 /* add-active moveReverseDir(VirtualFrame, LLVMPointer, LLVMPointer, boolean) */;
        int stateValue = state;
        stateValue = stateValue | 0b1 /* add-prepared-for-aot */;
        state = stateValue;
    }

    /**
     * Clears every bit only if bit 0 is set; a node that was specialized by real calls keeps its
     * state.
     */
    private void resetAot() {
        int stateValue = state;
        if ((stateValue & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        state = 0;
    }

    /**
     * Factory the rest of the program uses instead of the private constructor; it never returns
     * null.
     */
    @NeverDefault
    public static LLVMPrimitiveMoveNode create(LLVMLoadNode loadNode, LLVMStoreNode storeNode, LLVMPrimitiveMoveNode nextPrimitiveMoveNode, long step) {
        return new LLVMPrimitiveMoveNodeGen(loadNode, storeNode, nextPrimitiveMoveNode, step);
    }

    /**
     * Head node state bits: 0 AOT-prepared, 1 cached va_list copy, 2 uncached va_list copy, 3
     * delegation to memmove, 4 forward move, 5 backward move, 6 no-op. All six routine bits sit
     * inside the mask 0b1111110.
     */
    @GeneratedBy(LLVMPrimitiveMoveNode.HeadNode.class)
    public static final class HeadNodeGen extends LLVMPrimitiveMoveNode.HeadNode implements GenerateAOT.Provider {

        /**
         * Gives atomic volatile reads and compare-and-set on customCopyCache, so concurrent
         * specializations that prepend to the cache list cannot lose each other's entries.
         */
        static final InlineSupport.ReferenceField<CustomCopyData> customCopyCacheUpdater = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "customCopyCache", CustomCopyData.class);

        /**
         * Evaluated on every executeGeneric call to produce the source operand; executeWithTarget
         * ignores it and takes the pointer as an argument.
         */
        @Node.Child private LLVMExpressionNode source;
        @Node.Child private LLVMExpressionNode destination;
        /**
         * Same scheme as the outer node: compilation-final bits that fast paths read once into a
         * local so every test in a call sees one snapshot.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Head of a linked list of at most two cached va_list entries, newest first; it is nulled
         * once the node switches to the uncached va_list routine.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private CustomCopyData customCopyCache;
        /**
         * Each non-va_list routine keeps its own library child, which starts as null; a fast-path
         * check also requires it to be non-null, so seeing a routine bit before the field is
         * written leads to respecialization rather than a null dereference.
         */
        @Node.Child private LLVMAsForeignLibrary delegateToMemMoveForeignLib;
        @Node.Child private LLVMAsForeignLibrary forwardForeignLib;
        @Node.Child private LLVMAsForeignLibrary backwardForeignLib;
        @Node.Child private LLVMAsForeignLibrary noOpForeignLib;

        /**
         * Length, move node and memmove node go to the superclass; the two expression children are
         * adopted through the field assignments as the node is built.
         */
        private HeadNodeGen(long length, LLVMPrimitiveMoveNode primitiveMoveNode, LLVMMemMoveNode memMoveNode, LLVMExpressionNode source, LLVMExpressionNode destination) {
            super(length, primitiveMoveNode, memMoveNode);
            this.source = source;
            this.destination = destination;
        }

        /**
         * Runs on pointers the caller already holds, so unlike executeGeneric it needs no pointer
         * type checks before the guards.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public Object executeWithTarget(VirtualFrame frameValue, LLVMPointer sourceValue, LLVMPointer destinationValue) {
            int stateValue = state;
            // An AOT-prepared node in the interpreter always respecializes, which clears the
            // prepared state through resetAot.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(frameValue, sourceValue, destinationValue);
            }
            // Routine checks follow declaration order, and the first whose bit is set and whose
            // guards hold wins; a call that matches none falls through to the slow path below.
            if ((stateValue & 0b1111110) != 0 /* is-active customCopy(VirtualFrame, Object, Object, LLVMVaListStorage$VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || customCopyUncached(VirtualFrame, Object, Object) || delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                // Walks the cached va_list entries and stops at the first whose library accepts
                // the wrapped receiver; the @ExplodeLoop annotation unrolls this walk in compiled
                // code, which the two-entry limit keeps short.
                if ((stateValue & 0b10) != 0 /* is-active customCopy(VirtualFrame, Object, Object, LLVMVaListStorage$VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */) {
                    CustomCopyData cache__customCopyCache_cache__itr = this.customCopyCache;
                    Object receiverValue_ = null;
                    outerLoop:
                    while (cache__customCopyCache_cache__itr != null) {
                        {
                            // The receiver is recomputed for each entry because each entry has its
                            // own wrapper-factory node, and the library test must see that entry's
                            // wrapped value.
                            receiverValue_ = cache__customCopyCache_cache__itr.wrapperFactory.execute(HeadNode.getReceiver(sourceValue));
                            // Library acceptance selects the entry, while doCustomVaListCopy is
                            // the routine's own guard; both must hold before the walk stops.
                            if (cache__customCopyCache_cache__itr.vaListLibrary.accepts(receiverValue_)) {
                                if (doCustomVaListCopy(sourceValue, destinationValue)) {
                                    break outerLoop;
                                }
                            }
                        }
                        cache__customCopyCache_cache__itr = cache__customCopyCache_cache__itr.next;
                    }
                    // A null iterator means no entry matched, so control moves on to the uncached
                    // routine check.
                    if (cache__customCopyCache_cache__itr != null) {
                        return customCopy(frameValue, sourceValue, destinationValue, cache__customCopyCache_cache__itr.wrapperFactory, receiverValue_, cache__customCopyCache_cache__itr.vaListLibrary);
                    }
                }
                // Once this bit is set the cached list is gone, so any va_list copy takes this
                // route whatever its receiver type.
                if ((stateValue & 0b100) != 0 /* is-active customCopyUncached(VirtualFrame, Object, Object) */) {
                    if (doCustomVaListCopy(sourceValue, destinationValue)) {
                        return customCopyUncached(frameValue, sourceValue, destinationValue);
                    }
                }
                // The non-va_list routines all require doCustomVaListCopy to be false; this one
                // also needs useMemMoveIntrinsic true, with the cached library passed to that
                // guard.
                if ((stateValue & 0b1000) != 0 /* is-active delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary foreignsCached_ = this.delegateToMemMoveForeignLib;
                    // Null until executeAndSpecialize or prepareForAOT has stored the library
                    // after its fence.
                    if (foreignsCached_ != null) {
                        if (!(doCustomVaListCopy(sourceValue, destinationValue))) {
                            if (useMemMoveIntrinsic(sourceValue, destinationValue, foreignsCached_)) {
                                return delegateToMemMove(frameValue, sourceValue, destinationValue, foreignsCached_);
                            }
                        }
                    }
                }
                // The forward, backward and no-op routines split the remaining calls by the sign
                // of copyDirection, so at most one of them can match.
                if ((stateValue & 0b10000) != 0 /* is-active primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary foreignsCached_1 = this.forwardForeignLib;
                    if (foreignsCached_1 != null) {
                        if (!(doCustomVaListCopy(sourceValue, destinationValue))) {
                            if (!(useMemMoveIntrinsic(sourceValue, destinationValue, foreignsCached_1))) {
                                // Example: a positive copyDirection result such as 1 lands here;
                                // -1 goes to the backward routine and 0 to the no-op routine.
                                if ((copyDirection(sourceValue, destinationValue)) > 0) {
                                    return primitiveMoveInForwardDir(frameValue, sourceValue, destinationValue, foreignsCached_1);
                                }
                            }
                        }
                    }
                }
                // Same guard chain as the forward routine, with a negative copyDirection.
                if ((stateValue & 0b100000) != 0 /* is-active primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary foreignsCached_2 = this.backwardForeignLib;
                    if (foreignsCached_2 != null) {
                        if (!(doCustomVaListCopy(sourceValue, destinationValue))) {
                            if (!(useMemMoveIntrinsic(sourceValue, destinationValue, foreignsCached_2))) {
                                if ((copyDirection(sourceValue, destinationValue)) < 0) {
                                    return primitiveMoveInBackwardDir(frameValue, sourceValue, destinationValue, foreignsCached_2);
                                }
                            }
                        }
                    }
                }
                // Taken when copyDirection returns zero; this routine receives no frame.
                if ((stateValue & 0b1000000) != 0 /* is-active noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary foreignsCached_3 = this.noOpForeignLib;
                    if (foreignsCached_3 != null) {
                        if (!(doCustomVaListCopy(sourceValue, destinationValue))) {
                            if (!(useMemMoveIntrinsic(sourceValue, destinationValue, foreignsCached_3))) {
                                if ((copyDirection(sourceValue, destinationValue)) == 0) {
                                    return noOp(sourceValue, destinationValue, foreignsCached_3);
                                }
                            }
                        }
                    }
                }
            }
            // No active routine fits this call, so compiled code is invalidated before the slow
            // path changes the compilation-final state and caches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, sourceValue, destinationValue);
        }

        /**
         * Evaluates both child expressions, then applies the same routine checks as
         * executeWithTarget after confirming both results are pointers.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            // Both children run before any state check, so their side effects happen once per call
            // on every path, including respecialization.
            Object sourceValue_ = this.source.executeGeneric(frameValue);
            Object destinationValue_ = this.destination.executeGeneric(frameValue);
            // Passes the raw child results on, so the slow path repeats the pointer checks itself.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(frameValue, sourceValue_, destinationValue_);
            }
            if ((stateValue & 0b1111110) != 0 /* is-active customCopy(VirtualFrame, Object, Object, LLVMVaListStorage$VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || customCopyUncached(VirtualFrame, Object, Object) || delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) || noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                // A source or destination that is not an LLVM pointer matches no routine and ends
                // in UnsupportedSpecializationException in the slow path.
                if (LLVMTypes.isPointer(sourceValue_)) {
                    LLVMPointer sourceValue__ = LLVMTypes.asPointer(sourceValue_);
                    if (LLVMTypes.isPointer(destinationValue_)) {
                        LLVMPointer destinationValue__ = LLVMTypes.asPointer(destinationValue_);
                        // Same cached va_list walk as in executeWithTarget, run on the converted
                        // pointers.
                        if ((stateValue & 0b10) != 0 /* is-active customCopy(VirtualFrame, Object, Object, LLVMVaListStorage$VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */) {
                            CustomCopyData cache__customCopyCache_cache__itr = this.customCopyCache;
                            Object receiverValue_ = null;
                            outerLoop:
                            while (cache__customCopyCache_cache__itr != null) {
                                {
                                    receiverValue_ = cache__customCopyCache_cache__itr.wrapperFactory.execute(HeadNode.getReceiver(sourceValue__));
                                    if (cache__customCopyCache_cache__itr.vaListLibrary.accepts(receiverValue_)) {
                                        if (doCustomVaListCopy(sourceValue__, destinationValue__)) {
                                            break outerLoop;
                                        }
                                    }
                                }
                                cache__customCopyCache_cache__itr = cache__customCopyCache_cache__itr.next;
                            }
                            if (cache__customCopyCache_cache__itr != null) {
                                return customCopy(frameValue, sourceValue__, destinationValue__, cache__customCopyCache_cache__itr.wrapperFactory, receiverValue_, cache__customCopyCache_cache__itr.vaListLibrary);
                            }
                        }
                        if ((stateValue & 0b100) != 0 /* is-active customCopyUncached(VirtualFrame, Object, Object) */) {
                            if (doCustomVaListCopy(sourceValue__, destinationValue__)) {
                                return customCopyUncached(frameValue, sourceValue__, destinationValue__);
                            }
                        }
                        if ((stateValue & 0b1000) != 0 /* is-active delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                            LLVMAsForeignLibrary foreignsCached_ = this.delegateToMemMoveForeignLib;
                            if (foreignsCached_ != null) {
                                if (!(doCustomVaListCopy(sourceValue__, destinationValue__))) {
                                    if (useMemMoveIntrinsic(sourceValue__, destinationValue__, foreignsCached_)) {
                                        return delegateToMemMove(frameValue, sourceValue__, destinationValue__, foreignsCached_);
                                    }
                                }
                            }
                        }
                        if ((stateValue & 0b10000) != 0 /* is-active primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                            LLVMAsForeignLibrary foreignsCached_1 = this.forwardForeignLib;
                            if (foreignsCached_1 != null) {
                                if (!(doCustomVaListCopy(sourceValue__, destinationValue__))) {
                                    if (!(useMemMoveIntrinsic(sourceValue__, destinationValue__, foreignsCached_1))) {
                                        if ((copyDirection(sourceValue__, destinationValue__)) > 0) {
                                            return primitiveMoveInForwardDir(frameValue, sourceValue__, destinationValue__, foreignsCached_1);
                                        }
                                    }
                                }
                            }
                        }
                        if ((stateValue & 0b100000) != 0 /* is-active primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                            LLVMAsForeignLibrary foreignsCached_2 = this.backwardForeignLib;
                            if (foreignsCached_2 != null) {
                                if (!(doCustomVaListCopy(sourceValue__, destinationValue__))) {
                                    if (!(useMemMoveIntrinsic(sourceValue__, destinationValue__, foreignsCached_2))) {
                                        if ((copyDirection(sourceValue__, destinationValue__)) < 0) {
                                            return primitiveMoveInBackwardDir(frameValue, sourceValue__, destinationValue__, foreignsCached_2);
                                        }
                                    }
                                }
                            }
                        }
                        if ((stateValue & 0b1000000) != 0 /* is-active noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */) {
                            LLVMAsForeignLibrary foreignsCached_3 = this.noOpForeignLib;
                            if (foreignsCached_3 != null) {
                                if (!(doCustomVaListCopy(sourceValue__, destinationValue__))) {
                                    if (!(useMemMoveIntrinsic(sourceValue__, destinationValue__, foreignsCached_3))) {
                                        if ((copyDirection(sourceValue__, destinationValue__)) == 0) {
                                            return noOp(sourceValue__, destinationValue__, foreignsCached_3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached on a type mismatch or an unseen combination of guards; invalidation must
            // come before the state write in the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, sourceValue_, destinationValue_);
        }

        /**
         * Slow path: tries the routines in declaration order, records the first that matches in
         * state and its cache field, runs it, and throws UnsupportedSpecializationException if
         * none applies.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue, Object destinationValue) {
            int stateValue = state;
            // Starting from a cleared state makes AOT guesses give way to the routines real calls
            // need.
            if ((stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                resetAot();
                stateValue = state;
            }
            // Both operands must be pointers by LLVMTypes; otherwise no routine is tried and the
            // exception below is thrown.
            if (LLVMTypes.isPointer(sourceValue)) {
                LLVMPointer sourceValue_ = LLVMTypes.asPointer(sourceValue);
                if (LLVMTypes.isPointer(destinationValue)) {
                    LLVMPointer destinationValue_ = LLVMTypes.asPointer(destinationValue);
                    Object receiverValue_ = null;
                    // The cached va_list routine is skipped once the uncached one is active; the
                    // two never stay active together.
                    if ((stateValue & 0b100) == 0 /* is-not-active customCopyUncached(VirtualFrame, Object, Object) */) {
                        CustomCopyData cache__customCopyCache_cache__itr_;
                        outer:
                        while (true) {
                            // The list head is read volatile on each retry so a list prepended by
                            // another thread is seen before this one adds an entry.
                            cache__customCopyCache_cache__itr_ = (CustomCopyData) customCopyCacheUpdater.getVolatile(this);
                            // Kept as the expected value for the compare-and-set and as the next
                            // link of any new entry.
                            CustomCopyData current = cache__customCopyCache_cache__itr_;
                            // Counts the entries walked without a match; it decides whether a new
                            // entry may still be added.
                            int count0_ = 0;
                            inner:
                            while (cache__customCopyCache_cache__itr_ != null) {
                                {
                                    receiverValue_ = cache__customCopyCache_cache__itr_.wrapperFactory.execute(HeadNode.getReceiver(sourceValue_));
                                    if (cache__customCopyCache_cache__itr_.vaListLibrary.accepts(receiverValue_)) {
                                        if (doCustomVaListCopy(sourceValue_, destinationValue_)) {
                                            break inner;
                                        }
                                    }
                                }
                                count0_++;
                                cache__customCopyCache_cache__itr_ = cache__customCopyCache_cache__itr_.next;
                            }
                            // No entry fits; a new one is built only if this call is a va_list
                            // copy at all.
                            if (cache__customCopyCache_cache__itr_ == null) {
                                if (doCustomVaListCopy(sourceValue_, destinationValue_)) {
                                    // Example: with entries for two receiver kinds already cached
                                    // and a third kind arriving, count0_ is 2, no entry is added,
                                    // and the code below switches to the uncached routine.
                                    if (count0_ < (2)) {
                                        // The new entry points at the old head, so it is prepended
                                        // and older entries stay reachable behind it.
                                        cache__customCopyCache_cache__itr_ = (CustomCopyData) insert(new CustomCopyData(current));
                                        // The wrapper factory is made first because the library
                                        // must be created for the receiver this factory produces.
                                        LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory__ = (cache__customCopyCache_cache__itr_.insert(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create()));
                                        wrapperFactory__ = Objects.requireNonNull(wrapperFactory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache__customCopyCache_cache__itr_.wrapperFactory = wrapperFactory__;
                                        receiverValue_ = wrapperFactory__.execute(HeadNode.getReceiver(sourceValue_));
                                        // The library is specialized to this receiver, so later
                                        // calls reuse the entry only when accepts succeeds for
                                        // their receiver.
                                        LLVMVaListLibrary vaListLibrary__ = (cache__customCopyCache_cache__itr_.insert((vaListLibraryFactory.create(receiverValue_))));
                                        vaListLibrary__ = Objects.requireNonNull(vaListLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache__customCopyCache_cache__itr_.vaListLibrary = vaListLibrary__;
                                        // Publishes the entry only if no other thread changed the
                                        // head since it was read; a success sets the cached
                                        // va_list bit.
                                        if (customCopyCacheUpdater.compareAndSet(this, current, cache__customCopyCache_cache__itr_)) {
                                            stateValue = stateValue | 0b10 /* add-active customCopy(VirtualFrame, Object, Object, LLVMVaListStorage$VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */;
                                        } else {
                                            // Another thread won the race: the list is reread and
                                            // walked again, so an entry it added for the same
                                            // receiver kind can be reused.
                                            continue outer;
                                        }
                                        state = stateValue;
                                    }
                                }
                            }
                            break outer;
                        }
                        // A matching or newly added entry runs the cached routine; the state is
                        // written only when the bit was not already set.
                        if (cache__customCopyCache_cache__itr_ != null) {
                            int s0__state_0_ = stateValue;
                            stateValue = stateValue | 0b10 /* add-active customCopy(VirtualFrame, Object, Object, LLVMVaListStorage$VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */;
                            if (s0__state_0_ != stateValue) {
                                state = stateValue;
                            }
                            return customCopy(frameValue, sourceValue_, destinationValue_, cache__customCopyCache_cache__itr_.wrapperFactory, receiverValue_, cache__customCopyCache_cache__itr_.vaListLibrary);
                        }
                    }
                    // Reached when the cache is full or disabled: the cache list is dropped, bit 1
                    // cleared and bit 2 set, so 0b0010110 becomes 0b0010100.
                    if (doCustomVaListCopy(sourceValue_, destinationValue_)) {
                        this.customCopyCache = null;
                        stateValue = stateValue & 0b11111101 /* remove-active customCopy(VirtualFrame, Object, Object, LLVMVaListStorage$VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */;
                        stateValue = stateValue | 0b100 /* add-active customCopyUncached(VirtualFrame, Object, Object) */;
                        state = stateValue;
                        return customCopyUncached(frameValue, sourceValue_, destinationValue_);
                    }
                    if (!(doCustomVaListCopy(sourceValue_, destinationValue_))) {
                        // The library is built before the guard because useMemMoveIntrinsic takes
                        // it as an argument; a dispatched library with a limit of 3 serves
                        // different receivers without new nodes.
                        LLVMAsForeignLibrary foreignsCached_ = (LLVMAsForeignLibrary) insert((asForeignLibraryFactory.createDispatched(3)));
                        if (useMemMoveIntrinsic(sourceValue_, destinationValue_, foreignsCached_)) {
                            foreignsCached_ = Objects.requireNonNull(insert(foreignsCached_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Orders the stores that build the library before the store of its
                            // reference, so another thread that reads a non-null field sees the
                            // library fully built.
                            VarHandle.storeStoreFence();
                            this.delegateToMemMoveForeignLib = foreignsCached_;
                            stateValue = stateValue | 0b1000 /* add-active delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
                            state = stateValue;
                            return delegateToMemMove(frameValue, sourceValue_, destinationValue_, foreignsCached_);
                        }
                    }
                    if (!(doCustomVaListCopy(sourceValue_, destinationValue_))) {
                        // Each direction routine builds its own library, so a node active for
                        // several routines holds separate library children.
                        LLVMAsForeignLibrary foreignsCached_1 = (LLVMAsForeignLibrary) insert((asForeignLibraryFactory.createDispatched(3)));
                        if (!(useMemMoveIntrinsic(sourceValue_, destinationValue_, foreignsCached_1))) {
                            if ((copyDirection(sourceValue_, destinationValue_)) > 0) {
                                foreignsCached_1 = Objects.requireNonNull(insert(foreignsCached_1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.forwardForeignLib = foreignsCached_1;
                                stateValue = stateValue | 0b10000 /* add-active primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
                                state = stateValue;
                                return primitiveMoveInForwardDir(frameValue, sourceValue_, destinationValue_, foreignsCached_1);
                            }
                        }
                    }
                    if (!(doCustomVaListCopy(sourceValue_, destinationValue_))) {
                        // Same construction as the forward case; only the copyDirection sign test
                        // differs.
                        LLVMAsForeignLibrary foreignsCached_2 = (LLVMAsForeignLibrary) insert((asForeignLibraryFactory.createDispatched(3)));
                        if (!(useMemMoveIntrinsic(sourceValue_, destinationValue_, foreignsCached_2))) {
                            if ((copyDirection(sourceValue_, destinationValue_)) < 0) {
                                foreignsCached_2 = Objects.requireNonNull(insert(foreignsCached_2), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.backwardForeignLib = foreignsCached_2;
                                stateValue = stateValue | 0b100000 /* add-active primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
                                state = stateValue;
                                return primitiveMoveInBackwardDir(frameValue, sourceValue_, destinationValue_, foreignsCached_2);
                            }
                        }
                    }
                    if (!(doCustomVaListCopy(sourceValue_, destinationValue_))) {
                        // Last candidate: reached only when copyDirection is zero and neither
                        // va_list copy nor memmove delegation applies.
                        LLVMAsForeignLibrary foreignsCached_3 = (LLVMAsForeignLibrary) insert((asForeignLibraryFactory.createDispatched(3)));
                        if (!(useMemMoveIntrinsic(sourceValue_, destinationValue_, foreignsCached_3))) {
                            if ((copyDirection(sourceValue_, destinationValue_)) == 0) {
                                foreignsCached_3 = Objects.requireNonNull(insert(foreignsCached_3), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.noOpForeignLib = foreignsCached_3;
                                stateValue = stateValue | 0b1000000 /* add-active noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
                                state = stateValue;
                                return noOp(sourceValue_, destinationValue_, foreignsCached_3);
                            }
                        }
                    }
                }
            }
            // Lists both child nodes and the raw values, which in this flow happens only when an
            // operand is not a pointer or no guard combination matched.
            throw new UnsupportedSpecializationException(this, new Node[] {this.source, this.destination}, sourceValue, destinationValue);
        }

        /**
         * Activates every routine ahead of time, taking the uncached va_list routine instead of
         * the cached list, because AOT code cannot depend on receiver kinds met at run time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-prepared-for-aot */) {
                return;
            }
            // The cached list is cleared and bit 1 removed so the prepared state never has both
            // va_list routines active.
            this.customCopyCache = null;
            this.state = this.state & 0b11111101 /* remove-active customCopy(VirtualFrame, Object, Object, LLVMVaListStorage$VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */;
            this.state = this.state | 0b100 /* add-active customCopyUncached(VirtualFrame, Object, Object) */;
            // Each routine gets the same fence-and-store publication as in the slow path, so fast
            // paths can rely on the non-null check.
            LLVMAsForeignLibrary foreignsCached_ = (LLVMAsForeignLibrary) insert((asForeignLibraryFactory.createDispatched(3)));
            foreignsCached_ = Objects.requireNonNull(insert(foreignsCached_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.delegateToMemMoveForeignLib = foreignsCached_;
            // A library that is itself AOT-capable is prepared recursively; the assertion guards
            // against unbounded recursion into nested libraries.
            if (delegateToMemMoveForeignLib instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(delegateToMemMoveForeignLib, 1);
                ((GenerateAOT.Provider) delegateToMemMoveForeignLib).prepareForAOT(language, root);
            }
            this.state = this.state | 0b1000 /* add-active delegateToMemMove(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
            LLVMAsForeignLibrary foreignsCached_1 = (LLVMAsForeignLibrary) insert((asForeignLibraryFactory.createDispatched(3)));
            foreignsCached_1 = Objects.requireNonNull(insert(foreignsCached_1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.forwardForeignLib = foreignsCached_1;
            if (forwardForeignLib instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(forwardForeignLib, 1);
                ((GenerateAOT.Provider) forwardForeignLib).prepareForAOT(language, root);
            }
            this.state = this.state | 0b10000 /* add-active primitiveMoveInForwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
            LLVMAsForeignLibrary foreignsCached_2 = (LLVMAsForeignLibrary) insert((asForeignLibraryFactory.createDispatched(3)));
            foreignsCached_2 = Objects.requireNonNull(insert(foreignsCached_2), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.backwardForeignLib = foreignsCached_2;
            if (backwardForeignLib instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(backwardForeignLib, 1);
                ((GenerateAOT.Provider) backwardForeignLib).prepareForAOT(language, root);
            }
            this.state = this.state | 0b100000 /* add-active primitiveMoveInBackwardDir(VirtualFrame, LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
            LLVMAsForeignLibrary foreignsCached_3 = (LLVMAsForeignLibrary) insert((asForeignLibraryFactory.createDispatched(3)));
            foreignsCached_3 = Objects.requireNonNull(insert(foreignsCached_3), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.noOpForeignLib = foreignsCached_3;
            if (noOpForeignLib instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(noOpForeignLib, 1);
                ((GenerateAOT.Provider) noOpForeignLib).prepareForAOT(language, root);
            }
            this.state = this.state | 0b1000000 /* add-active noOp(LLVMPointer, LLVMPointer, LLVMAsForeignLibrary) */;
            // Bit 0 is set last, after every cache field is filled, so it never marks a
            // half-prepared node.
            int stateValue = state;
            stateValue = stateValue | 0b1 /* add-prepared-for-aot */;
            state = stateValue;
        }

        /**
         * Undoes AOT preparation: the state and the four library fields are cleared so the slow
         * path rebuilds only what real calls need; it does nothing to a node that was not
         * prepared.
         */
        private void resetAot() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-prepared-for-aot */) {
                return;
            }
            this.state = 0;
            // Fast paths test these fields for null, so clearing them together with the state
            // leaves no routine reachable until it is specialized again.
            this.delegateToMemMoveForeignLib = null;
            this.forwardForeignLib = null;
            this.backwardForeignLib = null;
            this.noOpForeignLib = null;
        }

        /**
         * Factory for the head node; the child expressions passed here are the ones executeGeneric
         * evaluates.
         */
        @NeverDefault
        public static HeadNode create(long length, LLVMPrimitiveMoveNode primitiveMoveNode, LLVMMemMoveNode memMoveNode, LLVMExpressionNode source, LLVMExpressionNode destination) {
            return new HeadNodeGen(length, primitiveMoveNode, memMoveNode, source, destination);
        }

        @GeneratedBy(LLVMPrimitiveMoveNode.HeadNode.class)
        @DenyReplace
        private static final class CustomCopyData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Older entry or null; set only by the constructor, so each entry joins the list once,
             * at its head.
             */
            @Node.Child CustomCopyData next;
            @Node.Child LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory;
            @Node.Child LLVMVaListLibrary vaListLibrary;

            /**
             * The wrapper factory and library are filled in after construction, before the
             * compare-and-set publishes the entry.
             */
            CustomCopyData(CustomCopyData next) {
                this.next = next;
            }
        }
    }
}
