/*
 * Builds two Truffle nodes that each evaluate one child RubyNode and pass its value to an
 * InteropLibrary-based operation: one gets an exception message, the other asks whether a stack
 * trace is present. Each nested factory hands out one shared instance that creates its node from a
 * RubyNode array, using only the first element as the child. Each node keeps a state int whose low
 * two bits say which path is active. One path is a chain of cached libraries, one per accepted
 * receiver and bounded by getInteropCacheLimit(); the other is a single uncached library once that
 * bound is hit. Any call with no matching active path drops to the interpreter and goes through
 * executeAndSpecialize, which grows the chain or switches to uncached for good.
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
     * Resolved once and shared by both node classes; create(value) yields a library cached for one
     * receiver and checked with accepts, while getUncached(value) yields one that is not adopted
     * as a child.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Stateless factory; with a private constructor and one static instance, callers reach it
     * through getInstance().
     */
    @GeneratedBy(InteropNodes.ExceptionMessageNode.class)
    public static final class ExceptionMessageNodeFactory implements NodeFactory<InteropNodes.ExceptionMessageNode> {

        private ExceptionMessageNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ExceptionMessageNode> getNodeClass() {
            return InteropNodes.ExceptionMessageNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child is executed, so the execution signature lists a single RubyNode.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only creation shape is one RubyNode[] argument, matching create(RubyNode[]).
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ExceptionMessageNode createNode(Object... arguments) {
            // Takes exactly one argument that is null or a RubyNode[]; createNode(new
            // RubyNode[]{a}) builds a node with child a, while createNode(a, b) or a lone RubyNode
            // throws. A null array passes through and leaves the child unset.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ExceptionMessageNode> getInstance() {
            return ExceptionMessageNodeFactory.EXCEPTION_MESSAGE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Declared as never returning a default value, which holds because it always returns a new
         * node.
         */
        @NeverDefault
        public static InteropNodes.ExceptionMessageNode create(RubyNode[] arguments) {
            return new ExceptionMessageNodeGen(arguments);
        }

        private static final ExceptionMessageNodeFactory EXCEPTION_MESSAGE_NODE_FACTORY_INSTANCE = new ExceptionMessageNodeFactory();

        @GeneratedBy(InteropNodes.ExceptionMessageNode.class)
        public static final class ExceptionMessageNodeGen extends InteropNodes.ExceptionMessageNode {

            /**
             * Lets the translator inlined for the cached path keep its state in each chain entry's
             * own getExceptionMessage0_state_0_ field, so entries do not share translator state.
             */
            private static final InlineSupport.StateField GET_EXCEPTION_MESSAGE0_EXCEPTION_MESSAGE_NODE_GET_EXCEPTION_MESSAGE0_STATE_0_UPDATER = InlineSupport.StateField.create(GetExceptionMessage0Data.lookup_(), "getExceptionMessage0_state_0_");
            /**
             * Updater over this node's state_0_; the uncached translator takes 8 bits from offset
             * 2, leaving bits 0 and 1 for the path flags.
             */
            private static final InlineSupport.StateField STATE_0_ExceptionMessageNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compare-and-set on the chain head, so concurrent
             * specialization does not lose entries.
             */
            static final InlineSupport.ReferenceField<GetExceptionMessage0Data> GET_EXCEPTION_MESSAGE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getExceptionMessage0_cache", GetExceptionMessage0Data.class);
            /**
             * Cached-path translator stored in bits 0 to 7 of an entry's state field; callers must
             * pass that entry as the binding node so it reads the right field.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_EXCEPTION_MESSAGE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, ExceptionMessageNodeGen.GET_EXCEPTION_MESSAGE0_EXCEPTION_MESSAGE_NODE_GET_EXCEPTION_MESSAGE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Uncached-path translator stored in bits 2 to 9 of state_0_; it must be called with
             * this node as the binding node.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_EXCEPTION_MESSAGE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, ExceptionMessageNodeGen.STATE_0_ExceptionMessageNode_UPDATER.subUpdater(2, 8)));

            /**
             * Sole child, whose value is the receiver; it stays null if the node was built from a
             * null or empty array.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks the cached chain active, bit 1 the uncached path, and bits 2 to 9 belong
             * to the uncached translator. The field is compilation-final, so compiled code must be
             * invalidated before it is written.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache chain; the newest entry comes first and links to the entries
             * installed before it.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private GetExceptionMessage0Data getExceptionMessage0_cache;

            private ExceptionMessageNodeGen(RubyNode[] arguments) {
                // Only index 0 is used; extra elements are ignored.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length  ? arguments[0] : null;
            }

            /**
             * The chain walk is unrolled when compiled, which stays bounded because specialization
             * never grows the chain past the cache limit.
             */
            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                Object argumentNode_value = this.argumentNodes0_.execute(frameValue);
                // Tests only the two path flags, so translator bits stored higher in the same int
                // do not count as an active path.
                if ((state & 0b11) != 0 /* is-active any */) {
                    if ((state & 0b1) != 0 /* is-active cached */) {
                        GetExceptionMessage0Data s0_ = getExceptionMessage0_cache;
                        while (s0_ != null) {
                            // An entry handles the value only if its library accepts it; with
                            // entries for receivers A and B, a value like B skips the first entry
                            // and matches the second.
                            if (s0_.receivers_.accepts(argumentNode_value)) {
                                Node bindingInterop = s0_;
                                // The entry itself is the binding node, so the inlined translator
                                // reads its state from that entry.
                                return InteropNodes.ExceptionMessageNode.getExceptionMessage(argumentNode_value, INLINED_GET_EXCEPTION_MESSAGE0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, bindingInterop);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active uncached */) {
                        // Uncached work runs behind a compilation boundary and is not compiled
                        // into this method.
                        return getExceptionMessage1Boundary(state, argumentNode_value);
                    }
                }
                // No active path matched, and the compilation-final state is about to change, so
                // compiled code is invalidated before specializing in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNode_value);
            }

            /**
             * Runs the uncached operation with this node set as the encapsulating node, because an
             * uncached library has no parent node of its own; the previous node is restored in
             * finally even when the call throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object getExceptionMessage1Boundary(int state, Object argumentNode_value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    InteropLibrary uncachedInterop = INTEROP_LIBRARY_.getUncached(argumentNode_value);
                    Node bindingUncached = this;
                    return InteropNodes.ExceptionMessageNode.getExceptionMessage(argumentNode_value, INLINED_GET_EXCEPTION_MESSAGE1_TRANSLATE_INTEROP_EXCEPTION_, uncachedInterop, bindingUncached);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Runs after the chain failed to accept the value or was inactive, and returns the
             * operation's result. The cached branch is skipped once bit 1 is set, so a node that
             * went uncached never builds a chain again.
             */
            private Object executeAndSpecialize(Object argumentNode_value) {
                int state = state_0_;
                Node bindingUncached = null;
                Node bindingInterop = null;
                if ((state & 0b10) == 0) {
                    while (true) {
                        // Counts entries scanned without a match; the count is checked against the
                        // cache limit below.
                        int count0_ = 0;
                        // Volatile read of the head, kept as s0_original so the later
                        // compare-and-set can detect a concurrent change.
                        GetExceptionMessage0Data s0_ = GET_EXCEPTION_MESSAGE0_CACHE_UPDATER.getVolatile(this);
                        GetExceptionMessage0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNode_value)) {
                                bindingInterop = s0_;
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // A new entry is added only when nothing accepted and the chain is shorter
                        // than the limit; with a limit of 3 and three non-matching entries,
                        // count0_ is 3, the test fails and control falls to the uncached path.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            // The new entry is adopted by this node and placed in front of the
                            // current head.
                            s0_ = insert(new GetExceptionMessage0Data(s0_original));
                            // The library is adopted as a child of the entry rather than of this
                            // node.
                            InteropLibrary receivers = s0_.insert(INTEROP_LIBRARY_.create(argumentNode_value));
                            Objects.requireNonNull(receivers, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers;
                            bindingInterop = s0_;
                            // If another thread replaced the head since the volatile read, the new
                            // entry is dropped and the scan restarts from the fresh head.
                            if (!GET_EXCEPTION_MESSAGE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The cached flag is set only after the entry has been published.
                            state = state | 0b1 /* add-active cached */;
                            state_0_ = state;
                        }
                        // Reached with a matching or newly installed entry; s0_ is null only when
                        // the limit was reached.
                        if (s0_ != null) {
                            return InteropNodes.ExceptionMessageNode.getExceptionMessage(argumentNode_value, INLINED_GET_EXCEPTION_MESSAGE0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, bindingInterop);
                        }
                        break;
                    }
                }
                InteropLibrary uncachedInterop = null;
                // As in the boundary method, this node is the encapsulating node while the
                // uncached library runs, and the old one is restored in finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    uncachedInterop = INTEROP_LIBRARY_.getUncached(argumentNode_value);
                    bindingUncached = this;
                    // Switching to uncached drops the chain and clears bit 0; with bit 1 set, each
                    // later execute goes straight to the boundary method.
                    getExceptionMessage0_cache = null;
                    state = state & 0xfffffffe /* remove-active cached */;
                    state = state | 0b10 /* add-active uncached */;
                    state_0_ = state;
                    return InteropNodes.ExceptionMessageNode.getExceptionMessage(argumentNode_value, INLINED_GET_EXCEPTION_MESSAGE1_TRANSLATE_INTEROP_EXCEPTION_, uncachedInterop, bindingUncached);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * One link of the cache chain, holding a library cached for one receiver plus the
             * older links. Replacement is denied, so chain nodes stay as installed.
             */
            @GeneratedBy(InteropNodes.ExceptionMessageNode.class)
            @DenyReplace
            private static final class GetExceptionMessage0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetExceptionMessage0Data next_;
                /**
                 * State of the cached-path translator for this entry only.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getExceptionMessage0_state_0_;
                @Node.Child InteropLibrary receivers_;

                GetExceptionMessage0Data(GetExceptionMessage0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class a lookup with access to the private state field, which its
                 * StateField needs.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }

    /**
     * Same factory shape as above, producing the stack-trace node.
     */
    @GeneratedBy(InteropNodes.HasExceptionStackTraceNode.class)
    public static final class HasExceptionStackTraceNodeFactory implements NodeFactory<InteropNodes.HasExceptionStackTraceNode> {

        private HasExceptionStackTraceNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasExceptionStackTraceNode> getNodeClass() {
            return InteropNodes.HasExceptionStackTraceNode.class;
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
        public InteropNodes.HasExceptionStackTraceNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.HasExceptionStackTraceNode> getInstance() {
            return HasExceptionStackTraceNodeFactory.HAS_EXCEPTION_STACK_TRACE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HasExceptionStackTraceNode create(RubyNode[] arguments) {
            return new HasExceptionStackTraceNodeGen(arguments);
        }

        private static final HasExceptionStackTraceNodeFactory HAS_EXCEPTION_STACK_TRACE_NODE_FACTORY_INSTANCE = new HasExceptionStackTraceNodeFactory();

        @GeneratedBy(InteropNodes.HasExceptionStackTraceNode.class)
        public static final class HasExceptionStackTraceNodeGen extends InteropNodes.HasExceptionStackTraceNode {

            /**
             * Volatile access and compare-and-set on the chain head, as in the message node.
             */
            static final InlineSupport.ReferenceField<HasExceptionStackTrace0Data> HAS_EXCEPTION_STACK_TRACE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasExceptionStackTrace0_cache", HasExceptionStackTrace0Data.class);

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Only bit 0 (cached) and bit 1 (uncached) are used; no inlined node shares this int,
             * which is why execute can test state != 0.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Chain head, newest entry first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HasExceptionStackTrace0Data hasExceptionStackTrace0_cache;

            private HasExceptionStackTraceNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length  ? arguments[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                Object argumentNode_value = this.argumentNodes0_.execute(frameValue);
                // A nonzero state means one of the two path flags is set.
                if (state != 0 /* is-active any */) {
                    if ((state & 0b1) != 0 /* is-active cached */) {
                        HasExceptionStackTrace0Data s0_ = hasExceptionStackTrace0_cache;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNode_value)) {
                                // The matching entry's library answers directly; no binding node
                                // is passed because nothing is inlined here.
                                return hasExceptionStackTrace(argumentNode_value, s0_.receivers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active uncached */) {
                        return hasExceptionStackTrace1Boundary(state, argumentNode_value);
                    }
                }
                // No path matched: compiled code is invalidated before the state changes during
                // specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNode_value);
            }

            /**
             * Uncached call behind a compilation boundary, with this node set as the encapsulating
             * node and the previous one restored afterwards.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hasExceptionStackTrace1Boundary(int state, Object argumentNode_value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    InteropLibrary uncachedInterop = INTEROP_LIBRARY_.getUncached(argumentNode_value);
                    return hasExceptionStackTrace(argumentNode_value, uncachedInterop);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Returns a boolean that execute boxes. Like the message node, it grows the chain up
             * to the limit, or else drops it and switches to uncached for good.
             */
            private boolean executeAndSpecialize(Object argumentNode_value) {
                int state = state_0_;
                InteropLibrary uncachedInterop = null;
                if ((state & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        HasExceptionStackTrace0Data s0_ = HAS_EXCEPTION_STACK_TRACE0_CACHE_UPDATER.getVolatile(this);
                        HasExceptionStackTrace0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNode_value)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // Only a miss on a chain shorter than the limit installs an entry.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            s0_ = insert(new HasExceptionStackTrace0Data(s0_original));
                            InteropLibrary receivers = s0_.insert(INTEROP_LIBRARY_.create(argumentNode_value));
                            Objects.requireNonNull(receivers, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers;
                            // A concurrent change of the head causes a retry with a fresh scan.
                            if (!HAS_EXCEPTION_STACK_TRACE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state = state | 0b1 /* add-active cached */;
                            state_0_ = state;
                        }
                        if (s0_ != null) {
                            return hasExceptionStackTrace(argumentNode_value, s0_.receivers_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    uncachedInterop = INTEROP_LIBRARY_.getUncached(argumentNode_value);
                    // Drops the chain and flips from cached to uncached; later calls take the
                    // boundary path.
                    hasExceptionStackTrace0_cache = null;
                    state = state & 0xfffffffe /* remove-active cached */;
                    state = state | 0b10 /* add-active uncached */;
                    state_0_ = state;
                    return hasExceptionStackTrace(argumentNode_value, uncachedInterop);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Chain link holding one library cached for one receiver; unlike the message node's
             * entries, it has no state field.
             */
            @GeneratedBy(InteropNodes.HasExceptionStackTraceNode.class)
            @DenyReplace
            private static final class HasExceptionStackTrace0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HasExceptionStackTrace0Data next_;
                @Node.Child InteropLibrary receivers_;

                HasExceptionStackTrace0Data(HasExceptionStackTrace0Data next_) {
                    this.next_ = next_;
                }
            }
        }

    }
}
