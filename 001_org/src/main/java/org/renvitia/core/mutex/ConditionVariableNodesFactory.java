/*
 * Supplies the node factories and executable nodes behind ConditionVariable allocation, wait,
 * signal and broadcast. Each factory is a singleton that builds its node from a RubyNode array of
 * argument children, and getFactories exposes all four. Each node first evaluates its children. It
 * then takes a fast path when its state field shows a specialization has been activated and the
 * values match. Otherwise it drops to the interpreter, invalidates compiled code, records the
 * matching specialization in the state bits and calls the operation in ConditionVariableNodes, or
 * throws UnsupportedSpecializationException when no case fits.
 */
package org.renvitia.core.mutex;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(ConditionVariableNodes.class)
@SuppressWarnings("this-escape")
public final class ConditionVariableNodesFactory {

    /**
     * Factory for the allocation node; its private constructor leaves
     * ALLOCATE_NODE_FACTORY_INSTANCE, returned by getInstance, as the only instance.
     */
    @GeneratedBy(ConditionVariableNodes.AllocateNode.class)
    @SuppressWarnings("this-escape")
    public static final class AllocateNodeFactory implements NodeFactory<ConditionVariableNodes.AllocateNode> {

        private AllocateNodeFactory() {
        }

        @Override
        public Class<ConditionVariableNodes.AllocateNode> getNodeClass() {
            return ConditionVariableNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One evaluated child, which must produce a RubyClass for allocate to run.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single accepted constructor shape is one RubyNode array, the same shape
            // createNode checks for and create takes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ConditionVariableNodes.AllocateNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode array; a null array
            // reaches the constructor, which then leaves the child field null. Any other count or
            // type, such as two arrays, is rejected with IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ConditionVariableNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Builds a new AllocateNodeGen on every call; the NeverDefault annotation records that the
         * result is never null.
         */
        @NeverDefault
        public static ConditionVariableNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        @GeneratedBy(ConditionVariableNodes.AllocateNode.class)
        @SuppressWarnings("this-escape")
        public static final class AllocateNodeGen extends ConditionVariableNodes.AllocateNode {

            /**
             * Only the first element of the argument array becomes a child; extra elements are
             * ignored.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 set means the RubyClass specialization has been activated. CompilationFinal
             * lets compiled code treat the value as a constant, so it is written only after
             * deoptimizing.
             */
            @CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && (0 < argumentNodes.length)) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // The child runs once, before the state check, and its value is handed to
                // executeAndSpecialize, so a slow-path call never evaluates the child a second
                // time.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0)) {
                    {
                        // A non-RubyClass value falls through to the slow path even when the
                        // specialization is active, and ends there in
                        // UnsupportedSpecializationException.
                        if (argumentNodes0Value_ instanceof RubyClass) {
                            RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                            return this.allocate(argumentNodes0Value__);
                        }
                    }
                }
                // Writing a CompilationFinal field under compiled code would leave that code using
                // the old constant, so the code is invalidated and execution continues in the
                // interpreter before state_0_ changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyConditionVariable executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    // For example, state 0 becomes 1 on the first call with a RubyClass, and later
                    // calls with a RubyClass take the fast path.
                    state_0 = state_0 | 0b1 /* add-active-specialization-state 0-active */;
                    this.state_0_ = state_0;
                    return this.allocate(argumentNodes0Value_);
                }
                // Any value other than a RubyClass leaves the state unchanged and is reported with
                // its child node in the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    /**
     * Factory for the node behind the condition_variable_wait primitive, with three children and
     * the same singleton and creation rules as the allocation factory.
     */
    @GeneratedBy(ConditionVariableNodes.WaitNode.class)
    @SuppressWarnings("this-escape")
    public static final class WaitNodeFactory implements NodeFactory<ConditionVariableNodes.WaitNode> {

        private WaitNodeFactory() {
        }

        @Override
        public Class<ConditionVariableNodes.WaitNode> getNodeClass() {
            return ConditionVariableNodes.WaitNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three evaluated children in order: the condition variable, the mutex and the
            // timeout.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ConditionVariableNodes.WaitNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ConditionVariableNodes.WaitNode> getInstance() {
            return WAIT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ConditionVariableNodes.WaitNode create(RubyNode[] argumentNodes) {
            return new WaitNodeGen(argumentNodes);
        }

        private static final WaitNodeFactory WAIT_NODE_FACTORY_INSTANCE = new WaitNodeFactory();

        @GeneratedBy(ConditionVariableNodes.WaitNode.class)
        @SuppressWarnings("this-escape")
        public static final class WaitNodeGen extends ConditionVariableNodes.WaitNode {

            /**
             * Exposes state_0_ as a StateField so that ranges of its bits can be handed to inlined
             * objects, which is why the field is marked UnsafeAccessedField.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Children come from positions 0, 1 and 2 of the argument array; any position past the
             * array's end, or all three when the array is null, stays null.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            /**
             * Bit 0 marks the nil-timeout specialization as active and bit 1 the long-timeout one;
             * bits 2 and 3 hold the implicit-long cast code used to read the timeout.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            // the error profile lives in bit 4 of state_0_
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(4, 1)));

            private WaitNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && (0 < argumentNodes.length)) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && (1 < argumentNodes.length)) ? argumentNodes[1] : null;
                this.argumentNodes2_ = (argumentNodes != null && (2 < argumentNodes.length)) ? argumentNodes[2] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, holding the current children in argument order.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read once into a local, so every check in this call sees the same bits.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The fast path is tried only when at least one of the two specializations, bit 0
                // or bit 1, has been activated.
                if ((((state_0 & 0b11)) != 0)) {
                    {
                        if (argumentNodes0Value_ instanceof RubyConditionVariable) {
                            RubyConditionVariable argumentNodes0Value__ = (RubyConditionVariable) argumentNodes0Value_;
                            if (argumentNodes1Value_ instanceof RubyMutex) {
                                RubyMutex argumentNodes1Value__ = (RubyMutex) argumentNodes1Value_;
                                // Nil is checked before the long path, so a nil timeout never goes
                                // through implicit long conversion; executeAndSpecialize tests in
                                // the same order.
                                if ((((state_0 & 0b1)) != 0 /* is-active_(0) Nil(nil) */) && RubyTypes.isNil(argumentNodes2Value_)) {
                                    Nil argumentNodes2Value__ = RubyTypes.asNil(argumentNodes2Value_);
                                    // The static profile only describes where its bit lives; the
                                    // bit itself is in each node's state_0_. Both the no-timeout
                                    // and the timeout operations get the same profile.
                                    return this.noTimeout(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_ERROR_PROFILE);
                                }
                                // The cast code is stored shifted left by two. For example, a code
                                // of 1 is recorded as 0b0100, giving state 0b0110 once bit 1 is
                                // set, and (0b0110 & 0b1100) >>> 2 recovers 1. A timeout that the
                                // recorded code does not accept fails this check and goes to the
                                // slow path.
                                if ((((state_0 & 0b10)) != 0 /* is-active_(1) Long(long) */) && RubyTypesGen.isImplicitLong(((state_0 & 0b1100) >>> 2) /* extract-implicit-state_1-active_(1) Long */, argumentNodes2Value_)) {
                                    long argumentNodes2Value__ = RubyTypesGen.asImplicitLong(((state_0 & 0b1100) >>> 2) /* extract-implicit-state_1-active_(1) Long */, argumentNodes2Value_);
                                    return this.withTimeout(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_ERROR_PROFILE);
                                }
                            }
                        }
                    }
                }
                // Reached when no specialization is active yet or the values match none of the
                // active ones; compiled code is invalidated before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private RubyConditionVariable executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = this.state_0_;
                // Type checks follow the fast-path order: condition variable, then mutex, then the
                // timeout as nil or as an implicit long.
                if (argumentNodes0Value instanceof RubyConditionVariable) {
                    RubyConditionVariable argumentNodes0Value_ = (RubyConditionVariable) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyMutex) {
                        RubyMutex argumentNodes1Value_ = (RubyMutex) argumentNodes1Value;
                        if (RubyTypes.isNil(argumentNodes2Value)) {
                            Nil argumentNodes2Value_ = RubyTypes.asNil(argumentNodes2Value);
                            state_0 = (state_0 | 0b1 /* add-active-specialization-state_0 active_(0) */);
                            this.state_0_ = state_0;
                            return this.noTimeout(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_ERROR_PROFILE);
                        }
                        int longCast2;
                        // specializeImplicitLong returns 0 when the timeout cannot be treated as a
                        // long, which leads to the exception. A nonzero code is used both for the
                        // conversion and kept in bits 2 and 3.
                        if ((longCast2 = RubyTypesGen.specializeImplicitLong(argumentNodes2Value)) != 0) {
                            long argumentNodes2Value_ = RubyTypesGen.asImplicitLong(longCast2, argumentNodes2Value);
                            // Bits are added with OR and never cleared here, so once both
                            // specializations have been seen, the fast path accepts nil and long
                            // timeouts alike.
                            state_0 = state_0 | (longCast2 << 2) /* set-implicit-state_1-active_(1,3) Long */;
                            state_0 = (state_0 | 0b10 /* add-active-specialization-state_0 active_(1) */);
                            this.state_0_ = state_0;
                            return this.withTimeout(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_ERROR_PROFILE);
                        }
                    }
                }
                // All three children and their values go into the exception, for example when the
                // second argument is not a mutex or the timeout is neither nil nor convertible to
                // long.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the signal node, with the same singleton pattern and single RubyNode array
     * signature as the other factories.
     */
    @GeneratedBy(ConditionVariableNodes.SignalNode.class)
    @SuppressWarnings("this-escape")
    public static final class SignalNodeFactory implements NodeFactory<ConditionVariableNodes.SignalNode> {

        private SignalNodeFactory() {
        }

        @Override
        public Class<ConditionVariableNodes.SignalNode> getNodeClass() {
            return ConditionVariableNodes.SignalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ConditionVariableNodes.SignalNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ConditionVariableNodes.SignalNode> getInstance() {
            return SIGNAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ConditionVariableNodes.SignalNode create(RubyNode[] argumentNodes) {
            return new SignalNodeGen(argumentNodes);
        }

        private static final SignalNodeFactory SIGNAL_NODE_FACTORY_INSTANCE = new SignalNodeFactory();

        @GeneratedBy(ConditionVariableNodes.SignalNode.class)
        @SuppressWarnings("this-escape")
        public static final class SignalNodeGen extends ConditionVariableNodes.SignalNode {

            /**
             * Holds only the first array element, or null if the array is null or empty.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 is set once signal has run with a RubyConditionVariable receiver, and it is
             * written only after invalidation.
             */
            @CompilationFinal private int state_0_;

            private SignalNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && (0 < argumentNodes.length)) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // Evaluated before the state test, so the slow path reuses this value instead of
                // re-running the child.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0)) {
                    {
                        if (argumentNodes0Value_ instanceof RubyConditionVariable) {
                            RubyConditionVariable argumentNodes0Value__ = (RubyConditionVariable) argumentNodes0Value_;
                            return this.signal(argumentNodes0Value__);
                        }
                    }
                }
                // Reached on the first call, or when the receiver is not a condition variable:
                // compiled code is invalidated, then the node specializes or throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyConditionVariable executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyConditionVariable) {
                    RubyConditionVariable argumentNodes0Value_ = (RubyConditionVariable) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active-specialization-state 0-active */;
                    this.state_0_ = state_0;
                    return this.signal(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    /**
     * Factory for the broadcast node, built and registered like the signal factory.
     */
    @GeneratedBy(ConditionVariableNodes.BroadCastNode.class)
    @SuppressWarnings("this-escape")
    public static final class BroadCastNodeFactory implements NodeFactory<ConditionVariableNodes.BroadCastNode> {

        private BroadCastNodeFactory() {
        }

        @Override
        public Class<ConditionVariableNodes.BroadCastNode> getNodeClass() {
            return ConditionVariableNodes.BroadCastNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ConditionVariableNodes.BroadCastNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ConditionVariableNodes.BroadCastNode> getInstance() {
            return BROAD_CAST_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ConditionVariableNodes.BroadCastNode create(RubyNode[] argumentNodes) {
            return new BroadCastNodeGen(argumentNodes);
        }

        private static final BroadCastNodeFactory BROAD_CAST_NODE_FACTORY_INSTANCE = new BroadCastNodeFactory();

        @GeneratedBy(ConditionVariableNodes.BroadCastNode.class)
        @SuppressWarnings("this-escape")
        public static final class BroadCastNodeGen extends ConditionVariableNodes.BroadCastNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Same single-bit state as the signal node: 0 until broadcast first runs with a
             * condition variable, then 1.
             */
            @CompilationFinal private int state_0_;

            private BroadCastNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && (0 < argumentNodes.length)) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0)) {
                    {
                        // Any other receiver type falls through to the slow path even after
                        // specialization.
                        if (argumentNodes0Value_ instanceof RubyConditionVariable) {
                            RubyConditionVariable argumentNodes0Value__ = (RubyConditionVariable) argumentNodes0Value_;
                            return this.broadcast(argumentNodes0Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyConditionVariable executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyConditionVariable) {
                    RubyConditionVariable argumentNodes0Value_ = (RubyConditionVariable) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active-specialization-state 0-active */;
                    this.state_0_ = state_0;
                    return this.broadcast(argumentNodes0Value_);
                }
                // Leaves the state unchanged and reports the receiver value with its child node in
                // the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    /**
     * Returns the four factory singletons in a fixed order: allocate, wait, signal, broadcast. The
     * list comes from List.of and cannot be modified.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(AllocateNodeFactory.getInstance(), WaitNodeFactory.getInstance(), SignalNodeFactory
                .getInstance(), BroadCastNodeFactory.getInstance());
    }

}
