/*
 * Builds executable Truffle nodes for the encoding-converter built-ins. Each nested factory is a
 * singleton that describes one node class and creates a subclass of it. When such a node runs, it
 * evaluates its argument children in order and tests the resulting values against the types its
 * specialization accepts. It then calls the inherited method that does the work. On the first
 * matching call, executeAndSpecialize sets a bit in the node's state field and creates any cached
 * helper nodes. Compiled code is invalidated before that happens, so later calls can take the
 * short checked path. Values that match no specialization raise
 * UnsupportedSpecializationException.
 */
package org.renvitia.core.encoding;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.ToStrNode;
import org.renvitia.core.cast.ToStrNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyBaseNodeWithExecute;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Holds one nested factory per converter node and exposes them together, so the nodes can be
 * looked up and built without naming each class directly.
 */
@GeneratedBy(EncodingConverterNodes.class)
public final class EncodingConverterNodesFactory {

    /**
     * The list is built with List.of, so it is immutable and keeps this fixed order of nine
     * factories. Every entry is the shared singleton of its factory, so repeated calls hand out
     * the same factory objects.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(InitializeNodeFactory.getInstance(), AllocateNodeFactory.getInstance(),
                        TranscodersFromEncodingNodeFactory.getInstance(), PrimitiveConvertNodeFactory.getInstance(),
                        EncodingConverterPutbackNodeFactory.getInstance(),
                        EncodingConverterLastErrorNodeFactory.getInstance(),
                        EncodingConverterErrinfoNodeFactory.getInstance(),
                        EncodingConverterReplacementNodeFactory.getInstance(),
                        EncodingConverterSetReplacementNodeFactory.getInstance());
    }

    /**
     * Describes and builds the node that runs initialize on a converter, two encodings and an int.
     */
    @GeneratedBy(EncodingConverterNodes.InitializeNode.class)
    public static final class InitializeNodeFactory
                    implements
                        NodeFactory<EncodingConverterNodes.InitializeNode> {

        /**
         * Single shared instance, returned by getInstance and used by getFactories.
         */
        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        /**
         * Node subclass that dispatches its four evaluated arguments to the inherited initialize
         * method.
         */
        @GeneratedBy(EncodingConverterNodes.InitializeNode.class)
        public static final class InitializeNodeGen
                        extends
                            EncodingConverterNodes.InitializeNode {

            /**
             * Four argument children fixed at construction: the receiver, two encodings and an
             * int. They are evaluated in index order on every execute.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            @Node.Child
            private RubyNode argumentNodes2_;
            @Node.Child
            private RubyNode argumentNodes3_;

            /**
             * Bit 0b1 records that the initialize specialization has been taken. The field is
             * compilation-final, so compiled code treats its value as a constant and must be
             * invalidated before the field changes.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Any slot the array lacks is left null. Passing new RubyNode[3], for example, leaves
             * argumentNodes3_ null, and a child left null throws NullPointerException when execute
             * reaches it. A null array leaves all four slots null.
             */
            private InitializeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = argumentNodes3_.execute(frameValue);
                // The fourth value must be a boxed Integer. A Long argument, for instance, fails
                // this test even when its value would fit in an int.
                if ((state_0 & 0b1) != 0 /* is-active initialize(RubyEncodingConverter, RubyEncoding, RubyEncoding, int) */) {
                    if (argumentNodes0Value_ instanceof RubyEncodingConverter argumentNodes0Value__ && argumentNodes1Value_ instanceof RubyEncoding argumentNodes1Value__ && argumentNodes2Value_ instanceof RubyEncoding argumentNodes2Value__ && argumentNodes3Value_ instanceof Integer) {
                        int argumentNodes3Value__ = (int) argumentNodes3Value_;
                        return initialize(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, argumentNodes3Value__);
                    }
                }
                // Reaching here means the state is about to change or the call will fail. Compiled
                // code that assumed the current state is therefore discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Runs with already-evaluated values, so no child is executed twice. It repeats the
             * type test that the fast path uses.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncodingConverter argumentNodes0Value_ && argumentNodes1Value instanceof RubyEncoding argumentNodes1Value_ && argumentNodes2Value instanceof RubyEncoding argumentNodes2Value_ && argumentNodes3Value instanceof Integer) {
                    int argumentNodes3Value_ = (int) argumentNodes3Value;
                    {
                        // The bit is written before initialize is called, so the specialization
                        // stays active even if initialize throws.
                        state_0 = state_0 | 0b1 /* add-active initialize(RubyEncodingConverter, RubyEncoding, RubyEncoding, int) */;
                        state_0_ = state_0;
                        return initialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
                    }
                }
                // The exception receives both the child nodes and the values they produced, so the
                // error can name the argument that failed to match.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

        }
        /**
         * Private constructor, so the shared instance is the only one.
         */
        private InitializeNodeFactory() {
        }

        @Override
        public Class<EncodingConverterNodes.InitializeNode> getNodeClass() {
            return EncodingConverterNodes.InitializeNode.class;
        }

        /**
         * One RubyNode entry for each of the four evaluated children, in the same order that
         * execute runs them.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * The only creation shape is a single RubyNode[] parameter, which matches create and
         * createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument, which must be null or a RubyNode[]. createNode(new
         * RubyNode[4]) builds a node, but createNode(a, b) with two separate nodes throws
         * IllegalArgumentException.
         */
        @Override
        public EncodingConverterNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the same shared instance every time.
         */
        public static NodeFactory<EncodingConverterNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingConverterNodes.InitializeNode create(RubyNode[] argumentNodes) {
            return new InitializeNodeGen(argumentNodes);
        }

    }

    /**
     * Describes and builds the node that allocates a converter for a given class.
     */
    @GeneratedBy(EncodingConverterNodes.AllocateNode.class)
    public static final class AllocateNodeFactory
                    implements
                        NodeFactory<EncodingConverterNodes.AllocateNode> {

        /**
         * Single shared instance used by getInstance.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        /**
         * Node subclass with one child whose value must be a RubyClass before allocate is called.
         */
        @GeneratedBy(EncodingConverterNodes.AllocateNode.class)
        public static final class AllocateNodeGen
                        extends
                            EncodingConverterNodes.AllocateNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            /**
             * Bit 0b1 means the allocate specialization is active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * With an empty or null array, the only child stays null.
             */
            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active allocate(RubyClass) */) {
                    if (argumentNodes0Value_ instanceof RubyClass argumentNodes0Value__) {
                        return allocate(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The declared return type is RubyEncodingConverter, which is the type allocate yields
             * here. The wider execute still returns it as Object.
             */
            private RubyEncodingConverter executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass argumentNodes0Value_) {
                    {
                        // The state bit is set once. Later calls with a RubyClass skip straight to
                        // allocate.
                        state_0 = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                        state_0_ = state_0;
                        return allocate(argumentNodes0Value_);
                    }
                }
                // For example, a plain Ruby string passed in place of a class ends here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        private AllocateNodeFactory() {
        }

        @Override
        public Class<EncodingConverterNodes.AllocateNode> getNodeClass() {
            return EncodingConverterNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single RubyNode child, namely the class being allocated.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingConverterNodes.AllocateNode createNode(Object... arguments) {
            // Same one-argument rule as the other array-based factories: one null or RubyNode[]
            // argument, and anything else is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<EncodingConverterNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingConverterNodes.AllocateNode create(RubyNode[] argumentNodes) {
            // Each call creates an independent node with its own state field.
            return new AllocateNodeGen(argumentNodes);
        }

    }

    /**
     * Describes and builds the node that looks up transcoders for an encoding named by a symbol.
     */
    @GeneratedBy(EncodingConverterNodes.TranscodersFromEncodingNode.class)
    public static final class TranscodersFromEncodingNodeFactory
                    implements
                        NodeFactory<EncodingConverterNodes.TranscodersFromEncodingNode> {

        private static final TranscodersFromEncodingNodeFactory TRANSCODERS_FROM_ENCODING_NODE_FACTORY_INSTANCE = new TranscodersFromEncodingNodeFactory();

        /**
         * Node subclass that accepts only a RubySymbol argument and passes it to search.
         */
        @GeneratedBy(EncodingConverterNodes.TranscodersFromEncodingNode.class)
        public static final class TranscodersFromEncodingNodeGen
                        extends
                            EncodingConverterNodes.TranscodersFromEncodingNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private TranscodersFromEncodingNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * A fresh array is built on every call, so callers can modify it without touching the
             * node's own child fields.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active search(RubySymbol) */) {
                    if (argumentNodes0Value_ instanceof RubySymbol argumentNodes0Value__) {
                        return search(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubySymbol argumentNodes0Value_) {
                    {
                        // Specializing only ever sets this one bit, because search is the sole
                        // case.
                        state_0 = state_0 | 0b1 /* add-active search(RubySymbol) */;
                        state_0_ = state_0;
                        return search(argumentNodes0Value_);
                    }
                }
                // Thrown for any argument that is not a RubySymbol.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        private TranscodersFromEncodingNodeFactory() {
        }

        @Override
        public Class<EncodingConverterNodes.TranscodersFromEncodingNode> getNodeClass() {
            return EncodingConverterNodes.TranscodersFromEncodingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The node is built from a single RubyNode array holding the symbol's child.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingConverterNodes.TranscodersFromEncodingNode createNode(Object... arguments) {
            // A null argument is accepted and produces a node with no child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<EncodingConverterNodes.TranscodersFromEncodingNode> getInstance() {
            return TRANSCODERS_FROM_ENCODING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingConverterNodes.TranscodersFromEncodingNode create(RubyNode[] argumentNodes) {
            return new TranscodersFromEncodingNodeGen(argumentNodes);
        }

    }

    /**
     * Describes and builds the node that runs a primitive conversion on a converter, a source
     * string, a destination string and three ints.
     */
    @GeneratedBy(EncodingConverterNodes.PrimitiveConvertNode.class)
    public static final class PrimitiveConvertNodeFactory
                    implements
                        NodeFactory<EncodingConverterNodes.PrimitiveConvertNode> {

        private static final PrimitiveConvertNodeFactory PRIMITIVE_CONVERT_NODE_FACTORY_INSTANCE = new PrimitiveConvertNodeFactory();

        /**
         * Node subclass with six argument children and three cached helper nodes. It also uses a
         * string library whose state is stored inside this node.
         */
        @GeneratedBy(EncodingConverterNodes.PrimitiveConvertNode.class)
        public static final class PrimitiveConvertNodeGen
                        extends
                            EncodingConverterNodes.PrimitiveConvertNode {

            /**
             * Updater for state_0_ that lets the inlined library read and write its own bits in
             * this node's state field.
             */
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField STATE_0_PrimitiveConvertNode_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(1, 6) gives the library the six bits just above bit 0, bits 1 through 6.
             * Bit 0 stays free as this node's specialization flag. The one static library instance
             * therefore keeps per-node state inside each node's state_0_.
             */
            private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(RubyStringLibrary.class, PrimitiveConvertNodeGen.STATE_0_PrimitiveConvertNode_UPDATER.subUpdater(1, 6)));

            /**
             * The six children are the converter, the source string, the destination string and
             * three ints, in that order.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            @Node.Child
            private RubyNode argumentNodes2_;
            @Node.Child
            private RubyNode argumentNodes3_;
            @Node.Child
            private RubyNode argumentNodes4_;
            @Node.Child
            private RubyNode argumentNodes5_;

            /**
             * Bit 0 marks the specialization as active, and bits 1 to 6 belong to the inlined
             * string library. The library writes those bits through the updater, not through
             * normal field stores.
             */
            @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * The three cached helper nodes are created together when the node first specializes.
             * The short path runs only when all three are non-null.
             */
            @Node.Child private DispatchNode destinationEncodingNode_;
            @Node.Child private TruffleString.SubstringByteIndexNode substringNode_;
            @Node.Child private TruffleString.GetInternalByteArrayNode getInternalByteArrayNode_;

            private PrimitiveConvertNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
                this.argumentNodes4_ = argumentNodes != null && 4 < argumentNodes.length ? argumentNodes[4] : null;
                this.argumentNodes5_ = argumentNodes != null && 5 < argumentNodes.length ? argumentNodes[5] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns the children in the same order in which execute evaluates them.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_, this.argumentNodes5_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = argumentNodes3_.execute(frameValue);
                Object argumentNodes4Value_ = argumentNodes4_.execute(frameValue);
                Object argumentNodes5Value_ = argumentNodes5_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active encodingConverterPrimitiveConvert(RubyEncodingConverter, RubyString, RubyString, int, int, int, RubyStringLibrary, DispatchNode, SubstringByteIndexNode, GetInternalByteArrayNode) */) {
                    // The three trailing ints must be boxed Integers. With a Long in any of those
                    // positions, the call falls to the slow path and then fails.
                    if (argumentNodes0Value_ instanceof RubyEncodingConverter argumentNodes0Value__ && argumentNodes1Value_ instanceof RubyString argumentNodes1Value__ && argumentNodes2Value_ instanceof RubyString argumentNodes2Value__ && argumentNodes3Value_ instanceof Integer && argumentNodes4Value_ instanceof Integer && argumentNodes5Value_ instanceof Integer) {
                        int argumentNodes3Value__ = (int) argumentNodes3Value_;
                        int argumentNodes4Value__ = (int) argumentNodes4Value_;
                        int argumentNodes5Value__ = (int) argumentNodes5Value_;
                        DispatchNode destinationEncodingNode__ = this.destinationEncodingNode_;
                        if (destinationEncodingNode__ != null) {
                            TruffleString.SubstringByteIndexNode substringNode__ = this.substringNode_;
                            if (substringNode__ != null) {
                                TruffleString.GetInternalByteArrayNode getInternalByteArrayNode__ = this.getInternalByteArrayNode_;
                                if (getInternalByteArrayNode__ != null) {
                                    // The shared inlined library is passed together with the
                                    // cached nodes. The library finds its bits in this node's
                                    // state_0_.
                                    return encodingConverterPrimitiveConvert(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, argumentNodes3Value__, argumentNodes4Value__, argumentNodes5Value__, INLINED_LIB_STRING_, destinationEncodingNode__, substringNode__, getInternalByteArrayNode__);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, argumentNodes5Value_);
            }

            /**
             * Recreates and adopts all three helper nodes, then marks the specialization active
             * and runs the conversion. Every call that reaches here through a type mismatch throws
             * before any node is created.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value, Object argumentNodes4Value, Object argumentNodes5Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncodingConverter argumentNodes0Value_ && argumentNodes1Value instanceof RubyString argumentNodes1Value_ && argumentNodes2Value instanceof RubyString argumentNodes2Value_ && argumentNodes3Value instanceof Integer && argumentNodes4Value instanceof Integer && argumentNodes5Value instanceof Integer) {
                    int argumentNodes3Value_ = (int) argumentNodes3Value;
                    int argumentNodes4Value_ = (int) argumentNodes4Value;
                    int argumentNodes5Value_ = (int) argumentNodes5Value;
                    // insert adopts the new node as a child of this node, so it gets a parent
                    // before it is used.
                    DispatchNode destinationEncodingNode__ = this.insert((DispatchNode.create()));
                    // The creation must never produce null. A null here stops specialization with
                    // a NullPointerException that carries this message.
                    Objects.requireNonNull(destinationEncodingNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence keeps the node's construction ahead of its publication. Another
                    // thread that reads the field then sees a fully built node, never a partly
                    // built one.
                    VarHandle.storeStoreFence();
                    this.destinationEncodingNode_ = destinationEncodingNode__;
                    TruffleString.SubstringByteIndexNode substringNode__ = this.insert((TruffleString.SubstringByteIndexNode.create()));
                    Objects.requireNonNull(substringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.substringNode_ = substringNode__;
                    // This is the last of the three caches. All three are stored before the state
                    // bit, so a thread that sees the bit also finds them stored.
                    TruffleString.GetInternalByteArrayNode getInternalByteArrayNode__ = this.insert((TruffleString.GetInternalByteArrayNode.create()));
                    Objects.requireNonNull(getInternalByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.getInternalByteArrayNode_ = getInternalByteArrayNode__;
                    // Only bit 0 is set here. The library bits that the update keeps come from the
                    // value read at the start of this method.
                    state_0 = state_0 | 0b1 /* add-active encodingConverterPrimitiveConvert(RubyEncodingConverter, RubyString, RubyString, int, int, int, RubyStringLibrary, DispatchNode, SubstringByteIndexNode, GetInternalByteArrayNode) */;
                    state_0_ = state_0;
                    return encodingConverterPrimitiveConvert(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, argumentNodes5Value_, INLINED_LIB_STRING_, destinationEncodingNode__, substringNode__, getInternalByteArrayNode__);
                }
                // Reached when any of the six values has the wrong type, for example a symbol in
                // place of the destination string.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_, this.argumentNodes5_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value, argumentNodes5Value);
            }

        }
        private PrimitiveConvertNodeFactory() {
        }

        @Override
        public Class<EncodingConverterNodes.PrimitiveConvertNode> getNodeClass() {
            return EncodingConverterNodes.PrimitiveConvertNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingConverterNodes.PrimitiveConvertNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<EncodingConverterNodes.PrimitiveConvertNode> getInstance() {
            // Shared instance used by getFactories.
            return PRIMITIVE_CONVERT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingConverterNodes.PrimitiveConvertNode create(RubyNode[] argumentNodes) {
            return new PrimitiveConvertNodeGen(argumentNodes);
        }

    }

    /**
     * Describes and builds the node that puts bytes back into a converter. The second argument is
     * either a count or absent.
     */
    @GeneratedBy(EncodingConverterNodes.EncodingConverterPutbackNode.class)
    public static final class EncodingConverterPutbackNodeFactory
                    implements
                        NodeFactory<EncodingConverterNodes.EncodingConverterPutbackNode> {

        private static final EncodingConverterPutbackNodeFactory ENCODING_CONVERTER_PUTBACK_NODE_FACTORY_INSTANCE = new EncodingConverterPutbackNodeFactory();

        /**
         * Node subclass with two specializations, one for an int count and one for a missing
         * argument. Both reuse a single cached dispatch node.
         */
        @GeneratedBy(EncodingConverterNodes.EncodingConverterPutbackNode.class)
        public static final class EncodingConverterPutbackNodeGen
                        extends
                            EncodingConverterNodes.EncodingConverterPutbackNode {

            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;

            /**
             * Bit 0b1 stands for the int case and bit 0b10 for the not-provided case. Both bits
             * can be set at once.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * The cache is shared by both specializations. Whichever case specializes first
             * creates the node, and the other case reuses it.
             */
            @Node.Child private DispatchNode sourceEncodingNode;

            /**
             * Slots beyond the array's length stay null. The second child usually yields the count
             * or the not-provided marker.
             */
            private EncodingConverterPutbackNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Checking both bits together lets a node with no active case skip straight to the
                // slow path.
                if ((state_0 & 0b11) != 0 /* is-active encodingConverterPutback(RubyEncodingConverter, int, DispatchNode) || encodingConverterPutback(RubyEncodingConverter, NotProvided, DispatchNode) */) {
                    if ((state_0 & 0b1) != 0 /* is-active encodingConverterPutback(RubyEncodingConverter, int, DispatchNode) */) {
                        if (argumentNodes0Value_ instanceof RubyEncodingConverter argumentNodes0Value__ && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            DispatchNode sourceEncodingNode_ = this.sourceEncodingNode;
                            if (sourceEncodingNode_ != null) {
                                return encodingConverterPutback(argumentNodes0Value__, argumentNodes1Value__, sourceEncodingNode_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active encodingConverterPutback(RubyEncodingConverter, NotProvided, DispatchNode) */) {
                        // The missing argument is detected through RubyTypes and not with
                        // instanceof, so the type system decides what counts as not provided.
                        if (argumentNodes0Value_ instanceof RubyEncodingConverter argumentNodes0Value__ && (RubyTypes.isNotProvided(argumentNodes1Value_))) {
                            NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                            DispatchNode sourceEncodingNode_1 = this.sourceEncodingNode;
                            if (sourceEncodingNode_1 != null) {
                                return encodingConverterPutback(argumentNodes0Value__, argumentNodes1Value__, sourceEncodingNode_1);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the int case and then the not-provided case. Each case reuses the shared
             * dispatch node if it exists, or else creates one. Example: a first call with 3
             * creates the node and sets 0b1. A later call with no argument reuses the node and
             * sets 0b10, which leaves the state at 0b11.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncodingConverter argumentNodes0Value_) {
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        {
                            // The existing shared cache is read first, so specializing the second
                            // case never replaces the node the first case already uses.
                            DispatchNode sourceEncodingNode_;
                            DispatchNode sourceEncodingNode__shared = this.sourceEncodingNode;
                            if (sourceEncodingNode__shared != null) {
                                sourceEncodingNode_ = sourceEncodingNode__shared;
                            } else {
                                sourceEncodingNode_ = this.insert((DispatchNode.create()));
                                // A null result would look the same as the empty, not-yet-created
                                // slot, so it is rejected outright.
                                if (sourceEncodingNode_ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // The field is written only when it is still empty. An instance that
                            // another path stored earlier therefore keeps its place.
                            if (this.sourceEncodingNode == null) {
                                // The fence publishes the node only after its construction, for
                                // threads that read the field without a lock.
                                VarHandle.storeStoreFence();
                                this.sourceEncodingNode = sourceEncodingNode_;
                            }
                            // The state is ORed, so any bit already set for the other case stays
                            // set.
                            state_0 = state_0 | 0b1 /* add-active encodingConverterPutback(RubyEncodingConverter, int, DispatchNode) */;
                            state_0_ = state_0;
                            return encodingConverterPutback(argumentNodes0Value_, argumentNodes1Value_, sourceEncodingNode_);
                        }
                    }
                    if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                        NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                        {
                            DispatchNode sourceEncodingNode_1;
                            DispatchNode sourceEncodingNode_1_shared = this.sourceEncodingNode;
                            if (sourceEncodingNode_1_shared != null) {
                                sourceEncodingNode_1 = sourceEncodingNode_1_shared;
                            } else {
                                // This is the same create-or-reuse logic as the int case, but it
                                // runs for a call without a count.
                                sourceEncodingNode_1 = this.insert((DispatchNode.create()));
                                if (sourceEncodingNode_1 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.sourceEncodingNode == null) {
                                VarHandle.storeStoreFence();
                                this.sourceEncodingNode = sourceEncodingNode_1;
                            }
                            // Sets the second bit. Once both bits are set, neither case ever
                            // triggers specializing again for its own argument type.
                            state_0 = state_0 | 0b10 /* add-active encodingConverterPutback(RubyEncodingConverter, NotProvided, DispatchNode) */;
                            state_0_ = state_0;
                            return encodingConverterPutback(argumentNodes0Value_, argumentNodes1Value_, sourceEncodingNode_1);
                        }
                    }
                }
                // Reached when the receiver is not a converter, or when the second value is
                // neither an Integer nor the not-provided marker.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
        private EncodingConverterPutbackNodeFactory() {
        }

        @Override
        public Class<EncodingConverterNodes.EncodingConverterPutbackNode> getNodeClass() {
            return EncodingConverterNodes.EncodingConverterPutbackNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children: the converter and the optional count.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public EncodingConverterNodes.EncodingConverterPutbackNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<EncodingConverterNodes.EncodingConverterPutbackNode> getInstance() {
            return ENCODING_CONVERTER_PUTBACK_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingConverterNodes.EncodingConverterPutbackNode create(RubyNode[] argumentNodes) {
            return new EncodingConverterPutbackNodeGen(argumentNodes);
        }

    }

    /**
     * Describes and builds the node that reports a converter's last error.
     */
    @GeneratedBy(EncodingConverterNodes.EncodingConverterLastErrorNode.class)
    public static final class EncodingConverterLastErrorNodeFactory
                    implements
                        NodeFactory<EncodingConverterNodes.EncodingConverterLastErrorNode> {

        private static final EncodingConverterLastErrorNodeFactory ENCODING_CONVERTER_LAST_ERROR_NODE_FACTORY_INSTANCE = new EncodingConverterLastErrorNodeFactory();

        /**
         * Node subclass that caches one byte-array-to-string helper node and passes it to
         * encodingConverterLastError.
         */
        @GeneratedBy(EncodingConverterNodes.EncodingConverterLastErrorNode.class)
        public static final class EncodingConverterLastErrorNodeGen
                        extends
                            EncodingConverterNodes.EncodingConverterLastErrorNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            /**
             * Bit 0b1 is set once the helper node has been created and the specialization is
             * active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Cached helper, handed to encodingConverterLastError on every call once the node has
             * specialized.
             */
            @Node.Child private TruffleString.FromByteArrayNode fromByteArrayNode_;

            private EncodingConverterLastErrorNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active encodingConverterLastError(RubyEncodingConverter, FromByteArrayNode) */) {
                    if (argumentNodes0Value_ instanceof RubyEncodingConverter argumentNodes0Value__) {
                        TruffleString.FromByteArrayNode fromByteArrayNode__ = this.fromByteArrayNode_;
                        if (fromByteArrayNode__ != null) {
                            return encodingConverterLastError(argumentNodes0Value__, fromByteArrayNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Creates, adopts and publishes the helper node before it sets the state bit. Each
             * pass through here builds a new helper and replaces the previous one.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncodingConverter argumentNodes0Value_) {
                    {
                        TruffleString.FromByteArrayNode fromByteArrayNode__ = this.insert((TruffleString.FromByteArrayNode.create()));
                        Objects.requireNonNull(fromByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Keeps the node's construction ahead of the store to the field, so a
                        // concurrent reader never sees a half-built helper.
                        VarHandle.storeStoreFence();
                        this.fromByteArrayNode_ = fromByteArrayNode__;
                        state_0 = state_0 | 0b1 /* add-active encodingConverterLastError(RubyEncodingConverter, FromByteArrayNode) */;
                        state_0_ = state_0;
                        return encodingConverterLastError(argumentNodes0Value_, fromByteArrayNode__);
                    }
                }
                // Reached for any receiver that is not a RubyEncodingConverter.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        private EncodingConverterLastErrorNodeFactory() {
        }

        @Override
        public Class<EncodingConverterNodes.EncodingConverterLastErrorNode> getNodeClass() {
            return EncodingConverterNodes.EncodingConverterLastErrorNode.class;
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
        public EncodingConverterNodes.EncodingConverterLastErrorNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<EncodingConverterNodes.EncodingConverterLastErrorNode> getInstance() {
            return ENCODING_CONVERTER_LAST_ERROR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingConverterNodes.EncodingConverterLastErrorNode create(RubyNode[] argumentNodes) {
            return new EncodingConverterLastErrorNodeGen(argumentNodes);
        }

    }

    /**
     * Describes and builds the node that returns a converter's error details.
     */
    @GeneratedBy(EncodingConverterNodes.EncodingConverterErrinfoNode.class)
    public static final class EncodingConverterErrinfoNodeFactory
                    implements
                        NodeFactory<EncodingConverterNodes.EncodingConverterErrinfoNode> {

        private static final EncodingConverterErrinfoNodeFactory ENCODING_CONVERTER_ERRINFO_NODE_FACTORY_INSTANCE = new EncodingConverterErrinfoNodeFactory();

        /**
         * Node subclass with the same shape as the last-error node. Its inherited
         * encodingConverterLastError yields a RubyArray, which is the type executeAndSpecialize
         * declares.
         */
        @GeneratedBy(EncodingConverterNodes.EncodingConverterErrinfoNode.class)
        public static final class EncodingConverterErrinfoNodeGen
                        extends
                            EncodingConverterNodes.EncodingConverterErrinfoNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * A cached byte-array-to-string helper that the inherited method receives on every
             * call.
             */
            @Node.Child private TruffleString.FromByteArrayNode fromByteArrayNode_;

            private EncodingConverterErrinfoNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active encodingConverterLastError(RubyEncodingConverter, FromByteArrayNode) */) {
                    if (argumentNodes0Value_ instanceof RubyEncodingConverter argumentNodes0Value__) {
                        TruffleString.FromByteArrayNode fromByteArrayNode__ = this.fromByteArrayNode_;
                        if (fromByteArrayNode__ != null) {
                            return encodingConverterLastError(argumentNodes0Value__, fromByteArrayNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Each pass builds a new helper node, adopts it and publishes it, then sets bit 0b1
             * and calls the method.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncodingConverter argumentNodes0Value_) {
                    {
                        TruffleString.FromByteArrayNode fromByteArrayNode__ = this.insert((TruffleString.FromByteArrayNode.create()));
                        Objects.requireNonNull(fromByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.fromByteArrayNode_ = fromByteArrayNode__;
                        state_0 = state_0 | 0b1 /* add-active encodingConverterLastError(RubyEncodingConverter, FromByteArrayNode) */;
                        state_0_ = state_0;
                        return encodingConverterLastError(argumentNodes0Value_, fromByteArrayNode__);
                    }
                }
                // Any value that is not a converter ends here, because this node has only one
                // specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        private EncodingConverterErrinfoNodeFactory() {
        }

        @Override
        public Class<EncodingConverterNodes.EncodingConverterErrinfoNode> getNodeClass() {
            return EncodingConverterNodes.EncodingConverterErrinfoNode.class;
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
        public EncodingConverterNodes.EncodingConverterErrinfoNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<EncodingConverterNodes.EncodingConverterErrinfoNode> getInstance() {
            return ENCODING_CONVERTER_ERRINFO_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingConverterNodes.EncodingConverterErrinfoNode create(RubyNode[] argumentNodes) {
            return new EncodingConverterErrinfoNodeGen(argumentNodes);
        }

    }

    /**
     * Describes and builds the node that reads a converter's replacement string.
     */
    @GeneratedBy(EncodingConverterNodes.EncodingConverterReplacementNode.class)
    public static final class EncodingConverterReplacementNodeFactory
                    implements
                        NodeFactory<EncodingConverterNodes.EncodingConverterReplacementNode> {

        private static final EncodingConverterReplacementNodeFactory ENCODING_CONVERTER_REPLACEMENT_NODE_FACTORY_INSTANCE = new EncodingConverterReplacementNodeFactory();

        /**
         * Node subclass that needs no cache. It only checks that the value is a converter before
         * calling getReplacement.
         */
        @GeneratedBy(EncodingConverterNodes.EncodingConverterReplacementNode.class)
        public static final class EncodingConverterReplacementNodeGen
                        extends
                            EncodingConverterNodes.EncodingConverterReplacementNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private EncodingConverterReplacementNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active getReplacement(RubyEncodingConverter) */) {
                    if (argumentNodes0Value_ instanceof RubyEncodingConverter argumentNodes0Value__) {
                        return getReplacement(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The declared return type is RubyString, which is the type getReplacement gives here.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyEncodingConverter argumentNodes0Value_) {
                    {
                        // Setting the bit once is enough, because no cached state has to be built.
                        state_0 = state_0 | 0b1 /* add-active getReplacement(RubyEncodingConverter) */;
                        state_0_ = state_0;
                        return getReplacement(argumentNodes0Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        private EncodingConverterReplacementNodeFactory() {
        }

        @Override
        public Class<EncodingConverterNodes.EncodingConverterReplacementNode> getNodeClass() {
            return EncodingConverterNodes.EncodingConverterReplacementNode.class;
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
        public EncodingConverterNodes.EncodingConverterReplacementNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<EncodingConverterNodes.EncodingConverterReplacementNode> getInstance() {
            return ENCODING_CONVERTER_REPLACEMENT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingConverterNodes.EncodingConverterReplacementNode create(RubyNode[] argumentNodes) {
            return new EncodingConverterReplacementNodeGen(argumentNodes);
        }

    }

    /**
     * Describes and builds the node that sets a converter's replacement. Unlike the others, it is
     * built from two named children and not from an array.
     */
    @GeneratedBy(EncodingConverterNodes.EncodingConverterSetReplacementNode.class)
    public static final class EncodingConverterSetReplacementNodeFactory
                    implements
                        NodeFactory<EncodingConverterNodes.EncodingConverterSetReplacementNode> {

        private static final EncodingConverterSetReplacementNodeFactory ENCODING_CONVERTER_SET_REPLACEMENT_NODE_FACTORY_INSTANCE = new EncodingConverterSetReplacementNodeFactory();

        /**
         * Node subclass that keeps its cached helpers in one SetReplacementData child. That child
         * also holds the state of the inlined nodes, so the specialization can be dropped in or
         * left out as a single unit.
         */
        @GeneratedBy(EncodingConverterNodes.EncodingConverterSetReplacementNode.class)
        public static final class EncodingConverterSetReplacementNodeGen
                        extends
                            EncodingConverterNodes.EncodingConverterSetReplacementNode {

            /**
             * Updater for the state field inside SetReplacementData, not for this node's own
             * state_0_. The inlined helpers therefore keep their bits in the cache node.
             */
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField SET_REPLACEMENT_ENCODING_CONVERTER_SET_REPLACEMENT_NODE_SET_REPLACEMENT_STATE_0_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(EncodingConverterSetReplacementNodeGen.SetReplacementData.lookup_(), "setReplacement_state_0_");
            /**
             * Gives atomic access to setReplacement_cache, for volatile reads and the
             * compare-and-set used while specializing.
             */
            static final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<SetReplacementData> SET_REPLACEMENT_CACHE_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setReplacement_cache", SetReplacementData.class);
            /**
             * The branch profile takes bit 0 of the data node's state, subUpdater(0, 1).
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EncodingConverterSetReplacementNodeGen.SET_REPLACEMENT_ENCODING_CONVERTER_SET_REPLACEMENT_NODE_SET_REPLACEMENT_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * The string library takes bits 1 to 6 of the same data state field, so it does not
             * overlap the profile's bit.
             */
            private static final RubyStringLibrary INLINED_LIB_REPLACEMENT_ = RubyStringLibrary.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(RubyStringLibrary.class, EncodingConverterSetReplacementNodeGen.SET_REPLACEMENT_ENCODING_CONVERTER_SET_REPLACEMENT_NODE_SET_REPLACEMENT_STATE_0_UPDATER.subUpdater(1, 6)));
            /**
             * The inlined ToStrNode takes bits 7 to 9, subUpdater(7, 3), plus a reference slot in
             * the data node for a node it may create. The three helpers together fill bits 0
             * through 9.
             */
            private static final ToStrNode INLINED_TO_STR_NODE_ = ToStrNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(ToStrNode.class, EncodingConverterSetReplacementNodeGen.SET_REPLACEMENT_ENCODING_CONVERTER_SET_REPLACEMENT_NODE_SET_REPLACEMENT_STATE_0_UPDATER.subUpdater(7, 3), com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(EncodingConverterSetReplacementNodeGen.SetReplacementData.lookup_(), "toStrNode__field1_", Node.class)));

            /**
             * Evaluated first on each call, so the converter is computed before the replacement.
             */
            @Node.Child
            private RubyNode encodingConverter_;
            /**
             * Unlike the converter child, it is typed as RubyBaseNodeWithExecute, which matches
             * the second entry of the execution signature.
             */
            @Node.Child
            private RubyBaseNodeWithExecute replacement_;

            /**
             * Only bit 0b1 is used here, and it marks the specialization as active. The inlined
             * helpers keep their state in SetReplacementData, not here.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Holds the single specialization instance. The field is read and replaced atomically
             * through SET_REPLACEMENT_CACHE_UPDATER.
             */
            @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField @Node.Child private SetReplacementData setReplacement_cache;

            /**
             * The two children are stored as given, and no null check is made.
             */
            private EncodingConverterSetReplacementNodeGen(RubyNode encodingConverter, RubyBaseNodeWithExecute replacement) {
                this.encodingConverter_ = encodingConverter;
                this.replacement_ = replacement;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object encodingConverterValue_ = encodingConverter_.execute(frameValue);
                Object replacementValue_ = replacement_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active setReplacement(RubyEncodingConverter, Object, InlinedBranchProfile, GetInternalByteArrayNode, RubyStringLibrary, ToStrNode, Node) */) {
                    if (encodingConverterValue_ instanceof RubyEncodingConverter encodingConverterValue__) {
                        SetReplacementData s0_ = this.setReplacement_cache;
                        if (s0_ != null) {
                            // If this guard fails for a value the library does not accept as a
                            // Ruby string, the call takes the slow path. There it can end in
                            // UnsupportedSpecializationException.
                            if (EncodingConverterSetReplacementNodeGen.INLINED_LIB_REPLACEMENT_.isRubyString(s0_, replacementValue_)) {
                                Node node__ = (s0_);
                                return EncodingConverterNodes.EncodingConverterSetReplacementNode.setReplacement(encodingConverterValue__, replacementValue_, EncodingConverterSetReplacementNodeGen.INLINED_ERROR_PROFILE_, s0_.bytesNode_, EncodingConverterSetReplacementNodeGen.INLINED_LIB_REPLACEMENT_, EncodingConverterSetReplacementNodeGen.INLINED_TO_STR_NODE_, node__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(encodingConverterValue_, replacementValue_);
            }

            private Object executeAndSpecialize(Object encodingConverterValue, Object replacementValue) {
                int state_0 = state_0_;
                Node node__ = null;
                if (encodingConverterValue instanceof RubyEncodingConverter encodingConverterValue_) {
                    // The loop retries when the compare-and-set loses to another thread that
                    // published a cache in the meantime. Every path that does not retry either
                    // returns or breaks out of the loop.
                    while (true) {
                        // Counts existing caches whose guard rejected the value. With a limit of
                        // one, an existing but rejecting cache blocks creating another.
                        int count0_ = 0;
                        // A volatile read, so the thread sees a cache that another thread has
                        // fully published.
                        EncodingConverterSetReplacementNodeGen.SetReplacementData s0_ = EncodingConverterSetReplacementNodeGen.SET_REPLACEMENT_CACHE_UPDATER.getVolatile(this);
                        EncodingConverterSetReplacementNodeGen.SetReplacementData s0_original = (s0_);
                        if (s0_ != null) {
                            // An existing cache that accepts the value is reused with no state
                            // change. The call then falls through to the return below.
                            if (EncodingConverterSetReplacementNodeGen.INLINED_LIB_REPLACEMENT_.isRubyString(s0_, replacementValue)) {
                                node__ = (s0_);
                            } else {
                                count0_++;
                                s0_ = null;
                            }
                        }
                        // A new cache is made only when none exists. Example: a first call with a
                        // string creates and installs the cache. A later call with an integer
                        // finds that cache rejecting, so count0_ becomes 1, no second cache is
                        // made, and the call throws.
                        if (s0_ == null && count0_ < (1)) {
                            // The new data node is adopted before the guard runs, because the
                            // inlined library keeps its state inside that node.
                            s0_ = this.insert(new EncodingConverterSetReplacementNodeGen.SetReplacementData());
                            // The guard is checked against the fresh node. If it fails, the node
                            // is dropped and never published.
                            if (EncodingConverterSetReplacementNodeGen.INLINED_LIB_REPLACEMENT_.isRubyString(s0_, replacementValue)) {
                                TruffleString.GetInternalByteArrayNode bytesNode__ = s0_.insert((TruffleString.GetInternalByteArrayNode.create()));
                                Objects.requireNonNull(bytesNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.bytesNode_ = (bytesNode__);
                                node__ = (s0_);
                                // The new cache is published only if the field still holds the
                                // value read at the top of the loop. If another thread changed it
                                // first, the loop starts over and examines that thread's cache.
                                if (!EncodingConverterSetReplacementNodeGen.SET_REPLACEMENT_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The state bit is set only after a successful publish, so the bit
                                // never signals a cache that was not installed.
                                state_0 = state_0 | 0b1 /* add-active setReplacement(RubyEncodingConverter, Object, InlinedBranchProfile, GetInternalByteArrayNode, RubyStringLibrary, ToStrNode, Node) */;
                                state_0_ = state_0;
                            } else {
                                s0_ = null;
                            }
                        }
                        // s0_ is non-null here only when an existing cache matched or a new one
                        // was installed. Each call then goes to the static setReplacement with the
                        // cache as node__.
                        if (s0_ != null) {
                            return EncodingConverterNodes.EncodingConverterSetReplacementNode.setReplacement(encodingConverterValue_, replacementValue, EncodingConverterSetReplacementNodeGen.INLINED_ERROR_PROFILE_, s0_.bytesNode_, EncodingConverterSetReplacementNodeGen.INLINED_LIB_REPLACEMENT_, EncodingConverterSetReplacementNodeGen.INLINED_TO_STR_NODE_, node__);
                        }
                        break;
                    }
                }
                // Reached when the converter value has the wrong type, or when the replacement
                // fails the string guard.
                throw new UnsupportedSpecializationException(this, new Node[] {this.encodingConverter_, this.replacement_}, encodingConverterValue, replacementValue);
            }

            @GeneratedBy(EncodingConverterNodes.EncodingConverterSetReplacementNode.class)
            @DenyReplace
            private static final class SetReplacementData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Provides a lookup with access to this class's private fields. The static
                 * updaters need it to reach setReplacement_state_0_ and toStrNode__field1_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Packed state for the inlined helpers: bit 0 for the profile, bits 1 to 6 for the
                 * library and bits 7 to 9 for ToStrNode.
                 */
                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int setReplacement_state_0_;
                /**
                 * Assigned once, while the cache is built and before it is published. It is then
                 * passed to setReplacement as the byte-array helper.
                 */
                @Node.Child TruffleString.GetInternalByteArrayNode bytesNode_;
                /**
                 * Reference slot owned by the inlined ToStrNode and reached only through its
                 * ReferenceField.
                 */
                @Node.Child @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private Node toStrNode__field1_;

                SetReplacementData() {
                }

            }
        }
        private EncodingConverterSetReplacementNodeFactory() {
        }

        @Override
        public Class<EncodingConverterNodes.EncodingConverterSetReplacementNode> getNodeClass() {
            return EncodingConverterNodes.EncodingConverterSetReplacementNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The second entry is RubyBaseNodeWithExecute, not RubyNode, to match the replacement
            // child's type.
            return List.of(RubyNode.class, RubyBaseNodeWithExecute.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only creation shape takes two named nodes, a converter node and a replacement
            // node, not an array.
            return List.of(List.of(RubyNode.class, RubyBaseNodeWithExecute.class));
        }

        @Override
        public EncodingConverterNodes.EncodingConverterSetReplacementNode createNode(Object... arguments) {
            // Exactly two arguments are needed. Each may be null or must have the matching node
            // type, and any other count or type is rejected with IllegalArgumentException.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof RubyNode) && (arguments[1] == null || arguments[1] instanceof RubyBaseNodeWithExecute)) {
                return create((RubyNode) arguments[0], (RubyBaseNodeWithExecute) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<EncodingConverterNodes.EncodingConverterSetReplacementNode> getInstance() {
            return ENCODING_CONVERTER_SET_REPLACEMENT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EncodingConverterNodes.EncodingConverterSetReplacementNode create(RubyNode encodingConverter, RubyBaseNodeWithExecute replacement) {
            return new EncodingConverterSetReplacementNodeGen(encodingConverter, replacement);
        }

    }
}
