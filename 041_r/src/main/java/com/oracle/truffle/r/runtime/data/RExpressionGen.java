/*
 * Connects RExpression receivers to three Truffle libraries: vector data access, abstract
 * container operations and foreign interop. A static initializer registers one export per library.
 * Each export hands out either a Cached node or an Uncached variant. The Cached node builds the
 * profiles and child libraries an operation needs the first time it runs and records that in a
 * stateBits mask. The Uncached variant passes uncached profiles and libraries and runs behind a
 * TruffleBoundary. Nearly every method asserts acceptance, casts the receiver and forwards to a
 * method on it, so the actual behaviour lives in RExpression and its supertypes.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractListBaseVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.interop.R2Foreign;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

/**
 * Holder type with no instances. Its static initializer is what puts the three exports below into
 * the library registry for RExpression, so dispatch through these libraries depends on this class
 * having been loaded.
 */
@GeneratedBy(RExpression.class)
final class RExpressionGen {

    /**
     * Used only inside the accepts assertions, where an uncached dispatch lookup must return null
     * for an RExpression receiver, meaning the receiver is exported statically here rather than
     * redirected to another class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of the VectorDataLibrary instances that methods here hand to the receiver. Cached
     * specializations create dispatched children from it, and uncached paths take its shared
     * uncached instance.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    static {
        // Registers the data, container and interop exports together, keyed by RExpression.class,
        // so a library lookup on an RExpression finds these classes instead of failing or
        // searching elsewhere.
        LibraryExport.register(RExpression.class, new LibraryExport<?>[]{new VectorDataLibraryExports(), new AbstractContainerLibraryExports(), new InteropLibraryExports()});
    }

    /**
     * Private so the class serves only as a container for the nested export types and the
     * registration block.
     */
    private RExpressionGen() {
    }

    /**
     * Export of VectorDataLibrary for RExpression. It decides whether callers get a specializing
     * Cached node or an Uncached instance with no per-site state.
     */
    @GeneratedBy(RExpression.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            super(VectorDataLibrary.class, RExpression.class, false);
        }

        /**
         * A fresh Uncached object is returned on every call. It carries no fields, so separate
         * instances behave the same.
         */
        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            assert receiver instanceof RExpression;
            VectorDataLibrary uncached = new VectorDataLibraryExports.Uncached();
            return uncached;
        }

        /**
         * Each call site that asks for a cached library gets its own Cached node, so its stateBits
         * and profiles reflect only the receivers seen at that site.
         */
        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof RExpression;
            return new VectorDataLibraryExports.Cached();
        }

        /**
         * Cached VectorDataLibrary node. Most messages simply forward to the receiver. Only
         * iterator, nextImpl and nextWithWrap need profiles, and those are created lazily and
         * tracked in stateBits.
         */
        @GeneratedBy(RExpression.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Bit 0x1 marks iterator as specialized, 0x2 nextImpl and 0x4 nextWithWrap. Bits are
             * only ever added, for example iterator then nextImpl gives 0x1 | 0x2 = 0x3, and a
             * later nextWithWrap gives 0x7. The field is volatile, and it is written after the
             * profile fields, so a thread that sees a bit also sees the profile it guards.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Shared by the iterator and nextImpl specializations. Whichever runs first creates
             * the counting profile and the other reuses it, so loop counts from both paths
             * accumulate in one profile.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile seqItLoopProfile;
            /**
             * Binary profile used only by nextWithWrap. It is set in nextWithWrapNodeAndSpecialize
             * before bit 0x4 is published.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile wrapProfile;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion only runs with assertions enabled. Acceptance itself is a plain
                // instanceof test, so any RExpression, including subclasses, is accepted.
                assert !(receiver instanceof RExpression) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RExpression;
            }

            @Override
            public int getLength(Object receiver) {
                // Every cached message starts with these two assertions. The receiver must be one
                // this library accepts, and the node must already be adopted into an AST with a
                // root node, because cached state is per node.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).getLength();
            }

            @Override
            public Object materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Forwards straight to the receiver. The returned object is whatever
                // RExpression.materialize produces, and no profiling or state bit is involved.
                return ((RExpression) receiver).materialize();
            }

            @Override
            public NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).getNACheck();
            }

            @Override
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).getType();
            }

            @Override
            public boolean isComplete(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Forwards to datLibIsComplete on the receiver, a differently named method from
                // the isComplete used by the container library.
                return ((RExpression) receiver).datLibIsComplete();
            }

            @Override
            public boolean isWriteable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).isWriteable();
            }

            @Override
            public Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // The deep flag is passed through unchanged to dataLibCopy. The choice between
                // shallow and deep copy is made entirely by the receiver.
                return ((RExpression) receiver).dataLibCopy(deep);
            }

            @Override
            public SeqIterator iterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RExpression expr = (RExpression) receiver;
                // Reads the volatile state once into a local, so both the test and the choice of
                // path rely on a single snapshot.
                int state = stateBits;
                // Fast path: once bit 0x1 is set, seqItLoopProfile is known to be non-null and is
                // passed to the receiver's iterator.
                if ((state & 0x1) != 0 /* is-active iterator */) {
                    return expr.iterator(this.seqItLoopProfile);
                } else {
                    // The first call on this node leaves compiled code. Any compiled version is
                    // invalidated so it can be rebuilt with the profile treated as a
                    // compilation-final constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return iteratorNodeAndSpecialize(expr);
                }
            }

            /**
             * Slow path for iterator. It runs under the node lock so that concurrent first calls
             * do not race while filling fields. The bit is ORed into the latest state read under
             * the lock, which keeps bits set by the other specializations.
             */
            private SeqIterator iteratorNodeAndSpecialize(RExpression expr) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // The null check matters because nextImpl may already have created this
                    // profile. Replacing it would discard the counts it has gathered.
                    if (this.seqItLoopProfile == null) {
                        this.seqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    // The bit is written only after the profile exists. Writing it first would let
                    // another thread take the fast path with a null profile.
                    this.stateBits = state = state | 0x1 /* add-active iterator */;
                    // The lock is released before the receiver call, so the iteration work never
                    // runs while holding the node lock. The flag records that the finally block
                    // must not unlock again.
                    lock.unlock();
                    hasLock = false;
                    return expr.iterator(this.seqItLoopProfile);
                } finally {
                    // Covers the case where something throws before the explicit unlock, for
                    // example while creating the profile, so the lock is never left held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost depends only on bit 0x1. For a state of 0x2, where only nextImpl has run, 0x2 &
             * 0x1 is 0 and UNINITIALIZED is returned. A state of 0x1 or 0x3 gives MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if ((state & 0x1) == 0 /* is-not active iterator */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Moves a sequential iterator. The advance flag and the shared loop profile are handed
             * to the receiver, which determines the boolean result.
             */
            @Override
            public boolean nextImpl(Object receiver, SeqIterator it, boolean advance) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // Bit 0x2 guards this path. It uses the same seqItLoopProfile as iterator, which
                // is non-null here because the specializer below creates it whenever it is
                // missing.
                if ((state & 0x2) != 0 /* is-active nextImpl */) {
                    return expr.nextImpl(it, advance, this.seqItLoopProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return nextImplNodeAndSpecialize(expr, it, advance);
                }
            }

            /**
             * Slow path for nextImpl, built like the iterator one. If iterator ran first, only bit
             * 0x2 is added, for example 0x1 becomes 0x3.
             */
            private boolean nextImplNodeAndSpecialize(RExpression expr, SeqIterator it, boolean advance) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (this.seqItLoopProfile == null) {
                        this.seqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    this.stateBits = state = state | 0x2 /* add-active nextImpl */;
                    lock.unlock();
                    hasLock = false;
                    return expr.nextImpl(it, advance, this.seqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Moves the iterator with wrap-around. The receiver makes the wrap decision through
             * wrapProfile, so the profile records which way that branch went at this call site.
             */
            @Override
            public void nextWithWrap(Object receiver, SeqIterator it) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                if ((state & 0x4) != 0 /* is-active nextWithWrap */) {
                    expr.nextWithWrap(it, this.wrapProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    nextWithWrapNodeAndSpecialize(expr, it);
                }
            }

            /**
             * Slow path for nextWithWrap. Unlike the loop profile, wrapProfile has no other user,
             * so it is assigned without a null check before bit 0x4 is set.
             */
            private void nextWithWrapNodeAndSpecialize(RExpression expr, SeqIterator it) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Binary profile created here. A state of 0x3 becomes 0x7 once the bit below
                    // is written.
                    this.wrapProfile = ConditionProfile.createBinaryProfile();
                    this.stateBits = state = state | 0x4 /* add-active nextWithWrap */;
                    lock.unlock();
                    hasLock = false;
                    expr.nextWithWrap(it, this.wrapProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * The random-access and write iterator factories take no profile. They forward
             * directly and have no state bit.
             */
            @Override
            public RandomAccessIterator randomAccessIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).randomAccessIterator();
            }

            @Override
            public SeqWriteIterator writeIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).writeIterator();
            }

            @Override
            public RandomAccessWriteIterator randomAccessWriteIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).randomAccessWriteIterator();
            }

            /**
             * Two forms of list data are available: a read-only view and a copy. Which arrays come
             * back, and whether they are shared, is decided by the receiver's own methods.
             */
            @Override
            public Object[] getReadonlyListData(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).getReadonlyListData();
            }

            @Override
            public Object[] getListDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).getListDataCopy();
            }

            /**
             * Index-based read. Any bounds handling for the index happens inside
             * RExpression.getElementAt.
             */
            @Override
            public Object getElementAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).getElementAt(index);
            }

            @Override
            public Object getNextElement(Object receiver, SeqIterator it) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).getNextElement(it);
            }

            @Override
            public Object getElement(Object receiver, RandomAccessIterator it, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).getElement(it, index);
            }

            /**
             * The three setters forward the index, iterator and value untouched. Whether the
             * receiver is writeable at that point is up to the receiver and the caller.
             */
            @Override
            public void setElementAt(Object receiver, int index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RExpression) receiver).setElementAt(index, value);
            }

            @Override
            public void setNextElement(Object receiver, SeqWriteIterator it, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RExpression) receiver).setNextElement(it, value);
            }

            @Override
            public void setElement(Object receiver, RandomAccessWriteIterator it, int index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RExpression) receiver).setElement(it, index, value);
            }

        }

        /**
         * Uncached VectorDataLibrary. Each message sits behind a TruffleBoundary so compiled
         * callers do not inline it. Where the cached node would create a profile, this variant
         * passes the profile type's shared uncached instance.
         */
        @GeneratedBy(RExpression.class)
        private static final class Uncached extends VectorDataLibrary {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same acceptance rule as the cached node. The TruffleBoundary on this method
                // keeps the instanceof test and the assertion's library lookup out of compiled
                // callers.
                assert !(receiver instanceof RExpression) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RExpression;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this instance is never inserted into a node tree, so it
                // needs no adoption. That is also why its messages omit the root-node assertion.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Always MEGAMORPHIC, since this variant serves any RExpression without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public int getLength(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).getLength();
            }

            @Override
            @TruffleBoundary
            public Object materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).materialize();
            }

            @Override
            @TruffleBoundary
            public NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).getNACheck();
            }

            @Override
            @TruffleBoundary
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).getType();
            }

            @Override
            @TruffleBoundary
            public boolean isComplete(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).datLibIsComplete();
            }

            @Override
            @TruffleBoundary
            public boolean isWriteable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).isWriteable();
            }

            @Override
            @TruffleBoundary
            public Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).dataLibCopy(deep);
            }

            @Override
            @TruffleBoundary
            public SeqIterator iterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RExpression expr = (RExpression) receiver;
                // The uncached loop profile stands in for seqItLoopProfile, so no counts are kept
                // between calls.
                return expr.iterator(LoopConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean nextImpl(Object receiver, SeqIterator it, boolean advance) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RExpression expr = (RExpression) receiver;
                // Same forwarding as the cached nextImpl, with the uncached loop profile and
                // without any state bit.
                return expr.nextImpl(it, advance, LoopConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public void nextWithWrap(Object receiver, SeqIterator it) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RExpression expr = (RExpression) receiver;
                // The uncached binary profile replaces wrapProfile. The wrap decision inside the
                // receiver is unchanged.
                expr.nextWithWrap(it, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public RandomAccessIterator randomAccessIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards without profiles, exactly as the cached version does, but across a
                // TruffleBoundary.
                return ((RExpression) receiver).randomAccessIterator();
            }

            @Override
            @TruffleBoundary
            public SeqWriteIterator writeIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).writeIterator();
            }

            @Override
            @TruffleBoundary
            public RandomAccessWriteIterator randomAccessWriteIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).randomAccessWriteIterator();
            }

            @Override
            @TruffleBoundary
            public Object[] getReadonlyListData(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Read-only data and the copy are obtained exactly as on the cached node, through
                // the receiver's getReadonlyListData and getListDataCopy.
                return ((RExpression) receiver).getReadonlyListData();
            }

            @Override
            @TruffleBoundary
            public Object[] getListDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).getListDataCopy();
            }

            @Override
            @TruffleBoundary
            public Object getElementAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Element reads, by index, by sequential iterator or by random-access iterator,
                // all go straight to the receiver.
                return ((RExpression) receiver).getElementAt(index);
            }

            @Override
            @TruffleBoundary
            public Object getNextElement(Object receiver, SeqIterator it) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).getNextElement(it);
            }

            @Override
            @TruffleBoundary
            public Object getElement(Object receiver, RandomAccessIterator it, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).getElement(it, index);
            }

            @Override
            @TruffleBoundary
            public void setElementAt(Object receiver, int index, Object value) {
                // Writes are forwarded unchanged. This variant keeps no state, so repeated writes
                // behave the same as on the cached node.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RExpression) receiver).setElementAt(index, value);
            }

            @Override
            @TruffleBoundary
            public void setNextElement(Object receiver, SeqWriteIterator it, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RExpression) receiver).setNextElement(it, value);
            }

            @Override
            @TruffleBoundary
            public void setElement(Object receiver, RandomAccessWriteIterator it, int index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RExpression) receiver).setElement(it, index, value);
            }

        }
    }

    /**
     * Export of AbstractContainerLibrary for RExpression, structured like the data export. It uses
     * a cached node with lazy profiles and dispatched child data libraries, plus an uncached
     * fallback.
     */
    @GeneratedBy(RExpression.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {

        private AbstractContainerLibraryExports() {
            super(AbstractContainerLibrary.class, RExpression.class, false);
        }

        /**
         * Returns a new Uncached instance for each request, after asserting that the receiver is
         * an RExpression.
         */
        @Override
        protected AbstractContainerLibrary createUncached(Object receiver) {
            assert receiver instanceof RExpression;
            AbstractContainerLibrary uncached = new AbstractContainerLibraryExports.Uncached();
            return uncached;
        }

        /**
         * One Cached node per requesting call site, so the profiles and child libraries below are
         * specific to that site.
         */
        @Override
        protected AbstractContainerLibrary createCached(Object receiver) {
            assert receiver instanceof RExpression;
            return new AbstractContainerLibraryExports.Cached();
        }

        /**
         * Cached container library. createEmptySameType, isMaterialized and isComplete each
         * specialize once on first use. The rest forward directly.
         */
        @GeneratedBy(RExpression.class)
        private static final class Cached extends AbstractContainerLibrary {

            /**
             * Bit 0x1 marks createEmptySameType as specialized, 0x2 isMaterialized and 0x4
             * isComplete. For example, a site that has run isComplete and then createEmptySameType
             * holds 0x4 | 0x1 = 0x5.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Equality profile for the fillWithNA argument. Its value is profiled by equals, which
             * is all a boolean needs.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile createEmptySameTypeFillWithNAProfile;
            /**
             * Identity profile passed as the type profile to containerLibCreateEmptySameType. It
             * profiles by reference identity rather than by equals.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile createEmptySameTypeTypeProfile;
            @Node.Child private VectorDataLibrary isMaterializedDataLib;
            /**
             * Separate child data library for isComplete. It gets its own dispatch cache rather
             * than sharing the one from isMaterialized.
             */
            @Node.Child private VectorDataLibrary isCompleteDataLib;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RExpression) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RExpression;
            }

            @Override
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).getType();
            }

            @Override
            public RAbstractVector createEmptySameType(Object receiver, int size, boolean fillWithNA) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // Fast path for createEmptySameType. Both profiles are non-null because the
                // specializer sets them before bit 0x1.
                if ((state & 0x1) != 0 /* is-active createEmptySameType(int, boolean, ValueProfile, ValueProfile) */) {
                    return expr.containerLibCreateEmptySameType(size, fillWithNA, this.createEmptySameTypeFillWithNAProfile, this.createEmptySameTypeTypeProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return createEmptySameTypeAndSpecialize(expr, size, fillWithNA);
                }
            }

            /**
             * Slow path taken when bit 0x1 is clear. It creates both profiles, publishes the bit
             * and then makes the receiver call after releasing the lock.
             */
            private RAbstractVector createEmptySameTypeAndSpecialize(RAbstractContainer expr, int size, boolean fillWithNA) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Both profiles are built fresh on each pass through this method. The bit
                    // check in the caller normally makes that happen once per node.
                    this.createEmptySameTypeFillWithNAProfile = ValueProfile.createEqualityProfile();
                    this.createEmptySameTypeTypeProfile = ValueProfile.createIdentityProfile();
                    this.stateBits = state = state | 0x1 /* add-active createEmptySameType(int, boolean, ValueProfile, ValueProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.containerLibCreateEmptySameType(size, fillWithNA, this.createEmptySameTypeFillWithNAProfile, this.createEmptySameTypeTypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only the createEmptySameType bit affects the reported cost. A node whose state is
             * 0x6, where isMaterialized and isComplete have run, still reports UNINITIALIZED.
             */
            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if ((state & 0x1) == 0 /* is-not active createEmptySameType(int, boolean, ValueProfile, ValueProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean isMaterialized(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // Bit 0x2 guarantees that isMaterializedDataLib has been inserted. The receiver
                // answers using that child library.
                if ((state & 0x2) != 0 /* is-active isMaterialized(VectorDataLibrary) */) {
                    return expr.containerLibIsMaterialized(this.isMaterializedDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMaterializedAndSpecialize(expr);
                }
            }

            private boolean isMaterializedAndSpecialize(RAbstractContainer expr) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Creates a dispatched data library whose cache size comes from
                    // RAbstractContainer.getDataLibCacheSize(), and inserts it so it is adopted as
                    // this node's child.
                    this.isMaterializedDataLib = super.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.stateBits = state = state | 0x2 /* add-active isMaterialized(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.containerLibIsMaterialized(this.isMaterializedDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int getLength(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).getLength();
            }

            @Override
            public boolean isComplete(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // Bit 0x4 guards isCompleteDataLib. The result comes from containerLibIsComplete,
                // not from the datLibIsComplete used by the data library.
                if ((state & 0x4) != 0 /* is-active isComplete(VectorDataLibrary) */) {
                    return expr.containerLibIsComplete(this.isCompleteDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isCompleteAndSpecialize(expr);
                }
            }

            private boolean isCompleteAndSpecialize(RAbstractContainer expr) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Inserted and adopted like isMaterializedDataLib, but kept as a separate
                    // child so each operation keeps its own dispatch cache.
                    this.isCompleteDataLib = super.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.stateBits = state = state | 0x4 /* add-active isComplete(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.containerLibIsComplete(this.isCompleteDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Needs no specialization. The receiver gets this library node itself, so any further
             * container calls it makes go through the same cached node.
             */
            @Override
            public RAbstractContainer cachedMaterialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RExpression expr = (RExpression) receiver;
                AbstractContainerLibrary containerLibrary = this;
                return expr.containerLibCachedMaterialize(containerLibrary);
            }

            /**
             * The plain materialize here calls containerLibMaterialize, while cachedMaterialize
             * above calls containerLibCachedMaterialize with a library. The two are separate entry
             * points on the receiver.
             */
            @Override
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).containerLibMaterialize();
            }

            /**
             * The deep flag goes unchanged to containerLibDuplicate, which produces the new
             * container.
             */
            @Override
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RExpression) receiver).containerLibDuplicate(deep);
            }

            /**
             * toNative is forwarded to containerLibToNativeDummyImpl on the receiver.
             */
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RExpression) receiver).containerLibToNativeDummyImpl();
            }

        }

        /**
         * Uncached container library. It casts to RAbstractContainer, which the cached
         * specializers show RExpression to be, and passes uncached profiles and the uncached data
         * library.
         */
        @GeneratedBy(RExpression.class)
        private static final class Uncached extends AbstractContainerLibrary {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RExpression) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RExpression;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).getType();
            }

            @Override
            @TruffleBoundary
            public RAbstractVector createEmptySameType(Object receiver, int size, boolean fillWithNA) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Both profile arguments get the shared uncached ValueProfile, so the fillWithNA
                // and type profiling done by the cached node is not performed here.
                RAbstractContainer container = (RAbstractContainer) receiver;
                return container.containerLibCreateEmptySameType(size, fillWithNA, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMaterialized(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer container = (RAbstractContainer) receiver;
                // The receiver gets the uncached data library in place of a dispatched child, so
                // each call performs its own library lookup.
                return container.containerLibIsMaterialized(VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public int getLength(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RExpression) receiver).getLength();
            }

            @Override
            @TruffleBoundary
            public boolean isComplete(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer container = (RAbstractContainer) receiver;
                return container.containerLibIsComplete(VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public RAbstractContainer cachedMaterialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer container = (RAbstractContainer) receiver;
                // Passes this uncached instance itself, mirroring the cached node, which passes
                // itself.
                return container.containerLibCachedMaterialize(this);
            }

            @Override
            @TruffleBoundary
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same target as the cached materialize, reached through the RAbstractContainer
                // type.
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
    }

    /**
     * InteropLibrary export for RExpression. Foreign languages reach R expression vectors through
     * it, as arrays by index and as objects by member name.
     */
    @GeneratedBy(RExpression.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RExpression.class, false);
        }

        /**
         * A fresh Uncached instance per request. Its constructor looks up the R context reference
         * at that point.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RExpression;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        /**
         * One Cached interop node per call site, holding the child libraries and profiles for the
         * eight specializing messages.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RExpression;
            return new InteropLibraryExports.Cached();
        }

        /**
         * Cached interop node. Messages that need a context, a data library, a conversion node or
         * a profile specialize lazily, each with its own bit. The rest forward directly after the
         * acceptance and adoption assertions.
         */
        @GeneratedBy(RExpression.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bits: 0x1 toDisplayString, 0x2 getArraySize, 0x4 isArrayElementReadable, 0x8
             * readArrayElement, 0x10 isMemberReadable, 0x20 isMemberInvocable, 0x40 readMember,
             * 0x80 invokeMember. For example, toDisplayString and readMember together give 0x1 |
             * 0x40 = 0x41.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Shared by readMember and invokeMember. Each specializer creates the profile only
             * when it is null, so both use the same instance.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile unknownIdentifier;
            /**
             * Looked up once, in the toDisplayString specializer. After that, each call fetches
             * the current RContext through this reference.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            @Node.Child private VectorDataLibrary getArraySizeDataLib;
            @Node.Child private VectorDataLibrary isArrayElementReadableDataLib;
            @Node.Child private VectorDataLibrary readArrayElementDataLib;
            /**
             * Converts the element read by readArrayElement into a value handed to the foreign
             * caller. It is a child node, so it is inserted on specialization.
             */
            @Node.Child private R2Foreign readArrayElementR2Foreign;
            /**
             * Binary profile passed to readArrayElement. Inside the receiver it profiles the
             * invalid-index branch.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile readArrayElementInvalidIndex;
            @Node.Child private VectorDataLibrary isMemberReadableDataLib;
            @Node.Child private VectorDataLibrary isMemberInvocableDataLib;
            @Node.Child private VectorDataLibrary readMemberDataLib;
            @Node.Child private R2Foreign readMemberR2Foreign;
            @Node.Child private VectorDataLibrary invokeMemberDataLib;
            /**
             * The call helper used by invokeMember. It is inserted as a child only when the
             * created object is a Node.
             */
            @Node.Child private RFunction.ExplicitCall invokeMemberExplicitCall;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RExpression) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RExpression;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The interop messages check adoption with assertAdopted, in place of the
                // getRootNode test used by the other two cached libraries.
                assert assertAdopted();
                return ((RExpression) receiver).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RExpression) receiver).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RExpression) receiver).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RExpression) receiver).getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // On the fast path the context reference is already set, and the current RContext
                // is fetched from it on every call instead of being cached as a value.
                if ((state & 0x1) != 0 /* is-active toDisplayString(boolean,RContext) */) {
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference;
                    RContext ctx = contextReference.get();
                    return expr.toDisplayString(allowSideEffects, ctx);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return toDisplayStringAndSpecialize(expr, allowSideEffects);
                }
            }

            /**
             * Takes an RBaseObject, which shows that toDisplayString is declared at that level.
             * RExpression is passed in as a subtype.
             */
            private Object toDisplayStringAndSpecialize(RBaseObject expr, boolean allowSideEffects) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    RContext ctx;
                    TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
                    // The reference is looked up only if it is still null, so it survives
                    // specialization and is used later on the fast path.
                    if (contextRef == null) {
                        this.truffleRLanguageContextReference = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    // The context is fetched under the lock, but the receiver's toDisplayString
                    // runs only after the lock has been released.
                    ctx = contextRef.get();
                    this.stateBits = state = state | 0x1 /* add-active toDisplayString(boolean,RContext) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.toDisplayString(allowSideEffects, ctx);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * The cost reflects only toDisplayString's bit. A node that has served only array
             * reads, say state 0x8, still reports UNINITIALIZED.
             */
            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if ((state & 0x1) == 0 /* is-not active toDisplayString(boolean,RContext) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RExpression) receiver).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RExpression) receiver).getMetaObject();
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RExpression) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // Bit 0x2 means getArraySizeDataLib is adopted, and the receiver computes the size
                // as a long through it.
                if ((state & 0x2) != 0 /* is-active getArraySize(VectorDataLibrary) */) {
                    return expr.getArraySize(this.getArraySizeDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeAndSpecialize(expr);
                }
            }

            private long getArraySizeAndSpecialize(RAbstractVector expr) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Each data-library-based interop message gets its own dispatched child, sized
                    // by RAbstractContainer.getDataLibCacheSize(). No child is shared between
                    // messages.
                    this.getArraySizeDataLib = super.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.stateBits = state = state | 0x2 /* add-active getArraySize(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.getArraySize(this.getArraySizeDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // The long index is passed as is. Range checking against the vector length is left
                // to the receiver's isArrayElementReadable.
                if ((state & 0x4) != 0 /* is-active isArrayElementReadable(long, VectorDataLibrary) */) {
                    return expr.isArrayElementReadable(index, this.isArrayElementReadableDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableAndSpecialize(expr, index);
                }
            }

            private boolean isArrayElementReadableAndSpecialize(RAbstractVector expr, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    this.isArrayElementReadableDataLib = super.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.stateBits = state = state | 0x4 /* add-active isArrayElementReadable(long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.isArrayElementReadable(index, this.isArrayElementReadableDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // Bit 0x8 covers all three helpers, the data library, the R2Foreign converter and
                // the invalid-index profile, because they are set together.
                if ((state & 0x8) != 0 /* is-active readArrayElement(long, VectorDataLibrary, R2Foreign, ConditionProfile) */) {
                    return expr.readArrayElement(index, this.readArrayElementDataLib, this.readArrayElementR2Foreign, this.readArrayElementInvalidIndex);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementAndSpecialize(expr, index);
                }
            }

            /**
             * The specializer declares only InvalidArrayIndexException. Any failure inside the
             * receiver call propagates after the lock has already been released.
             */
            private Object readArrayElementAndSpecialize(RAbstractVector expr, long index) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    this.readArrayElementDataLib = super.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // Both helpers are inserted with super.insert so the converter and the data
                    // library are adopted as children of this node.
                    this.readArrayElementR2Foreign = super.insert(R2Foreign.create());
                    this.readArrayElementInvalidIndex = ConditionProfile.createBinaryProfile();
                    this.stateBits = state = state | 0x8 /* add-active readArrayElement(long, VectorDataLibrary, R2Foreign, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.readArrayElement(index, this.readArrayElementDataLib, this.readArrayElementR2Foreign, this.readArrayElementInvalidIndex);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Forwards directly. Whether this RExpression exposes members is decided by the
                // receiver.
                return ((RExpression) receiver).hasMembers();
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RExpression) receiver).getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // Bit 0x10 guards the member-readability data library. The receiver checks the
                // member name through it.
                if ((state & 0x10) != 0 /* is-active isMemberReadable(String, VectorDataLibrary) */) {
                    return expr.isMemberReadable(member, this.isMemberReadableDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberReadableAndSpecialize(expr, member);
                }
            }

            private boolean isMemberReadableAndSpecialize(RAbstractListBaseVector expr, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Not shared with isMemberInvocable, which has its own child library under bit
                    // 0x20.
                    this.isMemberReadableDataLib = super.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.stateBits = state = state | 0x10 /* add-active isMemberReadable(String, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.isMemberReadable(member, this.isMemberReadableDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // Bit 0x20 guards a separate data library used to decide whether the named member
                // can be invoked.
                if ((state & 0x20) != 0 /* is-active isMemberInvocable(String, VectorDataLibrary) */) {
                    return expr.isMemberInvocable(member, this.isMemberInvocableDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberInvocableAndSpecialize(expr, member);
                }
            }

            private boolean isMemberInvocableAndSpecialize(RAbstractListBaseVector expr, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    this.isMemberInvocableDataLib = super.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.stateBits = state = state | 0x20 /* add-active isMemberInvocable(String, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.isMemberInvocable(member, this.isMemberInvocableDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // Bit 0x40 means readMemberDataLib, readMemberR2Foreign and unknownIdentifier are
                // all set. The receiver uses the profile when it resolves the member name.
                if ((state & 0x40) != 0 /* is-active readMember(String, VectorDataLibrary, R2Foreign, ConditionProfile) */) {
                    return expr.readMember(member, this.readMemberDataLib, this.readMemberR2Foreign, this.unknownIdentifier);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readMemberAndSpecialize(expr, member);
                }
            }

            private Object readMemberAndSpecialize(RAbstractListBaseVector expr, String member) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    this.readMemberDataLib = super.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.readMemberR2Foreign = super.insert(R2Foreign.create());
                    // Created only if invokeMember has not already done so, which keeps a single
                    // unknown-identifier profile for both messages.
                    if (this.unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    this.stateBits = state = state | 0x40 /* add-active readMember(String, VectorDataLibrary, R2Foreign, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.readMember(member, this.readMemberDataLib, this.readMemberR2Foreign, this.unknownIdentifier);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RExpression expr = (RExpression) receiver;
                int state = stateBits;
                // Bit 0x80 means invokeMemberDataLib, unknownIdentifier and
                // invokeMemberExplicitCall are all set. The arguments array goes to the receiver
                // unchanged.
                if ((state & 0x80) != 0 /* is-active invokeMember(String, Object[], VectorDataLibrary, ConditionProfile, ExplicitCall) */) {
                    return expr.invokeMember(member, arguments, this.invokeMemberDataLib, this.unknownIdentifier, this.invokeMemberExplicitCall);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return invokeMemberAndSpecialize(expr, member, arguments);
                }
            }

            private Object invokeMemberAndSpecialize(RAbstractListBaseVector expr, String member, Object[] arguments) throws UnknownIdentifierException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    this.invokeMemberDataLib = super.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    if (this.unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    RFunction.ExplicitCall explicitCall_ = RFunction.ExplicitCall.create();
                    // The instanceof guard means a non-Node result is still stored and used, just
                    // without being adopted into this tree.
                    if ((explicitCall_) instanceof Node) {
                        super.insert((Node) (explicitCall_));
                    }
                    this.invokeMemberExplicitCall = explicitCall_;
                    this.stateBits = state = state | 0x80 /* add-active invokeMember(String, Object[], VectorDataLibrary, ConditionProfile, ExplicitCall) */;
                    lock.unlock();
                    hasLock = false;
                    return expr.invokeMember(member, arguments, this.invokeMemberDataLib, this.unknownIdentifier, this.invokeMemberExplicitCall);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        /**
         * Uncached interop. Each message casts to the receiver supertype that declares the target
         * method and passes uncached data libraries, converters, profiles and call helpers.
         */
        @GeneratedBy(RExpression.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Initialized with the object, not lazily as in the cached node. Every toDisplayString
             * call fetches the current RContext from it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RExpression) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RExpression;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RTruffleBaseObject for the language and source-location queries. This
                // mirrors the cached variant, which reaches the same methods through RExpression.
                return ((RTruffleBaseObject) receiver).hasLanguage();
            }

            @Override
            @TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getLanguage();
            }

            @Override
            @TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasSourceLocation();
            }

            @Override
            @TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getSourceLocation();
            }

            @Override
            @TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject expr = (RBaseObject) receiver;
                // The context is fetched from the stored reference on each call, then passed with
                // allowSideEffects to the receiver's toDisplayString.
                return expr.toDisplayString(allowSideEffects, truffleRLanguageContextReference.get());
            }

            @Override
            @TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).hasMetaObject();
            }

            @Override
            @TruffleBoundary
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).getMetaObject();
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAbstractVector) receiver).hasArrayElements();
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector expr = (RAbstractVector) receiver;
                // Same result path as the cached getArraySize, with the uncached data library in
                // place of an adopted child.
                return expr.getArraySize(VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector expr = (RAbstractVector) receiver;
                return expr.isArrayElementReadable(index, VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector expr = (RAbstractVector) receiver;
                // All three helpers are uncached instances, so the conversion and the
                // invalid-index branch work the same way without any per-site profiling.
                return expr.readArrayElement(index, VECTOR_DATA_LIBRARY.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAbstractListBaseVector) receiver).hasMembers();
            }

            @Override
            @TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAbstractListBaseVector) receiver).getMembers(includeInternal);
            }

            @Override
            @TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector expr = (RAbstractListBaseVector) receiver;
                return expr.isMemberReadable(member, VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector expr = (RAbstractListBaseVector) receiver;
                return expr.isMemberInvocable(member, VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector expr = (RAbstractListBaseVector) receiver;
                // Member lookup uses the uncached data library, converter and profile. An unknown
                // name can surface as UnknownIdentifierException, which the method declares.
                return expr.readMember(member, VECTOR_DATA_LIBRARY.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector expr = (RAbstractListBaseVector) receiver;
                // The uncached ExplicitCall replaces the cached child, and the uncached profile
                // takes the place of the shared unknownIdentifier profile.
                return expr.invokeMember(member, arguments, VECTOR_DATA_LIBRARY.getUncached(), ConditionProfile.getUncached(), RFunction.ExplicitCall.getUncached());
            }

        }
    }
}
