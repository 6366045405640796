/*
 * Loads a byte at an index from an array held in a StaticObject, choosing between a foreign path
 * and an Espresso path. The foreign path needs an InteropLibrary, a ToEspressoNode and a branch
 * profile, which are kept together in one ForeignData child, and the Espresso path needs none of
 * them. executeLoad calls whichever enabled path matches the array. Otherwise
 * executeAndSpecialize, under the node lock, builds what is needed, sets the path's bit in state
 * and performs the load. getCost maps the set bits to a cost class.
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
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ByteArrayLoadNode.class)
public final class ByteArrayLoadNodeGen extends ByteArrayLoadNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * 0b1 marks the foreign path as enabled and 0b10 the Espresso path. Bits are only added, never
     * cleared.
     */
    @CompilationFinal private volatile int state;
    @CompilationFinal private ContextReference<EspressoContext> espressoLanguageContextReference;
    @Child private ForeignData foreignCache;

    private ByteArrayLoadNodeGen(int top, int callerBCI) {
        super(top, callerBCI);
    }

    @Override
    byte executeLoad(StaticObject array, int index) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doForeign(StaticObject, int, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */ &&
                            foreignCache != null && array.isForeignObject()) {
                ForeignData foreignData = foreignCache;
                ContextReference<EspressoContext> contextReference_ = this.espressoLanguageContextReference;
                EspressoContext context = contextReference_.get();
                return doForeign(array, index, foreignData.interop, foreignData.toEspressoNode, context, foreignData.exceptionProfile);
            }
            if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, int) */ &&
                            array.isEspressoObject()) {
                return doEspresso(array, index);
            }
        }
        // Compiled code is invalidated first, since the state it was compiled against is about to
        // change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, index);
    }

    private byte executeAndSpecialize(StaticObject array, int index) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = this.state;
            EspressoContext context0;
            if (array.isForeignObject()) {
                // A new ForeignData is built and adopted here. Its three members are filled in
                // before it is stored in foreignCache and before bit 0b1 is set, so the fast path,
                // which checks both, finds all of them set.
                ForeignData foreignDataCache = super.insert((new ForeignData()));
                // insertAccessor lets this outer node adopt each child into the ForeignData node,
                // since Node.insert is protected. The library uses a dispatch cache limit of 3.
                foreignDataCache.interop = foreignDataCache.insertAccessor(INTEROP_LIBRARY.createDispatched(3));
                foreignDataCache.toEspressoNode = foreignDataCache.insertAccessor(ToEspressoNodeGen.create());
                ContextReference<EspressoContext> contextReference = this.espressoLanguageContextReference;
                if (contextReference == null) {
                    this.espressoLanguageContextReference = contextReference = super.lookupContextReference(EspressoLanguage.class);
                }
                context0 = contextReference.get();
                foreignDataCache.exceptionProfile = BranchProfile.create();
                this.foreignCache = foreignDataCache;
                this.state = state = state | 0b1 /* add-active doForeign(StaticObject, int, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                // The lock is dropped before doForeign, so the load runs unlocked. Setting hasLock
                // to false keeps the finally block from unlocking again.
                lock.unlock();
                hasLock = false;
                return doForeign(array, index, foreignDataCache.interop, foreignDataCache.toEspressoNode, context0, foreignDataCache.exceptionProfile);
            } else if (array.isEspressoObject()) {
                this.state = state = state | 0b10 /* add-active doEspresso(StaticObject, int) */;
                lock.unlock();
                hasLock = false;
                return doEspresso(array, index);
            } else {
                // For an object that is neither foreign nor Espresso no path applies, and the
                // exception reports both arguments.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, array, index);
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
            // Clearing the lowest bit leaves zero only when a single path is enabled. For example,
            // 0b01 & 0b00 = 0 is MONOMORPHIC and 0b11 & 0b10 = 0b10 is POLYMORPHIC.
            if ((state & state - 0b1) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static ByteArrayLoadNode create(int top, int callerBCI) {
        return new ByteArrayLoadNodeGen(top, callerBCI);
    }

    /**
     * Holds the three objects the foreign path uses under one child node, so they are adopted and
     * stored together. Its own cost is NONE, so only the outer node's state decides the reported
     * cost.
     */
    @GeneratedBy(ByteArrayLoadNode.class)
    private static final class ForeignData extends Node {

        @Child InteropLibrary interop;
        @Child ToEspressoNode toEspressoNode;
        @CompilationFinal BranchProfile exceptionProfile;

        ForeignData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Forwards to the protected insert so the enclosing class can adopt children into this
            // holder.
            return super.insert(node);
        }
    }
}
