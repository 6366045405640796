/*
 * Builds self-specializing nodes that do volatile Unsafe stores of an object, boolean, char, short
 * or int value at an offset from a base object. Each node keeps one int of state: bit 0 marks the
 * null-or-array path, bit 1 marks the field-based generic path, and bits 2 to 4 belong to an
 * inlined field lookup and a branch profile that only the generic path uses. Execute dispatches on
 * those bits plus the isNullOrArray guard. On a miss it drops to the interpreter, invalidates
 * compiled code and calls executeAndSpecialize, which sets the matching bit and performs the
 * store. Nodes are obtained only through each class's static create method.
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
 * Container for the five node classes below; it holds no state of its own, and each nested class
 * is independent of the others.
 */
@GeneratedBy(Target_sun_misc_Unsafe.class)
public final class Target_sun_misc_UnsafeFactory {

    /**
     * Node for the reference-valued store; valueOrNull is handed unchanged to whichever path
     * matches the base.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutObjectVolatileWithBase.class)
    public static final class PutObjectVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.PutObjectVolatileWithBase {

        /**
         * Views state_0_ as a bit field that the inlined helpers below can slice, so they keep
         * their state inside this node's int instead of needing their own fields.
         */
        private static final InlineSupport.StateField STATE_0_PutObjectVolatileWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Inlined field lookup given bits 2 and 3 of state_0_ (subUpdater takes offset 2, length
         * 2) and the generic_getField__field1_ slot for its cached object. The helper instance is
         * static and shared by every node of this class, so all per-node data lives in the owning
         * node, which is passed in as the node argument.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, PutObjectVolatileWithBaseNodeGen.STATE_0_PutObjectVolatileWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Branch profile on bit 4 alone, so bits 0-1 (specializations), 2-3 (field lookup) and 4
         * (profile) never overlap within state_0_.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, PutObjectVolatileWithBaseNodeGen.STATE_0_PutObjectVolatileWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Because this is compilation-final, compiled code folds the bit tests to constants. Every
         * new bit must therefore be written only after transferToInterpreterAndInvalidate, or
         * compiled code would keep using the stale state.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Cached data of the inlined field lookup, reached only through
         * INLINED_GENERIC_GET_FIELD_'s reference-field accessor and never read directly here.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        /**
         * Private, so create is the only way to get an instance.
         */
        private PutObjectVolatileWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject receiver, StaticObject base, long offset, StaticObject valueOrNull) {
            // Read once into a local so every test in this call sees the same snapshot of the
            // state.
            int state_0 = state_0_;
            // A single test first lets a fresh node (state 0) skip both guard checks and go
            // straight to specialization.
            if ((state_0 & 0b11) != 0 /* is-active PutObjectVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, StaticObject) || PutObjectVolatileWithBase.doGeneric(StaticObject, StaticObject, long, StaticObject, Node, GetFieldFromIndexNode, InlinedBranchProfile) */) {
                // The guard is checked again even when bit 0 is set, because a node that has seen
                // arrays may now get a plain object base; that case falls through to the generic
                // test.
                if ((state_0 & 0b1) != 0 /* is-active PutObjectVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, StaticObject) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(receiver, base, offset, valueOrNull);
                    return;
                }
                // The negated guard makes the two paths complementary, so each base value fits
                // exactly one of them.
                if ((state_0 & 0b10) != 0 /* is-active PutObjectVolatileWithBase.doGeneric(StaticObject, StaticObject, long, StaticObject, Node, GetFieldFromIndexNode, InlinedBranchProfile) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    // Passing this node lets the shared static helpers locate their bits and
                    // cached object inside this instance.
                    Node node = this;
                    Target_sun_misc_Unsafe.PutObjectVolatileWithBase.doGeneric(receiver, base, offset, valueOrNull, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Example: a first call with an array base finds state 0, so it comes here and ends
            // with state 0b01. A later call with an ordinary object base fails both tests, comes
            // here again and leaves state 0b11; after that both kinds of base stay on the fast
            // path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, base, offset, valueOrNull);
        }

        /**
         * Picks the path from the base alone, records it by OR-ing its bit into state_0_ and then
         * stores. Bits are only ever added, never cleared, so at most two trips through here occur
         * per node.
         */
        private void executeAndSpecialize(StaticObject receiver, StaticObject base, long offset, StaticObject valueOrNull) {
            int state_0 = state_0_;
            Node node;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                // The bit is set before the store, so the next execute call takes the fast path
                // even if this store throws.
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active PutObjectVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, StaticObject) */;
                doNullOrArray(receiver, base, offset, valueOrNull);
                return;
            } else {
                node = null;
            }
            // Reached only when the base is neither null nor an array; the field lookup and branch
            // profile are used only on this path.
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                node = this;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active PutObjectVolatileWithBase.doGeneric(StaticObject, StaticObject, long, StaticObject, Node, GetFieldFromIndexNode, InlinedBranchProfile) */;
                Target_sun_misc_Unsafe.PutObjectVolatileWithBase.doGeneric(receiver, base, offset, valueOrNull, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {receiver, base, offset, valueOrNull});
        }

        /**
         * Marked as never returning the default value, so callers caching the result need no
         * separate initialized check.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.PutObjectVolatileWithBase create() {
            return new PutObjectVolatileWithBaseNodeGen();
        }

    }

    /**
     * Same dispatch as the object node, for a boolean value; its state layout and inlined helpers
     * are its own and are not shared with the other classes.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutBooleanVolatileWithBase.class)
    public static final class PutBooleanVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.PutBooleanVolatileWithBase {

        /**
         * Separate StateField bound to this class's own state_0_, so this node's bits are
         * independent of the object node's.
         */
        private static final InlineSupport.StateField STATE_0_PutBooleanVolatileWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Field lookup on bits 2-3 of this node's state, with its cache in this class's
         * generic_getField__field1_.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, PutBooleanVolatileWithBaseNodeGen.STATE_0_PutBooleanVolatileWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Profile on bit 4, next to the lookup's two bits.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, PutBooleanVolatileWithBaseNodeGen.STATE_0_PutBooleanVolatileWithBase_UPDATER.subUpdater(4, 1)));

        /**
         * Bits 0 and 1 select the boolean store paths; writes happen only in executeAndSpecialize
         * after invalidation.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutBooleanVolatileWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject receiver, StaticObject base, long offset, boolean value) {
            int state_0 = state_0_;
            // Zero here means no path has run yet, so the guards are skipped.
            if ((state_0 & 0b11) != 0 /* is-active PutBooleanVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, boolean) || PutBooleanVolatileWithBase.doGeneric(StaticObject, StaticObject, long, boolean, Node, GetFieldFromIndexNode, InlinedBranchProfile) */) {
                // The null-or-array store runs only if that path was recorded and the base still
                // qualifies.
                if ((state_0 & 0b1) != 0 /* is-active PutBooleanVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, boolean) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(receiver, base, offset, value);
                    return;
                }
                // For any other base, the generic path resolves the field through the inlined
                // lookup before storing.
                if ((state_0 & 0b10) != 0 /* is-active PutBooleanVolatileWithBase.doGeneric(StaticObject, StaticObject, long, boolean, Node, GetFieldFromIndexNode, InlinedBranchProfile) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node = this;
                    Target_sun_misc_Unsafe.PutBooleanVolatileWithBase.doGeneric(receiver, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Leaving compiled code before executeAndSpecialize writes state_0_ keeps compiled
            // code from acting on state it treated as constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, base, offset, value);
        }

        /**
         * Same order as the other nodes: the null-or-array check comes first, then the generic
         * path; each branch returns right after its store.
         */
        private void executeAndSpecialize(StaticObject receiver, StaticObject base, long offset, boolean value) {
            int state_0 = state_0_;
            Node node;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                // Adds bit 0 and keeps any bit 1 already present, so a node that has seen both
                // base kinds ends at 0b11.
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active PutBooleanVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, boolean) */;
                doNullOrArray(receiver, base, offset, value);
                return;
            } else {
                node = null;
            }
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                node = this;
                // Adds bit 1; once both bits are set, execute never reaches this method again.
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active PutBooleanVolatileWithBase.doGeneric(StaticObject, StaticObject, long, boolean, Node, GetFieldFromIndexNode, InlinedBranchProfile) */;
                Target_sun_misc_Unsafe.PutBooleanVolatileWithBase.doGeneric(receiver, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {receiver, base, offset, value});
        }

        /**
         * Factory returning a fresh node with state 0, so its first execute always specializes.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.PutBooleanVolatileWithBase create() {
            return new PutBooleanVolatileWithBaseNodeGen();
        }

    }

    /**
     * Char-valued variant; the dispatch and bit layout match the other nodes, and only the value
     * type in the signatures differs.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutCharVolatileWithBase.class)
    public static final class PutCharVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.PutCharVolatileWithBase {

        /**
         * Updater over this class's state_0_, which both the specialization bits and the inlined
         * helpers share.
         */
        private static final InlineSupport.StateField STATE_0_PutCharVolatileWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Lookup state in bits 2-3 and cached object in generic_getField__field1_.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, PutCharVolatileWithBaseNodeGen.STATE_0_PutCharVolatileWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Bit 4 records whether the generic path's profiled branch was taken.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, PutCharVolatileWithBaseNodeGen.STATE_0_PutCharVolatileWithBase_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutCharVolatileWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject receiver, StaticObject base, long offset, char value) {
            int state_0 = state_0_;
            // Skips both guard checks while neither path is recorded.
            if ((state_0 & 0b11) != 0 /* is-active PutCharVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, char) || PutCharVolatileWithBase.doGeneric(StaticObject, StaticObject, long, char, Node, GetFieldFromIndexNode, InlinedBranchProfile) */) {
                if ((state_0 & 0b1) != 0 /* is-active PutCharVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, char) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(receiver, base, offset, value);
                    return;
                }
                // Generic store for bases that are neither null nor arrays.
                if ((state_0 & 0b10) != 0 /* is-active PutCharVolatileWithBase.doGeneric(StaticObject, StaticObject, long, char, Node, GetFieldFromIndexNode, InlinedBranchProfile) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node = this;
                    Target_sun_misc_Unsafe.PutCharVolatileWithBase.doGeneric(receiver, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // A guard miss, or no recorded path, leads here; compiled code is invalidated before
            // the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, base, offset, value);
        }

        /**
         * Records the path that fits this base and performs the store, preserving bits set by
         * earlier calls.
         */
        private void executeAndSpecialize(StaticObject receiver, StaticObject base, long offset, char value) {
            int state_0 = state_0_;
            Node node;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active PutCharVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, char) */;
                doNullOrArray(receiver, base, offset, value);
                return;
            } else {
                node = null;
            }
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                node = this;
                // State_0_ and the local are both updated, so the field and the snapshot stay in
                // step.
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active PutCharVolatileWithBase.doGeneric(StaticObject, StaticObject, long, char, Node, GetFieldFromIndexNode, InlinedBranchProfile) */;
                Target_sun_misc_Unsafe.PutCharVolatileWithBase.doGeneric(receiver, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {receiver, base, offset, value});
        }

        /**
         * Each call creates a new, unspecialized node.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.PutCharVolatileWithBase create() {
            return new PutCharVolatileWithBaseNodeGen();
        }

    }

    /**
     * Short-valued variant with the same two-path dispatch.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutShortVolatileWithBase.class)
    public static final class PutShortVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.PutShortVolatileWithBase {

        /**
         * Binds the bit-field updater to this class's state_0_ through a lookup made inside this
         * class.
         */
        private static final InlineSupport.StateField STATE_0_PutShortVolatileWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Lookup bits 2-3 and its cache slot belong to this class alone.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, PutShortVolatileWithBaseNodeGen.STATE_0_PutShortVolatileWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Profile bit 4; the specialization bits stay in 0-1.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, PutShortVolatileWithBaseNodeGen.STATE_0_PutShortVolatileWithBase_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutShortVolatileWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject receiver, StaticObject base, long offset, short value) {
            int state_0 = state_0_;
            // A state with no path bits set goes straight to specialization.
            if ((state_0 & 0b11) != 0 /* is-active PutShortVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, short) || PutShortVolatileWithBase.doGeneric(StaticObject, StaticObject, long, short, Node, GetFieldFromIndexNode, InlinedBranchProfile) */) {
                if ((state_0 & 0b1) != 0 /* is-active PutShortVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, short) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(receiver, base, offset, value);
                    return;
                }
                // Taken only once bit 1 is recorded and the base is an ordinary object.
                if ((state_0 & 0b10) != 0 /* is-active PutShortVolatileWithBase.doGeneric(StaticObject, StaticObject, long, short, Node, GetFieldFromIndexNode, InlinedBranchProfile) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node = this;
                    Target_sun_misc_Unsafe.PutShortVolatileWithBase.doGeneric(receiver, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // Invalidation comes before the state write that executeAndSpecialize performs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, base, offset, value);
        }

        /**
         * Guard order matches execute: null-or-array first, then generic.
         */
        private void executeAndSpecialize(StaticObject receiver, StaticObject base, long offset, short value) {
            int state_0 = state_0_;
            Node node;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active PutShortVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, short) */;
                doNullOrArray(receiver, base, offset, value);
                return;
            } else {
                node = null;
            }
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                node = this;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active PutShortVolatileWithBase.doGeneric(StaticObject, StaticObject, long, short, Node, GetFieldFromIndexNode, InlinedBranchProfile) */;
                Target_sun_misc_Unsafe.PutShortVolatileWithBase.doGeneric(receiver, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {receiver, base, offset, value});
        }

        /**
         * Each call yields a new node that starts with state 0.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.PutShortVolatileWithBase create() {
            return new PutShortVolatileWithBaseNodeGen();
        }

    }

    /**
     * Int-valued variant, last of the five; same state layout and dispatch.
     */
    @GeneratedBy(Target_sun_misc_Unsafe.PutIntVolatileWithBase.class)
    public static final class PutIntVolatileWithBaseNodeGen extends Target_sun_misc_Unsafe.PutIntVolatileWithBase {

        /**
         * Updater over this node's state_0_, sliced by the two inlined helpers below.
         */
        private static final InlineSupport.StateField STATE_0_PutIntVolatileWithBase_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Field lookup on bits 2-3, caching its object in generic_getField__field1_.
         */
        private static final Target_sun_misc_Unsafe.GetFieldFromIndexNode INLINED_GENERIC_GET_FIELD_ = GetFieldFromIndexNodeGen.inline(InlineSupport.InlineTarget.create(Target_sun_misc_Unsafe.GetFieldFromIndexNode.class, PutIntVolatileWithBaseNodeGen.STATE_0_PutIntVolatileWithBase_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_getField__field1_", Object.class)));
        /**
         * Profile occupies bit 4.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_NO_FIELD_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, PutIntVolatileWithBaseNodeGen.STATE_0_PutIntVolatileWithBase_UPDATER.subUpdater(4, 1)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getField__field1_;

        private PutIntVolatileWithBaseNodeGen() {
        }

        @Override
        void execute(StaticObject receiver, StaticObject base, long offset, int value) {
            int state_0 = state_0_;
            // Checks whether either store path has been recorded yet.
            if ((state_0 & 0b11) != 0 /* is-active PutIntVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, int) || PutIntVolatileWithBase.doGeneric(StaticObject, StaticObject, long, int, Node, GetFieldFromIndexNode, InlinedBranchProfile) */) {
                if ((state_0 & 0b1) != 0 /* is-active PutIntVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, int) */ && Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    doNullOrArray(receiver, base, offset, value);
                    return;
                }
                // The generic path runs only for bases outside the null-or-array case.
                if ((state_0 & 0b10) != 0 /* is-active PutIntVolatileWithBase.doGeneric(StaticObject, StaticObject, long, int, Node, GetFieldFromIndexNode, InlinedBranchProfile) */ && !Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                    Node node = this;
                    Target_sun_misc_Unsafe.PutIntVolatileWithBase.doGeneric(receiver, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                    return;
                }
            }
            // First calls and guard misses arrive here after compiled code is invalidated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, base, offset, value);
        }

        /**
         * Sets bit 0 or bit 1 according to the base, then stores. Example: state 0b01 plus an
         * object base becomes 0b11.
         */
        private void executeAndSpecialize(StaticObject receiver, StaticObject base, long offset, int value) {
            int state_0 = state_0_;
            Node node;
            if (Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active PutIntVolatileWithBase.doNullOrArray(StaticObject, StaticObject, long, int) */;
                doNullOrArray(receiver, base, offset, value);
                return;
            } else {
                node = null;
            }
            if (!Target_sun_misc_Unsafe.UnsafeAccessNode.isNullOrArray(base)) {
                node = this;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active PutIntVolatileWithBase.doGeneric(StaticObject, StaticObject, long, int, Node, GetFieldFromIndexNode, InlinedBranchProfile) */;
                Target_sun_misc_Unsafe.PutIntVolatileWithBase.doGeneric(receiver, base, offset, value, node, INLINED_GENERIC_GET_FIELD_, INLINED_GENERIC_NO_FIELD_);
                return;
            }
            throw new UnsupportedSpecializationException(this, null, new Object[] {receiver, base, offset, value});
        }

        /**
         * Static factory; the constructor is private, so this is the only way to make an instance.
         */
        @NeverDefault
        public static Target_sun_misc_Unsafe.PutIntVolatileWithBase create() {
            return new PutIntVolatileWithBaseNodeGen();
        }

    }

}
