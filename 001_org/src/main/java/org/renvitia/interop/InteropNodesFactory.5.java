/*
 * Builds the nodes for four interop operations: evaluating a Ruby string through NFI, asking
 * whether polyglot bindings access is allowed, testing whether a value is an exception, and
 * testing whether an exception has a cause. Each operation has a singleton factory that checks a
 * one-element RubyNode[] argument list and hands it to a static create, which builds the
 * specialized node. Every node that has a child evaluates it first and tests a compilation-final
 * state bitmask on a fast path. On a miss it deoptimizes, and executeAndSpecialize installs a
 * cache with compare-and-set, updates the bitmask and runs the operation. The two exception nodes
 * share INTEROP_LIBRARY_ and keep a bounded list of per-receiver libraries, falling back to one
 * uncached library once the list is full.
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
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.interop.InteropNodes.HasExceptionCauseNode;
import org.renvitia.interop.InteropNodes.InteropEvalNFINode;
import org.renvitia.interop.InteropNodes.IsExceptionNode;
import org.renvitia.interop.InteropNodes.IsPolyglotBindingsAccessAllowedNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Holds no instance state; the only member shared across the nested factories is the
 * INTEROP_LIBRARY_ factory.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    @GeneratedBy(InteropNodes.InteropEvalNFINode.class)
    public static final class InteropEvalNFINodeFactory implements NodeFactory<InteropEvalNFINode> {

        private InteropEvalNFINodeFactory() {
        }

        @Override
        public Class<InteropEvalNFINode> getNodeClass() {
            return InteropEvalNFINode.class;
        }

        /**
         * One RubyNode child, matching the single argumentNodes0_ that execute evaluates.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Creation takes exactly one parameter, a RubyNode[], which is what createNode checks
            // for.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropEvalNFINode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]; for example
            // createNode(new RubyNode[]{n}) reaches create, while createNode(a, b) or a lone
            // String throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropEvalNFINode> getInstance() {
            return INTEROP_EVAL_NF_INODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropEvalNFINode create(RubyNode[] argumentNodes) {
            return new InteropEvalNFINodeGen(argumentNodes);
        }

        private static final InteropEvalNFINodeFactory INTEROP_EVAL_NF_INODE_FACTORY_INSTANCE = new InteropEvalNFINodeFactory();

        @GeneratedBy(InteropNodes.InteropEvalNFINode.class)
        public static final class InteropEvalNFINodeGen extends InteropEvalNFINode {

            /**
             * Updater for EvalNFIData's private evalNFI_state_0_; it is built from
             * EvalNFIData.lookup_() because only that class's own Lookup can reach the private
             * field.
             */
            private static final InlineSupport.StateField EVAL_NF_I_INTEROP_EVAL_NF_INODE_EVAL_NF_I_STATE_0_UPDATER = InlineSupport.StateField.create(EvalNFIData.lookup_(), "evalNFI_state_0_");
            /**
             * Gives volatile reads and compare-and-set on evalNFI_cache, so two threads
             * specializing at once still end up sharing a single installed cache.
             */
            static final InlineSupport.ReferenceField<EvalNFIData> EVAL_NF_I_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalNFI_cache", EvalNFIData.class);

            /**
             * At most one EvalNFIData is ever stored here; the same object is passed to evalNFI as
             * its Node and also holds the inlined string library's state.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private EvalNFIData evalNFI_cache;
            /**
             * Bit 0 is set once evalNFI_cache is installed; being compilation-final, it is folded
             * into compiled code, so changing it requires the invalidation done before
             * executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private InteropEvalNFINodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; a null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new one-element array on every call; extra elements given at
                // construction are not retained.
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child runs before any specialization check, so on a miss
                // executeAndSpecialize gets the computed value and the child is not evaluated
                // twice.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active evalNFI(Object, Node, RubyStringLibrary, IndirectCallNode) */) {
                    EvalNFIData s0_ = this.evalNFI_cache;
                    if (s0_ != null) {
                        Node node__ = s0_;
                        // Guard: the inlined library, using the state stored in s0_, must classify
                        // the value as a Ruby string; otherwise control falls through to
                        // respecialization.
                        if (INLINED_LIBRARY_.isRubyString(node__, argumentNodes0Value_)) {
                            return evalNFI(argumentNodes0Value_, node__, INLINED_LIBRARY_, s0_.callNode_);
                        }
                    }
                }
                // Reaching this point means no active specialization accepted the value, so
                // compiled code is dropped before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Allows only one cache. For example, a first call with a Ruby string finds no cache,
             * inserts an EvalNFIData, passes the guard, installs it and runs evalNFI. A later call
             * with a non-string finds the cache, fails the guard, sets count0_ to 1 and leaves s0_
             * null, which ends in UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                EvalNFIData s0_;
                while (true) {
                    int count0_ = 0;
                    s0_ = EVAL_NF_I_CACHE_UPDATER.getVolatile(this);
                    EvalNFIData s0_original = s0_;
                    if (s0_ != null) {
                        node__ = s0_;
                        if (!INLINED_LIBRARY_.isRubyString(node__, argumentNodes0Value)) {
                            count0_++;
                            s0_ = null;
                        }
                    }
                    // Stop either when the existing cache accepts the value or when it rejected
                    // it; a rejected value never causes a second cache to be built.
                    if (s0_ != null || count0_ >= 1) {
                        break;
                    }
                    // The new data node is adopted as a child before the guard runs, because the
                    // inlined library keeps its state in this node.
                    s0_ = super.insert(new EvalNFIData());
                    node__ = s0_;
                    // If a fresh cache still rejects the value, nothing is installed and the
                    // method throws below.
                    if (!INLINED_LIBRARY_.isRubyString(node__, argumentNodes0Value)) {
                        s0_ = null;
                        break;
                    }
                    // The IndirectCallNode is created only after the guard passes, so a rejected
                    // value allocates no call node.
                    s0_.callNode_ = s0_.insert(IndirectCallNode.create());
                    // The compare-and-set expects the cache value read at the top of this pass; if
                    // another thread installed one first, the loop runs again and checks that
                    // thread's cache instead.
                    if (EVAL_NF_I_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                        state_0 = state_0 | 0b1 /* add-active evalNFI(Object, Node, RubyStringLibrary, IndirectCallNode) */;
                        state_0_ = state_0;
                        break;
                    }
                }
                if (s0_ != null) {
                    return evalNFI(argumentNodes0Value, node__, INLINED_LIBRARY_, s0_.callNode_);
                }
                // Raised for any value that is not a Ruby string; the exception carries the child
                // node and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            /**
             * One static library instance serves every cache; its per-node state lives in a
             * six-bit slice starting at bit 0 of evalNFI_state_0_ in whichever EvalNFIData is
             * passed as the node argument.
             */
            private static final RubyStringLibrary INLINED_LIBRARY_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EVAL_NF_I_INTEROP_EVAL_NF_INODE_EVAL_NF_I_STATE_0_UPDATER.subUpdater(0, 6)));

            @GeneratedBy(InteropNodes.InteropEvalNFINode.class)
            @DenyReplace
            private static final class EvalNFIData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Read and written only through the updater on the enclosing node, which passes
                 * slices of it to the inlined RubyStringLibrary.
                 */
                @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int evalNFI_state_0_;
                /**
                 * Set only after the string guard has passed; evalNFI receives it as its call
                 * node.
                 */
                @Node.Child IndirectCallNode callNode_;

                EvalNFIData() {
                }

                /**
                 * Exposes this class's Lookup so the enclosing node can build an updater for the
                 * private evalNFI_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

    }

    /**
     * create builds a library specialized to one receiver, and getUncached returns a library that
     * handles any receiver; both exception nodes use this factory for both purposes.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.IsPolyglotBindingsAccessAllowedNode.class)
    public static final class IsPolyglotBindingsAccessAllowedNodeFactory implements NodeFactory<IsPolyglotBindingsAccessAllowedNode> {

        private IsPolyglotBindingsAccessAllowedNodeFactory() {
        }

        @Override
        public Class<IsPolyglotBindingsAccessAllowedNode> getNodeClass() {
            return IsPolyglotBindingsAccessAllowedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because this node evaluates no child before computing its result.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IsPolyglotBindingsAccessAllowedNode createNode(Object... arguments) {
            // Same one-element RubyNode[] check as the other factories, even though the node
            // ignores the array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IsPolyglotBindingsAccessAllowedNode> getInstance() {
            return IS_POLYGLOT_BINDINGS_ACCESS_ALLOWED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IsPolyglotBindingsAccessAllowedNode create(RubyNode[] argumentNodes) {
            return new IsPolyglotBindingsAccessAllowedNodeGen(argumentNodes);
        }

        private static final IsPolyglotBindingsAccessAllowedNodeFactory IS_POLYGLOT_BINDINGS_ACCESS_ALLOWED_NODE_FACTORY_INSTANCE = new IsPolyglotBindingsAccessAllowedNodeFactory();

        @GeneratedBy(InteropNodes.IsPolyglotBindingsAccessAllowedNode.class)
        public static final class IsPolyglotBindingsAccessAllowedNodeGen extends IsPolyglotBindingsAccessAllowedNode {

            /**
             * The argument array is ignored; this node keeps no children and no specialization
             * state.
             */
            private IsPolyglotBindingsAccessAllowedNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Computed directly on every call with no specialization; the frame is not used.
                return isPolyglotBindingsAccessAllowed();
            }

        }
    }

    @GeneratedBy(InteropNodes.IsExceptionNode.class)
    public static final class IsExceptionNodeFactory implements NodeFactory<IsExceptionNode> {

        private IsExceptionNodeFactory() {
        }

        @Override
        public Class<IsExceptionNode> getNodeClass() {
            return IsExceptionNode.class;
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
        public IsExceptionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IsExceptionNode> getInstance() {
            return IS_EXCEPTION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IsExceptionNode create(RubyNode[] argumentNodes) {
            return new IsExceptionNodeGen(argumentNodes);
        }

        private static final IsExceptionNodeFactory IS_EXCEPTION_NODE_FACTORY_INSTANCE = new IsExceptionNodeFactory();

        @GeneratedBy(InteropNodes.IsExceptionNode.class)
        public static final class IsExceptionNodeGen extends IsExceptionNode {

            /**
             * Gives volatile reads and compare-and-set on the head of the receiver cache list.
             */
            static final InlineSupport.ReferenceField<IsException0Data> IS_EXCEPTION0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isException0_cache", IsException0Data.class);

            /**
             * Head of a singly linked list of IsException0Data, newest entry first; each entry
             * holds a library created for one kind of receiver.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private IsException0Data isException0_cache;
            /**
             * Bit 0b1 means the cached list is in use and 0b10 means the uncached library is in
             * use; switching to 0b10 clears 0b1, and 0 means nothing has been specialized yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private IsExceptionNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0 /* is-active isException0(Object, InteropLibrary) */) {
                        // @ExplodeLoop unrolls this walk during compilation; the list never grows
                        // beyond getInteropCacheLimit() entries.
                        for (IsException0Data s0_ = this.isException0_cache; s0_ != null; s0_ = s0_.next_) {
                            // accepts picks the first entry whose cached library can handle this
                            // value.
                            if ((s0_.receivers_.accepts(argumentNodes0Value_)) ) {
                                return isException(argumentNodes0Value_, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isException1(Object, InteropLibrary) */) {
                        // The uncached path accepts any value, so once its bit is set every call
                        // returns here.
                        return isException1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isException1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return isException(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * With getInteropCacheLimit() returning 3, values of three different receiver kinds
             * each add an entry, with count0_ at 0, 1 and 2. A fourth kind walks three rejecting
             * entries, finds count0_ equal to 3, which is not below the limit, and falls through
             * to the uncached switch.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Once the uncached mode is active the list is never rebuilt, so this search is
                // skipped for good.
                if ((state_0 & 0b10) == 0 /* is-not-active isException1(Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        IsException0Data s0_ = IS_EXCEPTION0_CACHE_UPDATER.getVolatile(this);
                        IsException0Data s0_original = s0_;
                        // count0_ ends equal to the number of entries that rejected the value, or
                        // stops early at the first entry that accepts it.
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry points to the old head, so it is prepended and
                                // every existing entry is kept.
                                s0_ = super.insert(new IsException0Data(s0_original));
                                InteropLibrary receivers__ = (s0_.insert(INTEROP_LIBRARY_.create((argumentNodes0Value))));
                                // A null library would make the accepts test in execute fail with
                                // an exception, so it is rejected here.
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // If the head changed meanwhile, this entry is discarded and the
                                // scan restarts from the new head.
                                if (!IS_EXCEPTION0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active isException0(Object, InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        // s0_ is either an entry that already accepted the value or the one just
                        // installed.
                        if (s0_ != null) {
                            return isException(argumentNodes0Value, s0_.receivers_);
                        }
                        // Reached only when the list is full and no entry accepts the value.
                        break;
                    }
                }
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Dropping the list frees the cached libraries; afterwards execute goes
                    // straight to the boundary method.
                    this.isException0_cache = null;
                    // For example, a state of 0b1 becomes (0b1 & 0xfffffffe) | 0b10, which is
                    // 0b10, so only the uncached bit remains.
                    state_0 = (state_0 & 0xfffffffe /* remove-active isException0(Object, InteropLibrary) */) | 0b10 /* add-active isException1(Object, InteropLibrary) */;
                    state_0_ = state_0;
                    return isException(argumentNodes0Value, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.IsExceptionNode.class)
            @DenyReplace
            private static final class IsException0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Library created for the receiver that first added this entry; execute tests it
                 * with accepts.
                 */
                @Node.Child InteropLibrary receivers_;
                @Node.Child IsException0Data next_;

                /**
                 * Links the new entry in front of the given list, which may be null when the list
                 * is empty.
                 */
                IsException0Data(IsException0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    @GeneratedBy(InteropNodes.HasExceptionCauseNode.class)
    public static final class HasExceptionCauseNodeFactory implements NodeFactory<HasExceptionCauseNode> {

        private HasExceptionCauseNodeFactory() {
        }

        @Override
        public Class<HasExceptionCauseNode> getNodeClass() {
            return HasExceptionCauseNode.class;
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
        public HasExceptionCauseNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HasExceptionCauseNode> getInstance() {
            return HAS_EXCEPTION_CAUSE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HasExceptionCauseNode create(RubyNode[] argumentNodes) {
            return new HasExceptionCauseNodeGen(argumentNodes);
        }

        private static final HasExceptionCauseNodeFactory HAS_EXCEPTION_CAUSE_NODE_FACTORY_INSTANCE = new HasExceptionCauseNodeFactory();

        @GeneratedBy(InteropNodes.HasExceptionCauseNode.class)
        public static final class HasExceptionCauseNodeGen extends HasExceptionCauseNode {

            /**
             * Gives volatile reads and compare-and-set on the head of this node's receiver list,
             * in the same way as IS_EXCEPTION0_CACHE_UPDATER.
             */
            static final InlineSupport.ReferenceField<HasExceptionCause0Data> HAS_EXCEPTION_CAUSE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasExceptionCause0_cache", HasExceptionCause0Data.class);

            /**
             * Newest-first list of per-receiver libraries, bounded by getInteropCacheLimit().
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private HasExceptionCause0Data hasExceptionCause0_cache;
            /**
             * Bit 0b1 is the cached list and 0b10 the uncached fallback; they are never both set
             * after the switch.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private HasExceptionCauseNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0 /* is-active hasExceptionCause0(Object, InteropLibrary) */) {
                        // The same unrolled walk as in IsExceptionNodeGen; the first accepting
                        // library answers.
                        for (HasExceptionCause0Data s0_ = this.hasExceptionCause0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value_)) ) {
                                return hasExceptionCause(argumentNodes0Value_, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active hasExceptionCause1(Object, InteropLibrary) */) {
                        // Uncached mode covers every value, so no further respecialization follows
                        // once it is active.
                        return hasExceptionCause1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hasExceptionCause1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hasExceptionCause(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Adds one entry per unseen receiver kind until the count of rejecting entries reaches
             * getInteropCacheLimit(), then discards the list and switches permanently to the
             * uncached library.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not-active hasExceptionCause1(Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        HasExceptionCause0Data s0_ = HAS_EXCEPTION_CAUSE0_CACHE_UPDATER.getVolatile(this);
                        HasExceptionCause0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // With a limit of 0 no entry is ever built, so the first call goes
                            // straight to uncached mode.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = super.insert(new HasExceptionCause0Data(s0_original));
                                InteropLibrary receivers__ = (s0_.insert(INTEROP_LIBRARY_.create((argumentNodes0Value))));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // A lost race discards the new entry and rescans, so an entry
                                // installed by another thread for the same receiver kind is
                                // reused.
                                if (!HAS_EXCEPTION_CAUSE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active hasExceptionCause0(Object, InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return hasExceptionCause(argumentNodes0Value, s0_.receivers_);
                        }
                        break;
                    }
                }
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Clearing the list and then setting bit 0b10 means later misses skip the list
                    // entirely.
                    this.hasExceptionCause0_cache = null;
                    state_0 = (state_0 & 0xfffffffe /* remove-active hasExceptionCause0(Object, InteropLibrary) */) | 0b10 /* add-active hasExceptionCause1(Object, InteropLibrary) */;
                    state_0_ = state_0;
                    return hasExceptionCause(argumentNodes0Value, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.HasExceptionCauseNode.class)
            @DenyReplace
            private static final class HasExceptionCause0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary receivers_;
                @Node.Child HasExceptionCause0Data next_;

                /**
                 * Prepends the new entry; next_ is null when the list starts empty.
                 */
                HasExceptionCause0Data(HasExceptionCause0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

}
