/*
 * Answers Truffle interop messages for StaticObject receivers exported through ByteBufferInterop
 * by forwarding member, invocation and date/time queries to static methods of EspressoInterop.
 * Each override first turns the receiver into a StaticObject with dynamicDispatch_.cast. Messages
 * that need a cached helper test their own bit in state_0_ and the helper field. When both are
 * present they call EspressoInterop directly; otherwise they invalidate compiled code and run an
 * _AndSpecialize method. That method creates and adopts the helper, publishes it behind a
 * store-store fence, sets the bit and then makes the same call.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNode;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNodeGen;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeFactory;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Objects;

/**
 * Outer holder for the InteropLibrary export; it declares no fields of its own, and all
 * per-call-site state lives in the nested Cached library.
 */
@GeneratedBy(ByteBufferInterop.class)
final class ByteBufferInteropGen {

    /**
     * Export of InteropLibrary for ByteBufferInterop receivers; its Cached nested class holds the
     * lazily built helper nodes and the shared state word.
     */
    @GeneratedBy(ByteBufferInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Node-backed InteropLibrary whose caches start empty and are filled one message at a time
         * on first use, so one instance gathers helpers only for the messages it has actually
         * received.
         */
        @GeneratedBy(ByteBufferInterop.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Dispatch library used by every override to cast the incoming receiver to
             * StaticObject before any EspressoInterop call.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch_;

            /**
             * Bit set of specialized messages: bit 11 isMemberReadable, 12 isMemberModifiable, 13
             * writeMember, 14 isMemberInvocable, 15 invokeMember, 16 asDate, 17 asTime, 18
             * asTimeZone, 19 asInstant, 20 asDuration. For example, after asDate and asTime have
             * run once, bits 16 and 17 add 65536 + 131072 = 196608. Being CompilationFinal,
             * compiled code folds these bits to constants, which is why each bit change is
             * preceded by transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * One BranchProfile shared by writeMember and the date, time, zone, instant and
             * duration conversions; whichever specializes first creates it, and later ones reuse
             * it because it is only assigned while still null.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;

            /**
             * Groups the field and method lookup nodes for isMemberReadable, so both are published
             * together through one field write; DenyReplace keeps the holder from being swapped
             * out by node replacement.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class IsMemberReadableNode_IsMemberReadableData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Both children are assigned before the holder becomes reachable from Cached, so a
                 * reader that sees the holder also sees these.
                 */
                @Child LookupInstanceFieldNode lookupField_;
                @Child LookupVirtualMethodNode lookupMethod_;

                IsMemberReadableNode_IsMemberReadableData() {
                }
            }

            /**
             * Holder for the isMemberReadable helpers; isMemberReadableNode_AndSpecialize sets it
             * to non-null together with bit 11.
             */
            @Child private IsMemberReadableNode_IsMemberReadableData isMemberReadableNode__isMemberReadable_cache;
            /**
             * Field lookup used by isMemberModifiable, valid once bit 12 is set.
             */
            @Child private LookupInstanceFieldNode isMemberModifiableNode__isMemberModifiable_lookup_;

            /**
             * Groups the field lookup and the value conversion node needed by writeMember, so they
             * are published atomically through writeMemberNode__writeMember_cache.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class WriteMemberNode_WriteMemberData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LookupInstanceFieldNode lookup_;
                @Child ToEspressoNode.DynamicToEspresso toEspresso_;

                WriteMemberNode_WriteMemberData() {
                }
            }

            /**
             * Holder for the writeMember helpers, paired with bit 13; the fast path also requires
             * error to be non-null.
             */
            @Child private WriteMemberNode_WriteMemberData writeMemberNode__writeMember_cache;
            /**
             * Method lookup used by isMemberInvocable, paired with bit 14.
             */
            @Child private LookupVirtualMethodNode isMemberInvocableNode__isMemberInvocable_lookupMethod_;
            /**
             * Combined lookup-and-invoke node used by invokeMember, paired with bit 15.
             */
            @Child private InteropLookupAndInvoke.Virtual invokeMemberNode__invokeMember_lookupAndInvoke_;

            /**
             * Builds the isMemberReadable cache on the first call: it creates the holder, fills it
             * with a field lookup and a method lookup, publishes it, sets bit 11, and answers this
             * first request with the new nodes.
             */
            private boolean isMemberReadableNode_AndSpecialize(StaticObject staticReceiver, String member) {
                int stateBits_ = this.state_0_;
                // The holder is adopted by this node first, and its two children are then inserted
                // under the holder rather than under Cached, giving them the holder as parent.
                IsMemberReadableNode_IsMemberReadableData data = insert(new IsMemberReadableNode_IsMemberReadableData());
                LookupInstanceFieldNode lookupField = data.insert(LookupInstanceFieldNodeGen.create());
                // A null helper would be indistinguishable from an uninitialized cache, so a null
                // result fails here instead of leaving a cache that looks empty forever.
                lookupField = Objects.requireNonNull(lookupField, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                data.lookupField_ = lookupField;
                LookupVirtualMethodNode lookupMethod = data.insert(LookupVirtualMethodNodeGen.create());
                lookupMethod = Objects.requireNonNull(lookupMethod, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                data.lookupMethod_ = lookupMethod;
                // Makes the stores into data's children visible before the holder reference is, so
                // another thread reading a non-null cache never sees null children.
                VarHandle.storeStoreFence();
                this.isMemberReadableNode__isMemberReadable_cache = data;
                // The state bit is set only after the cache is published; readers still null-check
                // the field, which covers seeing the bit before the field.
                stateBits_ = stateBits_ | (1 << 11);
                this.state_0_ = stateBits_;
                // Uses the local nodes just created rather than re-reading the fields, so the
                // first answer does not depend on the published state.
                return EspressoInterop.isMemberReadable(staticReceiver, member, lookupField, lookupMethod);
            }

            /**
             * Answers from the cached field lookup when bit 12 and the lookup are both present;
             * otherwise it specializes once and answers through the new lookup.
             */
            @Override
            public boolean isMemberModifiable(Object receiver, String member) {
                // Both assertions run only with assertions enabled: the receiver must be one this
                // library accepts, and this node must be adopted into a tree before use.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int stateBits_ = this.state_0_;
                if (((stateBits_ & (1 << 12)) != 0)) {
                    LookupInstanceFieldNode lookup = this.isMemberModifiableNode__isMemberModifiable_lookup_;
                    // The null check guards against a bit set without a visible field; if either
                    // is missing control falls through to specialization.
                    if (lookup != null) {
                        return EspressoInterop.isMemberModifiable(staticReceiver_, member, lookup);
                    }
                }
                // Leaving compiled code is required because that code was built assuming bit 12
                // was clear; invalidation lets it recompile with the fast path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableNode_AndSpecialize(staticReceiver_, member);
            }

            /**
             * Creates and adopts a single field lookup, publishes it, sets bit 12 and answers with
             * it.
             */
            private boolean isMemberModifiableNode_AndSpecialize(StaticObject staticReceiver, String member) {
                int stateBits_ = this.state_0_;
                LookupInstanceFieldNode lookup = insert(LookupInstanceFieldNodeGen.create());
                lookup = Objects.requireNonNull(lookup, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the insertion of the lookup node before its reference becomes visible in
                // the field.
                VarHandle.storeStoreFence();
                this.isMemberModifiableNode__isMemberModifiable_lookup_ = lookup;
                stateBits_ = stateBits_ | (1 << 12);
                this.state_0_ = stateBits_;
                return EspressoInterop.isMemberModifiable(staticReceiver, member, lookup);
            }

            /**
             * Writes a member through EspressoInterop once the writeMember holder and the shared
             * error profile both exist; a missing piece sends the call through specialization,
             * which then performs the write itself.
             */
            @Override
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int stateBits_ = this.state_0_;
                if (((stateBits_ & (1 << 13)) != 0)) {
                    WriteMemberNode_WriteMemberData s0_ = this.writeMemberNode__writeMember_cache;
                    // Both the holder and the shared profile are needed, since the profile may be
                    // set by another message but the holder only by writeMember.
                    if ((s0_ != null)) {
                        BranchProfile errorProfile_ = this.error;
                        if (errorProfile_ != null) {
                            EspressoInterop.writeMember(staticReceiver_, member, value, s0_.lookup_, s0_.toEspresso_, errorProfile_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNode_AndSpecialize(staticReceiver_, member, value);
            }

            /**
             * Creates the lookup and conversion nodes under a new holder, obtains the shared error
             * profile by reuse or creation, publishes both, sets bit 13 and performs this first
             * write with the local nodes.
             */
            private void writeMemberNode_AndSpecialize(StaticObject staticReceiver, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                int stateBits_ = this.state_0_;
                WriteMemberNode_WriteMemberData s0_ = insert(new WriteMemberNode_WriteMemberData());
                LookupInstanceFieldNode lookup = s0_.insert(LookupInstanceFieldNodeGen.create());
                lookup = Objects.requireNonNull(lookup, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.lookup_ = lookup;
                ToEspressoNode.DynamicToEspresso toEspresso = s0_.insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create());
                toEspresso = Objects.requireNonNull(toEspresso, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.toEspresso_ = toEspresso;
                // If an earlier date/time specialization already created error, that same profile
                // is reused so all those messages share one profile.
                BranchProfile errorProfile;
                if (this.error != null) {
                    errorProfile = this.error;
                } else {
                    errorProfile = BranchProfile.create();
                    // A null profile cannot be told apart from an unset shared field, so it is
                    // rejected rather than stored.
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Only a missing profile is stored; an existing one is never replaced, keeping
                // every user of error on the same object.
                if (this.error == null) {
                    this.error = errorProfile;
                }
                // One fence here covers both the holder's children and the profile assignment
                // before the holder is published.
                VarHandle.storeStoreFence();
                this.writeMemberNode__writeMember_cache = s0_;
                stateBits_ = stateBits_ | (1 << 13);
                this.state_0_ = stateBits_;
                EspressoInterop.writeMember(staticReceiver, member, value, lookup, toEspresso, errorProfile);
            }

            /**
             * No cached helper is needed, so the call goes straight to EspressoInterop with the
             * cast receiver and does not touch state_0_.
             */
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isMemberInsertable((StaticObject) dynamicDispatch_.cast(receiver), member);
            }

            /**
             * TruffleBoundary keeps this call out of compiled code; member enumeration is not
             * specialized and uses no cached state.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.getMembers((StaticObject) dynamicDispatch_.cast(receiver), includeInternal);
            }

            /**
             * Answers from the cached method lookup when bit 14 and the lookup are both present,
             * otherwise specializes once.
             */
            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int stateBits_ = this.state_0_;
                if (((stateBits_ & (1 << 14)) != 0)) {
                    LookupVirtualMethodNode lookupMethod = this.isMemberInvocableNode__isMemberInvocable_lookupMethod_;
                    if (lookupMethod != null) {
                        return EspressoInterop.isMemberInvocable(staticReceiver_, member, lookupMethod);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNode_AndSpecialize(staticReceiver_, member);
            }

            /**
             * Creates and adopts one method lookup, publishes it behind a fence, sets bit 14 and
             * answers with it.
             */
            private boolean isMemberInvocableNode_AndSpecialize(StaticObject staticReceiver, String member) {
                int stateBits_ = this.state_0_;
                LookupVirtualMethodNode lookupMethod = insert(LookupVirtualMethodNodeGen.create());
                lookupMethod = Objects.requireNonNull(lookupMethod, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberInvocableNode__isMemberInvocable_lookupMethod_ = lookupMethod;
                stateBits_ = stateBits_ | (1 << 14);
                this.state_0_ = stateBits_;
                return EspressoInterop.isMemberInvocable(staticReceiver, member, lookupMethod);
            }

            /**
             * Invokes a member through the cached lookup-and-invoke node once bit 15 is set,
             * passing this library as the receiver's interop library.
             */
            @Override
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int stateBits_ = this.state_0_;
                if (((stateBits_ & (1 << 15)) != 0)) {
                    InteropLookupAndInvoke.Virtual lookupAndInvoke = this.invokeMemberNode__invokeMember_lookupAndInvoke_;
                    if (lookupAndInvoke != null) {
                        // The receiver's interop library is this Cached node itself, so no extra
                        // library is created for the call.
                        InteropLibrary receiverInterop = this;
                        return EspressoInterop.invokeMember(staticReceiver_, member, arguments, receiverInterop, lookupAndInvoke);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(staticReceiver_, member, arguments);
            }

            /**
             * Creates and adopts the lookup-and-invoke node, publishes it, sets bit 15 and
             * performs the first invocation with this library as receiverInterop.
             */
            private Object invokeMemberNode_AndSpecialize(StaticObject staticReceiver, String member, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int stateBits_ = this.state_0_;
                InteropLibrary receiverInterop = null;
                receiverInterop = this;
                InteropLookupAndInvoke.Virtual lookupAndInvoke = insert(InteropLookupAndInvokeFactory.VirtualNodeGen.create());
                lookupAndInvoke = Objects.requireNonNull(lookupAndInvoke, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.invokeMemberNode__invokeMember_lookupAndInvoke_ = lookupAndInvoke;
                stateBits_ = stateBits_ | (1 << 15);
                this.state_0_ = stateBits_;
                return EspressoInterop.invokeMember(staticReceiver, member, arguments, receiverInterop, lookupAndInvoke);
            }

            /**
             * Stateless check delegated to EspressoInterop; it uses no profile and no state bit.
             */
            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isDate((StaticObject) dynamicDispatch_.cast(receiver));
            }

            /**
             * Converts to LocalDate using the shared error profile once bit 16 is set and the
             * profile exists; otherwise specializes first.
             */
            @Override
            public LocalDate asDate(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int stateBits_ = this.state_0_;
                if (((stateBits_ & (1 << 16)) != 0)) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return EspressoInterop.asDate(staticReceiver_, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDateNode_AndSpecialize(staticReceiver_);
            }

            /**
             * Obtains the shared profile by reuse or creation, stores it only if none is stored
             * yet, sets bit 16, and converts with it.
             */
            private LocalDate asDateNode_AndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int stateBits_ = this.state_0_;
                BranchProfile errorProfile;
                if (this.error != null) {
                    errorProfile = this.error;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Unlike writeMember, the fence sits inside this branch because the profile is the
                // only object published here.
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                // Bit 16 is set even when the profile already existed, since the bit records that
                // asDate itself has specialized.
                stateBits_ = stateBits_ | (1 << 16);
                this.state_0_ = stateBits_;
                return EspressoInterop.asDate(staticReceiver, errorProfile);
            }

            /**
             * Stateless time check delegated directly to EspressoInterop.
             */
            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isTime((StaticObject) dynamicDispatch_.cast(receiver));
            }

            /**
             * Converts to LocalTime through the shared error profile once bit 17 and the profile
             * are both present.
             */
            @Override
            public LocalTime asTime(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int stateBits_ = this.state_0_;
                if (((stateBits_ & (1 << 17)) != 0)) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return EspressoInterop.asTime(staticReceiver_, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeNode_AndSpecialize(staticReceiver_);
            }

            /**
             * Same profile reuse as asDate, recorded under bit 17; the profile stored first stays
             * in place.
             */
            private LocalTime asTimeNode_AndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int stateBits_ = this.state_0_;
                BranchProfile errorProfile;
                if (this.error != null) {
                    errorProfile = this.error;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                stateBits_ = stateBits_ | (1 << 17);
                this.state_0_ = stateBits_;
                return EspressoInterop.asTime(staticReceiver, errorProfile);
            }

            /**
             * Stateless time zone check delegated directly to EspressoInterop.
             */
            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isTimeZone((StaticObject) dynamicDispatch_.cast(receiver));
            }

            /**
             * Converts to ZoneId through the shared error profile once bit 18 and the profile are
             * both present.
             */
            @Override
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int stateBits_ = this.state_0_;
                if (((stateBits_ & (1 << 18)) != 0)) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return EspressoInterop.asTimeZone(staticReceiver_, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZoneNode_AndSpecialize(staticReceiver_);
            }

            /**
             * Reuses or creates the shared profile, stores it only when absent, sets bit 18 and
             * converts.
             */
            private ZoneId asTimeZoneNode_AndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int stateBits_ = this.state_0_;
                BranchProfile errorProfile;
                if (this.error != null) {
                    errorProfile = this.error;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                stateBits_ = stateBits_ | (1 << 18);
                this.state_0_ = stateBits_;
                return EspressoInterop.asTimeZone(staticReceiver, errorProfile);
            }

            /**
             * Converts to Instant, passing this library as the receiver library along with the
             * shared profile, once bit 19 and the profile are present.
             */
            @Override
            public Instant asInstant(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int stateBits_ = this.state_0_;
                if (((stateBits_ & (1 << 19)) != 0)) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        InteropLibrary receiverLibrary = this;
                        return EspressoInterop.asInstant(staticReceiver_, receiverLibrary, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstantNode_AndSpecialize(staticReceiver_);
            }

            /**
             * Sets the receiver library to this node, reuses or creates the shared profile, sets
             * bit 19 and converts with both.
             */
            private Instant asInstantNode_AndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int stateBits_ = this.state_0_;
                InteropLibrary receiverLibrary = null;
                receiverLibrary = this;
                BranchProfile errorProfile;
                if (this.error != null) {
                    errorProfile = this.error;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                stateBits_ = stateBits_ | (1 << 19);
                this.state_0_ = stateBits_;
                return EspressoInterop.asInstant(staticReceiver, receiverLibrary, errorProfile);
            }

            /**
             * Stateless duration check delegated directly to EspressoInterop.
             */
            @Override
            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isDuration((StaticObject) dynamicDispatch_.cast(receiver));
            }

            /**
             * Converts to Duration through the shared error profile once bit 20 and the profile
             * are both present; otherwise it specializes before converting.
             */
            @Override
            public Duration asDuration(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int stateBits_ = this.state_0_;
                if (((stateBits_ & (1 << 20)) != 0)) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return EspressoInterop.asDuration(staticReceiver_, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDurationNode_AndSpecialize(staticReceiver_);
            }

        }
    }
}
