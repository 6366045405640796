/*
 * Dispatches a nonvirtual method call on an LLVM object pointer through one of two paths. The
 * doCached path keeps up to three entries keyed by argument count, each holding an LLVMFunction
 * resolved once by getLLVMFunctionUncached. The doResolve path is a single unguarded fallback. The
 * field specializationState records which paths are active. execute tries the active paths without
 * taking the node lock; when nothing matches, executeAndSpecialize adds a cache entry or installs
 * the fallback under the lock and then runs it. The Uncached variant makes the same choice on
 * every call and stores nothing.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.LLVMFunction;
import com.oracle.truffle.llvm.runtime.nodes.others.LLVMDynAccessSymbolNode;
import com.oracle.truffle.llvm.runtime.nodes.others.LLVMDynAccessSymbolNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMInteropNonvirtualCallNode.class)
@SuppressWarnings({"unused", "hiding", "static-method"})
public final class LLVMInteropNonvirtualCallNodeGen extends LLVMInteropNonvirtualCallNode implements GenerateAOT.Provider {

    // Single shared instance handed out by getUncached; it is never adopted into a tree.
    private static final LLVMInteropNonvirtualCallNodeGen.Uncached UNCACHED = new LLVMInteropNonvirtualCallNodeGen.Uncached();

    // Resolved once and used for two things: dispatched libraries with a limit of 5 for the cached
    // nodes, and the uncached library for the Uncached variant.
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    // Bit 0b1 marks preparation by prepareForAOT, 0b10 means cache entries exist, and 0b100 means
    // the resolve path is installed. It is written only under the node lock but read without it in
    // execute, hence volatile.
    @CompilerDirectives.CompilationFinal private volatile int specializationState;

    // Head of a singly linked list of cache entries; new entries are pushed at the front.
    @Node.Child private CachedData cached;

    @Node.Child private ResolveData resolve;

    // One cache entry, matched by argument count, holding the function resolved when the entry was
    // created plus its own interop library and symbol access node.
    @GeneratedBy(LLVMInteropNonvirtualCallNode.class)
    private static final class CachedData extends Node {

        @Node.Child CachedData next;
        @Node.Child InteropLibrary interop;
        /**
         * An entry matches only when arguments.length equals this value.
         */
        @CompilerDirectives.CompilationFinal int argCount;
        @CompilerDirectives.CompilationFinal LLVMFunction llvmFunction;
        @Node.Child LLVMDynAccessSymbolNode accessSymbolNode;

        CachedData(CachedData next) {
            this.next = next;
        }

        /**
         * Reports no cost of its own, so getCost of the enclosing node describes the whole state.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    // Holds the children passed to doResolve; notFound is the branch profile given to it.
    @GeneratedBy(LLVMInteropNonvirtualCallNode.class)
    private static final class ResolveData extends Node {

        @Node.Child LLVMDynAccessSymbolNode dynAccessSymbolNode;
        @Node.Child InteropLibrary interop;
        @CompilerDirectives.CompilationFinal BranchProfile notFound;

        ResolveData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    private LLVMInteropNonvirtualCallNodeGen() {
    }

    @Override
    @ExplodeLoop
    Object execute(LLVMPointer receiver, LLVMInteropType.Clazz clazz, String methodName, LLVMInteropType.Method method, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
        int state = specializationState;
        // While still marked by prepareForAOT, the interpreter routes every call through
        // executeAndSpecialize, which clears that mark first.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
            return executeAndSpecialize(receiver, clazz, methodName, method, arguments);
        }
        if ((state & 0b110) != 0 /* is-active doCached(LLVMPointer, Clazz, String, Method, Object[], InteropLibrary, int, LLVMFunction, LLVMDynAccessSymbolNode) || doResolve(LLVMPointer, Clazz, String, Method, Object[], LLVMDynAccessSymbolNode, InteropLibrary, BranchProfile) */) {
            if ((state & 0b10) != 0 /* is-active doCached(LLVMPointer, Clazz, String, Method, Object[], InteropLibrary, int, LLVMFunction, LLVMDynAccessSymbolNode) */) {
                CachedData s0_ = cached;
                // Scans entries in list order. For a call with 2 arguments and entries for arities
                // 3 then 2, the first is skipped on argCount and the second is tried against the
                // identity guards.
                while (s0_ != null) {
                    if (s0_.argCount == arguments.length) {
                        assert (s0_.llvmFunction != null);
                        // method names are compared by reference
                        if (methodName == method.getName() && clazz == method.getObjectClass() && clazz == LLVMInteropNonvirtualCallNode.asClazz(receiver)) {
                            return doCached(receiver, clazz, methodName, method, arguments, s0_.interop, s0_.argCount, s0_.llvmFunction, s0_.accessSymbolNode);
                        }
                    }
                    s0_ = s0_.next;
                }
            }
            // Reached only when no cache entry matched; the resolve path has no guard, so once
            // installed it takes every remaining call.
            if ((state & 0b100) != 0 /* is-active doResolve(LLVMPointer, Clazz, String, Method, Object[], LLVMDynAccessSymbolNode, InteropLibrary, BranchProfile) */) {
                ResolveData s1_ = resolve;
                if (s1_ != null) {
                    return doResolve(receiver, clazz, methodName, method, arguments, s1_.dynAccessSymbolNode, s1_.interop, s1_.notFound);
                }
            }
        }
        // No active path accepted the call, so compiled code built on the current state is
        // invalidated before specializing again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(receiver, clazz, methodName, method, arguments);
    }

    private Object executeAndSpecialize(LLVMPointer receiver, LLVMInteropType.Clazz clazz, String methodName, LLVMInteropType.Method method, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // resetAOT_ sets the whole state to zero, so the checks below run as if no path were
            // active yet.
            if ((specializationState & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                this.resetAOT_();
            }
            int state = specializationState;
            // Counts entries passed over; the limit check below uses it to cap the list at three
            // entries.
            int count0_ = 0;
            CachedData s0_ = this.cached;
            if ((state & 0b10) != 0 /* is-active doCached(LLVMPointer, Clazz, String, Method, Object[], InteropLibrary, int, LLVMFunction, LLVMDynAccessSymbolNode) */) {
                while (s0_ != null) {
                    if (s0_.argCount == arguments.length) {
                        assert (s0_.llvmFunction != null);
                        if (methodName == method.getName() && clazz == method.getObjectClass() && clazz == LLVMInteropNonvirtualCallNode.asClazz(receiver)) {
                            break;
                        }
                    }
                    s0_ = s0_.next;
                    count0_++;
                }
            }
            // Without a matching entry, the function is resolved once here, and an entry is added
            // only if a function is found, the guards hold and fewer than three entries were
            // counted. With entries for arities 1, 2 and 3, a call with 4 arguments gives count0_
            // = 3, so no entry is added and the call falls to doResolve.
            if (s0_ == null) {
                LLVMFunction llvmFunction__ = getLLVMFunctionUncached(method, clazz);
                if (llvmFunction__ != null && methodName == method.getName() && clazz == method.getObjectClass() && clazz == LLVMInteropNonvirtualCallNode.asClazz(receiver) && (count0_ < (3))) {
                    s0_ = super.insert(new CachedData(cached));
                    s0_.interop = s0_.insertAccessor(INTEROP_LIBRARY_.createDispatched(5));
                    s0_.argCount = arguments.length;
                    s0_.llvmFunction = llvmFunction__;
                    s0_.accessSymbolNode = s0_.insertAccessor(LLVMDynAccessSymbolNodeGen.create());
                    // Makes sure the entry's fields are stored before it becomes reachable through
                    // cached, because execute walks the list without the lock.
                    MemoryFence.storeStore();
                    cached = s0_;
                    state = state | 0b10 /* add-active doCached(LLVMPointer, Clazz, String, Method, Object[], InteropLibrary, int, LLVMFunction, LLVMDynAccessSymbolNode) */;
                    specializationState = state;
                }
            }
            // The lock is released before running the specialization; clearing hasLock stops the
            // finally block from unlocking a second time.
            if (s0_ != null) {
                lock.unlock();
                hasLock = false;
                return doCached(receiver, clazz, methodName, method, arguments, s0_.interop, s0_.argCount, s0_.llvmFunction, s0_.accessSymbolNode);
            }
            // No entry matched or could be added, so a fresh set of resolve nodes replaces any
            // previous one, and the resolve bit is set.
            ResolveData s1_ = super.insert(new ResolveData());
            s1_.dynAccessSymbolNode = s1_.insertAccessor(LLVMDynAccessSymbolNodeGen.create());
            s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY_.createDispatched(5));
            s1_.notFound = BranchProfile.create();
            // Same ordering rule as for cache entries: the children must be visible before resolve
            // is published.
            MemoryFence.storeStore();
            resolve = s1_;
            state = state | 0b100 /* add-active doResolve(LLVMPointer, Clazz, String, Method, Object[], LLVMDynAccessSymbolNode, InteropLibrary, BranchProfile) */;
            specializationState = state;
            lock.unlock();
            hasLock = false;
            return doResolve(receiver, clazz, methodName, method, arguments, s1_.dynAccessSymbolNode, s1_.interop, s1_.notFound);
        } finally {
            // Releases the lock only on paths that leave by an exception before an explicit
            // unlock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        // The test x & (x - 1) clears the lowest set bit, so it is zero when at most one of the
        // two path bits is set. For example, 0b110 & 0b101 = 0b100, which is nonzero, meaning both
        // paths are active.
        if ((state & 0b110) == 0 /* is-not-active doCached(LLVMPointer, Clazz, String, Method, Object[], InteropLibrary, int, LLVMFunction, LLVMDynAccessSymbolNode) || doResolve(LLVMPointer, Clazz, String, Method, Object[], LLVMDynAccessSymbolNode, InteropLibrary, BranchProfile) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0 /* is-single-active doCached(LLVMPointer, Clazz, String, Method, Object[], InteropLibrary, int, LLVMFunction, LLVMDynAccessSymbolNode) || doResolve(LLVMPointer, Clazz, String, Method, Object[], LLVMDynAccessSymbolNode, InteropLibrary, BranchProfile) */) {
            CachedData s0_ = cached;
            // A single active path counts as monomorphic only if the cache list holds at most one
            // entry.
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // For an adoptable node, the caller must hold the node lock. Marking is idempotent, and
        // only bit 0b1 is set.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
            return;
        }
        state = state | 0b1 /* add-active prepareForAOT(TruffleLanguage<?>, RootNode) */;
        specializationState = state;
    }

    // Drops the preparation mark together with every other bit, so the next specialization starts
    // from an empty state.
    private void resetAOT_() {
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
            return;
        }
        state = 0 /* remove-active prepareForAOT(TruffleLanguage<?>, RootNode) */;
        specializationState = state;
    }

    public static LLVMInteropNonvirtualCallNode create() {
        return new LLVMInteropNonvirtualCallNodeGen();
    }

    public static LLVMInteropNonvirtualCallNode getUncached() {
        return LLVMInteropNonvirtualCallNodeGen.UNCACHED;
    }

    // Chooses doCached when a function is found and the identity guards hold, and otherwise
    // doResolve. It passes uncached library and node instances and looks the function up again for
    // the call. The boundary annotation keeps this body out of compiled code.
    @GeneratedBy(LLVMInteropNonvirtualCallNode.class)
    private static final class Uncached extends LLVMInteropNonvirtualCallNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        Object execute(LLVMPointer receiver, LLVMInteropType.Clazz clazz, String methodName, LLVMInteropType.Method method, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
            if (getLLVMFunctionUncached(method, clazz) != null && methodName == method.getName() && clazz == method.getObjectClass() && clazz == LLVMInteropNonvirtualCallNode.asClazz(receiver)) {
                return doCached(receiver, clazz, methodName, method, arguments, LLVMInteropNonvirtualCallNodeGen.INTEROP_LIBRARY_.getUncached(), arguments.length, getLLVMFunctionUncached(method, clazz), LLVMDynAccessSymbolNodeGen.getUncached());
            } else {
                return doResolve(receiver, clazz, methodName, method, arguments, LLVMDynAccessSymbolNodeGen.getUncached(), LLVMInteropNonvirtualCallNodeGen.INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
            }
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Not adoptable, so the shared instance can never be inserted as a child.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

}
