/*
 * Builds the node factories for six core methods declared in RenviTiaNodes, plus the inlined lock
 * lookup that one of them uses. getFactories hands out one shared factory per method; each factory
 * checks reflective createNode arguments and builds a concrete node subclass. Nodes that keep
 * state specialize lazily: execute tests a state bit, and when the bit is clear it leaves compiled
 * code so that executeAndSpecialize can install caches, set the bit and run the method.
 * SynchronizedNodeGen evaluates a receiver and a block and passes inlined GetLockNode and
 * CallBlockNode helpers whose state lives in its own fields. GetLockNodeGen caches
 * DynamicObjectLibrary instances per accepted receiver up to a limit, then switches for good to
 * the uncached library.
 */
package org.renvitia.extra;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import org.renvitia.builtins.CoreMethodNode;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(RenviTiaNodes.class)
public final class RenviTiaNodesFactory {

    /**
     * Shared by both lock specializations below: create(receiver) builds a cached library for the
     * fast list, and getUncached(receiver) serves the generic path once the cache limit is passed.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_ = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * Returns one shared factory per core-method node, six in all, in a fixed order; each
     * getInstance returns a static singleton, so repeated calls give equal contents.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return List.of(GraalvmHomeNodeFactory.getInstance(), GraalNodeFactory.getInstance(), NativeNodeFactory.getInstance(), SulongNodeFactory.getInstance(), FullMemoryBarrierPrimitiveNodeFactory.getInstance(), SynchronizedNodeFactory.getInstance());
    }

    @GeneratedBy(RenviTiaNodes.GraalvmHomeNode.class)
    public static final class GraalvmHomeNodeFactory implements NodeFactory<RenviTiaNodes.GraalvmHomeNode> {

        /**
         * The factory holds no per-node state, so this one instance serves every createNode call.
         */
        private static final GraalvmHomeNodeFactory GRAALVM_HOME_NODE_FACTORY_INSTANCE = new GraalvmHomeNodeFactory();

        private GraalvmHomeNodeFactory() {
        }

        @Override
        public Class<RenviTiaNodes.GraalvmHomeNode> getNodeClass() {
            return RenviTiaNodes.GraalvmHomeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because this node evaluates no child argument nodes; the constructor discards
            // argumentNodes.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public RenviTiaNodes.GraalvmHomeNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be null or a RubyNode[]. Null is allowed
            // here because the node never reads the array. Any other count or type, for example
            // two arrays or a String, throws IllegalArgumentException.
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<RenviTiaNodes.GraalvmHomeNode> getInstance() {
            return GRAALVM_HOME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RenviTiaNodes.GraalvmHomeNode create(RubyNode[] argumentNodes) {
            return new GraalvmHomeNodeGen(argumentNodes);
        }

        @GeneratedBy(RenviTiaNodes.GraalvmHomeNode.class)
        public static final class GraalvmHomeNodeGen extends RenviTiaNodes.GraalvmHomeNode {

            /**
             * Bit 0 records that fromJavaStringNode_ has been installed. CompilationFinal lets
             * compiled code fold the value, which is why it is only changed after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            @Node.Child
            private TruffleString.FromJavaStringNode fromJavaStringNode_;

            private GraalvmHomeNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // The fast path needs both the state bit and a non-null child; if either is
                // missing, control falls through to the slow path below.
                if (state_0 != 0 /* is-active graalvmHome(FromJavaStringNode) */) {
                    TruffleString.FromJavaStringNode fromJavaStringNodeValue_ = this.fromJavaStringNode_;
                    if (fromJavaStringNodeValue_ != null) {
                        return graalvmHome(fromJavaStringNodeValue_);
                    }
                }
                // Invalidates any compiled code before executeAndSpecialize mutates state_0_ and
                // the child field, so that compiled code never keeps using the old state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            private Object executeAndSpecialize() {
                int state_0 = this.state_0_;
                // insert adopts the new child under this node, so it gets a parent and can be
                // found when the tree is walked.
                TruffleString.FromJavaStringNode fromJavaStringNodeValue_ = super.insert(TruffleString.FromJavaStringNode.create());
                Objects.requireNonNull(fromJavaStringNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the child's construction writes before the field write that publishes it,
                // so another thread reading fromJavaStringNode_ on the fast path sees a fully
                // built node.
                VarHandle.storeStoreFence();
                this.fromJavaStringNode_ = fromJavaStringNodeValue_;
                // Setting bit 0 only after the child field is stored ensures that a reader who
                // sees the bit also finds the child present.
                state_0 = state_0 | 0b1 /* add-active graalvmHome(FromJavaStringNode) */;
                this.state_0_ = state_0;
                return graalvmHome(fromJavaStringNodeValue_);
            }

        }
    }

    @GeneratedBy(RenviTiaNodes.GraalNode.class)
    public static final class GraalNodeFactory implements NodeFactory<RenviTiaNodes.GraalNode> {

        private static final GraalNodeFactory GRAAL_NODE_FACTORY_INSTANCE = new GraalNodeFactory();

        private GraalNodeFactory() {
        }

        @Override
        public Class<RenviTiaNodes.GraalNode> getNodeClass() {
            return RenviTiaNodes.GraalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public RenviTiaNodes.GraalNode createNode(Object... arguments) {
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<RenviTiaNodes.GraalNode> getInstance() {
            return GRAAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RenviTiaNodes.GraalNode create(RubyNode[] argumentNodes) {
            return new GraalNodeGen(argumentNodes);
        }

        @GeneratedBy(RenviTiaNodes.GraalNode.class)
        public static final class GraalNodeGen extends RenviTiaNodes.GraalNode {

            /**
             * argumentNodes is ignored; the node has no children and no state, so execute calls
             * isGraal directly every time.
             */
            private GraalNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return isGraal();
            }

        }
    }

    @GeneratedBy(RenviTiaNodes.NativeNode.class)
    public static final class NativeNodeFactory implements NodeFactory<RenviTiaNodes.NativeNode> {

        private static final NativeNodeFactory NATIVE_NODE_FACTORY_INSTANCE = new NativeNodeFactory();

        private NativeNodeFactory() {
        }

        @Override
        public Class<RenviTiaNodes.NativeNode> getNodeClass() {
            return RenviTiaNodes.NativeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public RenviTiaNodes.NativeNode createNode(Object... arguments) {
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<RenviTiaNodes.NativeNode> getInstance() {
            return NATIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RenviTiaNodes.NativeNode create(RubyNode[] argumentNodes) {
            return new NativeNodeGen(argumentNodes);
        }

        @GeneratedBy(RenviTiaNodes.NativeNode.class)
        public static final class NativeNodeGen extends RenviTiaNodes.NativeNode {

            private NativeNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return isNative();
            }

        }
    }

    @GeneratedBy(RenviTiaNodes.SulongNode.class)
    public static final class SulongNodeFactory implements NodeFactory<RenviTiaNodes.SulongNode> {

        private static final SulongNodeFactory SULONG_NODE_FACTORY_INSTANCE = new SulongNodeFactory();

        private SulongNodeFactory() {
        }

        @Override
        public Class<RenviTiaNodes.SulongNode> getNodeClass() {
            return RenviTiaNodes.SulongNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public RenviTiaNodes.SulongNode createNode(Object... arguments) {
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<RenviTiaNodes.SulongNode> getInstance() {
            return SULONG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RenviTiaNodes.SulongNode create(RubyNode[] argumentNodes) {
            return new SulongNodeGen(argumentNodes);
        }

        @GeneratedBy(RenviTiaNodes.SulongNode.class)
        public static final class SulongNodeGen extends RenviTiaNodes.SulongNode {

            private SulongNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return isSulong();
            }

        }
    }

    @GeneratedBy(RenviTiaNodes.FullMemoryBarrierPrimitiveNode.class)
    public static final class FullMemoryBarrierPrimitiveNodeFactory implements NodeFactory<RenviTiaNodes.FullMemoryBarrierPrimitiveNode> {

        private static final FullMemoryBarrierPrimitiveNodeFactory FULL_MEMORY_BARRIER_PRIMITIVE_NODE_FACTORY_INSTANCE = new FullMemoryBarrierPrimitiveNodeFactory();

        private FullMemoryBarrierPrimitiveNodeFactory() {
        }

        @Override
        public Class<RenviTiaNodes.FullMemoryBarrierPrimitiveNode> getNodeClass() {
            return RenviTiaNodes.FullMemoryBarrierPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted signature takes no arguments, so createNode rejects any non-empty
            // argument array.
            return List.of(List.of());
        }

        @Override
        public RenviTiaNodes.FullMemoryBarrierPrimitiveNode createNode(Object... arguments) {
            if (arguments.length != 0) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create();
        }

        public static NodeFactory<RenviTiaNodes.FullMemoryBarrierPrimitiveNode> getInstance() {
            return FULL_MEMORY_BARRIER_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RenviTiaNodes.FullMemoryBarrierPrimitiveNode create() {
            return new FullMemoryBarrierPrimitiveNodeGen();
        }

        @GeneratedBy(RenviTiaNodes.FullMemoryBarrierPrimitiveNode.class)
        public static final class FullMemoryBarrierPrimitiveNodeGen extends RenviTiaNodes.FullMemoryBarrierPrimitiveNode {

            private FullMemoryBarrierPrimitiveNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Stateless: every call goes straight to fullMemoryBarrier, with no specialization
                // step.
                return fullMemoryBarrier();
            }

        }
    }

    @GeneratedBy(RenviTiaNodes.SynchronizedNode.class)
    public static final class SynchronizedNodeFactory implements NodeFactory<RenviTiaNodes.SynchronizedNode> {

        private static final SynchronizedNodeFactory SYNCHRONIZED_NODE_FACTORY_INSTANCE = new SynchronizedNodeFactory();

        private SynchronizedNodeFactory() {
        }

        @Override
        public Class<RenviTiaNodes.SynchronizedNode> getNodeClass() {
            return RenviTiaNodes.SynchronizedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed in order: index 0 gives the receiver object and index 1
            // gives the block.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public RenviTiaNodes.SynchronizedNode createNode(Object... arguments) {
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<RenviTiaNodes.SynchronizedNode> getInstance() {
            return SYNCHRONIZED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RenviTiaNodes.SynchronizedNode create(RubyNode[] argumentNodes) {
            return new SynchronizedNodeGen(argumentNodes);
        }

        @GeneratedBy(RenviTiaNodes.SynchronizedNode.class)
        public static final class SynchronizedNodeGen extends RenviTiaNodes.SynchronizedNode {

            /**
             * All state of this node lives in the single int state_0_. Bit 0 marks the synchronize
             * specialization, bits 1 to 3 belong to the inlined GetLockNode (subUpdater offset 1,
             * length 3), and bits 4 to 5 belong to the inlined CallBlockNode (offset 4, length 2).
             */
            private static final InlineSupport.StateField STATE_0_SynchronizedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A single static helper shared by every SynchronizedNodeGen. It holds no per-node
             * data itself and finds its bits and getLockNode__field1_ through the Node passed to
             * it on each call.
             */
            private static final RenviTiaNodes.GetLockNode INLINED_GET_LOCK_NODE_ = GetLockNodeGen.inline(InlineSupport.InlineTarget.create(RenviTiaNodes.GetLockNode.class, STATE_0_SynchronizedNode_UPDATER.subUpdater(1, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getLockNode__field1_", Node.class)));
            /**
             * Inlined like the lock helper, but it needs two reference fields on this node,
             * yieldNode__field1_ and yieldNode__field2_, as well as its two state bits.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_SynchronizedNode_UPDATER.subUpdater(4, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));
            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Typed as Node for the inlining contract; the GetLockNode helper stores the head of
             * its GetLock0Data cache list here.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node getLockNode__field1_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node yieldNode__field1_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node yieldNode__field2_;

            private SynchronizedNodeGen(RubyNode[] argumentNodes) {
                // The first two entries of argumentNodes become the children; a null or shorter
                // array leaves the missing child null. execute dereferences both children without
                // a check, so callers must pass at least two nodes.
                this.argumentNodes0_ = argumentNodes != null && 0l < argumentNodes.length ? ((RubyNode) argumentNodes[(int) 0]) : null;
                this.argumentNodes1_ = argumentNodes != null && 1l < argumentNodes.length ? ((RubyNode) argumentNodes[(int) 1]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // Both arguments are evaluated before any type test, so their side effects happen
                // even when the types later cause an exception.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path runs only when bit 0 is set and the values are a RubyDynamicObject
                // and a RubyProc; any other combination falls through to re-specialize.
                if ((state_0 & 0b1) != 0 /* is-active synchronize(RubyDynamicObject, RubyProc, GetLockNode, CallBlockNode, Node) */) {
                    if (argumentNodes0Value_ instanceof RubyDynamicObject) {
                        RubyDynamicObject argumentNodes0Value__ = (RubyDynamicObject) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof RubyProc) {
                            RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                            // This node is passed in so that both inlined helpers read and write
                            // their state bits and reference fields on this instance.
                            Node node__ = this;
                            return synchronize(argumentNodes0Value__, argumentNodes1Value__, INLINED_GET_LOCK_NODE_, INLINED_YIELD_NODE_, node__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                if (argumentNodes0Value instanceof RubyDynamicObject) {
                    RubyDynamicObject argumentNodes0Value_ = (RubyDynamicObject) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        node__ = this;
                        // Bit 0 is set before synchronize runs, so a nested execution of this same
                        // node from inside the block already takes the fast path.
                        state_0 = state_0 | 0b1 /* add-active synchronize(RubyDynamicObject, RubyProc, GetLockNode, CallBlockNode, Node) */;
                        this.state_0_ = state_0;
                        return synchronize(argumentNodes0Value_, argumentNodes1Value_, INLINED_GET_LOCK_NODE_, INLINED_YIELD_NODE_, node__);
                    }
                }
                // There is only one specialization. For example, an Integer receiver with a
                // RubyProc block, or an object with a nil block, ends here with both children and
                // both values reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    @GeneratedBy(RenviTiaNodes.GetLockNode.class)
    public static final class GetLockNodeGen {

        /**
         * This updater targets the int field inside each GetLock0Data entry. Only bit 0 is used,
         * and it backs the branch profile of the cached specialization for that entry.
         */
        private static final InlineSupport.StateField GET_LOCK0_GET_LOCK_NODE_GET_LOCK0_STATE_0_UPDATER = InlineSupport.StateField.create(GetLock0Data.lookup_(), "getLock0_state_0_");

        @NeverDefault
        public static RenviTiaNodes.GetLockNode inline(@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 3) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(RenviTiaNodes.GetLockNode.class)
        @DenyReplace
        private static final class Inlined extends RenviTiaNodes.GetLockNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<GetLock0Data> getLock0_cache;
            private final InlinedBranchProfile getLock0_initializeLockProfile_;
            private final InlinedBranchProfile getLock1_initializeLockProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(RenviTiaNodes.GetLockNode.class);
                // Local bits within the owner's three: bit 0 means the cached getLock is active,
                // bit 1 means the uncached getLock is active, and bit 2 is the branch profile of
                // the uncached path.
                this.state_0_ = target.getState(0, 3);
                this.getLock0_cache = target.getReference(1, GetLock0Data.class);
                // The cached path's profile lives in each GetLock0Data's own state field, so every
                // cache entry profiles its lock initialization separately.
                this.getLock0_initializeLockProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetLockNodeGen.GET_LOCK0_GET_LOCK_NODE_GET_LOCK0_STATE_0_UPDATER.subUpdater(0, 1)));
                // The uncached path's profile uses local bit 2 of the owner's state.
                this.getLock1_initializeLockProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(2, 1)));

            }

            @Override
            @ExplodeLoop
            public ReentrantLock execute(Node arg0Value, RubyDynamicObject arg1Value) {
                int state_0 = this.state_0_.get(arg0Value);
                // Tests whether either specialization is active; with neither bit set, the first
                // call goes straight to specializing.
                if ((state_0 & 0b11) != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active getLock(RubyDynamicObject, DynamicObjectLibrary) */) {
                        GetLock0Data s0_ = this.getLock0_cache.get(arg0Value);
                        // Walks the list newest entry first and uses the first library that
                        // accepts the receiver. ExplodeLoop unrolls the walk in compiled code,
                        // which stays bounded by the cache limit.
                        while (s0_ != null) {
                            if ((s0_.objectLibrary_.accepts(arg1Value))) {
                                // s0_ is passed as the node so the profile writes into that
                                // entry's own state bit.
                                return RenviTiaNodes.GetLockNode.getLock(s0_, arg1Value, s0_.objectLibrary_, getLock0_initializeLockProfile_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active getLock(RubyDynamicObject, DynamicObjectLibrary) */) {
                        // Once bit 1 is set, bit 0 has already been cleared, so cached lookup
                        // never runs again and every call takes this boundary.
                        return getLock1Boundary(state_0, arg0Value, arg1Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private java.util.concurrent.locks.ReentrantLock getLock1Boundary(int state_0, Node arg0Value, org.renvitia.language.RubyDynamicObject arg1Value) {
                DynamicObjectLibrary objectLibrary__ = (RenviTiaNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached((arg1Value)));
                assert (InlineSupport.validate(arg0Value, this.state_0_));
                return RenviTiaNodes.GetLockNode.getLock(arg0Value, arg1Value, objectLibrary__, getLock1_initializeLockProfile_);
            }

            private java.util.concurrent.locks.ReentrantLock executeAndSpecialize(Node arg0Value, RubyDynamicObject arg1Value) {
                int state_0 = this.state_0_.get(arg0Value);
                // Cached entries may only be added while the uncached specialization has not been
                // activated; after that, the code skips straight to the generic path.
                if ((state_0 & 0b10) == 0) {
                    // This loop only repeats when the compareAndSet below loses a race and the
                    // list has to be rescanned.
                    while (true) {
                        int count0_ = 0;
                        // The volatile read makes sure entries inserted by other threads are seen
                        // before this thread decides to add a new one.
                        GetLock0Data s0_ = this.getLock0_cache.getVolatile(arg0Value);
                        GetLock0Data s0_original = s0_;
                        limit : {
                            while (s0_ != null) {
                                if ((s0_.objectLibrary_.accepts(arg1Value))) {
                                    break limit;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                // Adds an entry only while fewer than getDynamicObjectCacheLimit()
                                // entries exist. With a limit of 3 and three entries that all
                                // reject the receiver, count0_ is 3, nothing is inserted, s0_
                                // stays null, and control moves to the uncached path.
                                if (count0_ < (getDynamicObjectCacheLimit())) {
                                    // The new entry points at the old head, so it is prepended;
                                    // insert adopts it under the owner node.
                                    s0_ = arg0Value.insert(new GetLock0Data(s0_original));
                                    DynamicObjectLibrary objectLibrary__ = s0_.insert(RenviTiaNodesFactory.DYNAMIC_OBJECT_LIBRARY_.create((arg1Value)));
                                    Objects.requireNonNull(objectLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.objectLibrary_ = objectLibrary__;
                                    // Publishes the entry only if the head is still the one that
                                    // was scanned. If another thread changed it, continue rescans
                                    // the new list and this entry is dropped.
                                    if (!this.getLock0_cache.compareAndSet(arg0Value, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1 /* add-active getLock(RubyDynamicObject, DynamicObjectLibrary) */;
                                    this.state_0_.set(arg0Value, state_0);
                                }
                            }
                        }
                        // s0_ is non-null either when an existing entry accepted the receiver or
                        // when a new entry was just published.
                        if (s0_ != null) {
                            return RenviTiaNodes.GetLockNode.getLock(s0_, arg1Value, s0_.objectLibrary_, getLock0_initializeLockProfile_);
                        }
                        // Reached only when the limit is full and no entry matched, which leads to
                        // the uncached path below.
                        break;
                    }
                }
                DynamicObjectLibrary objectLibrary__ = null;
                objectLibrary__ = RenviTiaNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached((arg1Value));
                // Dropping the list and swapping bit 0 for bit 1 makes the change one-way: from
                // here on the fast path and executeAndSpecialize both skip the cached entries.
                this.getLock0_cache.set(arg0Value, null);
                state_0 = (state_0 & ~(0b1)) | 0b10 /* set-active getLock(RubyDynamicObject, DynamicObjectLibrary) */;
                this.state_0_.set(arg0Value, state_0);
                assert (InlineSupport.validate(arg0Value, this.state_0_));
                // arg0Value, the owner, is passed as the node, so the profile uses the owner's bit
                // 2 and not an entry's state.
                return RenviTiaNodes.GetLockNode.getLock(arg0Value, arg1Value, objectLibrary__, getLock1_initializeLockProfile_);
            }

        }

        @GeneratedBy(RenviTiaNodes.GetLockNode.class)
        @DenyReplace
        private static final class GetLock0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Links to the entry that was the head when this one was created; together they form
             * the owner's cache list.
             */
            @Node.Child GetLock0Data next_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getLock0_state_0_;
            /**
             * Set once, right after the entry is created and before it is published, to a library
             * built by create(receiver); its accepts test decides which receivers this entry
             * serves.
             */
            @Node.Child DynamicObjectLibrary objectLibrary_;

            GetLock0Data(GetLock0Data next_) {
                this.next_ = next_;
            }

            /**
             * Gives the StateField updater access to the private getLock0_state_0_ field from
             * inside this class.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }
    }

}
