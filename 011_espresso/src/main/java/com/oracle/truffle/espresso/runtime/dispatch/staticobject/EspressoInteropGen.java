/*
 * Implements the InteropLibrary messages for StaticObject receivers whose dynamic dispatch
 * resolves to EspressoInterop, and every message forwards to a static method on EspressoInterop or
 * BaseInterop. A static initializer registers an export that creates one of two libraries: a
 * Cached library, which adopts helper nodes and branch profiles lazily and records each one as a
 * bit in stateBits, or an Uncached library, which fetches shared uncached helpers on every call.
 * On the cached path a message checks its bit and field first. If either is unset, it deoptimizes,
 * builds the helper, publishes it behind a store-store fence, sets the bit and then runs the
 * delegate. A few messages also pass the library instance itself to the delegate as an argument.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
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
 * Holder class that is never instantiated. It carries the shared DynamicDispatchLibrary factory
 * and the registration block, and it nests the export together with its two library
 * implementations.
 */
@GeneratedBy(EspressoInterop.class)
final class EspressoInteropGen {

    /**
     * The constructor is private and empty, so the holder is never instantiated; every member here
     * is static.
     */
    private EspressoInteropGen() {
    }

    /**
     * Resolved once when the class loads and shared by both library flavours. Cached asks it for
     * an adoptable dispatch library per receiver, and Uncached asks it for the uncached one. Both
     * then use that library to find the dispatch class of a receiver, and accepts depends on that
     * answer.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization and binds EspressoInterop to the export below. The
        // private export constructor is called only here, so the framework can reach the Cached
        // and Uncached libraries only through this registration.
        LibraryExport.register(EspressoInterop.class, new InteropLibraryExports());
    }

    /**
     * Export for InteropLibrary messages on StaticObject receivers. The framework asks it for
     * either flavour of library through the two create methods, and each call returns a new
     * instance bound to the given receiver.
     */
    @GeneratedBy(EspressoInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Names InteropLibrary as the exported library and StaticObject as the receiver class.
            // The create methods below rely on that declaration and only assert the receiver type.
            super(InteropLibrary.class, StaticObject.class, false, false, 0);
        }

        /**
         * Builds an Uncached library around the receiver's uncached dispatch library. The
         * assertion states the precondition that only StaticObject receivers arrive here. With
         * assertions disabled, a wrong receiver would only fail later, at the cast inside a
         * message.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof StaticObject;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Each call returns a new Cached library with stateBits at zero and every helper field
         * null. Each instance therefore specializes on its own, and nothing is shared with other
         * instances except through the static factory.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof StaticObject;
            return new Cached(receiver);
        }

        /**
         * Cached, adoptable InteropLibrary. Messages without helpers forward directly to their
         * delegate. Messages that need a node or a branch profile keep it in a field and mark it
         * active in stateBits. The first call to such a message takes a slow path that leaves
         * compiled code and installs the helper. Later calls take the fast path as long as both
         * the bit and the field are set.
         */
        @GeneratedBy(EspressoInterop.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Created in the constructor and adopted through insert. Every message uses it,
             * through accepts and the cast, so it must exist before any message runs.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch;
            /**
             * Holds one bit per specializing message, 21 bits in all, from 0x1 for
             * getMetaQualifiedName to 0x100000 for asDuration. Bits are only ever added. Example:
             * after getMetaObject (0x8) and readArrayElement (0x100) have run, the value is 0x108.
             * A first asDate then tests 0x108 & 0x10000, gets 0, specializes and leaves 0x10108.
             * Because the field is CompilationFinal, every change to it comes after a
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;
            /**
             * A single BranchProfile shared by every profile-taking message: the getMeta*
             * messages, isMetaInstance, getArraySize, writeMember, and the date, time, time zone,
             * instant and duration conversions. Whichever of these specializes first creates the
             * profile, and the others find it non-null and reuse the same instance. Null means the
             * profile has not been created yet.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;
            /**
             * Helper for isIdenticalOrUndefined. It stays null until that message first
             * specializes and sets bit 0x20.
             */
            @Node.Child private BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode;

            /**
             * Hash helper for identityHashCode, installed together with bit 0x40.
             */
            @Node.Child private IHashCodeNode identityHashCodeNode;

            /**
             * Element-read helper for readArrayElement, installed together with bit 0x100.
             */
            @Node.Child private EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode;

            /**
             * Element-write helper for writeArrayElement, installed together with bit 0x200.
             */
            @Node.Child private EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode;

            /**
             * Holder for readMember's three helpers: field lookup, virtual-method lookup and
             * unwrap. Grouping them lets one field store publish all three under bit 0x400.
             */
            @Node.Child private ReadMemberData readMemberCache;

            /**
             * Holder for the field lookup and method lookup used by isMemberReadable under bit
             * 0x800. These are separate instances from the ones in readMemberCache.
             */
            @Node.Child private IsMemberReadableData isMemberReadableCache;

            /**
             * Field lookup used only by isMemberModifiable (bit 0x1000). It is kept directly in
             * this field because the message needs no other helper.
             */
            @Node.Child private LookupInstanceFieldNode isMemberModifiableLookup;

            /**
             * Holder for writeMember's field lookup and value converter under bit 0x2000.
             * writeMember also needs the shared error profile.
             */
            @Node.Child private WriteMemberData writeMemberCache;

            /**
             * Method lookup used only by isMemberInvocable (bit 0x4000).
             */
            @Node.Child private LookupVirtualMethodNode isMemberInvocableLookupMethod;

            /**
             * Lookup-and-invoke helper for invokeMember (bit 0x8000).
             */
            @Node.Child private InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvoke;

            /**
             * The insert call adopts the dispatch library as a child of this node, so it becomes
             * part of the same tree. The receiver is used only to pick a matching dispatch library
             * and is not stored.
             */
            protected Cached(Object receiver) {
                this.dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
            }

            /**
             * Accepts a receiver only when the dispatch library accepts it and its dispatch target
             * is exactly EspressoInterop.class. A StaticObject that dispatches to any other class
             * is rejected, and every message below asserts this check before doing anything else.
             */
            @Override
            public boolean accepts(Object receiver) {
                return this.dynamicDispatch.accepts(receiver) && this.dynamicDispatch.dispatch(receiver) == EspressoInterop.class;
            }

            /**
             * Messages like this one need no cached state. After the usage assertions they cast
             * the receiver and forward to the static implementation, returning its result
             * unchanged or letting its exception propagate.
             */
            @Override
            public boolean isNull(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions enabled, this confirms that the cached library has been adopted
                // into a tree before it is used.
                assert assertAdopted();
                // The receiver is cast through the dispatch library rather than with a plain cast.
                // The assertion on accepts is the precondition this cast depends on.
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return BaseInterop.isNull(receiver);
            }

            @Override
            public boolean isString(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return BaseInterop.isString(receiver);
            }

            /**
             * Any UnsupportedMessageException thrown by BaseInterop.asString reaches the caller
             * unchanged; nothing here catches or translates it.
             */
            @Override
            public String asString(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return BaseInterop.asString(receiver);
            }

            @Override
            public boolean isMetaObject(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return BaseInterop.isMetaObject(receiver);
            }

            /**
             * Fast path for bit 0x1. It delegates only when the bit is set and the shared profile
             * is non-null. Otherwise control falls through to the deoptimizing slow path.
             */
            @Override
            public Object getMetaQualifiedName(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                // With stateBits at 0x0 this test fails and the slow path runs. Any value
                // containing bit 0x1, such as 0x9, passes the test and the profile is read.
                if ((state & 0x1) != 0 /* is-active getMetaQualifiedName(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    // The profile is checked as well as the bit, so the delegate never receives a
                    // null profile even if the field is unset.
                    if (errorProfile_ != null) {
                        return BaseInterop.getMetaQualifiedName(receiver, errorProfile_);
                    }
                }
                // Invalidates compiled code before the slow path changes CompilationFinal state
                // (the bit and possibly the profile), because compiled code treated that state as
                // constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaQualifiedNameAndSpecialize(receiver);
            }

            /**
             * Slow path run in the interpreter. It obtains the shared error profile, reusing it if
             * another message already created it, and publishes the profile if the field is still
             * unset. It then sets bit 0x1 and delegates with the profile it obtained.
             */
            private Object getMetaQualifiedNameAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorShared = this.error;
                // Working from a local copy means the reuse-or-create decision and the profile
                // passed to the delegate both come from a single read of the field.
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
                } else {
                    errorProfile = BranchProfile.create();
                    // Null is reserved to mean "not yet created", so a null profile could not be
                    // told apart from an uninitialized field. The guard reports that case at once
                    // as an IllegalStateException.
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Only the first profile-taking message to specialize stores the profile. Later
                // ones found it non-null above and skip this store, so all of them keep using one
                // instance.
                if (this.error == null) {
                    // The store-store fence keeps the writes that built the profile ahead of the
                    // store that publishes it. A thread that sees a non-null error field therefore
                    // sees a fully built object.
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                // The bit is set only after the profile is published. This matches the fast path,
                // which tests the bit and then reads the field.
                state |= 0x1 /* add-active getMetaQualifiedName(StaticObject, BranchProfile) */;
                this.stateBits = state;
                // The delegate receives the local profile rather than a second read of the field.
                return BaseInterop.getMetaQualifiedName(receiver, errorProfile);
            }

            /**
             * Same fast-path and slow-path structure as getMetaQualifiedName, keyed on bit 0x2 and
             * the shared error profile.
             */
            @Override
            public Object getMetaSimpleName(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x2) != 0 /* is-active getMetaSimpleName(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return BaseInterop.getMetaSimpleName(receiver, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaSimpleNameAndSpecialize(receiver);
            }

            /**
             * Matches getMetaQualifiedNameAndSpecialize except for bit 0x2 and the delegate. If
             * this message runs first, the profile created here is the one every later
             * profile-taking message reuses.
             */
            private Object getMetaSimpleNameAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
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
                state |= 0x2 /* add-active getMetaSimpleName(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return BaseInterop.getMetaSimpleName(receiver, errorProfile);
            }

            /**
             * Only the receiver goes through the dispatch cast. The instance argument is forwarded
             * to BaseInterop.isMetaInstance untouched, together with the shared profile (bit 0x4).
             */
            @Override
            public boolean isMetaInstance(Object $receiver, Object instance) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x4) != 0 /* is-active isMetaInstance(StaticObject, Object, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return BaseInterop.isMetaInstance(receiver, instance, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMetaInstanceAndSpecialize(receiver, instance);
            }

            /**
             * Slow path for bit 0x4. It forwards the instance argument so the first call still
             * returns the delegate's answer once specialization is done.
             */
            private boolean isMetaInstanceAndSpecialize(StaticObject receiver, Object instance) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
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
                state |= 0x4 /* add-active isMetaInstance(StaticObject, Object, BranchProfile) */;
                this.stateBits = state;
                return BaseInterop.isMetaInstance(receiver, instance, errorProfile);
            }

            /**
             * hasMetaObject and hasMetaParents forward directly with no bit and no profile, unlike
             * their get counterparts.
             */
            @Override
            public boolean hasMetaObject(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return BaseInterop.hasMetaObject(receiver);
            }

            /**
             * Fast path for bit 0x8 with the shared profile. The result, or an
             * UnsupportedMessageException, comes straight from BaseInterop.getMetaObject.
             */
            @Override
            public Object getMetaObject(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x8) != 0 /* is-active getMetaObject(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return BaseInterop.getMetaObject(receiver, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaObjectAndSpecialize(receiver);
            }

            /**
             * Example: if getMetaSimpleName has already run, stateBits is 0x2 and the error field
             * is set. This path then reuses that profile, skips the store and leaves stateBits at
             * 0xA.
             */
            private Object getMetaObjectAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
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
                state |= 0x8 /* add-active getMetaObject(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return BaseInterop.getMetaObject(receiver, errorProfile);
            }

            @Override
            public boolean hasMetaParents(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return BaseInterop.hasMetaParents(receiver);
            }

            /**
             * Fast path for bit 0x10 with the shared profile, delegating to
             * BaseInterop.getMetaParents.
             */
            @Override
            public Object getMetaParents(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x10) != 0 /* is-active getMetaParents(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return BaseInterop.getMetaParents(receiver, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaParentsAndSpecialize(receiver);
            }

            /**
             * If stateBits is 0x0 on entry, this path creates the profile itself, publishes it and
             * leaves stateBits at 0x10.
             */
            private Object getMetaParentsAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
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
                state |= 0x10 /* add-active getMetaParents(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return BaseInterop.getMetaParents(receiver, errorProfile);
            }

            /**
             * Uses a cached IsIdenticalOrUndefinedImplNode under bit 0x20 instead of a profile.
             * The other object is forwarded unchecked, and the result is a TriState rather than a
             * boolean.
             */
            protected TriState isIdenticalOrUndefined(Object $receiver, Object other) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x20) != 0 /* is-active isIdenticalOrUndefined(StaticObject, Object, IsIdenticalOrUndefinedImplNode) */) {
                    BaseInterop.IsIdenticalOrUndefinedImplNode cachedNode__ = this.isIdenticalOrUndefinedNode;
                    if (cachedNode__ != null) {
                        return BaseInterop.isIdenticalOrUndefined(receiver, other, cachedNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(receiver, other);
            }

            /**
             * Creates and adopts a new helper node whenever it runs. Because it runs only while
             * bit 0x20 or the field is unset, it normally runs once per library instance.
             */
            private TriState isIdenticalOrUndefinedAndSpecialize(StaticObject receiver, Object other) {
                int state = this.stateBits;
                // The insert call adopts the new node as a child of this library, so it joins the
                // same tree.
                BaseInterop.IsIdenticalOrUndefinedImplNode cachedNode__ = (BaseInterop.IsIdenticalOrUndefinedImplNode) this.insert(BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create());
                // The factory result must not be null, because a null field means "not
                // specialized". A null here would otherwise send every later call back into this
                // slow path.
                Objects.requireNonNull(cachedNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the node's construction and adoption visible before the field
                // that publishes it.
                VarHandle.storeStoreFence();
                this.isIdenticalOrUndefinedNode = cachedNode__;
                state |= 0x20 /* add-active isIdenticalOrUndefined(StaticObject, Object, IsIdenticalOrUndefinedImplNode) */;
                this.stateBits = state;
                return BaseInterop.isIdenticalOrUndefined(receiver, other, cachedNode__);
            }

            /**
             * Fast path for bit 0x40 using the cached hash node. Without it, the slow path
             * installs the node and computes the hash on the first call.
             */
            @Override
            public int identityHashCode(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x40) != 0 /* is-active identityHashCode(StaticObject, IHashCodeNode) */) {
                    IHashCodeNode cachedNode__ = this.identityHashCodeNode;
                    if (cachedNode__ != null) {
                        return BaseInterop.identityHashCode(receiver, cachedNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeAndSpecialize(receiver);
            }

            /**
             * Same shape as isIdenticalOrUndefinedAndSpecialize, but it installs an IHashCodeNode
             * and sets bit 0x40.
             */
            private int identityHashCodeAndSpecialize(StaticObject receiver) {
                int state = this.stateBits;
                IHashCodeNode cachedNode__ = (IHashCodeNode) this.insert(IHashCodeNodeGen.create());
                Objects.requireNonNull(cachedNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.identityHashCodeNode = cachedNode__;
                state |= 0x40 /* add-active identityHashCode(StaticObject, IHashCodeNode) */;
                this.stateBits = state;
                return BaseInterop.identityHashCode(receiver, cachedNode__);
            }

            @Override
            public boolean hasLanguage(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return BaseInterop.hasLanguage(receiver);
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return BaseInterop.getLanguage(receiver);
            }

            /**
             * The TruffleBoundary keeps this message out of compiled code. The delegate always
             * runs behind the boundary, and allowSideEffects is passed through unchanged.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object $receiver, boolean allowSideEffects) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return BaseInterop.toDisplayString(receiver, allowSideEffects);
            }

            /**
             * From here on, the boolean and number messages forward to EspressoInterop rather than
             * BaseInterop, each with no cached state and no bit.
             */
            @Override
            public boolean isBoolean(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.isBoolean(receiver);
            }

            @Override
            public boolean asBoolean(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.asBoolean(receiver);
            }

            @Override
            public boolean isNumber(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.isNumber(receiver);
            }

            /**
             * The fitsIn* checks and the numeric as* conversions are plain forwards. Whether a
             * value fits or converts, and which exception is thrown, is decided entirely by the
             * matching EspressoInterop method.
             */
            @Override
            public boolean fitsInByte(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.fitsInByte(receiver);
            }

            @Override
            public boolean fitsInShort(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.fitsInShort(receiver);
            }

            @Override
            public boolean fitsInInt(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.fitsInInt(receiver);
            }

            @Override
            public boolean fitsInLong(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.fitsInLong(receiver);
            }

            @Override
            public boolean fitsInFloat(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.fitsInFloat(receiver);
            }

            @Override
            public boolean fitsInDouble(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.fitsInDouble(receiver);
            }

            @Override
            public boolean fitsInBigInteger(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.fitsInBigInteger(receiver);
            }

            @Override
            public byte asByte(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.asByte(receiver);
            }

            @Override
            public short asShort(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.asShort(receiver);
            }

            @Override
            public int asInt(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.asInt(receiver);
            }

            @Override
            public long asLong(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.asLong(receiver);
            }

            @Override
            public float asFloat(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.asFloat(receiver);
            }

            @Override
            public double asDouble(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.asDouble(receiver);
            }

            @Override
            public BigInteger asBigInteger(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.asBigInteger(receiver);
            }

            /**
             * Passes this library itself as the InteropLibrary argument, together with the shared
             * profile (bit 0x80). Because that argument is the node itself, no extra child has to
             * be cached for it.
             */
            @Override
            public long getArraySize(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x80) != 0 /* is-active getArraySize(StaticObject, InteropLibrary, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return EspressoInterop.getArraySize(receiver, this, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeAndSpecialize(receiver);
            }

            /**
             * thisNode__ is simply this. Only the profile has to be obtained and published before
             * bit 0x80 is set.
             */
            private long getArraySizeAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                InteropLibrary thisNode__ = null;
                thisNode__ = this;
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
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
                state |= 0x80 /* add-active getArraySize(StaticObject, InteropLibrary, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.getArraySize(receiver, thisNode__, errorProfile);
            }

            @Override
            public boolean hasArrayElements(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.hasArrayElements(receiver);
            }

            /**
             * The long index is passed to the delegate unchecked, and the delegate may throw
             * InvalidArrayIndexException. The cached ReadArrayElementImplNode (bit 0x100) is
             * handed to it for the access.
             */
            @Override
            public Object readArrayElement(Object $receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x100) != 0 /* is-active readArrayElement(StaticObject, long, ReadArrayElementImplNode) */) {
                    EspressoInterop.Nodes.ReadArrayElementImplNode cachedNode__ = this.readArrayElementNode;
                    if (cachedNode__ != null) {
                        return EspressoInterop.readArrayElement(receiver, index, cachedNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementAndSpecialize(receiver, index);
            }

            /**
             * Installs the read helper in the same order as the other node-caching slow paths:
             * insert, non-null check, fence, field, bit. It then performs this first read with the
             * new node.
             */
            private Object readArrayElementAndSpecialize(StaticObject receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state = this.stateBits;
                EspressoInterop.Nodes.ReadArrayElementImplNode cachedNode__ = (EspressoInterop.Nodes.ReadArrayElementImplNode) this.insert(EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.create());
                Objects.requireNonNull(cachedNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readArrayElementNode = cachedNode__;
                state |= 0x100 /* add-active readArrayElement(StaticObject, long, ReadArrayElementImplNode) */;
                this.stateBits = state;
                return EspressoInterop.readArrayElement(receiver, index, cachedNode__);
            }

            /**
             * Void counterpart of readArrayElement, using a WriteArrayElementImplNode under bit
             * 0x200. The value is forwarded to the delegate unconverted.
             */
            @Override
            public void writeArrayElement(Object $receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x200) != 0 /* is-active writeArrayElement(StaticObject, long, Object, WriteArrayElementImplNode) */) {
                    EspressoInterop.Nodes.WriteArrayElementImplNode cachedNode__ = this.writeArrayElementNode;
                    if (cachedNode__ != null) {
                        // The explicit return after the write keeps the fast path from falling
                        // through into the deoptimizing slow path.
                        EspressoInterop.writeArrayElement(receiver, index, value, cachedNode__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementAndSpecialize(receiver, index, value);
            }

            /**
             * Installs the write helper and then performs the first write with it. Exceptions from
             * that write propagate after the bit is already set, so the next call takes the fast
             * path.
             */
            private void writeArrayElementAndSpecialize(StaticObject receiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                int state = this.stateBits;
                EspressoInterop.Nodes.WriteArrayElementImplNode cachedNode__ = (EspressoInterop.Nodes.WriteArrayElementImplNode) this.insert(EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.create());
                Objects.requireNonNull(cachedNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeArrayElementNode = cachedNode__;
                state |= 0x200 /* add-active writeArrayElement(StaticObject, long, Object, WriteArrayElementImplNode) */;
                this.stateBits = state;
                EspressoInterop.writeArrayElement(receiver, index, value, cachedNode__);
            }

            /**
             * Makes the same EspressoInterop.isArrayElementReadable call, with this library, as
             * isArrayElementReadable below. For these receivers, an index is reported modifiable
             * exactly when it is reported readable.
             */
            @Override
            public boolean isArrayElementModifiable(Object $receiver, long index) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.isArrayElementReadable(receiver, index, this);
            }

            @Override
            public boolean isArrayElementReadable(Object $receiver, long index) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.isArrayElementReadable(receiver, index, this);
            }

            /**
             * Unlike the readable check, this one takes no library argument; the index is
             * forwarded as given.
             */
            @Override
            public boolean isArrayElementInsertable(Object $receiver, long index) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.isArrayElementInsertable(receiver, index);
            }

            /**
             * Uses the three helpers held in readMemberCache (bit 0x400): field lookup,
             * virtual-method lookup and unwrap. The member name is passed through as given.
             */
            @Override
            public Object readMember(Object $receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x400) != 0 /* is-active readMember(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */) {
                    // The holder is read once. Its children are stored before the holder is
                    // published, so a non-null holder carries all three helpers.
                    ReadMemberData cachedData = this.readMemberCache;
                    if (cachedData != null) {
                        return EspressoInterop.readMember(receiver, member, cachedData.lookupField_, cachedData.lookupMethod_, cachedData.unwrapNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberAndSpecialize(receiver, member);
            }

            /**
             * Builds the holder, fills it and only then publishes it with a single field store and
             * bit 0x400. The first read uses the local helpers just created rather than reading
             * them back from the holder.
             */
            private Object readMemberAndSpecialize(StaticObject receiver, String member) throws UnknownIdentifierException {
                int state = this.stateBits;
                // The holder is inserted first, so the helpers inserted into it next are adopted
                // under the holder and, through it, under this library.
                ReadMemberData cachedData = this.insert(new ReadMemberData());
                // Each helper is created, checked for null and stored into the holder. Nothing
                // reads them until the holder is published below.
                LookupInstanceFieldNode lookupField__ = (LookupInstanceFieldNode) cachedData.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cachedData.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = (LookupVirtualMethodNode) cachedData.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cachedData.lookupMethod_ = lookupMethod__;
                InteropUnwrapNode unwrapNode__ = (InteropUnwrapNode) cachedData.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cachedData.unwrapNode_ = unwrapNode__;
                // A single fence covers the holder's construction and all three child stores
                // before the holder becomes visible.
                VarHandle.storeStoreFence();
                this.readMemberCache = cachedData;
                state |= 0x400 /* add-active readMember(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */;
                this.stateBits = state;
                return EspressoInterop.readMember(receiver, member, lookupField__, lookupMethod__, unwrapNode__);
            }

            @Override
            public boolean hasMembers(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.hasMembers(receiver);
            }

            /**
             * Has its own holder under bit 0x800 with a field lookup and a method lookup.
             * Specializing this message therefore installs nothing for readMember, and the reverse
             * is also true.
             */
            @Override
            public boolean isMemberReadable(Object $receiver, String member) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x800) != 0 /* is-active isMemberReadable(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode) */) {
                    IsMemberReadableData cachedData = this.isMemberReadableCache;
                    if (cachedData != null) {
                        return EspressoInterop.isMemberReadable(receiver, member, cachedData.lookupField_, cachedData.lookupMethod_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(receiver, member);
            }

            /**
             * Same steps as readMemberAndSpecialize but with two helpers and no unwrap node.
             */
            private boolean isMemberReadableAndSpecialize(StaticObject receiver, String member) {
                int state = this.stateBits;
                IsMemberReadableData cachedData = this.insert(new IsMemberReadableData());
                LookupInstanceFieldNode lookupField__ = (LookupInstanceFieldNode) cachedData.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cachedData.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = (LookupVirtualMethodNode) cachedData.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cachedData.lookupMethod_ = lookupMethod__;
                VarHandle.storeStoreFence();
                this.isMemberReadableCache = cachedData;
                state |= 0x800 /* add-active isMemberReadable(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode) */;
                this.stateBits = state;
                return EspressoInterop.isMemberReadable(receiver, member, lookupField__, lookupMethod__);
            }

            /**
             * Needs only a field lookup (bit 0x1000), kept directly in a field rather than in a
             * holder.
             */
            @Override
            public boolean isMemberModifiable(Object $receiver, String member) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x1000) != 0 /* is-active isMemberModifiable(StaticObject, String, LookupInstanceFieldNode) */) {
                    LookupInstanceFieldNode lookup__ = this.isMemberModifiableLookup;
                    if (lookup__ != null) {
                        return EspressoInterop.isMemberModifiable(receiver, member, lookup__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableAndSpecialize(receiver, member);
            }

            /**
             * Creates, adopts and publishes the lookup, sets bit 0x1000 and then answers with it.
             */
            private boolean isMemberModifiableAndSpecialize(StaticObject receiver, String member) {
                int state = this.stateBits;
                LookupInstanceFieldNode lookup__ = (LookupInstanceFieldNode) this.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberModifiableLookup = lookup__;
                state |= 0x1000 /* add-active isMemberModifiable(StaticObject, String, LookupInstanceFieldNode) */;
                this.stateBits = state;
                return EspressoInterop.isMemberModifiable(receiver, member, lookup__);
            }

            /**
             * The only message that needs both a holder and the shared profile. Its fast path
             * requires bit 0x2000, a non-null writeMemberCache and a non-null error before it
             * delegates.
             */
            @Override
            public void writeMember(Object $receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x2000) != 0 /* is-active writeMember(StaticObject, String, Object, LookupInstanceFieldNode, ToEspressoNode.DynamicToEspresso, BranchProfile) */) {
                    WriteMemberData cachedData = this.writeMemberCache;
                    if (cachedData != null) {
                        // Both fields are checked because the delegate receives the holder's
                        // lookup and converter as well as the profile.
                        BranchProfile errorProfile_ = this.error;
                        if (errorProfile_ != null) {
                            EspressoInterop.writeMember(receiver, member, value, cachedData.lookup_, cachedData.toEspresso_, errorProfile_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberAndSpecialize(receiver, member, value);
            }

            /**
             * Builds the holder with a field lookup and a DynamicToEspresso converter, then
             * obtains or creates the shared profile. Only after that does it publish the holder
             * and set bit 0x2000.
             */
            private void writeMemberAndSpecialize(StaticObject receiver, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                int state = this.stateBits;
                WriteMemberData cachedData = this.insert(new WriteMemberData());
                LookupInstanceFieldNode lookup__ = (LookupInstanceFieldNode) cachedData.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cachedData.lookup_ = lookup__;
                // The converter is handed to EspressoInterop.writeMember along with the value to
                // write; the value itself is not converted here.
                ToEspressoNode.DynamicToEspresso toEspresso__ = (ToEspressoNode.DynamicToEspresso) cachedData.insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create());
                Objects.requireNonNull(toEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cachedData.toEspresso_ = toEspresso__;
                // Profile handling matches the other profile-taking slow paths: an existing
                // profile from any message is reused, and otherwise a new one is created and
                // checked for null.
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The profile store here has no fence of its own. The single fence below orders it
                // together with the holder's fields before writeMemberCache is published.
                if (this.error == null) {
                    this.error = errorProfile;
                }
                VarHandle.storeStoreFence();
                this.writeMemberCache = cachedData;
                state |= 0x2000 /* add-active writeMember(StaticObject, String, Object, LookupInstanceFieldNode, ToEspressoNode.DynamicToEspresso, BranchProfile) */;
                this.stateBits = state;
                EspressoInterop.writeMember(receiver, member, value, lookup__, toEspresso__, errorProfile);
            }

            @Override
            public boolean isMemberInsertable(Object $receiver, String member) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.isMemberInsertable(receiver, member);
            }

            /**
             * Kept behind a TruffleBoundary like toDisplayString. includeInternal is passed
             * through, and the member collection comes entirely from the delegate.
             */
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object $receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.getMembers(receiver, includeInternal);
            }

            /**
             * Needs only a virtual-method lookup (bit 0x4000), without the field lookup that
             * readMember and isMemberReadable use.
             */
            @Override
            public boolean isMemberInvocable(Object $receiver, String member) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x4000) != 0 /* is-active isMemberInvocable(StaticObject, String, LookupVirtualMethodNode) */) {
                    LookupVirtualMethodNode lookupMethod__ = this.isMemberInvocableLookupMethod;
                    if (lookupMethod__ != null) {
                        return EspressoInterop.isMemberInvocable(receiver, member, lookupMethod__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableAndSpecialize(receiver, member);
            }

            /**
             * Same install sequence as isMemberModifiableAndSpecialize, using a method lookup and
             * bit 0x4000.
             */
            private boolean isMemberInvocableAndSpecialize(StaticObject receiver, String member) {
                int state = this.stateBits;
                LookupVirtualMethodNode lookupMethod__ = (LookupVirtualMethodNode) this.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberInvocableLookupMethod = lookupMethod__;
                state |= 0x4000 /* add-active isMemberInvocable(StaticObject, String, LookupVirtualMethodNode) */;
                this.stateBits = state;
                return EspressoInterop.isMemberInvocable(receiver, member, lookupMethod__);
            }

            /**
             * Caches an InteropLookupAndInvoke.Virtual under bit 0x8000 and passes this library as
             * receiverInterop. The member name and the varargs array are forwarded as they are.
             */
            @Override
            public Object invokeMember(Object $receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x8000) != 0 /* is-active invokeMember(StaticObject, String, Object[], InteropLibrary, InteropLookupAndInvoke.Virtual) */) {
                    InteropLookupAndInvoke.Virtual lookupAndInvoke__ = this.invokeMemberLookupAndInvoke;
                    if (lookupAndInvoke__ != null) {
                        // receiverInterop is this library, so the delegate gets the same cached
                        // library the caller is using.
                        InteropLibrary receiverInterop = this;
                        return EspressoInterop.invokeMember(receiver, member, arguments, receiverInterop, lookupAndInvoke__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(receiver, member, arguments);
            }

            /**
             * Installs the lookup-and-invoke node and then makes the first invocation with it. An
             * exception from that call still leaves the node installed and bit 0x8000 set.
             */
            private Object invokeMemberAndSpecialize(StaticObject receiver, String member, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state = this.stateBits;
                InteropLibrary receiverInterop = null;
                receiverInterop = this;
                InteropLookupAndInvoke.Virtual lookupAndInvoke__ = (InteropLookupAndInvoke.Virtual) this.insert(InteropLookupAndInvokeFactory.VirtualNodeGen.create());
                Objects.requireNonNull(lookupAndInvoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.invokeMemberLookupAndInvoke = lookupAndInvoke__;
                state |= 0x8000 /* add-active invokeMember(StaticObject, String, Object[], InteropLibrary, InteropLookupAndInvoke.Virtual) */;
                this.stateBits = state;
                return EspressoInterop.invokeMember(receiver, member, arguments, receiverInterop, lookupAndInvoke__);
            }

            @Override
            public boolean isDate(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.isDate(receiver);
            }

            /**
             * Fast path for bit 0x10000 with the shared profile. The date, time, time zone,
             * instant and duration conversions each use their own bit, from 0x10000 to 0x100000,
             * while the matching is* checks forward directly.
             */
            @Override
            public LocalDate asDate(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x10000) != 0 /* is-active asDate(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return EspressoInterop.asDate(receiver, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDateAndSpecialize(receiver);
            }

            /**
             * Example: if getArraySize ran first, stateBits is 0x80 and the profile exists. This
             * path reuses that profile and leaves stateBits at 0x10080.
             */
            private LocalDate asDateAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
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
                state |= 0x10000 /* add-active asDate(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.asDate(receiver, errorProfile);
            }

            @Override
            public boolean isTime(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.isTime(receiver);
            }

            /**
             * Fast path for bit 0x20000 with the shared profile.
             */
            @Override
            public LocalTime asTime(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x20000) != 0 /* is-active asTime(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return EspressoInterop.asTime(receiver, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeAndSpecialize(receiver);
            }

            /**
             * Slow path for bit 0x20000. It reuses or creates the shared profile and then converts
             * with EspressoInterop.asTime.
             */
            private LocalTime asTimeAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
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
                state |= 0x20000 /* add-active asTime(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.asTime(receiver, errorProfile);
            }

            @Override
            public boolean isTimeZone(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.isTimeZone(receiver);
            }

            /**
             * Fast path for bit 0x40000 with the shared profile.
             */
            @Override
            public ZoneId asTimeZone(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x40000) != 0 /* is-active asTimeZone(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return EspressoInterop.asTimeZone(receiver, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZoneAndSpecialize(receiver);
            }

            /**
             * Slow path for bit 0x40000. It follows the same steps as the other conversions,
             * delegating to EspressoInterop.asTimeZone.
             */
            private ZoneId asTimeZoneAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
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
                state |= 0x40000 /* add-active asTimeZone(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.asTimeZone(receiver, errorProfile);
            }

            /**
             * Like getArraySize, passes this library into the delegate along with the shared
             * profile, under bit 0x80000. No separate isInstant check is defined in this class.
             */
            @Override
            public Instant asInstant(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x80000) != 0 /* is-active asInstant(StaticObject, InteropLibrary, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return EspressoInterop.asInstant(receiver, this, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstantAndSpecialize(receiver);
            }

            /**
             * thisNode__ is this library. Only the profile has to be prepared before bit 0x80000
             * is set.
             */
            private Instant asInstantAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                InteropLibrary thisNode__ = null;
                thisNode__ = this;
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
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
                state |= 0x80000 /* add-active asInstant(StaticObject, InteropLibrary, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.asInstant(receiver, thisNode__, errorProfile);
            }

            @Override
            public boolean isDuration(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                return EspressoInterop.isDuration(receiver);
            }

            /**
             * Fast path for bit 0x100000, the highest bit in stateBits.
             */
            @Override
            public Duration asDuration(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) this.dynamicDispatch.cast($receiver);
                int state = this.stateBits;
                if ((state & 0x100000) != 0 /* is-active asDuration(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfile_ = this.error;
                    if (errorProfile_ != null) {
                        return EspressoInterop.asDuration(receiver, errorProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDurationAndSpecialize(receiver);
            }

            /**
             * With every other bit already set, stateBits reads 0xFFFFF on entry, and this path
             * leaves it at 0x1FFFFF.
             */
            private Duration asDurationAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorShared = this.error;
                BranchProfile localErrorShared = errorShared;
                BranchProfile errorProfile;
                if (localErrorShared != null) {
                    errorProfile = localErrorShared;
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
                state |= 0x100000 /* add-active asDuration(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.asDuration(receiver, errorProfile);
            }

            /**
             * Holder node for readMember's helpers. As a Node it can adopt them as children, and
             * DenyReplace forbids replacing it in the tree. Its package-private fields are written
             * only by readMemberAndSpecialize.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class ReadMemberData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The three children are set once, before the holder is published, and are never
                 * reassigned.
                 */
                @Node.Child LookupInstanceFieldNode lookupField_;
                @Node.Child LookupVirtualMethodNode lookupMethod_;
                @Node.Child InteropUnwrapNode unwrapNode_;

                ReadMemberData() {
                }

            }

            /**
             * Holder for isMemberReadable's two lookups. It is filled only by
             * isMemberReadableAndSpecialize before being published.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class IsMemberReadableData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupInstanceFieldNode lookupField_;
                @Node.Child LookupVirtualMethodNode lookupMethod_;

                IsMemberReadableData() {
                }

            }

            /**
             * Holder for writeMember's field lookup and converter. It is filled only by
             * writeMemberAndSpecialize, before the fence that publishes it.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class WriteMemberData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupInstanceFieldNode lookup_;
                @Node.Child ToEspressoNode.DynamicToEspresso toEspresso_;

                WriteMemberData() {
                }

            }

        }

        /**
         * Uncached library that keeps no per-message state. Every message runs behind a
         * TruffleBoundary, and each helper is an uncached instance fetched on every call.
         * UnadoptableNode marks it as never adopted into a tree, and DenyReplace forbids replacing
         * it.
         */
        @GeneratedBy(EspressoInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * Comes from the factory's uncached library rather than through insert, because this
             * node is never adopted.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch;

            /**
             * Binds the uncached dispatch library for the given receiver; no other state is
             * prepared.
             */
            protected Uncached(Object receiver) {
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
            }

            /**
             * Same acceptance rule as the cached library, evaluated behind a boundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object $receiver) {
                return this.dynamicDispatch.accepts($receiver) && this.dynamicDispatch.dispatch($receiver) == EspressoInterop.class;
            }

            /**
             * Messages here skip assertAdopted and cast the receiver directly to StaticObject. The
             * accepts assertion is their only check, so with assertions disabled a receiver of
             * another type fails with a ClassCastException.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.isNull(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isString(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.isString(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String asString(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.asString(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaObject(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.isMetaObject(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaQualifiedName(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Where the cached library passes its shared profile, this one passes
                // BranchProfile.getUncached(), so no profiling state is kept across calls.
                return BaseInterop.getMetaQualifiedName(receiver, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaSimpleName(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.getMetaSimpleName(receiver, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaInstance(Object $receiver, Object instance) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.isMetaInstance(receiver, instance, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.hasMetaObject(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.getMetaObject(receiver, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaParents(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.hasMetaParents(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaParents(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.getMetaParents(receiver, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public TriState isIdenticalOrUndefined(Object $receiver, Object other) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Uses the uncached IsIdenticalOrUndefinedImplNode, fetched on every call, in
                // place of the cached child.
                return BaseInterop.isIdenticalOrUndefined(receiver, other, BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int identityHashCode(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Uses the uncached IHashCodeNode, fetched on every call. There is no bit and no
                // install step.
                return BaseInterop.identityHashCode(receiver, IHashCodeNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.hasLanguage(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.getLanguage(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object $receiver, boolean allowSideEffects) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return BaseInterop.toDisplayString(receiver, allowSideEffects);
            }

            /**
             * As on the cached side, the boolean and number messages forward straight to
             * EspressoInterop; here they also cross a boundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isBoolean(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isBoolean(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean asBoolean(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.asBoolean(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNumber(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isNumber(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInByte(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.fitsInByte(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInShort(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.fitsInShort(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInInt(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.fitsInInt(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInLong(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.fitsInLong(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInFloat(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.fitsInFloat(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInDouble(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.fitsInDouble(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInBigInteger(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.fitsInBigInteger(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte asByte(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.asByte(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short asShort(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.asShort(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int asInt(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.asInt(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asLong(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.asLong(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float asFloat(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.asFloat(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double asDouble(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.asDouble(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public BigInteger asBigInteger(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.asBigInteger(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Passes this uncached library as the InteropLibrary argument together with the
                // uncached profile, mirroring the cached call.
                return EspressoInterop.getArraySize(receiver, this, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.hasArrayElements(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object $receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // The element-read helper is the uncached instance returned by the factory on each
                // call.
                return EspressoInterop.readArrayElement(receiver, index, EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object $receiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // The element-write helper is the uncached instance returned by the factory; the
                // value is forwarded unconverted.
                EspressoInterop.writeArrayElement(receiver, index, value, EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object $receiver, long index) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Reuses the readability check with this library, as the cached version does.
                return EspressoInterop.isArrayElementReadable(receiver, index, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object $receiver, long index) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isArrayElementReadable(receiver, index, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object $receiver, long index) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isArrayElementInsertable(receiver, index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object $receiver, String member) throws UnknownIdentifierException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // The field lookup, method lookup and unwrap helpers all come from getUncached on
                // every call, with no holder node.
                return EspressoInterop.readMember(receiver, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.hasMembers(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object $receiver, String member) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Uses the same two uncached lookup sources as readMember, without the unwrap
                // helper.
                return EspressoInterop.isMemberReadable(receiver, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object $receiver, String member) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isMemberModifiable(receiver, member, LookupInstanceFieldNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeMember(Object $receiver, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Passes the uncached lookup, the uncached converter and the uncached profile,
                // replacing the holder and shared profile of the cached path.
                EspressoInterop.writeMember(receiver, member, value, LookupInstanceFieldNodeGen.getUncached(), ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(Object $receiver, String member) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isMemberInsertable(receiver, member);
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object $receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Same direct forward as the cached getMembers; the boundary comes from the
                // annotation on this method.
                return EspressoInterop.getMembers(receiver, includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object $receiver, String member) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isMemberInvocable(receiver, member, LookupVirtualMethodNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object $receiver, String member, Object... arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Passes this uncached library as receiverInterop together with the uncached
                // lookup-and-invoke helper.
                return EspressoInterop.invokeMember(receiver, member, arguments, this, InteropLookupAndInvokeFactory.VirtualNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDate(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isDate(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalDate asDate(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // The date, time, time zone and duration conversions pass
                // BranchProfile.getUncached() where the cached library passes its shared profile.
                return EspressoInterop.asDate(receiver, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTime(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isTime(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalTime asTime(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.asTime(receiver, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTimeZone(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isTimeZone(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ZoneId asTimeZone(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.asTimeZone(receiver, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Instant asInstant(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Passes this uncached library into asInstant, as the cached version passes
                // itself.
                return EspressoInterop.asInstant(receiver, this, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDuration(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                return EspressoInterop.isDuration(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Duration asDuration(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) $receiver;
                // Last uncached conversion. Like every message here, it keeps no state between
                // calls, so the result depends only on the receiver and the delegate.
                return EspressoInterop.asDuration(receiver, BranchProfile.getUncached());
            }

        }
    }
}
