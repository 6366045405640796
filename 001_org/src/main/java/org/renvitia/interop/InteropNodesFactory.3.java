/*
 * Builds Truffle nodes for three interop operations through singleton factories that report each
 * node's class, its child expressions and its construction entry point. The MIME-type and
 * file-import node classes each wrap one child expression. Their execute method evaluates the
 * child, then takes a fast path when bit 0 of state_0_ is set and the inlined string library
 * accepts the value. Otherwise it drops to the interpreter and calls executeAndSpecialize, which
 * sets that bit on first success or throws UnsupportedSpecializationException. The eval factory
 * declares two children and constructs an EvalNodeGen.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Holds the generated node factories for the interop nodes.
 */
@GeneratedBy(InteropNodes.class)
@SuppressWarnings({"unused", "cast", "hiding", "rawtypes", "static-method", "static-method", "this-escape", "unchecked", "unqualified-field-access", "deprecation", "static-method", "static-method", "this-escape", "unchecked", "unqualified-field-access", "deprecation"})
public final class InteropNodesFactory {

    // Factory for the node that checks a MIME type given as a Ruby string; reach it through
    // getInstance rather than constructing it.
    @GeneratedBy(InteropNodes.MimeTypeSupportedNode.class)
    public static final class MimeTypeSupportedNodeFactory implements NodeFactory<InteropNodes.MimeTypeSupportedNode> {

        /**
         * Private so that MIME_TYPE_SUPPORTED_NODE_FACTORY_INSTANCE stays the only instance.
         */
        private MimeTypeSupportedNodeFactory() {
        }

        @Override
        public Class<InteropNodes.MimeTypeSupportedNode> getNodeClass() {
            return InteropNodes.MimeTypeSupportedNode.class;
        }

        /**
         * One RubyNode child is evaluated at execution time, matching the single argumentNodes0_
         * field of the node class.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * The only accepted construction shape is a single RubyNode[] argument, which createNode
         * checks for.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.MimeTypeSupportedNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; a null argument is passed
            // through to create unchanged.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Reached for any other count or type, for example two arguments or a single List.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.MimeTypeSupportedNode> getInstance() {
            return MIME_TYPE_SUPPORTED_NODE_FACTORY_INSTANCE;
        }

        private static final MimeTypeSupportedNodeFactory MIME_TYPE_SUPPORTED_NODE_FACTORY_INSTANCE = new MimeTypeSupportedNodeFactory();

        /**
         * Each call returns a fresh node with its own specialization state, so nodes built here
         * are never shared across call sites by this factory.
         */
        @NeverDefault
        public static InteropNodes.MimeTypeSupportedNode create(RubyNode[] argumentNodes) {
            return new MimeTypeSupportedNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.MimeTypeSupportedNode.class)
        public static final class MimeTypeSupportedNodeGen extends InteropNodes.MimeTypeSupportedNode {

            /**
             * Field-level access to state_1_, looked up from this class, so that the inlined
             * library can read and write its slice of that int without a field of its own.
             */
            private static final InlineSupport.StateField STATE_1_MimeTypeSupportedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /* Inlined string library whose state lives in bits 0-5 of state_1_. */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, MimeTypeSupportedNodeGen.STATE_1_MimeTypeSupportedNode_UPDATER.subUpdater(0, 6)));

            /**
             * Bit 0 marks the string specialization as active; it is compilation-final, so
             * compiled code treats the current value as a constant until invalidated.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Written only through the StateField updater, which is why no direct read appears
             * here.
             */
            @SuppressWarnings("unused") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private MimeTypeSupportedNodeGen(RubyNode[] argumentNodes) {
                // Keeps only the first element; a null or empty array leaves the child null, and
                // any further elements are ignored.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so that every check in this call sees the same state
                // value.
                int state_0 = state_0_;
                // The child is evaluated exactly once per call, and that value is handed to
                // executeAndSpecialize instead of being evaluated again, so side effects of the
                // child are not repeated on the slow path.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0) != 0 /* is-active IsMimeTypeSupported(RubyString, RubyStringLibrary) */) {
                    if (argumentNodes0Value_ instanceof RubyString) {
                        RubyString argumentNodes0Value__ = (RubyString) argumentNodes0Value_;
                        // The library guard must hold as well as the Java type check; a RubyString
                        // it rejects falls through to the slow path.
                        if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value__)) {
                            return isMimeTypeSupported(argumentNodes0Value__, INLINED_STRINGS_);
                        }
                    }
                }
                // Needed before executeAndSpecialize may change the compilation-final state, so
                // that compiled code assuming the old state is thrown away.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyString) {
                    RubyString argumentNodes0Value_ = (RubyString) argumentNodes0Value;
                    // Set when the specialization applies to this value, either because it was
                    // already active or because it is activated below.
                    boolean IsMimeTypeSupported_duplicateFound_ = false;
                    if ((state_0) != 0 /* is-active IsMimeTypeSupported(RubyString, RubyStringLibrary) */) {
                        if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                            IsMimeTypeSupported_duplicateFound_ = true;
                        }
                    }
                    if (!IsMimeTypeSupported_duplicateFound_) {
                        // Activates only from state 0: for example, state 0 and an accepted string
                        // gives state 0b1 and a result, while state 0b1 and a rejected string
                        // skips this branch and ends in the exception.
                        if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_) && state_0 == 0 /* is-not-active IsMimeTypeSupported(RubyString, RubyStringLibrary) */) {
                            this.state_0_ = state_0 = state_0 | 0b1 /* add-active IsMimeTypeSupported(RubyString, RubyStringLibrary) */;
                            IsMimeTypeSupported_duplicateFound_ = true;
                        }
                    }
                    if (IsMimeTypeSupported_duplicateFound_) {
                        return isMimeTypeSupported(argumentNodes0Value_, INLINED_STRINGS_);
                    }
                }
                // Thrown for any value that is not a RubyString, such as an Integer, or for a
                // RubyString that the library rejects.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    // Factory for the file-import node, following the same singleton and createNode rules as the
    // MIME-type factory.
    @GeneratedBy(InteropNodes.ImportFileNode.class)
    public static final class ImportFileNodeFactory implements NodeFactory<InteropNodes.ImportFileNode> {

        private ImportFileNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ImportFileNode> getNodeClass() {
            return InteropNodes.ImportFileNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ImportFileNode createNode(Object... arguments) {
            // Same rule as above: one argument that is null or a RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ImportFileNode> getInstance() {
            return IMPORT_FILE_NODE_FACTORY_INSTANCE;
        }

        private static final ImportFileNodeFactory IMPORT_FILE_NODE_FACTORY_INSTANCE = new ImportFileNodeFactory();

        @NeverDefault
        public static InteropNodes.ImportFileNode create(RubyNode[] argumentNodes) {
            return new ImportFileNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ImportFileNode.class)
        public static final class ImportFileNodeGen extends InteropNodes.ImportFileNode {

            /**
             * Gives the inlined string library its own access to state_1_ of this node class.
             */
            private static final InlineSupport.StateField STATE_1_ImportFileNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /* Inlined string library whose state lives in bits 0-5 of state_1_. */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, ImportFileNodeGen.STATE_1_ImportFileNode_UPDATER.subUpdater(0, 6)));

            /**
             * Bit 0 marks the import specialization as active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @SuppressWarnings("unused") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private ImportFileNodeGen(RubyNode[] argumentNodes) {
                // Takes the first child only; a null or empty array leaves the child null.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Evaluated once, before the state check, and passed on to the slow path.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0) != 0 /* is-active ImportFile(Object, RubyStringLibrary) */) {
                    // No instanceof check is made here because the specialization accepts any
                    // Object, so the library guard alone decides which values qualify.
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                        return importFile(argumentNodes0Value_, INLINED_STRINGS_);
                    }
                }
                // Discards compiled code before executeAndSpecialize may rewrite state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Records whether the guard accepted the value in the active state or in the state
                // being activated.
                boolean ImportFile_duplicateFound_ = false;
                if ((state_0) != 0 /* is-active ImportFile(Object, RubyStringLibrary) */) {
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                        ImportFile_duplicateFound_ = true;
                    }
                }
                if (!ImportFile_duplicateFound_) {
                    // Activation happens only while state_0 is 0; once the bit is set, values the
                    // library rejects can never match again.
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value) && state_0 == 0 /* is-not-active ImportFile(Object, RubyStringLibrary) */) {
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active ImportFile(Object, RubyStringLibrary) */;
                        ImportFile_duplicateFound_ = true;
                    }
                }
                if (ImportFile_duplicateFound_) {
                    return importFile(argumentNodes0Value, INLINED_STRINGS_);
                }
                // Reached whenever the string library rejects the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    // Factory for the eval node, using the same singleton pattern and the same single RubyNode[]
    // construction shape as the factories above.
    @GeneratedBy(InteropNodes.EvalNode.class)
    public static final class EvalNodeFactory implements NodeFactory<InteropNodes.EvalNode> {

        private EvalNodeFactory() {
        }

        @Override
        public Class<InteropNodes.EvalNode> getNodeClass() {
            return InteropNodes.EvalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are evaluated at execution time, so callers pass an array of
            // at least two nodes for both children to be filled.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.EvalNode createNode(Object... arguments) {
            // One argument that is null or a RubyNode[]; everything else is rejected below.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.EvalNode> getInstance() {
            return EVAL_NODE_FACTORY_INSTANCE;
        }

        private static final EvalNodeFactory EVAL_NODE_FACTORY_INSTANCE = new EvalNodeFactory();

        @NeverDefault
        public static InteropNodes.EvalNode create(RubyNode[] argumentNodes) {
            // Returns a fresh node for each call, with the whole argument array handed to the node
            // constructor.
            return new EvalNodeGen(argumentNodes);
        }

    }
}
