/*
 * Builds node factories for integer operations and holds the specialized node for negation.
 * getFactories hands out singleton factories. NegNodeFactory turns an argument-node array into a
 * NegNodeGen, which picks among int, long and RubyBignum handlers at run time. Which handlers are
 * enabled is recorded in one int, state_0_; the fast paths read it, and executeAndSpecialize
 * rewrites it only after compiled code has been invalidated. An ArithmeticException from doInt or
 * doLong replaces that handler with its overflow-aware counterpart for good, so the state only
 * moves toward the overflow handlers.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.language.RubyBaseNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Each entry is the shared singleton of its factory, so repeated calls return equal contents.
     * List.of makes the result unmodifiable and keeps the order written here.
     */
    public static List<NodeFactory<? extends RubyBaseNode>> getFactories() {
        return List.of(
                NegNodeFactory.getInstance(),
                AddNodeFactory.getInstance(),
                SubNodeFactory.getInstance(),
                MulNodeFactory.getInstance(),
                FDivNodeFactory.getInstance(),
                DivNodeFactory.getInstance(),
                IDivNodeFactory.getInstance(),
                ModNodeFactory.getInstance(),
                DivModNodeFactory.getInstance(),
                LessNodeFactory.getInstance(),
                LessEqualNodeFactory.getInstance(),
                EqualNodeFactory.getInstance(),
                CompareNodeFactory.getInstance(),
                GreaterEqualNodeFactory.getInstance(),
                GreaterNodeFactory.getInstance(),
                ComplementNodeFactory.getInstance(),
                BitAndNodeFactory.getInstance(),
                BitOrNodeFactory.getInstance(),
                BitXOrNodeFactory.getInstance(),
                LeftShiftNodeFactory.getInstance(),
                RightShiftNodeFactory.getInstance(),
                AbsNodeFactory.getInstance(),
                BitLengthNodeFactory.getInstance(),
                SizeNodeFactory.getInstance(),
                ToFNodeFactory.getInstance(),
                ToSNodeFactory.getInstance(),
                IsRubyIntegerNodeFactory.getInstance(),
                FixnumFitsIntoIntNodeFactory.getInstance(),
                IntegerFitsIntoUIntNodeFactory.getInstance(),
                IntegerFitsIntoLongNodeFactory.getInstance(),
                IntegerFitsIntoULongNodeFactory.getInstance(),
                IntegerLowerNodeFactory.getInstance(),
                IntegerULongFromBigNumNodeFactory.getInstance(),
                PowNodeFactory.getInstance(),
                ModPowNodePrimitiveNodeFactory.getInstance(),
                DownToNodeFactory.getInstance(),
                ToINodeFactory.getInstance(),
                UpToNodeFactory.getInstance());
    }

    @GeneratedBy(IntegerNodes.NegNode.class)
    public static final class NegNodeFactory implements NodeFactory<IntegerNodes.NegNode> {

        /**
         * Private so that NEG_NODE_FACTORY_INSTANCE stays the only instance.
         */
        private NegNodeFactory() {
        }

        @Override
        public IntegerNodes.NegNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be a RubyNode[] or null. A null passes
            // through to create and gives a node whose child field is null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                // A wrong argument count or a wrong argument type both end here, and no node is
                // built.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<IntegerNodes.NegNode> getNodeClass() {
            return IntegerNodes.NegNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature, matching the single array parameter that createNode accepts.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node consumes the value of one child node, which is argumentNodes0_ in
            // NegNodeGen.
            return List.of(RubyNode.class);
        }

        public static NodeFactory<IntegerNodes.NegNode> getInstance() {
            return NEG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.NegNode create(RubyNode[] argumentNodes) {
            return new NegNodeGen(argumentNodes);
        }

        private static final NegNodeFactory NEG_NODE_FACTORY_INSTANCE = new NegNodeFactory();

        /**
         * Extends NegNode with the dispatch logic. Each instance keeps its own state_0_, so nodes
         * at different call sites can specialize differently.
         */
        @GeneratedBy(IntegerNodes.NegNode.class)
        public static final class NegNodeGen extends IntegerNodes.NegNode {

            /**
             * Binds to the field named "state_0_" by reflection, so renaming that field breaks
             * node creation.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A single static inlined node is shared by every NegNodeGen. Its own state lives in
             * bits 9 to 12 of each instance's state_0_, via subUpdater(9, 4), so these bits must
             * never overlap the bits used below.
             */
            private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, STATE_0_UPDATER.subUpdater(9, 4)));

            /**
             * Only element 0 of the constructor's array is kept; it produces the operand in
             * execute.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 enables doInt and bit 1 excludes it. Bit 2 enables doIntWithOverflow. Bit 3
             * enables doLong and bit 4 excludes it. Bit 5 enables doLongWithOverflow and bit 6
             * enables doObject. Bits 7 and 8 hold the implicit-long kind. Because the field is
             * compilation-final, compiled code treats it as a constant, so every write to it must
             * follow an invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private NegNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null instead of throwing here.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Negates a value that has already been evaluated. The dispatch is the same as in
             * execute, but no child is run.
             */
            @Override
            public Object executeNeg(Object value) {
                int state_0 = state_0_;
                // 0b1101101 covers bits 0, 2, 3, 5 and 6, the enabled bits only; exclude bits
                // alone never enter the fast path. A fresh node, with state 0, goes straight to
                // specialization.
                if ((state_0 & 0b1101101) != 0 /* is-active doInt(int) || doIntWithOverflow(int) || doLong(long) || doLongWithOverflow(long, FixnumOrBignumNode) || doObject(RubyBignum, FixnumOrBignumNode) */) {
                    // Integer is tested before the implicit-long check, matching the order in
                    // executeAndSpecialize.
                    if ((state_0 & 0b101) != 0 /* is-active doInt(int) || doIntWithOverflow(int) */ && value instanceof Integer) {
                        int valueInt = (int) value;
                        if ((state_0 & 0b1) != 0 /* is-active doInt(int) */) {
                            try {
                                return this.doInt(valueInt);
                            } catch (ArithmeticException e) {
                                // Transition to SLOW path
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // Reloads the field instead of reusing the local copy, so any bits
                                // written since entry are kept.
                                state_0 = state_0_;
                                // Checkstyle: stop
                                state_0 = state_0 & 0xfffffffe /* remove       doInt(int) */;
                                // Example: a state of 0b1 becomes 0 and then 0b10. The recursive
                                // call below then finds the exclude bit set, takes the else branch
                                // and ends with 0b110, so doIntWithOverflow handles every later
                                // Integer.
                                state_0 = state_0 | (0b10 /* exclude    doInt(int) */);
                                // Checkstyle: resume
                                state_0_ = state_0;
                                // The recursion ends after one level, because the exclude bit just
                                // set forces the non-throwing branch.
                                return executeAndSpecialize(valueInt);
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-active doIntWithOverflow(int) */) {
                            return this.doIntWithOverflow(valueInt);
                        }
                    }
                    // Bits 7 and 8 are shifted down to the recorded kind. Only values of a kind
                    // seen during specialization pass the check, and any other value falls through
                    // to the slow path.
                    if ((state_0 & 0b101000) != 0 /* is-active doLong(long) || doLongWithOverflow(long, FixnumOrBignumNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000000) >>> 7, value)) {
                        // Converts using the same recorded kind that the check above accepted.
                        long valueLong_ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000) >>> 7, value);
                        if ((state_0 & 0b1000) != 0 /* is-active doLong(long) */) {
                            try {
                                return this.doLong(valueLong_);
                            } catch (ArithmeticException e) {
                                // Transition to SLOW path
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                // Checkstyle: stop
                                state_0 = state_0 & 0xfffffff7 /* remove       doLong(long) */;
                                // Same swap as for int: doLong is removed, bit 4 blocks it from
                                // returning, and the recursive call enables doLongWithOverflow.
                                state_0 = state_0 | (0b10000 /* exclude    doLong(long) */);
                                // Checkstyle: resume
                                state_0_ = state_0;
                                return executeAndSpecialize(valueLong_);
                            }
                        }
                        // The shared inlined node is passed in because its state sits inside this
                        // node's state_0_.
                        if ((state_0 & 0b100000) != 0 /* is-active doLongWithOverflow(long, FixnumOrBignumNode) */) {
                            return this.doLongWithOverflow(valueLong_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    // A RubyBignum is matched only by type; it needs no implicit-kind bits.
                    if ((state_0 & 0b1000000) != 0 /* is-active doObject(RubyBignum, FixnumOrBignumNode) */ && value instanceof RubyBignum) {
                        RubyBignum valueBignum = (RubyBignum) value;
                        return this.doObject(valueBignum, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                // Transition to SLOW path
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Reached when nothing enabled matches the value's type, including the first call
                // on a new node. The invalidation comes before executeAndSpecialize, which changes
                // state_0_.
                return executeAndSpecialize(value);
            }

            /**
             * Evaluates the child first and then dispatches exactly as executeNeg does. The two
             * bodies must be kept in step by hand.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is run before any state test, so its side effects happen once whatever
                // path is taken.
                Object value = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1101101) != 0 /* is-active doInt(int) || doIntWithOverflow(int) || doLong(long) || doLongWithOverflow(long, FixnumOrBignumNode) || doObject(RubyBignum, FixnumOrBignumNode) */) {
                    if ((state_0 & 0b101) != 0 /* is-active doInt(int) || doIntWithOverflow(int) */ && value instanceof Integer) {
                        int valueInt = (int) value;
                        if ((state_0 & 0b1) != 0 /* is-active doInt(int) */) {
                            try {
                                return this.doInt(valueInt);
                            } catch (ArithmeticException e) {
                                // Transition to SLOW path
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                // Checkstyle: stop
                                state_0 = state_0 & 0xfffffffe /* remove       doInt(int) */;
                                state_0 = state_0 | (0b10 /* exclude    doInt(int) */);
                                // Checkstyle: resume
                                state_0_ = state_0;
                                return executeAndSpecialize(valueInt);
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-active doIntWithOverflow(int) */) {
                            return this.doIntWithOverflow(valueInt);
                        }
                    }
                    if ((state_0 & 0b101000) != 0 /* is-active doLong(long) || doLongWithOverflow(long, FixnumOrBignumNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000000) >>> 7, value)) {
                        long valueLong_ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000) >>> 7, value);
                        if ((state_0 & 0b1000) != 0 /* is-active doLong(long) */) {
                            try {
                                return this.doLong(valueLong_);
                            } catch (ArithmeticException e) {
                                // Transition to SLOW path
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                // Checkstyle: stop
                                state_0 = state_0 & 0xfffffff7 /* remove       doLong(long) */;
                                state_0 = state_0 | (0b10000 /* exclude    doLong(long) */);
                                // Checkstyle: resume
                                state_0_ = state_0;
                                return executeAndSpecialize(valueLong_);
                            }
                        }
                        if ((state_0 & 0b100000) != 0 /* is-active doLongWithOverflow(long, FixnumOrBignumNode) */) {
                            return this.doLongWithOverflow(valueLong_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-active doObject(RubyBignum, FixnumOrBignumNode) */ && value instanceof RubyBignum) {
                        RubyBignum valueBignum = (RubyBignum) value;
                        return this.doObject(valueBignum, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                // Transition to SLOW path
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }

            /**
             * Enables the handler that fits the value, writes the new state, and then calls that
             * handler. It is only reached after compiled code has been invalidated, so the writes
             * here are allowed. Checks run in the order Integer, implicit long, RubyBignum.
             */
            private Object executeAndSpecialize(Object value) {
                int state_0 = state_0_;
                if (value instanceof Integer) {
                    int valueInt = (int) value;
                    // doInt is added only while neither its overflow replacement is enabled nor
                    // doInt has been excluded. Otherwise the overflow handler takes over.
                    if ((state_0 & 0b100) == 0 /* is-not doIntWithOverflow(int) */ && (state_0 & 0b10) == 0 /* is-not-excluded doInt(int) */) {
                        // Checkstyle: stop
                        state_0 = state_0 | 0b1 /* add    doInt(int) */;
                        // Checkstyle: resume
                        state_0_ = state_0;
                        // The state is written before the call, so if doInt throws, the catch
                        // block sees bit 0 set and clears it.
                        try {
                            return this.doInt(valueInt);
                        } catch (ArithmeticException e) {
                            // Transition to SLOW path
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            // Checkstyle: stop
                            state_0 = state_0 & 0xfffffffe /* remove       doInt(int) */;
                            state_0 = state_0 | (0b10 /* exclude    doInt(int) */);
                            // Checkstyle: resume
                            state_0_ = state_0;
                            // The value is boxed again as an Integer. With bit 1 now set, this
                            // call lands in the else branch below.
                            return executeAndSpecialize(valueInt);
                        }
                    } else {
                        // Checkstyle: stop
                        state_0 = state_0 & 0xfffffffe /* remove       doInt(int) */;
                        state_0 = state_0 | 0b100 /* add    doIntWithOverflow(int) */;
                        // Checkstyle: resume
                        state_0_ = state_0;
                        return this.doIntWithOverflow(valueInt);
                    }
                }
                {
                    int implicitLongKind;
                    // A zero kind means the value cannot be treated as a long, and control moves
                    // on to the RubyBignum check.
                    if ((implicitLongKind = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                        long valueLong_ = RubyTypesGen.asImplicitLong(implicitLongKind, value);
                        if ((state_0 & 0b100000) == 0 /* is-not doLongWithOverflow(long, FixnumOrBignumNode) */ && (state_0 & 0b10000) == 0 /* is-not-excluded doLong(long) */) {
                            // Checkstyle: stop
                            state_0 = state_0 | (implicitLongKind << 7) /* set-implicit-state 1:1*/;
                            state_0 = state_0 | 0b1000 /* add    doLong(long) */;
                            // Checkstyle: resume
                            state_0_ = state_0;
                            // As with int, the state is stored before the call so that the catch
                            // block can undo doLong.
                            try {
                                return this.doLong(valueLong_);
                            } catch (ArithmeticException e) {
                                // Transition to SLOW path
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                // Checkstyle: stop
                                state_0 = state_0 & 0xfffffff7 /* remove       doLong(long) */;
                                state_0 = state_0 | (0b10000 /* exclude    doLong(long) */);
                                // Checkstyle: resume
                                state_0_ = state_0;
                                // With bit 4 set, this recursive call goes to the else branch and
                                // enables doLongWithOverflow.
                                return executeAndSpecialize(valueLong_);
                            }
                        } else {
                            // Checkstyle: stop
                            state_0 = state_0 & 0xfffffff7 /* remove       doLong(long) */;
                            state_0 = state_0 | (implicitLongKind << 7) /* set-implicit-state 1:1*/;
                            state_0 = state_0 | 0b100000 /* add    doLongWithOverflow(long, FixnumOrBignumNode) */;
                            // Checkstyle: resume
                            state_0_ = state_0;
                            return this.doLongWithOverflow(valueLong_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                }
                // RubyBignum only ever adds bit 6; it has no overflow variant and no exclusion.
                if (value instanceof RubyBignum) {
                    RubyBignum valueBignum = (RubyBignum) value;
                    // Checkstyle: stop
                    state_0 = state_0 | 0b1000000 /* add    doObject(RubyBignum, FixnumOrBignumNode) */;
                    // Checkstyle: resume
                    state_0_ = state_0;
                    return this.doObject(valueBignum, INLINED_FIXNUM_OR_BIGNUM_NODE);
                }
                // Thrown for any value that is not an Integer, not convertible to a long, and not
                // a RubyBignum. It reports the child node and the offending value. state_0_ is
                // left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, value);
            }

        }
    }

}
