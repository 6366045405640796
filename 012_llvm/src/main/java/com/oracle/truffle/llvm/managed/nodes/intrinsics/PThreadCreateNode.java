/*
 * Evaluates seven argument expressions and sends them to PThreadCreate's createThread or its
 * fallback, recording in state which cases have been seen. executeGeneric and executeI32 each pick
 * a path: a fast one, used when createThread is the only active case, that reads flags as an
 * unboxed int, or a general one that boxes every argument and tries each active case in turn. When
 * no active case fits, the node leaves compiled code, and executeAndSpecialize adds a case and
 * runs it. prepareForAOT activates both cases up front, and the first interpreted call afterwards
 * resets the node and specializes on real values.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(PThreadCreate.class)
@SuppressWarnings("javadoc")
public final class PThreadCreateNode extends PThreadCreate implements GenerateAOT.Provider {

    /**
     * Arguments in call order are startRoutine, attributes, flags, routineArgument,
     * threadIdTarget, threadStorage and joinTarget. Each execute path evaluates all seven exactly
     * once, in this order.
     */
    @Child private LLVMExpressionNode argument0;
    @Child private LLVMExpressionNode argument1;
    @Child private LLVMExpressionNode argument2;
    @Child private LLVMExpressionNode argument3;
    @Child private LLVMExpressionNode argument4;
    @Child private LLVMExpressionNode argument5;
    @Child private LLVMExpressionNode argument6;
    /**
     * Bit 0b1 means prepared for AOT, 0b10 means createThread is active and 0b100 means the
     * fallback is active. Bits are only ever added, except that reset clears them all after AOT
     * preparation. Compiled code treats the value as a constant, which is why the miss paths
     * transfer to the interpreter before changing it.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Holds createThread's two cached store nodes. It stays null until createThread is first
     * activated or AOT preparation runs, and reset sets it back to null. Each path reads it into a
     * local once per call.
     */
    @Child private PThreadCreateSpecialization specialization;

    private PThreadCreateNode(LLVMExpressionNode argument0, LLVMExpressionNode argument1, LLVMExpressionNode argument2, LLVMExpressionNode argument3, LLVMExpressionNode argument4, LLVMExpressionNode argument5, LLVMExpressionNode argument6) {
        this.argument0 = argument0;
        this.argument1 = argument1;
        this.argument2 = argument2;
        this.argument3 = argument3;
        this.argument4 = argument4;
        this.argument5 = argument5;
        this.argument6 = argument6;
    }

    /**
     * True exactly when createThread's conditions fail: some argument is not a managed pointer,
     * flags is not an Integer, or flags is not the exact combination isLikePThreadCreate wants.
     * For example, seven well-typed arguments with flags 0 give true, while the same arguments
     * with flags 0x7D0F00 give false.
     */
    private boolean isGenericFallback(Object argument0, Object argument1, Object argument2, Object argument3, Object argument4, Object argument5, Object argument6) {
        if (LLVMTypes.isManagedPointer(argument0)) {
            if (LLVMTypes.isManagedPointer(argument1)) {
                if (argument2 instanceof Integer) {
                    int argument2_1 = (int) argument2;
                    if (LLVMTypes.isManagedPointer(argument3)) {
                        if (LLVMTypes.isManagedPointer(argument4)) {
                            if (LLVMTypes.isManagedPointer(argument5)) {
                                if (LLVMTypes.isManagedPointer(argument6)) {
                                    if (PThreadCreate.isLikePThreadCreate(argument2_1)) {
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
     * The test is true only when 0b100 is clear and 0b10 is set. State 0b10 takes the fast path.
     * States 0b110, 0b111 and 0 take the general path, where 0 falls straight through to
     * specialization.
     */
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = state;
        if ((state_ & 0b100) == 0 /* only-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) */ && (state_ & 0b110) != 0 /* is-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) || createThreadUnsupported(Object, Object, Object, Object, Object, Object, Object) */) {
            return executeGeneric_generic1(state_, frameValue);
        } else {
            return executeGeneric_generic0(state_, frameValue);
        }
    }

    /**
     * Fast path for when createThread is the only active case. Flags are read with executeI32, so
     * a non-int value raises UnexpectedResultException instead of being boxed.
     */
    private Object executeGeneric_generic1(int state, VirtualFrame frameValue) {
        int state_ = state;
        Object argument0Value_ = this.argument0.executeGeneric(frameValue);
        Object argument1Value_ = this.argument1.executeGeneric(frameValue);
        int argument2Value1;
        try {
            argument2Value1 = this.argument2.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // The int assumption failed, so the compiled code is dropped. The remaining four
            // arguments are still evaluated so their side effects happen once and in order, and
            // then the boxed flags value taken from the exception is specialized on.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object argument3Value = argument3.executeGeneric(frameValue);
            Object argument4Value = argument4.executeGeneric(frameValue);
            Object argument5Value = argument5.executeGeneric(frameValue);
            Object argument6Value = argument6.executeGeneric(frameValue);
            return executeAndSpecialize(argument0Value_, argument1Value_, ex.getResult(), argument3Value, argument4Value, argument5Value, argument6Value);
        }
        Object argument3Value = argument3.executeGeneric(frameValue);
        Object argument4Value = argument4.executeGeneric(frameValue);
        Object argument5Value = argument5.executeGeneric(frameValue);
        Object argument6Value = argument6.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(argument0Value_, argument1Value_, argument2Value1, argument3Value, argument4Value, argument5Value, argument6Value);
        }
        // Holds because executeGeneric enters this path only with 0b10 set.
        assert (state_ & 0b10) != 0 /* is-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) */;
        // An argument that is not a managed pointer falls through to re-specialization below,
        // which activates the fallback for it.
        if (LLVMTypes.isManagedPointer(argument0Value_)) {
            LLVMManagedPointer startRoutine = LLVMTypes.asManagedPointer(argument0Value_);
            if (LLVMTypes.isManagedPointer(argument1Value_)) {
                LLVMManagedPointer attributes = LLVMTypes.asManagedPointer(argument1Value_);
                if (LLVMTypes.isManagedPointer(argument3Value)) {
                    LLVMManagedPointer routineArgument = LLVMTypes.asManagedPointer(argument3Value);
                    if (LLVMTypes.isManagedPointer(argument4Value)) {
                        LLVMManagedPointer threadIdTarget = LLVMTypes.asManagedPointer(argument4Value);
                        if (LLVMTypes.isManagedPointer(argument5Value)) {
                            LLVMManagedPointer threadStorage = LLVMTypes.asManagedPointer(argument5Value);
                            if (LLVMTypes.isManagedPointer(argument6Value)) {
                                LLVMManagedPointer joinTarget = LLVMTypes.asManagedPointer(argument6Value);
                                {
                                    PThreadCreateSpecialization specialization_ = this.specialization;
                                    if (specialization_ != null) {
                                        // The guard depends on the runtime flags value, so it is
                                        // checked on every call. For example, flags 0 misses here,
                                        // and executeAndSpecialize then adds 0b100, sending later
                                        // calls down the general path.
                                        if (PThreadCreate.isLikePThreadCreate(argument2Value1)) {
                                            return createThread(startRoutine, attributes, argument2Value1, routineArgument, threadIdTarget, threadStorage, joinTarget, specialization_.threadIdStore, specialization_.completionStore);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value_, argument1Value_, argument2Value1, argument3Value, argument4Value, argument5Value, argument6Value);
    }

    /**
     * General path: evaluates all arguments boxed and tries createThread, then the fallback, each
     * only if its bit is set. State 0 tries neither and goes to specialization.
     */
    private Object executeGeneric_generic0(int state, VirtualFrame frameValue) {
        int state_ = state;
        Object argument0Value = this.argument0.executeGeneric(frameValue);
        Object argument1Value = this.argument1.executeGeneric(frameValue);
        Object argument2Value = this.argument2.executeGeneric(frameValue);
        Object argument3Value = this.argument3.executeGeneric(frameValue);
        Object argument4Value = this.argument4.executeGeneric(frameValue);
        Object argument5Value = this.argument5.executeGeneric(frameValue);
        Object argument6Value = this.argument6.executeGeneric(frameValue);
        // After prepareForAOT, the first interpreted call goes straight to executeAndSpecialize,
        // which resets the node and specializes on these values.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(argument0Value, argument1Value, argument2Value, argument3Value, argument4Value, argument5Value, argument6Value);
        }
        if ((state_ & 0b110) != 0 /* is-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) || createThreadUnsupported(Object, Object, Object, Object, Object, Object, Object) */) {
            if ((state_ & 0b10) != 0 /* is-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) */) {
                if (LLVMTypes.isManagedPointer(argument0Value)) {
                    LLVMManagedPointer startRoutine = LLVMTypes.asManagedPointer(argument0Value);
                    if (LLVMTypes.isManagedPointer(argument1Value)) {
                        LLVMManagedPointer attributes = LLVMTypes.asManagedPointer(argument1Value);
                        // Unlike the fast path, flags arrive boxed and are accepted only as an
                        // Integer.
                        if (argument2Value instanceof Integer) {
                            int flags = (int) argument2Value;
                            if (LLVMTypes.isManagedPointer(argument3Value)) {
                                LLVMManagedPointer routineArgument = LLVMTypes.asManagedPointer(argument3Value);
                                if (LLVMTypes.isManagedPointer(argument4Value)) {
                                    LLVMManagedPointer threadIdTarget = LLVMTypes.asManagedPointer(argument4Value);
                                    if (LLVMTypes.isManagedPointer(argument5Value)) {
                                        LLVMManagedPointer threadStorage = LLVMTypes.asManagedPointer(argument5Value);
                                        if (LLVMTypes.isManagedPointer(argument6Value)) {
                                            LLVMManagedPointer joinTarget = LLVMTypes.asManagedPointer(argument6Value);
                                            {
                                                PThreadCreateSpecialization specialization_ = this.specialization;
                                                if (specialization_ != null) {
                                                    if (PThreadCreate.isLikePThreadCreate(flags)) {
                                                        return createThread(startRoutine, attributes, flags, routineArgument, threadIdTarget, threadStorage, joinTarget, specialization_.threadIdStore, specialization_.completionStore);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The fallback answers only when isGenericFallback confirms createThread would not
            // match. Matching arguments that find only the fallback bit set are therefore not
            // answered with -38; they reach executeAndSpecialize, which adds createThread.
            if ((state_ & 0b100) != 0 /* is-active createThreadUnsupported(Object, Object, Object, Object, Object, Object, Object) */) {
                if (isGenericFallback(argument0Value, argument1Value, argument2Value, argument3Value, argument4Value, argument5Value, argument6Value)) {
                    return createThreadUnsupported(argument0Value, argument1Value, argument2Value, argument3Value, argument4Value, argument5Value, argument6Value);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value, argument1Value, argument2Value, argument3Value, argument4Value, argument5Value, argument6Value);
    }

    /**
     * Same dispatch as executeGeneric, but returns the int result without boxing. Both cases
     * return int, so the casts of executeAndSpecialize's Object result hold.
     */
    public int executeI32(VirtualFrame frameValue) {
        int state_ = state;
        if ((state_ & 0b100) == 0 /* only-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) */ && (state_ & 0b110) != 0 /* is-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) || createThreadUnsupported(Object, Object, Object, Object, Object, Object, Object) */) {
            return executeI32_int1(state_, frameValue);
        } else {
            return executeI32_int0(state_, frameValue);
        }
    }

    /**
     * Int-returning counterpart of executeGeneric_generic1, with the same argument order and the
     * same miss handling.
     */
    private int executeI32_int1(int state, VirtualFrame frameValue) {
        int state_ = state;
        Object argument0Value_ = this.argument0.executeGeneric(frameValue);
        Object argument1Value_ = this.argument1.executeGeneric(frameValue);
        int argument2Value1;
        try {
            argument2Value1 = this.argument2.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object argument3Value = argument3.executeGeneric(frameValue);
            Object argument4Value = argument4.executeGeneric(frameValue);
            Object argument5Value = argument5.executeGeneric(frameValue);
            Object argument6Value = argument6.executeGeneric(frameValue);
            return ((int) executeAndSpecialize(argument0Value_, argument1Value_, ex.getResult(), argument3Value, argument4Value, argument5Value, argument6Value));
        }
        Object argument3Value = argument3.executeGeneric(frameValue);
        Object argument4Value = argument4.executeGeneric(frameValue);
        Object argument5Value = argument5.executeGeneric(frameValue);
        Object argument6Value = argument6.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
            return ((int) executeAndSpecialize(argument0Value_, argument1Value_, argument2Value1, argument3Value, argument4Value, argument5Value, argument6Value));
        }
        assert (state_ & 0b10) != 0 /* is-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) */;
        if (LLVMTypes.isManagedPointer(argument0Value_)) {
            LLVMManagedPointer startRoutine = LLVMTypes.asManagedPointer(argument0Value_);
            if (LLVMTypes.isManagedPointer(argument1Value_)) {
                LLVMManagedPointer attributes = LLVMTypes.asManagedPointer(argument1Value_);
                if (LLVMTypes.isManagedPointer(argument3Value)) {
                    LLVMManagedPointer routineArgument = LLVMTypes.asManagedPointer(argument3Value);
                    if (LLVMTypes.isManagedPointer(argument4Value)) {
                        LLVMManagedPointer threadIdTarget = LLVMTypes.asManagedPointer(argument4Value);
                        if (LLVMTypes.isManagedPointer(argument5Value)) {
                            LLVMManagedPointer threadStorage = LLVMTypes.asManagedPointer(argument5Value);
                            if (LLVMTypes.isManagedPointer(argument6Value)) {
                                LLVMManagedPointer joinTarget = LLVMTypes.asManagedPointer(argument6Value);
                                {
                                    PThreadCreateSpecialization specialization_ = this.specialization;
                                    if (specialization_ != null) {
                                        if (PThreadCreate.isLikePThreadCreate(argument2Value1)) {
                                            return createThread(startRoutine, attributes, argument2Value1, routineArgument, threadIdTarget, threadStorage, joinTarget, specialization_.threadIdStore, specialization_.completionStore);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return ((int) executeAndSpecialize(argument0Value_, argument1Value_, argument2Value1, argument3Value, argument4Value, argument5Value, argument6Value));
    }

    /**
     * Int-returning counterpart of executeGeneric_generic0, trying createThread and then the
     * fallback on boxed arguments.
     */
    private int executeI32_int0(int state, VirtualFrame frameValue) {
        int state_ = state;
        Object argument0Value = this.argument0.executeGeneric(frameValue);
        Object argument1Value = this.argument1.executeGeneric(frameValue);
        Object argument2Value = this.argument2.executeGeneric(frameValue);
        Object argument3Value = this.argument3.executeGeneric(frameValue);
        Object argument4Value = this.argument4.executeGeneric(frameValue);
        Object argument5Value = this.argument5.executeGeneric(frameValue);
        Object argument6Value = this.argument6.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
            return ((int) executeAndSpecialize(argument0Value, argument1Value, argument2Value, argument3Value, argument4Value, argument5Value, argument6Value));
        }
        if ((state_ & 0b110) != 0 /* is-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) || createThreadUnsupported(Object, Object, Object, Object, Object, Object, Object) */) {
            if ((state_ & 0b10) != 0 /* is-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) */) {
                if (LLVMTypes.isManagedPointer(argument0Value)) {
                    LLVMManagedPointer startRoutine = LLVMTypes.asManagedPointer(argument0Value);
                    if (LLVMTypes.isManagedPointer(argument1Value)) {
                        LLVMManagedPointer attributes = LLVMTypes.asManagedPointer(argument1Value);
                        if (argument2Value instanceof Integer) {
                            int flags = (int) argument2Value;
                            if (LLVMTypes.isManagedPointer(argument3Value)) {
                                LLVMManagedPointer routineArgument = LLVMTypes.asManagedPointer(argument3Value);
                                if (LLVMTypes.isManagedPointer(argument4Value)) {
                                    LLVMManagedPointer threadIdTarget = LLVMTypes.asManagedPointer(argument4Value);
                                    if (LLVMTypes.isManagedPointer(argument5Value)) {
                                        LLVMManagedPointer threadStorage = LLVMTypes.asManagedPointer(argument5Value);
                                        if (LLVMTypes.isManagedPointer(argument6Value)) {
                                            LLVMManagedPointer joinTarget = LLVMTypes.asManagedPointer(argument6Value);
                                            {
                                                PThreadCreateSpecialization specialization_ = this.specialization;
                                                if (specialization_ != null) {
                                                    if (PThreadCreate.isLikePThreadCreate(flags)) {
                                                        return createThread(startRoutine, attributes, flags, routineArgument, threadIdTarget, threadStorage, joinTarget, specialization_.threadIdStore, specialization_.completionStore);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-active createThreadUnsupported(Object, Object, Object, Object, Object, Object, Object) */) {
                if (isGenericFallback(argument0Value, argument1Value, argument2Value, argument3Value, argument4Value, argument5Value, argument6Value)) {
                    return createThreadUnsupported(argument0Value, argument1Value, argument2Value, argument3Value, argument4Value, argument5Value, argument6Value);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return ((int) executeAndSpecialize(argument0Value, argument1Value, argument2Value, argument3Value, argument4Value, argument5Value, argument6Value));
    }

    /**
     * Decides which case these values belong to, activates that case and runs it. A match adds
     * 0b10 and installs a fresh specialization holder; anything else adds 0b100. Bits already set
     * stay set, so after one mismatching call both cases can be active, e.g. 0b10 becomes 0b110.
     */
    private int executeAndSpecialize(Object argument0Value, Object argument1Value, Object argument2Value, Object argument3Value, Object argument4Value, Object argument5Value, Object argument6Value) {
        int state_ = state;
        // A node prepared for AOT starts over from state 0 with no specialization, so the AOT bits
        // never mix with bits learned from real calls.
        if ((state_ & 0b1) != 0 /* prepared for AOT */) {
            reset();
            state_ = this.state;
        }
        if (LLVMTypes.isManagedPointer(argument0Value)) {
            LLVMManagedPointer argument0Value_ = LLVMTypes.asManagedPointer(argument0Value);
            if (LLVMTypes.isManagedPointer(argument1Value)) {
                LLVMManagedPointer argument1Value_ = LLVMTypes.asManagedPointer(argument1Value);
                if (argument2Value instanceof Integer) {
                    int argument2Value_ = (int) argument2Value;
                    if (LLVMTypes.isManagedPointer(argument3Value)) {
                        LLVMManagedPointer argument3Value_ = LLVMTypes.asManagedPointer(argument3Value);
                        if (LLVMTypes.isManagedPointer(argument4Value)) {
                            LLVMManagedPointer argument4Value_ = LLVMTypes.asManagedPointer(argument4Value);
                            if (LLVMTypes.isManagedPointer(argument5Value)) {
                                LLVMManagedPointer argument5Value_ = LLVMTypes.asManagedPointer(argument5Value);
                                if (LLVMTypes.isManagedPointer(argument6Value)) {
                                    LLVMManagedPointer argument6Value_ = LLVMTypes.asManagedPointer(argument6Value);
                                    if (PThreadCreate.isLikePThreadCreate(argument2Value_)) {
                                        // insert adopts the holder as a child of this node, and
                                        // each store node is adopted by the holder, so both join
                                        // the node tree before use.
                                        PThreadCreateSpecialization s1_ = insert(new PThreadCreateSpecialization());
                                        s1_.threadIdStore = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                                        s1_.completionStore = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                                        // Orders the two child stores before the holder is
                                        // published, so a thread that reads a non-null
                                        // specialization also sees its store nodes set.
                                        VarHandle.storeStoreFence();
                                        this.specialization = s1_;
                                        this.state = state_ = state_ | 0b10 /* add-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) */;
                                        // Passes the holder's own store nodes, so the
                                        // completionStore handed to ThreadRunnable is the one now
                                        // cached in this node.
                                        return createThread(argument0Value_, argument1Value_, argument2Value_, argument3Value_, argument4Value_, argument5Value_, argument6Value_, s1_.threadIdStore, s1_.completionStore);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Adds the fallback without clearing 0b10, so a node that has already created threads
        // keeps doing so for matching calls.
        this.state = state_ = state_ | 0b100 /* add-active createThreadUnsupported(Object, Object, Object, Object, Object, Object, Object) */;
        return createThreadUnsupported(argument0Value, argument1Value, argument2Value, argument3Value, argument4Value, argument5Value, argument6Value);
    }

    /**
     * Runs with the node lock held when the node is adoptable, and only once, since a set 0b1
     * returns at once. It builds the specialization holder, prepares both store nodes, then
     * activates both cases and sets 0b1 last.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state;
        if ((state_ & 0b1) != 0 /* prepared for AOT */) {
            return;
        }
        PThreadCreateSpecialization s1_ = insert(new PThreadCreateSpecialization());
        s1_.threadIdStore = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
        s1_.completionStore = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
        VarHandle.storeStoreFence();
        specialization = s1_;
        assert NodeUtil.assertRecursion(s1_.threadIdStore, 1);
        ((GenerateAOT.Provider) s1_.threadIdStore).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(s1_.completionStore, 1);
        ((GenerateAOT.Provider) s1_.completionStore).prepareForAOT(language, root);
        // Both cases are activated because no real values exist yet to choose between them.
        state_ = this.state |= 0b10 /* add-active createThread(LLVMManagedPointer, LLVMManagedPointer, int, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer, LLVMManagedPointer) */;
        state_ = this.state |= 0b100 /* add-active createThreadUnsupported(Object, Object, Object, Object, Object, Object, Object) */;
        state_ = this.state |= 0b1 /* prepared for AOT */;
    }

    /**
     * Does nothing unless 0b1 is set. Otherwise it drops all bits and the cached holder so that
     * executeAndSpecialize rebuilds from scratch.
     */
    private void reset() {
        int state_ = state;
        if (((state_ & 0b1) == 0 /* not prepared for AOT */)) {
            return;
        }
        this.state = 0;
        this.specialization = null;
    }

    /**
     * The seven expressions are bound in the order listed for the argument fields.
     */
    public static PThreadCreate create(LLVMExpressionNode argument0, LLVMExpressionNode argument1, LLVMExpressionNode argument2, LLVMExpressionNode argument3, LLVMExpressionNode argument4, LLVMExpressionNode argument5, LLVMExpressionNode argument6) {
        return new PThreadCreateNode(argument0, argument1, argument2, argument3, argument4, argument5, argument6);
    }

    /**
     * Groups createThread's cached nodes; DenyReplace stops Node.replace from swapping this holder
     * out.
     */
    @GeneratedBy(PThreadCreate.class)
    @DenyReplace
    private static final class PThreadCreateSpecialization extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Writes the new thread's id at offset 0 of threadIdTarget on the creating thread.
         */
        @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode threadIdStore;
        /**
         * Handed to ThreadRunnable and run on the new thread to write 0 into joinTarget when the
         * routine ends.
         */
        @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode completionStore;

    }
}
