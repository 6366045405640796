/*
 * Builds the execution nodes for two flag-packing operations: one folds five boolean inputs (cf,
 * pf, af, zf, sf) into a byte through doI8, the other folds six (adding of) into a short through
 * doI16. Each node evaluates its children left to right as booleans and, while bit 0 of its state_
 * field is set, passes them straight to the packing method. The first run, or any child that
 * yields a non-boolean, goes through executeAndSpecialize. That method checks every value is a
 * Boolean, records the specialization in state_ and computes the result, or throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holder class only; its two nested node classes are built through their static create methods,
 * since their constructors are private.
 */
@GeneratedBy(LLVMAMD64LoadFlags.class)
public final class LLVMAMD64LoadFlagsFactory {

    /**
     * Five-flag node with a single specialization, so state_ only ever holds 0 (not yet run) or 1
     * (all inputs taken as booleans).
     */
    @GeneratedBy(LLVMAMD64LoadFlags.LLVMAMD64LahfNode.class)
    public static final class LLVMAMD64LahfNodeGen extends LLVMAMD64LoadFlags.LLVMAMD64LahfNode {

        @Child private LLVMExpressionNode cfNode_;
        @Child private LLVMExpressionNode pfNode_;
        @Child private LLVMExpressionNode afNode_;
        @Child private LLVMExpressionNode zfNode_;
        @Child private LLVMExpressionNode sfNode_;
        /**
         * Bit 0 records that the boolean specialization is active; compilation-final, so compiled
         * code treats the value as a constant and a change only takes effect once that code is
         * invalidated.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64LahfNodeGen(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf) {
            this.cfNode_ = cf;
            this.pfNode_ = pf;
            this.afNode_ = af;
            this.zfNode_ = zf;
            this.sfNode_ = sf;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so the whole call works from one snapshot of the
            // specialization state.
            int state = state_;
            boolean cf;
            try {
                // executeI1 asks the child for an unboxed boolean; if the child produced something
                // else it throws UnexpectedResultException carrying the actual value.
                cf = this.cfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex1) {
                // Fallback: the remaining children are still executed, generically, so each child
                // runs once and in order, and all five raw values go to executeAndSpecialize,
                // which accepts them only if every one is a Boolean.
                Object pf = this.pfNode_.executeGeneric(frameValue);
                Object af = this.afNode_.executeGeneric(frameValue);
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex1.getResult(), pf, af, zf, sf);
            }
            boolean pf;
            try {
                pf = this.pfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex2) {
                Object af = this.afNode_.executeGeneric(frameValue);
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                // Same fallback from the second child on: values already read as booleans are
                // passed on boxed, and only the later children are executed generically.
                return executeAndSpecialize(cf, ex2.getResult(), af, zf, sf);
            }
            boolean af;
            try {
                af = this.afNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex3) {
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, pf, ex3.getResult(), zf, sf);
            }
            boolean zf;
            try {
                zf = this.zfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex4) {
                Object sf = this.sfNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, pf, af, ex4.getResult(), sf);
            }
            boolean sf;
            try {
                sf = this.sfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex5) {
                return executeAndSpecialize(cf, pf, af, zf, ex5.getResult());
            }
            // Fast path once specialized: the five booleans go straight to doI8 with no further
            // type checks.
            if ((state & 0b1) != 0) {
                return doI8(cf, pf, af, zf, sf);
            }
            // First execution with all-boolean inputs: leave compiled code and invalidate it
            // before executeAndSpecialize writes state_, so code compiled against the old state is
            // not reused.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cf, pf, af, zf, sf);
        }

        /**
         * Same steps as executeGeneric but returns the byte unboxed for callers that ask for an i8
         * directly; executeGeneric returns the same value boxed as a Byte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            boolean cf;
            try {
                cf = this.cfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex1) {
                Object pf = this.pfNode_.executeGeneric(frameValue);
                Object af = this.afNode_.executeGeneric(frameValue);
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex1.getResult(), pf, af, zf, sf);
            }
            boolean pf;
            try {
                pf = this.pfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex2) {
                Object af = this.afNode_.executeGeneric(frameValue);
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, ex2.getResult(), af, zf, sf);
            }
            boolean af;
            try {
                af = this.afNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex3) {
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, pf, ex3.getResult(), zf, sf);
            }
            boolean zf;
            try {
                zf = this.zfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex4) {
                Object sf = this.sfNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, pf, af, ex4.getResult(), sf);
            }
            boolean sf;
            try {
                sf = this.sfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex5) {
                return executeAndSpecialize(cf, pf, af, zf, ex5.getResult());
            }
            if ((state & 0b1) != 0) {
                return doI8(cf, pf, af, zf, sf);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cf, pf, af, zf, sf);
        }

        /**
         * Slow path shared by both execute methods. It accepts the inputs only when all five are
         * Boolean, then sets bit 0 so later calls take the fast path and computes the result.
         * Example: cf=true, pf=false, af=false, zf=true, sf=false moves state_ from 0 to 1 and
         * returns doI8 of those values; if any one is, say, an Integer, nothing is recorded.
         */
        private byte executeAndSpecialize(Object cf, Object pf, Object af, Object zf, Object sf) {
            int state = state_;
            if (cf instanceof Boolean) {
                boolean cfBoolean = (boolean) cf;
                if (pf instanceof Boolean) {
                    boolean pfBoolean = (boolean) pf;
                    if (af instanceof Boolean) {
                        boolean afBoolean = (boolean) af;
                        if (zf instanceof Boolean) {
                            boolean zfBoolean = (boolean) zf;
                            if (sf instanceof Boolean) {
                                boolean sfBoolean = (boolean) sf;
                                this.state_ = state = state | 0b1;
                                return doI8(cfBoolean, pfBoolean, afBoolean, zfBoolean, sfBoolean);
                            }
                        }
                    }
                }
            }
            // Any non-Boolean input ends here: the exception carries this node, its five children
            // and the raw values, and state_ is left as it was, so a later call goes through this
            // check again.
            throw new UnsupportedSpecializationException(this, new Node[]{this.cfNode_, this.pfNode_, this.afNode_, this.zfNode_, this.sfNode_}, cf, pf, af, zf, sf);
        }

        /**
         * Reports UNINITIALIZED until the boolean specialization has been taken once, then
         * MONOMORPHIC; with one specialization there is no polymorphic state.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Only way to build the node, as the constructor is private; the five children are stored
         * as given and must be non-null, since execution calls them without checks.
         */
        public static LLVMAMD64LoadFlags.LLVMAMD64LahfNode create(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf) {
            return new LLVMAMD64LahfNodeGen(cf, pf, af, zf, sf);
        }

    }

    /**
     * Six-flag counterpart of the node above: adds an of input and packs through doI16 into a
     * short, with the same state_ handling, fallback and cost reporting.
     */
    @GeneratedBy(LLVMAMD64LoadFlags.LLVMAMD64ReadFlagswNode.class)
    public static final class LLVMAMD64ReadFlagswNodeGen extends LLVMAMD64LoadFlags.LLVMAMD64ReadFlagswNode {

        @Child private LLVMExpressionNode cfNode_;
        @Child private LLVMExpressionNode pfNode_;
        @Child private LLVMExpressionNode afNode_;
        @Child private LLVMExpressionNode zfNode_;
        @Child private LLVMExpressionNode sfNode_;
        /**
         * Sixth child, evaluated last, after sf.
         */
        @Child private LLVMExpressionNode ofNode_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64ReadFlagswNodeGen(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            this.cfNode_ = cf;
            this.pfNode_ = pf;
            this.afNode_ = af;
            this.zfNode_ = zf;
            this.sfNode_ = sf;
            this.ofNode_ = of;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            boolean cf;
            try {
                cf = this.cfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex1) {
                Object pf = this.pfNode_.executeGeneric(frameValue);
                Object af = this.afNode_.executeGeneric(frameValue);
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                Object of = this.ofNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex1.getResult(), pf, af, zf, sf, of);
            }
            boolean pf;
            try {
                pf = this.pfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex2) {
                Object af = this.afNode_.executeGeneric(frameValue);
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                Object of = this.ofNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, ex2.getResult(), af, zf, sf, of);
            }
            boolean af;
            try {
                af = this.afNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex3) {
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                Object of = this.ofNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, pf, ex3.getResult(), zf, sf, of);
            }
            boolean zf;
            try {
                zf = this.zfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex4) {
                Object sf = this.sfNode_.executeGeneric(frameValue);
                Object of = this.ofNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, pf, af, ex4.getResult(), sf, of);
            }
            boolean sf;
            try {
                sf = this.sfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex5) {
                Object of = this.ofNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, pf, af, zf, ex5.getResult(), of);
            }
            boolean of;
            try {
                of = this.ofNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex6) {
                // of is the last input, so on a mismatch no children remain to run generically and
                // its raw value goes directly to executeAndSpecialize.
                return executeAndSpecialize(cf, pf, af, zf, sf, ex6.getResult());
            }
            // Fast path: bit 0 set means all six inputs were booleans when specialized, so doI16
            // is called directly.
            if ((state & 0b1) != 0) {
                return doI16(cf, pf, af, zf, sf, of);
            }
            // Unspecialized with all six booleans in hand: invalidate compiled code first, then
            // let executeAndSpecialize record the state and compute the result.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cf, pf, af, zf, sf, of);
        }

        /**
         * Unboxed short variant of executeGeneric, with identical evaluation order and fallbacks.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            boolean cf;
            try {
                cf = this.cfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex1) {
                Object pf = this.pfNode_.executeGeneric(frameValue);
                Object af = this.afNode_.executeGeneric(frameValue);
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                Object of = this.ofNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex1.getResult(), pf, af, zf, sf, of);
            }
            boolean pf;
            try {
                pf = this.pfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex2) {
                Object af = this.afNode_.executeGeneric(frameValue);
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                Object of = this.ofNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, ex2.getResult(), af, zf, sf, of);
            }
            boolean af;
            try {
                af = this.afNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex3) {
                Object zf = this.zfNode_.executeGeneric(frameValue);
                Object sf = this.sfNode_.executeGeneric(frameValue);
                Object of = this.ofNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, pf, ex3.getResult(), zf, sf, of);
            }
            boolean zf;
            try {
                zf = this.zfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex4) {
                Object sf = this.sfNode_.executeGeneric(frameValue);
                Object of = this.ofNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, pf, af, ex4.getResult(), sf, of);
            }
            boolean sf;
            try {
                sf = this.sfNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex5) {
                Object of = this.ofNode_.executeGeneric(frameValue);
                return executeAndSpecialize(cf, pf, af, zf, ex5.getResult(), of);
            }
            boolean of;
            try {
                of = this.ofNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex6) {
                return executeAndSpecialize(cf, pf, af, zf, sf, ex6.getResult());
            }
            if ((state & 0b1) != 0) {
                return doI16(cf, pf, af, zf, sf, of);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cf, pf, af, zf, sf, of);
        }

        /**
         * Checks the six raw values in the order cf, pf, af, zf, sf, of; only when every one is a
         * Boolean does it set bit 0 and call doI16.
         */
        private short executeAndSpecialize(Object cf, Object pf, Object af, Object zf, Object sf, Object of) {
            int state = state_;
            if (cf instanceof Boolean) {
                boolean cfBoolean = (boolean) cf;
                if (pf instanceof Boolean) {
                    boolean pfBoolean = (boolean) pf;
                    if (af instanceof Boolean) {
                        boolean afBoolean = (boolean) af;
                        if (zf instanceof Boolean) {
                            boolean zfBoolean = (boolean) zf;
                            if (sf instanceof Boolean) {
                                boolean sfBoolean = (boolean) sf;
                                if (of instanceof Boolean) {
                                    boolean ofBoolean = (boolean) of;
                                    this.state_ = state = state | 0b1;
                                    return doI16(cfBoolean, pfBoolean, afBoolean, zfBoolean, sfBoolean, ofBoolean);
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any of the six is not a Boolean; the exception lists all six children
            // and values, and state_ is not written.
            throw new UnsupportedSpecializationException(this, new Node[]{this.cfNode_, this.pfNode_, this.afNode_, this.zfNode_, this.sfNode_, this.ofNode_}, cf, pf, af, zf, sf, of);
        }

        /**
         * Same two-state cost rule as the five-flag node.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory for the six-flag node; children are taken in the order cf, pf, af, zf, sf, of
         * and must be non-null.
         */
        public static LLVMAMD64LoadFlags.LLVMAMD64ReadFlagswNode create(LLVMExpressionNode cf, LLVMExpressionNode pf, LLVMExpressionNode af, LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            return new LLVMAMD64ReadFlagswNodeGen(cf, pf, af, zf, sf, of);
        }

    }
}
