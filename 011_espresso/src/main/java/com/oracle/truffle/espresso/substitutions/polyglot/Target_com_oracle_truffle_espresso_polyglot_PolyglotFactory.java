/*
 * Implements the specializing nodes behind two polyglot cast operations. Each node keeps an int
 * state bitmask of active cases that its fast path reads, and a slow path that adds cases. For
 * CastWithGenerics, a null type literal goes to doNull. A non-null literal first gets one cached
 * entry for its Espresso type, with its own instanceof and conversion child nodes, and any other
 * type switches the node to doGeneric with dynamic child nodes. Cast keeps a newest-first linked
 * list of up to two entries keyed on the object's mirror klass before it goes generic. In both
 * nodes execute only reads fields, and on a miss it invalidates compiled code and calls
 * executeAndSpecialize, which publishes entries by compare-and-set and reports the first switch to
 * generic.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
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
 * Holds the two node classes and has no state of its own.
 */
@GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_Polyglot.class)
public final class Target_com_oracle_truffle_espresso_polyglot_PolyglotFactory {

    @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.class)
    static final class CastWithGenericsNodeGen extends Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics {

        /**
         * Targets the cached_state_0_ field of each CachedData, so the branch profiles below keep
         * their bits in the cache entry passed as the node, not in this node.
         */
        private static final InlineSupport.StateField CACHED_CAST_WITH_GENERICS_CACHED_STATE_0_UPDATER = InlineSupport.StateField.create(CachedData.lookup_(), "cached_state_0_");
        /**
         * Uses bit 0 of the entry's cached_state_0_.
         */
        private static final InlinedBranchProfile INLINED_CACHED_RE_WRAPPING_PROFILE_ = InlinedBranchProfile.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(com.oracle.truffle.api.profiles.InlinedBranchProfile.class, CACHED_CAST_WITH_GENERICS_CACHED_STATE_0_UPDATER.subUpdater(0, 1)));
        /**
         * Uses bit 1 of the entry's cached_state_0_, next to the re-wrapping profile's bit.
         */
        private static final InlinedBranchProfile INLINED_CACHED_ERROR_PROFILE_ = InlinedBranchProfile.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(com.oracle.truffle.api.profiles.InlinedBranchProfile.class, CACHED_CAST_WITH_GENERICS_CACHED_STATE_0_UPDATER.subUpdater(1, 1)));
        /**
         * Gives volatile reads and compare-and-set on cached_cache, so two threads specializing at
         * once cannot both install an entry over the same snapshot.
         */
        static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);

        /**
         * Compiled code folds these checks because the field is compilation-final; it only changes
         * in executeAndSpecialize after compiled code has been invalidated.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Holds at most one entry, because this case allows a single cached type; it is null until
         * doCached is installed and set back to null when the node goes generic.
         */
        @Child @InlineSupport.UnsafeAccessedField private CachedData cached_cache;
        /**
         * Set only on the switch to generic and never cleared afterwards.
         */
        @Child private InstanceOf.Dynamic genericInstanceOfDynamic;
        @Child private ToReference.DynamicToReference genericToEspressoNode;

        private CastWithGenericsNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject object, StaticObject typeLiteral) {
            int state = this.state;
            if (state != 0 /* is-active */ ) {
                if ((state & 0b1) /* is-active doNull */  != 0 && isNull(typeLiteral)) {
                    Node node = this;
                    EspressoContext context = EspressoContext.get(node);
                    return doNull(object, typeLiteral, node, context);
                }
                if ((state & 0b10) /* is-active doCached */  != 0) {
                    CachedData cached_cache = this.cached_cache;
                    if (cached_cache != null) {
                        if (!isNull(typeLiteral)) {
                            Node cachedNode__ = cached_cache;
                            EspressoContext context__ = EspressoContext.get(cachedNode__);
                            // Resolves the literal through the entry's own context Meta and
                            // compares by identity, so an equal but distinct type object counts as
                            // a miss.
                            if (Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.getEspressoType(typeLiteral, context__.getMeta()) == cached_cache.cachedTargetType) {
                                // The entry node is passed as the node, so the inlined profiles
                                // update that entry's cached_state_0_.
                                return doCached(object, typeLiteral, cachedNode__, context__, INLINED_CACHED_RE_WRAPPING_PROFILE_, INLINED_CACHED_ERROR_PROFILE_, cached_cache.cachedTargetType, cached_cache.instanceOfTarget, cached_cache.toEspressoNode);
                            }
                        }
                    }
                }
                if ((state & 0b100) /* is-active doGeneric */  != 0) {
                    Node genericNode__ = this;
                    InstanceOf.Dynamic genericInstanceOfDynamic_ = this.genericInstanceOfDynamic;
                    ToReference.DynamicToReference genericToEspressoNode_ = this.genericToEspressoNode;
                    // The state bit can be seen before the child fields, so both are null-checked
                    // before use.
                    if (genericInstanceOfDynamic_ != null) {
                        if (genericToEspressoNode_ != null) {
                            if (!isNull(typeLiteral)) {
                                return doGeneric(object, typeLiteral, genericNode__, genericInstanceOfDynamic_, genericToEspressoNode_);
                            }
                        }
                    }
                }
            }
            // No active case matched, so compiled code is dropped and the node respecializes in
            // the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, typeLiteral);
        }

        /**
         * Adds cases in the same order as execute. For example, a first call with type T installs
         * an entry for T. A later call with type U finds T, counts it as one entry, installs
         * nothing, and goes generic: the cache is dropped and state 0b10 becomes 0b100.
         */
        private StaticObject executeAndSpecialize(StaticObject object, StaticObject typeLiteral) {
            int state = this.state;
            int oldState = state;
            try {
                EspressoContext context = null;
                Node node = null;
                // A null literal always takes doNull, whatever else is active, so doNull and
                // doGeneric can both be set.
                if (isNull(typeLiteral)) {
                    node = this;
                    context = EspressoContext.get(node);
                    state = state | 0b1 /* add-active doNull */;
                    this.state = state;
                    return doNull(object, typeLiteral, node, context);
                }
                EspressoContext cachedContext__ = null;
                Node cachedNode__ = null;
                // Once generic is active no entry is ever installed again.
                if ((state & 0b100) /* is-not-active doGeneric */  == 0) {
                    // Repeats only when compareAndSet fails, starting again from a fresh read of
                    // the cache.
                    while (true) {
                        int cached_cache_count = 0;
                        // The original reference is kept as the expected value for the
                        // compareAndSet below.
                        CachedData cached_cache_ = (CachedData) CACHED_CACHE_UPDATER.getVolatile(this);
                        CachedData cached_cache__original = cached_cache_;
                        if (cached_cache_ != null) {
                            if (!isNull(typeLiteral)) {
                                cachedNode__ = cached_cache_;
                                cachedContext__ = EspressoContext.get(cachedNode__);
                                // A type mismatch counts the existing entry and ignores it for
                                // this call.
                                if (Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.getEspressoType(typeLiteral, cachedContext__.getMeta()) != cached_cache_.cachedTargetType) {
                                    cached_cache_count++;
                                    cached_cache_ = null;
                                }
                            } else {
                                cached_cache_count++;
                                cached_cache_ = null;
                            }
                        }
                        // At most one cached type; a mismatch falls through to the generic case
                        if (cached_cache_ == null && cached_cache_count < 1) {
                            if (!isNull(typeLiteral)) {
                                // Inserted as a child before anything is filled in, so
                                // EspressoContext.get can resolve through it.
                                cached_cache_ = (CachedData) this.insert(new CachedData());
                                cachedNode__ = cached_cache_;
                                cachedContext__ = EspressoContext.get(cachedNode__);
                                EspressoType cachedType = null;
                                cachedType = Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.getEspressoType(typeLiteral, cachedContext__.getMeta());
                                // The guard is checked again with the computed type; the entry is
                                // filled only if the literal maps to that same type object.
                                if (Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.getEspressoType(typeLiteral, cachedContext__.getMeta()) == cachedType) {
                                    cached_cache_.cachedTargetType = cachedType;
                                    // The instanceof node is built from the raw type, while the
                                    // conversion node gets the full generic type.
                                    cached_cache_.instanceOfTarget = cached_cache_.insert(Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.createInstanceOf(cachedType.getRawType()));
                                    cached_cache_.toEspressoNode = cached_cache_.insert(Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.createToEspressoNode(cachedType, cachedContext__.getMeta()));
                                    // Publishes only if no other thread changed the cache since it
                                    // was read; otherwise the loop retries with the current value.
                                    if (!CACHED_CACHE_UPDATER.compareAndSet(this, cached_cache__original, cached_cache_)) {
                                        continue;
                                    }
                                    // The state bit is set only after the entry is published, so
                                    // execute never sees the bit without a usable entry.
                                    state = state | 0b10 /* add-active doCached */;
                                    this.state = state;
                                } else {
                                    cached_cache_ = null;
                                }
                            } else {
                                cached_cache_ = null;
                            }
                        }
                        if (cached_cache_ != null) {
                            return doCached(object, typeLiteral, cachedNode__, cachedContext__, INLINED_CACHED_RE_WRAPPING_PROFILE_, INLINED_CACHED_ERROR_PROFILE_, cached_cache_.cachedTargetType, cached_cache_.instanceOfTarget, cached_cache_.toEspressoNode);
                        }
                        break;
                    }
                }
                Node genericNode__ = null;
                if (isNull(typeLiteral)) {
                    throw new UnsupportedSpecializationException(this, null, new Object[]{object, typeLiteral});
                } else {
                    genericNode__ = this;
                    // Built only on this transition; requireNonNull enforces that the cache
                    // initializer never returns null.
                    InstanceOf.Dynamic genericInstanceOfDynamic_ = (InstanceOf.Dynamic) this.insert(InstanceOfFactory.DynamicNodeGen.create());
                    Objects.requireNonNull(genericInstanceOfDynamic_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the new child node's fields visible before the field store
                    // that lets lock-free readers in execute reach it.
                    VarHandle.storeStoreFence();
                    this.genericInstanceOfDynamic = genericInstanceOfDynamic_;
                    ToReference.DynamicToReference genericToEspressoNode_ = (ToReference.DynamicToReference) this.insert(ToReferenceFactory.DynamicToReferenceNodeGen.create());
                    Objects.requireNonNull(genericToEspressoNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.genericToEspressoNode = genericToEspressoNode_;
                    // Going generic drops the cached entry and clears its bit with mask
                    // 0xfffffffd. For example, state 0b011 becomes 0b001 and then 0b101.
                    this.cached_cache = null;
                    state = state & 0xfffffffd;
                    state = state | 0b100 /* add-active doGeneric */;
                    this.state = state;
                    return doGeneric(object, typeLiteral, genericNode__, genericInstanceOfDynamic_, genericToEspressoNode_);
                }
            } finally {
                // Skipped on the very first specialization from state 0, so a fresh node does not
                // report polymorphism.
                if (oldState != 0) {
                    this.checkForPolymorphicSpecialize(oldState);
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState) {
            // Reports only on the transition from not generic to generic, so this happens at most
            // once per node.
            if ((oldState & 0b100) /* is-not-active doGeneric */  == 0 && (state & 0b100) /* is-active doGeneric */  != 0) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Uninitialized state for this node.
         */
        @NeverDefault
        public static Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics create() {
            // Starts with state 0, so the first execute always goes through executeAndSpecialize.
            return new CastWithGenericsNodeGen();
        }

        @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics.class)
        @DenyReplace
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Gives the StateField access to the private cached_state_0_ field.
             */
            private static final MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

            /**
             * Holds the two one-bit branch profiles for this entry.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached_state_0_;
            /**
             * Compared by identity against the type resolved from each incoming literal.
             */
            @CompilerDirectives.CompilationFinal EspressoType cachedTargetType;
            @Child InstanceOf instanceOfTarget;
            @Child ToReference toEspressoNode;

            CachedData() {
            }

        }
    }

    @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.class)
    static final class CastNodeGen extends Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast {

        /**
         * Splits each entry's cached_state_0_ into bits 0, 1 and 2 for the three profiles below.
         */
        private static final InlineSupport.StateField CACHED_CAST_CACHED_STATE_0_UPDATER = InlineSupport.StateField.create(CachedData.lookup_(), "cached_state_0_");
        private static final InlinedBranchProfile INLINED_CACHED_NULL_TARGET_CLASS_PROFILE_ = InlinedBranchProfile.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(com.oracle.truffle.api.profiles.InlinedBranchProfile.class, CACHED_CAST_CACHED_STATE_0_UPDATER.subUpdater(0, 1)));
        private static final InlinedBranchProfile INLINED_CACHED_RE_WRAPPING_PROFILE_ = InlinedBranchProfile.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(com.oracle.truffle.api.profiles.InlinedBranchProfile.class, CACHED_CAST_CACHED_STATE_0_UPDATER.subUpdater(1, 1)));
        private static final InlinedBranchProfile INLINED_CACHED_ERROR_PROFILE_ = InlinedBranchProfile.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(com.oracle.truffle.api.profiles.InlinedBranchProfile.class, CACHED_CAST_CACHED_STATE_0_UPDATER.subUpdater(2, 1)));
        static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);

        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Head of a list of at most two entries, newest first.
         */
        @Child @InlineSupport.UnsafeAccessedField private CachedData cached_cache;
        @Child private InstanceOf.Dynamic genericInstanceOfDynamic;
        @Child private ToReference.DynamicToReference genericToEspresso;

        private CastNodeGen() {
        }

        @ExplodeLoop
        @Override
        StaticObject execute(StaticObject object, StaticObject target) {
            int state = this.state;
            if (state != 0 /* is-active */ ) {
                if ((state & 0b1) /* is-active doCached */  != 0) {
                    CachedData cached_cache = this.cached_cache;
                    while (cached_cache != null) {
                        // The key is the mirror klass of object, compared by identity; target is
                        // not part of the guard.
                        if (object.getMirrorKlass() == cached_cache.cachedTargetKlass) {
                            Node cachedNode__ = cached_cache;
                            // Meta comes from this node's getMeta, not from the entry.
                            Meta cachedMeta__ = getMeta();
                            return doCached(object, target, cachedNode__, cached_cache.cachedTargetKlass, INLINED_CACHED_NULL_TARGET_CLASS_PROFILE_, INLINED_CACHED_RE_WRAPPING_PROFILE_, INLINED_CACHED_ERROR_PROFILE_, cachedMeta__, cached_cache.instanceOfTarget, cached_cache.toEspresso);
                        }
                        cached_cache = cached_cache.next;
                    }
                }
                if ((state & 0b10) /* is-active doGeneric */  != 0) {
                    Node genericNode__ = this;
                    InstanceOf.Dynamic genericInstanceOfDynamic__ = this.genericInstanceOfDynamic;
                    ToReference.DynamicToReference genericToEspresso__ = this.genericToEspresso;
                    if (genericInstanceOfDynamic__ != null) {
                        if (genericToEspresso__ != null) {
                            return doGeneric(object, target, genericNode__, genericInstanceOfDynamic__, genericToEspresso__);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, target);
        }

        /**
         * Looks up the list, and on a miss prepends a new entry while fewer than two exist. For
         * example, with A and B cached, a call for klass C walks both entries, the count reaches
         * 2, nothing is inserted, and the node goes generic.
         */
        private StaticObject executeAndSpecialize(StaticObject object, StaticObject target) {
            int state = this.state;
            int oldState = state;
            try {
                Meta cachedMeta__ = null;
                Node cachedNode__ = null;
                if ((state & 0b10) /* is-not-active doGeneric */  == 0) {
                    while (true) {
                        int cached_cache_count = 0;
                        CachedData cached_cache_ = (CachedData) CACHED_CACHE_UPDATER.getVolatile(this);
                        CachedData cached_cache__original = cached_cache_;
                        while (cached_cache_ != null) {
                            if (object.getMirrorKlass() == cached_cache_.cachedTargetKlass) {
                                cachedNode__ = cached_cache_;
                                cachedMeta__ = getMeta();
                                break;
                            }
                            // Counts each non-matching entry passed, which is the count the limit
                            // below is checked against.
                            cached_cache_count++;
                            cached_cache_ = cached_cache_.next;
                        }
                        if (cached_cache_ == null) {
                            Klass cachedTargetKlass = null;
                            cachedTargetKlass = object.getMirrorKlass();
                            if (object.getMirrorKlass() == cachedTargetKlass) {
                                // At most two cached classes before going generic
                                if (cached_cache_count < 2) {
                                    // The new entry links to the list read at the start, which
                                    // prepends it; publication only succeeds if that list is still
                                    // the head.
                                    cached_cache_ = (CachedData) this.insert(new CachedData(cached_cache__original));
                                    cachedNode__ = cached_cache_;
                                    cached_cache_.cachedTargetKlass = cachedTargetKlass;
                                    cachedMeta__ = getMeta();
                                    cached_cache_.instanceOfTarget = cached_cache_.insert(Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.createInstanceOf(cachedTargetKlass));
                                    cached_cache_.toEspresso = cached_cache_.insert(Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.createToEspressoNode(cachedTargetKlass, cachedMeta__));
                                    // On a lost race the loop re-reads the list, so an entry
                                    // another thread added for the same klass is found instead of
                                    // duplicated.
                                    if (!CACHED_CACHE_UPDATER.compareAndSet(this, cached_cache__original, cached_cache_)) {
                                        continue;
                                    }
                                    state = state | 0b1 /* add-active doCached */;
                                    this.state = state;
                                }
                            }
                        }
                        if (cached_cache_ != null) {
                            return doCached(object, target, cachedNode__, cached_cache_.cachedTargetKlass, INLINED_CACHED_NULL_TARGET_CLASS_PROFILE_, INLINED_CACHED_RE_WRAPPING_PROFILE_, INLINED_CACHED_ERROR_PROFILE_, cachedMeta__, cached_cache_.instanceOfTarget, cached_cache_.toEspresso);
                        }
                        break;
                    }
                }
                Node genericNode__ = this;
                // Reached when generic was already active or the two-entry limit was hit; it
                // replaces the generic children each time it runs.
                InstanceOf.Dynamic genericInstanceOfDynamic__ = (InstanceOf.Dynamic) this.insert(InstanceOfFactory.DynamicNodeGen.create());
                Objects.requireNonNull(genericInstanceOfDynamic__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.genericInstanceOfDynamic = genericInstanceOfDynamic__;
                ToReference.DynamicToReference genericToEspresso__ = (ToReference.DynamicToReference) this.insert(ToReferenceFactory.DynamicToReferenceNodeGen.create());
                Objects.requireNonNull(genericToEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.genericToEspresso = genericToEspresso__;
                // Drops the whole list and clears bit 0b1 with mask 0xfffffffe, so execute skips
                // straight to doGeneric.
                this.cached_cache = null;
                state = state & 0xfffffffe;
                state = state | 0b10 /* add-active doGeneric */;
                this.state = state;
                return doGeneric(object, target, genericNode__, genericInstanceOfDynamic__, genericToEspresso__);
            } finally {
                if (oldState != 0) {
                    this.checkForPolymorphicSpecialize(oldState);
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState) {
            // Fires only when this call moved the node into generic.
            if ((oldState & 0b10) /* is-not-active doGeneric */  == 0 && (state & 0b10) /* is-active doGeneric */  != 0) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Uninitialized state for this node.
         */
        @NeverDefault
        public static Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast create() {
            return new CastNodeGen();
        }

        @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast.class)
        @DenyReplace
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

            private static final MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

            /**
             * Older entry, or null at the tail; chaining through a child field keeps all entries
             * adopted in the node tree.
             */
            @Child CachedData next;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached_state_0_;
            /**
             * Identity key compared against object.getMirrorKlass().
             */
            @CompilerDirectives.CompilationFinal Klass cachedTargetKlass;
            @Child InstanceOf instanceOfTarget;
            @Child ToReference toEspresso;

            CachedData(CachedData next) {
                this.next = next;
            }
        }
    }
}
