/*
 * Builds the executable nodes behind concurrent-map operations. Each nested factory checks its raw
 * arguments, wraps a RubyNode[] of child expressions in a node subclass, and reports that node's
 * shape through Truffle's NodeFactory interface. At run time every node evaluates its children
 * left to right and then reads a compilation-final state word. If the one specialization's bit is
 * set and the operand types match, it calls the inherited operation method directly. Otherwise it
 * leaves compiled code, rechecks the types, sets the bit and calls the same method, or throws
 * UnsupportedSpecializationException. Helpers for hashing, block calls, sharing propagation,
 * reference equality and condition profiling are static inlined objects whose per-node state lives
 * in the host node's state bits and reference fields.
 */
package org.renvitia.extra;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.core.basicobject.ReferenceEqualNode;
import org.renvitia.core.basicobject.ReferenceEqualNodeGen;
import org.renvitia.core.hash.HashingNodes.ToHashByHashCode;
import org.renvitia.core.hash.HashingNodesFactory;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.extra.ConcurrentMapNodes.AllocateNode;
import org.renvitia.extra.ConcurrentMapNodes.ClearNode;
import org.renvitia.extra.ConcurrentMapNodes.ComputeIfAbsentNode;
import org.renvitia.extra.ConcurrentMapNodes.ComputeIfPresentNode;
import org.renvitia.extra.ConcurrentMapNodes.ComputeNode;
import org.renvitia.extra.ConcurrentMapNodes.DeleteNode;
import org.renvitia.extra.ConcurrentMapNodes.DeletePairNode;
import org.renvitia.extra.ConcurrentMapNodes.EachPairNode;
import org.renvitia.extra.ConcurrentMapNodes.GetAndSetNode;
import org.renvitia.extra.ConcurrentMapNodes.GetIndexNode;
import org.renvitia.extra.ConcurrentMapNodes.GetOrDefaultNode;
import org.renvitia.extra.ConcurrentMapNodes.InitializeCopyNode;
import org.renvitia.extra.ConcurrentMapNodes.InitializeNode;
import org.renvitia.extra.ConcurrentMapNodes.KeyNode;
import org.renvitia.extra.ConcurrentMapNodes.MergePairNode;
import org.renvitia.extra.ConcurrentMapNodes.ReplaceIfExistsNode;
import org.renvitia.extra.ConcurrentMapNodes.ReplacePairNode;
import org.renvitia.extra.ConcurrentMapNodes.SetIndexNode;
import org.renvitia.extra.ConcurrentMapNodes.SizeNode;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.shared.PropagateSharingNode;
import org.renvitia.language.objects.shared.PropagateSharingNodeGen;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * Holds one singleton NodeFactory per concurrent-map operation; all of its members are static, and
 * it has no fields of its own.
 */
@GeneratedBy(ConcurrentMapNodes.class)
public final class ConcurrentMapNodesFactory {

    /**
     * Returns all 19 factory singletons in a fixed order, from Allocate through EachPair. List.of
     * makes the list immutable, so callers cannot add or remove entries, and a null element would
     * make List.of throw. The raw NodeFactory array reaches the wildcard return type through an
     * unchecked conversion.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        // Each getInstance call initializes its nested factory class and so builds that factory's
        // singleton. The matching node class, with its static inline helpers, is only initialized
        // when create first builds a node.
        return List.of(new NodeFactory[]{AllocateNodeFactory.getInstance(), InitializeNodeFactory.getInstance(),
                InitializeCopyNodeFactory.getInstance(), GetIndexNodeFactory.getInstance(),
                SetIndexNodeFactory.getInstance(), ComputeIfAbsentNodeFactory.getInstance(),
                ComputeIfPresentNodeFactory.getInstance(), ComputeNodeFactory.getInstance(),
                MergePairNodeFactory.getInstance(), ReplacePairNodeFactory.getInstance(),
                DeletePairNodeFactory.getInstance(), ReplaceIfExistsNodeFactory.getInstance(),
                GetAndSetNodeFactory.getInstance(), KeyNodeFactory.getInstance(), DeleteNodeFactory.getInstance(),
                ClearNodeFactory.getInstance(), SizeNodeFactory.getInstance(), GetOrDefaultNodeFactory.getInstance(),
                EachPairNodeFactory.getInstance()});
    }

    /**
     * Factory for the one-child allocate node, whose only operand must be a RubyClass at run time.
     */
    @GeneratedBy(ConcurrentMapNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<ConcurrentMapNodes.AllocateNode> {

        /**
         * Accepts exactly one argument, which must be null or a RubyNode[]. Any other count or
         * type, such as two arrays or a lone RubyNode, throws IllegalArgumentException. A null
         * array still reaches the constructor, which then leaves the child field null.
         */
        @Override
        public AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the abstract operation class rather than the concrete subclass defined below.
         */
        @Override
        public Class<AllocateNode> getNodeClass() {
            return AllocateNode.class;
        }

        /**
         * Lists one RubyNode child, which matches the single argumentNodes0_ field that execute
         * evaluates.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Lists the only construction shape: one RubyNode[] argument, the same shape createNode
         * tests for.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the shared instance. The private constructor makes it the only instance of this
         * class.
         */
        public static NodeFactory<AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Created once when this factory class initializes, before getInstance can return it.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {}

        /**
         * NeverDefault records that this method never returns a default value such as null; it
         * always builds a new node. It skips the argument check that createNode performs.
         */
        @NeverDefault
        public static AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        /**
         * Node with one child and one specialization, allocate(RubyClass). Only bit 0 of its state
         * word is ever set.
         */
        @GeneratedBy(ConcurrentMapNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends AllocateNode {

            /**
             * Evaluated once per execute. Its value is the operand that allocate receives.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 records that allocate(RubyClass) has been activated. CompilationFinal lets
             * compiled code treat the value as a constant, which is why every change to it follows
             * an invalidation.
             */
            @CompilationFinal private int state_0_;

            /**
             * Takes element 0 of the array. A null or empty array leaves the child null, and any
             * later elements are ignored.
             */
            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Reads the state once into a local so both checks see the same value. It evaluates
             * the child, then takes the fast path only when the specialization is active and the
             * value is a RubyClass.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Only bit 0 can ever be set here, so a non-zero state is enough to mean active. A
                // value of another type, for example an Integer, still drops to the slow path.
                if (state_0 != 0 /* is-active allocate(RubyClass) */
                    && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocate(argumentNodes0Value__);
                }
                // Leaves compiled code and invalidates it, because the slow path may change
                // state_0_, which compiled code assumed constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes the value already computed, so the child is not executed a second time.
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Rechecks the type outside compiled code. A RubyClass sets bit 0 and goes to
             * allocate. The narrower RubyConcurrentMap return type shows that allocate's result is
             * assignable to it.
             */
            private RubyConcurrentMap executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    // The bit is stored before allocate runs, so it stays set even if allocate
                    // throws. ORing a bit that is already set leaves the state at 0b1.
                    state_0 = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                    state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                // Any other value ends here. The child node and its value are attached so the
                // error can name the operand whose type did not match.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the three-child initialize node, whose specializations take a map plus two
     * numeric operands.
     */
    @GeneratedBy(ConcurrentMapNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<ConcurrentMapNodes.InitializeNode> {

        /**
         * Uses the same check as every factory here: exactly one argument, null or a RubyNode[],
         * and anything else is an IllegalArgumentException.
         */
        @Override
        public InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Reports the abstract node class; callers that need the concrete type must use the object
         * create returns.
         */
        @Override
        public Class<InitializeNode> getNodeClass() {
            return InitializeNode.class;
        }

        /**
         * Three RubyNode children: the map operand, then the two numeric operands, in the order
         * initializeWithOptions receives them.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * One construction shape, a single RubyNode[]; its length is not checked, and missing
         * entries become null children.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the one instance built during class initialization.
         */
        public static NodeFactory<InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        private InitializeNodeFactory() {}

        /**
         * Builds a new node on every call, so two calls never share specialization state.
         */
        @NeverDefault
        public static InitializeNode create(RubyNode[] argumentNodes) {
            return new InitializeNodeGen(argumentNodes);
        }

        /**
         * Node with two specializations, both named initializeWithOptions. Bit 0 is the int,int
         * form and bit 1 is the int,double form, and both can be active at the same time.
         */
        @GeneratedBy(ConcurrentMapNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends InitializeNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Holds bit 0 for the int third operand form and bit 1 for the double form. For
             * example, after calls with 4 and then 0.75 as the third operand, the value is 0b11.
             */
            @CompilationFinal private int state_0_;

            /**
             * Copies the first three array elements into children. A two-element array, for
             * example, leaves argumentNodes2_ null.
             */
            private InitializeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Builds a fresh array from the three child fields on each call, so writing into the
             * returned array does not replace any child.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            /**
             * Evaluates all three children before it looks at the state, so their side effects
             * happen exactly once. It then dispatches on the boxed types; either fast path needs a
             * RubyConcurrentMap receiver and an Integer second operand.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // A non-zero state means at least one form is active. The per-bit checks below
                // decide which form may run for this call.
                if (state_0 != 0 /* is-active initializeWithOptions(RubyConcurrentMap, int, int) || initializeWithOptions(RubyConcurrentMap, int, double) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    // The Integer test unboxes to int. A Long or Double second operand never
                    // matches here, goes to the slow path, and is rejected there too.
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        // The int form is tried first. If only bit 1 is set (state 0b10), an
                        // Integer third operand does not pass here and goes to the slow path,
                        // which then adds bit 0.
                        if ((state_0 & 0b1) != 0 /* is-active initializeWithOptions(RubyConcurrentMap, int, int) */ && argumentNodes2Value_ instanceof Integer) {
                            int argumentNodes2Value__ = (int) argumentNodes2Value_;
                            return initializeWithOptions(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                        }
                        // An int second operand with a Double third operand uses the double
                        // overload. For example, (map, 16, 0.75) with bit 1 set is handled here.
                        if ((state_0 & 0b10) != 0 /* is-active initializeWithOptions(RubyConcurrentMap, int, double) */ && argumentNodes2Value_ instanceof Double) {
                            double argumentNodes2Value__ = (double) argumentNodes2Value_;
                            return initializeWithOptions(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                        }
                    }
                }
                // Reached when no active form matched. Compiled code is invalidated because
                // state_0_ may be about to gain a bit.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes all three evaluated values on, so no child is run twice.
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Repeats the fast-path tests without the active-bit conditions. It tests Integer
             * before Double for the third operand, ORs in the matching bit, stores the state and
             * calls that overload. Starting from 0, (map, 16, 4) makes the state 0b01, and a later
             * (map, 16, 0.75) raises it to 0b11.
             */
            private RubyConcurrentMap executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if (argumentNodes2Value instanceof Integer) {
                            int argumentNodes2Value_ = (int) argumentNodes2Value;
                            // The OR keeps the other form's bit if it was already set, so
                            // activating one form never disables the other.
                            state_0 = state_0 | 0b1 /* add-active initializeWithOptions(RubyConcurrentMap, int, int) */;
                            state_0_ = state_0;
                            return initializeWithOptions(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        }
                        if (argumentNodes2Value instanceof Double) {
                            double argumentNodes2Value_ = (double) argumentNodes2Value;
                            // Bit 1 marks the double overload, so later calls with a Double third
                            // operand stay on the fast path.
                            state_0 = state_0 | 0b10 /* add-active initializeWithOptions(RubyConcurrentMap, int, double) */;
                            state_0_ = state_0;
                            return initializeWithOptions(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        }
                    }
                }
                // Reached for every other combination, for example a String third operand or a
                // receiver that is not a RubyConcurrentMap. All three children and their values
                // are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the two-child copy node; both operands must be RubyConcurrentMap values.
     */
    @GeneratedBy(ConcurrentMapNodes.InitializeCopyNode.class)
    public static final class InitializeCopyNodeFactory implements NodeFactory<ConcurrentMapNodes.InitializeCopyNode> {

        /**
         * Rejects any call that does not pass exactly one null or RubyNode[] argument.
         */
        @Override
        public InitializeCopyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<InitializeCopyNode> getNodeClass() {
            return InitializeCopyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, passed to initializeCopy as its first and second map operands
            // in that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the single shared factory; the class cannot be instantiated from outside.
         */
        public static NodeFactory<InitializeCopyNode> getInstance() {
            return INITIALIZE_COPY_NODE_FACTORY_INSTANCE;
        }

        private static final InitializeCopyNodeFactory INITIALIZE_COPY_NODE_FACTORY_INSTANCE = new InitializeCopyNodeFactory();

        private InitializeCopyNodeFactory() {}

        /**
         * Always returns a fresh node, which is why NeverDefault holds for it.
         */
        @NeverDefault
        public static InitializeCopyNode create(RubyNode[] argumentNodes) {
            return new InitializeCopyNodeGen(argumentNodes);
        }

        /**
         * Provides storage for two inlined PropagateSharingNode helpers, one for keys and one for
         * values. The helper objects are static and shared by every instance; each one only
         * addresses fields of the node it is called for.
         */
        @GeneratedBy(ConcurrentMapNodes.InitializeCopyNode.class)
        public static final class InitializeCopyNodeGen extends InitializeCopyNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 is the specialization flag, and bits 1 to 24 belong to the two sharing
             * helpers, as the updaters below divide them. UnsafeAccessedField marks fields that
             * the inline helpers reach through field handles rather than by direct access.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            /**
             * Reference slots for the key helper. Their names must match the strings given to
             * ReferenceField.create, or the field lookup fails when the class initializes.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field3_;
            /**
             * The key helper's child-node slot. Because it is a Child field, a node stored here is
             * adopted into this node's tree.
             */
            @Child @UnsafeAccessedField private Node propagateSharingKey__field4_;

            /**
             * The value helper's three slots, kept apart from the key slots so the two helpers
             * cache independently.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingValue__field4_;

            /**
             * Handle on state_0_. The helpers receive sub-ranges of it, so the specialization flag
             * and their bits share one int.
             */
            private static final InlineSupport.StateField STATE_0_InitializeCopyNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Key helper: subUpdater(1, 8) gives it bits 1 to 8, and subUpdater(9, 4) gives it
             * bits 9 to 12 of state_0_. Bit 0 stays free for the specialization flag.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_KEY_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_0_InitializeCopyNode_UPDATER.subUpdater(1, 8), STATE_0_InitializeCopyNode_UPDATER.subUpdater(9, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field4_", Node.class)));

            /**
             * Value helper: bits 13 to 20 and 21 to 24, directly after the key helper's range, so
             * the two never overwrite each other. Widening either range means moving the one after
             * it.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_VALUE_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_0_InitializeCopyNode_UPDATER.subUpdater(13, 8), STATE_0_InitializeCopyNode_UPDATER.subUpdater(21, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field4_", Node.class)));

            /**
             * Takes the first two array elements as children; a one-element array leaves
             * argumentNodes1_ null.
             */
            private InitializeCopyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Evaluates both children, then calls initializeCopy directly only when bit 0 is set
             * and both values are RubyConcurrentMap. The same static helper objects are passed on
             * every call, and they read their per-node state from this node's fields.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Tests the flag with & 0b1 rather than != 0, because the sharing helpers also
                // write higher bits of state_0_, so a non-zero state does not by itself prove
                // activation.
                if ((state_0 & 0b1) != 0 /* is-active initializeCopy(RubyConcurrentMap, RubyConcurrentMap, PropagateSharingNode, PropagateSharingNode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    // The second map is only checked after the first. A map paired with any other
                    // value still ends on the slow path, which throws.
                    if (argumentNodes1Value_ instanceof RubyConcurrentMap) {
                        RubyConcurrentMap argumentNodes1Value__ = (RubyConcurrentMap) argumentNodes1Value_;
                        return initializeCopy(argumentNodes0Value__, argumentNodes1Value__, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                    }
                }
                // Leaves compiled code before the state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Checks both operands again. If both are maps, it sets bit 0 and calls
             * initializeCopy; otherwise it throws with both children and their values.
             */
            private RubyConcurrentMap executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyConcurrentMap) {
                        RubyConcurrentMap argumentNodes1Value_ = (RubyConcurrentMap) argumentNodes1Value;
                        // Reads state_0_ fresh and ORs in the flag, so helper bits 1 to 24 stored
                        // by earlier calls are kept rather than cleared.
                        state_0 = state_0 | 0b1 /* add-active initializeCopy(RubyConcurrentMap, RubyConcurrentMap, PropagateSharingNode, PropagateSharingNode) */;
                        state_0_ = state_0;
                        return initializeCopy(argumentNodes0Value_, argumentNodes1Value_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                    }
                }
                // Reports both children and both values, for example when the second operand is a
                // plain Ruby hash rather than a RubyConcurrentMap.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the two-child index-read node: a map operand and a key operand whose type is not
     * checked.
     */
    @GeneratedBy(ConcurrentMapNodes.GetIndexNode.class)
    public static final class GetIndexNodeFactory implements NodeFactory<ConcurrentMapNodes.GetIndexNode> {

        /**
         * Exactly one argument, null or RubyNode[], is allowed; anything else throws
         * IllegalArgumentException.
         */
        @Override
        public GetIndexNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<GetIndexNode> getNodeClass() {
            return GetIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, the map then the key, matching getIndex's first two parameters.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the singleton built when this class initializes.
         */
        public static NodeFactory<GetIndexNode> getInstance() {
            return GET_INDEX_NODE_FACTORY_INSTANCE;
        }

        private static final GetIndexNodeFactory GET_INDEX_NODE_FACTORY_INSTANCE = new GetIndexNodeFactory();

        private GetIndexNodeFactory() {}

        /**
         * Always builds a new node with its own state word.
         */
        @NeverDefault
        public static GetIndexNode create(RubyNode[] argumentNodes) {
            return new GetIndexNodeGen(argumentNodes);
        }

        /**
         * Only the receiver's type is checked. The key is passed on as Object, so any key value
         * reaches getIndex, together with the inlined hashing helper.
         */
        @GeneratedBy(ConcurrentMapNodes.GetIndexNode.class)
        public static final class GetIndexNodeGen extends GetIndexNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 flags getIndex as active. Bits 1 to 20 hold the inlined ToHashByHashCode
             * helper's state.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            /**
             * Slots that the hashing helper reads and writes through its ReferenceField handles:
             * two child nodes and one cached object. Renaming one of them requires changing the
             * matching string below.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            /**
             * Field handle over state_0_, which is split between the flag and the hashing helper.
             */
            private static final InlineSupport.StateField STATE_0_GetIndexNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Gives the helper a 20-bit slice starting at bit 1, so its state ends at bit 20 and
             * bits 21 to 31 stay unused in this node.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_GetIndexNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * Copies array elements 0 and 1 into the two children and ignores any beyond them.
             */
            private GetIndexNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Evaluates the map and key children, then takes the fast path whenever bit 0 is set
             * and the first value is a map; the key never affects the choice.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Masks with 0b1 because bits 1 to 20 also belong to the hashing helper, so a
                // non-zero state is not the same as an active one.
                if ((state_0 & 0b1) != 0 /* is-active getIndex(RubyConcurrentMap, Object, ToHashByHashCode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    return getIndex(argumentNodes0Value__, argumentNodes1Value_, INLINED_HASH_NODE_);
                }
                // Leaves compiled code; execution continues in the interpreter until the node is
                // compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Sets bit 0 and calls getIndex for any RubyConcurrentMap receiver, whatever the key.
             * Its Object return type means getIndex's result is not narrowed here.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // ORing preserves the helper's bits 1 to 20 from earlier calls.
                    state_0 = state_0 | 0b1 /* add-active getIndex(RubyConcurrentMap, Object, ToHashByHashCode) */;
                    state_0_ = state_0;
                    return getIndex(argumentNodes0Value_, argumentNodes1Value, INLINED_HASH_NODE_);
                }
                // A non-map receiver, for example an Integer, ends here with both children and
                // values reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the three-child index-write node: a map plus key and value operands.
     */
    @GeneratedBy(ConcurrentMapNodes.SetIndexNode.class)
    public static final class SetIndexNodeFactory implements NodeFactory<ConcurrentMapNodes.SetIndexNode> {

        /**
         * Validates the single RubyNode[] argument in the same way as the other factories.
         */
        @Override
        public SetIndexNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<SetIndexNode> getNodeClass() {
            return SetIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: map, key and value, passed to setIndex in that order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the shared singleton.
         */
        public static NodeFactory<SetIndexNode> getInstance() {
            return SET_INDEX_NODE_FACTORY_INSTANCE;
        }

        private static final SetIndexNodeFactory SET_INDEX_NODE_FACTORY_INSTANCE = new SetIndexNodeFactory();

        private SetIndexNodeFactory() {}

        /**
         * Returns a new node each time, so specialization state is never shared between call
         * sites.
         */
        @NeverDefault
        public static SetIndexNode create(RubyNode[] argumentNodes) {
            return new SetIndexNodeGen(argumentNodes);
        }

        /**
         * Carries three inlined helpers across two state words: hashing, then key sharing, then
         * value sharing. state_1_ is needed because their bits do not fit in one int.
         */
        @GeneratedBy(ConcurrentMapNodes.SetIndexNode.class)
        public static final class SetIndexNodeGen extends SetIndexNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * state_0_ holds bit 0 as the flag, bits 1 to 20 for hashing and bits 21 to 28 for the
             * first key-sharing range. state_1_ holds bits 0 to 3 for the second key-sharing
             * range, plus bits 4 to 11 and 12 to 15 for value sharing.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * This node's own code never writes state_1_. It is reached only through the updaters
             * handed to the sharing helpers.
             */
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            /**
             * The hashing helper's slots, the same three kinds used by every node here that hashes
             * keys.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            /**
             * The key-sharing helper's cached objects and child node.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingKey__field4_;

            /**
             * The value-sharing helper's cached objects and child node.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingValue__field4_;

            private static final InlineSupport.StateField STATE_0_SetIndexNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_SetIndexNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * The hashing helper takes bits 1 to 20, as in the read node, so the sharing ranges
             * begin at bit 21.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_SetIndexNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * The key helper spans both words: 8 bits at 21 to 28 of state_0_, and 4 bits at 0 to
             * 3 of state_1_. Putting the 4 bits at 29 would need bits 29 to 32, one past the int's
             * last bit 31.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_KEY_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_0_SetIndexNode_UPDATER.subUpdater(21, 8), STATE_1_SetIndexNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field4_", Node.class)));

            /**
             * The value helper lives wholly in state_1_, at bits 4 to 11 and 12 to 15, after the
             * key helper's 4 bits there.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_VALUE_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_1_SetIndexNode_UPDATER.subUpdater(4, 8), STATE_1_SetIndexNode_UPDATER.subUpdater(12, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field4_", Node.class)));

            /**
             * Takes the first three array elements; shorter arrays leave the later children null.
             */
            private SetIndexNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Evaluates map, key and value children in that order, then calls setIndex directly
             * when bit 0 is set and the first value is a map. Key and value pass through
             * unchecked.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Only state_0_ bit 0 decides the path; the helper bits in either word have no
                // effect on this test.
                if ((state_0 & 0b1) != 0 /* is-active setIndex(RubyConcurrentMap, Object, Object, ToHashByHashCode, PropagateSharingNode, PropagateSharingNode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    return setIndex(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_HASH_NODE_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                }
                // Invalidates compiled code because state_0_ is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Activates setIndex for any map receiver and calls it with all three helpers; any
             * other receiver throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // Only state_0_ is modified here, and the helper bits already stored in it are
                    // kept by the OR.
                    state_0 = state_0 | 0b1 /* add-active setIndex(RubyConcurrentMap, Object, Object, ToHashByHashCode, PropagateSharingNode, PropagateSharingNode) */;
                    state_0_ = state_0;
                    return setIndex(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_HASH_NODE_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                }
                // Reports all three children and values when the receiver is not a
                // RubyConcurrentMap.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the three-child compute-if-absent node, whose third operand must be a RubyProc.
     */
    @GeneratedBy(ConcurrentMapNodes.ComputeIfAbsentNode.class)
    public static final class ComputeIfAbsentNodeFactory implements NodeFactory<ConcurrentMapNodes.ComputeIfAbsentNode> {

        /**
         * Rejects anything but a single null or RubyNode[] argument.
         */
        @Override
        public ComputeIfAbsentNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ComputeIfAbsentNode> getNodeClass() {
            return ComputeIfAbsentNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: map, key, and a block operand that must be a RubyProc.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the single factory instance.
         */
        public static NodeFactory<ComputeIfAbsentNode> getInstance() {
            return COMPUTE_IF_ABSENT_NODE_FACTORY_INSTANCE;
        }

        private static final ComputeIfAbsentNodeFactory COMPUTE_IF_ABSENT_NODE_FACTORY_INSTANCE = new ComputeIfAbsentNodeFactory();

        private ComputeIfAbsentNodeFactory() {}

        /**
         * Builds a fresh node; NeverDefault holds because the result is never null.
         */
        @NeverDefault
        public static ComputeIfAbsentNode create(RubyNode[] argumentNodes) {
            return new ComputeIfAbsentNodeGen(argumentNodes);
        }

        /**
         * Inlines four helpers: hashing, a CallBlockNode for invoking the block, and key and value
         * sharing. Their state fills most of two int words.
         */
        @GeneratedBy(ConcurrentMapNodes.ComputeIfAbsentNode.class)
        public static final class ComputeIfAbsentNodeGen extends ComputeIfAbsentNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * state_0_: bit 0 flag, bits 1 to 20 hashing, 21 to 22 block call, and 23 to 30 the
             * first key-sharing range. state_1_: bits 0 to 3 key sharing, then 4 to 11 and 12 to
             * 15 value sharing. Bit 31 of state_0_ is not used.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            /**
             * The hashing helper's reference slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            /**
             * Two child-node slots for the CallBlockNode helper; unlike the other helpers, it has
             * no cached object slot.
             */
            @Child @UnsafeAccessedField private Node yieldNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field2_;

            /**
             * The key-sharing helper's slots, addressed by name from the updater built below.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingKey__field4_;

            /**
             * The value-sharing helper's slots.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingValue__field4_;

            /**
             * Handle over the first state word, shared by the flag, hashing, block call and part
             * of key sharing.
             */
            private static final InlineSupport.StateField STATE_0_ComputeIfAbsentNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Handle over the second state word, used only by the two sharing helpers.
             */
            private static final InlineSupport.StateField STATE_1_ComputeIfAbsentNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Hashing keeps bits 1 to 20.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_ComputeIfAbsentNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * CallBlockNode gets a 2-bit slice at 21 to 22, between the hashing and key-sharing
             * ranges.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, STATE_0_ComputeIfAbsentNode_UPDATER.subUpdater(21, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            /**
             * Key sharing uses 8 bits at 23 to 30, plus 4 bits at 0 to 3 of state_1_. The 4-bit
             * part could only start at bit 31, and 31 + 4 runs past the int, so it moves to the
             * next word.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_KEY_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_0_ComputeIfAbsentNode_UPDATER.subUpdater(23, 8), STATE_1_ComputeIfAbsentNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field4_", Node.class)));

            /**
             * Value sharing uses bits 4 to 11 and 12 to 15 of state_1_.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_VALUE_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_1_ComputeIfAbsentNode_UPDATER.subUpdater(4, 8), STATE_1_ComputeIfAbsentNode_UPDATER.subUpdater(12, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field4_", Node.class)));

            /**
             * Three children are taken from the array; extra elements are ignored.
             */
            private ComputeIfAbsentNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Requires both a map receiver and a RubyProc block; the key is forwarded unchecked. A
             * block operand of any other type drops to the slow path and then throws.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The flag is masked because bits 1 to 30 of the same word belong to the inlined
                // helpers.
                if ((state_0 & 0b1) != 0 /* is-active computeIfAbsent(RubyConcurrentMap, Object, RubyProc, ToHashByHashCode, CallBlockNode, PropagateSharingNode, PropagateSharingNode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    // The block type is checked inside the map check, so a map with a non-RubyProc
                    // block still falls through to the slow path.
                    if (argumentNodes2Value_ instanceof RubyProc) {
                        RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                        return computeIfAbsent(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, INLINED_HASH_NODE_, INLINED_YIELD_NODE_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                    }
                }
                // Leaves compiled code so the flag can be set safely.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Repeats both type checks. It sets bit 0 only when the receiver is a map and the
             * block is a RubyProc, then calls computeIfAbsent with all four helpers.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    if (argumentNodes2Value instanceof RubyProc) {
                        RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                        // The flag is set before computeIfAbsent runs, so it survives an exception
                        // raised by the block.
                        state_0 = state_0 | 0b1 /* add-active computeIfAbsent(RubyConcurrentMap, Object, RubyProc, ToHashByHashCode, CallBlockNode, PropagateSharingNode, PropagateSharingNode) */;
                        state_0_ = state_0;
                        return computeIfAbsent(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, INLINED_HASH_NODE_, INLINED_YIELD_NODE_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                    }
                }
                // Reports all three operands, for example a map paired with a block operand that
                // is not a RubyProc.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the three-child compute-if-present node with a RubyProc third operand.
     */
    @GeneratedBy(ConcurrentMapNodes.ComputeIfPresentNode.class)
    public static final class ComputeIfPresentNodeFactory implements NodeFactory<ConcurrentMapNodes.ComputeIfPresentNode> {

        /**
         * Accepts only a single null or RubyNode[] argument.
         */
        @Override
        public ComputeIfPresentNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ComputeIfPresentNode> getNodeClass() {
            return ComputeIfPresentNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: map, key and block.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the shared factory.
         */
        public static NodeFactory<ComputeIfPresentNode> getInstance() {
            return COMPUTE_IF_PRESENT_NODE_FACTORY_INSTANCE;
        }

        private static final ComputeIfPresentNodeFactory COMPUTE_IF_PRESENT_NODE_FACTORY_INSTANCE = new ComputeIfPresentNodeFactory();

        private ComputeIfPresentNodeFactory() {}

        /**
         * Builds a new node for each call site.
         */
        @NeverDefault
        public static ComputeIfPresentNode create(RubyNode[] argumentNodes) {
            return new ComputeIfPresentNodeGen(argumentNodes);
        }

        /**
         * Like the compute-if-absent node, but without key sharing: only hashing, block-call and
         * value-sharing helpers are inlined, so value sharing can start in state_0_.
         */
        @GeneratedBy(ConcurrentMapNodes.ComputeIfPresentNode.class)
        public static final class ComputeIfPresentNodeGen extends ComputeIfPresentNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * state_0_: bit 0 flag, 1 to 20 hashing, 21 to 22 block call, 23 to 30 the first
             * value-sharing range. state_1_ holds only bits 0 to 3, for the rest of value sharing.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            /**
             * The hashing helper's slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            /**
             * The block-call helper's two child slots.
             */
            @Child @UnsafeAccessedField private Node yieldNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field2_;

            /**
             * The value-sharing helper's slots; no key-sharing slots exist in this node.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingValue__field4_;

            private static final InlineSupport.StateField STATE_0_ComputeIfPresentNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_ComputeIfPresentNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Bits 1 to 20 again, so every hashing node here uses the same slice of its first
             * word.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_ComputeIfPresentNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * The 2-bit block-call slice at 21 to 22.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, STATE_0_ComputeIfPresentNode_UPDATER.subUpdater(21, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            /**
             * Value sharing takes bits 23 to 30 of state_0_ and bits 0 to 3 of state_1_, the place
             * key sharing occupies in the compute-if-absent node.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_VALUE_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_0_ComputeIfPresentNode_UPDATER.subUpdater(23, 8), STATE_1_ComputeIfPresentNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field4_", Node.class)));

            /**
             * Copies the first three array elements into children.
             */
            private ComputeIfPresentNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Evaluates all three children, then requires a map receiver and a RubyProc third
             * operand for the fast path; the key is not checked.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Masks bit 0 because the helpers share the rest of the word.
                if ((state_0 & 0b1) != 0 /* is-active computeIfPresent(RubyConcurrentMap, Object, RubyProc, ToHashByHashCode, CallBlockNode, PropagateSharingNode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    // A non-RubyProc third operand skips the direct call even when the flag is
                    // set.
                    if (argumentNodes2Value_ instanceof RubyProc) {
                        RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                        return computeIfPresent(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, INLINED_HASH_NODE_, INLINED_YIELD_NODE_, INLINED_PROPAGATE_SHARING_VALUE_);
                    }
                }
                // Leaves compiled code before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Sets bit 0 for a map receiver with a RubyProc block and calls computeIfPresent;
             * otherwise it throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    if (argumentNodes2Value instanceof RubyProc) {
                        RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                        // ORing keeps the helpers' bits 1 to 30.
                        state_0 = state_0 | 0b1 /* add-active computeIfPresent(RubyConcurrentMap, Object, RubyProc, ToHashByHashCode, CallBlockNode, PropagateSharingNode) */;
                        state_0_ = state_0;
                        return computeIfPresent(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, INLINED_HASH_NODE_, INLINED_YIELD_NODE_, INLINED_PROPAGATE_SHARING_VALUE_);
                    }
                }
                // Reports all three children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the three-child compute node with a RubyProc third operand.
     */
    @GeneratedBy(ConcurrentMapNodes.ComputeNode.class)
    public static final class ComputeNodeFactory implements NodeFactory<ConcurrentMapNodes.ComputeNode> {

        /**
         * Rejects any arguments other than a single null or RubyNode[].
         */
        @Override
        public ComputeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ComputeNode> getNodeClass() {
            return ComputeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: map, key and block.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the one factory instance.
         */
        public static NodeFactory<ComputeNode> getInstance() {
            return COMPUTE_NODE_FACTORY_INSTANCE;
        }

        private static final ComputeNodeFactory COMPUTE_NODE_FACTORY_INSTANCE = new ComputeNodeFactory();

        private ComputeNodeFactory() {}

        /**
         * Creates a new node each time.
         */
        @NeverDefault
        public static ComputeNode create(RubyNode[] argumentNodes) {
            return new ComputeNodeGen(argumentNodes);
        }

        /**
         * Same helper set as the compute-if-absent node: hashing, block call, key sharing and
         * value sharing, spread over two state words in the same layout.
         */
        @GeneratedBy(ConcurrentMapNodes.ComputeNode.class)
        public static final class ComputeNodeGen extends ComputeNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * state_0_: flag at 0, hashing 1 to 20, block call 21 to 22, key sharing 23 to 30.
             * state_1_: key sharing 0 to 3, value sharing 4 to 15.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            /**
             * The hashing helper's slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            /**
             * The block-call helper's child slots.
             */
            @Child @UnsafeAccessedField private Node yieldNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field2_;

            /**
             * The key-sharing helper's slots.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingKey__field4_;

            /**
             * The value-sharing helper's slots.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingValue__field4_;

            private static final InlineSupport.StateField STATE_0_ComputeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_ComputeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Hashing takes bits 1 to 20.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_ComputeNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * Block call takes bits 21 to 22.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, STATE_0_ComputeNode_UPDATER.subUpdater(21, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            /**
             * Key sharing takes 8 bits at 23 to 30 and continues at bits 0 to 3 of state_1_,
             * because bit 31 alone cannot hold its 4-bit range.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_KEY_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_0_ComputeNode_UPDATER.subUpdater(23, 8), STATE_1_ComputeNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field4_", Node.class)));

            /**
             * Value sharing uses bits 4 to 11 and 12 to 15 of state_1_.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_VALUE_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_1_ComputeNode_UPDATER.subUpdater(4, 8), STATE_1_ComputeNode_UPDATER.subUpdater(12, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field4_", Node.class)));

            /**
             * Fills three children from the array, with null for any missing position.
             */
            private ComputeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Calls compute directly once active, if the receiver is a map and the third operand a
             * RubyProc.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Masks bit 0; the helper ranges share this int.
                if ((state_0 & 0b1) != 0 /* is-active compute(RubyConcurrentMap, Object, RubyProc, ToHashByHashCode, CallBlockNode, PropagateSharingNode, PropagateSharingNode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    // The block type decides the path only after the map check has passed.
                    if (argumentNodes2Value_ instanceof RubyProc) {
                        RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                        return compute(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, INLINED_HASH_NODE_, INLINED_YIELD_NODE_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                    }
                }
                // Leaves compiled code because the flag may change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Activates compute for a map with a RubyProc block and throws for every other
             * combination.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    if (argumentNodes2Value instanceof RubyProc) {
                        RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                        // The flag is written before compute runs, so it persists if the block
                        // raises.
                        state_0 = state_0 | 0b1 /* add-active compute(RubyConcurrentMap, Object, RubyProc, ToHashByHashCode, CallBlockNode, PropagateSharingNode, PropagateSharingNode) */;
                        state_0_ = state_0;
                        return compute(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, INLINED_HASH_NODE_, INLINED_YIELD_NODE_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                    }
                }
                // Reports the three children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the four-child merge-pair node, whose last operand must be a RubyProc.
     */
    @GeneratedBy(ConcurrentMapNodes.MergePairNode.class)
    public static final class MergePairNodeFactory implements NodeFactory<ConcurrentMapNodes.MergePairNode> {

        /**
         * Rejects all but a single null or RubyNode[] argument.
         */
        @Override
        public MergePairNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MergePairNode> getNodeClass() {
            return MergePairNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four children: map, key, value, and a RubyProc block in last position.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the singleton.
         */
        public static NodeFactory<MergePairNode> getInstance() {
            return MERGE_PAIR_NODE_FACTORY_INSTANCE;
        }

        private static final MergePairNodeFactory MERGE_PAIR_NODE_FACTORY_INSTANCE = new MergePairNodeFactory();

        private MergePairNodeFactory() {}

        /**
         * Creates a fresh node.
         */
        @NeverDefault
        public static MergePairNode create(RubyNode[] argumentNodes) {
            return new MergePairNodeGen(argumentNodes);
        }

        /**
         * Inlines hashing, block-call, key-sharing and value-sharing helpers in the same two-word
         * layout as the compute nodes, with one more child operand.
         */
        @GeneratedBy(ConcurrentMapNodes.MergePairNode.class)
        public static final class MergePairNodeGen extends MergePairNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;

            /**
             * state_0_: flag 0, hashing 1 to 20, block call 21 to 22, key sharing 23 to 30.
             * state_1_: key sharing 0 to 3, value sharing 4 to 15.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            /**
             * The hashing helper's slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            /**
             * The block-call helper's slots.
             */
            @Child @UnsafeAccessedField private Node yieldNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field2_;

            /**
             * The key-sharing helper's slots.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingKey__field4_;

            /**
             * The value-sharing helper's slots.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingValue__field4_;

            private static final InlineSupport.StateField STATE_0_MergePairNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_MergePairNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Hashing, bits 1 to 20.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_MergePairNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * Block call, bits 21 to 22.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, STATE_0_MergePairNode_UPDATER.subUpdater(21, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            /**
             * Key sharing, bits 23 to 30 of the first word and 0 to 3 of the second.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_KEY_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_0_MergePairNode_UPDATER.subUpdater(23, 8), STATE_1_MergePairNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field4_", Node.class)));

            /**
             * Value sharing, bits 4 to 15 of the second word, split 8 then 4.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_VALUE_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_1_MergePairNode_UPDATER.subUpdater(4, 8), STATE_1_MergePairNode_UPDATER.subUpdater(12, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field4_", Node.class)));

            /**
             * A three-element array leaves argumentNodes3_ null; any elements past the fourth are
             * ignored.
             */
            private MergePairNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
            }

            /**
             * Evaluates all four children in order, then needs a map receiver and a RubyProc
             * fourth operand; the key and value pass through unchecked.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // Masks the flag because the helpers also write into state_0_.
                if ((state_0 & 0b1) != 0 /* is-active mergePair(RubyConcurrentMap, Object, Object, RubyProc, ToHashByHashCode, CallBlockNode, PropagateSharingNode, PropagateSharingNode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    // The block is the fourth operand here, unlike the three-operand compute
                    // nodes, where it is third.
                    if (argumentNodes3Value_ instanceof RubyProc) {
                        RubyProc argumentNodes3Value__ = (RubyProc) argumentNodes3Value_;
                        return mergePair(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value__, INLINED_HASH_NODE_, INLINED_YIELD_NODE_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                    }
                }
                // Leaves compiled code before the state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Sets bit 0 and calls mergePair for a map with a RubyProc block; any other pair of
             * types throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    if (argumentNodes3Value instanceof RubyProc) {
                        RubyProc argumentNodes3Value_ = (RubyProc) argumentNodes3Value;
                        // The OR keeps helper bits already stored.
                        state_0 = state_0 | 0b1 /* add-active mergePair(RubyConcurrentMap, Object, Object, RubyProc, ToHashByHashCode, CallBlockNode, PropagateSharingNode, PropagateSharingNode) */;
                        state_0_ = state_0;
                        return mergePair(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value_, INLINED_HASH_NODE_, INLINED_YIELD_NODE_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                    }
                }
                // Reports all four children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

        }
    }

    /**
     * Factory for the four-child replace-pair node; only the map operand's type is checked.
     */
    @GeneratedBy(ConcurrentMapNodes.ReplacePairNode.class)
    public static final class ReplacePairNodeFactory implements NodeFactory<ConcurrentMapNodes.ReplacePairNode> {

        /**
         * Accepts a single null or RubyNode[] argument and rejects anything else.
         */
        @Override
        public ReplacePairNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ReplacePairNode> getNodeClass() {
            return ReplacePairNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four children: map, key, and two more values forwarded to replacePair in order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the shared instance.
         */
        public static NodeFactory<ReplacePairNode> getInstance() {
            return REPLACE_PAIR_NODE_FACTORY_INSTANCE;
        }

        private static final ReplacePairNodeFactory REPLACE_PAIR_NODE_FACTORY_INSTANCE = new ReplacePairNodeFactory();

        private ReplacePairNodeFactory() {}

        /**
         * Builds a fresh node with zeroed state words.
         */
        @NeverDefault
        public static ReplacePairNode create(RubyNode[] argumentNodes) {
            return new ReplacePairNodeGen(argumentNodes);
        }

        /**
         * Inlines four helpers: hashing, value sharing, a ReferenceEqualNode and an
         * InlinedConditionProfile. The slow path's boolean return type means replacePair's result
         * is assignable to boolean.
         */
        @GeneratedBy(ConcurrentMapNodes.ReplacePairNode.class)
        public static final class ReplacePairNodeGen extends ReplacePairNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;

            /**
             * state_0_: bit 0 flag, 1 to 20 hashing, 21 to 28 the first value-sharing range, 29 to
             * 30 the condition profile. state_1_: 0 to 3 value sharing, 4 to 17 the equality
             * helper. Bit 31 of state_0_ is unused.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            /**
             * The hashing helper's slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            /**
             * The value-sharing helper's slots; this node has no key-sharing helper.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingValue__field4_;

            /**
             * A single child slot for the equality helper, which keeps the rest of its state in
             * bits of state_1_.
             */
            @Child @UnsafeAccessedField private Node equalNode__field1_;

            private static final InlineSupport.StateField STATE_0_ReplacePairNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_ReplacePairNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Hashing, bits 1 to 20.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_ReplacePairNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * Value sharing: 8 bits at 21 to 28, then 4 bits at 0 to 3 of state_1_.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_VALUE_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_0_ReplacePairNode_UPDATER.subUpdater(21, 8), STATE_1_ReplacePairNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field4_", Node.class)));

            /**
             * A 14-bit slice at bits 4 to 17 of state_1_. It is far too wide for the three bits,
             * 29 to 31, left at the top of state_0_.
             */
            private static final ReferenceEqualNode INLINED_EQUAL_NODE_ = ReferenceEqualNodeGen.inline(InlineTarget.create(ReferenceEqualNode.class, STATE_1_ReplacePairNode_UPDATER.subUpdater(4, 14), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalNode__field1_", Node.class)));

            /**
             * The profile's 2 bits fit at 29 to 30 of state_0_, so it stays in the first word even
             * though it is declared last.
             */
            private static final InlinedConditionProfile INLINED_IS_PRIMITIVE_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_ReplacePairNode_UPDATER.subUpdater(29, 2)));

            /**
             * Takes four children from the array, with null for any missing position.
             */
            private ReplacePairNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
            }

            /**
             * Evaluates the four children, then calls replacePair directly whenever bit 0 is set
             * and the receiver is a map. The other three operands go through as Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // Masks the flag because hashing, value sharing and the profile all share
                // state_0_.
                if ((state_0 & 0b1) != 0 /* is-active replacePair(RubyConcurrentMap, Object, Object, Object, ToHashByHashCode, PropagateSharingNode, ReferenceEqualNode, InlinedConditionProfile) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    // replacePair's boolean result is boxed to Boolean, because execute returns
                    // Object.
                    return replacePair(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, INLINED_HASH_NODE_, INLINED_PROPAGATE_SHARING_VALUE_, INLINED_EQUAL_NODE_, INLINED_IS_PRIMITIVE_PROFILE_);
                }
                // Leaves compiled code before the flag is written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Activates replacePair for any map receiver and throws otherwise. It returns the
             * primitive boolean, which execute boxes.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // The OR keeps the profile bits 29 to 30 and the other helper bits.
                    state_0 = state_0 | 0b1 /* add-active replacePair(RubyConcurrentMap, Object, Object, Object, ToHashByHashCode, PropagateSharingNode, ReferenceEqualNode, InlinedConditionProfile) */;
                    state_0_ = state_0;
                    return replacePair(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, INLINED_HASH_NODE_, INLINED_PROPAGATE_SHARING_VALUE_, INLINED_EQUAL_NODE_, INLINED_IS_PRIMITIVE_PROFILE_);
                }
                // Reports all four children and values when the receiver is not a map.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

        }
    }

    /**
     * Factory for the three-child delete-pair node; only the map operand's type is checked.
     */
    @GeneratedBy(ConcurrentMapNodes.DeletePairNode.class)
    public static final class DeletePairNodeFactory implements NodeFactory<ConcurrentMapNodes.DeletePairNode> {

        /**
         * Allows only a single null or RubyNode[] argument.
         */
        @Override
        public DeletePairNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<DeletePairNode> getNodeClass() {
            return DeletePairNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: map, key, and a third operand passed to deletePair unchecked.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the single instance.
         */
        public static NodeFactory<DeletePairNode> getInstance() {
            return DELETE_PAIR_NODE_FACTORY_INSTANCE;
        }

        private static final DeletePairNodeFactory DELETE_PAIR_NODE_FACTORY_INSTANCE = new DeletePairNodeFactory();

        private DeletePairNodeFactory() {}

        /**
         * Builds a new node each call.
         */
        @NeverDefault
        public static DeletePairNode create(RubyNode[] argumentNodes) {
            return new DeletePairNodeGen(argumentNodes);
        }

        /**
         * Inlines hashing, a ReferenceEqualNode and an InlinedConditionProfile, but no sharing
         * helper. Its slow path returns boolean.
         */
        @GeneratedBy(ConcurrentMapNodes.DeletePairNode.class)
        public static final class DeletePairNodeGen extends DeletePairNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * state_0_: bit 0 flag, 1 to 20 hashing, 21 to 22 the condition profile. state_1_: 0
             * to 13 the equality helper. Unlike the replace-pair node, no sharing range sits
             * between the hashing and profile slices.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            /**
             * The hashing helper's slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            /**
             * The equality helper's single child slot.
             */
            @Child @UnsafeAccessedField private Node equalNode__field1_;

            private static final InlineSupport.StateField STATE_0_DeletePairNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_DeletePairNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Hashing, bits 1 to 20.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_DeletePairNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * 14 bits starting at bit 0 of state_1_. Placed at bit 23 of state_0_, it would need
             * bits 23 to 36, past the int's last bit.
             */
            private static final ReferenceEqualNode INLINED_EQUAL_NODE_ = ReferenceEqualNodeGen.inline(InlineTarget.create(ReferenceEqualNode.class, STATE_1_DeletePairNode_UPDATER.subUpdater(0, 14), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalNode__field1_", Node.class)));

            /**
             * The profile takes bits 21 to 22, right after hashing.
             */
            private static final InlinedConditionProfile INLINED_IS_PRIMITIVE_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_DeletePairNode_UPDATER.subUpdater(21, 2)));

            /**
             * Fills three children from the array; missing positions become null.
             */
            private DeletePairNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Evaluates the three children and calls deletePair directly once active, given a map
             * receiver.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Masks bit 0 because the hashing and profile bits share the word.
                if ((state_0 & 0b1) != 0 /* is-active deletePair(RubyConcurrentMap, Object, Object, ToHashByHashCode, ReferenceEqualNode, InlinedConditionProfile) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    return deletePair(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_HASH_NODE_, INLINED_EQUAL_NODE_, INLINED_IS_PRIMITIVE_PROFILE_);
                }
                // Leaves compiled code first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Sets bit 0 and calls deletePair for any map receiver. The boolean result is boxed by
             * execute.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // The OR keeps bits 1 to 22 from earlier calls.
                    state_0 = state_0 | 0b1 /* add-active deletePair(RubyConcurrentMap, Object, Object, ToHashByHashCode, ReferenceEqualNode, InlinedConditionProfile) */;
                    state_0_ = state_0;
                    return deletePair(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_HASH_NODE_, INLINED_EQUAL_NODE_, INLINED_IS_PRIMITIVE_PROFILE_);
                }
                // Reports all three children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the three-child replace-if-exists node; only the map operand's type is checked.
     */
    @GeneratedBy(ConcurrentMapNodes.ReplaceIfExistsNode.class)
    public static final class ReplaceIfExistsNodeFactory implements NodeFactory<ConcurrentMapNodes.ReplaceIfExistsNode> {

        /**
         * Accepts only one null or RubyNode[] argument.
         */
        @Override
        public ReplaceIfExistsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ReplaceIfExistsNode> getNodeClass() {
            return ReplaceIfExistsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: map, key and replacement operand, forwarded in that order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the one factory.
         */
        public static NodeFactory<ReplaceIfExistsNode> getInstance() {
            return REPLACE_IF_EXISTS_NODE_FACTORY_INSTANCE;
        }

        private static final ReplaceIfExistsNodeFactory REPLACE_IF_EXISTS_NODE_FACTORY_INSTANCE = new ReplaceIfExistsNodeFactory();

        private ReplaceIfExistsNodeFactory() {}

        /**
         * Builds a fresh node.
         */
        @NeverDefault
        public static ReplaceIfExistsNode create(RubyNode[] argumentNodes) {
            return new ReplaceIfExistsNodeGen(argumentNodes);
        }

        /**
         * Inlines hashing and value sharing, with value sharing split across the two state words.
         */
        @GeneratedBy(ConcurrentMapNodes.ReplaceIfExistsNode.class)
        public static final class ReplaceIfExistsNodeGen extends ReplaceIfExistsNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * state_0_: flag 0, hashing 1 to 20, value sharing 21 to 28. state_1_: value sharing 0
             * to 3, and nothing else.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            /**
             * The hashing helper's slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            /**
             * The value-sharing helper's slots.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingValue__field4_;

            private static final InlineSupport.StateField STATE_0_ReplaceIfExistsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_ReplaceIfExistsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Hashing, bits 1 to 20.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_ReplaceIfExistsNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * Value sharing: 8 bits at 21 to 28, then 4 at 0 to 3 of state_1_, because 29 + 4
             * would pass bit 31.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_VALUE_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_0_ReplaceIfExistsNode_UPDATER.subUpdater(21, 8), STATE_1_ReplaceIfExistsNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field4_", Node.class)));

            /**
             * Copies three children from the array.
             */
            private ReplaceIfExistsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Evaluates all three children and calls replaceIfExists directly once active, given a
             * map receiver.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The flag is masked because the helper bits share state_0_.
                if ((state_0 & 0b1) != 0 /* is-active replaceIfExists(RubyConcurrentMap, Object, Object, ToHashByHashCode, PropagateSharingNode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    return replaceIfExists(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_HASH_NODE_, INLINED_PROPAGATE_SHARING_VALUE_);
                }
                // Leaves compiled code before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Activates replaceIfExists for a map receiver and throws for anything else.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // The OR keeps the existing helper bits.
                    state_0 = state_0 | 0b1 /* add-active replaceIfExists(RubyConcurrentMap, Object, Object, ToHashByHashCode, PropagateSharingNode) */;
                    state_0_ = state_0;
                    return replaceIfExists(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_HASH_NODE_, INLINED_PROPAGATE_SHARING_VALUE_);
                }
                // Reports the three children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the three-child get-and-set node; only the map operand's type is checked.
     */
    @GeneratedBy(ConcurrentMapNodes.GetAndSetNode.class)
    public static final class GetAndSetNodeFactory implements NodeFactory<ConcurrentMapNodes.GetAndSetNode> {

        /**
         * Rejects anything but a single null or RubyNode[] argument.
         */
        @Override
        public GetAndSetNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<GetAndSetNode> getNodeClass() {
            return GetAndSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: map, key and new value.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the singleton.
         */
        public static NodeFactory<GetAndSetNode> getInstance() {
            return GET_AND_SET_NODE_FACTORY_INSTANCE;
        }

        private static final GetAndSetNodeFactory GET_AND_SET_NODE_FACTORY_INSTANCE = new GetAndSetNodeFactory();

        private GetAndSetNodeFactory() {}

        /**
         * Returns a new node each time.
         */
        @NeverDefault
        public static GetAndSetNode create(RubyNode[] argumentNodes) {
            return new GetAndSetNodeGen(argumentNodes);
        }

        /**
         * Uses the same helpers and bit layout as the index-write node: hashing, then key sharing,
         * then value sharing.
         */
        @GeneratedBy(ConcurrentMapNodes.GetAndSetNode.class)
        public static final class GetAndSetNodeGen extends GetAndSetNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * state_0_: flag 0, hashing 1 to 20, key sharing 21 to 28. state_1_: key sharing 0 to
             * 3, value sharing 4 to 15.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            /**
             * The hashing helper's slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            /**
             * The key-sharing helper's slots.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingKey__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingKey__field4_;

            /**
             * The value-sharing helper's slots.
             */
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field2_;
            @CompilationFinal @UnsafeAccessedField private Object propagateSharingValue__field3_;
            @Child @UnsafeAccessedField private Node propagateSharingValue__field4_;

            private static final InlineSupport.StateField STATE_0_GetAndSetNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_GetAndSetNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Hashing, bits 1 to 20.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_GetAndSetNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * Key sharing: bits 21 to 28 and bits 0 to 3 of the second word.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_KEY_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_0_GetAndSetNode_UPDATER.subUpdater(21, 8), STATE_1_GetAndSetNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey__field4_", Node.class)));

            /**
             * Value sharing: bits 4 to 11 and 12 to 15 of the second word.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_VALUE_ = PropagateSharingNodeGen.inline(InlineTarget.create(PropagateSharingNode.class, STATE_1_GetAndSetNode_UPDATER.subUpdater(4, 8), STATE_1_GetAndSetNode_UPDATER.subUpdater(12, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue__field4_", Node.class)));

            /**
             * Fills three children from the array.
             */
            private GetAndSetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Evaluates all three children and calls getAndSet directly once active, given a map
             * receiver. The key and value are unchecked.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Masks bit 0 from the shared word.
                if ((state_0 & 0b1) != 0 /* is-active getAndSet(RubyConcurrentMap, Object, Object, ToHashByHashCode, PropagateSharingNode, PropagateSharingNode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    return getAndSet(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_HASH_NODE_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                }
                // Leaves compiled code before the flag changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Sets bit 0 and calls getAndSet for any map receiver; every other receiver throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // The OR keeps the helper bits 1 to 28.
                    state_0 = state_0 | 0b1 /* add-active getAndSet(RubyConcurrentMap, Object, Object, ToHashByHashCode, PropagateSharingNode, PropagateSharingNode) */;
                    state_0_ = state_0;
                    return getAndSet(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_HASH_NODE_, INLINED_PROPAGATE_SHARING_KEY_, INLINED_PROPAGATE_SHARING_VALUE_);
                }
                // Reports the three children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the two-child key node; only the map operand's type is checked.
     */
    @GeneratedBy(ConcurrentMapNodes.KeyNode.class)
    public static final class KeyNodeFactory implements NodeFactory<ConcurrentMapNodes.KeyNode> {

        /**
         * Accepts only one null or RubyNode[] argument.
         */
        @Override
        public KeyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KeyNode> getNodeClass() {
            return KeyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: map and a second operand forwarded unchecked.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the single instance.
         */
        public static NodeFactory<KeyNode> getInstance() {
            return KEY_NODE_FACTORY_INSTANCE;
        }

        private static final KeyNodeFactory KEY_NODE_FACTORY_INSTANCE = new KeyNodeFactory();

        private KeyNodeFactory() {}

        /**
         * Builds a new node.
         */
        @NeverDefault
        public static KeyNode create(RubyNode[] argumentNodes) {
            return new KeyNodeGen(argumentNodes);
        }

        /**
         * Inlines only the hashing helper. Its slow path returns boolean, so key's result is
         * assignable to boolean.
         */
        @GeneratedBy(ConcurrentMapNodes.KeyNode.class)
        public static final class KeyNodeGen extends KeyNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 flags key as active; bits 1 to 20 belong to the hashing helper.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            /**
             * The hashing helper's slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            private static final InlineSupport.StateField STATE_0_KeyNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Hashing takes bits 1 to 20, leaving 21 to 31 free.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_KeyNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * Copies two children from the array.
             */
            private KeyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Evaluates both children and calls key directly once active, given a map receiver.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Masks the flag because the hashing bits share the word.
                if ((state_0 & 0b1) != 0 /* is-active key(RubyConcurrentMap, Object, ToHashByHashCode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    return key(argumentNodes0Value__, argumentNodes1Value_, INLINED_HASH_NODE_);
                }
                // Leaves compiled code before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Activates key for a map receiver and throws otherwise. The boolean it returns is
             * boxed by execute.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // The OR keeps the hashing bits from earlier calls.
                    state_0 = state_0 | 0b1 /* add-active key(RubyConcurrentMap, Object, ToHashByHashCode) */;
                    state_0_ = state_0;
                    return key(argumentNodes0Value_, argumentNodes1Value, INLINED_HASH_NODE_);
                }
                // Reports both children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the two-child delete node; only the map operand's type is checked.
     */
    @GeneratedBy(ConcurrentMapNodes.DeleteNode.class)
    public static final class DeleteNodeFactory implements NodeFactory<ConcurrentMapNodes.DeleteNode> {

        /**
         * Allows a single null or RubyNode[] argument only.
         */
        @Override
        public DeleteNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<DeleteNode> getNodeClass() {
            return DeleteNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: map and key.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the shared factory.
         */
        public static NodeFactory<DeleteNode> getInstance() {
            return DELETE_NODE_FACTORY_INSTANCE;
        }

        private static final DeleteNodeFactory DELETE_NODE_FACTORY_INSTANCE = new DeleteNodeFactory();

        private DeleteNodeFactory() {}

        /**
         * Builds a fresh node.
         */
        @NeverDefault
        public static DeleteNode create(RubyNode[] argumentNodes) {
            return new DeleteNodeGen(argumentNodes);
        }

        /**
         * Inlines only the hashing helper, in the same layout as the key node.
         */
        @GeneratedBy(ConcurrentMapNodes.DeleteNode.class)
        public static final class DeleteNodeGen extends DeleteNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 flags delete as active; bits 1 to 20 hold hashing state.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            /**
             * The hashing helper's slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            private static final InlineSupport.StateField STATE_0_DeleteNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Hashing, bits 1 to 20.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_DeleteNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * Fills the two children from the array.
             */
            private DeleteNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Evaluates both children and calls delete directly once active, given a map receiver.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Masks bit 0 from the word it shares with hashing.
                if ((state_0 & 0b1) != 0 /* is-active delete(RubyConcurrentMap, Object, ToHashByHashCode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    return delete(argumentNodes0Value__, argumentNodes1Value_, INLINED_HASH_NODE_);
                }
                // Leaves compiled code before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Activates delete for any map receiver and otherwise throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // The OR keeps the hashing bits.
                    state_0 = state_0 | 0b1 /* add-active delete(RubyConcurrentMap, Object, ToHashByHashCode) */;
                    state_0_ = state_0;
                    return delete(argumentNodes0Value_, argumentNodes1Value, INLINED_HASH_NODE_);
                }
                // Reports both children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the one-child clear node.
     */
    @GeneratedBy(ConcurrentMapNodes.ClearNode.class)
    public static final class ClearNodeFactory implements NodeFactory<ConcurrentMapNodes.ClearNode> {

        /**
         * Accepts only one null or RubyNode[] argument.
         */
        @Override
        public ClearNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ClearNode> getNodeClass() {
            return ClearNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, the map operand.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the singleton.
         */
        public static NodeFactory<ClearNode> getInstance() {
            return CLEAR_NODE_FACTORY_INSTANCE;
        }

        private static final ClearNodeFactory CLEAR_NODE_FACTORY_INSTANCE = new ClearNodeFactory();

        private ClearNodeFactory() {}

        /**
         * Builds a new node.
         */
        @NeverDefault
        public static ClearNode create(RubyNode[] argumentNodes) {
            return new ClearNodeGen(argumentNodes);
        }

        /**
         * Node with one child, one specialization and no inlined helpers, so its state word only
         * ever holds 0 or 0b1.
         */
        @GeneratedBy(ConcurrentMapNodes.ClearNode.class)
        public static final class ClearNodeGen extends ClearNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 is the only bit used. No helper shares this word, so it is not accessed
             * through field handles.
             */
            @CompilationFinal private int state_0_;

            /**
             * Takes array element 0 as the child.
             */
            private ClearNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Evaluates the child and calls clear directly once active, given a map.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A non-zero test is enough here because no helper writes into state_0_.
                if (state_0 != 0 /* is-active clear(RubyConcurrentMap) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    return clear(argumentNodes0Value__);
                }
                // Leaves compiled code before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and calls clear for a map. The RubyConcurrentMap return type shows that
             * clear's result is assignable to it.
             */
            private RubyConcurrentMap executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // OR on a state that is already 0b1 leaves it unchanged.
                    state_0 = state_0 | 0b1 /* add-active clear(RubyConcurrentMap) */;
                    state_0_ = state_0;
                    return clear(argumentNodes0Value_);
                }
                // Reports the child and its value when it is not a map.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-child size node.
     */
    @GeneratedBy(ConcurrentMapNodes.SizeNode.class)
    public static final class SizeNodeFactory implements NodeFactory<ConcurrentMapNodes.SizeNode> {

        /**
         * Rejects anything but a single null or RubyNode[] argument.
         */
        @Override
        public SizeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<SizeNode> getNodeClass() {
            return SizeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, the map operand.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the single factory.
         */
        public static NodeFactory<SizeNode> getInstance() {
            return SIZE_NODE_FACTORY_INSTANCE;
        }

        private static final SizeNodeFactory SIZE_NODE_FACTORY_INSTANCE = new SizeNodeFactory();

        private SizeNodeFactory() {}

        /**
         * Builds a fresh node.
         */
        @NeverDefault
        public static SizeNode create(RubyNode[] argumentNodes) {
            return new SizeNodeGen(argumentNodes);
        }

        /**
         * Node with one specialization and no helpers. Its slow path returns int, so size's result
         * is an int.
         */
        @GeneratedBy(ConcurrentMapNodes.SizeNode.class)
        public static final class SizeNodeGen extends SizeNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Only bit 0 is used, so the word is 0 before activation and 0b1 after.
             */
            @CompilationFinal private int state_0_;

            /**
             * Takes array element 0 as the only child.
             */
            private SizeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Evaluates the child and calls size directly once active, given a map.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The non-zero test works because nothing else writes into this word.
                if (state_0 != 0 /* is-active size(RubyConcurrentMap) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    // size's int result is boxed to Integer, because execute returns Object.
                    return size(argumentNodes0Value__);
                }
                // Leaves compiled code before the flag is set.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Activates size for a map receiver and throws for anything else.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // Sets the only flag bit; a second activation leaves the state at 0b1.
                    state_0 = state_0 | 0b1 /* add-active size(RubyConcurrentMap) */;
                    state_0_ = state_0;
                    return size(argumentNodes0Value_);
                }
                // Reports the child and its value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the three-child get-or-default node; only the map operand's type is checked.
     */
    @GeneratedBy(ConcurrentMapNodes.GetOrDefaultNode.class)
    public static final class GetOrDefaultNodeFactory implements NodeFactory<ConcurrentMapNodes.GetOrDefaultNode> {

        /**
         * Accepts only a single null or RubyNode[] argument.
         */
        @Override
        public GetOrDefaultNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<GetOrDefaultNode> getNodeClass() {
            return GetOrDefaultNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: map, key, and a third operand forwarded unchecked to getOrDefault.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the singleton.
         */
        public static NodeFactory<GetOrDefaultNode> getInstance() {
            return GET_OR_DEFAULT_NODE_FACTORY_INSTANCE;
        }

        private static final GetOrDefaultNodeFactory GET_OR_DEFAULT_NODE_FACTORY_INSTANCE = new GetOrDefaultNodeFactory();

        private GetOrDefaultNodeFactory() {}

        /**
         * Builds a new node.
         */
        @NeverDefault
        public static GetOrDefaultNode create(RubyNode[] argumentNodes) {
            return new GetOrDefaultNodeGen(argumentNodes);
        }

        /**
         * Inlines only the hashing helper, so one state word is enough even with three children.
         */
        @GeneratedBy(ConcurrentMapNodes.GetOrDefaultNode.class)
        public static final class GetOrDefaultNodeGen extends GetOrDefaultNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Bit 0 flags getOrDefault as active; bits 1 to 20 hold hashing state.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            /**
             * The hashing helper's slots.
             */
            @Child @UnsafeAccessedField private Node hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object hashNode__field2_;
            @Child @UnsafeAccessedField private Node hashNode__field3_;

            private static final InlineSupport.StateField STATE_0_GetOrDefaultNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Hashing, bits 1 to 20.
             */
            private static final ToHashByHashCode INLINED_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineTarget.create(ToHashByHashCode.class, STATE_0_GetOrDefaultNode_UPDATER.subUpdater(1, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashNode__field3_", Node.class)));

            /**
             * Fills three children from the array.
             */
            private GetOrDefaultNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Evaluates all three children, so the third operand is always computed, then calls
             * getOrDefault directly once active, given a map receiver.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Masks bit 0 from the word shared with hashing.
                if ((state_0 & 0b1) != 0 /* is-active getOrDefault(RubyConcurrentMap, Object, Object, ToHashByHashCode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    return getOrDefault(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_HASH_NODE_);
                }
                // Leaves compiled code before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Activates getOrDefault for any map receiver and throws otherwise.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    // The OR keeps the hashing bits.
                    state_0 = state_0 | 0b1 /* add-active getOrDefault(RubyConcurrentMap, Object, Object, ToHashByHashCode) */;
                    state_0_ = state_0;
                    return getOrDefault(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_HASH_NODE_);
                }
                // Reports all three children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the two-child each-pair node, whose second operand must be a RubyProc.
     */
    @GeneratedBy(ConcurrentMapNodes.EachPairNode.class)
    public static final class EachPairNodeFactory implements NodeFactory<ConcurrentMapNodes.EachPairNode> {

        /**
         * Rejects anything but one null or RubyNode[] argument.
         */
        @Override
        public EachPairNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<EachPairNode> getNodeClass() {
            return EachPairNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: map and block.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Returns the one factory instance.
         */
        public static NodeFactory<EachPairNode> getInstance() {
            return EACH_PAIR_NODE_FACTORY_INSTANCE;
        }

        private static final EachPairNodeFactory EACH_PAIR_NODE_FACTORY_INSTANCE = new EachPairNodeFactory();

        private EachPairNodeFactory() {}

        /**
         * Creates a fresh node.
         */
        @NeverDefault
        public static EachPairNode create(RubyNode[] argumentNodes) {
            return new EachPairNodeGen(argumentNodes);
        }

        /**
         * Its only inlined helper is the block caller, so that helper's two bits sit right after
         * the flag.
         */
        @GeneratedBy(ConcurrentMapNodes.EachPairNode.class)
        public static final class EachPairNodeGen extends EachPairNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 flags eachPair as active; bits 1 to 2 belong to the CallBlockNode helper.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            /**
             * The block-call helper's two child slots.
             */
            @Child @UnsafeAccessedField private Node yieldNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field2_;

            private static final InlineSupport.StateField STATE_0_EachPairNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * The block-call helper takes bits 1 to 2. There is no hashing helper here to occupy
             * bits 1 to 20.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, STATE_0_EachPairNode_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            /**
             * Copies two children from the array.
             */
            private EachPairNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Evaluates both children, then calls eachPair directly only when active, the receiver
             * is a map and the block is a RubyProc.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Masks bit 0, because the block-call helper's bits 1 to 2 share this word.
                if ((state_0 & 0b1) != 0 /* is-active eachPair(RubyConcurrentMap, RubyProc, CallBlockNode) */
                    && argumentNodes0Value_ instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value__ = (RubyConcurrentMap) argumentNodes0Value_;
                    // A map with a block operand of any other type still goes to the slow path.
                    if (argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        return eachPair(argumentNodes0Value__, argumentNodes1Value__, INLINED_YIELD_NODE_);
                    }
                }
                // Leaves compiled code before the flag changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Sets bit 0 and calls eachPair only for a map with a RubyProc block; any other pair
             * throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyConcurrentMap) {
                    RubyConcurrentMap argumentNodes0Value_ = (RubyConcurrentMap) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        // The flag is stored before eachPair runs, so it stays set even if the
                        // block raises.
                        state_0 = state_0 | 0b1 /* add-active eachPair(RubyConcurrentMap, RubyProc, CallBlockNode) */;
                        state_0_ = state_0;
                        return eachPair(argumentNodes0Value_, argumentNodes1Value_, INLINED_YIELD_NODE_);
                    }
                }
                // Reports both children and values, for example a map paired with a block operand
                // that is not a RubyProc.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

}
