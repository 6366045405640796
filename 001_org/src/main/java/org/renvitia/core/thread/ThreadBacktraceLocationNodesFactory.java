/*
 * Builds the nodes for six operations on a RubyBacktraceLocation value: absolute path, path,
 * label, base label, line number and string form. Each nested factory is a singleton NodeFactory
 * that checks the constructor arguments and creates its node subclass. That node evaluates its one
 * child node, and the first time the child yields a RubyBacktraceLocation it sets a state bit;
 * from then on it calls the inherited operation directly. Any other value reaches
 * executeAndSpecialize, which throws UnsupportedSpecializationException. The label and base-label
 * nodes also create, adopt and cache a TruffleString.FromJavaStringNode on first use and pass it
 * to label, and getFactories hands all six singletons to callers.
 */
package org.renvitia.core.thread;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode;

import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.builtins.CoreMethodArrayArgumentsNode;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.thread.ThreadBacktraceLocationNodes.AbsolutePathNode;
import org.renvitia.core.thread.ThreadBacktraceLocationNodes.BaseLabelNode;
import org.renvitia.core.thread.ThreadBacktraceLocationNodes.LabelNode;
import org.renvitia.core.thread.ThreadBacktraceLocationNodes.LinenoNode;
import org.renvitia.core.thread.ThreadBacktraceLocationNodes.PathNode;
import org.renvitia.core.thread.ThreadBacktraceLocationNodes.ToSNode;
import org.renvitia.language.RubyNode;

/**
 * Holds no state of its own, only the six nested factories and getFactories, which lists them.
 */
@GeneratedBy(ThreadBacktraceLocationNodes.class)
public final class ThreadBacktraceLocationNodesFactory {

    @GeneratedBy(ThreadBacktraceLocationNodes.AbsolutePathNode.class)
    public static final class AbsolutePathNodeFactory implements NodeFactory<AbsolutePathNode> {

        /**
         * One shared instance; with the constructor private, getInstance is the only way callers
         * reach this factory.
         */
        private static final AbsolutePathNodeFactory ABSOLUTE_PATH_NODE_FACTORY_INSTANCE = new AbsolutePathNodeFactory();

        private AbsolutePathNodeFactory() {
        }

        @Override
        public Class<AbsolutePathNode> getNodeClass() {
            return AbsolutePathNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child is executed per call, matching the single argumentNodes0_ field
            // of the node built below.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor shape createNode accepts: a single RubyNode[] argument.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public AbsolutePathNode createNode(Object... arguments) {
            // Passes only when the varargs array has exactly one element that is null or a
            // RubyNode[]; two elements, or one plain RubyNode, throw IllegalArgumentException. A
            // null element is let through and leaves the node without a child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return AbsolutePathNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AbsolutePathNode> getInstance() {
            return ABSOLUTE_PATH_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked never-default because it always allocates a fresh node and so never returns null.
         */
        @NeverDefault
        public static AbsolutePathNode create(RubyNode[] argumentNodes) {
            return new AbsolutePathNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadBacktraceLocationNodes.AbsolutePathNode.class)
        public static final class AbsolutePathNodeGen extends AbsolutePathNode {

            /**
             * Bit 0 is set once the location specialization has run. Being compilation-final,
             * compiled code folds the bit test into a constant, so any change must come with
             * invalidation.
             */
            @CompilationFinal private int state_0_;
            @Child private RubyNode argumentNodes0_;

            private AbsolutePathNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is kept and any others are ignored; with a null or empty array
                // the child stays null, so execute needs a non-null first element.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read once into a local so the whole check works on one snapshot.
                int state_0 = state_0_;
                // The child runs before the state check, and its value is handed on to
                // executeAndSpecialize, so the child is evaluated once per call on either path.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Fast path needs both the state bit and the runtime type; with state 1 and a
                // non-location value the call still falls through to the slow path.
                if ((state_0 & 0b1) != 0 /* is-active absolutePath(RubyBacktraceLocation) */ && argumentNodes0Value_ instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation argumentNodes0Value__ = (RubyBacktraceLocation) argumentNodes0Value_;
                    return absolutePath(argumentNodes0Value__);
                }
                // Leaves compiled code and invalidates it, so the state write in
                // executeAndSpecialize is picked up when the method is compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Slow path, run in the interpreter; it returns Object, the same type absolutePath's
             * result is handed back as.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation argumentNodes0Value_ = (RubyBacktraceLocation) argumentNodes0Value;
                    // Worked example: on the first call state goes from 0 to 0 | 1 = 1, and the
                    // write-back below makes later calls take the fast path.
                    state_0 = state_0 | 0b1 /* add-active absolutePath(RubyBacktraceLocation) */;
                    state_0_ = state_0;
                    return absolutePath(argumentNodes0Value_);
                }
                // Any value that is not a location, null included, sets no bit; the exception
                // carries this node, its child and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(ThreadBacktraceLocationNodes.PathNode.class)
    public static final class PathNodeFactory implements NodeFactory<PathNode> {

        /**
         * Shared singleton, the same object getFactories puts in its list.
         */
        private static final PathNodeFactory PATH_NODE_FACTORY_INSTANCE = new PathNodeFactory();

        private PathNodeFactory() {
        }

        @Override
        public Class<PathNode> getNodeClass() {
            return PathNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PathNode createNode(Object... arguments) {
            // Same argument check as the other factories: exactly one element, null or a
            // RubyNode[], or IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return PathNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PathNode> getInstance() {
            return PATH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PathNode create(RubyNode[] argumentNodes) {
            // Each call builds a new node with state 0, so every call site specializes on its own.
            return new PathNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadBacktraceLocationNodes.PathNode.class)
        public static final class PathNodeGen extends PathNode {

            /**
             * Zero until path first succeeds, then 1; nothing in this class clears the bit.
             */
            @CompilationFinal private int state_0_;
            @Child private RubyNode argumentNodes0_;

            private PathNodeGen(RubyNode[] argumentNodes) {
                // The node keeps the first array element as its only child and needs it to be
                // non-null to run.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The receiver value is computed before the state check so the slow path can reuse
                // it without executing the child again.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Taken only after an earlier call has set bit 0 and the current value is again a
                // RubyBacktraceLocation.
                if ((state_0 & 0b1) != 0 /* is-active path(RubyBacktraceLocation) */ && argumentNodes0Value_ instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation argumentNodes0Value__ = (RubyBacktraceLocation) argumentNodes0Value_;
                    return path(argumentNodes0Value__);
                }
                // Switches to the interpreter and invalidates compiled code before the state may
                // change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Its RubyString return type means path's result is a RubyString here.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation argumentNodes0Value_ = (RubyBacktraceLocation) argumentNodes0Value;
                    // Setting the bit twice is harmless: 1 | 1 is still 1, so repeated slow-path
                    // calls leave the state unchanged.
                    state_0 = state_0 | 0b1 /* add-active path(RubyBacktraceLocation) */;
                    state_0_ = state_0;
                    return path(argumentNodes0Value_);
                }
                // Reached for every receiver that is not a RubyBacktraceLocation; nothing is
                // cached or changed before the throw.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(ThreadBacktraceLocationNodes.LabelNode.class)
    public static final class LabelNodeFactory implements NodeFactory<LabelNode> {

        private static final LabelNodeFactory LABEL_NODE_FACTORY_INSTANCE = new LabelNodeFactory();

        private LabelNodeFactory() {
        }

        @Override
        public Class<LabelNode> getNodeClass() {
            return LabelNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public LabelNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return LabelNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<LabelNode> getInstance() {
            return LABEL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static LabelNode create(RubyNode[] argumentNodes) {
            return new LabelNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadBacktraceLocationNodes.LabelNode.class)
        public static final class LabelNodeGen extends LabelNode {

            /**
             * Only bit 0 is ever set in this class, so the two-bit mask test in execute is nonzero
             * exactly when that bit is set.
             */
            @CompilationFinal private int state_0_;
            @Child private RubyNode argumentNodes0_;
            /**
             * Cached string-conversion child, null until the first location value arrives; the
             * fast path passes it to label.
             */
            @Child private FromJavaStringNode fromJavaStringNode_;

            private LabelNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The state bit and the receiver type are both required before the cached node is
                // even read.
                if ((state_0 & 0b11) != 0 /* is-active label(RubyBacktraceLocation, TruffleString.FromJavaStringNode) */ && argumentNodes0Value_ instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation location__ = (RubyBacktraceLocation) argumentNodes0Value_;
                    FromJavaStringNode fromJavaStringNode = this.fromJavaStringNode_;
                    // A null cached node sends the call to the slow path instead of passing null
                    // to label.
                    if (fromJavaStringNode != null) {
                        return label(location__, fromJavaStringNode);
                    }
                }
                // Any miss on the fast path, whether state, type or missing cache, takes this same
                // route.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation location__ = (RubyBacktraceLocation) argumentNodes0Value;
                    // insert adopts the new node as a child of this one; each slow-path run builds
                    // a fresh one and the field write below replaces the previous one.
                    TruffleString.FromJavaStringNode fromJavaStringNode = super.insert(TruffleString.FromJavaStringNode.create());
                    // A null cache would look the same as "not created yet" to the fast path, so
                    // null is rejected here with this message.
                    Objects.requireNonNull(fromJavaStringNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the stores that build the new node complete before its reference is
                    // stored in the field, so a thread that reads a non-null fromJavaStringNode_
                    // sees a fully built node.
                    VarHandle.storeStoreFence();
                    this.fromJavaStringNode_ = fromJavaStringNode;
                    // The state bit is written only after the cache field is set, so a reader that
                    // sees bit 0 also finds the node stored.
                    state_0 = state_0 | 0b1 /* add-active label(RubyBacktraceLocation, TruffleString.FromJavaStringNode) */;
                    state_0_ = state_0;
                    // The local is passed rather than re-reading the field, so this call uses the
                    // node it just built.
                    return label(location__, fromJavaStringNode);
                }
                // Non-location receivers fail before any node is created, so no cache or state is
                // touched.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(ThreadBacktraceLocationNodes.BaseLabelNode.class)
    public static final class BaseLabelNodeFactory implements NodeFactory<BaseLabelNode> {

        private static final BaseLabelNodeFactory BASE_LABEL_NODE_FACTORY_INSTANCE = new BaseLabelNodeFactory();

        private BaseLabelNodeFactory() {
        }

        @Override
        public Class<BaseLabelNode> getNodeClass() {
            return BaseLabelNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public BaseLabelNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return BaseLabelNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<BaseLabelNode> getInstance() {
            return BASE_LABEL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BaseLabelNode create(RubyNode[] argumentNodes) {
            return new BaseLabelNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadBacktraceLocationNodes.BaseLabelNode.class)
        public static final class BaseLabelNodeGen extends BaseLabelNode {

            /**
             * Same layout as the label node: bit 0 means the label call has been specialized.
             */
            @CompilationFinal private int state_0_;
            @Child private RubyNode argumentNodes0_;
            /**
             * Cached FromJavaStringNode for this node alone; it is not shared with the
             * LabelNodeGen instance.
             */
            @Child private FromJavaStringNode fromJavaStringNode_;

            private BaseLabelNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The receiver must be a location and state nonzero; on a match the cached node is
                // read next.
                if ((state_0 & 0b11) != 0 /* is-active label(RubyBacktraceLocation, TruffleString.FromJavaStringNode) */ && argumentNodes0Value_ instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation location__ = (RubyBacktraceLocation) argumentNodes0Value_;
                    FromJavaStringNode fromJavaStringNode = this.fromJavaStringNode_;
                    if (fromJavaStringNode != null) {
                        // Calls the inherited label method with the cached string node, the same
                        // call shape LabelNodeGen uses.
                        return label(location__, fromJavaStringNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation location__ = (RubyBacktraceLocation) argumentNodes0Value;
                    // A new string node is built and adopted on each slow-path run; after the
                    // first run, later runs happen only for a null cache or a non-location
                    // receiver.
                    TruffleString.FromJavaStringNode fromJavaStringNode = super.insert(TruffleString.FromJavaStringNode.create());
                    Objects.requireNonNull(fromJavaStringNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.fromJavaStringNode_ = fromJavaStringNode;
                    // Bit set after the fenced field write, keeping the order: cache first, state
                    // second.
                    state_0 = state_0 | 0b1 /* add-active label(RubyBacktraceLocation, TruffleString.FromJavaStringNode) */;
                    state_0_ = state_0;
                    return label(location__, fromJavaStringNode);
                }
                // Reports the unmatched value along with the child that produced it.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(ThreadBacktraceLocationNodes.LinenoNode.class)
    public static final class LinenoNodeFactory implements NodeFactory<LinenoNode> {

        private static final LinenoNodeFactory LINENO_NODE_FACTORY_INSTANCE = new LinenoNodeFactory();

        private LinenoNodeFactory() {
        }

        @Override
        public Class<LinenoNode> getNodeClass() {
            return LinenoNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public LinenoNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return LinenoNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<LinenoNode> getInstance() {
            return LINENO_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static LinenoNode create(RubyNode[] argumentNodes) {
            return new LinenoNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadBacktraceLocationNodes.LinenoNode.class)
        public static final class LinenoNodeGen extends LinenoNode {

            /**
             * Bit 0 records that lineno has been specialized for a location receiver.
             */
            @CompilationFinal private int state_0_;
            @Child private RubyNode argumentNodes0_;

            private LinenoNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active lineno(RubyBacktraceLocation) */ && argumentNodes0Value_ instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation argumentNodes0Value__ = (RubyBacktraceLocation) argumentNodes0Value_;
                    // lineno gives an int, which is boxed here because execute returns Object.
                    return lineno(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns a primitive int; the caller execute boxes it on return.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation argumentNodes0Value_ = (RubyBacktraceLocation) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active lineno(RubyBacktraceLocation) */;
                    state_0_ = state_0;
                    // After the state write, later location receivers go through the fast path in
                    // execute.
                    return lineno(argumentNodes0Value_);
                }
                // The thrown exception names the child node so the failing argument can be tied to
                // its source.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(ThreadBacktraceLocationNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<ToSNode> {

        private static final ToSNodeFactory TO_SNODE_FACTORY_INSTANCE = new ToSNodeFactory();

        private ToSNodeFactory() {
        }

        @Override
        public Class<ToSNode> getNodeClass() {
            return ToSNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ToSNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return ToSNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ToSNode> getInstance() {
            return TO_SNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ToSNode create(RubyNode[] argumentNodes) {
            return new ToSNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadBacktraceLocationNodes.ToSNode.class)
        public static final class ToSNodeGen extends ToSNode {

            /**
             * Starts at 0; becomes 1 the first time toS runs on a location value.
             */
            @CompilationFinal private int state_0_;
            @Child private RubyNode argumentNodes0_;

            private ToSNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is executed once, before the bit test, whichever path follows.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active toS(RubyBacktraceLocation) */ && argumentNodes0Value_ instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation argumentNodes0Value__ = (RubyBacktraceLocation) argumentNodes0Value_;
                    // toS's result goes straight back; nothing is cached for this operation beyond
                    // the state bit.
                    return toS(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Typed RubyString, so toS's result is a RubyString here.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyBacktraceLocation) {
                    RubyBacktraceLocation argumentNodes0Value_ = (RubyBacktraceLocation) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active toS(RubyBacktraceLocation) */;
                    state_0_ = state_0;
                    // With the state saved, the next call with a location value skips this method.
                    return toS(argumentNodes0Value_);
                }
                // Any other receiver type ends here with no state change, so a later location
                // value can still specialize.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Order is absolute path, path, label, base label, lineno, to_s; List.of builds an
     * unmodifiable list, new on each call but holding the same six singletons.
     */
    public static List<NodeFactory<? extends CoreMethodArrayArgumentsNode>> getFactories() {
        return List.of(AbsolutePathNodeFactory.getInstance(), PathNodeFactory.getInstance(), LabelNodeFactory.getInstance(), BaseLabelNodeFactory.getInstance(), LinenoNodeFactory.getInstance(), ToSNodeFactory.getInstance());
    }
}
