/*
 * Creates and runs two Truffle nodes that answer the declaringMetaObject and isMetaInstance
 * interop questions about a value. Each node first evaluates its child argument nodes, then picks
 * a path from a state bitfield. Bit 0 selects a linked list of cached InteropLibrary entries,
 * where each entry is chosen by accepts() on the first argument. Bit 1 selects the uncached
 * library behind a Truffle boundary. On a miss, executeAndSpecialize adds entries up to
 * getInteropCacheLimit(); after that it drops the list and keeps to the uncached path from then
 * on. Each factory builds its node through NodeFactory from one RubyNode[] argument.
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
     * Shared by both nodes: create() builds a library specialized to one value's kind for cache
     * entries, and getUncached() returns a parentless library for the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.DeclaringMetaObjectNode.class)
    public static final class DeclaringMetaObjectNodeFactory implements NodeFactory<InteropNodes.DeclaringMetaObjectNode> {

        /**
         * Singleton handed out by getInstance(); the private constructor keeps it the only
         * instance.
         */
        private static final DeclaringMetaObjectNodeFactory DECLARING_META_OBJECT_NODE_FACTORY_INSTANCE = new DeclaringMetaObjectNodeFactory();

        private DeclaringMetaObjectNodeFactory() {
        }

        @Override
        public Class<InteropNodes.DeclaringMetaObjectNode> getNodeClass() {
            return InteropNodes.DeclaringMetaObjectNode.class;
        }


        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child is evaluated per call: the value whose declaring meta object is asked for.
            return List.of(
                RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted constructor shape is a single array of argument nodes.
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public InteropNodes.DeclaringMetaObjectNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]. For example,
            // createNode(new RubyNode[]{n}) builds a node, while createNode(a, b) throws. A null
            // array is passed on unchanged.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.DeclaringMetaObjectNode> getInstance() {
            return DECLARING_META_OBJECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.DeclaringMetaObjectNode create(RubyNode[] argumentNodes) {
            // The node keeps only element 0 of the array; any further elements are ignored.
            return new DeclaringMetaObjectNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.DeclaringMetaObjectNode.class)
        public static final class DeclaringMetaObjectNodeGen extends InteropNodes.DeclaringMetaObjectNode {

            /**
             * Points at the state field inside each cache entry. The cached-path exception
             * translator keeps its 8 bits at offset 0 there, so each entry has its own translator
             * state.
             */
            private static final InlineSupport.StateField DECLARING_META_OBJECT0_DECLARING_META_OBJECT_NODE_DECLARING_META_OBJECT0_STATE_0_UPDATER = InlineSupport.StateField.create(DeclaringMetaObject0Data.lookup_(), "declaringMetaObject0_state_0_");
            /**
             * Points at this node's state_0_. The uncached-path translator uses bits 2 to 9, just
             * above the two specialization bits 0 and 1, so the two uses never overlap.
             */
            private static final InlineSupport.StateField STATE_0_DeclaringMetaObjectNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Gives volatile and compare-and-set access to the cache list head, so threads that
             * specialize at the same time can publish entries without losing each other's.
             */
            static final InlineSupport.ReferenceField<DeclaringMetaObject0Data> DECLARING_META_OBJECT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "declaringMetaObject0_cache", DeclaringMetaObject0Data.class);

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 means the cached specialization is active and bit 1 means the uncached one is.
             * Zero means nothing has run yet. Compiled code treats the field as constant, so it
             * only changes after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list of entries. The newest entry is first, because each new
             * entry links to the old head.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private DeclaringMetaObject0Data declaringMetaObject0_cache;

            /**
             * One static translator serves every entry: it reads and writes its bits through the
             * entry passed as the node argument, not through shared fields.
             */
            private static final TranslateInteropExceptionNode INLINED_DECLARING_META_OBJECT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, DECLARING_META_OBJECT0_DECLARING_META_OBJECT_NODE_DECLARING_META_OBJECT0_STATE_0_UPDATER.subUpdater(0, 8)));
            private static final TranslateInteropExceptionNode INLINED_DECLARING_META_OBJECT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_DeclaringMetaObjectNode_UPDATER.subUpdater(2, 8)));

            private DeclaringMetaObjectNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once so every test in this call sees one consistent value.
                int state_0 = state_0_;
                // The child is evaluated before any dispatch, so it runs once per call even when
                // the call goes on to executeAndSpecialize.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active specialization 0 or 1 */) {
                    if ((state_0 & 0b1) != 0 /* is-active specialization 0:1 */) {
                        DeclaringMetaObject0Data s0_ = this.declaringMetaObject0_cache;
                        // The first entry whose library accepts the value handles the call.
                        // ExplodeLoop unrolls this walk in compiled code, which depends on the
                        // list length being capped by the cache limit.
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                {
                                    Node node__ = (s0_);
                                    // The matching entry is passed as the node, so the
                                    // translator's state comes from that entry.
                                    return InteropNodes.DeclaringMetaObjectNode.declaringMetaObject(argumentNodes0Value_, s0_.interop_, INLINED_DECLARING_META_OBJECT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                                }
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Turning on bit 1 also clears bit 0, so once this path is active it handles
                    // every value.
                    if ((state_0 & 0b10) != 0 /* is-active specialization 1:1 */) {
                        return declaringMetaObject1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // No active path fits this value. Execution drops to the interpreter and compiled
                // code is invalidated, because specializing rewrites CompilationFinal state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The boundary keeps the uncached, megamorphic library dispatch out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object declaringMetaObject1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // This node is set as the encapsulating node so the parentless uncached library
                // has a location to report. The previous node is restored in finally, even when
                // the call throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    {
                        InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                        Node node__ = (this);
                        return InteropNodes.DeclaringMetaObjectNode.declaringMetaObject(argumentNodes0Value_, interop__, INLINED_DECLARING_META_OBJECT1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                {
                    int state_0 = state_0_;
                    Node node__ = null;
                    // Once the uncached path is active, no new cache entries are tried, even for
                    // values that an entry would accept.
                    if ((state_0 & 0b10) == 0 /* is-not active specialization 1:1 */) {
                        // retried when another thread changed the cache in the meantime
                        while (true) {
                            // Counts the entries visited. On a miss it equals the list length, and
                            // that length is compared with the limit.
                            int count0_ = 0;
                            // A volatile snapshot of the head. It is kept as s0_original so
                            // compareAndSet can tell whether another thread changed the list
                            // meanwhile.
                            DeclaringMetaObject0Data s0_ = DECLARING_META_OBJECT0_CACHE_UPDATER.getVolatile(this);
                            DeclaringMetaObject0Data s0_original = s0_;
                            while (s0_ != null) {
                                if (s0_.interop_.accepts(argumentNodes0Value)) {
                                    node__ = (s0_);
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                // Example: with a limit of 3 and three entries that all reject the
                                // value, count0_ is 3, which is not below 3, so control falls
                                // through to the uncached path. With two entries, a third one is
                                // added.
                                if (count0_ < (getInteropCacheLimit())) {
                                    // The new entry links to the snapshot head, and insert adopts
                                    // it as a child of this node before it is published.
                                    s0_ = this.insert(new DeclaringMetaObject0Data(s0_original));
                                    InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    interop__ = Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop__;
                                    node__ = (s0_);
                                    // If another thread replaced the head after the snapshot, this
                                    // entry is thrown away and the lookup restarts on the fresh
                                    // list, so the other thread's entry is not overwritten.
                                    if (!DECLARING_META_OBJECT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // Bit 0 is set only after the entry is published, so execute
                                    // never sees the bit without a usable list.
                                    state_0 = state_0 | 0b1 /* add-active specialization 0:1 */;
                                    this.state_0_ = state_0;
                                }
                            }
                            // Both a cache hit and a newly added entry reach this point. Only a
                            // full cache with no match falls through to the uncached path.
                            if (s0_ != null) {
                                return InteropNodes.DeclaringMetaObjectNode.declaringMetaObject(argumentNodes0Value, s0_.interop_, INLINED_DECLARING_META_OBJECT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    Node node__1 = null;
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = (this);
                        // Clearing the list and bit 0 while setting bit 1 means later calls skip
                        // the cache walk entirely. The old entries are no longer referenced from
                        // this node.
                        this.declaringMetaObject0_cache = null;
                        state_0 = (state_0 & 0xfffffffe) /* remove-active specialization 0:1 */;
                        state_0 = state_0 | 0b10 /* add-active specialization 1:1 */;
                        this.state_0_ = state_0;
                        // The first uncached call runs here directly, not through
                        // declaringMetaObject1Boundary, because this code is already in the
                        // interpreter.
                        return InteropNodes.DeclaringMetaObjectNode.declaringMetaObject(argumentNodes0Value, interop__, INLINED_DECLARING_META_OBJECT1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One cache entry. It holds a library specialized for the values it accepts, a link to
             * the next entry, and state bits for the inlined exception translator.
             */
            @GeneratedBy(InteropNodes.DeclaringMetaObjectNode.class)
            @DenyReplace
            private static final class DeclaringMetaObject0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link toward older entries; null at the end of the list.
                 */
                @Node.Child DeclaringMetaObject0Data next_;

                /**
                 * Reached only through the StateField updater, which gives the inlined translator
                 * its per-entry bits.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int declaringMetaObject0_state_0_;

                /**
                 * Assigned once while the entry is built, before the entry is published with
                 * compareAndSet.
                 */
                @Node.Child InteropLibrary interop_;

                DeclaringMetaObject0Data(DeclaringMetaObject0Data next) {
                    this.next_ = next;
                }

                /**
                 * Gives the updater in the enclosing class access to the private state field of
                 * this class.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

    @GeneratedBy(InteropNodes.IsMetaInstanceNode.class)
    public static final class IsMetaInstanceNodeFactory implements NodeFactory<InteropNodes.IsMetaInstanceNode> {

        private static final IsMetaInstanceNodeFactory IS_META_INSTANCE_NODE_FACTORY_INSTANCE = new IsMetaInstanceNodeFactory();

        private IsMetaInstanceNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsMetaInstanceNode> getNodeClass() {
            return InteropNodes.IsMetaInstanceNode.class;
        }


        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children are evaluated per call: the first value selects the library, and the
            // second is passed to isMetaInstance unchanged.
            return List.of(
                RubyNode.class,
                RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public InteropNodes.IsMetaInstanceNode createNode(Object... arguments) {
            // The creation rules match the other factory: one argument that is null or a
            // RubyNode[], and any other shape throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.IsMetaInstanceNode> getInstance() {
            return IS_META_INSTANCE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsMetaInstanceNode create(RubyNode[] argumentNodes) {
            return new IsMetaInstanceNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsMetaInstanceNode.class)
        public static final class IsMetaInstanceNodeGen extends InteropNodes.IsMetaInstanceNode {

            private static final InlineSupport.StateField IS_META_INSTANCE0_IS_META_INSTANCE_NODE_IS_META_INSTANCE0_STATE_0_UPDATER = InlineSupport.StateField.create(IsMetaInstance0Data.lookup_(), "isMetaInstance0_state_0_");
            private static final InlineSupport.StateField STATE_0_IsMetaInstanceNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            static final InlineSupport.ReferenceField<IsMetaInstance0Data> IS_META_INSTANCE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMetaInstance0_cache", IsMetaInstance0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsMetaInstance0Data isMetaInstance0_cache;

            /**
             * Entry-local translator state at offset 0, width 8, the same layout the other node
             * uses.
             */
            private static final TranslateInteropExceptionNode INLINED_IS_META_INSTANCE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, IS_META_INSTANCE0_IS_META_INSTANCE_NODE_IS_META_INSTANCE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Node-level translator bits start at offset 2, leaving bits 0 and 1 for
             * specialization.
             */
            private static final TranslateInteropExceptionNode INLINED_IS_META_INSTANCE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_IsMetaInstanceNode_UPDATER.subUpdater(2, 8)));

            private IsMetaInstanceNodeGen(RubyNode[] argumentNodes) {
                // Elements 0 and 1 fill the two children. A shorter array leaves the missing ones
                // null, and extra elements are ignored.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both children are evaluated in order before dispatch, so their side effects
                // happen once per call.
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active specialization 0 or 1 */) {
                    if ((state_0 & 0b1) != 0 /* is-active specialization 0:1 */) {
                        IsMetaInstance0Data s0_ = this.isMetaInstance0_cache;
                        while (s0_ != null) {
                            // Only the first argument is tested with accepts(). The second
                            // argument never affects which entry, or which path, is chosen.
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                {
                                    Node node__ = (s0_);
                                    return InteropNodes.IsMetaInstanceNode.isMetaInstance(argumentNodes0Value_, argumentNodes1Value_, s0_.interop_, INLINED_IS_META_INSTANCE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                                }
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active specialization 1:1 */) {
                        // After the switch to uncached, bit 0 is clear, so this branch serves
                        // every pair of arguments.
                        return isMetaInstance1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isMetaInstance1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    {
                        // The uncached library is looked up for the first argument only, matching
                        // the cached path.
                        InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                        Node node__ = (this);
                        return InteropNodes.IsMetaInstanceNode.isMetaInstance(argumentNodes0Value_, argumentNodes1Value_, interop__, INLINED_IS_META_INSTANCE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns boolean; execute boxes the result into its Object return.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                {
                    int state_0 = state_0_;
                    Node node__ = null;
                    if ((state_0 & 0b10) == 0 /* is-not active specialization 1:1 */) {
                        // retried when another thread changed the cache in the meantime
                        while (true) {
                            int count0_ = 0;
                            IsMetaInstance0Data s0_ = IS_META_INSTANCE0_CACHE_UPDATER.getVolatile(this);
                            IsMetaInstance0Data s0_original = s0_;
                            while (s0_ != null) {
                                if (s0_.interop_.accepts(argumentNodes0Value)) {
                                    node__ = (s0_);
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                // The limit counts entries keyed on the first argument. For
                                // example, a limit of 2 lets two value kinds be cached, and a
                                // third kind moves the node to the uncached path.
                                if (count0_ < (getInteropCacheLimit())) {
                                    s0_ = this.insert(new IsMetaInstance0Data(s0_original));
                                    InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    interop__ = Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop__;
                                    node__ = (s0_);
                                    // A failed compare-and-set discards this entry and retries
                                    // against the list that the other thread published.
                                    if (!IS_META_INSTANCE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // The state is updated after publishing, so readers that see
                                    // bit 0 also see the entry.
                                    state_0 = state_0 | 0b1 /* add-active specialization 0:1 */;
                                    this.state_0_ = state_0;
                                }
                            }
                            if (s0_ != null) {
                                return InteropNodes.IsMetaInstanceNode.isMetaInstance(argumentNodes0Value, argumentNodes1Value, s0_.interop_, INLINED_IS_META_INSTANCE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    Node node__1 = null;
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = (this);
                        // Dropping the cache here frees its entries and makes the next execute go
                        // straight to the boundary method.
                        this.isMetaInstance0_cache = null;
                        state_0 = (state_0 & 0xfffffffe) /* remove-active specialization 0:1 */;
                        state_0 = state_0 | 0b10 /* add-active specialization 1:1 */;
                        this.state_0_ = state_0;
                        return InteropNodes.IsMetaInstanceNode.isMetaInstance(argumentNodes0Value, argumentNodes1Value, interop__, INLINED_IS_META_INSTANCE1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.IsMetaInstanceNode.class)
            @DenyReplace
            private static final class IsMetaInstance0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsMetaInstance0Data next_;

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isMetaInstance0_state_0_;

                @Node.Child InteropLibrary interop_;

                /**
                 * The new entry takes the current head as next, so the list grows at the front.
                 */
                IsMetaInstance0Data(IsMetaInstance0Data next) {
                    this.next_ = next;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

}
