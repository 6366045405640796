/*
 * Reads a float from an array that is either an Espresso array or a foreign interop object and
 * returns it. executeLoad uses whichever enabled path fits the array. Otherwise it invalidates
 * compiled code and calls executeAndSpecialize, which under the node lock enables the matching
 * path and returns the value read. The foreign path needs an interop library, a ToEspressoNode and
 * an exception profile. These are bundled in one ForeignData child that is fully built before
 * foreignCache points to it. State bits are only added, and getCost turns their count into a node
 * cost.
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
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FloatArrayLoadNode.class)
public final class FloatArrayLoadNodeGen extends FloatArrayLoadNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 enables the foreign path, 0b10 the Espresso path; zero means the node has not run.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> contextReference;
    /**
     * Stays null until a foreign array is first read, and on nodes that only ever see Espresso
     * arrays.
     */
    @Node.Child private ForeignData foreignCache;

    private FloatArrayLoadNodeGen(int top, int callerBCI) {
        super(top, callerBCI);
    }

    @Override
    float executeLoad(StaticObject array, int index) {
        int state = this.state;
        if (state != 0) {
            if ((state & 0b1) != 0) {
                ForeignData s0_ = this.foreignCache;
                // The cache must be non-null as well as the bit being set before its fields are
                // read.
                if (s0_ != null) {
                    if (array.isForeignObject()) {
                        TruffleLanguage.ContextReference<EspressoContext> contextReference = this.contextReference;
                        EspressoContext context = (EspressoContext) contextReference.get();
                        return doForeign(array, index, s0_.interop, s0_.toEspressoNode, context, s0_.exceptionProfile);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (array.isEspressoObject()) {
                    return doEspresso(array, index);
                }
            }
        }
        // The enabled paths do not cover this array, so compiled code is discarded before the node
        // is rewritten.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, index);
    }

    private float executeAndSpecialize(StaticObject array, int index) {
        Lock lock = getLock();
        boolean hasLock = true;
        // The lock serializes specialization so concurrent first calls cannot both build a cache
        // and write state.
        lock.lock();
        int state = this.state;
        try {
            EspressoContext context = null;
            if (array.isForeignObject()) {
                // ForeignData is adopted into this node first, so the children inserted into it
                // below have a parent chain back to this node.
                ForeignData s0_ = super.insert(new ForeignData());
                // Dispatched library with a limit of 3, so one node can handle several kinds of
                // foreign receiver.
                s0_.interop = s0_.insertAccessor(INTEROP_LIBRARY_.createDispatched(3));
                s0_.toEspressoNode = s0_.insertAccessor(ToEspressoNodeGen.create());
                TruffleLanguage.ContextReference<EspressoContext> contextReference = this.contextReference;
                if (contextReference == null){
                    // Resolved once and kept; the fast path calls get() without a null check.
                    this.contextReference = contextReference = super.lookupContextReference(EspressoLanguage.class);
                }
                context = (EspressoContext) contextReference.get();
                s0_.exceptionProfile = BranchProfile.create();
                // Set after all three cache fields and before the bit, so a thread that sees the
                // bit finds the cache complete.
                this.foreignCache = s0_;
                this.state = state = state | 0b1;
                // The lock is released before the read runs, and hasLock is cleared so the finally
                // block does not unlock twice.
                lock.unlock();
                hasLock = false;
                return doForeign(array, index, s0_.interop, s0_.toEspressoNode, context, s0_.exceptionProfile);
            }
            if (array.isEspressoObject()) {
                this.state = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return doEspresso(array, index);
            }
            lock.unlock();
            hasLock = false;
            // Neither guard matched; the exception carries the two argument values, with null for
            // each child node since none exist.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null},
                    array, index);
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
            // state & (state - 1) drops the lowest set bit: 0b10 gives 0 and MONOMORPHIC, 0b11
            // gives 0b10 and POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is single bit */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static FloatArrayLoadNode create(int top, int callerBCI) {
        return new FloatArrayLoadNodeGen(top, callerBCI);
    }

    @GeneratedBy(FloatArrayLoadNode.class)
    private static final class ForeignData extends Node {

        @Node.Child InteropLibrary interop;
        @Node.Child ToEspressoNode toEspressoNode;
        @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;

        ForeignData() {
        }

        @Override
        public NodeCost getCost() {
            // Reports no cost, so the holder does not add to the enclosing node's cost.
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }
    }
}
