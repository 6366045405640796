/*
 * Provides the factories and specialized node classes behind the Symbol operations declared in
 * SymbolNodes: allocation, name and to_s conversion, to_proc, hashing, equality and listing all
 * symbols. Each factory is a singleton that reports its node class and expected child signature,
 * and builds nodes through createNode or a static create. Most specialized nodes keep a
 * CompilationFinal state int. Their execute runs a specialization only when its bit is set, and
 * otherwise drops to the interpreter and calls executeAndSpecialize, which sets the bit or throws
 * UnsupportedSpecializationException. The to_proc and symbol-hash nodes add one-entry identity
 * caches, published by compareAndSet, that give way to an uncached path.
 */
package org.renvitia.core.symbol;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Map;

import org.renvitia.core.module.RubyModule;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.RubyBaseNode;
import org.renvitia.language.methods.DeclarationContext;

@GeneratedBy(SymbolNodes.class)
public final class SymbolNodesFactory {

    /**
     * Returns an immutable list of the seven singleton factories in a fixed order.
     * HashSymbolNodeGen is absent because it has no NodeFactory and is reached only through its
     * static inline and getUncached methods.
     */
    public static List<NodeFactory<? extends RubyBaseNode>> getFactories() {
        return List.of(AllSymbolsNodeFactory.getInstance(), EqualNodeFactory.getInstance(), HashNodeFactory.getInstance(), ToProcNodeFactory.getInstance(), ToSNodeFactory.getInstance(), NameNodeFactory.getInstance(), AllocateNodeFactory.getInstance());
    }

    /**
     * Factory for the allocate node, which takes one child whose value must evaluate to a
     * RubyClass.
     */
    @GeneratedBy(SymbolNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<SymbolNodes.AllocateNode> {

        /**
         * The single shared instance; getInstance returns it and the private constructor prevents
         * any other.
         */
        private static final NodeFactory<SymbolNodes.AllocateNode> ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public java.lang.Class<SymbolNodes.AllocateNode> getNodeClass() {
            return SymbolNodes.AllocateNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.List.of(
                org.renvitia.language.RubyNode.class);
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            return java.util.List.of(
                java.util.List.of(
                    org.renvitia.language.RubyNode[].class));
        }

        @Override
        public SymbolNodes.AllocateNode createNode(java.lang.Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. For example,
            // createNode(new RubyNode[]{n}) builds a node, while createNode(a, b) or
            // createNode("x") throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new java.lang.IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SymbolNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @com.oracle.truffle.api.dsl.NeverDefault
        public static SymbolNodes.AllocateNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            return new SymbolNodesFactory.AllocateNodeFactory.AllocateNodeGen(argumentNodes);
        }

        @GeneratedBy(SymbolNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends SymbolNodes.AllocateNode {

            /**
             * Child node adopted into the tree, so its own specialization and replacement happen
             * under this node.
             */
            @Child
            private org.renvitia.language.RubyNode argumentNode_;

            /**
             * Bit 0b1 records that allocate(RubyClass) is active. It is CompilationFinal, so
             * compiled code folds it as a constant, and any change must be preceded by
             * invalidation.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private AllocateNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                // Only element 0 of the array is used, and extra elements are ignored. A null or
                // empty array leaves the child null.
                this.argumentNode_ = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is evaluated once, before the state check, so the same value feeds
                // both the fast path and executeAndSpecialize.
                java.lang.Object argumentNodeValue_ = this.argumentNode_.execute(frameValue);
                // The fast path needs both the active bit and a RubyClass value. After the first
                // call with a class, later calls with a class go straight to allocate.
                if (state_0 != 0 /* is-active allocate(RubyClass) */
                        && argumentNodeValue_ instanceof org.renvitia.core.klass.RubyClass) {
                    org.renvitia.core.klass.RubyClass argumentNodeValue_1 = (org.renvitia.core.klass.RubyClass) argumentNodeValue_;
                    return allocate(argumentNodeValue_1);
                }
                // Discards compiled code before state_0_ is changed, so no compiled version keeps
                // the old constant state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * Slow path, run in the interpreter: sets the active bit and allocates for a
             * RubyClass, otherwise reports the value as unsupported.
             */
            private java.lang.Object executeAndSpecialize(java.lang.Object argumentValue) {
                int state_0 = state_0_;
                if (argumentValue instanceof org.renvitia.core.klass.RubyClass) {
                    org.renvitia.core.klass.RubyClass argumentNodeValue_1_ = (org.renvitia.core.klass.RubyClass) argumentValue;
                    // Writes both the local copy and the field, so the new bit is visible to later
                    // execute calls.
                    state_0 = state_0_ = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                    return allocate(argumentNodeValue_1_);
                }
                // Reports the child node and the offending value, for example a plain Integer
                // passed where a class is required.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue);
            }

        }
    }
    /**
     * Factory for the name node, which converts a RubySymbol child value with toS and yields an
     * ImmutableRubyString.
     */
    @GeneratedBy(SymbolNodes.NameNode.class)
    public static final class NameNodeFactory implements NodeFactory<SymbolNodes.NameNode> {

        private static final NodeFactory<SymbolNodes.NameNode> NAME_NODE_FACTORY_INSTANCE = new NameNodeFactory();

        private NameNodeFactory() {
        }

        @Override
        public java.lang.Class<SymbolNodes.NameNode> getNodeClass() {
            return SymbolNodes.NameNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.List.of(
                org.renvitia.language.RubyNode.class);
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            return java.util.List.of(
                java.util.List.of(
                    org.renvitia.language.RubyNode[].class));
        }

        @Override
        public SymbolNodes.NameNode createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new java.lang.IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SymbolNodes.NameNode> getInstance() {
            return NAME_NODE_FACTORY_INSTANCE;
        }

        @com.oracle.truffle.api.dsl.NeverDefault
        public static SymbolNodes.NameNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            return new SymbolNodesFactory.NameNodeFactory.NameNodeGen(argumentNodes);
        }

        @GeneratedBy(SymbolNodes.NameNode.class)
        public static final class NameNodeGen extends SymbolNodes.NameNode {

            @Child
            private org.renvitia.language.RubyNode argumentNode_;

            /**
             * Bit 0b1 marks toS(RubySymbol) active; it is set on the first symbol seen and never
             * cleared.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private NameNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                this.argumentNode_ = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                int state_0 = state_0_;
                java.lang.Object argumentNodeValue_ = this.argumentNode_.execute(frameValue);
                // A non-symbol value, such as a string, skips the fast path even when the bit is
                // set, and ends in the exception below.
                if (state_0 != 0 /* is-active toS(RubySymbol) */
                        && argumentNodeValue_ instanceof org.renvitia.core.symbol.RubySymbol) {
                    org.renvitia.core.symbol.RubySymbol argumentNodeValue_1 = (org.renvitia.core.symbol.RubySymbol) argumentNodeValue_;
                    return toS(argumentNodeValue_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * Returns the ImmutableRubyString from toS; execute widens it to Object.
             */
            private org.renvitia.core.string.ImmutableRubyString executeAndSpecialize(java.lang.Object argumentValue) {
                int state_0 = state_0_;
                if (argumentValue instanceof org.renvitia.core.symbol.RubySymbol) {
                    org.renvitia.core.symbol.RubySymbol argumentNodeValue_1_ = (org.renvitia.core.symbol.RubySymbol) argumentValue;
                    state_0 = state_0_ = state_0 | 0b1 /* add-active toS(RubySymbol) */;
                    return toS(argumentNodeValue_1_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue);
            }

        }
    }
    /**
     * Factory for the to_s node. It mirrors the name node but its slow path returns a RubyString
     * rather than an ImmutableRubyString.
     */
    @GeneratedBy(SymbolNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<SymbolNodes.ToSNode> {

        private static final NodeFactory<SymbolNodes.ToSNode> TO_SNODE_FACTORY_INSTANCE = new ToSNodeFactory();

        private ToSNodeFactory() {
        }

        @Override
        public java.lang.Class<SymbolNodes.ToSNode> getNodeClass() {
            return SymbolNodes.ToSNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.List.of(
                org.renvitia.language.RubyNode.class);
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            return java.util.List.of(
                java.util.List.of(
                    org.renvitia.language.RubyNode[].class));
        }

        @Override
        public SymbolNodes.ToSNode createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new java.lang.IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SymbolNodes.ToSNode> getInstance() {
            return TO_SNODE_FACTORY_INSTANCE;
        }

        @com.oracle.truffle.api.dsl.NeverDefault
        public static SymbolNodes.ToSNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            return new SymbolNodesFactory.ToSNodeFactory.ToSNodeGen(argumentNodes);
        }

        @GeneratedBy(SymbolNodes.ToSNode.class)
        public static final class ToSNodeGen extends SymbolNodes.ToSNode {

            @Child
            private org.renvitia.language.RubyNode argumentNode_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private ToSNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                // Element 0 becomes the only child, and any further array elements are ignored.
                this.argumentNode_ = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                int state_0 = state_0_;
                java.lang.Object argumentNodeValue_ = this.argumentNode_.execute(frameValue);
                // The fast path is taken only after executeAndSpecialize has set bit 0b1 and only
                // for RubySymbol values.
                if (state_0 != 0 /* is-active toS(RubySymbol) */
                        && argumentNodeValue_ instanceof org.renvitia.core.symbol.RubySymbol) {
                    org.renvitia.core.symbol.RubySymbol argumentNodeValue_1 = (org.renvitia.core.symbol.RubySymbol) argumentNodeValue_;
                    return toS(argumentNodeValue_1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * Sets the active bit and converts the symbol, or throws
             * UnsupportedSpecializationException naming the child and the value.
             */
            private org.renvitia.core.string.RubyString executeAndSpecialize(java.lang.Object argumentValue) {
                int state_0 = state_0_;
                if (argumentValue instanceof org.renvitia.core.symbol.RubySymbol) {
                    org.renvitia.core.symbol.RubySymbol argumentNodeValue_1_ = (org.renvitia.core.symbol.RubySymbol) argumentValue;
                    state_0 = state_0_ = state_0 | 0b1 /* add-active toS(RubySymbol) */;
                    return toS(argumentNodeValue_1_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue);
            }

        }
    }
    /**
     * Factory for the to_proc node. It has no child nodes: callers pass the frame, symbol,
     * argument array and call target directly to execute.
     */
    @GeneratedBy(SymbolNodes.ToProcNode.class)
    public static final class ToProcNodeFactory implements NodeFactory<SymbolNodes.ToProcNode> {

        private static final NodeFactory<SymbolNodes.ToProcNode> TO_PROC_NODE_FACTORY_INSTANCE = new ToProcNodeFactory();

        private ToProcNodeFactory() {
        }

        @Override
        public java.lang.Class<SymbolNodes.ToProcNode> getNodeClass() {
            return SymbolNodes.ToProcNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.List.of(
                com.oracle.truffle.api.nodes.Node.class,
                com.oracle.truffle.api.nodes.Node.class,
                com.oracle.truffle.api.nodes.Node.class);
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            return java.util.List.of(
                java.util.List.of());
        }

        @Override
        public SymbolNodes.ToProcNode createNode(java.lang.Object... arguments) {
            // Any non-empty argument list is rejected with IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            }
            throw new java.lang.IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SymbolNodes.ToProcNode getUncachedInstance() {
            return SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.UNCACHED;
        }

        public static NodeFactory<SymbolNodes.ToProcNode> getInstance() {
            return TO_PROC_NODE_FACTORY_INSTANCE;
        }

        @com.oracle.truffle.api.dsl.NeverDefault
        public static SymbolNodes.ToProcNode create() {
            return new SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen();
        }

        @com.oracle.truffle.api.dsl.NeverDefault
        public static SymbolNodes.ToProcNode getUncached() {
            return SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.UNCACHED;
        }

        @GeneratedBy(SymbolNodes.ToProcNode.class)
        public static final class ToProcNodeGen extends SymbolNodes.ToProcNode {

            /**
             * Field handles giving volatile reads and compareAndSet on the two cache fields, so
             * concurrent specializing threads install at most one entry per cache.
             */
            static final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedData> TO_PROC_CACHED_CACHE_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toProcCached_cache", SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedData.class);
            static final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedNoRefinementsData> TO_PROC_CACHED_NO_REFINEMENTS_CACHE_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toProcCachedNoRefinements_cache", SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedNoRefinementsData.class);

            /**
             * Single shared uncached instance returned by getUncachedInstance and getUncached.
             */
            private static final SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.Uncached UNCACHED = new SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.Uncached();

            /**
             * State bits: 0b1 toProcCached, 0b100 toProcCachedNoRefinements, 0b10 toProcUncached.
             * Once 0b10 is set, both cached bits are cleared.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Each cache holds at most one entry, keyed by symbol identity and, for the first
             * cache, by refinements map identity.
             */
            @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedData toProcCached_cache;
            @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedNoRefinementsData toProcCachedNoRefinements_cache;

            private ToProcNodeGen() {
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.Frame frameValue, java.lang.Object symbolValue, java.lang.Object[] argumentsValue, com.oracle.truffle.api.RootCallTarget callTargetValue) {
                int state_0 = state_0_;
                if (state_0 != 0 /* is-active */ && symbolValue instanceof org.renvitia.core.symbol.RubySymbol) {
                    org.renvitia.core.symbol.RubySymbol symbol__ = (org.renvitia.core.symbol.RubySymbol) symbolValue;
                    if ((state_0 & 0b1) != 0 /* is-active toProcCached(Frame, RubySymbol, Object[], RootCallTarget, RubySymbol, Map<RubyModule, RubyModule[]>, RootCallTarget, RubyProc) */) {
                        SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedData s0_ = toProcCached_cache;
                        if (s0_ != null) {
                            assert DSLSupport.assertIdempotence(isSingleContext());
                            if (symbol__ == s0_.cachedSymbol) {
                                // The refinements are compared by reference, so an equal but
                                // different map instance is a miss.
                                if (getRefinements(frameValue) == s0_.cachedRefinements) {
                                    return toProcCached(frameValue, symbol__, argumentsValue, callTargetValue, s0_.cachedSymbol, s0_.cachedRefinements, s0_.callTarget, s0_.cachedProc);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active toProcCachedNoRefinements(Frame, RubySymbol, Object[], RootCallTarget, RubySymbol, RootCallTarget) */) {
                        SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedNoRefinementsData s1_ = toProcCachedNoRefinements_cache;
                        if (s1_ != null) {
                            if (symbol__ == (s1_.cachedSymbol)) {
                                // This entry serves only frames whose refinements are the
                                // NO_REFINEMENTS instance itself.
                                if (getRefinements(frameValue) == DeclarationContext.NO_REFINEMENTS) {
                                    return toProcCachedNoRefinements(frameValue, symbol__, argumentsValue, callTargetValue, s1_.cachedSymbol, s1_.callTarget);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active toProcUncached(Frame, RubySymbol, Object[], RootCallTarget) */) {
                        return toProcUncached(frameValue, symbol__, argumentsValue, callTargetValue);
                    }
                }
                // Invalidates compiled code first, because executeAndSpecialize may change the
                // state bits and cache fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, symbolValue, argumentsValue, callTargetValue);
            }

            /**
             * Worked case in a single context. The first call with :a installs a toProcCached
             * entry. A later :b misses it and, under NO_REFINEMENTS, gets the no-refinements
             * entry. A third symbol :c misses both, so both caches are cleared and the node stays
             * uncached from then on.
             */
            private org.renvitia.core.proc.RubyProc executeAndSpecialize(com.oracle.truffle.api.frame.Frame frameValue, java.lang.Object symbolValue, java.lang.Object[] argumentsValue, com.oracle.truffle.api.RootCallTarget callTargetValue) {
                int state_0 = state_0_;
                // Only RubySymbol values are handled; anything else reaches the exception at the
                // end.
                if (symbolValue instanceof org.renvitia.core.symbol.RubySymbol) {
                    org.renvitia.core.symbol.RubySymbol symbol__1 = (org.renvitia.core.symbol.RubySymbol) symbolValue;
                    // Caching is attempted only while the uncached specialization is not yet
                    // active. Once it is, both caching blocks are skipped for good.
                    if ((state_0 & 0b10) == 0 /* only-active toProcCached(Frame, RubySymbol, Object[], RootCallTarget, RubySymbol, Map<RubyModule, RubyModule[]>, RootCallTarget, RubyProc) */) {
                        // Retry loop: a failed compareAndSet means another thread changed the
                        // cache, so the loop re-reads it and decides again.
                        while (true) {
                            int toProcCached_cachedSymbol__originalCount_ = 0;
                            // The volatile read is kept as original so the later compareAndSet
                            // succeeds only if nobody has replaced it since.
                            SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedData toProcCached_cachedSymbol__cache = TO_PROC_CACHED_CACHE_UPDATER.getVolatile(this);
                            SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedData toProcCached_cachedSymbol__original = toProcCached_cachedSymbol__cache;
                            if (toProcCached_cachedSymbol__cache != null) {
                                assert DSLSupport.assertIdempotence(isSingleContext());
                                if (symbol__1 == toProcCached_cachedSymbol__cache.cachedSymbol && getRefinements(frameValue) == toProcCached_cachedSymbol__cache.cachedRefinements) {
                                } else {
                                    // A present entry for a different symbol or refinements counts
                                    // as one existing entry. Since the limit is one, no
                                    // replacement is made.
                                    toProcCached_cachedSymbol__originalCount_++;
                                    toProcCached_cachedSymbol__cache = null;
                                }
                            }
                            // A new entry is made only when none exists and the node runs in a
                            // single context.
                            if (toProcCached_cachedSymbol__cache == null && toProcCached_cachedSymbol__originalCount_ < 1 && isSingleContext()) {
                                Map<RubyModule, RubyModule[]> refinementsCached__ = getRefinements(frameValue);
                                if (getRefinements(frameValue) == refinementsCached__) {
                                    SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedData newCacheUpdate = new SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedData();
                                    toProcCached_cachedSymbol__cache = newCacheUpdate;
                                    newCacheUpdate.cachedSymbol = symbol__1;
                                    newCacheUpdate.cachedRefinements = refinementsCached__;
                                    // The call target is built first because createProc needs it,
                                    // and both are computed once and stored for reuse.
                                    newCacheUpdate.callTarget = (getOrCreateCallTarget(getContext(), getLanguage(), newCacheUpdate.cachedSymbol, refinementsCached__));
                                    newCacheUpdate.cachedProc = (createProc(getContext(), getLanguage(), refinementsCached__, newCacheUpdate.callTarget));
                                    // Publishes the filled entry only if the field still holds the
                                    // original read; otherwise the loop retries with fresh data.
                                    if (TO_PROC_CACHED_CACHE_UPDATER.compareAndSet(this, toProcCached_cachedSymbol__original, toProcCached_cachedSymbol__cache)) {
                                        // The active bit is set only after the entry is visible,
                                        // so the fast path never sees the bit without a published
                                        // cache.
                                        state_0 = state_0_ = state_0 | 0b1 /* add-active toProcCached(Frame, RubySymbol, Object[], RootCallTarget, RubySymbol, Map<RubyModule, RubyModule[]>, RootCallTarget, RubyProc) */;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            // Reached both on a hit of an existing entry and right after
                            // installing a new one.
                            if (toProcCached_cachedSymbol__cache != null) {
                                return toProcCached(frameValue, symbol__1, argumentsValue, callTargetValue, toProcCached_cachedSymbol__cache.cachedSymbol, toProcCached_cachedSymbol__cache.cachedRefinements, toProcCached_cachedSymbol__cache.callTarget, toProcCached_cachedSymbol__cache.cachedProc);
                            }
                            // No usable entry, for example a key mismatch or a multi-context run,
                            // so the no-refinements cache is tried next.
                            break;
                        }
                    }
                    if ((state_0 & 0b10) == 0 /* only-active toProcCachedNoRefinements(Frame, RubySymbol, Object[], RootCallTarget, RubySymbol, RootCallTarget) */) {
                        while (true) {
                            int toProcCachedNoRefinements_cachedSymbol__originalCount_ = 0;
                            SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedNoRefinementsData toProcCachedNoRefinements_cachedSymbol__cache = TO_PROC_CACHED_NO_REFINEMENTS_CACHE_UPDATER.getVolatile(this);
                            SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedNoRefinementsData toProcCachedNoRefinements_cachedSymbol__original = toProcCachedNoRefinements_cachedSymbol__cache;
                            // Keeps the loaded entry when the field is empty or when the symbol
                            // matches under NO_REFINEMENTS; any other loaded entry counts as the
                            // one allowed entry.
                            if (toProcCachedNoRefinements_cachedSymbol__cache == null || symbol__1 == (toProcCachedNoRefinements_cachedSymbol__cache.cachedSymbol) && getRefinements(frameValue) == DeclarationContext.NO_REFINEMENTS) {
                            } else {
                                toProcCachedNoRefinements_cachedSymbol__originalCount_++;
                                toProcCachedNoRefinements_cachedSymbol__cache = null;
                            }
                            // Unlike the first cache, this one does not require a single context.
                            if (toProcCachedNoRefinements_cachedSymbol__cache == null && toProcCachedNoRefinements_cachedSymbol__originalCount_ < 1) {
                                // Frames with any refinements other than NO_REFINEMENTS skip this
                                // cache and fall through to the uncached path.
                                if (getRefinements(frameValue) == DeclarationContext.NO_REFINEMENTS) {
                                    SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedNoRefinementsData newCacheUpdate_ = new SymbolNodesFactory.ToProcNodeFactory.ToProcNodeGen.ToProcCachedNoRefinementsData();
                                    toProcCachedNoRefinements_cachedSymbol__cache = newCacheUpdate_;
                                    newCacheUpdate_.cachedSymbol = (symbol__1);
                                    // Only the call target is cached here. No proc is stored, and
                                    // toProcCachedNoRefinements receives just the symbol and
                                    // target.
                                    newCacheUpdate_.callTarget = (getOrCreateCallTarget(getContext(), getLanguage(), newCacheUpdate_.cachedSymbol, DeclarationContext.NO_REFINEMENTS));
                                    if (TO_PROC_CACHED_NO_REFINEMENTS_CACHE_UPDATER.compareAndSet(this, toProcCachedNoRefinements_cachedSymbol__original, toProcCachedNoRefinements_cachedSymbol__cache)) {
                                        state_0 = state_0_ = state_0 | 0b100 /* add-active toProcCachedNoRefinements(Frame, RubySymbol, Object[], RootCallTarget, RubySymbol, RootCallTarget) */;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            // Uses the entry whether it was already present or was just installed
                            // by this pass.
                            if (toProcCachedNoRefinements_cachedSymbol__cache != null) {
                                return toProcCachedNoRefinements(frameValue, symbol__1, argumentsValue, callTargetValue, (toProcCachedNoRefinements_cachedSymbol__cache.cachedSymbol), toProcCachedNoRefinements_cachedSymbol__cache.callTarget);
                            }
                            break;
                        }
                    }
                    // Both caches are dropped before switching, so no stale entry can be used once
                    // the uncached path is active.
                    this.toProcCached_cache = null;
                    this.toProcCachedNoRefinements_cache = null;
                    // The mask 0xfffffffa clears bits 0b1 and 0b100, and 0b10 is then added. For
                    // example, state 0b101 becomes 0b010.
                    state_0 = state_0_ = state_0 & 0xfffffffa | 0b10 /* add-active toProcUncached(Frame, RubySymbol, Object[], RootCallTarget)&remove-active toProcCached(Frame, RubySymbol, Object[], RootCallTarget, RubySymbol, Map<RubyModule, RubyModule[]>, RootCallTarget, RubyProc)&remove-active toProcCachedNoRefinements(Frame, RubySymbol, Object[], RootCallTarget, RubySymbol, RootCallTarget) */;
                    return toProcUncached(frameValue, symbol__1, argumentsValue, callTargetValue);
                }
                // A non-symbol value is reported with a null node array together with all three
                // other inputs.
                throw new UnsupportedSpecializationException(this, null, symbolValue, argumentsValue, callTargetValue);
            }

            /**
             * Builds the exception behind a TruffleBoundary, keeping its construction out of
             * compiled code. The uncached node uses it for non-symbol input.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException unsupportedSpecialization(com.oracle.truffle.api.nodes.Node node0, java.lang.Object value0, java.lang.Object value1, java.lang.Object value2) {
                return new UnsupportedSpecializationException(node0, null, value0, value1, value2);
            }

            /**
             * One cache entry: the key (symbol and refinements map) and the call target and proc
             * derived from it. The fields are filled before publication and then only read.
             */
            @GeneratedBy(SymbolNodes.ToProcNode.class)
            @DenyReplace
            private static final class ToProcCachedData implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal RubySymbol cachedSymbol;
                @CompilerDirectives.CompilationFinal Map<RubyModule, RubyModule[]> cachedRefinements;
                @CompilerDirectives.CompilationFinal RootCallTarget callTarget;
                @CompilerDirectives.CompilationFinal RubyProc cachedProc;

                ToProcCachedData() {
                }

            }

            /**
             * Cache entry for the no-refinements case. The refinements are implied, so only the
             * symbol and its call target are stored.
             */
            @GeneratedBy(SymbolNodes.ToProcNode.class)
            @DenyReplace
            private static final class ToProcCachedNoRefinementsData implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal RubySymbol cachedSymbol;
                @CompilerDirectives.CompilationFinal RootCallTarget callTarget;

                ToProcCachedNoRefinementsData() {
                }

            }

            /**
             * Shared stateless node that cannot be adopted into a tree; every symbol goes through
             * toProcUncached.
             */
            @GeneratedBy(SymbolNodes.ToProcNode.class)
            @DenyReplace
            private static final class Uncached extends SymbolNodes.ToProcNode implements UnadoptableNode {

                @Override
                public java.lang.Object execute(com.oracle.truffle.api.frame.Frame frameValue, java.lang.Object symbolValue, java.lang.Object[] argumentsValue, com.oracle.truffle.api.RootCallTarget callTargetValue) {
                    // Invalidates first, so any compiled caller reaching this path falls back to
                    // the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (symbolValue instanceof org.renvitia.core.symbol.RubySymbol) {
                        org.renvitia.core.symbol.RubySymbol symbol__ = (org.renvitia.core.symbol.RubySymbol) symbolValue;
                        return toProcUncached(frameValue, symbol__, argumentsValue, callTargetValue);
                    }
                    throw unsupportedSpecialization(this, symbolValue, argumentsValue, callTargetValue);
                }

            }
        }
    }
    /**
     * Factory for the hash node, which hashes a RubySymbol child value through an inlined
     * symbol-hash node.
     */
    @GeneratedBy(SymbolNodes.HashNode.class)
    public static final class HashNodeFactory implements NodeFactory<SymbolNodes.HashNode> {

        private static final NodeFactory<SymbolNodes.HashNode> HASH_NODE_FACTORY_INSTANCE = new HashNodeFactory();

        private HashNodeFactory() {
        }

        @Override
        public java.lang.Class<SymbolNodes.HashNode> getNodeClass() {
            return SymbolNodes.HashNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.List.of(
                org.renvitia.language.RubyNode.class);
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            return java.util.List.of(
                java.util.List.of(
                    org.renvitia.language.RubyNode[].class));
        }

        @Override
        public SymbolNodes.HashNode createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new java.lang.IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SymbolNodes.HashNode> getInstance() {
            return HASH_NODE_FACTORY_INSTANCE;
        }

        @com.oracle.truffle.api.dsl.NeverDefault
        public static SymbolNodes.HashNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            return new SymbolNodesFactory.HashNodeFactory.HashNodeGen(argumentNodes);
        }

        @GeneratedBy(SymbolNodes.HashNode.class)
        public static final class HashNodeGen extends SymbolNodes.HashNode {

            /**
             * Handle over state_0_. Bit 0 is this node's own hash bit, and a two-bit slice is
             * handed to the inlined hash node.
             */
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField STATE_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * One static inlined node shared by all HashNodeGen instances. It holds no per-node
             * data; its state lives in bits 1 and 2 of state_0_ and its cache in hash__field1_ of
             * the host node.
             */
            private static final SymbolNodes.HashSymbolNode INLINED_HASH = SymbolNodesFactory.HashSymbolNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(SymbolNodes.HashSymbolNode.class, SymbolNodesFactory.HashNodeFactory.HashNodeGen.STATE_UPDATER.subUpdater(1, 2), com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hash__field1_", Object.class)));
            @Child
            private org.renvitia.language.RubyNode argumentNode_;
            /**
             * Accessed both directly and through the inline field handles, hence the unsafe-access
             * marker.
             */
            @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Storage for the inlined node's cache entry. It is typed Object here and viewed as
             * the cache entry type by the inlined node.
             */
            @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private Object hash__field1_;

            private HashNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                this.argumentNode_ = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
            }

            @Override
            public long execute(org.renvitia.core.symbol.RubySymbol symbolValue) {
                int state = this.state_0_;
                // Tests only bit 0, leaving bits 1 and 2 to the inlined node.
                if ((state & 0b1) != 0 /* is-active hash(RubySymbol, HashSymbolNode) */) {
                    return hash(symbolValue, (INLINED_HASH));
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(symbolValue);
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                int state = this.state_0_;
                java.lang.Object argumentNodeValue_ = this.argumentNode_.execute(frameValue);
                // The child path also checks the type, so a non-symbol value goes to
                // executeAndSpecialize and fails there.
                if ((state & 0b1) != 0 /* is-active hash(RubySymbol, HashSymbolNode) */ && argumentNodeValue_ instanceof org.renvitia.core.symbol.RubySymbol) {
                    org.renvitia.core.symbol.RubySymbol argumentNodeValue_1 = (org.renvitia.core.symbol.RubySymbol) argumentNodeValue_;
                    return hash(argumentNodeValue_1, (INLINED_HASH));
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            private long executeAndSpecialize(java.lang.Object argumentValue) {
                int state = this.state_0_;
                if (argumentValue instanceof org.renvitia.core.symbol.RubySymbol) {
                    org.renvitia.core.symbol.RubySymbol argumentNodeValue_1_ = (org.renvitia.core.symbol.RubySymbol) argumentValue;
                    // Sets only bit 0 and preserves the inlined node's bits.
                    state = this.state_0_ = state | 0b1 /* add-active hash(RubySymbol, HashSymbolNode) */;
                    return hash(argumentNodeValue_1_, (INLINED_HASH));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue);
            }

        }
    }
    /**
     * Holder for the symbol-hash node. It has no NodeFactory and is used either inlined into a
     * host node or as a shared uncached instance.
     */
    @GeneratedBy(SymbolNodes.HashSymbolNode.class)
    public static final class HashSymbolNodeGen {

        private static final SymbolNodesFactory.HashSymbolNodeGen.Uncached UNCACHED = new SymbolNodesFactory.HashSymbolNodeGen.Uncached();

        @com.oracle.truffle.api.dsl.NeverDefault
        public static SymbolNodes.HashSymbolNode getUncached() {
            return UNCACHED;
        }

        /**
         * Requires the host to supply a two-bit state field and one Object reference field, as
         * HashNodeGen does with its subUpdater slice and hash__field1_.
         */
        @com.oracle.truffle.api.dsl.NeverDefault
        public static SymbolNodes.HashSymbolNode inline(@com.oracle.truffle.api.dsl.InlineSupport.RequiredField(bits = 2, value = com.oracle.truffle.api.dsl.InlineSupport.StateField.class) @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(type = java.lang.Object.class, value = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.class) com.oracle.truffle.api.dsl.InlineSupport.InlineTarget inlineTarget) {
            return new SymbolNodesFactory.HashSymbolNodeGen.Inlined(inlineTarget);
        }

        @GeneratedBy(SymbolNodes.HashSymbolNode.class)
        @DenyReplace
        private static final class Inlined extends SymbolNodes.HashSymbolNode implements UnadoptableNode {

            /**
             * Handles into the host node. Every read and write passes the inliningTarget, so one
             * Inlined object can serve many hosts.
             */
            private final com.oracle.truffle.api.dsl.InlineSupport.StateField stateField;
            private final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<SymbolNodesFactory.HashSymbolNodeGen.Inlined.HashCachedData> hashCachedCache;

            private Inlined(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(SymbolNodes.HashSymbolNode.class);
                // Takes the first required field as the two-bit state and the second as the
                // reference field holding the cache entry.
                this.stateField = inlineTarget.getState(0, 2);
                this.hashCachedCache = inlineTarget.getReference(1, SymbolNodesFactory.HashSymbolNodeGen.Inlined.HashCachedData.class);
            }

            @Override
            public long execute(com.oracle.truffle.api.nodes.Node inliningTarget, org.renvitia.core.symbol.RubySymbol symbolValue) {
                int state = this.stateField.get(inliningTarget);
                if (state != 0) {
                    if ((state & 0b1) != 0 /* is-active hashCached(Node, RubySymbol, boolean, RubySymbol, long) */) {
                        SymbolNodesFactory.HashSymbolNodeGen.Inlined.HashCachedData s0_ = this.hashCachedCache.get(inliningTarget);
                        if (s0_ != null) {
                            assert DSLSupport.assertIdempotence(isSingleContext());
                            if (symbolValue == s0_.cachedSymbol) {
                                // Entries are created only when not pre-initializing, so the
                                // stored flag is expected to be false.
                                assert DSLSupport.assertIdempotence(!s0_.preInitializing);
                                return hashCached(inliningTarget, symbolValue, s0_.preInitializing, s0_.cachedSymbol, s0_.cachedHash);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active hash(Node, RubySymbol) */) {
                        return hash(inliningTarget, symbolValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, symbolValue);
            }

            /**
             * One-entry cache. The first symbol seen in a single, non-pre-initializing context
             * gets its hash stored. A different symbol, or a context where no entry can be made,
             * switches the node to generic hashing.
             */
            private long executeAndSpecialize(com.oracle.truffle.api.nodes.Node inliningTarget, org.renvitia.core.symbol.RubySymbol symbolValue) {
                int state = this.stateField.get(inliningTarget);
                if ((state & 0b10) == 0 /* only-active hashCached(Node, RubySymbol, boolean, RubySymbol, long) */) {
                    // Loops only when compareAndSet loses a race, re-reading the host field each
                    // time.
                    while (true) {
                        int hashCached_preInitializing__boundary_symbolCached_originalCount_ = 0;
                        SymbolNodesFactory.HashSymbolNodeGen.Inlined.HashCachedData hashCached_preInitializing__boundary_symbolCached_cache = this.hashCachedCache.getVolatile(inliningTarget);
                        SymbolNodesFactory.HashSymbolNodeGen.Inlined.HashCachedData hashCached_preInitializing__boundary_symbolCached_original = hashCached_preInitializing__boundary_symbolCached_cache;
                        if (hashCached_preInitializing__boundary_symbolCached_cache != null) {
                            assert DSLSupport.assertIdempotence(isSingleContext());
                            if (symbolValue == hashCached_preInitializing__boundary_symbolCached_cache.cachedSymbol) {
                                assert DSLSupport.assertIdempotence(!hashCached_preInitializing__boundary_symbolCached_cache.preInitializing);
                            } else {
                                // A cached entry for another symbol uses up the single slot, so no
                                // new entry is made.
                                hashCached_preInitializing__boundary_symbolCached_originalCount_++;
                                hashCached_preInitializing__boundary_symbolCached_cache = null;
                            }
                        }
                        // Requires an empty slot, no existing entry for another symbol, and a
                        // single context.
                        if (hashCached_preInitializing__boundary_symbolCached_cache == null && hashCached_preInitializing__boundary_symbolCached_originalCount_ < 1 && isSingleContext()) {
                            boolean preInitializingCached__ = isPreInitializing(getContext());
                            // During pre-initialization no entry is created, and control falls
                            // through to the generic hash below.
                            if (!preInitializingCached__) {
                                SymbolNodesFactory.HashSymbolNodeGen.Inlined.HashCachedData newCacheUpdate = new SymbolNodesFactory.HashSymbolNodeGen.Inlined.HashCachedData();
                                hashCached_preInitializing__boundary_symbolCached_cache = newCacheUpdate;
                                newCacheUpdate.preInitializing = preInitializingCached__;
                                newCacheUpdate.cachedSymbol = symbolValue;
                                // The hash is computed once here and stored, and cached hits later
                                // return this value.
                                newCacheUpdate.cachedHash = (hash(inliningTarget, newCacheUpdate.cachedSymbol));
                                // Publishes the entry only if the host field still holds what was
                                // read, and sets the state bit after that.
                                if (this.hashCachedCache.compareAndSet(inliningTarget, hashCached_preInitializing__boundary_symbolCached_original, hashCached_preInitializing__boundary_symbolCached_cache)) {
                                    state = state | 0b1 /* add-active hashCached(Node, RubySymbol, boolean, RubySymbol, long) */;
                                    this.stateField.set(inliningTarget, state);
                                } else {
                                    continue;
                                }
                            }
                        }
                        // Returns the stored hash for either an existing matching entry or a newly
                        // installed one.
                        if (hashCached_preInitializing__boundary_symbolCached_cache != null) {
                            return hashCached(inliningTarget, symbolValue, hashCached_preInitializing__boundary_symbolCached_cache.preInitializing, hashCached_preInitializing__boundary_symbolCached_cache.cachedSymbol, hashCached_preInitializing__boundary_symbolCached_cache.cachedHash);
                        }
                        break;
                    }
                }
                // Clears the cache slot before switching, so the fast path cannot reach a stale
                // entry.
                this.hashCachedCache.set(inliningTarget, null);
                // The mask 0xfffffffe clears bit 0b1 and 0b10 is added. For example, 0b01 becomes
                // 0b10, and the cached path is never tried again.
                state = state & 0xfffffffe | 0b10 /* add-active hash(Node, RubySymbol)&remove-active hashCached(Node, RubySymbol, boolean, RubySymbol, long) */;
                this.stateField.set(inliningTarget, state);
                return hash(inliningTarget, symbolValue);
            }

            /**
             * Cache entry with the pre-initializing flag, the key symbol and its computed hash,
             * all filled before publication.
             */
            @GeneratedBy(SymbolNodes.HashSymbolNode.class)
            @DenyReplace
            private static final class HashCachedData implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal boolean preInitializing;
                @CompilerDirectives.CompilationFinal RubySymbol cachedSymbol;
                @CompilerDirectives.CompilationFinal long cachedHash;

                HashCachedData() {
                }

            }
        }

        /**
         * Stateless shared node that always computes the hash. TruffleBoundary keeps the call out
         * of compiled code.
         */
        @GeneratedBy(SymbolNodes.HashSymbolNode.class)
        @DenyReplace
        private static final class Uncached extends SymbolNodes.HashSymbolNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public long execute(com.oracle.truffle.api.nodes.Node inliningTarget, org.renvitia.core.symbol.RubySymbol symbolValue) {
                return hash(inliningTarget, symbolValue);
            }

        }
    }
    /**
     * Factory for the equality node, which takes two children: the receiver and the value compared
     * with it.
     */
    @GeneratedBy(SymbolNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<SymbolNodes.EqualNode> {

        private static final NodeFactory<SymbolNodes.EqualNode> EQUAL_NODE_FACTORY_INSTANCE = new EqualNodeFactory();

        private EqualNodeFactory() {
        }

        @Override
        public java.lang.Class<SymbolNodes.EqualNode> getNodeClass() {
            return SymbolNodes.EqualNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            // Two RubyNode children in order: left, then right.
            return java.util.List.of(
                org.renvitia.language.RubyNode.class,
                org.renvitia.language.RubyNode.class);
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            return java.util.List.of(
                java.util.List.of(
                    org.renvitia.language.RubyNode[].class));
        }

        @Override
        public SymbolNodes.EqualNode createNode(java.lang.Object... arguments) {
            // Takes a single RubyNode[] whose first two elements become the left and right
            // children.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new java.lang.IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SymbolNodes.EqualNode> getInstance() {
            return EQUAL_NODE_FACTORY_INSTANCE;
        }

        @com.oracle.truffle.api.dsl.NeverDefault
        public static SymbolNodes.EqualNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            return new SymbolNodesFactory.EqualNodeFactory.EqualNodeGen(argumentNodes);
        }

        @GeneratedBy(SymbolNodes.EqualNode.class)
        public static final class EqualNodeGen extends SymbolNodes.EqualNode {

            /**
             * Left child; its value must be a RubySymbol for any specialization to apply.
             */
            @Child
            private org.renvitia.language.RubyNode leftNode_;
            /**
             * Right child; any value is accepted and passed on as an Object.
             */
            @Child
            private org.renvitia.language.RubyNode rightNode_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private EqualNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                // Elements 0 and 1 fill the two children, and a shorter or null array leaves the
                // missing child null.
                this.leftNode_ = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
                this.rightNode_ = argumentNodes == null || 1 >= argumentNodes.length ? null : argumentNodes[1];
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run, left before right, before any type check, so their side
                // effects occur even when the left value is not a symbol.
                java.lang.Object leftNodeValue_ = this.leftNode_.execute(frameValue);
                java.lang.Object rightNodeValue_ = this.rightNode_.execute(frameValue);
                // Only the left value's type is checked; the right value goes to equal unchanged.
                if (state_0 != 0 /* is-active equal(RubySymbol, Object) */
                        && leftNodeValue_ instanceof org.renvitia.core.symbol.RubySymbol) {
                    org.renvitia.core.symbol.RubySymbol leftNodeValue_1 = (org.renvitia.core.symbol.RubySymbol) leftNodeValue_;
                    return equal(leftNodeValue_1, rightNodeValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }

            /**
             * Sets the active bit for a symbol receiver and returns equal's boolean result. A
             * non-symbol receiver gets an exception naming both children and both values.
             */
            private boolean executeAndSpecialize(java.lang.Object leftValue, java.lang.Object rightValue) {
                int state_0 = state_0_;
                if (leftValue instanceof org.renvitia.core.symbol.RubySymbol) {
                    org.renvitia.core.symbol.RubySymbol leftNodeValue_1_ = (org.renvitia.core.symbol.RubySymbol) leftValue;
                    state_0 = state_0_ = state_0 | 0b1 /* add-active equal(RubySymbol, Object) */;
                    return equal(leftNodeValue_1_, rightValue);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftValue, rightValue);
            }

        }
    }
    /**
     * Factory for the node that lists all symbols; it has no children and no state.
     */
    @GeneratedBy(SymbolNodes.AllSymbolsNode.class)
    public static final class AllSymbolsNodeFactory implements NodeFactory<SymbolNodes.AllSymbolsNode> {

        private static final NodeFactory<SymbolNodes.AllSymbolsNode> ALL_SYMBOLS_NODE_FACTORY_INSTANCE = new AllSymbolsNodeFactory();

        private AllSymbolsNodeFactory() {
        }

        @Override
        public java.lang.Class<SymbolNodes.AllSymbolsNode> getNodeClass() {
            return SymbolNodes.AllSymbolsNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.List.of(
                );
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            return java.util.List.of(
                java.util.List.of(
                    org.renvitia.language.RubyNode[].class));
        }

        @Override
        public SymbolNodes.AllSymbolsNode createNode(java.lang.Object... arguments) {
            // Still requires one RubyNode[] or null argument, although the node ignores its
            // contents.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new java.lang.IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SymbolNodes.AllSymbolsNode> getInstance() {
            return ALL_SYMBOLS_NODE_FACTORY_INSTANCE;
        }

        @com.oracle.truffle.api.dsl.NeverDefault
        public static SymbolNodes.AllSymbolsNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            return new SymbolNodesFactory.AllSymbolsNodeFactory.AllSymbolsNodeGen(argumentNodes);
        }

        @GeneratedBy(SymbolNodes.AllSymbolsNode.class)
        public static final class AllSymbolsNodeGen extends SymbolNodes.AllSymbolsNode {

            /**
             * The argument array is accepted for the shared constructor shape but not stored.
             */
            private AllSymbolsNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                // No specialization or state check: every execution calls allSymbols directly.
                return allSymbols();
            }

        }
    }
}
