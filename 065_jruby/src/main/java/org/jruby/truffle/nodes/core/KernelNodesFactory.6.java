/*
 * Builds executable tree nodes for three Kernel operations (lambda, load and loop) and exposes a
 * factory for each through the Truffle NodeFactory interface. For lambda and load, create returns
 * an uninitialized node that evaluates its first child once. It then uses replace to swap itself
 * for a node typed for RubyProc or RubyString, or for a generic node, and later executions run on
 * that replacement. A failed typed read in the typed node moves it on to the generic node, which
 * checks the value on every call and throws UnsupportedSpecializationException when the type does
 * not fit. Loop has a single node that passes the frame straight to loop.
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
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    /**
     * Factory for the lambda node; each node it hands out starts uninitialized and rewrites itself
     * the first time it runs.
     */
    @GeneratedBy(KernelNodes.LambdaNode.class)
    @SuppressWarnings("unused")
    public static final class LambdaNodeFactory implements NodeFactory<KernelNodes.LambdaNode> {

        @Override
        public KernelNodes.LambdaNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the matching type; nulls
            // pass the check and reach create unchanged. Two arguments, or a String at index 0,
            // throw IllegalArgumentException instead.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }

        }

        @Override
        public Class<KernelNodes.LambdaNode> getNodeClass() {
            return KernelNodes.LambdaNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single signature listed here mirrors the check in createNode: context, source
            // section, child array.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child, arguments[0], is evaluated before the operation runs.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Stays null until the first getInstance call, which creates and caches it.
         */
        private static LambdaNodeFactory lambdaNodeFactoryInstance;

        @GeneratedBy(KernelNodes.LambdaNode.class)
        private abstract static class LambdaBaseNode extends KernelNodes.LambdaNode {
        
            /**
             * Child nodes of this operation; only element 0 is read, as the value handed to proc.
             */
            @Node.Children protected final RubyNode[] arguments;
        
            LambdaBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
        
            /**
             * Used when a node replaces itself. Cloning gives the replacement its own array, but
             * the clone is shallow, so the child nodes themselves are the same objects.
             */
            LambdaBaseNode(LambdaBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }
        
            /**
             * Chooses and installs the next node state, then finishes the current execution on it.
             * minimumState 0 comes from the uninitialized node and allows the RubyProc node. The
             * RubyProc node passes 1, so it can only move on to the generic node and never back to
             * itself.
             */
            protected final RubyProc executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Asserts that this rewrite logic only runs in the interpreter, never inside
                // compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Example: the first run sees a RubyProc, so the uninitialized node becomes
                // LambdaRubyProcNode. If that node's child later yields a non-proc, state 1 fails
                // this test and the node becomes LambdaGenericNode.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyProc(arguments0Value)) {
                    RubyProc arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments0Value);
                    // replace returns the installed node, so proc runs on the replacement and its
                    // result is this execution's result.
                    return replace((LambdaBaseNode) LambdaRubyProcNode.createSpecialization(this), message).proc(arguments0ValueCast);
                } else {
                    // The generic path still type-checks the value, so a non-proc value ends in an
                    // exception rather than a cast failure.
                    return replace((LambdaBaseNode) LambdaGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
                }
            }
        
            /**
             * Runs the type test on every call because the generic node makes no assumption about
             * the child's result type.
             */
            @CompilerDirectives.SlowPath
            protected final RubyProc executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments0Value)) {
                    RubyProc arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments0Value);
                    return super.proc(arguments0ValueCast);
                }
                // Reports this node, the offending child and the value that matched no
                // specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }
        
            /**
             * Builds the reason text handed to replace. With DetailedRewriteReasons on, reason "R"
             * and a value v of class Foo give "R (arguments0Value = v (Foo))". A null value gives
             * "R (arguments0Value = null)" with no class part. With the option off, the reason is
             * returned unchanged.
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
                } else {
                    return message;
                }
            }
        
        }
        /**
         * Initial state; it never runs the operation itself and always hands over to
         * executeAndSpecialize0.
         */
        @GeneratedBy(KernelNodes.LambdaNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LambdaUninitializedNode extends LambdaBaseNode {
        
            LambdaUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }
        
            @Override
            public RubyProc executeRubyProc(VirtualFrame frameValue)  throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, since this node is about to replace
                // itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Evaluated as Object because no type has been observed yet to choose a typed
                // read.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // State 0 lets the rewrite pick the RubyProc specialization if the value fits.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }
        
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxed entry point; if executeRubyProc throws UnexpectedResultException, the
                // value it carries is returned as a plain Object.
                try {
                    RubyProc value = executeRubyProc(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
        
            static KernelNodes.LambdaNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new LambdaUninitializedNode(context, sourceSection, arguments);
            }
        
        }
        /**
         * Node for the case where the child has so far produced only RubyProc values.
         */
        @GeneratedBy(KernelNodes.LambdaNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LambdaRubyProcNode extends LambdaBaseNode {
        
            LambdaRubyProcNode(LambdaBaseNode copy) {
                super(copy);
            }
        
            @Override
            public RubyProc executeRubyProc(VirtualFrame frameValue)  throws UnexpectedResultException {
                RubyProc arguments0Value_;
                try {
                    // Typed read. If the child produced something else, it throws with the actual
                    // value, which is then passed to the rewrite at state 1.
                    arguments0Value_ = arguments[0].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyProc");
                }
                // Fast path: the value is already a RubyProc, so no check or cast is needed.
                return super.proc(arguments0Value_);
            }
        
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyProc value = executeRubyProc(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
        
            static KernelNodes.LambdaNode createSpecialization(KernelNodes.LambdaNode current) {
                return new LambdaRubyProcNode((LambdaBaseNode) current);
            }
        
        }
        /**
         * Final state; nothing rewrites it further, and every value is checked at run time.
         */
        @GeneratedBy(KernelNodes.LambdaNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LambdaGenericNode extends LambdaBaseNode {
        
            LambdaGenericNode(LambdaBaseNode copy) {
                super(copy);
            }
        
            @Override
            public RubyProc executeRubyProc(VirtualFrame frameValue)  throws UnexpectedResultException {
                // Always read as Object, then checked by executeGeneric0.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }
        
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyProc value = executeRubyProc(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
        
            static KernelNodes.LambdaNode createSpecialization(KernelNodes.LambdaNode current) {
                return new LambdaGenericNode((LambdaBaseNode) current);
            }
        
        }
    
        private LambdaNodeFactory() {
        }

        /**
         * Turns an existing node straight into the generic state, skipping the uninitialized and
         * RubyProc states. The argument must be a LambdaBaseNode or the cast fails.
         */
        public static KernelNodes.LambdaNode createGeneric(KernelNodes.LambdaNode thisNode) {
            return LambdaGenericNode.createSpecialization(thisNode);
        }

        /**
         * Normal entry point; every node created here starts uninitialized.
         */
        public static KernelNodes.LambdaNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LambdaUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the cached factory, creating it on the first call.
         */
        public static NodeFactory<KernelNodes.LambdaNode> getInstance() {
            if (lambdaNodeFactoryInstance == null) {
                lambdaNodeFactoryInstance = new LambdaNodeFactory();
            }
            return lambdaNodeFactoryInstance;
        }

    }

    /**
     * Factory for the load node, built the same way as the lambda factory but keyed on RubyString
     * and producing a boolean result.
     */
    @GeneratedBy(KernelNodes.LoadNode.class)
    @SuppressWarnings("unused")
    public static final class LoadNodeFactory implements NodeFactory<KernelNodes.LoadNode> {

        @Override
        public KernelNodes.LoadNode createNode(Object... arguments) {
            // Same three-argument check as the lambda factory: wrong count or types throw
            // IllegalArgumentException, while nulls are accepted.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }

        }

        @Override
        public Class<KernelNodes.LoadNode> getNodeClass() {
            return KernelNodes.LoadNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, arguments[0], supplies the value passed to load.
            return Arrays.asList(RubyNode.class);
        }

        private static LoadNodeFactory loadNodeFactoryInstance;

        @GeneratedBy(KernelNodes.LoadNode.class)
        private abstract static class LoadBaseNode extends KernelNodes.LoadNode {
        
            /**
             * Children of the load operation; only element 0 is read.
             */
            @Node.Children protected final RubyNode[] arguments;
        
            LoadBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
        
            /**
             * Shallow copy of the children for the replacement node, so old and new nodes do not
             * share one array.
             */
            LoadBaseNode(LoadBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }
        
            /**
             * Same state rules as the lambda version. From state 0 a RubyString installs
             * LoadRubyStringNode; anything else, or any call from state 1, installs
             * LoadGenericNode. The boolean from load or executeGeneric0 is returned for this call.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // replace hands back the new node, and load runs on it with the already cast
                    // string.
                    return replace((LoadBaseNode) LoadRubyStringNode.createSpecialization(this), message).load(arguments0ValueCast);
                } else {
                    return replace((LoadBaseNode) LoadGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
                }
            }
        
            /**
             * Checks the type on every call; a non-RubyString throws
             * UnsupportedSpecializationException naming arguments[0].
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.load(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }
        
            /**
             * Same reason format as the lambda version: the value and its simple class name are
             * appended only when DetailedRewriteReasons is set.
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
                } else {
                    return message;
                }
            }
        
        }
        @GeneratedBy(KernelNodes.LoadNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LoadUninitializedNode extends LoadBaseNode {
        
            LoadUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }
        
            @Override
            public boolean executeBoolean(VirtualFrame frameValue)  throws UnexpectedResultException {
                // Drops out of compiled code before the rewrite, since the tree shape is about to
                // change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Read as Object because the first value decides which state the node moves to.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }
        
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The boolean is boxed to Boolean on return. The catch returns the carried value
                // if executeBoolean throws UnexpectedResultException.
                try {
                    boolean value = executeBoolean(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
        
            static KernelNodes.LoadNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new LoadUninitializedNode(context, sourceSection, arguments);
            }
        
        }
        /**
         * Node for the case where the child has so far produced only RubyString values.
         */
        @GeneratedBy(KernelNodes.LoadNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LoadRubyStringNode extends LoadBaseNode {
        
            LoadRubyStringNode(LoadBaseNode copy) {
                super(copy);
            }
        
            @Override
            public boolean executeBoolean(VirtualFrame frameValue)  throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // executeString throws when the child's value is not a RubyString, and the
                    // carried value drives the rewrite to the generic state.
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                // Fast path: load runs directly on the typed string.
                return super.load(arguments0Value_);
            }
        
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    boolean value = executeBoolean(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
        
            static KernelNodes.LoadNode createSpecialization(KernelNodes.LoadNode current) {
                return new LoadRubyStringNode((LoadBaseNode) current);
            }
        
        }
        /**
         * Final load state; no further rewrite happens from here.
         */
        @GeneratedBy(KernelNodes.LoadNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LoadGenericNode extends LoadBaseNode {
        
            LoadGenericNode(LoadBaseNode copy) {
                super(copy);
            }
        
            @Override
            public boolean executeBoolean(VirtualFrame frameValue)  throws UnexpectedResultException {
                // Evaluated generically each time and validated inside executeGeneric0.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }
        
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    boolean value = executeBoolean(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
        
            static KernelNodes.LoadNode createSpecialization(KernelNodes.LoadNode current) {
                return new LoadGenericNode((LoadBaseNode) current);
            }
        
        }
    
        private LoadNodeFactory() {
        }

        /**
         * Installs the generic node directly from an existing LoadBaseNode, skipping the earlier
         * states; any other node type fails the cast.
         */
        public static KernelNodes.LoadNode createGeneric(KernelNodes.LoadNode thisNode) {
            return LoadGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every load node created here starts uninitialized and specializes on its first
         * execution.
         */
        public static KernelNodes.LoadNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LoadUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and reuses it afterwards.
         */
        public static NodeFactory<KernelNodes.LoadNode> getInstance() {
            if (loadNodeFactoryInstance == null) {
                loadNodeFactoryInstance = new LoadNodeFactory();
            }
            return loadNodeFactoryInstance;
        }

    }

    /**
     * Factory for the loop node; unlike the other two it has one fixed node and never rewrites it.
     */
    @GeneratedBy(KernelNodes.LoopNode.class)
    @SuppressWarnings("unused")
    public static final class LoopNodeFactory implements NodeFactory<KernelNodes.LoopNode> {

        @Override
        public KernelNodes.LoopNode createNode(Object... arguments) {
            // Same argument check as the other factories: three arguments, each null or of the
            // matching type.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }

        }

        @Override
        public Class<KernelNodes.LoopNode> getNodeClass() {
            return KernelNodes.LoopNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty list because no child is evaluated before the operation; loop receives the
            // frame itself instead.
            return Arrays.asList();
        }

        private static LoopNodeFactory loopNodeFactoryInstance;

        @GeneratedBy(KernelNodes.LoopNode.class)
        private abstract static class LoopBaseNode extends KernelNodes.LoopNode {
        
            /**
             * Stored but never read in this node; loop gets only the frame.
             */
            @Node.Children protected final RubyNode[] arguments;
        
            LoopBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
        
        }
        @GeneratedBy(KernelNodes.LoopNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LoopDefaultNode extends LoopBaseNode {
        
            LoopDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }
        
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Passes the frame so loop can evaluate what it needs itself; its result is
                // returned unchanged.
                return super.loop(frameValue);
            }
        
            static KernelNodes.LoopNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new LoopDefaultNode(context, sourceSection, arguments);
            }
        
        }
    
        private LoopNodeFactory() {
        }

        /**
         * Always produces LoopDefaultNode; there is no uninitialized or generic state for loop.
         */
        public static KernelNodes.LoopNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LoopDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and reuses it afterwards.
         */
        public static NodeFactory<KernelNodes.LoopNode> getInstance() {
            if (loopNodeFactoryInstance == null) {
                loopNodeFactoryInstance = new LoopNodeFactory();
            }
            return loopNodeFactoryInstance;
        }

    }

}
// END OF KernelNodesFactory
