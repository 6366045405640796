/*
 * Builds four kinds of self-specializing Truffle nodes used by Runner. One runs static initializer
 * statements once a language context is available. The other three turn a symbol into an
 * LLVMPointer by looking its name up first in an LLVMLocalScope and then in an LLVMScope, with
 * extra paths for intrinsic functions, native functions and native globals. Each node keeps a
 * volatile bit set of active cases, which execute tries in a fixed order. When none of them match,
 * execute drops to the interpreter and calls executeAndSpecialize, which under the node lock picks
 * the first case whose conditions hold, records its bit and runs it after unlocking. Cached cases
 * keep up to three symbol identities in linked lists of child nodes; when a list fills, an
 * uncached case replaces it and an exclude bit keeps it from coming back.
 */
package com.oracle.truffle.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMIntrinsicProvider;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.LLVMLocalScope;
import com.oracle.truffle.llvm.runtime.LLVMScope;
import com.oracle.truffle.llvm.runtime.LLVMSymbol;
import com.oracle.truffle.llvm.runtime.NFIContextExtension;
import com.oracle.truffle.llvm.runtime.NodeFactory;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;
import com.oracle.truffle.llvm.runtime.nodes.others.LLVMAccessSymbolNode;
import com.oracle.truffle.llvm.runtime.nodes.others.LLVMAccessSymbolNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

/**
 * Holds the node subclasses as nested classes; their constructors are private, so each one is
 * built only through its static create method.
 */
@com.oracle.truffle.api.dsl.GeneratedBy(Runner.class)
final class RunnerFactory {

    /**
     * Runs the inherited doInit with the current LLVMContext. Its single case is either inactive
     * (state 0) or active (bit 0b1), so from the second call on, the context reference is already
     * resolved and execute takes the fast path.
     */
    @GeneratedBy(Runner.StaticInitsNode.class)
    static final class StaticInitsNodeGen extends Runner.StaticInitsNode {

        /**
         * Storage behind the inherited source-location getter and setter; it plays no part in the
         * specialization state.
         */
        private LLVMSourceLocation sourceLocation;
        /**
         * Value returned by isStatement; it changes only through setStatement.
         */
        private boolean statement;

        /**
         * Specialization state, 0 before the first execute and 0b1 after it. It is volatile
         * because execute reads it without the lock while executeAndSpecialize writes it under the
         * lock, and CompilationFinal lets compiled code treat the value as a constant.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Context reference resolved once, under the lock, in executeAndSpecialize. The fast path
         * dereferences it with no null check, which is valid because the state bit is published
         * only after this field has been assigned.
         */
        @CompilationFinal private ContextReference<LLVMContext> languageContextReference_;

        private StaticInitsNodeGen(LLVMStatementNode[] statements, String prefix, Object moduleName) {
            super(statements, prefix, moduleName);
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        /**
         * With the bit set, fetches the current context and runs doInit. On the first call the
         * state is 0, so control leaves compiled code and executeAndSpecialize resolves the
         * context, sets the bit and then runs doInit.
         */
        @Override
        public void execute(VirtualFrame frame) {
            int state_0 = state_0_;
            if (state_0 != 0) {

                ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;

                // No null check is needed here: a non-zero state implies languageContextReference_
                // was stored first.
                LLVMContext context = (LLVMContext) languageContextReference_.get();
                doInit(frame, context);
                return;
            }
            // The state field is compilation-final, so compiled code must be invalidated here;
            // otherwise it would keep treating the state as 0 after the bit is set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frame);
        }

        /**
         * Takes the node lock so that concurrent first calls agree on a single context lookup and
         * a single state update. The lock is released before doInit, so doInit runs without it.
         * The finally block unlocks only while hasLock is still true, which happens only if the
         * lookup or cast throws first.
         */
        private void executeAndSpecialize(VirtualFrame frame) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = state_0_;
            try {
                LLVMContext context_ = null;
                ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;
                // The reference is looked up at most once per node and is then reused by later
                // calls.
                if (languageContextReference_ == null) {
                    this.languageContextReference_ = languageContextReference_ = super.lookupContextReference(LLVMLanguage.class);
                }
                context_ = (LLVMContext) languageContextReference_.get();
                // Setting the bit after the reference field is written keeps the unchecked
                // dereference in execute valid.
                state_0 = state_0 | 0b1;
                state_0_ = state_0;

                lock.unlock();
                hasLock = false;
                doInit(frame, context_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Before the first execution this reports UNINITIALIZED, and after it MONOMORPHIC, because
         * the node has only one case.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Passes the statements, prefix and module name unchanged to the Runner.StaticInitsNode
         * constructor.
         */
        public static Runner.StaticInitsNode create(LLVMStatementNode[] statements, String prefix, Object moduleName) {
            return new StaticInitsNodeGen(statements, prefix, moduleName);
        }

    }

    /**
     * Resolves the inherited symbol by name through five cases, tried in this order. They are a
     * local-scope hit matched against up to three cached identities (bit 0b1), any local-scope hit
     * (0b10), a global-scope hit when the local scope misses, matched against up to three cached
     * identities (0b100), any such global hit (0b1000), and a fallback (0b10000). In each
     * non-fallback case the symbol found must fail containsSymbol.
     */
    @GeneratedBy(Runner.AllocExistingGlobalSymbolsNode.class)
    static final class AllocExistingGlobalSymbolsNodeGen extends Runner.AllocExistingGlobalSymbolsNode {

        /**
         * Head of the global-cache list. New entries are pushed at the front, so the newest
         * identity is checked first. It is set to null when the uncached global case takes over.
         */
        @Child private AllocateFromGlobalScopeCachedData globalScopeCache;
        /**
         * Head of the local-cache list. It grows the same way and is set to null when the uncached
         * local case takes over.
         */
        @Child private AllocateFromLocalScopeCachedData localScopeCache;

        /**
         * Active case bits as listed on the class; several can be set together, for example 0b101
         * after both a local and a global identity have been cached.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Cases that may no longer be chosen: 0b1 disables the local cache and 0b10 disables the
         * global cache. The code here only ever adds bits, so after a cache is replaced the node
         * stays on the uncached path for that scope.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Resolved lazily under the lock by the first case that needs a context; the fallback path
         * never reads it.
         */
        @CompilationFinal private ContextReference<LLVMContext> languageContextReference_;

        private AllocExistingGlobalSymbolsNodeGen(LLVMSymbol symbol) {
            super(symbol);
        }

        /**
         * Decides whether the fallback may handle the inputs. It refuses inputs that the uncached
         * local or global case would accept while that case is still inactive, so those inputs go
         * to executeAndSpecialize and activate the proper case. Once such a case is active, its
         * bit skips its check here, because execute has already tried that case before the
         * fallback.
         */
        private boolean fallbackGuard_(int state_0, LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            if ((state_0 & 0b10) == 0 && localScope.get(symbol.getName()) != null && !containsSymbol(localScope.get(symbol.getName()))) {
                return false;
            }
            // The global condition applies only when the local scope has no entry, which matches
            // the way local lookups take precedence over global ones.
            if ((state_0 & 0b1000) == 0 && localScope.get(symbol.getName()) == null && scope.get(symbol.getName()) != null && !containsSymbol(scope.get(symbol.getName()))) {
                return false;
            }
            return true;
        }

        /**
         * Tries the active cases in the order given on the class. Each check reads the scopes
         * again, so a node that first saw one symbol identity can serve another through a
         * different case. If no active case accepts the inputs, control returns to the interpreter
         * and executeAndSpecialize adds a case. ExplodeLoop unrolls the cache walks, which stay
         * short because each list holds at most three entries.
         */
        @Override
        @ExplodeLoop
        public LLVMPointer execute(LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            int state_0 = state_0_;
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0) {
                    for (AllocateFromLocalScopeCachedData s = localScopeCache; s != null; s = s.next_) {
                        assert s.cachedLocalSymbol_ != null;
                        // A cache hit is decided by reference identity of the LLVMSymbol, not by
                        // name; a different symbol object with the same name is a miss.
                        if ((localScope.get(symbol.getName()) == s.cachedLocalSymbol_)) {
                            ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;

                            // No null check here: bit 0b1 is set only after
                            // languageContextReference_ has been stored.
                            LLVMContext context = (LLVMContext) languageContextReference_.get();
                            assert !(containsSymbol(s.cachedLocalSymbol_));
                            return allocateFromLocalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s.cachedLocalSymbol_, s.accessSymbol_, context);
                        }
                    }
                }
                // The uncached local case accepts any local symbol that fails containsSymbol; it
                // becomes active only when a cache miss cannot add a new entry.
                if ((state_0 & 0b10) != 0 && (localScope.get(symbol.getName()) != null) && (!(containsSymbol(localScope.get(symbol.getName()))))) {

                    ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;

                    LLVMContext context1 = (LLVMContext) languageContextReference_.get();
                    return allocateFromLocalScope(localScope, scope, intrinsicProvider, nfiProvider, context1);
                }
                // The global cache is consulted only when the local scope has nothing under this
                // name, so a local symbol always wins over a global one.
                if ((state_0 & 0b100) != 0 && localScope.get(symbol.getName()) == null) {
                    for (AllocateFromGlobalScopeCachedData s1 = this.globalScopeCache; s1 != null; s1 = s1.next_) {
                        assert s1.cachedGlobalSymbol_ != null;
                        if ((scope.get(symbol.getName()) == s1.cachedGlobalSymbol_)) {
                            ContextReference<LLVMContext> languageContextReference_1 = this.languageContextReference_;

                            LLVMContext context2 = (LLVMContext) languageContextReference_1.get();
                            assert !(containsSymbol(s1.cachedGlobalSymbol_));
                            return allocateFromGlobalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s1.cachedGlobalSymbol_, s1.accessSymbol_, context2);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 && (localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) != null) && (!(containsSymbol(scope.get(symbol.getName()))))) {

                    ContextReference<LLVMContext> languageContextReference_1 = this.languageContextReference_;

                    LLVMContext context3 = (LLVMContext) languageContextReference_1.get();
                    return allocateFromGlobalScope(localScope, scope, intrinsicProvider, nfiProvider, context3);
                }
                // The fallback comes last and runs only if fallbackGuard_ confirms that no
                // inactive case should take these inputs.
                if ((state_0 & 0b10000) != 0 && fallbackGuard_(state_0, localScope, scope, intrinsicProvider, nfiProvider)) {
                    return allocateFromLocalScopeFallback(localScope, scope, intrinsicProvider, nfiProvider);
                }
            }
            // Reached on the first call or when the inputs fit no active case. Invalidation throws
            // away compiled code that assumed the old state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(localScope, scope, intrinsicProvider, nfiProvider);
        }

        /**
         * Under the node lock, re-checks the cases in the same order as execute, activates the
         * first one that fits, and calls its method with the lock released. Reading state_0_ and
         * exclude_ inside the lock means a case activated by another thread is seen before a
         * duplicate cache entry could be added.
         */
        private LLVMPointer executeAndSpecialize(LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = state_0_;
            int exclude_ = this.exclude_;
            try {
                LLVMContext context4 = null;
                // The local cache is skipped for good once exclude bit 0b1 is set.
                if ((exclude_ & 0b1) == 0) {
                    int count1_ = 0;
                    AllocateFromLocalScopeCachedData s2_ = localScopeCache;
                    if ((state_0 & 0b1) != 0) {
                        // Walks the existing entries and counts them. A match stops the walk with
                        // s2_ non-null; otherwise s2_ ends up null and count1_ holds the list
                        // length.
                        while (s2_ != null) {
                            assert s2_.cachedLocalSymbol_ != null;
                            if ((localScope.get(symbol.getName()) == s2_.cachedLocalSymbol_)) {
                                assert !(containsSymbol(s2_.cachedLocalSymbol_));
                                ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;
                                if (languageContextReference_ == null) {
                                    this.languageContextReference_ = languageContextReference_ = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context4 = (LLVMContext) languageContextReference_.get();
                                break;
                            }
                            s2_ = s2_.next_;
                            count1_++;
                        }
                    }
                    if (s2_ == null) {
                        {
                            LLVMSymbol newLocalSymbol_ = localScope.get(symbol.getName());
                            // A new entry is added only for a present local symbol that fails
                            // containsSymbol, and only while the list has fewer than three
                            // entries. Example: with A, B and C cached, a fourth identity D leaves
                            // count1_ at 3, so no entry is made and D goes on to the uncached
                            // local case.
                            if ((newLocalSymbol_ != null) && (localScope.get(symbol.getName()) == newLocalSymbol_) && (!(containsSymbol(newLocalSymbol_))) && count1_ < (3)) {
                                // The entry takes the old head as its next_ and is adopted as a
                                // child of this node before it becomes the new head.
                                s2_ = super.insert(new AllocateFromLocalScopeCachedData(localScopeCache));
                                s2_.cachedLocalSymbol_ = newLocalSymbol_;
                                // Each entry owns its own LLVMAccessSymbolNode for its cached
                                // symbol, and the entry adopts that node as a child.
                                s2_.accessSymbol_ = s2_.insertAccessGlobal(LLVMAccessSymbolNodeGen.create(newLocalSymbol_));

                                ContextReference<LLVMContext> languageContextReference_1 = this.languageContextReference_;
                                if (languageContextReference_1 == null) {
                                    this.languageContextReference_ = languageContextReference_1 = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context4 = (LLVMContext) languageContextReference_1.get();
                                // The head and the state bit are written only after the entry is
                                // complete, because execute walks the list without the lock.
                                localScopeCache = s2_;
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s2_ != null) {
                        // The lock is dropped before the allocation runs, and clearing hasLock
                        // stops the finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return allocateFromLocalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s2_.cachedLocalSymbol_, s2_.accessSymbol_, context4);
                    }
                }
                context4 = null;
                // Uncached local case: any present local symbol that fails containsSymbol.
                // Activating it sets exclude bit 0b1, drops the cache list and swaps state bit 0b1
                // for 0b10; for example, state 0b101 becomes 0b110.
                if ((localScope.get(symbol.getName()) != null) && (!(containsSymbol(localScope.get(symbol.getName()))))) {
                    ContextReference<LLVMContext> languageContextReference_2 = this.languageContextReference_;
                    if (languageContextReference_2 == null) {
                        this.languageContextReference_ = languageContextReference_2 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context4 = (LLVMContext) languageContextReference_2.get();
                    exclude_ = exclude_ | 0b1;
                    this.exclude_ = exclude_;
                    localScopeCache = null;
                    state_0 = state_0 & ~0b1;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;

                    lock.unlock();
                    hasLock = false;
                    return allocateFromLocalScope(localScope, scope, intrinsicProvider, nfiProvider, context4);
                }
                context4 = null;
                // The global cache is tried only while exclude bit 0b10 is clear and the local
                // scope has no symbol under this name.
                if ((exclude_ & 0b10) == 0 && localScope.get(symbol.getName()) == null) {
                    int count3_ = 0;
                    AllocateFromGlobalScopeCachedData s3_ = this.globalScopeCache;
                    if ((state_0 & 0b100) != 0) {
                        while (s3_ != null) {
                            assert s3_.cachedGlobalSymbol_ != null;
                            if ((scope.get(symbol.getName()) == s3_.cachedGlobalSymbol_)) {
                                assert !(containsSymbol(s3_.cachedGlobalSymbol_));
                                ContextReference<LLVMContext> languageContextReference_3 = this.languageContextReference_;
                                if (languageContextReference_3 == null) {
                                    this.languageContextReference_ = languageContextReference_3 = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context4 = (LLVMContext) languageContextReference_3.get();
                                break;
                            }
                            s3_ = s3_.next_;
                            count3_++;
                        }
                    }
                    if (s3_ == null) {
                        {
                            // The same growth rule as the local cache applies: at most three
                            // identities, added at the front, each with its own access node.
                            LLVMSymbol newGlobalSymbol_ = scope.get(symbol.getName());
                            if ((newGlobalSymbol_ != null) && (scope.get(symbol.getName()) == newGlobalSymbol_) && (!(containsSymbol(newGlobalSymbol_))) && count3_ < (3)) {
                                s3_ = super.insert(new AllocateFromGlobalScopeCachedData(this.globalScopeCache));
                                s3_.cachedGlobalSymbol_ = newGlobalSymbol_;
                                s3_.accessSymbol_ = s3_.insertAccessGlobal1(LLVMAccessSymbolNodeGen.create(newGlobalSymbol_));

                                ContextReference<LLVMContext> languageContextReference_4 = this.languageContextReference_;
                                if (languageContextReference_4 == null) {
                                    this.languageContextReference_ = languageContextReference_4 = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context4 = (LLVMContext) languageContextReference_4.get();
                                this.globalScopeCache = s3_;
                                state_0 = state_0 | 0b100;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return allocateFromGlobalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s3_.cachedGlobalSymbol_, s3_.accessSymbol_, context4);
                    }
                }
                context4 = null;
                // Uncached global case. It replaces the global cache the same way the uncached
                // local case replaces the local one, using exclude bit 0b10 and swapping state bit
                // 0b100 for 0b1000.
                if ((localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) != null) && (!(containsSymbol(scope.get(symbol.getName()))))) {
                    ContextReference<LLVMContext> languageContextReference_6 = this.languageContextReference_;
                    if (languageContextReference_6 == null) {
                        this.languageContextReference_ = languageContextReference_6 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context4 = (LLVMContext) languageContextReference_6.get();
                    exclude_ = exclude_ | 0b10;
                    this.exclude_ = exclude_;
                    this.globalScopeCache = null;
                    state_0 = state_0 & ~0b100;
                    state_0 = state_0 | 0b1000;
                    this.state_0_ = state_0;

                    lock.unlock();
                    hasLock = false;
                    return allocateFromGlobalScope(localScope, scope, intrinsicProvider, nfiProvider, context4);
                }
                // No other case applied, for example because neither scope holds the name or the
                // symbol found passes containsSymbol. The fallback bit is set and the fallback
                // runs without a context.
                state_0 = state_0 | 0b10000;
                state_0_ = state_0;

                lock.unlock();
                hasLock = false;
                return allocateFromLocalScopeFallback(localScope, scope, intrinsicProvider, nfiProvider);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED for state 0. It reports MONOMORPHIC when exactly one bit is set
         * and neither cache list has more than one entry, and POLYMORPHIC otherwise.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so it is zero only when a single bit is
                // set: 0b100 & 0b011 = 0, while 0b101 & 0b100 = 0b100.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    AllocateFromLocalScopeCachedData s0_ = localScopeCache;
                    AllocateFromGlobalScopeCachedData s1_ = this.globalScopeCache;
                    if ((s0_ == null || s0_.next_ == null) && (s1_ == null || s1_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The symbol is handed to the Runner.AllocExistingGlobalSymbolsNode constructor, and its
         * name drives the scope lookups in this node.
         */
        public static Runner.AllocExistingGlobalSymbolsNode create(LLVMSymbol symbol) {
            return new AllocExistingGlobalSymbolsNodeGen(symbol);
        }

        /**
         * One global-cache entry: a symbol identity and the access node used for it, linked to the
         * next entry through a child field so the whole list belongs to the node tree.
         */
        @GeneratedBy(Runner.AllocExistingGlobalSymbolsNode.class)
        private static final class AllocateFromGlobalScopeCachedData extends Node {

            @Child AllocateFromGlobalScopeCachedData next_;
            /**
             * Assigned once while the entry is built, before the entry is published;
             * CompilationFinal lets compiled code fold the identity check.
             */
            @CompilationFinal LLVMSymbol cachedGlobalSymbol_;
            @Child LLVMAccessSymbolNode accessSymbol_;

            AllocateFromGlobalScopeCachedData(AllocateFromGlobalScopeCachedData next_) {
                this.next_ = next_;
            }

            /**
             * NONE keeps cache entries from counting in the cost of the tree.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * @see #accessSymbol_
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessGlobal1(T node) {
                // Adopts the given node as a child of this entry and returns it with its own type,
                // so the caller can store it straight into accessSymbol_.
                return super.insert(node);
            }

        }

        /**
         * Local-cache entry with the same layout and rules as the global-cache entry above.
         */
        @GeneratedBy(Runner.AllocExistingGlobalSymbolsNode.class)
        private static final class AllocateFromLocalScopeCachedData extends Node {

            @Child AllocateFromLocalScopeCachedData next_;
            /**
             * Set once at creation; the fast path compares it by identity with the local-scope
             * result.
             */
            @CompilationFinal LLVMSymbol cachedLocalSymbol_;
            @Child LLVMAccessSymbolNode accessSymbol_;

            AllocateFromLocalScopeCachedData(AllocateFromLocalScopeCachedData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * @see #accessSymbol_
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessGlobal(T node) {
                // Adopts the access node as a child of this entry before it is stored into
                // accessSymbol_.
                return super.insert(node);
            }

        }
    }

    /**
     * Follows the scheme of the global-symbols node but only for the local scope. It has three
     * cases: cached local identities (bit 0b1, up to three), any local symbol that fails
     * containsSymbol (0b10), and a fallback (0b100). The global scope argument is only passed
     * through to the allocation methods.
     */
    @GeneratedBy(Runner.AllocExistingLocalSymbolsNode.class)
    static final class AllocExistingLocalSymbolsNodeGen extends Runner.AllocExistingLocalSymbolsNode {

        /**
         * Head of the only cache list; it is set to null when the uncached case is activated.
         */
        @Child private AllocateFromLocalScopeCachedData localScopeCache;

        /**
         * Bits 0b1, 0b10 and 0b100 stand for cached, uncached and fallback; note that 0b100 here
         * is the fallback, not a global cache.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Only bit 0b1 is ever set, which is why executeAndSpecialize can test exclude_ == 0
         * instead of masking.
         */
        @CompilationFinal private volatile int exclude_;
        @CompilationFinal private ContextReference<LLVMContext> languageContextReference_;

        private AllocExistingLocalSymbolsNodeGen(LLVMSymbol symbol) {
            super(symbol);
        }

        /**
         * Refuses the fallback while the uncached local case would accept the inputs but is
         * inactive. There is no global-scope condition, because this node has no global cases.
         */
        private boolean fallbackGuard_(int state_0, LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            if ((state_0 & 0b10) == 0 && localScope.get(symbol.getName()) != null && !containsSymbol(localScope.get(symbol.getName()))) {
                return false;
            }
            return true;
        }

        /**
         * The order is cache, uncached local, then fallback; if all three miss, execution leaves
         * compiled code and specializes.
         */
        @Override
        @ExplodeLoop
        public LLVMPointer execute(LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            int state_0 = state_0_;
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0) {
                    for (AllocateFromLocalScopeCachedData s = localScopeCache; s != null; s = s.next_) {
                        assert s.cachedLocalSymbol_ != null;
                        if ((localScope.get(symbol.getName()) == s.cachedLocalSymbol_)) {
                            ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;

                            // The context reference is read unchecked; bit 0b1 is published only
                            // after it has been resolved.
                            LLVMContext context = (LLVMContext) languageContextReference_.get();
                            assert !(containsSymbol(s.cachedLocalSymbol_));
                            return allocateFromLocalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s.cachedLocalSymbol_, s.accessSymbol_, context);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 && (localScope.get(symbol.getName()) != null) && (!(containsSymbol(localScope.get(symbol.getName()))))) {

                    ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;

                    LLVMContext context1 = (LLVMContext) languageContextReference_.get();
                    return allocateFromLocalScope(localScope, scope, intrinsicProvider, nfiProvider, context1);
                }
                // Checked last so the fallback never shadows a case that fallbackGuard_ still
                // wants specialized.
                if ((state_0 & 0b100) != 0 && fallbackGuard_(state_0, localScope, scope, intrinsicProvider, nfiProvider)) {
                    return allocateFromLocalScopeFallback(localScope, scope, intrinsicProvider, nfiProvider);
                }
            }
            // Drops to the interpreter because the compilation-final state has to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(localScope, scope, intrinsicProvider, nfiProvider);
        }

        /**
         * Same locking, ordering and unlock-before-call pattern as the global-symbols node,
         * without the two global cases.
         */
        private LLVMPointer executeAndSpecialize(LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = state_0_;
            int exclude_ = this.exclude_;
            try {
                LLVMContext context2 = null;
                // Equivalent to testing bit 0b1, since no other exclude bit is used by this node.
                if (exclude_ == 0) {
                    int count1_ = 0;
                    AllocateFromLocalScopeCachedData s0_ = localScopeCache;
                    if ((state_0 & 0b1) != 0) {
                        while (s0_ != null) {
                            assert s0_.cachedLocalSymbol_ != null;
                            if ((localScope.get(symbol.getName()) == s0_.cachedLocalSymbol_)) {
                                assert !(containsSymbol(s0_.cachedLocalSymbol_));
                                ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;
                                if (languageContextReference_ == null) {
                                    this.languageContextReference_ = languageContextReference_ = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context2 = (LLVMContext) languageContextReference_.get();
                                break;
                            }
                            s0_ = s0_.next_;
                            count1_++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            LLVMSymbol newLocalSymbol_ = localScope.get(symbol.getName());
                            // The cache is capped at three identities. A fourth distinct identity
                            // is handled by the uncached case below, which discards the cache.
                            if ((newLocalSymbol_ != null) && (localScope.get(symbol.getName()) == newLocalSymbol_) && (!(containsSymbol(newLocalSymbol_))) && count1_ < (3)) {
                                s0_ = super.insert(new AllocateFromLocalScopeCachedData(localScopeCache));
                                s0_.cachedLocalSymbol_ = newLocalSymbol_;
                                s0_.accessSymbol_ = s0_.insertAccessGlobal(LLVMAccessSymbolNodeGen.create(newLocalSymbol_));

                                ContextReference<LLVMContext> languageContextReference_1 = this.languageContextReference_;
                                if (languageContextReference_1 == null) {
                                    this.languageContextReference_ = languageContextReference_1 = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context2 = (LLVMContext) languageContextReference_1.get();
                                // The head and bit 0b1 are published only after the entry and its
                                // access node exist, so a concurrent execute never sees a
                                // half-built entry.
                                localScopeCache = s0_;
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return allocateFromLocalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s0_.cachedLocalSymbol_, s0_.accessSymbol_, context2);
                    }
                }
                context2 = null;
                // Activating the uncached case clears bit 0b1 and sets 0b10; for example, state
                // 0b1 becomes 0b10 while exclude_ becomes 0b1.
                if ((localScope.get(symbol.getName()) != null) && (!(containsSymbol(localScope.get(symbol.getName()))))) {
                    ContextReference<LLVMContext> languageContextReference_2 = this.languageContextReference_;
                    if (languageContextReference_2 == null) {
                        this.languageContextReference_ = languageContextReference_2 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context2 = (LLVMContext) languageContextReference_2.get();
                    exclude_ = exclude_ | 0b1;
                    this.exclude_ = exclude_;
                    localScopeCache = null;
                    state_0 = state_0 & ~0b1;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;

                    lock.unlock();
                    hasLock = false;
                    return allocateFromLocalScope(localScope, scope, intrinsicProvider, nfiProvider, context2);
                }
                // The fallback is reached when the local scope has no symbol under this name or
                // the symbol found passes containsSymbol.
                state_0 = state_0 | 0b100;
                state_0_ = state_0;

                lock.unlock();
                hasLock = false;
                return allocateFromLocalScopeFallback(localScope, scope, intrinsicProvider, nfiProvider);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A single active bit with at most one cache entry counts as monomorphic; for example,
         * state 0b1 with two cached entries is polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    AllocateFromLocalScopeCachedData s0_ = localScopeCache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The symbol goes to the Runner.AllocExistingLocalSymbolsNode constructor, and its name is
         * used for each local-scope lookup.
         */
        public static Runner.AllocExistingLocalSymbolsNode create(LLVMSymbol symbol) {
            return new AllocExistingLocalSymbolsNodeGen(symbol);
        }

        /**
         * Cache entry for this node: a local symbol identity and its access node, linked through a
         * child field.
         */
        @GeneratedBy(Runner.AllocExistingLocalSymbolsNode.class)
        private static final class AllocateFromLocalScopeCachedData extends Node {

            @Child AllocateFromLocalScopeCachedData next_;
            @CompilationFinal LLVMSymbol cachedLocalSymbol_;
            @Child LLVMAccessSymbolNode accessSymbol_;

            AllocateFromLocalScopeCachedData(AllocateFromLocalScopeCachedData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * @see #accessSymbol_
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessGlobal(T node) {
                // Adopts the access node as a child of this entry and returns it with its own
                // type.
                return super.insert(node);
            }

        }
    }

    /**
     * Adds two cases to the global-symbols scheme for names missing from both scopes. An intrinsic
     * function (bit 0b10000) is used when a non-null intrinsic provider intrinsifies the name, and
     * a native function (0b100000) when it does not and an NFI context extension is given. The
     * fallback moves to bit 0b1000000. The nodeFactory argument only reaches the superclass
     * constructor.
     */
    @GeneratedBy(Runner.AllocExternalFunctionNode.class)
    static final class AllocExternalFunctionNodeGen extends Runner.AllocExternalFunctionNode {

        @Child private AllocateFromGlobalScopeCachedData globalScopeCache;
        @Child private AllocateFromLocalScopeCachedData localScopeCache;

        @CompilationFinal private volatile int state_0_;
        /**
         * Same meaning as in the global-symbols node: 0b1 rules out the local cache and 0b10 the
         * global cache; the intrinsic and native cases have no exclude bits.
         */
        @CompilationFinal private volatile int exclude_;
        @CompilationFinal private ContextReference<LLVMContext> languageContextReference_;

        private AllocExternalFunctionNodeGen(LLVMSymbol symbol, NodeFactory nodeFactory) {
            super(symbol, nodeFactory);
        }

        /**
         * The scope conditions depend on their state bits, but the intrinsic and native conditions
         * are checked regardless of theirs. The fallback is therefore refused for any name absent
         * from both scopes that is intrinsified with a provider present, or not intrinsified with
         * an NFI extension present.
         */
        private boolean fallbackGuard_(int state_0, LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            if ((state_0 & 0b10) == 0 && localScope.get(symbol.getName()) != null && !containsSymbol(localScope.get(symbol.getName()))) {
                return false;
            }
            if ((state_0 & 0b1000) == 0 && localScope.get(symbol.getName()) == null && scope.get(symbol.getName()) != null && !containsSymbol(scope.get(symbol.getName()))) {
                return false;
            }
            if (intrinsicProvider != null && localScope.get(symbol.getName()) == null && scope.get(symbol.getName()) == null) {
                // These asserts record what the code expects: a name absent from both scopes
                // belongs to an undefined symbol, and an intrinsified one is a function.
                assert !symbol.isDefined();
                if (intrinsicProvider.isIntrinsified(symbol.getName())) {
                    assert symbol.isFunction();
                    return false;
                }
            }
            if (localScope.get(symbol.getName()) == null && scope.get(symbol.getName()) == null) {
                assert !symbol.isDefined();
                if (!intrinsicProvider.isIntrinsified(symbol.getName()) && nfiProvider != null) {
                    assert symbol.isFunction();
                    return false;
                }
            }
            return true;
        }

        /**
         * The order is local cache, uncached local, global cache, uncached global, intrinsic,
         * native, then fallback. The intrinsic and native checks apply only when the name is
         * missing from both scopes.
         */
        @Override
        @ExplodeLoop
        public LLVMPointer execute(LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            int state_0 = state_0_;
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0) {
                    for (AllocateFromLocalScopeCachedData s = localScopeCache; s != null; s = s.next_) {
                        assert s.cachedLocalSymbol_ != null;
                        if ((localScope.get(symbol.getName()) == s.cachedLocalSymbol_)) {
                            ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;

                            LLVMContext context = (LLVMContext) languageContextReference_.get();
                            assert !(containsSymbol(s.cachedLocalSymbol_));
                            return allocateFromLocalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s.cachedLocalSymbol_, s.accessSymbol_, context);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 && (localScope.get(symbol.getName()) != null) && (!(containsSymbol(localScope.get(symbol.getName()))))) {

                    ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;

                    LLVMContext context1 = (LLVMContext) languageContextReference_.get();
                    return allocateFromLocalScope(localScope, scope, intrinsicProvider, nfiProvider, context1);
                }
                if ((state_0 & 0b100) != 0 && localScope.get(symbol.getName()) == null) {
                    for (AllocateFromGlobalScopeCachedData s1 = this.globalScopeCache; s1 != null; s1 = s1.next_) {
                        assert s1.cachedGlobalSymbol_ != null;
                        if ((scope.get(symbol.getName()) == s1.cachedGlobalSymbol_)) {
                            ContextReference<LLVMContext> languageContextReference_1 = this.languageContextReference_;

                            LLVMContext context2 = (LLVMContext) languageContextReference_1.get();
                            assert !(containsSymbol(s1.cachedGlobalSymbol_));
                            return allocateFromGlobalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s1.cachedGlobalSymbol_, s1.accessSymbol_, context2);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 && (localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) != null) && (!(containsSymbol(scope.get(symbol.getName()))))) {

                    ContextReference<LLVMContext> languageContextReference_1 = this.languageContextReference_;

                    LLVMContext context3 = (LLVMContext) languageContextReference_1.get();
                    return allocateFromGlobalScope(localScope, scope, intrinsicProvider, nfiProvider, context3);
                }
                // The intrinsic path needs a non-null intrinsicProvider and a name that the
                // provider reports as intrinsified.
                if ((state_0 & 0b10000) != 0 && intrinsicProvider != null && (localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) == null)) {
                    assert !symbol.isDefined();
                    if (intrinsicProvider.isIntrinsified(symbol.getName())) {

                        ContextReference<LLVMContext> languageContextReference_2 = this.languageContextReference_;

                        LLVMContext context4 = (LLVMContext) languageContextReference_2.get();
                        assert symbol.isFunction();
                        return allocateIntrinsicFunction(localScope, scope, intrinsicProvider, nfiProvider, context4);
                    }
                }
                // The native path takes names that the intrinsic provider does not intrinsify, as
                // long as an NFI context extension was passed in.
                if ((state_0 & 0b100000) != 0 && (localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) == null)) {
                    assert !symbol.isDefined();
                    if ((!(intrinsicProvider.isIntrinsified(symbol.getName()))) && (nfiProvider != null)) {

                        ContextReference<LLVMContext> languageContextReference_3 = this.languageContextReference_;

                        LLVMContext context5 = (LLVMContext) languageContextReference_3.get();
                        assert symbol.isFunction();
                        return allocateNativeFunction(localScope, scope, intrinsicProvider, nfiProvider, context5);
                    }
                }
                if ((state_0 & 0b1000000) != 0 && fallbackGuard_(state_0, localScope, scope, intrinsicProvider, nfiProvider)) {
                    return allocateFromLocalScopeFallback(localScope, scope, intrinsicProvider, nfiProvider);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(localScope, scope, intrinsicProvider, nfiProvider);
        }

        /**
         * Same locking and cache handling as the global-symbols node, followed by the intrinsic
         * and native cases before the fallback.
         */
        private LLVMPointer executeAndSpecialize(LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = state_0_;
            int exclude_ = this.exclude_;
            try {
                LLVMContext context6 = null;
                if ((exclude_ & 0b1) == 0) {
                    int count1_ = 0;
                    AllocateFromLocalScopeCachedData s0_ = localScopeCache;
                    if ((state_0 & 0b1) != 0) {
                        while (s0_ != null) {
                            assert s0_.cachedLocalSymbol_ != null;
                            if ((localScope.get(symbol.getName()) == s0_.cachedLocalSymbol_)) {
                                assert !(containsSymbol(s0_.cachedLocalSymbol_));
                                ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;
                                if (languageContextReference_ == null) {
                                    this.languageContextReference_ = languageContextReference_ = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context6 = (LLVMContext) languageContextReference_.get();
                                break;
                            }
                            s0_ = s0_.next_;
                            count1_++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            LLVMSymbol newLocalSymbol_ = localScope.get(symbol.getName());
                            // Same three-entry cap as the other local caches: a fourth distinct
                            // identity falls through to the uncached local case.
                            if ((newLocalSymbol_ != null) && (localScope.get(symbol.getName()) == newLocalSymbol_) && (!(containsSymbol(newLocalSymbol_))) && count1_ < (3)) {
                                s0_ = super.insert(new AllocateFromLocalScopeCachedData(localScopeCache));
                                s0_.cachedLocalSymbol_ = newLocalSymbol_;
                                // The access node for a cached local symbol is adopted through the
                                // entry's own helper.
                                s0_.accessSymbol_ = s0_.insertAccessFunction(LLVMAccessSymbolNodeGen.create(newLocalSymbol_));

                                ContextReference<LLVMContext> languageContextReference_1 = this.languageContextReference_;
                                if (languageContextReference_1 == null) {
                                    this.languageContextReference_ = languageContextReference_1 = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context6 = (LLVMContext) languageContextReference_1.get();
                                localScopeCache = s0_;
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return allocateFromLocalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s0_.cachedLocalSymbol_, s0_.accessSymbol_, context6);
                    }
                }
                context6 = null;
                if ((localScope.get(symbol.getName()) != null) && (!(containsSymbol(localScope.get(symbol.getName()))))) {
                    ContextReference<LLVMContext> languageContextReference_2 = this.languageContextReference_;
                    if (languageContextReference_2 == null) {
                        this.languageContextReference_ = languageContextReference_2 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context6 = (LLVMContext) languageContextReference_2.get();
                    exclude_ = exclude_ | 0b1;
                    this.exclude_ = exclude_;
                    localScopeCache = null;
                    state_0 = state_0 & ~0b1;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;

                    lock.unlock();
                    hasLock = false;
                    return allocateFromLocalScope(localScope, scope, intrinsicProvider, nfiProvider, context6);
                }
                context6 = null;
                // The global cache is tried only when the local scope misses and exclude bit 0b10
                // is clear.
                if ((exclude_ & 0b10) == 0 && localScope.get(symbol.getName()) == null) {
                    int count2_ = 0;
                    AllocateFromGlobalScopeCachedData s1_ = this.globalScopeCache;
                    if ((state_0 & 0b100) != 0) {
                        while (s1_ != null) {
                            assert s1_.cachedGlobalSymbol_ != null;
                            if ((scope.get(symbol.getName()) == s1_.cachedGlobalSymbol_)) {
                                assert !(containsSymbol(s1_.cachedGlobalSymbol_));
                                ContextReference<LLVMContext> languageContextReference_3 = this.languageContextReference_;
                                if (languageContextReference_3 == null) {
                                    this.languageContextReference_ = languageContextReference_3 = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context6 = (LLVMContext) languageContextReference_3.get();
                                break;
                            }
                            s1_ = s1_.next_;
                            count2_++;
                        }
                    }
                    if (s1_ == null) {
                        {
                            LLVMSymbol newGlobalSymbol_ = scope.get(symbol.getName());
                            // At most three global identities are cached; beyond that, the
                            // uncached global case below takes over.
                            if ((newGlobalSymbol_ != null) && (scope.get(symbol.getName()) == newGlobalSymbol_) && (!(containsSymbol(newGlobalSymbol_))) && count2_ < (3)) {
                                s1_ = super.insert(new AllocateFromGlobalScopeCachedData(this.globalScopeCache));
                                s1_.cachedGlobalSymbol_ = newGlobalSymbol_;
                                s1_.accessSymbol_ = s1_.insertAccessFunction1(LLVMAccessSymbolNodeGen.create(newGlobalSymbol_));

                                ContextReference<LLVMContext> languageContextReference_4 = this.languageContextReference_;
                                if (languageContextReference_4 == null) {
                                    this.languageContextReference_ = languageContextReference_4 = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context6 = (LLVMContext) languageContextReference_4.get();
                                this.globalScopeCache = s1_;
                                state_0 = state_0 | 0b100;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return allocateFromGlobalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s1_.cachedGlobalSymbol_, s1_.accessSymbol_, context6);
                    }
                }
                context6 = null;
                // Uncached global case: activating it sets exclude bit 0b10 and swaps state bit
                // 0b100 for 0b1000.
                if ((localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) != null) && (!(containsSymbol(scope.get(symbol.getName()))))) {
                    ContextReference<LLVMContext> languageContextReference_6 = this.languageContextReference_;
                    if (languageContextReference_6 == null) {
                        this.languageContextReference_ = languageContextReference_6 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context6 = (LLVMContext) languageContextReference_6.get();
                    exclude_ = exclude_ | 0b10;
                    this.exclude_ = exclude_;
                    this.globalScopeCache = null;
                    state_0 = state_0 & ~0b100;
                    state_0 = state_0 | 0b1000;
                    this.state_0_ = state_0;

                    lock.unlock();
                    hasLock = false;
                    return allocateFromGlobalScope(localScope, scope, intrinsicProvider, nfiProvider, context6);
                }
                // Here isDefined and isFunction are real conditions, while execute only asserts
                // them. A symbol that is defined or not a function does not activate the intrinsic
                // case here.
                if (intrinsicProvider != null && (localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) == null) && (!(symbol.isDefined())) &&
                                intrinsicProvider.isIntrinsified(symbol.getName()) && symbol.isFunction()) {
                    ContextReference<LLVMContext> languageContextReference_7 = this.languageContextReference_;
                    if (languageContextReference_7 == null) {
                        this.languageContextReference_ = languageContextReference_7 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context6 = (LLVMContext) languageContextReference_7.get();
                    // The intrinsic case has no cache and no exclude bit; activating it only adds
                    // 0b10000 to the state.
                    state_0 = state_0 | 0b10000;
                    state_0_ = state_0;

                    lock.unlock();
                    hasLock = false;
                    return allocateIntrinsicFunction(localScope, scope, intrinsicProvider, nfiProvider, context6);
                }
                // The native case needs the same scope misses and also requires that the name is
                // not intrinsified, that an NFI extension is present and that the symbol is a
                // function.
                if ((localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) == null) && (!(symbol.isDefined())) && (!(intrinsicProvider.isIntrinsified(symbol.getName()))) &&
                                (nfiProvider != null) && symbol.isFunction()) {
                    ContextReference<LLVMContext> languageContextReference_8 = this.languageContextReference_;
                    if (languageContextReference_8 == null) {
                        this.languageContextReference_ = languageContextReference_8 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context6 = (LLVMContext) languageContextReference_8.get();
                    state_0 = state_0 | 0b100000;
                    state_0_ = state_0;

                    lock.unlock();
                    hasLock = false;
                    return allocateNativeFunction(localScope, scope, intrinsicProvider, nfiProvider, context6);
                }
                // Nothing else matched, so the fallback bit 0b1000000 is set and the fallback runs
                // without a context.
                state_0 = state_0 | 0b1000000;
                state_0_ = state_0;

                lock.unlock();
                hasLock = false;
                return allocateFromLocalScopeFallback(localScope, scope, intrinsicProvider, nfiProvider);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same rule as the other nodes. For example, only the intrinsic bit set with no cache
         * entries is MONOMORPHIC, while intrinsic plus native (0b110000) is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    AllocateFromLocalScopeCachedData s0_ = localScopeCache;
                    AllocateFromGlobalScopeCachedData s1_ = this.globalScopeCache;
                    if ((s0_ == null || s0_.next_ == null) && (s1_ == null || s1_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The symbol and nodeFactory are both handed to the Runner.AllocExternalFunctionNode
         * constructor.
         */
        public static Runner.AllocExternalFunctionNode create(LLVMSymbol symbol, NodeFactory nodeFactory) {
            return new AllocExternalFunctionNodeGen(symbol, nodeFactory);
        }

        /**
         * Global-cache entry for this node, with the same layout as in the global-symbols node.
         */
        @GeneratedBy(Runner.AllocExternalFunctionNode.class)
        private static final class AllocateFromGlobalScopeCachedData extends Node {

            @Child AllocateFromGlobalScopeCachedData next_;
            @CompilationFinal LLVMSymbol cachedGlobalSymbol_;
            @Child LLVMAccessSymbolNode accessSymbol_;

            AllocateFromGlobalScopeCachedData(AllocateFromGlobalScopeCachedData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * @see #accessSymbol_
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessFunction1(T node) {
                // Adopts the access node as a child of this entry.
                return super.insert(node);
            }

        }

        /**
         * Local-cache entry for this node.
         */
        @GeneratedBy(Runner.AllocExternalFunctionNode.class)
        private static final class AllocateFromLocalScopeCachedData extends Node {

            @Child AllocateFromLocalScopeCachedData next_;
            @CompilationFinal LLVMSymbol cachedLocalSymbol_;
            @Child LLVMAccessSymbolNode accessSymbol_;

            AllocateFromLocalScopeCachedData(AllocateFromLocalScopeCachedData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * @see #accessSymbol_
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessFunction(T node) {
                // Adopts the access node as a child of this entry.
                return super.insert(node);
            }

        }
    }

    /**
     * Follows the external-function node, except that a name missing from both scopes has a single
     * special case. That case is a native global (bit 0b10000), used when the name is not
     * intrinsified and an NFI context extension is given. The fallback is bit 0b100000, and the
     * checks use isGlobalVariable instead of isFunction.
     */
    @GeneratedBy(Runner.AllocExternalGlobalNode.class)
    static final class AllocExternalGlobalNodeGen extends Runner.AllocExternalGlobalNode {

        @Child private AllocateFromGlobalScopeCachedData globalScopeCache;
        @Child private AllocateFromLocalScopeCachedData localScopeCache;

        @CompilationFinal private volatile int state_0_;
        /**
         * Exclude bits as in the other nodes: 0b1 for the local cache and 0b10 for the global
         * cache.
         */
        @CompilationFinal private volatile int exclude_;
        @CompilationFinal private ContextReference<LLVMContext> languageContextReference_;

        private AllocExternalGlobalNodeGen(LLVMSymbol symbol) {
            super(symbol);
        }

        /**
         * Refuses the fallback while an inactive uncached scope case would accept the inputs. It
         * also refuses, whatever the state bits, any name absent from both scopes that is not
         * intrinsified while an NFI extension is present.
         */
        private boolean fallbackGuard_(int state_0, LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            if ((state_0 & 0b10) == 0 && localScope.get(symbol.getName()) != null && !containsSymbol(localScope.get(symbol.getName()))) {
                return false;
            }
            if ((state_0 & 0b1000) == 0 && localScope.get(symbol.getName()) == null && scope.get(symbol.getName()) != null && !containsSymbol(scope.get(symbol.getName()))) {
                return false;
            }
            if (localScope.get(symbol.getName()) == null && scope.get(symbol.getName()) == null) {
                assert !symbol.isDefined();
                if (!intrinsicProvider.isIntrinsified(symbol.getName()) && nfiProvider != null) {
                    // Records the expectation that a symbol routed to the native-global path is a
                    // global variable.
                    assert symbol.isGlobalVariable();
                    return false;
                }
            }
            return true;
        }

        /**
         * The order is local cache, uncached local, global cache, uncached global, native global,
         * then fallback.
         */
        @Override
        @ExplodeLoop
        public LLVMPointer execute(LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            int state_0 = state_0_;
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0) {
                    for (AllocateFromLocalScopeCachedData s = localScopeCache; s != null; s = s.next_) {
                        assert s.cachedLocalSymbol_ != null;
                        if ((localScope.get(symbol.getName()) == s.cachedLocalSymbol_)) {
                            ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;

                            LLVMContext context = (LLVMContext) languageContextReference_.get();
                            assert !(containsSymbol(s.cachedLocalSymbol_));
                            return allocateFromLocalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s.cachedLocalSymbol_, s.accessSymbol_, context);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 && (localScope.get(symbol.getName()) != null) && (!(containsSymbol(localScope.get(symbol.getName()))))) {

                    ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;

                    LLVMContext context1 = (LLVMContext) languageContextReference_.get();
                    return allocateFromLocalScope(localScope, scope, intrinsicProvider, nfiProvider, context1);
                }
                if ((state_0 & 0b100) != 0 && localScope.get(symbol.getName()) == null) {
                    for (AllocateFromGlobalScopeCachedData s1 = this.globalScopeCache; s1 != null; s1 = s1.next_) {
                        assert s1.cachedGlobalSymbol_ != null;
                        if ((scope.get(symbol.getName()) == s1.cachedGlobalSymbol_)) {
                            ContextReference<LLVMContext> languageContextReference_1 = this.languageContextReference_;

                            LLVMContext context2 = (LLVMContext) languageContextReference_1.get();
                            assert !(containsSymbol(s1.cachedGlobalSymbol_));
                            return allocateFromGlobalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s1.cachedGlobalSymbol_, s1.accessSymbol_, context2);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 && (localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) != null) && (!(containsSymbol(scope.get(symbol.getName()))))) {

                    ContextReference<LLVMContext> languageContextReference_1 = this.languageContextReference_;

                    LLVMContext context3 = (LLVMContext) languageContextReference_1.get();
                    return allocateFromGlobalScope(localScope, scope, intrinsicProvider, nfiProvider, context3);
                }
                // The native-global path applies only when both scopes miss and the name is not
                // intrinsified but an NFI extension was passed.
                if ((state_0 & 0b10000) != 0 && (localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) == null)) {
                    assert !symbol.isDefined();
                    if ((!(intrinsicProvider.isIntrinsified(symbol.getName()))) && (nfiProvider != null)) {

                        ContextReference<LLVMContext> languageContextReference_2 = this.languageContextReference_;

                        LLVMContext context4 = (LLVMContext) languageContextReference_2.get();
                        assert symbol.isGlobalVariable();
                        return allocateNativeGlobal(localScope, scope, intrinsicProvider, nfiProvider, context4);
                    }
                }
                // Last resort; fallbackGuard_ keeps it from taking inputs that an inactive case
                // should handle.
                if ((state_0 & 0b100000) != 0 && fallbackGuard_(state_0, localScope, scope, intrinsicProvider, nfiProvider)) {
                    return allocateFromLocalScopeFallback(localScope, scope, intrinsicProvider, nfiProvider);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(localScope, scope, intrinsicProvider, nfiProvider);
        }

        /**
         * Same locking, cache growth and exclusion steps as the other nodes, with the
         * native-global case before the fallback.
         */
        private LLVMPointer executeAndSpecialize(LLVMLocalScope localScope, LLVMScope scope, LLVMIntrinsicProvider intrinsicProvider, NFIContextExtension nfiProvider) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = state_0_;
            int exclude_ = this.exclude_;
            try {
                LLVMContext context3 = null;
                if ((exclude_ & 0b1) == 0) {
                    int count1_ = 0;
                    AllocateFromLocalScopeCachedData s0_ = localScopeCache;
                    if ((state_0 & 0b1) != 0) {
                        while (s0_ != null) {
                            assert s0_.cachedLocalSymbol_ != null;
                            if ((localScope.get(symbol.getName()) == s0_.cachedLocalSymbol_)) {
                                assert !(containsSymbol(s0_.cachedLocalSymbol_));
                                ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference_;
                                if (languageContextReference_ == null) {
                                    this.languageContextReference_ = languageContextReference_ = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context3 = (LLVMContext) languageContextReference_.get();
                                break;
                            }
                            s0_ = s0_.next_;
                            count1_++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            LLVMSymbol newLocalSymbol_ = localScope.get(symbol.getName());
                            // The local cache is capped at three identities, each needing a
                            // present symbol that fails containsSymbol.
                            if ((newLocalSymbol_ != null) && (localScope.get(symbol.getName()) == newLocalSymbol_) && (!(containsSymbol(newLocalSymbol_))) && count1_ < (3)) {
                                s0_ = super.insert(new AllocateFromLocalScopeCachedData(localScopeCache));
                                s0_.cachedLocalSymbol_ = newLocalSymbol_;
                                // The two entry types use the helpers insertAccessGlobal2 and
                                // insertAccessGlobal3; both only adopt the node as a child of the
                                // entry.
                                s0_.accessSymbol_ = s0_.insertAccessGlobal2(LLVMAccessSymbolNodeGen.create(newLocalSymbol_));

                                ContextReference<LLVMContext> languageContextReference_1 = this.languageContextReference_;
                                if (languageContextReference_1 == null) {
                                    this.languageContextReference_ = languageContextReference_1 = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context3 = (LLVMContext) languageContextReference_1.get();
                                localScopeCache = s0_;
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return allocateFromLocalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s0_.cachedLocalSymbol_, s0_.accessSymbol_, context3);
                    }
                }
                context3 = null;
                // Uncached local case: it drops the local cache, sets exclude bit 0b1 and swaps
                // state bit 0b1 for 0b10.
                if ((localScope.get(symbol.getName()) != null) && (!(containsSymbol(localScope.get(symbol.getName()))))) {
                    ContextReference<LLVMContext> languageContextReference_2 = this.languageContextReference_;
                    if (languageContextReference_2 == null) {
                        this.languageContextReference_ = languageContextReference_2 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context3 = (LLVMContext) languageContextReference_2.get();
                    exclude_ = exclude_ | 0b1;
                    this.exclude_ = exclude_;
                    localScopeCache = null;
                    state_0 = state_0 & ~0b1;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;

                    lock.unlock();
                    hasLock = false;
                    return allocateFromLocalScope(localScope, scope, intrinsicProvider, nfiProvider, context3);
                }
                context3 = null;
                if ((exclude_ & 0b10) == 0 && localScope.get(symbol.getName()) == null) {
                    int count2_ = 0;
                    AllocateFromGlobalScopeCachedData s1_ = this.globalScopeCache;
                    if ((state_0 & 0b100) != 0) {
                        while (s1_ != null) {
                            assert s1_.cachedGlobalSymbol_ != null;
                            if ((scope.get(symbol.getName()) == s1_.cachedGlobalSymbol_)) {
                                assert !(containsSymbol(s1_.cachedGlobalSymbol_));
                                ContextReference<LLVMContext> languageContextReference_3 = this.languageContextReference_;
                                if (languageContextReference_3 == null) {
                                    this.languageContextReference_ = languageContextReference_3 = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context3 = (LLVMContext) languageContextReference_3.get();
                                break;
                            }
                            s1_ = s1_.next_;
                            count2_++;
                        }
                    }
                    if (s1_ == null) {
                        {
                            LLVMSymbol newGlobalSymbol_ = scope.get(symbol.getName());
                            // At most three global identities are cached; more push the node to
                            // the uncached global case.
                            if ((newGlobalSymbol_ != null) && (scope.get(symbol.getName()) == newGlobalSymbol_) && (!(containsSymbol(newGlobalSymbol_))) && count2_ < (3)) {
                                s1_ = super.insert(new AllocateFromGlobalScopeCachedData(this.globalScopeCache));
                                s1_.cachedGlobalSymbol_ = newGlobalSymbol_;
                                s1_.accessSymbol_ = s1_.insertAccessGlobal3(LLVMAccessSymbolNodeGen.create(newGlobalSymbol_));

                                ContextReference<LLVMContext> languageContextReference_4 = this.languageContextReference_;
                                if (languageContextReference_4 == null) {
                                    this.languageContextReference_ = languageContextReference_4 = super.lookupContextReference(LLVMLanguage.class);
                                }
                                context3 = (LLVMContext) languageContextReference_4.get();
                                this.globalScopeCache = s1_;
                                state_0 = state_0 | 0b100;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return allocateFromGlobalScopeCached(localScope, scope, intrinsicProvider, nfiProvider, s1_.cachedGlobalSymbol_, s1_.accessSymbol_, context3);
                    }
                }
                context3 = null;
                // Uncached global case: it drops the global cache, sets exclude bit 0b10 and swaps
                // state bit 0b100 for 0b1000.
                if ((localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) != null) && (!(containsSymbol(scope.get(symbol.getName()))))) {
                    ContextReference<LLVMContext> languageContextReference_6 = this.languageContextReference_;
                    if (languageContextReference_6 == null) {
                        this.languageContextReference_ = languageContextReference_6 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context3 = (LLVMContext) languageContextReference_6.get();
                    exclude_ = exclude_ | 0b10;
                    this.exclude_ = exclude_;
                    this.globalScopeCache = null;
                    state_0 = state_0 & ~0b100;
                    state_0 = state_0 | 0b1000;
                    this.state_0_ = state_0;

                    lock.unlock();
                    hasLock = false;
                    return allocateFromGlobalScope(localScope, scope, intrinsicProvider, nfiProvider, context3);
                }
                // In execute the isDefined and isGlobalVariable expectations are asserts, but here
                // they are conditions. A defined symbol or a non-global symbol skips this case and
                // reaches the fallback.
                if ((localScope.get(symbol.getName()) == null) && (scope.get(symbol.getName()) == null) && (!(symbol.isDefined())) && (!(intrinsicProvider.isIntrinsified(symbol.getName()))) && (nfiProvider != null) &&
                                symbol.isGlobalVariable()) {
                    ContextReference<LLVMContext> languageContextReference_7 = this.languageContextReference_;
                    if (languageContextReference_7 == null) {
                        this.languageContextReference_ = languageContextReference_7 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context3 = (LLVMContext) languageContextReference_7.get();
                    state_0 = state_0 | 0b10000;
                    state_0_ = state_0;

                    lock.unlock();
                    hasLock = false;
                    return allocateNativeGlobal(localScope, scope, intrinsicProvider, nfiProvider, context3);
                }
                // Nothing else matched, so the fallback bit 0b100000 is set and the fallback runs
                // without a context.
                state_0 = state_0 | 0b100000;
                state_0_ = state_0;

                lock.unlock();
                hasLock = false;
                return allocateFromLocalScopeFallback(localScope, scope, intrinsicProvider, nfiProvider);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED for state 0; MONOMORPHIC when one bit is set and each cache list has at
         * most one entry; otherwise POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    AllocateFromLocalScopeCachedData s0_ = localScopeCache;
                    AllocateFromGlobalScopeCachedData s1_ = this.globalScopeCache;
                    if ((s0_ == null || s0_.next_ == null) && (s1_ == null || s1_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The symbol is handed to the Runner.AllocExternalGlobalNode constructor.
         */
        public static Runner.AllocExternalGlobalNode create(LLVMSymbol symbol) {
            return new AllocExternalGlobalNodeGen(symbol);
        }

        /**
         * Global-cache entry for this node.
         */
        @GeneratedBy(Runner.AllocExternalGlobalNode.class)
        private static final class AllocateFromGlobalScopeCachedData extends Node {

            @Child AllocateFromGlobalScopeCachedData next_;
            @CompilationFinal LLVMSymbol cachedGlobalSymbol_;
            @Child LLVMAccessSymbolNode accessSymbol_;

            AllocateFromGlobalScopeCachedData(AllocateFromGlobalScopeCachedData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * @see #accessSymbol_
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessGlobal3(T node) {
                // Adopts the access node as a child of this entry.
                return super.insert(node);
            }

        }

        /**
         * Local-cache entry for this node.
         */
        @GeneratedBy(Runner.AllocExternalGlobalNode.class)
        private static final class AllocateFromLocalScopeCachedData extends Node {

            @Child AllocateFromLocalScopeCachedData next_;
            @CompilationFinal LLVMSymbol cachedLocalSymbol_;
            @Child LLVMAccessSymbolNode accessSymbol_;

            AllocateFromLocalScopeCachedData(AllocateFromLocalScopeCachedData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * @see #accessSymbol_
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessGlobal2(T node) {
                // Adopts the access node as a child of this entry.
                return super.insert(node);
            }

        }
    }
}
