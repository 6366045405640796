/*
 * Builds the tuple type's slot table, mapping each slot to a singleton that wraps a builtin node
 * factory. Both length slots use LenNode, while item access has two entries: SQ_ITEM via
 * TupleSqItem and MP_SUBSCRIPT via GetItemNode. Repeat uses MulNode and concatenation uses
 * TupleConcatNode. Each nested INSTANCE is created when SLOTS first reads it, so the table holds
 * six fixed singletons after class initialization.
 */
package com.oracle.graal.python.builtins.objects.tuple;

import static com.oracle.graal.python.builtins.objects.type.TpSlots.TpSlotMeta.MP_LENGTH;
import static com.oracle.graal.python.builtins.objects.type.TpSlots.TpSlotMeta.MP_SUBSCRIPT;
import static com.oracle.graal.python.builtins.objects.type.TpSlots.TpSlotMeta.SQ_CONCAT;
import static com.oracle.graal.python.builtins.objects.type.TpSlots.TpSlotMeta.SQ_ITEM;
import static com.oracle.graal.python.builtins.objects.type.TpSlots.TpSlotMeta.SQ_LENGTH;
import static com.oracle.graal.python.builtins.objects.type.TpSlots.TpSlotMeta.SQ_REPEAT;

import com.oracle.graal.python.builtins.objects.tuple.TupleBuiltins.GetItemNode;
import com.oracle.graal.python.builtins.objects.tuple.TupleBuiltins.LenNode;
import com.oracle.graal.python.builtins.objects.tuple.TupleBuiltins.MulNode;
import com.oracle.graal.python.builtins.objects.tuple.TupleBuiltins.TupleConcatNode;
import com.oracle.graal.python.builtins.objects.tuple.TupleBuiltins.TupleSqItem;
import com.oracle.graal.python.builtins.objects.tuple.TupleBuiltinsFactory.GetItemNodeFactory;
import com.oracle.graal.python.builtins.objects.tuple.TupleBuiltinsFactory.LenNodeFactory;
import com.oracle.graal.python.builtins.objects.tuple.TupleBuiltinsFactory.MulNodeFactory;
import com.oracle.graal.python.builtins.objects.tuple.TupleBuiltinsFactory.TupleConcatNodeFactory;
import com.oracle.graal.python.builtins.objects.tuple.TupleBuiltinsFactory.TupleSqItemFactory;
import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotBinaryFunc;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotBinaryFunc.TpSlotMpSubscript;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotLen;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSizeArgFun;

// Checkstyle: allow line length
@SuppressWarnings("unused")
public class TupleBuiltinsSlotsGen {
    /**
     * Each slot key is set exactly once; build freezes the six entries into the TpSlots value
     * shared by everything that reads SLOTS.
     */
    static final TpSlots SLOTS = TpSlots.newBuilder()
        .set(SQ_REPEAT, sq_repeat_Impl.INSTANCE)
        .set(SQ_LENGTH, sq_length_Impl.INSTANCE)
        .set(MP_LENGTH, mp_length_Impl.INSTANCE)
        .set(SQ_ITEM, sq_item_Impl.INSTANCE)
        .set(MP_SUBSCRIPT, mp_subscript_Impl.INSTANCE)
        .set(SQ_CONCAT, sq_concat_Impl.INSTANCE)
        .build();

    /**
     * Repetition is a size-argument slot, so the repeat count is passed to MulNode as a size value
     * rather than as an arbitrary object.
     */
    private static final class sq_repeat_Impl extends TpSlotSizeArgFun.TpSlotSizeArgFunBuiltin<MulNode> {
        public static final sq_repeat_Impl INSTANCE = new sq_repeat_Impl();

        private sq_repeat_Impl() {
            super(MulNodeFactory.getInstance());
        }
    }

    private static final class sq_length_Impl extends TpSlotLen.TpSlotLenBuiltinSimple<LenNode> {
        public static final sq_length_Impl INSTANCE = new sq_length_Impl();

        private sq_length_Impl() {
            super(LenNodeFactory.getInstance());
        }

        /**
         * The uncached path calls the uncached LenNode directly with a null frame and returns its
         * int, for callers that have no node tree to cache a LenNode in.
         */
        @Override
        public int executeUncached(Object self) {
            return LenNodeFactory.getUncached().executeInt(null, self);
        }
    }

    private static final class mp_length_Impl extends TpSlotLen.TpSlotLenBuiltinSimple<LenNode> {
        public static final mp_length_Impl INSTANCE = new mp_length_Impl();

        private mp_length_Impl() {
            super(LenNodeFactory.getInstance());
        }

        /**
         * Same logic as the sequence length slot, so the mapping and sequence length slots give
         * the same result for the same tuple.
         */
        @Override
        public int executeUncached(Object self) {
            return LenNodeFactory.getUncached().executeInt(null, self);
        }
    }

    /**
     * Indexing through this slot receives an integer size argument, whereas mp_subscript below
     * receives the key object itself and hands it to GetItemNode.
     */
    private static final class sq_item_Impl extends TpSlotSizeArgFun.TpSlotSizeArgFunBuiltin<TupleSqItem> {
        public static final sq_item_Impl INSTANCE = new sq_item_Impl();

        private sq_item_Impl() {
            super(TupleSqItemFactory.getInstance());
        }
    }

    private static final class mp_subscript_Impl extends TpSlotMpSubscript<GetItemNode> {
        public static final mp_subscript_Impl INSTANCE = new mp_subscript_Impl();

        private mp_subscript_Impl() {
            super(GetItemNodeFactory.getInstance());
        }
    }

    /**
     * Concatenation is routed to TupleConcatNode through the sequence-concat slot kind, which
     * takes both operands as objects.
     */
    private static final class sq_concat_Impl extends TpSlotBinaryFunc.TpSlotSqConcat<TupleConcatNode> {
        public static final sq_concat_Impl INSTANCE = new sq_concat_Impl();

        private sq_concat_Impl() {
            super(TupleConcatNodeFactory.getInstance());
        }
    }
}
