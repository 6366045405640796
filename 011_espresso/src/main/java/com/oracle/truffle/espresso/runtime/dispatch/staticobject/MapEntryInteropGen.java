/*
 * Supplies the interop behaviour of StaticObject receivers whose dynamic dispatch resolves to
 * MapEntryInterop, by registering an InteropLibrary export in a static initializer. Each message
 * casts the receiver to StaticObject and forwards it to a static method of MapEntryInterop (array
 * element messages), EspressoInterop (numbers, members, dates, times, durations) or BaseInterop
 * (null, strings, meta objects, identity, language, display). The cached implementation keeps an
 * int bit set, lazily created child nodes and one shared BranchProfile. The first call of a
 * message that needs such state leaves compiled code, creates and publishes that state and sets
 * its bit, and later calls take a fast path. The uncached implementation passes uncached helper
 * nodes and BranchProfile.getUncached() instead, and runs every message behind a Truffle boundary.
 * The dispatch library factory is resolved in the first static block before the second registers
 * the export, because static blocks run in textual order.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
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
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNode;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNodeGen;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode.DynamicToEspresso;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeFactory;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.InteropLookupAndInvoke.Virtual;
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
 * Holds the export and the dispatch library factory; it has no instances and does its work in its
 * two static initializers, which run when the class is initialized.
 */
@GeneratedBy(MapEntryInterop.class)
final class MapEntryInteropGen {

    /**
     * Tells the library system how to build InteropLibrary instances for StaticObject receivers:
     * createCached returns a node that specializes per call site, and createUncached returns one
     * that works without being adopted into a tree.
     */
    @GeneratedBy(MapEntryInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Per-call-site InteropLibrary node. Messages without cached arguments forward straight to
         * their delegate; messages with cached arguments test a bit in state_ and the field
         * holding their nodes, and on a miss drop to the interpreter to build that state once.
         * Children inserted here become part of the caller's tree, so they are compiled together
         * with it.
         */
        @GeneratedBy(MapEntryInterop.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Dispatch library built for the receiver seen at construction; accepts uses it to
             * confirm that a later receiver still dispatches to MapEntryInterop, and each message
             * obtains its StaticObject through its cast.
             */
            @Child private com.oracle.truffle.api.library.DynamicDispatchLibrary dynamicDispatch_;

            /*
             * Nodes for MapEntryInterop::readArrayElement(StaticObject, long,
             * InvokeEspressoNode, InteropUnwrapNode) [specializedMethod]
             */
            @Child private ReadArrayElementData readArrayElementCache_;

            /*
             * Nodes for MapEntryInterop::writeArrayElement(StaticObject, long, Object,
             * InvokeEspressoNode, InteropUnwrapNode) [specializedMethod]
             */
            @Child private WriteArrayElementData writeArrayElementCache_;

            /*
             * Nodes for EspressoInterop::readMember(StaticObject, String,
             * LookupInstanceFieldNode, LookupVirtualMethodNode,
             * InteropUnwrapNode) [specializedMethod]
             */
            @Child private ReadMemberData readMemberCache_;

            /*
             * Nodes for EspressoInterop::isMemberReadable(StaticObject, String,
             * LookupInstanceFieldNode, LookupVirtualMethodNode)
             * [specializedMethod]
             */
            @Child private IsMemberReadableData isMemberReadableCache_;

            /*
             * Nodes for EspressoInterop::isMemberModifiable(StaticObject, String,
             * LookupInstanceFieldNode) [specializedMethod]
             */
            @Child private LookupInstanceFieldNode isMemberModifiableLookup_;

            /*
             * Nodes for EspressoInterop::writeMember(StaticObject, String, Object,
             * LookupInstanceFieldNode, DynamicToEspresso, BranchProfile)
             * [specializedMethod]
             */
            @Child private WriteMemberData writeMemberCache_;

            /*
             * Nodes for EspressoInterop::isMemberInvocable(StaticObject, String,
             * LookupVirtualMethodNode) [specializedMethod]
             */
            @Child private LookupVirtualMethodNode isMemberInvocableLookupMethod_;

            /*
             * Nodes for EspressoInterop::invokeMember(StaticObject, String,
             * Object[], InteropLibrary, Virtual) [specializedMethod]
             */
            @Child private Virtual invokeMemberLookupAndInvoke_;

            /*
             * Branch profile shared by all specializations that take one.
             */
            @CompilationFinal private BranchProfile error;

            /*
             * Nodes for BaseInterop::isIdenticalOrUndefined(StaticObject, Object,
             * IsIdenticalOrUndefinedImplNode) [specializedMethod]
             */
            @Child private BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode_;

            /*
             * Nodes for BaseInterop::identityHashCode(StaticObject,
             * IHashCodeNode) [specializedMethod]
             */
            @Child private IHashCodeNode identityHashCodeNode_;
            /**
             * One bit per message with cached arguments, set once that message's state is
             * published: 1 getMetaQualifiedName, 2 getMetaSimpleName, 4 isMetaInstance, 8
             * getMetaObject, 16 getMetaParents, 32 isIdenticalOrUndefined, 64 identityHashCode,
             * 128 readArrayElement, 256 writeArrayElement, 512 readMember, 1024 isMemberReadable,
             * 2048 isMemberModifiable, 4096 writeMember, 8192 isMemberInvocable, 16384
             * invokeMember, 32768 asDate, 65536 asTime, 131072 asTimeZone, 262144 asInstant,
             * 524288 asDuration. Bits are only ever added with |=, never cleared.
             */
            @CompilationFinal private int state_;

            /**
             * Creates the dispatch library for this first receiver and adopts it with insert so it
             * becomes a child of this node; DYNAMIC_DISPATCH_LIBRARY must already be resolved,
             * which the order of the static blocks below ensures.
             */
            protected Cached(Object receiver_) {
                this.dynamicDispatch_ = insert((DynamicDispatchLibrary) MapEntryInteropGen.DYNAMIC_DISPATCH_LIBRARY.create(receiver_));
            }

            /**
             * A receiver qualifies only when the dispatch library accepts it and its dispatch
             * target is exactly MapEntryInterop.class; a StaticObject that dispatches to any other
             * class yields false, so the caller has to use a different library instance for it.
             */
            public boolean accepts(Object receiver_) {
                return dynamicDispatch_.accepts(receiver_) && dynamicDispatch_.dispatch(receiver_) == MapEntryInterop.class;
            }

            /**
             * Messages like this one take no cached arguments, so they read no state and never
             * specialize; the asserts check the receiver contract and that this node has been
             * adopted, and they only run when assertions are enabled.
             */
            public boolean isNull(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The receiver is obtained through the dispatch library's cast before being typed
                // as StaticObject, the parameter type of every delegate in this class.
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return BaseInterop.isNull(receiver);
            }

            /**
             * Stateless forward to BaseInterop; whether the receiver counts as a string is decided
             * entirely by the delegate.
             */
            public boolean isString(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return BaseInterop.isString(receiver);
            }

            /**
             * Any UnsupportedMessageException comes from the delegate; nothing is cached here, so
             * a failure leaves state_ and all child fields untouched.
             */
            public String asString(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return BaseInterop.asString(receiver);
            }

            /*
             * BaseInterop Messages:
             */
            public boolean isMetaObject(Object receiver_) {
                // The meta-object queries that only answer yes or no forward directly, while those
                // that can fail take the shared error profile and go through state_.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return BaseInterop.isMetaObject(receiver);
            }

            /**
             * Fast path when bit 1 is set and the shared profile is present: the delegate receives
             * that profile. Otherwise compiled code is invalidated and the call continues in the
             * interpreter through the specialize method, which returns the same result after
             * publishing the state.
             */
            public Object getMetaQualifiedName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                // Example: with state_ = 136 (getMetaObject 8 plus readArrayElement 128), 136 & 1
                // = 0, so the first call here takes the slow path.
                if ((state & 0b1) != 0/* is-active getMetaQualifiedName(StaticObject, BranchProfile) */) {
                    BranchProfile error = this.error;
                    // The null check keeps the fast path from using a profile field whose store is
                    // not yet visible; a null falls through to specialization rather than passing
                    // null to the delegate.
                    if (error != null) {
                        return BaseInterop.getMetaQualifiedName(receiver, error);
                    }
                }
                // Has to precede the specialize call: state_ and error are compilation-final, so
                // compiled code that assumed their old values must be discarded before they
                // change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaQualifiedNameAndSpecialize(receiver);
            }

            /**
             * Reuses the shared profile if an earlier specialization already created it, otherwise
             * creates one, then publishes it, sets bit 1 and calls the delegate with that profile.
             */
            private Object getMetaQualifiedNameAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile error;
                error = this.error;
                // A non-null field means another message already created the profile; reusing it
                // keeps a single profile for every message that takes one.
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    // Null in the field marks the uninitialized state, so a null profile could
                    // never be told apart from a missing one and is rejected with an exception.
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Re-read so that a profile already present is never replaced; only the first
                // specialization to run stores one.
                if (this.error == null) {
                    // Orders the profile's construction before the store that makes it visible, so
                    // a reader that sees a non-null field sees a fully built object.
                    VarHandle.storeStoreFence();
                    this.error = error;
                }
                // The bit is set only after the profile is stored, so on this thread a set bit
                // implies a stored profile.
                state |= 0b1/* add-active getMetaQualifiedName(StaticObject, BranchProfile) */;
                state_ = state;
                // Uses the local profile, which is the same object as the field whether it was
                // reused or just created.
                return BaseInterop.getMetaQualifiedName(receiver, error);
            }

            /**
             * Same pattern as getMetaQualifiedName with bit 2; if any profile-taking message ran
             * first, the profile already exists and only this bit changes.
             */
            public Object getMetaSimpleName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b10) != 0/* is-active getMetaSimpleName(StaticObject, BranchProfile) */) {
                    BranchProfile error = this.error;
                    if (error != null) {
                        return BaseInterop.getMetaSimpleName(receiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaSimpleNameAndSpecialize(receiver);
            }

            /**
             * Example: after getMetaQualifiedName ran, state_ is 1 and error is set; this method
             * keeps that profile and state_ becomes 1 | 2 = 3.
             */
            private Object getMetaSimpleNameAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile error;
                error = this.error;
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error;
                }
                state |= 0b10/* add-active getMetaSimpleName(StaticObject, BranchProfile) */;
                state_ = state;
                return BaseInterop.getMetaSimpleName(receiver, error);
            }

            /**
             * Uses bit 4 and the shared profile; the instance argument is passed through unchanged
             * and plays no part in choosing the path.
             */
            public boolean isMetaInstance(Object receiver_, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b100) != 0/* is-active isMetaInstance(StaticObject, Object, BranchProfile) */) {
                    BranchProfile error = this.error;
                    if (error != null) {
                        return BaseInterop.isMetaInstance(receiver, instance, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMetaInstanceAndSpecialize(receiver, instance);
            }

            /**
             * Same steps as the other profile specializations: reuse or create the profile,
             * publish it behind the fence, then set bit 4 before calling the delegate.
             */
            private boolean isMetaInstanceAndSpecialize(StaticObject receiver, Object instance) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile error;
                error = this.error;
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error;
                }
                state |= 0b100/* add-active isMetaInstance(StaticObject, Object, BranchProfile) */;
                state_ = state;
                return BaseInterop.isMetaInstance(receiver, instance, error);
            }

            /**
             * Stateless forward; only getMetaObject below needs the profile.
             */
            public boolean hasMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return BaseInterop.hasMetaObject(receiver);
            }

            /**
             * Bit 8 and the shared profile guard the fast path; a failure to produce a meta object
             * surfaces from the delegate as UnsupportedMessageException.
             */
            public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b1000) != 0/* is-active getMetaObject(StaticObject, BranchProfile) */) {
                    BranchProfile error = this.error;
                    if (error != null) {
                        return BaseInterop.getMetaObject(receiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaObjectAndSpecialize(receiver);
            }

            /**
             * Example: with state_ = 3 from the two name messages, this keeps the existing profile
             * and stores 3 | 8 = 11.
             */
            private Object getMetaObjectAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile error;
                error = this.error;
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error;
                }
                state |= 0b1000/* add-active getMetaObject(StaticObject, BranchProfile) */;
                state_ = state;
                return BaseInterop.getMetaObject(receiver, error);
            }

            /**
             * Stateless forward; the parents themselves are fetched by getMetaParents with the
             * profile.
             */
            public boolean hasMetaParents(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return BaseInterop.hasMetaParents(receiver);
            }

            /**
             * Bit 16 with the shared profile, the last of the five BaseInterop messages that share
             * it.
             */
            public Object getMetaParents(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b10000) != 0/* is-active getMetaParents(StaticObject, BranchProfile) */) {
                    BranchProfile error = this.error;
                    if (error != null) {
                        return BaseInterop.getMetaParents(receiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaParentsAndSpecialize(receiver);
            }

            /**
             * Publishes the profile if absent and sets bit 16; the profile object is the same one
             * the meta-name and asDate-style messages use.
             */
            private Object getMetaParentsAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile error;
                error = this.error;
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error;
                }
                state |= 0b10000/* add-active getMetaParents(StaticObject, BranchProfile) */;
                state_ = state;
                return BaseInterop.getMetaParents(receiver, error);
            }

            /**
             * Bit 32 guards a dedicated child node rather than the shared profile; the other
             * argument is passed unchanged for the delegate to compare against the receiver.
             */
            protected TriState isIdenticalOrUndefined(Object receiver_, Object other) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b100000) != 0/* is-active isIdenticalOrUndefined(StaticObject, Object, IsIdenticalOrUndefinedImplNode) */) {
                    BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode__ = this.isIdenticalOrUndefinedNode_;
                    if (isIdenticalOrUndefinedNode__ != null) {
                        return BaseInterop.isIdenticalOrUndefined(receiver, other, isIdenticalOrUndefinedNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(receiver, other);
            }

            /**
             * Unlike the profile-based methods this one always creates a new node, since only this
             * message uses it; insert adopts the node under this library before it is published.
             */
            private TriState isIdenticalOrUndefinedAndSpecialize(StaticObject receiver, Object other) {
                int state = state_;
                BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode__ = this.insert(BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create());
                // Null is reserved for not-yet-created, so a factory returning null would leave
                // the message looking uninitialized and every later call would specialize again;
                // failing fast prevents that.
                Objects.requireNonNull(isIdenticalOrUndefinedNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the adopted node's initialization before the store that publishes it to
                // the fast path.
                VarHandle.storeStoreFence();
                this.isIdenticalOrUndefinedNode_ = isIdenticalOrUndefinedNode__;
                state |= 0b100000/* add-active isIdenticalOrUndefined(StaticObject, Object, IsIdenticalOrUndefinedImplNode) */;
                this.state_ = state;
                return BaseInterop.isIdenticalOrUndefined(receiver, other, isIdenticalOrUndefinedNode__);
            }

            /**
             * Bit 64 guards the hash node; the delegate computes the hash using that node.
             */
            public int identityHashCode(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b1000000) != 0/* is-active identityHashCode(StaticObject, IHashCodeNode) */) {
                    IHashCodeNode identityHashCodeNode__ = this.identityHashCodeNode_;
                    if (identityHashCodeNode__ != null) {
                        return BaseInterop.identityHashCode(receiver, identityHashCodeNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeAndSpecialize(receiver);
            }

            /**
             * Creates, adopts and publishes the hash node, then sets bit 64; no profile is
             * involved, so the shared error field is left as it is.
             */
            private int identityHashCodeAndSpecialize(StaticObject receiver) {
                int state = state_;
                IHashCodeNode identityHashCodeNode__ = this.insert(IHashCodeNodeGen.create());
                Objects.requireNonNull(identityHashCodeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.identityHashCodeNode_ = identityHashCodeNode__;
                state |= 0b1000000/* add-active identityHashCode(StaticObject, IHashCodeNode) */;
                this.state_ = state;
                return BaseInterop.identityHashCode(receiver, identityHashCodeNode__);
            }

            /**
             * Stateless forward; getLanguage below is likewise forwarded without any cached state.
             */
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return BaseInterop.hasLanguage(receiver);
            }

            /**
             * Declared to throw UnsupportedMessageException, which can only come from the delegate
             * since this method does nothing else.
             */
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return BaseInterop.getLanguage(receiver);
            }

            /**
             * Runs behind a Truffle boundary, so compiled code calls it instead of inlining it;
             * allowSideEffects is passed through for the delegate to honour.
             */
            @TruffleBoundary
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return BaseInterop.toDisplayString(receiver, allowSideEffects);
            }

            /*
             * EspressoInterop Messages:
             */
            public boolean isBoolean(Object receiver_) {
                // From here the EspressoInterop messages begin; those without cached arguments,
                // like this one, forward without consulting state_.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.isBoolean(receiver);
            }

            public boolean asBoolean(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.asBoolean(receiver);
            }

            /**
             * Stateless forward; the number checks and conversions below are all answered by
             * EspressoInterop directly.
             */
            public boolean isNumber(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.isNumber(receiver);
            }

            /**
             * The fitsIn and as number messages keep no state; range checks and conversion
             * failures belong entirely to the delegate.
             */
            public boolean fitsInByte(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.fitsInByte(receiver);
            }

            public boolean fitsInShort(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.fitsInShort(receiver);
            }

            public boolean fitsInInt(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.fitsInInt(receiver);
            }

            public boolean fitsInLong(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.fitsInLong(receiver);
            }

            public boolean fitsInFloat(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.fitsInFloat(receiver);
            }

            public boolean fitsInDouble(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.fitsInDouble(receiver);
            }

            public boolean fitsInBigInteger(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.fitsInBigInteger(receiver);
            }

            /**
             * A value that does not fit surfaces as UnsupportedMessageException from the delegate;
             * nothing here narrows or converts.
             */
            public byte asByte(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.asByte(receiver);
            }

            public short asShort(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.asShort(receiver);
            }

            public int asInt(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.asInt(receiver);
            }

            public long asLong(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.asLong(receiver);
            }

            public float asFloat(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.asFloat(receiver);
            }

            /**
             * Same direct forwarding as the other numeric conversions.
             */
            public double asDouble(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.asDouble(receiver);
            }

            public BigInteger asBigInteger(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.asBigInteger(receiver);
            }

            /**
             * The array messages for this receiver kind come from MapEntryInterop rather than
             * EspressoInterop, except isArrayElementInsertable further down; this one needs no
             * cached state.
             */
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return MapEntryInterop.getArraySize(receiver);
            }

            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return MapEntryInterop.hasArrayElements(receiver);
            }

            /**
             * Bit 128 guards one data node that holds both the invoke node and the unwrap node;
             * both reach the delegate together with the index, which is not checked here.
             */
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b10000000) != 0/* is-active readArrayElement(StaticObject, long, InvokeEspressoNode, InteropUnwrapNode) */) {
                    // Reading the data field once into a local gives one consistent view of both
                    // children for this call.
                    ReadArrayElementData s2_ = this.readArrayElementCache_;
                    if (s2_ != null) {
                        return MapEntryInterop.readArrayElement(receiver, index, s2_.invoke_, s2_.unwrapNode_);
                    }
                }
                // Reached on the first call or when the data node is not yet visible; the
                // specialize method builds it and also performs this read.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementAndSpecialize(receiver, index);
            }

            /**
             * Builds a fresh data node, adopts it under this library, then creates each helper as
             * a child of the data node so both share that parent; the data node is published only
             * after both fields are set.
             */
            private Object readArrayElementAndSpecialize(StaticObject receiver, long index) throws InvalidArrayIndexException {
                int state = state_;
                // super.insert attaches the data node to this library, while the helpers below are
                // inserted into the data node instead.
                ReadArrayElementData s2_ = super.insert(new ReadArrayElementData());
                InvokeEspressoNode invoke__ = (s2_.insert(InvokeEspressoNodeGen.create()));
                // Rejects a null invoke node, since a null field would read as an unfilled cache.
                Objects.requireNonNull(invoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s2_.invoke_ = invoke__;
                InteropUnwrapNode unwrapNode__ = (s2_.insert(InteropUnwrapNodeGen.create()));
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s2_.unwrapNode_ = unwrapNode__;
                // Orders the child assignments before the store that publishes the data node, so a
                // reader never sees it with a missing child.
                VarHandle.storeStoreFence();
                this.readArrayElementCache_ = s2_;
                // Example: if state_ was 8, it becomes 8 | 128 = 136.
                state |= 0b10000000/* add-active readArrayElement(StaticObject, long, InvokeEspressoNode, InteropUnwrapNode) */;
                this.state_ = state;
                // Uses the locals rather than re-reading the fields just published.
                return MapEntryInterop.readArrayElement(receiver, index, invoke__, unwrapNode__);
            }

            /**
             * Bit 256 guards a data node of its own; the fast path returns right after the
             * delegate since there is no result, and the slow path does the same.
             */
            public void writeArrayElement(Object receiver_, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b100000000) != 0/* is-active writeArrayElement(StaticObject, long, Object, InvokeEspressoNode, InteropUnwrapNode) */) {
                    WriteArrayElementData s4_ = this.writeArrayElementCache_;
                    if (s4_ != null) {
                        MapEntryInterop.writeArrayElement(receiver, index, value, s4_.invoke_, s4_.unwrapNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementAndSpecialize(receiver, index, value);
            }

            private void writeArrayElementAndSpecialize(StaticObject receiver, long index, Object value) throws InvalidArrayIndexException {
                int state = state_;
                // A separate data node from readArrayElement's, so reads and writes never share
                // invoke or unwrap nodes even though the node types match.
                WriteArrayElementData s4_ = super.insert(new WriteArrayElementData());
                InvokeEspressoNode invoke__ = (s4_.insert(InvokeEspressoNodeGen.create()));
                Objects.requireNonNull(invoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.invoke_ = invoke__;
                InteropUnwrapNode unwrapNode__ = (s4_.insert(InteropUnwrapNodeGen.create()));
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.unwrapNode_ = unwrapNode__;
                // Publishes the filled data node only after both helpers are stored, as in
                // readArrayElementAndSpecialize.
                VarHandle.storeStoreFence();
                this.writeArrayElementCache_ = s4_;
                state |= 0b100000000/* add-active writeArrayElement(StaticObject, long, Object, InvokeEspressoNode, InteropUnwrapNode) */;
                this.state_ = state;
                MapEntryInterop.writeArrayElement(receiver, index, value, invoke__, unwrapNode__);
                return;
            }

            /**
             * Index checks are left to the delegate; with no cached state, any long index,
             * negative or past the end, reaches it unchanged.
             */
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return MapEntryInterop.isArrayElementModifiable(receiver, index);
            }

            /**
             * Stateless forward answered by MapEntryInterop.
             */
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return MapEntryInterop.isArrayElementReadable(receiver, index);
            }

            /**
             * Insertability is answered by EspressoInterop, not MapEntryInterop, unlike the
             * neighbouring element queries.
             */
            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.isArrayElementInsertable(receiver, index);
            }

            /**
             * Bit 512 guards a data node with a field lookup, a virtual-method lookup and an
             * unwrap node; the member name goes to the delegate unchanged.
             */
            public Object readMember(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b1000000000) != 0/* is-active readMember(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */) {
                    ReadMemberData s5_ = this.readMemberCache_;
                    if (s5_ != null) {
                        return EspressoInterop.readMember(receiver, member, s5_.lookupField_, s5_.lookupMethod_, s5_.unwrapNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberAndSpecialize(receiver, member);
            }

            /**
             * Creates the three helpers as children of a new data node and publishes it behind the
             * fence before setting bit 512, mirroring readArrayElementAndSpecialize.
             */
            private Object readMemberAndSpecialize(StaticObject receiver, String member) throws UnknownIdentifierException {
                int state = state_;
                ReadMemberData s5_ = super.insert(new ReadMemberData());
                LookupInstanceFieldNode lookupField__ = (s5_.insert(LookupInstanceFieldNodeGen.create()));
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s5_.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = (s5_.insert(LookupVirtualMethodNodeGen.create()));
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s5_.lookupMethod_ = lookupMethod__;
                InteropUnwrapNode unwrapNode__ = (s5_.insert(InteropUnwrapNodeGen.create()));
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s5_.unwrapNode_ = unwrapNode__;
                VarHandle.storeStoreFence();
                this.readMemberCache_ = s5_;
                state |= 0b1000000000/* add-active readMember(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */;
                this.state_ = state;
                return EspressoInterop.readMember(receiver, member, lookupField__, lookupMethod__, unwrapNode__);
            }

            /**
             * Stateless forward; the member queries that need lookups follow.
             */
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.hasMembers(receiver);
            }

            /**
             * Bit 1024 guards its own field and method lookup nodes, separate from readMember's,
             * so the two messages never share lookup nodes.
             */
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b10000000000) != 0/* is-active isMemberReadable(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode) */) {
                    IsMemberReadableData s6_ = this.isMemberReadableCache_;
                    if (s6_ != null) {
                        return EspressoInterop.isMemberReadable(receiver, member, s6_.lookupField_, s6_.lookupMethod_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(receiver, member);
            }

            /**
             * Fills both lookups before publishing the data node; a miss on either reference in
             * the fast path leads back here.
             */
            private boolean isMemberReadableAndSpecialize(StaticObject receiver, String member) {
                int state = state_;
                IsMemberReadableData s6_ = super.insert(new IsMemberReadableData());
                LookupInstanceFieldNode lookupField__ = (s6_.insert(LookupInstanceFieldNodeGen.create()));
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s6_.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = (s6_.insert(LookupVirtualMethodNodeGen.create()));
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s6_.lookupMethod_ = lookupMethod__;
                VarHandle.storeStoreFence();
                this.isMemberReadableCache_ = s6_;
                state |= 0b10000000000/* add-active isMemberReadable(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode) */;
                this.state_ = state;
                return EspressoInterop.isMemberReadable(receiver, member, lookupField__, lookupMethod__);
            }

            /**
             * Bit 2048; only a field lookup is needed, kept directly in a field rather than in a
             * data node.
             */
            public boolean isMemberModifiable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b100000000000) != 0/* is-active isMemberModifiable(StaticObject, String, LookupInstanceFieldNode) */) {
                    LookupInstanceFieldNode lookup__ = this.isMemberModifiableLookup_;
                    if (lookup__ != null) {
                        return EspressoInterop.isMemberModifiable(receiver, member, lookup__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableAndSpecialize(receiver, member);
            }

            /**
             * Single-node cache: the lookup is inserted into this library itself, then published
             * behind the fence before bit 2048 is set.
             */
            private boolean isMemberModifiableAndSpecialize(StaticObject receiver, String member) {
                int state = state_;
                LookupInstanceFieldNode lookup__ = this.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberModifiableLookup_ = lookup__;
                state |= 0b100000000000/* add-active isMemberModifiable(StaticObject, String, LookupInstanceFieldNode) */;
                this.state_ = state;
                return EspressoInterop.isMemberModifiable(receiver, member, lookup__);
            }

            /**
             * The fast path needs three things: bit 4096, the data node holding the field lookup
             * and conversion node, and the shared profile; missing any one of them sends the call
             * to the slow path.
             */
            public void writeMember(Object receiver_, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b1000000000000) != 0/* is-active writeMember(StaticObject, String, Object, LookupInstanceFieldNode, DynamicToEspresso, BranchProfile) */) {
                    WriteMemberData s8_ = this.writeMemberCache_;
                    if (s8_ != null) {
                        // Read separately because the profile lives in the shared field, not in
                        // the data node, and may have been created by another message first.
                        BranchProfile error = this.error;
                        if (error != null) {
                            EspressoInterop.writeMember(receiver, member, value, s8_.lookup_, s8_.toEspresso_, error);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberAndSpecialize(receiver, member, value);
            }

            /**
             * Builds the lookup and conversion nodes under a new data node, obtains or creates the
             * shared profile, then publishes the data node behind one fence and sets bit 4096.
             */
            private void writeMemberAndSpecialize(StaticObject receiver, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                int state = state_;
                WriteMemberData s8_ = super.insert(new WriteMemberData());
                LookupInstanceFieldNode lookup__ = (s8_.insert(LookupInstanceFieldNodeGen.create()));
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s8_.lookup_ = lookup__;
                DynamicToEspresso toEspresso__ = (s8_.insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create()));
                Objects.requireNonNull(toEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s8_.toEspresso_ = toEspresso__;
                // Same reuse rule as the meta-object messages: an existing shared profile is kept
                // and only a missing one is created.
                BranchProfile error;
                error = this.error;
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The profile store here is followed by the fence below, which orders it together
                // with the data node's children before the data node becomes visible.
                if (this.error == null) {
                    this.error = error;
                }
                VarHandle.storeStoreFence();
                this.writeMemberCache_ = s8_;
                state |= 0b1000000000000/* add-active writeMember(StaticObject, String, Object, LookupInstanceFieldNode, DynamicToEspresso, BranchProfile) */;
                this.state_ = state;
                // Passes the locals; any UnknownIdentifierException, UnsupportedTypeException or
                // UnsupportedMessageException comes from the delegate after the state is already
                // published.
                EspressoInterop.writeMember(receiver, member, value, lookup__, toEspresso__, error);
            }

            /**
             * Stateless forward to EspressoInterop.
             */
            public boolean isMemberInsertable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.isMemberInsertable(receiver, member);
            }

            /**
             * Behind a Truffle boundary in this cached variant too; includeInternal is forwarded
             * unchanged.
             */
            @TruffleBoundary
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.getMembers(receiver, includeInternal);
            }

            /**
             * Bit 8192 guards a single virtual-method lookup node, separate from those held for
             * readMember and isMemberReadable.
             */
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b10000000000000) != 0/* is-active isMemberInvocable(StaticObject, String, LookupVirtualMethodNode) */) {
                    LookupVirtualMethodNode lookupMethod__ = this.isMemberInvocableLookupMethod_;
                    if (lookupMethod__ != null) {
                        return EspressoInterop.isMemberInvocable(receiver, member, lookupMethod__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableAndSpecialize(receiver, member);
            }

            /**
             * Inserts and publishes the lookup, then sets bit 8192; no data node is needed for one
             * helper.
             */
            private boolean isMemberInvocableAndSpecialize(StaticObject receiver, String member) {
                int state = state_;
                LookupVirtualMethodNode lookupMethod__ = this.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberInvocableLookupMethod_ = lookupMethod__;
                state |= 0b10000000000000/* add-active isMemberInvocable(StaticObject, String, LookupVirtualMethodNode) */;
                this.state_ = state;
                return EspressoInterop.isMemberInvocable(receiver, member, lookupMethod__);
            }

            /**
             * Bit 16384 guards the node that looks up and invokes the method; the arguments array
             * is handed over as received.
             */
            public Object invokeMember(Object receiver_, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b100000000000000) != 0/* is-active invokeMember(StaticObject, String, Object[], InteropLibrary, Virtual) */) {
                    Virtual lookupAndInvoke__ = this.invokeMemberLookupAndInvoke_;
                    if (lookupAndInvoke__ != null) {
                        // This library itself serves as the receiver's InteropLibrary, so no
                        // second library node is created for the delegate.
                        InteropLibrary receiverInterop__ = (this);
                        return EspressoInterop.invokeMember(receiver, member, arguments, receiverInterop__, lookupAndInvoke__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(receiver, member, arguments);
            }

            /**
             * Creates only the lookup-and-invoke node; the library argument needs no creation
             * since it is this node.
             */
            private Object invokeMemberAndSpecialize(StaticObject receiver, String member, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state = state_;
                InteropLibrary receiverInterop__ = null;
                receiverInterop__ = (this);
                Virtual lookupAndInvoke__ = this.insert(InteropLookupAndInvokeFactory.VirtualNodeGen.create());
                Objects.requireNonNull(lookupAndInvoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.invokeMemberLookupAndInvoke_ = lookupAndInvoke__;
                state |= 0b100000000000000/* add-active invokeMember(StaticObject, String, Object[], InteropLibrary, Virtual) */;
                this.state_ = state;
                return EspressoInterop.invokeMember(receiver, member, arguments, receiverInterop__, lookupAndInvoke__);
            }

            /**
             * Stateless forward; the date, time and time zone checks below work the same way.
             */
            public boolean isDate(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.isDate(receiver);
            }

            /**
             * Bit 32768 and the shared profile, as for the meta-object messages; a failed
             * conversion surfaces from the delegate as UnsupportedMessageException.
             */
            public LocalDate asDate(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b1000000000000000) != 0/* is-active asDate(StaticObject, BranchProfile) */) {
                    BranchProfile error = this.error;
                    if (error != null) {
                        return EspressoInterop.asDate(receiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDateAndSpecialize(receiver);
            }

            /**
             * Example: if only writeMember ran before, state_ is 4096 and the profile exists, so
             * this keeps it and stores 4096 + 32768 = 36864.
             */
            private LocalDate asDateAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile error;
                error = this.error;
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error;
                }
                state |= 0b1000000000000000/* add-active asDate(StaticObject, BranchProfile) */;
                this.state_ = state;
                return EspressoInterop.asDate(receiver, error);
            }

            public boolean isTime(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.isTime(receiver);
            }

            /**
             * Bit 65536 with the shared profile.
             */
            public LocalTime asTime(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b10000000000000000) != 0/* is-active asTime(StaticObject, BranchProfile) */) {
                    BranchProfile error = this.error;
                    if (error != null) {
                        return EspressoInterop.asTime(receiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeAndSpecialize(receiver);
            }

            /**
             * Same reuse-or-create step for the profile, then bit 65536.
             */
            private LocalTime asTimeAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile error;
                error = this.error;
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error;
                }
                state |= 0b10000000000000000/* add-active asTime(StaticObject, BranchProfile) */;
                this.state_ = state;
                return EspressoInterop.asTime(receiver, error);
            }

            /**
             * Stateless forward to EspressoInterop.
             */
            public boolean isTimeZone(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.isTimeZone(receiver);
            }

            /**
             * Bit 131072 with the shared profile.
             */
            public ZoneId asTimeZone(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b100000000000000000) != 0/* is-active asTimeZone(StaticObject, BranchProfile) */) {
                    BranchProfile error = this.error;
                    if (error != null) {
                        return EspressoInterop.asTimeZone(receiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZoneAndSpecialize(receiver);
            }

            /**
             * Same reuse-or-create step for the profile, then bit 131072.
             */
            private ZoneId asTimeZoneAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile error;
                error = this.error;
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error;
                }
                state |= 0b100000000000000000/* add-active asTimeZone(StaticObject, BranchProfile) */;
                this.state_ = state;
                return EspressoInterop.asTimeZone(receiver, error);
            }

            /**
             * Bit 262144; besides the shared profile the delegate receives this library as the
             * receiver's InteropLibrary.
             */
            public Instant asInstant(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b1000000000000000000) != 0/* is-active asInstant(StaticObject, InteropLibrary, BranchProfile) */) {
                    BranchProfile error = this.error;
                    if (error != null) {
                        InteropLibrary receiverLibrary__ = (this);
                        return EspressoInterop.asInstant(receiver, receiverLibrary__, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstantAndSpecialize(receiver);
            }

            /**
             * The library argument is this node and needs no creation; only the profile may have
             * to be made before bit 262144 is set.
             */
            private Instant asInstantAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                InteropLibrary receiverLibrary__ = null;
                receiverLibrary__ = (this);
                BranchProfile error;
                error = this.error;
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error;
                }
                state |= 0b1000000000000000000/* add-active asInstant(StaticObject, InteropLibrary, BranchProfile) */;
                this.state_ = state;
                return EspressoInterop.asInstant(receiver, receiverLibrary__, error);
            }

            /**
             * Stateless forward to EspressoInterop.
             */
            public boolean isDuration(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                return EspressoInterop.isDuration(receiver);
            }

            /**
             * Bit 524288 is the highest used here, so state_ never exceeds 2^20 - 1 = 1048575, the
             * value once all twenty messages have specialized.
             */
            public Duration asDuration(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) dynamicDispatch_.cast(receiver_);
                int state = state_;
                if ((state & 0b10000000000000000000) != 0/* is-active asDuration(StaticObject, BranchProfile) */) {
                    BranchProfile error = this.error;
                    if (error != null) {
                        return EspressoInterop.asDuration(receiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDurationAndSpecialize(receiver);
            }

            /**
             * Last specialize method; like the other profile-based ones it reuses an existing
             * profile, so whichever such message runs first decides the instance all of them
             * share.
             */
            private Duration asDurationAndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state = state_;
                BranchProfile error;
                error = this.error;
                if (error != null) {
                    // nothing to do
                } else {
                    error = BranchProfile.create();
                    if (error == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = error;
                }
                state |= 0b10000000000000000000/* add-active asDuration(StaticObject, BranchProfile) */;
                this.state_ = state;
                return EspressoInterop.asDuration(receiver, error);
            }

            /**
             * Holder for readArrayElement's two helpers: a child of the library and parent of both
             * helpers; DenyReplace forbids replacing it in the tree.
             */
            @GeneratedBy(MapEntryInterop.class)
            @DenyReplace
            private static final class ReadArrayElementData extends Node implements SpecializationDataNode {

                /**
                 * Both fields are set before the holder is published and are not reassigned
                 * anywhere in this class afterwards.
                 */
                @Child InvokeEspressoNode invoke_;
                @Child InteropUnwrapNode unwrapNode_;

                ReadArrayElementData() {
                }

            }

            /**
             * Same layout as ReadArrayElementData but a distinct type and instance, so
             * writeArrayElement's helpers are never shared with reads.
             */
            @GeneratedBy(MapEntryInterop.class)
            @DenyReplace
            private static final class WriteArrayElementData extends Node implements SpecializationDataNode {

                @Child InvokeEspressoNode invoke_;
                @Child InteropUnwrapNode unwrapNode_;

                WriteArrayElementData() {
                }

            }

            /**
             * Holder for readMember's three helpers, all filled in readMemberAndSpecialize before
             * the holder is published.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class ReadMemberData extends Node implements SpecializationDataNode {

                /*
                 * Nodes for EspressoInterop::readMember(StaticObject, String,
                 * LookupInstanceFieldNode, LookupVirtualMethodNode,
                 * InteropUnwrapNode) [specializedMethod]
                 */
                @Child LookupInstanceFieldNode lookupField_;
                @Child LookupVirtualMethodNode lookupMethod_;
                @Child InteropUnwrapNode unwrapNode_;

                ReadMemberData() {
                }

            }

            /**
             * Holds isMemberReadable's own field and method lookups, kept apart from readMember's.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class IsMemberReadableData extends Node implements SpecializationDataNode {

                /*
                 * Nodes for EspressoInterop::isMemberReadable(StaticObject, String,
                 * LookupInstanceFieldNode, LookupVirtualMethodNode)
                 * [specializedMethod]
                 */
                @Child LookupInstanceFieldNode lookupField_;
                @Child LookupVirtualMethodNode lookupMethod_;

                IsMemberReadableData() {
                }

            }

            /**
             * Holds writeMember's lookup and conversion nodes; the profile writeMember also needs
             * stays in the shared error field, not here.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class WriteMemberData extends Node implements SpecializationDataNode {

                /*
                 * Nodes for EspressoInterop::writeMember(StaticObject, String, Object,
                 * LookupInstanceFieldNode, DynamicToEspresso, BranchProfile)
                 * [specializedMethod]
                 */
                @Child LookupInstanceFieldNode lookup_;
                @Child DynamicToEspresso toEspresso_;

                WriteMemberData() {
                }

            }

        }

        /**
         * Stateless variant: as an UnadoptableNode it is never adopted, so it keeps no cached
         * children and passes uncached helper nodes and profiles on each call.
         */
        @GeneratedBy(MapEntryInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * Obtained uncached and assigned directly rather than inserted, since this node is not
             * adopted; only accepts uses it.
             */
            @Child private com.oracle.truffle.api.library.DynamicDispatchLibrary dynamicDispatch_;

            /**
             * Only asks for an uncached dispatch library; the receiver itself is not kept.
             */
            protected Uncached(Object receiver) {
                this.dynamicDispatch_ = ((DynamicDispatchLibrary) MapEntryInteropGen.DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver));
            }

            /**
             * Same test as the cached accepts, run behind a boundary.
             */
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                return dynamicDispatch_.accepts(receiver_) && dynamicDispatch_.dispatch(receiver_) == MapEntryInterop.class;
            }

            /**
             * Uncached messages skip assertAdopted, as this node has no parent, and cast the
             * receiver directly to StaticObject without the dispatch library.
             */
            @TruffleBoundary
            public boolean isNull(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.isNull(receiver);
            }

            @TruffleBoundary
            public boolean isString(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.isString(receiver);
            }

            @TruffleBoundary
            public String asString(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.asString(receiver);
            }

            /*
             * BaseInterop Messages:
             */
            @TruffleBoundary
            public boolean isMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.isMetaObject(receiver);
            }

            /**
             * BranchProfile.getUncached() stands in for the shared profile, so nothing is created
             * or stored.
             */
            @TruffleBoundary
            public Object getMetaQualifiedName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.getMetaQualifiedName(receiver, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public Object getMetaSimpleName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.getMetaSimpleName(receiver, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isMetaInstance(Object receiver_, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.isMetaInstance(receiver, instance, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean hasMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.hasMetaObject(receiver);
            }

            @TruffleBoundary
            public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.getMetaObject(receiver, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean hasMetaParents(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.hasMetaParents(receiver);
            }

            @TruffleBoundary
            public Object getMetaParents(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.getMetaParents(receiver, BranchProfile.getUncached());
            }

            /**
             * The uncached implementation node replaces the cached child, and other is passed
             * unchanged.
             */
            @TruffleBoundary
            public TriState isIdenticalOrUndefined(Object receiver_, Object other) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.isIdenticalOrUndefined(receiver, other, BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.getUncached());
            }

            /**
             * Uses the uncached hash node in place of the cached child.
             */
            @TruffleBoundary
            public int identityHashCode(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.identityHashCode(receiver, IHashCodeNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.hasLanguage(receiver);
            }

            @TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.getLanguage(receiver);
            }

            @TruffleBoundary
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return BaseInterop.toDisplayString(receiver, allowSideEffects);
            }

            /*
             * EspressoInterop Messages:
             */
            @TruffleBoundary
            public boolean isBoolean(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isBoolean(receiver);
            }

            @TruffleBoundary
            public boolean asBoolean(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asBoolean(receiver);
            }

            @TruffleBoundary
            public boolean isNumber(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isNumber(receiver);
            }

            @TruffleBoundary
            public boolean fitsInByte(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.fitsInByte(receiver);
            }

            @TruffleBoundary
            public boolean fitsInShort(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.fitsInShort(receiver);
            }

            @TruffleBoundary
            public boolean fitsInInt(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.fitsInInt(receiver);
            }

            @TruffleBoundary
            public boolean fitsInLong(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.fitsInLong(receiver);
            }

            @TruffleBoundary
            public boolean fitsInFloat(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.fitsInFloat(receiver);
            }

            @TruffleBoundary
            public boolean fitsInDouble(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.fitsInDouble(receiver);
            }

            @TruffleBoundary
            public boolean fitsInBigInteger(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.fitsInBigInteger(receiver);
            }

            @TruffleBoundary
            public byte asByte(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asByte(receiver);
            }

            @TruffleBoundary
            public short asShort(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asShort(receiver);
            }

            @TruffleBoundary
            public int asInt(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asInt(receiver);
            }

            @TruffleBoundary
            public long asLong(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asLong(receiver);
            }

            @TruffleBoundary
            public float asFloat(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asFloat(receiver);
            }

            @TruffleBoundary
            public double asDouble(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asDouble(receiver);
            }

            @TruffleBoundary
            public BigInteger asBigInteger(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asBigInteger(receiver);
            }

            @TruffleBoundary
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return MapEntryInterop.getArraySize(receiver);
            }

            @TruffleBoundary
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return MapEntryInterop.hasArrayElements(receiver);
            }

            /**
             * Uncached invoke and unwrap nodes replace the cached data node; the index reaches the
             * delegate unchanged.
             */
            @TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) throws InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return MapEntryInterop.readArrayElement(receiver, index, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            /**
             * Same uncached helpers as readArrayElement; the value is passed through for the
             * delegate to convert or reject.
             */
            @TruffleBoundary
            public void writeArrayElement(Object receiver_, long index, Object value) throws InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                MapEntryInterop.writeArrayElement(receiver, index, value, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                return;
            }

            @TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return MapEntryInterop.isArrayElementModifiable(receiver, index);
            }

            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return MapEntryInterop.isArrayElementReadable(receiver, index);
            }

            @TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isArrayElementInsertable(receiver, index);
            }

            /**
             * All three helpers are uncached variants; the member name is not checked here.
             */
            @TruffleBoundary
            public Object readMember(Object receiver_, String member) throws UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.readMember(receiver, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.hasMembers(receiver);
            }

            @TruffleBoundary
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isMemberReadable(receiver, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isMemberModifiable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isMemberModifiable(receiver, member, LookupInstanceFieldNodeGen.getUncached());
            }

            /**
             * All three arguments after the value are uncached: field lookup, conversion node and
             * profile.
             */
            @TruffleBoundary
            public void writeMember(Object receiver_, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                EspressoInterop.writeMember(receiver, member, value, LookupInstanceFieldNodeGen.getUncached(), ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached(), BranchProfile.getUncached());
                return;
            }

            @TruffleBoundary
            public boolean isMemberInsertable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isMemberInsertable(receiver, member);
            }

            @TruffleBoundary
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.getMembers(receiver, includeInternal);
            }

            @TruffleBoundary
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isMemberInvocable(receiver, member, LookupVirtualMethodNodeGen.getUncached());
            }

            /**
             * Passes this uncached library as the receiver's InteropLibrary, matching the cached
             * variant's use of itself.
             */
            @TruffleBoundary
            public Object invokeMember(Object receiver_, String member, Object... arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.invokeMember(receiver, member, arguments, (this), InteropLookupAndInvokeFactory.VirtualNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isDate(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isDate(receiver);
            }

            @TruffleBoundary
            public LocalDate asDate(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asDate(receiver, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isTime(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isTime(receiver);
            }

            @TruffleBoundary
            public LocalTime asTime(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asTime(receiver, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isTimeZone(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isTimeZone(receiver);
            }

            @TruffleBoundary
            public ZoneId asTimeZone(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asTimeZone(receiver, BranchProfile.getUncached());
            }

            /**
             * As in the cached variant, this library serves as the receiver library, here paired
             * with the uncached profile.
             */
            @TruffleBoundary
            public Instant asInstant(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asInstant(receiver, (this), BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isDuration(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.isDuration(receiver);
            }

            /**
             * Last message of the uncached variant; like the others it creates nothing and keeps
             * no state between calls.
             */
            @TruffleBoundary
            public Duration asDuration(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return EspressoInterop.asDuration(receiver, BranchProfile.getUncached());
            }

        }

        /**
         * Declares the export for InteropLibrary with StaticObject as the receiver class; the
         * remaining constant arguments are passed to LibraryExport as given.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, StaticObject.class, false, false, 0);
        }

        /**
         * The assert checks that only StaticObject receivers reach here; Uncached does not cast
         * the receiver while being built.
         */
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof StaticObject;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Each call returns a new Cached node, which has to be adopted before its messages run, as
         * their assertAdopted checks require.
         */
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof StaticObject;
            return new Cached(receiver);
        }

    }

    /**
     * Factory for the dispatch library that both variants use in accepts; it is set once during
     * class initialization.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY;

    static {
        // Must run before the registration below, so that a library built after registration finds
        // the factory already set.
        DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    }

    static {
        // Registers the export under MapEntryInterop.class, the same class that accepts compares
        // each receiver's dispatch target against.
        LibraryExport.register(MapEntryInterop.class, new InteropLibraryExports());
    }

    /**
     * Prevents instances; the class is used only through its static initialization.
     */
    private MapEntryInteropGen() {
    }

}
