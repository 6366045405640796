/*
 * Builds and runs the call nodes behind twelve trace point operations: one NodeFactory singleton
 * per operation creates a node subclass that evaluates its argument child nodes, checks their
 * runtime types and passes the typed values to the operation methods inherited from
 * TracePointNodes. Every node that takes arguments keeps a compilation-final bit set recording
 * which typed paths it has already seen. Execute takes the fast path only when the matching bit is
 * set and the values fit; otherwise it leaves compiled code and calls executeAndSpecialize, which
 * sets the bit and runs the operation, or rejects the values with
 * UnsupportedSpecializationException. The initialize node also caches an adopted
 * ArrayToObjectArrayNode, and the enable and disable nodes use a static inlined CallBlockNode
 * whose state lives in spare bits of their own state field. getFactories returns all twelve
 * factories in one list.
 */
package org.renvitia.core.tracepoint;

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

import org.renvitia.core.array.ArrayToObjectArrayNode;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.binding.RubyBinding;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * Holds no state of its own; it only groups the per-operation factories and exposes them together
 * through getFactories.
 */
@GeneratedBy(TracePointNodes.class)
public final class TracePointNodesFactory {

    /**
     * Factory for the allocate node, whose single child must evaluate to a RubyClass; the
     * constructor is private, so the instance returned by getInstance is the only one.
     */
    @GeneratedBy(TracePointNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<TracePointNodes.AllocateNode> {

        private AllocateNodeFactory() {
        }

        /**
         * Reports which node type this factory produces, so callers can inspect it without
         * building a node.
         */
        @Override
        public Class<TracePointNodes.AllocateNode> getNodeClass() {
            return TracePointNodes.AllocateNode.class;
        }

        /**
         * One entry per value that execute evaluates: here a single RubyNode child, matching the
         * argumentNodes0_ field.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Each inner list is one accepted constructor shape; the only shape is a single RubyNode[]
         * holding the argument children, and createNode checks for exactly that.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one binding. An instanceof test is false for null, so a null binding is
         * matched by the second block and passed on as a null array, which leaves the node's child
         * null; any other count or type, such as a single String or two arrays, falls through to
         * IllegalArgumentException.
         */
        @Override
        public TracePointNodes.AllocateNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the shared factory, built when the class initializes, so repeated calls give the
         * same object.
         */
        public static NodeFactory<TracePointNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        /**
         * Direct entry point that skips createNode's binding checks; NeverDefault records that the
         * result is never null, which holds because a new node is always constructed.
         */
        @NeverDefault
        public static TracePointNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        /**
         * Concrete node with one specialization, allocate(RubyClass), tracked by bit 0b1 of
         * state_0_.
         */
        @GeneratedBy(TracePointNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends TracePointNodes.AllocateNode {

            /**
             * Takes element 0 only when it exists, so an empty or null array leaves the child
             * null; execute calls the child unconditionally, so callers must pass at least one
             * node.
             */
            private AllocateNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            /**
             * The state is read into a local before the child runs, so the check below uses one
             * snapshot. A set bit plus a RubyClass value goes straight to allocate; otherwise
             * compiled code is discarded before specializing, because state_0_ is
             * compilation-final and compiled code treats it as a constant that would not see the
             * new bit.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active allocate(RubyClass) */ && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocate(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Runs in the interpreter. A RubyClass sets bit 0b1 so later calls take the fast path,
             * for example state 0 becomes 1 on the first call; any other value, such as nil,
             * raises UnsupportedSpecializationException carrying the child node and the offending
             * value.
             */
            private RubyTracePoint executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                    // The bit is stored before allocate runs, so the path stays active for later
                    // calls even if this call to allocate throws.
                    state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            /**
             * Marked as a child so Truffle adopts it into the tree and compiles it together with
             * this node.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Zero means no call has been specialized yet; bit 0b1 marks allocate(RubyClass)
             * active. It only changes in the interpreter, after compiled code has been
             * invalidated.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }

    }

    /**
     * Factory for the initialize node, whose three children must yield a trace point, an array and
     * a proc, in that order.
     */
    @GeneratedBy(TracePointNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<TracePointNodes.InitializeNode> {

        private InitializeNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.InitializeNode> getNodeClass() {
            return TracePointNodes.InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three entries, one per child evaluated in execute, in order from argumentNodes0_ to
            // argumentNodes2_.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same binding rules as the other factories: one RubyNode[] or one null binding, anything
         * else throws IllegalArgumentException.
         */
        @Override
        public TracePointNodes.InitializeNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        /**
         * Never returns null, since it always constructs a new InitializeNodeGen from the given
         * children.
         */
        @NeverDefault
        public static TracePointNodes.InitializeNode create(RubyNode[] argumentNodes) {
            return new InitializeNodeGen(argumentNodes);
        }

        /**
         * Node with one specialization over RubyTracePoint, RubyArray and RubyProc, plus an
         * ArrayToObjectArrayNode that is created on specialization and kept as a child for later
         * calls.
         */
        @GeneratedBy(TracePointNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends TracePointNodes.InitializeNode {

            /**
             * Each index is taken only if the array is long enough, so a two-element array leaves
             * argumentNodes2_ null; execute runs all three children unconditionally, so three
             * nodes are required.
             */
            private InitializeNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
                this.argumentNodes2_ = arguments != null && 2 < arguments.length ? arguments[2] : null;
            }

            /**
             * Builds a new array from the three child fields on each call, so it reflects children
             * replaced in the tree, and changes to the returned array do not alter the node.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            /**
             * All three children are evaluated left to right before any type check, so their side
             * effects happen even when the types then fail. The fast path needs the state bit, all
             * three types and a non-null cached node.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                if (state_0 != 0 /* is-active initialize(RubyTracePoint, RubyArray, RubyProc, ArrayToObjectArrayNode) */ && argumentNodes0Value_ instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value__ = (RubyTracePoint) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof RubyArray) {
                        RubyArray argumentNodes1Value__ = (RubyArray) argumentNodes1Value_;
                        if (argumentNodes2Value_ instanceof RubyProc) {
                            RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                            // The cache is read once into a local and tested for null; only a
                            // non-null node takes the fast path, otherwise control falls to
                            // specialization, which creates it.
                            ArrayToObjectArrayNode arrayToObjectArrayNode__ = this.arrayToObjectArrayNode_;
                            if (arrayToObjectArrayNode__ != null) {
                                return initialize(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, arrayToObjectArrayNode__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Checks the three types in order and, on a match, creates and stores a new
             * ArrayToObjectArrayNode, replacing any earlier one, before setting the state bit. A
             * mismatch in any position, for example a nil third argument, throws
             * UnsupportedSpecializationException listing all three children and values.
             */
            private RubyTracePoint executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                    Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value_ = (RubyTracePoint) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyArray) {
                        RubyArray argumentNodes1Value_ = (RubyArray) argumentNodes1Value;
                        if (argumentNodes2Value instanceof RubyProc) {
                            RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                            // insert adopts the new node as a child of this node, so it belongs to
                            // the tree before initialize uses it.
                            ArrayToObjectArrayNode arrayToObjectArrayNode__ = this.insert((ArrayToObjectArrayNode.create()));
                            // The cache must never hold null; a null from create fails here with a
                            // NullPointerException carrying this message.
                            Objects.requireNonNull(arrayToObjectArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // The fence orders the writes that built the node before the field
                            // store, so another thread that reads arrayToObjectArrayNode_ sees a
                            // fully built node.
                            VarHandle.storeStoreFence();
                            this.arrayToObjectArrayNode_ = arrayToObjectArrayNode__;
                            // The bit is set only after the field has been stored, so a set bit
                            // seen from this node follows a completed cache store.
                            state_0 = state_0 | 0b1 /* add-active initialize(RubyTracePoint, RubyArray, RubyProc, ArrayToObjectArrayNode) */;
                            state_0_ = state_0;
                            return initialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, arrayToObjectArrayNode__);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * Helper handed to initialize; null until the first successful specialization.
             */
            @Node.Child private ArrayToObjectArrayNode arrayToObjectArrayNode_;

            /**
             * Bit 0b1 marks the single initialize specialization active; zero means the cache may
             * not exist yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }

    }

    /**
     * Factory for the enable node, which takes a trace point and a second value that must be
     * either nil or a proc.
     */
    @GeneratedBy(TracePointNodes.EnableNode.class)
    public static final class EnableNodeFactory implements NodeFactory<TracePointNodes.EnableNode> {

        private EnableNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.EnableNode> getNodeClass() {
            return TracePointNodes.EnableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the trace point and the second argument whose type selects the path.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts one RubyNode[] binding or a single null binding; any other shape is rejected
         * with IllegalArgumentException.
         */
        @Override
        public TracePointNodes.EnableNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.EnableNode> getInstance() {
            return ENABLE_NODE_FACTORY_INSTANCE;
        }

        private static final EnableNodeFactory ENABLE_NODE_FACTORY_INSTANCE = new EnableNodeFactory();

        /**
         * Always builds a new EnableNodeGen, so the NeverDefault promise of a non-null result
         * holds.
         */
        @NeverDefault
        public static TracePointNodes.EnableNode create(RubyNode[] argumentNodes) {
            return new EnableNodeGen(argumentNodes);
        }

        /**
         * Node with two specializations sharing one state field: bit 0b1 for a nil second
         * argument, and bit 0b10 for a RubyProc, which also passes a CallBlockNode. Bits 2 and 3
         * of the same field are lent to that inlined CallBlockNode.
         */
        @GeneratedBy(TracePointNodes.EnableNode.class)
        public static final class EnableNodeGen extends TracePointNodes.EnableNode {

            /**
             * Needs at least two nodes; a shorter array leaves a child null, and execute runs both
             * children unconditionally.
             */
            private EnableNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            /**
             * The mask 0b11 tests only the two specialization bits, so bits owned by the inlined
             * node cannot make a path look active. Nil is tried before a proc; both bits may be
             * set together, e.g. 0b11 after one call with nil and one with a proc, and each call
             * then picks its path by the second value's type.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active enable(RubyTracePoint, Nil) || enable(RubyTracePoint, RubyProc, CallBlockNode) */ && argumentNodes0Value_ instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value__ = (RubyTracePoint) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-active enable(RubyTracePoint, Nil) */ && RubyTypes.isNil(argumentNodes1Value_)) {
                        Nil argumentNodes1Value__ = RubyTypes.asNil(argumentNodes1Value_);
                        return enable(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    // The proc path passes the static inlined CallBlockNode; its state and
                    // children are kept in this node's fields, reached through the descriptors
                    // declared below.
                    if ((state_0 & 0b10) != 0 /* is-active enable(RubyTracePoint, RubyProc, CallBlockNode) */ && argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        return enable(argumentNodes0Value__, argumentNodes1Value__, INLINED_ENABLE1_YIELD_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The second value decides the path: nil sets 0b1 and calls the two-argument enable, a
             * RubyProc sets 0b10 and calls the three-argument one. Anything else, such as an
             * Integer, or a first value that is not a trace point, ends in
             * UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value_ = (RubyTracePoint) argumentNodes0Value;
                    if (RubyTypes.isNil(argumentNodes1Value)) {
                        Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                        // OR keeps every bit already set, so activating the nil path leaves the
                        // proc path and the inlined node's bits unchanged; for example 0b0110
                        // becomes 0b0111.
                        state_0 = state_0 | 0b1 /* add-active enable(RubyTracePoint, Nil) */;
                        state_0_ = state_0;
                        return enable(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        state_0 = state_0 | 0b10 /* add-active enable(RubyTracePoint, RubyProc, CallBlockNode) */;
                        state_0_ = state_0;
                        return enable(argumentNodes0Value_, argumentNodes1Value_, INLINED_ENABLE1_YIELD_NODE_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Descriptor for this class's own state_0_, created with a private lookup so that the
             * inline support can read and write the private field.
             */
            private static final InlineSupport.StateField STATE_0_EnableNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlined CallBlockNode used on the proc path. subUpdater(2, 2) gives it two bits
             * starting at bit 2, mask 0b1100, above the two specialization bits, and the two
             * reference fields hold its child nodes. Being static, this one descriptor object
             * serves every EnableNodeGen instance, while each instance keeps the data in its own
             * fields.
             */
            private static final CallBlockNode INLINED_ENABLE1_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_EnableNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "enable1_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "enable1_yieldNode__field2_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * The low two bits are the specializations and bits 2 and 3 belong to the inlined
             * CallBlockNode. UnsafeAccessedField marks that the inline support also writes this
             * field through the descriptor.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Storage for the inlined node's references, typed as Node and marked as children so
             * the inlined parts stay adopted in this node's tree.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node enable1_yieldNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node enable1_yieldNode__field2_;
        }

    }

    /**
     * Factory for the disable node; its structure matches the enable node, with a trace point plus
     * nil or a proc.
     */
    @GeneratedBy(TracePointNodes.DisableNode.class)
    public static final class DisableNodeFactory implements NodeFactory<TracePointNodes.DisableNode> {

        private DisableNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.DisableNode> getNodeClass() {
            return TracePointNodes.DisableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, evaluated in this order by execute: the trace point, then the
            // nil-or-proc argument.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Only one RubyNode[] binding, or one null binding passed on as a null array, is accepted;
         * other inputs throw IllegalArgumentException.
         */
        @Override
        public TracePointNodes.DisableNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.DisableNode> getInstance() {
            return DISABLE_NODE_FACTORY_INSTANCE;
        }

        private static final DisableNodeFactory DISABLE_NODE_FACTORY_INSTANCE = new DisableNodeFactory();

        /**
         * Constructs a fresh DisableNodeGen each time, so the result is never null.
         */
        @NeverDefault
        public static TracePointNodes.DisableNode create(RubyNode[] argumentNodes) {
            return new DisableNodeGen(argumentNodes);
        }

        /**
         * Bit 0b1 tracks disable with nil and bit 0b10 tracks disable with a proc and a
         * CallBlockNode; bits 2 and 3 of the same int are used by the inlined CallBlockNode.
         */
        @GeneratedBy(TracePointNodes.DisableNode.class)
        public static final class DisableNodeGen extends TracePointNodes.DisableNode {

            /**
             * Children come from indexes 0 and 1; a missing index yields a null child, which
             * execute would dereference, so two nodes are needed.
             */
            private DisableNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            /**
             * Both children run before any test. Masking with 0b11 ignores the inlined node's
             * bits, so state 0b0100 alone still counts as nothing specialized and goes to
             * executeAndSpecialize.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active disable(RubyTracePoint, Nil) || disable(RubyTracePoint, RubyProc, CallBlockNode) */ && argumentNodes0Value_ instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value__ = (RubyTracePoint) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-active disable(RubyTracePoint, Nil) */ && RubyTypes.isNil(argumentNodes1Value_)) {
                        Nil argumentNodes1Value__ = RubyTypes.asNil(argumentNodes1Value_);
                        return disable(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    // The proc path requires bit 0b10 even if nil has been seen, so a first proc
                    // call after nil-only use still leaves compiled code to set that bit.
                    if ((state_0 & 0b10) != 0 /* is-active disable(RubyTracePoint, RubyProc, CallBlockNode) */ && argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        return disable(argumentNodes0Value__, argumentNodes1Value__, INLINED_DISABLE1_YIELD_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Nil is tested first, then RubyProc; a value matching neither, or a first value that
             * is not a RubyTracePoint, throws UnsupportedSpecializationException with both
             * children and both values.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value_ = (RubyTracePoint) argumentNodes0Value;
                    if (RubyTypes.isNil(argumentNodes1Value)) {
                        Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                        state_0 = state_0 | 0b1 /* add-active disable(RubyTracePoint, Nil) */;
                        state_0_ = state_0;
                        return disable(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        // Setting 0b10 with OR leaves 0b1 and bits 2 and 3 in place, for example
                        // 0b01 becomes 0b11.
                        state_0 = state_0 | 0b10 /* add-active disable(RubyTracePoint, RubyProc, CallBlockNode) */;
                        state_0_ = state_0;
                        return disable(argumentNodes0Value_, argumentNodes1Value_, INLINED_DISABLE1_YIELD_NODE_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Gives the inline support access to this class's private state_0_ through a lookup
             * made inside the class.
             */
            private static final InlineSupport.StateField STATE_0_DisableNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Shared inlined CallBlockNode for the proc path; it owns bits 2 and 3 of state_0_
             * (mask 0b1100) and the two reference fields below, so each DisableNodeGen instance
             * supplies its own storage to this single static object.
             */
            private static final CallBlockNode INLINED_DISABLE1_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_DisableNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "disable1_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "disable1_yieldNode__field2_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Shared by the two specializations (bits 0 and 1) and the inlined CallBlockNode (bits
             * 2 and 3); written directly here and through the descriptor by the inline support.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Child slots reserved for the inlined CallBlockNode; only the inline support fills
             * them.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node disable1_yieldNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node disable1_yieldNode__field2_;
        }

    }

    /**
     * Factory for the node that queries a trace point and returns a boolean.
     */
    @GeneratedBy(TracePointNodes.EnabledNode.class)
    public static final class EnabledNodeFactory implements NodeFactory<TracePointNodes.EnabledNode> {

        private EnabledNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.EnabledNode> getNodeClass() {
            return TracePointNodes.EnabledNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single RubyNode child whose value must be a RubyTracePoint.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same acceptance rules as the other factories: one RubyNode[] or a single null binding,
         * otherwise IllegalArgumentException.
         */
        @Override
        public TracePointNodes.EnabledNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.EnabledNode> getInstance() {
            return ENABLED_NODE_FACTORY_INSTANCE;
        }

        private static final EnabledNodeFactory ENABLED_NODE_FACTORY_INSTANCE = new EnabledNodeFactory();

        /**
         * Returns a new EnabledNodeGen, never null.
         */
        @NeverDefault
        public static TracePointNodes.EnabledNode create(RubyNode[] argumentNodes) {
            return new EnabledNodeGen(argumentNodes);
        }

        /**
         * Single specialization enabled(RubyTracePoint), tracked by bit 0b1.
         */
        @GeneratedBy(TracePointNodes.EnabledNode.class)
        public static final class EnabledNodeGen extends TracePointNodes.EnabledNode {

            /**
             * Index 0 is used when present; without it the child is null, and execute calls it
             * unconditionally.
             */
            private EnabledNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            /**
             * With the bit set and a trace point value the call goes straight to enabled; any
             * other case discards compiled code first because the state is compilation-final.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active enabled(RubyTracePoint) */ && argumentNodes0Value_ instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value__ = (RubyTracePoint) argumentNodes0Value_;
                    return enabled(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns a primitive boolean, which is boxed when it leaves execute as an Object. A
             * value that is not a RubyTracePoint, such as nil, throws
             * UnsupportedSpecializationException.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value_ = (RubyTracePoint) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active enabled(RubyTracePoint) */;
                    state_0_ = state_0;
                    return enabled(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            /**
             * Child producing the trace point; adopted into the tree through the Child annotation.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Zero until the first RubyTracePoint arrives, then 0b1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }

    }

    /**
     * Factory for the only node here that takes no arguments.
     */
    @GeneratedBy(TracePointNodes.InsideProcNode.class)
    public static final class InsideProcNodeFactory implements NodeFactory<TracePointNodes.InsideProcNode> {

        private InsideProcNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.InsideProcNode> getNodeClass() {
            return TracePointNodes.InsideProcNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty, because the node has no child values to evaluate.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One accepted shape with no parameters, matching the zero-length check in createNode.
            return List.of(List.of());
        }

        /**
         * Only an empty binding list is accepted; passing anything, even a single null, throws
         * IllegalArgumentException.
         */
        @Override
        public TracePointNodes.InsideProcNode createNode(Object... bindings) {
            if (bindings.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.InsideProcNode> getInstance() {
            return INSIDE_PROC_NODE_FACTORY_INSTANCE;
        }

        private static final InsideProcNodeFactory INSIDE_PROC_NODE_FACTORY_INSTANCE = new InsideProcNodeFactory();

        /**
         * Takes no children and always returns a new node.
         */
        @NeverDefault
        public static TracePointNodes.InsideProcNode create() {
            return new InsideProcNodeGen();
        }

        /**
         * Has no child fields and no state field, so there is nothing to specialize.
         */
        @GeneratedBy(TracePointNodes.InsideProcNode.class)
        public static final class InsideProcNodeGen extends TracePointNodes.InsideProcNode {

            private InsideProcNodeGen() {
            }

            /**
             * Every call goes straight to insideProc, with no type checks and no switch to the
             * interpreter.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return insideProc();
            }

        }

    }

    /**
     * Factory for the node that reads the event of a trace point as a RubySymbol.
     */
    @GeneratedBy(TracePointNodes.EventNode.class)
    public static final class EventNodeFactory implements NodeFactory<TracePointNodes.EventNode> {

        private EventNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.EventNode> getNodeClass() {
            return TracePointNodes.EventNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, whose value must be a RubyTracePoint.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * One RubyNode[] or one null binding is accepted; other inputs throw
         * IllegalArgumentException.
         */
        @Override
        public TracePointNodes.EventNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.EventNode> getInstance() {
            return EVENT_NODE_FACTORY_INSTANCE;
        }

        private static final EventNodeFactory EVENT_NODE_FACTORY_INSTANCE = new EventNodeFactory();

        /**
         * Never returns null, because it always constructs a new EventNodeGen.
         */
        @NeverDefault
        public static TracePointNodes.EventNode create(RubyNode[] argumentNodes) {
            return new EventNodeGen(argumentNodes);
        }

        /**
         * Single specialization event(RubyTracePoint) tracked by bit 0b1; its shape matches the
         * other one-argument trace point readers.
         */
        @GeneratedBy(TracePointNodes.EventNode.class)
        public static final class EventNodeGen extends TracePointNodes.EventNode {

            /**
             * An empty or null array leaves the child null; execute requires it, so at least one
             * node must be given.
             */
            private EventNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            /**
             * Reads the state before running the child; a set bit with a RubyTracePoint value
             * returns event directly, any other case invalidates compiled code and specializes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active event(RubyTracePoint) */ && argumentNodes0Value_ instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value__ = (RubyTracePoint) argumentNodes0Value_;
                    return event(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets 0b1 and returns the RubySymbol from event for a trace point; anything else
             * raises UnsupportedSpecializationException with the child and the value.
             */
            private RubySymbol executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value_ = (RubyTracePoint) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active event(RubyTracePoint) */;
                    state_0_ = state_0;
                    return event(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Compilation-final record of whether the event path has been seen.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }

    }

    /**
     * Factory for the node that reads a trace point's path as a RubyString.
     */
    @GeneratedBy(TracePointNodes.PathNode.class)
    public static final class PathNodeFactory implements NodeFactory<TracePointNodes.PathNode> {

        private PathNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.PathNode> getNodeClass() {
            return TracePointNodes.PathNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child producing the trace point.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts one RubyNode[] binding or one null binding; any other count or type is rejected.
         */
        @Override
        public TracePointNodes.PathNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.PathNode> getInstance() {
            return PATH_NODE_FACTORY_INSTANCE;
        }

        private static final PathNodeFactory PATH_NODE_FACTORY_INSTANCE = new PathNodeFactory();

        /**
         * Always constructs a new PathNodeGen, so the result is never null.
         */
        @NeverDefault
        public static TracePointNodes.PathNode create(RubyNode[] argumentNodes) {
            return new PathNodeGen(argumentNodes);
        }

        /**
         * Single specialization path(RubyTracePoint) under bit 0b1.
         */
        @GeneratedBy(TracePointNodes.PathNode.class)
        public static final class PathNodeGen extends TracePointNodes.PathNode {

            /**
             * Takes the first node when present; a missing node leaves the child null, which
             * execute does not allow.
             */
            private PathNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            /**
             * The fast path needs both the set bit and a RubyTracePoint; otherwise it leaves
             * compiled code, since state_0_ cannot change within it.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active path(RubyTracePoint) */ && argumentNodes0Value_ instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value__ = (RubyTracePoint) argumentNodes0Value_;
                    return path(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns the RubyString from path after setting bit 0b1; a value of any other type
             * throws UnsupportedSpecializationException.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value_ = (RubyTracePoint) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active path(RubyTracePoint) */;
                    state_0_ = state_0;
                    return path(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Becomes 0b1 after the first trace point and stays set.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }

    }

    /**
     * Factory for the node that reads a trace point's line number as an int.
     */
    @GeneratedBy(TracePointNodes.LineNode.class)
    public static final class LineNodeFactory implements NodeFactory<TracePointNodes.LineNode> {

        private LineNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.LineNode> getNodeClass() {
            return TracePointNodes.LineNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child producing the trace point.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts one RubyNode[] binding or a single null one; otherwise throws
         * IllegalArgumentException.
         */
        @Override
        public TracePointNodes.LineNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.LineNode> getInstance() {
            return LINE_NODE_FACTORY_INSTANCE;
        }

        private static final LineNodeFactory LINE_NODE_FACTORY_INSTANCE = new LineNodeFactory();

        /**
         * Always constructs a new LineNodeGen, so the result is never null.
         */
        @NeverDefault
        public static TracePointNodes.LineNode create(RubyNode[] argumentNodes) {
            return new LineNodeGen(argumentNodes);
        }

        /**
         * Single specialization line(RubyTracePoint), tracked by bit 0b1.
         */
        @GeneratedBy(TracePointNodes.LineNode.class)
        public static final class LineNodeGen extends TracePointNodes.LineNode {

            /**
             * Index 0 only if present; execute needs the child to be non-null.
             */
            private LineNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            /**
             * A trace point with the bit set returns line directly; the int result is boxed to
             * Integer because execute returns Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active line(RubyTracePoint) */ && argumentNodes0Value_ instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value__ = (RubyTracePoint) argumentNodes0Value_;
                    return line(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value_ = (RubyTracePoint) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active line(RubyTracePoint) */;
                    state_0_ = state_0;
                    return line(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Zero until the first RubyTracePoint is seen, then 0b1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }

    }

    /**
     * Factory for the node that returns a RubyBinding for a trace point.
     */
    @GeneratedBy(TracePointNodes.BindingNode.class)
    public static final class BindingNodeFactory implements NodeFactory<TracePointNodes.BindingNode> {

        private BindingNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.BindingNode> getNodeClass() {
            return TracePointNodes.BindingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, evaluated to the trace point.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * One RubyNode[] or one null binding; anything else throws IllegalArgumentException.
         */
        @Override
        public TracePointNodes.BindingNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.BindingNode> getInstance() {
            return BINDING_NODE_FACTORY_INSTANCE;
        }

        private static final BindingNodeFactory BINDING_NODE_FACTORY_INSTANCE = new BindingNodeFactory();

        /**
         * Returns a new BindingNodeGen on each call, never null.
         */
        @NeverDefault
        public static TracePointNodes.BindingNode create(RubyNode[] argumentNodes) {
            return new BindingNodeGen(argumentNodes);
        }

        /**
         * Single specialization binding(RubyTracePoint), tracked by bit 0b1.
         */
        @GeneratedBy(TracePointNodes.BindingNode.class)
        public static final class BindingNodeGen extends TracePointNodes.BindingNode {

            /**
             * The first node becomes the child; with an empty or null array it stays null, which
             * execute does not tolerate.
             */
            private BindingNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            /**
             * Goes straight to binding when the bit is set and the value is a trace point;
             * otherwise it invalidates compiled code and specializes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active binding(RubyTracePoint) */ && argumentNodes0Value_ instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value__ = (RubyTracePoint) argumentNodes0Value_;
                    return binding(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets 0b1 and returns the RubyBinding for a trace point; other values raise
             * UnsupportedSpecializationException naming the child.
             */
            private RubyBinding executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value_ = (RubyTracePoint) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active binding(RubyTracePoint) */;
                    state_0_ = state_0;
                    return binding(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Compilation-final flag for the binding path; 0 or 0b1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }

    }

    /**
     * Factory for the node that returns a RubySymbol from methodId for a trace point.
     */
    @GeneratedBy(TracePointNodes.MethodIDNode.class)
    public static final class MethodIDNodeFactory implements NodeFactory<TracePointNodes.MethodIDNode> {

        private MethodIDNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.MethodIDNode> getNodeClass() {
            return TracePointNodes.MethodIDNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Single child whose value must be a RubyTracePoint.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same checks as the other factories: one RubyNode[] or one null binding, else
         * IllegalArgumentException.
         */
        @Override
        public TracePointNodes.MethodIDNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.MethodIDNode> getInstance() {
            return METHOD_ID_NODE_FACTORY_INSTANCE;
        }

        private static final MethodIDNodeFactory METHOD_ID_NODE_FACTORY_INSTANCE = new MethodIDNodeFactory();

        /**
         * Always returns a new MethodIDNodeGen, so the result is never null.
         */
        @NeverDefault
        public static TracePointNodes.MethodIDNode create(RubyNode[] argumentNodes) {
            return new MethodIDNodeGen(argumentNodes);
        }

        /**
         * Single specialization methodId(RubyTracePoint), tracked by bit 0b1.
         */
        @GeneratedBy(TracePointNodes.MethodIDNode.class)
        public static final class MethodIDNodeGen extends TracePointNodes.MethodIDNode {

            /**
             * Uses element 0 if it exists; execute needs that child to be present.
             */
            private MethodIDNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            /**
             * A set bit plus a RubyTracePoint calls methodId directly; otherwise control leaves
             * compiled code before the compilation-final state changes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active methodId(RubyTracePoint) */ && argumentNodes0Value_ instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value__ = (RubyTracePoint) argumentNodes0Value_;
                    return methodId(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets 0b1 and returns the RubySymbol from methodId; a value of another type throws
             * UnsupportedSpecializationException.
             */
            private RubySymbol executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value_ = (RubyTracePoint) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active methodId(RubyTracePoint) */;
                    state_0_ = state_0;
                    return methodId(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Records with bit 0b1 that the methodId path is active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }

    }

    /**
     * Factory for the node that returns the result of self for a trace point.
     */
    @GeneratedBy(TracePointNodes.SelfNode.class)
    public static final class SelfNodeFactory implements NodeFactory<TracePointNodes.SelfNode> {

        private SelfNodeFactory() {
        }

        @Override
        public Class<TracePointNodes.SelfNode> getNodeClass() {
            return TracePointNodes.SelfNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child producing the trace point.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * One RubyNode[] or a single null binding is accepted; other inputs throw
         * IllegalArgumentException.
         */
        @Override
        public TracePointNodes.SelfNode createNode(Object... bindings) {
            if (bindings.length == 1) {
                 {
                    Object arg0 = bindings[0];
                    if (arg0 instanceof RubyNode[]) {
                        return create((RubyNode[]) arg0);
                    }
                }
                 {
                    Object arg0 = bindings[0];
                    if (arg0 == null) {
                        return create((RubyNode[]) null);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TracePointNodes.SelfNode> getInstance() {
            return SELF_NODE_FACTORY_INSTANCE;
        }

        private static final SelfNodeFactory SELF_NODE_FACTORY_INSTANCE = new SelfNodeFactory();

        /**
         * Returns a new SelfNodeGen each time, never null.
         */
        @NeverDefault
        public static TracePointNodes.SelfNode create(RubyNode[] argumentNodes) {
            return new SelfNodeGen(argumentNodes);
        }

        /**
         * Single specialization self(RubyTracePoint) under bit 0b1; unlike the other readers its
         * result type is Object.
         */
        @GeneratedBy(TracePointNodes.SelfNode.class)
        public static final class SelfNodeGen extends TracePointNodes.SelfNode {

            /**
             * Takes the first node when present; without one the child is null and execute cannot
             * run it.
             */
            private SelfNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            /**
             * With the bit set and a trace point value, self is called directly; any other case
             * invalidates compiled code and specializes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active self(RubyTracePoint) */ && argumentNodes0Value_ instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value__ = (RubyTracePoint) argumentNodes0Value_;
                    return self(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns Object, matching self; after setting 0b1 it forwards the trace point, and
             * any other value throws UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTracePoint) {
                    RubyTracePoint argumentNodes0Value_ = (RubyTracePoint) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active self(RubyTracePoint) */;
                    state_0_ = state_0;
                    return self(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Zero until the first trace point arrives, then 0b1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }

    }

    /**
     * Returns the twelve shared factory instances in a fixed order, from allocate through self, in
     * an unmodifiable List.of list; each call builds a new list around the same singletons.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(AllocateNodeFactory.getInstance(), InitializeNodeFactory.getInstance(), EnableNodeFactory.getInstance(), DisableNodeFactory.getInstance(), EnabledNodeFactory.getInstance(), InsideProcNodeFactory.getInstance(), EventNodeFactory.getInstance(), PathNodeFactory.getInstance(), LineNodeFactory.getInstance(), BindingNodeFactory.getInstance(), MethodIDNodeFactory.getInstance(), SelfNodeFactory.getInstance());
    }

}
