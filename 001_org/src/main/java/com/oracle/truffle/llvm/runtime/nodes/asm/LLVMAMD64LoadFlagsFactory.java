/*
 * Two Truffle node classes evaluate a set of boolean flag children and combine them through a
 * specialization method. LLVMAMD64ReadFlagswNodeGen reads six children (cf, pf, af, zf, sf, of)
 * and returns a short from doI16. LLVMAMD64LahfNodeGen reads five children (cf, pf, af, zf, sf)
 * and returns a byte from doI8. Each execute method reads the children in a fixed order through
 * executeI1. If any child yields a non-boolean, the method evaluates the remaining children
 * generically and passes everything to executeAndSpecialize, which type-checks the values and
 * either activates the specialization or throws. The per-node int state_0_ records two bits: bit 0
 * marks an ahead-of-time prepared state, and bit 1 marks the boolean specialization as active.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the two node classes; it has no state of its own, and nodes are obtained through each
 * nested class's static create method.
 */
@GeneratedBy(LLVMAMD64LoadFlags.class)
public final class LLVMAMD64LoadFlagsFactory {

    /**
     * Node for six flag inputs. Its result is a short, which executeGeneric returns boxed as an
     * Object.
     */
    @GeneratedBy(LLVMAMD64LoadFlags.LLVMAMD64ReadFlagswNode.class)
    public static final class LLVMAMD64ReadFlagswNodeGen extends LLVMAMD64LoadFlags.LLVMAMD64ReadFlagswNode implements GenerateAOT.Provider {

        /**
         * Carry-flag input. Like the other five children below, it is adopted as a Truffle child
         * and evaluated exactly once per execution, in the order cf, pf, af, zf, sf, of.
         */
        @Child private LLVMExpressionNode cf_;
        @Child private LLVMExpressionNode pf_;
        @Child private LLVMExpressionNode af_;
        @Child private LLVMExpressionNode zf_;
        @Child private LLVMExpressionNode sf_;
        @Child private LLVMExpressionNode of_;

        /**
         * Specialization bits, marked compilation-final so compiled code treats the value read at
         * compile time as a constant. 0 means unspecialized, 0b10 means doI16 is active, and 0b11
         * means prepared by prepareForAOT but not yet run in the interpreter. Every write to it is
         * preceded by an invalidation or happens in the interpreter.
         */
        @CompilationFinal private int state_0_;

        /**
         * Private so instances come only from create. The arguments are stored directly as
         * children with no null check.
         */
        private LLVMAMD64ReadFlagswNodeGen(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            this.cf_ = cf;
            this.pf_ = pf;
            this.af_ = af;
            this.zf_ = zf;
            this.sf_ = sf;
            this.of_ = of;
        }

        /**
         * Fast path: read every child as a primitive boolean, then dispatch on the state snapshot.
         * Any surprise value or missing specialization bit deoptimizes and goes through
         * executeAndSpecialize.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once into a local so that every check below uses the same snapshot,
            // even if executeAndSpecialize changes the field later.
            int state_0 = state_0_;
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Drops compiled code so the state change made in executeAndSpecialize is seen on
                // the next compilation instead of running with stale constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object pfValue = pf_.executeGeneric(frameValue);
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), pfValue, afValue, zfValue, sfValue, ofValue);
            }
            boolean pfValue_;
            try {
                pfValue_ = pf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, ex.getResult(), afValue, zfValue, sfValue, ofValue);
            }
            boolean afValue_;
            try {
                afValue_ = af_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, ex.getResult(), zfValue, sfValue, ofValue);
            }
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // of is the last child, so no further children remain to evaluate before the slow
                // path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ex.getResult());
            }
            // A node prepared ahead of time (state 0b11) routes its first interpreted run through
            // executeAndSpecialize, which clears the AOT bit. Compiled code skips this test
            // because inInterpreter() is false there, and it falls straight to doI16.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
            }
            // Specialization already active, for example state 0b10 after the first call, or 0b11
            // in compiled code, so all six booleans go straight to doI16.
            if ((state_0 & 0b10) != 0 /* is-active doI16(boolean, boolean, boolean, boolean, boolean, boolean) */) {
                return doI16(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
            }
            // Reached only while state is 0, on the first execution. This deoptimizes and
            // specializes, so state becomes 0b10 and later calls take the branch above.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
        }

        /**
         * Same reading order and dispatch as executeGeneric, but the short is returned unboxed to
         * callers that ask for a 16-bit value.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object pfValue = pf_.executeGeneric(frameValue);
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), pfValue, afValue, zfValue, sfValue, ofValue);
            }
            boolean pfValue_;
            try {
                pfValue_ = pf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, ex.getResult(), afValue, zfValue, sfValue, ofValue);
            }
            boolean afValue_;
            try {
                afValue_ = af_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, ex.getResult(), zfValue, sfValue, ofValue);
            }
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(boolean, boolean, boolean, boolean, boolean, boolean) */) {
                return doI16(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
        }

        /**
         * Slow path shared by both execute methods. It accepts every value as an Object, because a
         * child may have produced a non-boolean. Example: a fresh node with state 0 and six
         * Booleans sets state to 0b10 and returns doI16 of them. If even one value is not a
         * Boolean, nothing is written to state_0_.
         */
        private short executeAndSpecialize(Object cfValue, Object pfValue, Object afValue, Object zfValue, Object sfValue, Object ofValue) {
            int state_0 = state_0_;
            // Leaving the AOT-prepared state first resets the bits to 0. The local is then re-read
            // so the OR below starts from the cleared value: 0b11 becomes 0, then 0b10.
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // All six values must be Boolean. The nesting unboxes them one by one, and only the
            // innermost branch activates the specialization.
            if (cfValue instanceof Boolean) {
                boolean cfValue_ = (boolean) cfValue;
                if (pfValue instanceof Boolean) {
                    boolean pfValue_ = (boolean) pfValue;
                    if (afValue instanceof Boolean) {
                        boolean afValue_ = (boolean) afValue;
                        if (zfValue instanceof Boolean) {
                            boolean zfValue_ = (boolean) zfValue;
                            if (sfValue instanceof Boolean) {
                                boolean sfValue_ = (boolean) sfValue;
                                if (ofValue instanceof Boolean) {
                                    boolean ofValue_ = (boolean) ofValue;
                                    // The state is stored before doI16 runs, so the specialization
                                    // stays active even if doI16 throws.
                                    state_0 = state_0 | 0b10 /* add-active doI16(boolean, boolean, boolean, boolean, boolean, boolean) */;
                                    state_0_ = state_0;
                                    return doI16(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
                                }
                            }
                        }
                    }
                }
            }
            // Mixed or non-boolean inputs have no matching specialization. The exception carries
            // the six child nodes and their matching values, in the same order, so the failing
            // operand can be reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.cf_, this.pf_, this.af_, this.zf_, this.sf_, this.of_}, cfValue, pfValue, afValue, zfValue, sfValue, ofValue);
        }

        /**
         * Makes the node ready for ahead-of-time compilation without executing it, by activating
         * the boolean specialization and marking the state as AOT-prepared. A second call returns
         * early and changes nothing.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Precondition: once the node can be adopted into a tree, the caller must hold the AST
            // lock. The lock is cast to ReentrantLock to check that the current thread owns it.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) /* is-active aot */ {
                return;
            }
            // ORing keeps any bit already set. A node that is already specialized, at 0b10, also
            // ends up at 0b11.
            state_0_ = state_0_ | 0b10 /* add-active doI16(boolean, boolean, boolean, boolean, boolean, boolean) */;
            {
                int state_0 = state_0_;
                // The AOT bit is set last, after the specialization bit, so the state read by the
                // execute methods always has doI16 available when bit 0 is on.
                state_0 = state_0 | 0b1 /* add-active aot */;
                state_0_ = state_0;
            }
        }

        /**
         * Clears all bits, but only when the AOT bit is set, so an ordinarily specialized node at
         * 0b10 is left untouched.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Both bits drop together. The caller then re-adds the specialization bit from the
            // actual argument types.
            this.state_0_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64LoadFlags.LLVMAMD64ReadFlagswNode create(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            return new LLVMAMD64ReadFlagswNodeGen(cf, pf, af, zf, sf, of);
        }

    }
    /**
     * Node for five flag inputs, with no of child. It has the same state layout and control flow
     * as the six-input node above, but specializes to doI8 and returns a byte.
     */
    @GeneratedBy(LLVMAMD64LoadFlags.LLVMAMD64LahfNode.class)
    public static final class LLVMAMD64LahfNodeGen extends LLVMAMD64LoadFlags.LLVMAMD64LahfNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode cf_;
        @Child private LLVMExpressionNode pf_;
        @Child private LLVMExpressionNode af_;
        @Child private LLVMExpressionNode zf_;
        @Child private LLVMExpressionNode sf_;

        /**
         * Bits: 0 = unspecialized, 0b10 = doI8 active, 0b11 = AOT-prepared. The transitions follow
         * the same rules as the six-input node.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64LahfNodeGen(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf) {
            this.cf_ = cf;
            this.pf_ = pf;
            this.af_ = af;
            this.zf_ = zf;
            this.sf_ = sf;
        }

        /**
         * Returns the byte from doI8 boxed. A non-boolean from any child deoptimizes and hands the
         * evaluated and remaining values to executeAndSpecialize.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object pfValue = pf_.executeGeneric(frameValue);
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), pfValue, afValue, zfValue, sfValue);
            }
            boolean pfValue_;
            try {
                pfValue_ = pf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, ex.getResult(), afValue, zfValue, sfValue);
            }
            boolean afValue_;
            try {
                afValue_ = af_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, ex.getResult(), zfValue, sfValue);
            }
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, ex.getResult(), sfValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // sf is the last child here, so only its unexpected value joins the four booleans
                // already read.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, ex.getResult());
            }
            // The first interpreted run after prepareForAOT goes through the slow path to clear
            // the AOT bit. Compiled code, where inInterpreter() is false, goes directly to doI8.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean, boolean, boolean, boolean) */) {
                return doI8(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
            }
            // Only a fresh node with state 0 reaches here. After specializing, its state is 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
        }

        /**
         * Unboxed byte variant, used when the caller wants an 8-bit result. Its control flow
         * mirrors executeGeneric.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object pfValue = pf_.executeGeneric(frameValue);
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), pfValue, afValue, zfValue, sfValue);
            }
            boolean pfValue_;
            try {
                pfValue_ = pf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, ex.getResult(), afValue, zfValue, sfValue);
            }
            boolean afValue_;
            try {
                afValue_ = af_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, ex.getResult(), zfValue, sfValue);
            }
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, ex.getResult(), sfValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean, boolean, boolean, boolean) */) {
                return doI8(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
        }

        /**
         * Slow path for five values. Example: state 0b11 and five Booleans clear the state to 0,
         * set it to 0b10 and return doI8. A non-Boolean anywhere leaves the state as reset and
         * throws.
         */
        private byte executeAndSpecialize(Object cfValue, Object pfValue, Object afValue, Object zfValue, Object sfValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (cfValue instanceof Boolean) {
                boolean cfValue_ = (boolean) cfValue;
                if (pfValue instanceof Boolean) {
                    boolean pfValue_ = (boolean) pfValue;
                    if (afValue instanceof Boolean) {
                        boolean afValue_ = (boolean) afValue;
                        if (zfValue instanceof Boolean) {
                            boolean zfValue_ = (boolean) zfValue;
                            if (sfValue instanceof Boolean) {
                                boolean sfValue_ = (boolean) sfValue;
                                // The bit is published before calling doI8, so later fast-path
                                // runs skip this method.
                                state_0 = state_0 | 0b10 /* add-active doI8(boolean, boolean, boolean, boolean, boolean) */;
                                state_0_ = state_0;
                                return doI8(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
                            }
                        }
                    }
                }
            }
            // No specialization exists for these types. The five children and values are reported
            // in matching order.
            throw new UnsupportedSpecializationException(this, new Node[] {this.cf_, this.pf_, this.af_, this.zf_, this.sf_}, cfValue, pfValue, afValue, zfValue, sfValue);
        }

        /**
         * Turns on doI8 and the AOT bit without execution. It returns immediately if the AOT bit
         * is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) /* is-active aot */ {
                return;
            }
            // Setting the specialization bit before the AOT bit keeps doI8 active whenever bit 0
            // is observed.
            state_0_ = state_0_ | 0b10 /* add-active doI8(boolean, boolean, boolean, boolean, boolean) */;
            {
                int state_0 = state_0_;
                state_0 = state_0 | 0b1 /* add-active aot */;
                state_0_ = state_0;
            }
        }

        /**
         * Called only from executeAndSpecialize. A node with state 0b10 and no AOT bit keeps its
         * state.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Only way to build this node. It always returns a new instance holding the five given
         * children.
         */
        @NeverDefault
        public static LLVMAMD64LoadFlags.LLVMAMD64LahfNode create(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf) {
            return new LLVMAMD64LahfNodeGen(cf, pf, af, zf, sf);
        }

    }
}
