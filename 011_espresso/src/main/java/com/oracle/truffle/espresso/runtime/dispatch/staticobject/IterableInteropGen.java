/*
 * Implements the InteropLibrary messages for StaticObject receivers whose dynamic dispatch
 * resolves to IterableInterop, and registers that export when this class is initialized.
 * InteropLibraryExports hands out one of two library instances per receiver: Cached, a node that
 * builds helper nodes and a shared BranchProfile the first time each message runs, and Uncached,
 * which passes shared uncached helpers on every call. Both check the receiver with the dynamic
 * dispatch library, cast it to StaticObject and forward to static methods on BaseInterop,
 * EspressoInterop or IterableInterop. Cached keeps one bit per stateful message in state_0_ and
 * publishes each helper behind a store-store fence before setting that bit.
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
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNode;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNodeGen;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNodeGen;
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
 * Holder with no instances: it carries only the resolved dispatch-library factory and the static
 * initializer that registers the export.
 */
@GeneratedBy(IterableInterop.class)
final class IterableInteropGen {

    /**
     * Resolved once when the class is initialized. Cached asks it for a node per receiver and
     * adopts that node; Uncached asks it for the uncached instance. Both use the result for
     * accepts and for turning the incoming Object into the StaticObject that the delegate methods
     * expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY
                    = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private IterableInteropGen() {
    }

    static {
        // Runs once when this class is initialized, linking IterableInterop to the export object
        // below. Receivers that dispatch to IterableInterop can be served by this export only
        // after the registration has run.
        LibraryExport.register(IterableInterop.class,
                        new InteropLibraryExports());
    }

    /**
     * Factory for the two library variants. Its methods only assert that the receiver is a
     * StaticObject, so in a run without assertions the type is checked later: by the dispatch cast
     * in Cached, and by a plain Java cast in Uncached.
     */
    @GeneratedBy(IterableInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Declares InteropLibrary as the exported library and StaticObject as the receiver
            // class checked by the asserts in both create methods.
            super(InteropLibrary.class, StaticObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof StaticObject;
            InteropLibrary lib = new Uncached(receiverValue);
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof StaticObject;
            return new Cached(receiverValue);
        }

        @GeneratedBy(IterableInterop.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Thrown by sharedErrorProfile if BranchProfile.create() ever yields null. A null
             * error field means "not yet created", so a null profile could never be told apart
             * from the uninitialized state.
             */
            private static final String SHARED_DEFAULT_MESSAGE = "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.";
            /**
             * Message for the Objects.requireNonNull checks that follow each helper creation. A
             * null helper would leave its field null, the fast path's null check would then fail
             * on every call, and every call would go through the specialize path again.
             */
            private static final String CACHE_DEFAULT_MESSAGE = "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.";

            /**
             * Adopted as a child so the dispatch node sits in this library's tree. It serves
             * accepts and the cast of every receiver before the call is forwarded.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;
            // Bit flags recording which messages have had their cached state initialized.
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * One profile shared by twelve messages: getMetaQualifiedName, getMetaSimpleName,
             * isMetaInstance, getMetaObject, getMetaParents, getArraySize, writeMember, asDate,
             * asTime, asTimeZone, asInstant and asDuration. Whichever of these specializes first
             * creates it, and the rest reuse it, so a branch marked as taken through one of them
             * counts for all of them.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;
            /**
             * Helper for isIdenticalOrUndefined, published together with bit 0x20.
             */
            @Node.Child private BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node_;
            /**
             * Hash helper for identityHashCode, published together with bit 0x40.
             */
            @Node.Child private IHashCodeNode identityHashCodeNode__identityHashCode_iHashCodeNode_;
            /**
             * Element-read helper, bit 0x100. One instance serves every index read through this
             * library.
             */
            @Node.Child private EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__readArrayElement_readArrayElementNode_;
            /**
             * Element-write helper, bit 0x200.
             */
            @Node.Child private EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__writeArrayElement_writeArrayElementNode_;
            /**
             * Holder for the three readMember helpers, bit 0x400. The holder is published only
             * after all three child fields are set.
             */
            @Node.Child private ReadMemberNode_ReadMemberData readMemberNode__readMember_cache;
            /**
             * Holder for the field and method lookups used by isMemberReadable, bit 0x800.
             */
            @Node.Child private IsMemberReadableNode_IsMemberReadableData isMemberReadableNode__isMemberReadable_cache;
            /**
             * Field lookup used only by isMemberModifiable, bit 0x1000. It is a separate instance
             * from the field lookups held by the readMember and isMemberReadable holders.
             */
            @Node.Child private LookupInstanceFieldNode isMemberModifiableNode__isMemberModifiable_lookup_;
            /**
             * Holder for the field lookup and value converter of writeMember, bit 0x2000.
             * writeMember also needs the shared error profile.
             */
            @Node.Child private WriteMemberNode_WriteMemberData writeMemberNode__writeMember_cache;
            /**
             * Method lookup for isMemberInvocable, bit 0x4000. It is separate from the one inside
             * the readMember holder.
             */
            @Node.Child private LookupVirtualMethodNode isMemberInvocableNode__isMemberInvocable_lookupMethod_;
            /**
             * Lookup-and-invoke helper for invokeMember, bit 0x8000.
             */
            @Node.Child private InteropLookupAndInvoke.Virtual invokeMemberNode__invokeMember_lookupAndInvoke_;
            /**
             * Helper that calls the Iterable iterator method, bit 0x200000. The Method itself is
             * not cached; it is read again on each call.
             */
            @Node.Child private LookupAndInvokeKnownMethodNode getIteratorNode__getIterator_lookupAndInvoke_;

            /**
             * insert adopts the dispatch node as a child of this library. The receiver given here
             * decides which receivers the dispatch node accepts from then on.
             */
            protected Cached(Object receiverValue) {
                dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY.create(receiverValue));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch_.accepts(receiver)
                        && dynamicDispatch_.dispatch(receiver) == IterableInterop.class;
            }

            /**
             * Returns the profile already stored, or creates a new one, but never writes the field
             * itself. Storing is left to the caller, so that initErrorProfile and the writeMember
             * specialize path can each order the store against their own fence.
             */
            private BranchProfile sharedErrorProfile() {
                BranchProfile error__shared = error;
                BranchProfile error_;
                if (error__shared != null) {
                    error_ = error__shared;
                } else {
                    error_ = BranchProfile.create();
                    if (error_ == null) {
                        throw new IllegalStateException(SHARED_DEFAULT_MESSAGE);
                    }
                }
                return error_;
            }

            /**
             * Stores the profile only while the field is still null, so a profile already shared
             * with other messages is never replaced. The fence orders the writes made while
             * building the profile before the store that publishes its reference.
             */
            private BranchProfile initErrorProfile() {
                BranchProfile error_ = sharedErrorProfile();
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error_;
                }
                return error_;
            }

            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Stateless message: no bit and no helper. The receiver is cast through the
                // dispatch node and passed straight to BaseInterop. isString and asString below
                // follow the same pattern.
                return BaseInterop.isNull((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.isString((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.asString((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Like isNull, this needs no cached state. Only the meta messages that take the
                // error profile carry a specialization bit.
                return BaseInterop.isMetaObject((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public Object getMetaQualifiedName(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The cast goes through the dispatch node rather than a plain Java cast, so the
                // receiver type the dispatch library knows is used on the fast path.
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Fast path needs both bit 1 and a non-null profile. If the bit is set but the
                // profile is not yet seen as written, the call falls through to the specialize
                // path instead of passing null to BaseInterop.
                if ((state_0 & 1) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        return BaseInterop.getMetaQualifiedName(arg0Value, error_);
                    }
                }
                // Invalidates compiled code that assumed this message was unspecialized, then runs
                // the rest in the interpreter, where the @CompilationFinal fields may be changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaQualifiedNameNode_AndSpecialize(arg0Value);
            }

            /**
             * Reads state_0_ again instead of reusing the caller's copy, and sets bit 1 only after
             * initErrorProfile has stored the profile. Starting from state 0, one call leaves
             * state_0_ at 1. If getMetaSimpleName specializes later, it finds the profile already
             * present and moves the state to 3.
             */
            private Object getMetaQualifiedNameNode_AndSpecialize(StaticObject arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 1;
                state_0_ = state_0;
                return BaseInterop.getMetaQualifiedName(arg0Value, error_);
            }

            @Override
            public Object getMetaSimpleName(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 2 belongs to getMetaSimpleName and uses the same shared profile as bit 1.
                if ((state_0 & 2) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        return BaseInterop.getMetaSimpleName(arg0Value, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaSimpleNameNode_AndSpecialize(arg0Value);
            }

            /**
             * Same order as the qualified-name path: fetch or create the shared profile, set bit
             * 2, then call BaseInterop with the profile.
             */
            private Object getMetaSimpleNameNode_AndSpecialize(StaticObject arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 2;
                state_0_ = state_0;
                return BaseInterop.getMetaSimpleName(arg0Value, error_);
            }

            @Override
            public boolean isMetaInstance(Object arg0Value_, Object arg1Value) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 4. The second argument is any Object, is not cast, and goes to BaseInterop
                // unchanged.
                if ((state_0 & 4) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        return BaseInterop.isMetaInstance(arg0Value, arg1Value, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMetaInstanceNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Specializes isMetaInstance with the shared error profile. This costs nothing extra
             * if another meta message has already created the profile.
             */
            private boolean isMetaInstanceNode_AndSpecialize(StaticObject arg0Value, Object arg1Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 4;
                state_0_ = state_0;
                return BaseInterop.isMetaInstance(arg0Value, arg1Value, error_);
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Stateless: no profile is needed to answer whether a meta object exists, only to
                // fetch one.
                return BaseInterop.hasMetaObject((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public Object getMetaObject(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 8 belongs to getMetaObject, which also reads the shared profile.
                if ((state_0 & 8) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        return BaseInterop.getMetaObject(arg0Value, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaObjectNode_AndSpecialize(arg0Value);
            }

            /**
             * Sets bit 8 after the profile is stored, following the same sequence as the other
             * profile-only messages.
             */
            private Object getMetaObjectNode_AndSpecialize(StaticObject arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 8;
                state_0_ = state_0;
                return BaseInterop.getMetaObject(arg0Value, error_);
            }

            @Override
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Stateless check. getMetaParents below needs the profile.
                return BaseInterop.hasMetaParents((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public Object getMetaParents(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x10 belongs to getMetaParents.
                if ((state_0 & 0x10) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        return BaseInterop.getMetaParents(arg0Value, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaParentsNode_AndSpecialize(arg0Value);
            }

            /**
             * The last of the five meta messages that share the error profile. Once any one of
             * them has run, specializing this one only sets bit 0x10.
             */
            private Object getMetaParentsNode_AndSpecialize(StaticObject arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 0x10;
                state_0_ = state_0;
                return BaseInterop.getMetaParents(arg0Value, error_);
            }

            /**
             * The fast path requires bit 0x20 and a non-null helper node. The other operand is
             * passed through as a plain Object.
             */
            protected TriState isIdenticalOrUndefined(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                if ((state_0 & 0x20) != 0) {
                    BaseInterop.IsIdenticalOrUndefinedImplNode node__ = isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node_;
                    if (node__ != null) {
                        return BaseInterop.isIdenticalOrUndefined(arg0Value, arg1Value, node__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * insert adopts the new node under this library before it is used. requireNonNull
             * guards the non-null rule of the cache. The fence orders the node's construction
             * before its reference is stored, and the bit is set last.
             */
            private TriState isIdenticalOrUndefinedNode_AndSpecialize(StaticObject arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                BaseInterop.IsIdenticalOrUndefinedImplNode node__ = insert(BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create());
                Objects.requireNonNull(node__, CACHE_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node_ = node__;
                state_0 |= 0x20;
                state_0_ = state_0;
                return BaseInterop.isIdenticalOrUndefined(arg0Value, arg1Value, node__);
            }

            @Override
            public int identityHashCode(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x40 belongs to identityHashCode, whose only cached state is the hash node.
                if ((state_0 & 0x40) != 0) {
                    IHashCodeNode iHashCodeNode__ = identityHashCodeNode__identityHashCode_iHashCodeNode_;
                    if (iHashCodeNode__ != null) {
                        return BaseInterop.identityHashCode(arg0Value, iHashCodeNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeNode_AndSpecialize(arg0Value);
            }

            /**
             * Same sequence as isIdenticalOrUndefined: create, adopt, check for null, fence, store
             * the field, then set the bit.
             */
            private int identityHashCodeNode_AndSpecialize(StaticObject arg0Value) {
                int state_0 = state_0_;
                IHashCodeNode iHashCodeNode__ = insert(IHashCodeNodeGen.create());
                Objects.requireNonNull(iHashCodeNode__, CACHE_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                identityHashCodeNode__identityHashCode_iHashCodeNode_ = iHashCodeNode__;
                state_0 |= 0x40;
                state_0_ = state_0;
                return BaseInterop.identityHashCode(arg0Value, iHashCodeNode__);
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Stateless. hasLanguage and getLanguage are both forwarded to BaseInterop with
                // just the cast receiver.
                return BaseInterop.hasLanguage((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.getLanguage((StaticObject) dynamicDispatch_.cast(receiver));
            }

            /**
             * Marked as a boundary, so compiled code calls it out of line rather than inlining the
             * string building in BaseInterop.toDisplayString.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.toDisplayString((StaticObject) dynamicDispatch_.cast(receiver), allowSideEffects);
            }

            @Override
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The boolean and number messages from here through asBigInteger are stateless and
                // go to EspressoInterop. They need no helpers, so no bits are reserved for them.
                return EspressoInterop.isBoolean((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asBoolean((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isNumber((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInByte((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInShort((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInInt((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInLong((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInFloat((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInDouble((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // fitsInBigInteger and asBigInteger follow the same forwarding as the smaller
                // numeric types.
                return EspressoInterop.fitsInBigInteger((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asByte((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asShort((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asInt((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asLong((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asFloat((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asDouble((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asBigInteger((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public long getArraySize(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x80. Besides the shared profile, this library instance itself is passed as
                // receiverLib, so EspressoInterop receives the same cached library the caller
                // used.
                if ((state_0 & 0x80) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        InteropLibrary receiverLib__ = this;
                        return EspressoInterop.getArraySize(arg0Value, receiverLib__, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(arg0Value);
            }

            /**
             * Only the profile needs creating. The library argument is this object, so nothing
             * else is cached for getArraySize.
             */
            private long getArraySizeNode_AndSpecialize(StaticObject arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                InteropLibrary receiverLib__ = this;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 0x80;
                state_0_ = state_0;
                return EspressoInterop.getArraySize(arg0Value, receiverLib__, error_);
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Stateless. The node-backed element access starts with readArrayElement.
                return EspressoInterop.hasArrayElements((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x100. The index is passed as a long with no range check here, so any bounds
                // handling belongs to EspressoInterop.readArrayElement.
                if ((state_0 & 0x100) != 0) {
                    EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__ = readArrayElementNode__readArrayElement_readArrayElementNode_;
                    if (readArrayElementNode__ != null) {
                        return EspressoInterop.readArrayElement(arg0Value, arg1Value, readArrayElementNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Creates the read helper once. Later reads at any index reuse it through the fast
             * path.
             */
            private Object readArrayElementNode_AndSpecialize(StaticObject arg0Value, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state_0 = state_0_;
                EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__ = insert(EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.create());
                Objects.requireNonNull(readArrayElementNode__, CACHE_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                readArrayElementNode__readArrayElement_readArrayElementNode_ = readArrayElementNode__;
                state_0 |= 0x100;
                state_0_ = state_0;
                return EspressoInterop.readArrayElement(arg0Value, arg1Value, readArrayElementNode__);
            }

            @Override
            public void writeArrayElement(Object arg0Value_, long arg1Value, Object arg2Value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x200. The early return keeps a successful fast-path write from falling
                // through to the specialize call below.
                if ((state_0 & 0x200) != 0) {
                    EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__ = writeArrayElementNode__writeArrayElement_writeArrayElementNode_;
                    if (writeArrayElementNode__ != null) {
                        EspressoInterop.writeArrayElement(arg0Value, arg1Value, arg2Value, writeArrayElementNode__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Same sequence as readArrayElement, with the write helper. The value argument goes
             * through unchanged.
             */
            private void writeArrayElementNode_AndSpecialize(StaticObject arg0Value, long arg1Value, Object arg2Value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                int state_0 = state_0_;
                EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__ = insert(EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.create());
                Objects.requireNonNull(writeArrayElementNode__, CACHE_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                writeArrayElementNode__writeArrayElement_writeArrayElementNode_ = writeArrayElementNode__;
                state_0 |= 0x200;
                state_0_ = state_0;
                EspressoInterop.writeArrayElement(arg0Value, arg1Value, arg2Value, writeArrayElementNode__);
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.isArrayElementReadable(receiver_, index, this);
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Casts once into a local, then passes the receiver, the index and this library to
                // EspressoInterop.isArrayElementReadable. No state bit is involved.
                StaticObject receiver_ = (StaticObject) dynamicDispatch_.cast(receiver);
                return EspressoInterop.isArrayElementReadable(receiver_, index, this);
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Stateless, and unlike the two checks above it passes no library argument.
                return EspressoInterop.isArrayElementInsertable((StaticObject) dynamicDispatch_.cast(receiver), index);
            }

            @Override
            public Object readMember(Object arg0Value_, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x400. All three helpers are read from one holder object, so one null check
                // covers all of them.
                if ((state_0 & 0x400) != 0) {
                    ReadMemberNode_ReadMemberData s0_ = readMemberNode__readMember_cache;
                    if (s0_ != null) {
                        return EspressoInterop.readMember(arg0Value, arg1Value, s0_.lookupField_, s0_.lookupMethod_, s0_.unwrapNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * The holder is inserted first so the three helpers can be inserted as its children
             * rather than as children of this library. Each helper is null-checked as it is set,
             * and the single fence orders all three stores before the holder is published.
             */
            private Object readMemberNode_AndSpecialize(StaticObject arg0Value, String arg1Value) throws UnknownIdentifierException {
                int state_0 = state_0_;
                ReadMemberNode_ReadMemberData s0_ = insert(new ReadMemberNode_ReadMemberData());
                LookupInstanceFieldNode lookupField__ = s0_.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField__, CACHE_DEFAULT_MESSAGE);
                s0_.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = s0_.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, CACHE_DEFAULT_MESSAGE);
                s0_.lookupMethod_ = lookupMethod__;
                InteropUnwrapNode unwrapNode__ = s0_.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode__, CACHE_DEFAULT_MESSAGE);
                s0_.unwrapNode_ = unwrapNode__;
                VarHandle.storeStoreFence();
                readMemberNode__readMember_cache = s0_;
                state_0 |= 0x400;
                state_0_ = state_0;
                return EspressoInterop.readMember(arg0Value, arg1Value, lookupField__, lookupMethod__, unwrapNode__);
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Stateless. Member access that needs lookups starts with isMemberReadable.
                return EspressoInterop.hasMembers((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public boolean isMemberReadable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x800. Like readMember, but without the unwrap node.
                if ((state_0 & 0x800) != 0) {
                    IsMemberReadableNode_IsMemberReadableData s0_ = isMemberReadableNode__isMemberReadable_cache;
                    if (s0_ != null) {
                        return EspressoInterop.isMemberReadable(arg0Value, arg1Value, s0_.lookupField_, s0_.lookupMethod_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Fills the holder's two lookup children, then publishes it behind one fence, so a
             * holder seen on the fast path has both children already stored.
             */
            private boolean isMemberReadableNode_AndSpecialize(StaticObject arg0Value, String arg1Value) {
                int state_0 = state_0_;
                IsMemberReadableNode_IsMemberReadableData s0_ = insert(new IsMemberReadableNode_IsMemberReadableData());
                LookupInstanceFieldNode lookupField__ = s0_.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField__, CACHE_DEFAULT_MESSAGE);
                s0_.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = s0_.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, CACHE_DEFAULT_MESSAGE);
                s0_.lookupMethod_ = lookupMethod__;
                VarHandle.storeStoreFence();
                isMemberReadableNode__isMemberReadable_cache = s0_;
                state_0 |= 0x800;
                state_0_ = state_0;
                return EspressoInterop.isMemberReadable(arg0Value, arg1Value, lookupField__, lookupMethod__);
            }

            @Override
            public boolean isMemberModifiable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x1000. Only a field lookup is cached, so the answer depends on fields
                // alone, with no method lookup.
                if ((state_0 & 0x1000) != 0) {
                    LookupInstanceFieldNode lookup__ = isMemberModifiableNode__isMemberModifiable_lookup_;
                    if (lookup__ != null) {
                        return EspressoInterop.isMemberModifiable(arg0Value, arg1Value, lookup__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Creates a field lookup reserved for this message, even if readMember or
             * isMemberReadable already have their own.
             */
            private boolean isMemberModifiableNode_AndSpecialize(StaticObject arg0Value, String arg1Value) {
                int state_0 = state_0_;
                LookupInstanceFieldNode lookup__ = insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookup__, CACHE_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                isMemberModifiableNode__isMemberModifiable_lookup_ = lookup__;
                state_0 |= 0x1000;
                state_0_ = state_0;
                return EspressoInterop.isMemberModifiable(arg0Value, arg1Value, lookup__);
            }

            @Override
            public void writeMember(Object arg0Value_, String arg1Value, Object arg2Value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // writeMember is the only message whose fast path checks three things: bit 0x2000,
                // the holder and the shared profile. If any one is missing, the call goes to the
                // specialize path.
                if ((state_0 & 0x2000) != 0) {
                    WriteMemberNode_WriteMemberData s0_ = writeMemberNode__writeMember_cache;
                    if (s0_ != null) {
                        BranchProfile error_ = error;
                        if (error_ != null) {
                            EspressoInterop.writeMember(arg0Value, arg1Value, arg2Value, s0_.lookup_, s0_.toEspresso_, error_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Builds the field lookup and the value converter in the holder. It then takes the
             * shared profile directly, storing it only if no other message has already done so.
             * The single fence that follows orders the helper stores and that profile store before
             * the holder and the bit are published.
             */
            private void writeMemberNode_AndSpecialize(StaticObject arg0Value, String arg1Value, Object arg2Value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                int state_0 = state_0_;
                WriteMemberNode_WriteMemberData s0_ = insert(new WriteMemberNode_WriteMemberData());
                LookupInstanceFieldNode lookup__ = s0_.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookup__, CACHE_DEFAULT_MESSAGE);
                s0_.lookup_ = lookup__;
                ToEspressoNode.DynamicToEspresso toEspresso__ = s0_.insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create());
                Objects.requireNonNull(toEspresso__, CACHE_DEFAULT_MESSAGE);
                s0_.toEspresso_ = toEspresso__;
                BranchProfile error_ = sharedErrorProfile();
                if (error == null) {
                    error = error_;
                }
                VarHandle.storeStoreFence();
                writeMemberNode__writeMember_cache = s0_;
                state_0 |= 0x2000;
                state_0_ = state_0;
                EspressoInterop.writeMember(arg0Value, arg1Value, arg2Value, lookup__, toEspresso__, error_);
            }

            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Stateless, and this takes the member name without any lookup node.
                return EspressoInterop.isMemberInsertable((StaticObject) dynamicDispatch_.cast(receiver), member);
            }

            /**
             * Boundary: building the member list runs out of line from compiled callers. There is
             * no state bit.
             */
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.getMembers((StaticObject) dynamicDispatch_.cast(receiver), includeInternal);
            }

            @Override
            public boolean isMemberInvocable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x4000. Only method lookup is needed to decide whether a member can be
                // invoked.
                if ((state_0 & 0x4000) != 0) {
                    LookupVirtualMethodNode lookupMethod__ = isMemberInvocableNode__isMemberInvocable_lookupMethod_;
                    if (lookupMethod__ != null) {
                        return EspressoInterop.isMemberInvocable(arg0Value, arg1Value, lookupMethod__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Creates and publishes the method lookup behind the fence, then sets bit 0x4000.
             */
            private boolean isMemberInvocableNode_AndSpecialize(StaticObject arg0Value, String arg1Value) {
                int state_0 = state_0_;
                LookupVirtualMethodNode lookupMethod__ = insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, CACHE_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                isMemberInvocableNode__isMemberInvocable_lookupMethod_ = lookupMethod__;
                state_0 |= 0x4000;
                state_0_ = state_0;
                return EspressoInterop.isMemberInvocable(arg0Value, arg1Value, lookupMethod__);
            }

            @Override
            public Object invokeMember(Object arg0Value_, String arg1Value, Object... arg2Value) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x8000. The varargs array is passed on as is, and this library goes along as
                // receiverInterop, so EspressoInterop works with the caller's cached instance.
                if ((state_0 & 0x8000) != 0) {
                    InteropLookupAndInvoke.Virtual lookupAndInvoke__ = invokeMemberNode__invokeMember_lookupAndInvoke_;
                    if (lookupAndInvoke__ != null) {
                        InteropLibrary receiverInterop__ = this;
                        return EspressoInterop.invokeMember(arg0Value, arg1Value, arg2Value, receiverInterop__, lookupAndInvoke__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Caches only the lookup-and-invoke node. The receiver library is this object, so it
             * needs no field of its own.
             */
            private Object invokeMemberNode_AndSpecialize(StaticObject arg0Value, String arg1Value, Object[] arg2Value) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state_0 = state_0_;
                InteropLibrary receiverInterop__ = this;
                InteropLookupAndInvoke.Virtual lookupAndInvoke__ = insert(InteropLookupAndInvokeFactory.VirtualNodeGen.create());
                Objects.requireNonNull(lookupAndInvoke__, CACHE_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                invokeMemberNode__invokeMember_lookupAndInvoke_ = lookupAndInvoke__;
                state_0 |= 0x8000;
                state_0_ = state_0;
                return EspressoInterop.invokeMember(arg0Value, arg1Value, arg2Value, receiverInterop__, lookupAndInvoke__);
            }

            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Stateless date check. Each as* conversion below that can fail takes the shared
                // error profile.
                return EspressoInterop.isDate((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public LocalDate asDate(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x10000 belongs to asDate.
                if ((state_0 & 0x10000) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        return EspressoInterop.asDate(arg0Value, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDateNode_AndSpecialize(arg0Value);
            }

            /**
             * Profile-only specialization, like the meta messages: only the shared profile is
             * created, and it is reused if it already exists.
             */
            private LocalDate asDateNode_AndSpecialize(StaticObject arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 0x10000;
                state_0_ = state_0;
                return EspressoInterop.asDate(arg0Value, error_);
            }

            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isTime((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public LocalTime asTime(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x20000 belongs to asTime.
                if ((state_0 & 0x20000) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        return EspressoInterop.asTime(arg0Value, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeNode_AndSpecialize(arg0Value);
            }

            /**
             * Sets bit 0x20000 after the shared profile is in place.
             */
            private LocalTime asTimeNode_AndSpecialize(StaticObject arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 0x20000;
                state_0_ = state_0;
                return EspressoInterop.asTime(arg0Value, error_);
            }

            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isTimeZone((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public ZoneId asTimeZone(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x40000 belongs to asTimeZone.
                if ((state_0 & 0x40000) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        return EspressoInterop.asTimeZone(arg0Value, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZoneNode_AndSpecialize(arg0Value);
            }

            /**
             * Same profile-only sequence for the time-zone conversion.
             */
            private ZoneId asTimeZoneNode_AndSpecialize(StaticObject arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 0x40000;
                state_0_ = state_0;
                return EspressoInterop.asTimeZone(arg0Value, error_);
            }

            @Override
            public Instant asInstant(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x80000. Like getArraySize, asInstant also receives this library, along with
                // the profile.
                if ((state_0 & 0x80000) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        InteropLibrary receiverLibrary__ = this;
                        return EspressoInterop.asInstant(arg0Value, receiverLibrary__, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstantNode_AndSpecialize(arg0Value);
            }

            /**
             * Only the profile may need creating. The library argument is this object.
             */
            private Instant asInstantNode_AndSpecialize(StaticObject arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                InteropLibrary receiverLibrary__ = this;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 0x80000;
                state_0_ = state_0;
                return EspressoInterop.asInstant(arg0Value, receiverLibrary__, error_);
            }

            @Override
            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isDuration((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public Duration asDuration(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x100000 belongs to asDuration, the last of the twelve messages that share
                // the profile.
                if ((state_0 & 0x100000) != 0) {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        return EspressoInterop.asDuration(arg0Value, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDurationNode_AndSpecialize(arg0Value);
            }

            /**
             * Specializes asDuration the same way as the other profile-only messages.
             */
            private Duration asDurationNode_AndSpecialize(StaticObject arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                BranchProfile error_ = initErrorProfile();
                state_0 |= 0x100000;
                state_0_ = state_0;
                return EspressoInterop.asDuration(arg0Value, error_);
            }

            @Override
            public boolean hasIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The only checks sent to IterableInterop rather than the shared BaseInterop or
                // EspressoInterop code are hasIterator and getIterator.
                return IterableInterop.hasIterator((StaticObject) dynamicDispatch_.cast(receiver));
            }

            @Override
            public Object getIterator(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject arg0Value = (StaticObject) dynamicDispatch_.cast(arg0Value_);
                int state_0 = state_0_;
                // Bit 0x200000. Even on the fast path, the iterator Method is fetched again from
                // EspressoInterop.getMeta() on each call. Only the invoke node is kept in a field.
                if ((state_0 & 0x200000) != 0) {
                    LookupAndInvokeKnownMethodNode lookupAndInvoke__ = getIteratorNode__getIterator_lookupAndInvoke_;
                    if (lookupAndInvoke__ != null) {
                        Method iteratorMethod__ = EspressoInterop.getMeta().java_lang_Iterable_iterator;
                        return IterableInterop.getIterator(arg0Value, iteratorMethod__, lookupAndInvoke__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getIteratorNode_AndSpecialize(arg0Value);
            }

            /**
             * Fetches the Iterable iterator Method, then caches only the invoke node behind the
             * fence, and calls IterableInterop.getIterator with both.
             */
            private Object getIteratorNode_AndSpecialize(StaticObject arg0Value) {
                int state_0 = state_0_;
                Method iteratorMethod__ = EspressoInterop.getMeta().java_lang_Iterable_iterator;
                LookupAndInvokeKnownMethodNode lookupAndInvoke__ = insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(lookupAndInvoke__, CACHE_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                getIteratorNode__getIterator_lookupAndInvoke_ = lookupAndInvoke__;
                state_0 |= 0x200000;
                state_0_ = state_0;
                return IterableInterop.getIterator(arg0Value, iteratorMethod__, lookupAndInvoke__);
            }

            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class ReadMemberNode_ReadMemberData extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * Fields are package-private and filled by readMemberNode_AndSpecialize through
                 * insert on the holder before the holder itself is published.
                 */
                @Node.Child LookupInstanceFieldNode lookupField_;
                @Node.Child LookupVirtualMethodNode lookupMethod_;
                @Node.Child InteropUnwrapNode unwrapNode_;

                ReadMemberNode_ReadMemberData() {
                }
            }

            /**
             * Same grouping role for isMemberReadable, holding a field lookup and a method lookup.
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
             * Holder for the writeMember field lookup and value converter. The error profile it
             * also needs stays in the shared field of the enclosing library.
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
         * Variant with no per-call state, used where no adopted cached node is available. Every
         * message is a boundary and passes shared uncached helpers and BranchProfile.getUncached()
         * instead of caching its own. Implementing UnadoptableNode keeps it out of any node tree.
         */
        @GeneratedBy(IterableInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {
            /**
             * Holds the uncached dispatch library, which is not inserted, since this node is never
             * adopted.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Uncached(Object receiverValue) {
                // Takes the shared uncached instance instead of creating and adopting a new node.
                dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiverValue);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch_.accepts(receiver)
                        && dynamicDispatch_.dispatch(receiver) == IterableInterop.class;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike the cached variant, the receiver is cast directly, with no dispatch cast.
                // A non-StaticObject receiver, which only the disabled assert would reject, fails
                // here with ClassCastException.
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.isNull(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.isString(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.asString(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.isMetaObject(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // BranchProfile.getUncached() takes the place of the cached library's shared
                // profile. No bit and no field are touched.
                return BaseInterop.getMetaQualifiedName(receiver_, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.getMetaSimpleName(receiver_, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // The second operand goes through uncast, exactly as in the cached variant.
                return BaseInterop.isMetaInstance(receiver_, instance, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.hasMetaObject(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.getMetaObject(receiver_, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.hasMetaParents(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMetaParents(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.getMetaParents(receiver_, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Uses the uncached helper node from its factory instead of the node the cached
                // variant creates and stores.
                return BaseInterop.isIdenticalOrUndefined(receiver_, other, BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int identityHashCode(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Same substitution for the hash helper, and no state bit is read or set.
                return BaseInterop.identityHashCode(receiver_, IHashCodeNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.hasLanguage(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.getLanguage(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Forwards to BaseInterop with allowSideEffects unchanged, as the cached variant
                // does.
                return BaseInterop.toDisplayString(receiver_, allowSideEffects);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // From here to asBigInteger, each message casts and forwards with no helpers,
                // matching the stateless cached messages one for one.
                return EspressoInterop.isBoolean(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asBoolean(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isNumber(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.fitsInByte(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.fitsInShort(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.fitsInInt(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.fitsInLong(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.fitsInFloat(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.fitsInDouble(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.fitsInBigInteger(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asByte(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asShort(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asInt(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asLong(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asFloat(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asDouble(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asBigInteger(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                // Passes this uncached library where the cached variant passes itself, plus the
                // uncached profile.
                return EspressoInterop.getArraySize(receiver, this, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.hasArrayElements(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                // Uses the uncached read helper from its factory. The index goes through
                // unchecked.
                return EspressoInterop.readArrayElement(receiver, index, EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeArrayElement(Object receiverValue, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                // Uncached write helper. The value is forwarded unchanged.
                EspressoInterop.writeArrayElement(receiver, index, value, EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementModifiable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                // Forwards to EspressoInterop.isArrayElementReadable with this library, mirroring
                // the cached variant's call.
                return EspressoInterop.isArrayElementReadable(receiver, index, this);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                return EspressoInterop.isArrayElementReadable(receiver, index, this);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isArrayElementInsertable(receiver_, index);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readMember(Object receiverValue, String member) throws UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                // Passes the three uncached helpers directly, in the same order the cached holder
                // stores them.
                return EspressoInterop.readMember(receiver, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.hasMembers(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                // Two uncached lookups, matching the two children of the cached isMemberReadable
                // holder.
                return EspressoInterop.isMemberReadable(receiver, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                // Only the uncached field lookup, as in the cached variant.
                return EspressoInterop.isMemberModifiable(receiver, member, LookupInstanceFieldNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeMember(Object receiverValue, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                // Combines the uncached field lookup, the uncached converter and the uncached
                // profile, mirroring the cached writeMember's holder plus its shared profile.
                EspressoInterop.writeMember(receiver, member, value, LookupInstanceFieldNodeGen.getUncached(), ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isMemberInsertable(receiver_, member);
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Forwards to EspressoInterop.getMembers with includeInternal unchanged. No helper
                // is needed.
                return EspressoInterop.getMembers(receiver_, includeInternal);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                // Only the uncached method lookup is needed.
                return EspressoInterop.isMemberInvocable(receiver, member, LookupVirtualMethodNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object invokeMember(Object receiverValue, String member, Object... arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiverValue;
                // The arguments array and this library go through together with the uncached
                // lookup-and-invoke helper.
                return EspressoInterop.invokeMember(receiver, member, arguments, this, InteropLookupAndInvokeFactory.VirtualNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isDate(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public LocalDate asDate(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // The date, time, time-zone and duration conversions each pair the receiver with
                // BranchProfile.getUncached().
                return EspressoInterop.asDate(receiver_, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isTime(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public LocalTime asTime(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asTime(receiver_, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isTimeZone(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asTimeZone(receiver_, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Instant asInstant(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Passes this library along with the uncached profile, like the cached asInstant.
                return EspressoInterop.asInstant(receiver_, this, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isDuration(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Duration asDuration(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asDuration(receiver_, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Forwards to IterableInterop, as the cached variant does. Nothing is cached.
                return IterableInterop.hasIterator(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Fetches the Iterable iterator Method from EspressoInterop.getMeta() on each call
                // and pairs it with the uncached invoke helper.
                return IterableInterop.getIterator(receiver_, EspressoInterop.getMeta().java_lang_Iterable_iterator, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }
        }
    }
}
