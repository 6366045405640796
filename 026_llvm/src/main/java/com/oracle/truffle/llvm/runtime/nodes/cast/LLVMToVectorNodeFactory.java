/*
 * Nodes that evaluate one child expression and pass its value to an inherited conversion method
 * chosen by the value's runtime type, each final class returning one vector type and built through
 * its static create method. Every node records the input kinds it has met as bits in an int state
 * field; the execute path accepts a value only if that kind's bit is already set, and otherwise
 * drops to the interpreter, where executeAndSpecialize adds the bit and runs the conversion. Bit
 * 0x1 marks a node armed by prepareForAOT, which sets every case bit at once; the first
 * interpreted execution afterwards clears them all through resetAOT_ and keeps only the kind
 * actually seen. getCost reads the same bits to report uninitialized, monomorphic or polymorphic.
 * The Bitcast classes add typed paths that ask the child for a primitive directly while exactly
 * one primitive case is active, and only the SignedCastToI64 class guards specialization with the
 * node lock and owns a second child for pointer vectors.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMToVectorNode.class)
public final class LLVMToVectorNodeFactory {

    /**
     * Node whose executeAndSpecialize yields an LLVMI1Vector from any of seven vector inputs. Its
     * state bits are 0x1 for the AOT flag, then one case bit each: LLVMI1Vector 0x2, LLVMI8Vector
     * 0x4, LLVMI16Vector 0x8, LLVMI32Vector 0x10, LLVMI64Vector 0x20, LLVMFloatVector 0x40 and
     * LLVMDoubleVector 0x80. The mask 0xfe that getCost uses is exactly the union of those seven
     * case bits. Every other input, including an LLVMPointerVector and null, ends in
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMSignedCastToI1VectorNode.class)
    public static final class LLVMSignedCastToI1VectorNodeGen extends LLVMToVectorNode.LLVMSignedCastToI1VectorNode implements GenerateAOT.Provider {

        /**
         * Element count fixed by the constructor and exposed only through getVectorLength, because
         * the field is private and the inherited conversion code cannot read it directly; it never
         * changes after construction.
         */
        private final int vectorLength;
        /**
         * Child that produces the value to convert; marked as a Truffle child so it belongs to
         * this node's tree, and run exactly once per executeGeneric call.
         */
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Seen-case bits plus the AOT flag, starting at zero. Being CompilationFinal, compiled
         * code treats it as a constant, so compiled code reaches executeAndSpecialize, the method
         * that widens it, only after transferToInterpreterAndInvalidate has discarded the code
         * built for the old bits.
         */
        @CompilationFinal private int state_0_;

        /**
         * Private, so instances come only from create. With state_0_ at zero the first execution
         * finds no enabled case and always goes through executeAndSpecialize, and getCost reports
         * UNINITIALIZED until then.
         */
        private LLVMSignedCastToI1VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The child runs before any state test, so its value is computed once and reused by
            // whichever branch follows, including the specialization fallback at the end.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // Bit 0x1 is honoured only while interpreting; compiled code built from an AOT-armed
            // state sees all seven case bits set and just runs the type tests below.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                // A branch needs both its case bit and a matching runtime type; a kind that
                // arrives before its bit is recorded fails every branch and reaches the fallback,
                // where the bit gets set.
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
            }
            // No enabled case accepted the value. Leaving compiled code and invalidating it must
            // come before executeAndSpecialize writes the CompilationFinal state, or compiled
            // copies would keep running on the old constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path that records the case for fromNodeValue and runs its conversion. Any AOT bits
         * are cleared first, so an armed state 0xff becomes 0x00 and then, for an LLVMFloatVector,
         * 0x40. Types are tested in bit order and the first match wins; bits are only added here,
         * so a node that meets a second kind becomes polymorphic instead of forgetting the first.
         */
        private LLVMI1Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // The widened state is stored before the conversion is called, so the case stays
                // recorded even if the conversion throws.
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doDouble(fromNodeValue_);
            }
            // Reached for any input that is not one of the seven vector kinds, null included
            // because instanceof is false for null; the exception carries this node, its child and
            // the offending value, and no case bit is added.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0xfe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0xfe & (state_0 & 0xfe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0xff;
        }

        /**
         * Undoes prepareForAOT: while 0x1 is set, the mask 0xffffff00 clears the flag and all
         * seven case bits, so only inputs actually seen afterwards are recorded. Without the flag
         * it returns untouched, which keeps real specializations intact.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xffffff00;
        }

        /**
         * Public way to build the node; since the constructor is private, every instance starts
         * from state zero through here.
         */
        public static LLVMToVectorNode.LLVMSignedCastToI1VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToI1VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Same dispatch as the LLVMI1Vector node with an identical bit layout (0x2 I1, 0x4 I8, 0x8
     * I16, 0x10 I32, 0x20 I64, 0x40 float and 0x80 double vectors, 0x1 AOT), but
     * executeAndSpecialize returns an LLVMI8Vector. LLVMPointerVector and null inputs are
     * rejected.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMSignedCastToI8VectorNode.class)
    public static final class LLVMSignedCastToI8VectorNodeGen extends LLVMToVectorNode.LLVMSignedCastToI8VectorNode implements GenerateAOT.Provider {

        /**
         * Lane count handed to the inherited conversions through getVectorLength; being final,
         * every conversion from one node targets the same length.
         */
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Seen-case bits plus AOT flag 0x1; each method copies it into a local once, so a single
         * call acts on one snapshot even though executeAndSpecialize may rewrite the field.
         */
        @CompilationFinal private int state_0_;

        private LLVMSignedCastToI8VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // The first such call clears 0x1 inside executeAndSpecialize, so later calls on this
            // node take the ordinary checks.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
            }
            // Compiled code is discarded before the state is widened, because that code folded the
            // old state into its branches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Runs the same ordered type tests as the fast path without requiring bits; its declared
         * LLVMI8Vector result is handed back through the Object-typed executeGeneric unchanged.
         */
        private LLVMI8Vector executeAndSpecialize(Object fromNodeValue) {
            // The reset has to happen before the local copy on the next line; a copy taken earlier
            // would still hold 0xff and the OR below would write every case bit back.
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doDouble(fromNodeValue_);
            }
            // Input outside the seven vector kinds: no case bit is added and the exception reports
            // the value together with the child that produced it.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0xfe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0xfe & (state_0 & 0xfe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0xff;
        }

        /**
         * The mask 0xffffff00 keeps only bits above the eight this node uses, dropping the AOT
         * flag and the blanket case bits together; it does nothing once 0x1 is clear.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xffffff00;
        }

        /**
         * Factory for the LLVMI8Vector variant; the private constructor leaves this as the only
         * way to obtain one.
         */
        public static LLVMToVectorNode.LLVMSignedCastToI8VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToI8VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Variant whose executeAndSpecialize returns an LLVMI16Vector; it accepts the same seven
     * vector kinds under case bits 0x2 through 0x80 with AOT flag 0x1 and rejects anything else.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMSignedCastToI16VectorNode.class)
    public static final class LLVMSignedCastToI16VectorNodeGen extends LLVMToVectorNode.LLVMSignedCastToI16VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Case bits accumulate: once a kind is seen its bit stays set, because resetAOT_ clears
         * bits only while 0x1 is on and only prepareForAOT turns 0x1 on.
         */
        @CompilationFinal private int state_0_;

        private LLVMSignedCastToI16VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
            }
            // None of the enabled branches took the value; the interpreter takes over and the node
            // is re-specialized.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records the case and converts: from state 0 an LLVMI32Vector sets 0x10 and calls doI32,
         * whose LLVMI16Vector becomes the result.
         */
        private LLVMI16Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doDouble(fromNodeValue_);
            }
            // Unsupported input such as an LLVMPointerVector; the state keeps its previous case
            // bits.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0xfe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0xfe & (state_0 & 0xfe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0xff;
        }

        /**
         * Clears bits 0x1 through 0x80 with mask 0xffffff00, but only when the AOT flag shows the
         * bits came from prepareForAOT.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xffffff00;
        }

        /**
         * Builds the LLVMI16Vector variant with a zero state.
         */
        public static LLVMToVectorNode.LLVMSignedCastToI16VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToI16VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Variant whose executeAndSpecialize returns an LLVMI32Vector, with the seven vector cases on
     * bits 0x2 to 0x80 and AOT flag 0x1; any other input type throws
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMSignedCastToI32VectorNode.class)
    public static final class LLVMSignedCastToI32VectorNodeGen extends LLVMToVectorNode.LLVMSignedCastToI32VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Seen-case bits and AOT flag; zero until the first execution records a case.
         */
        @CompilationFinal private int state_0_;

        private LLVMSignedCastToI32VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
            }
            // Reached on a miss; compiled code is invalidated so it is rebuilt with the wider
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Clears any AOT bits, then records the first matching kind: an LLVMDoubleVector on state
         * 0x2 leaves 0x82 and is converted by doDouble.
         */
        private LLVMI32Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doDouble(fromNodeValue_);
            }
            // No vector kind matched, so nothing is recorded and the value is reported back in the
            // exception.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0xfe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0xfe & (state_0 & 0xfe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0xff;
        }

        /**
         * Returns the state to the bits above 0xff when armed, so specialization restarts from
         * nothing.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xffffff00;
        }

        /**
         * Factory for the LLVMI32Vector variant.
         */
        public static LLVMToVectorNode.LLVMSignedCastToI32VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToI32VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Variant returning an LLVMI64Vector that, alone among these casts, also accepts
     * LLVMPointerVector on case bit 0x100, giving case mask 0x1fe and armed state 0x1ff.
     * Specialization runs under the node lock, and the pointer case owns a second child that is
     * created when that case is recorded or when the node is armed.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMSignedCastToI64VectorNode.class)
    public static final class LLVMSignedCastToI64VectorNodeGen extends LLVMToVectorNode.LLVMSignedCastToI64VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Volatile, unlike the state fields of the other classes: values written under the lock in
         * executeAndSpecialize become visible to threads that read it without the lock in
         * executeGeneric and getCost.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Child passed to doPointer; null until the pointer case is recorded or prepareForAOT
         * runs, and read only on the path guarded by bit 0x100.
         */
        @Node.Child private LLVMToNativeNode pointer_toNativeNode_;

        private LLVMSignedCastToI64VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
                // Bit 0x100 implies the child is present: executeAndSpecialize stores
                // pointer_toNativeNode_ before it publishes the bit through the volatile write, so
                // a thread that sees the bit also sees the child.
                if (((state_0 & 0x100)) != 0 && fromNodeValue_ instanceof LLVMPointerVector) {
                    LLVMPointerVector fromNodeValue__ = (LLVMPointerVector) fromNodeValue_;
                    return this.doPointer(fromNodeValue__, this.pointer_toNativeNode_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Takes the node lock while it resets AOT bits, inserts the pointer child and records the
         * bit, so two threads specializing at once cannot lose each other's bits in the
         * read-modify-write of state_0_. Each branch releases the lock before running the
         * conversion, and hasLock tells the finally block whether it still has to unlock.
         */
        private LLVMI64Vector executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0x1) != 0) {
                    this.resetAOT_();
                }
                // Read after the reset and under the lock, so the OR below starts from the latest
                // state any thread has written.
                int state_0 = state_0_;
                if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                    state_0 = state_0_ = state_0 | 0x2;
                    // Unlocks before the conversion so it never runs with the lock held; clearing
                    // hasLock keeps the finally block from calling unlock a second time, which on
                    // a ReentrantLock not held by this thread throws IllegalMonitorStateException.
                    lock.unlock();
                    hasLock = false;
                    return this.doI1(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                    state_0 = state_0_ = state_0 | 0x4;
                    lock.unlock();
                    hasLock = false;
                    return this.doI8(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                    state_0 = state_0_ = state_0 | 0x8;
                    lock.unlock();
                    hasLock = false;
                    return this.doI16(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                    state_0 = state_0_ = state_0 | 0x10;
                    lock.unlock();
                    hasLock = false;
                    return this.doI32(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                    state_0 = state_0_ = state_0 | 0x20;
                    lock.unlock();
                    hasLock = false;
                    return this.doI64(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                    state_0 = state_0_ = state_0 | 0x40;
                    lock.unlock();
                    hasLock = false;
                    return this.doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                    state_0 = state_0_ = state_0 | 0x80;
                    lock.unlock();
                    hasLock = false;
                    return this.doDouble(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMPointerVector) {
                    LLVMPointerVector fromNodeValue_ = (LLVMPointerVector) fromNodeValue;
                    // The child is created and adopted before bit 0x100 is published. Passing
                    // through this branch again, for instance on the first call after
                    // prepareForAOT, replaces the child inserted earlier with a new one.
                    this.pointer_toNativeNode_ = super.insert(LLVMToNativeNodeGen.create());
                    state_0 = state_0_ = state_0 | 0x100;
                    lock.unlock();
                    hasLock = false;
                    return this.doPointer(fromNodeValue_, this.pointer_toNativeNode_);
                }
                // Thrown while the lock is still held; hasLock is still true, so the finally block
                // releases it.
                throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
            } finally {
                // Releases the lock on any path that leaves before a branch has unlocked, such as
                // the exception above.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x1fe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0x1fe & (state_0 & 0x1fe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            this.pointer_toNativeNode_ = super.insert(LLVMToNativeNodeGen.create());
            assert NodeUtil.assertRecursion(this.pointer_toNativeNode_, 1);
            ((GenerateAOT.Provider) this.pointer_toNativeNode_).prepareForAOT(language, root);
            // Written after the child is ready, so the armed state never shows bit 0x100 without
            // its child.
            state_0 = state_0_ = state_0 | 0x1ff;
        }

        private void resetAOT_() {
            // Mask 0xfffffe00 clears the nine low bits, flag plus eight cases, but leaves
            // pointer_toNativeNode_ in place until the pointer branch of executeAndSpecialize
            // replaces it.
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xfffffe00;
        }

        /**
         * Factory for the LLVMI64Vector variant; the pointer child is not created here but on
         * first need.
         */
        public static LLVMToVectorNode.LLVMSignedCastToI64VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToI64VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Variant whose executeAndSpecialize returns an LLVMFloatVector, from the same seven vector
     * kinds as the integer targets (bits 0x2 through 0x80, AOT flag 0x1); pointer vectors and null
     * throw.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMSignedCastToFloatVectorNode.class)
    public static final class LLVMSignedCastToFloatVectorNodeGen extends LLVMToVectorNode.LLVMSignedCastToFloatVectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Zero at construction; bits are added by executeAndSpecialize and by prepareForAOT.
         */
        @CompilationFinal private int state_0_;

        private LLVMSignedCastToFloatVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
            }
            // Miss path: invalidate and re-specialize with the value already computed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * After any AOT reset, records the first matching kind; from state 0x40, an LLVMI1Vector
         * adds 0x2 for a state of 0x42.
         */
        private LLVMFloatVector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doDouble(fromNodeValue_);
            }
            // Non-vector inputs are rejected without touching the case bits.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0xfe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0xfe & (state_0 & 0xfe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0xff;
        }

        /**
         * Clears the low eight bits with 0xffffff00 only while the flag is present.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xffffff00;
        }

        /**
         * Factory for the LLVMFloatVector variant.
         */
        public static LLVMToVectorNode.LLVMSignedCastToFloatVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToFloatVectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Variant whose executeAndSpecialize returns an LLVMDoubleVector, accepting the seven vector
     * kinds on bits 0x2 to 0x80 with AOT flag 0x1; other inputs throw.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMSignedCastToDoubleVectorNode.class)
    public static final class LLVMSignedCastToDoubleVectorNodeGen extends LLVMToVectorNode.LLVMSignedCastToDoubleVectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Seen-case bits and AOT flag, read into a local once per call.
         */
        @CompilationFinal private int state_0_;

        private LLVMSignedCastToDoubleVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
            }
            // Miss path into executeAndSpecialize after invalidating compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records the kind and converts; an armed 0xff receiving an LLVMI64Vector becomes 0x20.
         */
        private LLVMDoubleVector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doDouble(fromNodeValue_);
            }
            // Unsupported input, including LLVMPointerVector; the exception keeps the value for
            // reporting.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0xfe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0xfe & (state_0 & 0xfe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0xff;
        }

        /**
         * Clears flag and case bits with 0xffffff00 when armed.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xffffff00;
        }

        /**
         * Factory for the LLVMDoubleVector variant.
         */
        public static LLVMToVectorNode.LLVMSignedCastToDoubleVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToDoubleVectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Node returning an LLVMI1Vector from fourteen input kinds: boolean 0x2, byte 0x4, short 0x8,
     * int 0x10, long 0x20, float 0x40, double 0x80, LLVM80BitFloat 0x100, and vectors I1 0x200, I8
     * 0x400, I16 0x800, I32 0x1000, I64 0x2000, double 0x4000; there is no LLVMFloatVector case.
     * The case mask is 0x7ffe and 0x1 is the AOT flag. While exactly one primitive case is active,
     * the child is asked for that primitive directly instead of a boxed Object.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMBitcastToI1VectorNode.class)
    public static final class LLVMBitcastToI1VectorNodeGen extends LLVMToVectorNode.LLVMBitcastToI1VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Case bits and AOT flag; besides choosing conversions it also decides, before the child
         * runs, which execute method of the child is called.
         */
        @CompilationFinal private int state_0_;

        private LLVMBitcastToI1VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if (((state_0 & 0x7ffc) == 0) && (state_0 & 0x7ffe) != 0) {
                return executeGeneric_boolean0(state_0, frameValue);
            }
            if (((state_0 & 0x7ffa) == 0) && (state_0 & 0x7ffe) != 0) {
                return executeGeneric_byte1(state_0, frameValue);
            }
            if (((state_0 & 0x7ff6) == 0) && (state_0 & 0x7ffe) != 0) {
                return executeGeneric_short2(state_0, frameValue);
            }
            if (((state_0 & 0x7fee) == 0) && (state_0 & 0x7ffe) != 0) {
                return executeGeneric_int3(state_0, frameValue);
            }
            if (((state_0 & 0x7fde) == 0) && (state_0 & 0x7ffe) != 0) {
                return executeGeneric_long4(state_0, frameValue);
            }
            if (((state_0 & 0x7fbe) == 0) && (state_0 & 0x7ffe) != 0) {
                return executeGeneric_float5(state_0, frameValue);
            }
            if (((state_0 & 0x7f7e) == 0) && (state_0 & 0x7ffe) != 0) {
                return executeGeneric_double6(state_0, frameValue);
            }
            // Taken for no cases, several cases, or a single non-primitive case such as one vector
            // kind.
            return executeGeneric_generic7(state_0, frameValue);
        }

        /**
         * Single-case path for boolean inputs: the child's executeI1 returns an unboxed value. If
         * the child produces some other kind, the UnexpectedResultException carries it to
         * executeAndSpecialize, which adds that kind's bit and so moves later calls onto the
         * generic path.
         */
        private Object executeGeneric_boolean0(int state_0, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI1VectorNodeGen.this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                // Holds because executeGeneric sends control here only when 0x2 is the only case
                // bit.
                assert (state_0 & 0x2) != 0;
                return this.doI1(fromNodeValue_);
            }
        }

        /**
         * Same scheme for byte inputs through executeI8, chosen when 0x4 is the only case bit; a
         * non-byte result arrives through the exception instead.
         */
        private Object executeGeneric_byte1(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI1VectorNodeGen.this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x4) != 0;
                return this.doI8(fromNodeValue_);
            }
        }

        /**
         * Single-case path for short inputs through executeI16, active when 0x8 is the only case
         * bit.
         */
        private Object executeGeneric_short2(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI1VectorNodeGen.this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x8) != 0;
                return this.doI16(fromNodeValue_);
            }
        }

        /**
         * Single-case path for int inputs through executeI32, active when 0x10 is the only case
         * bit.
         */
        private Object executeGeneric_int3(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI1VectorNodeGen.this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x10) != 0;
                return this.doI32(fromNodeValue_);
            }
        }

        /**
         * Single-case path for long inputs through executeI64, active when 0x20 is the only case
         * bit.
         */
        private Object executeGeneric_long4(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI1VectorNodeGen.this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x20) != 0;
                return this.doI64(fromNodeValue_);
            }
        }

        /**
         * Single-case path for float inputs through executeFloat, active when 0x40 is the only
         * case bit.
         */
        private Object executeGeneric_float5(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI1VectorNodeGen.this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x40) != 0;
                return this.doFloat(fromNodeValue_);
            }
        }

        /**
         * Single-case path for double inputs through executeDouble, active when 0x80 is the only
         * case bit.
         */
        private Object executeGeneric_double6(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI1VectorNodeGen.this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x80) != 0;
                return this.doDouble(fromNodeValue_);
            }
        }

        /**
         * Boxed path for every other state: evaluates the child as an Object and tests the
         * fourteen kinds in bit order, unboxing primitives only after their instanceof check.
         */
        private Object executeGeneric_generic7(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = LLVMBitcastToI1VectorNodeGen.this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof Boolean) {
                    // This cast unboxes the Boolean the preceding instanceof confirmed, so it
                    // cannot throw here.
                    boolean fromNodeValue__ = (boolean) fromNodeValue_;
                    return this.doI1(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    return this.doI8(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    return this.doI16(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
                // LLVM80BitFloat and the vector kinds have no single-case typed path, so they are
                // matched only on this boxed path.
                if (((state_0 & 0x100)) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return this.do80BitFloat(fromNodeValue__);
                }
                if (((state_0 & 0x200)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1Vector(fromNodeValue__);
                }
                if (((state_0 & 0x400)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8Vector(fromNodeValue__);
                }
                if (((state_0 & 0x800)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16Vector(fromNodeValue__);
                }
                if (((state_0 & 0x1000)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32Vector(fromNodeValue__);
                }
                if (((state_0 & 0x2000)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64Vector(fromNodeValue__);
                }
                if (((state_0 & 0x4000)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDoubleVector(fromNodeValue__);
                }
            }
            // No enabled case took the value; invalidate and re-specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Receives either the boxed value from the generic path or a primitive from a typed path,
         * autoboxed at the call. An int 7 reaching it through the exception in the boolean path
         * becomes an Integer, sets 0x10 and is converted by doI32, leaving 0x12, so the next call
         * fails every single-bit test and takes the generic path.
         */
        private LLVMI1Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof Boolean) {
                boolean fromNodeValue_ = (boolean) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof Byte) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof Short) {
                short fromNodeValue_ = (short) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x100;
                return this.do80BitFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x200;
                return this.doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x400;
                return this.doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x800;
                return this.doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x1000;
                return this.doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2000;
                return this.doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4000;
                return this.doDoubleVector(fromNodeValue_);
            }
            // LLVMFloatVector, LLVMPointerVector, null and every other type end here with no case
            // recorded.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x7ffe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0x7ffe & (state_0 & 0x7ffe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0x7fff;
        }

        /**
         * While armed, mask 0xffff8000 clears bits 0x1 through 0x4000 so that specialization
         * restarts empty.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xffff8000;
        }

        /**
         * Factory for the Bitcast variant producing LLVMI1Vector.
         */
        public static LLVMToVectorNode.LLVMBitcastToI1VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToI1VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Node returning an LLVMI8Vector from thirteen kinds: byte 0x2, short 0x4, int 0x8, long 0x10,
     * float 0x20, double 0x40, LLVM80BitFloat 0x80, and vectors I1 0x100, I8 0x200, I16 0x400, I32
     * 0x800, I64 0x1000, double 0x2000. Boolean and LLVMFloatVector are not among them. Case mask
     * 0x3ffe, AOT flag 0x1.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMBitcastToI8VectorNode.class)
    public static final class LLVMBitcastToI8VectorNodeGen extends LLVMToVectorNode.LLVMBitcastToI8VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Case bits and AOT flag; also chooses which typed child execute method is called.
         */
        @CompilationFinal private int state_0_;

        private LLVMBitcastToI8VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if (((state_0 & 0x3ffc) == 0) && (state_0 & 0x3ffe) != 0) {
                return executeGeneric_byte0(state_0, frameValue);
            }
            if (((state_0 & 0x3ffa) == 0) && (state_0 & 0x3ffe) != 0) {
                return executeGeneric_short1(state_0, frameValue);
            }
            if (((state_0 & 0x3ff6) == 0) && (state_0 & 0x3ffe) != 0) {
                return executeGeneric_int2(state_0, frameValue);
            }
            if (((state_0 & 0x3fee) == 0) && (state_0 & 0x3ffe) != 0) {
                return executeGeneric_long3(state_0, frameValue);
            }
            if (((state_0 & 0x3fde) == 0) && (state_0 & 0x3ffe) != 0) {
                return executeGeneric_float4(state_0, frameValue);
            }
            if (((state_0 & 0x3fbe) == 0) && (state_0 & 0x3ffe) != 0) {
                return executeGeneric_double5(state_0, frameValue);
            }
            return executeGeneric_generic6(state_0, frameValue);
        }

        /**
         * Typed byte path through executeI8 while 0x2 is the only case bit; other child results
         * are handed on through the exception.
         */
        private Object executeGeneric_byte0(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI8VectorNodeGen.this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                // Guaranteed by the routing in executeGeneric, which checks that 0x2 is the sole
                // case bit.
                assert (state_0 & 0x2) != 0;
                return this.doI8(fromNodeValue_);
            }
        }

        /**
         * Typed short path through executeI16 while 0x4 is the only case bit.
         */
        private Object executeGeneric_short1(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI8VectorNodeGen.this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x4) != 0;
                return this.doI16(fromNodeValue_);
            }
        }

        /**
         * Typed int path through executeI32 while 0x8 is the only case bit.
         */
        private Object executeGeneric_int2(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI8VectorNodeGen.this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x8) != 0;
                return this.doI32(fromNodeValue_);
            }
        }

        /**
         * Typed long path through executeI64 while 0x10 is the only case bit.
         */
        private Object executeGeneric_long3(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI8VectorNodeGen.this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x10) != 0;
                return this.doI64(fromNodeValue_);
            }
        }

        /**
         * Typed float path through executeFloat while 0x20 is the only case bit.
         */
        private Object executeGeneric_float4(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI8VectorNodeGen.this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x20) != 0;
                return this.doFloat(fromNodeValue_);
            }
        }

        /**
         * Typed double path through executeDouble while 0x40 is the only case bit.
         */
        private Object executeGeneric_double5(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI8VectorNodeGen.this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x40) != 0;
                return this.doDouble(fromNodeValue_);
            }
        }

        /**
         * Boxed path testing all thirteen kinds in bit order; the 80-bit float and every vector
         * kind are handled only here.
         */
        private Object executeGeneric_generic6(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = LLVMBitcastToI8VectorNodeGen.this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    return this.doI8(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    return this.doI16(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return this.do80BitFloat(fromNodeValue__);
                }
                if (((state_0 & 0x100)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1Vector(fromNodeValue__);
                }
                if (((state_0 & 0x200)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8Vector(fromNodeValue__);
                }
                if (((state_0 & 0x400)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16Vector(fromNodeValue__);
                }
                if (((state_0 & 0x800)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32Vector(fromNodeValue__);
                }
                if (((state_0 & 0x1000)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64Vector(fromNodeValue__);
                }
                if (((state_0 & 0x2000)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDoubleVector(fromNodeValue__);
                }
            }
            // Miss: compiled code is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records and converts; for example a long from state 0x2 sets 0x10 and leaves 0x12, after
         * which calls use the generic path.
         */
        private LLVMI8Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof Byte) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof Short) {
                short fromNodeValue_ = (short) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.do80BitFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x100;
                return this.doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x200;
                return this.doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x400;
                return this.doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x800;
                return this.doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x1000;
                return this.doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2000;
                return this.doDoubleVector(fromNodeValue_);
            }
            // Boolean, LLVMFloatVector, LLVMPointerVector, null and any other type are rejected
            // here.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x3ffe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0x3ffe & (state_0 & 0x3ffe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0x3fff;
        }

        /**
         * While armed, mask 0xffffc000 clears the flag and the thirteen case bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xffffc000;
        }

        /**
         * Factory for the Bitcast variant producing LLVMI8Vector.
         */
        public static LLVMToVectorNode.LLVMBitcastToI8VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToI8VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Node returning an LLVMI16Vector from twelve kinds: short 0x2, int 0x4, long 0x8, float 0x10,
     * double 0x20, LLVM80BitFloat 0x40, and vectors I1 0x80, I8 0x100, I16 0x200, I32 0x400, I64
     * 0x800, double 0x1000. Boolean, byte and LLVMFloatVector are not accepted. Case mask 0x1ffe,
     * AOT flag 0x1.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMBitcastToI16VectorNode.class)
    public static final class LLVMBitcastToI16VectorNodeGen extends LLVMToVectorNode.LLVMBitcastToI16VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Case bits and AOT flag, also used to pick the child's typed execute method.
         */
        @CompilationFinal private int state_0_;

        private LLVMBitcastToI16VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if (((state_0 & 0x1ffc) == 0) && (state_0 & 0x1ffe) != 0) {
                return executeGeneric_short0(state_0, frameValue);
            }
            if (((state_0 & 0x1ffa) == 0) && (state_0 & 0x1ffe) != 0) {
                return executeGeneric_int1(state_0, frameValue);
            }
            if (((state_0 & 0x1ff6) == 0) && (state_0 & 0x1ffe) != 0) {
                return executeGeneric_long2(state_0, frameValue);
            }
            if (((state_0 & 0x1fee) == 0) && (state_0 & 0x1ffe) != 0) {
                return executeGeneric_float3(state_0, frameValue);
            }
            if (((state_0 & 0x1fde) == 0) && (state_0 & 0x1ffe) != 0) {
                return executeGeneric_double4(state_0, frameValue);
            }
            return executeGeneric_generic5(state_0, frameValue);
        }

        /**
         * Typed short path through executeI16 while 0x2 is the only case bit.
         */
        private Object executeGeneric_short0(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI16VectorNodeGen.this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x2) != 0;
                return this.doI16(fromNodeValue_);
            }
        }

        /**
         * Typed int path through executeI32 while 0x4 is the only case bit.
         */
        private Object executeGeneric_int1(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI16VectorNodeGen.this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x4) != 0;
                return this.doI32(fromNodeValue_);
            }
        }

        /**
         * Typed long path through executeI64 while 0x8 is the only case bit.
         */
        private Object executeGeneric_long2(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI16VectorNodeGen.this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x8) != 0;
                return this.doI64(fromNodeValue_);
            }
        }

        /**
         * Typed float path through executeFloat while 0x10 is the only case bit.
         */
        private Object executeGeneric_float3(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI16VectorNodeGen.this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x10) != 0;
                return this.doFloat(fromNodeValue_);
            }
        }

        /**
         * Typed double path through executeDouble while 0x20 is the only case bit.
         */
        private Object executeGeneric_double4(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI16VectorNodeGen.this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x20) != 0;
                return this.doDouble(fromNodeValue_);
            }
        }

        /**
         * Boxed path over the twelve kinds in bit order, the only place LLVM80BitFloat and vector
         * inputs are matched.
         */
        private Object executeGeneric_generic5(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = LLVMBitcastToI16VectorNodeGen.this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    return this.doI16(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return this.do80BitFloat(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1Vector(fromNodeValue__);
                }
                if (((state_0 & 0x100)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8Vector(fromNodeValue__);
                }
                if (((state_0 & 0x200)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16Vector(fromNodeValue__);
                }
                if (((state_0 & 0x400)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32Vector(fromNodeValue__);
                }
                if (((state_0 & 0x800)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64Vector(fromNodeValue__);
                }
                if (((state_0 & 0x1000)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDoubleVector(fromNodeValue__);
                }
            }
            // Invalidate, then widen the state through executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records and converts; the typed paths autobox their primitive into this Object
         * parameter, so a short from executeI16 arrives as a Short.
         */
        private LLVMI16Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof Short) {
                short fromNodeValue_ = (short) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.do80BitFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x100;
                return this.doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x200;
                return this.doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x400;
                return this.doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x800;
                return this.doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x1000;
                return this.doDoubleVector(fromNodeValue_);
            }
            // Boolean, byte, LLVMFloatVector and other kinds throw here.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x1ffe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0x1ffe & (state_0 & 0x1ffe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0x1fff;
        }

        /**
         * While armed, mask 0xffffe000 clears the low thirteen bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xffffe000;
        }

        /**
         * Factory for the Bitcast variant producing LLVMI16Vector.
         */
        public static LLVMToVectorNode.LLVMBitcastToI16VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToI16VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Node returning an LLVMI32Vector from eleven kinds, with bits in the order int 0x2, float
     * 0x4, long 0x8, double 0x10, then vectors I1 0x20, I8 0x40, I16 0x80, I32 0x100, I64 0x200,
     * float 0x400, double 0x800. Unlike the narrower bitcast targets it accepts LLVMFloatVector
     * but no LLVM80BitFloat, boolean, byte or short. Case mask 0xffe, AOT flag 0x1.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMBitcastToI32VectorNode.class)
    public static final class LLVMBitcastToI32VectorNodeGen extends LLVMToVectorNode.LLVMBitcastToI32VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Case bits and AOT flag; the bit order above also fixes the order of the typed-path
         * tests.
         */
        @CompilationFinal private int state_0_;

        private LLVMBitcastToI32VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if (((state_0 & 0xffc) == 0) && (state_0 & 0xffe) != 0) {
                return executeGeneric_int0(state_0, frameValue);
            }
            if (((state_0 & 0xffa) == 0) && (state_0 & 0xffe) != 0) {
                return executeGeneric_float1(state_0, frameValue);
            }
            if (((state_0 & 0xff6) == 0) && (state_0 & 0xffe) != 0) {
                return executeGeneric_long2(state_0, frameValue);
            }
            if (((state_0 & 0xfee) == 0) && (state_0 & 0xffe) != 0) {
                return executeGeneric_double3(state_0, frameValue);
            }
            return executeGeneric_generic4(state_0, frameValue);
        }

        /**
         * Typed int path through executeI32 while 0x2 is the only case bit.
         */
        private Object executeGeneric_int0(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI32VectorNodeGen.this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x2) != 0;
                return this.doI32(fromNodeValue_);
            }
        }

        /**
         * Typed float path through executeFloat while 0x4 is the only case bit.
         */
        private Object executeGeneric_float1(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI32VectorNodeGen.this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x4) != 0;
                return this.doFloat(fromNodeValue_);
            }
        }

        /**
         * Typed long path through executeI64 while 0x8 is the only case bit.
         */
        private Object executeGeneric_long2(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI32VectorNodeGen.this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x8) != 0;
                return this.doI64(fromNodeValue_);
            }
        }

        /**
         * Typed double path through executeDouble while 0x10 is the only case bit.
         */
        private Object executeGeneric_double3(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI32VectorNodeGen.this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x10) != 0;
                return this.doDouble(fromNodeValue_);
            }
        }

        /**
         * Boxed path over the eleven kinds, including LLVMFloatVector on bit 0x400.
         */
        private Object executeGeneric_generic4(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = LLVMBitcastToI32VectorNodeGen.this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return this.doI32(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1Vector(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8Vector(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16Vector(fromNodeValue__);
                }
                if (((state_0 & 0x100)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32Vector(fromNodeValue__);
                }
                if (((state_0 & 0x200)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64Vector(fromNodeValue__);
                }
                if (((state_0 & 0x400)) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return this.doFloatVector(fromNodeValue__);
                }
                if (((state_0 & 0x800)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDoubleVector(fromNodeValue__);
                }
            }
            // Miss: invalidate compiled code and specialize for the value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Clears any AOT bits, then records the first matching kind in the order int, float, long,
         * double, then vectors; a Float on state 0 sets 0x4.
         */
        private LLVMI32Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x100;
                return this.doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x200;
                return this.doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x400;
                return this.doFloatVector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x800;
                return this.doDoubleVector(fromNodeValue_);
            }
            // Anything else, including LLVM80BitFloat and narrower primitives such as a Short, is
            // rejected here.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0xffe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0xffe & (state_0 & 0xffe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0xfff;
        }

        /**
         * While armed, mask 0xfffff000 clears the low twelve bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xfffff000;
        }

        /**
         * Factory for the Bitcast variant producing LLVMI32Vector.
         */
        public static LLVMToVectorNode.LLVMBitcastToI32VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToI32VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Node returning an LLVMI64Vector from eight kinds: long 0x2, double 0x4, and vectors I1 0x8,
     * I8 0x10, I16 0x20, I32 0x40, I64 0x80, double 0x100; LLVMFloatVector and narrower primitives
     * are not accepted. Case mask 0x1fe, AOT flag 0x1.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMBitcastToI64VectorNode.class)
    public static final class LLVMBitcastToI64VectorNodeGen extends LLVMToVectorNode.LLVMBitcastToI64VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Case bits and AOT flag.
         */
        @CompilationFinal private int state_0_;

        private LLVMBitcastToI64VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if (((state_0 & 0x1fc) == 0) && (state_0 & 0x1fe) != 0) {
                return executeGeneric_long0(state_0, frameValue);
            }
            if (((state_0 & 0x1fa) == 0) && (state_0 & 0x1fe) != 0) {
                return executeGeneric_double1(state_0, frameValue);
            }
            return executeGeneric_generic2(state_0, frameValue);
        }

        /**
         * Typed long path through executeI64; other child results re-specialize through the
         * exception value.
         */
        private Object executeGeneric_long0(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI64VectorNodeGen.this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x2) != 0;
                return this.doI64(fromNodeValue_);
            }
        }

        /**
         * Typed double path through executeDouble while 0x4 is the only case bit.
         */
        private Object executeGeneric_double1(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToI64VectorNodeGen.this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x4) != 0;
                return this.doDouble(fromNodeValue_);
            }
        }

        /**
         * Boxed path over the eight kinds in bit order.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = LLVMBitcastToI64VectorNodeGen.this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return this.doI64(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1Vector(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8Vector(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16Vector(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32Vector(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64Vector(fromNodeValue__);
                }
                if (((state_0 & 0x100)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDoubleVector(fromNodeValue__);
                }
            }
            // Miss: invalidate and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records and converts; an LLVMI32Vector on state 0x2 leaves 0x42, after which calls use
         * the generic path.
         */
        private LLVMI64Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x100;
                return this.doDoubleVector(fromNodeValue_);
            }
            // Int, float, LLVMFloatVector and any other kind throw here.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x1fe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0x1fe & (state_0 & 0x1fe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0x1ff;
        }

        /**
         * While armed, mask 0xfffffe00 clears the low nine bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xfffffe00;
        }

        /**
         * Factory for the Bitcast variant producing LLVMPointerVector's neighbour type,
         * LLVMI64Vector.
         */
        public static LLVMToVectorNode.LLVMBitcastToI64VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToI64VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Node returning an LLVMPointerVector from exactly one input kind, LLVMI64Vector, on case bit
     * 0x2 with AOT flag 0x1; it has no typed paths and every other input throws.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMBitcastToPointerVectorNode.class)
    public static final class LLVMBitcastToPointerVectorNodeGen extends LLVMToVectorNode.LLVMBitcastToPointerVectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Holds at most bits 0x1 and 0x2.
         */
        @CompilationFinal private int state_0_;

        private LLVMBitcastToPointerVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64Vector(fromNodeValue__);
                }
            }
            // Miss: any value other than an LLVMI64Vector, or any value before the first
            // specialization, lands here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records bit 0x2 for an LLVMI64Vector and converts it; from an armed state 0x3 the reset
         * gives 0 and the result is 0x2.
         */
        private LLVMPointerVector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doI64Vector(fromNodeValue_);
            }
            // Everything but LLVMI64Vector, null included, is rejected.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0x2 & (state_0 & 0x2) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0x3;
        }

        /**
         * While armed, mask 0xfffffffc clears both low bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xfffffffc;
        }

        /**
         * Factory for the Bitcast variant producing LLVMPointerVector.
         */
        public static LLVMToVectorNode.LLVMBitcastToPointerVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToPointerVectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Node returning an LLVMFloatVector from nine kinds: int 0x2 (converted by doInt), float 0x4,
     * and vectors I1 0x8, I8 0x10, I16 0x20, I32 0x40, float 0x80, I64 0x100, double 0x200; long
     * and double scalars are not accepted. Case mask 0x3fe, AOT flag 0x1.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMBitcastToFloatVectorNode.class)
    public static final class LLVMBitcastToFloatVectorNodeGen extends LLVMToVectorNode.LLVMBitcastToFloatVectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Case bits and AOT flag.
         */
        @CompilationFinal private int state_0_;

        private LLVMBitcastToFloatVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if (((state_0 & 0x3fc) == 0) && (state_0 & 0x3fe) != 0) {
                return executeGeneric_int0(state_0, frameValue);
            }
            if (((state_0 & 0x3fa) == 0) && (state_0 & 0x3fe) != 0) {
                return executeGeneric_float1(state_0, frameValue);
            }
            return executeGeneric_generic2(state_0, frameValue);
        }

        /**
         * Typed int path through executeI32, converted by doInt rather than a doI32 method.
         */
        private Object executeGeneric_int0(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToFloatVectorNodeGen.this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x2) != 0;
                return this.doInt(fromNodeValue_);
            }
        }

        /**
         * Typed float path through executeFloat while 0x4 is the only case bit.
         */
        private Object executeGeneric_float1(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToFloatVectorNodeGen.this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x4) != 0;
                return this.doFloat(fromNodeValue_);
            }
        }

        /**
         * Boxed path over the nine kinds; note that LLVMFloatVector (0x80) is tested before
         * LLVMI64Vector (0x100), following the bit order.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = LLVMBitcastToFloatVectorNodeGen.this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return this.doInt(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return this.doFloat(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1Vector(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8Vector(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16Vector(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32Vector(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return this.doFloatVector(fromNodeValue__);
                }
                if (((state_0 & 0x100)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64Vector(fromNodeValue__);
                }
                if (((state_0 & 0x200)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDoubleVector(fromNodeValue__);
                }
            }
            // Miss: invalidate and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records and converts; an Integer on state 0 sets 0x2 and is handed to doInt.
         */
        private LLVMFloatVector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doInt(fromNodeValue_);
            }
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doFloatVector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x100;
                return this.doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x200;
                return this.doDoubleVector(fromNodeValue_);
            }
            // Long, double, LLVMPointerVector and other kinds throw here.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x3fe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0x3fe & (state_0 & 0x3fe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0x3ff;
        }

        /**
         * While armed, mask 0xfffffc00 clears the low ten bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xfffffc00;
        }

        /**
         * Factory for the Bitcast variant producing LLVMFloatVector.
         */
        public static LLVMToVectorNode.LLVMBitcastToFloatVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToFloatVectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Node returning an LLVMDoubleVector from nine kinds: long 0x2 (converted by doLong), double
     * 0x4, and vectors I1 0x8, I8 0x10, I16 0x20, I32 0x40, float 0x80, I64 0x100, double 0x200;
     * int and float scalars are not accepted. Case mask 0x3fe, AOT flag 0x1.
     */
    @GeneratedBy(LLVMToVectorNode.LLVMBitcastToDoubleVectorNode.class)
    public static final class LLVMBitcastToDoubleVectorNodeGen extends LLVMToVectorNode.LLVMBitcastToDoubleVectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Case bits and AOT flag.
         */
        @CompilationFinal private int state_0_;

        private LLVMBitcastToDoubleVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if (((state_0 & 0x3fc) == 0) && (state_0 & 0x3fe) != 0) {
                return executeGeneric_long0(state_0, frameValue);
            }
            if (((state_0 & 0x3fa) == 0) && (state_0 & 0x3fe) != 0) {
                return executeGeneric_double1(state_0, frameValue);
            }
            return executeGeneric_generic2(state_0, frameValue);
        }

        /**
         * Typed long path through executeI64, converted by doLong.
         */
        private Object executeGeneric_long0(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToDoubleVectorNodeGen.this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x2) != 0;
                return this.doLong(fromNodeValue_);
            }
        }

        /**
         * Typed double path through executeDouble while 0x4 is the only case bit.
         */
        private Object executeGeneric_double1(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = LLVMBitcastToDoubleVectorNodeGen.this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0x4) != 0;
                return this.doDouble(fromNodeValue_);
            }
        }

        /**
         * Boxed path over the nine kinds in bit order.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = LLVMBitcastToDoubleVectorNodeGen.this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                if (((state_0 & 0x2)) != 0 && fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return this.doLong(fromNodeValue__);
                }
                if (((state_0 & 0x4)) != 0 && fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return this.doDouble(fromNodeValue__);
                }
                if (((state_0 & 0x8)) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return this.doI1Vector(fromNodeValue__);
                }
                if (((state_0 & 0x10)) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return this.doI8Vector(fromNodeValue__);
                }
                if (((state_0 & 0x20)) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return this.doI16Vector(fromNodeValue__);
                }
                if (((state_0 & 0x40)) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return this.doI32Vector(fromNodeValue__);
                }
                if (((state_0 & 0x80)) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return this.doFloatVector(fromNodeValue__);
                }
                if (((state_0 & 0x100)) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return this.doI64Vector(fromNodeValue__);
                }
                if (((state_0 & 0x200)) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return this.doDoubleVector(fromNodeValue__);
                }
            }
            // Miss: invalidate and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records and converts; a Double on state 0x2 leaves 0x6, which disables both typed paths.
         */
        private LLVMDoubleVector executeAndSpecialize(Object fromNodeValue) {
            if ((state_0_ & 0x1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x2;
                return this.doLong(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x4;
                return this.doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x8;
                return this.doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x10;
                return this.doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x20;
                return this.doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x40;
                return this.doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x80;
                return this.doFloatVector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x100;
                return this.doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_0 = state_0_ = state_0 | 0x200;
                return this.doDoubleVector(fromNodeValue_);
            }
            // Int, float, LLVMPointerVector and other kinds throw here.
            throw new UnsupportedSpecializationException(this, new Node[]{this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x3fe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0x3fe & (state_0 & 0x3fe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if (((state_0 & 0x1)) != 0) {
                return;
            }
            state_0 = state_0_ = state_0 | 0x3ff;
        }

        /**
         * While armed, mask 0xfffffc00 clears the low ten bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if (((state_0 & 0x1)) == 0) {
                return;
            }
            state_0 = state_0_ = state_0 & 0xfffffc00;
        }

        /**
         * Factory for the Bitcast variant producing LLVMDoubleVector.
         */
        public static LLVMToVectorNode.LLVMBitcastToDoubleVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToDoubleVectorNodeGen(fromNode, vectorLength);
        }

    }
}
