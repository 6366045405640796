/*
 * Builds executable tree nodes for four kinds of integer arithmetic. Each node evaluates its
 * operand children and passes typed values to a doIntrinsic overload in its LLVMArithmetic
 * superclass. Each node keeps a stateBits int that records which of the byte, short, int and long
 * cases it has seen. executeGeneric uses those bits to pick either a path that asks the children
 * for one primitive type or a general path that tests boxed types. Values the bits do not cover go
 * to the interpreter and through executeAndSpecialize, which sets the matching bit, builds that
 * width's store node where one is used, and performs the operation. prepareForAOT marks every case
 * ahead of time, and the first specialization afterwards clears that state again through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.arith;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI16StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state of its own: it is a container for the four nested node classes and their static
 * create methods.
 */
@GeneratedBy(LLVMArithmetic.class)
public final class LLVMArithmeticFactory {

    /**
     * Node for a left and a right operand of one shared integer width plus a target pointer. It
     * specializes on that width and passes doIntrinsic a store node of the same width, so byte
     * operands get an LLVMI8StoreNode and long operands an LLVMI64StoreNode.
     */
    @GeneratedBy(LLVMArithmetic.GCCArithmetic.class)
    public static final class GCCArithmeticNodeGen extends LLVMArithmetic.GCCArithmetic implements GenerateAOT.Provider {

        /**
         * Operand children. Every path evaluates left before right, and each child exactly once
         * per call, even when a typed read fails partway through.
         */
        @Child private LLVMExpressionNode leftChild_;
        @Child private LLVMExpressionNode rightChild_;
        /**
         * Must produce a value that LLVMTypes.isPointer accepts; any other value ends in
         * UnsupportedSpecializationException from executeAndSpecialize.
         */
        @Child private LLVMExpressionNode targetChild_;

        // bit 0: prepared for AOT; bits 1-4: byte, short, int, long specializations active
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * One cache per width, each holding that width's store node. executeAndSpecialize assigns
         * a cache before it raises the matching state bit. The null checks on the read side still
         * send a missing cache back to specialization instead of failing.
         */
        @Child private ByteData byteCache;
        @Child private ShortData shortCache;
        @Child private IntData intCache;
        @Child private LongData longCache;

        /**
         * Reachable only through create. The arithmetic object goes to the superclass and the
         * children are stored as given. No state bit starts set, so the first execution always
         * goes through specialization.
         */
        private GCCArithmeticNodeGen(LLVMArithmetic.Arithmetic arithmetic, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode target) {
            super(arithmetic);
            this.leftChild_ = left;
            this.rightChild_ = right;
            this.targetChild_ = target;
        }

        /**
         * Picks a path from the type bits. Each test masks out one width's bit, requires the
         * remaining type bits to be zero, and requires some type bit to be set; together that
         * means exactly one width is active. Example: state 0b01000 (int only) fails the first two
         * tests but passes the third, because 0b01000 & 0b10110 == 0. Two active widths, such as
         * 0b00110, or no active width at all lead to executeGenericObject.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once so that the path choice and the later guards all use the same snapshot of
            // the bits.
            int state = stateBits;
            if ((state & 0b11100) == 0 && (state & 0b11110) != 0) {
                return executeGenericByte(state, frameValue);
            } else if ((state & 0b11010) == 0 && (state & 0b11110) != 0) {
                return executeGenericShort(state, frameValue);
            } else if ((state & 0b10110) == 0 && (state & 0b11110) != 0) {
                return executeGenericInt(state, frameValue);
            } else if ((state & 0b01110) == 0 && (state & 0b11110) != 0) {
                return executeGenericLong(state, frameValue);
            } else {
                // Also taken right after prepareForAOT, because bits 1-4 are then all set and no
                // single-width test can pass.
                return executeGenericObject(state, frameValue);
            }
        }

        /**
         * Byte-only path. It asks both operand children for primitive bytes to avoid boxing, then
         * reads the target as an object.
         */
        private Object executeGenericByte(int state, VirtualFrame frameValue) {
            byte leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte left value means the type guess failed. The node leaves compiled
                // code, evaluates right and target generically in their usual order, and
                // specializes with the value carried by the exception, so the left child does not
                // run twice.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, targetValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Same recovery for the right operand: the left byte is already known and is
                // passed on boxed, and only the target is still unevaluated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue_);
            }
            // The target is never requested as a primitive, because it must be a pointer object.
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            // In the interpreter, bit 0 means the AOT-prepared state is still in place. Routing
            // through executeAndSpecialize resets it before real values are handled.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
            }
            // Holds because executeGeneric sends control here only when bit 1 is the only type
            // bit.
            assert (state & 0b10) != 0;
            // Two guards must both pass: the target must be a pointer and the byte cache must
            // exist. Failing either one falls through to respecialization below.
            if (LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                ByteData s1_ = this.byteCache;
                if (s1_ != null) {
                    return doIntrinsic((byte) leftValue_, (byte) rightValue_, targetValue__, s1_.store);
                }
            }
            // Reached for a non-pointer target or a missing cache. executeAndSpecialize either
            // rebuilds the byte case or throws for the target.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * Short-only path. Same shape as the byte path, using executeI16 reads and the short
         * cache; chosen when bit 2 is the sole type bit.
         */
        private Object executeGenericShort(int state, VirtualFrame frameValue) {
            short leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Deoptimize, finish the right and target children generically, and specialize on
                // the boxed left value the exception carries.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, targetValue_);
            }
            short rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child did not produce a short, so only the target is left to evaluate
                // before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue_);
            }
            // Read boxed; the pointer check comes after the AOT test below.
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            // An AOT-prepared node first resets through executeAndSpecialize when running in the
            // interpreter.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
            }
            // executeGeneric guarantees that bit 2 is the only one of bits 1-4 set on this path.
            assert (state & 0b100) != 0;
            // The short store node comes from shortCache; if the target is not a pointer or the
            // cache is null, control falls through.
            if (LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                ShortData s1_ = this.shortCache;
                if (s1_ != null) {
                    return doIntrinsic((short) leftValue_, (short) rightValue_, targetValue__, s1_.store);
                }
            }
            // Either guard failed: invalidate compiled code and let specialization decide.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * Int-only path. It uses executeI32 reads and the int cache, and is selected when bit 3 is
         * the single type bit.
         */
        private Object executeGenericInt(int state, VirtualFrame frameValue) {
            int leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Each failure branch evaluates only the children not yet run, so every child's
                // side effects happen once per call.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, targetValue_);
            }
            int rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left is already a primitive int; it is boxed into the specialization call
                // together with the unexpected right value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue_);
            }
            // The target child runs last, after both int operands.
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            // Bit 0 seen in the interpreter means the AOT state has not been cleared yet.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
            }
            // Holds because this path requires state & 0b10110 to be zero while a type bit is set.
            assert (state & 0b1000) != 0;
            // The int store node is passed to doIntrinsic only for a pointer target and an
            // existing intCache.
            if (LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                IntData s1_ = this.intCache;
                if (s1_ != null) {
                    return doIntrinsic((int) leftValue_, (int) rightValue_, targetValue__, s1_.store);
                }
            }
            // Non-pointer target or null cache: respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * Long-only path. It uses executeI64 reads and the long cache, chosen when bit 4 is the
         * sole type bit.
         */
        private Object executeGenericLong(int state, VirtualFrame frameValue) {
            long leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-long left value deoptimizes; the right and target children are still run
                // once each before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, targetValue_);
            }
            long rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the target remains unevaluated when the right operand is the one that
                // fails.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue_);
            }
            // Evaluated boxed, after both longs.
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            // AOT-prepared nodes reset here before going on.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
            }
            // executeGeneric reaches this method only for state with bit 4 alone among bits 1-4.
            assert (state & 0b10000) != 0;
            // Requires a pointer target and a non-null longCache before calling the long overload.
            if (LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                LongData s1_ = this.longCache;
                if (s1_ != null) {
                    return doIntrinsic((long) leftValue_, (long) rightValue_, targetValue__, s1_.store);
                }
            }
            // Any failed guard sends the values through specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * General path for states with zero, two or more active widths. It evaluates all three
         * children boxed, then tests the active widths in the order byte, short, int, long. Both
         * operands must have the width's boxed type: a Byte paired with an Integer matches no case
         * here and makes specialization throw as well.
         */
        private Object executeGenericObject(int state, VirtualFrame frameValue) {
            // Boxed reads accept any value, so no UnexpectedResultException is possible on this
            // path.
            Object leftValue_ = this.leftChild_.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
            // Target runs last, keeping the same child order as the typed paths.
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            // In the interpreter with bit 0 set, every value goes through executeAndSpecialize,
            // which clears the AOT state first.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
            }
            // With state 0 this test fails, so the very first execution always ends in
            // specialization.
            if ((state & 0b11110) != 0 && LLVMTypes.isPointer(targetValue_)) {
                // One pointer conversion is shared by all four width checks below.
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                // The bit check keeps widths that were never specialized from running here, even
                // when the boxed types would fit.
                if ((state & 0b10) != 0 && leftValue_ instanceof Byte) {
                    byte leftValue__ = (byte) leftValue_;
                    if (rightValue_ instanceof Byte) {
                        byte rightValue__ = (byte) rightValue_;
                        ByteData s1_ = this.byteCache;
                        if (s1_ != null) {
                            return doIntrinsic((byte) leftValue__, (byte) rightValue__, targetValue__, s1_.store);
                        }
                    }
                }
                // Short case: bit 2 plus two Short operands plus a non-null shortCache.
                if ((state & 0b100) != 0 && leftValue_ instanceof Short) {
                    short leftValue__ = (short) leftValue_;
                    if (rightValue_ instanceof Short) {
                        short rightValue__ = (short) rightValue_;
                        ShortData s2_ = this.shortCache;
                        if (s2_ != null) {
                            return doIntrinsic((short) leftValue__, (short) rightValue__, targetValue__, s2_.store);
                        }
                    }
                }
                // Int case, reached only if the byte and short tests did not return.
                if ((state & 0b1000) != 0 && leftValue_ instanceof Integer) {
                    int leftValue__ = (int) leftValue_;
                    if (rightValue_ instanceof Integer) {
                        int rightValue__ = (int) rightValue_;
                        IntData s3_ = this.intCache;
                        if (s3_ != null) {
                            return doIntrinsic((int) leftValue__, (int) rightValue__, targetValue__, s3_.store);
                        }
                    }
                }
                // Long case, the last one tried.
                if ((state & 0b10000) != 0 && leftValue_ instanceof Long) {
                    long leftValue__ = (long) leftValue_;
                    if (rightValue_ instanceof Long) {
                        long rightValue__ = (long) rightValue_;
                        LongData s4_ = this.longCache;
                        if (s4_ != null) {
                            return doIntrinsic((long) leftValue__, (long) rightValue__, targetValue__, s4_.store);
                        }
                    }
                }
            }
            // Reached for an inactive width, mismatched operand types, a non-pointer target or a
            // missing cache.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * Typed entry for callers that want a primitive byte. Unlike executeGenericByte, it does
         * not require byte to be the only active width; it tests bit 1 directly. Results from
         * specialization pass through LLVMTypesGen.expectByte, which throws
         * UnexpectedResultException when the value is not a Byte, so the caller can fall back to
         * generic execution.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            // Snapshot of the bits, used for both the AOT test and the width test.
            int state = stateBits;
            byte leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte left operand: finish the other children generically, specialize, and
                // require a Byte result.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectByte(executeAndSpecialize(ex.getResult(), rightValue_, targetValue_));
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Same recovery for the right operand, with only the target still to evaluate.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, ex.getResult(), targetValue_));
            }
            // Evaluated as an object because the pointer check needs the boxed value.
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            // Still in the AOT state: reset through specialization, then demand a byte result.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
            }
            // The pointer test and the bit test are combined here, since other widths' bits may
            // also be set.
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                ByteData s1_ = this.byteCache;
                if (s1_ != null) {
                    // The byte overload's result is returned without boxing.
                    return doIntrinsic((byte) leftValue_, (byte) rightValue_, targetValue__, s1_.store);
                }
            }
            // Missing cache, clear bit 1 or non-pointer target: respecialize and convert the
            // result with expectByte.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
        }

        /**
         * Int counterpart of executeI8: gated on bit 3 and the int cache, with expectInteger on
         * every slow-path result.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            int leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left was not an int; right and target run generically before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(ex.getResult(), rightValue_, targetValue_));
            }
            int rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, ex.getResult(), targetValue_));
            }
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
            }
            // Bit 3 plus a pointer target choose the int fast path regardless of other active
            // widths.
            if ((state & 0b1000) != 0 && LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                IntData s1_ = this.intCache;
                if (s1_ != null) {
                    return doIntrinsic((int) leftValue_, (int) rightValue_, targetValue__, s1_.store);
                }
            }
            // Any other outcome must still yield an Integer, or expectInteger throws to the
            // caller.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
        }

        /**
         * Long counterpart of executeI8, gated on bit 4 and longCache, finishing through
         * expectLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            long leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left did not produce a long; the remaining children run boxed before
                // specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightValue_, targetValue_));
            }
            long rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, ex.getResult(), targetValue_));
            }
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
            }
            // Long fast path when bit 4 is set and the target is a pointer.
            if ((state & 0b10000) != 0 && LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                LongData s1_ = this.longCache;
                if (s1_ != null) {
                    return doIntrinsic((long) leftValue_, (long) rightValue_, targetValue__, s1_.store);
                }
            }
            // Slow path; a non-Long result makes expectLong throw UnexpectedResultException.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
        }

        /**
         * Short counterpart of executeI8, gated on bit 2 and shortCache, converting slow-path
         * results with expectShort.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            short leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left not a short: evaluate right and target boxed, then specialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(ex.getResult(), rightValue_, targetValue_));
            }
            short rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, ex.getResult(), targetValue_));
            }
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
            }
            // Short fast path on bit 2 and a pointer target.
            if ((state & 0b100) != 0 && LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                ShortData s1_ = this.shortCache;
                if (s1_ != null) {
                    return doIntrinsic((short) leftValue_, (short) rightValue_, targetValue__, s1_.store);
                }
            }
            // Otherwise specialize and require a Short back.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
        }

        /**
         * Slow path, run in the interpreter. It picks the first width, in the order byte, short,
         * int, long, whose boxed type both operands have, builds that width's cache, sets its bit
         * and performs the operation. It runs for each new width and also whenever a fast path
         * finds a cache missing, so a width can be rebuilt with a fresh cache. Other widths' bits
         * are kept, so the set of active widths only grows.
         */
        private Object executeAndSpecialize(Object leftValue, Object rightValue, Object targetValue) {
            // A fresh read, because a fast path's snapshot may be older.
            int state = stateBits;
            // A node still in its AOT-prepared state drops every cache and bit first. state is
            // reread so the bits set below start from zero.
            if ((state & 0b1) != 0) {
                resetAOT();
                state = stateBits;
            }
            // A non-pointer target skips every case and ends in the exception at the bottom.
            if (LLVMTypes.isPointer(targetValue)) {
                // Converted once and reused by whichever width matches.
                LLVMPointer targetValue_ = LLVMTypes.asPointer(targetValue);
                // Both operands must be Byte; a Byte paired with any other box moves on to the
                // next width, which cannot match either.
                if (leftValue instanceof Byte) {
                    byte leftValue_ = (byte) leftValue;
                    if (rightValue instanceof Byte) {
                        byte rightValue_ = (byte) rightValue;
                        {
                            // insert adopts the new cache under this node, and the next line
                            // adopts the store node under the cache, so both are in the tree
                            // before use.
                            ByteData s1_ = this.insert(new ByteData());
                            // The store field is filled before the cache becomes reachable through
                            // byteCache.
                            s1_.store = s1_.insert((LLVMI8StoreNode.create()));
                            // Makes the cache's store field visible to other threads before the
                            // cache reference itself is published.
                            VarHandle.storeStoreFence();
                            // Replaces any earlier byte cache.
                            this.byteCache = s1_;
                            // The bit is raised after byteCache is assigned, so a fast path that
                            // sees bit 1 finds the cache set.
                            state |= 0b10;
                            // Written back from the local copy, which keeps the other widths'
                            // bits.
                            stateBits = state;
                            // Uses the fresh store node directly instead of reading byteCache
                            // again.
                            return doIntrinsic((byte) leftValue_, (byte) rightValue_, targetValue_, s1_.store);
                        }
                    }
                }
                // Short width: reached only when the operands were not both Byte.
                if (leftValue instanceof Short) {
                    short leftValue_ = (short) leftValue;
                    if (rightValue instanceof Short) {
                        short rightValue_ = (short) rightValue;
                        {
                            // Short width gets an LLVMI16StoreNode under a new ShortData and is
                            // published in the same order: fill, fence, cache, then bit.
                            ShortData s2_ = this.insert(new ShortData());
                            s2_.store = s2_.insert((LLVMI16StoreNode.create()));
                            VarHandle.storeStoreFence();
                            this.shortCache = s2_;
                            state |= 0b100;
                            stateBits = state;
                            return doIntrinsic((short) leftValue_, (short) rightValue_, targetValue_, s2_.store);
                        }
                    }
                }
                // Int width, checked third.
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        {
                            // The int cache wraps an LLVMI32StoreNode; bit 3 follows the cache
                            // assignment.
                            IntData s3_ = this.insert(new IntData());
                            s3_.store = s3_.insert((LLVMI32StoreNode.create()));
                            VarHandle.storeStoreFence();
                            this.intCache = s3_;
                            state |= 0b1000;
                            stateBits = state;
                            return doIntrinsic((int) leftValue_, (int) rightValue_, targetValue_, s3_.store);
                        }
                    }
                }
                // Long width, the last case; it matches only when both operands are Long.
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        {
                            // The long cache wraps an LLVMI64StoreNode and is published like the
                            // others before bit 4 is raised.
                            LongData s4_ = this.insert(new LongData());
                            s4_.store = s4_.insert((LLVMI64StoreNode.create()));
                            VarHandle.storeStoreFence();
                            this.longCache = s4_;
                            state |= 0b10000;
                            stateBits = state;
                            return doIntrinsic((long) leftValue_, (long) rightValue_, targetValue_, s4_.store);
                        }
                    }
                }
            }
            // No case matched: mixed operand widths, boxes other than Byte, Short, Integer or
            // Long, or a non-pointer target. The exception names the three children and the values
            // they produced.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftChild_, this.rightChild_, this.targetChild_}, leftValue, rightValue, targetValue);
        }

        /**
         * Prepares the node to cover all four widths ahead of time. Each width's cache is built
         * and its store node is prepared in turn, and bit 0 is set last. The store nodes are cast
         * to GenerateAOT.Provider, so each store class must implement that interface or the cast
         * throws ClassCastException.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the node's lock while the node can be adopted, as children are inserted
            // into the tree below.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Once bit 0 is set, repeated calls do nothing.
            if ((stateBits & 0b1) != 0) {
                return;
            }
            // Same fill, fence, publish order as in executeAndSpecialize.
            ByteData s1_ = this.insert(new ByteData());
            // The store node is created here and then prepared on its own below.
            s1_.store = s1_.insert((LLVMI8StoreNode.create()));
            // Publishes the filled cache only after its store field is visible.
            VarHandle.storeStoreFence();
            this.byteCache = s1_;
            assert NodeUtil.assertRecursion(s1_.store, 1);
            ((GenerateAOT.Provider) s1_.store).prepareForAOT(language, root);
            // Each width's bit is raised once its cache and store node are ready.
            stateBits |= 0b10;
            // Short width next, built the same way.
            ShortData s2_ = this.insert(new ShortData());
            s2_.store = s2_.insert((LLVMI16StoreNode.create()));
            VarHandle.storeStoreFence();
            this.shortCache = s2_;
            assert NodeUtil.assertRecursion(s2_.store, 1);
            ((GenerateAOT.Provider) s2_.store).prepareForAOT(language, root);
            // Bit 2 follows the prepared short store node.
            stateBits |= 0b100;
            // Int width, third.
            IntData s3_ = this.insert(new IntData());
            s3_.store = s3_.insert((LLVMI32StoreNode.create()));
            VarHandle.storeStoreFence();
            this.intCache = s3_;
            assert NodeUtil.assertRecursion(s3_.store, 1);
            ((GenerateAOT.Provider) s3_.store).prepareForAOT(language, root);
            // Bit 3 is set after the int store node is prepared.
            stateBits |= 0b1000;
            // Long width, last of the four.
            LongData s4_ = this.insert(new LongData());
            s4_.store = s4_.insert((LLVMI64StoreNode.create()));
            VarHandle.storeStoreFence();
            this.longCache = s4_;
            assert NodeUtil.assertRecursion(s4_.store, 1);
            ((GenerateAOT.Provider) s4_.store).prepareForAOT(language, root);
            // All four type bits are now set.
            stateBits |= 0b10000;
            // Bit 0 comes last, giving state 0b11111, which executeGeneric sends to
            // executeGenericObject.
            stateBits |= 0b1;
        }

        /**
         * Undoes prepareForAOT. When bit 0 is set, all bits go to 0 and all four caches are
         * dropped, so later specialization rebuilds only the widths actually seen. Without bit 0
         * it changes nothing, which leaves caches built at run time in place.
         */
        private void resetAOT() {
            int state = stateBits;
            // Without bit 0 there is nothing to undo.
            if ((state & 0b1) == 0) {
                return;
            }
            // Clearing the state before the caches means no type bit refers to a dropped cache.
            stateBits = 0;
            // Once the references are dropped, later executions have to respecialize each width
            // they meet.
            this.byteCache = null;
            this.shortCache = null;
            this.intCache = null;
            this.longCache = null;
        }

        /**
         * The only way to build this node, since the constructor is private. The result has no
         * width specialized yet.
         */
        @NeverDefault
        public static LLVMArithmetic.GCCArithmetic create(LLVMArithmetic.Arithmetic arithmetic, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode target) {
            return new GCCArithmeticNodeGen(arithmetic, left, right, target);
        }

        /**
         * Holder node for the byte width's store node. DenyReplace blocks node replacement from
         * swapping it out, and the SpecializationDataNode marker tags it as data for one
         * specialization.
         */
        @GeneratedBy(LLVMArithmetic.GCCArithmetic.class)
        @DenyReplace
        private static final class ByteData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Set by the owner right after insertion and before the holder is published.
             */
            @Child LLVMI8StoreNode store;

            /**
             * Empty constructor; the store child is assigned afterwards by the owner.
             */
            ByteData() {
            }

        }

        /**
         * Holder for the LLVMI16StoreNode used by the short width, published through shortCache.
         */
        @GeneratedBy(LLVMArithmetic.GCCArithmetic.class)
        @DenyReplace
        private static final class ShortData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Filled before the storeStoreFence that precedes publication.
             */
            @Child LLVMI16StoreNode store;

            ShortData() {
            }

        }

        /**
         * Holder for the int width's LLVMI32StoreNode.
         */
        @GeneratedBy(LLVMArithmetic.GCCArithmetic.class)
        @DenyReplace
        private static final class IntData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI32StoreNode store;

            IntData() {
            }

        }

        /**
         * Holder for the long width's LLVMI64StoreNode.
         */
        @GeneratedBy(LLVMArithmetic.GCCArithmetic.class)
        @DenyReplace
        private static final class LongData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64StoreNode store;

            LongData() {
            }

        }

    }

    /**
     * Two-operand node with no pointer child and no cached store nodes. It specializes on operand
     * width only and returns whatever the matching doIntrinsic overload computes. Its constructor
     * takes a SaturatingArithmetic instead of an Arithmetic.
     */
    @GeneratedBy(value = LLVMArithmetic.LLVMSimpleArithmeticPrimitive.class)
    public static final class LLVMSimpleArithmeticPrimitiveNodeGen extends LLVMArithmetic.LLVMSimpleArithmeticPrimitive implements GenerateAOT.Provider {

        /**
         * Evaluated left first, then right; neither value is checked for being a pointer.
         */
        @Child private LLVMExpressionNode leftChild_;
        /**
         * With no third child, every failure branch here has at most one child left to evaluate.
         */
        @Child private LLVMExpressionNode rightChild_;

        // bit 0: prepared for AOT; bits 1-4: byte, short, int, long specializations active
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Starts with no bits set, so the first execution specializes.
         */
        private LLVMSimpleArithmeticPrimitiveNodeGen(LLVMArithmetic.SaturatingArithmetic arithmetic, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(arithmetic);
            this.leftChild_ = left;
            this.rightChild_ = right;
        }

        /**
         * Same mask dispatch as in the pointer-based nodes: a single active width gets a typed
         * path, and any other state gets the boxed path. Example: state 0b10000 passes only the
         * last test, since 0b10000 & 0b01110 == 0, and so runs executeGenericLong.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // One read of the bits for the whole dispatch.
            int state = stateBits;
            // Byte alone: state & 0b11100 is zero and bit 1 is set.
            if ((state & 0b11100) == 0 && (state & 0b11110) != 0) {
                return executeGenericByte(state, frameValue);
            } else if ((state & 0b11010) == 0 && (state & 0b11110) != 0) {
                return executeGenericShort(state, frameValue);
            } else if ((state & 0b10110) == 0 && (state & 0b11110) != 0) {
                return executeGenericInt(state, frameValue);
            } else if ((state & 0b01110) == 0 && (state & 0b11110) != 0) {
                return executeGenericLong(state, frameValue);
            } else {
                // Also reached with state 0 and with the AOT state 0b11111.
                return executeGenericObject(state, frameValue);
            }
        }

        /**
         * Byte path. With no cache to check, once both operands read as bytes the result comes
         * straight from doIntrinsic.
         */
        private Object executeGenericByte(int state, VirtualFrame frameValue) {
            byte leftValue_;
            try {
                // Primitive read; a non-byte value arrives inside UnexpectedResultException.
                leftValue_ = this.leftChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte left value deoptimizes; the right child is still evaluated once
                // before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child failed, so no other child remains to evaluate.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // An AOT-prepared node resets through specialization on its first interpreted call.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // The assertion is the only guard left: no pointer or cache test can send this path
            // back to specialization.
            assert (state & 0b10) != 0;
            // Returned directly; there is no null or type check after the two reads.
            return doIntrinsic((byte) leftValue_, (byte) rightValue_);
        }

        /**
         * Short path, selected when bit 2 is the only type bit; otherwise it follows the byte
         * path's shape.
         */
        private Object executeGenericShort(int state, VirtualFrame frameValue) {
            short leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left not a short: run the right child boxed and specialize with both boxed
                // values.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            short rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // executeGeneric routes here only when state & 0b11010 is zero.
            assert (state & 0b100) != 0;
            // No further guard: two shorts go straight to doIntrinsic.
            return doIntrinsic((short) leftValue_, (short) rightValue_);
        }

        /**
         * Int path using executeI32 reads, chosen for bit 3 alone.
         */
        private Object executeGenericInt(int state, VirtualFrame frameValue) {
            int leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Recovery when the left child returns a non-int.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            int rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // Guaranteed by the dispatch mask 0b10110.
            assert (state & 0b1000) != 0;
            return doIntrinsic((int) leftValue_, (int) rightValue_);
        }

        /**
         * Long path using executeI64 reads, chosen for bit 4 alone.
         */
        private Object executeGenericLong(int state, VirtualFrame frameValue) {
            long leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-long left value deoptimizes and specializes on the boxed result.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            long rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // Guaranteed by the dispatch mask 0b01110.
            assert (state & 0b10000) != 0;
            return doIntrinsic((long) leftValue_, (long) rightValue_);
        }

        /**
         * Boxed path for states with zero or several active widths. It tests each active width in
         * the order byte, short, int, long and needs both operands to have that boxed type.
         * Example: with bits 1 and 3 set (0b01010), two Integer operands skip the byte test and
         * match the int test.
         */
        private Object executeGenericObject(int state, VirtualFrame frameValue) {
            // Boxed reads never throw UnexpectedResultException, so no recovery branches are
            // needed.
            Object leftValue_ = this.leftChild_.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
            // In the AOT state, interpreted calls go to specialization, which resets the bits
            // first.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // A zero state fails here and always reaches specialization.
            if ((state & 0b11110) != 0) {
                // Byte case: bit 1 set and both operands boxed Bytes.
                if ((state & 0b10) != 0 && leftValue_ instanceof Byte) {
                    byte leftValue__ = (byte) leftValue_;
                    if (rightValue_ instanceof Byte) {
                        byte rightValue__ = (byte) rightValue_;
                        return doIntrinsic((byte) leftValue__, (byte) rightValue__);
                    }
                }
                // Short case, tried after byte.
                if ((state & 0b100) != 0 && leftValue_ instanceof Short) {
                    short leftValue__ = (short) leftValue_;
                    if (rightValue_ instanceof Short) {
                        short rightValue__ = (short) rightValue_;
                        return doIntrinsic((short) leftValue__, (short) rightValue__);
                    }
                }
                // Int case, tried third.
                if ((state & 0b1000) != 0 && leftValue_ instanceof Integer) {
                    int leftValue__ = (int) leftValue_;
                    if (rightValue_ instanceof Integer) {
                        int rightValue__ = (int) rightValue_;
                        return doIntrinsic((int) leftValue__, (int) rightValue__);
                    }
                }
                // Long case, tried last.
                if ((state & 0b10000) != 0 && leftValue_ instanceof Long) {
                    long leftValue__ = (long) leftValue_;
                    if (rightValue_ instanceof Long) {
                        long rightValue__ = (long) rightValue_;
                        return doIntrinsic((long) leftValue__, (long) rightValue__);
                    }
                }
            }
            // Inactive widths and unmatched operand types fall through to specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Byte result without boxing when bit 1 is set; other widths may also be active. Slow-path
         * results pass through expectByte, which throws UnexpectedResultException for a non-Byte
         * value.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            byte leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left not a byte: the right child runs boxed, and the specialized result must be
                // a Byte.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectByte(executeAndSpecialize(ex.getResult(), rightValue_));
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right not a byte: specialize with the known left byte and the unexpected right
                // value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, ex.getResult()));
            }
            // The AOT state resets here, and the result must still be a Byte.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, rightValue_));
            }
            // No further guard: bit 1 alone decides the fast path.
            if ((state & 0b10) != 0) {
                return doIntrinsic((byte) leftValue_, (byte) rightValue_);
            }
            // Bit 1 clear: specialize, then convert with expectByte.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, rightValue_));
        }

        /**
         * Int result entry, gated on bit 3; slow-path results go through expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            int leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(ex.getResult(), rightValue_));
            }
            int rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_));
            }
            // Bit 3 alone decides; no pointer or cache check exists here.
            if ((state & 0b1000) != 0) {
                return doIntrinsic((int) leftValue_, (int) rightValue_);
            }
            // Slow path with expectInteger conversion.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_));
        }

        /**
         * Long result entry, gated on bit 4; slow-path results go through expectLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            long leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightValue_));
            }
            long rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_));
            }
            // Fast path when bit 4 is set.
            if ((state & 0b10000) != 0) {
                return doIntrinsic((long) leftValue_, (long) rightValue_);
            }
            // Otherwise specialize and require a Long.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_));
        }

        /**
         * Short result entry, gated on bit 2; slow-path results go through expectShort.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            short leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(ex.getResult(), rightValue_));
            }
            short rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, rightValue_));
            }
            // Fast path when bit 2 is set.
            if ((state & 0b100) != 0) {
                return doIntrinsic((short) leftValue_, (short) rightValue_);
            }
            // Otherwise specialize and require a Short.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, rightValue_));
        }

        /**
         * Marks the first width, in the order byte, short, int, long, that both operands share,
         * and runs doIntrinsic. Nothing is allocated, so a repeat call for a width only ORs in a
         * bit that is already set. Mixed widths, such as Short with Long, throw
         * UnsupportedSpecializationException naming both children.
         */
        private Object executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = stateBits;
            // Leaves the AOT state before recording real widths; the bits are reread afterwards.
            if ((state & 0b1) != 0) {
                resetAOT();
                state = stateBits;
            }
            // Byte case; the right operand must be a Byte too.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                // A non-Byte right operand here means no later case can match, because the left
                // operand is a Byte.
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    {
                        // Adds bit 1 to whatever widths were already active.
                        state |= 0b10;
                        // The state is written before doIntrinsic runs, so it stays recorded even
                        // if the operation throws.
                        stateBits = state;
                        // Computes the result for this first call directly.
                        return doIntrinsic((byte) leftValue_, (byte) rightValue_);
                    }
                }
            }
            // Short case: both operands Short.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    {
                        // Adds bit 2.
                        state |= 0b100;
                        stateBits = state;
                        return doIntrinsic((short) leftValue_, (short) rightValue_);
                    }
                }
            }
            // Int case: both operands Integer.
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    {
                        // Adds bit 3.
                        state |= 0b1000;
                        stateBits = state;
                        return doIntrinsic((int) leftValue_, (int) rightValue_);
                    }
                }
            }
            // Long case: both operands Long.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    {
                        // Adds bit 4.
                        state |= 0b10000;
                        stateBits = state;
                        return doIntrinsic((long) leftValue_, (long) rightValue_);
                    }
                }
            }
            // The exception carries both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftChild_, this.rightChild_}, leftValue, rightValue);
        }

        /**
         * With nothing to build, AOT preparation only sets all four width bits and then bit 0,
         * giving state 0b11111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Lock assertion, as in the other prepareForAOT methods.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call finds bit 0 set and returns.
            if ((stateBits & 0b1) != 0) {
                return;
            }
            // The type bits go first; bit 0 is set last.
            stateBits |= 0b10;
            stateBits |= 0b100;
            stateBits |= 0b1000;
            stateBits |= 0b10000;
            // The AOT marker makes the next interpreted call reset the state.
            stateBits |= 0b1;
        }

        /**
         * Clears every bit when bit 0 is set; there are no caches to drop.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            // After this, the node specializes from scratch on the next values it sees.
            stateBits = 0;
        }

        /**
         * The only constructor path; returns a node with state 0.
         */
        @NeverDefault
        public static LLVMArithmetic.LLVMSimpleArithmeticPrimitive create(LLVMArithmetic.SaturatingArithmetic arithmetic, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMSimpleArithmeticPrimitiveNodeGen(arithmetic, left, right);
        }

    }

    /**
     * Same structure as GCCArithmeticNodeGen: two operands of one width plus a pointer target,
     * with a store node of that width passed to doIntrinsic. It also hands a secondValueOffset to
     * the superclass, which the methods below do not read.
     */
    @GeneratedBy(value = LLVMArithmetic.LLVMArithmeticWithOverflow.class)
    public static final class LLVMArithmeticWithOverflowNodeGen extends LLVMArithmetic.LLVMArithmeticWithOverflow implements GenerateAOT.Provider {

        /**
         * Left and right operand children, run in that order.
         */
        @Child private LLVMExpressionNode leftChild_;
        @Child private LLVMExpressionNode rightChild_;
        /**
         * Read boxed on every path; it must be accepted by LLVMTypes.isPointer.
         */
        @Child private LLVMExpressionNode targetChild_;

        // bit 0: prepared for AOT; bits 1-4: byte, short, int, long specializations active
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Per-width store-node holders, assigned before their state bits are raised.
         */
        @Child private ByteData byteCache;
        @Child private ShortData shortCache;
        @Child private IntData intCache;
        @Child private LongData longCache;

        /**
         * Reached only through create; both arithmetic and secondValueOffset go to the superclass.
         */
        private LLVMArithmeticWithOverflowNodeGen(LLVMArithmetic.Arithmetic arithmetic, long secondValueOffset, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode target) {
            // Children are stored after the superclass is initialized, with no state bits set.
            super(arithmetic, secondValueOffset);
            this.leftChild_ = left;
            this.rightChild_ = right;
            this.targetChild_ = target;
        }

        /**
         * Single-width dispatch. Example: state 0b00100 (short only) fails the 0b11100 test,
         * because 0b00100 & 0b11100 is nonzero, and passes the 0b11010 test, so
         * executeGenericShort runs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // One read of the bits decides the path.
            int state = stateBits;
            // Byte alone among bits 1-4.
            if ((state & 0b11100) == 0 && (state & 0b11110) != 0) {
                return executeGenericByte(state, frameValue);
            } else if ((state & 0b11010) == 0 && (state & 0b11110) != 0) {
                return executeGenericShort(state, frameValue);
            } else if ((state & 0b10110) == 0 && (state & 0b11110) != 0) {
                return executeGenericInt(state, frameValue);
            } else if ((state & 0b01110) == 0 && (state & 0b11110) != 0) {
                return executeGenericLong(state, frameValue);
            } else {
                // No width, or more than one width, is active.
                return executeGenericObject(state, frameValue);
            }
        }

        /**
         * Byte path: byte reads for both operands, a boxed target, and the byte cache's store
         * node.
         */
        private Object executeGenericByte(int state, VirtualFrame frameValue) {
            byte leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left not a byte: finish right and target generically and specialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, targetValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right not a byte: only the target remains to evaluate.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue_);
            }
            // The target is always read boxed.
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            // An AOT-prepared node in the interpreter resets first.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
            }
            // Guaranteed by the dispatch in executeGeneric.
            assert (state & 0b10) != 0;
            // Requires a pointer target and an existing byte cache.
            if (LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                // Read into a local so that the null test and the use see the same object.
                ByteData s1_ = this.byteCache;
                if (s1_ != null) {
                    return doIntrinsic((byte) leftValue_, (byte) rightValue_, targetValue__, s1_.store);
                }
            }
            // Non-pointer target or missing cache: respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * Short path, the same as the byte path but with executeI16 and shortCache.
         */
        private Object executeGenericShort(int state, VirtualFrame frameValue) {
            short leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left child produced something other than a short.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, targetValue_);
            }
            short rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right child produced something other than a short.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue_);
            }
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
            }
            // Only bit 2 among the type bits reaches this method.
            assert (state & 0b100) != 0;
            // Short fast path needs a pointer target and a shortCache.
            if (LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                ShortData s1_ = this.shortCache;
                if (s1_ != null) {
                    return doIntrinsic((short) leftValue_, (short) rightValue_, targetValue__, s1_.store);
                }
            }
            // Otherwise specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * Int path with executeI32 reads and intCache.
         */
        private Object executeGenericInt(int state, VirtualFrame frameValue) {
            int leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left child produced something other than an int.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, targetValue_);
            }
            int rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right child produced something other than an int.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue_);
            }
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
            }
            // Only bit 3 among the type bits reaches this method.
            assert (state & 0b1000) != 0;
            if (LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                IntData s1_ = this.intCache;
                if (s1_ != null) {
                    return doIntrinsic((int) leftValue_, (int) rightValue_, targetValue__, s1_.store);
                }
            }
            // Non-pointer target or missing cache.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * Long path with executeI64 reads and longCache.
         */
        private Object executeGenericLong(int state, VirtualFrame frameValue) {
            long leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left child produced something other than a long.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, targetValue_);
            }
            long rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right child produced something other than a long.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue_);
            }
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
            }
            // Only bit 4 among the type bits reaches this method.
            assert (state & 0b10000) != 0;
            if (LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                LongData s1_ = this.longCache;
                if (s1_ != null) {
                    return doIntrinsic((long) leftValue_, (long) rightValue_, targetValue__, s1_.store);
                }
            }
            // Non-pointer target or missing cache.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * Boxed path for zero, several or all widths. It checks active widths in the order byte,
         * short, int, long, and each case needs matching operand boxes plus that width's cache.
         */
        private Object executeGenericObject(int state, VirtualFrame frameValue) {
            Object leftValue_ = this.leftChild_.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
            Object targetValue_ = this.targetChild_.executeGeneric(frameValue);
            // In the AOT state, interpreted calls reset through specialization.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
            }
            // State 0 fails here, so the first call always specializes.
            if ((state & 0b11110) != 0 && LLVMTypes.isPointer(targetValue_)) {
                LLVMPointer targetValue__ = LLVMTypes.asPointer(targetValue_);
                // Byte case.
                if ((state & 0b10) != 0 && leftValue_ instanceof Byte) {
                    byte leftValue__ = (byte) leftValue_;
                    if (rightValue_ instanceof Byte) {
                        byte rightValue__ = (byte) rightValue_;
                        ByteData s1_ = this.byteCache;
                        if (s1_ != null) {
                            return doIntrinsic((byte) leftValue__, (byte) rightValue__, targetValue__, s1_.store);
                        }
                    }
                }
                // Short case.
                if ((state & 0b100) != 0 && leftValue_ instanceof Short) {
                    short leftValue__ = (short) leftValue_;
                    if (rightValue_ instanceof Short) {
                        short rightValue__ = (short) rightValue_;
                        ShortData s2_ = this.shortCache;
                        if (s2_ != null) {
                            return doIntrinsic((short) leftValue__, (short) rightValue__, targetValue__, s2_.store);
                        }
                    }
                }
                // Int case.
                if ((state & 0b1000) != 0 && leftValue_ instanceof Integer) {
                    int leftValue__ = (int) leftValue_;
                    if (rightValue_ instanceof Integer) {
                        int rightValue__ = (int) rightValue_;
                        IntData s3_ = this.intCache;
                        if (s3_ != null) {
                            return doIntrinsic((int) leftValue__, (int) rightValue__, targetValue__, s3_.store);
                        }
                    }
                }
                // Long case.
                if ((state & 0b10000) != 0 && leftValue_ instanceof Long) {
                    long leftValue__ = (long) leftValue_;
                    if (rightValue_ instanceof Long) {
                        long rightValue__ = (long) rightValue_;
                        LongData s4_ = this.longCache;
                        if (s4_ != null) {
                            return doIntrinsic((long) leftValue__, (long) rightValue__, targetValue__, s4_.store);
                        }
                    }
                }
            }
            // Unmatched values, inactive widths or missing caches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * Slow path, the same as GCCArithmeticNodeGen.executeAndSpecialize. It picks the first
         * shared width, creates that width's holder and store node, publishes the holder, sets the
         * bit and calls doIntrinsic.
         */
        private Object executeAndSpecialize(Object leftValue, Object rightValue, Object targetValue) {
            int state = stateBits;
            // Clears the AOT state and caches before recording real widths.
            if ((state & 0b1) != 0) {
                resetAOT();
                state = stateBits;
            }
            // A non-pointer target reaches the exception at the end.
            if (LLVMTypes.isPointer(targetValue)) {
                LLVMPointer targetValue_ = LLVMTypes.asPointer(targetValue);
                // Byte case, requiring a Byte right operand too.
                if (leftValue instanceof Byte) {
                    byte leftValue_ = (byte) leftValue;
                    if (rightValue instanceof Byte) {
                        byte rightValue_ = (byte) rightValue;
                        {
                            // New holder and LLVMI8StoreNode, both adopted through insert.
                            ByteData s1_ = this.insert(new ByteData());
                            s1_.store = s1_.insert((LLVMI8StoreNode.create()));
                            // Fence before publishing, so the holder's store field is visible
                            // first.
                            VarHandle.storeStoreFence();
                            this.byteCache = s1_;
                            // Bit 1 is raised after byteCache is set.
                            state |= 0b10;
                            stateBits = state;
                            return doIntrinsic((byte) leftValue_, (byte) rightValue_, targetValue_, s1_.store);
                        }
                    }
                }
                if (leftValue instanceof Short) {
                    short leftValue_ = (short) leftValue;
                    if (rightValue instanceof Short) {
                        short rightValue_ = (short) rightValue;
                        {
                            // Short holder with an LLVMI16StoreNode.
                            ShortData s2_ = this.insert(new ShortData());
                            s2_.store = s2_.insert((LLVMI16StoreNode.create()));
                            VarHandle.storeStoreFence();
                            this.shortCache = s2_;
                            state |= 0b100;
                            stateBits = state;
                            return doIntrinsic((short) leftValue_, (short) rightValue_, targetValue_, s2_.store);
                        }
                    }
                }
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        {
                            // Int holder with an LLVMI32StoreNode.
                            IntData s3_ = this.insert(new IntData());
                            s3_.store = s3_.insert((LLVMI32StoreNode.create()));
                            VarHandle.storeStoreFence();
                            this.intCache = s3_;
                            state |= 0b1000;
                            stateBits = state;
                            return doIntrinsic((int) leftValue_, (int) rightValue_, targetValue_, s3_.store);
                        }
                    }
                }
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        {
                            // Long holder with an LLVMI64StoreNode.
                            LongData s4_ = this.insert(new LongData());
                            s4_.store = s4_.insert((LLVMI64StoreNode.create()));
                            VarHandle.storeStoreFence();
                            this.longCache = s4_;
                            state |= 0b10000;
                            stateBits = state;
                            return doIntrinsic((long) leftValue_, (long) rightValue_, targetValue_, s4_.store);
                        }
                    }
                }
            }
            // Names all three children and their values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftChild_, this.rightChild_, this.targetChild_}, leftValue, rightValue, targetValue);
        }

        /**
         * Builds and prepares all four caches, then sets bit 0, exactly as GCCArithmeticNodeGen
         * does.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held while children are inserted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeated preparation does nothing.
            if ((stateBits & 0b1) != 0) {
                return;
            }
            // Byte cache first; each later width follows the same steps.
            ByteData s1_ = this.insert(new ByteData());
            s1_.store = s1_.insert((LLVMI8StoreNode.create()));
            VarHandle.storeStoreFence();
            this.byteCache = s1_;
            assert NodeUtil.assertRecursion(s1_.store, 1);
            ((GenerateAOT.Provider) s1_.store).prepareForAOT(language, root);
            // Bit 1 is set once the byte store node is prepared.
            stateBits |= 0b10;
            ShortData s2_ = this.insert(new ShortData());
            s2_.store = s2_.insert((LLVMI16StoreNode.create()));
            VarHandle.storeStoreFence();
            this.shortCache = s2_;
            assert NodeUtil.assertRecursion(s2_.store, 1);
            ((GenerateAOT.Provider) s2_.store).prepareForAOT(language, root);
            stateBits |= 0b100;
            IntData s3_ = this.insert(new IntData());
            s3_.store = s3_.insert((LLVMI32StoreNode.create()));
            VarHandle.storeStoreFence();
            this.intCache = s3_;
            assert NodeUtil.assertRecursion(s3_.store, 1);
            ((GenerateAOT.Provider) s3_.store).prepareForAOT(language, root);
            stateBits |= 0b1000;
            LongData s4_ = this.insert(new LongData());
            s4_.store = s4_.insert((LLVMI64StoreNode.create()));
            VarHandle.storeStoreFence();
            this.longCache = s4_;
            assert NodeUtil.assertRecursion(s4_.store, 1);
            ((GenerateAOT.Provider) s4_.store).prepareForAOT(language, root);
            stateBits |= 0b10000;
            // Bit 0 last, giving 0b11111.
            stateBits |= 0b1;
        }

        /**
         * Drops all caches and bits only when the node is still in the AOT state.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            // Clears the bits before the caches.
            stateBits = 0;
            this.byteCache = null;
            this.shortCache = null;
            this.intCache = null;
            this.longCache = null;
        }

        /**
         * Public factory; the private constructor keeps this the only entry point.
         */
        @NeverDefault
        public static LLVMArithmetic.LLVMArithmeticWithOverflow create(LLVMArithmetic.Arithmetic arithmetic, long secondValueOffset, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode target) {
            return new LLVMArithmeticWithOverflowNodeGen(arithmetic, secondValueOffset, left, right, target);
        }

        /**
         * Byte store-node holder, the same shape as GCCArithmeticNodeGen.ByteData.
         */
        @GeneratedBy(LLVMArithmetic.LLVMArithmeticWithOverflow.class)
        @DenyReplace
        private static final class ByteData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Assigned before the holder is published.
             */
            @Child LLVMI8StoreNode store;

            ByteData() {
            }

        }

        /**
         * Short store-node holder.
         */
        @GeneratedBy(LLVMArithmetic.LLVMArithmeticWithOverflow.class)
        @DenyReplace
        private static final class ShortData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI16StoreNode store;

            ShortData() {
            }

        }

        /**
         * Int store-node holder.
         */
        @GeneratedBy(LLVMArithmetic.LLVMArithmeticWithOverflow.class)
        @DenyReplace
        private static final class IntData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI32StoreNode store;

            IntData() {
            }

        }

        /**
         * Long store-node holder.
         */
        @GeneratedBy(LLVMArithmetic.LLVMArithmeticWithOverflow.class)
        @DenyReplace
        private static final class LongData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64StoreNode store;

            LongData() {
            }

        }

    }

    /**
     * Takes three values of one width (left, right and carry-in) plus a carry-out pointer. It
     * specializes on the shared width and gives doIntrinsic a store node of that width along with
     * the pointer. The carry-in is typed like the operands, so a byte operation also needs a byte
     * carry-in.
     */
    @GeneratedBy(value = LLVMArithmetic.LLVMArithmeticWithOverflowAndCarry.class)
    public static final class LLVMArithmeticWithOverflowAndCarryNodeGen extends LLVMArithmetic.LLVMArithmeticWithOverflowAndCarry implements GenerateAOT.Provider {

        /**
         * Left and right operands; they run first and second.
         */
        @Child private LLVMExpressionNode leftChild_;
        @Child private LLVMExpressionNode rightChild_;
        /**
         * Read with the same primitive method as the operands on the typed paths, and evaluated
         * third.
         */
        @Child private LLVMExpressionNode carryInChild_;
        /**
         * Read boxed and last; it must pass LLVMTypes.isPointer for any case to match.
         */
        @Child private LLVMExpressionNode carryOutChild_;

        // bit 0: prepared for AOT; bits 1-4: byte, short, int, long specializations active
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Per-width holders for the store node passed to doIntrinsic along with the carry-out
         * pointer.
         */
        @Child private ByteData byteCache;
        @Child private ShortData shortCache;
        @Child private IntData intCache;
        @Child private LongData longCache;

        /**
         * The cin and cout arguments become the carry-in and carry-out children.
         */
        private LLVMArithmeticWithOverflowAndCarryNodeGen(LLVMArithmetic.CarryArithmetic arithmetic, LLVMExpressionNode left, LLVMExpressionNode right,
                        LLVMExpressionNode cin, LLVMExpressionNode cout) {
            // CarryArithmetic goes to the superclass; no state bits start set.
            super(arithmetic);
            this.leftChild_ = left;
            this.rightChild_ = right;
            this.carryInChild_ = cin;
            this.carryOutChild_ = cout;
        }

        /**
         * Single-width dispatch, as in the other nodes; the typed paths here also read the
         * carry-in as a primitive.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // One snapshot of the bits.
            int state = stateBits;
            if ((state & 0b11100) == 0 && (state & 0b11110) != 0) {
                return executeGenericByteCarry(state, frameValue);
            } else if ((state & 0b11010) == 0 && (state & 0b11110) != 0) {
                return executeGenericShortCarry(state, frameValue);
            } else if ((state & 0b10110) == 0 && (state & 0b11110) != 0) {
                return executeGenericIntCarry(state, frameValue);
            } else if ((state & 0b01110) == 0 && (state & 0b11110) != 0) {
                return executeGenericLongCarry(state, frameValue);
            } else {
                // Zero, several or all widths active.
                return executeGenericObject(state, frameValue);
            }
        }

        /**
         * Reads left, right and carry-in as bytes, in that order. A failure at any step evaluates
         * the children after it generically and specializes, so each of the four children runs
         * once per call.
         */
        private Object executeGenericByteCarry(int state, VirtualFrame frameValue) {
            byte leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left failed: the other three children run boxed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, carryInValue_, carryOutValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right failed: carry-in and carry-out remain.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), carryInValue_, carryOutValue_);
            }
            // Third primitive read; a byte path needs a byte carry-in.
            byte carryInValue_;
            try {
                carryInValue_ = this.carryInChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Carry-in was not a byte: only carry-out remains to evaluate before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), carryOutValue_);
            }
            // The carry-out is always read boxed.
            Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
            // Leaves the AOT state on the first interpreted call.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_);
            }
            // Guaranteed by the dispatch in executeGeneric.
            assert (state & 0b10) != 0;
            // Requires a pointer carry-out and a byte cache.
            if (LLVMTypes.isPointer(carryOutValue_)) {
                LLVMPointer carryOutValue__ = LLVMTypes.asPointer(carryOutValue_);
                // Local copy for the null test.
                ByteData s1_ = this.byteCache;
                if (s1_ != null) {
                    return doIntrinsic((byte) leftValue_, (byte) rightValue_, (byte) carryInValue_, carryOutValue__, s1_.store);
                }
            }
            // Non-pointer carry-out or missing cache.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_);
        }

        /**
         * Short variant, reading three shorts and using shortCache.
         */
        private Object executeGenericShortCarry(int state, VirtualFrame frameValue) {
            short leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left not a short.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, carryInValue_, carryOutValue_);
            }
            short rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), carryInValue_, carryOutValue_);
            }
            short carryInValue_;
            try {
                carryInValue_ = this.carryInChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Carry-in not a short; carry-out is the last child to run.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), carryOutValue_);
            }
            Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_);
            }
            // Reached only for bit 2 alone.
            assert (state & 0b100) != 0;
            // Short fast path guard.
            if (LLVMTypes.isPointer(carryOutValue_)) {
                LLVMPointer carryOutValue__ = LLVMTypes.asPointer(carryOutValue_);
                ShortData s1_ = this.shortCache;
                if (s1_ != null) {
                    return doIntrinsic((short) leftValue_, (short) rightValue_, (short) carryInValue_, carryOutValue__, s1_.store);
                }
            }
            // Respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_);
        }

        /**
         * Int variant, reading three ints and using intCache.
         */
        private Object executeGenericIntCarry(int state, VirtualFrame frameValue) {
            int leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left not an int.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, carryInValue_, carryOutValue_);
            }
            int rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), carryInValue_, carryOutValue_);
            }
            int carryInValue_;
            try {
                carryInValue_ = this.carryInChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Carry-in not an int.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), carryOutValue_);
            }
            Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_);
            }
            // Reached only for bit 3 alone.
            assert (state & 0b1000) != 0;
            if (LLVMTypes.isPointer(carryOutValue_)) {
                LLVMPointer carryOutValue__ = LLVMTypes.asPointer(carryOutValue_);
                IntData s1_ = this.intCache;
                if (s1_ != null) {
                    return doIntrinsic((int) leftValue_, (int) rightValue_, (int) carryInValue_, carryOutValue__, s1_.store);
                }
            }
            // Respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_);
        }

        /**
         * Long variant, reading three longs and using longCache.
         */
        private Object executeGenericLongCarry(int state, VirtualFrame frameValue) {
            long leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left not a long.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_, carryInValue_, carryOutValue_);
            }
            long rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), carryInValue_, carryOutValue_);
            }
            long carryInValue_;
            try {
                carryInValue_ = this.carryInChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Carry-in not a long.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), carryOutValue_);
            }
            Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_);
            }
            // Reached only for bit 4 alone.
            assert (state & 0b10000) != 0;
            if (LLVMTypes.isPointer(carryOutValue_)) {
                LLVMPointer carryOutValue__ = LLVMTypes.asPointer(carryOutValue_);
                LongData s1_ = this.longCache;
                if (s1_ != null) {
                    return doIntrinsic((long) leftValue_, (long) rightValue_, (long) carryInValue_, carryOutValue__, s1_.store);
                }
            }
            // Respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_);
        }

        /**
         * Boxed path. For a width to match, left, right and carry-in must all have that width's
         * boxed type. Example: Integer, Integer, Byte fails the int case, and specialization
         * throws for those values too.
         */
        private Object executeGenericObject(int state, VirtualFrame frameValue) {
            Object leftValue_ = this.leftChild_.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
            // The carry-in is read boxed here, like the operands.
            Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
            // Carry-out last.
            Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
            // The AOT state resets on the first interpreted call.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_);
            }
            // State 0 or a non-pointer carry-out skips every case.
            if ((state & 0b11110) != 0 && LLVMTypes.isPointer(carryOutValue_)) {
                LLVMPointer carryOutValue__ = LLVMTypes.asPointer(carryOutValue_);
                // Byte case: three Bytes and a byte cache.
                if ((state & 0b10) != 0 && leftValue_ instanceof Byte) {
                    byte leftValue__ = (byte) leftValue_;
                    if (rightValue_ instanceof Byte) {
                        byte rightValue__ = (byte) rightValue_;
                        // The carry-in must match the operand width.
                        if (carryInValue_ instanceof Byte) {
                            byte carryInValue__ = (byte) carryInValue_;
                            ByteData s1_ = this.byteCache;
                            if (s1_ != null) {
                                return doIntrinsic((byte) leftValue__, (byte) rightValue__, (byte) carryInValue__, carryOutValue__, s1_.store);
                            }
                        }
                    }
                }
                // Short case.
                if ((state & 0b100) != 0 && leftValue_ instanceof Short) {
                    short leftValue__ = (short) leftValue_;
                    if (rightValue_ instanceof Short) {
                        short rightValue__ = (short) rightValue_;
                        if (carryInValue_ instanceof Short) {
                            short carryInValue__ = (short) carryInValue_;
                            ShortData s2_ = this.shortCache;
                            if (s2_ != null) {
                                return doIntrinsic((short) leftValue__, (short) rightValue__, (short) carryInValue__, carryOutValue__, s2_.store);
                            }
                        }
                    }
                }
                // Int case.
                if ((state & 0b1000) != 0 && leftValue_ instanceof Integer) {
                    int leftValue__ = (int) leftValue_;
                    if (rightValue_ instanceof Integer) {
                        int rightValue__ = (int) rightValue_;
                        if (carryInValue_ instanceof Integer) {
                            int carryInValue__ = (int) carryInValue_;
                            IntData s3_ = this.intCache;
                            if (s3_ != null) {
                                return doIntrinsic((int) leftValue__, (int) rightValue__, (int) carryInValue__, carryOutValue__, s3_.store);
                            }
                        }
                    }
                }
                // Long case.
                if ((state & 0b10000) != 0 && leftValue_ instanceof Long) {
                    long leftValue__ = (long) leftValue_;
                    if (rightValue_ instanceof Long) {
                        long rightValue__ = (long) rightValue_;
                        if (carryInValue_ instanceof Long) {
                            long carryInValue__ = (long) carryInValue_;
                            LongData s4_ = this.longCache;
                            if (s4_ != null) {
                                return doIntrinsic((long) leftValue__, (long) rightValue__, (long) carryInValue__, carryOutValue__, s4_.store);
                            }
                        }
                    }
                }
            }
            // Any unmatched combination goes to specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_);
        }

        /**
         * Primitive byte result, gated on bit 1 and a pointer carry-out. Slow-path results pass
         * through expectByte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            byte leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left not a byte: the remaining three children run boxed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectByte(executeAndSpecialize(ex.getResult(), rightValue_, carryInValue_, carryOutValue_));
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, ex.getResult(), carryInValue_, carryOutValue_));
            }
            byte carryInValue_;
            try {
                carryInValue_ = this.carryInChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Carry-in not a byte: only carry-out remains.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), carryOutValue_));
            }
            // Carry-out boxed.
            Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_));
            }
            // Bit 1 and a pointer carry-out open the fast path.
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(carryOutValue_)) {
                LLVMPointer carryOutValue__ = LLVMTypes.asPointer(carryOutValue_);
                ByteData s1_ = this.byteCache;
                if (s1_ != null) {
                    return doIntrinsic((byte) leftValue_, (byte) rightValue_, (byte) carryInValue_, carryOutValue__, s1_.store);
                }
            }
            // Otherwise specialize; a non-Byte result makes expectByte throw.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_));
        }

        /**
         * Int result entry, gated on bit 3, with expectInteger on the slow path.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            int leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(ex.getResult(), rightValue_, carryInValue_, carryOutValue_));
            }
            int rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, ex.getResult(), carryInValue_, carryOutValue_));
            }
            int carryInValue_;
            try {
                carryInValue_ = this.carryInChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), carryOutValue_));
            }
            Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_));
            }
            // Int fast path guard.
            if ((state & 0b1000) != 0 && LLVMTypes.isPointer(carryOutValue_)) {
                LLVMPointer carryOutValue__ = LLVMTypes.asPointer(carryOutValue_);
                IntData s1_ = this.intCache;
                if (s1_ != null) {
                    return doIntrinsic((int) leftValue_, (int) rightValue_, (int) carryInValue_, carryOutValue__, s1_.store);
                }
            }
            // Slow path with expectInteger.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_));
        }

        /**
         * Long result entry, gated on bit 4, with expectLong on the slow path.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            long leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightValue_, carryInValue_, carryOutValue_));
            }
            long rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, ex.getResult(), carryInValue_, carryOutValue_));
            }
            long carryInValue_;
            try {
                carryInValue_ = this.carryInChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), carryOutValue_));
            }
            Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_));
            }
            // Long fast path guard.
            if ((state & 0b10000) != 0 && LLVMTypes.isPointer(carryOutValue_)) {
                LLVMPointer carryOutValue__ = LLVMTypes.asPointer(carryOutValue_);
                LongData s1_ = this.longCache;
                if (s1_ != null) {
                    return doIntrinsic((long) leftValue_, (long) rightValue_, (long) carryInValue_, carryOutValue__, s1_.store);
                }
            }
            // Slow path with expectLong.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_));
        }

        /**
         * Short result entry, gated on bit 2, with expectShort on the slow path.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            short leftValue_;
            try {
                leftValue_ = this.leftChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.rightChild_.executeGeneric(frameValue);
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(ex.getResult(), rightValue_, carryInValue_, carryOutValue_));
            }
            short rightValue_;
            try {
                rightValue_ = this.rightChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryInValue_ = this.carryInChild_.executeGeneric(frameValue);
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, ex.getResult(), carryInValue_, carryOutValue_));
            }
            short carryInValue_;
            try {
                carryInValue_ = this.carryInChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), carryOutValue_));
            }
            Object carryOutValue_ = this.carryOutChild_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_));
            }
            // Short fast path guard.
            if ((state & 0b100) != 0 && LLVMTypes.isPointer(carryOutValue_)) {
                LLVMPointer carryOutValue__ = LLVMTypes.asPointer(carryOutValue_);
                ShortData s1_ = this.shortCache;
                if (s1_ != null) {
                    return doIntrinsic((short) leftValue_, (short) rightValue_, (short) carryInValue_, carryOutValue__, s1_.store);
                }
            }
            // Slow path with expectShort.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, rightValue_, carryInValue_, carryOutValue_));
        }

        /**
         * Slow path with four values. A width matches only when the carry-out is a pointer and
         * left, right and carry-in share that width's box. It then builds the holder, publishes
         * it, sets the bit and calls doIntrinsic.
         */
        private Object executeAndSpecialize(Object leftValue, Object rightValue, Object carryInValue, Object carryOutValue) {
            int state = stateBits;
            // Clears the AOT state and caches first.
            if ((state & 0b1) != 0) {
                resetAOT();
                state = stateBits;
            }
            // A non-pointer carry-out skips to the exception.
            if (LLVMTypes.isPointer(carryOutValue)) {
                LLVMPointer carryOutValue_ = LLVMTypes.asPointer(carryOutValue);
                // Byte case; right and carry-in are checked next.
                if (leftValue instanceof Byte) {
                    byte leftValue_ = (byte) leftValue;
                    if (rightValue instanceof Byte) {
                        byte rightValue_ = (byte) rightValue;
                        // A carry-in of a different width makes this case fail.
                        if (carryInValue instanceof Byte) {
                            byte carryInValue_ = (byte) carryInValue;
                            {
                                // New byte holder and LLVMI8StoreNode, adopted through insert.
                                ByteData s1_ = this.insert(new ByteData());
                                s1_.store = s1_.insert((LLVMI8StoreNode.create()));
                                // The fence orders the store-field write before the holder is
                                // published.
                                VarHandle.storeStoreFence();
                                this.byteCache = s1_;
                                // Bit 1 follows the cache assignment.
                                state |= 0b10;
                                stateBits = state;
                                // Uses the fresh store node directly.
                                return doIntrinsic((byte) leftValue_, (byte) rightValue_, (byte) carryInValue_, carryOutValue_, s1_.store);
                            }
                        }
                    }
                }
                if (leftValue instanceof Short) {
                    short leftValue_ = (short) leftValue;
                    if (rightValue instanceof Short) {
                        short rightValue_ = (short) rightValue;
                        if (carryInValue instanceof Short) {
                            short carryInValue_ = (short) carryInValue;
                            {
                                // Short holder with an LLVMI16StoreNode.
                                ShortData s2_ = this.insert(new ShortData());
                                s2_.store = s2_.insert((LLVMI16StoreNode.create()));
                                VarHandle.storeStoreFence();
                                this.shortCache = s2_;
                                state |= 0b100;
                                stateBits = state;
                                return doIntrinsic((short) leftValue_, (short) rightValue_, (short) carryInValue_, carryOutValue_, s2_.store);
                            }
                        }
                    }
                }
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        if (carryInValue instanceof Integer) {
                            int carryInValue_ = (int) carryInValue;
                            {
                                // Int holder with an LLVMI32StoreNode.
                                IntData s3_ = this.insert(new IntData());
                                s3_.store = s3_.insert((LLVMI32StoreNode.create()));
                                VarHandle.storeStoreFence();
                                this.intCache = s3_;
                                state |= 0b1000;
                                stateBits = state;
                                return doIntrinsic((int) leftValue_, (int) rightValue_, (int) carryInValue_, carryOutValue_, s3_.store);
                            }
                        }
                    }
                }
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        if (carryInValue instanceof Long) {
                            long carryInValue_ = (long) carryInValue;
                            {
                                // Long holder with an LLVMI64StoreNode.
                                LongData s4_ = this.insert(new LongData());
                                s4_.store = s4_.insert((LLVMI64StoreNode.create()));
                                VarHandle.storeStoreFence();
                                this.longCache = s4_;
                                state |= 0b10000;
                                stateBits = state;
                                return doIntrinsic((long) leftValue_, (long) rightValue_, (long) carryInValue_, carryOutValue_, s4_.store);
                            }
                        }
                    }
                }
            }
            // The exception names all four children and their values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftChild_, this.rightChild_, this.carryInChild_, this.carryOutChild_}, leftValue, rightValue, carryInValue, carryOutValue);
        }

        /**
         * Builds and prepares all four per-width caches, then sets bit 0.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock must be held while the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Returns at once if already prepared.
            if ((stateBits & 0b1) != 0) {
                return;
            }
            // Byte cache first, then short, int and long in the same steps.
            ByteData s1_ = this.insert(new ByteData());
            s1_.store = s1_.insert((LLVMI8StoreNode.create()));
            VarHandle.storeStoreFence();
            this.byteCache = s1_;
            assert NodeUtil.assertRecursion(s1_.store, 1);
            ((GenerateAOT.Provider) s1_.store).prepareForAOT(language, root);
            // Bit 1 is set after the byte store node is prepared.
            stateBits |= 0b10;
            ShortData s2_ = this.insert(new ShortData());
            s2_.store = s2_.insert((LLVMI16StoreNode.create()));
            VarHandle.storeStoreFence();
            this.shortCache = s2_;
            assert NodeUtil.assertRecursion(s2_.store, 1);
            ((GenerateAOT.Provider) s2_.store).prepareForAOT(language, root);
            stateBits |= 0b100;
            IntData s3_ = this.insert(new IntData());
            s3_.store = s3_.insert((LLVMI32StoreNode.create()));
            VarHandle.storeStoreFence();
            this.intCache = s3_;
            assert NodeUtil.assertRecursion(s3_.store, 1);
            ((GenerateAOT.Provider) s3_.store).prepareForAOT(language, root);
            stateBits |= 0b1000;
            LongData s4_ = this.insert(new LongData());
            s4_.store = s4_.insert((LLVMI64StoreNode.create()));
            VarHandle.storeStoreFence();
            this.longCache = s4_;
            assert NodeUtil.assertRecursion(s4_.store, 1);
            ((GenerateAOT.Provider) s4_.store).prepareForAOT(language, root);
            stateBits |= 0b10000;
            // Bit 0 last; the state becomes 0b11111.
            stateBits |= 0b1;
        }

        /**
         * Drops all caches and bits when the AOT marker is set, and otherwise changes nothing.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            // Bits cleared before the caches are dropped.
            stateBits = 0;
            this.byteCache = null;
            this.shortCache = null;
            this.intCache = null;
            this.longCache = null;
        }

        /**
         * Public factory; the node starts with no width specialized.
         */
        @NeverDefault
        public static LLVMArithmetic.LLVMArithmeticWithOverflowAndCarry create(LLVMArithmetic.CarryArithmetic arithmetic, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cin, LLVMExpressionNode cout) {
            return new LLVMArithmeticWithOverflowAndCarryNodeGen(arithmetic, left, right, cin, cout);
        }

        /**
         * Holder for the byte store node used with the carry-out pointer.
         */
        @GeneratedBy(LLVMArithmetic.LLVMArithmeticWithOverflowAndCarry.class)
        @DenyReplace
        private static final class ByteData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Filled before the holder is published.
             */
            @Child LLVMI8StoreNode store;

            ByteData() {
            }

        }

        /**
         * Holder for the short store node.
         */
        @GeneratedBy(LLVMArithmetic.LLVMArithmeticWithOverflowAndCarry.class)
        @DenyReplace
        private static final class ShortData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI16StoreNode store;

            ShortData() {
            }

        }

        /**
         * Holder for the int store node.
         */
        @GeneratedBy(LLVMArithmetic.LLVMArithmeticWithOverflowAndCarry.class)
        @DenyReplace
        private static final class IntData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI32StoreNode store;

            IntData() {
            }

        }

        /**
         * Holder for the long store node.
         */
        @GeneratedBy(LLVMArithmetic.LLVMArithmeticWithOverflowAndCarry.class)
        @DenyReplace
        private static final class LongData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64StoreNode store;

            LongData() {
            }

        }
    }
}
