/*
 * Builds executable nodes that test a floating-point operand against an int test value, with one
 * node class for each of five operand shapes: 80-bit floats, scalar floats and doubles, and float
 * and double vectors. Each node owns two child expressions, op_ and test_, and evaluates op_
 * before test_. It then passes both values to the doTest method of the LLVMIsFPClassNode variant
 * it extends. Reads use typed execute calls where possible. A typed miss deoptimizes and retries
 * with a boxed-value coercion, and if that also fails it throws UnsupportedSpecializationException
 * carrying both child nodes and the values seen. Constructors are private, so every node is built
 * through a static create method.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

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
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one nested node class per operand type; each extends the matching variant of
 * LLVMIsFPClassNode and supplies only the evaluation of its two operands.
 */
@GeneratedBy(LLVMIsFPClassNode.class)
public final class LLVMIsFPClassNodeFactory {

    /**
     * Handles 80-bit extended floats, which arrive as LLVM80BitFloat objects rather than Java
     * primitives, so op_ is read with executeGeneric and then checked by type.
     */
    @GeneratedBy(LLVMIsFPClassNode.IsFPClassF80.class)
    public static final class IsFPClassF80NodeGen extends LLVMIsFPClassNode.IsFPClassF80 implements GenerateAOT.Provider {

        /**
         * Expression producing the value to classify; marked as a child so the framework treats it
         * as part of this node's tree.
         */
        @Child private LLVMExpressionNode op_;
        /**
         * Expression producing the int test operand passed to doTest.
         */
        @Child private LLVMExpressionNode test_;

        /**
         * Private, so instances come only from create; the children are stored as given, with no
         * null check.
         */
        private IsFPClassF80NodeGen(LLVMExpressionNode op, LLVMExpressionNode test) {
            this.op_ = op;
            this.test_ = test;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // op_ runs before test_, so operand side effects happen left to right; the generic
            // read means a wrong type is caught only by the instanceof check below.
            Object opValue_ = this.op_.executeGeneric(frameValue);
            int testValue_;
            try {
                // Fast path: test_ is asked for a raw int, which avoids boxing.
                testValue_ = this.test_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A typed miss means the compiled code assumed the wrong type; this drops to the
                // interpreter and invalidates that code before the slower retry runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    // Retries with the boxed result carried by the exception; this succeeds only
                    // if expectInteger accepts it, otherwise the inner catch reports the failure.
                    testValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    // Both child nodes and both values seen are reported, so the error shows which
                    // operand had the wrong type.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {opValue_, ex.getResult()});
                }
            }
            // Only LLVM80BitFloat is accepted; a Double from op_, for example, falls through to
            // the exception below.
            if (opValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat opValue__ = (LLVM80BitFloat) opValue_;
                return LLVMIsFPClassNode.IsFPClassF80.doTest(opValue__, testValue_);
            }
            // Reached only when op_ yields something other than LLVM80BitFloat; invalidating
            // before the throw keeps this path out of compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[] {this.op_, this.test_},
                            new Object[] {opValue_, testValue_});
        }

        /**
         * Follows the same steps as executeGeneric but returns doTest's boolean unboxed, for
         * callers that need an i1 result.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            Object opValue_ = this.op_.executeGeneric(frameValue);
            int testValue_;
            try {
                testValue_ = this.test_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    testValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {opValue_, ex.getResult()});
                }
            }
            if (opValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat opValue__ = (LLVM80BitFloat) opValue_;
                return LLVMIsFPClassNode.IsFPClassF80.doTest(opValue__, testValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[] {this.op_, this.test_},
                            new Object[] {opValue_, testValue_});
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Prepares nothing; the assertion requires only that an adoptable node be prepared
            // while the current thread holds its tree lock, and it casts getLock's result to
            // ReentrantLock for that check.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * The only way to build this node; NeverDefault tells the framework the result is never
         * the default value, so it can be cached without a null check.
         */
        @NeverDefault
        public static LLVMIsFPClassNode.IsFPClassF80 create(LLVMExpressionNode op, LLVMExpressionNode test) {
            return new IsFPClassF80NodeGen(op, test);
        }

    }

    /**
     * Float-vector variant: op_ must yield an LLVMFloatVector, and doTest is an instance method
     * here, so it runs against this node, whose superclass received vectorSize.
     */
    @GeneratedBy(LLVMIsFPClassNode.IsFPClassF32Vector.class)
    public static final class IsFPClassF32VectorNodeGen extends LLVMIsFPClassNode.IsFPClassF32Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode op_;
        @Child private LLVMExpressionNode test_;

        /**
         * vectorSize goes to the superclass before the children are set; nothing here checks it
         * against the length of the vector op_ produces.
         */
        private IsFPClassF32VectorNodeGen(int vectorSize, LLVMExpressionNode op, LLVMExpressionNode test) {
            super(vectorSize);
            this.op_ = op;
            this.test_ = test;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            Object opValue_ = this.op_.executeGeneric(frameValue);
            int testValue_;
            try {
                testValue_ = this.test_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    testValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {opValue_, ex.getResult()});
                }
            }
            // Only LLVMFloatVector passes; a scalar float or a double vector falls through to the
            // exception.
            if (opValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector opValue__ = (LLVMFloatVector) opValue_;
                // Unlike the scalar variants, this is an instance call, so superclass state set in
                // the constructor is in scope.
                return this.doTest(opValue__, testValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[] {this.op_, this.test_},
                            new Object[] {opValue_, testValue_});
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * Takes the vector size with the two children and passes all three to the private
         * constructor.
         */
        @NeverDefault
        public static LLVMIsFPClassNode.IsFPClassF32Vector create(int vectorSize, LLVMExpressionNode op, LLVMExpressionNode test) {
            return new IsFPClassF32VectorNodeGen(vectorSize, op, test);
        }

    }

    /**
     * Double-vector counterpart of IsFPClassF32VectorNodeGen; the accepted operand type,
     * LLVMDoubleVector, is the only difference.
     */
    @GeneratedBy(LLVMIsFPClassNode.IsFPClassF64Vector.class)
    public static final class IsFPClassF64VectorNodeGen extends LLVMIsFPClassNode.IsFPClassF64Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode op_;
        @Child private LLVMExpressionNode test_;

        private IsFPClassF64VectorNodeGen(int vectorSize, LLVMExpressionNode op, LLVMExpressionNode test) {
            super(vectorSize);
            this.op_ = op;
            this.test_ = test;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            Object opValue_ = this.op_.executeGeneric(frameValue);
            int testValue_;
            try {
                testValue_ = this.test_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    testValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {opValue_, ex.getResult()});
                }
            }
            // Same check as in the float-vector case, with LLVMDoubleVector as the one accepted
            // type.
            if (opValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector opValue__ = (LLVMDoubleVector) opValue_;
                return this.doTest(opValue__, testValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[] {this.op_, this.test_},
                            new Object[] {opValue_, testValue_});
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMIsFPClassNode.IsFPClassF64Vector create(int vectorSize, LLVMExpressionNode op, LLVMExpressionNode test) {
            return new IsFPClassF64VectorNodeGen(vectorSize, op, test);
        }

    }

    /**
     * Scalar float variant: op_ is read as a primitive float, so no instanceof check is needed and
     * doTest is always reached once both reads succeed.
     */
    @GeneratedBy(LLVMIsFPClassNode.IsFPClassF32.class)
    public static final class IsFPClassF32NodeGen extends LLVMIsFPClassNode.IsFPClassF32 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode op_;
        @Child private LLVMExpressionNode test_;

        private IsFPClassF32NodeGen(LLVMExpressionNode op, LLVMExpressionNode test) {
            this.op_ = op;
            this.test_ = test;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            float opValue_;
            try {
                // Typed read of op_ comes first; a float result skips boxing entirely.
                opValue_ = this.op_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    // If op_ produced a boxed value, expectFloat may still accept it; if not, the
                    // catch below builds the error.
                    opValue_ = LLVMTypesGen.expectFloat(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    // Evaluated only so the error can report both operands; if op converts,
                    // test_ is evaluated once, below.
                    Object testValue = this.test_.executeGeneric(frameValue);
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {ex.getResult(), testValue});
                }
            }
            // test_ is read only after op_ has yielded a float, which keeps the order op_ then
            // test_ on the normal path.
            int testValue_;
            try {
                testValue_ = this.test_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    testValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {opValue_, ex.getResult()});
                }
            }
            // Both operands are primitives here, so the static doTest is called with no type
            // dispatch left.
            return LLVMIsFPClassNode.IsFPClassF32.doTest(opValue_, testValue_);
        }

        /**
         * Mirrors executeGeneric but returns the boolean unboxed.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            float opValue_;
            try {
                opValue_ = this.op_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    opValue_ = LLVMTypesGen.expectFloat(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    // As in executeGeneric, test_ runs here only to fill the error report, because
                    // the normal read below is never reached on this path.
                    Object testValue = this.test_.executeGeneric(frameValue);
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {ex.getResult(), testValue});
                }
            }
            int testValue_;
            try {
                testValue_ = this.test_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    testValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {opValue_, ex.getResult()});
                }
            }
            return LLVMIsFPClassNode.IsFPClassF32.doTest(opValue_, testValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMIsFPClassNode.IsFPClassF32 create(LLVMExpressionNode op, LLVMExpressionNode test) {
            return new IsFPClassF32NodeGen(op, test);
        }

    }

    /**
     * Scalar double variant, shaped like IsFPClassF32NodeGen but calling executeDouble and
     * expectDouble in place of the float calls.
     */
    @GeneratedBy(LLVMIsFPClassNode.IsFPClassF64.class)
    public static final class IsFPClassF64NodeGen extends LLVMIsFPClassNode.IsFPClassF64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode op_;
        @Child private LLVMExpressionNode test_;

        private IsFPClassF64NodeGen(LLVMExpressionNode op, LLVMExpressionNode test) {
            this.op_ = op;
            this.test_ = test;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            double opValue_;
            try {
                // Typed double read; a miss goes through deoptimization and a boxed retry, as in
                // the float case.
                opValue_ = this.op_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    // If the boxed result is not accepted as a double, the error is built in the
                    // catch below, after test_ is evaluated for the report.
                    opValue_ = LLVMTypesGen.expectDouble(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    // Evaluated only so the error can report both operands; if op converts,
                    // test_ is evaluated once, below.
                    Object testValue = this.test_.executeGeneric(frameValue);
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {ex.getResult(), testValue});
                }
            }
            int testValue_;
            try {
                testValue_ = this.test_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    testValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {opValue_, ex.getResult()});
                }
            }
            // The static doTest receives the primitive double and the int test value.
            return LLVMIsFPClassNode.IsFPClassF64.doTest(opValue_, testValue_);
        }

        /**
         * Returns the unboxed boolean for i1 callers; the evaluation steps match executeGeneric.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            double opValue_;
            try {
                opValue_ = this.op_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    opValue_ = LLVMTypesGen.expectDouble(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    // test_ is evaluated only so the exception can list both operand values, since
                    // the normal read below is skipped.
                    Object testValue = this.test_.executeGeneric(frameValue);
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {ex.getResult(), testValue});
                }
            }
            int testValue_;
            try {
                testValue_ = this.test_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    testValue_ = LLVMTypesGen.expectInteger(ex.getResult());
                } catch (UnexpectedResultException ex_) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.op_,
                                    this.test_}, new Object[] {opValue_, ex.getResult()});
                }
            }
            return LLVMIsFPClassNode.IsFPClassF64.doTest(opValue_, testValue_);
        }

        /**
         * Same lock assertion as the other variants; nothing else is prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * Returns a new node on each call, passing the child nodes straight to the constructor.
         */
        @NeverDefault
        public static LLVMIsFPClassNode.IsFPClassF64 create(LLVMExpressionNode op, LLVMExpressionNode test) {
            return new IsFPClassF64NodeGen(op, test);
        }

    }

}
