/*
 * Dispatches four Unsafe-style atomic operations between two paths, chosen by whether the target
 * object passes UnsafeAccessNode.isNullOrArray. The operations are compare-and-swap on a long, and
 * compare-and-exchange on an object reference, an int and a byte. Each nested node keeps bits in
 * state_0_ that record which paths it has seen. execute takes the fast route when a seen path's
 * guard matches; otherwise it drops to the interpreter and calls executeAndSpecialize, which
 * records the new path and runs it. The generic path also uses a field-lookup node and a branch
 * profile folded into the same node, which keep their own state in state_0_ and
 * generic_getField__field1_. Instances come only from each class's create factory.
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
 * Groups the four node classes; the outer class itself holds no state.
 */
@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {

    /**
     * Node returning a boolean for compare-and-swap on a long; its field layout and dispatch are
     * the pattern the other three classes repeat with different value types.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndSwapLong.class)
    public static final class CompareAndSwapLongNodeGen extends Target_sun_misc_Unsafe.CompareAndSwapLong {

        /**
         * Handle onto state_0_ that lets the folded-in nodes read and write slices of it. Bits 0
         * and 1 stay with this node's two paths, subUpdater(2, 2) hands bits 2 and 3 to the field
         * lookup, and subUpdater(4, 1) hands bit 4 to the branch profile, so these slices must not
         * overlap.
         */
        private static final InlineSupport.StateField STATE_0_CompareAndSwapLong_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Field-lookup node held once per class rather than per instance; it keeps its per-node
         * data in bits 2-3 of this node's state_0_ and in generic_getField__field1_, which is why
         * doGeneric must receive the current node to find that data.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        STATE_0_CompareAndSwapLong_UPDATER.subUpdater(2, 2),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Branch profile for the generic path, recorded in bit 4 of state_0_ and passed to
         * doGeneric together with the field lookup.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_CompareAndSwapLong_UPDATER.subUpdater(4, 1)));

        /**
         * Bit 0 set means doNullOrArray has been seen and bit 1 means doGeneric has been seen;
         * this class only ever adds bits. CompilationFinal lets compiled code treat the value as a
         * constant, so each change here is preceded by invalidation.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Reference slot owned by the field lookup and written through the ReferenceField handle,
         * not directly by this class.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private CompareAndSwapLongNodeGen() {
        }

        @Override
        boolean execute(StaticObject instance, StaticObject object, long address, long expected, long x) {
            int state_0 = state_0_;
            // A zero state, as on the very first call, skips both checks and goes straight to
            // specialization.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, long, long) || doGeneric(StaticObject, StaticObject, long, long, long) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, long, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                    return doNullOrArray(instance, object, address, expected, x);
                }
                // The guard is checked again even when the bit is set, because with state 0b11
                // both paths are allowed and the object decides which one applies.
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, long, long) */ && !(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(
                                object))) {
                    Node node__ = this;
                    return Target_sun_misc_Unsafe.CompareAndSwapLong.doGeneric(instance, object, address, expected, x, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Invalidates any compiled code built on the old state_0_ and continues in the
            // interpreter, so the bit written during specialization is seen when the method is
            // compiled again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(instance, object, address, expected, x);
        }

        /**
         * Chooses the path with the same guard as execute, stores the widened state before running
         * that path, and returns its result. The null-or-array test comes first, so an object that
         * passes it never reaches doGeneric.
         */
        private boolean executeAndSpecialize(StaticObject instance, StaticObject object, long address, long expected, long x) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, long, long) */;
                state_0_ = state_0;
                return doNullOrArray(instance, object, address, expected, x);
            }
            // node__ stays null unless the generic branch is chosen, where it becomes this node so
            // the shared field lookup and profile can locate their state.
            Node node__ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, long, long) */;
                state_0_ = state_0;
                return Target_sun_misc_Unsafe.CompareAndSwapLong.doGeneric(instance, object, address, expected, x, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, instance, object, address, expected, x);
        }

        /**
         * The only way to get an instance, since the constructor is private; a new node starts
         * with state 0 and so specializes on its first execute.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.CompareAndSwapLong create() {
            return new CompareAndSwapLongNodeGen();
        }

    }

    /**
     * Object-reference variant with the same state layout and dispatch as the long
     * compare-and-swap node, except that execute returns the StaticObject that the chosen path
     * yields instead of a boolean.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndExchangeObject.class)
    public static final class CompareAndExchangeObjectNodeGen extends Target_sun_misc_Unsafe.CompareAndExchangeObject {

        /**
         * Same bit allocation as the other nodes: bits 0-1 for this node's paths, bits 2-3 for the
         * field lookup and bit 4 for the branch profile.
         */
        private static final InlineSupport.StateField STATE_0_CompareAndExchangeObject_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        STATE_0_CompareAndExchangeObject_UPDATER.subUpdater(2, 2),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                        STATE_0_CompareAndExchangeObject_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private CompareAndExchangeObjectNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject instance, StaticObject object, long address, StaticObject expected, StaticObject x) {
            int state_0 = state_0_;
            // With neither path bit set, control skips both guards and goes directly to the
            // invalidate-and-specialize step.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, StaticObject, StaticObject) || doGeneric(StaticObject, StaticObject, long, StaticObject, StaticObject) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, StaticObject, StaticObject) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                    return doNullOrArray(instance, object, address, expected, x);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, StaticObject, StaticObject) */ && !(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(
                                object))) {
                    Node node__ = this;
                    return Target_sun_misc_Unsafe.CompareAndExchangeObject.doGeneric(instance, object, address, expected, x, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Reached on the first call, or when the object's kind matches no path seen so far.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(instance, object, address, expected, x);
        }

        private StaticObject executeAndSpecialize(StaticObject instance, StaticObject object, long address, StaticObject expected, StaticObject x) {
            int state_0 = state_0_;
            // Null and array targets take doNullOrArray; setting bit 0 keeps later calls with such
            // targets on execute's fast path.
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, StaticObject, StaticObject) */;
                state_0_ = state_0;
                return doNullOrArray(instance, object, address, expected, x);
            }
            // As in the other nodes, the current node is only supplied as context when the generic
            // path is chosen.
            Node node__ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, StaticObject, StaticObject) */;
                state_0_ = state_0;
                return Target_sun_misc_Unsafe.CompareAndExchangeObject.doGeneric(instance, object, address, expected, x, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, instance, object, address, expected, x);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.CompareAndExchangeObject create() {
            return new CompareAndExchangeObjectNodeGen();
        }

    }

    /**
     * Int variant returning the int produced by the chosen path; its dispatch matches the other
     * nodes.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndExchangeInt.class)
    public static final class CompareAndExchangeIntNodeGen extends Target_sun_misc_Unsafe.CompareAndExchangeInt {

        private static final InlineSupport.StateField STATE_0_CompareAndExchangeInt_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        STATE_0_CompareAndExchangeInt_UPDATER.subUpdater(2, 2),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                        STATE_0_CompareAndExchangeInt_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private CompareAndExchangeIntNodeGen() {
        }

        @Override
        int execute(StaticObject instance, StaticObject object, long address, int expected, int x) {
            int state_0 = state_0_;
            // Both path bits are tested together first, so a node that has never run pays only one
            // mask check before specializing.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, int, int) || doGeneric(StaticObject, StaticObject, long, int, int) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, int, int) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                    return doNullOrArray(instance, object, address, expected, x);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, int, int) */ && !(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(
                                object))) {
                    Node node__ = this;
                    return Target_sun_misc_Unsafe.CompareAndExchangeInt.doGeneric(instance, object, address, expected, x, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(instance, object, address, expected, x);
        }

        /**
         * Marks a path and runs it in one step; a later call with the same kind of object finds
         * its bit set in execute and does not come back here.
         */
        private int executeAndSpecialize(StaticObject instance, StaticObject object, long address, int expected, int x) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, int, int) */;
                state_0_ = state_0;
                return doNullOrArray(instance, object, address, expected, x);
            }
            Node node__ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, int, int) */;
                state_0_ = state_0;
                return Target_sun_misc_Unsafe.CompareAndExchangeInt.doGeneric(instance, object, address, expected, x, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            throw new UnsupportedSpecializationException(this, null, instance, object, address, expected, x);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.CompareAndExchangeInt create() {
            return new CompareAndExchangeIntNodeGen();
        }

    }

    /**
     * Byte variant returning a byte; the layout of state_0_ and the two paths match the other
     * three nodes.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndExchangeByte.class)
    public static final class CompareAndExchangeByteNodeGen extends Target_sun_misc_Unsafe.CompareAndExchangeByte {

        private static final InlineSupport.StateField STATE_0_CompareAndExchangeByte_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                        STATE_0_CompareAndExchangeByte_UPDATER.subUpdater(2, 2),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                        STATE_0_CompareAndExchangeByte_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private CompareAndExchangeByteNodeGen() {
        }

        @Override
        byte execute(StaticObject instance, StaticObject object, long address, byte expected, byte x) {
            int state_0 = state_0_;
            // Example: with state 0b10 and a null object, the outer check passes, but the first
            // branch is skipped because bit 0 is clear, and the second guard fails on the null.
            // The call then falls to specialization, which sets 0b11.
            if ((state_0 & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, byte, byte) || doGeneric(StaticObject, StaticObject, long, byte, byte) */) {
                if ((state_0 & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, byte, byte) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                    return doNullOrArray(instance, object, address, expected, x);
                }
                if ((state_0 & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, byte, byte) */ && !(Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(
                                object))) {
                    Node node__ = this;
                    // Passing this node lets the class-wide field lookup and profile read and
                    // update the state stored in this particular instance.
                    return Target_sun_misc_Unsafe.CompareAndExchangeByte.doGeneric(instance, object, address, expected, x, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(instance, object, address, expected, x);
        }

        /**
         * The state is written before the chosen path runs, so the new bit is kept even if that
         * path throws.
         */
        private byte executeAndSpecialize(StaticObject instance, StaticObject object, long address, byte expected, byte x) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                state_0 = state_0 | 0b1 /* add-active doNullOrArray(StaticObject, StaticObject, long, byte, byte) */;
                state_0_ = state_0;
                return doNullOrArray(instance, object, address, expected, x);
            }
            Node node__ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(object)) {
                node__ = this;
                state_0 = state_0 | 0b10 /* add-active doGeneric(StaticObject, StaticObject, long, byte, byte) */;
                state_0_ = state_0;
                return Target_sun_misc_Unsafe.CompareAndExchangeByte.doGeneric(instance, object, address, expected, x, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
            }
            // Reached only if neither guard branch returns.
            throw new UnsupportedSpecializationException(this, null, instance, object, address, expected, x);
        }

        /**
         * Creates a fresh, unspecialized node, as the factory does for the other three types.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.CompareAndExchangeByte create() {
            return new CompareAndExchangeByteNodeGen();
        }

    }

}
