/*
 * Supplies factories and specialized node classes for three operations (AsPointerNode,
 * ToNativeNode and HasMembersNode). Each one evaluates a single child RubyNode and hands its
 * value, with an InteropLibrary, to asPointer, toNative or hasMembers. A fresh node has no active
 * path, so its first execute falls into executeAndSpecialize. That method grows a linked list of
 * cached InteropLibrary entries, adding one for each receiver that no existing entry accepts,
 * until getInteropCacheLimit() is reached. After that it drops the list and switches for good to
 * an uncached library looked up on every call behind a TruffleBoundary. Bits in state_0_ record
 * which path is active so execute can dispatch without re-specializing.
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
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;

/**
 * Only a container; each nested factory is independent apart from the shared INTEROP_LIBRARY_
 * field at the end.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    @GeneratedBy(InteropNodes.AsPointerNode.class)
    public static final class AsPointerNodeFactory implements NodeFactory<InteropNodes.AsPointerNode> {

        /**
         * The single shared factory; the constructor is private, so getInstance is the only way to
         * reach it.
         */
        private static final AsPointerNodeFactory AS_POINTER_NODE_FACTORY_INSTANCE = new AsPointerNodeFactory();

        /**
         * Keeps two bits of its own in state_0_: 0b1 means the cached list is in use and 0b10
         * means the uncached path is in use. Bits from offset 2 up belong to the inlined
         * exception-translation node of the uncached path.
         */
        @GeneratedBy(InteropNodes.AsPointerNode.class)
        public static final class AsPointerNodeGen extends InteropNodes.AsPointerNode {

            /**
             * One cache entry: a library instance bound to one kind of receiver, plus a link to
             * the previous head of the list. The entry itself acts as the node whose
             * asPointer0_state_0_ holds the state of the inlined exception-translation node for
             * that entry.
             */
            @GeneratedBy(InteropNodes.AsPointerNode.class)
            @DenyReplace
            private static final class AsPointer0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Storage for the inlined TranslateInteropExceptionNode of this entry, reached
                 * through AS_POINTER0_AS_POINTER_NODE_AS_POINTER0_STATE_0_UPDATER rather than
                 * directly.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int asPointer0_state_0_;
                /**
                 * Older entry, or null at the tail; new entries are pushed at the head, so the
                 * newest receiver kind is tested first.
                 */
                @Node.Child AsPointer0Data next_;

                AsPointer0Data(AsPointer0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Set once, right after construction in executeAndSpecialize, before the entry is
                 * published by compareAndSet.
                 */
                @Node.Child InteropLibrary receivers_;

                /**
                 * Gives a lookup with private access to this class, which StateField.create needs
                 * to reach asPointer0_state_0_ from the enclosing class.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * Only the first element of the array is kept and any further elements are ignored; a
             * null or empty array leaves the child null.
             */
            private AsPointerNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && argumentNodes.length > 0 ? argumentNodes[0] : null;
            }

            /**
             * Fast path. It evaluates the child once, then tries each cached entry whose library
             * accepts the value, then the uncached path. If neither is active, or no entry
             * accepts, it leaves compiled code and re-specializes.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read into a local once so the compiler sees one consistent value for every check
                // below.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Masks with 0b11 instead of testing for non-zero because higher bits of state_0_
                // hold the inlined exception node's state, which can be non-zero on its own.
                if ((state_0 & 0b11) != 0 /* is-active asPointer0(Object, InteropLibrary, TranslateInteropExceptionNode) || asPointer1(Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                    if ((state_0 & 0b1) != 0 /* is-active asPointer0(Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                        // ExplodeLoop unrolls this walk; the list length is bounded by the cache
                        // limit.
                        for (AsPointer0Data s0_ = this.asPointer0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // The entry is passed as the node argument so the static inlined
                                // exception node reads and writes the state stored in this
                                // particular entry.
                                Node node__ = (s0_);
                                return InteropNodes.AsPointerNode.asPointer(argumentNodes0Value_, s0_.receivers_, INLINED_AS_POINTER0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Reached when the cached list is active but no entry accepted the value; when
                    // the uncached path is active the list is null anyway.
                    if ((state_0 & 0b10) != 0 /* is-active asPointer1(Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                        return asPointer1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Invalidates compiled code, because specializing changes state_0_ and the cache
                // list, which compiled code treated as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Kept out of partial evaluation because an uncached library dispatches dynamically on
             * each call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object asPointer1Boundary(int state_0, Object argumentNodes0Value_) {
                // Makes this node the current encapsulating node while the uncached library runs,
                // and restores the previous one in the finally block even if asPointer throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Looked up for every call, so any receiver works without growing a cache.
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return InteropNodes.AsPointerNode.asPointer(argumentNodes0Value_, receivers__, INLINED_AS_POINTER1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Slow path, also run from the interpreter. Example with a cache limit of 2: receiver
             * A adds an entry and sets state 0b01, and receiver B adds a second one at the head.
             * For receiver C the count reaches 2, which is not below 2, so no entry is added. The
             * node then drops the list and moves to the uncached path with state 0b10.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node___ = (null);
                // Once the uncached path is active the cached list is never rebuilt, so later
                // calls skip straight to the lookup below.
                if ((state_0 & 0b10) == 0 /* is-not asPointer1(Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                    while (true) {
                        int count0_ = 0;
                        // Read with volatile semantics, because another thread may have pushed an
                        // entry concurrently.
                        AsPointer0Data s0_ = AS_POINTER0_CACHE_UPDATER.getVolatile(this);
                        AsPointer0Data s0_original = s0_;
                        // Counts the entries walked; if one accepts the value, the loop stops
                        // early and count0_ no longer matters.
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node___ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        // Null here means every entry rejected the value.
                        if (s0_ == null) {
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry links to the head read earlier, so it becomes the
                                // new head if the swap below succeeds.
                                s0_ = insert(new AsPointer0Data(s0_original));
                                // Created for this receiver and adopted as a child of the entry,
                                // so its accepts check will recognise the same kind of receiver
                                // later.
                                InteropLibrary receivers__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = (receivers__);
                                node___ = (s0_);
                                // If another thread replaced the head since it was read, this
                                // entry is discarded and the whole search restarts with the fresh
                                // list, so no entry is lost.
                                if (!AS_POINTER0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Set only after the entry is published, so execute never sees the
                                // flag without at least one entry.
                                state_0 = state_0 | 0b1 /* add-active asPointer0(Object, InteropLibrary, TranslateInteropExceptionNode) */;
                                state_0_ = state_0;
                            }
                        }
                        // Still null only when the cache limit was reached.
                        if (s0_ != null) {
                            return InteropNodes.AsPointerNode.asPointer(argumentNodes0Value, s0_.receivers_, INLINED_AS_POINTER0_TRANSLATE_INTEROP_EXCEPTION_, node___);
                        }
                        // Leaves the retry loop to fall through to the uncached path.
                        break;
                    }
                }
                Node node__ = null;
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__ = this;
                    // Dropping the list releases its entries; with bit 0b1 cleared below, execute
                    // no longer walks it.
                    this.asPointer0_cache = null;
                    // Example: state 0b01 becomes 0b10, and bits from 2 up are left as they were.
                    state_0 = (state_0 & ~0b1 /* remove-active asPointer0(Object, InteropLibrary, TranslateInteropExceptionNode) */) | 0b10 /* add-active asPointer1(Object, InteropLibrary, TranslateInteropExceptionNode) */;
                    state_0_ = state_0;
                    return InteropNodes.AsPointerNode.asPointer(argumentNodes0Value, receivers__, INLINED_AS_POINTER1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * These static fields depend on each other in textual order: both state updaters must
             * exist before the two inlined nodes that take sub-updaters from them.
             */
            private static final InlineSupport.StateField AS_POINTER0_AS_POINTER_NODE_AS_POINTER0_STATE_0_UPDATER = InlineSupport.StateField.create(AsPointer0Data.lookup_(), "asPointer0_state_0_");
            private static final InlineSupport.StateField STATE_0_AsPointerNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<AsPointer0Data> AS_POINTER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "asPointer0_cache", AsPointer0Data.class);
            /**
             * Bits 0 to 7 of each entry's asPointer0_state_0_, which is why the cached path passes
             * the entry as the node.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_POINTER0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, AS_POINTER0_AS_POINTER_NODE_AS_POINTER0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Bits 2 to 9 of this node's state_0_, just above the two path bits.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_POINTER1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_AsPointerNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Holds the path bits and the inlined node's bits, and is also written through
             * STATE_0_AsPointerNode_UPDATER.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list; it is swapped with compareAndSet through
             * AS_POINTER0_CACHE_UPDATER when entries are added, and set to null when switching to
             * uncached.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private AsPointer0Data asPointer0_cache;

        }
        private AsPointerNodeFactory() {
        }

        @Override
        public Class<InteropNodes.AsPointerNode> getNodeClass() {
            return InteropNodes.AsPointerNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is a RubyNode[] or null; anything else, including a
         * wrong count, throws IllegalArgumentException.
         */
        @Override
        public InteropNodes.AsPointerNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the shared instance; no new factory is created per call.
         */
        public static NodeFactory<InteropNodes.AsPointerNode> getInstance() {
            return AS_POINTER_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new, unspecialized node.
         */
        @NeverDefault
        public static InteropNodes.AsPointerNode create(RubyNode[] argumentNodes) {
            return new AsPointerNodeGen(argumentNodes);
        }

    }
    /**
     * Same structure as AsPointerNodeFactory, but the operation calls toNative and uses no
     * exception-translation node.
     */
    @GeneratedBy(InteropNodes.ToNativeNode.class)
    public static final class ToNativeNodeFactory implements NodeFactory<InteropNodes.ToNativeNode> {

        private static final ToNativeNodeFactory TO_NATIVE_NODE_FACTORY_INSTANCE = new ToNativeNodeFactory();

        /**
         * state_0_ holds only the two path bits, 0b1 for the cached list and 0b10 for uncached.
         */
        @GeneratedBy(InteropNodes.ToNativeNode.class)
        public static final class ToNativeNodeGen extends InteropNodes.ToNativeNode {

            /**
             * One cache entry: a library bound to one kind of receiver, linked to the older head.
             */
            @DenyReplace
            @GeneratedBy(InteropNodes.ToNativeNode.class)
            private static final class ToNative0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ToNative0Data next_;

                ToNative0Data(ToNative0Data next_) {
                    this.next_ = next_;
                }

                @Node.Child InteropLibrary receivers_;

            }
            /**
             * Keeps only the first argument node; a null or empty array leaves it null.
             */
            private ToNativeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && argumentNodes.length > 0 ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A non-zero test is enough here because no other bits share state_0_.
                if (state_0 != 0 /* is-active toNative0(Object, InteropLibrary) || toNative1(Object, InteropLibrary) */) {
                    if ((state_0 & 0b1) != 0 /* is-active toNative0(Object, InteropLibrary) */) {
                        ToNative0Data s0_ = toNative0_cache;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                return toNative(argumentNodes0Value_, s0_.receivers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active toNative1(Object, InteropLibrary) */) {
                        return toNative1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Re-specializes when no path is active or no cached entry accepts the value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Uncached call outside partial evaluation, with this node set as the encapsulating
             * node for its duration.
             */
            @CompilerDirectives.TruffleBoundary
            private Object toNative1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return toNative(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same algorithm as the AsPointerNodeGen slow path: walk the list, add a new head with
             * compareAndSet while below the limit, otherwise switch permanently to the uncached
             * path. Its result type is Nil.
             */
            private Nil executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // After the switch to uncached, this block is skipped on every later call.
                if ((state_0 & 0b10) == 0 /* is-not toNative1(Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        ToNative0Data s0_ = TO_NATIVE0_CACHE_UPDATER.getVolatile(this);
                        ToNative0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // With a limit of 0 no entry is ever added, so the first call goes
                            // straight to the uncached path.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = insert(new ToNative0Data(s0_original));
                                InteropLibrary receivers__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = (receivers__);
                                // A lost race discards the new entry and restarts from a fresh
                                // read of the head.
                                if (!TO_NATIVE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active toNative0(Object, InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return toNative(argumentNodes0Value, s0_.receivers_);
                        }
                        break;
                    }
                }
                // Reached when the limit is full or the uncached path is already active.
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Cleared together with bit 0b1 so that execute stops walking stale entries.
                    this.toNative0_cache = null;
                    state_0 = (state_0 & ~0b1 /* remove-active toNative0(Object, InteropLibrary) */) | 0b10 /* add-active toNative1(Object, InteropLibrary) */;
                    state_0_ = state_0;
                    return toNative(argumentNodes0Value, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Atomic access to toNative0_cache for the volatile read and compareAndSet in
             * executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<ToNative0Data> TO_NATIVE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toNative0_cache", ToNative0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Unlike the AsPointerNodeGen state field, this one is written only directly, never
             * through an updater.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private ToNative0Data toNative0_cache;

        }
        private ToNativeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ToNativeNode> getNodeClass() {
            return InteropNodes.ToNativeNode.class;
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
        public InteropNodes.ToNativeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ToNativeNode> getInstance() {
            return TO_NATIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ToNativeNode create(RubyNode[] argumentNodes) {
            return new ToNativeNodeGen(argumentNodes);
        }

    }
    /**
     * Same structure again, for hasMembers, whose slow path returns a boolean.
     */
    @GeneratedBy(InteropNodes.HasMembersNode.class)
    public static final class HasMembersNodeFactory implements NodeFactory<InteropNodes.HasMembersNode> {

        private static final HasMembersNodeFactory HAS_MEMBERS_NODE_FACTORY_INSTANCE = new HasMembersNodeFactory();

        /**
         * Uses bit 0b1 for the cached list and 0b10 for uncached, with no other state bits.
         */
        @GeneratedBy(InteropNodes.HasMembersNode.class)
        public static final class HasMembersNodeGen extends InteropNodes.HasMembersNode {

            @DenyReplace
            @GeneratedBy(InteropNodes.HasMembersNode.class)
            private static final class HasMembers0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HasMembers0Data next_;

                HasMembers0Data(HasMembers0Data next_) {
                    this.next_ = next_;
                }

                @Node.Child InteropLibrary receivers_;

            }
            private HasMembersNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && argumentNodes.length > 0 ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Any set bit means some path is active, since only the two path bits exist.
                if (state_0 != 0 /* is-active hasMembers0(Object, InteropLibrary) || hasMembers1(Object, InteropLibrary) */) {
                    if ((state_0 & 0b1) != 0 /* is-active hasMembers0(Object, InteropLibrary) */) {
                        HasMembers0Data s0_ = hasMembers0_cache;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                return hasMembers(argumentNodes0Value_, s0_.receivers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active hasMembers1(Object, InteropLibrary) */) {
                        return hasMembers1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hasMembers1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hasMembers(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Walks the list, grows it below getInteropCacheLimit() using compareAndSet with
             * retry, and otherwise clears it and switches permanently to uncached, returning the
             * hasMembers result in both cases.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not hasMembers1(Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        HasMembers0Data s0_ = HAS_MEMBERS0_CACHE_UPDATER.getVolatile(this);
                        HasMembers0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // The count equals the list length here, because no entry accepted the
                            // value.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = insert(new HasMembers0Data(s0_original));
                                InteropLibrary receivers__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = (receivers__);
                                if (!HAS_MEMBERS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active hasMembers0(Object, InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return hasMembers(argumentNodes0Value, s0_.receivers_);
                        }
                        break;
                    }
                }
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    this.hasMembers0_cache = null;
                    // Example: 0b01 becomes 0b10, and 0b00 also becomes 0b10 when the limit is
                    // already reached on the first call.
                    state_0 = (state_0 & ~0b1 /* remove-active hasMembers0(Object, InteropLibrary) */) | 0b10 /* add-active hasMembers1(Object, InteropLibrary) */;
                    state_0_ = state_0;
                    return hasMembers(argumentNodes0Value, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Atomic access to hasMembers0_cache for publishing new heads.
             */
            static final InlineSupport.ReferenceField<HasMembers0Data> HAS_MEMBERS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasMembers0_cache", HasMembers0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private HasMembers0Data hasMembers0_cache;

        }
        private HasMembersNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasMembersNode> getNodeClass() {
            return InteropNodes.HasMembersNode.class;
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
        public InteropNodes.HasMembersNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.HasMembersNode> getInstance() {
            return HAS_MEMBERS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HasMembersNode create(RubyNode[] argumentNodes) {
            return new HasMembersNodeGen(argumentNodes);
        }

    }
    /**
     * One library factory shared by all three node classes: create builds cached instances for
     * list entries and getUncached serves the uncached paths.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

}
