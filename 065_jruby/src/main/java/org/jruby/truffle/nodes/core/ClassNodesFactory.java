/*
 * Builds the self-specializing Truffle nodes for four operations on Ruby classes: the
 * containsInstance check, newInstance, toS and getClassVariables. Each nested factory validates
 * raw creation arguments, reports its signatures and hands out a shared factory instance whose
 * create method returns an uninitialized node. On its first run that node evaluates its child
 * nodes, picks a specialization from the runtime types of the values, replaces itself in the tree
 * and calls the matching superclass operation. The containsInstance and newInstance nodes can grow
 * a polymorphic chain of at most two specializations behind a root node, which evaluates the
 * children once and passes the values down the chain. When types no longer fit, or the limit is
 * reached, a generic node takes over; it checks the types on every call and throws
 * UnsupportedSpecializationException when none match.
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
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyClass;
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holds only static nested factories; the private constructor stops anyone from creating instances
 * of the outer class.
 */
@GeneratedBy(ClassNodes.class)
public final class ClassNodesFactory {

    private ClassNodesFactory () {
    }

    /**
     * Gives one shared factory per node kind, in a fixed order: containsInstance, new, toS,
     * classVariables. Each entry comes from the lazy getInstance of that factory, so repeated
     * calls return the same factory objects.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories () {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(
            ContainsInstanceNodeFactory.getInstance(),
            NewNodeFactory.getInstance(),
            ToSNodeFactory.getInstance(),
            ClassVariablesNodeFactory.getInstance());
    }

    /**
     * Creates ContainsInstanceNode trees with two children. The first child must yield a
     * RubyClass. The second child is narrowed to RubyBasicObject where possible and otherwise
     * taken as any Object.
     */
    @GeneratedBy(ClassNodes.ContainsInstanceNode.class)
    public static final class ContainsInstanceNodeFactory implements NodeFactory<ClassNodes.ContainsInstanceNode> {

        /**
         * Filled on the first getInstance call and reused after that.
         */
        private static ContainsInstanceNodeFactory containsInstanceNodeFactoryInstance;

        private ContainsInstanceNodeFactory () {
        }

        /**
         * Accepts exactly three values in the order context, source section, child array. Each one
         * may be null or of the matching type. Any other count or type ends in
         * IllegalArgumentException, so reflective callers must follow getNodeSignatures.
         */
        @Override
        public ClassNodes.ContainsInstanceNode createNode (Object... arguments) {
            if (arguments.length == 3) {
                if (arguments[0] == null || arguments[0] instanceof RubyContext) {
                    if (arguments[1] == null || arguments[1] instanceof SourceSection) {
                        if (arguments[2] == null || arguments[2] instanceof RubyNode[]) {
                            return create(
                                    (RubyContext) arguments[0],
                                    (SourceSection) arguments[1],
                                    (RubyNode[]) arguments[2]);
                        }
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ClassNodes.ContainsInstanceNode> getNodeClass () {
            return ClassNodes.ContainsInstanceNode.class;
        }

        /**
         * The single constructor signature, which matches the checks in createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures () {
            return Arrays.<List<Class<?>>>asList(
                    Arrays.<Class<?>>asList(
                        RubyContext.class,
                        SourceSection.class,
                        RubyNode[].class));
        }

        /**
         * One RubyNode per evaluated child, two in all, which is why every node below reads
         * arguments[0] and arguments[1].
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature () {
            return Arrays.<Class<? extends Node>>asList(
                        RubyNode.class,
                        RubyNode.class);
        }

        /**
         * Wraps an existing node in the megamorphic form, which shares the argument array through
         * a cloned copy. The cast means the node must come from this factory, or a
         * ClassCastException follows.
         */
        public static ClassNodes.ContainsInstanceNode createGeneric (ClassNodes.ContainsInstanceNode node) {
            return new ContainsInstanceGenericNode((ContainsInstanceBaseNode) node);
        }

        /**
         * Every tree starts in the uninitialized state. The first execution decides the real
         * specialization.
         */
        public static ClassNodes.ContainsInstanceNode create (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new ContainsInstanceUninitializedNode(context, sourceSection, arguments);
        }

        /**
         * Lazy creation without locking. Two threads racing here could each build their own
         * factory, but the factory holds no state, so either one works.
         */
        public static NodeFactory<ClassNodes.ContainsInstanceNode> getInstance () {
            if (containsInstanceNodeFactoryInstance == null) {
                containsInstanceNodeFactoryInstance = new ContainsInstanceNodeFactory();
            }
            return containsInstanceNodeFactoryInstance;
        }

        /**
         * Entry state of a fresh tree, and also the placeholder at the end of a polymorphic chain.
         * In a chain its argument children are null and values arrive through executePolymorphic0.
         */
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        @GeneratedBy(ClassNodes.ContainsInstanceNode.class)
        private static final class ContainsInstanceUninitializedNode extends ContainsInstanceBaseNode {

            ContainsInstanceUninitializedNode (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ContainsInstanceUninitializedNode (ContainsInstanceBaseNode copy) {
                super(copy);
            }

            /**
             * Leaves compiled code before rewriting. Both children are evaluated exactly once
             * here, and the values are passed on, so specialization never evaluates a child a
             * second time.
             */
            @Override
            public boolean executeBoolean (VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * The generic entry point reuses the typed path. Any UnexpectedResultException carries
             * the real value, which is returned boxed.
             */
            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Called when a polymorphic chain reaches its uninitialized tail. It counts the steps
             * up to the polymorphic root to enforce the limit of two specialized entries.
             */
            @Override
            protected boolean executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                // Example: the chain polymorphic → specialized → uninitialized gives depth 2,
                // which still allows one more entry. A third entry would sit at depth 3.
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ContainsInstancePolymorphicNode));
                // Beyond two entries the whole chain is dropped. The root is replaced by a generic
                // node, which handles this call directly.
                if (depth > 2) {
                    return ((ContainsInstanceBaseNode) root).replace(new ContainsInstanceGenericNode((ContainsInstanceBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value_, arguments1Value_);
                }
                // A fresh tail is appended before specializing. The specialized replacement copies
                // this next0, so the chain stays open-ended.
                this.next0 = new ContainsInstanceUninitializedNode(this);
                boolean result = executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized polymorphic (" + depth + "/2)");
                // If executeAndSpecialize0 went generic, it cleared next0. In that case the chain
                // no longer exists, and the root must not have its types updated.
                if (this.next0 != null) {
                    ((ContainsInstancePolymorphicNode) root).updateTypes((ContainsInstancePolymorphicNode) root);
                }
                return result;
            }

            /**
             * An uninitialized tail has no expected type to report to the polymorphic root.
             */
            @Override
            protected void updateTypes (ContainsInstancePolymorphicNode polymorphic) {
            }

            @Override
            public ContainsInstanceBaseNode copyWithConstructor () {
                return new ContainsInstanceUninitializedNode(this);
            }

        }

        /**
         * Fast path for a RubyClass receiver tested against a RubyBasicObject. It reads both
         * children with their typed execute methods, so no casts are needed on success.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(ClassNodes.ContainsInstanceNode.class)
        private static final class ContainsInstanceRubyClassRubyBasicObjectNode extends ContainsInstanceBaseNode {

            /**
             * Keeps the chain link of the node it replaces, so the node works both standalone and
             * inside a polymorphic chain.
             */
            ContainsInstanceRubyClassRubyBasicObjectNode (ContainsInstanceBaseNode previous) {
                super(previous);
                this.next0 = previous.next0;
            }

            /**
             * Runs in compiled code. Each typed read that fails falls back to
             * executeAndSpecialize0 with minimumState 1, so this specialization is not chosen
             * again for the same call.
             */
            @Override
            public boolean executeBoolean (VirtualFrame frameValue) throws UnexpectedResultException {
                RubyClass arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated on failure, keeping one evaluation per
                    // child per call even when the node rewrites itself.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyClass");
                }
                RubyBasicObject arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Example: a RubyClass receiver with a non-RubyBasicObject argument.
                    // executeAndSpecialize0 with state 1 then widens this node to the
                    // RubyClass/Object form instead of going polymorphic.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyBasicObject");
                }
                return super.containsInstance(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The chain form tests the already-evaluated values. When they do not match, the call
             * goes on to the next entry, ending at the uninitialized tail.
             */
            @Override
            protected boolean executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                if (((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_)) && (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value_)))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    RubyBasicObject arguments1Value__ = (RubyBasicObject) RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value_);
                    return super.containsInstance(arguments0Value__, arguments1Value__);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Tells the polymorphic root that this entry expects a RubyBasicObject second
             * argument. The root uses that to pick a typed read for its second child.
             */
            @Override
            protected void updateTypes (ContainsInstancePolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyBasicObject.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ContainsInstanceBaseNode copyWithConstructor () {
                return new ContainsInstanceRubyClassRubyBasicObjectNode(this);
            }

        }

        /**
         * Wider specialization: the receiver must still be a RubyClass, but the second argument
         * may be anything. A failure can only come from the first child.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(ClassNodes.ContainsInstanceNode.class)
        private static final class ContainsInstanceRubyClassObjectNode extends ContainsInstanceBaseNode {

            ContainsInstanceRubyClassObjectNode (ContainsInstanceBaseNode previous) {
                super(previous);
                this.next0 = previous.next0;
            }

            @Override
            public boolean executeBoolean (VirtualFrame frameValue) throws UnexpectedResultException {
                RubyClass arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    // minimumState 2 excludes both RubyClass forms. Because this node has no
                    // next0, the miss starts a polymorphic chain.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyClass");
                }
                // The second child is read as a plain Object, since this specialization places no
                // type limit on it.
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.containsInstance(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // Only the receiver type is checked. Any second value is accepted.
                if ((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    return super.containsInstance(arguments0Value__, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected void updateTypes (ContainsInstancePolymorphicNode polymorphic) {
                // Reports Object. If an earlier report was RubyBasicObject, the root widens to
                // Object and stops using the typed read.
                polymorphic.updateArguments1ValueType(Object.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ContainsInstanceBaseNode copyWithConstructor () {
                return new ContainsInstanceRubyClassObjectNode(this);
            }

        }

        /**
         * Root of a polymorphic chain, and the only node in the chain that holds real argument
         * children. It evaluates them once and sends the values down next0.
         */
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        @GeneratedBy(ClassNodes.ContainsInstanceNode.class)
        private static final class ContainsInstancePolymorphicNode extends ContainsInstanceBaseNode {

            /**
             * CompilationFinal fields act as constants in compiled code. Any write therefore has
             * to come after invalidation, as in executeBoolean. Only the second-argument type is
             * read and updated here.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            ContainsInstancePolymorphicNode (ContainsInstanceBaseNode previous) {
                super(previous);
                this.next0 = previous.next0;
            }

            @Override
            public boolean executeBoolean (VirtualFrame frameValue) throws UnexpectedResultException {
                // The receiver is always read as Object, because the chain entries do their own
                // RubyClass checks.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // The typed read is used only while every reporting entry expects
                    // RubyBasicObject. It stays null until updateTypes runs, and then the plain
                    // execute path is taken.
                    if (arguments1ValuePolymorphicType == RubyBasicObject.class) {
                        arguments1Value_ = (RubyBasicObject) arguments[1].executeRubyBasicObject(frameValue);
                    } else {
                        arguments1Value_ = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Invalidation must come before widening the CompilationFinal field. The value
                    // that did not match is still sent down the chain, so the call completes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The root only starts the dispatch and never sits inside its own chain, so this
             * method is never called.
             */
            @Override
            protected boolean executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Sends the type report to the first chain entry, which then reports its expected type
             * to this root.
             */
            @Override
            protected void updateTypes (ContainsInstancePolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * First report sets the type. A different later report widens it to Object for good,
             * for example RubyBasicObject then Object gives Object.
             */
            protected void updateArguments1ValueType (Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public ContainsInstanceBaseNode copyWithConstructor () {
                return new ContainsInstancePolymorphicNode(this);
            }

        }

        /**
         * Final state. It evaluates both children as Object and re-checks types on every call, in
         * the slow path, without rewriting again.
         */
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        @GeneratedBy(ClassNodes.ContainsInstanceNode.class)
        private static final class ContainsInstanceGenericNode extends ContainsInstanceBaseNode {

            ContainsInstanceGenericNode (ContainsInstanceBaseNode previous) {
                super(previous);
            }

            @Override
            public boolean executeBoolean (VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                // Both values go to executeGeneric0, which either calls containsInstance or throws
                // UnsupportedSpecializationException.
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * A generic node replaces the chain root and is never itself a chain entry.
             */
            @Override
            protected boolean executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Nothing to report: a generic node is never inside a chain that has a polymorphic
             * root.
             */
            @Override
            protected void updateTypes (ContainsInstancePolymorphicNode polymorphic) {
            }

            @Override
            public ContainsInstanceBaseNode copyWithConstructor () {
                return new ContainsInstanceGenericNode(this);
            }

        }

        /**
         * Shared state and rewriting logic for all containsInstance node forms.
         */
        @GeneratedBy(ClassNodes.ContainsInstanceNode.class)
        private static abstract class ContainsInstanceBaseNode extends ClassNodes.ContainsInstanceNode {

            /**
             * Child array for the two operands. Chain entries keep null slots here and get their
             * values passed in.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry of a polymorphic chain. It is null when the node stands alone or when the
             * chain has been dropped.
             */
            @Node.Child protected ContainsInstanceBaseNode next0;

            ContainsInstanceBaseNode (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Cloning gives each copy its own array. So nulling slots in a chain copy leaves the
             * original children, now owned by the polymorphic root, untouched.
             */
            ContainsInstanceBaseNode (ContainsInstanceBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Tries this entry against already-evaluated values and delegates to next0 on a miss.
             */
            protected abstract boolean executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_);

            protected void updateTypes (ContainsInstancePolymorphicNode polymorphic) {
            }

            /**
             * Picks the next node form from the observed values. minimumState skips forms that
             * already failed: 0 allows both RubyClass forms, 1 allows only RubyClass/Object, and 2
             * allows neither. It then runs the operation on the new node.
             */
            protected final boolean executeAndSpecialize0 (int minimumState, VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, String reason) {
                // Rewriting touches the tree and builds strings, so it must stay in the
                // interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message_ = createInfo0(reason, arguments0Value_, arguments1Value_);
                // The RubyBasicObject form is tried first because it is narrower. Example: state 0
                // with a RubyClass and a RubyBasicObject picks it, while state 1 with the same
                // values falls to the Object form.
                if (minimumState < 2 && ((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_)))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    if (minimumState < 1 && ((RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value_)))) {
                        RubyBasicObject arguments1Value__ = (RubyBasicObject) RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value_);
                        return this.replace(new ContainsInstanceRubyClassRubyBasicObjectNode(this), message_).containsInstance(arguments0Value__, arguments1Value__);
                    }
                    // Replace returns the new node, so the operation runs on the specialized node
                    // and its result becomes this call's result.
                    return this.replace(new ContainsInstanceRubyClassObjectNode(this), message_).containsInstance(arguments0Value__, arguments1Value_);
                }
                // A standalone specialized node that failed (state above 0, no chain yet) becomes
                // the polymorphic root. A copy of itself is kept as the first entry.
                if (this.next0 == null && minimumState > 0) {
                    ContainsInstanceBaseNode currentCopy_ = copyWithConstructor();
                    // The copy gives up its children, since the polymorphic root evaluates them.
                    // Keeping them would attach the same child nodes to two parents.
                    currentCopy_.arguments[0] = null;
                    currentCopy_.arguments[1] = null;
                    // The new tail handles the value that just failed, through the depth-limited
                    // chain path.
                    currentCopy_.next0 = new ContainsInstanceUninitializedNode(currentCopy_);
                    ContainsInstancePolymorphicNode polymorphic = new ContainsInstancePolymorphicNode(this);
                    polymorphic.next0 = currentCopy_;
                    this.replace(polymorphic, message_);
                    // Dispatch starts at the tail, not at the copy, because the copy is known to
                    // reject these values.
                    return currentCopy_.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
                }
                // When no chain exists, this node itself is replaced by the generic one. This is
                // the path for a fresh uninitialized node whose receiver is not a RubyClass.
                Node root_ = this;
                // Inside a chain, next0 is cleared first, which also tells the calling tail not to
                // update types. Then the loop climbs to the polymorphic root so the whole chain is
                // replaced.
                if (this.next0 != null) {
                    this.next0 = null;
                    do {
                        assert root_ != null : "No polymorphic parent node.";
                        root_ = root_.getParent();
                    } while (!(root_ instanceof ContainsInstancePolymorphicNode));
                }
                // The generic node gets its children from the node it replaces, either this node
                // or the root, so later calls evaluate them directly.
                return ((ContainsInstanceBaseNode) root_).replace(new ContainsInstanceGenericNode((ContainsInstanceBaseNode) root_), message_).executeGeneric0(arguments0Value_, arguments1Value_);
            }

            public abstract ContainsInstanceBaseNode copyWithConstructor ();

            /**
             * Full type dispatch used by the generic node and by rewrites into it, kept out of
             * compiled code.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0 (Object arguments0Value_, Object arguments1Value_) {
                if ((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    if ((RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value_))) {
                        RubyBasicObject arguments1Value__ = (RubyBasicObject) RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value_);
                        return super.containsInstance(arguments0Value__, arguments1Value__);
                    }
                    return super.containsInstance(arguments0Value__, arguments1Value_);
                }
                // Reached when the receiver is not a RubyClass. The exception names both child
                // nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value_, arguments1Value_);
            }

            /**
             * Builds the rewrite reason. Only when detailed rewrite reasons are on does it append
             * each value and its simple class name, for example "reason (arguments0Value = x
             * (RubyClass), arguments1Value = null)".
             */
            protected static String createInfo0 (String message, Object arguments0Value_, Object arguments1Value_) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value_);
                    // A null value is printed as null without a class, which avoids calling
                    // getClass on it.
                    if (arguments0Value_ != null) {
                        builder.append(" (").append(arguments0Value_.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value_);
                    if (arguments1Value_ != null) {
                        builder.append(" (").append(arguments1Value_.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }
    }

    /**
     * Creates NewNode trees with three children: the class, the argument array and the block slot.
     * The block slot holds either an UndefinedPlaceholder or a RubyProc.
     */
    @GeneratedBy(ClassNodes.NewNode.class)
    public static final class NewNodeFactory implements NodeFactory<ClassNodes.NewNode> {

        private static NewNodeFactory newNodeFactoryInstance;

        private NewNodeFactory () {
        }

        @Override
        public ClassNodes.NewNode createNode (Object... arguments) {
            // Same three-value check as the other factories. A wrong count or type throws
            // IllegalArgumentException.
            if (arguments.length == 3) {
                if (arguments[0] == null || arguments[0] instanceof RubyContext) {
                    if (arguments[1] == null || arguments[1] instanceof SourceSection) {
                        if (arguments[2] == null || arguments[2] instanceof RubyNode[]) {
                            return create(
                                    (RubyContext) arguments[0],
                                    (SourceSection) arguments[1],
                                    (RubyNode[]) arguments[2]);
                        }
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ClassNodes.NewNode> getNodeClass () {
            return ClassNodes.NewNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures () {
            return Arrays.<List<Class<?>>>asList(
                    Arrays.<Class<?>>asList(
                        RubyContext.class,
                        SourceSection.class,
                        RubyNode[].class));
        }

        /**
         * Three evaluated children, in the order class, argument array, block.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature () {
            return Arrays.<Class<? extends Node>>asList(
                        RubyNode.class,
                        RubyNode.class,
                        RubyNode.class);
        }

        /**
         * Requires a node from this factory, because of the cast to NewBaseNode.
         */
        public static ClassNodes.NewNode createGeneric (ClassNodes.NewNode node) {
            return new NewGenericNode((NewBaseNode) node);
        }

        public static ClassNodes.NewNode create (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new NewUninitializedNode(context, sourceSection, arguments);
        }

        public static NodeFactory<ClassNodes.NewNode> getInstance () {
            if (newNodeFactoryInstance == null) {
                newNodeFactoryInstance = new NewNodeFactory();
            }
            return newNodeFactoryInstance;
        }

        /**
         * Starting state for new-instance calls and the tail of the polymorphic chain. It behaves
         * like the containsInstance version, but with three values.
         */
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        @GeneratedBy(ClassNodes.NewNode.class)
        private static final class NewUninitializedNode extends NewBaseNode {

            NewUninitializedNode (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            NewUninitializedNode (NewBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates all three children once in the interpreter, then specializes on their
             * values.
             */
            @Override
            public RubyBasicObject executeRubyBasicObject (VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Same depth rule as containsInstance: at most two specialized entries below the root,
             * and after that the root becomes generic.
             */
            @Override
            protected RubyBasicObject executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof NewPolymorphicNode));
                // The frame goes to executeGeneric0 because newInstance needs it.
                if (depth > 2) {
                    return ((NewBaseNode) root).replace(new NewGenericNode((NewBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
                }
                // The new tail is set before specializing. The replacement node takes it over as
                // its own next0.
                this.next0 = new NewUninitializedNode(this);
                RubyBasicObject result = executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized polymorphic (" + depth + "/2)");
                // A cleared next0 means the chain was dropped for a generic node, so type updates
                // are skipped.
                if (this.next0 != null) {
                    ((NewPolymorphicNode) root).updateTypes((NewPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes (NewPolymorphicNode polymorphic) {
            }

            @Override
            public NewBaseNode copyWithConstructor () {
                return new NewUninitializedNode(this);
            }

        }

        /**
         * Specialization for a RubyClass with an Object[] of arguments and an UndefinedPlaceholder
         * in the block slot.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(ClassNodes.NewNode.class)
        private static final class NewRubyClassUndefinedPlaceholderNode extends NewBaseNode {

            NewRubyClassUndefinedPlaceholderNode (NewBaseNode previous) {
                super(previous);
                this.next0 = previous.next0;
            }

            @Override
            public RubyBasicObject executeRubyBasicObject (VirtualFrame frameValue) throws UnexpectedResultException {
                RubyClass arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    // On a miss, the children not yet read are still evaluated, so each child runs
                    // exactly once per call.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, "Expected arguments0Value instanceof RubyClass");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof Object[]");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Example: a call that now passes a RubyProc. State 1 lets
                    // executeAndSpecialize0 swap this node for the RubyProc form without building
                    // a chain.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                return super.newInstance(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * All three types must match. Otherwise the values move on to the next chain entry.
             */
            @Override
            protected RubyBasicObject executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                if (((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_)) && (RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value_)) && (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value_)))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    Object[] arguments1Value__ = (Object[]) RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value_);
                    UndefinedPlaceholder arguments2Value__ = (UndefinedPlaceholder) RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value_);
                    return super.newInstance(frameValue, arguments0Value__, arguments1Value__, arguments2Value__);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            /**
             * Reports the block-slot type it expects, so the root can read that child with
             * executeUndefinedPlaceholder.
             */
            @Override
            protected void updateTypes (NewPolymorphicNode polymorphic) {
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public NewBaseNode copyWithConstructor () {
                return new NewRubyClassUndefinedPlaceholderNode(this);
            }

        }

        /**
         * Specialization for a RubyClass with an Object[] of arguments and a RubyProc block. It is
         * reached directly, or from the placeholder form after a miss in state 1.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(ClassNodes.NewNode.class)
        private static final class NewRubyClassRubyProcNode extends NewBaseNode {

            NewRubyClassRubyProcNode (NewBaseNode previous) {
                super(previous);
                this.next0 = previous.next0;
            }

            @Override
            public RubyBasicObject executeRubyBasicObject (VirtualFrame frameValue) throws UnexpectedResultException {
                RubyClass arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    // State 2 excludes both forms. A standalone node therefore turns into a
                    // polymorphic root, with a copy of itself as the first entry.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, "Expected arguments0Value instanceof RubyClass");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof Object[]");
                }
                RubyProc arguments2Value_;
                try {
                    arguments2Value_ = arguments[2].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof RubyProc");
                }
                return super.newInstance(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyBasicObject executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                if (((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_)) && (RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value_)) && (RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value_)))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    Object[] arguments1Value__ = (Object[]) RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value_);
                    RubyProc arguments2Value__ = (RubyProc) RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value_);
                    return super.newInstance(frameValue, arguments0Value__, arguments1Value__, arguments2Value__);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            protected void updateTypes (NewPolymorphicNode polymorphic) {
                polymorphic.updateArguments2ValueType(RubyProc.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public NewBaseNode copyWithConstructor () {
                return new NewRubyClassRubyProcNode(this);
            }

        }

        /**
         * Chain root for newInstance. It evaluates the children once and reads the block slot with
         * a typed method when all reporting entries agree on one type.
         */
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        @GeneratedBy(ClassNodes.NewNode.class)
        private static final class NewPolymorphicNode extends NewBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            NewPolymorphicNode (NewBaseNode previous) {
                super(previous);
                this.next0 = previous.next0;
            }

            @Override
            public RubyBasicObject executeRubyBasicObject (VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_;
                try {
                    // The block slot is read by its recorded type. Null or Object means a plain
                    // execute.
                    if (arguments2ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments2Value_ = (UndefinedPlaceholder) arguments[2].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments2ValuePolymorphicType == RubyProc.class) {
                        arguments2Value_ = (RubyProc) arguments[2].executeRubyProc(frameValue);
                    } else {
                        arguments2Value_ = arguments[2].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed read that failed widens the recorded type to Object after
                    // invalidating compiled code. The value that did not match is still dispatched
                    // down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments2ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes (NewPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * The first report sets the type, and any different report widens it to Object.
             * Example: RubyProc then UndefinedPlaceholder gives Object.
             */
            protected void updateArguments2ValueType (Class<?> type) {
                if (arguments2ValuePolymorphicType == null) {
                    arguments2ValuePolymorphicType = type;
                } else if (arguments2ValuePolymorphicType != type) {
                    arguments2ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public NewBaseNode copyWithConstructor () {
                return new NewPolymorphicNode(this);
            }

            /**
             * The root is never a chain entry, so dispatch never reaches it.
             */
            @Override
            protected RubyBasicObject executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final newInstance state. It evaluates the three children as Object and dispatches
         * through executeGeneric0 on every call.
         */
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        @GeneratedBy(ClassNodes.NewNode.class)
        private static final class NewGenericNode extends NewBaseNode {

            NewGenericNode (NewBaseNode previous) {
                super(previous);
            }

            @Override
            public RubyBasicObject executeRubyBasicObject (VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyBasicObject executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes (NewPolymorphicNode polymorphic) {
            }

            @Override
            public NewBaseNode copyWithConstructor () {
                return new NewGenericNode(this);
            }

        }

        /**
         * Shared children, chain link and rewrite logic for every newInstance node form.
         */
        @GeneratedBy(ClassNodes.NewNode.class)
        private static abstract class NewBaseNode extends ClassNodes.NewNode {

            @Node.Children protected final RubyNode[] arguments;
            @Node.Child protected NewBaseNode next0;

            NewBaseNode (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            NewBaseNode (NewBaseNode copy) {
                super(copy);
                // Each copy gets its own child array, so nulling slots in a chain copy does not
                // affect the root's children.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            protected abstract RubyBasicObject executePolymorphic0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_);

            protected void updateTypes (NewPolymorphicNode polymorphic) {
            }

            /**
             * minimumState 0 allows both forms. State 1 allows only the RubyProc form, and state 2
             * allows neither. It then builds a chain or goes generic, in the same way as
             * containsInstance.
             */
            protected final RubyBasicObject executeAndSpecialize0 (int minimumState, VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message_ = createInfo0(reason, arguments0Value_, arguments1Value_, arguments2Value_);
                // Both specializations need a RubyClass and an Object[]. Only the block slot
                // separates them.
                if (minimumState < 2 && ((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_)) && (RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value_)))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    Object[] arguments1Value__ = (Object[]) RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value_);
                    // The placeholder form is checked only in state 0. The RubyProc check below
                    // applies in states 0 and 1.
                    if (minimumState < 1 && ((RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value_)))) {
                        UndefinedPlaceholder arguments2Value__ = (UndefinedPlaceholder) RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value_);
                        return this.replace(new NewRubyClassUndefinedPlaceholderNode(this), message_).newInstance(frameValue, arguments0Value__, arguments1Value__, arguments2Value__);
                    } else if (((RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value_)))) {
                        RubyProc arguments2Value__ = (RubyProc) RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value_);
                        return this.replace(new NewRubyClassRubyProcNode(this), message_).newInstance(frameValue, arguments0Value__, arguments1Value__, arguments2Value__);
                    }
                }
                // A failed standalone specialization becomes the polymorphic root. The copy keeps
                // its type checks but gives up its three children.
                if (this.next0 == null && minimumState > 0) {
                    NewBaseNode currentCopy_ = copyWithConstructor();
                    currentCopy_.arguments[0] = null;
                    currentCopy_.arguments[1] = null;
                    currentCopy_.arguments[2] = null;
                    currentCopy_.next0 = new NewUninitializedNode(currentCopy_);
                    NewPolymorphicNode polymorphic = new NewPolymorphicNode(this);
                    polymorphic.next0 = currentCopy_;
                    this.replace(polymorphic, message_);
                    return currentCopy_.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
                }
                // Without a chain, this node becomes generic. With a chain, next0 is cleared and
                // the root is found and replaced.
                Node root_ = this;
                if (this.next0 != null) {
                    this.next0 = null;
                    do {
                        assert root_ != null : "No polymorphic parent node.";
                        root_ = root_.getParent();
                    } while (!(root_ instanceof NewPolymorphicNode));
                }
                return ((NewBaseNode) root_).replace(new NewGenericNode((NewBaseNode) root_), message_).executeGeneric0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            public abstract NewBaseNode copyWithConstructor ();

            /**
             * Checks the types every time and calls newInstance for either block form. The frame
             * is passed through for newInstance.
             */
            protected final RubyBasicObject executeGeneric0 (VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                if ((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_)) && (RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value_))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    Object[] arguments1Value__ = (Object[]) RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value_);
                    if ((RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value_))) {
                        UndefinedPlaceholder arguments2Value__ = (UndefinedPlaceholder) RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value_);
                        return super.newInstance(frameValue, arguments0Value__, arguments1Value__, arguments2Value__);
                    } else if ((RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value_))) {
                        RubyProc arguments2Value__ = (RubyProc) RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value_);
                        return super.newInstance(frameValue, arguments0Value__, arguments1Value__, arguments2Value__);
                    }
                }
                // Reached when the class or argument array has an unexpected type, or the block
                // slot is neither a placeholder nor a RubyProc.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1], this.arguments[2]}, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            /**
             * Adds all three values and their simple class names only when detailed rewrite
             * reasons are on. Otherwise it returns the reason unchanged.
             */
            protected static String createInfo0 (String message, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value_);
                    if (arguments0Value_ != null) {
                        builder.append(" (").append(arguments0Value_.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value_);
                    if (arguments1Value_ != null) {
                        builder.append(" (").append(arguments1Value_.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments2Value").append(" = ").append(arguments2Value_);
                    if (arguments2Value_ != null) {
                        builder.append(" (").append(arguments2Value_.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }
    }

    /**
     * Creates ToSNode trees with one child that must be a RubyClass. There is a single
     * specialization and no polymorphic chain.
     */
    @GeneratedBy(ClassNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<ClassNodes.ToSNode> {

        private static ToSNodeFactory toSNodeFactoryInstance;

        private ToSNodeFactory () {
        }

        @Override
        public ClassNodes.ToSNode createNode (Object... arguments) {
            if (arguments.length == 3) {
                if (arguments[0] == null || arguments[0] instanceof RubyContext) {
                    if (arguments[1] == null || arguments[1] instanceof SourceSection) {
                        if (arguments[2] == null || arguments[2] instanceof RubyNode[]) {
                            return create(
                                    (RubyContext) arguments[0],
                                    (SourceSection) arguments[1],
                                    (RubyNode[]) arguments[2]);
                        }
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ClassNodes.ToSNode> getNodeClass () {
            return ClassNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures () {
            return Arrays.<List<Class<?>>>asList(
                    Arrays.<Class<?>>asList(
                        RubyContext.class,
                        SourceSection.class,
                        RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature () {
            // A single evaluated child, the receiver.
            return Arrays.<Class<? extends Node>>asList(
                        RubyNode.class);
        }

        public static ClassNodes.ToSNode createGeneric (ClassNodes.ToSNode node) {
            // The cast requires a node built by this factory.
            return new ToSGenericNode((ToSBaseNode) node);
        }

        public static ClassNodes.ToSNode create (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new ToSUninitializedNode(context, sourceSection, arguments);
        }

        public static NodeFactory<ClassNodes.ToSNode> getInstance () {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        /**
         * Entry state. It evaluates the receiver once and rewrites itself into either the
         * RubyClass form or the generic form.
         */
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        @GeneratedBy(ClassNodes.ToSNode.class)
        private static final class ToSUninitializedNode extends ToSBaseNode {

            ToSUninitializedNode (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString (VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

        }

        /**
         * Fast path reading the receiver with executeRubyClass and calling toS directly.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(ClassNodes.ToSNode.class)
        private static final class ToSRubyClassNode extends ToSBaseNode {

            ToSRubyClassNode (ToSBaseNode previous) {
                super(previous);
            }

            @Override
            public RubyString executeString (VirtualFrame frameValue) throws UnexpectedResultException {
                RubyClass arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 rules out the only specialization, so any miss makes this node
                    // generic, with no polymorphic step.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyClass");
                }
                return super.toS(arguments0Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

        }

        /**
         * Final state. It checks the receiver type on every call and throws when it is not a
         * RubyClass.
         */
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        @GeneratedBy(ClassNodes.ToSNode.class)
        private static final class ToSGenericNode extends ToSBaseNode {

            ToSGenericNode (ToSBaseNode previous) {
                super(previous);
            }

            @Override
            public RubyString executeString (VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

        }

        /**
         * Base for toS nodes. It keeps no next0, since this operation never forms a chain.
         */
        @GeneratedBy(ClassNodes.ToSNode.class)
        private static abstract class ToSBaseNode extends ClassNodes.ToSNode {

            @Node.Children protected final RubyNode[] arguments;

            ToSBaseNode (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToSBaseNode (ToSBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Returns the string from the node it installed. Example: state 0 with a RubyClass
             * installs ToSRubyClassNode, and any other value installs the generic node, which then
             * throws.
             */
            protected final RubyString executeAndSpecialize0 (int minimumState, VirtualFrame frameValue, Object arguments0Value_, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message_ = createInfo0(reason, arguments0Value_);
                if (minimumState < 1 && ((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_)))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    return this.replace(new ToSRubyClassNode(this), message_).toS(arguments0Value__);
                }
                // Reached for a non-class receiver in state 0 and for any receiver in state 1.
                return this.replace(new ToSGenericNode(this), message_).executeGeneric0(arguments0Value_);
            }

            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0 (Object arguments0Value_) {
                if ((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    return super.toS(arguments0Value__);
                }
                // Names the receiver child and its value in the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value_);
            }

            /**
             * The receiver value and its class appear only when detailed rewrite reasons are on.
             */
            protected static String createInfo0 (String message, Object arguments0Value_) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value_);
                    if (arguments0Value_ != null) {
                        builder.append(" (").append(arguments0Value_.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }
    }

    /**
     * Creates ClassVariablesNode trees with one child that must be a RubyClass. It has the same
     * three states as toS: uninitialized, RubyClass and generic.
     */
    @GeneratedBy(ClassNodes.ClassVariablesNode.class)
    public static final class ClassVariablesNodeFactory implements NodeFactory<ClassNodes.ClassVariablesNode> {

        private static ClassVariablesNodeFactory classVariablesNodeFactoryInstance;

        private ClassVariablesNodeFactory () {
        }

        @Override
        public ClassNodes.ClassVariablesNode createNode (Object... arguments) {
            if (arguments.length == 3) {
                if (arguments[0] == null || arguments[0] instanceof RubyContext) {
                    if (arguments[1] == null || arguments[1] instanceof SourceSection) {
                        if (arguments[2] == null || arguments[2] instanceof RubyNode[]) {
                            return create(
                                    (RubyContext) arguments[0],
                                    (SourceSection) arguments[1],
                                    (RubyNode[]) arguments[2]);
                        }
                    }
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ClassNodes.ClassVariablesNode> getNodeClass () {
            return ClassNodes.ClassVariablesNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures () {
            return Arrays.<List<Class<?>>>asList(
                    Arrays.<Class<?>>asList(
                        RubyContext.class,
                        SourceSection.class,
                        RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature () {
            // A single evaluated child, the class being queried.
            return Arrays.<Class<? extends Node>>asList(
                        RubyNode.class);
        }

        public static ClassNodes.ClassVariablesNode createGeneric (ClassNodes.ClassVariablesNode node) {
            return new ClassVariablesGenericNode((ClassVariablesBaseNode) node);
        }

        public static ClassNodes.ClassVariablesNode create (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new ClassVariablesUninitializedNode(context, sourceSection, arguments);
        }

        public static NodeFactory<ClassNodes.ClassVariablesNode> getInstance () {
            if (classVariablesNodeFactoryInstance == null) {
                classVariablesNodeFactoryInstance = new ClassVariablesNodeFactory();
            }
            return classVariablesNodeFactoryInstance;
        }

        /**
         * Entry state. It evaluates the receiver once and specializes on its value.
         */
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        @GeneratedBy(ClassNodes.ClassVariablesNode.class)
        private static final class ClassVariablesUninitializedNode extends ClassVariablesBaseNode {

            ClassVariablesUninitializedNode (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyArray executeArray (VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

        }

        /**
         * Fast path that reads the receiver as RubyClass and returns getClassVariables directly.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(ClassNodes.ClassVariablesNode.class)
        private static final class ClassVariablesRubyClassNode extends ClassVariablesBaseNode {

            ClassVariablesRubyClassNode (ClassVariablesBaseNode previous) {
                super(previous);
            }

            @Override
            public RubyArray executeArray (VirtualFrame frameValue) throws UnexpectedResultException {
                RubyClass arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A failed typed read passes the real value on with state 1, which always ends
                    // in the generic node.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyClass");
                }
                return super.getClassVariables(arguments0Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

        }

        /**
         * Final state. It re-checks the receiver type on every call through executeGeneric0.
         */
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        @GeneratedBy(ClassNodes.ClassVariablesNode.class)
        private static final class ClassVariablesGenericNode extends ClassVariablesBaseNode {

            ClassVariablesGenericNode (ClassVariablesBaseNode previous) {
                super(previous);
            }

            @Override
            public RubyArray executeArray (VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute (VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

        }

        /**
         * Base for class-variable nodes. It has no chain link, because this operation never
         * becomes polymorphic.
         */
        @GeneratedBy(ClassNodes.ClassVariablesNode.class)
        private static abstract class ClassVariablesBaseNode extends ClassNodes.ClassVariablesNode {

            @Node.Children protected final RubyNode[] arguments;

            ClassVariablesBaseNode (RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ClassVariablesBaseNode (ClassVariablesBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chooses between the RubyClass form and the generic form, then runs getClassVariables
             * on the chosen node.
             */
            protected final RubyArray executeAndSpecialize0 (int minimumState, VirtualFrame frameValue, Object arguments0Value_, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message_ = createInfo0(reason, arguments0Value_);
                // Only a fresh node (state 0) with a RubyClass receiver is specialized. Any other
                // combination goes generic.
                if (minimumState < 1 && ((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_)))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    return this.replace(new ClassVariablesRubyClassNode(this), message_).getClassVariables(arguments0Value__);
                }
                return this.replace(new ClassVariablesGenericNode(this), message_).executeGeneric0(arguments0Value_);
            }

            /**
             * Slow-path dispatch for the generic node and for the rewrite into it.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0 (Object arguments0Value_) {
                if ((RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value_))) {
                    RubyClass arguments0Value__ = (RubyClass) RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value_);
                    return super.getClassVariables(arguments0Value__);
                }
                // A receiver that is not a RubyClass ends here with
                // UnsupportedSpecializationException.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value_);
            }

            /**
             * Adds the receiver value and its simple class name to the reason only when detailed
             * rewrite reasons are on.
             */
            protected static String createInfo0 (String message, Object arguments0Value_) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value_);
                    if (arguments0Value_ != null) {
                        builder.append(" (").append(arguments0Value_.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }
    }
}
