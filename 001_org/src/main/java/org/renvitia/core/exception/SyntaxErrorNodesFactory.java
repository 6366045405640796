/*
 * Builds the two SyntaxError nodes, AllocateNode and PathNode, through one singleton NodeFactory
 * each, and getFactories hands out both singletons. Each factory's createNode takes a single
 * RubyNode[] and keeps only its first element as the node's one child. On each call, execute
 * evaluates that child and takes a fast path if its single specialization is already active and
 * the value has the expected type. Otherwise it drops to the interpreter, invalidates compiled
 * code and goes through executeAndSpecialize, which either activates the specialization or throws
 * UnsupportedSpecializationException. AllocateNodeGen calls allocateSyntaxError on a RubyClass,
 * and PathNodeGen calls path on a RubySyntaxError.
 */
package org.renvitia.core.exception;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.util.List;

import org.renvitia.builtins.CoreMethodArrayArgumentsNode;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyNode;

@GeneratedBy(SyntaxErrorNodes.class)
public final class SyntaxErrorNodesFactory {

    public static List<NodeFactory<? extends CoreMethodArrayArgumentsNode>> getFactories() {
        // The order is AllocateNodeFactory, then PathNodeFactory; List.of yields an immutable
        // list, so callers cannot add factories to it or remove them.
        return List.of(AllocateNodeFactory.getInstance(), PathNodeFactory.getInstance());
    }

    @GeneratedBy(SyntaxErrorNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<SyntaxErrorNodes.AllocateNode> {

        /**
         * Created eagerly; the private constructor keeps it the only instance, and getInstance
         * returns it.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public Class<SyntaxErrorNodes.AllocateNode> getNodeClass() {
            return SyntaxErrorNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child of type RubyNode, matching the single argumentNodes0_ field the node
            // keeps.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape: a single RubyNode[] argument, which is what createNode checks
            // for.
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public SyntaxErrorNodes.AllocateNode createNode(Object... arguments) {
            // Exactly one argument is required, and it must be a RubyNode[] or null. A null passes
            // because it is tested before the instanceof, and create receives it as a null array.
            // Anything else, such as two arguments or a String, raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SyntaxErrorNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Every call returns a new AllocateNodeGen; NeverDefault declares that the result is never
         * null.
         */
        @NeverDefault
        public static SyntaxErrorNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        @GeneratedBy(SyntaxErrorNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends SyntaxErrorNodes.AllocateNode {

            /**
             * The only child; the value it produces is the receiver that is tested against
             * RubyClass.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0b1 records that allocateSyntaxError(RubyClass) has been activated.
             * CompilationFinal lets compiled code treat the value as a constant, so every write to
             * it must come after invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // Keeps only the first array element, so {a, b} yields child a and b is dropped; a
                // null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Copied into a local once per call, and the fast-path test reads this copy.
                int state_0 = state_0_;
                // The child runs before any state check, so it is evaluated once per call, and its
                // value is handed to executeAndSpecialize rather than computed again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both conditions are needed. On the first call the state is 0, so even a
                // RubyClass takes the slow path; once that sets the bit to 1, later RubyClass
                // values return here.
                if (state_0 != 0 /* is-active allocateSyntaxError(RubyClass) */ && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocateSyntaxError(argumentNodes0Value__);
                }
                // Reached on first use or when the value is not a RubyClass; it deoptimizes and
                // invalidates compiled code before executeAndSpecialize may write the
                // CompilationFinal state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubySyntaxError executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    // The bit is stored before the call, so the next execute takes the fast path
                    // even if allocateSyntaxError throws.
                    state_0 = state_0 | 0b1 /* add-active allocateSyntaxError(RubyClass) */;
                    state_0_ = state_0;
                    return allocateSyntaxError(argumentNodes0Value_);
                }
                // Any value that is not a RubyClass matches no specialization, and the exception
                // carries the child node and that value. The state is left untouched, so a node
                // that is already active keeps its fast path for later RubyClass values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    @GeneratedBy(SyntaxErrorNodes.PathNode.class)
    public static final class PathNodeFactory implements NodeFactory<SyntaxErrorNodes.PathNode> {

        private static final PathNodeFactory PATH_NODE_FACTORY_INSTANCE = new PathNodeFactory();

        private PathNodeFactory() {
        }

        @Override
        public Class<SyntaxErrorNodes.PathNode> getNodeClass() {
            return SyntaxErrorNodes.PathNode.class;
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
        public SyntaxErrorNodes.PathNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SyntaxErrorNodes.PathNode> getInstance() {
            return PATH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SyntaxErrorNodes.PathNode create(RubyNode[] argumentNodes) {
            return new PathNodeGen(argumentNodes);
        }

        @GeneratedBy(SyntaxErrorNodes.PathNode.class)
        public static final class PathNodeGen extends SyntaxErrorNodes.PathNode {

            /**
             * The only child; it produces the receiver, which must be a RubySyntaxError.
             */
            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private PathNodeGen(RubyNode[] argumentNodes) {
                // Same rule as AllocateNodeGen: first element only, and a null child when the
                // array is null or empty.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The same two-part test as in AllocateNodeGen, but against RubySyntaxError. For
                // example, a RubyClass passed in after activation still falls to the slow path and
                // throws.
                if (state_0 != 0 /* is-active path(RubySyntaxError) */ && argumentNodes0Value_ instanceof RubySyntaxError) {
                    RubySyntaxError argumentNodes0Value__ = (RubySyntaxError) argumentNodes0Value_;
                    return path(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubySyntaxError) {
                    RubySyntaxError argumentNodes0Value_ = (RubySyntaxError) argumentNodes0Value;
                    // Activation only goes one way: nothing in this class clears the bit once it
                    // is set.
                    state_0 = state_0 | 0b1 /* add-active path(RubySyntaxError) */;
                    state_0_ = state_0;
                    return path(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }
}
