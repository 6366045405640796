/*
 * Builds and runs the self-rewriting tree node for a trace-function setter that takes one child
 * argument. The factory always hands out an uninitialized node. Its first execution evaluates the
 * argument and replaces the node with a nil-placeholder or proc specialization. A later type
 * mismatch turns the node into a polymorphic head followed by a chain of cached specializations
 * that ends in an uninitialized tail, linked through next0. When the chain grows too deep, or no
 * type matches, the chain is replaced by a generic node that checks the type on every call. Every
 * copy clones the arguments array, and the polymorphic head keeps a type hint that the cached
 * entries report to it.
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
import org.jruby.truffle.runtime.core.RubyProc;

@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    /**
     * Reflective entry point for creating these nodes; the static create and createGeneric methods
     * are the direct alternatives.
     */
    @GeneratedBy(KernelNodes.SetTraceFuncNode.class)
    public static final class SetTraceFuncNodeFactory implements NodeFactory<KernelNodes.SetTraceFuncNode> {
        /**
         * Created on the first getInstance call and returned from then on.
         */
        private static SetTraceFuncNodeFactory setTraceFuncNodeFactoryInstance;

        private SetTraceFuncNodeFactory() {
        }

        /**
         * Accepts exactly three values in the order context, source section and argument array,
         * and null is allowed in any slot. A call with two values, or with a String in the first
         * slot, throws IllegalArgumentException.
         */
        public KernelNodes.SetTraceFuncNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public Class<KernelNodes.SetTraceFuncNode> getNodeClass() {
            return KernelNodes.SetTraceFuncNode.class;
        }

        /**
         * The single signature listed here matches the check in createNode.
         */
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>> asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Wraps an existing node directly as the generic form, skipping the uninitialized and
         * specialized stages.
         */
        public static KernelNodes.SetTraceFuncNode createGeneric(KernelNodes.SetTraceFuncNode thisNode) {
            return SetTraceFuncGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts uninitialized, and its first execution picks the specialization.
         */
        public static KernelNodes.SetTraceFuncNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SetTraceFuncUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.SetTraceFuncNode> getInstance() {
            if (setTraceFuncNodeFactoryInstance == null) {
                setTraceFuncNodeFactoryInstance = new SetTraceFuncNodeFactory();
            }
            return setTraceFuncNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.SetTraceFuncNode.class)
        private static abstract class SetTraceFuncBaseNode extends KernelNodes.SetTraceFuncNode {
            /**
             * Only index 0 is evaluated by the code here.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; null for a standalone node.
             */
            @Child protected SetTraceFuncBaseNode next0;
            SetTraceFuncBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
            /**
             * Clones the array so each copy owns its child slots, which lets a cached copy null
             * out arguments[0] without touching the node it was copied from.
             */
            SetTraceFuncBaseNode(SetTraceFuncBaseNode prev) {
                super(prev);
                this.arguments = (RubyNode[]) prev.arguments.clone();
            }
            /**
             * Chain dispatch: each cached entry handles a value of its own type and passes any
             * other value to next0.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);
            /**
             * Walks the chain so each specialized entry can report its type to the polymorphic
             * head.
             */
            protected void updateTypes(SetTraceFuncPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }
            /**
             * The implicit type tells whether the child yields a NilPlaceholder directly or a
             * RubyNilClass that has to be unboxed. A child that yields neither makes its typed
             * execute throw UnexpectedResultException.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                NilPlaceholder arguments0Value;
                if (arguments0ValueImplicitType == NilPlaceholder.class) {
                    arguments0Value = arguments[0].executeNilPlaceholder(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxNil(arguments[0].executeRubyNilClass(frameValue));
                }
                return arguments0Value;
            }
            /**
             * Rewrites this node for a value that the current state could not handle; it runs in
             * the interpreter only. minimumState skips specializations that were already tried: 0
             * tries both, 1 skips nil, 2 skips nil and proc. For example, a proc node that
             * receives nil calls this with 2, so neither specialization is tried and the node goes
             * polymorphic.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String message) {
                CompilerAsserts.neverPartOfCompilation();
                // The reason string is built once and shared by whichever rewrite happens below.
                String info0 = createInfo0(message, arguments0Value);
                if (minimumState < 1) {
                    if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value)) {
                        NilPlaceholder arguments0ValueCast;
                        Class<?> arguments0ValueImplicitType;
                        arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value);
                        arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments0Value);
                        // replace returns the new node, and setTraceFunc runs on it so that this
                        // call also produces its result.
                        return replace((SetTraceFuncBaseNode) SetTraceFuncNilPlaceholderNode.createSpecialization(this, arguments0ValueImplicitType), info0).setTraceFunc(arguments0ValueCast);
                    }
                }
                if (minimumState < 2) {
                    if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments0Value)) {
                        RubyProc arguments0ValueCast;
                        arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments0Value);
                        return replace((SetTraceFuncBaseNode) SetTraceFuncRubyProcNode.createSpecialization(this), info0).setTraceFunc(arguments0ValueCast);
                    }
                }
                // Becomes polymorphic only when this node is not yet in a chain and some
                // specialization already existed. With state 0 and no match the code falls through
                // to the generic branch.
                if (next0 == null && minimumState > 0) {
                    SetTraceFuncBaseNode cachedNode = copyWithConstructor();
                    // The cached copy receives values that are already evaluated through
                    // executePolymorphic0, so it needs no child of its own; the polymorphic head,
                    // cloned from this, keeps evaluating the argument.
                    cachedNode.arguments[0] = null;
                    // The uninitialized tail catches values that the cached copy rejects and can
                    // grow the chain further.
                    cachedNode.next0 = new SetTraceFuncUninitializedNode(cachedNode);
                    SetTraceFuncPolymorphicNode polymorphic = new SetTraceFuncPolymorphicNode(this);
                    polymorphic.next0 = cachedNode;
                    replace(polymorphic, info0);
                    // The current value goes straight to the new tail, which specializes it into a
                    // second cached entry.
                    return cachedNode.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // Generic fallback. Inside a chain, next0 is cleared, which also tells the
                    // uninitialized caller that no entry was added, and the climb to the
                    // polymorphic head lets one generic node replace the whole chain.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while(!(root instanceof SetTraceFuncPolymorphicNode));
                    }
                    return root.replace((SetTraceFuncBaseNode) SetTraceFuncGenericNode.createSpecialization((SetTraceFuncBaseNode) root), info0).executeGeneric0(arguments0Value);
                }
            }
            /**
             * Copies this node in its current state with a cloned argument array; used to create
             * the cached chain entry.
             */
            public abstract SetTraceFuncBaseNode copyWithConstructor();
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value)) {
                    NilPlaceholder arguments0ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value);
                    return super.setTraceFunc(arguments0ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments0Value)) {
                    RubyProc arguments0ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments0Value);
                    return super.setTraceFunc(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }
            /**
             * With DetailedRewriteReasons enabled, a proc value gives a message ending in
             * "(arguments0Value = <value> (RubyProc))". A null value omits the class part. With
             * the option disabled, the message is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder bld = new StringBuilder(message);
                    bld.append(" (");
                    bld.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        bld.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    bld.append(")");
                    return bld.toString();
                } else {
                    return message;
                }
            }
        }

        /**
         * Starting state, which holds no type assumption; it also serves as the tail of a
         * polymorphic chain.
         */
        @GeneratedBy(KernelNodes.SetTraceFuncNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SetTraceFuncUninitializedNode extends SetTraceFuncBaseNode {
            SetTraceFuncUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }
            SetTraceFuncUninitializedNode(SetTraceFuncBaseNode prev) {
                super(prev);
            }
            public Object execute(VirtualFrame frameValue) {
                // Invalidates compiled code so that the rewrite happens in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }
            /**
             * Runs as the chain tail. depth counts the parent steps up to the polymorphic head and
             * grows with each cached entry; past 3 the whole chain becomes generic.
             */
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while(!(root instanceof SetTraceFuncPolymorphicNode));
                if (depth > 3) {
                    return root.replace((SetTraceFuncBaseNode) SetTraceFuncGenericNode.createSpecialization((SetTraceFuncBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(arguments0Value);
                } else {
                    // The fresh tail is attached before specializing because the nil and proc
                    // constructors copy prev.next0, so the new entry inherits it.
                    next0 = new SetTraceFuncUninitializedNode(this);
                    Object result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/3)");
                    // next0 is still set only if a cached entry was added rather than a generic
                    // rewrite, so the head's type hint is recomputed over the whole chain.
                    if (next0 != null) {
                        ((SetTraceFuncPolymorphicNode) root).updateTypes((SetTraceFuncPolymorphicNode) root);
                    }
                    return result;
                }
            }
            /**
             * Reports no type, which ends the walk.
             */
            protected void updateTypes(SetTraceFuncPolymorphicNode polymorphic) {
            }
            public SetTraceFuncBaseNode copyWithConstructor() {
                return new SetTraceFuncUninitializedNode(this);
            }
            static KernelNodes.SetTraceFuncNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SetTraceFuncUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(KernelNodes.SetTraceFuncNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SetTraceFuncNilPlaceholderNode extends SetTraceFuncBaseNode {
            /**
             * The implicit type seen when this node specialized. It is reused so that later values
             * are read and matched the same way.
             */
            private final Class<?> arguments0ValueImplicitType;
            SetTraceFuncNilPlaceholderNode(SetTraceFuncBaseNode prev, Class<?> arguments0ValueImplicitType) {
                super(prev);
                this.next0 = prev.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }
            /**
             * On a mismatch the node rewrites with state 1, and the result is then checked as nil,
             * which throws UnexpectedResultException carrying the value if it is not nil.
             */
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                NilPlaceholder arguments0Value;
                try {
                    arguments0Value = executeArgumentsNilPlaceholder0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return RubyTypesGen.RUBYTYPES.expectNilPlaceholder(executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof NilPlaceholder"));
                }
                return super.setTraceFunc(arguments0Value);
            }
            /**
             * Unwraps a typed-path mismatch, so callers of the untyped execute always get a value.
             */
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // In a chain this entry matches only values of its recorded implicit type; any
                // other value moves on down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value, arguments0ValueImplicitType)) {
                    NilPlaceholder arguments0ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value, arguments0ValueImplicitType);
                    return super.setTraceFunc(arguments0ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }
            protected void updateTypes(SetTraceFuncPolymorphicNode polymorphic) {
                // Reports its type, then continues the walk down the chain.
                polymorphic.updateArguments0ValueType(NilPlaceholder.class);
                super.updateTypes(polymorphic);
            }
            public SetTraceFuncBaseNode copyWithConstructor() {
                return new SetTraceFuncNilPlaceholderNode(this, arguments0ValueImplicitType);
            }
            static KernelNodes.SetTraceFuncNode createSpecialization(KernelNodes.SetTraceFuncNode prev, Class<?> arguments0ValueImplicitType) {
                return new SetTraceFuncNilPlaceholderNode((SetTraceFuncBaseNode)prev, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(KernelNodes.SetTraceFuncNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SetTraceFuncRubyProcNode extends SetTraceFuncBaseNode {
            SetTraceFuncRubyProcNode(SetTraceFuncBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }
            /**
             * On a mismatch the node rewrites with state 2, so neither specialization is retried
             * and the node goes polymorphic or generic.
             */
            public RubyProc executeRubyProc(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyProc arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return RubyTypesGen.RUBYTYPES.expectRubyProc(executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyProc"));
                }
                return super.setTraceFunc(arguments0Value);
            }
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // In a chain this entry handles procs only and passes every other value to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments0Value)) {
                    RubyProc arguments0ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments0Value);
                    return super.setTraceFunc(arguments0ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }
            protected void updateTypes(SetTraceFuncPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(RubyProc.class);
                super.updateTypes(polymorphic);
            }
            public SetTraceFuncBaseNode copyWithConstructor() {
                return new SetTraceFuncRubyProcNode(this);
            }
            static KernelNodes.SetTraceFuncNode createSpecialization(KernelNodes.SetTraceFuncNode prev) {
                return new SetTraceFuncRubyProcNode((SetTraceFuncBaseNode)prev);
            }
        }

        @GeneratedBy(KernelNodes.SetTraceFuncNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class SetTraceFuncPolymorphicNode extends SetTraceFuncBaseNode {
            /**
             * null until the first report, a single class while every cached entry agrees, and
             * Object.class once they differ. Marked compilation-final, so compiled code treats it
             * as a constant.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            SetTraceFuncPolymorphicNode(SetTraceFuncBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }
            /**
             * Evaluates the argument once, with the typed execute when the hint names one type,
             * then dispatches the value down the chain.
             */
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value;
                try {
                    if (arguments0ValuePolymorphicType == NilPlaceholder.class) {
                        arguments0Value = arguments[0].executeNilPlaceholder(frameValue);
                    } else if (arguments0ValuePolymorphicType == RubyProc.class) {
                        arguments0Value = arguments[0].executeRubyProc(frameValue);
                    } else {
                        arguments0Value = arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A value that breaks the hint widens it to Object for good; the value is
                    // still dispatched.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }
            protected void updateTypes(SetTraceFuncPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }
            /**
             * For example, a NilPlaceholder report followed by a RubyProc report leaves
             * Object.class.
             */
            protected void updateArguments0ValueType(Class<?> arguments0ValuePolymorphicType) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = arguments0ValuePolymorphicType;
                } else if (this.arguments0ValuePolymorphicType != arguments0ValuePolymorphicType) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }
            public SetTraceFuncBaseNode copyWithConstructor() {
                return new SetTraceFuncPolymorphicNode(this);
            }
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The head only evaluates and dispatches values; it never receives a chain
                // dispatch itself.
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(KernelNodes.SetTraceFuncNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SetTraceFuncGenericNode extends SetTraceFuncBaseNode {
            SetTraceFuncGenericNode(SetTraceFuncBaseNode prev) {
                // next0 is not copied, so any chain below is dropped.
                super(prev);
            }
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }
            /**
             * Has no chain below it and no type to report.
             */
            protected void updateTypes(SetTraceFuncPolymorphicNode polymorphic) {
            }
            public SetTraceFuncBaseNode copyWithConstructor() {
                return new SetTraceFuncGenericNode(this);
            }
            static KernelNodes.SetTraceFuncNode createSpecialization(KernelNodes.SetTraceFuncNode prev) {
                return new SetTraceFuncGenericNode((SetTraceFuncBaseNode)prev);
            }
        }
    }
}
