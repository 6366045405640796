/*
 * Registers the four Dir core methods (glob, chdir, exists, pwd) by handing out one factory per
 * method, and each factory builds a self-rewriting node for that method. Glob, chdir and exists
 * nodes start in an uninitialized state that evaluates its child argument nodes, checks their
 * runtime types, and then replaces itself in the tree with a string-typed node or a generic node.
 * The string-typed node falls back to the generic node the first time an argument has an
 * unexpected type, and the generic node re-checks types on every call. Pwd has no arguments to
 * check, so its factory builds one fixed node that calls pwd() directly. The nodes hold no state
 * beyond their child argument nodes.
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
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holder for the per-method factories; it only groups them and is never instantiated.
 */
@GeneratedBy(DirNodes.class)
public final class DirNodesFactory {

    /**
     * Private so that callers reach the factories only through getFactories or the nested
     * getInstance methods.
     */
    private DirNodesFactory() {
    }

    /**
     * Order is glob, chdir, exists, pwd; each entry is the shared instance of its factory, so
     * repeated calls return lists holding the same factory objects.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(GlobNodeFactory.getInstance(), ChdirNodeFactory.getInstance(), ExistsNodeFactory.getInstance(), PwdNodeFactory.getInstance());
    }

    /**
     * Factory for the glob node, which takes one argument and produces a RubyArray.
     */
    @GeneratedBy(DirNodes.GlobNode.class)
    public static final class GlobNodeFactory implements NodeFactory<DirNodes.GlobNode> {

        /**
         * Lazily created single instance returned by getInstance; it stays null until the first
         * call.
         */
        private static GlobNodeFactory globNodeFactoryInstance;

        private GlobNodeFactory() {
        }

        @Override
        public DirNodes.GlobNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, argument-node
            // array; any of the three may be null, but a wrong count or a wrong type, such as
            // passing the array first, ends in the IllegalArgumentException below.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DirNodes.GlobNode> getNodeClass() {
            return DirNodes.GlobNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape is offered, matching the three-argument check in
            // createNode.
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child: glob evaluates exactly one argument expression.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Wraps an existing glob node in the generic form directly, skipping the uninitialized and
         * string-typed stages; the given node must be one of this factory's base nodes or the cast
         * inside fails.
         */
        public static DirNodes.GlobNode createGeneric(DirNodes.GlobNode thisNode) {
            return GlobGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new glob node starts uninitialized; specialization happens on its first execution.
         */
        public static DirNodes.GlobNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GlobUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * First call builds the factory and later calls reuse that object.
         */
        public static NodeFactory<DirNodes.GlobNode> getInstance() {
            if (globNodeFactoryInstance == null) {
                globNodeFactoryInstance = new GlobNodeFactory();
            }
            return globNodeFactoryInstance;
        }

        /**
         * Shared base for the three glob node states; it holds the child argument nodes and the
         * logic that picks a state and re-checks types.
         */
        @GeneratedBy(DirNodes.GlobNode.class)
        private abstract static class GlobBaseNode extends DirNodes.GlobNode {

            /**
             * Child nodes that compute the method's arguments; slot 0 is the glob pattern and is
             * the only slot read.
             */
            @Children protected final RubyNode[] arguments;

            GlobBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            GlobBaseNode(GlobBaseNode copy) {
                super(copy);
                // The array is cloned so the replacement node has its own array object holding the
                // same child nodes as the node it replaces.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chooses the next state from a value already computed and runs the operation once
             * with it, so the child is not evaluated a second time. minimumState 0 (from the
             * uninitialized node) allows the string-typed state; minimumState 1 (from the
             * string-typed node) skips it and goes straight to generic, so a node never returns to
             * a state it has already left.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String contract) {
                // Rewriting must happen only in the interpreter, and this assertion enforces that.
                CompilerAsserts.neverPartOfCompilation();
                // The rewrite reason is built before the replace call so that it describes the
                // value that caused the rewrite.
                final String info = createInfo0(contract, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // replace swaps this node out of the tree and returns the new node, and glob
                    // is then called on that new node rather than on the discarded one.
                    return replace((GlobBaseNode) GlobRubyStringNode.createSpecialization(this), info).glob(arguments0Value_);
                }
                // Reached for any value that is not a RubyString, or whenever minimumState is 1;
                // executeGeneric0 on the new node then makes the final type check.
                return replace((GlobBaseNode) GlobGenericNode.createSpecialization(this), info).executeGeneric0(arguments0Value);
            }

            /**
             * Slow-path entry used by the generic state on every call; it runs glob only when the
             * value is a RubyString at this call.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.glob(arguments0Value_);
                }
                // No specialization fits a non-string pattern, so the error reports the child node
                // in slot 0 together with the value it produced.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * With DetailedRewriteReasons off, only the message is returned; with it on, the value
             * and its simple class name are appended, so for a null value the result is
             * "Uninitialized monomorphic (arguments0Value = null)", and the class name is left out
             * because there is no class to read.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                }
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("arguments0Value");
                builder.append(" = ");
                builder.append(arguments0Value);
                if (arguments0Value != null) {
                    builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
        }

        /**
         * Initial state of every glob node created through the factory; its first execution
         * triggers the rewrite.
         */
        @GeneratedBy(DirNodes.GlobNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GlobUninitializedNode extends GlobBaseNode {

            GlobUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frame) throws UnexpectedResultException {
                // Any compiled code containing this node is discarded before the tree changes, so
                // compiled code does not keep running against the uninitialized node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frame);
                // minimumState 0 lets the rewrite choose the string-typed state if the first value
                // is a RubyString.
                return super.executeAndSpecialize0(0, frame, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // The untyped entry delegates to the typed one; the catch returns the carried
                // value if a typed path signals an unexpected result.
                try {
                    return executeArray(frame);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            static DirNodes.GlobNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new GlobUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Fast state that assumes the pattern is always a RubyString; the typed child call avoids
         * a separate type check.
         */
        @GeneratedBy(DirNodes.GlobNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GlobRubyStringNode extends GlobBaseNode {

            GlobRubyStringNode(GlobBaseNode previousNode) {
                super(previousNode);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frame) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // executeString throws UnexpectedResultException when the child yields
                    // something other than a RubyString, and the exception carries the actual
                    // value.
                    arguments0Value_ = this.arguments[0].executeString(frame);
                } catch (UnexpectedResultException e) {
                    // The carried value is reused rather than re-evaluating the child, and
                    // minimumState 1 forces the move to the generic state.
                    return executeAndSpecialize0(1, frame, e.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.glob(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeArray(frame);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            static DirNodes.GlobNode createSpecialization(DirNodes.GlobNode previousNode) {
                return new GlobRubyStringNode((GlobBaseNode) previousNode);
            }
        }

        /**
         * Final state for glob; it is never replaced again and checks the type on each call,
         * throwing when the value is not a string.
         */
        @GeneratedBy(DirNodes.GlobNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GlobGenericNode extends GlobBaseNode {

            GlobGenericNode(GlobBaseNode previousNode) {
                super(previousNode);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frame) throws UnexpectedResultException {
                // The untyped execute is used here because no type is assumed in this state.
                Object arguments0Value = arguments[0].execute(frame);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeArray(frame);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            static DirNodes.GlobNode createSpecialization(DirNodes.GlobNode previousNode) {
                return new GlobGenericNode((GlobBaseNode) previousNode);
            }
        }
    }

    /**
     * Factory for the chdir node, which takes a path and a proc and returns an untyped Object.
     */
    @GeneratedBy(DirNodes.ChdirNode.class)
    public static final class ChdirNodeFactory implements NodeFactory<DirNodes.ChdirNode> {

        private static ChdirNodeFactory chdirNodeFactoryInstance;

        private ChdirNodeFactory() {
        }

        @Override
        public DirNodes.ChdirNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DirNodes.ChdirNode> getNodeClass() {
            return DirNodes.ChdirNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children: the path expression first, then the proc expression.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        public static DirNodes.ChdirNode createGeneric(DirNodes.ChdirNode thisNode) {
            // Builds the generic chdir form directly from an existing chdir base node.
            return ChdirGenericNode.createSpecialization(thisNode);
        }

        public static DirNodes.ChdirNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ChdirUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<DirNodes.ChdirNode> getInstance() {
            if (chdirNodeFactoryInstance == null) {
                chdirNodeFactoryInstance = new ChdirNodeFactory();
            }
            return chdirNodeFactoryInstance;
        }

        /**
         * Base for the chdir node states; unlike glob and exists, the frame is passed through to
         * chdir.
         */
        @GeneratedBy(DirNodes.ChdirNode.class)
        private abstract static class ChdirBaseNode extends DirNodes.ChdirNode {

            @Children protected final RubyNode[] arguments;

            ChdirBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ChdirBaseNode(ChdirBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Same state choice as the glob version, but both values must match together: the
             * string-typed state is picked only when slot 0 is a RubyString and slot 1 is a
             * RubyProc.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String contract) {
                CompilerAsserts.neverPartOfCompilation();
                final String info = createInfo0(contract, arguments0Value, arguments1Value);
                // If either value has the wrong type, for example a string path with a nil block,
                // the node moves straight to generic rather than to a partly typed state.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return replace((ChdirBaseNode) ChdirRubyStringNode.createSpecialization(this), info).chdir(frameValue, arguments0Value_, arguments1Value_);
                }
                return replace((ChdirBaseNode) ChdirGenericNode.createSpecialization(this), info).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Runs chdir only when both values currently have the expected types; unlike the
             * single-argument versions, this one carries no slow-path annotation.
             */
            protected final Object executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return super.chdir(frameValue, arguments0Value_, arguments1Value_);
                }
                // Both child nodes and both values are reported, whichever one failed the check.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the same kind of reason as the one-argument version, joining the two entries
             * with ", ".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                }
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("arguments0Value");
                builder.append(" = ");
                builder.append(arguments0Value);
                if (arguments0Value != null) {
                    builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                }
                builder.append(", ");
                builder.append("arguments1Value");
                builder.append(" = ");
                builder.append(arguments1Value);
                if (arguments1Value != null) {
                    builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
        }

        @GeneratedBy(DirNodes.ChdirNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ChdirUninitializedNode extends ChdirBaseNode {

            ChdirUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * chdir has no typed return, so the uninitialized state overrides execute directly;
             * both children are evaluated left to right before the types are inspected.
             */
            @Override
            public Object execute(VirtualFrame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frame);
                Object arguments1Value_ = this.arguments[1].execute(frame);
                return super.executeAndSpecialize0(0, frame, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            static DirNodes.ChdirNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ChdirUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Fast chdir state that assumes a RubyString path and a RubyProc block.
         */
        @GeneratedBy(DirNodes.ChdirNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ChdirRubyStringNode extends ChdirBaseNode {

            ChdirRubyStringNode(ChdirBaseNode previousNode) {
                super(previousNode);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeString(frame);
                } catch (UnexpectedResultException e) {
                    // The second child is still evaluated when the first has the wrong type, so
                    // both values exist for the rewrite and the proc expression runs exactly once
                    // on this call.
                    Object arguments1Value = arguments[1].execute(frame);
                    return executeAndSpecialize0(1, frame, e.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyProc arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyProc(frame);
                } catch (UnexpectedResultException e) {
                    // At this point the path was typed successfully, and it is passed on with the
                    // unexpected second value.
                    return executeAndSpecialize0(1, frame, arguments0Value_, e.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                return super.chdir(frame, arguments0Value_, arguments1Value_);
            }

            static DirNodes.ChdirNode createSpecialization(DirNodes.ChdirNode previousNode) {
                return new ChdirRubyStringNode((ChdirBaseNode) previousNode);
            }
        }

        /**
         * Final chdir state; both children are evaluated untyped on every call and checked in
         * executeGeneric0.
         */
        @GeneratedBy(DirNodes.ChdirNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ChdirGenericNode extends ChdirBaseNode {

            ChdirGenericNode(ChdirBaseNode previousNode) {
                super(previousNode);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object arguments0Value = arguments[0].execute(frame);
                Object arguments1Value = arguments[1].execute(frame);
                return super.executeGeneric0(frame, arguments0Value, arguments1Value);
            }

            static DirNodes.ChdirNode createSpecialization(DirNodes.ChdirNode previousNode) {
                return new ChdirGenericNode((ChdirBaseNode) previousNode);
            }
        }
    }

    /**
     * Factory for the exists node, which takes one argument and produces a primitive boolean.
     */
    @GeneratedBy(DirNodes.ExistsNode.class)
    public static final class ExistsNodeFactory implements NodeFactory<DirNodes.ExistsNode> {

        private static ExistsNodeFactory existsNodeFactoryInstance;

        private ExistsNodeFactory() {
        }

        @Override
        public DirNodes.ExistsNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DirNodes.ExistsNode> getNodeClass() {
            return DirNodes.ExistsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        public static DirNodes.ExistsNode createGeneric(DirNodes.ExistsNode thisNode) {
            return ExistsGenericNode.createSpecialization(thisNode);
        }

        public static DirNodes.ExistsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ExistsUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<DirNodes.ExistsNode> getInstance() {
            if (existsNodeFactoryInstance == null) {
                existsNodeFactoryInstance = new ExistsNodeFactory();
            }
            return existsNodeFactoryInstance;
        }

        @GeneratedBy(DirNodes.ExistsNode.class)
        private abstract static class ExistsBaseNode extends DirNodes.ExistsNode {

            @Children protected final RubyNode[] arguments;

            ExistsBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ExistsBaseNode(ExistsBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Same two-way state choice as glob, returning the result of exists instead of an
             * array.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String contract) {
                CompilerAsserts.neverPartOfCompilation();
                final String info = createInfo0(contract, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((ExistsBaseNode) ExistsRubyStringNode.createSpecialization(this), info).exists(arguments0Value_);
                }
                return replace((ExistsBaseNode) ExistsGenericNode.createSpecialization(this), info).executeGeneric0(arguments0Value);
            }

            /**
             * Checks the type again on each generic call and runs exists only for a RubyString.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.exists(arguments0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            protected static String createInfo0(String message, Object arguments0Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                }
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("arguments0Value");
                builder.append(" = ");
                builder.append(arguments0Value);
                if (arguments0Value != null) {
                    builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
        }

        @GeneratedBy(DirNodes.ExistsNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ExistsUninitializedNode extends ExistsBaseNode {

            ExistsUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Boolean-typed entry; the child is evaluated once and its value drives the rewrite
             * with minimumState 0.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frame) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frame);
                return super.executeAndSpecialize0(0, frame, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    // The boolean is boxed when returned through the untyped entry.
                    return executeBoolean(frame);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            static DirNodes.ExistsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ExistsUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(DirNodes.ExistsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExistsRubyStringNode extends ExistsBaseNode {

            ExistsRubyStringNode(ExistsBaseNode previousNode) {
                super(previousNode);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frame) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frame);
                } catch (UnexpectedResultException e) {
                    // A non-string argument moves the node to generic, and the carried value is
                    // used for this call's result.
                    return executeAndSpecialize0(1, frame, e.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.exists(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeBoolean(frame);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            static DirNodes.ExistsNode createSpecialization(DirNodes.ExistsNode previousNode) {
                return new ExistsRubyStringNode((ExistsBaseNode) previousNode);
            }
        }

        @GeneratedBy(DirNodes.ExistsNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ExistsGenericNode extends ExistsBaseNode {

            ExistsGenericNode(ExistsBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Generic exists evaluates its child untyped every time.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frame) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frame);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeBoolean(frame);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            static DirNodes.ExistsNode createSpecialization(DirNodes.ExistsNode previousNode) {
                return new ExistsGenericNode((ExistsBaseNode) previousNode);
            }
        }
    }

    /**
     * Factory for pwd, whose node never rewrites itself because there are no arguments whose types
     * could vary.
     */
    @GeneratedBy(DirNodes.PwdNode.class)
    public static final class PwdNodeFactory implements NodeFactory<DirNodes.PwdNode> {

        private static PwdNodeFactory pwdNodeFactoryInstance;

        private PwdNodeFactory() {
        }

        @Override
        public DirNodes.PwdNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DirNodes.PwdNode> getNodeClass() {
            return DirNodes.PwdNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // An empty list: pwd evaluates no child expressions.
            return Arrays.<Class<? extends Node>>asList();
        }

        /**
         * Builds the single default state; unlike the other factories there is no generic form to
         * create.
         */
        public static DirNodes.PwdNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PwdDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<DirNodes.PwdNode> getInstance() {
            if (pwdNodeFactoryInstance == null) {
                pwdNodeFactoryInstance = new PwdNodeFactory();
            }
            return pwdNodeFactoryInstance;
        }

        /**
         * Base for pwd; it only stores the argument nodes it is given.
         */
        @GeneratedBy(DirNodes.PwdNode.class)
        private abstract static class PwdBaseNode extends DirNodes.PwdNode {

            /**
             * Kept so the node shape matches the other factories' constructors; the pwd state
             * below never evaluates these children.
             */
            @Children protected final RubyNode[] arguments;

            PwdBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        /**
         * The only pwd state, marked monomorphic because it is the final form from creation on.
         */
        @GeneratedBy(DirNodes.PwdNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PwdDefaultNode extends PwdBaseNode {

            PwdDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Calls pwd without touching the frame or any child node.
             */
            @Override
            public RubyString executeString(VirtualFrame frame) throws UnexpectedResultException {
                return super.pwd();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // The untyped entry delegates to executeString; the catch returns the exception's
                // carried value if one is thrown.
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            static DirNodes.PwdNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PwdDefaultNode(context, sourceSection, arguments);
            }
        }
    }
}
