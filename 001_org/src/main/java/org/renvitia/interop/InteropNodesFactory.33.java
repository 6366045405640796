/*
 * Builds executable nodes for three single-argument interop queries (conversion to a double, a
 * null check and a pointer check), each reached through a singleton NodeFactory. Every node
 * evaluates its one child RubyNode, then hands the value to an InteropLibrary: first through a
 * linked chain of cached libraries, each accepting certain receivers, and, once that chain would
 * pass getInteropCacheLimit(), through an uncached library looked up on each call. The int
 * state_0_ records which path is active (bit 0 cached chain, bit 1 uncached), and execute drops to
 * executeAndSpecialize whenever no active path fits. The double conversion also passes along an
 * inlined exception-translation node whose state bits live either in a cache entry or in the
 * node's own state field.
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
     * One shared resolved factory for InteropLibrary serves all three node kinds, both for
     * creating cached instances with create(value) and for per-call getUncached(value) lookups.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.AsDoubleNode.class)
    public static final class AsDoubleNodeFactory implements NodeFactory<InteropNodes.AsDoubleNode> {

        /**
         * Single instance handed out by getInstance(); the private constructor keeps it the only
         * one.
         */
        private static final AsDoubleNodeFactory AS_DOUBLE_NODE_FACTORY_INSTANCE = new AsDoubleNodeFactory();

        private AsDoubleNodeFactory() {
        }

        @Override
        public Class<InteropNodes.AsDoubleNode> getNodeClass() {
            return InteropNodes.AsDoubleNode.class;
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
        public InteropNodes.AsDoubleNode createNode(Object... arguments) {
            // Exactly one argument is accepted, either a RubyNode[] or null; null is passed on to
            // create, and the constructor then leaves the child null. Any other shape, including
            // zero or two arguments, raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.AsDoubleNode> getInstance() {
            return AS_DOUBLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.AsDoubleNode create(RubyNode[] argumentNodes) {
            // Returns a fresh node with no active specialization (state_0_ is 0), so its first
            // execute always goes through executeAndSpecialize.
            return new AsDoubleNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.AsDoubleNode.class)
        public static final class AsDoubleNodeGen extends InteropNodes.AsDoubleNode {
            /**
             * Updater over each cache entry's own as0_state_0_ field; its low eight bits hold the
             * state of the exception translator used on the cached path.
             */
            private static final InlineSupport.StateField AS0_AS_DOUBLE_NODE_AS0_STATE_0_UPDATER = InlineSupport.StateField.create(As0Data.lookup_(), "as0_state_0_");
            /**
             * Updater over this node's state_0_; bits 0 and 1 are the specialization flags, so the
             * uncached translator's state starts at bit 2.
             */
            private static final InlineSupport.StateField STATE_0_AsDoubleNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compare-and-set on the head of the cache chain, so
             * concurrent specializing threads cannot lose each other's new entries.
             */
            static final InlineSupport.ReferenceField<AsDoubleNodeGen.As0Data> AS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "as0_cache", AsDoubleNodeGen.As0Data.class);
            /**
             * Translator for the cached path; it is bound to state bits 0 to 7 of an As0Data
             * entry, so it must be called with that entry as its node.
             */
            private static final TranslateInteropExceptionNode INLINED_AS0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, AsDoubleNodeGen.AS0_AS_DOUBLE_NODE_AS0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Translator for the uncached path; it uses eight bits of state_0_ from bit 2 upward,
             * above the two flag bits, and must be called with this node.
             */
            private static final TranslateInteropExceptionNode INLINED_AS1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, AsDoubleNodeGen.STATE_0_AsDoubleNode_UPDATER.subUpdater(2, 8)));
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 set means the cached chain is in use, bit 1 means the uncached path is in use;
             * in the compiled code the field counts as a constant, so changes must invalidate that
             * code first.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Head of a singly linked list of cache entries, newest first; it is null before the
             * first specialization and after switching to the uncached path.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private AsDoubleNodeGen.As0Data as0_cache;

            private AsDoubleNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; extra elements are ignored, and a null or empty
                // array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once before the child runs, so every check below uses the same
                // snapshot.
                int state = state_0_;
                Object arg0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both flags clear means nothing is specialized yet, as on a fresh node, and
                // control goes straight to specialization.
                if ((state & 0b11) != 0 /* is-active as0 || as1 */) {
                    if ((state & 0b1) != 0 /* is-active as0 */) {
                        AsDoubleNodeGen.As0Data s0_ = this.as0_cache;
                        // Walks the chain in order and uses the first entry whose library accepts
                        // the value; the loop is unrolled in compiled code because the chain
                        // length is bounded by the cache limit.
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(arg0Value_))) {
                                {
                                    // The entry is passed as the node because the cached
                                    // translator keeps its state inside that entry.
                                    Node node__ = (s0_);
                                    return InteropNodes.AsDoubleNode.as(arg0Value_, s0_.receivers_, INLINED_AS0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                                }
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached only when no cached entry accepted the value, or when the cached
                    // path is off.
                    if ((state & 0b10) != 0 /* is-active as1 */) {
                        return as1Boundary(state, arg0Value_);
                    }
                }
                // No active path fits the value: compiled code is discarded before state and cache
                // are changed, so it never runs with outdated assumptions.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Kept out of compilation, as uncached library lookups are resolved at run time on
             * each call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object as1Boundary(int state, Object arg0Value_) {
                // Marks this node as the current encapsulating node for the uncached library call;
                // the finally block restores the previous one even when the call throws.
                EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                Node prev__ = encapsulating__.set(this);
                try {
                    InteropLibrary receivers__ = (InteropNodesFactory.INTEROP_LIBRARY_.getUncached((arg0Value_)));
                    Node node__ = (this);
                    return InteropNodes.AsDoubleNode.as(arg0Value_, receivers__, INLINED_AS1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating__.set(prev__);
                }
            }

            /**
             * Picks or creates a path for a value that execute could not handle, updates state_0_,
             * and returns the result of that path.
             */
            private double executeAndSpecialize(Object arg0Value) {
                int state = state_0_;
                Node node__ = null;
                // Once the uncached path is active, the cached chain is never tried or grown
                // again.
                if ((state & 0b10) == 0 /* is-not-active as1 */) {
                    while (true) {
                        // Counts the entries that rejected the value; it starts again from zero on
                        // each retry of the outer loop.
                        int count0_ = 0;
                        // Volatile read of the current head; the snapshot kept below is the
                        // expected value for the later compare-and-set.
                        AsDoubleNodeGen.As0Data s0_ = AS0_CACHE_UPDATER.getVolatile(this);
                        AsDoubleNodeGen.As0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(arg0Value))) {
                                node__ = s0_;
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // A new entry is added only when none accepted the value and the chain is
                        // still below the limit; with a limit of 3 and three rejecting entries,
                        // count0_ is 3, so nothing is added and control moves to the uncached
                        // path.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            // The new entry points at the old head, so it is prepended; insert
                            // adopts it as a child of this node.
                            s0_ = insert(new AsDoubleNodeGen.As0Data(s0_original));
                            {
                                InteropLibrary receivers__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(arg0Value));
                                // A null library from create would leave a cache entry that
                                // accepts nothing, so it is rejected at once.
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                node__ = s0_;
                            }
                            // If another thread has changed the head since the snapshot, the new
                            // entry is dropped and the search starts again on the fresh chain.
                            if (!AS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // Setting bit 0 keeps the other bits, including the translator state
                            // stored from bit 2 upward.
                            state = state | 0b1 /* add-active as0 */;
                            state_0_ = state;
                        }
                        // Non-null here means an existing entry accepted the value or a new one
                        // was just published.
                        if (s0_ != null) {
                            return InteropNodes.AsDoubleNode.as(arg0Value, s0_.receivers_, INLINED_AS0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        // The chain is full and rejected the value, so control leaves the loop for
                        // the uncached path.
                        break;
                    }
                }
                {
                    Node node__1 = null;
                    InteropLibrary receivers__ = null;
                    {
                        EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                        Node prev__ = encapsulating__.set(this);
                        try {
                            receivers__ = (InteropNodesFactory.INTEROP_LIBRARY_.getUncached((arg0Value)));
                            node__1 = (this);
                            // Dropping the chain makes execute stop trying cached entries, because
                            // bit 0 is cleared as well.
                            as0_cache = null;
                            // The mask clears only bit 0; for example a state of 0b01 becomes 0b00
                            // and then 0b10 once bit 1 is added, while translator bits are kept.
                            state = (state & 0xfffffffe) /* remove-active as0 */;
                            state = state | 0b10 /* add-active as1 */;
                            state_0_ = state;
                            // The node passed is this node, matching the uncached translator whose
                            // state lives in state_0_.
                            return InteropNodes.AsDoubleNode.as(arg0Value, receivers__, INLINED_AS1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                        } finally {
                            encapsulating__.set(prev__);
                        }
                    }
                }
            }

            /**
             * One cache entry: a library instance specialized to the receivers it accepts, a link
             * to the next entry, and state for the cached translator.
             */
            @DenyReplace
            @GeneratedBy(InteropNodes.AsDoubleNode.class)
            private static final class As0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the entry that was head before this one was added; it is null for the
                 * oldest entry.
                 */
                @Node.Child AsDoubleNodeGen.As0Data next_;
                /**
                 * Holds only the cached translator's state, written through the updater declared
                 * in the enclosing class.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int as0_state_0_;
                @Node.Child InteropLibrary receivers_;

                As0Data(AsDoubleNodeGen.As0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Supplies a lookup with access to this class's private field, which the enclosing
                 * class needs to create its state updater.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

    @GeneratedBy(InteropNodes.IsNullNode.class)
    public static final class IsNullNodeFactory implements NodeFactory<InteropNodes.IsNullNode> {

        /**
         * Single instance handed out by getInstance(); the constructor is private.
         */
        private static final IsNullNodeFactory IS_NULL_NODE_FACTORY_INSTANCE = new IsNullNodeFactory();

        private IsNullNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsNullNode> getNodeClass() {
            return InteropNodes.IsNullNode.class;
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
        public InteropNodes.IsNullNode createNode(Object... arguments) {
            // Same rule as the double factory: exactly one argument that is a RubyNode[] or null,
            // else IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsNullNode> getInstance() {
            return IS_NULL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsNullNode create(RubyNode[] argumentNodes) {
            return new IsNullNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsNullNode.class)
        public static final class IsNullNodeGen extends InteropNodes.IsNullNode {
            /**
             * Volatile and compare-and-set access to the head of the null-check cache chain.
             */
            static final InlineSupport.ReferenceField<IsNullNodeGen.IsNull0Data> IS_NULL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isNull0_cache", IsNullNodeGen.IsNull0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks the cached chain, bit 1 the uncached path; there are no other bits,
             * since this node has no inlined translator.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Newest-first chain of cache entries; it is null until the first specialization and
             * after switching to uncached.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private IsNullNodeGen.IsNull0Data isNull0_cache;

            private IsNullNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                Object arg0Value_ = this.argumentNodes0_.execute(frameValue);
                // With only the two flag bits in use, any nonzero state means some path is active.
                if (state != 0 /* is-active */) {
                    if ((state & 0b1) != 0 /* is-active isNull0 */) {
                        IsNullNodeGen.IsNull0Data s0_ = this.isNull0_cache;
                        while (s0_ != null) {
                            // The first entry whose library accepts the value answers the query.
                            if ((s0_.receivers_.accepts(arg0Value_))) {
                                return isNull(arg0Value_, s0_.receivers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active isNull1 */) {
                        return isNull1Boundary(state, arg0Value_);
                    }
                }
                // Discards compiled code before the specialization state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Uncached lookup and call happen outside compilation, with this node set as the
             * encapsulating node until the finally block restores the previous one.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isNull1Boundary(int state, Object arg0Value_) {
                EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                Node prev__ = encapsulating__.set(this);
                try {
                    InteropLibrary receivers__ = (InteropNodesFactory.INTEROP_LIBRARY_.getUncached((arg0Value_)));
                    return isNull(arg0Value_, receivers__);
                } finally {
                    encapsulating__.set(prev__);
                }
            }

            /**
             * Same procedure as in the double node: search the chain, prepend a new entry while
             * below the limit with a compare-and-set retry, else switch to uncached.
             */
            private boolean executeAndSpecialize(Object arg0Value) {
                int state = state_0_;
                if ((state & 0b10) == 0 /* is-not-active isNull1 */) {
                    while (true) {
                        int count0_ = 0;
                        IsNullNodeGen.IsNull0Data s0_ = IS_NULL0_CACHE_UPDATER.getVolatile(this);
                        IsNullNodeGen.IsNull0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(arg0Value))) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // For example, with a limit of 2 and two rejecting entries, count0_ is 2,
                        // so no entry is added and the uncached path is taken.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = insert(new IsNullNodeGen.IsNull0Data(s0_original));
                            {
                                InteropLibrary receivers__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(arg0Value));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                            }
                            // A lost race with another thread drops the new entry and repeats the
                            // search.
                            if (!IS_NULL0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state = state | 0b1 /* add-active isNull0 */;
                            state_0_ = state;
                        }
                        if (s0_ != null) {
                            return isNull(arg0Value, s0_.receivers_);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary receivers__ = null;
                    {
                        EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                        Node prev__ = encapsulating__.set(this);
                        try {
                            receivers__ = (InteropNodesFactory.INTEROP_LIBRARY_.getUncached((arg0Value)));
                            // Clearing the chain and bit 0 together means later calls go straight
                            // to the uncached boundary method.
                            isNull0_cache = null;
                            state = (state & 0xfffffffe) /* remove-active isNull0 */;
                            state = state | 0b10 /* add-active isNull1 */;
                            state_0_ = state;
                            return isNull(arg0Value, receivers__);
                        } finally {
                            encapsulating__.set(prev__);
                        }
                    }
                }
            }

            /**
             * Cache entry for the null check: a library specialized to the receivers it accepts,
             * plus the link to the next entry.
             */
            @DenyReplace
            @GeneratedBy(InteropNodes.IsNullNode.class)
            private static final class IsNull0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsNullNodeGen.IsNull0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsNull0Data(IsNullNodeGen.IsNull0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    @GeneratedBy(InteropNodes.PointerNode.class)
    public static final class PointerNodeFactory implements NodeFactory<InteropNodes.PointerNode> {

        /**
         * Single instance handed out by getInstance(); the constructor is private.
         */
        private static final PointerNodeFactory POINTER_NODE_FACTORY_INSTANCE = new PointerNodeFactory();

        private PointerNodeFactory() {
        }

        @Override
        public Class<InteropNodes.PointerNode> getNodeClass() {
            return InteropNodes.PointerNode.class;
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
        public InteropNodes.PointerNode createNode(Object... arguments) {
            // Accepts only one argument, a RubyNode[] or null; anything else raises
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.PointerNode> getInstance() {
            return POINTER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.PointerNode create(RubyNode[] argumentNodes) {
            return new PointerNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.PointerNode.class)
        public static final class PointerNodeGen extends InteropNodes.PointerNode {
            /**
             * Volatile and compare-and-set access to the head of the pointer-check cache chain.
             */
            static final InlineSupport.ReferenceField<PointerNodeGen.IsPointer0Data> IS_POINTER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isPointer0_cache", PointerNodeGen.IsPointer0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks the cached chain and bit 1 the uncached path; no other bits are used.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private PointerNodeGen.IsPointer0Data isPointer0_cache;

            private PointerNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                Object arg0Value_ = this.argumentNodes0_.execute(frameValue);
                // Any nonzero state means the cached chain, the uncached path or both may apply.
                if (state != 0 /* is-active */) {
                    if ((state & 0b1) != 0 /* is-active isPointer0 */) {
                        PointerNodeGen.IsPointer0Data s0_ = this.isPointer0_cache;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(arg0Value_))) {
                                return isPointer(arg0Value_, s0_.receivers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active isPointer1 */) {
                        return isPointer1Boundary(state, arg0Value_);
                    }
                }
                // No path fits the value, so compiled code is invalidated before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Keeps the uncached lookup out of compilation; the previous encapsulating node comes
             * back in finally.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isPointer1Boundary(int state, Object arg0Value_) {
                EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                Node prev__ = encapsulating__.set(this);
                try {
                    InteropLibrary receivers__ = (InteropNodesFactory.INTEROP_LIBRARY_.getUncached((arg0Value_)));
                    return isPointer(arg0Value_, receivers__);
                } finally {
                    encapsulating__.set(prev__);
                }
            }

            /**
             * Chooses the cached chain while it has room or already holds an accepting entry;
             * otherwise it turns on the uncached path for good.
             */
            private boolean executeAndSpecialize(Object arg0Value) {
                int state = state_0_;
                if ((state & 0b10) == 0 /* is-not-active isPointer1 */) {
                    while (true) {
                        int count0_ = 0;
                        PointerNodeGen.IsPointer0Data s0_ = IS_POINTER0_CACHE_UPDATER.getVolatile(this);
                        PointerNodeGen.IsPointer0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(arg0Value))) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // An entry is added only if every existing one rejected the value and
                        // their count is below getInteropCacheLimit().
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = insert(new PointerNodeGen.IsPointer0Data(s0_original));
                            {
                                InteropLibrary receivers__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(arg0Value));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                            }
                            // If the compare-and-set fails because another thread changed the
                            // head, the search runs again from a fresh read.
                            if (!IS_POINTER0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state = state | 0b1 /* add-active isPointer0 */;
                            state_0_ = state;
                        }
                        if (s0_ != null) {
                            return isPointer(arg0Value, s0_.receivers_);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary receivers__ = null;
                    {
                        EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                        Node prev__ = encapsulating__.set(this);
                        try {
                            receivers__ = (InteropNodesFactory.INTEROP_LIBRARY_.getUncached((arg0Value)));
                            // Clears the chain and, on the next line, bit 0, so execute no longer
                            // walks cached entries.
                            isPointer0_cache = null;
                            state = (state & 0xfffffffe) /* remove-active isPointer0 */;
                            state = state | 0b10 /* add-active isPointer1 */;
                            state_0_ = state;
                            return isPointer(arg0Value, receivers__);
                        } finally {
                            encapsulating__.set(prev__);
                        }
                    }
                }
            }

            /**
             * Cache entry for the pointer check, holding its specialized library and the link to
             * the older entry.
             */
            @DenyReplace
            @GeneratedBy(InteropNodes.PointerNode.class)
            private static final class IsPointer0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child PointerNodeGen.IsPointer0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsPointer0Data(PointerNodeGen.IsPointer0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }
}
