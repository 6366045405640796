/*
 * Writes a value into the global variable storage found for the current frame by choosing one of
 * three paths. A storage whose isSimple() holds is written through a cached
 * WriteSimpleGlobalVariableNode. A storage with hooks is written through writeHooks when
 * setterArity is not 2, or through writeHooksWithStorage when it is 2, which also uses a
 * special-variable storage node. Bits in state_0_ record which paths have been activated: the
 * execute methods try only those paths and re-check their guards on every call. Any miss
 * deoptimizes and goes to executeAndSpecialize, which activates the first matching path and runs
 * it.
 */
package org.renvitia.language.globals;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.kernel.TruffleKernelNodes;
import org.renvitia.core.kernel.TruffleKernelNodesFactory;
import org.renvitia.language.RubyNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(WriteGlobalVariableNode.class)
public final class WriteGlobalVariableNodeGen extends WriteGlobalVariableNode {

    /**
     * Updater for state_0_; its bits 0 to 2 mark active paths, and subUpdater(3, 2) below gives
     * bits 3 and 4 to the inlined writeHooks yield node.
     */
    private static final InlineSupport.StateField STATE_0_WriteGlobalVariableNode_UPDATER =
                    InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Updater for the state int inside WriteHooksWithStorageData; bits 0-1 go to that path's yield
     * node and bits 2-3 to its storage node.
     */
    private static final InlineSupport.StateField WRITE_HOOKS_WITH_STORAGE_WRITE_GLOBAL_VARIABLE_NODE_WRITE_HOOKS_WITH_STORAGE_STATE_0_UPDATER =
                    InlineSupport.StateField.create(WriteHooksWithStorageData.lookup_(), "writeHooksWithStorage_state_0_");
    /**
     * One static inlined CallBlockNode serves every instance because it keeps its state in bits
     * 3-4 of state_0_ and in the two writeHooks_yieldNode__ fields of whichever node it is given.
     */
    private static final CallBlockNode INLINED_WRITE_HOOKS_YIELD_NODE_ = CallBlockNodeGen.inline(
                    InlineSupport.InlineTarget.create(CallBlockNode.class,
                                STATE_0_WriteGlobalVariableNode_UPDATER.subUpdater(3, 2),
                                InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeHooks_yieldNode__field1_", Node.class),
                                InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeHooks_yieldNode__field2_", Node.class)
                    )
    );
    /**
     * Inlined CallBlockNode for the arity-2 path; its state and child fields live in the
     * WriteHooksWithStorageData instance passed at call time, not in this node.
     */
    private static final CallBlockNode INLINED_WRITE_HOOKS_WITH_STORAGE_YIELD_NODE_ = CallBlockNodeGen.inline(
                    InlineSupport.InlineTarget.create(CallBlockNode.class,
                                WRITE_HOOKS_WITH_STORAGE_WRITE_GLOBAL_VARIABLE_NODE_WRITE_HOOKS_WITH_STORAGE_STATE_0_UPDATER.subUpdater(0, 2),
                                InlineSupport.ReferenceField.create(WriteHooksWithStorageData.lookup_(), "writeHooksWithStorage_yieldNode__field1_", Node.class),
                                InlineSupport.ReferenceField.create(WriteHooksWithStorageData.lookup_(), "writeHooksWithStorage_yieldNode__field2_", Node.class)
                    )
    );
    /**
     * Inlined storage lookup for the arity-2 path, using bits 2-3 of the data node's state and one
     * Object field of that data node.
     */
    private static final TruffleKernelNodes.GetSpecialVariableStorage INLINED_WRITE_HOOKS_WITH_STORAGE_STORAGE_NODE_ = TruffleKernelNodesFactory.GetSpecialVariableStorageNodeGen.inline(
                    InlineSupport.InlineTarget.create(TruffleKernelNodes.GetSpecialVariableStorage.class,
                                WRITE_HOOKS_WITH_STORAGE_WRITE_GLOBAL_VARIABLE_NODE_WRITE_HOOKS_WITH_STORAGE_STATE_0_UPDATER.subUpdater(2, 2),
                                InlineSupport.ReferenceField.create(WriteHooksWithStorageData.lookup_(), "writeHooksWithStorage_storageNode__field1_", Object.class)
                    )
    );

    @Node.Child private RubyNode valueNode_;

    /**
     * Bit 0b1 marks write, 0b10 writeHooks and 0b100 writeHooksWithStorage; bits are only ever
     * added. Compiled code treats it as a constant, so every change is preceded by
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Assigned once in executeAndSpecialize before bit 0b1 is set; the fast path still checks it
     * for null.
     */
    @Node.Child private WriteSimpleGlobalVariableNode write_simpleNode_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node writeHooks_yieldNode__field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node writeHooks_yieldNode__field2_;
    /**
     * Allocated only when the arity-2 hook path is first taken; it stays null otherwise.
     */
    @Node.Child private WriteHooksWithStorageData writeHooksWithStorage_cache;

    /**
     * Private so that instances are obtained through create.
     */
    private WriteGlobalVariableNodeGen(String name, RubyNode valueNode) {
        super(name);
        this.valueNode_ = valueNode;
    }

    @Override
    RubyNode getValueNode() {
        return this.valueNode_;
    }

    /**
     * Entry used when the caller has already computed the value. Guards are re-evaluated on each
     * call in fixed order, so a storage that is no longer simple falls through to a later active
     * path or to respecialization.
     */
    @Override
    public Object execute(VirtualFrame frameValue,
                    Object valueNodeValue) {
        int state_0 = state_0_;
        // A zero mask means no path is active yet, as on a node's first execution.
        if ((state_0 & 0b111) != 0 /* is-active write || writeHooks || writeHooksWithStorage */) {
            if ((state_0 & 0b1) != 0 /* is-active write */) {
                WriteSimpleGlobalVariableNode simpleNode__ = this.write_simpleNode_;
                if (simpleNode__ != null) {
                    GlobalVariableStorage storage__ = getStorage(frameValue);
                    if (storage__.isSimple()) {
                        return write(frameValue, valueNodeValue, storage__, simpleNode__);
                    }
                }
            }
            // Example: state 0b010 and a hooked storage of arity 1 go to writeHooks; with arity 2,
            // bit 0b100 is clear, so control reaches executeAndSpecialize, which sets the state to
            // 0b110.
            if ((state_0 & 0b10) != 0 /* is-active writeHooks */) {
                GlobalVariableStorage hooksStorage = getStorage(frameValue);
                if (hooksStorage.hasHooks()) {
                    int arity__ = setterArity(hooksStorage);
                    // Arity 2 is left to the third path, so the two hook paths never overlap.
                    if (arity__ != 2) {
                        return writeHooks(frameValue, valueNodeValue, hooksStorage, arity__, INLINED_WRITE_HOOKS_YIELD_NODE_);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active writeHooksWithStorage */) {
                WriteHooksWithStorageData writeHooksWithStorage_cache__ = this.writeHooksWithStorage_cache;
                if (writeHooksWithStorage_cache__ != null) {
                    GlobalVariableStorage storage__1 = getStorage(frameValue);
                    if (storage__1.hasHooks()) {
                        int arity__1 = setterArity(storage__1);
                        if (arity__1 == 2) {
                            return WriteGlobalVariableNode.writeHooksWithStorage(frameValue, valueNodeValue, storage__1, arity__1, INLINED_WRITE_HOOKS_WITH_STORAGE_YIELD_NODE_, INLINED_WRITE_HOOKS_WITH_STORAGE_STORAGE_NODE_, writeHooksWithStorage_cache__);
                        }
                    }
                }
            }
        }
        // Reaching here means the state will change, so compiled code for this node is discarded
        // before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, valueNodeValue);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object valueNodeValue = this.valueNode_.execute(frameValue);
        if ((state_0 & 0b111) != 0 /* is-active write || writeHooks || writeHooksWithStorage */) {
            if ((state_0 & 0b1) != 0 /* is-active write */) {
                WriteSimpleGlobalVariableNode simpleNode__ = this.write_simpleNode_;
                if (simpleNode__ != null) {
                    GlobalVariableStorage storage__ = getStorage(frameValue);
                    if (storage__.isSimple()) {
                        return write(frameValue, valueNodeValue, storage__, simpleNode__);
                    }
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active writeHooks */) {
                GlobalVariableStorage hooksStorage = getStorage(frameValue);
                if (hooksStorage.hasHooks()) {
                    int arity__ = setterArity(hooksStorage);
                    if (arity__ != 2) {
                        return writeHooks(frameValue, valueNodeValue, hooksStorage, arity__, INLINED_WRITE_HOOKS_YIELD_NODE_);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active writeHooksWithStorage */) {
                WriteHooksWithStorageData writeHooksWithStorage_cache__ = this.writeHooksWithStorage_cache;
                if (writeHooksWithStorage_cache__ != null) {
                    GlobalVariableStorage storage__1 = getStorage(frameValue);
                    if (storage__1.hasHooks()) {
                        int arity__1 = setterArity(storage__1);
                        if (arity__1 == 2) {
                            return WriteGlobalVariableNode.writeHooksWithStorage(frameValue, valueNodeValue, storage__1, arity__1, INLINED_WRITE_HOOKS_WITH_STORAGE_YIELD_NODE_, INLINED_WRITE_HOOKS_WITH_STORAGE_STORAGE_NODE_, writeHooksWithStorage_cache__);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, valueNodeValue);
    }

    /**
     * Tests the three guards in the same order as the fast path, activates the first that matches,
     * records its bit and performs the write at once.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue,
                    Object valueNodeValue) {
        int state_0 = this.state_0_;
        GlobalVariableStorage storage__;
        storage__ = getStorage(frameValue);
        if (storage__.isSimple()) {
            // The cached simple writer is built from this node's name and adopted with insert so
            // it becomes a child of this node.
            WriteSimpleGlobalVariableNode simpleNode__ = WriteSimpleGlobalVariableNode.create(this.name);
            simpleNode__ = this.insert(simpleNode__);
            // A null cache would make the fast path's null check fail every time and loop back
            // here.
            Objects.requireNonNull(simpleNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Ensures the adopted child is fully visible before the field and then the state bit
            // publish it to other threads running the fast path.
            VarHandle.storeStoreFence();
            this.write_simpleNode_ = simpleNode__;
            state_0 = state_0 | 0b1 /* add write */;
            this.state_0_ = state_0;
            return write(frameValue, valueNodeValue, storage__, simpleNode__);
        }
        // Arity is only read when the storage has hooks; 0 is just an initial value.
        int arity__ = 0;
        GlobalVariableStorage hooksStorage;
        hooksStorage = getStorage(frameValue);
        if (hooksStorage.hasHooks()) {
            arity__ = setterArity(hooksStorage);
            if (arity__ != 2) {
                state_0 = state_0 | 0b10 /* add writeHooks */;
                this.state_0_ = state_0;
                return writeHooks(frameValue, valueNodeValue, hooksStorage, arity__, INLINED_WRITE_HOOKS_YIELD_NODE_);
            }
        }
        WriteHooksWithStorageData writeHooksWithStorage_cache__ = null;
        int arity__2 = 0;
        GlobalVariableStorage storage__2;
        storage__2 = getStorage(frameValue);
        if (storage__2.hasHooks()) {
            arity__2 = setterArity(storage__2);
            if (arity__2 == 2) {
                // The data node is inserted so the inlined yield and storage nodes that keep their
                // fields in it are adopted under this node.
                writeHooksWithStorage_cache__ = this.insert(new WriteHooksWithStorageData());
                VarHandle.storeStoreFence();
                this.writeHooksWithStorage_cache = writeHooksWithStorage_cache__;
                state_0 = state_0 | 0b100 /* add writeHooksWithStorage */;
                this.state_0_ = state_0;
                return WriteGlobalVariableNode.writeHooksWithStorage(frameValue, valueNodeValue, storage__2, arity__2, INLINED_WRITE_HOOKS_WITH_STORAGE_YIELD_NODE_, INLINED_WRITE_HOOKS_WITH_STORAGE_STORAGE_NODE_, writeHooksWithStorage_cache__);
            }
        }
        // Reached when the storage is neither simple nor hooked; the exception reports valueNode_
        // and the value that could not be written.
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
    }

    /**
     * Factory used by callers; the annotation states the result is never null.
     */
    @NeverDefault
    public static WriteGlobalVariableNode create(String name, RubyNode valueNode) {
        return new WriteGlobalVariableNodeGen(name, valueNode);
    }

    /**
     * Holds the per-node state and inlined-child fields of the arity-2 hook path; DenyReplace
     * stops it from being replaced like an ordinary child.
     */
    @GeneratedBy(WriteGlobalVariableNode.class)
    @DenyReplace
    private static final class WriteHooksWithStorageData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Shared by the two inlined nodes through the sub-updaters declared at the top.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeHooksWithStorage_state_0_;
        @Child @InlineSupport.UnsafeAccessedField private Node writeHooksWithStorage_yieldNode__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node writeHooksWithStorage_yieldNode__field2_;
        /**
         * Storage node field that compiled code treats as a constant once set.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object writeHooksWithStorage_storageNode__field1_;

        WriteHooksWithStorageData() {
        }

        /**
         * Gives the outer class a lookup that can reach this class's private fields for the static
         * field descriptors.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }

}
