/*
 * Implements interface-method invocation nodes for the Espresso bytecode interpreter, which
 * specialize themselves as they run. The outer node installs a NullCheck child and a
 * WithoutNullCheck child on first execution and then always delegates to doWithNullCheck. The
 * WithoutNullCheck node tries three paths in order: one cached target for a single implementor,
 * guarded by assumptions; a linked chain of up to 8 direct calls keyed by receiver class; and an
 * indirect call. The Dynamic variant receives the method at call time and keeps up to 4
 * WithoutNullCheck nodes keyed by method before switching to a generic indirect call. Each node's
 * specializationState bits record which paths are installed; execute reads them, and
 * executeAndSpecialize installs new paths after leaving compiled code.
 */
package com.oracle.truffle.espresso.nodes.bytecodes;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.analysis.hierarchy.AssumptionGuardedValue;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.impl.Method.MethodVersion;
import com.oracle.truffle.espresso.impl.ObjectKlass;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Bit 0b1 of specializationState means both child nodes are installed; the node has no other path.
 */
@GeneratedBy(InvokeInterface.class)
public final class InvokeInterfaceNodeGen extends InvokeInterface {

    /**
     * Compilation-final, so compiled code treats the bits as constants and must be invalidated
     * before they change.
     */
    @CompilationFinal private int specializationState;
    @Child private NullCheck nullCheck;
    @Child private WithoutNullCheck withoutNullCheck;

    private InvokeInterfaceNodeGen(Method resolutionSeed) {
        super(resolutionSeed);
    }

    @Override
    public Object execute(Object[] arguments) {
        // Copied into a local so every check in this call sees the same snapshot of the bits.
        int specializationState = this.specializationState;
        if (specializationState != 0) {
            NullCheck nullCheck_ = this.nullCheck;
            if (nullCheck_ != null) {
                WithoutNullCheck withoutNullCheck_ = this.withoutNullCheck;
                if (withoutNullCheck_ != null) {
                    return doWithNullCheck(arguments, nullCheck_, withoutNullCheck_);
                }
            }
        }
        // Deoptimizes first, because specializing rewrites fields that compiled code assumed
        // constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments);
    }

    /**
     * Has no guards, so it always installs both children and succeeds, whatever the arguments.
     */
    private Object executeAndSpecialize(Object[] arguments) {
        int specializationState = this.specializationState;
        NullCheck nullCheck_;
        nullCheck_ = insert((NullCheckNodeGen.create()));
        Objects.requireNonNull(nullCheck_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence makes the child's fields visible before the reference is published to threads
        // that read it without locking.
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheck_;
        WithoutNullCheck withoutNullCheck_;
        // Passes the same resolutionSeed, so the inner node resolves the same interface method.
        withoutNullCheck_ = insert((WithoutNullCheckNodeGen.create(super.resolutionSeed)));
        Objects.requireNonNull(withoutNullCheck_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.withoutNullCheck = withoutNullCheck_;
        // The bit is set only after both fields are stored, so a reader that sees the bit also
        // finds both children non-null.
        this.specializationState = specializationState | 0b1;
        return doWithNullCheck(arguments, nullCheck_, withoutNullCheck_);
    }

    @NeverDefault
    public static InvokeInterface create(Method resolutionSeed) {
        return new InvokeInterfaceNodeGen(resolutionSeed);
    }

    /**
     * Dispatch for one fixed resolutionSeed; bit 0b1 is the single-implementor path, 0b10 the
     * direct chain and 0b100 the indirect call.
     */
    @GeneratedBy(InvokeInterface.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends InvokeInterface.WithoutNullCheck {

        // The field is looked up by name, so it must keep the name "callDirect_cache".
        static final InlineSupport.ReferenceField<CallDirectData> CALL_DIRECT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callDirect_cache", CallDirectData.class);
        @CompilationFinal private int specializationState;
        /**
         * Set only while the hierarchy still reports one implementor; reset to null by
         * removeCallSingleImplementor.
         */
        @Child private CallSingleImplementorData callSingleImplementorCache;
        /**
         * Head of the direct-call chain; it is swapped with compare-and-set through
         * CALL_DIRECT_CACHE_UPDATER, so new entries are always prepended to the head they were
         * built from.
         */
        @UnsafeAccessedField @Child private CallDirectData callDirect_cache;
        /**
         * Once installed it handles any receiver that the earlier paths did not take.
         */
        @Child private IndirectCallNode callIndirectNode;

        private WithoutNullCheckNodeGen(Method resolutionSeed) {
            super(resolutionSeed);
        }

        @Override
        @ExplodeLoop
        public Object execute(Object[] arguments) {
            int specializationState = this.specializationState;
            if (specializationState != 0) {
                if ((specializationState & 0b1) != 0) {
                    CallSingleImplementorData s0_ = this.callSingleImplementorCache;
                    if (s0_ != null) {
                        // guardAssumption comes from maybeSingleImplementor.hasValue() and stays
                        // valid while the implementor is unique; redefineAssumption stays valid
                        // while the resolved method is not redefined; both must hold.
                        if ((Assumption.isValidAssumption(s0_.guardAssumption)) && (Assumption.isValidAssumption(s0_.redefineAssumption))) {
                            {
                                StaticObject singleReceiver__ = (InvokeInterface.getReceiver(arguments));
                                // Only checks, with assertions on, that this guard gives the same
                                // answer every time.
                                assert DSLSupport.assertIdempotence(s0_.implementor != null);
                                return callSingleImplementor(arguments, singleReceiver__, s0_.maybeSingleImplementor, s0_.implementor, s0_.resolvedMethod, s0_.directCallNode, s0_.notAnImplementorProfile);
                            }
                        }
                        // If an assumption was invalidated, the entry is dropped and
                        // specialization runs again; it can only rebuild the entry if both
                        // assumptions are valid again.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeCallSingleImplementor(s0_);
                        return executeAndSpecialize(arguments);
                    }
                }
                if ((specializationState & 0b10) != 0) {
                    // ExplodeLoop unrolls this walk, since the chain is a constant in compiled
                    // code; its length is capped at 8.
                    for (CallDirectData s1_ = this.callDirect_cache; s1_ != null; s1_ = s1_.next) {
                        // An invalid entry forces removal and respecialization even if it belongs
                        // to another class, so stale entries never remain ahead of the receiver's
                        // entry.
                        if (!(Assumption.isValidAssumption(s1_.guardAssumption))) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCallDirect(s1_);
                            return executeAndSpecialize(arguments);
                        }
                        {
                            StaticObject directReceiver__ = (InvokeInterface.getReceiver(arguments));
                            // Exact class identity: a subclass of cachedKlass does not match its
                            // superclass's entry.
                            if (directReceiver__.getKlass() == s1_.cachedKlass) {
                                {
                                    return callDirect(arguments, directReceiver__, s1_.cachedKlass, s1_.resolvedMethod, s1_.directCallNode);
                                }
                            }
                        }
                    }
                }
                // The earlier paths stay installed after this bit is set, so they are still tried
                // first.
                if ((specializationState & 0b100) != 0) {
                    IndirectCallNode callIndirect_indirectCallNode__ = this.callIndirectNode;
                    if (callIndirect_indirectCallNode__ != null) {
                        return callIndirect(arguments, callIndirect_indirectCallNode__);
                    }
                }
            }
            // Reached when no installed path applies, for example a receiver class not yet in the
            // chain before the indirect call exists.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arguments);
        }

        private Object executeAndSpecialize(Object[] arguments) {
            int specializationState = this.specializationState;
            // The bits as they were on entry, kept so the finally block can detect a switch to the
            // indirect call.
            int allocatedSpecializationState = specializationState;
            try {
                {
                    StaticObject singleReceiver__ = null;
                    AssumptionGuardedValue<ObjectKlass> maybeSingleImplementor__;
                    ObjectKlass implementor__;
                    Assumption guardAssumption__ = null;
                    MethodVersion resolvedMethod__;
                    Assumption redefineAssumption__;
                    // get() returns null when there is not exactly one known implementor, and then
                    // this path is skipped.
                    maybeSingleImplementor__ = readSingleImplementor();
                    implementor__ = maybeSingleImplementor__.get();
                    if (implementor__ != null) {
                        guardAssumption__ = maybeSingleImplementor__.hasValue();
                        if (Assumption.isValidAssumption(guardAssumption__)) {
                            // Looks up the concrete method that the single implementor provides
                            // for the seed.
                            resolvedMethod__ = InvokeInterface.methodLookup(resolutionSeed, implementor__);
                            redefineAssumption__ = resolvedMethod__.getRedefineAssumption();
                            if (Assumption.isValidAssumption(redefineAssumption__)) {
                                CallSingleImplementorData s0_;
                                // insert adopts the data node into this tree before the direct
                                // call node is attached under it.
                                s0_ = this.insert(new CallSingleImplementorData());
                                singleReceiver__ = (InvokeInterface.getReceiver(arguments));
                                DirectCallNode directCallNode__ = s0_.insert(Utils.createAndMaybeForceInline(resolvedMethod__));
                                BranchProfile notAnImplementorProfile__ = BranchProfile.create();
                                Objects.requireNonNull(notAnImplementorProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.maybeSingleImplementor = maybeSingleImplementor__;
                                s0_.implementor = implementor__;
                                s0_.resolvedMethod = resolvedMethod__;
                                s0_.directCallNode = directCallNode__;
                                s0_.notAnImplementorProfile = notAnImplementorProfile__;
                                s0_.guardAssumption = guardAssumption__;
                                s0_.redefineAssumption = redefineAssumption__;
                                // Publishes the fully filled data node before the field and bit
                                // make it reachable.
                                VarHandle.storeStoreFence();
                                this.callSingleImplementorCache = s0_;
                                // Also updates the local so the following code and the finally
                                // check use the new bits.
                                this.specializationState = specializationState = specializationState | 0b1;
                                return callSingleImplementor(arguments, singleReceiver__, maybeSingleImplementor__, implementor__, resolvedMethod__, directCallNode__, notAnImplementorProfile__);
                            }
                        }
                    }
                }
                {
                    StaticObject directReceiver__ = null;
                    CallDirectData s1_;
                    // Retries when another thread replaced the cache head in the meantime.
                    while (true) {
                        // Counts the entries scanned without a match, which bounds the chain
                        // length.
                        int count1_ = 0;
                        // A volatile read of the current head; compareAndSet below succeeds only
                        // if this head is still in place.
                        s1_ = CALL_DIRECT_CACHE_UPDATER.getVolatile(this);
                        CallDirectData s1_original_ = s1_;
                        for (; s1_ != null; s1_ = s1_.next) {
                            directReceiver__ = (InvokeInterface.getReceiver(arguments));
                            // Reuses an entry only if its class matches and its assumption still
                            // holds; stale entries are skipped but still counted.
                            if (directReceiver__.getKlass() == s1_.cachedKlass && (Assumption.isValidAssumption(s1_.guardAssumption))) {
                                break;
                            }
                            count1_++;
                        }
                        if (s1_ != null) {
                            break;
                        }
                        // Binds the receiver class as the new entry's key; the comparison after it
                        // tests the guard against the value just bound, and a mismatch breaks out
                        // toward the indirect call.
                        directReceiver__ = (InvokeInterface.getReceiver(arguments));
                        Klass cachedKlass__ = (directReceiver__.getKlass());
                        if (directReceiver__.getKlass() != cachedKlass__) {
                            break;
                        }
                        // Resolves the interface method against the receiver's concrete class.
                        MethodVersion resolvedMethod__ = InvokeInterface.methodLookup(resolutionSeed, cachedKlass__);
                        Assumption redefineAssumption__ = resolvedMethod__.getRedefineAssumption();
                        // No new entry once the method is redefined or 8 entries were scanned; for
                        // example, a 9th distinct receiver class goes to the indirect call.
                        if (!Assumption.isValidAssumption(redefineAssumption__) || count1_ >= 8) {
                            break;
                        }
                        // The new entry's next is the head read above, so a successful
                        // compareAndSet prepends it.
                        s1_ = insert(new CallDirectData(s1_original_));
                        s1_.cachedKlass = cachedKlass__;
                        s1_.resolvedMethod = resolvedMethod__;
                        s1_.directCallNode = (DirectCallNode) (s1_.insert((Utils.createAndMaybeForceInline(resolvedMethod__))));
                        // The entry is guarded only by the redefinition of its resolved method.
                        s1_.guardAssumption = redefineAssumption__;
                        // On failure another thread changed the head, so the loop rescans, since
                        // that thread may have added the same class.
                        if (CALL_DIRECT_CACHE_UPDATER.compareAndSet(this, s1_original_, s1_)) {
                            this.specializationState = specializationState = specializationState | 0b10;
                            break;
                        }
                    }
                    // s1_ is null only when the loop broke out without finding or adding an entry.
                    if (s1_ != null) {
                        return callDirect(arguments, directReceiver__, s1_.cachedKlass, s1_.resolvedMethod, s1_.directCallNode);
                    }
                }
                // Indirect fallback; it sets bit 0b100 and leaves the other caches installed.
                IndirectCallNode callIndirectNode1__ = insert((IndirectCallNode.create()));
                VarHandle.storeStoreFence();
                this.callIndirectNode = callIndirectNode1__;
                this.specializationState = specializationState = specializationState | 0b100;
                return callIndirect(arguments, callIndirectNode1__);
            } finally {
                // Skipped on a node's first specialization, when no earlier bits were set.
                if (allocatedSpecializationState != 0) {
                    checkForPolymorphicSpecialize(allocatedSpecializationState);
                }
            }
        }

        /**
         * Reports polymorphism only when this call newly turned on the indirect path.
         */
        private void checkForPolymorphicSpecialize(int allocatedSpecializationState) {
            if ((allocatedSpecializationState & 0b100) == 0) {
                if ((this.specializationState & 0b100) != 0) {
                    reportPolymorphicSpecialize();
                }
            }
        }

        /**
         * Clears bit 0b1 and the reference, so the next specialization may build a fresh
         * single-implementor entry.
         */
        void removeCallSingleImplementor(CallSingleImplementorData s0_) {
            this.specializationState = specializationState & ~(0b1);
            this.callSingleImplementorCache = null;
        }

        /**
         * Lock-free removal: if the target is the head, the new head is its successor; otherwise
         * o.remove builds a copy of the chain without it. If the target is no longer in the chain,
         * t ends as null and nothing is written; a failed compareAndSet repeats the whole scan.
         */
        void removeCallDirect(CallDirectData s1_) {
            CallDirectData o;
            CallDirectData t;
            CallDirectData n;
            do {
                o = this.callDirect_cache;
                t = o;
                n = null;
                while (t != null) {
                    if (t != s1_) {
                        t = t.next;
                        continue;
                    }
                    if (t == o) {
                        n = t.next;
                    } else {
                        n = o.remove(this, s1_);
                    }
                    break;
                }
            } while (t != null && !CALL_DIRECT_CACHE_UPDATER.compareAndSet(this, o, n));
        }

        @NeverDefault
        public static InvokeInterface.WithoutNullCheck create(Method resolutionSeed) {
            return new WithoutNullCheckNodeGen(resolutionSeed);
        }

        @GeneratedBy(InvokeInterface.WithoutNullCheck.class)
        @DenyReplace
        private static final class CallSingleImplementorData extends Node implements SpecializationDataNode {

            @CompilationFinal AssumptionGuardedValue<ObjectKlass> maybeSingleImplementor;
            @CompilationFinal ObjectKlass implementor;
            @CompilationFinal MethodVersion resolvedMethod;
            @Child DirectCallNode directCallNode;
            @CompilationFinal BranchProfile notAnImplementorProfile;
            @CompilationFinal Assumption guardAssumption;
            @CompilationFinal Assumption redefineAssumption;

            CallSingleImplementorData() {
            }

        }
        @GeneratedBy(InvokeInterface.WithoutNullCheck.class)
        @DenyReplace
        private static final class CallDirectData extends Node implements SpecializationDataNode {

            /**
             * Link to the next entry; null ends the chain.
             */
            @Child CallDirectData next;
            @CompilationFinal Klass cachedKlass;
            @CompilationFinal MethodVersion resolvedMethod;
            @Child DirectCallNode directCallNode;
            @CompilationFinal Assumption guardAssumption;

            CallDirectData(CallDirectData next) {
                this.next = next;
            }

            /**
             * Copies every entry from this one up to the removed one and shares the tail after it.
             * For example, removing C from A, B, C: B has no successor after dropping C, so B is
             * copied with a null next, and then A is copied pointing to that copy. The copies are
             * adopted by insert, and each copy takes over the existing direct call node.
             */
            CallDirectData remove(Node parent, CallDirectData search) {
                CallDirectData n = next;
                if (n != null) {
                    if (search == n) {
                        n = n.next;
                    } else {
                        n = n.remove(this, search);
                    }
                }
                CallDirectData newNode = new CallDirectData(n);
                newNode = parent.insert(newNode);
                newNode.cachedKlass = cachedKlass;
                newNode.resolvedMethod = resolvedMethod;
                newNode.directCallNode = newNode.insert(directCallNode);
                newNode.guardAssumption = guardAssumption;
                return newNode;
            }

        }
    }

    /**
     * Like the outer node, but the method arrives with each call instead of being fixed when the
     * node is created.
     */
    @GeneratedBy(InvokeInterface.Dynamic.class)
    public static final class DynamicNodeGen extends InvokeInterface.Dynamic {

        /**
         * One shared instance, used where nodes are not adopted into a tree.
         */
        private static final Uncached UNCACHED = new Uncached();
        @CompilationFinal private int specializationState;
        @Child private NullCheck nullCheck;
        @Child private InvokeInterface.Dynamic.WithoutNullCheck withoutNullCheck;

        private DynamicNodeGen() {
        }

        @Override
        public Object execute(Method method, Object[] arguments) {
            int specializationState = this.specializationState;
            if (specializationState != 0) {
                NullCheck nullCheck_ = this.nullCheck;
                if (nullCheck_ != null) {
                    InvokeInterface.Dynamic.WithoutNullCheck withoutNullCheck_ = this.withoutNullCheck;
                    if (withoutNullCheck_ != null) {
                        // Runs only when bit 0b1 is set and both children are present.
                        return doWithNullCheck(method, arguments, nullCheck_, withoutNullCheck_);
                    }
                }
            }
            // Deoptimizes before the children are installed, because their fields are compile-time
            // constants.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(method, arguments);
        }

        private Object executeAndSpecialize(Method method, Object[] arguments) {
            int specializationState = this.specializationState;
            NullCheck nullCheck_;
            nullCheck_ = this.insert((NullCheckNodeGen.create()));
            Objects.requireNonNull(nullCheck_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.nullCheck = nullCheck_;
            InvokeInterface.Dynamic.WithoutNullCheck withoutNullCheck_;
            // Inside DynamicNodeGen this name refers to its own nested WithoutNullCheckNodeGen,
            // which is why no seed is passed.
            withoutNullCheck_ = this.insert((WithoutNullCheckNodeGen.create()));
            Objects.requireNonNull(withoutNullCheck_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.withoutNullCheck = withoutNullCheck_;
            // The bit is set after both fences, so execute never sees it with a missing child.
            this.specializationState = specializationState | 0b1;
            return doWithNullCheck(method, arguments, nullCheck_, withoutNullCheck_);
        }

        @NeverDefault
        public static InvokeInterface.Dynamic create() {
            return new DynamicNodeGen();
        }

        @NeverDefault
        public static InvokeInterface.Dynamic getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(InvokeInterface.Dynamic.class)
        @DenyReplace
        private static final class Uncached extends InvokeInterface.Dynamic implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public Object execute(Method method, Object[] arguments) {
                return doWithNullCheck(method, arguments, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
            }

        }
        /**
         * Bit 0b1 means up to 4 cached entries keyed by method; bit 0b10 means the generic
         * indirect call, which replaces the entries.
         */
        @GeneratedBy(InvokeInterface.Dynamic.WithoutNullCheck.class)
        public static final class WithoutNullCheckNodeGen extends InvokeInterface.Dynamic.WithoutNullCheck {

            // The field is looked up by name, so it must keep the name "cached_cache".
            static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);
            private static final Uncached UNCACHED = new Uncached();
            @CompilationFinal private int specializationState;
            /**
             * Head of the per-method chain, swapped with compare-and-set through
             * CACHED_CACHE_UPDATER.
             */
            @UnsafeAccessedField @Child private CachedData cached_cache;
            @Child private IndirectCallNode genericIndirectCallNode;

            private WithoutNullCheckNodeGen() {
            }

            @Override
            @ExplodeLoop
            public Object execute(Method method, Object[] arguments) {
                int specializationState = this.specializationState;
                if (specializationState != 0) {
                    if ((specializationState & 0b1) != 0) {
                        // Compares the methods by reference identity; an equal but distinct Method
                        // object does not match.
                        for (CachedData s0_ = this.cached_cache; s0_ != null; s0_ = s0_.next) {
                            if (method == s0_.cachedResolutionSeed) {
                                // Each entry holds its own fixed-seed WithoutNullCheck node, so
                                // that node's caches apply per method.
                                return doCached(method, arguments, s0_.cachedResolutionSeed, s0_.invokeInterface);
                            }
                        }
                    }
                    if ((specializationState & 0b10) != 0) {
                        IndirectCallNode genericIndirectCallNode_ = this.genericIndirectCallNode;
                        if (genericIndirectCallNode_ != null) {
                            return doGeneric(method, arguments, genericIndirectCallNode_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(method, arguments);
            }

            private Object executeAndSpecialize(Method method, Object[] arguments) {
                int specializationState = this.specializationState;
                int allocatedSpecializationState = specializationState;
                try {
                    // Once the generic path is on, no further entries are added.
                    if ((specializationState & 0b10) == 0) {
                        // Retries when another thread replaced the cache head in the meantime.
                        while (true) {
                            int count0_ = 0;
                            CachedData s0_ = CACHED_CACHE_UPDATER.getVolatile(this);
                            CachedData s0_original_ = s0_;
                            // Stops at a matching entry; count0_ is the number of entries passed.
                            for (; s0_ != null && method != s0_.cachedResolutionSeed; s0_ = s0_.next) {
                                count0_++;
                            }
                            // A new entry is added only when none matched and fewer than 4 exist;
                            // with 4 methods already cached, a 5th switches to the generic path.
                            if (s0_ == null && count0_ < 4) {
                                s0_ = insert(new CachedData(s0_original_));
                                s0_.cachedResolutionSeed = method;
                                // The child node is created with the method as its fixed
                                // resolutionSeed.
                                InvokeInterface.WithoutNullCheck invokeInterface__ = (InvokeInterface.WithoutNullCheck) (s0_.insert((InvokeInterfaceNodeGen.WithoutNullCheckNodeGen.create(s0_.cachedResolutionSeed))));
                                Objects.requireNonNull(invokeInterface__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.invokeInterface = invokeInterface__;
                                // Another thread changed the head, so the scan restarts with the
                                // new chain.
                                if (!(CACHED_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_))) {
                                    continue;
                                }
                                this.specializationState = specializationState = specializationState | 0b1;
                            }
                            // Non-null either because an entry matched or because one was just
                            // added.
                            if (s0_ != null) {
                                return doCached(method, arguments, s0_.cachedResolutionSeed, s0_.invokeInterface);
                            }
                            break;
                        }
                    }
                    IndirectCallNode genericIndirectCallNode1__ = insert((IndirectCallNode.create()));
                    VarHandle.storeStoreFence();
                    this.genericIndirectCallNode = genericIndirectCallNode1__;
                    // The generic path replaces the cache: the chain is dropped and bit 0b1 is
                    // cleared by the mask below, so execute stops walking it.
                    this.cached_cache = null;
                    this.specializationState = specializationState = (specializationState & 0b11111111111111111111111111111110) | 0b10;
                    return doGeneric(method, arguments, genericIndirectCallNode1__);
                } finally {
                    if (allocatedSpecializationState != 0) {
                        checkForPolymorphicSpecialize(allocatedSpecializationState);
                    }
                }
            }

            /**
             * Reports only the first switch from cached entries to the generic path.
             */
            private void checkForPolymorphicSpecialize(int allocatedSpecializationState) {
                if ((allocatedSpecializationState & 0b10) == 0) {
                    if ((this.specializationState & 0b10) != 0) {
                        reportPolymorphicSpecialize();
                    }
                }
            }

            @NeverDefault
            public static InvokeInterface.Dynamic.WithoutNullCheck create() {
                return new WithoutNullCheckNodeGen();
            }

            @NeverDefault
            public static InvokeInterface.Dynamic.WithoutNullCheck getUncached() {
                return UNCACHED;
            }

            @GeneratedBy(InvokeInterface.Dynamic.WithoutNullCheck.class)
            @DenyReplace
            private static final class CachedData extends Node implements SpecializationDataNode {

                /**
                 * Next entry in the chain; null ends it.
                 */
                @Child CachedData next;
                @CompilationFinal Method cachedResolutionSeed;
                @Child InvokeInterface.WithoutNullCheck invokeInterface;

                CachedData(CachedData next) {
                    this.next = next;
                }

            }
            @GeneratedBy(InvokeInterface.Dynamic.WithoutNullCheck.class)
            @DenyReplace
            private static final class Uncached extends InvokeInterface.Dynamic.WithoutNullCheck implements UnadoptableNode {

                @TruffleBoundary
                @Override
                public Object execute(Method method, Object[] arguments) {
                    // Every call goes through the shared uncached IndirectCallNode, with no
                    // per-method caching.
                    return doGeneric(method, arguments, IndirectCallNode.getUncached());
                }

            }
        }
    }
}
