/*
 * Builds three Truffle nodes that evaluate one child RubyNode and pass its value, together with an
 * InteropLibrary, to hasMetaParents, InteropNodes.GetMetaParentsNode.getMetaParents or
 * hasHashEntriesNode. Each factory is a singleton reached through getInstance and builds its node
 * with create. Each node keeps a chain of data nodes, newest first, each holding a library created
 * for receivers it accepts. The chain grows up to getInteropCacheLimit entries. execute dispatches
 * on the bits of state_0_ and sends anything unmatched to executeAndSpecialize in the interpreter.
 * That method either adds a chain entry or switches the node for good to an uncached library,
 * which empties the chain. The meta-parents node also hands getMetaParents an inlined
 * TranslateInteropExceptionNode whose state is kept in bits of an int field.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * One resolver shared by all three nodes: create builds a library bound to one receiver for
     * the cached chains, and getUncached serves the uncached mode.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Holds no state, so the single instance from getInstance gives the same node type as calling
     * create directly.
     */
    @GeneratedBy(InteropNodes.HasMetaParentsNode.class)
    public static final class HasMetaParentsNodeFactory implements NodeFactory<InteropNodes.HasMetaParentsNode> {

        private HasMetaParentsNodeFactory() {
        }

        @Override
        public InteropNodes.HasMetaParentsNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[].
            // createNode(new RubyNode[]{n}) works, while createNode(n) with a bare RubyNode, or
            // two arguments, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<InteropNodes.HasMetaParentsNode> getNodeClass() {
            return InteropNodes.HasMetaParentsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child is executed, matching the single array element the constructor
            // keeps.
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only create signature takes a RubyNode array, as checked in createNode.
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        public static NodeFactory<InteropNodes.HasMetaParentsNode> getInstance() {
            return HAS_META_PARENTS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HasMetaParentsNode create(RubyNode[] argumentNodes) {
            return new HasMetaParentsNodeGen(argumentNodes);
        }

        private static final HasMetaParentsNodeFactory HAS_META_PARENTS_NODE_FACTORY_INSTANCE = new HasMetaParentsNodeFactory();

        @GeneratedBy(InteropNodes.HasMetaParentsNode.class)
        public static final class HasMetaParentsNodeGen extends InteropNodes.HasMetaParentsNode {

            /**
             * Gives getVolatile and compareAndSet access to the chain head, so two specializations
             * racing to add entries cannot overwrite each other's new head.
             */
            static final InlineSupport.ReferenceField<HasMetaParentsNodeGen.HasMetaParents0Data> HAS_META_PARENTS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "hasMetaParents0_cache", HasMetaParentsNodeGen.HasMetaParents0Data.class);

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 means the cached chain is in use and bit 0b10 means uncached mode is in use;
             * 0 means nothing has run yet. Being CompilationFinal, compiled code treats it as
             * constant, so every change goes with transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private int state_0_;
            /**
             * Head of the cached chain, newest entry first; becomes null once uncached mode is
             * chosen.
             */
            @Child @UnsafeAccessedField private HasMetaParentsNodeGen.HasMetaParents0Data hasMetaParents0_cache;

            private HasMetaParentsNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is kept and any further elements are ignored. A null or empty
                // array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The bits are read once into a local so that every check below sees the same
                // snapshot.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active hasMetaParents(Object, InteropLibrary) */) {
                    // The first entry whose library accepts the value is used. ExplodeLoop unrolls
                    // this walk in compiled code, and the chain length is bounded by the cache
                    // limit.
                    if ((state_0 & 0b1) != 0 /* is-active hasMetaParents(Object, InteropLibrary) */) {
                        for (HasMetaParentsNodeGen.HasMetaParents0Data s0_ = hasMetaParents0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return hasMetaParents(argumentNodes0Value_, s0_.interop_);
                            }
                        }
                    }
                    // The uncached path runs behind a boundary so the compiler does not pull the
                    // uncached library into compiled code.
                    if ((state_0 & 0b10) != 0 /* is-active hasMetaParents(Object, InteropLibrary) */) {
                        return hasMetaParents1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Reached on the first run, or when no cached entry accepts the value and uncached
                // mode is off. Compiled code is dropped and the node specializes in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @TruffleBoundary
            private Object hasMetaParents1Boundary(int state_0, Object argumentNodes0Value_) {
                // This node is made the encapsulating node while the uncached library runs, so
                // that work has a node to attribute to. The finally block restores the previous
                // one even when the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hasMetaParents(argumentNodes0Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * With a limit of 3, the first three receivers that no entry accepts each add an
             * entry. A fourth unaccepted receiver ends the scan with count0_ at 3, which is not
             * below 3, so the node drops to uncached mode.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Once uncached mode is set, the chain is never rebuilt; every later call takes
                // the boundary path.
                if ((state_0 & 0b10) == 0 /* is-not-active hasMetaParents(Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        // The head is read with volatile semantics and kept in s0_original, which
                        // the compareAndSet below compares against.
                        HasMetaParentsNodeGen.HasMetaParents0Data s0_ = HAS_META_PARENTS0_CACHE_UPDATER.getVolatile(this);
                        HasMetaParentsNodeGen.HasMetaParents0Data s0_original = s0_;
                        // Counts the entries that reject the value. If one accepts, the loop stops
                        // with s0_ non-null and the count is not used.
                        for (; s0_ != null && !(s0_.interop_.accepts(argumentNodes0Value)); s0_ = s0_.next_) {
                            count0_++;
                        }
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            // The new entry links in front of the current head, and insert adopts
                            // it as a child of this node.
                            s0_ = insert(new HasMetaParentsNodeGen.HasMetaParents0Data(s0_original));
                            // The library is created for this particular receiver and adopted by
                            // the entry, so its accepts check guards later reuse.
                            InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop__;
                            // If another thread changed the head since it was read, the built
                            // entry is discarded and the whole scan reruns against the new chain.
                            if (!HAS_META_PARENTS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The cached bit is set only after the new head is published, so
                            // execute never walks a chain that is flagged but not yet linked.
                            state_0 = state_0 | 0b1 /* add-active hasMetaParents(Object, InteropLibrary) */;
                            state_0_ = state_0;
                        }
                        // s0_ is non-null when an existing entry accepted the value or a new one
                        // was just added.
                        if (s0_ != null) {
                            return hasMetaParents(argumentNodes0Value, s0_.interop_);
                        }
                        // The chain is full and nothing accepts the value, so control falls
                        // through to uncached mode.
                        break;
                    }
                }
                {
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        // Dropping the chain and using the mask 0xfffffffe to swap bit 0b1 for
                        // 0b10 turns state 0b01 into 0b10, so execute goes straight to the
                        // boundary path from then on.
                        this.hasMetaParents0_cache = null;
                        state_0 = (state_0 & 0xfffffffe) | 0b10 /* add-active hasMetaParents(Object, InteropLibrary) */;
                        state_0_ = state_0;
                        return hasMetaParents(argumentNodes0Value, interop__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One chain link: a library for the receivers it accepts, plus the older link.
             * DenyReplace keeps the node from being replaced in the tree.
             */
            @GeneratedBy(InteropNodes.HasMetaParentsNode.class)
            @DenyReplace
            private static final class HasMetaParents0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child HasMetaParents0Data next_;
                @Child InteropLibrary interop_;

                HasMetaParents0Data(HasMetaParents0Data next) {
                    this.next_ = next;
                }
            }
        }
    }

    /**
     * Same singleton-and-create pattern as the factory above, for the node that fetches meta
     * parents.
     */
    @GeneratedBy(InteropNodes.GetMetaParentsNode.class)
    public static final class GetMetaParentsNodeFactory implements NodeFactory<InteropNodes.GetMetaParentsNode> {

        private GetMetaParentsNodeFactory() {
        }

        @Override
        public InteropNodes.GetMetaParentsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<InteropNodes.GetMetaParentsNode> getNodeClass() {
            return InteropNodes.GetMetaParentsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        public static NodeFactory<InteropNodes.GetMetaParentsNode> getInstance() {
            return GET_META_PARENTS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.GetMetaParentsNode create(RubyNode[] argumentNodes) {
            return new GetMetaParentsNodeGen(argumentNodes);
        }

        private static final GetMetaParentsNodeFactory GET_META_PARENTS_NODE_FACTORY_INSTANCE = new GetMetaParentsNodeFactory();

        @GeneratedBy(InteropNodes.GetMetaParentsNode.class)
        public static final class GetMetaParentsNodeGen extends InteropNodes.GetMetaParentsNode {

            /**
             * Updater for the int field inside each chain entry. It is accessed through the
             * entry's own lookup because the field is private to that class.
             */
            private static final InlineSupport.StateField GET_META_PARENTS0_GET_META_PARENTS_NODE_GET_META_PARENTS0_STATE_0_UPDATER = InlineSupport.StateField.create(GetMetaParentsNodeGen.GetMetaParents0Data.lookup_(),
                            "getMetaParents0_state_0_");
            /**
             * Updater for this node's own state_0_, which is also why state_0_ is marked
             * UnsafeAccessedField.
             */
            private static final InlineSupport.StateField STATE_0_GetMetaParentsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetMetaParentsNodeGen.GetMetaParents0Data> GET_META_PARENTS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "getMetaParents0_cache", GetMetaParentsNodeGen.GetMetaParents0Data.class);
            /**
             * Translator used on the cached path. Its 8 state bits start at offset 0 of the
             * entry's getMetaParents0_state_0_, so each entry keeps its own translator state, read
             * from the node passed alongside it.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_META_PARENTS0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                            GET_META_PARENTS0_GET_META_PARENTS_NODE_GET_META_PARENTS0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Translator used in uncached mode. Its 8 state bits start at offset 2 of state_0_,
             * leaving bits 0 and 1 for the two mode flags.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_META_PARENTS1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                            STATE_0_GetMetaParentsNode_UPDATER.subUpdater(2, 8)));

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private GetMetaParentsNodeGen.GetMetaParents0Data getMetaParents0_cache;

            private GetMetaParentsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The mask is 0b11 rather than a test for non-zero, because bits from 2 up belong
                // to the inlined translator. A state holding only translator bits must still go to
                // specialization.
                if ((state_0 & 0b11) != 0 /* is-active getMetaParents(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active getMetaParents(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        for (GetMetaParentsNodeGen.GetMetaParents0Data s0_ = getMetaParents0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                // The matching entry is passed as the node, so the inlined
                                // translator reads and writes its state in that entry's field.
                                Node node__ = s0_;
                                return InteropNodes.GetMetaParentsNode.getMetaParents(argumentNodes0Value_, s0_.interop_, INLINED_GET_META_PARENTS0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active getMetaParents(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        return getMetaParents1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @TruffleBoundary
            private Object getMetaParents1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    // Here the node itself is passed, because the uncached translator keeps its
                    // bits inside this node's state_0_.
                    Node node__ = this;
                    return InteropNodes.GetMetaParentsNode.getMetaParents(argumentNodes0Value_, interop__, INLINED_GET_META_PARENTS1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Follows the same steps as the specializer above. It also records in node__ which
             * node the translator must be handed, either the matched entry or the new one.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0 /* is-not-active getMetaParents(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        GetMetaParentsNodeGen.GetMetaParents0Data s0_ = GET_META_PARENTS0_CACHE_UPDATER.getVolatile(this);
                        GetMetaParentsNodeGen.GetMetaParents0Data s0_original = s0_;
                        // Unlike the other two scans, a match is remembered in node__ before
                        // breaking, since getMetaParents needs the entry as well as its library.
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                node__ = s0_;
                                break;
                            }
                            count0_++;
                        }
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = insert(new GetMetaParentsNodeGen.GetMetaParents0Data(s0_original));
                            InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop__;
                            // node__ is set before the compareAndSet. If that fails, the retry
                            // overwrites it with whichever entry then matches or is added.
                            node__ = s0_;
                            if (!GET_META_PARENTS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active getMetaParents(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                            // The stored value comes from the local read on entry, so translator
                            // bits present at that read are written back unchanged.
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return InteropNodes.GetMetaParentsNode.getMetaParents(argumentNodes0Value, s0_.interop_, INLINED_GET_META_PARENTS0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                {
                    Node node__1 = null;
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = this;
                        // Emptying the chain also drops the per-entry translator state; only the
                        // bits in state_0_ are used afterwards.
                        this.getMetaParents0_cache = null;
                        // Only bit 0 is cleared before bit 1 is set, so translator bits 2 to 9
                        // survive: 0b0000_0101 becomes 0b0000_0110.
                        state_0 = (state_0 & 0xfffffffe) | 0b10 /* add-active getMetaParents(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                        state_0_ = state_0;
                        return InteropNodes.GetMetaParentsNode.getMetaParents(argumentNodes0Value, interop__, INLINED_GET_META_PARENTS1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.GetMetaParentsNode.class)
            @DenyReplace
            private static final class GetMetaParents0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child GetMetaParentsNodeGen.GetMetaParents0Data next_;
                /**
                 * State word for this entry's inlined translator, touched only through the
                 * StateField updater.
                 */
                @CompilationFinal @UnsafeAccessedField private int getMetaParents0_state_0_;
                @Child InteropLibrary interop_;

                GetMetaParents0Data(GetMetaParentsNodeGen.GetMetaParents0Data next) {
                    this.next_ = next;
                }

                /**
                 * Gives the outer class's StateField access to the private field declared here.
                 */
                private static Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    /**
     * Same singleton-and-create pattern again, for the node that asks whether a value has hash
     * entries.
     */
    @GeneratedBy(InteropNodes.HasHashEntriesNode.class)
    public static final class HasHashEntriesNodeFactory implements NodeFactory<InteropNodes.HasHashEntriesNode> {

        private HasHashEntriesNodeFactory() {
        }

        @Override
        public InteropNodes.HasHashEntriesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<InteropNodes.HasHashEntriesNode> getNodeClass() {
            return InteropNodes.HasHashEntriesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        public static NodeFactory<InteropNodes.HasHashEntriesNode> getInstance() {
            return HAS_HASH_ENTRIES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HasHashEntriesNode create(RubyNode[] argumentNodes) {
            return new HasHashEntriesNodeGen(argumentNodes);
        }

        private static final HasHashEntriesNodeFactory HAS_HASH_ENTRIES_NODE_FACTORY_INSTANCE = new HasHashEntriesNodeFactory();

        @GeneratedBy(InteropNodes.HasHashEntriesNode.class)
        public static final class HasHashEntriesNodeGen extends InteropNodes.HasHashEntriesNode {

            /**
             * Atomic access to this node's chain head, used by executeAndSpecialize in the same
             * way as in the first node.
             */
            static final InlineSupport.ReferenceField<HasHashEntriesNodeGen.HasHashEntriesNode0Data> HAS_HASH_ENTRIES_NODE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "hasHashEntriesNode0_cache", HasHashEntriesNodeGen.HasHashEntriesNode0Data.class);

            @Child private RubyNode argumentNodes0_;
            /**
             * Uses the same two mode bits as the first node; this node has no inlined translator,
             * so no other bits are used.
             */
            @CompilationFinal private int state_0_;
            @Child @UnsafeAccessedField private HasHashEntriesNodeGen.HasHashEntriesNode0Data hasHashEntriesNode0_cache;

            private HasHashEntriesNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Any non-zero state means one of the two modes is active, since only bits 0 and 1
                // are ever set here.
                if (state_0 != 0 /* is-active hasHashEntriesNode(Object, InteropLibrary) */) {
                    if ((state_0 & 0b1) != 0 /* is-active hasHashEntriesNode(Object, InteropLibrary) */) {
                        for (HasHashEntriesNodeGen.HasHashEntriesNode0Data s0_ = hasHashEntriesNode0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return hasHashEntriesNode(argumentNodes0Value_, s0_.interop_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active hasHashEntriesNode(Object, InteropLibrary) */) {
                        return hasHashEntriesNode1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // An unmatched value lands here, for example a new receiver arriving while the
                // chain still has room, and causes deoptimization and another specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @TruffleBoundary
            private Object hasHashEntriesNode1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hasHashEntriesNode(argumentNodes0Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns the boolean result directly; execute boxes it, as it declares Object.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not-active hasHashEntriesNode(Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        HasHashEntriesNodeGen.HasHashEntriesNode0Data s0_ = HAS_HASH_ENTRIES_NODE0_CACHE_UPDATER.getVolatile(this);
                        HasHashEntriesNodeGen.HasHashEntriesNode0Data s0_original = s0_;
                        for (; s0_ != null && !(s0_.interop_.accepts(argumentNodes0Value)); s0_ = s0_.next_) {
                            count0_++;
                        }
                        // A new entry is added only when no entry accepts the value and fewer than
                        // getInteropCacheLimit entries were passed during the scan.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = insert(new HasHashEntriesNodeGen.HasHashEntriesNode0Data(s0_original));
                            InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop__;
                            // A lost race leads to a full rescan, because the winner may have
                            // added an entry that accepts this value.
                            if (!HAS_HASH_ENTRIES_NODE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active hasHashEntriesNode(Object, InteropLibrary) */;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return hasHashEntriesNode(argumentNodes0Value, s0_.interop_);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        // Clearing the head lets the cached entries be dropped; the state change
                        // below makes execute stop reading the chain.
                        this.hasHashEntriesNode0_cache = null;
                        state_0 = (state_0 & 0xfffffffe) | 0b10 /* add-active hasHashEntriesNode(Object, InteropLibrary) */;
                        state_0_ = state_0;
                        return hasHashEntriesNode(argumentNodes0Value, interop__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Chain link for this node, holding the next (older) entry and a library bound to the
             * receivers it accepts.
             */
            @GeneratedBy(InteropNodes.HasHashEntriesNode.class)
            @DenyReplace
            private static final class HasHashEntriesNode0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child HasHashEntriesNode0Data next_;
                @Child InteropLibrary interop_;

                HasHashEntriesNode0Data(HasHashEntriesNode0Data next) {
                    this.next_ = next;
                }
            }

        }
    }
}
