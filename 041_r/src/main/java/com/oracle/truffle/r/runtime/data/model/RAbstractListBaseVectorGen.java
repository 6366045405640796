/*
 * Connects RAbstractListBaseVector to two Truffle libraries, AbstractContainerLibrary and
 * InteropLibrary, by forwarding each library message to the matching containerLib* or interop
 * method on the vector itself. Each library has two forms. The cached form is a node bound to one
 * exact receiver class: it lazily creates its child libraries and profiles on the first call of
 * each message and records that in a bit set. The uncached form fetches uncached libraries and
 * profiles on every call and keeps no state. Both forms accept a receiver only if its class equals
 * the class seen when they were created. The static initializer registers both export objects, and
 * the library runtime then calls createCached or createUncached to get per-class implementations.
 */
package com.oracle.truffle.r.runtime.data.model;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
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
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RTruffleBaseObject;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.interop.R2Foreign;

import java.util.concurrent.locks.Lock;

/**
 * Holder that is never instantiated; it only carries the two export classes, the two shared
 * library factories and the registration block at the end.
 */
@GeneratedBy(RAbstractListBaseVector.class)
@SuppressWarnings("javadoc")
final class RAbstractListBaseVectorGen {

    /**
     * Factory for DynamicDispatchLibrary, used only inside the accepts assertions to check that a
     * receiver of the exported class does not also report a dynamic dispatch target, which would
     * clash with this static export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * AbstractContainerLibrary export; its createCached and createUncached are the entry points
     * the runtime uses, and each returns a library tied to the concrete class of the receiver
     * passed in.
     */
    @GeneratedBy(RAbstractListBaseVector.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {

        /**
         * Cached container library. Each message that needs helper nodes or profiles owns one bit
         * of state_. The first call that finds its bit clear leaves compiled code, builds the
         * helpers under the node lock and sets the bit; later calls take the fast path that just
         * reads the fields.
         */
        @GeneratedBy(RAbstractListBaseVector.class)
        private static final class Cached extends AbstractContainerLibrary {

            /**
             * Dispatched data library used only by isMaterialized; getLength and isComplete each
             * get their own instance, so every message keeps a separate dispatch cache.
             */
            @Child private VectorDataLibrary containerLibIsMaterializedNode__dataLib_;
            /**
             * Data library child owned by getLength, created when bit 0b1000 is first set.
             */
            @Child private VectorDataLibrary containerLibGetLengthNode__dataLib_;
            /**
             * Data library child owned by isComplete, created when bit 0b10000 is first set.
             */
            @Child private VectorDataLibrary containerLibIsCompleteNode__dataLib_;
            /**
             * Specialization bits: 0b1 getType, 0b10 createEmptySameType, 0b100 isMaterialized,
             * 0b1000 getLength, 0b10000 isComplete. Bits are only ever added, never cleared.
             * Example: after getLength and then isComplete have run, state_ is 0b11000, so the
             * next getType still takes the slow path once. Being volatile, a reader that sees a
             * bit also sees the fields written before it under the lock.
             */
            @CompilationFinal private volatile int state_;

            /**
             * Identity profile shared by getType and createEmptySameType; whichever specializes
             * first creates it and the other reuses it, which is why both specializers test it for
             * null.
             */
            @CompilationFinal private ValueProfile rtypeProfile;
            /**
             * Equality profile for the fillWithNA argument, used only by createEmptySameType.
             */
            @CompilationFinal private ValueProfile containerLibCreateEmptySameTypeNode__fillWithNAProfile_;

            /**
             * Concrete receiver class captured at creation; accepts compares against it, and
             * castExact uses it so compiled code can treat the receiver as exactly this type.
             */
            private final Class<? extends RAbstractListBaseVector> receiverClass_;

            /**
             * The cast throws ClassCastException if the receiver is not an
             * RAbstractListBaseVector; createCached asserts the same before calling this.
             */
            Cached(Object originalReceiver) {
                RAbstractListBaseVector receiver = (RAbstractListBaseVector) originalReceiver;
                this.receiverClass_ = (Class<? extends RAbstractListBaseVector>) ((Object) receiver).getClass();
            }

            /**
             * Exact class match only, so a subclass or sibling class of the captured one is
             * rejected and needs its own library instance. Example: a library created for one list
             * subclass returns false for a different subclass even though both are
             * RAbstractListBaseVector. With assertions enabled, it also fails when a matching
             * receiver reports a dynamic dispatch target.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ ||
                                ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass_;
            }

            /**
             * Reads state_ once into a local so the bit test and the field reads work on one
             * snapshot; with bit 0b1 set it forwards the shared identity profile, otherwise it
             * goes to the specializer.
             */
            @Override
            public RType getType(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // The accepts assertion has already matched the class; castExact passes that exact
                // type to the compiler so calls on vector need no type checks.
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b1) != 0) {
                    return vector.containerLibGetType(rtypeProfile);
                }
                // The profile fields are compilation-final, so compiled code that saw them unset
                // must be discarded before they are written; this call leaves compiled code and
                // invalidates it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibGetTypeNode_AndSpecialize(vector);
            }

            /**
             * Specializer pattern used by every slow path here: take the node lock, re-read
             * state_, create whatever is missing, publish the bit, and unlock before calling into
             * the vector so the delegated work runs outside the lock. hasLock lets the finally
             * block release the lock only if an exception happens before the early unlock; after
             * that point the finally does nothing.
             */
            private RType containerLibGetTypeNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // A null check rather than an unconditional create, because
                    // createEmptySameType may already have made this profile, and both messages
                    // must keep using the same instance.
                    if (rtypeProfile == null) {
                        rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    // The bit is added only after the profile field is set, and the volatile store
                    // that follows is what makes both visible to fast-path readers on other
                    // threads.
                    state |= 0b01;
                    state_ = state;
                    // Released before the delegated call; from here on a thrown exception leaves
                    // the lock state alone, because hasLock is already false.
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibGetType(rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost depends only on bit 0b1: the node reports UNINITIALIZED until getType has
             * specialized and MONOMORPHIC afterwards, whatever the other four bits say. Example:
             * with state_ at 0b1000 (only getLength has run) it still reports UNINITIALIZED.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0) { // containerLibGetTypeNode_(RAbstractContainer)
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Guarded by bit 0b10. Both profiles go to the vector, the fillWithNA equality profile
             * and the shared type profile; size and fillWithNA are passed through unchecked here.
             */
            @Override
            public RAbstractVector createEmptySameType(Object receiverValue, int size, boolean fillWithNA) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b10) != 0) {
                    return vector.containerLibCreateEmptySameType(size, fillWithNA, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibCreateEmptySameTypeNode_AndSpecialize(vector, size, fillWithNA);
            }

            /**
             * Reached only after the caller saw bit 0b10 clear. Takes RAbstractContainer, but the
             * fast path always passes the exact-class list vector.
             */
            private RAbstractVector containerLibCreateEmptySameTypeNode_AndSpecialize(RAbstractContainer vector, int size, boolean fillWithNA) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Created without a null check because no other message uses this profile. The
                    // shared rtypeProfile below keeps its null check for the reason given in
                    // getType's specializer.
                    containerLibCreateEmptySameTypeNode__fillWithNAProfile_ = ValueProfile.createEqualityProfile();
                    if (rtypeProfile == null) {
                        rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    state |= 0b10;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibCreateEmptySameType(size, fillWithNA, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 0b100; the vector answers using the data library child that only this
             * message owns.
             */
            @Override
            public boolean isMaterialized(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b100) != 0) {
                    return vector.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibIsMaterializedNode_AndSpecialize(vector);
            }

            private boolean containerLibIsMaterializedNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // insert adopts the new library as a child of this node, which a cached
                    // library needs before it can execute. createDispatched builds a library that
                    // dispatches on the vector's data object and keeps at most
                    // getDataLibCacheSize() specialized cases.
                    containerLibIsMaterializedNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state |= 0b100;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same pattern as isMaterialized with bit 0b1000; the length comes from the vector
             * through its own dispatched data library.
             */
            @Override
            public int getLength(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b1000) != 0) {
                    return vector.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibGetLengthNode_AndSpecialize(vector);
            }

            private int containerLibGetLengthNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // A fresh dispatched data library, separate from the isMaterialized and
                    // isComplete ones, adopted as a child before the bit is published.
                    containerLibGetLengthNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state |= 0b1000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 0b10000, the highest bit this library uses.
             */
            @Override
            public boolean isComplete(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b10000) != 0) {
                    return vector.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibIsCompleteNode_AndSpecialize(vector);
            }

            private boolean containerLibIsCompleteNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Same construction as the other data library children; the bit is set only
                    // after the child is adopted.
                    containerLibIsCompleteNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state |= 0b10000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Needs no state bit. Passing this library itself means any container-library calls
             * the vector makes during cached materialization go back through this node and its
             * specializations.
             */
            @Override
            public RAbstractContainer cachedMaterialize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                AbstractContainerLibrary containerLibCachedMaterializeNode__containerLibrary__ = this;
                return vector.containerLibCachedMaterialize(containerLibCachedMaterializeNode__containerLibrary__);
            }

            /**
             * materialize, duplicate and toNative need no helper nodes, so they forward directly
             * without checking state_ and never cause invalidation from this node.
             */
            @Override
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).containerLibMaterialize();
            }

            /**
             * The deep flag passes through unchanged; how deep the copy goes is decided by the
             * vector's containerLibDuplicate.
             */
            @Override
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).containerLibDuplicate(deep);
            }

            /**
             * Forwards to the vector with only the adoption and accepts assertions as checks.
             */
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).containerLibToNativeDummyImpl();
            }
        }

        /**
         * Uncached container library, for callers with no node to adopt it. It holds no state and
         * builds nothing; each message fetches uncached library and profile instances on every
         * call. Every message method is a TruffleBoundary, so compiled callers do not inline into
         * it.
         */
        @GeneratedBy(RAbstractListBaseVector.class)
        private static final class Uncached extends AbstractContainerLibrary {

            /**
             * Same exact-class rule as the cached form: only receivers of this class are accepted.
             */
            private final Class<? extends RAbstractListBaseVector> receiverClass_;

            /**
             * The cast fails with ClassCastException for a receiver that is not an
             * RAbstractListBaseVector.
             */
            Uncached(Object receiver) {
                this.receiverClass_ = (Class<? extends RAbstractListBaseVector>) ((RAbstractListBaseVector) receiver).getClass();
            }

            /**
             * The boundary keeps the uncached dynamic-dispatch lookup inside the assertion out of
             * partially evaluated code.
             */
            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ ||
                                ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass_;
            }

            /**
             * Returning false marks this instance as not to be inserted into a node tree, matching
             * the fact that it keeps no per-node state.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as MEGAMORPHIC at all times, since this form never specializes on what it
             * sees.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Casts to RAbstractContainer instead of using castExact; the accepts assertion is the
             * only class check, and it runs only with assertions enabled.
             */
            @TruffleBoundary
            @Override
            public RType getType(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiverValue;
                // ValueProfile.getUncached() gives a profile that records nothing, so the type is
                // looked up without any profiling.
                return vector.containerLibGetType(ValueProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public RAbstractVector createEmptySameType(Object receiverValue, int size, boolean fillWithNA) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiverValue;
                // Both profile parameters get uncached profiles, where the cached form passes two
                // distinct ones.
                return vector.containerLibCreateEmptySameType(size, fillWithNA, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMaterialized(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiverValue;
                // VECTOR_DATA_LIBRARY_.getUncached() returns a library that dispatches on each
                // call instead of a child node with a cache.
                return vector.containerLibIsMaterialized(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public int getLength(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiverValue;
                // Length is read through the uncached data library on every call.
                return vector.containerLibGetLength(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isComplete(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiverValue;
                // Completeness is read through the uncached data library on every call.
                return vector.containerLibIsComplete(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public RAbstractContainer cachedMaterialize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiverValue;
                // Passing this keeps any nested container-library calls made during
                // materialization on the uncached path.
                return vector.containerLibCachedMaterialize(this);
            }

            @Override
            @TruffleBoundary
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Plain forwarding, the same as the cached form but with a non-exact cast.
                return ((RAbstractContainer) receiver).containerLibMaterialize();
            }

            @Override
            @TruffleBoundary
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAbstractContainer) receiver).containerLibDuplicate(deep);
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RAbstractContainer) receiver).containerLibToNativeDummyImpl();
            }
        }

        /**
         * Private constructor; the only instance is the one created in the static block.
         */
        private AbstractContainerLibraryExports() {
            super(AbstractContainerLibrary.class, RAbstractListBaseVector.class, false);
        }

        /**
         * Called by the library runtime when an uncached library is requested for a receiver; the
         * assertion runs only with assertions enabled.
         */
        @Override
        protected AbstractContainerLibrary createUncached(Object receiver) {
            assert receiver instanceof RAbstractListBaseVector;
            AbstractContainerLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Called by the library runtime to create a node bound to this receiver's class; the
         * returned node must be adopted before use, as its message methods assert.
         */
        @Override
        protected AbstractContainerLibrary createCached(Object receiver) {
            assert receiver instanceof RAbstractListBaseVector;
            return new Cached(receiver);
        }

    }

    /**
     * InteropLibrary export that makes list vectors usable from other languages: language and
     * source queries, display string, meta object, indexed array access and named member read and
     * invoke.
     */
    @GeneratedBy(RAbstractListBaseVector.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Cached interop library. Bits: 0b1 toDisplayString, 0b10 getArraySize, 0b100
         * isArrayElementReadable, 0b1000 readArrayElement, 0b10000 isMemberReadable, 0b100000
         * isMemberInvocable, 0b1000000 readMember, 0b10000000 invokeMember. All other messages
         * forward without state.
         */
        @GeneratedBy(RAbstractListBaseVector.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Each of the dispatched data libraries below belongs to exactly one message, so array
             * and member messages do not share dispatch caches.
             */
            @Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Child private VectorDataLibrary readArrayElementNode__dataLib_;
            /**
             * R2Foreign child passed to readArrayElement; readMember creates its own separate
             * instance.
             */
            @Child private R2Foreign readArrayElementNode__r2Foreign_;
            @Child private VectorDataLibrary isMemberReadableNode__dataLib_;
            @Child private VectorDataLibrary isMemberInvocableNode__dataLib_;
            @Child private VectorDataLibrary readMemberNode__dataLib_;
            @Child private R2Foreign readMemberNode__r2Foreign_;
            @Child private VectorDataLibrary invokeMemberNode__dataLib_;
            /**
             * Call helper for invokeMember; it is stored in all cases but adopted as a child only
             * if the created object is a Node.
             */
            @Child private RFunction.ExplicitCall invokeMemberNode__c_;
            /**
             * Eight specialization bits as listed on the class; like the container library, bits
             * are only added.
             */
            @CompilationFinal private volatile int state_;

            /**
             * Binary condition profile handed to readArrayElement for its index check, created
             * together with that message's other helpers.
             */
            @CompilationFinal private ConditionProfile readArrayElementNode__invalidIndex_;
            /**
             * Shared by readMember and invokeMember; each specializer creates it only when the
             * other has not already done so.
             */
            @CompilationFinal private ConditionProfile unknownIdentifier;
            /**
             * Context reference looked up once by the toDisplayString specializer; the fast path
             * reads it on every call to get the current RContext.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Captured exact class, compared in accepts and used by every castExact below.
             */
            private final Class<? extends RAbstractListBaseVector> receiverClass_;

            Cached(Object originalReceiver) {
                RAbstractListBaseVector receiver = (RAbstractListBaseVector) originalReceiver;
                this.receiverClass_ = (Class<? extends RAbstractListBaseVector>) ((Object) receiver).getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ ||
                                ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass_;
            }

            /**
             * Messages without helper nodes forward straight to the vector; assertAdopted checks,
             * with assertions on, that this cached library sits in an adopted node tree.
             */
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).getSourceLocation();
            }

            /**
             * Guarded by bit 0b1. The fast path calls get() on the stored reference each time
             * rather than keeping an RContext field, so the context passed is the one current at
             * the time of the call.
             */
            @Override
            public Object toDisplayString(Object receiverValue, boolean abbreviate) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b1) != 0) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    RContext toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    return vector.toDisplayString(abbreviate, toDisplayStringNode__ctx__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayStringNode_AndSpecialize(vector, abbreviate);
            }

            /**
             * Looks up the context reference only if it is still null, reads the context once for
             * this first call, then publishes bit 0b1.
             */
            private Object toDisplayStringNode_AndSpecialize(RBaseObject vector, boolean abbreviate) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    RContext toDisplayStringNode__ctx__ = null;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // Stores the reference in the field and the local in one statement, so
                        // both the field and this call use the same reference.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    state |= 0b1;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.toDisplayString(abbreviate, toDisplayStringNode__ctx__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost depends only on bit 0b1 (toDisplayString): UNINITIALIZED until it has run and
             * MONOMORPHIC afterwards, whatever the array or member messages have specialized.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0) { // toDisplayStringNode_(RBaseObject)
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).getMetaObject();
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).hasArrayElements();
            }

            /**
             * Guarded by bit 0b10; the vector computes the size through this message's own data
             * library and returns it as the long that interop uses.
             */
            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b10) != 0) {
                    return vector.getArraySize(getArraySizeNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(vector);
            }

            /**
             * The parameter is typed RAbstractVector; the fast path always passes the exact-class
             * list vector.
             */
            private long getArraySizeNode_AndSpecialize(RAbstractVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    getArraySizeNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state |= 0b10;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.getArraySize(getArraySizeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 0b100; the long index goes to the vector unchanged, and bounds
             * checking is left to the vector method.
             */
            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b100) != 0) {
                    return vector.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableNode_AndSpecialize(vector, index);
            }

            private boolean isArrayElementReadableNode_AndSpecialize(RAbstractVector vector, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    isArrayElementReadableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state |= 0b100;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 0b1000; three helpers go to the vector: the data library, the
             * R2Foreign node and the index-check profile.
             */
            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b1000) != 0) {
                    return vector.readArrayElement(index, readArrayElementNode__dataLib_, readArrayElementNode__r2Foreign_, readArrayElementNode__invalidIndex_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(vector, index);
            }

            /**
             * All three helpers are created under one bit, so once 0b1000 is set the fast path can
             * rely on none of them being null.
             */
            private Object readArrayElementNode_AndSpecialize(RAbstractVector vector, long index) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    readArrayElementNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    readArrayElementNode__r2Foreign_ = super.insert(R2Foreign.create());
                    // A binary profile records which outcomes of the condition have been seen, so
                    // compiled code can leave out a branch that has never been taken.
                    readArrayElementNode__invalidIndex_ = ConditionProfile.createBinaryProfile();
                    state |= 0b1000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.readArrayElement(index, readArrayElementNode__dataLib_, readArrayElementNode__r2Foreign_, readArrayElementNode__invalidIndex_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * hasMembers and getMembers need no helpers; includeInternal passes straight to the
             * vector.
             */
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).hasMembers();
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractListBaseVector) CompilerDirectives.castExact(receiver, receiverClass_)).getMembers(includeInternal);
            }

            /**
             * Guarded by bit 0b10000; the name goes to the vector with this message's own data
             * library.
             */
            @Override
            public boolean isMemberReadable(Object receiverValue, String name) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b10000) != 0) {
                    return vector.isMemberReadable(name, isMemberReadableNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(vector, name);
            }

            /**
             * Takes the exact RAbstractListBaseVector type, unlike the array specializers, which
             * take RAbstractVector.
             */
            private boolean isMemberReadableNode_AndSpecialize(RAbstractListBaseVector vector, String name) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    isMemberReadableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state |= 0b10000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.isMemberReadable(name, isMemberReadableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 0b100000; same shape as isMemberReadable with its own data library.
             */
            @Override
            public boolean isMemberInvocable(Object receiverValue, String name) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b100000) != 0) {
                    return vector.isMemberInvocable(name, isMemberInvocableNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNode_AndSpecialize(vector, name);
            }

            private boolean isMemberInvocableNode_AndSpecialize(RAbstractListBaseVector vector, String name) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    isMemberInvocableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state |= 0b100000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.isMemberInvocable(name, isMemberInvocableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 0b1000000; combines this message's own data library and R2Foreign
             * node with the unknownIdentifier profile shared with invokeMember.
             */
            @Override
            public Object readMember(Object receiverValue, String name) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b1000000) != 0) {
                    return vector.readMember(name, readMemberNode__dataLib_, readMemberNode__r2Foreign_, unknownIdentifier);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(vector, name);
            }

            private Object readMemberNode_AndSpecialize(RAbstractListBaseVector vector, String name) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    readMemberNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    readMemberNode__r2Foreign_ = super.insert(R2Foreign.create());
                    // Null check because invokeMember may already have created this profile;
                    // replacing it would leave the two messages with different instances.
                    if (unknownIdentifier == null) {
                        unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    state |= 0b1000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.readMember(name, readMemberNode__dataLib_, readMemberNode__r2Foreign_, unknownIdentifier);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 0b10000000; the arguments array is passed to the vector unchanged,
             * together with the shared unknownIdentifier profile and the call helper.
             */
            @Override
            public Object invokeMember(Object receiverValue, String name, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractListBaseVector vector = (RAbstractListBaseVector) CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state = state_;
                if ((state & 0b10000000) != 0) {
                    return vector.invokeMember(name, arguments, invokeMemberNode__dataLib_, unknownIdentifier, invokeMemberNode__c_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(vector, name, arguments);
            }

            private Object invokeMemberNode_AndSpecialize(RAbstractListBaseVector vector, String name, Object[] arguments) throws UnknownIdentifierException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    invokeMemberNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    if (unknownIdentifier == null) {
                        unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    // The instanceof test guards insert, which accepts only nodes; the field is
                    // assigned either way, so the fast path has a value once the bit is set.
                    RFunction.ExplicitCall invokeMemberNode__c___ = (RFunction.ExplicitCall.create());
                    if (invokeMemberNode__c___ instanceof Node) {
                        super.insert((Node) invokeMemberNode__c___);
                    }
                    this.invokeMemberNode__c_ = invokeMemberNode__c___;
                    state |= 0b10000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.invokeMember(name, arguments, invokeMemberNode__dataLib_, unknownIdentifier, invokeMemberNode__c_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        /**
         * Uncached interop library. Because it never specializes, it looks up the context
         * reference once at construction; every other helper is fetched per call.
         */
        @GeneratedBy(RAbstractListBaseVector.class)
        private static final class Uncached extends InteropLibrary {

            private final Class<? extends RAbstractListBaseVector> receiverClass_;
            /**
             * Final context reference, set in the constructor and read on each toDisplayString
             * call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached(Object receiver) {
                // Looked up before anything else in the constructor, so the reference is in place
                // whenever any message can run.
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
                this.receiverClass_ = (Class<? extends RAbstractListBaseVector>) ((RAbstractListBaseVector) receiver).getClass();
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same exact-class test as the cached form, behind a boundary because of the
                // uncached dispatch lookup in the assertion.
                assert receiver.getClass() != receiverClass_ ||
                                ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass_;
            }

            /**
             * Not adoptable, so it is used without being inserted into a node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Each uncached message casts to the type that declares the forwarded method, not to
             * the exact class, and relies on the accepts assertion for the class check.
             */
            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasLanguage();
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getLanguage();
            }

            @TruffleBoundary
            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasSourceLocation();
            }

            @TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getSourceLocation();
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiverValue, boolean abbreviate) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject vector = (RBaseObject) receiverValue;
                // Reads the current context from the stored reference on each call.
                return vector.toDisplayString(abbreviate, truffleRLanguageContextReference_.get());
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).hasMetaObject();
            }

            @TruffleBoundary
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).getMetaObject();
            }

            @TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwarded without helpers, like the cached form.
                return ((RAbstractVector) receiver).hasArrayElements();
            }

            @TruffleBoundary
            @Override
            public long getArraySize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector vector = (RAbstractVector) receiverValue;
                // Size is computed through the uncached data library on each call.
                return vector.getArraySize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector vector = (RAbstractVector) receiverValue;
                // The index goes to the vector unchanged, with an uncached data library.
                return vector.isArrayElementReadable(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object readArrayElement(Object receiverValue, long index) throws InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector vector = (RAbstractVector) receiverValue;
                // ConditionProfile.getUncached() records nothing, so the index check runs without
                // profiling; R2Foreign is likewise the uncached instance.
                return vector.readArrayElement(index, VECTOR_DATA_LIBRARY_.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Member presence is answered by the vector directly.
                return ((RAbstractListBaseVector) receiver).hasMembers();
            }

            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAbstractListBaseVector) receiver).getMembers(includeInternal);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiverValue, String name) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector vector = (RAbstractListBaseVector) receiverValue;
                // Name lookup through the uncached data library.
                return vector.isMemberReadable(name, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object receiverValue, String name) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector vector = (RAbstractListBaseVector) receiverValue;
                // Same as isMemberReadable but asks whether the named member can be invoked.
                return vector.isMemberInvocable(name, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object readMember(Object receiverValue, String name) throws UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector vector = (RAbstractListBaseVector) receiverValue;
                // Uses a fresh uncached profile, where the cached form shares one profile between
                // readMember and invokeMember.
                return vector.readMember(name, VECTOR_DATA_LIBRARY_.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object invokeMember(Object receiverValue, String name, Object... arguments) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector vector = (RAbstractListBaseVector) receiverValue;
                // The uncached ExplicitCall replaces the adopted call node the cached form
                // creates.
                return vector.invokeMember(name, arguments, VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached(), RFunction.ExplicitCall.getUncached());
            }

        }

        /**
         * Private constructor; the single instance is created in the static block.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, RAbstractListBaseVector.class, false);
        }

        /**
         * Called by the library runtime for uncached interop access; constructing the result looks
         * up the context reference.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RAbstractListBaseVector;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Called by the library runtime to create a cached interop node for this receiver's class;
         * it must be adopted before its messages run.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RAbstractListBaseVector;
            return new Cached(receiver);
        }

    }

    /**
     * VectorDataLibrary factory shared by both exports. Cached forms call createDispatched on it
     * while specializing, and uncached forms call getUncached on every message. It is declared
     * above the static block, so textual initialization order sets it before registration runs.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    static {
        // Registers both exports for RAbstractListBaseVector when this holder class is
        // initialized; the runtime then uses their createCached and createUncached methods.
        LibraryExport.register(RAbstractListBaseVector.class,
                        new InteropLibraryExports(),
                        new AbstractContainerLibraryExports());
    }

}
