/*
 * Connects Espresso guest objects that dispatch to ByteBufferInterop with the Truffle
 * InteropLibrary, so other languages can read and write raw bytes and doubles in a guest
 * java.nio.ByteBuffer. The Uncached variant answers accepts and isNull through an uncached
 * DynamicDispatchLibrary. The Cached variant serves writeBufferDouble and readBuffer through a
 * fast path guarded by bits in state_1_; readBufferDoubleNode_AndSpecialize does the same setup
 * for reads. On a miss it builds child nodes that invoke guest ByteBuffer methods, publishes them,
 * sets the bit, then runs the ByteBufferInterop operation. Every specialization shares the single
 * BranchProfile held in error.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNode;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;
import java.util.Objects;

@GeneratedBy(ByteBufferInterop.class)
final class ByteBufferInteropGen {
    /**
     * Resolved once in the static initializer at the end of the class, before any Uncached
     * instance can ask it for a per-receiver dispatch library.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_;

    @GeneratedBy(ByteBufferInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @GeneratedBy(ByteBufferInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {
            @Node.Child
            private DynamicDispatchLibrary dynamicDispatch_;

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Both checks must pass: the dispatch library must take the receiver, and its
                // dispatch target must be exactly ByteBufferInterop.class. A guest object that
                // dispatches to a different interop class returns false here even though it is a
                // StaticObject.
                return dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == ByteBufferInterop.class;
            }

            protected Uncached(Object receiver) {
                // The dispatch library is fetched uncached for the given receiver, so the one
                // instance serves that receiver's dispatch without caching anything per site.
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object receiver) {
                // The assert runs only with assertions enabled; without them, a receiver that
                // accepts would reject reaches the cast below unchecked.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Null-ness is decided by the shared BaseInterop helper, not by anything specific
                // to byte buffers.
                return BaseInterop.isNull((StaticObject) receiver);
            }
        }

        @GeneratedBy(ByteBufferInterop.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Used to cast the receiver to the type chosen by dynamic dispatch before it is
             * treated as a StaticObject.
             */
            @Node.Child
            private DynamicDispatchLibrary dynamicDispatch_;
            /**
             * Bit set of active specializations: 0b10 for readBufferDouble, 0b100 for
             * writeBufferDouble, 0b1000 for readBuffer. Being CompilationFinal, compiled code
             * folds it to a constant, so any change must follow
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal
            private int state_1_;
            /**
             * One profile shared by every specialization in this node; the first specialization to
             * run creates it and later ones reuse it, so error paths of all operations are
             * profiled together.
             */
            @CompilerDirectives.CompilationFinal
            private BranchProfile error;
            /**
             * Holds the getDouble, order and setOrder invoker nodes; stays null until
             * readBufferDoubleNode_AndSpecialize publishes it.
             */
            @Node.Child
            private ReadBufferDoubleNode_ReadBufferDoubleData readBufferDoubleNode__readBufferDouble_cache;
            /**
             * Holds the isReadOnly, putDouble, order and setOrder invoker nodes; stays null until
             * writeBufferDoubleNode_AndSpecialize publishes it.
             */
            @Node.Child
            private WriteBufferDoubleNode_WriteBufferDoubleData writeBufferDoubleNode__writeBufferDouble_cache;

            @Override
            public void writeBufferDouble(Object receiver, ByteOrder order, long byteOffset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The receiver is narrowed once here and the same buffer reference goes to both
                // the fast path and the specializing path.
                StaticObject buffer = (StaticObject) dynamicDispatch_.cast(receiver);
                int s = this.state_1_;
                // The fast path needs three things at once: the 0b100 bit, a published cache and a
                // created profile. If any is missing, control falls through to specialization
                // instead of touching a null child.
                if ((s & 0b100) != 0 /* is-state_1 writeBufferDouble(Object, ByteOrder, long, double) */) {
                    WriteBufferDoubleNode_WriteBufferDoubleData writeBufferDouble_cache = this.writeBufferDoubleNode__writeBufferDouble_cache;
                    if (writeBufferDouble_cache != null) {
                        BranchProfile error_profile = this.error;
                        if (error_profile != null) {
                            // Guest Method handles are looked up from Meta on every call rather
                            // than cached, while the invoker nodes come from the cache; each
                            // Method is paired with the node that invokes it.
                            ByteBufferInterop.writeBufferDouble(buffer, order, byteOffset, value, EspressoInterop.getMeta().java_nio_Buffer_isReadOnly, writeBufferDouble_cache.lookup_,
                                            EspressoInterop.getMeta().java_nio_ByteBuffer_putDouble, writeBufferDouble_cache.put_, EspressoInterop.getMeta().java_nio_ByteBuffer_order,
                                            writeBufferDouble_cache.orderNode_,
                                            EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder, writeBufferDouble_cache.setOrderNode_, error_profile);
                            // Returning here skips the invalidation below, so a warmed-up call
                            // site never leaves compiled code for this message.
                            return;
                        }
                    }
                }
                // Compiled code assumed state_1_ and the cache fields were constant, so it must be
                // discarded before they change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferDoubleNode_AndSpecialize(buffer, order, byteOffset, value);
            }

            /**
             * Builds the write cache, publishes it with the 0b100 bit, then performs the first
             * write with the freshly created values rather than rereading the fields.
             */
            private void writeBufferDoubleNode_AndSpecialize(StaticObject buffer, ByteOrder order, long byteOffset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int s = this.state_1_;
                Method isReadOnly_method = null;
                Method putDouble_method = null;
                Method order_method = null;
                Method setOrder_method = null;
                // insert adopts the data node as a child of this library node; the invoker nodes
                // below are then adopted under that data node, giving them a parent.
                WriteBufferDoubleNode_WriteBufferDoubleData writeBufferDouble_cache = super.insert(new WriteBufferDoubleNode_WriteBufferDoubleData());
                isReadOnly_method = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                LookupAndInvokeKnownMethodNode lookup = writeBufferDouble_cache.insert(LookupAndInvokeKnownMethodNodeGen.create());
                // The non-null check turns a factory that returned null into an immediate failure
                // here, instead of a later null child that would make the fast path fall back
                // forever.
                Objects.requireNonNull(lookup, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeBufferDouble_cache.lookup_ = lookup;
                putDouble_method = EspressoInterop.getMeta().java_nio_ByteBuffer_putDouble;
                LookupAndInvokeKnownMethodNode put = writeBufferDouble_cache.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(put, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeBufferDouble_cache.put_ = put;
                order_method = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode orderNode = writeBufferDouble_cache.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(orderNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeBufferDouble_cache.orderNode_ = orderNode;
                setOrder_method = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrderNode = writeBufferDouble_cache.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrderNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeBufferDouble_cache.setOrderNode_ = setOrderNode;
                // The profile is read into a local so that an existing one from another
                // specialization is reused and only a missing one is created.
                BranchProfile error_profileLocal = error;
                if (error_profileLocal == null) {
                    error_profileLocal = BranchProfile.create();
                    if (error_profileLocal == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Assigns only when still null, so a profile installed earlier by another message
                // is never replaced.
                if (error == null) {
                    error = error_profileLocal;
                }
                // The fence orders all the child writes above before the cache reference is
                // published, so a thread that sees a non-null cache also sees its filled child
                // fields.
                VarHandle.storeStoreFence();
                this.writeBufferDoubleNode__writeBufferDouble_cache = writeBufferDouble_cache;
                // Bits are ORed into the prior state; for example, if readBufferDouble was active
                // (0b10), the state becomes 0b110 and both fast paths stay enabled.
                s = s | 0b100 /* set-state_1 writeBufferDouble(Object, ByteOrder, long, double) */;
                this.state_1_ = s;
                // The first write runs with the local Method values and nodes, the same ones just
                // stored in the cache.
                ByteBufferInterop.writeBufferDouble(buffer, order, byteOffset, value, isReadOnly_method, lookup, putDouble_method, put, order_method, orderNode, setOrder_method, setOrderNode, error_profileLocal);
            }

            /**
             * Same shape as the write path but with no read-only check: only getDouble, order and
             * setOrder are looked up and cached before the first read is performed.
             */
            private double readBufferDoubleNode_AndSpecialize(StaticObject buffer, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                int s = this.state_1_;
                Method getDouble_method = null;
                Method order_method = null;
                Method setOrder_method = null;
                // The data node is adopted first so the invoker nodes inserted under it get a
                // parent.
                ReadBufferDoubleNode_ReadBufferDoubleData readBufferDouble_cache = super.insert(new ReadBufferDoubleNode_ReadBufferDoubleData());
                getDouble_method = EspressoInterop.getMeta().java_nio_ByteBuffer_getDouble;
                LookupAndInvokeKnownMethodNode get = readBufferDouble_cache.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(get, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readBufferDouble_cache.get_ = get;
                order_method = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode orderNode = readBufferDouble_cache.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(orderNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readBufferDouble_cache.orderNode_ = orderNode;
                setOrder_method = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrderNode = readBufferDouble_cache.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrderNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readBufferDouble_cache.setOrderNode_ = setOrderNode;
                BranchProfile error_profileLocal = error;
                if (error_profileLocal == null) {
                    error_profileLocal = BranchProfile.create();
                    if (error_profileLocal == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    error = error_profileLocal;
                }
                // Fence placement matches the write path: children are complete before the cache
                // reference becomes visible.
                VarHandle.storeStoreFence();
                this.readBufferDoubleNode__readBufferDouble_cache = readBufferDouble_cache;
                // Sets the 0b10 bit; bits of other specializations already in s are kept.
                s = s | 0b10 /* set-state_1 readBufferDouble(Object, ByteOrder, long) */;
                this.state_1_ = s;
                // The first read's value is returned straight from ByteBufferInterop, computed
                // with the locals created above.
                return ByteBufferInterop.readBufferDouble(buffer, order, byteOffset, getDouble_method, get, order_method, orderNode, setOrder_method, setOrderNode, error_profileLocal);
            }

            @Override
            public void readBuffer(Object receiver, long byteOffset, byte[] destination, int destinationOffset, int length) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject buffer = (StaticObject) dynamicDispatch_.cast(receiver);
                int s = this.state_1_;
                // Bulk reads use bit 0b1000 and need both the single invoker node and the shared
                // profile before taking the fast path.
                if ((s & 0b1000) != 0 /* is-state_1 readBuffer(Object, long, byte[], int, int) */) {
                    // Unlike the double operations, bulk reads keep one invoker node directly on
                    // this class instead of a separate data node.
                    LookupAndInvokeKnownMethodNode readBuffer_cache = this.readBufferNode__readBuffer_readBuffer_;
                    if (readBuffer_cache != null) {
                        BranchProfile error_profile = this.error;
                        if (error_profile != null) {
                            // Meta is passed whole, leaving ByteBufferInterop.readBuffer to pick
                            // the guest methods it needs.
                            Meta meta = EspressoInterop.getMeta();
                            ByteBufferInterop.readBuffer(buffer, byteOffset, destination, destinationOffset, length, meta, readBuffer_cache, error_profile);
                            return;
                        }
                    }
                }
                // Reached on the first call or while a guard value is still null; compiled code is
                // dropped before state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                readBufferNode_AndSpecialize(buffer, byteOffset, destination, destinationOffset, length);
            }

            /**
             * Creates and publishes the bulk-read invoker, reuses or creates the shared profile,
             * sets bit 0b1000 and then performs the read.
             */
            private void readBufferNode_AndSpecialize(StaticObject buffer, long byteOffset, byte[] destination, int destinationOffset, int length) throws InvalidBufferOffsetException {
                int s = this.state_1_;
                Meta meta = null;
                meta = EspressoInterop.getMeta();
                LookupAndInvokeKnownMethodNode readBuffer_cache = super.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(readBuffer_cache, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Fenced before publishing so the adopted node is fully set up when another thread
                // reads the field.
                VarHandle.storeStoreFence();
                this.readBufferNode__readBuffer_readBuffer_ = readBuffer_cache;
                BranchProfile error_profileLocal = error;
                if (error_profileLocal == null) {
                    error_profileLocal = BranchProfile.create();
                    if (error_profileLocal == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    // The profile write gets its own fence here, so its creation is ordered before
                    // it becomes visible.
                    VarHandle.storeStoreFence();
                    error = error_profileLocal;
                }
                // The bit is set only after both the node and the profile are stored, matching the
                // fast-path guard order.
                s = s | 0b1000 /* set-state_1 readBuffer(Object, long, byte[], int, int) */;
                this.state_1_ = s;
                ByteBufferInterop.readBuffer(buffer, byteOffset, destination, destinationOffset, length, meta, readBuffer_cache, error_profileLocal);
            }

            /**
             * Holds the field and virtual-method lookup nodes for a member-readability check; as a
             * SpecializationDataNode it lets those children share one parent.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class IsMemberReadableNode_IsMemberReadableData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupInstanceFieldNode lookupField_;
                @Node.Child
                LookupVirtualMethodNode lookupMethod_;

                IsMemberReadableNode_IsMemberReadableData() {
                }
            }

            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class ReadMemberNode_ReadMemberData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupInstanceFieldNode lookupField_;
                @Node.Child
                LookupVirtualMethodNode lookupMethod_;
                @Node.Child
                InteropUnwrapNode unwrapNode_;

                ReadMemberNode_ReadMemberData() {
                }
            }

            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class WriteMemberNode_WriteMemberData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupInstanceFieldNode lookup_;
                @Node.Child
                ToEspressoNode.DynamicToEspresso toEspresso_;

                WriteMemberNode_WriteMemberData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class WriteBufferByteNode_WriteBufferByteData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child
                LookupAndInvokeKnownMethodNode put_;

                WriteBufferByteNode_WriteBufferByteData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class ReadBufferShortNode_ReadBufferShortData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode get_;
                @Node.Child
                LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child
                LookupAndInvokeKnownMethodNode setOrderNode_;

                ReadBufferShortNode_ReadBufferShortData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class WriteBufferShortNode_WriteBufferShortData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child
                LookupAndInvokeKnownMethodNode put_;
                @Node.Child
                LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child
                LookupAndInvokeKnownMethodNode setOrderNode_;

                WriteBufferShortNode_WriteBufferShortData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class ReadBufferIntNode_ReadBufferIntData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode get_;
                @Node.Child
                LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child
                LookupAndInvokeKnownMethodNode setOrderNode_;

                ReadBufferIntNode_ReadBufferIntData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class WriteBufferIntNode_WriteBufferIntData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child
                LookupAndInvokeKnownMethodNode put_;
                @Node.Child
                LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child
                LookupAndInvokeKnownMethodNode setOrderNode_;

                WriteBufferIntNode_WriteBufferIntData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class ReadBufferLongNode_ReadBufferLongData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode get_;
                @Node.Child
                LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child
                LookupAndInvokeKnownMethodNode setOrderNode_;

                ReadBufferLongNode_ReadBufferLongData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class WriteBufferLongNode_WriteBufferLongData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child
                LookupAndInvokeKnownMethodNode put_;
                @Node.Child
                LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child
                LookupAndInvokeKnownMethodNode setOrderNode_;

                WriteBufferLongNode_WriteBufferLongData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class ReadBufferFloatNode_ReadBufferFloatData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode get_;
                @Node.Child
                LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child
                LookupAndInvokeKnownMethodNode setOrderNode_;

                ReadBufferFloatNode_ReadBufferFloatData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class WriteBufferFloatNode_WriteBufferFloatData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child
                LookupAndInvokeKnownMethodNode put_;
                @Node.Child
                LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child
                LookupAndInvokeKnownMethodNode setOrderNode_;

                WriteBufferFloatNode_WriteBufferFloatData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class ReadBufferDoubleNode_ReadBufferDoubleData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode get_;
                @Node.Child
                LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child
                LookupAndInvokeKnownMethodNode setOrderNode_;

                ReadBufferDoubleNode_ReadBufferDoubleData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class WriteBufferDoubleNode_WriteBufferDoubleData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child
                LookupAndInvokeKnownMethodNode put_;
                @Node.Child
                LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child
                LookupAndInvokeKnownMethodNode setOrderNode_;

                WriteBufferDoubleNode_WriteBufferDoubleData() {
                }
            }

            /**
             * Null until readBufferNode_AndSpecialize inserts it; a non-null value together with
             * bit 0b1000 enables the bulk-read fast path.
             */
            @Node.Child
            private LookupAndInvokeKnownMethodNode readBufferNode__readBuffer_readBuffer_;
        }
    }

    static {
        // Runs once at class initialization, so the factory is set before any Uncached constructor
        // calls getUncached on it.
        DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    }
}
