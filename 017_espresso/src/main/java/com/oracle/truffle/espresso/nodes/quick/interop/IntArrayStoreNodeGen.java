/*
 * Stores an int into an array that is either an Espresso object or a foreign object. It chooses
 * between two paths using bits in a volatile state field. executeStore tries each enabled path
 * whose guard fits the array's kind. If none fits, it leaves compiled code and calls
 * executeAndSpecialize. That method takes the node lock, sets up the interop child, the context
 * reference and the profile for a foreign array, adds the matching bit, unlocks and performs the
 * store. getCost derives the node cost from how many bits are set.
 */
package com.oracle.truffle.espresso.nodes.quick.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(IntArrayStoreNode.class)
public final class IntArrayStoreNodeGen extends IntArrayStoreNode {

    private final static LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 enables the foreign store and bit 0b10 enables the Espresso store. Bits accumulate
     * and are never cleared, so after one store of each kind the value is 0b11.
     */
    @CompilationFinal private volatile int state;
    @CompilationFinal private ContextReference<EspressoContext> espressoContextReference;

    /**
     * Set up in the slow path before bit 0b1 is published, so the fast foreign branch can use them
     * without a null check.
     */
    @Child private InteropLibrary foreignInterop_;
    @CompilationFinal private BranchProfile foreignExceptionProfile_;

    private IntArrayStoreNodeGen(int top, int callerBCI) {
        super(top, callerBCI);
    }

    @Override
    void executeStore(StaticObject array, int index, int value) {
        // A single read of the volatile field gives a stable snapshot for both guards.
        int state_ = state;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active doForeign(StaticObject, int, int, InteropLibrary, EspressoContext, BranchProfile) */ && array.isForeignObject()) {
                EspressoContext context = this.espressoContextReference.get();
                doForeign(array, index, value, foreignInterop_, context, foreignExceptionProfile_);
                return;
            }
            if ((state_ & 0b10) != 0 /* is-active doEspresso(StaticObject, int, int) */ && array.isEspressoObject()) {
                doEspresso(array, index, value);
                return;
            }
        }
        // No enabled guard matched. Invalidation discards compiled code built on the current
        // state, because executeAndSpecialize is about to widen it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(array, index, value);
    }

    @SuppressWarnings("static-method")
    private void executeAndSpecialize(StaticObject array, int index, int value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = state;
            EspressoContext context = null;
            if (array.isForeignObject()) {
                foreignInterop_ = super.insert((INTEROP_LIBRARY.createDispatched(3)));
                ContextReference<EspressoContext> contextRef = this.espressoContextReference;
                if (contextRef == null) {
                    // Resolved on the first foreign store only. Later calls reuse the cached
                    // reference.
                    espressoContextReference = contextRef = super.lookupContextReference(EspressoLanguage.class);
                }
                context = contextRef.get();
                foreignExceptionProfile_ = BranchProfile.create();
                // Publishing the bit last means the fast path never sees bit 0b1 before the
                // library, the context reference and the profile are assigned.
                state = state_ = state_ | 0b1 /* add-active doForeign(StaticObject, int, int, InteropLibrary, EspressoContext, BranchProfile) */;
                // The store runs outside the lock. Setting hasLock to false keeps the finally
                // block from unlocking twice.
                lock.unlock();
                hasLock = false;
                doForeign(array, index, value, foreignInterop_, context, foreignExceptionProfile_);
                return;
            } else {
                if (!array.isEspressoObject()) {
                    // An array that is neither foreign nor Espresso matches no path. The Node
                    // array has one null slot for each of the three arguments.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, array, index, value);
                }
                state = state_ = state_ | 0b10 /* add-active doEspresso(StaticObject, int, int) */;
                lock.unlock();
                hasLock = false;
                doEspresso(array, index, value);
                return;
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is zero only when exactly one bit is set. For example, 0b01
            // gives MONOMORPHIC, while 0b11 gives 0b11 & 0b10 = 0b10, which is POLYMORPHIC.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static IntArrayStoreNode create(int top, int callerBCI) {
        return new IntArrayStoreNodeGen(top, callerBCI);
    }

}
