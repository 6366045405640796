/*
 * Builds three kinds of Truffle nodes, each with one child `RubyNode` argument, and lets callers
 * create them through singleton `NodeFactory` objects. On each execution a node evaluates its
 * child once and then picks a path from bits in `state_0_`. The first two nodes keep a bounded
 * linked list of per-receiver cached `InteropLibrary` entries (bit `0b1`). Once that list would
 * pass `getInteropCacheLimit()`, they switch for good to an uncached library path (bit `0b10`) and
 * drop the list. The third node creates one `TruffleString.FromJavaStringNode` lazily on its first
 * run and reuses it afterwards. The static `INTEROP_LIBRARY_` is shared by all of them: `create`
 * serves cached entries and `getUncached` serves the fallback.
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
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once per class load; cached entries call `create(value)` on it, the uncached paths
     * call `getUncached(value)`.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Factory for the node that converts a foreign string value into a `RubyString`; it exposes
     * one shared instance and checks reflective `createNode` arguments before building a
     * `ForeignStringToRubyStringNodeGen`.
     */
    @GeneratedBy(InteropNodes.ForeignStringToRubyStringNode.class)
    public static final class ForeignStringToRubyStringNodeFactory implements NodeFactory<InteropNodes.ForeignStringToRubyStringNode> {

        /**
         * The private constructor makes this the only instance; `getInstance` hands it out.
         */
        private static final ForeignStringToRubyStringNodeFactory FOREIGN_STRING_TO_RUBY_STRING_NODE_FACTORY_INSTANCE = new ForeignStringToRubyStringNodeFactory();

        private ForeignStringToRubyStringNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ForeignStringToRubyStringNode> getNodeClass() {
            return InteropNodes.ForeignStringToRubyStringNode.class;
        }

        /**
         * One child of type `RubyNode` is evaluated per execution.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.<Class<? extends Node>>of(RubyNode.class);
        }

        /**
         * The only accepted constructor shape is a single `RubyNode[]`, which `createNode`
         * enforces.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.<List<Class<?>>>of(List.<Class<?>>of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is either null or a `RubyNode[]`. Two arguments, or a
         * bare `RubyNode` not wrapped in an array, throw `IllegalArgumentException`. A null
         * argument is passed through to the constructor, which then leaves the child null.
         */
        @Override
        public InteropNodes.ForeignStringToRubyStringNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return ForeignStringToRubyStringNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.ForeignStringToRubyStringNode> getInstance() {
            return FOREIGN_STRING_TO_RUBY_STRING_NODE_FACTORY_INSTANCE;
        }

        /**
         * Builds a fresh node on every call; nothing is shared between the nodes it returns.
         */
        @NeverDefault
        public static InteropNodes.ForeignStringToRubyStringNode create(RubyNode[] argumentNodes) {
            return new ForeignStringToRubyStringNodeGen(argumentNodes);
        }

        /**
         * Specialized node whose `state_0_` uses bit 0 for the cached list and bit 1 for uncached
         * mode. Bits 2 to 9 hold the state of the inlined exception translator used on the
         * uncached path. Each cached entry instead keeps its translator state in its own field.
         */
        @GeneratedBy(InteropNodes.ForeignStringToRubyStringNode.class)
        public static final class ForeignStringToRubyStringNodeGen extends InteropNodes.ForeignStringToRubyStringNode {

            /**
             * Points into each `ForeignStringToRubyString0Data` entry's state field, so the
             * cached-path translator gets separate bits per entry.
             */
            private static final InlineSupport.StateField FOREIGN_STRING_TO_RUBY_STRING0_FOREIGN_STRING_TO_RUBY_STRING_NODE_FOREIGN_STRING_TO_RUBY_STRING0_STATE_0_UPDATER = InlineSupport.StateField.create(ForeignStringToRubyString0Data.lookup_(), "foreignStringToRubyString0_state_0_");
            /**
             * Gives the uncached-path translator the slice starting at bit 2 of this node's state.
             * That slice never overlaps bits 0 and 1, which pick the specialization.
             */
            private static final InlineSupport.StateField STATE_0_ForeignStringToRubyStringNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Used for `getVolatile` and `compareAndSet` on the cache list head, so two threads
             * specializing at once cannot silently lose an entry.
             */
            static final InlineSupport.ReferenceField<ForeignStringToRubyString0Data> FOREIGN_STRING_TO_RUBY_STRING0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignStringToRubyString0_cache", ForeignStringToRubyString0Data.class);
            /**
             * Inlined nodes are static singletons whose state lives in the field slice they were
             * given. One instance therefore serves every node and every cache entry.
             */
            private static final TranslateInteropExceptionNode INLINED_FOREIGN_STRING_TO_RUBY_STRING0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, FOREIGN_STRING_TO_RUBY_STRING0_FOREIGN_STRING_TO_RUBY_STRING_NODE_FOREIGN_STRING_TO_RUBY_STRING0_STATE_0_UPDATER.subUpdater(0, 8)));
            private static final TranslateInteropExceptionNode INLINED_FOREIGN_STRING_TO_RUBY_STRING1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ForeignStringToRubyStringNode_UPDATER.subUpdater(2, 8)));

            /**
             * Evaluated first on every call and dereferenced without a null check. It is null only
             * if the constructor got a null or empty array.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cached entry list; new entries are prepended, so the newest receiver
             * kind is tried first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ForeignStringToRubyString0Data foreignStringToRubyString0_cache;
            /**
             * Written only when switching to uncached mode. `execute` also tests it for null, so a
             * `0b10` bit seen before this write becomes visible falls through to specialization
             * instead of passing null.
             */
            @Node.Child private TruffleString.SwitchEncodingNode foreignStringToRubyString1_switchEncodingNode_;

            private ForeignStringToRubyStringNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            /**
             * Returns a new one-element array each time, so changing the array does not change
             * this node.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Bits 0 and 1 are both clear only before the first specialization, which skips
                // straight to `executeAndSpecialize`.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (ForeignStringToRubyString0Data s0_ = this.foreignStringToRubyString0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                Node node__ = s0_;
                                return InteropNodes.ForeignStringToRubyStringNode.foreignStringToRubyString(argumentNodes0Value_, s0_.receivers_, INLINED_FOREIGN_STRING_TO_RUBY_STRING0_TRANSLATE_INTEROP_EXCEPTION_, s0_.switchEncodingNode_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        TruffleString.SwitchEncodingNode switchEncodingNode__ = this.foreignStringToRubyString1_switchEncodingNode_;
                        if (switchEncodingNode__ != null) {
                            return foreignStringToRubyString1Boundary(state_0, argumentNodes0Value_, switchEncodingNode__);
                        }
                    }
                }
                // Compiled code built on the old state is discarded because specialization is
                // about to change `state_0_` or the list.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Keeps uncached library dispatch out of compiled code. The encapsulating node is set
             * to `this` while the library runs and is restored in `finally`, even when the
             * conversion throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object foreignStringToRubyString1Boundary(int state_0, Object argumentNodes0Value_, TruffleString.SwitchEncodingNode switchEncodingNode__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = this;
                    return InteropNodes.ForeignStringToRubyStringNode.foreignStringToRubyString(argumentNodes0Value_, receivers__, INLINED_FOREIGN_STRING_TO_RUBY_STRING1_TRANSLATE_INTEROP_EXCEPTION_, switchEncodingNode__, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Adds a cached entry or switches to uncached mode, then converts the value. Example
             * with a limit of 2: receiver kinds A and B each get an entry. A third kind C counts 2
             * entries, fails `2 < 2`, leaves the loop and takes the uncached branch. After that,
             * bit 1 makes every later call skip the list.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // A volatile read, so entries published by another thread's
                        // `compareAndSet` are visible.
                        ForeignStringToRubyString0Data s0_ = FOREIGN_STRING_TO_RUBY_STRING0_CACHE_UPDATER.getVolatile(this);
                        ForeignStringToRubyString0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node__ = s0_;
                                break;
                            }
                            count0_++;
                        }
                        // A null `s0_` means no entry accepted the value, and `count0_` then
                        // equals the list length.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            // The new entry links to the old head and becomes the new head;
                            // `insert` adopts it into this node's tree.
                            s0_ = super.insert(new ForeignStringToRubyString0Data(s0_original));
                            InteropLibrary receivers__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = (receivers__);
                            TruffleString.SwitchEncodingNode switchEncodingNode__ = (s0_.insert((TruffleString.SwitchEncodingNode.create())));
                            Objects.requireNonNull(switchEncodingNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.switchEncodingNode_ = (switchEncodingNode__);
                            node__ = s0_;
                            // Fails if another thread replaced the head after the volatile read.
                            // The built entry is dropped and the whole scan repeats against the
                            // new list.
                            if (!FOREIGN_STRING_TO_RUBY_STRING0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The state bit is set only after the head is published, so `execute`
                            // never sees bit 0 without a list.
                            state_0 = state_0 | 0b1;
                            state_0_ = state_0;
                        }
                        // Either an existing entry matched or the one just added is used; both go
                        // through that entry's own library and encoding node.
                        if (s0_ != null) {
                            return InteropNodes.ForeignStringToRubyStringNode.foreignStringToRubyString(argumentNodes0Value, s0_.receivers_, INLINED_FOREIGN_STRING_TO_RUBY_STRING0_TRANSLATE_INTEROP_EXCEPTION_, s0_.switchEncodingNode_, node__);
                        }
                        // The limit was reached with no match, so control falls to the uncached
                        // branch.
                        break;
                    }
                }
                {
                    Node node__1 = null;
                    InteropLibrary receivers__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                            // Created once here; later calls reuse the field through `execute`.
                            TruffleString.SwitchEncodingNode switchEncodingNode__ = super.insert((TruffleString.SwitchEncodingNode.create()));
                            Objects.requireNonNull(switchEncodingNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Makes the new node's initialization visible before its reference is
                            // stored in a field that other threads read without locking.
                            VarHandle.storeStoreFence();
                            this.foreignStringToRubyString1_switchEncodingNode_ = (switchEncodingNode__);
                            node__1 = this;
                            // The list is dropped and bit 0 cleared; the mask `0xfffffffe` keeps
                            // translator bits 2 to 9. Example: a state of `0b01` becomes `0b10`,
                            // and no cached entry is used again.
                            this.foreignStringToRubyString0_cache = null;
                            state_0 = state_0 & 0xfffffffe;
                            state_0 = state_0 | 0b10;
                            state_0_ = state_0;
                            return InteropNodes.ForeignStringToRubyStringNode.foreignStringToRubyString(argumentNodes0Value, receivers__, INLINED_FOREIGN_STRING_TO_RUBY_STRING1_TRANSLATE_INTEROP_EXCEPTION_, switchEncodingNode__, node__1);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }

            @GeneratedBy(InteropNodes.ForeignStringToRubyStringNode.class)
            @DenyReplace
            private static final class ForeignStringToRubyString0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ForeignStringToRubyString0Data next_;
                /**
                 * Holds the eight bits the cached-path translator reads and writes for this entry
                 * only.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int foreignStringToRubyString0_state_0_;
                @Node.Child InteropLibrary receivers_;
                @Node.Child TruffleString.SwitchEncodingNode switchEncodingNode_;

                ForeignStringToRubyString0Data(ForeignStringToRubyString0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lets the static state updater reach the private field above through this class's
                 * access rights.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    /**
     * Factory for the display-string node; it uses the same singleton and `createNode` checking as
     * the factory above.
     */
    @GeneratedBy(InteropNodes.ToDisplayStringNode.class)
    public static final class ToDisplayStringNodeFactory implements NodeFactory<InteropNodes.ToDisplayStringNode> {

        private static final ToDisplayStringNodeFactory TO_DISPLAY_STRING_NODE_FACTORY_INSTANCE = new ToDisplayStringNodeFactory();

        private ToDisplayStringNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ToDisplayStringNode> getNodeClass() {
            return InteropNodes.ToDisplayStringNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.<Class<? extends Node>>of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.<List<Class<?>>>of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ToDisplayStringNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return ToDisplayStringNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.ToDisplayStringNode> getInstance() {
            return TO_DISPLAY_STRING_NODE_FACTORY_INSTANCE;
        }

        /**
         * Returns a new node on each call.
         */
        @NeverDefault
        public static InteropNodes.ToDisplayStringNode create(RubyNode[] argumentNodes) {
            return new ToDisplayStringNodeGen(argumentNodes);
        }

        /**
         * Same two-way specialization as the string-conversion node, with bit 0 for the cached
         * list and bit 1 for uncached mode. It has no translator and no encoding node, so an entry
         * holds only a library.
         */
        @GeneratedBy(InteropNodes.ToDisplayStringNode.class)
        public static final class ToDisplayStringNodeGen extends InteropNodes.ToDisplayStringNode {

            static final InlineSupport.ReferenceField<ToDisplayString0Data> TO_DISPLAY_STRING0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toDisplayString0_cache", ToDisplayString0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * The cached list head is read and swapped through `TO_DISPLAY_STRING0_CACHE_UPDATER`
             * during specialization.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ToDisplayString0Data toDisplayString0_cache;

            private ToDisplayStringNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Any nonzero state means at least one path has been set up.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (ToDisplayString0Data s0_ = this.toDisplayString0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                return toDisplayString(argumentNodes0Value_, s0_.receivers_);
                            }
                        }
                    }
                    // The uncached path needs no per-node field, so bit 1 alone is enough to take
                    // it.
                    if ((state_0 & 0b10) != 0) {
                        return toDisplayString1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Looks up the uncached library inside a boundary and marks this node as the
             * encapsulating node for the duration of the call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object toDisplayString1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return toDisplayString(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Uses the same scan, prepend and `compareAndSet` retry as the string-conversion node.
             * Example with a limit of 3: the fourth distinct receiver kind switches the node to
             * uncached mode for good.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        ToDisplayString0Data s0_ = TO_DISPLAY_STRING0_CACHE_UPDATER.getVolatile(this);
                        ToDisplayString0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                break;
                            }
                            count0_++;
                        }
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            s0_ = super.insert(new ToDisplayString0Data(s0_original));
                            InteropLibrary receivers__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = (receivers__);
                            // On a lost race the new entry is discarded and the scan starts again
                            // from the current head.
                            if (!TO_DISPLAY_STRING0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return toDisplayString(argumentNodes0Value, s0_.receivers_);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary receivers__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                            // Clearing the list and bit 0 means later calls go straight to the
                            // boundary method.
                            this.toDisplayString0_cache = null;
                            state_0 = state_0 & 0xfffffffe;
                            state_0 = state_0 | 0b10;
                            state_0_ = state_0;
                            return toDisplayString(argumentNodes0Value, receivers__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }

            /**
             * One cache entry: a library for one receiver kind plus a link to the next older
             * entry.
             */
            @GeneratedBy(InteropNodes.ToDisplayStringNode.class)
            @DenyReplace
            private static final class ToDisplayString0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ToDisplayString0Data next_;
                @Node.Child InteropLibrary receivers_;

                ToDisplayString0Data(ToDisplayString0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Factory for the plain string-conversion node; it has the same singleton and argument checks
     * as the other factories.
     */
    @GeneratedBy(InteropNodes.ToStringNode.class)
    public static final class ToStringNodeFactory implements NodeFactory<InteropNodes.ToStringNode> {

        private static final ToStringNodeFactory TO_STRING_NODE_FACTORY_INSTANCE = new ToStringNodeFactory();

        private ToStringNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ToStringNode> getNodeClass() {
            return InteropNodes.ToStringNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.<Class<? extends Node>>of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.<List<Class<?>>>of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ToStringNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return ToStringNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.ToStringNode> getInstance() {
            return TO_STRING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ToStringNode create(RubyNode[] argumentNodes) {
            return new ToStringNodeGen(argumentNodes);
        }

        /**
         * Single-path node: the first run creates a `FromJavaStringNode`, and every later run
         * reuses it.
         */
        @GeneratedBy(InteropNodes.ToStringNode.class)
        public static final class ToStringNodeGen extends InteropNodes.ToStringNode {

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Null until the first run; `execute` uses it only when both the state and the field
             * are set.
             */
            @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode_;

            private ToStringNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Also checks the field, so a nonzero state seen before the field write cannot
                // pass null along.
                if (state_0 != 0) {
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                    if (fromJavaStringNode__ != null) {
                        return toString(argumentNodes0Value_, fromJavaStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Reached only when the state or the field is unset; it builds the node, publishes it
             * after a store fence, sets bit 0 and converts the value.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                TruffleString.FromJavaStringNode fromJavaStringNode__ = (super.insert((TruffleString.FromJavaStringNode.create())));
                Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fromJavaStringNode_ = (fromJavaStringNode__);
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return toString(argumentNodes0Value, fromJavaStringNode__);
            }
        }
    }
}
