/*
 * Builds and runs two nodes that each evaluate one child RubyNode and pass its value, with an
 * InteropLibrary for that value, to asTime or isTimeZone. Each node keeps a bit field state_0_ and
 * a linked list of cache entries, one per receiver kind the value's library accepts. execute uses
 * whichever paths the bits mark as active; otherwise it deoptimizes into executeAndSpecialize.
 * That method adds entries up to getInteropCacheLimit() and then switches permanently to an
 * uncached library fetched on every call. Factory singletons expose each node class and its single
 * RubyNode-array create signature.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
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
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Shared by both nodes. It creates per-receiver cached libraries in executeAndSpecialize and
     * hands out uncached ones on the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory
            .resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.AsTimeNode.class)
    public static final class AsTimeNodeFactory implements NodeFactory<InteropNodes.AsTimeNode> {

        private AsTimeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.AsTimeNode> getNodeClass() {
            return InteropNodes.AsTimeNode.class;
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

        @Override
        public InteropNodes.AsTimeNode createNode(Object... arguments) {
            // A lone null also passes this check, because null is a legal RubyNode[] value for
            // create.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Any other argument count or argument type ends up here.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.AsTimeNode> getInstance() {
            return AS_TIME_NODE_FACTORY_INSTANCE;
        }

        /**
         * Holds no state, so one instance serves every getInstance caller.
         */
        private static final AsTimeNodeFactory AS_TIME_NODE_FACTORY_INSTANCE = new AsTimeNodeFactory();

        @NeverDefault
        public static InteropNodes.AsTimeNode create(RubyNode[] argumentNodes) {
            return new org.renvitia.interop.InteropNodesFactory.AsTimeNodeFactory.AsTimeNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.AsTimeNode.class)
        public static final class AsTimeNodeGen extends InteropNodes.AsTimeNode {

            /**
             * Bit 0 means the cached-list path is active and bit 1 means the uncached path is
             * active. For example, state 0b01 makes execute search only the list.
             */
            private static final int STATE_0_AsTimeNode_ASTIME0 = 0x1;
            private static final int STATE_0_AsTimeNode_ASTIME1 = 0x2;

            /**
             * Bound to the asTime0_state_0_ field inside each cache entry, so every entry carries
             * its own state for the inlined translator used on the cached path.
             */
            private static final InlineSupport.StateField AS_TIME0_AS_TIME_NODE_AS_TIME0_STATE_0_UPDATER = InlineSupport.StateField.create(AsTime0Data.lookup_(), "asTime0_state_0_");
            private static final InlineSupport.StateField STATE_0_AsTimeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Provides a volatile read and compareAndSet on asTime0_cache, so two threads
             * specializing at once cannot silently overwrite each other's new head.
             */
            static final InlineSupport.ReferenceField<AsTime0Data> AS_TIME0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "asTime0_cache", AsTime0Data.class);

            /**
             * Compiled code treats this as a constant. Each write happens inside
             * executeAndSpecialize, which execute only reaches after
             * transferToInterpreterAndInvalidate, so stale compiled code is thrown away.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list. New entries are prepended, so the newest receiver kind
             * is tested first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private AsTime0Data asTime0_cache;

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Uses bits 0 to 7 of the entry's own state field, which is free because that field
             * holds nothing else.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_TIME0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, AS_TIME0_AS_TIME_NODE_AS_TIME0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Takes 8 bits starting at bit 2 of state_0_ (bits 2 to 9), which leaves bits 0 and 1
             * for the two path flags.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_TIME1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_AsTimeNode_UPDATER.subUpdater(2, 8)));

            private AsTimeNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept. A null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once, so both path checks and the later dispatch see the same snapshot.
                int state_0 = state_0_;
                // The child runs before any state test, so it is evaluated exactly once per call
                // even when execution falls through to specialization.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // With neither bit set, as on the very first call, control goes straight to
                // specialization.
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached asTime(Object, InteropLibrary) */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached asTime(Object, InteropLibrary) */) {
                        AsTime0Data s0_ = asTime0_cache;
                        // The list length is capped at insertion by the cache limit, which lets
                        // @ExplodeLoop unroll this walk.
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // The entry itself is passed as the node, so the inlined
                                // translator reads and writes the state of this entry rather than
                                // the outer node.
                                Node node__ = (s0_);
                                return InteropNodes.AsTimeNode.asTime(argumentNodes0Value_, s0_.receivers_, INLINED_AS_TIME0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached asTime(Object, InteropLibrary) */) {
                        // The boundary keeps the uncached library lookup and call out of compiled
                        // code.
                        return this.asTime1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Reached when no active path accepts the value, for example a new receiver kind
                // while only bit 0 is set.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object asTime1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Makes this node the current encapsulating node while uncached library calls run.
                // The finally block restores the previous one even if asTime throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return InteropNodes.AsTimeNode.asTime(argumentNodes0Value_, receivers__, INLINED_AS_TIME1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = (null);
                // Once bit 1 is set, the cache is never consulted or grown again.
                if ((state_0 & 0b10) == 0 /* is-not-active uncached asTime(Object, InteropLibrary) */) {
                    // retried when another thread replaced the cache head concurrently
                    while (true) {
                        int count0_ = 0;
                        // oldHead_ keeps this exact snapshot so the compareAndSet below succeeds
                        // only if nobody changed the head meanwhile.
                        AsTime0Data s0_ = AS_TIME0_CACHE_UPDATER.getVolatile(this);
                        AsTime0Data oldHead_ = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node__ = (s0_);
                                break;
                            }
                            count0_++;
                        }
                        // Worked case with limit 3: two non-accepting entries give count 2 < 3, so
                        // a third is added. With three entries, count 3 fails the test and control
                        // falls to the uncached path.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            // The new entry links to the old head and is adopted as a child of
                            // this node before it is published.
                            s0_ = insert(new AsTime0Data(oldHead_));
                            InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                            // Fails fast instead of storing a null library into the entry.
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers__;
                            node__ = s0_;
                            // If another thread changed the head, this entry is discarded and the
                            // search restarts. The restart may find an entry the other thread just
                            // added.
                            if (!AS_TIME0_CACHE_UPDATER.compareAndSet(this, oldHead_, s0_)) {
                                continue;
                            }
                            // The cached bit is set only after the entry is published, so execute
                            // never sees the bit without a list.
                            state_0 = state_0 | (STATE_0_AsTimeNode_ASTIME0 /* add-active cached asTime(Object, InteropLibrary) */);
                            state_0_ = state_0;
                        }
                        // Non-null here means either an existing entry accepted the value or a new
                        // one was just inserted.
                        if (s0_ != null) {
                            return InteropNodes.AsTimeNode.asTime(argumentNodes0Value, s0_.receivers_, INLINED_AS_TIME0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        // Cache full with no match: leave the loop and take the uncached path.
                        break;
                    }
                }
                Node node__1 = (null);
                InteropLibrary receivers__ = (null);
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = (this);
                    // Clearing the list and bit 0 while setting bit 1 turns state 0b01 into 0b10.
                    // From then on, execute goes straight to the boundary method.
                    asTime0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active cached asTime(Object, InteropLibrary) */;
                    state_0 = state_0 | (STATE_0_AsTimeNode_ASTIME1 /* add-active uncached asTime(Object, InteropLibrary) */);
                    state_0_ = state_0;
                    return InteropNodes.AsTimeNode.asTime(argumentNodes0Value, receivers__, INLINED_AS_TIME1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.AsTimeNode.class)
            @DenyReplace
            private static final class AsTime0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child AsTime0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int asTime0_state_0_;
                @Node.Child InteropLibrary receivers_;

                AsTime0Data(AsTime0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Returns a lookup with access to this class's private field, which the StateField
                 * at the top of AsTimeNodeGen needs to reach asTime0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

    }

    @GeneratedBy(InteropNodes.IsTimeZoneNode.class)
    public static final class IsTimeZoneNodeFactory implements NodeFactory<InteropNodes.IsTimeZoneNode> {

        private IsTimeZoneNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsTimeZoneNode> getNodeClass() {
            return InteropNodes.IsTimeZoneNode.class;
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

        @Override
        public InteropNodes.IsTimeZoneNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsTimeZoneNode> getInstance() {
            return IS_TIME_ZONE_NODE_FACTORY_INSTANCE;
        }

        private static final IsTimeZoneNodeFactory IS_TIME_ZONE_NODE_FACTORY_INSTANCE = new IsTimeZoneNodeFactory();

        @NeverDefault
        public static InteropNodes.IsTimeZoneNode create(RubyNode[] argumentNodes) {
            return new org.renvitia.interop.InteropNodesFactory.IsTimeZoneNodeFactory.IsTimeZoneNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsTimeZoneNode.class)
        public static final class IsTimeZoneNodeGen extends InteropNodes.IsTimeZoneNode {

            /**
             * Same volatile-read and compareAndSet access as in AsTimeNodeGen, here for
             * isTimeZone0_cache.
             */
            static final InlineSupport.ReferenceField<IsTimeZone0Data> IS_TIME_ZONE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isTimeZone0_cache", IsTimeZone0Data.class);

            /**
             * Only bits 0 and 1 are used, since this node has no inlined child state.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsTimeZone0Data isTimeZone0_cache;

            @Node.Child private RubyNode argumentNodes0_;

            private IsTimeZoneNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Any nonzero state means a path is active, because no other bits are ever set.
                if (state_0 != 0 /* is-active cached or uncached isTimeZone(Object, InteropLibrary) */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached isTimeZone(Object, InteropLibrary) */) {
                        IsTimeZone0Data s0_ = isTimeZone0_cache;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                return isTimeZone(argumentNodes0Value_, s0_.receivers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached isTimeZone(Object, InteropLibrary) */) {
                        // Bit 1 alone is checked here. After the switch, bit 0 and the list are
                        // already cleared.
                        return this.isTimeZone1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isTimeZone1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return isTimeZone(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Follows the same protocol as AsTimeNodeGen.executeAndSpecialize but passes no node
             * or translator, and returns isTimeZone's result directly.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not-active uncached isTimeZone(Object, InteropLibrary) */) {
                    // retried when another thread replaced the cache head concurrently
                    while (true) {
                        int count0_ = 0;
                        IsTimeZone0Data s0_ = IS_TIME_ZONE0_CACHE_UPDATER.getVolatile(this);
                        IsTimeZone0Data oldHead_ = s0_;
                        // The accept test sits in the loop condition, so the walk stops on the
                        // first accepting entry. At that point count0_ equals the number of
                        // entries skipped.
                        for (; s0_ != null && !s0_.receivers_.accepts(argumentNodes0Value); s0_ = s0_.next_) {
                            count0_++;
                        }
                        // Same limit rule: a new entry is added only while fewer entries than the
                        // limit exist and none accepted the value.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            s0_ = insert(new IsTimeZone0Data(oldHead_));
                            InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers__;
                            // On a lost race, the built entry is dropped and the head is re-read.
                            if (!IS_TIME_ZONE0_CACHE_UPDATER.compareAndSet(this, oldHead_, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active cached isTimeZone(Object, InteropLibrary) */;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return isTimeZone(argumentNodes0Value, s0_.receivers_);
                        }
                        break;
                    }
                }
                InteropLibrary receivers__ = (null);
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Dropping the list frees its libraries, and clearing bit 0 keeps execute from
                    // walking a null list.
                    isTimeZone0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active cached isTimeZone(Object, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active uncached isTimeZone(Object, InteropLibrary) */;
                    state_0_ = state_0;
                    return isTimeZone(argumentNodes0Value, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.IsTimeZoneNode.class)
            @DenyReplace
            private static final class IsTimeZone0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsTimeZone0Data next_;
                @Node.Child InteropLibrary receivers_;

                /**
                 * The constructor only links to the previous head. receivers_ is filled in before
                 * the entry is published by compareAndSet.
                 */
                IsTimeZone0Data(IsTimeZone0Data next_) {
                    this.next_ = next_;
                }

            }

        }

    }

}
