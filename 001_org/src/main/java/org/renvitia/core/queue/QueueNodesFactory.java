/*
 * Builds the executable nodes for eleven queue operations: allocate, push, pop, empty, size,
 * clear, initialize, marshal_dump, num_waiting, close and closed. Each nested factory takes an
 * array of argument nodes and wraps it in a node subclass. That node's execute runs every child
 * once, then tries a fast path guarded by bits in its state field. On a miss it leaves compiled
 * code, records the matching specialization in that field and calls the operation defined on
 * QueueNodes. Push and pop pack helper state into spare bits of that same int, and initialize
 * lazily inserts a dispatched ArrayStoreLibrary built from the class-wide resolver and a ToANode.
 */
package org.renvitia.core.queue;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.ArrayGuards;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToANode;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.objects.shared.PropagateSharingNode;
import org.renvitia.language.objects.shared.PropagateSharingNodeGen;

@GeneratedBy(QueueNodes.class)
public final class QueueNodesFactory {

    /**
     * Returns the eleven factories in one fixed, immutable list, so a caller can register every
     * queue operation in a single step. Each entry is the singleton that the matching getInstance
     * hands out, so repeated calls yield the same factory objects in the same order.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(
                AllocateNodeFactory.getInstance(),
                PushNodeFactory.getInstance(),
                PopNodeFactory.getInstance(),
                EmptyNodeFactory.getInstance(),
                SizeNodeFactory.getInstance(),
                ClearNodeFactory.getInstance(),
                InitializeNodeFactory.getInstance(),
                MarshalDumpNodeFactory.getInstance(),
                NumWaitingNodeFactory.getInstance(),
                CloseNodeFactory.getInstance(),
                ClosedNodeFactory.getInstance());
    }

    /**
     * Factory for the node that allocates a queue from a class object; like its siblings it is
     * stateless and shared through one static instance.
     */
    @GeneratedBy(QueueNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<QueueNodes.AllocateNode> {

        @Override
        public QueueNodes.AllocateNode createNode(Object... arguments) {
            // The only accepted form is exactly one argument that is null or a RubyNode array; a
            // bare RubyNode, two arguments or an empty argument list all raise
            // IllegalArgumentException. A null array is let through and simply leaves the child
            // unset.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.AllocateNode> getNodeClass() {
            return QueueNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per child that execute evaluates; here that is the single receiver
            // expression.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the single constructor shape, a RubyNode array, that createNode and create
            // accept.
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends QueueNodes.AllocateNode {

            /**
             * Receiver child, taken from index 0 of the constructor array, or null when that array
             * is null or empty.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Zero means no call has run yet; bit 0 marks allocate(RubyClass) as seen. Because the
             * field is compilation-final, compiled code treats it as a constant, so it is only
             * written after control has left compiled code.
             */
            @CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so every guard in this call tests the same
                // snapshot, even if the slow path changes the field.
                final int state_0 = state_0_;
                // The child runs before any type test, and its value is passed on to
                // executeAndSpecialize. This keeps the child's side effects to exactly one
                // evaluation per call, even when the fast path misses.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active allocate(RubyClass) */) {
                    if (argumentNodes0Value_ instanceof RubyClass) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        return allocate(argumentNodes0Value__);
                    }
                }
                // Reached on the first call, while state is still 0, or when the value is not a
                // RubyClass. Invalidating compiled code here keeps machine code that assumed the
                // old state from outliving the state change below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The slow path tests the type again and sets the state bit before calling allocate,
             * so the next call with a class takes the fast path. Any other value raises
             * UnsupportedSpecializationException carrying the child and the value. For example, a
             * receiver of 5 leaves state at 0 and fails the same way on every call.
             */
            private RubyQueue executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                        state_0_ = state_0;
                        return allocate(argumentNodes0Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
        /**
         * Single shared factory; getInstance always returns this object.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        public static NodeFactory<QueueNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the push node, which takes a queue and a value and propagates sharing through an
     * inlined helper node.
     */
    @GeneratedBy(QueueNodes.PushNode.class)
    public static final class PushNodeFactory implements NodeFactory<QueueNodes.PushNode> {

        @Override
        public QueueNodes.PushNode createNode(Object... arguments) {
            // Same argument contract as every factory here: one element, either null or a RubyNode
            // array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.PushNode> getNodeClass() {
            return QueueNodes.PushNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children are evaluated in order: the queue, then the value to push.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.PushNode.class)
        public static final class PushNodeGen extends QueueNodes.PushNode {

            /**
             * Queue child, index 0 of the constructor array, or null when absent.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Value child, index 1, or null when the array has fewer than two entries.
             */
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks push(RubyQueue, Object, PropagateSharingNode) as active. Bits 1 to 8 and
             * 9 to 12 are lent to the inlined PropagateSharingNode, so three users share one int.
             * The field is accessed through field handles, not only directly, which is why it
             * carries the unsafe-access marker.
             */
            @CompilationFinal @UnsafeAccessedField
            private int state_0_;

            // storage of the inlined PropagateSharingNode, accessed by field name
            @CompilationFinal @UnsafeAccessedField
            private Object propagateSharingNode__field2_;
            @CompilationFinal @UnsafeAccessedField
            private Object propagateSharingNode__field3_;
            @Child @UnsafeAccessedField
            private Node propagateSharingNode__field4_;

            /**
             * Handle onto state_0_ that the helper's bit ranges are carved from; the string must
             * match the field name exactly, since the lookup is by name.
             */
            private static final InlineSupport.StateField STATE_0_PushNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static helper serves every PushNodeGen instance. It keeps no per-node data of
             * its own and instead works on each instance's state bits and three reference fields.
             * subUpdater(1, 8) covers bits 1 through 8, and subUpdater(9, 4) covers bits 9 through
             * 12. Neither range touches bit 0, so recording the push specialization never disturbs
             * the helper's bits.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_NODE_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class  , STATE_0_PushNode_UPDATER.subUpdater(1, 8), STATE_0_PushNode_UPDATER.subUpdater(9, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingNode__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingNode__field4_", Node.class)));

            private PushNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
                argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                final int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Only bit 0 is tested; the helper's bits in the same int do not count as an
                // active specialization.
                if ((state_0 & 0b1) != 0 /* is-active push(RubyQueue, Object, PropagateSharingNode) */) {
                    if (argumentNodes0Value_ instanceof RubyQueue) {
                        RubyQueue argumentNodes0Value__ = (RubyQueue) argumentNodes0Value_;
                        // The shared helper object is passed along, and it reads and writes its
                        // state through the fields of this node.
                        return push(argumentNodes0Value__, argumentNodes1Value_, INLINED_PROPAGATE_SHARING_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Only the receiver is type-checked, and it must be a RubyQueue. The pushed value
             * passes through as a plain Object, so any value, nil included, is accepted.
             */
            private RubyQueue executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value_ = (RubyQueue) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-active push(RubyQueue, Object, PropagateSharingNode) */;
                        state_0_ = state_0;
                        return push(argumentNodes0Value_, argumentNodes1Value, INLINED_PROPAGATE_SHARING_NODE_);
                    }
                }
                // Both children and both values are reported so the failure shows which operand
                // did not match.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
        /**
         * Shared factory instance for push nodes.
         */
        private static final PushNodeFactory PUSH_NODE_FACTORY_INSTANCE = new PushNodeFactory();

        public static NodeFactory<QueueNodes.PushNode> getInstance() {
            return PUSH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.PushNode create(RubyNode[] argumentNodes) {
            return new PushNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the pop node, which chooses between blocking and non-blocking removal from a
     * boolean flag and a timeout argument.
     */
    @GeneratedBy(QueueNodes.PopNode.class)
    public static final class PopNodeFactory implements NodeFactory<QueueNodes.PopNode> {

        @Override
        public QueueNodes.PopNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.PopNode> getNodeClass() {
            return QueueNodes.PopNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children are evaluated in order: the queue, a boolean that selects the
            // non-blocking path when true, and a timeout that is either nil or convertible to
            // long.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.PopNode.class)
        public static final class PopNodeGen extends QueueNodes.PopNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Bits 0 to 2 flag popBlocking with a nil timeout, popBlocking with a long timeout,
             * and popNonBlock. Bits 3 and 4 hold the id of the implicit long conversion seen
             * first. Bits 5 and 6 each back one inlined branch profile.
             */
            @CompilationFinal @UnsafeAccessedField
            private int state_0_;

            private static final InlineSupport.StateField STATE_0_PopNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Branch profile for the blocking, nil-timeout case; it occupies only bit 5 of
             * state_0_ and is passed into popBlocking.
             */
            private static final InlinedBranchProfile INLINED_POP_BLOCKING0_CLOSED_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_PopNode_UPDATER.subUpdater(5, 1)));
            /**
             * Branch profile for popNonBlock, stored in bit 6, next to the other profile without
             * overlapping it.
             */
            private static final InlinedBranchProfile INLINED_POP_NON_BLOCK_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_PopNode_UPDATER.subUpdater(6, 1)));

            private PopNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
                argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
                argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? (argumentNodes[2]) : null);
            }

            /**
             * Builds a new array on every call with the three children in order, so a caller can
             * change the array without touching this node's fields.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_, argumentNodes2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                final int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = argumentNodes2_.execute(frameValue);
                // The outer guard needs at least one of bits 0 to 2 set and a queue receiver.
                // Profile bits 5 and 6 alone do not enable the fast path.
                if ((state_0 & 0b111) != 0 /* is-active popBlocking(RubyQueue, boolean, Nil, InlinedBranchProfile) || popBlocking(RubyQueue, boolean, long) || popNonBlock(RubyQueue, boolean, Nil, InlinedBranchProfile) */ && argumentNodes0Value_ instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value__ = (RubyQueue) argumentNodes0Value_;
                    // Every specialization needs a real Boolean flag; any other flag type goes
                    // straight to the slow path.
                    if (argumentNodes1Value_ instanceof Boolean) {
                        boolean argumentNodes1Value__ = (boolean) argumentNodes1Value_;
                        // Blocking without a timeout applies only when the flag is false and the
                        // third value is nil.
                        if ((state_0 & 0b1) != 0 /* is-active popBlocking(RubyQueue, boolean, Nil, InlinedBranchProfile) */ && RubyTypes.isNil(argumentNodes2Value_)) {
                            Nil argumentNodes2Value__ = (Nil) RubyTypes.asNil(argumentNodes2Value_);
                            if (!argumentNodes1Value__) {
                                return popBlocking(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_POP_BLOCKING0_CLOSED_PROFILE_);
                            }
                        }
                        // Shifting (state & 0b11000) right by 3 recovers the recorded conversion
                        // id. For example, with id 1 recorded, state holds 0b01010, and (0b01010 &
                        // 0b11000) >>> 3 gives 1. The value must still convert under that same id,
                        // or the check fails and the slow path runs.
                        if ((state_0 & 0b10) != 0 /* is-active popBlocking(RubyQueue, boolean, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, argumentNodes2Value_)) {
                            long argumentNodes2Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, argumentNodes2Value_);
                            if (!argumentNodes1Value__) {
                                return popBlocking(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                            }
                        }
                        // Non-blocking applies only when the flag is true and the timeout is nil.
                        if ((state_0 & 0b100) != 0 /* is-active popNonBlock(RubyQueue, boolean, Nil, InlinedBranchProfile) */ && RubyTypes.isNil(argumentNodes2Value_)) {
                            Nil argumentNodes2Value__ = (Nil) RubyTypes.asNil(argumentNodes2Value_);
                            if (argumentNodes1Value__) {
                                return popNonBlock(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_POP_NON_BLOCK_ERROR_PROFILE_);
                            }
                        }
                    }
                }
                // One case reaching this point is a true flag with a numeric timeout, since no
                // fast-path branch accepts that pair.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Tries the cases in the same order as the fast path. With (queue, false, nil), only
             * bit 0 is set and popBlocking runs. With (queue, true, 5), the nil case is skipped
             * and 5 converts, but the flag is true. The last case then needs nil, so the call ends
             * in UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value_ = (RubyQueue) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Boolean) {
                        boolean argumentNodes1Value_ = (boolean) argumentNodes1Value;
                        if (RubyTypes.isNil(argumentNodes2Value)) {
                            Nil argumentNodes2Value_ = (Nil) RubyTypes.asNil(argumentNodes2Value);
                            if (!argumentNodes1Value_) {
                                state_0 = state_0 | 0b1 /* add-active popBlocking(RubyQueue, boolean, Nil, InlinedBranchProfile) */;
                                state_0_ = state_0;
                                return popBlocking(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_POP_BLOCKING0_CLOSED_PROFILE_);
                            }
                        }
                        {
                            // A non-zero result means the value has an implicit conversion to
                            // long, and zero means none. The id is computed before the flag is
                            // checked but is stored only when the flag is false.
                            int implicitCast2 = RubyTypesGen.specializeImplicitLong(argumentNodes2Value);
                            if (implicitCast2 != 0) {
                                long argumentNodes2Value_ = RubyTypesGen.asImplicitLong(implicitCast2, argumentNodes2Value);
                                if (!argumentNodes1Value_) {
                                    // The conversion id goes into bits 3 and 4 in the same local
                                    // update that sets bit 1. A single store to state_0_ then
                                    // publishes both, so the fast path never sees bit 1 without
                                    // its id.
                                    state_0 |= implicitCast2 << 3;
                                    state_0 = state_0 | 0b10 /* add-active popBlocking(RubyQueue, boolean, long) */;
                                    state_0_ = state_0;
                                    return popBlocking(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                                }
                            }
                        }
                        // Nil is tested again here because the first nil block returns only when
                        // the flag is false.
                        if (RubyTypes.isNil(argumentNodes2Value)) {
                            Nil argumentNodes2Value_ = (Nil) RubyTypes.asNil(argumentNodes2Value);
                            if (argumentNodes1Value_) {
                                state_0 = state_0 | 0b100 /* add-active popNonBlock(RubyQueue, boolean, Nil, InlinedBranchProfile) */;
                                state_0_ = state_0;
                                return popNonBlock(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_POP_NON_BLOCK_ERROR_PROFILE_);
                            }
                        }
                    }
                }
                // All three children and values are reported, which makes it clear whether the
                // receiver, the flag or the timeout failed.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_, argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
        /**
         * Shared factory instance for pop nodes.
         */
        private static final PopNodeFactory POP_NODE_FACTORY_INSTANCE = new PopNodeFactory();

        public static NodeFactory<QueueNodes.PopNode> getInstance() {
            return POP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.PopNode create(RubyNode[] argumentNodes) {
            return new PopNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that reports whether a queue is empty.
     */
    @GeneratedBy(QueueNodes.EmptyNode.class)
    public static final class EmptyNodeFactory implements NodeFactory<QueueNodes.EmptyNode> {

        @Override
        public QueueNodes.EmptyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.EmptyNode> getNodeClass() {
            return QueueNodes.EmptyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child supplies the queue.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.EmptyNode.class)
        public static final class EmptyNodeGen extends QueueNodes.EmptyNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Holds only bit 0, so any non-zero value means empty(RubyQueue) is active.
             */
            @CompilationFinal private int state_0_;

            private EmptyNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                final int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active empty(RubyQueue) */) {
                    if (argumentNodes0Value_ instanceof RubyQueue) {
                        RubyQueue argumentNodes0Value__ = (RubyQueue) argumentNodes0Value_;
                        // empty yields a primitive boolean, which is boxed here because execute
                        // returns Object.
                        return empty(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns boolean to match empty. A non-queue receiver, such as nil, raises
             * UnsupportedSpecializationException without touching the state.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value_ = (RubyQueue) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-active empty(RubyQueue) */;
                        state_0_ = state_0;
                        return empty(argumentNodes0Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
        private static final EmptyNodeFactory EMPTY_NODE_FACTORY_INSTANCE = new EmptyNodeFactory();

        public static NodeFactory<QueueNodes.EmptyNode> getInstance() {
            return EMPTY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.EmptyNode create(RubyNode[] argumentNodes) {
            return new EmptyNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that returns a queue's element count.
     */
    @GeneratedBy(QueueNodes.SizeNode.class)
    public static final class SizeNodeFactory implements NodeFactory<QueueNodes.SizeNode> {

        @Override
        public QueueNodes.SizeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.SizeNode> getNodeClass() {
            return QueueNodes.SizeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.SizeNode.class)
        public static final class SizeNodeGen extends QueueNodes.SizeNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks size(RubyQueue) as active; there is no other specialization.
             */
            @CompilationFinal private int state_0_;

            private SizeNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                final int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active size(RubyQueue) */) {
                    if (argumentNodes0Value_ instanceof RubyQueue) {
                        RubyQueue argumentNodes0Value__ = (RubyQueue) argumentNodes0Value_;
                        // The int from size is boxed to Integer for the generic execute result.
                        return size(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The slow path returns int directly. A first call with a non-queue receiver leaves
             * state at 0, so later queue calls still specialize normally.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value_ = (RubyQueue) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-active size(RubyQueue) */;
                        state_0_ = state_0;
                        return size(argumentNodes0Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
        private static final SizeNodeFactory SIZE_NODE_FACTORY_INSTANCE = new SizeNodeFactory();

        public static NodeFactory<QueueNodes.SizeNode> getInstance() {
            return SIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.SizeNode create(RubyNode[] argumentNodes) {
            return new SizeNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that clears a queue.
     */
    @GeneratedBy(QueueNodes.ClearNode.class)
    public static final class ClearNodeFactory implements NodeFactory<QueueNodes.ClearNode> {

        @Override
        public QueueNodes.ClearNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.ClearNode> getNodeClass() {
            return QueueNodes.ClearNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.ClearNode.class)
        public static final class ClearNodeGen extends QueueNodes.ClearNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private ClearNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                final int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active clear(RubyQueue) */) {
                    if (argumentNodes0Value_ instanceof RubyQueue) {
                        RubyQueue argumentNodes0Value__ = (RubyQueue) argumentNodes0Value_;
                        // clear returns the queue itself, which becomes the node's value.
                        return clear(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Typed RubyQueue because clear returns the queue; anything else is rejected.
             */
            private RubyQueue executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value_ = (RubyQueue) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-active clear(RubyQueue) */;
                        state_0_ = state_0;
                        return clear(argumentNodes0Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
        private static final ClearNodeFactory CLEAR_NODE_FACTORY_INSTANCE = new ClearNodeFactory();

        public static NodeFactory<QueueNodes.ClearNode> getInstance() {
            return CLEAR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.ClearNode create(RubyNode[] argumentNodes) {
            return new ClearNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the initialize node, which sets up a queue either with no second argument or
     * from a supplied one.
     */
    @GeneratedBy(QueueNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<QueueNodes.InitializeNode> {

        @Override
        public QueueNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.InitializeNode> getNodeClass() {
            return QueueNodes.InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the queue, and a second argument that evaluates to NotProvided when
            // omitted.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends QueueNodes.InitializeNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 enables the no-argument form and bit 1 the supplied-argument form; both may
             * end up set on the same node.
             */
            @CompilationFinal private int state_0_;
            /**
             * Dispatched array-store library; it stays null until the first call that supplies a
             * second argument.
             */
            @Child private ArrayStoreLibrary initialize1_stores_;
            /**
             * Conversion node used by the supplied-argument form; it is null until that form first
             * runs.
             */
            @Child private ToANode initialize1_toANode_;

            private InitializeNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
                argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                final int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                if (state_0 != 0 /* is-active initialize(RubyQueue, NotProvided) || initialize(RubyQueue, Object, ArrayStoreLibrary, ToANode) */) {
                    if (argumentNodes0Value_ instanceof RubyQueue) {
                        RubyQueue argumentNodes0Value__ = (RubyQueue) argumentNodes0Value_;
                        // The omitted-argument case is tested first, so a NotProvided value never
                        // reaches the branch that needs the caches.
                        if ((state_0 & 0b1) != 0 /* is-active initialize(RubyQueue, NotProvided) */ && RubyTypes.isNotProvided(argumentNodes1Value_)) {
                            NotProvided argumentNodes1Value__ = (NotProvided) RubyTypes.asNotProvided(argumentNodes1Value_);
                            return initialize(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        // Besides bit 1, both cache fields must be non-null, so the fast path
                        // never passes a cache that has not been stored yet.
                        if ((state_0 & 0b10) != 0 /* is-active initialize(RubyQueue, Object, ArrayStoreLibrary, ToANode) */ && (initialize1_stores_ != null)
                                        && (initialize1_toANode_ != null)
                                        && RubyGuards.wasProvided(argumentNodes1Value_)) {
                            return initialize(argumentNodes0Value__, argumentNodes1Value_, initialize1_stores_, initialize1_toANode_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyQueue executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value_ = (RubyQueue) argumentNodes0Value;
                    // A missing second argument needs no caches; setting bit 0 is enough.
                    if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                        NotProvided argumentNodes1Value_ = (NotProvided) RubyTypes.asNotProvided(argumentNodes1Value);
                        {
                            state_0 = state_0 | 0b1 /* add-active initialize(RubyQueue, NotProvided) */;
                            state_0_ = state_0;
                            return initialize(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (RubyGuards.wasProvided(argumentNodes1Value)) {
                        {
                            // createDispatched builds a library that handles up to
                            // ArrayGuards.storageStrategyLimit() distinct receivers; insert adopts
                            // it as a child of this node before use.
                            ArrayStoreLibrary stores__ = (insert((QueueNodesFactory.ARRAY_STORE_LIBRARY_.createDispatched(ArrayGuards.storageStrategyLimit()))));
                            // A null here would mean the cache initializer returned its default
                            // value, which this cache does not allow, so the call fails at once
                            // with the explanatory message.
                            Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // The fence orders the writes that build the node before its
                            // publication in the field, so a thread that reads the field sees a
                            // fully built child.
                            VarHandle.storeStoreFence();
                            initialize1_stores_ = stores__;
                            // The second cache is built and published in the same way, after the
                            // first cache is already stored.
                            ToANode toANode__ = (insert((ToANode.create())));
                            Objects.requireNonNull(toANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            initialize1_toANode_ = toANode__;
                            // The state bit is set only after both caches are stored, matching the
                            // order in which the fast path checks them.
                            state_0 = state_0 | 0b10 /* add-active initialize(RubyQueue, Object, ArrayStoreLibrary, ToANode) */;
                            state_0_ = state_0;
                            // The new locals are passed directly rather than the fields being read
                            // again.
                            return initialize(argumentNodes0Value_, argumentNodes1Value, stores__, toANode__);
                        }
                    }
                }
                // Reached only for a non-queue receiver, or for a second value that is neither
                // NotProvided nor counted as provided by wasProvided.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        public static NodeFactory<QueueNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.InitializeNode create(RubyNode[] argumentNodes) {
            return new InitializeNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that produces a queue's marshal_dump result.
     */
    @GeneratedBy(QueueNodes.MarshalDumpNode.class)
    public static final class MarshalDumpNodeFactory implements NodeFactory<QueueNodes.MarshalDumpNode> {

        @Override
        public QueueNodes.MarshalDumpNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.MarshalDumpNode> getNodeClass() {
            return QueueNodes.MarshalDumpNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.MarshalDumpNode.class)
        public static final class MarshalDumpNodeGen extends QueueNodes.MarshalDumpNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private MarshalDumpNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                final int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active marshal_dump(RubyQueue) */) {
                    if (argumentNodes0Value_ instanceof RubyQueue) {
                        RubyQueue argumentNodes0Value__ = (RubyQueue) argumentNodes0Value_;
                        // marshal_dump's result is returned as it comes; no boxing or conversion
                        // happens here.
                        return marshal_dump(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns Object because marshal_dump does; only a RubyQueue receiver is accepted.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value_ = (RubyQueue) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-active marshal_dump(RubyQueue) */;
                        state_0_ = state_0;
                        return marshal_dump(argumentNodes0Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
        private static final MarshalDumpNodeFactory MARSHAL_DUMP_NODE_FACTORY_INSTANCE = new MarshalDumpNodeFactory();

        public static NodeFactory<QueueNodes.MarshalDumpNode> getInstance() {
            return MARSHAL_DUMP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.MarshalDumpNode create(RubyNode[] argumentNodes) {
            return new MarshalDumpNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that reports num_waiting on a queue.
     */
    @GeneratedBy(QueueNodes.NumWaitingNode.class)
    public static final class NumWaitingNodeFactory implements NodeFactory<QueueNodes.NumWaitingNode> {

        @Override
        public QueueNodes.NumWaitingNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.NumWaitingNode> getNodeClass() {
            return QueueNodes.NumWaitingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.NumWaitingNode.class)
        public static final class NumWaitingNodeGen extends QueueNodes.NumWaitingNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private NumWaitingNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                final int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active num_waiting(RubyQueue) */) {
                    if (argumentNodes0Value_ instanceof RubyQueue) {
                        RubyQueue argumentNodes0Value__ = (RubyQueue) argumentNodes0Value_;
                        // num_waiting gives an int, which is boxed for execute.
                        return num_waiting(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same single-bit pattern as size: the bit is set on the first queue, and any other
             * receiver raises.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value_ = (RubyQueue) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-active num_waiting(RubyQueue) */;
                        state_0_ = state_0;
                        return num_waiting(argumentNodes0Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
        private static final NumWaitingNodeFactory NUM_WAITING_NODE_FACTORY_INSTANCE = new NumWaitingNodeFactory();

        public static NodeFactory<QueueNodes.NumWaitingNode> getInstance() {
            return NUM_WAITING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.NumWaitingNode create(RubyNode[] argumentNodes) {
            return new NumWaitingNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that closes a queue and returns it.
     */
    @GeneratedBy(QueueNodes.CloseNode.class)
    public static final class CloseNodeFactory implements NodeFactory<QueueNodes.CloseNode> {

        @Override
        public QueueNodes.CloseNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.CloseNode> getNodeClass() {
            return QueueNodes.CloseNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.CloseNode.class)
        public static final class CloseNodeGen extends QueueNodes.CloseNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private CloseNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                final int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active close(RubyQueue) */) {
                    if (argumentNodes0Value_ instanceof RubyQueue) {
                        RubyQueue argumentNodes0Value__ = (RubyQueue) argumentNodes0Value_;
                        // close hands back a RubyQueue, which is the node's value.
                        return close(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * A queue receiver sets bit 0 before close runs, so the specialization is recorded
             * even if close itself throws.
             */
            private RubyQueue executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value_ = (RubyQueue) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-active close(RubyQueue) */;
                        state_0_ = state_0;
                        return close(argumentNodes0Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
        private static final CloseNodeFactory CLOSE_NODE_FACTORY_INSTANCE = new CloseNodeFactory();

        public static NodeFactory<QueueNodes.CloseNode> getInstance() {
            return CLOSE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.CloseNode create(RubyNode[] argumentNodes) {
            return new CloseNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that reports whether a queue is closed, with separate overloads for
     * RubyQueue and RubySizedQueue.
     */
    @GeneratedBy(QueueNodes.ClosedNode.class)
    public static final class ClosedNodeFactory implements NodeFactory<QueueNodes.ClosedNode> {

        @Override
        public QueueNodes.ClosedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<QueueNodes.ClosedNode> getNodeClass() {
            return QueueNodes.ClosedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(QueueNodes.ClosedNode.class)
        public static final class ClosedNodeGen extends QueueNodes.ClosedNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private ClosedNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                final int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Bit 0 selects closed(RubyQueue) and bit 1 selects closed(RubySizedQueue); either
                // one, or both, may be active.
                if (state_0 != 0 /* is-active closed(RubyQueue) || closed(RubySizedQueue) */) {
                    // The RubyQueue test comes first, so any value that is a RubyQueue uses that
                    // overload even when the sized branch is active.
                    if ((state_0 & 0b1) != 0 /* is-active closed(RubyQueue) */ && argumentNodes0Value_ instanceof RubyQueue) {
                        RubyQueue argumentNodes0Value__ = (RubyQueue) argumentNodes0Value_;
                        return closed(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active closed(RubySizedQueue) */ && argumentNodes0Value_ instanceof RubySizedQueue) {
                        RubySizedQueue argumentNodes0Value__ = (RubySizedQueue) argumentNodes0Value_;
                        return closed(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The slow path keeps the same order: a RubyQueue sets bit 0 and never reaches the
             * sized check. Only a RubySizedQueue that is not also a RubyQueue sets bit 1.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyQueue) {
                    RubyQueue argumentNodes0Value_ = (RubyQueue) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-active closed(RubyQueue) */;
                        state_0_ = state_0;
                        return closed(argumentNodes0Value_);
                    }
                }
                if (argumentNodes0Value instanceof RubySizedQueue) {
                    RubySizedQueue argumentNodes0Value_ = (RubySizedQueue) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b10 /* add-active closed(RubySizedQueue) */;
                        state_0_ = state_0;
                        return closed(argumentNodes0Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
        /**
         * Shared factory instance for closed nodes, the last entry in getFactories.
         */
        private static final ClosedNodeFactory CLOSED_NODE_FACTORY_INSTANCE = new ClosedNodeFactory();

        public static NodeFactory<QueueNodes.ClosedNode> getInstance() {
            return CLOSED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static QueueNodes.ClosedNode create(RubyNode[] argumentNodes) {
            return new ClosedNodeGen(argumentNodes);
        }

    }
    /**
     * Resolves ArrayStoreLibrary once, when this class initializes; InitializeNodeGen uses it to
     * create its dispatched store library on the slow path.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

}
