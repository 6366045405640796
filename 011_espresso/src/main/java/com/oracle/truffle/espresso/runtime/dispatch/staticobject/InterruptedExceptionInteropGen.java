/*
 * Exposes Espresso StaticObject receivers whose dynamic dispatch resolves to
 * InterruptedExceptionInterop through Truffle's InteropLibrary protocol. It does this by
 * registering one library export that hands out either a node-based cached instance or a tree-less
 * uncached instance per receiver. Both instances first confirm the receiver through
 * DynamicDispatchLibrary and then forward each message to static helpers of the interop classes.
 * The cached instance creates helper nodes and one shared BranchProfile lazily on first use,
 * records each activated message as a bit in state_0_, and invalidates compiled code before
 * changing that state. The uncached instance passes uncached helpers and profiles on every call
 * and keeps no state.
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
 * {@link InteropLibrary} export for {@link StaticObject} receivers dispatched to
 * {@link InterruptedExceptionInterop}. Exception messages are delegated to {@link ThrowableInterop},
 * the remaining messages to {@link EspressoInterop} and {@link BaseInterop}.
 */
@GeneratedBy(InterruptedExceptionInterop.class)
@SuppressWarnings({"unused", "cast", "unchecked", "static-method", "this-escape"})
final class InterruptedExceptionInteropGen {

    // Resolved once when the holder class initializes and shared by both library flavours: Cached
    // calls create(receiver) on it to obtain an adoptable dispatch node, while Uncached calls
    // getUncached(receiver). The unchecked cast at each use only restates the declared type.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs during class initialization, so the library system learns about this export for
        // InterruptedExceptionInterop only once this holder class has been initialized. The
        // registered InteropLibraryExports object is the factory for both the Cached and the
        // Uncached instances below.
        LibraryExport.register(InterruptedExceptionInterop.class, new InteropLibraryExports());
    }

    // The private empty constructor means the holder is used only for its static state and nested
    // types; no code here creates an instance of it.
    private InterruptedExceptionInteropGen() {
    }

    // Export descriptor that ties InteropLibrary to StaticObject receivers. The library framework
    // calls its two create methods to get a per-receiver implementation, which then decides
    // through accepts whether a given StaticObject really belongs to InterruptedExceptionInterop.
    @GeneratedBy(InterruptedExceptionInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Names InteropLibrary as the exported library and StaticObject as the receiver class; the
         * two boolean flags and the priority of zero are passed as fixed values.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, StaticObject.class, false, false, 0);
        }

        /**
         * Builds a new Uncached wrapper on every call rather than returning a shared one, because
         * each Uncached instance holds the dispatch library obtained for its own receiver. The
         * assertion states the precondition that only StaticObject receivers reach this export,
         * since both flavours later cast the receiver to StaticObject.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof StaticObject;
            InteropLibrary uncached = new Uncached(receiverValue);
            return uncached;
        }

        /**
         * Returns a fresh Cached node whose state_0_ starts at zero and whose cache fields start
         * at null, so every cached message takes its slow path the first time it is sent through
         * this instance.
         */
        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof StaticObject;
            return new Cached(receiverValue);
        }

        /**
         * Node-based InteropLibrary that keeps per-message helper nodes as children. Its state_0_
         * bit set and the shared error profile are compilation-final, so compiled code treats
         * their current values as constants; every message that may change them first calls
         * transferToInterpreterAndInvalidate, then runs its _AndSpecialize method in the
         * interpreter. Messages without cached helpers never read or write that state.
         */
        @GeneratedBy(InterruptedExceptionInterop.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Adopted child used both by accepts and to narrow each receiver before a helper call;
             * it is created for one receiver in the constructor and never replaced afterwards.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;
            /**
             * One bit per cached message, from 0b1 (1) for getMetaQualifiedName up to
             * 0b100000000000000000000 (bit 20, value 1048576) for asDuration. Bits are only ever
             * OR-ed in and never cleared, so once a message has specialized it stays on its fast
             * path for the life of this node.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Single BranchProfile shared by every message whose helper takes an error profile:
             * the meta-object getters, isMetaInstance, getArraySize, writeMember and the date,
             * time, zone, instant and duration conversions. Whichever of them specializes first
             * creates it and the rest reuse it, so these fast paths null-check this field as well
             * as their own bit.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;
            /**
             * Cache for isIdenticalOrUndefined, valid only together with bit 0b100000 (32) in
             * state_0_.
             */
            @Node.Child private BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode_;
            /**
             * Cache for identityHashCode, valid only together with bit 0b1000000 (64).
             */
            @Node.Child private IHashCodeNode identityHashCodeNode_;
            /**
             * Cache for readArrayElement, valid only together with bit 0b100000000 (256).
             */
            @Node.Child private EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode_;
            /**
             * Cache for writeArrayElement, valid only together with bit 0b1000000000 (512).
             */
            @Node.Child private EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode_;
            /**
             * Holder for readMember's field lookup, method lookup and unwrap nodes, guarded by bit
             * 1024; grouping them in one node lets all three be published with a single field
             * write.
             */
            @Node.Child private ReadMemberData readMemberCache;
            /**
             * Holder for the field and method lookups used by isMemberReadable, guarded by bit
             * 2048; these nodes are separate from the ones readMember caches.
             */
            @Node.Child private IsMemberReadableData isMemberReadableCache;
            /**
             * Field lookup cached directly for isMemberModifiable, guarded by bit 4096.
             */
            @Node.Child private LookupInstanceFieldNode isMemberModifiableLookup;
            /**
             * Holder for writeMember's field lookup and value conversion nodes, guarded by bit
             * 8192; writeMember also needs the shared error profile.
             */
            @Node.Child private WriteMemberData writeMemberCache;
            /**
             * Virtual method lookup cached for isMemberInvocable, guarded by bit 16384.
             */
            @Node.Child private LookupVirtualMethodNode isMemberInvocableLookupMethod;
            /**
             * Lookup-and-invoke node cached for invokeMember, guarded by bit 0b1000000000000000
             * (32768).
             */
            @Node.Child private InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvoke;

            /**
             * insert makes the dispatch node a child of this library, so it belongs to the same
             * tree and is adopted along with it; the node is created for this specific receiver
             * value.
             */
            protected Cached(Object receiverValue) {
                this.dynamicDispatch_ = insert(((LibraryFactory<DynamicDispatchLibrary>) DYNAMIC_DISPATCH_LIBRARY_).create(receiverValue));
            }

            /**
             * A receiver is accepted only when the dispatch library accepts it and also reports
             * InterruptedExceptionInterop as its dispatch target. A StaticObject that dispatches
             * to any other interop class is rejected, so the caller must obtain a different
             * library instance for it.
             */
            @Override
            public boolean accepts(Object receiverValue) {
                return (dynamicDispatch_.accepts(receiverValue)) && (dynamicDispatch_.dispatch(receiverValue) == InterruptedExceptionInterop.class);
            }

            /**
             * Every message opens with two assertions: the receiver was accepted by this instance,
             * and this cached node has been adopted into a tree before use. The receiver is then
             * narrowed through dynamicDispatch_.cast rather than a plain Java cast before the
             * BaseInterop call.
             */
            @Override
            public boolean isNull(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return BaseInterop.isNull(receiver_);
            }

            /**
             * isString, asString and isMetaObject need no cached helpers, so they touch no bit of
             * state_0_ and never cause a specialization or invalidation.
             */
            @Override
            public boolean isString(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return BaseInterop.isString(receiver_);
            }

            /**
             * Any UnsupportedMessageException comes from BaseInterop.asString; this wrapper adds
             * no handling of its own.
             */
            @Override
            public String asString(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return BaseInterop.asString(receiver_);
            }

            @Override
            public boolean isMetaObject(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return BaseInterop.isMetaObject(receiver_);
            }

            /**
             * Shows the fast path used by every profiled message: when bit 0b1 is set and the
             * shared error profile is present, the helper is called directly; otherwise control
             * falls through to the slow path below.
             */
            @Override
            public Object getMetaQualifiedName(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                // Read once into a local so the bit test works on a single snapshot of the field.
                int state_0 = this.state_0_;
                if ((state_0 & 0b1) != 0 /* is-active getMetaQualifiedNameNode(StaticObject) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    // If the bit is seen set but the profile still reads as null, the call falls
                    // through to the slow path instead of passing null to the helper.
                    if (errorBranchProfile_ != null) {
                        return BaseInterop.getMetaQualifiedName(receiver_, errorBranchProfile_);
                    }
                }
                // Invalidates compiled code that assumed the current state and continues in the
                // interpreter, because the slow path writes compilation-final fields that compiled
                // code must not see change under it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaQualifiedNameNode_AndSpecialize(receiver_);
            }

            /**
             * Slow path: reuses or creates the shared profile, publishes it, sets bit 0b1, then
             * runs the helper with that profile. Reaching it again is harmless, since an existing
             * profile is kept and OR-ing an already set bit leaves state_0_ unchanged.
             */
            private Object getMetaQualifiedNameNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                BranchProfile errorBranchProfile_ = this.error;
                // Reuses the profile created by any other profiled message; only the first
                // profiled message to specialize on this node creates it.
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    // A null here could not be told apart from the uninitialized field, so it is
                    // rejected with IllegalStateException before anything is stored.
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Checked again so an existing profile is never overwritten. The store-store fence
                // before the write makes the profile's construction visible before other threads
                // can see the reference.
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                // The activation bit is written last, after the cached value is stored; on a fresh
                // node state_0_ goes from 0 to 1 here.
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active getMetaQualifiedNameNode(StaticObject) */;
                return BaseInterop.getMetaQualifiedName(receiver, errorBranchProfile_);
            }

            /**
             * Same pattern as getMetaQualifiedName, keyed on bit 0b10 (2) and sharing the same
             * error profile.
             */
            @Override
            public Object getMetaSimpleName(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b10) != 0 /* is-active getMetaSimpleNameNode(StaticObject) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    if (errorBranchProfile_ != null) {
                        return BaseInterop.getMetaSimpleName(receiver_, errorBranchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaSimpleNameNode_AndSpecialize(receiver_);
            }

            /**
             * Differs from the qualified-name slow path only in its bit. For example, if
             * getMetaQualifiedName has already specialized, state_0_ goes from 1 to 0b11 = 3 and
             * the existing profile is reused.
             */
            private Object getMetaSimpleNameNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active getMetaSimpleNameNode(StaticObject) */;
                return BaseInterop.getMetaSimpleName(receiver, errorBranchProfile_);
            }

            /**
             * Only the receiver is cast; the instance argument goes to BaseInterop untouched,
             * whatever its type. Guarded by bit 0b100 (4).
             */
            @Override
            public boolean isMetaInstance(Object receiverValue, Object instanceValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b100) != 0 /* is-active isMetaInstanceNode(StaticObject, Object) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    if (errorBranchProfile_ != null) {
                        return BaseInterop.isMetaInstance(receiver_, instanceValue, errorBranchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMetaInstanceNode_AndSpecialize(receiver_, instanceValue);
            }

            private boolean isMetaInstanceNode_AndSpecialize(StaticObject receiver, Object instance) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                // With bits 1 and 2 already active (state 3), this leaves state_0_ at 7.
                this.state_0_ = state_0 = state_0 | 0b100 /* add-active isMetaInstanceNode(StaticObject, Object) */;
                return BaseInterop.isMetaInstance(receiver, instance, errorBranchProfile_);
            }

            /**
             * hasMetaObject, like the other queries that take no profile, is a direct call with no
             * state.
             */
            @Override
            public boolean hasMetaObject(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return BaseInterop.hasMetaObject(receiver_);
            }

            /**
             * getMetaObject follows the profiled pattern on bit 0b1000 (8).
             */
            @Override
            public Object getMetaObject(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b1000) != 0 /* is-active getMetaObjectNode(StaticObject) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    if (errorBranchProfile_ != null) {
                        return BaseInterop.getMetaObject(receiver_, errorBranchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaObjectNode_AndSpecialize(receiver_);
            }

            private Object getMetaObjectNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                // Example: a node that has specialized only getMetaSimpleName (2) ends with 2 | 8
                // = 10 here.
                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active getMetaObjectNode(StaticObject) */;
                return BaseInterop.getMetaObject(receiver, errorBranchProfile_);
            }

            /**
             * hasMetaParents takes no profile and so bypasses state_0_, unlike getMetaParents
             * below.
             */
            @Override
            public boolean hasMetaParents(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return BaseInterop.hasMetaParents(receiver_);
            }

            /**
             * getMetaParents follows the profiled pattern on bit 0b10000 (16).
             */
            @Override
            public Object getMetaParents(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b10000) != 0 /* is-active getMetaParentsNode(StaticObject) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    if (errorBranchProfile_ != null) {
                        return BaseInterop.getMetaParents(receiver_, errorBranchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaParentsNode_AndSpecialize(receiver_);
            }

            private Object getMetaParentsNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                this.state_0_ = state_0 = state_0 | 0b10000 /* add-active getMetaParentsNode(StaticObject) */;
                return BaseInterop.getMetaParents(receiver, errorBranchProfile_);
            }

            /**
             * Identity comparison caches a BaseInterop helper node rather than a profile, guarded
             * by bit 0b100000 (32); the fast path null-checks that node instead of the error
             * profile. The other object is passed through without any cast.
             */
            protected TriState isIdenticalOrUndefined(Object receiverValue, Object obj) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b100000) != 0 /* is-active isIdenticalOrUndefinedNode(StaticObject, Object) */) {
                    BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode__ = this.isIdenticalOrUndefinedNode_;
                    if (isIdenticalOrUndefinedNode__ != null) {
                        return BaseInterop.isIdenticalOrUndefined(receiver_, obj, isIdenticalOrUndefinedNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedNode_AndSpecialize(receiver_, obj);
            }

            /**
             * Slow path for node caches: insert creates and adopts the helper under this library,
             * and requireNonNull rejects a null helper with NullPointerException before anything
             * is published. The fence orders the node's construction before its reference is
             * stored. Unlike the shared profile, a new node is created each time this path runs.
             */
            private TriState isIdenticalOrUndefinedNode_AndSpecialize(StaticObject receiver, Object obj) {
                int state_0 = this.state_0_;
                BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode__ = (BaseInterop.IsIdenticalOrUndefinedImplNode) super.insert((BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create()));
                Objects.requireNonNull(isIdenticalOrUndefinedNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isIdenticalOrUndefinedNode_ = isIdenticalOrUndefinedNode__;
                // Bit 32 is set only after the node is stored, so a reader that sees the bit and a
                // non-null field gets a fully built node.
                this.state_0_ = state_0 = state_0 | 0b100000 /* add-active isIdenticalOrUndefinedNode(StaticObject, Object) */;
                return BaseInterop.isIdenticalOrUndefined(receiver, obj, isIdenticalOrUndefinedNode__);
            }

            /**
             * identityHashCode caches an IHashCodeNode under bit 0b1000000 (64); the integer
             * result comes from that node through BaseInterop.
             */
            @Override
            public int identityHashCode(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b1000000) != 0 /* is-active identityHashCodeNode(StaticObject) */) {
                    IHashCodeNode identityHashCodeNode__ = this.identityHashCodeNode_;
                    if (identityHashCodeNode__ != null) {
                        return BaseInterop.identityHashCode(receiver_, identityHashCodeNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeNode_AndSpecialize(receiver_);
            }

            /**
             * Same node-cache slow path as isIdenticalOrUndefined, with its own node type and bit.
             */
            private int identityHashCodeNode_AndSpecialize(StaticObject receiver) {
                int state_0 = this.state_0_;
                IHashCodeNode identityHashCodeNode__ = (IHashCodeNode) super.insert((IHashCodeNodeGen.create()));
                Objects.requireNonNull(identityHashCodeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.identityHashCodeNode_ = identityHashCodeNode__;
                this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active identityHashCodeNode(StaticObject) */;
                return BaseInterop.identityHashCode(receiver, identityHashCodeNode__);
            }

            /**
             * hasLanguage and getLanguage read nothing from state_0_ and create no helpers.
             */
            @Override
            public boolean hasLanguage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return BaseInterop.hasLanguage(receiver_);
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return BaseInterop.getLanguage(receiver_);
            }

            /**
             * Marked TruffleBoundary, so compiled code makes an opaque call here instead of
             * inlining the display-string logic; allowSideEffects is forwarded unchanged.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return BaseInterop.toDisplayString(receiver_, allowSideEffects);
            }

            /**
             * From here the non-exception messages are answered by EspressoInterop; the boolean
             * and number queries have no cached helpers and never touch state_0_.
             */
            @Override
            public boolean isBoolean(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.isBoolean(receiver_);
            }

            /**
             * A receiver that is not a boolean is reported by EspressoInterop.asBoolean itself,
             * which may throw UnsupportedMessageException.
             */
            @Override
            public boolean asBoolean(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.asBoolean(receiver_);
            }

            @Override
            public boolean isNumber(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.isNumber(receiver_);
            }

            /**
             * Each fitsIn query forwards straight to the matching EspressoInterop check with no
             * caching or profile.
             */
            @Override
            public boolean fitsInByte(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.fitsInByte(receiver_);
            }

            @Override
            public boolean fitsInShort(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.fitsInShort(receiver_);
            }

            @Override
            public boolean fitsInInt(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.fitsInInt(receiver_);
            }

            @Override
            public boolean fitsInLong(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.fitsInLong(receiver_);
            }

            @Override
            public boolean fitsInFloat(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.fitsInFloat(receiver_);
            }

            @Override
            public boolean fitsInDouble(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.fitsInDouble(receiver_);
            }

            @Override
            public boolean fitsInBigInteger(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.fitsInBigInteger(receiver_);
            }

            /**
             * The as conversions for numbers can throw UnsupportedMessageException from the
             * helper; this wrapper adds no range handling of its own.
             */
            @Override
            public byte asByte(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.asByte(receiver_);
            }

            @Override
            public short asShort(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.asShort(receiver_);
            }

            @Override
            public int asInt(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.asInt(receiver_);
            }

            @Override
            public long asLong(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.asLong(receiver_);
            }

            @Override
            public float asFloat(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.asFloat(receiver_);
            }

            @Override
            public double asDouble(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.asDouble(receiver_);
            }

            /**
             * asBigInteger follows the same direct-call pattern as the primitive conversions
             * above.
             */
            @Override
            public BigInteger asBigInteger(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.asBigInteger(receiver_);
            }

            /**
             * getArraySize passes this library as receiverLib, so the helper can send further
             * interop messages to the same receiver through an instance that has already accepted
             * it. Guarded by bit 0b10000000 (128) together with the shared profile.
             */
            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b10000000) != 0 /* is-active getArraySizeNode(StaticObject, InteropLibrary, BranchProfile) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    InteropLibrary receiverLib__ = (this);
                    if (errorBranchProfile_ != null) {
                        return EspressoInterop.getArraySize(receiver_, receiverLib__, errorBranchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(receiver_);
            }

            /**
             * receiverLib needs no caching because it is this instance; only the profile is
             * obtained lazily.
             */
            private long getArraySizeNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                InteropLibrary receiverLib__ = null;
                receiverLib__ = (this);
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                // Example: a node that has already specialized getMetaObject (8) ends with 8 | 128
                // = 136 here.
                this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active getArraySizeNode(StaticObject, InteropLibrary, BranchProfile) */;
                return EspressoInterop.getArraySize(receiver, receiverLib__, errorBranchProfile_);
            }

            /**
             * hasArrayElements has no cached helper and no profile.
             */
            @Override
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.hasArrayElements(receiver_);
            }

            /**
             * readArrayElement caches a ReadArrayElementImplNode under bit 256. The long index is
             * passed through without range checks here, so bounds handling, including negative
             * indexes, is left to the helper and its InvalidArrayIndexException.
             */
            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b100000000) != 0 /* is-active readArrayElementNode(StaticObject, long) */) {
                    EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__ = this.readArrayElementNode_;
                    if (readArrayElementNode__ != null) {
                        return EspressoInterop.readArrayElement(receiver_, index, readArrayElementNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(receiver_, index);
            }

            private Object readArrayElementNode_AndSpecialize(StaticObject receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state_0 = this.state_0_;
                EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__ = (EspressoInterop.Nodes.ReadArrayElementImplNode) super.insert((EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.create()));
                Objects.requireNonNull(readArrayElementNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readArrayElementNode_ = readArrayElementNode__;
                this.state_0_ = state_0 = state_0 | 0b100000000 /* add-active readArrayElementNode(StaticObject, long) */;
                return EspressoInterop.readArrayElement(receiver, index, readArrayElementNode__);
            }

            /**
             * Write counterpart of readArrayElement, with a cached node under bit 512; the
             * explicit return after the helper keeps the fast path from falling into the slow
             * path.
             */
            @Override
            public void writeArrayElement(Object receiverValue, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b1000000000) != 0 /* is-active writeArrayElementNode(StaticObject, long, Object) */) {
                    EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__ = this.writeArrayElementNode_;
                    if (writeArrayElementNode__ != null) {
                        EspressoInterop.writeArrayElement(receiver_, index, value, writeArrayElementNode__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(receiver_, index, value);
            }

            /**
             * Bit 512 is set before the write is attempted, so if the helper throws for this value
             * the node stays cached and later writes still take the fast path.
             */
            private void writeArrayElementNode_AndSpecialize(StaticObject receiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                int state_0 = this.state_0_;
                EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__ = (EspressoInterop.Nodes.WriteArrayElementImplNode) super.insert((EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.create()));
                Objects.requireNonNull(writeArrayElementNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeArrayElementNode_ = writeArrayElementNode__;
                this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-active writeArrayElementNode(StaticObject, long, Object) */;
                EspressoInterop.writeArrayElement(receiver, index, value, writeArrayElementNode__);
                return;
            }

            @Override
            public boolean isArrayElementModifiable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                InteropLibrary receiverLib__ = (this);
                return EspressoInterop.isArrayElementReadable(receiver_, index, receiverLib__);
            }

            /**
             * Passes this library as the receiver library so the helper can send interop messages
             * to the same receiver without another library lookup.
             */
            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                InteropLibrary receiverLib__ = (this);
                return EspressoInterop.isArrayElementReadable(receiver_, index, receiverLib__);
            }

            /**
             * isArrayElementInsertable needs neither a receiver library nor cached state.
             */
            @Override
            public boolean isArrayElementInsertable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.isArrayElementInsertable(receiver_, index);
            }

            /**
             * readMember resolves members through three nodes held together in ReadMemberData,
             * guarded by bit 0b10000000000 (1024); the fast path reads all three from the holder
             * rather than from separate fields.
             */
            @Override
            public Object readMember(Object receiverValue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b10000000000) != 0 /* is-active readMemberNode(StaticObject, String) */) {
                    ReadMemberData s3_ = this.readMemberCache;
                    if (s3_ != null) {
                        return EspressoInterop.readMember(receiver_, member, s3_.lookupField_, s3_.lookupMethod_, s3_.unwrapNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(receiver_, member);
            }

            /**
             * Builds the holder first and inserts it under this library, then inserts each helper
             * under the holder, so all three share one parent. The fence comes after all three are
             * set and before readMemberCache is written, so any reader that sees the holder also
             * sees its fields filled.
             */
            private Object readMemberNode_AndSpecialize(StaticObject receiver, String member) throws UnknownIdentifierException {
                int state_0 = this.state_0_;
                ReadMemberData s3_;
                s3_ = this.insert(new ReadMemberData());
                LookupInstanceFieldNode lookupField__ = (LookupInstanceFieldNode) s3_.insert((LookupInstanceFieldNodeGen.create()));
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = (LookupVirtualMethodNode) s3_.insert((LookupVirtualMethodNodeGen.create()));
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.lookupMethod_ = lookupMethod__;
                InteropUnwrapNode unwrapNode__ = (InteropUnwrapNode) s3_.insert((InteropUnwrapNodeGen.create()));
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.unwrapNode_ = unwrapNode__;
                VarHandle.storeStoreFence();
                this.readMemberCache = s3_;
                // Bit 1024 is set only after the holder is published; a member that turns out not
                // to exist still leaves readMember specialized.
                this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-active readMemberNode(StaticObject, String) */;
                return EspressoInterop.readMember(receiver, member, lookupField__, lookupMethod__, unwrapNode__);
            }

            /**
             * hasMembers has no state.
             */
            @Override
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.hasMembers(receiver_);
            }

            /**
             * isMemberReadable uses its own holder with field and method lookups, guarded by bit
             * 2048, so its lookup caches are independent of readMember's.
             */
            @Override
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b100000000000) != 0 /* is-active isMemberReadableNode(StaticObject, String) */) {
                    IsMemberReadableData s7_ = this.isMemberReadableCache;
                    if (s7_ != null) {
                        return EspressoInterop.isMemberReadable(receiver_, member, s7_.lookupField_, s7_.lookupMethod_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(receiver_, member);
            }

            /**
             * Same holder-building order as readMember: holder inserted, then its children, then
             * fence, publish, and bit.
             */
            private boolean isMemberReadableNode_AndSpecialize(StaticObject receiver, String member) {
                int state_0 = this.state_0_;
                IsMemberReadableData s7_;
                s7_ = this.insert(new IsMemberReadableData());
                LookupInstanceFieldNode lookupField__ = (LookupInstanceFieldNode) s7_.insert((LookupInstanceFieldNodeGen.create()));
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s7_.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = (LookupVirtualMethodNode) s7_.insert((LookupVirtualMethodNodeGen.create()));
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s7_.lookupMethod_ = lookupMethod__;
                VarHandle.storeStoreFence();
                this.isMemberReadableCache = s7_;
                this.state_0_ = state_0 = state_0 | 0b100000000000 /* add-active isMemberReadableNode(StaticObject, String) */;
                return EspressoInterop.isMemberReadable(receiver, member, lookupField__, lookupMethod__);
            }

            /**
             * Modifiability is decided with an instance field lookup only, so a single
             * LookupInstanceFieldNode is cached directly under bit 4096 rather than in a holder.
             */
            @Override
            public boolean isMemberModifiable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b1000000000000) != 0 /* is-active isMemberModifiableNode(StaticObject, String) */) {
                    LookupInstanceFieldNode isMemberModifiableLookup_ = this.isMemberModifiableLookup;
                    if (isMemberModifiableLookup_ != null) {
                        return EspressoInterop.isMemberModifiable(receiver_, member, isMemberModifiableLookup_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableNode_AndSpecialize(receiver_, member);
            }

            /**
             * Node-cache slow path as for identityHashCode; the new lookup becomes visible only
             * after the fence and field write.
             */
            private boolean isMemberModifiableNode_AndSpecialize(StaticObject receiver, String member) {
                int state_0 = this.state_0_;
                LookupInstanceFieldNode isMemberModifiableLookup_ = (LookupInstanceFieldNode) super.insert((LookupInstanceFieldNodeGen.create()));
                Objects.requireNonNull(isMemberModifiableLookup_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberModifiableLookup = isMemberModifiableLookup_;
                this.state_0_ = state_0 = state_0 | 0b1000000000000 /* add-active isMemberModifiableNode(StaticObject, String) */;
                return EspressoInterop.isMemberModifiable(receiver, member, isMemberModifiableLookup_);
            }

            /**
             * writeMember is the only message here that needs both a holder and the shared
             * profile; its fast path requires bit 8192, the holder and the profile all to be
             * present, otherwise it specializes.
             */
            @Override
            public void writeMember(Object receiverValue, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b10000000000000) != 0 /* is-active writeMemberNode(StaticObject, String, Object) */) {
                    WriteMemberData s8_ = this.writeMemberCache;
                    if (s8_ != null) {
                        BranchProfile errorBranchProfile_ = this.error;
                        if (errorBranchProfile_ != null) {
                            EspressoInterop.writeMember(receiver_, member, value, s8_.lookup_, s8_.toEspresso_, errorBranchProfile_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNode_AndSpecialize(receiver_, member, value);
            }

            /**
             * Creates the field lookup and DynamicToEspresso conversion nodes under a new holder,
             * then reuses or creates the shared profile. Here the profile is stored before the
             * single fence, and that fence covers both the profile and the holder before
             * writeMemberCache and the bit are published.
             */
            private void writeMemberNode_AndSpecialize(StaticObject receiver, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                int state_0 = this.state_0_;
                WriteMemberData s8_;
                s8_ = this.insert(new WriteMemberData());
                LookupInstanceFieldNode lookup__ = (LookupInstanceFieldNode) s8_.insert((LookupInstanceFieldNodeGen.create()));
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s8_.lookup_ = lookup__;
                ToEspressoNode.DynamicToEspresso toEspresso__ = (ToEspressoNode.DynamicToEspresso) s8_.insert((ToEspressoNodeFactory.DynamicToEspressoNodeGen.create()));
                Objects.requireNonNull(toEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s8_.toEspresso_ = toEspresso__;
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    this.error = errorBranchProfile_;
                }
                VarHandle.storeStoreFence();
                this.writeMemberCache = s8_;
                // Bit 8192 is set before the write runs, so a value the conversion rejects still
                // leaves writeMember on its fast path next time.
                this.state_0_ = state_0 = state_0 | 0b10000000000000 /* add-active writeMemberNode(StaticObject, String, Object) */;
                EspressoInterop.writeMember(receiver, member, value, lookup__, toEspresso__, errorBranchProfile_);
                return;
            }

            /**
             * isMemberInsertable is answered by EspressoInterop directly, with no lookup nodes
             * cached.
             */
            @Override
            public boolean isMemberInsertable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.isMemberInsertable(receiver_, member);
            }

            /**
             * getMembers runs behind a TruffleBoundary, so building the member list is never
             * inlined into compiled code; includeInternal is forwarded as given.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.getMembers(receiver_, includeInternal);
            }

            /**
             * Invocability is decided with a virtual method lookup only, cached under bit 16384.
             */
            @Override
            public boolean isMemberInvocable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b100000000000000) != 0 /* is-active isMemberInvocableNode(StaticObject, String) */) {
                    LookupVirtualMethodNode isMemberInvocableLookupMethod_ = this.isMemberInvocableLookupMethod;
                    if (isMemberInvocableLookupMethod_ != null) {
                        return EspressoInterop.isMemberInvocable(receiver_, member, isMemberInvocableLookupMethod_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNode_AndSpecialize(receiver_, member);
            }

            private boolean isMemberInvocableNode_AndSpecialize(StaticObject receiver, String member) {
                int state_0 = this.state_0_;
                LookupVirtualMethodNode isMemberInvocableLookupMethod_ = (LookupVirtualMethodNode) super.insert((LookupVirtualMethodNodeGen.create()));
                Objects.requireNonNull(isMemberInvocableLookupMethod_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberInvocableLookupMethod = isMemberInvocableLookupMethod_;
                this.state_0_ = state_0 = state_0 | 0b100000000000000 /* add-active isMemberInvocableNode(StaticObject, String) */;
                return EspressoInterop.isMemberInvocable(receiver, member, isMemberInvocableLookupMethod_);
            }

            /**
             * invokeMember caches an InteropLookupAndInvoke.Virtual node (bit 32768) and also
             * passes this library as receiverInterop. The varargs array is forwarded as is and no
             * argument count check happens here, so an ArityException can only come from the
             * helper.
             */
            @Override
            public Object invokeMember(Object receiverValue, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b1000000000000000) != 0 /* is-active invokeMemberNode(StaticObject, String, Object[]) */) {
                    InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvoke_ = this.invokeMemberLookupAndInvoke;
                    if (invokeMemberLookupAndInvoke_ != null) {
                        InteropLibrary receiverInterop__ = (this);
                        return EspressoInterop.invokeMember(receiver_, member, arguments, receiverInterop__, invokeMemberLookupAndInvoke_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(receiver_, member, arguments);
            }

            /**
             * receiverInterop is this instance, so only the lookup-and-invoke node is created and
             * published.
             */
            private Object invokeMemberNode_AndSpecialize(StaticObject receiver, String member, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state_0 = this.state_0_;
                InteropLibrary receiverInterop__ = null;
                receiverInterop__ = (this);
                InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvoke_ = (InteropLookupAndInvoke.Virtual) super.insert((InteropLookupAndInvokeFactory.VirtualNodeGen.create()));
                Objects.requireNonNull(invokeMemberLookupAndInvoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.invokeMemberLookupAndInvoke = invokeMemberLookupAndInvoke_;
                this.state_0_ = state_0 = state_0 | 0b1000000000000000 /* add-active invokeMemberNode(StaticObject, String, Object[]) */;
                return EspressoInterop.invokeMember(receiver, member, arguments, receiverInterop__, invokeMemberLookupAndInvoke_);
            }

            /**
             * The date, time, time-zone and duration tests are stateless; their matching as
             * conversions below use the shared error profile.
             */
            @Override
            public boolean isDate(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.isDate(receiver_);
            }

            /**
             * asDate follows the profiled pattern on bit 0b10000000000000000 (65536).
             */
            @Override
            public LocalDate asDate(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b10000000000000000) != 0 /* is-active asDateNode(StaticObject) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    if (errorBranchProfile_ != null) {
                        return EspressoInterop.asDate(receiver_, errorBranchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDateNode_AndSpecialize(receiver_);
            }

            /**
             * Reuses the profile if any earlier profiled message already created it, so on a node
             * where getMetaObject ran first only the asDate bit changes.
             */
            private LocalDate asDateNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                this.state_0_ = state_0 = state_0 | 0b10000000000000000 /* add-active asDateNode(StaticObject) */;
                return EspressoInterop.asDate(receiver, errorBranchProfile_);
            }

            @Override
            public boolean isTime(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.isTime(receiver_);
            }

            /**
             * asTime follows the profiled pattern on bit 0b100000000000000000 (131072).
             */
            @Override
            public LocalTime asTime(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b100000000000000000) != 0 /* is-active asTimeNode(StaticObject) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    if (errorBranchProfile_ != null) {
                        return EspressoInterop.asTime(receiver_, errorBranchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeNode_AndSpecialize(receiver_);
            }

            private LocalTime asTimeNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                this.state_0_ = state_0 = state_0 | 0b100000000000000000 /* add-active asTimeNode(StaticObject) */;
                return EspressoInterop.asTime(receiver, errorBranchProfile_);
            }

            @Override
            public boolean isTimeZone(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.isTimeZone(receiver_);
            }

            /**
             * asTimeZone follows the profiled pattern on bit 0b1000000000000000000 (262144).
             */
            @Override
            public ZoneId asTimeZone(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b1000000000000000000) != 0 /* is-active asTimeZoneNode(StaticObject) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    if (errorBranchProfile_ != null) {
                        return EspressoInterop.asTimeZone(receiver_, errorBranchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZoneNode_AndSpecialize(receiver_);
            }

            private ZoneId asTimeZoneNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                this.state_0_ = state_0 = state_0 | 0b1000000000000000000 /* add-active asTimeZoneNode(StaticObject) */;
                return EspressoInterop.asTimeZone(receiver, errorBranchProfile_);
            }

            /**
             * asInstant also passes this library as receiverLibrary, as getArraySize does, and is
             * guarded by bit 0b10000000000000000000 (524288).
             */
            @Override
            public Instant asInstant(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b10000000000000000000) != 0 /* is-active asInstantNode(StaticObject, InteropLibrary) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    if (errorBranchProfile_ != null) {
                        InteropLibrary receiverLibrary__ = (this);
                        return EspressoInterop.asInstant(receiver_, receiverLibrary__, errorBranchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstantNode_AndSpecialize(receiver_);
            }

            private Instant asInstantNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                InteropLibrary receiverLibrary__ = null;
                receiverLibrary__ = (this);
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                // Example: a node that has specialized only asDate (65536) ends with 65536 |
                // 524288 = 589824 here.
                this.state_0_ = state_0 = state_0 | 0b10000000000000000000 /* add-active asInstantNode(StaticObject, InteropLibrary) */;
                return EspressoInterop.asInstant(receiver, receiverLibrary__, errorBranchProfile_);
            }

            @Override
            public boolean isDuration(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return EspressoInterop.isDuration(receiver_);
            }

            /**
             * asDuration holds the highest bit, 0b100000000000000000000 (1048576); with all 21
             * cached messages active, state_0_ would be 2097151.
             */
            @Override
            public Duration asDuration(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                int state_0 = this.state_0_;
                if ((state_0 & 0b100000000000000000000) != 0 /* is-active asDurationNode(StaticObject) */) {
                    BranchProfile errorBranchProfile_ = this.error;
                    if (errorBranchProfile_ != null) {
                        return EspressoInterop.asDuration(receiver_, errorBranchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDurationNode_AndSpecialize(receiver_);
            }

            private Duration asDurationNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                int state_0 = this.state_0_;
                BranchProfile errorBranchProfile_ = this.error;
                if (errorBranchProfile_ == null) {
                    errorBranchProfile_ = BranchProfile.create();
                    if (errorBranchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorBranchProfile_;
                }
                this.state_0_ = state_0 = state_0 | 0b100000000000000000000 /* add-active asDurationNode(StaticObject) */;
                return EspressoInterop.asDuration(receiver, errorBranchProfile_);
            }

            /**
             * The exception type comes from InterruptedExceptionInterop itself, while the other
             * exception messages below go to ThrowableInterop; none of them use cached helpers or
             * profiles.
             */
            @Override
            public ExceptionType getExceptionType(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return InterruptedExceptionInterop.getExceptionType(receiver_);
            }

            @Override
            public boolean isException(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return ThrowableInterop.isException(receiver_);
            }

            /**
             * The declared RuntimeException return matches InteropLibrary; whatever
             * ThrowableInterop returns or throws passes through this wrapper unchanged.
             */
            @Override
            public RuntimeException throwException(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return ThrowableInterop.throwException(receiver_);
            }

            /**
             * Cause and message queries forward directly to ThrowableInterop, with the receiver
             * narrowed by the dispatch library like every other message.
             */
            @Override
            public boolean hasExceptionCause(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return ThrowableInterop.hasExceptionCause(receiver_);
            }

            @Override
            public Object getExceptionCause(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return ThrowableInterop.getExceptionCause(receiver_);
            }

            @Override
            public boolean hasExceptionMessage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return ThrowableInterop.hasExceptionMessage(receiver_);
            }

            @Override
            public Object getExceptionMessage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
                return ThrowableInterop.getExceptionMessage(receiver_);
            }

            /**
             * Holder node for readMember's three helpers. DenyReplace stops node replacement from
             * swapping it out, and as a SpecializationDataNode it marks state owned by one
             * specialization. The fields are package-private so the enclosing Cached reads them
             * directly.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class ReadMemberData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Set once in readMemberNode_AndSpecialize before the holder is published, and
                 * null only while the holder is still being built.
                 */
                @Node.Child LookupInstanceFieldNode lookupField_;
                @Node.Child LookupVirtualMethodNode lookupMethod_;
                @Node.Child InteropUnwrapNode unwrapNode_;

                /**
                 * The empty constructor leaves all three children null; the specialize method
                 * fills them in right after inserting the holder.
                 */
                ReadMemberData() {
                }

            }
            /**
             * Like ReadMemberData without the unwrap node, used only by isMemberReadable.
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
             * Holder for writeMember's field lookup and incoming-value conversion; the error
             * profile lives in the shared error field of Cached, not here.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class WriteMemberData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LookupInstanceFieldNode lookup_;
                /**
                 * Converts the value supplied to writeMember before the helper stores it in the
                 * field found by lookup_.
                 */
                @Node.Child ToEspressoNode.DynamicToEspresso toEspresso_;

                WriteMemberData() {
                }

            }
        }

        /**
         * Tree-less InteropLibrary for a single receiver. It implements UnadoptableNode, so it
         * cannot be inserted into a tree, keeps no specialization state, and on every call passes
         * uncached helper nodes and BranchProfile.getUncached() to the same helpers Cached uses.
         */
        @GeneratedBy(InterruptedExceptionInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * Holds the uncached dispatch library; only accepts uses it, because messages here
             * cast receivers directly.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;

            /**
             * getUncached returns a dispatch library that needs no insertion, matching this node's
             * unadoptable nature.
             */
            protected Uncached(Object receiverValue) {
                this.dynamicDispatch_ = ((LibraryFactory<DynamicDispatchLibrary>) DYNAMIC_DISPATCH_LIBRARY_).getUncached(receiverValue);
            }

            /**
             * Same acceptance rule as Cached.accepts, run behind a TruffleBoundary so compiled
             * callers do not inline the dispatch lookup.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                return (dynamicDispatch_.accepts(receiverValue)) && (dynamicDispatch_.dispatch(receiverValue) == InterruptedExceptionInterop.class);
            }

            /**
             * Uncached messages assert acceptance but not adoption, and narrow the receiver with a
             * plain Java cast instead of going through the dispatch library.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.isNull(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isString(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.isString(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String asString(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.asString(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaObject(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.isMetaObject(receiver_);
            }

            /**
             * Passes BranchProfile.getUncached() where Cached passes its shared error profile, so
             * no profiling state is kept between calls.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaQualifiedName(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.getMetaQualifiedName(receiver_, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaSimpleName(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.getMetaSimpleName(receiver_, BranchProfile.getUncached());
            }

            /**
             * The instance argument is forwarded uncast, exactly as in the cached version.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaInstance(Object receiverValue, Object instanceValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.isMetaInstance(receiver_, instanceValue, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.hasMetaObject(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.getMetaObject(receiver_, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaParents(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.hasMetaParents(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaParents(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.getMetaParents(receiver_, BranchProfile.getUncached());
            }

            /**
             * Uses the uncached IsIdenticalOrUndefinedImplNode instead of inserting one; no
             * Override annotation appears because the cached counterpart is also a protected
             * method.
             */
            @CompilerDirectives.TruffleBoundary
            public TriState isIdenticalOrUndefined(Object receiverValue, Object obj) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.isIdenticalOrUndefined(receiver_, obj, ((BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.getUncached())));
            }

            /**
             * Uses the uncached IHashCodeNode, so each call computes the hash without a cached
             * node.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public int identityHashCode(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.identityHashCode(receiver_, ((IHashCodeNodeGen.getUncached())));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.hasLanguage(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.getLanguage(receiver_);
            }

            /**
             * The display string is computed behind the same TruffleBoundary as the cached
             * version, with allowSideEffects forwarded.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return BaseInterop.toDisplayString(receiver_, allowSideEffects);
            }

            /**
             * Boolean, number and conversion messages call the same EspressoInterop helpers as
             * Cached; they had no cached state there either, so the only difference is the plain
             * cast.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isBoolean(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isBoolean(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean asBoolean(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asBoolean(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNumber(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isNumber(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInByte(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.fitsInByte(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInShort(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.fitsInShort(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInInt(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.fitsInInt(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInLong(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.fitsInLong(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInFloat(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.fitsInFloat(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInDouble(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.fitsInDouble(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInBigInteger(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.fitsInBigInteger(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte asByte(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asByte(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short asShort(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asShort(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int asInt(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asInt(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asLong(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asLong(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float asFloat(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asFloat(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double asDouble(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asDouble(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public BigInteger asBigInteger(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asBigInteger(receiver_);
            }

            /**
             * Passes this uncached instance as the receiver library, so nested interop messages
             * from the helper also go through the uncached path.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.getArraySize(receiver_, (this), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.hasArrayElements(receiver_);
            }

            /**
             * Uses the uncached ReadArrayElementImplNode; index bounds are still left to the
             * helper.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.readArrayElement(receiver_, index, ((EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.getUncached())));
            }

            /**
             * Uses the uncached WriteArrayElementImplNode, with the value passed through as given.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object receiverValue, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                EspressoInterop.writeArrayElement(receiver_, index, value, ((EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.getUncached())));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isArrayElementReadable(receiver_, index, (this));
            }

            /**
             * Passes this instance as the receiver library, as the cached version passes itself.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isArrayElementReadable(receiver_, index, (this));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isArrayElementInsertable(receiver_, index);
            }

            /**
             * All three member helper nodes are uncached instances, so this wrapper keeps nothing
             * between calls and each read goes through the uncached lookups again.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiverValue, String member) throws UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.readMember(receiver_, member, ((LookupInstanceFieldNodeGen.getUncached())), ((LookupVirtualMethodNodeGen.getUncached())), ((InteropUnwrapNodeGen.getUncached())));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.hasMembers(receiver_);
            }

            /**
             * Field and method lookups are uncached, mirroring the holder Cached builds for this
             * message.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isMemberReadable(receiver_, member, ((LookupInstanceFieldNodeGen.getUncached())), ((LookupVirtualMethodNodeGen.getUncached())));
            }

            /**
             * A single uncached field lookup, as in the cached version.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isMemberModifiable(receiver_, member, ((LookupInstanceFieldNodeGen.getUncached())));
            }

            /**
             * Combines uncached field lookup, uncached value conversion and the uncached profile
             * in place of WriteMemberData and the shared error field.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeMember(Object receiverValue, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                EspressoInterop.writeMember(receiver_, member, value, ((LookupInstanceFieldNodeGen.getUncached())), ((ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached())), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isMemberInsertable(receiver_, member);
            }

            /**
             * getMembers needs no helper nodes, so it matches the cached version apart from the
             * cast.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.getMembers(receiver_, includeInternal);
            }

            /**
             * Uses the uncached virtual method lookup.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isMemberInvocable(receiver_, member, ((LookupVirtualMethodNodeGen.getUncached())));
            }

            /**
             * Passes this instance as receiverInterop and the uncached Virtual lookup-and-invoke
             * node; the arguments array is forwarded unchanged.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object receiverValue, String member, Object... arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.invokeMember(receiver_, member, arguments, (this), ((InteropLookupAndInvokeFactory.VirtualNodeGen.getUncached())));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDate(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isDate(receiver_);
            }

            /**
             * asDate and the other time conversions take the uncached profile instead of the
             * shared error field.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalDate asDate(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asDate(receiver_, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTime(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isTime(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalTime asTime(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asTime(receiver_, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTimeZone(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isTimeZone(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ZoneId asTimeZone(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asTimeZone(receiver_, BranchProfile.getUncached());
            }

            /**
             * Like getArraySize, passes this instance as the receiver library along with the
             * uncached profile.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Instant asInstant(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asInstant(receiver_, (this), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDuration(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.isDuration(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Duration asDuration(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return EspressoInterop.asDuration(receiver_, BranchProfile.getUncached());
            }

            /**
             * The exception type still comes from InterruptedExceptionInterop, the rest of the
             * exception messages from ThrowableInterop.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public ExceptionType getExceptionType(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return InterruptedExceptionInterop.getExceptionType(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isException(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return ThrowableInterop.isException(receiver_);
            }

            /**
             * Whatever ThrowableInterop.throwException returns or throws passes through unchanged.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public RuntimeException throwException(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return ThrowableInterop.throwException(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasExceptionCause(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return ThrowableInterop.hasExceptionCause(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getExceptionCause(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return ThrowableInterop.getExceptionCause(receiver_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasExceptionMessage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return ThrowableInterop.hasExceptionMessage(receiver_);
            }

            /**
             * Last forwarding message; like the others it keeps no state, so Uncached needs no
             * synchronization of its own.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getExceptionMessage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiverValue;
                return ThrowableInterop.getExceptionMessage(receiver_);
            }

        }
    }
}
