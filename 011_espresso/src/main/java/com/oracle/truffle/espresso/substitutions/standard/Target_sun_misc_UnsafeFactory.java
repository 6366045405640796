/*
 * Implements the Truffle nodes behind the sun.misc.Unsafe substitutions: a lookup node that maps
 * an object and a slot to a Field, plain put nodes for each primitive type, and put-with-base
 * nodes for byte and object values. The lookup node is used only in inlined form, so its state
 * bits and cache list live in fields of the owning node and are reached through InlineSupport
 * updaters. The put-with-base nodes choose doNullOrArray or doGeneric on each call from
 * UnsafeAccessNode.isNullOrArray(base), and record each path they have taken as a bit in state_0_.
 * A call that finds no matching active bit drops to the interpreter and goes through
 * executeAndSpecialize, which sets the bit and then runs the chosen path.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;

/**
 * Holds the node classes; each exposes a static create or inline factory, and their constructors
 * are private.
 */
@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {

    @GeneratedBy(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class)
    static final class GetFieldFromIndexNodeGen {

        /**
         * The target must supply two state bits and one reference slot, which Inlined reads as
         * state_0_ and cached_cache. For example, PutByteWithBaseNodeGen passes bits 2 and 3 of
         * its own state_0_ (subUpdater(2, 2)) and its generic_getField__field1_ field.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetFieldFromIndexNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class)
        @DenyReplace
        private static final class Inlined extends Target_sun_misc_Unsafe.GetFieldFromIndexNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<CachedData> cached_cache;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class);
                // Two bits from required field 0: bit 0 marks doCached active and bit 1 marks
                // doGeneric active.
                state_0_ = target.getState(0, 2);
                // Required field 1 holds the head of the CachedData list, or null when nothing is
                // cached.
                cached_cache = target.getReference(1, CachedData.class);
            }

            @Override
            @ExplodeLoop
            Field execute(Node node, StaticObject object, long slot) {
                int state_0 = state_0_.get(node);
                if (state_0 != 0 /* is-active doCached || doGeneric */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached */) {
                        // The list holds at most three entries, so @ExplodeLoop unrolls this walk
                        // into a bounded chain of comparisons.
                        for (CachedData cached = cached_cache.get(node); cached != null; cached = cached.next_) {
                            if (slot == cached.cachedSlot_ && object.isStaticStorage() == cached.cachedIsStaticStorage_ && object.getKlass() == cached.cachedKlass_) {
                                Node node__ = node;
                                return Target_sun_misc_Unsafe.GetFieldFromIndexNode.doCached(object, slot, node__, cached.cachedSlot_, cached.cachedKlass_, cached.cachedIsStaticStorage_, cached.cachedField_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doGeneric */) {
                        Node node__1 = node;
                        return Target_sun_misc_Unsafe.GetFieldFromIndexNode.doGeneric(object, slot, node__1);
                    }
                }
                // The state is about to change, so compiled code built on the old state is
                // invalidated and specialization runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, object, slot);
            }

            /**
             * Decides between adding a cache entry and switching to generic, records the choice in
             * the owner's state, and returns the Field for this call.
             */
            private Field executeAndSpecialize(Node node, StaticObject object, long slot) {
                int state_0 = state_0_.get(node);
                Node node__ = null;
                // Caching is tried only while doGeneric is inactive; once the node has gone
                // generic it stays generic.
                if ((state_0 & 0b10) == 0 /* only-active doCached */) {
                    // Repeats only when compareAndSet loses a race with another thread, so the
                    // scan runs again over the new list.
                    while (true) {
                        int count = 0;
                        // The volatile read sees the newest head published by any thread's
                        // compareAndSet.
                        CachedData cached = cached_cache.getVolatile(node);
                        CachedData cachedOriginal = cached;
                        for (; cached != null; cached = cached.next_) {
                            if (slot == cached.cachedSlot_ && object.isStaticStorage() == cached.cachedIsStaticStorage_ && object.getKlass() == cached.cachedKlass_) {
                                node__ = node;
                                break;
                            }
                            count++;
                        }
                        // A null here means the scan found no match, and count then equals the
                        // list length.
                        if (cached == null) {
                            boolean cachedIsStaticStorage__ = object.isStaticStorage();
                            if (object.isStaticStorage() == cachedIsStaticStorage__) {
                                Klass cachedKlass__ = object.getKlass();
                                // at most three cached entries before switching to the generic case
                                if (object.getKlass() == cachedKlass__ && count < 3) {
                                    // The new entry links to the old head, so entries are
                                    // prepended: with A -> B cached (count 2), a third key makes C
                                    // -> A -> B.
                                    cached = new CachedData(cachedOriginal);
                                    node__ = node;
                                    cached.cachedSlot_ = slot;
                                    cached.cachedKlass_ = cachedKlass__;
                                    cached.cachedIsStaticStorage_ = cachedIsStaticStorage__;
                                    // The field is resolved once through doGeneric and stored, so
                                    // later hits for this key skip the lookup.
                                    cached.cachedField_ = Target_sun_misc_Unsafe.GetFieldFromIndexNode.doGeneric(object, slot, node__);
                                    // Publishes only if the head is still cachedOriginal;
                                    // otherwise another thread changed the list and the loop
                                    // rescans.
                                    if (!cached_cache.compareAndSet(node, cachedOriginal, cached)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1 /* add-active doCached */;
                                    state_0_.set(node, state_0);
                                }
                            }
                        }
                        // Holds either the matching entry or the one just added. Falling through
                        // to break means the list already had three entries.
                        if (cached != null) {
                            return Target_sun_misc_Unsafe.GetFieldFromIndexNode.doCached(object, slot, node__, cached.cachedSlot_, cached.cachedKlass_, cached.cachedIsStaticStorage_, cached.cachedField_);
                        }
                        break;
                    }
                }
                // Reached when the cache is full or doGeneric was already active. Example: a
                // fourth distinct (slot, klass, storage) key finds count at 3, so no entry is
                // added and the node goes generic.
                Node node__1 = null;
                node__1 = node;
                // Clearing the list and bit 0 together keeps execute from ever consulting the
                // stale cache again.
                cached_cache.set(node, null);
                state_0 = state_0 & ~0b1 /* remove-active doCached */;
                state_0 = state_0 | 0b10 /* add-active doGeneric */;
                state_0_.set(node, state_0);
                return Target_sun_misc_Unsafe.GetFieldFromIndexNode.doGeneric(object, slot, node__1);
            }

        }

        /**
         * One cache entry keyed by slot, klass and storage kind. All of its fields are set before
         * compareAndSet publishes it, and compiled code treats them as constants.
         */
        @GeneratedBy(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class)
        @DenyReplace
        private static final class CachedData implements DSLSupport.SpecializationDataNode {

            /**
             * Final link to the older entries; the list is never edited in place, only replaced at
             * its head.
             */
            @CompilerDirectives.CompilationFinal final CachedData next_;
            @CompilerDirectives.CompilationFinal long cachedSlot_;
            @CompilerDirectives.CompilationFinal Klass cachedKlass_;
            @CompilerDirectives.CompilationFinal boolean cachedIsStaticStorage_;
            @CompilerDirectives.CompilationFinal Field cachedField_;

            CachedData(CachedData next_) {
                this.next_ = next_;
            }

        }
    }

    /**
     * Has a single specialization and no state: execute always delegates to doCached.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutByte.class)
    static final class PutByteNodeGen extends Target_sun_misc_Unsafe.PutByte {

        private PutByteNodeGen() {
        }

        @Override
        void execute(StaticObject object, long offset, byte value) {
            doCached(object, offset, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutByte create() {
            return new PutByteNodeGen();
        }
    }

    /**
     * Same single-path shape as PutByteNodeGen, for char values.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutChar.class)
    static final class PutCharNodeGen extends Target_sun_misc_Unsafe.PutChar {

        private PutCharNodeGen() {
        }

        @Override
        void execute(StaticObject object, long offset, char value) {
            doCached(object, offset, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutChar create() {
            return new PutCharNodeGen();
        }
    }

    /**
     * Single-path node for short values, with no state.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutShort.class)
    static final class PutShortNodeGen extends Target_sun_misc_Unsafe.PutShort {

        private PutShortNodeGen() {
        }

        @Override
        void execute(StaticObject object, long offset, short value) {
            doCached(object, offset, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutShort create() {
            return new PutShortNodeGen();
        }
    }

    /**
     * Single-path node for int values, with no state.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutInt.class)
    static final class PutIntNodeGen extends Target_sun_misc_Unsafe.PutInt {

        private PutIntNodeGen() {
        }

        @Override
        void execute(StaticObject object, long offset, int value) {
            doCached(object, offset, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutInt create() {
            return new PutIntNodeGen();
        }
    }

    /**
     * Single-path node for float values, with no state.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutFloat.class)
    static final class PutFloatNodeGen extends Target_sun_misc_Unsafe.PutFloat {

        private PutFloatNodeGen() {
        }

        @Override
        void execute(StaticObject object, long offset, float value) {
            doCached(object, offset, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutFloat create() {
            return new PutFloatNodeGen();
        }
    }

    /**
     * Single-path node for double values, with no state.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutDouble.class)
    static final class PutDoubleNodeGen extends Target_sun_misc_Unsafe.PutDouble {

        private PutDoubleNodeGen() {
        }

        @Override
        void execute(StaticObject object, long offset, double value) {
            doCached(object, offset, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutDouble create() {
            return new PutDoubleNodeGen();
        }
    }

    /**
     * Single-path node for long values, with no state.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutLong.class)
    static final class PutLongNodeGen extends Target_sun_misc_Unsafe.PutLong {

        private PutLongNodeGen() {
        }

        @Override
        void execute(StaticObject object, long offset, long value) {
            doCached(object, offset, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutLong create() {
            return new PutLongNodeGen();
        }
    }

    /**
     * Chooses between doNullOrArray and doGeneric by base, and carries the field-lookup node and a
     * branch profile inline in its own fields.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutByteWithBase.class)
    public static final class PutByteWithBaseNodeGen extends Target_sun_misc_Unsafe.PutByteWithBase {

        /**
         * One int holds every state bit: bits 0-1 are this node's specializations, bits 2-3 belong
         * to the inlined GetFieldFromIndex node, and bit 4 belongs to the branch profile.
         */
        private static final InlineSupport.StateField STATE_0_PutByteWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Shared by all instances; doGeneric passes this as the node, so the lookup's state and
         * cache land in this instance's fields.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        PutByteWithBaseNodeGen.STATE_0_PutByteWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * A one-bit branch profile stored at bit 4 of state_0_ and handed to doGeneric.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(
                        InlinedBranchProfile.class, PutByteWithBaseNodeGen.STATE_0_PutByteWithBase_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Head of the inlined lookup node's CachedData list, typed Object for the reference
         * updater.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutByteWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject object, StaticObject base, long offset, byte value) {
            // Read once, so both checks below test the same snapshot.
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray || doGeneric */) {
                // Each branch re-checks its guard because both bits can be set. A node that has
                // seen both an array base and a plain object base has state 0b11, and each call
                // still goes the way its own base dictates.
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(object, base, offset, value);
                    return;
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node__ = (this);
                    Target_sun_misc_Unsafe.PutByteWithBase.doGeneric(object, base, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // No active specialization matches this base, so compiled code is invalidated before
            // the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object, base, offset, value);
        }

        /**
         * Bits are only ever added here, never removed, so a node that has taken both paths keeps
         * both. The two guards negate each other, so one of them matches any base.
         */
        private void executeAndSpecialize(StaticObject object, StaticObject base, long offset, byte value) {
            int state_0 = state_0_;
            if ((Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                // The new bit is written before the call, so later calls through execute take the
                // fast path.
                state_0 = state_0 | 0b1 /* add-active doNullOrArray */;
                state_0_ = state_0;
                doNullOrArray(object, base, offset, value);
                return;
            }
            Node node__ = null;
            if ((!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                node__ = (this);
                // Marks doGeneric active before running it for this call.
                state_0 = state_0 | 0b10 /* add-active doGeneric */;
                state_0_ = state_0;
                Target_sun_misc_Unsafe.PutByteWithBase.doGeneric(object, base, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, object, base, offset, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutByteWithBase create() {
            return new PutByteWithBaseNodeGen();
        }

    }

    /**
     * Same dispatch and state layout as PutByteWithBaseNodeGen, for StaticObject values.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutObjectWithBase.class)
    public static final class PutObjectWithBaseNodeGen extends Target_sun_misc_Unsafe.PutObjectWithBase {

        /**
         * Bits 0-1 are this node's specializations, bits 2-3 the inlined lookup and bit 4 the
         * branch profile, all in state_0_.
         */
        private static final InlineSupport.StateField STATE_0_PutObjectWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * A static inlined lookup node whose state and cache live in this instance's state_0_ bits
         * 2-3 and generic_getField__field1_.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        PutObjectWithBaseNodeGen.STATE_0_PutObjectWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * A one-bit profile at bit 4 of state_0_, passed to doGeneric.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(
                        InlinedBranchProfile.class, PutObjectWithBaseNodeGen.STATE_0_PutObjectWithBase_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutObjectWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject object, StaticObject base, long offset, StaticObject value) {
            int state_0 = state_0_;
            // Both bits may be set at once, so each branch also tests its own guard against base.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray || doGeneric */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(object, base, offset, value);
                    return;
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node__ = (this);
                    Target_sun_misc_Unsafe.PutObjectWithBase.doGeneric(object, base, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // No active path matches, so compiled code is discarded before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object, base, offset, value);
        }

        /**
         * Adds the bit for the path that base selects and runs that path; existing bits stay set.
         */
        private void executeAndSpecialize(StaticObject object, StaticObject base, long offset, StaticObject value) {
            int state_0 = state_0_;
            if ((Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray */;
                state_0_ = state_0;
                doNullOrArray(object, base, offset, value);
                return;
            }
            Node node__ = null;
            if ((!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                node__ = (this);
                state_0 = state_0 | 0b10 /* add-active doGeneric */;
                state_0_ = state_0;
                Target_sun_misc_Unsafe.PutObjectWithBase.doGeneric(object, base, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, object, base, offset, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutObjectWithBase create() {
            return new PutObjectWithBaseNodeGen();
        }

    }

}
