/*
 * Supplies node factories and self-specializing node classes for two dict built-ins: one returns a
 * values view, the other updates a dict from positional and keyword arguments. Each node keeps an
 * int of bits, one per specialization it has activated. execute tries the active ones on its fast
 * path. On a miss it leaves compiled code, and executeAndSpecialize picks the matching case,
 * creates the cached children that case needs, sets its bit and runs it. Bits are only ever added,
 * so a node's fast path only widens.
 */
package com.oracle.graal.python.builtins.objects.dict;
import com.oracle.graal.python.builtins.objects.common.HashingStorage;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory;
import com.oracle.graal.python.builtins.objects.function.PKeyword;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.argument.ReadArgumentNode;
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

/**
 * Holder for the factory classes; it has no state of its own, and each nested factory is reached
 * through its static getInstance.
 */
@GeneratedBy(DictBuiltins.class)
public final class DictBuiltinsFactory {

    @GeneratedBy(DictBuiltins.ValuesNode.class)
    public static final class ValuesNodeFactory implements NodeFactory<DictBuiltins.ValuesNode> {
        /**
         * One shared factory instance; the constructor is private, so getInstance is the only way
         * to get a factory object.
         */
        private static final ValuesNodeFactory VALUES_NODE_FACTORY_INSTANCE = new ValuesNodeFactory();

        private ValuesNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.ValuesNode> getNodeClass() {
            return DictBuiltins.ValuesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child of plain Node type is declared, matching the one Object argument that
            // execute receives.
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one node signature is empty, so createNode accepts only a call with zero
            // arguments.
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.ValuesNode createNode(Object... arguments) {
            // Any argument at all is rejected rather than ignored, so a caller passing
            // construction arguments fails at once.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<DictBuiltins.ValuesNode> getInstance() {
            return VALUES_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a fresh node with state zero, so its first execute always goes through
         * executeAndSpecialize.
         */
        @NeverDefault
        public static DictBuiltins.ValuesNode create() {
            return new ValuesNodeGen();
        }

        @GeneratedBy(DictBuiltins.ValuesNode.class)
        public static final class ValuesNodeGen extends DictBuiltins.ValuesNode {

            /**
             * Bit 0 marks the PDict values case and bit 1 the foreign case; both may be set at
             * once.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            /**
             * Lazily created on the first specialization and then shared by both cases; it stays
             * null until then.
             */
            @Node.Child
            private PythonObjectFactory factory;

            private ValuesNodeGen() {
            }

            /**
             * Keeps the foreign case from taking a PDict while the values case is inactive. For
             * example, with state 0b10 and a PDict argument, the guard fails, the node
             * respecializes and the state becomes 0b11.
             */
            private boolean fallbackGuard_(int state, Object arg0Value) {
                // only excluded when the values specialization is not active yet and would match
                if ((state & 0b1) == 0 && arg0Value instanceof PDict) {
                    return false;
                }
                return true;
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state = this.state_0_;
                // State zero means nothing is active yet, so both checks are skipped and
                // specialization runs directly.
                if (state != 0) {
                    // The factory null check only fails before the first specialization has stored
                    // it; afterwards this branch handles every PDict.
                    if ((state & 0b1) != 0 && arg0Value instanceof PDict arg0Value_) {
                        PythonObjectFactory factoryValue = this.factory;
                        if (factoryValue != null) {
                            return DictBuiltins.ValuesNode.values(arg0Value_, factoryValue);
                        }
                    }
                    if ((state & 0b10) != 0) {
                        PythonObjectFactory factoryValue = this.factory;
                        if (factoryValue != null && fallbackGuard_(state, arg0Value)) {
                            return DictBuiltins.ValuesNode.foreign(arg0Value, factoryValue);
                        }
                    }
                }
                // The state and cached fields are about to change, so compiled code relying on the
                // old state is invalidated before the slow path runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            /**
             * Never throws for an unsupported argument: anything that is not a PDict falls to the
             * foreign case, so every input is covered.
             */
            private PDictView executeAndSpecialize(Object arg0Value) {
                int state = this.state_0_;
                if (arg0Value instanceof PDict arg0Value_) {
                    PythonObjectFactory factoryShared = this.factory;
                    PythonObjectFactory factoryValue_;
                    // Reuses a factory already stored by the other case, so the node holds one
                    // factory child no matter how many cases are active.
                    if (factoryShared != null) {
                        factoryValue_ = factoryShared;
                    } else {
                        factoryValue_ = this.insert(PythonObjectFactory.create());
                        if (factoryValue_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // The fence orders the child's initialization before its publication, so a
                    // thread that reads a non-null factory also sees it fully set up.
                    if (this.factory == null) {
                        VarHandle.storeStoreFence();
                        this.factory = factoryValue_;
                    }
                    // The bit is written only after the factory is stored, which keeps the fast
                    // path's null check from being needed for correctness.
                    state |= 0b1;
                    this.state_0_ = state;
                    return DictBuiltins.ValuesNode.values(arg0Value_, factoryValue_);
                }
                // Reached for every non-PDict argument; same factory reuse as in the PDict branch
                // above.
                PythonObjectFactory factoryShared = this.factory;
                PythonObjectFactory factoryValue_;
                if (factoryShared != null) {
                    factoryValue_ = factoryShared;
                } else {
                    factoryValue_ = this.insert(PythonObjectFactory.create());
                    if (factoryValue_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.factory == null) {
                    VarHandle.storeStoreFence();
                    this.factory = factoryValue_;
                }
                state |= 0b10;
                this.state_0_ = state;
                return DictBuiltins.ValuesNode.foreign(arg0Value, factoryValue_);
            }

        }

    }
    @GeneratedBy(DictBuiltins.UpdateNode.class)
    public static final class UpdateNodeFactory implements NodeFactory<DictBuiltins.UpdateNode> {
        private static final UpdateNodeFactory UPDATE_NODE_FACTORY_INSTANCE = new UpdateNodeFactory();

        private UpdateNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.UpdateNode> getNodeClass() {
            return DictBuiltins.UpdateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three argument reads in order: the dict itself, the positional args array and the
            // keyword array.
            return List.of(ReadArgumentNode.class,
                            ReadArgumentNode.class,
                            ReadArgumentNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only construction form is one ReadArgumentNode array, unpacked by the
            // constructor into the three child fields.
            return List.of(List.of(ReadArgumentNode[].class));
        }

        @Override
        public DictBuiltins.UpdateNode createNode(Object... arguments) {
            // A null array passes this check, since null is allowed alongside an actual
            // ReadArgumentNode array.
            if (arguments.length == 1 && ((arguments[0] == null || arguments[0] instanceof ReadArgumentNode[]))) {
                return create((ReadArgumentNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<DictBuiltins.UpdateNode> getInstance() {
            return UPDATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictBuiltins.UpdateNode create(ReadArgumentNode[] argumentNodes) {
            return new UpdateNodeGen(argumentNodes);
        }

        @GeneratedBy(DictBuiltins.UpdateNode.class)
        public static final class UpdateNodeGen extends DictBuiltins.UpdateNode {

            // bits 0-3, 4-7 and 8-9 of update1_state_0_ hold the state of the three inlined nodes
            private static final InlineSupport.StateField UPDATE1_UPDATE_NODE_UPDATE1_STATE_0_UPDATER = InlineSupport.StateField.create(Update1Data.lookup_(), "update1_state_0_");
            /**
             * Uses bits 0 to 3 of the shared state plus two node fields of Update1Data; those
             * fields are bound by name, so renaming them breaks the binding.
             */
            private static final DictNodes.GetDictStorageNode INLINED_UPDATE1_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class, UPDATE1_UPDATE_NODE_UPDATE1_STATE_0_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(Update1Data.lookup_(), "update1_getStorageNode__field1_", Node.class), InlineSupport.ReferenceField.create(Update1Data.lookup_(), "update1_getStorageNode__field2_", Node.class)));
            /**
             * Needs only state bits 4 to 7 and no node fields.
             */
            private static final DictNodes.UpdateDictStorageNode INLINED_UPDATE1_UPDATE_DICT_STORAGE_NODE_ = DictNodesFactory.UpdateDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.UpdateDictStorageNode.class, UPDATE1_UPDATE_NODE_UPDATE1_STATE_0_UPDATER.subUpdater(4, 4)));
            /**
             * Uses bits 8 and 9 and one node field of Update1Data.
             */
            private static final HashingStorageNodes.HashingStorageAddAllToOther INLINED_UPDATE1_ADD_ALL_TO_OTHER_NODE_ = HashingStorageNodesFactory.HashingStorageAddAllToOtherNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageAddAllToOther.class, UPDATE1_UPDATE_NODE_UPDATE1_STATE_0_UPDATER.subUpdater(8, 2), InlineSupport.ReferenceField.create(Update1Data.lookup_(), "update1_addAllToOtherNode__field1_", Node.class)));

            @Node.Child
            private ReadArgumentNode arguments0_;
            @Node.Child
            private ReadArgumentNode arguments1_;
            @Node.Child
            private ReadArgumentNode arguments2_;
            /**
             * Bit 0 handles no arguments at all, bit 1 one positional only, bit 2 at most one
             * positional with keywords, and bit 3 more than one positional.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            /**
             * Shared between the one-positional case and the keyword case; whichever specializes
             * first creates it.
             */
            @Node.Child
            private DictNodes.UpdateNode updateNode;
            /**
             * Holds the per-case state and fields of the inlined nodes for the keyword case; the
             * inlined nodes use it as their inlining target.
             */
            @Node.Child
            private Update1Data update1_cache;
            @Node.Child
            private PRaiseNode error_raiseNode_;

            /**
             * Array entries beyond the given length leave the matching child null.
             */
            private UpdateNodeGen(ReadArgumentNode[] argumentNodes) {
                this.arguments0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.arguments1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.arguments2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_0_;
                // All three arguments are read on every call before any state check, so their
                // evaluation order never depends on the active cases.
                Object arg0Value_ = this.arguments0_.execute(frameValue);
                Object arg1Value_ = this.arguments1_.execute(frameValue);
                Object arg2Value_ = this.arguments2_.execute(frameValue);
                // Arguments that are not an Object array and a PKeyword array skip the fast path
                // and reach the exception in executeAndSpecialize.
                if (state != 0 && arg1Value_ instanceof Object[] argsValue_ && arg2Value_ instanceof PKeyword[] kwargsValue_) {
                    if ((state & 0b1) != 0 && argsValue_.length == 0 && kwargsValue_.length == 0) {
                        return DictBuiltins.UpdateNode.updateEmpy(frameValue, arg0Value_, argsValue_, kwargsValue_);
                    }
                    if ((state & 0b10) != 0) {
                        DictNodes.UpdateNode updateNodeValue = this.updateNode;
                        // A one-positional call is dispatched to the update that takes the shared
                        // UpdateNode.
                        if (updateNodeValue != null && argsValue_.length == 1 && kwargsValue_.length == 0) {
                            return DictBuiltins.UpdateNode.update(frameValue, arg0Value_, argsValue_, kwargsValue_, updateNodeValue);
                        }
                    }
                    if ((state & 0b100) != 0) {
                        Update1Data update1Data = this.update1_cache;
                        if (update1Data != null) {
                            DictNodes.UpdateNode updateNodeValue = this.updateNode;
                            // Example: one positional argument plus two keywords takes this
                            // branch; no positional arguments with one keyword also does.
                            if (updateNodeValue != null && argsValue_.length <= 1 && kwargsValue_.length > 0) {
                                Node inliningTarget = update1Data;
                                return DictBuiltins.UpdateNode.update(frameValue, arg0Value_, argsValue_, kwargsValue_, inliningTarget, INLINED_UPDATE1_GET_STORAGE_NODE_, INLINED_UPDATE1_UPDATE_DICT_STORAGE_NODE_, updateNodeValue, update1Data.initNode_, INLINED_UPDATE1_ADD_ALL_TO_OTHER_NODE_);
                            }
                        }
                    }
                    // More than one positional argument is routed to the error case whatever the
                    // keywords are.
                    if ((state & 0b1000) != 0) {
                        PRaiseNode errorRaiseNodeValue = this.error_raiseNode_;
                        if (errorRaiseNodeValue != null && argsValue_.length > 1) {
                            return DictBuiltins.UpdateNode.error(arg0Value_, argsValue_, kwargsValue_, errorRaiseNodeValue);
                        }
                    }
                }
                // The guards above are disjoint and cover every array length, so this point is
                // reached only for a new length pattern, non-array arguments, or a case inactive
                // so far.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value_, arg1Value_, arg2Value_);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
                int state = this.state_0_;
                // The checks below are tried in the same order as on the fast path, and together
                // they cover every length combination.
                if (arg1Value instanceof Object[] argsValue && arg2Value instanceof PKeyword[] kwargsValue) {
                    if (argsValue.length == 0 && kwargsValue.length == 0) {
                        state |= 0b1;
                        this.state_0_ = state;
                        return DictBuiltins.UpdateNode.updateEmpy(frameValue, arg0Value, argsValue, kwargsValue);
                    }
                    if (argsValue.length == 1 && kwargsValue.length == 0) {
                        DictNodes.UpdateNode updateNodeShared = this.updateNode;
                        DictNodes.UpdateNode updateNodeValue_;
                        if (updateNodeShared != null) {
                            updateNodeValue_ = updateNodeShared;
                        } else {
                            // Inserted directly under this node, unlike the keyword case, which
                            // inserts it under its Update1Data.
                            updateNodeValue_ = this.insert(DictNodes.UpdateNode.create());
                            if (updateNodeValue_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.updateNode == null) {
                            VarHandle.storeStoreFence();
                            this.updateNode = updateNodeValue_;
                        }
                        state |= 0b10;
                        this.state_0_ = state;
                        return DictBuiltins.UpdateNode.update(frameValue, arg0Value, argsValue, kwargsValue, updateNodeValue_);
                    }
                    // Stays null outside the keyword case; only that case passes an inlining
                    // target.
                    Node inliningTarget = null;
                    if (argsValue.length <= 1 && kwargsValue.length > 0) {
                        // A new data node is created here and published to update1_cache only
                        // after its init node has been stored.
                        Update1Data update1Cache = this.insert(new Update1Data());
                        inliningTarget = update1Cache;
                        DictNodes.UpdateNode updateNodeShared = this.updateNode;
                        DictNodes.UpdateNode updateNodeValue_;
                        if (updateNodeShared != null) {
                            updateNodeValue_ = updateNodeShared;
                        } else {
                            updateNodeValue_ = update1Cache.insert(DictNodes.UpdateNode.create());
                            if (updateNodeValue_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        // This store is not preceded by a fence; the fence before the
                        // update1_cache store is the one in this branch.
                        if (this.updateNode == null) {
                            this.updateNode = updateNodeValue_;
                        }
                        // The init node belongs to this case alone and lives in the data node
                        // rather than in a shared field.
                        HashingStorage.InitNode value = update1Cache.insert(HashingStorage.InitNode.create());
                        Objects.requireNonNull(value, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        update1Cache.initNode_ = value;
                        // Orders the stores to the data node's fields before update1_cache becomes
                        // visible, so the fast path never reads a half-filled cache.
                        VarHandle.storeStoreFence();
                        this.update1_cache = update1Cache;
                        state |= 0b100;
                        this.state_0_ = state;
                        return DictBuiltins.UpdateNode.update(frameValue, arg0Value, argsValue, kwargsValue, inliningTarget, INLINED_UPDATE1_GET_STORAGE_NODE_, INLINED_UPDATE1_UPDATE_DICT_STORAGE_NODE_, updateNodeValue_, value, INLINED_UPDATE1_ADD_ALL_TO_OTHER_NODE_);
                    }
                    // Example: args of length 3 with any keyword count sets bit 3 and runs the
                    // error case.
                    if (argsValue.length > 1) {
                        PRaiseNode errorRaiseNodeValue_ = this.insert(PRaiseNode.create());
                        Objects.requireNonNull(errorRaiseNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.error_raiseNode_ = errorRaiseNodeValue_;
                        state |= 0b1000;
                        this.state_0_ = state;
                        return DictBuiltins.UpdateNode.error(arg0Value, argsValue, kwargsValue, errorRaiseNodeValue_);
                    }
                }
                // Reached only when the positional value is not an Object array or the keyword
                // value is not a PKeyword array.
                throw new UnsupportedSpecializationException(this, new Node[] { this.arguments0_, this.arguments1_, this.arguments2_ }, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Replacement is denied, so the inlined nodes' state, which lives in this node's
             * fields, cannot be moved to a different node.
             */
            @GeneratedBy(DictBuiltins.UpdateNode.class)
            @DenyReplace
            private static final class Update1Data extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * Packed state of the three inlined nodes; the static updaters read and write it
                 * by name.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int update1_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node update1_getStorageNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node update1_getStorageNode__field2_;
                /**
                 * Set once before the cache is published and then only read on the fast path.
                 */
                @Node.Child HashingStorage.InitNode initNode_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node update1_addAllToOtherNode__field1_;

                Update1Data() {
                }

                /**
                 * Gives the static field bindings access to this class's private fields by name.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

    }
}
