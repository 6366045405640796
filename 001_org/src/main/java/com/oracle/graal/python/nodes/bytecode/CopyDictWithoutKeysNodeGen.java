/*
 * Builds a copy of a dict that leaves out a given array of keys, by calling one of two static copy
 * routines of CopyDictWithoutKeysNode. One routine works on an exact key count of at most 32, the
 * other on more than 32 keys. execute checks the two low bits of state_0_ and the cached data. On
 * a miss it drops to the interpreter and calls executeAndSpecialize, which creates the child
 * nodes, records the key count in a single Copy0Data cache and sets the matching bit. Both
 * routines share the factory and updateNode children and an inlined PyDictDelItem whose state
 * lives in bits 2 to 7 of state_0_.
 */
package com.oracle.graal.python.nodes.bytecode;

import com.oracle.graal.python.builtins.objects.dict.DictNodes;
import com.oracle.graal.python.builtins.objects.dict.PDict;
import com.oracle.graal.python.lib.PyDictDelItem;
import com.oracle.graal.python.lib.PyDictDelItemNodeGen;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

@GeneratedBy(CopyDictWithoutKeysNode.class)
@SuppressWarnings("javadoc")
public final class CopyDictWithoutKeysNodeGen extends CopyDictWithoutKeysNode {

    /**
     * Gives atomic access to the shared state_0_ word; bits 0 and 1 are this node's path flags and
     * the remaining bits are handed to the inlined node below.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    static final InlineSupport.ReferenceField<Copy0Data> COPY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "copy0_cache", Copy0Data.class);
    /**
     * PyDictDelItem runs inside this node rather than as a separate child. subUpdater(2, 6) gives
     * it six state bits starting at bit 2, clear of the two flag bits, and the six delItem_field
     * fields hold its children.
     */
    private static final PyDictDelItem INLINED_DEL_ITEM = PyDictDelItemNodeGen.inline(
                    InlineSupport.InlineTarget.create(PyDictDelItem.class,
                                    STATE_0_UPDATER.subUpdater(2, 6),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem_field1_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem_field2_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem_field3_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem_field4_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem_field5_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem_field6_", Node.class)));
    /**
     * Bit 0 marks the fixed-count path active and bit 1 the path for more than 32 keys. Because
     * the field is compilation-final, compiled code must be invalidated before it changes.
     */
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    @Child private PythonObjectFactory factory;
    @Child private DictNodes.UpdateNode updateNode;
    @Child @UnsafeAccessedField private Node delItem_field1_;
    @Child @UnsafeAccessedField private Node delItem_field2_;
    @Child @UnsafeAccessedField private Node delItem_field3_;
    @Child @UnsafeAccessedField private Node delItem_field4_;
    @Child @UnsafeAccessedField private Node delItem_field5_;
    @Child @UnsafeAccessedField private Node delItem_field6_;
    /**
     * The only cached instance for the fixed-count path; it is installed by compare-and-set so two
     * threads specializing at once cannot both install one.
     */
    @Child @UnsafeAccessedField private Copy0Data copy0_cache;

    private CopyDictWithoutKeysNodeGen() {
    }

    @Override
    public PDict execute(Frame frameValue, Object dictValue, Object[] keysValue) {
        {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active copy(Object, Object[], Node, int, PythonObjectFactory, DictNodes.UpdateNode, PyDictDelItem) || copy(Object, Object[], Node, PythonObjectFactory, DictNodes.UpdateNode, PyDictDelItem) */) {
                if ((state_0 & 0b1) != 0 /* is-active copy(Object, Object[], Node, int, PythonObjectFactory, DictNodes.UpdateNode, PyDictDelItem) */) {
                    Copy0Data s0_ = copy0_cache;
                    if (s0_ != null) {
                        PythonObjectFactory factoryValue = this.factory;
                        if (factoryValue != null) {
                            DictNodes.UpdateNode updateNodeValue = this.updateNode;
                            if (updateNodeValue != null) {
                                // The cached path applies only when the key array has exactly the
                                // length recorded when the cache was built; a cache built for 3
                                // keys serves every later 3-key call.
                                if (keysValue.length == (s0_.keysLength)) {
                                    {
                                        Node inliningTarget = this;
                                        // The 32 limit was checked before the cache was built, so
                                        // this only asserts that it still holds.
                                        assert DSLSupport.assertIdempotence(s0_.keysLength <= 32);
                                        return CopyDictWithoutKeysNode.copy((VirtualFrame) frameValue, dictValue, keysValue, inliningTarget, s0_.keysLength, factoryValue, updateNodeValue, INLINED_DEL_ITEM);
                                    }
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active copy(Object, Object[], Node, PythonObjectFactory, DictNodes.UpdateNode, PyDictDelItem) */) {
                    PythonObjectFactory factoryValue = this.factory;
                    if (factoryValue != null) {
                        DictNodes.UpdateNode updateNodeValue = this.updateNode;
                        if (updateNodeValue != null) {
                            // Arrays of more than 32 keys take the routine that does not fix the
                            // count.
                            if (keysValue.length > 32) {
                                {
                                    Node inliningTarget = this;
                                    return CopyDictWithoutKeysNode.copy((VirtualFrame) frameValue, dictValue, keysValue, inliningTarget, factoryValue, updateNodeValue, INLINED_DEL_ITEM);
                                }
                            }
                        }
                    }
                }
            }
        }
        // No active path matched, so compiled code is discarded before any state changes;
        // otherwise it would keep relying on stale compilation-final fields.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, dictValue, keysValue);
    }

    private PDict executeAndSpecialize(Frame frameValue, Object dictValue, Object[] keysValue) {
        int state_0 = state_0_;
        Node inliningTarget = null;
        Copy0Data s0_;
        // Loops only so that a failed compare-and-set at the end can re-read the cache and try
        // again.
        while (true) {
            int count0_ = 0;
            s0_ = COPY0_CACHE_UPDATER.getVolatile(this);
            Copy0Data s0_original = s0_;
            if (s0_ != null) {
                PythonObjectFactory factoryValue = this.factory;
                if (factoryValue != null) {
                    DictNodes.UpdateNode updateNodeValue = this.updateNode;
                    if (updateNodeValue != null && keysValue.length == (s0_.keysLength)) {
                        {
                            assert DSLSupport.assertIdempotence(s0_.keysLength <= 32);
                            inliningTarget = this;
                        }
                    } else {
                        // An existing cache that does not fit this call still counts as used, so
                        // with a limit of one no second cache is built.
                        count0_++;
                        s0_ = null;
                    }
                } else {
                    count0_++;
                    s0_ = null;
                }
            }
            // only a single cached instance is allowed
            if (s0_ != null || count0_ >= 1) {
                break;
            }
            int keysLength = keysValue.length;
            // More than 32 keys never gets a per-count cache; control passes to the generic path
            // below instead.
            if (keysLength > 32) {
                break;
            }
            // insert adopts the new data node into this node's tree so the children attached to it
            // have a parent.
            s0_ = (Copy0Data) insert(new Copy0Data());
            inliningTarget = this;
            s0_.keysLength = keysLength;
            PythonObjectFactory factoryValue_ = this.factory;
            if (!(factoryValue_ != null)) {
                // A new child is adopted under the cache node but is also stored in this.factory
                // if that field was empty, since execute reads it from there.
                factoryValue_ = s0_.insert((PythonObjectFactory.create()));
                if (factoryValue_ == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.factory == null) {
                this.factory = factoryValue_;
            }
            DictNodes.UpdateNode updateNodeValue = this.updateNode;
            if (!(updateNodeValue != null)) {
                updateNodeValue = s0_.insert((DictNodes.UpdateNode.create()));
                if (updateNodeValue == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.updateNode == null) {
                this.updateNode = updateNodeValue;
            }
            // Publishes the cache only if no other thread replaced it since it was read; otherwise
            // the loop repeats with the newer value.
            if (COPY0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                state_0 = state_0 | 0b1 /* add-active copy(Object, Object[], Node, int, PythonObjectFactory, DictNodes.UpdateNode, PyDictDelItem) */;
                this.state_0_ = state_0;
                break;
            }
        }
        if (s0_ != null) {
            // Reads this.factory and this.updateNode, which were filled in above if they were
            // empty.
            return CopyDictWithoutKeysNode.copy((VirtualFrame) frameValue, dictValue, keysValue, inliningTarget, s0_.keysLength, factory, updateNode, INLINED_DEL_ITEM);
        }
        inliningTarget = null;
        if (keysValue.length > 32) {
            inliningTarget = this;
            PythonObjectFactory factoryValue1 = this.factory;
            if (!(factoryValue1 != null)) {
                factoryValue1 = this.insert((PythonObjectFactory.create()));
                if (factoryValue1 == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.factory == null) {
                // Orders the node's construction before its publication, so a thread reading the
                // field without a lock sees a complete node.
                VarHandle.storeStoreFence();
                this.factory = factoryValue1;
            }
            DictNodes.UpdateNode updateNodeValue = this.updateNode;
            if (!(updateNodeValue != null)) {
                updateNodeValue = this.insert((DictNodes.UpdateNode.create()));
                if (updateNodeValue == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.updateNode == null) {
                VarHandle.storeStoreFence();
                this.updateNode = updateNodeValue;
            }
            this.state_0_ = state_0 | 0b10 /* add-active copy(Object, Object[], Node, PythonObjectFactory, DictNodes.UpdateNode, PyDictDelItem) */;
            return CopyDictWithoutKeysNode.copy((VirtualFrame) frameValue, dictValue, keysValue, inliningTarget, factoryValue1, updateNodeValue, INLINED_DEL_ITEM);
        }
        // Reached when neither path fits. For example, if a cache exists for 3 keys and a call
        // brings 5, the count mismatch blocks the cached path and 5 is not above 32.
        throw new UnsupportedSpecializationException(this, null, dictValue, keysValue);
    }

    @NeverDefault
    public static CopyDictWithoutKeysNode create() {
        return new CopyDictWithoutKeysNodeGen();
    }

    /**
     * Holds the key count for the fixed-count path. The field is compilation-final so compiled
     * code can treat it as a constant, and DenyReplace keeps this node from being replaced in the
     * tree.
     */
    @DenyReplace
    @GeneratedBy(CopyDictWithoutKeysNode.class)
    private static final class Copy0Data extends Node implements SpecializationDataNode {

        @CompilationFinal int keysLength;
    }
}
