/*
 * Dispatches a virtual call. The outer node creates a null-check child and an inner dispatch child
 * on its first execution, then routes every call through doWithNullCheck. The inner node chooses
 * among four call strategies, each tracked as a bit in its state_0_: a single-implementor call
 * guarded by hierarchy and redefinition assumptions, a leaf-method call, a direct-call cache keyed
 * by receiver class, and an indirect call. Fast paths only read state and cached data. Any missing
 * or invalidated case moves to the interpreter and runs executeAndSpecialize, which fills caches
 * and sets state bits before making the call.
 */
package com.oracle.truffle.espresso.nodes.bytecodes;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.analysis.hierarchy.AssumptionGuardedValue;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.impl.ObjectKlass;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(InvokeVirtual.class)
public final class InvokeVirtualNodeGen extends InvokeVirtual {

    /**
     * Bit 0b1 is set only after both child nodes have been stored, so a non-zero value means both
     * fields were written first.
     */
    @CompilationFinal private int state_0_;
    @Child private NullCheck nullCheck_;
    @Child private WithoutNullCheck withoutNullCheck_;

    private InvokeVirtualNodeGen(Method resolutionSeed) {
        super(resolutionSeed);
    }

    @Override
    protected Object execute(Object[] args) {
        int state_0 = state_0_;
        // The state bit alone does not return; each child field is re-read and checked for null,
        // and if either is missing control falls through to specialization.
        if (state_0 != 0 /* is-active doWithNullCheck(Object[], NullCheck, WithoutNullCheck) */) {
            NullCheck nullCheck__ = this.nullCheck_;
            if (nullCheck__ != null) {
                WithoutNullCheck withoutNullCheck__ = this.withoutNullCheck_;
                if (withoutNullCheck__ != null) {
                    return doWithNullCheck(args, nullCheck__, withoutNullCheck__);
                }
            }
        }
        // Invalidating compiled code before specializing means the compiled fast path is rebuilt
        // to include the newly created children.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(args);
    }

    private Object executeAndSpecialize(Object[] args) {
        int state_0 = state_0_;
        // insert adopts the new node as a child of this node, and requireNonNull turns a null
        // cache result into an immediate failure instead of a later null dereference.
        NullCheck nullCheck__ = insert(NullCheckNodeGen.create());
        Objects.requireNonNull(nullCheck__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the node's construction stores before the field store, so a concurrent
        // reader that sees nullCheck_ also sees a fully built node.
        VarHandle.storeStoreFence();
        this.nullCheck_ = nullCheck__;
        WithoutNullCheck withoutNullCheck__ = insert(WithoutNullCheckNodeGen.create(resolutionSeed));
        Objects.requireNonNull(withoutNullCheck__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.withoutNullCheck_ = withoutNullCheck__;
        // The state is published last, after both fields, which matches the order in which execute
        // reads them.
        state_0 = state_0 | 0b1 /* add-active doWithNullCheck(Object[], NullCheck, WithoutNullCheck) */;
        state_0_ = state_0;
        return doWithNullCheck(args, nullCheck__, withoutNullCheck__);
    }

    @NeverDefault
    public static InvokeVirtual create(Method resolutionSeed) {
        return new InvokeVirtualNodeGen(resolutionSeed);
    }

    @GeneratedBy(WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends WithoutNullCheck {

        /**
         * Bits 0b1 single implementor, 0b10 direct cache, 0b100 leaf method and 0b1000 indirect
         * mark active strategies; bit 4 is handed to the inlined branch profile below.
         */
        @CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Child private CallSingleImplementorData singleImplementorCache;
        @Child private CallLeafMethodData leafMethodCache;
        @Child @InlineSupport.UnsafeAccessedField private CallDirectData callDirect_cache;
        @Child private IndirectCallNode indirectCallNode;

        private static final InlineSupport.StateField STATE_0_WithoutNullCheck_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The profile stores its one-bit state at bit 4 of state_0_, which is why strategy checks
         * mask with 0b1111 and ignore it.
         */
        private static final InlinedBranchProfile INLINED_CALL_INDIRECT_ERROR = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WithoutNullCheck_UPDATER.subUpdater(4, 1)));
        static final InlineSupport.ReferenceField<CallDirectData> CALL_DIRECT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callDirect_cache", CallDirectData.class);

        private WithoutNullCheckNodeGen(Method resolutionSeed) {
            super(resolutionSeed);
        }

        @Override
        @ExplodeLoop
        public Object execute(Object[] args) {
            int state_0 = state_0_;
            // Masking with 0b1111 keeps the profile bit from making an unspecialized node look
            // active.
            if ((state_0 & 0b1111) != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active callSingleImplementor(Object[], StaticObject, AssumptionGuardedValue, ObjectKlass, MethodVersion, LazyDirectCallNode) */) {
                    CallSingleImplementorData s4_ = this.singleImplementorCache;
                    if (s4_ != null) {
                        // Both assumptions must still hold: the first is the one from the
                        // single-implementor value, the second the resolved method's redefine
                        // assumption. If either is invalid, the cache is dropped and the node
                        // re-specializes.
                        if ((Assumption.isValidAssumption(s4_.assumption0)) && (Assumption.isValidAssumption(s4_.assumption1))) {
                            StaticObject receiver__ = InvokeVirtual.getReceiver(args);
                            assert DSLSupport.assertIdempotence(s4_.implementor != null);
                            return callSingleImplementor(args, receiver__, s4_.maybeSingleImplementor, s4_.implementor, s4_.resolvedMethod, s4_.directCallNode);
                        } else {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCallSingleImplementor(s4_);
                            return executeAndSpecialize(args);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active callLeafMethod(Object[], StaticObject, MethodVersion, LazyDirectCallNode) */) {
                    CallLeafMethodData s6_ = this.leafMethodCache;
                    if (s6_ != null) {
                        if ((Assumption.isValidAssumption(s6_.assumption0)) && (Assumption.isValidAssumption(s6_.assumption1))) {
                            StaticObject receiver__ = InvokeVirtual.getReceiver(args);
                            // These asserts check that guards already proven at specialization
                            // still give the same answer.
                            assert DSLSupport.assertIdempotence(!resolutionSeed.isAbstract());
                            assert DSLSupport.assertIdempotence(s6_.resolvedMethod.getMethod() == resolutionSeed);
                            return callLeafMethod(args, receiver__, s6_.resolvedMethod, s6_.directCallNode);
                        } else {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCallLeafMethod(s6_);
                            return executeAndSpecialize(args);
                        }
                    }
                }
                // Entries are walked newest first. An entry whose redefine assumption has been
                // invalidated is removed and triggers re-specialization even if a later entry
                // would match. Receiver classes are compared by identity.
                if ((state_0 & 0b10) != 0 /* is-active callDirect(Object[], StaticObject, Klass, MethodVersion, DirectCallNode) */) {
                    for (CallDirectData s8_ = this.callDirect_cache; s8_ != null; s8_ = s8_.next) {
                        if (!(Assumption.isValidAssumption(s8_.assumption0))) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCallDirect(s8_);
                            return executeAndSpecialize(args);
                        }
                        StaticObject receiver__ = InvokeVirtual.getReceiver(args);
                        if (receiver__.getKlass() == s8_.cachedKlass) {
                            return callDirect(args, receiver__, s8_.cachedKlass, s8_.resolvedMethod, s8_.directCallNode);
                        }
                    }
                }
                // Reached only when no earlier strategy returned, for example a receiver class
                // missing from the direct cache while the indirect bit is set.
                if ((state_0 & 0b1000) != 0 /* is-active callIndirect(Object[], Node, InlinedBranchProfile, IndirectCallNode) */) {
                    IndirectCallNode indirectCallNode__ = this.indirectCallNode;
                    if (indirectCallNode__ != null) {
                        return callIndirect(args, this, INLINED_CALL_INDIRECT_ERROR, indirectCallNode__);
                    }
                }
            }
            // Nothing matched, or no strategy is active yet, so the cache is extended in the
            // interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(args);
        }

        private Object executeAndSpecialize(Object[] args) {
            int state_0 = state_0_;
            // The active bits before this call are remembered so the finally block can detect a
            // move into the indirect strategy.
            int oldState_0 = state_0 & 0b1111;
            try {
                StaticObject receiver__ = null;
                // The single-implementor and leaf strategies are only tried while the direct cache
                // has never been activated; once it has, dispatch never returns to them.
                if ((state_0 & 0b10) == 0 /* !has-seen callDirect(Object[], StaticObject, Klass, MethodVersion, DirectCallNode) */) {
                    AssumptionGuardedValue<ObjectKlass> maybeSingleImplementor__ = readSingleImplementor();
                    ObjectKlass implementor__ = maybeSingleImplementor__.get();
                    // A null implementor means no single implementor is known, so this strategy is
                    // skipped.
                    if (implementor__ != null) {
                        Assumption assumption0 = maybeSingleImplementor__.hasValue();
                        if (Assumption.isValidAssumption(assumption0)) {
                            // The method is resolved against the single implementor rather than
                            // against the receiver's class, so one call target serves every
                            // receiver while assumption0 stays valid.
                            Method.MethodVersion resolvedMethod__ = InvokeVirtual.methodLookup(resolutionSeed, implementor__);
                            Assumption assumption1 = resolvedMethod__.getRedefineAssumption();
                            if (Assumption.isValidAssumption(assumption1)) {
                                CallSingleImplementorData s4_ = this.insert(new CallSingleImplementorData());
                                receiver__ = InvokeVirtual.getReceiver(args);
                                s4_.maybeSingleImplementor = (maybeSingleImplementor__);
                                s4_.implementor = (implementor__);
                                s4_.resolvedMethod = (resolvedMethod__);
                                // A LazyDirectCallNode is stored here; it creates its actual
                                // DirectCallNode only when first executed.
                                LazyDirectCallNode directCallNode__ = s4_.insert((LazyDirectCallNodeGen.create(resolvedMethod__)));
                                Objects.requireNonNull(directCallNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s4_.directCallNode = (directCallNode__);
                                s4_.assumption0 = (assumption0);
                                s4_.assumption1 = (assumption1);
                                // The fence makes all stores into s4_ visible before the cache
                                // field that readers load.
                                VarHandle.storeStoreFence();
                                this.singleImplementorCache = s4_;
                                state_0 = state_0 | 0b1 /* add-active callSingleImplementor(Object[], StaticObject, AssumptionGuardedValue, ObjectKlass, MethodVersion, LazyDirectCallNode) */;
                                state_0_ = state_0;
                                return callSingleImplementor(args, receiver__, maybeSingleImplementor__, implementor__, resolvedMethod__, directCallNode__);
                            }
                        }
                    }
                }
                StaticObject receiver__1 = null;
                if ((state_0 & 0b10) == 0 /* !has-seen callDirect(Object[], StaticObject, Klass, MethodVersion, DirectCallNode) */) {
                    // The leaf strategy applies only when the seed is concrete and lookup on the
                    // receiver's class resolves back to the seed itself, and only while the leaf
                    // assumption and the redefine assumption are valid.
                    if (!resolutionSeed.isAbstract()) {
                        receiver__1 = InvokeVirtual.getReceiver(args);
                        Method.MethodVersion resolvedMethod1__ = InvokeVirtual.methodLookup(resolutionSeed, receiver__1.getKlass());
                        if (resolvedMethod1__.getMethod() == resolutionSeed) {
                            Assumption assumption0_1 = readLeafAssumption().getAssumption();
                            if (Assumption.isValidAssumption(assumption0_1)) {
                                Assumption assumption1_ = resolvedMethod1__.getRedefineAssumption();
                                if (Assumption.isValidAssumption(assumption1_)) {
                                    CallLeafMethodData s6_ = this.insert(new CallLeafMethodData());
                                    s6_.resolvedMethod = (resolvedMethod1__);
                                    LazyDirectCallNode directCallNode1__ = s6_.insert((LazyDirectCallNodeGen.create(resolvedMethod1__)));
                                    Objects.requireNonNull(directCallNode1__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s6_.directCallNode = (directCallNode1__);
                                    s6_.assumption0 = (assumption0_1);
                                    s6_.assumption1 = (assumption1_);
                                    VarHandle.storeStoreFence();
                                    this.leafMethodCache = s6_;
                                    state_0 = state_0 | 0b100 /* add-active callLeafMethod(Object[], StaticObject, MethodVersion, LazyDirectCallNode) */;
                                    state_0_ = state_0;
                                    return callLeafMethod(args, receiver__1, resolvedMethod1__, directCallNode1__);
                                }
                            }
                        }
                    }
                }
                StaticObject receiver__2 = null;
                CallDirectData s8_;
                // The loop retries after a failed compare-and-set, rescanning the list because
                // another thread may have added the class meanwhile.
                while (true) {
                    // count0_ counts the scanned entries that did not match; it limits the cache
                    // to eight classes.
                    int count0_ = 0;
                    s8_ = (CallDirectData) CALL_DIRECT_CACHE_UPDATER.getVolatile(this);
                    CallDirectData currentHead_ = s8_;
                    for (; s8_ != null; s8_ = s8_.next) {
                        receiver__2 = InvokeVirtual.getReceiver(args);
                        // A match needs both the same class and a still-valid assumption, so an
                        // invalidated entry for this class is skipped and counted rather than
                        // reused.
                        if (receiver__2.getKlass() == s8_.cachedKlass && Assumption.isValidAssumption(s8_.assumption0)) {
                            break;
                        }
                        count0_++;
                    }
                    if (s8_ != null) {
                        break;
                    }
                    receiver__2 = InvokeVirtual.getReceiver(args);
                    Klass cachedKlass__ = receiver__2.getKlass();
                    if (receiver__2.getKlass() != cachedKlass__) {
                        break;
                    }
                    Method.MethodVersion resolvedMethod2__ = InvokeVirtual.methodLookup(resolutionSeed, cachedKlass__);
                    Assumption assumption0_2 = resolvedMethod2__.getRedefineAssumption();
                    // No entry is added when the redefine assumption is already invalid or eight
                    // entries exist. With eight classes cached, a ninth receiver class leaves
                    // count0_ at 8, s8_ null, and control goes to the indirect call.
                    if (!(Assumption.isValidAssumption(assumption0_2)) || count0_ >= 8) {
                        break;
                    }
                    // The new entry is prepended, with its next pointing at the head that was
                    // scanned.
                    s8_ = this.insert(new CallDirectData(currentHead_));
                    s8_.cachedKlass = cachedKlass__;
                    s8_.resolvedMethod = resolvedMethod2__;
                    s8_.directCallNode = s8_.insert(Utils.createAndMaybeForceInline(resolvedMethod2__));
                    s8_.assumption0 = assumption0_2;
                    // The compare-and-set fails if the head changed since it was read, so the new
                    // entry is discarded and the scan repeats.
                    if (!CALL_DIRECT_CACHE_UPDATER.compareAndSet(this, currentHead_, s8_)) {
                        continue;
                    }
                    // Activating the direct cache drops the single-implementor and leaf caches and
                    // clears their bits, so later calls dispatch only through the class cache or
                    // the indirect call.
                    this.singleImplementorCache = null;
                    this.leafMethodCache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-inactive callSingleImplementor(Object[], StaticObject, AssumptionGuardedValue, ObjectKlass, MethodVersion, LazyDirectCallNode) */;
                    state_0 = state_0 & 0xfffffffb /* remove-inactive callLeafMethod(Object[], StaticObject, MethodVersion, LazyDirectCallNode) */;
                    state_0 = state_0 | 0b10 /* add-active callDirect(Object[], StaticObject, Klass, MethodVersion, DirectCallNode) */;
                    state_0_ = state_0;
                    break;
                }
                // s8_ is non-null either because an existing entry matched or because a new one
                // was installed.
                if (s8_ != null) {
                    return callDirect(args, receiver__2, s8_.cachedKlass, s8_.resolvedMethod, s8_.directCallNode);
                }
                // The indirect bit is added without clearing the direct bit, so execute still
                // tries cached classes before the indirect call.
                Node node__ = null;
                node__ = this;
                IndirectCallNode indirectCallNode_ = insert((IndirectCallNode.create()));
                VarHandle.storeStoreFence();
                this.indirectCallNode = indirectCallNode_;
                state_0 = state_0 | 0b1000 /* add-active callIndirect(Object[], Node, InlinedBranchProfile, IndirectCallNode) */;
                state_0_ = state_0;
                return callIndirect(args, node__, INLINED_CALL_INDIRECT_ERROR, indirectCallNode);
            } finally {
                // The finally block runs even when the call throws, and is skipped on the very
                // first specialization, when no bits were active.
                if (oldState_0 != 0) {
                    checkForPolymorphicSpecialize(oldState_0);
                }
            }
        }

        /**
         * A report is made only when callIndirect becomes active during this specialization, not
         * on later specializations once it is already active.
         */
        private void checkForPolymorphicSpecialize(int oldState_0) {
            if ((oldState_0 & 0b1000) == 0 /* is-not-active callIndirect(Object[], Node, InlinedBranchProfile, IndirectCallNode) */) {
                if ((state_0_ & 0b1000) != 0 /* is-active callIndirect(Object[], Node, InlinedBranchProfile, IndirectCallNode) */) {
                    reportPolymorphicSpecialize();
                }
            }
        }

        /**
         * Clearing the bit and the field makes the next execution re-specialize from scratch for
         * this strategy.
         */
        void removeCallSingleImplementor(CallSingleImplementorData s0_) {
            state_0_ = state_0_ & 0xfffffffe;
            this.singleImplementorCache = null;
        }

        void removeCallLeafMethod(CallLeafMethodData s0_) {
            state_0_ = state_0_ & 0xfffffffb;
            this.leafMethodCache = null;
        }

        /**
         * The list is rebuilt and installed by compare-and-set, repeating if the head changed. If
         * the target is at the head, the new head is simply its next. Otherwise remove copies the
         * entries in front of the target. If the target is no longer in the list, cur ends null
         * and the loop stops without writing.
         */
        void removeCallDirect(CallDirectData Node) {
            CallDirectData prev;
            CallDirectData cur;
            CallDirectData original;
            CallDirectData update;
            do {
                prev = null;
                cur = this.callDirect_cache;
                original = cur;
                update = null;
                while (cur != null) {
                    if (cur == Node) {
                        if (prev == null) {
                            update = cur.next;
                            break;
                        } else {
                            update = original.remove(this, Node);
                            break;
                        }
                    }
                    prev = cur;
                    cur = cur.next;
                }
            } while (cur != null && !(CALL_DIRECT_CACHE_UPDATER.compareAndSet(this, original, update)));
        }

        @NeverDefault
        public static WithoutNullCheck create(Method resolutionSeed) {
            return new WithoutNullCheckNodeGen(resolutionSeed);
        }

        @GeneratedBy(WithoutNullCheck.class)
        @DenyReplace
        private static final class CallSingleImplementorData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilationFinal AssumptionGuardedValue<ObjectKlass> maybeSingleImplementor;
            @CompilationFinal ObjectKlass implementor;
            @CompilationFinal Method.MethodVersion resolvedMethod;
            @Child LazyDirectCallNode directCallNode;
            @CompilationFinal Assumption assumption0;
            @CompilationFinal Assumption assumption1;

            CallSingleImplementorData() {
            }

        }

        @GeneratedBy(WithoutNullCheck.class)
        @DenyReplace
        private static final class CallLeafMethodData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilationFinal Method.MethodVersion resolvedMethod;
            @Child LazyDirectCallNode directCallNode;
            @CompilationFinal Assumption assumption0;
            @CompilationFinal Assumption assumption1;

            CallLeafMethodData() {
            }

        }

        @GeneratedBy(WithoutNullCheck.class)
        @DenyReplace
        private static final class CallDirectData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Links to the previously installed entry, so the list runs from newest to oldest.
             */
            @Child CallDirectData next;
            @CompilationFinal Klass cachedKlass;
            @CompilationFinal Method.MethodVersion resolvedMethod;
            @Child DirectCallNode directCallNode;
            @CompilationFinal Assumption assumption0;

            CallDirectData(CallDirectData next) {
                this.next = next;
            }

            /**
             * Rebuilds the chain up to search and links the copy of the entry before it to the
             * entry after it; entries after the target are shared, not copied. For A→B→C, removing
             * B yields A′→C, and removing C yields A′→B′.
             */
            CallDirectData remove(Node parent, CallDirectData search) {
                CallDirectData newNext = next;
                if (newNext != null) {
                    if (search == newNext) {
                        newNext = newNext.next;
                    } else {
                        newNext = newNext.remove(this, search);
                    }
                }
                // Each copy is adopted under the given parent, which is the enclosing node for the
                // first copy and the previous original entry for deeper ones.
                CallDirectData copy = parent.insert(new CallDirectData(newNext));
                copy.cachedKlass = cachedKlass;
                copy.resolvedMethod = resolvedMethod;
                // The existing call node is moved into the copy rather than recreated, keeping its
                // state.
                copy.directCallNode = copy.insert(directCallNode);
                copy.assumption0 = assumption0;
                return copy;
            }

        }

        @GeneratedBy(LazyDirectCallNode.class)
        static final class LazyDirectCallNodeGen extends LazyDirectCallNode {

            @CompilationFinal private int state_0_;
            @Child private CachedData cachedData;

            private LazyDirectCallNodeGen(Method.MethodVersion resolvedMethod) {
                super(resolvedMethod);
            }

            @Override
            public Object execute(Object[] args) {
                int state_0 = state_0_;
                // After the first call, state bit 0b1 and cachedData select the stored
                // DirectCallNode directly.
                if (state_0 != 0 /* is-active doCached(Object[], DirectCallNode) */) {
                    CachedData cachedData_ = this.cachedData;
                    if (cachedData_ != null) {
                        return doCached(args, cachedData_.directCallNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(args);
            }

            private Object executeAndSpecialize(Object[] args) {
                int state_0 = state_0_;
                // The call node is built inside a separate data node, and the fence below
                // publishes it before the cachedData field and the state bit.
                CachedData cachedData_ = this.insert(new CachedData());
                cachedData_.directCallNode = (cachedData_.insert((Utils.createAndMaybeForceInline(resolvedMethod))));
                VarHandle.storeStoreFence();
                this.cachedData = cachedData_;
                state_0 = state_0 | 0b1 /* add-active doCached(Object[], DirectCallNode) */;
                state_0_ = state_0;
                return doCached(args, cachedData_.directCallNode);
            }

            @NeverDefault
            public static LazyDirectCallNode create(Method.MethodVersion resolvedMethod) {
                return new LazyDirectCallNodeGen(resolvedMethod);
            }

            @GeneratedBy(LazyDirectCallNode.class)
            @DenyReplace
            private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

                @Child DirectCallNode directCallNode;

                CachedData() {
                }

            }

        }

    }

}
