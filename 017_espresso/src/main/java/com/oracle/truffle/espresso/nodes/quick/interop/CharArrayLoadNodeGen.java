/*
 * Loads a char at an index from an array held in a StaticObject, choosing between a foreign path
 * and an Espresso path. The foreign path's InteropLibrary, ToEspressoNode and branch profile live
 * together in one ForeignData child held in foreignCache, while the context reference is kept on
 * this node. executeLoad takes an enabled path that matches. On a miss it leaves compiled code,
 * and executeAndSpecialize, under the node lock, builds the holder for a foreign array, adds the
 * path's bit to state and does the load. getCost reports how many bits are set.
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

@GeneratedBy(CharArrayLoadNode.class)
public final class CharArrayLoadNodeGen extends CharArrayLoadNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * 0b1 is the foreign path and 0b10 the Espresso path. Set bits are never cleared.
     */
    @CompilationFinal private volatile int state;
    @CompilationFinal private ContextReference<EspressoContext> espressoLanguageContextReference;
    @Child private ForeignData foreignCache;

    private CharArrayLoadNodeGen(int top, int callerBCI) {
        super(top, callerBCI);
    }

    @Override
    char executeLoad(StaticObject arg0Value, int arg1Value) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doForeign(StaticObject, int, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */ &&
                            foreignCache != null && arg0Value.isForeignObject()) {
                ForeignData foreignData = foreignCache;
                ContextReference<EspressoContext> contextReference_ = this.espressoLanguageContextReference;
                EspressoContext context = contextReference_.get();
                return doForeign(arg0Value, arg1Value, foreignData.interop, foreignData.toEspressoNode, context, foreignData.exceptionProfile);
            }
            if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, int) */ &&
                            arg0Value.isEspressoObject()) {
                return doEspresso(arg0Value, arg1Value);
            }
        }
        // Compiled code, which was built for the current state, is left behind before
        // specialization changes that state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    private char executeAndSpecialize(StaticObject arg0Value, int arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = this.state;
            EspressoContext context0;
            if (arg0Value.isForeignObject()) {
                // The holder's children are adopted through insertAccessor, with a library cache
                // limit of 3. The holder is stored in foreignCache only once all three are set and
                // before bit 0b1, which the fast path tests together with it.
                ForeignData foreignDataCache = super.insert((new ForeignData()));
                foreignDataCache.interop = foreignDataCache.insertAccessor(INTEROP_LIBRARY.createDispatched(3));
                foreignDataCache.toEspressoNode = foreignDataCache.insertAccessor(ToEspressoNodeGen.create());
                ContextReference<EspressoContext> contextReference = this.espressoLanguageContextReference;
                if (contextReference == null) {
                    // The reference is looked up on the first foreign array only, and later calls
                    // reuse the stored one.
                    this.espressoLanguageContextReference = contextReference = super.lookupContextReference(EspressoLanguage.class);
                }
                context0 = contextReference.get();
                foreignDataCache.exceptionProfile = BranchProfile.create();
                this.foreignCache = foreignDataCache;
                this.state = state = state | 0b1 /* add-active doForeign(StaticObject, int, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                // The load runs after the lock is released. Setting hasLock to false tells the
                // finally block that the lock is already gone.
                lock.unlock();
                hasLock = false;
                return doForeign(arg0Value, arg1Value, foreignDataCache.interop, foreignDataCache.toEspressoNode, context0, foreignDataCache.exceptionProfile);
            } else if (arg0Value.isEspressoObject()) {
                this.state = state = state | 0b10 /* add-active doEspresso(StaticObject, int) */;
                lock.unlock();
                hasLock = false;
                return doEspresso(arg0Value, arg1Value);
            } else {
                // Reached only for an object that is neither foreign nor Espresso, and both
                // arguments are reported.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0Value, arg1Value);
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
            // For example, state 0b10 gives 0b10 & 0b01 = 0, which is MONOMORPHIC, and state 0b11
            // gives 0b11 & 0b10 = 0b10, which is POLYMORPHIC.
            if ((state & state - 0b1) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static CharArrayLoadNode create(int top, int callerBCI) {
        return new CharArrayLoadNodeGen(top, callerBCI);
    }

    /**
     * Groups the foreign path's library, ToEspressoNode and profile under one child node. Its cost
     * is NONE, so the outer state alone decides the reported cost.
     */
    @GeneratedBy(CharArrayLoadNode.class)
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
            // Exposes the protected insert to the enclosing class so it can adopt children into
            // this holder.
            return super.insert(node);
        }
    }
}
