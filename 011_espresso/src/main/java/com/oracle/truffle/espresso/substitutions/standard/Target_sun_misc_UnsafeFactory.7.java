/*
 * Supplies the nodes behind several Unsafe substitution operations, each built through a static
 * create() that returns a new instance. The nodes that take a base object route every call by
 * whether isNullOrArray(base) holds: one path calls doNullOrArray, the other calls the static
 * doGeneric with this node, an inlined field-lookup node and an inlined branch profile. Which
 * paths a node has used is recorded as bits of its int state_0_, and the inlined helpers keep
 * their own bits in that same int. The address-only readers keep no state and forward every call
 * straight to doCached.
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
 * Holds no state or methods of its own; it only groups the nested node classes and their create()
 * factories.
 */
@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {

    /**
     * Float reader whose execute chooses between two specializations on every call and remembers
     * in state_0_ which ones it has taken, so that compiled code only tests the paths already
     * seen.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetFloatVolatileWithBase.class)
    public static final class GetFloatVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.GetFloatVolatileWithBase {

        /**
         * Handle to state_0_ through which the inlined helpers below get their slices of the same
         * int; bits 0 and 1 are left to this node's own specialization flags.
         */
        private static final InlineSupport.StateField STATE_0_GetFloatVolatileWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                        "state_0_");
        /**
         * Field-lookup node inlined into this node rather than held as a child: subUpdater(2, 2)
         * gives it the two bits starting at bit 2 of state_0_, and its cached reference lives in
         * generic_getField__field1_. Being static, one instance serves every node of this class,
         * and the node passed to doGeneric decides whose fields it reads and writes.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(
                        InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                                        STATE_0_GetFloatVolatileWithBase_UPDATER.subUpdater(2, 2),
                                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Branch profile inlined the same way, using only bit 4 of state_0_; it is handed to
         * doGeneric, which decides when that branch is recorded.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(
                        InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                                        STATE_0_GetFloatVolatileWithBase_UPDATER.subUpdater(4, 1)));
        /**
         * Bit 0 is set once doNullOrArray has been used, bit 1 once doGeneric has, bits 2-3 belong
         * to the inlined field lookup and bit 4 to the branch profile. Being compilation-final,
         * compiled code treats the current value as a constant, so every change must be preceded
         * by transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Slot for the inlined field lookup, reached through a reference field handle found by
         * this exact name; renaming the field makes that lookup fail when the class initializes.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        /**
         * Private so that instances come only from create().
         */
        private GetFloatVolatileWithBaseNodeGen() {
        }

        /**
         * Fast path: reads state_0_ once into a local and serves the call with a specialization
         * whose flag is set and whose guard matches the current base. If no active one fits, as on
         * the very first call when the state is 0, compiled code is invalidated and
         * executeAndSpecialize chooses and records one.
         */
        @SuppressWarnings("unused")
        @Override
        float execute(StaticObject unsafe, StaticObject base, long offset) {
            int state_ = state_0_;
            // Combined test, so a node with neither flag set goes straight to specialization.
            if ((state_ & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long, Node, GetFieldFromIndexNode, InlinedBranchProfile) */) {
                // The guard is tested even when the flag is set, because both flags can be set
                // once the node has seen both kinds of base.
                if ((state_ & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    return doNullOrArray(unsafe, base, offset);
                }
                if ((state_ & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, Node, GetFieldFromIndexNode, InlinedBranchProfile) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    // This node is the inlining target, so the static helpers act on this
                    // instance's state_0_ and reference field.
                    Node node__ = this;
                    return Target_sun_misc_Unsafe.GetFloatVolatileWithBase.doGeneric(unsafe, base, offset, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // Must come before executeAndSpecialize changes state_0_: compiled code that assumed
            // the old flags is discarded and execution carries on in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(unsafe, base, offset);
        }

        /**
         * Slow path, run in the interpreter: sets the flag of the specialization that matches
         * base, then performs the call. Flags are only ever added here, e.g. state 0b01 left by an
         * earlier array base becomes 0b01 & 0xfffffffd | 0b10 = 0b11 on the first non-array base,
         * after which execute serves both kinds without invalidating again.
         */
        private float executeAndSpecialize(StaticObject unsafe, StaticObject base, long offset) {
            int state_ = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                // Clearing bit 0 and ORing it back simply sets it, while the mask keeps bits 1 to
                // 31 so the helpers' bits survive; the leading 0 | has no effect. From state 0 the
                // result is 1, from 0b10 it is 0b11.
                this.state_0_ = 0 /* reset */ | (state_ = state_ & 0xfffffffe | 0b1) /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                return doNullOrArray(unsafe, base, offset);
            } else {
                Node node__ = null;
                if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    node__ = this;
                    // Sets bit 1 while keeping bit 0 and the helper bits 2-4; from 0 the state
                    // becomes 0b10, from 0b1 it becomes 0b11.
                    this.state_0_ = 0 /* reset */ | (state_ = state_ & 0xfffffffd | 0b10) /* add-active doGeneric(StaticObject, StaticObject, long, Node, GetFieldFromIndexNode, InlinedBranchProfile) */;
                    return Target_sun_misc_Unsafe.GetFloatVolatileWithBase.doGeneric(unsafe, base, offset, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            throw new UnsupportedSpecializationException(this, null, unsafe, base, offset);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetFloatVolatileWithBase create() {
            return new GetFloatVolatileWithBaseNodeGen();
        }

    }

    /**
     * Double reader laid out like the float one: same state bits, same kinds of inlined helpers,
     * same fast and slow paths; only the return type and the doGeneric it calls differ.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetDoubleVolatileWithBase.class)
    public static final class GetDoubleVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.GetDoubleVolatileWithBase {

        private static final InlineSupport.StateField STATE_0_GetDoubleVolatileWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                        "state_0_");
        /**
         * A separate static instance bound to this class's own state_0_ and reference field
         * through this class's lookup, so it cannot stand in for the float node's helper.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(
                        InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                                        STATE_0_GetDoubleVolatileWithBase_UPDATER.subUpdater(2, 2),
                                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(
                        InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                                        STATE_0_GetDoubleVolatileWithBase_UPDATER.subUpdater(4, 1)));
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetDoubleVolatileWithBaseNodeGen() {
        }

        /**
         * Same routing as the float reader: an active flag plus a matching guard picks the path,
         * otherwise the node invalidates and specializes.
         */
        @SuppressWarnings("unused")
        @Override
        double execute(StaticObject unsafe, StaticObject base, long offset) {
            int state_ = state_0_;
            if ((state_ & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long, Node, GetFieldFromIndexNode, InlinedBranchProfile) */) {
                if ((state_ & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    return doNullOrArray(unsafe, base, offset);
                }
                if ((state_ & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, Node, GetFieldFromIndexNode, InlinedBranchProfile) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node__ = this;
                    return Target_sun_misc_Unsafe.GetDoubleVolatileWithBase.doGeneric(unsafe, base, offset, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(unsafe, base, offset);
        }

        /**
         * Sets bit 0 or bit 1 with the same masks as the float node, keeping the other bits; once
         * both flags are set, no later base leads here.
         */
        private double executeAndSpecialize(StaticObject unsafe, StaticObject base, long offset) {
            int state_ = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                this.state_0_ = 0 /* reset */ | (state_ = state_ & 0xfffffffe | 0b1) /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                return doNullOrArray(unsafe, base, offset);
            } else {
                Node node__ = null;
                if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    node__ = this;
                    this.state_0_ = 0 /* reset */ | (state_ = state_ & 0xfffffffd | 0b10) /* add-active doGeneric(StaticObject, StaticObject, long, Node, GetFieldFromIndexNode, InlinedBranchProfile) */;
                    return Target_sun_misc_Unsafe.GetDoubleVolatileWithBase.doGeneric(unsafe, base, offset, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            throw new UnsupportedSpecializationException(this, null, unsafe, base, offset);
        }

        /**
         * Fresh node per call, never null.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.GetDoubleVolatileWithBase create() {
            return new GetDoubleVolatileWithBaseNodeGen();
        }

    }

    /**
     * Long reader with the same two paths, the same state layout and its own inlined helpers.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetLongVolatileWithBase.class)
    public static final class GetLongVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.GetLongVolatileWithBase {

        private static final InlineSupport.StateField STATE_0_GetLongVolatileWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                        "state_0_");
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(
                        InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                                        STATE_0_GetLongVolatileWithBase_UPDATER.subUpdater(2, 2),
                                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(
                        InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                                        STATE_0_GetLongVolatileWithBase_UPDATER.subUpdater(4, 1)));
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetLongVolatileWithBaseNodeGen() {
        }

        /**
         * Fast path identical in structure to the other readers; the long result of whichever path
         * matches is returned unchanged.
         */
        @SuppressWarnings("unused")
        @Override
        long execute(StaticObject unsafe, StaticObject base, long offset) {
            int state_ = state_0_;
            if ((state_ & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) || doGeneric(StaticObject, StaticObject, long, Node, GetFieldFromIndexNode, InlinedBranchProfile) */) {
                if ((state_ & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    return doNullOrArray(unsafe, base, offset);
                }
                if ((state_ & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, Node, GetFieldFromIndexNode, InlinedBranchProfile) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node__ = this;
                    return Target_sun_misc_Unsafe.GetLongVolatileWithBase.doGeneric(unsafe, base, offset, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(unsafe, base, offset);
        }

        /**
         * Records the path taken as in the other readers; for example, an array base seen first
         * gives state 1, and a later object base raises it to 0b11.
         */
        private long executeAndSpecialize(StaticObject unsafe, StaticObject base, long offset) {
            int state_ = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                this.state_0_ = 0 /* reset */ | (state_ = state_ & 0xfffffffe | 0b1) /* add-active doNullOrArray(StaticObject, StaticObject, long) */;
                return doNullOrArray(unsafe, base, offset);
            } else {
                Node node__ = null;
                if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    node__ = this;
                    this.state_0_ = 0 /* reset */ | (state_ = state_ & 0xfffffffd | 0b10) /* add-active doGeneric(StaticObject, StaticObject, long, Node, GetFieldFromIndexNode, InlinedBranchProfile) */;
                    return Target_sun_misc_Unsafe.GetLongVolatileWithBase.doGeneric(unsafe, base, offset, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            throw new UnsupportedSpecializationException(this, null, unsafe, base, offset);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetLongVolatileWithBase create() {
            return new GetLongVolatileWithBaseNodeGen();
        }

    }

    /**
     * Byte reader that takes a raw address instead of a base and offset; with a single
     * unconditional path it has no state field and no specialization flags to update.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetByte.class)
    static final class GetByteNodeGen extends Target_sun_misc_Unsafe.GetByte {

        private GetByteNodeGen() {
        }

        /**
         * Forwards directly to doCached; this class adds no guard, state or slow path around it.
         */
        @Override
        byte execute(StaticObject unsafe, long address) {
            return doCached(unsafe, address);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetByte create() {
            return new GetByteNodeGen();
        }

    }

    /**
     * Char reader built like the byte reader: no state, one path through doCached.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetChar.class)
    static final class GetCharNodeGen extends Target_sun_misc_Unsafe.GetChar {

        private GetCharNodeGen() {
        }

        @Override
        char execute(StaticObject unsafe, long address) {
            return doCached(unsafe, address);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetChar create() {
            return new GetCharNodeGen();
        }

    }

    /**
     * Short reader with the same stateless forwarding to doCached.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetShort.class)
    static final class GetShortNodeGen extends Target_sun_misc_Unsafe.GetShort {

        private GetShortNodeGen() {
        }

        @Override
        short execute(StaticObject unsafe, long address) {
            return doCached(unsafe, address);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetShort create() {
            return new GetShortNodeGen();
        }

    }

    /**
     * Int reader with the same stateless forwarding to doCached.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetInt.class)
    static final class GetIntNodeGen extends Target_sun_misc_Unsafe.GetInt {

        private GetIntNodeGen() {
        }

        @Override
        int execute(StaticObject unsafe, long address) {
            return doCached(unsafe, address);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetInt create() {
            return new GetIntNodeGen();
        }

    }

    /**
     * Float reader by raw address; unlike the base-and-offset float node it keeps no state bits.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetFloat.class)
    static final class GetFloatNodeGen extends Target_sun_misc_Unsafe.GetFloat {

        private GetFloatNodeGen() {
        }

        @Override
        float execute(StaticObject unsafe, long address) {
            return doCached(unsafe, address);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetFloat create() {
            return new GetFloatNodeGen();
        }

    }

    /**
     * Double reader by raw address with the same stateless forwarding.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetDouble.class)
    static final class GetDoubleNodeGen extends Target_sun_misc_Unsafe.GetDouble {

        private GetDoubleNodeGen() {
        }

        @Override
        double execute(StaticObject unsafe, long address) {
            return doCached(unsafe, address);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetDouble create() {
            return new GetDoubleNodeGen();
        }

    }

    /**
     * Long reader by raw address with the same stateless forwarding.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.GetLong.class)
    static final class GetLongNodeGen extends Target_sun_misc_Unsafe.GetLong {

        private GetLongNodeGen() {
        }

        @Override
        long execute(StaticObject unsafe, long address) {
            return doCached(unsafe, address);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetLong create() {
            return new GetLongNodeGen();
        }

    }

    /**
     * Byte writer taking a base, offset and value; it uses the same state layout and helper
     * inlining as the readers, but each path ends in a plain return instead of returning a result.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutByteVolatileWithBase.class)
    public static final class PutByteVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.PutByteVolatileWithBase {

        private static final InlineSupport.StateField STATE_0_PutByteVolatileWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                        "state_0_");
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(
                        InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class,
                                        STATE_0_PutByteVolatileWithBase_UPDATER.subUpdater(2, 2),
                                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(
                        InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                                        STATE_0_PutByteVolatileWithBase_UPDATER.subUpdater(4, 1)));
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutByteVolatileWithBaseNodeGen() {
        }

        /**
         * The return after each call matters because the method is void: without it, control would
         * fall through to the next check or into the slow path and the write would happen a second
         * time.
         */
        @SuppressWarnings("unused")
        @Override
        void execute(StaticObject unsafe, StaticObject base, long offset, byte value) {
            int state_ = state_0_;
            if ((state_ & 0b11) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, byte) || doGeneric(StaticObject, StaticObject, long, byte, Node, GetFieldFromIndexNode, InlinedBranchProfile) */) {
                if ((state_ & 0b1) != 0 /* is-active doNullOrArray(StaticObject, StaticObject, long, byte) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(unsafe, base, offset, value);
                    return;
                }
                if ((state_ & 0b10) != 0 /* is-active doGeneric(StaticObject, StaticObject, long, byte, Node, GetFieldFromIndexNode, InlinedBranchProfile) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node__ = this;
                    Target_sun_misc_Unsafe.PutByteVolatileWithBase.doGeneric(unsafe, base, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Invalidation again precedes any change to state_0_; the value is then passed on
            // unchanged so the write still happens on this first call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(unsafe, base, offset, value);
        }

        /**
         * Slow path for the writer: records bit 0 for a null or array base, or bit 1 otherwise,
         * then performs the write once through the chosen specialization.
         */
        private void executeAndSpecialize(StaticObject unsafe, StaticObject base, long offset, byte value) {
            int state_ = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                this.state_0_ = 0 /* reset */ | (state_ = state_ & 0xfffffffe | 0b1) /* add-active doNullOrArray(StaticObject, StaticObject, long, byte) */;
                doNullOrArray(unsafe, base, offset, value);
                return;
            } else {
                Node node__ = null;
                if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    node__ = this;
                    this.state_0_ = 0 /* reset */ | (state_ = state_ & 0xfffffffd | 0b10) /* add-active doGeneric(StaticObject, StaticObject, long, byte, Node, GetFieldFromIndexNode, InlinedBranchProfile) */;
                    Target_sun_misc_Unsafe.PutByteVolatileWithBase.doGeneric(unsafe, base, offset, value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, null, unsafe, base, offset, value);
        }

        /**
         * Fresh writer node per call, never null.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.PutByteVolatileWithBase create() {
            return new PutByteVolatileWithBaseNodeGen();
        }

    }
}
