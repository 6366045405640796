/*
 * Stores a double into an array that is either an Espresso array or a foreign interop object,
 * picking the path per call from two bits in state. executeStore takes an enabled path when the
 * array fits its guard. Otherwise it invalidates compiled code and calls executeAndSpecialize,
 * which under the node lock enables the matching path and performs the store. The foreign path
 * first sets up the interop library, context reference and exception profile. Bits are never
 * cleared in this code, so getCost reports uninitialized, monomorphic or polymorphic from how many
 * are set.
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

@GeneratedBy(DoubleArrayStoreNode.class)
public final class DoubleArrayStoreNodeGen extends DoubleArrayStoreNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 marks the foreign path as enabled and 0b10 the Espresso path.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> contextReference;
    @Node.Child private InteropLibrary foreignInterop;
    @CompilerDirectives.CompilationFinal private BranchProfile foreignExceptionProfile;

    private DoubleArrayStoreNodeGen(int top, int callerBCI) {
        super(top, callerBCI);
    }

    @Override
    void executeStore(StaticObject array, int index, double value) {
        int state = this.state;
        if (state != 0) {
            // The bit alone is not enough: the array must also pass the guard, else control falls
            // through to specialization.
            if ((state & 0b1) != 0 && array.isForeignObject()) {
                TruffleLanguage.ContextReference<EspressoContext> contextReference = this.contextReference;
                EspressoContext context = (EspressoContext) contextReference.get();
                doForeign(array, index, value, this.foreignInterop, context, this.foreignExceptionProfile);
                return;
            }
            if ((state & 0b10) != 0 && array.isEspressoObject()) {
                doEspresso(array, index, value);
                return;
            }
        }
        // Compiled code assumed the enabled paths were enough, so it is invalidated before fields
        // change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(array, index, value);
    }

    private void executeAndSpecialize(StaticObject array, int index, double value) {
        Lock lock = getLock();
        boolean hasLock = true;
        // Holding the lock keeps concurrent first calls from writing the fields and state at the
        // same time.
        lock.lock();
        int state = this.state;
        try {
            EspressoContext context = null;
            if (array.isForeignObject()) {
                // Dispatched library with a limit of 3, so the node can serve several kinds of
                // foreign receiver.
                this.foreignInterop = super.insert(INTEROP_LIBRARY_.createDispatched(3));
                TruffleLanguage.ContextReference<EspressoContext> contextReference = this.contextReference;
                if (contextReference == null){
                    // Cached on first use; the fast path reads it without a null check, which
                    // holds because the foreign bit is only set after this.
                    this.contextReference = contextReference = super.lookupContextReference(EspressoLanguage.class);
                }
                context = (EspressoContext) contextReference.get();
                this.foreignExceptionProfile = BranchProfile.create();
                // Written after the library and profile fields, so a thread seeing the bit finds
                // them set.
                this.state = state = state | 0b1;
                // The store runs outside the lock; clearing hasLock stops the finally block from
                // unlocking again.
                lock.unlock();
                hasLock = false;
                doForeign(array, index, value, this.foreignInterop, context, this.foreignExceptionProfile);
                return;
            }
            if (array.isEspressoObject()) {
                this.state = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                doEspresso(array, index, value);
                return;
            }
            lock.unlock();
            hasLock = false;
            // Neither guard matched; the three argument values go into the exception, with null
            // for each child node as the node has none.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null},
                    array, index, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves 0 for a single bit: 0b10 gives MONOMORPHIC, 0b11
            // gives 0b10 and POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is single bit */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Factory method, since the constructor is private.
     */
    public static DoubleArrayStoreNode create(int top, int callerBCI) {
        return new DoubleArrayStoreNodeGen(top, callerBCI);
    }

}
