/*
 * Five Truffle DSL nodes each read a float, double, int, long or byte from a base object at an
 * offset, and each picks one of two paths by whether the base is null or an array. A fresh node
 * has no path active. execute checks the bits in state_0_ and, when no active path's guard fits
 * the base, drops to the interpreter and calls executeAndSpecialize, which switches on the
 * matching path and runs it. The null-or-array path calls doNullOrArray. The other calls the
 * static doGeneric with this node and two shared inlined helpers, whose per-node data lives in
 * spare bits of state_0_ and in generic_getField__field1_. Nodes are built only through each
 * class's create().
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

/*
 * Generated node factories for the Unsafe accessors that read a value from a base object at an
 * offset.
 */
@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {
    /**
     * Float reader. The layout of state_0_ here holds for all five classes: bit 0 marks
     * doNullOrArray active, bit 1 marks doGeneric active, bits 2 and 3 belong to the inlined field
     * node, and bit 4 belongs to the inlined branch profile.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetFloatWithBase.class)
    public static final class GetFloatWithBaseNodeGen extends Target_sun_misc_Unsafe.GetFloatWithBase {

        /**
         * Gives the inlined helpers below access to state_0_ through method handles, so each
         * helper owns only its slice of bits.
         */
        private static final InlineSupport.StateField STATE_0_GetFloatWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The inlined GetFieldFromIndexNode owns the two bits starting at bit 2 (mask 0b1100) and
         * the reference slot generic_getField__field1_. The static instance is shared by every
         * node of this class, while the data it uses stays on each node.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        new InlineSupport.InlinableField[]{STATE_0_GetFloatWithBase_UPDATER.subUpdater(2, 2),
                                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)}));
        /**
         * Branch profile passed as doGeneric's last argument, stored in bit 4 (mask 0b10000). It
         * overlaps neither the specialization bits nor the field node's bits.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                        new InlineSupport.InlinableField[]{STATE_0_GetFloatWithBase_UPDATER.subUpdater(4, 1)}));

        /**
         * CompilationFinal, so compiled code treats these bits as constants. Any change to them
         * must therefore come after transferToInterpreterAndInvalidate, as execute arranges.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Written and read only by the inlined GetFieldFromIndexNode through its ReferenceField,
         * not by this class's own code.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetFloatWithBaseNodeGen() {
        }

        /**
         * Tries each active path whose guard holds for this base. If none applies, it
         * respecializes.
         */
        @Override
        float execute(StaticObject self, StaticObject base, long offset) {
            int state_0 = state_0_;
            // Example: with state 0b01 (only arrays seen so far) and a plain object base, the
            // first test fails its guard and the second fails its bit, so control falls through to
            // respecialization.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long, Node) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    return doNullOrArray(self, base, offset);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, Node) */ && !(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                    // Passing this node as the owner makes the static inlined helpers read and
                    // write their state on this instance.
                    Node node = this;
                    return Target_sun_misc_Unsafe.GetFloatWithBase.doGeneric(self, base, offset, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // No active path fits. Leave compiled code and invalidate it, because the state write
            // that follows would contradict the constants that code was built on.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, base, offset);
        }

        /**
         * Runs in the interpreter only. It ORs in the bit for the path whose guard the base meets,
         * then runs that path. Bits are never cleared, so once a node has seen both kinds of base
         * it sits at 0b11 and stays on the fast path.
         */
        private float executeAndSpecialize(StaticObject self, StaticObject base, long offset) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                // Example: a node at 0b10 that meets its first null or array base becomes 0b11
                // here.
                state_0 = state_0_ = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                return doNullOrArray(self, base, offset);
            }
            Node node = null;
            // This guard is the negation of the one above, so every base that reaches this line
            // enters the branch.
            if (!(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                node = this;
                state_0 = state_0_ = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, Node) */;
                return Target_sun_misc_Unsafe.GetFloatWithBase.doGeneric(self, base, offset, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            // Reports arguments that no guard accepts, carrying self, base and offset.
            throw new UnsupportedSpecializationException(this, null, new Object[]{self, base, offset});
        }

        /**
         * NeverDefault tells DSL users of this factory that the result is never null. Each call
         * returns a new node with state 0.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetFloatWithBase create() {
            return new GetFloatWithBaseNodeGen();
        }
    }

    /**
     * Double reader with the same bit layout and the same respecialization scheme as the float
     * node.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetDoubleWithBase.class)
    public static final class GetDoubleWithBaseNodeGen extends Target_sun_misc_Unsafe.GetDoubleWithBase {

        /**
         * Updater over this class's own state_0_. The method-handle lookup ties it to this class's
         * field, not to the float node's field.
         */
        private static final InlineSupport.StateField STATE_0_GetDoubleWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The field node's bits 2–3 and reference slot are per instance, even though this helper
         * object is static.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        new InlineSupport.InlinableField[]{STATE_0_GetDoubleWithBase_UPDATER.subUpdater(2, 2),
                                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)}));
        /**
         * Bit 4 of this node's state_0_ holds the profile's seen flag.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                        new InlineSupport.InlinableField[]{STATE_0_GetDoubleWithBase_UPDATER.subUpdater(4, 1)}));

        /**
         * Zero on construction, meaning no path active. The first execute always goes through
         * executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetDoubleWithBaseNodeGen() {
        }

        @Override
        double execute(StaticObject self, StaticObject base, long offset) {
            int state_0 = state_0_;
            // Any nonzero value in the low two bits means at least one path has been chosen
            // before.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long, Node) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    return doNullOrArray(self, base, offset);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, Node) */ && !(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                    // doGeneric gets this node so the shared helpers address this instance's
                    // state.
                    Node node = this;
                    return Target_sun_misc_Unsafe.GetDoubleWithBase.doGeneric(self, base, offset, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Invalidation must come before the state write in executeAndSpecialize, or compiled
            // code would keep the old constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, base, offset);
        }

        /**
         * The null-or-array check comes first, so a base meeting that guard never turns on the
         * generic bit.
         */
        private double executeAndSpecialize(StaticObject self, StaticObject base, long offset) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                // Records that null or array bases occur, then reads through doNullOrArray.
                state_0 = state_0_ = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                return doNullOrArray(self, base, offset);
            }
            Node node = null;
            if (!(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                node = this;
                // Records that ordinary object bases occur, then reads through doGeneric with the
                // inlined helpers.
                state_0 = state_0_ = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, Node) */;
                return Target_sun_misc_Unsafe.GetDoubleWithBase.doGeneric(self, base, offset, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            // Thrown only when neither guard accepts the base.
            throw new UnsupportedSpecializationException(this, null, new Object[]{self, base, offset});
        }

        /**
         * Returns a new double reader whose state starts with no active path.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetDoubleWithBase create() {
            return new GetDoubleWithBaseNodeGen();
        }
    }

    /**
     * Int reader, built the same way as the float and double nodes. Only the return type and the
     * doGeneric target differ.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetIntWithBase.class)
    public static final class GetIntWithBaseNodeGen extends Target_sun_misc_Unsafe.GetIntWithBase {

        private static final InlineSupport.StateField STATE_0_GetIntWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Field-lookup helper bound to bits 2–3 and to generic_getField__field1_ of this class.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        new InlineSupport.InlinableField[]{STATE_0_GetIntWithBase_UPDATER.subUpdater(2, 2),
                                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)}));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                        new InlineSupport.InlinableField[]{STATE_0_GetIntWithBase_UPDATER.subUpdater(4, 1)}));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetIntWithBaseNodeGen() {
        }

        @Override
        int execute(StaticObject self, StaticObject base, long offset) {
            int state_0 = state_0_;
            // Example: once state is 0b11, an array base takes the first branch and an object base
            // takes the second, with no deopt.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long, Node) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    return doNullOrArray(self, base, offset);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, Node) */ && !(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                    Node node = this;
                    return Target_sun_misc_Unsafe.GetIntWithBase.doGeneric(self, base, offset, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // A changed state means compiled code must be discarded, so this call precedes the
            // respecializing call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, base, offset);
        }

        /**
         * Adds exactly one path bit per call, chosen by the same guard execute tests.
         */
        private int executeAndSpecialize(StaticObject self, StaticObject base, long offset) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                state_0 = state_0_ = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                return doNullOrArray(self, base, offset);
            }
            Node node = null;
            if (!(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                node = this;
                state_0 = state_0_ = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, Node) */;
                return Target_sun_misc_Unsafe.GetIntWithBase.doGeneric(self, base, offset, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            // Lists the three arguments when no guard accepts the base.
            throw new UnsupportedSpecializationException(this, null, new Object[]{self, base, offset});
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetIntWithBase create() {
            return new GetIntWithBaseNodeGen();
        }
    }

    /**
     * Long reader using the shared two-path scheme and the same state bit layout.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetLongWithBase.class)
    public static final class GetLongWithBaseNodeGen extends Target_sun_misc_Unsafe.GetLongWithBase {

        private static final InlineSupport.StateField STATE_0_GetLongWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        new InlineSupport.InlinableField[]{STATE_0_GetLongWithBase_UPDATER.subUpdater(2, 2),
                                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)}));
        /**
         * The one-bit profile sits in bit 4, above the field node's bits.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                        new InlineSupport.InlinableField[]{STATE_0_GetLongWithBase_UPDATER.subUpdater(4, 1)}));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetLongWithBaseNodeGen() {
        }

        @Override
        long execute(StaticObject self, StaticObject base, long offset) {
            int state_0 = state_0_;
            // Skips every guarded test while state is 0, sending the first call straight to
            // respecialization.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long, Node) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    return doNullOrArray(self, base, offset);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, Node) */ && !(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                    Node node = this;
                    // The result comes from doGeneric, which uses the inlined field node and
                    // profile stored in this node.
                    return Target_sun_misc_Unsafe.GetLongWithBase.doGeneric(self, base, offset, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, base, offset);
        }

        /**
         * Interpreter-only path that grows state_0_ and then performs the read.
         */
        private long executeAndSpecialize(StaticObject self, StaticObject base, long offset) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                state_0 = state_0_ = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                return doNullOrArray(self, base, offset);
            }
            Node node = null;
            if (!(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                node = this;
                state_0 = state_0_ = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, Node) */;
                return Target_sun_misc_Unsafe.GetLongWithBase.doGeneric(self, base, offset, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            // Carries the arguments when no guard accepts the base.
            throw new UnsupportedSpecializationException(this, null, new Object[]{self, base, offset});
        }

        /**
         * Factory for a new long reader with empty state.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetLongWithBase create() {
            return new GetLongWithBaseNodeGen();
        }
    }

    /**
     * Byte reader. It follows the same two-path scheme, bit layout and helper wiring as the other
     * four nodes.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetByteVolatileWithBase.class)
    public static final class GetByteVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.GetByteVolatileWithBase {

        private static final InlineSupport.StateField STATE_0_GetByteVolatileWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Inlined field node for this class, owning bits 2–3 and the reference slot below.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        new InlineSupport.InlinableField[]{STATE_0_GetByteVolatileWithBase_UPDATER.subUpdater(2, 2),
                                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)}));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                        new InlineSupport.InlinableField[]{STATE_0_GetByteVolatileWithBase_UPDATER.subUpdater(4, 1)}));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Storage slot for the inlined field node, separate from the state bits.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetByteVolatileWithBaseNodeGen() {
        }

        @Override
        byte execute(StaticObject self, StaticObject base, long offset) {
            int state_0 = state_0_;
            // With state 0b10 and a null base, neither inner test passes, so the node
            // respecializes to 0b11.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long, Node) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    return doNullOrArray(self, base, offset);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, Node) */ && !(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                    Node node = this;
                    return Target_sun_misc_Unsafe.GetByteVolatileWithBase.doGeneric(self, base, offset, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Drops compiled code before state_0_ changes, since compiled code holds it as a
            // constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, base, offset);
        }

        private byte executeAndSpecialize(StaticObject self, StaticObject base, long offset) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                // The bit is set before the read runs, so the next call with this kind of base
                // stays on the fast path.
                state_0 = state_0_ = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                return doNullOrArray(self, base, offset);
            }
            Node node = null;
            if (!(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base))) {
                node = this;
                // Turns on the generic path, whose helpers keep their data in this node's own
                // fields.
                state_0 = state_0_ = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, Node) */;
                return Target_sun_misc_Unsafe.GetByteVolatileWithBase.doGeneric(self, base, offset, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[]{self, base, offset});
        }

        /**
         * Returns a new byte reader. The private constructor leaves create() as the only way to
         * build one.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetByteVolatileWithBase create() {
            return new GetByteVolatileWithBaseNodeGen();
        }
    }
}
