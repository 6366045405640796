/*
 * Provides the specialized implementations behind the string helpers declared in
 * StringHelperNodes: equality with and without encoding negotiation, byte-wise equality, counting
 * and deleting characters picked by tr-style argument strings, hashing, associated-object lookup,
 * index checks, ASCII case inversion, code-point reads, appending and conversion to TruffleString.
 * Each helper either extends its base node and keeps its own state_0_ int and child fields, or is
 * built through inline(target), in which case its state bits and child references live in a host
 * node passed as the first execute argument. Each execute method first tests state bits for an
 * already active specialization. On a miss it drops to the interpreter and runs
 * executeAndSpecialize, which sets the bit, creates cached children and calls the same static
 * operation. Nodes that embed others share one state int by handing each embedded helper its own
 * bit range through subUpdater.
 */
package org.renvitia.core.string;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.AbstractTruffleString;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.api.strings.TruffleStringIterator;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.encoding.EncodingNodes;
import org.renvitia.core.encoding.EncodingNodesFactory;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Groups one nested implementation class per helper node. The static library factory below is
 * shared by StringGetAssociatedNode so it never resolves DynamicObjectLibrary per call.
 */
@GeneratedBy(StringHelperNodes.class)
public final class StringHelperNodesFactory {

    /**
     * Resolved once when the class loads; create(receiver) yields a cached library bound to what
     * that receiver looks like, getUncached(receiver) a general one usable for any receiver.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_ = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * Offers only an inlined form: the caller reserves 3 state bits and one Node reference in its
     * own node and passes them in as the InlineTarget.
     */
    @GeneratedBy(StringHelperNodes.SingleByteOptimizableNode.class)
    public static final class SingleByteOptimizableNodeGen {

        /**
         * The RequiredFields annotation states the storage the host must provide: a 3-bit state
         * field and one reference slot; getState(0, 3) and getReference(1, ...) below read them
         * back by position.
         */
        @NeverDefault
        public static StringHelperNodes.SingleByteOptimizableNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Holds no per-call data itself; every field is an accessor into the host node given as
         * arg0Value, so all state reads and writes below go through that argument, never through
         * this object.
         */
        @GeneratedBy(StringHelperNodes.SingleByteOptimizableNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.SingleByteOptimizableNode implements UnadoptableNode {

            /**
             * Bit 0 marks the single specialization as active; bits 1-2 are lent to the ASCII-only
             * condition profile.
             */
            private final InlineSupport.StateField state_0_;
            /**
             * Reference slot 1 of the target, holding the GetByteCodeRangeNode child once it has
             * been created.
             */
            private final InlineSupport.ReferenceField<TruffleString.GetByteCodeRangeNode> getByteCodeRangeNode_;
            private final InlinedConditionProfile asciiOnlyProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.SingleByteOptimizableNode.class);
                this.state_0_ = target.getState(0, 3);
                this.getByteCodeRangeNode_ = target.getReference(1, TruffleString.GetByteCodeRangeNode.class);
                // subUpdater(1, 2) starts the profile at bit 1 so it cannot overlap the
                // specialization flag at bit 0; the profile masks 0b110 and the flag 0b001.
                this.asciiOnlyProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(1, 2)));
            }

            @Override
            public boolean execute(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value) {
                // Fast path: needs both the specialization bit and a non-null child. The child is
                // stored before the bit is set, and the null check keeps this path from using an
                // unset slot if another thread's writes are seen out of order.
                int state_0 = state_0_.get(arg0Value);
                if ((state_0 & 0b1) != 0) {
                    TruffleString.GetByteCodeRangeNode getByteCodeRangeNode__ = this.getByteCodeRangeNode_.get(arg0Value);
                    if (getByteCodeRangeNode__ != null) {
                        assert InlineSupport.validate(arg0Value, state_0_);
                        return StringHelperNodes.SingleByteOptimizableNode.isSingleByteOptimizable(arg0Value, arg1Value, arg2Value, asciiOnlyProfile_, getByteCodeRangeNode__);
                    }
                }
                // A miss invalidates compiled code that assumed the current state, so whatever
                // specialization is taken next is included when the method is compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            private boolean executeAndSpecialize(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                // insert adopts the new child under the host node, giving it a parent before it is
                // ever executed.
                TruffleString.GetByteCodeRangeNode getByteCodeRangeNode__ = arg0Value.insert(TruffleString.GetByteCodeRangeNode.create());
                // A null cache value would look exactly like the empty slot the fast path tests
                // for, so it is rejected at once.
                Objects.requireNonNull(getByteCodeRangeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the child's own initialization visible to other threads before
                // the reference that publishes it.
                VarHandle.storeStoreFence();
                this.getByteCodeRangeNode_.set(arg0Value, getByteCodeRangeNode__);
                // The bit is set only after the reference is in place, so a reader that sees the
                // bit normally finds the child too.
                state_0 = state_0 | 0b1;
                state_0_.set(arg0Value, state_0);
                assert InlineSupport.validate(arg0Value, state_0_);
                return StringHelperNodes.SingleByteOptimizableNode.isSingleByteOptimizable(arg0Value, arg1Value, arg2Value, asciiOnlyProfile_, getByteCodeRangeNode__);
            }

        }
    }

    /**
     * A non-inlined node that owns one state int and two child slots, which together hold the
     * storage of two inlined helpers kept in static fields.
     */
    @GeneratedBy(StringHelperNodes.EqualNode.class)
    public static final class EqualNodeGen extends StringHelperNodes.EqualNode {

        /**
         * Updater over this class's state_0_ field; the two helpers below each receive a slice of
         * it.
         */
        private static final StateField STATE_0_EqualNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The encoding negotiation helper uses bits 0-10 (11 bits) and the child slot
         * negotiateCompatibleStringEncodingNode__field1_. The helper object is static, so one
         * descriptor serves every EqualNodeGen while the data stays in each instance's fields.
         */
        private static final EncodingNodes.NegotiateCompatibleStringEncodingNode INLINED_NEGOTIATE_COMPATIBLE_STRING_ENCODING_NODE_ = EncodingNodesFactory.NegotiateCompatibleStringEncodingNodeGen.inline(InlineTarget.create(EncodingNodes.NegotiateCompatibleStringEncodingNode.class, STATE_0_EqualNode_UPDATER.subUpdater(0, 11), ReferenceField.create(MethodHandles.lookup(), "negotiateCompatibleStringEncodingNode__field1_", Node.class)));
        /**
         * The internal equality helper takes bits 11-13, directly after the negotiation bits:
         * subUpdater(11, 3) covers mask 0b11100000000000 (0x3800), and its child goes in
         * stringEqualInternalNode__field1_.
         */
        private static final StringHelperNodes.StringEqualInternalNode INLINED_STRING_EQUAL_INTERNAL_NODE_ = StringEqualInternalNodeGen.inline(InlineTarget.create(StringHelperNodes.StringEqualInternalNode.class, STATE_0_EqualNode_UPDATER.subUpdater(11, 3), ReferenceField.create(MethodHandles.lookup(), "stringEqualInternalNode__field1_", Node.class)));

        /**
         * CompilationFinal lets compiled code treat the current bits as constants; the
         * transfer-and-invalidate call in the helpers forces recompilation after a change.
         */
        @CompilationFinal
        @UnsafeAccessedField
        private int state_0_;
        /**
         * Storage for the Node reference the negotiation helper asks for in its required fields;
         * written only through the helper's ReferenceField.
         */
        @Child
        @UnsafeAccessedField
        private Node negotiateCompatibleStringEncodingNode__field1_;
        /**
         * Storage for the reference slot of the embedded StringEqualInternalNode.
         */
        @Child
        @UnsafeAccessedField
        private Node stringEqualInternalNode__field1_;

        /**
         * Instances come only from create().
         */
        private EqualNodeGen() {
        }

        @Override
        public boolean execute(AbstractTruffleString arg0Value, RubyEncoding arg1Value, TruffleString arg2Value, RubyEncoding arg3Value) {
            // No dispatch happens here: equal() in the base class receives both inlined helpers,
            // whose bits and children are those of this node.
            return equal(arg0Value, arg1Value, arg2Value, arg3Value, INLINED_NEGOTIATE_COMPATIBLE_STRING_ENCODING_NODE_, INLINED_STRING_EQUAL_INTERNAL_NODE_);
        }

        @NeverDefault
        public static StringHelperNodes.EqualNode create() {
            return new EqualNodeGen();
        }
    }

    /**
     * Offers an inlined form for use inside other nodes and a shared uncached form for calls made
     * without a node tree.
     */
    @GeneratedBy(StringHelperNodes.EqualSameEncodingNode.class)
    public static final class EqualSameEncodingNodeGen {

        /**
         * One instance serves every getUncached() caller; it keeps no state.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Marked as a boundary so building the exception and its varargs array stays out of
         * compiled code.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        /**
         * 5 bits: bits 0-1 for the same and diff specializations, bits 2-4 for the embedded
         * StringEqualInternalNode; the one reference slot holds that node's child.
         */
        @NeverDefault
        public static StringHelperNodes.EqualSameEncodingNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 5, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static StringHelperNodes.EqualSameEncodingNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(StringHelperNodes.EqualSameEncodingNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.EqualSameEncodingNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            /**
             * Reference slot 1, handed on to the embedded node rather than used here.
             */
            private final InlineSupport.ReferenceField<Node> same_stringEqualInternalNode__field1_;
            /**
             * Embedded equality node, built per Inlined instance because it depends on this
             * target's state field and reference slot.
             */
            private final StringHelperNodes.StringEqualInternalNode same_stringEqualInternalNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.EqualSameEncodingNode.class);
                this.state_0_ = target.getState(0, 5);
                this.same_stringEqualInternalNode__field1_ = target.getReference(1, Node.class);
                // subUpdater(2, 3) places the embedded node's 3 bits at mask 0b11100, above this
                // node's two flags.
                this.same_stringEqualInternalNode_ = StringEqualInternalNodeGen.inline(InlineTarget.create(StringHelperNodes.StringEqualInternalNode.class, state_0_.subUpdater(2, 3), same_stringEqualInternalNode__field1_));
            }

            @Override
            public boolean execute(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value, TruffleString arg3Value, RubyEncoding arg4Value) {
                int state_0 = state_0_.get(arg0Value);
                // 0b11 tests whether either specialization has been activated before any guard is
                // evaluated.
                if ((state_0 & 0b11) != 0) {
                    // same is chosen when both encodings are the same object, compared by
                    // reference with ==, not with equals.
                    if ((state_0 & 0b1) != 0 && (arg2Value == arg4Value)) {
                        // Checks in assertions that the host really carries the state and
                        // reference fields the embedded node relies on.
                        assert InlineSupport.validate(arg0Value, state_0_, same_stringEqualInternalNode__field1_);
                        return StringHelperNodes.EqualSameEncodingNode.same(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, this.same_stringEqualInternalNode_);
                    }
                    // diff needs neither the host node nor the embedded equality node.
                    if ((state_0 & 0b10) != 0 && (arg2Value != arg4Value)) {
                        return StringHelperNodes.EqualSameEncodingNode.diff(arg1Value, arg2Value, arg3Value, arg4Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            /**
             * The two guards are complementary, so one of the first two branches runs; both bits
             * can end up set when calls alternate, e.g. state 0b01 after a same call, then 0b11
             * after a diff call.
             */
            private boolean executeAndSpecialize(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value, TruffleString arg3Value, RubyEncoding arg4Value) {
                int state_0 = state_0_.get(arg0Value);
                if ((arg2Value == arg4Value)) {
                    state_0 = state_0 | 0b1;
                    state_0_.set(arg0Value, state_0);
                    assert InlineSupport.validate(arg0Value, state_0_, same_stringEqualInternalNode__field1_);
                    return StringHelperNodes.EqualSameEncodingNode.same(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, this.same_stringEqualInternalNode_);
                } else if ((arg2Value != arg4Value)) {
                    state_0 = state_0 | 0b10;
                    state_0_.set(arg0Value, state_0);
                    return StringHelperNodes.EqualSameEncodingNode.diff(arg1Value, arg2Value, arg3Value, arg4Value);
                } else {
                    throw EqualSameEncodingNodeGen.newUnsupportedSpecializationException(this, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
                }
            }

        }

        /**
         * Evaluates the guards on each call without any state and uses the uncached equality node;
         * the boundary annotation keeps the whole call out of compiled code.
         */
        @GeneratedBy(StringHelperNodes.EqualSameEncodingNode.class)
        @DenyReplace
        private static final class Uncached extends StringHelperNodes.EqualSameEncodingNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value, TruffleString arg3Value, RubyEncoding arg4Value) {
                if ((arg2Value == arg4Value)) {
                    return StringHelperNodes.EqualSameEncodingNode.same(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, StringEqualInternalNodeGen.getUncached());
                } else if ((arg2Value != arg4Value)) {
                    return StringHelperNodes.EqualSameEncodingNode.diff(arg1Value, arg2Value, arg3Value, arg4Value);
                } else {
                    throw EqualSameEncodingNodeGen.newUnsupportedSpecializationException(this, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
                }
            }

        }
    }

    /**
     * Offers an inlined form and a shared uncached form of the byte-level equality helper used by
     * the equality nodes above.
     */
    @GeneratedBy(StringHelperNodes.StringEqualInternalNode.class)
    public static final class StringEqualInternalNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * 3 bits, one per specialization: 0b001 empty, 0b010 equalBytes, 0b100 notComparable; one
         * reference slot for the TruffleString.EqualNode.
         */
        @NeverDefault
        public static StringHelperNodes.StringEqualInternalNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static StringHelperNodes.StringEqualInternalNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(StringHelperNodes.StringEqualInternalNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.StringEqualInternalNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            /**
             * Reference slot 1, filled only when equalBytes is first taken.
             */
            private final InlineSupport.ReferenceField<TruffleString.EqualNode> equalBytes_equalNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.StringEqualInternalNode.class);
                this.state_0_ = target.getState(0, 3);
                this.equalBytes_equalNode_ = target.getReference(1, TruffleString.EqualNode.class);
            }

            @Override
            public boolean executeInternal(Node arg0Value, AbstractTruffleString arg1Value, AbstractTruffleString arg2Value, RubyEncoding arg3Value) {
                int state_0 = state_0_.get(arg0Value);
                // A state of 0 means nothing has run yet, so all guard checks can be skipped.
                if (state_0 != 0 /* is-active */) {
                    // empty is tested first, so a call with an empty string goes there once bit 0
                    // is set, whatever the encoding argument is.
                    if ((state_0 & 0b1) != 0 && ((arg1Value.isEmpty() || arg2Value.isEmpty()))) {
                        return StringHelperNodes.StringEqualInternalNode.empty(arg1Value, arg2Value, arg3Value);
                    }
                    if ((state_0 & 0b10) != 0) {
                        TruffleString.EqualNode equalNode__ = this.equalBytes_equalNode_.get(arg0Value);
                        // equalBytes needs both strings non-empty and a non-null encoding; the
                        // null test on the cached node covers the time before the reference is
                        // written.
                        if (equalNode__ != null && !(arg1Value.isEmpty() || arg2Value.isEmpty()) && (arg3Value != null)) {
                            return StringHelperNodes.StringEqualInternalNode.equalBytes(arg1Value, arg2Value, arg3Value, equalNode__);
                        }
                    }
                    // A null encoding argument selects notComparable.
                    if ((state_0 & 0b100) != 0 && arg3Value == null) {
                        return StringHelperNodes.StringEqualInternalNode.notComparable(arg1Value, arg2Value, arg3Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Branch order matches the fast path: empty, then equalBytes, then a null encoding.
             * For example ("ab", "ab", enc) sets bit 0b010 and creates the EqualNode once; ("",
             * "x", null) sets 0b001.
             */
            private boolean executeAndSpecialize(Node arg0Value, AbstractTruffleString arg1Value, AbstractTruffleString arg2Value, RubyEncoding arg3Value) {
                int state_0 = state_0_.get(arg0Value);
                if ((arg1Value.isEmpty() || arg2Value.isEmpty())) {
                    state_0 = state_0 | 0b1;
                    state_0_.set(arg0Value, state_0);
                    return StringHelperNodes.StringEqualInternalNode.empty(arg1Value, arg2Value, arg3Value);
                } else if ((!(arg1Value.isEmpty() || arg2Value.isEmpty()) && (arg3Value != null))) {
                    // The EqualNode is adopted under the host node, since this Inlined object is
                    // not part of the tree.
                    TruffleString.EqualNode equalNode__ = arg0Value.insert(TruffleString.EqualNode.create());
                    Objects.requireNonNull(equalNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Fence before publishing the node so other threads see it fully built.
                    VarHandle.storeStoreFence();
                    this.equalBytes_equalNode_.set(arg0Value, equalNode__);
                    state_0 = state_0 | 0b10;
                    state_0_.set(arg0Value, state_0);
                    return StringHelperNodes.StringEqualInternalNode.equalBytes(arg1Value, arg2Value, arg3Value, equalNode__);
                } else if (arg3Value == null) {
                    state_0 = state_0 | 0b100;
                    state_0_.set(arg0Value, state_0);
                    return StringHelperNodes.StringEqualInternalNode.notComparable(arg1Value, arg2Value, arg3Value);
                } else {
                    throw StringEqualInternalNodeGen.newUnsupportedSpecializationException(this, arg0Value, arg1Value, arg2Value, arg3Value);
                }
            }

        }

        /**
         * Stateless variant: every call re-runs the guards and uses the uncached
         * TruffleString.EqualNode behind a boundary.
         */
        @GeneratedBy(StringHelperNodes.StringEqualInternalNode.class)
        @DenyReplace
        private static final class Uncached extends StringHelperNodes.StringEqualInternalNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean executeInternal(Node arg0Value, AbstractTruffleString arg1Value, AbstractTruffleString arg2Value, RubyEncoding arg3Value) {
                if ((arg1Value.isEmpty() || arg2Value.isEmpty())) {
                    return StringHelperNodes.StringEqualInternalNode.empty(arg1Value, arg2Value, arg3Value);
                } else if ((!(arg1Value.isEmpty() || arg2Value.isEmpty()) && (arg3Value != null))) {
                    return StringHelperNodes.StringEqualInternalNode.equalBytes(arg1Value, arg2Value, arg3Value, TruffleString.EqualNode.getUncached());
                } else if (arg3Value == null) {
                    return StringHelperNodes.StringEqualInternalNode.notComparable(arg1Value, arg2Value, arg3Value);
                } else {
                    throw StringEqualInternalNodeGen.newUnsupportedSpecializationException(this, arg0Value, arg1Value, arg2Value, arg3Value);
                }
            }

        }
    }

    /**
     * A non-inlined node that counts characters of a receiver string chosen by a set of argument
     * strings. It keeps two state ints, two children shared by its non-empty specializations and a
     * linked cache of CountFastData entries keyed by argument strings and encoding.
     */
    @GeneratedBy(StringHelperNodes.CountStringsNode.class)
    public static final class CountStringsNodeGen extends StringHelperNodes.CountStringsNode {

        /**
         * state_1_ only holds the 6 bits of the RubyStringLibrary, leaving state_0_ for flags and
         * the other helpers.
         */
        private static final StateField STATE_1_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
        /**
         * Updater over state_0_, used for the encoding check helper.
         */
        private static final StateField STATE_0_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");

        /**
         * Second updater over the same state_0_ field, used for the error profile.
         */
        private static final StateField STATE_0_CountStringsNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Gives volatile reads and compare-and-set on countFast_cache, so new entries are
         * published atomically.
         */
        static final ReferenceField<CountFastData> COUNT_FAST_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "countFast_cache", CountFastData.class);

        /**
         * Library bits are bits 0-5 of state_1_.
         */
        private static final RubyStringLibrary INLINED_LIB_STRING = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_UPDATER.subUpdater(0, 6)));
        /**
         * The encoding check helper uses bits 3-14 of state_0_ (mask 0x7FF8) plus the child slot
         * checkEncodingNode_field1_; bits 0-2 are the three specialization flags.
         */
        private static final EncodingNodes.CheckStringEncodingNode INLINED_CHECK_ENCODING_NODE = EncodingNodesFactory.CheckStringEncodingNodeGen.inline(InlineTarget.create(EncodingNodes.CheckStringEncodingNode.class, STATE_0_UPDATER.subUpdater(3, 12), ReferenceField.create(MethodHandles.lookup(), "checkEncodingNode_field1_", Node.class)));
        /**
         * The error profile takes bit 15 (0x8000). In full, state_0_ is 0b1 empty, 0b10 countFast,
         * 0b100 count, 0x7FF8 encoding check, 0x8000 profile.
         */
        private static final InlinedBranchProfile INLINED_COUNT1_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_CountStringsNode_UPDATER.subUpdater(15, 1)));

        @CompilationFinal
        @UnsafeAccessedField
        private int state_0_;
        @CompilationFinal
        @UnsafeAccessedField
        private int state_1_;
        @Child
        @UnsafeAccessedField
        private Node checkEncodingNode_field1_;
        /**
         * This child and getByteCodeRangeNode are shared by countFast and count; each is written
         * into this node once, when first null, and reused afterwards.
         */
        @Child
        private TruffleString.GetInternalByteArrayNode byteArrayNode;
        @Child
        private TruffleString.GetByteCodeRangeNode getByteCodeRangeNode;
        @Child
        @UnsafeAccessedField
        private CountStringsNodeGen.CountFastData countFast_cache;

        private CountStringsNodeGen() {
        }

        /**
         * ExplodeLoop unrolls the walk over the cache list in compiled code; the links are child
         * fields, so the list is constant there.
         */
        @Override
        @ExplodeLoop
        public int execute(Object arg0Value, TStringWithEncoding[] arg1Value) {
            {
                int state_0 = this.state_0_;
                if ((state_0 & 0b111) != 0 /* is-active */) {
                    // An empty receiver takes the count overload that needs only the library,
                    // checked first so an empty string never needs tables.
                    if ((state_0 & 0b1) != 0 && ((INLINED_LIB_STRING.getTString(this, arg0Value).isEmpty()))) {
                        return count(arg0Value, arg1Value, INLINED_LIB_STRING);
                    }
                    if ((state_0 & 0b10) != 0) {
                        // Walks entries newest first and returns on the first match, falling
                        // through to the general count if none matches.
                        for (CountStringsNodeGen.CountFastData s1_ = this.countFast_cache; s1_ != null; s1_ = s1_.next_) {
                            TruffleString.GetInternalByteArrayNode byteArrayNode_ = this.byteArrayNode;
                            if (byteArrayNode_ != null) {
                                TruffleString.GetByteCodeRangeNode getByteCodeRangeNode_ = this.getByteCodeRangeNode;
                                if (getByteCodeRangeNode_ != null) {
                                    // An entry matches only for a non-empty argument array, a
                                    // non-empty receiver, the same number of arguments and
                                    // argsMatch under the entry's own EqualNode. An entry cached
                                    // for two arguments fails a three-argument call on the length
                                    // test before argsMatch runs.
                                    if (((s1_.cachedArgs_.length > 0) && (!INLINED_LIB_STRING.getTString(this, arg0Value).isEmpty()) && (s1_.cachedArgs_.length == arg1Value.length) && argsMatch(s1_.cachedArgs_, arg1Value, s1_.equalNode_))) {
                                        RubyEncoding encoding__ = INLINED_LIB_STRING.getEncoding(this, arg0Value);
                                        // The receiver's encoding must also be the cached encoding
                                        // object itself, compared with ==.
                                        if ((encoding__ == s1_.cachedEncoding_)) {
                                            // Passes the entry's precomputed squeeze flags,
                                            // compatible encoding and tables, so the call skips
                                            // building them again.
                                            return countFast(arg0Value, arg1Value, s1_.cachedArgs_, s1_.equalNode_, INLINED_LIB_STRING, INLINED_CHECK_ENCODING_NODE, INLINED_LIB_STRING.getTString(this, arg0Value), encoding__, s1_.cachedEncoding_, s1_.squeeze_, s1_.compatEncoding_, s1_.tables_, byteArrayNode_, getByteCodeRangeNode_);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // General path for any non-empty receiver, using the shared children but no
                    // per-argument cache.
                    if ((state_0 & 0b100) != 0) {
                        TruffleString.GetInternalByteArrayNode byteArrayNode_1 = this.byteArrayNode;
                        if (byteArrayNode_1 != null) {
                            TruffleString.GetByteCodeRangeNode getByteCodeRangeNode_1 = this.getByteCodeRangeNode;
                            if (getByteCodeRangeNode_1 != null && !(INLINED_LIB_STRING.getTString(this, arg0Value).isEmpty())) {
                                return count(arg0Value, arg1Value, INLINED_COUNT1_ERROR_PROFILE_, INLINED_CHECK_ENCODING_NODE, INLINED_LIB_STRING, byteArrayNode_1, getByteCodeRangeNode_1);
                            }
                        }
                    }
                }
            }
            // A miss recompiles so the newly chosen specialization is included.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        private int executeAndSpecialize(Object arg0Value, TStringWithEncoding[] arg1Value) {
            int state_0 = this.state_0_;
            // Empty receivers are decided first and only set bit 0.
            if ((INLINED_LIB_STRING.getTString(this, arg0Value).isEmpty())) {
                state_0 = state_0 | 0b1;
                this.state_0_ = state_0;
                return count(arg0Value, arg1Value, INLINED_LIB_STRING);
            } else {
                RubyEncoding encoding__ = null;
                AbstractTruffleString tstring__ = null;
                CountStringsNodeGen.CountFastData s1_;
                // Retry loop: it restarts only when the compare-and-set that publishes a new entry
                // loses to another thread.
                while (true) {
                    int count1_ = 0;
                    // The volatile read pairs with the compare-and-set below, so the head read
                    // here is the value that the set checks against.
                    s1_ = COUNT_FAST_CACHE_UPDATER.getVolatile(this);
                    // Remembered head, used as the expected value for the compare-and-set and as
                    // next_ of any new entry.
                    CountStringsNodeGen.CountFastData s1_original = (s1_);
                    // count1_ ends up as the number of entries walked without a match, which is
                    // compared with the cache limit.
                    while (s1_ != null) {
                        TruffleString.GetInternalByteArrayNode byteArrayNode_ = this.byteArrayNode;
                        TruffleString.GetByteCodeRangeNode getByteCodeRangeNode_;
                        // Same guards as the fast path; the assignments inside the condition leave
                        // tstring__ and encoding__ filled for the countFast call below.
                        if (byteArrayNode_ != null && (getByteCodeRangeNode_ = this.getByteCodeRangeNode) != null && (s1_.cachedArgs_.length > 0) && (!(tstring__ = INLINED_LIB_STRING.getTString(this, arg0Value)).isEmpty()) && (s1_.cachedArgs_.length == arg1Value.length) && argsMatch(s1_.cachedArgs_, arg1Value, s1_.equalNode_) && (encoding__ = INLINED_LIB_STRING.getEncoding(this, arg0Value)) == s1_.cachedEncoding_) {
                            break;
                        }
                        s1_ = s1_.next_;
                        count1_++;
                    }
                    // No entry matched, so a new one may be added.
                    if (s1_ == null) {
                        {
                            // The incoming argument array itself becomes the cache key.
                            TStringWithEncoding[] cachedArgs__ = (arg1Value);
                            if ((cachedArgs__.length > 0) && (!(tstring__ = INLINED_LIB_STRING.getTString(this, arg0Value)).isEmpty())) {
                                // The EqualNode is first adopted under this node, then adopted
                                // again by the new entry when stored.
                                TruffleString.EqualNode equalNode__ = this.insert((TruffleString.EqualNode.create()));
                                if (argsMatch(cachedArgs__, arg1Value, equalNode__)) {
                                    encoding__ = INLINED_LIB_STRING.getEncoding(this, arg0Value);
                                    RubyEncoding cachedEncoding__ = INLINED_LIB_STRING.getEncoding(this, arg0Value);
                                    // A new entry is added only while fewer than
                                    // getDefaultCacheLimit() entries were walked: with a limit of
                                    // 3 and 3 entries, s1_ stays null and the call drops to the
                                    // general count.
                                    if ((encoding__ == cachedEncoding__) && count1_ < (getDefaultCacheLimit())) {
                                        // The new entry is built with the remembered head as
                                        // next_, so publishing it prepends it.
                                        s1_ = this.insert(new CountStringsNodeGen.CountFastData(s1_original));
                                        s1_.cachedArgs_ = cachedArgs__;
                                        Objects.requireNonNull(s1_.insert((equalNode__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.equalNode_ = equalNode__;
                                        Objects.requireNonNull((cachedEncoding__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.cachedEncoding_ = cachedEncoding__;
                                        // squeeze, findEncoding and makeTables run once per entry
                                        // and their results stay as compilation-final data on it.
                                        s1_.squeeze_ = (squeeze());
                                        // findEncoding gets this node's inlined
                                        // CheckStringEncodingNode, so any encoding error is raised
                                        // through the same helper as the other paths.
                                        s1_.compatEncoding_ = (StringHelperNodes.TrTableNode.findEncoding(this, INLINED_LIB_STRING.getTString(this, arg0Value), INLINED_LIB_STRING.getEncoding(this, arg0Value), cachedArgs__, INLINED_CHECK_ENCODING_NODE));
                                        s1_.tables_ = (StringHelperNodes.TrTableNode.makeTables(this, cachedArgs__, s1_.squeeze_, s1_.compatEncoding_));
                                        // Reuses the shared child if present, otherwise creates
                                        // one adopted by the entry and stores it into this node.
                                        TruffleString.GetInternalByteArrayNode byteArrayNode__shared = this.byteArrayNode;
                                        TruffleString.GetInternalByteArrayNode byteArrayNode_;
                                        if (byteArrayNode__shared != null) {
                                            byteArrayNode_ = byteArrayNode__shared;
                                        } else {
                                            byteArrayNode_ = s1_.insert((TruffleString.GetInternalByteArrayNode.create()));
                                            if (byteArrayNode_ == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                        }
                                        // Stored only when still empty, so a child already in use
                                        // is never replaced.
                                        if (this.byteArrayNode == null) {
                                            this.byteArrayNode = byteArrayNode_;
                                        }
                                        TruffleString.GetByteCodeRangeNode getByteCodeRangeNode__shared = this.getByteCodeRangeNode;
                                        TruffleString.GetByteCodeRangeNode getByteCodeRangeNode_;
                                        if (getByteCodeRangeNode__shared != null) {
                                            getByteCodeRangeNode_ = getByteCodeRangeNode__shared;
                                        } else {
                                            getByteCodeRangeNode_ = s1_.insert((TruffleString.GetByteCodeRangeNode.create()));
                                            if (getByteCodeRangeNode_ == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                        }
                                        if (this.getByteCodeRangeNode == null) {
                                            this.getByteCodeRangeNode = getByteCodeRangeNode_;
                                        }
                                        // A failed compare-and-set means another thread changed
                                        // the head; continue re-reads the list and discards this
                                        // entry.
                                        if (!(COUNT_FAST_CACHE_UPDATER.compareAndSet(this, s1_original, s1_))) {
                                            continue;
                                        }
                                        // The countFast bit is set only after the entry is
                                        // published.
                                        state_0 = state_0 | 0b10;
                                        this.state_0_ = state_0;
                                    }
                                }
                            }
                        }
                    }
                    // Leaves the retry loop whether an entry was found, added or not.
                    break;
                }
                // Found or newly added entry: runs countFast with the values captured by the
                // guards.
                if (s1_ != null) {
                    return countFast(arg0Value, arg1Value, s1_.cachedArgs_, s1_.equalNode_, INLINED_LIB_STRING, INLINED_CHECK_ENCODING_NODE, tstring__, encoding__, s1_.cachedEncoding_, s1_.squeeze_, s1_.compatEncoding_, s1_.tables_, byteArrayNode, getByteCodeRangeNode);
                } else if ((!(INLINED_LIB_STRING.getTString(this, arg0Value).isEmpty()))) {
                    TruffleString.GetInternalByteArrayNode byteArrayNode_1_shared = this.byteArrayNode;
                    TruffleString.GetInternalByteArrayNode byteArrayNode_1;
                    if (byteArrayNode_1_shared != null) {
                        byteArrayNode_1 = byteArrayNode_1_shared;
                    } else {
                        byteArrayNode_1 = this.insert((TruffleString.GetInternalByteArrayNode.create()));
                        if (byteArrayNode_1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.byteArrayNode == null) {
                        // Fence so the shared child is fully initialized before other threads can
                        // see the reference.
                        VarHandle.storeStoreFence();
                        this.byteArrayNode = byteArrayNode_1;
                    }
                    TruffleString.GetByteCodeRangeNode getByteCodeRangeNode_1_shared = this.getByteCodeRangeNode;
                    TruffleString.GetByteCodeRangeNode getByteCodeRangeNode_1;
                    if (getByteCodeRangeNode_1_shared != null) {
                        getByteCodeRangeNode_1 = getByteCodeRangeNode_1_shared;
                    } else {
                        getByteCodeRangeNode_1 = this.insert((TruffleString.GetByteCodeRangeNode.create()));
                        if (getByteCodeRangeNode_1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.getByteCodeRangeNode == null) {
                        VarHandle.storeStoreFence();
                        this.getByteCodeRangeNode = getByteCodeRangeNode_1;
                    }
                    // Adds bit 0b100 and clears nothing, so all three specializations can be
                    // active together.
                    state_0 = state_0 | 0b100;
                    this.state_0_ = state_0;
                    return count(arg0Value, arg1Value, INLINED_COUNT1_ERROR_PROFILE_, INLINED_CHECK_ENCODING_NODE, INLINED_LIB_STRING, byteArrayNode_1, getByteCodeRangeNode_1);
                } else {
                    throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
                }
            }
        }

        @NeverDefault
        public static StringHelperNodes.CountStringsNode create() {
            return new CountStringsNodeGen();
        }

        /**
         * One countFast cache entry; as a Node it adopts its EqualNode and any shared children
         * first created under it.
         */
        @GeneratedBy(StringHelperNodes.CountStringsNode.class)
        @DenyReplace
        private static final class CountFastData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Older entry, or null at the end of the list.
             */
            @Child CountStringsNodeGen.CountFastData next_;
            /**
             * dimensions = 1 makes the array elements compilation-final too, not only the
             * reference.
             */
            @CompilationFinal(dimensions = 1) TStringWithEncoding[] cachedArgs_;
            @Child TruffleString.EqualNode equalNode_;
            @CompilationFinal RubyEncoding cachedEncoding_;
            /**
             * Squeeze flags per argument, computed once by squeeze() when the entry was built.
             */
            @CompilationFinal(dimensions = 1) boolean[] squeeze_;
            @CompilationFinal RubyEncoding compatEncoding_;
            /**
             * Tables built by makeTables from the cached arguments, squeeze flags and compatible
             * encoding.
             */
            @CompilationFinal StringSupport.TrTables tables_;

            CountFastData(CountStringsNodeGen.CountFastData next_) {
                this.next_ = next_;
            }
        }
    }

    /**
     * Offers only an inlined form of the helper that deletes characters chosen by argument strings
     * from a RubyString.
     */
    @GeneratedBy(StringHelperNodes.DeleteBangStringsNode.class)
    public static final class DeleteBangStringsNodeGen {

        /**
         * Updater over each DeleteBangFastData entry's own state int, built from a lookup taken
         * inside that class so the private field can be reached.
         */
        private static final StateField DELETE_BANG_FAST_DELETE_BANG_STRINGS_NODE_DELETE_BANG_FAST_STATE_0_UPDATER = StateField.create(StringHelperNodesFactory.DeleteBangStringsNodeGen.DeleteBangFastData.lookup_(), "deleteBangFast_state_0_");

        /**
         * The host provides 22 state bits and two reference slots: slot 1 for the fast cache head,
         * slot 2 for the slow path's encoding check child.
         */
        @NeverDefault
        public static StringHelperNodes.DeleteBangStringsNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 22, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(StringHelperNodes.DeleteBangStringsNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.DeleteBangStringsNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<DeleteBangFastData> deleteBangFast_cache;
            private final InlineSupport.ReferenceField<Node> deleteBangSlow_checkEncodingNode__field1_;
            /**
             * The fast path's library and null profile keep their bits in each cache entry, not in
             * the host, so each fast call passes the entry as the node argument.
             */
            private final RubyStringLibrary deleteBangFast_libString_;
            private final InlinedBranchProfile deleteBangFast_nullProfile_;
            /**
             * The slow path's helpers keep their bits in the host state instead.
             */
            private final RubyStringLibrary deleteBangSlow_libString_;
            private final EncodingNodes.CheckStringEncodingNode deleteBangSlow_checkEncodingNode_;
            private final InlinedBranchProfile deleteBangSlow_errorProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.DeleteBangStringsNode.class);
                this.state_0_ = target.getState(0, 22);
                this.deleteBangFast_cache = target.getReference(1, DeleteBangFastData.class);
                this.deleteBangSlow_checkEncodingNode__field1_ = target.getReference(2, Node.class);
                // Inside an entry the library uses bits 0-5 of deleteBangFast_state_0_ and the
                // null profile bit 6.
                this.deleteBangFast_libString_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, DELETE_BANG_FAST_DELETE_BANG_STRINGS_NODE_DELETE_BANG_FAST_STATE_0_UPDATER.subUpdater(0, 6)));
                this.deleteBangFast_nullProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, DELETE_BANG_FAST_DELETE_BANG_STRINGS_NODE_DELETE_BANG_FAST_STATE_0_UPDATER.subUpdater(6, 1)));
                // In the host, bits 0-2 are the flags (0b1 empty, 0b10 fast, 0b100 slow), the
                // library takes bits 3-8 (0x1F8), the encoding check bits 9-20 (0x1FFE00) and the
                // error profile bit 21 (0x200000).
                this.deleteBangSlow_libString_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, state_0_.subUpdater(3, 6)));
                this.deleteBangSlow_checkEncodingNode_ = EncodingNodesFactory.CheckStringEncodingNodeGen.inline(InlineTarget.create(EncodingNodes.CheckStringEncodingNode.class, state_0_.subUpdater(9, 12), deleteBangSlow_checkEncodingNode__field1_));
                this.deleteBangSlow_errorProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(21, 1)));
            }

            /**
             * ExplodeLoop unrolls the walk over fast entries in compiled code.
             */
            @Override
            @ExplodeLoop
            public Object execute(Node arg0Value, RubyString arg1Value, TStringWithEncoding[] arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                if ((state_0 & 0b111) != 0 /* is-active */) {
                    // An empty receiver goes to deleteBangEmpty before any cache lookup.
                    if ((state_0 & 0b1) != 0 && (((arg1Value.tstring.isEmpty())))) {
                        return deleteBangEmpty(arg1Value, arg2Value);
                    }
                    if ((state_0 & 0b10) != 0) {
                        for (DeleteBangFastData s1_ = this.deleteBangFast_cache.get(arg0Value); s1_ != null; s1_ = s1_.next_) {
                            // A fast entry matches on a non-empty argument array, a non-empty
                            // receiver, equal argument count and argsMatch with the entry's
                            // EqualNode.
                            if (((s1_.cachedArgs_.length > 0) && (!(arg1Value.tstring.isEmpty())) && (s1_.cachedArgs_.length == arg2Value.length) && argsMatch(s1_.cachedArgs_, arg2Value, s1_.equalNode_))) {
                                // The encoding is read through the entry's inlined library and
                                // must be the cached object itself.
                                if ((deleteBangFast_libString_.getEncoding(s1_, arg1Value) == s1_.cachedEncoding_)) {
                                    return StringHelperNodes.DeleteBangStringsNode.deleteBangFast(s1_, arg1Value, arg2Value, s1_.cachedArgs_, s1_.equalNode_, deleteBangFast_libString_, s1_.cachedEncoding_, s1_.squeeze_, s1_.compatEncoding_, s1_.tables_, deleteBangFast_nullProfile_);
                                }
                            }
                        }
                    }
                    // Slow path for any non-empty receiver; it uses no per-argument cache.
                    if ((state_0 & 0b100) != 0 && (!(arg1Value.tstring.isEmpty()))) {
                        // Asserts that the host carries the state and reference fields the slow
                        // path's helpers need.
                        assert InlineSupport.validate(arg0Value, state_0_, state_0_, deleteBangSlow_checkEncodingNode__field1_, state_0_);
                        return StringHelperNodes.DeleteBangStringsNode.deleteBangSlow(arg0Value, arg1Value, arg2Value, deleteBangSlow_libString_, deleteBangSlow_checkEncodingNode_, deleteBangSlow_errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Chooses empty, then a fast entry, then the slow path, in that order.
             */
            private Object executeAndSpecialize(Node arg0Value, RubyString arg1Value, TStringWithEncoding[] arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                if ((arg1Value.tstring.isEmpty())) {
                    state_0 = state_0 | 0b1;
                    state_0_.set(arg0Value, state_0);
                    return deleteBangEmpty(arg1Value, arg2Value);
                }
                // Once the slow path is active no fast entries are looked up or added; the slow
                // path replaces them.
                if ((state_0 & 0b100) == 0) {
                    while (true) {
                        // Number of entries walked without a match, compared with the cache limit
                        // below.
                        int count0_ = 0;
                        DeleteBangFastData s1_ = this.deleteBangFast_cache.getVolatile(arg0Value);
                        DeleteBangFastData s1_original = (s1_);
                        while (s1_ != null) {
                            if (((s1_.cachedArgs_.length > 0) && (!(arg1Value.tstring.isEmpty())) && (s1_.cachedArgs_.length == arg2Value.length) && argsMatch(s1_.cachedArgs_, arg2Value, s1_.equalNode_))) {
                                if ((deleteBangFast_libString_.getEncoding(s1_, arg1Value) == s1_.cachedEncoding_)) {
                                    break;
                                }
                            }
                            s1_ = s1_.next_;
                            count0_++;
                        }
                        if (s1_ == null) {
                            {
                                TStringWithEncoding[] cachedArgs__ = (arg2Value);
                                if ((cachedArgs__.length > 0) && (!(arg1Value.tstring.isEmpty()))) {
                                    // The EqualNode is adopted under the host, then adopted again
                                    // by the entry.
                                    TruffleString.EqualNode equalNode__ = arg0Value.insert((TruffleString.EqualNode.create()));
                                    if (argsMatch(cachedArgs__, arg2Value, equalNode__)) {
                                        // The entry is inserted before the encoding guard because
                                        // the fast library reads the encoding through the entry's
                                        // own state; if a guard fails the entry is dropped.
                                        s1_ = arg0Value.insert((new DeleteBangFastData(s1_original)));
                                        RubyEncoding cachedEncoding__ = deleteBangFast_libString_.getEncoding(s1_, arg1Value);
                                        // Besides the encoding test, the limit check keeps at most
                                        // getDefaultCacheLimit() entries: with a limit of 3 and 3
                                        // entries walked, s1_ becomes null and the slow path is
                                        // taken.
                                        if ((deleteBangFast_libString_.getEncoding(s1_, arg1Value) == cachedEncoding__) && count0_ < (getDefaultCacheLimit())) {
                                            s1_.cachedArgs_ = cachedArgs__;
                                            Objects.requireNonNull(s1_.insert((equalNode__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s1_.equalNode_ = equalNode__;
                                            Objects.requireNonNull((cachedEncoding__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s1_.cachedEncoding_ = cachedEncoding__;
                                            s1_.squeeze_ = (squeeze());
                                            // findEncoding here uses
                                            // TrTableNode.UNCACHED_CHECK_ENCODING_NODE rather than
                                            // the host's inlined encoding check.
                                            s1_.compatEncoding_ = (StringHelperNodes.TrTableNode.findEncoding(s1_, deleteBangFast_libString_.getTString(s1_, arg1Value), deleteBangFast_libString_.getEncoding(s1_, arg1Value), cachedArgs__, StringHelperNodes.TrTableNode.UNCACHED_CHECK_ENCODING_NODE));
                                            s1_.tables_ = (StringHelperNodes.TrTableNode.makeTables(s1_, cachedArgs__, s1_.squeeze_, s1_.compatEncoding_));
                                            // A failed compare-and-set means another thread
                                            // changed the list; the loop re-reads it and retries.
                                            if (!(this.deleteBangFast_cache.compareAndSet(arg0Value, s1_original, s1_))) {
                                                continue;
                                            }
                                            state_0 = state_0 | 0b10;
                                            state_0_.set(arg0Value, state_0);
                                        } else {
                                            s1_ = (null);
                                        }
                                    } else {
                                        s1_ = (null);
                                    }
                                } else {
                                    s1_ = (null);
                                }
                            }
                        }
                        if (s1_ != null) {
                            return StringHelperNodes.DeleteBangStringsNode.deleteBangFast(s1_, arg1Value, arg2Value, s1_.cachedArgs_, s1_.equalNode_, deleteBangFast_libString_, s1_.cachedEncoding_, s1_.squeeze_, s1_.compatEncoding_, s1_.tables_, deleteBangFast_nullProfile_);
                        }
                        // Leaves the loop without a fast entry, falling to the slow path.
                        break;
                    }
                }
                if ((!(arg1Value.tstring.isEmpty()))) {
                    // Dropping the list head stops fast lookups and lets the entries be collected.
                    this.deleteBangFast_cache.set(arg0Value, (null));
                    // 0xfffffffd clears bit 1 before bit 2 is set: a state of 0b011 becomes 0b001,
                    // then 0b101.
                    state_0 = state_0 & 0xfffffffd;
                    state_0 = state_0 | 0b100;
                    state_0_.set(arg0Value, state_0);
                    assert InlineSupport.validate(arg0Value, state_0_, state_0_, deleteBangSlow_checkEncodingNode__field1_, state_0_);
                    return StringHelperNodes.DeleteBangStringsNode.deleteBangSlow(arg0Value, arg1Value, arg2Value, deleteBangSlow_libString_, deleteBangSlow_checkEncodingNode_, deleteBangSlow_errorProfile_);
                } else {
                    throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
                }
            }

        }

        /**
         * One fast cache entry; it also owns the state bits of the fast path's library and null
         * profile.
         */
        @GeneratedBy(StringHelperNodes.DeleteBangStringsNode.class)
        @DenyReplace
        private static final class DeleteBangFastData extends Node implements DSLSupport.SpecializationDataNode {

            @Child DeleteBangFastData next_;
            /**
             * Bits 0-5 for the entry's library, bit 6 for its null profile.
             */
            @CompilationFinal @UnsafeAccessedField private int deleteBangFast_state_0_;
            @CompilationFinal(dimensions = 1) TStringWithEncoding[] cachedArgs_;
            @Child TruffleString.EqualNode equalNode_;
            @CompilationFinal RubyEncoding cachedEncoding_;
            @CompilationFinal(dimensions = 1) boolean[] squeeze_;
            @CompilationFinal RubyEncoding compatEncoding_;
            @CompilationFinal StringSupport.TrTables tables_;

            DeleteBangFastData(DeleteBangFastData next_) {
                this.next_ = next_;
            }

            /**
             * Lookup from inside this class, needed to build the state updater over the private
             * field above.
             */
            private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }
    }

    /**
     * Offers an inlined form and a shared uncached form of the string hashing helper.
     */
    @GeneratedBy(StringHelperNodes.HashStringNode.class)
    public static final class HashStringNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * 7 bits: bit 0 for the single specialization, bits 1-6 for the string library; one
         * reference slot for the HashCodeNode.
         */
        @NeverDefault
        public static StringHelperNodes.HashStringNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 7, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static StringHelperNodes.HashStringNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(StringHelperNodes.HashStringNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.HashStringNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<TruffleString.HashCodeNode> hashCodeNode_;
            private final RubyStringLibrary strings_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.HashStringNode.class);
                this.state_0_ = target.getState(0, 7);
                this.hashCodeNode_ = target.getReference(1, TruffleString.HashCodeNode.class);
                // subUpdater(1, 6) places the library at mask 0b1111110, above the flag bit.
                this.strings_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, state_0_.subUpdater(1, 6)));
            }

            @Override
            public long execute(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                // Needs both the flag and the cached HashCodeNode; the null test covers the time
                // before the reference is written.
                if ((state_0 & 0b1) != 0) {
                    TruffleString.HashCodeNode hashCodeNode__ = this.hashCodeNode_.get(arg0Value);
                    if (hashCodeNode__ != null) {
                        assert InlineSupport.validate(arg0Value, state_0_);
                        return StringHelperNodes.HashStringNode.hash(arg0Value, arg1Value, strings_, hashCodeNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Creates and publishes the HashCodeNode once, then sets bit 0.
             */
            private long executeAndSpecialize(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                TruffleString.HashCodeNode hashCodeNode__ = arg0Value.insert(TruffleString.HashCodeNode.create());
                // A null child would be indistinguishable from the empty slot tested in execute.
                Objects.requireNonNull(hashCodeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.hashCodeNode_.set(arg0Value, hashCodeNode__);
                state_0 = state_0 | 0b1;
                state_0_.set(arg0Value, state_0);
                assert InlineSupport.validate(arg0Value, state_0_);
                return StringHelperNodes.HashStringNode.hash(arg0Value, arg1Value, strings_, hashCodeNode__);
            }

        }

        /**
         * Stateless variant behind a boundary, using the uncached string library and HashCodeNode
         * on each call.
         */
        @GeneratedBy(StringHelperNodes.HashStringNode.class)
        @DenyReplace
        private static final class Uncached extends StringHelperNodes.HashStringNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public long execute(Node arg0Value, Object arg1Value) {
                return StringHelperNodes.HashStringNode.hash(arg0Value, arg1Value, RubyStringLibrary.getUncached(), TruffleString.HashCodeNode.getUncached());
            }

        }
    }

    /**
     * Offers only an inlined form of the lookup of a string's associated object.
     */
    @GeneratedBy(StringHelperNodes.StringGetAssociatedNode.class)
    public static final class StringGetAssociatedNodeGen {

        /**
         * 3 bits: 0b001 cached library per receiver, 0b010 uncached library, 0b100
         * ImmutableRubyString; one reference slot for the cache list.
         */
        @NeverDefault
        public static StringHelperNodes.StringGetAssociatedNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(StringHelperNodes.StringGetAssociatedNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.StringGetAssociatedNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            /**
             * Reference slot 1, holding the head of the GetAssociated0Data list.
             */
            private final InlineSupport.ReferenceField<GetAssociated0Data> getAssociated0_cache;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.StringGetAssociatedNode.class);
                this.state_0_ = target.getState(0, 3);
                this.getAssociated0_cache = target.getReference(1, GetAssociated0Data.class);
            }

            /**
             * ExplodeLoop unrolls the cache walk in compiled code.
             */
            @Override
            @ExplodeLoop
            public Object execute(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if (state_0 != 0 /* is-active */) {
                    // 0b11 covers both RubyString specializations, so the cast is done once for
                    // either.
                    if ((state_0 & 0b11) != 0 && (arg1Value instanceof RubyString)) {
                        RubyString arg1Value_ = (RubyString) arg1Value;
                        if ((state_0 & 0b1) != 0) {
                            for (GetAssociated0Data s0_ = this.getAssociated0_cache.get(arg0Value); s0_ != null; s0_ = s0_.next_) {
                                // The first entry whose library accepts the receiver is used.
                                if ((s0_.objectLibrary_.accepts(arg1Value_))) {
                                    return StringHelperNodes.StringGetAssociatedNode.getAssociated(arg1Value_, s0_.objectLibrary_);
                                }
                            }
                        }
                        // Once bit 1 is set the cache has been cleared, so RubyString calls go to
                        // the boundary method.
                        if ((state_0 & 0b10) != 0) {
                            return getAssociated1Boundary(state_0, arg0Value, arg1Value_);
                        }
                    }
                    // Immutable strings need no library at all.
                    if ((state_0 & 0b100) != 0 && (arg1Value instanceof ImmutableRubyString)) {
                        ImmutableRubyString arg1Value_1 = (ImmutableRubyString) arg1Value;
                        return StringHelperNodes.StringGetAssociatedNode.getAssociatedImmutable(arg1Value_1);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Keeps the uncached library lookup and the call out of compiled code.
             */
            @TruffleBoundary
            private Object getAssociated1Boundary(int state_0, Node arg0Value, RubyString arg1Value_) {
                {
                    DynamicObjectLibrary objectLibrary__ = StringHelperNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(arg1Value_);
                    return StringHelperNodes.StringGetAssociatedNode.getAssociated(arg1Value_, objectLibrary__);
                }
            }

            private Object executeAndSpecialize(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if ((arg1Value instanceof RubyString)) {
                    RubyString arg1Value_ = (RubyString) arg1Value;
                    // Cached entries are only looked up or added while the uncached specialization
                    // is inactive.
                    if ((state_0 & 0b10) == 0) {
                        while (true) {
                            // Number of entries walked without a match, compared with
                            // getDynamicObjectCacheLimit().
                            int count0_ = 0;
                            GetAssociated0Data s0_ = this.getAssociated0_cache.getVolatile(arg0Value);
                            GetAssociated0Data s0_original = (s0_);
                            while (s0_ != null) {
                                // An entry is reused when its library accepts this receiver.
                                if ((s0_.objectLibrary_.accepts(arg1Value_))) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // A new entry is added only below the limit: with a limit of 4 and 4
                            // entries that all reject the receiver, the call moves to the uncached
                            // path.
                            if (s0_ == null && count0_ < (getDynamicObjectCacheLimit())) {
                                s0_ = arg0Value.insert((new GetAssociated0Data(s0_original)));
                                // The library is created for this receiver and adopted under the
                                // entry.
                                DynamicObjectLibrary objectLibrary__ = s0_.insert((StringHelperNodesFactory.DYNAMIC_OBJECT_LIBRARY_.create(arg1Value_)));
                                Objects.requireNonNull(objectLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.objectLibrary_ = objectLibrary__;
                                // If another thread changed the list head, continue re-reads it
                                // and retries.
                                if (!(this.getAssociated0_cache.compareAndSet(arg0Value, s0_original, s0_))) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1;
                                state_0_.set(arg0Value, state_0);
                            }
                            if (s0_ != null) {
                                return StringHelperNodes.StringGetAssociatedNode.getAssociated(arg1Value_, s0_.objectLibrary_);
                            }
                            break;
                        }
                    }
                    {
                        DynamicObjectLibrary objectLibrary__ = (null);
                        // Transition to the uncached specialization: the library comes from
                        // getUncached, the cache is cleared and bit 0 is dropped.
                        objectLibrary__ = StringHelperNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(arg1Value_);
                        this.getAssociated0_cache.set(arg0Value, (null));
                        // 0xfffffffe clears bit 0 before bit 1 is set: a state of 0b101 becomes
                        // 0b100, then 0b110.
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0b10;
                        state_0_.set(arg0Value, state_0);
                        return StringHelperNodes.StringGetAssociatedNode.getAssociated(arg1Value_, objectLibrary__);
                    }
                } else if ((arg1Value instanceof ImmutableRubyString)) {
                    ImmutableRubyString arg1Value_1 = (ImmutableRubyString) arg1Value;
                    state_0 = state_0 | 0b100;
                    state_0_.set(arg0Value, state_0);
                    return StringHelperNodes.StringGetAssociatedNode.getAssociatedImmutable(arg1Value_1);
                } else {
                    throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
                }
            }

        }

        /**
         * One cache entry: a cached library plus a link to the older entry.
         */
        @GeneratedBy(StringHelperNodes.StringGetAssociatedNode.class)
        @DenyReplace
        private static final class GetAssociated0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child GetAssociated0Data next_;
            @Child DynamicObjectLibrary objectLibrary_;

            GetAssociated0Data(GetAssociated0Data next_) {
                this.next_ = next_;
            }
        }
    }

    /**
     * Offers only an inlined form; the helper needs 3 state bits and no reference slots.
     */
    @GeneratedBy(StringHelperNodes.CheckIndexNode.class)
    public static final class CheckIndexNodeGen {

        @NeverDefault
        public static StringHelperNodes.CheckIndexNode inline(@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(StringHelperNodes.CheckIndexNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.CheckIndexNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlinedConditionProfile negativeIndexProfile_;
            private final InlinedBranchProfile errorProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.CheckIndexNode.class);
                this.state_0_ = target.getState(0, 3);
                // Bits 0-1 are the negative-index condition profile and bit 2 the error profile.
                this.negativeIndexProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(0, 2)));
                this.errorProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(2, 1)));
            }

            /**
             * No specialization state to check; each call goes straight to checkIndex with the two
             * profiles.
             */
            @Override
            public int execute(Node arg0Value, int arg1Value, int arg2Value) {
                // Asserts that the host carries the state field used by both profiles.
                assert InlineSupport.validate(arg0Value, state_0_, state_0_);
                return StringHelperNodes.CheckIndexNode.checkIndex(arg0Value, arg1Value, arg2Value, negativeIndexProfile_, errorProfile_);
            }

        }
    }

    /**
     * Offers only an inlined form; all 2 of its bits belong to one condition profile.
     */
    @GeneratedBy(StringHelperNodes.NormalizeIndexNode.class)
    public static final class NormalizeIndexNodeGen {

        @NeverDefault
        public static StringHelperNodes.NormalizeIndexNode inline(@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(StringHelperNodes.NormalizeIndexNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.NormalizeIndexNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlinedConditionProfile negativeIndexProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.NormalizeIndexNode.class);
                this.state_0_ = target.getState(0, 2);
                this.negativeIndexProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(0, 2)));
            }

            /**
             * No dispatch: each call goes straight to normalizeIndex with the profile.
             */
            @Override
            public int executeNormalize(Node arg0Value, int arg1Value, int arg2Value) {
                assert InlineSupport.validate(arg0Value, state_0_);
                return StringHelperNodes.NormalizeIndexNode.normalizeIndex(arg0Value, arg1Value, arg2Value, negativeIndexProfile_);
            }

        }
    }

    /**
     * A non-inlined node for inverting ASCII letter case; the two booleans passed to create go
     * straight to the base constructor.
     */
    @GeneratedBy(StringHelperNodes.InvertAsciiCaseHelperNode.class)
    public static final class InvertAsciiCaseHelperNodeGen extends StringHelperNodes.InvertAsciiCaseHelperNode {

        /**
         * Updater over this class's state_0_, sliced below between the library and the profile.
         */
        private static final StateField STATE_0_InvertAsciiCaseHelperNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Bit 0 is the specialization flag and bits 1-6 the string library.
         */
        private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_0_InvertAsciiCaseHelperNode_UPDATER.subUpdater(1, 6)));
        /**
         * Bit 7 is the case-swap branch profile.
         */
        private static final InlinedBranchProfile INLINED_CASE_SWAP_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_InvertAsciiCaseHelperNode_UPDATER.subUpdater(7, 1)));

        @CompilationFinal
        @UnsafeAccessedField
        private int state_0_;
        /**
         * Created on the first execute and reused after that.
         */
        @Child
        private TruffleStringIterator.NextNode nextNode_;
        @Child
        private TruffleString.CopyToByteArrayNode copyToByteArrayNode_;

        private InvertAsciiCaseHelperNodeGen(boolean lowerToUpper, boolean upperToLower) {
            super(lowerToUpper, upperToLower);
        }

        @Override
        public byte[] executeInvert(RubyString arg0Value, TruffleStringIterator arg1Value, byte[] arg2Value) {
            {
                int state_0 = this.state_0_;
                // Needs the flag and both children; each null test covers the time before its
                // reference is written.
                if ((state_0 & 0b1) != 0) {
                    TruffleStringIterator.NextNode nextNode__ = this.nextNode_;
                    if (nextNode__ != null) {
                        TruffleString.CopyToByteArrayNode copyToByteArrayNode__ = this.copyToByteArrayNode_;
                        if (copyToByteArrayNode__ != null) {
                            return invert(arg0Value, arg1Value, arg2Value, INLINED_LIB_STRING_, nextNode__, copyToByteArrayNode__, INLINED_CASE_SWAP_PROFILE_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Creates both children in order, fencing before each field write, and sets the flag only
         * after both are stored.
         */
        private byte[] executeAndSpecialize(RubyString arg0Value, TruffleStringIterator arg1Value, byte[] arg2Value) {
            int state_0 = this.state_0_;
            TruffleStringIterator.NextNode nextNode__ = this.insert((TruffleStringIterator.NextNode.create()));
            Objects.requireNonNull(nextNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.nextNode_ = nextNode__;
            TruffleString.CopyToByteArrayNode copyToByteArrayNode__ = this.insert((TruffleString.CopyToByteArrayNode.create()));
            Objects.requireNonNull(copyToByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.copyToByteArrayNode_ = copyToByteArrayNode__;
            state_0 = state_0 | 0b1;
            this.state_0_ = state_0;
            return invert(arg0Value, arg1Value, arg2Value, INLINED_LIB_STRING_, nextNode__, copyToByteArrayNode__, INLINED_CASE_SWAP_PROFILE_);
        }

        /**
         * The two flags are passed through unchanged to the base node.
         */
        @NeverDefault
        public static StringHelperNodes.InvertAsciiCaseHelperNode create(boolean lowerToUpper, boolean upperToLower) {
            return new InvertAsciiCaseHelperNodeGen(lowerToUpper, upperToLower);
        }
    }

    /**
     * A non-inlined node that inverts ASCII case of a whole RubyString using the helper node
     * passed to create.
     */
    @GeneratedBy(StringHelperNodes.InvertAsciiCaseNode.class)
    public static final class InvertAsciiCaseNodeGen extends StringHelperNodes.InvertAsciiCaseNode {

        private static final StateField STATE_0_InvertAsciiCaseNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Bit 0 is the specialization flag, bits 1-6 the string library and bits 7-8 the no-op
         * condition profile.
         */
        private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_0_InvertAsciiCaseNode_UPDATER.subUpdater(1, 6)));
        private static final InlinedConditionProfile INLINED_NOOP_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_InvertAsciiCaseNode_UPDATER.subUpdater(7, 2)));

        @CompilationFinal
        @UnsafeAccessedField
        private int state_0_;
        @Child
        private TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode_;
        @Child
        private TruffleString.FromByteArrayNode fromByteArrayNode_;

        private InvertAsciiCaseNodeGen(StringHelperNodes.InvertAsciiCaseHelperNode invertNode) {
            super(invertNode);
        }

        @Override
        public Object executeInvert(RubyString arg0Value) {
            {
                // Needs the flag and both children before taking the fast call.
                int state_0 = this.state_0_;
                if ((state_0 & 0b1) != 0) {
                    TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode__ = this.createCodePointIteratorNode_;
                    if (createCodePointIteratorNode__ != null) {
                        TruffleString.FromByteArrayNode fromByteArrayNode__ = this.fromByteArrayNode_;
                        if (fromByteArrayNode__ != null) {
                            return invert(arg0Value, INLINED_LIB_STRING_, createCodePointIteratorNode__, fromByteArrayNode__, INLINED_NOOP_PROFILE_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Creates the iterator and byte-array nodes in order, fencing before each write, then sets
         * bit 0.
         */
        private Object executeAndSpecialize(RubyString arg0Value) {
            int state_0 = this.state_0_;
            TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode__ = this.insert((TruffleString.CreateCodePointIteratorNode.create()));
            Objects.requireNonNull(createCodePointIteratorNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.createCodePointIteratorNode_ = createCodePointIteratorNode__;
            TruffleString.FromByteArrayNode fromByteArrayNode__ = this.insert((TruffleString.FromByteArrayNode.create()));
            Objects.requireNonNull(fromByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.fromByteArrayNode_ = fromByteArrayNode__;
            state_0 = state_0 | 0b1;
            this.state_0_ = state_0;
            return invert(arg0Value, INLINED_LIB_STRING_, createCodePointIteratorNode__, fromByteArrayNode__, INLINED_NOOP_PROFILE_);
        }

        /**
         * The helper node is handed to the base class, which keeps it.
         */
        @NeverDefault
        public static StringHelperNodes.InvertAsciiCaseNode create(StringHelperNodes.InvertAsciiCaseHelperNode invertNode) {
            return new InvertAsciiCaseNodeGen(invertNode);
        }
    }

    /**
     * Offers only an inlined form: 2 state bits and one reference slot for the code-point node.
     */
    @GeneratedBy(StringHelperNodes.GetCodePointNode.class)
    public static final class GetCodePointNodeGen {

        @NeverDefault
        public static StringHelperNodes.GetCodePointNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(StringHelperNodes.GetCodePointNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.GetCodePointNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<TruffleString.CodePointAtByteIndexNode> getCodePointNode_;
            private final InlinedBranchProfile badCodePointProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.GetCodePointNode.class);
                this.state_0_ = target.getState(0, 2);
                this.getCodePointNode_ = target.getReference(1, TruffleString.CodePointAtByteIndexNode.class);
                // Bit 0 is the specialization flag; bit 1 is the branch profile for an unreadable
                // code point.
                this.badCodePointProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(1, 1)));
            }

            @Override
            public int executeGetCodePoint(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value, int arg3Value) {
                int state_0 = state_0_.get(arg0Value);
                // Needs both the flag and the cached CodePointAtByteIndexNode.
                if ((state_0 & 0b1) != 0) {
                    TruffleString.CodePointAtByteIndexNode getCodePointNode__ = this.getCodePointNode_.get(arg0Value);
                    if (getCodePointNode__ != null) {
                        assert InlineSupport.validate(arg0Value, state_0_);
                        return StringHelperNodes.GetCodePointNode.getCodePoint(arg0Value, arg1Value, arg2Value, arg3Value, getCodePointNode__, badCodePointProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Creates and publishes the code-point node once, then sets bit 0.
             */
            private int executeAndSpecialize(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value, int arg3Value) {
                int state_0 = state_0_.get(arg0Value);
                TruffleString.CodePointAtByteIndexNode getCodePointNode__ = arg0Value.insert(TruffleString.CodePointAtByteIndexNode.create());
                Objects.requireNonNull(getCodePointNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.getCodePointNode_.set(arg0Value, getCodePointNode__);
                state_0 = state_0 | 0b1;
                state_0_.set(arg0Value, state_0);
                assert InlineSupport.validate(arg0Value, state_0_);
                return StringHelperNodes.GetCodePointNode.getCodePoint(arg0Value, arg1Value, arg2Value, arg3Value, getCodePointNode__, badCodePointProfile_);
            }

        }
    }

    /**
     * Offers only an inlined form of the append helper, whose sub-helpers keep their state in a
     * single cache entry.
     */
    @GeneratedBy(StringHelperNodes.StringAppendNode.class)
    public static final class StringAppendNodeGen {

        /**
         * Updater over StringAppendData's own state int, reached through a lookup taken inside
         * that class.
         */
        private static final StateField STRING_APPEND_STRING_APPEND_NODE_STRING_APPEND_STATE_0_UPDATER = StateField.create(StringHelperNodesFactory.StringAppendNodeGen.StringAppendData.lookup_(), "stringAppend_state_0_");

        /**
         * The host holds just 1 state bit and one reference slot for the entry; everything else
         * lives in the entry.
         */
        @NeverDefault
        public static StringHelperNodes.StringAppendNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 1, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(StringHelperNodes.StringAppendNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.StringAppendNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<StringAppendData> stringAppend_cache;
            private final RubyStringLibrary libString_;
            private final RubyStringLibrary libOther_;
            private final EncodingNodes.CheckStringEncodingNode checkEncodingNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.StringAppendNode.class);
                this.state_0_ = target.getState(0, 1);
                this.stringAppend_cache = target.getReference(1, StringAppendData.class);
                // Inside the entry, libString uses bits 0-5, libOther bits 6-11 and the encoding
                // check bits 12-23, so one entry state int holds 24 bits for the three helpers.
                this.libString_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STRING_APPEND_STRING_APPEND_NODE_STRING_APPEND_STATE_0_UPDATER.subUpdater(0, 6)));
                this.libOther_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STRING_APPEND_STRING_APPEND_NODE_STRING_APPEND_STATE_0_UPDATER.subUpdater(6, 6)));
                // The encoding check's child slot is the entry's checkEncodingNode__field1_, again
                // reached through the entry's lookup.
                this.checkEncodingNode_ = EncodingNodesFactory.CheckStringEncodingNodeGen.inline(InlineTarget.create(EncodingNodes.CheckStringEncodingNode.class, STRING_APPEND_STRING_APPEND_NODE_STRING_APPEND_STATE_0_UPDATER.subUpdater(12, 12), ReferenceField.create(StringHelperNodesFactory.StringAppendNodeGen.StringAppendData.lookup_(), "checkEncodingNode__field1_", Node.class)));
            }

            @Override
            public RubyString executeStringAppend(Node arg0Value, Object arg1Value, Object arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                if (state_0 != 0 /* is-active */) {
                    StringAppendData s0_ = this.stringAppend_cache.get(arg0Value);
                    // The second argument must be a Ruby string according to libOther, evaluated
                    // with the entry's state; each call passes the entry as the node.
                    if (s0_ != null && (libOther_.isRubyString(s0_, arg2Value))) {
                        return StringHelperNodes.StringAppendNode.stringAppend(s0_, arg1Value, arg2Value, libString_, libOther_, checkEncodingNode_, s0_.concatNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * At most one entry ever exists: an existing entry is used or, if it rejects the
             * argument, the call fails.
             */
            private RubyString executeAndSpecialize(Node arg0Value, Object arg1Value, Object arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                StringAppendData s0_;
                while (true) {
                    int count0_ = 0;
                    s0_ = this.stringAppend_cache.getVolatile(arg0Value);
                    StringAppendData s0_original = (s0_);
                    // An existing entry that rejects the argument counts as one tried entry and is
                    // not replaced.
                    if (s0_ != null && !(libOther_.isRubyString(s0_, arg2Value))) {
                        count0_++;
                        s0_ = (null);
                    }
                    // With an existing entry and a second argument that is not a Ruby string, s0_
                    // is null and count0_ is 1, so the loop exits and the exception below is
                    // thrown.
                    if (s0_ != null || count0_ >= 1) {
                        break;
                    }
                    // The entry is adopted before the guard because libOther keeps its bits in
                    // that entry.
                    s0_ = arg0Value.insert((new StringAppendData()));
                    if (!(libOther_.isRubyString(s0_, arg2Value))) {
                        s0_ = (null);
                        break;
                    }
                    TruffleString.ConcatNode concatNode__ = s0_.insert((TruffleString.ConcatNode.create()));
                    Objects.requireNonNull(concatNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.concatNode_ = concatNode__;
                    // On a failed compare-and-set the loop re-reads the slot and then finds the
                    // other thread's entry.
                    if (this.stringAppend_cache.compareAndSet(arg0Value, s0_original, s0_)) {
                        state_0 = state_0 | 0b1;
                        state_0_.set(arg0Value, state_0);
                        break;
                    }
                }
                if (s0_ != null) {
                    return StringHelperNodes.StringAppendNode.stringAppend(s0_, arg1Value, arg2Value, libString_, libOther_, checkEncodingNode_, s0_.concatNode_);
                }
                // Reached when libOther does not take the second argument as a Ruby string.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

        }

        /**
         * The one cache entry of the append helper, owning the state and child slots of its
         * libraries and encoding check.
         */
        @GeneratedBy(StringHelperNodes.StringAppendNode.class)
        @DenyReplace
        private static final class StringAppendData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * 24 bits used: both libraries and the encoding check.
             */
            @CompilationFinal @UnsafeAccessedField private int stringAppend_state_0_;
            @Child @UnsafeAccessedField private Node checkEncodingNode__field1_;
            @Child TruffleString.ConcatNode concatNode_;

            StringAppendData() {
            }

            /**
             * Lookup from inside this class, needed to build the updaters over its private fields.
             */
            private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }
    }

    /**
     * Offers only an inlined form of the conversion of an immutable or mutable Ruby string to a
     * TruffleString.
     */
    @GeneratedBy(StringHelperNodes.StringToTruffleStringInplaceNode.class)
    public static final class StringToTruffleStringInplaceNodeGen {

        /**
         * 8 bits: 0b01 immutable, 0b10 mutable, bits 2-7 for the string library; one reference
         * slot for AsTruffleStringNode.
         */
        @NeverDefault
        public static StringHelperNodes.StringToTruffleStringInplaceNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 8, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(StringHelperNodes.StringToTruffleStringInplaceNode.class)
        @DenyReplace
        private static final class Inlined extends StringHelperNodes.StringToTruffleStringInplaceNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<TruffleString.AsTruffleStringNode> mutable_asTruffleStringNode_;
            private final RubyStringLibrary mutable_libString_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(StringHelperNodes.StringToTruffleStringInplaceNode.class);
                this.state_0_ = target.getState(0, 8);
                this.mutable_asTruffleStringNode_ = target.getReference(1, TruffleString.AsTruffleStringNode.class);
                // subUpdater(2, 6) places the library at mask 0b11111100, above both flags.
                this.mutable_libString_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, state_0_.subUpdater(2, 6)));
            }

            @Override
            public TruffleString execute(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                // 0b11 tests whether either specialization is active before testing the receiver's
                // class.
                if ((state_0 & 0b11) != 0) {
                    // Immutable strings need no cached child.
                    if ((state_0 & 0b1) != 0 && (arg1Value instanceof ImmutableRubyString)) {
                        ImmutableRubyString arg1Value_ = (ImmutableRubyString) arg1Value;
                        return StringHelperNodes.StringToTruffleStringInplaceNode.immutable(arg1Value_);
                    }
                    if ((state_0 & 0b10) != 0 && (arg1Value instanceof RubyString)) {
                        RubyString arg1Value_1 = (RubyString) arg1Value;
                        // The mutable path also needs the cached AsTruffleStringNode; a null slot
                        // sends the call to executeAndSpecialize.
                        TruffleString.AsTruffleStringNode asTruffleStringNode__ = this.mutable_asTruffleStringNode_.get(arg0Value);
                        if (asTruffleStringNode__ != null) {
                            assert InlineSupport.validate(arg0Value, state_0_);
                            return StringHelperNodes.StringToTruffleStringInplaceNode.mutable(arg0Value, arg1Value_1, mutable_libString_, asTruffleStringNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Picks the specialization by receiver class; anything that is neither string type is
             * rejected with an exception.
             */
            private TruffleString executeAndSpecialize(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if ((arg1Value instanceof ImmutableRubyString)) {
                    ImmutableRubyString arg1Value_ = (ImmutableRubyString) arg1Value;
                    state_0 = state_0 | 0b1;
                    state_0_.set(arg0Value, state_0);
                    return StringHelperNodes.StringToTruffleStringInplaceNode.immutable(arg1Value_);
                } else if ((arg1Value instanceof RubyString)) {
                    RubyString arg1Value_1 = (RubyString) arg1Value;
                    // The conversion node is created and adopted under the host only when a
                    // RubyString is first seen.
                    TruffleString.AsTruffleStringNode asTruffleStringNode__ = arg0Value.insert((TruffleString.AsTruffleStringNode.create()));
                    Objects.requireNonNull(asTruffleStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.mutable_asTruffleStringNode_.set(arg0Value, asTruffleStringNode__);
                    state_0 = state_0 | 0b10;
                    state_0_.set(arg0Value, state_0);
                    assert InlineSupport.validate(arg0Value, state_0_);
                    return StringHelperNodes.StringToTruffleStringInplaceNode.mutable(arg0Value, arg1Value_1, mutable_libString_, asTruffleStringNode__);
                } else {
                    throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
                }
            }

        }
    }
}
