/*
 * Loads a long from an array that is either an Espresso object or a foreign object. It dispatches
 * on bits in a volatile state field. executeLoad returns the result of doForeign or doEspresso
 * when the matching bit is set and the array's kind fits. Otherwise it invalidates compiled code
 * and calls executeAndSpecialize. That method, under the node lock, builds and inserts a
 * ForeignData holder for foreign arrays, caches the context reference, sets the bit, unlocks and
 * performs the load. ForeignData keeps the foreign path's interop library, conversion node and
 * profile together as one child.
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

@GeneratedBy(LongArrayLoadNode.class)
public final class LongArrayLoadNodeGen extends LongArrayLoadNode {

    private final static LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 enables doForeign and bit 0b10 enables doEspresso. They are set only in
     * executeAndSpecialize while it holds the lock, and they are never removed.
     */
    @CompilationFinal private volatile int state;
    @CompilationFinal private ContextReference<EspressoContext> espressoContextReference;

    /**
     * Assigned before bit 0b1 is set. The fast path still checks it for null before use.
     */
    @Child private ForeignData foreignCache;

    private LongArrayLoadNodeGen(int top, int callerBCI) {
        super(top, callerBCI);
    }

    @Override
    long executeLoad(StaticObject array, int index) {
        // The volatile state is read once per call, so both guards agree.
        int state_ = state;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active doForeign(StaticObject, int, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */) {
                ForeignData foreignData = this.foreignCache;
                // The foreign branch requires both a published holder and a foreign array. An
                // Espresso array falls through to the next test.
                if (foreignData != null && array.isForeignObject()) {
                    EspressoContext context = this.espressoContextReference.get();
                    return doForeign(array, index, foreignData.interop, foreignData.toEspressoNode, context, foreignData.exceptionProfile);
                }
            }
            if ((state_ & 0b10) != 0 /* is-active doEspresso(StaticObject, int) */ && array.isEspressoObject()) {
                return doEspresso(array, index);
            }
        }
        // Reached when no path is enabled or none fits the array's kind. Compiled code is
        // invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, index);
    }

    @SuppressWarnings({"unused", "static-method"})
    private long executeAndSpecialize(StaticObject array, int index) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = state;
            EspressoContext context = null;
            if (array.isForeignObject()) {
                // The holder is inserted under this node, and its children are inserted under the
                // holder through insertAccessor.
                ForeignData foreignCache_ = super.insert(new ForeignData());
                foreignCache_.interop = foreignCache_.insertAccessor(INTEROP_LIBRARY.createDispatched(3));
                foreignCache_.toEspressoNode = foreignCache_.insertAccessor(ToEspressoNodeGen.create());
                ContextReference<EspressoContext> contextRef = this.espressoContextReference;
                if (contextRef == null) {
                    // The context reference is resolved on the first foreign load and cached for
                    // the fast path.
                    espressoContextReference = contextRef = super.lookupContextReference(EspressoLanguage.class);
                }
                context = contextRef.get();
                foreignCache_.exceptionProfile = BranchProfile.create();
                // The holder is published before bit 0b1 is set, so the fast path never sees the
                // bit without the holder.
                foreignCache = foreignCache_;
                state = state_ = state_ | 0b1 /* add-active doForeign(StaticObject, int, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                // The lock is released before the load runs, and hasLock is cleared so the finally
                // block skips a second unlock.
                lock.unlock();
                hasLock = false;
                return doForeign(array, index, foreignCache_.interop, foreignCache_.toEspressoNode, context, foreignCache_.exceptionProfile);
            } else {
                if (!array.isEspressoObject()) {
                    // An array that is neither foreign nor Espresso matches no path. The Node
                    // array has one null slot for each of the two arguments.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, array, index);
                }
                state = state_ = state_ | 0b10 /* add-active doEspresso(StaticObject, int) */;
                lock.unlock();
                hasLock = false;
                return doEspresso(array, index);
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
            // Clearing the lowest set bit leaves zero only when one path is enabled. For example,
            // 0b10 & 0b01 = 0 gives MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static LongArrayLoadNode create(int top, int callerBCI) {
        return new LongArrayLoadNodeGen(top, callerBCI);
    }

    @GeneratedBy(LongArrayLoadNode.class)
    private static final class ForeignData extends Node {

        @Child InteropLibrary interop;
        @Child ToEspressoNode toEspressoNode;
        @CompilationFinal BranchProfile exceptionProfile;

        ForeignData() {
        }

        /**
         * Returns NONE so the holder does not count toward the cost of the node tree.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Makes the protected insert available to the enclosing class, so children are adopted
            // by this holder.
            return super.insert(node);
        }

    }

}
