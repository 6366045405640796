/*
 * Builds two node types that pick their work from the storage of a hash: one copies a source hash
 * into a receiver hash, the other maps a proc over a receiver hash into an array. Each node keeps
 * an int of state bits that only executeAndSpecialize writes, and the execute methods read those
 * bits to choose a live case. The cached case keeps a linked list of per-store library nodes,
 * capped by HashGuards.hashStrategyLimit(). When that list is full, the node drops it and uses one
 * uncached library lookup per call. Inputs that match no live case go to executeAndSpecialize,
 * which either widens the state or throws UnsupportedSpecializationException.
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
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Resolved once and shared by both node classes: create gives a library node bound to one kind
     * of store, and getUncached gives a library that works on any store, looked up at each call.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);

    @GeneratedBy(HashNodes.InitializeCopyNode.class)
    public static final class InitializeCopyNodeFactory implements NodeFactory<HashNodes.InitializeCopyNode> {

        /**
         * Private, so getInstance hands out the only instance.
         */
        private InitializeCopyNodeFactory() {
        }

        @Override
        public Class<HashNodes.InitializeCopyNode> getNodeClass() {
            return HashNodes.InitializeCopyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The two child nodes are the receiver hash and the source value, evaluated in that
            // order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public HashNodes.InitializeCopyNode createNode(Object... arguments) {
            // Only one argument is accepted, a RubyNode[] or null. Any other count or type, for
            // example two separate RubyNode values, gives IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.InitializeCopyNode> getInstance() {
            return INITIALIZE_COPY_NODE_FACTORY_INSTANCE;
        }

        private static final InitializeCopyNodeFactory INITIALIZE_COPY_NODE_FACTORY_INSTANCE = new InitializeCopyNodeFactory();

        @NeverDefault
        public static HashNodes.InitializeCopyNode create(RubyNode[] argumentNodes) {
            return new InitializeCopyNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.InitializeCopyNode.class)
        public static final class InitializeCopyNodeGen extends HashNodes.InitializeCopyNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Gives a volatile read and a compareAndSet on replace0_cache, so two threads
             * specializing at once cannot both replace the list head and lose an entry.
             */
            static final InlineSupport.ReferenceField<Replace0Data> REPLACE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "replace0_cache", Replace0Data.class);

            /* bit 0: cached replace, bit 1: uncached replace, bit 2: replaceCoerce */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the cached list. The newest entry is first, because each new entry points to
             * the old head.
             */
            @Child @InlineSupport.UnsafeAccessedField private Replace0Data replace0_cache;
            /**
             * The coerce case writes this field and replaceCoerce_initializeCopy_ once each, and
             * the fast path uses them only when both are non-null.
             */
            @Child private DispatchNode replaceCoerce_coerceNode_;
            @Child private HashNodes.InitializeCopyNode replaceCoerce_initializeCopy_;

            private InitializeCopyNodeGen(RubyNode[] argumentNodes) {
                // An array shorter than two leaves the missing child null, and entries past index
                // 1 are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public RubyHash execute(RubyHash argumentNodes0Value, RubyHash argumentNodes1Value) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    // The mask 0b11 covers both store-library cases, so both are skipped with one
                    // test when neither is on.
                    if ((state_0 & 0b11) != 0) {
                        if ((state_0 & 0b1) != 0) {
                            // The first entry whose library accepts the source store wins. A
                            // source whose store kind is not in the list falls through to the
                            // uncached case if bit 1 is set, and otherwise to specialization.
                            for (Replace0Data s0_ = replace0_cache; s0_ != null; s0_ = s0_.next_) {
                                if (s0_.hashes_.accepts(argumentNodes1Value.store)) {
                                    return replace(argumentNodes0Value, argumentNodes1Value, s0_.hashes_);
                                }
                            }
                        }
                        if ((state_0 & 0b10) != 0) {
                            // Once bit 1 is set, bit 0 has been cleared and the list dropped, so
                            // every call of this kind goes through the boundary.
                            return replace1Boundary(state_0, argumentNodes0Value, argumentNodes1Value);
                        }
                    }
                    if ((state_0 & 0b100) != 0) {
                        DispatchNode coerceNode__ = this.replaceCoerce_coerceNode_;
                        if (coerceNode__ != null) {
                            HashNodes.InitializeCopyNode initializeCopy__ = this.replaceCoerce_initializeCopy_;
                            if (initializeCopy__ != null) {
                                if (!RubyGuards.isRubyHash(argumentNodes1Value)) {
                                    return replaceCoerce(argumentNodes0Value, argumentNodes1Value, coerceNode__, initializeCopy__);
                                }
                            }
                        }
                    }
                }
                // Reaching here means no live case fit. Compiled code for this node is invalidated
                // and the call continues in the interpreter, where the state can grow.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private RubyHash replace1Boundary(int state_0, RubyHash argumentNodes0Value, RubyHash argumentNodes1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    HashStoreLibrary hashes__ = HASH_STORE_LIBRARY_.getUncached(argumentNodes1Value.store);
                    return replace(argumentNodes0Value, argumentNodes1Value, hashes__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0) {
                    // Every case needs the receiver to be a RubyHash. Any other receiver reaches
                    // executeAndSpecialize, which throws.
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        if ((state_0 & 0b11) != 0) {
                            if (argumentNodes1Value_ instanceof RubyHash) {
                                RubyHash argumentNodes1Value__ = (RubyHash) argumentNodes1Value_;
                                if ((state_0 & 0b1) != 0) {
                                    for (Replace0Data s0_ = replace0_cache; s0_ != null; s0_ = s0_.next_) {
                                        if (s0_.hashes_.accepts(argumentNodes1Value__.store)) {
                                            return replace(argumentNodes0Value__, argumentNodes1Value__, s0_.hashes_);
                                        }
                                    }
                                }
                                if ((state_0 & 0b10) != 0) {
                                    return replace1Boundary0(state_0, argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                        }
                        if ((state_0 & 0b100) != 0) {
                            DispatchNode coerceNode__ = this.replaceCoerce_coerceNode_;
                            if (coerceNode__ != null) {
                                HashNodes.InitializeCopyNode initializeCopy__ = this.replaceCoerce_initializeCopy_;
                                if (initializeCopy__ != null) {
                                    // The coerce case takes a source that is not a RubyHash and
                                    // hands it to replaceCoerce together with the dispatch node
                                    // and the nested copy node.
                                    if (!RubyGuards.isRubyHash(argumentNodes1Value_)) {
                                        return replaceCoerce(argumentNodes0Value__, argumentNodes1Value_, coerceNode__, initializeCopy__);
                                    }
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object replace1Boundary0(int state_0, RubyHash argumentNodes0Value__, RubyHash argumentNodes1Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    HashStoreLibrary hashes__ = HASH_STORE_LIBRARY_.getUncached(argumentNodes1Value__.store);
                    return replace(argumentNodes0Value__, argumentNodes1Value__, hashes__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter only. It picks the first case that fits the current values,
             * records it in state_0_ and runs it. The order is: cached list, then uncached, then
             * coerce for a source that is not a hash.
             */
            private RubyHash executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyHash) {
                        RubyHash argumentNodes1Value_ = (RubyHash) argumentNodes1Value;
                        // The cached list is used only while the uncached case is off. Once the
                        // uncached case is on, no entries are added again.
                        if ((state_0 & 0b10) == 0) {
                            // Retry loop. Each pass rereads the head with a volatile read and
                            // rescans it, so an entry added by another thread since the last pass
                            // is found rather than duplicated.
                            while (true) {
                                int count0_ = 0;
                                Replace0Data s0_ = REPLACE0_CACHE_UPDATER.getVolatile(this);
                                Replace0Data s0_original = s0_;
                                while (s0_ != null) {
                                    if (s0_.hashes_.accepts(argumentNodes1Value_.store)) {
                                        break;
                                    }
                                    s0_ = s0_.next_;
                                    count0_++;
                                }
                                if (s0_ == null) {
                                    // Worked limit: if hashStrategyLimit() returns 3 and the list
                                    // holds three entries that all reject the store, count0_ is 3.
                                    // No entry is added, s0_ stays null, and control breaks out to
                                    // the uncached case.
                                    if (count0_ < HashGuards.hashStrategyLimit()) {
                                        // The new entry is adopted as a child of this node and
                                        // links to the old head, becoming the new head if the
                                        // compareAndSet below succeeds.
                                        s0_ = insert(new Replace0Data(s0_original));
                                        {
                                            // The library node is created for this store's kind
                                            // and adopted by the entry, so later stores of the
                                            // same kind pass accepts on the fast path.
                                            final HashStoreLibrary hashes__ = s0_.insert(HASH_STORE_LIBRARY_.create(argumentNodes1Value_.store));
                                            Objects.requireNonNull(hashes__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s0_.hashes_ = hashes__;
                                        }
                                        // Publishes only if the head is still the one scanned.
                                        // Otherwise the built entry is discarded and the loop
                                        // rescans from the new head.
                                        if (!(REPLACE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_))) {
                                            continue;
                                        }
                                        state_0 = this.state_0_ = state_0 | 0b1;
                                    }
                                }
                                // Non-null here means either a matching entry was found or a new
                                // one was just published.
                                if (s0_ != null) {
                                    return replace(argumentNodes0Value_, argumentNodes1Value_, s0_.hashes_);
                                }
                                // Reached only when the list is full without a match, which sends
                                // the call to the uncached case.
                                break;
                            }
                        }
                        HashStoreLibrary hashes__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            hashes__ = HASH_STORE_LIBRARY_.getUncached(argumentNodes1Value_.store);
                            // The uncached case replaces the cached one: the list is dropped and
                            // bit 0 is cleared before bit 1 is set. The fast path then goes
                            // straight to the boundary method.
                            this.replace0_cache = null;
                            state_0 = state_0 & 0xfffffffe;
                            this.state_0_ = state_0 = state_0 | 0b10;
                            return replace(argumentNodes0Value_, argumentNodes1Value_, hashes__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    } else {
                        // Source is not a RubyHash. A dispatch node and a nested
                        // InitializeCopyNode are created and kept for later calls, and bit 2 turns
                        // on the coerce check in execute.
                        if (!RubyGuards.isRubyHash(argumentNodes1Value)) {
                            final DispatchNode coerceNode__ = insert(DispatchNode.create());
                            Objects.requireNonNull(coerceNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // The fence orders the new node's setup before the field write, so a
                            // fast-path reader that sees the field as non-null also sees a fully
                            // built node.
                            VarHandle.storeStoreFence();
                            this.replaceCoerce_coerceNode_ = coerceNode__;
                            final HashNodes.InitializeCopyNode initializeCopy__ = insert(HashNodes.InitializeCopyNode.create());
                            Objects.requireNonNull(initializeCopy__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.replaceCoerce_initializeCopy_ = initializeCopy__;
                            state_0 = this.state_0_ = state_0 | 0b100;
                            return replaceCoerce(argumentNodes0Value_, argumentNodes1Value, coerceNode__, initializeCopy__);
                        }
                    }
                }
                // Reached when the receiver is not a RubyHash. The exception carries both children
                // and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * One link of the cached list, holding the library bound to one store kind.
             * DenyReplace stops node replacement from swapping it out.
             */
            @GeneratedBy(HashNodes.InitializeCopyNode.class)
            @DenyReplace
            private static final class Replace0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the end of the list.
                 */
                @Child Replace0Data next_;
                @Child HashStoreLibrary hashes_;

                Replace0Data(Replace0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    /**
     * Same layout as the copy factory, for MapNode.
     */
    @GeneratedBy(HashNodes.MapNode.class)
    public static final class MapNodeFactory implements NodeFactory<HashNodes.MapNode> {

        private MapNodeFactory() {
        }

        @Override
        public Class<HashNodes.MapNode> getNodeClass() {
            return HashNodes.MapNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public HashNodes.MapNode createNode(Object... arguments) {
            // The same one-argument rule as InitializeCopyNodeFactory.createNode: a RubyNode[] or
            // null, and IllegalArgumentException otherwise.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.MapNode> getInstance() {
            return MAP_NODE_FACTORY_INSTANCE;
        }

        /**
         * The only instance, handed out by getInstance.
         */
        private static final MapNodeFactory MAP_NODE_FACTORY_INSTANCE = new MapNodeFactory();

        @NeverDefault
        public static HashNodes.MapNode create(RubyNode[] arguments) {
            return new MapNodeGen(arguments);
        }

        @GeneratedBy(HashNodes.MapNode.class)
        public static final class MapNodeGen extends HashNodes.MapNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Volatile read and compareAndSet access to map0_cache, with the same purpose as
             * REPLACE0_CACHE_UPDATER.
             */
            static final InlineSupport.ReferenceField<Map0Data> MAP0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "map0_cache", Map0Data.class);

            /* bit 0: cached map, bit 1: uncached map */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Cached list keyed on the receiver hash's store, not the second argument, because map
             * reads the receiver's entries.
             */
            @Child @InlineSupport.UnsafeAccessedField private Map0Data map0_cache;

            private MapNodeGen(RubyNode[] arguments) {
                // An array shorter than two leaves the missing child null, and entries past index
                // 1 are ignored.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so changing it does not change this node's
                // children.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof RubyProc) {
                            RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                            if ((state_0 & 0b1) != 0) {
                                // The first entry whose library accepts the receiver's store is
                                // used. A store kind not in the list falls through to the uncached
                                // case if bit 1 is set.
                                for (Map0Data s0_ = map0_cache; s0_ != null; s0_ = s0_.next_) {
                                    if (s0_.hashes_.accepts(argumentNodes0Value__.store)) {
                                        return map(argumentNodes0Value__, argumentNodes1Value__, s0_.hashes_);
                                    }
                                }
                            }
                            if ((state_0 & 0b10) != 0) {
                                return map1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                }
                // No live case fit, so compiled code is invalidated and the call specializes in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object map1Boundary(int state_0, RubyHash argumentNodes0Value__, RubyProc argumentNodes1Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    HashStoreLibrary hashes__ = HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value__.store);
                    return map(argumentNodes0Value__, argumentNodes1Value__, hashes__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Mirrors the copy node's specialization, keyed on argument 0's store. It returns the
             * RubyArray from map, or throws for a receiver that is not a hash or a second value
             * that is not a proc.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        if ((state_0 & 0b10) == 0) {
                            // Each pass rereads the head and rescans it, so a concurrent insert is
                            // seen before another entry is built.
                            while (true) {
                                int count0_ = 0;
                                Map0Data s0_ = MAP0_CACHE_UPDATER.getVolatile(this);
                                Map0Data s0_original = s0_;
                                while (s0_ != null) {
                                    if (s0_.hashes_.accepts(argumentNodes0Value_.store)) {
                                        break;
                                    }
                                    s0_ = s0_.next_;
                                    count0_++;
                                }
                                if (s0_ == null) {
                                    // For example, if the limit is 2 and two entries already
                                    // reject the store, count0_ equals 2. Nothing is added, and
                                    // the call moves to the uncached case.
                                    if (count0_ < HashGuards.hashStrategyLimit()) {
                                        s0_ = insert(new Map0Data(s0_original));
                                        {
                                            final HashStoreLibrary hashes__ = s0_.insert(HASH_STORE_LIBRARY_.create(argumentNodes0Value_.store));
                                            Objects.requireNonNull(hashes__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s0_.hashes_ = hashes__;
                                        }
                                        // The entry is kept only if the head is unchanged since
                                        // the scan. Otherwise the loop starts over.
                                        if (!(MAP0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_))) {
                                            continue;
                                        }
                                        state_0 = this.state_0_ = state_0 | 0b1;
                                    }
                                }
                                if (s0_ != null) {
                                    return map(argumentNodes0Value_, argumentNodes1Value_, s0_.hashes_);
                                }
                                // Only a full list with no match reaches this point.
                                break;
                            }
                        }
                        HashStoreLibrary hashes__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            hashes__ = HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value_.store);
                            // Switching to the uncached case drops the list and clears bit 0, so
                            // the fast path no longer walks the cached entries.
                            this.map0_cache = null;
                            state_0 = state_0 & 0xfffffffe;
                            this.state_0_ = state_0 = state_0 | 0b10;
                            return map(argumentNodes0Value_, argumentNodes1Value_, hashes__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Thrown for a receiver that is not a RubyHash or a second value that is not a
                // RubyProc.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * One link of the map cache, holding the library for one store kind of the receiver.
             */
            @GeneratedBy(HashNodes.MapNode.class)
            @DenyReplace
            private static final class Map0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the end of the list.
                 */
                @Child Map0Data next_;
                @Child HashStoreLibrary hashes_;

                Map0Data(Map0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

}
