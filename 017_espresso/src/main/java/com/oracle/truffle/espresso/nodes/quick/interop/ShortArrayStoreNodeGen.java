/*
 * Stores a short into an array that is either a foreign object or an Espresso object, and
 * remembers which of the two paths it has seen. executeStore tests the bits of stateBits and runs
 * the matching path directly. When no bit is set, or no set bit's guard matches the array, it
 * leaves compiled code and calls executeAndSpecialize. That method, under the node's lock, sets up
 * any helpers the path needs, records a bit, and performs the store. getCost reads the same bits
 * to report how specialized the node is.
 */
package com.oracle.truffle.espresso.nodes.quick.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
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

@GeneratedBy(ShortArrayStoreNode.class)
public final class ShortArrayStoreNodeGen extends ShortArrayStoreNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 marks the foreign path and bit 0b10 the Espresso path; 0 means nothing has been
     * executed yet. Compiled code treats the value as constant, so every change must go through an
     * invalidation.
     */
    private @CompilerDirectives.CompilationFinal volatile int stateBits;

    private @CompilerDirectives.CompilationFinal TruffleLanguage.ContextReference<EspressoContext> espressoContextReference;
    private @Child InteropLibrary foreignInterop;
    private @CompilerDirectives.CompilationFinal BranchProfile foreignExceptionProfile;

    private ShortArrayStoreNodeGen(int top, int curBCI) {
        super(top, curBCI);
    }

    @Override
    void executeStore(StaticObject array, int index, short value) {
        // Read once so that both checks and the fall-through decision use the same snapshot.
        int state_0 = stateBits;
        if (state_0 != 0 /* is-active */) {
            // A set bit alone is not enough, because the array can still be of the other kind; the
            // guard is tested again on every call.
            if ((state_0 & 0b1 /* is-state_0 doForeign(StaticObject, int, short, InteropLibrary, EspressoContext, BranchProfile) */) != 0 && array.isForeignObject()) {
                EspressoContext foreignContext;
                foreignContext = this.espressoContextReference.get();
                doForeign(array, index, value, this.foreignInterop, foreignContext, this.foreignExceptionProfile);
                return;
            }
            if ((state_0 & 0b10 /* is-state_0 doEspresso(StaticObject, int, short) */) != 0 && array.isEspressoObject()) {
                doEspresso(array, index, value);
                return;
            }
        }
        // Discards compiled code built on the current state before the slow path changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(array, index, value);
    }

    private void executeAndSpecialize(StaticObject array, int index, short value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            EspressoContext foreignContext__;
            if (array.isForeignObject()) {
                // A dispatched interop library with a cache limit of 3, adopted as a child through
                // insert.
                foreignInterop = this.insert((INTEROP_LIBRARY_.createDispatched(3)));
                {
                    TruffleLanguage.ContextReference<EspressoContext> ref = this.espressoContextReference;
                    // The context reference is looked up once and cached in the field for later
                    // calls.
                    if (ref == null) {
                        this.espressoContextReference = ref = super.lookupContextReference(EspressoLanguage.class);
                    }
                    foreignContext__ = ref.get();
                }
                foreignExceptionProfile = BranchProfile.create();
                // The bit is written only after the library, context reference and profile are
                // assigned, so the fast path never sees the bit with those fields still null.
                stateBits = state_0 = state_0 | 0b1 /* add-state_0 doForeign(StaticObject, int, short, InteropLibrary, EspressoContext, BranchProfile) */;
                // The lock is released before the store, so the store itself does not run under
                // the node lock; hasLock stops the finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                doForeign(array, index, value, foreignInterop, foreignContext__, foreignExceptionProfile);
                return;
            } else if (array.isEspressoObject()) {
                stateBits = state_0 = state_0 | 0b10 /* add-state_0 doEspresso(StaticObject, int, short) */;
                lock.unlock();
                hasLock = false;
                doEspresso(array, index, value);
                return;
            }
            // Reached only when the array is neither a foreign nor an Espresso object; no bit is
            // set, so the next call tries again.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, array, index, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        if (state_0 == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when exactly one bit is set, e.g. 0b10 & 0b01 = 0 gives
            // MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
            if ((state_0 & (state_0 - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static ShortArrayStoreNode create(int top, int curBCI) {
        return new ShortArrayStoreNodeGen(top, curBCI);
    }

}
