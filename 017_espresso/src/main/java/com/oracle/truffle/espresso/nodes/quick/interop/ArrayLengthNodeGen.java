/*
 * Returns the length of an array held in a StaticObject, choosing between a foreign path and an
 * Espresso path. The foreign path uses a cached InteropLibrary, context and branch profile, and
 * the Espresso path calls doEspresso alone. executeGetLength reads the state bits to see which
 * paths are already enabled and calls the matching one. On a miss it drops to the interpreter, and
 * executeAndSpecialize, holding the node lock, sets up what that path needs, adds its bit and runs
 * it. getCost turns the number of set bits into a cost class.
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

@GeneratedBy(ArrayLengthNode.class)
public final class ArrayLengthNodeGen extends ArrayLengthNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 enables the foreign path and bit 0b10 the Espresso path, and 0 means no call has
     * been handled yet. Bits are only ever added, so once both kinds of array have been seen the
     * value stays 0b11.
     */
    @CompilationFinal private volatile int state;
    @CompilationFinal private ContextReference<EspressoContext> espressoLanguageContextReference;
    @Child private InteropLibrary foreignInterop;
    @CompilationFinal private BranchProfile foreignExceptionProfile;

    private ArrayLengthNodeGen(int top, int callerBCI) {
        super(top, callerBCI);
    }

    @Override
    int executeGetLength(StaticObject array) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doForeign(StaticObject, InteropLibrary, EspressoContext, BranchProfile) */ &&
                            array.isForeignObject()) {
                ContextReference<EspressoContext> contextReference_ = this.espressoLanguageContextReference;
                EspressoContext context = contextReference_.get();
                return doForeign(array, foreignInterop, context, foreignExceptionProfile);
            }
            if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject) */ &&
                            array.isEspressoObject()) {
                return doEspresso(array);
            }
        }
        // Compiled code built on the current bit set is invalidated before the state changes, so
        // the added path is picked up when the code is compiled again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array);
    }

    private int executeAndSpecialize(StaticObject array) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = this.state;
            EspressoContext context0;
            if (array.isForeignObject()) {
                // The library is dispatched on the receiver with a cache limit of 3 and inserted
                // as a child so it is adopted into this node's tree.
                this.foreignInterop = super.insert((INTEROP_LIBRARY.createDispatched(3)));
                ContextReference<EspressoContext> contextReference = this.espressoLanguageContextReference;
                // The context reference is looked up once and kept. The fast path reads it without
                // a null check, which holds because bit 0b1 is only set after this assignment.
                if (contextReference == null) {
                    this.espressoLanguageContextReference = contextReference = super.lookupContextReference(EspressoLanguage.class);
                }
                context0 = contextReference.get();
                this.foreignExceptionProfile = BranchProfile.create();
                this.state = state = state | 0b1 /* add-active doForeign(StaticObject, InteropLibrary, EspressoContext, BranchProfile) */;
                // The lock is released before doForeign runs, so the length query happens outside
                // it. Clearing hasLock stops the finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return doForeign(array, foreignInterop, context0, foreignExceptionProfile);
            } else if (array.isEspressoObject()) {
                this.state = state = state | 0b10 /* add-active doEspresso(StaticObject) */;
                lock.unlock();
                hasLock = false;
                return doEspresso(array);
            } else {
                // An array that is neither foreign nor an Espresso object has no path, and the
                // exception reports the argument.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, array);
            }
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
            // state & (state - 1) clears the lowest set bit, so zero means exactly one path is
            // enabled. For example, 0b10 & 0b01 = 0 gives MONOMORPHIC, while 0b11 & 0b10 = 0b10
            // gives POLYMORPHIC.
            if ((state & state - 0b1) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static ArrayLengthNode create(int top, int callerBCI) {
        return new ArrayLengthNodeGen(top, callerBCI);
    }
}
