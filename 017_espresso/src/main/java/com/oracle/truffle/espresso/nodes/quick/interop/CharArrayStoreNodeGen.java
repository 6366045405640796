/*
 * Stores a char into an array that is either an Espresso array or a foreign interop object,
 * choosing the path per call from two bits in state. executeStore tries the paths already enabled;
 * when none matches, it invalidates compiled code and calls executeAndSpecialize. That method,
 * under the node lock, enables the matching path and performs the store; for foreign arrays it
 * first creates the interop library, context reference and exception profile. Bits are only ever
 * added, so a kind of array seen once skips the lock on later calls, and getCost derives the node
 * cost from how many bits are set.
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

@GeneratedBy(CharArrayStoreNode.class)
public final class CharArrayStoreNodeGen extends CharArrayStoreNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 enables the foreign path and 0b10 the Espresso path; zero means no store has run
     * yet.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> contextReference;
    @Node.Child private InteropLibrary foreignInterop;
    @CompilerDirectives.CompilationFinal private BranchProfile foreignExceptionProfile;

    private CharArrayStoreNodeGen(int top, int callerBCI) {
        super(top, callerBCI);
    }

    @Override
    void executeStore(StaticObject array, int index, char value) {
        int state = this.state;
        if (state != 0) {
            // Each bit is tested together with its guard on the array, so a node enabled only for
            // Espresso arrays still falls through to specialization when it first meets a foreign
            // one.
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
        // Compiled code was built for fewer cases than now occur, so it is discarded before the
        // node's fields change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(array, index, value);
    }

    private void executeAndSpecialize(StaticObject array, int index, char value) {
        Lock lock = getLock();
        boolean hasLock = true;
        // Specialization is serialized so concurrent first calls do not both write the fields and
        // state.
        lock.lock();
        int state = this.state;
        try {
            EspressoContext context = null;
            if (array.isForeignObject()) {
                // A dispatched library with a limit of 3, so one node can serve several kinds of
                // foreign receiver.
                this.foreignInterop = super.insert(INTEROP_LIBRARY_.createDispatched(3));
                TruffleLanguage.ContextReference<EspressoContext> contextReference = this.contextReference;
                // Resolved once and kept; the fast path reads it without a null check and relies
                // on the foreign bit being set only after this assignment.
                if (contextReference == null){
                    this.contextReference = contextReference = super.lookupContextReference(EspressoLanguage.class);
                }
                context = (EspressoContext) contextReference.get();
                this.foreignExceptionProfile = BranchProfile.create();
                // The bit is written after foreignInterop and the profile, so a thread that sees
                // it finds both fields filled.
                this.state = state = state | 0b1;
                // The lock is dropped before the store runs, and hasLock is cleared so the finally
                // block does not unlock twice.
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
            // Neither guard matched; the exception carries the three argument values, with null
            // for each child node since the node has none.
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
            // state & (state - 1) clears the lowest set bit: 0b10 gives 0 and MONOMORPHIC, 0b11
            // gives 0b10 and POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is single bit */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * The only way to build the node, as the constructor is private.
     */
    public static CharArrayStoreNode create(int top, int callerBCI) {
        return new CharArrayStoreNodeGen(top, callerBCI);
    }

}
