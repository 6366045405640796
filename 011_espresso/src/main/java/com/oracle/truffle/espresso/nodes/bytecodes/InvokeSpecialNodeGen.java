/*
 * Truffle nodes that carry out an invokespecial-style call. The outer nodes install a NullCheck
 * child and a call child the first time they run, then pass every call to doWithNullCheck. The
 * static call child makes a direct call to the method version resolved for the receiver, guarded
 * by that version's redefinition assumption, and uses an indirect call when the assumption is
 * already invalid at lookup. The Dynamic variant takes the method on each call and keeps a list of
 * up to four per-method InvokeSpecial nodes; a fifth distinct method moves it to one indirect
 * call. In each node an int state holds bits for the active paths, and a zero or unmatched state
 * routes to executeAndSpecialize, which builds the caches and sets the bits before calling.
 */
package com.oracle.truffle.espresso.nodes.bytecodes;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(InvokeSpecial.class)
public final class InvokeSpecialNodeGen extends InvokeSpecial {

    /**
     * Bit 0b1 is set only after both children below have been stored. Until then, execute takes
     * the slow path.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Child private NullCheck nullCheck;
    @Child private InvokeSpecial.WithoutNullCheck invokeSpecial;

    private InvokeSpecialNodeGen(Method method) {
        super(method);
    }

    @Override
    public Object execute(Object[] arguments) {
        // State is read once into a local so that every check in this call sees the same value.
        int state = this.state;
        if (state != 0 /* is-active */) {
            NullCheck nullCheckValue = this.nullCheck;
            if (nullCheckValue != null) {
                InvokeSpecial.WithoutNullCheck invokeSpecialValue = this.invokeSpecial;
                if (invokeSpecialValue != null) {
                    return doWithNullCheck(arguments, nullCheckValue, invokeSpecialValue);
                }
            }
        }
        // Discards compiled code that reached this point, so that specialization runs in the
        // interpreter and the next compilation sees the new state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments);
    }

    private Object executeAndSpecialize(Object[] arguments) {
        int state = this.state;
        // insert adopts the new node as a child of this node, so it belongs to the same tree.
        NullCheck nullCheckCast = this.insert(NullCheckNodeGen.create());
        Objects.requireNonNull(nullCheckCast, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value." );
        // The fence makes the child's fields visible before other threads can see the child
        // through the field.
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheckCast;
        InvokeSpecial.WithoutNullCheck invokeSpecialCast = this.insert(WithoutNullCheckNodeGen.create(method));
        Objects.requireNonNull(invokeSpecialCast, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value." );
        VarHandle.storeStoreFence();
        this.invokeSpecial = invokeSpecialCast;
        // The active bit is set last, so a thread that sees the bit also finds both children
        // non-null.
        this.state = state = state | 0b1 /* add-active */;
        return doWithNullCheck(arguments, nullCheckCast, invokeSpecialCast);
    }

    /**
     * Factory that returns an unspecialized node. The first execute fills in its children.
     */
    @NeverDefault
    public static InvokeSpecial create(Method method) {
        return new InvokeSpecialNodeGen(method);
    }

    @GeneratedBy(InvokeSpecial.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends InvokeSpecial.WithoutNullCheck {

        /**
         * Bit 0b1 means the direct call through callDirectCache is active, and bit 0b10 means the
         * indirect call is active. Both bits can be set at once only after removeCallDirect has
         * left the indirect bit alone.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Child private CallDirectData callDirectCache;
        @Child private IndirectCallNode indirectCallNode;

        private WithoutNullCheckNodeGen(Method method) {
            super(method);
        }

        @Override
        public Object execute(Object[] arguments) {
            int state = this.state;
            if (state != 0 /* is-active */) {
                // The direct path is tried first, because it carries a DirectCallNode bound to one
                // resolved method version.
                if ((state & 0b1) != 0 /* is-active callDirect */) {
                    CallDirectData s = this.callDirectCache;
                    if (s != null) {
                        // The method was redefined: drop the direct call and respecialize.
                        if (!Assumption.isValidAssumption(s.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // Clears bit 0b1 and the cache. The following executeAndSpecialize
                            // sees the indirect bit still clear, resolves the method again and can
                            // install a new direct entry for the new version.
                            removeCallDirect(s);
                            return executeAndSpecialize(arguments);
                        }
                        // The receiver is taken only here, because the indirect path does not need
                        // it.
                        StaticObject receiver = InvokeSpecial.WithoutNullCheck.getReceiver(arguments);
                        return callDirect(arguments, receiver, s.resolvedMethod, s.directCallNode);
                    }
                }
                if ((state & 0b10) != 0 /* is-active callIndirect */) {
                    IndirectCallNode indirectCallNodeValue = this.indirectCallNode;
                    if (indirectCallNodeValue != null) {
                        return callIndirect(arguments, indirectCallNodeValue);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arguments);
        }

        private Object executeAndSpecialize(Object[] arguments) {
            int state = this.state;
            int oldState = state;
            try {
                // A direct call is installed only while the indirect path is inactive. Once bit
                // 0b10 is set, this node never returns to direct calls.
                if ((state & 0b10 /* is-not callIndirect */) == 0 /* is-not */ ) {
                    StaticObject receiver = InvokeSpecial.WithoutNullCheck.getReceiver(arguments);
                    // Resolves the version to call from the method and the actual receiver. The
                    // direct entry is then bound to that version.
                    Method.MethodVersion resolvedMethod = InvokeSpecial.methodLookup(method, receiver);
                    Assumption assumption = resolvedMethod.getRedefineAssumption();
                    // If the resolved version has already been redefined, nothing is cached for
                    // it, and the code falls through to the indirect call.
                    if (Assumption.isValidAssumption(assumption)) {
                        // The holder is adopted first, and the DirectCallNode is then adopted
                        // under the holder, so the call node sits in this node's tree.
                        CallDirectData s = this.insert(new CallDirectData());
                        s.resolvedMethod = resolvedMethod;
                        s.directCallNode = s.insert(Utils.createAndMaybeForceInline(resolvedMethod));
                        s.assumption = assumption;
                        // All holder fields are written before the fence, so a reader that finds
                        // callDirectCache never sees a half-filled entry.
                        VarHandle.storeStoreFence();
                        this.callDirectCache = s;
                        this.state = state = state | 0b1 /* add-active callDirect */;
                        return callDirect(arguments, receiver, resolvedMethod, s.directCallNode);
                    }
                }
                IndirectCallNode indirectCallNode_ = this.insert(IndirectCallNode.create());
                VarHandle.storeStoreFence();
                this.indirectCallNode = indirectCallNode_;
                // Dropping the direct entry means execute cannot reach the old DirectCallNode once
                // the indirect path is chosen.
                this.callDirectCache = null;
                // Clears bit 0b1 and sets 0b10. For example, state 0b01 becomes (0b01 &
                // 0xfffffffe) | 0b10 = 0b10.
                this.state = state = state & 0xfffffffe /* remove-active callDirect */ | 0b10 /* add-active callIndirect */;
                return callIndirect(arguments, this.indirectCallNode);
            } finally {
                // oldState is zero only on the first specialization, so choosing the indirect path
                // on the very first call is not reported.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(oldState);
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState) {
            // Reports only the change from no indirect path to an active one. For example,
            // oldState 0b01 with new state 0b10 reports, and oldState 0b10 does not.
            if ((oldState & 0b10 /* is-not callIndirect */) == 0 /* is-not */ && (state & 0b10 /* is-active callIndirect */) != 0 /* is-active */) {
                this.reportPolymorphicSpecialize();
            }
        }

        /**
         * Clears only the direct bit and entry. An indirect bit that is already set stays, so
         * execute can still use it.
         */
        void removeCallDirect(CallDirectData s) {
            this.state = this.state & 0xfffffffe /* remove-active callDirect */;
            this.callDirectCache = null;
        }

        @NeverDefault
        public static InvokeSpecial.WithoutNullCheck create(Method method) {
            return new WithoutNullCheckNodeGen(method);
        }

        @GeneratedBy(InvokeSpecial.WithoutNullCheck.class)
        @DenyReplace
        private static final class CallDirectData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Version returned by methodLookup when the entry was made. It is passed to callDirect
             * on every fast-path call.
             */
            @CompilerDirectives.CompilationFinal Method.MethodVersion resolvedMethod;
            @Child DirectCallNode directCallNode;
            /**
             * Redefinition assumption of resolvedMethod. Once it is invalid, execute drops this
             * entry.
             */
            @CompilerDirectives.CompilationFinal Assumption assumption;

            CallDirectData() {
            }

        }

    }

    @GeneratedBy(InvokeSpecial.Dynamic.class)
    public static final class DynamicNodeGen extends InvokeSpecial.Dynamic {

        /**
         * Shared instance returned by getUncached. It keeps no caches.
         */
        private static final Uncached UNCACHED = new Uncached();
        @CompilerDirectives.CompilationFinal private int state;
        @Child private NullCheck nullCheck;
        @Child private InvokeSpecial.Dynamic.WithoutNullCheck invokeSpecial;

        private DynamicNodeGen() {
        }

        @Override
        public Object execute(Method method, Object[] arguments) {
            int state = this.state;
            if (state != 0 /* is-active */) {
                NullCheck nullCheckValue = this.nullCheck;
                if (nullCheckValue != null) {
                    InvokeSpecial.Dynamic.WithoutNullCheck invokeSpecialValue = this.invokeSpecial;
                    if (invokeSpecialValue != null) {
                        return doWithNullCheck(method, arguments, nullCheckValue, invokeSpecialValue);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(method, arguments);
        }

        /**
         * Same install order as the static node: null check, then call child, then the active bit.
         * The call child here is the nested Dynamic WithoutNullCheckNodeGen, built without a
         * method.
         */
        private Object executeAndSpecialize(Method method, Object[] arguments) {
            int state = this.state;
            NullCheck nullCheckCast = this.insert(NullCheckNodeGen.create());
            Objects.requireNonNull(nullCheckCast, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value." );
            VarHandle.storeStoreFence();
            this.nullCheck = nullCheckCast;
            InvokeSpecial.Dynamic.WithoutNullCheck invokeSpecialCast = this.insert(WithoutNullCheckNodeGen.create());
            Objects.requireNonNull(invokeSpecialCast, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value." );
            VarHandle.storeStoreFence();
            this.invokeSpecial = invokeSpecialCast;
            this.state = state = state | 0b1 /* add-active */;
            return doWithNullCheck(method, arguments, nullCheckCast, invokeSpecialCast);
        }

        @NeverDefault
        public static InvokeSpecial.Dynamic create() {
            return new DynamicNodeGen();
        }

        /**
         * Returns the shared node that does the call without any per-node caches.
         */
        @NeverDefault
        public static InvokeSpecial.Dynamic getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(InvokeSpecial.Dynamic.class)
        @DenyReplace
        private static final class Uncached extends InvokeSpecial.Dynamic implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Method method, Object[] arguments) {
                // Passes the method given on this call straight through, so a single instance can
                // serve any method.
                return doWithNullCheck(method, arguments, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
            }

        }

        @GeneratedBy(InvokeSpecial.Dynamic.WithoutNullCheck.class)
        public static final class WithoutNullCheckNodeGen extends InvokeSpecial.Dynamic.WithoutNullCheck {

            /**
             * Field handle on callDirectCache, used for the volatile read and compare-and-set of
             * the list head during specialization.
             */
            static final InlineSupport.ReferenceField<CallDirectData> CALL_DIRECT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callDirectCache", CallDirectData.class);
            private static final Uncached UNCACHED = new Uncached();
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * Head of a singly linked list of per-method entries, newest first, with at most four
             * entries.
             */
            @Child @InlineSupport.UnsafeAccessedField private CallDirectData callDirectCache;
            @Child private IndirectCallNode indirectCallNode;

            private WithoutNullCheckNodeGen() {
            }

            /**
             * The loop is unrolled in compiled code. That is practical because the list holds at
             * most four entries, and cachedMethod and the links are compilation-final.
             */
            @ExplodeLoop
            @Override
            public Object execute(Method method, Object[] arguments) {
                int state = this.state;
                if (state != 0 /* is-active */) {
                    if ((state & 0b1) != 0 /* is-active callDirect */) {
                        for (CallDirectData s = this.callDirectCache; s != null; s = s.next) {
                            // Entries are matched by method identity, not by equals.
                            if (method == s.cachedMethod) {
                                StaticObject receiver = InvokeSpecial.Dynamic.WithoutNullCheck.getReceiver(arguments);
                                // The entry's own InvokeSpecial node, specialized for this method,
                                // carries out the call.
                                return callDirect(method, arguments, receiver, s.cachedMethod, s.invokeSpecial);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active callIndirect */) {
                        IndirectCallNode indirectCallNodeValue = this.indirectCallNode;
                        if (indirectCallNodeValue != null) {
                            return callIndirect(method, arguments, indirectCallNodeValue);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(method, arguments);
            }

            private Object executeAndSpecialize(Method method, Object[] arguments) {
                int state = this.state;
                int oldState = state;
                try {
                    // Stays null when the list is full and the call goes indirect.
                    StaticObject receiver = null;
                    if ((state & 0b10 /* is-not callIndirect */) == 0 /* is-not */ ) {
                        // Retries when another thread changed the cache list concurrently.
                        while (true) {
                            int callDirect_cacheCount = 0;
                            // The volatile read gives a consistent head, and the original head is
                            // kept as the value expected by the compare-and-set.
                            CallDirectData callDirect_cache__snapshot = CALL_DIRECT_CACHE_UPDATER.getVolatile(this);
                            CallDirectData callDirect_cache__original = callDirect_cache__snapshot;
                            // The scan stops at a matching entry, or it runs to the end while
                            // counting the entries it passed.
                            while (callDirect_cache__snapshot != null) {
                                if (method == callDirect_cache__snapshot.cachedMethod) {
                                    receiver = InvokeSpecial.Dynamic.WithoutNullCheck.getReceiver(arguments);
                                    break;
                                }
                                callDirect_cacheCount++;
                                callDirect_cache__snapshot = callDirect_cache__snapshot.next;
                            }
                            // A new entry is added only when no entry matched and fewer than four
                            // exist. With four entries and a new method, the count reaches 4, so
                            // the call falls to the indirect path.
                            if (callDirect_cache__snapshot == null && callDirect_cacheCount < 4) {
                                // The new entry takes the old head as next, so it is prepended.
                                // For example, the list A→B with a call for C becomes C→A→B.
                                callDirect_cache__snapshot = this.insert(new CallDirectData(callDirect_cache__original));
                                receiver = InvokeSpecial.Dynamic.WithoutNullCheck.getReceiver(arguments);
                                callDirect_cache__snapshot.cachedMethod = method;
                                // Each entry owns a node specialized for its method, which does
                                // its own lookup and direct-or-indirect choice.
                                InvokeSpecial invokeSpecialCast = callDirect_cache__snapshot.insert(InvokeSpecialNodeGen.create(method));
                                Objects.requireNonNull(invokeSpecialCast, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value." );
                                callDirect_cache__snapshot.invokeSpecial = invokeSpecialCast;
                                // If another thread replaced the head since the snapshot, this
                                // entry is dropped and the scan starts again from the new head.
                                if (!CALL_DIRECT_CACHE_UPDATER.compareAndSet(this, callDirect_cache__original, callDirect_cache__snapshot)) {
                                    continue;
                                }
                                // The direct bit is set only after the new head has been
                                // published.
                                this.state = state = state | 0b1 /* add-active callDirect */;
                            }
                            // A non-null snapshot here is either the matching entry or the one
                            // just inserted.
                            if (callDirect_cache__snapshot != null) {
                                return callDirect(method, arguments, receiver, callDirect_cache__snapshot.cachedMethod, callDirect_cache__snapshot.invokeSpecial);
                            }
                            // Reached only when the list is full and has no match, so the indirect
                            // call is installed.
                            break;
                        }
                    }
                    IndirectCallNode indirectCallNode_ = this.insert(IndirectCallNode.create());
                    VarHandle.storeStoreFence();
                    this.indirectCallNode = indirectCallNode_;
                    // Dropping the list means the unrolled loop no longer runs once the indirect
                    // bit is set.
                    this.callDirectCache = null;
                    this.state = state = state & 0xfffffffe /* remove-active callDirect */ | 0b10 /* add-active callIndirect */;
                    return callIndirect(method, arguments, this.indirectCallNode);
                } finally {
                    if (oldState != 0) {
                        checkForPolymorphicSpecialize(oldState);
                    }
                }
            }

            private void checkForPolymorphicSpecialize(int oldState) {
                if ((oldState & 0b10 /* is-not callIndirect */) == 0 /* is-not */ && (state & 0b10 /* is-active callIndirect */) != 0 /* is-active */) {
                    this.reportPolymorphicSpecialize();
                }
            }

            @NeverDefault
            public static InvokeSpecial.Dynamic.WithoutNullCheck create() {
                return new WithoutNullCheckNodeGen();
            }

            @NeverDefault
            public static InvokeSpecial.Dynamic.WithoutNullCheck getUncached() {
                return UNCACHED;
            }

            @GeneratedBy(InvokeSpecial.Dynamic.WithoutNullCheck.class)
            @DenyReplace
            private static final class CallDirectData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the entry added before this one, or null at the end of the list.
                 */
                @Child CallDirectData next;
                /**
                 * Identity key compared with the method passed to execute.
                 */
                @CompilerDirectives.CompilationFinal Method cachedMethod;
                /**
                 * Node created with cachedMethod and adopted under this entry.
                 */
                @Child InvokeSpecial invokeSpecial;

                CallDirectData(CallDirectData next) {
                    this.next = next;
                }

            }

            @GeneratedBy(InvokeSpecial.Dynamic.WithoutNullCheck.class)
            @DenyReplace
            private static final class Uncached extends InvokeSpecial.Dynamic.WithoutNullCheck implements UnadoptableNode {

                @CompilerDirectives.TruffleBoundary
                @Override
                public Object execute(Method method, Object[] arguments) {
                    // The uncached IndirectCallNode does the call without adoption or profiling
                    // state.
                    return callIndirect(method, arguments, IndirectCallNode.getUncached());
                }

            }

        }

    }

}
