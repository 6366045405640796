/*
 * Builds the self-rewriting execution nodes for two Ruby hash operations: an equality test, and a
 * constructor that turns an Object[] into a RubyHash. Each operation starts in a narrow node. When
 * a child returns a value of an unexpected type, or a guard fails, the node calls
 * executeAndSpecialize0, which swaps it in the tree for a better-fitting variant and finishes the
 * current call there. Typed equality nodes link through next0 into a chain that
 * EqualPolymorphicNode walks with executePolymorphic0. Construction moves from uninitialized to
 * Object[]-specialized to generic, and never moves back.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyHash;
import org.jruby.truffle.runtime.core.RubySymbol;

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Holds the equality node variants. Typed variants pass failures to the inherited
     * executeAndSpecialize0 along with a state number: 3 for the hash/hash case, 4 for the
     * hash/symbol case.
     */
    @GeneratedBy(HashNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<HashNodes.EqualNode> {

        /**
         * Handles the case where both operands are hashes and both guards accept them. Each call
         * checks the guards again, so a later pair of hashes that fails them still triggers
         * respecialization.
         */
        @GeneratedBy(HashNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyHash2Node extends EqualBaseNode {
            /**
             * Takes over the chain successor so that replacing a node keeps the rest of the
             * polymorphic chain reachable.
             */
            EqualRubyHash2Node(EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated before respecializing, so both children
                    // run exactly once per call and in left-to-right order.
                    Object arguments1Value__ = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof RubyHash");
                }
                RubyHash arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyHash");
                }
                // Type checks alone do not select this case. The two guards from the inherited
                // helpers must also hold for this pair of hashes.
                if (!(super.isObjectLinkedHashMap(arguments0Value)) || !(super.isOtherObjectLinkedHashMap(arguments0Value, arguments1Value))) {
                    // A failed guard means the speculation behind this node no longer holds, so
                    // compiled code built on it is discarded before the tree is rewritten.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(3, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectLinkedHashMap, isOtherObjectLinkedHashMap] failed");
                }
                return super.equalObjectLinkedHashMap(arguments0Value, arguments1Value);
            }

            /**
             * Wraps the boolean path for callers that want an Object; a result that could not be
             * typed as boolean comes back through the exception unchanged.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Acts as one link in the polymorphic chain. If the values match this link's types and
             * guards, it answers; otherwise it passes both already-evaluated values to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object argument, Object argument0) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(argument) && RubyTypesGen.RUBYTYPES.isRubyHash(argument0)) {
                    RubyHash argument_ = RubyTypesGen.RUBYTYPES.asRubyHash(argument);
                    RubyHash argument0_ = RubyTypesGen.RUBYTYPES.asRubyHash(argument0);
                    if (super.isObjectLinkedHashMap(argument_) && super.isOtherObjectLinkedHashMap(argument_, argument0_)) {
                        return super.equalObjectLinkedHashMap(argument_, argument0_);
                    }
                }
                return next0.executePolymorphic0(frameValue, argument, argument0);
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode newPoly) {
                // Reports the second operand type this link expects, so the polymorphic head can
                // choose a typed execute for its second child.
                newPoly.updateArguments1ValueType(RubyHash.class);
                super.updateTypes(newPoly);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualRubyHash2Node(this);
            }

            /**
             * Builds the replacement from the current node, which reuses its children and
             * successor.
             */
            static HashNodes.EqualNode createSpecialization(HashNodes.EqualNode thisNode) {
                return new EqualRubyHash2Node(((EqualBaseNode) thisNode));
            }
        }

        /**
         * Handles comparing a hash with a symbol. No guards apply, so matching types alone route
         * the call to the inherited equal method.
         */
        @GeneratedBy(HashNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyHashRubySymbolNode extends EqualBaseNode {
            EqualRubyHashRubySymbolNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // As in the hash/hash node, the second child is evaluated first so neither
                    // child is skipped or run twice.
                    Object arguments1Value__ = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof RubyHash");
                }
                RubySymbol arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(4, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubySymbol");
                }
                return super.equal(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object argument, Object argument0) {
                // In the chain, only a RubyHash first value paired with a RubySymbol second value
                // is answered here; any other pair moves on to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyHash(argument) && RubyTypesGen.RUBYTYPES.isRubySymbol(argument0)) {
                    RubyHash argument_ = RubyTypesGen.RUBYTYPES.asRubyHash(argument);
                    RubySymbol argument0_ = RubyTypesGen.RUBYTYPES.asRubySymbol(argument0);
                    return super.equal(argument_, argument0_);
                }
                return next0.executePolymorphic0(frameValue, argument, argument0);
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode newPoly) {
                // Adds RubySymbol as a candidate second-operand type; the polymorphic head widens
                // to Object if another link reports a different type.
                newPoly.updateArguments1ValueType(RubySymbol.class);
                super.updateTypes(newPoly);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualRubyHashRubySymbolNode(this);
            }

            static HashNodes.EqualNode createSpecialization(HashNodes.EqualNode thisNode) {
                return new EqualRubyHashRubySymbolNode(((EqualBaseNode) thisNode));
            }
        }

        /**
         * Head of the polymorphic chain. It evaluates both children once, then lets the chain
         * starting at next0 decide which case applies.
         */
        @GeneratedBy(HashNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EqualPolymorphicNode extends EqualBaseNode {
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Marked compilation-final, so compiled code can fold the branch in executeBoolean.
             * Every change to it in this class comes after invalidation or before compilation
             * relies on it.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            EqualPolymorphicNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Only the second operand has a tracked type here; the first is always evaluated
                // as a plain Object.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // For example, if every link reported RubyHash, the second child is asked for
                    // a RubyHash directly. If links disagreed, the field is Object and the generic
                    // execute is used.
                    if (arguments1ValuePolymorphicType == RubyHash.class) {
                        arguments1Value_ = arguments[1].executeRubyHash(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value_ = arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value_ = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed read missed, so compiled code is invalidated and the type widened
                    // to Object. Later calls then cannot miss the same way, and the value already
                    // produced is still routed through the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The head is not meant to act as a chain link; reaching this entry raises
             * AssertionError.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object firstValue, Object secondValue) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * The head adds no type of its own and only collects the types reported by the chain
             * behind it.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode newPoly) {
                next0.updateTypes(newPoly);
            }

            // Widens the expected second argument type to Object once differing types have been seen.
            protected void updateArguments1ValueType(Class<?> type) {
                // Example: a first call with RubyHash.class stores it. A repeat of RubyHash.class
                // leaves it unchanged. A later RubySymbol.class differs, so the field becomes
                // Object.class and stays there.
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else {
                    if (this.arguments1ValuePolymorphicType != type) {
                        this.arguments1ValuePolymorphicType = Object.class;
                    }
                }
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualPolymorphicNode(this);
            }
        }

        /**
         * The fallback for any operand types. Both children run as plain Objects, and the
         * inherited executeGeneric0 chooses the case on every call.
         */
        @GeneratedBy(HashNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EqualGenericNode extends EqualBaseNode {
            /**
             * Unlike the typed variants, this constructor does not take over next0, since this
             * node dispatches everything itself.
             */
            EqualGenericNode(EqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object firstValue, Object secondValue) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Contributes no type, so a polymorphic head that reaches this link is left with
             * whatever the earlier links reported.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode newPoly) {
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualGenericNode(this);
            }

            static HashNodes.EqualNode createSpecialization(HashNodes.EqualNode thisNode) {
                return new EqualGenericNode(((EqualBaseNode) thisNode));
            }
        }
    }

    /**
     * Holds the constructor node variants and exposes them through the NodeFactory interface.
     */
    @GeneratedBy(HashNodes.ConstructNode.class)
    public static final class ConstructNodeFactory implements NodeFactory<HashNodes.ConstructNode> {

        @GeneratedBy(HashNodes.ConstructNode.class)
        private abstract static class ConstructBaseNode extends HashNodes.ConstructNode {
            /**
             * Holds one child, as getExecutionSignature declares; index 0 produces the value to
             * convert.
             */
            @Node.Children protected final RubyNode[] arguments;

            ConstructBaseNode(ConstructBaseNode copy) {
                super(copy);
                // Cloning gives each replacement its own array, although the array is shallow and
                // the child nodes themselves are the same instances.
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            ConstructBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            // Rewrites this node to the Object[] specialization if possible, otherwise to the generic one.
            protected final RubyHash executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting happens only in the interpreter; this asserts that the method is never
                // compiled.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // A minimumState of 0 (from the uninitialized node) still allows the Object[]
                // variant. A state of 1 (from that variant, after a miss) rules it out, so an
                // array node that missed goes straight to generic instead of looping back to
                // itself.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    Object[] arguments0Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    // The replacement then finishes the current call with the value already
                    // computed, so the child is not evaluated again.
                    return replace((ConstructBaseNode) ConstructObjectArrayNode.createSpecialization(this), message).construct(arguments0Value_);
                }
                return replace((ConstructBaseNode) ConstructGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Kept off the compiled fast path, because it checks types at runtime on every call.
             */
            @CompilerDirectives.SlowPath
            protected final RubyHash executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    Object[] arguments0Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    return super.construct(arguments0Value_);
                }
                // Only an Object[] can be converted; any other value, null included, ends in this
                // exception naming the child node and the value.
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0]}, arguments0Value);
            }

            protected static String createInfo0(String message, Object arguments0Value) {
                // Example with detailed reasons on: a String "abc" yields "Expected
                // arguments0Value instanceof Object[] (arguments0Value = abc (String))". A null
                // value omits the class part, giving "... (arguments0Value = null)".
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }
        }

        /**
         * Initial state of every constructor node built by create; it has seen no value yet.
         */
        @GeneratedBy(HashNodes.ConstructNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ConstructUninitializedNode extends ConstructBaseNode {
            ConstructUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code must not assume this state, since the first execution always
                // rewrites the node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                // Example: if the child yields an Object[], this node becomes
                // ConstructObjectArrayNode; any other value makes it ConstructGenericNode, which
                // then throws for that value.
                return executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static HashNodes.ConstructNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ConstructUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Fast path that asks the child directly for an Object[] and converts it with no runtime
         * type test.
         */
        @GeneratedBy(HashNodes.ConstructNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ConstructObjectArrayNode extends ConstructBaseNode {
            ConstructObjectArrayNode(ConstructBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                Object[] arguments0Value;
                try {
                    arguments0Value = arguments[0].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 sends a non-array result to the generic variant, which rejects it
                    // unless it turns out to be an Object[].
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof Object[]");
                }
                return super.construct(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static HashNodes.ConstructNode createSpecialization(HashNodes.ConstructNode thisNode) {
                return new ConstructObjectArrayNode(((ConstructBaseNode) thisNode));
            }
        }

        /**
         * Final state. The child runs untyped and every call goes through the runtime check in
         * executeGeneric0.
         */
        @GeneratedBy(HashNodes.ConstructNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ConstructGenericNode extends ConstructBaseNode {
            ConstructGenericNode(ConstructBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static HashNodes.ConstructNode createSpecialization(HashNodes.ConstructNode thisNode) {
                return new ConstructGenericNode(((ConstructBaseNode) thisNode));
            }
        }

        /**
         * Instances come only from getInstance.
         */
        private ConstructNodeFactory() {
        }

        @Override
        public HashNodes.ConstructNode createNode(Object... arguments) {
            // Accepts exactly three arguments, in the order context, source section, children.
            // Each may be null, but a wrong type or count is rejected.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<HashNodes.ConstructNode> getNodeClass() {
            return HashNodes.ConstructNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the single constructor signature accepted by createNode.
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares one child node, which matches the single slot read from arguments in each
            // variant.
            return Arrays.asList(new Class[]{RubyNode.class});
        }

        /**
         * Lets callers skip straight to the generic variant, copying the children of an existing
         * node.
         */
        public static HashNodes.ConstructNode createGeneric(HashNodes.ConstructNode thisNode) {
            return ConstructGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every newly built constructor node starts uninitialized and specializes on its first
         * execution.
         */
        public static HashNodes.ConstructNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ((HashNodes.ConstructNode) ConstructUninitializedNode.createSpecialization(context, sourceSection, arguments));
        }

        public static NodeFactory<HashNodes.ConstructNode> getInstance() {
            // Created on the first request, then the same instance is returned on later calls.
            if (constructNodeFactoryInstance == null) {
                constructNodeFactoryInstance = new ConstructNodeFactory();
            }
            return constructNodeFactoryInstance;
        }

        private static ConstructNodeFactory constructNodeFactoryInstance;

    }
}
