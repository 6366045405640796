/*
 * Two node factories and their node classes. Each node evaluates one RubyNode child and passes the
 * value, an InteropLibrary and an inlined TranslateInteropExceptionNode to a static method on
 * InteropNodes: GetMetaSimpleNameNode.getMetaSimpleName or
 * GetMetaQualifiedNameNode.getMetaQualifiedName. Per node, the state_0_ bits pick the path. On the
 * first run, execute finds no bits set and falls to executeAndSpecialize. That method either adds
 * an entry to a linked list of libraries, each tied to the values it accepts, or, once the list is
 * full, drops the list and switches for good to an uncached library. The uncached library is
 * fetched behind a TruffleBoundary on each call.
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
 * Holds the one InteropLibrary factory shared by both node classes, plus a nested NodeFactory for
 * each node class.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once at class load. The cached path calls create on it to get a library specialized
     * to a value. The uncached path calls getUncached on it for each call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Stateless singleton factory. It builds GetMetaSimpleName nodes from a RubyNode[] of argument
     * nodes.
     */
    @GeneratedBy(InteropNodes.GetMetaSimpleNameNode.class)
    public static final class GetMetaSimpleNameNodeFactory implements NodeFactory<InteropNodes.GetMetaSimpleNameNode> {

        private static final GetMetaSimpleNameNodeFactory GET_META_SIMPLE_NAME_NODE_FACTORY_INSTANCE = new GetMetaSimpleNameNodeFactory();

        private GetMetaSimpleNameNodeFactory() {
        }

        @Override
        public Class<InteropNodes.GetMetaSimpleNameNode> getNodeClass() {
            return InteropNodes.GetMetaSimpleNameNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates a single RubyNode child, so the execution signature has one
            // entry.
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // There is only one constructor form: a single RubyNode[] argument.
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public InteropNodes.GetMetaSimpleNameNode createNode(Object... arguments) {
            // Accepts exactly one argument, which is null or a RubyNode[]. For example,
            // createNode(new RubyNode[]{n}) builds a node with child n, while createNode(a, b) or
            // a non-array argument throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.GetMetaSimpleNameNode> getInstance() {
            return GET_META_SIMPLE_NAME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.GetMetaSimpleNameNode create(RubyNode[] argumentNodes) {
            return new GetMetaSimpleNameNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.GetMetaSimpleNameNode.class)
        public static final class GetMetaSimpleNameNodeGen extends InteropNodes.GetMetaSimpleNameNode {

            /**
             * Points into each cache entry's own getMetaSimpleName0_state_0_ int, so every entry
             * carries its own state for the inlined node on the cached path.
             */
            private static final InlineSupport.StateField GET_META_SIMPLE_NAME0_GET_META_SIMPLE_NAME_NODE_GET_META_SIMPLE_NAME0_STATE_0_UPDATER = InlineSupport.StateField.create(GetMetaSimpleName0Data.lookup_(), "getMetaSimpleName0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetMetaSimpleNameNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives the volatile read and compareAndSet used on the cache head in
             * executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<GetMetaSimpleName0Data> GET_META_SIMPLE_NAME0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getMetaSimpleName0_cache", GetMetaSimpleName0Data.class);
            /**
             * Inlined node for the cached path. It uses bits 0 to 7 of the entry's state field;
             * the entry is passed as its node argument at each call.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_META_SIMPLE_NAME0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_META_SIMPLE_NAME0_GET_META_SIMPLE_NAME_NODE_GET_META_SIMPLE_NAME0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Inlined node for the uncached path. It uses bits 2 to 9 of state_0_, above the two
             * bits that mark which specialization is active.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_META_SIMPLE_NAME1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_GetMetaSimpleNameNode_UPDATER.subUpdater(2, 8)));

            @Node.Child
            private RubyNode argumentNodes0_;

            /**
             * Bit 0 means the cache list is in use and bit 1 means the uncached path is active;
             * both clear means not yet specialized. Because the field is CompilationFinal,
             * compiled code treats it as a constant, so each change happens only after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list of cache entries. The newest entry is at the head, and
             * the list is cleared once the uncached path is taken.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField private GetMetaSimpleName0Data getMetaSimpleName0_cache;

            private GetMetaSimpleNameNodeGen(RubyNode[] argumentNodes) {
                // Only the first element becomes the child; any further elements are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child runs before any state check, so it is evaluated once per execute. Its
                // value is then reused by executeAndSpecialize, never computed again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // ExplodeLoop unrolls this walk in compiled code. The first entry whose
                        // library accepts the value handles the call.
                        for (GetMetaSimpleName0Data s0_ = this.getMetaSimpleName0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                Node node__ = s0_;
                                return InteropNodes.GetMetaSimpleNameNode.getMetaSimpleName(argumentNodes0Value_, s0_.interop_, INLINED_GET_META_SIMPLE_NAME0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Reached when no cache entry accepts the value, or when only the uncached bit
                    // is set.
                    if ((state_0 & 0b10) != 0) {
                        return getMetaSimpleName1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Nothing matched, so the node drops any compiled code before executeAndSpecialize
                // rewrites its state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object getMetaSimpleName1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // This node is made the encapsulating node while the uncached library runs. The
                // finally block restores the previous one even if the call throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = this;
                    return InteropNodes.GetMetaSimpleNameNode.getMetaSimpleName(argumentNodes0Value_, interop__, INLINED_GET_META_SIMPLE_NAME1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }

            }

            /**
             * Runs in the interpreter. It first tries to reuse or add a cache entry and, failing
             * that, moves the node to the uncached path.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Once bit 1 is set the cache is never used again, so this block is skipped.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head. It is kept as s0_original so the
                        // compareAndSet below can detect changes made by other threads.
                        GetMetaSimpleName0Data s0_ = GET_META_SIMPLE_NAME0_CACHE_UPDATER.getVolatile(this);
                        GetMetaSimpleName0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                node__ = s0_;
                                break;
                            }
                            count0_++;
                        }
                        // Adds an entry only while the list is below the limit. For example, with
                        // a limit of 3 and three entries that all reject the value, count0_ is 3,
                        // which is not less than 3, so control falls through to the uncached path.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            // The new entry links to the old head and is adopted as a child of
                            // this node.
                            s0_ = this.insert(new GetMetaSimpleName0Data(s0_original));
                            InteropLibrary interop__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                            // If create returns null, this throws NullPointerException with the
                            // message shown, instead of caching a null library.
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop__;
                            node__ = s0_;
                            // another thread changed the cache in the meantime: start over
                            if (!GET_META_SIMPLE_NAME0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1;
                            this.state_0_ = state_0;
                        }
                        // s0_ is now either an existing entry that accepts the value or the entry
                        // just published.
                        if (s0_ != null) {
                            return InteropNodes.GetMetaSimpleNameNode.getMetaSimpleName(argumentNodes0Value, s0_.interop_, INLINED_GET_META_SIMPLE_NAME0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        // The list is full with no match, so control leaves the loop for the
                        // uncached path.
                        break;
                    }
                }
                Node node__1 = null;
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = this;
                    // Switches for good: the list is dropped, bit 0 is cleared and bit 1 is set.
                    // For example, 0b01 & 0xfffffffe gives 0b00, and | 0b10 gives 0b10, so later
                    // execute calls go straight to getMetaSimpleName1Boundary.
                    this.getMetaSimpleName0_cache = null;
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    this.state_0_ = state_0;
                    return InteropNodes.GetMetaSimpleNameNode.getMetaSimpleName(argumentNodes0Value, interop__, INLINED_GET_META_SIMPLE_NAME1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.GetMetaSimpleNameNode.class)
            @DenyReplace
            private static final class GetMetaSimpleName0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetMetaSimpleName0Data next_;
                /**
                 * Holds bits 0 to 7 for the cached-path inlined node. It is reached only through
                 * the updater built with lookup_.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getMetaSimpleName0_state_0_;
                @Node.Child InteropLibrary interop_;

                GetMetaSimpleName0Data(GetMetaSimpleName0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the static StateField in the enclosing node class a lookup that can reach
                 * this class's private state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }

    /**
     * Same structure as the simple-name factory, but the nodes call getMetaQualifiedName instead.
     */
    @GeneratedBy(InteropNodes.GetMetaQualifiedNameNode.class)
    public static final class GetMetaQualifiedNameNodeFactory implements NodeFactory<InteropNodes.GetMetaQualifiedNameNode> {

        private static final GetMetaQualifiedNameNodeFactory GET_META_QUALIFIED_NAME_NODE_FACTORY_INSTANCE = new GetMetaQualifiedNameNodeFactory();

        private GetMetaQualifiedNameNodeFactory() {
        }

        @Override
        public Class<InteropNodes.GetMetaQualifiedNameNode> getNodeClass() {
            return InteropNodes.GetMetaQualifiedNameNode.class;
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
        public InteropNodes.GetMetaQualifiedNameNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.GetMetaQualifiedNameNode> getInstance() {
            return GET_META_QUALIFIED_NAME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.GetMetaQualifiedNameNode create(RubyNode[] argumentNodes) {
            return new GetMetaQualifiedNameNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.GetMetaQualifiedNameNode.class)
        public static final class GetMetaQualifiedNameNodeGen extends InteropNodes.GetMetaQualifiedNameNode {

            /**
             * Per-entry state for the cached-path inlined node, as in the simple-name node.
             */
            private static final InlineSupport.StateField GET_META_QUALIFIED_NAME0_GET_META_QUALIFIED_NAME_NODE_GET_META_QUALIFIED_NAME0_STATE_0_UPDATER = InlineSupport.StateField.create(GetMetaQualifiedName0Data.lookup_(),
                            "getMetaQualifiedName0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetMetaQualifiedNameNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetMetaQualifiedName0Data> GET_META_QUALIFIED_NAME0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getMetaQualifiedName0_cache",
                            GetMetaQualifiedName0Data.class);
            private static final TranslateInteropExceptionNode INLINED_GET_META_QUALIFIED_NAME0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen
                            .inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                                            GET_META_QUALIFIED_NAME0_GET_META_QUALIFIED_NAME_NODE_GET_META_QUALIFIED_NAME0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Uses bits 2 to 9 of state_0_, leaving bits 0 and 1 as the cached and uncached
             * markers.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_META_QUALIFIED_NAME1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen
                            .inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_GetMetaQualifiedNameNode_UPDATER.subUpdater(2, 8)));

            @Node.Child
            private RubyNode argumentNodes0_;

            /**
             * Bit 0 means cached entries are in use, bit 1 means uncached. This is the same layout
             * as GetMetaSimpleNameNodeGen.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField private GetMetaQualifiedName0Data getMetaQualifiedName0_cache;

            private GetMetaQualifiedNameNodeGen(RubyNode[] argumentNodes) {
                // Any further elements of argumentNodes are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Zero here means the node has not specialized, so it falls to
                // executeAndSpecialize.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (GetMetaQualifiedName0Data s0_ = this.getMetaQualifiedName0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                Node node__ = s0_;
                                return InteropNodes.GetMetaQualifiedNameNode.getMetaQualifiedName(argumentNodes0Value_, s0_.interop_, INLINED_GET_META_QUALIFIED_NAME0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Entries exist but none accepted the value, or only the uncached bit is set.
                    if ((state_0 & 0b10) != 0) {
                        return getMetaQualifiedName1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // The state is about to change, so compiled code for this node is invalidated
                // first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object getMetaQualifiedName1Boundary(int state_0, Object argumentNodes0Value_) {
                // Makes this node the encapsulating node for the uncached library call and
                // restores the previous one afterwards.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = this;
                    return InteropNodes.GetMetaQualifiedNameNode.getMetaQualifiedName(argumentNodes0Value_, interop__, INLINED_GET_META_QUALIFIED_NAME1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }

            }

            /**
             * Same order as the simple-name version: first look for an accepting entry, then add
             * one if the limit allows, otherwise switch to the uncached library.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        GetMetaQualifiedName0Data s0_ = GET_META_QUALIFIED_NAME0_CACHE_UPDATER.getVolatile(this);
                        GetMetaQualifiedName0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                node__ = s0_;
                                break;
                            }
                            count0_++;
                        }
                        // A new entry is added only when no entry accepts the value and fewer than
                        // getInteropCacheLimit() entries exist.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = this.insert(new GetMetaQualifiedName0Data(s0_original));
                            InteropLibrary interop__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop__;
                            node__ = s0_;
                            // another thread changed the cache in the meantime: start over
                            if (!GET_META_QUALIFIED_NAME0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // Bit 0 is set only after the entry is visible as the head.
                            state_0 = state_0 | 0b1;
                            this.state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return InteropNodes.GetMetaQualifiedNameNode.getMetaQualifiedName(argumentNodes0Value, s0_.interop_, INLINED_GET_META_QUALIFIED_NAME0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                Node node__1 = null;
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = this;
                    // Clearing the list and setting only bit 1 means later calls always take
                    // getMetaQualifiedName1Boundary.
                    this.getMetaQualifiedName0_cache = null;
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    this.state_0_ = state_0;
                    return InteropNodes.GetMetaQualifiedNameNode.getMetaQualifiedName(argumentNodes0Value, interop__, INLINED_GET_META_QUALIFIED_NAME1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.GetMetaQualifiedNameNode.class)
            @DenyReplace
            private static final class GetMetaQualifiedName0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetMetaQualifiedName0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getMetaQualifiedName0_state_0_;
                @Node.Child InteropLibrary interop_;

                GetMetaQualifiedName0Data(GetMetaQualifiedName0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lets the updater in the enclosing class reach the private
                 * getMetaQualifiedName0_state_0_ field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }

}
