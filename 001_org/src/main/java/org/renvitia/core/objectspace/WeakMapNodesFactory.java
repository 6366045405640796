/*
 * Builds the runtime nodes for eleven weak-map operations and exposes them to callers through one
 * list of singleton factories. Each factory checks a raw argument array and constructs one node
 * class. That node holds the argument expressions as children, evaluates all of them on every
 * execute call, and then dispatches to an operation method it inherits from WeakMapNodes. A
 * per-node int, state_0_, records which typed cases have been seen: execute runs only cases whose
 * bits are set, and any miss drops to the interpreter and calls executeAndSpecialize, which either
 * sets the matching bit or throws UnsupportedSpecializationException. The delete and iteration
 * nodes also pack inlined profile and block-call state into the higher bits of that same int.
 */
package org.renvitia.core.objectspace;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * Declares only static members; callers reach each operation through its nested factory's
 * getInstance or create method.
 */
@GeneratedBy(WeakMapNodes.class)
public final class WeakMapNodesFactory {

    /**
     * Gives registries one entry point that covers every operation in this file, so they need not
     * name each nested factory.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        // List.of returns an immutable list in the fixed order allocate through each and rejects
        // null elements. Calling each getInstance first initializes that nested class, so every
        // singleton field is set before it is read here.
        return List.of(AllocateNodeFactory.getInstance(), SizeNodeFactory.getInstance(),
                MemberNodeFactory.getInstance(), GetIndexNodeFactory.getInstance(), SetIndexNodeFactory.getInstance(),
                KeysNodeFactory.getInstance(), ValuesNodeFactory.getInstance(), DeleteNodeFactory.getInstance(),
                EachKeyNodeFactory.getInstance(), EachValueNodeFactory.getInstance(), EachNodeFactory.getInstance());
    }

    /**
     * Factory for allocation, whose node takes a single argument that must be a RubyClass. The
     * factory holds no per-call state, so one shared instance serves every caller.
     */
    @GeneratedBy(WeakMapNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<WeakMapNodes.AllocateNode> {

        /**
         * Private, so the static instance below stays the only one.
         */
        private AllocateNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.AllocateNode> getNodeClass() {
            // Lets a registry match this factory to the node type it produces without building a
            // node.
            return WeakMapNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child, matching the single argumentNodes0_ field that the node
            // evaluates.
            return List.of(
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor shape accepted is a single RubyNode[] holding the argument
            // expressions in order.
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Generic entry point for callers that hold arguments as Object varargs. Anything but
         * exactly one argument that is null or a RubyNode[] raises IllegalArgumentException at
         * once, rather than failing later in a cast.
         */
        @Override
        public WeakMapNodes.AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                // A null array passes the check and reaches the constructor, which then leaves the
                // child null.
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.AllocateNode> getInstance() {
            // Always returns the same object, created when this nested class is initialized.
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.AllocateNodeFactory();

        /**
         * NeverDefault tells the Truffle DSL that this method never returns null, so its result
         * can be cached without a null check.
         */
        @NeverDefault
        public static WeakMapNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new WeakMapNodesFactory.AllocateNodeFactory.AllocateNodeGen(argumentNodes);
        }

        /**
         * Allocation node. It evaluates its one argument and calls the inherited allocate method
         * once the value is known to be a RubyClass.
         */
        @GeneratedBy(WeakMapNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends WeakMapNodes.AllocateNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 is set once allocate(RubyClass) has run here. CompilationFinal lets compiled
             * code fold these bits as constants, which is why every change to them first leaves
             * compiled code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // Only index 0 is read, so extra entries are ignored, and a null or empty array
                // leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local, so the check below and the slow path start
                // from the same snapshot.
                int state_0 = state_0_;
                // The argument runs exactly once per call, before any type check. Its value is
                // then handed to executeAndSpecialize rather than recomputed, so side effects of
                // the expression are not repeated on the slow path.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // With state 0, this branch is skipped even for a RubyClass, because the case has
                // not yet been activated. That first call always goes through the slow path.
                if ((state_0 & 0b1) != 0 /* is-state_0 allocate(RubyClass) */ && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocate(argumentNodes0Value__);
                }
                // Leaves compiled code and invalidates it, because the next step may change
                // state_0_, which compiled code treated as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Re-checks the already computed value, records the RubyClass case in bit 0, and calls
             * allocate. A first call with a RubyClass moves state from 0 to 1, so later calls take
             * the fast path.
             */
            private RubyWeakMap executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 allocate(RubyClass) */;
                    // The bit is stored before allocate runs, so the case stays active even if
                    // allocate throws.
                    state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                // A value that is not a RubyClass, such as an Integer, matches no case. The
                // exception carries this node, the child and the value so the error can be
                // reported against the right argument.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the size query. It has the same shape as the allocation factory, but its node
     * requires the single argument to be a RubyWeakMap.
     */
    @GeneratedBy(WeakMapNodes.SizeNode.class)
    public static final class SizeNodeFactory implements NodeFactory<WeakMapNodes.SizeNode> {

        private SizeNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.SizeNode> getNodeClass() {
            return WeakMapNodes.SizeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child: the map whose size is asked for.
            return List.of(
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakMapNodes.SizeNode createNode(Object... arguments) {
            // Same single-argument check as the other factories: exactly one element that is null
            // or a RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.SizeNode> getInstance() {
            // Returns the shared instance, initialized along with this nested class.
            return SIZE_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.SizeNodeFactory SIZE_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.SizeNodeFactory();

        @NeverDefault
        public static WeakMapNodes.SizeNode create(RubyNode[] argumentNodes) {
            // Wraps the argument array in the concrete size node; nothing is copied beyond the
            // first element.
            return new WeakMapNodesFactory.SizeNodeFactory.SizeNodeGen(argumentNodes);
        }

        /**
         * Size node. size returns an int, which executeAndSpecialize keeps as its return type and
         * execute boxes into its Object result.
         */
        @GeneratedBy(WeakMapNodes.SizeNode.class)
        public static final class SizeNodeGen extends WeakMapNodes.SizeNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Uses only bit 0, for the RubyWeakMap receiver case.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private SizeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The receiver is evaluated before the state is tested, so a wrong-typed receiver
                // is still computed once before the call fails.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Even after bit 0 is set, a receiver that is not a RubyWeakMap fails this check,
                // falls to the slow path and is rejected there.
                if ((state_0 & 0b1) != 0 /* is-state_0 size(RubyWeakMap) */ && argumentNodes0Value_ instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value__ = (RubyWeakMap) argumentNodes0Value_;
                    return size(argumentNodes0Value__);
                }
                // Invalidates compiled code before touching the state; without this, compiled code
                // would keep using the old bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * First call with a map, state 0: the bit becomes 1 and size runs, and later calls
             * skip this method. Any other receiver throws and leaves the state unchanged.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value_ = (RubyWeakMap) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 size(RubyWeakMap) */;
                    state_0_ = state_0;
                    return size(argumentNodes0Value_);
                }
                // Reports the single child and its value; nothing is recorded in state_0_ for a
                // rejected input.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the membership test. Its node evaluates two children, the map and the key.
     */
    @GeneratedBy(WeakMapNodes.MemberNode.class)
    public static final class MemberNodeFactory implements NodeFactory<WeakMapNodes.MemberNode> {

        private MemberNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.MemberNode> getNodeClass() {
            return WeakMapNodes.MemberNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child expressions, in evaluation order: the receiver, then the key.
            return List.of(
                          RubyNode.class,
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakMapNodes.MemberNode createNode(Object... arguments) {
            // Arity is checked against the one array argument, not against the number of children
            // inside it.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.MemberNode> getInstance() {
            return MEMBER_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.MemberNodeFactory MEMBER_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.MemberNodeFactory();

        @NeverDefault
        public static WeakMapNodes.MemberNode create(RubyNode[] argumentNodes) {
            // Builds the two-child membership node; the array may hold more than two entries, and
            // the rest are ignored.
            return new WeakMapNodesFactory.MemberNodeFactory.MemberNodeGen(argumentNodes);
        }

        /**
         * Membership node. Only the receiver is type-checked, and the key is passed on as a plain
         * Object, so a key of any type reaches isMember.
         */
        @GeneratedBy(WeakMapNodes.MemberNode.class)
        public static final class MemberNodeGen extends WeakMapNodes.MemberNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private MemberNodeGen(RubyNode[] argumentNodes) {
                // Children are taken by position. An array of length 1 fills argumentNodes0_ and
                // leaves argumentNodes1_ null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The receiver and then the key run before the state check, so the key expression
                // is evaluated even when the receiver turns out to be the wrong type.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-state_0 isMember(RubyWeakMap, Object) */ && argumentNodes0Value_ instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value__ = (RubyWeakMap) argumentNodes0Value_;
                    // The boolean from isMember is boxed here to fit execute's Object return type.
                    return isMember(argumentNodes0Value__, argumentNodes1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Returns a primitive boolean, like the fast path. The key never takes part in
             * choosing the case, so once bit 0 is set, any key stays on the fast path.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value_ = (RubyWeakMap) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 isMember(RubyWeakMap, Object) */;
                    state_0_ = state_0;
                    return isMember(argumentNodes0Value_, argumentNodes1Value);
                }
                // Both children and both values are listed in the exception, in the same order
                // they were evaluated.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for lookup by key. Its node takes two children, the receiver and the key.
     */
    @GeneratedBy(WeakMapNodes.GetIndexNode.class)
    public static final class GetIndexNodeFactory implements NodeFactory<WeakMapNodes.GetIndexNode> {

        private GetIndexNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.GetIndexNode> getNodeClass() {
            return WeakMapNodes.GetIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Receiver first, key second; this order is also the order in which execute evaluates
            // them.
            return List.of(
                          RubyNode.class,
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakMapNodes.GetIndexNode createNode(Object... arguments) {
            // Same validation as every other factory here: one argument, null or a RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.GetIndexNode> getInstance() {
            return GET_INDEX_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.GetIndexNodeFactory GET_INDEX_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.GetIndexNodeFactory();

        @NeverDefault
        public static WeakMapNodes.GetIndexNode create(RubyNode[] argumentNodes) {
            // Constructs the lookup node; callers normally reach this directly or through
            // getInstance().createNode.
            return new WeakMapNodesFactory.GetIndexNodeFactory.GetIndexNodeGen(argumentNodes);
        }

        /**
         * Lookup node. As with membership, the dispatch depends only on the receiver being a
         * RubyWeakMap, and the Object returned by get is passed back unchanged.
         */
        @GeneratedBy(WeakMapNodes.GetIndexNode.class)
        public static final class GetIndexNodeGen extends WeakMapNodes.GetIndexNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Single bit, 0b1, for the map receiver case; no other bits are used by this node.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private GetIndexNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both values are computed up front and reused by whichever path runs.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-state_0 get(RubyWeakMap, Object) */ && argumentNodes0Value_ instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value__ = (RubyWeakMap) argumentNodes0Value_;
                    // Returns whatever get returns, including any value get uses for a missing
                    // key; this node adds nothing of its own.
                    return get(argumentNodes0Value__, argumentNodes1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * A first call with a map receiver and an Integer key sets bit 0 and runs get. A later
             * call with a String key then takes the fast path, because the key's type is never
             * checked.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value_ = (RubyWeakMap) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 get(RubyWeakMap, Object) */;
                    state_0_ = state_0;
                    return get(argumentNodes0Value_, argumentNodes1Value);
                }
                // Only a receiver that is not a RubyWeakMap can reach this throw, since the key is
                // never checked.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for storing a key/value pair. Its node takes three children: the receiver, the key
     * and the value.
     */
    @GeneratedBy(WeakMapNodes.SetIndexNode.class)
    public static final class SetIndexNodeFactory implements NodeFactory<WeakMapNodes.SetIndexNode> {

        private SetIndexNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.SetIndexNode> getNodeClass() {
            return WeakMapNodes.SetIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three RubyNode children in the order receiver, key, value.
            return List.of(
                          RubyNode.class,
                          RubyNode.class,
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakMapNodes.SetIndexNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                // The cast is safe only because of the instanceof check just above; null is passed
                // through as is.
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.SetIndexNode> getInstance() {
            return SET_INDEX_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.SetIndexNodeFactory SET_INDEX_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.SetIndexNodeFactory();

        @NeverDefault
        public static WeakMapNodes.SetIndexNode create(RubyNode[] argumentNodes) {
            // Builds the three-child store node from positions 0 to 2 of the array.
            return new WeakMapNodesFactory.SetIndexNodeFactory.SetIndexNodeGen(argumentNodes);
        }

        /**
         * Store node. Dispatch again depends only on the receiver, and the key and value go
         * through untyped.
         */
        @GeneratedBy(WeakMapNodes.SetIndexNode.class)
        public static final class SetIndexNodeGen extends WeakMapNodes.SetIndexNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private SetIndexNodeGen(RubyNode[] argumentNodes) {
                // Positions 0, 1 and 2 become receiver, key and value; any position missing from a
                // shorter array leaves that child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Rebuilds a new array on every call from the three child fields, in constructor
             * order. Writing into the returned array does not replace this node's children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{ this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Children run strictly in order: receiver, key, value, all before the state
                // check. The value expression is therefore evaluated before a bad receiver is
                // noticed.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-state_0 set(RubyWeakMap, Object, Object) */ && argumentNodes0Value_ instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value__ = (RubyWeakMap) argumentNodes0Value_;
                    // Returns the result of set as is; whether that is the stored value is decided
                    // by set, not here.
                    return set(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * First call with a map receiver: bit 0 is set and set runs with the key and value
             * already computed, so no child runs a second time.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value_ = (RubyWeakMap) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 set(RubyWeakMap, Object, Object) */;
                    state_0_ = state_0;
                    return set(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value);
                }
                // All three children and values are reported, even though only the receiver's type
                // decides the match.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for listing the keys. Its node takes one child, the receiver.
     */
    @GeneratedBy(WeakMapNodes.KeysNode.class)
    public static final class KeysNodeFactory implements NodeFactory<WeakMapNodes.KeysNode> {

        private KeysNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.KeysNode> getNodeClass() {
            return WeakMapNodes.KeysNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child: the map whose keys are listed.
            return List.of(
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakMapNodes.KeysNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                // Passes the array straight to create; its length is not checked here.
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.KeysNode> getInstance() {
            return KEYS_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.KeysNodeFactory KEYS_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.KeysNodeFactory();

        @NeverDefault
        public static WeakMapNodes.KeysNode create(RubyNode[] argumentNodes) {
            // Creates the key-listing node; only the first array element is kept.
            return new WeakMapNodesFactory.KeysNodeFactory.KeysNodeGen(argumentNodes);
        }

        /**
         * Key-listing node. getKeys yields a RubyArray, which execute returns as Object.
         */
        @GeneratedBy(WeakMapNodes.KeysNode.class)
        public static final class KeysNodeGen extends WeakMapNodes.KeysNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 alone marks the RubyWeakMap receiver case.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private KeysNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The single child is evaluated once, before dispatch.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A miss here, whether the state is 0 or the receiver is not a map, sends control
                // to the interpreter.
                if ((state_0 & 0b1) != 0 /* is-state_0 getKeys(RubyWeakMap) */ && argumentNodes0Value_ instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value__ = (RubyWeakMap) argumentNodes0Value_;
                    return getKeys(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same one-bit scheme as size: the first call with a RubyWeakMap sets bit 0, and any
             * other receiver throws.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value_ = (RubyWeakMap) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 getKeys(RubyWeakMap) */;
                    state_0_ = state_0;
                    return getKeys(argumentNodes0Value_);
                }
                // Nothing is cached for a rejected receiver, so a repeat call with the same wrong
                // type throws again.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for listing the values, with the same single-child shape as the keys factory.
     */
    @GeneratedBy(WeakMapNodes.ValuesNode.class)
    public static final class ValuesNodeFactory implements NodeFactory<WeakMapNodes.ValuesNode> {

        private ValuesNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.ValuesNode> getNodeClass() {
            return WeakMapNodes.ValuesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child: the map whose values are listed.
            return List.of(
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakMapNodes.ValuesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                // One RubyNode[] or null; any other shape was rejected just above.
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.ValuesNode> getInstance() {
            return VALUES_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.ValuesNodeFactory VALUES_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.ValuesNodeFactory();

        @NeverDefault
        public static WeakMapNodes.ValuesNode create(RubyNode[] argumentNodes) {
            // Creates the value-listing node from the first array element.
            return new WeakMapNodesFactory.ValuesNodeFactory.ValuesNodeGen(argumentNodes);
        }

        /**
         * Value-listing node. It dispatches to getValues once the receiver is a RubyWeakMap and
         * returns its RubyArray.
         */
        @GeneratedBy(WeakMapNodes.ValuesNode.class)
        public static final class ValuesNodeGen extends WeakMapNodes.ValuesNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks the RubyWeakMap receiver case; higher bits are unused here.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ValuesNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Evaluated once; the same value feeds both the fast check and the slow path.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-state_0 getValues(RubyWeakMap) */ && argumentNodes0Value_ instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value__ = (RubyWeakMap) argumentNodes0Value_;
                    // Direct call once bit 0 is set and the receiver is a map.
                    return getValues(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 before calling getValues, so the case stays recorded even if getValues
             * throws.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value_ = (RubyWeakMap) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 getValues(RubyWeakMap) */;
                    state_0_ = state_0;
                    return getValues(argumentNodes0Value_);
                }
                // A receiver that is not a RubyWeakMap, for example nil, ends here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for deletion. Its node takes three children: the receiver, the key, and a block
     * argument that must be either a RubyProc or nil.
     */
    @GeneratedBy(WeakMapNodes.DeleteNode.class)
    public static final class DeleteNodeFactory implements NodeFactory<WeakMapNodes.DeleteNode> {

        private DeleteNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.DeleteNode> getNodeClass() {
            return WeakMapNodes.DeleteNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The third child is the block argument, not a value to store.
            return List.of(
                          RubyNode.class,
                          RubyNode.class,
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakMapNodes.DeleteNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                // As elsewhere, a single RubyNode[] or null is forwarded to create.
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.DeleteNode> getInstance() {
            return DELETE_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.DeleteNodeFactory DELETE_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.DeleteNodeFactory();

        @NeverDefault
        public static WeakMapNodes.DeleteNode create(RubyNode[] argumentNodes) {
            // Builds the deletion node, which carries extra inlined state beyond the three
            // children.
            return new WeakMapNodesFactory.DeleteNodeFactory.DeleteNodeGen(argumentNodes);
        }

        /**
         * Debug Info:
         * Specialization {@link WeakMapNodes.DeleteNode#delete(RubyWeakMap, Object, RubyProc, InlinedConditionProfile, CallBlockNode)}
         * Specialization {@link WeakMapNodes.DeleteNode#delete(RubyWeakMap, Object, Nil, InlinedConditionProfile)}
         */
        @GeneratedBy(WeakMapNodes.DeleteNode.class)
        public static final class DeleteNodeGen extends WeakMapNodes.DeleteNode {

            /**
             * Field accessor for state_0_ built from a method-handle lookup. The profiles and the
             * block-call node below each read and write a slice of that same int through a
             * sub-updater.
             */
            private static final InlineSupport.StateField STATE_0_DeleteNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Profile for the block case, stored in bits 2–3 of state_0_ (offset 2, width 2). Bits
             * 0–1 stay reserved for the two case flags.
             */
            private static final InlinedConditionProfile INLINED_DELETE0_IS_CONTAINED_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_DeleteNode_UPDATER.subUpdater(2, 2)));
            /**
             * Block-call node inlined into this node: its own state uses bits 4–5, and its two
             * node references live in the two delete0_yieldNode__ fields named here. The names are
             * looked up by string, so they must match the field declarations exactly.
             */
            private static final CallBlockNode INLINED_DELETE0_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_DeleteNode_UPDATER.subUpdater(4, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delete0_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delete0_yieldNode__field2_", Node.class)));
            /**
             * Separate profile for the nil case in bits 6–7, so the two cases keep separate
             * profiles. The full layout is bits 0–1 for the flags, 2–3 and 4–5 for the block case,
             * and 6–7 for the nil case.
             */
            private static final InlinedConditionProfile INLINED_DELETE1_IS_CONTAINED_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_DeleteNode_UPDATER.subUpdater(6, 2)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            /**
             * UnsafeAccessedField marks that the field is also written through the updater above,
             * not only by plain assignment.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node delete0_yieldNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node delete0_yieldNode__field2_;

            private DeleteNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                // The block child sits at position 2, after receiver and key.
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The block argument is evaluated last, after receiver and key, and before any
                // case is chosen.
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The 0b11 mask lets control in if either case is active. The two cases are then
                // tried in order: block first, nil second.
                if ((state_0 & 0b11) != 0 /* is-active_0 delete(RubyWeakMap, Object, RubyProc, InlinedConditionProfile, CallBlockNode) || delete(RubyWeakMap, Object, Nil, InlinedConditionProfile) */ && argumentNodes0Value_ instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value__ = (RubyWeakMap) argumentNodes0Value_;
                    // Bit 0 together with a RubyProc selects the block case, which receives the
                    // block-case profile and the inlined call node.
                    if ((state_0 & 0b1) != 0 /* is-state_0 delete(RubyWeakMap, Object, RubyProc, InlinedConditionProfile, CallBlockNode) */ && argumentNodes2Value_ instanceof RubyProc) {
                        RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                        return delete(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, INLINED_DELETE0_IS_CONTAINED_PROFILE_, INLINED_DELETE0_YIELD_NODE_);
                    }
                    // Bit 1 together with a nil block selects the nil case, which gets only its
                    // own profile and no call node.
                    if ((state_0 & 0b10) != 0 /* is-state_0 delete(RubyWeakMap, Object, Nil, InlinedConditionProfile) */ && RubyTypes.isNil(argumentNodes2Value_)) {
                        Nil argumentNodes2Value__1 = RubyTypes.asNil(argumentNodes2Value_);
                        return delete(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__1, INLINED_DELETE1_IS_CONTAINED_PROFILE_);
                    }
                }
                // Reached when no active case fits. With state 0b01 and a nil block, for example,
                // control arrives here and bit 1 gets added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Adds a case bit rather than replacing one. If a node first sees a block (0b01) and
             * later nil, the state becomes 0b11, and both cases stay on the fast path from then
             * on.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value_ = (RubyWeakMap) argumentNodes0Value;
                    // A RubyProc is tested before nil, matching the order in execute.
                    if (argumentNodes2Value instanceof RubyProc) {
                        RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                        state_0 = state_0 | 0b1 /* add-state_0 delete(RubyWeakMap, Object, RubyProc, InlinedConditionProfile, CallBlockNode) */;
                        state_0_ = state_0;
                        return delete(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, INLINED_DELETE0_IS_CONTAINED_PROFILE_, INLINED_DELETE0_YIELD_NODE_);
                    }
                    // Reached only when the block is not a RubyProc; whether the value counts as
                    // nil is decided by RubyTypes.isNil.
                    if (RubyTypes.isNil(argumentNodes2Value)) {
                        Nil argumentNodes2Value_1 = RubyTypes.asNil(argumentNodes2Value);
                        state_0 = state_0 | 0b10 /* add-state_0 delete(RubyWeakMap, Object, Nil, InlinedConditionProfile) */;
                        state_0_ = state_0;
                        return delete(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_1, INLINED_DELETE1_IS_CONTAINED_PROFILE_);
                    }
                }
                // A block that is neither a RubyProc nor nil, or a receiver that is not a map,
                // ends here with all three values reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for iterating the keys. Its node takes two children, the receiver and the block (nil
     * or a RubyProc).
     */
    @GeneratedBy(WeakMapNodes.EachKeyNode.class)
    public static final class EachKeyNodeFactory implements NodeFactory<WeakMapNodes.EachKeyNode> {

        private EachKeyNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.EachKeyNode> getNodeClass() {
            return WeakMapNodes.EachKeyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The receiver comes first and the block second.
            return List.of(
                          RubyNode.class,
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakMapNodes.EachKeyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.EachKeyNode> getInstance() {
            return EACH_KEY_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.EachKeyNodeFactory EACH_KEY_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.EachKeyNodeFactory();

        @NeverDefault
        public static WeakMapNodes.EachKeyNode create(RubyNode[] argumentNodes) {
            // Creates the key-iteration node, which owns an inlined block-call node.
            return new WeakMapNodesFactory.EachKeyNodeFactory.EachKeyNodeGen(argumentNodes);
        }

        /**
         * Debug Info:
         * Specialization {@link WeakMapNodes.EachKeyNode#eachKey(RubyWeakMap, Nil)}
         * Specialization {@link WeakMapNodes.EachKeyNode#eachKey(RubyWeakMap, RubyProc, CallBlockNode)}
         */
        @GeneratedBy(WeakMapNodes.EachKeyNode.class)
        public static final class EachKeyNodeGen extends WeakMapNodes.EachKeyNode {

            /**
             * State accessor over state_0_, used to place the inlined call node's state inside the
             * same int.
             */
            private static final InlineSupport.StateField STATE_0_EachKeyNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Block-call node with its state in bits 2–3 and its two node references in the
             * eachKey1_yieldNode__ fields. Bits 0–1 hold the nil and block case flags.
             */
            private static final CallBlockNode INLINED_EACH_KEY1_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_EachKeyNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eachKey1_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eachKey1_yieldNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Shares its bits between the case flags and the inlined call node, so both are
             * written through one field.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node eachKey1_yieldNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node eachKey1_yieldNode__field2_;

            private EachKeyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // The block child comes from position 1.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The nil case, bit 0, is checked before the block case, bit 1. This is the
                // reverse of the delete node, where bit 0 is the block case.
                if ((state_0 & 0b11) != 0 /* is-active_0 eachKey(RubyWeakMap, Nil) || eachKey(RubyWeakMap, RubyProc, CallBlockNode) */ && argumentNodes0Value_ instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value__ = (RubyWeakMap) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-state_0 eachKey(RubyWeakMap, Nil) */ && RubyTypes.isNil(argumentNodes1Value_)) {
                        Nil argumentNodes1Value__ = RubyTypes.asNil(argumentNodes1Value_);
                        // The nil case is called without a block-call node.
                        return eachKey(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 eachKey(RubyWeakMap, RubyProc, CallBlockNode) */ && argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        // The block case passes the shared inlined call node; its per-node data
                        // lives in this instance's fields.
                        return eachKey(argumentNodes0Value__, argumentNodes1Value__, INLINED_EACH_KEY1_YIELD_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Every case returns a RubyWeakMap. A first call with nil sets 0b01, and a later call
             * with a proc adds 0b10, giving 0b11.
             */
            private RubyWeakMap executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value_ = (RubyWeakMap) argumentNodes0Value;
                    // Nil is tested before RubyProc, matching the order in execute.
                    if (RubyTypes.isNil(argumentNodes1Value)) {
                        Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                        state_0 = state_0 | 0b1 /* add-state_0 eachKey(RubyWeakMap, Nil) */;
                        state_0_ = state_0;
                        return eachKey(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_1 = (RubyProc) argumentNodes1Value;
                        state_0 = state_0 | 0b10 /* add-state_0 eachKey(RubyWeakMap, RubyProc, CallBlockNode) */;
                        state_0_ = state_0;
                        return eachKey(argumentNodes0Value_, argumentNodes1Value_1, INLINED_EACH_KEY1_YIELD_NODE_);
                    }
                }
                // Any block value other than nil or a RubyProc, or a receiver that is not a map,
                // lands here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for iterating the values. Same two-child shape as the key iterator: receiver, then
     * block.
     */
    @GeneratedBy(WeakMapNodes.EachValueNode.class)
    public static final class EachValueNodeFactory implements NodeFactory<WeakMapNodes.EachValueNode> {

        private EachValueNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.EachValueNode> getNodeClass() {
            return WeakMapNodes.EachValueNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Receiver first, then the block argument.
            return List.of(
                          RubyNode.class,
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakMapNodes.EachValueNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.EachValueNode> getInstance() {
            return EACH_VALUE_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.EachValueNodeFactory EACH_VALUE_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.EachValueNodeFactory();

        @NeverDefault
        public static WeakMapNodes.EachValueNode create(RubyNode[] argumentNodes) {
            // Creates the value-iteration node with its inlined block-call storage.
            return new WeakMapNodesFactory.EachValueNodeFactory.EachValueNodeGen(argumentNodes);
        }

        /**
         * Debug Info:
         * Specialization {@link WeakMapNodes.EachValueNode#eachValue(RubyWeakMap, Nil)}
         * Specialization {@link WeakMapNodes.EachValueNode#eachValue(RubyWeakMap, RubyProc, CallBlockNode)}
         */
        @GeneratedBy(WeakMapNodes.EachValueNode.class)
        public static final class EachValueNodeGen extends WeakMapNodes.EachValueNode {

            /**
             * Accessor for state_0_, through which the inlined call node below reaches its bits.
             */
            private static final InlineSupport.StateField STATE_0_EachValueNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlined block-call node using bits 2–3 for its state and the two
             * eachValue1_yieldNode__ fields for its node references.
             */
            private static final CallBlockNode INLINED_EACH_VALUE1_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_EachValueNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eachValue1_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eachValue1_yieldNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bits 0–1 are case flags and bits 2–3 belong to the call node; plain reads in execute
             * see both.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node eachValue1_yieldNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node eachValue1_yieldNode__field2_;

            private EachValueNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Enters if either case has been seen. Within it, nil is tried before a RubyProc
                // block.
                if ((state_0 & 0b11) != 0 /* is-active_0 eachValue(RubyWeakMap, Nil) || eachValue(RubyWeakMap, RubyProc, CallBlockNode) */ && argumentNodes0Value_ instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value__ = (RubyWeakMap) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-state_0 eachValue(RubyWeakMap, Nil) */ && RubyTypes.isNil(argumentNodes1Value_)) {
                        Nil argumentNodes1Value__ = RubyTypes.asNil(argumentNodes1Value_);
                        // Calls the nil overload, which takes no call node.
                        return eachValue(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 eachValue(RubyWeakMap, RubyProc, CallBlockNode) */ && argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        // Calls the block overload with the inlined call node.
                        return eachValue(argumentNodes0Value__, argumentNodes1Value__, INLINED_EACH_VALUE1_YIELD_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * A node that sees both nil and a proc ends with state 0b11. A value that is neither
             * adds no bit and throws below.
             */
            private RubyWeakMap executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value_ = (RubyWeakMap) argumentNodes0Value;
                    if (RubyTypes.isNil(argumentNodes1Value)) {
                        Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                        state_0 = state_0 | 0b1 /* add-state_0 eachValue(RubyWeakMap, Nil) */;
                        state_0_ = state_0;
                        return eachValue(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_1 = (RubyProc) argumentNodes1Value;
                        state_0 = state_0 | 0b10 /* add-state_0 eachValue(RubyWeakMap, RubyProc, CallBlockNode) */;
                        state_0_ = state_0;
                        return eachValue(argumentNodes0Value_, argumentNodes1Value_1, INLINED_EACH_VALUE1_YIELD_NODE_);
                    }
                }
                // Rejected inputs leave the state unchanged, so the same input fails again on the
                // next call.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for iterating key/value pairs, with the same receiver-and-block shape as the other
     * iterators.
     */
    @GeneratedBy(WeakMapNodes.EachNode.class)
    public static final class EachNodeFactory implements NodeFactory<WeakMapNodes.EachNode> {

        private EachNodeFactory() {
        }

        @Override
        public Class<WeakMapNodes.EachNode> getNodeClass() {
            return WeakMapNodes.EachNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the map and the block argument.
            return List.of(
                          RubyNode.class,
                          RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakMapNodes.EachNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WeakMapNodes.EachNode> getInstance() {
            return EACH_NODE_FACTORY_INSTANCE;
        }

        private static final WeakMapNodesFactory.EachNodeFactory EACH_NODE_FACTORY_INSTANCE = new WeakMapNodesFactory.EachNodeFactory();

        @NeverDefault
        public static WeakMapNodes.EachNode create(RubyNode[] argumentNodes) {
            // Creates the pair-iteration node, whose block case uses an inlined call node.
            return new WeakMapNodesFactory.EachNodeFactory.EachNodeGen(argumentNodes);
        }

        /**
         * Debug Info:
         * Specialization {@link WeakMapNodes.EachNode#each(RubyWeakMap, Nil)}
         * Specialization {@link WeakMapNodes.EachNode#each(RubyWeakMap, RubyProc, CallBlockNode)}
         */
        @GeneratedBy(WeakMapNodes.EachNode.class)
        public static final class EachNodeGen extends WeakMapNodes.EachNode {

            /**
             * Accessor for state_0_, shared by the case flags and the inlined call node.
             */
            private static final InlineSupport.StateField STATE_0_EachNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Call node state in bits 2–3, node references in the each1_yieldNode__ fields, and
             * case flags in bits 0–1.
             */
            private static final CallBlockNode INLINED_EACH1_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_EachNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "each1_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "each1_yieldNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Written both directly for the case flags and through the updater for the call node's
             * bits.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node each1_yieldNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node each1_yieldNode__field2_;

            private EachNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The 0b11 mask admits either case; nil, bit 0, is tried before a RubyProc, bit 1.
                if ((state_0 & 0b11) != 0 /* is-active_0 each(RubyWeakMap, Nil) || each(RubyWeakMap, RubyProc, CallBlockNode) */ && argumentNodes0Value_ instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value__ = (RubyWeakMap) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-state_0 each(RubyWeakMap, Nil) */ && RubyTypes.isNil(argumentNodes1Value_)) {
                        Nil argumentNodes1Value__ = RubyTypes.asNil(argumentNodes1Value_);
                        // With no block, each is called without a call node.
                        return each(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 each(RubyWeakMap, RubyProc, CallBlockNode) */ && argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        // With a block, the inlined call node is passed so each can invoke it.
                        return each(argumentNodes0Value__, argumentNodes1Value__, INLINED_EACH1_YIELD_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * State grows by OR-ing in a bit: nil first gives 0b01, and a later proc gives 0b11.
             * Both overloads return the RubyWeakMap.
             */
            private RubyWeakMap executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyWeakMap) {
                    RubyWeakMap argumentNodes0Value_ = (RubyWeakMap) argumentNodes0Value;
                    if (RubyTypes.isNil(argumentNodes1Value)) {
                        Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                        state_0 = state_0 | 0b1 /* add-state_0 each(RubyWeakMap, Nil) */;
                        state_0_ = state_0;
                        return each(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // Checked only after the nil test fails.
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_1 = (RubyProc) argumentNodes1Value;
                        state_0 = state_0 | 0b10 /* add-state_0 each(RubyWeakMap, RubyProc, CallBlockNode) */;
                        state_0_ = state_0;
                        return each(argumentNodes0Value_, argumentNodes1Value_1, INLINED_EACH1_YIELD_NODE_);
                    }
                }
                // Any receiver that is not a map, or a block that is neither nil nor a RubyProc,
                // is reported with both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
}
