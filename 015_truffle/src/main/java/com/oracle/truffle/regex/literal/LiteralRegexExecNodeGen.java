/*
 * Runs a regex that has been reduced to a literal string. The outer node creates a single
 * TruffleString.MaterializeNode child on its first execute, records that in a state bit, and from
 * then on hands the input, start index and that child to doTString. Each nested class covers one
 * matching strategy: index-of, starts-with, ends-with, equals or region-matches. Each keeps one
 * static inlined input node whose state is stored in the owning instance's state_0_ int and its
 * one child Node field. Constructors are private, so every instance comes from a static create
 * factory.
 */
package com.oracle.truffle.regex.literal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.regex.RegexLanguage;
import com.oracle.truffle.regex.result.RegexResult;
import com.oracle.truffle.regex.tregex.nodes.input.InputEndsWithNode;
import com.oracle.truffle.regex.tregex.nodes.input.InputEndsWithNodeGen;
import com.oracle.truffle.regex.tregex.nodes.input.InputEqualsNode;
import com.oracle.truffle.regex.tregex.nodes.input.InputEqualsNodeGen;
import com.oracle.truffle.regex.tregex.nodes.input.InputIndexOfStringNode;
import com.oracle.truffle.regex.tregex.nodes.input.InputIndexOfStringNodeGen;
import com.oracle.truffle.regex.tregex.nodes.input.InputRegionMatchesNode;
import com.oracle.truffle.regex.tregex.nodes.input.InputRegionMatchesNodeGen;
import com.oracle.truffle.regex.tregex.nodes.input.InputStartsWithNode;
import com.oracle.truffle.regex.tregex.nodes.input.InputStartsWithNodeGen;
import com.oracle.truffle.regex.tregex.parser.ast.RegexAST;
import com.oracle.truffle.regex.tregex.parser.ast.visitors.PreCalcResultVisitor;
import com.oracle.truffle.regex.tregex.string.Encodings;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(LiteralRegexExecNode.class)
@SuppressWarnings("javadoc")
public final class LiteralRegexExecNodeGen extends LiteralRegexExecNode {

    /**
     * Bit 0 is set once materializeNode_ has been installed, and zero means not yet specialized.
     * Compiled code treats this field as a constant, so changing it needs the invalidation done in
     * execute.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Stays null until the first call to executeAndSpecialize.
     */
    @Child private TruffleString.MaterializeNode materializeNode_;

    private LiteralRegexExecNodeGen(RegexLanguage language, RegexAST ast, LiteralRegexExecImplNode implNode) {
        super(language, ast, implNode);
    }

    @Override
    public RegexResult execute(VirtualFrame frameValue, TruffleString inputValue, int fromIndexValue) {
        int state_0 = state_0_;
        TruffleString.MaterializeNode materializeNode__;
        // The fast path needs both the state bit and a non-null child. If either is missing, the
        // call drops to the specializing path below.
        if (state_0 != 0 && ((materializeNode__ = (this.materializeNode_)) != null)) {
            return doTString(inputValue, fromIndexValue, materializeNode__);
        }
        // Compiled code assumed state_0_ was 0 here, so that code is dropped before state_0_
        // changes. Otherwise it would keep taking this slow path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(inputValue, fromIndexValue);
    }

    private RegexResult executeAndSpecialize(TruffleString inputValue, int fromIndexValue) {
        int state_0 = state_0_;
        // insert adopts the new node as a child of this node, which gives it a parent in the tree
        // before it is stored.
        TruffleString.MaterializeNode materializeNode__ = (insert(TruffleString.MaterializeNode.create()));
        // The cache is declared never-default, so a null from create fails here at once, with this
        // message, rather than later in doTString.
        materializeNode__ = Objects.requireNonNull(materializeNode__,
                        "Specialization 'doTString(TruffleString, int, MaterializeNode)' cache 'materializeNode' returned a 'null' default value. " +
                        "The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        // The fence orders the earlier writes before the field write. Another thread that reads a
        // non-null materializeNode_ then sees a fully built node.
        VarHandle.storeStoreFence();
        this.materializeNode_ = materializeNode__;
        // For example, state_0 goes from 0 to 1. The next execute finds the bit set and a non-null
        // child, so it takes the fast path.
        state_0 = state_0 | 0b1 /* add-active-specialization-execute-0 */;
        state_0_ = state_0;
        return doTString(inputValue, fromIndexValue, materializeNode__);
    }

    @Override
    public NodeCost getCost() {
        // There is only one specialization, so the cost is UNINITIALIZED before the first execute
        // and MONOMORPHIC after it.
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @NeverDefault
    public static LiteralRegexExecNode create(RegexLanguage language, RegexAST ast, LiteralRegexExecImplNode implNode) {
        return new LiteralRegexExecNodeGen(language, ast, implNode);
    }

    @GeneratedBy(LiteralRegexExecNode.IndexOfString.class)
    @SuppressWarnings({"javadoc", "deprecation"})
    public static final class IndexOfStringNodeGen extends IndexOfString {

        // Updater over this class's own state_0_ field. subUpdater(0, 2) gives the inlined node
        // the two lowest bits of that int.
        private static final InlineSupport.StateField STATE_0_IndexOfString_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        // One instance is shared by all IndexOfStringNodeGen objects. It keeps no per-object data
        // and works on state_0_ and indexOfStringNode__field1_ of a node instance, reaching them
        // through the updaters given here.
        private static final InputIndexOfStringNode INLINED_INDEX_OF_STRING_NODE_ = InputIndexOfStringNodeGen.inline(InlineSupport.InlineTarget.create(InputIndexOfStringNode.class, STATE_0_IndexOfString_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "indexOfStringNode__field1_", Node.class)));

        // Written only through STATE_0_IndexOfString_UPDATER, not by name, which is why it is
        // marked as accessed through the updater.
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        // The child slot belongs to the inlined index-of node, which reads and writes it through
        // the ReferenceField created above.
        @Child @InlineSupport.UnsafeAccessedField private Node indexOfStringNode__field1_;

        private IndexOfStringNodeGen(PreCalcResultVisitor preCalcResultVisitor) {
            super(preCalcResultVisitor);
        }

        @Override
        RegexResult execute(TruffleString inputValue, int fromIndexValue, Encodings.Encoding encodingValue) {
            // Forwards to the inherited run with the shared inlined node. Any matching logic lives
            // there and in the inlined node, not here.
            return this.run(inputValue, fromIndexValue, encodingValue, INLINED_INDEX_OF_STRING_NODE_);
        }

        @Override
        public NodeCost getCost() {
            // This class has no specializations of its own, so it always reports MONOMORPHIC.
            return NodeCost.MONOMORPHIC;
        }

        @NeverDefault
        public static LiteralRegexExecNode.IndexOfString create(PreCalcResultVisitor preCalcResultVisitor) {
            return new IndexOfStringNodeGen(preCalcResultVisitor);
        }

    }

    @GeneratedBy(LiteralRegexExecNode.StartsWith.class)
    @SuppressWarnings({"javadoc", "deprecation"})
    public static final class StartsWithNodeGen extends StartsWith {

        private static final InlineSupport.StateField STATE_0_StartsWith_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        // Same layout as the index-of variant: a static inlined starts-with node that keeps its
        // two state bits in state_0_ and its child in startsWithNode__field1_.
        private static final InputStartsWithNode INLINED_STARTS_WITH_NODE_ = InputStartsWithNodeGen.inline(InlineSupport.InlineTarget.create(InputStartsWithNode.class, STATE_0_StartsWith_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "startsWithNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        // Filled and read by the inlined starts-with node through its ReferenceField.
        @Child @InlineSupport.UnsafeAccessedField private Node startsWithNode__field1_;

        private StartsWithNodeGen(PreCalcResultVisitor preCalcResultVisitor) {
            super(preCalcResultVisitor);
        }

        @Override
        RegexResult execute(TruffleString inputValue, int fromIndexValue, Encodings.Encoding encodingValue) {
            // Passes the shared inlined starts-with node to run. The encoding argument is
            // forwarded unchanged.
            return this.run(inputValue, fromIndexValue, encodingValue, INLINED_STARTS_WITH_NODE_);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @NeverDefault
        public static LiteralRegexExecNode.StartsWith create(PreCalcResultVisitor preCalcResultVisitor) {
            return new StartsWithNodeGen(preCalcResultVisitor);
        }

    }

    @GeneratedBy(LiteralRegexExecNode.EndsWith.class)
    @SuppressWarnings({"javadoc", "deprecation"})
    public static final class EndsWithNodeGen extends EndsWith {

        private static final InlineSupport.StateField STATE_0_EndsWith_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        // The inlined ends-with node also uses bits 0 and 1 of this class's state_0_ and the
        // endsWithNode__field1_ child slot.
        private static final InputEndsWithNode INLINED_ENDS_WITH_NODE_ = InputEndsWithNodeGen.inline(InlineSupport.InlineTarget.create(InputEndsWithNode.class, STATE_0_EndsWith_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "endsWithNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Child @InlineSupport.UnsafeAccessedField private Node endsWithNode__field1_;

        // Apart from the visitor, only this variant takes a sticky flag, which goes to the
        // superclass constructor.
        private EndsWithNodeGen(PreCalcResultVisitor preCalcResultVisitor, boolean sticky) {
            super(preCalcResultVisitor, sticky);
        }

        @Override
        RegexResult execute(TruffleString inputValue, int fromIndexValue, Encodings.Encoding encodingValue) {
            // Delegates to run with the shared inlined ends-with node and the given encoding.
            return this.run(inputValue, fromIndexValue, encodingValue, INLINED_ENDS_WITH_NODE_);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @NeverDefault
        public static LiteralRegexExecNode.EndsWith create(PreCalcResultVisitor preCalcResultVisitor, boolean sticky) {
            // Factory that passes sticky through, so each call site picks the flag for its node.
            return new EndsWithNodeGen(preCalcResultVisitor, sticky);
        }

    }

    @GeneratedBy(LiteralRegexExecNode.Equals.class)
    @SuppressWarnings({"javadoc", "deprecation"})
    public static final class EqualsNodeGen extends Equals {

        private static final InlineSupport.StateField STATE_0_Equals_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        // The inlined equals node keeps its state in the low two bits of state_0_ and its child in
        // equalsNode__field1_.
        private static final InputEqualsNode INLINED_EQUALS_NODE_ = InputEqualsNodeGen.inline(InlineSupport.InlineTarget.create(InputEqualsNode.class, STATE_0_Equals_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalsNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Child @InlineSupport.UnsafeAccessedField private Node equalsNode__field1_;

        private EqualsNodeGen(PreCalcResultVisitor preCalcResultVisitor) {
            super(preCalcResultVisitor);
        }

        @Override
        RegexResult execute(TruffleString inputValue, int fromIndexValue, Encodings.Encoding encodingValue) {
            // The start index and encoding go to run along with the shared inlined equals node.
            return this.run(inputValue, fromIndexValue, encodingValue, INLINED_EQUALS_NODE_);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @NeverDefault
        public static LiteralRegexExecNode.Equals create(PreCalcResultVisitor preCalcResultVisitor) {
            return new EqualsNodeGen(preCalcResultVisitor);
        }

    }

    @GeneratedBy(LiteralRegexExecNode.RegionMatches.class)
    @SuppressWarnings({"javadoc", "deprecation"})
    public static final class RegionMatchesNodeGen extends RegionMatches {

        private static final InlineSupport.StateField STATE_0_RegionMatches_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        // The inlined region-matches node stores its two state bits in state_0_ and its child in
        // regionMatchesNode__field1_, in the same way as the other variants.
        private static final InputRegionMatchesNode INLINED_REGION_MATCHES_NODE_ = InputRegionMatchesNodeGen.inline(InlineSupport.InlineTarget.create(InputRegionMatchesNode.class, STATE_0_RegionMatches_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "regionMatchesNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        // The inlined region-matches node sets this slot through its ReferenceField, not through a
        // direct write here.
        @Child @InlineSupport.UnsafeAccessedField private Node regionMatchesNode__field1_;

        private RegionMatchesNodeGen(PreCalcResultVisitor preCalcResultVisitor) {
            super(preCalcResultVisitor);
        }

        @Override
        RegexResult execute(TruffleString inputValue, int fromIndexValue, Encodings.Encoding encodingValue) {
            // Hands the input, start index and encoding to run along with the shared inlined
            // region-matches node.
            return this.run(inputValue, fromIndexValue, encodingValue, INLINED_REGION_MATCHES_NODE_);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @NeverDefault
        public static LiteralRegexExecNode.RegionMatches create(PreCalcResultVisitor preCalcResultVisitor) {
            // Like the other nested factories, this takes only the visitor and returns a new node.
            return new RegionMatchesNodeGen(preCalcResultVisitor);
        }

    }

}
