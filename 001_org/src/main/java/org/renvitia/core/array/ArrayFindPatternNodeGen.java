/*
 * Evaluates valueNode and, when the value is a RubyArray, calls the inherited findPattern with the
 * frame, the array, its current store, a dispatched ArrayStoreLibrary and a
 * ReadSliceNormalizedNode. The constructor passes the pattern's write slots and condition nodes to
 * the superclass and keeps only valueNode here. One state bit marks that both helper children
 * exist. Until then, or when the value is not an array, execute falls back to
 * executeAndSpecialize, which creates the children, sets the bit and runs findPattern, or throws
 * for non-array values.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.ArrayIndexNodes.ReadSliceNormalizedNode;
import org.renvitia.core.array.ArrayIndexNodesFactory.ReadSliceNormalizedNodeGen;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyNode;
import org.renvitia.language.locals.WriteLocalNode;

@GeneratedBy(ArrayFindPatternNode.class)
@SuppressWarnings({"unused", "javadoc", "unchecked", "hiding", "static-method", "unused-local"})
public final class ArrayFindPatternNodeGen extends ArrayFindPatternNode {

    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    // Only bit 0b1 is used. It is set after both helper children are assigned.
    @CompilerDirectives.CompilationFinal private int state;
    @Child private RubyNode valueNode;
    // A single dispatched library that handles every store kind up to the strategy limit, instead
    // of a list of per-store entries.
    @Child private ArrayStoreLibrary stores;
    @Child private ReadSliceNormalizedNode readSliceNormalizedNode;

    private ArrayFindPatternNodeGen(WriteLocalNode[] writeSlots, RubyNode[] conditions,
            WriteLocalNode writeLeftSlot, RubyNode leftCondition, WriteLocalNode writeRightSlot,
            RubyNode rightCondition, RubyNode valueNode) {
        super(writeSlots, conditions, writeLeftSlot, leftCondition, writeRightSlot, rightCondition);
        this.valueNode = valueNode;
    }

    @Override
    RubyNode getValueNode() {
        return valueNode;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        // The value is computed once, before the state check, and passed to executeAndSpecialize.
        // valueNode is therefore never evaluated twice in one execute.
        Object valueNodeValue__ = this.valueNode.execute(frameValue);
        if (state != 0 /* is-active findPattern(VirtualFrame, RubyArray, Object, ArrayStoreLibrary, ReadSliceNormalizedNode) */) {
            if (valueNodeValue__ instanceof RubyArray) {
                RubyArray array = (RubyArray) valueNodeValue__;
                ArrayStoreLibrary s0_stores__ = (this.stores);
                // Besides the state bit, the fast path also requires both children to be non-null
                // before using them.
                if (s0_stores__ != null) {
                    ReadSliceNormalizedNode s0_readSliceNormalized = (this.readSliceNormalizedNode);
                    if (s0_readSliceNormalized != null) {
                        Object store = (array.getStore());
                        return findPattern(frameValue, array, store, s0_stores__, s0_readSliceNormalized);
                    }
                }
            }
        }
        // Also reached when state is set but the value is not a RubyArray. That value then leads
        // to the exception in executeAndSpecialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, valueNodeValue__);
    }

    private boolean executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue__) {
        int state = this.state;
        if (valueNodeValue__ instanceof RubyArray) {
            RubyArray array = (RubyArray) valueNodeValue__;
            {
                Object store = (array.getStore());
                // createDispatched takes ArrayGuards.storageStrategyLimit() as the number of store
                // kinds this one library node specializes for internally.
                ArrayStoreLibrary stores__ = (this.insert((ARRAY_STORE_LIBRARY_.createDispatched(ArrayGuards.storageStrategyLimit()))));
                Objects.requireNonNull(stores__,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the inserted child's construction visible before the field is
                // published.
                VarHandle.storeStoreFence();
                this.stores = (stores__);
                ReadSliceNormalizedNode readSliceNormalizedNode__ = (this.insert((ReadSliceNormalizedNodeGen.create())));
                Objects.requireNonNull(readSliceNormalizedNode__,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readSliceNormalizedNode = (readSliceNormalizedNode__);
                // The bit is set only after both fields hold their nodes, which the fast path's
                // null checks also rely on.
                state = state | 0b1 /* add-active findPattern(VirtualFrame, RubyArray, Object, ArrayStoreLibrary, ReadSliceNormalizedNode) */;
                this.state = state;
                return findPattern(frameValue, array, store, stores__, readSliceNormalizedNode__);
            }
        }
        // A non-array value ends here, and the exception names valueNode as the child that
        // produced it.
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueNodeValue__);
    }

    @NeverDefault
    public static ArrayFindPatternNode create(WriteLocalNode[] writeSlots, RubyNode[] conditions,
            WriteLocalNode writeLeftSlot, RubyNode leftCondition, WriteLocalNode writeRightSlot,
            RubyNode rightCondition, RubyNode value) {
        return new ArrayFindPatternNodeGen(writeSlots, conditions, writeLeftSlot, leftCondition, writeRightSlot, rightCondition, value);
    }

}
