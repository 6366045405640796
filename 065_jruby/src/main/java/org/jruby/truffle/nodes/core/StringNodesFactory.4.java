/*
 * Implements Ruby's string not-equal operation as a self-rewriting node that evaluates two child
 * nodes and specializes on the types of the values they return. Each node starts uninitialized
 * and, on its first run, replaces itself with a node for a string/nil pair or for a string/string
 * pair. If a later value fails that node's type check, a polymorphic head node is put in its
 * place, with a chain of up to three cached specializations that ends in an uninitialized node. If
 * a fourth shape arrives, or no specialization fits, the head is replaced by a generic node that
 * checks types on every call. The polymorphic head evaluates both children once and passes the
 * values down the chain through executePolymorphic0, and each link reports its second-operand type
 * back so the head can use a typed execute call.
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
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Container for the node factories of the string operations; only the not-equal factory appears
 * here.
 */
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Factory that builds not-equal nodes from a context, a source section and an array of exactly
     * two argument nodes, and describes that signature to callers.
     */
    @GeneratedBy(StringNodes.NotEqualNode.class)
    public static final class NotEqualNodeFactory implements NodeFactory<StringNodes.NotEqualNode> {

        @Override
        public StringNodes.NotEqualNode createNode(Object... arguments) {
            // The three arguments are matched by position and type, and null is accepted in each
            // slot; any other count or type is rejected rather than cast.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.NotEqualNode> getNodeClass() {
            return StringNodes.NotEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node has two child operands, both evaluated as RubyNode, which match
            // arguments[0] and arguments[1] in the node classes below.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Wraps an existing node's children and context in the generic form, skipping the
         * specialization steps.
         */
        public static StringNodes.NotEqualNode createGeneric(StringNodes.NotEqualNode thisNode) {
            return NotEqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts in the uninitialized state and specializes on its first execution.
         */
        public static StringNodes.NotEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NotEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }    

        /**
         * Builds the single factory instance on the first call and returns that same instance on
         * later calls.
         */
        public static NodeFactory<StringNodes.NotEqualNode> getInstance() {
            if (notEqualNodeFactoryInstance == null) {
                notEqualNodeFactoryInstance = new NotEqualNodeFactory();
            }
            return notEqualNodeFactoryInstance;
        }

        private static NotEqualNodeFactory notEqualNodeFactoryInstance = null;

        private NotEqualNodeFactory() {
        }

        /**
         * Shared base of every state in the specialization chain: it holds the two operand nodes
         * and the link to the next chain entry, and it has the rewrite logic that picks a
         * specialization for a pair of values.
         */
        @GeneratedBy(StringNodes.NotEqualNode.class)
        private abstract static class NotEqualBaseNode extends StringNodes.NotEqualNode {

            /**
             * Operand nodes: index 0 is the receiver string and index 1 is the value it is
             * compared with.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in the polymorphic chain; it stays null while a node is monomorphic and
             * is set only for entries that sit under a NotEqualPolymorphicNode.
             */
            @Node.Child protected NotEqualBaseNode next0;

            NotEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The operand array is cloned so the new node gets its own array slots, which the
             * rewrite code nulls out without changing the original; the operand nodes themselves
             * are shared.
             */
            NotEqualBaseNode(NotEqualBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain dispatch: each entry tests already-evaluated values against its own type guard
             * and either handles them or passes them to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain from this entry to the end so each specialization can report its
             * second-operand type to the polymorphic head.
             */
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Evaluates the second operand as a nil placeholder, using the route recorded when the
             * node specialized: a direct nil-placeholder execute, or a Ruby nil-class execute
             * followed by unboxing. Either route throws UnexpectedResultException when the value
             * has some other type.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder1(VirtualFrame frameValue, Class<?> implicitType) throws UnexpectedResultException {
                NilPlaceholder arguments1Value_;
                if (implicitType == NilPlaceholder.class) {
                    arguments1Value_ = this.arguments[1].executeNilPlaceholder(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxNil(this.arguments[1].executeRubyNilClass(frameValue));
                }
                return arguments1Value_;
            }

            /**
             * Runs in the interpreter only and picks a replacement for this node from the actual
             * values. minimumState is the order number of the caller (0 uninitialized, 1
             * string/nil, 2 string/string), and only specializations with a higher number are
             * tried again. For example, a failing string/string node passes 2, so neither
             * specialization is retried and the node goes polymorphic or generic.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String warningMessage) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(warningMessage, arguments0Value, arguments1Value);
                // Both specializations need a RubyString receiver, so a value of any other type
                // goes straight to the polymorphic or generic branches below.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                        NilPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                        Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments1Value);
                        // Rewrites to the string/nil form, recording whether the nil arrived as a
                        // placeholder or as a nil-class value, then computes this call's result on
                        // the new node.
                        return replace((NotEqualBaseNode) NotEqualRubyStringNilPlaceholderNode.createSpecialization(this, arguments1ValueImplicitType_), message).equal(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        // Rewrites to the string/string form and computes the result for the
                        // values already in hand, so the operands are not evaluated twice.
                        return replace((NotEqualBaseNode) NotEqualRubyStringNode.createSpecialization(this), message).notEqual(arguments0Value_, arguments1Value_);
                    }
                }
                // A monomorphic specialized node (minimumState above 0, no next0) whose guard
                // failed turns polymorphic instead of failing. The new head takes this node's
                // operands, a copy of this node becomes the first cached entry, and a fresh
                // uninitialized node ends the chain.
                if (this.next0 == null && minimumState > 0) {
                    NotEqualBaseNode currentCopy = this.copyWithConstructor();
                    // The chain entries never evaluate operands themselves; they receive values
                    // from the head, so the copy drops its references to the operand nodes.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new NotEqualUninitializedNode(currentCopy);
                    NotEqualPolymorphicNode polymorphic = new NotEqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized tail specializes for the current values, which adds a
                    // second cached entry.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Falls back to the generic form. If this entry is inside a chain, it is unlinked
                // and the search climbs to the polymorphic head, so the whole chain is replaced by
                // one generic node; a lone node replaces only itself.
                Node root = this;
                if (this.next0 != null) {
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof NotEqualPolymorphicNode));
                }
                return root.replace((NotEqualBaseNode) NotEqualGenericNode.createSpecialization((NotEqualBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            public abstract NotEqualBaseNode copyWithConstructor();

            /**
             * Type-checks both values on every call with the same rules as the specializations:
             * string/nil goes to equal and string/string goes to notEqual.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                        NilPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                        return super.equal(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.notEqual(arguments0Value_, arguments1Value_);
                    }
                }
                // Any pair that is not string/nil or string/string ends here, and the exception
                // carries both operand nodes and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. With detailed reasons enabled, the message is extended
             * with each value and its simple class name, for example "Uninitialized monomorphic
             * (arguments0Value = x (RubyString), arguments1Value = ...)". A null value is printed
             * without a class; otherwise the message is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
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
         * Starting state, and also the tail of every polymorphic chain; it never computes a result
         * itself and always rewrites.
         */
        @GeneratedBy(StringNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class NotEqualUninitializedNode extends NotEqualBaseNode {

    
            NotEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            NotEqualUninitializedNode(NotEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates compiled code before rewriting, because the node tree is about to
                // change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // minimumState 0 lets both specializations be considered.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try {
                    result = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            /**
             * Tail of a chain: counts the steps up to the polymorphic head to learn how many
             * specializations are cached, and either adds another one or gives up and goes
             * generic.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                int count = 0;
                Node root = this;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    count++;
                } while (!(root instanceof NotEqualPolymorphicNode));
                // The count is one more than the number of cached entries. For example, with head
                // → A → B → C → tail, the parents are C(1), B(2), A(3) and the head(4), so the
                // count is 4 and the head becomes generic. With two entries the count is 3, and a
                // third entry is still added.
                if (count > 3) {
                    return root.replace((NotEqualBaseNode) NotEqualGenericNode.createSpecialization((NotEqualBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is attached before specializing, because the specialization copies
                // next0 from this node, so the chain keeps an uninitialized end.
                this.next0 = new NotEqualUninitializedNode(this);
                boolean changed = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + count + "/3)");
                // next0 is cleared only when the generic fallback ran. Otherwise a new entry was
                // added, and the head recomputes its second-operand type from the whole chain.
                if (this.next0 != null) {
                    ((NotEqualPolymorphicNode) root).updateTypes(((NotEqualPolymorphicNode) root));
                }
                return changed;
            }

            /**
             * Uninitialized nodes carry no type and stop the type-reporting walk.
             */
            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualUninitializedNode(this);
            }

            static StringNodes.NotEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NotEqualUninitializedNode(context, sourceSection, arguments);
            }

    
        }

        /**
         * Specialized state for a RubyString receiver and a nil second operand; it returns the
         * result of equal for that pair.
         */
        @GeneratedBy(StringNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotEqualRubyStringNilPlaceholderNode extends NotEqualBaseNode {

    
            /**
             * Records which form the nil arrived in, placeholder or nil-class value, so later runs
             * use the same typed execute route.
             */
            private final Class<?> arguments1ValueImplicitType;

            NotEqualRubyStringNilPlaceholderNode(NotEqualBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps this node's place in the chain when it replaces an uninitialized entry.
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second operand is still evaluated before rewriting, so both children run
                    // exactly once for this call.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyString");
                }
                NilPlaceholder arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsNilPlaceholder1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // minimumState 1 stops the string/nil specialization from being chosen again,
                    // but string/string can still be tried.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof NilPlaceholder");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try {
                    result = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The nil check also matches the recorded implicit type, so a nil in the other
                // form passes on to the next entry.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value, this.arguments1ValueImplicitType)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    NilPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

          /**
           * Reports a nil second operand to the head, then continues down the chain.
           */
          @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
            polymorphic.updateArguments1ValueType(NilPlaceholder.class);
            super.updateTypes(polymorphic);
            }
   
            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualRubyStringNilPlaceholderNode(this, this.arguments1ValueImplicitType);
            }

            static StringNodes.NotEqualNode createSpecialization(StringNodes.NotEqualNode current, Class<?> arguments1ValueImplicitType) {
                return new NotEqualRubyStringNilPlaceholderNode((NotEqualBaseNode) current, arguments1ValueImplicitType);
            }

    
        }

        /**
         * Specialized state for two RubyString operands; it delegates to notEqual.
         */
        @GeneratedBy(StringNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotEqualRubyStringNode extends NotEqualBaseNode {

    
            NotEqualRubyStringNode(NotEqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    // minimumState 2 means no specialization is retried, so a mismatch leads to a
                    // polymorphic chain or the generic form.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.notEqual(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try {
                    result = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The values come from the polymorphic head, so the guard here is a type test and
                // not a typed execute.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.notEqual(arguments0Value_, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

          @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
            // Reports a string second operand to the head.
            polymorphic.updateArguments1ValueType(RubyString.class);
            super.updateTypes(polymorphic);
            }
   
            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualRubyStringNode(this);
            }

            static StringNodes.NotEqualNode createSpecialization(StringNodes.NotEqualNode current) {
                return new NotEqualRubyStringNode((NotEqualBaseNode) current);
            }

    
        }

        /**
         * Head of the chain: it owns the operand nodes, evaluates them once per call and hands the
         * values to the first cached entry.
         */
        @GeneratedBy(StringNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class NotEqualPolymorphicNode extends NotEqualBaseNode {

    
            /**
             * Set only by updateArguments1ValueType; Object means no single type fits.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            NotEqualPolymorphicNode(NotEqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The receiver is always evaluated untyped; only the second operand gets a typed
                // fast path.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // The typed call is chosen from the type that every chain entry reported. For
                    // example, if all entries reported RubyString, executeString is used; after
                    // mixed reports the type is Object and the plain execute is used.
                    if (this.arguments1ValuePolymorphicType == NilPlaceholder.class) {
                        arguments1Value_ = this.arguments[1].executeNilPlaceholder(frameValue);
                    } else {
                        if (this.arguments1ValuePolymorphicType == RubyString.class) {
                            arguments1Value_ = this.arguments[1].executeString(frameValue);
                        } else {
                            arguments1Value_ = this.arguments[1].execute(frameValue);
                        }
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed call that returned some other type permanently widens the type to
                    // Object, and the value it produced is still passed down so this call
                    // completes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try {
                    result = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            /**
             * The head is never itself an entry in a chain, so no entry passes values to it.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }


            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
            this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one reported type. The first report is stored as is, and a different later
             * report widens to Object. For example, RubyString then NilPlaceholder gives Object,
             * while RubyString twice stays RubyString.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }
   
            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualPolymorphicNode(this);
            }


    
        }

        /**
         * Final state: it evaluates both operands untyped and type-checks them on every call, with
         * no further rewriting.
         */
        @GeneratedBy(StringNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class NotEqualGenericNode extends NotEqualBaseNode {

    
            /**
             * next0 is not copied, so the generic node ends any chain it replaces.
             */
            NotEqualGenericNode(NotEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try {
                    result = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            /**
             * A generic node has no chain entries, so none pass values to it.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }


            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualGenericNode(this);
            }

            static StringNodes.NotEqualNode createSpecialization(StringNodes.NotEqualNode current) {
                return new NotEqualGenericNode((NotEqualBaseNode) current);
            }

    
        }
    }

}
