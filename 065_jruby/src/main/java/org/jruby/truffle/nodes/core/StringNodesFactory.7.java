/*
 * Implements the three-argument String index operation as a tree node that rewrites itself as it
 * learns the argument types it sees. A new node starts uninitialized, evaluates its three children
 * and asks the base class to pick a specialization. Each specialized node reads its children with
 * typed execute methods and falls back to respecialization when a child yields another type. When
 * several forms are needed, a polymorphic head holds a chain of specialized nodes linked through
 * next0 and ending in an uninitialized node, and records the merged types of arguments 1 and 2 via
 * updateTypes. A chain deeper than seven links is replaced by one generic node.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyRange;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Container for the node factories of the String operations, keyed by the StringNodes class they
 * serve.
 */
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Groups every rewrite state of the index node: uninitialized, polymorphic, three typed
     * specializations and generic, all sharing GetIndexBaseNode and its arguments array and next0
     * link.
     */
    @GeneratedBy(StringNodes.GetIndexNode.class)
    public static final class GetIndexNodeFactory implements NodeFactory<StringNodes.GetIndexNode> {

        /**
         * Starting state and chain tail: it computes nothing itself, only evaluates arguments and
         * triggers specialization.
         */
        @GeneratedBy(StringNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GetIndexUninitializedNode extends GetIndexBaseNode {

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Any compiled code that reaches here is discarded, because the tree is about to
                // be rewritten and that must happen in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // With no types known yet, all three children are run generically, in argument
                // order, exactly once each.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                // Index 0 is the value this node passes, where the specialized nodes pass 1, 2 or
                // 3; the string is the reason attached to the rewrite.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized monomorphic");
            }

            /**
             * If the produced value is not a RubyString, executeString throws
             * UnexpectedResultException carrying the real value, which is returned as a plain
             * Object; every node in this factory handles execute the same way.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Reached when no link before this tail accepted the values. The loop counts the hops
             * up to the polymorphic head. For the chain head -> A -> B -> this, the parents are B
             * (1), A (2) and head (3), so polymorphism is 3.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root;
                // determine degree of polymorphism
                root = this;
                int polymorphism = 0;
                do {
                    // Without a polymorphic ancestor getParent eventually yields null; with
                    // assertions off, the next loop pass would then fail with a
                    // NullPointerException.
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    polymorphism++;
                } while (!(root instanceof GetIndexPolymorphicNode));
                // At eight or more hops the whole chain is dropped: the head is replaced by a
                // generic node built from it, and the current values are computed through
                // executeGeneric0, so no further specialization happens.
                if (polymorphism > 7) {
                    return root.replace((GetIndexBaseNode) GetIndexGenericNode.createSpecialization((GetIndexBaseNode) root), "Polymorphic limit reached (7)").executeGeneric0(arguments0Value_, arguments1Value_, arguments2Value_);
                }
                // A fresh tail is installed first. The specialized node constructors copy
                // copy.next0, so whatever replaces this node keeps an open uninitialized end for
                // later types.
                next0 = new GetIndexUninitializedNode(this);
                RubyString result = executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized polymorphic (" + polymorphism + "/7)");
                // After specialization the head's cached argument types are recomputed by walking
                // the chain from the head.
                if (next0 != null) {
                    ((GetIndexPolymorphicNode) root).updateTypes((GetIndexPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail adds no type to the head's cache.
             */
            @Override
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
            }

            /**
             * Used only by createSpecialization below to build the first state of a new tree.
             */
            GetIndexUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Copies the base state of another node without taking over its next0.
             */
            GetIndexUninitializedNode(GetIndexBaseNode copy) {
                super(copy);
            }

            @Override
            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexUninitializedNode(this);
            }

            /**
             * Entry point that creates the uninitialized state from the context, source section
             * and three child nodes.
             */
            static StringNodes.GetIndexNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new GetIndexUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Head of the polymorphic chain: it evaluates the arguments once, using typed reads where
         * the chain agrees on a type, and hands the values to next0.
         */
        @GeneratedBy(StringNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class GetIndexPolymorphicNode extends GetIndexBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            /**
             * For arguments 1 and 2: null means no type reported yet, a concrete class selects the
             * matching typed execute, and Object.class means mixed or failed types and forces a
             * generic read. CompilationFinal lets compiled code treat the current value as a
             * constant.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments2ValuePolymorphicType;

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Argument 0 is read generically here; only the links check whether it is a
                // RubyString.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // The cached type decides which typed read is used; null and Object.class both
                    // end in the generic execute.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyRange.IntegerFixnumRange.class) {
                        arguments1Value_ = arguments[1].executeIntegerFixnumRange(frameValue);
                    } else {
                        arguments1Value_ = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult(), arguments2Value_);
                }
                Object arguments2Value_;
                try {
                    // Same scheme for argument 2, which the links expect to be an
                    // UndefinedPlaceholder or an int.
                    if (arguments2ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments2Value_ = arguments[2].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments2ValuePolymorphicType == int.class) {
                        arguments2Value_ = arguments[2].executeIntegerFixnum(frameValue);
                    } else {
                        arguments2Value_ = arguments[2].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Compiled code assuming the old type is invalidated before the cache widens,
                    // so it is not reused.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments2ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, ex.getResult());
                }
                // All three values are ready; the first link to accept them computes the result.
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                // The chain is entered at next0, so the head is never a link and this method is
                // not called on it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                // Starts the walk at the first link, passing the head so each link can report its
                // argument types into it.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merge rule: the first reported type is stored, the same type again changes nothing,
             * and any different type widens to Object.class for good. Example: an int,undefined
             * link then a range,undefined link leaves argument 1 as Object.class and argument 2 as
             * UndefinedPlaceholder.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            protected void updateArguments2ValueType(Class<?> type) {
                if (arguments2ValuePolymorphicType == null) {
                    arguments2ValuePolymorphicType = type;
                } else if (arguments2ValuePolymorphicType != type) {
                    arguments2ValuePolymorphicType = Object.class;
                }
            }

            /**
             * Takes over the copied node's next0, so the existing chain hangs below the new head.
             */
            GetIndexPolymorphicNode(GetIndexBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexPolymorphicNode(this);
            }
        }

        /**
         * Specialization for a RubyString, an int index and an UndefinedPlaceholder third
         * argument.
         */
        @GeneratedBy(StringNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GetIndexRubyStringIntUndefinedPlaceholderNode extends GetIndexBaseNode {

            /**
             * Fixed when the node is created, and passed to both the direct read and the chain
             * checks, so argument 1 is turned into an int the same way on either path.
             */
            private final Class<?> arguments1ValueImplicitType;

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // Each argument is read with its typed method in order. When a read fails, the
                    // remaining children are evaluated generically before respecializing, so no
                    // child runs twice or is skipped.
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, "Expected arguments0Value instanceof RubyString");
                }
                int arguments1Value_;
                try {
                    // executeArgumentsInt1 reads argument 1 as an int using the stored implicit
                    // type, and throws UnexpectedResultException when the value does not fit.
                    arguments1Value_ = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof int");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The last argument failed, so nothing is left to evaluate; the values already
                    // read are passed on typed.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                // Reached only when all three reads matched; the index operation itself is done by
                // getIndex.
                return super.getIndex(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                // As a chain link, it tests all three values without side effects. Only a full
                // match is cast and computed; any mismatch passes the unchanged values to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value_) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value_, arguments1ValueImplicitType) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value_)) {
                    RubyString arguments0Value_cast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value_);
                    int arguments1Value_cast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value_, arguments1ValueImplicitType);
                    UndefinedPlaceholder arguments2Value_cast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value_);
                    return super.getIndex(arguments0Value_cast, arguments1Value_cast, arguments2Value_cast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                // Reports int for argument 1 and UndefinedPlaceholder for argument 2 to the head
                // before the base-class updateTypes step.
                polymorphic.updateArguments1ValueType(int.class);
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Keeps next0 from the replaced node, so a specialization built from the uninitialized
             * tail inherits the fresh tail installed before specializing.
             */
            GetIndexRubyStringIntUndefinedPlaceholderNode(GetIndexBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexRubyStringIntUndefinedPlaceholderNode(this, arguments1ValueImplicitType);
            }

            /**
             * Builds this specialization from the node being replaced, with the implicit type
             * chosen for argument 1.
             */
            static StringNodes.GetIndexNode createSpecialization(StringNodes.GetIndexNode current, Class<?> arguments1ValueImplicitType) {
                return new GetIndexRubyStringIntUndefinedPlaceholderNode((GetIndexBaseNode) current, arguments1ValueImplicitType);
            }
        }

        /**
         * Specialization for a RubyString indexed by an IntegerFixnumRange, with an
         * UndefinedPlaceholder third argument; it needs no implicit type because the range is read
         * directly.
         */
        @GeneratedBy(StringNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GetIndexRubyStringIntegerFixnumRangeUndefinedPlaceholderNode extends GetIndexBaseNode {

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    // Passes index 2, the value this specialization uses in all of its
                    // respecialization calls, with the value that failed the check.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, "Expected arguments0Value instanceof RubyString");
                }
                RubyRange.IntegerFixnumRange arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof IntegerFixnumRange");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                return super.getIndex(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                // Link test for the range form: the string, then the range, then the placeholder;
                // a failure forwards to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value_) && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments1Value_) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value_)) {
                    RubyString arguments0Value_cast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value_);
                    RubyRange.IntegerFixnumRange arguments1Value_cast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments1Value_);
                    UndefinedPlaceholder arguments2Value_cast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value_);
                    return super.getIndex(arguments0Value_cast, arguments1Value_cast, arguments2Value_cast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                // Reports IntegerFixnumRange and UndefinedPlaceholder, so a chain that also holds
                // the int,undefined form widens argument 1 to Object.
                polymorphic.updateArguments1ValueType(RubyRange.IntegerFixnumRange.class);
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            GetIndexRubyStringIntegerFixnumRangeUndefinedPlaceholderNode(GetIndexBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexRubyStringIntegerFixnumRangeUndefinedPlaceholderNode(this);
            }

            static StringNodes.GetIndexNode createSpecialization(StringNodes.GetIndexNode current) {
                return new GetIndexRubyStringIntegerFixnumRangeUndefinedPlaceholderNode((GetIndexBaseNode) current);
            }
        }

        /**
         * Specialization for a RubyString with two int arguments, each turned into an int through
         * its own implicit type.
         */
        @GeneratedBy(StringNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GetIndexRubyStringIntIntNode extends GetIndexBaseNode {

            /**
             * Implicit types for arguments 2 and 1, fixed at creation and kept by
             * copyWithConstructor.
             */
            private final Class<?> arguments2ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    // Index 3 is passed in every respecialization call from this node.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, "Expected arguments0Value instanceof RubyString");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof int");
                }
                int arguments2Value_;
                try {
                    // executeArgumentsInt2 reads the third argument under its own implicit type,
                    // independent of the one used for argument 1.
                    arguments2Value_ = executeArgumentsInt2(frameValue, arguments2ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof int");
                }
                return super.getIndex(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                // Both int arguments must pass the implicit-integer test with their own stored
                // types before anything is cast.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value_) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value_, arguments1ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments2Value_, arguments2ValueImplicitType)) {
                    RubyString arguments0Value_cast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value_);
                    int arguments1Value_cast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value_, arguments1ValueImplicitType);
                    int arguments2Value_cast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments2Value_, arguments2ValueImplicitType);
                    return super.getIndex(arguments0Value_cast, arguments1Value_cast, arguments2Value_cast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                // Reports int for both arguments. Next to the int,undefined form this widens
                // argument 2 to Object but keeps argument 1 as int.
                polymorphic.updateArguments1ValueType(int.class);
                polymorphic.updateArguments2ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            GetIndexRubyStringIntIntNode(GetIndexBaseNode copy, Class<?> arguments1ValueImplicitType, Class<?> arguments2ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
                this.arguments2ValueImplicitType = arguments2ValueImplicitType;
            }

            @Override
            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexRubyStringIntIntNode(this, arguments1ValueImplicitType, arguments2ValueImplicitType);
            }

            /**
             * Builds this form from the node being replaced, with one implicit type for each int
             * argument.
             */
            static StringNodes.GetIndexNode createSpecialization(StringNodes.GetIndexNode current, Class<?> arguments1ValueImplicitType, Class<?> arguments2ValueImplicitType) {
                return new GetIndexRubyStringIntIntNode((GetIndexBaseNode) current, arguments1ValueImplicitType, arguments2ValueImplicitType);
            }
        }

        /**
         * Final state once the chain limit is passed: no type checks, no chain and no further
         * rewrites.
         */
        @GeneratedBy(StringNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GetIndexGenericNode extends GetIndexBaseNode {

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Every child is run generically, and executeGeneric0 handles whatever types
                // arrive.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                // This node heads no chain and is never a link in one, so chain dispatch does not
                // reach it.
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Not a chain link, so it reports no types.
             */
            @Override
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
            }

            /**
             * The generic node does not copy next0, so the old chain is not reachable from it.
             */
            GetIndexGenericNode(GetIndexBaseNode copy) {
                super(copy);
            }

            @Override
            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexGenericNode(this);
            }

            static StringNodes.GetIndexNode createSpecialization(StringNodes.GetIndexNode current) {
                return new GetIndexGenericNode((GetIndexBaseNode) current);
            }
        }
    }
}
