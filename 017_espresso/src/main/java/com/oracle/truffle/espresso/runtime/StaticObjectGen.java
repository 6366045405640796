/*
 * Implements the InteropLibrary messages for StaticObject receivers. Each message is routed to a
 * StaticObject method or to its nested ReadArrayElement, WriteArrayElement and
 * IsIdenticalOrUndefined helpers. The static initializer registers an InteropLibraryExports for
 * StaticObject. That export hands out either a Cached library or an Uncached one. Cached is a node
 * that records in bit sets which cases it has already seen, and it keeps child libraries, lookup
 * nodes and one shared branch profile. On a miss, Cached leaves compiled code and runs a
 * lock-guarded ...AndSpecialize method that sets a bit, builds what the case needs and then
 * performs the call. Uncached re-checks every guard on each call in the same order, so both
 * variants reach the same StaticObject methods and differ only in profiling and node reuse.
 */
package com.oracle.truffle.espresso.runtime;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNodeGen;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.concurrent.locks.Lock;

/**
 * Static holder for the two resolved library factories and for the export registration. The
 * private constructor keeps it from ever being instantiated.
 */
@GeneratedBy(StaticObject.class)
final class StaticObjectGen {
    /**
     * Used only inside the accepts assertions. They check that a StaticObject receiver does not
     * answer a dynamic dispatch target, because this export is bound to the StaticObject class
     * itself.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Factory for the InteropLibrary that handles values being written into arrays. Its
     * create(value) result becomes an adopted child cached for that value's kind, while
     * getUncached(value) is looked up again on every call by the "1" write variants and by
     * Uncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs once, when this class is initialized. It binds StaticObject.class to the export
        // below, so the library framework can obtain the Cached and Uncached implementations for
        // any StaticObject receiver.
        LibraryExport.register(StaticObject.class, new InteropLibraryExports());
    }

    /**
     * No state lives at the top level; everything is static or inside the nested export classes.
     */
    private StaticObjectGen() {
        // no instances
    }

    /**
     * Export of InteropLibrary for the receiver class StaticObject. It is created once, in the
     * static initializer, and acts only as a factory for the two library implementations.
     */
    @GeneratedBy(StaticObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            super(InteropLibrary.class, StaticObject.class, false);
        }

        /**
         * Returns a new Uncached on every call. The receiver is only checked by the assertion and
         * never stored, so the result does not depend on which StaticObject was passed in.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver0) {
            assert receiver0 instanceof StaticObject;
            InteropLibrary uncached;
            uncached = new Uncached();
            return uncached;
        }

        /**
         * The new Cached starts with state_0_, state_1_ and exclude_ all zero, which means no case
         * has been taken yet. It does not capture the receiver, so one instance can go on serving
         * any StaticObject that accepts() lets through.
         */
        @Override
        protected InteropLibrary createCached(Object receiver0) {
            assert receiver0 instanceof StaticObject;
            return new Cached();
        }

        /**
         * Profiling implementation. state_0_ bits 0-9 track readArrayElement cases, bits 10-29
         * writeArrayElement cases, and bits 30-31 isIdenticalOrUndefined. state_1_ bits 0-13 each
         * mark one single-case message as initialized, from getArraySize at bit 0 to asDuration at
         * bit 13. exclude_ bits 0-8 mark write kinds whose cached-child variant has been given up
         * for good. Bits are only ever added, except that a write kind's "0" bit is removed in the
         * same step that sets its exclude bit and its "1" bit.
         */
        @GeneratedBy(StaticObject.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Because the field is CompilationFinal, compiled code folds its current value. That
             * is why every path that changes it first calls transferToInterpreterAndInvalidate and
             * then writes it under the node lock. Being volatile, a new value written by one
             * thread is seen by other threads reading the fast path.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int state_0_;
            /**
             * Separate word for messages with a single specialization. Each bit is set once, the
             * first time the message runs; from then on the fast path just passes the prepared
             * profile or nodes to StaticObject.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int state_1_;
            /**
             * Once a kind's bit is set here (boolean0 = bit 0 up to string0 = bit 8),
             * writeArrayElementAndSpecialize skips creating or reusing that kind's cached child
             * and goes straight to the uncached "1" variant. No code path clears these bits.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int exclude_;
            /**
             * One branch profile shared by every specialization that needs one. It is null until
             * the first such specialization assigns it under the lock, and each specialize step
             * checks for null so it is created only once. Fast paths read it without a null check:
             * the bit that leads to them is set only after the assignment.
             */
            @CompilerDirectives.CompilationFinal
            private BranchProfile error;
            /**
             * Child library cached for the first value written into a boolean array. The boolean0
             * fast path uses it only while it accepts the current value; a value it rejects moves
             * the node to boolean1.
             */
            @Node.Child
            private InteropLibrary writeBooleanInterop;
            /**
             * Same role as writeBooleanInterop, for char arrays and the char0 bit. Once char0 is
             * excluded this child stays in place but is no longer consulted.
             */
            @Node.Child
            private InteropLibrary writeCharInterop;
            /**
             * Cached value library for byte array writes, created on the first byte array write
             * and used while byte0 is set and it accepts the value.
             */
            @Node.Child
            private InteropLibrary writeByteInterop;
            /**
             * Cached value library for short array writes, bound to the short0 bit.
             */
            @Node.Child
            private InteropLibrary writeShortInterop;
            /**
             * Cached value library for int array writes, bound to the int0 bit. It is created from
             * whatever value arrived first, so a later value of another Java type may not be
             * accepted.
             */
            @Node.Child
            private InteropLibrary writeIntInterop;
            /**
             * Cached value library for long array writes, bound to the long0 bit.
             */
            @Node.Child
            private InteropLibrary writeLongInterop;
            /**
             * Cached value library for float array writes, bound to the float0 bit.
             */
            @Node.Child
            private InteropLibrary writeFloatInterop;
            /**
             * Cached value library for double array writes, bound to the double0 bit.
             */
            @Node.Child
            private InteropLibrary writeDoubleInterop;
            /**
             * Cached value library for writes into arrays that StaticObject.isStringArray
             * recognises, bound to the string0 bit.
             */
            @Node.Child
            private InteropLibrary writeStringInterop;
            /**
             * Lookup node used by isMemberInvocable. It is created and adopted in
             * isMemberInvocableNode_AndSpecialize and stays null until bit 1 of state_1_ is set.
             */
            @Node.Child
            private LookupVirtualMethodNode isMemberInvocableLookupMethod;
            /**
             * Lookup node for invokeMember, kept separate from the one used by isMemberInvocable.
             * It is created together with invokeMemberInvoke when bit 2 of state_1_ is set.
             */
            @Node.Child
            private LookupVirtualMethodNode invokeMemberLookupMethod;
            /**
             * Invocation node passed to StaticObject.invokeMember along with the lookup node. It
             * is null before the first invokeMember.
             */
            @Node.Child
            private InvokeEspressoNode invokeMemberInvoke;

            /**
             * With every word at zero, getCost reports UNINITIALIZED, and each profiled message's
             * first call goes through its specialize method.
             */
            protected Cached() {
            }

            /**
             * Accepts any StaticObject, whatever its kind (array, string, boxed number or plain
             * object). The message methods themselves tell those kinds apart with their own
             * guards.
             */
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof StaticObject) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof StaticObject;
            }

            /**
             * Fast path: tries each read case whose bit is set, in a fixed order, and returns the
             * first match. Anything not yet covered goes to readArrayElementAndSpecialize.
             */
            @Override
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_0 = state_0_;
                // When none of the ten read bits is set (the first call), the case chain is
                // skipped entirely and control goes straight to specialization.
                if ((state_0 & 0b1111111111) != 0            /* is-state_0 boolean1 || char1 || byte1 || short1 || int1 || long1 || float1 || double1 || object1 || fallback */) {
                    // A set bit only says that this case was taken at some earlier time. The
                    // array-kind guard is therefore re-evaluated for this receiver, and a receiver
                    // of another kind falls through to the next case.
                    if ((state_0 & 0b1) != 0            /* is-state_0 boolean1 */ && StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject()) {
                        return StaticObject.ReadArrayElement.doBoolean(receiver, index, this.error);
                    } else if ((state_0 & 0b10) != 0            /* is-state_0 char1 */ && StaticObject.isCharArray(receiver) && receiver.isEspressoObject()) {
                        return StaticObject.ReadArrayElement.doChar(receiver, index, this.error);
                    } else if ((state_0 & 0b100) != 0            /* is-state_0 byte1 */ && StaticObject.isByteArray(receiver) && receiver.isEspressoObject()) {
                        return StaticObject.ReadArrayElement.doByte(receiver, index, this.error);
                    } else if ((state_0 & 0b1000) != 0            /* is-state_0 short1 */ && StaticObject.isShortArray(receiver) && receiver.isEspressoObject()) {
                        return StaticObject.ReadArrayElement.doShort(receiver, index, this.error);
                    } else if ((state_0 & 0b10000) != 0            /* is-state_0 int1 */ && StaticObject.isIntArray(receiver) && receiver.isEspressoObject()) {
                        return StaticObject.ReadArrayElement.doInt(receiver, index, this.error);
                    } else if ((state_0 & 0b100000) != 0            /* is-state_0 long1 */ && StaticObject.isLongArray(receiver) && receiver.isEspressoObject()) {
                        return StaticObject.ReadArrayElement.doLong(receiver, index, this.error);
                    } else if ((state_0 & 0b1000000) != 0            /* is-state_0 float1 */ && StaticObject.isFloatArray(receiver) && receiver.isEspressoObject()) {
                        return StaticObject.ReadArrayElement.doFloat(receiver, index, this.error);
                    } else if ((state_0 & 0b10000000) != 0            /* is-state_0 double1 */ && StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject()) {
                        return StaticObject.ReadArrayElement.doDouble(receiver, index, this.error);
                    } else if ((state_0 & 0b100000000) != 0            /* is-state_0 object1 */ && receiver.isArray() && receiver.isEspressoObject() && !StaticObject.isPrimitiveArray(receiver)) {
                        return StaticObject.ReadArrayElement.doObject(receiver, index, this.error);
                    } else if ((state_0 & 0b1000000000) != 0            /* is-state_0 fallback */ && readArrayElementFallbackGuard_(state_0, receiver, index)) {
                        return StaticObject.ReadArrayElement.doOther(receiver, index);
                    }
                }
                // The state is about to change, so compiled code that folded the old bits is
                // discarded, and the rest runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementAndSpecialize(receiver, index);
            }

            /**
             * Re-reads state_0_ under the node lock, because another thread may have specialized
             * meanwhile. It then chooses the first matching case in the same order as the fast
             * path, ORs in its bit, publishes the new state and releases the lock before calling
             * the helper. hasLock tells the finally block whether the lock still has to be
             * released when something throws first.
             */
            private Object readArrayElementAndSpecialize(StaticObject receiver, long index) throws InvalidArrayIndexException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    // The branch order here must stay identical to the fast path and to
                    // readArrayElementFallbackGuard_. Otherwise a receiver could match a later
                    // case on the fast path while specialization had chosen an earlier one.
                    if (StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject()) {
                        // Created only once and then shared. Another message may already have
                        // created it, hence the null check rather than an unconditional
                        // assignment.
                        if (this.error == null) {
                            this.error = BranchProfile.create();
                        }
                        // Adds the boolean1 bit (value 1) to what is already set. Example: 0b10000
                        // (int1) becomes 0b10001, and getCost then reports POLYMORPHIC.
                        state_0 = state_0 | 0b1        /* add-state_0 boolean1 */;
                        state_0_ = state_0;
                        // The lock is dropped before the array access, so the read and any
                        // exception it throws, such as an invalid index, happen outside the
                        // critical section.
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.ReadArrayElement.doBoolean(receiver, index, this.error);
                    } else if (StaticObject.isCharArray(receiver) && receiver.isEspressoObject()) {
                        if (this.error == null) {
                            this.error = BranchProfile.create();
                        }
                        state_0 = state_0 | 0b10        /* add-state_0 char1 */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.ReadArrayElement.doChar(receiver, index, this.error);
                    } else if (StaticObject.isByteArray(receiver) && receiver.isEspressoObject()) {
                        if (this.error == null) {
                            this.error = BranchProfile.create();
                        }
                        state_0 = state_0 | 0b100        /* add-state_0 byte1 */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.ReadArrayElement.doByte(receiver, index, this.error);
                    } else if (StaticObject.isShortArray(receiver) && receiver.isEspressoObject()) {
                        if (this.error == null) {
                            this.error = BranchProfile.create();
                        }
                        state_0 = state_0 | 0b1000        /* add-state_0 short1 */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.ReadArrayElement.doShort(receiver, index, this.error);
                    } else if (StaticObject.isIntArray(receiver) && receiver.isEspressoObject()) {
                        if (this.error == null) {
                            this.error = BranchProfile.create();
                        }
                        state_0 = state_0 | 0b10000        /* add-state_0 int1 */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.ReadArrayElement.doInt(receiver, index, this.error);
                    } else if (StaticObject.isLongArray(receiver) && receiver.isEspressoObject()) {
                        if (this.error == null) {
                            this.error = BranchProfile.create();
                        }
                        state_0 = state_0 | 0b100000        /* add-state_0 long1 */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.ReadArrayElement.doLong(receiver, index, this.error);
                    } else if (StaticObject.isFloatArray(receiver) && receiver.isEspressoObject()) {
                        if (this.error == null) {
                            this.error = BranchProfile.create();
                        }
                        state_0 = state_0 | 0b1000000        /* add-state_0 float1 */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.ReadArrayElement.doFloat(receiver, index, this.error);
                    } else if (StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject()) {
                        if (this.error == null) {
                            this.error = BranchProfile.create();
                        }
                        state_0 = state_0 | 0b10000000        /* add-state_0 double1 */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.ReadArrayElement.doDouble(receiver, index, this.error);
                    } else if (receiver.isArray() && receiver.isEspressoObject() && !StaticObject.isPrimitiveArray(receiver)) {
                        if (this.error == null) {
                            this.error = BranchProfile.create();
                        }
                        state_0 = state_0 | 0b100000000        /* add-state_0 object1 */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.ReadArrayElement.doObject(receiver, index, this.error);
                    } else {
                        state_0 = state_0 | 0b1000000000        /* add-state_0 fallback */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.ReadArrayElement.doOther(receiver, index);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Computed from the ten readArrayElement bits alone. Zero bits gives UNINITIALIZED. x
             * & (x - 1) clears the lowest set bit, so a result of zero means exactly one bit was
             * set. Example: 0b10000 gives 0b10000 & 0b01111 = 0, MONOMORPHIC; 0b10010 gives
             * 0b10000, POLYMORPHIC.
             */
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b1111111111) == 0b0        /* is-not-state_0 boolean1 && is-not-state_0 char1 && is-not-state_0 byte1 && is-not-state_0 short1 && is-not-state_0 int1 && is-not-state_0 long1 && is-not-state_0 float1 && is-not-state_0 double1 && is-not-state_0 object1 && is-not-state_0 fallback */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state_0 & 0b1111111111) & ((state_0 & 0b1111111111) - 1)) == 0 /* is-single-state_0 */) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Each primitive kind and the string kind has two variants. Variant "0" writes through
             * an adopted child library cached for the value type, and variant "1" fetches an
             * uncached library per call behind a TruffleBoundary. Non-string reference arrays
             * receiving a StaticObject use doEspressoObject, and everything else uses doOther.
             */
            @Override
            public void writeArrayElement(Object receiver_, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_0 = state_0_;
                // Mask for bits 10-29, all the write cases. With none of them set, control jumps
                // straight to specialization.
                if ((state_0 & 0b111111111111111111110000000000) != 0            /* is-state_0 boolean0 || boolean1 || char0 || char1 || byte0 || byte1 || short0 || short1 || int0 || int1 || long0 || long1 || float0 || float1 || double0 || double1 || string0 || string1 || staticObject1 || fallback */) {
                    // Bits 10-27 cover the eighteen child-library and boundary variants. Testing
                    // them as a group lets the staticObject1 and fallback checks below be reached
                    // without walking eighteen failing branches.
                    if ((state_0 & 0b1111111111111111110000000000) != 0            /* is-state_0 boolean0 || boolean1 || char0 || char1 || byte0 || byte1 || short0 || short1 || int0 || int1 || long0 || long1 || float0 || float1 || double0 || double1 || string0 || string1 */) {
                        // Besides the array-kind guard, the cached child must accept the value. If
                        // the value has a different representation, this branch fails and
                        // boolean1, or specialization, handles it.
                        if ((state_0 & 0b10000000000) != 0            /* is-state_0 boolean0 */ && writeBooleanInterop.accepts(value) && StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject()) {
                            StaticObject.WriteArrayElement.doBoolean(receiver, index, value, writeBooleanInterop, this.error);
                            return;
                        } else if ((state_0 & 0b100000000000) != 0            /* is-state_0 boolean1 */ && StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject()) {
                            // Once the node has switched to boolean1 for booleans, every boolean
                            // array write goes through the boundary with a library looked up per
                            // call, so no value type can invalidate the node again.
                            boolean1_boundary(state_0, receiver, index, value);
                            return;
                        } else if ((state_0 & 0b1000000000000) != 0            /* is-state_0 char0 */ && writeCharInterop.accepts(value) && StaticObject.isCharArray(receiver) && receiver.isEspressoObject()) {
                            StaticObject.WriteArrayElement.doChar(receiver, index, value, writeCharInterop, this.error);
                            return;
                        } else if ((state_0 & 0b10000000000000) != 0            /* is-state_0 char1 */ && StaticObject.isCharArray(receiver) && receiver.isEspressoObject()) {
                            // Char variant "1", which works for any value type by looking up the
                            // library inside the boundary.
                            char1_boundary(state_0, receiver, index, value);
                            return;
                        } else if ((state_0 & 0b100000000000000) != 0            /* is-state_0 byte0 */ && writeByteInterop.accepts(value) && StaticObject.isByteArray(receiver) && receiver.isEspressoObject()) {
                            StaticObject.WriteArrayElement.doByte(receiver, index, value, writeByteInterop, this.error);
                            return;
                        } else if ((state_0 & 0b1000000000000000) != 0            /* is-state_0 byte1 */ && StaticObject.isByteArray(receiver) && receiver.isEspressoObject()) {
                            // Byte variant "1"; it means cached-child use for bytes was given up
                            // after a value the child rejected.
                            byte1_boundary(state_0, receiver, index, value);
                            return;
                        } else if ((state_0 & 0b10000000000000000) != 0            /* is-state_0 short0 */ && writeShortInterop.accepts(value) && StaticObject.isShortArray(receiver) && receiver.isEspressoObject()) {
                            StaticObject.WriteArrayElement.doShort(receiver, index, value, writeShortInterop, this.error);
                            return;
                        } else if ((state_0 & 0b100000000000000000) != 0            /* is-state_0 short1 */ && StaticObject.isShortArray(receiver) && receiver.isEspressoObject()) {
                            // Short variant "1", going through the uncached lookup.
                            short1_boundary(state_0, receiver, index, value);
                            return;
                        } else if ((state_0 & 0b1000000000000000000) != 0            /* is-state_0 int0 */ && writeIntInterop.accepts(value) && StaticObject.isIntArray(receiver) && receiver.isEspressoObject()) {
                            StaticObject.WriteArrayElement.doInt(receiver, index, value, writeIntInterop, this.error);
                            return;
                        } else if ((state_0 & 0b10000000000000000000) != 0            /* is-state_0 int1 */ && StaticObject.isIntArray(receiver) && receiver.isEspressoObject()) {
                            // Int variant "1", active after int0 was excluded.
                            int1_boundary(state_0, receiver, index, value);
                            return;
                        } else if ((state_0 & 0b100000000000000000000) != 0            /* is-state_0 long0 */ && writeLongInterop.accepts(value) && StaticObject.isLongArray(receiver) && receiver.isEspressoObject()) {
                            StaticObject.WriteArrayElement.doLong(receiver, index, value, writeLongInterop, this.error);
                            return;
                        } else if ((state_0 & 0b1000000000000000000000) != 0            /* is-state_0 long1 */ && StaticObject.isLongArray(receiver) && receiver.isEspressoObject()) {
                            // Long variant "1", going through the uncached lookup.
                            long1_boundary(state_0, receiver, index, value);
                            return;
                        } else if ((state_0 & 0b10000000000000000000000) != 0            /* is-state_0 float0 */ && writeFloatInterop.accepts(value) && StaticObject.isFloatArray(receiver) && receiver.isEspressoObject()) {
                            StaticObject.WriteArrayElement.doFloat(receiver, index, value, writeFloatInterop, this.error);
                            return;
                        } else if ((state_0 & 0b100000000000000000000000) != 0            /* is-state_0 float1 */ && StaticObject.isFloatArray(receiver) && receiver.isEspressoObject()) {
                            // Float variant "1", going through the uncached lookup.
                            float1_boundary(state_0, receiver, index, value);
                            return;
                        } else if ((state_0 & 0b1000000000000000000000000) != 0            /* is-state_0 double0 */ && writeDoubleInterop.accepts(value) && StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject()) {
                            StaticObject.WriteArrayElement.doDouble(receiver, index, value, writeDoubleInterop, this.error);
                            return;
                        } else if ((state_0 & 0b10000000000000000000000000) != 0            /* is-state_0 double1 */ && StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject()) {
                            // Double variant "1", going through the uncached lookup.
                            double1_boundary(state_0, receiver, index, value);
                            return;
                        } else if ((state_0 & 0b100000000000000000000000000) != 0            /* is-state_0 string0 */ && writeStringInterop.accepts(value) && StaticObject.isStringArray(receiver) && receiver.isEspressoObject()) {
                            StaticObject.WriteArrayElement.doString(receiver, index, value, writeStringInterop, this.error);
                            return;
                        } else if ((state_0 & 0b1000000000000000000000000000) != 0            /* is-state_0 string1 */ && StaticObject.isStringArray(receiver) && receiver.isEspressoObject()) {
                            // String variant "1", going through the uncached lookup.
                            string1_boundary(state_0, receiver, index, value);
                            return;
                        }
                    }
                    // Needs the value itself to be a StaticObject and the receiver to be an
                    // Espresso array that is neither a string array nor a primitive array. No
                    // child library is involved; the value is cast and passed on as it is.
                    if ((state_0 & 0b10000000000000000000000000000) != 0            /* is-state_0 staticObject1 */ && (value instanceof StaticObject) && receiver.isArray() && !StaticObject.isStringArray(receiver) && receiver.isEspressoObject() && !StaticObject.isPrimitiveArray(receiver)) {
                        StaticObject value_ = (StaticObject) value;
                        StaticObject.WriteArrayElement.doEspressoObject(receiver, index, value_, this.error);
                        return;
                    } else if ((state_0 & 0b100000000000000000000000000000) != 0            /* is-state_0 fallback */ && writeArrayElementFallbackGuard_(state_0, receiver, index, value)) {
                        StaticObject.WriteArrayElement.doOther(receiver, index, value);
                        return;
                    }
                }
                // No active case matched, so compiled code is invalidated before the state words
                // change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementAndSpecialize(receiver, index, value);
            }

            /**
             * The boundary keeps the per-call uncached lookup and the write out of compiled code.
             * This node is published as the encapsulating node for the duration, so uncached code
             * run inside has a node to attribute to. The finally block restores the previous
             * encapsulating node, even when the write throws.
             */
            @CompilerDirectives.TruffleBoundary
            private void boolean1_boundary(int state_0, StaticObject receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    // The library is looked up for this particular value on every call. That is
                    // what lets boolean1 accept any value type without further specialization.
                    InteropLibrary writeInterop__boolean1_writeBooleanInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                    StaticObject.WriteArrayElement.doBoolean(receiver, index, value, writeInterop__boolean1_writeBooleanInterop__, this.error);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * Char counterpart of boolean1_boundary. It sets the encapsulating node around an
             * uncached library lookup and the char write, then restores it.
             */
            @CompilerDirectives.TruffleBoundary
            private void char1_boundary(int state_0, StaticObject receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    InteropLibrary writeInterop__char1_writeCharInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                    StaticObject.WriteArrayElement.doChar(receiver, index, value, writeInterop__char1_writeCharInterop__, this.error);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * Byte counterpart: an uncached library for the value, used for the byte write, with
             * the encapsulating node set and then restored.
             */
            @CompilerDirectives.TruffleBoundary
            private void byte1_boundary(int state_0, StaticObject receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    InteropLibrary writeInterop__byte1_writeByteInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                    StaticObject.WriteArrayElement.doByte(receiver, index, value, writeInterop__byte1_writeByteInterop__, this.error);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * Short counterpart: an uncached library for the value, used for the short write, with
             * the encapsulating node set and then restored.
             */
            @CompilerDirectives.TruffleBoundary
            private void short1_boundary(int state_0, StaticObject receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    InteropLibrary writeInterop__short1_writeShortInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                    StaticObject.WriteArrayElement.doShort(receiver, index, value, writeInterop__short1_writeShortInterop__, this.error);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * Int counterpart: an uncached library for the value, used for the int write, with the
             * encapsulating node set and then restored.
             */
            @CompilerDirectives.TruffleBoundary
            private void int1_boundary(int state_0, StaticObject receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    InteropLibrary writeInterop__int1_writeIntInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                    StaticObject.WriteArrayElement.doInt(receiver, index, value, writeInterop__int1_writeIntInterop__, this.error);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * Long counterpart: an uncached library for the value, used for the long write, with
             * the encapsulating node set and then restored.
             */
            @CompilerDirectives.TruffleBoundary
            private void long1_boundary(int state_0, StaticObject receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    InteropLibrary writeInterop__long1_writeLongInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                    StaticObject.WriteArrayElement.doLong(receiver, index, value, writeInterop__long1_writeLongInterop__, this.error);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * Float counterpart: an uncached library for the value, used for the float write, with
             * the encapsulating node set and then restored.
             */
            @CompilerDirectives.TruffleBoundary
            private void float1_boundary(int state_0, StaticObject receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    InteropLibrary writeInterop__float1_writeFloatInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                    StaticObject.WriteArrayElement.doFloat(receiver, index, value, writeInterop__float1_writeFloatInterop__, this.error);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * Double counterpart: an uncached library for the value, used for the double write,
             * with the encapsulating node set and then restored.
             */
            @CompilerDirectives.TruffleBoundary
            private void double1_boundary(int state_0, StaticObject receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    InteropLibrary writeInterop__double1_writeDoubleInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                    StaticObject.WriteArrayElement.doDouble(receiver, index, value, writeInterop__double1_writeDoubleInterop__, this.error);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * String-array counterpart: an uncached library for the value, passed to doString,
             * with the encapsulating node set and then restored.
             */
            @CompilerDirectives.TruffleBoundary
            private void string1_boundary(int state_0, StaticObject receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    InteropLibrary writeInterop__string1_writeStringInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                    StaticObject.WriteArrayElement.doString(receiver, index, value, writeInterop__string1_writeStringInterop__, this.error);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * For each kind in order, it first tries variant "0" when that kind is not excluded.
             * If the cached child exists and accepts the value, it is reused; if no child exists
             * yet, one is created. Otherwise it falls into variant "1": the exclude bit is set,
             * the "0" bit is removed and the "1" bit added. Example: an int array first written
             * with an Integer sets bit 18. A later value that child rejects sets exclude bit 4,
             * clears bit 18 and sets bit 19.
             */
            private void writeArrayElementAndSpecialize(StaticObject receiver, long index, Object value) throws InvalidArrayIndexException, UnsupportedTypeException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Both words are copied into locals and changed there. They are written back
                    // to the fields only at the point where a case is chosen, before the lock is
                    // released.
                    int state_0 = state_0_;
                    int exclude = exclude_;
                    // After boolean0 has been excluded, the cached child is never reused or
                    // recreated; boolean writes go directly to the uncached variant.
                    if ((exclude & 0b1) == 0 /* is-not-excluded boolean0 */) {
                        boolean writeInterop_duplicateFound__boolean1_writeBooleanInterop_ = false;
                        // duplicateFound means an existing cached child already fits this value.
                        // In that case no new child is inserted, and the existing one is used
                        // below.
                        if ((state_0 & 0b10000000000) != 0 && writeBooleanInterop.accepts(value) && StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject()) {
                            writeInterop_duplicateFound__boolean1_writeBooleanInterop_ = true;
                        }
                        // A child is created only while boolean0 is inactive, so each kind holds
                        // at most one cached child. If the child exists but rejects the value,
                        // this test fails and the code moves on to the boolean1 block.
                        if (!writeInterop_duplicateFound__boolean1_writeBooleanInterop_ && StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject() && (state_0 & 0b10000000000) == 0         /* is-not-state_0 boolean0 */) {
                            // insert adopts the new library as a child of this node. The child
                            // must be adopted before it is stored and used on the fast path.
                            writeBooleanInterop = super.insert((INTEROP_LIBRARY_.create(value)));
                            if (this.error == null) {
                                this.error = BranchProfile.create();
                            }
                            // Bit 10 marks boolean0. It is published here, before the lock is
                            // released at the shared exit below.
                            state_0 = state_0 | 0b10000000000        /* add-state_0 boolean0 */;
                            state_0_ = state_0;
                            writeInterop_duplicateFound__boolean1_writeBooleanInterop_ = true;
                        }
                        // Either the existing child or the new one is used. The lock is released
                        // before the write so the access happens outside the lock.
                        if (writeInterop_duplicateFound__boolean1_writeBooleanInterop_) {
                            lock.unlock();
                            hasLock = false;
                            StaticObject.WriteArrayElement.doBoolean(receiver, index, value, writeBooleanInterop, this.error);
                            return;
                        }
                    }
                    // Declared before the block so the library is visible inside it. It stays null
                    // when the receiver is not a boolean array.
                    InteropLibrary writeInterop__boolean1_writeBooleanInterop__ = null;
                    {
                        // The uncached lookup runs while this node is the encapsulating node, just
                        // as in boolean1_boundary.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            // Reached for a boolean array only when boolean0 is excluded or its
                            // child rejected the value, so from here on boolean writes are
                            // switched to the uncached variant.
                            if (StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject()) {
                                writeInterop__boolean1_writeBooleanInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                                if (this.error == null) {
                                    this.error = BranchProfile.create();
                                }
                                // Bit 0 of exclude_ shuts out boolean0 from now on, so the node
                                // cannot keep swinging between cached children for different value
                                // types.
                                exclude |= 0b1        /* add-excluded boolean0 */;
                                exclude_ = exclude;
                                // 0xfffffbff has only bit 10 clear, so this drops boolean0 and
                                // leaves every other bit unchanged. The stale child field is
                                // simply no longer used.
                                state_0 = state_0 & 0xfffffbff /* remove-state_0 boolean0 */;
                                // Bit 11 marks boolean1. Afterwards the fast path calls
                                // boolean1_boundary for boolean arrays.
                                state_0 = state_0 | 0b100000000000        /* add-state_0 boolean1 */;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                StaticObject.WriteArrayElement.doBoolean(receiver, index, value, writeInterop__boolean1_writeBooleanInterop__, this.error);
                                return;
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // Char arrays go through the same three steps, with exclude bit 1, child field
                    // writeCharInterop and state bits 12 (char0) and 13 (char1).
                    if ((exclude & 0b10) == 0 /* is-not-excluded char0 */) {
                        boolean writeInterop_duplicateFound__char1_writeCharInterop_ = false;
                        // An existing char child that accepts this value is reused without
                        // inserting anything.
                        if ((state_0 & 0b1000000000000) != 0 && writeCharInterop.accepts(value) && StaticObject.isCharArray(receiver) && receiver.isEspressoObject()) {
                            writeInterop_duplicateFound__char1_writeCharInterop_ = true;
                        }
                        // The child is created on the first char write only; once char0 is set, a
                        // rejected value leads to char1 instead.
                        if (!writeInterop_duplicateFound__char1_writeCharInterop_ && StaticObject.isCharArray(receiver) && receiver.isEspressoObject() && (state_0 & 0b1000000000000) == 0         /* is-not-state_0 char0 */) {
                            writeCharInterop = super.insert((INTEROP_LIBRARY_.create(value)));
                            if (this.error == null) {
                                this.error = BranchProfile.create();
                            }
                            // Bit 12 marks char0.
                            state_0 = state_0 | 0b1000000000000        /* add-state_0 char0 */;
                            state_0_ = state_0;
                            writeInterop_duplicateFound__char1_writeCharInterop_ = true;
                        }
                        if (writeInterop_duplicateFound__char1_writeCharInterop_) {
                            lock.unlock();
                            hasLock = false;
                            StaticObject.WriteArrayElement.doChar(receiver, index, value, writeCharInterop, this.error);
                            return;
                        }
                    }
                    // Holds the uncached char library when the receiver is a char array and the
                    // cached route was not taken.
                    InteropLibrary writeInterop__char1_writeCharInterop__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            // A char array reaching this point is switched permanently to the
                            // uncached char variant.
                            if (StaticObject.isCharArray(receiver) && receiver.isEspressoObject()) {
                                writeInterop__char1_writeCharInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                                if (this.error == null) {
                                    this.error = BranchProfile.create();
                                }
                                exclude |= 0b10        /* add-excluded char0 */;
                                exclude_ = exclude;
                                // 0xffffefff clears only bit 12 (char0), just before bit 13
                                // (char1) is added.
                                state_0 = state_0 & 0xffffefff /* remove-state_0 char0 */;
                                state_0 = state_0 | 0b10000000000000        /* add-state_0 char1 */;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                StaticObject.WriteArrayElement.doChar(receiver, index, value, writeInterop__char1_writeCharInterop__, this.error);
                                return;
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // Byte arrays: exclude bit 2, child writeByteInterop, state bits 14 (byte0)
                    // and 15 (byte1).
                    if ((exclude & 0b100) == 0 /* is-not-excluded byte0 */) {
                        boolean writeInterop_duplicateFound__byte1_writeByteInterop_ = false;
                        // Reuses the existing byte child when it accepts the value.
                        if ((state_0 & 0b100000000000000) != 0 && writeByteInterop.accepts(value) && StaticObject.isByteArray(receiver) && receiver.isEspressoObject()) {
                            writeInterop_duplicateFound__byte1_writeByteInterop_ = true;
                        }
                        // A new byte child is created only while byte0 is inactive.
                        if (!writeInterop_duplicateFound__byte1_writeByteInterop_ && StaticObject.isByteArray(receiver) && receiver.isEspressoObject() && (state_0 & 0b100000000000000) == 0         /* is-not-state_0 byte0 */) {
                            writeByteInterop = super.insert((INTEROP_LIBRARY_.create(value)));
                            if (this.error == null) {
                                this.error = BranchProfile.create();
                            }
                            // Bit 14 marks byte0.
                            state_0 = state_0 | 0b100000000000000        /* add-state_0 byte0 */;
                            state_0_ = state_0;
                            writeInterop_duplicateFound__byte1_writeByteInterop_ = true;
                        }
                        if (writeInterop_duplicateFound__byte1_writeByteInterop_) {
                            lock.unlock();
                            hasLock = false;
                            StaticObject.WriteArrayElement.doByte(receiver, index, value, writeByteInterop, this.error);
                            return;
                        }
                    }
                    // Holds the uncached byte library when the cached route was not taken.
                    InteropLibrary writeInterop__byte1_writeByteInterop__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            // A byte array reaching this point is switched to the uncached byte
                            // variant.
                            if (StaticObject.isByteArray(receiver) && receiver.isEspressoObject()) {
                                writeInterop__byte1_writeByteInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                                if (this.error == null) {
                                    this.error = BranchProfile.create();
                                }
                                exclude |= 0b100        /* add-excluded byte0 */;
                                exclude_ = exclude;
                                // 0xffffbfff clears only bit 14 (byte0). Bit 15 (byte1) is added
                                // next.
                                state_0 = state_0 & 0xffffbfff /* remove-state_0 byte0 */;
                                state_0 = state_0 | 0b1000000000000000        /* add-state_0 byte1 */;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                StaticObject.WriteArrayElement.doByte(receiver, index, value, writeInterop__byte1_writeByteInterop__, this.error);
                                return;
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // Short arrays: exclude bit 3, child writeShortInterop, state bits 16 (short0)
                    // and 17 (short1).
                    if ((exclude & 0b1000) == 0 /* is-not-excluded short0 */) {
                        boolean writeInterop_duplicateFound__short1_writeShortInterop_ = false;
                        // Reuses the existing short child when it accepts the value.
                        if ((state_0 & 0b10000000000000000) != 0 && writeShortInterop.accepts(value) && StaticObject.isShortArray(receiver) && receiver.isEspressoObject()) {
                            writeInterop_duplicateFound__short1_writeShortInterop_ = true;
                        }
                        // A new short child is created only while short0 is inactive.
                        if (!writeInterop_duplicateFound__short1_writeShortInterop_ && StaticObject.isShortArray(receiver) && receiver.isEspressoObject() && (state_0 & 0b10000000000000000) == 0         /* is-not-state_0 short0 */) {
                            writeShortInterop = super.insert((INTEROP_LIBRARY_.create(value)));
                            if (this.error == null) {
                                this.error = BranchProfile.create();
                            }
                            // Bit 16 marks short0.
                            state_0 = state_0 | 0b10000000000000000        /* add-state_0 short0 */;
                            state_0_ = state_0;
                            writeInterop_duplicateFound__short1_writeShortInterop_ = true;
                        }
                        if (writeInterop_duplicateFound__short1_writeShortInterop_) {
                            lock.unlock();
                            hasLock = false;
                            StaticObject.WriteArrayElement.doShort(receiver, index, value, writeShortInterop, this.error);
                            return;
                        }
                    }
                    // Holds the uncached short library when the cached route was not taken.
                    InteropLibrary writeInterop__short1_writeShortInterop__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            // A short array reaching this point is switched to the uncached short
                            // variant.
                            if (StaticObject.isShortArray(receiver) && receiver.isEspressoObject()) {
                                writeInterop__short1_writeShortInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                                if (this.error == null) {
                                    this.error = BranchProfile.create();
                                }
                                exclude |= 0b1000        /* add-excluded short0 */;
                                exclude_ = exclude;
                                // 0xfffeffff clears only bit 16 (short0). Bit 17 (short1) is added
                                // next.
                                state_0 = state_0 & 0xfffeffff /* remove-state_0 short0 */;
                                state_0 = state_0 | 0b100000000000000000        /* add-state_0 short1 */;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                StaticObject.WriteArrayElement.doShort(receiver, index, value, writeInterop__short1_writeShortInterop__, this.error);
                                return;
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // Int arrays: exclude bit 4, child writeIntInterop, state bits 18 (int0) and
                    // 19 (int1).
                    if ((exclude & 0b10000) == 0 /* is-not-excluded int0 */) {
                        boolean writeInterop_duplicateFound__int1_writeIntInterop_ = false;
                        // Reuses the existing int child when it accepts the value.
                        if ((state_0 & 0b1000000000000000000) != 0 && writeIntInterop.accepts(value) && StaticObject.isIntArray(receiver) && receiver.isEspressoObject()) {
                            writeInterop_duplicateFound__int1_writeIntInterop_ = true;
                        }
                        // A new int child is created only while int0 is inactive.
                        if (!writeInterop_duplicateFound__int1_writeIntInterop_ && StaticObject.isIntArray(receiver) && receiver.isEspressoObject() && (state_0 & 0b1000000000000000000) == 0         /* is-not-state_0 int0 */) {
                            writeIntInterop = super.insert((INTEROP_LIBRARY_.create(value)));
                            if (this.error == null) {
                                this.error = BranchProfile.create();
                            }
                            // Bit 18 marks int0.
                            state_0 = state_0 | 0b1000000000000000000        /* add-state_0 int0 */;
                            state_0_ = state_0;
                            writeInterop_duplicateFound__int1_writeIntInterop_ = true;
                        }
                        if (writeInterop_duplicateFound__int1_writeIntInterop_) {
                            lock.unlock();
                            hasLock = false;
                            StaticObject.WriteArrayElement.doInt(receiver, index, value, writeIntInterop, this.error);
                            return;
                        }
                    }
                    // Holds the uncached int library when the cached route was not taken.
                    InteropLibrary writeInterop__int1_writeIntInterop__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            // An int array reaching this point is switched to the uncached int
                            // variant.
                            if (StaticObject.isIntArray(receiver) && receiver.isEspressoObject()) {
                                writeInterop__int1_writeIntInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                                if (this.error == null) {
                                    this.error = BranchProfile.create();
                                }
                                exclude |= 0b10000        /* add-excluded int0 */;
                                exclude_ = exclude;
                                // 0xfffbffff clears only bit 18 (int0). Bit 19 (int1) is added
                                // next.
                                state_0 = state_0 & 0xfffbffff /* remove-state_0 int0 */;
                                state_0 = state_0 | 0b10000000000000000000        /* add-state_0 int1 */;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                StaticObject.WriteArrayElement.doInt(receiver, index, value, writeInterop__int1_writeIntInterop__, this.error);
                                return;
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // Long arrays: exclude bit 5, child writeLongInterop, state bits 20 (long0)
                    // and 21 (long1).
                    if ((exclude & 0b100000) == 0 /* is-not-excluded long0 */) {
                        boolean writeInterop_duplicateFound__long1_writeLongInterop_ = false;
                        // Reuses the existing long child when it accepts the value.
                        if ((state_0 & 0b100000000000000000000) != 0 && writeLongInterop.accepts(value) && StaticObject.isLongArray(receiver) && receiver.isEspressoObject()) {
                            writeInterop_duplicateFound__long1_writeLongInterop_ = true;
                        }
                        // A new long child is created only while long0 is inactive.
                        if (!writeInterop_duplicateFound__long1_writeLongInterop_ && StaticObject.isLongArray(receiver) && receiver.isEspressoObject() && (state_0 & 0b100000000000000000000) == 0         /* is-not-state_0 long0 */) {
                            writeLongInterop = super.insert((INTEROP_LIBRARY_.create(value)));
                            if (this.error == null) {
                                this.error = BranchProfile.create();
                            }
                            // Bit 20 marks long0.
                            state_0 = state_0 | 0b100000000000000000000        /* add-state_0 long0 */;
                            state_0_ = state_0;
                            writeInterop_duplicateFound__long1_writeLongInterop_ = true;
                        }
                        if (writeInterop_duplicateFound__long1_writeLongInterop_) {
                            lock.unlock();
                            hasLock = false;
                            StaticObject.WriteArrayElement.doLong(receiver, index, value, writeLongInterop, this.error);
                            return;
                        }
                    }
                    // Holds the uncached long library when the cached route was not taken.
                    InteropLibrary writeInterop__long1_writeLongInterop__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            // A long array reaching this point is switched to the uncached long
                            // variant.
                            if (StaticObject.isLongArray(receiver) && receiver.isEspressoObject()) {
                                writeInterop__long1_writeLongInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                                if (this.error == null) {
                                    this.error = BranchProfile.create();
                                }
                                exclude |= 0b100000        /* add-excluded long0 */;
                                exclude_ = exclude;
                                // 0xffefffff clears only bit 20 (long0). Bit 21 (long1) is added
                                // next.
                                state_0 = state_0 & 0xffefffff /* remove-state_0 long0 */;
                                state_0 = state_0 | 0b1000000000000000000000        /* add-state_0 long1 */;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                StaticObject.WriteArrayElement.doLong(receiver, index, value, writeInterop__long1_writeLongInterop__, this.error);
                                return;
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // Float arrays: exclude bit 6, child writeFloatInterop, state bits 22 (float0)
                    // and 23 (float1).
                    if ((exclude & 0b1000000) == 0 /* is-not-excluded float0 */) {
                        boolean writeInterop_duplicateFound__float1_writeFloatInterop_ = false;
                        // Reuses the existing float child when it accepts the value.
                        if ((state_0 & 0b10000000000000000000000) != 0 && writeFloatInterop.accepts(value) && StaticObject.isFloatArray(receiver) && receiver.isEspressoObject()) {
                            writeInterop_duplicateFound__float1_writeFloatInterop_ = true;
                        }
                        // A new float child is created only while float0 is inactive.
                        if (!writeInterop_duplicateFound__float1_writeFloatInterop_ && StaticObject.isFloatArray(receiver) && receiver.isEspressoObject() && (state_0 & 0b10000000000000000000000) == 0         /* is-not-state_0 float0 */) {
                            writeFloatInterop = super.insert((INTEROP_LIBRARY_.create(value)));
                            if (this.error == null) {
                                this.error = BranchProfile.create();
                            }
                            // Bit 22 marks float0.
                            state_0 = state_0 | 0b10000000000000000000000        /* add-state_0 float0 */;
                            state_0_ = state_0;
                            writeInterop_duplicateFound__float1_writeFloatInterop_ = true;
                        }
                        if (writeInterop_duplicateFound__float1_writeFloatInterop_) {
                            lock.unlock();
                            hasLock = false;
                            StaticObject.WriteArrayElement.doFloat(receiver, index, value, writeFloatInterop, this.error);
                            return;
                        }
                    }
                    // Holds the uncached float library when the cached route was not taken.
                    InteropLibrary writeInterop__float1_writeFloatInterop__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            // A float array reaching this point is switched to the uncached float
                            // variant.
                            if (StaticObject.isFloatArray(receiver) && receiver.isEspressoObject()) {
                                writeInterop__float1_writeFloatInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                                if (this.error == null) {
                                    this.error = BranchProfile.create();
                                }
                                exclude |= 0b1000000        /* add-excluded float0 */;
                                exclude_ = exclude;
                                // 0xffbfffff clears only bit 22 (float0). Bit 23 (float1) is added
                                // next.
                                state_0 = state_0 & 0xffbfffff /* remove-state_0 float0 */;
                                state_0 = state_0 | 0b100000000000000000000000        /* add-state_0 float1 */;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                StaticObject.WriteArrayElement.doFloat(receiver, index, value, writeInterop__float1_writeFloatInterop__, this.error);
                                return;
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // Double arrays: exclude bit 7, child writeDoubleInterop, state bits 24
                    // (double0) and 25 (double1).
                    if ((exclude & 0b10000000) == 0 /* is-not-excluded double0 */) {
                        boolean writeInterop_duplicateFound__double1_writeDoubleInterop_ = false;
                        // Reuses the existing double child when it accepts the value.
                        if ((state_0 & 0b1000000000000000000000000) != 0 && writeDoubleInterop.accepts(value) && StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject()) {
                            writeInterop_duplicateFound__double1_writeDoubleInterop_ = true;
                        }
                        // A new double child is created only while double0 is inactive.
                        if (!writeInterop_duplicateFound__double1_writeDoubleInterop_ && StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject() && (state_0 & 0b1000000000000000000000000) == 0         /* is-not-state_0 double0 */) {
                            writeDoubleInterop = super.insert((INTEROP_LIBRARY_.create(value)));
                            if (this.error == null) {
                                this.error = BranchProfile.create();
                            }
                            // Bit 24 marks double0.
                            state_0 = state_0 | 0b1000000000000000000000000        /* add-state_0 double0 */;
                            state_0_ = state_0;
                            writeInterop_duplicateFound__double1_writeDoubleInterop_ = true;
                        }
                        if (writeInterop_duplicateFound__double1_writeDoubleInterop_) {
                            lock.unlock();
                            hasLock = false;
                            StaticObject.WriteArrayElement.doDouble(receiver, index, value, writeDoubleInterop, this.error);
                            return;
                        }
                    }
                    // Holds the uncached double library when the cached route was not taken.
                    InteropLibrary writeInterop__double1_writeDoubleInterop__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            // A double array reaching this point is switched to the uncached
                            // double variant.
                            if (StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject()) {
                                writeInterop__double1_writeDoubleInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                                if (this.error == null) {
                                    this.error = BranchProfile.create();
                                }
                                exclude |= 0b10000000        /* add-excluded double0 */;
                                exclude_ = exclude;
                                // 0xfeffffff clears only bit 24 (double0). Bit 25 (double1) is
                                // added next.
                                state_0 = state_0 & 0xfeffffff /* remove-state_0 double0 */;
                                state_0 = state_0 | 0b10000000000000000000000000        /* add-state_0 double1 */;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                StaticObject.WriteArrayElement.doDouble(receiver, index, value, writeInterop__double1_writeDoubleInterop__, this.error);
                                return;
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // String arrays: exclude bit 8, child writeStringInterop, state bits 26
                    // (string0) and 27 (string1). They are handled before the generic
                    // reference-array case so they always get doString.
                    if ((exclude & 0b100000000) == 0 /* is-not-excluded string0 */) {
                        boolean writeInterop_duplicateFound__string1_writeStringInterop_ = false;
                        // Reuses the existing string child when it accepts the value.
                        if ((state_0 & 0b100000000000000000000000000) != 0 && writeStringInterop.accepts(value) && StaticObject.isStringArray(receiver) && receiver.isEspressoObject()) {
                            writeInterop_duplicateFound__string1_writeStringInterop_ = true;
                        }
                        // A new string child is created only while string0 is inactive.
                        if (!writeInterop_duplicateFound__string1_writeStringInterop_ && StaticObject.isStringArray(receiver) && receiver.isEspressoObject() && (state_0 & 0b100000000000000000000000000) == 0         /* is-not-state_0 string0 */) {
                            writeStringInterop = super.insert((INTEROP_LIBRARY_.create(value)));
                            if (this.error == null) {
                                this.error = BranchProfile.create();
                            }
                            // Bit 26 marks string0.
                            state_0 = state_0 | 0b100000000000000000000000000        /* add-state_0 string0 */;
                            state_0_ = state_0;
                            writeInterop_duplicateFound__string1_writeStringInterop_ = true;
                        }
                        if (writeInterop_duplicateFound__string1_writeStringInterop_) {
                            lock.unlock();
                            hasLock = false;
                            StaticObject.WriteArrayElement.doString(receiver, index, value, writeStringInterop, this.error);
                            return;
                        }
                    }
                    // Holds the uncached string library when the cached route was not taken.
                    InteropLibrary writeInterop__string1_writeStringInterop__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            // A string array reaching this point is switched to the uncached
                            // string variant.
                            if (StaticObject.isStringArray(receiver) && receiver.isEspressoObject()) {
                                writeInterop__string1_writeStringInterop__ = (INTEROP_LIBRARY_.getUncached(value));
                                if (this.error == null) {
                                    this.error = BranchProfile.create();
                                }
                                exclude |= 0b100000000        /* add-excluded string0 */;
                                exclude_ = exclude;
                                // 0xfbffffff clears only bit 26 (string0). Bit 27 (string1) is
                                // added next.
                                state_0 = state_0 & 0xfbffffff /* remove-state_0 string0 */;
                                state_0 = state_0 | 0b1000000000000000000000000000        /* add-state_0 string1 */;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                StaticObject.WriteArrayElement.doString(receiver, index, value, writeInterop__string1_writeStringInterop__, this.error);
                                return;
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // Every primitive and string array has already returned above, so this catches
                    // non-string reference arrays whose value is a StaticObject. It sets bit 28
                    // and passes the cast value together with the shared profile.
                    if ((value instanceof StaticObject) && receiver.isArray() && !StaticObject.isStringArray(receiver) && receiver.isEspressoObject() && !StaticObject.isPrimitiveArray(receiver)) {
                        StaticObject value_ = (StaticObject) value;
                        if (this.error == null) {
                            this.error = BranchProfile.create();
                        }
                        state_0 = state_0 | 0b10000000000000000000000000000        /* add-state_0 staticObject1 */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        StaticObject.WriteArrayElement.doEspressoObject(receiver, index, value_, this.error);
                        return;
                    }
                    // What remains, such as a reference array given a value that is not a
                    // StaticObject, or a receiver that is not an array, sets bit 29 and goes to
                    // doOther.
                    state_0 = state_0 | 0b100000000000000000000000000000        /* add-state_0 fallback */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    StaticObject.WriteArrayElement.doOther(receiver, index, value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Has two cases: bit 30 when the other operand is a StaticObject, and bit 31 for
             * anything else. Neither case uses the branch profile or a child node.
             */
            protected TriState isIdenticalOrUndefined(Object receiver_, Object other) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_0 = state_0_;
                // The 32-bit mask 0b11 followed by 30 zeros selects bits 30 and 31. When neither
                // is set, the fast path is skipped.
                if ((state_0 & 0b11000000000000000000000000000000) != 0            /* is-state_0 staticObject || fallback */) {
                    if ((state_0 & 0b1000000000000000000000000000000) != 0            /* is-state_0 staticObject */ && (other instanceof StaticObject)) {
                        StaticObject other_ = (StaticObject) other;
                        return StaticObject.IsIdenticalOrUndefined.doStaticObject(receiver, other_);
                    } else if ((state_0 & 0b10000000000000000000000000000000) != 0            /* is-state_0 fallback */ && isIdenticalOrUndefinedFallbackGuard_(state_0, receiver, other)) {
                        return StaticObject.IsIdenticalOrUndefined.doOther(receiver, other);
                    }
                }
                // Compiled code is invalidated before bit 30 or 31 is added below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(receiver, other);
            }

            /**
             * Chooses the case purely by the type of the other operand, publishes its bit and
             * unlocks before comparing. Nothing is allocated, so the only shared state written is
             * state_0_.
             */
            private TriState isIdenticalOrUndefinedAndSpecialize(StaticObject receiver, Object other) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    if ((other instanceof StaticObject)) {
                        StaticObject other_ = (StaticObject) other;
                        state_0 = state_0 | 0b1000000000000000000000000000000        /* add-state_0 staticObject */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.IsIdenticalOrUndefined.doStaticObject(receiver, other_);
                    } else {
                        state_0 = state_0 | 0b10000000000000000000000000000000        /* add-state_0 fallback */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return StaticObject.IsIdenticalOrUndefined.doOther(receiver, other);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Type-test and conversion messages like this one have no specialization state. They
             * check the receiver, cast it and return the StaticObject answer, so the Cached and
             * Uncached versions behave the same.
             */
            @Override
            public boolean isString(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isString();
            }

            /**
             * Uses the static StaticObject.isNull helper on the receiver rather than an instance
             * method.
             */
            @Override
            public boolean isNull(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return StaticObject.isNull(receiver);
            }

            /**
             * Any UnsupportedMessageException raised by StaticObject.asString reaches the caller
             * unchanged.
             */
            @Override
            public String asString(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asString();
            }

            @Override
            public boolean isBoolean(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isBoolean();
            }

            @Override
            public boolean asBoolean(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asBoolean();
            }

            @Override
            public boolean isNumber(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isNumber();
            }

            /**
             * The fitsIn* checks are answered by the receiver itself. The matching as* conversions
             * below also delegate directly, so whether a value fits and how it is converted are
             * both decided in StaticObject.
             */
            @Override
            public boolean fitsInByte(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInByte();
            }

            @Override
            public boolean fitsInShort(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInShort();
            }

            @Override
            public boolean fitsInInt(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInInt();
            }

            @Override
            public boolean fitsInLong(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInLong();
            }

            @Override
            public boolean fitsInFloat(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInFloat();
            }

            @Override
            public boolean fitsInDouble(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInDouble();
            }

            /**
             * Conversions propagate UnsupportedMessageException from StaticObject without catching
             * or translating it.
             */
            @Override
            public byte asByte(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asByte();
            }

            @Override
            public short asShort(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asShort();
            }

            @Override
            public int asInt(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asInt();
            }

            @Override
            public long asLong(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asLong();
            }

            @Override
            public float asFloat(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asFloat();
            }

            @Override
            public double asDouble(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asDouble();
            }

            /**
             * Single-case message tracked by bit 0 of state_1_. Its only requirement is the shared
             * branch profile, which StaticObject.getArraySize receives.
             */
            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b1) != 0            /* is-state_1 getArraySizeNode */) {
                    return receiver.getArraySize(this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(receiver);
                }
            }

            /**
             * Makes sure the shared profile exists, sets bit 0 of state_1_, unlocks and then asks
             * for the size. Later calls take the fast path with the same profile.
             */
            private long getArraySizeNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b1        /* add-state_1 getArraySizeNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getArraySize(this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Decided entirely by StaticObject.hasArrayElements; no state bit is involved.
             */
            @Override
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.hasArrayElements();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isArrayElementReadable(index);
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isArrayElementReadable(index);
            }

            /**
             * Delegates the index check for insertion to StaticObject.isArrayElementInsertable
             * with the raw long index.
             */
            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isArrayElementInsertable(index);
            }

            /**
             * Member reads go straight to StaticObject.readMember. UnknownIdentifierException and
             * UnsupportedMessageException come from there.
             */
            @Override
            public Object readMember(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.readMember(member);
            }

            @Override
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.hasMembers();
            }

            @Override
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isMemberReadable(member);
            }

            /**
             * includeInternal is passed through unchanged, so StaticObject decides what the member
             * list contains.
             */
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.getMembers(includeInternal);
            }

            /**
             * Needs an adopted LookupVirtualMethodNode, which is created on first use. Bit 1 of
             * state_1_ signals that isMemberInvocableLookupMethod is non-null.
             */
            @Override
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b10) != 0            /* is-state_1 isMemberInvocableNode */) {
                    return receiver.isMemberInvocable(member, this.isMemberInvocableLookupMethod);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberInvocableNode_AndSpecialize(receiver, member);
                }
            }

            /**
             * Inserts a new lookup node under the lock and publishes bit 1. Because the bit is
             * published only after the assignment, the fast path never sees a null node.
             */
            private boolean isMemberInvocableNode_AndSpecialize(StaticObject receiver, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    this.isMemberInvocableLookupMethod = super.insert((LookupVirtualMethodNodeGen.create()));
                    state_1 = state_1 | 0b10        /* add-state_1 isMemberInvocableNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.isMemberInvocable(member, this.isMemberInvocableLookupMethod);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 2 of state_1_ guarantees that both invokeMemberLookupMethod and
             * invokeMemberInvoke have been inserted. The varargs array is passed to
             * StaticObject.invokeMember as it is.
             */
            @Override
            public Object invokeMember(Object receiver_, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b100) != 0            /* is-state_1 invokeMemberNode */) {
                    return receiver.invokeMember(member, arguments, this.invokeMemberLookupMethod, this.invokeMemberInvoke);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return invokeMemberNode_AndSpecialize(receiver, member, arguments);
                }
            }

            /**
             * Creates and adopts both nodes this message needs, then sets bit 2. This lookup node
             * is separate from the one used by isMemberInvocable, so each message keeps its own
             * cached lookups.
             */
            private Object invokeMemberNode_AndSpecialize(StaticObject receiver, String member, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    this.invokeMemberLookupMethod = super.insert((LookupVirtualMethodNodeGen.create()));
                    this.invokeMemberInvoke = super.insert((InvokeEspressoNodeGen.create()));
                    state_1 = state_1 | 0b100        /* add-state_1 invokeMemberNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.invokeMember(member, arguments, this.invokeMemberLookupMethod, this.invokeMemberInvoke);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isException(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isException();
            }

            /**
             * The exception is produced by StaticObject.throwException using the shared profile.
             * Bit 3 of state_1_ marks that the profile was prepared for this path.
             */
            @Override
            public RuntimeException throwException(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b1000) != 0            /* is-state_1 throwExceptionNode */) {
                    return receiver.throwException(this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return throwExceptionNode_AndSpecialize(receiver);
                }
            }

            /**
             * Ensures the profile exists, then sets bit 3 before delegating.
             */
            private RuntimeException throwExceptionNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b1000        /* add-state_1 throwExceptionNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.throwException(this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isMetaObject();
            }

            /**
             * Bit 4 of state_1_. The qualified name is obtained from StaticObject with the shared
             * profile.
             */
            @Override
            public Object getMetaQualifiedName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b10000) != 0            /* is-state_1 getMetaQualifiedNameNode */) {
                    return receiver.getMetaQualifiedName(this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMetaQualifiedNameNode_AndSpecialize(receiver);
                }
            }

            /**
             * Ensures the profile exists, then sets bit 4 before delegating.
             */
            private Object getMetaQualifiedNameNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b10000        /* add-state_1 getMetaQualifiedNameNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getMetaQualifiedName(this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 5 of state_1_, following the same pattern as the qualified name.
             */
            @Override
            public Object getMetaSimpleName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b100000) != 0            /* is-state_1 getMetaSimpleNameNode */) {
                    return receiver.getMetaSimpleName(this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMetaSimpleNameNode_AndSpecialize(receiver);
                }
            }

            /**
             * Ensures the profile exists, then sets bit 5 before delegating.
             */
            private Object getMetaSimpleNameNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b100000        /* add-state_1 getMetaSimpleNameNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getMetaSimpleName(this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 6 of state_1_. The metaObject argument is passed through; checking it is left to
             * StaticObject.isMetaInstance.
             */
            @Override
            public boolean isMetaInstance(Object receiver_, Object metaObject) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b1000000) != 0            /* is-state_1 isMetaInstanceNode */) {
                    return receiver.isMetaInstance(metaObject, this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMetaInstanceNode_AndSpecialize(receiver, metaObject);
                }
            }

            /**
             * Ensures the profile exists, then sets bit 6 before delegating.
             */
            private boolean isMetaInstanceNode_AndSpecialize(StaticObject receiver, Object metaObject) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b1000000        /* add-state_1 isMetaInstanceNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.isMetaInstance(metaObject, this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.hasMetaObject();
            }

            /**
             * Bit 7 of state_1_. It is answered by StaticObject.getMetaObject with the shared
             * profile.
             */
            @Override
            public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b10000000) != 0            /* is-state_1 getMetaObjectNode */) {
                    return receiver.getMetaObject(this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMetaObjectNode_AndSpecialize(receiver);
                }
            }

            /**
             * Ensures the profile exists, then sets bit 7 before delegating.
             */
            private Object getMetaObjectNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b10000000        /* add-state_1 getMetaObjectNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getMetaObject(this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Passes this library itself as the interop argument along with the profile, so
             * StaticObject can send further messages through the same cached node. Bit 8 of
             * state_1_ guards the path.
             */
            @Override
            public int identityHashCode(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b100000000) != 0            /* is-state_1 identityHashCodeNode */) {
                    InteropLibrary interop__identityHashCode__interop = this;
                    return receiver.identityHashCode(interop__identityHashCode__interop, this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return identityHashCodeNode_AndSpecialize(receiver);
                }
            }

            /**
             * Nothing new is created apart from the profile: the interop argument is just this
             * node. The method then sets bit 8.
             */
            private int identityHashCodeNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    InteropLibrary interop__identityHashCode__interop = null;
                    interop__identityHashCode__interop = this;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b100000000        /* add-state_1 identityHashCodeNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.identityHashCode(interop__identityHashCode__interop, this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Date, time, time zone and duration tests delegate directly. Their as* conversions
             * are profiled below, with one state_1_ bit each.
             */
            public boolean isDate(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isDate();
            }

            /**
             * Bit 9 of state_1_. The LocalDate is produced by StaticObject.asDate.
             */
            public LocalDate asDate(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b1000000000) != 0            /* is-state_1 asDateNode */) {
                    return receiver.asDate(this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asDateNode_AndSpecialize(receiver);
                }
            }

            /**
             * Ensures the profile exists, then sets bit 9 before converting.
             */
            private LocalDate asDateNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b1000000000        /* add-state_1 asDateNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.asDate(this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public boolean isTime(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isTime();
            }

            /**
             * Bit 10 of state_1_. The LocalTime comes from StaticObject.asTime.
             */
            public LocalTime asTime(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b10000000000) != 0            /* is-state_1 asTimeNode */) {
                    return receiver.asTime(this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asTimeNode_AndSpecialize(receiver);
                }
            }

            /**
             * Ensures the profile exists, then sets bit 10 before converting.
             */
            private LocalTime asTimeNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b10000000000        /* add-state_1 asTimeNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.asTime(this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public boolean isTimeZone(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isTimeZone();
            }

            /**
             * Bit 11 of state_1_. The ZoneId comes from StaticObject.asTimeZone.
             */
            public ZoneId asTimeZone(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b100000000000) != 0            /* is-state_1 asTimeZoneNode */) {
                    return receiver.asTimeZone(this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asTimeZoneNode_AndSpecialize(receiver);
                }
            }

            /**
             * Ensures the profile exists, then sets bit 11 before converting.
             */
            private ZoneId asTimeZoneNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b100000000000        /* add-state_1 asTimeZoneNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.asTimeZone(this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 12 of state_1_. Like identityHashCode, it hands this library to
             * StaticObject.asInstant, so the Instant can be built through further messages on the
             * same receiver.
             */
            public Instant asInstant(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b1000000000000) != 0            /* is-state_1 asInstantNode */) {
                    InteropLibrary interop__asInstant__interop = this;
                    return receiver.asInstant(interop__asInstant__interop, this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asInstantNode_AndSpecialize(receiver);
                }
            }

            /**
             * The interop argument is simply this node. Only the profile may need creating before
             * bit 12 is set.
             */
            private Instant asInstantNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    InteropLibrary interop__asInstant__interop = null;
                    interop__asInstant__interop = this;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b1000000000000        /* add-state_1 asInstantNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.asInstant(interop__asInstant__interop, this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public boolean isDuration(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isDuration();
            }

            /**
             * Bit 13 of state_1_, the highest bit of state_1_ that is in use. The Duration comes
             * from StaticObject.asDuration.
             */
            public Duration asDuration(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                int state_1 = state_1_;
                if ((state_1 & 0b10000000000000) != 0            /* is-state_1 asDurationNode */) {
                    return receiver.asDuration(this.error);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asDurationNode_AndSpecialize(receiver);
                }
            }

            /**
             * Ensures the profile exists, then sets bit 13 before converting.
             */
            private Duration asDurationNode_AndSpecialize(StaticObject receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = state_1_;
                    if (this.error == null) {
                        this.error = BranchProfile.create();
                    }
                    state_1 = state_1 | 0b10000000000000        /* add-state_1 asDurationNode */;
                    state_1_ = state_1;
                    lock.unlock();
                    hasLock = false;
                    return receiver.asDuration(this.error);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Whether a language is reported, and which class it is, is decided by StaticObject;
             * this method adds nothing.
             */
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.hasLanguage();
            }

            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.getLanguage();
            }

            /**
             * allowSideEffects is forwarded as it is, so StaticObject chooses what the display
             * string may evaluate.
             */
            @Override
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.toDisplayString(allowSideEffects);
            }

            /**
             * Returns false when any read case whose bit is still clear would match this receiver.
             * This makes the fast path send that receiver to specialization, so it is not absorbed
             * by doOther. Example: with only bit 9 set, a double array fails the double1 test here
             * (bit 7 clear, guard matches) and the method returns false.
             */
            private static boolean readArrayElementFallbackGuard_(int state_0, StaticObject receiver, long index) {
                if ((state_0 & 0b1) == 0 /* is-not-state_0 boolean1 */ && StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b10) == 0 /* is-not-state_0 char1 */ && StaticObject.isCharArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b100) == 0 /* is-not-state_0 byte1 */ && StaticObject.isByteArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b1000) == 0 /* is-not-state_0 short1 */ && StaticObject.isShortArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b10000) == 0 /* is-not-state_0 int1 */ && StaticObject.isIntArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b100000) == 0 /* is-not-state_0 long1 */ && StaticObject.isLongArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b1000000) == 0 /* is-not-state_0 float1 */ && StaticObject.isFloatArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b10000000) == 0 /* is-not-state_0 double1 */ && StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                // Same guard as the object1 case: an Espresso non-primitive array. Such receivers
                // must reach doObject rather than doOther.
                if ((state_0 & 0b100000000) == 0 /* is-not-state_0 object1 */ && receiver.isArray() && receiver.isEspressoObject() && !StaticObject.isPrimitiveArray(receiver)) {
                    return false;
                }
                return true;
            }

            /**
             * Returns false only if staticObject (bit 30) is inactive and the other operand is a
             * StaticObject. Such calls specialize to doStaticObject instead of taking the
             * fallback.
             */
            private static boolean isIdenticalOrUndefinedFallbackGuard_(int state_0, StaticObject receiver, Object other) {
                if (((state_0 & 0b1000000000000000000000000000000) == 0 /* is-not-state_0 staticObject */) && (other instanceof StaticObject)) {
                    return false;
                }
                return true;
            }

            /**
             * Checks only the "1" bits of each kind. A kind still on variant "0" whose child
             * rejects the value therefore makes the guard fail. Example: int array, int0 set, int1
             * clear, value rejected by writeIntInterop: this returns false, and specialization
             * switches the kind to int1 rather than using doOther.
             */
            private static boolean writeArrayElementFallbackGuard_(int state_0, StaticObject receiver, long index, Object value) {
                if ((state_0 & 0b100000000000) == 0 /* is-not-state_0 boolean1 */ && StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b10000000000000) == 0 /* is-not-state_0 char1 */ && StaticObject.isCharArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b1000000000000000) == 0 /* is-not-state_0 byte1 */ && StaticObject.isByteArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b100000000000000000) == 0 /* is-not-state_0 short1 */ && StaticObject.isShortArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b10000000000000000000) == 0 /* is-not-state_0 int1 */ && StaticObject.isIntArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b1000000000000000000000) == 0 /* is-not-state_0 long1 */ && StaticObject.isLongArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b100000000000000000000000) == 0 /* is-not-state_0 float1 */ && StaticObject.isFloatArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b10000000000000000000000000) == 0 /* is-not-state_0 double1 */ && StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                if ((state_0 & 0b1000000000000000000000000000) == 0 /* is-not-state_0 string1 */ && StaticObject.isStringArray(receiver) && receiver.isEspressoObject()) {
                    return false;
                }
                // Mirrors the staticObject1 guard, including the exclusion of string and primitive
                // arrays, so a StaticObject value headed for a reference array is never sent to
                // doOther.
                if (((state_0 & 0b10000000000000000000000000000) == 0 /* is-not-state_0 staticObject1 */) && (value instanceof StaticObject) && receiver.isArray() && !StaticObject.isStringArray(receiver) && receiver.isEspressoObject() && !StaticObject.isPrimitiveArray(receiver)) {
                    return false;
                }
                return true;
            }
        }

        /**
         * Stateless implementation with no fields. Every message is a TruffleBoundary that
         * re-evaluates the guards on each call and uses uncached branch profiles and uncached
         * nodes. Its case order matches the Cached specialization order, so a given receiver and
         * arguments reach the same StaticObject helper.
         */
        @GeneratedBy(StaticObject.class)
        private static final class Uncached extends InteropLibrary {
            protected Uncached() {
            }

            /**
             * Kept out of compiled code like every other method here. It accepts the same
             * receivers as Cached.accepts.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof StaticObject) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof StaticObject;
            }

            /**
             * Returning false means this instance cannot be inserted into a node tree; callers use
             * it directly.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always MEGAMORPHIC, since it does no per-call-site profiling at all.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Tests the array kinds in the same order as the Cached read path, with
             * BranchProfile.getUncached() in place of the shared profile. Non-array and other
             * receivers end in doOther.
             */
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) throws InvalidArrayIndexException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                if (StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject()) {
                    return StaticObject.ReadArrayElement.doBoolean(receiver, index, BranchProfile.getUncached());
                }
                if (StaticObject.isCharArray(receiver) && receiver.isEspressoObject()) {
                    return StaticObject.ReadArrayElement.doChar(receiver, index, BranchProfile.getUncached());
                }
                if (StaticObject.isByteArray(receiver) && receiver.isEspressoObject()) {
                    return StaticObject.ReadArrayElement.doByte(receiver, index, BranchProfile.getUncached());
                }
                if (StaticObject.isShortArray(receiver) && receiver.isEspressoObject()) {
                    return StaticObject.ReadArrayElement.doShort(receiver, index, BranchProfile.getUncached());
                }
                if (StaticObject.isIntArray(receiver) && receiver.isEspressoObject()) {
                    return StaticObject.ReadArrayElement.doInt(receiver, index, BranchProfile.getUncached());
                }
                if (StaticObject.isLongArray(receiver) && receiver.isEspressoObject()) {
                    return StaticObject.ReadArrayElement.doLong(receiver, index, BranchProfile.getUncached());
                }
                if (StaticObject.isFloatArray(receiver) && receiver.isEspressoObject()) {
                    return StaticObject.ReadArrayElement.doFloat(receiver, index, BranchProfile.getUncached());
                }
                if (StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject()) {
                    return StaticObject.ReadArrayElement.doDouble(receiver, index, BranchProfile.getUncached());
                }
                // Any non-primitive Espresso array, string arrays included, is read through
                // doObject, just as in Cached.
                if (receiver.isArray() && receiver.isEspressoObject() && !StaticObject.isPrimitiveArray(receiver)) {
                    return StaticObject.ReadArrayElement.doObject(receiver, index, BranchProfile.getUncached());
                }
                return StaticObject.ReadArrayElement.doOther(receiver, index);
            }

            /**
             * Equivalent to always being on the "1" variants: each primitive and string kind
             * fetches an uncached library for the value. The string array check comes before the
             * generic reference-array case, so string arrays use doString even when the value is a
             * StaticObject.
             */
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object receiver_, long index, Object value) throws InvalidArrayIndexException, UnsupportedTypeException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                if (StaticObject.isBooleanArray(receiver) && receiver.isEspressoObject()) {
                    StaticObject.WriteArrayElement.doBoolean(receiver, index, value, (INTEROP_LIBRARY_.getUncached(value)), BranchProfile.getUncached());
                    return;
                }
                if (StaticObject.isCharArray(receiver) && receiver.isEspressoObject()) {
                    StaticObject.WriteArrayElement.doChar(receiver, index, value, (INTEROP_LIBRARY_.getUncached(value)), BranchProfile.getUncached());
                    return;
                }
                if (StaticObject.isByteArray(receiver) && receiver.isEspressoObject()) {
                    StaticObject.WriteArrayElement.doByte(receiver, index, value, (INTEROP_LIBRARY_.getUncached(value)), BranchProfile.getUncached());
                    return;
                }
                if (StaticObject.isShortArray(receiver) && receiver.isEspressoObject()) {
                    StaticObject.WriteArrayElement.doShort(receiver, index, value, (INTEROP_LIBRARY_.getUncached(value)), BranchProfile.getUncached());
                    return;
                }
                if (StaticObject.isIntArray(receiver) && receiver.isEspressoObject()) {
                    StaticObject.WriteArrayElement.doInt(receiver, index, value, (INTEROP_LIBRARY_.getUncached(value)), BranchProfile.getUncached());
                    return;
                }
                if (StaticObject.isLongArray(receiver) && receiver.isEspressoObject()) {
                    StaticObject.WriteArrayElement.doLong(receiver, index, value, (INTEROP_LIBRARY_.getUncached(value)), BranchProfile.getUncached());
                    return;
                }
                if (StaticObject.isFloatArray(receiver) && receiver.isEspressoObject()) {
                    StaticObject.WriteArrayElement.doFloat(receiver, index, value, (INTEROP_LIBRARY_.getUncached(value)), BranchProfile.getUncached());
                    return;
                }
                if (StaticObject.isDoubleArray(receiver) && receiver.isEspressoObject()) {
                    StaticObject.WriteArrayElement.doDouble(receiver, index, value, (INTEROP_LIBRARY_.getUncached(value)), BranchProfile.getUncached());
                    return;
                }
                if (StaticObject.isStringArray(receiver) && receiver.isEspressoObject()) {
                    StaticObject.WriteArrayElement.doString(receiver, index, value, (INTEROP_LIBRARY_.getUncached(value)), BranchProfile.getUncached());
                    return;
                }
                // Only non-string reference arrays given a StaticObject value get here, and the
                // value is cast and stored through doEspressoObject.
                if ((value instanceof StaticObject) && receiver.isArray() && !StaticObject.isStringArray(receiver) && receiver.isEspressoObject() && !StaticObject.isPrimitiveArray(receiver)) {
                    StaticObject value_ = (StaticObject) value;
                    StaticObject.WriteArrayElement.doEspressoObject(receiver, index, value_, BranchProfile.getUncached());
                    return;
                }
                // Everything that no earlier test claimed, such as non-arrays or a reference array
                // with a non-StaticObject value, goes to doOther.
                StaticObject.WriteArrayElement.doOther(receiver, index, value);
            }

            /**
             * Chooses between the two helpers by the other operand's type alone, exactly like the
             * Cached specialization without recording anything.
             */
            @CompilerDirectives.TruffleBoundary
            public TriState isIdenticalOrUndefined(Object receiver_, Object other) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                if ((other instanceof StaticObject)) {
                    StaticObject other_ = (StaticObject) other;
                    return StaticObject.IsIdenticalOrUndefined.doStaticObject(receiver, other_);
                } else {
                    return StaticObject.IsIdenticalOrUndefined.doOther(receiver, other);
                }
            }

            /**
             * Simple delegations like this one match their Cached counterparts exactly; the only
             * difference is that they run behind a TruffleBoundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isString(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isString();
            }

            /**
             * Uses the static StaticObject.isNull helper, as Cached does.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return StaticObject.isNull(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String asString(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asString();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isBoolean(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isBoolean();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean asBoolean(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asBoolean();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNumber(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isNumber();
            }

            /**
             * The fitsIn* and as* messages below are plain delegations to the receiver, kept out
             * of compiled code by the boundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInByte(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInByte();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInShort(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInShort();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInInt(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInInt();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInLong(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInLong();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInFloat(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInFloat();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInDouble(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.fitsInDouble();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte asByte(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asByte();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short asShort(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asShort();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int asInt(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asInt();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asLong(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asLong();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float asFloat(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asFloat();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double asDouble(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asDouble();
            }

            /**
             * Passes the shared uncached branch profile instead of a per-node one.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.getArraySize(BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.hasArrayElements();
            }

            /**
             * Same delegation as Cached.isArrayElementReadable.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isArrayElementReadable(index);
            }

            /**
             * Uses the same StaticObject call as the Cached version, so both variants answer
             * identically.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isArrayElementReadable(index);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isArrayElementInsertable(index);
            }

            /**
             * Member reads need no node or profile, so this is identical to the Cached version
             * apart from the boundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.readMember(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isMemberReadable(member);
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.getMembers(includeInternal);
            }

            /**
             * Uses the uncached LookupVirtualMethodNode, so no lookup is cached between calls.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isMemberInvocable(member, LookupVirtualMethodNodeGen.getUncached());
            }

            /**
             * Both the lookup and invocation nodes are the uncached singletons, so each call
             * resolves the member afresh.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object receiver_, String member, Object... arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.invokeMember(member, arguments, LookupVirtualMethodNodeGen.getUncached(), InvokeEspressoNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isException(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isException();
            }

            /**
             * The exception is built by StaticObject with an uncached profile.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public RuntimeException throwException(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.throwException(BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isMetaObject();
            }

            /**
             * The meta-name and meta-object messages pass the uncached profile where Cached passes
             * its shared one.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaQualifiedName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.getMetaQualifiedName(BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaSimpleName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.getMetaSimpleName(BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaInstance(Object receiver_, Object metaObject) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isMetaInstance(metaObject, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.getMetaObject(BranchProfile.getUncached());
            }

            /**
             * Hands this Uncached instance to StaticObject as the interop library, so follow-up
             * messages also run uncached.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public int identityHashCode(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.identityHashCode(this, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isDate(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isDate();
            }

            /**
             * The date, time, zone and duration conversions take the uncached profile in place of
             * the Cached node's shared one.
             */
            @CompilerDirectives.TruffleBoundary
            public LocalDate asDate(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asDate(BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isTime(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isTime();
            }

            @CompilerDirectives.TruffleBoundary
            public LocalTime asTime(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asTime(BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isTimeZone(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isTimeZone();
            }

            @CompilerDirectives.TruffleBoundary
            public ZoneId asTimeZone(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asTimeZone(BranchProfile.getUncached());
            }

            /**
             * As in identityHashCode, this Uncached instance is passed as the library StaticObject
             * uses for further messages while building the Instant.
             */
            @CompilerDirectives.TruffleBoundary
            public Instant asInstant(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asInstant(this, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isDuration(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.isDuration();
            }

            @CompilerDirectives.TruffleBoundary
            public Duration asDuration(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.asDuration(BranchProfile.getUncached());
            }

            /**
             * Language queries need no profile and behave exactly as in Cached.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.hasLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.getLanguage();
            }

            /**
             * allowSideEffects is forwarded unchanged, matching the Cached behaviour.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver = (StaticObject) receiver_;
                return receiver.toDisplayString(allowSideEffects);
            }
        }
    }
}
