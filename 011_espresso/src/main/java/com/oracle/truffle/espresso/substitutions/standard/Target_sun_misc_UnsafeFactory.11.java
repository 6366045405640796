/*
 * Builds the Truffle nodes that run sun.misc.Unsafe atomic operations on guest objects:
 * compare-and-exchange for short and long, get-and-set for objects, and compare-and-set for
 * objects, ints and longs. The first three keep a bitmask of active cases in state_0_. Their
 * execute fast path tests those bits together with the guard isNullOrArray on the second argument.
 * On a miss it drops to the interpreter and calls executeAndSpecialize, which sets the bit for the
 * matching case and dispatches to it. The compare-and-set nodes instead create and adopt a child
 * CAS node on their first call, publish it behind a store-store fence, then set their state.
 * Instances come only from the static create methods, because every constructor is private.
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
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {

    // — Compare-and-exchange, short: null-or-array and generic specializations —
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndExchangeShort.class)
    public static final class CompareAndExchangeShortNodeGen extends Target_sun_misc_Unsafe.CompareAndExchangeShort {

        /**
         * Handle on this node's own state_0_ field. The two inlined helpers below take their bit
         * ranges from it, so it must be declared above them: static initializers run top to
         * bottom, and a later declaration would still be null when they read it.
         */
        private static final InlineSupport.StateField STATE_0_CompareAndExchangeShort_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        // Inlined nodes of the generic specialization; their state lives in state_0_ and
        // generic_getField__field1_ of this node.
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = Target_sun_misc_UnsafeFactory.GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, CompareAndExchangeShortNodeGen.STATE_0_CompareAndExchangeShort_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * This profile needs no reference field, unlike the field lookup above, so the one state
         * bit is all the storage it uses.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CompareAndExchangeShortNodeGen.STATE_0_CompareAndExchangeShort_UPDATER.subUpdater(4, 1)));

        // Specialization state bitmask: bit 0 = ARRAY, bit 1 = GENERIC;
        // bits 2-3 belong to the inlined field lookup, bit 4 to the inlined branch profile.
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        /**
         * Private, so callers must go through create().
         */
        private CompareAndExchangeShortNodeGen() {
        }

        @Override
        short execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, short arg3Value, short arg4Value) {
            // Reads the state once into a local, so both branch tests below work on the same
            // snapshot even if another thread specializes meanwhile.
            int state_0 = state_0_;
            // On the very first call state_0 is 0, so both guards are skipped and control goes
            // straight to the slow path.
            if ((state_0 & 0b11) != 0 /* is-active ARRAY || GENERIC(short) */) {
                // Each case needs both its bit and its guard. For example, with state 0b01 and an
                // ordinary object as arg1Value, neither branch matches. The call deoptimizes, and
                // executeAndSpecialize adds 0b10, giving 0b11. From then on both kinds of argument
                // stay on this fast path.
                if ((state_0 & 0b1) != 0 /* is-active ARRAY */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    return doNullOrArray(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
                } else if ((state_0 & 0b10) != 0 /* is-active GENERIC(short) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    {
                        // The node itself is passed to doGeneric so the inlined helpers can locate
                        // their state bits and cached field through this instance.
                        Node node__ = (this);
                        return Target_sun_misc_Unsafe.CompareAndExchangeShort.doGeneric(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    }
                }
            }
            // Discards compiled code that assumed the old state before the slow path changes
            // state_0_, so the next compilation sees the new bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        // Slow path: evaluates ARRAY, then GENERIC(short), sets the state bit,
        // and throws when neither guard matches.
        private short executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, short arg3Value, short arg4Value) {
            // Tests the guards in the same order as the fast path, so a null-or-array argument
            // always selects doNullOrArray.
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                // Bits are only ever ORed in and never cleared in this class, so once a case is
                // active it stays active for the life of the node.
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active ARRAY */;
                return doNullOrArray(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }
            // Starts as null and becomes this only on the generic path, mirroring how the fast
            // path hands the node to doGeneric.
            Node node__ = null;
            // The first guard has already returned on a null-or-array argument, so this test is
            // the exact complement of it.
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active GENERIC(short) */;
                {
                    node__ = (this);
                    return Target_sun_misc_Unsafe.CompareAndExchangeShort.doGeneric(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            // The exception carries this node and all five arguments, so the caller can see which
            // input matched no case.
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.CompareAndExchangeShort create() {
            return new CompareAndExchangeShortNodeGen();
        }

    }

    // — Compare-and-exchange, long: same scheme as above —
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndExchangeLong.class)
    public static final class CompareAndExchangeLongNodeGen extends Target_sun_misc_Unsafe.CompareAndExchangeLong {

        /**
         * Same bit layout as the short variant: bits 0-1 select the case, bits 2-3 belong to the
         * field lookup and bit 4 to the branch profile.
         */
        private static final InlineSupport.StateField STATE_0_CompareAndExchangeLong_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = Target_sun_misc_UnsafeFactory.GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, CompareAndExchangeLongNodeGen.STATE_0_CompareAndExchangeLong_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CompareAndExchangeLongNodeGen.STATE_0_CompareAndExchangeLong_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private CompareAndExchangeLongNodeGen() {
        }

        /**
         * Follows the short variant step by step. Only the operand and result types change to
         * long, and dispatch still hinges on whether arg1Value is null or an array.
         */
        @Override
        long execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, long arg3Value, long arg4Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active ARRAY || GENERIC(long) */) {
                if ((state_0 & 0b1) != 0 /* is-active ARRAY */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    return doNullOrArray(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
                } else if ((state_0 & 0b10) != 0 /* is-active GENERIC(long) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    {
                        Node node__ = (this);
                        // This node's own field and profile are passed, so its generic state is
                        // kept apart from the short node's.
                        return Target_sun_misc_Unsafe.CompareAndExchangeLong.doGeneric(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        /**
         * Same order as the short slow path: the null-or-array case is tried first, then the
         * generic case.
         */
        private long executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, long arg3Value, long arg4Value) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active ARRAY */;
                return doNullOrArray(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }
            Node node__ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active GENERIC(long) */;
                {
                    node__ = (this);
                    return Target_sun_misc_Unsafe.CompareAndExchangeLong.doGeneric(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.CompareAndExchangeLong create() {
            return new CompareAndExchangeLongNodeGen();
        }

    }

    // — Get-and-set, object: null-or-array and generic specializations —
    @GeneratedBy(Target_sun_misc_Unsafe.GetAndSetObject.class)
    public static final class GetAndSetObjectNodeGen extends Target_sun_misc_Unsafe.GetAndSetObject {

        /**
         * Same state layout as the compare-and-exchange nodes, applied to an operation that takes
         * one new value rather than an expected and a new value.
         */
        private static final InlineSupport.StateField STATE_0_GetAndSetObject_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = Target_sun_misc_UnsafeFactory.GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, GetAndSetObjectNodeGen.STATE_0_GetAndSetObject_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetAndSetObjectNodeGen.STATE_0_GetAndSetObject_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private GetAndSetObjectNodeGen() {
        }

        /**
         * Takes four arguments, with no expected value. It returns whatever doNullOrArray or
         * doGeneric returns for the chosen case.
         */
        @Override
        StaticObject execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, StaticObject arg3Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active ARRAY || GENERIC(Object) */) {
                if ((state_0 & 0b1) != 0 /* is-active ARRAY */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    return doNullOrArray(arg0Value, arg1Value, arg2Value, arg3Value);
                } else if ((state_0 & 0b10) != 0 /* is-active GENERIC(Object) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                    {
                        Node node__ = (this);
                        // The generic case resolves the target field from the offset in arg2Value
                        // through the inlined lookup, and takes the no-field branch profile when
                        // no field is found.
                        return Target_sun_misc_Unsafe.GetAndSetObject.doGeneric(arg0Value, arg1Value, arg2Value, arg3Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * The state transitions and the error case match the compare-and-exchange nodes.
         */
        private StaticObject executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, StaticObject arg3Value) {
            int state_0 = state_0_;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active ARRAY */;
                return doNullOrArray(arg0Value, arg1Value, arg2Value, arg3Value);
            }
            Node node__ = null;
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(arg1Value)) {
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active GENERIC(Object) */;
                {
                    node__ = (this);
                    return Target_sun_misc_Unsafe.GetAndSetObject.doGeneric(arg0Value, arg1Value, arg2Value, arg3Value, node__, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                }
            }
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.GetAndSetObject create() {
            return new GetAndSetObjectNodeGen();
        }

    }

    // — Compare-and-set, object: a single CACHED specialization that caches a CompareAndSwapObject node —
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndSetObject.class)
    static final class CompareAndSetObjectNodeGen extends Target_sun_misc_Unsafe.CompareAndSetObject {

        // state_0_ == 0 means uninitialized; once set, the cached cas_ node is used.
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private Target_sun_misc_Unsafe.CompareAndSwapObject cas_;

        private CompareAndSetObjectNodeGen() {
        }

        @Override
        boolean execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, StaticObject arg3Value, StaticObject arg4Value) {
            // Both conditions are required. A reader that sees the state set but cas_ not yet
            // stored falls back to the slow path instead of calling doCached with null.
            int state_0 = state_0_;
            Target_sun_misc_Unsafe.CompareAndSwapObject cas__shared;
            if (state_0 != 0 /* is-active CACHED */ && (cas__shared = (this.cas_)) != null) {
                return Target_sun_misc_Unsafe.CompareAndSetObject.doCached(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, cas__shared);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        /**
         * Each entry builds a new CompareAndSwapObject child and overwrites cas_. The node then
         * calls doCached with that child directly, so the result never depends on re-reading the
         * field.
         */
        private boolean executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, StaticObject arg3Value, StaticObject arg4Value) {
            int state_0 = state_0_;
            Target_sun_misc_Unsafe.CompareAndSwapObject cas__shared;
            {
                // insert adopts the new node as a child of this one, so it is linked into the tree
                // before it is used.
                cas__shared = (Target_sun_misc_Unsafe.CompareAndSwapObject) insert((CompareAndSwapObjectNodeGen.create()));
                // Fails fast if the factory returned null, matching the @NeverDefault contract on
                // create.
                Objects.requireNonNull(cas__shared, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders all writes made while building and adopting the child before the store to
                // cas_. A thread that reads a non-null cas_ on the fast path therefore sees a
                // fully built node.
                VarHandle.storeStoreFence();
                this.cas_ = cas__shared;
            }
            // Set only after cas_ is stored, so the fast path's state check leads to a ready
            // child.
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active CACHED */;
            return Target_sun_misc_Unsafe.CompareAndSetObject.doCached(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, cas__shared);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.CompareAndSetObject create() {
            return new CompareAndSetObjectNodeGen();
        }

    }

    /**
     * Uses the same lazy child scheme as the object variant, with int expected and new values and
     * a CompareAndSwapInt child.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndSetInt.class)
    static final class CompareAndSetIntNodeGen extends Target_sun_misc_Unsafe.CompareAndSetInt {

        /**
         * Zero means no child has been installed yet. Bit 0 is the only bit this node uses.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Same publication rule as the object variant: written only after the store-store fence in
         * executeAndSpecialize.
         */
        @Node.Child private Target_sun_misc_Unsafe.CompareAndSwapInt cas_;

        private CompareAndSetIntNodeGen() {
        }

        @Override
        boolean execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, int arg3Value, int arg4Value) {
            int state_0 = state_0_;
            Target_sun_misc_Unsafe.CompareAndSwapInt cas__shared;
            // Needs both a nonzero state and a non-null child before it skips the slow path.
            if (state_0 != 0 /* is-active CACHED */ && (cas__shared = (this.cas_)) != null) {
                return Target_sun_misc_Unsafe.CompareAndSetInt.doCached(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, cas__shared);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        private boolean executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, int arg3Value, int arg4Value) {
            int state_0 = state_0_;
            Target_sun_misc_Unsafe.CompareAndSwapInt cas__shared;
            {
                // Creates and adopts the int CAS child on first use. Later calls reuse it through
                // cas_.
                cas__shared = (Target_sun_misc_Unsafe.CompareAndSwapInt) insert((CompareAndSwapIntNodeGen.create()));
                Objects.requireNonNull(cas__shared, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.cas_ = cas__shared;
            }
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active CACHED */;
            return Target_sun_misc_Unsafe.CompareAndSetInt.doCached(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, cas__shared);
        }

        @NeverDefault
        public static Target_sun_misc_Unsafe.CompareAndSetInt create() {
            return new CompareAndSetIntNodeGen();
        }

    }

    /**
     * The long counterpart, which differs from the int node only in operand types and child class.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.CompareAndSetLong.class)
    static final class CompareAndSetLongNodeGen extends Target_sun_misc_Unsafe.CompareAndSetLong {

        /**
         * Zero until the first call installs the child, then 0b1.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private Target_sun_misc_Unsafe.CompareAndSwapLong cas_;

        private CompareAndSetLongNodeGen() {
        }

        @Override
        boolean execute(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, long arg3Value, long arg4Value) {
            int state_0 = state_0_;
            Target_sun_misc_Unsafe.CompareAndSwapLong cas__shared;
            // Same double check as the other compare-and-set nodes, now for a CompareAndSwapLong
            // child.
            if (state_0 != 0 /* is-active CACHED */ && (cas__shared = (this.cas_)) != null) {
                return Target_sun_misc_Unsafe.CompareAndSetLong.doCached(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, cas__shared);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        private boolean executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, long arg2Value, long arg3Value, long arg4Value) {
            int state_0 = state_0_;
            Target_sun_misc_Unsafe.CompareAndSwapLong cas__shared;
            {
                // Adoption through insert, the null check, the fence and then the field store
                // happen in the same order as in the object and int nodes.
                cas__shared = (Target_sun_misc_Unsafe.CompareAndSwapLong) insert((CompareAndSwapLongNodeGen.create()));
                Objects.requireNonNull(cas__shared, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.cas_ = cas__shared;
            }
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active CACHED */;
            return Target_sun_misc_Unsafe.CompareAndSetLong.doCached(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, cas__shared);
        }

        /**
         * Package callers obtain the node only through this method, because the constructor is
         * private.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.CompareAndSetLong create() {
            return new CompareAndSetLongNodeGen();
        }

    }
}
