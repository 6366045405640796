package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.memory.timespec.TimespecReadNode;
import com.oracle.truffle.llvm.memory.timespec.TimespecReadNodeImpl;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Truffle DSL node for UtimensatNode that picks one of three specializations from the runtime
 * types of its first four arguments and records the ones it has seen in specializationState.
 * executeGeneric and executeLong test those bits against the argument types and call the matching
 * case with that case's own pair of timespec readers. On a miss they invalidate compiled code and
 * go through executeAndSpecialize. Under the node lock, that method inserts the readers for the
 * new case, sets its bit, and then calls it with the lock released. prepareForAOT creates all six
 * readers at once and sets every bit.
 */
@GeneratedBy(UtimensatNode.class)
public final class UtimensatSpecialized extends UtimensatNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; bits 1-3: active specializations (path, pointer, native)
    @CompilationFinal private volatile int specializationState;
    /**
     * Access-time reader for the String-path case. It is inserted before bit 0b10 is set, so a
     * fast path that sees the bit finds the child present.
     */
    @Child private TimespecReadNode stringFirstReader;
    /**
     * Modification-time reader for the String-path case, inserted together with stringFirstReader.
     */
    @Child private TimespecReadNode stringSecondReader;
    /**
     * Reader pair for the pointer-path case, inserted before bit 0b100 is set.
     */
    @Child private TimespecReadNode pointerFirstReader;
    @Child private TimespecReadNode pointerSecondReader;
    /**
     * Reader pair for the native-address case, inserted before bit 0b1000 is set.
     */
    @Child private TimespecReadNode nativeFirstReader;
    @Child private TimespecReadNode nativeSecondReader;

    /**
     * Instances are obtained only through create().
     */
    private UtimensatSpecialized() {
    }

    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        // The volatile field is read once, so every check below works on one snapshot of the bits.
        int state = specializationState;
        // An AOT-prepared state is dropped on the first interpreted call. executeAndSpecialize
        // clears it and specializes from the arguments actually seen.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }
        // Mask 0b1110 asks whether any case is active. All three cases need dirFd (arg0) and flags
        // (arg3) as Long.
        if ((state & 0b1110) != 0 && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (arg3Value instanceof Long) {
                long arg3Value_ = (long) arg3Value;
                // The String and pointer path cases both need a pointer for times, so mask 0b110
                // guards the pair.
                if ((state & 0b110) != 0 && LLVMTypes.isPointer(arg2Value)) {
                    LLVMPointer arg2Value_ = LLVMTypes.asPointer(arg2Value);
                    // String is tested before pointer, in the same order as in
                    // executeAndSpecialize.
                    if ((state & 0b10) != 0 && arg1Value instanceof String) {
                        String arg1Value_ = (String) arg1Value;
                        return utimensatWithPath(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.stringFirstReader, this.stringSecondReader);
                    }
                    if ((state & 0b100) != 0 && LLVMTypes.isPointer(arg1Value)) {
                        LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                        return utimensatWithPointer(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.pointerFirstReader, this.pointerSecondReader);
                    }
                }
                // The native case needs both path and times as raw Long addresses.
                if ((state & 0b1000) != 0 && arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        return utimensatNative(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.nativeFirstReader, this.nativeSecondReader);
                    }
                }
            }
        }
        // No active case fits these arguments. Compiled code is invalidated because a new bit may
        // now be set, and specialization continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    /**
     * Same dispatch as executeGeneric, but the result is returned as a primitive long.
     */
    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }
        if ((state & 0b1110) != 0 && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (arg3Value instanceof Long) {
                long arg3Value_ = (long) arg3Value;
                if ((state & 0b110) != 0 && LLVMTypes.isPointer(arg2Value)) {
                    LLVMPointer arg2Value_ = LLVMTypes.asPointer(arg2Value);
                    if ((state & 0b10) != 0 && arg1Value instanceof String) {
                        String arg1Value_ = (String) arg1Value;
                        return utimensatWithPath(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.stringFirstReader, this.stringSecondReader);
                    }
                    if ((state & 0b100) != 0 && LLVMTypes.isPointer(arg1Value)) {
                        LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                        return utimensatWithPointer(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.pointerFirstReader, this.pointerSecondReader);
                    }
                }
                if ((state & 0b1000) != 0 && arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        return utimensatNative(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.nativeFirstReader, this.nativeSecondReader);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    /**
     * Holding the node lock keeps concurrent callers from inserting readers or changing the state
     * at the same time. Cases are tried in the order String path, pointer path, native, and the
     * first match wins. For example, (3L, "a.txt", pointer, 0L) sets 0b10 and calls
     * utimensatWithPath. Each success path unlocks before calling the syscall and clears hasLock,
     * so the finally block does not unlock a second time.
     */
    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // If bit 0 is set, it is cleared together with the case bits, so only the cases seen
            // from here on stay active.
            if ((this.specializationState & 0b1) != 0) {
                resetState();
            }
            int state = this.specializationState;
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (arg3Value instanceof Long) {
                    long arg3Value_ = (long) arg3Value;
                    if (LLVMTypes.isPointer(arg2Value)) {
                        LLVMPointer arg2Value_ = LLVMTypes.asPointer(arg2Value);
                        if (arg1Value instanceof String) {
                            String arg1Value_ = (String) arg1Value;
                            // New readers are inserted before the bit is published, which keeps
                            // the fast path from ever meeting a missing child.
                            this.stringFirstReader = super.insert((TimespecReadNodeImpl.create()));
                            this.stringSecondReader = super.insert((TimespecReadNodeImpl.create()));
                            this.specializationState = state = state | 0b10;
                            // The lock is released before the call, so the syscall does not run
                            // while holding it.
                            lock.unlock();
                            hasLock = false;
                            return utimensatWithPath(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.stringFirstReader, this.stringSecondReader);
                        }
                        if (LLVMTypes.isPointer(arg1Value)) {
                            LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                            this.pointerFirstReader = super.insert((TimespecReadNodeImpl.create()));
                            this.pointerSecondReader = super.insert((TimespecReadNodeImpl.create()));
                            this.specializationState = state = state | 0b100;
                            lock.unlock();
                            hasLock = false;
                            return utimensatWithPointer(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.pointerFirstReader, this.pointerSecondReader);
                        }
                    }
                    // Reached when arg2 is not a pointer, or arg1 is neither a String nor a
                    // pointer. The native case then needs arg1 and arg2 both as Long.
                    if (arg1Value instanceof Long) {
                        long arg1Value_ = (long) arg1Value;
                        if (arg2Value instanceof Long) {
                            long arg2Value_ = (long) arg2Value;
                            this.nativeFirstReader = super.insert((TimespecReadNodeImpl.create()));
                            this.nativeSecondReader = super.insert((TimespecReadNodeImpl.create()));
                            this.specializationState = state = state | 0b1000;
                            lock.unlock();
                            hasLock = false;
                            return utimensatNative(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.nativeFirstReader, this.nativeSecondReader);
                        }
                    }
                }
            }
            // No case fits, for example a Double dirFd. The exception carries the four offending
            // values and has no child nodes.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
        } finally {
            // This unlocks only on the throw path, because every return path has already released
            // the lock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Ignores bit 0 and counts only the case bits. No bits gives UNINITIALIZED, one bit gives
     * MONOMORPHIC, and more gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so zero means exactly one case bit is set.
            // For example, 0b0010 & 0b0001 = 0 is monomorphic, while 0b0110 & 0b0101 = 0b0100 is
            // polymorphic.
            if ((state & 0b1110 & (state & 0b1110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The node lock must be held whenever the node can be adopted into a tree.
        assert !(isAdoptable()) || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        // A second call does nothing, so the readers are not replaced.
        if ((state & 0b1) != 0) {
            return;
        }
        // Readers for all three cases are created ahead of time, and each one is prepared for AOT
        // as well.
        stringFirstReader = super.insert((TimespecReadNodeImpl.create()));
        stringSecondReader = super.insert((TimespecReadNodeImpl.create()));
        assert NodeUtil.assertRecursion(stringFirstReader, 1);
        ((GenerateAOT.Provider) stringFirstReader).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(stringSecondReader, 1);
        ((GenerateAOT.Provider) stringSecondReader).prepareForAOT(language, root);
        pointerFirstReader = super.insert((TimespecReadNodeImpl.create()));
        pointerSecondReader = super.insert((TimespecReadNodeImpl.create()));
        assert NodeUtil.assertRecursion(pointerFirstReader, 1);
        ((GenerateAOT.Provider) pointerFirstReader).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(pointerSecondReader, 1);
        ((GenerateAOT.Provider) pointerSecondReader).prepareForAOT(language, root);
        nativeFirstReader = super.insert((TimespecReadNodeImpl.create()));
        nativeSecondReader = super.insert((TimespecReadNodeImpl.create()));
        assert NodeUtil.assertRecursion(nativeFirstReader, 1);
        ((GenerateAOT.Provider) nativeFirstReader).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(nativeSecondReader, 1);
        ((GenerateAOT.Provider) nativeSecondReader).prepareForAOT(language, root);
        // All three case bits are set together with bit 0. The first interpreted execute call then
        // resets them through executeAndSpecialize.
        this.specializationState = state = state | 0b1111;
    }

    /**
     * Acts only when bit 0 is set and then zeroes every bit. The readers already inserted stay as
     * children until a later specialization replaces them.
     */
    private void resetState() {
        int state = specializationState;
        if ((state & 0b1) == 0) {
            return;
        }
        this.specializationState = 0;
    }

    public static UtimensatNode create() {
        return new UtimensatSpecialized();
    }
}
