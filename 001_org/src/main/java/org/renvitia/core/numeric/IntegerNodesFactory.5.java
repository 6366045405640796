/*
 * Builds and runs the floating-point division node for Ruby integers, picking among five operand
 * pairings: int/int, long/long, long/Bignum, Bignum/long and Bignum/Bignum. The factory creates
 * one node per two-element argument array. Each call evaluates both operand children, then tries
 * the pairings recorded in a state bit set. If none matches, it leaves compiled code, records the
 * pairing the values fit, and divides. Recorded pairings are only added, never cleared, so a node
 * that has seen several operand types keeps testing all of them.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import java.util.List;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * A single shared instance serves all callers through getInstance; the private constructor
     * stops other instances from being made.
     */
    @GeneratedBy(IntegerNodes.FDivNode.class)
    public static final class FDivNodeFactory implements NodeFactory<IntegerNodes.FDivNode> {
        private static final FDivNodeFactory FDIV_NODE_FACTORY_INSTANCE = new FDivNodeFactory();

        private FDivNodeFactory() {}

        @Override
        public Class<IntegerNodes.FDivNode> getNodeClass() {
            return IntegerNodes.FDivNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.FDivNode createNode(Object... arguments) {
            // Exactly one argument is accepted, either null or a RubyNode array; anything else,
            // including a bare RubyNode or two separate nodes, is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.FDivNode> getInstance() {
            return FDIV_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.FDivNode create(RubyNode[] argumentNodes) {
            return new FDivNodeGen(argumentNodes);
        }

        @GeneratedBy(IntegerNodes.FDivNode.class)
        public static final class FDivNodeGen extends IntegerNodes.FDivNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bits 0 to 4 mark the enabled pairings: int/int, long/long, long/Bignum, Bignum/long
             * and Bignum/Bignum. Bits 5 and 6 hold the implicit-long cast code for the left
             * operand, and bits 7 and 8 hold it for the right. Compiled code treats this field as
             * a constant.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private FDivNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves the missing child null rather than failing here.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a fresh two-element array on each call, so callers cannot replace the
                // children through it.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // The left operand is evaluated before the right, and each is evaluated only once;
                // the specializing path reuses these values instead of running the children again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // A state of zero means nothing has been recorded yet, so every check is skipped
                // and control goes straight to specialization.
                if ((state_0 & 0b11111) != 0) {
                    if ((state_0 & 0b1) != 0 && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            return fDivIntInt(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    // The long/long and long/Bignum pairings share the left-operand cast code in
                    // bits 5 and 6, so the left value is converted once for both.
                    if ((state_0 & 0b110) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_);
                        // The right-operand cast code in bits 7 and 8 is shared by long/long and
                        // Bignum/long.
                        if ((state_0 & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000) >>> 7, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000) >>> 7, argumentNodes1Value_);
                            return fDivLongLong(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b100) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return fDivLongBig(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    // Bignum on the left is tried only after the int and long checks fail for this
                    // value.
                    if ((state_0 & 0b11000) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        if ((state_0 & 0b1000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000) >>> 7, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000) >>> 7, argumentNodes1Value_);
                            return fDivBigLong(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b10000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return fDivBigBig(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                }
                // Invalidating here discards compiled code that assumed the old state. The state
                // change made in executeAndSpecialize then takes effect when the code is compiled
                // again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Checks the pairings in the same order as the fast path: int/int first, then long on
             * the left, then Bignum on the left. It records the first one that fits and returns
             * its quotient, which execute boxes as an Object.
             */
            private double executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b1;
                        return fDivIntInt(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                int longCast0;
                // A nonzero result means the value converts to a long, and that number is the cast
                // code stored in the state.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // For example, cast codes 1 and 1 on an empty state give 0 | (1 << 5) | (1
                        // << 7) | 0b10 = 162. On the next call, the fast path decodes both codes
                        // from bits 5 to 8.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 5) | (longCast1 << 7) | 0b10;
                        return fDivLongLong(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | (longCast0 << 5) | 0b100;
                        return fDivLongBig(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Only the right operand's cast code is stored, since the left operand is
                        // taken as a Bignum with no cast.
                        this.state_0_ = state_0 = state_0 | (longCast1 << 7) | 0b1000;
                        return fDivBigLong(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b10000;
                        return fDivBigBig(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reached when neither value fits any pairing. Both child nodes and both values
                // are reported, and the state is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }
    }
}
