/*
 * Builds specialized nodes that turn an R size argument into an int length and that run
 * random-number functions over double-vector arguments, each picking a code path per call site
 * from what it has seen. Every node keeps a volatile stateBits word naming its active paths.
 * execute tests those bits and each cache entry's guard, and on a miss it moves to the interpreter
 * and calls executeAndSpecialize. executeAndSpecialize takes the node lock, adds a cache entry or
 * switches to a general path, publishes the new bits, unlocks and then runs the chosen path. Cache
 * entries are chained child nodes capped in number, and an excludeBits flag stops the chain from
 * growing once it has been given up. The one-, two- and three-argument nodes take plain Objects,
 * convert them with RTypesGen implicit casts, and record the cast kinds in their state word.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.nodes.unary.CastIntegerNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.nmath.RandomFunctions;

import java.util.concurrent.locks.Lock;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Holds the specialized node classes and their static create methods. It has no fields of its own,
 * and all per-call-site state lives in the nested node instances.
 */
@GeneratedBy(RandFunctionsNodes.class)
@SuppressWarnings("unused")
public final class RandFunctionsNodesFactory {

    /**
     * Child holder for the length-one path of ConvertToLength: an integer cast node, a data
     * library and a branch profile. It is built once under the lock and stored as the parent's
     * lengthOneCache.
     */
    @GeneratedBy(RandFunctionsNodes.ConvertToLength.class)
    private static final class LengthOneData extends Node {
        @Node.Child CastIntegerNode castNode;
        @Node.Child VectorDataLibrary dataLib;
        /**
         * CompilationFinal, so compiled code treats the profile reference as a constant once it
         * has been set.
         */
        @CompilerDirectives.CompilationFinal BranchProfile seenNA;

        LengthOneData() {
        }

        /**
         * Reports NONE so that holder nodes do not count in cost reports; the owning node's
         * getCost speaks for the whole path.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Makes the protected Node.insert reachable from the enclosing node, so a child is
            // adopted with this holder as its parent rather than the outer node.
            return super.insert(node);
        }
    }

    /**
     * One entry in a singly linked chain for the cached length-not-one path. Each entry keeps a
     * library created for one data object, and next points to the entry that was the head before
     * this one was added.
     */
    @GeneratedBy(RandFunctionsNodes.ConvertToLength.class)
    private static final class NotSingle0Data extends Node {
        @Node.Child NotSingle0Data next;
        /**
         * Made by create(data) rather than as a dispatched library, so it may only be used on data
         * for which accepts holds.
         */
        @Node.Child VectorDataLibrary dataLib;

        /**
         * The new entry takes the current head as next, so entries are prepended and the newest is
         * tried first.
         */
        NotSingle0Data(NotSingle0Data next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(RandFunctionsNodes.ConvertToLength.class)
    protected static final class ConvertToLengthNodeGen extends RandFunctionsNodes.ConvertToLength {

        /**
         * Bit 0b1 marks the length-one path, 0b10 the cached library chain, and 0b100 the uncached
         * library path. It is written only under the lock and read without it on the fast path.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0b1 is set once the cached chain has been dropped for the uncached path. After that
         * no new chain entries are ever made.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        @Node.Child private LengthOneData lengthOneCache;
        @Node.Child private NotSingle0Data notSingle0Cache;

        /**
         * Resolved once per class and shared by all instances. It supplies dispatched,
         * per-receiver and uncached libraries for the three paths.
         */
        private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

        private ConvertToLengthNodeGen() {
        }

        /**
         * The paths are tried in a fixed order: length one, then the cached chain, then the
         * uncached library. For example, a size vector of length 1 takes the first path, and one
         * of length 3 takes a chain entry whose library accepts its data. ExplodeLoop unrolls the
         * chain walk in compiled code, which is possible because the chain is capped in length.
         */
        @ExplodeLoop

        public int execute(RAbstractVector size) {
            int stateBits_ = this.stateBits;
            if (stateBits_ != 0) {
                if ((stateBits_ & 0b1) != 0 /* is-active lengthOne(RAbstractVector, CastIntegerNode, VectorDataLibrary, BranchProfile) */) {
                    LengthOneData s0_ = this.lengthOneCache;
                    // The length-one holder needs no accepts test, because its library was created
                    // with createDispatched and picks the right implementation for each receiver
                    // itself.
                    if (s0_ != null && s0_.dataLib.getLength(size.getData()) == 1) {
                        return lengthOne(size, s0_.castNode, s0_.dataLib, s0_.seenNA);
                    }
                }
                if ((stateBits_ & 0b10) != 0 /* is-active notSingle(RAbstractVector, VectorDataLibrary) */) {
                    NotSingle0Data s1_ = this.notSingle0Cache;
                    while (s1_ != null) {
                        // A chain entry's library was created for a particular data object, so
                        // accepts must hold before its getLength result can be used.
                        if ((s1_.dataLib.accepts(size.getData())) && s1_.dataLib.getLength(size.getData()) != 1) {
                            return notSingle(size, s1_.dataLib);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((stateBits_ & 0b100) != 0 /* is-active notSingle(RAbstractVector, VectorDataLibrary) */) {
                    // The uncached library has no node of its own, so this node is set as the
                    // encapsulating node while the library runs, letting it report a location. The
                    // previous value is restored in the finally block, even if the call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        VectorDataLibrary notSingle1DataLib = VECTOR_DATA_LIBRARY.getUncached();
                        if (notSingle1DataLib.getLength(size.getData()) != 1) {
                            // Goes through the boundary wrapper below, so the uncached library
                            // calls are not compiled inline into this method.
                            return notSingle(stateBits_, size);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // A miss means the state is about to change, so any compiled code that assumed the old
            // state is thrown away before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(size);
        }

        /**
         * TruffleBoundary keeps the uncached library lookup and its dispatch out of partial
         * evaluation. The method only fetches the uncached library and delegates to the
         * two-argument notSingle.
         */
        @CompilerDirectives.TruffleBoundary
        private int notSingle(int stateBits_, RAbstractVector size) {
            VectorDataLibrary notSingle1DataLib = VECTOR_DATA_LIBRARY.getUncached();
            return notSingle(size, notSingle1DataLib);
        }

        /**
         * Runs under the node lock and reads the state again, because another thread may have
         * specialized in the meantime. The lock is released before the chosen specialization runs,
         * and hasLock tells the finally block whether it still has to unlock, so an exception
         * never leaves the lock held.
         */
        private int executeAndSpecialize(RAbstractVector size) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits_ = this.stateBits;
            int exclude_ = this.excludeBits;
            try {
                // A dispatched library, with its cache limit taken from DSLConfig.getCacheSize(2),
                // is adopted by this node first to test the length. If the length is 1 the same
                // instance becomes the holder's library.
                VectorDataLibrary dataLib = super.insert(VECTOR_DATA_LIBRARY.createDispatched(DSLConfig.getCacheSize(2)));
                if (dataLib.getLength(size.getData()) == 1) {
                    LengthOneData s0_ = super.insert(new LengthOneData());
                    // createNonPreserving supplies the cast node that lengthOne receives. Every
                    // child is adopted through insertAccessor, so its parent is the holder.
                    s0_.castNode = s0_.insertAccessor(CastIntegerNode.createNonPreserving());
                    s0_.dataLib = s0_.insertAccessor(dataLib);
                    s0_.seenNA = BranchProfile.create();
                    // The holder is fully filled in and stored before the state bit is published.
                    // A fast-path reader that sees bit 0b1 therefore finds a complete holder.
                    this.lengthOneCache = s0_;
                    this.stateBits = stateBits_ = stateBits_ | 0b1 /* add-active lengthOne(RAbstractVector, CastIntegerNode, VectorDataLibrary, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return lengthOne(size, s0_.castNode, dataLib, s0_.seenNA);
                }
                // Once the exclude bit is set, the chain is neither searched nor extended, and
                // control goes straight to the uncached path.
                if (exclude_ == 0) {
                    int count0_ = 0;
                    NotSingle0Data s1_ = this.notSingle0Cache;
                    if ((stateBits_ & 0b10) != 0 /* is-active notSingle(RAbstractVector, VectorDataLibrary) */) {
                        // Walks the chain past entries that do not accept this data or whose
                        // length is 1, counting them. If nothing matches, count0_ ends as the
                        // chain length.
                        while (s1_ != null && (!s1_.dataLib.accepts(size.getData()) || s1_.dataLib.getLength(size.getData()) == 1)) {
                            s1_ = s1_.next;
                            count0_++;
                        }
                    }
                    if (s1_ == null) {
                        VectorDataLibrary notSingle0DataLib_ = super.insert(VECTOR_DATA_LIBRARY.create(size.getData()));
                        if (notSingle0DataLib_.getLength(size.getData()) != 1) {
                            // The chain grows only while it is shorter than
                            // DSLConfig.getVectorAccessCacheSize(). For example, with a limit of 4
                            // and four non-matching entries, count0_ is 4, no entry is added, s1_
                            // stays null, and control falls through to the uncached path.
                            if (count0_ < (DSLConfig.getVectorAccessCacheSize())) {
                                s1_ = super.insert(new NotSingle0Data(notSingle0Cache));
                                s1_.dataLib = s1_.insertAccessor(notSingle0DataLib_);
                                // The new entry becomes the head. The state bit is set afterwards,
                                // for the same publish order as the length-one path.
                                this.notSingle0Cache = s1_;
                                this.stateBits = stateBits_ = stateBits_ | 0b10 /* add-active notSingle(RAbstractVector, VectorDataLibrary) */;
                            }
                        }
                    }
                    // s1_ is non-null here either because a matching entry was found in the chain
                    // or because one was just added.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return notSingle(size, s1_.dataLib);
                    }
                }

                VectorDataLibrary notSingle1DataLib = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    notSingle1DataLib = VECTOR_DATA_LIBRARY.getUncached();
                    if (notSingle1DataLib.getLength(size.getData()) != 1) {
                        // Switching to the uncached path sets the exclude bit, drops the whole
                        // chain, and swaps bit 0b10 for 0b100. For example, state 0b11 becomes
                        // (0b11 & ~0b10) | 0b100 = 0b101, so the length-one path stays active
                        // beside the uncached one.
                        this.excludeBits = exclude_ = exclude_ | 0b1 /* add-excluded notSingle(RAbstractVector, VectorDataLibrary) */;
                        this.notSingle0Cache = null;
                        this.stateBits = stateBits_ = (stateBits_ & 0xfffffffd /* remove-active notSingle(RAbstractVector, VectorDataLibrary) */) | 0b100 /* add-active notSingle(RAbstractVector, VectorDataLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return notSingle(size, notSingle1DataLib);
                    }

                } finally {
                    encapsulating_.set(prev_);
                }
                // Reached only if no guard held for this size. The exception names this node and
                // carries the argument, with a null entry because the size has no child node.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, size);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A power-of-two test finds a single active bit: for example, 0b10 & 0b01 is 0, while
         * 0b101 & 0b100 is not. A single active path counts as monomorphic only if the chain has
         * at most one entry; two chain entries, or two active paths, count as polymorphic.
         */
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                NotSingle0Data s1_ = this.notSingle0Cache;
                if ((s1_ == null || s1_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Starts with stateBits 0, so the first execute always goes through executeAndSpecialize.
         */
        public static RandFunctionsNodes.ConvertToLength create() {
            return new ConvertToLengthNodeGen();
        }
    }

    /**
     * Picks an iterator per random number provider. It keeps up to three entries keyed by isSame
     * on the provider, each with its own iterator, and after that uses one fallback iterator for
     * every provider.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunctionExecutorBase.class)
    protected static final class RandFunctionExecutorBaseNodeGen extends RandFunctionsNodes.RandFunctionExecutorBase {
        /**
         * One cache entry: the provider it was made for, its own iterator child, and a link to the
         * previous head.
         */
        @GeneratedBy(RandFunctionsNodes.RandFunctionExecutorBase.class)
        private static final class EvaluateWithCachedData extends Node {
            @Node.Child EvaluateWithCachedData next;
            /**
             * CompilationFinal, so compiled code can treat the cached provider as a constant when
             * evaluating the isSame guard.
             */
            @CompilerDirectives.CompilationFinal RandomFunctions.RandomNumberProvider randCached;
            @Node.Child RandFunctionsNodes.RandFunctionIterator iterator;

            EvaluateWithCachedData(EvaluateWithCachedData next) {
                this.next = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Bit 0b1 marks the per-provider cache and 0b10 the fallback. The two are never active
         * together after the switch, because the switch clears 0b1.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        @Node.Child private EvaluateWithCachedData evaluateWithCachedCache;
        /**
         * Set only when the node switches to the fallback. From then on every call shares this
         * iterator.
         */
        @Node.Child private RandFunctionsNodes.RandFunctionIterator evaluateFallbackIterator;

        private RandFunctionExecutorBaseNodeGen(Function<Supplier<? extends RandomFunctions.RandFunction3_DoubleBase>, RandFunctionsNodes.RandFunctionIterator> iteratorFactory, Supplier<? extends RandomFunctions.RandFunction3_DoubleBase> functionFactory) {
            super(iteratorFactory, functionFactory);
        }

        /**
         * Entries are compared with isSame, not equals, and the first entry that matches wins.
         * evaluateWithCached receives both the live provider and the cached one.
         */
        @ExplodeLoop

        public RAbstractVector execute(RAbstractVector size, RDoubleVector a, RDoubleVector b, RDoubleVector c, RandomFunctions.RandomNumberProvider rand) {
            int stateBits_ = this.stateBits;
            if (stateBits_ != 0) {
                if ((stateBits_ & 0b1) != 0 /* is-active evaluateWithCached(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandomNumberProvider, RandFunctionIterator) */) {
                    EvaluateWithCachedData evaluateWithCachedCache_ = this.evaluateWithCachedCache;
                    while (evaluateWithCachedCache_ != null) {
                        if (evaluateWithCachedCache_.randCached.isSame(rand)) {
                            return evaluateWithCached(size, a, b, c, rand, evaluateWithCachedCache_.randCached, evaluateWithCachedCache_.iterator);
                        }
                        evaluateWithCachedCache_ = evaluateWithCachedCache_.next;
                    }
                }
                if ((stateBits_ & 0b10) != 0 /* is-active evaluateFallback(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunctionIterator) */) {
                    // Reached when no cached entry matches, or when the cache has been dropped.
                    return evaluateFallback(size, a, b, c, rand, evaluateFallbackIterator);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(size, a, b, c, rand);
        }

        /**
         * Under the lock, this looks for a matching entry, adds one if there is room, and
         * otherwise switches the node to the fallback for good.
         */
        private RAbstractVector executeAndSpecialize(RAbstractVector size, RDoubleVector a, RDoubleVector b, RDoubleVector c, RandomFunctions.RandomNumberProvider rand) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits_ = this.stateBits;
            int exclude_ = this.excludeBits;
            try {
                if (exclude_ == 0) {
                    int count0_ = 0;
                    EvaluateWithCachedData evaluateWithCachedCache_ = this.evaluateWithCachedCache;
                    if ((stateBits_ & 0b1) != 0 /* is-active evaluateWithCached(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandomNumberProvider, RandFunctionIterator) */) {
                        while (evaluateWithCachedCache_ != null && !evaluateWithCachedCache_.randCached.isSame(rand)) {
                            evaluateWithCachedCache_ = evaluateWithCachedCache_.next;
                            count0_++;
                        }
                    }
                    if (evaluateWithCachedCache_ == null) {
                        // The candidate key is the current provider itself, and the guard is
                        // checked with it before an entry is built.
                        RandomFunctions.RandomNumberProvider randCached__ = rand;
                        if (randCached__.isSame(rand)) {
                            // At most three entries are kept. For example, after three distinct
                            // providers have filled the chain, a fourth misses with count0_ equal
                            // to 3, no entry is added, and the node moves to the fallback.
                            if (count0_ < (3)) {
                                evaluateWithCachedCache_ = super.insert(new EvaluateWithCachedData(evaluateWithCachedCache));
                                evaluateWithCachedCache_.randCached = randCached__;
                                // Each entry adopts its own iterator from createIterator, so
                                // iterator state is not shared between providers.
                                evaluateWithCachedCache_.iterator = evaluateWithCachedCache_.insertAccessor(createIterator());
                                this.evaluateWithCachedCache = evaluateWithCachedCache_;
                                this.stateBits = stateBits_ = stateBits_ | 0b1 /* add-active evaluateWithCached(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandomNumberProvider, RandFunctionIterator) */;
                            }
                        }
                    }
                    if (evaluateWithCachedCache_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return evaluateWithCached(size, a, b, c, rand, evaluateWithCachedCache_.randCached, evaluateWithCachedCache_.iterator);
                    }
                }
                // The fallback iterator is installed before the bits change. The cache is then
                // dropped, and 0xfffffffe clears bit 0b1 while 0b10 is set; for example, 0b1
                // becomes 0b10.
                this.evaluateFallbackIterator = super.insert(createIterator());
                this.excludeBits = exclude_ = exclude_ | 0b1 /* add-excluded evaluateWithCached(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandomNumberProvider, RandFunctionIterator) */;
                this.evaluateWithCachedCache = null;
                this.stateBits = stateBits_ = (stateBits_ & 0xfffffffe /* remove-active evaluateWithCached(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandomNumberProvider, RandFunctionIterator) */) | 0b10 /* add-active evaluateFallback(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunctionIterator) */;
                lock.unlock();
                hasLock = false;
                return evaluateFallback(size, a, b, c, rand, evaluateFallbackIterator);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Monomorphic when exactly one path is active and the cache holds at most one entry; for
         * example, two cached providers give polymorphic.
         */
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                EvaluateWithCachedData evaluateWithCachedCache_ = this.evaluateWithCachedCache;
                if ((evaluateWithCachedCache_ == null || evaluateWithCachedCache_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Passes both factories to the superclass, which is where createIterator takes them from.
         */
        public static RandFunctionsNodes.RandFunctionExecutorBase create(Function<Supplier<? extends RandomFunctions.RandFunction3_DoubleBase>, RandFunctionsNodes.RandFunctionIterator> iteratorFactory, Supplier<? extends RandomFunctions.RandFunction3_DoubleBase> functionFactory) {
            return new RandFunctionExecutorBaseNodeGen(iteratorFactory, functionFactory);
        }
    }

    /**
     * Runs a random function with an int result, caching by the vector access kinds of the three
     * double-vector arguments. Each of up to three entries holds its own function and three
     * VectorAccess children; past that, one general function serves every call.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunctionIntExecutorNode.class)
    protected static final class RandFunctionIntExecutorNodeGen extends RandFunctionsNodes.RandFunctionIntExecutorNode {
        @GeneratedBy(RandFunctionsNodes.RandFunctionIntExecutorNode.class)
        private static final class CachedData extends Node {
            @Node.Child CachedData next;
            /**
             * The function object used by this entry, taken from createFunction when the entry is
             * built.
             */
            @CompilerDirectives.CompilationFinal RandomFunctions.RandFunction3_DoubleBase function;
            /**
             * The three access nodes are checked with supports against the matching argument; an
             * entry applies only when all three hold.
             */
            @Node.Child VectorAccess aAccess;
            @Node.Child VectorAccess bAccess;
            @Node.Child VectorAccess cAccess;

            CachedData(CachedData next) {
                this.next = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        @Node.Child private CachedData cachedCache;
        /**
         * Set once when the node switches to the general path, and used for every call after that.
         */
        @CompilerDirectives.CompilationFinal private RandomFunctions.RandFunction3_DoubleBase genericFunction;

        private RandFunctionIntExecutorNodeGen(Supplier<? extends RandomFunctions.RandFunction3_DoubleBase> functionFactory) {
            super(functionFactory);
        }

        /**
         * The size is already an int here. Only the three vector arguments take part in choosing
         * an entry, so the provider and the size never affect which entry is used.
         */
        @ExplodeLoop

        public RAbstractVector execute(int size, RDoubleVector a, RDoubleVector b, RDoubleVector c, RandomFunctions.RandomNumberProvider rand) {
            int stateBits_ = this.stateBits;
            if (stateBits_ != 0) {
                if ((stateBits_ & 0b1) != 0 /* is-active cached(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase, VectorAccess, VectorAccess, VectorAccess) */) {
                    CachedData s0_ = this.cachedCache;
                    while (s0_ != null) {
                        // supports is tested in order for the arguments a, b and c, and the first
                        // entry that passes all three is used.
                        if ((s0_.aAccess.supports(a)) && (s0_.bAccess.supports(b)) && (s0_.cAccess.supports(c))) {
                            return cached(size, a, b, c, rand, s0_.function, s0_.aAccess, s0_.bAccess, s0_.cAccess);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits_ & 0b10) != 0 /* is-active generic(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase) */) {
                    // Reached when no cached entry supports the arguments, or after the cache has
                    // been dropped.
                    return generic(size, a, b, c, rand, genericFunction);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(size, a, b, c, rand);
        }

        /**
         * Declared to return RIntVector, narrower than execute's RAbstractVector. It finds a
         * supporting entry, builds one within the limit, or switches to the general function.
         */
        private RIntVector executeAndSpecialize(int size, RDoubleVector a, RDoubleVector b, RDoubleVector c, RandomFunctions.RandomNumberProvider rand) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits_ = this.stateBits;
            int exclude_ = this.excludeBits;
            try {
                if (exclude_ == 0) {
                    int count0_ = 0;
                    CachedData s0_ = this.cachedCache;
                    if ((stateBits_ & 0b1) != 0 /* is-active cached(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase, VectorAccess, VectorAccess, VectorAccess) */) {
                        // Skips entries where any of the three accesses fails, counting them so
                        // the cap can be checked.
                        while (s0_ != null && (!s0_.aAccess.supports(a) || !s0_.bAccess.supports(b) || !s0_.cAccess.supports(c))) {
                            s0_ = s0_.next;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        // Accesses are obtained and checked one argument at a time. If one does
                        // not support its own argument, no entry is built, s0_ stays null, and the
                        // node goes to the general path.
                        VectorAccess aAccess__ = super.insert((a.access()));
                        if ((aAccess__.supports(a))) {
                            VectorAccess bAccess__ = super.insert((b.access()));
                            if ((bAccess__.supports(b))) {
                                VectorAccess cAccess__ = super.insert((c.access()));
                                if ((cAccess__.supports(c))) {
                                    // The chain is capped at three entries, just as in the
                                    // provider cache above.
                                    if (count0_ < (3)) {
                                        s0_ = super.insert(new CachedData(cachedCache));
                                        // Each entry stores the result of its own createFunction
                                        // call, and the access nodes are adopted under the entry
                                        // before it is published as the head.
                                        s0_.function = createFunction();
                                        s0_.aAccess = s0_.insertAccessor(aAccess__);
                                        s0_.bAccess = s0_.insertAccessor(bAccess__);
                                        s0_.cAccess = s0_.insertAccessor(cAccess__);
                                        this.cachedCache = s0_;
                                        this.stateBits = stateBits_ = stateBits_ | 0b1 /* add-active cached(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase, VectorAccess, VectorAccess, VectorAccess) */;
                                    }
                                }
                            }
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return cached(size, a, b, c, rand, s0_.function, s0_.aAccess, s0_.bAccess, s0_.cAccess);
                    }
                }
                // The general function is created before the exclude bit is set and the cache is
                // cleared. Bit 0b1 is then swapped for 0b10, after which no call is cached again.
                this.genericFunction = createFunction();
                this.excludeBits = exclude_ = exclude_ | 0b1 /* add-excluded cached(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase, VectorAccess, VectorAccess, VectorAccess) */;
                this.cachedCache = null;
                this.stateBits = stateBits_ = (stateBits_ & 0xfffffffe /* remove-active cached(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase, VectorAccess, VectorAccess, VectorAccess) */) | 0b10 /* add-active generic(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase) */;
                lock.unlock();
                hasLock = false;
                return generic(size, a, b, c, rand, genericFunction);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Uses the same rule as the other executors: one active path with at most one cache entry
         * gives monomorphic.
         */
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                CachedData s0_ = this.cachedCache;
                if ((s0_ == null || s0_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The supplier goes to the superclass, and createFunction draws from it both for cache
         * entries and for the general function.
         */
        public static RandFunctionsNodes.RandFunctionIntExecutorNode create(Supplier<? extends RandomFunctions.RandFunction3_DoubleBase> functionFactory) {
            return new RandFunctionIntExecutorNodeGen(functionFactory);
        }
    }

    /**
     * Has the same structure as the int executor, but its specializing path returns RDoubleVector.
     * Each of up to three cache entries holds its own function and three VectorAccess children.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunctionDoubleExecutorNode.class)
    protected static final class RandFunctionDoubleExecutorNodeGen extends RandFunctionsNodes.RandFunctionDoubleExecutorNode {
        @GeneratedBy(RandFunctionsNodes.RandFunctionDoubleExecutorNode.class)
        private static final class CachedData extends Node {
            @Node.Child CachedData next;
            /**
             * Taken from createFunction when the entry is built, and fixed for compilation
             * afterwards.
             */
            @CompilerDirectives.CompilationFinal RandomFunctions.RandFunction3_DoubleBase function;
            @Node.Child VectorAccess aAccess;
            @Node.Child VectorAccess bAccess;
            @Node.Child VectorAccess cAccess;

            CachedData(CachedData next) {
                this.next = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        @Node.Child private CachedData cachedCache;
        /**
         * Stays unset until the cache is given up, and then serves all calls.
         */
        @CompilerDirectives.CompilationFinal private RandomFunctions.RandFunction3_DoubleBase genericFunction;

        private RandFunctionDoubleExecutorNodeGen(Supplier<? extends RandomFunctions.RandFunction3_DoubleBase> functionFactory) {
            super(functionFactory);
        }

        /**
         * Entries are tried newest first, and the first whose three accesses all support the
         * arguments is used.
         */
        @ExplodeLoop

        public RAbstractVector execute(int size, RDoubleVector a, RDoubleVector b, RDoubleVector c, RandomFunctions.RandomNumberProvider rand) {
            int stateBits_ = this.stateBits;
            if (stateBits_ != 0) {
                if ((stateBits_ & 0b1) != 0 /* is-active cached(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase, VectorAccess, VectorAccess, VectorAccess) */) {
                    CachedData s0_ = this.cachedCache;
                    while (s0_ != null) {
                        if ((s0_.aAccess.supports(a)) && (s0_.bAccess.supports(b)) && (s0_.cAccess.supports(c))) {
                            return cached(size, a, b, c, rand, s0_.function, s0_.aAccess, s0_.bAccess, s0_.cAccess);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits_ & 0b10) != 0 /* is-active generic(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase) */) {
                    // The general function runs once the cached path has been excluded.
                    return generic(size, a, b, c, rand, genericFunction);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(size, a, b, c, rand);
        }

        /**
         * The lock makes the check-and-insert atomic against other threads that specialize the
         * same node.
         */
        private RDoubleVector executeAndSpecialize(int size, RDoubleVector a, RDoubleVector b, RDoubleVector c, RandomFunctions.RandomNumberProvider rand) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits_ = this.stateBits;
            int exclude_ = this.excludeBits;
            try {
                if (exclude_ == 0) {
                    int count0_ = 0;
                    CachedData s0_ = this.cachedCache;
                    if ((stateBits_ & 0b1) != 0 /* is-active cached(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase, VectorAccess, VectorAccess, VectorAccess) */) {
                        // A loop that ends with s0_ null means no existing entry fits this
                        // combination of vector access kinds.
                        while (s0_ != null && (!s0_.aAccess.supports(a) || !s0_.bAccess.supports(b) || !s0_.cAccess.supports(c))) {
                            s0_ = s0_.next;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        VectorAccess aAccess__ = super.insert((a.access()));
                        if ((aAccess__.supports(a))) {
                            VectorAccess bAccess__ = super.insert((b.access()));
                            if ((bAccess__.supports(b))) {
                                VectorAccess cAccess__ = super.insert((c.access()));
                                if ((cAccess__.supports(c))) {
                                    // A fourth distinct combination of access kinds finds count0_
                                    // equal to 3, so no entry is added and the node turns general.
                                    if (count0_ < (3)) {
                                        s0_ = super.insert(new CachedData(cachedCache));
                                        s0_.function = createFunction();
                                        s0_.aAccess = s0_.insertAccessor(aAccess__);
                                        s0_.bAccess = s0_.insertAccessor(bAccess__);
                                        s0_.cAccess = s0_.insertAccessor(cAccess__);
                                        // The head is replaced before the state bit is set, so the
                                        // fast path never sees the bit without an entry.
                                        this.cachedCache = s0_;
                                        this.stateBits = stateBits_ = stateBits_ | 0b1 /* add-active cached(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase, VectorAccess, VectorAccess, VectorAccess) */;
                                    }
                                }
                            }
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return cached(size, a, b, c, rand, s0_.function, s0_.aAccess, s0_.bAccess, s0_.cAccess);
                    }
                }
                // After this switch excludeBits keeps the cached path off, even for argument kinds
                // that were cached before.
                this.genericFunction = createFunction();
                this.excludeBits = exclude_ = exclude_ | 0b1 /* add-excluded cached(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase, VectorAccess, VectorAccess, VectorAccess) */;
                this.cachedCache = null;
                this.stateBits = stateBits_ = (stateBits_ & 0xfffffffe /* remove-active cached(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase, VectorAccess, VectorAccess, VectorAccess) */) | 0b10 /* add-active generic(int, RDoubleVector, RDoubleVector, RDoubleVector, RandomNumberProvider, RandFunction3_DoubleBase) */;
                lock.unlock();
                hasLock = false;
                return generic(size, a, b, c, rand, genericFunction);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The chain length is read only when exactly one bit is active.
         */
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                CachedData s0_ = this.cachedCache;
                if ((s0_ == null || s0_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Each call builds an unspecialized node, with stateBits 0.
         */
        public static RandFunctionsNodes.RandFunctionDoubleExecutorNode create(Supplier<? extends RandomFunctions.RandFunction3_DoubleBase> functionFactory) {
            return new RandFunctionDoubleExecutorNodeGen(functionFactory);
        }
    }

    /**
     * A three-argument front end with one specialization, evaluate. The state word holds the
     * active flag in bit 0, the size cast kind in bits 1 to 7, and two-bit cast kinds for a, b and
     * c at bits 8, 10 and 12.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction3Node.class)
    public static final class RandFunction3NodeGen extends RandFunctionsNodes.RandFunction3Node {

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Looked up on first specialization and reused afterwards; evaluate receives it as ctxRef.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

        private RandFunction3NodeGen(RandFunctionsNodes.RandFunctionExecutorBase inner) {
            super(inner);
        }

        /**
         * Each argument is rechecked against the cast kinds already recorded. A value that needs a
         * different conversion fails its check and goes to executeAndSpecialize.
         */
        public Object execute(Object size, Object a, Object b, Object c) {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRAbstractVector((stateBits_ & 0b11111110) >>> 1 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, size)) {
                RAbstractVector size_ = RTypesGen.asImplicitRAbstractVector((stateBits_ & 0b11111110) >>> 1 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, size);
                if (RTypesGen.isImplicitRDoubleVector((stateBits_ & 0b1100000000) >>> 8 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, a)) {
                    RDoubleVector a_ = RTypesGen.asImplicitRDoubleVector((stateBits_ & 0b1100000000) >>> 8 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, a);
                    if (RTypesGen.isImplicitRDoubleVector((stateBits_ & 0b110000000000) >>> 10 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, b)) {
                        RDoubleVector b_ = RTypesGen.asImplicitRDoubleVector((stateBits_ & 0b110000000000) >>> 10 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, b);
                        if (RTypesGen.isImplicitRDoubleVector((stateBits_ & 0b11000000000000) >>> 12 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, c)) {
                            RDoubleVector c_ = RTypesGen.asImplicitRDoubleVector((stateBits_ & 0b11000000000000) >>> 12 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, c);
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = this.truffleRLanguageContextReference;
                            return evaluate(size_, a_, b_, c_, ctxRef__);
                        }
                    }
                }
            }
            // Reached when the node is unspecialized or some argument does not fit the recorded
            // casts.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(size, a, b, c);
        }

        private RAbstractVector executeAndSpecialize(Object size, Object a, Object b, Object c) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits_ = this.stateBits;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int sizeCast_;
                // specializeImplicit returns 0 when no implicit conversion fits. Each argument is
                // tested in order, and the first failure leads to the exception.
                if ((sizeCast_ = RTypesGen.specializeImplicitRAbstractVector(size)) != 0) {
                    RAbstractVector size_ = RTypesGen.asImplicitRAbstractVector(sizeCast_, size);
                    int aCast_;
                    if ((aCast_ = RTypesGen.specializeImplicitRDoubleVector(a)) != 0) {
                        RDoubleVector a_ = RTypesGen.asImplicitRDoubleVector(aCast_, a);
                        int bCast_;
                        if ((bCast_ = RTypesGen.specializeImplicitRDoubleVector(b)) != 0) {
                            RDoubleVector b_ = RTypesGen.asImplicitRDoubleVector(bCast_, b);
                            int cCast_;
                            if ((cCast_ = RTypesGen.specializeImplicitRDoubleVector(c)) != 0) {
                                RDoubleVector c_ = RTypesGen.asImplicitRDoubleVector(cCast_, c);
                                ctxRef__ = this.truffleRLanguageContextReference;
                                // The context reference is fetched only if it is still null, so
                                // later respecializations reuse it.
                                if (ctxRef__ == null) {
                                    this.truffleRLanguageContextReference = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                // The cast kinds are ORed into the current bits, so kinds recorded
                                // earlier stay in place. For example, with sizeCast 0b10 and 1 for
                                // each of a, b and c, this gives 0b100 | 0x100 | 0x400 | 0x1000,
                                // and the active bit then makes it 0x1505.
                                stateBits_ = stateBits_ | (sizeCast_ << 1) | (aCast_ << 8) | (bCast_ << 10) | (cCast_ << 12);
                                this.stateBits = stateBits_ = stateBits_ | 0b1;
                                lock.unlock();
                                hasLock = false;
                                return evaluate(size_, a_, b_, c_, ctxRef__);
                            }
                        }
                    }
                }
                // Raised when an argument admits no implicit conversion. There is one null per
                // argument, since none of them has a child node.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, size, a, b, c);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * There is only one specialization, so any active state counts as monomorphic.
         */
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * The inner executor is handed to the superclass, and the state starts at 0.
         */
        public static RandFunctionsNodes.RandFunction3Node create(RandFunctionsNodes.RandFunctionExecutorBase inner) {
            return new RandFunction3NodeGen(inner);
        }
    }

    /**
     * The two-argument front end: the same scheme as the three-argument node, with size cast bits
     * 1 to 7 and a and b at bits 8 and 10.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction2Node.class)
    public static final class RandFunction2NodeGen extends RandFunctionsNodes.RandFunction2Node {

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

        private RandFunction2NodeGen(RandFunctionsNodes.RandFunctionExecutorBase inner) {
            super(inner);
        }

        /**
         * A fast path is taken only when both the size and each double argument fit their recorded
         * cast kinds.
         */
        public Object execute(Object size, Object a, Object b) {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRAbstractVector((stateBits_ & 0b11111110) >>> 1 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, size)) {
                RAbstractVector size_ = RTypesGen.asImplicitRAbstractVector((stateBits_ & 0b11111110) >>> 1 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, size);
                if (RTypesGen.isImplicitRDoubleVector((stateBits_ & 0b1100000000) >>> 8 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, a)) {
                    RDoubleVector a_ = RTypesGen.asImplicitRDoubleVector((stateBits_ & 0b1100000000) >>> 8 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, a);
                    if (RTypesGen.isImplicitRDoubleVector((stateBits_ & 0b110000000000) >>> 10 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, b)) {
                        RDoubleVector b_ = RTypesGen.asImplicitRDoubleVector((stateBits_ & 0b110000000000) >>> 10 /* extract-active evaluate(RAbstractVector, RDoubleVector, RDoubleVector, ContextReference<RContext>) */, b);
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = this.truffleRLanguageContextReference;
                        return evaluate(size_, a_, b_, ctxRef__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(size, a, b);
        }

        /**
         * Declared to return Object, unlike the three-argument form, but the value still comes
         * from evaluate.
         */
        private Object executeAndSpecialize(Object size, Object a, Object b) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits_ = this.stateBits;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int sizeCast_;
                if ((sizeCast_ = RTypesGen.specializeImplicitRAbstractVector(size)) != 0) {
                    RAbstractVector size_ = RTypesGen.asImplicitRAbstractVector(sizeCast_, size);
                    int aCast_;
                    if ((aCast_ = RTypesGen.specializeImplicitRDoubleVector(a)) != 0) {
                        RDoubleVector a_ = RTypesGen.asImplicitRDoubleVector(aCast_, a);
                        int bCast_;
                        if ((bCast_ = RTypesGen.specializeImplicitRDoubleVector(b)) != 0) {
                            RDoubleVector b_ = RTypesGen.asImplicitRDoubleVector(bCast_, b);
                            ctxRef__ = this.truffleRLanguageContextReference;
                            if (ctxRef__ == null) {
                                // Looked up lazily under the lock and cached for the fast path.
                                this.truffleRLanguageContextReference = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            // The new cast kinds are merged into the existing ones, and bit 0
                            // marks the node active.
                            stateBits_ = stateBits_ | (sizeCast_ << 1) | (aCast_ << 8) | (bCast_ << 10);
                            this.stateBits = stateBits_ = stateBits_ | 0b1;
                            lock.unlock();
                            hasLock = false;
                            return evaluate(size_, a_, b_, ctxRef__);
                        }
                    }
                }
                // Thrown when size, a or b has no implicit conversion, with one null child entry
                // for each argument.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, size, a, b);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Unspecialized until bit 0 is set, and monomorphic afterwards.
         */
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RandFunctionsNodes.RandFunction2Node create(RandFunctionsNodes.RandFunctionExecutorBase inner) {
            return new RandFunction2NodeGen(inner);
        }
    }

    /**
     * The one-argument front end, with the size cast in bits 1 to 7 and a in bits 8 to 9, both
     * feeding evaluate.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction1Node.class)
    public static final class RandFunction1NodeGen extends RandFunctionsNodes.RandFunction1Node {

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

        private RandFunction1NodeGen(RandFunctionsNodes.RandFunctionExecutorBase inner) {
            super(inner);
        }

        /**
         * Both arguments must pass the implicit cast checks recorded in the state before evaluate
         * runs here.
         */
        public Object execute(Object size, Object a) {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active evaluate(RAbstractVector, RDoubleVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRAbstractVector((stateBits_ & 0b11111110) >>> 1 /* extract-active evaluate(RAbstractVector, RDoubleVector, ContextReference<RContext>) */, size)) {
                RAbstractVector size_ = RTypesGen.asImplicitRAbstractVector((stateBits_ & 0b11111110) >>> 1 /* extract-active evaluate(RAbstractVector, RDoubleVector, ContextReference<RContext>) */, size);
                if (RTypesGen.isImplicitRDoubleVector((stateBits_ & 0b1100000000) >>> 8 /* extract-active evaluate(RAbstractVector, RDoubleVector, ContextReference<RContext>) */, a)) {
                    RDoubleVector a_ = RTypesGen.asImplicitRDoubleVector((stateBits_ & 0b1100000000) >>> 8 /* extract-active evaluate(RAbstractVector, RDoubleVector, ContextReference<RContext>) */, a);
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = this.truffleRLanguageContextReference;
                    return evaluate(size_, a_, ctxRef__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(size, a);
        }

        /**
         * Converts the size and a, fetches the context reference if needed, publishes the state,
         * and unlocks before evaluate.
         */
        private Object executeAndSpecialize(Object size, Object a) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits_ = this.stateBits;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int sizeCast_;
                if ((sizeCast_ = RTypesGen.specializeImplicitRAbstractVector(size)) != 0) {
                    RAbstractVector size_ = RTypesGen.asImplicitRAbstractVector(sizeCast_, size);
                    int aCast_;
                    if ((aCast_ = RTypesGen.specializeImplicitRDoubleVector(a)) != 0) {
                        RDoubleVector a_ = RTypesGen.asImplicitRDoubleVector(aCast_, a);
                        ctxRef__ = this.truffleRLanguageContextReference;
                        if (ctxRef__ == null) {
                            this.truffleRLanguageContextReference = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        // For example, sizeCast 0b10 and aCast 1 give 0b100 | 0x100, and the
                        // active bit makes it 0x105.
                        stateBits_ = stateBits_ | (sizeCast_ << 1) | (aCast_ << 8);
                        this.stateBits = stateBits_ = stateBits_ | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return evaluate(size_, a_, ctxRef__);
                    }
                }
                // Reached when either argument has no implicit conversion.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, size, a);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports only whether bit 0 is set, since this node has no other path.
         */
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Wraps the given inner executor in a fresh, unspecialized front end.
         */
        public static RandFunctionsNodes.RandFunction1Node create(RandFunctionsNodes.RandFunctionExecutorBase inner) {
            return new RandFunction1NodeGen(inner);
        }
    }

}
