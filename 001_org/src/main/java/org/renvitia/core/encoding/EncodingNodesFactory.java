/*
 * Builds the executable nodes behind the encoding builtins and the factories that create them.
 * Each factory takes an array of argument nodes and builds one node. When run, the node evaluates
 * its children and checks their runtime types against the specializations it has already enabled.
 * It then calls the matching operation inherited from EncodingNodes. An int state records the
 * enabled specializations as bits; a miss leaves compiled code, sets the right bit on the slow
 * path and computes the result there. Shared helpers (string encoding negotiation, actual-encoding
 * lookup, string encoding check) come in inlined form, keeping their bits and cached children in
 * fixed slices of the host node's own fields, and some also offer one shared uncached instance.
 */
package org.renvitia.core.encoding;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.AbstractTruffleString;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.ToRubyEncodingNode;
import org.renvitia.core.cast.ToRubyEncodingNodeGen;
import org.renvitia.core.encoding.EncodingNodes.GetActualEncodingNode;
import org.renvitia.core.encoding.EncodingNodes.GetActualEncodingPrimitiveNode;
import org.renvitia.core.encoding.EncodingNodes.NegotiateCompatibleEncodingNode;
import org.renvitia.core.encoding.EncodingNodes.NegotiateCompatibleStringEncodingNode;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.library.RubyStringLibrary;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * Holder with no instance state: one singleton factory per builtin node plus four holders for
 * helper nodes that are only used inline or uncached.
 */
@GeneratedBy(EncodingNodes.class)
public final class EncodingNodesFactory {

    /**
     * Returns the 22 builtin factories in a fixed order. The four helper holders (the two
     * negotiation nodes, the actual-encoding node and the string check node) implement no
     * NodeFactory, so they are not listed.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        // The raw NodeFactory array goes to List.of, which rejects null elements and returns an
        // unmodifiable list. Each getInstance returns a static final singleton that is created
        // when its nested class is initialized, so reaching it here loads that class.
        return List.of(new NodeFactory[] {AsciiCompatibleNodeFactory.getInstance(), CompatibleQueryNodeFactory.getInstance(), AreStringsCompatibleNodeFactory.getInstance(), ListNodeFactory.getInstance(), LocaleCharacterMapNodeFactory.getInstance(), DummyNodeFactory.getInstance(), ToSNodeFactory.getInstance(), AllocateNodeFactory.getInstance(), EachAliasNodeFactory.getInstance(), DefineAliasNodeFactory.getInstance(), IsUnicodeNodeFactory.getInstance(), GetActualEncodingPrimitiveNodeFactory.getInstance(), GetDefaultEncodingNodeFactory.getInstance(), SetDefaultExternalNodeFactory.getInstance(), SetDefaultInternalNodeFactory.getInstance(), EncodingGetObjectEncodingNodeFactory.getInstance(), DummyEncodingNodeFactory.getInstance(), GetEncodingObjectByIndexNodeFactory.getInstance(), GetEncodingIndexNodeFactory.getInstance(), CheckStringEncodingPrimitiveNodeFactory.getInstance(), UnicodeVersionNodeFactory.getInstance(), UnicodeEmojiVersionNodeFactory.getInstance()});
    }

    /**
     * Factory for the one-argument node that hands a RubyEncoding to isAsciiCompatible. It reports
     * the node's shape (one RubyNode child, built from one RubyNode array) and constructs
     * instances.
     */
    @GeneratedBy(EncodingNodes.AsciiCompatibleNode.class)
    public static final class AsciiCompatibleNodeFactory implements NodeFactory<EncodingNodes.AsciiCompatibleNode> {

        /**
         * Node with one specialization, which needs a RubyEncoding argument. Bit 0 of the state
         * records that this specialization has been taken, so compiled code can test it as a
         * constant.
         */
        @GeneratedBy(EncodingNodes.AsciiCompatibleNode.class)
        public static final class AsciiCompatibleNodeGen extends EncodingNodes.AsciiCompatibleNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            /**
             * Only index 0 of the array is used. A null or empty array leaves the child null, and
             * extra elements are ignored.
             */
            private AsciiCompatibleNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Fast path: the child runs first and the result is computed directly if bit 0 is set
             * and the value is a RubyEncoding. Any other case drops to executeAndSpecialize with
             * the value already computed.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so both checks below use the same snapshot.
                int state_0 = state_0_;
                // The argument is always evaluated before any type test, so its side effects
                // happen once per call, even when the call ends on the slow path.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // While the state is 0, even a RubyEncoding takes the slow path, so the very first
                // call always specializes.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyEncoding) {
                        RubyEncoding argumentNodes0Value__ = (RubyEncoding) argumentNodes0Value_;
                        return isAsciiCompatible(argumentNodes0Value__);
                    }
                }
                // Before the state field can change, transferToInterpreterAndInvalidate leaves
                // compiled code and discards it. The node can then be compiled again against the
                // new state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Slow path: reads the state again, sets bit 0 if the value is a RubyEncoding and
             * computes the result. Any other value, including nil, throws
             * UnsupportedSpecializationException and leaves the state as it was.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncoding) {
                    RubyEncoding argumentNodes0Value_ = (RubyEncoding) argumentNodes0Value;
                    // Once set, the bit is never cleared, so later calls with an encoding stay on
                    // the fast path.
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    return isAsciiCompatible(argumentNodes0Value_);
                }
                // The exception carries both the child that produced the value and the value
                // itself, so the error can be reported against that argument.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

        /**
         * The private constructor makes this the only instance. getInstance and getFactories both
         * hand it out.
         */
        private static final AsciiCompatibleNodeFactory ASCII_COMPATIBLE_NODE_FACTORY_INSTANCE = new AsciiCompatibleNodeFactory();

        private AsciiCompatibleNodeFactory() {
        }

        /**
         * Lets callers map the factory back to the abstract node class it builds for.
         */
        @Override
        public Class<EncodingNodes.AsciiCompatibleNode> getNodeClass() {
            return EncodingNodes.AsciiCompatibleNode.class;
        }

        /**
         * One evaluated child, which matches the single value read in execute.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * The only constructor shape is a single RubyNode array, which is the same check
         * createNode applies.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument, which must be null or a RubyNode array. For example,
         * createNode((Object) new RubyNode[] {n}) builds a node, while createNode(n) or a call
         * with two arguments throws IllegalArgumentException. Without the (Object) cast, a
         * RubyNode array would be spread into the varargs.
         */
        @Override
        public EncodingNodes.AsciiCompatibleNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Exposes the singleton under the NodeFactory interface type.
         */
        public static NodeFactory<EncodingNodes.AsciiCompatibleNode> getInstance() {
            return ASCII_COMPATIBLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.AsciiCompatibleNode create(RubyNode[] argumentNodes) {
            return new AsciiCompatibleNodeGen(argumentNodes);
        }

    }

    /**
     * Holder for the inline and uncached forms of the node that finds a common encoding for two
     * TruffleStrings with their RubyEncodings. It has no factory, because the node takes
     * Java-typed arguments rather than child expressions.
     */
    @GeneratedBy(EncodingNodes.NegotiateCompatibleStringEncodingNode.class)
    public static final class NegotiateCompatibleStringEncodingNodeGen {

        /**
         * Builds an inlined instance over storage owned by the host: an 11-bit slice of a host
         * state field and one host reference field. Bit 0 marks the cached GetByteCodeRangeNode as
         * ready, and bits 1 to 10 hold five 2-bit condition profiles (1 + 5 × 2 = 11).
         */
        @NeverDefault
        public static EncodingNodes.NegotiateCompatibleStringEncodingNode inline(@RequiredField(value = StateField.class, bits = 11) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        @DenyReplace
        @GeneratedBy(EncodingNodes.NegotiateCompatibleStringEncodingNode.class)
        private static final class Inlined extends EncodingNodes.NegotiateCompatibleStringEncodingNode implements UnadoptableNode {

            /**
             * Accessor for this node's bits inside the host's state int. Every read and write goes
             * through it, with the host node as the key.
             */
            private final StateField state_0_;
            /**
             * Host slot for the adopted GetByteCodeRangeNode. It is null until the first slow-path
             * call.
             */
            private final ReferenceField<TruffleString.GetByteCodeRangeNode> codeRangeNode_;
            /**
             * Each profile owns two consecutive state bits, starting at offsets 1, 3, 5, 7 and 9,
             * and records which outcomes of its condition negotiateEncoding has seen.
             */
            private final InlinedConditionProfile equalEncodingsProfile_;
            private final InlinedConditionProfile first7BitProfile_;
            private final InlinedConditionProfile firstAsciiCompatProfile_;
            private final InlinedConditionProfile second7BitProfile_;
            private final InlinedConditionProfile secondAsciiCompatProfile_;

            /**
             * Resolves the slices once, when the node is inlined. After that, every field is final
             * and only the host's storage changes.
             */
            private Inlined(InlineTarget target) {
                super();
                // Checked only with assertions enabled: the target must have been requested for
                // this node class or a supertype.
                assert target.getTargetClass().isAssignableFrom(EncodingNodes.NegotiateCompatibleStringEncodingNode.class);
                // Claims bits 0 to 10 of the slice the host reserved. Where that slice sits inside
                // the host int is decided by the host's updater.
                this.state_0_ = target.getState(0, 11);
                // Index 1 is the second field required on inline, the ReferenceField that follows
                // the StateField.
                this.codeRangeNode_ = (ReferenceField<TruffleString.GetByteCodeRangeNode>) target.getReference(1, TruffleString.GetByteCodeRangeNode.class);
                // subUpdater(1, 2) maps the profile's own bits 0 to 1 onto bits 1 to 2 of this
                // slice, keeping bit 0 free for the specialization flag.
                this.equalEncodingsProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(1, 2)));
                this.first7BitProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(3, 2)));
                this.firstAsciiCompatProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(5, 2)));
                this.second7BitProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(7, 2)));
                this.secondAsciiCompatProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(9, 2)));
            }

            /**
             * arg0Value is the host node that owns the storage, not a Ruby value. The strings and
             * encodings follow in two pairs.
             */
            @Override
            public RubyEncoding execute(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value, AbstractTruffleString arg3Value, RubyEncoding arg4Value) {
                int state_0 = state_0_.get(arg0Value);
                // The fast path needs both bit 0 and a non-null cached code-range node. If either
                // is missing, the call specializes first.
                if ((state_0 & 0b0001) != 0 && this.codeRangeNode_.get(arg0Value) != null) {
                    // Assertion-only check that the host really carries the storage these
                    // accessors were built for.
                    assert (InlineSupport.validate(arg0Value, this.state_0_, this.state_0_, this.state_0_, this.state_0_, this.state_0_));
                    // Passes all five profiles and the cached node to the static
                    // negotiateEncoding, so the inlined and uncached forms share one
                    // implementation.
                    return EncodingNodes.NegotiateCompatibleStringEncodingNode.negotiateEncoding(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, this.equalEncodingsProfile_, this.first7BitProfile_, this.firstAsciiCompatProfile_, this.second7BitProfile_, this.secondAsciiCompatProfile_, this.codeRangeNode_.get(arg0Value));
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            /**
             * Creates a GetByteCodeRangeNode, stores it in the host slot and only then marks bit
             * 0. The profile bits already in the same slice are kept.
             */
            private RubyEncoding executeAndSpecialize(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value, AbstractTruffleString arg3Value, RubyEncoding arg4Value) {
                int state_0 = state_0_.get(arg0Value);
                // insert adopts the new node as a child of the host, not of this unadoptable
                // accessor.
                TruffleString.GetByteCodeRangeNode codeRangeNode__ = arg0Value.insert((TruffleString.GetByteCodeRangeNode.create()));
                // Enforces the never-default rule for this cache. A null value here would look the
                // same as an empty slot to the fast path's null test.
                Objects.requireNonNull(codeRangeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The store-store fence orders the earlier stores, including the new node's
                // construction and adoption, before the reference and state writes that follow.
                VarHandle.storeStoreFence();
                this.codeRangeNode_.set(arg0Value, codeRangeNode__);
                state_0 = state_0  | 0b0001;
                // The whole slice is written back as one value, so the profile bits read at the
                // start are preserved.
                state_0_.set(arg0Value, state_0);
                assert (InlineSupport.validate(arg0Value, this.state_0_, this.state_0_, this.state_0_, this.state_0_, this.state_0_));
                // Uses the local just created instead of reading the host slot again.
                return EncodingNodes.NegotiateCompatibleStringEncodingNode.negotiateEncoding(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, this.equalEncodingsProfile_, this.first7BitProfile_, this.firstAsciiCompatProfile_, this.second7BitProfile_, this.secondAsciiCompatProfile_, codeRangeNode__);
            }

        }

        /**
         * Returns the one shared uncached instance. It keeps no state, so it needs no host.
         */
        @NeverDefault
        public static EncodingNodes.NegotiateCompatibleStringEncodingNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached form: each call uses uncached profiles that record nothing and the uncached
         * GetByteCodeRangeNode, so there is nothing to specialize.
         */
        @DenyReplace
        @GeneratedBy(EncodingNodes.NegotiateCompatibleStringEncodingNode.class)
        private static final class Uncached extends EncodingNodes.NegotiateCompatibleStringEncodingNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public RubyEncoding execute(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value, AbstractTruffleString arg3Value, RubyEncoding arg4Value) {
                // Same static negotiateEncoding as the inlined form, so both forms give the same
                // results and differ only in profiling and caching.
                return EncodingNodes.NegotiateCompatibleStringEncodingNode.negotiateEncoding(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached(), TruffleString.GetByteCodeRangeNode.getUncached());
            }

        }

        /**
         * Created once at class initialization and returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

    }

    /**
     * Holder for the inline form of the node that negotiates an encoding for two values of any
     * type together with their encodings. Unlike the string variant, it has no uncached instance.
     */
    @GeneratedBy(EncodingNodes.NegotiateCompatibleEncodingNode.class)
    public static final class NegotiateCompatibleEncodingNodeGen {

        /**
         * Needs a full 32-bit slice and two host references. Bit 0 marks the cached code-range
         * node, bits 1 to 6 and 7 to 12 hold two string libraries, bits 13 to 20 hold four 2-bit
         * profiles, and bits 21 to 31 hold the nested string negotiation node (21 + 11 = 32).
         */
        @NeverDefault
        public static EncodingNodes.NegotiateCompatibleEncodingNode inline(@RequiredField(value = StateField.class, bits = 32) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Same accessor-only design as the string variant, with two libraries to classify the
         * untyped values and a nested string negotiation node that shares this node's host.
         */
        @DenyReplace
        @GeneratedBy(EncodingNodes.NegotiateCompatibleEncodingNode.class)
        private static final class Inlined extends EncodingNodes.NegotiateCompatibleEncodingNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<TruffleString.GetByteCodeRangeNode> codeRangeNode_;
            /**
             * Second host reference, passed on to the nested string negotiation node for its own
             * cached code-range node.
             */
            private final ReferenceField<Node> negotiateForStringsNode__field1_;
            /**
             * One string library per value, each with a 6-bit slice of the state.
             */
            private final RubyStringLibrary libFirst_;
            private final RubyStringLibrary libSecond_;
            /**
             * Four 2-bit profiles used by negotiateEncoding to record which branches have been
             * seen.
             */
            private final InlinedConditionProfile equalEncodingsProfile_;
            private final InlinedConditionProfile stringStringProfile_;
            private final InlinedConditionProfile incompatibleProfile_;
            private final InlinedConditionProfile objectStringProfile_;
            /**
             * Nested inlined node that shares this node's state int and host, so it must stay
             * within bits 21 to 31.
             */
            private final EncodingNodes.NegotiateCompatibleStringEncodingNode negotiateForStringsNode_;

            /**
             * Lays out every helper inside the one 32-bit slice. If an offset or width changes,
             * the sums must still fit, or two helpers would write the same bits.
             */
            private Inlined(InlineTarget target) {
                super();
                assert target.getTargetClass().isAssignableFrom(EncodingNodes.NegotiateCompatibleEncodingNode.class);
                // Claims all 32 bits, so the host must give it a whole int. CompatibleQueryNode
                // gives it all of state_0_.
                this.state_0_ = target.getState(0, 32);
                // Indices 1 and 2 are the two reference fields required on inline, in their
                // declared order.
                this.codeRangeNode_ = (ReferenceField<TruffleString.GetByteCodeRangeNode>) target.getReference(1, TruffleString.GetByteCodeRangeNode.class);
                this.negotiateForStringsNode__field1_ = (ReferenceField<Node>) target.getReference(2, Node.class);
                // The libraries start at offset 1 because bit 0 is this node's own specialization
                // flag.
                this.libFirst_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, state_0_.subUpdater(1, 6)));
                this.libSecond_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, state_0_.subUpdater(7, 6)));
                // The profiles follow the libraries at offsets 13, 15, 17 and 19, each 2 bits
                // wide.
                this.equalEncodingsProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(13, 2)));
                this.stringStringProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(15, 2)));
                this.incompatibleProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(17, 2)));
                this.objectStringProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(19, 2)));
                // The nested node gets bits 21 to 31 and the second reference. If the layout above
                // changes, this offset must move with it, or the nested node would overwrite
                // profile bits.
                this.negotiateForStringsNode_ = NegotiateCompatibleStringEncodingNodeGen.inline(InlineTarget.create(EncodingNodes.NegotiateCompatibleStringEncodingNode.class, state_0_.subUpdater(21, 11), this.negotiateForStringsNode__field1_));
            }

            /**
             * Same shape as the string variant, but the values are untyped. Whether each value is
             * a string is decided inside negotiateEncoding through the two libraries.
             */
            @Override
            public RubyEncoding execute(Node arg0Value, Object arg1Value, RubyEncoding arg2Value, Object arg3Value, RubyEncoding arg4Value) {
                int state_0 = state_0_.get(arg0Value);
                // Fast path: needs bit 0 and a non-null code-range node in the first host
                // reference.
                if ((state_0 & 0b0001) != 0 && this.codeRangeNode_.get(arg0Value) != null) {
                    // Assertion-only check that covers every slice and the nested node's reference
                    // field.
                    assert (InlineSupport.validate(arg0Value, this.state_0_, this.state_0_, this.state_0_, this.state_0_, this.state_0_, this.state_0_, this.state_0_, this.negotiateForStringsNode__field1_));
                    // The cached node is read from the host twice, once for the guard and once as
                    // an argument.
                    return EncodingNodes.NegotiateCompatibleEncodingNode.negotiateEncoding(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, this.libFirst_, this.libSecond_, this.equalEncodingsProfile_, this.stringStringProfile_, this.incompatibleProfile_, this.objectStringProfile_, this.codeRangeNode_.get(arg0Value), this.negotiateForStringsNode_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            /**
             * Follows the same steps as the string variant: create the node, adopt it under the
             * host, fence, store it, then set bit 0 while keeping the other 31 bits.
             */
            private RubyEncoding executeAndSpecialize(Node arg0Value, Object arg1Value, RubyEncoding arg2Value, Object arg3Value, RubyEncoding arg4Value) {
                int state_0 = state_0_.get(arg0Value);
                // Adopted under the host node arg0Value, which owns the reference field.
                TruffleString.GetByteCodeRangeNode codeRangeNode__ = arg0Value.insert((TruffleString.GetByteCodeRangeNode.create()));
                Objects.requireNonNull(codeRangeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the node's construction and adoption before the reference and state
                // writes below.
                VarHandle.storeStoreFence();
                this.codeRangeNode_.set(arg0Value, codeRangeNode__);
                state_0 = state_0  | 0b0001;
                state_0_.set(arg0Value, state_0);
                assert (InlineSupport.validate(arg0Value, this.state_0_, this.state_0_, this.state_0_, this.state_0_, this.state_0_, this.state_0_, this.state_0_, this.negotiateForStringsNode__field1_));
                return EncodingNodes.NegotiateCompatibleEncodingNode.negotiateEncoding(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, this.libFirst_, this.libSecond_, this.equalEncodingsProfile_, this.stringStringProfile_, this.incompatibleProfile_, this.objectStringProfile_, codeRangeNode__, this.negotiateForStringsNode_);
            }

        }
    }

    /**
     * Factory for the two-argument node that computes the compatibility of two values of any type
     * through isCompatible.
     */
    @GeneratedBy(EncodingNodes.CompatibleQueryNode.class)
    public static final class CompatibleQueryNodeFactory implements NodeFactory<EncodingNodes.CompatibleQueryNode> {

        /**
         * Node with no type specialization: execute always calls isCompatible and passes four
         * inlined helpers whose data lives in this node's fields.
         */
        @GeneratedBy(EncodingNodes.CompatibleQueryNode.class)
        public static final class CompatibleQueryNodeGen extends EncodingNodes.CompatibleQueryNode {

            /**
             * Updaters are looked up by field name, so these strings must match the fields
             * declared below. A mismatch fails when the class is initialized.
             */
            private static final StateField STATE_0_CompatibleQueryNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_1_CompatibleQueryNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * The negotiation helper takes all 32 bits of state_0_ and the two Node fields for its
             * cached children. It is static, so one helper instance serves every node of this
             * class, and the per-node data sits in the fields named here.
             */
            private static final NegotiateCompatibleEncodingNode INLINED_NEGOTIATE_COMPATIBLE_ENCODING_NODE_ = NegotiateCompatibleEncodingNodeGen.inline(InlineTarget.create(NegotiateCompatibleEncodingNode.class, STATE_0_CompatibleQueryNode_UPDATER.subUpdater(0, 32), ReferenceField.create(MethodHandles.lookup(), "negotiateCompatibleEncodingNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "negotiateCompatibleEncodingNode__field2_", Node.class)));
            /**
             * state_1_ is split into bits 0 to 17 for the encoding conversion helper, 18 to 19 for
             * the null-encoding profile and 20 to 21 for the no-negotiated-encoding profile,
             * leaving bits 22 to 31 unused.
             */
            private static final ToRubyEncodingNode INLINED_TO_RUBY_ENCODING_NODE_ = ToRubyEncodingNodeGen.inline(InlineTarget.create(ToRubyEncodingNode.class, STATE_1_CompatibleQueryNode_UPDATER.subUpdater(0, 18)));
            private static final InlinedConditionProfile INLINED_NULL_ENCODING_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_1_CompatibleQueryNode_UPDATER.subUpdater(18, 2)));
            private static final InlinedConditionProfile INLINED_NO_NEGOTIATED_ENCODING_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_1_CompatibleQueryNode_UPDATER.subUpdater(20, 2)));

            /**
             * The two argument expressions, adopted as children of this node.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            @Child @UnsafeAccessedField private Node negotiateCompatibleEncodingNode__field1_;
            @Child @UnsafeAccessedField private Node negotiateCompatibleEncodingNode__field2_;

            /**
             * Indices 0 and 1 become the first and second child. A shorter or null array leaves
             * the missing children null.
             */
            private CompatibleQueryNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Returns a new array on each call, so writing into it does not replace any child.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            /**
             * Both arguments are evaluated left to right, then passed to isCompatible whatever
             * their types. This node has no slow path of its own.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                return isCompatible(argumentNodes0Value_, argumentNodes1Value_, INLINED_NEGOTIATE_COMPATIBLE_ENCODING_NODE_, INLINED_TO_RUBY_ENCODING_NODE_, INLINED_NULL_ENCODING_PROFILE_, INLINED_NO_NEGOTIATED_ENCODING_PROFILE_);
            }

        }

        /**
         * Private singleton returned by getInstance.
         */
        private static final CompatibleQueryNodeFactory COMPATIBLE_QUERY_NODE_FACTORY_INSTANCE = new CompatibleQueryNodeFactory();

        private CompatibleQueryNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.CompatibleQueryNode> getNodeClass() {
            return EncodingNodes.CompatibleQueryNode.class;
        }

        /**
         * Two evaluated children, in the order execute runs them.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same single-array check as the other factories; for two arguments, the array should hold
         * both child expressions.
         */
        @Override
        public EncodingNodes.CompatibleQueryNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.CompatibleQueryNode> getInstance() {
            return COMPATIBLE_QUERY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.CompatibleQueryNode create(RubyNode[] argumentNodes) {
            return new CompatibleQueryNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the two-argument node that asks areCompatible whether two values' string
     * encodings are compatible.
     */
    @GeneratedBy(EncodingNodes.AreStringsCompatibleNode.class)
    public static final class AreStringsCompatibleNodeFactory implements NodeFactory<EncodingNodes.AreStringsCompatibleNode> {

        /**
         * No specialization guard: every call goes to areCompatible with two string libraries, the
         * string negotiation helper and one profile, all keeping their data in state_0_.
         */
        @GeneratedBy(EncodingNodes.AreStringsCompatibleNode.class)
        public static final class AreStringsCompatibleNodeGen extends EncodingNodes.AreStringsCompatibleNode {

            private static final StateField STATE_0_AreStringsCompatibleNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * state_0_ layout: bits 0 to 5 and 6 to 11 for the two libraries, 12 to 22 for string
             * negotiation and 23 to 24 for the profile, so 25 of the 32 bits are used.
             */
            private static final RubyStringLibrary INLINED_LIB_FIRST_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_0_AreStringsCompatibleNode_UPDATER.subUpdater(0, 6)));
            private static final RubyStringLibrary INLINED_LIB_SECOND_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_0_AreStringsCompatibleNode_UPDATER.subUpdater(6, 6)));
            /**
             * The string negotiation helper needs one host reference for its code-range node,
             * which the field below provides.
             */
            private static final NegotiateCompatibleStringEncodingNode INLINED_NEGOTIATE_COMPATIBLE_STRING_ENCODING_NODE_ = NegotiateCompatibleStringEncodingNodeGen.inline(InlineTarget.create(NegotiateCompatibleStringEncodingNode.class, STATE_0_AreStringsCompatibleNode_UPDATER.subUpdater(12, 11), ReferenceField.create(MethodHandles.lookup(), "negotiateCompatibleStringEncodingNode__field1_", Node.class)));
            /**
             * Two-bit profile at offset 23, directly after the negotiation helper's 11 bits.
             */
            private static final InlinedConditionProfile INLINED_NO_NEGOTIATED_ENCODING_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_AreStringsCompatibleNode_UPDATER.subUpdater(23, 2)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Storage for the negotiation helper's cached code-range node. It stays null until
             * that helper's first slow-path call.
             */
            @Child @UnsafeAccessedField private Node negotiateCompatibleStringEncodingNode__field1_;

            private AreStringsCompatibleNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            /**
             * Evaluates both children in order and passes the raw values to areCompatible. The
             * libraries decide there whether each value is a string.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                return areCompatible(argumentNodes0Value_, argumentNodes1Value_, INLINED_LIB_FIRST_, INLINED_LIB_SECOND_, INLINED_NEGOTIATE_COMPATIBLE_STRING_ENCODING_NODE_, INLINED_NO_NEGOTIATED_ENCODING_PROFILE_);
            }

        }

        /**
         * Private singleton returned by getInstance.
         */
        private static final AreStringsCompatibleNodeFactory ARE_STRINGS_COMPATIBLE_NODE_FACTORY_INSTANCE = new AreStringsCompatibleNodeFactory();

        private AreStringsCompatibleNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.AreStringsCompatibleNode> getNodeClass() {
            return EncodingNodes.AreStringsCompatibleNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.AreStringsCompatibleNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.AreStringsCompatibleNode> getInstance() {
            return ARE_STRINGS_COMPATIBLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.AreStringsCompatibleNode create(RubyNode[] argumentNodes) {
            return new AreStringsCompatibleNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node with no arguments whose value comes from list(). Its execution
     * signature is empty.
     */
    @GeneratedBy(EncodingNodes.ListNode.class)
    public static final class ListNodeFactory implements NodeFactory<EncodingNodes.ListNode> {

        /**
         * Node with no children and no state. It only forwards to list().
         */
        @GeneratedBy(EncodingNodes.ListNode.class)
        public static final class ListNodeGen extends EncodingNodes.ListNode {

            /**
             * The array is accepted only to fit the shared create signature. It is not stored.
             */
            private ListNodeGen(RubyNode[] argumentNodes) {
            }

            /**
             * No type check or state: each call returns list() directly.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return list();
            }

        }

        private static final ListNodeFactory LIST_NODE_FACTORY_INSTANCE = new ListNodeFactory();

        private ListNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.ListNode> getNodeClass() {
            return EncodingNodes.ListNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty, because this node evaluates no child expressions.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Still declares a RubyNode array signature, so createNode is called the same way as
            // for the nodes that have arguments.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.ListNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.ListNode> getInstance() {
            return LIST_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.ListNode create(RubyNode[] argumentNodes) {
            return new ListNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node with no arguments whose value comes from localeCharacterMap(), built
     * the same way as ListNodeFactory.
     */
    @GeneratedBy(EncodingNodes.LocaleCharacterMapNode.class)
    public static final class LocaleCharacterMapNodeFactory implements NodeFactory<EncodingNodes.LocaleCharacterMapNode> {

        /**
         * Node with no children and no state that forwards each call to localeCharacterMap().
         */
        @GeneratedBy(EncodingNodes.LocaleCharacterMapNode.class)
        public static final class LocaleCharacterMapNodeGen extends EncodingNodes.LocaleCharacterMapNode {

            /**
             * Ignores the argument array, so no children are kept.
             */
            private LocaleCharacterMapNodeGen(RubyNode[] argumentNodes) {
            }

            /**
             * Calls localeCharacterMap directly with no specialization.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return localeCharacterMap();
            }

        }

        private static final LocaleCharacterMapNodeFactory LOCALE_CHARACTER_MAP_NODE_FACTORY_INSTANCE = new LocaleCharacterMapNodeFactory();

        private LocaleCharacterMapNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.LocaleCharacterMapNode> getNodeClass() {
            return EncodingNodes.LocaleCharacterMapNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.LocaleCharacterMapNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.LocaleCharacterMapNode> getInstance() {
            return LOCALE_CHARACTER_MAP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.LocaleCharacterMapNode create(RubyNode[] argumentNodes) {
            return new LocaleCharacterMapNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the one-argument node that passes a RubyEncoding to isDummy.
     */
    @GeneratedBy(EncodingNodes.DummyNode.class)
    public static final class DummyNodeFactory implements NodeFactory<EncodingNodes.DummyNode> {

        /**
         * Same single-specialization scheme as the ASCII-compatibility node: bit 0 of state_0_ is
         * set the first time the argument is a RubyEncoding.
         */
        @GeneratedBy(EncodingNodes.DummyNode.class)
        public static final class DummyNodeGen extends EncodingNodes.DummyNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private DummyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * The fast path returns isDummy for an encoding once bit 0 is set. Everything else is
             * sent to executeAndSpecialize with the value already computed.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // A zero state sends even an encoding to the slow path, which is how the first
                // call specializes.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyEncoding) {
                        RubyEncoding argumentNodes0Value__ = (RubyEncoding) argumentNodes0Value_;
                        return isDummy(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 for a RubyEncoding. Any other value, nil included, throws and leaves the
             * state unchanged.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncoding) {
                    RubyEncoding argumentNodes0Value_ = (RubyEncoding) argumentNodes0Value;
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    return isDummy(argumentNodes0Value_);
                }
                // Reports the single child and the value that failed the RubyEncoding test.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private static final DummyNodeFactory DUMMY_NODE_FACTORY_INSTANCE = new DummyNodeFactory();

        private DummyNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.DummyNode> getNodeClass() {
            return EncodingNodes.DummyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.DummyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.DummyNode> getInstance() {
            return DUMMY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.DummyNode create(RubyNode[] argumentNodes) {
            return new DummyNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that passes a RubyEncoding to toS, which produces an
     * ImmutableRubyString.
     */
    @GeneratedBy(EncodingNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<EncodingNodes.ToSNode> {

        /**
         * One specialization on RubyEncoding, tracked by bit 0, like the other encoding-only nodes
         * here.
         */
        @GeneratedBy(EncodingNodes.ToSNode.class)
        public static final class ToSNodeGen extends EncodingNodes.ToSNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private ToSNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Returns toS directly once bit 0 is set and the value is an encoding. Otherwise it
             * invalidates and specializes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyEncoding) {
                        RubyEncoding argumentNodes0Value__ = (RubyEncoding) argumentNodes0Value_;
                        return toS(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared to return ImmutableRubyString, while execute returns Object; the string
             * passes back through execute unchanged.
             */
            private ImmutableRubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncoding) {
                    RubyEncoding argumentNodes0Value_ = (RubyEncoding) argumentNodes0Value;
                    // The first encoding seen enables the fast path for all later calls.
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    return toS(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private static final ToSNodeFactory TO_SNODE_FACTORY_INSTANCE = new ToSNodeFactory();

        private ToSNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.ToSNode> getNodeClass() {
            return EncodingNodes.ToSNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.ToSNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.ToSNode> getInstance() {
            return TO_SNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.ToSNode create(RubyNode[] argumentNodes) {
            return new ToSNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node whose single argument must be a RubyClass, which is passed to allocate.
     */
    @GeneratedBy(EncodingNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<EncodingNodes.AllocateNode> {

        /**
         * One specialization on RubyClass, so its type test differs from the encoding nodes around
         * it.
         */
        @GeneratedBy(EncodingNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends EncodingNodes.AllocateNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * The fast path tests for a class, not an encoding. Any value that is not a RubyClass
             * goes to specialization and fails there.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyClass) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        return allocate(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 for a RubyClass and calls allocate. Other values throw with the child and
             * the value.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.AllocateNode> getNodeClass() {
            return EncodingNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that calls eachAlias with a RubyProc and an inlined block-call helper.
     */
    @GeneratedBy(EncodingNodes.EachAliasNode.class)
    public static final class EachAliasNodeFactory implements NodeFactory<EncodingNodes.EachAliasNode> {

        /**
         * Bit 0 of state_0_ is the specialization flag. Bits 1 to 2 belong to the inlined
         * CallBlockNode, whose two cached children live in the yieldNode fields.
         */
        @GeneratedBy(EncodingNodes.EachAliasNode.class)
        public static final class EachAliasNodeGen extends EncodingNodes.EachAliasNode {

            private static final StateField STATE_0_EachAliasNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(1, 2) gives the call helper bits 1 and 2, keeping bit 0 free for the
             * specialization flag.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, STATE_0_EachAliasNode_UPDATER.subUpdater(1, 2), ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Child slots written by the call helper through the reference updaters named above.
             */
            @Child @UnsafeAccessedField private Node yieldNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field2_;

            private EachAliasNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            /**
             * Fast path for a RubyProc once bit 0 is set. The shared static helper gets its
             * per-node data from this node's state_0_ and yieldNode fields.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Masks only bit 0, because bits 1 and 2 of the same int belong to the call
                // helper.
                if ((state_0 & 0b1) != 0) {
                    if (argumentNodes0Value_ instanceof RubyProc) {
                        RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                        return eachAlias(argumentNodes0Value__, INLINED_YIELD_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 with a plain OR, so any bits the call helper has already stored are kept.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    return eachAlias(argumentNodes0Value_, INLINED_YIELD_NODE_);
                }
                // Any value that is not a RubyProc, nil included, throws here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

        private static final EachAliasNodeFactory EACH_ALIAS_NODE_FACTORY_INSTANCE = new EachAliasNodeFactory();

        private EachAliasNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.EachAliasNode> getNodeClass() {
            return EncodingNodes.EachAliasNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.EachAliasNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.EachAliasNode> getInstance() {
            return EACH_ALIAS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.EachAliasNode create(RubyNode[] argumentNodes) {
            return new EachAliasNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the two-argument node that passes a RubyEncoding and a RubySymbol to
     * defineAlias.
     */
    @GeneratedBy(EncodingNodes.DefineAliasNode.class)
    public static final class DefineAliasNodeFactory implements NodeFactory<EncodingNodes.DefineAliasNode> {

        /**
         * One specialization that needs both types at once, tracked by a single bit.
         */
        @GeneratedBy(EncodingNodes.DefineAliasNode.class)
        public static final class DefineAliasNodeGen extends EncodingNodes.DefineAliasNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal private int state_0_;

            private DefineAliasNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            /**
             * Both children run before any check, so the second expression is evaluated even when
             * the first value is not an encoding.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Both type tests must pass. For example, an encoding paired with a RubyString
                // instead of a RubySymbol falls to the slow path and throws there.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyEncoding) {
                        RubyEncoding argumentNodes0Value__ = (RubyEncoding) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof RubySymbol) {
                            RubySymbol argumentNodes1Value__ = (RubySymbol) argumentNodes1Value_;
                            return defineAlias(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Sets bit 0 only when both values have the expected types. A mismatch in either one
             * reaches the throw.
             */
            private RubyEncoding executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncoding) {
                    RubyEncoding argumentNodes0Value_ = (RubyEncoding) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubySymbol) {
                        RubySymbol argumentNodes1Value_ = (RubySymbol) argumentNodes1Value;
                        state_0 = state_0  | 0b1;
                        state_0_ = state_0;
                        return defineAlias(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // The exception lists both children and both values, whichever one had the wrong
                // type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

        private static final DefineAliasNodeFactory DEFINE_ALIAS_NODE_FACTORY_INSTANCE = new DefineAliasNodeFactory();

        private DefineAliasNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.DefineAliasNode> getNodeClass() {
            return EncodingNodes.DefineAliasNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.DefineAliasNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.DefineAliasNode> getInstance() {
            return DEFINE_ALIAS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.DefineAliasNode create(RubyNode[] argumentNodes) {
            return new DefineAliasNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the one-argument node that passes a RubyEncoding to isUnicode.
     */
    @GeneratedBy(EncodingNodes.IsUnicodeNode.class)
    public static final class IsUnicodeNodeFactory implements NodeFactory<EncodingNodes.IsUnicodeNode> {

        /**
         * Same single-bit RubyEncoding specialization as the other one-argument encoding nodes.
         */
        @GeneratedBy(EncodingNodes.IsUnicodeNode.class)
        public static final class IsUnicodeNodeGen extends EncodingNodes.IsUnicodeNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private IsUnicodeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            /**
             * Returns isUnicode directly once bit 0 is set and the value is an encoding. Every
             * other case drops to the slow path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyEncoding) {
                        RubyEncoding argumentNodes0Value__ = (RubyEncoding) argumentNodes0Value_;
                        return isUnicode(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Enables the encoding case on first use. Non-encodings throw without changing the
             * state.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncoding) {
                    RubyEncoding argumentNodes0Value_ = (RubyEncoding) argumentNodes0Value;
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    return isUnicode(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private static final IsUnicodeNodeFactory IS_UNICODE_NODE_FACTORY_INSTANCE = new IsUnicodeNodeFactory();

        private IsUnicodeNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.IsUnicodeNode> getNodeClass() {
            return EncodingNodes.IsUnicodeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.IsUnicodeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.IsUnicodeNode> getInstance() {
            return IS_UNICODE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.IsUnicodeNode create(RubyNode[] argumentNodes) {
            return new IsUnicodeNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the one-argument node whose result comes from the static getActualEncoding, with
     * an inlined actual-encoding helper and a string library.
     */
    @GeneratedBy(EncodingNodes.GetActualEncodingPrimitiveNode.class)
    public static final class GetActualEncodingPrimitiveNodeFactory implements NodeFactory<EncodingNodes.GetActualEncodingPrimitiveNode> {

        /**
         * No type guard of its own. state_0_ only holds helper data: bits 0 to 1 for the
         * actual-encoding helper and 2 to 7 for the library.
         */
        @GeneratedBy(EncodingNodes.GetActualEncodingPrimitiveNode.class)
        public static final class GetActualEncodingPrimitiveNodeGen extends EncodingNodes.GetActualEncodingPrimitiveNode {

            private static final StateField STATE_0_GetActualEncodingPrimitiveNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The helper's cached ReadByteNode is stored in each node's
             * getActualEncodingNode__field1_.
             */
            private static final GetActualEncodingNode INLINED_GET_ACTUAL_ENCODING_NODE_ = GetActualEncodingNodeGen.inline(InlineTarget.create(GetActualEncodingNode.class, STATE_0_GetActualEncodingPrimitiveNode_UPDATER.subUpdater(0, 2), ReferenceField.create(MethodHandles.lookup(), "getActualEncodingNode__field1_", Node.class)));
            private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_0_GetActualEncodingPrimitiveNode_UPDATER.subUpdater(2, 6)));

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node getActualEncodingNode__field1_;

            private GetActualEncodingPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            /**
             * Passes this node as the host, so the inlined helpers read and write its state and
             * child field.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                return GetActualEncodingPrimitiveNode.getActualEncoding(argumentNodes0Value_, INLINED_GET_ACTUAL_ENCODING_NODE_, INLINED_LIB_STRING_, this);
            }

        }

        private static final GetActualEncodingPrimitiveNodeFactory GET_ACTUAL_ENCODING_PRIMITIVE_NODE_FACTORY_INSTANCE = new GetActualEncodingPrimitiveNodeFactory();

        private GetActualEncodingPrimitiveNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.GetActualEncodingPrimitiveNode> getNodeClass() {
            return EncodingNodes.GetActualEncodingPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.GetActualEncodingPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.GetActualEncodingPrimitiveNode> getInstance() {
            return GET_ACTUAL_ENCODING_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.GetActualEncodingPrimitiveNode create(RubyNode[] argumentNodes) {
            return new GetActualEncodingPrimitiveNodeGen(argumentNodes);
        }

    }

    /**
     * Holder for the inline form of the node that resolves a TruffleString's actual encoding from
     * its declared RubyEncoding. There is no factory and no uncached form.
     */
    @GeneratedBy(EncodingNodes.GetActualEncodingNode.class)
    public static final class GetActualEncodingNodeGen {

        /**
         * Needs 2 state bits and one reference. Bit 0 enables the non-dummy case, bit 1 the dummy
         * case, which also caches a ReadByteNode in the reference.
         */
        @NeverDefault
        public static EncodingNodes.GetActualEncodingNode inline(@RequiredField(value = StateField.class, bits = 2) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Accessor-only inlined node with two specializations selected by the encoding's isDummy
         * field.
         */
        @DenyReplace
        @GeneratedBy(EncodingNodes.GetActualEncodingNode.class)
        private static final class Inlined extends EncodingNodes.GetActualEncodingNode implements UnadoptableNode {

            private final StateField state_0_;
            /**
             * Cached ReadByteNode used only by the dummy case. It is null until that case is first
             * taken.
             */
            private final ReferenceField<TruffleString.ReadByteNode> getActualEncodingDummy_readByteNode_;

            /**
             * Claims its 2 bits and resolves the reference slot once. After that, all mutable data
             * lives in the host.
             */
            private Inlined(InlineTarget target) {
                super();
                assert target.getTargetClass().isAssignableFrom(EncodingNodes.GetActualEncodingNode.class);
                this.state_0_ = target.getState(0, 2);
                this.getActualEncodingDummy_readByteNode_ = (ReferenceField<TruffleString.ReadByteNode>) target.getReference(1, TruffleString.ReadByteNode.class);
            }

            /**
             * arg1Value is the string, arg2Value its current encoding and arg0Value the host that
             * owns the storage. Each enabled case is tried in turn before the slow path.
             */
            @Override
            public RubyEncoding execute(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                // Both bits can be set together (state 0b11) at a site that has seen both dummy
                // and non-dummy encodings. The non-dummy case is tried first.
                if (state_0 != 0) {
                    // A non-dummy encoding needs no cached node, so only its bit is tested.
                    if ((state_0 & 0b1) != 0 && !((arg2Value.isDummy))) {
                        return getActualEncoding(arg1Value, arg2Value);
                    }
                    // The dummy case needs its bit, a non-null cached ReadByteNode and a dummy
                    // encoding.
                    if ((state_0 & 0b10) != 0 && this.getActualEncodingDummy_readByteNode_.get(arg0Value) != null && (arg2Value.isDummy)) {
                        return getActualEncodingDummy(arg1Value, arg2Value, this.getActualEncodingDummy_readByteNode_.get(arg0Value));
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * The two guards are complementary, so for a given encoding exactly one branch runs.
             * Each branch sets only its own bit, so a site that sees both kinds ends with state
             * 0b11.
             */
            private RubyEncoding executeAndSpecialize(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                if (!((arg2Value.isDummy))) {
                    state_0 = state_0  | 0b1;
                    state_0_.set(arg0Value, state_0);
                    return getActualEncoding(arg1Value, arg2Value);
                } else if ((arg2Value.isDummy)) {
                    // Creates a ReadByteNode and adopts it under the host. Later dummy calls on
                    // the fast path reuse the stored node.
                    TruffleString.ReadByteNode getActualEncodingDummyReadByteNode__ = arg0Value.insert((TruffleString.ReadByteNode.create()));
                    Objects.requireNonNull(getActualEncodingDummyReadByteNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the node's construction before the reference store and the new state
                    // bit.
                    VarHandle.storeStoreFence();
                    this.getActualEncodingDummy_readByteNode_.set(arg0Value, getActualEncodingDummyReadByteNode__);
                    state_0 = state_0  | 0b10;
                    state_0_.set(arg0Value, state_0);
                    return getActualEncodingDummy(arg1Value, arg2Value, getActualEncodingDummyReadByteNode__);
                }
                // Passes null for child nodes, because the inline form has no argument children of
                // its own.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

        }
    }

    /**
     * Factory for the one-argument node that passes any value to getDefaultEncoding.
     */
    @GeneratedBy(EncodingNodes.GetDefaultEncodingNode.class)
    public static final class GetDefaultEncodingNodeFactory implements NodeFactory<EncodingNodes.GetDefaultEncodingNode> {

        /**
         * No state field: nothing is cached or type-checked here.
         */
        @GeneratedBy(EncodingNodes.GetDefaultEncodingNode.class)
        public static final class GetDefaultEncodingNodeGen extends EncodingNodes.GetDefaultEncodingNode {

            @Child private RubyNode argumentNodes0_;

            private GetDefaultEncodingNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            /**
             * Hands the raw value to getDefaultEncoding, which handles its type.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                return getDefaultEncoding(argumentNodes0Value_);
            }

        }

        private static final GetDefaultEncodingNodeFactory GET_DEFAULT_ENCODING_NODE_FACTORY_INSTANCE = new GetDefaultEncodingNodeFactory();

        private GetDefaultEncodingNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.GetDefaultEncodingNode> getNodeClass() {
            return EncodingNodes.GetDefaultEncodingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.GetDefaultEncodingNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.GetDefaultEncodingNode> getInstance() {
            return GET_DEFAULT_ENCODING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.GetDefaultEncodingNode create(RubyNode[] argumentNodes) {
            return new GetDefaultEncodingNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that calls setDefaultExternal for a RubyEncoding or noDefaultExternal
     * for nil.
     */
    @GeneratedBy(EncodingNodes.SetDefaultExternalNode.class)
    public static final class SetDefaultExternalNodeFactory implements NodeFactory<EncodingNodes.SetDefaultExternalNode> {

        /**
         * Two specializations: bit 0 for a RubyEncoding and bit 1 for nil. Both can be enabled on
         * the same node.
         */
        @GeneratedBy(EncodingNodes.SetDefaultExternalNode.class)
        public static final class SetDefaultExternalNodeGen extends EncodingNodes.SetDefaultExternalNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private SetDefaultExternalNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            /**
             * Tries each enabled case in order. A value that matches no enabled case drops to the
             * slow path, which may enable the second case.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // While no specialization is active, this skips both tests.
                if (state_0 != 0) {
                    // The encoding case is tested first. A nil value never passes that test, so
                    // the order only affects which test runs first.
                    if ((state_0 & 0b1) != 0) {
                        if (argumentNodes0Value_ instanceof RubyEncoding) {
                            RubyEncoding argumentNodes0Value__ = (RubyEncoding) argumentNodes0Value_;
                            return setDefaultExternal(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        // isNil identifies the nil value and asNil casts it to the Nil type that
                        // noDefaultExternal takes.
                        if (RubyTypes.isNil(argumentNodes0Value_)) {
                            Nil argumentNodes0Value__ = RubyTypes.asNil(argumentNodes0Value_);
                            return noDefaultExternal(argumentNodes0Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Tries the encoding case, then nil. For example, a first call with nil sets state
             * 0b10, and a later call with an encoding adds bit 0, giving 0b11.
             */
            private RubyEncoding executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncoding) {
                    RubyEncoding argumentNodes0Value_ = (RubyEncoding) argumentNodes0Value;
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    return setDefaultExternal(argumentNodes0Value_);
                } else if (RubyTypes.isNil(argumentNodes0Value)) {
                    Nil argumentNodes0Value_ = RubyTypes.asNil(argumentNodes0Value);
                    state_0 = state_0  | 0b10;
                    state_0_ = state_0;
                    return noDefaultExternal(argumentNodes0Value_);
                }
                // A value that is neither an encoding nor nil, such as an Integer, throws here
                // without changing the state.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private static final SetDefaultExternalNodeFactory SET_DEFAULT_EXTERNAL_NODE_FACTORY_INSTANCE = new SetDefaultExternalNodeFactory();

        private SetDefaultExternalNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.SetDefaultExternalNode> getNodeClass() {
            return EncodingNodes.SetDefaultExternalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.SetDefaultExternalNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.SetDefaultExternalNode> getInstance() {
            return SET_DEFAULT_EXTERNAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.SetDefaultExternalNode create(RubyNode[] argumentNodes) {
            return new SetDefaultExternalNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the internal-encoding counterpart: setDefaultInternal for a RubyEncoding and
     * noDefaultInternal for nil.
     */
    @GeneratedBy(EncodingNodes.SetDefaultInternalNode.class)
    public static final class SetDefaultInternalNodeFactory implements NodeFactory<EncodingNodes.SetDefaultInternalNode> {

        /**
         * Same two-bit scheme as the external setter.
         */
        @GeneratedBy(EncodingNodes.SetDefaultInternalNode.class)
        public static final class SetDefaultInternalNodeGen extends EncodingNodes.SetDefaultInternalNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private SetDefaultInternalNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            /**
             * Encoding case first, then nil. Each case runs only if its bit has already been set
             * on the slow path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        if (argumentNodes0Value_ instanceof RubyEncoding) {
                            RubyEncoding argumentNodes0Value__ = (RubyEncoding) argumentNodes0Value_;
                            return setDefaultInternal(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        if (RubyTypes.isNil(argumentNodes0Value_)) {
                            Nil argumentNodes0Value__ = RubyTypes.asNil(argumentNodes0Value_);
                            return noDefaultInternal(argumentNodes0Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns Object here, unlike the external setter. Trace: with state 0 and a nil
             * argument, isNil holds, the state becomes 0b10 and noDefaultInternal runs, so the
             * next nil call takes the fast path.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncoding) {
                    RubyEncoding argumentNodes0Value_ = (RubyEncoding) argumentNodes0Value;
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    return setDefaultInternal(argumentNodes0Value_);
                } else if (RubyTypes.isNil(argumentNodes0Value)) {
                    Nil argumentNodes0Value_ = RubyTypes.asNil(argumentNodes0Value);
                    state_0 = state_0  | 0b10;
                    state_0_ = state_0;
                    return noDefaultInternal(argumentNodes0Value_);
                }
                // Anything other than an encoding or nil throws and leaves the state unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private static final SetDefaultInternalNodeFactory SET_DEFAULT_INTERNAL_NODE_FACTORY_INSTANCE = new SetDefaultInternalNodeFactory();

        private SetDefaultInternalNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.SetDefaultInternalNode> getNodeClass() {
            return EncodingNodes.SetDefaultInternalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.SetDefaultInternalNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.SetDefaultInternalNode> getInstance() {
            return SET_DEFAULT_INTERNAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.SetDefaultInternalNode create(RubyNode[] argumentNodes) {
            return new SetDefaultInternalNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the one-argument node that calls getObjectEncoding with an encoding conversion
     * helper and a null profile.
     */
    @GeneratedBy(EncodingNodes.EncodingGetObjectEncodingNode.class)
    public static final class EncodingGetObjectEncodingNodeFactory implements NodeFactory<EncodingNodes.EncodingGetObjectEncodingNode> {

        /**
         * No guard: state_0_ only holds helper data, with bits 0 to 17 for the conversion helper
         * and 18 to 19 for the profile.
         */
        @GeneratedBy(EncodingNodes.EncodingGetObjectEncodingNode.class)
        public static final class EncodingGetObjectEncodingNodeGen extends EncodingNodes.EncodingGetObjectEncodingNode {

            private static final StateField STATE_0_EncodingGetObjectEncodingNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The conversion helper takes 18 bits and no reference fields, so this node needs no
             * extra child slots.
             */
            private static final ToRubyEncodingNode INLINED_TO_RUBY_ENCODING_NODE_ = ToRubyEncodingNodeGen.inline(InlineTarget.create(ToRubyEncodingNode.class, STATE_0_EncodingGetObjectEncodingNode_UPDATER.subUpdater(0, 18)));
            private static final InlinedConditionProfile INLINED_NULL_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_EncodingGetObjectEncodingNode_UPDATER.subUpdater(18, 2)));

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            private EncodingGetObjectEncodingNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            /**
             * Passes the raw value and both static helpers. Their state is kept in this node's
             * state_0_.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                return getObjectEncoding(argumentNodes0Value_, INLINED_TO_RUBY_ENCODING_NODE_, INLINED_NULL_PROFILE_);
            }

        }

        private static final EncodingGetObjectEncodingNodeFactory ENCODING_GET_OBJECT_ENCODING_NODE_FACTORY_INSTANCE = new EncodingGetObjectEncodingNodeFactory();

        private EncodingGetObjectEncodingNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.EncodingGetObjectEncodingNode> getNodeClass() {
            return EncodingNodes.EncodingGetObjectEncodingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.EncodingGetObjectEncodingNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.EncodingGetObjectEncodingNode> getInstance() {
            return ENCODING_GET_OBJECT_ENCODING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.EncodingGetObjectEncodingNode create(RubyNode[] argumentNodes) {
            return new EncodingGetObjectEncodingNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that passes a string argument, the strings library and a Java-string
     * conversion helper to createDummyEncoding, which returns a RubyArray.
     */
    @GeneratedBy(EncodingNodes.DummyEncodingNode.class)
    public static final class DummyEncodingNodeFactory implements NodeFactory<EncodingNodes.DummyEncodingNode> {

        /**
         * Data is split over two ints. state_1_ bits 0 to 5 hold the strings library. In state_0_,
         * bit 0 is the specialization flag and bits 1 to 12 belong to the Java-string helper,
         * whose two cached children live in the toJavaStringNode fields.
         */
        @GeneratedBy(EncodingNodes.DummyEncodingNode.class)
        public static final class DummyEncodingNodeGen extends EncodingNodes.DummyEncodingNode {

            private static final StateField STATE_1_DummyEncodingNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            private static final StateField STATE_0_DummyEncodingNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The library's bits are in state_1_, so updating them never touches the
             * specialization bit in state_0_.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_DummyEncodingNode_UPDATER.subUpdater(0, 6)));
            /**
             * The Java-string helper starts at offset 1 of state_0_, directly above the
             * specialization flag, and uses 12 bits.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineTarget.create(ToJavaStringNode.class, STATE_0_DummyEncodingNode_UPDATER.subUpdater(1, 12), ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            @Child @UnsafeAccessedField private Node toJavaStringNode__field1_;
            @Child @UnsafeAccessedField private Node toJavaStringNode__field2_;

            private DummyEncodingNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            /**
             * Fast path when bit 0 is set and the library accepts the value as a Ruby string.
             * Otherwise the call takes the slow path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Masks only bit 0, because bits 1 to 12 of the same int belong to the Java-string
                // helper.
                if ((state_0 & 0b1) != 0) {
                    // The guard is itself an inlined library call and may record data in state_1_
                    // while it checks.
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                        // Passes this node as the host for the inlined helpers.
                        return createDummyEncoding(argumentNodes0Value_, INLINED_STRINGS_, INLINED_TO_JAVA_STRING_NODE_, this);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Two-step slow path: if the specialization is already active and its guard holds, it
             * is reused; otherwise it is activated if the guard holds. Both steps end in the same
             * call.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Host node handed to the helpers; it is this node whenever a call is made.
                Node duplicateNode__ = null;
                boolean CreateDummyEncoding_duplicateFound_ = false;
                // If the specialization is already active and the guard holds now, it is reused
                // without changing the state.
                if ((state_0 & 0b1) != 0) {
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                        CreateDummyEncoding_duplicateFound_ = true;
                        duplicateNode__ = this;
                    }
                }
                // Activation needs the guard to hold and bit 0 to be clear. In that case the bit
                // is set before the call.
                if (!CreateDummyEncoding_duplicateFound_ && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value) && (state_0 & 0b1) == 0) {
                    duplicateNode__ = this;
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    CreateDummyEncoding_duplicateFound_ = true;
                }
                // Example: a first call with a Ruby string has state 0, so the first block is
                // skipped and the second sets bit 0 before createDummyEncoding runs. A non-string
                // such as nil reaches the throw.
                if (CreateDummyEncoding_duplicateFound_) {
                    return createDummyEncoding(argumentNodes0Value, INLINED_STRINGS_, INLINED_TO_JAVA_STRING_NODE_, duplicateNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private static final DummyEncodingNodeFactory DUMMY_ENCODING_NODE_FACTORY_INSTANCE = new DummyEncodingNodeFactory();

        private DummyEncodingNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.DummyEncodingNode> getNodeClass() {
            return EncodingNodes.DummyEncodingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.DummyEncodingNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.DummyEncodingNode> getInstance() {
            return DUMMY_ENCODING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.DummyEncodingNode create(RubyNode[] argumentNodes) {
            return new DummyEncodingNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that maps an integer encoding index to a RubyEncoding. Each node caches
     * up to a limit of index-to-encoding pairs.
     */
    @GeneratedBy(EncodingNodes.GetEncodingObjectByIndexNode.class)
    public static final class GetEncodingObjectByIndexNodeFactory implements NodeFactory<EncodingNodes.GetEncodingObjectByIndexNode> {

        /**
         * Bit 0 enables the per-node cache of GetEncodingData entries, and bit 1 enables uncached
         * lookup. Once bit 1 is set, bit 0 is cleared and the cache dropped, and the slow path
         * never builds a cache again.
         */
        @GeneratedBy(EncodingNodes.GetEncodingObjectByIndexNode.class)
        public static final class GetEncodingObjectByIndexNodeGen extends EncodingNodes.GetEncodingObjectByIndexNode {

            /**
             * Updater for the cache head, used for the volatile read and the compare-and-set when
             * an entry is added.
             */
            static final ReferenceField<GetEncodingData> GET_ENCODING_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "getEncoding_cache", GetEncodingData.class);

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of cache entries, newest first. null means no entry.
             */
            @CompilationFinal @UnsafeAccessedField private GetEncodingData getEncoding_cache;

            private GetEncodingObjectByIndexNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    // Only boxed Integer values take the fast path. Any other value goes to
                    // specialization and fails there.
                    if (argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) ((int) argumentNodes0Value_);
                        if ((state_0 & 0b1) != 0) {
                            // Assertion that isSingleContext gives a stable answer, since entries
                            // are only added while it is true.
                            assert (DSLSupport.assertIdempotence(isSingleContext()));
                            // Linear walk from the newest entry. The first entry whose index
                            // matches supplies the encoding.
                            for (GetEncodingData s0_ = getEncoding_cache; s0_ != null; s0_ = s0_.next_) {
                                if ((argumentNodes0Value__ == s0_.cachedIndex_)) {
                                    return getEncoding(argumentNodes0Value__, s0_.cachedIndex_, s0_.cachedEncoding_);
                                }
                            }
                        }
                        // When bit 1 is set, every integer is looked up with getEncodingUncached
                        // and no cache is kept.
                        if ((state_0 & 0b10) != 0) {
                            return getEncodingUncached(argumentNodes0Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Uses a cached entry if caching is still allowed and the context is single. Otherwise
             * it switches the node to uncached lookup permanently.
             */
            private RubyEncoding executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    // Caching is allowed only while bit 1 is clear and isSingleContext holds. In
                    // any other case the code goes straight to the uncached switch below.
                    if ((state_0 & 0b10) == 0 && ((isSingleContext()))) {
                        // Retry loop for adding entries without a lock. If another thread changes
                        // the list head between the read and the compare-and-set, the scan starts
                        // again on the new list.
                        while (true) {
                            int count0_ = 0;
                            // The volatile read returns the current head, which is kept as
                            // s0_original, the expected value for the compare-and-set.
                            GetEncodingData s0_ = GET_ENCODING_CACHE_UPDATER.getVolatile(this);
                            GetEncodingData s0_original = s0_;
                            // Counts entries while searching. On a match the loop breaks with s0_
                            // pointing at that entry.
                            while (s0_ != null) {
                                if ((argumentNodes0Value_ == s0_.cachedIndex_)) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // Adds an entry only if nothing matched and the list is shorter than
                            // getCacheLimit(). For example, with a limit of 2 and entries for
                            // indices 5 and 7, index 9 sees count0_ == 2 and falls through to the
                            // uncached switch.
                            if (s0_ == null && count0_ < (getCacheLimit())) {
                                // The new entry points at the old head, so it is prepended and the
                                // older entries stay shared.
                                s0_ = new GetEncodingData(s0_original);
                                s0_.cachedIndex_ = argumentNodes0Value_;
                                // The encoding is looked up once in the context's encoding manager
                                // and stored in the entry before the entry is published.
                                s0_.cachedEncoding_ = getContext().getEncodingManager().getRubyEncoding(argumentNodes0Value_);
                                // Publishes only if the head is still the one read above. On
                                // failure the new entry is discarded and the loop retries.
                                if (!GET_ENCODING_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                  continue;
                                }
                                // Bit 0 is set after a successful insert. A call that only matches
                                // an existing entry leaves the state as it is.
                                state_0 = state_0  | 0b1;
                                state_0_ = state_0;
                            }
                            // s0_ is non-null if an existing entry matched or the new entry was
                            // inserted.
                            if (s0_ != null) {
                                return getEncoding(argumentNodes0Value_, s0_.cachedIndex_, s0_.cachedEncoding_);
                            }
                            // Reached only when the cache is full: leaves the loop so the code
                            // below switches to uncached lookup.
                            break;
                        }
                    }
                    // Drops the list, clears bit 0 with mask 0xfffffffe and sets bit 1, so from
                    // now on the fast path only calls getEncodingUncached. For example, state 0b01
                    // becomes 0b10.
                    this.getEncoding_cache = null;
                    state_0 = state_0  & 0xfffffffe;
                    state_0 = state_0  | 0b10;
                    state_0_ = state_0;
                    return getEncodingUncached(argumentNodes0Value_);
                }
                // Arguments that are not an Integer throw here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            /**
             * Cache entry whose fields are set in executeAndSpecialize before the compare-and-set
             * makes it visible. It is never changed after that.
             */
            @DenyReplace
            @GeneratedBy(EncodingNodes.GetEncodingObjectByIndexNode.class)
            private static final class GetEncodingData implements SpecializationDataNode {

                /**
                 * Link to the next older entry. It is final, so the chain below an entry never
                 * changes.
                 */
                @CompilationFinal final GetEncodingData next_;
                /**
                 * The index this entry answers for, compared with == on both the fast and slow
                 * paths.
                 */
                @CompilationFinal int cachedIndex_;
                /**
                 * Encoding found for cachedIndex_ when the entry was created.
                 */
                @CompilationFinal RubyEncoding cachedEncoding_;

                GetEncodingData(GetEncodingData next_) {
                    this.next_ = next_;
                }

            }
        }

        private static final GetEncodingObjectByIndexNodeFactory GET_ENCODING_OBJECT_BY_INDEX_NODE_FACTORY_INSTANCE = new GetEncodingObjectByIndexNodeFactory();

        private GetEncodingObjectByIndexNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.GetEncodingObjectByIndexNode> getNodeClass() {
            return EncodingNodes.GetEncodingObjectByIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.GetEncodingObjectByIndexNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.GetEncodingObjectByIndexNode> getInstance() {
            return GET_ENCODING_OBJECT_BY_INDEX_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.GetEncodingObjectByIndexNode create(RubyNode[] argumentNodes) {
            return new GetEncodingObjectByIndexNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that returns a RubyEncoding's integer index through getIndex.
     */
    @GeneratedBy(EncodingNodes.GetEncodingIndexNode.class)
    public static final class GetEncodingIndexNodeFactory implements NodeFactory<EncodingNodes.GetEncodingIndexNode> {

        /**
         * One specialization on RubyEncoding, tracked by bit 0.
         */
        @GeneratedBy(EncodingNodes.GetEncodingIndexNode.class)
        public static final class GetEncodingIndexNodeGen extends EncodingNodes.GetEncodingIndexNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private GetEncodingIndexNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            /**
             * getIndex yields an int, which execute boxes as an Object on the fast path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyEncoding) {
                        RubyEncoding argumentNodes0Value__ = (RubyEncoding) argumentNodes0Value_;
                        return getIndex(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Enables the encoding case and returns the int index. Non-encodings throw.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncoding) {
                    RubyEncoding argumentNodes0Value_ = (RubyEncoding) argumentNodes0Value;
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    return getIndex(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private static final GetEncodingIndexNodeFactory GET_ENCODING_INDEX_NODE_FACTORY_INSTANCE = new GetEncodingIndexNodeFactory();

        private GetEncodingIndexNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.GetEncodingIndexNode> getNodeClass() {
            return EncodingNodes.GetEncodingIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.GetEncodingIndexNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.GetEncodingIndexNode> getInstance() {
            return GET_ENCODING_INDEX_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.GetEncodingIndexNode create(RubyNode[] argumentNodes) {
            return new GetEncodingIndexNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the two-argument node that checks two strings for a compatible encoding through
     * checkEncodingStringString.
     */
    @GeneratedBy(EncodingNodes.CheckStringEncodingPrimitiveNode.class)
    public static final class CheckStringEncodingPrimitiveNodeFactory implements NodeFactory<EncodingNodes.CheckStringEncodingPrimitiveNode> {

        /**
         * state_1_ bits 0 to 5 and 6 to 11 belong to the two string libraries. In state_0_, bit 0
         * is the specialization flag, bit 1 the error branch profile and bits 2 to 12 the string
         * negotiation helper.
         */
        @GeneratedBy(EncodingNodes.CheckStringEncodingPrimitiveNode.class)
        public static final class CheckStringEncodingPrimitiveNodeGen extends EncodingNodes.CheckStringEncodingPrimitiveNode {

            private static final StateField STATE_1_CheckStringEncodingPrimitiveNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            private static final StateField STATE_0_CheckStringEncodingPrimitiveNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final RubyStringLibrary INLINED_LIB_FIRST_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_CheckStringEncodingPrimitiveNode_UPDATER.subUpdater(0, 6)));
            private static final RubyStringLibrary INLINED_LIB_SECOND_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_CheckStringEncodingPrimitiveNode_UPDATER.subUpdater(6, 6)));
            /**
             * One-bit branch profile at bit 1, directly above the specialization flag.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_CheckStringEncodingPrimitiveNode_UPDATER.subUpdater(1, 1)));
            /**
             * The negotiation helper takes bits 2 to 12 of state_0_ and keeps its cached
             * code-range node in the child field below.
             */
            private static final NegotiateCompatibleStringEncodingNode INLINED_NEGOTIATE_COMPATIBLE_STRING_ENCODING_NODE_ = NegotiateCompatibleStringEncodingNodeGen.inline(InlineTarget.create(NegotiateCompatibleStringEncodingNode.class, STATE_0_CheckStringEncodingPrimitiveNode_UPDATER.subUpdater(2, 11), ReferenceField.create(MethodHandles.lookup(), "negotiateCompatibleStringEncodingNode__field1_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            /**
             * Holds the negotiation helper's cached code-range node.
             */
            @Child @UnsafeAccessedField private Node negotiateCompatibleStringEncodingNode__field1_;

            private CheckStringEncodingPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            /**
             * Both children run before any test. Then both values must pass their library guard
             * for the fast path to be taken.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Only bit 0 is tested, since the profile and helper bits share state_0_.
                if ((state_0 & 0b1) != 0) {
                    // Both values must be Ruby strings according to the libraries. The second
                    // guard runs only if the first one passes.
                    if (INLINED_LIB_FIRST_.isRubyString(this, argumentNodes0Value_)) {
                        if (INLINED_LIB_SECOND_.isRubyString(this, argumentNodes1Value_)) {
                            return checkEncodingStringString(argumentNodes0Value_, argumentNodes1Value_, INLINED_LIB_FIRST_, INLINED_LIB_SECOND_, INLINED_ERROR_PROFILE_, INLINED_NEGOTIATE_COMPATIBLE_STRING_ENCODING_NODE_, this);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Same two-step pattern as the dummy-encoding node, with two string guards. A first
             * call with two strings sets bit 0, while a string paired with a non-string reaches
             * the throw.
             */
            private RubyEncoding executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node duplicateNode__ = null;
                boolean CheckEncodingStringString_duplicateFound_ = false;
                if ((state_0 & 0b1) != 0) {
                    if (INLINED_LIB_FIRST_.isRubyString(this, argumentNodes0Value)) {
                        if (INLINED_LIB_SECOND_.isRubyString(this, argumentNodes1Value)) {
                            CheckEncodingStringString_duplicateFound_ = true;
                            duplicateNode__ = this;
                        }
                    }
                }
                // Activation needs both guards to hold and bit 0 to be clear.
                if (!CheckEncodingStringString_duplicateFound_ && INLINED_LIB_FIRST_.isRubyString(this, argumentNodes0Value) && INLINED_LIB_SECOND_.isRubyString(this, argumentNodes1Value) && (state_0 & 0b1) == 0) {
                    duplicateNode__ = this;
                    state_0 = state_0  | 0b1;
                    state_0_ = state_0;
                    CheckEncodingStringString_duplicateFound_ = true;
                }
                if (CheckEncodingStringString_duplicateFound_) {
                    return checkEncodingStringString(argumentNodes0Value, argumentNodes1Value, INLINED_LIB_FIRST_, INLINED_LIB_SECOND_, INLINED_ERROR_PROFILE_, INLINED_NEGOTIATE_COMPATIBLE_STRING_ENCODING_NODE_, duplicateNode__);
                }
                // The exception lists both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

        private static final CheckStringEncodingPrimitiveNodeFactory CHECK_STRING_ENCODING_PRIMITIVE_NODE_FACTORY_INSTANCE = new CheckStringEncodingPrimitiveNodeFactory();

        private CheckStringEncodingPrimitiveNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.CheckStringEncodingPrimitiveNode> getNodeClass() {
            return EncodingNodes.CheckStringEncodingPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.CheckStringEncodingPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.CheckStringEncodingPrimitiveNode> getInstance() {
            return CHECK_STRING_ENCODING_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.CheckStringEncodingPrimitiveNode create(RubyNode[] argumentNodes) {
            return new CheckStringEncodingPrimitiveNodeGen(argumentNodes);
        }

    }

    /**
     * Holder for the inline and uncached forms of the node that checks two TruffleStrings with
     * their encodings. It has no type specialization.
     */
    @GeneratedBy(EncodingNodes.CheckStringEncodingNode.class)
    public static final class CheckStringEncodingNodeGen {

        /**
         * 12 bits: bit 0 for the error branch profile and bits 1 to 11 for the nested string
         * negotiation node. The one reference field is handed to that nested node.
         */
        @NeverDefault
        public static EncodingNodes.CheckStringEncodingNode inline(@RequiredField(value = StateField.class, bits = 12) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Accessor-only inlined node with no specialization bit. Its slice holds only the profile
         * and the nested node.
         */
        @DenyReplace
        @GeneratedBy(EncodingNodes.CheckStringEncodingNode.class)
        private static final class Inlined extends EncodingNodes.CheckStringEncodingNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<Node> negotiateCompatibleEncodingNode__field1_;
            private final InlinedBranchProfile errorProfile_;
            /**
             * Nested inlined negotiation node. Its code-range node is stored in the host reference
             * passed in at construction.
             */
            private final NegotiateCompatibleStringEncodingNode negotiateCompatibleEncodingNode_;

            /**
             * The offsets must add up to the 12 bits declared on inline: 1 for the profile plus 11
             * for the nested node.
             */
            private Inlined(InlineTarget target) {
                super();
                assert target.getTargetClass().isAssignableFrom(EncodingNodes.CheckStringEncodingNode.class);
                this.state_0_ = target.getState(0, 12);
                this.negotiateCompatibleEncodingNode__field1_ = (ReferenceField<Node>) target.getReference(1, Node.class);
                this.errorProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(0, 1)));
                this.negotiateCompatibleEncodingNode_ = NegotiateCompatibleStringEncodingNodeGen.inline(InlineTarget.create(NegotiateCompatibleStringEncodingNode.class, state_0_.subUpdater(1, 11), this.negotiateCompatibleEncodingNode__field1_));
            }

            /**
             * No state check: every call goes straight to checkEncoding after the assertion-only
             * storage check.
             */
            @Override
            public RubyEncoding execute(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value, AbstractTruffleString arg3Value, RubyEncoding arg4Value) {
                assert (InlineSupport.validate(arg0Value, this.state_0_, this.state_0_, this.negotiateCompatibleEncodingNode__field1_));
                // Passes the profile and nested node, so checkEncoding can record the error branch
                // and negotiate using the host's storage.
                return checkEncoding(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, this.errorProfile_, this.negotiateCompatibleEncodingNode_);
            }

        }

        /**
         * Shared stateless instance for callers that have no host storage.
         */
        @NeverDefault
        public static EncodingNodes.CheckStringEncodingNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached form: uses the uncached branch profile and the uncached string negotiation
         * node, so nothing is cached.
         */
        @DenyReplace
        @GeneratedBy(EncodingNodes.CheckStringEncodingNode.class)
        private static final class Uncached extends EncodingNodes.CheckStringEncodingNode implements UnadoptableNode {

            /**
             * Marked as a boundary, so compiled callers call this method rather than inline it.
             */
            @TruffleBoundary
            @Override
            public RubyEncoding execute(Node arg0Value, AbstractTruffleString arg1Value, RubyEncoding arg2Value, AbstractTruffleString arg3Value, RubyEncoding arg4Value) {
                return checkEncoding(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, InlinedBranchProfile.getUncached(), NegotiateCompatibleStringEncodingNodeGen.getUncached());
            }

        }

        private static final Uncached UNCACHED = new Uncached();

    }

    /**
     * Factory for the node with no arguments that builds its result with getUnicodeVersion and a
     * cached FromJavaStringNode.
     */
    @GeneratedBy(EncodingNodes.UnicodeVersionNode.class)
    public static final class UnicodeVersionNodeFactory implements NodeFactory<EncodingNodes.UnicodeVersionNode> {

        /**
         * One specialization whose only job is to create the string-conversion child once and then
         * reuse it.
         */
        @GeneratedBy(EncodingNodes.UnicodeVersionNode.class)
        public static final class UnicodeVersionNodeGen extends EncodingNodes.UnicodeVersionNode {

            /**
             * Bit 0 marks that the string-conversion child has been created.
             */
            @CompilationFinal private int state_0_;
            /**
             * Child adopted on the first call. It is null before that.
             */
            @Child private TruffleString.FromJavaStringNode fromJavaStringNode_;

            /**
             * No children, and the argument array is not kept.
             */
            private UnicodeVersionNodeGen(RubyNode[] argumentNodes) {
            }

            /**
             * Returns an empty array, because the node evaluates nothing before computing its
             * result.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            /**
             * The fast path needs both the bit and a non-null child. Otherwise the first call
             * creates the child.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                    if (fromJavaStringNode__ != null) {
                        return getUnicodeVersion(fromJavaStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            /**
             * First call: creates and adopts the conversion node, fences so the node is stored
             * before the state changes, then marks bit 0.
             */
            private RubyString executeAndSpecialize() {
                int state_0 = state_0_;
                // insert makes this node the parent of the new child.
                TruffleString.FromJavaStringNode fromJavaStringNode__ = this.insert((TruffleString.FromJavaStringNode.create()));
                Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fromJavaStringNode_ = fromJavaStringNode__;
                state_0 = state_0  | 0b1;
                state_0_ = state_0;
                return getUnicodeVersion(fromJavaStringNode__);
            }

        }

        private static final UnicodeVersionNodeFactory UNICODE_VERSION_NODE_FACTORY_INSTANCE = new UnicodeVersionNodeFactory();

        private UnicodeVersionNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.UnicodeVersionNode> getNodeClass() {
            return EncodingNodes.UnicodeVersionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.UnicodeVersionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.UnicodeVersionNode> getInstance() {
            return UNICODE_VERSION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.UnicodeVersionNode create(RubyNode[] argumentNodes) {
            return new UnicodeVersionNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the emoji-version counterpart, built the same way around getUnicodeEmojiVersion.
     */
    @GeneratedBy(EncodingNodes.UnicodeEmojiVersionNode.class)
    public static final class UnicodeEmojiVersionNodeFactory implements NodeFactory<EncodingNodes.UnicodeEmojiVersionNode> {

        /**
         * Same one-time creation of a FromJavaStringNode child, tracked by bit 0.
         */
        @GeneratedBy(EncodingNodes.UnicodeEmojiVersionNode.class)
        public static final class UnicodeEmojiVersionNodeGen extends EncodingNodes.UnicodeEmojiVersionNode {

            @CompilationFinal private int state_0_;
            @Child private TruffleString.FromJavaStringNode fromJavaStringNode_;

            private UnicodeEmojiVersionNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            /**
             * Reuses the stored child once bit 0 is set and the child is non-null. Otherwise it
             * specializes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                    if (fromJavaStringNode__ != null) {
                        return getUnicodeEmojiVersion(fromJavaStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            /**
             * Creates and adopts the child, fences, stores it, sets bit 0, then calls
             * getUnicodeEmojiVersion with the new child.
             */
            private RubyString executeAndSpecialize() {
                int state_0 = state_0_;
                TruffleString.FromJavaStringNode fromJavaStringNode__ = this.insert((TruffleString.FromJavaStringNode.create()));
                Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fromJavaStringNode_ = fromJavaStringNode__;
                state_0 = state_0  | 0b1;
                state_0_ = state_0;
                return getUnicodeEmojiVersion(fromJavaStringNode__);
            }

        }

        private static final UnicodeEmojiVersionNodeFactory UNICODE_EMOJI_VERSION_NODE_FACTORY_INSTANCE = new UnicodeEmojiVersionNodeFactory();

        private UnicodeEmojiVersionNodeFactory() {
        }

        @Override
        public Class<EncodingNodes.UnicodeEmojiVersionNode> getNodeClass() {
            return EncodingNodes.UnicodeEmojiVersionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingNodes.UnicodeEmojiVersionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EncodingNodes.UnicodeEmojiVersionNode> getInstance() {
            return UNICODE_EMOJI_VERSION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingNodes.UnicodeEmojiVersionNode create(RubyNode[] argumentNodes) {
            return new UnicodeEmojiVersionNodeGen(argumentNodes);
        }

    }
}
