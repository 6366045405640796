/*
 * Builds the self-rewriting tree nodes that evaluate ClassVariableDefinedNode's
 * isClassVariableDefined for a module and a string or symbol name. A new node starts
 * uninitialized. On its first run it evaluates its two argument children and replaces itself with
 * a specialization for the types it saw: RubyModule with RubyString, or RubyModule with
 * RubySymbol. When a specialization later meets other types, it becomes a polymorphic head over a
 * chain linked through next0. The chain holds at most two specialized entries and ends in an
 * uninitialized node. Past that limit, or for types no specialization accepts, the tree collapses
 * into a generic node that checks types on every call.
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
import org.jruby.truffle.nodes.core.ModuleNodes.ClassVariableDefinedNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

import static org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES;

/**
 * Holds the node factory for ClassVariableDefinedNode together with every node variant it can
 * rewrite into.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Stateless factory whose nodes all begin as ClassVariableDefinedUninitializedNode; later
     * rewrites happen inside the nodes themselves.
     */
    @GeneratedBy(ModuleNodes.ClassVariableDefinedNode.class)
    public static final class ClassVariableDefinedNodeFactory implements NodeFactory<ClassVariableDefinedNode> {

        private ClassVariableDefinedNodeFactory() {
        }

        /**
         * Accepts exactly three arguments: a RubyContext, a SourceSection and a RubyNode array,
         * each of which may be null. Any other count or type throws IllegalArgumentException
         * rather than failing later with a cast error.
         */
        @Override
        public ClassVariableDefinedNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ClassVariableDefinedNode> getNodeClass() {
            return ClassVariableDefinedNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * The node has two executed children, arguments[0] (the module) and arguments[1] (the
         * name); later entries of the arguments array are never executed here.
         */
        @Override
        public List<Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Converts an existing node straight into the generic form, skipping the uninitialized and
         * specialized stages.
         */
        public static ClassVariableDefinedNode createGeneric(ClassVariableDefinedNode thisNode) {
            return ClassVariableDefinedGenericNode.createSpecialization(thisNode);
        }

        public static ClassVariableDefinedNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ClassVariableDefinedUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private static ClassVariableDefinedNodeFactory classVariableDefinedNodeFactoryInstance;

        public static NodeFactory<ClassVariableDefinedNode> getInstance() {
            if (classVariableDefinedNodeFactoryInstance == null) {
                classVariableDefinedNodeFactoryInstance = new ClassVariableDefinedNodeFactory();
            }
            return classVariableDefinedNodeFactoryInstance;
        }

        /**
         * Shared base for all variants. It holds the child nodes, the chain link and the
         * interpreter-only logic that chooses and performs each rewrite.
         */
        @GeneratedBy(ModuleNodes.ClassVariableDefinedNode.class)
        private static abstract class ClassVariableDefinedBaseNode extends ClassVariableDefinedNode {

            /**
             * The argument children; only indexes 0 and 1 are executed.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; null for a node that is not in a chain, and for
             * the generic node.
             */
            @Child protected ClassVariableDefinedBaseNode next0;

            ClassVariableDefinedBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned, so nulling children in a chain copy leaves the original node's
             * array intact.
             */
            ClassVariableDefinedBaseNode(ClassVariableDefinedBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so that each specialized entry can report its name type to the
             * polymorphic head.
             */
            protected void updateTypes(ClassVariableDefinedPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * minimumState skips specializations the caller already is: 0 tries String then
             * Symbol, 1 (from the String node) tries only Symbol, and 2 (from the Symbol node)
             * tries neither. For example, a String node receiving a RubySymbol name passes 1 and
             * is rewritten to the Symbol node. Each replace call carries a reason text built by
             * createInfo0.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 2 && RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RUBYTYPES.asRubyModule(arguments0Value);
                    if (minimumState < 1 && RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RUBYTYPES.asRubyString(arguments1Value);
                        return replace(ClassVariableDefinedRubyModuleRubyStringNode.createSpecialization(this), message).isClassVariableDefined(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RUBYTYPES.asRubySymbol(arguments1Value);
                        return replace(ClassVariableDefinedRubyModuleRubySymbolNode.createSpecialization(this), message).isClassVariableDefined(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A specialized node outside a chain that misses becomes a polymorphic head. Below
                // the head sit a copy of itself and a fresh uninitialized tail.
                if (next0 == null && minimumState > 0) {
                    ClassVariableDefinedBaseNode currentCopy = copyWithConstructor();
                    // Chain entries never execute their own children; the head evaluates them and
                    // passes the values down through executePolymorphic0.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new ClassVariableDefinedUninitializedNode(currentCopy);
                    // Built from this node, so the head keeps the real argument children and owns
                    // the new chain.
                    ClassVariableDefinedPolymorphicNode polymorphic = new ClassVariableDefinedPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized tail specializes for the values that caused the miss
                    // and computes the result.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached when no specialization fits. In a chain, next0 is cleared to signal
                    // the caller that the node went generic, and the search climbs to the
                    // polymorphic head. Otherwise the root is this node itself.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof ClassVariableDefinedPolymorphicNode));
                    }
                    // Replacing the root discards the whole chain. The generic node then answers
                    // the current call, which may throw UnsupportedSpecializationException.
                    return root.replace((ClassVariableDefinedBaseNode) ClassVariableDefinedGenericNode.createSpecialization((ClassVariableDefinedBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Makes a same-variant copy; used to place the current specialization as the first
             * chain entry.
             */
            public abstract ClassVariableDefinedBaseNode copyWithConstructor();

            /**
             * Runs out of compiled code and checks types on every call. It throws
             * UnsupportedSpecializationException when the first value is not a RubyModule, or the
             * second is neither a RubyString nor a RubySymbol.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RUBYTYPES.asRubyModule(arguments0Value);
                    if (RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RUBYTYPES.asRubyString(arguments1Value);
                        return super.isClassVariableDefined(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.isClassVariableDefined(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With TruffleOptions.DetailedRewriteReasons enabled, appends both values and their
             * simple class names to the reason, for example "reason (arguments0Value = ...
             * (RubyModule), arguments1Value = ... (RubySymbol))". Otherwise the reason is returned
             * unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Initial state of every new node, and the tail of every polymorphic chain.
         */
        @GeneratedBy(ModuleNodes.ClassVariableDefinedNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ClassVariableDefinedUninitializedNode extends ClassVariableDefinedBaseNode {

            ClassVariableDefinedUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ClassVariableDefinedUninitializedNode(ClassVariableDefinedBaseNode copy) {
                super(copy);
            }

            /**
             * Leaves compiled code and invalidates it before rewriting, since tree rewrites only
             * happen in the interpreter.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result. If executeBoolean throws UnexpectedResultException, the
             * value carried by the exception is returned instead.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Called as the chain tail when no entry above accepted the values. The depth counts
             * the steps up to the polymorphic head.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ClassVariableDefinedPolymorphicNode));
                // With one specialized entry the tail is at depth 2 and may still specialize. With
                // two entries it is at depth 3, so the head is replaced by the generic node.
                if (depth > 2) {
                    return root.replace((ClassVariableDefinedBaseNode) ClassVariableDefinedGenericNode.createSpecialization((ClassVariableDefinedBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // Gives the node a fresh tail before it specializes, because the specialized
                    // replacement copies next0 and so extends the chain.
                    next0 = new ClassVariableDefinedUninitializedNode(this);
                    boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // next0 is null only if executeAndSpecialize0 went generic. Otherwise a new
                    // entry was added, and the head refreshes its expected name type.
                    if (next0 != null) {
                        ((ClassVariableDefinedPolymorphicNode) root).updateTypes((ClassVariableDefinedPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail adds no type information to the head.
             */
            @Override
            protected void updateTypes(ClassVariableDefinedPolymorphicNode polymorphic) {
            }

            @Override
            public ClassVariableDefinedBaseNode copyWithConstructor() {
                return new ClassVariableDefinedUninitializedNode(this);
            }

            static ClassVariableDefinedNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ClassVariableDefinedUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast path for a RubyModule with a RubyString name. It asks the children for typed values
         * and rewrites itself on a mismatch.
         */
        @GeneratedBy(ModuleNodes.ClassVariableDefinedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassVariableDefinedRubyModuleRubyStringNode extends ClassVariableDefinedBaseNode {

            /**
             * Keeps the chain link, so replacing a chain entry with this variant preserves the
             * rest of the chain.
             */
            ClassVariableDefinedRubyModuleRubyStringNode(ClassVariableDefinedBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated, so both values are available for
                    // re-specialization. The exception's result is the first child's actual value.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.isClassVariableDefined(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * As a chain entry, handles matching values itself and passes everything else on to
             * the next entry.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RUBYTYPES.isRubyModule(arguments0Value) && RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyModule arguments0ValueCast = RUBYTYPES.asRubyModule(arguments0Value);
                    RubyString arguments1ValueCast = RUBYTYPES.asRubyString(arguments1Value);
                    return super.isClassVariableDefined(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports RubyString to the head, then continues down the chain.
             */
            @Override
            protected void updateTypes(ClassVariableDefinedPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ClassVariableDefinedBaseNode copyWithConstructor() {
                return new ClassVariableDefinedRubyModuleRubyStringNode(this);
            }

            static ClassVariableDefinedNode createSpecialization(ClassVariableDefinedNode current) {
                return new ClassVariableDefinedRubyModuleRubyStringNode((ClassVariableDefinedBaseNode) current);
            }

        }

        /**
         * Fast path for a RubyModule with a RubySymbol name; minimumState 2 here means a miss
         * never re-specializes within this node.
         */
        @GeneratedBy(ModuleNodes.ClassVariableDefinedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassVariableDefinedRubyModuleRubySymbolNode extends ClassVariableDefinedBaseNode {

            /**
             * Keeps the chain link, so replacing a chain entry with this variant preserves the
             * rest of the chain.
             */
            ClassVariableDefinedRubyModuleRubySymbolNode(ClassVariableDefinedBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated, so both values are available; the
                    // exception's result is the first child's actual value.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubySymbol arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubySymbol");
                }
                return super.isClassVariableDefined(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * As a chain entry, handles matching values itself and passes everything else on to
             * the next entry.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RUBYTYPES.isRubyModule(arguments0Value) && RUBYTYPES.isRubySymbol(arguments1Value)) {
                    RubyModule arguments0ValueCast = RUBYTYPES.asRubyModule(arguments0Value);
                    RubySymbol arguments1ValueCast = RUBYTYPES.asRubySymbol(arguments1Value);
                    return super.isClassVariableDefined(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports RubySymbol to the head, then continues down the chain.
             */
            @Override
            protected void updateTypes(ClassVariableDefinedPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ClassVariableDefinedBaseNode copyWithConstructor() {
                return new ClassVariableDefinedRubyModuleRubySymbolNode(this);
            }

            static ClassVariableDefinedNode createSpecialization(ClassVariableDefinedNode current) {
                return new ClassVariableDefinedRubyModuleRubySymbolNode((ClassVariableDefinedBaseNode) current);
            }

        }

        /**
         * Head of the chain. It evaluates both children once per call and dispatches the values
         * down next0, where the first entry that accepts them computes the result.
         */
        @GeneratedBy(ModuleNodes.ClassVariableDefinedNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ClassVariableDefinedPolymorphicNode extends ClassVariableDefinedBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            /**
             * Receives the chain built by executeAndSpecialize0 through its assignment to next0,
             * not through the constructor's copy.
             */
            ClassVariableDefinedPolymorphicNode(ClassVariableDefinedBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // The recorded name type selects the typed child execute. While no type is
                    // recorded, or once it has widened to Object, the plain boxed execute is used.
                    if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value = arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value = arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The type field is compilation-final, so compiled code is invalidated before
                    // the field is widened to Object. The widening is permanent, and later calls
                    // use the plain execute.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Starts the type collection at the first chain entry.
             */
            @Override
            protected void updateTypes(ClassVariableDefinedPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * The first reported type is stored, and any different type widens the field to
             * Object. For example, a chain of String then Symbol entries reports RubyString, then
             * RubySymbol, which leaves Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public ClassVariableDefinedBaseNode copyWithConstructor() {
                return new ClassVariableDefinedPolymorphicNode(this);
            }

            /**
             * The head only dispatches downward and is never itself a chain entry.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state. It takes boxed values from both children every call and never rewrites
         * again.
         */
        @GeneratedBy(ModuleNodes.ClassVariableDefinedNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ClassVariableDefinedGenericNode extends ClassVariableDefinedBaseNode {

            /**
             * Does not take next0, so the generic node ends any chain it replaces.
             */
            ClassVariableDefinedGenericNode(ClassVariableDefinedBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * The generic node replaces the whole chain, so nothing dispatches to it as a chain
             * entry.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * The generic node contributes no type information to the head.
             */
            @Override
            protected void updateTypes(ClassVariableDefinedPolymorphicNode polymorphic) {
            }

            @Override
            public ClassVariableDefinedBaseNode copyWithConstructor() {
                return new ClassVariableDefinedGenericNode(this);
            }

            static ClassVariableDefinedNode createSpecialization(ClassVariableDefinedNode current) {
                return new ClassVariableDefinedGenericNode((ClassVariableDefinedBaseNode) current);
            }

        }

    }

}
