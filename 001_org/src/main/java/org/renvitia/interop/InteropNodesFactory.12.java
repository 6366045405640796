/*
 * Builds executable nodes for two interop operations, each evaluating child nodes and passing the
 * values, together with an InteropLibrary, to a method of its base class. InstantiableNodeGen
 * hands one value to isInstantiable, and ExecuteWithoutConversionNodeGen hands a receiver and an
 * Object[] to interopExecuteWithoutConversion. Both keep a state bitfield: bit 0 enables a linked
 * list of cached libraries, each accepting certain receivers, and bit 1 enables a shared uncached
 * library reached through a TruffleBoundary. When no enabled path fits, execute drops to the
 * interpreter and executeAndSpecialize grows the list up to getInteropCacheLimit() or switches to
 * the uncached path. Each factory builds its node from a RubyNode[] of children, and both use the
 * one static INTEROP_LIBRARY_.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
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
import org.renvitia.interop.InteropNodes.ExecuteWithoutConversionNode;
import org.renvitia.interop.InteropNodes.InstantiableNode;
import org.renvitia.language.RubyNode;

/**
 * Holds the two node factories and the InteropLibrary factory that both of their nodes draw
 * libraries from.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Creates InstantiableNode instances through a single shared instance or the static create
     * method.
     */
    @GeneratedBy(InstantiableNode.class)
    public static final class InstantiableNodeFactory implements NodeFactory<InstantiableNode> {

        /**
         * Shared instance returned by getInstance, so callers never need to construct the factory.
         */
        private static final InstantiableNodeFactory INSTANTIABLE_NODE_FACTORY_INSTANCE = new InstantiableNodeFactory();

        /**
         * Evaluates one child and routes its value to isInstantiable with a cached or uncached
         * InteropLibrary, chosen by state_0_.
         */
        @GeneratedBy(InstantiableNode.class)
        public static final class InstantiableNodeGen extends InstantiableNode {

            /**
             * Gives executeAndSpecialize volatile reads and compare-and-set on the list head, so a
             * concurrent insertion is never silently overwritten.
             */
            static final ReferenceField<IsInstantiable0Data> IS_INSTANTIABLE0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "isInstantiable0_cache", IsInstantiable0Data.class);

            /**
             * Child whose value is the receiver handed to isInstantiable.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 enables the cached list and bit 1 the uncached path; compiled code treats the
             * value as constant, so each change must follow an invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the cache list, newest entry first; set to null once the uncached path takes
             * over.
             */
            @UnsafeAccessedField @Node.Child private IsInstantiable0Data isInstantiable0_cache;

            /**
             * Takes only element 0 of the array; a null or empty array leaves the child null.
             */
            private InstantiableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * The cache walk is unrolled in compiled code, which stays bounded because the list
             * never grows past getInteropCacheLimit().
             */
            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once, so every check in this call sees the same bits.
                int state_0 = state_0_;
                // The child runs before any state test, so its value is computed once and reused
                // even when specialization follows.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                {
                    if (state_0 != 0) {
                        if ((state_0 & 0b1) != 0) {
                            // Returns on the first entry whose library accepts the value; if none
                            // accepts, control falls through to the uncached check.
                            for (IsInstantiable0Data s0_ = isInstantiable0_cache; s0_ != null; s0_ = s0_.next_) {
                                if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                    return isInstantiable(argumentNodes0Value_, s0_.receivers_);
                                }
                            }
                        }
                        // Once bit 1 is set the list is already cleared, so every receiver goes
                        // through the boundary.
                        if ((state_0 & 0b10) != 0) {
                            return isInstantiable1Boundary(state_0, argumentNodes0Value_);
                        }
                    }
                }
                // No enabled path matched, so compiled code for this node is discarded before the
                // state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Kept out of compiled code because the uncached library is looked up afresh for each
             * value.
             */
            @TruffleBoundary
            private Object isInstantiable1Boundary(int state_0, Object argumentNodes0Value_) {
                // Marks this node as the current encapsulating node while the uncached library
                // runs, and the finally block restores the previous one even when an exception is
                // thrown.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    return isInstantiable(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Loops only to retry after a failed compare-and-set: it searches the list counting
             * entries, adds a new head if none accepts and the count is below the limit, and
             * otherwise falls to the uncached path. With a limit of 3 and three non-accepting
             * entries, count0_ ends at 3, nothing is added, and the node switches to uncached.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                while ((state_0 & 0b10) == 0) {
                    int count0_ = 0;
                    // Snapshot of the head; the compare-and-set below succeeds only if the head is
                    // still this object.
                    IsInstantiable0Data s0_ = IS_INSTANTIABLE0_CACHE_UPDATER.getVolatile(this);
                    IsInstantiable0Data s0_original = s0_;
                    for (; s0_ != null; s0_ = s0_.next_) {
                        if (s0_.receivers_.accepts(argumentNodes0Value)) {
                            break;
                        }
                        count0_++;
                    }
                    // s0_ is null only when no entry accepted the value, so a receiver already
                    // covered by an entry never adds a duplicate.
                    if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                        // The new entry links to the old head and is adopted as a child of this
                        // node, so the inserted library is adopted in turn.
                        s0_ = this.insert(new IsInstantiable0Data(s0_original));
                        {
                            InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a" +
                                            " default value for this cache. Use @Cached(neverDefault=false) to allow default values for this" +
                                            " cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers__;
                        }
                        // Another thread changed the head, so the loop starts over from a fresh
                        // snapshot and may find an entry it added.
                        if (!IS_INSTANTIABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                            continue;
                        } else {
                            // Enabling bit 0 lets execute use the list from now on.
                            state_0 = state_0_ = state_0 | 0b1;
                        }
                    }
                    // Either an existing entry accepted the value or a new one was just published.
                    if (s0_ != null) {
                        return isInstantiable(argumentNodes0Value, s0_.receivers_);
                    }
                    // Cache full: leave the loop for the uncached path.
                    break;
                }
                {
                    InteropLibrary receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                        this.isInstantiable0_cache = null;
                        // Clears bit 0 and sets bit 1, turning 0b01 into 0b10, so execute stops
                        // walking the dropped list.
                        state_0 = state_0_ = state_0 & 0xfffffffe | 0b10;
                        return isInstantiable(argumentNodes0Value, receivers__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One list entry holding a library created for a receiver it accepts; it may not be
             * replaced in the node tree.
             */
            @GeneratedBy(InstantiableNode.class)
            @DenyReplace
            private static final class IsInstantiable0Data extends Node implements SpecializationDataNode {

                @Node.Child IsInstantiable0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsInstantiable0Data(IsInstantiable0Data next_) {
                    this.next_ = next_;
                }

            }

        }

        private InstantiableNodeFactory() {
        }

        @Override
        public Class<InstantiableNode> getNodeClass() {
            return InstantiableNode.class;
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
        public InstantiableNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InstantiableNode> getInstance() {
            return INSTANTIABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InstantiableNode create(RubyNode[] argumentNodes) {
            return new InstantiableNodeGen(argumentNodes);
        }

    }

    /**
     * Creates ExecuteWithoutConversionNode instances in the same way as the factory above.
     */
    @GeneratedBy(ExecuteWithoutConversionNode.class)
    public static final class ExecuteWithoutConversionNodeFactory implements NodeFactory<ExecuteWithoutConversionNode> {

        /**
         * Shared instance returned by getInstance.
         */
        private static final ExecuteWithoutConversionNodeFactory EXECUTE_WITHOUT_CONVERSION_NODE_FACTORY_INSTANCE = new ExecuteWithoutConversionNodeFactory();

        /**
         * Evaluates a receiver and an argument array and routes them to
         * interopExecuteWithoutConversion, also passing an inlined exception-translation node and
         * the node that owns that node's state.
         */
        @GeneratedBy(ExecuteWithoutConversionNode.class)
        public static final class ExecuteWithoutConversionNodeGen extends ExecuteWithoutConversionNode {

            /**
             * Updater for the per-entry state int, built with the entry class's own lookup because
             * the field is private to that class.
             */
            private static final StateField INTEROP_EXECUTE_WITHOUT_CONVERSION0_EXECUTE_WITHOUT_CONVERSION_NODE_INTEROP_EXECUTE_WITHOUT_CONVERSION0_STATE_0_UPDATER = StateField.create(InteropExecuteWithoutConversion0Data.lookup_(), "interopExecuteWithoutConversion0_state_0_");
            private static final StateField STATE_0_ExecuteWithoutConversionNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            static final ReferenceField<InteropExecuteWithoutConversion0Data> INTEROP_EXECUTE_WITHOUT_CONVERSION0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "interopExecuteWithoutConversion0_cache", InteropExecuteWithoutConversion0Data.class);
            /**
             * Inlined exception translator for cached calls, keeping its state in bits 0 to 7 of
             * each entry's state int, so every entry tracks it separately.
             */
            private static final TranslateInteropExceptionNode INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineTarget.create(TranslateInteropExceptionNode.class, INTEROP_EXECUTE_WITHOUT_CONVERSION0_EXECUTE_WITHOUT_CONVERSION_NODE_INTEROP_EXECUTE_WITHOUT_CONVERSION0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Inlined exception translator for uncached calls, keeping its state in 8 bits of
             * state_0_ starting at bit 2, above the two specialization bits.
             */
            private static final TranslateInteropExceptionNode INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ExecuteWithoutConversionNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Read and written through STATE_0_ExecuteWithoutConversionNode_UPDATER as well,
             * because the inlined translator shares it.
             */
            @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int state_0_;
            @UnsafeAccessedField @Node.Child private InteropExecuteWithoutConversion0Data interopExecuteWithoutConversion0_cache;

            /**
             * Each child is taken from its array position and left null if the array is null or
             * too short.
             */
            private ExecuteWithoutConversionNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Both specializations require the second value to be an Object[]; any other value
                // falls through to executeAndSpecialize, which throws.
                if ((state_0 & 0b11) != 0 && argumentNodes1Value_ instanceof Object[]) {
                    Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                    if ((state_0 & 0b1) != 0) {
                        for (InteropExecuteWithoutConversion0Data s0_ = interopExecuteWithoutConversion0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // The entry itself is passed as the owning node, because the
                                // cached translator's state lives in the entry.
                                return interopExecuteWithoutConversion(argumentNodes0Value_, argumentNodes1Value__, s0_.receivers_, INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        // The uncached path passes this node as owner, because its translator's
                        // state lives in state_0_.
                        return interopExecuteWithoutConversion1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @TruffleBoundary
            private Object interopExecuteWithoutConversion1Boundary(int state_0, Object argumentNodes0Value_, Object[] argumentNodes1Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    return interopExecuteWithoutConversion(argumentNodes0Value_, argumentNodes1Value__, receivers__, INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION1_TRANSLATE_INTEROP_EXCEPTION_, this);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Specializes like the method in the sibling node, but first requires an Object[]
             * second value.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes1Value instanceof Object[]) {
                    Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                    // Same bounded cache search, compare-and-set retry and fallback as before,
                    // keyed on the receiver only; the argument array plays no part in acceptance.
                    while ((state_0 & 0b10) == 0) {
                        int count0_ = 0;
                        InteropExecuteWithoutConversion0Data s0_ = INTEROP_EXECUTE_WITHOUT_CONVERSION0_CACHE_UPDATER.getVolatile(this);
                        InteropExecuteWithoutConversion0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                break;
                            }
                            count0_++;
                        }
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            s0_ = this.insert(new InteropExecuteWithoutConversion0Data(s0_original));
                            {
                                InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a" +
                                                " default value for this cache. Use @Cached(neverDefault=false) to allow default values for this" +
                                                " cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                            }
                            if (!INTEROP_EXECUTE_WITHOUT_CONVERSION0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            } else {
                                state_0 = state_0_ = state_0 | 0b1;
                            }
                        }
                        if (s0_ != null) {
                            return interopExecuteWithoutConversion(argumentNodes0Value, argumentNodes1Value_, s0_.receivers_, INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                        }
                        break;
                    }
                    {
                        InteropLibrary receivers__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                            this.interopExecuteWithoutConversion0_cache = null;
                            // Bit 0 is cleared and bit 1 set; the translator bits from bit 2
                            // upward are left untouched.
                            state_0 = state_0_ = state_0 & 0xfffffffe | 0b10;
                            return interopExecuteWithoutConversion(argumentNodes0Value, argumentNodes1Value_, receivers__, INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION1_TRANSLATE_INTEROP_EXCEPTION_, this);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached only when the second value is not an Object[]; the exception carries
                // both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * List entry that adds a private state int, so each cached library has its own
             * translator state.
             */
            @GeneratedBy(ExecuteWithoutConversionNode.class)
            @DenyReplace
            private static final class InteropExecuteWithoutConversion0Data extends Node implements SpecializationDataNode {

                @Node.Child InteropExecuteWithoutConversion0Data next_;
                @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int interopExecuteWithoutConversion0_state_0_;
                @Node.Child InteropLibrary receivers_;

                InteropExecuteWithoutConversion0Data(InteropExecuteWithoutConversion0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Supplies a lookup with access to this class's private state field, used when
                 * creating its StateField.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

        private ExecuteWithoutConversionNodeFactory() {
        }

        @Override
        public Class<ExecuteWithoutConversionNode> getNodeClass() {
            return ExecuteWithoutConversionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, evaluated receiver first and then argument array.
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only construction signature accepted is a single RubyNode[].
            return List.of(
                        List.of(
                                RubyNode[].class));
        }

        @Override
        public ExecuteWithoutConversionNode createNode(Object... arguments) {
            // A single argument that is null or a RubyNode[] is accepted; any other count or type
            // is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ExecuteWithoutConversionNode> getInstance() {
            return EXECUTE_WITHOUT_CONVERSION_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a newly built node, never null.
         */
        @NeverDefault
        public static ExecuteWithoutConversionNode create(RubyNode[] argumentNodes) {
            return new ExecuteWithoutConversionNodeFactory.ExecuteWithoutConversionNodeGen(argumentNodes);
        }

    }

    /**
     * Resolved once and used by both node classes, both to create cached libraries and to fetch
     * uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

}
