/*
 * Builds the node factories and specialized nodes behind the bz2 decompressor builtins: init,
 * decompress, unused data, needs input and EOF. Each factory is a singleton whose create method
 * takes no arguments and returns a fresh node. Each node keeps an int state bitmask. Its execute
 * method takes a fast path only when the right bit is set and the argument types match. Otherwise
 * it drops to the interpreter and runs executeAndSpecialize. That method creates and adopts any
 * cached child nodes, publishes them behind a store fence, sets the bit, and calls the matching
 * method on BZ2DecompressorBuiltins.
 */
package com.oracle.graal.python.builtins.modules.bz2;

import com.oracle.graal.python.builtins.objects.PNone;
import com.oracle.graal.python.builtins.objects.bytes.BytesNodes;
import com.oracle.graal.python.builtins.objects.bytes.PBytes;
import com.oracle.graal.python.builtins.objects.bytes.PBytesLike;
import com.oracle.graal.python.builtins.objects.common.SequenceStorageNodes;
import com.oracle.graal.python.builtins.objects.common.SequenceStorageNodesFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.function.PythonBuiltinBaseNode;
import com.oracle.graal.python.runtime.NativeLibrary;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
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

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

@GeneratedBy(BZ2DecompressorBuiltins.class)
public final class BZ2DecompressorBuiltinsFactory {

    /**
     * Returns all five factories as an immutable list, in this fixed order: init, decompress,
     * unused data, needs input, EOF.
     */
    public static List<NodeFactory<? extends PythonBuiltinBaseNode>> getFactories() {
        return List.of(InitNodeFactory.getInstance(), DecompressNodeFactory.getInstance(),
                UnusedDataNodeFactory.getInstance(), NeedsInputNodeFactory.getInstance(), EOFNodeFactory.getInstance());
    }

    /**
     * The only factory here that is public; the other four are package-private, so outside code
     * reaches them only through getFactories.
     */
    @GeneratedBy(BZ2DecompressorBuiltins.InitNode.class)
    public static final class InitNodeFactory implements NodeFactory<BZ2DecompressorBuiltins.InitNode> {

        private InitNodeFactory() {
        }

        @Override
        public Class<BZ2DecompressorBuiltins.InitNode> getNodeClass() {
            return BZ2DecompressorBuiltins.InitNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node, which evaluates the single decompressor argument that execute
            // receives.
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single empty signature, meaning create takes no arguments; createNode enforces
            // this by checking the argument count.
            return List.of(List.of());
        }

        @Override
        public BZ2DecompressorBuiltins.InitNode createNode(Object... arguments) {
            // Any argument at all is rejected, since no other constructor shape exists.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<BZ2DecompressorBuiltins.InitNode> getInstance() {
            return INIT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BZ2DecompressorBuiltins.InitNode create() {
            return new InitNodeFactory.InitNodeGen();
        }

        /**
         * Shared instance; getInstance returns this same object on every call.
         */
        private static final InitNodeFactory INIT_NODE_FACTORY_INSTANCE = new InitNodeFactory();

        @GeneratedBy(BZ2DecompressorBuiltins.InitNode.class)
        public static final class InitNodeGen extends BZ2DecompressorBuiltins.InitNode {

            /**
             * Cached native call nodes for init; both stay null until the first specialization,
             * and the fast path treats null as not yet initialized.
             */
            @Node.Child private NativeLibrary.InvokeNativeFunction createStreamNode_;
            @Node.Child private NativeLibrary.InvokeNativeFunction compressInitNode_;

            private InitNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object decompressorObj) {
                int state_ = state_0_;
                // The fast path needs both the active bit and a BZ2Decompressor argument; either
                // miss sends the call to executeAndSpecialize.
                if ((state_ & 0b1) != 0 /* is-active InitNode.init(BZ2Decompressor, Node, InvokeNativeFunction, InvokeNativeFunction, Lazy) */  && decompressorObj instanceof BZ2Object.BZ2Decompressor decompressorObj_) {
                    NativeLibrary.InvokeNativeFunction createStreamNodeValue_ = this.createStreamNode_;
                    if (createStreamNodeValue_ != null) {
                        NativeLibrary.InvokeNativeFunction compressInitNodeValue_ = this.compressInitNode_;
                        if (compressInitNodeValue_ != null) {
                            // The inlined RAISE_NODE keeps its per-node data in this node's
                            // fields, so this node is passed as the target whose fields it reads.
                            Node inliningTarget = this;
                            return BZ2DecompressorBuiltins.InitNode.init(decompressorObj_, inliningTarget, createStreamNodeValue_, compressInitNodeValue_, RAISE_NODE);
                        }
                    }
                }
                // A miss invalidates any compiled code for this node before specializing, so
                // compiled code never runs with stale assumptions about the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(decompressorObj);
            }

            private PNone executeAndSpecialize(Object decompressorObj) {
                int state_ = state_0_;
                if (decompressorObj instanceof BZ2Object.BZ2Decompressor) {
                    BZ2Object.BZ2Decompressor decompressorObj_ = (BZ2Object.BZ2Decompressor) decompressorObj;
                    Node inliningTarget = this;
                    // insert adopts the new node as a child of this one before it is stored, so it
                    // belongs to this node's tree.
                    NativeLibrary.InvokeNativeFunction createStreamNodeValue_ = this.insert((NativeLibrary.InvokeNativeFunction.create()));
                    // A null here would look like the uninitialized state to the fast path's null
                    // checks, which would then re-specialize forever, so null is rejected at once.
                    Objects.requireNonNull(createStreamNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence keeps the child node's construction ordered before its
                    // publication, so a thread that reads the field on the fast path sees a
                    // complete node.
                    VarHandle.storeStoreFence();
                    this.createStreamNode_ = createStreamNodeValue_;
                    NativeLibrary.InvokeNativeFunction compressInitNodeValue_ = this.insert((NativeLibrary.InvokeNativeFunction.create()));
                    Objects.requireNonNull(compressInitNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.compressInitNode_ = compressInitNodeValue_;
                    // The active bit is set only after both children are stored; the fast path
                    // also null-checks them, so partial initialization never takes the fast path.
                    state_ = state_ | 0b1 /* add-active InitNode.init(BZ2Decompressor, Node, InvokeNativeFunction, InvokeNativeFunction, Lazy) */;
                    state_0_ = state_;
                    return BZ2DecompressorBuiltins.InitNode.init(decompressorObj_, inliningTarget, createStreamNodeValue_, compressInitNodeValue_, RAISE_NODE);
                }
                // Any argument that is not a BZ2Decompressor matches no specialization and is
                // reported together with the offending value.
                throw new UnsupportedSpecializationException(this, null, decompressorObj);
            }

            /**
             * Updater over state_0_; subUpdater slices it so inlined nodes can own ranges of bits
             * beside this node's own bit 0.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Shared static raise node that owns bit 1 of state_0_ and the raiseNode__field1_
             * child; its per-node data therefore lives in each InitNodeGen instance.
             */
            private static final PRaiseNode.Lazy RAISE_NODE = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, STATE_0_UPDATER.subUpdater(1, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));

            /**
             * Bit 0 marks the init specialization active; bit 1 belongs to the inlined raise node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node raiseNode__field1_;
        }
    }

    @GeneratedBy(BZ2DecompressorBuiltins.DecompressNode.class)
    static final class DecompressNodeFactory implements NodeFactory<BZ2DecompressorBuiltins.DecompressNode> {

        private DecompressNodeFactory() {
        }

        @Override
        public Class<BZ2DecompressorBuiltins.DecompressNode> getNodeClass() {
            return BZ2DecompressorBuiltins.DecompressNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public BZ2DecompressorBuiltins.DecompressNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<BZ2DecompressorBuiltins.DecompressNode> getInstance() {
            return DECOMPRESS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BZ2DecompressorBuiltins.DecompressNode create() {
            return new DecompressNodeFactory.DecompressNodeGen();
        }

        private static final DecompressNodeFactory DECOMPRESS_NODE_FACTORY_INSTANCE = new DecompressNodeFactory();

        @GeneratedBy(BZ2DecompressorBuiltins.DecompressNode.class)
        static final class DecompressNodeGen extends BZ2DecompressorBuiltins.DecompressNode {

            /**
             * The state field is private to NativeBytesData, so its own lookup_ is needed to
             * create an updater that can reach it.
             */
            private static final InlineSupport.StateField NATIVE_BYTES_STATE_0_UPDATER = InlineSupport.StateField.create(NativeBytesData.lookup_(), "nativeBytes_state_0_");
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlined byte-array extractor for the bytes-like path; it owns bits 0 to 24 of
             * NativeBytesData's state int plus four reference fields there.
             */
            private static final SequenceStorageNodes.GetInternalByteArrayNode NATIVE_BYTES_TO_BYTES_NODE = SequenceStorageNodesFactory.GetInternalByteArrayNodeGen.inline(InlineSupport.InlineTarget.create(SequenceStorageNodes.GetInternalByteArrayNode.class,
                    NATIVE_BYTES_STATE_0_UPDATER.subUpdater(0, 25),
                    InlineSupport.ReferenceField.create(NativeBytesData.lookup_(), "nativeBytes_toBytes__field1_", Node.class),
                    InlineSupport.ReferenceField.create(NativeBytesData.lookup_(), "nativeBytes_toBytes__field2_", Node.class),
                    InlineSupport.ReferenceField.create(NativeBytesData.lookup_(), "nativeBytes_toBytes__field3_", Node.class),
                    InlineSupport.ReferenceField.create(NativeBytesData.lookup_(), "nativeBytes_toBytes__field4_", Node.class)));
            /**
             * Inlined native decompressor for the bytes-like path; it takes the next 6 bits, 25 to
             * 30, so the two inlined nodes share one int without overlapping.
             */
            private static final Bz2Nodes.Bz2NativeDecompress NATIVE_BYTES_DECOMPRESS_NODE = Bz2NodesFactory.Bz2NativeDecompressNodeGen.inline(InlineSupport.InlineTarget.create(Bz2Nodes.Bz2NativeDecompress.class,
                    NATIVE_BYTES_STATE_0_UPDATER.subUpdater(25, 6),
                    InlineSupport.ReferenceField.create(NativeBytesData.lookup_(), "nativeBytes_decompress__field1_", Node.class)));
            /**
             * A separate decompressor instance for the generic object path; it lives in this
             * node's own state_0_ at bits 3 to 8, above the three specialization bits 0 to 2.
             */
            private static final Bz2Nodes.Bz2NativeDecompress NATIVE_OBJECT_DECOMPRESS_NODE = Bz2NodesFactory.Bz2NativeDecompressNodeGen.inline(InlineSupport.InlineTarget.create(Bz2Nodes.Bz2NativeDecompress.class,
                    STATE_0_UPDATER.subUpdater(3, 6),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nativeObject_decompress__field1_", Node.class)));

            /**
             * Bit 0 marks doNativeBytes active, bit 1 doNativeObject and bit 2 err; bits 3 to 8
             * belong to NATIVE_OBJECT_DECOMPRESS_NODE.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * One object factory is shared by both non-error paths; whichever path specializes
             * first creates it, and the other path reuses it.
             */
            @Node.Child private PythonObjectFactory factory_;
            /**
             * Holder for the bytes-like path's inlined state; a non-null value means that path's
             * fields are ready.
             */
            @Node.Child private NativeBytesData nativeBytesCache_;
            /**
             * Converter used by the object path to turn arbitrary data into bytes before
             * decompressing.
             */
            @Node.Child private BytesNodes.ToBytesNode nativeObjectToBytes_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nativeObject_decompress__field1_;
            /**
             * Raise node used only by the err path, which handles calls after the stream has
             * ended.
             */
            @Node.Child private PRaiseNode errRaiseNode_;

            private DecompressNodeGen() {
            }

            @Override
            protected Object executeWithoutClinic(VirtualFrame frameValue, Object self, Object data, Object maxLength) {
                int state_ = state_0_;
                // 0b111 tests whether any of the three paths is active; with none active, every
                // call goes straight to specialization.
                if ((state_ & 0b111) != 0 /* is-active */  && self instanceof BZ2Object.BZ2Decompressor) {
                    BZ2Object.BZ2Decompressor selfCast_ = (BZ2Object.BZ2Decompressor) self;
                    // maxLength must already be an Integer; any other type misses every path, and
                    // executeAndSpecialize then throws.
                    if (maxLength instanceof Integer) {
                        int maxLengthCast_ = (int) maxLength;
                        // The bytes-like path is tried first, so bytes-like data goes there
                        // whenever bit 0 is set and the stream is not at EOF.
                        if ((state_ & 0b1) != 0 /* is-active doNativeBytes(BZ2Decompressor, PBytesLike, int, Node, GetInternalByteArrayNode, Bz2NativeDecompress, PythonObjectFactory) */  && data instanceof PBytesLike) {
                            PBytesLike dataCast_ = (PBytesLike) data;
                            NativeBytesData cache = this.nativeBytesCache_;
                            if (cache != null) {
                                PythonObjectFactory factoryValue = this.factory_;
                                // isEOF is checked again on every call, not just at
                                // specialization. Once the decompressor reaches EOF, both data
                                // paths stop matching and control falls through toward err.
                                if (factoryValue != null && !selfCast_.isEOF()) {
                                    // The inlined extractor and decompressor keep their fields in
                                    // the cache holder, so the holder, not this node, is their
                                    // target.
                                    Node inliningTarget = cache;
                                    return BZ2DecompressorBuiltins.DecompressNode.doNativeBytes(selfCast_, dataCast_, maxLengthCast_, inliningTarget, NATIVE_BYTES_TO_BYTES_NODE, NATIVE_BYTES_DECOMPRESS_NODE, factoryValue);
                                }
                            }
                        }
                        // This path has no data type check. When it is active it also takes
                        // bytes-like data if bit 0 has not been set.
                        if ((state_ & 0b10) != 0 /* is-active doNativeObject(VirtualFrame, BZ2Decompressor, Object, int, Node, ToBytesNode, Bz2NativeDecompress, PythonObjectFactory) */ ) {
                            BytesNodes.ToBytesNode nativeObjectToBytesValue_ = this.nativeObjectToBytes_;
                            if (nativeObjectToBytesValue_ != null) {
                                PythonObjectFactory factoryValue = this.factory_;
                                if (factoryValue != null && !selfCast_.isEOF()) {
                                    Node inliningTarget = this;
                                    return BZ2DecompressorBuiltins.DecompressNode.doNativeObject(frameValue, selfCast_, data, maxLengthCast_, inliningTarget, nativeObjectToBytesValue_, NATIVE_OBJECT_DECOMPRESS_NODE, factoryValue);
                                }
                            }
                        }
                        // err matches only bytes-like data at EOF. Example: a first call before
                        // EOF sets bit 0; a later call after EOF skips bit 0 because isEOF is
                        // true, finds bits 1 and 2 clear, re-specializes into err, and leaves the
                        // state at 0b101.
                        if ((state_ & 0b100) != 0 /* is-active err(BZ2Decompressor, PBytesLike, int, PRaiseNode) */  && data instanceof PBytesLike) {
                            PBytesLike dataCast_ = (PBytesLike) data;
                            PRaiseNode raiseNodeValue_ = this.errRaiseNode_;
                            if (raiseNodeValue_ != null) {
                                if (selfCast_.isEOF()) {
                                    return BZ2DecompressorBuiltins.DecompressNode.err(selfCast_, dataCast_, maxLengthCast_, raiseNodeValue_);
                                }
                            }
                        }
                    }
                }
                // Reached when no active path matched, including when the EOF flag changed since a
                // path was chosen.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, self, data, maxLength);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object self, Object data, Object maxLength) {
                // Conditions are tested in the same order as the fast path, so a given input is
                // routed the same way by both.
                int state_ = state_0_;
                if (self instanceof BZ2Object.BZ2Decompressor) {
                    BZ2Object.BZ2Decompressor selfCast_ = (BZ2Object.BZ2Decompressor) self;
                    if (maxLength instanceof Integer) {
                        int maxLengthCast_ = (int) maxLength;
                        Node inliningTarget;
                        if (data instanceof PBytesLike) {
                            PBytesLike dataCast_ = (PBytesLike) data;
                            // Bytes-like data before EOF always picks the bytes path here, so the
                            // object path is specialized only for other data types.
                            if (!selfCast_.isEOF()) {
                                // Each time this path specializes, a new holder is adopted as a
                                // child of this node.
                                NativeBytesData cache = this.insert((new NativeBytesData()));
                                inliningTarget = cache;
                                PythonObjectFactory factoryValue;
                                PythonObjectFactory factory__ = this.factory_;
                                if (factory__ != null) {
                                    factoryValue = factory__;
                                } else {
                                    // A factory first created on this path is adopted by the
                                    // holder, yet it is still recorded in factory_ so the object
                                    // path can share it.
                                    factoryValue = cache.insert(PythonObjectFactory.create());
                                    if (factoryValue == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                }
                                // An existing shared factory is never overwritten, so both paths
                                // keep using the same instance.
                                if (factory_ == null) {
                                    factory_ = factoryValue;
                                }
                                // The fence publishes the holder only after its fields and the
                                // factory are set, because the fast path reads nativeBytesCache_
                                // without locking.
                                VarHandle.storeStoreFence();
                                this.nativeBytesCache_ = cache;
                                state_ = state_ | 0b1 /* add-active doNativeBytes(BZ2Decompressor, PBytesLike, int, Node, GetInternalByteArrayNode, Bz2NativeDecompress, PythonObjectFactory) */;
                                state_0_ = state_;
                                return BZ2DecompressorBuiltins.DecompressNode.doNativeBytes(selfCast_, dataCast_, maxLengthCast_, inliningTarget, NATIVE_BYTES_TO_BYTES_NODE, NATIVE_BYTES_DECOMPRESS_NODE, factoryValue);
                            }
                        }
                        // Reached before EOF with data that is not bytes-like, or with bytes-like
                        // data only if the first branch did not return.
                        if (!selfCast_.isEOF()) {
                            inliningTarget = this;
                            BytesNodes.ToBytesNode nativeObjectToBytesValue_ = this.insert((BytesNodes.ToBytesNode.create()));
                            Objects.requireNonNull(nativeObjectToBytesValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.nativeObjectToBytes_ = nativeObjectToBytesValue_;
                            PythonObjectFactory factoryValue;
                            PythonObjectFactory factory__ = this.factory_;
                            if (factory__ != null) {
                                factoryValue = factory__;
                            } else {
                                // On this path a newly created factory is adopted directly by this
                                // node rather than by a holder.
                                factoryValue = this.insert(PythonObjectFactory.create());
                                if (factoryValue == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (factory_ == null) {
                                // Here the fence comes only when factory_ is first written; the
                                // converter above has already been published behind its own fence.
                                VarHandle.storeStoreFence();
                                factory_ = factoryValue;
                            }
                            state_ = state_ | 0b10 /* add-active doNativeObject(VirtualFrame, BZ2Decompressor, Object, int, Node, ToBytesNode, Bz2NativeDecompress, PythonObjectFactory) */;
                            state_0_ = state_;
                            return BZ2DecompressorBuiltins.DecompressNode.doNativeObject(frameValue, selfCast_, data, maxLengthCast_, inliningTarget, nativeObjectToBytesValue_, NATIVE_OBJECT_DECOMPRESS_NODE, factoryValue);
                        }
                        // At EOF, only bytes-like data is routed to err; data of any other type at
                        // EOF reaches the exception below.
                        if (data instanceof PBytesLike) {
                            PBytesLike dataCast_ = (PBytesLike) data;
                            if (selfCast_.isEOF()) {
                                PRaiseNode raiseNodeValue_ = this.insert((PRaiseNode.create()));
                                Objects.requireNonNull(raiseNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.errRaiseNode_ = raiseNodeValue_;
                                // Setting bit 2 does not clear bits 0 or 1, so all paths whose
                                // bits are set keep being tried in order on later calls.
                                state_ = state_ | 0b100 /* add-active err(BZ2Decompressor, PBytesLike, int, PRaiseNode) */;
                                state_0_ = state_;
                                return BZ2DecompressorBuiltins.DecompressNode.err(selfCast_, dataCast_, maxLengthCast_, raiseNodeValue_);
                            }
                        }
                    }
                }
                // Reached when self is not a BZ2Decompressor, maxLength is not an Integer, or
                // non-bytes-like data arrives at EOF.
                throw new UnsupportedSpecializationException(this, null, self, data, maxLength);
            }

            /**
             * Holds the state int and child fields for the two inlined nodes of the bytes-like
             * path. It exists only after that path is first specialized and cannot be replaced in
             * the tree.
             */
            @GeneratedBy(BZ2DecompressorBuiltins.DecompressNode.class)
            @DenyReplace
            private static final class NativeBytesData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits 0 to 24 belong to the inlined byte-array extractor and bits 25 to 30 to the
                 * inlined decompressor.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int nativeBytes_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node nativeBytes_toBytes__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node nativeBytes_toBytes__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node nativeBytes_toBytes__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node nativeBytes_toBytes__field4_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node nativeBytes_decompress__field1_;

                NativeBytesData() {
                }

                /**
                 * Returns a lookup made inside this class, which is what the outer static updaters
                 * need to reach its private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    @GeneratedBy(BZ2DecompressorBuiltins.NeedsInputNode.class)
    static final class NeedsInputNodeFactory implements NodeFactory<BZ2DecompressorBuiltins.NeedsInputNode> {

        private NeedsInputNodeFactory() {
        }

        @Override
        public Class<BZ2DecompressorBuiltins.NeedsInputNode> getNodeClass() {
            return BZ2DecompressorBuiltins.NeedsInputNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public BZ2DecompressorBuiltins.NeedsInputNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<BZ2DecompressorBuiltins.NeedsInputNode> getInstance() {
            return NEEDS_INPUT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BZ2DecompressorBuiltins.NeedsInputNode create() {
            return new NeedsInputNodeFactory.NeedsInputNodeGen();
        }

        private static final NeedsInputNodeFactory NEEDS_INPUT_NODE_FACTORY_INSTANCE = new NeedsInputNodeFactory();

        @GeneratedBy(BZ2DecompressorBuiltins.NeedsInputNode.class)
        static final class NeedsInputNodeGen extends BZ2DecompressorBuiltins.NeedsInputNode {

            private NeedsInputNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_ = state_0_;
                // needs-input has no cached children, so one bit and the type check are all the
                // fast path tests before calling the inherited doit.
                if ((state_ & 0b1) != 0 /* is-active doit(BZ2Decompressor) */  && arg0Value instanceof BZ2Object.BZ2Decompressor) {
                    BZ2Object.BZ2Decompressor arg0Value_ = (BZ2Object.BZ2Decompressor) arg0Value;
                    return doit(arg0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            /**
             * The only way to specialize is a BZ2Decompressor argument; the result is the boolean
             * from doit.
             */
            private boolean executeAndSpecialize(Object arg0Value) {
                int state_ = state_0_;
                if (arg0Value instanceof BZ2Object.BZ2Decompressor) {
                    BZ2Object.BZ2Decompressor arg0Value_ = (BZ2Object.BZ2Decompressor) arg0Value;
                    // The bit is set before doit runs, so later calls take the fast path even if
                    // this first call throws.
                    state_ = state_ | 0b1 /* add-active doit(BZ2Decompressor) */;
                    state_0_ = state_;
                    return doit(arg0Value_);
                }
                // Any other argument type has no matching path and is reported with its value.
                throw new UnsupportedSpecializationException(this, null, arg0Value);
            }

            /**
             * Only bit 0 is used, marking the single doit specialization active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }
    }

    @GeneratedBy(BZ2DecompressorBuiltins.EOFNode.class)
    static final class EOFNodeFactory implements NodeFactory<BZ2DecompressorBuiltins.EOFNode> {

        private EOFNodeFactory() {
        }

        @Override
        public Class<BZ2DecompressorBuiltins.EOFNode> getNodeClass() {
            return BZ2DecompressorBuiltins.EOFNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public BZ2DecompressorBuiltins.EOFNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<BZ2DecompressorBuiltins.EOFNode> getInstance() {
            return EO_FNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BZ2DecompressorBuiltins.EOFNode create() {
            return new EOFNodeFactory.EOFNodeGen();
        }

        private static final EOFNodeFactory EO_FNODE_FACTORY_INSTANCE = new EOFNodeFactory();

        @GeneratedBy(BZ2DecompressorBuiltins.EOFNode.class)
        static final class EOFNodeGen extends BZ2DecompressorBuiltins.EOFNode {

            private EOFNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_ = state_0_;
                // Same shape as the needs-input node: a single bit and a type check guard the call
                // to the inherited doit.
                if ((state_ & 0b1) != 0 /* is-active doit(BZ2Decompressor) */  && arg0Value instanceof BZ2Object.BZ2Decompressor) {
                    BZ2Object.BZ2Decompressor arg0Value_ = (BZ2Object.BZ2Decompressor) arg0Value;
                    return doit(arg0Value_);
                }
                // The first call, or any call with a non-BZ2Decompressor argument, invalidates and
                // re-specializes here.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            private boolean executeAndSpecialize(Object arg0Value) {
                int state_ = state_0_;
                if (arg0Value instanceof BZ2Object.BZ2Decompressor) {
                    BZ2Object.BZ2Decompressor arg0Value_ = (BZ2Object.BZ2Decompressor) arg0Value;
                    // No cached values are needed, so setting the bit is the whole specialization
                    // step.
                    state_ = state_ | 0b1 /* add-active doit(BZ2Decompressor) */;
                    state_0_ = state_;
                    return doit(arg0Value_);
                }
                // Arguments that are not a BZ2Decompressor end here with the offending value
                // attached.
                throw new UnsupportedSpecializationException(this, null, arg0Value);
            }

            /**
             * Only bit 0 is used, marking doit active for this node.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
        }
    }

    @GeneratedBy(BZ2DecompressorBuiltins.UnusedDataNode.class)
    static final class UnusedDataNodeFactory implements NodeFactory<BZ2DecompressorBuiltins.UnusedDataNode> {

        private UnusedDataNodeFactory() {
        }

        @Override
        public Class<BZ2DecompressorBuiltins.UnusedDataNode> getNodeClass() {
            return BZ2DecompressorBuiltins.UnusedDataNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node evaluates the decompressor argument.
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public BZ2DecompressorBuiltins.UnusedDataNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<BZ2DecompressorBuiltins.UnusedDataNode> getInstance() {
            return UNUSED_DATA_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BZ2DecompressorBuiltins.UnusedDataNode create() {
            return new UnusedDataNodeFactory.UnusedDataNodeGen();
        }

        private static final UnusedDataNodeFactory UNUSED_DATA_NODE_FACTORY_INSTANCE = new UnusedDataNodeFactory();

        @GeneratedBy(BZ2DecompressorBuiltins.UnusedDataNode.class)
        static final class UnusedDataNodeGen extends BZ2DecompressorBuiltins.UnusedDataNode {

            /**
             * Only bit 0 is ever set, so the fast path's non-zero test amounts to testing that
             * bit.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Object factory passed to doit, which builds the PBytes result; it is null until the
             * first specialization.
             */
            @Node.Child private PythonObjectFactory factory_;

            private UnusedDataNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object decompressorObj) {
                int state_ = state_0_;
                // Besides the state test, the factory is null-checked below, so a call made before
                // it is published falls back to specialization.
                if (state_ != 0 /* is-active */  && decompressorObj instanceof BZ2Object.BZ2Decompressor) {
                    BZ2Object.BZ2Decompressor decompressorObj_ = (BZ2Object.BZ2Decompressor) decompressorObj;
                    PythonObjectFactory factoryValue = this.factory_;
                    if (factoryValue != null) {
                        return BZ2DecompressorBuiltins.UnusedDataNode.doit(decompressorObj_, factoryValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(decompressorObj);
            }

            private PBytes executeAndSpecialize(Object decompressorObj) {
                int state_ = state_0_;
                if (decompressorObj instanceof BZ2Object.BZ2Decompressor) {
                    BZ2Object.BZ2Decompressor decompressorObj_ = (BZ2Object.BZ2Decompressor) decompressorObj;
                    // Each UnusedDataNodeGen adopts its own factory; nothing is shared with the
                    // decompress node.
                    PythonObjectFactory factoryValue = this.insert(PythonObjectFactory.create());
                    // Null is rejected because the fast path treats a null factory as the
                    // uninitialized state.
                    Objects.requireNonNull(factoryValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The factory is published behind a fence before the state bit is written,
                    // matching the order the fast path reads them.
                    VarHandle.storeStoreFence();
                    this.factory_ = factoryValue;
                    // Writes the bit into both the local copy and the field in one step.
                    state_0_ = state_ = state_ | 0b1;
                    return BZ2DecompressorBuiltins.UnusedDataNode.doit(decompressorObj_, factoryValue);
                }
                // Arguments that are not a BZ2Decompressor match no path and are reported with
                // their value.
                throw new UnsupportedSpecializationException(this, null, decompressorObj);
            }
        }
    }
}
