/*
 * Builds the Truffle nodes behind several interop queries. Each nested factory is a singleton
 * NodeFactory that checks reflective creation arguments and constructs its node class. HasLanguage
 * and GetLanguage evaluate one child RubyNode, then dispatch through InteropLibrary. They keep a
 * linked list of cached libraries, one per receiver kind accepted, up to getInteropCacheLimit().
 * Past that limit they switch for good to the uncached library and drop the list. Bits in state_0_
 * record which path is active: execute uses a path whose bit is set and otherwise deoptimizes into
 * executeAndSpecialize, while the remaining nodes call their inherited method directly.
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
     * Shared by every node here: create(receiver) yields a library node specialized for that
     * receiver's kind, checked later with accepts, while getUncached returns a library usable for
     * any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.HasLanguageNode.class)
    public static final class HasLanguageNodeFactory implements NodeFactory<InteropNodes.HasLanguageNode> {
        /**
         * The constructor is private, so this is the only instance and getInstance always returns
         * it.
         */
        private static final HasLanguageNodeFactory HAS_LANGUAGE_NODE_FACTORY_INSTANCE = new HasLanguageNodeFactory();

        private HasLanguageNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasLanguageNode> getNodeClass() {
            return InteropNodes.HasLanguageNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child is executed per call, matching the single argumentNodes0_ field
            // below.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.HasLanguageNode createNode(Object... arguments) {
            // Exactly one argument is accepted, a RubyNode[] or null; two arguments, or one of
            // another type such as a String, throw IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.HasLanguageNode> getInstance() {
            return HAS_LANGUAGE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HasLanguageNode create(RubyNode[] argumentNodes) {
            return new HasLanguageNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HasLanguageNode.class)
        public static final class HasLanguageNodeGen extends InteropNodes.HasLanguageNode {

            /**
             * Used for the volatile read and compare-and-set of hasLanguage0_cache, so concurrent
             * specializing threads cannot silently overwrite each other's new entries.
             */
            static final InlineSupport.ReferenceField<HasLanguage0Data> HAS_LANGUAGE0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "hasLanguage0_cache", HasLanguage0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 means the cached list is in use, 0b10 means the uncached library is in use.
             * Being CompilationFinal, compiled code folds it as a constant, so every change must
             * go through transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the cache list, newest entry first; null until the first specialization.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HasLanguage0Data hasLanguage0_cache;

            private HasLanguageNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; a null or empty array leaves the child null.
                argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is evaluated before any state check, so its side effects happen
                // exactly once per call, whether the fast path or specialization follows.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // A zero state means nothing is specialized yet, so control drops to
                // specialization.
                if (state_0 != 0) {
                    // bit 1: cached libraries, bit 2: uncached (generic) library
                    if ((state_0 & 0b1) != 0) {
                        // The first entry whose library accepts the value wins. ExplodeLoop
                        // unrolls this walk in compiled code, which works because the list never
                        // exceeds the cache limit.
                        for (HasLanguage0Data s0_ = hasLanguage0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                return hasLanguage(argumentNodes0Value_, s0_.interop_);
                            }
                        }
                    }
                    // Reached when no cached entry accepted the value; if the uncached bit is
                    // clear, a new receiver kind must be specialized below instead.
                    if ((state_0 & 0b10) != 0) {
                        return hasLanguage1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // The state is about to change, so compiled code that assumed the old state is
                // discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * TruffleBoundary keeps uncached dispatch out of compiled code. The encapsulating node
             * is set to this node for the call's duration and restored in finally, even when
             * hasLanguage throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hasLanguage1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hasLanguage(argumentNodes0Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Called with the already evaluated child value. It searches the list, adds an entry
             * if there is room, or else switches to the uncached library; the boolean result is
             * boxed by execute.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // A volatile read so that entries published by another thread's
                        // compare-and-set are seen.
                        HasLanguage0Data s0_ = HAS_LANGUAGE0_CACHE_UPDATER.getVolatile(this);
                        HasLanguage0Data s0_original = s0_;
                        // count0_ counts entries that reject the value; the walk stops at the
                        // first entry that accepts it.
                        for (; s0_ != null && !s0_.interop_.accepts(argumentNodes0Value); s0_ = s0_.next_) {
                            count0_++;
                        }
                        // An entry is added only when none accepts and the list is under the
                        // limit. With a limit of 3 and three rejecting entries, count0_ is 3, 3 <
                        // 3 fails, s0_ stays null and the code falls through to the uncached path.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            // The new entry's next_ is the old head, so it is prepended; insert
                            // adopts it as a child of this node.
                            s0_ = insert(new HasLanguage0Data(s0_original));
                            InteropLibrary interop__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                            // A null library would look like an unfilled cache slot, so it is
                            // rejected outright.
                            Objects.requireNonNull(interop__,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop__;
                            // another thread changed the cache; retry
                            if (!HAS_LANGUAGE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The cached bit is set only after the entry has been published in the
                            // list.
                            state_0 |= 0b1;
                            state_0_ = state_0;
                        }
                        // Non-null here means either an existing entry accepted the value or one
                        // was just added.
                        if (s0_ != null) {
                            return hasLanguage(argumentNodes0Value, s0_.interop_);
                        }
                        // Reached only when no entry accepts and the limit is reached, leading
                        // into the generic transition below.
                        break;
                    }
                }
                // Generic transition: the list is dropped, the cached bit is cleared and the
                // uncached bit is set. From then on the 0b10 check above skips the list, so the
                // node never returns to cached libraries.
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    hasLanguage0_cache = null;
                    state_0 &= ~0b1;
                    state_0 |= 0b10;
                    state_0_ = state_0;
                    return hasLanguage(argumentNodes0Value, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One cache entry per accepted receiver kind; DenyReplace stops node rewriting from
             * replacing it.
             */
            @GeneratedBy(InteropNodes.HasLanguageNode.class)
            @DenyReplace
            private static final class HasLanguage0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The next older entry, or null at the tail.
                 */
                @Node.Child HasLanguage0Data next_;
                @Node.Child InteropLibrary interop_;

                HasLanguage0Data(HasLanguage0Data next_) {
                    this.next_ = next_;
                }
            }
        }

    }

    @GeneratedBy(InteropNodes.GetLanguageNode.class)
    public static final class GetLanguageNodeFactory implements NodeFactory<InteropNodes.GetLanguageNode> {
        private static final GetLanguageNodeFactory GET_LANGUAGE_NODE_FACTORY_INSTANCE = new GetLanguageNodeFactory();

        private GetLanguageNodeFactory() {
        }

        @Override
        public Class<InteropNodes.GetLanguageNode> getNodeClass() {
            return InteropNodes.GetLanguageNode.class;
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
        public InteropNodes.GetLanguageNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.GetLanguageNode> getInstance() {
            return GET_LANGUAGE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.GetLanguageNode create(RubyNode[] argumentNodes) {
            return new GetLanguageNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.GetLanguageNode.class)
        public static final class GetLanguageNodeGen extends InteropNodes.GetLanguageNode {

            /**
             * Bits 0 and 1 of each cache entry's own state word are handed to that entry's inlined
             * FromJavaStringNode.
             */
            private static final InlineSupport.StateField GET_LANGUAGE0_GET_LANGUAGE_NODE_GET_LANGUAGE0_STATE_0_UPDATER = InlineSupport.StateField
                    .create(GetLanguage0Data.lookup_(), "getLanguage0_state_0_");
            /**
             * Covers this node's state_0_, part of which is lent to the uncached path's inlined
             * node below.
             */
            private static final InlineSupport.StateField STATE_0_GetLanguageNode_UPDATER = InlineSupport.StateField
                    .create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetLanguage0Data> GET_LANGUAGE0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "getLanguage0_cache", GetLanguage0Data.class);
            /**
             * Inlined helper for the cached path. Its state and two extra fields live in each
             * GetLanguage0Data, so every entry carries its own copy; this static instance only
             * holds accessors and is always called with the entry as its node.
             */
            private static final FromJavaStringNode INLINED_GET_LANGUAGE0_FROM_JAVA_STRING_NODE_ = FromJavaStringNodeGen
                    .inline(InlineSupport.InlineTarget.create(FromJavaStringNode.class,
                            GetLanguageNodeGen.GET_LANGUAGE0_GET_LANGUAGE_NODE_GET_LANGUAGE0_STATE_0_UPDATER
                                    .subUpdater(0, 2),
                            InlineSupport.ReferenceField.create(GetLanguage0Data.lookup_(),
                                    "getLanguage0_fromJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(GetLanguage0Data.lookup_(),
                                    "getLanguage0_fromJavaStringNode__field2_", Object.class)));
            /**
             * Inlined helper for the uncached path. It takes bits 2 and 3 of this node's state_0_
             * (offset 2, length 2), leaving bits 0 and 1 for the cached and uncached flags.
             */
            private static final FromJavaStringNode INLINED_GET_LANGUAGE1_FROM_JAVA_STRING_NODE_ = FromJavaStringNodeGen
                    .inline(InlineSupport.InlineTarget.create(FromJavaStringNode.class,
                            GetLanguageNodeGen.STATE_0_GetLanguageNode_UPDATER
                                    .subUpdater(2, 2),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                                    "getLanguage1_fromJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                                    "getLanguage1_fromJavaStringNode__field2_", Object.class)));
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bits 0 and 1 select the path; bits 2 and 3 belong to the uncached path's inlined
             * FromJavaStringNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private GetLanguage0Data getLanguage0_cache;
            /**
             * This field and the next are the uncached path's inlined node's extra fields, kept on
             * this node because there is no entry to hold them.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getLanguage1_fromJavaStringNode__field1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object getLanguage1_fromJavaStringNode__field2_;

            private GetLanguageNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Masking with 0b11 ignores the inlined node's bits, so bits 2 or 3 being set
                // alone do not count as an active path.
                if ((state_0 & 0b11) != 0) {
                    // bit 1: cached libraries, bit 2: uncached (generic) library
                    if ((state_0 & 0b1) != 0) {
                        for (GetLanguage0Data s0_ = getLanguage0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // Passing the entry as the node makes the inlined helper read and
                                // write that entry's fields.
                                Node node__ = s0_;
                                return InteropNodes.GetLanguageNode.getLanguage(argumentNodes0Value_, s0_.receivers_,
                                        INLINED_GET_LANGUAGE0_FROM_JAVA_STRING_NODE_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return getLanguage1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object getLanguage1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    // Passing this node makes the inlined helper use state_0_ bits 2 and 3 and the
                    // fields on this node.
                    Node node__ = this;
                    return InteropNodes.GetLanguageNode.getLanguage(argumentNodes0Value_, receivers__,
                            INLINED_GET_LANGUAGE1_FROM_JAVA_STRING_NODE_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same search, add and generic steps as in HasLanguage; node__ carries which node the
             * cached inlined helper must use.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        GetLanguage0Data s0_ = GET_LANGUAGE0_CACHE_UPDATER.getVolatile(this);
                        GetLanguage0Data s0_original = s0_;
                        // Unlike the HasLanguage loop, the accepting entry is recorded in node__
                        // before breaking; count0_ grows only for rejecting entries.
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node__ = s0_;
                                break;
                            }
                            count0_++;
                        }
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = insert(new GetLanguage0Data(s0_original));
                            InteropLibrary receivers__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(receivers__,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers__;
                            // Set before the swap; if the swap fails, the next pass searches again
                            // and sets node__ afresh when it finds or adds an entry.
                            node__ = s0_;
                            // another thread changed the cache; retry
                            if (!GET_LANGUAGE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 |= 0b1;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return InteropNodes.GetLanguageNode.getLanguage(argumentNodes0Value, s0_.receivers_,
                                    INLINED_GET_LANGUAGE0_FROM_JAVA_STRING_NODE_, node__);
                        }
                        break;
                    }
                }
                Node node__1 = null;
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = this;
                    // Dropping the list also drops every entry's inlined helper state; the
                    // uncached path's helper keeps its state on this node.
                    getLanguage0_cache = null;
                    // Only bits 0 and 1 are touched, so the inlined helper's bits 2 and 3 in
                    // state_0 survive the transition.
                    state_0 &= ~0b1;
                    state_0 |= 0b10;
                    state_0_ = state_0;
                    return InteropNodes.GetLanguageNode.getLanguage(argumentNodes0Value, receivers__,
                            INLINED_GET_LANGUAGE1_FROM_JAVA_STRING_NODE_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.GetLanguageNode.class)
            @DenyReplace
            private static final class GetLanguage0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetLanguage0Data next_;
                /**
                 * Holds this entry's inlined FromJavaStringNode state in bits 0 and 1.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getLanguage0_state_0_;
                @Node.Child InteropLibrary receivers_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node getLanguage0_fromJavaStringNode__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object getLanguage0_fromJavaStringNode__field2_;

                GetLanguage0Data(GetLanguage0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the static updaters of the enclosing node access to this class's private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

    }

    @GeneratedBy(InteropNodes.LanguagesNode.class)
    public static final class LanguagesNodeFactory implements NodeFactory<InteropNodes.LanguagesNode> {
        private static final LanguagesNodeFactory LANGUAGES_NODE_FACTORY_INSTANCE = new LanguagesNodeFactory();

        private LanguagesNodeFactory() {
        }

        @Override
        public Class<InteropNodes.LanguagesNode> getNodeClass() {
            return InteropNodes.LanguagesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty, so no child is executed, although createNode still expects a RubyNode[]
            // argument.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.LanguagesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.LanguagesNode> getInstance() {
            return LANGUAGES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.LanguagesNode create(RubyNode[] argumentNodes) {
            return new LanguagesNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.LanguagesNode.class)
        public static final class LanguagesNodeGen extends InteropNodes.LanguagesNode {

            /**
             * The argument array is ignored; this node has no children.
             */
            private LanguagesNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns whatever languages() produces, with no child evaluated first.
                return this.languages();
            }
        }
    }

    @GeneratedBy(InteropNodes.HasOtherLanguagesNode.class)
    public static final class HasOtherLanguagesNodeFactory implements NodeFactory<InteropNodes.HasOtherLanguagesNode> {
        private static final HasOtherLanguagesNodeFactory HAS_OTHER_LANGUAGES_NODE_FACTORY_INSTANCE = new HasOtherLanguagesNodeFactory();

        private HasOtherLanguagesNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasOtherLanguagesNode> getNodeClass() {
            return InteropNodes.HasOtherLanguagesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.HasOtherLanguagesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.HasOtherLanguagesNode> getInstance() {
            return HAS_OTHER_LANGUAGES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HasOtherLanguagesNode create(RubyNode[] argumentNodes) {
            return new HasOtherLanguagesNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HasOtherLanguagesNode.class)
        public static final class HasOtherLanguagesNodeGen extends InteropNodes.HasOtherLanguagesNode {

            /**
             * The argument array is ignored; this node has no children.
             */
            private HasOtherLanguagesNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Delegates directly with no child evaluated.
                return this.hasOtherlanguages();
            }
        }
    }

    @GeneratedBy(InteropNodes.InteropIsJavaNode.class)
    public static final class InteropIsJavaNodeFactory implements NodeFactory<InteropNodes.InteropIsJavaNode> {
        private static final InteropIsJavaNodeFactory INTEROP_IS_JAVA_NODE_FACTORY_INSTANCE = new InteropIsJavaNodeFactory();

        private InteropIsJavaNodeFactory() {
        }

        @Override
        public Class<InteropNodes.InteropIsJavaNode> getNodeClass() {
            return InteropNodes.InteropIsJavaNode.class;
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
        public InteropNodes.InteropIsJavaNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.InteropIsJavaNode> getInstance() {
            return INTEROP_IS_JAVA_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.InteropIsJavaNode create(RubyNode[] argumentNodes) {
            return new InteropIsJavaNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.InteropIsJavaNode.class)
        public static final class InteropIsJavaNodeGen extends InteropNodes.InteropIsJavaNode {

            /**
             * The only child, taken from the first element of the creation array or null if it is
             * empty.
             */
            @Node.Child private RubyNode argumentNodes0_;

            private InteropIsJavaNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The child's value goes straight to isJava with no library caching or state.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                return this.isJava(argumentNodes0Value_);
            }
        }
    }
}
