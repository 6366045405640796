/*
 * Defines the node classes for four intrinsic operations; each evaluates its child expression
 * nodes, checks the operand types and passes the values to the inherited doIntrinsic. Key operands
 * are read as 32-bit ints through executeI32, with LLVMTypesGen.expectInteger as a fallback when
 * the child yields some other object, while destructor and value operands are read generically and
 * must pass LLVMTypes.isPointer. An operand of the wrong type invalidates compiled code with
 * transferToInterpreterAndInvalidate and throws UnsupportedSpecializationException naming the
 * offending child nodes and their values. Constructors are private, so instances come only from
 * the static create methods.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

// @formatter:off
// Checkstyle: stop
// GENERATED CODE - DO NOT MODIFY DIRECTLY
@GeneratedBy(LLVMThreadKeyIntrinsics.class)
public final class LLVMThreadKeyIntrinsicsFactory {

    /**
     * Node with a single pointer operand (the destructor); both execute methods evaluate it, check
     * it and return the int from doIntrinsic, with executeGeneric boxing that int.
     */
    @GeneratedBy(LLVMThreadKeyIntrinsics.LLVMThreadKeyCreate.class)
    public static final class LLVMThreadKeyCreateNodeGen extends LLVMThreadKeyIntrinsics.LLVMThreadKeyCreate implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode destructor_;

        private LLVMThreadKeyCreateNodeGen(LLVMExpressionNode destructor) {
            this.destructor_ = destructor;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            Object destructorValue_ = this.destructor_.executeGeneric(frameValue);
            // The pointer check runs on every call. For a pointer destructor the value is narrowed
            // with LLVMTypes.asPointer before the call.
            if (LLVMTypes.isPointer(destructorValue_)) {
                LLVMPointer destructorValue__ = LLVMTypes.asPointer(destructorValue_);
                return doIntrinsic(destructorValue__);
            }
            // Invalidating first keeps the throwing path out of compiled code; the exception lists
            // the destructor node and the value it returned.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[] {this.destructor_}, new Object[] {destructorValue_});
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public int executeI32(VirtualFrame frameValue) {
            // Same steps as executeGeneric but returns the int unboxed; callers that expect an i32
            // result use this path.
            Object destructorValue_ = this.destructor_.executeGeneric(frameValue);
            if (LLVMTypes.isPointer(destructorValue_)) {
                LLVMPointer destructorValue__ = LLVMTypes.asPointer(destructorValue_);
                return doIntrinsic(destructorValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[] {this.destructor_}, new Object[] {destructorValue_});
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // With no specialization state there is nothing to prepare ahead of time. The
            // assertion only checks that the node is either not adoptable or that the current
            // thread holds its lock, and it does nothing when assertions are disabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMThreadKeyIntrinsics.LLVMThreadKeyCreate create(LLVMExpressionNode destructor) {
            return new LLVMThreadKeyCreateNodeGen(destructor);
        }

    }

    /**
     * Node with a single int key operand; the result of doIntrinsic is returned as an int from
     * executeI32 or boxed from executeGeneric.
     */
    @GeneratedBy(LLVMThreadKeyIntrinsics.LLVMThreadKeyDelete.class)
    public static final class LLVMThreadKeyDeleteNodeGen extends LLVMThreadKeyIntrinsics.LLVMThreadKeyDelete implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode key_;

        private LLVMThreadKeyDeleteNodeGen(LLVMExpressionNode key) {
            this.key_ = key;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            int keyValue_;
            try {
                // Fast path: asks the child for an int directly. If the child produces another
                // type, it throws UnexpectedResultException carrying the actual result.
                keyValue_ = this.key_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Deoptimizes before the slower retry so that compiled code keeps only the int
                // path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    // Second attempt: expectInteger is applied to the returned object. If it also
                    // rejects it, the exception reports the original result, for example a pointer
                    // passed where a key was expected.
                    keyValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException e) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.key_}, new Object[] {ex.getResult()});
                }
            }
            return doIntrinsic(keyValue_);
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public int executeI32(VirtualFrame frameValue) {
            int keyValue_;
            try {
                keyValue_ = this.key_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    keyValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException e) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.key_}, new Object[] {ex.getResult()});
                }
            }
            return doIntrinsic(keyValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMThreadKeyIntrinsics.LLVMThreadKeyDelete create(LLVMExpressionNode key) {
            return new LLVMThreadKeyDeleteNodeGen(key);
        }

    }

    /**
     * Node with a single int key operand. Only executeGeneric is overridden here, so doIntrinsic's
     * result is returned as an Object rather than through an i32 path.
     */
    @GeneratedBy(LLVMThreadKeyIntrinsics.LLVMThreadGetSpecific.class)
    public static final class LLVMThreadGetSpecificNodeGen extends LLVMThreadKeyIntrinsics.LLVMThreadGetSpecific implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode key_;

        private LLVMThreadGetSpecificNodeGen(LLVMExpressionNode key) {
            this.key_ = key;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            int keyValue_;
            try {
                // Same int fast path and expectInteger fallback as in the delete node; a key that
                // cannot be read as an int ends in UnsupportedSpecializationException.
                keyValue_ = this.key_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    keyValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException e) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.key_}, new Object[] {ex.getResult()});
                }
            }
            return doIntrinsic(keyValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Only asserts the lock condition; no state is set up.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMThreadKeyIntrinsics.LLVMThreadGetSpecific create(LLVMExpressionNode key) {
            return new LLVMThreadGetSpecificNodeGen(key);
        }

    }

    /**
     * Node with two operands, an int key and a pointer value; both execute methods evaluate the
     * key first and then the value.
     */
    @GeneratedBy(LLVMThreadKeyIntrinsics.LLVMThreadSetSpecific.class)
    public static final class LLVMThreadSetSpecificNodeGen extends LLVMThreadKeyIntrinsics.LLVMThreadSetSpecific implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode key_;
        /**
         * Evaluated only after the key has been read, or while building the error report when the
         * key cannot be read.
         */
        @Child private LLVMExpressionNode value_;

        private LLVMThreadSetSpecificNodeGen(LLVMExpressionNode key, LLVMExpressionNode value) {
            this.key_ = key;
            this.value_ = value;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            int keyValue_;
            try {
                keyValue_ = this.key_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    keyValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException e) {
                    // The value child is evaluated on this failure path too, so the exception
                    // can list the actual values of both operands.
                    Object valueValue = this.value_.executeGeneric(frameValue);
                    throw new UnsupportedSpecializationException(this, new Node[] {this.key_, this.value_}, new Object[] {ex.getResult(), valueValue});
                }
            }
            // Key reading has succeeded here, so the value is evaluated next and must pass the
            // pointer check before doIntrinsic gets both operands.
            Object valueValue_ = this.value_.executeGeneric(frameValue);
            if (LLVMTypes.isPointer(valueValue_)) {
                LLVMPointer valueValue__ = LLVMTypes.asPointer(valueValue_);
                return doIntrinsic(keyValue_, valueValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Reports the already converted int key together with the rejected value, so both
            // nodes and both values appear in the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.key_, this.value_}, new Object[] {keyValue_, valueValue_});
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public int executeI32(VirtualFrame frameValue) {
            int keyValue_;
            try {
                keyValue_ = this.key_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    keyValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException e) {
                    Object valueValue = this.value_.executeGeneric(frameValue);
                    throw new UnsupportedSpecializationException(this, new Node[] {this.key_, this.value_}, new Object[] {ex.getResult(), valueValue});
                }
            }
            Object valueValue_ = this.value_.executeGeneric(frameValue);
            if (LLVMTypes.isPointer(valueValue_)) {
                LLVMPointer valueValue__ = LLVMTypes.asPointer(valueValue_);
                return doIntrinsic(keyValue_, valueValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Same error report as in executeGeneric: the int key and the non-pointer value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.key_, this.value_}, new Object[] {keyValue_, valueValue_});
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMThreadKeyIntrinsics.LLVMThreadSetSpecific create(LLVMExpressionNode key, LLVMExpressionNode value) {
            // The key and value nodes become the two children in that order.
            return new LLVMThreadSetSpecificNodeGen(key, value);
        }

    }

}
