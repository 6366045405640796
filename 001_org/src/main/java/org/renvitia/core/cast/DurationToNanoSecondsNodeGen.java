/*
 * Computes a long from an argument through four static DurationToNanoSecondsNode handlers: a
 * not-provided marker, an implicit long, a Double, and a fallback for anything else. execute tries
 * the active handlers using a host-owned state field. On a miss it calls executeAndSpecialize,
 * which sets the bit for the first matching case. The fallback lazily allocates a FallbackData
 * child that holds a dispatch node plus the state and reference behind an inlined condition
 * profile and ToLongNode. No argument is rejected: whatever fails the typed checks goes to the
 * fallback.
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
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(DurationToNanoSecondsNode.class)
public final class DurationToNanoSecondsNodeGen {

    /**
     * Updater over FallbackData.fallback_state_0_; bits 0-1 back the fallback profile and bits
     * 2-10 the inlined ToLongNode.
     */
    private static final InlineSupport.StateField FALLBACK_DURATION_TO_NANO_SECONDS_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");

    /**
     * Requires 10 host bits and one reference slot for FallbackData. Bits 0-3 flag active
     * handlers, bits 4-5 hold the implicit long cast id, and bits 6-7 and 8-9 hold the condition
     * profiles of the long and double handlers.
     */
    @NeverDefault
    public static DurationToNanoSecondsNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 10, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(DurationToNanoSecondsNode.class)
    @DenyReplace
    private static final class Inlined extends DurationToNanoSecondsNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<FallbackData> fallback_cache;
        private final InlinedConditionProfile duration0_durationLessThanZeroProfile_;
        private final InlinedConditionProfile duration1_durationLessThanZeroProfile_;
        private final InlinedConditionProfile fallback_durationLessThanZeroProfile_;
        private final ToLongNode fallback_toLongNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(DurationToNanoSecondsNode.class);
            this.state_0_ = target.getState(0, 10);
            this.fallback_cache = target.getReference(1, FallbackData.class);
            // Profile state shares the host word with the handler flags, which is why execute
            // masks with 0xf rather than testing the whole word.
            this.duration0_durationLessThanZeroProfile_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(6, 2)));
            this.duration1_durationLessThanZeroProfile_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(8, 2)));
            this.fallback_durationLessThanZeroProfile_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, FALLBACK_DURATION_TO_NANO_SECONDS_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 2)));
            this.fallback_toLongNode_ = ToLongNodeGen.inline(InlineSupport.InlineTarget.create(ToLongNode.class, FALLBACK_DURATION_TO_NANO_SECONDS_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(2, 9), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_toLongNode__field1_", Node.class)));
        }

        /**
         * Returns false for arguments a typed handler should take instead, and true otherwise.
         * Those are NotProvided while noDuration is inactive, a Double while duration(double) is
         * inactive, and an implicit long unless duration(long) is active with both cast bits set.
         */
        private boolean fallbackGuard_(int state_0, Node node, Object arg) {
            if ((state_0 & 0x1) == 0 /* is-not-active noDuration */ && RubyTypes.isNotProvided(arg)) {
                return false;
            }
            // 48 is 0x30, both bits 4 and 5 set; only then, or when arg is not an implicit long,
            // does the check move on to the Double test.
            if (((state_0 & 0x2) != 0 /* is-active duration(long) */ && (state_0 & 0x30) == 48) || !RubyTypesGen.isImplicitLong(arg)) {
                if ((state_0 & 0x4) == 0 /* is-not-active duration(double) */ && arg instanceof Double) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public long execute(Node node, Object arg) {
            int state_0_ = this.state_0_.get(node);
            if ((state_0_ & 0xf) != 0 /* any specialization active */) {
                if ((state_0_ & 0x1) != 0 /* is-active noDuration */ && RubyTypes.isNotProvided(arg)) {
                    NotProvided argNotProvided_ = RubyTypes.asNotProvided(arg);
                    return DurationToNanoSecondsNode.noDuration(argNotProvided_);
                }
                // The cast id sits in bits 4-5; with id 2 stored as 0x20, state 0x22 gives (0x22 &
                // 0x30) >>> 4 = 2.
                if ((state_0_ & 0x2) != 0 /* is-active duration(long) */ && RubyTypesGen.isImplicitLong((state_0_ & 0x30) >>> 4, arg)) {
                    long argImplicitLong_ = RubyTypesGen.asImplicitLong((state_0_ & 0x30) >>> 4, arg);
                    // Under assertions, validates the inlined state field against the node before
                    // the profile uses it.
                    assert InlineSupport.validate(node, this.state_0_);
                    return DurationToNanoSecondsNode.duration(node, argImplicitLong_, duration0_durationLessThanZeroProfile_);
                }
                if ((state_0_ & 0x4) != 0 /* is-active duration(double) */ && arg instanceof Double) {
                    double argDouble_ = (double) arg;
                    assert InlineSupport.validate(node, this.state_0_);
                    return DurationToNanoSecondsNode.duration(node, argDouble_, duration1_durationLessThanZeroProfile_);
                }
                if ((state_0_ & 0x8) != 0 /* is-active fallback duration */) {
                    FallbackData s3_ = fallback_cache.get(node);
                    // A null cache falls through to the slow path instead of being dereferenced.
                    if (s3_ != null) {
                        // Even with the fallback active, arguments the guard rejects go to the
                        // slow path so a typed handler can claim them.
                        if (fallbackGuard_(state_0_, node, arg)) {
                            // s3_ is the node argument because the fallback profile and ToLongNode
                            // keep their fields in FallbackData.
                            return DurationToNanoSecondsNode.duration(s3_, arg, s3_.durationToNanoSeconds_, fallback_durationLessThanZeroProfile_, fallback_toLongNode_);
                        }
                    }
                }
            }
            // Any miss drops to the interpreter and invalidates compiled code before the state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, arg);
        }

        /**
         * Tries cases in the same order as execute, and bits are only ever added, never cleared.
         */
        private long executeAndSpecialize(Node node, Object arg) {
            int state_0_ = this.state_0_.get(node);
            if (RubyTypes.isNotProvided(arg)) {
                NotProvided argNotProvided_ = RubyTypes.asNotProvided(arg);
                this.state_0_.set(node, state_0_ = state_0_ | 0x1 /* add-active noDuration */);
                return DurationToNanoSecondsNode.noDuration(argNotProvided_);
            }
            int implicitLongCast0_;
            if ((implicitLongCast0_ = RubyTypesGen.specializeImplicitLong(arg)) != 0) {
                long argImplicitLong_ = RubyTypesGen.asImplicitLong(implicitLongCast0_, arg);
                // The nonzero cast id is kept at bits 4-5, e.g. id 1 becomes 0x10, for execute to
                // read back.
                state_0_ = state_0_ | (implicitLongCast0_ << 4) /* remember the implicit long cast */;
                this.state_0_.set(node, state_0_ = state_0_ | 0x2 /* add-active duration(long) */);
                assert InlineSupport.validate(node, this.state_0_);
                return DurationToNanoSecondsNode.duration(node, argImplicitLong_, duration0_durationLessThanZeroProfile_);
            }
            if (arg instanceof Double) {
                double argDouble_ = (double) arg;
                this.state_0_.set(node, state_0_ = state_0_ | 0x4 /* add-active duration(double) */);
                assert InlineSupport.validate(node, this.state_0_);
                return DurationToNanoSecondsNode.duration(node, argDouble_, duration1_durationLessThanZeroProfile_);
            }
            // Every argument not taken above lands here; a fresh FallbackData is adopted by the
            // host node, and the cache then points at it.
            FallbackData s3_ = node.insert(new FallbackData());
            DispatchNode durationToNanoSeconds__ = s3_.insert(DispatchNode.create());
            Objects.requireNonNull(durationToNanoSeconds__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.durationToNanoSeconds_ = durationToNanoSeconds__;
            // Orders the durationToNanoSeconds_ write before the cache reference is published; the
            // state bit is set after that.
            VarHandle.storeStoreFence();
            fallback_cache.set(node, s3_);
            this.state_0_.set(node, state_0_ = state_0_ | 0x8 /* add-active fallback duration */);
            return DurationToNanoSecondsNode.duration(s3_, arg, durationToNanoSeconds__, fallback_durationLessThanZeroProfile_, fallback_toLongNode_);
        }
    }

    @GeneratedBy(DurationToNanoSecondsNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
        @Child DispatchNode durationToNanoSeconds_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_toLongNode__field1_;

        FallbackData() {
        }

        /**
         * Private lookup used to build the state updater and reference field over these fields by
         * name.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}
