/*
 * Builds the specialized nodes for sixteen ProcNodes operations and hands out one singleton
 * factory per operation through getFactories. Each factory checks the binding array it is given
 * and constructs a node subclass. Most of these subclasses evaluate their child argument nodes and
 * then test a compilation-final state bitfield that records which specializations are active. On a
 * miss they leave compiled code and call executeAndSpecialize, which sets the bit and runs the
 * specialization, or throws UnsupportedSpecializationException. Where a specialization keeps a
 * helper node, that node is adopted with insert and published behind a store-store fence before
 * its state bit is set.
 */
package org.renvitia.core.proc;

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
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.binding.RubyBinding;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyBaseNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.objects.LogicalClassNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(ProcNodes.class)
public final class ProcNodesFactory {

    /**
     * Returns the factories in a fixed order, one per node class. List.of copies the raw array
     * into an immutable list, so callers cannot add or remove entries.
     */
    public static List<NodeFactory<? extends RubyBaseNode>> getFactories() {
        return List.of(new NodeFactory[] {AllocateNodeFactory.getInstance(), ProcNewNodeFactory.getInstance(), CloneNodeFactory.getInstance(), DupNodeFactory.getInstance(), ArityNodeFactory.getInstance(), BindingNodeFactory.getInstance(), CallNodeFactory.getInstance(), EqualNodeFactory.getInstance(), LambdaNodeFactory.getInstance(), ParametersNodeFactory.getInstance(), SourceLocationNodeFactory.getInstance(), ProcCreateSameArityNodeFactory.getInstance(), ProcSpecifyArityNodeFactory.getInstance(), ProcSymbolToProcSymbolNodeFactory.getInstance(), SingleBlockArgNodeFactory.getInstance(), ProcRuby2KeywordsNodeFactory.getInstance()});
    }

    /**
     * Stateless factory for AllocateNode. The only instance lives in the static field below, and
     * the private constructor keeps other code from making more.
     */
    @GeneratedBy(ProcNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<ProcNodes.AllocateNode> {

        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public Class<ProcNodes.AllocateNode> getNodeClass() {
            return ProcNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node runs one RubyNode child, and that child's value must turn out to be a
            // RubyClass for the node to succeed.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one creation shape is accepted: a single RubyNode[] holding the child nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ProcNodes.AllocateNode createNode(Object... bindings) {
            // Rejects any other number of bindings or a first binding of another type. A null
            // array passes the check and yields a node whose child field stays null.
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            // The check above means this cast cannot fail.
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends ProcNodes.AllocateNode {

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 records that allocate(RubyClass) is active. Being compilation-final, it is
             * folded to a constant in compiled code, which is why every change goes through
             * transferToInterpreterAndInvalidate first.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Takes only index 0 of the array. A null or empty array leaves the child null, and
             * entries past the first are ignored, so an array of three nodes keeps just the first.
             */
            private AllocateNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child runs before the state check so its side effects happen exactly once.
                // Its value is handed on to executeAndSpecialize instead of being computed again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path, taken only once the bit is set and the value is a RubyClass.
                if (state_0 != 0 /* is-active allocate(RubyClass) */ && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocate(argumentNodes0Value__);
                }
                // Leaves compiled code and discards it, because executeAndSpecialize may change
                // state_0_, which the compiled code treated as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Re-reads the state, ORs in bit 0 and stores it before calling allocate, so later
             * runs take the fast path. Any value that is not a RubyClass, such as nil or an
             * integer, ends in UnsupportedSpecializationException naming the child and the value.
             */
            private RubyProc executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                    this.state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.ProcNewNode.class)
    public static final class ProcNewNodeFactory implements NodeFactory<ProcNodes.ProcNewNode> {

        private static final ProcNewNodeFactory PROC_NEW_NODE_FACTORY_INSTANCE = new ProcNewNodeFactory();

        private ProcNewNodeFactory() {
        }

        @Override
        public Class<ProcNodes.ProcNewNode> getNodeClass() {
            return ProcNodes.ProcNewNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three RubyNode children, evaluated in the order listed.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ProcNodes.ProcNewNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.ProcNewNode> getInstance() {
            return PROC_NEW_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.ProcNewNode create(RubyNode[] argumentNodes) {
            return new ProcNewNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.ProcNewNode.class)
        public static final class ProcNewNodeGen extends ProcNodes.ProcNewNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * Bit 0 marks the nil-block case, bit 1 procNormal and bit 2 procSpecial. Bits only
             * accumulate, so after both a nil block and a matching proc have been seen the value
             * is 0b11.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * DispatchNode used only by procSpecial. It stays null until that case is first
             * activated.
             */
            @Child private DispatchNode procSpecial_initialize_;

            /**
             * Copies up to three child nodes by position. A shorter or null array leaves the
             * trailing fields null, and a longer one has its extra entries ignored.
             */
            private ProcNewNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                Object argumentNodes1 = null;
                Object argumentNodes2 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                if (1 < length) {
                    argumentNodes1 = argumentNodes[1];
                }
                if (2 < length) {
                    argumentNodes2 = argumentNodes[2];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
                this.argumentNodes1_ = argumentNodes1 == null ? null : (RubyNode) argumentNodes1;
                this.argumentNodes2_ = argumentNodes2 == null ? null : (RubyNode) argumentNodes2;
            }

            /**
             * Entry point for callers that already hold evaluated values. The class and argument
             * array arrive typed, so only the block value is tested here, followed by the same
             * choice that execute makes.
             */
            @Override
            public RubyProc executeProcNew(VirtualFrame frameValue, RubyClass argumentNodes0Value, Object[] argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (state_0 != 0 /* any specialization active */) {
                    // The nil test comes first, so a nil block never reaches the RubyProc checks.
                    if ((state_0 & 0b1) != 0 /* is-active proc, nil block */ && RubyTypes.isNil(argumentNodes2Value)) {
                        Nil argumentNodes2Value_ = RubyTypes.asNil(argumentNodes2Value);
                        return proc(frameValue, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_);
                    } else if ((state_0 & 0b110) != 0 /* is-active procNormal or procSpecial */ && argumentNodes2Value instanceof RubyProc) {
                        RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                        // Class identity is compared with ==, so a block whose metaclass is
                        // exactly the requested class goes to procNormal.
                        if ((state_0 & 0b10) != 0 /* is-active procNormal */ && argumentNodes0Value == metaClass(argumentNodes2Value_)) {
                            return procNormal(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_);
                        } else if ((state_0 & 0b100) != 0 /* is-active procSpecial */) {
                            DispatchNode initialize__ = this.procSpecial_initialize_;
                            // The null check keeps the fast path from using the dispatch node
                            // before it has been stored.
                            if (initialize__ != null && argumentNodes0Value != metaClass(argumentNodes2Value_)) {
                                return procSpecial(frameValue, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, initialize__);
                            }
                        }
                    }
                }
                // Any value combination with no matching active case, such as the first call or a
                // proc case not yet seen, falls to the specializing path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            /**
             * Evaluates all three children in order. It must then also test that the first value
             * is a RubyClass and the second an Object[], which executeProcNew receives already
             * typed.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // state_0 != 0 only says that some case is active; each branch below still tests
                // its own bit.
                if (state_0 != 0 /* any specialization active */ && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Object[]) {
                        Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                        if ((state_0 & 0b1) != 0 /* is-active proc, nil block */ && RubyTypes.isNil(argumentNodes2Value_)) {
                            Nil argumentNodes2Value__ = RubyTypes.asNil(argumentNodes2Value_);
                            return proc(frameValue, argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                        } else if ((state_0 & 0b110) != 0 /* is-active procNormal or procSpecial */ && argumentNodes2Value_ instanceof RubyProc) {
                            RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                            if ((state_0 & 0b10) != 0 /* is-active procNormal */ && argumentNodes0Value__ == metaClass(argumentNodes2Value__)) {
                                return procNormal(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                            } else if ((state_0 & 0b100) != 0 /* is-active procSpecial */) {
                                DispatchNode initialize__ = this.procSpecial_initialize_;
                                if (initialize__ != null && argumentNodes0Value__ != metaClass(argumentNodes2Value__)) {
                                    return procSpecial(frameValue, argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, initialize__);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes the already evaluated values so that no child runs twice.
                return executeAndSpecialize(frameValue, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Tests the cases in the same order as the fast paths: nil block, then matching
             * metaclass, then differing metaclass. The last two conditions are opposites, so every
             * RubyProc block activates one of them. Only a class value that is not a RubyClass, an
             * argument value that is not an array, or a block that is neither nil nor a RubyProc
             * throws.
             */
            private RubyProc executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        if (RubyTypes.isNil(argumentNodes2Value)) {
                            Nil argumentNodes2Value_ = RubyTypes.asNil(argumentNodes2Value);
                            // The bit is stored before proc runs, so an exception thrown by proc
                            // still leaves the case active.
                            state_0 = state_0 | 0b1 /* add-active proc, nil block */;
                            this.state_0_ = state_0;
                            return proc(frameValue, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        }
                        if (argumentNodes2Value instanceof RubyProc) {
                            RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                            if (argumentNodes0Value_ == metaClass(argumentNodes2Value_)) {
                                // For example, a block whose metaclass is the class passed in sets
                                // 0b10, and the state goes from 0b1 to 0b11 if the nil case was
                                // already active.
                                state_0 = state_0 | 0b10 /* add-active procNormal */;
                                this.state_0_ = state_0;
                                return procNormal(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                            }
                            if (argumentNodes0Value_ != metaClass(argumentNodes2Value_)) {
                                // insert adopts the new DispatchNode as a child of this node,
                                // making this node its parent in the tree.
                                DispatchNode initialize__ = this.insert((DispatchNode.create()));
                                // DispatchNode.create is declared never to return a default value.
                                // This check turns a broken cache initializer into an immediate
                                // failure with the explanatory message.
                                Objects.requireNonNull(initialize__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // Orders the stores made while creating and adopting the node
                                // before the store that publishes it, so a thread that reads a
                                // non-null procSpecial_initialize_ also sees a fully built node.
                                VarHandle.storeStoreFence();
                                this.procSpecial_initialize_ = initialize__;
                                // The state bit is set only after the field is written, which
                                // matches the null check that the fast paths perform.
                                state_0 = state_0 | 0b100 /* add-active procSpecial */;
                                this.state_0_ = state_0;
                                return procSpecial(frameValue, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, initialize__);
                            }
                        }
                    }
                }
                // Carries all three children and their values, so the error can report which
                // inputs had no matching case.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.CloneNode.class)
    public static final class CloneNodeFactory implements NodeFactory<ProcNodes.CloneNode> {

        private static final CloneNodeFactory CLONE_NODE_FACTORY_INSTANCE = new CloneNodeFactory();

        private CloneNodeFactory() {
        }

        @Override
        public Class<ProcNodes.CloneNode> getNodeClass() {
            return ProcNodes.CloneNode.class;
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
        public ProcNodes.CloneNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.CloneNode> getInstance() {
            return CLONE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.CloneNode create(RubyNode[] argumentNodes) {
            return new CloneNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.CloneNode.class)
        public static final class CloneNodeGen extends ProcNodes.CloneNode {

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 is set once clone has been activated.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Created and adopted the first time a RubyProc reaches executeAndSpecialize; null
             * before that.
             */
            @Child private DispatchNode clone_initializeCloneNode_;

            private CloneNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path needs both the bit and a stored dispatch node. If either is
                // missing, the slow path runs.
                if (state_0 != 0 /* is-active clone(RubyProc, DispatchNode) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    DispatchNode initializeCloneNode__ = this.clone_initializeCloneNode_;
                    if (initializeCloneNode__ != null) {
                        return clone(argumentNodes0Value__, initializeCloneNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * For a RubyProc, creates and inserts a DispatchNode, fences, publishes the field and
             * then sets the bit. This order means a reader that sees the bit finds the field
             * filled. Any other value throws without creating a node.
             */
            private RubyProc executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    DispatchNode initializeCloneNode__ = this.insert((DispatchNode.create()));
                    Objects.requireNonNull(initializeCloneNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Same publication order as in ProcNewNodeGen: build, fence, store the field,
                    // then store the state.
                    VarHandle.storeStoreFence();
                    this.clone_initializeCloneNode_ = initializeCloneNode__;
                    state_0 = state_0 | 0b1 /* add-active clone(RubyProc, DispatchNode) */;
                    this.state_0_ = state_0;
                    return clone(argumentNodes0Value_, initializeCloneNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.DupNode.class)
    public static final class DupNodeFactory implements NodeFactory<ProcNodes.DupNode> {

        private static final DupNodeFactory DUP_NODE_FACTORY_INSTANCE = new DupNodeFactory();

        private DupNodeFactory() {
        }

        @Override
        public Class<ProcNodes.DupNode> getNodeClass() {
            return ProcNodes.DupNode.class;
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
        public ProcNodes.DupNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.DupNode> getInstance() {
            return DUP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.DupNode create(RubyNode[] argumentNodes) {
            return new DupNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.DupNode.class)
        public static final class DupNodeGen extends ProcNodes.DupNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Null until the first RubyProc reaches executeAndSpecialize.
             */
            @Child private DispatchNode dup_initializeDupNode_;

            private DupNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active dup(RubyProc, DispatchNode) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    DispatchNode initializeDupNode__ = this.dup_initializeDupNode_;
                    // Falls through to the slow path if the dispatch node has not been published
                    // yet.
                    if (initializeDupNode__ != null) {
                        return dup(argumentNodes0Value__, initializeDupNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * A value that is not a RubyProc throws before any DispatchNode is created, so failing
             * input adds no child.
             */
            private RubyProc executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    DispatchNode initializeDupNode__ = this.insert((DispatchNode.create()));
                    Objects.requireNonNull(initializeDupNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Keeps the construction of the adopted dispatch node ordered before its
                    // publication in dup_initializeDupNode_.
                    VarHandle.storeStoreFence();
                    this.dup_initializeDupNode_ = initializeDupNode__;
                    state_0 = state_0 | 0b1 /* add-active dup(RubyProc, DispatchNode) */;
                    this.state_0_ = state_0;
                    return dup(argumentNodes0Value_, initializeDupNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.ArityNode.class)
    public static final class ArityNodeFactory implements NodeFactory<ProcNodes.ArityNode> {

        private static final ArityNodeFactory ARITY_NODE_FACTORY_INSTANCE = new ArityNodeFactory();

        private ArityNodeFactory() {
        }

        @Override
        public Class<ProcNodes.ArityNode> getNodeClass() {
            return ProcNodes.ArityNode.class;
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
        public ProcNodes.ArityNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.ArityNode> getInstance() {
            return ARITY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.ArityNode create(RubyNode[] argumentNodes) {
            return new ArityNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.ArityNode.class)
        public static final class ArityNodeGen extends ProcNodes.ArityNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ArityNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // There is no cached value here, so the bit and the type test alone decide the
                // fast path.
                if (state_0 != 0 /* is-active arity(RubyProc) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    return arity(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns an int. A value that is not a RubyProc, such as nil, throws
             * UnsupportedSpecializationException with the child and the value.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active arity(RubyProc) */;
                    this.state_0_ = state_0;
                    return arity(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.BindingNode.class)
    public static final class BindingNodeFactory implements NodeFactory<ProcNodes.BindingNode> {

        private static final BindingNodeFactory BINDING_NODE_FACTORY_INSTANCE = new BindingNodeFactory();

        private BindingNodeFactory() {
        }

        @Override
        public Class<ProcNodes.BindingNode> getNodeClass() {
            return ProcNodes.BindingNode.class;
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
        public ProcNodes.BindingNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.BindingNode> getInstance() {
            return BINDING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.BindingNode create(RubyNode[] argumentNodes) {
            return new BindingNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.BindingNode.class)
        public static final class BindingNodeGen extends ProcNodes.BindingNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private BindingNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active binding(RubyProc) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    return binding(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Activates bit 0 and returns binding's result; any other value throws.
             */
            private RubyBinding executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active binding(RubyProc) */;
                    this.state_0_ = state_0;
                    return binding(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.CallNode.class)
    public static final class CallNodeFactory implements NodeFactory<ProcNodes.CallNode> {

        private static final CallNodeFactory CALL_NODE_FACTORY_INSTANCE = new CallNodeFactory();

        private CallNodeFactory() {
        }

        @Override
        public Class<ProcNodes.CallNode> getNodeClass() {
            return ProcNodes.CallNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three Node entries, one per value argument of execute after the frame. This node has
            // no RubyNode children.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public ProcNodes.CallNode createNode(Object... bindings) {
            // Any non-empty binding array is rejected, because the node has nothing to bind.
            if (!(bindings.length == 0)) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create();
        }

        /**
         * Exposes a shared uncached node that performs the same call without keeping any state.
         */
        @Override
        public ProcNodes.CallNode getUncachedInstance() {
            return CallNodeFactory.CallNodeGen.UNCACHED;
        }

        public static NodeFactory<ProcNodes.CallNode> getInstance() {
            return CALL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.CallNode create() {
            return new CallNodeGen();
        }

        /**
         * Returns the same shared instance as getUncachedInstance.
         */
        @NeverDefault
        public static ProcNodes.CallNode getUncached() {
            return CallNodeFactory.CallNodeGen.UNCACHED;
        }

        @GeneratedBy(ProcNodes.CallNode.class)
        public static final class CallNodeGen extends ProcNodes.CallNode {

            /**
             * Updater for state_0_, through which the inlined node reads and writes its bit range.
             */
            private static final InlineSupport.StateField STATE_0_CallNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Inlined CallBlockNode shared by every CallNodeGen instance as a static object. It
             * keeps its per-node state in bits 1 and 2 of state_0_ (offset 1, width 2) and in the
             * two reference fields below, which are found by name through the lookup.
             */
            private static final CallBlockNode INLINED_CALL_BLOCK_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_CallNode_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBlockNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBlockNode__field2_", Node.class)));

            private static final CallNodeGen.Uncached UNCACHED = new Uncached();

            /**
             * Bit 0 marks call as active, while bits 1 and 2 belong to the inlined CallBlockNode,
             * so this class must not use those bits for anything else.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Child slots written only through the inlined CallBlockNode's ReferenceField
             * updaters, never by name in this class.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node callBlockNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node callBlockNode__field2_;

            private CallNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                // Reads the field directly instead of a local copy. Only bit 0 is tested because
                // the higher bits belong to the inlined node.
                if ((state_0_ & 0b1) != 0 /* is-active call(Frame, RubyProc, Object[], RootCallTarget, CallBlockNode) */ && arg0Value instanceof RubyProc) {
                    RubyProc arg0Value_ = (RubyProc) arg0Value;
                    return call(frameValue, arg0Value_, arg1Value, arg2Value, INLINED_CALL_BLOCK_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Sets bit 0 with OR so that bits 1 and 2, which the inlined CallBlockNode may already
             * have written, are kept. A receiver that is not a RubyProc throws.
             */
            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyProc) {
                    RubyProc arg0Value_ = (RubyProc) arg0Value;
                    state_0 = state_0 | 0b1 /* add-active call(Frame, RubyProc, Object[], RootCallTarget, CallBlockNode) */;
                    this.state_0_ = state_0;
                    return call(frameValue, arg0Value_, arg1Value, arg2Value, INLINED_CALL_BLOCK_NODE_);
                }
                // Null stands in the node list because this node has no child argument nodes to
                // report.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            @GeneratedBy(ProcNodes.CallNode.class)
            @DenyReplace
            private static final class Uncached extends ProcNodes.CallNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    // Every call checks the receiver type afresh, because this variant keeps no
                    // state.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (arg0Value instanceof RubyProc) {
                        RubyProc arg0Value_ = (RubyProc) arg0Value;
                        return call(frameValue, arg0Value_, arg1Value, arg2Value, CallBlockNodeGen.getUncached());
                    }
                    // The exception is built by the helper below, which sits behind a
                    // TruffleBoundary.
                    throw CallNodeGen.newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
                }

            }

            /**
             * TruffleBoundary keeps construction of the exception out of partially evaluated code.
             * The node argument lets the uncached instance report itself.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode, Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode, null, arg0Value, arg1Value, arg2Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<ProcNodes.EqualNode> {

        private static final EqualNodeFactory EQUAL_NODE_FACTORY_INSTANCE = new EqualNodeFactory();

        private EqualNodeFactory() {
        }

        @Override
        public Class<ProcNodes.EqualNode> getNodeClass() {
            return ProcNodes.EqualNode.class;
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
        public ProcNodes.EqualNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.EqualNode> getInstance() {
            return EQUAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.EqualNode create(RubyNode[] argumentNodes) {
            return new EqualNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.EqualNode.class)
        public static final class EqualNodeGen extends ProcNodes.EqualNode {

            private static final InlineSupport.StateField STATE_0_EqualNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Condition profile kept in bits 1 and 2 of state_0_ (offset 1, width 2), handed to
             * equal as its class profile.
             */
            private static final InlinedConditionProfile INLINED_CLASS_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_EqualNode_UPDATER.subUpdater(1, 2)));

            /**
             * Second profile, in bits 3 and 4 (offset 3, width 2). It sits directly above the
             * first, so neither range overlaps bit 0 or the other.
             */
            private static final InlinedConditionProfile INLINED_LAMBDA_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_EqualNode_UPDATER.subUpdater(3, 2)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks equal as active and bits 1 to 4 belong to the two profiles, which is why
             * the fast path tests with & 0b1 instead of != 0.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Created and adopted on the first RubyProc receiver; null before that.
             */
            @Node.Child private LogicalClassNode logicalClassNode_;

            private EqualNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                Object argumentNodes1 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                if (1 < length) {
                    argumentNodes1 = argumentNodes[1];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
                this.argumentNodes1_ = argumentNodes1 == null ? null : (RubyNode) argumentNodes1;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both children run before any check, so the right-hand side is evaluated even
                // when the receiver is not a RubyProc and the node is about to throw.
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active equal(RubyProc, Object, LogicalClassNode, InlinedConditionProfile, InlinedConditionProfile) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    LogicalClassNode logicalClassNode__ = this.logicalClassNode_;
                    if (logicalClassNode__ != null) {
                        return equal(argumentNodes0Value__, argumentNodes1Value_, logicalClassNode__, INLINED_CLASS_PROFILE_, INLINED_LAMBDA_PROFILE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Keeps any profile bits already in state_0 while adding bit 0. A receiver that is not
             * a RubyProc throws with both children and both values.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    LogicalClassNode logicalClassNode__ = this.insert((LogicalClassNode.create()));
                    Objects.requireNonNull(logicalClassNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the construction of the adopted LogicalClassNode before the field
                    // store that publishes it.
                    VarHandle.storeStoreFence();
                    this.logicalClassNode_ = logicalClassNode__;
                    state_0 = state_0 | 0b1 /* add-active equal(RubyProc, Object, LogicalClassNode, InlinedConditionProfile, InlinedConditionProfile) */;
                    this.state_0_ = state_0;
                    return equal(argumentNodes0Value_, argumentNodes1Value, logicalClassNode__, INLINED_CLASS_PROFILE_, INLINED_LAMBDA_PROFILE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.LambdaNode.class)
    public static final class LambdaNodeFactory implements NodeFactory<ProcNodes.LambdaNode> {

        private static final LambdaNodeFactory LAMBDA_NODE_FACTORY_INSTANCE = new LambdaNodeFactory();

        private LambdaNodeFactory() {
        }

        @Override
        public Class<ProcNodes.LambdaNode> getNodeClass() {
            return ProcNodes.LambdaNode.class;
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
        public ProcNodes.LambdaNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.LambdaNode> getInstance() {
            return LAMBDA_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.LambdaNode create(RubyNode[] argumentNodes) {
            return new LambdaNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.LambdaNode.class)
        public static final class LambdaNodeGen extends ProcNodes.LambdaNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private LambdaNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active lambda(RubyProc) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    return lambda(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and returns lambda's boolean; any other value throws.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active lambda(RubyProc) */;
                    this.state_0_ = state_0;
                    return lambda(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.ParametersNode.class)
    public static final class ParametersNodeFactory implements NodeFactory<ProcNodes.ParametersNode> {

        private static final ParametersNodeFactory PARAMETERS_NODE_FACTORY_INSTANCE = new ParametersNodeFactory();

        private ParametersNodeFactory() {
        }

        @Override
        public Class<ProcNodes.ParametersNode> getNodeClass() {
            return ProcNodes.ParametersNode.class;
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
        public ProcNodes.ParametersNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.ParametersNode> getInstance() {
            return PARAMETERS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.ParametersNode create(RubyNode[] argumentNodes) {
            return new ParametersNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.ParametersNode.class)
        public static final class ParametersNodeGen extends ProcNodes.ParametersNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ParametersNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                Object argumentNodes1 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                if (1 < length) {
                    argumentNodes1 = argumentNodes[1];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
                this.argumentNodes1_ = argumentNodes1 == null ? null : (RubyNode) argumentNodes1;
            }

            /**
             * Builds a new array on every call from the current child fields, so changing the
             * returned array does not change the node's children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0 /* is-active parameters(RubyProc, boolean) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    // A second value of any other type, such as nil, misses here and ends in an
                    // exception on the slow path.
                    if (argumentNodes1Value_ instanceof Boolean) {
                        boolean argumentNodes1Value__ = (boolean) argumentNodes1Value_;
                        return parameters(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Both checks must hold for bit 0 to be set. For example, a RubyProc with nil as the
             * flag throws UnsupportedSpecializationException.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Boolean) {
                        boolean argumentNodes1Value_ = (boolean) argumentNodes1Value;
                        state_0 = state_0 | 0b1 /* add-active parameters(RubyProc, boolean) */;
                        this.state_0_ = state_0;
                        return parameters(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.SourceLocationNode.class)
    public static final class SourceLocationNodeFactory implements NodeFactory<ProcNodes.SourceLocationNode> {

        private static final SourceLocationNodeFactory SOURCE_LOCATION_NODE_FACTORY_INSTANCE = new SourceLocationNodeFactory();

        private SourceLocationNodeFactory() {
        }

        @Override
        public Class<ProcNodes.SourceLocationNode> getNodeClass() {
            return ProcNodes.SourceLocationNode.class;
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
        public ProcNodes.SourceLocationNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.SourceLocationNode> getInstance() {
            return SOURCE_LOCATION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.SourceLocationNode create(RubyNode[] argumentNodes) {
            return new SourceLocationNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.SourceLocationNode.class)
        public static final class SourceLocationNodeGen extends ProcNodes.SourceLocationNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private SourceLocationNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active sourceLocation(RubyProc) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    return sourceLocation(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and then returns sourceLocation's value; any other value throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active sourceLocation(RubyProc) */;
                    this.state_0_ = state_0;
                    return sourceLocation(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.ProcCreateSameArityNode.class)
    public static final class ProcCreateSameArityNodeFactory implements NodeFactory<ProcNodes.ProcCreateSameArityNode> {

        private static final ProcCreateSameArityNodeFactory PROC_CREATE_SAME_ARITY_NODE_FACTORY_INSTANCE = new ProcCreateSameArityNodeFactory();

        private ProcCreateSameArityNodeFactory() {
        }

        @Override
        public Class<ProcNodes.ProcCreateSameArityNode> getNodeClass() {
            return ProcNodes.ProcCreateSameArityNode.class;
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
        public ProcNodes.ProcCreateSameArityNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.ProcCreateSameArityNode> getInstance() {
            return PROC_CREATE_SAME_ARITY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.ProcCreateSameArityNode create(RubyNode[] argumentNodes) {
            return new ProcCreateSameArityNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.ProcCreateSameArityNode.class)
        public static final class ProcCreateSameArityNodeGen extends ProcNodes.ProcCreateSameArityNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ProcCreateSameArityNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                Object argumentNodes1 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                if (1 < length) {
                    argumentNodes1 = argumentNodes[1];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
                this.argumentNodes1_ = argumentNodes1 == null ? null : (RubyNode) argumentNodes1;
            }

            /**
             * A fresh array on each call, holding the two child fields in order.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0 /* is-active createSameArityProc(RubyProc, RubyProc) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    // Only a pair of two RubyProc values takes the fast path.
                    if (argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        return createSameArityProc(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Bit 0 is set only when both values are RubyProc. If either is not, both children and
             * both values go into the exception.
             */
            private RubyProc executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        state_0 = state_0 | 0b1 /* add-active createSameArityProc(RubyProc, RubyProc) */;
                        this.state_0_ = state_0;
                        return createSameArityProc(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.ProcSpecifyArityNode.class)
    public static final class ProcSpecifyArityNodeFactory implements NodeFactory<ProcNodes.ProcSpecifyArityNode> {

        private static final ProcSpecifyArityNodeFactory PROC_SPECIFY_ARITY_NODE_FACTORY_INSTANCE = new ProcSpecifyArityNodeFactory();

        private ProcSpecifyArityNodeFactory() {
        }

        @Override
        public Class<ProcNodes.ProcSpecifyArityNode> getNodeClass() {
            return ProcNodes.ProcSpecifyArityNode.class;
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
        public ProcNodes.ProcSpecifyArityNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.ProcSpecifyArityNode> getInstance() {
            return PROC_SPECIFY_ARITY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.ProcSpecifyArityNode create(RubyNode[] argumentNodes) {
            return new ProcSpecifyArityNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.ProcSpecifyArityNode.class)
        public static final class ProcSpecifyArityNodeGen extends ProcNodes.ProcSpecifyArityNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ProcSpecifyArityNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                Object argumentNodes1 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                if (1 < length) {
                    argumentNodes1 = argumentNodes[1];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
                this.argumentNodes1_ = argumentNodes1 == null ? null : (RubyNode) argumentNodes1;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0 /* is-active specifyArityProc(RubyProc, int) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    // Only Integer matches. A Long holding the same number, such as 2L, fails this
                    // test and leads to an exception on the slow path.
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        return specifyArityProc(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Runs the same two-part test as the fast path. Passing it sets bit 0, so later calls
             * skip this method.
             */
            private RubyProc executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        state_0 = state_0 | 0b1 /* add-active specifyArityProc(RubyProc, int) */;
                        this.state_0_ = state_0;
                        return specifyArityProc(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.ProcSymbolToProcSymbolNode.class)
    public static final class ProcSymbolToProcSymbolNodeFactory implements NodeFactory<ProcNodes.ProcSymbolToProcSymbolNode> {

        private static final ProcSymbolToProcSymbolNodeFactory PROC_SYMBOL_TO_PROC_SYMBOL_NODE_FACTORY_INSTANCE = new ProcSymbolToProcSymbolNodeFactory();

        private ProcSymbolToProcSymbolNodeFactory() {
        }

        @Override
        public Class<ProcNodes.ProcSymbolToProcSymbolNode> getNodeClass() {
            return ProcNodes.ProcSymbolToProcSymbolNode.class;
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
        public ProcNodes.ProcSymbolToProcSymbolNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.ProcSymbolToProcSymbolNode> getInstance() {
            return PROC_SYMBOL_TO_PROC_SYMBOL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.ProcSymbolToProcSymbolNode create(RubyNode[] argumentNodes) {
            return new ProcSymbolToProcSymbolNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.ProcSymbolToProcSymbolNode.class)
        public static final class ProcSymbolToProcSymbolNodeGen extends ProcNodes.ProcSymbolToProcSymbolNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ProcSymbolToProcSymbolNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
            }

            /**
             * Returns a one-element array built anew on each call.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active symbolToProcSymbol(RubyProc) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    return symbolToProcSymbol(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Activates bit 0 for the first RubyProc; any other value throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active symbolToProcSymbol(RubyProc) */;
                    this.state_0_ = state_0;
                    return symbolToProcSymbol(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(ProcNodes.SingleBlockArgNode.class)
    public static final class SingleBlockArgNodeFactory implements NodeFactory<ProcNodes.SingleBlockArgNode> {

        private static final SingleBlockArgNodeFactory SINGLE_BLOCK_ARG_NODE_FACTORY_INSTANCE = new SingleBlockArgNodeFactory();

        private SingleBlockArgNodeFactory() {
        }

        @Override
        public Class<ProcNodes.SingleBlockArgNode> getNodeClass() {
            return ProcNodes.SingleBlockArgNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty, because execute takes nothing besides the frame.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public ProcNodes.SingleBlockArgNode createNode(Object... bindings) {
            // Any binding at all is rejected.
            if (!(bindings.length == 0)) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create();
        }

        public static NodeFactory<ProcNodes.SingleBlockArgNode> getInstance() {
            return SINGLE_BLOCK_ARG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.SingleBlockArgNode create() {
            return new SingleBlockArgNodeGen();
        }

        @GeneratedBy(ProcNodes.SingleBlockArgNode.class)
        public static final class SingleBlockArgNodeGen extends ProcNodes.SingleBlockArgNode {

            private static final InlineSupport.StateField STATE_0_SingleBlockArgNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Profile for the empty-arguments case, in bits 0 and 1 of state_0_ (offset 0, width
             * 2).
             */
            private static final InlinedConditionProfile INLINED_EMPTY_ARGS_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_SingleBlockArgNode_UPDATER.subUpdater(0, 2)));

            /**
             * Profile for the single-argument case, in bits 2 and 3 (offset 2, width 2), so the
             * two ranges do not overlap.
             */
            private static final InlinedConditionProfile INLINED_SINGLE_ARG_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_SingleBlockArgNode_UPDATER.subUpdater(2, 2)));

            /**
             * Holds only the two profiles' bits; nothing else in this class writes it.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private SingleBlockArgNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Passes the frame and both profiles straight through, with no type test and no
                // slow path.
                return singleBlockArg(frameValue, INLINED_EMPTY_ARGS_PROFILE_, INLINED_SINGLE_ARG_PROFILE_);
            }

        }

    }

    @GeneratedBy(ProcNodes.ProcRuby2KeywordsNode.class)
    public static final class ProcRuby2KeywordsNodeFactory implements NodeFactory<ProcNodes.ProcRuby2KeywordsNode> {

        private static final ProcRuby2KeywordsNodeFactory PROC_RUBY2KEYWORDS_NODE_FACTORY_INSTANCE = new ProcRuby2KeywordsNodeFactory();

        private ProcRuby2KeywordsNodeFactory() {
        }

        @Override
        public Class<ProcNodes.ProcRuby2KeywordsNode> getNodeClass() {
            return ProcNodes.ProcRuby2KeywordsNode.class;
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
        public ProcNodes.ProcRuby2KeywordsNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create(((RubyNode[]) bindings[0]));
        }

        public static NodeFactory<ProcNodes.ProcRuby2KeywordsNode> getInstance() {
            return PROC_RUBY2KEYWORDS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcNodes.ProcRuby2KeywordsNode create(RubyNode[] argumentNodes) {
            return new ProcRuby2KeywordsNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcNodes.ProcRuby2KeywordsNode.class)
        public static final class ProcRuby2KeywordsNodeGen extends ProcNodes.ProcRuby2KeywordsNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ProcRuby2KeywordsNodeGen(RubyNode[] argumentNodes) {
                Object argumentNodes0 = null;
                int length = argumentNodes == null ? 0 : argumentNodes.length;
                if (0 < length) {
                    argumentNodes0 = argumentNodes[0];
                }
                this.argumentNodes0_ = argumentNodes0 == null ? null : (RubyNode) argumentNodes0;
            }

            /**
             * Returns a one-element array built on each call, so callers cannot swap the child
             * through it.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active ruby2Keywords(RubyProc) */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    return ruby2Keywords(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 on the first RubyProc; any other value throws with the child and the
             * value.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active ruby2Keywords(RubyProc) */;
                    this.state_0_ = state_0;
                    return ruby2Keywords(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

}
