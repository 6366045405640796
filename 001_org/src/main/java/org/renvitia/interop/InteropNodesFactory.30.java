/*
 * Builds node factories and nodes that evaluate one child expression and pass its value, an
 * InteropLibrary for it, an inlined TranslateInteropExceptionNode and a node to
 * InteropNodes.AsByteNode.as or InteropNodes.AsShortNode.as. Each node's execute first tries the
 * specializations already marked in state_0_. When none fits, it drops to the interpreter and
 * calls executeAndSpecialize, which records one. The cached specialization keeps a linked list of
 * As0Data entries, each holding an InteropLibrary created for one value. Once the list reaches
 * getInteropCacheLimit(), the node clears the list and switches to uncached libraries run behind a
 * TruffleBoundary.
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
     * Shared by both node kinds: create(...) makes a library for a specific value, and
     * getUncached(...) returns one usable without being adopted into the tree.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.AsByteNode.class)
    public static final class AsByteNodeFactory implements NodeFactory<InteropNodes.AsByteNode> {

        /**
         * The single stateless instance handed out by getInstance(); the private constructor keeps
         * it the only one.
         */
        private static final AsByteNodeFactory AS_BYTE_NODE_FACTORY_INSTANCE = new AsByteNodeFactory();

        private AsByteNodeFactory() {
        }

        @Override
        public Class<InteropNodes.AsByteNode> getNodeClass() {
            return InteropNodes.AsByteNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates exactly one child, of type RubyNode.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.AsByteNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be a RubyNode[] or null; a null array
            // reaches the constructor, which then leaves the child null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.AsByteNode> getInstance() {
            return AS_BYTE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.AsByteNode create(RubyNode[] argumentNodes) {
            return new AsByteNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.AsByteNode.class)
        public static final class AsByteNodeGen extends InteropNodes.AsByteNode {

            /**
             * Addresses bits of the as0_state_0_ field inside each As0Data, so every cache entry
             * carries its own state for the exception node inlined for that entry.
             */
            private static final InlineSupport.StateField AS0_AS_BYTE_NODE_AS0_STATE_0_UPDATER = InlineSupport.StateField.create(As0Data.lookup_(), "as0_state_0_");
            /**
             * Addresses this node's state_0_; bits 0 and 1 mark active specializations and higher
             * bits are handed out through subUpdater.
             */
            private static final InlineSupport.StateField STATE_0_AsByteNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Lets executeAndSpecialize read as0_cache with volatile semantics and swap its head
             * with compareAndSet, so entries prepended by concurrent threads are not lost.
             */
            static final InlineSupport.ReferenceField<As0Data> AS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "as0_cache", As0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 set means the per-value cache (as0) is in use, and bit 1 set means the
             * uncached fallback (as1) is in use; both clear means nothing has run yet.
             * CompilationFinal lets compiled code fold these bits as constants, so every change is
             * made only after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Head of the cache list; new entries are pushed at the front, so the most recently
             * added library is tried first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private As0Data as0_cache;

            /**
             * For as0, the inlined exception node keeps its state in bits 0 to 7 of the As0Data
             * entry that matched, and that entry is passed as its node.
             */
            private static final TranslateInteropExceptionNode INLINED_AS0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, AS0_AS_BYTE_NODE_AS0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * For as1, the exception state takes 8 bits of state_0_ starting at bit 2, just above
             * the two specialization bits, so the two never overlap.
             */
            private static final TranslateInteropExceptionNode INLINED_AS1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_AsByteNode_UPDATER.subUpdater(2, 8)));

            private AsByteNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; a null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once so all checks below see the same snapshot of the bits.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Example: state 0b00 skips both branches and specializes, 0b01 walks the cache,
                // and 0b10 goes straight to the uncached path.
                if ((state_0 & 0b11) != 0 /* is-active as0(InteropLibrary) || as1(Object) */) {
                    if ((state_0 & 0b1) != 0 /* is-active as0(InteropLibrary) */) {
                        // ExplodeLoop unrolls this walk in compiled code, one accepts test per
                        // entry.
                        for (As0Data s0_ = this.as0_cache; s0_ != null; s0_ = s0_.next_) {
                            // The first entry whose library accepts the value serves the call;
                            // later entries are not tested.
                            if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                {
                                    Node node__ = (s0_);
                                    return InteropNodes.AsByteNode.as(argumentNodes0Value_, s0_.receivers_, INLINED_AS0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                                }
                            }
                        }
                    }
                    // Reached when as1 is active. Switching to as1 clears bit 0, so values then
                    // skip the cache walk and come straight here.
                    if ((state_0 & 0b10) != 0 /* is-active as1(Object) */) {
                        return as1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                {
                    // No active specialization handled the value. Compiled code is invalidated
                    // first because specializing rewrites the CompilationFinal state and the
                    // cache.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes0Value_);
                }
            }

            /**
             * The uncached library is resolved on every call, so this path sits behind a
             * TruffleBoundary and is not compiled into its caller.
             */
            @CompilerDirectives.TruffleBoundary
            private Object as1Boundary(int state_0, Object argumentNodes0Value_) {
                {
                    // Uncached libraries have no parent node, so this node is installed as the
                    // encapsulating node for the call. The previous one is restored in finally,
                    // also when as throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                        Node node__ = (this);
                        return InteropNodes.AsByteNode.as(argumentNodes0Value_, receivers__, INLINED_AS1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Runs in the interpreter only. While as1 is inactive, it looks for an accepting cache
             * entry or adds one. Otherwise, or once the limit is reached, it switches to as1.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0 /* is-not-active as1(Object) */) {
                    while (true) {
                        // check limit
                        int count0_ = 0;
                        // Volatile read, because another thread may be prepending entries at the
                        // same time.
                        As0Data s0_ = AS0_CACHE_UPDATER.getVolatile(this);
                        As0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            // Counts the entries that did not accept, which equals the full list
                            // length when none does.
                            count0_++;
                        }
                        // s0_ is null only when the walk ran off the end without a match.
                        if (s0_ == null) {
                            // Check limit in case another thread appended a new entry
                            if (count0_ < (getInteropCacheLimit())) {

                                // Example: with a limit of 4 and 2 entries, count0_ is 2 and a
                                // third entry is built here. With 4 entries, count0_ is 4, nothing
                                // is built, s0_ stays null and the code falls through to as1. The
                                // new entry links to the old head and is adopted by this node
                                // before it is published.
                                s0_ = insert(new As0Data(s0_original));
                                // The library is created for this particular value and adopted as
                                // a child of the entry.
                                InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                // A null library here fails with this message instead of being
                                // stored in the cache.
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                node__ = (s0_);
                                // If another thread changed the head since the volatile read, this
                                // entry is dropped. The loop then starts over with a fresh read
                                // and a fresh count.
                                if (!AS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit 0 is set only after the entry is visible through as0_cache.
                                state_0 = state_0 | 0b1 /* add-active as0(InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        // Either a matching entry was found or one was just added; in both cases
                        // that entry serves this value.
                        if (s0_ != null) {
                            return InteropNodes.AsByteNode.as(argumentNodes0Value, s0_.receivers_, INLINED_AS0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        // Limit reached: leave the loop and use the uncached fallback below.
                        break;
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
                        // The list is dropped and bit 0 cleared, so execute no longer walks it.
                        // For example, state 0b01 becomes 0b00 and then 0b10. With bit 1 set,
                        // later calls here skip the cache loop entirely.
                        this.as0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active as0(InteropLibrary) */;
                        state_0 = state_0 | 0b10 /* add-active as1(Object) */;
                        state_0_ = state_0;
                        return InteropNodes.AsByteNode.as(argumentNodes0Value, receivers__, INLINED_AS1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One cache entry: a node owning the next entry and the InteropLibrary for one value.
             * DenyReplace stops it from being replaced in the tree.
             */
            @GeneratedBy(InteropNodes.AsByteNode.class)
            @DenyReplace
            private static final class As0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child As0Data next_;
                /**
                 * State of the exception node inlined for this entry only, reached through the
                 * outer class's StateField.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int as0_state_0_;
                @Node.Child InteropLibrary receivers_;

                As0Data(As0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class a lookup that can reach the private as0_state_0_ field.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

    /**
     * Mirrors the byte factory and produces AsShortNodeGen nodes, whose results come from
     * InteropNodes.AsShortNode.as.
     */
    @GeneratedBy(InteropNodes.AsShortNode.class)
    public static final class AsShortNodeFactory implements NodeFactory<InteropNodes.AsShortNode> {

        private static final AsShortNodeFactory AS_SHORT_NODE_FACTORY_INSTANCE = new AsShortNodeFactory();

        private AsShortNodeFactory() {
        }

        @Override
        public Class<InteropNodes.AsShortNode> getNodeClass() {
            return InteropNodes.AsShortNode.class;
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
        public InteropNodes.AsShortNode createNode(Object... arguments) {
            // As in the byte factory, a single RubyNode[] or null is the only accepted argument
            // list.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.AsShortNode> getInstance() {
            return AS_SHORT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.AsShortNode create(RubyNode[] argumentNodes) {
            return new AsShortNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.AsShortNode.class)
        public static final class AsShortNodeGen extends InteropNodes.AsShortNode {

            /**
             * Per-entry state access for the short node, used by the as0 exception node below.
             */
            private static final InlineSupport.StateField AS0_AS_SHORT_NODE_AS0_STATE_0_UPDATER = InlineSupport.StateField.create(As0Data.lookup_(), "as0_state_0_");
            private static final InlineSupport.StateField STATE_0_AsShortNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<As0Data> AS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "as0_cache", As0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Same bit layout as the byte node: bit 0 for as0, bit 1 for as1, exception state from
             * bit 2 upward.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @Node.Child @InlineSupport.UnsafeAccessedField private As0Data as0_cache;

            private static final TranslateInteropExceptionNode INLINED_AS0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, AS0_AS_SHORT_NODE_AS0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Bits 2 to 9 of state_0_ hold the as1 exception state, clear of the specialization
             * bits.
             */
            private static final TranslateInteropExceptionNode INLINED_AS1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_AsShortNode_UPDATER.subUpdater(2, 8)));

            private AsShortNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A zero result means no specialization is active yet, so control goes to
                // executeAndSpecialize.
                if ((state_0 & 0b11) != 0 /* is-active as0(InteropLibrary) || as1(Object) */) {
                    if ((state_0 & 0b1) != 0 /* is-active as0(InteropLibrary) */) {
                        for (As0Data s0_ = this.as0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                {
                                    Node node__ = (s0_);
                                    return InteropNodes.AsShortNode.as(argumentNodes0Value_, s0_.receivers_, INLINED_AS0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active as1(Object) */) {
                        // Only reached once the cache has been given up, since enabling as1 clears
                        // bit 0.
                        return as1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes0Value_);
                }
            }

            @CompilerDirectives.TruffleBoundary
            private Object as1Boundary(int state_0, Object argumentNodes0Value_) {
                {
                    // Marks this node as the encapsulating node for the uncached call and restores
                    // the earlier one afterwards.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                        Node node__ = (this);
                        return InteropNodes.AsShortNode.as(argumentNodes0Value_, receivers__, INLINED_AS1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Same algorithm as the byte node: find an accepting entry, add one while under the
             * limit, or else switch permanently to as1.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0 /* is-not-active as1(Object) */) {
                    while (true) {
                        // check limit
                        int count0_ = 0;
                        // Read with volatile semantics so entries pushed by other threads are
                        // counted.
                        As0Data s0_ = AS0_CACHE_UPDATER.getVolatile(this);
                        As0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            count0_++;
                        }
                        if (s0_ == null) {
                            // Check limit in case another thread appended a new entry
                            if (count0_ < (getInteropCacheLimit())) {

                                // Prepended in front of s0_original; it only becomes the head if
                                // the compareAndSet below succeeds.
                                s0_ = insert(new As0Data(s0_original));
                                InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                node__ = (s0_);
                                // A lost race restarts the loop, so the limit is checked again
                                // against the list another thread extended.
                                if (!AS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active as0(InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return InteropNodes.AsShortNode.as(argumentNodes0Value, s0_.receivers_, INLINED_AS0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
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
                        // Clearing the list and bit 0 together means execute never walks a cache
                        // that as1 has replaced.
                        this.as0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active as0(InteropLibrary) */;
                        state_0 = state_0 | 0b10 /* add-active as1(Object) */;
                        state_0_ = state_0;
                        return InteropNodes.AsShortNode.as(argumentNodes0Value, receivers__, INLINED_AS1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Cache entry for the short node, with the same chaining and ownership as the byte
             * node's As0Data.
             */
            @GeneratedBy(InteropNodes.AsShortNode.class)
            @DenyReplace
            private static final class As0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child As0Data next_;
                /**
                 * Eight bits of this field, from bit 0, belong to the exception node inlined for
                 * this entry.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int as0_state_0_;
                @Node.Child InteropLibrary receivers_;

                As0Data(As0Data next_) {
                    this.next_ = next_;
                }

                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

}
