/*
 * Builds the self-rewriting Truffle nodes behind thirteen File core methods, one nested factory
 * per method, all gathered by getFactories. Each node starts uninitialized, evaluates its argument
 * children on the first call, checks the values' runtime types through RubyTypesGen, and replaces
 * itself either with a monomorphic form that asks its children for the expected types directly or
 * with a generic form that checks types on every call. A monomorphic form that later sees an
 * unexpected type rewrites itself once more into the generic form. The generic form throws
 * UnsupportedSpecializationException for values the method does not accept. Only the expand-path
 * nodes add a polymorphic stage, a chain of at most two specializations under a head node, before
 * falling back to generic.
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
import org.jruby.truffle.runtime.core.RubyFile;
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(FileNodes.class)
public final class FileNodesFactory {

    /**
     * No instances are made; all access goes through the static getFactories and the nested
     * factories' getInstance methods.
     */
    private FileNodesFactory() {
    }

    /**
     * Returns a fixed-size list from Arrays.asList holding one factory per File node kind, in the
     * order written here. Each getInstance call creates its factory on first use and returns that
     * same object afterwards, so repeated calls to this method yield lists holding the same
     * thirteen factory objects.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(AbsolutePathNodeFactory.getInstance(), CloseNodeFactory.getInstance(), DirectoryNodeFactory.getInstance(), DirnameNodeFactory.getInstance(), EachLineNodeFactory.getInstance(), ExistsNodeFactory.getInstance(), ExecutableNodeFactory.getInstance(), ExpandPathNodeFactory.getInstance(), FileNodeFactory.getInstance(), JoinNodeFactory.getInstance(), OpenNodeFactory.getInstance(), ReadNodeFactory.getInstance(), WriteNodeFactory.getInstance());
    }

    /**
     * Produces nodes for the absolute-path method: one argument that must be a RubyString, and a
     * RubyString result. Its three forms are uninitialized, RubyString and generic. The Close,
     * Directory, Dirname, Exists, Executable, File, Join and Read factories repeat this same shape
     * with their own argument and result types, so the notes here describe how those rewrites work
     * as well.
     */
    @GeneratedBy(FileNodes.AbsolutePathNode.class)
    public static final class AbsolutePathNodeFactory implements NodeFactory<FileNodes.AbsolutePathNode> {

        /**
         * Single shared factory, created lazily by getInstance; it stays null until the first
         * getInstance call.
         */
        private static AbsolutePathNodeFactory absolutePathNodeFactoryInstance;

        private AbsolutePathNodeFactory() {
        }

        @Override
        public FileNodes.AbsolutePathNode createNode(Object... arguments) {
            // Reflective creation accepts exactly three values: a context, a source section and a
            // child array, each of which may be null. Any other count or type throws
            // IllegalArgumentException; for example, passing only a context and a section fails
            // the length check before any cast is attempted.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.AbsolutePathNode> getNodeClass() {
            return FileNodes.AbsolutePathNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the one constructor shape that createNode accepts, in the same order that
            // createNode checks it.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode entry per child the node evaluates; absolute path reads a single
            // argument, so the list has one entry.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds the generic form directly from an existing node, copying that node's children, so
         * the uninitialized and RubyString stages are skipped entirely.
         */
        public static FileNodes.AbsolutePathNode createGeneric(FileNodes.AbsolutePathNode thisNode) {
            return AbsolutePathGenericNode.createSpecialization(thisNode);
        }

        /**
         * Normal entry point: every new node starts in the uninitialized form and picks its
         * specialization on its first execution.
         */
        public static FileNodes.AbsolutePathNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return AbsolutePathUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The instance is created on the first call; every later call returns that same factory
         * object.
         */
        public static NodeFactory<FileNodes.AbsolutePathNode> getInstance() {
            if (absolutePathNodeFactoryInstance == null) {
                absolutePathNodeFactoryInstance = new AbsolutePathNodeFactory();
            }
            return absolutePathNodeFactoryInstance;
        }

        /**
         * Holds the children and the rewrite logic shared by the three absolute-path forms. The
         * forms differ only in how they evaluate the child and in whether they can still rewrite
         * themselves.
         */
        @GeneratedBy(FileNodes.AbsolutePathNode.class)
        private abstract static class AbsolutePathBaseNode extends FileNodes.AbsolutePathNode {

            /**
             * Child nodes that produce the method's argument values. They are declared as Truffle
             * children so that replace and parent links cover them. Only arguments[0] is read by
             * these nodes.
             */
            @Node.Children protected final RubyNode[] arguments;

            AbsolutePathBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one form replaces another. Cloning gives the replacement its own array
             * that holds the same child node objects, so the children carry over and a later write
             * into one array cannot change the other.
             */
            AbsolutePathBaseNode(AbsolutePathBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * Runs only in the interpreter, as the assert states, and receives a value that has
             * already been evaluated. minimumState 0, sent by the uninitialized form, permits the
             * RubyString form. minimumState 1, sent by the RubyString form after its type guess
             * failed, skips that form so the node cannot fall back into it. For example, a
             * RubyString node whose child returns an Integer calls this with 1; the node becomes
             * generic, and the generic check then throws.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // replace swaps this node out of the tree and returns the new node. The
                    // current call's result is computed on that new node from the value already in
                    // hand, so the child is not evaluated a second time.
                    return replace((AbsolutePathBaseNode) AbsolutePathRubyStringNode.createSpecialization(this), message).absolutePath(arguments0ValueCast);
                }
                // Any non-RubyString value, and any call made with minimumState 1, installs the
                // generic form; the generic form never rewrites itself again.
                return replace((AbsolutePathBaseNode) AbsolutePathGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Checks the type on every call. A value that is not a RubyString raises
             * UnsupportedSpecializationException, which names the first child and the offending
             * value. The SlowPath mark makes the compiler treat this method as an out-of-line
             * call.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.absolutePath(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Builds the reason string passed to replace. When
             * TruffleOptions.DetailedRewriteReasons is set, the value and its simple class name
             * are appended; for example, the reason "Uninitialized monomorphic" with an Integer 5
             * becomes "Uninitialized monomorphic (arguments0Value = 5 (Integer))". A null value
             * prints as null, with no class part. When the option is off, the reason is returned
             * unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        /**
         * Starting form of every absolute-path node. It computes no result of its own: on its
         * first call it rewrites itself and hands the work to its replacement.
         */
        @GeneratedBy(FileNodes.AbsolutePathNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AbsolutePathUninitializedNode extends AbsolutePathBaseNode {

            AbsolutePathUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code that contains this node and continues in the
                // interpreter, because the tree is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // No type has been observed yet, so the child is executed generically and its
                // value is passed on for inspection.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.AbsolutePathNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new AbsolutePathUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic form. It asks the child for a RubyString directly, so on the common path
         * there is no generic value to inspect.
         */
        @GeneratedBy(FileNodes.AbsolutePathNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AbsolutePathRubyStringNode extends AbsolutePathBaseNode {

            AbsolutePathRubyStringNode(AbsolutePathBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    // If the child produces anything else, it throws UnexpectedResultException
                    // holding the actual value.
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The carried value is passed with minimumState 1, so this node is replaced by
                    // the generic form instead of by another RubyString node.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.absolutePath(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.AbsolutePathNode createSpecialization(FileNodes.AbsolutePathNode current) {
                return new AbsolutePathRubyStringNode((AbsolutePathBaseNode) current);
            }

        }

        /**
         * Final form: it evaluates the child generically and checks the type on every call. It has
         * no path back to the specialized forms.
         */
        @GeneratedBy(FileNodes.AbsolutePathNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AbsolutePathGenericNode extends AbsolutePathBaseNode {

            AbsolutePathGenericNode(AbsolutePathBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.AbsolutePathNode createSpecialization(FileNodes.AbsolutePathNode current) {
                return new AbsolutePathGenericNode((AbsolutePathBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the close method: one argument that must be a RubyFile, and a
     * NilPlaceholder result. It goes through the same uninitialized, monomorphic and generic
     * rewrite as the absolute-path factory, with isRubyFile as the type test.
     */
    @GeneratedBy(FileNodes.CloseNode.class)
    public static final class CloseNodeFactory implements NodeFactory<FileNodes.CloseNode> {

        private static CloseNodeFactory closeNodeFactoryInstance;

        private CloseNodeFactory() {
        }

        @Override
        public FileNodes.CloseNode createNode(Object... arguments) {
            // The same three-value check as every factory here: a context, a source section and a
            // RubyNode array, any of which may be null.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.CloseNode> getNodeClass() {
            return FileNodes.CloseNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child supplies the file to close.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Jumps straight to the generic form, which checks for a RubyFile on every call.
         */
        public static FileNodes.CloseNode createGeneric(FileNodes.CloseNode thisNode) {
            return CloseGenericNode.createSpecialization(thisNode);
        }

        /**
         * New close nodes start uninitialized and settle on a form during their first execution.
         */
        public static FileNodes.CloseNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return CloseUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily creates the shared close factory on the first call and returns it afterwards.
         */
        public static NodeFactory<FileNodes.CloseNode> getInstance() {
            if (closeNodeFactoryInstance == null) {
                closeNodeFactoryInstance = new CloseNodeFactory();
            }
            return closeNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.CloseNode.class)
        private abstract static class CloseBaseNode extends FileNodes.CloseNode {

            /**
             * Children supplying close's arguments; only the first one is read.
             */
            @Node.Children protected final RubyNode[] arguments;

            CloseBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Cloned array, same child objects: the node that replaces this one keeps evaluating
             * the same child.
             */
            CloseBaseNode(CloseBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * With a RubyFile value and minimumState 0, the node becomes CloseRubyFileNode and
             * closes that file right away. Any other value, for example a RubyString passed where
             * a file was expected, makes the node generic, and the generic check then throws
             * UnsupportedSpecializationException naming the child.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyFile(arguments0Value)) {
                    RubyFile arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyFile(arguments0Value);
                    return replace((CloseBaseNode) CloseRubyFileNode.createSpecialization(this), message).close(arguments0ValueCast);
                }
                return replace((CloseBaseNode) CloseGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Re-tests for a RubyFile on every call; there is no further rewrite from here.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyFile(arguments0Value)) {
                    RubyFile arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyFile(arguments0Value);
                    return super.close(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Reason text for close rewrites; the value and class details are added only when
             * TruffleOptions.DetailedRewriteReasons is on.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.CloseNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class CloseUninitializedNode extends CloseBaseNode {

            CloseUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // The rewrite that follows changes the tree, so any compiled code is invalidated
                // before the child runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the NilPlaceholder result through the untyped path, passing on any value
             * carried by UnexpectedResultException.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.CloseNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new CloseUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic close form: it fetches the child's value through executeRubyFile, which
         * skips any generic type inspection on the common path.
         */
        @GeneratedBy(FileNodes.CloseNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CloseRubyFileNode extends CloseBaseNode {

            CloseRubyFileNode(CloseBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyFile arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyFile(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-file value turns this node generic. Passing minimumState 1 ensures
                    // that the RubyFile form is not chosen a second time.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyFile");
                }
                return super.close(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.CloseNode createSpecialization(FileNodes.CloseNode current) {
                return new CloseRubyFileNode((CloseBaseNode) current);
            }

        }

        /**
         * Generic close form: it evaluates the child generically and checks for a RubyFile each
         * time, throwing for any other value.
         */
        @GeneratedBy(FileNodes.CloseNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class CloseGenericNode extends CloseBaseNode {

            CloseGenericNode(CloseBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.CloseNode createSpecialization(FileNodes.CloseNode current) {
                return new CloseGenericNode((CloseBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the directory method, which takes one RubyString and returns a boolean.
     * It uses the same three-stage rewrite as the absolute-path factory.
     */
    @GeneratedBy(FileNodes.DirectoryNode.class)
    public static final class DirectoryNodeFactory implements NodeFactory<FileNodes.DirectoryNode> {

        private static DirectoryNodeFactory directoryNodeFactoryInstance;

        private DirectoryNodeFactory() {
        }

        @Override
        public FileNodes.DirectoryNode createNode(Object... arguments) {
            // The reflective construction path rejects anything other than a context, a source
            // section and a child array.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.DirectoryNode> getNodeClass() {
            return FileNodes.DirectoryNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child supplies the path string.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds the generic directory form from an existing node, keeping that node's children.
         */
        public static FileNodes.DirectoryNode createGeneric(FileNodes.DirectoryNode thisNode) {
            return DirectoryGenericNode.createSpecialization(thisNode);
        }

        public static FileNodes.DirectoryNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DirectoryUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * One factory instance is shared by all callers after the first call.
         */
        public static NodeFactory<FileNodes.DirectoryNode> getInstance() {
            if (directoryNodeFactoryInstance == null) {
                directoryNodeFactoryInstance = new DirectoryNodeFactory();
            }
            return directoryNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.DirectoryNode.class)
        private abstract static class DirectoryBaseNode extends FileNodes.DirectoryNode {

            /**
             * Directory's argument children; only index 0 is evaluated.
             */
            @Node.Children protected final RubyNode[] arguments;

            DirectoryBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copies hand the same child nodes over to the replacement form in a fresh array.
             */
            DirectoryBaseNode(DirectoryBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * Chooses DirectoryRubyStringNode only when the value is a RubyString and no earlier
             * guess has failed (minimumState 0). Otherwise the node is replaced by the generic
             * form, whose check throws for a non-string value. The boolean computed by directory
             * is returned for the call that triggered the rewrite.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((DirectoryBaseNode) DirectoryRubyStringNode.createSpecialization(this), message).directory(arguments0ValueCast);
                }
                return replace((DirectoryBaseNode) DirectoryGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Type check repeated on every generic call; a value that is not a string raises
             * UnsupportedSpecializationException with the child and the value.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.directory(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Detailed reasons list the value and its simple class name; without the option, only
             * the plain reason is used.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.DirectoryNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DirectoryUninitializedNode extends DirectoryBaseNode {

            DirectoryUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * The boolean result travels through the primitive typed path; execute boxes it when
             * the node is called untyped.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code before the node rewrites itself, so that no compiled code
                // keeps using the uninitialized form.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.DirectoryNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new DirectoryUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic directory form: it requests a RubyString from the child and calls directory
         * with no further checks.
         */
        @GeneratedBy(FileNodes.DirectoryNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DirectoryRubyStringNode extends DirectoryBaseNode {

            DirectoryRubyStringNode(DirectoryBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // On a mistyped value, minimumState 1 sends the rewrite straight to the
                    // generic form.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.directory(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.DirectoryNode createSpecialization(FileNodes.DirectoryNode current) {
                return new DirectoryRubyStringNode((DirectoryBaseNode) current);
            }

        }

        /**
         * Generic directory form: it evaluates the child generically and checks the type each
         * call.
         */
        @GeneratedBy(FileNodes.DirectoryNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DirectoryGenericNode extends DirectoryBaseNode {

            DirectoryGenericNode(DirectoryBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.DirectoryNode createSpecialization(FileNodes.DirectoryNode current) {
                return new DirectoryGenericNode((DirectoryBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the dirname method, which takes one RubyString and returns a RubyString.
     * Its structure matches the absolute-path factory.
     */
    @GeneratedBy(FileNodes.DirnameNode.class)
    public static final class DirnameNodeFactory implements NodeFactory<FileNodes.DirnameNode> {

        private static DirnameNodeFactory dirnameNodeFactoryInstance;

        private DirnameNodeFactory() {
        }

        @Override
        public FileNodes.DirnameNode createNode(Object... arguments) {
            // The same reflective argument check as the other factories; a mismatch throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.DirnameNode> getNodeClass() {
            return FileNodes.DirnameNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Dirname evaluates one child.
            return Arrays.asList(RubyNode.class);
        }

        public static FileNodes.DirnameNode createGeneric(FileNodes.DirnameNode thisNode) {
            return DirnameGenericNode.createSpecialization(thisNode);
        }

        /**
         * Dirname nodes begin uninitialized and choose their form on first use.
         */
        public static FileNodes.DirnameNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DirnameUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the dirname factory on the first request and reuses it afterwards.
         */
        public static NodeFactory<FileNodes.DirnameNode> getInstance() {
            if (dirnameNodeFactoryInstance == null) {
                dirnameNodeFactoryInstance = new DirnameNodeFactory();
            }
            return dirnameNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.DirnameNode.class)
        private abstract static class DirnameBaseNode extends FileNodes.DirnameNode {

            /**
             * Dirname's children; only the first is read, and it supplies the path.
             */
            @Node.Children protected final RubyNode[] arguments;

            DirnameBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The cloned child array keeps the replacement wired to the same child nodes.
             */
            DirnameBaseNode(DirnameBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * A RubyString value with minimumState 0 selects DirnameRubyStringNode and computes
             * dirname from the value already evaluated. Every other case, including a failed
             * RubyString guess that arrives with minimumState 1, ends in the generic form.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((DirnameBaseNode) DirnameRubyStringNode.createSpecialization(this), message).dirname(arguments0ValueCast);
                }
                return replace((DirnameBaseNode) DirnameGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * The generic check runs on each call; an unsupported value throws
             * UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.dirname(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Adds the value and its class to the rewrite reason when detailed reasons are
             * enabled.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.DirnameNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DirnameUninitializedNode extends DirnameBaseNode {

            DirnameUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Deoptimizes, evaluates the child generically and rewrites; the uninitialized form
             * never returns a result by itself.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.DirnameNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new DirnameUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic dirname form, which relies on the child returning a RubyString.
         */
        @GeneratedBy(FileNodes.DirnameNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DirnameRubyStringNode extends DirnameBaseNode {

            DirnameRubyStringNode(DirnameBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    // executeString throws UnexpectedResultException for any other result,
                    // carrying the actual value.
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // That value goes to the rewrite with minimumState 1, so the node turns
                    // generic.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.dirname(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.DirnameNode createSpecialization(FileNodes.DirnameNode current) {
                return new DirnameRubyStringNode((DirnameBaseNode) current);
            }

        }

        /**
         * Generic dirname form; it accepts whatever the child returns and tests for RubyString
         * every time.
         */
        @GeneratedBy(FileNodes.DirnameNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DirnameGenericNode extends DirnameBaseNode {

            DirnameGenericNode(DirnameBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.DirnameNode createSpecialization(FileNodes.DirnameNode current) {
                return new DirnameGenericNode((DirnameBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the each-line method, which takes two arguments, a RubyFile and a
     * RubyProc, and returns NilPlaceholder. The frame is passed through to eachLine. Its three
     * forms mirror the single-argument factories, except that both values must match.
     */
    @GeneratedBy(FileNodes.EachLineNode.class)
    public static final class EachLineNodeFactory implements NodeFactory<FileNodes.EachLineNode> {

        private static EachLineNodeFactory eachLineNodeFactoryInstance;

        private EachLineNodeFactory() {
        }

        @Override
        public FileNodes.EachLineNode createNode(Object... arguments) {
            // Reflective creation takes three values, checked the same way as in the other
            // factories.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.EachLineNode> getNodeClass() {
            return FileNodes.EachLineNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode entries, because the file and the proc come from separate children.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic form, which checks both values on every call.
         */
        public static FileNodes.EachLineNode createGeneric(FileNodes.EachLineNode thisNode) {
            return EachLineGenericNode.createSpecialization(thisNode);
        }

        /**
         * Each-line nodes start uninitialized.
         */
        public static FileNodes.EachLineNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EachLineUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily built shared factory for each-line nodes.
         */
        public static NodeFactory<FileNodes.EachLineNode> getInstance() {
            if (eachLineNodeFactoryInstance == null) {
                eachLineNodeFactoryInstance = new EachLineNodeFactory();
            }
            return eachLineNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.EachLineNode.class)
        private abstract static class EachLineBaseNode extends FileNodes.EachLineNode {

            /**
             * Children for the file value (index 0) and the proc value (index 1).
             */
            @Node.Children protected final RubyNode[] arguments;

            EachLineBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The clone keeps both children attached to whichever form replaces this one.
             */
            EachLineBaseNode(EachLineBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * Both values must fit for the monomorphic form: a RubyFile first and a RubyProc
             * second. For example, a RubyFile paired with a value that is not a proc fails the
             * second test, so the node becomes generic, and the generic check throws. The frame is
             * forwarded because eachLine takes it.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyFile(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyFile arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyFile(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return replace((EachLineBaseNode) EachLineRubyFileNode.createSpecialization(this), message).eachLine(frameValue, arguments0ValueCast, arguments1ValueCast);
                }
                return replace((EachLineBaseNode) EachLineGenericNode.createSpecialization(this), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Unlike the single-argument forms, this one takes the frame, because eachLine needs
             * it. Each call checks both types, and a mismatch reports both children and both
             * values in UnsupportedSpecializationException.
             */
            protected final NilPlaceholder executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyFile(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyFile arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyFile(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return super.eachLine(frameValue, arguments0ValueCast, arguments1ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With detailed reasons on, both values are listed: reason R with a RubyFile f and a
             * null second value gives "R (arguments0Value = f (RubyFile), arguments1Value =
             * null)".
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
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.EachLineNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EachLineUninitializedNode extends EachLineBaseNode {

            EachLineUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code before the node rewrites itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated, first then second, before any type is examined.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.EachLineNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EachLineUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(FileNodes.EachLineNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EachLineRubyFileNode extends EachLineBaseNode {

            EachLineRubyFileNode(EachLineBaseNode copy) {
                super(copy);
            }

            /**
             * Typed entry for the monomorphic form: each child is asked for its expected type in
             * turn.
             */
            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyFile arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyFile(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When the first child misses, the second child is still evaluated generically
                    // before the rewrite. This way each child runs exactly once per call and in
                    // the same order as in every other form.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyFile");
                }
                RubyProc arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When only the proc value misses, the file value already obtained is reused
                    // and the first child is not evaluated again.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                return super.eachLine(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.EachLineNode createSpecialization(FileNodes.EachLineNode current) {
                return new EachLineRubyFileNode((EachLineBaseNode) current);
            }

        }

        /**
         * Generic each-line form: it evaluates both children generically and re-checks the pair on
         * every call.
         */
        @GeneratedBy(FileNodes.EachLineNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EachLineGenericNode extends EachLineBaseNode {

            EachLineGenericNode(EachLineBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.EachLineNode createSpecialization(FileNodes.EachLineNode current) {
                return new EachLineGenericNode((EachLineBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the exists method, which takes one RubyString and returns a boolean. It
     * follows the absolute-path factory's three stages.
     */
    @GeneratedBy(FileNodes.ExistsNode.class)
    public static final class ExistsNodeFactory implements NodeFactory<FileNodes.ExistsNode> {

        private static ExistsNodeFactory existsNodeFactoryInstance;

        private ExistsNodeFactory() {
        }

        @Override
        public FileNodes.ExistsNode createNode(Object... arguments) {
            // Accepts the context, section and child-array triple, with nulls allowed; anything
            // else throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.ExistsNode> getNodeClass() {
            return FileNodes.ExistsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child supplies the path.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Starts a node directly in the generic form, keeping the existing node's children.
         */
        public static FileNodes.ExistsNode createGeneric(FileNodes.ExistsNode thisNode) {
            return ExistsGenericNode.createSpecialization(thisNode);
        }

        public static FileNodes.ExistsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ExistsUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Shared exists factory, created on the first call.
         */
        public static NodeFactory<FileNodes.ExistsNode> getInstance() {
            if (existsNodeFactoryInstance == null) {
                existsNodeFactoryInstance = new ExistsNodeFactory();
            }
            return existsNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.ExistsNode.class)
        private abstract static class ExistsBaseNode extends FileNodes.ExistsNode {

            /**
             * Children supplying the exists argument; index 0 only.
             */
            @Node.Children protected final RubyNode[] arguments;

            ExistsBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Replacement forms receive their own cloned array that refers to the same child
             * nodes.
             */
            ExistsBaseNode(ExistsBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * minimumState 0 with a RubyString value installs ExistsRubyStringNode; any other
             * combination installs the generic form. The boolean for the triggering call is
             * computed on the new node from the value already evaluated.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((ExistsBaseNode) ExistsRubyStringNode.createSpecialization(this), message).exists(arguments0ValueCast);
                }
                return replace((ExistsBaseNode) ExistsGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Generic check made on every call; non-string values throw
             * UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.exists(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * The reason gains the value and its class only under
             * TruffleOptions.DetailedRewriteReasons.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.ExistsNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ExistsUninitializedNode extends ExistsBaseNode {

            ExistsUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Deoptimizes first, because executing this form always rewrites the tree.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.ExistsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ExistsUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic exists form, which expects the child to yield a RubyString.
         */
        @GeneratedBy(FileNodes.ExistsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExistsRubyStringNode extends ExistsBaseNode {

            ExistsRubyStringNode(ExistsBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A miss passes the real value on with minimumState 1, which leads only to the
                    // generic form.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.exists(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.ExistsNode createSpecialization(FileNodes.ExistsNode current) {
                return new ExistsRubyStringNode((ExistsBaseNode) current);
            }

        }

        /**
         * Generic exists form: it evaluates the child generically and tests the type each time.
         */
        @GeneratedBy(FileNodes.ExistsNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ExistsGenericNode extends ExistsBaseNode {

            ExistsGenericNode(ExistsBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.ExistsNode createSpecialization(FileNodes.ExistsNode current) {
                return new ExistsGenericNode((ExistsBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the executable method, which takes one RubyString and returns a boolean.
     * It has the same three-stage shape as the other single-argument factories.
     */
    @GeneratedBy(FileNodes.ExecutableNode.class)
    public static final class ExecutableNodeFactory implements NodeFactory<FileNodes.ExecutableNode> {

        private static ExecutableNodeFactory executableNodeFactoryInstance;

        private ExecutableNodeFactory() {
        }

        @Override
        public FileNodes.ExecutableNode createNode(Object... arguments) {
            // Reflective signature check shared with every factory in this class.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.ExecutableNode> getNodeClass() {
            return FileNodes.ExecutableNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child supplies the path to test.
            return Arrays.asList(RubyNode.class);
        }

        public static FileNodes.ExecutableNode createGeneric(FileNodes.ExecutableNode thisNode) {
            return ExecutableGenericNode.createSpecialization(thisNode);
        }

        /**
         * New executable nodes start uninitialized.
         */
        public static FileNodes.ExecutableNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ExecutableUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The factory is created once, on first use.
         */
        public static NodeFactory<FileNodes.ExecutableNode> getInstance() {
            if (executableNodeFactoryInstance == null) {
                executableNodeFactoryInstance = new ExecutableNodeFactory();
            }
            return executableNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.ExecutableNode.class)
        private abstract static class ExecutableBaseNode extends FileNodes.ExecutableNode {

            /**
             * Executable's children; only the first is evaluated.
             */
            @Node.Children protected final RubyNode[] arguments;

            ExecutableBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The copy clones the array but keeps the same child nodes for the replacement.
             */
            ExecutableBaseNode(ExecutableBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * Selects ExecutableRubyStringNode for a RubyString value while minimumState is 0.
             * Other values, or a failed monomorphic guess arriving with 1, make the node generic,
             * and its check throws for unsupported values.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((ExecutableBaseNode) ExecutableRubyStringNode.createSpecialization(this), message).executable(arguments0ValueCast);
                }
                return replace((ExecutableBaseNode) ExecutableGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Performs the RubyString test on every generic call; any other type throws
             * UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.executable(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Detailed rewrite reasons include the argument value and its simple class name.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.ExecutableNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ExecutableUninitializedNode extends ExecutableBaseNode {

            ExecutableUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Rewrites on the first call, after leaving compiled code.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.ExecutableNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ExecutableUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic executable form: it calls executeString on the child and passes the result
         * straight to executable.
         */
        @GeneratedBy(FileNodes.ExecutableNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExecutableRubyStringNode extends ExecutableBaseNode {

            ExecutableRubyStringNode(ExecutableBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-string result triggers the rewrite to the generic form, via
                    // minimumState 1.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.executable(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.ExecutableNode createSpecialization(FileNodes.ExecutableNode current) {
                return new ExecutableRubyStringNode((ExecutableBaseNode) current);
            }

        }

        /**
         * Generic executable form: it evaluates the child generically and checks the type each
         * call.
         */
        @GeneratedBy(FileNodes.ExecutableNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ExecutableGenericNode extends ExecutableBaseNode {

            ExecutableGenericNode(ExecutableBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.ExecutableNode createSpecialization(FileNodes.ExecutableNode current) {
                return new ExecutableGenericNode((ExecutableBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the expand-path method: a RubyString first argument, and a second
     * argument that may be a RubyString or an UndefinedPlaceholder; the result is a RubyString.
     * Besides the monomorphic and generic forms, these nodes can form a polymorphic chain that
     * holds at most two specializations.
     */
    @GeneratedBy(FileNodes.ExpandPathNode.class)
    public static final class ExpandPathNodeFactory implements NodeFactory<FileNodes.ExpandPathNode> {

        private static ExpandPathNodeFactory expandPathNodeFactoryInstance;

        private ExpandPathNodeFactory() {
        }

        @Override
        public FileNodes.ExpandPathNode createNode(Object... arguments) {
            // The same reflective three-value check as the other factories.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.ExpandPathNode> getNodeClass() {
            return FileNodes.ExpandPathNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, one for each argument.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic form, which accepts both second-argument types on every call.
         */
        public static FileNodes.ExpandPathNode createGeneric(FileNodes.ExpandPathNode thisNode) {
            return ExpandPathGenericNode.createSpecialization(thisNode);
        }

        /**
         * Expand-path nodes start uninitialized and standalone, with next0 null.
         */
        public static FileNodes.ExpandPathNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ExpandPathUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The shared expand-path factory is created on the first call.
         */
        public static NodeFactory<FileNodes.ExpandPathNode> getInstance() {
            if (expandPathNodeFactoryInstance == null) {
                expandPathNodeFactoryInstance = new ExpandPathNodeFactory();
            }
            return expandPathNodeFactoryInstance;
        }

        /**
         * Shared base for the standalone forms and the chain members. In a chain, the polymorphic
         * head evaluates the children and passes the values down next0 through specialized nodes,
         * which end in an uninitialized tail.
         */
        @GeneratedBy(FileNodes.ExpandPathNode.class)
        private abstract static class ExpandPathBaseNode extends FileNodes.ExpandPathNode {

            /**
             * Argument children. In chain members other than the head, these slots are set to
             * null, because only the head evaluates arguments.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next node in the polymorphic chain. It is null for a standalone node.
             * executeAndSpecialize0 reads whether it is null to tell a chain tail apart from a
             * standalone node.
             */
            @Node.Child protected ExpandPathBaseNode next0;

            ExpandPathBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ExpandPathBaseNode(ExpandPathBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * Chain step: each specialized node handles values of its own types or hands them to
             * next0, and the uninitialized tail extends the chain.
             */
            protected abstract RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks down next0 so that each specialized member can report its second-argument type
             * to the polymorphic head.
             */
            protected void updateTypes(ExpandPathPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Uses two levels. minimumState 0 allows both specializations; 1, sent after the
             * RubyString+UndefinedPlaceholder form missed, still allows RubyString+RubyString; 2,
             * sent after that form missed, allows neither. For example, a standalone
             * RubyString+UndefinedPlaceholder node that then receives two RubyStrings calls this
             * with 1 and is replaced by the RubyString+RubyString form, still standalone.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // The UndefinedPlaceholder variant is tested first and is allowed only at
                    // minimumState 0.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return replace((ExpandPathBaseNode) ExpandPathRubyStringUndefinedPlaceholderNode.createSpecialization(this), message).expandPath(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return replace((ExpandPathBaseNode) ExpandPathRubyStringNode.createSpecialization(this), message).expandPath(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Reached only from a standalone node whose specialized guess failed; chain tails
                // arrive with next0 already set and minimumState 0.
                if (next0 == null && minimumState > 0) {
                    // Move to a polymorphic chain headed by a polymorphic node.
                    ExpandPathBaseNode currentCopy = copyWithConstructor();
                    // The chain copy keeps this node's specialization but drops its children,
                    // because in a chain only the head evaluates arguments. The copy's array is
                    // its own clone, so the head's children stay intact.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // An uninitialized tail closes the chain, so that an unmatched value can add
                    // one more specialization later.
                    currentCopy.next0 = new ExpandPathUninitializedNode(currentCopy);
                    // The head takes this node's children; the copy is linked below it, and then
                    // the head replaces this node in the tree.
                    ExpandPathPolymorphicNode polymorphic = new ExpandPathPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new tail handles the values that caused the rewrite. For example, a
                    // standalone RubyString+RubyString node that sees an UndefinedPlaceholder
                    // second value ends up as head, then the RubyString+RubyString copy, then a
                    // new RubyString+UndefinedPlaceholder node, then a fresh uninitialized tail.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Generic fallback. A non-null next0 marks a chain tail whose next0 was set just
                // before this call. It is cleared so that the caller can see that no
                // specialization was added, and the walk up the parents finds the polymorphic
                // head.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof ExpandPathPolymorphicNode));
                }
                // The generic node is built from the root. For a chain, the root is the head,
                // which is the only member with intact children, so the whole chain is replaced at
                // once.
                return root.replace((ExpandPathBaseNode) ExpandPathGenericNode.createSpecialization((ExpandPathBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Returns a new node of the same form, with this node's children cloned. It is used to
             * move the current specialization into a new chain.
             */
            public abstract ExpandPathBaseNode copyWithConstructor();

            /**
             * Accepts a RubyString first value with either second-value type; anything else throws
             * UnsupportedSpecializationException naming both children.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return super.expandPath(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.expandPath(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds both values and their simple class names to the rewrite reason when detailed
             * reasons are enabled.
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
                }
                return message;
            }

        }

        /**
         * Serves both as the starting node of every expand-path node and as the tail of a
         * polymorphic chain.
         */
        @GeneratedBy(FileNodes.ExpandPathNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ExpandPathUninitializedNode extends ExpandPathBaseNode {

            ExpandPathUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Copy constructor used when a tail is created and by copyWithConstructor; the child
             * array is cloned from the source node.
             */
            ExpandPathUninitializedNode(ExpandPathBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code before the first-call rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // minimumState 0 with next0 still null: a successful match yields a standalone
                // monomorphic node, and a miss yields the generic form.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Measures the chain by counting parent steps up to the polymorphic head. Just below
             * one specialization, the head is 2 steps up, so a second specialization may be added.
             * With two specializations above, the depth is 3, and the head is replaced by the
             * generic form with the reason "Polymorphic limit reached (2)".
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ExpandPathPolymorphicNode));
                if (depth > 2) {
                    return root.replace((ExpandPathBaseNode) ExpandPathGenericNode.createSpecialization((ExpandPathBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh tail is attached before specializing. If this node is then replaced by a
                // specialized form, that form's copy constructor carries the tail over.
                next0 = new ExpandPathUninitializedNode(this);
                RubyString result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                if (next0 != null) {
                    // A new specialization was created, update the polymorphism state if necessary.
                    ((ExpandPathPolymorphicNode) root).updateTypes((ExpandPathPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail ends the type walk; it has no second-argument type to report.
             */
            @Override
            protected void updateTypes(ExpandPathPolymorphicNode polymorphic) {
            }

            /**
             * A copy of the tail is another uninitialized node with cloned children.
             */
            @Override
            public ExpandPathBaseNode copyWithConstructor() {
                return new ExpandPathUninitializedNode(this);
            }

            static FileNodes.ExpandPathNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ExpandPathUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialization for a RubyString first value paired with an UndefinedPlaceholder second
         * value. It works standalone or as a chain member.
         */
        @GeneratedBy(FileNodes.ExpandPathNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExpandPathRubyStringUndefinedPlaceholderNode extends ExpandPathBaseNode {

            ExpandPathRubyStringUndefinedPlaceholderNode(ExpandPathBaseNode copy) {
                super(copy);
                // Keeps the chain link, so that a tail rewritten into this form stays connected to
                // the rest of the chain.
                next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // When the first value misses, the second child is still evaluated, so both
                    // run once. minimumState 1 still allows the RubyString+RubyString form.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                UndefinedPlaceholder arguments1Value;
                try {
                    arguments1Value = arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only the second value missed, so the string already obtained is reused and
                    // passed on with the actual second value.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.expandPath(arguments0Value, arguments1Value);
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
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Chain step: it handles the pair only when both types match, and otherwise passes
                // the values unchanged to the next member.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.expandPath(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(ExpandPathPolymorphicNode polymorphic) {
                // Reports UndefinedPlaceholder as this member's second-argument type, then
                // continues the walk down the chain.
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ExpandPathBaseNode copyWithConstructor() {
                return new ExpandPathRubyStringUndefinedPlaceholderNode(this);
            }

            static FileNodes.ExpandPathNode createSpecialization(FileNodes.ExpandPathNode current) {
                return new ExpandPathRubyStringUndefinedPlaceholderNode((ExpandPathBaseNode) current);
            }

        }

        /**
         * Specialization for two RubyString values. It works standalone or as a chain member.
         */
        @GeneratedBy(FileNodes.ExpandPathNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExpandPathRubyStringNode extends ExpandPathBaseNode {

            ExpandPathRubyStringNode(ExpandPathBaseNode copy) {
                super(copy);
                // Carries next0 over, so a tail rewritten into this form keeps its place in the
                // chain.
                next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // minimumState 2 rules out both specializations, so a miss here leads either
                    // to a polymorphic chain (when standalone) or to the generic form.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first value is reused, and the rewrite receives the mistyped second
                    // value.
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.expandPath(arguments0Value, arguments1Value);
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
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Handles two strings here; any other pair is handed on to the next member.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.expandPath(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(ExpandPathPolymorphicNode polymorphic) {
                // Reports RubyString as the second-argument type for the head, then forwards the
                // walk.
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ExpandPathBaseNode copyWithConstructor() {
                return new ExpandPathRubyStringNode(this);
            }

            static FileNodes.ExpandPathNode createSpecialization(FileNodes.ExpandPathNode current) {
                return new ExpandPathRubyStringNode((ExpandPathBaseNode) current);
            }

        }

        /**
         * Head of a polymorphic chain. It owns the real argument children, evaluates them once per
         * call, and sends the values down next0.
         */
        @GeneratedBy(FileNodes.ExpandPathNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ExpandPathPolymorphicNode extends ExpandPathBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Second-argument type shared by the whole chain, or Object once members disagree. As
             * CompilationFinal, it is treated as a constant in compiled code, so a change to it is
             * preceded by a deoptimization below.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            ExpandPathPolymorphicNode(ExpandPathBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first child is always evaluated generically; only the second child gets a
                // typed call.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // When the recorded type is UndefinedPlaceholder or RubyString, the child is
                    // asked for that type directly; when it is null or Object, the generic execute
                    // is used. For example, for a chain of RubyString+RubyString then
                    // RubyString+UndefinedPlaceholder, the type walk records RubyString, then sees
                    // UndefinedPlaceholder and widens to Object.
                    if (arguments1ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments1Value = arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value = arguments[1].executeString(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A mistyped second value deoptimizes, permanently widens the recorded type to
                    // Object, and sends the actual value down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Starts the type walk at the first chain member; the head has no type of its own.
             */
            @Override
            protected void updateTypes(ExpandPathPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * The first report sets the type, and a report of a different class widens it to
             * Object. Once the type is Object it stays Object, because Object never equals a
             * reported specialization class. For example, reports of RubyString then
             * UndefinedPlaceholder leave Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            /**
             * Copies the head with cloned children; its next0 is taken from the source node.
             */
            @Override
            public ExpandPathBaseNode copyWithConstructor() {
                return new ExpandPathPolymorphicNode(this);
            }

            /**
             * Values enter the chain below the head, so this method is not expected to run; it
             * throws AssertionError if it does.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Generic expand-path form. It replaces either a standalone node or a whole polymorphic
         * chain, and it checks both values on every call.
         */
        @GeneratedBy(FileNodes.ExpandPathNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ExpandPathGenericNode extends ExpandPathBaseNode {

            ExpandPathGenericNode(ExpandPathBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children are evaluated generically, first then second, on every call.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The generic form is never a chain member, so values are not expected here; an
             * AssertionError is thrown if they arrive.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Reports no type, because the generic form has no chain below it.
             */
            @Override
            protected void updateTypes(ExpandPathPolymorphicNode polymorphic) {
            }

            @Override
            public ExpandPathBaseNode copyWithConstructor() {
                return new ExpandPathGenericNode(this);
            }

            static FileNodes.ExpandPathNode createSpecialization(FileNodes.ExpandPathNode current) {
                return new ExpandPathGenericNode((ExpandPathBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the file method, which takes one RubyString and returns a boolean. It
     * follows the same three-stage rewrite as the absolute-path factory.
     */
    @GeneratedBy(FileNodes.FileNode.class)
    public static final class FileNodeFactory implements NodeFactory<FileNodes.FileNode> {

        private static FileNodeFactory fileNodeFactoryInstance;

        private FileNodeFactory() {
        }

        @Override
        public FileNodes.FileNode createNode(Object... arguments) {
            // The usual reflective check: three values, each of which may be null, with the
            // expected types.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.FileNode> getNodeClass() {
            return FileNodes.FileNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The file test reads one child.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Generic file form, created directly from an existing node.
         */
        public static FileNodes.FileNode createGeneric(FileNodes.FileNode thisNode) {
            return FileGenericNode.createSpecialization(thisNode);
        }

        public static FileNodes.FileNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return FileUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily created shared factory for file nodes.
         */
        public static NodeFactory<FileNodes.FileNode> getInstance() {
            if (fileNodeFactoryInstance == null) {
                fileNodeFactoryInstance = new FileNodeFactory();
            }
            return fileNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.FileNode.class)
        private abstract static class FileBaseNode extends FileNodes.FileNode {

            /**
             * Children for the file method; only the first is evaluated.
             */
            @Node.Children protected final RubyNode[] arguments;

            FileBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The cloned array lets replacement forms keep using the same child node.
             */
            FileBaseNode(FileBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * A RubyString value at minimumState 0 installs FileRubyStringNode and returns file's
             * boolean for the current call. Any other case installs the generic form, which throws
             * for non-string values.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((FileBaseNode) FileRubyStringNode.createSpecialization(this), message).file(arguments0ValueCast);
                }
                return replace((FileBaseNode) FileGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Checks for a RubyString on every call and throws UnsupportedSpecializationException
             * otherwise.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.file(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Reason string for file-node rewrites, with value details only when the option is
             * set.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.FileNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class FileUninitializedNode extends FileBaseNode {

            FileUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Leaves compiled code, evaluates the child generically, and rewrites.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.FileNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FileUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic file form that expects a RubyString from its child.
         */
        @GeneratedBy(FileNodes.FileNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class FileRubyStringNode extends FileBaseNode {

            FileRubyStringNode(FileBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A mistyped value moves the node to the generic form; minimumState 1 blocks a
                    // return to this form.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.file(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.FileNode createSpecialization(FileNodes.FileNode current) {
                return new FileRubyStringNode((FileBaseNode) current);
            }

        }

        /**
         * Generic file form: it evaluates the child generically and checks the type each call.
         */
        @GeneratedBy(FileNodes.FileNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class FileGenericNode extends FileBaseNode {

            FileGenericNode(FileBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.FileNode createSpecialization(FileNodes.FileNode current) {
                return new FileGenericNode((FileBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the join method, whose single child must produce a Java Object[]; the
     * result is a RubyString. It uses the same three-stage structure, with isObjectArray as the
     * type test.
     */
    @GeneratedBy(FileNodes.JoinNode.class)
    public static final class JoinNodeFactory implements NodeFactory<FileNodes.JoinNode> {

        private static JoinNodeFactory joinNodeFactoryInstance;

        private JoinNodeFactory() {
        }

        @Override
        public FileNodes.JoinNode createNode(Object... arguments) {
            // The same reflective construction check as the other factories.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.JoinNode> getNodeClass() {
            return FileNodes.JoinNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child produces the whole array of parts.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds the generic join form from an existing node.
         */
        public static FileNodes.JoinNode createGeneric(FileNodes.JoinNode thisNode) {
            return JoinGenericNode.createSpecialization(thisNode);
        }

        /**
         * Join nodes start uninitialized.
         */
        public static FileNodes.JoinNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return JoinUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The join factory is created on the first call.
         */
        public static NodeFactory<FileNodes.JoinNode> getInstance() {
            if (joinNodeFactoryInstance == null) {
                joinNodeFactoryInstance = new JoinNodeFactory();
            }
            return joinNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.JoinNode.class)
        private abstract static class JoinBaseNode extends FileNodes.JoinNode {

            /**
             * Join's children; index 0 yields the Object[].
             */
            @Node.Children protected final RubyNode[] arguments;

            JoinBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The replacement form gets a clone of the array, holding the same child node.
             */
            JoinBaseNode(JoinBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // The monomorphic form is chosen only for an Object[] value at minimumState 0. Any
                // other value, for example a single RubyString instead of an array, makes the node
                // generic, and the generic check then throws.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    Object[] arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    return replace((JoinBaseNode) JoinObjectArrayNode.createSpecialization(this), message).join(arguments0ValueCast);
                }
                return replace((JoinBaseNode) JoinGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Re-tests for an Object[] on every call; any other value throws
             * UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    Object[] arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    return super.join(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * With detailed reasons, an array value is listed with its simple class name,
             * Object[].
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.JoinNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class JoinUninitializedNode extends JoinBaseNode {

            JoinUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first call deoptimizes and rewrites the node based on the child's actual
                // value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.JoinNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new JoinUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic join form: it asks the child for an Object[] through executeObjectArray.
         */
        @GeneratedBy(FileNodes.JoinNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class JoinObjectArrayNode extends JoinBaseNode {

            JoinObjectArrayNode(JoinBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object[] arguments0Value;
                try {
                    arguments0Value = arguments[0].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A value that is not an array is passed on with minimumState 1, which leads
                    // to the generic form.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof Object[]");
                }
                return super.join(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.JoinNode createSpecialization(FileNodes.JoinNode current) {
                return new JoinObjectArrayNode((JoinBaseNode) current);
            }

        }

        /**
         * Generic join form: it evaluates the child generically and checks for Object[] each call.
         */
        @GeneratedBy(FileNodes.JoinNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class JoinGenericNode extends JoinBaseNode {

            JoinGenericNode(JoinBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.JoinNode createSpecialization(FileNodes.JoinNode current) {
                return new JoinGenericNode((JoinBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the open method, which takes three arguments (RubyString, RubyString,
     * RubyProc) and returns an Object; the frame is passed through to open. Because the result is
     * untyped, each form overrides only execute and has no typed entry point.
     */
    @GeneratedBy(FileNodes.OpenNode.class)
    public static final class OpenNodeFactory implements NodeFactory<FileNodes.OpenNode> {

        private static OpenNodeFactory openNodeFactoryInstance;

        private OpenNodeFactory() {
        }

        @Override
        public FileNodes.OpenNode createNode(Object... arguments) {
            // Reflective creation checks the same three values as every other factory.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.OpenNode> getNodeClass() {
            return FileNodes.OpenNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: the first string, the second string and the proc.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * Generic open form, built straight from an existing node.
         */
        public static FileNodes.OpenNode createGeneric(FileNodes.OpenNode thisNode) {
            return OpenGenericNode.createSpecialization(thisNode);
        }

        /**
         * Open nodes start uninitialized.
         */
        public static FileNodes.OpenNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return OpenUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Shared open factory, created on first use.
         */
        public static NodeFactory<FileNodes.OpenNode> getInstance() {
            if (openNodeFactoryInstance == null) {
                openNodeFactoryInstance = new OpenNodeFactory();
            }
            return openNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.OpenNode.class)
        private abstract static class OpenBaseNode extends FileNodes.OpenNode {

            /**
             * Children supplying open's three argument values, in order.
             */
            @Node.Children protected final RubyNode[] arguments;

            OpenBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Cloning the array keeps all three children attached to the replacement form.
             */
            OpenBaseNode(OpenBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                // All three values must match: RubyString, RubyString and RubyProc. For example, a
                // second value that is not a RubyString fails this test, so the node becomes
                // generic, and its check throws UnsupportedSpecializationException listing all
                // three children and values.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    RubyProc arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                    return replace((OpenBaseNode) OpenRubyStringRubyProcNode.createSpecialization(this), message).open(frameValue, arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                }
                return replace((OpenBaseNode) OpenGenericNode.createSpecialization(this), message).executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Takes the frame because open needs it, and checks all three types on every call.
             */
            protected final Object executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    RubyProc arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                    return super.open(frameValue, arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1], arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Detailed reasons list each of the three values with its simple class name, separated
             * by commas.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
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
                    builder.append(", ").append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        builder.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.OpenNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class OpenUninitializedNode extends OpenBaseNode {

            OpenUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Leaves compiled code before the rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // All three children run in order before any type is inspected.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized monomorphic");
            }

            static FileNodes.OpenNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new OpenUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(FileNodes.OpenNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class OpenRubyStringRubyProcNode extends OpenBaseNode {

            OpenRubyStringRubyProcNode(OpenBaseNode copy) {
                super(copy);
            }

            /**
             * Asks each child for its expected type in turn: a string, a string, then a proc.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When the first value misses, the other two children are still evaluated
                    // generically, so every child runs exactly once per call and in order.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When the second value misses, the first string is reused and only the third
                    // child remains to be evaluated.
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubyString");
                }
                RubyProc arguments2Value;
                try {
                    arguments2Value = arguments[2].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When only the proc misses, the two strings already obtained are passed on
                    // with the actual third value.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, arguments1Value, ex.getResult(), "Expected arguments2Value instanceof RubyProc");
                }
                return super.open(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            static FileNodes.OpenNode createSpecialization(FileNodes.OpenNode current) {
                return new OpenRubyStringRubyProcNode((OpenBaseNode) current);
            }

        }

        /**
         * Generic open form: it evaluates all three children generically and tests the triple each
         * call.
         */
        @GeneratedBy(FileNodes.OpenNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class OpenGenericNode extends OpenBaseNode {

            OpenGenericNode(OpenBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            static FileNodes.OpenNode createSpecialization(FileNodes.OpenNode current) {
                return new OpenGenericNode((OpenBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the read method, which takes one RubyFile and returns a RubyString. It
     * uses the same three-stage rewrite, guarded by isRubyFile.
     */
    @GeneratedBy(FileNodes.ReadNode.class)
    public static final class ReadNodeFactory implements NodeFactory<FileNodes.ReadNode> {

        private static ReadNodeFactory readNodeFactoryInstance;

        private ReadNodeFactory() {
        }

        @Override
        public FileNodes.ReadNode createNode(Object... arguments) {
            // Three reflective values, checked the same way as in every other factory.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.ReadNode> getNodeClass() {
            return FileNodes.ReadNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child supplies the file to read.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds the generic read form, keeping the existing node's children.
         */
        public static FileNodes.ReadNode createGeneric(FileNodes.ReadNode thisNode) {
            return ReadGenericNode.createSpecialization(thisNode);
        }

        /**
         * Read nodes start uninitialized.
         */
        public static FileNodes.ReadNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ReadUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Shared read factory, created lazily on the first call.
         */
        public static NodeFactory<FileNodes.ReadNode> getInstance() {
            if (readNodeFactoryInstance == null) {
                readNodeFactoryInstance = new ReadNodeFactory();
            }
            return readNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.ReadNode.class)
        private abstract static class ReadBaseNode extends FileNodes.ReadNode {

            /**
             * Children for read; only index 0 is evaluated.
             */
            @Node.Children protected final RubyNode[] arguments;

            ReadBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The replacement form gets a cloned array that refers to the same child.
             */
            ReadBaseNode(ReadBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * A RubyFile value at minimumState 0 installs ReadRubyFileNode and reads that file for
             * the current call. Any other value, or a failed file guess arriving with 1, installs
             * the generic form, whose check throws for non-file values.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyFile(arguments0Value)) {
                    RubyFile arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyFile(arguments0Value);
                    return replace((ReadBaseNode) ReadRubyFileNode.createSpecialization(this), message).read(arguments0ValueCast);
                }
                return replace((ReadBaseNode) ReadGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Checks for a RubyFile on every generic call; anything else throws
             * UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyFile(arguments0Value)) {
                    RubyFile arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyFile(arguments0Value);
                    return super.read(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Rewrite reasons for read nodes; the value details depend on
             * TruffleOptions.DetailedRewriteReasons.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.ReadNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ReadUninitializedNode extends ReadBaseNode {

            ReadUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Deoptimizes and rewrites on the first call, using the child's generically evaluated
             * value.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.ReadNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ReadUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic read form: it fetches a RubyFile from the child via executeRubyFile.
         */
        @GeneratedBy(FileNodes.ReadNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ReadRubyFileNode extends ReadBaseNode {

            ReadRubyFileNode(ReadBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyFile arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyFile(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-file value turns this node generic, through minimumState 1.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyFile");
                }
                return super.read(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.ReadNode createSpecialization(FileNodes.ReadNode current) {
                return new ReadRubyFileNode((ReadBaseNode) current);
            }

        }

        /**
         * Generic read form: it evaluates the child generically and checks for a RubyFile each
         * call.
         */
        @GeneratedBy(FileNodes.ReadNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ReadGenericNode extends ReadBaseNode {

            ReadGenericNode(ReadBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.ReadNode createSpecialization(FileNodes.ReadNode current) {
                return new ReadGenericNode((ReadBaseNode) current);
            }

        }

    }

    /**
     * Produces nodes for the write method, which takes a RubyFile and a RubyString and returns
     * NilPlaceholder. It uses the two-child version of the three-stage rewrite, in which both
     * values must match.
     */
    @GeneratedBy(FileNodes.WriteNode.class)
    public static final class WriteNodeFactory implements NodeFactory<FileNodes.WriteNode> {

        private static WriteNodeFactory writeNodeFactoryInstance;

        private WriteNodeFactory() {
        }

        @Override
        public FileNodes.WriteNode createNode(Object... arguments) {
            // The same reflective argument check as the other factories.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FileNodes.WriteNode> getNodeClass() {
            return FileNodes.WriteNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the file first, then the string to write.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic write form, which checks both values on every call.
         */
        public static FileNodes.WriteNode createGeneric(FileNodes.WriteNode thisNode) {
            return WriteGenericNode.createSpecialization(thisNode);
        }

        /**
         * Write nodes start uninitialized.
         */
        public static FileNodes.WriteNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return WriteUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The write factory is created on the first call and shared afterwards.
         */
        public static NodeFactory<FileNodes.WriteNode> getInstance() {
            if (writeNodeFactoryInstance == null) {
                writeNodeFactoryInstance = new WriteNodeFactory();
            }
            return writeNodeFactoryInstance;
        }

        @GeneratedBy(FileNodes.WriteNode.class)
        private abstract static class WriteBaseNode extends FileNodes.WriteNode {

            /**
             * Children supplying the file (index 0) and the string (index 1).
             */
            @Node.Children protected final RubyNode[] arguments;

            WriteBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The cloned array carries both children over to the replacement form.
             */
            WriteBaseNode(WriteBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The monomorphic form needs a RubyFile first and a RubyString second. For
                // example, a RubyFile paired with a RubyProc fails the second test, so the node
                // becomes generic, and its check then throws naming both children.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyFile(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyFile arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyFile(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return replace((WriteBaseNode) WriteRubyFileNode.createSpecialization(this), message).write(arguments0ValueCast, arguments1ValueCast);
                }
                return replace((WriteBaseNode) WriteGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Checks the pair of types on each call; an unsupported pair throws
             * UnsupportedSpecializationException with both values.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyFile(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyFile arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyFile(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.write(arguments0ValueCast, arguments1ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Lists both values and their classes in the reason when detailed reasons are on.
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
                }
                return message;
            }

        }

        @GeneratedBy(FileNodes.WriteNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class WriteUninitializedNode extends WriteBaseNode {

            WriteUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code before the first-call rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated, file then string, before the types are checked.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.WriteNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new WriteUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(FileNodes.WriteNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class WriteRubyFileNode extends WriteBaseNode {

            WriteRubyFileNode(WriteBaseNode copy) {
                super(copy);
            }

            /**
             * Asks the first child for a RubyFile and the second for a RubyString, in that order.
             */
            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyFile arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyFile(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When the file guess misses, the string child is still evaluated, so both
                    // children run exactly once before the rewrite.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyFile");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When only the string misses, the file already obtained is reused and passed
                    // on with the actual second value.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.write(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.WriteNode createSpecialization(FileNodes.WriteNode current) {
                return new WriteRubyFileNode((WriteBaseNode) current);
            }

        }

        /**
         * Generic write form: it evaluates both children generically and checks the pair each
         * call.
         */
        @GeneratedBy(FileNodes.WriteNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class WriteGenericNode extends WriteBaseNode {

            WriteGenericNode(WriteBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first child is always evaluated before the second, as in the other forms.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FileNodes.WriteNode createSpecialization(FileNodes.WriteNode current) {
                return new WriteGenericNode((WriteBaseNode) current);
            }

        }

    }
}
