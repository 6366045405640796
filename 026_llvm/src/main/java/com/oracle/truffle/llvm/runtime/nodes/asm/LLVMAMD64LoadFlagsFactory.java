/*
 * Two specializing Truffle expression nodes that each read a fixed set of boolean child
 * expressions and pass them to a single combining method: the five-child node returns a byte from
 * doI8 and the six-child node returns a short from doI16. Each node keeps one int state_ shared by
 * all of its execute paths. Bit 0b1 marks a node prepared ahead of time, and bit 0b10 marks the
 * one boolean specialization as active. A typed read that fails, or a node that has not been
 * specialized yet, goes to executeAndSpecialize, which sets the bits or throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64LoadFlags.class)
public final class LLVMAMD64LoadFlagsFactory {

    /**
     * Node with five boolean children whose values are combined by doI8 into a byte; it has
     * exactly one specialization, so state_ only ever holds 0, 0b10 or 0b11.
     */
    @GeneratedBy(LLVMAMD64LoadFlags.LLVMAMD64LahfNode.class)
    public static final class LLVMAMD64LahfNodeGen extends LLVMAMD64LoadFlags.LLVMAMD64LahfNode implements GenerateAOT.Provider {

        /**
         * Children are evaluated strictly in declaration order on every path: cf_, pf_, af_, zf_,
         * sf_. The fallback branches keep that same order so each child runs exactly once per
         * execution.
         */
        @Child private LLVMExpressionNode cf_;
        @Child private LLVMExpressionNode pf_;
        @Child private LLVMExpressionNode af_;
        @Child private LLVMExpressionNode zf_;
        @Child private LLVMExpressionNode sf_;

        /**
         * Bit 0b1 means prepared ahead of time and not yet run in the interpreter; bit 0b10 means
         * doI8 is active. It is CompilationFinal, so compiled code treats it as a constant and
         * every write must come after a deoptimization or from the interpreter.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64LahfNodeGen(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf) {
            this.cf_ = cf;
            this.pf_ = pf;
            this.af_ = af;
            this.zf_ = zf;
            this.sf_ = sf;
        }

        /**
         * Returns the byte from doI8 or executeAndSpecialize, boxed as an Object because of this
         * method's return type; otherwise it follows the same steps as executeI8.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            
            // Reads state_ once into a local so every check below sees the same snapshot even if a
            // specialization call writes state_.
            int state = state_;
            boolean cfValue_;
            try {
                // Asks the child for a primitive boolean; a child that produces something else
                // throws UnexpectedResultException carrying the actual value instead.
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // After a typed read fails, the remaining children are still evaluated,
                // generically and in order, so their side effects happen exactly as they would on
                // the fast path.
                Object pfValue = pf_.executeGeneric(frameValue);
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                // The value from the exception and the generic values go to executeAndSpecialize.
                // There, a non-Boolean value ends in UnsupportedSpecializationException rather
                // than a conversion.
                return executeAndSpecialize(ex.getResult(), pfValue, afValue, zfValue, sfValue);
            }
            boolean pfValue_;
            try {
                pfValue_ = pf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, ex.getResult(), afValue, zfValue, sfValue);
            }
            boolean afValue_;
            try {
                afValue_ = af_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, ex.getResult(), zfValue, sfValue);
            }
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, ex.getResult(), sfValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, ex.getResult());
            }
            // In the interpreter, a node still carrying the ahead-of-time bit is sent through
            // executeAndSpecialize once. That clears the bit and re-activates doI8, so later calls
            // take the direct branch. Compiled code skips this check and keeps using the prepared
            // state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
            }
            // The normal fast path: when the specialization is already active, the five booleans
            // go straight to doI8 without touching state_.
            if ((state & 0b10) != 0 /* is-active doI8(boolean, boolean, boolean, boolean, boolean) */) {
                return doI8(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
            }
            // Reached only when state_ is 0. The compiled code is invalidated before state_
            // changes, because compiled code has assumed the field constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
        }
        
        /**
         * Same read order and fallbacks as executeGeneric, but returns the primitive byte, so
         * callers expecting a byte avoid boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            
            int state = state_;
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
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
                Object afValue = af_.executeGeneric(frameValue);
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, ex.getResult(), afValue, zfValue, sfValue);
            }
            boolean afValue_;
            try {
                afValue_ = af_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, ex.getResult(), zfValue, sfValue);
            }
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object sfValue = sf_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, ex.getResult(), sfValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI8(boolean, boolean, boolean, boolean, boolean) */) {
                return doI8(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
        }

        /**
         * Slow path that re-checks the values as objects. Example: all five values are Boolean and
         * state_ is 0, so state_ becomes 0b10 and doI8 returns the byte. If any value is not a
         * Boolean, for instance an Integer from the third child, nothing is set and the exception
         * is thrown.
         */
        private byte executeAndSpecialize(Object cfValue, Object pfValue, Object afValue, Object zfValue, Object sfValue) {
            // Drops the ahead-of-time state before re-specializing. This is why a node prepared as
            // 0b11 ends up as plain 0b10 after its first interpreted run.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            // Re-read after resetAOT_, because that call may have just set state_ to 0.
            int state = state_;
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
                                // Writes the field and the local together. Adding the bit is
                                // idempotent, so a node that was already 0b10 stays 0b10.
                                this.state_ = state = state | 0b10 /* add-active doI8(boolean, boolean, boolean, boolean, boolean) */;
                                return doI8(cfValue_, pfValue_, afValue_, zfValue_, sfValue_);
                            }
                        }
                    }
                }
            }
            // The exception lists all five children and their values, including the ones that were
            // Booleans, so the failing position can be identified.
            throw new UnsupportedSpecializationException(this, new Node[] {this.cf_, this.pf_, this.af_, this.zf_, this.sf_}, cfValue, pfValue, afValue, zfValue, sfValue);
        }
        
        /**
         * Reports UNINITIALIZED until the doI8 bit is set, then MONOMORPHIC, since there is only
         * one specialization; the ahead-of-time bit does not affect the result.
         */
        @Override
        public NodeCost getCost() {
            
            int state = state_;
            if ((state & 0b10) == 0 /* is-not-active doI8(boolean, boolean, boolean, boolean, boolean) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Marks the node as fully specialized ahead of time by setting both bits (0b11 = 3)
         * without evaluating any child. Calling it again while the 0b1 bit is set returns early
         * and leaves the state as it is.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Once the node is adoptable, the AST lock must be held by this thread so that the
            // write to state_ cannot race with specialization on another thread.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.state_ = state = state | 0b11 /* add-active aot | doI8(boolean, boolean, boolean, boolean, boolean) */;
        }

        /**
         * Only acts while the ahead-of-time bit is set; it then clears every bit, so
         * executeAndSpecialize must choose the specialization again from the values it sees.
         */
        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_ = state = 0;
        }

        /**
         * Factory entry point and the only way to build the node, since the constructor is
         * private; the children are stored as given, and the state starts at 0 (uninitialized).
         */
        public static LLVMAMD64LoadFlags.LLVMAMD64LahfNode create(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf) {
            return new LLVMAMD64LoadFlagsFactory.LLVMAMD64LahfNodeGen(cf, pf, af, zf, sf);
        }

    }
    /**
     * Node with six boolean children combined by doI16 into a short. It follows the same state
     * scheme and evaluation rules as the five-child node, adding a sixth child, of_, that is
     * always read last.
     */
    @GeneratedBy(LLVMAMD64LoadFlags.LLVMAMD64ReadFlagswNode.class)
    public static final class LLVMAMD64ReadFlagswNodeGen extends LLVMAMD64LoadFlags.LLVMAMD64ReadFlagswNode implements GenerateAOT.Provider {

        /**
         * Evaluation order is cf_, pf_, af_, zf_, sf_, of_, and every fallback branch preserves it
         * so that each child runs once.
         */
        @Child private LLVMExpressionNode cf_;
        @Child private LLVMExpressionNode pf_;
        @Child private LLVMExpressionNode af_;
        @Child private LLVMExpressionNode zf_;
        @Child private LLVMExpressionNode sf_;
        @Child private LLVMExpressionNode of_;

        /**
         * Same layout as in the five-child node: 0b1 for ahead-of-time preparation and 0b10 for
         * doI16 being active.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64ReadFlagswNodeGen(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            this.cf_ = cf;
            this.pf_ = pf;
            this.af_ = af;
            this.zf_ = zf;
            this.sf_ = sf;
            this.of_ = of;
        }

        /**
         * Boxes the short result as an Object; otherwise it matches executeI16 step for step.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            
            int state = state_;
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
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
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, ex.getResult(), zfValue, sfValue, ofValue);
            }
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, ex.getResult(), ofValue);
            }
            // The sixth child is read last. When its typed read fails there is nothing left to
            // evaluate generically, so only its exception value is passed on.
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ex.getResult());
            }
            // Clears a prepared state on the first interpreted run. Example: state_ 0b11 goes to 0
            // in resetAOT_ and then to 0b10 once all six values prove to be Boolean.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
            }
            // Direct call when doI16 is already active, with no state change.
            if ((state & 0b10) != 0 /* is-active doI16(boolean, boolean, boolean, boolean, boolean, boolean) */) {
                return doI16(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
            }
            // State 0 is the only case that reaches this line; the compiled code is invalidated
            // before executeAndSpecialize writes the CompilationFinal field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
        }
        
        /**
         * Primitive short variant of executeGeneric; it uses the same six typed reads and the same
         * fallback order.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            
            int state = state_;
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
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
                Object zfValue = zf_.executeGeneric(frameValue);
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, ex.getResult(), zfValue, sfValue, ofValue);
            }
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI16(boolean, boolean, boolean, boolean, boolean, boolean) */) {
                return doI16(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
        }

        /**
         * Checks that all six values are Boolean, sets the doI16 bit and returns its short. A
         * single non-Boolean, for instance in the sixth position, leaves state_ unchanged and
         * throws.
         */
        private short executeAndSpecialize(Object cfValue, Object pfValue, Object afValue, Object zfValue, Object sfValue, Object ofValue) {
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            // Read only after the possible reset, so the bit is added to the cleared state rather
            // than to the stale 0b11.
            int state = state_;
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
                                    // Activating the only specialization makes later calls go
                                    // straight to doI16 through the 0b10 check in the execute
                                    // methods.
                                    this.state_ = state = state | 0b10 /* add-active doI16(boolean, boolean, boolean, boolean, boolean, boolean) */;
                                    return doI16(cfValue_, pfValue_, afValue_, zfValue_, sfValue_, ofValue_);
                                }
                            }
                        }
                    }
                }
            }
            // Reports all six children and values so the caller can see which position broke the
            // boolean assumption.
            throw new UnsupportedSpecializationException(this, new Node[] {this.cf_, this.pf_, this.af_, this.zf_, this.sf_, this.of_}, cfValue, pfValue, afValue, zfValue, sfValue, ofValue);
        }
        
        /**
         * There is one specialization, so only UNINITIALIZED (bit 0b10 clear) or MONOMORPHIC is
         * ever returned.
         */
        @Override
        public NodeCost getCost() {
            
            int state = state_;
            if ((state & 0b10) == 0 /* is-not-active doI16(boolean, boolean, boolean, boolean, boolean, boolean) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Sets both bits to 3 without evaluating children; it requires the AST lock once the node
         * is adoptable and does nothing if the ahead-of-time bit is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.state_ = state = state | 0b11 /* add-active aot | doI16(boolean, boolean, boolean, boolean, boolean, boolean) */;
        }

        /**
         * Resets state_ to 0 only while the ahead-of-time bit is set; in that case the doI16 bit
         * is cleared too and is re-added by executeAndSpecialize.
         */
        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_ = state = 0;
        }

        /**
         * The only public way to build this node: the six children are stored in order, and the
         * node starts unspecialized.
         */
        public static LLVMAMD64LoadFlags.LLVMAMD64ReadFlagswNode create(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            return new LLVMAMD64LoadFlagsFactory.LLVMAMD64ReadFlagswNodeGen(cf, pf, af, zf, sf, of);
        }

    }
}
