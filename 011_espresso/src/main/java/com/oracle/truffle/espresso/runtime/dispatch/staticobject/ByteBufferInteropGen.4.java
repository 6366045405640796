/*
 * Answers the interop buffer messages for guest byte buffers held as StaticObject by forwarding
 * each one to ByteBufferInterop, together with the matching java.nio Buffer or ByteBuffer Method
 * from EspressoInterop's meta and a LookupAndInvokeKnownMethodNode that makes the guest call.
 * Every message except hasBufferElements first checks its bit in state_0_ and its cached child
 * field, and takes the fast path only when both are set. Otherwise it leaves compiled code and
 * calls an _AndSpecialize method, which creates and adopts the child nodes, publishes them behind
 * a store-store fence and then sets the bit. A single BranchProfile in error is created by
 * whichever specialization needs it first, and the read, write and duration paths share it after
 * that.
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
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNodeGen;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Objects;

@GeneratedBy(ByteBufferInterop.class)
final class ByteBufferInteropGen {
    @GeneratedBy(ByteBufferInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @GeneratedBy(ByteBufferInterop.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Turns the incoming receiver into the object the ByteBufferInterop methods expect.
             * Each message casts the result to StaticObject before using it.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;
            /**
             * Bits 20 to 26 mark asDuration, isBufferWritable, getBufferSize, readBufferByte,
             * writeBufferByte, readBufferShort and writeBufferShort, in that order, as
             * specialized. For example, 0b1 << 23 is 8388608. A state of 6291456 has bits 21 and
             * 22 set, so readBufferByte still takes its slow path. The code here only ORs bits in,
             * and CompilationFinal lets compiled code fold these tests.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Shared profile passed to every path that can fail. Null means it has not been
             * created yet, which is why a null from BranchProfile.create() is rejected below.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;
            /**
             * Single-node caches for the specializations that need only one guest call. Each one
             * is non-null only after its _AndSpecialize method has run.
             */
            @Node.Child private LookupAndInvokeKnownMethodNode isBufferWritableNode__isBufferWritable_lookup_;
            @Node.Child private LookupAndInvokeKnownMethodNode getBufferSizeNode__getBufferSize_size_;
            @Node.Child private LookupAndInvokeKnownMethodNode readBufferByteNode__readBufferByte_get_;
            /**
             * Per-message data nodes that group several call nodes, so one field write publishes
             * them all together.
             */
            @Node.Child private WriteBufferByteNode_WriteBufferByteData writeBufferByteNode__writeBufferByte_cache;
            @Node.Child private ReadBufferShortNode_ReadBufferShortData readBufferShortNode__readBufferShort_cache;
            @Node.Child private WriteBufferShortNode_WriteBufferShortData writeBufferShortNode__writeBufferShort_cache;

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class WriteBufferByteNode_WriteBufferByteData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child LookupAndInvokeKnownMethodNode put_;

                WriteBufferByteNode_WriteBufferByteData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class ReadBufferShortNode_ReadBufferShortData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LookupAndInvokeKnownMethodNode get_;
                @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

                ReadBufferShortNode_ReadBufferShortData() {
                }
            }

            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class WriteBufferShortNode_WriteBufferShortData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child LookupAndInvokeKnownMethodNode put_;
                @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

                WriteBufferShortNode_WriteBufferShortData() {
                }
            }

            /**
             * Slow path for asDuration. It needs no call node, only the shared error profile, so
             * it makes sure that profile exists, sets bit 20 and then delegates to
             * EspressoInterop.asDuration with that profile.
             */
            private Duration asDurationNode_AndSpecialize(StaticObject buffer) throws UnsupportedMessageException {
                int state = state_0_;
                BranchProfile sharedError = this.error;
                BranchProfile error__;
                // Reuses the profile if another specialization has already created it. Otherwise
                // it makes a new one.
                if (sharedError != null) {
                    error__ = sharedError;
                } else {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Publishes only when the field is still null. The fence makes the profile's
                // construction visible before other threads can read the reference.
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                // Marks asDuration as active (bit 20, value 1048576) only after the profile has
                // been stored.
                state = state | 0b1 << 20;
                state_0_ = state;
                return EspressoInterop.asDuration(buffer, error__);
            }

            @Override
            public boolean hasBufferElements(Object receiver) {
                // Callers must pass a receiver this library accepts and must use the library from
                // an adopted node, because the slow paths insert children into it.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ByteBufferInterop.hasBufferElements((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean isBufferWritable(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject buffer_ = (StaticObject) dynamicDispatch_.cast(receiver);
                {
                    int state = state_0_;
                    // Bit 21 (2097152) says isBufferWritable has been specialized. The null check
                    // on the field still guards against a reader that sees the bit before the
                    // node.
                    if ((state & 0b1 << 21) != 0 /* is-active isBufferWritable(StaticObject, Method, LookupAndInvokeKnownMethodNode) */) {
                        LookupAndInvokeKnownMethodNode isBufferWritableLookup__ = this.isBufferWritableNode__isBufferWritable_lookup_;
                        if (isBufferWritableLookup__ != null) {
                            {
                                // The Method comes from the meta on every call rather than being
                                // stored in a field. Only the invoking node is cached.
                                Method isReadOnlyMethod__ = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                                return ByteBufferInterop.isBufferWritable(buffer_, isReadOnlyMethod__, isBufferWritableLookup__);
                            }
                        }
                    }
                }
                // Invalidates compiled code, because the slow path writes CompilationFinal state
                // and child fields that compiled code may have folded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isBufferWritableNode_AndSpecialize(buffer_);
            }

            /**
             * Creates and adopts the call node for isReadOnly, publishes it, sets bit 21 and then
             * answers the current call using the fresh node.
             */
            private boolean isBufferWritableNode_AndSpecialize(StaticObject buffer_) {
                int state = state_0_;
                Method isReadOnlyMethod__ = null;
                isReadOnlyMethod__ = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                // insert adopts the new node as a child of this library, which it needs before it
                // can run in the tree.
                LookupAndInvokeKnownMethodNode isBufferWritableLookup__ = (LookupAndInvokeKnownMethodNode) insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(isBufferWritableLookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the node's construction before its publication, so a concurrent fast path
                // that finds the field non-null sees a fully built node.
                VarHandle.storeStoreFence();
                isBufferWritableNode__isBufferWritable_lookup_ = isBufferWritableLookup__;
                state = state | 0b1 << 21;
                state_0_ = state;
                return ByteBufferInterop.isBufferWritable(buffer_, isReadOnlyMethod__, isBufferWritableLookup__);
            }

            @Override
            public long getBufferSize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject buffer_ = (StaticObject) dynamicDispatch_.cast(receiver);
                {
                    int state = state_0_;
                    if ((state & 0b1 << 22) != 0 /* is-active getBufferSize(StaticObject, Method, LookupAndInvokeKnownMethodNode) */) {
                        LookupAndInvokeKnownMethodNode getBufferSizeSize__ = this.getBufferSizeNode__getBufferSize_size_;
                        if (getBufferSizeSize__ != null) {
                            {
                                Method limitMethod__ = EspressoInterop.getMeta().java_nio_Buffer_limit;
                                return ByteBufferInterop.getBufferSize(buffer_, limitMethod__, getBufferSizeSize__);
                            }
                        }
                    }
                }
                // Reached on the first call, or whenever the bit or node is not yet visible. It
                // specializes before returning the size.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getBufferSizeNode_AndSpecialize(buffer_);
            }

            /**
             * Builds and publishes the limit call node, then sets bit 22, so later calls stay on
             * the fast path.
             */
            private long getBufferSizeNode_AndSpecialize(StaticObject buffer_) {
                int state = state_0_;
                Method limitMethod__ = null;
                limitMethod__ = EspressoInterop.getMeta().java_nio_Buffer_limit;
                LookupAndInvokeKnownMethodNode getBufferSizeSize__ = (LookupAndInvokeKnownMethodNode) insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(getBufferSizeSize__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                getBufferSizeNode__getBufferSize_size_ = getBufferSizeSize__;
                state = state | 0b1 << 22;
                state_0_ = state;
                return ByteBufferInterop.getBufferSize(buffer_, limitMethod__, getBufferSizeSize__);
            }

            @Override
            public byte readBufferByte(Object receiver, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject buffer_ = (StaticObject) dynamicDispatch_.cast(receiver);
                {
                    int state = state_0_;
                    if ((state & 0b1 << 23) != 0 /* is-active readBufferByte(StaticObject, long, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                        LookupAndInvokeKnownMethodNode readBufferByteGet__ = this.readBufferByteNode__readBufferByte_get_;
                        if (readBufferByteGet__ != null) {
                            BranchProfile error__ = this.error;
                            // The profile is checked separately because it is shared: another
                            // specialization may be what created it, so its state is independent
                            // of bit 23.
                            if (error__ != null) {
                                Method getByteMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_getByte;
                                return ByteBufferInterop.readBufferByte(buffer_, byteOffset, getByteMethod__, readBufferByteGet__, error__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferByteNode_AndSpecialize(buffer_, byteOffset);
            }

            /**
             * Publishes the getByte node first and then the shared profile, each behind its own
             * fence, and sets bit 23 last. The byte offset is passed on unchanged, so bounds
             * handling stays in ByteBufferInterop.readBufferByte.
             */
            private byte readBufferByteNode_AndSpecialize(StaticObject buffer_, long byteOffset) throws InvalidBufferOffsetException {
                int state = state_0_;
                Method getByteMethod__ = null;
                getByteMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_getByte;
                LookupAndInvokeKnownMethodNode readBufferByteGet__ = (LookupAndInvokeKnownMethodNode) insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(readBufferByteGet__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                readBufferByteNode__readBufferByte_get_ = readBufferByteGet__;
                // Takes the profile another message may already have created, so all failing paths
                // report to one profile.
                BranchProfile sharedError = this.error;
                BranchProfile error__;
                if (sharedError != null) {
                    error__ = sharedError;
                } else {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                // Sets the active bit only after both caches are in place. This keeps the fast
                // path's null checks a safeguard rather than the normal route.
                state = state | 0b1 << 23;
                state_0_ = state;
                return ByteBufferInterop.readBufferByte(buffer_, byteOffset, getByteMethod__, readBufferByteGet__, error__);
            }

            @Override
            public void writeBufferByte(Object receiver, long byteOffset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject buffer_ = (StaticObject) dynamicDispatch_.cast(receiver);
                {
                    int state = state_0_;
                    if ((state & 0b1 << 24) != 0 /* is-active writeBufferByte(StaticObject, long, byte, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                        WriteBufferByteNode_WriteBufferByteData cache_ = this.writeBufferByteNode__writeBufferByte_cache;
                        if (cache_ != null) {
                            BranchProfile error__ = this.error;
                            if (error__ != null) {
                                // Both Methods are fetched fresh from the meta. They pair
                                // positionally with cache_.lookup_ and cache_.put_ in the argument
                                // list.
                                Method isReadOnlyMethod__ = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                                Method putByteMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_putByte;
                                ByteBufferInterop.writeBufferByte(buffer_, byteOffset, value, isReadOnlyMethod__, cache_.lookup_, putByteMethod__, cache_.put_, error__);
                                return;
                            }
                        }
                    }
                }
                // Any missing piece sends the call to the interpreter, which builds the whole data
                // node at once.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferByteNode_AndSpecialize(buffer_, byteOffset, value);
            }

            /**
             * Builds the data node, adopts both call nodes under it and resolves the shared
             * profile. A single fence then covers all of this before the data node is stored, and
             * bit 24 is set after that.
             */
            private void writeBufferByteNode_AndSpecialize(StaticObject buffer_, long byteOffset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state = state_0_;
                Method putByteMethod__ = null;
                Method isReadOnlyMethod__ = null;
                // The data node is inserted under this library first, so that its own children can
                // then be inserted under it.
                WriteBufferByteNode_WriteBufferByteData cache_ = (WriteBufferByteNode_WriteBufferByteData) insert(new WriteBufferByteNode_WriteBufferByteData());
                isReadOnlyMethod__ = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                // Children are adopted by the data node and not by this library, so they are
                // published together when the data node field is written.
                LookupAndInvokeKnownMethodNode lookup__ = (LookupAndInvokeKnownMethodNode) cache_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cache_.lookup_ = lookup__;
                putByteMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_putByte;
                LookupAndInvokeKnownMethodNode put__ = (LookupAndInvokeKnownMethodNode) cache_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(put__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cache_.put_ = put__;
                // Resolves the shared error profile the same way the other slow paths do.
                BranchProfile sharedError = this.error;
                BranchProfile error__;
                if (sharedError != null) {
                    error__ = sharedError;
                } else {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Unlike the other slow paths, there is no fence here, because the fence just
                // below orders this write together with the data node's.
                if (error == null) {
                    error = error__;
                }
                VarHandle.storeStoreFence();
                // Publishing the data node makes both call nodes reachable in one write.
                writeBufferByteNode__writeBufferByte_cache = cache_;
                state = state | 0b1 << 24;
                state_0_ = state;
                ByteBufferInterop.writeBufferByte(buffer_, byteOffset, value, isReadOnlyMethod__, lookup__, putByteMethod__, put__, error__);
                return;
            }

            @Override
            public short readBufferShort(Object receiver, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject buffer_ = (StaticObject) dynamicDispatch_.cast(receiver);
                {
                    int state = state_0_;
                    // The order argument plays no part in the cache check, so one specialization
                    // serves big-endian and little-endian reads alike.
                    if ((state & 0b1 << 25) != 0 /* is-active readBufferShort(StaticObject, ByteOrder, long, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                        ReadBufferShortNode_ReadBufferShortData cache_ = this.readBufferShortNode__readBufferShort_cache;
                        if (cache_ != null) {
                            BranchProfile error__ = this.error;
                            if (error__ != null) {
                                Method getShortMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_getShort;
                                Method orderMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                                return ByteBufferInterop.readBufferShort(buffer_, order, byteOffset, getShortMethod__, cache_.get_, orderMethod__, cache_.orderNode_, setOrderMethod__, cache_.setOrderNode_, error__);
                            }
                        }
                    }
                }
                // On the first call, or if any cached piece is missing, the call drops to the
                // interpreter and specializes before reading.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferShortNode_AndSpecialize(buffer_, order, byteOffset);
            }

            /**
             * Creates the getShort, order and setOrder call nodes under one data node and resolves
             * the shared profile. One fence comes before publication, then bit 25 is set and the
             * read goes ahead with the new nodes.
             */
            private short readBufferShortNode_AndSpecialize(StaticObject buffer_, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                int state = state_0_;
                Method setOrderMethod__ = null;
                Method orderMethod__ = null;
                Method getShortMethod__ = null;
                // All three call nodes are adopted by this holder, so they become visible together
                // when readBufferShortNode__readBufferShort_cache is written.
                ReadBufferShortNode_ReadBufferShortData cache_ = (ReadBufferShortNode_ReadBufferShortData) insert(new ReadBufferShortNode_ReadBufferShortData());
                getShortMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_getShort;
                LookupAndInvokeKnownMethodNode get__ = (LookupAndInvokeKnownMethodNode) cache_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(get__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cache_.get_ = get__;
                orderMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode orderNode__ = (LookupAndInvokeKnownMethodNode) cache_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(orderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cache_.orderNode_ = orderNode__;
                setOrderMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrderNode__ = (LookupAndInvokeKnownMethodNode) cache_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cache_.setOrderNode_ = setOrderNode__;
                BranchProfile sharedError = this.error;
                BranchProfile error__;
                if (sharedError != null) {
                    error__ = sharedError;
                } else {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The profile is stored only when no other specialization has stored one, which
                // keeps a single shared instance.
                if (error == null) {
                    error = error__;
                }
                // This one fence orders the holder's children and the profile before the holder's
                // reference becomes visible.
                VarHandle.storeStoreFence();
                readBufferShortNode__readBufferShort_cache = cache_;
                state = state | 0b1 << 25;
                state_0_ = state;
                return ByteBufferInterop.readBufferShort(buffer_, order, byteOffset, getShortMethod__, get__, orderMethod__, orderNode__, setOrderMethod__, setOrderNode__, error__);
            }

            @Override
            public void writeBufferShort(Object receiver, ByteOrder order, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject buffer_ = (StaticObject) dynamicDispatch_.cast(receiver);
                {
                    int state = state_0_;
                    // As with reads, the ByteOrder argument is not part of the cache test.
                    if ((state & 0b1 << 26) != 0 /* is-active writeBufferShort(StaticObject, ByteOrder, long, short, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                        WriteBufferShortNode_WriteBufferShortData cache_ = this.writeBufferShortNode__writeBufferShort_cache;
                        if (cache_ != null) {
                            BranchProfile error__ = this.error;
                            if (error__ != null) {
                                // The four Methods are looked up on each call. Only their invoking
                                // nodes are cached in the data node.
                                Method isReadOnlyMethod__ = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                                Method putShortMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_putShort;
                                Method orderMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                                ByteBufferInterop.writeBufferShort(buffer_, order, byteOffset, value, isReadOnlyMethod__, cache_.lookup_, putShortMethod__, cache_.put_, orderMethod__, cache_.orderNode_, setOrderMethod__, cache_.setOrderNode_, error__);
                                return;
                            }
                        }
                    }
                }
                // Any missing cache piece leads to deoptimization and specialization before the
                // value is written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferShortNode_AndSpecialize(buffer_, order, byteOffset, value);
            }

        }
    }
}
