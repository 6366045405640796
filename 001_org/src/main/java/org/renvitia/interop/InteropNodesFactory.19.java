/*
 * Builds and runs three nodes. Each node evaluates one child RubyNode and passes the value, with
 * an InteropLibrary, to hasSourceLocation, isString or the static
 * GetSourceLocationNode.getSourceLocation. A node starts with no active path. Its first execution
 * drops to the interpreter, where executeAndSpecialize builds a linked list of cached libraries,
 * adding an entry for each value that no existing entry accepts, up to getInteropCacheLimit().
 * When a value fits no entry and the list is full, the node drops the list for good and calls an
 * uncached library behind a TruffleBoundary. Bits 0b1 (cached list) and 0b10 (uncached) of
 * state_0_ record which path is active.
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
import java.util.List;
import java.util.Objects;
import org.renvitia.interop.InteropNodes.GetSourceLocationNode;
import org.renvitia.interop.InteropNodes.HasSourceLocationNode;
import org.renvitia.interop.InteropNodes.IsStringNode;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Shared by all three nodes and resolved once at class initialization. create gives a library
     * specialized to one receiver, and getUncached gives one that works for any receiver but is
     * looked up per call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.HasSourceLocationNode.class)
    public static final class HasSourceLocationNodeFactory implements NodeFactory<HasSourceLocationNode> {

        private HasSourceLocationNodeFactory() {
        }

        @Override
        public Class<HasSourceLocationNode> getNodeClass() {
            return HasSourceLocationNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, typed as RubyNode, whose value becomes the receiver.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single creation signature is one RubyNode[] argument, matching the create method
            // below.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public HasSourceLocationNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode[]. A null array is
            // passed on unchanged and the constructor copes with it.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Any other shape is rejected, for example no arguments, two arguments, or a single
            // String.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<HasSourceLocationNode> getInstance() {
            return HAS_SOURCE_LOCATION_NODE_FACTORY_INSTANCE;
        }

        /**
         * Static final, so getInstance always returns this one object after class initialization.
         */
        private static final HasSourceLocationNodeFactory HAS_SOURCE_LOCATION_NODE_FACTORY_INSTANCE = new HasSourceLocationNodeFactory();

        @NeverDefault
        public static HasSourceLocationNode create(RubyNode[] argumentNodes) {
            return new HasSourceLocationNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HasSourceLocationNode.class)
        public static final class HasSourceLocationNodeGen extends HasSourceLocationNode {

            /**
             * Gives volatile reads and compare-and-set on hasSourceLocation0_cache. This lets a
             * thread that specializes concurrently detect a changed list head and retry instead of
             * overwriting another thread's entry.
             */
            static final InlineSupport.ReferenceField<HasSourceLocation0Data> HAS_SOURCE_LOCATION0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasSourceLocation0_cache", HasSourceLocation0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 means the cached list is in use and 0b10 means the uncached path is in use.
             * Compiled code treats the field as constant, so every change goes through the
             * interpreter after invalidation.
             */
            @CompilationFinal private int state_0_;
            /**
             * Head of the cache list. Each new entry links to the previous head, so the newest
             * entry is checked first.
             */
            @Node.Child @UnsafeAccessedField private HasSourceLocation0Data hasSourceLocation0_cache;

            private HasSourceLocationNodeGen(RubyNode[] argumentNodes) {
                // Keeps only the first element. A null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so every test in this call sees the same state snapshot.
                int state_0 = state_0_;
                // The child runs before any dispatch, and its value is handed to
                // executeAndSpecialize, so the child is never evaluated twice in one call.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // Under @ExplodeLoop this walk is unrolled in compiled code. The unrolling
                        // is bounded because the list never grows past the cache limit.
                        for (HasSourceLocation0Data s0_ = hasSourceLocation0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                return hasSourceLocation(argumentNodes0Value_, s0_.receivers_);
                            }
                        }
                    }
                    // Reached when no cached entry accepted the value, or when only the uncached
                    // path is active.
                    if ((state_0 & 0b10) != 0) {
                        return hasSourceLocation1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // No active path fits this value. Compiled code built on the old state and list is
                // discarded before both are changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @TruffleBoundary
            private Object hasSourceLocation1Boundary(int state_0, Object argumentNodes0Value_) {
                final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Makes this node the encapsulating node while an uncached library runs, so that
                // library work without its own node is attributed here. The finally block restores
                // the previous node, so nested calls unwind correctly.
                final Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hasSourceLocation(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns the boolean from hasSourceLocation, which execute hands back boxed as an
             * Object.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Once the uncached path is active, the cache is never consulted or grown again.
                if ((state_0 & 0b10) == 0) {
                    do {
                        int count0_ = 0;
                        // Volatile read, so entries published by another thread are seen before
                        // deciding whether to add one.
                        HasSourceLocation0Data s0_ = HAS_SOURCE_LOCATION0_CACHE_UPDATER.getVolatile(this);
                        HasSourceLocation0Data s0_original = s0_;
                        // Counts the entries walked. When the walk ends without a match, count0_
                        // equals the list length.
                        while (s0_ != null && !(s0_.receivers_.accepts(argumentNodes0Value))) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        // Example: with a limit of 3, a new receiver meeting 2 entries gets a
                        // third entry. A receiver meeting 3 entries fails 3 < 3 and falls through
                        // to the uncached path.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            // insert adopts the entry as a child of this node, and the entry links
                            // to the old head.
                            s0_ = insert(new HasSourceLocation0Data(s0_original));
                            // The library is specialized to this value and adopted under the
                            // entry, not under this node.
                            InteropLibrary interopLibrary = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            Objects.requireNonNull(interopLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = interopLibrary;
                            // Publishes the entry only if the head is still the one scanned. If
                            // another thread changed it, the whole scan is repeated so the entry
                            // is not added twice or lost.
                            if (!HAS_SOURCE_LOCATION0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The bit is set only after the entry is published, so execute never
                            // sees the bit with an empty list.
                            state_0 = state_0 | 0b1 /* add-active-specialization */;
                            state_0_ = state_0;
                        }
                        // Non-null either because an existing entry accepted the value or because
                        // one was just added.
                        if (s0_ != null) {
                            return hasSourceLocation(argumentNodes0Value, s0_.receivers_);
                        }
                        // Reached only when the list is full, leading to the uncached path below.
                        break;
                    } while (true);
                }
                InteropLibrary receivers__ = null;
                final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                final Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Dropping the list and clearing bit 0b1 makes the switch one-way: nothing in
                    // this class clears 0b10 again.
                    hasSourceLocation0_cache = null;
                    // The mask clears only bit 0 and keeps every other bit.
                    state_0 = state_0 & 0xfffffffe /* remove-inactive-specialization */;
                    state_0 = state_0 | 0b10 /* add-active-specialization */;
                    state_0_ = state_0;
                    return hasSourceLocation(argumentNodes0Value, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.HasSourceLocationNode.class)
            @DenyReplace
            private static final class HasSourceLocation0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the tail.
                 */
                @Node.Child HasSourceLocation0Data next_;
                /**
                 * Set once, right after construction and before the entry is published.
                 */
                @Node.Child InteropLibrary receivers_;

                HasSourceLocation0Data(HasSourceLocation0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    @GeneratedBy(InteropNodes.IsStringNode.class)
    public static final class IsStringNodeFactory implements NodeFactory<IsStringNode> {

        private IsStringNodeFactory() {
        }

        @Override
        public Class<IsStringNode> getNodeClass() {
            return IsStringNode.class;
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
        public IsStringNode createNode(Object... arguments) {
            // Only one argument, null or a RubyNode[], is accepted.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IsStringNode> getInstance() {
            return IS_STRING_NODE_FACTORY_INSTANCE;
        }

        /**
         * The one shared factory returned by getInstance.
         */
        private static final IsStringNodeFactory IS_STRING_NODE_FACTORY_INSTANCE = new IsStringNodeFactory();

        @NeverDefault
        public static IsStringNode create(RubyNode[] argumentNodes) {
            return new IsStringNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsStringNode.class)
        public static final class IsStringNodeGen extends IsStringNode {

            /**
             * Compare-and-set access to isString0_cache for concurrent specialization.
             */
            static final InlineSupport.ReferenceField<IsString0Data> IS_STRING0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isString0_cache", IsString0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * 0b1 marks the cached list and 0b10 the uncached path.
             */
            @CompilationFinal private int state_0_;
            @Node.Child @UnsafeAccessedField private IsString0Data isString0_cache;

            private IsStringNodeGen(RubyNode[] argumentNodes) {
                // Null or empty arrays leave the child unset. Extra elements are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Evaluated once, before dispatch.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // The walk is unrolled in compiled code and bounded by the cache limit.
                        for (IsString0Data s0_ = isString0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                return isString(argumentNodes0Value_, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return isString1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Invalidates compiled code before state or cache change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @TruffleBoundary
            private Object isString1Boundary(int state_0, Object argumentNodes0Value_) {
                final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Keeps this node as the encapsulating node during the uncached call and restores
                // the previous one afterwards.
                final Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return isString(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs only in the interpreter, after invalidation.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Skips the cache once the uncached path is active.
                if ((state_0 & 0b10) == 0) {
                    do {
                        int count0_ = 0;
                        IsString0Data s0_ = IS_STRING0_CACHE_UPDATER.getVolatile(this);
                        IsString0Data s0_original = s0_;
                        while (s0_ != null && !(s0_.receivers_.accepts(argumentNodes0Value))) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        // A new entry is added only when nothing matched and the list is below
                        // getInteropCacheLimit().
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            s0_ = insert(new IsString0Data(s0_original));
                            InteropLibrary interopLibrary = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            Objects.requireNonNull(interopLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = interopLibrary;
                            // A lost race with another thread restarts the scan from the new head.
                            if (!IS_STRING0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active-specialization */;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return isString(argumentNodes0Value, s0_.receivers_);
                        }
                        // The list is full here, so control goes to the uncached path.
                        break;
                    } while (true);
                }
                InteropLibrary receivers__ = null;
                final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                final Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Drops all cached entries so that execute only takes the boundary path from
                    // now on.
                    isString0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-inactive-specialization */;
                    state_0 = state_0 | 0b10 /* add-active-specialization */;
                    state_0_ = state_0;
                    return isString(argumentNodes0Value, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.IsStringNode.class)
            @DenyReplace
            private static final class IsString0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsString0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsString0Data(IsString0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    @GeneratedBy(InteropNodes.GetSourceLocationNode.class)
    public static final class GetSourceLocationNodeFactory implements NodeFactory<GetSourceLocationNode> {

        private GetSourceLocationNodeFactory() {
        }

        @Override
        public Class<GetSourceLocationNode> getNodeClass() {
            return GetSourceLocationNode.class;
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
        public GetSourceLocationNode createNode(Object... arguments) {
            // Only one argument, null or a RubyNode[], is accepted.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<GetSourceLocationNode> getInstance() {
            return GET_SOURCE_LOCATION_NODE_FACTORY_INSTANCE;
        }

        private static final GetSourceLocationNodeFactory GET_SOURCE_LOCATION_NODE_FACTORY_INSTANCE = new GetSourceLocationNodeFactory();

        @NeverDefault
        public static GetSourceLocationNode create(RubyNode[] argumentNodes) {
            return new GetSourceLocationNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.GetSourceLocationNode.class)
        public static final class GetSourceLocationNodeGen extends GetSourceLocationNode {

            /**
             * Views each cache entry's getSourceLocation0_state_0_ field as bit state.
             * subUpdater(0, 8) hands bits 0 to 7 of it to the translator used on the cached path.
             */
            private static final InlineSupport.StateField GET_SOURCE_LOCATION0_GET_SOURCE_LOCATION_NODE_GET_SOURCE_LOCATION0_STATE_0_UPDATER = InlineSupport.StateField.create(GetSourceLocation0Data.lookup_(), "getSourceLocation0_state_0_");
            /**
             * Views this node's state_0_ as bit state for the inlined translator on the uncached
             * path.
             */
            private static final InlineSupport.StateField STATE_0_GetSourceLocationNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetSourceLocation0Data> GET_SOURCE_LOCATION0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getSourceLocation0_cache", GetSourceLocation0Data.class);
            /**
             * One shared inlined translator whose state lives in whichever node is passed as
             * node__. Each cache entry therefore keeps its own translator bits.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_SOURCE_LOCATION0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_SOURCE_LOCATION0_GET_SOURCE_LOCATION_NODE_GET_SOURCE_LOCATION0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * subUpdater(2, 8) gives this translator bits 2 to 9 of state_0_, just above the two
             * specialization bits 0b1 and 0b10.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_SOURCE_LOCATION1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_GetSourceLocationNode_UPDATER.subUpdater(2, 8)));
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Written through STATE_0_GetSourceLocationNode_UPDATER by the inlined translator as
             * well as directly here, so both must keep to their own bit ranges.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list, newest entry first.
             */
            @Node.Child @UnsafeAccessedField private GetSourceLocation0Data getSourceLocation0_cache;

            private GetSourceLocationNodeGen(RubyNode[] argumentNodes) {
                // Keeps only the first element. A null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Tests only the two specialization bits. The upper bits belong to the translator,
                // so a non-zero state_0_ alone does not mean a path is active.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (GetSourceLocation0Data s0_ = getSourceLocation0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // The matching entry serves as the node for the inlined
                                // translator, so that translator reads and writes that entry's own
                                // state field.
                                Node node__ = (s0_);
                                return GetSourceLocationNode.getSourceLocation(argumentNodes0Value_, s0_.receivers_, INLINED_GET_SOURCE_LOCATION0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        // Reached when no entry accepted the value, or when only the uncached path
                        // is active.
                        return getSourceLocation1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @TruffleBoundary
            private Object getSourceLocation1Boundary(int state_0, Object argumentNodes0Value_) {
                final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                final Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    // Uses this node, whose state_0_ bits 2 to 9 hold the uncached translator's
                    // state.
                    Node node__ = this;
                    return GetSourceLocationNode.getSourceLocation(argumentNodes0Value_, receivers__, INLINED_GET_SOURCE_LOCATION1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same structure as the other two executeAndSpecialize methods, but it also tracks
             * which node carries the translator state for the call it makes.
             */
            private RubySourceLocation executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Set to the entry that accepted the value, or to a newly created one, and passed
                // on as the translator's node.
                Node node__ = null;
                if ((state_0 & 0b10) == 0) {
                    do {
                        int count0_ = 0;
                        GetSourceLocation0Data s0_ = GET_SOURCE_LOCATION0_CACHE_UPDATER.getVolatile(this);
                        GetSourceLocation0Data s0_original = s0_;
                        // Breaks on a match instead of testing in the loop condition, so the
                        // matched entry can be recorded in node__.
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        // Example: with a limit of 2, the third distinct receiver finds count0_
                        // equal to 2 and goes uncached.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            s0_ = insert(new GetSourceLocation0Data(s0_original));
                            InteropLibrary interopLibrary = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            Objects.requireNonNull(interopLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = interopLibrary;
                            // Recorded before publishing, because a successful compare-and-set
                            // leads straight to the call at the end of this loop.
                            node__ = (s0_);
                            // If another thread changed the head, the new entry is discarded and
                            // the scan restarts.
                            if (!GET_SOURCE_LOCATION0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active-specialization */;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return GetSourceLocationNode.getSourceLocation(argumentNodes0Value, s0_.receivers_, INLINED_GET_SOURCE_LOCATION0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        // The list is full here, so control goes to the uncached path.
                        break;
                    } while (true);
                }
                Node node__1 = null;
                InteropLibrary receivers__ = null;
                final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                final Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // The uncached path keeps translator state in this node rather than in a cache
                    // entry.
                    node__1 = this;
                    // Discards entries together with their translator state, which is only
                    // reachable through them.
                    getSourceLocation0_cache = null;
                    // Clears bit 0 only, so the translator bits 2 to 9 in state_0_ survive the
                    // switch.
                    state_0 = state_0 & 0xfffffffe /* remove-inactive-specialization */;
                    state_0 = state_0 | 0b10 /* add-active-specialization */;
                    state_0_ = state_0;
                    return GetSourceLocationNode.getSourceLocation(argumentNodes0Value, receivers__, INLINED_GET_SOURCE_LOCATION1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.GetSourceLocationNode.class)
            @DenyReplace
            private static final class GetSourceLocation0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetSourceLocation0Data next_;
                /**
                 * Bits 0 to 7 belong to the translator for the call made with this entry.
                 */
                @CompilationFinal @UnsafeAccessedField private int getSourceLocation0_state_0_;
                @Node.Child InteropLibrary receivers_;

                GetSourceLocation0Data(GetSourceLocation0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class a lookup with private access to this class, which
                 * StateField.create needs to reach getSourceLocation0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }
}
