/*
 * Provides two self-specializing nodes that run a delegate RNode and convert its result, one to an
 * index and one to a value, picking a conversion path from the runtime type of each result. Each
 * node keeps a specializationState bitmask of active paths and an exclusions mask of paths that
 * may not be activated again. The execute methods read the state once, try the active paths in a
 * fixed order, and call executeAndSpecialize when none fits. That method takes the node lock, sets
 * the bit for the path that matches, then releases the lock before converting. The value node also
 * keeps a bounded chain of cached VectorDataLibrary entries per vector data kind and, once that
 * chain is full, switches to a single uncached library.
 */
package com.oracle.truffle.r.nodes.helpers;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.nodes.RNode;

import java.util.concurrent.locks.Lock;

/**
 * Holds the index and value conversion nodes plus one library factory shared by every value node.
 */
@GeneratedBy(SpecialsUtils.class)
public final class SpecialsUtilsFactory {

    /**
     * Index conversion with three paths: state bit 0b1 sends Integer results to convertInteger,
     * 0b10 sends Double results to convertDouble, and 0b100 sends any result to convert;
     * exclusions uses the same bit positions.
     */
    @GeneratedBy(SpecialsUtils.ConvertIndex.class)
    public static final class ConvertIndexNodeGen extends SpecialsUtils.ConvertIndex {

        /**
         * Node that produces the raw value; execute(VirtualFrame) runs it, while execute(Object)
         * receives an already computed value and does not run it.
         */
        @Node.Child private RNode delegate;
        /**
         * Bit set of active paths; 0 means nothing has been seen yet, so every execute entry point
         * ends in executeAndSpecialize on first use.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;
        /**
         * Paths barred from being re-enabled: 0b10 is set when convertDouble throws
         * IllegalArgumentException, and 0b1 together with 0b10 once the generic path takes over.
         */
        @CompilerDirectives.CompilationFinal private int exclusions;

        private ConvertIndexNodeGen(RNode delegate) {
            this.delegate = delegate;
        }

        @Override
        protected RNode getDelegate() {
            return delegate;
        }

        @Override
        public Object execute(Object delegateValue) {
            {
                // The state is read once, so the whole dispatch uses one consistent snapshot even
                // if another thread specializes concurrently.
                int state = specializationState;

                    if ((state & 0b1) != 0) {
                        if (delegateValue instanceof Integer) {
                            int delegateValue_int = (int) ((int) delegateValue);
                            return SpecialsUtils.ConvertIndex.convertInteger(delegateValue_int);
                        }
                    }
                    if ((state & 0b10) != 0) {
                        if (delegateValue instanceof Double) {
                            double delegateValue_ = (double) ((double) delegateValue);
                            // An IllegalArgumentException from convertDouble permanently removes
                            // the double path; the value is then converted again through
                            // executeAndSpecialize, which skips the excluded path and reaches the
                            // generic one.
                            try {
                                return convertDouble(delegateValue_);
                            } catch (IllegalArgumentException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                {
                                    // The lock keeps the exclusions and state updates from racing
                                    // with executeAndSpecialize running on another thread.
                                    Lock lock = getLock();
                                    lock.lock();
                                    try {
                                        exclusions |= 2;
                                        specializationState &= ~(0b10);
                                    } finally {
                                        lock.unlock();
                                    }

                                }
                                {
                                    return executeAndSpecialize(delegateValue_);
                                }
                            }
                        }
                    }
                    if ((state & 0b100) != 0) {
                        {
                            return convert(delegateValue);
                        }
                    }
                    // None of the active paths matched this value, so the node widens its state;
                    // leaving compiled code first keeps that change from using stale compiled
                    // assumptions.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(delegateValue);

            }
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = specializationState;

                // Masking out the double and generic bits leaves only the int bit, e.g. state 0b1
                // takes the unboxed int route, while 0b11 or 0b101 falls through to the generic
                // route.
                if ((state & 0b110) == 0 && state != 0) {
                    return executeWithInt(frameValue, state);
                } else {

                    // The same test for a state holding only 0b10; state 0, meaning not yet
                    // specialized, also goes to executeGeneric, which ends in
                    // executeAndSpecialize.
                    if ((state & 0b101) == 0 && state != 0) {
                        return executeWithDouble(frameValue, state);
                    } else {

                        return executeGeneric(frameValue, state);
                    }
                }

        }

        /**
         * Asks the delegate for an unboxed int; if it returns something else, the
         * UnexpectedResultException carries the actual value, which is passed on to specialize.
         */
        private Object executeWithInt(VirtualFrame frameValue, int state) {
            int delegateValue_;
            try {
                delegateValue_ = delegate.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0;
            {
                return SpecialsUtils.ConvertIndex.convertInteger(delegateValue_);
            }
        }

        /**
         * Double counterpart of executeWithInt, with the same exclusion handling when
         * convertDouble throws.
         */
        private Object executeWithDouble(VirtualFrame frameValue, int state) {
            double delegateValue_1;
            try {
                delegateValue_1 = delegate.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            try {
                return convertDouble(delegateValue_1);
            } catch (IllegalArgumentException ex1) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        exclusions |= 2;
                        specializationState &= ~(0b10);
                    } finally {
                        lock.unlock();
                    }

                }
                return executeAndSpecialize(delegateValue_1);
            }
        }

        /**
         * Boxed route used when several bits are set or none: the paths are tried in int, double,
         * generic order, which matches the order executeAndSpecialize uses when it picks a path.
         */
        private Object executeGeneric(VirtualFrame frameValue, int state) {
            Object delegateValue = delegate.execute(frameValue);
            if ((state & 0b1) != 0 && delegateValue instanceof Integer) {
                int delegateValue_ = (int) delegateValue;
                return SpecialsUtils.ConvertIndex.convertInteger(delegateValue_);
            }
            if ((state & 0b10) != 0 && delegateValue instanceof Double) {
                double delegateValue_1 = (double) delegateValue;
                try {
                    return convertDouble(delegateValue_1);
                } catch (IllegalArgumentException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclusions |= 2;
                            specializationState &= ~(0b10);
                        } finally {
                            lock.unlock();
                        }

                    }
                    return executeAndSpecialize(delegateValue_1);
                }
            }
            if ((state & 0b100) != 0) {
                return convert(delegateValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(delegateValue);
        }

        /**
         * Typed entry point that returns an int or throws UnexpectedResultException carrying the
         * actual value.
         */
        @Override
        public int executeInteger(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = specializationState;

                // Once the generic path is active the result type is unknown, so it goes through
                // execute and expectInteger, which throws when the result is not an Integer.
                if ((state & 0b100) != 0) {
                    return RTypesGen.expectInteger(execute(frameValue));
                } else {

                    // Checks only the two low bits: state 0b01 takes the int route, 0b10 the
                    // double route, and 0b11 or 0 the generic one.
                    if ((state & 0b10) == 0 && (state & 0b11) != 0) {
                        return executeIntegerWithInt(frameValue, state);
                    } else {
                        if ((state & 0b1) == 0 && (state & 0b11) != 0) {
                            return executeIntegerWithDouble(frameValue, state);
                        } else {
                            return executeIntegerGeneric(frameValue, state);
                        }
                    }
                }

        }

        private int executeIntegerWithInt(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            int delegateValue_;
            try {
                delegateValue_ = delegate.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                return RTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0b1) != 0;
            {
                return SpecialsUtils.ConvertIndex.convertInteger(delegateValue_);
            }
        }

        /**
         * The int returned by convertDouble goes back directly; when convertDouble throws, the
         * re-specialized Object result still has to pass expectInteger.
         */
        private int executeIntegerWithDouble(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            double delegateValue_1;
            try {
                delegateValue_1 = delegate.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return RTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0b10) != 0;
            try {
                return convertDouble(delegateValue_1);
            } catch (IllegalArgumentException ex1) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        exclusions |= 2;
                        specializationState &= ~(0b10);
                    } finally {
                        lock.unlock();
                    }

                }
                return RTypesGen.expectInteger(executeAndSpecialize(delegateValue_1));
            }
        }

        /**
         * No check for bit 0b100 is needed here, because executeInteger already sends that state
         * through execute.
         */
        private int executeIntegerGeneric(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            Object delegateValue = delegate.execute(frameValue);
            if ((state & 0b1) != 0 && delegateValue instanceof Integer) {
                int delegateValue_ = (int) delegateValue;
                return SpecialsUtils.ConvertIndex.convertInteger(delegateValue_);
            }
            if ((state & 0b10) != 0 && delegateValue instanceof Double) {
                double delegateValue_1 = (double) delegateValue;
                try {
                    return convertDouble(delegateValue_1);
                } catch (IllegalArgumentException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclusions |= 2;
                            specializationState &= ~(0b10);
                        } finally {
                            lock.unlock();
                        }

                    }
                    return RTypesGen.expectInteger(executeAndSpecialize(delegateValue_1));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return RTypesGen.expectInteger(executeAndSpecialize(delegateValue));
        }

        /**
         * Picks a path for the value under the node lock; each branch unlocks before converting so
         * that conversion code never runs while the lock is held, and hasLock tells the finally
         * block whether an unlock is still owed.
         */
        private Object executeAndSpecialize(Object delegateValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = specializationState;
                int exclude = exclusions;
                // The exclusion is checked before the type test, so once the generic path has
                // taken over, an Integer no longer reactivates the int path.
                if ((exclude & 0b1) == 0 && delegateValue instanceof Integer) {
                    int delegateValue_ = (int) delegateValue;
                    if ((exclude & 0b1) == 0) {
                        this.specializationState = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        {
                            return SpecialsUtils.ConvertIndex.convertInteger(delegateValue_);
                        }
                    }
                }
                if ((exclude & 0b10) == 0 && delegateValue instanceof Double) {
                    double delegateValue_ = (double) delegateValue;
                    if ((exclude & 0b10) == 0) {
                        // The bit is published before the conversion is tried; if convertDouble
                        // then throws, the lock is taken again, the bit is withdrawn and 0b10 is
                        // excluded, and the recursive call ends in the generic branch with
                        // exclusions 0b11 and state 0b100.
                        this.specializationState = state = state | 0b10;
                        try {
                            lock.unlock();
                            hasLock = false;
                            return convertDouble(delegateValue_);
                        } catch (IllegalArgumentException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            {
                                lock.lock();
                                try {
                                    exclusions |= 2;
                                    specializationState &= ~(0b10);
                                } finally {
                                    lock.unlock();
                                }

                            }
                            return executeAndSpecialize(delegateValue_);
                        }
                    }
                }
                // fall back to the generic conversion and exclude the int and double paths from now on
                this.exclusions = exclude = exclude | 0b1 | 0b10;
                // Clears the int and double bits and sets the generic bit, e.g. state 0b011
                // becomes 0b100, so all later values go through convert.
                this.specializationState = state = (state & ~0b11) | 0b100;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
            {
                return convert(delegateValue);
            }
        }

        /**
         * Factory that wraps the given delegate in a new node whose state starts at zero.
         */
        public static SpecialsUtils.ConvertIndex create(RNode delegate) {
            return new ConvertIndexNodeGen(delegate);
        }

    }

    /**
     * Resolved once for the class and shared by all value nodes; it supplies both the cached
     * libraries in the chain and the uncached one.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Value conversion whose state bits are 0b1 Integer, 0b10 Double, 0b100 Byte via
     * convertLogical, 0b1000 String, 0b10000 cached-library vectors, 0b100000 uncached-library
     * vectors, 0b1000000 vectors with attributes and 0b10000000 generic convert; bits 8 and up
     * store implicit casts.
     */
    @GeneratedBy(SpecialsUtils.ConvertValue.class)
    public static final class ConvertValueNodeGen extends SpecialsUtils.ConvertValue {

        @Node.Child private RNode delegate;
        /**
         * Declared volatile, unlike in the index node, so threads that do not hold the lock still
         * see state written by another thread.
         */
        @CompilerDirectives.CompilationFinal private volatile int specializationState;
        /**
         * Only bit 0b1 is used: it records that the cached vector library chain was given up for
         * the uncached path and must not be rebuilt.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclusions;
        /**
         * Head of the linked chain of cached library entries; new entries are pushed at the head,
         * and the chain is set to null when the uncached path takes over.
         */
        @Node.Child private SimpleVectors0Data simpleVectors0Cache;
        /**
         * Profile used only by the uncached vector path; it is created when that path is first
         * enabled.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile simpleVectors1IsLengthOneProfile;

        private ConvertValueNodeGen(RNode delegate) {
            this.delegate = delegate;
        }

        @Override
        protected RNode getDelegate() {
            return delegate;
        }

        /**
         * Decides whether convert may handle a value: it returns false when an Integer, Double,
         * Byte or String reaches it while its own path is still inactive, so that value
         * specializes instead. A value that converts implicitly to an atomic vector yields false
         * whether hasAttributes reports true or false, so such values never reach convert.
         */
        private boolean fallbackGuard(int state, Object delegateValue) {
            if ((state & 0b1) == 0 && delegateValue instanceof Integer) {
                return false;
            }
            if ((state & 0b10) == 0 && delegateValue instanceof Double) {
                return false;
            }
            if ((state & 0b100) == 0 && delegateValue instanceof Byte) {
                return false;
            }
            if ((state & 0b1000) == 0 && delegateValue instanceof String) {
                return false;
            }
            if (RTypesGen.isImplicitRAbstractAtomicVector(delegateValue)) {
                RAbstractAtomicVector delegateValue_ = RTypesGen.asImplicitRAbstractAtomicVector(delegateValue);;
                if (!hasAttributes(delegateValue_)) {
                    return false;
                }
                delegateValue_ = RTypesGen.asImplicitRAbstractAtomicVector(delegateValue);;
                if (hasAttributes(delegateValue_)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            {
                int state = specializationState;

                    // Masking the low byte isolates the eight path bits from the cast bits above
                    // them, e.g. state 0b1 alone uses executeWithInt, whereas 0b1 plus any vector
                    // or String bit uses executeGeneric.
                    if ((state & 0b11111110) == 0 && (state & 0b11111111) != 0) {
                        return executeWithInt(frameValue, state);
                    } else {

                        if ((state & 0b11111101) == 0 && (state & 0b11111111) != 0) {
                            return executeWithDouble(frameValue, state);
                        } else {

                            // Byte-only state takes the unboxed byte route; every other mix, and
                            // state 0, uses the boxed generic route.
                            if ((state & 0b11111011) == 0 && (state & 0b11111111) != 0) {
                                return executeWithByte(frameValue, state);
                            } else {

                                return executeGeneric(frameValue, state);
                            }
                        }
                    }

            }
        }

        private Object executeWithInt(VirtualFrame frameValue, int state) {
            int delegateValue_;
            try {
                delegateValue_ = delegate.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0;
            {
                return SpecialsUtils.ConvertValue.convertInt(delegateValue_);
            }
        }

        private Object executeWithDouble(VirtualFrame frameValue, int state) {
            double delegateValue_1;
            try {
                delegateValue_1 = delegate.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            {
                return SpecialsUtils.ConvertValue.convertDouble(delegateValue_1);
            }
        }

        /**
         * Byte counterpart of executeWithInt; the unboxed byte goes to convertLogical.
         */
        private Object executeWithByte(VirtualFrame frameValue, int state) {
            byte delegateValue_2;
            try {
                delegateValue_2 = delegate.executeByte(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            {
                return SpecialsUtils.ConvertValue.convertLogical(delegateValue_2);
            }
        }

        /**
         * Runs the uncached library call outside compiled code; setting this node as the
         * encapsulating node while the call runs, and restoring the previous one in finally, lets
         * code reached through the uncached library find this node as the current location.
         */
        @CompilerDirectives.TruffleBoundary
        private Object simpleVectorsBoundary(int state, RAbstractAtomicVector delegateValue_3) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                VectorDataLibrary simpleVectors1DataLib_ = VECTOR_DATA_LIBRARY_.getUncached(delegateValue_3.getData());
                return doSimpleVectors(delegateValue_3, simpleVectors1IsLengthOneProfile, simpleVectors1DataLib_);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * The cache walk below is unrolled at compile time, which is workable because the chain
         * length is capped by the configured library cache size.
         */
        @ExplodeLoop
        private Object executeGeneric(VirtualFrame frameValue, int state) {
            Object delegateValue = delegate.execute(frameValue);
            if ((state & 0b1) != 0 && delegateValue instanceof Integer) {
                int delegateValue_ = (int) delegateValue;
                return SpecialsUtils.ConvertValue.convertInt(delegateValue_);
            }
            if ((state & 0b10) != 0 && delegateValue instanceof Double) {
                double delegateValue_1 = (double) delegateValue;
                return SpecialsUtils.ConvertValue.convertDouble(delegateValue_1);
            }
            if ((state & 0b100) != 0 && delegateValue instanceof Byte) {
                byte delegateValue_2 = (byte) delegateValue;
                return SpecialsUtils.ConvertValue.convertLogical(delegateValue_2);
            }
            // String values have no unboxed route and are handled only here.
            if ((state & 0b1000) != 0 && delegateValue instanceof String) {
                String delegateValue_4 = (String) delegateValue;
                return SpecialsUtils.ConvertValue.convertString(delegateValue_4);
            }
            if ((state & 0b1110000) != 0) {
                // bits 8..14 of the state hold the implicit cast used for the vector
                if (RTypesGen.isImplicitRAbstractAtomicVector((state & 0b111111100000000) >>> 8, delegateValue)) {
                    // Applies the casts recorded in the state's upper bits to turn the value into
                    // an atomic vector.
                    RAbstractAtomicVector delegateValue_3 = RTypesGen.asImplicitRAbstractAtomicVector((state & 0b111111100000000) >>> 8, delegateValue);
                    if ((state & 0b10000) != 0) {
                        // Uses the first cached entry whose library accepts this vector's data,
                        // provided the vector has no attributes; vectors that match no entry fall
                        // through to the uncached or attribute paths.
                        SimpleVectors0Data s0_ = simpleVectors0Cache;
                        while (s0_ != null) {
                            if (s0_.dataLib.accepts(delegateValue_3.getData()) && !hasAttributes(delegateValue_3)) {
                                return doSimpleVectors(delegateValue_3, s0_.isLengthOneProfile, s0_.dataLib);
                            }
                            s0_ = s0_.next;
                        }
                    }
                    if ((state & 0b100000) != 0 && !hasAttributes(delegateValue_3)) {
                        return simpleVectorsBoundary(state, delegateValue_3);
                    }
                    if ((state & 0b1000000) != 0 && hasAttributes(delegateValue_3)) {
                        return doVectorsWithAttrs(delegateValue_3);
                    }
                }
            }
            // fallbackGuard keeps convert from handling values that another path should claim
            // first.
            if ((state & 0b10000000) != 0 && fallbackGuard(state, delegateValue)) {
                return convert(delegateValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(delegateValue);
        }

        @Override
        public byte executeByte(VirtualFrame frameValue) throws UnexpectedResultException {
            {
                int state = specializationState;

                    // Mask 0b10110000 covers the cached, uncached and generic bits, whose result
                    // type cannot be known in advance, so those states go through execute and the
                    // result is then type-checked.
                    if ((state & 0b10110000) != 0) {
                        return RTypesGen.expectByte(execute(frameValue));
                    }
                    byte delegateValue_2;
                    try {
                        delegateValue_2 = delegate.executeByte(frameValue);
                    } catch (UnexpectedResultException ex) {
                        // The delegate returned something other than a byte, so that value is
                        // specialized and its converted result must still turn out to be a Byte.
                        return RTypesGen.expectByte(executeAndSpecialize(ex.getResult()));
                    }
                    // A byte from the delegate is converted directly only if the Byte path is
                    // already active; otherwise it is specialized first.
                    if ((state & 0b100) != 0) {
                        return SpecialsUtils.ConvertValue.convertLogical(delegateValue_2);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return RTypesGen.expectByte(executeAndSpecialize(delegateValue_2));

            }
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            {
                int state = specializationState;

                    // Same routing as executeByte, but for double results through convertDouble.
                    if ((state & 0b10110000) != 0) {
                        return RTypesGen.expectDouble(execute(frameValue));
                    }
                    double delegateValue_1;
                    try {
                        delegateValue_1 = delegate.executeDouble(frameValue);
                    } catch (UnexpectedResultException ex) {
                        return RTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
                    }
                    if ((state & 0b10) != 0) {
                        return SpecialsUtils.ConvertValue.convertDouble(delegateValue_1);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return RTypesGen.expectDouble(executeAndSpecialize(delegateValue_1));

            }
        }

        @Override
        public int executeInteger(VirtualFrame frameValue) throws UnexpectedResultException {
            {
                int state = specializationState;

                    // Same routing as executeByte, but for int results through convertInt.
                    if ((state & 0b10110000) != 0) {
                        return RTypesGen.expectInteger(execute(frameValue));
                    }
                    int delegateValue_;
                    try {
                        delegateValue_ = delegate.executeInteger(frameValue);
                    } catch (UnexpectedResultException ex) {
                        return RTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                    }
                    if ((state & 0b1) != 0) {
                        return SpecialsUtils.ConvertValue.convertInt(delegateValue_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return RTypesGen.expectInteger(executeAndSpecialize(delegateValue_));

            }
        }

        /**
         * Picks a path under the node lock; the scalar types always win and do not consult
         * exclusions. Anything that casts implicitly to an atomic vector tries the cached chain,
         * then the uncached library, then the attributes path, and any other value enables generic
         * convert.
         */
        private Object executeAndSpecialize(Object delegateValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = specializationState;
                int exclude = exclusions;
                if (delegateValue instanceof Integer) {
                    int delegateValue_ = (int) delegateValue;
                    this.specializationState = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return SpecialsUtils.ConvertValue.convertInt(delegateValue_);
                } else if (delegateValue instanceof Double) {
                    double delegateValue_1 = (double) delegateValue;
                    this.specializationState = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return SpecialsUtils.ConvertValue.convertDouble(delegateValue_1);
                } else if (delegateValue instanceof Byte) {
                    byte delegateValue_2 = (byte) delegateValue;
                    this.specializationState = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return SpecialsUtils.ConvertValue.convertLogical(delegateValue_2);
                } else if (delegateValue instanceof String) {
                    String delegateValue_4 = (String) delegateValue;
                    this.specializationState = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return SpecialsUtils.ConvertValue.convertString(delegateValue_4);
                } else {
                    int vectorValueCast;
                    // A non-zero result identifies the implicit cast that applies, and it is later
                    // ORed into the state at bit 8 and above.
                    if ((vectorValueCast = RTypesGen.specializeImplicitRAbstractAtomicVector(delegateValue)) != 0) {
                        RAbstractAtomicVector delegateValue_3 = RTypesGen.asImplicitRAbstractAtomicVector(vectorValueCast, delegateValue);;
                        // A non-zero exclusions value means the chain was abandoned, so the walk
                        // and insertion are skipped and the uncached path is used directly.
                        if (exclude == 0) {
                            // Counts the entries passed in the walk; the count is compared with
                            // the cache limit before another entry is added.
                            int simpleVectors__save_iteration0_ = 0;
                            SimpleVectors0Data simpleVectors_s0_ = simpleVectors0Cache;
                            // Without the cached bit the chain is not walked, so the count stays 0
                            // and a new entry is allowed.
                            if ((state & 0b10000) != 0) {
                                while (simpleVectors_s0_ != null) {
                                    if (simpleVectors_s0_.dataLib.accepts(delegateValue_3.getData()) && !hasAttributes(delegateValue_3)) {
                                        break;
                                    }
                                    simpleVectors__save_iteration0_++;
                                    simpleVectors_s0_ = simpleVectors_s0_.next;
                                }
                            }
                            // With a limit of 3 and three entries that all reject this data, the
                            // count is 3, so no entry is added and the walk leaves null, which
                            // leads to the uncached path below; a vector with attributes is never
                            // cached either.
                            if (simpleVectors_s0_ == null) {
                                if (!hasAttributes(delegateValue_3) && simpleVectors__save_iteration0_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                    // The new entry is adopted as a child with the old chain as
                                    // its next, so it becomes the new head that executeGeneric
                                    // checks first.
                                    simpleVectors_s0_ = this.insert(new SimpleVectors0Data(simpleVectors0Cache));
                                    simpleVectors_s0_.isLengthOneProfile = ConditionProfile.createBinaryProfile();
                                    simpleVectors_s0_.dataLib = simpleVectors_s0_.insertAccessor((VECTOR_DATA_LIBRARY_.create(delegateValue_3.getData())));
                                    simpleVectors0Cache = simpleVectors_s0_;
                                    // ORing the cast into the state keeps casts recorded earlier,
                                    // so vectors reached by different casts still pass the check
                                    // in executeGeneric.
                                    state |= vectorValueCast << 8;
                                    this.specializationState = state = state | 0b10000;
                                }
                            } else {
                                state |= vectorValueCast << 8;
                                this.specializationState = state = state | 0b10000;
                            }
                            // An entry was found or created, so the conversion runs with that
                            // entry's profile and library after the lock is released.
                            if (simpleVectors_s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doSimpleVectors(delegateValue_3, simpleVectors_s0_.isLengthOneProfile, simpleVectors_s0_.dataLib);
                            }
                        }
                        // Reached when the cache is full, already excluded, or the vector has
                        // attributes; the encapsulating node is set around getUncached and
                        // restored in finally.
                        VectorDataLibrary simpleVectors1DataLib_ = null;
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            if (!hasAttributes(delegateValue_3)) {
                                // switch from the cached libraries to the uncached one
                                this.simpleVectors1IsLengthOneProfile = ConditionProfile.createBinaryProfile();
                                simpleVectors1DataLib_ = VECTOR_DATA_LIBRARY_.getUncached(delegateValue_3.getData());
                                // Setting the exclusion bit, dropping the chain and clearing
                                // 0b10000 all happen before 0b100000 is published, so the fast
                                // path cannot mix cached entries with the uncached path.
                                this.exclusions = exclude = exclude | 0b1;
                                this.simpleVectors0Cache = null;
                                state = (state & ~0b10000);
                                state |= vectorValueCast << 8;
                                this.specializationState = state = state | 0b100000;
                                lock.unlock();
                                hasLock = false;
                                return doSimpleVectors(delegateValue_3, simpleVectors1IsLengthOneProfile, simpleVectors1DataLib_);
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                        // Vectors with attributes get their own path, which does not depend on a
                        // data library.
                        if (hasAttributes(delegateValue_3)) {
                            state |= vectorValueCast << 8;
                            this.specializationState = state = state | 0b1000000;
                            lock.unlock();
                            hasLock = false;
                            return doVectorsWithAttrs(delegateValue_3);
                        }
                    }
                }
                // Only values that are neither one of the four scalar types nor implicitly
                // castable to an atomic vector get this far.
                this.specializationState = state = state | 0b10000000;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
            {
                return convert(delegateValue);
            }
        }

        /**
         * Factory that wraps the given delegate in a new value node with empty state and no cached
         * entries.
         */
        public static SpecialsUtils.ConvertValue create(RNode delegate) {
            return new ConvertValueNodeGen(delegate);
        }

        /**
         * One link of the cached library chain: a library specialized for one kind of vector data
         * and a length-one profile owned by that entry.
         */
        @GeneratedBy(SpecialsUtils.ConvertValue.class)
        private static final class SimpleVectors0Data extends Node {

            /**
             * Earlier entry in the chain; null ends the walk.
             */
            @Node.Child SimpleVectors0Data next;
            @CompilerDirectives.CompilationFinal ConditionProfile isLengthOneProfile;
            @Node.Child VectorDataLibrary dataLib;

            SimpleVectors0Data(SimpleVectors0Data next) {
                this.next = next;
            }

            /**
             * Reports no cost so that a cache entry is not counted as a real node in cost reports.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
    }

}
