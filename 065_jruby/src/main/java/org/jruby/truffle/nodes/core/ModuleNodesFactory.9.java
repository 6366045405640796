/*
 * Builds the self-rewriting tree nodes for a Ruby constant-defined check on a module, plus a
 * factory for a define-method node. Each const-defined node evaluates three child nodes: the
 * module, a name that is a string or a symbol, and a third value that is either the undefined
 * placeholder or a boolean. It then calls isConstDefined once the values fit a typed
 * specialization. When a typed read fails, the node passes the values it already holds to the base
 * class's executeAndSpecialize0 to pick a replacement. Past the first change of types, a
 * polymorphic head dispatches through the next0 chain, whose uninitialized tail adds entries until
 * the chain is too deep and a generic node takes over.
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
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Groups the node factories for ModuleNodes; each nested factory creates one node kind and the
 * states that kind can rewrite itself into.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Its nested classes are the states of the const-defined node: uninitialized, three typed
     * specializations, a polymorphic dispatcher and a generic fallback.
     */
    @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
    public static final class ConstDefinedNodeFactory implements NodeFactory<ModuleNodes.ConstDefinedNode> {

        /**
         * Specialization for a module receiver, a string name and an absent third argument, marked
         * by UndefinedPlaceholder.
         */
        @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ConstDefinedRubyModuleRubyStringUndefinedPlaceholderNode extends ConstDefinedBaseNode {

            /**
             * Takes the shared state of the node it replaces through the base constructor and
             * keeps that node's next0 link, so the new node holds the same place in a polymorphic
             * chain.
             */
            ConstDefinedRubyModuleRubyStringUndefinedPlaceholderNode(ConstDefinedBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    // Children are read in order 0, 1, 2, each with the typed call for the type
                    // this specialization expects.
                    arguments0Value_ = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 0 is not a module, but the remaining children must still run once
                    // each, in order, before respecializing; ex.getResult() supplies the value
                    // child 0 already produced, so it is not executed twice.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    // Tag 1 names this string/placeholder specialization as the one that failed,
                    // and the message is recorded as the reason for the rewrite.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString arguments1Value_;
                try {
                    // executeString is the typed read that yields a RubyString.
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    // Child 0 was already read as a module, so its typed value is reused rather
                    // than executing that child again.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubyString");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = this.arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only the third value missed; the first two typed values and the raw third
                    // value go to respecialization.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                // All three reads matched, so the call goes straight to the string-and-placeholder
                // overload of isConstDefined.
                return super.isConstDefined(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // Boxes the boolean result; if the typed path throws, the value the exception
                    // carries is returned as the result.
                    return this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Used when this node is an entry in a polymorphic chain: the values are already
                // evaluated, so only type tests are made, and on any mismatch the next entry in
                // next0 is tried.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    UndefinedPlaceholder arguments2Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                    return super.isConstDefined(arguments0Value_, arguments1Value_, arguments2Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(ModuleNodesFactory.ConstDefinedNodeFactory.ConstDefinedPolymorphicNode polymorphic) {
                // Reports the types this entry expects for arguments 1 and 2, so the polymorphic
                // head can use typed reads for those children, then lets the base class add its
                // part.
                polymorphic.updateArguments1ValueType(RubyString.class);
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ConstDefinedBaseNode copyWithConstructor() {
                // A copy keeps the same specialization and, through the constructor, the same
                // next0 link.
                return new ConstDefinedRubyModuleRubyStringUndefinedPlaceholderNode(this);
            }

            static ModuleNodes.ConstDefinedNode createSpecialization(ModuleNodes.ConstDefinedNode current) {
                // The cast requires current to be a ConstDefinedBaseNode.
                return new ConstDefinedRubyModuleRubyStringUndefinedPlaceholderNode((ConstDefinedBaseNode) current);
            }
        }

        /**
         * Specialization for a module receiver, a string name and a boolean third argument, which
         * may reach boolean through an implicit conversion.
         */
        @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ConstDefinedRubyModuleRubyStringBooleanNode extends ConstDefinedBaseNode {

            /**
             * Source type chosen when this node was created, used to convert the third value to
             * boolean; it is fixed for the node's life and passed on to copies.
             */
            private final Class<?> arguments2ValueImplicitType;

            ConstDefinedRubyModuleRubyStringBooleanNode(ConstDefinedBaseNode copy, Class<?> arguments2ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                // The implicit type is set here once and never changed afterward.
                this.arguments2ValueImplicitType = arguments2ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    // Tag 2 identifies this string/boolean specialization to
                    // executeAndSpecialize0.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubyString");
                }
                boolean arguments2Value_;
                try {
                    // Reads the third child through the base class helper with the recorded
                    // implicit type, so a value of that source type becomes a boolean; any other
                    // value throws and leads to respecialization.
                    arguments2Value_ = super.executeArgumentsBoolean2(frameValue, this.arguments2ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof boolean");
                }
                // Calls the boolean overload of isConstDefined.
                return super.isConstDefined(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // The implicit check uses the same recorded source type as the typed path, so
                // chain dispatch and direct execution accept the same values.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value, this.arguments2ValueImplicitType)) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    boolean arguments2Value_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value, this.arguments2ValueImplicitType);
                    return super.isConstDefined(arguments0Value_, arguments1Value_, arguments2Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(ModuleNodesFactory.ConstDefinedNodeFactory.ConstDefinedPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyString.class);
                // Reports boolean.class rather than the implicit source type, so the polymorphic
                // head reads the third child with executeBoolean.
                polymorphic.updateArguments2ValueType(boolean.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ConstDefinedBaseNode copyWithConstructor() {
                // Copies must carry the implicit type, as it is not part of the base state.
                return new ConstDefinedRubyModuleRubyStringBooleanNode(this, this.arguments2ValueImplicitType);
            }

            static ModuleNodes.ConstDefinedNode createSpecialization(ModuleNodes.ConstDefinedNode current, Class<?> arguments2ValueImplicitType) {
                return new ConstDefinedRubyModuleRubyStringBooleanNode((ConstDefinedBaseNode) current, arguments2ValueImplicitType);
            }
        }

        /**
         * Specialization for a module receiver, a symbol name and an absent third argument.
         */
        @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ConstDefinedRubyModuleRubySymbolUndefinedPlaceholderNode extends ConstDefinedBaseNode {

            ConstDefinedRubyModuleRubySymbolUndefinedPlaceholderNode(ConstDefinedBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    // Tag 3 identifies this symbol/placeholder specialization to
                    // executeAndSpecialize0.
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubySymbol arguments1Value_;
                try {
                    // The name is read as a RubySymbol here, where the string specializations use
                    // executeString.
                    arguments1Value_ = this.arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubySymbol");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = this.arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                // Calls the symbol overload of isConstDefined.
                return super.isConstDefined(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // The chain test differs from the string-and-placeholder entry only in checking
                // for a symbol name.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    UndefinedPlaceholder arguments2Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                    return super.isConstDefined(arguments0Value_, arguments1Value_, arguments2Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(ModuleNodesFactory.ConstDefinedNodeFactory.ConstDefinedPolymorphicNode polymorphic) {
                // Reports a symbol for argument 1; if a string entry is in the same chain, the
                // head widens that argument to Object.
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ConstDefinedBaseNode copyWithConstructor() {
                return new ConstDefinedRubyModuleRubySymbolUndefinedPlaceholderNode(this);
            }

            static ModuleNodes.ConstDefinedNode createSpecialization(ModuleNodes.ConstDefinedNode current) {
                return new ConstDefinedRubyModuleRubySymbolUndefinedPlaceholderNode((ConstDefinedBaseNode) current);
            }
        }

        /**
         * Fallback once too many type combinations were seen: reads all children untyped and
         * leaves every type test to executeGeneric0, and this node does not rewrite itself.
         */
        @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ConstDefinedGenericNode extends ConstDefinedBaseNode {

            ConstDefinedGenericNode(ConstDefinedBaseNode copy) {
                // No next0 is copied, because this node handles values itself instead of
                // dispatching through a chain.
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Children are still evaluated in order 0, 1, 2.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                Object arguments2Value = this.arguments[2].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Throws, since the generic node handles every value itself rather than being
                // tried as a chain entry.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(ModuleNodesFactory.ConstDefinedNodeFactory.ConstDefinedPolymorphicNode polymorphic) {
            }

            @Override
            public ConstDefinedBaseNode copyWithConstructor() {
                return new ConstDefinedGenericNode(this);
            }

            static ModuleNodes.ConstDefinedNode createSpecialization(ModuleNodes.ConstDefinedNode current) {
                return new ConstDefinedGenericNode((ConstDefinedBaseNode) current);
            }
        }

        /**
         * Head of the polymorphic chain: evaluates the children once, using typed reads where the
         * chain agrees on a type, and passes the values down next0 for each entry to test.
         */
        @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ConstDefinedPolymorphicNode extends ConstDefinedBaseNode {

            /**
             * Read types for each child: null until an entry reports one, a single class while
             * every report agrees, and Object.class once reports differ or a typed read fails; as
             * CompilationFinal fields the compiler treats them as constants, so each runtime
             * change is preceded by invalidation.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            ConstDefinedPolymorphicNode(ConstDefinedBaseNode copy) {
                super(copy);
                // Keeps the first chain entry from the node this head replaces.
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Child 0 is always read untyped here.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // A typed read is used only for an agreed type; for example, when only string
                    // entries have reported, arguments1ValuePolymorphicType is RubyString.class
                    // and executeString is called.
                    if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value = this.arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value = this.arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Child 2 is still evaluated before dispatch, so every child runs exactly once
                    // per execution.
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    // Invalidating first discards compiled code that treated the read type as a
                    // constant; setting Object.class makes later executions read this child
                    // untyped, so the same miss cannot recur.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult(), arguments2Value);
                }
                Object arguments2Value;
                try {
                    if (arguments2ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments2Value = this.arguments[2].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments2ValuePolymorphicType == boolean.class) {
                        // The result of executeBoolean is boxed into arguments2Value.
                        arguments2Value = this.arguments[2].executeBoolean(frameValue);
                    } else {
                        arguments2Value = this.arguments[2].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments2ValuePolymorphicType = Object.class;
                    // The value carried by the exception stands in for the failed read, and
                    // dispatch continues with it.
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, ex.getResult());
                }
                // Normal path: the chain's first entry tests the values and either answers or
                // forwards them.
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // The head is never an entry of its own chain, so values are never forwarded to
                // it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(ModuleNodesFactory.ConstDefinedNodeFactory.ConstDefinedPolymorphicNode polymorphic) {
                // Starts type collection at the first entry; each typed entry reports its types
                // and then forwards the call along the chain.
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one report: the first sets the type, an equal report keeps it, and a
             * different one widens to Object; e.g. a string entry then a symbol entry gives
             * RubyString.class, then Object.class, and Object never narrows again.
             */
            protected void updateArguments1ValueType(Class<?> value) {
                if (arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = value;
                } else {
                    if (arguments1ValuePolymorphicType != value) {
                        arguments1ValuePolymorphicType = Object.class;
                    }
                }
            }

            /**
             * Same merge rule for the third argument; e.g. a placeholder entry and a boolean entry
             * together leave Object.class, so the head then reads child 2 untyped.
             */
            protected void updateArguments2ValueType(Class<?> value) {
                if (arguments2ValuePolymorphicType == null) {
                    this.arguments2ValuePolymorphicType = value;
                } else {
                    if (arguments2ValuePolymorphicType != value) {
                        arguments2ValuePolymorphicType = Object.class;
                    }
                }
            }

            @Override
            public ConstDefinedBaseNode copyWithConstructor() {
                // The copy starts with null read types, which updateTypes fills again from the
                // chain.
                return new ConstDefinedPolymorphicNode(this);
            }

        }

        /**
         * Initial state of every new const-defined node and the tail of any polymorphic chain; it
         * specializes itself on its first execution.
         */
        @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ConstDefinedUninitializedNode extends ConstDefinedBaseNode {

            ConstDefinedUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                // Builds a fresh node from the context, source section and the three child nodes,
                // with no chain link.
                super(context, sourceSection, arguments);
            }

            ConstDefinedUninitializedNode(ConstDefinedBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Specializing rewrites the tree, so compiled code is discarded and execution
                // moves to the interpreter first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                Object arguments2Value = this.arguments[2].execute(frameValue);
                // Tag 0 with the monomorphic message marks the first specialization of a fresh
                // node, not the growth of a chain.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Reached as the last chain entry when no typed entry accepted the values.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node next = this;
                int polymorphicCount_ = 0;
                // walk up to the polymorphic head of this chain, counting the chain depth
                do {
                    assert next != null : "No polymorphic parent node.";
                    next = next.getParent();
                    // Each step up the parent links adds one; e.g. with the head, four entries and
                    // this tail in a line, the walk takes 5 steps and one more entry is still
                    // added, while a chain one entry longer gives 6.
                    polymorphicCount_++;
                } while (!(next instanceof ModuleNodesFactory.ConstDefinedNodeFactory.ConstDefinedPolymorphicNode));
                if (polymorphicCount_ > 5) {
                    // Replaces the head, and with it the whole chain below it, by a generic node
                    // built from the head's state, then computes this call's result on that node.
                    ConstDefinedBaseNode intermediate = next.replace((ConstDefinedBaseNode) ModuleNodesFactory.ConstDefinedNodeFactory.ConstDefinedGenericNode.createSpecialization((ConstDefinedBaseNode) next), "Polymorphic limit reached (5)");
                    return intermediate.executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                } else {
                    // Links a fresh uninitialized tail first, so the entry that replaces this node
                    // copies it as its own next0, which every specialization constructor does.
                    this.next0 = new ModuleNodesFactory.ConstDefinedNodeFactory.ConstDefinedUninitializedNode(this);
                    // Specializes this tail in place; the message records the current depth out of
                    // the limit of five.
                    boolean ret0 = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized polymorphic (" + polymorphicCount_ + "/5)");
                    if (this.next0 != null) {
                        ((ConstDefinedPolymorphicNode) next).updateTypes((ConstDefinedPolymorphicNode) next);
                    }
                    return ret0;
                }
            }

            @Override
            protected void updateTypes(ModuleNodesFactory.ConstDefinedNodeFactory.ConstDefinedPolymorphicNode polymorphic) {
            }

            @Override
            public ConstDefinedBaseNode copyWithConstructor() {
                // A copied tail starts without a next0 link.
                return new ConstDefinedUninitializedNode(this);
            }

            static ModuleNodes.ConstDefinedNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                // Entry point for a new, unspecialized const-defined node.
                return new ConstDefinedUninitializedNode(context, sourceSection, arguments);
            }

        }

    }

    @GeneratedBy(ModuleNodes.DefineMethodNode.class)
    public static final class DefineMethodNodeFactory implements NodeFactory<ModuleNodes.DefineMethodNode> {

        /**
         * Holds the shared factory; the private constructor keeps other classes from making more
         * instances.
         */
        private static DefineMethodNodeFactory defineMethodNodeFactoryInstance;

        private DefineMethodNodeFactory() {
        }

        @Override
        public ModuleNodes.DefineMethodNode createNode(Object... arguments) {
            // Checks the reflective argument array: exactly three entries, each either null or of
            // the type create expects (context, source section, child node array); nulls pass, so
            // {null, null, null} reaches create.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create(((RubyContext) arguments[0]), ((SourceSection) arguments[1]), ((RubyNode[]) arguments[2]));
            } else {
                // Any other shape, such as two entries or a string where the context belongs, is
                // rejected.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

    }

}
