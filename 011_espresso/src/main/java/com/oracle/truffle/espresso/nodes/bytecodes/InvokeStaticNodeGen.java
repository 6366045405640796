/*
 * Builds Truffle nodes that call a Java static method after running a class-initialization check.
 * Every node starts with state 0. Its first execute leaves compiled code, creates and adopts its
 * child nodes, publishes them behind a store-store fence, sets its state bits and then makes the
 * call. The fixed-method node keeps a DirectCallNode that is valid while the resolved method's
 * redefinition assumption holds; when that assumption breaks, it re-resolves the method. The
 * dynamic node keeps up to two per-method fixed-method nodes and then switches to indirect calls
 * for good. Uncached singletons serve callers that cannot adopt nodes.
 */
package com.oracle.truffle.espresso.nodes.bytecodes;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.impl.Method;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Node for one fixed static method: each call goes through callWithClassInitCheck with an
 * InitCheck child and a WithoutClassInitCheck child, both created on first execution.
 */
@GeneratedBy(InvokeStatic.class)
public final class InvokeStaticNodeGen extends InvokeStatic {

    /**
     * Bit 0b1 is set only after both children are published, so any nonzero value means the fast
     * path below can use them.
     */
    @CompilationFinal private int state;
    @Child private InitCheck initCheckNode;
    @Child private InvokeStatic.WithoutClassInitCheck invokeStaticNode;

    private InvokeStaticNodeGen(Method staticMethod) {
        super(staticMethod);
    }

    @Override
    public Object execute(Object[] arguments) {
        // The fast path needs a nonzero state and both children non-null; anything else falls
        // through to specialization.
        int state = this.state;
        if (state != 0 /* has been executed */) {
            InitCheck initCheck = this.initCheckNode;
            if (initCheck != null) {
                InvokeStatic.WithoutClassInitCheck invokeStatic = this.invokeStaticNode;
                if (invokeStatic != null) {
                    return callWithClassInitCheck(arguments, initCheck, invokeStatic);
                }
            }
        }
        // Invalidating the compiled code forces it to be recompiled against the new state and
        // children rather than keep the stale code.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments);
    }

    private Object executeAndSpecialize(Object[] arguments) {
        int state = this.state;
        // insert adopts the new child into this node's tree; requireNonNull rejects a factory that
        // returned null.
        InitCheck initCheck = this.insert(InitCheckNodeGen.create());
        Objects.requireNonNull(initCheck, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence makes the child's own field writes visible before the reference itself, so a
        // thread on the fast path never sees a half-built node.
        VarHandle.storeStoreFence();
        initCheckNode = initCheck;
        InvokeStatic.WithoutClassInitCheck invokeStatic = this.insert(WithoutClassInitCheckNodeGen.create(staticMethod));
        Objects.requireNonNull(invokeStatic, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        invokeStaticNode = invokeStatic;
        // Setting the bit last keeps the rule that state 0b1 implies both child fields are already
        // set.
        state |= 0b1 /* is-active callWithClassInitCheck */;
        this.state = state;
        return callWithClassInitCheck(arguments, initCheck, invokeStatic);
    }

    @NeverDefault
    public static InvokeStatic create(Method staticMethod) {
        return new InvokeStaticNodeGen(staticMethod);
    }

    /**
     * Calls the fixed method without the init check. It prefers a DirectCallNode bound to the
     * current method version and drops to an IndirectCallNode only when a freshly resolved version
     * is already stale.
     */
    @GeneratedBy(InvokeStatic.WithoutClassInitCheck.class)
    public static final class WithoutClassInitCheckNodeGen extends InvokeStatic.WithoutClassInitCheck {

        /**
         * Bit 0b1 means the direct cache is active and 0b10 means indirect calls are active;
         * setting 0b10 clears 0b1, so once indirect the node stays indirect.
         */
        @CompilationFinal private int state;
        @Child private CallDirectData callDirectCache;
        @Child private IndirectCallNode indirectCallNode;

        private WithoutClassInitCheckNodeGen(Method staticMethod) {
            super(staticMethod);
        }

        @Override
        public Object execute(Object[] arguments) {
            int state = this.state;
            if (state != 0 /* has been executed */) {
                if ((state & 0b1) != 0 /* is-active callDirect */) {
                    CallDirectData cache = this.callDirectCache;
                    if (cache != null) {
                        // The assumption is checked on every call; once it is invalid, the cache
                        // is removed and the method is resolved again, which may build a new
                        // direct cache.
                        if (!Assumption.isValidAssumption(cache.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCallDirect(cache);
                            return executeAndSpecialize(arguments);
                        }
                        return callDirect(arguments, cache.resolvedMethod, cache.directCallNode);
                    }
                }
                // Reached only when the direct bit is clear or its cache is null.
                if ((state & 0b10) != 0 /* is-active callIndirect */) {
                    IndirectCallNode indirectCall = this.indirectCallNode;
                    if (indirectCall != null) {
                        return callIndirect(arguments, indirectCall);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arguments);
        }

        private Object executeAndSpecialize(Object[] arguments) {
            int state = this.state;
            // After indirect mode is chosen, no new direct cache is ever tried.
            if ((state & 0b10) == 0 /* does-not-have callIndirect */) {
                // methodLookup picks the current version of the method, so after a redefinition
                // the new cache targets the new code.
                Method.MethodVersion resolvedMethod = methodLookup(staticMethod);
                Assumption assumption = resolvedMethod.getRedefineAssumption();
                // A version whose assumption is already invalid is not cached; control skips to
                // the indirect path below.
                if (Assumption.isValidAssumption(assumption)) {
                    CallDirectData cache = this.insert(new CallDirectData());
                    cache.resolvedMethod = resolvedMethod;
                    // The call node is inserted under the cache node, so dropping the cache drops
                    // the call node with it.
                    cache.directCallNode = cache.insert(Utils.createAndMaybeForceInline(resolvedMethod));
                    cache.assumption = assumption;
                    // The cache's fields must be visible before callDirectCache points at it,
                    // because the fast path reads them with no lock.
                    VarHandle.storeStoreFence();
                    callDirectCache = cache;
                    state = state | 0b1 /* add-and-set-active callDirect */;
                    this.state = state;
                    return callDirect(arguments, resolvedMethod, cache.directCallNode);
                }
            }
            IndirectCallNode indirectCallNode_ = this.insert(IndirectCallNode.create());
            VarHandle.storeStoreFence();
            indirectCallNode = indirectCallNode_;
            // Example: state 0b1 becomes (0b1 & 0xfffffffe) | 0b10 = 0b10, and the direct cache is
            // released along with its bit.
            callDirectCache = null;
            state = (state & 0xfffffffe /* remove callDirect */) | 0b10 /* add-and-set-active callIndirect */;
            this.state = state;
            return callIndirect(arguments, this.indirectCallNode);
        }

        /**
         * Clears the direct bit and the cache, so the next specialization starts from a state with
         * neither path active.
         */
        void removeCallDirect(CallDirectData cache) {
            int state = this.state;
            state = state & 0xfffffffe /* remove callDirect */;
            this.state = state;
            callDirectCache = null;
        }

        @NeverDefault
        public static InvokeStatic.WithoutClassInitCheck create(Method staticMethod) {
            return new WithoutClassInitCheckNodeGen(staticMethod);
        }

        /**
         * Holds one resolved method version, the call node bound to it and the assumption that
         * guards both; it is read only on the fast path.
         */
        @GeneratedBy(InvokeStatic.WithoutClassInitCheck.class)
        @DenyReplace
        private static final class CallDirectData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilationFinal Method.MethodVersion resolvedMethod;
            @Child DirectCallNode directCallNode;
            @CompilationFinal Assumption assumption;

            CallDirectData() {
            }
        }
    }

    /**
     * Node for static calls whose target Method arrives with each call; it has the same two-child,
     * init-check-first layout as the fixed-method node.
     */
    @GeneratedBy(InvokeStatic.Dynamic.class)
    public static final class DynamicNodeGen extends InvokeStatic.Dynamic {

        /**
         * Shared instance for uncached use, which needs no per-site state.
         */
        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private int state;
        @Child private InitCheck initCheckNode;
        @Child private InvokeStatic.Dynamic.WithoutClassInitCheck invokeStaticNode;

        private DynamicNodeGen() {
        }

        @Override
        public Object execute(Method method, Object[] arguments) {
            // Same fast path as the fixed-method node: a nonzero state and both children present.
            int state = this.state;
            if (state != 0 /* has been executed */) {
                InitCheck initCheck = this.initCheckNode;
                if (initCheck != null) {
                    InvokeStatic.Dynamic.WithoutClassInitCheck invokeStatic = this.invokeStaticNode;
                    if (invokeStatic != null) {
                        return callWithClassInitCheck(method, arguments, initCheck, invokeStatic);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(method, arguments);
        }

        private Object executeAndSpecialize(Method method, Object[] arguments) {
            int state = this.state;
            InitCheck initCheck = this.insert(InitCheckNodeGen.create());
            Objects.requireNonNull(initCheck, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            initCheckNode = initCheck;
            // This factory is the dynamic inner class below, which takes no method and caches per
            // call target.
            InvokeStatic.Dynamic.WithoutClassInitCheck invokeStatic = this.insert(WithoutClassInitCheckNodeGen.create());
            Objects.requireNonNull(invokeStatic, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            invokeStaticNode = invokeStatic;
            // The bit is set only after both children are published behind fences.
            state |= 0b1 /* is-active callWithClassInitCheck */;
            this.state = state;
            return callWithClassInitCheck(method, arguments, initCheck, invokeStatic);
        }

        @NeverDefault
        public static InvokeStatic.Dynamic create() {
            return new DynamicNodeGen();
        }

        @NeverDefault
        public static InvokeStatic.Dynamic getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached form: unadoptable, and its execute runs behind a TruffleBoundary, so compiled
         * code does not inline it.
         */
        @GeneratedBy(InvokeStatic.Dynamic.class)
        @DenyReplace
        private static final class Uncached extends InvokeStatic.Dynamic implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public Object execute(Method method, Object[] arguments) {
                // Uses the uncached init check and the uncached dynamic dispatcher, so every call
                // goes indirect.
                return callWithClassInitCheck(method, arguments, InitCheckNodeGen.getUncached(), WithoutClassInitCheckNodeGen.getUncached());
            }
        }

        /**
         * Dispatches by target method: keeps a linked list of fixed-method nodes, one per distinct
         * Method seen, and switches to one IndirectCallNode once the list would exceed two
         * entries.
         */
        @GeneratedBy(InvokeStatic.Dynamic.WithoutClassInitCheck.class)
        public static final class WithoutClassInitCheckNodeGen extends InvokeStatic.Dynamic.WithoutClassInitCheck {

            // Resolves the field below by its name.
            static final InlineSupport.ReferenceField<DynamicNodeGen.WithoutClassInitCheckNodeGen.CallDirectData> CALL_DIRECT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "callDirect_cache", DynamicNodeGen.WithoutClassInitCheckNodeGen.CallDirectData.class);
            /**
             * Shared uncached dispatcher that always calls indirectly.
             */
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0b1 means the per-method list is active and 0b10 means indirect; the two are
             * never both active after a switch.
             */
            @CompilationFinal private int state;
            /**
             * Head of the per-method list; new entries are prepended. Writes go through
             * CALL_DIRECT_CACHE_UPDATER so the compare-and-set can detect races.
             */
            @Child @InlineSupport.UnsafeAccessedField private DynamicNodeGen.WithoutClassInitCheckNodeGen.CallDirectData callDirect_cache;
            @Child private IndirectCallNode indirectCallNode;

            private WithoutClassInitCheckNodeGen() {
            }

            /**
             * The list holds at most two entries, so unrolling the loop in compiled code stays
             * small.
             */
            @ExplodeLoop
            @Override
            public Object execute(Method method, Object[] arguments) {
                int state = this.state;
                if (state != 0 /* has been executed */) {
                    if ((state & 0b1) != 0 /* is-active callDirect */) {
                        DynamicNodeGen.WithoutClassInitCheckNodeGen.CallDirectData cache = this.callDirect_cache;
                        while (cache != null) {
                            // Targets are compared by identity, so two distinct Method objects
                            // never share an entry.
                            if (method == cache.cachedStaticMethod) {
                                return callDirect(method, arguments, cache.cachedStaticMethod, cache.invokeStatic);
                            }
                            // A miss on every entry falls through to the indirect check and then
                            // to specialization.
                            cache = cache.next;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active callIndirect */) {
                        IndirectCallNode indirectCall = this.indirectCallNode;
                        if (indirectCall != null) {
                            return callIndirect(method, arguments, indirectCall);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(method, arguments);
            }

            private Object executeAndSpecialize(Method method, Object[] arguments) {
                int state = this.state;
                // Once indirect, no more entries are added.
                if ((state & 0b10) == 0 /* does-not-have callIndirect */) {
                    do {
                        {
                            int count0_ = 0;
                            // A volatile read of the current head; originalCache is kept as the
                            // expected value for the compare-and-set below.
                            DynamicNodeGen.WithoutClassInitCheckNodeGen.CallDirectData cache = CallDirectData.class.cast(CALL_DIRECT_CACHE_UPDATER.getVolatile(this));
                            DynamicNodeGen.WithoutClassInitCheckNodeGen.CallDirectData originalCache = cache;
                            // count0_ ends at the list length when no entry matches: 0 for an
                            // empty list, then 1, then 2.
                            while (cache != null && method != cache.cachedStaticMethod) {
                                cache = cache.next;
                                count0_++;
                            }
                            if (cache == null) {
                                // The limit allows lists of length 0 and 1 to grow. Example: a
                                // third distinct method finds count0_ == 2, adds nothing, and
                                // falls through to indirect mode.
                                if (count0_ < (2)) {
                                    // The new entry links to the head read earlier, so existing
                                    // entries stay reachable behind it.
                                    cache = this.insert(new DynamicNodeGen.WithoutClassInitCheckNodeGen.CallDirectData(originalCache));
                                    cache.cachedStaticMethod = method;
                                    // Each entry owns a fixed-method node for its method, which
                                    // handles redefinition for that method by itself.
                                    InvokeStatic.WithoutClassInitCheck invokeStatic = cache.insert(InvokeStaticNodeGen.WithoutClassInitCheckNodeGen.create(cache.cachedStaticMethod));
                                    Objects.requireNonNull(invokeStatic, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    cache.invokeStatic = invokeStatic;
                                    // If another thread changed the head since it was read, the
                                    // new entry is thrown away and the whole lookup is retried
                                    // from a fresh read.
                                    if (!CALL_DIRECT_CACHE_UPDATER.compareAndSet(this, originalCache, cache)) {
                                        continue;
                                    }
                                    state = state | 0b1 /* add-and-set-active callDirect */;
                                    this.state = state;
                                }
                            }
                            // A non-null cache is either a matched entry or the entry just
                            // installed.
                            if (cache != null) {
                                return callDirect(method, arguments, cache.cachedStaticMethod, cache.invokeStatic);
                            }
                        }
                        // Reached only when the list is full and nothing matched, leading to
                        // indirect mode.
                        break;
                    } while (true);
                }
                IndirectCallNode indirectCallNode_ = this.insert(IndirectCallNode.create());
                VarHandle.storeStoreFence();
                indirectCallNode = indirectCallNode_;
                // The list is discarded once indirect mode takes over, so its nodes are no longer
                // referenced from here.
                callDirect_cache = null;
                state = (state & 0xfffffffe /* remove callDirect */) | 0b10 /* add-and-set-active callIndirect */;
                this.state = state;
                return callIndirect(method, arguments, this.indirectCallNode);
            }

            @NeverDefault
            public static InvokeStatic.Dynamic.WithoutClassInitCheck create() {
                return new DynamicNodeGen.WithoutClassInitCheckNodeGen();
            }

            @NeverDefault
            public static InvokeStatic.Dynamic.WithoutClassInitCheck getUncached() {
                return UNCACHED;
            }

            /**
             * One list entry: a cached target Method, the node that calls it directly, and the
             * next entry.
             */
            @GeneratedBy(InvokeStatic.Dynamic.WithoutClassInitCheck.class)
            @DenyReplace
            private static final class CallDirectData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * A child link, so every entry in the chain is adopted into the tree.
                 */
                @Child DynamicNodeGen.WithoutClassInitCheckNodeGen.CallDirectData next;
                @CompilationFinal Method cachedStaticMethod;
                @Child InvokeStatic.WithoutClassInitCheck invokeStatic;

                CallDirectData(DynamicNodeGen.WithoutClassInitCheckNodeGen.CallDirectData next) {
                    this.next = next;
                }
            }

            @GeneratedBy(InvokeStatic.Dynamic.WithoutClassInitCheck.class)
            @DenyReplace
            private static final class Uncached extends InvokeStatic.Dynamic.WithoutClassInitCheck implements UnadoptableNode {

                @TruffleBoundary
                @Override
                public Object execute(Method method, Object[] arguments) {
                    return callIndirect(method, arguments, IndirectCallNode.getUncached());
                }
            }
        }
    }
}
