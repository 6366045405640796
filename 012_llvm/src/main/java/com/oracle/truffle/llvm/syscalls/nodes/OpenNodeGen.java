/*
 * Dispatches open calls on their first three arguments. flags and mode must be Long, and the name
 * picks openFile for a String, openAtPointer for a pointer, or openNative for a Long address.
 * specializationState holds bit 0 for AOT preparation and bits 1 to 3 for the three paths. Bits
 * accumulate, so a node that sees several name types keeps all of them on its fast path.
 * executeGeneric and executeLong share the same checks and fall back to specializeAndExecute,
 * which picks the first matching path, sets its bit and runs it.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(OpenNode.class)
public final class OpenNodeGen extends OpenNode
implements GenerateAOT.Provider {

    /**
     * Example: a first call with a String name sets 0b0010, and a later call with a Long name adds
     * 0b1000, giving 0b1010.
     */
    @CompilerDirectives.CompilationFinal
    private int specializationState;

    private OpenNodeGen() {
    }

    public Object executeGeneric(Object nameObj, Object flagsObj, Object modeObj, Object lengthObj, Object useInputBufferObj, Object bufferSizeObj) {
        int state = specializationState;
        // In the interpreter, an AOT-prepared node respecializes on its real arguments.
        if (CompilerDirectives.inInterpreter() && (state & (0b1 << 0)) != 0 /* prepared for AOT */) {
            return specializeAndExecute(nameObj, flagsObj, modeObj);
        } else if ((state & (0b111 << 1)) != 0 /* is-active=openFile(String),openAtPointer(LLVMPointer),openNative(long) */) {
            // Paths are tried in the order String, pointer, Long, and each one checks again that
            // flags and mode are Long.
            if ((state & (0b1 << 1)) != 0 /* is-active=openFile(String) */ && (flagsObj instanceof Long)) {
                long flags = ((long) flagsObj);
                if ((modeObj instanceof Long)) {
                    long mode = ((long) modeObj);
                    if (nameObj instanceof String) {
                        String name = (String) nameObj;
                        return openFile(name, flags, mode);
                    }
                }
            }
            if ((state & (0b1 << 2)) != 0 /* is-active=openAtPointer(LLVMPointer) */ && (flagsObj instanceof Long)) {
                long flags = ((long) flagsObj);
                if ((modeObj instanceof Long)) {
                    long mode = ((long) modeObj);
                    if (LLVMTypes.isPointer(nameObj)) {
                        LLVMPointer ptr = LLVMTypes.asPointer(nameObj);
                        return openAtPointer(ptr, flags, mode);
                    }
                }
            }
            if ((state & (0b1 << 3)) != 0 /* is-active=openNative(long) */ && (flagsObj instanceof Long)) {
                long flags = ((long) flagsObj);
                if ((modeObj instanceof Long)) {
                    long mode = ((long) modeObj);
                    if (nameObj instanceof Long) {
                        long name = (long) nameObj;
                        return openNative(name, flags, mode);
                    }
                }
            }
        }
        // No active path fits these arguments, so compiled code is invalidated and a new bit is
        // added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(nameObj, flagsObj, modeObj);
    }

    /**
     * Same dispatch as executeGeneric, but the long result is returned directly.
     */
    public long executeLong(Object nameObj, Object flagsObj, Object modeObj, Object lengthObj, Object useInputBufferObj, Object bufferSizeObj) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & (0b1 << 0)) != 0 /* prepared for AOT */) {
            return specializeAndExecute(nameObj, flagsObj, modeObj);
        } else if ((state & (0b111 << 1)) != 0 /* is-active=openFile(String),openAtPointer(LLVMPointer),openNative(long) */) {
            if ((state & (0b1 << 1)) != 0 /* is-active=openFile(String) */ && (flagsObj instanceof Long)) {
                long flags = ((long) flagsObj);
                if ((modeObj instanceof Long)) {
                    long mode = ((long) modeObj);
                    if (nameObj instanceof String) {
                        String name = (String) nameObj;
                        return openFile(name, flags, mode);
                    }
                }
            }
            if ((state & (0b1 << 2)) != 0 /* is-active=openAtPointer(LLVMPointer) */ && (flagsObj instanceof Long)) {
                long flags = ((long) flagsObj);
                if ((modeObj instanceof Long)) {
                    long mode = ((long) modeObj);
                    if (LLVMTypes.isPointer(nameObj)) {
                        LLVMPointer ptr = LLVMTypes.asPointer(nameObj);
                        return openAtPointer(ptr, flags, mode);
                    }
                }
            }
            if ((state & (0b1 << 3)) != 0 /* is-active=openNative(long) */ && (flagsObj instanceof Long)) {
                long flags = ((long) flagsObj);
                if ((modeObj instanceof Long)) {
                    long mode = ((long) modeObj);
                    if (nameObj instanceof Long) {
                        long name = (long) nameObj;
                        return openNative(name, flags, mode);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(nameObj, flagsObj, modeObj);
    }

    private long specializeAndExecute(Object nameObj, Object flagsObj, Object modeObj) {
        int state = specializationState;
        // AOT-prepared state is cleared so that only the observed name types become active.
        if ((state & (0b1 << 0)) != 0 /* prepared for AOT */) {
            reset();
            // state has changed
            state = specializationState;
        }
        if ((flagsObj instanceof Long)) {
            long flags = ((long) flagsObj);
            if ((modeObj instanceof Long)) {
                long mode = ((long) modeObj);
                // A String is checked before pointer and Long, so a String name always takes
                // openFile.
                if (nameObj instanceof String) {
                    String name = (String) nameObj;
                    this.specializationState = state | 0b1 << 1 /* add-active openFile(String) */;
                    return openFile(name, flags, mode);
                }
                if (LLVMTypes.isPointer(nameObj)) {
                    LLVMPointer ptr = LLVMTypes.asPointer(nameObj);
                    this.specializationState = state | 0b1 << 2 /* add-active openAtPointer(LLVMPointer) */;
                    return openAtPointer(ptr, flags, mode);
                }
                if (nameObj instanceof Long) {
                    long name = (long) nameObj;
                    this.specializationState = state | 0b1 << 3 /* add-active openNative(long) */;
                    return openNative(name, flags, mode);
                }
            }
        }
        // Reached when flags or mode is not a Long, or when the name is none of String, pointer or
        // Long.
        throw new UnsupportedSpecializationException(this, null, new Object[] {nameObj, flagsObj, modeObj});
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode tree) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & (0b1 << 0)) != 0) {
            return;
        }
        // All three paths are enabled, and there are no children to prepare. The first interpreted
        // call resets these bits.
        specializationState |= (0b1 << 1) /* openFile(String) */;
        specializationState |= (0b1 << 2) /* openAtPointer(LLVMPointer) */;
        specializationState |= (0b1 << 3) /* openNative(long) */;
        specializationState |= (0b1 << 0) /* prepared for AOT */;
    }

    /**
     * Clears the state only after AOT preparation. There are no cached children to drop.
     */
    private void reset() {
        if ((specializationState & (0b1 << 0)) == 0) {
            return;
        }
        this.specializationState = (0) /* clear all */;
    }

    public static OpenNode create() {
        return new OpenNodeGen();
    }
}
