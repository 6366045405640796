/*
 * Reads a global variable by choosing, at each call site, one of three read strategies that fit
 * the variable's storage. A simple storage is read through a cached ReadSimpleGlobalVariableNode.
 * A hooked storage whose getter has arity 0 goes through readHooks, and one whose getter has arity
 * 1 goes through readHooksWithStorage, which also needs special-variable storage. execute rechecks
 * the guards of each active strategy against the current storage in a fixed order and falls back
 * to executeAndSpecialize when none matches. executeAndSpecialize activates the first strategy
 * whose guards hold, publishes its cache, sets its bit in state_0_ and runs it. Strategies are
 * only added and never removed, so a site that meets several kinds of storage keeps all of them
 * active.
 */
package org.renvitia.language.globals;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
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
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(ReadGlobalVariableNode.class)
public final class ReadGlobalVariableNodeGen extends ReadGlobalVariableNode {

    /**
     * Updater over state_0_; its sub-ranges give spare bits to inlined nodes that keep their own
     * state inside this node.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlineSupport.StateField READ_HOOKS_WITH_STORAGE_STATE_UPDATER = InlineSupport.StateField.create(ReadHooksWithStorageData.lookup(), "readHooksWithStorage_state_0_");
    /**
     * The readHooks yield node is inlined: it keeps its state in bits 3-4 of state_0_ (bits 0-2
     * are the strategy flags) and its children in the two readHooks_yieldNode fields of this node,
     * so no separate node instance exists.
     */
    private static final CallBlockNode INLINED_READ_HOOKS_YIELD_NODE = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_UPDATER.subUpdater(3, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readHooks_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readHooks_yieldNode__field2_", Node.class)));
    /**
     * For the arity-1 case the inlined yield and storage nodes keep their fields in
     * ReadHooksWithStorageData instead, so that data node must be the one passed when they run.
     */
    private static final CallBlockNode INLINED_READ_HOOKS_WITH_STORAGE_YIELD_NODE = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, READ_HOOKS_WITH_STORAGE_STATE_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(ReadHooksWithStorageData.lookup(), "readHooksWithStorage_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(ReadHooksWithStorageData.lookup(), "readHooksWithStorage_yieldNode__field2_", Node.class)));
    /**
     * The storage node takes bits 2-3 of the data node's state, next to the yield node's bits 0-1.
     */
    private static final TruffleKernelNodes.GetSpecialVariableStorage INLINED_READ_HOOKS_WITH_STORAGE_STORAGE_NODE = TruffleKernelNodesFactory.GetSpecialVariableStorageNodeGen.inline(InlineSupport.InlineTarget.create(TruffleKernelNodes.GetSpecialVariableStorage.class, READ_HOOKS_WITH_STORAGE_STATE_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(ReadHooksWithStorageData.lookup(), "readHooksWithStorage_storageNode__field1_", Object.class)));

    /**
     * Bit 0 marks readSimple active, bit 1 readHooks, bit 2 readHooksWithStorage; bits 3-4 belong
     * to the inlined readHooks yield node.
     */
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    @Child private ReadSimpleGlobalVariableNode simpleNode;
    @Child @UnsafeAccessedField private Node readHooks_yieldNode__field1_;
    @Child @UnsafeAccessedField private Node readHooks_yieldNode__field2_;
    /**
     * Created only when the arity-1 hook case is first reached; holds the fields of the two
     * inlined nodes used by that case.
     */
    @Child private ReadGlobalVariableNodeGen.ReadHooksWithStorageData readHooksWithStorageCache;

    private ReadGlobalVariableNodeGen(String name) {
        super(name);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Zero means no strategy has run yet, so the first call always goes to
        // executeAndSpecialize.
        if ((state_0 & 0b111) != 0 /* is-active readSimple || readHooks || readHooksWithStorage */) {
            // The storage is fetched again on every call because the variable's kind can change;
            // if it is no longer simple, the next active strategy is tried.
            if ((state_0 & 0b1) != 0 /* is-active readSimple */ && simpleNode != null) {
                GlobalVariableStorage storage__ = this.getStorage(frameValue);
                if (storage__.isSimple()) {
                    return read(frameValue, storage__, simpleNode);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active readHooks */) {
                GlobalVariableStorage storage__1 = this.getStorage(frameValue);
                if (storage__1.hasHooks()) {
                    // readHooks applies only when the getter takes no argument; an arity-1 getter
                    // falls through to the third check.
                    int arity__ = this.getterArity(storage__1);
                    if (arity__ == 0) {
                        return readHooks(frameValue, storage__1, arity__, INLINED_READ_HOOKS_YIELD_NODE);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active readHooksWithStorage */ && readHooksWithStorageCache != null) {
                GlobalVariableStorage storage__2a = this.getStorage(frameValue);
                if (storage__2a.hasHooks()) {
                    int arity__1a = this.getterArity(storage__2a);
                    if (arity__1a == 1) {
                        ReadGlobalVariableNodeGen.ReadHooksWithStorageData s2_ = this.readHooksWithStorageCache;
                        // The data node is passed as the node argument so the inlined yield and
                        // storage nodes find their fields in it.
                        return ReadGlobalVariableNode.readHooksWithStorage(frameValue, storage__2a, arity__1a, INLINED_READ_HOOKS_WITH_STORAGE_YIELD_NODE, INLINED_READ_HOOKS_WITH_STORAGE_STORAGE_NODE, s2_);
                    }
                }
            }
        }
        // No active strategy accepted the current storage, so compiled code is discarded and the
        // node re-specializes in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue) {
        int state_0 = state_0_;
        GlobalVariableStorage storage__;
        storage__ = this.getStorage(frameValue);
        // Guards are tested in the same order as in execute, so a simple storage picks readSimple
        // ahead of any other strategy.
        if (storage__.isSimple()) {
            {
                ReadSimpleGlobalVariableNode simpleNode__ = super.insert(ReadSimpleGlobalVariableNode.create(name));
                Objects.requireNonNull(simpleNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the inserted child's initialization visible before another
                // thread can reach it through simpleNode, and the field is written before the
                // state bit.
                VarHandle.storeStoreFence();
                this.simpleNode = simpleNode__;
                state_0 = state_0 | 0b1 /* add-active readSimple */;
                state_0_ = state_0;
                return read(frameValue, storage__, simpleNode__);
            }
        }
        {
            int arity__ = 0;
            storage__ = this.getStorage(frameValue);
            if (storage__.hasHooks()) {
                arity__ = this.getterArity(storage__);
                if (arity__ == 0) {
                    // No cache object is needed here because the yield node's state is already
                    // inlined into this node's own fields.
                    state_0 = state_0 | 0b10 /* add-active readHooks */;
                    state_0_ = state_0;
                    return readHooks(frameValue, storage__, arity__, INLINED_READ_HOOKS_YIELD_NODE);
                }
            }
        }
        {
            Node readHooksWithStorage__storageNode__ = null;
            int arity__1a = 0;
            GlobalVariableStorage storage__2b = this.getStorage(frameValue);
            if (storage__2b.hasHooks()) {
                arity__1a = this.getterArity(storage__2b);
                if (arity__1a == 1) {
                    {
                        // Example: a storage with hooks and a getter of arity 1 skips readHooks,
                        // so this data node is inserted, bit 0b100 is set, and later calls take
                        // the third branch in execute.
                        ReadGlobalVariableNodeGen.ReadHooksWithStorageData s2_ = super.insert(new ReadGlobalVariableNodeGen.ReadHooksWithStorageData());
                        readHooksWithStorage__storageNode__ = s2_;
                        VarHandle.storeStoreFence();
                        this.readHooksWithStorageCache = s2_;
                        state_0 = state_0 | 0b100 /* add-active readHooksWithStorage */;
                        state_0_ = state_0;
                        return ReadGlobalVariableNode.readHooksWithStorage(frameValue, storage__2b, arity__1a, INLINED_READ_HOOKS_WITH_STORAGE_YIELD_NODE, INLINED_READ_HOOKS_WITH_STORAGE_STORAGE_NODE, readHooksWithStorage__storageNode__);
                    }
                }
            }
        }
        // Reached when the storage is neither simple nor hooked, or when its getter arity is
        // neither 0 nor 1.
        throw new UnsupportedSpecializationException(this, null);
    }

    /**
     * The only way to build the node, since the constructor is private; the result is never null.
     */
    @NeverDefault
    public static ReadGlobalVariableNode create(String name) {
        return new ReadGlobalVariableNodeGen(name);
    }

    /**
     * Holds the per-site fields of the arity-1 hook case; it extends Node so that its child fields
     * are adopted into the tree.
     */
    @DenyReplace
    @GeneratedBy(ReadGlobalVariableNode.class)
    private static final class ReadHooksWithStorageData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Bits 0-1 hold the inlined yield node's state and bits 2-3 the inlined storage node's
         * state.
         */
        @CompilationFinal @UnsafeAccessedField private int readHooksWithStorage_state_0_;
        @Child @UnsafeAccessedField private Node readHooksWithStorage_yieldNode__field1_;
        @Child @UnsafeAccessedField private Node readHooksWithStorage_yieldNode__field2_;
        @CompilationFinal @UnsafeAccessedField private Object readHooksWithStorage_storageNode__field1_;

        ReadHooksWithStorageData() {
        }

        // Lookup with access to this class's private fields for the inlined field updaters
        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }
    }
}
