/*
 * Builds and runs the Ruby bitwise-and node for integer operands, choosing among int, long and
 * RubyBignum operand pairs plus a coercion fallback. The factory hands out one shared instance,
 * and its create method wraps a RubyNode[] into a BitAndNodeGen. Each BitAndNodeGen either
 * evaluates its two child nodes or receives values through executeBitAnd, then reads the bits of
 * state_0_ so that it only tries cases it has already seen. An unseen combination drops to the
 * interpreter, where executeAndSpecialize picks the first matching case, sets that case's bit for
 * good and calls it. Later calls with the same operand shape then take the fast path.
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
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Container for the bit-and node factory; it keeps no state of its own.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Describes and creates BitAndNode instances; callers either use getInstance for the shared
     * factory or call create directly.
     */
    @GeneratedBy(IntegerNodes.BitAndNode.class)
    public static final class BitAndNodeFactory implements NodeFactory<IntegerNodes.BitAndNode> {

        private BitAndNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.BitAndNode> getNodeClass() {
            return IntegerNodes.BitAndNode.class;
        }

        /**
         * Reports the two child nodes whose values execute evaluates and passes on: the left
         * operand first, then the right.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        /**
         * Lists a single construction signature, one RubyNode[] argument, matching what createNode
         * and create accept.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                RubyNode[].class));
        }

        @Override
        public IntegerNodes.BitAndNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode[]; any other count or
            // type raises IllegalArgumentException. A null array is allowed and is passed to the
            // constructor unchanged.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.BitAndNode> getInstance() {
            return BIT_AND_NODE_FACTORY_INSTANCE;
        }

        /**
         * Built eagerly; the factory has no mutable fields, so one instance serves all callers.
         */
        private static final BitAndNodeFactory BIT_AND_NODE_FACTORY_INSTANCE = new BitAndNodeFactory();

        /**
         * Always returns a new node and never null, which is the promise the NeverDefault
         * annotation makes to cached users of this method.
         */
        @NeverDefault
        public static IntegerNodes.BitAndNode create(RubyNode[] argumentNodes) {
            return new BitAndNodeGen(argumentNodes);
        }

        /**
         * Bit-and node whose behaviour grows as state_0_ gains bits. Bits 0 to 11 record which
         * operand cases have been seen, and bits 12 to 15 belong to the inlined
         * FixnumOrBignumNode.
         */
        @GeneratedBy(IntegerNodes.BitAndNode.class)
        public static final class BitAndNodeGen extends IntegerNodes.BitAndNode {

            /**
             * Looks up the updater for state_0_ by field name, so the name string must match the
             * field. Inlined nodes use this updater to share that same int.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlined FixnumOrBignumNode that keeps its own state in a 4-bit slice of state_0_
             * starting at bit 12. That slice sits clear of the case bits 0 to 11, and the node's
             * state lives in each node's state_0_ rather than in this static object.
             */
            private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, STATE_0_UPDATER.subUpdater(12, 4)));

            /**
             * Left operand child; it stays null if the constructor array was null or empty.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Right operand child; it stays null if the constructor array had fewer than two
             * elements.
             */
            @Child private RubyNode argumentNodes1_;
            /**
             * Holds the set of activated cases. CompilationFinal lets compiled code treat the
             * value as a constant, so every change is made only after
             * transferToInterpreterAndInvalidate. UnsafeAccessedField marks that the field is also
             * written through STATE_0_UPDATER.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Dispatch node for the coercion case; it is created once on first need and then
             * reused, and stays null until that case is activated.
             */
            @Child private DispatchNode bitAndCoerced_redoCoerced_;

            /**
             * Copies the first two array elements into the children and ignores any extra
             * elements.
             */
            private BitAndNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Runs bit-and on operand values that are already computed, testing the cases in the
             * same order as execute.
             */
            @Override
            public Object executeBitAnd(Object argumentNodes0Value, Object argumentNodes1Value) {
                // Reads the state once, so every check below uses one consistent snapshot.
                int state_0 = state_0_;
                // Skips all checks while no case is active yet, which sends the first call
                // straight to specialization.
                if ((state_0 & 0b111111111111) != 0) {
                    // Int left operand: bit 0 is int with int, and bits 1 and 2 are int with long,
                    // split on the sign of the left value.
                    if ((state_0 & 0b111) != 0 && argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) argumentNodes0Value;
                        if ((state_0 & 0b1) != 0 && argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_ = (int) argumentNodes1Value;
                            return bitAndIntInt(argumentNodes0Value_, argumentNodes1Value_);
                        } else if ((state_0 & 0b110) != 0 && argumentNodes1Value instanceof Long) {
                            long argumentNodes1Value_ = (long) argumentNodes1Value;
                            // The sign guards choose between the two int-long cases. With left 5
                            // and right 3L only bit 1 is needed, while left -5 needs bit 2; if bit
                            // 2 is not yet set, that call falls through to specialization.
                            if ((state_0 & 0b10) != 0 && argumentNodes0Value_ >= 0) {
                                return bitAndIntLong(argumentNodes0Value_, argumentNodes1Value_);
                            } else if ((state_0 & 0b100) != 0 && argumentNodes0Value_ < 0) {
                                return bitAndIntLongNegative(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                    // Long left operand: bits 3 and 4 cover an int right operand split on its
                    // sign, and bit 5 covers long with long.
                    if ((state_0 & 0b111000) != 0 && argumentNodes0Value instanceof Long) {
                        long argumentNodes0Value_ = (long) argumentNodes0Value;
                        if ((state_0 & 0b11000) != 0 && argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_ = (int) argumentNodes1Value;
                            if ((state_0 & 0b1000) != 0 && argumentNodes1Value_ >= 0) {
                                return bitAndLongInt(argumentNodes0Value_, argumentNodes1Value_);
                            } else if ((state_0 & 0b10000) != 0 && argumentNodes1Value_ < 0) {
                                return bitAndLongIntNegative(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        if ((state_0 & 0b100000) != 0 && argumentNodes1Value instanceof Long) {
                            long argumentNodes1Value_ = (long) argumentNodes1Value;
                            return bitAndLongLong(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    // Bignum right operand with an int left (bit 6) or a long left (bit 7); both
                    // paths pass the inlined FixnumOrBignumNode.
                    if ((state_0 & 0b11000000) != 0 && argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        if ((state_0 & 0b1000000) != 0 && argumentNodes0Value instanceof Integer) {
                            int argumentNodes0Value_ = (int) argumentNodes0Value;
                            return bitAndBignum(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        } else if ((state_0 & 0b10000000) != 0 && argumentNodes0Value instanceof Long) {
                            long argumentNodes0Value_ = (long) argumentNodes0Value;
                            return bitAndBignum(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    // Bignum left operand: bits 8, 9 and 10 cover an int, long or RubyBignum right
                    // operand.
                    if ((state_0 & 0b11100000000) != 0 && argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        if ((state_0 & 0b100000000) != 0 && argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_1 = (int) argumentNodes1Value;
                            return bitAnd(argumentNodes0Value_, argumentNodes1Value_1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        } else if ((state_0 & 0b1000000000) != 0 && argumentNodes1Value instanceof Long) {
                            long argumentNodes1Value_1 = (long) argumentNodes1Value;
                            return bitAnd(argumentNodes0Value_, argumentNodes1Value_1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        } else if ((state_0 & 0b10000000000) != 0 && argumentNodes1Value instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value_1 = (RubyBignum) argumentNodes1Value;
                            return bitAnd(argumentNodes0Value_, argumentNodes1Value_1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    // Coercion case, bit 11: it needs the cached dispatch node and a right operand
                    // that RubyGuards does not count as a Ruby integer. The left operand is not
                    // checked here.
                    if ((state_0 & 0b100000000000) != 0) {
                        DispatchNode redoCoerced__ = this.bitAndCoerced_redoCoerced_;
                        if (redoCoerced__ != null) {
                            if (!RubyGuards.isRubyInteger(argumentNodes1Value)) {
                                return bitAndCoerced(argumentNodes0Value, argumentNodes1Value, redoCoerced__);
                            }
                        }
                    }
                }
                // No active case matched, so this leaves compiled code and invalidates it. The
                // state change that executeAndSpecialize makes is then picked up when the node is
                // compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Main entry: evaluates the left child, then the right child, in that order, and then
             * dispatches exactly as executeBitAnd does.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b111111111111) != 0) {
                    if ((state_0 & 0b111) != 0 && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if ((state_0 & 0b1) != 0 && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            return bitAndIntInt(argumentNodes0Value__, argumentNodes1Value__);
                        } else if ((state_0 & 0b110) != 0 && argumentNodes1Value_ instanceof Long) {
                            long argumentNodes1Value__ = (long) argumentNodes1Value_;
                            if ((state_0 & 0b10) != 0 && argumentNodes0Value__ >= 0) {
                                return bitAndIntLong(argumentNodes0Value__, argumentNodes1Value__);
                            } else if ((state_0 & 0b100) != 0 && argumentNodes0Value__ < 0) {
                                return bitAndIntLongNegative(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                    if ((state_0 & 0b111000) != 0 && argumentNodes0Value_ instanceof Long) {
                        long argumentNodes0Value__ = (long) argumentNodes0Value_;
                        if ((state_0 & 0b11000) != 0 && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            if ((state_0 & 0b1000) != 0 && argumentNodes1Value__ >= 0) {
                                return bitAndLongInt(argumentNodes0Value__, argumentNodes1Value__);
                            } else if ((state_0 & 0b10000) != 0 && argumentNodes1Value__ < 0) {
                                return bitAndLongIntNegative(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        if ((state_0 & 0b100000) != 0 && argumentNodes1Value_ instanceof Long) {
                            long argumentNodes1Value__ = (long) argumentNodes1Value_;
                            return bitAndLongLong(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    if ((state_0 & 0b11000000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                        if ((state_0 & 0b1000000) != 0 && argumentNodes0Value_ instanceof Integer) {
                            int argumentNodes0Value__ = (int) argumentNodes0Value_;
                            return bitAndBignum(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        } else if ((state_0 & 0b10000000) != 0 && argumentNodes0Value_ instanceof Long) {
                            long argumentNodes0Value__ = (long) argumentNodes0Value_;
                            return bitAndBignum(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    if ((state_0 & 0b11100000000) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        if ((state_0 & 0b100000000) != 0 && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__1 = (int) argumentNodes1Value_;
                            return bitAnd(argumentNodes0Value__, argumentNodes1Value__1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        } else if ((state_0 & 0b1000000000) != 0 && argumentNodes1Value_ instanceof Long) {
                            long argumentNodes1Value__1 = (long) argumentNodes1Value_;
                            return bitAnd(argumentNodes0Value__, argumentNodes1Value__1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        } else if ((state_0 & 0b10000000000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__1 = (RubyBignum) argumentNodes1Value_;
                            return bitAnd(argumentNodes0Value__, argumentNodes1Value__1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    if ((state_0 & 0b100000000000) != 0) {
                        DispatchNode redoCoerced__ = this.bitAndCoerced_redoCoerced_;
                        if (redoCoerced__ != null) {
                            if (!RubyGuards.isRubyInteger(argumentNodes1Value_)) {
                                return bitAndCoerced(argumentNodes0Value_, argumentNodes1Value_, redoCoerced__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path: tests the cases in a fixed order, sets the bit of the first case that
             * matches and calls it. Bits are only ever added, so a node that has seen several
             * shapes keeps checking all of them on the fast path.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // For example, executeBitAnd(6, 3) sets bit 0 here and returns
                        // bitAndIntInt(6, 3); the next int-int call is then served at the top of
                        // executeBitAnd without coming here.
                        this.state_0_ = state_0 = state_0 | 0b1;
                        return bitAndIntInt(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Long) {
                        long argumentNodes1Value_ = (long) argumentNodes1Value;
                        // The two sign branches cover every int, so an int left with a long right
                        // always lands in one of them.
                        if (argumentNodes0Value_ >= 0) {
                            this.state_0_ = state_0 = state_0 | 0b10;
                            return bitAndIntLong(argumentNodes0Value_, argumentNodes1Value_);
                        } else if (argumentNodes0Value_ < 0) {
                            this.state_0_ = state_0 = state_0 | 0b100;
                            return bitAndIntLongNegative(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                if (argumentNodes0Value instanceof Long) {
                    long argumentNodes0Value_ = (long) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if (argumentNodes1Value_ >= 0) {
                            this.state_0_ = state_0 = state_0 | 0b1000;
                            return bitAndLongInt(argumentNodes0Value_, argumentNodes1Value_);
                        } else if (argumentNodes1Value_ < 0) {
                            this.state_0_ = state_0 = state_0 | 0b10000;
                            return bitAndLongIntNegative(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (argumentNodes1Value instanceof Long) {
                        long argumentNodes1Value_ = (long) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100000;
                        return bitAndLongLong(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Fixed-width left operand with a bignum right operand; a bignum left skips this
                // block and is handled just below.
                if (argumentNodes1Value instanceof RubyBignum) {
                    RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                    if (argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) argumentNodes0Value;
                        this.state_0_ = state_0 = state_0 | 0b1000000;
                        return bitAndBignum(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                    if (argumentNodes0Value instanceof Long) {
                        long argumentNodes0Value_ = (long) argumentNodes0Value;
                        this.state_0_ = state_0 = state_0 | 0b10000000;
                        return bitAndBignum(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                // Bignum left operand with any of the three integer representations on the right.
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_1 = (int) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100000000;
                        return bitAnd(argumentNodes0Value_, argumentNodes1Value_1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                    if (argumentNodes1Value instanceof Long) {
                        long argumentNodes1Value_1 = (long) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b1000000000;
                        return bitAnd(argumentNodes0Value_, argumentNodes1Value_1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_1 = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b10000000000;
                        return bitAnd(argumentNodes0Value_, argumentNodes1Value_1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                {
                    // Fallback for any right operand that RubyGuards does not treat as a Ruby
                    // integer, whatever the left operand is.
                    Object argumentNodes1Value_1 = (Object) argumentNodes1Value;
                    if (!(RubyGuards.isRubyInteger(argumentNodes1Value_1))) {
                        // insert adopts the new dispatch node as a child of this node, so it joins
                        // the tree before it is used.
                        DispatchNode redoCoerced__ = (DispatchNode) super.insert((DispatchNode.create()));
                        // Enforces the rule that this cache is never null, because a null field
                        // also means the node has not been created yet.
                        Objects.requireNonNull(redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the writes that built the dispatch node before the node is
                        // published, so a thread that reads the field sees a fully set-up node.
                        VarHandle.storeStoreFence();
                        // Writes the field before setting the state bit; the fast path checks both
                        // the bit and the field for null before using it.
                        this.bitAndCoerced_redoCoerced_ = redoCoerced__;
                        this.state_0_ = state_0 = state_0 | 0b100000000000;
                        return bitAndCoerced(argumentNodes0Value, argumentNodes1Value_1, redoCoerced__);
                    }
                }
                // Reached only when isRubyInteger accepts the right operand yet no typed case
                // matched the pair, for instance when the left operand is not an Integer, Long or
                // RubyBignum. The exception carries both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

}
