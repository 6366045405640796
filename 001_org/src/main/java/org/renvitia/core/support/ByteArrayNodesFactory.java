/*
 * Builds and runs the self-specializing AST nodes for seven byte-array operations: allocation,
 * initialization, reading a byte, prepending a string, writing a byte, filling from a string or
 * pointer, and locating a string pattern. Each operation has a singleton NodeFactory that accepts
 * a single RubyNode[] argument and builds a node whose children are taken from that array by
 * position. On each execution a node evaluates every child in order, then reads a
 * compilation-final state int to find an active specialization whose type checks match the values.
 * When none matches, it leaves compiled code, invalidates it, records the chosen specialization in
 * the state bits and calls the inherited operation method. Some nodes also keep inlined profiles
 * and string-library state in spare bits of their state fields, and they store cached helper nodes
 * before setting the state bit that lets the fast path read them.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.AbstractTruffleString;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.string.RubyString;
import org.renvitia.extra.ffi.PointerNodes;
import org.renvitia.extra.ffi.PointerNodesFactory;
import org.renvitia.extra.ffi.RubyPointer;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Holds one nested factory per operation and has no state of its own; it is used only through its
 * static members.
 */
@GeneratedBy(ByteArrayNodes.class)
public final class ByteArrayNodesFactory {

    /**
     * Returns the seven factory singletons in a fixed order; List.of yields an unmodifiable list,
     * so a caller that needs to add entries must copy it first.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(ByteArrayNodesFactory.AllocateNodeFactory.getInstance(), ByteArrayNodesFactory.InitializeNodeFactory.getInstance(), ByteArrayNodesFactory.GetByteNodeFactory.getInstance(), ByteArrayNodesFactory.PrependNodeFactory.getInstance(), ByteArrayNodesFactory.SetByteNodeFactory.getInstance(), ByteArrayNodesFactory.FillNodeFactory.getInstance(), ByteArrayNodesFactory.LocateNodeFactory.getInstance());
    }

    /**
     * Singleton factory for the one-child allocate node; the private constructor and static
     * instance mean every getInstance call returns the same object.
     */
    @GeneratedBy(ByteArrayNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<ByteArrayNodes.AllocateNode> {

        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public Class<ByteArrayNodes.AllocateNode> getNodeClass() {
            return ByteArrayNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per child the node evaluates, here one, matching the single child field of
            // AllocateNodeGen.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one construction shape is offered, a single RubyNode[] parameter, which
            // createNode checks for before delegating to create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ByteArrayNodes.AllocateNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either a RubyNode[] or null; two separate
            // RubyNode values, or one RubyNode not wrapped in an array, are rejected with
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return AllocateNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ByteArrayNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ByteArrayNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        @GeneratedBy(ByteArrayNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends ByteArrayNodes.AllocateNode {

            /**
             * The node's only child, taken from position 0 of the argument array; its value must
             * be a RubyClass for allocate to be chosen.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 is set once allocate(RubyClass) has been chosen; while the field is zero every
             * execution takes the slow path. Because it is compilation-final, compiled code treats
             * it as a constant and must be invalidated before it changes.
             */
            @CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null instead of throwing; any position
                // beyond the array's length is treated the same way.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is evaluated before the state check, so it runs exactly once per call
                // whichever path follows.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path only when the specialization is already active and the value is a
                // RubyClass; the first call, or any other value, falls through.
                if (state_0 != 0 && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocate(argumentNodes0Value__);
                }
                // Compiled code assumed the old compilation-final state, so execution must leave
                // it and invalidate it before state_0_ is written; the next compilation sees the
                // new bit.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Chooses and records the specialization for the given value. A RubyClass sets bit 0
             * and allocates; any other value throws UnsupportedSpecializationException naming the
             * child and the value, and the state stays unchanged.
             */
            private RubyByteArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active-specialization-of(allocate(RubyClass)) */;
                    // The bit is stored before allocate runs, so even if allocate throws, later
                    // calls with a RubyClass take the fast path.
                    state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Singleton factory for the two-child initialize node, built the same way as the allocate
     * factory.
     */
    @GeneratedBy(ByteArrayNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<ByteArrayNodes.InitializeNode> {

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        private InitializeNodeFactory() {
        }

        @Override
        public Class<ByteArrayNodes.InitializeNode> getNodeClass() {
            return ByteArrayNodes.InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: position 0 gives the byte array and position 1 the int passed to
            // initialize.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ByteArrayNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return InitializeNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ByteArrayNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ByteArrayNodes.InitializeNode create(RubyNode[] argumentNodes) {
            return new InitializeNodeGen(argumentNodes);
        }

        @GeneratedBy(ByteArrayNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends ByteArrayNodes.InitializeNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            @CompilationFinal private int state_0_;

            private InitializeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // Each position is checked on its own, so an array of length 1 yields a non-null
                // first child and a null second child.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both children are evaluated left to right before any type check, so side effects
                // of the second child happen even when the first value has the wrong type.
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The second value must be a boxed Integer; a Long or other numeric type is not
                // converted here, goes to the slow path and fails there with
                // UnsupportedSpecializationException.
                if (state_0 != 0 && argumentNodes0Value_ instanceof RubyByteArray && argumentNodes1Value_ instanceof Integer) {
                    RubyByteArray argumentNodes0Value__ = (RubyByteArray) argumentNodes0Value_;
                    int argumentNodes1Value__ = (int) argumentNodes1Value_;
                    return initialize(argumentNodes0Value__, argumentNodes1Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Same single-specialization scheme as the allocate node: both types must match for
             * bit 0 to be set and initialize to run; otherwise nothing is recorded and the
             * exception carries both children and both values.
             */
            private RubyByteArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyByteArray && argumentNodes1Value instanceof Integer) {
                    RubyByteArray argumentNodes0Value_ = (RubyByteArray) argumentNodes0Value;
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    state_0 = state_0 | 0b1 /* add-active-specialization-of(initialize(RubyByteArray, int)) */;
                    state_0_ = state_0;
                    return initialize(argumentNodes0Value_, argumentNodes1Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Singleton factory for the two-child byte-read node.
     */
    @GeneratedBy(ByteArrayNodes.GetByteNode.class)
    public static final class GetByteNodeFactory implements NodeFactory<ByteArrayNodes.GetByteNode> {

        private static final GetByteNodeFactory GET_BYTE_NODE_FACTORY_INSTANCE = new GetByteNodeFactory();

        private GetByteNodeFactory() {
        }

        @Override
        public Class<ByteArrayNodes.GetByteNode> getNodeClass() {
            return ByteArrayNodes.GetByteNode.class;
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
        public ByteArrayNodes.GetByteNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return GetByteNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ByteArrayNodes.GetByteNode> getInstance() {
            return GET_BYTE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ByteArrayNodes.GetByteNode create(RubyNode[] argumentNodes) {
            return new GetByteNodeGen(argumentNodes);
        }

        /**
         * Reads through getByte(RubyByteArray, int); the int result is boxed because execute
         * returns Object.
         */
        @GeneratedBy(ByteArrayNodes.GetByteNode.class)
        public static final class GetByteNodeGen extends ByteArrayNodes.GetByteNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            @CompilationFinal private int state_0_;

            private GetByteNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // With only one state bit, state_0 != 0 is the same as testing bit 0. Example: a
                // first call with (byteArray, 3) sets state_0_ to 1; a later call with (byteArray,
                // 3L) fails the Integer check and throws from the slow path.
                if (state_0 != 0 && argumentNodes0Value_ instanceof RubyByteArray && argumentNodes1Value_ instanceof Integer) {
                    RubyByteArray argumentNodes0Value__ = (RubyByteArray) argumentNodes0Value_;
                    int argumentNodes1Value__ = (int) argumentNodes1Value_;
                    return getByte(argumentNodes0Value__, argumentNodes1Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Returns int, the result type of getByte; only a RubyByteArray with a boxed Integer
             * is accepted.
             */
            private int executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyByteArray && argumentNodes1Value instanceof Integer) {
                    RubyByteArray argumentNodes0Value_ = (RubyByteArray) argumentNodes0Value;
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    state_0 = state_0 | 0b1 /* add-active-specialization-of(getByte(RubyByteArray, int)) */;
                    state_0_ = state_0;
                    return getByte(argumentNodes0Value_, argumentNodes1Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Singleton factory for the two-child prepend node.
     */
    @GeneratedBy(ByteArrayNodes.PrependNode.class)
    public static final class PrependNodeFactory implements NodeFactory<ByteArrayNodes.PrependNode> {

        private static final PrependNodeFactory PREPEND_NODE_FACTORY_INSTANCE = new PrependNodeFactory();

        private PrependNodeFactory() {
        }

        @Override
        public Class<ByteArrayNodes.PrependNode> getNodeClass() {
            return ByteArrayNodes.PrependNode.class;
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
        public ByteArrayNodes.PrependNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return PrependNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ByteArrayNodes.PrependNode> getInstance() {
            return PREPEND_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ByteArrayNodes.PrependNode create(RubyNode[] argumentNodes) {
            return new PrependNodeGen(argumentNodes);
        }

        /**
         * Keeps its cached helpers in a separate PrependData child rather than in fields of the
         * node itself; that entry owns both the inlined string-library state and the byte copy
         * node, and at most one entry is ever installed.
         */
        @GeneratedBy(ByteArrayNodes.PrependNode.class)
        public static final class PrependNodeGen extends ByteArrayNodes.PrependNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            @CompilationFinal private int state_0_;
            /**
             * Null until the first successful specialization. The fast path reads it with a plain
             * load, and executeAndSpecialize writes it only through a compare-and-set on
             * PREPEND_CACHE_UPDATER.
             */
            @Child @UnsafeAccessedField private PrependNodeGen.PrependData prepend_cache;

            private PrependNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs the active bit, a RubyByteArray receiver and an installed
                // entry, then asks the inlined library whether the second value is a Ruby string.
                // The second value itself is not type-checked beforehand; only the library's
                // answer decides.
                if (state_0 != 0 && argumentNodes0Value_ instanceof RubyByteArray) {
                    RubyByteArray argumentNodes0Value__ = (RubyByteArray) argumentNodes0Value_;
                    PrependNodeGen.PrependData s0_ = this.prepend_cache;
                    if (s0_ != null) {
                        // The library is handed the data node rather than this node, because its
                        // state bits live in that entry's prepend_state_0_ field.
                        Node node__ = s0_;
                        if (PrependNodeGen.INLINED_STRINGS_.isRubyString(node__, argumentNodes1Value_)) {
                            // The entry is passed as the node argument, so prepend's use of the
                            // library and the copy node works on the state cached in that entry.
                            return prepend(argumentNodes0Value__, argumentNodes1Value_, node__, PrependNodeGen.INLINED_STRINGS_, s0_.copyToByteArrayNode_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Specializes inside a retry loop. An installed entry is reused when the value is a
             * Ruby string; otherwise the counter reaches the limit of one and no second entry is
             * made. With no entry, a new PrependData is inserted, tested and published by
             * compare-and-set.
             */
            private RubyByteArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if (argumentNodes0Value instanceof RubyByteArray) {
                    RubyByteArray argumentNodes0Value_ = (RubyByteArray) argumentNodes0Value;
                    // Repeats only when the compare-and-set fails because prepend_cache changed
                    // meanwhile; every other path returns or breaks out after one pass.
                    while (true) {
                        int count0_ = 0;
                        // The volatile read pairs with the compare-and-set below; s0_original
                        // keeps the observed value so the swap succeeds only if the field is
                        // unchanged.
                        PrependNodeGen.PrependData s0_ = PREPEND_CACHE_UPDATER.getVolatile(this);
                        PrependNodeGen.PrependData s0_original = s0_;
                        if (s0_ != null) {
                            node__ = s0_;
                            // An installed entry that rejects the value counts against the limit
                            // and is set aside for this call, which skips the creation branch
                            // below.
                            if (!PrependNodeGen.INLINED_STRINGS_.isRubyString(node__, argumentNodes1Value)) {
                                count0_++;
                                s0_ = null;
                            }
                        }
                        // Example: on the first call with a Ruby string the cache is null and the
                        // count is 0, so an entry is built; on a later call with a non-string, the
                        // installed entry rejects it, the count becomes 1, 1 < 1 fails, and the
                        // loop breaks to the exception.
                        if (s0_ == null && count0_ < (1)) {
                            // The new entry is adopted as a child of this node before the
                            // isRubyString check runs against it.
                            s0_ = this.insert(new PrependNodeGen.PrependData());
                            node__ = s0_;
                            if (PrependNodeGen.INLINED_STRINGS_.isRubyString(node__, argumentNodes1Value)) {
                                // The copy node is adopted by the entry, not by this node, so it
                                // belongs to the cache entry that holds it.
                                TruffleString.CopyToByteArrayNode copyToByteArrayNode__ = s0_.insert((TruffleString.CopyToByteArrayNode.create()));
                                // A null from create would fail here with a NullPointerException
                                // instead of being stored as the cached value.
                                Objects.requireNonNull(copyToByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.copyToByteArrayNode_ = copyToByteArrayNode__;
                                // Publishes the fully built entry only if prepend_cache still
                                // holds the value read at the top; on failure the new entry is
                                // dropped and the loop restarts from the field's current value.
                                if (!PREPEND_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The bit is set only after the entry is published, so a call that
                                // sees the bit normally also sees an entry; the fast path still
                                // checks the entry for null.
                                state_0 = state_0 | 0b1 /* add-active-specialization-of(prepend(RubyByteArray, Object, Node, RubyStringLibrary, CopyToByteArrayNode)) */;
                                state_0_ = state_0;
                            } else {
                                // A fresh entry that rejects the value is discarded unpublished,
                                // so prepend_cache stays null and a later string call can still
                                // create one.
                                s0_ = null;
                            }
                        }
                        if (s0_ != null) {
                            return prepend(argumentNodes0Value_, argumentNodes1Value, node__, PrependNodeGen.INLINED_STRINGS_, s0_.copyToByteArrayNode_);
                        }
                        break;
                    }
                }
                // Reached for a non-RubyByteArray receiver, or when the value is not a Ruby
                // string; the exception reports both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Field handle used for the volatile read and the compare-and-set on prepend_cache.
             */
            static final ReferenceField<PrependNodeGen.PrependData> PREPEND_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "prepend_cache", PrependNodeGen.PrependData.class);
            /**
             * Gives the inlined library access to the entry's prepend_state_0_ through the lookup
             * that PrependData provides.
             */
            private static final StateField PREPEND_PREPEND_NODE_PREPEND_STATE_0_UPDATER = StateField.create(PrependNodeGen.PrependData.lookup_(), "prepend_state_0_");
            /**
             * Its state takes bits 0 to 5 of prepend_state_0_ in whichever entry is passed to it,
             * so one static instance serves every node; the state lives in the node argument, not
             * in this object.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, PREPEND_PREPEND_NODE_PREPEND_STATE_0_UPDATER.subUpdater(0, 6)));

            /**
             * Cache entry for the prepend specialization. DenyReplace blocks node replacement from
             * swapping it, and being a Node lets it own the copy node as a child.
             */
            @GeneratedBy(ByteArrayNodes.PrependNode.class)
            @DenyReplace
            private static final class PrependData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Holds the inlined library's 6 state bits; written through
                 * PREPEND_PREPEND_NODE_PREPEND_STATE_0_UPDATER rather than directly, hence
                 * UnsafeAccessedField.
                 */
                @CompilationFinal @UnsafeAccessedField private int prepend_state_0_;
                @Child TruffleString.CopyToByteArrayNode copyToByteArrayNode_;

                PrependData() {
                }

                /**
                 * Supplies a lookup with access to this class's private field, which the
                 * state-field handle declared outside the class needs.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    /**
     * Singleton factory for the three-child byte-write node.
     */
    @GeneratedBy(ByteArrayNodes.SetByteNode.class)
    public static final class SetByteNodeFactory implements NodeFactory<ByteArrayNodes.SetByteNode> {

        private static final SetByteNodeFactory SET_BYTE_NODE_FACTORY_INSTANCE = new SetByteNodeFactory();

        private SetByteNodeFactory() {
        }

        @Override
        public Class<ByteArrayNodes.SetByteNode> getNodeClass() {
            return ByteArrayNodes.SetByteNode.class;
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
        public ByteArrayNodes.SetByteNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return SetByteNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ByteArrayNodes.SetByteNode> getInstance() {
            return SET_BYTE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ByteArrayNodes.SetByteNode create(RubyNode[] argumentNodes) {
            return new SetByteNodeGen(argumentNodes);
        }

        @GeneratedBy(ByteArrayNodes.SetByteNode.class)
        public static final class SetByteNodeGen extends ByteArrayNodes.SetByteNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Bit 0 marks setByte as active and bit 1 belongs to the inlined error profile, which
             * updates the field through STATE_0_SetByteNode_UPDATER.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            private SetByteNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_catch_1_ = this.argumentNodes2_.execute(frameValue);
                // Tests bit 0 alone rather than the whole field, because the same int also carries
                // the error profile's bit; all three values must match, the last two as boxed
                // Integers.
                if ((state_0 & 0b1) != 0 /* is-active-specialization-of(setByte(RubyByteArray, int, int, InlinedBranchProfile)) */ && argumentNodes0Value_ instanceof RubyByteArray && argumentNodes1Value_ instanceof Integer && argumentNodes2Value_catch_1_ instanceof Integer) {
                    RubyByteArray argumentNodes0Value__ = (RubyByteArray) argumentNodes0Value_;
                    int argumentNodes1Value__ = (int) argumentNodes1Value_;
                    int argumentNodes2Value__catch_1_ = (int) argumentNodes2Value_catch_1_;
                    // The error profile is one static object, but its recorded state sits in bit 1
                    // of this node's state_0_, so each node keeps its own history.
                    return setByte(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__catch_1_, this.INLINED_ERROR_PROFILE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_catch_1_);
            }

            /**
             * Returns int, the result of setByte. Types of the first two values are checked before
             * the third, yet all three must match for bit 0 to be recorded.
             */
            private int executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyByteArray && argumentNodes1Value instanceof Integer) {
                    RubyByteArray argumentNodes0Value_ = (RubyByteArray) argumentNodes0Value;
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    if (argumentNodes2Value instanceof Integer) {
                        int argumentNodes2Value_ = (int) argumentNodes2Value;
                        // OR keeps the profile's bit intact while setting bit 0; for example a
                        // field holding 0 becomes 0b1.
                        state_0 = state_0 | 0b1 /* add-active-specialization-of(setByte(RubyByteArray, int, int, InlinedBranchProfile)) */;
                        state_0_ = state_0;
                        return setByte(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, this.INLINED_ERROR_PROFILE_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            private static final StateField STATE_0_SetByteNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(1, 1) gives the profile one bit starting at bit 1, leaving bit 0 for the
             * specialization.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_SetByteNode_UPDATER.subUpdater(1, 1)));

        }
    }

    /**
     * Singleton factory for the five-child fill node.
     */
    @GeneratedBy(ByteArrayNodes.FillNode.class)
    public static final class FillNodeFactory implements NodeFactory<ByteArrayNodes.FillNode> {

        private static final FillNodeFactory FILL_NODE_FACTORY_INSTANCE = new FillNodeFactory();

        private FillNodeFactory() {
        }

        @Override
        public Class<ByteArrayNodes.FillNode> getNodeClass() {
            return ByteArrayNodes.FillNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ByteArrayNodes.FillNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return FillNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ByteArrayNodes.FillNode> getInstance() {
            return FILL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ByteArrayNodes.FillNode create(RubyNode[] argumentNodes) {
            return new FillNodeGen(argumentNodes);
        }

        /**
         * Two specializations chosen by the third value's type: a RubyString uses fillFromString,
         * a RubyPointer uses fillFromPointer. The other four values must be a RubyByteArray at
         * position 0 and boxed Integers at positions 1, 3 and 4.
         */
        @GeneratedBy(ByteArrayNodes.FillNode.class)
        public static final class FillNodeGen extends ByteArrayNodes.FillNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;
            @Child private RubyNode argumentNodes4_;

            /**
             * Bit 0 marks fillFromString, bit 1 fillFromPointer, bits 2 to 7 the inlined string
             * library, bit 8 the inlined null-pointer check. Example: after one string call and
             * one pointer call the low two bits read 0b11.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Copy node for fillFromString, null until that specialization is first chosen; the
             * fast path treats null as not ready and falls through.
             */
            @Child private TruffleString.CopyToByteArrayNode fillFromString_copyToByteArrayNode_;

            private FillNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
                this.argumentNodes4_ = argumentNodes != null && 4 < argumentNodes.length ? argumentNodes[4] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                Object argumentNodes4Value_ = this.argumentNodes4_.execute(frameValue);
                // Mask 0b11 lets either specialization through; the shared checks on positions 0,
                // 1, 3 and 4 run once before the third value picks the branch.
                if ((state_0 & 0b11) != 0 /* is-active-specialization-of(fillFromString(RubyByteArray, int, RubyString, int, int, RubyStringLibrary, CopyToByteArrayNode), fillFromPointer(RubyByteArray, int, RubyPointer, int, int, CheckNullPointerNode)) */ && argumentNodes0Value_ instanceof RubyByteArray && argumentNodes1Value_ instanceof Integer) {
                    RubyByteArray argumentNodes0Value__ = (RubyByteArray) argumentNodes0Value_;
                    int argumentNodes1Value__ = (int) argumentNodes1Value_;
                    if (argumentNodes3Value_ instanceof Integer) {
                        int argumentNodes3Value__ = (int) argumentNodes3Value_;
                        if (argumentNodes4Value_ instanceof Integer) {
                            int argumentNodes4Value__ = (int) argumentNodes4Value_;
                            // A RubyString is tried first; if bit 0 is clear or the copy node is
                            // not yet set, control moves on to the pointer check and then to the
                            // slow path.
                            if ((state_0 & 0b1) != 0 /* is-active-specialization-of(fillFromString(RubyByteArray, int, RubyString, int, int, RubyStringLibrary, CopyToByteArrayNode)) */ && argumentNodes2Value_ instanceof RubyString) {
                                RubyString argumentNodes2Value__ = (RubyString) argumentNodes2Value_;
                                TruffleString.CopyToByteArrayNode copyToByteArrayNode__ = this.fillFromString_copyToByteArrayNode_;
                                if (copyToByteArrayNode__ != null) {
                                    return fillFromString(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, argumentNodes3Value__, argumentNodes4Value__, INLINED_FILL_FROM_STRING_LIB_STRING_, copyToByteArrayNode__);
                                }
                            }
                            // Example: with only bit 0 set and a RubyPointer as third value, this
                            // test fails because bit 1 is clear, so the call goes to
                            // executeAndSpecialize, which sets bit 1.
                            if ((state_0 & 0b10) != 0 /* is-active-specialization-of(fillFromPointer(RubyByteArray, int, RubyPointer, int, int, CheckNullPointerNode)) */ && argumentNodes2Value_ instanceof RubyPointer) {
                                RubyPointer argumentNodes2Value__1 = (RubyPointer) argumentNodes2Value_;
                                return fillFromPointer(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__1, argumentNodes3Value__, argumentNodes4Value__, INLINED_FILL_FROM_POINTER_CHECK_NULL_POINTER_NODE_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_);
            }

            /**
             * Each call reaching here records the matching bit, so both specializations can become
             * active on one node; a third value of neither type, or a non-Integer at position 1, 3
             * or 4, throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value, Object argumentNodes4Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyByteArray && argumentNodes1Value instanceof Integer) {
                    RubyByteArray argumentNodes0Value_ = (RubyByteArray) argumentNodes0Value;
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    if (argumentNodes3Value instanceof Integer) {
                        int argumentNodes3Value_ = (int) argumentNodes3Value;
                        if (argumentNodes4Value instanceof Integer) {
                            int argumentNodes4Value_ = (int) argumentNodes4Value;
                            if (argumentNodes2Value instanceof RubyString) {
                                RubyString argumentNodes2Value_ = (RubyString) argumentNodes2Value;
                                // Reached for a string only when the fast path could not use the
                                // string specialization, normally on its first use; the new copy
                                // node is adopted as a child of this node.
                                TruffleString.CopyToByteArrayNode copyToByteArrayNode__ = this.insert((TruffleString.CopyToByteArrayNode.create()));
                                Objects.requireNonNull(copyToByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // The store-store fence orders the copy node's construction before
                                // the field write, so a thread that sees the non-null field sees a
                                // fully built node.
                                VarHandle.storeStoreFence();
                                this.fillFromString_copyToByteArrayNode_ = copyToByteArrayNode__;
                                state_0 = state_0 | 0b1 /* add-active-specialization-of(fillFromString(RubyByteArray, int, RubyString, int, int, RubyStringLibrary, CopyToByteArrayNode)) */;
                                // The bit is written after the field, matching the fast path's
                                // order of testing the bit and then the field for null.
                                state_0_ = state_0;
                                return fillFromString(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, INLINED_FILL_FROM_STRING_LIB_STRING_, copyToByteArrayNode__);
                            }
                            if (argumentNodes2Value instanceof RubyPointer) {
                                RubyPointer argumentNodes2Value_1 = (RubyPointer) argumentNodes2Value;
                                // The pointer branch caches no node; its helper is the static
                                // inlined null-pointer check whose state sits in bit 8.
                                state_0 = state_0 | 0b10 /* add-active-specialization-of(fillFromPointer(RubyByteArray, int, RubyPointer, int, int, CheckNullPointerNode)) */;
                                state_0_ = state_0;
                                return fillFromPointer(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_1, argumentNodes3Value_, argumentNodes4Value_, INLINED_FILL_FROM_POINTER_CHECK_NULL_POINTER_NODE_);
                            }
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value);
            }

            private static final StateField STATE_0_FillNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(2, 6) gives the string library bits 2 to 7, just above the two
             * specialization bits.
             */
            private static final RubyStringLibrary INLINED_FILL_FROM_STRING_LIB_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_0_FillNode_UPDATER.subUpdater(2, 6)));
            /**
             * subUpdater(8, 1) gives the null-pointer check bit 8, so the two specialization bits
             * and both helpers each use their own separate bits of state_0_.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_FILL_FROM_POINTER_CHECK_NULL_POINTER_NODE_ = PointerNodesFactory.CheckNullPointerNodeGen.inline(InlineTarget.create(PointerNodes.CheckNullPointerNode.class, STATE_0_FillNode_UPDATER.subUpdater(8, 1)));

        }
    }

    /**
     * Singleton factory for the four-child locate node.
     */
    @GeneratedBy(ByteArrayNodes.LocateNode.class)
    public static final class LocateNodeFactory implements NodeFactory<ByteArrayNodes.LocateNode> {

        private static final LocateNodeFactory LOCATE_NODE_FACTORY_INSTANCE = new LocateNodeFactory();

        private LocateNodeFactory() {
        }

        @Override
        public Class<ByteArrayNodes.LocateNode> getNodeClass() {
            return ByteArrayNodes.LocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ByteArrayNodes.LocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return LocateNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ByteArrayNodes.LocateNode> getInstance() {
            return LOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ByteArrayNodes.LocateNode create(RubyNode[] argumentNodes) {
            return new LocateNodeGen(argumentNodes);
        }

        /**
         * Chooses between a single-byte pattern specialization and a general one using the guard
         * isSingleBytePattern, applied to the pattern string and encoding that the inlined library
         * derives from the second value.
         */
        @GeneratedBy(ByteArrayNodes.LocateNode.class)
        public static final class LocateNodeGen extends ByteArrayNodes.LocateNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;

            /**
             * Bits 0 and 1 mark the two specializations, bits 2 and 3 the two branch profiles, and
             * bits 4 to 5 and 6 to 7 the two condition profiles.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Holds only the pattern library's 6 state bits, bits 0 to 5.
             */
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            /**
             * Used only by getByteSingleByte and set before bit 0 is recorded.
             */
            @Child private TruffleString.ReadByteNode getByteSingleByte_readByteNode_;
            /**
             * This and the next field are used only by getByte, each set after its own fence and
             * before bit 1 is recorded.
             */
            @Child private TruffleString.CodePointLengthNode getByte_codePointLengthNode_;
            @Child private TruffleString.GetInternalByteArrayNode getByte_getInternalByteArrayNode_;

            private LocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
            }

            /**
             * Builds a new array on every call, so changing the returned array does not change the
             * node's children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // The second value has no type check; it goes as an Object to the inlined library,
                // which derives the pattern string and encoding from it.
                if ((state_0 & 0b11) != 0 /* is-active-specialization-of(getByteSingleByte(RubyByteArray, Object, int, int, ReadByteNode, InlinedBranchProfile, InlinedBranchProfile, RubyStringLibrary, AbstractTruffleString, Encoding), getByte(RubyByteArray, Object, int, int, CodePointLengthNode, GetInternalByteArrayNode, InlinedConditionProfile, InlinedConditionProfile, RubyStringLibrary, AbstractTruffleString, Encoding)) */ && argumentNodes0Value_ instanceof RubyByteArray) {
                    RubyByteArray argumentNodes0Value__ = (RubyByteArray) argumentNodes0Value_;
                    if (argumentNodes2Value_ instanceof Integer) {
                        int argumentNodes2Value__ = (int) argumentNodes2Value_;
                        if (argumentNodes3Value_ instanceof Integer) {
                            int argumentNodes3Value__ = (int) argumentNodes3Value_;
                            if ((state_0 & 0b1) != 0 /* is-active-specialization-of(getByteSingleByte(RubyByteArray, Object, int, int, ReadByteNode, InlinedBranchProfile, InlinedBranchProfile, RubyStringLibrary, AbstractTruffleString, Encoding)) */) {
                                TruffleString.ReadByteNode readByteNode__ = this.getByteSingleByte_readByteNode_;
                                if (readByteNode__ != null) {
                                    AbstractTruffleString patternTString__ = INLINED_LIB_PATTERN.getTString(this, argumentNodes1Value_);
                                    TruffleString.Encoding patternEncoding__ = INLINED_LIB_PATTERN.getTEncoding(this, argumentNodes1Value_);
                                    // The guard is evaluated again on every call, since a node
                                    // that has seen single-byte patterns may later see other ones;
                                    // then this branch is skipped and the getByte branch is tried.
                                    if (isSingleBytePattern(patternTString__, patternEncoding__)) {
                                        return getByteSingleByte(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value__, readByteNode__, INLINED_GET_BYTE_SINGLE_BYTE_TOO_SMALL_START_PROFILE_, INLINED_GET_BYTE_SINGLE_BYTE_TOO_LARGE_START_PROFILE_, INLINED_LIB_PATTERN, patternTString__, patternEncoding__);
                                    }
                                }
                            }
                            if ((state_0 & 0b10) != 0 /* is-active-specialization-of(getByte(RubyByteArray, Object, int, int, CodePointLengthNode, GetInternalByteArrayNode, InlinedConditionProfile, InlinedConditionProfile, RubyStringLibrary, AbstractTruffleString, Encoding)) */) {
                                TruffleString.CodePointLengthNode codePointLengthNode_ = this.getByte_codePointLengthNode_;
                                if (codePointLengthNode_ != null) {
                                    TruffleString.GetInternalByteArrayNode getInternalByteArrayNode_ = this.getByte_getInternalByteArrayNode_;
                                    if (getInternalByteArrayNode_ != null) {
                                        AbstractTruffleString patternTString_ = INLINED_LIB_PATTERN.getTString(this, argumentNodes1Value_);
                                        TruffleString.Encoding patternEncoding_ = INLINED_LIB_PATTERN.getTEncoding(this, argumentNodes1Value_);
                                        // The two guards are negations of each other, so for one
                                        // pattern at most one specialization applies even when
                                        // both bits are set.
                                        if (!isSingleBytePattern(patternTString_, patternEncoding_)) {
                                            return getByte(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value__, codePointLengthNode_, getInternalByteArrayNode_, INLINED_GET_BYTE_NO_COPY_PROFILE_, INLINED_GET_BYTE_NOT_FOUND_PROFILE_, INLINED_LIB_PATTERN, patternTString_, patternEncoding_);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Tries the single-byte specialization first and returns from it when the guard holds;
             * only otherwise are the pattern string and encoding read again and the general
             * specialization set up. Wrong types at positions 0, 2 or 3 skip both and throw.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyByteArray) {
                    RubyByteArray argumentNodes0Value_ = (RubyByteArray) argumentNodes0Value;
                    if (argumentNodes2Value instanceof Integer) {
                        int argumentNodes2Value_ = (int) argumentNodes2Value;
                        if (argumentNodes3Value instanceof Integer) {
                            int argumentNodes3Value_ = (int) argumentNodes3Value;
                            {
                                TruffleString.Encoding patternEncoding__;
                                AbstractTruffleString patternTString__;
                                patternTString__ = INLINED_LIB_PATTERN.getTString(this, argumentNodes1Value);
                                patternEncoding__ = INLINED_LIB_PATTERN.getTEncoding(this, argumentNodes1Value);
                                // Example: a first call with a single-byte pattern and ints 0 and
                                // 10 passes this guard, inserts a ReadByteNode, sets bit 0 and
                                // runs getByteSingleByte.
                                if (isSingleBytePattern(patternTString__, patternEncoding__)) {
                                    TruffleString.ReadByteNode readByteNode__ = this.insert((TruffleString.ReadByteNode.create()));
                                    Objects.requireNonNull(readByteNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // Fence before publishing, so a fast-path thread that finds
                                    // the field non-null sees a fully built node.
                                    VarHandle.storeStoreFence();
                                    this.getByteSingleByte_readByteNode_ = readByteNode__;
                                    state_0 = state_0 | 0b1 /* add-active-specialization-of(getByteSingleByte(RubyByteArray, Object, int, int, ReadByteNode, InlinedBranchProfile, InlinedBranchProfile, RubyStringLibrary, AbstractTruffleString, Encoding)) */;
                                    state_0_ = state_0;
                                    return getByteSingleByte(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_, readByteNode__, INLINED_GET_BYTE_SINGLE_BYTE_TOO_SMALL_START_PROFILE_, INLINED_GET_BYTE_SINGLE_BYTE_TOO_LARGE_START_PROFILE_, INLINED_LIB_PATTERN, patternTString__, patternEncoding__);
                                }
                                {
                                    TruffleString.Encoding patternEncoding1_;
                                    AbstractTruffleString patternTString1_;
                                    // Reached only after the single-byte guard failed above; the
                                    // pattern values are read again from the second argument.
                                    patternTString1_ = INLINED_LIB_PATTERN.getTString(this, argumentNodes1Value);
                                    patternEncoding1_ = INLINED_LIB_PATTERN.getTEncoding(this, argumentNodes1Value);
                                    if (!isSingleBytePattern(patternTString1_, patternEncoding1_)) {
                                        TruffleString.CodePointLengthNode codePointLengthNode__ = this.insert((TruffleString.CodePointLengthNode.create()));
                                        Objects.requireNonNull(codePointLengthNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        VarHandle.storeStoreFence();
                                        this.getByte_codePointLengthNode_ = codePointLengthNode__;
                                        TruffleString.GetInternalByteArrayNode getInternalByteArrayNode__ = this.insert((TruffleString.GetInternalByteArrayNode.create()));
                                        Objects.requireNonNull(getInternalByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        VarHandle.storeStoreFence();
                                        this.getByte_getInternalByteArrayNode_ = getInternalByteArrayNode__;
                                        // Both cached nodes are stored before bit 1 is set; the
                                        // fast path also checks each for null, and a null sends it
                                        // to this slow path.
                                        state_0 = state_0 | 0b10 /* add-active-specialization-of(getByte(RubyByteArray, Object, int, int, CodePointLengthNode, GetInternalByteArrayNode, InlinedConditionProfile, InlinedConditionProfile, RubyStringLibrary, AbstractTruffleString, Encoding)) */;
                                        state_0_ = state_0;
                                        return getByte(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_, codePointLengthNode__, getInternalByteArrayNode__, INLINED_GET_BYTE_NO_COPY_PROFILE_, INLINED_GET_BYTE_NOT_FOUND_PROFILE_, INLINED_LIB_PATTERN, patternTString1_, patternEncoding1_);
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached for wrong types at positions 0, 2 or 3; any pattern satisfies one of the
                // two guards, given consistent pattern values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

            private static final StateField STATE_1_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * The pattern library's state lives in state_1_ rather than in state_0_.
             */
            private static final RubyStringLibrary INLINED_LIB_PATTERN = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_UPDATER.subUpdater(0, 6)));

            private static final StateField STATE_0_LocateNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bits 2 and 3 of state_0_ each hold one branch profile used by getByteSingleByte.
             */
            private static final InlinedBranchProfile INLINED_GET_BYTE_SINGLE_BYTE_TOO_SMALL_START_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_LocateNode_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_GET_BYTE_SINGLE_BYTE_TOO_LARGE_START_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_LocateNode_UPDATER.subUpdater(3, 1)));
            /**
             * Condition profiles take 2 bits each: bits 4 to 5 and 6 to 7 serve the two profiles
             * passed to getByte.
             */
            private static final InlinedConditionProfile INLINED_GET_BYTE_NO_COPY_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_LocateNode_UPDATER.subUpdater(4, 2)));
            private static final InlinedConditionProfile INLINED_GET_BYTE_NOT_FOUND_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_LocateNode_UPDATER.subUpdater(6, 2)));

        }
    }
}
