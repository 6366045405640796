/*
 * Builds the executable nodes behind the SizedQueue operations. Each nested factory is a single
 * shared NodeFactory that creates a specializing subclass of the matching SizedQueueNodes node
 * from an array of argument nodes. Every node subclass first evaluates its child nodes in order
 * and then reads a compilation-final state int to see which typed branches are already enabled. On
 * a first call, or on values no enabled branch accepts, it drops to the interpreter, sets the
 * matching bit in executeAndSpecialize and runs the operation, or throws
 * UnsupportedSpecializationException. Push and pop choose a blocking, timed or non-blocking path
 * from the nonBlock flag and from whether the timeout is nil or an implicit long, and push
 * delegates to an inlined PushNode that keeps its state in the push node's own fields.
 */
package org.renvitia.core.queue;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.core.cast.BooleanCastWithDefaultNode;
import org.renvitia.core.cast.BooleanCastWithDefaultNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.objects.shared.PropagateSharingNode;
import org.renvitia.language.objects.shared.PropagateSharingNodeGen;

@GeneratedBy(SizedQueueNodes.class)
public final class SizedQueueNodesFactory {

    /**
     * List.of gives an unmodifiable list, so callers cannot add or drop entries. It holds the
     * eleven factories in a fixed order. PushNodeGen is not a NodeFactory and only offers an
     * inline form, so it is absent from this list.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(AllocateNodeFactory.getInstance(), InitializeNodeFactory.getInstance(), SetMaxNodeFactory.getInstance(), MaxNodeFactory.getInstance(), SizedQueuePushNodeFactory.getInstance(), PopNodeFactory.getInstance(), EmptyNodeFactory.getInstance(), SizeNodeFactory.getInstance(), ClearNodeFactory.getInstance(), NumWaitingNodeFactory.getInstance(), CloseNodeFactory.getInstance());
    }

    /**
     * The private constructor and the static ALLOCATE_NODE_FACTORY_INSTANCE make this one shared
     * instance, reached through getInstance. The same pattern repeats for every factory below.
     */
    @GeneratedBy(SizedQueueNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<SizedQueueNodes.AllocateNode> {

        private AllocateNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.AllocateNode> getNodeClass() {
            return SizedQueueNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is either null or a RubyNode[], and forwards it
         * unchanged to create. For example, createNode(new RubyNode[] {a}) builds a node whose
         * child is a. createNode(a, b), or a single argument of another type, throws
         * IllegalArgumentException.
         */
        @Override
        public SizedQueueNodes.AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.AllocateNode> getInstance() {
            return AllocateNodeFactory.ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault is the Truffle DSL marker saying the returned value is never the default
         * (null), so code that caches this result needs no extra null check.
         */
        @NeverDefault
        public static SizedQueueNodes.AllocateNode create(RubyNode[] childNodes_) {
            return new AllocateNodeGen(childNodes_);
        }

        /**
         * A static final field is set during class initialization, before any static method of
         * this class can run, so getInstance never sees it unset.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        /**
         * Specializes AllocateNode on a single case, a RubyClass receiver. Bit 0x1 of state_0_
         * records that this case has been reached at least once.
         */
        @GeneratedBy(SizedQueueNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends SizedQueueNodes.AllocateNode {

            @Child private RubyNode child0_;
            /**
             * CompilationFinal makes compiled code treat the value read here as a constant. Every
             * write to it therefore comes after transferToInterpreterAndInvalidate, so that stale
             * compiled code is thrown away.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] childNodes_) {
                // Takes index 0 only if the array exists and is long enough. Otherwise the child
                // stays null.
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read into a local before the child runs, so the whole fast path
                // tests one consistent snapshot.
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                // Bit 0x1 set means a RubyClass has been seen before. The instanceof check is
                // still needed because a later call may yield some other value.
                if ((state_0 & 0x1) != 0) {
                    if (child0Value instanceof RubyClass) {
                        RubyClass rubyClass = (RubyClass) child0Value;
                        return this.allocate(rubyClass);
                    }
                }
                // Leaves compiled code and discards it before executeAndSpecialize changes the
                // compilation-final state. Without this, compiled code would keep using the old
                // constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            /**
             * Runs only in the interpreter. For a RubyClass it enables bit 0x1 and allocates. Any
             * other value, for example an Integer 5, leaves the state unchanged and throws
             * UnsupportedSpecializationException, carrying the child node and the offending value.
             * Because the state stays unchanged, a later such call takes this slow path again.
             */
            private RubySizedQueue executeAndSpecialize(Object child0Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubyClass) {
                    RubyClass rubyClass = (RubyClass) child0Value;
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return this.allocate(rubyClass);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }

        }
    }

    /**
     * Factory for InitializeNode instances that take two children, the queue and the requested
     * maximum.
     */
    @GeneratedBy(SizedQueueNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<SizedQueueNodes.InitializeNode> {

        private InitializeNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.InitializeNode> getNodeClass() {
            return SizedQueueNodes.InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries because the node evaluates two children in order: index 0 is the queue
            // and index 1 is the maximum.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public SizedQueueNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.InitializeNode> getInstance() {
            return InitializeNodeFactory.INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SizedQueueNodes.InitializeNode create(RubyNode[] childNodes_) {
            return new InitializeNodeGen(childNodes_);
        }

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        /**
         * Specializes InitializeNode on a RubySizedQueue plus an Integer maximum. Bit 0 of
         * state_0_ marks that case, and bit 1 belongs to the inlined error profile.
         */
        @GeneratedBy(SizedQueueNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends SizedQueueNodes.InitializeNode {

            /**
             * A field handle onto this class's state_0_, so inlined helpers can keep their bits
             * inside each node instance instead of in fields of their own.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The profile is stored as one shared static object, but its data lives in bit 1 of
             * each node's state_0_: subUpdater(1, 1) means offset 1, length 1. That keeps it clear
             * of bit 0, which the initialize case uses.
             */
            private static final InlinedBranchProfile ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(1, 1)));

            @Child private RubyNode child0_;
            @Child private RubyNode child1_;
            /**
             * UnsafeAccessedField is needed because the field is written both directly and through
             * STATE_0_UPDATER on behalf of the profile.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private InitializeNodeGen(RubyNode[] childNodes_) {
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
                // Index 1 is taken only when the array has at least two entries. Otherwise child1_
                // stays null.
                this.child1_ = ((childNodes_ != null && 1 < childNodes_.length) ? childNodes_[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                Object child1Value = this.child1_.execute(frameValue);
                if ((state_0 & 0x1) != 0) {
                    // Both tests must pass. The maximum must be a boxed Integer, so 10 passes
                    // while 10L, a Long, does not and falls to the slow path.
                    if (child0Value instanceof RubySizedQueue && child1Value instanceof Integer) {
                        RubySizedQueue queue = (RubySizedQueue) child0Value;
                        int max = (int) child1Value;
                        // Passes the shared ERROR_PROFILE so that initialize can mark its error
                        // branch. The mark lands in this node's bit 1.
                        return this.initialize(queue, max, ERROR_PROFILE);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value, child1Value);
            }

            /**
             * Returns the queue because initialize yields a RubySizedQueue. execute widens this to
             * Object.
             */
            private RubySizedQueue executeAndSpecialize(Object child0Value, Object child1Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubySizedQueue && child1Value instanceof Integer) {
                    RubySizedQueue queue = (RubySizedQueue) child0Value;
                    int max = (int) child1Value;
                    // The bit is set before initialize runs, so it stays set even if initialize
                    // throws on a bad maximum.
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return this.initialize(queue, max, ERROR_PROFILE);
                }
                // Reports both child nodes and both values. For example, a queue paired with a
                // Float maximum ends here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
            }

        }
    }

    /**
     * Factory for SetMaxNode instances, which take a queue and a new maximum.
     */
    @GeneratedBy(SizedQueueNodes.SetMaxNode.class)
    public static final class SetMaxNodeFactory implements NodeFactory<SizedQueueNodes.SetMaxNode> {

        private SetMaxNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.SetMaxNode> getNodeClass() {
            return SizedQueueNodes.SetMaxNode.class;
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
        public SizedQueueNodes.SetMaxNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.SetMaxNode> getInstance() {
            return SetMaxNodeFactory.SET_MAX_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SizedQueueNodes.SetMaxNode create(RubyNode[] childNodes_) {
            return new SetMaxNodeGen(childNodes_);
        }

        private static final SetMaxNodeFactory SET_MAX_NODE_FACTORY_INSTANCE = new SetMaxNodeFactory();

        /**
         * Same layout as InitializeNodeGen: bit 0 enables the queue-plus-Integer case and bit 1 is
         * ERROR_PROFILE. The difference is that setMax returns an int rather than the queue.
         */
        @GeneratedBy(SizedQueueNodes.SetMaxNode.class)
        public static final class SetMaxNodeGen extends SizedQueueNodes.SetMaxNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(1, 1) places the profile at bit 1 of state_0_, just past the
             * specialization bit 0, so the two never overlap.
             */
            private static final InlinedBranchProfile ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(1, 1)));

            @Child private RubyNode child0_;
            @Child private RubyNode child1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private SetMaxNodeGen(RubyNode[] childNodes_) {
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
                this.child1_ = ((childNodes_ != null && 1 < childNodes_.length) ? childNodes_[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                Object child1Value = this.child1_.execute(frameValue);
                if ((state_0 & 0x1) != 0) {
                    // A Long or other non-Integer maximum skips this branch even after bit 0 is
                    // set, and goes through executeAndSpecialize, which then throws.
                    if (child0Value instanceof RubySizedQueue && child1Value instanceof Integer) {
                        RubySizedQueue queue = (RubySizedQueue) child0Value;
                        int max = (int) child1Value;
                        // setMax returns an int, which is boxed here because execute returns
                        // Object.
                        return this.setMax(queue, max, ERROR_PROFILE);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value, child1Value);
            }

            /**
             * Declared as int to match setMax. It is reached on the first call and on every value
             * pair the fast path rejects.
             */
            private int executeAndSpecialize(Object child0Value, Object child1Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubySizedQueue && child1Value instanceof Integer) {
                    RubySizedQueue queue = (RubySizedQueue) child0Value;
                    int max = (int) child1Value;
                    // The local and the field are updated together, so the local holds the new
                    // state if it is read again later in this method.
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return this.setMax(queue, max, ERROR_PROFILE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
            }

        }
    }

    /**
     * Factory for MaxNode instances, which read a queue's maximum from a single child.
     */
    @GeneratedBy(SizedQueueNodes.MaxNode.class)
    public static final class MaxNodeFactory implements NodeFactory<SizedQueueNodes.MaxNode> {

        private MaxNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.MaxNode> getNodeClass() {
            return SizedQueueNodes.MaxNode.class;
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
        public SizedQueueNodes.MaxNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.MaxNode> getInstance() {
            return MaxNodeFactory.MAX_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SizedQueueNodes.MaxNode create(RubyNode[] childNodes_) {
            return new MaxNodeGen(childNodes_);
        }

        private static final MaxNodeFactory MAX_NODE_FACTORY_INSTANCE = new MaxNodeFactory();

        /**
         * One specialization: a RubySizedQueue receiver, marked by bit 0x1. No inlined helpers, so
         * state_0_ needs no field handle.
         */
        @GeneratedBy(SizedQueueNodes.MaxNode.class)
        public static final class MaxNodeGen extends SizedQueueNodes.MaxNode {

            @Child private RubyNode child0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private MaxNodeGen(RubyNode[] childNodes_) {
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                if ((state_0 & 0x1) != 0) {
                    // A receiver that is not a RubySizedQueue falls through even when bit 0x1 is
                    // set, and then throws in the slow path.
                    if (child0Value instanceof RubySizedQueue) {
                        RubySizedQueue queue = (RubySizedQueue) child0Value;
                        return this.max(queue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            /**
             * Returns max(queue) as an int after enabling bit 0x1. Any other receiver throws
             * UnsupportedSpecializationException with the child node and its value.
             */
            private int executeAndSpecialize(Object child0Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubySizedQueue) {
                    RubySizedQueue queue = (RubySizedQueue) child0Value;
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return this.max(queue);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }

        }
    }

    /**
     * Factory for push nodes, which evaluate four children: the queue, and then three values that
     * go on unchanged to doPush.
     */
    @GeneratedBy(SizedQueueNodes.SizedQueuePushNode.class)
    public static final class SizedQueuePushNodeFactory implements NodeFactory<SizedQueueNodes.SizedQueuePushNode> {

        private SizedQueuePushNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.SizedQueuePushNode> getNodeClass() {
            return SizedQueueNodes.SizedQueuePushNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four entries, evaluated in this order: queue, then the three arguments passed to
            // doPush in the same order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public SizedQueueNodes.SizedQueuePushNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.SizedQueuePushNode> getInstance() {
            return SizedQueuePushNodeFactory.SIZED_QUEUE_PUSH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SizedQueueNodes.SizedQueuePushNode create(RubyNode[] childNodes_) {
            return new SizedQueuePushNodeGen(childNodes_);
        }

        private static final SizedQueuePushNodeFactory SIZED_QUEUE_PUSH_NODE_FACTORY_INSTANCE = new SizedQueuePushNodeFactory();

        /**
         * Only the queue type is checked here. The other three values go to doPush as plain
         * Objects along with two inlined helpers, a boolean-cast node and a push node. Their state
         * lives in this node's state_0_, state_1_ and the four reference fields below.
         */
        @GeneratedBy(SizedQueueNodes.SizedQueuePushNode.class)
        public static final class SizedQueuePushNodeGen extends SizedQueueNodes.SizedQueuePushNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * The cast helper takes 18 bits starting at offset 1 of state_0_, that is bits 1 to
             * 18, plus one child reference field. Bit 0 stays free for this node's own doPush
             * case.
             */
            private static final BooleanCastWithDefaultNode BOOLEAN_CAST_NODE = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            /**
             * The push helper takes bits 0 to 17 of state_1_ and three reference fields, in the
             * order Object, Object, Node. That order matches the RequiredFields declared on
             * PushNodeGen.inline.
             */
            private static final SizedQueueNodes.PushNode PUSH_NODE = PushNodeGen.inline(InlineSupport.InlineTarget.create(SizedQueueNodes.PushNode.class, STATE_1_UPDATER.subUpdater(0, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pushNode__field1_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pushNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pushNode__field3_", Node.class)));

            @Child private RubyNode child0_;
            @Child private RubyNode child1_;
            @Child private RubyNode child2_;
            @Child private RubyNode child3_;
            /**
             * Two ints are needed because one cannot hold everything: bit 0 plus 18 cast bits plus
             * 18 push bits is 37 bits, more than the 32 in an int. The push helper therefore gets
             * state_1_ to itself.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            /**
             * Marked Child so that whatever node the cast helper stores here is adopted into this
             * tree.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;
            /**
             * These two plain references are compilation-final storage that the inlined push
             * helper passes on to its sharing node. Compiled code treats their values as
             * constants.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object pushNode__field1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object pushNode__field2_;
            /**
             * Node-typed storage for the push helper's sharing node, marked Child so that a stored
             * node is adopted under this push node.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node pushNode__field3_;

            private SizedQueuePushNodeGen(RubyNode[] childNodes_) {
                // The four children are filled from indexes 0 to 3. Any index past the end of a
                // short or null array leaves that child null.
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
                this.child1_ = ((childNodes_ != null && 1 < childNodes_.length) ? childNodes_[1] : null);
                this.child2_ = ((childNodes_ != null && 2 < childNodes_.length) ? childNodes_[2] : null);
                this.child3_ = ((childNodes_ != null && 3 < childNodes_.length) ? childNodes_[3] : null);
            }

            /**
             * Builds a new array on each call, holding the four children in evaluation order, so a
             * caller changing the array does not change the node's fields.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.child0_, this.child1_, this.child2_, this.child3_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read before the children run. Only bit 0x1, the doPush case, is
                // tested here; the helpers read their own bits on their own.
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                Object child1Value = this.child1_.execute(frameValue);
                Object child2Value = this.child2_.execute(frameValue);
                Object child3Value = this.child3_.execute(frameValue);
                // Once bit 0x1 is set, any RubySizedQueue receiver takes this path whatever the
                // other three values are.
                if ((state_0 & 0x1) != 0) {
                    if (child0Value instanceof RubySizedQueue) {
                        RubySizedQueue queue = (RubySizedQueue) child0Value;
                        return this.doPush(queue, child1Value, child2Value, child3Value, BOOLEAN_CAST_NODE, PUSH_NODE);
                    }
                }
                // A non-queue receiver, or a first call with bit 0x1 still clear, invalidates
                // compiled code and goes to the slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value, child1Value, child2Value, child3Value);
            }

            /**
             * The only accepted case is a RubySizedQueue receiver. It sets bit 0x1 and calls
             * doPush; anything else throws with all four child nodes and values.
             */
            private Object executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value, Object child3Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubySizedQueue) {
                    RubySizedQueue queue = (RubySizedQueue) child0Value;
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return this.doPush(queue, child1Value, child2Value, child3Value, BOOLEAN_CAST_NODE, PUSH_NODE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_, this.child3_}, child0Value, child1Value, child2Value, child3Value);
            }

        }
    }

    /**
     * Provides only the inline form of PushNode. The caller supplies the state bits and reference
     * fields in which each instance keeps its data.
     */
    @GeneratedBy(SizedQueueNodes.PushNode.class)
    public static final class PushNodeGen {

        /**
         * RequiredFields fixes the shape of the target: an 18-bit state field, then references of
         * type Object, Object and Node, in that order. The constructor reads them by the same
         * indexes, 0 to 3.
         */
        @NeverDefault
        public static SizedQueueNodes.PushNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 18, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Object.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Object.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }


        /**
         * One Inlined object is shared by every owning node. UnadoptableNode keeps it out of any
         * tree, and DenyReplace stops it being replaced, so all per-node data is read through the
         * node_ argument.
         */
        @GeneratedBy(SizedQueueNodes.PushNode.class)
        @DenyReplace
        private static final class Inlined extends SizedQueueNodes.PushNode implements UnadoptableNode {

            /**
             * A view of the owner's 18 state bits. Bits 0 to 2 enable the three push paths, bits 3
             * and 4 hold the implicit-long conversion code, and bits 5 to 17 belong to nested
             * helpers.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Object> propagateSharingField2;
            private final InlineSupport.ReferenceField<Object> propagateSharingField3;
            private final InlineSupport.ReferenceField<Node> propagateSharingField4;
            private final PropagateSharingNode propagateSharingNode;
            private final InlinedBranchProfile pushNonBlockErrorProfile;

            private Inlined(InlineSupport.InlineTarget target) {
                // The target must have been created for PushNode or one of its supertypes, or the
                // field indexes below would not match.
                assert target.getTargetClass().isAssignableFrom(SizedQueueNodes.PushNode.class);
                this.state_0_ = target.getState(0, 18);
                this.propagateSharingField2 = target.getReference(1, Object.class);
                this.propagateSharingField3 = target.getReference(2, Object.class);
                this.propagateSharingField4 = target.getReference(3, Node.class);
                // The sharing node receives two bit ranges, subUpdater(5, 8) covering bits 5 to 12
                // and subUpdater(13, 4) covering bits 13 to 16, plus all three reference fields.
                // So it shares no bits with this node's own bits 0 to 4.
                this.propagateSharingNode = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, state_0_.subUpdater(5, 8), state_0_.subUpdater(13, 4), propagateSharingField2, propagateSharingField3, propagateSharingField4));
                // The non-block error profile takes the last bit, 17, which fills the 18-bit block
                // exactly: 5 + 8 + 4 + 1 = 18.
                this.pushNonBlockErrorProfile = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(17, 1)));
            }

            /**
             * node_ is the owning node, and every state read or write goes through it, since this
             * object holds no per-node data itself.
             */
            @Override
            public Object execute(Node node_, RubySizedQueue queue, final Object value, boolean nonBlock, Object timeout) {
                int state_0 = this.state_0_.get(node_);
                // The low three bits mark which paths are enabled. If none is set yet, every check
                // below is skipped and the slow path runs.
                if ((state_0 & 0b111) != 0) {
                    // The blocking path requires a nil timeout and nonBlock false. A nil timeout
                    // with nonBlock true falls through to the third check.
                    if ((state_0 & 0b1) != 0 && RubyTypes.isNil(timeout)) {
                        Nil timeoutCasted_ = RubyTypes.asNil(timeout);
                        if (!(nonBlock)) {
                            return pushBlocking(node_, queue, value, nonBlock, timeoutCasted_, this.propagateSharingNode);
                        }
                    }
                    // The conversion code stored in bits 3 and 4 limits this check to the
                    // conversion chosen earlier. For example, state 0b01010 has bit 1 set for this
                    // path and (0b01010 & 0b11000) >>> 3 = 1 as the code.
                    if ((state_0 & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, timeout)) {
                        long timeoutCasted_ = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, timeout);
                        if (!(nonBlock)) {
                            // The timeout has already been turned into a long through the stored
                            // conversion before pushTimeout is called.
                            return pushTimeout(node_, queue, value, nonBlock, timeoutCasted_, this.propagateSharingNode);
                        }
                    }
                    // The non-blocking path needs both a nil timeout and nonBlock true. A non-nil
                    // timeout together with nonBlock true matches none of the three paths.
                    if ((state_0 & 0b100) != 0 && RubyTypes.isNil(timeout)) {
                        Nil timeoutCasted_ = RubyTypes.asNil(timeout);
                        if (nonBlock) {
                            // Asserts that node_ is a node whose fields this state handle can
                            // access, before the error profile writes its bit through node_.
                            assert InlineSupport.validate(node_, state_0_);
                            return pushNonBlock(node_, queue, value, nonBlock, timeoutCasted_, this.propagateSharingNode, this.pushNonBlockErrorProfile);
                        }
                    }
                }
                // Reached on a first call, or when the arguments fit no enabled path, for example
                // when a timeout arrives that needs a different conversion code than the stored
                // one.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node_, queue, value, nonBlock, timeout);
            }

            /**
             * Tries the three paths in a fixed order: nil timeout while blocking, implicit long
             * while blocking, then nil timeout while not blocking. It enables only the first that
             * matches.
             */
            private Object executeAndSpecialize(Node node_, RubySizedQueue queue, Object value, boolean nonBlock, Object timeout) {
                int state_0 = this.state_0_.get(node_);
                // For example, a nil timeout with nonBlock true fails this branch's inner test.
                // The long branch below also requires nonBlock false, so the call reaches the
                // third branch and sets bit 2.
                if (RubyTypes.isNil(timeout)) {
                    Nil timeoutCasted_ = RubyTypes.asNil(timeout);
                    if (!(nonBlock)) {
                        this.state_0_.set(node_, state_0 |= 0b1);
                        return pushBlocking(node_, queue, value, nonBlock, timeoutCasted_, this.propagateSharingNode);
                    }
                }
                int timeoutCasted__;
                // A nonzero result means some implicit conversion to long applies. The code is
                // kept so the fast path can repeat the same conversion later.
                if ((timeoutCasted__ = RubyTypesGen.specializeImplicitLong(timeout)) != 0) {
                    long timeoutCasted_ = RubyTypesGen.asImplicitLong(timeoutCasted__, timeout);
                    if (!(nonBlock)) {
                        // The code is shifted into bits 3 and 4 together with bit 1. For example,
                        // code 2 gives state_0 | 0b10000 | 0b10, that is 0b10010 over a state that
                        // was 0.
                        this.state_0_.set(node_, state_0 |= (timeoutCasted__) << (3) | 0b10);
                        return pushTimeout(node_, queue, value, nonBlock, timeoutCasted_, this.propagateSharingNode);
                    }
                }
                if (RubyTypes.isNil(timeout)) {
                    Nil timeoutCasted_ = RubyTypes.asNil(timeout);
                    if (nonBlock) {
                        this.state_0_.set(node_, state_0 |= 0b100);
                        assert InlineSupport.validate(node_, state_0_);
                        return pushNonBlock(node_, queue, value, nonBlock, timeoutCasted_, this.propagateSharingNode, this.pushNonBlockErrorProfile);
                    }
                }
                // Passes null for the child nodes because this inlined node has none of its own.
                // For example, nonBlock true with a timeout of 5 matches no path and ends here.
                throw new UnsupportedSpecializationException(this, null, node_, queue, value, nonBlock, timeout);
            }

        }
    }

    /**
     * Factory for pop nodes, which evaluate three children: the queue, the nonBlock flag and the
     * timeout.
     */
    @GeneratedBy(SizedQueueNodes.PopNode.class)
    public static final class PopNodeFactory implements NodeFactory<SizedQueueNodes.PopNode> {

        private PopNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.PopNode> getNodeClass() {
            return SizedQueueNodes.PopNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public SizedQueueNodes.PopNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.PopNode> getInstance() {
            return PopNodeFactory.POP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SizedQueueNodes.PopNode create(RubyNode[] childNodes_) {
            return new PopNodeGen(childNodes_);
        }

        private static final PopNodeFactory POP_NODE_FACTORY_INSTANCE = new PopNodeFactory();

        /**
         * Bits 0 to 2 of state_0_ enable the three pop paths, bits 3 and 4 store the implicit-long
         * conversion code, and bit 5 is the non-block error profile.
         */
        @GeneratedBy(SizedQueueNodes.PopNode.class)
        public static final class PopNodeGen extends SizedQueueNodes.PopNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(5, 1) places the profile at bit 5, just above the two conversion-code
             * bits, so none of the specialization data is overwritten.
             */
            private static final InlinedBranchProfile POP_NON_BLOCK_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(5, 1)));

            @Child private RubyNode child0_;
            @Child private RubyNode child1_;
            @Child private RubyNode child2_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private PopNodeGen(RubyNode[] childNodes_) {
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
                this.child1_ = ((childNodes_ != null && 1 < childNodes_.length) ? childNodes_[1] : null);
                // Index 2, the timeout, is set only when the array holds at least three entries.
                this.child2_ = ((childNodes_ != null && 2 < childNodes_.length) ? childNodes_[2] : null);
            }

            /**
             * Returns a new array holding the three children in evaluation order on every call.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.child0_, this.child1_, this.child2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                Object child1Value = this.child1_.execute(frameValue);
                Object child2Value = this.child2_.execute(frameValue);
                if ((state_0 & 0b111) != 0 /* is-active popBlocking(RubySizedQueue, boolean, Nil) || popBlocking(RubySizedQueue, boolean, long) || popNonBlock(RubySizedQueue, boolean, Nil, InlinedBranchProfile) */) {
                    // Before any enabled path is checked, the receiver must be a RubySizedQueue
                    // and the flag must be a boxed Boolean.
                    if (child0Value instanceof RubySizedQueue && child1Value instanceof Boolean) {
                        RubySizedQueue queue = (RubySizedQueue) child0Value;
                        boolean nonBlock = (boolean) child1Value;
                        if ((state_0 & 0b1) != 0 /* is-state_0 popBlocking(RubySizedQueue, boolean, Nil) */ && RubyTypes.isNil(child2Value)) {
                            Nil timeoutCasted_ = RubyTypes.asNil(child2Value);
                            if (!(nonBlock)) {
                                // popBlocking is overloaded, and Java picks the version here from
                                // the static type of the timeout, Nil in this branch and long in
                                // the next.
                                return popBlocking(queue, nonBlock, timeoutCasted_);
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-state_0 popBlocking(RubySizedQueue, boolean, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, child2Value)) {
                            // The conversion code read back from bits 3 and 4 turns the raw
                            // timeout into a long the same way as on the call that enabled this
                            // path.
                            long timeoutCasted_ = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, child2Value);
                            if (!(nonBlock)) {
                                return popBlocking(queue, nonBlock, timeoutCasted_);
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-state_0 popNonBlock(RubySizedQueue, boolean, Nil, InlinedBranchProfile) */ && RubyTypes.isNil(child2Value)) {
                            Nil timeoutCasted_ = RubyTypes.asNil(child2Value);
                            // A nil timeout alone is not enough here, since nonBlock must also be
                            // true. Otherwise the call falls to the slow path.
                            if (nonBlock) {
                                return popNonBlock(queue, nonBlock, timeoutCasted_, POP_NON_BLOCK_ERROR_PROFILE);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value, child1Value, child2Value);
            }

            /**
             * Checks the receiver and the Boolean flag first, then tries nil-blocking,
             * long-blocking and nil-non-blocking in that order, enabling only the first match.
             */
            private Object executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubySizedQueue && child1Value instanceof Boolean) {
                    RubySizedQueue queue = (RubySizedQueue) child0Value;
                    boolean nonBlock = (boolean) child1Value;
                    if (RubyTypes.isNil(child2Value)) {
                        Nil timeoutCasted_ = RubyTypes.asNil(child2Value);
                        if (!(nonBlock)) {
                            this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0 popBlocking(RubySizedQueue, boolean, Nil) */;
                            return popBlocking(queue, nonBlock, timeoutCasted_);
                        }
                    }
                    int timeoutCasted__;
                    // A nonzero code means the timeout can be taken as a long. The code is saved
                    // so the fast path only accepts values that the same conversion handles.
                    if ((timeoutCasted__ = RubyTypesGen.specializeImplicitLong(child2Value)) != 0) {
                        long timeoutCasted_ = RubyTypesGen.asImplicitLong(timeoutCasted__, child2Value);
                        if (!(nonBlock)) {
                            this.state_0_ = state_0 = state_0 | (timeoutCasted__) << (3) /* set-implicit-state_0 0:popBlocking(RubySizedQueue, boolean, long) */ | 0b10 /* add-state_0 popBlocking(RubySizedQueue, boolean, long) */;
                            return popBlocking(queue, nonBlock, timeoutCasted_);
                        }
                    }
                    // For a nil timeout with nonBlock true, the first branch fails on nonBlock and
                    // so does the long branch, so this branch enables bit 2.
                    if (RubyTypes.isNil(child2Value)) {
                        Nil timeoutCasted_ = RubyTypes.asNil(child2Value);
                        if (nonBlock) {
                            this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 popNonBlock(RubySizedQueue, boolean, Nil, InlinedBranchProfile) */;
                            return popNonBlock(queue, nonBlock, timeoutCasted_, POP_NON_BLOCK_ERROR_PROFILE);
                        }
                    }
                }
                // For example, a flag given as nil instead of a Boolean, or a numeric timeout
                // together with nonBlock true, ends here with all three children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
            }

        }
    }

    /**
     * Factory for EmptyNode instances, which take a single queue child.
     */
    @GeneratedBy(SizedQueueNodes.EmptyNode.class)
    public static final class EmptyNodeFactory implements NodeFactory<SizedQueueNodes.EmptyNode> {

        private EmptyNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.EmptyNode> getNodeClass() {
            return SizedQueueNodes.EmptyNode.class;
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
        public SizedQueueNodes.EmptyNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.EmptyNode> getInstance() {
            return EmptyNodeFactory.EMPTY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SizedQueueNodes.EmptyNode create(RubyNode[] childNodes_) {
            return new EmptyNodeGen(childNodes_);
        }

        private static final EmptyNodeFactory EMPTY_NODE_FACTORY_INSTANCE = new EmptyNodeFactory();

        /**
         * One specialization, a RubySizedQueue receiver, marked by bit 0x1. empty returns a
         * boolean, which execute boxes.
         */
        @GeneratedBy(SizedQueueNodes.EmptyNode.class)
        public static final class EmptyNodeGen extends SizedQueueNodes.EmptyNode {

            @Child private RubyNode child0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private EmptyNodeGen(RubyNode[] childNodes_) {
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                if ((state_0 & 0x1) != 0) {
                    if (child0Value instanceof RubySizedQueue) {
                        RubySizedQueue queue = (RubySizedQueue) child0Value;
                        // Once bit 0x1 is set, every queue receiver takes this direct call without
                        // leaving compiled code.
                        return this.empty(queue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            /**
             * Enables bit 0x1 and answers empty(queue) for a queue. Any other receiver throws
             * UnsupportedSpecializationException with its child and value.
             */
            private boolean executeAndSpecialize(Object child0Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubySizedQueue) {
                    RubySizedQueue queue = (RubySizedQueue) child0Value;
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return this.empty(queue);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }

        }
    }

    /**
     * Factory for SizeNode instances, which take a single queue child.
     */
    @GeneratedBy(SizedQueueNodes.SizeNode.class)
    public static final class SizeNodeFactory implements NodeFactory<SizedQueueNodes.SizeNode> {

        private SizeNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.SizeNode> getNodeClass() {
            return SizedQueueNodes.SizeNode.class;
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
        public SizedQueueNodes.SizeNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.SizeNode> getInstance() {
            return SizeNodeFactory.SIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SizedQueueNodes.SizeNode create(RubyNode[] childNodes_) {
            return new SizeNodeGen(childNodes_);
        }

        private static final SizeNodeFactory SIZE_NODE_FACTORY_INSTANCE = new SizeNodeFactory();

        /**
         * One specialization, a RubySizedQueue receiver, marked by bit 0x1. The int from size is
         * boxed on return from execute.
         */
        @GeneratedBy(SizedQueueNodes.SizeNode.class)
        public static final class SizeNodeGen extends SizedQueueNodes.SizeNode {

            @Child private RubyNode child0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private SizeNodeGen(RubyNode[] childNodes_) {
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                if ((state_0 & 0x1) != 0) {
                    if (child0Value instanceof RubySizedQueue) {
                        RubySizedQueue queue = (RubySizedQueue) child0Value;
                        // A receiver of another type falls through even after the bit is set and
                        // is rejected in the slow path.
                        return this.size(queue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            /**
             * Sets bit 0x1 before calling size, so the bit stays set even if size throws.
             */
            private int executeAndSpecialize(Object child0Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubySizedQueue) {
                    RubySizedQueue queue = (RubySizedQueue) child0Value;
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return this.size(queue);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }

        }
    }

    /**
     * Factory for ClearNode instances, which take a single queue child.
     */
    @GeneratedBy(SizedQueueNodes.ClearNode.class)
    public static final class ClearNodeFactory implements NodeFactory<SizedQueueNodes.ClearNode> {

        private ClearNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.ClearNode> getNodeClass() {
            return SizedQueueNodes.ClearNode.class;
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
        public SizedQueueNodes.ClearNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.ClearNode> getInstance() {
            return ClearNodeFactory.CLEAR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SizedQueueNodes.ClearNode create(RubyNode[] childNodes_) {
            return new ClearNodeGen(childNodes_);
        }

        private static final ClearNodeFactory CLEAR_NODE_FACTORY_INSTANCE = new ClearNodeFactory();

        /**
         * One specialization, a RubySizedQueue receiver, marked by bit 0x1. clear returns the
         * queue itself.
         */
        @GeneratedBy(SizedQueueNodes.ClearNode.class)
        public static final class ClearNodeGen extends SizedQueueNodes.ClearNode {

            @Child private RubyNode child0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ClearNodeGen(RubyNode[] childNodes_) {
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                if ((state_0 & 0x1) != 0) {
                    if (child0Value instanceof RubySizedQueue) {
                        RubySizedQueue queue = (RubySizedQueue) child0Value;
                        // The same queue object comes back from clear, so callers can chain
                        // another call on it.
                        return this.clear(queue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            /**
             * Enables bit 0x1 and clears the queue. Any other receiver throws with its child node
             * and value.
             */
            private RubySizedQueue executeAndSpecialize(Object child0Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubySizedQueue) {
                    RubySizedQueue queue = (RubySizedQueue) child0Value;
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return this.clear(queue);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }

        }
    }

    /**
     * Factory for NumWaitingNode instances, which take a single queue child.
     */
    @GeneratedBy(SizedQueueNodes.NumWaitingNode.class)
    public static final class NumWaitingNodeFactory implements NodeFactory<SizedQueueNodes.NumWaitingNode> {

        private NumWaitingNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.NumWaitingNode> getNodeClass() {
            return SizedQueueNodes.NumWaitingNode.class;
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
        public SizedQueueNodes.NumWaitingNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.NumWaitingNode> getInstance() {
            return NumWaitingNodeFactory.NUM_WAITING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SizedQueueNodes.NumWaitingNode create(RubyNode[] childNodes_) {
            return new NumWaitingNodeGen(childNodes_);
        }

        private static final NumWaitingNodeFactory NUM_WAITING_NODE_FACTORY_INSTANCE = new NumWaitingNodeFactory();

        /**
         * One specialization, a RubySizedQueue receiver, marked by bit 0x1. num_waiting yields an
         * int, which is boxed here.
         */
        @GeneratedBy(SizedQueueNodes.NumWaitingNode.class)
        public static final class NumWaitingNodeGen extends SizedQueueNodes.NumWaitingNode {

            @Child private RubyNode child0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private NumWaitingNodeGen(RubyNode[] childNodes_) {
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                if ((state_0 & 0x1) != 0) {
                    if (child0Value instanceof RubySizedQueue) {
                        RubySizedQueue queue = (RubySizedQueue) child0Value;
                        // The cast is safe only because of the instanceof check just above. The
                        // state bit alone does not guarantee the receiver type.
                        return this.num_waiting(queue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            /**
             * Enables bit 0x1 and returns num_waiting(queue) as an int. Anything that is not a
             * queue throws UnsupportedSpecializationException.
             */
            private int executeAndSpecialize(Object child0Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubySizedQueue) {
                    RubySizedQueue queue = (RubySizedQueue) child0Value;
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return this.num_waiting(queue);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }

        }
    }

    /**
     * Factory for CloseNode instances, which take a single queue child.
     */
    @GeneratedBy(SizedQueueNodes.CloseNode.class)
    public static final class CloseNodeFactory implements NodeFactory<SizedQueueNodes.CloseNode> {

        private CloseNodeFactory() {
        }

        @Override
        public Class<SizedQueueNodes.CloseNode> getNodeClass() {
            return SizedQueueNodes.CloseNode.class;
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
        public SizedQueueNodes.CloseNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SizedQueueNodes.CloseNode> getInstance() {
            return CloseNodeFactory.CLOSE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SizedQueueNodes.CloseNode create(RubyNode[] childNodes_) {
            return new CloseNodeGen(childNodes_);
        }

        private static final CloseNodeFactory CLOSE_NODE_FACTORY_INSTANCE = new CloseNodeFactory();

        /**
         * One specialization, a RubySizedQueue receiver, marked by bit 0x1. close returns the
         * queue.
         */
        @GeneratedBy(SizedQueueNodes.CloseNode.class)
        public static final class CloseNodeGen extends SizedQueueNodes.CloseNode {

            @Child private RubyNode child0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private CloseNodeGen(RubyNode[] childNodes_) {
                this.child0_ = ((childNodes_ != null && 0 < childNodes_.length) ? childNodes_[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object child0Value = this.child0_.execute(frameValue);
                if ((state_0 & 0x1) != 0) {
                    if (child0Value instanceof RubySizedQueue) {
                        RubySizedQueue queue = (RubySizedQueue) child0Value;
                        // Once the bit is set and the receiver is a queue, close runs directly
                        // without entering executeAndSpecialize.
                        return this.close(queue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            /**
             * Enables bit 0x1 and closes the queue. Any other receiver throws with its child node
             * and value, and leaves the state unchanged.
             */
            private RubySizedQueue executeAndSpecialize(Object child0Value) {
                int state_0 = this.state_0_;
                if (child0Value instanceof RubySizedQueue) {
                    RubySizedQueue queue = (RubySizedQueue) child0Value;
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return this.close(queue);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }

        }
    }

}
