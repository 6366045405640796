/*
 * Builds executable nodes for four interop operations: a Java type lookup, a classpath addition
 * and two meta-object queries. Each operation has a singleton NodeFactory that checks a reflective
 * create call and wraps the first argument node. Each node evaluates its one child, then passes
 * the value to an InteropNodes method (javaType, javaAddToClasspath, isMetaObject or
 * hasMetaObject). Both meta-object nodes grow a linked list of cached InteropLibrary entries, each
 * accepting certain receivers, up to getInteropCacheLimit(); past that they drop the list and
 * switch permanently to an uncached library. Int state fields record which path is active, and a
 * miss goes back to the interpreter to re-specialize.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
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
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * Resolved once and shared by both meta-object nodes, which create receiver-specific cached
     * libraries from it or fetch uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory
        .resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.JavaTypeNode.class)
    public static final class JavaTypeNodeFactory implements NodeFactory<InteropNodes.JavaTypeNode> {
        /**
         * getInstance returns this instance, and the private constructor means no other instance
         * is made.
         */
        private static final JavaTypeNodeFactory JAVA_TYPE_NODE_FACTORY_INSTANCE = new JavaTypeNodeFactory();

        private JavaTypeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.JavaTypeNode> getNodeClass() {
            return InteropNodes.JavaTypeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Reports a single RubyNode child, matching the one argument node that execute
            // evaluates.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only creation signature takes an array of argument nodes, which createNode
            // checks before delegating to create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.JavaTypeNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array; two arguments, or a
            // single String, raise IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.JavaTypeNode> getInstance() {
            return JAVA_TYPE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.JavaTypeNode create(RubyNode[] argumentNodes) {
            // Always returns a freshly constructed node.
            return new JavaTypeNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.JavaTypeNode.class)
        public static final class JavaTypeNodeGen extends InteropNodes.JavaTypeNode {
            /**
             * Updater over state_0_ that lets the inlined string conversion node store its own
             * bits inside this node's int.
             */
            private static final InlineSupport.StateField STATE_0_JavaTypeNode_UPDATER = InlineSupport.StateField
                .create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined ToJavaStringNode uses the 12 bits of state_0_ starting at offset 0 and
             * the two reference fields below for its children, so no separate child node object is
             * allocated.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                InlineSupport.InlineTarget
                    .create(ToJavaStringNode.class,
                        STATE_0_JavaTypeNode_UPDATER.subUpdater(0, 12),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_",
                            Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_",
                            Node.class)));
            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field2_;

            private JavaTypeNodeGen(RubyNode[] argumentNodes) {
                // Keeps only index 0. An array of three nodes keeps its first, and a null or empty
                // array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The child is evaluated first and its value goes with the inlined node to
                // javaType; no specialization state is kept for this node, so there is no
                // re-specialization step.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return javaType(argumentNodes0Value_, INLINED_TO_JAVA_STRING_NODE_);
            }
        }
    }

    @GeneratedBy(InteropNodes.JavaAddToClasspathNode.class)
    public static final class JavaAddToClasspathNodeFactory implements NodeFactory<InteropNodes.JavaAddToClasspathNode> {
        private static final JavaAddToClasspathNodeFactory JAVA_ADD_TO_CLASSPATH_NODE_FACTORY_INSTANCE = new JavaAddToClasspathNodeFactory();

        private JavaAddToClasspathNodeFactory() {
        }

        @Override
        public Class<InteropNodes.JavaAddToClasspathNode> getNodeClass() {
            return InteropNodes.JavaAddToClasspathNode.class;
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
        public InteropNodes.JavaAddToClasspathNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.JavaAddToClasspathNode> getInstance() {
            return JAVA_ADD_TO_CLASSPATH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.JavaAddToClasspathNode create(RubyNode[] argumentNodes) {
            return new JavaAddToClasspathNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.JavaAddToClasspathNode.class)
        public static final class JavaAddToClasspathNodeGen extends InteropNodes.JavaAddToClasspathNode {
            /**
             * Updater over state_1_ for the inlined RubyStringLibrary, keeping its bits apart from
             * state_0_, which tracks this node's own specialization.
             */
            private static final InlineSupport.StateField STATE_1_JavaAddToClasspathNode_UPDATER = InlineSupport.StateField
                .create(MethodHandles.lookup(), "state_1_");
            /**
             * The inlined library keeps its state in the 6 bits of state_1_ starting at offset 0.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary
                .inline(InlineSupport.InlineTarget
                    .create(RubyStringLibrary.class,
                        STATE_1_JavaAddToClasspathNode_UPDATER.subUpdater(0, 6)));
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Zero until the Ruby string case is first taken, then bit 1 stays set.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private JavaAddToClasspathNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new one-element array on each call, so a caller changing the array does
                // not change the node's child.
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path runs only when the string case is active and the inlined library
                // reports the value as a Ruby string; any other value falls through.
                if (state_0 != 0) {
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                        return javaAddToClasspath(argumentNodes0Value_, INLINED_STRINGS_);
                    }
                }
                // Invalidates compiled code before the state changes, so machine code built on the
                // old state_0_ is not reused.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns boolean because javaAddToClasspath is called with the same arguments, and
             * execute boxes the result.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                boolean JavaAddToClasspath_duplicateFound_ = false;
                // If the string case is already active and matches, no state change is needed and
                // the flag only routes to the call below.
                if (state_0 != 0) {
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                        JavaAddToClasspath_duplicateFound_ = true;
                    }
                }
                if (!JavaAddToClasspath_duplicateFound_) {
                    // Activates the string case only for a Ruby string and only from the
                    // uninitialized state, writing bit 1 back to the field.
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value) && state_0 == 0) {
                        state_0 = state_0 | 1;
                        this.state_0_ = state_0;

                        JavaAddToClasspath_duplicateFound_ = true;
                    }
                }
                if (JavaAddToClasspath_duplicateFound_) {
                    return javaAddToClasspath(argumentNodes0Value, INLINED_STRINGS_);
                }
                // A value that is not a Ruby string, such as an Integer, ends here with the child
                // and the value in the exception; the state is left unchanged, so the next call
                // tries again.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    @GeneratedBy(InteropNodes.IsMetaObjectNode.class)
    public static final class IsMetaObjectNodeFactory implements NodeFactory<InteropNodes.IsMetaObjectNode> {
        private static final IsMetaObjectNodeFactory IS_META_OBJECT_NODE_FACTORY_INSTANCE = new IsMetaObjectNodeFactory();

        private IsMetaObjectNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsMetaObjectNode> getNodeClass() {
            return InteropNodes.IsMetaObjectNode.class;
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
        public InteropNodes.IsMetaObjectNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsMetaObjectNode> getInstance() {
            return IS_META_OBJECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsMetaObjectNode create(RubyNode[] argumentNodes) {
            return new IsMetaObjectNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsMetaObjectNode.class)
        public static final class IsMetaObjectNodeGen extends InteropNodes.IsMetaObjectNode {
            /**
             * Gives volatile reads and compare-and-set on the cache head, so two threads
             * specializing at once cannot silently drop each other's entries.
             */
            static final InlineSupport.ReferenceField<IsMetaObject0Data> IS_META_OBJECT0_CACHE_UPDATER = InlineSupport.ReferenceField
                .create(MethodHandles.lookup(), "isMetaObject0_cache", IsMetaObject0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 means the cached list is in use and bit 0b10 means the uncached path is in
             * use; setting 0b10 also clears 0b1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a linked list of entries, with the newest entry first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private IsMetaObject0Data isMetaObject0_cache;

            private IsMetaObjectNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * ExplodeLoop unrolls the cache walk during compilation; the walk is bounded because
             * the list never grows past getInteropCacheLimit() entries.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0 /* is-active isMetaObject(Object, InteropLibrary) */) {
                        IsMetaObject0Data s0_ = this.isMetaObject0_cache;
                        // Walks from the newest entry, and the first library whose accepts returns
                        // true handles the value.
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                return isMetaObject(argumentNodes0Value_, s0_.interop_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached after a cache miss or when only the uncached path is active, in
                    // which case every value goes to the boundary method.
                    if ((state_0 & 0b10) != 0 /* is-active SLOWPATH_isMetaObject_Object_InteropLibrary */) {
                        return isMetaObject1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * TruffleBoundary keeps the uncached library lookup and call out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isMetaObject1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Makes this node the encapsulating node during the uncached call; the previous
                // one is restored in finally even if isMetaObject throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return isMetaObject(argumentNodes0Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // Once the uncached bit is set, the cached list is never rebuilt and the code goes
                // straight to the uncached path below.
                if ((state_0 & 0b10) == 0 /* is-not-SLOWPATH_isMetaObject_Object_InteropLibrary */) {
                    while (true) {
                        int isMetaObject0_cacheCount_ = 0;
                        // The volatile read sees entries that other threads have already
                        // published.
                        IsMetaObject0Data s0_ = IS_META_OBJECT0_CACHE_UPDATER.getVolatile(this);
                        IsMetaObject0Data s0_original_ = s0_;
                        // Counts the entries that reject the value. If the limit were 3 and three
                        // entries rejected it, the count would reach 3, no entry would be added
                        // and the code would break to the uncached path.
                        while (s0_ != null && !s0_.interop_.accepts(argumentNodes0Value)) {
                            s0_ = s0_.next_;
                            isMetaObject0_cacheCount_++;
                        }
                        if (s0_ == null && isMetaObject0_cacheCount_ < (getInteropCacheLimit())) {
                            // The new entry links to the old head and becomes the new head once
                            // the compare-and-set succeeds.
                            s0_ = this.insert(new IsMetaObject0Data(s0_original_));
                            // The library is created for this receiver and adopted as a child of
                            // the entry, so it is part of the node tree.
                            InteropLibrary interop__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            s0_.interop_ = Objects.requireNonNull(interop__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // another thread changed the cache concurrently, retry
                            if (!IS_META_OBJECT0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                // Retrying re-reads the head and recounts, throwing away the entry
                                // just built; if another thread inserted an accepting library,
                                // that one is found.
                                continue;
                            }
                            // The cached bit is set only after the entry has been published.
                            state_0 = state_0 | 0b1 /* add-active isMetaObject(Object, InteropLibrary) */;
                            this.state_0_ = state_0;
                        }
                        // Non-null here means either an existing accepting entry or the entry just
                        // inserted.
                        if (s0_ != null) {
                            return isMetaObject(argumentNodes0Value, s0_.interop_);
                        }
                        // Reached only when no entry accepts the value and the list is full.
                        break;
                    }
                }
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // From here on, every value is handled by an uncached library looked up per
                    // call.
                    interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // The list is dropped and the state goes from 0b01 to 0b10, so execute never
                    // consults cached entries again.
                    this.isMetaObject0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active isMetaObject(Object, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active SLOWPATH_isMetaObject_Object_InteropLibrary */;
                    this.state_0_ = state_0;
                    return isMetaObject(argumentNodes0Value, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.IsMetaObjectNode.class)
            @DenyReplace
            private static final class IsMetaObject0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child IsMetaObject0Data next_;
                /**
                 * Assigned after construction and checked non-null by requireNonNull before the
                 * entry is published.
                 */
                @Node.Child InteropLibrary interop_;

                IsMetaObject0Data(IsMetaObject0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    @GeneratedBy(InteropNodes.HasMetaObjectNode.class)
    public static final class HasMetaObjectNodeFactory implements NodeFactory<InteropNodes.HasMetaObjectNode> {
        private static final HasMetaObjectNodeFactory HAS_META_OBJECT_NODE_FACTORY_INSTANCE = new HasMetaObjectNodeFactory();

        private HasMetaObjectNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasMetaObjectNode> getNodeClass() {
            return InteropNodes.HasMetaObjectNode.class;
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
        public InteropNodes.HasMetaObjectNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.HasMetaObjectNode> getInstance() {
            return HAS_META_OBJECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HasMetaObjectNode create(RubyNode[] argumentNodes) {
            return new HasMetaObjectNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HasMetaObjectNode.class)
        public static final class HasMetaObjectNodeGen extends InteropNodes.HasMetaObjectNode {
            /**
             * Same compare-and-set role as in the isMetaObject node, here for the hasMetaObject
             * cache head.
             */
            static final InlineSupport.ReferenceField<HasMetaObject0Data> HAS_META_OBJECT0_CACHE_UPDATER = InlineSupport.ReferenceField
                .create(MethodHandles.lookup(), "hasMetaObject0_cache", HasMetaObject0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Uses the same bits as the isMetaObject node: 0b1 for the cached list and 0b10 for
             * the uncached path.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private HasMetaObject0Data hasMetaObject0_cache;

            private HasMetaObjectNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * The loop is unrolled during compilation, bounded by the cache limit.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0 /* is-active hasMetaObject(Object, InteropLibrary) */) {
                        HasMetaObject0Data s0_ = this.hasMetaObject0_cache;
                        // The first entry whose library accepts the value answers hasMetaObject,
                        // starting from the newest entry.
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                return hasMetaObject(argumentNodes0Value_, s0_.interop_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Used when no cached entry applies and the node has switched to uncached
                    // lookup.
                    if ((state_0 & 0b10) != 0 /* is-active SLOWPATH_hasMetaObject_Object_InteropLibrary */) {
                        return hasMetaObject1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Keeps the uncached lookup out of compiled code and makes this node the encapsulating
             * node during the call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hasMetaObject1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hasMetaObject(argumentNodes0Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // Skipped once the uncached path is active, so the list is never rebuilt after
                // being dropped.
                if ((state_0 & 0b10) == 0 /* is-not-SLOWPATH_hasMetaObject_Object_InteropLibrary */) {
                    while (true) {
                        int hasMetaObject0_cacheCount_ = 0;
                        HasMetaObject0Data s0_ = HAS_META_OBJECT0_CACHE_UPDATER.getVolatile(this);
                        HasMetaObject0Data s0_original_ = s0_;
                        // An entry is added only when no entry accepts the value and fewer than
                        // getInteropCacheLimit() entries exist.
                        while (s0_ != null && !s0_.interop_.accepts(argumentNodes0Value)) {
                            s0_ = s0_.next_;
                            hasMetaObject0_cacheCount_++;
                        }
                        if (s0_ == null && hasMetaObject0_cacheCount_ < (getInteropCacheLimit())) {
                            s0_ = this.insert(new HasMetaObject0Data(s0_original_));
                            InteropLibrary interop__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            s0_.interop_ = Objects.requireNonNull(interop__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // another thread changed the cache concurrently, retry
                            if (!HAS_META_OBJECT0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                // A failed compare-and-set means the head changed, so the walk
                                // starts again from the new head.
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active hasMetaObject(Object, InteropLibrary) */;
                            this.state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return hasMetaObject(argumentNodes0Value, s0_.interop_);
                        }
                        // Only a full cache with no accepting entry gets here.
                        break;
                    }
                }
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Clears the list and flips the state from 0b01 to 0b10 before answering
                    // through the uncached library.
                    this.hasMetaObject0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active hasMetaObject(Object, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active SLOWPATH_hasMetaObject_Object_InteropLibrary */;
                    this.state_0_ = state_0;
                    return hasMetaObject(argumentNodes0Value, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.HasMetaObjectNode.class)
            @DenyReplace
            private static final class HasMetaObject0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child HasMetaObject0Data next_;
                @Node.Child InteropLibrary interop_;

                HasMetaObject0Data(HasMetaObject0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }
}
