/*
 * Builds and rewrites the tree nodes that run Hash#initialize on two evaluated child arguments: a
 * hash and either an undefined placeholder or a proc. A factory creates an uninitialized node. On
 * its first run it evaluates both children and replaces itself with a node typed for the pair it
 * saw. When a typed node later meets a different pair, it becomes a polymorphic head over a chain
 * of at most two typed entries that ends in an uninitialized entry; the head evaluates the
 * children and passes the values down the chain. Past that limit, or for pairs no typed node
 * accepts, the node or head is swapped for a generic node that checks types on every call.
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
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyHash;
import org.jruby.truffle.runtime.core.RubyProc;

/**
 * Generated node factories for the hash nodes. The factory for the Hash#initialize node
 * builds specialised node variants that check argument types and fall back to a generic
 * variant when needed.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Callers get the shared instance from getInstance and build nodes through create or
     * createNode, and both start at the uninitialized variant.
     */
    @GeneratedBy(HashNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<HashNodes.InitializeNode> {

        /**
         * Private so that the only instance comes from getInstance.
         */
        private InitializeNodeFactory() {
        }

        @Override
        public Class<HashNodes.InitializeNode> getNodeClass() {
            return HashNodes.InitializeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one accepted constructor shape is (RubyContext, SourceSection, RubyNode[]),
            // which matches the checks in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are evaluated: argument 0 must yield a RubyHash, and argument 1 an
            // UndefinedPlaceholder or a RubyProc, for any typed path to apply.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        @Override
        public HashNodes.InitializeNode createNode(Object... arguments) {
            // Nulls pass each instanceof test, so createNode(null, null, null) still builds a
            // node; any other argument count or type is rejected.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Turns an existing node into the generic variant, which takes over that node's context
         * and a cloned copy of its child array.
         */
        public static HashNodes.InitializeNode createGeneric(HashNodes.InitializeNode thisNode) {
            return InitializeGenericNode.createSpecialization(thisNode);
        }

        public static HashNodes.InitializeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InitializeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<HashNodes.InitializeNode> getInstance() {
            // The instance is created lazily on the first call and reused afterwards.
            if (initializeNodeFactoryInstance == null) {
                initializeNodeFactoryInstance = new InitializeNodeFactory();
            }
            return initializeNodeFactoryInstance;
        }

        private static InitializeNodeFactory initializeNodeFactoryInstance;

        /**
         * Shared base of all variants: it holds the child array, the link to the next entry of a
         * polymorphic chain, and the rewrite logic that picks a replacement node.
         */
        @GeneratedBy(HashNodes.InitializeNode.class)
        private abstract static class InitializeBaseNode extends HashNodes.InitializeNode {

            /**
             * Children whose values feed the initialize call; index 0 is the hash and index 1 the
             * second argument. In chain entries below a polymorphic head these slots are null,
             * because only the head evaluates them.
             */
            @Children protected final RubyNode[] arguments;

            /**
             * Next entry of a polymorphic chain; null outside a chain, and cleared during a
             * generic rewrite so that the caller stops updating types.
             */
            @Child protected InitializeBaseNode next0;

            InitializeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so that clearing slots in a copy, as the polymorphic rewrite
             * does, leaves the original node's children untouched.
             */
            InitializeBaseNode(InitializeBaseNode copy) {
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Runs one chain entry on values the polymorphic head has already evaluated: a typed
             * entry handles matching values itself and passes any others on to next0.
             */
            protected abstract NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_);

            /**
             * Walks the chain toward its tail and lets each typed entry report its argument-1 type
             * to the head; the uninitialized and generic variants end the walk.
             */
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Chooses and installs a replacement for this node, then runs it on the given values.
             * minimumState marks which specializations may still be tried: 0 allows both, 1 (from
             * the hash/undefined node) allows only the proc one, and 2 (from the hash/proc node)
             * allows neither. For example, a hash/undefined node that receives a hash and a proc
             * is replaced directly by the hash/proc node.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree may only happen in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Both typed specializations need argument 0 to be a RubyHash; with minimumState 2
                // this whole block is skipped.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return replace(InitializeRubyHashUndefinedPlaceholderNode.createSpecialization(this), message).initialize(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                        RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                        return replace(InitializeRubyHashRubyProcNode.createSpecialization(this), message).initialize(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A typed node outside any chain that cannot respecialize becomes polymorphic
                // rather than generic. For example, a hash/proc node that sees a hash and an
                // undefined placeholder arrives here with minimumState 2.
                if (next0 == null && minimumState > 0) {
                    // The copy is taken before its child slots are cleared, and its constructor
                    // clones the array, so this node's children stay intact for the polymorphic
                    // head built from it.
                    InitializeBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // The uninitialized tail specializes for the current values and for later new
                    // pairs.
                    currentCopy.next0 = new InitializeUninitializedNode(currentCopy);
                    InitializePolymorphicNode polymorphic = new InitializePolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new tail handles the values that caused the rewrite, so this call still
                    // returns a result for them.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Generic fallback: a node outside a chain is replaced itself, while inside a
                // chain the whole chain under its polymorphic head is replaced.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 tells InitializeUninitializedNode.executePolymorphic0 that
                    // the chain was discarded, so it skips updateTypes on the replaced head.
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof InitializePolymorphicNode));
                }
                // The generic node copies the root's children, which are intact even when chain
                // entries hold null slots.
                return root.replace((InitializeBaseNode) InitializeGenericNode.createSpecialization((InitializeBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Copies this node through its own variant's constructor, so the polymorphic rewrite
             * can keep the current specialization as the first chain entry.
             */
            public abstract InitializeBaseNode copyWithConstructor();

            /**
             * Checks types on each call instead of relying on a cached choice. The undefined case
             * is tested before the proc case, and any other pair, including a non-hash argument 0,
             * raises UnsupportedSpecializationException naming both children.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return super.initialize(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                        RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                        return super.initialize(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason passed to replace. With DetailedRewriteReasons on, both
             * values are appended in parentheses after the message, each followed by its simple
             * class name when non-null; otherwise the message is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value");
                    builder.append(" = ");
                    builder.append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (");
                        builder.append(arguments0Value.getClass().getSimpleName());
                        builder.append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value");
                    builder.append(" = ");
                    builder.append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (");
                        builder.append(arguments1Value.getClass().getSimpleName());
                        builder.append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }
        /**
         * Starting state of every node built by the factory and the tail of each polymorphic
         * chain; it carries no type knowledge and rewrites itself on its first run.
         */
        @GeneratedBy(HashNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InitializeUninitializedNode extends InitializeBaseNode {

            InitializeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            InitializeUninitializedNode(InitializeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Discards any compiled code that holds this node, since running it always
                // rewrites the tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // minimumState 0 lets both typed specializations be tried.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * The Object entry point delegates to the typed one; a result that does not fit the
             * typed return is unwrapped from the exception and returned as is.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Runs when a chain reaches its uninitialized tail. It counts parents up to the
             * polymorphic head: the head is two levels up when one typed entry precedes this tail
             * and three levels up when two do. At three the limit of 2 is exceeded, and the head
             * is replaced by the generic node.
             */
            @Override
            protected NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof InitializePolymorphicNode));
                if (depth > 2) {
                    return root.replace((InitializeBaseNode) InitializeGenericNode.createSpecialization((InitializeBaseNode) root), "Polymorphic limit reached (" + 2 + ")").executeGeneric0(arguments0Value_, arguments1Value_);
                }
                // A fresh tail is attached before specializing, so the typed node that replaces
                // this one inherits it through its copy constructor and the chain stays open.
                next0 = new InitializeUninitializedNode(this);
                NilPlaceholder result = executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized polymorphic (" + depth + "/" + 2 + ")");
                // next0 is still set only if the rewrite installed a typed entry; after a generic
                // rewrite executeAndSpecialize0 has cleared it, and the head is no longer in the
                // tree.
                if (this.next0 != null) {
                    ((InitializePolymorphicNode) root).updateTypes((InitializePolymorphicNode) root);
                }
                return result;
            }

            /**
             * Ends the updateTypes walk, because an uninitialized tail contributes no type.
             */
            @Override
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
            }

            @Override
            public InitializeBaseNode copyWithConstructor() {
                return new InitializeUninitializedNode(this);
            }

            static HashNodes.InitializeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InitializeUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Typed for a RubyHash and an UndefinedPlaceholder. As a standalone node it evaluates its
         * children with typed execute calls; as a chain entry it tests the values it is given.
         */
        @GeneratedBy(HashNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitializeRubyHashUndefinedPlaceholderNode extends InitializeBaseNode {

            /**
             * next0 is carried over so that replacing a chain's uninitialized entry keeps the tail
             * behind it.
             */
            InitializeRubyHashUndefinedPlaceholderNode(InitializeBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When argument 0 is not a hash, argument 1 is still evaluated once here so
                    // the rewrite receives both values; minimumState 1 leaves only the proc
                    // specialization to try.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                UndefinedPlaceholder arguments1Value;
                try {
                    arguments1Value = arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Argument 0 is already a hash here; a proc moves the node to the hash/proc
                    // variant, and anything else makes a standalone node polymorphic.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.initialize(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value_) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value_)) {
                    RubyHash arguments0Value = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value_);
                    UndefinedPlaceholder arguments1Value = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value_);
                    return super.initialize(arguments0Value, arguments1Value);
                }
                // The chain built in executeAndSpecialize0 ends in an uninitialized entry, which
                // takes any values no typed entry matched.
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                // Reports UndefinedPlaceholder as its argument-1 type, then continues the walk
                // down the chain.
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public InitializeBaseNode copyWithConstructor() {
                return new InitializeRubyHashUndefinedPlaceholderNode(this);
            }

            static HashNodes.InitializeNode createSpecialization(HashNodes.InitializeNode current) {
                return new InitializeRubyHashUndefinedPlaceholderNode((InitializeBaseNode) current);
            }

        }
        /**
         * Typed for a RubyHash and a RubyProc and built like the hash/undefined variant. Its
         * rewrites pass minimumState 2, so on a mismatch it never picks another typed node itself
         * and instead leads to a polymorphic or generic node.
         */
        @GeneratedBy(HashNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitializeRubyHashRubyProcNode extends InitializeBaseNode {

            InitializeRubyHashRubyProcNode(InitializeBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                RubyProc arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                return super.initialize(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value_) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value_)) {
                    RubyHash arguments0Value = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value_);
                    RubyProc arguments1Value = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value_);
                    return super.initialize(arguments0Value, arguments1Value);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                // Reports RubyProc as its argument-1 type before the walk continues.
                polymorphic.updateArguments1ValueType(RubyProc.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public InitializeBaseNode copyWithConstructor() {
                return new InitializeRubyHashRubyProcNode(this);
            }

            static HashNodes.InitializeNode createSpecialization(HashNodes.InitializeNode current) {
                return new InitializeRubyHashRubyProcNode((InitializeBaseNode) current);
            }

        }
        /**
         * Head of a polymorphic chain: it alone evaluates the children, then hands the values to
         * the first entry in next0.
         */
        @GeneratedBy(HashNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class InitializePolymorphicNode extends InitializeBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Cached argument-1 type across the chain's entries: null before any entry reports,
             * one class while all reports agree, and Object once they differ. It selects the typed
             * execute call below.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            InitializePolymorphicNode(InitializeBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    if (arguments1ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments1Value = arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyProc.class) {
                        arguments1Value = arguments[1].executeRubyProc(frameValue);
                    } else {
                        // Both null and Object fall through to the untyped execute.
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A value that misses the cached type switches the head to untyped evaluation
                    // for good and invalidates compiled code that assumed the type; the value
                    // itself still goes down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * For example, a chain holding a hash/undefined entry and then a hash/proc entry
             * reports UndefinedPlaceholder first, which sets the type, then RubyProc, which
             * differs and sets Object. Once the type is Object, any later report leaves it at
             * Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public InitializeBaseNode copyWithConstructor() {
                return new InitializePolymorphicNode(this);
            }

            /**
             * Only chain entries receive values this way, and the head never sits inside a chain.
             */
            @Override
            protected NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                throw new AssertionError("Should not be reached.");
            }

        }
        /**
         * Final state: evaluates both children untyped and dispatches by type on every call, with
         * no further rewrites.
         */
        @GeneratedBy(HashNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InitializeGenericNode extends InitializeBaseNode {

            InitializeGenericNode(InitializeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Ends the updateTypes walk in the same way as the uninitialized variant.
             */
            @Override
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
            }

            @Override
            public InitializeBaseNode copyWithConstructor() {
                return new InitializeGenericNode(this);
            }

            /**
             * Built from the node being replaced, whose context and cloned children it takes over.
             */
            static HashNodes.InitializeNode createSpecialization(HashNodes.InitializeNode current) {
                return new InitializeGenericNode((InitializeBaseNode) current);
            }

        }
    }
}
