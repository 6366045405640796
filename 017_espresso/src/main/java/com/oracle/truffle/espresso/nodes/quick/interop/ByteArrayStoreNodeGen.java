/*
 * Stores a byte at an index into an array held in a StaticObject, choosing between a foreign path
 * and an Espresso path. The foreign path uses a cached InteropLibrary, context and branch profile,
 * and the Espresso path calls doEspresso alone. executeStore runs whichever enabled path matches
 * the first argument and returns. Otherwise executeAndSpecialize, holding the node lock, creates
 * what the path needs, records it in state and performs the store. getCost turns the set bits into
 * a cost class.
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

@GeneratedBy(ByteArrayStoreNode.class)
public final class ByteArrayStoreNodeGen extends ByteArrayStoreNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 enables the foreign path and 0b10 the Espresso path. Bits are only ever set, so 0
     * means no store has run yet.
     */
    @CompilationFinal private volatile int state;
    @CompilationFinal private ContextReference<EspressoContext> espressoLanguageContextReference;
    @Child private InteropLibrary foreignInterop;
    @CompilationFinal private BranchProfile foreignExceptionProfile;

    private ByteArrayStoreNodeGen(int top, int callerBCI) {
        super(top, callerBCI);
    }

    @Override
    void executeStore(StaticObject arg0Value, int arg1Value, byte arg2Value) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doForeign(StaticObject, int, byte, InteropLibrary, EspressoContext, BranchProfile) */ &&
                            arg0Value.isForeignObject()) {
                ContextReference<EspressoContext> contextReference_ = this.espressoLanguageContextReference;
                EspressoContext context = contextReference_.get();
                doForeign(arg0Value, arg1Value, arg2Value, foreignInterop, context, foreignExceptionProfile);
                // Each path returns right after its store. Without the return, the call would fall
                // through to the checks below and could store a second time.
                return;
            }
            if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, int, byte) */ &&
                            arg0Value.isEspressoObject()) {
                doEspresso(arg0Value, arg1Value, arg2Value);
                return;
            }
        }
        // When no enabled path covers the receiver, compiled code is invalidated before the state
        // is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    private void executeAndSpecialize(StaticObject arg0Value, int arg1Value, byte arg2Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = this.state;
            EspressoContext context0;
            if (arg0Value.isForeignObject()) {
                // The library, dispatched with a cache limit of 3, is inserted as a child. The
                // context reference is filled in once, before bit 0b1 is set, because the fast
                // path reads both of them without checking.
                this.foreignInterop = super.insert((INTEROP_LIBRARY.createDispatched(3)));
                ContextReference<EspressoContext> contextReference = this.espressoLanguageContextReference;
                if (contextReference == null) {
                    this.espressoLanguageContextReference = contextReference = super.lookupContextReference(EspressoLanguage.class);
                }
                context0 = contextReference.get();
                this.foreignExceptionProfile = BranchProfile.create();
                this.state = state = state | 0b1 /* add-active doForeign(StaticObject, int, byte, InteropLibrary, EspressoContext, BranchProfile) */;
                // Unlocking before doForeign keeps the store itself outside the lock. Setting
                // hasLock to false stops the finally block from unlocking twice.
                lock.unlock();
                hasLock = false;
                doForeign(arg0Value, arg1Value, arg2Value, foreignInterop, context0, foreignExceptionProfile);
                return;
            } else if (arg0Value.isEspressoObject()) {
                this.state = state = state | 0b10 /* add-active doEspresso(StaticObject, int, byte) */;
                lock.unlock();
                hasLock = false;
                doEspresso(arg0Value, arg1Value, arg2Value);
                return;
            } else {
                // No path accepts an object that is neither foreign nor Espresso, so all three
                // arguments go into the exception.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, arg0Value, arg1Value, arg2Value);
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
            // The result is zero only when exactly one bit is set. For example, 0b01 & 0b00 = 0 is
            // MONOMORPHIC and 0b11 & 0b10 = 0b10 is POLYMORPHIC.
            if ((state & state - 0b1) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static ByteArrayStoreNode create(int top, int callerBCI) {
        return new ByteArrayStoreNodeGen(top, callerBCI);
    }
}
