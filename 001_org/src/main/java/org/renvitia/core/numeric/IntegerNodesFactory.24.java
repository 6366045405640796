/*
 * Builds the node that evaluates three child expressions and passes their values to one of five
 * upto overloads, chosen by runtime type; the third value must be a RubyProc. The factory's create
 * and createNode both construct an UpToNodeGen from a RubyNode array. Each execute tests bits in
 * state_0_ that record which overloads have already been seen, and a match calls upto directly. On
 * a miss it returns to the interpreter, invalidates compiled code and runs executeAndSpecialize,
 * which sets the bit for the overload the values fit and then calls that overload.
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
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    @GeneratedBy(IntegerNodes.UpToNode.class)
    public static final class UpToNodeFactory implements NodeFactory<IntegerNodes.UpToNode> {

        private UpToNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.UpToNode> getNodeClass() {
            return IntegerNodes.UpToNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // There are three evaluated children, matching the three fields argumentNodes0_ to
            // argumentNodes2_ that execute runs in this order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // There is one constructor shape: a single RubyNode array, which is the parameter of
            // create.
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public IntegerNodes.UpToNode createNode(Object... arguments) {
            // A lone null argument is accepted and reaches the constructor, where every child then
            // becomes null; any other count or type, for example zero arguments, is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.UpToNode> getInstance() {
            return UP_TO_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.UpToNode create(RubyNode[] argumentNodes) {
            return new UpToNodeGen(argumentNodes);
        }

        /**
         * This is the single shared factory that getInstance returns; the private constructor
         * keeps it the only one.
         */
        private static final UpToNodeFactory UP_TO_NODE_FACTORY_INSTANCE = new UpToNodeFactory();

        @GeneratedBy(IntegerNodes.UpToNode.class)
        public static final class UpToNodeGen extends IntegerNodes.UpToNode {

            /**
             * Gives field-level updater access to state_0_ so that part of its bits can be handed
             * to the inlined node below.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * This static node is shared by every UpToNodeGen. It is bound to bits 9 and 10 of
             * state_0_ through subUpdater(9, 2) and to the two yieldNode fields, so each node
             * keeps its own block-call state in those fields.
             */
            private static final CallBlockNode INLINED_YIELD_NODE = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_UPDATER.subUpdater(9, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode_field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode_field2_", Node.class)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * Bits 0 to 4 flag active overloads in the order int/int, int/double, long/long,
             * long/double, Object. Bits 5-6 hold the implicit-long code of the first value, bits
             * 7-8 that of the second, and bits 9-10 belong to the inlined block-call node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node yieldNode_field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node yieldNode_field2_;

            private UpToNodeGen(RubyNode[] argumentNodes) {
                // Each child is taken from the array only when that index exists; a short or null
                // array leaves the remaining children null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so that every guard in this call tests the
                // same snapshot.
                int state_0 = state_0_;
                // All three children are evaluated before any type check, in left-to-right order,
                // so their side effects happen even when specialization follows.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Every overload needs a RubyProc third value, so no active bit can match without
                // one.
                if ((state_0 & 0b11111) != 0 /* is-active upto(int, int, RubyProc, CallBlockNode) || upto(int, double, RubyProc, CallBlockNode) || upto(long, long, RubyProc, CallBlockNode) || upto(long, double, RubyProc, CallBlockNode) || upto(Object, Object, Object) */ && argumentNodes2Value_ instanceof RubyProc) {
                    RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                    // Integer cases are tried before the long cases; an int pair that has been
                    // seen always takes the int path even if the long bits are also set.
                    if ((state_0 & 0b11) != 0 /* is-active upto(int, int, RubyProc, CallBlockNode) || upto(int, double, RubyProc, CallBlockNode) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if ((state_0 & 0b1) != 0 /* is-active upto(int, int, RubyProc, CallBlockNode) */ && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            return upto(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_YIELD_NODE);
                        }
                        if ((state_0 & 0b10) != 0 /* is-active upto(int, double, RubyProc, CallBlockNode) */ && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return upto(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_YIELD_NODE);
                        }
                    }
                    // The stored two-bit code limits the implicit-long check to the source type
                    // seen during specialization. The long/double case reuses bits 5-6, which are
                    // also set for long/long.
                    if ((state_0 & 0b1100) != 0 /* is-active upto(long, long, RubyProc, CallBlockNode) || upto(long, double, RubyProc, CallBlockNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5 /* extract-implicit-bits upto(long, long, RubyProc, CallBlockNode) */, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5 /* extract-implicit-bits upto(long, long, RubyProc, CallBlockNode) */, argumentNodes0Value_);
                        if ((state_0 & 0b100) != 0 /* is-active upto(long, long, RubyProc, CallBlockNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000000) >>> 7 /* extract-implicit-bits upto(long, long, RubyProc, CallBlockNode) */, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000) >>> 7 /* extract-implicit-bits upto(long, long, RubyProc, CallBlockNode) */, argumentNodes1Value_);
                            return upto(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_YIELD_NODE);
                        }
                        if ((state_0 & 0b1000) != 0 /* is-active upto(long, double, RubyProc, CallBlockNode) */ && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return upto(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_YIELD_NODE);
                        }
                    }
                    // The Object overload is guarded by a bignum first value or a second value
                    // that is neither an implicit long nor a double.
                    if ((state_0 & 0b10000) != 0 /* is-active upto(Object, Object, Object) */ && (RubyGuards.isRubyBignum(argumentNodes0Value_) || (!RubyGuards.isImplicitLongOrDouble(argumentNodes1Value_)))) {
                        return upto(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__);
                    }
                }
                // Reached when no active overload fits, for example state 0b1 with arguments (1,
                // 5.5, proc). Compiled code is discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * The overloads are checked in the same order as execute. Each success ORs its bit
             * into state_0_ and calls upto; because bits are only added, a node accumulates every
             * overload it has met.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes2Value instanceof RubyProc) {
                    RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                    if (argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) argumentNodes0Value;
                        if (argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_ = (int) argumentNodes1Value;
                            // For example, state 0 with arguments (1, 5, proc) becomes 0b1, and a
                            // later call with (1, 5.5, proc) adds 0b10, giving 0b11.
                            this.state_0_ = state_0 = state_0 | 0b1 /* add-active upto(int, int, RubyProc, CallBlockNode) */;
                            return upto(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_YIELD_NODE);
                        }
                        if (argumentNodes1Value instanceof Double) {
                            double argumentNodes1Value_ = (double) argumentNodes1Value;
                            this.state_0_ = state_0 = state_0 | 0b10 /* add-active upto(int, double, RubyProc, CallBlockNode) */;
                            return upto(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_YIELD_NODE);
                        }
                    }
                    int long0;
                    // A nonzero result both confirms the value converts to long and gives the code
                    // used to convert it now and in later execute calls.
                    if ((long0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(long0, argumentNodes0Value);
                        int long1;
                        if ((long1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(long1, argumentNodes1Value);
                            // Both conversion codes are stored next to the active bit, so execute
                            // applies the same conversions without redoing the type search.
                            this.state_0_ = state_0 = state_0 | ((long0) << 5) /* set-implicit-bits upto(long, long, RubyProc, CallBlockNode) */ | ((long1) << 7) /* set-implicit-bits upto(long, long, RubyProc, CallBlockNode) */ | 0b100 /* add-active upto(long, long, RubyProc, CallBlockNode) */;
                            return upto(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_YIELD_NODE);
                        }
                        if (argumentNodes1Value instanceof Double) {
                            double argumentNodes1Value_ = (double) argumentNodes1Value;
                            // Only the first value's code is stored, since the second value is
                            // read as a plain Double.
                            this.state_0_ = state_0 = state_0 | ((long0) << 5) /* set-implicit-bits upto(long, double, RubyProc, CallBlockNode) */ | 0b1000 /* add-active upto(long, double, RubyProc, CallBlockNode) */;
                            return upto(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_YIELD_NODE);
                        }
                    }
                    // This is the same guard as in execute, applied to the unconverted values. It
                    // passes the raw first and second values to the three-argument overload.
                    if (RubyGuards.isRubyBignum(argumentNodes0Value) || (!RubyGuards.isImplicitLongOrDouble(argumentNodes1Value))) {
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active upto(Object, Object, Object) */;
                        return upto(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_);
                    }
                }
                // This is reached when the third value is not a RubyProc, or when no overload's
                // types or guard fit. The exception names all three children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

}
