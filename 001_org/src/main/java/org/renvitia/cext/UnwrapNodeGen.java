/*
 * Implements self-specializing Truffle nodes that map values to unwrapped results: UnwrapNode
 * takes a ValueWrapper, an implicit long or any other interop value; UnwrapNativeNode and
 * NativeToWrapperNode dispatch a raw long handle; ToWrapperNode produces a ValueWrapper; and
 * UnwrapCArrayNode applies UnwrapNode to each element of an interop array. Each inlined variant
 * keeps its specialization bits in a state field owned by the host node passed as node, and a
 * nested inlined node gets a sub-range of those bits, so a host must reserve the bit counts and
 * reference fields declared on inline(). Each cached execute first tries the already-active
 * specializations by their guards. On a miss it drops to the interpreter and calls
 * executeAndSpecialize, which tests the same guards in the same order, sets the matching bit and
 * runs the helper. Uncached variants test the same guards in the same order on every call and keep
 * no state.
 */
package org.renvitia.cext;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;

/**
 * Factories for UnwrapNode plus nested holders for its inner node classes; callers obtain nodes
 * only through inline(), create() or getUncached(), never by constructing them directly.
 */
@GeneratedBy(UnwrapNode.class)
public final class UnwrapNodeGen {

    /**
     * One instance serves every caller because Uncached has no fields and decides everything from
     * its arguments on each call.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once and used two ways: createDispatched builds cached libraries for the generic
     * specializations, and getUncached fetches per-value libraries for the uncached paths.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Kept behind a boundary so building the exception never becomes part of compiled code; the
     * host node argument and the value are reported as the two offending values, and null means no
     * child nodes are listed.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object arg0Value, Object arg1Value) {
        return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value);
    }

    @NeverDefault
    public static UnwrapNode getUncached() {
        return UNCACHED;
    }

    /**
     * The target must supply 15 state bits (0-3 active specializations, 4-5 the implicit long cast
     * code, 6-13 the nested UnwrapNativeNode, 14 the unsupported-branch profile) and one reference
     * field that will hold the cached InteropLibrary.
     */
    @NeverDefault
    public static UnwrapNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 15, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Holds only field accessors, not state, so one instance can serve many hosts; every read and
     * write goes through the node argument.
     */
    @GeneratedBy(UnwrapNode.class)
    @DenyReplace
    private static final class Inlined extends UnwrapNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        /**
         * Set once by executeAndSpecialize before bit 3 is published; the fast path still checks
         * it for null before use.
         */
        private final InlineSupport.ReferenceField<InteropLibrary> unwrapGeneric_values_;
        /**
         * Shares this host's state field through a sub-updater instead of owning a field of its
         * own.
         */
        private final UnwrapNode.UnwrapNativeNode unwrapNativeNode;
        private final InlinedBranchProfile unwrapGeneric_unsupportedProfile_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(UnwrapNode.class);
            this.state_0_ = target.getState(0, 15);
            this.unwrapGeneric_values_ = target.getReference(1, InteropLibrary.class);
            // Bits 6-13 are exactly the 8 bits UnwrapNativeNodeGen.inline requires, so the nested
            // node's flags sit above bits 0-5 and below the profile bit without overlapping
            // either.
            this.unwrapNativeNode = UnwrapNativeNodeGen.inline(InlineSupport.InlineTarget.create(UnwrapNode.UnwrapNativeNode.class, state_0_.subUpdater(6, 8)));
            // Bit 14 is the last of the 15 reserved bits; the profile uses it to record that its
            // branch has been reached.
            this.unwrapGeneric_unsupportedProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(14, 1)));
        }

        @Override
        public Object execute(Node node, Object value) {
            // State comes from the host node, not from this object, which is why the same Inlined
            // can be shared.
            int state_0 = state_0_.get(node);
            // With the low four bits clear nothing has been specialized yet, so control goes
            // straight to executeAndSpecialize.
            if ((state_0 & 0b1111) != 0 /* is-active unwrapValueObject(ValueWrapper) || unwrapValueTaggedLong(ValueWrapper) || longToWrapper(Node, long, UnwrapNativeNode) || unwrapGeneric(Node, Object, InteropLibrary, UnwrapNativeNode, InlinedBranchProfile) */) {
                // The two wrapper guards are complementary on isTaggedLong, so for any
                // ValueWrapper at most one can match, and only when its bit is set. Example: with
                // state 0b01 and a wrapper whose handle is a tagged long, neither returns and the
                // call respecializes, adding 0b10.
                if ((state_0 & 0b11) != 0 /* is-active unwrapValueObject(ValueWrapper) || unwrapValueTaggedLong(ValueWrapper) */ && value instanceof ValueWrapper) {
                    ValueWrapper valueWrapper = (ValueWrapper) value;
                    if ((state_0 & 0b1) != 0 /* is-active unwrapValueObject(ValueWrapper) */ && !(ValueWrapperManager.isTaggedLong(valueWrapper.getHandle()))) {
                        return UnwrapNode.unwrapValueObject(valueWrapper);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active unwrapValueTaggedLong(ValueWrapper) */ && ValueWrapperManager.isTaggedLong(valueWrapper.getHandle())) {
                        return UnwrapNode.unwrapValueTaggedLong(valueWrapper);
                    }
                }
                // (state_0 & 0b110000) >>> 4 extracts the cast code that executeAndSpecialize
                // stored in bits 4-5 and passes it to the same RubyTypesGen check and conversion;
                // a value failing the check with this code falls through and has its own code ORed
                // in.
                if ((state_0 & 0b100) != 0 /* is-active longToWrapper(Node, long, UnwrapNativeNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, value)) {
                    long valueLong = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, value);
                    return UnwrapNode.longToWrapper(node, valueLong, this.unwrapNativeNode);
                }
                if ((state_0 & 0b1000) != 0 /* is-active unwrapGeneric(Node, Object, InteropLibrary, UnwrapNativeNode, InlinedBranchProfile) */) {
                    InteropLibrary values__ = (this.unwrapGeneric_values_.get(node));
                    // Besides the null check, the generic guard is repeated, so a wrapper or
                    // implicit long never reaches unwrapGeneric even while bit 3 is set.
                    if ((values__ != null) && (!ValueWrapperManager.isWrapper(value)) && (!RubyGuards.isImplicitLong(value))) {
                        assert InlineSupport.validate(node, state_0_);
                        return UnwrapNode.unwrapGeneric(node, value, values__, this.unwrapNativeNode, this.unwrapGeneric_unsupportedProfile_);
                    }
                }
            }
            // Every active guard missed: compiled code built on the current state is invalidated
            // before the state changes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value);
        }

        /**
         * Guards are tried in declaration order, and each new bit is written with state_0_.set
         * before the helper runs, so the next call with a similar value takes the fast path. Bits
         * are only added here, never removed.
         */
        private Object executeAndSpecialize(Node node, Object value) {
            int state_0 = state_0_.get(node);
            // isTaggedLong on the handle picks the bit: false activates 0b1, true activates 0b10.
            // Because the two tests are complementary, any ValueWrapper returns from this block.
            if (value instanceof ValueWrapper) {
                ValueWrapper valueWrapper = (ValueWrapper) value;
                if (!(ValueWrapperManager.isTaggedLong(valueWrapper.getHandle()))) {
                    state_0 = state_0 | 0b1; /* add-active unwrapValueObject(ValueWrapper) */
                state_0_.set(node, state_0);
                    return UnwrapNode.unwrapValueObject(valueWrapper);
                }
                if (ValueWrapperManager.isTaggedLong(valueWrapper.getHandle())) {
                    state_0 = state_0 | 0b10; /* add-active unwrapValueTaggedLong(ValueWrapper) */
                state_0_.set(node, state_0);
                    return UnwrapNode.unwrapValueTaggedLong(valueWrapper);
                }
            }
            int longCast1;
            // specializeImplicitLong returns 0 when the value cannot be converted, otherwise a
            // nonzero code that fits the two-bit field. Shifting by 4 and ORing lets codes
            // accumulate; example: starting from 0 with a code of 1, state becomes 0b010000 |
            // 0b100 = 0b010100.
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                long valueLong = RubyTypesGen.asImplicitLong(longCast1, value);
                state_0 = state_0 | (longCast1 << 4); /* set-implicit-state UnwrapNode.longToWrapper(Node, long, UnwrapNativeNode).valueLong */
                state_0 = state_0 | 0b100; /* add-active longToWrapper(Node, long, UnwrapNativeNode) */
                state_0_.set(node, state_0);
                return UnwrapNode.longToWrapper(node, valueLong, this.unwrapNativeNode);
            }
            // Same guard as the fast path: anything that is neither a wrapper by isWrapper nor an
            // implicit long goes to unwrapGeneric.
            if (!(ValueWrapperManager.isWrapper(value)) && !(RubyGuards.isImplicitLong(value))) {
                {
                    // The dispatched library is sized by getCacheLimit() and adopted into the host
                    // node through insert; the store-store fence orders its initialization before
                    // the reference write and the state bit that let the fast path read it.
                    InteropLibrary values__ = (node.insert(INTEROP_LIBRARY_.createDispatched(getCacheLimit())));
                    Objects.requireNonNull(values__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.unwrapGeneric_values_.set(node, values__);
                    state_0 = state_0 | 0b1000; /* add-active unwrapGeneric(Node, Object, InteropLibrary, UnwrapNativeNode, InlinedBranchProfile) */
                    state_0_.set(node, state_0);
                    assert InlineSupport.validate(node, state_0_);
                    return UnwrapNode.unwrapGeneric(node, value, values__, this.unwrapNativeNode, this.unwrapGeneric_unsupportedProfile_);
                }
            }
            // Reached only when the value passed none of the guards above.
            throw UnwrapNodeGen.newUnsupportedSpecializationException2(this, node, value);
        }

    }
    /**
     * Stateless counterpart of Inlined for contexts without an adopted node; every call goes
     * through a TruffleBoundary and uses uncached nested nodes, profiles and libraries.
     */
    @GeneratedBy(UnwrapNode.class)
    @DenyReplace
    private static final class Uncached extends UnwrapNode implements UnadoptableNode {

        /**
         * The test order (ValueWrapper, then implicit long, then generic) matches
         * executeAndSpecialize, so cached and uncached nodes pick the same helper for the same
         * value.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Node node, Object value) {
            if (value instanceof ValueWrapper) {
                ValueWrapper valueWrapper = (ValueWrapper) value;
                if (!(ValueWrapperManager.isTaggedLong(valueWrapper.getHandle()))) {
                    return UnwrapNode.unwrapValueObject(valueWrapper);
                }
                if (ValueWrapperManager.isTaggedLong(valueWrapper.getHandle())) {
                    return UnwrapNode.unwrapValueTaggedLong(valueWrapper);
                }
            }
            if (RubyTypesGen.isImplicitLong(value)) {
                long valueLong = RubyTypesGen.asImplicitLong(value);
                return UnwrapNode.longToWrapper(node, valueLong, UnwrapNativeNodeGen.getUncached());
            }
            if (!(ValueWrapperManager.isWrapper(value)) && !(RubyGuards.isImplicitLong(value))) {
                {
                    // Looked up on each call instead of cached, because this node keeps no state
                    // between calls.
                    InteropLibrary values__ = (INTEROP_LIBRARY_.getUncached());
                    return UnwrapNode.unwrapGeneric(node, value, values__, UnwrapNativeNodeGen.getUncached(), InlinedBranchProfile.getUncached());
                }
            }
            throw UnwrapNodeGen.newUnsupportedSpecializationException2(this, node, value);
        }

    }
    /**
     * Dispatches a raw long handle: four exact handle values first, then tagged longs, then tagged
     * objects, and finally unWrapUnexpectedHandle for anything left.
     */
    @GeneratedBy(UnwrapNode.UnwrapNativeNode.class)
    public static final class UnwrapNativeNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static UnwrapNode.UnwrapNativeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Needs 8 state bits: bits 0-6 flag the seven specializations and bit 7 belongs to the
         * branch profile passed to unwrapTaggedObject.
         */
        @NeverDefault
        public static UnwrapNode.UnwrapNativeNode inline(@InlineSupport.RequiredField(bits = 8, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(UnwrapNode.UnwrapNativeNode.class)
        @DenyReplace
        private static final class Inlined extends UnwrapNode.UnwrapNativeNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlinedBranchProfile unwrapTaggedObject_noHandleProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(UnwrapNode.UnwrapNativeNode.class);
                this.state_0_ = target.getState(0, 8);
                // The profile takes bit 7, leaving bits 0-6 for the specialization flags tested
                // below.
                this.unwrapTaggedObject_noHandleProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(7, 1)));
            }

            @Override
            public Object execute(Node node, long handle) {
                int state_0 = state_0_.get(node);
                // The mask 0b1111111 covers only the seven flags, so a state in which only the
                // profile bit is set still counts as unspecialized.
                if ((state_0 & 0b1111111) != 0 /* is-active unwrapFalse(long) || unwrapTrue(long) || unwrapUndef(long) || unwrapNil(long) || unwrapTaggedLong(long) || unwrapTaggedObject(Node, long, InlinedBranchProfile) || unWrapUnexpectedHandle(long) */) {
                    if ((state_0 & 0b1) != 0 /* is-active unwrapFalse(long) */ && (handle == 0L)) {
                        return UnwrapNode.UnwrapNativeNode.unwrapFalse(handle);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active unwrapTrue(long) */ && (handle == 6L)) {
                        return UnwrapNode.UnwrapNativeNode.unwrapTrue(handle);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active unwrapUndef(long) */ && (handle == 10L)) {
                        return UnwrapNode.UnwrapNativeNode.unwrapUndef(handle);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active unwrapNil(long) */ && (handle == 2L)) {
                        return UnwrapNode.UnwrapNativeNode.unwrapNil(handle);
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active unwrapTaggedLong(long) */ && (ValueWrapperManager.isTaggedLong(handle))) {
                        return UnwrapNode.UnwrapNativeNode.unwrapTaggedLong(handle);
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active unwrapTaggedObject(Node, long, InlinedBranchProfile) */ && (ValueWrapperManager.isTaggedObject(handle))) {
                        assert InlineSupport.validate(node, state_0_);
                        return UnwrapNode.UnwrapNativeNode.unwrapTaggedObject(node, handle, this.unwrapTaggedObject_noHandleProfile_);
                    }
                    // The fallback runs only when fallbackGuard_ confirms no inactive earlier
                    // specialization would accept this handle. Example: state 0b1000000 (fallback
                    // only) and handle 6 make the guard false, so the call respecializes, adds
                    // 0b10 and returns unwrapTrue instead of the unexpected-handle result.
                    if ((state_0 & 0b1000000) != 0 /* is-active unWrapUnexpectedHandle(long) */ && fallbackGuard_(state_0, node, handle)) {
                        return UnwrapNode.UnwrapNativeNode.unWrapUnexpectedHandle(handle);
                    }
                }
                // None of the active specializations accepted the handle; leave compiled code and
                // widen the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, handle);
            }

            /**
             * Same order as execute. The last block is unconditional, so this method never throws:
             * any handle that matches none of the earlier tests activates the fallback bit.
             */
            private Object executeAndSpecialize(Node node, long handle) {
                int state_0 = state_0_.get(node);
                if (handle == 0L) {
                    state_0 = state_0 | 0b1; /* add-active unwrapFalse(long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.UnwrapNativeNode.unwrapFalse(handle);
                }
                if (handle == 6L) {
                    state_0 = state_0 | 0b10; /* add-active unwrapTrue(long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.UnwrapNativeNode.unwrapTrue(handle);
                }
                if (handle == 10L) {
                    state_0 = state_0 | 0b100; /* add-active unwrapUndef(long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.UnwrapNativeNode.unwrapUndef(handle);
                }
                if (handle == 2L) {
                    state_0 = state_0 | 0b1000; /* add-active unwrapNil(long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.UnwrapNativeNode.unwrapNil(handle);
                }
                if (ValueWrapperManager.isTaggedLong(handle)) {
                    state_0 = state_0 | 0b10000; /* add-active unwrapTaggedLong(long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.UnwrapNativeNode.unwrapTaggedLong(handle);
                }
                // Tested after isTaggedLong, so a handle passing both tests is treated as a tagged
                // long.
                if (ValueWrapperManager.isTaggedObject(handle)) {
                    state_0 = state_0 | 0b100000; /* add-active unwrapTaggedObject(Node, long, InlinedBranchProfile) */
                state_0_.set(node, state_0);
                    assert InlineSupport.validate(node, state_0_);
                    return UnwrapNode.UnwrapNativeNode.unwrapTaggedObject(node, handle, this.unwrapTaggedObject_noHandleProfile_);
                }
                {
                    // Once set, this bit stays set alongside the others; fallbackGuard_ keeps it
                    // from capturing handles that belong to specializations added later.
                    state_0 = state_0 | 0b1000000; /* add-active unWrapUnexpectedHandle(long) */
                    state_0_.set(node, state_0);
                    return UnwrapNode.UnwrapNativeNode.unWrapUnexpectedHandle(handle);
                }
            }

            /**
             * Returns false when a specialization whose bit is still clear would accept the
             * handle; active ones need no check here because execute already tried them and would
             * have returned.
             */
            private boolean fallbackGuard_(int state_0, Node node, long handle) {
                if ((state_0 & 0b1) == 0 /* is-not-active unwrapFalse(long) */  && ((handle == 0L))) {
                    return false;
                }
                if ((state_0 & 0b10) == 0 /* is-not-active unwrapTrue(long) */  && ((handle == 6L))) {
                    return false;
                }
                if ((state_0 & 0b100) == 0 /* is-not-active unwrapUndef(long) */  && ((handle == 10L))) {
                    return false;
                }
                if ((state_0 & 0b1000) == 0 /* is-not-active unwrapNil(long) */  && ((handle == 2L))) {
                    return false;
                }
                if ((state_0 & 0b10000) == 0 /* is-not-active unwrapTaggedLong(long) */  && (ValueWrapperManager.isTaggedLong(handle))) {
                    return false;
                }
                if ((state_0 & 0b100000) == 0 /* is-not-active unwrapTaggedObject(Node, long, InlinedBranchProfile) */  && (ValueWrapperManager.isTaggedObject(handle))) {
                    return false;
                }
                // Every guard of the inactive specializations rejected the handle, so the fallback
                // owns it.
                return true;
            }

        }
        /**
         * Runs the full handle dispatch on each call with no state, behind a boundary, using the
         * uncached branch profile for tagged objects.
         */
        @GeneratedBy(UnwrapNode.UnwrapNativeNode.class)
        @DenyReplace
        private static final class Uncached extends UnwrapNode.UnwrapNativeNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Node node, long handle) {
                if (handle == 0L) {
                    return UnwrapNode.UnwrapNativeNode.unwrapFalse(handle);
                }
                if (handle == 6L) {
                    return UnwrapNode.UnwrapNativeNode.unwrapTrue(handle);
                }
                if (handle == 10L) {
                    return UnwrapNode.UnwrapNativeNode.unwrapUndef(handle);
                }
                if (handle == 2L) {
                    return UnwrapNode.UnwrapNativeNode.unwrapNil(handle);
                }
                if (ValueWrapperManager.isTaggedLong(handle)) {
                    return UnwrapNode.UnwrapNativeNode.unwrapTaggedLong(handle);
                }
                if (ValueWrapperManager.isTaggedObject(handle)) {
                    return UnwrapNode.UnwrapNativeNode.unwrapTaggedObject(node, handle, InlinedBranchProfile.getUncached());
                }
                // No fallback guard is needed here: reaching this line already means every earlier
                // test failed.
                return UnwrapNode.UnwrapNativeNode.unWrapUnexpectedHandle(handle);
            }

        }
    }
    /**
     * Same handle dispatch as UnwrapNativeNode, but every helper returns a ValueWrapper and the
     * tagged-object helper takes no branch profile.
     */
    @GeneratedBy(UnwrapNode.NativeToWrapperNode.class)
    public static final class NativeToWrapperNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static UnwrapNode.NativeToWrapperNode getUncached() {
            return UNCACHED;
        }

        /**
         * Needs only 7 state bits, one per specialization, because no profile is inlined.
         */
        @NeverDefault
        public static UnwrapNode.NativeToWrapperNode inline(@InlineSupport.RequiredField(bits = 7, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(UnwrapNode.NativeToWrapperNode.class)
        @DenyReplace
        private static final class Inlined extends UnwrapNode.NativeToWrapperNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(UnwrapNode.NativeToWrapperNode.class);
                this.state_0_ = target.getState(0, 7);
            }

            @Override
            public ValueWrapper execute(Node node, long handle) {
                int state_0 = state_0_.get(node);
                // All 7 bits are specialization flags, so any nonzero state means at least one is
                // active.
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active unwrapFalse(long) */ && (handle == 0L)) {
                        return UnwrapNode.NativeToWrapperNode.unwrapFalse(handle);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active unwrapTrue(long) */ && (handle == 6L)) {
                        return UnwrapNode.NativeToWrapperNode.unwrapTrue(handle);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active unwrapUndef(long) */ && (handle == 10L)) {
                        return UnwrapNode.NativeToWrapperNode.unwrapUndef(handle);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active unwrapNil(long) */ && (handle == 2L)) {
                        return UnwrapNode.NativeToWrapperNode.unwrapNil(handle);
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active unwrapTaggedLong(long) */ && (ValueWrapperManager.isTaggedLong(handle))) {
                        return UnwrapNode.NativeToWrapperNode.unwrapTaggedLong(handle);
                    }
                    // Checked after isTaggedLong, the same precedence as in UnwrapNativeNode.
                    if ((state_0 & 0b100000) != 0 /* is-active unwrapTaggedObject(Node, long) */ && (ValueWrapperManager.isTaggedObject(handle))) {
                        return UnwrapNode.NativeToWrapperNode.unwrapTaggedObject(node, handle);
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-active unWrapUnexpectedHandle(long) */ && fallbackGuard_(state_0, node, handle)) {
                        return UnwrapNode.NativeToWrapperNode.unWrapUnexpectedHandle(handle);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, handle);
            }

            /**
             * Bits are added in the same order as execute tests them; the final block is
             * unconditional, so every handle gets a result.
             */
            private ValueWrapper executeAndSpecialize(Node node, long handle) {
                int state_0 = state_0_.get(node);
                if (handle == 0L) {
                    state_0 = state_0 | 0b1; /* add-active unwrapFalse(long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.NativeToWrapperNode.unwrapFalse(handle);
                }
                if (handle == 6L) {
                    state_0 = state_0 | 0b10; /* add-active unwrapTrue(long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.NativeToWrapperNode.unwrapTrue(handle);
                }
                if (handle == 10L) {
                    state_0 = state_0 | 0b100; /* add-active unwrapUndef(long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.NativeToWrapperNode.unwrapUndef(handle);
                }
                if (handle == 2L) {
                    state_0 = state_0 | 0b1000; /* add-active unwrapNil(long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.NativeToWrapperNode.unwrapNil(handle);
                }
                if (ValueWrapperManager.isTaggedLong(handle)) {
                    state_0 = state_0 | 0b10000; /* add-active unwrapTaggedLong(long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.NativeToWrapperNode.unwrapTaggedLong(handle);
                }
                if (ValueWrapperManager.isTaggedObject(handle)) {
                    state_0 = state_0 | 0b100000; /* add-active unwrapTaggedObject(Node, long) */
                state_0_.set(node, state_0);
                    return UnwrapNode.NativeToWrapperNode.unwrapTaggedObject(node, handle);
                }
                {
                    // Catch-all for handles that none of the six tests above accepted.
                    state_0 = state_0 | 0b1000000; /* add-active unWrapUnexpectedHandle(long) */
                    state_0_.set(node, state_0);
                    return UnwrapNode.NativeToWrapperNode.unWrapUnexpectedHandle(handle);
                }
            }

            /**
             * Same rule as UnwrapNativeNode's guard: false while a not-yet-active specialization
             * would accept the handle, so that specialization gets activated instead.
             */
            private boolean fallbackGuard_(int state_0, Node node, long handle) {
                if ((state_0 & 0b1) == 0 /* is-not-active unwrapFalse(long) */  && ((handle == 0L))) {
                    return false;
                }
                if ((state_0 & 0b10) == 0 /* is-not-active unwrapTrue(long) */  && ((handle == 6L))) {
                    return false;
                }
                if ((state_0 & 0b100) == 0 /* is-not-active unwrapUndef(long) */  && ((handle == 10L))) {
                    return false;
                }
                if ((state_0 & 0b1000) == 0 /* is-not-active unwrapNil(long) */  && ((handle == 2L))) {
                    return false;
                }
                if ((state_0 & 0b10000) == 0 /* is-not-active unwrapTaggedLong(long) */  && (ValueWrapperManager.isTaggedLong(handle))) {
                    return false;
                }
                if ((state_0 & 0b100000) == 0 /* is-not-active unwrapTaggedObject(Node, long) */  && (ValueWrapperManager.isTaggedObject(handle))) {
                    return false;
                }
                return true;
            }

        }
        /**
         * Stateless variant that evaluates the handle tests in the fixed order on every call.
         */
        @GeneratedBy(UnwrapNode.NativeToWrapperNode.class)
        @DenyReplace
        private static final class Uncached extends UnwrapNode.NativeToWrapperNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public ValueWrapper execute(Node node, long handle) {
                if (handle == 0L) {
                    return UnwrapNode.NativeToWrapperNode.unwrapFalse(handle);
                }
                if (handle == 6L) {
                    return UnwrapNode.NativeToWrapperNode.unwrapTrue(handle);
                }
                if (handle == 10L) {
                    return UnwrapNode.NativeToWrapperNode.unwrapUndef(handle);
                }
                if (handle == 2L) {
                    return UnwrapNode.NativeToWrapperNode.unwrapNil(handle);
                }
                if (ValueWrapperManager.isTaggedLong(handle)) {
                    return UnwrapNode.NativeToWrapperNode.unwrapTaggedLong(handle);
                }
                if (ValueWrapperManager.isTaggedObject(handle)) {
                    return UnwrapNode.NativeToWrapperNode.unwrapTaggedObject(node, handle);
                }
                return UnwrapNode.NativeToWrapperNode.unWrapUnexpectedHandle(handle);
            }

        }
    }
    /**
     * Turns any value into a ValueWrapper: existing wrappers go to wrappedValueWrapper, implicit
     * longs go to longToWrapper with the nested NativeToWrapperNode, and everything else goes to
     * genericToWrapper.
     */
    @GeneratedBy(UnwrapNode.ToWrapperNode.class)
    public static final class ToWrapperNodeGen {

        /**
         * The target must supply 13 state bits (0-2 active specializations, 3-4 the implicit long
         * cast code, 5-11 the nested NativeToWrapperNode, 12 the profile) and one reference field
         * for the cached InteropLibrary.
         */
        @NeverDefault
        public static UnwrapNode.ToWrapperNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 13, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(UnwrapNode.ToWrapperNode.class)
        @DenyReplace
        private static final class Inlined extends UnwrapNode.ToWrapperNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<InteropLibrary> fallback_values_;
            private final UnwrapNode.NativeToWrapperNode nativeToWrapperNode;
            private final InlinedBranchProfile fallback_unsupportedProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(UnwrapNode.ToWrapperNode.class);
                this.state_0_ = target.getState(0, 13);
                this.fallback_values_ = target.getReference(1, InteropLibrary.class);
                // Bits 5-11 are the 7 bits NativeToWrapperNodeGen.inline requires, placed just
                // above this node's cast code.
                this.nativeToWrapperNode = NativeToWrapperNodeGen.inline(InlineSupport.InlineTarget.create(UnwrapNode.NativeToWrapperNode.class, state_0_.subUpdater(5, 7)));
                // Bit 12 is the last reserved bit and records whether the unsupported branch of
                // genericToWrapper has been reached.
                this.fallback_unsupportedProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(12, 1)));
            }

            @Override
            public ValueWrapper execute(Node node, Object value) {
                int state_0 = state_0_.get(node);
                if ((state_0 & 0b111) != 0 /* is-active wrappedValueWrapper(ValueWrapper) || longToWrapper(Node, long, NativeToWrapperNode) || fallback(Node, Object, InteropLibrary, NativeToWrapperNode, InlinedBranchProfile) */) {
                    // Only a type check guards this specialization, so any ValueWrapper is handled
                    // here once bit 0 is set.
                    if ((state_0 & 0b1) != 0 /* is-active wrappedValueWrapper(ValueWrapper) */ && value instanceof ValueWrapper) {
                        ValueWrapper valueWrapper = (ValueWrapper) value;
                        return UnwrapNode.ToWrapperNode.wrappedValueWrapper(valueWrapper);
                    }
                    // The cast code lives in bits 3-4 here, one position lower than in UnwrapNode
                    // because only three specialization bits come before it.
                    if ((state_0 & 0b10) != 0 /* is-active longToWrapper(Node, long, NativeToWrapperNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, value)) {
                        long valueLong = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, value);
                        return UnwrapNode.ToWrapperNode.longToWrapper(node, valueLong, this.nativeToWrapperNode);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active fallback(Node, Object, InteropLibrary, NativeToWrapperNode, InlinedBranchProfile) */) {
                        InteropLibrary values1__ = (this.fallback_values_.get(node));
                        // The fallback needs both its cached library and fallbackGuard_, which
                        // sends values that an inactive specialization would handle back to
                        // executeAndSpecialize.
                        if ((values1__ != null) && fallbackGuard_(state_0, node, value)) {
                            assert InlineSupport.validate(node, state_0_);
                            return UnwrapNode.ToWrapperNode.genericToWrapper(node, value, values1__, this.nativeToWrapperNode, this.fallback_unsupportedProfile_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, value);
            }

            /**
             * The last block has no guard, so any value that is not a ValueWrapper and not an
             * implicit long activates the fallback; this method has no exception path of its own.
             */
            private ValueWrapper executeAndSpecialize(Node node, Object value) {
                int state_0 = state_0_.get(node);
                if (value instanceof ValueWrapper) {
                    ValueWrapper valueWrapper = (ValueWrapper) value;
                    state_0 = state_0 | 0b1; /* add-active wrappedValueWrapper(ValueWrapper) */
                state_0_.set(node, state_0);
                    return UnwrapNode.ToWrapperNode.wrappedValueWrapper(valueWrapper);
                }
                int longCast1;
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                    long valueLong = RubyTypesGen.asImplicitLong(longCast1, value);
                    // Example: starting from state 0 with a code of 1, state becomes 0b01000 |
                    // 0b10 = 0b01010.
                    state_0 = state_0 | (longCast1 << 3); /* set-implicit-state UnwrapNode.longToWrapper(Node, long, NativeToWrapperNode).valueLong */
                    state_0 = state_0 | 0b10; /* add-active longToWrapper(Node, long, NativeToWrapperNode) */
                state_0_.set(node, state_0);
                    return UnwrapNode.ToWrapperNode.longToWrapper(node, valueLong, this.nativeToWrapperNode);
                }
                {
                    // The library is created, adopted into the host and fenced before the
                    // reference and bit 2 are published, as in UnwrapNode.
                    InteropLibrary values1__ = (node.insert(INTEROP_LIBRARY_.createDispatched(getCacheLimit())));
                    Objects.requireNonNull(values1__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.fallback_values_.set(node, values1__);
                    state_0 = state_0 | 0b100; /* add-active fallback(Node, Object, InteropLibrary, NativeToWrapperNode, InlinedBranchProfile) */
                    state_0_.set(node, state_0);
                    assert InlineSupport.validate(node, state_0_);
                    return UnwrapNode.ToWrapperNode.genericToWrapper(node, value, values1__, this.nativeToWrapperNode, this.fallback_unsupportedProfile_);
                }
            }

            /**
             * Returns false for a value some specialization should take that cannot yet: a
             * ValueWrapper while bit 0 is clear, or an implicit long unless longToWrapper is
             * active with both cast bits set (0b11000).
             */
            private boolean fallbackGuard_(int state_0, Node node, Object value) {
                if ((state_0 & 0b1) == 0 /* is-not-active wrappedValueWrapper(ValueWrapper) */  && (value instanceof ValueWrapper)) {
                    return false;
                }
                if (!((state_0 & 0b10) != 0 /* is-active longToWrapper(Node, long, NativeToWrapperNode) */ && (state_0 & 0b11000) == 0b11000 /* is-implicit-state UnwrapNode.longToWrapper(Node, long, NativeToWrapperNode).valueLong */) && RubyTypesGen.isImplicitLong(value)) {
                    return false;
                }
                return true;
            }

        }
    }
    /**
     * Unwraps every element of an interop array through the shared INLINED_UNWRAP_NODE. It uses
     * one of three specializations, each replacing the earlier ones: explode (one library and one
     * exact size up to 16), a list of cached libraries up to getDefaultCacheLimit(), and an
     * uncached library behind a boundary.
     */
    @GeneratedBy(UnwrapNode.UnwrapCArrayNode.class)
    public static final class UnwrapCArrayNodeGen extends UnwrapNode.UnwrapCArrayNode {

        /**
         * Field updater over each instance's state_0_, which lets the shared inlined UnwrapNode
         * read and write its bits in whichever instance calls it.
         */
        private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Gives volatile reads and compareAndSet on the cache fields, so concurrent specialization
         * cannot silently drop an installed entry.
         */
        static final InlineSupport.ReferenceField<UnwrapCArrayExplodeData> UNWRAP_CARRAY_EXPLODE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unwrapCArrayExplode_cache", UnwrapCArrayExplodeData.class);
        static final InlineSupport.ReferenceField<UnwrapCArray0Data> UNWRAP_CARRAY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unwrapCArray0_cache", UnwrapCArray0Data.class);
        /**
         * Static, and so shared by every instance; its own state lives in bits 3-17 of each
         * instance's state_0_ and in unwrapNode_field1_, leaving bits 0-2 for this node's three
         * specializations.
         */
        private static final UnwrapNode INLINED_UNWRAP_NODE = UnwrapNodeGen.inline(InlineSupport.InlineTarget.create(UnwrapNode.class, STATE_0_UPDATER.subUpdater(3, 15), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unwrapNode_field1_", Node.class)));
        /**
         * Bit 0 explode, bit 1 cached list, bit 2 uncached library, bits 3-17 the inlined
         * UnwrapNode. Compiled code treats the value as constant, so each change goes through
         * invalidation.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node unwrapNode_field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private UnwrapCArrayExplodeData unwrapCArrayExplode_cache;
        @Node.Child @InlineSupport.UnsafeAccessedField private UnwrapCArray0Data unwrapCArray0_cache;
        /**
         * Set only when the uncached specialization is installed; the fast path requires it to be
         * non-null before taking that route.
         */
        @CompilerDirectives.CompilationFinal private LoopConditionProfile unwrapCArray1_loopProfile_;

        private UnwrapCArrayNodeGen() {
        }

        /**
         * ExplodeLoop unrolls the walk over the cached list in compiled code; the unrolling stays
         * finite because the list never grows past the default cache limit.
         */
        @Override
        @ExplodeLoop
        public Object[] execute(Object array) {
            int state_0 = state_0_;
            if ((state_0 & 0b111) != 0 /* is-active unwrapCArrayExplode(Object, InteropLibrary, int, int, UnwrapNode) || unwrapCArray(Object, InteropLibrary, int, UnwrapNode, LoopConditionProfile) */) {
                if ((state_0 & 0b1) != 0 /* is-active unwrapCArrayExplode(Object, InteropLibrary, int, int, UnwrapNode) */) {
                    UnwrapCArrayExplodeData s0_ = unwrapCArrayExplode_cache;
                    // The explode case needs both library acceptance and an array size equal to
                    // cachedSize_, with the size recomputed through getArraySize on every call.
                    // Example: with cachedSize_ 3, an array of size 4 falls through to the other
                    // bits or to respecialization.
                    if (s0_ != null && (s0_.interop_.accepts(array))) {
                        int size__ = getArraySize(array, s0_.interop_);
                        if ((size__ == s0_.cachedSize_)) {
                            // Only checked with assertions on, confirming the size limit still
                            // holds for the cached entry.
                            assert DSLSupport.assertIdempotence(s0_.cachedSize_ <= 16);
                            return unwrapCArrayExplode(array, s0_.interop_, size__, s0_.cachedSize_, INLINED_UNWRAP_NODE);
                        }
                    }
                }
                // The first entry whose library accepts the array is used; new entries are
                // prepended, so the most recently added entry is tried first.
                if ((state_0 & 0b10) != 0 /* is-active unwrapCArray(Object, InteropLibrary, int, UnwrapNode, LoopConditionProfile) */) {
                    UnwrapCArray0Data s1_ = unwrapCArray0_cache;
                    while (s1_ != null) {
                        if ((s1_.interop_.accepts(array))) {
                            int size__1 = getArraySize(array, s1_.interop_);
                            return unwrapCArray(array, s1_.interop_, size__1, INLINED_UNWRAP_NODE, s1_.loopProfile_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active unwrapCArray(Object, InteropLibrary, int, UnwrapNode, LoopConditionProfile) with uncached library */ && (this.unwrapCArray1_loopProfile_ != null)) {
                    return unwrapCArray1Boundary(state_0, array, this.unwrapCArray1_loopProfile_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(array);
        }

        /**
         * Keeps uncached library work out of compiled code. While it runs, the encapsulating node
         * is this node, so uncached calls can refer to it; the finally block restores the previous
         * one even when unwrapping throws.
         */
        @CompilerDirectives.TruffleBoundary
        private Object[] unwrapCArray1Boundary(int state_0, Object array, LoopConditionProfile loopProfile__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            InteropLibrary interop__ = (INTEROP_LIBRARY_.getUncached(array));
            int size__1 = getArraySize(array, interop__);
            return unwrapCArray(array, interop__, size__1, INLINED_UNWRAP_NODE, loopProfile__);
        } finally {
            encapsulating_.set(prev_);
        }
        }

        /**
         * Installs at most one new specialization per call and then runs it, trying explode, then
         * the cached list, then the uncached library, each only while no later one is active.
         */
        private Object[] executeAndSpecialize(Object array) {
            int state_0 = state_0_;
            int size__ = 0;
            // Once bit 1 or bit 2 is set, explode is never installed again, even for an array of a
            // size it would have accepted.
            if ((state_0 & 0b110) == 0 /* is-not-active unwrapCArray(Object, InteropLibrary, int, UnwrapNode, LoopConditionProfile) */) {
                while (true) {
                    int count0_ = 0;
                    // The volatile read sees the latest published entry; s0_original keeps that
                    // value for the compareAndSet below.
                    UnwrapCArrayExplodeData s0_ = UNWRAP_CARRAY_EXPLODE_CACHE_UPDATER.getVolatile(this);
                    UnwrapCArrayExplodeData s0_original = s0_;
                    if (s0_ != null) {
                        // An existing entry that rejects the array, or that accepts it with a
                        // different size, counts toward the limit of one, so no second explode
                        // entry is ever built.
                        if ((s0_.interop_.accepts(array))) {
                            size__ = getArraySize(array, s0_.interop_);
                            if ((size__ == s0_.cachedSize_)) {
                                assert DSLSupport.assertIdempotence(s0_.cachedSize_ <= 16);
                                return unwrapCArrayExplode(array, s0_.interop_, size__, s0_.cachedSize_, INLINED_UNWRAP_NODE);
                            }
                            count0_++;
                            s0_ = null;
                        } else  {
                            count0_++;
                            s0_ = null;
                        }
                    }
                    // Runs only when no explode entry exists yet.
                    if (s0_ == null && count0_ < 1) {
                        {
                            InteropLibrary interop__ = insert(INTEROP_LIBRARY_.create(array));
                            size__ = getArraySize(array, interop__);
                            int cachedSize__ = size__;
                            // Sizes above 16 leave s0_ null, so the loop breaks and the list
                            // specialization takes over. Example: a first array of size 20 goes
                            // straight to unwrapCArray.
                            if ((cachedSize__ <= 16)) {
                                s0_ = insert(new UnwrapCArrayExplodeData());
                                Objects.requireNonNull(s0_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                s0_.cachedSize_ = cachedSize__;
                                // A failed swap means another thread changed the cache field; the
                                // loop restarts and rereads it.
                                if (!UNWRAP_CARRAY_EXPLODE_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1; /* add-active unwrapCArrayExplode(Object, InteropLibrary, int, int, UnwrapNode) */
                                state_0_ = state_0;
                            }
                        }
                    }
                    // size__ was already computed with the matching library, either at 624 or at
                    // 639.
                    if (s0_ != null) {
                        return unwrapCArrayExplode(array, s0_.interop_, size__, s0_.cachedSize_, INLINED_UNWRAP_NODE);
                    }
                    break;
                }
            }
            int size__1 = 0;
            // The list is skipped entirely once the uncached library specialization is active.
            if ((state_0 & 0b100) == 0 /* is-not-active unwrapCArray(Object, InteropLibrary, int, UnwrapNode, LoopConditionProfile) with uncached library */) {
                while (true) {
                    int count1_ = 0;
                    UnwrapCArray0Data s1_ = UNWRAP_CARRAY0_CACHE_UPDATER.getVolatile(this);
                    UnwrapCArray0Data s1_original = s1_;
                    // count1_ counts the entries passed, which is the list length when no entry
                    // accepts the array.
                    while (s1_ != null) {
                        if ((s1_.interop_.accepts(array))) {
                            size__1 = getArraySize(array, s1_.interop_);
                            break;
                        }
                        count1_++;
                        s1_ = s1_.next_;
                    }
                    // The new entry takes the old head as next_ and becomes the new head, so the
                    // list grows at the front up to getDefaultCacheLimit() entries.
                    if (s1_ == null && count1_ < getDefaultCacheLimit()) {
                        s1_ = insert(new UnwrapCArray0Data(s1_original));
                        {
                            InteropLibrary interop__1 = (s1_.insert(INTEROP_LIBRARY_.create(array)));
                            Objects.requireNonNull(interop__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.interop_ = interop__1;
                            size__1 = getArraySize(array, interop__1);
                            LoopConditionProfile loopProfile__ = (LoopConditionProfile.create());
                            Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.loopProfile_ = loopProfile__;
                        }
                        // As with explode, a lost race restarts the loop so the other thread's
                        // entry is seen before adding another.
                        if (!UNWRAP_CARRAY0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                            continue;
                        }
                        // Installing the list retires explode: its cache is cleared and bit 0 is
                        // removed with 0xfffffffe. Example: size 3 was exploded and a size-5 array
                        // arrives; state goes from 0b001 to 0b010, and later size-3 arrays also
                        // use the list.
                        unwrapCArrayExplode_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active unwrapCArrayExplode(Object, InteropLibrary, int, int, UnwrapNode) */;
                        state_0 = state_0 | 0b10; /* add-active unwrapCArray(Object, InteropLibrary, int, UnwrapNode, LoopConditionProfile) */
                        state_0_ = state_0;
                    }
                    if (s1_ != null) {
                        return unwrapCArray(array, s1_.interop_, size__1, INLINED_UNWRAP_NODE, s1_.loopProfile_);
                    }
                    break;
                }
            }
            {
                // Reached when the list is full and no entry accepts the array, or when bit 2 is
                // already set.
                InteropLibrary interop__ = null;
                int size__11 = 0;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = (INTEROP_LIBRARY_.getUncached(array));
                    size__11 = getArraySize(array, interop__);
                    LoopConditionProfile loopProfile__ = (LoopConditionProfile.create());
                    Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the profile's creation before its publication, so the fast path never
                    // sees a half-built profile through the non-null check.
                    VarHandle.storeStoreFence();
                    unwrapCArray1_loopProfile_ = loopProfile__;
                    unwrapCArrayExplode_cache = null;
                    unwrapCArray0_cache = null;
                    // 0xfffffffc clears bits 0 and 1 only, keeping bit 2 and the inlined
                    // UnwrapNode bits 3-17 intact.
                    state_0 = state_0 & 0xfffffffc /* remove-active unwrapCArrayExplode(Object, InteropLibrary, int, int, UnwrapNode) unwrapCArray(Object, InteropLibrary, int, UnwrapNode, LoopConditionProfile) */;
                    state_0 = state_0 | 0b100; /* add-active unwrapCArray(Object, InteropLibrary, int, UnwrapNode, LoopConditionProfile) with uncached library */
                    state_0_ = state_0;
                    return unwrapCArray(array, interop__, size__11, INLINED_UNWRAP_NODE, loopProfile__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Each call returns a fresh node with all of state_0_ clear, so the first execute always
         * specializes.
         */
        @NeverDefault
        public static UnwrapNode.UnwrapCArrayNode create() {
            return new UnwrapCArrayNodeGen();
        }

        /**
         * Cache entry for the explode specialization: a single library paired with the one array
         * size it was installed for.
         */
        @GeneratedBy(UnwrapNode.UnwrapCArrayNode.class)
        @DenyReplace
        private static final class UnwrapCArrayExplodeData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child InteropLibrary interop_;
            /**
             * Compiled as a constant, so the size comparison and the element count used by
             * unwrapCArrayExplode are fixed in compiled code.
             */
            @CompilerDirectives.CompilationFinal int cachedSize_;

            UnwrapCArrayExplodeData() {
            }

        }
        /**
         * Node in the singly linked cache list for unwrapCArray; each entry pairs a library with
         * its own loop profile.
         */
        @GeneratedBy(UnwrapNode.UnwrapCArrayNode.class)
        @DenyReplace
        private static final class UnwrapCArray0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Earlier head of the list; null marks the oldest entry.
             */
            @Node.Child UnwrapCArray0Data next_;
            @Node.Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

            UnwrapCArray0Data(UnwrapCArray0Data next_) {
                this.next_ = next_;
            }

        }
    }
}
