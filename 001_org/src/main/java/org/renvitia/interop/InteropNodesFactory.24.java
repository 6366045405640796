/*
 * Builds and runs two interop nodes, AsDurationNode and IsInstantNode, that each evaluate one
 * child argument and pass the value, with an InteropLibrary, to asDuration or isInstant. Each node
 * keeps a linked list of cached libraries, one entry per receiver shape that a library accepts,
 * and executeAndSpecialize grows it up to getInteropCacheLimit(). After that limit, the list is
 * dropped and a state bit sends every later call to an uncached library that is looked up per
 * call. execute reads the state int first, tries the cached entries, then the uncached path, and
 * otherwise deoptimizes and specializes. The singleton factories report each node's class and
 * signatures and build the node from a RubyNode array.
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

/**
 * Holds both node factories and the shared INTEROP_LIBRARY_ that their cached and uncached paths
 * resolve libraries from.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    @GeneratedBy(InteropNodes.AsDurationNode.class)
    public static final class AsDurationNodeFactory implements NodeFactory<InteropNodes.AsDurationNode> {

        private AsDurationNodeFactory() {
        }

        @Override
        public Class<InteropNodes.AsDurationNode> getNodeClass() {
            return InteropNodes.AsDurationNode.class;
        }

        /**
         * The node has exactly one executable child, a RubyNode.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape: a single RubyNode[] holding the argument nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.AsDurationNode createNode(Object... arguments) {
            // Exactly one argument, either null or a RubyNode[], is accepted; createNode(new
            // RubyNode[]{n}) builds a node, while createNode() or createNode(a, b) throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.AsDurationNode> getInstance() {
            return AS_DURATION_NODE_FACTORY_INSTANCE;
        }

        /**
         * One shared instance, returned by getInstance.
         */
        private static final AsDurationNodeFactory AS_DURATION_NODE_FACTORY_INSTANCE = new AsDurationNodeFactory();

        @NeverDefault
        public static InteropNodes.AsDurationNode create(RubyNode[] argumentNodes) {
            return new AsDurationNodeGen(argumentNodes);
        }

        /**
         * State bits: 0b1 = cached libraries per receiver, 0b10 = uncached library fallback.
         */
        @GeneratedBy(InteropNodes.AsDurationNode.class)
        public static final class AsDurationNodeGen extends InteropNodes.AsDurationNode {

            /**
             * Reaches the asDuration0_state_0_ int inside each cache entry; bits 0 to 7 of it are
             * handed to the inlined exception translator of the cached path.
             */
            private static final InlineSupport.StateField AS_DURATION0_AS_DURATION_NODE_AS_DURATION0_STATE_0_UPDATER = InlineSupport.StateField.create(AsDuration0Data.lookup_(), "asDuration0_state_0_");
            private static final InlineSupport.StateField STATE_0_AsDurationNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<AsDuration0Data> AS_DURATION0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "asDuration0_cache", AsDuration0Data.class);
            /**
             * The cached path's translator keeps its state in the entry that handled the call,
             * since s0_ is passed as its node, so each receiver shape tracks its own translation
             * state.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_DURATION0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                    AsDurationNodeGen.AS_DURATION0_AS_DURATION_NODE_AS_DURATION0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * The uncached path's translator uses subUpdater(2, 8), bits 2 to 9 of state_0_, which
             * sits just above the two specialization bits 0b1 and 0b10, so the flags and the
             * translator state never overlap.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_DURATION1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                    AsDurationNodeGen.STATE_0_AsDurationNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Compiled code treats this as a constant, so any change to it must follow
             * transferToInterpreterAndInvalidate, as in execute before executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list; newest entry first. It is swapped by compareAndSet through
             * AS_DURATION0_CACHE_UPDATER, not by plain writes.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private AsDuration0Data asDuration0_cache;

            private AsDurationNodeGen(RubyNode[] argumentNodes) {
                // Only the first argument node is kept; a null or empty array leaves the child
                // null.
                this.argumentNodes0_ = argumentNodes != null && argumentNodes.length > 0 ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The argument is evaluated once here, and this same value is used for dispatch
                // and, if needed, for specialization.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                {
                    // A zero mask means no specialization has run yet, as on the first call.
                    if ((state_0 & 0b11) != 0) {
                        if ((state_0 & 0b1) != 0) {
                            AsDuration0Data s0_ = asDuration0_cache;
                            // @ExplodeLoop unrolls this walk in compiled code, which stays bounded
                            // because executeAndSpecialize caps the list at getInteropCacheLimit()
                            // entries.
                            while (s0_ != null) {
                                if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                    return InteropNodes.AsDurationNode.asDuration(argumentNodes0Value_, s0_.receivers_, INLINED_AS_DURATION0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        if ((state_0 & 0b10) != 0) {
                            // The cache is empty in this mode, since executeAndSpecialize clears
                            // it and bit 0b1 when it sets 0b10.
                            return asDuration1Boundary(state_0, argumentNodes0Value_);
                        }
                    }
                }
                // Reached on the first call, or when bit 0b1 alone is set and no cached library
                // accepts the value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Keeps the uncached library lookup and call out of compiled code. This node is set as
             * the encapsulating node for the duration of the call so uncached operations can
             * locate it, and the finally block restores the previous one whether the call returns
             * or throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object asDuration1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return InteropNodes.AsDurationNode.asDuration(argumentNodes0Value_, receivers__, INLINED_AS_DURATION1_TRANSLATE_INTEROP_EXCEPTION_, this);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Once the uncached bit is set, the cache is never rebuilt, so this node stays in
                // uncached mode for good.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read so that a list head published by another thread's
                        // compareAndSet is seen.
                        AsDuration0Data s0_ = AS_DURATION0_CACHE_UPDATER.getVolatile(this);
                        AsDuration0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                node__ = s0_;
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // With a limit of 3: two entries, none accepting, leave count0_ at 2, so a
                        // third entry is added. With three entries and none accepting, count0_ is
                        // 3, nothing is added, s0_ stays null, and control falls through to the
                        // uncached path.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            // The new entry links to the old head, so it is prepended; insert
                            // adopts it into the node tree so its library child is reachable.
                            s0_ = this.insert(new AsDuration0Data(s0_original));
                            InteropLibrary receivers__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers__;
                            node__ = s0_;
                            // If another thread changed the head since the volatile read, this
                            // entry is discarded and the whole scan restarts against the new list.
                            if (!AS_DURATION0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The state bit is set only after the new head is published, so
                            // execute never sees bit 0b1 with a stale list.
                            state_0 = state_0 | 0b1;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            // node__ is the matching entry, so the translator resolves its state
                            // in that entry's own state field.
                            return InteropNodes.AsDurationNode.asDuration(argumentNodes0Value, s0_.receivers_, INLINED_AS_DURATION0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                Node node_ = null;
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node_ = this;
                    // Dropping the list and swapping bit 0b1 for 0b10 keeps the two modes
                    // exclusive; execute then goes straight to asDuration1Boundary.
                    this.asDuration0_cache = null;
                    state_0 = state_0 & ~0b1;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    return InteropNodes.AsDurationNode.asDuration(argumentNodes0Value, receivers__, INLINED_AS_DURATION1_TRANSLATE_INTEROP_EXCEPTION_, node_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.AsDurationNode.class)
            @DenyReplace
            private static final class AsDuration0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child AsDuration0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int asDuration0_state_0_;
                @Node.Child InteropLibrary receivers_;

                AsDuration0Data(AsDuration0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class a lookup with access to this class's private
                 * asDuration0_state_0_ field, which the StateField updater needs.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }

    /**
     * Same shape as the AsDurationNode factory; the node it builds has no exception translator, so
     * it uses no inlined state bits.
     */
    @GeneratedBy(InteropNodes.IsInstantNode.class)
    public static final class IsInstantNodeFactory implements NodeFactory<InteropNodes.IsInstantNode> {

        private IsInstantNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsInstantNode> getNodeClass() {
            return InteropNodes.IsInstantNode.class;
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
        public InteropNodes.IsInstantNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.IsInstantNode> getInstance() {
            return IS_INSTANT_NODE_FACTORY_INSTANCE;
        }

        private static final IsInstantNodeFactory IS_INSTANT_NODE_FACTORY_INSTANCE = new IsInstantNodeFactory();

        @NeverDefault
        public static InteropNodes.IsInstantNode create(RubyNode[] argumentNodes) {
            return new IsInstantNodeGen(argumentNodes);
        }

        /**
         * State bits: 0b1 = cached libraries per receiver, 0b10 = uncached library fallback.
         */
        @GeneratedBy(InteropNodes.IsInstantNode.class)
        public static final class IsInstantNodeGen extends InteropNodes.IsInstantNode {

            /**
             * Only the cache head needs an atomic updater here; state_0_ is written directly.
             */
            static final InlineSupport.ReferenceField<IsInstant0Data> IS_INSTANT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isInstant0_cache", IsInstant0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Holds only the two specialization bits, 0b1 for cached and 0b10 for uncached.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsInstant0Data isInstant0_cache;

            private IsInstantNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && argumentNodes.length > 0 ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Because only bits 0b1 and 0b10 are ever set, a nonzero state means at least one
                // specialization is active.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        IsInstant0Data s0_ = isInstant0_cache;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                return isInstant(argumentNodes0Value_, s0_.receivers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return isInstant1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isInstant1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return isInstant(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same cache and fallback rules as the AsDurationNode version, but returns the boolean
             * from isInstant, which takes no node argument.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        IsInstant0Data s0_ = IS_INSTANT0_CACHE_UPDATER.getVolatile(this);
                        IsInstant0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // No match: an entry is added only if fewer than getInteropCacheLimit()
                        // entries exist; otherwise s0_ stays null and the uncached path below
                        // handles the call.
                        if (s0_ == null) {
                            if ((count0_ < (getInteropCacheLimit()))) {
                                s0_ = this.insert(new IsInstant0Data(s0_original));
                                InteropLibrary receivers__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // If the head changed since the volatile read, this entry is
                                // thrown away and the scan restarts.
                                if (!IS_INSTANT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return isInstant(argumentNodes0Value, s0_.receivers_);
                        }
                        break;
                    }
                }
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Clearing the list and replacing bit 0b1 with 0b10 routes every later call to
                    // isInstant1Boundary.
                    this.isInstant0_cache = null;
                    state_0 = state_0 & ~0b1;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    return isInstant(argumentNodes0Value, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.IsInstantNode.class)
            @DenyReplace
            private static final class IsInstant0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsInstant0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsInstant0Data(IsInstant0Data next_) {
                    this.next_ = next_;
                }
            }
        }

    }

    /**
     * Resolved once and shared: create() makes the per-entry cached libraries, and getUncached()
     * supplies a library per call in uncached mode.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

}
