/*
 * Implements the Truffle InteropLibrary for StaticObject receivers whose dynamic dispatch resolves
 * to ForeignExceptionInterop. Each message goes to a static method of BaseInterop,
 * EspressoInterop, ThrowableInterop or ForeignExceptionInterop. A static initializer registers an
 * export whose factory methods produce one of two forms. The Cached form is a node that creates
 * helper nodes and a shared branch profile lazily. The Uncached form passes singleton uncached
 * helpers on every call. In Cached, an int bit set records which message paths are initialized:
 * the first call of such a message builds its helpers, publishes them behind a store-store fence,
 * sets the bit and invalidates compiled code.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
 * Holder class that is never instantiated. Its only runtime effect is the export registration in
 * the static initializer, plus the dispatch library factory shared by both nested library forms.
 */
@GeneratedBy(ForeignExceptionInterop.class)
@SuppressWarnings("unused")
final class ForeignExceptionInteropGen {

    /**
     * Resolved once when the class is loaded. It supplies a per-receiver dispatch node for Cached
     * and a shared uncached dispatch library for Uncached. In both forms, acceptance depends on
     * which export class this dispatch library reports for a receiver.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the InteropLibrary export under ForeignExceptionInterop when this class is
        // initialized. Without this registration, an InteropLibrary lookup for a receiver that
        // dispatches to ForeignExceptionInterop would not find the Cached and Uncached
        // implementations below.
        LibraryExport.register(ForeignExceptionInterop.class, new InteropLibraryExports());
    }

    /**
     * Private and empty, so the class cannot be instantiated; everything it offers is static or
     * nested.
     */
    private ForeignExceptionInteropGen() {
        // no instances
    }

    /**
     * Export object the library framework asks for an InteropLibrary instance for a given
     * receiver. It is created exactly once, in the static initializer above, and hands out either
     * the node-based Cached form or the stateless Uncached form.
     */
    @GeneratedBy(ForeignExceptionInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to the InteropLibrary message set and to StaticObject as the
            // receiver class. The two false flags and the zero priority are passed to the
            // LibraryExport constructor unchanged.
            super(InteropLibrary.class, StaticObject.class, false, false, 0);
        }

        /**
         * Returns a new Uncached library for each request. The assertion only documents the
         * precondition that the receiver is a StaticObject. Uncached later casts receivers to
         * StaticObject directly, without the dispatch library.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof StaticObject;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Returns a new Cached library. It is a node, so it must be adopted into a tree before
         * use; every message method it defines checks that with assertAdopted.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof StaticObject;
            return new Cached(receiver);
        }

        /**
         * Node-based InteropLibrary whose specializing messages share one bit set, state_, and a
         * group of lazily created children. On a call, the fast path reads state_, tests the
         * message's bit and the matching cached field, then calls the target directly. Otherwise
         * it invalidates compiled code and runs the message's _AndSpecialize method, which creates
         * what is missing, stores it, sets the bit and performs the call. Messages with no cached
         * arguments skip all of this and delegate immediately after casting the receiver.
         */
        @GeneratedBy(ForeignExceptionInterop.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Child dispatch library created in the constructor. accepts uses it to check the
             * receiver. Every message method uses it for the first step of casting the receiver to
             * StaticObject.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;
            /**
             * Bit set of initialized message paths. It uses 21 bits, from 0b1
             * (getMetaQualifiedName) to 0b100000000000000000000 (asDuration), and starts at zero,
             * so every specializing message takes its slow path once. Compiled code treats this
             * field as a constant because it is compilation-final. Example: after getMetaObject
             * (0b1000) and asDate (bit 16, value 65536) have each run once, state_ is 8 + 65536 =
             * 65544.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Branch profile shared by every message that takes one: getMetaQualifiedName,
             * getMetaSimpleName, isMetaInstance, getMetaObject, getMetaParents, getArraySize,
             * writeMember, asDate, asTime, asTimeZone, asInstant and asDuration. Whichever of them
             * specializes first creates it. The others then reuse that same instance but still set
             * their own bit. Null means it has not been created yet.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;
            /**
             * Helper child for isIdenticalOrUndefined, set together with bit 0b100000.
             */
            @Node.Child private BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNodeCache;
            /**
             * Hash helper child for identityHashCode, set together with bit 0b1000000.
             */
            @Node.Child private IHashCodeNode identityHashCodeNodeCache;
            /**
             * Element reader child for readArrayElement, set together with bit 0b100000000.
             */
            @Node.Child private EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNodeCache;
            /**
             * Element writer child for writeArrayElement, set together with bit 0b1000000000.
             */
            @Node.Child private EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNodeCache;
            /**
             * Holder of the field lookup, method lookup and unwrap node used by readMember, set
             * with bit 0b10000000000. Grouping them lets one field write publish all three, and
             * the fast path checks one reference instead of three.
             */
            @Node.Child private ReadMemberNode_ReadMemberData readMemberCache;
            /**
             * Holder of the field and method lookups for isMemberReadable, set with bit
             * 0b100000000000. These are separate instances from the ones in the readMember holder.
             */
            @Node.Child private IsMemberReadableNode_IsMemberReadableData isMemberReadableCache;
            /**
             * Field lookup for isMemberModifiable, set with bit 0b1000000000000. It is stored
             * directly on this library rather than in a holder, because the message needs only
             * this one helper.
             */
            @Node.Child private LookupInstanceFieldNode isMemberModifiableLookupCache;
            /**
             * Holder of the field lookup and value conversion node for writeMember, set with bit
             * 0b10000000000000. That message also needs the shared error profile, which the holder
             * does not contain.
             */
            @Node.Child private WriteMemberNode_WriteMemberData writeMemberCache;
            /**
             * Method lookup for isMemberInvocable, set with bit 0b100000000000000. It is stored
             * directly on this library.
             */
            @Node.Child private LookupVirtualMethodNode isMemberInvocableLookupMethodCache;
            /**
             * Lookup-and-invoke child for invokeMember, set with bit 0b1000000000000000.
             */
            @Node.Child private InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvokeCache;

            protected Cached(Object receiver) {
                // insert adopts the dispatch node as a child of this library. It is created for
                // the constructor's receiver, but accepts still checks each later receiver against
                // it.
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // A receiver is accepted only if the dispatch library accepts it and reports
                // ForeignExceptionInterop.class as its export. A StaticObject that dispatches to
                // any other export class is rejected, so the framework must supply a different
                // library for it.
                return dynamicDispatch_.accepts(receiver) && (dynamicDispatch_.dispatch(receiver) == ForeignExceptionInterop.class);
            }

            @Override
            public boolean isNull(Object receiver) {
                // Every message method of Cached begins with these two checks: the receiver must
                // satisfy accepts, and this node must already be adopted. Both run only when Java
                // assertions are enabled.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The receiver is first cast via dynamicDispatch_.cast and then to StaticObject.
                // The StaticObject cast relies on the export being bound to StaticObject
                // receivers. Every Cached message method repeats this two-step cast.
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return BaseInterop.isNull(receiver_);
            }

            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                // The simple queries from here to getLanguage, apart from the meta, identity and
                // hash messages, keep no state and forward straight to BaseInterop.
                return BaseInterop.isString(receiver_);
            }

            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return BaseInterop.asString(receiver_);
            }

            @Override
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return BaseInterop.isMetaObject(receiver_);
            }

            /**
             * First specializing message, using bit 0b1 and the shared error profile. It takes the
             * fast path only if both the bit is set and the profile field is non-null; any other
             * combination falls through to the slow path.
             */
            @Override
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                // state_ is read once into a local, so the bit test sees a single snapshot even if
                // another path specializes meanwhile.
                int state = state_;
                if ((state & 0b1) != 0 /* is-active getMetaQualifiedNameNode(StaticObject, BranchProfile) */ ) {
                    BranchProfile node2__ = this.error;
                    if (node2__ != null) {
                        return BaseInterop.getMetaQualifiedName(receiver_, node2__);
                    }
                }
                {
                    // Reached on the first call for this message. The invalidation discards
                    // compiled code that treated state_ and error as constants, so it must happen
                    // before those fields change. Otherwise, stale compiled code would keep using
                    // the old values.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMetaQualifiedNameNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Reuses the error profile if another message already created it; otherwise it creates
             * and publishes one. It then ORs in bit 0b1 and makes the same call as the fast path.
             * Running it a second time is harmless: it finds the profile present and ORs in a bit
             * that is already set.
             */
            private Object getMetaQualifiedNameNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile node2__ = null;
                node2__ = this.error;
                if (node2__ == null) {
                    node2__ = BranchProfile.create();
                    // Null marks an unset cached value, so a profile that came back as null could
                    // not be told apart from the uninitialized state. It is rejected with an
                    // IllegalStateException instead of being stored.
                    if (node2__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    // The fence orders the profile's construction before the store that publishes
                    // it. A thread that reads a non-null error therefore never observes a partly
                    // initialized profile.
                    VarHandle.storeStoreFence();
                    this.error = node2__;
                }
                // The bit is written only after the profile is stored. The fast path checks both,
                // so a reader that sees the bit still requires the field to be non-null before
                // using it.
                state |= 0b1 /* add-active getMetaQualifiedNameNode(StaticObject, BranchProfile) */;
                state_ = state;
                return BaseInterop.getMetaQualifiedName(receiver, node2__);
            }

            /**
             * Same scheme as getMetaQualifiedName, with bit 0b10, and it reuses the same shared
             * error profile instead of creating a second one.
             */
            @Override
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b10) != 0 /* is-active getMetaSimpleNameNode(StaticObject, BranchProfile) */ ) {
                    BranchProfile node2__ = this.error;
                    if (node2__ != null) {
                        return BaseInterop.getMetaSimpleName(receiver_, node2__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMetaSimpleNameNode_AndSpecialize(receiver_);
                }
            }

            /**
             * If getMetaQualifiedName specialized earlier, error is already set, so this path only
             * adds bit 0b10. For example, state_ goes from 0b1 to 0b11.
             */
            private Object getMetaSimpleNameNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile node2__ = null;
                node2__ = this.error;
                if (node2__ == null) {
                    node2__ = BranchProfile.create();
                    if (node2__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.error = node2__;
                }
                state |= 0b10 /* add-active getMetaSimpleNameNode(StaticObject, BranchProfile) */;
                state_ = state;
                return BaseInterop.getMetaSimpleName(receiver, node2__);
            }

            /**
             * Uses bit 0b100 and the shared profile. The extra instance argument is passed through
             * unchanged on both paths and never cached.
             */
            @Override
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b100) != 0 /* is-active isMetaInstanceNode(StaticObject, Object, BranchProfile) */ ) {
                    BranchProfile node3__ = this.error;
                    if (node3__ != null) {
                        return BaseInterop.isMetaInstance(receiver_, instance, node3__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMetaInstanceNode_AndSpecialize(receiver_, instance);
                }
            }

            /**
             * Same slow path as the other profile users: the profile is created only if still
             * null, and state_ gains 0b100.
             */
            private boolean isMetaInstanceNode_AndSpecialize(StaticObject receiver, Object instance) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile node3__ = null;
                node3__ = this.error;
                if (node3__ == null) {
                    node3__ = BranchProfile.create();
                    if (node3__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.error = node3__;
                }
                state |= 0b100 /* add-active isMetaInstanceNode(StaticObject, Object, BranchProfile) */;
                state_ = state;
                return BaseInterop.isMetaInstance(receiver, instance, node3__);
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return BaseInterop.hasMetaObject(receiver_);
            }

            /**
             * Uses bit 0b1000 and the shared error profile. hasMetaObject above needs no state and
             * forwards directly.
             */
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b1000) != 0 /* is-active getMetaObjectNode(StaticObject, BranchProfile) */ ) {
                    BranchProfile node2__ = this.error;
                    if (node2__ != null) {
                        return BaseInterop.getMetaObject(receiver_, node2__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMetaObjectNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Sets bit 0b1000. For example, if only getMetaQualifiedName ran before, state_ goes
             * from 0b1 to 0b1001, which is 9.
             */
            private Object getMetaObjectNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile node2__ = null;
                node2__ = this.error;
                if (node2__ == null) {
                    node2__ = BranchProfile.create();
                    if (node2__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.error = node2__;
                }
                state |= 0b1000 /* add-active getMetaObjectNode(StaticObject, BranchProfile) */;
                state_ = state;
                return BaseInterop.getMetaObject(receiver, node2__);
            }

            @Override
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return BaseInterop.hasMetaParents(receiver_);
            }

            /**
             * Uses bit 0b10000 and the shared profile. hasMetaParents above is stateless.
             */
            @Override
            public Object getMetaParents(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b10000) != 0 /* is-active getMetaParentsNode(StaticObject, BranchProfile) */ ) {
                    BranchProfile node2__ = this.error;
                    if (node2__ != null) {
                        return BaseInterop.getMetaParents(receiver_, node2__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMetaParentsNode_AndSpecialize(receiver_);
                }
            }

            /**
             * The last of the meta-related slow paths. It follows the same create-once, fence,
             * store, set-bit order.
             */
            private Object getMetaParentsNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile node2__ = null;
                node2__ = this.error;
                if (node2__ == null) {
                    node2__ = BranchProfile.create();
                    if (node2__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.error = node2__;
                }
                state |= 0b10000 /* add-active getMetaParentsNode(StaticObject, BranchProfile) */;
                state_ = state;
                return BaseInterop.getMetaParents(receiver, node2__);
            }

            /**
             * Overrides InteropLibrary's protected identity hook. Its helper is a child node owned
             * by this library, held in isIdenticalOrUndefinedNodeCache and set with bit 0b100000.
             */
            protected TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b100000) != 0 /* is-active isIdenticalOrUndefinedNode(StaticObject, Object, IsIdenticalOrUndefinedImplNode) */ ) {
                    BaseInterop.IsIdenticalOrUndefinedImplNode node2__ = this.isIdenticalOrUndefinedNodeCache;
                    if (node2__ != null) {
                        return BaseInterop.isIdenticalOrUndefined(receiver_, other, node2__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isIdenticalOrUndefinedNode_AndSpecialize(receiver_, other);
                }
            }

            /**
             * Unlike the shared profile, this helper is not checked for an existing instance. Each
             * run of this slow path inserts a fresh node and overwrites the field.
             */
            private TriState isIdenticalOrUndefinedNode_AndSpecialize(StaticObject receiver, Object other) {
                int state = state_;
                BaseInterop.IsIdenticalOrUndefinedImplNode node2__ = null;
                // insert adopts the new helper as a child of this library, so it belongs to the
                // same tree before it is executed.
                node2__ = (BaseInterop.IsIdenticalOrUndefinedImplNode) this.insert((BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create()));
                // A null helper would look like the unset state, so a null result fails here with
                // a NullPointerException carrying the message shown.
                node2__ = (BaseInterop.IsIdenticalOrUndefinedImplNode) Objects.requireNonNull(node2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence publishes the fully built helper before its reference can be read
                // through the field, as in the profile case.
                VarHandle.storeStoreFence();
                this.isIdenticalOrUndefinedNodeCache = node2__;
                state |= 0b100000 /* add-active isIdenticalOrUndefinedNode(StaticObject, Object, IsIdenticalOrUndefinedImplNode) */;
                state_ = state;
                return BaseInterop.isIdenticalOrUndefined(receiver, other, node2__);
            }

            /**
             * Uses bit 0b1000000, with an IHashCodeNode child created on the first call. This
             * override declares UnsupportedMessageException, and that exception passes through
             * from BaseInterop.
             */
            @Override
            public int identityHashCode(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b1000000) != 0 /* is-active identityHashCodeNode(StaticObject, IHashCodeNode) */ ) {
                    IHashCodeNode node2__ = this.identityHashCodeNodeCache;
                    if (node2__ != null) {
                        return BaseInterop.identityHashCode(receiver_, node2__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return identityHashCodeNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Inserts a new IHashCodeNode, checks it for null, fences, stores it and then sets bit
             * 0b1000000 before hashing.
             */
            private int identityHashCodeNode_AndSpecialize(StaticObject receiver) {
                int state = state_;
                IHashCodeNode node2__ = null;
                node2__ = (IHashCodeNode) this.insert((IHashCodeNodeGen.create()));
                node2__ = (IHashCodeNode) Objects.requireNonNull(node2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.identityHashCodeNodeCache = node2__;
                state |= 0b1000000 /* add-active identityHashCodeNode(StaticObject, IHashCodeNode) */;
                state_ = state;
                return BaseInterop.identityHashCode(receiver, node2__);
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return BaseInterop.hasLanguage(receiver_);
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return BaseInterop.getLanguage(receiver_);
            }

            /**
             * Marked as a boundary, so compiled code calls this method instead of inlining it.
             * allowSideEffects is forwarded unchanged.
             */
            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return BaseInterop.toDisplayString(receiver_, allowSideEffects);
            }

            /**
             * From here through asBigInteger, the messages have no cached arguments and no state
             * bit. Each forwards to EspressoInterop right after the receiver cast.
             */
            @Override
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.isBoolean(receiver_);
            }

            @Override
            public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.asBoolean(receiver_);
            }

            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.isNumber(receiver_);
            }

            @Override
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.fitsInByte(receiver_);
            }

            @Override
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.fitsInShort(receiver_);
            }

            @Override
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.fitsInInt(receiver_);
            }

            @Override
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.fitsInLong(receiver_);
            }

            @Override
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.fitsInFloat(receiver_);
            }

            @Override
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.fitsInDouble(receiver_);
            }

            @Override
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.fitsInBigInteger(receiver_);
            }

            @Override
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.asByte(receiver_);
            }

            @Override
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.asShort(receiver_);
            }

            @Override
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.asInt(receiver_);
            }

            @Override
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.asLong(receiver_);
            }

            @Override
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.asFloat(receiver_);
            }

            @Override
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.asDouble(receiver_);
            }

            @Override
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.asBigInteger(receiver_);
            }

            /**
             * First EspressoInterop message with cached arguments: it uses bit 0b10000000 and the
             * shared error profile.
             */
            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b10000000) != 0 /* is-active getArraySizeNode(StaticObject, InteropLibrary, BranchProfile) */ ) {
                    BranchProfile node3__ = this.error;
                    if (node3__ != null) {
                        // This library itself is passed as the InteropLibrary argument, so no
                        // separate library node is created for it.
                        InteropLibrary node1__ = this;
                        return EspressoInterop.getArraySize(receiver_, node1__, node3__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(receiver_);
                }
            }

            /**
             * node1__ is simply this library; only the shared profile may need creating. The bit
             * 0b10000000 is ORed in before the call.
             */
            private long getArraySizeNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                InteropLibrary node1__ = null;
                node1__ = this;
                BranchProfile node3__ = null;
                node3__ = this.error;
                if (node3__ == null) {
                    node3__ = BranchProfile.create();
                    if (node3__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.error = node3__;
                }
                state |= 0b10000000 /* add-active getArraySizeNode(StaticObject, InteropLibrary, BranchProfile) */;
                state_ = state;
                return EspressoInterop.getArraySize(receiver, node1__, node3__);
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.hasArrayElements(receiver_);
            }

            /**
             * Uses bit 0b100000000 with its own ReadArrayElementImplNode child. The long index is
             * forwarded unchanged, and InvalidArrayIndexException is declared for an index the
             * callee rejects.
             */
            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b100000000) != 0 /* is-active readArrayElementNode(StaticObject, long, ReadArrayElementImplNode) */ ) {
                    EspressoInterop.Nodes.ReadArrayElementImplNode node2__ = this.readArrayElementNodeCache;
                    if (node2__ != null) {
                        return EspressoInterop.readArrayElement(receiver_, index, node2__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementNode_AndSpecialize(receiver_, index);
                }
            }

            /**
             * Inserts a new reader, checks it for null, fences and stores it, then sets bit
             * 0b100000000 before reading.
             */
            private Object readArrayElementNode_AndSpecialize(StaticObject receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state = state_;
                EspressoInterop.Nodes.ReadArrayElementImplNode node2__ = null;
                node2__ = (EspressoInterop.Nodes.ReadArrayElementImplNode) this.insert((EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.create()));
                node2__ = (EspressoInterop.Nodes.ReadArrayElementImplNode) Objects.requireNonNull(node2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readArrayElementNodeCache = node2__;
                state |= 0b100000000 /* add-active readArrayElementNode(StaticObject, long, ReadArrayElementImplNode) */;
                state_ = state;
                return EspressoInterop.readArrayElement(receiver, index, node2__);
            }

            /**
             * Uses bit 0b1000000000. The method returns void, so both branches return immediately
             * after the call.
             */
            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b1000000000) != 0 /* is-active writeArrayElementNode(StaticObject, long, Object, WriteArrayElementImplNode) */ ) {
                    EspressoInterop.Nodes.WriteArrayElementImplNode node2__ = this.writeArrayElementNodeCache;
                    if (node2__ != null) {
                        EspressoInterop.writeArrayElement(receiver_, index, value, node2__);
                        return;
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeArrayElementNode_AndSpecialize(receiver_, index, value);
                    return;
                }
            }

            /**
             * Same insertion scheme as readArrayElement, but with a separate
             * WriteArrayElementImplNode child. The index and value are forwarded unchanged.
             */
            private void writeArrayElementNode_AndSpecialize(StaticObject receiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                int state = state_;
                EspressoInterop.Nodes.WriteArrayElementImplNode node2__ = null;
                node2__ = (EspressoInterop.Nodes.WriteArrayElementImplNode) this.insert((EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.create()));
                node2__ = (EspressoInterop.Nodes.WriteArrayElementImplNode) Objects.requireNonNull(node2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeArrayElementNodeCache = node2__;
                state |= 0b1000000000 /* add-active writeArrayElementNode(StaticObject, long, Object, WriteArrayElementImplNode) */;
                state_ = state;
                EspressoInterop.writeArrayElement(receiver, index, value, node2__);
            }

            /**
             * Keeps no state. It passes this library and the index to
             * EspressoInterop.isArrayElementReadable, the same target the next method uses.
             */
            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                InteropLibrary node1__ = this;
                return EspressoInterop.isArrayElementReadable(receiver_, index, node1__);
            }

            /**
             * Keeps no state. This library is handed to the callee as its InteropLibrary argument.
             */
            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                InteropLibrary node1__ = this;
                return EspressoInterop.isArrayElementReadable(receiver_, index, node1__);
            }

            /**
             * Keeps no state. Only the receiver and index are forwarded.
             */
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.isArrayElementInsertable(receiver_, index);
            }

            /**
             * Uses bit 0b10000000000. One holder supplies all three helpers, so the fast path
             * needs a single null check before reading its fields.
             */
            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b10000000000) != 0 /* is-active readMemberNode(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */ ) {
                    ReadMemberNode_ReadMemberData s3_ = this.readMemberCache;
                    if (s3_ != null) {
                        return EspressoInterop.readMember(receiver_, member, s3_.lookupField_, s3_.lookupMethod_, s3_.unwrapNode_);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readMemberNode_AndSpecialize(receiver_, member);
                }
            }

            /**
             * Builds a fresh holder and inserts each helper under the holder, not under this
             * library. The holder is published only after that. If any helper creation fails with
             * NullPointerException, the holder is never stored and the bit stays clear.
             */
            private Object readMemberNode_AndSpecialize(StaticObject receiver, String member) throws UnknownIdentifierException {
                int state = state_;
                // The holder is itself inserted as a child of this library. That makes the helpers
                // inserted into it part of the same tree.
                ReadMemberNode_ReadMemberData s3_ = this.insert(new ReadMemberNode_ReadMemberData());
                LookupInstanceFieldNode lookupField = null;
                lookupField = (LookupInstanceFieldNode) s3_.insert((LookupInstanceFieldNodeGen.create()));
                lookupField = (LookupInstanceFieldNode) Objects.requireNonNull(lookupField, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.lookupField_ = lookupField;
                LookupVirtualMethodNode lookupMethod = null;
                lookupMethod = (LookupVirtualMethodNode) s3_.insert((LookupVirtualMethodNodeGen.create()));
                lookupMethod = (LookupVirtualMethodNode) Objects.requireNonNull(lookupMethod, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.lookupMethod_ = lookupMethod;
                InteropUnwrapNode unwrapNode = null;
                unwrapNode = (InteropUnwrapNode) s3_.insert((InteropUnwrapNodeGen.create()));
                unwrapNode = (InteropUnwrapNode) Objects.requireNonNull(unwrapNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.unwrapNode_ = unwrapNode;
                // One fence covers the holder and all three helpers, because their fields are
                // written before the holder reference becomes visible.
                VarHandle.storeStoreFence();
                this.readMemberCache = s3_;
                state |= 0b10000000000 /* add-active readMemberNode(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */;
                state_ = state;
                return EspressoInterop.readMember(receiver, member, lookupField, lookupMethod, unwrapNode);
            }

            /**
             * Keeps no state. The remaining member messages differ only in which lookup helpers
             * they cache.
             */
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.hasMembers(receiver_);
            }

            /**
             * Uses bit 0b100000000000 with its own holder of field and method lookups, separate
             * from the readMember holder.
             */
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b100000000000) != 0 /* is-active isMemberReadableNode(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode) */ ) {
                    IsMemberReadableNode_IsMemberReadableData s1_ = this.isMemberReadableCache;
                    if (s1_ != null) {
                        return EspressoInterop.isMemberReadable(receiver_, member, s1_.lookupField_, s1_.lookupMethod_);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberReadableNode_AndSpecialize(receiver_, member);
                }
            }

            /**
             * Same holder scheme as readMember, but without an unwrap node. Both lookups are
             * inserted under the holder before it is published.
             */
            private boolean isMemberReadableNode_AndSpecialize(StaticObject receiver, String member) {
                int state = state_;
                IsMemberReadableNode_IsMemberReadableData s1_ = this.insert(new IsMemberReadableNode_IsMemberReadableData());
                LookupInstanceFieldNode lookupField = null;
                lookupField = (LookupInstanceFieldNode) s1_.insert((LookupInstanceFieldNodeGen.create()));
                lookupField = (LookupInstanceFieldNode) Objects.requireNonNull(lookupField, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.lookupField_ = lookupField;
                LookupVirtualMethodNode lookupMethod = null;
                lookupMethod = (LookupVirtualMethodNode) s1_.insert((LookupVirtualMethodNodeGen.create()));
                lookupMethod = (LookupVirtualMethodNode) Objects.requireNonNull(lookupMethod, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.lookupMethod_ = lookupMethod;
                VarHandle.storeStoreFence();
                this.isMemberReadableCache = s1_;
                state |= 0b100000000000 /* add-active isMemberReadableNode(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode) */;
                state_ = state;
                return EspressoInterop.isMemberReadable(receiver, member, lookupField, lookupMethod);
            }

            /**
             * Uses bit 0b1000000000000. It needs only a field lookup, so the fast path checks that
             * single field.
             */
            @Override
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b1000000000000) != 0 /* is-active isMemberModifiableNode(StaticObject, String, LookupInstanceFieldNode) */ ) {
                    LookupInstanceFieldNode lookup = this.isMemberModifiableLookupCache;
                    if (lookup != null) {
                        return EspressoInterop.isMemberModifiable(receiver_, member, lookup);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberModifiableNode_AndSpecialize(receiver_, member);
                }
            }

            /**
             * Inserts one field lookup directly under this library, fences, stores it and sets bit
             * 0b1000000000000.
             */
            private boolean isMemberModifiableNode_AndSpecialize(StaticObject receiver, String member) {
                int state = state_;
                LookupInstanceFieldNode lookup = null;
                lookup = (LookupInstanceFieldNode) this.insert((LookupInstanceFieldNodeGen.create()));
                lookup = (LookupInstanceFieldNode) Objects.requireNonNull(lookup, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberModifiableLookupCache = lookup;
                state |= 0b1000000000000 /* add-active isMemberModifiableNode(StaticObject, String, LookupInstanceFieldNode) */;
                state_ = state;
                return EspressoInterop.isMemberModifiable(receiver, member, lookup);
            }

            /**
             * Uses bit 0b10000000000000. The fast path needs both the holder and the shared error
             * profile to be non-null, because writeMember takes both kinds of cached argument.
             */
            @Override
            public void writeMember(Object receiver, String member, Object value)
                            throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b10000000000000) != 0 /* is-active writeMemberNode(StaticObject, String, Object, LookupInstanceFieldNode, DynamicToEspresso, BranchProfile) */ ) {
                    WriteMemberNode_WriteMemberData s5_ = this.writeMemberCache;
                    if (s5_ != null) {
                        BranchProfile node5__ = this.error;
                        if (node5__ != null) {
                            EspressoInterop.writeMember(receiver_, member, value, s5_.lookup_, s5_.toEspresso_, node5__);
                            return;
                        }
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeMemberNode_AndSpecialize(receiver_, member, value);
                    return;
                }
            }

            /**
             * Creates the holder and its two helpers, then reuses or creates the shared profile.
             * Here the profile is stored without a fence of its own. The single fence that follows
             * orders it together with the holder before the holder reference is written.
             */
            private void writeMemberNode_AndSpecialize(StaticObject receiver, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                int state = state_;
                WriteMemberNode_WriteMemberData s5_ = this.insert(new WriteMemberNode_WriteMemberData());
                LookupInstanceFieldNode lookup = null;
                lookup = (LookupInstanceFieldNode) s5_.insert((LookupInstanceFieldNodeGen.create()));
                lookup = (LookupInstanceFieldNode) Objects.requireNonNull(lookup, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s5_.lookup_ = lookup;
                ToEspressoNode.DynamicToEspresso toEspresso = null;
                toEspresso = (ToEspressoNode.DynamicToEspresso) s5_.insert((ToEspressoNodeFactory.DynamicToEspressoNodeGen.create()));
                toEspresso = (ToEspressoNode.DynamicToEspresso) Objects.requireNonNull(toEspresso, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s5_.toEspresso_ = toEspresso;
                BranchProfile node5__ = null;
                node5__ = this.error;
                if (node5__ == null) {
                    node5__ = BranchProfile.create();
                    if (node5__ == null) {
                        // As in the other profile users, a null profile would be indistinguishable
                        // from the unset field and is refused.
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    this.error = node5__;
                }
                VarHandle.storeStoreFence();
                this.writeMemberCache = s5_;
                state |= 0b10000000000000 /* add-active writeMemberNode(StaticObject, String, Object, LookupInstanceFieldNode, DynamicToEspresso, BranchProfile) */;
                state_ = state;
                EspressoInterop.writeMember(receiver, member, value, lookup, toEspresso, node5__);
            }

            /**
             * Keeps no state. The member name is forwarded unchanged.
             */
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.isMemberInsertable(receiver_, member);
            }

            /**
             * Boundary call, so compiled code calls it instead of inlining it. includeInternal is
             * forwarded unchanged.
             */
            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.getMembers(receiver_, includeInternal);
            }

            /**
             * Uses bit 0b100000000000000. Its method lookup is separate from the ones held for
             * readMember and isMemberReadable.
             */
            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b100000000000000) != 0 /* is-active isMemberInvocableNode(StaticObject, String, LookupVirtualMethodNode) */ ) {
                    LookupVirtualMethodNode lookupMethod = this.isMemberInvocableLookupMethodCache;
                    if (lookupMethod != null) {
                        return EspressoInterop.isMemberInvocable(receiver_, member, lookupMethod);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberInvocableNode_AndSpecialize(receiver_, member);
                }
            }

            /**
             * Inserts one method lookup, checks it for null, fences, stores it and sets bit
             * 0b100000000000000 before the query.
             */
            private boolean isMemberInvocableNode_AndSpecialize(StaticObject receiver, String member) {
                int state = state_;
                LookupVirtualMethodNode lookupMethod = null;
                lookupMethod = (LookupVirtualMethodNode) this.insert((LookupVirtualMethodNodeGen.create()));
                lookupMethod = (LookupVirtualMethodNode) Objects.requireNonNull(lookupMethod, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberInvocableLookupMethodCache = lookupMethod;
                state |= 0b100000000000000 /* add-active isMemberInvocableNode(StaticObject, String, LookupVirtualMethodNode) */;
                state_ = state;
                return EspressoInterop.isMemberInvocable(receiver, member, lookupMethod);
            }

            /**
             * Uses bit 0b1000000000000000. The varargs array is forwarded as is, together with
             * this library as the receiver's InteropLibrary and the cached lookup-and-invoke node.
             */
            @Override
            public Object invokeMember(Object receiver, String member, Object... arguments)
                            throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b1000000000000000) != 0 /* is-active invokeMemberNode(StaticObject, String, Object[], InteropLibrary, Virtual) */ ) {
                    InteropLookupAndInvoke.Virtual lookupAndInvoke = this.invokeMemberLookupAndInvokeCache;
                    if (lookupAndInvoke != null) {
                        InteropLibrary receiverInterop = this;
                        return EspressoInterop.invokeMember(receiver_, member, arguments, receiverInterop, lookupAndInvoke);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return invokeMemberNode_AndSpecialize(receiver_, member, arguments);
                }
            }

            /**
             * Only the lookup-and-invoke node is created here; receiverInterop is just this
             * library. Once the bit is set, the fast path always uses the same node.
             */
            private Object invokeMemberNode_AndSpecialize(StaticObject receiver, String member, Object[] arguments)
                            throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state = state_;
                InteropLibrary receiverInterop = null;
                receiverInterop = this;
                InteropLookupAndInvoke.Virtual lookupAndInvoke = null;
                lookupAndInvoke = (InteropLookupAndInvoke.Virtual) this.insert((InteropLookupAndInvokeFactory.VirtualNodeGen.create()));
                lookupAndInvoke = (InteropLookupAndInvoke.Virtual) Objects.requireNonNull(lookupAndInvoke, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.invokeMemberLookupAndInvokeCache = lookupAndInvoke;
                state |= 0b1000000000000000 /* add-active invokeMemberNode(StaticObject, String, Object[], InteropLibrary, Virtual) */;
                state_ = state;
                return EspressoInterop.invokeMember(receiver, member, arguments, receiverInterop, lookupAndInvoke);
            }

            /**
             * The date and time messages follow. The is-checks carry no state. Each conversion
             * uses the shared error profile under its own bit, from 0b10000000000000000 (asDate)
             * to 0b100000000000000000000 (asDuration).
             */
            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.isDate(receiver_);
            }

            @Override
            public LocalDate asDate(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b10000000000000000) != 0 /* is-active asDateNode(StaticObject, BranchProfile) */ ) {
                    BranchProfile node2__ = this.error;
                    if (node2__ != null) {
                        return EspressoInterop.asDate(receiver_, node2__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asDateNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Sets bit 16. If nothing else specialized before, state_ becomes 65536, and the error
             * profile is created here.
             */
            private LocalDate asDateNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile node2__ = null;
                node2__ = this.error;
                if (node2__ == null) {
                    node2__ = BranchProfile.create();
                    if (node2__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.error = node2__;
                }
                state |= 0b10000000000000000 /* add-active asDateNode(StaticObject, BranchProfile) */;
                state_ = state;
                return EspressoInterop.asDate(receiver, node2__);
            }

            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.isTime(receiver_);
            }

            @Override
            public LocalTime asTime(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b100000000000000000) != 0 /* is-active asTimeNode(StaticObject, BranchProfile) */ ) {
                    BranchProfile node2__ = this.error;
                    if (node2__ != null) {
                        return EspressoInterop.asTime(receiver_, node2__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asTimeNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Sets bit 17, which is 131072. The profile is reused if any earlier message created
             * it.
             */
            private LocalTime asTimeNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile node2__ = null;
                node2__ = this.error;
                if (node2__ == null) {
                    node2__ = BranchProfile.create();
                    if (node2__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.error = node2__;
                }
                state |= 0b100000000000000000 /* add-active asTimeNode(StaticObject, BranchProfile) */;
                state_ = state;
                return EspressoInterop.asTime(receiver, node2__);
            }

            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.isTimeZone(receiver_);
            }

            @Override
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b1000000000000000000) != 0 /* is-active asTimeZoneNode(StaticObject, BranchProfile) */ ) {
                    BranchProfile node2__ = this.error;
                    if (node2__ != null) {
                        return EspressoInterop.asTimeZone(receiver_, node2__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asTimeZoneNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Sets bit 18, which is 262144, following the same create-once profile order.
             */
            private ZoneId asTimeZoneNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile node2__ = null;
                node2__ = this.error;
                if (node2__ == null) {
                    node2__ = BranchProfile.create();
                    if (node2__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.error = node2__;
                }
                state |= 0b1000000000000000000 /* add-active asTimeZoneNode(StaticObject, BranchProfile) */;
                state_ = state;
                return EspressoInterop.asTimeZone(receiver, node2__);
            }

            /**
             * The only time conversion that also passes this library, using bit
             * 0b10000000000000000000.
             */
            @Override
            public Instant asInstant(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b10000000000000000000) != 0 /* is-active asInstantNode(StaticObject, InteropLibrary, BranchProfile) */ ) {
                    BranchProfile node3__ = this.error;
                    if (node3__ != null) {
                        InteropLibrary node1__ = this;
                        return EspressoInterop.asInstant(receiver_, node1__, node3__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asInstantNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Binds node1__ to this library and reuses or creates the shared profile before
             * setting bit 19.
             */
            private Instant asInstantNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                InteropLibrary node1__ = null;
                node1__ = this;
                BranchProfile node3__ = null;
                node3__ = this.error;
                if (node3__ == null) {
                    node3__ = BranchProfile.create();
                    if (node3__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.error = node3__;
                }
                state |= 0b10000000000000000000 /* add-active asInstantNode(StaticObject, InteropLibrary, BranchProfile) */;
                state_ = state;
                return EspressoInterop.asInstant(receiver, node1__, node3__);
            }

            @Override
            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.isDuration(receiver_);
            }

            /**
             * The last specializing message, using bit 0b100000000000000000000, which is 1048576.
             */
            @Override
            public Duration asDuration(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                int state = state_;
                if ((state & 0b100000000000000000000) != 0 /* is-active asDurationNode(StaticObject, BranchProfile) */ ) {
                    BranchProfile node2__ = this.error;
                    if (node2__ != null) {
                        return EspressoInterop.asDuration(receiver_, node2__);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asDurationNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Once asDuration has run, its bit is set and later calls take the fast path as long
             * as the profile field is non-null.
             */
            private Duration asDurationNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile node2__ = null;
                node2__ = this.error;
                if (node2__ == null) {
                    node2__ = BranchProfile.create();
                    if (node2__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.error = node2__;
                }
                state |= 0b100000000000000000000 /* add-active asDurationNode(StaticObject, BranchProfile) */;
                state_ = state;
                return EspressoInterop.asDuration(receiver, node2__);
            }

            /**
             * The exception messages from here on carry no cached state. All of them except
             * isException go to ForeignExceptionInterop; isException is answered by
             * ThrowableInterop.
             */
            @Override
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return ForeignExceptionInterop.getExceptionType(receiver_);
            }

            @Override
            public boolean isException(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return ThrowableInterop.isException(receiver_);
            }

            /**
             * Forwards to ForeignExceptionInterop.throwException and returns whatever
             * RuntimeException it yields. This method adds no throw of its own.
             */
            @Override
            public RuntimeException throwException(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return ForeignExceptionInterop.throwException(receiver_);
            }

            @Override
            public boolean hasExceptionCause(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return ForeignExceptionInterop.hasExceptionCause(receiver_);
            }

            @Override
            public Object getExceptionCause(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return ForeignExceptionInterop.getExceptionCause(receiver_);
            }

            @Override
            public boolean hasExceptionMessage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return ForeignExceptionInterop.hasExceptionMessage(receiver_);
            }

            @Override
            public Object getExceptionMessage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return ForeignExceptionInterop.getExceptionMessage(receiver_);
            }

            @Override
            public boolean hasExceptionStackTrace(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return ForeignExceptionInterop.hasExceptionStackTrace(receiver_);
            }

            @Override
            public Object getExceptionStackTrace(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return ForeignExceptionInterop.getExceptionStackTrace(receiver_);
            }

            /**
             * The receiver is forwarded; any UnsupportedMessageException from
             * ForeignExceptionInterop passes through unchanged.
             */
            @Override
            public boolean isExceptionIncompleteSource(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return ForeignExceptionInterop.isExceptionIncompleteSource(receiver_);
            }

            /**
             * Holder node for readMember's three helpers. DenyReplace forbids replacing it in the
             * tree. Its fields are written once, in the slow path, before the holder is published.
             */
            @DenyReplace
            @GeneratedBy(EspressoInterop.class)
            private static final class ReadMemberNode_ReadMemberData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupInstanceFieldNode lookupField_;
                @Node.Child LookupVirtualMethodNode lookupMethod_;
                @Node.Child InteropUnwrapNode unwrapNode_;

                ReadMemberNode_ReadMemberData() {
                }
            }

            /**
             * Holder node for isMemberReadable's two lookups, filled and published the same way as
             * the readMember holder.
             */
            @DenyReplace
            @GeneratedBy(EspressoInterop.class)
            private static final class IsMemberReadableNode_IsMemberReadableData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupInstanceFieldNode lookupField_;
                @Node.Child LookupVirtualMethodNode lookupMethod_;

                IsMemberReadableNode_IsMemberReadableData() {
                }
            }

            /**
             * Holder node for writeMember's field lookup and value conversion node. The error
             * profile that message also needs lives in Cached.error instead.
             */
            @DenyReplace
            @GeneratedBy(EspressoInterop.class)
            private static final class WriteMemberNode_WriteMemberData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupInstanceFieldNode lookup_;
                @Node.Child ToEspressoNode.DynamicToEspresso toEspresso_;

                WriteMemberNode_WriteMemberData() {
                }
            }
        }

        /**
         * Stateless InteropLibrary for callers with no node tree. It is unadoptable and not
         * replaceable. Each method is a boundary, asserts acceptance and casts the receiver
         * directly to StaticObject. Where the Cached form passes cached children, it passes
         * uncached helper singletons and BranchProfile.getUncached(). Nothing is specialized, so
         * there is no state field and no slow path.
         */
        @GeneratedBy(ForeignExceptionInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * Holds the uncached dispatch library; only accepts reads it.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Uncached(Object receiver) {
                // Takes the shared uncached dispatch library for the receiver instead of creating
                // a child node, since this library is never adopted.
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);

            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Same acceptance rule as in Cached, behind a boundary. The receiver must dispatch
                // to ForeignExceptionInterop.
                return dynamicDispatch_.accepts(receiver) && (dynamicDispatch_.dispatch(receiver) == ForeignExceptionInterop.class);
            }

            @TruffleBoundary
            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Plain cast without the dispatch library, unlike Cached. It relies on the
                // receiver being a StaticObject, which the export's factory methods assert.
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.isNull(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.isString(receiver_);
            }

            @TruffleBoundary
            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.asString(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.isMetaObject(receiver_);
            }

            @TruffleBoundary
            @Override
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // Passes the uncached branch profile where Cached passes its shared error profile.
                // No bit is set and nothing is stored.
                return BaseInterop.getMetaQualifiedName(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.getMetaSimpleName(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.isMetaInstance(receiver_, instance, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.hasMetaObject(receiver_);
            }

            @TruffleBoundary
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.getMetaObject(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.hasMetaParents(receiver_);
            }

            @TruffleBoundary
            @Override
            public Object getMetaParents(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.getMetaParents(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // Uses the uncached IsIdenticalOrUndefinedImplNode from BaseInteropFactory; no
                // child node is created.
                return BaseInterop.isIdenticalOrUndefined(receiver_, other, BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public int identityHashCode(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // Unlike the Cached override, this one declares no UnsupportedMessageException. It
                // passes the uncached IHashCodeNode.
                return BaseInterop.identityHashCode(receiver_, IHashCodeNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.hasLanguage(receiver_);
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.getLanguage(receiver_);
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return BaseInterop.toDisplayString(receiver_, allowSideEffects);
            }

            @TruffleBoundary
            @Override
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // The stateless value messages forward exactly as in Cached, except that each is a
                // boundary.
                return EspressoInterop.isBoolean(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asBoolean(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isNumber(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.fitsInByte(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.fitsInShort(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.fitsInInt(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.fitsInLong(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.fitsInFloat(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.fitsInDouble(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.fitsInBigInteger(receiver_);
            }

            @TruffleBoundary
            @Override
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asByte(receiver_);
            }

            @TruffleBoundary
            @Override
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asShort(receiver_);
            }

            @TruffleBoundary
            @Override
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asInt(receiver_);
            }

            @TruffleBoundary
            @Override
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asLong(receiver_);
            }

            @TruffleBoundary
            @Override
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asFloat(receiver_);
            }

            @TruffleBoundary
            @Override
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asDouble(receiver_);
            }

            @TruffleBoundary
            @Override
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asBigInteger(receiver_);
            }

            @TruffleBoundary
            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // Passes this uncached library as the InteropLibrary argument, just as Cached
                // passes itself.
                return EspressoInterop.getArraySize(receiver_, this, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.hasArrayElements(receiver_);
            }

            @TruffleBoundary
            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // Array reads and writes use the uncached reader and writer singletons from the
                // EspressoInterop node factory.
                return EspressoInterop.readArrayElement(receiver_, index, EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                EspressoInterop.writeArrayElement(receiver_, index, value, EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // As in Cached, forwards to EspressoInterop.isArrayElementReadable with this
                // library and the index.
                return EspressoInterop.isArrayElementReadable(receiver_, index, this);
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isArrayElementReadable(receiver_, index, this);
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isArrayElementInsertable(receiver_, index);
            }

            @TruffleBoundary
            @Override
            public Object readMember(Object receiver, String member) throws UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // Member access uses uncached field, method and unwrap helpers. This library keeps
                // no fields for them, so nothing is retained between calls.
                return EspressoInterop.readMember(receiver_, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.hasMembers(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isMemberReadable(receiver_, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isMemberModifiable(receiver_, member, LookupInstanceFieldNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // The uncached field lookup, conversion node and branch profile take the place of
                // Cached's writeMember holder and shared profile.
                EspressoInterop.writeMember(receiver_, member, value, LookupInstanceFieldNodeGen.getUncached(), ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isMemberInsertable(receiver_, member);
            }

            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.getMembers(receiver_, includeInternal);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isMemberInvocable(receiver_, member, LookupVirtualMethodNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object invokeMember(Object receiver, String member, Object... arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // Passes this library as the receiver interop and the uncached lookup-and-invoke
                // node. The arguments array is forwarded unchanged.
                return EspressoInterop.invokeMember(receiver_, member, arguments, this, InteropLookupAndInvokeFactory.VirtualNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isDate(receiver_);
            }

            @TruffleBoundary
            @Override
            public LocalDate asDate(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asDate(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isTime(receiver_);
            }

            @TruffleBoundary
            @Override
            public LocalTime asTime(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asTime(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isTimeZone(receiver_);
            }

            @TruffleBoundary
            @Override
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asTimeZone(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public Instant asInstant(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // As in Cached, asInstant is the one time conversion that also receives this
                // library.
                return EspressoInterop.asInstant(receiver_, this, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.isDuration(receiver_);
            }

            @TruffleBoundary
            @Override
            public Duration asDuration(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return EspressoInterop.asDuration(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return ForeignExceptionInterop.getExceptionType(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean isException(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // isException is answered by ThrowableInterop; the other exception messages go to
                // ForeignExceptionInterop.
                return ThrowableInterop.isException(receiver_);
            }

            @TruffleBoundary
            @Override
            public RuntimeException throwException(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return ForeignExceptionInterop.throwException(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean hasExceptionCause(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return ForeignExceptionInterop.hasExceptionCause(receiver_);
            }

            @TruffleBoundary
            @Override
            public Object getExceptionCause(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return ForeignExceptionInterop.getExceptionCause(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean hasExceptionMessage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return ForeignExceptionInterop.hasExceptionMessage(receiver_);
            }

            @TruffleBoundary
            @Override
            public Object getExceptionMessage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return ForeignExceptionInterop.getExceptionMessage(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean hasExceptionStackTrace(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return ForeignExceptionInterop.hasExceptionStackTrace(receiver_);
            }

            @TruffleBoundary
            @Override
            public Object getExceptionStackTrace(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                return ForeignExceptionInterop.getExceptionStackTrace(receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean isExceptionIncompleteSource(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final StaticObject receiver_ = (StaticObject) (receiver);
                // Forwards the receiver unchanged; any UnsupportedMessageException from
                // ForeignExceptionInterop propagates to the caller.
                return ForeignExceptionInterop.isExceptionIncompleteSource(receiver_);
            }
        }
    }
}
