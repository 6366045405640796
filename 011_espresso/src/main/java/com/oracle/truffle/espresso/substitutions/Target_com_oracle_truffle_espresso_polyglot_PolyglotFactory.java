/*
 * Implements the two Polyglot cast operations as self-specializing nodes that convert a guest
 * object to a target type. Each node first serves calls from a short linked list of per-target
 * entries, and each entry holds its own instance-of check and conversion node. Once a third
 * distinct target is seen, the node drops that list and switches for good to a single pair of
 * dynamic nodes that take the target type on each call. Both node classes keep their active mode
 * in an int bit set: bit 0 means the per-target list is in use and bit 1 means the dynamic path is
 * in use. execute only reads that state, and executeAndSpecialize is the one place that builds
 * entries and changes it.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.impl.EspressoType;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.bytecodes.InstanceOf;
import com.oracle.truffle.espresso.nodes.bytecodes.InstanceOfFactory;
import com.oracle.truffle.espresso.nodes.interop.ToReference;
import com.oracle.truffle.espresso.nodes.interop.ToReferenceFactory;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holder for the two cast node classes; it has no state or behaviour of its own.
 */
@GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_Polyglot.class)
public final class Target_com_oracle_truffle_espresso_polyglot_PolyglotFactory {

    /**
     * Node for Polyglot.cast(Class, Object), whose cache key is the Klass that the class mirror
     * stands for.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.class)
    static final class CastNodeGen extends Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast {

        /**
         * Gives the inlined branch profiles below access to the private cached_state_0_ field of
         * each list entry, so every entry keeps its own profile bits rather than sharing them on
         * this node.
         */
        private static final InlineSupport.StateField CACHED_CAST_STATE_UPDATER = InlineSupport.StateField.create(CachedData.lookup_(), "cached_state_0_");
        /**
         * The three profiles use bits 0, 1 and 2 of that entry field, in this order: null target
         * class, re-wrapping, error.
         */
        private static final InlinedBranchProfile INLINED_CACHED_NULL_TARGET_CLASS_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED_CAST_STATE_UPDATER.subUpdater(0, 1)));
        private static final InlinedBranchProfile INLINED_CACHED_RE_WRAPPING_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED_CAST_STATE_UPDATER.subUpdater(1, 1)));
        private static final InlinedBranchProfile INLINED_CACHED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED_CAST_STATE_UPDATER.subUpdater(2, 1)));

        /**
         * Bit 0 is set while the per-target list serves calls and bit 1 once the dynamic path is
         * in use; 0 means the node has not run yet. Compiled code treats the value as a constant,
         * so every change must first invalidate it.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Both dynamic children stay null until the node switches to the dynamic path, and they
         * are set once after that.
         */
        @Node.Child private InstanceOf.Dynamic genericInstanceOfDynamic;
        @Node.Child private ToReference.DynamicToReference genericToEspresso;

        /**
         * Head of the per-target list, which holds at most two entries and is newest first; it is
         * reset to null when the dynamic path takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private CachedData cached_cache;
        /**
         * Lets executeAndSpecialize read the head with a volatile read and replace it with
         * compareAndSet, so two threads that add entries at the same time cannot lose one of them.
         */
        static final InlineSupport.ReferenceField<CachedData> CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);

        private CastNodeGen() {
        }

        @ExplodeLoop
        @Override
        StaticObject execute(StaticObject classMirror, StaticObject object) {
            // Reads the state once, so that a specialization running on another thread cannot
            // change which branches this call takes partway through.
            int stateLocal = state;
            if (stateLocal != 0 /* some specialization active */) {
                if ((stateLocal & 0b1) != 0 /* doCached active */) {
                    for (CachedData cachedData_cache__ = this.cached_cache; cachedData_cache__ != null; cachedData_cache__ = cachedData_cache__.next) {
                        // Entries match by Klass identity, so a mirror of any other class misses
                        // and goes on to the next entry.
                        if (classMirror.getMirrorKlass() == cachedData_cache__.cachedTargetKlass) {
                            // The entry itself is passed as the node, which is how the shared
                            // profile constants find that entry's own profile bits.
                            Node node__ = cachedData_cache__;
                            Meta meta__ = getMeta();
                            return Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.doCached(classMirror, object, node__, cachedData_cache__.cachedTargetKlass, INLINED_CACHED_NULL_TARGET_CLASS_PROFILE_,
                                            INLINED_CACHED_RE_WRAPPING_PROFILE_, INLINED_CACHED_ERROR_PROFILE_, meta__, cachedData_cache__.instanceOfTarget, cachedData_cache__.toEspresso);
                        }
                    }
                }
                if ((stateLocal & 0b10) != 0 /* doGeneric active */) {
                    InstanceOf.Dynamic instanceOfDynamic__ = this.genericInstanceOfDynamic;
                    ToReference.DynamicToReference toEspresso__ = this.genericToEspresso;
                    // If either child is not yet visible, the call falls through and specializes
                    // again instead of using a half-published pair.
                    if (instanceOfDynamic__ != null && toEspresso__ != null) {
                        Node thisNode__ = (this);
                        return Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.doGeneric(classMirror, object, thisNode__, instanceOfDynamic__, toEspresso__);
                    }
                }
            }
            // A miss has to leave compiled code and invalidate it, because specializing writes new
            // children and a new state that compiled code treats as constants.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(classMirror, object);
        }

        /**
         * Finds or adds a list entry for the class mirror's Klass, or switches to the dynamic
         * path, and then performs the cast. The finally block runs even when the cast throws.
         */
        private StaticObject executeAndSpecialize(StaticObject classMirror, StaticObject object) {
            int state = this.state;
            int oldState = state;
            try {
                {
                    Meta meta = null;
                    Node node = null;
                    // Once the dynamic path is active, no more entries are ever added and the list
                    // is not searched.
                    if ((state & 0b10) == 0 /* doGeneric not active */) {
                        CachedData cachedData;
                        CachedData originalCache;
                        // Runs once more only when the compareAndSet below fails because the list
                        // changed; the new pass then scans the latest list.
                        while (true) {
                            int count0_ = 0;
                            cachedData = this.CACHE_UPDATER.getVolatile(this);
                            originalCache = cachedData;
                            // count0_ ends up as the number of entries scanned, and that is the
                            // list length when nothing matches.
                            outer: for (; cachedData != null; cachedData = cachedData.next, count0_++) {
                                if (classMirror.getMirrorKlass() == cachedData.cachedTargetKlass) {
                                    node = cachedData;
                                    meta = getMeta();
                                    break outer;
                                }
                            }
                            if (cachedData == null) {
                                Klass cachedTargetKlass = classMirror.getMirrorKlass();
                                // The identity test is always true here, so only the size limit
                                // decides. With targets A, B, C: A gives count 0 and adds A, B
                                // gives count 1 and makes the list B→A, and C gives count 2, so no
                                // entry is added.
                                if ((classMirror.getMirrorKlass() == cachedTargetKlass) && count0_ < (2)) {
                                    // The new entry points at the head that was read, so it goes
                                    // in front of the existing entries, and insert adopts it into
                                    // this node's tree.
                                    cachedData = new CachedData(originalCache);
                                    cachedData = ((CachedData) insert((cachedData)));
                                    node = cachedData;
                                    {
                                        cachedData.cachedTargetKlass = cachedTargetKlass;
                                        meta = getMeta();
                                        cachedData.instanceOfTarget = cachedData.insert((Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.createInstanceOf(cachedTargetKlass)));
                                        cachedData.toEspresso = cachedData.insert((Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.createToEspressoNode(cachedTargetKlass, meta)));
                                    }
                                    // Another thread has replaced the head since it was read, so
                                    // this entry is dropped and the scan starts again.
                                    if (!this.CACHE_UPDATER.compareAndSet(this, originalCache, cachedData)) {
                                        continue;
                                    }
                                    state = state | 0b1 /* add doCached */;
                                    this.state = state;
                                }
                            }
                            break;
                        }
                        // A null here means the scan found nothing and the limit blocked a new
                        // entry, so the code goes on to the dynamic path.
                        if (cachedData != null) {
                            return Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.doCached(classMirror, object, node, cachedData.cachedTargetKlass, INLINED_CACHED_NULL_TARGET_CLASS_PROFILE_,
                                            INLINED_CACHED_RE_WRAPPING_PROFILE_, INLINED_CACHED_ERROR_PROFILE_, meta, cachedData.instanceOfTarget, cachedData.toEspresso);
                        }
                    }
                    // Dynamic path: new dynamic children are created on every specialization that
                    // reaches here, then the list is dropped and bit 0 is cleared.
                    Node thisNode__ = null;
                    thisNode__ = (this);
                    InstanceOf.Dynamic instanceOfDynamic__ = (InstanceOf.Dynamic) this.insert(InstanceOfFactory.DynamicNodeGen.create());
                    // Rejects a null child, because a null field is what execute reads as "not yet
                    // set".
                    Objects.requireNonNull(instanceOfDynamic__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the child's construction visible before its reference is, so
                    // another thread that sees the field never sees a half-built node.
                    VarHandle.storeStoreFence();
                    this.genericInstanceOfDynamic = instanceOfDynamic__;
                    ToReference.DynamicToReference toEspresso__ = (ToReference.DynamicToReference) this.insert(ToReferenceFactory.DynamicToReferenceNodeGen.create());
                    Objects.requireNonNull(toEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.genericToEspresso = toEspresso__;
                    this.cached_cache = null;
                    // 0xfffffffe clears only bit 0, and bit 1 is then set, so the state goes from
                    // 0b01 to 0b10.
                    state = state & 0xfffffffe /* remove doCached */;
                    state = state | 0b10 /* add doGeneric */;
                    this.state = state;
                    return Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.doGeneric(classMirror, object, thisNode__, instanceOfDynamic__, toEspresso__);
                }
            } finally {
                // A first specialization from state 0 is never reported; later ones are checked
                // for a change to the dynamic path.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(oldState);
                }
            }
        }

        /**
         * Reports only the change from the per-target list to the dynamic path, which happens once
         * per node.
         */
        private void checkForPolymorphicSpecialize(int oldState) {
            if ((oldState & 0b10) == 0 /* doGeneric was not active */ && (state & 0b10) != 0 /* doGeneric now active */) {
                this.reportPolymorphicSpecialize();
            }
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast create() {
            return new CastNodeGen();
        }

        @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.class)
        @DenyReplace
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * A child link, so that every entry in the chain is adopted into the node tree.
             */
            @Node.Child CachedData next;
            /**
             * Holds only the bits of the three inlined branch profiles and is reached through the
             * StateField, never directly.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached_state_0_;
            @CompilerDirectives.CompilationFinal Klass cachedTargetKlass;
            @Node.Child InstanceOf instanceOfTarget;
            @Node.Child ToReference toEspresso;

            CachedData(CachedData next) {
                this.next = next;
            }

            /**
             * Supplies a lookup with private access, which the StateField needs to reach
             * cached_state_0_.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }
    }

    /**
     * Node for Polyglot.castWithGenerics(Object, TypeLiteral). It works like CastNodeGen, but its
     * cache key is the EspressoType that the type literal resolves to, and the state bits have the
     * same meaning.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.class)
    static final class CastWithGenericsNodeGen extends Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics {

        /**
         * The same scheme of per-entry profile bits as in CastNodeGen, with bits 0 to 2 in this
         * class's own entry field.
         */
        private static final InlineSupport.StateField CACHED_CAST_WITH_GENERICS_STATE_UPDATER = InlineSupport.StateField.create(CachedData.lookup_(), "cached_state_0_");
        private static final InlinedBranchProfile INLINED_CACHED_NULL_TARGET_CLASS_PROFILE_ = InlinedBranchProfile
                        .inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED_CAST_WITH_GENERICS_STATE_UPDATER.subUpdater(0, 1)));
        private static final InlinedBranchProfile INLINED_CACHED_RE_WRAPPING_PROFILE_ = InlinedBranchProfile
                        .inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED_CAST_WITH_GENERICS_STATE_UPDATER.subUpdater(1, 1)));
        private static final InlinedBranchProfile INLINED_CACHED_ERROR_PROFILE_ = InlinedBranchProfile
                        .inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED_CAST_WITH_GENERICS_STATE_UPDATER.subUpdater(2, 1)));

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private InstanceOf.Dynamic genericInstanceOfDynamic;
        @Node.Child private ToReference.DynamicToReference genericToEspressoNode;

        @Node.Child @InlineSupport.UnsafeAccessedField private CachedData cached_cache;
        static final InlineSupport.ReferenceField<CachedData> CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);

        private CastWithGenericsNodeGen() {
        }

        @ExplodeLoop
        @Override
        StaticObject execute(StaticObject object, StaticObject typeLiteral) {
            int stateLocal = state;
            if (stateLocal != 0 /* some specialization active */) {
                if ((stateLocal & 0b1) != 0 /* doCached active */) {
                    // The context is looked up from each entry and the type literal is resolved
                    // again for every entry tested, so a miss resolves it once per entry.
                    for (CachedData cachedData_cache__ = this.cached_cache; cachedData_cache__ != null; cachedData_cache__ = cachedData_cache__.next) {
                        Node node__ = cachedData_cache__;
                        EspressoContext context__ = EspressoContext.get(node__);
                        // Types are compared by identity, so the same literal must resolve to the
                        // same EspressoType object for a hit.
                        if (Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.getEspressoType(typeLiteral, context__.getMeta()) == cachedData_cache__.cachedTargetType) {
                            return Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.doCached(object, typeLiteral, node__, context__, INLINED_CACHED_NULL_TARGET_CLASS_PROFILE_,
                                            INLINED_CACHED_RE_WRAPPING_PROFILE_, INLINED_CACHED_ERROR_PROFILE_, cachedData_cache__.cachedTargetType, cachedData_cache__.instanceOfTarget,
                                            cachedData_cache__.toEspressoNode);
                        }
                    }
                }
                if ((stateLocal & 0b10) != 0 /* doGeneric active */) {
                    InstanceOf.Dynamic instanceOfDynamic__ = this.genericInstanceOfDynamic;
                    ToReference.DynamicToReference toEspressoNode__ = this.genericToEspressoNode;
                    if (instanceOfDynamic__ != null && toEspressoNode__ != null) {
                        Node thisNode__ = (this);
                        return Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.doGeneric(object, typeLiteral, thisNode__, instanceOfDynamic__, toEspressoNode__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, typeLiteral);
        }

        private StaticObject executeAndSpecialize(StaticObject object, StaticObject typeLiteral) {
            int state = this.state;
            int oldState = state;
            try {
                {
                    EspressoContext context = null;
                    Node node = null;
                    if ((state & 0b10) == 0 /* doGeneric not active */) {
                        CachedData cachedData;
                        CachedData originalCache;
                        while (true) {
                            int count0_ = 0;
                            cachedData = this.CACHE_UPDATER.getVolatile(this);
                            originalCache = cachedData;
                            // node and context are set on every pass, so after a match they
                            // already belong to the matching entry that doCached below needs.
                            outer: for (; cachedData != null; cachedData = cachedData.next, count0_++) {
                                node = cachedData;
                                context = EspressoContext.get(node);
                                if (Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.getEspressoType(typeLiteral, context.getMeta()) == cachedData.cachedTargetType) {
                                    break outer;
                                }
                            }
                            if (cachedData == null) {
                                // Unlike in CastNodeGen, the entry is built and adopted before the
                                // size limit is checked, because the context used to resolve the
                                // type is looked up from the new entry.
                                cachedData = new CachedData(originalCache);
                                cachedData = ((CachedData) insert((cachedData)));
                                node = cachedData;
                                context = EspressoContext.get(node);
                                EspressoType cachedTargetType = Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.getEspressoType(typeLiteral, context.getMeta());
                                // As in CastNodeGen, only count0_ < 2 can fail here; the repeated
                                // resolution is compared with the value just computed.
                                if ((Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.getEspressoType(typeLiteral, context.getMeta()) == cachedTargetType) && count0_ < (2)) {
                                    cachedData.cachedTargetType = cachedTargetType;
                                    // The instance-of check uses only the raw type, while the
                                    // conversion node receives the full type.
                                    cachedData.instanceOfTarget = cachedData.insert((Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.createInstanceOf(cachedTargetType.getRawType())));
                                    cachedData.toEspressoNode = cachedData.insert((Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.createToEspressoNode(cachedTargetType, context.getMeta())));
                                    if (!this.CACHE_UPDATER.compareAndSet(this, originalCache, cachedData)) {
                                        continue;
                                    }
                                    state = state | 0b1 /* add doCached */;
                                    this.state = state;
                                } else {
                                    // The limit is reached, so the inserted entry is dropped and
                                    // never published, and the code goes on to the dynamic path.
                                    cachedData = null;
                                }
                            }
                            break;
                        }
                        if (cachedData != null) {
                            return Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.doCached(object, typeLiteral, node, context, INLINED_CACHED_NULL_TARGET_CLASS_PROFILE_,
                                            INLINED_CACHED_RE_WRAPPING_PROFILE_, INLINED_CACHED_ERROR_PROFILE_, cachedData.cachedTargetType, cachedData.instanceOfTarget, cachedData.toEspressoNode);
                        }
                    }
                    Node thisNode__ = null;
                    thisNode__ = (this);
                    InstanceOf.Dynamic instanceOfDynamic__ = (InstanceOf.Dynamic) this.insert(InstanceOfFactory.DynamicNodeGen.create());
                    Objects.requireNonNull(instanceOfDynamic__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.genericInstanceOfDynamic = instanceOfDynamic__;
                    ToReference.DynamicToReference toEspressoNode__ = (ToReference.DynamicToReference) this.insert(ToReferenceFactory.DynamicToReferenceNodeGen.create());
                    Objects.requireNonNull(toEspressoNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.genericToEspressoNode = toEspressoNode__;
                    // From here on the code switches to the dynamic path in the same order and
                    // with the same fences as in CastNodeGen.
                    this.cached_cache = null;
                    state = state & 0xfffffffe /* remove doCached */;
                    state = state | 0b10 /* add doGeneric */;
                    this.state = state;
                    return Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.doGeneric(object, typeLiteral, thisNode__, instanceOfDynamic__, toEspressoNode__);
                }
            } finally {
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(oldState);
                }
            }
        }

        /**
         * Reports the change to the dynamic path only once, as in CastNodeGen.
         */
        private void checkForPolymorphicSpecialize(int oldState) {
            if ((oldState & 0b10) == 0 /* doGeneric was not active */ && (state & 0b10) != 0 /* doGeneric now active */) {
                this.reportPolymorphicSpecialize();
            }
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics create() {
            return new CastWithGenericsNodeGen();
        }

        /**
         * A list entry keyed by a resolved EspressoType, with its own profile bits.
         */
        @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.class)
        @DenyReplace
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child CachedData next;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached_state_0_;
            @CompilerDirectives.CompilationFinal EspressoType cachedTargetType;
            @Node.Child InstanceOf instanceOfTarget;
            @Node.Child ToReference toEspressoNode;

            CachedData(CachedData next) {
                this.next = next;
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }
    }
}
