/*
 * Converts the value of a single Ruby argument expression into a Java String or a TruffleString
 * through the Truffle interop library; the conversion itself is done by the static InteropNodes
 * methods. Each node evaluates its child, then walks a short linked list of cached InteropLibrary
 * entries and uses the first one that accepts the value. When no entry accepts and the list has
 * reached getInteropCacheLimit(), the node drops the list and switches for good to an uncached
 * library behind a Truffle boundary. The int state_0_ records the active path: bit 0 means cached
 * and bit 1 means uncached. execute tries the active paths and otherwise invalidates compiled code
 * and calls executeAndSpecialize, which grows the cache or makes the switch.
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
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once and shared by both node types: create(argument) builds a library node for one
     * kind of receiver, and getUncached(argument) serves the uncached path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.AsStringNode.class)
    public static final class AsStringNodeFactory implements NodeFactory<InteropNodes.AsStringNode> {

        /**
         * The single factory object that getInstance hands out; the private constructor prevents
         * others.
         */
        private static final AsStringNodeFactory AS_STRING_NODE_FACTORY_INSTANCE = new AsStringNodeFactory();

        @GeneratedBy(InteropNodes.AsStringNode.class)
        public static final class AsStringNodeGen extends InteropNodes.AsStringNode {

            /**
             * Updater over the private int field asString0_state_0_ of each cache entry, so the
             * lookup has to come from AsString0Data itself.
             */
            private static final InlineSupport.StateField CACHE_STATE_UPDATER = InlineSupport.StateField.create(AsStringNodeGen.AsString0Data.lookup(), "asString0_state_0_");
            private static final InlineSupport.StateField STATE_UPDATER_0 = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives a volatile read and a compareAndSet on asString0_cache, so a new cache entry
             * is published only if the list head has not changed since it was read.
             */
            static final InlineSupport.ReferenceField<AsStringNodeGen.AsString0Data> CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "asString0_cache", AsStringNodeGen.AsString0Data.class);
            /**
             * Exception translation for cached entries keeps its 8 state bits in bits 0 to 7 of
             * the entry's own state field, so each entry tracks its own translation state.
             */
            private static final TranslateInteropExceptionNode INLINED_TRANSLATE_CACHED = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, CACHE_STATE_UPDATER.subUpdater(0, 8)));
            /**
             * The uncached path's translation state takes bits 2 to 9 of state_0_, just above the
             * two path bits 0 and 1, so the fields never overlap.
             */
            private static final TranslateInteropExceptionNode INLINED_TRANSLATE_UNCACHED = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_UPDATER_0.subUpdater(2, 8)));

            /**
             * Produces the value to convert; execute dereferences it, so it must be set whenever
             * the node runs.
             */
            @Child private RubyNode argumentNode_;

            /**
             * Compiled code treats this as a constant, which is why every change to it is preceded
             * by transferToInterpreterAndInvalidate in execute.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Head of the cache list; new entries are prepended, so the newest entry is tried
             * first.
             */
            @Child @InlineSupport.UnsafeAccessedField private AsStringNodeGen.AsString0Data asString0_cache;

            private AsStringNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is used; a null or empty array leaves the child null.
                this.argumentNode_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // A single read of the state, so every check in this call sees the same bits.
                int state_0 = state_0_;
                Object argument = this.argumentNode_.execute(frameValue);
                // With neither bit set the node has never specialized and goes straight to
                // executeAndSpecialize.
                if ((state_0 & 0b11) != 0 /* is-active asString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active asString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (cached) */) {
                        // The walk is unrolled in compiled code, and the cache limit keeps the
                        // list short.
                        for (AsStringNodeGen.AsString0Data s0_ = asString0_cache; s0_ != null; s0_ = s0_.next) {
                            // An entry accepts only receivers its library was created for; the
                            // entry node is passed as the Node argument to the conversion.
                            if (s0_.receivers.accepts(argument)) {
                                return InteropNodes.AsStringNode.asString(argument, s0_.receivers, INLINED_TRANSLATE_CACHED, s0_);
                            }
                        }
                    }
                    // The uncached bit is only set when the cached bit is cleared, so this path is
                    // not reached after a cached miss in the same state.
                    if ((state_0 & 0b10) != 0 /* is-active asString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (uncached) */) {
                        return asString1Boundary(state_0, argument);
                    }
                }
                // Reached on a cache miss with no uncached path yet; compiled code is dropped
                // before the state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument);
            }

            /**
             * Kept out of compiled code because the uncached library resolves its behaviour on
             * each call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object asString1Boundary(int state_0, Object argument) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                // Makes this node the encapsulating node for the uncached library and for
                // exception translation; the finally block restores the previous node even when
                // the conversion throws.
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary receivers = INTEROP_LIBRARY_.getUncached(argument);
                    return InteropNodes.AsStringNode.asString(argument, receivers, INLINED_TRANSLATE_UNCACHED, this);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Runs in the interpreter only, and its return type is narrowed to String.
             */
            private String executeAndSpecialize(Object argument) {
                int state_0 = state_0_;
                Node node = null;
                // The cached list is searched only while the uncached path is inactive; once
                // uncached, the node never goes back.
                if ((state_0 & 0b10) == 0 /* is-not-active asString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (uncached) */) {
                    AsString0Data s0_ = null;
                    // The loop repeats only when compareAndSet loses a race and the head must be
                    // read again.
                    while (true) {
                        int c0_ = 0;
                        // A volatile read, so entries published by other threads are seen.
                        s0_ = CACHE_UPDATER.getVolatile(this);
                        AsString0Data originalCache_ = s0_;
                        while (s0_ != null) {
                            // An entry that already accepts the value, for example one added by
                            // another thread, is reused instead of adding a duplicate.
                            if (s0_.receivers.accepts(argument)) {
                                node = s0_;
                                break;
                            }
                            // Counts the entries checked, for comparison with the cache limit.
                            c0_++;
                            s0_ = s0_.next;
                        }
                        if (s0_ == null) {
                            // Example: with a limit of 3 and two non-accepting entries, c0_ is 2,
                            // so a third entry is added; with three entries, c0_ is 3, nothing is
                            // added, and control falls through to the uncached path.
                            if (c0_ < (getInteropCacheLimit())) {
                                // The new entry is adopted as a child of this node and links to
                                // the old head.
                                s0_ = this.insert(new AsString0Data(originalCache_));
                                // The library is specialized for this argument and adopted as a
                                // child of the entry, so accepts later matches similar receivers.
                                InteropLibrary receivers = s0_.insert(INTEROP_LIBRARY_.create(argument));
                                Objects.requireNonNull(receivers, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers = receivers;
                                node = s0_;
                                // If another thread changed the head meanwhile, the built entry is
                                // discarded and the search starts over.
                                if (!CACHE_UPDATER.compareAndSet(this, originalCache_, s0_)) {
                                    continue;
                                }
                                // The cached bit is set only after the entry is published, so
                                // execute never sees the bit without a list.
                                state_0 = state_0 | 0b1 /* add-active asString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (cached) */;
                                state_0_ = state_0;
                            }
                        }
                        // Non-null here means an entry was found or was just added.
                        if (s0_ != null) {
                            return InteropNodes.AsStringNode.asString(argument, s0_.receivers, INLINED_TRANSLATE_CACHED, node);
                        }
                        // Reached only when the limit blocked a new entry; leaves the loop for the
                        // uncached path.
                        break;
                    }
                }
                Node thisNode_ = null;
                InteropLibrary receivers = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                // The previous encapsulating node is saved so the finally block can restore it.
                Node prev = encapsulating.set(this);
                try {
                    receivers = INTEROP_LIBRARY_.getUncached(argument);
                    thisNode_ = this;
                    // Dropping the list lets its entries be collected; execute stops walking it
                    // once bit 0 is cleared below.
                    this.asString0_cache = null;
                    // The mask clears bit 0 only, so bit 1 and the translation bits 2 to 9 are
                    // kept.
                    state_0 = state_0 & 0xfffffffe /* remove-active asString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (cached) */;
                    state_0 = state_0 | 0b10 /* add-active asString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (uncached) */;
                    state_0_ = state_0;
                    return InteropNodes.AsStringNode.asString(argument, receivers, INLINED_TRANSLATE_UNCACHED, thisNode_);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * One cache entry holding a library for one kind of receiver; as a Node it can adopt
             * its children, and DenyReplace stops it being replaced in the tree.
             */
            @GeneratedBy(InteropNodes.AsStringNode.class)
            @DenyReplace
            private static final class AsString0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child AsStringNodeGen.AsString0Data next;
                /**
                 * Holds the state bits of the cached-path translation node for this entry only.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int asString0_state_0_;
                @Child InteropLibrary receivers;

                AsString0Data(AsStringNodeGen.AsString0Data next) {
                    this.next = next;
                }

                /**
                 * Exposes a lookup with access to the private state field for CACHE_STATE_UPDATER.
                 */
                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }
            }

        }

        private AsStringNodeFactory() {
        }

        @Override
        public Class<InteropNodes.AsStringNode> getNodeClass() {
            return InteropNodes.AsStringNode.class;
        }

        /**
         * The node has one executed child of type RubyNode.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * The only construction form takes one RubyNode array.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.AsStringNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array; anything else,
            // including a wrong count, throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.AsStringNode> getInstance() {
            return AS_STRING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.AsStringNode create(RubyNode[] argumentNodes) {
            return new AsStringNodeGen(argumentNodes);
        }

    }

    /**
     * Same scheme as AsStringNodeFactory, but the conversion calls asTruffleString, and
     * executeAndSpecialize returns a TruffleString.
     */
    @GeneratedBy(InteropNodes.AsTruffleStringNode.class)
    public static final class AsTruffleStringNodeFactory implements NodeFactory<InteropNodes.AsTruffleStringNode> {

        /**
         * Singleton for getInstance; there is one per node type.
         */
        private static final AsTruffleStringNodeFactory AS_TRUFFLE_STRING_NODE_FACTORY_INSTANCE = new AsTruffleStringNodeFactory();

        @GeneratedBy(InteropNodes.AsTruffleStringNode.class)
        public static final class AsTruffleStringNodeGen extends InteropNodes.AsTruffleStringNode {

            /**
             * The lookup must come from the entry class because asTruffleString0_state_0_ is
             * private there.
             */
            private static final InlineSupport.StateField CACHE_STATE_UPDATER = InlineSupport.StateField.create(AsTruffleStringNodeGen.AsTruffleString0Data.lookup(), "asTruffleString0_state_0_");
            private static final InlineSupport.StateField STATE_UPDATER_0 = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Used only in executeAndSpecialize, to read and publish the head of
             * asTruffleString0_cache atomically.
             */
            static final InlineSupport.ReferenceField<AsTruffleStringNodeGen.AsTruffleString0Data> CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "asTruffleString0_cache", AsTruffleStringNodeGen.AsTruffleString0Data.class);
            /**
             * Per-entry translation state in bits 0 to 7 of the entry's own field.
             */
            private static final TranslateInteropExceptionNode INLINED_TRANSLATE_CACHED = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, CACHE_STATE_UPDATER.subUpdater(0, 8)));
            /**
             * Bits 2 to 9 of state_0_; bits 0 and 1 stay free for the path flags.
             */
            private static final TranslateInteropExceptionNode INLINED_TRANSLATE_UNCACHED = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_UPDATER_0.subUpdater(2, 8)));

            @Child private RubyNode argumentNode_;

            /**
             * Bit 0 means the cached list is active and bit 1 means the uncached path; the field
             * is compilation-final and is changed only after invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Newest entry first; cleared to null once the node goes uncached.
             */
            @Child @InlineSupport.UnsafeAccessedField private AsTruffleStringNodeGen.AsTruffleString0Data asTruffleString0_cache;

            private AsTruffleStringNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is evaluated before any state check, so it runs exactly once per call
                // on every path.
                Object argument = this.argumentNode_.execute(frameValue);
                // Zero means not yet specialized, which leads straight to specialization below.
                if ((state_0 & 0b11) != 0 /* is-active asTruffleString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active asTruffleString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (cached) */) {
                        for (AsTruffleStringNodeGen.AsTruffleString0Data s0_ = asTruffleString0_cache; s0_ != null; s0_ = s0_.next) {
                            // The first accepting entry wins, and that entry is the Node given to
                            // the conversion.
                            if (s0_.receivers.accepts(argument)) {
                                return InteropNodes.AsTruffleStringNode.asTruffleString(argument, s0_.receivers, INLINED_TRANSLATE_CACHED, s0_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active asTruffleString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (uncached) */) {
                        // Taken only after the switch, when bit 0 is already clear.
                        return asTruffleString1Boundary(state_0, argument);
                    }
                }
                // A miss on every active path means the state must change, so compiled code is
                // invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument);
            }

            /**
             * The boundary keeps the uncached library out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object asTruffleString1Boundary(int state_0, Object argument) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                // The node stays encapsulating for the whole conversion, and the finally block
                // undoes this even on an exception.
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary receivers = INTEROP_LIBRARY_.getUncached(argument);
                    return InteropNodes.AsTruffleStringNode.asTruffleString(argument, receivers, INLINED_TRANSLATE_UNCACHED, this);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Interpreter-only slow path; it adds a cache entry or makes the permanent switch to
             * uncached.
             */
            private TruffleString executeAndSpecialize(Object argument) {
                int state_0 = state_0_;
                Node node = null;
                // Skipped entirely once bit 1 is set.
                if ((state_0 & 0b10) == 0 /* is-not-active asTruffleString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (uncached) */) {
                    AsTruffleString0Data s0_ = null;
                    while (true) {
                        int c0_ = 0;
                        // A fresh volatile read on each retry.
                        s0_ = CACHE_UPDATER.getVolatile(this);
                        AsTruffleString0Data originalCache_ = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers.accepts(argument)) {
                                node = s0_;
                                break;
                            }
                            c0_++;
                            s0_ = s0_.next;
                        }
                        if (s0_ == null) {
                            // A new entry is added only while fewer entries than the limit exist.
                            if (c0_ < (getInteropCacheLimit())) {
                                s0_ = this.insert(new AsTruffleString0Data(originalCache_));
                                // This library is bound to the kind of receiver seen now.
                                InteropLibrary receivers = s0_.insert(INTEROP_LIBRARY_.create(argument));
                                Objects.requireNonNull(receivers, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers = receivers;
                                node = s0_;
                                // A lost race restarts the search, which may then find the
                                // winner's entry.
                                if (!CACHE_UPDATER.compareAndSet(this, originalCache_, s0_)) {
                                    continue;
                                }
                                // Set only after a successful publish.
                                state_0 = state_0 | 0b1 /* add-active asTruffleString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (cached) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return InteropNodes.AsTruffleStringNode.asTruffleString(argument, s0_.receivers, INLINED_TRANSLATE_CACHED, node);
                        }
                        // The limit was reached without a match, so the node falls to the uncached
                        // path.
                        break;
                    }
                }
                Node thisNode_ = null;
                InteropLibrary receivers = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    receivers = INTEROP_LIBRARY_.getUncached(argument);
                    thisNode_ = this;
                    // Releases the cached entries; the state update below stops execute from
                    // reading the list.
                    this.asTruffleString0_cache = null;
                    // Clears bit 0 and leaves every other bit unchanged.
                    state_0 = state_0 & 0xfffffffe /* remove-active asTruffleString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (cached) */;
                    state_0 = state_0 | 0b10 /* add-active asTruffleString(Object, InteropLibrary, TranslateInteropExceptionNode, Node) >= (uncached) */;
                    state_0_ = state_0;
                    return InteropNodes.AsTruffleStringNode.asTruffleString(argument, receivers, INLINED_TRANSLATE_UNCACHED, thisNode_);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * A cache entry node with a next link, its own state bits and a receiver-specific
             * library; DenyReplace keeps it from being replaced in the tree.
             */
            @GeneratedBy(InteropNodes.AsTruffleStringNode.class)
            @DenyReplace
            private static final class AsTruffleString0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child AsTruffleStringNodeGen.AsTruffleString0Data next;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int asTruffleString0_state_0_;
                @Child InteropLibrary receivers;

                AsTruffleString0Data(AsTruffleStringNodeGen.AsTruffleString0Data next) {
                    this.next = next;
                }

                /**
                 * Gives CACHE_STATE_UPDATER access to the private state field.
                 */
                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }
            }

        }

        private AsTruffleStringNodeFactory() {
        }

        @Override
        public Class<InteropNodes.AsTruffleStringNode> getNodeClass() {
            return InteropNodes.AsTruffleStringNode.class;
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
        public InteropNodes.AsTruffleStringNode createNode(Object... arguments) {
            // A null array is allowed and produces a node without a child; other argument shapes
            // throw IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.AsTruffleStringNode> getInstance() {
            return AS_TRUFFLE_STRING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.AsTruffleStringNode create(RubyNode[] argumentNodes) {
            return new AsTruffleStringNodeGen(argumentNodes);
        }

    }

}
