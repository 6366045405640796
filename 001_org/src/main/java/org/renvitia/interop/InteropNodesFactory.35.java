/*
 * Builds and runs Truffle AST nodes for two interop operations on a foreign receiver: listing its
 * members and reading one member. Each nested factory hands out one shared NodeFactory instance
 * that checks the argument shape and constructs a node whose two RubyNode children are evaluated
 * in order. The members node chooses a path from bits in its int state field: a NotProvided second
 * value, a boolean flag served by a per-receiver chain of cached InteropLibrary instances, or an
 * uncached library once that chain is full. On a state miss it deoptimizes and calls
 * executeAndSpecialize, which sets the matching bit and runs the operation once. The read node
 * forwards both values to readMember together with an inlined ReadMemberNode whose state is packed
 * into the read node's own fields.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * Resolved once and shared by both nodes: the cached path calls create on it to get a library
     * specialized to one receiver, while the uncached paths call getUncached for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.GetMembersNode.class)
    public static final class GetMembersNodeFactory implements NodeFactory<InteropNodes.GetMembersNode> {

        private GetMembersNodeFactory() {}

        @Override
        public Class<InteropNodes.GetMembersNode> getNodeClass() {
            return InteropNodes.GetMembersNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates two child nodes: the receiver passed to the interop library, then
            // a second value that must be NotProvided or a Boolean.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.GetMembersNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode array; anything
            // else, including a wrong argument count, is rejected with IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.GetMembersNode> getInstance() {
            return GET_MEMBERS_NODE_FACTORY_INSTANCE;
        }

        private static final GetMembersNodeFactory GET_MEMBERS_NODE_FACTORY_INSTANCE = new GetMembersNodeFactory();

        @NeverDefault
        public static InteropNodes.GetMembersNode create(RubyNode[] argumentNodes) {
            return new GetMembersNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.GetMembersNode.class)
        public static final class GetMembersNodeGen extends InteropNodes.GetMembersNode {

            /**
             * Gives the exception translator of each cache entry its own 8 bits, starting at
             * offset 0, in that entry's members1_state_0_, so entries do not share translator
             * state.
             */
            private static final InlineSupport.StateField MEMBERS1_GET_MEMBERS_NODE_MEMBERS1_STATE_0_UPDATER = InlineSupport.StateField.create(Members1Data.lookup_(), "members1_state_0_");
            private static final InlineSupport.StateField STATE_0_GetMembersNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Lets executeAndSpecialize read the cache head with volatile semantics and replace it
             * with compareAndSet when it prepends an entry.
             */
            static final InlineSupport.ReferenceField<Members1Data> MEMBERS1_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "members1_cache", Members1Data.class);
            private static final TranslateInteropExceptionNode INLINED_MEMBERS1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, MEMBERS1_GET_MEMBERS_NODE_MEMBERS1_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * The uncached path's translator uses bits 3 to 10 of state_0_, above the three
             * specialization bits 0b1, 0b10 and 0b100, so the two never overlap.
             */
            private static final TranslateInteropExceptionNode INLINED_MEMBERS2_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_GetMembersNode_UPDATER.subUpdater(3, 8)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0b1 marks the NotProvided case active, 0b10 the cached-library chain and 0b100
             * the uncached library. Because the field is compilation-final, compiled code treats
             * it as a constant, so every miss deoptimizes before the field is changed.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a linked list of cache entries, newest first; it is set to null when the
             * uncached path takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Members1Data members1_cache;

            private GetMembersNodeGen(RubyNode[] argumentNodes) {
                // A null array, or one shorter than two, leaves the missing children null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? argumentNodes[0] : null;
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length)) ? argumentNodes[1] : null;
            }

            /**
             * Entry point for callers that already hold a boolean flag; it skips the NotProvided
             * check and tries the cached chain, then the uncached path. Example: with state 0b010
             * and a receiver that no entry accepts, the loop ends, the 0b100 test fails, and
             * control deoptimizes into executeAndSpecialize, which may add an entry.
             */
            @ExplodeLoop
            @Override
            protected Object executeMembers(Object argumentNodes0Value, boolean argumentNodes1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b110) != 0 /* is-active members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b10) != 0 /* is-active members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // The chain is bounded by the interop cache limit, so the exploded loop
                        // stays finite. The first entry whose library accepts the receiver wins,
                        // and that entry is also passed as the node argument.
                        for (Members1Data s1_ = members1_cache; s1_ != null; s1_ = s1_.next_) {
                            if ((s1_.receivers_.accepts(argumentNodes0Value))) {
                                Node node__ = (s1_);
                                return InteropNodes.GetMembersNode.members(argumentNodes0Value, argumentNodes1Value, s1_.receivers_, INLINED_MEMBERS1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        return members2Boundary(state_0, argumentNodes0Value, argumentNodes1Value);
                    }
                }
                // Invalidates compiled code before any state change, so the compiled version built
                // for the old bits is discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Runs behind a boundary so the compiler does not inline the uncached library's
             * dispatch.
             */
            @CompilerDirectives.TruffleBoundary
            private Object members2Boundary(int state_0, Object argumentNodes0Value, boolean argumentNodes1Value) {
                // While the uncached library runs, this node is installed as the encapsulating
                // node so code reached through it sees this node as its location; finally restores
                // the previous node even when an exception is thrown.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    Node node__ = (this);
                    return InteropNodes.GetMembersNode.members(argumentNodes0Value, argumentNodes1Value, receivers__, INLINED_MEMBERS2_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Captures the state in a local, so every check below uses one snapshot.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b111) != 0 /* is-active members(Object, NotProvided) || members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) || members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    // The NotProvided path is taken only when its bit is set and the value really
                    // is NotProvided; otherwise the checks fall through to the boolean paths.
                    if ((state_0 & 0b1) != 0 /* is-active members(Object, NotProvided) */ && RubyTypes.isNotProvided(argumentNodes1Value_)) {
                        NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                        return members(argumentNodes0Value_, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b110) != 0 /* is-active members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) || members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // A second value that is neither NotProvided nor Boolean matches nothing
                        // here and ends in executeAndSpecialize.
                        if ((argumentNodes1Value_ instanceof Boolean)) {
                            boolean argumentNodes1Value__ = (boolean) argumentNodes1Value_;
                            if ((state_0 & 0b10) != 0 /* is-active members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                                for (Members1Data s1_ = members1_cache; s1_ != null; s1_ = s1_.next_) {
                                    if ((s1_.receivers_.accepts(argumentNodes0Value_))) {
                                        Node node__ = (s1_);
                                        return InteropNodes.GetMembersNode.members(argumentNodes0Value_, argumentNodes1Value__, s1_.receivers_, INLINED_MEMBERS1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                                    }
                                }
                            }
                            if ((state_0 & 0b100) != 0 /* is-active members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                                return members2Boundary0(state_0, argumentNodes0Value_, argumentNodes1Value__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object members2Boundary0(int state_0, Object argumentNodes0Value_, boolean argumentNodes1Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return InteropNodes.GetMembersNode.members(argumentNodes0Value_, argumentNodes1Value__, receivers__, INLINED_MEMBERS2_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter after a miss. It sets the bit for the case the values fit,
             * may build a cache entry, and performs the operation once. NotProvided is tested
             * first, then the cached chain, then the uncached fallback.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                    NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active members(Object, NotProvided) */;
                    return members(argumentNodes0Value, argumentNodes1Value_);
                }
                if ((argumentNodes1Value instanceof Boolean)) {
                    boolean argumentNodes1Value_ = (boolean) argumentNodes1Value;
                    {
                        Node node__ = null;
                        // Once the uncached bit is set, no more cache entries are built, and every
                        // boolean call goes to the uncached library.
                        if ((state_0 & 0b100) == 0) {
                            while (true) {
                                int count1_ = 0;
                                // The head is read again on each retry, so a list changed by
                                // another thread is scanned anew.
                                Members1Data s1_ = MEMBERS1_CACHE_UPDATER.getVolatile(this);
                                Members1Data s1_original = s1_;
                                while (s1_ != null) {
                                    if ((s1_.receivers_.accepts(argumentNodes0Value))) {
                                        node__ = (s1_);
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                                // An entry is added only when none accepts the receiver and the
                                // list holds fewer entries than the limit. Example: with a limit
                                // of 3 and three entries that all reject, count1_ ends at 3, no
                                // entry is added, s1_ stays null and control falls through to the
                                // uncached block.
                                if (s1_ == null && count1_ < (getInteropCacheLimit())) {
                                    // The new entry points at the old head, so it is prepended and
                                    // older entries stay reachable. insert adopts it as a child of
                                    // this node, and the entry in turn adopts its library.
                                    s1_ = insert(new Members1Data(s1_original));
                                    InteropLibrary receivers__ = s1_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    // The library factory must return a non-null library here; a
                                    // null result fails at once with NullPointerException.
                                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.receivers_ = receivers__;
                                    node__ = (s1_);
                                    // another thread changed the cache list; retry from the start
                                    if (!MEMBERS1_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    // The cached bit is set only after compareAndSet succeeds, so
                                    // it is never set for an entry that was dropped.
                                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                                }
                                // s1_ is non-null when an older entry matched or a new one was
                                // added; null means the limit was reached.
                                if (s1_ != null) {
                                    return InteropNodes.GetMembersNode.members(argumentNodes0Value, argumentNodes1Value_, s1_.receivers_, INLINED_MEMBERS1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                                }
                                break;
                            }
                        }
                    }
                    {
                        Node node__1 = null;
                        InteropLibrary receivers__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                            node__1 = (this);
                            // Switching to the uncached library drops the whole chain and clears
                            // bit 0b10 with mask 0xfffffffd while setting 0b100, so afterward the
                            // cached and uncached boolean paths are never both active.
                            this.members1_cache = null;
                            this.state_0_ = state_0 = (state_0 & 0xfffffffd /* remove-active members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) */) | 0b100 /* add-active members(Object, boolean, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                            return InteropNodes.GetMembersNode.members(argumentNodes0Value, argumentNodes1Value_, receivers__, INLINED_MEMBERS2_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached only when the second value is neither NotProvided nor Boolean.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            @GeneratedBy(InteropNodes.GetMembersNode.class)
            @DenyReplace
            private static final class Members1Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Members1Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int members1_state_0_;
                @Node.Child InteropLibrary receivers_;

                Members1Data(Members1Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Supplies a lookup with access to this class's private state field, for the
                 * updater declared in the enclosing node.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

    @GeneratedBy(InteropNodes.InteropReadMemberNode.class)
    public static final class InteropReadMemberNodeFactory implements NodeFactory<InteropNodes.InteropReadMemberNode> {

        private InteropReadMemberNodeFactory() {}

        @Override
        public Class<InteropNodes.InteropReadMemberNode> getNodeClass() {
            return InteropNodes.InteropReadMemberNode.class;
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
        public InteropNodes.InteropReadMemberNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.InteropReadMemberNode> getInstance() {
            return INTEROP_READ_MEMBER_NODE_FACTORY_INSTANCE;
        }

        private static final InteropReadMemberNodeFactory INTEROP_READ_MEMBER_NODE_FACTORY_INSTANCE = new InteropReadMemberNodeFactory();

        @NeverDefault
        public static InteropNodes.InteropReadMemberNode create(RubyNode[] argumentNodes) {
            return new InteropReadMemberNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.InteropReadMemberNode.class)
        public static final class InteropReadMemberNodeGen extends InteropNodes.InteropReadMemberNode {

            private static final InlineSupport.StateField STATE_0_InteropReadMemberNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The read logic is an inlined ReadMemberNode: its state uses bits 0 to 25 of
             * state_0_, and its child nodes live in the three readMemberNode__ fields below, so no
             * separate node object is created.
             */
            private static final InteropNodes.ReadMemberNode INLINED_READ_MEMBER_NODE_ = ReadMemberNodeGen.inline(InlineSupport.InlineTarget.create(InteropNodes.ReadMemberNode.class, STATE_0_InteropReadMemberNode_UPDATER.subUpdater(0, 26), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readMemberNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readMemberNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readMemberNode__field3_", Node.class)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node readMemberNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node readMemberNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node readMemberNode__field3_;

            private InteropReadMemberNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? argumentNodes[0] : null;
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length)) ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                return readMember(argumentNodes0Value_, argumentNodes1Value_, INLINED_READ_MEMBER_NODE_);
            }

        }
    }

}
