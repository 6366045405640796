/*
 * Supplies the factory and self-specializing node for an allocate builtin whose result is a
 * RubySecureRandomizer made from a RubyClass value. getFactories exposes the single factory,
 * createNode checks for one RubyNode[] argument, and the node evaluates its child and then calls
 * randomizerAllocate. A compilation-final state bit selects the fast path. The first call, or any
 * call whose value is not a RubyClass, goes to the interpreter, invalidates compiled code and runs
 * executeAndSpecialize.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.util.List;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyNode;

@GeneratedBy(SecureRandomizerNodes.class)
public final class SecureRandomizerNodesFactory {

    /**
     * A one-element list, typed to AllocateNode rather than a wildcard like the other factory
     * lists.
     */
    public static List<NodeFactory<SecureRandomizerNodes.AllocateNode>> getFactories() {
        return List.of(AllocateNodeFactory.getInstance());
    }

    @GeneratedBy(value = SecureRandomizerNodes.AllocateNode.class)
    public static final class AllocateNodeFactory
            implements NodeFactory<SecureRandomizerNodes.AllocateNode> {

        private static final AllocateNodeFactory INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        public Class<SecureRandomizerNodes.AllocateNode> getNodeClass() {
            return SecureRandomizerNodes.AllocateNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public SecureRandomizerNodes.AllocateNode createNode(Object... args) {
            // Exactly one argument is allowed; null passes and leaves the child unset, while any
            // non-array object is rejected.
            if (args.length != 1 || (args[0] != null && !(args[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) args[0]);
        }

        public static NodeFactory<SecureRandomizerNodes.AllocateNode> getInstance() {
            return INSTANCE;
        }

        @NeverDefault
        public static SecureRandomizerNodes.AllocateNode create(RubyNode[] arguments) {
            return new AllocateNodeGen(arguments);
        }

        @GeneratedBy(value = SecureRandomizerNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends SecureRandomizerNodes.AllocateNode {

            @Child private RubyNode argumentNode0;
            /**
             * Stays 0 until the first RubyClass arrives, after which bit 0 stays set; no other bit
             * is used.
             */
            @CompilerDirectives.CompilationFinal private int state;

            private AllocateNodeGen(RubyNode[] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame $frame) {
                int $state = state;
                Object argumentValue0 = argumentNode0.execute($frame);
                if ($state != 0 /* is-active randomizerAllocate(RubyClass) */) {
                    if (argumentValue0 instanceof RubyClass argumentValue0_) {
                        return randomizerAllocate(argumentValue0_);
                    }
                }
                // A non-RubyClass value after specialization also lands here, so compiled code is
                // invalidated even though the call below then throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0);
            }

            private RubySecureRandomizer executeAndSpecialize(Object argumentValue0) {
                int $state = state;
                if (argumentValue0 instanceof RubyClass argumentValue0_) {
                    // The bit is set before the call, so later executions take the fast path even
                    // if this allocation throws.
                    this.state = $state = $state | 0b1 /* add-active randomizerAllocate(RubyClass) */;
                    return randomizerAllocate(argumentValue0_);
                }
                // The exception carries the child node and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, argumentValue0);
            }

        }

    }

}
