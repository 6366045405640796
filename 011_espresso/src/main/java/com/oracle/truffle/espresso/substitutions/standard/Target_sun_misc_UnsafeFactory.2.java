/*
 * Provides the nodes that store a boolean, char, short, int or float value into a location given
 * by a base object and a long offset. Each node keeps one int of state bits that records which of
 * two paths it has seen. A base that satisfies isNullOrArray goes to doNullOrArray. Any other base
 * goes to the static doGeneric, which also receives an inlined field lookup node and an inlined
 * branch profile. execute runs the paths already recorded; on a miss it invalidates compiled code
 * and calls executeAndSpecialize, which records the matching path and performs the store.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;

/**
 * Has no fields or methods of its own; each nested class is independent and shares no fields with
 * the others.
 */
@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {

    /**
     * Boolean variant. The four classes below repeat its layout exactly and differ only in the
     * value type and the parent class whose doNullOrArray and doGeneric they call.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutBooleanWithBase.class)
    public static final class PutBooleanWithBaseNodeGen extends Target_sun_misc_Unsafe.PutBooleanWithBase {

        /**
         * Updater over state_0_ that lets the inlined nodes below read and write their own slices
         * of the same int, so all of this node's profiling state lives in one field.
         */
        private static final InlineSupport.StateField STATE_0_PutBooleanWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Field lookup node inlined into this node: it owns bits 2 and 3 of state_0_ (the
         * sub-updater starts at bit 2 and is two bits wide) plus the generic_getField__field1_
         * slot. It is static and shared by every instance, so the per-instance data it uses is
         * reached through the node passed to doGeneric.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, new InlineSupport.InlinableField[]{STATE_0_PutBooleanWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)}));
        /**
         * Branch profile for doGeneric, kept in bit 4 of state_0_. The slices do not overlap: 0b1
         * marks doNullOrArray, 0b10 marks doGeneric, 0b1100 belongs to the field lookup and
         * 0b10000 to this profile.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_0_PutBooleanWithBase_UPDATER.subUpdater(4, 1)}));

        /**
         * Bit set of recorded paths plus inlined sub-state. It is compilation-final, so compiled
         * code treats its current value as a constant, and any change must come after
         * invalidation, which execute does before calling executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Reference slot owned by the inlined field lookup node; this class itself never reads or
         * writes it.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        /**
         * Private, so create is the only way to get an instance; a new node starts with state 0,
         * meaning no path recorded.
         */
        private PutBooleanWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject object, StaticObject base, long offset, boolean value) {
            // Reads the state once into a local so every check below sees the same value.
            int state_0 = state_0_;
            // When neither path bit is set, as on the first call, control goes straight to
            // specialization.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, boolean) || doGeneric(StaticObject, StaticObject, long, boolean) */) {
                // The guard is tested even when the bit is set, because a node that has recorded
                // both paths must still pick the one that matches this base.
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, boolean) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(object, base, offset, value);
                    return;
                }
                // Example: after a first call with an array base the state is 0b1; a later call
                // with a non-array base fails here because bit 0b10 is clear, falls through, and
                // specialization makes the state 0b11.
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, boolean) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    // doGeneric is static, so this node is passed explicitly so the inlined lookup
                    // and profile can find their state in this instance.
                    Node node = this;
                    Target_sun_misc_Unsafe.PutBooleanWithBase.doGeneric(object, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Leaves compiled code and invalidates it before state_0_ changes, so code compiled
            // against the old constant state is not run again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object, base, offset, value);
            return;
        }

        /**
         * Tests the guards in the same order as execute, sets the bit for the first one that
         * holds, then performs the store. Bits are only ever added, so a node that has seen both
         * kinds of base keeps both paths.
         */
        private void executeAndSpecialize(StaticObject object, StaticObject base, long offset, boolean value) {
            int state_0 = state_0_;
            Node node;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                // The state is written before the store, so the path stays recorded even if
                // doNullOrArray throws.
                state_0 = state_0_ = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, boolean) */;
                doNullOrArray(object, base, offset, value);
                return;
            }
            // This guard is the negation of the one above, so any base that gets here passes it.
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                node = this;
                state_0 = state_0_ = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, boolean) */;
                Target_sun_misc_Unsafe.PutBooleanWithBase.doGeneric(object, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            // Reports this node and all four arguments when neither guard matched.
            throw new UnsupportedSpecializationException(this, null, new Object[] {object, base, offset, value});
        }

        /**
         * Annotated as never returning the default value; each call yields a fresh node with no
         * path recorded.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.PutBooleanWithBase create() {
            return new PutBooleanWithBaseNodeGen();
        }

    }

    /**
     * Char variant with the same bit layout as the boolean node: bit 0 for doNullOrArray, bit 1
     * for doGeneric, bits 2 and 3 for the field lookup, bit 4 for the profile.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutCharWithBase.class)
    public static final class PutCharWithBaseNodeGen extends Target_sun_misc_Unsafe.PutCharWithBase {

        private static final InlineSupport.StateField STATE_0_PutCharWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Separate inlined instance bound through its own lookup to this class's state_0_ and
         * reference field, so its state is never mixed with another class's lookup.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, new InlineSupport.InlinableField[]{STATE_0_PutCharWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)}));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_0_PutCharWithBase_UPDATER.subUpdater(4, 1)}));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutCharWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject object, StaticObject base, long offset, char value) {
            int state_0 = state_0_;
            // A zero result from this mask means no path is recorded yet, so the char store goes
            // straight to the slow path.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, char) || doGeneric(StaticObject, StaticObject, long, char) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, char) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(object, base, offset, value);
                    return;
                }
                // Like the first branch, this only runs when both its bit is set and the base fits
                // its guard; a recorded path never covers the other kind of base.
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, char) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node = this;
                    Target_sun_misc_Unsafe.PutCharWithBase.doGeneric(object, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Invalidation must precede the state change in executeAndSpecialize because state_0_
            // is compilation-final.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object, base, offset, value);
            return;
        }

        /**
         * Records and runs the first matching path; the char value is passed on unchanged to
         * doNullOrArray or doGeneric.
         */
        private void executeAndSpecialize(StaticObject object, StaticObject base, long offset, char value) {
            int state_0 = state_0_;
            Node node;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                state_0 = state_0_ = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, char) */;
                doNullOrArray(object, base, offset, value);
                return;
            }
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                node = this;
                state_0 = state_0_ = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, char) */;
                Target_sun_misc_Unsafe.PutCharWithBase.doGeneric(object, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            // Reached only when neither guard accepted the base; the arguments are included in the
            // exception.
            throw new UnsupportedSpecializationException(this, null, new Object[] {object, base, offset, value});
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutCharWithBase create() {
            return new PutCharWithBaseNodeGen();
        }

    }

    /**
     * Short variant; dispatch, bit layout and specialization order match the boolean node.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutShortWithBase.class)
    public static final class PutShortWithBaseNodeGen extends Target_sun_misc_Unsafe.PutShortWithBase {

        private static final InlineSupport.StateField STATE_0_PutShortWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Inlined lookup for this class, again using bits 2 and 3 of state_0_ together with
         * generic_getField__field1_.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, new InlineSupport.InlinableField[]{STATE_0_PutShortWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)}));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_0_PutShortWithBase_UPDATER.subUpdater(4, 1)}));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutShortWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject object, StaticObject base, long offset, short value) {
            int state_0 = state_0_;
            // Fast path for short stores: runs only a path whose bit is already set and whose
            // guard accepts the base.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, short) || doGeneric(StaticObject, StaticObject, long, short) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, short) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(object, base, offset, value);
                    return;
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, short) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node = this;
                    Target_sun_misc_Unsafe.PutShortWithBase.doGeneric(object, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Every miss in execute, including the first call, goes through invalidation before
            // state_0_ is updated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object, base, offset, value);
            return;
        }

        /**
         * Sets bit 0b1 for a null-or-array base or bit 0b10 otherwise, ORed into any bits already
         * set, then performs the store.
         */
        private void executeAndSpecialize(StaticObject object, StaticObject base, long offset, short value) {
            int state_0 = state_0_;
            Node node;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                state_0 = state_0_ = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, short) */;
                doNullOrArray(object, base, offset, value);
                return;
            }
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                node = this;
                state_0 = state_0_ = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, short) */;
                Target_sun_misc_Unsafe.PutShortWithBase.doGeneric(object, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            // Reports the short arguments when no guard matched.
            throw new UnsupportedSpecializationException(this, null, new Object[] {object, base, offset, value});
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutShortWithBase create() {
            return new PutShortWithBaseNodeGen();
        }

    }

    /**
     * Int variant; it follows the same two-path scheme as the boolean node.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutIntWithBase.class)
    public static final class PutIntWithBaseNodeGen extends Target_sun_misc_Unsafe.PutIntWithBase {

        private static final InlineSupport.StateField STATE_0_PutIntWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, new InlineSupport.InlinableField[]{STATE_0_PutIntWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)}));
        /**
         * Profile passed to doGeneric, stored in bit 4 of this class's own state_0_.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_0_PutIntWithBase_UPDATER.subUpdater(4, 1)}));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutIntWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject object, StaticObject base, long offset, int value) {
            int state_0 = state_0_;
            // Tests both path bits at once; with state 0 the int store goes straight to
            // specialization.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, int) || doGeneric(StaticObject, StaticObject, long, int) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, int) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(object, base, offset, value);
                    return;
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, int) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node = this;
                    Target_sun_misc_Unsafe.PutIntWithBase.doGeneric(object, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Drops out of compiled code and invalidates it, because the state change that follows
            // would otherwise be unseen by code that treated the old state as constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object, base, offset, value);
            return;
        }

        /**
         * Guards are tested null-or-array first, as in execute, so the same base picks the same
         * path on the slow and fast paths.
         */
        private void executeAndSpecialize(StaticObject object, StaticObject base, long offset, int value) {
            int state_0 = state_0_;
            Node node;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                state_0 = state_0_ = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, int) */;
                doNullOrArray(object, base, offset, value);
                return;
            }
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                node = this;
                state_0 = state_0_ = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, int) */;
                Target_sun_misc_Unsafe.PutIntWithBase.doGeneric(object, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            // Carries the node and the int arguments when no guard matched.
            throw new UnsupportedSpecializationException(this, null, new Object[] {object, base, offset, value});
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutIntWithBase create() {
            return new PutIntWithBaseNodeGen();
        }

    }

    /**
     * Float variant, the last of the five with the same bit layout and dispatch.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutFloatWithBase.class)
    public static final class PutFloatWithBaseNodeGen extends Target_sun_misc_Unsafe.PutFloatWithBase {

        private static final InlineSupport.StateField STATE_0_PutFloatWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, new InlineSupport.InlinableField[]{STATE_0_PutFloatWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)}));
        /**
         * Branch profile inlined at bit 4 of state_0_, after the path bits and the lookup's two
         * bits.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_0_PutFloatWithBase_UPDATER.subUpdater(4, 1)}));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutFloatWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject object, StaticObject base, long offset, float value) {
            int state_0 = state_0_;
            // Fast path for float stores: skipped entirely until executeAndSpecialize has set at
            // least one path bit.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, float) || doGeneric(StaticObject, StaticObject, long, float) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, float) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(object, base, offset, value);
                    return;
                }
                // Passes the node along with the shared static inlined nodes, so their state is
                // read from this instance.
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, float) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node = this;
                    Target_sun_misc_Unsafe.PutFloatWithBase.doGeneric(object, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Invalidation comes before the slow path because state_0_ is compilation-final.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object, base, offset, value);
            return;
        }

        /**
         * Adds the bit for the matching path to state_0_ and performs the float store; existing
         * bits are kept.
         */
        private void executeAndSpecialize(StaticObject object, StaticObject base, long offset, float value) {
            int state_0 = state_0_;
            Node node;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                state_0 = state_0_ = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, float) */;
                doNullOrArray(object, base, offset, value);
                return;
            }
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                node = this;
                state_0 = state_0_ = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, float) */;
                Target_sun_misc_Unsafe.PutFloatWithBase.doGeneric(object, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            // Lists the node and the float arguments when no guard matched.
            throw new UnsupportedSpecializationException(this, null, new Object[] {object, base, offset, value});
        }

        /**
         * Each call returns a new float node with state 0.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.PutFloatWithBase create() {
            return new PutFloatWithBaseNodeGen();
        }

    }
}
