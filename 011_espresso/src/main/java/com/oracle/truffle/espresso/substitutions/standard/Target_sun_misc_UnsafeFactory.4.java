/*
 * Five specializing nodes read a byte, object, boolean, char or short through
 * sun.misc.Unsafe-style access, each from a StaticObject base at a long offset. Each node picks
 * one of two paths by whether the base satisfies UnsafeAccessNode.isNullOrArray: doNullOrArray for
 * that case, and the static doGeneric or doField for any other base. All five classes share one
 * shape. An int state_0_ records which paths have been seen. execute runs the recorded paths
 * directly, and otherwise falls back to executeAndSpecialize, which records the new path and runs
 * it. Every node stores the state of two inlined helpers inside its own fields.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;

/**
 * Holder for the node classes; callers obtain nodes through each nested class's create factory
 * rather than a public constructor.
 */
@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {

    /**
     * Byte-reading node. The layout of state_0_ is: bit 0 means doNullOrArray is active, bit 1
     * means doGeneric is active, bits 2 and 3 belong to the inlined GetFieldFromIndexNode, and bit
     * 4 belongs to the inlined branch profile.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetByteWithBase.class)
    public static final class GetByteWithBaseNodeGen extends Target_sun_misc_Unsafe.GetByteWithBase {

        /**
         * Updater over this class's state_0_ field, found by name through a lookup. The
         * sub-updaters below carve disjoint bit ranges out of it so the inlined helpers can keep
         * their state in the same int without touching bits 0 and 1.
         */
        private static final InlineSupport.StateField STATE_0_GetByteWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Single static helper shared by every instance of this class. Its state lives in bits 2
         * and 3 of the passed node's state_0_ (subUpdater(2, 2) starts at bit 2 and spans 2 bits)
         * and in that node's generic_getField__field1_. It only works when given the owning node,
         * which is why oldThis_ is passed to doGeneric.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, GetByteWithBaseNodeGen.STATE_0_GetByteWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "generic_getField__field1_", Object.class)));
        /**
         * Branch profile kept as a single bit, bit 4 of state_0_ (subUpdater(4, 1)), again shared
         * statically and bound to a node only at call time.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetByteWithBaseNodeGen.STATE_0_GetByteWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Compilation-final, so compiled code may treat the value as a constant. Any write must
         * therefore be preceded by invalidation, as done in execute before executeAndSpecialize.
         * The zero start value means no path has been chosen yet.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Reference slot owned by the inlined GetFieldFromIndexNode; the ReferenceField in
         * INLINED_GENERIC_GET_FIELD_ reads and writes it by this exact name, so renaming it breaks
         * that lookup.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetByteWithBaseNodeGen() {
        }

        /**
         * Fast path. The state is read once into a local so that every test sees the same
         * snapshot.
         */
        @Override
        byte execute(StaticObject arg0, StaticObject arg1, long arg2) {
            int state_0 = state_0_;
            // A zero state skips straight to specialization, which is what happens on the first
            // call.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long) */) {
                // Both the state bit and the guard must hold. A node that has only seen arrays
                // (state 0b1) and now gets a plain object fails here and also fails the next test,
                // so it drops to the slow path.
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                    return doNullOrArray(arg0, arg1, arg2);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                    // The node itself is handed down as the owner of the inlined helpers' state.
                    GetByteWithBaseNodeGen oldThis_ = this;
                    return Target_sun_misc_Unsafe.GetByteWithBase.doGeneric(arg0, arg1, arg2, oldThis_, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // The state is about to change. Invalidating first discards compiled code that assumed
            // the old compilation-final value, and continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * Slow path. It tests the guards in the same order as execute, sets the bit for the
         * matching path, and then runs that path. Bits are only ever ORed in, so a node that has
         * seen both kinds of base ends at 0b11 and never comes back here.
         */
        private byte executeAndSpecialize(StaticObject arg0, StaticObject arg1, long arg2) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                // The state is stored before the call, so a nested or later execute already sees
                // the new path as active.
                state_0_ = state_0;
                return doNullOrArray(arg0, arg1, arg2);
            }
            // Held as null until the generic path is chosen; only that path needs the owning node.
            GetByteWithBaseNodeGen oldThis_ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                oldThis_ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return Target_sun_misc_Unsafe.GetByteWithBase.doGeneric(arg0, arg1, arg2, oldThis_, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            // Reached when neither guard accepts the arguments; the exception carries this node
            // and all three arguments for reporting.
            throw new UnsupportedSpecializationException(this, null, new Object[] {arg0, arg1, arg2});
        }

        /**
         * Returns a fresh node with state 0. NeverDefault declares that the result is never null,
         * which the DSL relies on when caching it.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetByteWithBase create() {
            return new GetByteWithBaseNodeGen();
        }

    }

    /**
     * Object-reading node, laid out like GetByteWithBaseNodeGen. The non-array path is
     * GetObjectWithBase.doField, so its inlined helpers and reference slot carry the field_ prefix
     * instead of generic_.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetObjectWithBase.class)
    public static final class GetObjectWithBaseNodeGen extends Target_sun_misc_Unsafe.GetObjectWithBase {

        private static final InlineSupport.StateField STATE_0_GetObjectWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Inlined GetFieldFromIndexNode with state in bits 2 and 3 and in field_getField__field1_,
         * bound to a node only when doField receives oldThis_.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_FIELD_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, GetObjectWithBaseNodeGen.STATE_0_GetObjectWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "field_getField__field1_", Object.class)));
        /**
         * One-bit branch profile at bit 4, shared statically like the helper above.
         */
        private static final InlinedBranchProfile INLINED_FIELD_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetObjectWithBaseNodeGen.STATE_0_GetObjectWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Bits 0 and 1 select doNullOrArray and doField; bits 2 to 4 belong to the inlined
         * helpers.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Must keep this name, because INLINED_FIELD_GET_FIELD_ locates it reflectively.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object field_getField__field1_;

        private GetObjectWithBaseNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject arg0, StaticObject arg1, long arg2) {
            int state_0 = state_0_;
            // A zero state, or a base whose matching bit is not yet set, falls through to
            // invalidation and specialization below.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doField(StaticObject, StaticObject, long) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                    return doNullOrArray(arg0, arg1, arg2);
                }
                // The extra parentheses around the negated guard do not change its meaning; the
                // condition is the same as the byte node's generic test.
                if ((state_0 & 0b10) != 0 /* is-active doField(StaticObject, StaticObject, long) */ && (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1))) {
                    GetObjectWithBaseNodeGen oldThis_ = this;
                    return Target_sun_misc_Unsafe.GetObjectWithBase.doField(arg0, arg1, arg2, oldThis_, INLINED_FIELD_GET_FIELD_, INLINED_FIELD_NO_FIELD_);
                }
            }
            // Invalidation must come before executeAndSpecialize writes state_0_, since compiled
            // code may have folded its old value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * Adds bit 0 for null-or-array bases or bit 1 for other bases, stores the state, then
         * delegates. For example, a first call with an array sets state 0b1, and a later call with
         * an ordinary instance raises it to 0b11.
         */
        private StaticObject executeAndSpecialize(StaticObject arg0, StaticObject arg1, long arg2) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return doNullOrArray(arg0, arg1, arg2);
            }
            GetObjectWithBaseNodeGen oldThis_ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                oldThis_ = this;
                state_0 = state_0 | 0b10 /* add-active doField(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return Target_sun_misc_Unsafe.GetObjectWithBase.doField(arg0, arg1, arg2, oldThis_, INLINED_FIELD_GET_FIELD_, INLINED_FIELD_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {arg0, arg1, arg2});
        }

        /**
         * Factory for a node in its unspecialized state; the result is never null.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetObjectWithBase create() {
            return new GetObjectWithBaseNodeGen();
        }

    }

    /**
     * Boolean-reading node. It uses the same bit layout and paths as the byte node, with
     * GetBooleanWithBase.doGeneric for non-array bases.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetBooleanWithBase.class)
    public static final class GetBooleanWithBaseNodeGen extends Target_sun_misc_Unsafe.GetBooleanWithBase {

        private static final InlineSupport.StateField STATE_0_GetBooleanWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * State for this helper sits in bits 2 and 3 and in generic_getField__field1_ of whichever
         * GetBooleanWithBaseNodeGen is passed in.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, GetBooleanWithBaseNodeGen.STATE_0_GetBooleanWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Bit 4 of state_0_ holds this profile.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetBooleanWithBaseNodeGen.STATE_0_GetBooleanWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Only executeAndSpecialize in this class changes bits 0 and 1, and it only sets them.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetBooleanWithBaseNodeGen() {
        }

        @Override
        boolean execute(StaticObject arg0, StaticObject arg1, long arg2) {
            int state_0 = state_0_;
            // Once both bits are set, every later call is served here without deoptimizing.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                    return doNullOrArray(arg0, arg1, arg2);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                    GetBooleanWithBaseNodeGen oldThis_ = this;
                    return Target_sun_misc_Unsafe.GetBooleanWithBase.doGeneric(arg0, arg1, arg2, oldThis_, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * Runs the same guard order as execute, so a given base always maps to the same path.
         */
        private boolean executeAndSpecialize(StaticObject arg0, StaticObject arg1, long arg2) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return doNullOrArray(arg0, arg1, arg2);
            }
            GetBooleanWithBaseNodeGen oldThis_ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                oldThis_ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return Target_sun_misc_Unsafe.GetBooleanWithBase.doGeneric(arg0, arg1, arg2, oldThis_, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {arg0, arg1, arg2});
        }

        /**
         * Each call builds an independent node with its own state and helper slots.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetBooleanWithBase create() {
            return new GetBooleanWithBaseNodeGen();
        }

    }

    /**
     * Char-reading node with the same two-path layout; non-array bases go to
     * GetCharWithBase.doGeneric.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetCharWithBase.class)
    public static final class GetCharWithBaseNodeGen extends Target_sun_misc_Unsafe.GetCharWithBase {

        private static final InlineSupport.StateField STATE_0_GetCharWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The helper is shared by all instances; per-node data lives in bits 2 and 3 and in
         * generic_getField__field1_.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, GetCharWithBaseNodeGen.STATE_0_GetCharWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "generic_getField__field1_", Object.class)));
        /**
         * Single-bit profile at bit 4.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetCharWithBaseNodeGen.STATE_0_GetCharWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * The whole int is written only after invalidation, keeping compiled code consistent with
         * it.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetCharWithBaseNodeGen() {
        }

        @Override
        char execute(StaticObject arg0, StaticObject arg1, long arg2) {
            int state_0 = state_0_;
            // Checks the two active bits before the guards so that a fresh node goes straight to
            // the slow path.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                    return doNullOrArray(arg0, arg1, arg2);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                    GetCharWithBaseNodeGen oldThis_ = this;
                    return Target_sun_misc_Unsafe.GetCharWithBase.doGeneric(arg0, arg1, arg2, oldThis_, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Leaves compiled code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * Sets at most one new bit per call before it delegates.
         */
        private char executeAndSpecialize(StaticObject arg0, StaticObject arg1, long arg2) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return doNullOrArray(arg0, arg1, arg2);
            }
            GetCharWithBaseNodeGen oldThis_ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                oldThis_ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return Target_sun_misc_Unsafe.GetCharWithBase.doGeneric(arg0, arg1, arg2, oldThis_, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {arg0, arg1, arg2});
        }

        /**
         * Returns a node whose state_0_ is 0, so its first execute always specializes.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetCharWithBase create() {
            return new GetCharWithBaseNodeGen();
        }

    }

    /**
     * Short-reading node, the last of the five with the same layout; non-array bases go to
     * GetShortWithBase.doGeneric.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetShortWithBase.class)
    public static final class GetShortWithBaseNodeGen extends Target_sun_misc_Unsafe.GetShortWithBase {

        private static final InlineSupport.StateField STATE_0_GetShortWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Inlined helper state occupies bits 2 and 3 and generic_getField__field1_ of the node
         * that is passed in.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, GetShortWithBaseNodeGen.STATE_0_GetShortWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "generic_getField__field1_", Object.class)));
        /**
         * The profile bit is bit 4, after the helper's two bits.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetShortWithBaseNodeGen.STATE_0_GetShortWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Bits 0 and 1 are the specialization flags, and the higher bits are reserved for the
         * inlined helpers.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetShortWithBaseNodeGen() {
        }

        @Override
        short execute(StaticObject arg0, StaticObject arg1, long arg2) {
            int state_0 = state_0_;
            // If neither path is active, or the active one's guard fails, control reaches the
            // invalidation below.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                    return doNullOrArray(arg0, arg1, arg2);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                    GetShortWithBaseNodeGen oldThis_ = this;
                    return Target_sun_misc_Unsafe.GetShortWithBase.doGeneric(arg0, arg1, arg2, oldThis_, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * The guards mirror execute. Storing the new state before the call lets later calls take
         * the fast path.
         */
        private short executeAndSpecialize(StaticObject arg0, StaticObject arg1, long arg2) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return doNullOrArray(arg0, arg1, arg2);
            }
            GetShortWithBaseNodeGen oldThis_ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1)) {
                oldThis_ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return Target_sun_misc_Unsafe.GetShortWithBase.doGeneric(arg0, arg1, arg2, oldThis_, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {arg0, arg1, arg2});
        }

        /**
         * NeverDefault guarantees a non-null node for callers that cache it.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetShortWithBase create() {
            return new GetShortWithBaseNodeGen();
        }

    }

}
