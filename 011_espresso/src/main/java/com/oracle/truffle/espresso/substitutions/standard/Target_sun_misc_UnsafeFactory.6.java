/*
 * Provides the executable nodes for five volatile Unsafe reads that take a base object and a long
 * offset, returning an object reference, boolean, char, short or int. Each node keeps one int of
 * state whose low two bits record which of its two paths has been seen. A base that is null or an
 * array goes to doNullOrArray; any other base goes to the shared static doGeneric, together with
 * an inlined field lookup and an inlined branch profile. execute tries the recorded paths first;
 * otherwise it drops to the interpreter, invalidates compiled code and calls executeAndSpecialize,
 * which sets the bit for the matching path and runs it. Instances come only from each node's
 * create method.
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
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.GetBooleanVolatileWithBase;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.GetCharVolatileWithBase;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.GetFieldFromIndexNode;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.GetIntVolatileWithBase;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.GetObjectVolatileWithBase;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.GetShortVolatileWithBase;
import com.oracle.truffle.espresso.substitutions.standard.Target_sun_misc_Unsafe.UnsafeAccessNode;

import java.lang.invoke.MethodHandles;

/**
 * Holder for the five node classes; it has no state or behaviour of its own.
 */
@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {
    /**
     * Node for the object-reference read; the four nodes after it repeat its dispatch and bit
     * layout, changing only the return type and the doGeneric they call.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetObjectVolatileWithBase.class)
    public static final class GetObjectVolatileWithBaseNodeGen extends GetObjectVolatileWithBase {

        /**
         * Handle onto state_0_ used to carve bit ranges out of that int for the inlined helpers
         * below, so they share this node's single state word instead of owning their own fields.
         */
        private static final StateField STATE_0_GetObjectVolatileWithBase_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Inlined field lookup passed to doGeneric; subUpdater(2, 2) gives it bits 2 and 3 of
         * state_0_, and it keeps its cached reference in generic_getField__field1_. Its range must
         * stay clear of bits 0 and 1, which hold the path flags, or setting a path bit would
         * corrupt its state.
         */
        private static final GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineTarget.create(GetFieldFromIndexNode.class, STATE_0_GetObjectVolatileWithBase_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Inlined branch profile passed to doGeneric, given bit 4 of state_0_ through
         * subUpdater(4, 1); it records whether the branch it is entered on inside doGeneric has
         * ever run.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetObjectVolatileWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Bit 0 is set once a null or array base has been handled, bit 1 once any other base has,
         * and bits 2 to 4 belong to the inlined helpers; zero means no call has run yet. Being
         * compilation-final, compiled code treats its value as constant, so every write must be
         * preceded by invalidation.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * Reference slot owned by the inlined field lookup; this class only names it when building
         * that helper and never reads or writes it itself.
         */
        @CompilationFinal @UnsafeAccessedField private Object generic_getField__field1_;

        /**
         * Private so that create is the way to obtain a node; state starts at zero.
         */
        private GetObjectVolatileWithBaseNodeGen() {
        }

        /**
         * Fast path. Example: a fresh node has state 0, so the outer test fails and the first call
         * goes straight to the slow path. After an array base the state is 0b01; a later plain
         * object base fails the bit-0 guard, finds bit 1 clear and falls through again, leaving
         * 0b11, after which both kinds of base stay here.
         */
        @Override
        StaticObject execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value) {
            // Read the field once into a local so every check in this call sees the same state
            // value.
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long) */) {
                // The two guards are exact opposites, so at most one branch can match and their
                // order does not change the result.
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    return this.doNullOrArray(arg0Value, arg1Value, arg2Value);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long) */ && !(UnsafeAccessNode.isNullOrArray(arg1Value))) {
                    // The node itself is passed so the inlined helpers can read and update their
                    // bits of this node's state.
                    Node node__ = this;
                    return GetObjectVolatileWithBase.doGeneric(arg0Value, arg1Value, arg2Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Reached when the needed path's bit is still clear; because state_0_ is
            // compilation-final, compiled code must be discarded and execution must continue in
            // the interpreter before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Slow path: picks the path with the same guard execute uses, ORs in its bit without
         * clearing the other one, stores the state, then runs the read so the current call still
         * returns a value.
         */
        private StaticObject executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value) {
            int state_0 = state_0_;
            // Null or array base: mark bit 0 and read through doNullOrArray.
            if (UnsafeAccessNode.isNullOrArray(arg1Value)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                // Stored before the read, so the next execute finds this path active even if the
                // read throws.
                state_0_ = state_0;
                return this.doNullOrArray(arg0Value, arg1Value, arg2Value);
            }
            // Any other base: mark bit 1 and hand the read to doGeneric with the inlined helpers.
            Node node__ = null;
            if (!(UnsafeAccessNode.isNullOrArray(arg1Value))) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return GetObjectVolatileWithBase.doGeneric(arg0Value, arg1Value, arg2Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
        }

        @NeverDefault
        public static GetObjectVolatileWithBase create() {
            return new GetObjectVolatileWithBaseNodeGen();
        }
    }

    /**
     * Same dispatch as the object-read node, for a boolean read; it is its own class so each node
     * carries its own state and helper slot.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetBooleanVolatileWithBase.class)
    public static final class GetBooleanVolatileWithBaseNodeGen extends GetBooleanVolatileWithBase {

        private static final StateField STATE_0_GetBooleanVolatileWithBase_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        private static final GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineTarget.create(GetFieldFromIndexNode.class, STATE_0_GetBooleanVolatileWithBase_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetBooleanVolatileWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Same layout: bits 0 and 1 for the two paths, bits 2 and 3 for the field lookup, bit 4
         * for the branch profile.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        @CompilationFinal @UnsafeAccessedField private Object generic_getField__field1_;

        private GetBooleanVolatileWithBaseNodeGen() {
        }

        /**
         * Returns the boolean from whichever recorded path matches the base; a base whose path bit
         * is still clear goes to the slow path.
         */
        @Override
        boolean execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    return this.doNullOrArray(arg0Value, arg1Value, arg2Value);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long) */ && !(UnsafeAccessNode.isNullOrArray(arg1Value))) {
                    Node node__ = this;
                    return GetBooleanVolatileWithBase.doGeneric(arg0Value, arg1Value, arg2Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Invalidate first, since executeAndSpecialize writes the compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Sets bit 0 for a null or array base, else bit 1, stores the state, then performs the
         * read.
         */
        private boolean executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value) {
            int state_0 = state_0_;
            if (UnsafeAccessNode.isNullOrArray(arg1Value)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return this.doNullOrArray(arg0Value, arg1Value, arg2Value);
            }
            Node node__ = null;
            if (!(UnsafeAccessNode.isNullOrArray(arg1Value))) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return GetBooleanVolatileWithBase.doGeneric(arg0Value, arg1Value, arg2Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
        }

        /**
         * Only way to obtain this node, since the constructor is private.
         */
        @NeverDefault
        public static GetBooleanVolatileWithBase create() {
            return new GetBooleanVolatileWithBaseNodeGen();
        }
    }

    /**
     * Same dispatch for a char read, with its own state word and helper slot.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetCharVolatileWithBase.class)
    public static final class GetCharVolatileWithBaseNodeGen extends GetCharVolatileWithBase {

        private static final StateField STATE_0_GetCharVolatileWithBase_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        private static final GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineTarget.create(GetFieldFromIndexNode.class, STATE_0_GetCharVolatileWithBase_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetCharVolatileWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Bits 0 and 1 mark the two paths; bits 2 to 4 are lent to the inlined helpers through the
         * updater above.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        @CompilationFinal @UnsafeAccessedField private Object generic_getField__field1_;

        private GetCharVolatileWithBaseNodeGen() {
        }

        /**
         * A base matches at most one path, since the two guards are negations of each other; a
         * path not yet recorded falls to the slow path.
         */
        @Override
        char execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    return this.doNullOrArray(arg0Value, arg1Value, arg2Value);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long) */ && !(UnsafeAccessNode.isNullOrArray(arg1Value))) {
                    Node node__ = this;
                    return GetCharVolatileWithBase.doGeneric(arg0Value, arg1Value, arg2Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Compiled code assumed the old state, so it is discarded before the state is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Widens the state by one path bit, keeping any bit already set, and returns the char read
         * by that path.
         */
        private char executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value) {
            int state_0 = state_0_;
            if (UnsafeAccessNode.isNullOrArray(arg1Value)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return this.doNullOrArray(arg0Value, arg1Value, arg2Value);
            }
            Node node__ = null;
            if (!(UnsafeAccessNode.isNullOrArray(arg1Value))) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return GetCharVolatileWithBase.doGeneric(arg0Value, arg1Value, arg2Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
        }

        @NeverDefault
        public static GetCharVolatileWithBase create() {
            return new GetCharVolatileWithBaseNodeGen();
        }
    }

    /**
     * Same dispatch for a short read, with its own state word and helper slot.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetShortVolatileWithBase.class)
    public static final class GetShortVolatileWithBaseNodeGen extends GetShortVolatileWithBase {

        private static final StateField STATE_0_GetShortVolatileWithBase_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        private static final GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineTarget.create(GetFieldFromIndexNode.class, STATE_0_GetShortVolatileWithBase_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetShortVolatileWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Bits 0 and 1 mark the two paths; bits 2 to 4 are lent to the inlined helpers.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        @CompilationFinal @UnsafeAccessedField private Object generic_getField__field1_;

        private GetShortVolatileWithBaseNodeGen() {
        }

        /**
         * Example: after one null base the state is 0b01, so another null or array base returns
         * straight from doNullOrArray without leaving compiled code.
         */
        @Override
        short execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    return this.doNullOrArray(arg0Value, arg1Value, arg2Value);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long) */ && !(UnsafeAccessNode.isNullOrArray(arg1Value))) {
                    Node node__ = this;
                    return GetShortVolatileWithBase.doGeneric(arg0Value, arg1Value, arg2Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Invalidate before the compilation-final state is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * The path bits only grow: once both are set, execute never reaches this method again.
         */
        private short executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value) {
            int state_0 = state_0_;
            if (UnsafeAccessNode.isNullOrArray(arg1Value)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return this.doNullOrArray(arg0Value, arg1Value, arg2Value);
            }
            Node node__ = null;
            if (!(UnsafeAccessNode.isNullOrArray(arg1Value))) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return GetShortVolatileWithBase.doGeneric(arg0Value, arg1Value, arg2Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
        }

        @NeverDefault
        public static GetShortVolatileWithBase create() {
            return new GetShortVolatileWithBaseNodeGen();
        }
    }

    /**
     * Same dispatch for an int read, with its own state word and helper slot.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetIntVolatileWithBase.class)
    public static final class GetIntVolatileWithBaseNodeGen extends GetIntVolatileWithBase {

        private static final StateField STATE_0_GetIntVolatileWithBase_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        private static final GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineTarget.create(GetFieldFromIndexNode.class, STATE_0_GetIntVolatileWithBase_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetIntVolatileWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Bits 0 and 1 mark the two paths; bits 2 to 4 are lent to the inlined helpers.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        @CompilationFinal @UnsafeAccessedField private Object generic_getField__field1_;

        private GetIntVolatileWithBaseNodeGen() {
        }

        /**
         * Returns the int from the recorded path that matches the base; any other case goes to the
         * slow path.
         */
        @Override
        int execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    return this.doNullOrArray(arg0Value, arg1Value, arg2Value);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long) */ && !(UnsafeAccessNode.isNullOrArray(arg1Value))) {
                    Node node__ = this;
                    return GetIntVolatileWithBase.doGeneric(arg0Value, arg1Value, arg2Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Invalidate before the compilation-final state is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Sets bit 0 for a null or array base, else bit 1, stores the state before the read, then
         * returns the int it reads.
         */
        private int executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value) {
            int state_0 = state_0_;
            if (UnsafeAccessNode.isNullOrArray(arg1Value)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return this.doNullOrArray(arg0Value, arg1Value, arg2Value);
            }
            Node node__ = null;
            if (!(UnsafeAccessNode.isNullOrArray(arg1Value))) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long) */;
                state_0_ = state_0;
                return GetIntVolatileWithBase.doGeneric(arg0Value, arg1Value, arg2Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
        }

        /**
         * Only way to obtain this node, since the constructor is private.
         */
        @NeverDefault
        public static GetIntVolatileWithBase create() {
            return new GetIntVolatileWithBaseNodeGen();
        }
    }
}
