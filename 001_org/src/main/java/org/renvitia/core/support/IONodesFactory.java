/*
 * Builds and registers the Truffle nodes for nine IO primitives. getFactories hands out one
 * singleton NodeFactory per node, and each factory turns a RubyNode[] of argument nodes into a
 * concrete node. On each execute, a node evaluates its argument children left to right, then takes
 * a fast path if a state bit shows its single specialization is already active and the values have
 * the expected types. Otherwise it drops to the interpreter, invalidating compiled code, and
 * executeAndSpecialize checks the types again, sets the bit and runs the specialization, or throws
 * UnsupportedSpecializationException.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.support.IONodes.AllocateNode;
import org.renvitia.core.support.IONodes.FileFNMatchPrimitiveNode;
import org.renvitia.core.support.IONodes.IOEnsureOpenPrimitiveNode;
import org.renvitia.core.support.IONodes.IOFDNode;
import org.renvitia.core.support.IONodes.IOReadPolyglotNode;
import org.renvitia.core.support.IONodes.IOSetFDNode;
import org.renvitia.core.support.IONodes.IOThreadBufferAllocateNode;
import org.renvitia.core.support.IONodes.IOThreadBufferFreeNode;
import org.renvitia.core.support.IONodes.IOWritePolyglotNode;
import org.renvitia.extra.ffi.RubyPointer;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Holds no state of its own; it only groups the factories as nested classes, reached through
 * getFactories or each factory's getInstance.
 */
@GeneratedBy(IONodes.class)
public final class IONodesFactory {

    /**
     * Returns an immutable List.of, so callers cannot add or remove entries. The order is fixed
     * and names each of the nine factories once. Every element is a shared singleton, so repeated
     * calls give lists of the same factory objects.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(AllocateNodeFactory.getInstance(),
                        IOFDNodeFactory.getInstance(),
                        IOSetFDNodeFactory.getInstance(),
                        FileFNMatchPrimitiveNodeFactory.getInstance(),
                        IOEnsureOpenPrimitiveNodeFactory.getInstance(),
                        IOReadPolyglotNodeFactory.getInstance(),
                        IOWritePolyglotNodeFactory.getInstance(),
                        IOThreadBufferAllocateNodeFactory.getInstance(),
                        IOThreadBufferFreeNodeFactory.getInstance());
    }

    /**
     * Factory for the one-argument node that expects a RubyClass and returns the RubyIO from
     * allocate. Each factory below has the same layout: private constructor, eager singleton,
     * signature queries, reflective createNode and a typed create.
     */
    @GeneratedBy(IONodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<AllocateNode> {

        /**
         * Private so that ALLOCATE_NODE_FACTORY_INSTANCE stays the only instance.
         */
        private AllocateNodeFactory() {
        }

        @Override
        public Class<AllocateNode> getNodeClass() {
            return AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Lists one RubyNode per argument child. Its length agrees with how many entries the
            // node constructor reads from the array, here one.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor shape exists: a single RubyNode[] holding all argument nodes,
            // which createNode checks for.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public AllocateNode createNode(Object... constructorArguments) {
            // Accepts exactly one reflective argument that is null or a RubyNode[]. Casting null
            // is legal, so null reaches create. Zero arguments, two arguments, or a List of nodes
            // all fail the check.
            if (constructorArguments.length == 1 && (constructorArguments[0] == null || constructorArguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) constructorArguments[0]);
            } else {
                // Thrown for every other argument shape, before any node is built.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Created during class initialization, so getInstance needs no locking and always returns
         * this same object.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        public static NodeFactory<AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        /**
         * Node with a single specialization. state_0_ is zero until the first RubyClass argument
         * arrives, then stays nonzero for the life of the node.
         */
        @GeneratedBy(IONodes.AllocateNode.class)
        public static final class AllocateNodeGen extends AllocateNode {

            @Child private RubyNode argumentNodes0_;

            private @CompilerDirectives.CompilationFinal int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // Reads only index 0. A null or empty array leaves the child null, and extra
                // entries are ignored. Every node constructor below follows the same rule for each
                // of its indexes.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once on entry, so the check below uses that snapshot even if
                // another thread specializes meanwhile.
                int state_0 = state_0_;
                // The child is evaluated once per execute and its value is handed to the slow
                // path, so a failed fast path does not evaluate it a second time.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Taken only after bit 0 is set and only for a RubyClass value. Any other value,
                // such as a String, falls through to the slow path even on a specialized node.
                if ((state_0 != 0) && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocate(argumentNodes0Value__);
                }
                // Leaves compiled code and invalidates it, because the call below may change
                // state_0_, which that code treated as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Runs in the interpreter. Records the specialization and returns allocate's RubyIO,
             * or throws with the child node and the offending value. Example: the first call with
             * a RubyClass turns state_0_ from 0 to 1, and later calls take the fast path.
             */
            private RubyIO executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-argument node that maps a RubyIO to an int through fd.
     */
    @GeneratedBy(IONodes.IOFDNode.class)
    public static final class IOFDNodeFactory implements NodeFactory<IOFDNode> {

        private IOFDNodeFactory() {
        }

        @Override
        public Class<IOFDNode> getNodeClass() {
            return IOFDNode.class;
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
        public IOFDNode createNode(Object... constructorArguments) {
            if (constructorArguments.length == 1 && (constructorArguments[0] == null || constructorArguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) constructorArguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final IOFDNodeFactory IO_FD_NODE_FACTORY_INSTANCE = new IOFDNodeFactory();

        public static NodeFactory<IOFDNode> getInstance() {
            return IO_FD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IOFDNode create(RubyNode[] argumentNodes) {
            return new IOFDNodeGen(argumentNodes);
        }

        /**
         * Its only specialization accepts a RubyIO. A wrong value type throws without changing
         * state_0_, whether or not the node was already specialized.
         */
        @GeneratedBy(IONodes.IOFDNode.class)
        public static final class IOFDNodeGen extends IOFDNode {

            @Child private RubyNode argumentNodes0_;

            private @CompilerDirectives.CompilationFinal int state_0_;

            private IOFDNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on every call, so changing the returned array does not change
                // the node's children.
                return new RubyNode[] { this.argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0) && argumentNodes0Value_ instanceof RubyIO) {
                    RubyIO argumentNodes0Value__ = (RubyIO) argumentNodes0Value_;
                    return fd(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns fd's int unboxed. execute returns Object, so the fast and slow paths both
             * hand back a boxed Integer.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyIO) {
                    RubyIO argumentNodes0Value_ = (RubyIO) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return fd(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the two-argument node that takes a RubyIO and an int and returns the RubyIO from
     * fd.
     */
    @GeneratedBy(IONodes.IOSetFDNode.class)
    public static final class IOSetFDNodeFactory implements NodeFactory<IOSetFDNode> {

        private IOSetFDNodeFactory() {
        }

        @Override
        public Class<IOSetFDNode> getNodeClass() {
            return IOSetFDNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries, matching argumentNodes0_ and argumentNodes1_ in the node.
            return List.of(RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IOSetFDNode createNode(Object... constructorArguments) {
            if (constructorArguments.length == 1 && (constructorArguments[0] == null || constructorArguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) constructorArguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final IOSetFDNodeFactory IO_SET_FD_NODE_FACTORY_INSTANCE = new IOSetFDNodeFactory();

        public static NodeFactory<IOSetFDNode> getInstance() {
            return IO_SET_FD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IOSetFDNode create(RubyNode[] argumentNodes) {
            return new IOSetFDNodeGen(argumentNodes);
        }

        @GeneratedBy(IONodes.IOSetFDNode.class)
        public static final class IOSetFDNodeGen extends IOSetFDNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            private @CompilerDirectives.CompilationFinal int state_0_;

            private IOSetFDNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // Index 1 is read only when the array has at least two entries. A one-element
                // array leaves argumentNodes1_ null.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run in order, first argument first, before either type is checked.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The second value must be a boxed Integer. A Long with the same numeric value
                // matches neither this guard nor the one in executeAndSpecialize, so it ends in
                // UnsupportedSpecializationException.
                if ((state_0 != 0) && argumentNodes0Value_ instanceof RubyIO && argumentNodes1Value_ instanceof Integer) {
                    RubyIO argumentNodes0Value__ = (RubyIO) argumentNodes0Value_;
                    int argumentNodes1Value__ = (int) argumentNodes1Value_;
                    return fd(argumentNodes0Value__, argumentNodes1Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyIO executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyIO && argumentNodes1Value instanceof Integer) {
                    RubyIO argumentNodes0Value_ = (RubyIO) argumentNodes0Value;
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return fd(argumentNodes0Value_, argumentNodes1Value_);
                }
                // Reports both children and both values, whichever argument had the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the three-argument node that passes a pattern, a path and int flags to fnmatch
     * and returns its boolean.
     */
    @GeneratedBy(IONodes.FileFNMatchPrimitiveNode.class)
    public static final class FileFNMatchPrimitiveNodeFactory implements NodeFactory<FileFNMatchPrimitiveNode> {

        private FileFNMatchPrimitiveNodeFactory() {
        }

        @Override
        public Class<FileFNMatchPrimitiveNode> getNodeClass() {
            return FileFNMatchPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FileFNMatchPrimitiveNode createNode(Object... constructorArguments) {
            if (constructorArguments.length == 1 && (constructorArguments[0] == null || constructorArguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) constructorArguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final FileFNMatchPrimitiveNodeFactory FILE_FN_MATCH_PRIMITIVE_NODE_FACTORY_INSTANCE = new FileFNMatchPrimitiveNodeFactory();

        public static NodeFactory<FileFNMatchPrimitiveNode> getInstance() {
            return FILE_FN_MATCH_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FileFNMatchPrimitiveNode create(RubyNode[] argumentNodes) {
            return new FileFNMatchPrimitiveNodeGen(argumentNodes);
        }

        /**
         * Keeps at most one FnmatchData cache. A new cache is stored only by a compareAndSet from
         * null, and a mismatching existing cache never leads to a second one. The cache holds the
         * byte-array child nodes and the state of both inlined string libraries.
         */
        @GeneratedBy(IONodes.FileFNMatchPrimitiveNode.class)
        public static final class FileFNMatchPrimitiveNodeGen extends FileFNMatchPrimitiveNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Bit 0 is set only after fnmatch_cache has been stored, so a nonzero value means a
             * cache exists.
             */
            private @CompilerDirectives.CompilationFinal int state_0_;

            /**
             * The fast path reads this with a plain load. The slow path goes through
             * FNMATCH_CACHE_UPDATER, using getVolatile and compareAndSet, so concurrent
             * specializers settle on one instance.
             */
            @Child @InlineSupport.UnsafeAccessedField private FnmatchData fnmatch_cache;

            private FileFNMatchPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The flags must be a boxed Integer, the cache must exist, and pattern and path
                // must both pass isRubyString. The inlined libraries keep their state in the cache
                // node s0_, not in this node, which is why s0_ is passed as the node argument.
                if ((state_0 != 0) && argumentNodes2Value_ instanceof Integer) {
                    int argumentNodes2Value__ = (int) argumentNodes2Value_;
                    FnmatchData s0_ = this.fnmatch_cache;
                    if ((s0_ != null) && INLINED_STRINGS_PATTERN_.isRubyString(s0_, argumentNodes0Value_) && INLINED_STRINGS_PATH_.isRubyString(s0_, argumentNodes1Value_)) {
                        // Passes the cache and its two byte-array nodes, so fnmatch uses the same
                        // inlined state the guard checks just used.
                        return IONodes.FileFNMatchPrimitiveNode.fnmatch(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, s0_, INLINED_STRINGS_PATTERN_, INLINED_STRINGS_PATH_, s0_.getInternalByteArrayPatternNode_, s0_.getInternalByteArrayPathNode_);
                    }
                }
                // Also reached when a cache exists but pattern or path fails its string check. In
                // that case the slow path throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Returns fnmatch's boolean once a matching cache is in place. Throws when flags is
             * not an Integer, when the existing cache rejects either string, or when a new cache
             * rejects either string.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                            Object argumentNodes2Value) {
                int state_0 = this.state_0_;
                if (argumentNodes2Value instanceof Integer) {
                    int argumentNodes2Value_ = (int) argumentNodes2Value;
                    // Repeats only after a lost compareAndSet. Every other route returns or breaks
                    // on its pass.
                    while (true) {
                        // Counts existing caches that did not match. With a limit of one, a
                        // mismatch forbids building another cache.
                        int count0_ = 0;
                        // The volatile read pairs with the compareAndSet below, so a cache
                        // published by another thread is seen fully built.
                        FnmatchData s0_ = FNMATCH_CACHE_UPDATER.getVolatile(this);
                        // Kept as the expected value for compareAndSet even after s0_ is cleared
                        // on a mismatch.
                        FnmatchData s0_original = s0_;
                        if (s0_ != null) {
                            // Example: a cache exists and the pattern is not a Ruby string.
                            // count0_ becomes 1 and s0_ becomes null, nothing new is built, and
                            // the call ends in UnsupportedSpecializationException.
                            if (!INLINED_STRINGS_PATTERN_.isRubyString(s0_, argumentNodes0Value) || !INLINED_STRINGS_PATH_.isRubyString(s0_, argumentNodes1Value)) {
                                count0_++;
                                s0_ = null;
                            }
                        }
                        if (s0_ == null && count0_ < 1) {
                            // The new cache is adopted as a child before the string checks,
                            // because those checks store library state inside it.
                            s0_ = this.insert(new FnmatchData());
                            // First-call example: fnmatch_cache is null, so a FnmatchData is
                            // built. If both arguments are Ruby strings, two
                            // GetInternalByteArrayNode children are added, the cache is stored by
                            // compareAndSet from null, bit 0 is set, and fnmatch runs.
                            if ((INLINED_STRINGS_PATTERN_.isRubyString(s0_, argumentNodes0Value)) && (INLINED_STRINGS_PATH_.isRubyString(s0_, argumentNodes1Value))) {
                                TruffleString.GetInternalByteArrayNode getInternalByteArrayPatternNode__ = s0_.insert(TruffleString.GetInternalByteArrayNode.create());
                                // Enforces the @NeverDefault contract: a null from create fails
                                // here with this message instead of being cached.
                                Objects.requireNonNull(getInternalByteArrayPatternNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.getInternalByteArrayPatternNode_ = getInternalByteArrayPatternNode__;
                                TruffleString.GetInternalByteArrayNode getInternalByteArrayPathNode__ = s0_.insert(TruffleString.GetInternalByteArrayNode.create());
                                Objects.requireNonNull(getInternalByteArrayPathNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.getInternalByteArrayPathNode_ = getInternalByteArrayPathNode__;
                                // another thread replaced the cache meanwhile: start over
                                if (!FNMATCH_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Set after the cache is stored, never before, so the fast path's
                                // state check cannot get ahead of the cache.
                                state_0 = state_0 | 0b1;
                                this.state_0_ = state_0;
                            } else {
                                // The fresh cache is dropped unstored, so fnmatch_cache stays null
                                // and the call throws below.
                                s0_ = null;
                            }
                        }
                        if (s0_ != null) {
                            return IONodes.FileFNMatchPrimitiveNode.fnmatch(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, s0_, INLINED_STRINGS_PATTERN_, INLINED_STRINGS_PATH_, s0_.getInternalByteArrayPatternNode_, s0_.getInternalByteArrayPathNode_);
                        }
                        // Reached only when no usable cache exists, leading to the exception.
                        break;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_ }, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            @GeneratedBy(IONodes.FileFNMatchPrimitiveNode.class)
            @DenyReplace
            private static final class FnmatchData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Uses twelve bits: bits 0 to 5 for INLINED_STRINGS_PATTERN_ and bits 6 to 11 for
                 * INLINED_STRINGS_PATH_, as set by the subUpdater calls below.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fnmatch_state_0_;

                /**
                 * Both byte-array children are set once while the cache is built, before it is
                 * published, and are not changed afterwards.
                 */
                @Child TruffleString.GetInternalByteArrayNode getInternalByteArrayPatternNode_;
                @Child TruffleString.GetInternalByteArrayNode getInternalByteArrayPathNode_;

                FnmatchData() {
                }

                /**
                 * Gives StateField.create a lookup that can reach the private fnmatch_state_0_
                 * field of this nested class.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Updater over fnmatch_state_0_ in FnmatchData. Its sub-updaters split the int between
             * the two string libraries.
             */
            private static final InlineSupport.StateField FNMATCH_FILE_FN_MATCH_PRIMITIVE_NODE_FNMATCH_STATE_0_UPDATER = InlineSupport.StateField.create(FnmatchData.lookup_(), "fnmatch_state_0_");
            /**
             * Atomic access to fnmatch_cache for the slow path's getVolatile and compareAndSet.
             */
            static final InlineSupport.ReferenceField<FnmatchData> FNMATCH_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fnmatch_cache", FnmatchData.class);
            /**
             * Static and shared by all nodes of this class. It reads and writes its six state bits
             * in whichever FnmatchData is passed as the node argument.
             */
            private static final RubyStringLibrary INLINED_STRINGS_PATTERN_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, FNMATCH_FILE_FN_MATCH_PRIMITIVE_NODE_FNMATCH_STATE_0_UPDATER.subUpdater(0, 6)));
            /**
             * Takes the next six bits, so the two libraries never overwrite each other's state.
             */
            private static final RubyStringLibrary INLINED_STRINGS_PATH_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, FNMATCH_FILE_FN_MATCH_PRIMITIVE_NODE_FNMATCH_STATE_0_UPDATER.subUpdater(6, 6)));

        }
    }

    /**
     * Factory for the one-argument node that passes a RubyIO to ensureOpen together with an
     * inlined branch profile.
     */
    @GeneratedBy(IONodes.IOEnsureOpenPrimitiveNode.class)
    public static final class IOEnsureOpenPrimitiveNodeFactory implements NodeFactory<IOEnsureOpenPrimitiveNode> {

        private IOEnsureOpenPrimitiveNodeFactory() {
        }

        @Override
        public Class<IOEnsureOpenPrimitiveNode> getNodeClass() {
            return IOEnsureOpenPrimitiveNode.class;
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
        public IOEnsureOpenPrimitiveNode createNode(Object... constructorArguments) {
            if (constructorArguments.length == 1 && (constructorArguments[0] == null || constructorArguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) constructorArguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final IOEnsureOpenPrimitiveNodeFactory IO_ENSURE_OPEN_PRIMITIVE_NODE_FACTORY_INSTANCE = new IOEnsureOpenPrimitiveNodeFactory();

        public static NodeFactory<IOEnsureOpenPrimitiveNode> getInstance() {
            return IO_ENSURE_OPEN_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IOEnsureOpenPrimitiveNode create(RubyNode[] argumentNodes) {
            return new IOEnsureOpenPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(IONodes.IOEnsureOpenPrimitiveNode.class)
        public static final class IOEnsureOpenPrimitiveNodeGen extends IOEnsureOpenPrimitiveNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks the specialization active. Bit 1 belongs to INLINED_ERROR_PROFILE_,
             * which updates it through the StateField below.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            private static final InlineSupport.StateField STATE_0_IOEnsureOpenPrimitiveNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(1, 1) gives the profile one bit starting at bit 1, beside the
             * specialization bit.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_IOEnsureOpenPrimitiveNode_UPDATER.subUpdater(1, 1)));

            private IOEnsureOpenPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Masks bit 0 instead of testing state_0 != 0, because bit 1 in the same int
                // belongs to the profile.
                if ((state_0 & 0b1) != 0 /* is-state_0 ensureOpen(RubyIO, InlinedBranchProfile)*/ && argumentNodes0Value_ instanceof RubyIO) {
                    RubyIO argumentNodes0Value__ = (RubyIO) argumentNodes0Value_;
                    return ensureOpen(argumentNodes0Value__, INLINED_ERROR_PROFILE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyIO) {
                    RubyIO argumentNodes0Value_ = (RubyIO) argumentNodes0Value;
                    // ORs in bit 0 and keeps any profile bit already present.
                    state_0 = state_0 | 0b1 /* add-state_0 ensureOpen(RubyIO, InlinedBranchProfile) */;
                    this.state_0_ = state_0;
                    return ensureOpen(argumentNodes0Value_, INLINED_ERROR_PROFILE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-argument node that takes an int and returns the result of read, given a
     * cached TruffleString.FromByteArrayNode.
     */
    @GeneratedBy(IONodes.IOReadPolyglotNode.class)
    public static final class IOReadPolyglotNodeFactory implements NodeFactory<IOReadPolyglotNode> {

        private IOReadPolyglotNodeFactory() {
        }

        @Override
        public Class<IOReadPolyglotNode> getNodeClass() {
            return IOReadPolyglotNode.class;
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
        public IOReadPolyglotNode createNode(Object... constructorArguments) {
            if (constructorArguments.length == 1 && (constructorArguments[0] == null || constructorArguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) constructorArguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final IOReadPolyglotNodeFactory IO_READ_POLYGLOT_NODE_FACTORY_INSTANCE = new IOReadPolyglotNodeFactory();

        public static NodeFactory<IOReadPolyglotNode> getInstance() {
            return IO_READ_POLYGLOT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IOReadPolyglotNode create(RubyNode[] argumentNodes) {
            return new IOReadPolyglotNodeGen(argumentNodes);
        }

        @GeneratedBy(IONodes.IOReadPolyglotNode.class)
        public static final class IOReadPolyglotNodeGen extends IOReadPolyglotNode {

            @Child private RubyNode argumentNodes0_;

            private @CompilerDirectives.CompilationFinal int state_0_;

            /**
             * Null until the first Integer argument, then set once. The fast path checks it as
             * well as the state bit.
             */
            @Child private TruffleString.FromByteArrayNode fromByteArrayNode_;

            private IOReadPolyglotNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0) && argumentNodes0Value_ instanceof Integer) {
                    int argumentNodes0Value__ = (int) argumentNodes0Value_;
                    // Read into a local once, so the null check and the call use the same node.
                    TruffleString.FromByteArrayNode fromByteArrayNode__ = this.fromByteArrayNode_;
                    if (fromByteArrayNode__ != null) {
                        return read(argumentNodes0Value__, fromByteArrayNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    // insert adopts the new node as a child of this node before it is stored in
                    // the field.
                    TruffleString.FromByteArrayNode fromByteArrayNode__ = this.insert(TruffleString.FromByteArrayNode.create());
                    Objects.requireNonNull(fromByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the node's construction before the field write, so a thread that
                    // reads a non-null fromByteArrayNode_ without a lock sees a fully built node.
                    VarHandle.storeStoreFence();
                    this.fromByteArrayNode_ = fromByteArrayNode__;
                    // Example: a first call with 5 stores the node, sets state_0_ to 1 and returns
                    // read(5, node). A later call with a Long fails the Integer checks on both
                    // paths and throws.
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return read(argumentNodes0Value_, fromByteArrayNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the two-argument node that takes an int and a Ruby string and returns the int
     * from write.
     */
    @GeneratedBy(IONodes.IOWritePolyglotNode.class)
    public static final class IOWritePolyglotNodeFactory implements NodeFactory<IOWritePolyglotNode> {

        private IOWritePolyglotNodeFactory() {
        }

        @Override
        public Class<IOWritePolyglotNode> getNodeClass() {
            return IOWritePolyglotNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IOWritePolyglotNode createNode(Object... constructorArguments) {
            if (constructorArguments.length == 1 && (constructorArguments[0] == null || constructorArguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) constructorArguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final IOWritePolyglotNodeFactory IO_WRITE_POLYGLOT_NODE_FACTORY_INSTANCE = new IOWritePolyglotNodeFactory();

        public static NodeFactory<IOWritePolyglotNode> getInstance() {
            return IO_WRITE_POLYGLOT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IOWritePolyglotNode create(RubyNode[] argumentNodes) {
            return new IOWritePolyglotNodeGen(argumentNodes);
        }

        @GeneratedBy(IONodes.IOWritePolyglotNode.class)
        public static final class IOWritePolyglotNodeGen extends IOWritePolyglotNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks the write specialization active.
             */
            private @CompilerDirectives.CompilationFinal int state_0_;

            /**
             * A separate int holding only the six bits of the inlined RubyStringLibrary, so
             * library state changes never touch state_0_.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            private static final InlineSupport.StateField STATE_1_IOWritePolyglotNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Uses this node as its state holder in every isRubyString and write call.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_IOWritePolyglotNode_UPDATER.subUpdater(0, 6)));

            private IOWritePolyglotNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The string check is part of the guard, so a second argument that is not a string
                // leaves the fast path even after specialization.
                if ((state_0 != 0) && argumentNodes0Value_ instanceof Integer && (INLINED_STRINGS_.isRubyString(this, argumentNodes1Value_))) {
                    int argumentNodes0Value__ = (int) argumentNodes0Value_;
                    return write(argumentNodes0Value__, argumentNodes1Value_, INLINED_STRINGS_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private int executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    // Records whether the active specialization already accepts these values. The
                    // do-while(false) block runs exactly once.
                    boolean write_duplicateFound_ = false;
                    // When bit 0 is already set, only the guard is rechecked and no state changes.
                    if (state_0 != 0) {
                        do {
                            if (INLINED_STRINGS_.isRubyString(this, argumentNodes1Value)) {
                                write_duplicateFound_ = true;
                            }
                        } while (false);
                    }
                    if (!write_duplicateFound_) {
                        // Activates the specialization only when the guard holds and bit 0 is
                        // still clear. Example: a first call with 3 and a Ruby string sets
                        // state_0_ to 1 and returns write's int. A later call with 3 and an
                        // Integer fails both checks and throws.
                        if ((INLINED_STRINGS_.isRubyString(this, argumentNodes1Value)) && ((state_0 & 0b1)) == 0) {
                            state_0 = state_0 | 0b1;
                            this.state_0_ = state_0;
                            write_duplicateFound_ = true;
                        }
                    }
                    if (write_duplicateFound_) {
                        return write(argumentNodes0Value_, argumentNodes1Value, INLINED_STRINGS_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the one-argument node that converts its size argument to long and returns the
     * RubyPointer from getThreadBuffer with an inlined condition profile.
     */
    @GeneratedBy(IONodes.IOThreadBufferAllocateNode.class)
    public static final class IOThreadBufferAllocateNodeFactory implements NodeFactory<IOThreadBufferAllocateNode> {

        private IOThreadBufferAllocateNodeFactory() {
        }

        @Override
        public Class<IOThreadBufferAllocateNode> getNodeClass() {
            return IOThreadBufferAllocateNode.class;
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
        public IOThreadBufferAllocateNode createNode(Object... constructorArguments) {
            if (constructorArguments.length == 1 && (constructorArguments[0] == null || constructorArguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) constructorArguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final IOThreadBufferAllocateNodeFactory IO_THREAD_BUFFER_ALLOCATE_NODE_FACTORY_INSTANCE = new IOThreadBufferAllocateNodeFactory();

        public static NodeFactory<IOThreadBufferAllocateNode> getInstance() {
            return IO_THREAD_BUFFER_ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IOThreadBufferAllocateNode create(RubyNode[] argumentNodes) {
            return new IOThreadBufferAllocateNodeGen(argumentNodes);
        }

        @GeneratedBy(IONodes.IOThreadBufferAllocateNode.class)
        public static final class IOThreadBufferAllocateNodeGen extends IOThreadBufferAllocateNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks the specialization active, bits 1 and 2 hold the implicit long cast
             * code, and bits 3 and 4 belong to INLINED_SIZE_PROFILE_.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            private static final InlineSupport.StateField STATE_0_IOThreadBufferAllocateNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(3, 2) gives the profile two bits starting at bit 3, above the cast bits.
             */
            private static final InlinedConditionProfile INLINED_SIZE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_IOThreadBufferAllocateNode_UPDATER.subUpdater(3, 2)));

            private IOThreadBufferAllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Recovers the cast code by masking bits 1 and 2 and shifting right by one. Only
                // values that RubyTypesGen accepts under that recorded code take the fast path.
                if ((state_0 & 0b1) != 0 && (RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_)) /* is-state_0 getThreadBuffer(long, InlinedConditionProfile)*/) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_);
                    return getThreadBuffer(argumentNodes0Value__, INLINED_SIZE_PROFILE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyPointer executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                int longCast0;
                // A zero from specializeImplicitLong means the value cannot be taken as a long,
                // which leads to the exception below. A nonzero code is used for the conversion
                // and recorded in state.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // Example: a code c is stored as c << 1 beside bit 0, so for c = 1 state_0_
                    // gains 0b011, and the fast path reads (0b011 & 0b110) >>> 1 = 1 back. A later
                    // value with another code ORs its bits into the same two bits.
                    state_0 = state_0 | (longCast0 << 1 /* implicit-cast-state_0 long */) | 0b1 /* add-state_0 getThreadBuffer(long, InlinedConditionProfile) */;
                    this.state_0_ = state_0;
                    return getThreadBuffer(argumentNodes0Value_, INLINED_SIZE_PROFILE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-argument node that passes a RubyPointer to getThreadBuffer with an
     * inlined condition profile.
     */
    @GeneratedBy(IONodes.IOThreadBufferFreeNode.class)
    public static final class IOThreadBufferFreeNodeFactory implements NodeFactory<IOThreadBufferFreeNode> {

        private IOThreadBufferFreeNodeFactory() {
        }

        @Override
        public Class<IOThreadBufferFreeNode> getNodeClass() {
            return IOThreadBufferFreeNode.class;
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
        public IOThreadBufferFreeNode createNode(Object... constructorArguments) {
            if (constructorArguments.length == 1 && (constructorArguments[0] == null || constructorArguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) constructorArguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final IOThreadBufferFreeNodeFactory IO_THREAD_BUFFER_FREE_NODE_FACTORY_INSTANCE = new IOThreadBufferFreeNodeFactory();

        public static NodeFactory<IOThreadBufferFreeNode> getInstance() {
            return IO_THREAD_BUFFER_FREE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IOThreadBufferFreeNode create(RubyNode[] argumentNodes) {
            return new IOThreadBufferFreeNodeGen(argumentNodes);
        }

        @GeneratedBy(IONodes.IOThreadBufferFreeNode.class)
        public static final class IOThreadBufferFreeNodeGen extends IOThreadBufferFreeNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks the specialization active. Bits 1 and 2 belong to INLINED_FREE_PROFILE_
             * through subUpdater(1, 2).
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            private static final InlineSupport.StateField STATE_0_IOThreadBufferFreeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlinedConditionProfile INLINED_FREE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_IOThreadBufferFreeNode_UPDATER.subUpdater(1, 2)));

            private IOThreadBufferFreeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Masks bit 0 alone, because the profile's bits share this int.
                if ((state_0 & 0b1) != 0 /* is-state_0 getThreadBuffer(RubyPointer, InlinedConditionProfile)*/ && argumentNodes0Value_ instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value__ = (RubyPointer) argumentNodes0Value_;
                    return getThreadBuffer(argumentNodes0Value__, INLINED_FREE_PROFILE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and returns whatever getThreadBuffer yields for the pointer. Any value
             * that is not a RubyPointer throws with the child and the value.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value_ = (RubyPointer) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 getThreadBuffer(RubyPointer, InlinedConditionProfile) */;
                    this.state_0_ = state_0;
                    return getThreadBuffer(argumentNodes0Value_, INLINED_FREE_PROFILE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }

        }
    }

}
