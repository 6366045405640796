/*
 * Evaluates one child expression and answers a boolean predicate over the result, choosing among
 * four cases: a managed pointer whose object is not foreign, a managed pointer whose object is
 * foreign, a Java String, and everything else. Each case is enabled in stateBits the first time a
 * value needs it. executeGeneric and executeI1 test the enabled cases in a fixed order; if none
 * applies they drop to executeAndSpecialize, which takes the node lock, creates the needed
 * libraries, sets the bits and runs the case. prepareForAOT presets some of the cases, and the
 * first interpreted call after it clears that preset through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotBoxedPredicate.class)
public final class LLVMPolyglotBoxedPredicateNodeGen extends LLVMPolyglotBoxedPredicate implements GenerateAOT.Provider {

    /**
     * Resolved once for the class; each node creates its own dispatched library instances from
     * these factories.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    @Child private LLVMExpressionNode object;
    /**
     * Bit 0 marks AOT preparation. Bits 1, 3, 5 and 6 enable the non-foreign pointer, foreign
     * pointer, String and fallback cases. Bits 2 and 4 record that the matching library child has
     * been created.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Serves first as the probe that decides whether a pointer is non-foreign, then as the library
     * for that case; the foreign case keeps its own library and interop children.
     */
    @Child private LLVMAsForeignLibrary nonForeignManagedLibrary;
    @Child private LLVMAsForeignLibrary foreignManagedLibrary;
    @Child private InteropLibrary foreignManagedInterop;

    private LLVMPolyglotBoxedPredicateNodeGen(LLVMPolyglotBoxedPredicate.Predicate predicate, LLVMExpressionNode object) {
        super(predicate);
        this.object = object;
    }

    /**
     * True only when no other case could take the value, so fallback never takes input meant for
     * them. A managed pointer passes only if both libraries exist and the first reports it foreign
     * while the second reports it not foreign. A String passes only once the String case is
     * enabled, so a String first seen here is sent back to specialization instead.
     */
    private boolean fallbackGuard(int state, Object value) {
        if (LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(value);
            if ((state & 0b100) == 0 /* is-not-initialized matchNonForeignManaged library */ || !nonForeignManagedLibrary.isForeign(pointer)) {
                return false;
            }
            if ((state & 0b10000) == 0 /* is-not-initialized matchForeignManaged library */ || foreignManagedLibrary.isForeign(LLVMTypes.asManagedPointer(value))) {
                return false;
            }
        }
        if ((state & 0b100000) == 0 /* is-not-active matchString */ && value instanceof String) {
            return false;
        }
        return true;
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        // The state and the child value are read once, and the value is passed on, so the child is
        // evaluated exactly once even when the call ends in executeAndSpecialize.
        int state = stateBits;
        Object value = object.executeGeneric(frame);
        // After prepareForAOT, the first interpreted call always respecializes, so the preset
        // state is cleared and rebuilt from the values actually seen; compiled code keeps using
        // the preset cases.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
            return executeAndSpecialize(value);
        }
        // Pointer cases are tried first. A pointer that matches neither enabled case goes on to
        // the String and fallback checks and, if those fail, to specialization.
        if ((state & 0b1010) != 0 /* is-active matchNonForeignManaged || matchForeignManaged */ && LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(value);
            if ((state & 0b10) != 0 /* is-active matchNonForeignManaged */ && !nonForeignManagedLibrary.isForeign(pointer)) {
                return matchNonForeignManaged(pointer, nonForeignManagedLibrary);
            } else if ((state & 0b1000) != 0 /* is-active matchForeignManaged */ && foreignManagedLibrary.isForeign(pointer)) {
                return matchForeignManaged(pointer, foreignManagedLibrary, foreignManagedInterop);
            }
        }
        if ((state & 0b100000) != 0 /* is-active matchString */ && value instanceof String) {
            String string = (String) value;
            return matchString(string);
        } else if ((state & 0b1000000) != 0 /* is-active fallback */ && fallbackGuard(state, value)) {
            return fallback(value);
        }
        // No enabled case accepted the value, so compiled code is invalidated and the state is
        // widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @Override
    public boolean executeI1(VirtualFrame frame) {
        // Same dispatch as executeGeneric, but returns the predicate result unboxed.
        int state = stateBits;
        Object value = object.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b1010) != 0 /* is-active matchNonForeignManaged || matchForeignManaged */ && LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(value);
            if ((state & 0b10) != 0 /* is-active matchNonForeignManaged */ && !nonForeignManagedLibrary.isForeign(pointer)) {
                return matchNonForeignManaged(pointer, nonForeignManagedLibrary);
            } else if ((state & 0b1000) != 0 /* is-active matchForeignManaged */ && foreignManagedLibrary.isForeign(pointer)) {
                return matchForeignManaged(pointer, foreignManagedLibrary, foreignManagedInterop);
            }
        }
        if ((state & 0b100000) != 0 /* is-active matchString */ && value instanceof String) {
            String string = (String) value;
            return matchString(string);
        } else if ((state & 0b1000000) != 0 /* is-active fallback */ && fallbackGuard(state, value)) {
            return fallback(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Runs under the node lock and tests the cases in the same order as the fast path. It enables
     * the first case that applies, publishes the new state and releases the lock before running
     * that case, so the case body runs unlocked.
     */
    private boolean executeAndSpecialize(Object valueValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A first call after AOT preparation discards the preset state and library, so
            // specialization starts from zero bits.
            if ((stateBits & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT();
            }
            int state = stateBits;
            if (LLVMTypes.isManagedPointer(valueValue)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(valueValue);
                // The probe library is created once and marked initialized, so fallbackGuard can
                // rely on it later.
                if ((state & 0b100) == 0 /* is-not-initialized matchNonForeignManaged library */) {
                    nonForeignManagedLibrary = super.insert(LLVM_AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
                    state |= 0b100 /* add-initialized matchNonForeignManaged library */;
                    stateBits = state;
                }
                if (!nonForeignManagedLibrary.isForeign(pointer)) {
                    // Once the case is chosen, the probe library is replaced by a fresh dispatched
                    // library with a cache limit of 3 before it serves the case.
                    nonForeignManagedLibrary = super.insert(LLVM_AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
                    state |= 0b10 /* add-active matchNonForeignManaged */;
                    stateBits = state;
                    // The lock is released before the case runs; hasLock tells the finally block
                    // not to release it a second time.
                    lock.unlock();
                    hasLock = false;
                    return matchNonForeignManaged(pointer, nonForeignManagedLibrary);
                }
                if ((state & 0b10000) == 0 /* is-not-initialized matchForeignManaged library */) {
                    foreignManagedLibrary = super.insert(LLVM_AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
                    state |= 0b10000 /* add-initialized matchForeignManaged library */;
                    stateBits = state;
                }
                // A pointer that neither probe accepts falls through to the String and fallback
                // checks below.
                if (foreignManagedLibrary.isForeign(pointer)) {
                    foreignManagedLibrary = super.insert(LLVM_AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
                    foreignManagedInterop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                    state |= 0b1000 /* add-active matchForeignManaged */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return matchForeignManaged(pointer, foreignManagedLibrary, foreignManagedInterop);
                }
            }
            if (valueValue instanceof String) {
                String string = (String) valueValue;
                state |= 0b100000 /* add-active matchString */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return matchString(string);
            } else {
                // Any other value enables fallback; later such values are admitted through
                // fallbackGuard.
                state |= 0b1000000 /* add-active fallback */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return fallback(valueValue);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // The mask keeps only the four case bits, and x & (x - 1) clears the lowest set bit, so a
        // result of zero means one case. Example: with String and fallback enabled the masked
        // value is 0b1100000. Minus one gives 0b1011111, and the AND is 0b1000000, which is not
        // zero, so the node is POLYMORPHIC.
        if ((state & 0b1101010) == 0 /* is-not-active matchNonForeignManaged || matchForeignManaged || matchString || fallback */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1101010 & ((state & 0b1101010) - 1)) == 0 /* is-single-active matchNonForeignManaged || matchForeignManaged || matchString || fallback */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Presets the node for ahead-of-time compilation. It creates the non-foreign library,
        // prepares it if the library supports this, and enables the non-foreign, String and
        // fallback cases. The foreign pointer case stays off, so a foreign pointer in compiled
        // code deoptimizes into specialization. Returns at once if already prepared.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active aot-prepared */) {
            return;
        }
        nonForeignManagedLibrary = super.insert(LLVM_AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
        if (nonForeignManagedLibrary instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(nonForeignManagedLibrary, 1);
            ((GenerateAOT.Provider) nonForeignManagedLibrary).prepareForAOT(language, root);
        }
        state |= 0b100 /* add-initialized matchNonForeignManaged library */ | 0b10 /* add-active matchNonForeignManaged */ | 0b100000 /* add-active matchString */ | 0b1000000 /* add-active fallback */ | 0b1 /* add-active aot-prepared */;
        stateBits = state;
    }

    /**
     * Clears every bit, including the cases set by prepareForAOT, and drops the prepared library;
     * the foreign-case children are left untouched.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-active aot-prepared */) {
            return;
        }
        stateBits = 0;
        nonForeignManagedLibrary = null;
    }

    /**
     * Passes the predicate to the parent; object becomes the child evaluated on each call.
     */
    public static LLVMPolyglotBoxedPredicate create(LLVMPolyglotBoxedPredicate.Predicate predicate, LLVMExpressionNode object) {
        return new LLVMPolyglotBoxedPredicateNodeGen(predicate, object);
    }

}
