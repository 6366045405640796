/*
 * Builds the nodes that run a compare-and-exchange at byte, short, int and long width. Each node
 * reads three child values (a, src, dst) and passes them to an inherited doOp, along with the flag
 * and write nodes given at construction. Each node keeps one compilation-final state int: bit 0
 * marks AOT preparation and higher bits mark which doOp variants are active. execute reads the
 * children with typed calls and runs an active variant; a type miss or an inactive variant drops
 * to the interpreter and goes through executeAndSpecialize, which activates a matching variant or
 * throws UnsupportedSpecializationException. The long-width node adds native- and managed-pointer
 * variants, the managed one using a cached pair of ToComparableValue children.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteValueNode;
import com.oracle.truffle.llvm.runtime.nodes.op.ToComparableValue;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state of its own; its only members are the four nested node classes, each built through
 * its static create method.
 */
@GeneratedBy(LLVMAMD64CmpXchgNode.class)
public final class LLVMAMD64CmpXchgNodeFactory {

    /**
     * Byte-width node: it has one variant, doOp on three byte values, so its state uses just two
     * bits.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgbNode.class)
    public static final class LLVMAMD64CmpXchgbNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgbNode implements GenerateAOT.Provider {

        /**
         * The three children are always evaluated in the order a, src, dst, including on the
         * fallback paths, so side effects of child nodes keep that order.
         */
        @Node.Child private LLVMExpressionNode aNode;
        @Node.Child private LLVMExpressionNode srcNode;
        @Node.Child private LLVMExpressionNode dstNode;
        /**
         * Bit 0b1 means AOT-prepared and bit 0b10 means the byte doOp is active; 0 means nothing
         * has run yet. Changes to this field invalidate compiled code that read it.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * flags, dst1 and dst2 go to the superclass for doOp to use; only the three value children
         * are kept as fields here.
         */
        private LLVMAMD64CmpXchgbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2, LLVMExpressionNode a, LLVMExpressionNode src,
                        LLVMExpressionNode dst) {
            super(flags, dst1, dst2);
            this.aNode = a;
            this.srcNode = src;
            this.dstNode = dst;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // State is read once into a local so every check in this call sees the same value even
            // if specialization rewrites the field.
            int state_ = state;
            byte aValue_;
            try {
                // The typed read throws UnexpectedResultException when a does not yield a byte;
                // the exception carries the value actually produced.
                aValue_ = aNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Deoptimizes any compiled code that assumed byte inputs before the node
                // respecializes from the boxed value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // src and dst are still evaluated generically here so that each child runs exactly
                // once per execute before the boxed values are handed on.
                Object srcValue = this.srcNode.executeGeneric(frameValue);
                Object dstValue = this.dstNode.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), srcValue, dstValue);
                return;
            }
            byte srcValue_;
            try {
                srcValue_ = srcNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstValue = this.dstNode.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, aValue_, ex.getResult(), dstValue);
                return;
            }
            byte dstValue_;
            try {
                dstValue_ = dstNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, aValue_, srcValue_, ex.getResult());
                return;
            }
            // In the interpreter an AOT-prepared node (state 0b11) goes through
            // executeAndSpecialize, which clears the AOT marking and reactivates from real values.
            // Compiled code skips this check and uses the doOp bit set during preparation.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is AOT-prepared */) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            if ((state_ & 0b10) != 0 /* is-active doOp */) {
                doOp(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            // Reached only when no variant is active yet, typically state 0 on first execution.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object aValue, Object srcValue, Object dstValue) {
            int state_ = state;
            // Leaving AOT mode wipes all bits, so state_ is re-read after the reset rather than
            // reusing the stale local.
            if ((state_ & 0b1) != 0 /* is AOT-prepared */) {
                resetAOT_();
                state_ = state;
            }
            // All three values must be boxed Byte; any other combination, such as a Short from a,
            // falls through to the exception below.
            if (aValue instanceof Byte) {
                byte aValue_ = (byte) aValue;
                if (srcValue instanceof Byte) {
                    byte srcValue_ = (byte) srcValue;
                    if (dstValue instanceof Byte) {
                        byte dstValue_ = (byte) dstValue;
                        // From state 0 this stores 0b10, so later execute calls in any mode take
                        // the direct doOp branch.
                        this.state = state_ = state_ | 0b10 /* add-active doOp */;
                        doOp(frameValue, aValue_, srcValue_, dstValue_);
                        return;
                    }
                }
            }
            // Reports the three child nodes and the offending values; no state change happens on
            // this path.
            throw new UnsupportedSpecializationException(this, new Node[] {this.aNode, this.srcNode, this.dstNode}, aValue, srcValue, dstValue);
        }

        /**
         * Always prepare inline-able specializations for AOT compilation.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node is adopted into a tree, the caller must hold the AST lock, since state
            // is rewritten without other synchronization.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Returns early on a second call, so preparation runs at most once until resetAOT_
            // clears the bit.
            if ((state & 0b1) != 0) {
                return;
            }
            // Every variant is pre-activated so compiled code has a path for any input; here that
            // is only doOp, and state ends as 0b11.
            state = state | 0b10;
            int state_ = state;
            state_ = state_ | 0b1 /* mark AOT-prepared */;
            state = state_;
        }

        /**
         * Does nothing unless bit 0b1 is set, so an ordinary specialized node keeps its bits.
         */
        private void resetAOT_() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            // Setting state to 0 also drops the doOp bit added by prepareForAOT, so only variants
            // matching observed values get reactivated.
            state = state_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2, LLVMExpressionNode a,
                        LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64CmpXchgbNodeGen(flags, dst1, dst2, a, src, dst);
        }

    }

    /**
     * Short-width counterpart of the byte node: same state bits (0b1 AOT-prepared, 0b10 doOp
     * active) and the same control flow, with executeI16 reads and Short checks.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgwNode.class)
    public static final class LLVMAMD64CmpXchgwNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgwNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode aNode;
        @Node.Child private LLVMExpressionNode srcNode;
        @Node.Child private LLVMExpressionNode dstNode;
        /**
         * Same encoding as the byte node; for example 0b10 after the first run on short values,
         * 0b11 after AOT preparation.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64CmpXchgwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2, LLVMExpressionNode a, LLVMExpressionNode src,
                        LLVMExpressionNode dst) {
            super(flags, dst1, dst2);
            this.aNode = a;
            this.srcNode = src;
            this.dstNode = dst;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = state;
            short aValue_;
            try {
                // A miss here means a yielded something other than a short; the produced value
                // comes back through the exception.
                aValue_ = aNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Remaining children run generically so the evaluation count and order do not
                // change on a miss.
                Object srcValue = this.srcNode.executeGeneric(frameValue);
                Object dstValue = this.dstNode.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), srcValue, dstValue);
                return;
            }
            short srcValue_;
            try {
                srcValue_ = srcNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstValue = this.dstNode.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, aValue_, ex.getResult(), dstValue);
                return;
            }
            short dstValue_;
            try {
                dstValue_ = dstNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, aValue_, srcValue_, ex.getResult());
                return;
            }
            // Interpreter calls on a prepared node respecialize from actual values; compiled calls
            // fall through to the doOp bit.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is AOT-prepared */) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            if ((state_ & 0b10) != 0 /* is-active doOp */) {
                doOp(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            // No variant active: deoptimize and let executeAndSpecialize pick one or throw.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object aValue, Object srcValue, Object dstValue) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is AOT-prepared */) {
                resetAOT_();
                state_ = state;
            }
            // An Integer or Byte in any position does not match; only three boxed Short values
            // activate doOp.
            if (aValue instanceof Short) {
                short aValue_ = (short) aValue;
                if (srcValue instanceof Short) {
                    short srcValue_ = (short) srcValue;
                    if (dstValue instanceof Short) {
                        short dstValue_ = (short) dstValue;
                        // Sets bit 0b10 on top of any existing bits, and doOp runs on the values
                        // already computed so no child is evaluated twice.
                        this.state = state_ = state_ | 0b10 /* add-active doOp */;
                        doOp(frameValue, aValue_, srcValue_, dstValue_);
                        return;
                    }
                }
            }
            // Unsupported combinations throw without touching state, so a later call with shorts
            // can still specialize.
            throw new UnsupportedSpecializationException(this, new Node[] {this.aNode, this.srcNode, this.dstNode}, aValue, srcValue, dstValue);
        }

        /**
         * Always prepare inline-able specializations for AOT compilation.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            // The one variant is activated ahead of time; the end state is 0b10 | 0b1 = 0b11.
            state = state | 0b10;
            int state_ = state;
            state_ = state_ | 0b1 /* mark AOT-prepared */;
            state = state_;
        }

        private void resetAOT_() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            // Clearing to 0 discards the pre-activated variant as well as the AOT marking.
            state = state_ = 0;
        }

        /**
         * Factory entry point matching the short-width superclass signature.
         */
        @NeverDefault
        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2, LLVMExpressionNode a,
                        LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64CmpXchgwNodeGen(flags, dst1, dst2, a, src, dst);
        }

    }

    /**
     * Int-width counterpart: executeI32 reads and Integer checks, with bits 0b1 for AOT-prepared
     * and 0b10 for doOp active.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchglNode.class)
    public static final class LLVMAMD64CmpXchglNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchglNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode aNode;
        @Node.Child private LLVMExpressionNode srcNode;
        @Node.Child private LLVMExpressionNode dstNode;
        /**
         * Same two-bit encoding as the byte and short nodes.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64CmpXchglNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2, LLVMExpressionNode a, LLVMExpressionNode src,
                        LLVMExpressionNode dst) {
            super(flags, dst1, dst2);
            this.aNode = a;
            this.srcNode = src;
            this.dstNode = dst;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = state;
            int aValue_;
            try {
                // executeI32 misses when a yields a non-int, for example a long or a pointer
                // object.
                aValue_ = aNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object srcValue = this.srcNode.executeGeneric(frameValue);
                Object dstValue = this.dstNode.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), srcValue, dstValue);
                return;
            }
            int srcValue_;
            try {
                // src is read only after a has succeeded, keeping a before src before dst.
                srcValue_ = srcNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstValue = this.dstNode.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, aValue_, ex.getResult(), dstValue);
                return;
            }
            int dstValue_;
            try {
                // On a dst miss, a and src are already unboxed ints and are passed back boxed for
                // specialization.
                dstValue_ = dstNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, aValue_, srcValue_, ex.getResult());
                return;
            }
            // An AOT-prepared node in the interpreter reaches executeAndSpecialize, which resets
            // state and then sets 0b10 for int inputs.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is AOT-prepared */) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            if ((state_ & 0b10) != 0 /* is-active doOp */) {
                doOp(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object aValue, Object srcValue, Object dstValue) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is AOT-prepared */) {
                resetAOT_();
                state_ = state;
            }
            // Only three boxed Integer values activate doOp; anything else reaches the exception.
            if (aValue instanceof Integer) {
                int aValue_ = (int) aValue;
                if (srcValue instanceof Integer) {
                    int srcValue_ = (int) srcValue;
                    if (dstValue instanceof Integer) {
                        int dstValue_ = (int) dstValue;
                        // The fast branch in execute checks only this bit, so once it is set, int
                        // inputs never respecialize.
                        this.state = state_ = state_ | 0b10 /* add-active doOp */;
                        doOp(frameValue, aValue_, srcValue_, dstValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.aNode, this.srcNode, this.dstNode}, aValue, srcValue, dstValue);
        }

        /**
         * Always prepare inline-able specializations for AOT compilation.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            // Pre-activates doOp for AOT; the following lines add the prepared marker, giving
            // 0b11.
            state = state | 0b10;
            int state_ = state;
            state_ = state_ | 0b1 /* mark AOT-prepared */;
            state = state_;
        }

        private void resetAOT_() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            // All bits go to zero, so the next interpreter call respecializes from scratch.
            state = state_ = 0;
        }

        /**
         * Factory entry point matching the int-width superclass signature.
         */
        @NeverDefault
        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchglNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2, LLVMExpressionNode a,
                        LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64CmpXchglNodeGen(flags, dst1, dst2, a, src, dst);
        }

    }

    /**
     * Long-width node with three variants: doOp on longs, on native pointers, and on a
     * managed-pointer a and dst with a native-pointer src.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.class)
    public static final class LLVMAMD64CmpXchgqNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode aNode;
        @Node.Child private LLVMExpressionNode srcNode;
        @Node.Child private LLVMExpressionNode dstNode;
        /**
         * Bit 0b1 is AOT-prepared, 0b10 long doOp, 0b100 native-pointer doOp, 0b1000
         * managed-pointer doOp. For example, 0b1111 is the state after prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Holds the two ToComparableValue children for the managed-pointer variant; it is null
         * until that variant is first activated or prepared.
         */
        @Node.Child private Op2Data op2_cache;

        private LLVMAMD64CmpXchgqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2, LLVMExpressionNode a, LLVMExpressionNode src,
                        LLVMExpressionNode dst) {
            super(flags, dst1, dst2);
            this.aNode = a;
            this.srcNode = src;
            this.dstNode = dst;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = state;
            // The typed long path is taken only when the long variant alone is active; e.g. state
            // 0b10 passes, while 0b110, 0b1111 and 0 all go to the generic path.
            if ((state_ & 0b1100) == 0 /* no pointer specialization active */ && (state_ & 0b1110) != 0 /* some specialization active */) {
                execute_long_long_long0(state_, frameValue);
                return;
            } else {
                execute_generic1(state_, frameValue);
            }
        }

        /**
         * Typed path used while only the long variant is active; a type miss deoptimizes and
         * respecializes.
         */
        private void execute_long_long_long0(int state_, VirtualFrame frameValue) {
            long aValue_;
            try {
                // A pointer object returned by a triggers this catch, leading to activation of a
                // pointer variant.
                aValue_ = aNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // src and dst still run generically so that every child runs once per execute.
                Object srcValue = this.srcNode.executeGeneric(frameValue);
                Object dstValue = this.dstNode.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), srcValue, dstValue);
                return;
            }
            long srcValue_;
            try {
                srcValue_ = srcNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstValue = this.dstNode.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, aValue_, ex.getResult(), dstValue);
                return;
            }
            long dstValue_;
            try {
                dstValue_ = dstNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, aValue_, srcValue_, ex.getResult());
                return;
            }
            // In the interpreter a prepared node cannot reach here, since prepared state has
            // pointer bits and takes the generic path; the check mirrors the other widths.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is AOT-prepared */) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            // Holds because this method runs only when no pointer bit is set yet some bit in
            // 0b1110 is, which leaves 0b10.
            assert (state_ & 0b10) != 0;
            doOp(frameValue, aValue_, srcValue_, dstValue_);
        }

        /**
         * Evaluates all three children as Objects and tries each active variant in turn: long,
         * then native pointer, then managed pointer.
         */
        private void execute_generic1(int state_, VirtualFrame frameValue) {
            Object aValue_ = aNode.executeGeneric(frameValue);
            Object srcValue_ = srcNode.executeGeneric(frameValue);
            Object dstValue_ = dstNode.executeGeneric(frameValue);
            // A prepared node in the interpreter respecializes from the real values, clearing the
            // pre-activated variants.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is AOT-prepared */) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            // With state 0 nothing is tried and control goes straight to respecialization below.
            if ((state_ & 0b1110) != 0) {
                // The long variant matches only if all three values are boxed Long.
                if ((state_ & 0b10) != 0 /* is-active doOp(long) */ && aValue_ instanceof Long) {
                    long aValue__ = (long) aValue_;
                    if (srcValue_ instanceof Long) {
                        long srcValue__ = (long) srcValue_;
                        if (dstValue_ instanceof Long) {
                            long dstValue__ = (long) dstValue_;
                            doOp(frameValue, aValue__, srcValue__, dstValue__);
                            return;
                        }
                    }
                }
                if ((state_ & 0b1100) != 0) {
                    // Both pointer variants require src to be a native pointer, so this check
                    // guards both branches.
                    if (LLVMTypes.isNativePointer(srcValue_)) {
                        LLVMNativePointer srcValue__ = LLVMTypes.asNativePointer(srcValue_);
                        if ((state_ & 0b100) != 0 /* is-active doOp(native pointer) */ && LLVMTypes.isNativePointer(aValue_)) {
                            LLVMNativePointer aValue__ = LLVMTypes.asNativePointer(aValue_);
                            if (LLVMTypes.isNativePointer(dstValue_)) {
                                LLVMNativePointer dstValue__ = LLVMTypes.asNativePointer(dstValue_);
                                doOp(frameValue, aValue__, srcValue__, dstValue__);
                                return;
                            }
                        }
                        // The managed variant needs a and dst managed while src stays native.
                        if ((state_ & 0b1000) != 0 /* is-active doOp(managed pointer) */ && LLVMTypes.isManagedPointer(aValue_)) {
                            LLVMManagedPointer aValue__ = LLVMTypes.asManagedPointer(aValue_);
                            if (LLVMTypes.isManagedPointer(dstValue_)) {
                                LLVMManagedPointer dstValue__ = LLVMTypes.asManagedPointer(dstValue_);
                                Op2Data s2_ = this.op2_cache;
                                // The cache is published before the 0b1000 bit is set, so a
                                // non-null check confirms the comparison children are in place.
                                if ((s2_ != null)) {
                                    doOp(frameValue, aValue__, srcValue__, dstValue__, s2_.toComparableA_, s2_.toComparableB_);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // No active variant matched the values: deoptimize and let executeAndSpecialize extend
            // the state or throw.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
        }

        /**
         * Variants are tried in the same order as in execute_generic1 and each match ORs its bit
         * into state, so several variants can be active at once.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object aValue, Object srcValue, Object dstValue) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is AOT-prepared */) {
                resetAOT_();
                state_ = state;
            }
            // Checked first, so three longs always activate 0b10 even if pointer variants are
            // already active.
            if (aValue instanceof Long) {
                long aValue_ = (long) aValue;
                if (srcValue instanceof Long) {
                    long srcValue_ = (long) srcValue;
                    if (dstValue instanceof Long) {
                        long dstValue_ = (long) dstValue;
                        this.state = state_ = state_ | 0b10 /* add-active doOp(long) */;
                        doOp(frameValue, aValue_, srcValue_, dstValue_);
                        return;
                    }
                }
            }
            // A src that is not a native pointer rules out both pointer variants and leads
            // straight to the exception.
            if (LLVMTypes.isNativePointer(srcValue)) {
                LLVMNativePointer srcValue_ = LLVMTypes.asNativePointer(srcValue);
                if (LLVMTypes.isNativePointer(aValue)) {
                    LLVMNativePointer aValue_ = LLVMTypes.asNativePointer(aValue);
                    if (LLVMTypes.isNativePointer(dstValue)) {
                        LLVMNativePointer dstValue_ = LLVMTypes.asNativePointer(dstValue);
                        this.state = state_ = state_ | 0b100 /* add-active doOp(native pointer) */;
                        doOp(frameValue, aValue_, srcValue_, dstValue_);
                        return;
                    }
                }
                // Reached when a or dst was not a native pointer; a and dst must then both be
                // managed pointers.
                if (LLVMTypes.isManagedPointer(aValue)) {
                    LLVMManagedPointer aValue_ = LLVMTypes.asManagedPointer(aValue);
                    if (LLVMTypes.isManagedPointer(dstValue)) {
                        LLVMManagedPointer dstValue_ = LLVMTypes.asManagedPointer(dstValue);
                        {
                            // The holder is inserted as a child of this node, and each
                            // ToComparableValue is inserted into the holder so both are adopted
                            // into the tree.
                            Op2Data s2_ = super.insert((new Op2Data()));
                            s2_.toComparableA_ = s2_.insert((LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.createToComparable()));
                            s2_.toComparableB_ = s2_.insert((LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.createToComparable()));
                            // Orders the stores to the holder's fields before the store publishing
                            // it, so a reader that sees op2_cache sees both children set.
                            VarHandle.storeStoreFence();
                            this.op2_cache = s2_;
                            // Set after the cache is published, matching the null check in
                            // execute_generic1.
                            this.state = state_ = state_ | 0b1000 /* add-active doOp(managed pointer) */;
                            doOp(frameValue, aValue_, srcValue_, dstValue_, s2_.toComparableA_, s2_.toComparableB_);
                            return;
                        }
                    }
                }
            }
            // Thrown for any other mix, such as an int value or a managed src; state is left
            // unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.aNode, this.srcNode, this.dstNode}, aValue, srcValue, dstValue);
        }

        /**
         * Always prepare inline-able specializations for AOT compilation.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the AST lock when adopted, because both state and op2_cache are rewritten.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            // The long and native-pointer variants need no cached data and are simply switched on.
            state = state | 0b10;
            state = state | 0b100;
            // The managed variant needs its comparison children, so they are created and published
            // exactly as in executeAndSpecialize.
            Op2Data s2_ = super.insert((new Op2Data()));
            s2_.toComparableA_ = s2_.insert((LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.createToComparable()));
            s2_.toComparableB_ = s2_.insert((LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.createToComparable()));
            VarHandle.storeStoreFence();
            this.op2_cache = s2_;
            // Each comparison child is itself prepared for AOT; the assertion checks for recursion
            // before each call.
            assert NodeUtil.assertRecursion(s2_.toComparableA_, 1);
            ((GenerateAOT.Provider) s2_.toComparableA_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.toComparableB_, 1);
            ((GenerateAOT.Provider) s2_.toComparableB_).prepareForAOT(language, root);
            // Only after the children are prepared are the managed bit and then the prepared
            // marker set, giving 0b1111.
            state = state | 0b1000;
            int state_ = state;
            state_ = state_ | 0b1 /* mark AOT-prepared */;
            state = state_;
        }

        /**
         * Besides zeroing state, the managed-pointer cache is dropped, so the next activation
         * builds a fresh pair of comparison children.
         */
        private void resetAOT_() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            this.state = state_ = 0;
            // With op2_cache null the managed branch in execute_generic1 cannot run until
            // executeAndSpecialize rebuilds it.
            this.op2_cache = null;
        }

        /**
         * Factory entry point matching the long-width superclass signature.
         */
        @NeverDefault
        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2, LLVMExpressionNode a,
                        LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64CmpXchgqNodeGen(flags, dst1, dst2, a, src, dst);
        }

        @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.class)
        @DenyReplace
        private static final class Op2Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * The two comparison nodes passed to the managed-pointer doOp, one for each of its two
             * trailing parameters.
             */
            @Node.Child ToComparableValue toComparableA_;
            @Node.Child ToComparableValue toComparableB_;

            Op2Data() {
            }

        }
    }
}
