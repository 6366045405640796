/*
 * Exposes Python sequence objects (PSequence receivers) to Truffle's InteropLibrary, so that other
 * languages can read, write, remove, count and bounds-check their elements and query them as
 * numbers or strings. A static initializer registers InteropLibraryExports, which hands out either
 * a Cached library node or an Uncached instance. The Cached variant keeps one int bitmask plus one
 * lazily built data node per array message. On the first call of a message it builds that node,
 * publishes it, sets the message's bit, and from then on reuses shared inlined helper nodes whose
 * per-instance state lives inside that data node. The Uncached variant passes the helpers'
 * uncached singletons on every call. All work on the sequence itself is done by PSequence's own
 * methods; this code only chooses and supplies the helper nodes.
 */
package com.oracle.graal.python.runtime.sequence;

import com.oracle.graal.python.builtins.objects.PythonAbstractObject;
import com.oracle.graal.python.builtins.objects.PythonAbstractObjectGen;
import com.oracle.graal.python.builtins.objects.buffer.PythonBufferAccessLibrary;
import com.oracle.graal.python.builtins.objects.common.SequenceNodes;
import com.oracle.graal.python.builtins.objects.common.SequenceNodesFactory;
import com.oracle.graal.python.builtins.objects.common.SequenceStorageNodes;
import com.oracle.graal.python.builtins.objects.common.SequenceStorageNodesFactory;
import com.oracle.graal.python.nodes.interop.GetInteropBehaviorNode;
import com.oracle.graal.python.nodes.interop.GetInteropBehaviorValueNode;
import com.oracle.graal.python.nodes.interop.PForeignToPTypeNode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.runtime.GilNode;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holder for the InteropLibrary export of PSequence; it has no instance state, and its only
 * runtime effect is the registration done when the class is initialized.
 */
@GeneratedBy(PSequence.class)
public final class PSequenceGen {

    static {
        // Runs once at class initialization, so InteropLibrary lookups for a PSequence receiver
        // resolve to the Cached and Uncached classes below; until this class is loaded, no export
        // is known for PSequence.
        LibraryExport.register(PSequence.class, new InteropLibraryExports());
    }

    /**
     * Private and empty so the holder can never be instantiated; everything useful is static or
     * nested.
     */
    private PSequenceGen() {
    }

    /**
     * Factory that InteropLibrary dispatch calls to obtain a library for a PSequence receiver:
     * createCached for an adoptable node that specializes, createUncached for a node-free slow
     * path.
     */
    @GeneratedBy(PSequence.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @SuppressWarnings("unused")
        private InteropLibraryExports() {
            // Binds this export to InteropLibrary as the library and PSequence as the receiver
            // class, the same pair the static initializer registers under.
            super(InteropLibrary.class, PSequence.class, false, false, 0);
        }

        @Override
        @SuppressWarnings("unused")
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver type is enforced only by this assertion; with assertions off, a
            // non-PSequence receiver is not rejected here but fails later at the cast inside each
            // message.
            assert receiver instanceof PSequence;
            // A new Uncached object is built on every call; it holds nothing beyond what its
            // parent constructor keeps for the receiver, so creating one is cheap.
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Same assertion-only receiver check as createUncached.
            assert receiver instanceof PSequence;
            // The returned node starts with state_0_ at zero, so its first call of each array
            // message goes through the matching specialize method.
            return new Cached(receiver);
        }

        /**
         * Cached library node for PSequence receivers. Messages not overridden here fall through
         * to the parent export's Cached class. Each of the eight array messages owns one bit in
         * state_0_ and one data-node field; all other overridden messages delegate straight to
         * PSequence with no state.
         */
        @GeneratedBy(PSequence.class)
        public static class Cached extends PythonAbstractObjectGen.InteropLibraryExports.Cached {

            @Node.Child private PForeignToPTypeNode convert;
            @Node.Child private TruffleString.FromJavaStringNode js2ts;
            @Node.Child private PythonAbstractObject.PKeyInfoNode keyInfoNode;
            @Node.Child private GetInteropBehaviorNode getBehavior;
            @Node.Child private GetInteropBehaviorValueNode getValue;
            @Node.Child private GetClassNode getClass;
            @Node.Child private PythonBufferAccessLibrary bufferLib;

            /**
             * Data node for readArrayElement, null until the first read; holds the inlined
             * helpers' state and the GilNode used on every later read.
             */
            @Node.Child private ReadArrayElementNode_ReadArrayElementData readArrayElementNode__readArrayElement_cache;
            /**
             * Bitmask of active specializations: 1 read, 2 write, 4 remove, 8 getArraySize, 16
             * readable, 32 modifiable, 64 insertable, 128 removable. Compilation-final, so
             * compiled code treats it as constant and may only change it after
             * transferToInterpreterAndInvalidate. For example, after a read and a size query it
             * holds 0b1001 = 9.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Data node for writeArrayElement, null until the first write; besides the inlined
             * helpers' state it keeps the PForeignToPTypeNode and GilNode that each write passes
             * to PSequence.
             */
            @Node.Child private WriteArrayElementNode_WriteArrayElementData writeArrayElementNode__writeArrayElement_cache;

            /**
             * Data node for removeArrayElement, null until the first remove; it owns the state of
             * the inlined storage and delete-item helpers.
             */
            @Node.Child private RemoveArrayElementNode_RemoveArrayElementData removeArrayElementNode__removeArrayElement_cache;

            /**
             * Data node for getArraySize; its only inlined helper is the sequence-storage lookup.
             */
            @Node.Child private GetArraySizeNode_GetArraySizeData getArraySizeNode__getArraySize_cache;

            /**
             * Data node for isArrayElementReadable, holding one inlined IsInBoundsNode's state and
             * a GilNode.
             */
            @Node.Child private IsArrayElementReadableNode_IsArrayElementReadableData isArrayElementReadableNode__isArrayElementReadable_cache;

            /**
             * Data node for isArrayElementModifiable; same layout as the readable one but a
             * separate instance, so each query specializes its bounds check independently.
             */
            @Node.Child private IsArrayElementModifiableNode_IsArrayElementModifiableData isArrayElementModifiableNode__isArrayElementModifiable_cache;

            /**
             * Data node for isArrayElementInsertable, again with its own IsInBoundsNode state
             * separate from the other three bounds queries.
             */
            @Node.Child private IsArrayElementInsertableNode_IsArrayElementInsertableData isArrayElementInsertableNode__isArrayElementInsertable_cache;

            /**
             * Data node for isArrayElementRemovable, the fourth independent bounds-check holder.
             */
            @Node.Child private IsArrayElementRemovableNode_IsArrayElementRemovableData isArrayElementRemovableNode__isArrayElementRemovable_cache;

            /**
             * Storage for the read message. The shared static inlined helpers keep no state of
             * their own; when called with an instance of this class as the inlining target, they
             * read and write these fields through the StateField and ReferenceField handles
             * declared below. DenyReplace keeps the node from being swapped out under those
             * handles.
             */
            @GeneratedBy(PSequence.class)
            @DenyReplace
            private static final class ReadArrayElementNode_ReadArrayElementData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Returns a lookup created inside this class, which grants the private field
                 * access the StateField and ReferenceField factories need to reach the fields by
                 * name.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Packed specialization bits of both inlined helpers: bits 0–4 belong to
                 * GetSequenceStorageNode and bits 5–14 to GetItemScalarNode, per the subUpdater
                 * calls below.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readArrayElement_state_0_;
                /**
                 * Non-child reference slot of the inlined GetSequenceStorageNode;
                 * compilation-final, so the helper can cache an object here that compiled code
                 * then treats as constant.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object readArrayElementNode__readArrayElement_getSequenceStorageNode__field1_;
                /**
                 * The next two fields are child-node slots of the inlined GetSequenceStorageNode;
                 * being children, whatever it stores is adopted into this node's tree.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node readArrayElementNode__readArrayElement_getSequenceStorageNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node readArrayElementNode__readArrayElement_getSequenceStorageNode__field3_;
                /**
                 * Child slots of the inlined GetItemScalarNode, which the read uses to fetch one
                 * element from the storage.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node readArrayElementNode__readArrayElement_getItem__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node readArrayElementNode__readArrayElement_getItem__field2_;
                /**
                 * Created once in readArrayElementNode_AndSpecialize and reused on every later
                 * read.
                 */
                @Node.Child GilNode gil_;

                ReadArrayElementNode_ReadArrayElementData() {
                }
            }

            /**
             * Storage for the write message. Its layout follows the read holder, but it has a
             * third inlined child slot for SetItemScalarNode and also keeps a PForeignToPTypeNode.
             */
            @GeneratedBy(PSequence.class)
            @DenyReplace
            private static final class WriteArrayElementNode_WriteArrayElementData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Gives the field handles private access to this class, as in the read holder.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Set once during write specialization and passed to PSequence.writeArrayElement
                 * on every call; a plain child rather than inlined state.
                 */
                @Node.Child PForeignToPTypeNode convert_;
                @Node.Child GilNode gil_;
                /**
                 * Bits 0–4 belong to GetSequenceStorageNode and bits 5–21 to SetItemScalarNode, 22
                 * bits in total, within one int.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeArrayElement_state_0_;
                /**
                 * Cached-object slot of the inlined storage lookup for writes.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object writeArrayElementNode__writeArrayElement_getSequenceStorageNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node writeArrayElementNode__writeArrayElement_getSequenceStorageNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node writeArrayElementNode__writeArrayElement_getSequenceStorageNode__field3_;
                /**
                 * The next three child slots belong to the inlined SetItemScalarNode.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node writeArrayElementNode__writeArrayElement_setItem__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node writeArrayElementNode__writeArrayElement_setItem__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node writeArrayElementNode__writeArrayElement_setItem__field3_;

                WriteArrayElementNode_WriteArrayElementData() {
                }
            }

            /**
             * Storage for the remove message; the inlined DeleteItemNode needs five child slots,
             * the most of any helper here.
             */
            @GeneratedBy(PSequence.class)
            @DenyReplace
            private static final class RemoveArrayElementNode_RemoveArrayElementData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Private-access lookup for this holder's field handles.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Bits 0–4 belong to GetSequenceStorageNode and bits 5–13 to DeleteItemNode.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int removeArrayElement_state_0_;
                /**
                 * Cached-object slot of the inlined storage lookup for removals.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object removeArrayElementNode__removeArrayElement_getSequenceStorageNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node removeArrayElementNode__removeArrayElement_getSequenceStorageNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node removeArrayElementNode__removeArrayElement_getSequenceStorageNode__field3_;
                /**
                 * The next five child slots form the inlined DeleteItemNode's state.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node removeArrayElementNode__removeArrayElement_delItem__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node removeArrayElementNode__removeArrayElement_delItem__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node removeArrayElementNode__removeArrayElement_delItem__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node removeArrayElementNode__removeArrayElement_delItem__field4_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node removeArrayElementNode__removeArrayElement_delItem__field5_;
                /**
                 * GilNode created when remove first specializes.
                 */
                @Node.Child GilNode gil_;

                RemoveArrayElementNode_RemoveArrayElementData() {
                }
            }

            /**
             * Storage for getArraySize: only the inlined storage lookup's state plus a GilNode.
             */
            @GeneratedBy(PSequence.class)
            @DenyReplace
            private static final class GetArraySizeNode_GetArraySizeData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Private-access lookup for this holder's field handles.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Only bits 0–4 are used, all by the inlined GetSequenceStorageNode.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getArraySize_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object getArraySizeNode__getArraySize_getSequenceStorageNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node getArraySizeNode__getArraySize_getSequenceStorageNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node getArraySizeNode__getArraySize_getSequenceStorageNode__field3_;
                @Node.Child GilNode gil_;

                GetArraySizeNode_GetArraySizeData() {
                }
            }

            /**
             * Storage for isArrayElementReadable, whose only inlined helper is an IsInBoundsNode.
             */
            @GeneratedBy(PSequence.class)
            @DenyReplace
            private static final class IsArrayElementReadableNode_IsArrayElementReadableData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Private-access lookup for this holder's field handles.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Bits 0–6 hold the inlined IsInBoundsNode's specialization state.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isArrayElementReadable_state_0_;
                /**
                 * Slots of the inlined IsInBoundsNode; the second one is a compilation-final
                 * object slot, not a child, so unlike the others it is not adopted.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementReadableNode__isArrayElementReadable_isInBoundsNode__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object isArrayElementReadableNode__isArrayElementReadable_isInBoundsNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementReadableNode__isArrayElementReadable_isInBoundsNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementReadableNode__isArrayElementReadable_isInBoundsNode__field4_;
                @Node.Child GilNode gil_;

                IsArrayElementReadableNode_IsArrayElementReadableData() {
                }
            }

            /**
             * Storage for isArrayElementModifiable, with the same four-slot IsInBoundsNode layout
             * as the readable holder.
             */
            @GeneratedBy(PSequence.class)
            @DenyReplace
            private static final class IsArrayElementModifiableNode_IsArrayElementModifiableData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Private-access lookup for this holder's field handles.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Bits 0–6 hold this holder's own IsInBoundsNode state.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isArrayElementModifiable_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementModifiableNode__isArrayElementModifiable_isInBoundsNode__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object isArrayElementModifiableNode__isArrayElementModifiable_isInBoundsNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementModifiableNode__isArrayElementModifiable_isInBoundsNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementModifiableNode__isArrayElementModifiable_isInBoundsNode__field4_;
                @Node.Child GilNode gil_;

                IsArrayElementModifiableNode_IsArrayElementModifiableData() {
                }
            }

            /**
             * Storage for isArrayElementInsertable, with the same IsInBoundsNode layout.
             */
            @GeneratedBy(PSequence.class)
            @DenyReplace
            private static final class IsArrayElementInsertableNode_IsArrayElementInsertableData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Private-access lookup for this holder's field handles.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Bits 0–6 hold this holder's IsInBoundsNode state.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isArrayElementInsertable_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementInsertableNode__isArrayElementInsertable_isInBoundsNode__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object isArrayElementInsertableNode__isArrayElementInsertable_isInBoundsNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementInsertableNode__isArrayElementInsertable_isInBoundsNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementInsertableNode__isArrayElementInsertable_isInBoundsNode__field4_;
                @Node.Child GilNode gil_;

                IsArrayElementInsertableNode_IsArrayElementInsertableData() {
                }
            }

            /**
             * Storage for isArrayElementRemovable, with the same IsInBoundsNode layout.
             */
            @GeneratedBy(PSequence.class)
            @DenyReplace
            private static final class IsArrayElementRemovableNode_IsArrayElementRemovableData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Private-access lookup for this holder's field handles.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Bits 0–6 hold this holder's IsInBoundsNode state.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isArrayElementRemovable_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementRemovableNode__isArrayElementRemovable_isInBoundsNode__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object isArrayElementRemovableNode__isArrayElementRemovable_isInBoundsNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementRemovableNode__isArrayElementRemovable_isInBoundsNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isArrayElementRemovableNode__isArrayElementRemovable_isInBoundsNode__field4_;
                @Node.Child GilNode gil_;

                IsArrayElementRemovableNode_IsArrayElementRemovableData() {
                }
            }

            /**
             * Handle on the read holder's state int, resolved by field name through its lookup;
             * renaming that field without changing this string makes class initialization fail.
             */
            private static final InlineSupport.StateField READ_ARRAY_ELEMENT_READ_ARRAY_ELEMENT_NODE__READ_ARRAY_ELEMENT_STATE_0_UPDATER = InlineSupport.StateField.create(ReadArrayElementNode_ReadArrayElementData.lookup_(), "readArrayElement_state_0_");
            /**
             * Handle on the write holder's state int; the helpers' subUpdaters split its bits.
             */
            private static final InlineSupport.StateField WRITE_ARRAY_ELEMENT_WRITE_ARRAY_ELEMENT_NODE__WRITE_ARRAY_ELEMENT_STATE_0_UPDATER = InlineSupport.StateField.create(WriteArrayElementNode_WriteArrayElementData.lookup_(),
                            "writeArrayElement_state_0_");
            /**
             * Handle on the remove holder's state int.
             */
            private static final InlineSupport.StateField REMOVE_ARRAY_ELEMENT_REMOVE_ARRAY_ELEMENT_NODE__REMOVE_ARRAY_ELEMENT_STATE_0_UPDATER = InlineSupport.StateField.create(RemoveArrayElementNode_RemoveArrayElementData.lookup_(),
                            "removeArrayElement_state_0_");
            /**
             * Handle on the size holder's state int.
             */
            private static final InlineSupport.StateField GET_ARRAY_SIZE_GET_ARRAY_SIZE_NODE__GET_ARRAY_SIZE_STATE_0_UPDATER = InlineSupport.StateField.create(GetArraySizeNode_GetArraySizeData.lookup_(),
                            "getArraySize_state_0_");
            /**
             * Handles on the four bounds-query holders' state ints, one per holder, each later
             * narrowed to bits 0–6.
             */
            private static final InlineSupport.StateField IS_ARRAY_ELEMENT_READABLE_IS_ARRAY_ELEMENT_READABLE_NODE__IS_ARRAY_ELEMENT_READABLE_STATE_0_UPDATER = InlineSupport.StateField.create(
                            IsArrayElementReadableNode_IsArrayElementReadableData.lookup_(), "isArrayElementReadable_state_0_");
            private static final InlineSupport.StateField IS_ARRAY_ELEMENT_MODIFIABLE_IS_ARRAY_ELEMENT_MODIFIABLE_NODE__IS_ARRAY_ELEMENT_MODIFIABLE_STATE_0_UPDATER = InlineSupport.StateField.create(
                            IsArrayElementModifiableNode_IsArrayElementModifiableData.lookup_(), "isArrayElementModifiable_state_0_");
            private static final InlineSupport.StateField IS_ARRAY_ELEMENT_INSERTABLE_IS_ARRAY_ELEMENT_INSERTABLE_NODE__IS_ARRAY_ELEMENT_INSERTABLE_STATE_0_UPDATER = InlineSupport.StateField.create(
                            IsArrayElementInsertableNode_IsArrayElementInsertableData.lookup_(), "isArrayElementInsertable_state_0_");
            private static final InlineSupport.StateField IS_ARRAY_ELEMENT_REMOVABLE_IS_ARRAY_ELEMENT_REMOVABLE_NODE__IS_ARRAY_ELEMENT_REMOVABLE_STATE_0_UPDATER = InlineSupport.StateField.create(
                            IsArrayElementRemovableNode_IsArrayElementRemovableData.lookup_(), "isArrayElementRemovable_state_0_");
            /**
             * One GetSequenceStorageNode shared by every Cached instance. It has no fields of its
             * own: its five state bits (offset 0, length 5) and three slots are located in
             * whichever read holder is passed as the inlining target, so two Cached nodes never
             * share specialization state.
             */
            private static final SequenceNodes.GetSequenceStorageNode INLINED_READ_ARRAY_ELEMENT_NODE__READ_ARRAY_ELEMENT_GET_SEQUENCE_STORAGE_NODE_ = SequenceNodesFactory.GetSequenceStorageNodeGen.inline(InlineSupport.InlineTarget.create(
                            SequenceNodes.GetSequenceStorageNode.class,
                            READ_ARRAY_ELEMENT_READ_ARRAY_ELEMENT_NODE__READ_ARRAY_ELEMENT_STATE_0_UPDATER.subUpdater(0, 5),
                            InlineSupport.ReferenceField.create(ReadArrayElementNode_ReadArrayElementData.lookup_(), "readArrayElementNode__readArrayElement_getSequenceStorageNode__field1_", Object.class),
                            InlineSupport.ReferenceField.create(ReadArrayElementNode_ReadArrayElementData.lookup_(), "readArrayElementNode__readArrayElement_getSequenceStorageNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(ReadArrayElementNode_ReadArrayElementData.lookup_(), "readArrayElementNode__readArrayElement_getSequenceStorageNode__field3_", Node.class)));
            /**
             * Shared GetItemScalarNode for reads, given a 10-bit window starting at bit 5 of the
             * read holder's state, so its bits never overlap the storage lookup's bits 0–4.
             */
            private static final SequenceStorageNodes.GetItemScalarNode INLINED_READ_ARRAY_ELEMENT_NODE__READ_ARRAY_ELEMENT_GET_ITEM_ = SequenceStorageNodesFactory.GetItemScalarNodeGen.inline(InlineSupport.InlineTarget.create(SequenceStorageNodes.GetItemScalarNode.class,
                            READ_ARRAY_ELEMENT_READ_ARRAY_ELEMENT_NODE__READ_ARRAY_ELEMENT_STATE_0_UPDATER.subUpdater(5, 10),
                            InlineSupport.ReferenceField.create(ReadArrayElementNode_ReadArrayElementData.lookup_(), "readArrayElementNode__readArrayElement_getItem__field1_", Node.class),
                            InlineSupport.ReferenceField.create(ReadArrayElementNode_ReadArrayElementData.lookup_(), "readArrayElementNode__readArrayElement_getItem__field2_", Node.class)));
            /**
             * Storage lookup for writes, stored in the write holder's state bits 0–4 and its three
             * storage slots.
             */
            private static final SequenceNodes.GetSequenceStorageNode INLINED_WRITE_ARRAY_ELEMENT_NODE__WRITE_ARRAY_ELEMENT_GET_SEQUENCE_STORAGE_NODE_ = SequenceNodesFactory.GetSequenceStorageNodeGen.inline(InlineSupport.InlineTarget.create(
                            SequenceNodes.GetSequenceStorageNode.class,
                            WRITE_ARRAY_ELEMENT_WRITE_ARRAY_ELEMENT_NODE__WRITE_ARRAY_ELEMENT_STATE_0_UPDATER.subUpdater(0, 5),
                            InlineSupport.ReferenceField.create(WriteArrayElementNode_WriteArrayElementData.lookup_(), "writeArrayElementNode__writeArrayElement_getSequenceStorageNode__field1_", Object.class),
                            InlineSupport.ReferenceField.create(WriteArrayElementNode_WriteArrayElementData.lookup_(), "writeArrayElementNode__writeArrayElement_getSequenceStorageNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(WriteArrayElementNode_WriteArrayElementData.lookup_(), "writeArrayElementNode__writeArrayElement_getSequenceStorageNode__field3_", Node.class)));
            /**
             * Shared SetItemScalarNode for writes; its 17 bits start at 5, ending at bit 21.
             */
            private static final SequenceStorageNodes.SetItemScalarNode INLINED_WRITE_ARRAY_ELEMENT_NODE__WRITE_ARRAY_ELEMENT_SET_ITEM_ = SequenceStorageNodesFactory.SetItemScalarNodeGen.inline(InlineSupport.InlineTarget.create(SequenceStorageNodes.SetItemScalarNode.class,
                            WRITE_ARRAY_ELEMENT_WRITE_ARRAY_ELEMENT_NODE__WRITE_ARRAY_ELEMENT_STATE_0_UPDATER.subUpdater(5, 17),
                            InlineSupport.ReferenceField.create(WriteArrayElementNode_WriteArrayElementData.lookup_(), "writeArrayElementNode__writeArrayElement_setItem__field1_", Node.class),
                            InlineSupport.ReferenceField.create(WriteArrayElementNode_WriteArrayElementData.lookup_(), "writeArrayElementNode__writeArrayElement_setItem__field2_", Node.class),
                            InlineSupport.ReferenceField.create(WriteArrayElementNode_WriteArrayElementData.lookup_(), "writeArrayElementNode__writeArrayElement_setItem__field3_", Node.class)));
            /**
             * Storage lookup for removals, in bits 0–4 of the remove holder.
             */
            private static final SequenceNodes.GetSequenceStorageNode INLINED_REMOVE_ARRAY_ELEMENT_NODE__REMOVE_ARRAY_ELEMENT_GET_SEQUENCE_STORAGE_NODE_ = SequenceNodesFactory.GetSequenceStorageNodeGen.inline(InlineSupport.InlineTarget.create(
                            SequenceNodes.GetSequenceStorageNode.class,
                            REMOVE_ARRAY_ELEMENT_REMOVE_ARRAY_ELEMENT_NODE__REMOVE_ARRAY_ELEMENT_STATE_0_UPDATER.subUpdater(0, 5),
                            InlineSupport.ReferenceField.create(RemoveArrayElementNode_RemoveArrayElementData.lookup_(), "removeArrayElementNode__removeArrayElement_getSequenceStorageNode__field1_", Object.class),
                            InlineSupport.ReferenceField.create(RemoveArrayElementNode_RemoveArrayElementData.lookup_(), "removeArrayElementNode__removeArrayElement_getSequenceStorageNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(RemoveArrayElementNode_RemoveArrayElementData.lookup_(), "removeArrayElementNode__removeArrayElement_getSequenceStorageNode__field3_", Node.class)));
            /**
             * Shared DeleteItemNode for removals, with a 9-bit window from bit 5 and five child
             * slots.
             */
            private static final SequenceStorageNodes.DeleteItemNode INLINED_REMOVE_ARRAY_ELEMENT_NODE__REMOVE_ARRAY_ELEMENT_DEL_ITEM_ = SequenceStorageNodesFactory.DeleteItemNodeGen.inline(InlineSupport.InlineTarget.create(SequenceStorageNodes.DeleteItemNode.class,
                            REMOVE_ARRAY_ELEMENT_REMOVE_ARRAY_ELEMENT_NODE__REMOVE_ARRAY_ELEMENT_STATE_0_UPDATER.subUpdater(5, 9),
                            InlineSupport.ReferenceField.create(RemoveArrayElementNode_RemoveArrayElementData.lookup_(), "removeArrayElementNode__removeArrayElement_delItem__field1_", Node.class),
                            InlineSupport.ReferenceField.create(RemoveArrayElementNode_RemoveArrayElementData.lookup_(), "removeArrayElementNode__removeArrayElement_delItem__field2_", Node.class),
                            InlineSupport.ReferenceField.create(RemoveArrayElementNode_RemoveArrayElementData.lookup_(), "removeArrayElementNode__removeArrayElement_delItem__field3_", Node.class),
                            InlineSupport.ReferenceField.create(RemoveArrayElementNode_RemoveArrayElementData.lookup_(), "removeArrayElementNode__removeArrayElement_delItem__field4_", Node.class),
                            InlineSupport.ReferenceField.create(RemoveArrayElementNode_RemoveArrayElementData.lookup_(), "removeArrayElementNode__removeArrayElement_delItem__field5_", Node.class)));
            /**
             * Storage lookup used by getArraySize, the size holder's only inlined helper.
             */
            private static final SequenceNodes.GetSequenceStorageNode INLINED_GET_ARRAY_SIZE_NODE__GET_ARRAY_SIZE_GET_SEQUENCE_STORAGE_NODE_ = SequenceNodesFactory.GetSequenceStorageNodeGen.inline(InlineSupport.InlineTarget.create(
                            SequenceNodes.GetSequenceStorageNode.class,
                            GET_ARRAY_SIZE_GET_ARRAY_SIZE_NODE__GET_ARRAY_SIZE_STATE_0_UPDATER.subUpdater(0, 5),
                            InlineSupport.ReferenceField.create(GetArraySizeNode_GetArraySizeData.lookup_(), "getArraySizeNode__getArraySize_getSequenceStorageNode__field1_", Object.class),
                            InlineSupport.ReferenceField.create(GetArraySizeNode_GetArraySizeData.lookup_(), "getArraySizeNode__getArraySize_getSequenceStorageNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(GetArraySizeNode_GetArraySizeData.lookup_(), "getArraySizeNode__getArraySize_getSequenceStorageNode__field3_", Node.class)));
            /**
             * Bounds check for isArrayElementReadable, with a 7-bit window from bit 0 and four
             * slots; the slot types are given in holder order, Node, Object, Node, Node.
             */
            private static final SequenceNodes.IsInBoundsNode INLINED_IS_ARRAY_ELEMENT_READABLE_NODE__IS_ARRAY_ELEMENT_READABLE_IS_IN_BOUNDS_NODE_ = SequenceNodesFactory.IsInBoundsNodeGen.inline(InlineSupport.InlineTarget.create(
                            SequenceNodes.IsInBoundsNode.class,
                            IS_ARRAY_ELEMENT_READABLE_IS_ARRAY_ELEMENT_READABLE_NODE__IS_ARRAY_ELEMENT_READABLE_STATE_0_UPDATER.subUpdater(0, 7),
                            InlineSupport.ReferenceField.create(IsArrayElementReadableNode_IsArrayElementReadableData.lookup_(), "isArrayElementReadableNode__isArrayElementReadable_isInBoundsNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(IsArrayElementReadableNode_IsArrayElementReadableData.lookup_(), "isArrayElementReadableNode__isArrayElementReadable_isInBoundsNode__field2_", Object.class),
                            InlineSupport.ReferenceField.create(IsArrayElementReadableNode_IsArrayElementReadableData.lookup_(), "isArrayElementReadableNode__isArrayElementReadable_isInBoundsNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(IsArrayElementReadableNode_IsArrayElementReadableData.lookup_(), "isArrayElementReadableNode__isArrayElementReadable_isInBoundsNode__field4_", Node.class)));
            /**
             * Bounds check for isArrayElementModifiable. It is a separate inline instance over a
             * separate holder, so specializing one query leaves the others unchanged.
             */
            private static final SequenceNodes.IsInBoundsNode INLINED_IS_ARRAY_ELEMENT_MODIFIABLE_NODE__IS_ARRAY_ELEMENT_MODIFIABLE_IS_IN_BOUNDS_NODE_ = SequenceNodesFactory.IsInBoundsNodeGen
                            .inline(InlineSupport.InlineTarget.create(SequenceNodes.IsInBoundsNode.class, IS_ARRAY_ELEMENT_MODIFIABLE_IS_ARRAY_ELEMENT_MODIFIABLE_NODE__IS_ARRAY_ELEMENT_MODIFIABLE_STATE_0_UPDATER.subUpdater(0, 7),
                                            InlineSupport.ReferenceField.create(IsArrayElementModifiableNode_IsArrayElementModifiableData.lookup_(), "isArrayElementModifiableNode__isArrayElementModifiable_isInBoundsNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(IsArrayElementModifiableNode_IsArrayElementModifiableData.lookup_(), "isArrayElementModifiableNode__isArrayElementModifiable_isInBoundsNode__field2_", Object.class),
                                            InlineSupport.ReferenceField.create(IsArrayElementModifiableNode_IsArrayElementModifiableData.lookup_(), "isArrayElementModifiableNode__isArrayElementModifiable_isInBoundsNode__field3_", Node.class),
                                            InlineSupport.ReferenceField.create(IsArrayElementModifiableNode_IsArrayElementModifiableData.lookup_(), "isArrayElementModifiableNode__isArrayElementModifiable_isInBoundsNode__field4_", Node.class)));
            /**
             * Bounds check for isArrayElementInsertable over its own holder.
             */
            private static final SequenceNodes.IsInBoundsNode INLINED_IS_ARRAY_ELEMENT_INSERTABLE_NODE__IS_ARRAY_ELEMENT_INSERTABLE_IS_IN_BOUNDS_NODE_ = SequenceNodesFactory.IsInBoundsNodeGen
                            .inline(InlineSupport.InlineTarget.create(SequenceNodes.IsInBoundsNode.class, IS_ARRAY_ELEMENT_INSERTABLE_IS_ARRAY_ELEMENT_INSERTABLE_NODE__IS_ARRAY_ELEMENT_INSERTABLE_STATE_0_UPDATER.subUpdater(0, 7),
                                            InlineSupport.ReferenceField.create(IsArrayElementInsertableNode_IsArrayElementInsertableData.lookup_(), "isArrayElementInsertableNode__isArrayElementInsertable_isInBoundsNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(IsArrayElementInsertableNode_IsArrayElementInsertableData.lookup_(), "isArrayElementInsertableNode__isArrayElementInsertable_isInBoundsNode__field2_", Object.class),
                                            InlineSupport.ReferenceField.create(IsArrayElementInsertableNode_IsArrayElementInsertableData.lookup_(), "isArrayElementInsertableNode__isArrayElementInsertable_isInBoundsNode__field3_", Node.class),
                                            InlineSupport.ReferenceField.create(IsArrayElementInsertableNode_IsArrayElementInsertableData.lookup_(), "isArrayElementInsertableNode__isArrayElementInsertable_isInBoundsNode__field4_", Node.class)));
            /**
             * Bounds check for isArrayElementRemovable over its own holder.
             */
            private static final SequenceNodes.IsInBoundsNode INLINED_IS_ARRAY_ELEMENT_REMOVABLE_NODE__IS_ARRAY_ELEMENT_REMOVABLE_IS_IN_BOUNDS_NODE_ = SequenceNodesFactory.IsInBoundsNodeGen
                            .inline(InlineSupport.InlineTarget.create(SequenceNodes.IsInBoundsNode.class, IS_ARRAY_ELEMENT_REMOVABLE_IS_ARRAY_ELEMENT_REMOVABLE_NODE__IS_ARRAY_ELEMENT_REMOVABLE_STATE_0_UPDATER.subUpdater(0, 7),
                                            InlineSupport.ReferenceField.create(IsArrayElementRemovableNode_IsArrayElementRemovableData.lookup_(), "isArrayElementRemovableNode__isArrayElementRemovable_isInBoundsNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(IsArrayElementRemovableNode_IsArrayElementRemovableData.lookup_(), "isArrayElementRemovableNode__isArrayElementRemovable_isInBoundsNode__field2_", Object.class),
                                            InlineSupport.ReferenceField.create(IsArrayElementRemovableNode_IsArrayElementRemovableData.lookup_(), "isArrayElementRemovableNode__isArrayElementRemovable_isInBoundsNode__field3_", Node.class),
                                            InlineSupport.ReferenceField.create(IsArrayElementRemovableNode_IsArrayElementRemovableData.lookup_(), "isArrayElementRemovableNode__isArrayElementRemovable_isInBoundsNode__field4_", Node.class)));

            /**
             * Passes the receiver to the parent export; no data node exists yet, and they are
             * built lazily per message.
             */
            protected Cached(Object receiver) {
                super(receiver);
            }

            /**
             * Delegates without any cached state; the answer comes entirely from
             * PSequence.hasArrayElements.
             */
            @Override
            public boolean hasArrayElements(Object arg0Value_) {
                // Checks, when assertions are enabled, that the caller uses this library only with
                // receivers it accepts; with them off, a wrong receiver fails at the cast below.
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be inserted into a node tree before use; this assertion
                // catches calls on a node that was never adopted.
                assert assertAdopted();
                // Safe only because accepts admitted the receiver; a non-PSequence would raise
                // ClassCastException here.
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.hasArrayElements();
            }

            /**
             * Reads one element: the fast path reuses the read holder, while the first call or any
             * missing holder falls back to specialization. Checked exceptions come from
             * PSequence.readArrayElement; the specialize path declares only
             * InvalidArrayIndexException.
             */
            @Override
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                // Copies the field into a local so both the bit test and the holder read happen
                // against one snapshot.
                int state_0 = state_0_;
                // Bit 1 set means the read holder was installed earlier.
                if ((state_0 & 0b1) != 0 /* is-active readArrayElement(PSequence, long, Node, GetSequenceStorageNode, GetItemScalarNode, GilNode) */) {
                    ReadArrayElementNode_ReadArrayElementData s0_ = readArrayElementNode__readArrayElement_cache;
                    // The bit is set only after the holder is published, so this should hold
                    // whenever the bit is set; if not, control drops to the specialize path
                    // instead of passing a null target.
                    if (s0_ != null) {
                        // The holder itself is the inlining target, where the shared inlined
                        // helpers find this instance's state.
                        Node inliningTarget__ = s0_;
                        return arg0Value.readArrayElement(arg1Value, inliningTarget__, INLINED_READ_ARRAY_ELEMENT_NODE__READ_ARRAY_ELEMENT_GET_SEQUENCE_STORAGE_NODE_, INLINED_READ_ARRAY_ELEMENT_NODE__READ_ARRAY_ELEMENT_GET_ITEM_, s0_.gil_);
                    }
                }
                // Leaves compiled code and invalidates it, because specializing changes the
                // compilation-final state_0_ and cache fields that compiled code treated as
                // constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Builds and installs the read holder, then performs the read with it. Installation
             * happens before the read, so even if PSequence throws InvalidArrayIndexException for
             * a bad index, later calls take the fast path.
             */
            private Object readArrayElementNode_AndSpecialize(PSequence arg0Value, long arg1Value) throws InvalidArrayIndexException {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                // insert adopts the new holder as a child of this library node, which the inlined
                // helpers' child slots inside it rely on.
                ReadArrayElementNode_ReadArrayElementData s0_ = insert(new ReadArrayElementNode_ReadArrayElementData());
                inliningTarget__ = s0_;
                {
                    // Adopted as a child of the holder, not of the library node.
                    GilNode gil__ = s0_.insert(GilNode.create());
                    // The helper must never be null; if it were, the failure surfaces here during
                    // specialization instead of as a later NullPointerException on the fast path.
                    Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.gil_ = gil__;
                    // Orders the gil_ store before the cache publish below, so a thread that sees
                    // the new holder also sees its initialized gil_.
                    VarHandle.storeStoreFence();
                    // Publish the holder first, then set the bit, matching the fast path's check
                    // of the bit followed by a null check of the holder.
                    readArrayElementNode__readArrayElement_cache = s0_;
                    // For example, a state of 0b1000 (size only) becomes 0b1001 = 9.
                    state_0 = state_0 | 0b1 /* add-active readArrayElement(PSequence, long, Node, GetSequenceStorageNode, GetItemScalarNode, GilNode) */;
                    state_0_ = state_0;
                }
                // Same call as the fast path, using the holder just installed.
                return arg0Value.readArrayElement(arg1Value, inliningTarget__, INLINED_READ_ARRAY_ELEMENT_NODE__READ_ARRAY_ELEMENT_GET_SEQUENCE_STORAGE_NODE_, INLINED_READ_ARRAY_ELEMENT_NODE__READ_ARRAY_ELEMENT_GET_ITEM_,
                                s0_.gil_);
            }

            /**
             * Writes one element; the write holder additionally supplies the PForeignToPTypeNode
             * that PSequence.writeArrayElement receives for the value.
             */
            @Override
            public void writeArrayElement(Object arg0Value_, long arg1Value, Object arg2Value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                int state_0 = state_0_;
                // Bit 2 set means the write holder exists.
                if ((state_0 & 0b10) != 0 /* is-active writeArrayElement(PSequence, long, Object, Node, GetSequenceStorageNode, PForeignToPTypeNode, SetItemScalarNode, GilNode) */) {
                    WriteArrayElementNode_WriteArrayElementData s0_ = writeArrayElementNode__writeArrayElement_cache;
                    if (s0_ != null) {
                        Node inliningTarget__ = s0_;
                        // Passes, in order, the index, the value, the holder as inlining target,
                        // the shared storage lookup, the holder's convert_, the shared
                        // SetItemScalarNode and the holder's GilNode.
                        arg0Value.writeArrayElement(arg1Value, arg2Value, inliningTarget__, INLINED_WRITE_ARRAY_ELEMENT_NODE__WRITE_ARRAY_ELEMENT_GET_SEQUENCE_STORAGE_NODE_, s0_.convert_,
                                        INLINED_WRITE_ARRAY_ELEMENT_NODE__WRITE_ARRAY_ELEMENT_SET_ITEM_, s0_.gil_);
                        // Returns here, so the deoptimize-and-specialize code below runs only when
                        // the fast path was not taken.
                        return;
                    }
                }
                // Leaves compiled code before the state and cache fields change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Installs the write holder with its two plain helpers, then performs the write. Its
             * throws clause omits UnsupportedTypeException and UnsupportedMessageException, so
             * PSequence.writeArrayElement with these arguments can raise only
             * InvalidArrayIndexException as a checked exception.
             */
            private void writeArrayElementNode_AndSpecialize(PSequence arg0Value, long arg1Value, Object arg2Value) throws InvalidArrayIndexException {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                // Adopts a fresh write holder as this node's child.
                WriteArrayElementNode_WriteArrayElementData s0_ = insert(new WriteArrayElementNode_WriteArrayElementData());
                inliningTarget__ = s0_;
                {
                    // First of the holder's two plain helpers; both go through the same create,
                    // non-null check and assign sequence.
                    PForeignToPTypeNode convert__ = s0_.insert(PForeignToPTypeNode.create());
                    Objects.requireNonNull(convert__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.convert_ = convert__;
                    // Second helper, created after convert_ and before the fence, so both are
                    // visible once the holder is published.
                    GilNode gil__ = s0_.insert(GilNode.create());
                    Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.gil_ = gil__;
                    // Makes both helper stores visible before other threads can reach the holder
                    // through the cache field.
                    VarHandle.storeStoreFence();
                    writeArrayElementNode__writeArrayElement_cache = s0_;
                    // Adds bit 2; for example 9 becomes 0b1011 = 11.
                    state_0 = state_0 | 0b10 /* add-active writeArrayElement(PSequence, long, Object, Node, GetSequenceStorageNode, PForeignToPTypeNode, SetItemScalarNode, GilNode) */;
                    state_0_ = state_0;
                    // Uses the local convert__ rather than re-reading s0_.convert_; both refer to
                    // the same node.
                    arg0Value.writeArrayElement(arg1Value, arg2Value, inliningTarget__, INLINED_WRITE_ARRAY_ELEMENT_NODE__WRITE_ARRAY_ELEMENT_GET_SEQUENCE_STORAGE_NODE_, convert__, INLINED_WRITE_ARRAY_ELEMENT_NODE__WRITE_ARRAY_ELEMENT_SET_ITEM_, s0_.gil_);
                    return;
                }
            }

            /**
             * Removes one element through the remove holder and the shared storage lookup and
             * DeleteItemNode.
             */
            @Override
            public void removeArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                int state_0 = state_0_;
                // Bit 4 set means the remove holder exists.
                if ((state_0 & 0b100) != 0 /* is-active removeArrayElement(PSequence, long, Node, GetSequenceStorageNode, DeleteItemNode, GilNode) */) {
                    RemoveArrayElementNode_RemoveArrayElementData s0_ = removeArrayElementNode__removeArrayElement_cache;
                    if (s0_ != null) {
                        Node inliningTarget__ = s0_;
                        // The holder is the inlining target for both the storage lookup and the
                        // five-slot DeleteItemNode.
                        arg0Value.removeArrayElement(arg1Value, inliningTarget__, INLINED_REMOVE_ARRAY_ELEMENT_NODE__REMOVE_ARRAY_ELEMENT_GET_SEQUENCE_STORAGE_NODE_, INLINED_REMOVE_ARRAY_ELEMENT_NODE__REMOVE_ARRAY_ELEMENT_DEL_ITEM_, s0_.gil_);
                        return;
                    }
                }
                // Leaves compiled code before the first remove specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                removeArrayElementNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Installs the remove holder, then removes the element; because it declares only
             * InvalidArrayIndexException, that is the only checked exception
             * PSequence.removeArrayElement raises with these arguments.
             */
            private void removeArrayElementNode_AndSpecialize(PSequence arg0Value, long arg1Value) throws InvalidArrayIndexException {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                // Adopts a fresh remove holder as this node's child.
                RemoveArrayElementNode_RemoveArrayElementData s0_ = insert(new RemoveArrayElementNode_RemoveArrayElementData());
                inliningTarget__ = s0_;
                {
                    GilNode gil__ = s0_.insert(GilNode.create());
                    Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.gil_ = gil__;
                    // Holder published after the fence and before the bit, as in the read path.
                    VarHandle.storeStoreFence();
                    removeArrayElementNode__removeArrayElement_cache = s0_;
                    // Adds bit 4 to the shared mask.
                    state_0 = state_0 | 0b100 /* add-active removeArrayElement(PSequence, long, Node, GetSequenceStorageNode, DeleteItemNode, GilNode) */;
                    state_0_ = state_0;
                }
                // The removal runs after installation, so a failing first call still leaves the
                // specialization active.
                arg0Value.removeArrayElement(arg1Value, inliningTarget__, INLINED_REMOVE_ARRAY_ELEMENT_NODE__REMOVE_ARRAY_ELEMENT_GET_SEQUENCE_STORAGE_NODE_, INLINED_REMOVE_ARRAY_ELEMENT_NODE__REMOVE_ARRAY_ELEMENT_DEL_ITEM_,
                                s0_.gil_);
            }

            /**
             * Returns the element count through the size holder; PSequence receives only the
             * storage lookup and GilNode.
             */
            @Override
            public long getArraySize(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                int state_0 = state_0_;
                // Bit 8 set means the size holder exists.
                if ((state_0 & 0b1000) != 0 /* is-active getArraySize(PSequence, Node, GetSequenceStorageNode, GilNode) */) {
                    GetArraySizeNode_GetArraySizeData s0_ = getArraySizeNode__getArraySize_cache;
                    if (s0_ != null) {
                        Node inliningTarget__ = s0_;
                        // The holder is the inlining target for the shared storage lookup.
                        return arg0Value.getArraySize(inliningTarget__, INLINED_GET_ARRAY_SIZE_NODE__GET_ARRAY_SIZE_GET_SEQUENCE_STORAGE_NODE_, s0_.gil_);
                    }
                }
                // Leaves compiled code before the first size query specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(arg0Value);
            }

            /**
             * Installs the size holder, then queries the size; it declares no checked exceptions,
             * so PSequence.getArraySize raises none with these arguments.
             */
            private long getArraySizeNode_AndSpecialize(PSequence arg0Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                GetArraySizeNode_GetArraySizeData s0_ = insert(new GetArraySizeNode_GetArraySizeData());
                inliningTarget__ = s0_;
                {
                    GilNode gil__ = s0_.insert(GilNode.create());
                    Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.gil_ = gil__;
                    VarHandle.storeStoreFence();
                    getArraySizeNode__getArraySize_cache = s0_;
                    state_0 = state_0 | 0b1000 /* add-active getArraySize(PSequence, Node, GetSequenceStorageNode, GilNode) */;
                    state_0_ = state_0;
                }
                // The size comes straight from PSequence; nothing here transforms it.
                return arg0Value.getArraySize(inliningTarget__, INLINED_GET_ARRAY_SIZE_NODE__GET_ARRAY_SIZE_GET_SEQUENCE_STORAGE_NODE_, s0_.gil_);
            }

            /**
             * Bounds-style query whose answer comes from PSequence.isArrayElementReadable with
             * this message's own IsInBoundsNode.
             */
            @Override
            public boolean isArrayElementReadable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                int state_0 = state_0_;
                // Bit 16 set means the readable holder exists.
                if ((state_0 & 0b10000) != 0 /* is-active isArrayElementReadable(PSequence, long, Node, IsInBoundsNode, GilNode) */) {
                    IsArrayElementReadableNode_IsArrayElementReadableData s0_ = isArrayElementReadableNode__isArrayElementReadable_cache;
                    if (s0_ != null) {
                        Node inliningTarget__ = s0_;
                        // The readable holder is the inlining target, so this IsInBoundsNode's
                        // state stays separate from the other three bounds queries.
                        return arg0Value.isArrayElementReadable(arg1Value, inliningTarget__, INLINED_IS_ARRAY_ELEMENT_READABLE_NODE__IS_ARRAY_ELEMENT_READABLE_IS_IN_BOUNDS_NODE_, s0_.gil_);
                    }
                }
                // Leaves compiled code before the readable query specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Installs the readable holder, then answers the query. A boolean result means an
             * out-of-range index yields an answer rather than an exception.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(PSequence arg0Value, long arg1Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                IsArrayElementReadableNode_IsArrayElementReadableData s0_ = insert(new IsArrayElementReadableNode_IsArrayElementReadableData());
                inliningTarget__ = s0_;
                {
                    GilNode gil__ = s0_.insert(GilNode.create());
                    Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.gil_ = gil__;
                    VarHandle.storeStoreFence();
                    isArrayElementReadableNode__isArrayElementReadable_cache = s0_;
                    state_0 = state_0 | 0b10000 /* add-active isArrayElementReadable(PSequence, long, Node, IsInBoundsNode, GilNode) */;
                    state_0_ = state_0;
                }
                // Result returned unchanged from PSequence.
                return arg0Value.isArrayElementReadable(arg1Value, inliningTarget__, INLINED_IS_ARRAY_ELEMENT_READABLE_NODE__IS_ARRAY_ELEMENT_READABLE_IS_IN_BOUNDS_NODE_,
                                s0_.gil_);
            }

            /**
             * Same scheme as isArrayElementReadable, with bit 32 and its own holder and bounds
             * node.
             */
            @Override
            public boolean isArrayElementModifiable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                int state_0 = state_0_;
                // Bit 32 set means the modifiable holder exists.
                if ((state_0 & 0b100000) != 0 /* is-active isArrayElementModifiable(PSequence, long, Node, IsInBoundsNode, GilNode) */) {
                    IsArrayElementModifiableNode_IsArrayElementModifiableData s0_ = isArrayElementModifiableNode__isArrayElementModifiable_cache;
                    if (s0_ != null) {
                        Node inliningTarget__ = s0_;
                        // Uses the modifiable holder as inlining target for its own
                        // IsInBoundsNode.
                        return arg0Value.isArrayElementModifiable(arg1Value, inliningTarget__, INLINED_IS_ARRAY_ELEMENT_MODIFIABLE_NODE__IS_ARRAY_ELEMENT_MODIFIABLE_IS_IN_BOUNDS_NODE_, s0_.gil_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Falls back to specialization, leaving compiled code first.
                return isArrayElementModifiableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Installs the modifiable holder, then answers; same publish order as the other
             * specialize methods.
             */
            private boolean isArrayElementModifiableNode_AndSpecialize(PSequence arg0Value, long arg1Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                IsArrayElementModifiableNode_IsArrayElementModifiableData s0_ = insert(new IsArrayElementModifiableNode_IsArrayElementModifiableData());
                inliningTarget__ = s0_;
                {
                    GilNode gil__ = s0_.insert(GilNode.create());
                    Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.gil_ = gil__;
                    VarHandle.storeStoreFence();
                    isArrayElementModifiableNode__isArrayElementModifiable_cache = s0_;
                    state_0 = state_0 | 0b100000 /* add-active isArrayElementModifiable(PSequence, long, Node, IsInBoundsNode, GilNode) */;
                    state_0_ = state_0;
                }
                // Result returned unchanged from PSequence.
                return arg0Value.isArrayElementModifiable(arg1Value, inliningTarget__, INLINED_IS_ARRAY_ELEMENT_MODIFIABLE_NODE__IS_ARRAY_ELEMENT_MODIFIABLE_IS_IN_BOUNDS_NODE_,
                                s0_.gil_);
            }

            /**
             * Same scheme with bit 64; whether an index counts as insertable is decided by
             * PSequence, not here.
             */
            @Override
            public boolean isArrayElementInsertable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                int state_0 = state_0_;
                // Bit 64 set means the insertable holder exists.
                if ((state_0 & 0b1000000) != 0 /* is-active isArrayElementInsertable(PSequence, long, Node, IsInBoundsNode, GilNode) */) {
                    IsArrayElementInsertableNode_IsArrayElementInsertableData s0_ = isArrayElementInsertableNode__isArrayElementInsertable_cache;
                    if (s0_ != null) {
                        Node inliningTarget__ = s0_;
                        return arg0Value.isArrayElementInsertable(arg1Value, inliningTarget__, INLINED_IS_ARRAY_ELEMENT_INSERTABLE_NODE__IS_ARRAY_ELEMENT_INSERTABLE_IS_IN_BOUNDS_NODE_, s0_.gil_);
                    }
                }
                // Falls back to specialization, leaving compiled code first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementInsertableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Installs the insertable holder, then answers.
             */
            private boolean isArrayElementInsertableNode_AndSpecialize(PSequence arg0Value, long arg1Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                IsArrayElementInsertableNode_IsArrayElementInsertableData s0_ = insert(new IsArrayElementInsertableNode_IsArrayElementInsertableData());
                inliningTarget__ = s0_;
                {
                    GilNode gil__ = s0_.insert(GilNode.create());
                    Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.gil_ = gil__;
                    VarHandle.storeStoreFence();
                    isArrayElementInsertableNode__isArrayElementInsertable_cache = s0_;
                    state_0 = state_0 | 0b1000000 /* add-active isArrayElementInsertable(PSequence, long, Node, IsInBoundsNode, GilNode) */;
                    state_0_ = state_0;
                }
                // Result returned unchanged from PSequence.
                return arg0Value.isArrayElementInsertable(arg1Value, inliningTarget__, INLINED_IS_ARRAY_ELEMENT_INSERTABLE_NODE__IS_ARRAY_ELEMENT_INSERTABLE_IS_IN_BOUNDS_NODE_,
                                s0_.gil_);
            }

            /**
             * Same scheme with bit 128, the highest bit used in state_0_.
             */
            @Override
            public boolean isArrayElementRemovable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                int state_0 = state_0_;
                // Bit 128 set means the removable holder exists.
                if ((state_0 & 0b10000000) != 0 /* is-active isArrayElementRemovable(PSequence, long, Node, IsInBoundsNode, GilNode) */) {
                    IsArrayElementRemovableNode_IsArrayElementRemovableData s0_ = isArrayElementRemovableNode__isArrayElementRemovable_cache;
                    if (s0_ != null) {
                        Node inliningTarget__ = s0_;
                        return arg0Value.isArrayElementRemovable(arg1Value, inliningTarget__, INLINED_IS_ARRAY_ELEMENT_REMOVABLE_NODE__IS_ARRAY_ELEMENT_REMOVABLE_IS_IN_BOUNDS_NODE_, s0_.gil_);
                    }
                }
                // Falls back to specialization, leaving compiled code first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementRemovableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Installs the removable holder, then answers; after all eight array messages have run
             * once, state_0_ equals 0b11111111 = 255.
             */
            private boolean isArrayElementRemovableNode_AndSpecialize(PSequence arg0Value, long arg1Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                IsArrayElementRemovableNode_IsArrayElementRemovableData s0_ = insert(new IsArrayElementRemovableNode_IsArrayElementRemovableData());
                inliningTarget__ = s0_;
                {
                    GilNode gil__ = s0_.insert(GilNode.create());
                    Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.gil_ = gil__;
                    VarHandle.storeStoreFence();
                    isArrayElementRemovableNode__isArrayElementRemovable_cache = s0_;
                    state_0 = state_0 | 0b10000000 /* add-active isArrayElementRemovable(PSequence, long, Node, IsInBoundsNode, GilNode) */;
                    state_0_ = state_0;
                }
                // Result returned unchanged from PSequence.
                return arg0Value.isArrayElementRemovable(arg1Value, inliningTarget__, INLINED_IS_ARRAY_ELEMENT_REMOVABLE_NODE__IS_ARRAY_ELEMENT_REMOVABLE_IS_IN_BOUNDS_NODE_,
                                s0_.gil_);
            }

            /**
             * Like the remaining overrides, this passes straight to PSequence with no cached nodes
             * and touches neither state_0_ nor any holder.
             */
            @Override
            public boolean isNumber(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.isNumber();
            }

            /**
             * Plain delegation to PSequence.isString.
             */
            @Override
            public boolean isString(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.isString();
            }

            /**
             * The fitsIn queries and their as conversions pair up one-to-one with same-named
             * PSequence methods; any throwing is up to PSequence.
             */
            @Override
            public boolean fitsInByte(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInByte();
            }

            @Override
            public boolean fitsInShort(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInShort();
            }

            @Override
            public boolean fitsInInt(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInInt();
            }

            @Override
            public boolean fitsInLong(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInLong();
            }

            @Override
            public boolean fitsInFloat(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInFloat();
            }

            @Override
            public boolean fitsInDouble(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInDouble();
            }

            /**
             * Conversion messages may throw UnsupportedMessageException, coming only from
             * PSequence's matching method.
             */
            @Override
            public byte asByte(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asByte();
            }

            @Override
            public short asShort(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asShort();
            }

            @Override
            public int asInt(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asInt();
            }

            @Override
            public long asLong(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asLong();
            }

            @Override
            public float asFloat(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asFloat();
            }

            @Override
            public double asDouble(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asDouble();
            }

            /**
             * Returns a Java String from PSequence.asString; as with the other conversions, no
             * helper node is supplied.
             */
            @Override
            public String asString(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asString();
            }
        }

        /**
         * Slow-path library not tied to a node tree. Each message is a TruffleBoundary, so
         * compiled code calls it instead of inlining it, and it passes uncached helper singletons
         * instead of specializing.
         */
        @GeneratedBy(PSequence.class)
        public static class Uncached extends PythonAbstractObjectGen.InteropLibraryExports.Uncached {

            /**
             * Keeps no specialization state; it only passes the receiver to the parent export.
             */
            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * No assertAdopted check in any Uncached method, since an uncached library is never
             * inserted into a tree.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.hasArrayElements();
            }

            /**
             * Overridden only to place the parent's accepts check behind a TruffleBoundary; the
             * result is the parent's unchanged.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0Value_) {
                return super.accepts(arg0Value_);
            }

            /**
             * Uncached counterpart of the cached read, reached through createUncached.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws InvalidArrayIndexException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                // Passes this library as the inlining target. The uncached helpers carry no
                // inlined state, so no holder node is needed and every call takes the same path.
                return arg0Value.readArrayElement(arg1Value, this, SequenceNodes.GetSequenceStorageNode.getUncached(), SequenceStorageNodesFactory.GetItemScalarNodeGen.getUncached(), GilNode.getUncached());
            }

            /**
             * Uncached write, using uncached singletons for the storage lookup, conversion,
             * set-item and GilNode.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object arg0Value_, long arg1Value, Object arg2Value) throws InvalidArrayIndexException, UnsupportedMessageException, UnsupportedTypeException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                // Argument order matches the cached path: index, value, target, storage lookup,
                // converter, set-item, GilNode.
                arg0Value.writeArrayElement(arg1Value, arg2Value, this, SequenceNodes.GetSequenceStorageNode.getUncached(), PForeignToPTypeNode.getUncached(), SequenceStorageNodesFactory.SetItemScalarNodeGen.getUncached(), GilNode.getUncached());
            }

            /**
             * Uncached remove through the uncached storage lookup and DeleteItemNode.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void removeArrayElement(Object arg0Value_, long arg1Value) throws InvalidArrayIndexException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                // This library is the inlining target, as in every Uncached message that takes
                // one.
                arg0Value.removeArrayElement(arg1Value, this, SequenceNodes.GetSequenceStorageNode.getUncached(), SequenceStorageNodesFactory.DeleteItemNodeGen.getUncached(), GilNode.getUncached());
            }

            /**
             * Uncached size query.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                // Same two helpers as the cached size path, in uncached form.
                return arg0Value.getArraySize(this, SequenceNodes.GetSequenceStorageNode.getUncached(), GilNode.getUncached());
            }

            /**
             * Uncached readable check, using the uncached IsInBoundsNode.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                // All four bounds queries share the same uncached IsInBoundsNode, unlike the
                // cached path, where each keeps its own state.
                return arg0Value.isArrayElementReadable(arg1Value, this, SequenceNodesFactory.IsInBoundsNodeGen.getUncached(), GilNode.getUncached());
            }

            /**
             * Uncached modifiable check with the shared uncached bounds node.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.isArrayElementModifiable(arg1Value, this, SequenceNodesFactory.IsInBoundsNodeGen.getUncached(), GilNode.getUncached());
            }

            /**
             * Uncached insertable check with the shared uncached bounds node.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.isArrayElementInsertable(arg1Value, this, SequenceNodesFactory.IsInBoundsNodeGen.getUncached(), GilNode.getUncached());
            }

            /**
             * Uncached removable check with the shared uncached bounds node.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementRemovable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.isArrayElementRemovable(arg1Value, this, SequenceNodesFactory.IsInBoundsNodeGen.getUncached(), GilNode.getUncached());
            }

            /**
             * The remaining methods mirror the cached pass-throughs, adding only the boundary and
             * leaving out the adoption assert.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNumber(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.isNumber();
            }

            /**
             * Pass-through to PSequence.isString behind a boundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isString(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.isString();
            }

            /**
             * The fitsIn family delegates to PSequence one method at a time, so its numeric
             * answers are decided there.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInByte(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInByte();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInShort(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInShort();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInInt(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInInt();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInLong(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInLong();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInFloat(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInFloat();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInDouble(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.fitsInDouble();
            }

            /**
             * The as conversions behind a boundary; exceptions propagate unchanged from PSequence.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte asByte(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asByte();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short asShort(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asShort();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int asInt(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asInt();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asLong(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asLong();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float asFloat(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asFloat();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double asDouble(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asDouble();
            }

            /**
             * Last pass-through; asString returns PSequence's Java String as is.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public String asString(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PSequence arg0Value = (PSequence) arg0Value_;
                return arg0Value.asString();
            }
        }
    }
}
