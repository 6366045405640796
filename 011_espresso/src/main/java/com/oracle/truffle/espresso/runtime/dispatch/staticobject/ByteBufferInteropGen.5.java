/*
 * Carries out four buffer messages (write short, write int, read int, read long) of the cached
 * interop library for a guest ByteBuffer held in a StaticObject, by forwarding each to a static
 * ByteBufferInterop routine. Each message first tests its own bit in state_0_; when that bit, its
 * data node and the shared error profile are all present, it looks up the guest Method objects
 * from the meta and calls the routine with the node's cached invoker children. Otherwise it leaves
 * compiled code and runs the matching specialize method. That method builds the data node, shares
 * one BranchProfile across all four messages, fences, publishes the node and only then sets the
 * state bit before doing the operation.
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
 * Outer holder for the cached library export; it has no members of its own besides the nested
 * export class.
 */
@GeneratedBy(ByteBufferInterop.class)
final class ByteBufferInteropGen {

    /**
     * Export wrapper whose Cached subclass below does the per-call-site work for InteropLibrary
     * messages on buffers.
     */
    @GeneratedBy(ByteBufferInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Node-backed InteropLibrary that keeps one lazily built data node per message, so each
         * call site only creates invoker children for the messages it actually receives.
         */
        @GeneratedBy(ByteBufferInterop.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Turns the incoming receiver into the StaticObject passed to every routine; each
             * message casts through it before reading state.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;

            /**
             * Bit set of active specializations read by the fast paths: bit 26 write short, bit 27
             * read int, bit 28 write int, bit 29 read long. Bits are only ever added here, never
             * cleared.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * One profile shared by all four messages; whichever message specializes first creates
             * it and the others reuse it, and a fast path treats null as not yet ready.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;

            /**
             * Stays null until writeBufferShort first specializes; read only when bit 26 of
             * state_0_ is set.
             */
            @Node.Child private WriteBufferShortNode_WriteBufferShortData writeBufferShortNode__writeBufferShort_cache;

            /**
             * Stays null until writeBufferInt first specializes; paired with bit 28 of state_0_.
             */
            @Node.Child private WriteBufferIntNode_WriteBufferIntData writeBufferIntNode__writeBufferInt_cache;

            /**
             * Stays null until readBufferLong first specializes; paired with bit 29 of state_0_.
             */
            @Node.Child private ReadBufferLongNode_ReadBufferLongData readBufferLongNode__readBufferLong_cache;

            /**
             * Stays null until readBufferInt first specializes; paired with bit 27 of state_0_.
             */
            @Node.Child private ReadBufferIntNode_ReadBufferIntData readBufferIntNode__readBufferInt_cache;

            /**
             * Holds the three invoker children used by the int read: one for the getter and one
             * each for reading and setting the buffer's byte order. DenyReplace keeps the node
             * itself from being swapped out.
             */
            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class ReadBufferIntNode_ReadBufferIntData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Invoker for ByteBuffer.getInt, filled once during specialization and never
                 * replaced afterwards.
                 */
                @Node.Child LookupAndInvokeKnownMethodNode get_;
                /**
                 * Invokers for the guest order() and order-setter methods, passed on to the
                 * routine next to their Method objects.
                 */
                @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

                ReadBufferIntNode_ReadBufferIntData() {
                }
            }

            /**
             * Same layout as the int read holder, but the getter child is used with getLong
             * instead of getInt.
             */
            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class ReadBufferLongNode_ReadBufferLongData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupAndInvokeKnownMethodNode get_;
                @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

                ReadBufferLongNode_ReadBufferLongData() {
                }
            }

            /**
             * Holds four invokers for the int write; unlike the read holders it has an extra child
             * for the read-only check run with Buffer.isReadOnly.
             */
            @GeneratedBy(ByteBufferInterop.class)
            @DenyReplace
            private static final class WriteBufferIntNode_WriteBufferIntData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Invoker paired with the isReadOnly Method, not with the put; the routine
                 * receives them side by side.
                 */
                @Node.Child LookupAndInvokeKnownMethodNode lookup_;
                @Node.Child LookupAndInvokeKnownMethodNode put_;
                @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
                @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

                WriteBufferIntNode_WriteBufferIntData() {
                }
            }

            /**
             * Same four-child layout as the int write holder, used with putShort.
             */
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
             * Runs on the slow path when bit 27 is clear or the node or profile is missing: builds
             * the int read cache, publishes it, marks bit 27, then reads once with the fresh
             * children.
             */
            private int readBufferIntNode_AndSpecialize(StaticObject buffer, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                // Snapshot taken before any field changes so the final store adds bit 27 to the
                // bits seen on entry.
                int state = state_0_;
                Method getIntMethod = null;
                Method orderMethod = null;
                Method setOrderMethod = null;
                // insert adopts the new node as a child of this library so its own children get a
                // parent before use.
                ReadBufferIntNode_ReadBufferIntData s12_ = insert(new ReadBufferIntNode_ReadBufferIntData());
                // Method objects are fetched from the meta and not stored in the node; the fast
                // path fetches them again on each call.
                getIntMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_getInt;
                LookupAndInvokeKnownMethodNode get__ = s12_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                // Guards the rule that a cached child is never null, since null is what marks an
                // unbuilt cache.
                Objects.requireNonNull(get__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s12_.get_ = get__;
                orderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode orderNode__ = s12_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(orderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s12_.orderNode_ = orderNode__;
                setOrderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrderNode__ = s12_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s12_.setOrderNode_ = setOrderNode__;
                // Reuses the profile if another message already made one, so the four messages
                // share one error branch.
                BranchProfile error__shared = this.error;
                BranchProfile error__;
                if (error__shared != null) {
                    error__ = error__shared;
                } else {
                    error__ = BranchProfile.create();
                    // BranchProfile.create() is not expected to return null; the check holds the
                    // rule that null stays reserved for the uninitialized profile.
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Stores only if still unset, keeping a profile made earlier by another message.
                if (this.error == null) {
                    this.error = error__;
                }
                // Orders every child store above before the publishing store below, so a reader
                // that sees the cache field sees it fully built.
                VarHandle.storeStoreFence();
                // Published before the state bit: the fast path checks the bit first, then the
                // field, so the field is ready once the bit is seen.
                readBufferIntNode__readBufferInt_cache = s12_;
                // Example: entering with state 0 gives 1 << 27 = 0x08000000; entering with
                // 0x04000000 (write short active) gives 0x0C000000.
                this.state_0_ = state | (1 << 27) /* add-active ReadBufferIntNode.readBufferInt(StaticObject, ByteOrder, long, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */;
                // This first call uses the local variables, so it does not depend on reading back
                // the fields just written.
                return ByteBufferInterop.readBufferInt(buffer, order, byteOffset, getIntMethod, get__, orderMethod, orderNode__, setOrderMethod, setOrderNode__, error__);
            }

            /**
             * Slow path for the int write: builds four invokers, shares the error profile,
             * publishes the node, sets bit 28 and then performs the write.
             */
            private void writeBufferIntNode_AndSpecialize(StaticObject buffer, ByteOrder order, long byteOffset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state = state_0_;
                Method isReadOnlyMethod = null;
                Method putIntMethod = null;
                Method orderMethod = null;
                Method setOrderMethod = null;
                WriteBufferIntNode_WriteBufferIntData s8_ = insert(new WriteBufferIntNode_WriteBufferIntData());
                // The read-only check method is set up first, matching the order in which the
                // routine takes its arguments.
                isReadOnlyMethod = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                LookupAndInvokeKnownMethodNode lookup__ = s8_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s8_.lookup_ = lookup__;
                putIntMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_putInt;
                LookupAndInvokeKnownMethodNode put__ = s8_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(put__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s8_.put_ = put__;
                orderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode orderNode__ = s8_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(orderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s8_.orderNode_ = orderNode__;
                setOrderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrderNode__ = s8_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s8_.setOrderNode_ = setOrderNode__;
                // Same shared-profile step as the reads; a profile made by any earlier message is
                // reused here.
                BranchProfile error__shared = this.error;
                BranchProfile error__;
                if (error__shared != null) {
                    error__ = error__shared;
                } else {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    this.error = error__;
                }
                // Fence ahead of publishing, as in the int read path, so the four children are
                // visible before the node is.
                VarHandle.storeStoreFence();
                writeBufferIntNode__writeBufferInt_cache = s8_;
                // Example: after read int (0x08000000) this yields 0x18000000, so both fast paths
                // are active.
                this.state_0_ = state | (1 << 28) /* add-active WriteBufferIntNode.writeBufferInt(StaticObject, ByteOrder, long, int, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */;
                ByteBufferInterop.writeBufferInt(buffer, order, byteOffset, value, isReadOnlyMethod, lookup__, putIntMethod, put__, orderMethod, orderNode__, setOrderMethod, setOrderNode__, error__);
            }

            /**
             * Slow path for the long read; same steps as the int read but with getLong and bit 29.
             */
            private long readBufferLongNode_AndSpecialize(StaticObject buffer, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                int state = state_0_;
                Method getLongMethod = null;
                Method orderMethod = null;
                Method setOrderMethod = null;
                ReadBufferLongNode_ReadBufferLongData s9_ = insert(new ReadBufferLongNode_ReadBufferLongData());
                getLongMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_getLong;
                LookupAndInvokeKnownMethodNode get__ = s9_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(get__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s9_.get_ = get__;
                orderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode orderNode__ = s9_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(orderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s9_.orderNode_ = orderNode__;
                setOrderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrderNode__ = s9_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s9_.setOrderNode_ = setOrderNode__;
                BranchProfile error__shared = this.error;
                BranchProfile error__;
                if (error__shared != null) {
                    error__ = error__shared;
                } else {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    this.error = error__;
                }
                // Children are stored before the fence so they are visible before the field below.
                VarHandle.storeStoreFence();
                readBufferLongNode__readBufferLong_cache = s9_;
                // Example: state 0x18000000 becomes 0x38000000 with bit 29 added.
                this.state_0_ = state | (1 << 29) /* add-active ReadBufferLongNode.readBufferLong(StaticObject, ByteOrder, long, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */;
                return ByteBufferInterop.readBufferLong(buffer, order, byteOffset, getLongMethod, get__, orderMethod, orderNode__, setOrderMethod, setOrderNode__, error__);
            }

            /**
             * Slow path for the short write; same steps as the int write but with putShort and bit
             * 26.
             */
            private void writeBufferShortNode_AndSpecialize(StaticObject buffer, ByteOrder order, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state = state_0_;
                Method isReadOnlyMethod = null;
                Method putShortMethod = null;
                Method orderMethod = null;
                Method setOrderMethod = null;
                WriteBufferShortNode_WriteBufferShortData s4_ = insert(new WriteBufferShortNode_WriteBufferShortData());
                isReadOnlyMethod = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                LookupAndInvokeKnownMethodNode lookup__ = s4_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.lookup_ = lookup__;
                putShortMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_putShort;
                LookupAndInvokeKnownMethodNode put__ = s4_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(put__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.put_ = put__;
                orderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode orderNode__ = s4_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(orderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.orderNode_ = orderNode__;
                setOrderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrderNode__ = s4_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.setOrderNode_ = setOrderNode__;
                BranchProfile error__shared = this.error;
                BranchProfile error__;
                if (error__shared != null) {
                    error__ = error__shared;
                } else {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    this.error = error__;
                }
                // The fence again precedes publication of the node.
                VarHandle.storeStoreFence();
                writeBufferShortNode__writeBufferShort_cache = s4_;
                // Bit 26 is the lowest of the four; from 0 this gives 0x04000000.
                this.state_0_ = state | (1 << 26) /* add-active WriteBufferShortNode.writeBufferShort(StaticObject, ByteOrder, long, short, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */;
                ByteBufferInterop.writeBufferShort(buffer, order, byteOffset, value, isReadOnlyMethod, lookup__, putShortMethod, put__, orderMethod, orderNode__, setOrderMethod, setOrderNode__, error__);
            }

            /**
             * Fast path for the int write: uses cached children when bit 28, the node and the
             * error profile are all present, otherwise specializes.
             */
            @Override
            public void writeBufferInt(Object receiver, ByteOrder order, long byteOffset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                // Both checks run only with assertions on; the second requires this library to be
                // adopted into a node tree.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Cached cached_ = this;
                // Cast runs before the state check so the slow path gets the same StaticObject.
                StaticObject buffer = (StaticObject) dynamicDispatch_.cast(receiver);
                // Each loop runs at most once; break and return act as structured jumps to the
                // slow path or out of the method.
                while (true) {
                    int state = cached_.state_0_;
                    // State is read once into a local so the test and the cache read rest on one
                    // snapshot.
                    if ((state & (1 << 28)) != 0 /* is-active WriteBufferIntNode.writeBufferInt(StaticObject, ByteOrder, long, int, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                        WriteBufferIntNode_WriteBufferIntData s8_ = cached_.writeBufferIntNode__writeBufferInt_cache;
                        // A set bit with a null node falls through to specialize instead of
                        // failing.
                        while (s8_ != null) {
                            BranchProfile error__ = cached_.error;
                            // A null profile also sends the call to the slow path, which creates
                            // and shares one.
                            if (error__ != null) {
                                Method isReadOnlyMethod = null;
                                // Method objects are fetched on every call instead of being cached
                                // in the node.
                                isReadOnlyMethod = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                                Method putIntMethod = null;
                                putIntMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_putInt;
                                Method orderMethod = null;
                                orderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod = null;
                                setOrderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                                // Exceptions from the routine propagate unchanged; the method then
                                // returns without specializing.
                                ByteBufferInterop.writeBufferInt(buffer, order, byteOffset, value, isReadOnlyMethod, s8_.lookup_, putIntMethod, s8_.put_, orderMethod, s8_.orderNode_, setOrderMethod, s8_.setOrderNode_, error__);
                                return;
                            }
                            // Leaves the inner loop when the profile is absent, reaching the outer
                            // break and the slow path.
                            break;
                        }
                    }
                    break;
                }
                // Drops compiled code that relied on the old state before the node tree and state
                // bits change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Builds the cache and performs this write; later calls take the fast path.
                cached_.writeBufferIntNode_AndSpecialize(buffer, order, byteOffset, value);
                return;
            }

            /**
             * Fast path for the short write, tied to bit 26 and the short write holder; otherwise
             * the same shape as the int write.
             */
            @Override
            public void writeBufferShort(Object receiver, ByteOrder order, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Cached cached_ = this;
                StaticObject buffer = (StaticObject) dynamicDispatch_.cast(receiver);
                while (true) {
                    int state = cached_.state_0_;
                    // Only bit 26 counts here; bits of the other messages do not affect this path.
                    if ((state & (1 << 26)) != 0 /* is-active WriteBufferShortNode.writeBufferShort(StaticObject, ByteOrder, long, short, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                        WriteBufferShortNode_WriteBufferShortData s4_ = cached_.writeBufferShortNode__writeBufferShort_cache;
                        while (s4_ != null) {
                            BranchProfile error__ = cached_.error;
                            if (error__ != null) {
                                Method isReadOnlyMethod = null;
                                isReadOnlyMethod = EspressoInterop.getMeta().java_nio_Buffer_isReadOnly;
                                Method putShortMethod = null;
                                putShortMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_putShort;
                                Method orderMethod = null;
                                orderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod = null;
                                setOrderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                                // The cached lookup_ child goes with isReadOnlyMethod and put_
                                // with putShortMethod, in that argument order.
                                ByteBufferInterop.writeBufferShort(buffer, order, byteOffset, value, isReadOnlyMethod, s4_.lookup_, putShortMethod, s4_.put_, orderMethod, s4_.orderNode_, setOrderMethod, s4_.setOrderNode_, error__);
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                // Reached when the bit, node or profile is missing; invalidates compiled code
                // before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                cached_.writeBufferShortNode_AndSpecialize(buffer, order, byteOffset, value);
                return;
            }

            /**
             * Fast path for the int read, tied to bit 27; returns the routine's int result
             * directly.
             */
            @Override
            public int readBufferInt(Object receiver, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Cached cached_ = this;
                StaticObject buffer = (StaticObject) dynamicDispatch_.cast(receiver);
                while (true) {
                    int state = cached_.state_0_;
                    // A clear bit skips straight to the specialize call below.
                    if ((state & (1 << 27)) != 0 /* is-active ReadBufferIntNode.readBufferInt(StaticObject, ByteOrder, long, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                        ReadBufferIntNode_ReadBufferIntData s12_ = cached_.readBufferIntNode__readBufferInt_cache;
                        while (s12_ != null) {
                            BranchProfile error__ = cached_.error;
                            if (error__ != null) {
                                Method getIntMethod = null;
                                getIntMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_getInt;
                                Method orderMethod = null;
                                orderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod = null;
                                setOrderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                                // Three invoker children are passed; the read has no read-only
                                // check.
                                return ByteBufferInterop.readBufferInt(buffer, order, byteOffset, getIntMethod, s12_.get_, orderMethod, s12_.orderNode_, setOrderMethod, s12_.setOrderNode_, error__);
                            }
                            break;
                        }
                    }
                    break;
                }
                // The slow path returns the value read during specialization, so the first call
                // still gets a result.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return cached_.readBufferIntNode_AndSpecialize(buffer, order, byteOffset);
            }

            /**
             * Fast path for the long read, tied to bit 29; otherwise the same shape as the int
             * read.
             */
            @Override
            public long readBufferLong(Object receiver, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Cached cached_ = this;
                StaticObject buffer = (StaticObject) dynamicDispatch_.cast(receiver);
                while (true) {
                    int state = cached_.state_0_;
                    // Bit 29 is the highest bit used, so 1 << 29 stays positive in the int state.
                    if ((state & (1 << 29)) != 0 /* is-active ReadBufferLongNode.readBufferLong(StaticObject, ByteOrder, long, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, Method, LookupAndInvokeKnownMethodNode, BranchProfile) */) {
                        ReadBufferLongNode_ReadBufferLongData s9_ = cached_.readBufferLongNode__readBufferLong_cache;
                        while (s9_ != null) {
                            BranchProfile error__ = cached_.error;
                            if (error__ != null) {
                                Method getLongMethod = null;
                                getLongMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_getLong;
                                Method orderMethod = null;
                                orderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod = null;
                                setOrderMethod = EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder;
                                // Uses the long getter child; order and order-setter children are
                                // passed as in the int read.
                                return ByteBufferInterop.readBufferLong(buffer, order, byteOffset, getLongMethod, s9_.get_, orderMethod, s9_.orderNode_, setOrderMethod, s9_.setOrderNode_, error__);
                            }
                            break;
                        }
                    }
                    break;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Builds the long read cache, sets bit 29 and returns the first value read.
                return cached_.readBufferLongNode_AndSpecialize(buffer, order, byteOffset);
            }
        }
    }
}
