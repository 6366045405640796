/*
 * Builds the nodes behind the Ruby Method operations: comparison, arity, calling, name, hash,
 * owner, parameters, the three visibility checks, receiver, source location, super method, unbind,
 * to_proc, marking and testing unimplemented methods, and allocation from a class. Each factory is
 * a stateless singleton that builds its node from a RubyNode[] of argument children (CallNode
 * takes none) and reports its node class and signatures, and getFactories hands the whole set to
 * whoever registers them. Each node evaluates its children, then tests bits of its
 * compilation-final state_0_ to pick an already active specialization. On a miss it leaves
 * compiled code, sets the matching bit in executeAndSpecialize and runs that specialization, or
 * throws UnsupportedSpecializationException when no type fits. Three nodes share their state word
 * with an inlined helper node, so their masks must stay clear of the helper's bit range.
 */
package org.renvitia.core.method;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.basicobject.ReferenceEqualNode;
import org.renvitia.core.basicobject.ReferenceEqualNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.module.RubyModule;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyBaseNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.methods.CallInternalMethodNode;
import org.renvitia.language.methods.CallInternalMethodNodeGen;
import org.renvitia.language.objects.MetaClassNode;
import org.renvitia.language.objects.MetaClassNodeGen;

/**
 * Holds no instance state; it only groups one nested factory per node type and the aggregate
 * getFactories list.
 */
@GeneratedBy(MethodNodes.class)
public final class MethodNodesFactory {
    /**
     * Returns an immutable list of the 19 factory singletons in a fixed order. Each getInstance
     * returns the same shared object, so repeated calls give lists of identical factories. A node
     * type whose factory is not added here cannot be reached through this list.
     */
    public static List<NodeFactory<? extends RubyBaseNode>> getFactories() {
        return List.of(SameMethodsNodeFactory.getInstance(), EqualNodeFactory.getInstance(),
                        ArityNodeFactory.getInstance(), CallNodeFactory.getInstance(),
                        NameNodeFactory.getInstance(), HashNodeFactory.getInstance(),
                        OwnerNodeFactory.getInstance(), ParametersNodeFactory.getInstance(),
                        IsPrivateNodeFactory.getInstance(), IsProtectedNodeFactory.getInstance(),
                        IsPublicNodeFactory.getInstance(), ReceiverNodeFactory.getInstance(),
                        SourceLocationNodeFactory.getInstance(), SuperMethodNodeFactory.getInstance(),
                        UnbindNodeFactory.getInstance(), ToProcNodeFactory.getInstance(),
                        MethodUnimplementNodeFactory.getInstance(), MethodIsUnimplementedNodeFactory.getInstance(),
                        AllocateNodeFactory.getInstance());
    }

    /**
     * Factory for a two-child node that accepts every pairing of RubyMethod and RubyUnboundMethod,
     * which gives four specializations of same.
     */
    @GeneratedBy(MethodNodes.SameMethodsNode.class)
    public static final class SameMethodsNodeFactory implements NodeFactory<MethodNodes.SameMethodsNode> {
        /**
         * Private so that SAME_METHODS_NODE_FACTORY_INSTANCE stays the only instance.
         */
        private SameMethodsNodeFactory() {
        }

        /**
         * Reports the declared abstract node type rather than SameMethodsNodeGen, so callers
         * depend only on the public API.
         */
        @Override
        public Class<MethodNodes.SameMethodsNode> getNodeClass() {
            return MethodNodes.SameMethodsNode.class;
        }

        /**
         * One entry per child, in the order execute evaluates them: first argument, then second.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * A single constructor shape: one RubyNode[] that holds both children.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Reflective entry point. It accepts exactly one argument that is a RubyNode[] or null; a
         * null array is passed on and leaves both children null. Any other count or type, for
         * example two separate RubyNode values, throws IllegalArgumentException rather than
         * guessing a layout.
         */
        @Override
        public MethodNodes.SameMethodsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * NeverDefault states that the result is never null, so cached callers can skip a
         * default-value check. Each call allocates a new node.
         */
        @NeverDefault
        public static MethodNodes.SameMethodsNode create(RubyNode[] arguments) {
            return new SameMethodsNodeGen(arguments);
        }

        /**
         * Returns the shared singleton, typed as the NodeFactory interface.
         */
        public static NodeFactory<MethodNodes.SameMethodsNode> getInstance() {
            return SAME_METHODS_NODE_FACTORY_INSTANCE;
        }

        /**
         * Created eagerly during class initialization, so getInstance never allocates.
         */
        private static final SameMethodsNodeFactory SAME_METHODS_NODE_FACTORY_INSTANCE = new SameMethodsNodeFactory();


        @GeneratedBy(MethodNodes.SameMethodsNode.class)
        public static final class SameMethodsNodeGen extends MethodNodes.SameMethodsNode {
            @Node.Child private RubyNode firstArgumentNode_;
            @Node.Child private RubyNode secondArgumentNode_;

            /**
             * Bit set of active specializations: 0b1 is (RubyMethod, RubyMethod), 0b10 is
             * (RubyMethod, RubyUnboundMethod), 0b100 is (RubyUnboundMethod, RubyMethod) and 0b1000
             * is (RubyUnboundMethod, RubyUnboundMethod). CompilationFinal lets compiled code treat
             * the current value as a constant, so the field may change only in the interpreter
             * after invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private SameMethodsNodeGen(RubyNode[] arguments) {
                // A null array, or one shorter than two, leaves the missing child null instead of
                // failing here.
                this.firstArgumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.secondArgumentNode_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            /**
             * Returns a new two-element array on every call, in constructor order, so writing to
             * the array does not change the node's children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {firstArgumentNode_, secondArgumentNode_};
            }

            /**
             * Both children run before any type test, so their side effects happen even when the
             * values end in UnsupportedSpecializationException.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = firstArgumentNode_.execute(frameValue);
                Object arg1Value_ = secondArgumentNode_.execute(frameValue);
                // Zero means no specialization has ever been chosen, so all type tests are skipped
                // and control goes straight to specialization.
                if (state_0 != 0) {
                    // Bits 0 and 1 both need a RubyMethod first argument, so one instanceof test
                    // serves both inner checks. Example: with state 0b10, the pair (RubyMethod,
                    // RubyMethod) fails the 0b1 test and the 0b10 test, then falls through to
                    // specialization.
                    if ((state_0 & 0b11) != 0 /* is-active same(RubyMethod, RubyMethod) || same(RubyMethod, RubyUnboundMethod) */ && arg0Value_ instanceof RubyMethod) {
                        RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                        if ((state_0 & 0b1) != 0 /* is-active same(RubyMethod, RubyMethod) */ && arg1Value_ instanceof RubyMethod) {
                            RubyMethod arg1Value_1 = (RubyMethod) arg1Value_;
                            return same(arg0Value_1, arg1Value_1);
                        }
                        if ((state_0 & 0b10) != 0 /* is-active same(RubyMethod, RubyUnboundMethod) */ && arg1Value_ instanceof RubyUnboundMethod) {
                            RubyUnboundMethod arg1Value_1 = (RubyUnboundMethod) arg1Value_;
                            return same(arg0Value_1, arg1Value_1);
                        }
                    }
                    // Bits 2 and 3 cover a RubyUnboundMethod first argument and are tested only
                    // after the RubyMethod group has missed.
                    if ((state_0 & 0b1100) != 0 /* is-active same(RubyUnboundMethod, RubyMethod) || same(RubyUnboundMethod, RubyUnboundMethod) */ && arg0Value_ instanceof RubyUnboundMethod) {
                        RubyUnboundMethod arg0Value_1 = (RubyUnboundMethod) arg0Value_;
                        if ((state_0 & 0b100) != 0 /* is-active same(RubyUnboundMethod, RubyMethod) */ && arg1Value_ instanceof RubyMethod) {
                            RubyMethod arg1Value_1 = (RubyMethod) arg1Value_;
                            return same(arg0Value_1, arg1Value_1);
                        }
                        if ((state_0 & 0b1000) != 0 /* is-active same(RubyUnboundMethod, RubyUnboundMethod) */ && arg1Value_ instanceof RubyUnboundMethod) {
                            RubyUnboundMethod arg1Value_1 = (RubyUnboundMethod) arg1Value_;
                            return same(arg0Value_1, arg1Value_1);
                        }
                    }
                }
                // Reached when no active bit matches the runtime types. Compiled code that assumed
                // the current state is discarded before state_0_ changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Re-reads state_0_, ORs in the bit for the matching type pair and stores it before
             * calling same, so the next execute with the same types takes the fast path. Bits are
             * only ever added. Example: a node that saw (RubyMethod, RubyUnboundMethod) and later
             * (RubyUnboundMethod, RubyUnboundMethod) ends with state 0b1010 and serves both pairs.
             */
            private boolean executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    if (arg1Value instanceof RubyMethod) {
                        RubyMethod arg1Value_ = (RubyMethod) arg1Value;
                        state_0 = state_0 | 0b1 /* add-active same(RubyMethod, RubyMethod) */;
                        state_0_ = state_0;
                        return same(arg0Value_, arg1Value_);
                    }
                    if (arg1Value instanceof RubyUnboundMethod) {
                        RubyUnboundMethod arg1Value_ = (RubyUnboundMethod) arg1Value;
                        state_0 = state_0 | 0b10 /* add-active same(RubyMethod, RubyUnboundMethod) */;
                        state_0_ = state_0;
                        return same(arg0Value_, arg1Value_);
                    }
                }
                if (arg0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod arg0Value_ = (RubyUnboundMethod) arg0Value;
                    if (arg1Value instanceof RubyMethod) {
                        RubyMethod arg1Value_ = (RubyMethod) arg1Value;
                        state_0 = state_0 | 0b100 /* add-active same(RubyUnboundMethod, RubyMethod) */;
                        state_0_ = state_0;
                        return same(arg0Value_, arg1Value_);
                    }
                    if (arg1Value instanceof RubyUnboundMethod) {
                        RubyUnboundMethod arg1Value_ = (RubyUnboundMethod) arg1Value;
                        state_0 = state_0 | 0b1000 /* add-active same(RubyUnboundMethod, RubyUnboundMethod) */;
                        state_0_ = state_0;
                        return same(arg0Value_, arg1Value_);
                    }
                }
                // Reached when either value is neither RubyMethod nor RubyUnboundMethod. The
                // exception carries both children and both values for the error report.
                throw new UnsupportedSpecializationException(this, new Node[] {this.firstArgumentNode_, this.secondArgumentNode_}, arg0Value, arg1Value);
            }

        }
    }

    /**
     * Factory for the equality node. Its first argument must be a RubyMethod; the second may be
     * any value.
     */
    @GeneratedBy(MethodNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<MethodNodes.EqualNode> {
        private EqualNodeFactory() {
        }

        @Override
        public Class<MethodNodes.EqualNode> getNodeClass() {
            return MethodNodes.EqualNode.class;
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
        public MethodNodes.EqualNode createNode(Object... arguments) {
            // Same rule as the other factories: exactly one RubyNode[] or null, otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.EqualNode create(RubyNode[] arguments) {
            return new EqualNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.EqualNode> getInstance() {
            return EQUAL_NODE_FACTORY_INSTANCE;
        }

        private static final EqualNodeFactory EQUAL_NODE_FACTORY_INSTANCE = new EqualNodeFactory();


        @GeneratedBy(MethodNodes.EqualNode.class)
        public static final class EqualNodeGen extends MethodNodes.EqualNode {
            /**
             * The first child must yield a RubyMethod; the second child's value decides which
             * specialization runs.
             */
            @Node.Child private RubyNode firstArgumentNode_;
            @Node.Child private RubyNode secondArgumentNode_;

            /**
             * Bits 0 and 1 select the two specializations, and bits 2 to 15 belong to the inlined
             * ReferenceEqualNode, which reads and writes them through STATE_0_EqualNode_UPDATER.
             * UnsafeAccessedField marks that the field is reached through those handles as well as
             * directly.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Child slot owned by the inlined ReferenceEqualNode. This class never reads it by
             * name; only the ReferenceField handle below touches it.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node equal0_referenceEqualNode__field1_;

            private EqualNodeGen(RubyNode[] arguments) {
                this.firstArgumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.secondArgumentNode_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = firstArgumentNode_.execute(frameValue);
                Object arg1Value_ = secondArgumentNode_.execute(frameValue);
                // Masks with 0b11 rather than testing state_0 != 0, because the helper's bits
                // share this word; a nonzero state alone would not prove that a specialization is
                // active.
                if ((state_0 & 0b11) != 0 /* is-active equal(RubyMethod, RubyMethod) || equal(RubyMethod, Object) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    if ((state_0 & 0b1) != 0 /* is-active equal(RubyMethod, RubyMethod) */ && arg1Value_ instanceof RubyMethod) {
                        RubyMethod arg1Value_1 = (RubyMethod) arg1Value_;
                        // Passes the shared static inlined node. The helper keeps its per-node
                        // state in this instance's state_0_ bits and child field, not in the
                        // static object.
                        return equal(arg0Value_1, arg1Value_1, INLINED_EQUAL0_REFERENCE_EQUAL_NODE_);
                    }
                    // The !isRubyMethod guard keeps the two specializations apart: a RubyMethod
                    // second argument never reaches the Object variant. Example: (m, 42) with
                    // state 0b10 takes this branch, while (m, m2) with only 0b10 set misses both
                    // and goes on to set 0b1.
                    if ((state_0 & 0b10) != 0 /* is-active equal(RubyMethod, Object) */ && !RubyGuards.isRubyMethod(arg1Value_)) {
                        Object arg1Value_1 = (Object) arg1Value_;
                        return equal(arg0Value_1, arg1Value_1);
                    }
                }
                // The first value was not a RubyMethod, or its second value did not match any
                // active bit; both cases re-specialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Only a RubyMethod first argument can specialize. The Object variant needs no helper
             * and calls the two-argument equal.
             */
            private boolean executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    if (arg1Value instanceof RubyMethod) {
                        RubyMethod arg1Value_ = (RubyMethod) arg1Value;
                        state_0 = state_0 | 0b1 /* add-active equal(RubyMethod, RubyMethod) */;
                        state_0_ = state_0;
                        return equal(arg0Value_, arg1Value_, INLINED_EQUAL0_REFERENCE_EQUAL_NODE_);
                    }
                    if (!RubyGuards.isRubyMethod(arg1Value)) {
                        Object arg1Value_ = (Object) arg1Value;
                        state_0 = state_0 | 0b10 /* add-active equal(RubyMethod, Object) */;
                        state_0_ = state_0;
                        return equal(arg0Value_, arg1Value_);
                    }
                }
                // Reached only when the first value is not a RubyMethod, because the two inner
                // tests cover every second value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.firstArgumentNode_, this.secondArgumentNode_}, arg0Value, arg1Value);
            }

            /**
             * Handle over state_0_, created with this class's lookup, which is needed to reach the
             * private field.
             */
            private static final InlineSupport.StateField STATE_0_EqualNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Inlines ReferenceEqualNode at offset 2 with length 14 of state_0_, which is bits 2
             * to 15, plus the child field above. Offset 2 keeps it clear of the two specialization
             * bits; adding a specialization without moving this offset would let the helper
             * overwrite the new bit.
             */
            private static final ReferenceEqualNode INLINED_EQUAL0_REFERENCE_EQUAL_NODE_ = ReferenceEqualNodeGen.inline(InlineSupport.InlineTarget.create(ReferenceEqualNode.class, STATE_0_EqualNode_UPDATER.subUpdater(2, 14), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equal0_referenceEqualNode__field1_", Node.class)));

        }
    }

    /**
     * Factory for a single-child node that turns a RubyMethod into the int from arity.
     */
    @GeneratedBy(MethodNodes.ArityNode.class)
    public static final class ArityNodeFactory implements NodeFactory<MethodNodes.ArityNode> {
        private ArityNodeFactory() {
        }

        @Override
        public Class<MethodNodes.ArityNode> getNodeClass() {
            return MethodNodes.ArityNode.class;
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
        public MethodNodes.ArityNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null; every other argument shape throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.ArityNode create(RubyNode[] arguments) {
            return new ArityNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.ArityNode> getInstance() {
            return ARITY_NODE_FACTORY_INSTANCE;
        }

        private static final ArityNodeFactory ARITY_NODE_FACTORY_INSTANCE = new ArityNodeFactory();


        @GeneratedBy(MethodNodes.ArityNode.class)
        public static final class ArityNodeGen extends MethodNodes.ArityNode {
            /**
             * Taken from index 0 of the constructor array; a null or empty array leaves it null.
             */
            @Node.Child private RubyNode argumentNode_;

            /**
             * Only bit 0 is ever set, so any nonzero value means arity(RubyMethod) is active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ArityNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // Once the bit is set, a later non-RubyMethod value still misses here and reaches
                // executeAndSpecialize, which throws; the bit is never cleared.
                if (state_0 != 0 /* is-active arity(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return arity(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Returns int, and execute boxes it into Object on return.
             */
            private int executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active arity(RubyMethod) */;
                    state_0_ = state_0;
                    return arity(arg0Value_);
                }
                // Only a RubyMethod argument can specialize; any other value, null included, ends
                // here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for a node that calls a RubyMethod with a frame, argument array and wrapper call
     * target that the caller supplies, instead of evaluating children. It also offers one shared
     * uncached instance.
     */
    @GeneratedBy(MethodNodes.CallNode.class)
    public static final class CallNodeFactory implements NodeFactory<MethodNodes.CallNode> {
        private CallNodeFactory() {
        }

        @Override
        public Class<MethodNodes.CallNode> getNodeClass() {
            return MethodNodes.CallNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three entries, one for each non-frame value that execute receives: the method, the
            // arguments and the wrapper call target.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor shape takes no arguments, because this node has no argument
            // children.
            return List.of(List.of());
        }

        @Override
        public MethodNodes.CallNode createNode(Object... arguments) {
            // Rejects any argument at all with IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the single shared Uncached node, which works without being adopted into a tree.
         */
        @Override
        public MethodNodes.CallNode getUncachedInstance() {
            return CallNodeGen.UNCACHED;
        }

        @NeverDefault
        public static MethodNodes.CallNode create() {
            // Each call returns a new cached node whose CallInternalMethodNode child does not
            // exist until first use.
            return new CallNodeGen();
        }

        @NeverDefault
        public static MethodNodes.CallNode getUncached() {
            // Same object as getUncachedInstance, reached statically without the factory.
            return CallNodeGen.UNCACHED;
        }

        public static NodeFactory<MethodNodes.CallNode> getInstance() {
            return CALL_NODE_FACTORY_INSTANCE;
        }

        private static final CallNodeFactory CALL_NODE_FACTORY_INSTANCE = new CallNodeFactory();


        @GeneratedBy(MethodNodes.CallNode.class)
        public static final class CallNodeGen extends MethodNodes.CallNode {
            /**
             * One Uncached instance serves every caller; it keeps no per-node state.
             */
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0 alone marks call(RubyMethod, *) active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Created on first specialization and adopted through insert; null until then.
             */
            @Node.Child private CallInternalMethodNode callInternalMethodNode_;

            private CallNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object methodValue, Object[] argumentsValue, RootCallTarget wrapperCallTargetValue) {
                int state_0 = state_0_;
                // Checks the child for null as well as the state bit, so a thread that sees the
                // bit before the child write still takes the slow path instead of passing null.
                if (state_0 != 0 /* is-active call(RubyMethod, *) */ && methodValue instanceof RubyMethod) {
                    RubyMethod methodValue_ = (RubyMethod) methodValue;
                    CallInternalMethodNode callInternalMethodNode__ = this.callInternalMethodNode_;
                    if (callInternalMethodNode__ != null) {
                        return call(frameValue, methodValue_, argumentsValue, wrapperCallTargetValue, callInternalMethodNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, methodValue, argumentsValue, wrapperCallTargetValue);
            }

            /**
             * Creates and adopts a CallInternalMethodNode, publishes it, then sets the state bit.
             * This order lets the fast path rely on the child once it sees both the bit and a
             * non-null field.
             */
            private Object executeAndSpecialize(Frame frameValue, Object methodValue, Object[] argumentsValue, RootCallTarget wrapperCallTargetValue) {
                int state_0 = state_0_;
                if (methodValue instanceof RubyMethod) {
                    RubyMethod methodValue_ = (RubyMethod) methodValue;
                    CallInternalMethodNode callInternalMethodNode__ = this.insert(CallInternalMethodNode.create());
                    // Enforces the never-default contract: a null child could not be told apart
                    // from a child not yet created in the fast path.
                    Objects.requireNonNull(callInternalMethodNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the child's construction before its publication, so another thread
                    // that reads the field sees a fully initialised node.
                    VarHandle.storeStoreFence();
                    this.callInternalMethodNode_ = callInternalMethodNode__;
                    state_0 = state_0 | 0b1 /* add-active call(RubyMethod, *) */;
                    state_0_ = state_0;
                    return call(frameValue, methodValue_, argumentsValue, wrapperCallTargetValue, callInternalMethodNode__);
                }
                // There are no argument child nodes to report, so the helper passes null as the
                // node array.
                throw newUnsupportedSpecializationException3(this, methodValue, argumentsValue, wrapperCallTargetValue);
            }

            /**
             * Kept behind a TruffleBoundary so that building the exception is not compiled into
             * the calling code.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode, java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Shared node for callers that cannot hold a cached instance. DenyReplace forbids
             * replacing it and UnadoptableNode keeps it out of any parent tree, which one static
             * instance used everywhere requires.
             */
            @GeneratedBy(MethodNodes.CallNode.class)
            @DenyReplace
            private static final class Uncached extends MethodNodes.CallNode implements UnadoptableNode {
                @Override
                public Object execute(Frame frameValue, Object methodValue, Object[] argumentsValue, RootCallTarget wrapperCallTargetValue) {
                    // Transfers to the interpreter on every call, so this path never runs as
                    // compiled code, and it never records state.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (methodValue instanceof RubyMethod) {
                        RubyMethod methodValue_ = (RubyMethod) methodValue;
                        // Uses the uncached CallInternalMethodNode in place of the child that the
                        // cached node inserts.
                        return call(frameValue, methodValue_, argumentsValue, wrapperCallTargetValue, CallInternalMethodNodeGen.getUncached());
                    }
                    throw newUnsupportedSpecializationException3(this, methodValue, argumentsValue, wrapperCallTargetValue);
                }
            }

        }
    }

    /**
     * Factory for a single-child node that returns the RubySymbol from name for a RubyMethod.
     */
    @GeneratedBy(MethodNodes.NameNode.class)
    public static final class NameNodeFactory implements NodeFactory<MethodNodes.NameNode> {
        private NameNodeFactory() {
        }

        @Override
        public Class<MethodNodes.NameNode> getNodeClass() {
            return MethodNodes.NameNode.class;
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
        public MethodNodes.NameNode createNode(Object... arguments) {
            // One RubyNode[] or null is the only shape accepted.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.NameNode create(RubyNode[] arguments) {
            return new NameNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.NameNode> getInstance() {
            return NAME_NODE_FACTORY_INSTANCE;
        }

        private static final NameNodeFactory NAME_NODE_FACTORY_INSTANCE = new NameNodeFactory();


        @GeneratedBy(MethodNodes.NameNode.class)
        public static final class NameNodeGen extends MethodNodes.NameNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * One bit only, for name(RubyMethod), so a nonzero value is enough to test.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private NameNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // The RubySymbol result goes out through the Object return type of execute without
                // conversion.
                if (state_0 != 0 /* is-active name(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return name(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Sets bit 0 before calling name, so the state is already updated when name returns or
             * throws.
             */
            private RubySymbol executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active name(RubyMethod) */;
                    state_0_ = state_0;
                    return name(arg0Value_);
                }
                // A first value that is not a RubyMethod cannot be specialized and is reported
                // with its child node.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for a single-child node that computes a long from hash for a RubyMethod.
     */
    @GeneratedBy(MethodNodes.HashNode.class)
    public static final class HashNodeFactory implements NodeFactory<MethodNodes.HashNode> {
        private HashNodeFactory() {
        }

        @Override
        public Class<MethodNodes.HashNode> getNodeClass() {
            return MethodNodes.HashNode.class;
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
        public MethodNodes.HashNode createNode(Object... arguments) {
            // Same argument rule as the other factories: exactly one RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.HashNode create(RubyNode[] arguments) {
            return new HashNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.HashNode> getInstance() {
            return HASH_NODE_FACTORY_INSTANCE;
        }

        private static final HashNodeFactory HASH_NODE_FACTORY_INSTANCE = new HashNodeFactory();


        @GeneratedBy(MethodNodes.HashNode.class)
        public static final class HashNodeGen extends MethodNodes.HashNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * Bit 0 marks hash(RubyMethod) active; no other bit exists.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private HashNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // Example: the first call with a RubyMethod goes through executeAndSpecialize and
                // sets 0b1; every later RubyMethod returns here directly.
                if (state_0 != 0 /* is-active hash(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return hash(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * The long result is boxed when execute returns it.
             */
            private long executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active hash(RubyMethod) */;
                    state_0_ = state_0;
                    return hash(arg0Value_);
                }
                // Any value other than a RubyMethod ends here, including after the node has
                // already specialized.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for the node that maps a RubyMethod to a RubyModule through owner.
     */
    @GeneratedBy(MethodNodes.OwnerNode.class)
    public static final class OwnerNodeFactory implements NodeFactory<MethodNodes.OwnerNode> {
        private OwnerNodeFactory() {
        }

        @Override
        public Class<MethodNodes.OwnerNode> getNodeClass() {
            return MethodNodes.OwnerNode.class;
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
        public MethodNodes.OwnerNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null; anything else throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.OwnerNode create(RubyNode[] arguments) {
            return new OwnerNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.OwnerNode> getInstance() {
            return OWNER_NODE_FACTORY_INSTANCE;
        }

        private static final OwnerNodeFactory OWNER_NODE_FACTORY_INSTANCE = new OwnerNodeFactory();


        @GeneratedBy(MethodNodes.OwnerNode.class)
        public static final class OwnerNodeGen extends MethodNodes.OwnerNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * A single bit records that owner(RubyMethod) has been seen.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private OwnerNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // Skips specialization entirely once bit 0 is set and the value is a RubyMethod.
                if (state_0 != 0 /* is-active owner(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return owner(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Declared to return RubyModule, the type owner produces.
             */
            private RubyModule executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active owner(RubyMethod) */;
                    state_0_ = state_0;
                    return owner(arg0Value_);
                }
                // Non-RubyMethod values are rejected with the child node attached to the
                // exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for the node whose one specialization returns a RubyArray from parameters.
     */
    @GeneratedBy(MethodNodes.ParametersNode.class)
    public static final class ParametersNodeFactory implements NodeFactory<MethodNodes.ParametersNode> {
        private ParametersNodeFactory() {
        }

        @Override
        public Class<MethodNodes.ParametersNode> getNodeClass() {
            return MethodNodes.ParametersNode.class;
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
        public MethodNodes.ParametersNode createNode(Object... arguments) {
            // One RubyNode[] or null is the only accepted shape.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.ParametersNode create(RubyNode[] arguments) {
            return new ParametersNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.ParametersNode> getInstance() {
            return PARAMETERS_NODE_FACTORY_INSTANCE;
        }

        private static final ParametersNodeFactory PARAMETERS_NODE_FACTORY_INSTANCE = new ParametersNodeFactory();


        @GeneratedBy(MethodNodes.ParametersNode.class)
        public static final class ParametersNodeGen extends MethodNodes.ParametersNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * Bit 0 alone marks parameters(RubyMethod) active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ParametersNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // Returns the RubyArray that parameters builds, with no copy made at this level.
                if (state_0 != 0 /* is-active parameters(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return parameters(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Sets bit 0 and stores it before calling parameters, so a re-entrant execute on this
             * node would take the fast path.
             */
            private RubyArray executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active parameters(RubyMethod) */;
                    state_0_ = state_0;
                    return parameters(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for a single-child node that returns the boolean from isPrivate for a RubyMethod.
     */
    @GeneratedBy(MethodNodes.IsPrivateNode.class)
    public static final class IsPrivateNodeFactory implements NodeFactory<MethodNodes.IsPrivateNode> {
        private IsPrivateNodeFactory() {
        }

        @Override
        public Class<MethodNodes.IsPrivateNode> getNodeClass() {
            return MethodNodes.IsPrivateNode.class;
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
        public MethodNodes.IsPrivateNode createNode(Object... arguments) {
            // Same single-argument rule: a RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.IsPrivateNode create(RubyNode[] arguments) {
            return new IsPrivateNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.IsPrivateNode> getInstance() {
            return IS_PRIVATE_NODE_FACTORY_INSTANCE;
        }

        private static final IsPrivateNodeFactory IS_PRIVATE_NODE_FACTORY_INSTANCE = new IsPrivateNodeFactory();


        @GeneratedBy(MethodNodes.IsPrivateNode.class)
        public static final class IsPrivateNodeGen extends MethodNodes.IsPrivateNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * A single bit for isPrivate(RubyMethod).
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsPrivateNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // The boolean result is boxed because execute returns Object.
                if (state_0 != 0 /* is-active isPrivate(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return isPrivate(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * The only specialization; a non-RubyMethod argument throws
             * UnsupportedSpecializationException.
             */
            private boolean executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active isPrivate(RubyMethod) */;
                    state_0_ = state_0;
                    return isPrivate(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for a single-child node that returns the boolean from isProtected for a RubyMethod.
     */
    @GeneratedBy(MethodNodes.IsProtectedNode.class)
    public static final class IsProtectedNodeFactory implements NodeFactory<MethodNodes.IsProtectedNode> {
        private IsProtectedNodeFactory() {
        }

        @Override
        public Class<MethodNodes.IsProtectedNode> getNodeClass() {
            return MethodNodes.IsProtectedNode.class;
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
        public MethodNodes.IsProtectedNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null; other shapes throw IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.IsProtectedNode create(RubyNode[] arguments) {
            return new IsProtectedNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.IsProtectedNode> getInstance() {
            return IS_PROTECTED_NODE_FACTORY_INSTANCE;
        }

        private static final IsProtectedNodeFactory IS_PROTECTED_NODE_FACTORY_INSTANCE = new IsProtectedNodeFactory();


        @GeneratedBy(MethodNodes.IsProtectedNode.class)
        public static final class IsProtectedNodeGen extends MethodNodes.IsProtectedNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * Bit 0 records that isProtected(RubyMethod) is active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsProtectedNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // A nonzero state plus a RubyMethod value is the whole fast-path test.
                if (state_0 != 0 /* is-active isProtected(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return isProtected(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Adds bit 0 and calls isProtected; no other type is handled.
             */
            private boolean executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active isProtected(RubyMethod) */;
                    state_0_ = state_0;
                    return isProtected(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for a single-child node that returns the boolean from isPublic for a RubyMethod.
     */
    @GeneratedBy(MethodNodes.IsPublicNode.class)
    public static final class IsPublicNodeFactory implements NodeFactory<MethodNodes.IsPublicNode> {
        private IsPublicNodeFactory() {
        }

        @Override
        public Class<MethodNodes.IsPublicNode> getNodeClass() {
            return MethodNodes.IsPublicNode.class;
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
        public MethodNodes.IsPublicNode createNode(Object... arguments) {
            // Only one RubyNode[] or null is accepted.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.IsPublicNode create(RubyNode[] arguments) {
            return new IsPublicNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.IsPublicNode> getInstance() {
            return IS_PUBLIC_NODE_FACTORY_INSTANCE;
        }

        private static final IsPublicNodeFactory IS_PUBLIC_NODE_FACTORY_INSTANCE = new IsPublicNodeFactory();


        @GeneratedBy(MethodNodes.IsPublicNode.class)
        public static final class IsPublicNodeGen extends MethodNodes.IsPublicNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * One bit for isPublic(RubyMethod).
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsPublicNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // Skips executeAndSpecialize once the bit is set and the value is a RubyMethod.
                if (state_0 != 0 /* is-active isPublic(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return isPublic(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Sets bit 0 and delegates to isPublic; any other value type throws.
             */
            private boolean executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active isPublic(RubyMethod) */;
                    state_0_ = state_0;
                    return isPublic(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for a single-child node that passes a RubyMethod to receiver and returns the result
     * unchanged.
     */
    @GeneratedBy(MethodNodes.ReceiverNode.class)
    public static final class ReceiverNodeFactory implements NodeFactory<MethodNodes.ReceiverNode> {
        private ReceiverNodeFactory() {
        }

        @Override
        public Class<MethodNodes.ReceiverNode> getNodeClass() {
            return MethodNodes.ReceiverNode.class;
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
        public MethodNodes.ReceiverNode createNode(Object... arguments) {
            // Takes exactly one RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.ReceiverNode create(RubyNode[] arguments) {
            return new ReceiverNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.ReceiverNode> getInstance() {
            return RECEIVER_NODE_FACTORY_INSTANCE;
        }

        private static final ReceiverNodeFactory RECEIVER_NODE_FACTORY_INSTANCE = new ReceiverNodeFactory();


        @GeneratedBy(MethodNodes.ReceiverNode.class)
        public static final class ReceiverNodeGen extends MethodNodes.ReceiverNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * Bit 0 marks receiver(RubyMethod) active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ReceiverNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // Example: a node that has handled one RubyMethod keeps serving every later
                // RubyMethod from this branch.
                if (state_0 != 0 /* is-active receiver(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return receiver(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Declared Object, so no cast or boxing is applied to what receiver returns.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active receiver(RubyMethod) */;
                    state_0_ = state_0;
                    return receiver(arg0Value_);
                }
                // A non-RubyMethod value cannot be specialized and is reported here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for a single-child node that calls sourceLocation on a RubyMethod with a cached
     * string conversion node.
     */
    @GeneratedBy(MethodNodes.SourceLocationNode.class)
    public static final class SourceLocationNodeFactory implements NodeFactory<MethodNodes.SourceLocationNode> {
        private SourceLocationNodeFactory() {
        }

        @Override
        public Class<MethodNodes.SourceLocationNode> getNodeClass() {
            return MethodNodes.SourceLocationNode.class;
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
        public MethodNodes.SourceLocationNode createNode(Object... arguments) {
            // One RubyNode[] or null is the only accepted shape.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.SourceLocationNode create(RubyNode[] arguments) {
            return new SourceLocationNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.SourceLocationNode> getInstance() {
            return SOURCE_LOCATION_NODE_FACTORY_INSTANCE;
        }

        private static final SourceLocationNodeFactory SOURCE_LOCATION_NODE_FACTORY_INSTANCE = new SourceLocationNodeFactory();


        @GeneratedBy(MethodNodes.SourceLocationNode.class)
        public static final class SourceLocationNodeGen extends MethodNodes.SourceLocationNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * Bit 0 marks sourceLocation(RubyMethod) active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Child created and adopted on first specialization, then passed to every
             * sourceLocation call; null until a RubyMethod arrives.
             */
            @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode_;

            private SourceLocationNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                if (state_0 != 0 /* is-active sourceLocation(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    // Read into a local once, so the null test and the call use the same child.
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                    // Guards against seeing the state bit before the child write, in which case
                    // the call falls back to the slow path.
                    if (fromJavaStringNode__ != null) {
                        return sourceLocation(arg0Value_1, fromJavaStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    // Creates the conversion node and adopts it with insert, making this node its
                    // parent before it is used.
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.insert(TruffleString.FromJavaStringNode.create());
                    // A null child would look exactly like one not yet created, so the
                    // never-default contract is enforced here.
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the new child's construction visible before the field that publishes
                    // it.
                    VarHandle.storeStoreFence();
                    this.fromJavaStringNode_ = fromJavaStringNode__;
                    // The bit is set only after the child is stored, which the fast path's null
                    // test relies on.
                    state_0 = state_0 | 0b1 /* add-active sourceLocation(RubyMethod) */;
                    state_0_ = state_0;
                    return sourceLocation(arg0Value_, fromJavaStringNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for the node that calls superMethod on a RubyMethod with an inlined MetaClassNode.
     */
    @GeneratedBy(MethodNodes.SuperMethodNode.class)
    public static final class SuperMethodNodeFactory implements NodeFactory<MethodNodes.SuperMethodNode> {
        private SuperMethodNodeFactory() {
        }

        @Override
        public Class<MethodNodes.SuperMethodNode> getNodeClass() {
            return MethodNodes.SuperMethodNode.class;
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
        public MethodNodes.SuperMethodNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null; other shapes throw IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.SuperMethodNode create(RubyNode[] arguments) {
            return new SuperMethodNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.SuperMethodNode> getInstance() {
            return SUPER_METHOD_NODE_FACTORY_INSTANCE;
        }

        private static final SuperMethodNodeFactory SUPER_METHOD_NODE_FACTORY_INSTANCE = new SuperMethodNodeFactory();


        @GeneratedBy(MethodNodes.SuperMethodNode.class)
        public static final class SuperMethodNodeGen extends MethodNodes.SuperMethodNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * Bit 0 is the superMethod(RubyMethod) specialization; bits 1 to 16 belong to the
             * inlined MetaClassNode and are accessed through STATE_0_SuperMethodNode_UPDATER.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Object slot owned by the inlined MetaClassNode and accessed only through its
             * ReferenceField handle; CompilationFinal lets compiled code treat its value as
             * constant.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object metaClassNode__field1_;
            /**
             * Node child slot owned by the inlined MetaClassNode, adopted as a child of this node.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node metaClassNode__field2_;

            private SuperMethodNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // Masks with 0b1 instead of testing for nonzero, because the MetaClassNode bits
                // share state_0_ and may be set on their own.
                if ((state_0 & 0b1) != 0 /* is-active superMethod(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    // The static inlined node works on this instance's fields, so one static
                    // object serves every SuperMethodNodeGen.
                    return superMethod(arg0Value_1, INLINED_META_CLASS_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    // ORs in only bit 0, which leaves any helper bits already in state_0 as they
                    // are.
                    state_0 = state_0 | 0b1 /* add-active superMethod(RubyMethod) */;
                    state_0_ = state_0;
                    return superMethod(arg0Value_, INLINED_META_CLASS_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

            /**
             * Handle over the private state_0_ field, built with this class's lookup.
             */
            private static final InlineSupport.StateField STATE_0_SuperMethodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Inlines MetaClassNode at offset 1 with length 16 of state_0_, which is bits 1 to 16,
             * plus the two reference fields above. Offset 1 sits just past the single
             * specialization bit, so it must move if another specialization bit is added.
             */
            private static final MetaClassNode INLINED_META_CLASS_NODE_ = MetaClassNodeGen.inline(InlineSupport.InlineTarget.create(MetaClassNode.class, STATE_0_SuperMethodNode_UPDATER.subUpdater(1, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field1_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field2_", Node.class)));

        }
    }

    /**
     * Factory for the node that turns a RubyMethod into a RubyUnboundMethod through unbind, using
     * an inlined MetaClassNode.
     */
    @GeneratedBy(MethodNodes.UnbindNode.class)
    public static final class UnbindNodeFactory implements NodeFactory<MethodNodes.UnbindNode> {
        private UnbindNodeFactory() {
        }

        @Override
        public Class<MethodNodes.UnbindNode> getNodeClass() {
            return MethodNodes.UnbindNode.class;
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
        public MethodNodes.UnbindNode createNode(Object... arguments) {
            // Same argument rule: one RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.UnbindNode create(RubyNode[] arguments) {
            return new UnbindNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.UnbindNode> getInstance() {
            return UNBIND_NODE_FACTORY_INSTANCE;
        }

        private static final UnbindNodeFactory UNBIND_NODE_FACTORY_INSTANCE = new UnbindNodeFactory();


        @GeneratedBy(MethodNodes.UnbindNode.class)
        public static final class UnbindNodeGen extends MethodNodes.UnbindNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * Bit 0 is unbind(RubyMethod); bits 1 to 16 hold the inlined MetaClassNode's state.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Object slot that only the inlined MetaClassNode reaches, through its ReferenceField
             * handle.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object metaClassNode__field1_;
            /**
             * Node child slot for the inlined MetaClassNode, accessed only through its handle.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node metaClassNode__field2_;

            private UnbindNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // Tests bit 0 alone because the helper's bits also live in this word.
                if ((state_0 & 0b1) != 0 /* is-active unbind(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return unbind(arg0Value_1, INLINED_META_CLASS_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Declared to return RubyUnboundMethod; the value is boxed to nothing since it is
             * already an object.
             */
            private RubyUnboundMethod executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active unbind(RubyMethod) */;
                    state_0_ = state_0;
                    return unbind(arg0Value_, INLINED_META_CLASS_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

            /**
             * Handle over state_0_, needed before the inlined node below can be built.
             */
            private static final InlineSupport.StateField STATE_0_UnbindNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Uses bits 1 to 16 of state_0_ for the helper, leaving bit 0 for the specialization;
             * the two ranges must not overlap.
             */
            private static final MetaClassNode INLINED_META_CLASS_NODE_ = MetaClassNodeGen.inline(InlineSupport.InlineTarget.create(MetaClassNode.class, STATE_0_UnbindNode_UPDATER.subUpdater(1, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field1_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field2_", Node.class)));

        }
    }

    /**
     * Factory for a single-child node that builds a RubyProc from a RubyMethod through toProc.
     */
    @GeneratedBy(MethodNodes.ToProcNode.class)
    public static final class ToProcNodeFactory implements NodeFactory<MethodNodes.ToProcNode> {
        private ToProcNodeFactory() {
        }

        @Override
        public Class<MethodNodes.ToProcNode> getNodeClass() {
            return MethodNodes.ToProcNode.class;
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
        public MethodNodes.ToProcNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null only.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.ToProcNode create(RubyNode[] arguments) {
            return new ToProcNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.ToProcNode> getInstance() {
            return TO_PROC_NODE_FACTORY_INSTANCE;
        }

        private static final ToProcNodeFactory TO_PROC_NODE_FACTORY_INSTANCE = new ToProcNodeFactory();


        @GeneratedBy(MethodNodes.ToProcNode.class)
        public static final class ToProcNodeGen extends MethodNodes.ToProcNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * Bit 0 marks toProc(RubyMethod) active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ToProcNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // Each call runs toProc again; nothing from one result is cached in this node.
                if (state_0 != 0 /* is-active toProc(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                    RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                    return toProc(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Declared to return RubyProc; sets bit 0 before delegating.
             */
            private RubyProc executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active toProc(RubyMethod) */;
                    state_0_ = state_0;
                    return toProc(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for a single-child node with two specializations: bound for a RubyMethod and unbound
     * for a RubyUnboundMethod.
     */
    @GeneratedBy(MethodNodes.MethodUnimplementNode.class)
    public static final class MethodUnimplementNodeFactory implements NodeFactory<MethodNodes.MethodUnimplementNode> {
        private MethodUnimplementNodeFactory() {
        }

        @Override
        public Class<MethodNodes.MethodUnimplementNode> getNodeClass() {
            return MethodNodes.MethodUnimplementNode.class;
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
        public MethodNodes.MethodUnimplementNode createNode(Object... arguments) {
            // One RubyNode[] or null; anything else throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.MethodUnimplementNode create(RubyNode[] arguments) {
            return new MethodUnimplementNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.MethodUnimplementNode> getInstance() {
            return METHOD_UNIMPLEMENT_NODE_FACTORY_INSTANCE;
        }

        private static final MethodUnimplementNodeFactory METHOD_UNIMPLEMENT_NODE_FACTORY_INSTANCE = new MethodUnimplementNodeFactory();


        @GeneratedBy(MethodNodes.MethodUnimplementNode.class)
        public static final class MethodUnimplementNodeGen extends MethodNodes.MethodUnimplementNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * 0b1 marks bound(RubyMethod) active and 0b10 marks unbound(RubyUnboundMethod) active;
             * both can be set at once.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private MethodUnimplementNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            /**
             * Returns a new one-element array on each call, so changing the array does not touch
             * the child.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNode_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // Zero skips both tests and goes straight to specialization.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0 /* is-active bound(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                        RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                        return bound(arg0Value_1);
                    }
                    // Reached when bit 0 is unset or the value is not a RubyMethod.
                    if ((state_0 & 0b10) != 0 /* is-active unbound(RubyUnboundMethod) */ && arg0Value_ instanceof RubyUnboundMethod) {
                        RubyUnboundMethod arg0Value_1 = (RubyUnboundMethod) arg0Value_;
                        return unbound(arg0Value_1);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Example: a node that first sees a RubyUnboundMethod gets state 0b10; a later
             * RubyMethod misses the fast path, adds 0b1 and leaves 0b11, after which both types
             * take the fast path.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active bound(RubyMethod) */;
                    state_0_ = state_0;
                    return bound(arg0Value_);
                }
                if (arg0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod arg0Value_ = (RubyUnboundMethod) arg0Value;
                    state_0 = state_0 | 0b10 /* add-active unbound(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return unbound(arg0Value_);
                }
                // Values that are neither RubyMethod nor RubyUnboundMethod are rejected here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for a single-child node that returns a boolean from bound or unbound, depending on
     * whether the argument is a RubyMethod or a RubyUnboundMethod.
     */
    @GeneratedBy(MethodNodes.MethodIsUnimplementedNode.class)
    public static final class MethodIsUnimplementedNodeFactory implements NodeFactory<MethodNodes.MethodIsUnimplementedNode> {
        private MethodIsUnimplementedNodeFactory() {
        }

        @Override
        public Class<MethodNodes.MethodIsUnimplementedNode> getNodeClass() {
            return MethodNodes.MethodIsUnimplementedNode.class;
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
        public MethodNodes.MethodIsUnimplementedNode createNode(Object... arguments) {
            // Same single-argument rule as the other factories.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.MethodIsUnimplementedNode create(RubyNode[] arguments) {
            return new MethodIsUnimplementedNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.MethodIsUnimplementedNode> getInstance() {
            return METHOD_IS_UNIMPLEMENTED_NODE_FACTORY_INSTANCE;
        }

        private static final MethodIsUnimplementedNodeFactory METHOD_IS_UNIMPLEMENTED_NODE_FACTORY_INSTANCE = new MethodIsUnimplementedNodeFactory();


        @GeneratedBy(MethodNodes.MethodIsUnimplementedNode.class)
        public static final class MethodIsUnimplementedNodeGen extends MethodNodes.MethodIsUnimplementedNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * 0b1 is bound(RubyMethod) and 0b10 is unbound(RubyUnboundMethod); bits are only
             * added.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private MethodIsUnimplementedNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            /**
             * Fresh one-element array per call, holding the sole argument child.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNode_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // A zero state means neither kind has been seen, so both tests are skipped.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0 /* is-active bound(RubyMethod) */ && arg0Value_ instanceof RubyMethod) {
                        RubyMethod arg0Value_1 = (RubyMethod) arg0Value_;
                        return bound(arg0Value_1);
                    }
                    // Tested only after the RubyMethod branch has failed.
                    if ((state_0 & 0b10) != 0 /* is-active unbound(RubyUnboundMethod) */ && arg0Value_ instanceof RubyUnboundMethod) {
                        RubyUnboundMethod arg0Value_1 = (RubyUnboundMethod) arg0Value_;
                        return unbound(arg0Value_1);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Returns boolean, which execute boxes; the first matching type decides which bit is
             * set.
             */
            private boolean executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyMethod) {
                    RubyMethod arg0Value_ = (RubyMethod) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active bound(RubyMethod) */;
                    state_0_ = state_0;
                    return bound(arg0Value_);
                }
                if (arg0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod arg0Value_ = (RubyUnboundMethod) arg0Value;
                    state_0 = state_0 | 0b10 /* add-active unbound(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return unbound(arg0Value_);
                }
                // A value of any other type throws, whatever bits are already set.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

    /**
     * Factory for the node that passes a RubyClass to allocate; unlike its neighbours, it
     * specializes on a class rather than a method.
     */
    @GeneratedBy(MethodNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<MethodNodes.AllocateNode> {
        private AllocateNodeFactory() {
        }

        @Override
        public Class<MethodNodes.AllocateNode> getNodeClass() {
            return MethodNodes.AllocateNode.class;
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
        public MethodNodes.AllocateNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null; every other shape is an IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @NeverDefault
        public static MethodNodes.AllocateNode create(RubyNode[] arguments) {
            return new AllocateNodeGen(arguments);
        }

        public static NodeFactory<MethodNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();


        @GeneratedBy(MethodNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends MethodNodes.AllocateNode {
            @Node.Child private RubyNode argumentNode_;

            /**
             * Bit 0 marks allocate(RubyClass) active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] arguments) {
                this.argumentNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value_ = argumentNode_.execute(frameValue);
                // The fast path needs a RubyClass; a RubyMethod or any other value goes to the
                // slow path and then throws.
                if (state_0 != 0 /* is-active allocate(RubyClass) */ && arg0Value_ instanceof RubyClass) {
                    RubyClass arg0Value_1 = (RubyClass) arg0Value_;
                    return allocate(arg0Value_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Declared Object, so allocate's result is returned without a cast.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyClass) {
                    RubyClass arg0Value_ = (RubyClass) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                    state_0_ = state_0;
                    return allocate(arg0Value_);
                }
                // Reached when the value is not a RubyClass, even after an earlier successful
                // specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, arg0Value);
            }

        }
    }

}
