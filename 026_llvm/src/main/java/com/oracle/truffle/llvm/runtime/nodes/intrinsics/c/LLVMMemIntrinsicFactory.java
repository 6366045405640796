/*
 * Runs C memset and memmove calls by passing the child nodes' values to the parent classes' op
 * overloads, picking the overload from the runtime types of those values. Each node keeps a bit
 * set in specializationState_. Bit 0 marks AOT preparation, and the higher bits mark which op
 * overloads have been seen. executeGeneric reads the state and evaluates the children. It takes a
 * typed fast path when exactly one overload is active and a generic path otherwise. Any type
 * mismatch falls back to executeAndSpecialize, which records the new overload and then calls op.
 * prepareForAOT sets every bit up front, and the first interpreted call afterwards clears them
 * again so the state is rebuilt from real argument types.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemSetNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMMemIntrinsic.class)
public final class LLVMMemIntrinsicFactory {

    @GeneratedBy(LLVMMemIntrinsic.LLVMLibcMemset.class)
    public static final class LLVMLibcMemsetNodeGen extends LLVMMemIntrinsic.LLVMLibcMemset implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode dstNode_;
        @Node.Child private LLVMExpressionNode valueNode_;
        @Node.Child private LLVMExpressionNode lenNode_;

        /**
         * Bit 0 is the AOT flag and bits 1 to 4 are the active overloads. Bits are only ever
         * added, except by resetAOT_. Because the field is CompilationFinal, compiled code treats
         * it as a constant, so every write must come after the compiled code has been invalidated
         * or must happen in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int specializationState_;

        private LLVMLibcMemsetNodeGen(LLVMMemSetNode memset, LLVMExpressionNode dst, LLVMExpressionNode value, LLVMExpressionNode len) {
            super(memset);
            this.dstNode_ = dst;
            this.valueNode_ = value;
            this.lenNode_ = len;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState_;
            Object dstNodeValue_ = this.dstNode_.executeGeneric(frameValue);
            // Each test requires the other three overload bits to be clear and at least one
            // overload bit to be set. For state 0b00010: 0b00010 & 0b11100 = 0 and 0b00010 &
            // 0b11110 = 0b10, so the (int,int) path is taken. State 0b00110 fails all four tests
            // and so does state 0; both go to the generic path. The AOT state 0b11111 also goes to
            // the generic path.
            if ((state & 0b11100) == 0 /* only op(Object, int, int) active */ && (state & 0b11110) != 0 /* some specialization active */) {
                return executeGeneric_int_int0_(state, frameValue, dstNodeValue_);
            } else if ((state & 0b11010) == 0 /* only op(Object, int, long) active */ && (state & 0b11110) != 0 /* some specialization active */) {
                return executeGeneric_int_long1_(state, frameValue, dstNodeValue_);
            } else if ((state & 0b10110) == 0 /* only op(Object, byte, int) active */ && (state & 0b11110) != 0 /* some specialization active */) {
                return executeGeneric_byte_int2_(state, frameValue, dstNodeValue_);
            } else if ((state & 0b01110) == 0 /* only op(Object, byte, long) active */ && (state & 0b11110) != 0 /* some specialization active */) {
                return executeGeneric_byte_long3_(state, frameValue, dstNodeValue_);
            } else {
                return executeGeneric_generic4_(state, frameValue, dstNodeValue_);
            }
        }

        /**
         * Fast path for (int,int). A typed execute throws UnexpectedResultException carrying the
         * child's actual value when that value has another type, and the code then re-specializes
         * with the boxed value.
         */
        private Object executeGeneric_int_int0_(int state, VirtualFrame frameValue, Object dstNodeValue__) {
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // len has not been evaluated yet when value fails, so it is evaluated generically
                // here. This keeps each child executed exactly once per call.
                Object lenNodeValue1__ = this.lenNode_.executeGeneric(frameValue);
                return executeAndSpecialize(dstNodeValue__, ex.getResult(), lenNodeValue1__);
            }
            int lenNodeValue_;
            try {
                lenNodeValue_ = this.lenNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // value has already been read as an int here, so it is boxed back to an Integer
                // and executeAndSpecialize still sees the int case.
                return executeAndSpecialize(dstNodeValue__, valueNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(dstNodeValue__, valueNodeValue_, lenNodeValue_);
            }
            // Reaching this path means bit 0b10 is the only overload bit set, so the (int,int)
            // overload must be active.
            assert (state & 0b10) != 0 /* is-active op(Object, int, int) */;
            return op(dstNodeValue__, valueNodeValue_, lenNodeValue_);
        }

        private Object executeGeneric_int_long1_(int state, VirtualFrame frameValue, Object dstNodeValue__) {
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object lenNodeValue1__ = this.lenNode_.executeGeneric(frameValue);
                return executeAndSpecialize(dstNodeValue__, ex.getResult(), lenNodeValue1__);
            }
            long lenNodeValue_;
            try {
                lenNodeValue_ = this.lenNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(dstNodeValue__, valueNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(dstNodeValue__, valueNodeValue_, lenNodeValue_);
            }
            // Same steps as the (int,int) path, except len is read with executeI64; only bit 0b100
            // is set on this path.
            assert (state & 0b100) != 0 /* is-active op(Object, int, long) */;
            return op(dstNodeValue__, valueNodeValue_, lenNodeValue_);
        }

        private Object executeGeneric_byte_int2_(int state, VirtualFrame frameValue, Object dstNodeValue__) {
            byte valueNodeValue_;
            try {
                // executeI8 yields the byte value; an int or other result goes to
                // executeAndSpecialize through the exception.
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object lenNodeValue1__ = this.lenNode_.executeGeneric(frameValue);
                return executeAndSpecialize(dstNodeValue__, ex.getResult(), lenNodeValue1__);
            }
            int lenNodeValue_;
            try {
                lenNodeValue_ = this.lenNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(dstNodeValue__, valueNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(dstNodeValue__, valueNodeValue_, lenNodeValue_);
            }
            assert (state & 0b1000) != 0 /* is-active op(Object, byte, int) */;
            return op(dstNodeValue__, valueNodeValue_, lenNodeValue_);
        }

        private Object executeGeneric_byte_long3_(int state, VirtualFrame frameValue, Object dstNodeValue__) {
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object lenNodeValue1__ = this.lenNode_.executeGeneric(frameValue);
                return executeAndSpecialize(dstNodeValue__, ex.getResult(), lenNodeValue1__);
            }
            long lenNodeValue_;
            try {
                lenNodeValue_ = this.lenNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(dstNodeValue__, valueNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(dstNodeValue__, valueNodeValue_, lenNodeValue_);
            }
            assert (state & 0b10000) != 0 /* is-active op(Object, byte, long) */;
            return op(dstNodeValue__, valueNodeValue_, lenNodeValue_);
        }

        /**
         * Used when zero, two or more overloads are active. Both children are evaluated as Object,
         * then active overloads are tried in a fixed order: an int value before a byte value, and
         * an int len before a long len.
         */
        private Object executeGeneric_generic4_(int state, VirtualFrame frameValue, Object dstNodeValue__) {
            Object valueNodeValue_ = this.valueNode_.executeGeneric(frameValue);
            Object lenNodeValue2__ = this.lenNode_.executeGeneric(frameValue);
            // After prepareForAOT every bit is set. The first interpreted run therefore goes to
            // executeAndSpecialize, which clears the state and records only the overload these
            // values need. Compiled code skips this test and keeps every overload available.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(dstNodeValue__, valueNodeValue_, lenNodeValue2__);
            }
            // Each inner test combines an active bit with an instanceof check. For example, with
            // state 0b10100, an Integer value and a Long len, the 0b100 test matches and the node
            // calls op(dst, int, long).
            if ((state & 0b11110) != 0) {
                if ((state & 0b110) != 0) {
                    /* int value: op(Object, int, int) or op(Object, int, long) */
                    if (valueNodeValue_ instanceof Integer) {
                        int valueNodeValue_int1 = (int) valueNodeValue_;
                        {
                            if ((state & 0b10) != 0 /* is-active op(Object, int, int) */ && lenNodeValue2__ instanceof Integer) {
                                int lenNodeValue2___int2 = (int) lenNodeValue2__;
                                return op(dstNodeValue__, valueNodeValue_int1, lenNodeValue2___int2);
                            }
                            if ((state & 0b100) != 0 /* is-active op(Object, int, long) */ && lenNodeValue2__ instanceof Long) {
                                long lenNodeValue2___long2 = (long) lenNodeValue2__;
                                return op(dstNodeValue__, valueNodeValue_int1, lenNodeValue2___long2);
                            }
                        }
                    }
                }
                if ((state & 0b11000) != 0) {
                    /* byte value: op(Object, byte, int) or op(Object, byte, long) */
                    if (valueNodeValue_ instanceof Byte) {
                        byte valueNodeValue_byte1 = (byte) valueNodeValue_;
                        {
                            if ((state & 0b1000) != 0 /* is-active op(Object, byte, int) */ && lenNodeValue2__ instanceof Integer) {
                                int lenNodeValue2___int2 = (int) lenNodeValue2__;
                                return op(dstNodeValue__, valueNodeValue_byte1, lenNodeValue2___int2);
                            }
                            if ((state & 0b10000) != 0 /* is-active op(Object, byte, long) */ && lenNodeValue2__ instanceof Long) {
                                long lenNodeValue2___long2 = (long) lenNodeValue2__;
                                return op(dstNodeValue__, valueNodeValue_byte1, lenNodeValue2___long2);
                            }
                        }
                    }
                }
            }
            // No active overload fits these values, so specializationState_ is about to change.
            // Invalidating first stops compiled code from keeping the old constant state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(dstNodeValue__, valueNodeValue_, lenNodeValue2__);
        }

        /**
         * Checks the boxed values in the same order as the generic path. It adds the matching
         * overload's bit, then calls op. Example: a Byte 0 value with a Long 16 len sets 0b10000
         * and calls op(dst, (byte) 0, 16L). Earlier bits stay set, so the node can only widen from
         * one overload to several.
         */
        private Object executeAndSpecialize(Object dstNodeValue, Object valueNodeValue, Object lenNodeValue) {
            // An AOT-prepared state is discarded before anything is recorded, so the overload bits
            // end up reflecting only the types actually seen.
            if ((specializationState_ & 0b1) != 0) {
                resetAOT_();
            }
            int state = specializationState_;
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_int1 = (int) valueNodeValue;
                {
                    if (lenNodeValue instanceof Integer) {
                        int lenNodeValue_int2 = (int) lenNodeValue;
                        this.specializationState_ = state = state | 0b10 /* add-active op(Object, int, int) */;
                        return op(dstNodeValue, valueNodeValue_int1, lenNodeValue_int2);
                    }
                    if (lenNodeValue instanceof Long) {
                        long lenNodeValue_long2 = (long) lenNodeValue;
                        this.specializationState_ = state = state | 0b100 /* add-active op(Object, int, long) */;
                        return op(dstNodeValue, valueNodeValue_int1, lenNodeValue_long2);
                    }
                }
            }
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_byte1 = (byte) valueNodeValue;
                {
                    if (lenNodeValue instanceof Integer) {
                        int lenNodeValue_int2 = (int) lenNodeValue;
                        this.specializationState_ = state = state | 0b1000 /* add-active op(Object, byte, int) */;
                        return op(dstNodeValue, valueNodeValue_byte1, lenNodeValue_int2);
                    }
                    if (lenNodeValue instanceof Long) {
                        long lenNodeValue_long2 = (long) lenNodeValue;
                        this.specializationState_ = state = state | 0b10000 /* add-active op(Object, byte, long) */;
                        return op(dstNodeValue, valueNodeValue_byte1, lenNodeValue_long2);
                    }
                }
            }
            // Any other combination throws, for example a Short value, or an Integer value with a
            // Byte len. The exception carries the three children and their values. In that case no
            // overload bit is added.
            throw new UnsupportedSpecializationException(this, new Node[]{this.dstNode_, this.valueNode_, this.lenNode_}, dstNodeValue, valueNodeValue, lenNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState_;
            // Only bits 1 to 4 are counted; the AOT flag is ignored. x & (x - 1) clears the lowest
            // set bit, so a zero result means exactly one bit was set. For 0b01010: 0b01010 &
            // 0b01001 = 0b01000, which is non-zero, so the node is POLYMORPHIC.
            if ((state & 0b11110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b11110 & ((state & 0b11110) - 1)) == 0 /* exactly one specialization active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted, the caller must hold the node lock, which is expected
            // to be a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = specializationState_;
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                /* Already prepared for AOT. */
                return;
            }
            // Marks all four overloads active together with the AOT flag, so code compiled ahead
            // of time can take any of them.
            this.specializationState_ = state = state | 0b11111 /* AOT flag and all specializations */;
            return;
        }

        /**
         * Clears the whole state, overload bits included. Once the AOT flag is set, every overload
         * bit is set too, so none of them came from real calls.
         */
        private void resetAOT_() {
            int state = specializationState_;
            if ((state & 0b1) == 0 /* not prepared for AOT */) {
                /* Nothing to do. */
                return;
            }
            this.specializationState_ = state = 0;
        }

        public static LLVMMemIntrinsic.LLVMLibcMemset create(LLVMMemSetNode memset, LLVMExpressionNode dst, LLVMExpressionNode value, LLVMExpressionNode len) {
            return new LLVMLibcMemsetNodeGen(memset, dst, value, len);
        }

    }

    @GeneratedBy(LLVMMemIntrinsic.LLVMLibcMemMove.class)
    public static final class LLVMLibcMemMoveNodeGen extends LLVMMemIntrinsic.LLVMLibcMemMove implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode dstNode_;
        @Node.Child private LLVMExpressionNode srcNode_;
        @Node.Child private LLVMExpressionNode lenNode_;

        @CompilerDirectives.CompilationFinal private int specializationState_;

        private LLVMLibcMemMoveNodeGen(LLVMMemMoveNode memmove, LLVMExpressionNode dst, LLVMExpressionNode src, LLVMExpressionNode len) {
            super(memmove);
            this.dstNode_ = dst;
            this.srcNode_ = src;
            this.lenNode_ = len;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState_;
            Object dstNodeValue_ = this.dstNode_.executeGeneric(frameValue);
            // dst and src are evaluated before dispatch and len inside each path, so the children
            // always run in the order dst, src, len.
            Object srcNodeValue_ = this.srcNode_.executeGeneric(frameValue);
            // Same single-overload test as in memset, over mask 0b0110. State 0b0010 takes the int
            // path, state 0b0100 takes the long path, and state 0b0110, state 0 or the AOT state
            // 0b0111 takes the generic path.
            if ((state & 0b0100) == 0 /* only op(Object, Object, int) active */ && (state & 0b0110) != 0 /* some specialization active */) {
                return executeGeneric_int0_(state, frameValue, dstNodeValue_, srcNodeValue_);
            } else if ((state & 0b0010) == 0 /* only op(Object, Object, long) active */ && (state & 0b0110) != 0 /* some specialization active */) {
                return executeGeneric_long1_(state, frameValue, dstNodeValue_, srcNodeValue_);
            } else {
                return executeGeneric_generic2_(state, frameValue, dstNodeValue_, srcNodeValue_);
            }
        }

        private Object executeGeneric_int0_(int state, VirtualFrame frameValue, Object dstNodeValue__, Object srcNodeValue__) {
            int lenNodeValue_;
            try {
                lenNodeValue_ = this.lenNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // len was not an int, so its boxed value is used to specialize.
                return executeAndSpecialize(dstNodeValue__, srcNodeValue__, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(dstNodeValue__, srcNodeValue__, lenNodeValue_);
            }
            assert (state & 0b10) != 0 /* is-active op(Object, Object, int) */;
            return op(dstNodeValue__, srcNodeValue__, lenNodeValue_);
        }

        private Object executeGeneric_long1_(int state, VirtualFrame frameValue, Object dstNodeValue__, Object srcNodeValue__) {
            long lenNodeValue_;
            try {
                lenNodeValue_ = this.lenNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(dstNodeValue__, srcNodeValue__, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(dstNodeValue__, srcNodeValue__, lenNodeValue_);
            }
            assert (state & 0b100) != 0 /* is-active op(Object, Object, long) */;
            return op(dstNodeValue__, srcNodeValue__, lenNodeValue_);
        }

        /**
         * Tries the int overload before the long one. An unmatched length type, or a type whose
         * bit is not active yet, invalidates and re-specializes.
         */
        private Object executeGeneric_generic2_(int state, VirtualFrame frameValue, Object dstNodeValue__, Object srcNodeValue__) {
            Object lenNodeValue1__ = this.lenNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(dstNodeValue__, srcNodeValue__, lenNodeValue1__);
            }
            if ((state & 0b0110) != 0) {
                if ((state & 0b0010) != 0 && lenNodeValue1__ instanceof Integer) {
                    int lenNodeValue1___int1 = (int) lenNodeValue1__;
                    return op(dstNodeValue__, srcNodeValue__, lenNodeValue1___int1);
                } else if ((state & 0b0100) != 0 && lenNodeValue1__ instanceof Long) {
                    long lenNodeValue1___long1 = (long) lenNodeValue1__;
                    return op(dstNodeValue__, srcNodeValue__, lenNodeValue1___long1);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(dstNodeValue__, srcNodeValue__, lenNodeValue1__);
        }

        /**
         * Integer is tested before Long. A Long 4096 len sets bit 0b100 and calls op(dst, src,
         * 4096L). Any other len type, such as Short, throws with the three children and their
         * values.
         */
        private Object executeAndSpecialize(Object dstNodeValue, Object srcNodeValue, Object lenNodeValue) {
            if ((specializationState_ & 0b1) != 0) {
                resetAOT_();
            }
            int state = specializationState_;
            if (lenNodeValue instanceof Integer) {
                int lenNodeValue_int1 = (int) lenNodeValue;
                {
                    this.specializationState_ = state = state | 0b10 /* add-active op(Object, Object, int) */;
                    return op(dstNodeValue, srcNodeValue, lenNodeValue_int1);
                }
            } else if (lenNodeValue instanceof Long) {
                long lenNodeValue_long1 = (long) lenNodeValue;
                {
                    this.specializationState_ = state = state | 0b100 /* add-active op(Object, Object, long) */;
                    return op(dstNodeValue, srcNodeValue, lenNodeValue_long1);
                }
            } else {
                throw new UnsupportedSpecializationException(this, new Node[]{this.dstNode_, this.srcNode_, this.lenNode_}, dstNodeValue, srcNodeValue, lenNodeValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState_;
            if ((state & 0b0110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b0110 & ((state & 0b0110) - 1)) == 0 /* exactly one specialization active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = specializationState_;
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                /* Already prepared for AOT. */
                return;
            }
            // Sets the AOT flag plus both length overloads.
            this.specializationState_ = state = state | 0b0111 /* AOT flag and all specializations */;
            return;
        }

        private void resetAOT_() {
            int state = specializationState_;
            if ((state & 0b1) == 0 /* not prepared for AOT */) {
                /* Nothing to do. */
                return;
            }
            // Clears both overload bits along with the AOT flag, so the next call records only the
            // length type it actually sees.
            this.specializationState_ = state = 0;
        }

        public static LLVMMemIntrinsic.LLVMLibcMemMove create(LLVMMemMoveNode memmove, LLVMExpressionNode dst, LLVMExpressionNode src, LLVMExpressionNode len) {
            return new LLVMLibcMemMoveNodeGen(memmove, dst, src, len);
        }

    }
}
