/*
 * Builds the executable nodes for three hash operations: iterating a hash with a proc, testing
 * whether a hash is empty, and initializing a hash from an optional default value and a
 * nil-or-proc block. Each factory is a singleton that checks the argument shape and builds a node
 * whose operand children come, by position, from a RubyNode array. Every node evaluates all of its
 * children, then dispatches on bits in state_0_ that record which cases have been seen. On a miss
 * it transfers to the interpreter and calls executeAndSpecialize, which picks a case, sets its bit
 * and runs it, or throws UnsupportedSpecializationException when no case fits.
 */
package org.renvitia.core.hash;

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
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.objects.shared.PropagateSharingNode;
import org.renvitia.language.objects.shared.PropagateSharingNodeGen;

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * One resolved library factory serves every node here: it creates cached HashStoreLibrary
     * nodes bound to a particular store and also hands out uncached instances for the fallback
     * path.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);

    @GeneratedBy(HashNodes.EachNode.class)
    public static final class EachNodeFactory implements NodeFactory<HashNodes.EachNode> {

        @Override
        public Class<HashNodes.EachNode> getNodeClass() {
            return HashNodes.EachNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two operand children are evaluated: the first must be a RubyHash and the second a
            // RubyProc, as the casts in execute require.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public HashNodes.EachNode createNode(Object... arguments) {
            // Only a single argument that is null or a RubyNode array is accepted; a null array
            // reaches the constructor, which then leaves both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * The factory holds no state, so one shared instance serves all callers.
         */
        public static NodeFactory<HashNodes.EachNode> getInstance() {
            return EACH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.EachNode create(RubyNode[] argumentNodes) {
            return new EachNodeGen(argumentNodes);
        }

        private EachNodeFactory() {
        }

        private static final EachNodeFactory EACH_NODE_FACTORY_INSTANCE = new EachNodeFactory();

        @GeneratedBy(HashNodes.EachNode.class)
        public static final class EachNodeGen extends HashNodes.EachNode {

            @GeneratedBy(HashNodes.EachNode.class)
            @DenyReplace
            private static final class Each0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Links to the entry that was at the head of the chain before this one was pushed,
                 * so the chain runs from newest to oldest.
                 */
                @Node.Child Each0Data next_;
                /**
                 * Library node created for the store of the hash that caused this entry; it
                 * answers accepts for later stores and performs the iteration.
                 */
                @Node.Child HashStoreLibrary hashes_;

                Each0Data(Each0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * Gives volatile reads and compare-and-set on each0_cache, so a new entry can be
             * pushed at the head without losing an entry pushed concurrently.
             */
            static final InlineSupport.ReferenceField<Each0Data> EACH0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "each0_cache", Each0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0b1 means the cached chain is in use and bit 0b10 means the uncached fallback is
             * in use; zero means nothing has been specialized yet. Because the field is
             * compilation-final, every write happens after transferToInterpreterAndInvalidate, so
             * compiled code never runs with stale state.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Each0Data each0_cache;

            private EachNodeGen(RubyNode[] argumentNodes) {
                // Children are taken by position; a null or short array leaves the missing child
                // null rather than failing here.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so every check in this call sees the same
                // value even if another call specializes meanwhile.
                int state_0 = state_0_;
                // Both children run before any type check, so their side effects happen exactly
                // once on every path, including the slow path below, which receives the values
                // already computed.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0 /* is-active */ ) {
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof RubyProc) {
                            RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                            if ((state_0 & 0b1) != 0 /* is-state_0 each(RubyHash, RubyProc, HashStoreLibrary) */) {
                                Each0Data s0_ = this.each0_cache;
                                // Scans the chain for the first entry whose library accepts this
                                // hash's store. For example, with entries for stores A then B, a
                                // hash backed by B fails A's check and is handled by B's library.
                                while (s0_ != null) {
                                    if ((s0_.hashes_.accepts(argumentNodes0Value__.store))) {
                                        return each(argumentNodes0Value__, argumentNodes1Value__, s0_.hashes_);
                                    }
                                    s0_ = s0_.next_;
                                }
                            }
                            // Reached when no cached entry accepted the store, or when the chain
                            // was dropped; the uncached library is then used behind a boundary.
                            if ((state_0 & 0b10) != 0 /* is-state_0 each(RubyHash, RubyProc, HashStoreLibrary) */) {
                                return each1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                }
                // Taken on the first call, when the arguments are not a RubyHash and a RubyProc,
                // or when no cached entry accepts the store and the uncached mode is not yet
                // active.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The boundary keeps uncached library dispatch out of compiled code. This node is set
             * as the current encapsulating node for the duration of the call, and the previous
             * node is restored in finally even when each throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object each1Boundary(int state_0, RubyHash argumentNodes0Value__, RubyProc argumentNodes1Value__) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        HashStoreLibrary hashes__ = HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value__.store);
                        return each(argumentNodes0Value__, argumentNodes1Value__, hashes__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Chooses between the bounded cached chain and the uncached fallback, updates state_0_
             * and performs the iteration for this call.
             */
            private RubyHash executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        // Once the uncached mode is on, the chain is never grown again; this code
                        // only ever moves from cached to uncached.
                        if ((state_0 & 0b10) == 0 /* is-not-state_0 each(RubyHash, RubyProc, HashStoreLibrary) */) {
                            // Retry loop: each pass rereads the chain head, and a pass that loses
                            // the compare-and-set race starts over.
                            while (true) {
                                int count0_ = 0;
                                Each0Data s0_ = EACH0_CACHE_UPDATER.getVolatile(this);
                                Each0Data s0_original = s0_;
                                // count0_ ends as the number of entries examined, which gives the
                                // chain length when nothing matches.
                                while (s0_ != null && !(s0_.hashes_.accepts(argumentNodes0Value_.store))) {
                                    s0_ = s0_.next_;
                                    count0_++;
                                }
                                // A new entry is added only when nothing matched and the chain is
                                // shorter than hashStrategyLimit. For example, if the limit were 3
                                // and three entries all rejected the store, count0_ reaches 3, no
                                // entry is added, and control falls through to the uncached path.
                                if (s0_ == null && (count0_ < (HashGuards.hashStrategyLimit()))) {
                                    // The new entry points at the head read above and is adopted
                                    // as a child through insert, so it joins the node tree before
                                    // it is published.
                                    s0_ = this.insert(new Each0Data(s0_original));
                                    // The library is created for this hash's store and inserted
                                    // under the entry, so it becomes a child of that entry.
                                    HashStoreLibrary hashes__ = (s0_.insert(HASH_STORE_LIBRARY_.create(argumentNodes0Value_.store)));
                                    // A null library would make later accepts calls fail, so it is
                                    // rejected at creation time with this message.
                                    Objects.requireNonNull(hashes__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.hashes_ = hashes__;
                                    // If another thread replaced the head since it was read, the
                                    // entry built on the old head is discarded and the loop starts
                                    // again from a fresh read.
                                    if (!EACH0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // The active bit is set only after the entry has been
                                    // published, so the fast path never sees bit 0b1 with an empty
                                    // chain.
                                    state_0 = state_0 | 0b1 /* add-active-state_0 each(RubyHash, RubyProc, HashStoreLibrary) */;
                                    state_0_ = state_0;
                                }
                                // A non-null entry is either an existing match or the one just
                                // added; null here means the limit was reached, and break leads to
                                // the uncached path.
                                if (s0_ != null) {
                                    return each(argumentNodes0Value_, argumentNodes1Value_, s0_.hashes_);
                                }
                                break;
                            }
                        }
                        {
                            // Uncached fallback: the chain is dropped, bit 0b1 is cleared with the
                            // 0xfffffffe mask, and bit 0b10 is set. From then on execute skips the
                            // chain and goes straight to each1Boundary for any store.
                            HashStoreLibrary hashes__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                hashes__ = HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value_.store);
                                each0_cache = null;
                                state_0 = state_0 & 0xfffffffe /* remove-active-state_0 each(RubyHash, RubyProc, HashStoreLibrary) */;
                                state_0 = state_0 | 0b10 /* add-active-state_0 each(RubyHash, RubyProc, HashStoreLibrary) */;
                                state_0_ = state_0;
                                return each(argumentNodes0Value_, argumentNodes1Value_, hashes__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // Reached when the first value is not a RubyHash or the second is not a RubyProc;
                // both children and both values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    @GeneratedBy(HashNodes.EmptyNode.class)
    public static final class EmptyNodeFactory implements NodeFactory<HashNodes.EmptyNode> {

        @Override
        public Class<HashNodes.EmptyNode> getNodeClass() {
            return HashNodes.EmptyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single operand child is evaluated, and it must be a RubyHash.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public HashNodes.EmptyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.EmptyNode> getInstance() {
            return EMPTY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.EmptyNode create(RubyNode[] argumentNodes) {
            return new EmptyNodeGen(argumentNodes);
        }

        private EmptyNodeFactory() {
        }

        private static final EmptyNodeFactory EMPTY_NODE_FACTORY_INSTANCE = new EmptyNodeFactory();

        @GeneratedBy(HashNodes.EmptyNode.class)
        public static final class EmptyNodeGen extends HashNodes.EmptyNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 is set once a RubyHash has been seen; this is the only case this node has.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private EmptyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // After activation the fast path needs only the type check, since isEmpty has no
                // guards or caches.
                if (state_0 != 0 /* is-active */ ) {
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        return isEmpty(argumentNodes0Value__);
                    }
                }
                // Taken on the first call and whenever the operand is not a RubyHash; the latter
                // ends in the exception below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets the single case bit and answers for this call; the bit is never cleared
             * afterwards.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active-state_0 isEmpty(RubyHash) */;
                    state_0_ = state_0;
                    return isEmpty(argumentNodes0Value_);
                }
                // Only a non-RubyHash operand gets here; the child and its value are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(HashNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<HashNodes.InitializeNode> {

        @Override
        public Class<HashNodes.InitializeNode> getNodeClass() {
            return HashNodes.InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three operand children are evaluated in order: the hash, the default value (which
            // may be NotProvided), and the block (nil or a RubyProc).
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public HashNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.InitializeNode create(RubyNode[] argumentNodes) {
            return new InitializeNodeGen(argumentNodes);
        }

        private InitializeNodeFactory() {
        }

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        @GeneratedBy(HashNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends HashNodes.InitializeNode {

            /**
             * Updater over state_0_, so the inlined sharing node can keep its own bits inside the
             * same int as this node's case bits.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined sharing node keeps its state in bits 4 to 11 and 12 to 15 of state_0_
             * and in the three fields named here. These names must match the field declarations
             * below. A single static instance is shared, while all of its mutable state lives in
             * this node's fields, and it is passed to the two cases that take a
             * PropagateSharingNode.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_NODE = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, STATE_0_UPDATER.subUpdater(4, 8), STATE_0_UPDATER.subUpdater(12, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingNode_field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingNode_field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingNode_field4_", Node.class)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * The low four bits select the cases: 0b1 is no default with a nil block, 0b10 is no
             * default with a proc block, 0b100 is a provided default with a nil block, and 0b1000
             * is a provided default with a proc block. Higher bits belong to the inlined sharing
             * node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * The remaining three fields are storage that the inlined sharing node reaches only
             * through the reference fields created above, which are looked up by these names.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object propagateSharingNode_field2_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object propagateSharingNode_field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node propagateSharingNode_field4_;

            private InitializeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The 0b1111 mask ignores the sharing node's bits, which may be nonzero without
                // any case of this node being active.
                if ((state_0 & 0b1111) != 0 /* is-active */ ) {
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        // The two cases with no default value are tried first; the arguments
                        // decide the result, and the order only affects which case is checked
                        // first.
                        if ((state_0 & 0b11) != 0 /* is-active initialize(RubyHash, NotProvided, Nil) || initialize(RubyHash, NotProvided, RubyProc, PropagateSharingNode) */) {
                            if (RubyTypes.isNotProvided(argumentNodes1Value_)) {
                                NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                                if ((state_0 & 0b1 /* is-active initialize(RubyHash, NotProvided, Nil) */) != 0 /* is-active initialize(RubyHash, NotProvided, Nil) */ ) {
                                    if (RubyTypes.isNil(argumentNodes2Value_)) {
                                        Nil argumentNodes2Value__ = RubyTypes.asNil(argumentNodes2Value_);
                                        return initialize(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                                    }
                                }
                                if ((state_0 & 0b10 /* is-active initialize(RubyHash, NotProvided, RubyProc, PropagateSharingNode) */) != 0 /* is-active initialize(RubyHash, NotProvided, RubyProc, PropagateSharingNode) */ ) {
                                    if (argumentNodes2Value_ instanceof RubyProc) {
                                        RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                                        return initialize(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_PROPAGATE_SHARING_NODE);
                                    }
                                }
                            }
                        }
                        if ((state_0 & 0b1100) != 0 /* is-active initialize(RubyHash, Object, Nil, PropagateSharingNode) || initialize(RubyHash, Object, RubyProc) */) {
                            if ((state_0 & 0b100 /* is-active initialize(RubyHash, Object, Nil, PropagateSharingNode) */) != 0 /* is-active initialize(RubyHash, Object, Nil, PropagateSharingNode) */ ) {
                                if (RubyTypes.isNil(argumentNodes2Value_)) {
                                    Nil argumentNodes2Value__ = RubyTypes.asNil(argumentNodes2Value_);
                                    // The wasProvided guard keeps a NotProvided default out of the
                                    // two provided-default cases, so each argument combination
                                    // matches at most one case.
                                    if (RubyGuards.wasProvided(argumentNodes1Value_)) {
                                        return initialize(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, INLINED_PROPAGATE_SHARING_NODE);
                                    }
                                }
                            }
                            if ((state_0 & 0b1000 /* is-active initialize(RubyHash, Object, RubyProc) */) != 0 /* is-active initialize(RubyHash, Object, RubyProc) */ ) {
                                if (argumentNodes2Value_ instanceof RubyProc) {
                                    RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                                    if (RubyGuards.wasProvided(argumentNodes1Value_)) {
                                        return initialize(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__);
                                    }
                                }
                            }
                        }
                    }
                }
                // Taken on the first call, on argument combinations not yet seen, or on values
                // that fit no case, which end in the exception below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Checks follow a fixed order: a NotProvided default first, with a nil or proc block,
             * then a provided default with a nil or proc block. For example, (hash, 5, nil) fails
             * isNotProvided and passes isNil and wasProvided, so bit 0b100 is set and the sharing
             * variant runs.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                        NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                        if (RubyTypes.isNil(argumentNodes2Value)) {
                            Nil argumentNodes2Value_ = RubyTypes.asNil(argumentNodes2Value);
                            state_0 = state_0 | 0b1 /* add-active-state_0 initialize(RubyHash, NotProvided, Nil) */;
                            state_0_ = state_0;
                            return initialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        }
                        if (argumentNodes2Value instanceof RubyProc) {
                            RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                            state_0 = state_0 | 0b10 /* add-active-state_0 initialize(RubyHash, NotProvided, RubyProc, PropagateSharingNode) */;
                            state_0_ = state_0;
                            return initialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_PROPAGATE_SHARING_NODE);
                        }
                    }
                    if (RubyTypes.isNil(argumentNodes2Value)) {
                        Nil argumentNodes2Value_ = RubyTypes.asNil(argumentNodes2Value);
                        if (RubyGuards.wasProvided(argumentNodes1Value)) {
                            state_0 = state_0 | 0b100 /* add-active-state_0 initialize(RubyHash, Object, Nil, PropagateSharingNode) */;
                            state_0_ = state_0;
                            return initialize(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, INLINED_PROPAGATE_SHARING_NODE);
                        }
                    }
                    if (argumentNodes2Value instanceof RubyProc) {
                        RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                        if (RubyGuards.wasProvided(argumentNodes1Value)) {
                            state_0 = state_0 | 0b1000 /* add-active-state_0 initialize(RubyHash, Object, RubyProc) */;
                            state_0_ = state_0;
                            return initialize(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_);
                        }
                    }
                }
                // Reached when the first value is not a RubyHash, or the block is neither nil nor
                // a RubyProc; all three children and values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

}
