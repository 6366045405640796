/*
 * Three node classes decide whether a value is a pointer, read it as a long, or turn it into an
 * LLVMNativePointer. Each one tests the value against three cases in a fixed order: a native
 * pointer, then a managed pointer whose wrapped object the LLVMNativeLibrary accepts, then any
 * other value that library accepts. A cached node keeps a bit set of the cases it has seen, and
 * execute tries only those cases. On a miss it falls back to executeAndSpecialize, which takes the
 * node lock, adds the first case that fits and creates the library child that case needs.
 * prepareForAOT switches on every case ahead of time, and the first interpreted call afterwards
 * clears that state again.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMNativePointerSupport.class)
public final class LLVMNativePointerSupportFactory {

    /**
     * Resolved once when the class loads and shared by all three node classes. The cached nodes
     * use it to create their dispatched library children, and the Uncached variants use it to
     * fetch the uncached library.
     */
    private static final LibraryFactory<LLVMNativeLibrary> NATIVE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMNativeLibrary.class);

    @GeneratedBy(LLVMNativePointerSupport.IsPointerNode.class)
    public static final class IsPointerNodeGen extends LLVMNativePointerSupport.IsPointerNode implements GenerateAOT.Provider {

        /**
         * Single shared instance returned by getUncached; it holds no state, so one object serves
         * every caller.
         */
        private static final Uncached UNCACHED = new Uncached();

        // bit 0: prepared for AOT; bits 1-3: native, managed and other specializations
        @CompilationFinal private volatile int stateBits;

        /**
         * Library asked only about a managed pointer's wrapped object, never about the pointer
         * itself. It stays null until the managed case is first taken or prepareForAOT runs, and
         * resetAot sets it back to null.
         */
        @Child private LLVMNativeLibrary managedNatives;
        /**
         * Library asked about the whole value when neither pointer case matched; it is set and
         * cleared at the same points as managedNatives.
         */
        @Child private LLVMNativeLibrary otherNatives;

        private IsPointerNodeGen() {
        }

        @Override
        public boolean execute(Object value) {
            // Reads the volatile field once so every test below works on one consistent snapshot
            // of the bits.
            int state = stateBits;
            // When bit 0 is set, prepareForAOT has turned on all four bits. An interpreted call
            // then goes straight to executeAndSpecialize, which clears that state and specializes
            // from real inputs, while compiled code keeps using the prepared children.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                return doNativePointer(nativePointer);
            }
            // A managed pointer whose object managedNatives does not accept is not rejected here;
            // it falls through to the other case, which tests the whole value instead.
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                if (managedNatives.accepts(managedPointer.getObject())) {
                    return doManagedPointer(managedPointer, managedNatives);
                }
            }
            if ((state & 0b1000) != 0 && otherNatives.accepts(value)) {
                return doOther(value, otherNatives);
            }
            // No enabled case fits, so compiled code that relied on the current bits is
            // invalidated before executeAndSpecialize widens them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Adds exactly one case per call: the first that fits the value, in the order native,
         * managed, other. Example: with state 0b0010 and a managed pointer whose object is
         * accepted, state becomes 0b0110 and doManagedPointer runs with the new child. A value
         * that fits no case throws UnsupportedSpecializationException and leaves the bits
         * unchanged.
         */
        private boolean executeAndSpecialize(Object value) {
            // The node's lock serializes changes to stateBits and to the child fields among
            // threads that specialize the same node.
            Lock lock = getLock();
            // Tracks whether the lock is still held, because each success path unlocks before
            // running its case body and the finally block must not unlock a second time.
            boolean hasLock = true;
            lock.lock();
            try {
                // Drops all state set by prepareForAOT so that the bits record only cases actually
                // seen at run time.
                if ((stateBits & 0b1) != 0/* is-active prepareForAOT */) {
                    resetAot();
                }
                int state = stateBits;
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    state = state | 0b10;
                    stateBits = state;
                    // The lock is released before the case body runs, so the body never executes
                    // while holding the node lock.
                    lock.unlock();
                    hasLock = false;
                    return doNativePointer(nativePointer);
                } else if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    // Creates and adopts a dispatched library with a limit of 8, so accepts can be
                    // asked before the node commits to the managed case. If the library declines,
                    // this child is never stored in the field.
                    LLVMNativeLibrary managedNatives_ = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(8));
                    if (managedNatives_.accepts(managedPointer.getObject())) {
                        this.managedNatives = super.insert(managedNatives_);
                        state = state | 0b100;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedPointer, managedNatives_);
                    }
                }

                {
                    // Reached both for values that are neither pointer kind and for managed
                    // pointers whose object the managed library declined.
                    LLVMNativeLibrary otherNatives_ = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(8));
                    if (otherNatives_.accepts(value)) {
                        this.otherNatives = super.insert(otherNatives_);
                        state = state | 0b1000;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doOther(value, otherNatives_);
                    }
                }

                // No child nodes feed this node, so the single node slot reported is null,
                // alongside the rejected value.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
            } finally {
                // Still true only on the failure path, or when a library call threw before its
                // branch unlocked.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly
                // one case is on. Example: 0b0100 & 0b0011 is 0, giving MONOMORPHIC; 0b0110 &
                // 0b0101 is 0b0100, giving POLYMORPHIC.
                if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Creates both library children up front and prepares each one that is itself a provider,
         * then sets all four bits so compiled code can take every case without specializing. It
         * returns at once when bit 0 is already set, so repeated calls do nothing. The assertion
         * requires the node lock for any adoptable node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int s = stateBits;
            if ((s & 0b1) != 0) {
                return;
            }
            {
                managedNatives = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(8));
                if (managedNatives instanceof GenerateAOT.Provider) {
                    // Checks that preparing the child does not recurse back through more than one
                    // level.
                    assert (NodeUtil.assertRecursion(managedNatives, 1));
                    ((GenerateAOT.Provider) managedNatives).prepareForAOT(language, root);
                }
                otherNatives = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(8));
                if (otherNatives instanceof GenerateAOT.Provider) {
                    assert (NodeUtil.assertRecursion(otherNatives, 1));
                    ((GenerateAOT.Provider) otherNatives).prepareForAOT(language, root);
                }
            }
            s = s | 0b1111;
            stateBits = s;
        }

        /**
         * Only undoes AOT preparation. With bit 0 clear it leaves the bits and children untouched;
         * otherwise it clears every bit and both children, so specialization restarts from
         * nothing.
         */
        private void resetAot() {
            int s = stateBits;
            if ((s & 0b1) == 0) {
                return;
            }
            stateBits = 0;
            managedNatives = null;
            otherNatives = null;
        }

        /**
         * Each call returns a new cached node with no cases enabled yet.
         */
        public static LLVMNativePointerSupport.IsPointerNode create() {
            return new IsPointerNodeGen();
        }

        /**
         * Returns the shared node for callers that use this operation without adopting a cached
         * node.
         */
        public static LLVMNativePointerSupport.IsPointerNode getUncached() {
            return UNCACHED;
        }

        /**
         * Applies the same three cases in the same order as the cached execute. It checks all of
         * them on every call through the uncached library, so nothing is kept between calls.
         */
        @GeneratedBy(LLVMNativePointerSupport.IsPointerNode.class)
        private static final class Uncached extends LLVMNativePointerSupport.IsPointerNode {

            /**
             * Marked as a TruffleBoundary, so compiled callers call this method instead of
             * inlining its checks.
             */
            @Override
            @TruffleBoundary
            public boolean execute(Object value) {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNativePointer(nativePointer);
                } else if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    if (NATIVE_LIBRARY_FACTORY.getUncached().accepts(managedPointer.getObject())) {
                        return doManagedPointer(managedPointer, NATIVE_LIBRARY_FACTORY.getUncached());
                    }
                }

                if (NATIVE_LIBRARY_FACTORY.getUncached().accepts(value)) {
                    return doOther(value, NATIVE_LIBRARY_FACTORY.getUncached());
                }

                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
            }

            /**
             * Always MEGAMORPHIC, because every case is checked on every call.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returning false keeps this single shared instance from being adopted into any tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Dispatches the same way as IsPointerNodeGen but returns the pointer as a long. Its library
     * children use a dispatch limit of 1 instead of 8.
     */
    @GeneratedBy(LLVMNativePointerSupport.AsPointerNode.class)
    public static final class AsPointerNodeGen extends LLVMNativePointerSupport.AsPointerNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        // bit 0: prepared for AOT; bits 1-3: native, managed and other specializations
        @CompilationFinal private volatile int stateBits;

        @Child private LLVMNativeLibrary managedNatives;
        @Child private LLVMNativeLibrary otherNatives;

        private AsPointerNodeGen() {
        }

        /**
         * UnsupportedMessageException from a case body is not caught; it passes straight to the
         * caller.
         */
        @Override
        public long execute(Object value) throws UnsupportedMessageException {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                return doNativePointer(nativePointer);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                if (managedNatives.accepts(managedPointer.getObject())) {
                    return doManagedPointer(managedPointer, managedNatives);
                }
            }
            if ((state & 0b1000) != 0 && otherNatives.accepts(value)) {
                return doOther(value, otherNatives);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Reached after invalidation, exactly as in IsPointerNodeGen; the checked exception
            // declared here only passes through from the case bodies.
            return executeAndSpecialize(value);
        }

        private long executeAndSpecialize(Object value) throws UnsupportedMessageException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0/* is-active prepareForAOT */) {
                    resetAot();
                }
                int state = stateBits;
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    state = state | 0b10;
                    // The bit is stored before doNativePointer runs, so it stays set even if the
                    // body then throws UnsupportedMessageException.
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return doNativePointer(nativePointer);
                } else if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    // The dispatch limit of 1 here must match the limit used for the same child in
                    // prepareForAOT below.
                    LLVMNativeLibrary managedNatives_ = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(1));
                    if (managedNatives_.accepts(managedPointer.getObject())) {
                        this.managedNatives = super.insert(managedNatives_);
                        state = state | 0b100;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedPointer, managedNatives_);
                    }
                }

                {
                    // Covers the other values and the managed pointers whose object was declined,
                    // with the same limit of 1.
                    LLVMNativeLibrary otherNatives_ = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(1));
                    if (otherNatives_.accepts(value)) {
                        this.otherNatives = super.insert(otherNatives_);
                        state = state | 0b1000;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doOther(value, otherNatives_);
                    }
                }

                // Thrown only after both libraries declined; a case body's
                // UnsupportedMessageException never reaches this line.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Same bit counting as IsPointerNodeGen.getCost over bits 1-3.
            int state = stateBits;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Prepares both children with the same limit of 1 used in executeAndSpecialize and sets
         * all four bits; already prepared nodes return early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int s = stateBits;
            if ((s & 0b1) != 0) {
                return;
            }
            {
                managedNatives = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(1));
                if (managedNatives instanceof GenerateAOT.Provider) {
                    assert (NodeUtil.assertRecursion(managedNatives, 1));
                    ((GenerateAOT.Provider) managedNatives).prepareForAOT(language, root);
                }
                otherNatives = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(1));
                if (otherNatives instanceof GenerateAOT.Provider) {
                    assert (NodeUtil.assertRecursion(otherNatives, 1));
                    ((GenerateAOT.Provider) otherNatives).prepareForAOT(language, root);
                }
            }
            s = s | 0b1111;
            stateBits = s;
        }

        /**
         * Clears the bits and children only when bit 0 shows an AOT-prepared state.
         */
        private void resetAot() {
            int s = stateBits;
            if ((s & 0b1) == 0) {
                return;
            }
            stateBits = 0;
            managedNatives = null;
            otherNatives = null;
        }

        /**
         * Each call returns a new cached node with no cases enabled.
         */
        public static LLVMNativePointerSupport.AsPointerNode create() {
            return new AsPointerNodeGen();
        }

        public static LLVMNativePointerSupport.AsPointerNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant that checks all three cases on every call and lets
         * UnsupportedMessageException from a case body reach the caller.
         */
        @GeneratedBy(LLVMNativePointerSupport.AsPointerNode.class)
        private static final class Uncached extends LLVMNativePointerSupport.AsPointerNode {

            @Override
            @TruffleBoundary
            public long execute(Object value) throws UnsupportedMessageException {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNativePointer(nativePointer);
                } else if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    if (NATIVE_LIBRARY_FACTORY.getUncached().accepts(managedPointer.getObject())) {
                        return doManagedPointer(managedPointer, NATIVE_LIBRARY_FACTORY.getUncached());
                    }
                }

                // A managed pointer whose object was declined also lands here and is tested as a
                // whole value.
                if (NATIVE_LIBRARY_FACTORY.getUncached().accepts(value)) {
                    return doOther(value, NATIVE_LIBRARY_FACTORY.getUncached());
                }

                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Same three cases as the other two classes, returning an LLVMNativePointer; unlike
     * AsPointerNodeGen, its execute declares no checked exception.
     */
    @GeneratedBy(LLVMNativePointerSupport.ToNativePointerNode.class)
    public static final class ToNativePointerNodeGen extends LLVMNativePointerSupport.ToNativePointerNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        // bit 0: prepared for AOT; bits 1-3: native, managed and other specializations
        @CompilationFinal private volatile int stateBits;

        @Child private LLVMNativeLibrary managedNatives;
        @Child private LLVMNativeLibrary otherNatives;

        private ToNativePointerNodeGen() {
        }

        /**
         * The case bodies return an LLVMNativePointer; as in the other classes, each enabled case
         * is tried in order before falling back.
         */
        @Override
        public LLVMNativePointer execute(Object value) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                return doNativePointer(nativePointer);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                if (managedNatives.accepts(managedPointer.getObject())) {
                    return doManagedPointer(managedPointer, managedNatives);
                }
            }
            if ((state & 0b1000) != 0 && otherNatives.accepts(value)) {
                return doOther(value, otherNatives);
            }
            // Invalidates compiled code before the state bits change in executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Same one-case-per-call specialization under the node lock, with library children created
         * at a dispatch limit of 1.
         */
        private LLVMNativePointer executeAndSpecialize(Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0/* is-active prepareForAOT */) {
                    resetAot();
                }
                int state = stateBits;
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    state = state | 0b10;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return doNativePointer(nativePointer);
                } else if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    // If this library declines the wrapped object, the child is discarded and the
                    // value goes on to the other case.
                    LLVMNativeLibrary managedNatives_ = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(1));
                    if (managedNatives_.accepts(managedPointer.getObject())) {
                        this.managedNatives = super.insert(managedNatives_);
                        state = state | 0b100;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedPointer, managedNatives_);
                    }
                }

                {
                    // Last case tried; its library is asked about the whole value, not a wrapped
                    // object.
                    LLVMNativeLibrary otherNatives_ = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(1));
                    if (otherNatives_.accepts(value)) {
                        this.otherNatives = super.insert(otherNatives_);
                        state = state | 0b1000;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doOther(value, otherNatives_);
                    }
                }

                // No case fit, so the state bits and the children stay unchanged.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A state of 0b1000 alone counts as MONOMORPHIC; any two or more of bits 1-3 count as
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Prepares both children at limit 1 and sets all four bits, returning early if bit 0 is
         * already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int s = stateBits;
            if ((s & 0b1) != 0) {
                return;
            }
            {
                managedNatives = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(1));
                if (managedNatives instanceof GenerateAOT.Provider) {
                    assert (NodeUtil.assertRecursion(managedNatives, 1));
                    ((GenerateAOT.Provider) managedNatives).prepareForAOT(language, root);
                }
                otherNatives = super.insert((LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.createDispatched(1));
                if (otherNatives instanceof GenerateAOT.Provider) {
                    assert (NodeUtil.assertRecursion(otherNatives, 1));
                    ((GenerateAOT.Provider) otherNatives).prepareForAOT(language, root);
                }
            }
            s = s | 0b1111;
            stateBits = s;
        }

        /**
         * Clears the bits and children only when an AOT-prepared state is active.
         */
        private void resetAot() {
            int s = stateBits;
            if ((s & 0b1) == 0) {
                return;
            }
            stateBits = 0;
            managedNatives = null;
            otherNatives = null;
        }

        /**
         * Each call returns a new cached node with no cases enabled.
         */
        public static LLVMNativePointerSupport.ToNativePointerNode create() {
            return new ToNativePointerNodeGen();
        }

        public static LLVMNativePointerSupport.ToNativePointerNode getUncached() {
            return UNCACHED;
        }

        /**
         * Same case order as the cached node, checked on every call through the uncached library.
         */
        @GeneratedBy(LLVMNativePointerSupport.ToNativePointerNode.class)
        private static final class Uncached extends LLVMNativePointerSupport.ToNativePointerNode {

            @Override
            @TruffleBoundary
            public LLVMNativePointer execute(Object value) {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNativePointer(nativePointer);
                } else if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    if (NATIVE_LIBRARY_FACTORY.getUncached().accepts(managedPointer.getObject())) {
                        return doManagedPointer(managedPointer, NATIVE_LIBRARY_FACTORY.getUncached());
                    }
                }

                // Reached by any value that is neither pointer kind, and by a managed pointer
                // whose object was declined.
                if (NATIVE_LIBRARY_FACTORY.getUncached().accepts(value)) {
                    return doOther(value, NATIVE_LIBRARY_FACTORY.getUncached());
                }

                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
            }

            /**
             * Always MEGAMORPHIC, because no state narrows the cases checked.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returning false keeps this shared instance from being adopted into any tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
