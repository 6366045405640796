/*
 * Coerces any value to a Java int by choosing one of seven coerce methods of ToIntNode from the
 * value's runtime type: int, implicit long that fits in an int, implicit long that does not,
 * RubyBignum, Double, nil, and anything else. The cached node starts with no paths enabled.
 * execute runs only paths whose bits are set in state_0_, and any miss drops to the interpreter
 * and calls executeAndSpecialize, which sets the bit for the matching path and runs it. The
 * catch-all path needs a DispatchNode and a nested ToIntNode, held in a FallbackData child built
 * the first time that path is taken. Uncached runs the same type tests on every call and keeps no
 * state.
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
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToIntNode.class)
@SuppressWarnings("unused")
public final class ToIntNodeGen extends ToIntNode {

    /**
     * Layout of state_0_: bits 0-6 enable paths in the order execute tests them, bits 7-8 hold the
     * implicit-long kind returned by specializeImplicitLong, and bit 9 belongs to the double error
     * profile.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The double path's branch profile stores its single flag in bit 9 of state_0_ rather than in
     * a field of its own, so STATE_UPDATER must be initialized before this line.
     */
    private static final InlinedBranchProfile INLINED_COERCE_DOUBLE_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(9, 1)));

    /**
     * Only executeAndSpecialize writes this field, and execute invalidates compiled code before
     * calling it, so compiled code can treat these bits as constants.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Stays null until the catch-all path first runs. execute reads it without a lock and checks
     * it for null before use.
     */
    @Child private ToIntNodeGen.FallbackData fallback_cache;

    private ToIntNodeGen() {
    }

    /**
     * Returns true only for a value that no specific path would take. A type whose own bit is
     * still clear returns false, so the call specializes that path rather than sending the value
     * to coerceObject. For example, with only bit 6 set and a Double value, bit 4 is clear, so the
     * result is false. Any value accepted by isImplicitLong also returns false, because one of the
     * two fitsInInteger checks always matches.
     */
    private boolean fallbackGuard(int state, Object value) {
        if (((((state) & 0b1) == 0) && value instanceof Integer)) {
            return false;
        }
        if (RubyTypesGen.isImplicitLong(value)) {
            long longValue = RubyTypesGen.asImplicitLong(value);
            if (RubyGuards.fitsInInteger(longValue)) {
                return false;
            }
            longValue = RubyTypesGen.asImplicitLong(value);
            if (!RubyGuards.fitsInInteger(longValue)) {
                return false;
            }
        }
        if (((((state) & 0b1000) == 0) && value instanceof RubyBignum)) {
            return false;
        }
        if (((((state) & 0b10000) == 0) && value instanceof Double)) {
            return false;
        }
        if (((((state) & 0b100000) == 0) && RubyTypes.isNil(value))) {
            return false;
        }
        return true;
    }

    @Override
    public int execute(Object value) {
        int state = state_0_;
        // Zero in bits 0-6 means no path has been enabled yet, as on the first call, so every test
        // is skipped and the call specializes.
        if ((state & 0b1111111) != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 coerceInt(int) */ && value instanceof Integer) {
                int value_ = (int) value;
                return coerceInt(value_);
            }
            // The stored kind in bits 7-8 makes the check and the conversion accept only the
            // source types recorded so far. For example, state 0b10000010 yields kind (0b10000000
            // >>> 7) = 1.
            if (((state & 0b110) != 0 /* is-state_0 coerceFittingLong(long) || coerceTooBigLong(long) */) && RubyTypesGen.isImplicitLong((state & 0b110000000) >>> 7, value)) {
                long value_ = RubyTypesGen.asImplicitLong((state & 0b110000000) >>> 7, value);
                // Both long paths share one conversion, and fitsInInteger picks between them. A
                // value that needs the long path not yet enabled falls through and specializes.
                if (((state & 0b10) != 0 /* is-state_0 coerceFittingLong(long) */) && RubyGuards.fitsInInteger(value_)) {
                    return coerceFittingLong(value_);
                }
                if (((state & 0b100) != 0 /* is-state_0 coerceTooBigLong(long) */) && !RubyGuards.fitsInInteger(value_)) {
                    return coerceTooBigLong(value_);
                }
            }
            if (((state & 0b1000) != 0 /* is-state_0 coerceRubyBignum(RubyBignum) */) && value instanceof RubyBignum) {
                RubyBignum value_ = (RubyBignum) value;
                return coerceRubyBignum(value_);
            }
            if (((state & 0b10000) != 0 /* is-state_0 coerceDouble(double, InlinedBranchProfile) */) && value instanceof Double) {
                double value_ = (double) value;
                return coerceDouble(value_, INLINED_COERCE_DOUBLE_ERROR_PROFILE);
            }
            if (((state & 0b100000) != 0 /* is-state_0 coerceNil(Nil) */) && RubyTypes.isNil(value)) {
                Nil value_ = RubyTypes.asNil(value);
                return coerceNil(value_);
            }
            if ((state & 0b1000000) != 0 /* is-state_0 coerceObject(Object, DispatchNode, ToIntNode) */) {
                FallbackData s6_ = fallback_cache;
                if (s6_ != null) {
                    // The guard is checked on every call, so a value whose specific path is merely
                    // not enabled yet is specialized instead of being handed to coerceObject.
                    if (fallbackGuard(state, value)) {
                        return coerceObject(value, s6_.toIntNode_, s6_.fitNode_);
                    }
                }
            }
        }
        // Compiled code is invalidated before executeAndSpecialize changes the state that the
        // compiled code assumed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Types are tested in the same order as in execute, so the first match wins. Bits are only
     * ever ORed in and never cleared, so the set of enabled paths only grows.
     */
    private int executeAndSpecialize(Object value) {
        int state = state_0_;
        if (value instanceof Integer) {
            int value_ = (int) value;
            {
                this.state_0_ = state = state | 0b1 /* add-state_0 coerceInt(int) */;
                return coerceInt(value_);
            }
        }
        int longKind_;
        if ((longKind_ = RubyTypesGen.specializeImplicitLong(value)) != 0) {
            long value_ = RubyTypesGen.asImplicitLong(longKind_, value);
            if (RubyGuards.fitsInInteger(value_)) {
                // The kind is ORed in rather than assigned, so a second kind combines with the
                // first: kinds 1 and 2 give 3 in bits 7-8. For example, kind 2 shifted by 7 sets
                // bit 8.
                this.state_0_ = state = state
                                | longKind_ << 7 /* set-implicit-state_0 implicit long value_ */
                                | 0b10 /* add-state_0 coerceFittingLong(long) */;
                return coerceFittingLong(value_);
            }
            // Reached only after fitsInInteger returned false, so this branch is always taken
            // here.
            if (!RubyGuards.fitsInInteger(value_)) {
                this.state_0_ = state = state
                                | longKind_ << 7 /* set-implicit-state_0 implicit long value_ */
                                | 0b100 /* add-state_0 coerceTooBigLong(long) */;
                return coerceTooBigLong(value_);
            }
        }
        if (value instanceof RubyBignum) {
            RubyBignum value_ = (RubyBignum) value;
            {
                this.state_0_ = state = state | 0b1000 /* add-state_0 coerceRubyBignum(RubyBignum) */;
                return coerceRubyBignum(value_);
            }
        }
        if (value instanceof Double) {
            double value_ = (double) value;
            {
                this.state_0_ = state = state | 0b10000 /* add-state_0 coerceDouble(double, InlinedBranchProfile) */;
                return coerceDouble(value_, INLINED_COERCE_DOUBLE_ERROR_PROFILE);
            }
        }
        if (RubyTypes.isNil(value)) {
            Nil value_ = RubyTypes.asNil(value);
            {
                this.state_0_ = state = state | 0b100000 /* add-state_0 coerceNil(Nil) */;
                return coerceNil(value_);
            }
        }
        // No earlier type matched, so the catch-all cache is built. Its DispatchNode and nested
        // ToIntNode are adopted by FallbackData through insert, and FallbackData is adopted by
        // this node.
        FallbackData s6_ = null;
        {
            s6_ = this.insert(new FallbackData());
            {
                DispatchNode toIntNode__ = s6_.insert(DispatchNode.create());
                Objects.requireNonNull(toIntNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s6_.toIntNode_ = toIntNode__;
            }
            {
                // The nested node starts with no paths enabled and builds its own FallbackData
                // only if it also reaches this point, so creating it does not recurse.
                ToIntNode fitNode__ = s6_.insert(ToIntNodeGen.create());
                Objects.requireNonNull(fitNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s6_.fitNode_ = fitNode__;
            }
            // Orders the child writes before fallback_cache is published, so a thread that reads a
            // non-null cache in execute also sees toIntNode_ and fitNode_ set.
            VarHandle.storeStoreFence();
            fallback_cache = s6_;
            this.state_0_ = state = state | 0b1000000 /* add-state_0 coerceObject(Object, DispatchNode, ToIntNode) */;
            return coerceObject(value, s6_.toIntNode_, s6_.fitNode_);
        }
    }

    @NeverDefault
    public static ToIntNode create() {
        return new ToIntNodeGen();
    }

    @NeverDefault
    public static ToIntNode getUncached() {
        return ToIntNodeGen.Uncached.UNCACHED;
    }

    /**
     * Holds the two children of the catch-all path as one node. DenyReplace keeps node replacement
     * from swapping it out.
     */
    @GeneratedBy(ToIntNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        @Child DispatchNode toIntNode_;
        @Child ToIntNode fitNode_;

        FallbackData() {
        }

    }

    /**
     * A single shared stateless instance. UnadoptableNode keeps it from being inserted into a
     * tree, and each call repeats every type test in order.
     */
    @GeneratedBy(ToIntNode.class)
    @DenyReplace
    private static final class Uncached extends ToIntNode implements UnadoptableNode {

        static final ToIntNodeGen.Uncached UNCACHED = new ToIntNodeGen.Uncached();

        Uncached() {
        }

        /**
         * TruffleBoundary keeps this chain of tests out of compiled code. The double path gets the
         * uncached profile, and the catch-all path gets uncached dispatch plus the shared uncached
         * instance as its nested node.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public int execute(Object value) {
            if (value instanceof Integer) {
                int value_ = (int) value;
                return coerceInt(value_);
            }
            if (RubyTypesGen.isImplicitLong(value)) {
                long value_ = RubyTypesGen.asImplicitLong(value);
                if (RubyGuards.fitsInInteger(value_)) {
                    return coerceFittingLong(value_);
                }
                if (!RubyGuards.fitsInInteger(value_)) {
                    return coerceTooBigLong(value_);
                }
            }
            if (value instanceof RubyBignum) {
                RubyBignum value_ = (RubyBignum) value;
                return coerceRubyBignum(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) value;
                return coerceDouble(value_, InlinedBranchProfile.getUncached());
            }
            if (RubyTypes.isNil(value)) {
                Nil value_ = RubyTypes.asNil(value);
                return coerceNil(value_);
            }
            return coerceObject(value, DispatchNode.getUncached(), ToIntNodeGen.getUncached());
        }

    }

}
