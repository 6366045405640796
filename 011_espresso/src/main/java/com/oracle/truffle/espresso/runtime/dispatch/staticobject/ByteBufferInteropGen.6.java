/*
 * Routes four interop buffer messages on a StaticObject receiver (write a long, read a float,
 * write a float, read a double) to the matching static helpers in ByteBufferInterop. Each helper
 * gets java.nio Buffer and ByteBuffer Method objects from EspressoInterop.getMeta(), paired with
 * cached LookupAndInvokeKnownMethodNode children. Each public method tests its bit in state_0_ or
 * state_1_, its data node and the shared error profile, and calls the helper directly when all
 * three are present. Otherwise it deoptimizes and specializes, then performs the call. A
 * specialize step must run once before the fast path can be taken, and every fast path reads the
 * same error profile.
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
import java.util.Objects;

/**
 * Holder for the InteropLibrary export that serves the receivers handled by ByteBufferInterop.
 */
@GeneratedBy(ByteBufferInterop.class)
final class ByteBufferInteropGen {

    /**
     * Export of InteropLibrary whose Cached node below implements the buffer messages by
     * delegating to ByteBufferInterop.
     */
    @GeneratedBy(ByteBufferInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Cached library node: its state words and child nodes are per call site, so each
         * specialization decision belongs to the place in the tree where this node is adopted.
         */
        @GeneratedBy(ByteBufferInterop.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit set of active specializations; in this class bit 30 marks writeBufferLong and
             * bit 31 marks readBufferFloat. CompilationFinal lets compiled code fold it to a
             * constant, so every change is preceded by transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Second bit set: bit 0 (value 1) marks writeBufferFloat and bit 1 (value 2) marks
             * readBufferDouble; e.g. state_1_ == 3 means both are active.
             */
            @CompilerDirectives.CompilationFinal private int state_1_;
            /**
             * Converts the untyped receiver to its dispatched form before each method casts it to
             * StaticObject.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;

            /**
             * Per-operation data nodes, each null until its specialize method publishes it; the
             * fast paths check for null even when the state bit is set.
             */
            @Node.Child private WriteBufferLongNode_WriteBufferLongData writeBufferLongNode__writeBufferLong_cache;
            @Node.Child private ReadBufferFloatNode_ReadBufferFloatData readBufferFloatNode__readBufferFloat_cache;
            @Node.Child private WriteBufferFloatNode_WriteBufferFloatData writeBufferFloatNode__writeBufferFloat_cache;
            @Node.Child private ReadBufferDoubleNode_ReadBufferDoubleData readBufferDoubleNode__readBufferDouble_cache;

            /**
             * One BranchProfile shared by every operation here; null until the first
             * specialization installs it, and each fast path falls back to specializing while it
             * is still null.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;

            @Override
            public void writeBufferLong(Object arg0Value_, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                // These asserts only run with assertions enabled; the receiver must be accepted
                // and this node must already be adopted into a tree, because insert and the child
                // nodes rely on a parent chain.
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The cast throws ClassCastException if the dispatched receiver is not a
                // StaticObject.
                StaticObject arg0Value = (StaticObject) this.dynamicDispatch_.cast(arg0Value_);
                int state_0 = this.state_0_;
                // Bit 30 is 1 << 30 = 1073741824; the fast path is used only when that bit, the
                // data node and the error profile are all present.
                if ((state_0 & 0b1000000000000000000000000000000) != 0 /* is-active writeBufferLong(StaticObject, ByteOrder, long, long, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                    WriteBufferLongNode_WriteBufferLongData s0_ = this.writeBufferLongNode__writeBufferLong_cache;
                    if ((s0_ != null)) {
                        BranchProfile error__ = this.error;
                        if ((error__ != null)) {
                            // The Method objects are read from the meta on every call and are not
                            // stored; only their invoke nodes live in s0_.
                            Method isReadOnlyMethod__ = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                            Method putLongMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_putLong;
                            Method orderMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                            Method setOrderMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                            // Arguments go in Method/node pairs: isReadOnly with lookup_, putLong
                            // with put_, order with orderNode_, setOrder with setOrderNode_; the
                            // return keeps the call from falling into specialization.
                            ByteBufferInterop.writeBufferLong(arg0Value, arg1Value, arg2Value, arg3Value, isReadOnlyMethod__, s0_.lookup_, putLongMethod__, s0_.put_, orderMethod__, s0_.orderNode_, setOrderMethod__, s0_.setOrderNode_, error__);
                            return;
                        }
                    }
                }
                // Reached when the bit is clear, the cache is null or the profile is null;
                // invalidation discards compiled code that folded the old state before the state
                // is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.writeBufferLongNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Builds a new data node on every run, even when a previous one exists; storing it
             * later overwrites the old cache reference, and only then is the bit set and the write
             * performed.
             */
            private void writeBufferLongNode_AndSpecialize(StaticObject arg0Value, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = this.state_0_;
                Method isReadOnlyMethod__ = null;
                Method putLongMethod__ = null;
                Method orderMethod__ = null;
                Method setOrderMethod__ = null;
                // insert adopts the data node as a child of this library node, so the invoke nodes
                // placed under it get a full parent chain.
                WriteBufferLongNode_WriteBufferLongData s0_ = insert(new WriteBufferLongNode_WriteBufferLongData());
                isReadOnlyMethod__ = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                // Each invoke node is adopted by s0_, not by this; requireNonNull turns a null
                // result from create into a NullPointerException carrying the message.
                s0_.lookup_ = Objects.requireNonNull(s0_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                putLongMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_putLong;
                s0_.put_ = Objects.requireNonNull(s0_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                orderMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                s0_.orderNode_ = Objects.requireNonNull(s0_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                setOrderMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                s0_.setOrderNode_ = Objects.requireNonNull(s0_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // An existing shared profile is reused so every operation feeds one profile; a new
                // one is created only when no operation has installed it yet.
                BranchProfile error__shared = this.error;
                BranchProfile error__;
                if (error__shared != null) {
                    error__ = error__shared;
                } else {
                    error__ = BranchProfile.create();
                    // A null from BranchProfile.create would be indistinguishable from the
                    // uninitialized field, so it is rejected with IllegalStateException.
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Stores the profile only if the field is still null, so an installed profile is
                // never replaced.
                if (this.error == null) {
                    this.error = error__;
                }
                // The fence makes the stores that filled s0_ and this.error visible before the
                // cache field store, so a reader that finds the cache also finds its children set.
                VarHandle.storeStoreFence();
                this.writeBufferLongNode__writeBufferLong_cache = s0_;
                // OR keeps any other active bits: if bit 31 is already set (0x80000000), adding
                // bit 30 gives 0xC0000000, which is -1073741824 as an int.
                state_0 = state_0 | 0b1000000000000000000000000000000 /* add-active writeBufferLong(StaticObject, ByteOrder, long, long, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */;
                // The state store comes after the cache store, but no fence orders these two
                // against each other; the fast path's null check on the cache covers a reader that
                // sees the bit first.
                this.state_0_ = state_0;
                // The first call uses the local Method values and the new nodes; if the helper
                // throws, the state is already recorded, so the next call takes the fast path.
                ByteBufferInterop.writeBufferLong(arg0Value, arg1Value, arg2Value, arg3Value, isReadOnlyMethod__, s0_.lookup_, putLongMethod__, s0_.put_, orderMethod__, s0_.orderNode_, setOrderMethod__, s0_.setOrderNode_, error__);
            }

            @Override
            public float readBufferFloat(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) this.dynamicDispatch_.cast(arg0Value_);
                int state_0 = this.state_0_;
                // Bit 31 is 1 << 31 = -2147483648, so state_0 turns negative once it is set; that
                // is why the test compares with != 0 rather than > 0.
                if ((state_0 & 0b10000000000000000000000000000000) != 0 /* is-active readBufferFloat(StaticObject, ByteOrder, long, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                    ReadBufferFloatNode_ReadBufferFloatData s5_ = this.readBufferFloatNode__readBufferFloat_cache;
                    if ((s5_ != null)) {
                        BranchProfile error__ = this.error;
                        if ((error__ != null)) {
                            // Three Method/node pairs are passed here: getFloat with get_, order
                            // with orderNode_, setOrder with setOrderNode_; no isReadOnly lookup
                            // is involved.
                            Method getFloatMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_getFloat;
                            Method orderMethod__1 = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                            Method setOrderMethod__1 = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                            return ByteBufferInterop.readBufferFloat(arg0Value, arg1Value, arg2Value, getFloatMethod__, s5_.get_, orderMethod__1, s5_.orderNode_, setOrderMethod__1, s5_.setOrderNode_, error__);
                        }
                    }
                }
                // Any missing piece (bit, cache or profile) deoptimizes, and the specialize method
                // returns the float that was read.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.readBufferFloatNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Same build, publish and call order as writeBufferLongNode_AndSpecialize, but with
             * three invoke nodes and state_0 bit 31.
             */
            private float readBufferFloatNode_AndSpecialize(StaticObject arg0Value, ByteOrder arg1Value, long arg2Value) throws InvalidBufferOffsetException {
                int state_0 = this.state_0_;
                Method getFloatMethod__ = null;
                Method orderMethod__1 = null;
                Method setOrderMethod__1 = null;
                // The data node is adopted by this library node before its own children are
                // inserted under it.
                ReadBufferFloatNode_ReadBufferFloatData s5_ = insert(new ReadBufferFloatNode_ReadBufferFloatData());
                getFloatMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_getFloat;
                s5_.get_ = Objects.requireNonNull(s5_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                orderMethod__1 = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                s5_.orderNode_ = Objects.requireNonNull(s5_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                setOrderMethod__1 = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                s5_.setOrderNode_ = Objects.requireNonNull(s5_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Picks up the profile installed by any earlier operation; e.g. if writeBufferLong
                // specialized first, this reuses its profile.
                BranchProfile error__shared1 = this.error;
                BranchProfile error__1;
                if (error__shared1 != null) {
                    error__1 = error__shared1;
                } else {
                    error__1 = BranchProfile.create();
                    if (error__1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    this.error = error__1;
                }
                // Orders the child and profile stores before the cache field is published, as in
                // the long write.
                VarHandle.storeStoreFence();
                this.readBufferFloatNode__readBufferFloat_cache = s5_;
                // Sets bit 31; with bit 30 already set the word becomes 0xC0000000, and the other
                // bits are kept.
                state_0 = state_0 | 0b10000000000000000000000000000000 /* add-active readBufferFloat(StaticObject, ByteOrder, long, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */;
                this.state_0_ = state_0;
                // Returns the helper's result directly; the state has already been updated, so
                // later calls skip specialization.
                return ByteBufferInterop.readBufferFloat(arg0Value, arg1Value, arg2Value, getFloatMethod__, s5_.get_, orderMethod__1, s5_.orderNode_, setOrderMethod__1, s5_.setOrderNode_, error__1);
            }

            @Override
            public void writeBufferFloat(Object arg0Value_, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) this.dynamicDispatch_.cast(arg0Value_);
                int state_1 = this.state_1_;
                // writeBufferFloat keeps its flag in state_1_ at bit 0 (value 1), separate from
                // the state_0_ bits.
                if ((state_1 & 0b1) != 0 /* is-active writeBufferFloat(StaticObject, ByteOrder, long, float, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                    WriteBufferFloatNode_WriteBufferFloatData s10_ = this.writeBufferFloatNode__writeBufferFloat_cache;
                    if ((s10_ != null)) {
                        BranchProfile error__1 = this.error;
                        if ((error__1 != null)) {
                            // isReadOnly is paired with lookup_ and putFloat with put_, in the
                            // same order as for the long write.
                            Method isReadOnlyMethod__1 = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                            Method putFloatMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_putFloat;
                            Method orderMethod__2 = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                            Method setOrderMethod__2 = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                            // Pairs are passed in the helper's parameter order:
                            // isReadOnly/lookup_, putFloat/put_, order/orderNode_,
                            // setOrder/setOrderNode_, then the shared profile.
                            ByteBufferInterop.writeBufferFloat(arg0Value, arg1Value, arg2Value, arg3Value, isReadOnlyMethod__1, s10_.lookup_, putFloatMethod__, s10_.put_, orderMethod__2, s10_.orderNode_, setOrderMethod__2, s10_.setOrderNode_, error__1);
                            return;
                        }
                    }
                }
                // Deoptimizes before state_1_ changes, because compiled code may have folded the
                // value of that field.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.writeBufferFloatNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Same sequence as the long write, but updates state_1_ bit 0 and fills a
             * WriteBufferFloatNode_WriteBufferFloatData.
             */
            private void writeBufferFloatNode_AndSpecialize(StaticObject arg0Value, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_1 = this.state_1_;
                Method isReadOnlyMethod__1 = null;
                Method putFloatMethod__ = null;
                Method orderMethod__2 = null;
                Method setOrderMethod__2 = null;
                // Adopted by this node so that the four invoke nodes inserted below reach the tree
                // through it.
                WriteBufferFloatNode_WriteBufferFloatData s10_ = insert(new WriteBufferFloatNode_WriteBufferFloatData());
                isReadOnlyMethod__1 = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                s10_.lookup_ = Objects.requireNonNull(s10_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                putFloatMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_putFloat;
                s10_.put_ = Objects.requireNonNull(s10_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                orderMethod__2 = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                s10_.orderNode_ = Objects.requireNonNull(s10_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                setOrderMethod__2 = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                s10_.setOrderNode_ = Objects.requireNonNull(s10_.insert(LookupAndInvokeKnownMethodNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Shares the single error profile with the other operations instead of creating
                // one per operation.
                BranchProfile error__shared2 = this.error;
                BranchProfile error__2;
                if (error__shared2 != null) {
                    error__2 = error__shared2;
                } else {
                    error__2 = BranchProfile.create();
                    if (error__2 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    this.error = error__2;
                }
                // Publishes the float-write cache only after the fence, so its four children are
                // visible together with it.
                VarHandle.storeStoreFence();
                this.writeBufferFloatNode__writeBufferFloat_cache = s10_;
                // OR with 1 keeps bit 1; e.g. state_1 == 2 (readBufferDouble active) becomes 3.
                state_1 = state_1 | 0b1 /* add-active writeBufferFloat(StaticObject, ByteOrder, long, float, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */;
                this.state_1_ = state_1;
                // The write is performed once here; afterwards the fast path serves calls while
                // bit 0 and the cache stay set.
                ByteBufferInterop.writeBufferFloat(arg0Value, arg1Value, arg2Value, arg3Value, isReadOnlyMethod__1, s10_.lookup_, putFloatMethod__, s10_.put_, orderMethod__2, s10_.orderNode_, setOrderMethod__2, s10_.setOrderNode_, error__2);
            }

            @Override
            public double readBufferDouble(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) this.dynamicDispatch_.cast(arg0Value_);
                int state_1 = this.state_1_;
                // Bit 1 (value 2) of state_1_ marks readBufferDouble, independent of bit 0 used by
                // writeBufferFloat.
                if ((state_1 & 0b10) != 0 /* is-active readBufferDouble(StaticObject, ByteOrder, long, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                    ReadBufferDoubleNode_ReadBufferDoubleData s15_ = this.readBufferDoubleNode__readBufferDouble_cache;
                    if ((s15_ != null)) {
                        BranchProfile error__2 = this.error;
                        if ((error__2 != null)) {
                            // Meta lookups are repeated per call; getDouble pairs with get_, order
                            // with orderNode_, setOrder with setOrderNode_.
                            Method getDoubleMethod__ = EspressoInterop.getMeta().java_nio_ByteBuffer_getDouble;
                            Method orderMethod__3 = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                            Method setOrderMethod__3 = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                            return ByteBufferInterop.readBufferDouble(arg0Value, arg1Value, arg2Value, getDoubleMethod__, s15_.get_, orderMethod__3, s15_.orderNode_, setOrderMethod__3, s15_.setOrderNode_, error__2);
                        }
                    }
                }
                // Hands the already cast receiver to readBufferDoubleNode_AndSpecialize, which
                // supplies the returned double.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.readBufferDoubleNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Groups the long write's invoke nodes so one field and one null check cover them;
             * DenyReplace keeps the node from being swapped out by a node replace.
             */
            @DenyReplace
            @GeneratedBy(ByteBufferInterop.class)
            private static final class WriteBufferLongNode_WriteBufferLongData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Fields are assigned once in the specialize method, before the node is published
                 * in the cache field.
                 */
                @Node.Child LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child LookupAndInvokeKnownMethodNode put_;
                @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

                WriteBufferLongNode_WriteBufferLongData() {
                }

            }

            /**
             * Holds the float read's three invoke nodes; it has no lookup_ because that path needs
             * no isReadOnly call.
             */
            @DenyReplace
            @GeneratedBy(ByteBufferInterop.class)
            private static final class ReadBufferFloatNode_ReadBufferFloatData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * get_ invokes the getFloat method; orderNode_ and setOrderNode_ invoke order and
                 * setOrder.
                 */
                @Node.Child LookupAndInvokeKnownMethodNode get_;
                @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

                ReadBufferFloatNode_ReadBufferFloatData() {
                }

            }

            /**
             * Same layout as the long-write data node: lookup_ pairs with isReadOnly and put_ with
             * putFloat.
             */
            @DenyReplace
            @GeneratedBy(ByteBufferInterop.class)
            private static final class WriteBufferFloatNode_WriteBufferFloatData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child LookupAndInvokeKnownMethodNode put_;
                @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

                WriteBufferFloatNode_WriteBufferFloatData() {
                }

            }

            /**
             * Holds the double read's three invoke nodes, read by the readBufferDouble fast path.
             */
            @DenyReplace
            @GeneratedBy(ByteBufferInterop.class)
            private static final class ReadBufferDoubleNode_ReadBufferDoubleData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupAndInvokeKnownMethodNode get_;
                @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

                ReadBufferDoubleNode_ReadBufferDoubleData() {
                }

            }

        }
    }
}
