/*
 * Supplies four node factories, one each for the attr, attrAccessor, attrReader and attrWriter
 * node kinds, and each factory can build a specializing node or hand out one shared uncached node.
 * A specializing node keeps one state bit. The first call whose receiver is a RubyModule sets that
 * bit and delegates to the inherited method of the same name. Later RubyModule calls take a fast
 * path that reads only the bit. A receiver of any other type drops to the interpreter and ends in
 * an UnsupportedSpecializationException, while the uncached node repeats the type check on every
 * call and stores nothing.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import java.util.List;
import org.renvitia.core.module.ModuleNodes.AttrAccessorNode;
import org.renvitia.core.module.ModuleNodes.AttrNode;
import org.renvitia.core.module.ModuleNodes.AttrReaderNode;
import org.renvitia.core.module.ModuleNodes.AttrWriterNode;

/**
 * Holder for the four factories; it has no fields or methods of its own, so all state lives in the
 * nested node classes.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for AttrNode; callers reach it through getInstance because the constructor is
     * private.
     */
    @GeneratedBy(ModuleNodes.AttrNode.class)
    public static final class AttrNodeFactory implements NodeFactory<AttrNode> {

        /**
         * Built once when the class initializes, so every getInstance call returns this same
         * object.
         */
        private static final AttrNodeFactory ATTR_NODE_FACTORY_INSTANCE = new AttrNodeFactory();

        private AttrNodeFactory() {
        }

        @Override
        public Class<AttrNode> getNodeClass() {
            return AttrNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three entries, matching the three value parameters that execute takes after the
            // frame.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one construction signature, and it is empty, so the only accepted form is a
            // call with no arguments.
            return List.of(
                    List.of());
        }

        @Override
        public AttrNode createNode(Object... arguments) {
            // Any non-empty argument array is rejected; for example createNode("x") throws
            // IllegalArgumentException instead of ignoring the extra value.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public AttrNode getUncachedInstance() {
            // Returns the same static instance as getUncached, so all callers share one uncached
            // node.
            return AttrNodeGen.UNCACHED;
        }

        public static NodeFactory<AttrNode> getInstance() {
            return ATTR_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call allocates a new specializing node whose state starts at zero, so the first
         * execute on it always goes through executeAndSpecialize.
         */
        @NeverDefault
        public static AttrNode create() {
            return new AttrNodeGen();
        }

        @NeverDefault
        public static AttrNode getUncached() {
            return AttrNodeGen.UNCACHED;
        }

        /**
         * Specializing AttrNode that learns its receiver type on the first call and then skips the
         * slow path.
         */
        @GeneratedBy(ModuleNodes.AttrNode.class)
        public static final class AttrNodeGen extends AttrNode {

            /**
             * One uncached instance per node class; the Uncached class cannot be adopted into a
             * tree, so sharing it is possible.
             */
            private static final Uncached UNCACHED = new Uncached();
            /**
             * Bit 0b1 marks the attr specialization as active; zero means no call has succeeded
             * yet. CompilationFinal lets compiled code fold this value, so any write must come
             * after invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AttrNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value,
                    RootCallTarget arg2Value) {
                // Copied into a local so the check below reads one consistent value.
                int state_0 = state_0_;
                if (state_0 != 0 /* is-active attr(RubyModule, Object[], RootCallTarget) */) {
                    // A set bit is not enough on its own: if a later receiver is not a RubyModule,
                    // control falls through to the slow path instead of casting.
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        return attr(frameValue, arg0Value_, arg1Value, arg2Value);
                    }
                }
                // Discards compiled code that assumed the old state before executeAndSpecialize
                // writes state_0_, so compiled code never keeps a stale constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value,
                    RootCallTarget arg2Value) {
                // Read again because execute may have been interrupted by invalidation; this is
                // the value the OR below extends.
                int state_0 = state_0_;
                if (arg0Value instanceof RubyModule) {
                    RubyModule arg0Value_ = (RubyModule) arg0Value;
                    // OR keeps the write idempotent: a node already at 0b1 stays at 0b1, so
                    // repeated slow-path entries with a RubyModule change nothing.
                    state_0 = state_0_ = state_0 | 0b1 /* add-active attr(RubyModule, Object[], RootCallTarget) */;
                    return attr(frameValue, arg0Value_, arg1Value, arg2Value);
                }
                // Reached only for a non-RubyModule receiver; the state is left untouched, and the
                // three values are passed so the error reports what was received, with null for
                // supplied child nodes.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * The boundary keeps building the exception out of compiled code; only the Uncached
             * node calls this helper.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_,
                    Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Uncached AttrNode: DenyReplace and UnadoptableNode stop it from being rewritten or
             * given a parent, which lets one instance serve every caller.
             */
            @GeneratedBy(ModuleNodes.AttrNode.class)
            @DenyReplace
            private static final class Uncached extends AttrNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value,
                        RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // With no state to consult, the RubyModule check runs on every call, and the
                    // result is the same attr call that the specializing node makes.
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        return attr(frameValue, arg0Value_, arg1Value, arg2Value);
                    }
                    // Unlike the specializing node, the exception here is built through the
                    // boundary helper.
                    throw AttrNodeGen.newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
                }

            }
        }
    }

    /**
     * Factory for AttrAccessorNode; its structure and rules match AttrNodeFactory, with
     * attrAccessor as the delegated method.
     */
    @GeneratedBy(ModuleNodes.AttrAccessorNode.class)
    public static final class AttrAccessorNodeFactory implements NodeFactory<AttrAccessorNode> {

        /**
         * Singleton returned by getInstance and created when the class initializes.
         */
        private static final AttrAccessorNodeFactory ATTR_ACCESSOR_NODE_FACTORY_INSTANCE = new AttrAccessorNodeFactory();

        private AttrAccessorNodeFactory() {
        }

        @Override
        public Class<AttrAccessorNode> getNodeClass() {
            return AttrAccessorNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public AttrAccessorNode createNode(Object... arguments) {
            // Same rule as the other factories: zero arguments build a node, and anything else
            // throws.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public AttrAccessorNode getUncachedInstance() {
            return AttrAccessorNodeGen.UNCACHED;
        }

        public static NodeFactory<AttrAccessorNode> getInstance() {
            return ATTR_ACCESSOR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AttrAccessorNode create() {
            // Fresh node per call, starting with state zero.
            return new AttrAccessorNodeGen();
        }

        @NeverDefault
        public static AttrAccessorNode getUncached() {
            return AttrAccessorNodeGen.UNCACHED;
        }

        /**
         * Specializing AttrAccessorNode with one state bit, 0b1, for the attrAccessor
         * specialization.
         */
        @GeneratedBy(ModuleNodes.AttrAccessorNode.class)
        public static final class AttrAccessorNodeGen extends AttrAccessorNode {

            private static final Uncached UNCACHED = new Uncached();
            /**
             * Zero until the first RubyModule call, then 0b1 for the life of the node; nothing
             * here clears it.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AttrAccessorNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value,
                    RootCallTarget arg2Value) {
                int state_0 = state_0_;
                // Fast path: the bit is set and the receiver is a RubyModule, so no transfer to
                // the interpreter happens.
                if (state_0 != 0 /* is-active attrAccessor(RubyModule, Object[], RootCallTarget) */) {
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        return attrAccessor(frameValue, arg0Value_, arg1Value, arg2Value);
                    }
                }
                // Every other case, including a first call, invalidates first and then decides in
                // executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value,
                    RootCallTarget arg2Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyModule) {
                    RubyModule arg0Value_ = (RubyModule) arg0Value;
                    // The bit is set before attrAccessor runs, so the state still records the
                    // specialization if that call throws.
                    state_0 = state_0_ = state_0 | 0b1 /* add-active attrAccessor(RubyModule, Object[], RootCallTarget) */;
                    return attrAccessor(frameValue, arg0Value_, arg1Value, arg2Value);
                }
                // A non-RubyModule receiver throws here on every attempt, because no
                // specialization covers other types.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_,
                    Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Shared uncached AttrAccessorNode that checks the receiver type on each call.
             */
            @GeneratedBy(ModuleNodes.AttrAccessorNode.class)
            @DenyReplace
            private static final class Uncached extends AttrAccessorNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value,
                        RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        return attrAccessor(frameValue, arg0Value_, arg1Value, arg2Value);
                    }
                    // The boundary helper keeps exception construction out of compiled code.
                    throw AttrAccessorNodeGen.newUnsupportedSpecializationException3(this, arg0Value, arg1Value,
                            arg2Value);
                }

            }
        }
    }

    /**
     * Factory for AttrReaderNode, with the same singleton, signature and construction rules as the
     * factories above.
     */
    @GeneratedBy(ModuleNodes.AttrReaderNode.class)
    public static final class AttrReaderNodeFactory implements NodeFactory<AttrReaderNode> {

        /**
         * Created when the class initializes; getInstance never returns a different object.
         */
        private static final AttrReaderNodeFactory ATTR_READER_NODE_FACTORY_INSTANCE = new AttrReaderNodeFactory();

        private AttrReaderNodeFactory() {
        }

        @Override
        public Class<AttrReaderNode> getNodeClass() {
            return AttrReaderNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public AttrReaderNode createNode(Object... arguments) {
            // Only the empty argument array is accepted, matching the single empty node signature.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public AttrReaderNode getUncachedInstance() {
            // Same object as getUncached returns.
            return AttrReaderNodeGen.UNCACHED;
        }

        public static NodeFactory<AttrReaderNode> getInstance() {
            return ATTR_READER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AttrReaderNode create() {
            return new AttrReaderNodeGen();
        }

        @NeverDefault
        public static AttrReaderNode getUncached() {
            return AttrReaderNodeGen.UNCACHED;
        }

        /**
         * Specializing AttrReaderNode; bit 0b1 marks attrReader as active.
         */
        @GeneratedBy(ModuleNodes.AttrReaderNode.class)
        public static final class AttrReaderNodeGen extends AttrReaderNode {

            private static final Uncached UNCACHED = new Uncached();
            /**
             * Written only in executeAndSpecialize, after the invalidation in execute.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AttrReaderNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value,
                    RootCallTarget arg2Value) {
                int state_0 = state_0_;
                // A nonzero state means some earlier call saw a RubyModule receiver; the current
                // receiver is still checked before the cast.
                if (state_0 != 0 /* is-active attrReader(RubyModule, Object[], RootCallTarget) */) {
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        return attrReader(frameValue, arg0Value_, arg1Value, arg2Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value,
                    RootCallTarget arg2Value) {
                int state_0 = state_0_;
                // Example: a first call with a RubyModule moves the state from 0 to 0b1 and
                // returns attrReader's result, while a first call with a String leaves it at 0 and
                // throws.
                if (arg0Value instanceof RubyModule) {
                    RubyModule arg0Value_ = (RubyModule) arg0Value;
                    state_0 = state_0_ = state_0 | 0b1 /* add-active attrReader(RubyModule, Object[], RootCallTarget) */;
                    return attrReader(frameValue, arg0Value_, arg1Value, arg2Value);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_,
                    Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Uncached AttrReaderNode, shared through UNCACHED and never placed under a parent
             * node.
             */
            @GeneratedBy(ModuleNodes.AttrReaderNode.class)
            @DenyReplace
            private static final class Uncached extends AttrReaderNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value,
                        RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Checked on every call, because this node keeps no state.
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        return attrReader(frameValue, arg0Value_, arg1Value, arg2Value);
                    }
                    throw AttrReaderNodeGen.newUnsupportedSpecializationException3(this, arg0Value, arg1Value,
                            arg2Value);
                }

            }
        }
    }

    /**
     * Factory for AttrWriterNode, the last of the four, built the same way as the others.
     */
    @GeneratedBy(ModuleNodes.AttrWriterNode.class)
    public static final class AttrWriterNodeFactory implements NodeFactory<AttrWriterNode> {

        /**
         * Single factory instance, handed out by getInstance.
         */
        private static final AttrWriterNodeFactory ATTR_WRITER_NODE_FACTORY_INSTANCE = new AttrWriterNodeFactory();

        private AttrWriterNodeFactory() {
        }

        @Override
        public Class<AttrWriterNode> getNodeClass() {
            return AttrWriterNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public AttrWriterNode createNode(Object... arguments) {
            // A call with one or more arguments throws IllegalArgumentException rather than
            // building a node.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public AttrWriterNode getUncachedInstance() {
            return AttrWriterNodeGen.UNCACHED;
        }

        public static NodeFactory<AttrWriterNode> getInstance() {
            return ATTR_WRITER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AttrWriterNode create() {
            // Each call yields an independent node, so specialization state is never shared
            // between two nodes.
            return new AttrWriterNodeGen();
        }

        @NeverDefault
        public static AttrWriterNode getUncached() {
            return AttrWriterNodeGen.UNCACHED;
        }

        /**
         * Specializing AttrWriterNode; its only state is bit 0b1 for attrWriter.
         */
        @GeneratedBy(ModuleNodes.AttrWriterNode.class)
        public static final class AttrWriterNodeGen extends AttrWriterNode {

            private static final Uncached UNCACHED = new Uncached();
            /**
             * Once 0b1, it stays 0b1, so compiled code for this node is invalidated at most once
             * to record the specialization.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AttrWriterNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value,
                    RootCallTarget arg2Value) {
                int state_0 = state_0_;
                // Fast path, taken only when both the state bit and the receiver type agree.
                if (state_0 != 0 /* is-active attrWriter(RubyModule, Object[], RootCallTarget) */) {
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        return attrWriter(frameValue, arg0Value_, arg1Value, arg2Value);
                    }
                }
                // Invalidation must come before the state write that follows in
                // executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value,
                    RootCallTarget arg2Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyModule) {
                    RubyModule arg0Value_ = (RubyModule) arg0Value;
                    // Records the specialization and delegates in one step; the OR leaves any
                    // existing bit in place.
                    state_0 = state_0_ = state_0 | 0b1 /* add-active attrWriter(RubyModule, Object[], RootCallTarget) */;
                    return attrWriter(frameValue, arg0Value_, arg1Value, arg2Value);
                }
                // No other receiver type is handled, so the call fails with the received values
                // attached.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_,
                    Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Uncached AttrWriterNode, shared by all callers through getUncached and
             * getUncachedInstance.
             */
            @GeneratedBy(ModuleNodes.AttrWriterNode.class)
            @DenyReplace
            private static final class Uncached extends AttrWriterNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value,
                        RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // The same type check as the specializing node, repeated on each call because
                    // there is no state bit to remember it.
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        return attrWriter(frameValue, arg0Value_, arg1Value, arg2Value);
                    }
                    throw AttrWriterNodeGen.newUnsupportedSpecializationException3(this, arg0Value, arg1Value,
                            arg2Value);
                }

            }
        }
    }

}
