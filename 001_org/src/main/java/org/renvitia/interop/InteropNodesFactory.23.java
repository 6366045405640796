/*
 * Provides node factories for two interop operations: one yields the result of isDuration, the
 * other the result of asDate. Each node evaluates its single child, then hands the value and an
 * InteropLibrary to the operation method. A chain of cached libraries is used, each kept only for
 * values it accepts, up to getInteropCacheLimit entries. After that the node switches for good to
 * an uncached library and drops the chain. The date node also passes an inlined
 * exception-translation node whose state lives either in the matching cache entry or in the upper
 * bits of the node's own state word.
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

    @GeneratedBy(InteropNodes.IsDurationNode.class)
    public static final class IsDurationNodeFactory implements NodeFactory<InteropNodes.IsDurationNode> {

        /**
         * Single shared instance returned by getInstance; the constructor is private so no other
         * instance exists.
         */
        private static final IsDurationNodeFactory IS_DURATION_NODE_FACTORY_INSTANCE = new IsDurationNodeFactory();

        private IsDurationNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsDurationNode> getNodeClass() {
            return InteropNodes.IsDurationNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Execution signature: the node evaluates exactly one RubyNode child.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted construction signature is a single RubyNode[] argument, which
            // createNode checks below.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.IsDurationNode createNode(Object... arguments) {
            // A null array passes this check because a null element satisfies the first
            // alternative; any other argument count or type is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.IsDurationNode> getInstance() {
            return IS_DURATION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsDurationNode create(RubyNode[] argumentNodes) {
            return new IsDurationNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsDurationNode.class)
        public static final class IsDurationNodeGen extends InteropNodes.IsDurationNode {

            /**
             * Field handle on isDuration0_cache that allows volatile reads and compare-and-set, so
             * two threads specializing at once cannot lose each other's cache entries.
             */
            static final InlineSupport.ReferenceField<IsDuration0Data> IS_DURATION0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isDuration0_cache", IsDuration0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Head of a singly linked list of cache entries; newer entries are prepended, so the
             * most recently added library is checked first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private IsDuration0Data isDuration0_cache;

            /* bit 0: cached receivers specialization active, bit 1: uncached receivers specialization active */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsDurationNodeGen(RubyNode[] argumentNodes) {
                // Only the first array element becomes the child; further elements are ignored,
                // and a null or empty array leaves the child null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so every branch below tests the same
                // snapshot.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // A zero state means no specialization has run yet, so control goes straight to
                // specializing.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        IsDuration0Data s0_ = isDuration0_cache;
                        // The loop is unrolled in compiled code, which is workable because the
                        // list never grows past the cache limit.
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                return isDuration(argumentNodes0Value_, s0_.receivers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        // Reached when no cached entry accepted the value and the uncached mode is
                        // active; in practice the chain is emptied when that mode starts.
                        return isDuration1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Any unmatched value invalidates compiled code before the state is changed,
                // because state_0_ is compilation-final.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isDuration1Boundary(int state_0, Object argumentNodes0Value_) {
                // Registers this node as the encapsulating node while the uncached library runs,
                // and the finally block restores the previous one even if the operation throws.
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    InteropLibrary receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    return isDuration(argumentNodes0Value_, receivers__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Once bit 1 is set the cached chain is never consulted or extended again, and
                // every later value takes the uncached path.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        IsDuration0Data s0_ = IS_DURATION0_CACHE_UPDATER.getVolatile(this);
                        IsDuration0Data s0_original = s0_;
                        // Counts the entries that reject the value; if one accepts, s0_ stops on
                        // it and is reused without a new entry being created.
                        while (s0_ != null && !(s0_.receivers_.accepts(argumentNodes0Value))) {
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // Example with a limit of 2: the first receiver type creates entry 1 at
                        // count 0; a second type creates entry 2 at count 1; a third type finds
                        // count 2, which is not below 2, so it falls through to the uncached path.
                        if (s0_ == null) {
                            /* Total cache count limit not reached, we can create a new specialization. */
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry points at the current head and is adopted into
                                // this node's tree before it is published.
                                s0_ = this.insert(new IsDuration0Data(s0_original));
                                {
                                    // The library is created for this specific value and adopted
                                    // by the entry, not by this node.
                                    InteropLibrary receivers__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                    s0_.receivers_ = Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer " + "must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                }
                                // Publishes the entry only if the head is still the one read
                                // above; otherwise the outer loop rereads the list and may find a
                                // matching entry another thread added.
                                if (!IS_DURATION0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    // the cache was changed concurrently, retry
                                    continue;
                                }
                                // Bit 0 is set only after a successful publish, so execute never
                                // walks a chain whose state says it is inactive.
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                        }
                        // s0_ is null here only when the limit was reached, which leads to the
                        // break and the uncached path.
                        if (s0_ != null) {
                            return isDuration(argumentNodes0Value, s0_.receivers_);
                        }
                        break;
                    }
                }
                InteropLibrary receivers__ = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                    // Moving to the uncached mode discards all cached libraries and clears bit 0,
                    // so the cached mode is replaced, not kept alongside it.
                    this.isDuration0_cache = null;
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    return isDuration(argumentNodes0Value, receivers__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.IsDurationNode.class)
            @DenyReplace
            private static final class IsDuration0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Library specialized to the receivers this entry accepts.
                 */
                @Node.Child InteropLibrary receivers_;
                /**
                 * Older entry in the chain, or null at the tail.
                 */
                @Node.Child IsDuration0Data next_;

                IsDuration0Data(IsDuration0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    /**
     * Shared InteropLibrary factory used by both nodes, both to create cached libraries and to
     * fetch uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.AsDateNode.class)
    public static final class AsDateNodeFactory implements NodeFactory<InteropNodes.AsDateNode> {

        private static final AsDateNodeFactory AS_DATE_NODE_FACTORY_INSTANCE = new AsDateNodeFactory();

        private AsDateNodeFactory() {
        }

        @Override
        public Class<InteropNodes.AsDateNode> getNodeClass() {
            return InteropNodes.AsDateNode.class;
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
        public InteropNodes.AsDateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.AsDateNode> getInstance() {
            return AS_DATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.AsDateNode create(RubyNode[] argumentNodes) {
            return new AsDateNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.AsDateNode.class)
        public static final class AsDateNodeGen extends InteropNodes.AsDateNode {

            /**
             * Same compare-and-set handle as in the duration node, here for the date cache chain.
             */
            static final InlineSupport.ReferenceField<AsDate0Data> AS_DATE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "asDate0_cache", AsDate0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Head of the date cache chain, newest entry first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private AsDate0Data asDate0_cache;

            /* bit 0: cached receivers specialization active, bit 1: uncached receivers specialization active;
             * higher bits hold the state of the inlined uncached exception translation node */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private AsDateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Only the two low bits are tested because the higher bits belong to the inlined
                // translation node and can be nonzero before any specialization is active.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        AsDate0Data s0_ = asDate0_cache;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // The matching entry is passed as the node argument so the inlined
                                // translation node reads and writes its state in that entry's own
                                // field.
                                return asDate(argumentNodes0Value_, s0_.receivers_, INLINED_AS_DATE0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return asDate1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object asDate1Boundary(int state_0, Object argumentNodes0Value_) {
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    InteropLibrary receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    // In the uncached mode the inlined translation node keeps its state in this
                    // node's state word, so this node is passed instead of a cache entry.
                    TranslateInteropExceptionNode translateInteropExceptionNode = (INLINED_AS_DATE1_TRANSLATE_INTEROP_EXCEPTION_);
                    return asDate(argumentNodes0Value_, receivers__, translateInteropExceptionNode, this);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }

            /**
             * Follows the same steps as the duration node: reuse or add a cache entry under the
             * limit, or else switch to the uncached mode, adding only the translation node
             * argument.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        AsDate0Data s0_ = AS_DATE0_CACHE_UPDATER.getVolatile(this);
                        AsDate0Data s0_original = s0_;
                        while (s0_ != null && !(s0_.receivers_.accepts(argumentNodes0Value))) {
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            /* Total cache count limit not reached, we can create a new specialization. */
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = this.insert(new AsDate0Data(s0_original));
                                {
                                    InteropLibrary receivers__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                    s0_.receivers_ = Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer " + "must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                }
                                if (!AS_DATE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    // the cache was changed concurrently, retry
                                    continue;
                                }
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return asDate(argumentNodes0Value, s0_.receivers_, INLINED_AS_DATE0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                        }
                        break;
                    }
                }
                InteropLibrary receivers__ = null;
                // Declared outside the try so the assignment and the return follow the same order
                // as the library lookup.
                TranslateInteropExceptionNode translateInteropExceptionNode = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                    translateInteropExceptionNode = (INLINED_AS_DATE1_TRANSLATE_INTEROP_EXCEPTION_);
                    this.asDate0_cache = null;
                    // Only bit 0 is cleared; the mask keeps the translation node's upper bits
                    // intact.
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    return asDate(argumentNodes0Value, receivers__, translateInteropExceptionNode, this);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }

            /**
             * Updater over the per-entry state field, reached through the entry class's own lookup
             * because the field is private to that class.
             */
            private static final InlineSupport.StateField AS_DATE0_AS_DATE_NODE_AS_DATE0_STATE_0_UPDATER = InlineSupport.StateField.create(AsDate0Data.lookup_(), "asDate0_state_0_");
            /**
             * Updater over this node's state word, shared between the specialization bits and the
             * uncached translation node.
             */
            private static final InlineSupport.StateField STATE_0_AsDateNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Translation node for the cached mode, using bits 0 to 7 of a cache entry's state
             * field.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_DATE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, AsDateNodeGen.AS_DATE0_AS_DATE_NODE_AS_DATE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Translation node for the uncached mode, using the 8 bits starting at bit 2 of
             * state_0_, just above the two specialization bits.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_DATE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, AsDateNodeGen.STATE_0_AsDateNode_UPDATER.subUpdater(2, 8)));

            @GeneratedBy(InteropNodes.AsDateNode.class)
            @DenyReplace
            private static final class AsDate0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Library for this entry's receivers; the entry's own state field is read only
                 * through the updater above.
                 */
                @Node.Child InteropLibrary receivers_;
                @Node.Child AsDate0Data next_;
                /* state of the inlined exception translation node used by this cache entry */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int asDate0_state_0_;

                AsDate0Data(AsDate0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class a lookup with access to this class's private state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }
}
