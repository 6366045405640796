/*
 * Builds a regexp from interpolated parts. On first execution, InterpolatedRegexpNodeGen creates
 * and adopts a RegexpBuilderNode for its encoding and options, plus a
 * TruffleString.AsTruffleStringNode. It then passes both nodes and an inlined RubyStringLibrary to
 * interpolatedRegexp. RegexpBuilderNodeGen keeps a linked list of part arrays it has seen, each
 * paired with its compiled RubyRegexp, and returns the cached regexp when the incoming parts
 * match. When the list reaches the default cache limit, or new parts fail the match guard, it
 * drops the list and switches permanently to slow, which uses a PerformanceWarningNode.
 */
package org.renvitia.core.regexp;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.cast.ToSNode;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.string.TStringWithEncoding;
import org.renvitia.language.PerformanceWarningNode;
import org.renvitia.language.PerformanceWarningNodeGen;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(InterpolatedRegexpNode.class)
public final class InterpolatedRegexpNodeGen extends InterpolatedRegexpNode {

    /**
     * Bit 0 marks interpolatedRegexp as active. Bits 1 to 6 belong to the inlined
     * RubyStringLibrary through the sub-updater below, so no other flag may use them; the updater
     * reaches the field reflectively, hence UnsafeAccessedField.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Child private RegexpBuilderNode builderNode_;
    @Child private TruffleString.AsTruffleStringNode asTruffleStringNode_;

    private InterpolatedRegexpNodeGen(RubyEncoding encoding, RegexpOptions options, ToSNode[] children) {
        super(encoding, options, children);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active interpolatedRegexp(VirtualFrame, Node, RegexpBuilderNode, AsTruffleStringNode, RubyStringLibrary) */) {
            // Both cached children are also checked for null, so execute falls back to
            // specialization if either is unset, even when bit 0 is set.
            RegexpBuilderNode builderNodeCached = builderNode_;
            if (builderNodeCached != null) {
                TruffleString.AsTruffleStringNode asTruffleStringNodeCached = asTruffleStringNode_;
                if (asTruffleStringNodeCached != null) {
                    // The node itself is passed as the inlining target on which
                    // INLINED_LIB_STRING_ keeps its state.
                    Node node__ = (this);
                    return interpolatedRegexp(frameValue, node__, builderNodeCached, asTruffleStringNodeCached, INLINED_LIB_STRING_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue);
    }

    private RubyRegexp executeAndSpecialize(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Node node__ = null;
        node__ = (this);
        // insert adopts the new node as a child of this one before it is published in the field.
        RegexpBuilderNode builderNodeCached = insert((RegexpBuilderNode) (RegexpBuilderNode.create(this.encoding, this.options)));
        Objects.requireNonNull(builderNodeCached, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the child's construction before the field store, so a thread that reads
        // builderNode_ without locking sees a fully built node.
        VarHandle.storeStoreFence();
        builderNode_ = builderNodeCached;
        TruffleString.AsTruffleStringNode asTruffleStringNodeCached = insert((TruffleString.AsTruffleStringNode) (TruffleString.AsTruffleStringNode.create()));
        Objects.requireNonNull(asTruffleStringNodeCached, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        asTruffleStringNode_ = asTruffleStringNodeCached;
        // Bit 0 is set only after both cached fields are stored; execute needs the bit and both
        // fields before it takes the fast path.
        this.state_0_ = state_0 = state_0 | 0b1 /* add-active interpolatedRegexp(VirtualFrame, Node, RegexpBuilderNode, AsTruffleStringNode, RubyStringLibrary) */;
        return interpolatedRegexp(frameValue, node__, builderNodeCached, asTruffleStringNodeCached, INLINED_LIB_STRING_);
    }

    private static final InlineSupport.StateField STATE_0_InterpolatedRegexpNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * subUpdater(1, 6) gives the library the six state bits starting at bit 1, leaving bit 0 to
     * this node.
     */
    private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, InterpolatedRegexpNodeGen.STATE_0_InterpolatedRegexpNode_UPDATER.subUpdater(1, 6)));

    @NeverDefault
    public static InterpolatedRegexpNode create(RubyEncoding encoding, RegexpOptions options, ToSNode[] children) {
        return new InterpolatedRegexpNodeGen(encoding, options, children);
    }

    @GeneratedBy(InterpolatedRegexpNode.RegexpBuilderNode.class)
    public static final class RegexpBuilderNodeGen extends RegexpBuilderNode {

        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Head of a singly linked list of FastData, newest entry first; it is read and replaced
         * atomically through FAST_CACHE_UPDATER.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private RegexpBuilderNodeGen.FastData fast_cache;
        @Child private PerformanceWarningNode slow_performanceWarningNode_;

        private RegexpBuilderNodeGen(RubyEncoding encoding, RegexpOptions options) {
            super(encoding, options);
        }

        /**
         * ExplodeLoop lets the compiler unroll the list walk, which works because the list is
         * compilation-final and bounded by the cache limit.
         */
        @ExplodeLoop
        @Override
        public RubyRegexp execute(TStringWithEncoding[] arg0Value) {
            int state_0 = state_0_;
            // Zero means neither fast nor slow is active yet, so both checks are skipped.
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active fast(TStringWithEncoding[], TStringWithEncoding[], RubyRegexp) */) {
                    RegexpBuilderNodeGen.FastData s0_ = fast_cache;
                    while (s0_ != null) {
                        // Returns the regexp of the first entry whose cached parts match the
                        // incoming parts; entries are checked newest first.
                        if ((tstringsWithEncodingsMatch(s0_.cachedParts_, arg0Value))) {
                            return fast(arg0Value, s0_.cachedParts_, s0_.regexp_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                // When slow is set, the fast bit has already been cleared, so at most one of these
                // two branches is active.
                if ((state_0 & 0b10) != 0 /* is-active slow(TStringWithEncoding[], PerformanceWarningNode) */) {
                    PerformanceWarningNode slowPerformanceWarningNodeCached = slow_performanceWarningNode_;
                    if (slowPerformanceWarningNodeCached != null) {
                        return slow(arg0Value, slowPerformanceWarningNodeCached);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private RubyRegexp executeAndSpecialize(TStringWithEncoding[] arg0Value) {
            int state_0 = state_0_;
            // Once slow is active, no new fast entries are added and every later call goes to
            // slow.
            if ((state_0 & 0b10) == 0 /* is-not-active slow(TStringWithEncoding[], PerformanceWarningNode) */) {
                // The loop repeats only when the compare-and-set fails because another thread
                // changed the list head in the meantime.
                while (true) {
                    int count0_ = 0;
                    // A volatile read, so entries added by other threads are seen before counting.
                    RegexpBuilderNodeGen.FastData s0_ = RegexpBuilderNodeGen.FAST_CACHE_UPDATER.getVolatile(this);
                    RegexpBuilderNodeGen.FastData s0_original = s0_;
                    while (s0_ != null) {
                        if ((tstringsWithEncodingsMatch(s0_.cachedParts_, arg0Value))) {
                            break;
                        }
                        s0_ = s0_.next_;
                        // When nothing matches, count0_ ends equal to the list length and is then
                        // compared with the cache limit.
                        count0_++;
                    }
                    if (s0_ == null) {
                        TStringWithEncoding[] cachedParts__ = arg0Value;
                        // The guard is applied to the new parts against themselves. Example with a
                        // limit of 3: after three distinct part arrays, a fourth finds count0_
                        // equal to 3, fails this check and falls through to slow.
                        if (tstringsWithEncodingsMatch(cachedParts__, arg0Value) && count0_ < (RegexpBuilderNode.getDefaultCacheLimit())) {
                            // The new entry points at the old head, so it is prepended; it stores
                            // the caller's array itself as its parts.
                            s0_ = new RegexpBuilderNodeGen.FastData(s0_original);
                            s0_.cachedParts_ = cachedParts__;
                            // The regexp is compiled before publishing; if the compare-and-set
                            // then fails, it is discarded and the loop compiles again.
                            s0_.regexp_ = super.createRegexp(cachedParts__);
                            if (!RegexpBuilderNodeGen.FAST_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            this.state_0_ = state_0 = state_0 | 0b1 /* add-active fast(TStringWithEncoding[], TStringWithEncoding[], RubyRegexp) */;
                        }
                    }
                    if (s0_ != null) {
                        return fast(arg0Value, s0_.cachedParts_, s0_.regexp_);
                    }
                    // Reached when the limit is hit or the guard failed; leaves the loop to
                    // install slow.
                    break;
                }
            }
            PerformanceWarningNode slowPerformanceWarningNodeCached = insert((PerformanceWarningNode) (PerformanceWarningNodeGen.create()));
            Objects.requireNonNull(slowPerformanceWarningNodeCached, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            slow_performanceWarningNode_ = slowPerformanceWarningNodeCached;
            // Clearing the list drops every cached regexp; the fast bit is cleared on the next
            // line as well.
            fast_cache = null;
            // Clears bits 0 and 1, then sets bit 1: a state of 0b01 becomes 0b10.
            this.state_0_ = state_0 = (state_0 & 0xfffffffe & 0xfffffffd) | 0b10 /* add-active slow(TStringWithEncoding[], PerformanceWarningNode) remove-active fast(TStringWithEncoding[], TStringWithEncoding[], RubyRegexp) */;
            return slow(arg0Value, slowPerformanceWarningNodeCached);
        }

        /**
         * Gives atomic getVolatile and compareAndSet access to fast_cache.
         */
        static final InlineSupport.ReferenceField<RegexpBuilderNodeGen.FastData> FAST_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fast_cache", RegexpBuilderNodeGen.FastData.class);

        @NeverDefault
        public static RegexpBuilderNode create(RubyEncoding encoding, RegexpOptions options) {
            return new RegexpBuilderNodeGen(encoding, options);
        }

        @GeneratedBy(InterpolatedRegexpNode.RegexpBuilderNode.class)
        @DenyReplace
        private static final class FastData implements DSLSupport.SpecializationDataNode {

            /**
             * Fixed at creation, so a published entry's link never changes and readers can walk
             * the list without locks.
             */
            @CompilerDirectives.CompilationFinal final RegexpBuilderNodeGen.FastData next_;
            /**
             * dimensions = 1 lets compiled code treat the array's elements as constants too.
             */
            @CompilerDirectives.CompilationFinal(dimensions = 1) TStringWithEncoding[] cachedParts_;
            @CompilerDirectives.CompilationFinal RubyRegexp regexp_;

            FastData(RegexpBuilderNodeGen.FastData next_) {
                this.next_ = next_;
            }
        }
    }
}
