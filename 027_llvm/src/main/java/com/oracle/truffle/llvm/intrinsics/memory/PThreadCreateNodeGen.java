/*
 * Executable node for PThreadCreate with seven child expressions and a state word recording which
 * paths have been chosen. Each execute method evaluates all seven children in order. It then calls
 * createThread2 when every pointer is a managed pointer and the flags guard holds, calls fallback
 * for other values, or enters specialize. specialize takes the node lock, sets the matching state
 * bit, creates the two store nodes and makes the call. The cached methods assume only
 * createThread2 is active and read flags unboxed; the generic-state methods also handle fallback
 * and boxed values.
 */
package com.oracle.truffle.llvm.intrinsics.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GenerateAOT.Provider;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode.LLVMI32OffsetStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(PThreadCreate.class)
public final class PThreadCreateNodeGen extends PThreadCreate implements GenerateAOT.Provider {

    /**
     * Argument expressions, evaluated on every call in this order: thread, attr, flags, start
     * routine, id, key, arg.
     */
    @Child private LLVMExpressionNode threadPointer;
    @Child private LLVMExpressionNode attrPointer;
    @Child private LLVMExpressionNode flagsNode;
    @Child private LLVMExpressionNode startRoutine;
    @Child private LLVMExpressionNode idPointer;
    @Child private LLVMExpressionNode keyPointer;
    @Child private LLVMExpressionNode argPointer;

    /**
     * Bit 0b1 means prepared for AOT, 0b10 means createThread2 has been selected and 0b100 means
     * fallback has been selected. A value of 0 means nothing has run yet. The field is written in
     * specialize, resetState and prepareForAOT, and each call reads it once into a local.
     */
    @CompilationFinal private volatile int state;
    /**
     * Both store nodes are created and adopted when createThread2 is first selected, or in
     * prepareForAOT. They are null before then and are passed to createThread2 as its id store and
     * completion store.
     */
    @Child private LLVMI32OffsetStoreNode threadIdStore;
    @Child private LLVMI32OffsetStoreNode completionStore;

    private PThreadCreateNodeGen(LLVMExpressionNode threadPointer, LLVMExpressionNode attrPointer, LLVMExpressionNode flagsNode, LLVMExpressionNode startRoutine, LLVMExpressionNode idPointer,
                    LLVMExpressionNode keyPointer, LLVMExpressionNode argPointer) {
        this.threadPointer = threadPointer;
        this.attrPointer = attrPointer;
        this.flagsNode = flagsNode;
        this.startRoutine = startRoutine;
        this.idPointer = idPointer;
        this.keyPointer = keyPointer;
        this.argPointer = argPointer;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Example: state 0b010 takes the cached path. States 0b000, 0b100, 0b110 and the AOT
        // preset 0b111 go to executeGenericState.
        int state = this.state;
        if ((state & 0b100) == 0 /* fallback not active */ && (state & 0b110) != 0 /* a specialization is active */) {
            return executeCached(state, frameValue);
        } else {
            return executeGenericState(state, frameValue);
        }
    }

    /**
     * Fast path used while only createThread2 is active. Flags are read as an unboxed int, and any
     * value that no longer fits invalidates compiled code and re-specializes.
     */
    private Object executeCached(int state, VirtualFrame frameValue) {
        Object threadPointerNodeValue_ = this.threadPointer.executeGeneric(frameValue);
        Object attrPointerNodeValue_ = this.attrPointer.executeGeneric(frameValue);
        int flagsNodeValue_;
        try {
            flagsNodeValue_ = this.flagsNode.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            Object startRoutineNodeValue = this.startRoutine.executeGeneric(frameValue);
            Object idPointerNodeValue = this.idPointer.executeGeneric(frameValue);
            Object keyPointerNodeValue = this.keyPointer.executeGeneric(frameValue);
            Object argPointerNodeValue = this.argPointer.executeGeneric(frameValue);
            return specialize(threadPointerNodeValue_, attrPointerNodeValue_, ex.getResult(), startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        }
        Object startRoutineNodeValue = this.startRoutine.executeGeneric(frameValue);
        Object idPointerNodeValue = this.idPointer.executeGeneric(frameValue);
        Object keyPointerNodeValue = this.keyPointer.executeGeneric(frameValue);
        Object argPointerNodeValue = this.argPointer.executeGeneric(frameValue);
        // When the node is prepared for AOT and still interpreting, the first call goes through
        // specialize. specialize clears the preset state and chooses a path from the real values.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specialize(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        } else {
            // executeGeneric routes here only when fallback is off and a specialization bit is
            // set, which leaves 0b10 as the only possibility.
            assert (state & 0b10) != 0;
            // The nested checks narrow each argument to a managed pointer in turn, and the flags
            // guard is tested last.
            if (LLVMTypes.isManagedPointer(threadPointerNodeValue_)) {
                LLVMManagedPointer threadPointerNodeValue__ = LLVMTypes.asManagedPointer(threadPointerNodeValue_);
                if (LLVMTypes.isManagedPointer(attrPointerNodeValue_)) {
                    LLVMManagedPointer attrPointerNodeValue__ = LLVMTypes.asManagedPointer(attrPointerNodeValue_);
                    if (LLVMTypes.isManagedPointer(startRoutineNodeValue)) {
                        LLVMManagedPointer startRoutineNodeValue_ = LLVMTypes.asManagedPointer(startRoutineNodeValue);
                        if (LLVMTypes.isManagedPointer(idPointerNodeValue)) {
                            LLVMManagedPointer idPointerNodeValue_ = LLVMTypes.asManagedPointer(idPointerNodeValue);
                            if (LLVMTypes.isManagedPointer(keyPointerNodeValue)) {
                                LLVMManagedPointer keyPointerNodeValue_ = LLVMTypes.asManagedPointer(keyPointerNodeValue);
                                if (LLVMTypes.isManagedPointer(argPointerNodeValue)) {
                                    LLVMManagedPointer argPointerNodeValue_ = LLVMTypes.asManagedPointer(argPointerNodeValue);
                                    if (isLikePThreadCreate(flagsNodeValue_)) {
                                        return createThread2(threadPointerNodeValue__, attrPointerNodeValue__, flagsNodeValue_, startRoutineNodeValue_, idPointerNodeValue_, keyPointerNodeValue_,
                                                        argPointerNodeValue_, this.threadIdStore, this.completionStore);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any mismatch invalidates compiled code for this node and re-specializes. Because
        // specialize applies the same checks, it adds the fallback bit, and later calls leave the
        // cached path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
    }

    /**
     * Slow path used when fallback is active, when nothing is active yet, or when the AOT preset
     * is in place. All children are evaluated boxed.
     */
    private Object executeGenericState(int state, VirtualFrame frameValue) {
        Object threadPointerNodeValue_ = this.threadPointer.executeGeneric(frameValue);
        Object attrPointerNodeValue_ = this.attrPointer.executeGeneric(frameValue);
        // Flags are read boxed here, so the Integer check below takes the place of the cached
        // path's unboxed read.
        Object flagsNodeValue_ = this.flagsNode.executeGeneric(frameValue);
        Object startRoutineNodeValue = this.startRoutine.executeGeneric(frameValue);
        Object idPointerNodeValue = this.idPointer.executeGeneric(frameValue);
        Object keyPointerNodeValue = this.keyPointer.executeGeneric(frameValue);
        Object argPointerNodeValue = this.argPointer.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specialize(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        } else if ((state & 0b10) != 0 /* is-active createThread2(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMI32OffsetStoreNode, LLVMI32OffsetStoreNode) */) {
            if (LLVMTypes.isManagedPointer(threadPointerNodeValue_)) {
                LLVMManagedPointer threadPointerNodeValue__ = LLVMTypes.asManagedPointer(threadPointerNodeValue_);
                if (LLVMTypes.isManagedPointer(attrPointerNodeValue_)) {
                    LLVMManagedPointer attrPointerNodeValue__ = LLVMTypes.asManagedPointer(attrPointerNodeValue_);
                    if (flagsNodeValue_ instanceof Integer) {
                        int flagsNodeValue__ = (int) flagsNodeValue_;
                        if (LLVMTypes.isManagedPointer(startRoutineNodeValue)) {
                            LLVMManagedPointer startRoutineNodeValue_ = LLVMTypes.asManagedPointer(startRoutineNodeValue);
                            if (LLVMTypes.isManagedPointer(idPointerNodeValue)) {
                                LLVMManagedPointer idPointerNodeValue_ = LLVMTypes.asManagedPointer(idPointerNodeValue);
                                if (LLVMTypes.isManagedPointer(keyPointerNodeValue)) {
                                    LLVMManagedPointer keyPointerNodeValue_ = LLVMTypes.asManagedPointer(keyPointerNodeValue);
                                    if (LLVMTypes.isManagedPointer(argPointerNodeValue)) {
                                        LLVMManagedPointer argPointerNodeValue_ = LLVMTypes.asManagedPointer(argPointerNodeValue);
                                        if (isLikePThreadCreate(flagsNodeValue__)) {
                                            return createThread2(threadPointerNodeValue__, attrPointerNodeValue__, flagsNodeValue__, startRoutineNodeValue_, idPointerNodeValue_, keyPointerNodeValue_,
                                                            argPointerNodeValue_, this.threadIdStore, this.completionStore);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Fallback runs only for values createThread2 would reject. Values it would accept, while
        // its bit is still off, go to specialize, which adds the bit. Example: state 0b100 with
        // flags 8195840 and all managed pointers re-specializes and gains 0b10.
        if ((state & 0b100) != 0 /* is-active fallback(Object, Object, Object, Object, Object, Object, Object) */ && needsGenericPath(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue,
                        idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue)) {
            return fallback(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        } else {
            // Reached when no active path accepts the values, including the very first call with
            // state 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        }
    }

    @Override
    public int executeI32(VirtualFrame frameValue) {
        int state = this.state;
        if ((state & 0b100) == 0 /* fallback not active */ && (state & 0b110) != 0 /* a specialization is active */) {
            return executeCachedI32(state, frameValue);
        } else {
            return executeGenericI32(state, frameValue);
        }
    }

    /**
     * Int-returning counterpart of executeCached with identical checks; only the return type
     * differs.
     */
    private int executeCachedI32(int state, VirtualFrame frameValue) {
        Object threadPointerNodeValue_ = this.threadPointer.executeGeneric(frameValue);
        Object attrPointerNodeValue_ = this.attrPointer.executeGeneric(frameValue);
        int flagsNodeValue_;
        try {
            flagsNodeValue_ = this.flagsNode.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            Object startRoutineNodeValue = this.startRoutine.executeGeneric(frameValue);
            Object idPointerNodeValue = this.idPointer.executeGeneric(frameValue);
            Object keyPointerNodeValue = this.keyPointer.executeGeneric(frameValue);
            Object argPointerNodeValue = this.argPointer.executeGeneric(frameValue);
            return specialize(threadPointerNodeValue_, attrPointerNodeValue_, ex.getResult(), startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        }
        Object startRoutineNodeValue = this.startRoutine.executeGeneric(frameValue);
        Object idPointerNodeValue = this.idPointer.executeGeneric(frameValue);
        Object keyPointerNodeValue = this.keyPointer.executeGeneric(frameValue);
        Object argPointerNodeValue = this.argPointer.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specialize(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        } else {
            assert (state & 0b10) != 0;
            if (LLVMTypes.isManagedPointer(threadPointerNodeValue_)) {
                LLVMManagedPointer threadPointerNodeValue__ = LLVMTypes.asManagedPointer(threadPointerNodeValue_);
                if (LLVMTypes.isManagedPointer(attrPointerNodeValue_)) {
                    LLVMManagedPointer attrPointerNodeValue__ = LLVMTypes.asManagedPointer(attrPointerNodeValue_);
                    if (LLVMTypes.isManagedPointer(startRoutineNodeValue)) {
                        LLVMManagedPointer startRoutineNodeValue_ = LLVMTypes.asManagedPointer(startRoutineNodeValue);
                        if (LLVMTypes.isManagedPointer(idPointerNodeValue)) {
                            LLVMManagedPointer idPointerNodeValue_ = LLVMTypes.asManagedPointer(idPointerNodeValue);
                            if (LLVMTypes.isManagedPointer(keyPointerNodeValue)) {
                                LLVMManagedPointer keyPointerNodeValue_ = LLVMTypes.asManagedPointer(keyPointerNodeValue);
                                if (LLVMTypes.isManagedPointer(argPointerNodeValue)) {
                                    LLVMManagedPointer argPointerNodeValue_ = LLVMTypes.asManagedPointer(argPointerNodeValue);
                                    if (isLikePThreadCreate(flagsNodeValue_)) {
                                        return createThread2(threadPointerNodeValue__, attrPointerNodeValue__, flagsNodeValue_, startRoutineNodeValue_, idPointerNodeValue_, keyPointerNodeValue_,
                                                        argPointerNodeValue_, this.threadIdStore, this.completionStore);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
    }

    /**
     * Int-returning counterpart of executeGenericState with identical checks and routing.
     */
    private int executeGenericI32(int state, VirtualFrame frameValue) {
        Object threadPointerNodeValue_ = this.threadPointer.executeGeneric(frameValue);
        Object attrPointerNodeValue_ = this.attrPointer.executeGeneric(frameValue);
        Object flagsNodeValue_ = this.flagsNode.executeGeneric(frameValue);
        Object startRoutineNodeValue = this.startRoutine.executeGeneric(frameValue);
        Object idPointerNodeValue = this.idPointer.executeGeneric(frameValue);
        Object keyPointerNodeValue = this.keyPointer.executeGeneric(frameValue);
        Object argPointerNodeValue = this.argPointer.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specialize(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        } else if ((state & 0b10) != 0 /* is-active createThread2(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMI32OffsetStoreNode, LLVMI32OffsetStoreNode) */) {
            if (LLVMTypes.isManagedPointer(threadPointerNodeValue_)) {
                LLVMManagedPointer threadPointerNodeValue__ = LLVMTypes.asManagedPointer(threadPointerNodeValue_);
                if (LLVMTypes.isManagedPointer(attrPointerNodeValue_)) {
                    LLVMManagedPointer attrPointerNodeValue__ = LLVMTypes.asManagedPointer(attrPointerNodeValue_);
                    if (flagsNodeValue_ instanceof Integer) {
                        int flagsNodeValue__ = (int) flagsNodeValue_;
                        if (LLVMTypes.isManagedPointer(startRoutineNodeValue)) {
                            LLVMManagedPointer startRoutineNodeValue_ = LLVMTypes.asManagedPointer(startRoutineNodeValue);
                            if (LLVMTypes.isManagedPointer(idPointerNodeValue)) {
                                LLVMManagedPointer idPointerNodeValue_ = LLVMTypes.asManagedPointer(idPointerNodeValue);
                                if (LLVMTypes.isManagedPointer(keyPointerNodeValue)) {
                                    LLVMManagedPointer keyPointerNodeValue_ = LLVMTypes.asManagedPointer(keyPointerNodeValue);
                                    if (LLVMTypes.isManagedPointer(argPointerNodeValue)) {
                                        LLVMManagedPointer argPointerNodeValue_ = LLVMTypes.asManagedPointer(argPointerNodeValue);
                                        if (isLikePThreadCreate(flagsNodeValue__)) {
                                            return createThread2(threadPointerNodeValue__, attrPointerNodeValue__, flagsNodeValue__, startRoutineNodeValue_, idPointerNodeValue_, keyPointerNodeValue_,
                                                            argPointerNodeValue_, this.threadIdStore, this.completionStore);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if ((state & 0b100) != 0 /* is-active fallback(Object, Object, Object, Object, Object, Object, Object) */ && needsGenericPath(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue,
                        idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue)) {
            return fallback(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        }
    }

    /**
     * Chooses and runs a path under the node lock. Both createThread2 and fallback are called
     * after unlocking, so starting a thread never holds the lock. hasLock stops the finally block
     * from unlocking a second time.
     */
    private int specialize(Object threadPointerNodeValue, Object attrPointerNodeValue, Object flagsNodeValue, Object startRoutineNodeValue, Object idPointerNodeValue, Object keyPointerNodeValue,
                    Object argPointerNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // An AOT-prepared node drops all its bits, so selection starts from the actual values
            // instead of the preset ones.
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                resetState();
            }
            // Read after the possible reset, so preset bits are not carried into the new state.
            int state_ = state;
            if (LLVMTypes.isManagedPointer(threadPointerNodeValue)) {
                LLVMManagedPointer threadPointerNodeValue_ = LLVMTypes.asManagedPointer(threadPointerNodeValue);
                if (LLVMTypes.isManagedPointer(attrPointerNodeValue)) {
                    LLVMManagedPointer attrPointerNodeValue_ = LLVMTypes.asManagedPointer(attrPointerNodeValue);
                    if (flagsNodeValue instanceof Integer) {
                        int flagsNodeValue_ = (int) flagsNodeValue;
                        if (LLVMTypes.isManagedPointer(startRoutineNodeValue)) {
                            LLVMManagedPointer startRoutineNodeValue_ = LLVMTypes.asManagedPointer(startRoutineNodeValue);
                            if (LLVMTypes.isManagedPointer(idPointerNodeValue)) {
                                LLVMManagedPointer idPointerNodeValue_ = LLVMTypes.asManagedPointer(idPointerNodeValue);
                                if (LLVMTypes.isManagedPointer(keyPointerNodeValue)) {
                                    LLVMManagedPointer keyPointerNodeValue_ = LLVMTypes.asManagedPointer(keyPointerNodeValue);
                                    if (LLVMTypes.isManagedPointer(argPointerNodeValue)) {
                                        LLVMManagedPointer argPointerNodeValue_ = LLVMTypes.asManagedPointer(argPointerNodeValue);
                                        if (isLikePThreadCreate(flagsNodeValue_)) {
                                            // insert adopts the new store nodes as children of
                                            // this node before they are passed on.
                                            this.threadIdStore = super.insert(LLVMI32OffsetStoreNode.create());
                                            this.completionStore = super.insert(LLVMI32OffsetStoreNode.create());
                                            // The bit is published to the volatile field before
                                            // unlocking, so later executions on any thread take
                                            // the selected path.
                                            this.state = state_ = state_ | 0b10 /* add-active createThread2(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMI32OffsetStoreNode, LLVMI32OffsetStoreNode) */;
                                            lock.unlock();
                                            hasLock = false;
                                            return createThread2(threadPointerNodeValue_, attrPointerNodeValue_, flagsNodeValue_, startRoutineNodeValue_, idPointerNodeValue_, keyPointerNodeValue_,
                                                            argPointerNodeValue_, this.threadIdStore, this.completionStore);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any rejected combination adds the fallback bit. Once set, it is cleared only by
            // resetState after AOT preparation.
            this.state = state_ = state_ | 0b100 /* add-active fallback(Object, Object, Object, Object, Object, Object, Object) */;
            lock.unlock();
            hasLock = false;
            return fallback(threadPointerNodeValue, attrPointerNodeValue, flagsNodeValue, startRoutineNodeValue, idPointerNodeValue, keyPointerNodeValue, argPointerNodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // The mask 6 keeps bits 0b10 and 0b100, one per path. No bit set means uninitialized, one
        // bit means monomorphic and both bits mean polymorphic.
        if ((state & 6) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero only when exactly one bit is
            // set. Example: 0b010 gives 2 & 1 = 0, which is monomorphic; 0b110 gives 6 & 5 = 4,
            // which is polymorphic.
            if ((state & 6 & (state & 6) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Adopted nodes must be prepared while holding the node lock, because specialize changes
        // the same children and state under it.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        // A node already prepared keeps its existing store nodes and state.
        if ((state & 0b1) != 0 /* prepared for AOT */) {
            return;
        }
        this.threadIdStore = super.insert(LLVMI32OffsetStoreNode.create());
        this.completionStore = super.insert(LLVMI32OffsetStoreNode.create());
        assert NodeUtil.assertRecursion(this.threadIdStore, 1);
        ((Provider) this.threadIdStore).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(this.completionStore, 1);
        ((Provider) this.completionStore).prepareForAOT(language, root);
        this.state = state | 0b1 | 0b10 | 0b100;
    }

    /**
     * Clears the state only when the AOT bit is set. Otherwise the bits are kept, so
     * specializations chosen from real values survive.
     */
    private void resetState() {
        if ((this.state & 0b1) == 0) {
            return;
        }
        this.state = 0;
    }

    /**
     * Returns true exactly when createThread2's type checks or flags guard fail. It is the
     * complement of the selection conditions in specialize, which keeps fallback limited to
     * rejected values.
     */
    private static boolean needsGenericPath(Object threadPointerNodeValue, Object attrPointerNodeValue, Object flagsNodeValue, Object startRoutineNodeValue, Object idPointerNodeValue,
                    Object keyPointerNodeValue, Object argPointerNodeValue) {
        if (LLVMTypes.isManagedPointer(threadPointerNodeValue)) {
            if (LLVMTypes.isManagedPointer(attrPointerNodeValue)) {
                if (flagsNodeValue instanceof Integer) {
                    int flagsNodeValue2 = (int) flagsNodeValue;
                    if (LLVMTypes.isManagedPointer(startRoutineNodeValue)) {
                        if (LLVMTypes.isManagedPointer(idPointerNodeValue)) {
                            if (LLVMTypes.isManagedPointer(keyPointerNodeValue)) {
                                if (LLVMTypes.isManagedPointer(argPointerNodeValue)) {
                                    if (isLikePThreadCreate(flagsNodeValue2)) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Factory that takes the seven argument expressions in evaluation order. The store nodes are
     * created later, on first specialization or AOT preparation.
     */
    public static PThreadCreate create(LLVMExpressionNode threadPointer, LLVMExpressionNode attrPointer, LLVMExpressionNode flagsNode,
                    LLVMExpressionNode startRoutine, LLVMExpressionNode idPointer, LLVMExpressionNode keyPointer, LLVMExpressionNode argPointer) {
        return new PThreadCreateNodeGen(threadPointer, attrPointer, flagsNode, startRoutine, idPointer, keyPointer, argPointer);
    }

}
