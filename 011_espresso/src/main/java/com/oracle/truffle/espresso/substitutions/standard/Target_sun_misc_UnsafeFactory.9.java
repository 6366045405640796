/*
 * Nodes that carry out five sun.misc.Unsafe operations: volatile float, double and long stores at
 * an offset, and compare-and-swap of an object reference or an int. Each node picks one of two
 * paths per call, one for a null or array base object and one for any other object. An int state
 * word records which paths have been seen. execute runs a recorded path directly; otherwise it
 * leaves compiled code and calls executeAndSpecialize, which records the path and runs it. The
 * non-array path also gets two helpers that keep their data in the same state word and in a
 * reference field of the node.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.CompareAndSwapInt;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.CompareAndSwapObject;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.GetFieldFromIndexNode;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.PutDoubleVolatileWithBase;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.PutFloatVolatileWithBase;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.PutLongVolatileWithBase;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.UnsafeAccessNode;

import java.lang.invoke.MethodHandles;

/**
 * Holds only the nested node classes, whose constructors are private, so each node is obtained
 * through its static create method.
 */
@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {

    /**
     * Volatile float store. Its fields, dispatch and state bits set the pattern that the other
     * four nodes repeat.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutFloatVolatileWithBase.class)
    public static final class PutFloatVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.PutFloatVolatileWithBase {

        /**
         * Updater over state_0_; the helpers below get slices of it, so all of a node's path and
         * profile bits live in one int.
         */
        private static final StateField STATE_0_PutFloatVolatileWithBase_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Field lookup helper whose state is bits 2 and 3 of state_0_ plus
         * generic_getField__field1_. The static instance is shared by every node of this class and
         * finds its per-node data through the node passed to doGeneric.
         */
        private static final GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineTarget.create(GetFieldFromIndexNode.class, STATE_0_PutFloatVolatileWithBase_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Branch profile kept in bit 4 of state_0_, given to doGeneric as its no-field profile.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutFloatVolatileWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Bit 0 marks doNullOrArray as seen and bit 1 marks doGeneric; higher bits belong to the
         * helpers above. It is CompilationFinal, so compiled code treats it as a constant, and it
         * is changed only after transferToInterpreterAndInvalidate.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * Reference slot owned by the field lookup helper, reached only through the ReferenceField
         * created for it.
         */
        @CompilationFinal @UnsafeAccessedField private Object generic_getField__field1_;

        private PutFloatVolatileWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject receiver, StaticObject object, long offset, float value) {
            // Read once into a local so every test below sees the same value.
            int state_0 = state_0_;
            // Zero means no path has run yet, so the first call on a fresh node always goes to
            // executeAndSpecialize.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, float) || doGeneric(StaticObject, StaticObject, long, float) */) {
                // A set bit is not enough: the object must also pass this path's guard, because
                // both bits can be set at once.
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, float) */ && UnsafeAccessNode.isNullOrArray(object)) {
                    doNullOrArray(receiver, object, offset, value);
                    return;
                }
                // This guard is the complement of the one above, so the two paths never claim the
                // same object.
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, float) */ && !UnsafeAccessNode.isNullOrArray(object)) {
                    // The node is passed so that the shared static helpers read and write their
                    // state in this instance.
                    Node node__ = this;
                    doGeneric(receiver, object, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Reached when the needed bit is clear, e.g. state 0b01 and a plain object arrives.
            // Compiled code that assumed the old state is discarded before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, object, offset, value);
        }

        /**
         * Sets the bit for the path that matches the object, then runs that path. Bits are only
         * ever added. A first call with an array gives 0b01, and a later call with a plain object
         * gives 0b11. From then on, execute handles both kinds without coming here again.
         */
        private void executeAndSpecialize(StaticObject receiver, StaticObject object, long offset, float value) {
            int state_0 = state_0_;
            // Tested first, so a null or array object never sets bit 1.
            if (UnsafeAccessNode.isNullOrArray(object)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, float) */;
                // Stored before the path runs, so the path stays recorded even if the store
                // throws.
                state_0_ = state_0;
                doNullOrArray(receiver, object, offset, value);
                return;
            }
            Node node__ = null;
            if (!UnsafeAccessNode.isNullOrArray(object)) {
                node__ = this;
                // OR keeps bit 0 and the helper bits 2 to 4 as they were.
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, float) */;
                state_0_ = state_0;
                doGeneric(receiver, object, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {receiver, object, offset, value});
        }

        /**
         * The only way to build this node. NeverDefault declares that the result is never null, so
         * callers that cache it need no such check.
         */
        @NeverDefault
        public static PutFloatVolatileWithBase create() {
            return new PutFloatVolatileWithBaseNodeGen();
        }

    }

    /**
     * Volatile double store, with the same fields, state bits and dispatch as the float node.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutDoubleVolatileWithBase.class)
    public static final class PutDoubleVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.PutDoubleVolatileWithBase {

        private static final StateField STATE_0_PutDoubleVolatileWithBase_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Same slice as in the float node: bits 2 and 3 plus the reference field, shared by all
         * nodes of this class.
         */
        private static final GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineTarget.create(GetFieldFromIndexNode.class, STATE_0_PutDoubleVolatileWithBase_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutDoubleVolatileWithBase_UPDATER.subUpdater(4, 1)));

        @CompilationFinal @UnsafeAccessedField private int state_0_;
        @CompilationFinal @UnsafeAccessedField private Object generic_getField__field1_;

        private PutDoubleVolatileWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject receiver, StaticObject object, long offset, double value) {
            // One read of the state, so both tests agree on which paths are recorded.
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, double) || doGeneric(StaticObject, StaticObject, long, double) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, double) */ && UnsafeAccessNode.isNullOrArray(object)) {
                    doNullOrArray(receiver, object, offset, value);
                    return;
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, double) */ && !UnsafeAccessNode.isNullOrArray(object)) {
                    Node node__ = this;
                    doGeneric(receiver, object, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Discards compiled code before the state word is changed below.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, object, offset, value);
        }

        /**
         * Records the matching path bit and runs that path; a node that has seen both kinds of
         * object ends with state 0b11.
         */
        private void executeAndSpecialize(StaticObject receiver, StaticObject object, long offset, double value) {
            int state_0 = state_0_;
            if (UnsafeAccessNode.isNullOrArray(object)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, double) */;
                state_0_ = state_0;
                doNullOrArray(receiver, object, offset, value);
                return;
            }
            Node node__ = null;
            if (!UnsafeAccessNode.isNullOrArray(object)) {
                node__ = this;
                // Bit 0 is kept, so a node that already saw arrays still serves them directly.
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, double) */;
                state_0_ = state_0;
                doGeneric(receiver, object, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {receiver, object, offset, value});
        }

        /**
         * Private constructor; this is the factory for the double store node.
         */
        @NeverDefault
        public static PutDoubleVolatileWithBase create() {
            return new PutDoubleVolatileWithBaseNodeGen();
        }

    }

    /**
     * Volatile long store; only the value type differs from the float and double nodes.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutLongVolatileWithBase.class)
    public static final class PutLongVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.PutLongVolatileWithBase {

        private static final StateField STATE_0_PutLongVolatileWithBase_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Helper state occupies bits 2 and 3 so that it cannot overlap the two path bits.
         */
        private static final GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineTarget.create(GetFieldFromIndexNode.class, STATE_0_PutLongVolatileWithBase_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutLongVolatileWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Path bits 0 and 1 decide dispatch in execute; bits 2 to 4 are left to the helpers.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        @CompilationFinal @UnsafeAccessedField private Object generic_getField__field1_;

        private PutLongVolatileWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject receiver, StaticObject object, long offset, long value) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, long) || doGeneric(StaticObject, StaticObject, long, long) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, long) */ && UnsafeAccessNode.isNullOrArray(object)) {
                    doNullOrArray(receiver, object, offset, value);
                    return;
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, long) */ && !UnsafeAccessNode.isNullOrArray(object)) {
                    Node node__ = this;
                    doGeneric(receiver, object, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // The fast path failed for this object kind, so control returns to the interpreter
            // before the state is updated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, object, offset, value);
        }

        /**
         * Array or null objects set bit 0; all others set bit 1 and get the field helper and
         * profile.
         */
        private void executeAndSpecialize(StaticObject receiver, StaticObject object, long offset, long value) {
            int state_0 = state_0_;
            if (UnsafeAccessNode.isNullOrArray(object)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, long) */;
                state_0_ = state_0;
                doNullOrArray(receiver, object, offset, value);
                return;
            }
            Node node__ = null;
            if (!UnsafeAccessNode.isNullOrArray(object)) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, long) */;
                state_0_ = state_0;
                doGeneric(receiver, object, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {receiver, object, offset, value});
        }

        /**
         * Factory for the long store node.
         */
        @NeverDefault
        public static PutLongVolatileWithBase create() {
            return new PutLongVolatileWithBaseNodeGen();
        }

    }

    /**
     * Compare-and-swap of an object reference; unlike the store nodes, each path's boolean result
     * is returned directly to the caller.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndSwapObject.class)
    public static final class CompareAndSwapObjectNodeGen extends Target_sun_misc_Unsafe.CompareAndSwapObject {

        private static final StateField STATE_0_CompareAndSwapObject_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Shares the state word slice and reference field layout used by the store nodes.
         */
        private static final GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineTarget.create(GetFieldFromIndexNode.class, STATE_0_CompareAndSwapObject_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_CompareAndSwapObject_UPDATER.subUpdater(4, 1)));

        @CompilationFinal @UnsafeAccessedField private int state_0_;
        @CompilationFinal @UnsafeAccessedField private Object generic_getField__field1_;

        private CompareAndSwapObjectNodeGen() {
        }

        @Override
        boolean execute(StaticObject receiver, StaticObject object, long offset, StaticObject expected, StaticObject newValue) {
            // A single read of the state decides which recorded path, if any, handles this call.
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, StaticObject, StaticObject) || doGeneric(StaticObject, StaticObject, long, StaticObject, StaticObject) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, StaticObject, StaticObject) */ && UnsafeAccessNode.isNullOrArray(object)) {
                    // The array or null path returns its swap result without the helpers.
                    return doNullOrArray(receiver, object, offset, expected, newValue);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, StaticObject, StaticObject) */ && !UnsafeAccessNode.isNullOrArray(object)) {
                    Node node__ = this;
                    // Non-array objects go through the field lookup helper and no-field profile,
                    // with this node holding their state.
                    return doGeneric(receiver, object, offset, expected, newValue, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // No recorded path fits, so compiled code is dropped before the node specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, object, offset, expected, newValue);
        }

        /**
         * Sets the path bit first and then returns that path's result, so the first call on a
         * fresh node still yields a real swap result.
         */
        private boolean executeAndSpecialize(StaticObject receiver, StaticObject object, long offset, StaticObject expected, StaticObject newValue) {
            int state_0 = state_0_;
            if (UnsafeAccessNode.isNullOrArray(object)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, StaticObject, StaticObject) */;
                state_0_ = state_0;
                return doNullOrArray(receiver, object, offset, expected, newValue);
            }
            Node node__ = null;
            if (!UnsafeAccessNode.isNullOrArray(object)) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, StaticObject, StaticObject) */;
                state_0_ = state_0;
                return doGeneric(receiver, object, offset, expected, newValue, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {receiver, object, offset, expected, newValue});
        }

        /**
         * Factory for the object compare-and-swap node.
         */
        @NeverDefault
        public static CompareAndSwapObject create() {
            return new CompareAndSwapObjectNodeGen();
        }

    }

    /**
     * Compare-and-swap of an int; same dispatch and state layout as the object version.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndSwapInt.class)
    public static final class CompareAndSwapIntNodeGen extends Target_sun_misc_Unsafe.CompareAndSwapInt {

        private static final StateField STATE_0_CompareAndSwapInt_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Bits 2 and 3 of state_0_ and generic_getField__field1_ hold the field lookup helper's
         * state for this node.
         */
        private static final GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineTarget.create(GetFieldFromIndexNode.class, STATE_0_CompareAndSwapInt_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_CompareAndSwapInt_UPDATER.subUpdater(4, 1)));

        @CompilationFinal @UnsafeAccessedField private int state_0_;
        @CompilationFinal @UnsafeAccessedField private Object generic_getField__field1_;

        private CompareAndSwapIntNodeGen() {
        }

        @Override
        boolean execute(StaticObject receiver, StaticObject object, long offset, int expected, int newValue) {
            // State read once; zero sends the first call to executeAndSpecialize.
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, int, int) || doGeneric(StaticObject, StaticObject, long, int, int) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, int, int) */ && UnsafeAccessNode.isNullOrArray(object)) {
                    return doNullOrArray(receiver, object, offset, expected, newValue);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, int, int) */ && !UnsafeAccessNode.isNullOrArray(object)) {
                    Node node__ = this;
                    return doGeneric(receiver, object, offset, expected, newValue, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Invalidates compiled code before executeAndSpecialize adds a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, object, offset, expected, newValue);
        }

        /**
         * Adds bit 0 for null or array objects and bit 1 otherwise, then returns the chosen path's
         * result.
         */
        private boolean executeAndSpecialize(StaticObject receiver, StaticObject object, long offset, int expected,
                        int newValue) {
            int state_0 = state_0_;
            if (UnsafeAccessNode.isNullOrArray(object)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, int, int) */;
                state_0_ = state_0;
                return doNullOrArray(receiver, object, offset, expected, newValue);
            }
            Node node__ = null;
            if (!UnsafeAccessNode.isNullOrArray(object)) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, int, int) */;
                state_0_ = state_0;
                return doGeneric(receiver, object, offset, expected, newValue, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {receiver, object, offset, expected, newValue});
        }

        /**
         * Factory for the int compare-and-swap node.
         */
        @NeverDefault
        public static CompareAndSwapInt create() {
            return new CompareAndSwapIntNodeGen();
        }

    }

}
