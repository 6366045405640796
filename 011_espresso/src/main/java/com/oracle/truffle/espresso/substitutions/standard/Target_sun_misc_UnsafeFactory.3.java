/*
 * Specializing Truffle nodes for five sun.misc.Unsafe store operations: double and long puts with
 * a base, and ordered int, long and object puts against a StaticObject receiver at a long index.
 * Each node keeps an int bit set in state_0_. Bit 0 marks the null-or-array path as used, bit 1
 * the generic path, bits 2 and 3 hold the inlined field-lookup node's state, and bit 4 holds the
 * inlined branch profile. execute runs an already active path whose guard holds; otherwise it
 * leaves compiled code, and executeAndSpecialize sets the matching bit and then does the store.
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

@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {

    /**
     * Node for a double store. The isNullOrArray guard and its negation split receivers between
     * doNullOrArray and doGeneric.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutDoubleWithBase.class)
    public static final class PutDoubleWithBaseNodeGen extends Target_sun_misc_Unsafe.PutDoubleWithBase {

        /**
         * Handle onto state_0_ from which the inlined nodes below take their own bit ranges. It
         * resolves the field by its string name, so the name must match the field declared in this
         * class.
         */
        private static final InlineSupport.StateField STATE_0_PutDoubleWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Field-lookup node inlined into this node rather than allocated. Its state uses the two
         * bits starting at offset 2 of state_0_ (bits 2 and 3), and its one reference slot is
         * generic_getField__field1_.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = Target_sun_misc_UnsafeFactory.GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, STATE_0_PutDoubleWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Branch profile inlined into bit 4 of state_0_, with no reference field. The ranges 0-1,
         * 2-3 and 4 must stay disjoint, or updating one part of the state would overwrite another.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutDoubleWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Compiled code treats this value as a constant. That is why execute invalidates compiled
         * code before any path that writes it.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Reference storage owned by the inlined field-lookup node; it is reached through the
         * handle built for INLINED_GENERIC_GET_FIELD_, not read directly here.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutDoubleWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject unused, StaticObject receiver, long index, double value) {
            // Read once into a local so every check in this call sees the same value.
            int state_0 = this.state_0_;
            // On a fresh node the state is 0, so this test fails and the first call always goes to
            // specialization.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(unused, receiver, index, value) || doGeneric(unused, receiver, index, value) */) {
                // Example: after a first call with a null receiver the state is 0b01. Any later
                // null or array receiver returns here without touching the state.
                if (((state_0 & 0b1)) != 0 /* is-active doNullOrArray(unused, receiver, index, value) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                    doNullOrArray(unused, receiver, index, value);
                    return;
                }
                // With state 0b01 and a plain object receiver, this test fails as well, so the
                // call falls through and specialization raises the state to 0b11.
                if (((state_0 & 0b10)) != 0 /* is-active doGeneric(unused, receiver, index, value) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                    // The inlined helpers keep their state in this node's fields, so this node is
                    // the one handed to doGeneric for them to work on.
                    Node fieldNode = this;
                    doGeneric(unused, receiver, index, value, fieldNode, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Compiled code assumed the old state, so it is invalidated before state_0_ changes; a
            // later compilation then covers the newly active path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(unused, receiver, index, value);
        }

        /**
         * Runs in the interpreter only. It adds the bit for the path this receiver needs, stores
         * the new state, then performs the store. Bits are only ever ORed in, so a node's set of
         * active paths only grows.
         */
        private void executeAndSpecialize(StaticObject unused, StaticObject receiver, long index, double value) {
            int state_0 = this.state_0_;
            // Same guard as in execute, checked first, so a null or array receiver always goes to
            // doNullOrArray.
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(unused, receiver, index, value) */;
                // The state is written before the store runs, so a store that throws still leaves
                // this path marked active.
                this.state_0_ = state_0;
                doNullOrArray(unused, receiver, index, value);
                return;
            }
            Node fieldNode = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                fieldNode = this;
                // ORed with any existing bit. A node that has seen both kinds of receiver ends
                // with 0b11, after which execute handles every receiver without specializing
                // again.
                state_0 = state_0 | 0b10 /* add-active doGeneric(unused, receiver, index, value) */;
                this.state_0_ = state_0;
                doGeneric(unused, receiver, index, value, fieldNode, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, unused, receiver, index, value);
        }

        /**
         * Each call returns a new node whose state is 0, so no path is active until its first
         * execute.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.PutDoubleWithBase create() {
            return new Target_sun_misc_UnsafeFactory.PutDoubleWithBaseNodeGen();
        }

    }

    /**
     * Long counterpart of the double node above. It has the same bit layout and dispatch; only the
     * stored value's type differs.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutLongWithBase.class)
    public static final class PutLongWithBaseNodeGen extends Target_sun_misc_Unsafe.PutLongWithBase {

        private static final InlineSupport.StateField STATE_0_PutLongWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Bits 2 and 3 of this class's own state_0_. The handle is bound to this class's field,
         * not the double node's.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = Target_sun_misc_UnsafeFactory.GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, STATE_0_PutLongWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Bit 4 of this node's state, passed to doGeneric as its branch profile.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutLongWithBase_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutLongWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject unused, StaticObject receiver, long index, long value) {
            int state_0 = this.state_0_;
            // Zero here means neither path has run yet on this node.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(unused, receiver, index, value) || doGeneric(unused, receiver, index, value) */) {
                if (((state_0 & 0b1)) != 0 /* is-active doNullOrArray(unused, receiver, index, value) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                    doNullOrArray(unused, receiver, index, value);
                    return;
                }
                // Taken for a non-null, non-array receiver once bit 1 is set.
                if (((state_0 & 0b10)) != 0 /* is-active doGeneric(unused, receiver, index, value) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                    Node fieldNode = this;
                    doGeneric(unused, receiver, index, value, fieldNode, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Must come before specialization changes the state that compiled code folded in as a
            // constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(unused, receiver, index, value);
        }

        /**
         * Adds one path bit per new kind of receiver; repeated calls for an already-set kind never
         * reach here from execute.
         */
        private void executeAndSpecialize(StaticObject unused, StaticObject receiver, long index, long value) {
            int state_0 = this.state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(unused, receiver, index, value) */;
                this.state_0_ = state_0;
                doNullOrArray(unused, receiver, index, value);
                return;
            }
            Node fieldNode = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                fieldNode = this;
                // A receiver that fails isNullOrArray lands here and sets bit 1, keeping bit 0 if
                // it was already set.
                state_0 = state_0 | 0b10 /* add-active doGeneric(unused, receiver, index, value) */;
                this.state_0_ = state_0;
                doGeneric(unused, receiver, index, value, fieldNode, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, unused, receiver, index, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutLongWithBase create() {
            return new Target_sun_misc_UnsafeFactory.PutLongWithBaseNodeGen();
        }

    }

    /**
     * Node for an ordered int store. It uses the same two-path dispatch and state layout, with an
     * int value.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutOrderedInt.class)
    public static final class PutOrderedIntNodeGen extends Target_sun_misc_Unsafe.PutOrderedInt {

        private static final InlineSupport.StateField STATE_0_PutOrderedInt_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Inlined field lookup in bits 2 and 3, with generic_getField__field1_ as its reference
         * slot.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = Target_sun_misc_UnsafeFactory.GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, STATE_0_PutOrderedInt_UPDATER.subUpdater(2, 2),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutOrderedInt_UPDATER.subUpdater(4, 1)));

        /**
         * Bits 0 and 1 select paths; the rest belong to the inlined nodes, so the path checks mask
         * with 0b11, 0b1 and 0b10 only.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutOrderedIntNodeGen() {
        }

        @Override
        void execute(StaticObject unused, StaticObject receiver, long index, int value) {
            int state_0 = this.state_0_;
            // The 0b11 mask ignores the inlined nodes' bits, so their state alone never counts as
            // an active path.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(unused, receiver, index, value) || doGeneric(unused, receiver, index, value) */) {
                if (((state_0 & 0b1)) != 0 /* is-active doNullOrArray(unused, receiver, index, value) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                    doNullOrArray(unused, receiver, index, value);
                    return;
                }
                if (((state_0 & 0b10)) != 0 /* is-active doGeneric(unused, receiver, index, value) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                    Node fieldNode = this;
                    doGeneric(unused, receiver, index, value, fieldNode, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Leaves compiled code before the state is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(unused, receiver, index, value);
        }

        /**
         * Interpreter-only. It picks a path by the same guard as execute, records it in state_0_,
         * then stores.
         */
        private void executeAndSpecialize(StaticObject unused, StaticObject receiver, long index, int value) {
            int state_0 = this.state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(unused, receiver, index, value) */;
                this.state_0_ = state_0;
                doNullOrArray(unused, receiver, index, value);
                return;
            }
            Node fieldNode = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                fieldNode = this;
                // Sets bit 1 for a non-null, non-array receiver; bit 0 is left as it was.
                state_0 = state_0 | 0b10 /* add-active doGeneric(unused, receiver, index, value) */;
                this.state_0_ = state_0;
                doGeneric(unused, receiver, index, value, fieldNode, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, unused, receiver, index, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutOrderedInt create() {
            return new Target_sun_misc_UnsafeFactory.PutOrderedIntNodeGen();
        }

    }

    /**
     * Node for an ordered long store, with the same layout and dispatch as the ordered int node.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutOrderedLong.class)
    public static final class PutOrderedLongNodeGen extends Target_sun_misc_Unsafe.PutOrderedLong {

        private static final InlineSupport.StateField STATE_0_PutOrderedLong_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Bits 2 and 3 of this node's state_0_ for the inlined field lookup.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = Target_sun_misc_UnsafeFactory.GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, STATE_0_PutOrderedLong_UPDATER.subUpdater(2, 2),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutOrderedLong_UPDATER.subUpdater(4, 1)));

        /**
         * Path bits 0 and 1; bits 2 to 4 belong to the inlined helpers.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutOrderedLongNodeGen() {
        }

        @Override
        void execute(StaticObject unused, StaticObject receiver, long index, long value) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(unused, receiver, index, value) || doGeneric(unused, receiver, index, value) */) {
                if (((state_0 & 0b1)) != 0 /* is-active doNullOrArray(unused, receiver, index, value) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                    doNullOrArray(unused, receiver, index, value);
                    return;
                }
                // Generic path, taken only when bit 1 is set and the receiver is neither null nor
                // an array.
                if (((state_0 & 0b10)) != 0 /* is-active doGeneric(unused, receiver, index, value) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                    Node fieldNode = this;
                    doGeneric(unused, receiver, index, value, fieldNode, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Invalidation comes first because state_0_ is treated as constant by compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(unused, receiver, index, value);
        }

        /**
         * Performs the first store for each new kind of receiver and records its path.
         */
        private void executeAndSpecialize(StaticObject unused, StaticObject receiver, long index, long value) {
            int state_0 = this.state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(unused, receiver, index, value) */;
                this.state_0_ = state_0;
                doNullOrArray(unused, receiver, index, value);
                return;
            }
            Node fieldNode = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                fieldNode = this;
                // Example: starting from 0b01, this yields 0b11.
                state_0 = state_0 | 0b10 /* add-active doGeneric(unused, receiver, index, value) */;
                this.state_0_ = state_0;
                doGeneric(unused, receiver, index, value, fieldNode, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, unused, receiver, index, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutOrderedLong create() {
            return new Target_sun_misc_UnsafeFactory.PutOrderedLongNodeGen();
        }

    }

    /**
     * Node for an ordered object store. The value is a StaticObject that is passed on unchanged to
     * whichever path runs.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutOrderedObject.class)
    public static final class PutOrderedObjectNodeGen extends Target_sun_misc_Unsafe.PutOrderedObject {

        private static final InlineSupport.StateField STATE_0_PutOrderedObject_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Inlined field lookup that uses bits 2 and 3 of state_0_ and the
         * generic_getField__field1_ slot.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = Target_sun_misc_UnsafeFactory.GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, STATE_0_PutOrderedObject_UPDATER.subUpdater(2, 2),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutOrderedObject_UPDATER.subUpdater(4, 1)));

        /**
         * Path bits 0 and 1 plus the inlined helpers' bits 2 to 4, all in one int.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutOrderedObjectNodeGen() {
        }

        @Override
        void execute(StaticObject unused, StaticObject receiver, long index, StaticObject value) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(unused, receiver, index, value) || doGeneric(unused, receiver, index, value) */) {
                // Null or array receiver with bit 0 already set: the store happens with no state
                // change.
                if (((state_0 & 0b1)) != 0 /* is-active doNullOrArray(unused, receiver, index, value) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                    doNullOrArray(unused, receiver, index, value);
                    return;
                }
                if (((state_0 & 0b10)) != 0 /* is-active doGeneric(unused, receiver, index, value) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                    Node fieldNode = this;
                    doGeneric(unused, receiver, index, value, fieldNode, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Invalidates compiled code before specialization writes the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(unused, receiver, index, value);
        }

        /**
         * Chooses the path by the receiver, marks it active, then stores the value.
         */
        private void executeAndSpecialize(StaticObject unused, StaticObject receiver, long index, StaticObject value) {
            int state_0 = this.state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(unused, receiver, index, value) */;
                this.state_0_ = state_0;
                doNullOrArray(unused, receiver, index, value);
                return;
            }
            Node fieldNode = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(receiver)) {
                fieldNode = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(unused, receiver, index, value) */;
                this.state_0_ = state_0;
                // The inlined helpers' state lives in this node, so this node is passed as
                // fieldNode.
                doGeneric(unused, receiver, index, value, fieldNode, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, unused, receiver, index, value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.PutOrderedObject create() {
            return new Target_sun_misc_UnsafeFactory.PutOrderedObjectNodeGen();
        }

    }
}
