/*
 * Connects RPairList to four Truffle libraries (its own pair-list operations, interop, container
 * and vector data) by registering one export per library when this class is initialized. Each
 * export hands out either a Cached library node or an Uncached one. A Cached node records the
 * cases it has seen as bits in a volatile state_ field, and creates the profiles and child
 * libraries it needs on first use. An Uncached node tests its guards again on every call and
 * passes uncached profiles and libraries. In both, the real work is done by RPairList methods or
 * its nested helpers such as Car, GetTag and GetLength, and many operations split on hasClosure().
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.interop.R2Foreign;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RPairList.class)
final class RPairListGen {

    /**
     * Only the accepts assertions use this factory: they check that an RPairList receiver answers
     * null from dynamic dispatch, so the exports below serve it directly rather than redirecting
     * it to another class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Supplies the nested RPairListLibrary that the getLength and iterable cases need. Cached
     * nodes get a dispatched instance with limit 1 from it; Uncached nodes get the shared uncached
     * instance.
     */
    private static final LibraryFactory<RPairListLibrary> R_PAIR_LIST_LIBRARY_ = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * Supplies the VectorDataLibrary that the container export's isMaterialized and isComplete
     * cases pass into RPairList, either dispatched with RAbstractContainer.getDataLibCacheSize()
     * as limit or uncached.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    static {
        // Runs once, when RPairListGen is initialized. Each export is tied to RPairList.class, so
        // a library lookup for an RPairList receiver can find the matching Cached or Uncached
        // implementation.
        LibraryExport.register(RPairList.class, new RPairListLibraryExports(), new InteropLibraryExports(), new AbstractContainerLibraryExports(), new VectorDataLibraryExports());
    }

    /**
     * Holds only static factories, the registration block and nested export classes, so it is
     * never instantiated.
     */
    private RPairListGen() {
    }

    /**
     * Export of RPairListLibrary for RPairList receivers. Every createCached call returns a new
     * Cached node with state_ at zero, so each call site specializes on its own; createUncached
     * likewise returns a new Uncached instance each time.
     */
    @GeneratedBy(RPairList.class)
    private static final class RPairListLibraryExports extends LibraryExport<RPairListLibrary> {

        private RPairListLibraryExports() {
            // The false argument marks this as an ordinary export for RPairList rather than a
            // default export.
            super(RPairListLibrary.class, RPairList.class, false);
        }

        @Override
        protected RPairListLibrary createUncached(Object receiver) {
            // Checked only when Java assertions are enabled; the framework is expected to ask for
            // a library only with a receiver of the class given to super.
            assert receiver instanceof RPairList;
            RPairListLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected RPairListLibrary createCached(Object receiver) {
            assert receiver instanceof RPairList;
            return new Cached();
        }

        /**
         * Specializing RPairListLibrary node. Bit use in state_: car bits 0-1, setCar 2-3, cdr
         * 4-5, getTag 6-8, setTag 9-10, getLength 11-12, iterable 13, getClosure 14-15. In every
         * pair except getLength the lower bit is the case without closure. For getLength, bit 11
         * is the closure case and bit 12 the case without. Once set, a bit is never cleared, so
         * the node can only widen.
         */
        @GeneratedBy(RPairList.class)
        private static final class Cached extends RPairListLibrary {

            // bit set of the specializations activated so far
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Created only when getLength first sees a receiver with a closure, and set before bit
             * 11 is written to the volatile state_. So a thread that reads bit 11 set also sees
             * this profile.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile getLength_getLengthWithClosure_profile_;
            /**
             * Nested library passed to GetLength.getLengthWithoutClosure. It is inserted as a
             * child so that it is adopted by the same tree as this node.
             */
            @Node.Child private RPairListLibrary getLength_getLengthWithoutClosure_plLib_;
            /**
             * Separate nested library for iterable, so iterable does not share dispatch caches
             * with getLength even though both are created the same way.
             */
            @Node.Child private RPairListLibrary iterable_plLib_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion fails for an RPairList that also declares dynamic dispatch, which
                // this direct export cannot serve. The return value only checks the Java class.
                assert !(receiver instanceof RPairList) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RPairList;
            }

            @Override
            public Object car(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must sit in a node tree before use. An orphaned Cached instance
                // fails here when assertions are on.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // state_ is read once into a local, so every guard below tests the same snapshot
                // even if another thread specializes at the same time.
                int state = this.state_;
                // Testing the whole car mask first lets an uninitialized node skip both guards.
                // Each case then needs both its bit and its receiver guard. With state 0b01 and a
                // receiver that has a closure, both tests fail and control falls to the slow path.
                if ((state & 0b11) != 0) {
                    if ((state & 0b1) != 0 && !arg0Value.hasClosure()) {
                        return RPairList.Car.withoutClosure(arg0Value);
                    }
                    if ((state & 0b10) != 0 && arg0Value.hasClosure()) {
                        return RPairList.Car.withClosure(arg0Value);
                    }
                }
                // Leaves compiled code and invalidates it, so that the next compilation sees the
                // new bit. Without this, compiled code built for the old state would keep
                // deoptimizing on the new case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return carAndSpecialize(arg0Value);
            }

            /**
             * No lock is taken here because no profile or child node is created; the method only
             * ORs a bit into state_. For example, a first call with no closure gives 0b01, and a
             * later call with a closure adds 0b10, giving 0b11.
             */
            private Object carAndSpecialize(RPairList arg0Value) {
                int state = this.state_;
                if (!arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b1;
                    return RPairList.Car.withoutClosure(arg0Value);
                }
                if (arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b10;
                    return RPairList.Car.withClosure(arg0Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

            @Override
            public NodeCost getCost() {
                // Cost is judged from the two car bits alone. A value x of zero is UNINITIALIZED.
                // If x & (x - 1) is zero, exactly one bit is set: 0b10 & 0b01 = 0 gives
                // MONOMORPHIC. Otherwise both are set: 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
                int state = this.state_;
                if ((state & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b11) & ((state & 0b11) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public void setCar(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // Same pattern as car, with bit 2 (0b100) for receivers without closure and bit 3
                // (0b1000) for receivers with one. setCar returns nothing, so each hit case ends
                // with an explicit return to avoid falling into the slow path.
                if ((state & 0b1100) != 0) {
                    if ((state & 0b100) != 0 && !arg0Value.hasClosure()) {
                        RPairList.SetCar.withoutClosureAndOwner(arg0Value, arg1Value);
                        return;
                    }
                    if ((state & 0b1000) != 0 && arg0Value.hasClosure()) {
                        RPairList.SetCar.withClosure(arg0Value, arg1Value);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                setCarAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Writes the bit before doing the update, so a later call with the same kind of
             * receiver stays on the fast path. As with car, no lock is needed because only state_
             * changes.
             */
            private void setCarAndSpecialize(RPairList arg0Value, Object arg1Value) {
                int state = this.state_;
                if (!arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b100;
                    RPairList.SetCar.withoutClosureAndOwner(arg0Value, arg1Value);
                    return;
                }
                if (arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b1000;
                    RPairList.SetCar.withClosure(arg0Value, arg1Value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0Value, arg1Value);
            }

            @Override
            public Object cdr(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // cdr uses bits 4 and 5 (0b10000, 0b100000) and has the same closure split as car,
                // but dispatches to RPairList.Cdr.
                if ((state & 0b110000) != 0) {
                    if ((state & 0b10000) != 0 && !arg0Value.hasClosure()) {
                        return RPairList.Cdr.withoutClosure(arg0Value);
                    }
                    if ((state & 0b100000) != 0 && arg0Value.hasClosure()) {
                        return RPairList.Cdr.withClosure(arg0Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return cdrAndSpecialize(arg0Value);
            }

            /**
             * Example: state 0b1 (car seen without closure) plus a first cdr without closure gives
             * 0b10001. car and cdr track their cases independently in the same int.
             */
            private Object cdrAndSpecialize(RPairList arg0Value) {
                int state = this.state_;
                if (!arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b10000;
                    return RPairList.Cdr.withoutClosure(arg0Value);
                }
                if (arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b100000;
                    return RPairList.Cdr.withClosure(arg0Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

            @Override
            public Object getTag(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // getTag has three cases over bits 6 to 8. Receivers with a closure are split
                // further by RPairList.GetTag.hasSyntaxLHSName. That test runs again on every
                // fast-path call, because the answer can differ between closure receivers.
                if ((state & 0b111000000) != 0) {
                    if ((state & 0b1000000) != 0 && !arg0Value.hasClosure()) {
                        return RPairList.GetTag.withoutClosure(arg0Value);
                    }
                    if ((state & 0b10000000) != 0 && arg0Value.hasClosure() && RPairList.GetTag.hasSyntaxLHSName(arg0Value)) {
                        return RPairList.GetTag.withClosureAndLHSName(arg0Value);
                    }
                    if ((state & 0b100000000) != 0 && arg0Value.hasClosure() && !RPairList.GetTag.hasSyntaxLHSName(arg0Value)) {
                        return RPairList.GetTag.withClosureAndNoLHSName(arg0Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getTagAndSpecialize(arg0Value);
            }

            /**
             * Tries the cases in the same order as the fast path. A closure receiver whose
             * hasSyntaxLHSName is true sets bit 7 (0b10000000, 128); one where it is false sets
             * bit 8 (256). A receiver without a closure sets bit 6 (64) and never evaluates
             * hasSyntaxLHSName.
             */
            private Object getTagAndSpecialize(RPairList arg0Value) {
                int state = this.state_;
                if (!arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b1000000;
                    return RPairList.GetTag.withoutClosure(arg0Value);
                }
                if (arg0Value.hasClosure() && RPairList.GetTag.hasSyntaxLHSName(arg0Value)) {
                    this.state_ = state = state | 0b10000000;
                    return RPairList.GetTag.withClosureAndLHSName(arg0Value);
                }
                if (arg0Value.hasClosure() && !RPairList.GetTag.hasSyntaxLHSName(arg0Value)) {
                    this.state_ = state = state | 0b100000000;
                    return RPairList.GetTag.withClosureAndNoLHSName(arg0Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

            @Override
            public void setTag(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // setTag uses bits 9 and 10 (512 and 1024), with the closure split as in setCar.
                // The two cases call SetTag.withoutClosureWithoutOwner and SetTag.withClosure.
                if ((state & 0b11000000000) != 0) {
                    if ((state & 0b1000000000) != 0 && !arg0Value.hasClosure()) {
                        RPairList.SetTag.withoutClosureWithoutOwner(arg0Value, arg1Value);
                        return;
                    }
                    if ((state & 0b10000000000) != 0 && arg0Value.hasClosure()) {
                        RPairList.SetTag.withClosure(arg0Value, arg1Value);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                setTagAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Like setCarAndSpecialize: it only ORs a bit, so no lock is taken, and the tag update
             * runs right after the state write.
             */
            private void setTagAndSpecialize(RPairList arg0Value, Object arg1Value) {
                int state = this.state_;
                if (!arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b1000000000;
                    RPairList.SetTag.withoutClosureWithoutOwner(arg0Value, arg1Value);
                    return;
                }
                if (arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b10000000000;
                    RPairList.SetTag.withClosure(arg0Value, arg1Value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0Value, arg1Value);
            }

            @Override
            public int getLength(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // Unlike the other pairs, the closure test comes first: bit 11 (2048) guards the
                // closure case and bit 12 (4096) the case without. Each case gets a different
                // helper argument, a BranchProfile or a nested RPairListLibrary.
                if ((state & 0b1100000000000) != 0) {
                    if ((state & 0b100000000000) != 0 && arg0Value.hasClosure()) {
                        // The profile field is non-null whenever bit 11 is seen, because the slow
                        // path stores it before publishing the bit through the volatile state_.
                        return RPairList.GetLength.getLengthWithClosure(arg0Value, getLength_getLengthWithClosure_profile_);
                    }
                    if ((state & 0b1000000000000) != 0 && !arg0Value.hasClosure()) {
                        return RPairList.GetLength.getLengthWithoutClosure(arg0Value, getLength_getLengthWithoutClosure_plLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getLengthAndSpecialize(arg0Value);
            }

            /**
             * Takes the node lock because this method creates and stores a profile or child node.
             * state_ is read again under the lock, so the fresh bit is ORed onto whatever other
             * threads have already published.
             */
            private int getLengthAndSpecialize(RPairList arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    if (arg0Value.hasClosure()) {
                        // A new BranchProfile is made each time this branch runs. The field is
                        // overwritten rather than reused, unlike the null-checked profiles in the
                        // interop and container exports.
                        this.getLength_getLengthWithClosure_profile_ = BranchProfile.create();
                        this.state_ = state = state | 0b100000000000;
                        // The lock is released before the length is computed. It therefore guards
                        // only the field and state_ writes, and never the nested list walk.
                        // Clearing hasLock stops the finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return RPairList.GetLength.getLengthWithClosure(arg0Value, getLength_getLengthWithClosure_profile_);
                    }
                    if (arg0Value.hasClosure()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
                    }
                    // insert adopts the dispatched library as a child of this node. A dispatched
                    // library with limit 1 keeps a specialized library for one receiver kind, and
                    // the nested call goes through it.
                    this.getLength_getLengthWithoutClosure_plLib_ = super.insert((RPairListLibrary) R_PAIR_LIST_LIBRARY_.createDispatched(1));
                    this.state_ = state = state | 0b1000000000000;
                    lock.unlock();
                    hasLock = false;
                    return RPairList.GetLength.getLengthWithoutClosure(arg0Value, getLength_getLengthWithoutClosure_plLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Iterable<RPairList> iterable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // iterable has a single case with no guard, bit 13 (8192). Once it is set, every
                // call goes straight to RPairList.Iterable.iterable with the stored nested
                // library.
                if ((state & 0b10000000000000) != 0) {
                    return RPairList.Iterable.iterable(arg0Value, iterable_plLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return iterableAndSpecialize(arg0Value);
            }

            /**
             * The lock pattern is the same as in getLengthAndSpecialize: the nested library is
             * created and inserted, bit 13 is published, the lock is dropped, and then the
             * Iterable is built.
             */
            private Iterable<RPairList> iterableAndSpecialize(RPairList arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    this.iterable_plLib_ = super.insert((RPairListLibrary) R_PAIR_LIST_LIBRARY_.createDispatched(1));
                    this.state_ = state = state | 0b10000000000000;
                    lock.unlock();
                    hasLock = false;
                    return RPairList.Iterable.iterable(arg0Value, iterable_plLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Closure getClosure(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // getClosure uses bits 14 (16384) and 15 (32768), with the lower bit for receivers
                // without closure. Like car, it needs no lock on its slow path.
                if ((state & 0b1100000000000000) != 0) {
                    if ((state & 0b100000000000000) != 0 && !arg0Value.hasClosure()) {
                        return RPairList.GetClosure.withoutClosure(arg0Value);
                    }
                    if ((state & 0b1000000000000000) != 0 && arg0Value.hasClosure()) {
                        return RPairList.GetClosure.withClosure(arg0Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getClosureAndSpecialize(arg0Value);
            }

            /**
             * The first call with a closure receiver on a fresh node leaves state_ at
             * 0b1000000000000000. Other operations' bits are unaffected.
             */
            private Closure getClosureAndSpecialize(RPairList arg0Value) {
                int state = this.state_;
                if (!arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b100000000000000;
                    return RPairList.GetClosure.withoutClosure(arg0Value);
                }
                if (arg0Value.hasClosure()) {
                    this.state_ = state = state | 0b1000000000000000;
                    return RPairList.GetClosure.withClosure(arg0Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

        }

        /**
         * Holds no state and is never specialized. Every method evaluates the same guards, in the
         * same order, as the Cached slow path, and substitutes uncached profiles and libraries for
         * the ones the Cached node stores in fields.
         */
        @GeneratedBy(RPairList.class)
        private static final class Uncached extends RPairListLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Marked as a boundary, so partial evaluation does not inline the instanceof and
                // the dispatch assertion into compiled callers.
                assert !(receiver instanceof RPairList) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RPairList;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this node cannot be adopted into a tree. That is also why
                // its methods do not assert getRootNode() != null as the Cached ones do.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it handles every accepted receiver through
                // generic code rather than a recorded set of cases.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object car(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // The closure test runs on every call, because there is no state to skip it; the
                // second test is the exact complement of the first.
                if (!arg0Value.hasClosure()) {
                    return RPairList.Car.withoutClosure(arg0Value);
                }
                if (arg0Value.hasClosure()) {
                    return RPairList.Car.withClosure(arg0Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setCar(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                if (!arg0Value.hasClosure()) {
                    RPairList.SetCar.withoutClosureAndOwner(arg0Value, arg1Value);
                    return;
                }
                if (arg0Value.hasClosure()) {
                    RPairList.SetCar.withClosure(arg0Value, arg1Value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0Value, arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object cdr(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                if (!arg0Value.hasClosure()) {
                    return RPairList.Cdr.withoutClosure(arg0Value);
                }
                if (arg0Value.hasClosure()) {
                    return RPairList.Cdr.withClosure(arg0Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getTag(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // Same three-way split as the Cached getTag. Receivers without a closure return
                // before hasSyntaxLHSName is evaluated, and closure receivers evaluate it at most
                // twice.
                if (!arg0Value.hasClosure()) {
                    return RPairList.GetTag.withoutClosure(arg0Value);
                }
                if (arg0Value.hasClosure() && RPairList.GetTag.hasSyntaxLHSName(arg0Value)) {
                    return RPairList.GetTag.withClosureAndLHSName(arg0Value);
                }
                if (arg0Value.hasClosure() && !RPairList.GetTag.hasSyntaxLHSName(arg0Value)) {
                    return RPairList.GetTag.withClosureAndNoLHSName(arg0Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setTag(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                if (!arg0Value.hasClosure()) {
                    RPairList.SetTag.withoutClosureWithoutOwner(arg0Value, arg1Value);
                    return;
                }
                if (arg0Value.hasClosure()) {
                    RPairList.SetTag.withClosure(arg0Value, arg1Value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0Value, arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // BranchProfile.getUncached stands in for the per-node profile, and the uncached
                // RPairListLibrary serves the nested walk for lists without a closure.
                if (arg0Value.hasClosure()) {
                    return RPairList.GetLength.getLengthWithClosure(arg0Value, BranchProfile.getUncached());
                }
                if (!arg0Value.hasClosure()) {
                    return RPairList.GetLength.getLengthWithoutClosure(arg0Value, R_PAIR_LIST_LIBRARY_.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Iterable<RPairList> iterable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // There is no guard; iterable always gets the uncached RPairListLibrary here.
                return RPairList.Iterable.iterable(arg0Value, R_PAIR_LIST_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Closure getClosure(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // Mirrors the Cached getClosure split. Closure receivers go to
                // GetClosure.withClosure, and the others go to GetClosure.withoutClosure.
                if (!arg0Value.hasClosure()) {
                    return RPairList.GetClosure.withoutClosure(arg0Value);
                }
                if (arg0Value.hasClosure()) {
                    return RPairList.GetClosure.withClosure(arg0Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

        }
    }

    /**
     * Interop export of RPairList. Most messages forward straight to same-named RPairList methods
     * and need no state. toDisplayString, readArrayElement, readMember and invokeMember need
     * profiles, nodes or the RContext, so their Cached forms specialize.
     */
    @GeneratedBy(RPairList.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RPairList.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RPairList;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RPairList;
            return new Cached();
        }

        /**
         * Bits of state_: toDisplayString 0b1, readArrayElement 0b10, readMember 0b100,
         * invokeMember 0b1000. There is one case per message, so each bit records only whether
         * that message's helpers have been created yet.
         */
        @GeneratedBy(RPairList.class)
        private static final class Cached extends InteropLibrary {

            // bit set of the specializations activated so far
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Shared between readArrayElement and readMember. Whichever specializes first inserts
             * it, and the other finds it non-null and reuses it.
             */
            @Node.Child private R2Foreign r2Foreign;
            /**
             * Binary condition profile shared by readArrayElement, readMember and invokeMember. It
             * is created once by whichever of the three specializes first.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile unknownIdentifier;
            /**
             * Looked up from TruffleRLanguage on the first toDisplayString specialization, then
             * kept. The RContext itself is fetched through it on each call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Call node that invokeMember passes into RPairList.invokeMember. It is created on the
             * first invokeMember specialization.
             */
            @Node.Child private RFunction.ExplicitCall invokeMemberNode__c_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RPairList) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RPairList;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Interop nodes check adoption with assertAdopted rather than the explicit
                // getRootNode test used by the other exports.
                assert assertAdopted();
                // Stateless messages like this one cast the receiver and forward the call.
                // Receivers are RPairList whenever accepts holds, so the cast matches.
                return ((RPairList) receiver).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object arg0Value_, boolean arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                if ((state & 0b1) != 0) {
                    // The fast path reads the stored reference and calls get() every time, so the
                    // context is resolved per call rather than captured once at specialization.
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    RContext toDisplayStringNode__ctx__ = truffleRLanguageContextReference__.get();
                    return arg0Value.toDisplayString(arg1Value, toDisplayStringNode__ctx__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayStringNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * The parameter is typed RBaseObject, so only that type's toDisplayString is needed;
             * the RPairList argument is passed straight through.
             */
            private Object toDisplayStringNode_AndSpecialize(RBaseObject arg0Value, boolean arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    RContext toDisplayStringNode__ctx__ = null;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The reference is looked up only when the field is still null, and it is
                    // written under the lock, so a second specialization reuses the first lookup.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = lookupContextReference(TruffleRLanguage.class);
                    }
                    toDisplayStringNode__ctx__ = truffleRLanguageContextReference__1.get();
                    this.state_ = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.toDisplayString(arg1Value, toDisplayStringNode__ctx__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                // Cost reflects only the toDisplayString bit. A node that has specialized
                // readMember but not toDisplayString still reports UNINITIALIZED.
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).getMetaObject();
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // When bit 0b10 is set, both r2Foreign and unknownIdentifier are known to be
                // present, and the index is passed through unchanged as a long.
                if ((state & 0b10) != 0) {
                    return arg0Value.readArrayElement(arg1Value, r2Foreign, unknownIdentifier);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(arg0Value, arg1Value);
            }

            private Object readArrayElementNode_AndSpecialize(RPairList arg0Value, long arg1Value) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // The null checks let this method reuse helpers created by readMember. For
                    // example, after readMember the state is 0b100 and both fields are set; a
                    // first readArrayElement then only adds 0b10, giving 0b110.
                    if (r2Foreign == null) {
                        this.r2Foreign = super.insert(R2Foreign.create());
                    }
                    if (unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.readArrayElement(arg1Value, r2Foreign, unknownIdentifier);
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
                return ((RPairList) receiver).hasMembers();
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).isMemberReadable(member);
            }

            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RPairList) receiver).isMemberInvocable(member);
            }

            @Override
            public Object readMember(Object arg0Value_, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // Uses the same shared r2Foreign and unknownIdentifier as readArrayElement,
                // guarded by bit 0b100.
                if ((state & 0b100) != 0) {
                    return arg0Value.readMember(arg1Value, r2Foreign, unknownIdentifier);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(arg0Value, arg1Value);
            }

            private Object readMemberNode_AndSpecialize(RPairList arg0Value, String arg1Value) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // Mirrors readArrayElementNode_AndSpecialize: each helper is created only if
                    // the other message has not already done so.
                    if (r2Foreign == null) {
                        this.r2Foreign = super.insert(R2Foreign.create());
                    }
                    if (unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.readMember(arg1Value, r2Foreign, unknownIdentifier);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object invokeMember(Object arg0Value_, String arg1Value, Object... arg2Value) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // Bit 0b1000 guards the case. The varargs array is passed to
                // RPairList.invokeMember as it arrived.
                if ((state & 0b1000) != 0) {
                    return arg0Value.invokeMember(arg1Value, arg2Value, unknownIdentifier, invokeMemberNode__c_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            private Object invokeMemberNode_AndSpecialize(RPairList arg0Value, String arg1Value, Object[] arg2Value) throws UnknownIdentifierException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // Only the condition profile can be shared with the read messages; the
                    // ExplicitCall belongs to invokeMember alone.
                    if (unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    RFunction.ExplicitCall invokeMemberNode__c___ = RFunction.ExplicitCall.create();
                    // ExplicitCall.create() is statically an RFunction.ExplicitCall, so it is
                    // inserted as a child only when that instance is also a Node. The field is
                    // assigned in either case.
                    if (invokeMemberNode__c___ instanceof Node) {
                        super.insert((Node) invokeMemberNode__c___);
                    }
                    this.invokeMemberNode__c_ = invokeMemberNode__c___;
                    this.state_ = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.invokeMember(arg1Value, arg2Value, unknownIdentifier, invokeMemberNode__c_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        /**
         * The uncached interop form needs no state. The only thing it keeps is a context
         * reference, and read and invoke messages use getUncached profiles and nodes.
         */
        @GeneratedBy(RPairList.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up when the Uncached instance is constructed, which happens on each
             * createUncached call. toDisplayString then uses it for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RPairList) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RPairList;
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
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object arg0Value_, boolean arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // Same cast as the Cached slow path's parameter type. The current RContext is
                // fetched through the stored reference on each call.
                RBaseObject arg0Value = (RBaseObject) arg0Value_;
                return arg0Value.toDisplayString(arg1Value, truffleRLanguageContextReference_.get());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).getMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // R2Foreign.getUncached and ConditionProfile.getUncached replace the shared cached
                // helpers, and nothing is created per call.
                return arg0Value.readArrayElement(arg1Value, R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).getMembers(includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).isMemberReadable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).isMemberInvocable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object arg0Value_, String arg1Value) throws UnknownIdentifierException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // Uses the same uncached helper pair as readArrayElement, and the member name is
                // passed through unchanged.
                return arg0Value.readMember(arg1Value, R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object arg0Value_, String arg1Value, Object... arg2Value) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // Passes the uncached ExplicitCall in place of the call node that the Cached form
                // inserts.
                return arg0Value.invokeMember(arg1Value, arg2Value, ConditionProfile.getUncached(), RFunction.ExplicitCall.getUncached());
            }

        }
    }

    /**
     * Container export of RPairList. Type queries, empty-copy creation, materialization checks,
     * length and completeness go through RPairList's containerLib methods, several of which need
     * profiles or a nested VectorDataLibrary.
     */
    @GeneratedBy(RPairList.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {

        private AbstractContainerLibraryExports() {
            super(AbstractContainerLibrary.class, RPairList.class, false);
        }

        @Override
        protected AbstractContainerLibrary createUncached(Object receiver) {
            assert receiver instanceof RPairList;
            AbstractContainerLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected AbstractContainerLibrary createCached(Object receiver) {
            assert receiver instanceof RPairList;
            return new Cached();
        }

        /**
         * Bits of state_: getType 0b1, createEmptySameType 0b10, isMaterialized 0b100, getLength
         * with closure 0b1000 and without 0b10000, isComplete 0b100000. cachedMaterialize,
         * materialize, duplicate and toNative keep no state.
         */
        @GeneratedBy(RPairList.class)
        private static final class Cached extends AbstractContainerLibrary {

            // bit set of the specializations activated so far
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Identity profile shared by getType and createEmptySameType. Each of their slow paths
             * creates it only if it is still null.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile rtypeProfile;
            /**
             * Equality profile used only by createEmptySameType. It is profiled separately from
             * the type profile because it is compared by equality, not identity.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile containerLibCreateEmptySameTypeNode__fillWithNAProfile_;
            /**
             * Separate nested data libraries for isMaterialized and isComplete, each dispatched
             * with RAbstractContainer.getDataLibCacheSize() as its limit.
             */
            @Node.Child private VectorDataLibrary containerLibIsMaterializedNode__dataLib_;
            /**
             * These getLength helpers belong to this node alone. An RPairListLibrary or
             * VectorDataLibrary node specializing getLength does not fill them.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile getLength_getLengthWithClosure_profile_;
            @Node.Child private RPairListLibrary getLength_getLengthWithoutClosure_plLib_;
            @Node.Child private VectorDataLibrary containerLibIsCompleteNode__dataLib_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RPairList) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RPairList;
            }

            @Override
            public RType getType(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                if ((state & 0b1) != 0) {
                    // Bit 0b1 guarantees rtypeProfile is set, because the slow path stores it
                    // before publishing the bit.
                    return arg0Value.containerLibGetType(rtypeProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibGetTypeNode_AndSpecialize(arg0Value);
            }

            /**
             * Typed as RAbstractContainer because only containerLibGetType is needed. An RPairList
             * passed here is used through that type.
             */
            private RType containerLibGetTypeNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    if (rtypeProfile == null) {
                        this.rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    this.state_ = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibGetType(rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                // Only the getType bit feeds the cost, so specializing only isComplete still
                // reports UNINITIALIZED.
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public RAbstractVector createEmptySameType(Object arg0Value_, int arg1Value, boolean arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                if ((state & 0b10) != 0) {
                    // arg1Value is the requested length and arg2Value the fill flag, passed as
                    // given. Both profiles go to RPairList, the second shared with getType.
                    return arg0Value.containerLibCreateEmptySameType(arg1Value, arg2Value, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibCreateEmptySameTypeNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            private RAbstractVector containerLibCreateEmptySameTypeNode_AndSpecialize(RAbstractContainer arg0Value, int arg1Value, boolean arg2Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // The equality profile is created unconditionally, because only this method
                    // uses it. The type profile is reused if getType made it first. For example,
                    // state 0b1 becomes 0b11 with a single identity profile between the two
                    // methods.
                    this.containerLibCreateEmptySameTypeNode__fillWithNAProfile_ = ValueProfile.createEqualityProfile();
                    if (rtypeProfile == null) {
                        this.rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    this.state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibCreateEmptySameType(arg1Value, arg2Value, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMaterialized(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                if ((state & 0b100) != 0) {
                    // Bit 0b100 guarantees the data library child is present, and RPairList uses
                    // it for the materialization check.
                    return arg0Value.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibIsMaterializedNode_AndSpecialize(arg0Value);
            }

            private boolean containerLibIsMaterializedNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // Inserting adopts the dispatched library so that it can specialize on up to
                    // the configured number of data receivers under this node.
                    this.containerLibIsMaterializedNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int getLength(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // Uses the same closure split and helpers as the RPairListLibrary getLength,
                // shifted to bits 3 and 4 of this node's own state.
                if ((state & 0b11000) != 0) {
                    if ((state & 0b1000) != 0 && arg0Value.hasClosure()) {
                        return RPairList.GetLength.getLengthWithClosure(arg0Value, getLength_getLengthWithClosure_profile_);
                    }
                    if ((state & 0b10000) != 0 && !arg0Value.hasClosure()) {
                        return RPairList.GetLength.getLengthWithoutClosure(arg0Value, getLength_getLengthWithoutClosure_plLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getLengthAndSpecialize(arg0Value);
            }

            private int getLengthAndSpecialize(RPairList arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // A fresh BranchProfile is stored each time this branch runs; for receivers
                    // without a closure, a dispatched RPairListLibrary with limit 1 is inserted
                    // instead.
                    if (arg0Value.hasClosure()) {
                        this.getLength_getLengthWithClosure_profile_ = BranchProfile.create();
                        this.state_ = state = state | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return RPairList.GetLength.getLengthWithClosure(arg0Value, getLength_getLengthWithClosure_profile_);
                    }
                    if (arg0Value.hasClosure()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
                    }
                    this.getLength_getLengthWithoutClosure_plLib_ = super.insert((RPairListLibrary) R_PAIR_LIST_LIBRARY_.createDispatched(1));
                    this.state_ = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return RPairList.GetLength.getLengthWithoutClosure(arg0Value, getLength_getLengthWithoutClosure_plLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isComplete(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                if ((state & 0b100000) != 0) {
                    // Bit 0b100000 guards a separate data library child. Completeness and
                    // materialization therefore never share one dispatch cache.
                    return arg0Value.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibIsCompleteNode_AndSpecialize(arg0Value);
            }

            private boolean containerLibIsCompleteNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    this.containerLibIsCompleteNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RAbstractContainer cachedMaterialize(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // Passes this cached library itself. That lets containerLibCachedMaterialize make
                // its own container calls through the same specialized node instead of creating
                // another.
                AbstractContainerLibrary containerLibCachedMaterializeNode__containerLibrary__ = this;
                return arg0Value.containerLibCachedMaterialize(containerLibCachedMaterializeNode__containerLibrary__);
            }

            @Override
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Forwards with no profile or state. Unlike cachedMaterialize, it receives no
                // library to call back into.
                return ((RPairList) receiver).containerLibMaterialize();
            }

            @Override
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // The deep flag is passed through unchanged to RPairList.duplicate.
                return ((RPairList) receiver).duplicate(deep);
            }

            /**
             * Forwards to containerLibToNative and returns nothing; no state bit is recorded.
             */
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RPairList) receiver).containerLibToNative();
            }

        }

        /**
         * Stateless container export. It casts most receivers to RAbstractContainer and only
         * getLength and duplicate to RPairList, matching the parameter types the containerLib
         * methods need.
         */
        @GeneratedBy(RPairList.class)
        private static final class Uncached extends AbstractContainerLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RPairList) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RPairList;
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
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                return arg0Value.containerLibGetType(ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractVector createEmptySameType(Object arg0Value_, int arg1Value, boolean arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // The same uncached ValueProfile serves both the fill-with-NA value and the type,
                // where the Cached form keeps two distinct profiles.
                return arg0Value.containerLibCreateEmptySameType(arg1Value, arg2Value, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMaterialized(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // The uncached VectorDataLibrary replaces the dispatched child used by the Cached
                // isMaterialized; isComplete below does the same.
                return arg0Value.containerLibIsMaterialized(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                if (arg0Value.hasClosure()) {
                    return RPairList.GetLength.getLengthWithClosure(arg0Value, BranchProfile.getUncached());
                }
                if (!arg0Value.hasClosure()) {
                    return RPairList.GetLength.getLengthWithoutClosure(arg0Value, R_PAIR_LIST_LIBRARY_.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isComplete(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                return arg0Value.containerLibIsComplete(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer cachedMaterialize(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // Passes this Uncached library, so any container calls made inside materialization
                // also take the uncached path.
                return arg0Value.containerLibCachedMaterialize(this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAbstractContainer) receiver).containerLibMaterialize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).duplicate(deep);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RPairList) receiver).containerLibToNative();
            }

        }
    }

    /**
     * Vector-data export of RPairList. Length and sequential iteration specialize with profiles,
     * and everything else, including element reads and writes through the various iterators,
     * forwards straight to RPairList.
     */
    @GeneratedBy(RPairList.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            super(VectorDataLibrary.class, RPairList.class, false);
        }

        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            assert receiver instanceof RPairList;
            VectorDataLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof RPairList;
            return new Cached();
        }

        /**
         * Bits of state_: getLength with closure 0b1 and without 0b10, iterator 0b100, nextImpl
         * 0b1000, nextWithWrap 0b10000. Only the two getLength bits take part in getCost.
         */
        @GeneratedBy(RPairList.class)
        private static final class Cached extends VectorDataLibrary {

            // bit set of the specializations activated so far
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Counting loop profile shared by iterator and nextImpl. Whichever specializes first
             * creates it, so both feed the same loop statistics.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile SeqItLoopProfile;
            @CompilerDirectives.CompilationFinal private BranchProfile getLength_getLengthWithClosure_profile_;
            @Node.Child private RPairListLibrary getLength_getLengthWithoutClosure_plLib_;
            /**
             * Binary profile used only by nextWithWrap and created unconditionally on its slow
             * path.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile nextWithWrapNode__wrapProfile_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RPairList) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RPairList;
            }

            @Override
            public int getLength(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                if ((state & 0b11) != 0) {
                    if ((state & 0b1) != 0 && arg0Value.hasClosure()) {
                        // Same closure split as the other two getLength implementations, but
                        // stored in bits 0 and 1 of this node.
                        return RPairList.GetLength.getLengthWithClosure(arg0Value, getLength_getLengthWithClosure_profile_);
                    }
                    if ((state & 0b10) != 0 && !arg0Value.hasClosure()) {
                        return RPairList.GetLength.getLengthWithoutClosure(arg0Value, getLength_getLengthWithoutClosure_plLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getLengthAndSpecialize(arg0Value);
            }

            /**
             * The lock pattern matches the other getLength slow paths. Helpers are stored and the
             * bit published under the lock, and the length walk runs after the unlock.
             */
            private int getLengthAndSpecialize(RPairList arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    if (arg0Value.hasClosure()) {
                        this.getLength_getLengthWithClosure_profile_ = BranchProfile.create();
                        this.state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return RPairList.GetLength.getLengthWithClosure(arg0Value, getLength_getLengthWithClosure_profile_);
                    }
                    if (arg0Value.hasClosure()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
                    }
                    this.getLength_getLengthWithoutClosure_plLib_ = super.insert((RPairListLibrary) R_PAIR_LIST_LIBRARY_.createDispatched(1));
                    this.state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return RPairList.GetLength.getLengthWithoutClosure(arg0Value, getLength_getLengthWithoutClosure_plLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Example: state 0b10 (length without closure only) gives 0b10 & 0b01 = 0, so
                // MONOMORPHIC. Adding iterator bits, such as 0b110, leaves the masked value
                // unchanged.
                int state = this.state_;
                if ((state & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b11) & ((state & 0b11) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RPairList) receiver).getNACheck();
            }

            @Override
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Uses dataLibGetType, which is distinct from the container export's
                // containerLibGetType and takes no profile.
                return ((RPairList) receiver).dataLibGetType();
            }

            @Override
            public boolean isWriteable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RPairList) receiver).isWriteable();
            }

            @Override
            public Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // The deep flag passes through to dataLibCopy, while the container export's
                // duplicate calls RPairList.duplicate.
                return ((RPairList) receiver).dataLibCopy(deep);
            }

            @Override
            public Object materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RPairList) receiver).dataLibMaterialize();
            }

            @Override
            public SeqIterator iterator(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                // Bit 0b100 guarantees SeqItLoopProfile is set, whichever of iterator or nextImpl
                // created it.
                if ((state & 0b100) != 0) {
                    return arg0Value.iterator(SeqItLoopProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return iteratorNode_AndSpecialize(arg0Value);
            }

            private SeqIterator iteratorNode_AndSpecialize(RPairList arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // Reuses a profile that nextImpl may already have made. For example, nextImpl
                    // first gives 0b1000 with the profile created, then iterator adds 0b100 for
                    // 0b1100, still with one profile.
                    if (SeqItLoopProfile == null) {
                        this.SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    this.state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.iterator(SeqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean nextImpl(Object arg0Value_, SeqIterator arg1Value, boolean arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                if ((state & 0b1000) != 0) {
                    // The iterator and boolean flag pass through unchanged. The loop profile is
                    // the same one iterator received, so both calls profile one loop.
                    return arg0Value.nextImpl(arg1Value, arg2Value, SeqItLoopProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return nextImplNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            private boolean nextImplNode_AndSpecialize(RPairList arg0Value, SeqIterator arg1Value, boolean arg2Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // Same null check as in iteratorNode_AndSpecialize, so neither method replaces
                    // a profile the other already created.
                    if (SeqItLoopProfile == null) {
                        this.SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    this.state_ = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.nextImpl(arg1Value, arg2Value, SeqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void nextWithWrap(Object arg0Value_, SeqIterator arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RPairList arg0Value = (RPairList) arg0Value_;
                int state = this.state_;
                if ((state & 0b10000) != 0) {
                    // Advances the iterator with wrapping through RPairList.nextWithWrap. This
                    // method returns nothing, so the fast path returns explicitly to avoid the
                    // slow path.
                    arg0Value.nextWithWrap(arg1Value, nextWithWrapNode__wrapProfile_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                nextWithWrapNode_AndSpecialize(arg0Value, arg1Value);
            }

            private void nextWithWrapNode_AndSpecialize(RPairList arg0Value, SeqIterator arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // No null check here, because no other method reads this profile; a second
                    // specialization would simply replace it.
                    this.nextWithWrapNode__wrapProfile_ = ConditionProfile.createBinaryProfile();
                    this.state_ = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    arg0Value.nextWithWrap(arg1Value, nextWithWrapNode__wrapProfile_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RandomAccessIterator randomAccessIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // The random-access and write iterators are built by RPairList without any
                // profile, so these methods keep no state bit.
                return ((RPairList) receiver).randomAccessIterator();
            }

            @Override
            public SeqWriteIterator writeIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RPairList) receiver).writeIterator();
            }

            @Override
            public RandomAccessWriteIterator randomAccessWriteIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RPairList) receiver).randomAccessWriteIterator();
            }

            @Override
            public Object[] getReadonlyListData(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Two list-data views are forwarded here: getReadonlyListData and, below,
                // getListDataCopy, whose name implies a copy. Each is whatever RPairList returns.
                return ((RPairList) receiver).getReadonlyListData();
            }

            @Override
            public Object[] getListDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RPairList) receiver).getListDataCopy();
            }

            @Override
            public Object getElementAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Index reads forward directly; the index is passed without any range check at
                // this level.
                return ((RPairList) receiver).getElementAt(index);
            }

            @Override
            public Object getNextElement(Object receiver, SeqIterator it) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RPairList) receiver).getNextElement(it);
            }

            @Override
            public Object getElement(Object receiver, RandomAccessIterator it, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RPairList) receiver).getElement(it, index);
            }

            @Override
            public void setElementAt(Object receiver, int index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Writes forward directly as well. setElementAt, setNextElement and setElement
                // each hand their index, iterator and value to RPairList unchanged.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RPairList) receiver).setElementAt(index, value);
            }

            @Override
            public void setNextElement(Object receiver, SeqWriteIterator it, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RPairList) receiver).setNextElement(it, value);
            }

            @Override
            public void setElement(Object receiver, RandomAccessWriteIterator it, int index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RPairList) receiver).setElement(it, index, value);
            }

        }

        /**
         * Stateless vector-data export. getLength keeps the closure split, and the iterator
         * methods receive uncached loop and condition profiles in place of the Cached fields.
         */
        @GeneratedBy(RPairList.class)
        private static final class Uncached extends VectorDataLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RPairList) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RPairList;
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
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                if (arg0Value.hasClosure()) {
                    // An uncached BranchProfile and RPairListLibrary stand in for the per-node
                    // helpers of the Cached getLength.
                    return RPairList.GetLength.getLengthWithClosure(arg0Value, BranchProfile.getUncached());
                }
                if (!arg0Value.hasClosure()) {
                    return RPairList.GetLength.getLengthWithoutClosure(arg0Value, R_PAIR_LIST_LIBRARY_.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).getNACheck();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).dataLibGetType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isWriteable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).isWriteable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).dataLibCopy(deep);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).dataLibMaterialize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SeqIterator iterator(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // LoopConditionProfile.getUncached replaces the shared counting profile, so no
                // loop statistics are gathered on this path.
                return arg0Value.iterator(LoopConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean nextImpl(Object arg0Value_, SeqIterator arg1Value, boolean arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // Uses the same uncached loop profile as iterator, mirroring the sharing between
                // the two in the Cached form.
                return arg0Value.nextImpl(arg1Value, arg2Value, LoopConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void nextWithWrap(Object arg0Value_, SeqIterator arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RPairList arg0Value = (RPairList) arg0Value_;
                // ConditionProfile.getUncached takes the place of the Cached node's wrap profile.
                arg0Value.nextWithWrap(arg1Value, ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RandomAccessIterator randomAccessIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).randomAccessIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SeqWriteIterator writeIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).writeIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RandomAccessWriteIterator randomAccessWriteIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).randomAccessWriteIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object[] getReadonlyListData(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The data accessors from here on forward to RPairList exactly as in the Cached
                // form, only behind a boundary and without the adoption check.
                return ((RPairList) receiver).getReadonlyListData();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object[] getListDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).getListDataCopy();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getElementAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).getElementAt(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNextElement(Object receiver, SeqIterator it) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).getNextElement(it);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getElement(Object receiver, RandomAccessIterator it, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RPairList) receiver).getElement(it, index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setElementAt(Object receiver, int index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RPairList) receiver).setElementAt(index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setNextElement(Object receiver, SeqWriteIterator it, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RPairList) receiver).setNextElement(it, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setElement(Object receiver, RandomAccessWriteIterator it, int index, Object value) {
                // The last write path also forwards its iterator, index and value to
                // RPairList.setElement unchanged.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RPairList) receiver).setElement(it, index, value);
            }

        }
    }
}
