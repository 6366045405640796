/*
 * Builds nodes for two array rotation operations, each from an array of two argument nodes. Each
 * node's execute evaluates both children, then uses the bits of state_0_ to choose an active path:
 * either a chain of cache entries, each holding a library for one kind of store, or a slower path
 * that uses the uncached library. When no active path fits the values, execute drops out of
 * compiled code and executeAndSpecialize chooses or adds a path, updating state_0_ and the caches.
 * In RotateNode the chain is capped by ArrayGuards.storageStrategyLimit(), and past that cap the
 * node switches to the uncached form and discards the chain. RotateInplaceNode also splits its
 * paths by whether the array's store is mutable.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.IntValueProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.ArrayNodes.RotateInplaceNode;
import org.renvitia.core.array.ArrayNodes.RotateNode;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once and shared by both nodes: cache entries create specialized libraries from it,
     * and the slow paths call getUncached on it.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Holds no state of its own; the single instance is ROTATE_NODE_FACTORY_INSTANCE, reached
     * through getInstance.
     */
    @GeneratedBy(ArrayNodes.RotateNode.class)
    public static final class RotateNodeFactory implements NodeFactory<RotateNode> {

        private RotateNodeFactory() {
        }

        @Override
        public RotateNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode array. A null
            // array still builds a node, but both of its children are null. Two separate RubyNode
            // arguments, or any other shape, throw IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RotateNode> getNodeClass() {
            return RotateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are executed, in the order of argumentNodes0_ and then
            // argumentNodes1_.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor shape is a single RubyNode array, which matches what createNode
            // checks for.
            return List.of(
                        List.of(RubyNode[].class));
        }

        public static NodeFactory<RotateNode> getInstance() {
            return ROTATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, so a caller may cache the result without a null check.
         */
        @NeverDefault
        public static RotateNode create(RubyNode[] argumentNodes) {
            return new RotateNodeGen(argumentNodes);
        }

        private static final RotateNodeFactory ROTATE_NODE_FACTORY_INSTANCE = new RotateNodeFactory();

        @GeneratedBy(ArrayNodes.RotateNode.class)
        public static final class RotateNodeGen extends RotateNode {

            /**
             * Field handle on rotate0_cache. It lets executeAndSpecialize read the chain head with
             * volatile semantics and install a new head by compare-and-set, retrying when another
             * thread has changed the head in the meantime.
             */
            static final InlineSupport.ReferenceField<Rotate0Data> ROTATE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "rotate0_cache", Rotate0Data.class);

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit set of active paths: 0b1 means the per-store cached chain and 0b10 means the
             * uncached path. Zero means nothing has been specialized yet, so every call goes to
             * executeAndSpecialize.
             */
            @CompilationFinal private int state_0_;

            /**
             * Head of a singly linked chain with the newest entry first. Each entry holds a
             * library that accepts one kind of store, together with that entry's own two profiles.
             */
            @Child @UnsafeAccessedField private Rotate0Data rotate0_cache;
            /**
             * Used only by the uncached path. executeAndSpecialize stores these profiles before it
             * sets bit 0b10, and execute skips the path while either of them is still null.
             */
            @CompilationFinal private IntValueProfile rotate1_arraySizeProfile_;
            @CompilationFinal private IntValueProfile rotate1_rotationProfile_;

            private RotateNodeGen(RubyNode[] argumentNodes) {
                // Missing entries become null instead of throwing, so a one-element array leaves
                // argumentNodes1_ null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Each call returns a fresh array, so changing it does not change the node's
                // children.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children are evaluated before any type check, so their side effects happen
                // even when the values turn out unsupported.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0) != 0 /* is-active rotate(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile) */) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            if ((state_0 & 0b1) != 0 /* is-active rotate(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile) */) {
                                // The first entry whose library accepts the current store is used.
                                // For example, if a node has seen stores of kind A and then kind
                                // B, the chain is B then A, and a store of kind A matches on the
                                // second step. The chain's length is bounded by the insertion
                                // limit, which lets the loop be exploded.
                                for (Rotate0Data s0_ = rotate0_cache; s0_ != null; s0_ = s0_.next_) {
                                    {
                                        Object store__ = argumentNodes0Value__.getStore();
                                        if ((s0_.stores_.accepts(store__))) {
                                            return rotate(argumentNodes0Value__, argumentNodes1Value__, store__, s0_.stores_, s0_.arraySizeProfile_, s0_.rotationProfile_);
                                        }
                                    }
                                }
                            }
                            // Reached when the chain found no match or the chain is inactive. Both
                            // profiles must be non-null, and that holds only after
                            // executeAndSpecialize has stored them.
                            if ((state_0 & 0b10) != 0 /* is-active rotate(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile) */) {
                                {
                                    IntValueProfile arraySizeProfile__ = this.rotate1_arraySizeProfile_;
                                    if (arraySizeProfile__ != null) {
                                        IntValueProfile rotationProfile__ = this.rotate1_rotationProfile_;
                                        if (rotationProfile__ != null) {
                                            return rotate1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value__, arraySizeProfile__, rotationProfile__);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reaching this point means the state is zero, a value has the wrong type, or the
                // store was not matched. Compiled code is invalidated first so that it is rebuilt
                // for the updated state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Runs outside compiled code. It sets this node as the encapsulating node for the
             * uncached library calls, and the finally block restores the previous node even if
             * rotate throws.
             */
            @TruffleBoundary
            private Object rotate1Boundary(int state_0, RubyArray argumentNodes0Value__, int argumentNodes1Value__, IntValueProfile arraySizeProfile__, IntValueProfile rotationProfile__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__ = argumentNodes0Value__.getStore();
                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached(store__);
                    return rotate(argumentNodes0Value__, argumentNodes1Value__, store__, stores__, arraySizeProfile__, rotationProfile__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Checks the types again and throws UnsupportedSpecializationException, carrying both
             * children and both values, when the first value is not a RubyArray or the second is
             * not a boxed Integer. A Long rotation count, for example, is rejected.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int oldState_0 = state_0;
                int oldCacheCount = this.countCaches();
                try {
                    if (!(argumentNodes0Value instanceof RubyArray)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                    }
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (!(argumentNodes1Value instanceof Integer)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                    }
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    Object store__ = null;
                    // The chain is tried only while the uncached path is inactive. Once bit 0b10
                    // is set, every later specialization goes straight to the uncached form.
                    if ((state_0 & 0b10) == 0 /* is-not rotate(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile) */) {
                        while (true) {
                            int count0_ = 0;
                            // The head is read with volatile semantics and kept as s0_original, so
                            // that the later compare-and-set can tell whether another thread has
                            // changed it.
                            Rotate0Data s0_ = ROTATE0_CACHE_UPDATER.getVolatile(this);
                            Rotate0Data s0_original = s0_;
                            for (; s0_ != null; s0_ = s0_.next_) {
                                store__ = argumentNodes0Value_.getStore();
                                if ((s0_.stores_.accepts(store__))) {
                                    break;
                                }
                                count0_++;
                            }
                            if (s0_ == null) {
                                // A new entry is added only while fewer than
                                // storageStrategyLimit() entries exist. With a limit of 3 and
                                // three entries that all reject the store, count0_ reaches 3,
                                // nothing is inserted, s0_ stays null, and control falls through
                                // to the uncached path.
                                if (count0_ < (ArrayGuards.storageStrategyLimit())) {
                                    // The new entry links to the old head and becomes the new
                                    // head. Calling insert adopts it as a child so that it has
                                    // this node as its parent.
                                    s0_ = this.insert(new Rotate0Data(s0_original));
                                    store__ = argumentNodes0Value_.getStore();
                                    // The library is created for this particular store and adopted
                                    // as a child of the entry. requireNonNull then enforces that
                                    // no cached value is null.
                                    ArrayStoreLibrary stores__ = s0_.insert((ARRAY_STORE_LIBRARY_.create(store__)));
                                    s0_.stores_ = Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    IntValueProfile arraySizeProfile__ = (IntValueProfile.create());
                                    s0_.arraySizeProfile_ = Objects.requireNonNull(arraySizeProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    IntValueProfile rotationProfile__ = (IntValueProfile.create());
                                    s0_.rotationProfile_ = Objects.requireNonNull(rotationProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // If another thread changed the head since it was read, this
                                    // entry is discarded and the whole scan is repeated from the
                                    // current head.
                                    if (!ROTATE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1 /* add-active rotate(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile) */;
                                    this.state_0_ = state_0;
                                }
                            }
                            // s0_ is non-null here either because an existing entry matched or
                            // because one was just installed.
                            if (s0_ != null) {
                                return rotate(argumentNodes0Value_, argumentNodes1Value_, store__, s0_.stores_, s0_.arraySizeProfile_, s0_.rotationProfile_);
                            }
                            // Reached only when the limit prevented insertion, which leads to the
                            // switch to the uncached path.
                            break;
                        }
                    }
                    // The uncached form replaces the chain: one uncached library lookup per call,
                    // with one shared pair of profiles.
                    ArrayStoreLibrary stores__ = null;
                    IntValueProfile arraySizeProfile__ = null;
                    IntValueProfile rotationProfile__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            store__ = argumentNodes0Value_.getStore();
                            stores__ = ARRAY_STORE_LIBRARY_.getUncached(store__);
                            arraySizeProfile__ = (IntValueProfile.create());
                            arraySizeProfile__ = Objects.requireNonNull(arraySizeProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // The fence makes the finished profile visible before the field that
                            // publishes it, since execute reads these fields without locking.
                            VarHandle.storeStoreFence();
                            this.rotate1_arraySizeProfile_ = arraySizeProfile__;
                            rotationProfile__ = (IntValueProfile.create());
                            rotationProfile__ = Objects.requireNonNull(rotationProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.rotate1_rotationProfile_ = rotationProfile__;
                            // The chain is dropped, bit 0b1 is cleared and bit 0b10 is set. From
                            // then on every store uses the uncached path. For example, a state of
                            // 0b1 becomes 0b10.
                            this.rotate0_cache = null;
                            state_0 = (state_0 & 0xfffffffe /* remove-active rotate(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile) */) | 0b10 /* add-active rotate(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile) */;
                            this.state_0_ = state_0;
                            return rotate(argumentNodes0Value_, argumentNodes1Value_, store__, stores__, arraySizeProfile__, rotationProfile__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                } finally {
                    // The check runs only when the node was already specialized, so the first
                    // specialization from state zero is never reported.
                    if (oldState_0 != 0) {
                        this.checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = state_0_;
                int newState_0 = state_0;
                // Reports when the active bits changed or the chain grew. For example, an old
                // state of 0b1 with one entry that gains a second entry gives 1 < 2, so the node
                // is reported.
                if ((oldState_0 ^ newState_0) != 0 || (oldCacheCount < (this.countCaches()))) {
                    this.reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts the entries in the chain, giving 0 when the head is null.
             * executeAndSpecialize and checkForPolymorphicSpecialize compare counts taken before
             * and after specializing.
             */
            private int countCaches() {
                int cacheCount = 0;
                for (Rotate0Data s0_ = rotate0_cache; s0_ != null; s0_ = s0_.next_) {
                    cacheCount++;
                }
                return cacheCount;
            }

            /**
             * One chain entry. next_ and stores_ are child nodes so that the entry and its library
             * belong to this node's tree.
             */
            @GeneratedBy(ArrayNodes.RotateNode.class)
            @DenyReplace
            private static final class Rotate0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Rotate0Data next_;
                @Child ArrayStoreLibrary stores_;
                @CompilationFinal IntValueProfile arraySizeProfile_;
                @CompilationFinal IntValueProfile rotationProfile_;

                Rotate0Data(Rotate0Data next_) {
                    this.next_ = next_;
                }

            }
        }

    }

    /**
     * Builds RotateInplaceNode instances with the same argument rules as RotateNodeFactory.
     */
    @GeneratedBy(ArrayNodes.RotateInplaceNode.class)
    public static final class RotateInplaceNodeFactory implements NodeFactory<RotateInplaceNode> {

        private RotateInplaceNodeFactory() {
        }

        @Override
        public RotateInplaceNode createNode(Object... arguments) {
            // Same check as in RotateNodeFactory: a single argument that is null or a RubyNode
            // array, and anything else throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RotateInplaceNode> getNodeClass() {
            return RotateInplaceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        /**
         * Returns the single shared instance, which keeps no state.
         */
        public static NodeFactory<RotateInplaceNode> getInstance() {
            return ROTATE_INPLACE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RotateInplaceNode create(RubyNode[] argumentNodes) {
            return new RotateInplaceNodeGen(argumentNodes);
        }

        private static final RotateInplaceNodeFactory ROTATE_INPLACE_NODE_FACTORY_INSTANCE = new RotateInplaceNodeFactory();

        @GeneratedBy(ArrayNodes.RotateInplaceNode.class)
        public static final class RotateInplaceNodeGen extends RotateInplaceNode {

            /**
             * Field handles for the two chains, one used for stores accepted while mutable and one
             * for stores accepted while not mutable.
             */
            static final InlineSupport.ReferenceField<Rotate0Data> ROTATE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "rotate0_cache", Rotate0Data.class);
            static final InlineSupport.ReferenceField<RotateStorageNotMutable0Data> ROTATE_STORAGE_NOT_MUTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "rotateStorageNotMutable0_cache", RotateStorageNotMutable0Data.class);

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bits: 0b1 is the mutable cached chain, 0b10 the mutable uncached path, 0b100 the
             * not-mutable cached chain and 0b1000 the not-mutable uncached path.
             */
            @CompilationFinal private int state_0_;
            /**
             * Profiles shared by all four paths rather than held per entry. Each path checks both
             * for null before using them.
             */
            @CompilationFinal private IntValueProfile arraySizeProfile;
            @CompilationFinal private IntValueProfile rotationProfile;
            /**
             * Chain for mutable stores. Each entry holds a library and three loop profiles for
             * that kind of store.
             */
            @Child @UnsafeAccessedField private Rotate0Data rotate0_cache;
            /**
             * The single holder for the uncached mutable path's three loop profiles. That path is
             * used only when this field is non-null.
             */
            @CompilationFinal private Rotate1Data rotate1_cache;
            @Child @UnsafeAccessedField private RotateStorageNotMutable0Data rotateStorageNotMutable0_cache;

            private RotateInplaceNodeGen(RubyNode[] argumentNodes) {
                // Missing entries become null, just as in RotateNodeGen.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Each call returns a fresh array rather than the fields themselves.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children are evaluated before the state and type checks.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0) != 0) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            if ((state_0 & 0b1) != 0 /* is-active rotate(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile, LoopConditionProfile, LoopConditionProfile, LoopConditionProfile) */) {
                                for (Rotate0Data s0_ = rotate0_cache; s0_ != null; s0_ = s0_.next_) {
                                    {
                                        IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                        if (arraySizeProfile_ != null) {
                                            IntValueProfile rotationProfile_ = this.rotationProfile;
                                            if (rotationProfile_ != null) {
                                                Object store__ = argumentNodes0Value__.getStore();
                                                // An entry applies only when its library accepts the
                                                // store and the store is mutable. A store that is
                                                // accepted but not mutable falls through to the
                                                // rotateStorageNotMutable paths.
                                                if ((s0_.stores_.accepts(store__)) && (s0_.stores_.isMutable(store__))) {
                                                    return rotate(argumentNodes0Value__, argumentNodes1Value__, store__, s0_.stores_, arraySizeProfile_, rotationProfile_, s0_.loop1Profile_, s0_.loop2Profile_, s0_.loop3Profile_);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if ((state_0 & 0b10) != 0 /* is-active rotate(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile, LoopConditionProfile, LoopConditionProfile, LoopConditionProfile) */) {
                                Rotate1Data s1_ = this.rotate1_cache;
                                if (s1_ != null) {
                                    {
                                        // The current node is set as encapsulating node before the
                                        // uncached lookup here, and the finally block restores the
                                        // previous one on every exit.
                                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                        Node prev_ = encapsulating_.set(this);
                                        try {
                                            IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                            if (arraySizeProfile_ != null) {
                                                IntValueProfile rotationProfile_ = this.rotationProfile;
                                                if (rotationProfile_ != null) {
                                                    Object store__ = argumentNodes0Value__.getStore();
                                                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                                                    // Mutability is checked before the boundary call. A
                                                    // store that is not mutable skips this path and is
                                                    // tried against bits 0b100 and 0b1000.
                                                    if ((stores__.isMutable(store__))) {
                                                        return rotate1Boundary(state_0, s1_, argumentNodes0Value__, argumentNodes1Value__, arraySizeProfile_, rotationProfile_);
                                                    }
                                                }
                                            }
                                        } finally {
                                            encapsulating_.set(prev_);
                                        }
                                    }
                                }
                            }
                            if ((state_0 & 0b100) != 0 /* is-active rotateStorageNotMutable(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile) */) {
                                for (RotateStorageNotMutable0Data s2_ = rotateStorageNotMutable0_cache; s2_ != null; s2_ = s2_.next_) {
                                    {
                                        IntValueProfile arraySizeProfile_1 = this.arraySizeProfile;
                                        if (arraySizeProfile_1 != null) {
                                            IntValueProfile rotationProfile_1 = this.rotationProfile;
                                            if (rotationProfile_1 != null) {
                                                Object store__1 = argumentNodes0Value__.getStore();
                                                // The inverse of the mutable check: the entry must
                                                // accept the store and the store must not be
                                                // mutable.
                                                if ((s2_.stores_.accepts(store__1)) && !(s2_.stores_.isMutable(store__1))) {
                                                    return rotateStorageNotMutable(argumentNodes0Value__, argumentNodes1Value__, store__1, s2_.stores_, arraySizeProfile_1, rotationProfile_1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if ((state_0 & 0b1000) != 0 /* is-active rotateStorageNotMutable(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, IntValueProfile) */) {
                                {
                                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                    Node prev_ = encapsulating_.set(this);
                                    try {
                                        IntValueProfile arraySizeProfile_1 = this.arraySizeProfile;
                                        if (arraySizeProfile_1 != null) {
                                            IntValueProfile rotationProfile_1 = this.rotationProfile;
                                            if (rotationProfile_1 != null) {
                                                Object store__1 = argumentNodes0Value__.getStore();
                                                ArrayStoreLibrary stores__1 = ARRAY_STORE_LIBRARY_.getUncached();
                                                // This last path takes any store that is not
                                                // mutable, using the uncached library.
                                                if (!(stores__1.isMutable(store__1))) {
                                                    return rotateStorageNotMutable1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value__, arraySizeProfile_1, rotationProfile_1);
                                                }
                                            }
                                        }
                                    } finally {
                                        encapsulating_.set(prev_);
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when the state is zero, a value has the wrong type, or no active path
                // matched the store and its mutability. Compiled code is invalidated before
                // respecializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Runs outside compiled code, using the loop profiles held in s1_. It does not set the
             * encapsulating node itself, because execute has already set it around this call.
             */
            @TruffleBoundary
            private Object rotate1Boundary(int state_0, Rotate1Data s1_, RubyArray argumentNodes0Value__, int argumentNodes1Value__, IntValueProfile arraySizeProfile_, IntValueProfile rotationProfile_) {
                Object store__ = argumentNodes0Value__.getStore();
                ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                return rotate(argumentNodes0Value__, argumentNodes1Value__, store__, stores__, arraySizeProfile_, rotationProfile_, s1_.loop1Profile_, s1_.loop2Profile_, s1_.loop3Profile_);
            }

            /**
             * A mutable chain entry. It pairs a library for one kind of store with three loop
             * profiles, while the size and rotation profiles come from fields of the node.
             */
            @GeneratedBy(ArrayNodes.RotateInplaceNode.class)
            @DenyReplace
            private static final class Rotate0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Rotate0Data next_;
                @Child ArrayStoreLibrary stores_;
                @CompilationFinal LoopConditionProfile loop1Profile_;
                @CompilationFinal LoopConditionProfile loop2Profile_;
                @CompilationFinal LoopConditionProfile loop3Profile_;

                Rotate0Data(Rotate0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * Not a Node, so it holds no children, only the three loop profiles used by the
             * uncached mutable path.
             */
            @GeneratedBy(ArrayNodes.RotateInplaceNode.class)
            @DenyReplace
            private static final class Rotate1Data implements DSLSupport.SpecializationDataNode {

                @CompilationFinal LoopConditionProfile loop1Profile_;
                @CompilationFinal LoopConditionProfile loop2Profile_;
                @CompilationFinal LoopConditionProfile loop3Profile_;

                Rotate1Data() {
                }

            }
            /**
             * A not-mutable chain entry, which holds only a linked child and a library, because
             * its profiles are fields of the node.
             */
            @GeneratedBy(ArrayNodes.RotateInplaceNode.class)
            @DenyReplace
            private static final class RotateStorageNotMutable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child RotateStorageNotMutable0Data next_;
                @Child ArrayStoreLibrary stores_;

                RotateStorageNotMutable0Data(RotateStorageNotMutable0Data next_) {
                    this.next_ = next_;
                }

            }
        }

    }

}
