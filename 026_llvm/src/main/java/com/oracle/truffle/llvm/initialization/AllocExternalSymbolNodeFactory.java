/*
 * Resolves one LLVM symbol to an LLVMPointer by searching scope chains, with self-specializing
 * Truffle nodes that pick a case on each call from the RTLD flags and from where the name is
 * found. Each node keeps a volatile int stateBits with two kinds of bits: some mark which cases
 * are active, others record which LookupScopeNode children have been inserted. execute tries the
 * active cases in a fixed order. If none accepts, it takes the interpreter path to
 * executeAndSpecialize, which holds the node lock while adding bits and children, releases it,
 * then runs the chosen case. LookupScopeNodeGen is the shared child that does the per-scope
 * search. prepareForAOT presets bits for ahead-of-time compilation, and the first interpreted
 * execute clears them again through resetAOT.
 */
package com.oracle.truffle.llvm.initialization;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.initialization.AllocExternalSymbolNode.AllocExistingLocalSymbolsNode;
import com.oracle.truffle.llvm.initialization.AllocExternalSymbolNode.AllocExistingLocalSymbolsNode.AllocExistingGlobalSymbolsNode;
import com.oracle.truffle.llvm.initialization.AllocExternalSymbolNode.AllocExistingLocalSymbolsNode.AllocExistingGlobalSymbolsNode.AllocExternalFunctionNode;
import com.oracle.truffle.llvm.initialization.AllocExternalSymbolNode.AllocExistingLocalSymbolsNode.AllocExistingGlobalSymbolsNode.AllocExternalGlobalNode;
import com.oracle.truffle.llvm.initialization.AllocExternalSymbolNode.AllocExistingLocalSymbolsNode.LookupScopeNode;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMFunctionCode;
import com.oracle.truffle.llvm.runtime.LLVMIntrinsicProvider;
import com.oracle.truffle.llvm.runtime.LLVMScopeChain;
import com.oracle.truffle.llvm.runtime.LLVMSymbol;
import com.oracle.truffle.llvm.runtime.NativeContextExtension;
import com.oracle.truffle.llvm.runtime.NodeFactory;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.c.LLVMDLOpen.RTLDFlags;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the four concrete symbol-allocation node classes. Each class is nested inside the next
 * most general one and is built through its static create method.
 */
@GeneratedBy(AllocExternalSymbolNode.class)
public final class AllocExternalSymbolNodeFactory {
    /**
     * Chooses between the default-scope case (doDefault), the dlopen-scope case (doDLopen) and
     * allocateFromLocalScopeFallback. Each of the first two keeps one cached LookupScopeNode
     * child.
     */
    @GeneratedBy(AllocExternalSymbolNode.AllocExistingLocalSymbolsNode.class)
    static final class AllocExistingLocalSymbolsNodeGen extends AllocExistingLocalSymbolsNode implements GenerateAOT.Provider {

        /**
         * Bit layout: 0b1 AOT-prepared, 0b10 doDefault active, 0b100 defaultLookupNode_ inserted,
         * 0b1000 doDLopen active, 0b10000 dLopenLookupNode_ inserted, 0b100000 fallback active.
         * Writes happen under the node lock, and reads on the fast path take a single snapshot.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Searches defaultScope for the node's symbol. It is non-null only once bit 0b100 is set,
         * and it may be replaced when doDefault is first activated.
         */
        @Child private LookupScopeNode defaultLookupNode_;
        /**
         * Searches dLopenScope for the symbol. It is non-null only once bit 0b10000 is set.
         */
        @Child private LookupScopeNode dLopenLookupNode_;

        /**
         * Private, so instances come from create(symbol). The symbol is kept by the superclass and
         * passed to every lookup.
         */
        private AllocExistingLocalSymbolsNodeGen(LLVMSymbol symbol) {
            super(symbol);
        }

        // true when no other specialization accepts the arguments
        private boolean fallbackGuard(int state, LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
            // A clause returns false when doDefault is inactive and would accept this call. Before
            // the lookup child exists (0b100 clear), the clause is true without any lookup, so the
            // fallback is refused and respecialization creates the child. Example: state 0b100000
            // alone leads here to false.
            if ((state & 0b10) == 0 && ((state & 0b100) == 0 || defaultLookupNode_.execute(defaultScope, symbol, context) != null) && ((state & 0b100) == 0 || isDefaultFlagActive(flags))) {
                return false;
            }
            // This mirrors the default clause for the dlopen case, which accepts only when
            // isDefaultFlagActive(flags) is false. Since a call satisfies at most one of the two
            // flag tests, at most one of these clauses can reject a call on flag grounds.
            if ((state & 0b1000) == 0 && ((state & 0b10000) == 0 || dLopenLookupNode_.execute(dLopenScope, symbol, context) != null) && ((state & 0b10000) == 0 || !isDefaultFlagActive(flags))) {
                return false;
            }
            return true;
        }

        /**
         * The fast path reads stateBits once into state_0 so that every test in one call sees the
         * same bits even if another thread specializes concurrently.
         */
        @Override
        public LLVMPointer execute(LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
            int state_0 = stateBits;
            // A node prepared for AOT but now running interpreted is sent straight to
            // executeAndSpecialize, which clears the preset bits before specializing for real.
            // Compiled code skips this test and uses the preset bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepareAOT */) {
                return executeAndSpecialize(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
            }
            // The mask 0b101010 selects only the three active-case bits. If none is set, the node
            // is uninitialized and goes straight to respecialization.
            if ((state_0 & 0b101010) != 0) {
                // doDefault applies only when the lookup result is non-null and the flags select
                // the default scope. Otherwise control falls through to the dlopen test.
                if ((state_0 & 0b10) != 0) {
                    LLVMPointer defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                    if (defaultPointer != null && isDefaultFlagActive(flags)) {
                        return doDefault(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultLookupNode_, defaultPointer);
                    }
                }
                // The dlopen case needs a non-null result and the default flag inactive, the
                // opposite flag test from doDefault.
                if ((state_0 & 0b1000) != 0) {
                    LLVMPointer dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                    if (dLopenPointer != null && !isDefaultFlagActive(flags)) {
                        return doDLopen(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLookupNode_, dLopenPointer);
                    }
                }
                // The fallback runs only if its bit is set and fallbackGuard confirms that neither
                // other case would accept this call. This keeps case order consistent with
                // executeAndSpecialize.
                if ((state_0 & 0b100000) != 0 /* is-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && fallbackGuard(state_0, defaultScope, dLopenScope, intrinsics, nativeContext, context, flags)) {
                    return allocateFromLocalScopeFallback(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                }
            }
            // No active case accepted the arguments. Compiled code is invalidated so that the new
            // specialization can be compiled in.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
        }

        /**
         * Decides the case under the node lock and records it in stateBits. The cases are tried in
         * the same order as in execute: default, dlopen, then fallback.
         */
        private LLVMPointer executeAndSpecialize(LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
            Lock lock = getLock();
            // Tracks whether the lock is still held. It is released before the chosen case runs,
            // so the finally block must not unlock a second time.
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears every AOT-preset bit, including case bits set without their lookup
                // children, so specialization starts from state 0.
                if ((stateBits & 0b1) != 0 /* is-prepareAOT */) {
                    resetAOT();
                }
                int state_0 = stateBits;
                LLVMPointer defaultPointer = null;
                boolean defaultDuplicateFound = false;
                // When doDefault is already active, an existing child's non-null lookup under
                // default flags means the case matches now without inserting anything.
                if ((state_0 & 0b10) != 0) {
                    defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                    if (defaultPointer != null && isDefaultFlagActive(flags)) {
                        defaultDuplicateFound = true;
                    }
                }
                // If doDefault did not match, the child is created first (bit 0b100). A non-null
                // result under default flags while doDefault is still inactive then activates it.
                if (!defaultDuplicateFound) {
                    // bit 0b100 records that the lookup node has been created
                    if ((state_0 & 0b100) == 0) {
                        defaultLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                        defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                        state_0 = state_0 | 0b100;
                        stateBits = state_0;
                    }
                    // Example on the first call (state 0, name present in defaultScope, default
                    // flag active): the child is created and state becomes 0b100. This test then
                    // passes, so a fresh child replaces it, state becomes 0b110, and doDefault
                    // runs with the new child's pointer.
                    if (defaultLookupNode_.execute(defaultScope, symbol, context) != null && isDefaultFlagActive(flags) && (state_0 & 0b10) == 0) {
                        defaultLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                        defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                        state_0 = state_0 | 0b10;
                        stateBits = state_0;
                        defaultDuplicateFound = true;
                    }
                }
                // The lock is released before doDefault runs, so the allocation itself does not
                // hold the node lock.
                if (defaultDuplicateFound) {
                    lock.unlock();
                    hasLock = false;
                    return doDefault(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultLookupNode_, defaultPointer);
                }
                LLVMPointer dLopenPointer = null;
                boolean dLopenDuplicateFound = false;
                // This mirrors the default reuse test for the dlopen child, using the negated flag
                // test.
                if ((state_0 & 0b1000) != 0) {
                    dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                    if (dLopenPointer != null && !isDefaultFlagActive(flags)) {
                        dLopenDuplicateFound = true;
                    }
                }
                if (!dLopenDuplicateFound) {
                    // Example: state 0b110 and a call with non-default flags. The default tests
                    // fail on the flag, so this inserts the dlopen child and makes the state
                    // 0b10110.
                    if ((state_0 & 0b10000) == 0) {
                        dLopenLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                        dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                        state_0 = state_0 | 0b10000;
                        stateBits = state_0;
                    }
                    // If the dlopen lookup is non-null, the flags are not default and doDLopen is
                    // inactive, the child is replaced and 0b1000 is set. The state becomes, for
                    // example, 0b11110, which makes the node polymorphic.
                    if (dLopenLookupNode_.execute(dLopenScope, symbol, context) != null && !isDefaultFlagActive(flags) && (state_0 & 0b1000) == 0) {
                        dLopenLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                        dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                        state_0 = state_0 | 0b1000;
                        stateBits = state_0;
                        dLopenDuplicateFound = true;
                    }
                }
                if (dLopenDuplicateFound) {
                    lock.unlock();
                    hasLock = false;
                    return doDLopen(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLookupNode_, dLopenPointer);
                }
                // Reached only after both lookup children exist and neither case matched. Because
                // of that, fallbackGuard can evaluate both clauses on later fast-path calls.
                stateBits = state_0 = state_0 | 0b100000 /* add-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;
                lock.unlock();
                hasLock = false;
                return allocateFromLocalScopeFallback(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The cost comes from the active-case bits only, counted through x & (x - 1). With no bit
         * set the node is UNINITIALIZED, with exactly one bit set it is MONOMORPHIC, and with more
         * it is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if ((state_0 & 0b101010) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves zero only when a single bit was set. Example:
                // masked 0b10, 0b10 & 0b01 = 0, so MONOMORPHIC. Masked 0b100010, 0b100010 &
                // 0b100001 = 0b100000, so POLYMORPHIC.
                if ((state_0 & 0b101010 & (state_0 & 0b101010) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Presets state for ahead-of-time compilation without running any lookup. It returns early
         * if bit 0b1 is already set, so repeated calls leave the state unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // If the node is adoptable, the current thread must hold the node lock. The assertion
            // casts the lock to ReentrantLock to check ownership.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = stateBits;
            if ((state_0 & 0b1) != 0 /* is-prepareAOT */) {
                return;
            }
            // Only the fallback case is preset, because the lookup cases need children that are
            // created at run time. AOT code therefore reaches fallbackGuard, which returns false
            // while 0b100 is clear, and deoptimizes.
            stateBits = state_0 = state_0 | 0b1 /* add-prepareAOT */ | 0b100000 /* add-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;            ;
        }

        /**
         * Does nothing unless the node was prepared for AOT. It is called under the lock from
         * executeAndSpecialize.
         */
        private void resetAOT() {
            int state_0 = stateBits;
            if ((state_0 & 0b1) == 0 /* is-not prepareAOT */) {
                return;
            }
            // Setting the state to 0 drops every bit, including any set during preparation.
            // Children already inserted stay in their fields but count as absent until their
            // created bit is set again.
            stateBits = 0;
        }

        /**
         * Factory for the local-symbols node. The symbol is fixed for the node's lifetime through
         * the superclass.
         */
        public static AllocExistingLocalSymbolsNode create(LLVMSymbol symbol) {
            return new AllocExistingLocalSymbolsNodeGen(symbol);
        }

        /**
         * The child that searches one scope chain by name. It has two cases:
         * allocateFromLocalScope when scope.get(symbol.getName()) finds a symbol, and
         * allocateFromLocalScopeNull when it does not.
         */
        @GeneratedBy(AllocExistingLocalSymbolsNode.LookupScopeNode.class)
        static final class LookupScopeNodeGen extends LookupScopeNode implements GenerateAOT.Provider {

            /**
             * Bit layout: 0b1 AOT-prepared, 0b10 found case active, 0b100 not-found case active.
             * Both case bits set means the node has seen both outcomes.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Created the first time the found case is activated, and passed to
             * allocateFromLocalScope on every found-case call.
             */
            @CompilationFinal private BranchProfile exceptionProfile;

            private LookupScopeNodeGen() {
            }

            @Override
            public LLVMPointer execute(LLVMScopeChain scope, LLVMSymbol symbol, LLVMContext context) {
                int state_0 = stateBits;
                // As in the outer nodes, an AOT-prepared node running interpreted respecializes
                // first, which clears bit 0b1.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepareAOT */) {
                    return executeAndSpecialize(scope, symbol, context);
                }
                // The name is looked up again on every call, not cached. Each active case rechecks
                // whether the symbol is present before it runs.
                if ((state_0 & 0b110) != 0) {
                    if ((state_0 & 0b10) != 0 /* is-active allocateFromLocalScope(LLVMScopeChain, LLVMSymbol, LLVMContext, LLVMSymbol, BranchProfile) */) {
                        // The found case passes the resolved symbol and the branch profile into
                        // allocateFromLocalScope.
                        LLVMSymbol resultSymbol = scope.get(symbol.getName());
                        if (resultSymbol != null) {
                            return allocateFromLocalScope(scope, symbol, context, resultSymbol, exceptionProfile);
                        }
                    }
                    // The not-found case is tried only after the found case, and it passes the
                    // null result along.
                    if ((state_0 & 0b100) != 0 /* is-active allocateFromLocalScopeNull */) {
                        LLVMSymbol resultSymbol = scope.get(symbol.getName());
                        if (resultSymbol == null) {
                            return allocateFromLocalScopeNull(scope, symbol, context, resultSymbol);
                        }
                    }
                }
                // Reached when the scope's answer disagrees with every active case, for example a
                // symbol now missing while only 0b10 is set.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(scope, symbol, context);
            }

            /**
             * Resolves the name once and activates the matching case. A found symbol wins, so the
             * not-found case is only considered after a null result.
             */
            private LLVMPointer executeAndSpecialize(LLVMScopeChain scope, LLVMSymbol symbol, LLVMContext context) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1) != 0 /* is-prepareAOT */) {
                        resetAOT();
                    }
                    int state_0 = stateBits;
                    LLVMSymbol resultSymbol = null;
                    // The lookup result decides the case. Example: state 0 and the name present
                    // give state 0b10 and a call to allocateFromLocalScope.
                    resultSymbol = scope.get(symbol.getName());
                    if (resultSymbol != null) {
                        // The profile is created under the lock before the bit is published, so
                        // the fast path never reads an unset profile while 0b10 is set.
                        exceptionProfile = BranchProfile.create();
                        stateBits = state_0 = state_0 | 0b10 /* add-active allocateFromLocalScope(LLVMScopeChain, LLVMSymbol, LLVMContext, LLVMSymbol, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return allocateFromLocalScope(scope, symbol, context, resultSymbol, exceptionProfile);
                    }
                    LLVMSymbol nullResultSymbol = null;
                    nullResultSymbol = scope.get(symbol.getName());
                    // The scope is queried a second time. If this second answer is non-null
                    // although the first was null, no case fits and
                    // UnsupportedSpecializationException reports the three arguments.
                    if (nullResultSymbol != null) {
                        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {scope, symbol, context});
                    }
                    // The not-found bit is set, and allocateFromLocalScopeNull receives the null
                    // symbol after the lock is released.
                    stateBits = state_0 = state_0 | 0b100 /* add-active allocateFromLocalScopeNull */;
                    lock.unlock();
                    hasLock = false;
                    return allocateFromLocalScopeNull(scope, symbol, context, nullResultSymbol);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same single-bit test over mask 0b110. Example: state 0b110 gives 0b110 & 0b101 =
             * 0b100, so POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = stateBits;
                if ((state_0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Unlike the outer nodes, no case bit is preset here. Compiled AOT code sees state &
             * 0b110 == 0 and deoptimizes on its first call.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state_0 = stateBits;
                if ((state_0 & 0b1) != 0 /* is-prepareAOT */) {
                    return;
                }
                stateBits = state_0 = state_0 | 0b1 /* add-prepareAOT */;            }

            /**
             * Clears the state only when bit 0b1 is set. The exception profile field is left as it
             * was.
             */
            private void resetAOT() {
                int state_0 = stateBits;
                if ((state_0 & 0b1) == 0 /* is-not prepareAOT */) {
                    return;
                }
                stateBits = 0;
            }

            /**
             * Creates an unadopted lookup child. The outer nodes adopt it through insert.
             */
            public static LookupScopeNode create() {
                return new LookupScopeNodeGen();
            }
        }

        /**
         * Extends the local-symbols logic with two cross-scope cases. doDefaultGlobal looks in
         * dLopenScope when defaultScope lacks the name, and doDLopenLocal looks in defaultScope
         * when dLopenScope lacks it.
         */
        @GeneratedBy(AllocExistingLocalSymbolsNode.AllocExistingGlobalSymbolsNode.class)
        static final class AllocExistingGlobalSymbolsNodeGen extends AllocExistingGlobalSymbolsNode implements GenerateAOT.Provider {

            /**
             * Bit layout: 0b1 AOT, 0b10/0b100 default active/child, 0b1000/0b10000 dlopen
             * active/child, 0b100000/0b1000000 defaultGlobal active/child, 0b10000000/0b100000000
             * dLopenLocal active/child, 0b1000000000 fallback.
             */
            @CompilationFinal private volatile int stateBits;
            @Child private LookupScopeNode defaultLookupNode_;
            @Child private LookupScopeNode dLopenLookupNode_;
            /**
             * Despite its name, every execute call on it passes dLopenScope.
             */
            @Child private LookupScopeNode defaultGlobalLookupNode_;
            /**
             * Every execute call on it passes defaultScope, crossing over in the same way as
             * defaultGlobalLookupNode_.
             */
            @Child private LookupScopeNode dLopenLocalLookupNode_;

            private AllocExistingGlobalSymbolsNodeGen(LLVMSymbol symbol) {
                super(symbol);
            }

            /**
             * Four clauses, one per lookup case. Each returns false when its case is inactive but
             * would accept, and also when its child has not been created yet, so that
             * respecialization can create it.
             */
            private boolean fallbackGuard(int state, LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
                if ((state & 0b10) == 0 && ((state & 0b100) == 0 || defaultLookupNode_.execute(defaultScope, symbol, context) != null) && ((state & 0b100) == 0 || isDefaultFlagActive(flags))) {
                    return false;
                }
                if ((state & 0b1000) == 0 && ((state & 0b10000) == 0 || dLopenLookupNode_.execute(dLopenScope, symbol, context) != null) && ((state & 0b10000) == 0 || !isDefaultFlagActive(flags))) {
                    return false;
                }
                // This clause applies only when defaultScope.get(name) is null. If the name is
                // present in defaultScope, the clause is false and cannot block the fallback.
                if ((state & 0b100000) == 0 && defaultScope.get(symbol.getName()) == null && ((state & 0b1000000) == 0 || defaultGlobalLookupNode_.execute(dLopenScope, symbol, context) != null) && ((state & 0b1000000) == 0 || isDefaultFlagActive(flags))) {
                    return false;
                }
                // Mirror clause for dLopenLocal. It requires dLopenScope to lack the name and the
                // flags to be non-default.
                if ((state & 0b10000000) == 0 && dLopenScope.get(symbol.getName()) == null && ((state & 0b100000000) == 0 || dLopenLocalLookupNode_.execute(defaultScope, symbol, context) != null) && ((state & 0b100000000) == 0 || !isDefaultFlagActive(flags))) {
                    return false;
                }
                return true;
            }

            /**
             * The cases are tried in order: doDefault, doDLopen, doDefaultGlobal, doDLopenLocal,
             * then the fallback. The first case whose guards pass returns.
             */
            @Override
            public LLVMPointer execute(LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
                int state_0 = stateBits;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepareAOT */) {
                    return executeAndSpecialize(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                }
                // The mask 0b1010101010 gathers the five active-case bits.
                if ((state_0 & 0b1010101010) != 0) {
                    if ((state_0 & 0b10) != 0) {
                        LLVMPointer defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                        if (defaultPointer != null && isDefaultFlagActive(flags)) {
                            return doDefault(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultLookupNode_, defaultPointer);
                        }
                    }
                    if ((state_0 & 0b1000) != 0) {
                        LLVMPointer dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                        if (dLopenPointer != null && !isDefaultFlagActive(flags)) {
                            return doDLopen(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLookupNode_, dLopenPointer);
                        }
                    }
                    // The defaultScope check comes first, so the cross-scope lookup into
                    // dLopenScope runs only for names missing from defaultScope.
                    if ((state_0 & 0b100000) != 0 && defaultScope.get(symbol.getName()) == null) {
                        LLVMPointer defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                        if (defaultGlobalPointer != null && isDefaultFlagActive(flags)) {
                            return doDefaultGlobal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultGlobalLookupNode_, defaultGlobalPointer);
                        }
                    }
                    // Example: name absent from dLopenScope, present in defaultScope, flags
                    // non-default. The doDLopen lookup did not match, so this case resolves the
                    // name through defaultScope.
                    if ((state_0 & 0b10000000) != 0 && dLopenScope.get(symbol.getName()) == null) {
                        LLVMPointer dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                        if (dLopenLocalPointer != null && !isDefaultFlagActive(flags)) {
                            return doDLopenLocal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLocalLookupNode_, dLopenLocalPointer);
                        }
                    }
                    // The fallback bit is set only after all four lookup children exist.
                    // fallbackGuard then confirms that none of them matches this call.
                    if ((state_0 & 0b1000000000) != 0 /* is-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && fallbackGuard(state_0, defaultScope, dLopenScope, intrinsics, nativeContext, context, flags)) {
                        return allocateFromLocalScopeFallback(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
            }

            /**
             * The first two stages repeat the local-symbols logic. After them come the two
             * cross-scope stages and then the fallback, each released from the lock before the
             * chosen case runs.
             */
            private LLVMPointer executeAndSpecialize(LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1) != 0 /* is-prepareAOT */) {
                        resetAOT();
                    }
                    int state_0 = stateBits;
                    LLVMPointer defaultPointer = null;
                    boolean defaultDuplicateFound = false;
                    if ((state_0 & 0b10) != 0) {
                        defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                        if (defaultPointer != null && isDefaultFlagActive(flags)) {
                            defaultDuplicateFound = true;
                        }
                    }
                    if (!defaultDuplicateFound) {
                        if ((state_0 & 0b100) == 0) {
                            defaultLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                            defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                            state_0 = state_0 | 0b100;
                            stateBits = state_0;
                        }
                        if (defaultLookupNode_.execute(defaultScope, symbol, context) != null && isDefaultFlagActive(flags) && (state_0 & 0b10) == 0) {
                            defaultLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                            defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                            state_0 = state_0 | 0b10;
                            stateBits = state_0;
                            defaultDuplicateFound = true;
                        }
                    }
                    if (defaultDuplicateFound) {
                        lock.unlock();
                        hasLock = false;
                        return doDefault(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultLookupNode_, defaultPointer);
                    }
                    LLVMPointer dLopenPointer = null;
                    boolean dLopenDuplicateFound = false;
                    if ((state_0 & 0b1000) != 0) {
                        dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                        if (dLopenPointer != null && !isDefaultFlagActive(flags)) {
                            dLopenDuplicateFound = true;
                        }
                    }
                    if (!dLopenDuplicateFound) {
                        if ((state_0 & 0b10000) == 0) {
                            dLopenLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                            dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                            state_0 = state_0 | 0b10000;
                            stateBits = state_0;
                        }
                        if (dLopenLookupNode_.execute(dLopenScope, symbol, context) != null && !isDefaultFlagActive(flags) && (state_0 & 0b1000) == 0) {
                            dLopenLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                            dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                            state_0 = state_0 | 0b1000;
                            stateBits = state_0;
                            dLopenDuplicateFound = true;
                        }
                    }
                    if (dLopenDuplicateFound) {
                        lock.unlock();
                        hasLock = false;
                        return doDLopen(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLookupNode_, dLopenPointer);
                    }
                    LLVMPointer defaultGlobalPointer = null;
                    boolean defaultGlobalDuplicateFound = false;
                    // An existing defaultGlobal child is reused only while defaultScope still
                    // lacks the name.
                    if ((state_0 & 0b100000) != 0 && defaultScope.get(symbol.getName()) == null) {
                        defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                        if (defaultGlobalPointer != null && isDefaultFlagActive(flags)) {
                            defaultGlobalDuplicateFound = true;
                        }
                    }
                    // When defaultScope contains the name, this stage creates no child and sets no
                    // bit, and control moves on to the dLopenLocal stage.
                    if (!defaultGlobalDuplicateFound && defaultScope.get(symbol.getName()) == null) {
                        if ((state_0 & 0b1000000) == 0) {
                            defaultGlobalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                            defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                            state_0 = state_0 | 0b1000000;
                            stateBits = state_0;
                        }
                        // Replacement follows the same rule as the default case. If the cross
                        // lookup is non-null, the default flag is active and the case is inactive,
                        // a fresh child is inserted and 0b100000 is set.
                        if (defaultGlobalLookupNode_.execute(dLopenScope, symbol, context) != null && isDefaultFlagActive(flags) && (state_0 & 0b100000) == 0) {
                            defaultGlobalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                            defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                            state_0 = state_0 | 0b100000;
                            stateBits = state_0;
                            defaultGlobalDuplicateFound = true;
                        }
                    }
                    if (defaultGlobalDuplicateFound) {
                        lock.unlock();
                        hasLock = false;
                        return doDefaultGlobal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultGlobalLookupNode_, defaultGlobalPointer);
                    }
                    LLVMPointer dLopenLocalPointer = null;
                    boolean dLopenLocalDuplicateFound = false;
                    // This reuses the dLopenLocal child when its case is active and dLopenScope
                    // lacks the name.
                    if ((state_0 & 0b10000000) != 0 && dLopenScope.get(symbol.getName()) == null) {
                        dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                        if (dLopenLocalPointer != null && !isDefaultFlagActive(flags)) {
                            dLopenLocalDuplicateFound = true;
                        }
                    }
                    // A child is created here only when dLopenScope lacks the name, which keeps
                    // bit 0b100000000 tied to an inserted child.
                    if (!dLopenLocalDuplicateFound && dLopenScope.get(symbol.getName()) == null) {
                        if ((state_0 & 0b100000000) == 0) {
                            dLopenLocalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                            dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                            state_0 = state_0 | 0b100000000;
                            stateBits = state_0;
                        }
                        if (dLopenLocalLookupNode_.execute(defaultScope, symbol, context) != null && !isDefaultFlagActive(flags) && (state_0 & 0b10000000) == 0) {
                            dLopenLocalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                            dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                            state_0 = state_0 | 0b10000000;
                            stateBits = state_0;
                            dLopenLocalDuplicateFound = true;
                        }
                    }
                    if (dLopenLocalDuplicateFound) {
                        lock.unlock();
                        hasLock = false;
                        return doDLopenLocal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLocalLookupNode_, dLopenLocalPointer);
                    }
                    // The fallback is activated even when some cross-scope children were never
                    // created because both scopes held the name. Their clauses in fallbackGuard
                    // then evaluate to false via the scope.get check.
                    stateBits = state_0 = state_0 | 0b1000000000 /* add-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;
                    lock.unlock();
                    hasLock = false;
                    return allocateFromLocalScopeFallback(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single-bit test over the five case bits. Example: 0b1000000010 (default plus
             * fallback) gives 0b1000000000 after clearing the low bit, so POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = stateBits;
                if ((state_0 & 0b1010101010) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state_0 & 0b1010101010 & (state_0 & 0b1010101010) - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * As in the local-symbols node, only the fallback bit is preset, along with the AOT
             * bit.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state_0 = stateBits;
                if ((state_0 & 0b1) != 0 /* is-prepareAOT */) {
                    return;
                }
                // With no lookup child created, fallbackGuard's first clause returns false in AOT
                // code. That forces a deoptimization and respecialization on first use.
                stateBits = state_0 = state_0 | 0b1 /* add-prepareAOT */ | 0b1000000000 /* add-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;            }

            /**
             * Called from executeAndSpecialize under the lock. It drops all preset bits at once.
             */
            private void resetAOT() {
                int state_0 = stateBits;
                if ((state_0 & 0b1) == 0 /* is-not prepareAOT */) {
                    return;
                }
                stateBits = 0;
            }

            /**
             * Factory for the global-symbols node.
             */
            public static AllocExistingGlobalSymbolsNode create(LLVMSymbol symbol) {
                return new AllocExistingGlobalSymbolsNodeGen(symbol);
            }

            /**
             * Adds two cases for global variables whose name neither scope holds.
             * allocateExternalWeakGlobal handles external-weak variables, and allocateNativeGlobal
             * handles variables that are not intrinsified when a native context is present.
             */
            @GeneratedBy(AllocExistingGlobalSymbolsNode.AllocExternalGlobalNode.class)
            static final class AllocExternalGlobalNodeGen extends AllocExternalGlobalNode implements GenerateAOT.Provider {

                /**
                 * Bit layout as in the global-symbols node for 0b1 through 0b100000000, then
                 * 0b1000000000 weak global, 0b10000000000 native global and 0b100000000000
                 * fallback.
                 */
                @CompilationFinal private volatile int stateBits;
                @Child private LookupScopeNode defaultLookupNode_;
                @Child private LookupScopeNode dLopenLookupNode_;
                @Child private LookupScopeNode defaultGlobalLookupNode_;
                @Child private LookupScopeNode dLopenLocalLookupNode_;

                private AllocExternalGlobalNodeGen(LLVMSymbol symbol) {
                    super(symbol);
                }

                /**
                 * Extends the four lookup clauses with one clause for each of the two
                 * global-variable cases. Those clauses need no child, only scope and symbol tests.
                 */
                private boolean fallbackGuard(int state, LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
                    if ((state & 0b10) == 0 && ((state & 0b100) == 0 || defaultLookupNode_.execute(defaultScope, symbol, context) != null) && ((state & 0b100) == 0 || isDefaultFlagActive(flags))) {
                        return false;
                    }
                    if ((state & 0b1000) == 0 && ((state & 0b10000) == 0 || dLopenLookupNode_.execute(dLopenScope, symbol, context) != null) && ((state & 0b10000) == 0 || !isDefaultFlagActive(flags))) {
                        return false;
                    }
                    if ((state & 0b100000) == 0 && defaultScope.get(symbol.getName()) == null && ((state & 0b1000000) == 0 || defaultGlobalLookupNode_.execute(dLopenScope, symbol, context) != null) && ((state & 0b1000000) == 0 || isDefaultFlagActive(flags))) {
                        return false;
                    }
                    if ((state & 0b10000000) == 0 && dLopenScope.get(symbol.getName()) == null && ((state & 0b100000000) == 0 || dLopenLocalLookupNode_.execute(defaultScope, symbol, context) != null) && ((state & 0b100000000) == 0 || !isDefaultFlagActive(flags))) {
                        return false;
                    }
                    // Refuses the fallback when the weak-global case is inactive but both scopes
                    // lack the name and the symbol is an external-weak global variable.
                    if ((state & 0b1000000000) == 0 /* is-not allocateExternalWeakGlobal(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && symbol.isGlobalVariable() && symbol.isExternalWeak()) {
                        return false;
                    }
                    // The && order matters: intrinsics is null-checked before isIntrinsified is
                    // called, and nativeContext must be non-null for the native case to apply.
                    if ((state & 0b10000000000) == 0 /* is-not allocateNativeGlobal(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && intrinsics != null && !intrinsics.isIntrinsified(symbol.getName()) && nativeContext != null && symbol.isGlobalVariable()) {
                        return false;
                    }
                    return true;
                }

                /**
                 * After the four lookup cases it tries weak global, then native global, then the
                 * fallback. An external-weak global missing from both scopes is therefore handled
                 * as weak, not native.
                 */
                @Override
                public LLVMPointer execute(LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
                    int state_0 = stateBits;
                    if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepareAOT */) {
                        return executeAndSpecialize(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                    }
                    // The mask 0b111010101010 covers the four lookup cases, the two
                    // global-variable cases and the fallback.
                    if ((state_0 & 0b111010101010) != 0) {
                        if ((state_0 & 0b10) != 0) {
                            LLVMPointer defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                            if (defaultPointer != null && isDefaultFlagActive(flags)) {
                                return doDefault(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultLookupNode_, defaultPointer);
                            }
                        }
                        if ((state_0 & 0b1000) != 0) {
                            LLVMPointer dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                            if (dLopenPointer != null && !isDefaultFlagActive(flags)) {
                                return doDLopen(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLookupNode_, dLopenPointer);
                            }
                        }
                        if ((state_0 & 0b100000) != 0 && defaultScope.get(symbol.getName()) == null) {
                            LLVMPointer defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                            if (defaultGlobalPointer != null && isDefaultFlagActive(flags)) {
                                return doDefaultGlobal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultGlobalLookupNode_, defaultGlobalPointer);
                            }
                        }
                        if ((state_0 & 0b10000000) != 0 && dLopenScope.get(symbol.getName()) == null) {
                            LLVMPointer dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                            if (dLopenLocalPointer != null && !isDefaultFlagActive(flags)) {
                                return doDLopenLocal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLocalLookupNode_, dLopenLocalPointer);
                            }
                        }
                        // The symbol kind is only asserted here, because executeAndSpecialize and
                        // prepareForAOT set this bit only after checking isGlobalVariable and
                        // isExternalWeak. The absence from both scopes is re-tested on every call.
                        if ((state_0 & 0b1000000000) != 0 /* is-active allocateExternalWeakGlobal(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null) {
                            assert symbol.isGlobalVariable();
                            assert symbol.isExternalWeak();
                            return allocateExternalWeakGlobal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                        // The intrinsic and native-context conditions are rechecked on each call
                        // because they come from the arguments. The global-variable property is
                        // asserted, as it was checked before the bit was set.
                        if ((state_0 & 0b10000000000) != 0 /* is-active allocateNativeGlobal(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && intrinsics != null && !intrinsics.isIntrinsified(symbol.getName()) && nativeContext != null) {
                            assert symbol.isGlobalVariable();
                            return allocateNativeGlobal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                        // The fallback covers the remaining calls, for example a function symbol
                        // reaching this node, or a missing global when intrinsics or nativeContext
                        // is null.
                        if ((state_0 & 0b100000000000) != 0 /* is-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && fallbackGuard(state_0, defaultScope, dLopenScope, intrinsics, nativeContext, context, flags)) {
                            return allocateFromLocalScopeFallback(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                }

                /**
                 * The four lookup stages match the global-symbols node. The weak and native stages
                 * that follow need no children and simply set their bit and run.
                 */
                private LLVMPointer executeAndSpecialize(LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
                    Lock lock = getLock();
                    boolean hasLock = true;
                    lock.lock();
                    try {
                        if ((stateBits & 0b1) != 0 /* is-prepareAOT */) {
                            resetAOT();
                        }
                        int state_0 = stateBits;
                        LLVMPointer defaultPointer = null;
                        boolean defaultDuplicateFound = false;
                        if ((state_0 & 0b10) != 0) {
                            defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                            if (defaultPointer != null && isDefaultFlagActive(flags)) {
                                defaultDuplicateFound = true;
                            }
                        }
                        if (!defaultDuplicateFound) {
                            if ((state_0 & 0b100) == 0) {
                                defaultLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                                state_0 = state_0 | 0b100;
                                stateBits = state_0;
                            }
                            if (defaultLookupNode_.execute(defaultScope, symbol, context) != null && isDefaultFlagActive(flags) && (state_0 & 0b10) == 0) {
                                defaultLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                                state_0 = state_0 | 0b10;
                                stateBits = state_0;
                                defaultDuplicateFound = true;
                            }
                        }
                        if (defaultDuplicateFound) {
                            lock.unlock();
                            hasLock = false;
                            return doDefault(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultLookupNode_, defaultPointer);
                        }
                        LLVMPointer dLopenPointer = null;
                        boolean dLopenDuplicateFound = false;
                        if ((state_0 & 0b1000) != 0) {
                            dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                            if (dLopenPointer != null && !isDefaultFlagActive(flags)) {
                                dLopenDuplicateFound = true;
                            }
                        }
                        if (!dLopenDuplicateFound) {
                            if ((state_0 & 0b10000) == 0) {
                                dLopenLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                                state_0 = state_0 | 0b10000;
                                stateBits = state_0;
                            }
                            if (dLopenLookupNode_.execute(dLopenScope, symbol, context) != null && !isDefaultFlagActive(flags) && (state_0 & 0b1000) == 0) {
                                dLopenLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                                state_0 = state_0 | 0b1000;
                                stateBits = state_0;
                                dLopenDuplicateFound = true;
                            }
                        }
                        if (dLopenDuplicateFound) {
                            lock.unlock();
                            hasLock = false;
                            return doDLopen(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLookupNode_, dLopenPointer);
                        }
                        LLVMPointer defaultGlobalPointer = null;
                        boolean defaultGlobalDuplicateFound = false;
                        if ((state_0 & 0b100000) != 0 && defaultScope.get(symbol.getName()) == null) {
                            defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                            if (defaultGlobalPointer != null && isDefaultFlagActive(flags)) {
                                defaultGlobalDuplicateFound = true;
                            }
                        }
                        if (!defaultGlobalDuplicateFound && defaultScope.get(symbol.getName()) == null) {
                            if ((state_0 & 0b1000000) == 0) {
                                defaultGlobalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                                state_0 = state_0 | 0b1000000;
                                stateBits = state_0;
                            }
                            if (defaultGlobalLookupNode_.execute(dLopenScope, symbol, context) != null && isDefaultFlagActive(flags) && (state_0 & 0b100000) == 0) {
                                defaultGlobalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                                state_0 = state_0 | 0b100000;
                                stateBits = state_0;
                                defaultGlobalDuplicateFound = true;
                            }
                        }
                        if (defaultGlobalDuplicateFound) {
                            lock.unlock();
                            hasLock = false;
                            return doDefaultGlobal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultGlobalLookupNode_, defaultGlobalPointer);
                        }
                        LLVMPointer dLopenLocalPointer = null;
                        boolean dLopenLocalDuplicateFound = false;
                        if ((state_0 & 0b10000000) != 0 && dLopenScope.get(symbol.getName()) == null) {
                            dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                            if (dLopenLocalPointer != null && !isDefaultFlagActive(flags)) {
                                dLopenLocalDuplicateFound = true;
                            }
                        }
                        if (!dLopenLocalDuplicateFound && dLopenScope.get(symbol.getName()) == null) {
                            if ((state_0 & 0b100000000) == 0) {
                                dLopenLocalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                                state_0 = state_0 | 0b100000000;
                                stateBits = state_0;
                            }
                            if (dLopenLocalLookupNode_.execute(defaultScope, symbol, context) != null && !isDefaultFlagActive(flags) && (state_0 & 0b10000000) == 0) {
                                dLopenLocalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                                state_0 = state_0 | 0b10000000;
                                stateBits = state_0;
                                dLopenLocalDuplicateFound = true;
                            }
                        }
                        if (dLopenLocalDuplicateFound) {
                            lock.unlock();
                            hasLock = false;
                            return doDLopenLocal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLocalLookupNode_, dLopenLocalPointer);
                        }
                        // Example: name in neither scope, symbol an external-weak global variable.
                        // Bit 0b1000000000 is set and allocateExternalWeakGlobal runs.
                        if (defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && symbol.isGlobalVariable() && symbol.isExternalWeak()) {
                            stateBits = state_0 = state_0 | 0b1000000000 /* add-active allocateExternalWeakGlobal(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;
                            lock.unlock();
                            hasLock = false;
                            return allocateExternalWeakGlobal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                        // A non-weak global that is not intrinsified, missing from both scopes,
                        // with non-null intrinsics and nativeContext, activates
                        // allocateNativeGlobal.
                        if (defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && intrinsics != null && !intrinsics.isIntrinsified(symbol.getName()) && nativeContext != null && symbol.isGlobalVariable()) {
                            stateBits = state_0 = state_0 | 0b10000000000 /* add-active allocateNativeGlobal(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;
                            lock.unlock();
                            hasLock = false;
                            return allocateNativeGlobal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                        // Bit 0b100000000000 is reached when none of the six other cases matched.
                        stateBits = state_0 = state_0 | 0b100000000000 /* add-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;
                        lock.unlock();
                        hasLock = false;
                        return allocateFromLocalScopeFallback(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                    } finally {
                        if (hasLock) {
                            lock.unlock();
                        }
                    }
                }

                /**
                 * Single-bit test over seven case bits. Example: the native case alone
                 * (0b10000000000) gives zero after clearing the low bit, so MONOMORPHIC.
                 */
                @Override
                public NodeCost getCost() {
                    int state_0 = stateBits;
                    if ((state_0 & 0b111010101010) == 0) {
                        return NodeCost.UNINITIALIZED;
                    } else {
                        if ((state_0 & 0b111010101010 & (state_0 & 0b111010101010) - 1) == 0) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }

                /**
                 * The global-variable cases are preset according to the symbol's kind. Their
                 * run-time conditions are still rechecked in execute.
                 */
                @Override
                public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                    assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                    int state_0 = stateBits;
                    if ((state_0 & 0b1) != 0 /* is-prepareAOT */) {
                        return;
                    }
                    // An external-weak global variable gets the weak case preset.
                    if (symbol.isGlobalVariable() && symbol.isExternalWeak()) {
                        state_0 = state_0 | 0b1000000000 /* add-active allocateExternalWeakGlobal(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;                    ;
                    }
                    // Any global variable gets the native case preset. An external-weak global
                    // therefore has both bits, and the weak case comes first in execute.
                    if (symbol.isGlobalVariable()) {
                        state_0 = state_0 | 0b10000000000 /* add-active allocateNativeGlobal(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;                    ;
                    }
                    // Example: a non-weak global variable ends at 0b110000000001, that is AOT,
                    // native and fallback.
                    stateBits = state_0 = state_0 | 0b1 /* add-prepareAOT */ | 0b100000000000 /* add-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;                ;
                }

                /**
                 * Runs under the lock from executeAndSpecialize. It clears the symbol-dependent
                 * bits too, so they are re-derived from the real calls.
                 */
                private void resetAOT() {
                    int state_0 = stateBits;
                    if ((state_0 & 0b1) == 0 /* is-not prepareAOT */) {
                        return;
                    }
                    stateBits = 0;
                }

                /**
                 * Factory for the external-global node.
                 */
                public static AllocExternalGlobalNode create(LLVMSymbol symbol) {
                    return new AllocExternalGlobalNodeGen(symbol);
                }
            }

            /**
             * Adds three cases for function symbols missing from both scopes: external-weak
             * functions, intrinsified functions and native functions. The constructor also takes
             * function code and a node factory for the superclass.
             */
            @GeneratedBy(AllocExistingGlobalSymbolsNode.AllocExternalFunctionNode.class)
            static final class AllocExternalFunctionNodeGen extends AllocExternalFunctionNode implements GenerateAOT.Provider {

                /**
                 * Bit layout as before for 0b1 through 0b100000000, then 0b1000000000 weak
                 * function, 0b10000000000 intrinsic, 0b100000000000 native function and
                 * 0b1000000000000 fallback.
                 */
                @CompilationFinal private volatile int stateBits;
                @Child private LookupScopeNode defaultLookupNode_;
                @Child private LookupScopeNode dLopenLookupNode_;
                @Child private LookupScopeNode defaultGlobalLookupNode_;
                @Child private LookupScopeNode dLopenLocalLookupNode_;

                /**
                 * The function code and node factory go to the superclass. Only the symbol is read
                 * in this class.
                 */
                private AllocExternalFunctionNodeGen(LLVMSymbol symbol, LLVMFunctionCode functionCode, NodeFactory nodeFactory) {
                    super(symbol, functionCode, nodeFactory);
                }

                /**
                 * Seven clauses: four for the lookup cases and three for the function cases. The
                 * fallback runs only when every clause allows it.
                 */
                private boolean fallbackGuard(int state, LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
                    if ((state & 0b10) == 0 && ((state & 0b100) == 0 || defaultLookupNode_.execute(defaultScope, symbol, context) != null) && ((state & 0b100) == 0 || isDefaultFlagActive(flags))) {
                        return false;
                    }
                    if ((state & 0b1000) == 0 && ((state & 0b10000) == 0 || dLopenLookupNode_.execute(dLopenScope, symbol, context) != null) && ((state & 0b10000) == 0 || !isDefaultFlagActive(flags))) {
                        return false;
                    }
                    if ((state & 0b100000) == 0 && defaultScope.get(symbol.getName()) == null && ((state & 0b1000000) == 0 || defaultGlobalLookupNode_.execute(dLopenScope, symbol, context) != null) && ((state & 0b1000000) == 0 || isDefaultFlagActive(flags))) {
                        return false;
                    }
                    if ((state & 0b10000000) == 0 && dLopenScope.get(symbol.getName()) == null && ((state & 0b100000000) == 0 || dLopenLocalLookupNode_.execute(defaultScope, symbol, context) != null) && ((state & 0b100000000) == 0 || !isDefaultFlagActive(flags))) {
                        return false;
                    }
                    // Refuses the fallback when an external-weak function is missing from both
                    // scopes but the weak case is inactive.
                    if ((state & 0b1000000000) == 0 /* is-not allocateExternalWeakFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && symbol.isFunction() && symbol.isExternalWeak()) {
                        return false;
                    }
                    // The intrinsic clause checks intrinsics != null before anything else, so
                    // isIntrinsified is never called on null.
                    if ((state & 0b10000000000) == 0 /* is-not allocateIntrinsicFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && intrinsics != null && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && intrinsics.isIntrinsified(symbol.getName()) && symbol.isFunction()) {
                        return false;
                    }
                    // The native and intrinsic clauses test isIntrinsified with opposite results,
                    // so a given call can satisfy at most one of them.
                    if ((state & 0b100000000000) == 0 /* is-not allocateNativeFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && intrinsics != null && !intrinsics.isIntrinsified(symbol.getName()) && nativeContext != null && symbol.isFunction()) {
                        return false;
                    }
                    return true;
                }

                /**
                 * The function cases are tried in order: weak, then intrinsic, then native. An
                 * external-weak function that is also intrinsified resolves as weak.
                 */
                @Override
                public LLVMPointer execute(LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
                    int state_0 = stateBits;
                    if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepareAOT */) {
                        return executeAndSpecialize(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                    }
                    // The mask 0b1111010101010 covers eight case bits: four lookup cases, three
                    // function cases and the fallback.
                    if ((state_0 & 0b1111010101010) != 0) {
                        if ((state_0 & 0b10) != 0) {
                            LLVMPointer defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                            if (defaultPointer != null && isDefaultFlagActive(flags)) {
                                return doDefault(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultLookupNode_, defaultPointer);
                            }
                        }
                        if ((state_0 & 0b1000) != 0) {
                            LLVMPointer dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                            if (dLopenPointer != null && !isDefaultFlagActive(flags)) {
                                return doDLopen(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLookupNode_, dLopenPointer);
                            }
                        }
                        if ((state_0 & 0b100000) != 0 && defaultScope.get(symbol.getName()) == null) {
                            LLVMPointer defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                            if (defaultGlobalPointer != null && isDefaultFlagActive(flags)) {
                                return doDefaultGlobal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultGlobalLookupNode_, defaultGlobalPointer);
                            }
                        }
                        if ((state_0 & 0b10000000) != 0 && dLopenScope.get(symbol.getName()) == null) {
                            LLVMPointer dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                            if (dLopenLocalPointer != null && !isDefaultFlagActive(flags)) {
                                return doDLopenLocal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLocalLookupNode_, dLopenLocalPointer);
                            }
                        }
                        // The function and weak properties are asserted, since the bit is set only
                        // when they held. Absence from both scopes is re-tested on every call.
                        if ((state_0 & 0b1000000000) != 0 /* is-active allocateExternalWeakFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null) {
                            assert symbol.isFunction();
                            assert symbol.isExternalWeak();
                            return allocateExternalWeakFunction(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                        // Applies while the provider still reports the name as intrinsified. If
                        // that changes, control falls through to later cases or to
                        // respecialization.
                        if ((state_0 & 0b10000000000) != 0 /* is-active allocateIntrinsicFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && intrinsics != null && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && intrinsics.isIntrinsified(symbol.getName())) {
                            assert symbol.isFunction();
                            return allocateIntrinsicFunction(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                        // Requires the name not to be intrinsified and a non-null native context.
                        // Both come from the arguments, so they are retested on each call.
                        if ((state_0 & 0b100000000000) != 0 /* is-active allocateNativeFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && intrinsics != null && !intrinsics.isIntrinsified(symbol.getName()) && nativeContext != null) {
                            assert symbol.isFunction();
                            return allocateNativeFunction(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                        // The fallback is the last resort, for example when nativeContext is null
                        // and the function is neither weak nor intrinsified.
                        if ((state_0 & 0b1000000000000) != 0 /* is-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */ && fallbackGuard(state_0, defaultScope, dLopenScope, intrinsics, nativeContext, context, flags)) {
                            return allocateFromLocalScopeFallback(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                }

                /**
                 * The lookup stages match the sibling nodes. The three function stages then run in
                 * the same order as execute, and the fallback comes last.
                 */
                private LLVMPointer executeAndSpecialize(LLVMScopeChain defaultScope, LLVMScopeChain dLopenScope, LLVMIntrinsicProvider intrinsics, NativeContextExtension nativeContext, LLVMContext context, RTLDFlags flags) {
                    Lock lock = getLock();
                    boolean hasLock = true;
                    lock.lock();
                    try {
                        if ((stateBits & 0b1) != 0 /* is-prepareAOT */) {
                            resetAOT();
                        }
                        int state_0 = stateBits;
                        LLVMPointer defaultPointer = null;
                        boolean defaultDuplicateFound = false;
                        if ((state_0 & 0b10) != 0) {
                            defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                            if (defaultPointer != null && isDefaultFlagActive(flags)) {
                                defaultDuplicateFound = true;
                            }
                        }
                        if (!defaultDuplicateFound) {
                            if ((state_0 & 0b100) == 0) {
                                defaultLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                                state_0 = state_0 | 0b100;
                                stateBits = state_0;
                            }
                            if (defaultLookupNode_.execute(defaultScope, symbol, context) != null && isDefaultFlagActive(flags) && (state_0 & 0b10) == 0) {
                                defaultLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                defaultPointer = defaultLookupNode_.execute(defaultScope, symbol, context);
                                state_0 = state_0 | 0b10;
                                stateBits = state_0;
                                defaultDuplicateFound = true;
                            }
                        }
                        if (defaultDuplicateFound) {
                            lock.unlock();
                            hasLock = false;
                            return doDefault(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultLookupNode_, defaultPointer);
                        }
                        LLVMPointer dLopenPointer = null;
                        boolean dLopenDuplicateFound = false;
                        if ((state_0 & 0b1000) != 0) {
                            dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                            if (dLopenPointer != null && !isDefaultFlagActive(flags)) {
                                dLopenDuplicateFound = true;
                            }
                        }
                        if (!dLopenDuplicateFound) {
                            if ((state_0 & 0b10000) == 0) {
                                dLopenLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                                state_0 = state_0 | 0b10000;
                                stateBits = state_0;
                            }
                            if (dLopenLookupNode_.execute(dLopenScope, symbol, context) != null && !isDefaultFlagActive(flags) && (state_0 & 0b1000) == 0) {
                                dLopenLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                dLopenPointer = dLopenLookupNode_.execute(dLopenScope, symbol, context);
                                state_0 = state_0 | 0b1000;
                                stateBits = state_0;
                                dLopenDuplicateFound = true;
                            }
                        }
                        if (dLopenDuplicateFound) {
                            lock.unlock();
                            hasLock = false;
                            return doDLopen(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLookupNode_, dLopenPointer);
                        }
                        LLVMPointer defaultGlobalPointer = null;
                        boolean defaultGlobalDuplicateFound = false;
                        if ((state_0 & 0b100000) != 0 && defaultScope.get(symbol.getName()) == null) {
                            defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                            if (defaultGlobalPointer != null && isDefaultFlagActive(flags)) {
                                defaultGlobalDuplicateFound = true;
                            }
                        }
                        if (!defaultGlobalDuplicateFound && defaultScope.get(symbol.getName()) == null) {
                            if ((state_0 & 0b1000000) == 0) {
                                defaultGlobalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                                state_0 = state_0 | 0b1000000;
                                stateBits = state_0;
                            }
                            if (defaultGlobalLookupNode_.execute(dLopenScope, symbol, context) != null && isDefaultFlagActive(flags) && (state_0 & 0b100000) == 0) {
                                defaultGlobalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                defaultGlobalPointer = defaultGlobalLookupNode_.execute(dLopenScope, symbol, context);
                                state_0 = state_0 | 0b100000;
                                stateBits = state_0;
                                defaultGlobalDuplicateFound = true;
                            }
                        }
                        if (defaultGlobalDuplicateFound) {
                            lock.unlock();
                            hasLock = false;
                            return doDefaultGlobal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, defaultGlobalLookupNode_, defaultGlobalPointer);
                        }
                        LLVMPointer dLopenLocalPointer = null;
                        boolean dLopenLocalDuplicateFound = false;
                        if ((state_0 & 0b10000000) != 0 && dLopenScope.get(symbol.getName()) == null) {
                            dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                            if (dLopenLocalPointer != null && !isDefaultFlagActive(flags)) {
                                dLopenLocalDuplicateFound = true;
                            }
                        }
                        if (!dLopenLocalDuplicateFound && dLopenScope.get(symbol.getName()) == null) {
                            if ((state_0 & 0b100000000) == 0) {
                                dLopenLocalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                                state_0 = state_0 | 0b100000000;
                                stateBits = state_0;
                            }
                            if (dLopenLocalLookupNode_.execute(defaultScope, symbol, context) != null && !isDefaultFlagActive(flags) && (state_0 & 0b10000000) == 0) {
                                dLopenLocalLookupNode_ = super.insert((LookupScopeNodeGen.create()));
                                dLopenLocalPointer = dLopenLocalLookupNode_.execute(defaultScope, symbol, context);
                                state_0 = state_0 | 0b10000000;
                                stateBits = state_0;
                                dLopenLocalDuplicateFound = true;
                            }
                        }
                        if (dLopenLocalDuplicateFound) {
                            lock.unlock();
                            hasLock = false;
                            return doDLopenLocal(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags, dLopenLocalLookupNode_, dLopenLocalPointer);
                        }
                        // Example: name in neither scope, symbol an external-weak function. State
                        // gains 0b1000000000 and allocateExternalWeakFunction runs.
                        if (defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && symbol.isFunction() && symbol.isExternalWeak()) {
                            stateBits = state_0 = state_0 | 0b1000000000 /* add-active allocateExternalWeakFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;
                            lock.unlock();
                            hasLock = false;
                            return allocateExternalWeakFunction(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                        // A non-weak function that intrinsics reports as intrinsified activates
                        // the intrinsic case, even if nativeContext is null.
                        if (intrinsics != null && defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && intrinsics.isIntrinsified(symbol.getName()) && symbol.isFunction()) {
                            stateBits = state_0 = state_0 | 0b10000000000 /* add-active allocateIntrinsicFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;
                            lock.unlock();
                            hasLock = false;
                            return allocateIntrinsicFunction(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                        // A function that is not intrinsified, with a non-null native context,
                        // activates the native case.
                        if (defaultScope.get(symbol.getName()) == null && dLopenScope.get(symbol.getName()) == null && intrinsics != null && !intrinsics.isIntrinsified(symbol.getName()) && nativeContext != null && symbol.isFunction()) {
                            stateBits = state_0 = state_0 | 0b100000000000 /* add-active allocateNativeFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;
                            lock.unlock();
                            hasLock = false;
                            return allocateNativeFunction(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                        }
                        // Bit 0b1000000000000 is set only after every other stage declined.
                        stateBits = state_0 = state_0 | 0b1000000000000 /* add-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;
                        lock.unlock();
                        hasLock = false;
                        return allocateFromLocalScopeFallback(defaultScope, dLopenScope, intrinsics, nativeContext, context, flags);
                    } finally {
                        if (hasLock) {
                            lock.unlock();
                        }
                    }
                }

                /**
                 * Single-bit test over eight case bits. Example: intrinsic plus native
                 * (0b110000000000) clears to 0b100000000000, so POLYMORPHIC.
                 */
                @Override
                public NodeCost getCost() {
                    int state_0 = stateBits;
                    if ((state_0 & 0b1111010101010) == 0) {
                        return NodeCost.UNINITIALIZED;
                    } else {
                        if ((state_0 & 0b1111010101010 & (state_0 & 0b1111010101010) - 1) == 0) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }

                /**
                 * Presets the function cases from the symbol's kind alone, because the intrinsic
                 * and native-context conditions are only known at call time.
                 */
                @Override
                public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                    assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                    int state_0 = stateBits;
                    if ((state_0 & 0b1) != 0 /* is-prepareAOT */) {
                        return;
                    }
                    // An external-weak function gets the weak case preset.
                    if (symbol.isFunction() && symbol.isExternalWeak()) {
                        state_0 = state_0 | 0b1000000000 /* add-active allocateExternalWeakFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;                    ;
                    }
                    // The intrinsic and native bits are both preset for any function. execute then
                    // decides between them per call through isIntrinsified.
                    if (symbol.isFunction()) {
                        state_0 = state_0 | 0b10000000000 /* add-active allocateIntrinsicFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;                    ;
                    }
                    if (symbol.isFunction()) {
                        state_0 = state_0 | 0b100000000000 /* add-active allocateNativeFunction(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;                    ;
                    }
                    // Example: a non-weak function ends at 0b1110000000001, that is AOT,
                    // intrinsic, native and fallback.
                    stateBits = state_0 = state_0 | 0b1 /* add-prepareAOT */ | 0b1000000000000 /* add-active allocateFromLocalScopeFallback(LLVMScopeChain, LLVMScopeChain, LLVMIntrinsicProvider, NativeContextExtension, LLVMContext, RTLDFlags) */;                ;
                }

                /**
                 * Called under the lock, and only acts when bit 0b1 is set. It resets to 0 so that
                 * no preset case survives into interpreted specialization.
                 */
                private void resetAOT() {
                    int state_0 = stateBits;
                    if ((state_0 & 0b1) == 0 /* is-not prepareAOT */) {
                        return;
                    }
                    stateBits = 0;
                }

                /**
                 * Factory for the external-function node. It forwards the symbol, function code
                 * and node factory to the constructor.
                 */
                public static AllocExternalFunctionNode create(LLVMSymbol symbol, LLVMFunctionCode functionCode, NodeFactory nodeFactory) {
                    return new AllocExternalFunctionNodeGen(symbol, functionCode, nodeFactory);
                }
            }
        }
    }
}
