/*
 * Implements MprotectNode's single protectPages specialization behind a two-bit state, 0b1 for
 * ahead-of-time preparation and 0b10 for the active case. Both execute methods check that the
 * first argument is an LLVM pointer, as decided by LLVMTypes, and that the other five are boxed
 * Longs before calling protectPages. Any mismatch or a clear bit invalidates compiled code and
 * goes through executeAndSpecialize, which records the bit and makes the call. With no fallback,
 * an argument of the wrong type ends in UnsupportedSpecializationException.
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

@GeneratedBy(MprotectNode.class)
public final class MprotectSpecializedNode extends MprotectNode implements GenerateAOT.Provider {

    /**
     * Compilation-final, so it changes only in the interpreter: in executeAndSpecialize,
     * prepareForAOT or resetSpecialization.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private MprotectSpecializedNode() {
    }

    /**
     * All six arguments take part in the type checks, because protectPages declares six parameters
     * even though it reads none of them.
     */
    @Override
    public Object executeGeneric(Object pointer, Object size, Object prot, Object pkey, Object errno, Object errnoSize) {
        int state = state_;
        // In the interpreter a prepared state is dropped and rebuilt from the actual argument
        // types before dispatch.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(pointer, size, prot, pkey, errno, errnoSize);
        }
        // asPointer is applied only after isPointer has accepted the value.
        if ((state & 0b10) != 0 && LLVMTypes.isPointer(pointer)) {
            LLVMPointer pointer_ = LLVMTypes.asPointer(pointer);
            if (size instanceof Long) {
                long size_ = (long) size;
                if (prot instanceof Long) {
                    long prot_ = (long) prot;
                    if (pkey instanceof Long) {
                        long pkey_ = (long) pkey;
                        if (errno instanceof Long) {
                            long errno_ = (long) errno;
                            if (errnoSize instanceof Long) {
                                long errnoSize_ = (long) errnoSize;
                                return protectPages(pointer_, size_, prot_, pkey_, errno_, errnoSize_);
                            }
                        }
                    }
                }
            }
        }
        // An argument of another type, such as an Integer size, reaches here; compiled code is
        // invalidated because state_ may change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointer, size, prot, pkey, errno, errnoSize);
    }

    /**
     * Same checks as executeGeneric; protectPages returns a long, so no result conversion is
     * needed.
     */
    @Override
    public long executeLong(Object pointer, Object size, Object prot, Object pkey, Object errno, Object errnoSize) {
        int state = state_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(pointer, size, prot, pkey, errno, errnoSize);
        }
        if ((state & 0b10) != 0 && LLVMTypes.isPointer(pointer)) {
            LLVMPointer pointer_ = LLVMTypes.asPointer(pointer);
            if (size instanceof Long) {
                long size_ = (long) size;
                if (prot instanceof Long) {
                    long prot_ = (long) prot;
                    if (pkey instanceof Long) {
                        long pkey_ = (long) pkey;
                        if (errno instanceof Long) {
                            long errno_ = (long) errno;
                            if (errnoSize instanceof Long) {
                                long errnoSize_ = (long) errnoSize;
                                return protectPages(pointer_, size_, prot_, pkey_, errno_, errnoSize_);
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointer, size, prot, pkey, errno, errnoSize);
    }

    private long executeAndSpecialize(Object pointer, Object size, Object prot, Object pkey, Object errno, Object errnoSize) {
        int state = state_;
        // Clearing a prepared state first makes the bit set below reflect the types actually seen.
        if ((state & 0b1) != 0) {
            resetSpecialization();
            state = state_;
        }
        if (LLVMTypes.isPointer(pointer)) {
            LLVMPointer pointer_ = LLVMTypes.asPointer(pointer);
            if (size instanceof Long) {
                long size_ = (long) size;
                if (prot instanceof Long) {
                    long prot_ = (long) prot;
                    if (pkey instanceof Long) {
                        long pkey_ = (long) pkey;
                        if (errno instanceof Long) {
                            long errno_ = (long) errno;
                            if (errnoSize instanceof Long) {
                                long errnoSize_ = (long) errnoSize;
                                // Example: a first call with a pointer and five Longs moves state_
                                // from 0 to 0b10, and later calls with the same types stay on the
                                // fast path.
                                state_ = state = state | 0b10;
                                return protectPages(pointer_, size_, prot_, pkey_, errno_, errnoSize_);
                            }
                        }
                    }
                }
            }
        }
        // Reports this node and all six values; null means no child nodes are supplied.
        throw new UnsupportedSpecializationException(this, null, pointer, size, prot, pkey, errno, errnoSize);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Must run under the AST lock whenever the node can be adopted; a node already prepared
        // returns early.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

        int state = state_;
        if ((state & 0b1) != 0) {
            return;
        }
        state_ = state = state | 0b10;
        state_ = state = state | 0b1;
    }

    /**
     * Clears only a state carrying the preparation bit, turning 0b11 back to 0.
     */
    private void resetSpecialization() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return;
        }
        state_ = 0;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static MprotectNode create() {
        return new MprotectSpecializedNode();
    }

}
