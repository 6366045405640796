/*
 * Implements the interop protocol for StaticObject receivers whose dynamic dispatch resolves to
 * ThrowableInterop, and registers that implementation with the Truffle library system when the
 * class loads. Each message is delegated to static helpers in BaseInterop, EspressoInterop or
 * ThrowableInterop. Two variants exist: Cached, a node that lazily creates and keeps helper nodes
 * and a shared BranchProfile and records which messages are ready in an int bitmask, and Uncached,
 * which passes shared uncached helpers on every call and never changes. In Cached, a message whose
 * bit is clear first drops to the interpreter, builds its helpers, publishes them behind a
 * store-store fence, sets the bit, and from then on takes the fast path.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNode;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNodeGen;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNode;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNodeGen;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeFactory;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.math.BigInteger;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Objects;

/**
 * Holder class with no instances; its only work happens in the static initializer, which resolves
 * the dispatch library factory and registers the export for ThrowableInterop.
 */
@GeneratedBy(ThrowableInterop.class)
@SuppressWarnings("javadoc")
final class ThrowableInteropGen {

    private ThrowableInteropGen() {
    }

    /**
     * Factory for the dynamic dispatch library, resolved once when the class initializes. Cached
     * creates an adoptable instance from it per receiver and Uncached asks it for a shared
     * uncached instance, so both variants use the same test to decide which receivers they accept.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration has to run before any InteropLibrary lookup for a ThrowableInterop
        // receiver. Because it sits in the static initializer, it runs exactly once, when the
        // class is initialized.
        LibraryExport.register(ThrowableInterop.class, new InteropLibraryExports());
    }

    /**
     * Export object that tells the library system how to build an InteropLibrary for a given
     * receiver. It builds a Cached node for specializing call sites and an Uncached instance for
     * slow-path use.
     */
    @GeneratedBy(ThrowableInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Declares this export as an InteropLibrary implementation whose receivers are
            // StaticObject instances; the remaining arguments are passed through unchanged.
            super(InteropLibrary.class, StaticObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object r) {
            // Checked only when assertions are enabled. A receiver that is not a StaticObject
            // would later fail the casts inside every Uncached message.
            assert r instanceof StaticObject;
            InteropLibrary uncached = new Uncached(r);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object r) {
            // Each call returns a new Cached node with an empty state mask, so specialization
            // starts from nothing for every call site that gets one.
            assert r instanceof StaticObject;
            return new Cached(r);
        }

        /**
         * Specializing implementation that is meant to live inside a node tree. Messages that need
         * helpers keep them in child or CompilationFinal fields and mark their readiness in state;
         * messages without helpers simply cast the receiver and delegate.
         */
        @GeneratedBy(ThrowableInterop.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Adopted child through which accepts and every cast of the receiver go, so this node
             * only handles receivers that dispatch to ThrowableInterop.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;
            /**
             * Readiness bitmask with one bit per specialized message, set once and never cleared.
             * Bits 0–4 are the meta messages, 5 identity, 6 hash code, 7 array size, 8–9 array
             * read and write, 10–15 the member messages, 16–20 date, time, zone, instant and
             * duration. Example: after getMetaQualifiedName and then getArraySize, state is
             * 0b10000001, which is 129.
             */
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * One profile shared by ten messages: the three meta getters, isMetaInstance,
             * getArraySize, writeMember, asDate, asTime, asTimeZone, asInstant and asDuration. The
             * first of them to specialize creates it, and the others reuse it. Null means it has
             * not been created yet.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;
            /**
             * Helper node for isIdenticalOrUndefined; it is set only in that message's specialize
             * step, together with bit 5.
             */
            @Node.Child private BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node_;
            /**
             * Hash code helper node for identityHashCode; it is created on first use and goes with
             * bit 6.
             */
            @Node.Child private IHashCodeNode identityHashCodeNode__identityHashCode_iHashCodeNode_;
            /**
             * Array read helper node; it is non-null only after bit 8 has been set.
             */
            @Node.Child private EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__readArrayElement_readArrayElementNode_;
            /**
             * Array write helper node; it is non-null only after bit 9 has been set.
             */
            @Node.Child private EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__writeArrayElement_writeArrayElementNode_;
            /**
             * Holder node that keeps readMember's field lookup, method lookup and unwrap nodes
             * together, so a single reference publishes all three; it goes with bit 10.
             */
            @Node.Child private ReadMemberNode_ReadMemberData readMemberNode__readMember_cache;
            /**
             * Holder node with isMemberReadable's field and method lookup nodes; it goes with bit
             * 11.
             */
            @Node.Child private IsMemberReadableNode_IsMemberReadableData isMemberReadableNode__isMemberReadable_cache;
            /**
             * Field lookup node for isMemberModifiable, stored directly because that message needs
             * only one helper; it goes with bit 12.
             */
            @Node.Child private LookupInstanceFieldNode isMemberModifiableNode__isMemberModifiable_lookup_;
            /**
             * Holder node with writeMember's field lookup and value conversion nodes; it goes with
             * bit 13 and is also gated on the shared error profile.
             */
            @Node.Child private WriteMemberNode_WriteMemberData writeMemberNode__writeMember_cache;
            /**
             * Method lookup node for isMemberInvocable; it goes with bit 14.
             */
            @Node.Child private LookupVirtualMethodNode isMemberInvocableNode__isMemberInvocable_lookupMethod_;
            /**
             * Lookup-and-invoke node for invokeMember; it goes with bit 15.
             */
            @Node.Child private InteropLookupAndInvoke.Virtual invokeMemberNode__invokeMember_lookupAndInvoke_;

            protected Cached(Object r) {
                // insert adopts the new dispatch library as a child of this node, which a child
                // library needs so that it belongs to the same tree.
                this.dynamicDispatch_ = this.insert((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.create(r));
            }

            // Reuses the shared error profile if present, otherwise creates a new one.
            private static BranchProfile fixedSharedInitialize(BranchProfile shared) {
                if (shared != null) {
                    return shared;
                }
                BranchProfile created = BranchProfile.create();
                // A null result would be indistinguishable from "not yet created", because every
                // fast path treats a null error field as uninitialized and falls back to
                // specialization. For that reason a null result is rejected with an exception
                // rather than stored.
                if (created == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
                return created;
            }

            @Override
            public boolean accepts(Object r) {
                // Both conditions must hold: the dispatch library must accept the object, and its
                // dispatch target must be exactly ThrowableInterop. A receiver that dispatches to
                // some other interop class is rejected even if it is a StaticObject.
                return ((this.dynamicDispatch_.accepts(r)) && (this.dynamicDispatch_.dispatch(r) == ThrowableInterop.class));
            }

            @Override
            public boolean isNull(Object r_) {
                // The pattern shared by every Cached message starts here. These assertions catch
                // callers that skip accepts or use a node that is not adopted, and they cost
                // nothing when assertions are disabled.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The receiver is cast through the dispatch library and only then to StaticObject,
                // so the compiler can use the type the dispatch node already profiled.
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    // No cached state is needed here, so the message never touches the state
                    // bitmask and delegates directly.
                    return BaseInterop.isNull(r);
                }
            }

            @Override
            public boolean isString(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    // A plain delegation to BaseInterop that needs no helper or profile.
                    return BaseInterop.isString(r);
                }
            }

            @Override
            public String asString(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    // Delegates directly; any UnsupportedMessageException comes from BaseInterop
                    // and passes through unchanged.
                    return BaseInterop.asString(r);
                }
            }

            @Override
            public boolean isMetaObject(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    // A stateless check that BaseInterop answers from the receiver alone.
                    return BaseInterop.isMetaObject(r);
                }
            }

            @Override
            public Object getMetaQualifiedName(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                // state is read once into a local, so the bit test and the rest of this call work
                // from a single snapshot of the field.
                int state_ = state;
                {
                    BranchProfile error_ = this.error;
                    // Both the bit and a non-null profile are required. The bit may be set while
                    // the field read still returns null, or the profile may already exist because
                    // another message created it while this message's bit is still clear.
                    if (((state_ & 0b1) != 0) && error_ != null) {
                        {
                            return BaseInterop.getMetaQualifiedName(r, error_);
                        }
                    }
                }
                // Takes the path to the interpreter and invalidates compiled code, because the
                // specialize step writes CompilationFinal fields that compiled code treats as
                // constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaQualifiedNameNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 0: it gets or creates the shared profile, publishes it, sets the
             * bit and answers the message. Example: if getMetaSimpleName already created the
             * profile, this call reuses it, skips the store, and the state goes from 0b10 to 0b11.
             */
            private Object getMetaQualifiedNameNode_AndSpecialize(StaticObject r) throws UnsupportedMessageException {
                int state_ = state;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    // The fence orders the profile's construction before the reference store, so a
                    // thread that reads a non-null error field never sees a partly built profile.
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                // The bit is set only after the profile is stored, so a reader that sees the bit
                // together with a non-null field finds a usable profile.
                state_ |= 0b1;
                state = state_;
                return BaseInterop.getMetaQualifiedName(r, error_);
            }

            /** @see BaseInterop#getMetaSimpleName(StaticObject, BranchProfile) */
            @Override
            public Object getMetaSimpleName(Object r_) throws UnsupportedMessageException {
                // Uses bit 1 and shares the profile with the other meta messages. The steps match
                // getMetaQualifiedName; only the bit and the helper called differ.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                int state_ = state;
                {
                    BranchProfile error_ = this.error;
                    if (((state_ & 0b10) != 0) && error_ != null) {
                        {
                            return BaseInterop.getMetaSimpleName(r, error_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaSimpleNameNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 1. It creates the shared profile only if no other message has done
             * so, then sets the bit and calls BaseInterop.
             */
            private Object getMetaSimpleNameNode_AndSpecialize(StaticObject r) throws UnsupportedMessageException {
                int state_ = state;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                state_ |= 0b10;
                state = state_;
                return BaseInterop.getMetaSimpleName(r, error_);
            }

            /** @see BaseInterop#isMetaInstance(StaticObject, Object, BranchProfile) */
            @Override
            public boolean isMetaInstance(Object r_, Object instance0) throws UnsupportedMessageException {
                // Uses bit 2 with the shared profile. The instance argument is passed through
                // unchanged to BaseInterop.isMetaInstance.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                Object instance1 = instance0;
                int state_ = state;
                {
                    // This loop body runs exactly once; it only gives the cached check its own
                    // block. When the check fails, control falls through to specialization.
                    do {
                        BranchProfile error_ = this.error;
                        if (((state_ & 0b100) != 0) && error_ != null) {
                            {
                                return BaseInterop.isMetaInstance(r, instance1, error_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMetaInstanceNode_AndSpecialize(r, instance1);

            }

            /**
             * Slow path for bit 2. The shared profile is reused if present, published behind a
             * fence if new, and then passed to BaseInterop.
             */
            private boolean isMetaInstanceNode_AndSpecialize(StaticObject r, Object instance1) throws UnsupportedMessageException {
                int state_ = state;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                state_ |= 0b100;
                state = state_;
                return BaseInterop.isMetaInstance(r, instance1, error_);
            }

            @Override
            public boolean hasMetaObject(Object r_) {
                // Needs no state; BaseInterop decides from the receiver alone whether a meta
                // object exists.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return BaseInterop.hasMetaObject(r);
                }
            }

            /** @see BaseInterop#getMetaObject(StaticObject, BranchProfile) */
            @Override
            public Object getMetaObject(Object r_) throws UnsupportedMessageException {
                // Uses bit 3. The result comes from BaseInterop.getMetaObject, and the shared
                // profile is passed along for its error branch.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                int state_ = state;
                {
                    do {
                        BranchProfile error_ = this.error;
                        if (((state_ & 0b1000) != 0) && error_ != null) {
                            {
                                return BaseInterop.getMetaObject(r, error_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaObjectNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 3, following the same publish-then-set-bit order as the other
             * profile-only messages.
             */
            private Object getMetaObjectNode_AndSpecialize(StaticObject r) throws UnsupportedMessageException {
                int state_ = state;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                state_ |= 0b1000;
                state = state_;
                return BaseInterop.getMetaObject(r, error_);
            }

            @Override
            public boolean hasMetaParents(Object r_) {
                // A stateless delegation to BaseInterop.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return BaseInterop.hasMetaParents(r);
                }
            }

            /** @see BaseInterop#getMetaParents(StaticObject, BranchProfile) */
            @Override
            public Object getMetaParents(Object r_) throws UnsupportedMessageException {
                // Uses bit 4 with the shared profile. It takes the fast path only after
                // getMetaParents has specialized once on this node.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                int state_ = state;
                {
                    do {
                        BranchProfile error_ = this.error;
                        if (((state_ & 0b10000) != 0) && error_ != null) {
                            {
                                return BaseInterop.getMetaParents(r, error_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaParentsNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 4. A profile created by any earlier message is reused, and a new
             * one is stored only if the field is still null.
             */
            private Object getMetaParentsNode_AndSpecialize(StaticObject r) throws UnsupportedMessageException {
                int state_ = state;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                state_ |= 0b10000;
                state = state_;
                return BaseInterop.getMetaParents(r, error_);
            }

            /**
             * Uses bit 5 and a dedicated helper node instead of the shared profile. The other
             * object is passed through as given, so any value reaches BaseInterop unchecked.
             */
            protected TriState isIdenticalOrUndefined(Object r_, Object other0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                Object other1 = other0;
                int state_ = state;
                {
                    do {
                        BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node__ = this.isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node_;
                        if (((state_ & 0b100000) != 0) && isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node__ != null) {
                            {
                                return BaseInterop.isIdenticalOrUndefined(r, other1, isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node__);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedNode_AndSpecialize(r, other1);

            }

            /**
             * Creates the helper node on every call that reaches this method, adopts it through
             * insert, and rejects a null factory result before publishing.
             */
            private TriState isIdenticalOrUndefinedNode_AndSpecialize(StaticObject r, Object other1) {
                int state_ = state;
                BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node__ = (BaseInterop.IsIdenticalOrUndefinedImplNode) this.insert(BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create());
                // A null helper is rejected because null in the field means "not yet specialized"
                // to the fast path.
                Objects.requireNonNull(isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                // The fence makes the adopted node fully visible before the field store that
                // publishes it.
                VarHandle.storeStoreFence();
                this.isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node_ = isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node__;
                state_ |= 0b100000;
                state = state_;
                return BaseInterop.isIdenticalOrUndefined(r, other1, isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node__);
            }

            /** @see BaseInterop#identityHashCode(StaticObject, IHashCodeNode) */
            @Override
            public int identityHashCode(Object r_) throws UnsupportedMessageException {
                // Uses bit 6 and a cached hash code helper node, and returns whatever int
                // BaseInterop computes with it.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                int state_ = state;
                {
                    do {
                        IHashCodeNode identityHashCodeNode__identityHashCode_iHashCodeNode__ = this.identityHashCodeNode__identityHashCode_iHashCodeNode_;
                        if (((state_ & 0b1000000) != 0) && identityHashCodeNode__identityHashCode_iHashCodeNode__ != null) {
                            {
                                return BaseInterop.identityHashCode(r, identityHashCodeNode__identityHashCode_iHashCodeNode__);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 6. It builds and adopts the helper, publishes it behind a fence,
             * sets the bit, and then computes the hash.
             */
            private int identityHashCodeNode_AndSpecialize(StaticObject r) {
                int state_ = state;
                IHashCodeNode identityHashCodeNode__identityHashCode_iHashCodeNode__ = (IHashCodeNode) this.insert(IHashCodeNodeGen.create());
                Objects.requireNonNull(identityHashCodeNode__identityHashCode_iHashCodeNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.identityHashCodeNode__identityHashCode_iHashCodeNode_ = identityHashCodeNode__identityHashCode_iHashCodeNode__;
                state_ |= 0b1000000;
                state = state_;
                return BaseInterop.identityHashCode(r, identityHashCodeNode__identityHashCode_iHashCodeNode__);
            }

            @Override
            public boolean hasLanguage(Object r_) {
                // A stateless delegation to BaseInterop that needs no helper.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return BaseInterop.hasLanguage(r);
                }
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object r_) throws UnsupportedMessageException {
                // Delegates directly; the language class comes from BaseInterop.getLanguage.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return BaseInterop.getLanguage(r);
                }
            }

            /**
             * Marked as a compilation boundary, so compiled callers call this method instead of
             * inlining the string building. No state is involved.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object toDisplayString(Object r_, boolean allowSideEffects0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                boolean allowSideEffects1 = allowSideEffects0;
                {
                    return BaseInterop.toDisplayString(r, allowSideEffects1);
                }
            }

            @Override
            public boolean isBoolean(Object r_) {
                // The boolean and number messages from here to asBigInteger delegate directly to
                // EspressoInterop and do not use the bitmask or the shared profile.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.isBoolean(r);
                }
            }

            @Override
            public boolean asBoolean(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.asBoolean(r);
                }
            }

            @Override
            public boolean isNumber(Object r_) {
                // Whether the receiver counts as a number is decided entirely by
                // EspressoInterop.isNumber.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.isNumber(r);
                }
            }

            @Override
            public boolean fitsInByte(Object r_) {
                // Each fitsIn check passes only the receiver; all range logic belongs to
                // EspressoInterop.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.fitsInByte(r);
                }
            }

            @Override
            public boolean fitsInShort(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.fitsInShort(r);
                }
            }

            @Override
            public boolean fitsInInt(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.fitsInInt(r);
                }
            }

            @Override
            public boolean fitsInLong(Object r_) {
                // A stateless check, like the other fitsIn messages.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.fitsInLong(r);
                }
            }

            @Override
            public boolean fitsInFloat(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.fitsInFloat(r);
                }
            }

            @Override
            public boolean fitsInDouble(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.fitsInDouble(r);
                }
            }

            @Override
            public boolean fitsInBigInteger(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.fitsInBigInteger(r);
                }
            }

            @Override
            public byte asByte(Object r_) throws UnsupportedMessageException {
                // Each as conversion delegates directly; an UnsupportedMessageException from
                // EspressoInterop passes through to the caller.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.asByte(r);
                }
            }

            @Override
            public short asShort(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.asShort(r);
                }
            }

            @Override
            public int asInt(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.asInt(r);
                }
            }

            @Override
            public long asLong(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.asLong(r);
                }
            }

            @Override
            public float asFloat(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.asFloat(r);
                }
            }

            @Override
            public double asDouble(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.asDouble(r);
                }
            }

            /**
             * The BigInteger conversion is also stateless; it is the last of the number messages.
             */
            @Override
            public BigInteger asBigInteger(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.asBigInteger(r);
                }
            }

            /**
             * Uses bit 7 with the shared profile and also passes this node as the receiver library
             * argument to EspressoInterop.getArraySize.
             */
            @Override
            public long getArraySize(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                int state_ = state;
                {
                    do {
                        BranchProfile error_ = this.error;
                        if (((state_ & 0b10000000) != 0) && error_ != null) {
                            {
                                // The library handed over is this Cached node itself, so nothing
                                // new is created on the fast path.
                                InteropLibrary receiverLib_ = this;
                                return EspressoInterop.getArraySize(r, receiverLib_, error_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 7. The receiver library is simply this node, and only the shared
             * profile may need creating.
             */
            private long getArraySizeNode_AndSpecialize(StaticObject r) throws UnsupportedMessageException {
                int state_ = state;
                InteropLibrary receiverLib_ = null;
                receiverLib_ = this;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                state_ |= 0b10000000;
                state = state_;
                return EspressoInterop.getArraySize(r, receiverLib_, error_);
            }

            @Override
            public boolean hasArrayElements(Object r_) {
                // A stateless delegation that answers whether the receiver has array elements.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.hasArrayElements(r);
                }
            }

            /**
             * Uses bit 8 with a dedicated array read helper node. The index is passed as given, so
             * range checks are left to EspressoInterop.
             */
            @Override
            public Object readArrayElement(Object r_, long index0) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                long index1 = index0;
                int state_ = state;
                {
                    do {
                        EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__readArrayElement_readArrayElementNode__ = this.readArrayElementNode__readArrayElement_readArrayElementNode_;
                        if (((state_ & 0b100000000) != 0) && readArrayElementNode__readArrayElement_readArrayElementNode__ != null) {
                            {
                                return EspressoInterop.readArrayElement(r, index1, readArrayElementNode__readArrayElement_readArrayElementNode__);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(r, index1);

            }

            /**
             * Slow path for bit 8. It creates and adopts the read helper, rejects null, fences,
             * publishes, sets the bit and then reads.
             */
            private Object readArrayElementNode_AndSpecialize(StaticObject r, long index1) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state_ = state;
                EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__readArrayElement_readArrayElementNode__ = (EspressoInterop.Nodes.ReadArrayElementImplNode) this.insert(
                                EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.create());
                Objects.requireNonNull(readArrayElementNode__readArrayElement_readArrayElementNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readArrayElementNode__readArrayElement_readArrayElementNode_ = readArrayElementNode__readArrayElement_readArrayElementNode__;
                state_ |= 0b100000000;
                state = state_;
                return EspressoInterop.readArrayElement(r, index1, readArrayElementNode__readArrayElement_readArrayElementNode__);
            }

            /**
             * Uses bit 9 with a dedicated write helper node. As a void message, both paths return
             * right after the write.
             */
            @Override
            public void writeArrayElement(Object r_, long index0, Object value1) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                long index1 = index0;
                Object value2 = value1;
                int state_ = state;
                {
                    do {
                        EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__writeArrayElement_writeArrayElementNode__ = this.writeArrayElementNode__writeArrayElement_writeArrayElementNode_;
                        if (((state_ & 0b1000000000) != 0) && writeArrayElementNode__writeArrayElement_writeArrayElementNode__ != null) {
                            {
                                EspressoInterop.writeArrayElement(r, index1, value2, writeArrayElementNode__writeArrayElement_writeArrayElementNode__);
                                return;
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(r, index1, value2);
                return;

            }

            /**
             * Slow path for bit 9, with the same create, check, fence, publish and set-bit order
             * as the read path.
             */
            private void writeArrayElementNode_AndSpecialize(StaticObject r, long index1, Object value2) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                int state_ = state;
                EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__writeArrayElement_writeArrayElementNode__ = (EspressoInterop.Nodes.WriteArrayElementImplNode) this.insert(
                                EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.create());
                Objects.requireNonNull(writeArrayElementNode__writeArrayElement_writeArrayElementNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeArrayElementNode__writeArrayElement_writeArrayElementNode_ = writeArrayElementNode__writeArrayElement_writeArrayElementNode__;
                state_ |= 0b1000000000;
                state = state_;
                EspressoInterop.writeArrayElement(r, index1, value2, writeArrayElementNode__writeArrayElement_writeArrayElementNode__);
                return;
            }

            @Override
            public boolean isArrayElementModifiable(Object r_, long index0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                long index1 = index0;
                {
                    InteropLibrary receiverLib_ = null;
                    receiverLib_ = this;
                    return EspressoInterop.isArrayElementReadable(r, index1, receiverLib_);
                }
            }

            @Override
            public boolean isArrayElementReadable(Object r_, long index0) {
                // Passes this node as the receiver library argument and does not use the bitmask.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                long index1 = index0;
                {
                    InteropLibrary receiverLib_ = null;
                    receiverLib_ = this;
                    return EspressoInterop.isArrayElementReadable(r, index1, receiverLib_);
                }
            }

            @Override
            public boolean isArrayElementInsertable(Object r_, long index0) {
                // A stateless delegation; only the receiver and the index are passed on.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                long index1 = index0;
                {
                    return EspressoInterop.isArrayElementInsertable(r, index1);
                }
            }

            /**
             * Uses bit 10. The three helpers are read through the single holder reference, so the
             * fast path needs one field read and one null check.
             */
            @Override
            public Object readMember(Object r_, String member0) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                String member1 = member0;
                int state_ = state;
                {
                    do {
                        ReadMemberNode_ReadMemberData s2_ = this.readMemberNode__readMember_cache;
                        if (((state_ & 0b10000000000) != 0) && s2_ != null) {
                            {
                                return EspressoInterop.readMember(r, member1, s2_.lookupField_, s2_.lookupMethod_, s2_.unwrapNode_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(r, member1);

            }

            /**
             * Slow path for bit 10. The holder is adopted first, then each helper is adopted under
             * the holder rather than under this node, and the holder is published only after all
             * three helpers are set.
             */
            private Object readMemberNode_AndSpecialize(StaticObject r, String member1) throws UnknownIdentifierException {
                int state_ = state;
                // The holder must be inserted into this node before its helpers are inserted into
                // it, so that the helpers end up in this node's tree.
                ReadMemberNode_ReadMemberData s2_ = this.insert(new ReadMemberNode_ReadMemberData());
                LookupInstanceFieldNode readMemberNode__readMember_lookupField__ = (LookupInstanceFieldNode) s2_.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(readMemberNode__readMember_lookupField__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                s2_.lookupField_ = readMemberNode__readMember_lookupField__;
                LookupVirtualMethodNode readMemberNode__readMember_lookupMethod__ = (LookupVirtualMethodNode) s2_.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(readMemberNode__readMember_lookupMethod__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                s2_.lookupMethod_ = readMemberNode__readMember_lookupMethod__;
                InteropUnwrapNode readMemberNode__readMember_unwrapNode__ = (InteropUnwrapNode) s2_.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(readMemberNode__readMember_unwrapNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                s2_.unwrapNode_ = readMemberNode__readMember_unwrapNode__;
                // A single fence covers all three helper stores, because the readers reach them
                // only through the holder reference stored next.
                VarHandle.storeStoreFence();
                this.readMemberNode__readMember_cache = s2_;
                state_ |= 0b10000000000;
                state = state_;
                return EspressoInterop.readMember(r, member1, readMemberNode__readMember_lookupField__, readMemberNode__readMember_lookupMethod__, readMemberNode__readMember_unwrapNode__);
            }

            @Override
            public boolean hasMembers(Object r_) {
                // A stateless delegation that reports whether the receiver has members.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.hasMembers(r);
                }
            }

            /**
             * Uses bit 11, with a holder carrying field and method lookup nodes;
             * EspressoInterop.isMemberReadable consults both.
             */
            @Override
            public boolean isMemberReadable(Object r_, String member0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                String member1 = member0;
                int state_ = state;
                {
                    do {
                        IsMemberReadableNode_IsMemberReadableData s11_ = this.isMemberReadableNode__isMemberReadable_cache;
                        if (((state_ & 0b100000000000) != 0) && s11_ != null) {
                            {
                                return EspressoInterop.isMemberReadable(r, member1, s11_.lookupField_, s11_.lookupMethod_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(r, member1);

            }

            /**
             * Slow path for bit 11. The holder is adopted, both lookups are adopted into it, and
             * the holder is published behind a fence.
             */
            private boolean isMemberReadableNode_AndSpecialize(StaticObject r, String member1) {
                int state_ = state;
                IsMemberReadableNode_IsMemberReadableData s11_ = this.insert(new IsMemberReadableNode_IsMemberReadableData());
                LookupInstanceFieldNode isMemberReadableNode__isMemberReadable_lookupField__ = (LookupInstanceFieldNode) s11_.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(isMemberReadableNode__isMemberReadable_lookupField__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                s11_.lookupField_ = isMemberReadableNode__isMemberReadable_lookupField__;
                LookupVirtualMethodNode isMemberReadableNode__isMemberReadable_lookupMethod__ = (LookupVirtualMethodNode) s11_.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(isMemberReadableNode__isMemberReadable_lookupMethod__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                s11_.lookupMethod_ = isMemberReadableNode__isMemberReadable_lookupMethod__;
                VarHandle.storeStoreFence();
                this.isMemberReadableNode__isMemberReadable_cache = s11_;
                state_ |= 0b100000000000;
                state = state_;
                return EspressoInterop.isMemberReadable(r, member1, isMemberReadableNode__isMemberReadable_lookupField__, isMemberReadableNode__isMemberReadable_lookupMethod__);
            }

            /**
             * Uses bit 12 with a single field lookup node held directly, so no holder object is
             * involved.
             */
            @Override
            public boolean isMemberModifiable(Object r_, String member0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                String member1 = member0;
                int state_ = state;
                {
                    do {
                        LookupInstanceFieldNode isMemberModifiableNode__isMemberModifiable_lookup__ = this.isMemberModifiableNode__isMemberModifiable_lookup_;
                        if (((state_ & 0b1000000000000) != 0) && isMemberModifiableNode__isMemberModifiable_lookup__ != null) {
                            {
                                return EspressoInterop.isMemberModifiable(r, member1, isMemberModifiableNode__isMemberModifiable_lookup__);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableNode_AndSpecialize(r, member1);

            }

            /**
             * Slow path for bit 12. It creates, adopts, checks and publishes one lookup node, then
             * sets the bit.
             */
            private boolean isMemberModifiableNode_AndSpecialize(StaticObject r, String member1) {
                int state_ = state;
                LookupInstanceFieldNode isMemberModifiableNode__isMemberModifiable_lookup__ = (LookupInstanceFieldNode) this.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(isMemberModifiableNode__isMemberModifiable_lookup__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberModifiableNode__isMemberModifiable_lookup_ = isMemberModifiableNode__isMemberModifiable_lookup__;
                state_ |= 0b1000000000000;
                state = state_;
                return EspressoInterop.isMemberModifiable(r, member1, isMemberModifiableNode__isMemberModifiable_lookup__);
            }

            /**
             * Uses bit 13 and needs both the holder and the shared profile. The fast path runs
             * only when the bit is set, the holder is non-null, and the profile is non-null.
             */
            @Override
            public void writeMember(Object r_, String member0, Object value1) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                String member1 = member0;
                Object value2 = value1;
                int state_ = state;
                {
                    do {
                        WriteMemberNode_WriteMemberData s18_ = this.writeMemberNode__writeMember_cache;
                        if (((state_ & 0b10000000000000) != 0) && s18_ != null) {
                            {
                                // The profile is read separately from the holder because it is
                                // shared: another message may have created it, but its presence
                                // alone does not make this message ready.
                                BranchProfile error_ = this.error;
                                if (error_ != null) {
                                    EspressoInterop.writeMember(r, member1, value2, s18_.lookup_, s18_.toEspresso_, error_);
                                    return;
                                }
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNode_AndSpecialize(r, member1, value2);
                return;

            }

            /**
             * Slow path for bit 13. It builds the holder with the field lookup and value
             * conversion nodes, then gets or creates the shared profile, publishes both, and
             * performs the write.
             */
            private void writeMemberNode_AndSpecialize(StaticObject r, String member1, Object value2) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                int state_ = state;
                WriteMemberNode_WriteMemberData s18_ = this.insert(new WriteMemberNode_WriteMemberData());
                LookupInstanceFieldNode writeMemberNode__writeMember_lookup__ = (LookupInstanceFieldNode) s18_.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(writeMemberNode__writeMember_lookup__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                s18_.lookup_ = writeMemberNode__writeMember_lookup__;
                ToEspressoNode.DynamicToEspresso writeMemberNode__writeMember_toEspresso__ = (ToEspressoNode.DynamicToEspresso) s18_.insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create());
                Objects.requireNonNull(writeMemberNode__writeMember_toEspresso__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                s18_.toEspresso_ = writeMemberNode__writeMember_toEspresso__;
                // The profile is stored before the fence, and the fence then orders both it and
                // the holder's contents ahead of the holder reference, which the fast path reads
                // first.
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    this.error = error_;
                }
                VarHandle.storeStoreFence();
                this.writeMemberNode__writeMember_cache = s18_;
                state_ |= 0b10000000000000;
                state = state_;
                EspressoInterop.writeMember(r, member1, value2, writeMemberNode__writeMember_lookup__, writeMemberNode__writeMember_toEspresso__, error_);
            }

            @Override
            public boolean isMemberInsertable(Object r_, String member0) {
                // A stateless delegation; EspressoInterop decides insertability from the receiver
                // and the member name.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                String member1 = member0;
                {
                    return EspressoInterop.isMemberInsertable(r, member1);
                }
            }

            /**
             * Marked as a compilation boundary, so compiled code calls EspressoInterop.getMembers
             * instead of inlining it. No cached state is used.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMembers(Object r_, boolean includeInternal0) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                boolean includeInternal1 = includeInternal0;
                {
                    return EspressoInterop.getMembers(r, includeInternal1);
                }
            }

            /**
             * Uses bit 14 with a single cached method lookup node.
             */
            @Override
            public boolean isMemberInvocable(Object r_, String member0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                String member1 = member0;
                int state_ = state;
                {
                    do {
                        LookupVirtualMethodNode isMemberInvocableNode__isMemberInvocable_lookupMethod__ = this.isMemberInvocableNode__isMemberInvocable_lookupMethod_;
                        if (((state_ & 0b100000000000000) != 0) && isMemberInvocableNode__isMemberInvocable_lookupMethod__ != null) {
                            {
                                return EspressoInterop.isMemberInvocable(r, member1, isMemberInvocableNode__isMemberInvocable_lookupMethod__);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNode_AndSpecialize(r, member1);

            }

            /**
             * Slow path for bit 14. It creates and adopts the method lookup, publishes it behind a
             * fence, and sets the bit.
             */
            private boolean isMemberInvocableNode_AndSpecialize(StaticObject r, String member1) {
                int state_ = state;
                LookupVirtualMethodNode isMemberInvocableNode__isMemberInvocable_lookupMethod__ = (LookupVirtualMethodNode) this.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(isMemberInvocableNode__isMemberInvocable_lookupMethod__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberInvocableNode__isMemberInvocable_lookupMethod_ = isMemberInvocableNode__isMemberInvocable_lookupMethod__;
                state_ |= 0b100000000000000;
                state = state_;
                return EspressoInterop.isMemberInvocable(r, member1, isMemberInvocableNode__isMemberInvocable_lookupMethod__);
            }

            /**
             * Uses bit 15. The arguments array is passed through as received, together with this
             * node as the receiver library and the cached lookup-and-invoke node.
             */
            @Override
            public Object invokeMember(Object r_, String member0, Object... args1) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                String member1 = member0;
                Object[] args2 = args1;
                int state_ = state;
                {
                    do {
                        InteropLookupAndInvoke.Virtual invokeMemberNode__invokeMember_lookupAndInvoke__ = this.invokeMemberNode__invokeMember_lookupAndInvoke_;
                        if (((state_ & 0b1000000000000000) != 0) && invokeMemberNode__invokeMember_lookupAndInvoke__ != null) {
                            {
                                InteropLibrary receiverInterop_ = this;
                                return EspressoInterop.invokeMember(r, member1, args2, receiverInterop_, invokeMemberNode__invokeMember_lookupAndInvoke__);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(r, member1, args2);

            }

            /**
             * Slow path for bit 15. The receiver library is this node; only the lookup-and-invoke
             * node is created and published.
             */
            private Object invokeMemberNode_AndSpecialize(StaticObject r, String member1, Object[] args2) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state_ = state;
                InteropLibrary receiverInterop_ = null;
                receiverInterop_ = this;
                InteropLookupAndInvoke.Virtual invokeMemberNode__invokeMember_lookupAndInvoke__ = (InteropLookupAndInvoke.Virtual) this.insert(InteropLookupAndInvokeFactory.VirtualNodeGen.create());
                Objects.requireNonNull(invokeMemberNode__invokeMember_lookupAndInvoke__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache " +
                                                "initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.invokeMemberNode__invokeMember_lookupAndInvoke_ = invokeMemberNode__invokeMember_lookupAndInvoke__;
                state_ |= 0b1000000000000000;
                state = state_;
                return EspressoInterop.invokeMember(r, member1, args2, receiverInterop_, invokeMemberNode__invokeMember_lookupAndInvoke__);
            }

            /** @see EspressoInterop#isDate(StaticObject) */
            @Override
            public boolean isDate(Object r_) {
                // The date, time, zone and duration checks are stateless delegations to
                // EspressoInterop.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.isDate(r);
                }
            }

            /** @see EspressoInterop#asDate(StaticObject, BranchProfile) */
            @Override
            public LocalDate asDate(Object r_) throws UnsupportedMessageException {
                // Uses bit 16 with the shared profile, so a profile created by any earlier message
                // is reused here.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                int state_ = state;
                {
                    do {
                        BranchProfile error_ = this.error;
                        if (((state_ & 0b10000000000000000) != 0) && error_ != null) {
                            {
                                return EspressoInterop.asDate(r, error_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDateNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 16, the same as the other profile-only messages with only the bit
             * changed.
             */
            private LocalDate asDateNode_AndSpecialize(StaticObject r) throws UnsupportedMessageException {
                int state_ = state;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                state_ |= 0b10000000000000000;
                state = state_;
                return EspressoInterop.asDate(r, error_);
            }

            /** @see EspressoInterop#isTime(StaticObject) */
            @Override
            public boolean isTime(Object r_) {
                // A stateless check; no bit or profile is involved.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.isTime(r);
                }
            }

            /** @see EspressoInterop#asTime(StaticObject, BranchProfile) */
            @Override
            public LocalTime asTime(Object r_) throws UnsupportedMessageException {
                // Uses bit 17 with the shared profile.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                int state_ = state;
                {
                    do {
                        BranchProfile error_ = this.error;
                        if (((state_ & 0b100000000000000000) != 0) && error_ != null) {
                            {
                                return EspressoInterop.asTime(r, error_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 17. The profile is fenced and stored only if this node does not
             * have one yet.
             */
            private LocalTime asTimeNode_AndSpecialize(StaticObject r) throws UnsupportedMessageException {
                int state_ = state;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                state_ |= 0b100000000000000000;
                state = state_;
                return EspressoInterop.asTime(r, error_);
            }

            /** @see EspressoInterop#isTimeZone(StaticObject) */
            @Override
            public boolean isTimeZone(Object r_) {
                // A stateless delegation to EspressoInterop.isTimeZone.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.isTimeZone(r);
                }
            }

            /** @see EspressoInterop#asTimeZone(StaticObject, BranchProfile) */
            @Override
            public ZoneId asTimeZone(Object r_) throws UnsupportedMessageException {
                // Uses bit 18 with the shared profile.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                int state_ = state;
                {
                    do {
                        BranchProfile error_ = this.error;
                        if (((state_ & 0b1000000000000000000) != 0) && error_ != null) {
                            {
                                return EspressoInterop.asTimeZone(r, error_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZoneNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 18, following the publish-then-set-bit order.
             */
            private ZoneId asTimeZoneNode_AndSpecialize(StaticObject r) throws UnsupportedMessageException {
                int state_ = state;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                state_ |= 0b1000000000000000000;
                state = state_;
                return EspressoInterop.asTimeZone(r, error_);
            }

            /** @see EspressoInterop#asInstant(StaticObject, InteropLibrary, BranchProfile) */
            @Override
            public Instant asInstant(Object r_) throws UnsupportedMessageException {
                // Uses bit 19 with the shared profile, and also passes this node as the receiver
                // library argument to EspressoInterop.asInstant.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                int state_ = state;
                {
                    do {
                        BranchProfile error_ = this.error;
                        if (((state_ & 0b10000000000000000000) != 0) && error_ != null) {
                            {
                                InteropLibrary receiverLibrary_ = this;
                                return EspressoInterop.asInstant(r, receiverLibrary_, error_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstantNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 19. The receiver library is this node, and only the shared profile
             * may need creating.
             */
            private Instant asInstantNode_AndSpecialize(StaticObject r) throws UnsupportedMessageException {
                int state_ = state;
                InteropLibrary receiverLibrary_ = null;
                receiverLibrary_ = this;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                state_ |= 0b10000000000000000000;
                state = state_;
                return EspressoInterop.asInstant(r, receiverLibrary_, error_);
            }

            /** @see EspressoInterop#isDuration(StaticObject) */
            @Override
            public boolean isDuration(Object r_) {
                // A stateless delegation to EspressoInterop.isDuration.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return EspressoInterop.isDuration(r);
                }
            }

            /** @see EspressoInterop#asDuration(StaticObject, BranchProfile) */
            @Override
            public Duration asDuration(Object r_) throws UnsupportedMessageException {
                // Uses bit 20, the highest bit in use; with 21 bits in use the mask fits easily in
                // an int.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                int state_ = state;
                {
                    do {
                        BranchProfile error_ = this.error;
                        if (((state_ & 0b100000000000000000000) != 0) && error_ != null) {
                            {
                                return EspressoInterop.asDuration(r, error_);
                            }
                        }
                    } while (false);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDurationNode_AndSpecialize(r);

            }

            /**
             * Slow path for bit 20. It reuses or creates the shared profile, then sets the final
             * bit.
             */
            private Duration asDurationNode_AndSpecialize(StaticObject r) throws UnsupportedMessageException {
                int state_ = state;
                BranchProfile error_ = fixedSharedInitialize(this.error);
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error_;
                }
                state_ |= 0b100000000000000000000;
                state = state_;
                return EspressoInterop.asDuration(r, error_);
            }

            /** @see ThrowableInterop#getExceptionType(StaticObject) */
            @Override
            public ExceptionType getExceptionType(Object r_) throws UnsupportedMessageException {
                // The exception messages below delegate to ThrowableInterop with only the
                // receiver. They use neither the bitmask nor any helper.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return ThrowableInterop.getExceptionType(r);
                }
            }

            /** @see ThrowableInterop#isException(StaticObject) */
            @Override
            public boolean isException(Object r_) {
                // ThrowableInterop alone decides whether the receiver is reported as an exception.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return ThrowableInterop.isException(r);
                }
            }

            /** @see ThrowableInterop#throwException(StaticObject) */
            @Override
            public RuntimeException throwException(Object r_) throws UnsupportedMessageException {
                // Returns whatever ThrowableInterop.throwException produces, with no cached
                // handling in between.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return ThrowableInterop.throwException(r);
                }
            }

            /** @see ThrowableInterop#hasExceptionCause(StaticObject) */
            @Override
            public boolean hasExceptionCause(Object r_) {
                // A stateless delegation that checks for an exception cause.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return ThrowableInterop.hasExceptionCause(r);
                }
            }

            /** @see ThrowableInterop#getExceptionCause(StaticObject) */
            @Override
            public Object getExceptionCause(Object r_) throws UnsupportedMessageException {
                // The cause object comes from ThrowableInterop unchanged.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return ThrowableInterop.getExceptionCause(r);
                }
            }

            /** @see ThrowableInterop#hasExceptionMessage(StaticObject) */
            @Override
            public boolean hasExceptionMessage(Object r_) {
                // A stateless delegation that checks for an exception message.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return ThrowableInterop.hasExceptionMessage(r);
                }
            }

            /** @see ThrowableInterop#getExceptionMessage(StaticObject) */
            @Override
            public Object getExceptionMessage(Object r_) throws UnsupportedMessageException {
                // The message object comes from ThrowableInterop unchanged.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject r = (StaticObject) dynamicDispatch_.cast(r_);
                {
                    return ThrowableInterop.getExceptionMessage(r);
                }
            }

            /**
             * Holder node for readMember's helpers. It cannot be replaced, and because its helpers
             * are its own children, publishing one reference makes all three visible together.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class ReadMemberNode_ReadMemberData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Set once in the specialize step, before the holder is published, and read only
                 * through the holder afterwards.
                 */
                @Node.Child LookupInstanceFieldNode lookupField_;
                @Node.Child LookupVirtualMethodNode lookupMethod_;
                @Node.Child InteropUnwrapNode unwrapNode_;

                ReadMemberNode_ReadMemberData() {
                }

            }

            /**
             * Holder node for isMemberReadable's field and method lookups; it cannot be replaced.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class IsMemberReadableNode_IsMemberReadableData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupInstanceFieldNode lookupField_;
                @Node.Child LookupVirtualMethodNode lookupMethod_;

                IsMemberReadableNode_IsMemberReadableData() {
                }

            }

            /**
             * Holder node for writeMember's field lookup and value conversion nodes. The shared
             * profile is kept on the enclosing node, not here.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class WriteMemberNode_WriteMemberData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupInstanceFieldNode lookup_;
                @Node.Child ToEspressoNode.DynamicToEspresso toEspresso_;

                WriteMemberNode_WriteMemberData() {
                }

            }

        }

        /**
         * Non-specializing variant that cannot be adopted into a tree. Every message is a
         * compilation boundary and receives uncached helpers and BranchProfile.getUncached instead
         * of cached state, so one instance can serve calls from anywhere.
         */
        @GeneratedBy(ThrowableInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * Holds the uncached dispatch library for the receiver passed to the constructor.
             * accepts uses it for every receiver it checks.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Uncached(Object r) {
                // Takes the uncached dispatch library, so this object holds no adoptable child.
                this.dynamicDispatch_ = (DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached(r);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object r) {
                // Uses the same two-part test as Cached: accepted by the dispatch library and
                // dispatching to exactly ThrowableInterop.
                return ((this.dynamicDispatch_.accepts(r)) && (this.dynamicDispatch_.dispatch(r) == ThrowableInterop.class));
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isNull(Object r_) {
                // Unlike Cached, Uncached casts the receiver directly, without going through the
                // dispatch library, and does not check adoption.
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.isNull(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isString(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.isString(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public String asString(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.asString(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMetaObject(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.isMetaObject(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMetaQualifiedName(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // The uncached profile stands in for the shared cached profile, so no state is
                    // recorded.
                    return BaseInterop.getMetaQualifiedName(r, BranchProfile.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMetaSimpleName(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.getMetaSimpleName(r, BranchProfile.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMetaInstance(Object r_, Object instance0) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                Object instance1 = instance0;
                {
                    // The instance argument and the uncached profile are passed straight to
                    // BaseInterop.
                    return BaseInterop.isMetaInstance(r, instance1, BranchProfile.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasMetaObject(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.hasMetaObject(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMetaObject(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.getMetaObject(r, BranchProfile.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasMetaParents(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.hasMetaParents(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMetaParents(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.getMetaParents(r, BranchProfile.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            public TriState isIdenticalOrUndefined(Object r_, Object other0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                Object other1 = other0;
                {
                    // The uncached identity helper is used in place of the node that Cached keeps
                    // under bit 5.
                    return BaseInterop.isIdenticalOrUndefined(r, other1, BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int identityHashCode(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // Uses the uncached hash helper; the method does not declare
                    // UnsupportedMessageException.
                    return BaseInterop.identityHashCode(r, IHashCodeNodeGen.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasLanguage(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.hasLanguage(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return BaseInterop.getLanguage(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object toDisplayString(Object r_, boolean allowSideEffects0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                boolean allowSideEffects1 = allowSideEffects0;
                {
                    // Delegates directly, like the Cached version, and is also a compilation
                    // boundary.
                    return BaseInterop.toDisplayString(r, allowSideEffects1);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isBoolean(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // The boolean and number messages from here to asBigInteger mirror the Cached
                    // delegations exactly, except for the direct cast.
                    return EspressoInterop.isBoolean(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean asBoolean(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.asBoolean(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isNumber(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.isNumber(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInByte(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.fitsInByte(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInShort(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.fitsInShort(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInInt(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.fitsInInt(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInLong(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.fitsInLong(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInFloat(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.fitsInFloat(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInDouble(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.fitsInDouble(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInBigInteger(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.fitsInBigInteger(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public byte asByte(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.asByte(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public short asShort(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.asShort(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int asInt(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.asInt(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asLong(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.asLong(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public float asFloat(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.asFloat(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public double asDouble(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.asDouble(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public BigInteger asBigInteger(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.asBigInteger(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long getArraySize(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    InteropLibrary receiverLib_ = this;
                    // Passes this uncached instance as the receiver library, together with the
                    // uncached profile.
                    return EspressoInterop.getArraySize(r, receiverLib_, BranchProfile.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasArrayElements(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.hasArrayElements(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readArrayElement(Object r_, long index0) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                long index1 = index0;
                {
                    // The uncached read helper replaces the node that Cached keeps under bit 8.
                    return EspressoInterop.readArrayElement(r, index1, EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeArrayElement(Object r_, long index0, Object value1) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                long index1 = index0;
                Object value2 = value1;
                {
                    // The uncached write helper replaces the node that Cached keeps under bit 9;
                    // the method returns after the write.
                    EspressoInterop.writeArrayElement(r, index1, value2, EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.getUncached());
                    return;
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementModifiable(Object r_, long index0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                long index1 = index0;
                {
                    InteropLibrary receiverLib_ = this;
                    return EspressoInterop.isArrayElementReadable(r, index1, receiverLib_);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object r_, long index0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                long index1 = index0;
                {
                    InteropLibrary receiverLib_ = this;
                    // This uncached instance is passed as the receiver library.
                    return EspressoInterop.isArrayElementReadable(r, index1, receiverLib_);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementInsertable(Object r_, long index0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                long index1 = index0;
                {
                    return EspressoInterop.isArrayElementInsertable(r, index1);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readMember(Object r_, String member0) throws UnknownIdentifierException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                String member1 = member0;
                {
                    // Uncached field lookup, method lookup and unwrap helpers take the place of
                    // the readMember holder.
                    return EspressoInterop.readMember(r, member1, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasMembers(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.hasMembers(r);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberReadable(Object r_, String member0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                String member1 = member0;
                {
                    // Uncached lookups take the place of the isMemberReadable holder.
                    return EspressoInterop.isMemberReadable(r, member1, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object r_, String member0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                String member1 = member0;
                {
                    // The uncached field lookup is used for the modifiable check.
                    return EspressoInterop.isMemberModifiable(r, member1, LookupInstanceFieldNodeGen.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeMember(Object r_, String member0, Object value1) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                String member1 = member0;
                Object value2 = value1;
                {
                    // The uncached field lookup, value conversion helper and profile are passed on
                    // every call, so no holder or bit is needed.
                    EspressoInterop.writeMember(r, member1, value2, LookupInstanceFieldNodeGen.getUncached(), ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached(), BranchProfile.getUncached());
                    return;
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object r_, String member0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                String member1 = member0;
                {
                    return EspressoInterop.isMemberInsertable(r, member1);
                }
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object r_, boolean includeInternal0) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                boolean includeInternal1 = includeInternal0;
                {
                    // The includeInternal flag is passed through unchanged to
                    // EspressoInterop.getMembers.
                    return EspressoInterop.getMembers(r, includeInternal1);
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object r_, String member0) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                String member1 = member0;
                {
                    // The uncached method lookup is used for the invocable check.
                    return EspressoInterop.isMemberInvocable(r, member1, LookupVirtualMethodNodeGen.getUncached());
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object invokeMember(Object r_, String member0, Object... args1) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                String member1 = member0;
                Object[] args2 = args1;
                {
                    InteropLibrary receiverInterop_ = this;
                    // Passes this uncached instance as the receiver library and uses the uncached
                    // lookup-and-invoke helper.
                    return EspressoInterop.invokeMember(r, member1, args2, receiverInterop_, InteropLookupAndInvokeFactory.VirtualNodeGen.getUncached());
                }
            }

            /** @see EspressoInterop#isDate(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isDate(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.isDate(r);
                }
            }

            /** @see EspressoInterop#asDate(StaticObject, BranchProfile) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public LocalDate asDate(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // The uncached profile replaces the shared cached profile.
                    return EspressoInterop.asDate(r, BranchProfile.getUncached());
                }
            }

            /** @see EspressoInterop#isTime(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isTime(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.isTime(r);
                }
            }

            /** @see EspressoInterop#asTime(StaticObject, BranchProfile) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public LocalTime asTime(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // The uncached profile is passed to EspressoInterop.asTime.
                    return EspressoInterop.asTime(r, BranchProfile.getUncached());
                }
            }

            /** @see EspressoInterop#isTimeZone(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isTimeZone(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.isTimeZone(r);
                }
            }

            /** @see EspressoInterop#asTimeZone(StaticObject, BranchProfile) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public ZoneId asTimeZone(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // The uncached profile is passed to EspressoInterop.asTimeZone.
                    return EspressoInterop.asTimeZone(r, BranchProfile.getUncached());
                }
            }

            /** @see EspressoInterop#asInstant(StaticObject, InteropLibrary, BranchProfile) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Instant asInstant(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // Passes this instance directly as the receiver library, together with the
                    // uncached profile.
                    return EspressoInterop.asInstant(r, this, BranchProfile.getUncached());
                }
            }

            /** @see EspressoInterop#isDuration(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isDuration(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return EspressoInterop.isDuration(r);
                }
            }

            /** @see EspressoInterop#asDuration(StaticObject, BranchProfile) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Duration asDuration(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // The uncached profile is passed to EspressoInterop.asDuration.
                    return EspressoInterop.asDuration(r, BranchProfile.getUncached());
                }
            }

            /** @see ThrowableInterop#getExceptionType(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public ExceptionType getExceptionType(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // The exception messages below match Cached exactly apart from the direct
                    // receiver cast and the compilation boundary.
                    return ThrowableInterop.getExceptionType(r);
                }
            }

            /** @see ThrowableInterop#isException(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isException(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return ThrowableInterop.isException(r);
                }
            }

            /** @see ThrowableInterop#throwException(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public RuntimeException throwException(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // Returns whatever ThrowableInterop.throwException produces.
                    return ThrowableInterop.throwException(r);
                }
            }

            /** @see ThrowableInterop#hasExceptionCause(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasExceptionCause(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return ThrowableInterop.hasExceptionCause(r);
                }
            }

            /** @see ThrowableInterop#getExceptionCause(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getExceptionCause(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // The cause object comes from ThrowableInterop unchanged.
                    return ThrowableInterop.getExceptionCause(r);
                }
            }

            /** @see ThrowableInterop#hasExceptionMessage(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasExceptionMessage(Object r_) {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    return ThrowableInterop.hasExceptionMessage(r);
                }
            }

            /** @see ThrowableInterop#getExceptionMessage(StaticObject) */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getExceptionMessage(Object r_) throws UnsupportedMessageException {
                assert accepts(r_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject r = (StaticObject) r_;
                {
                    // The message object comes from ThrowableInterop unchanged.
                    return ThrowableInterop.getExceptionMessage(r);
                }
            }

        }

    }

}
