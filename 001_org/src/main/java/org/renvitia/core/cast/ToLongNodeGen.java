/*
 * Coerces any value to a Java long through six static coerce methods of ToLongNode, chosen by
 * runtime type: int, implicit long, RubyBignum, Double, nil, and anything else. Three forms share
 * that test order. The cached node keeps its bits in state_0_ and its catch-all children in
 * fallback_cache. The Inlined form keeps the same 9 bits and one reference in fields of a host
 * node reached through an InlineTarget. Uncached tests every type on every call with no state. In
 * both stateful forms, execute runs only enabled paths; on a miss it invalidates compiled code and
 * calls executeAndSpecialize, which enables the matching path and runs it.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToLongNode.class)
@SuppressWarnings("unused")
public final class ToLongNodeGen extends ToLongNode {

    /**
     * Layout of state_0_: bits 0-5 enable paths in execute's order, bits 6-7 hold the
     * implicit-long kind, and bit 8 belongs to the double error profile. That is 9 bits, the same
     * count that inline() demands from its target.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The double error profile keeps its flag in bit 8 of state_0_, so STATE_UPDATER must be
     * initialized first.
     */
    private static final InlinedBranchProfile INLINED_COERCE_DOUBLE_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(8, 1)));

    /**
     * Written only in executeAndSpecialize, which execute calls only after invalidating compiled
     * code, so compiled code may fold these bits.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Null until the catch-all path first runs. execute reads it without a lock and checks it for
     * null.
     */
    @Child private ToLongNodeGen.FallbackData fallback_cache;

    private ToLongNodeGen() {
    }

    /**
     * Returns true only for a value that belongs on the catch-all path. An implicit long returns
     * false, unless the long bit is set and bits 6-7 are both 1; in that case the long test is
     * skipped and only the remaining checks apply. For bignum, Double and nil, a clear bit returns
     * false, so the call specializes that path instead of coerceObject. For example, with only bit
     * 5 set, a Double sees bit 3 clear and returns false. The node argument is not read.
     */
    private boolean fallbackGuard(int state, Node node, Object value) {
        if (((((state) & 0b10) != 0 && (state & 0b11000000) == 0b11000000) || !RubyTypesGen.isImplicitLong(value))) {
            if (((((state) & 0b100) == 0) && value instanceof RubyBignum)) {
                return false;
            }
            if (((((state) & 0b1000) == 0) && value instanceof Double)) {
                return false;
            }
            if (((((state) & 0b10000) == 0) && RubyTypes.isNil(value))) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public long execute(Node node, Object value) {
        int state = state_0_;
        // Zero in bits 0-5 means nothing is enabled yet, so the first call always specializes.
        if ((state & 0b111111) != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 coerceInt(int) */ && value instanceof Integer) {
                {
                    int value_ = (int) value;
                    {
                        return ToLongNode.coerceInt(value_);
                    }
                }
            }
            // The stored kind, for example state 0b01000010 giving (0b01000000 >>> 6) = 1, limits
            // this path to the source types recorded so far. Another implicit-long source fails
            // here and falls through to specialization.
            if (((state & 0b10) != 0 /* is-state_0 coerceLong(long) */) && RubyTypesGen.isImplicitLong((state & 0b11000000) >>> 6, value)) {
                {
                    long value_ = RubyTypesGen.asImplicitLong((state & 0b11000000) >>> 6, value);
                    {
                        return ToLongNode.coerceLong(value_);
                    }
                }
            }
            if (((state & 0b100) != 0 /* is-state_0 coerceRubyBignum(RubyBignum) */) && value instanceof RubyBignum) {
                {
                    RubyBignum value_ = (RubyBignum) value;
                    // The cached form passes itself, not the node parameter, as the node argument
                    // to the static coerce methods.
                    return ToLongNode.coerceRubyBignum(this, value_);
                }
            }
            if (((state & 0b1000) != 0 /* is-state_0 coerceDouble(double, InlinedBranchProfile) */) && value instanceof Double) {
                {
                    double value_ = (double) value;
                    return ToLongNode.coerceDouble(this, value_, INLINED_COERCE_DOUBLE_ERROR_PROFILE);
                }
            }
            if (((state & 0b10000) != 0 /* is-state_0 coerceNil(Nil) */) && RubyTypes.isNil(value)) {
                {
                    Nil value_ = RubyTypes.asNil(value);
                    return ToLongNode.coerceNil(this, value_);
                }
            }
            if ((state & 0b100000) != 0 /* is-state_0 coerceObject(Object, DispatchNode, ToLongNode) */) {
                FallbackData s6_ = fallback_cache;
                if (s6_ != null) {
                    // Checked on every call, so a value whose specific path is merely not enabled
                    // yet still reaches specialization.
                    if (fallbackGuard(state, node, value)) {
                        return ToLongNode.coerceObject(this, value, s6_.toIntNode_, s6_.fitNode_);
                    }
                }
            }
        }
        // Compiled code is invalidated first, because the call below rewrites the state that
        // compiled code relied on.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, value);
    }

    /**
     * Tests types in the same order as execute, so the first match wins. Bits are only ever ORed
     * in and never cleared.
     */
    private long executeAndSpecialize(Node node, Object value) {
        int state = state_0_;
        if (value instanceof Integer) {
            int value_ = (int) value;
            {
                this.state_0_ = state = state | 0b1 /* add-state_0 coerceInt(int) */;
                return ToLongNode.coerceInt(value_);
            }
        }
        int longKind_;
        if ((longKind_ = RubyTypesGen.specializeImplicitLong(value)) != 0) {
            long value_ = RubyTypesGen.asImplicitLong(longKind_, value);
            {
                // The kind is ORed in, not assigned, so a second source type adds to the first:
                // kinds 1 then 2 leave 3 in bits 6-7, the value fallbackGuard tests for.
                this.state_0_ = state = state
                                | longKind_ << 6 /* set-implicit-state_0 implicit long value_ */
                                | 0b10 /* add-state_0 coerceLong(long) */;
                return ToLongNode.coerceLong(value_);
            }
        }
        if (value instanceof RubyBignum) {
            RubyBignum value_ = (RubyBignum) value;
            {
                this.state_0_ = state = state | 0b100 /* add-state_0 coerceRubyBignum(RubyBignum) */;
                return ToLongNode.coerceRubyBignum(this, value_);
            }
        }
        if (value instanceof Double) {
            double value_ = (double) value;
            {
                this.state_0_ = state = state | 0b1000 /* add-state_0 coerceDouble(double, InlinedBranchProfile) */;
                return ToLongNode.coerceDouble(this, value_, INLINED_COERCE_DOUBLE_ERROR_PROFILE);
            }
        }
        if (RubyTypes.isNil(value)) {
            Nil value_ = RubyTypes.asNil(value);
            {
                this.state_0_ = state = state | 0b10000 /* add-state_0 coerceNil(Nil) */;
                return ToLongNode.coerceNil(this, value_);
            }
        }
        // No specific type matched, so the catch-all cache is built. A DispatchNode and a nested
        // ToLongNode are inserted under FallbackData, which is inserted under this node.
        FallbackData s6_ = null;
        {
            s6_ = this.insert(new FallbackData());
            {
                DispatchNode toIntNode__ = s6_.insert(DispatchNode.create());
                Objects.requireNonNull(toIntNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s6_.toIntNode_ = toIntNode__;
            }
            {
                // The nested node is created with no paths enabled and builds its own cache only
                // if it too reaches the catch-all path, so construction does not recurse.
                ToLongNode fitNode__ = s6_.insert(ToLongNodeGen.create());
                Objects.requireNonNull(fitNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s6_.fitNode_ = fitNode__;
            }
            // Orders the child writes before fallback_cache is published, so a reader in execute
            // that sees a non-null cache also sees both children.
            VarHandle.storeStoreFence();
            fallback_cache = s6_;
            // The bit is set only after the cache is stored. execute null-checks the cache anyway.
            this.state_0_ = state = state | 0b100000 /* add-state_0 coerceObject(Object, DispatchNode, ToLongNode) */;
            return ToLongNode.coerceObject(this, value, s6_.toIntNode_, s6_.fitNode_);
        }
    }

    @NeverDefault
    public static ToLongNode create() {
        return new ToLongNodeGen();
    }

    @NeverDefault
    public static ToLongNode getUncached() {
        return ToLongNodeGen.Uncached.UNCACHED;
    }

    /**
     * The returned node holds no state of its own. The target must supply a 9-bit state field at
     * index 0 and a Node reference field at index 1, as the RequiredField annotations declare, and
     * every later call must pass the host node that owns those fields.
     */
    @NeverDefault
    public static ToLongNode inline(@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 9) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new ToLongNodeGen.Inlined(target);
    }

    @GeneratedBy(ToLongNode.class)
    @DenyReplace
    private static final class Inlined extends ToLongNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<ToLongNodeGen.FallbackData> fallback_cache;
        private final InlinedBranchProfile coerceDouble_errorProfile_;

        private Inlined(InlineSupport.InlineTarget target) {
            // Rejects a target built for an unrelated class before any field handles are taken
            // from it.
            assert target.getTargetClass().isAssignableFrom(ToLongNode.class);
            this.state_0_ = target.getState(0, 9);
            this.fallback_cache = target.getReference(1, ToLongNodeGen.FallbackData.class);
            // Places the profile at bit 8 of the host's state, matching the cached layout.
            this.coerceDouble_errorProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(8, 1)));
        }

        /**
         * Same rules as the cached fallbackGuard; the state passed in comes from the host node.
         */
        private boolean fallbackGuard(int state, Node node, Object value) {
            if (((((state) & 0b10) != 0 && (state & 0b11000000) == 0b11000000) || !RubyTypesGen.isImplicitLong(value))) {
                if (((((state) & 0b100) == 0) && value instanceof RubyBignum)) {
                    return false;
                }
                if (((((state) & 0b1000) == 0) && value instanceof Double)) {
                    return false;
                }
                if (((((state) & 0b10000) == 0) && RubyTypes.isNil(value))) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public long execute(Node node, Object value) {
            // State is read from the host node on every call, so bits set for one host do not
            // apply to another.
            int state = state_0_.get(node);
            if ((state & 0b111111) != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-state_0 coerceInt(int) */ && value instanceof Integer) {
                    {
                        int value_ = (int) value;
                        {
                            return ToLongNode.coerceInt(value_);
                        }
                    }
                }
                if (((state & 0b10) != 0 /* is-state_0 coerceLong(long) */) && RubyTypesGen.isImplicitLong((state & 0b11000000) >>> 6, value)) {
                    {
                        long value_ = RubyTypesGen.asImplicitLong((state & 0b11000000) >>> 6, value);
                        {
                            return ToLongNode.coerceLong(value_);
                        }
                    }
                }
                if (((state & 0b100) != 0 /* is-state_0 coerceRubyBignum(RubyBignum) */) && value instanceof RubyBignum) {
                    {
                        RubyBignum value_ = (RubyBignum) value;
                        return ToLongNode.coerceRubyBignum(node, value_);
                    }
                }
                if (((state & 0b1000) != 0 /* is-state_0 coerceDouble(double, InlinedBranchProfile) */) && value instanceof Double) {
                    {
                        double value_ = (double) value;
                        // The assertion checks that node is valid for state_0_ before the profile
                        // reads or writes bit 8 through that node.
                        assert InlineSupport.validate(node, state_0_);
                        return ToLongNode.coerceDouble(node, value_, coerceDouble_errorProfile_);
                    }
                }
                if (((state & 0b10000) != 0 /* is-state_0 coerceNil(Nil) */) && RubyTypes.isNil(value)) {
                    {
                        Nil value_ = RubyTypes.asNil(value);
                        return ToLongNode.coerceNil(node, value_);
                    }
                }
                if ((state & 0b100000) != 0 /* is-state_0 coerceObject(Object, DispatchNode, ToLongNode) */) {
                    // The cache is read from the host's reference field, and the null check covers
                    // a host whose state has not been set yet.
                    FallbackData s6_ = fallback_cache.get(node);
                    if (s6_ != null) {
                        if (fallbackGuard(state, node, value)) {
                            // Unlike the cached form, the host node is passed to the coerce
                            // methods, because this object is not part of the tree.
                            return ToLongNode.coerceObject(node, value, s6_.toIntNode_, s6_.fitNode_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value);
        }

        /**
         * Mirrors the cached executeAndSpecialize, with each state write going to the host through
         * state_0_.set.
         */
        private long executeAndSpecialize(Node node, Object value) {
            int state = state_0_.get(node);
            if (value instanceof Integer) {
                int value_ = (int) value;
                {
                    state_0_.set(node, state = state | 0b1 /* add-state_0 coerceInt(int) */);
                    return ToLongNode.coerceInt(value_);
                }
            }
            int longKind_;
            if ((longKind_ = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                long value_ = RubyTypesGen.asImplicitLong(longKind_, value);
                {
                    // Kinds are ORed into bits 6-7 here as well, so two different sources leave 3.
                    state_0_.set(node, state = state
                                    | longKind_ << 6 /* set-implicit-state_0 implicit long value_ */
                                    | 0b10 /* add-state_0 coerceLong(long) */);
                    return ToLongNode.coerceLong(value_);
                }
            }
            if (value instanceof RubyBignum) {
                RubyBignum value_ = (RubyBignum) value;
                {
                    state_0_.set(node, state = state | 0b100 /* add-state_0 coerceRubyBignum(RubyBignum) */);
                    return ToLongNode.coerceRubyBignum(node, value_);
                }
            }
            if (value instanceof Double) {
                double value_ = (double) value;
                {
                    state_0_.set(node, state = state | 0b1000 /* add-state_0 coerceDouble(double, InlinedBranchProfile) */);
                    assert InlineSupport.validate(node, state_0_);
                    return ToLongNode.coerceDouble(node, value_, coerceDouble_errorProfile_);
                }
            }
            if (RubyTypes.isNil(value)) {
                Nil value_ = RubyTypes.asNil(value);
                {
                    state_0_.set(node, state = state | 0b10000 /* add-state_0 coerceNil(Nil) */);
                    return ToLongNode.coerceNil(node, value_);
                }
            }
            FallbackData s6_ = null;
            {
                // The cache is inserted under the host node, because this Inlined object cannot
                // adopt children.
                s6_ = node.insert(new FallbackData());
                {
                    DispatchNode toIntNode__ = s6_.insert(DispatchNode.create());
                    Objects.requireNonNull(toIntNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s6_.toIntNode_ = toIntNode__;
                }
                {
                    // The nested node is a full cached ToLongNodeGen, not an inlined one. It has
                    // its own state and builds its own cache only on its own catch-all path.
                    ToLongNode fitNode__ = s6_.insert(ToLongNodeGen.create());
                    Objects.requireNonNull(fitNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s6_.fitNode_ = fitNode__;
                }
                // Makes the child writes visible before the reference field is set, so another
                // thread that reads the cache sees initialized children.
                VarHandle.storeStoreFence();
                fallback_cache.set(node, s6_);
                state_0_.set(node, state = state | 0b100000 /* add-state_0 coerceObject(Object, DispatchNode, ToLongNode) */);
                return ToLongNode.coerceObject(node, value, s6_.toIntNode_, s6_.fitNode_);
            }
        }

    }

    @GeneratedBy(ToLongNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        @Child DispatchNode toIntNode_;
        @Child ToLongNode fitNode_;

        FallbackData() {
        }

    }

    /**
     * A single shared instance with no state. It cannot be adopted, and each call re-tests every
     * type in order.
     */
    @GeneratedBy(ToLongNode.class)
    @DenyReplace
    private static final class Uncached extends ToLongNode implements UnadoptableNode {

        static final ToLongNodeGen.Uncached UNCACHED = new ToLongNodeGen.Uncached();

        Uncached() {
        }

        /**
         * TruffleBoundary keeps this chain of tests out of compiled code. The caller's node is
         * forwarded to the coerce methods unchanged.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public long execute(Node node, Object value) {
            if (value instanceof Integer) {
                {
                    int value_ = (int) value;
                    {
                        return ToLongNode.coerceInt(value_);
                    }
                }
            }
            // Uses the kind-free isImplicitLong, so any implicit-long source is accepted and
            // nothing is recorded.
            if (RubyTypesGen.isImplicitLong(value)) {
                {
                    long value_ = RubyTypesGen.asImplicitLong(value);
                    {
                        return ToLongNode.coerceLong(value_);
                    }
                }
            }
            if (value instanceof RubyBignum) {
                {
                    RubyBignum value_ = (RubyBignum) value;
                    return ToLongNode.coerceRubyBignum(node, value_);
                }
            }
            if (value instanceof Double) {
                {
                    double value_ = (double) value;
                    return ToLongNode.coerceDouble(node, value_, InlinedBranchProfile.getUncached());
                }
            }
            if (RubyTypes.isNil(value)) {
                {
                    Nil value_ = RubyTypes.asNil(value);
                    return ToLongNode.coerceNil(node, value_);
                }
            }
            // The catch-all path gets uncached dispatch and the shared uncached ToLongNode as its
            // nested node, so no children are allocated.
            return ToLongNode.coerceObject(node, value, DispatchNode.getUncached(), ToLongNodeGen.getUncached());
        }

    }

}
