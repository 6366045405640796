/*
 * Node factories and specialized node classes for the CachedTest nodes, all built on one pattern:
 * a state_ bit field, cache fields written under the node lock, and a fast path that reuses them.
 * A call to execute or executeInt evaluates the child and checks the state bits and cached values.
 * On a hit it calls the specialization method directly; on a miss it drops to
 * executeAndSpecialize, which takes getLock(), records a cache entry, sets a bit and releases the
 * lock before running the specialization. Bit 0 is set at construction and cleared the first time
 * executeAndSpecialize stores a new state, and getCost reads the other bits and the cache lengths.
 * Bounded caches are singly linked lists with new entries at the head and a fixed limit; past the
 * limit a node either throws UnsupportedSpecializationException or falls back to an uncached
 * specialization.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.CachedTest.BoundCache;
import com.oracle.truffle.api.dsl.test.CachedTest.BoundCacheOverflow;
import com.oracle.truffle.api.dsl.test.CachedTest.CacheDimensions1;
import com.oracle.truffle.api.dsl.test.CachedTest.CacheDimensions2;
import com.oracle.truffle.api.dsl.test.CachedTest.CacheDimensionsError1;
import com.oracle.truffle.api.dsl.test.CachedTest.CacheDimensionsError2;
import com.oracle.truffle.api.dsl.test.CachedTest.CacheDimensionsError3;
import com.oracle.truffle.api.dsl.test.CachedTest.CacheNodeWithReplace;
import com.oracle.truffle.api.dsl.test.CachedTest.CachedError1;
import com.oracle.truffle.api.dsl.test.CachedTest.CachedError2;
import com.oracle.truffle.api.dsl.test.CachedTest.CachedError3;
import com.oracle.truffle.api.dsl.test.CachedTest.ChildrenAdoption1;
import com.oracle.truffle.api.dsl.test.CachedTest.ChildrenAdoption2;
import com.oracle.truffle.api.dsl.test.CachedTest.ChildrenAdoption3;
import com.oracle.truffle.api.dsl.test.CachedTest.ChildrenAdoption4;
import com.oracle.truffle.api.dsl.test.CachedTest.MySubClass;
import com.oracle.truffle.api.dsl.test.CachedTest.NodeSubClass;
import com.oracle.truffle.api.dsl.test.CachedTest.RegressionTestWarningInIsIdentical;
import com.oracle.truffle.api.dsl.test.CachedTest.TestBoundCacheOverflowContains;
import com.oracle.truffle.api.dsl.test.CachedTest.TestCacheField;
import com.oracle.truffle.api.dsl.test.CachedTest.TestCacheMethod;
import com.oracle.truffle.api.dsl.test.CachedTest.TestCacheNodeField;
import com.oracle.truffle.api.dsl.test.CachedTest.TestCachedWithProfile;
import com.oracle.truffle.api.dsl.test.CachedTest.TestCachesOrder;
import com.oracle.truffle.api.dsl.test.CachedTest.TestCachesOrder2;
import com.oracle.truffle.api.dsl.test.CachedTest.TestCodeGenerationPosNegGuard;
import com.oracle.truffle.api.dsl.test.CachedTest.TestGuardWithCachedAndDynamicParameter;
import com.oracle.truffle.api.dsl.test.CachedTest.TestGuardWithJustCachedParameter;
import com.oracle.truffle.api.dsl.test.CachedTest.TestMultipleCaches;
import com.oracle.truffle.api.dsl.test.CachedTest.UnboundCache;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.Node.Children;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInterface;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Holds one NodeFactory per node class that takes child nodes, plus one standalone node class that
 * is built through its own static create method; getFactories exposes the factories as a single
 * list.
 */
@GeneratedBy(CachedTest.class)
public final class CachedTestFactory {

    /**
     * Returns a fixed-size list of the 27 factories in declaration order, each obtained through
     * its getInstance method, so repeated calls return lists holding the same factory objects.
     * TestCodeGenerationPosNegGuardNodeGen is not in the list because it has no factory and is
     * built only through its own create method.
     */
    public static List<NodeFactory<? extends ValueNode>> getFactories() {
        return Arrays.asList(
                        CachedTestFactory.UnboundCacheFactory.getInstance(),
                        CachedTestFactory.BoundCacheFactory.getInstance(),
                        CachedTestFactory.BoundCacheOverflowFactory.getInstance(),
                        CachedTestFactory.TestBoundCacheOverflowContainsFactory.getInstance(),
                        CachedTestFactory.TestCacheFieldFactory.getInstance(),
                        CachedTestFactory.TestCacheNodeFieldFactory.getInstance(),
                        CachedTestFactory.CacheNodeWithReplaceFactory.getInstance(),
                        CachedTestFactory.TestCacheMethodFactory.getInstance(),
                        CachedTestFactory.TestGuardWithJustCachedParameterFactory.getInstance(),
                        CachedTestFactory.TestGuardWithCachedAndDynamicParameterFactory.getInstance(),
                        CachedTestFactory.RegressionTestWarningInIsIdenticalFactory.getInstance(),
                        CachedTestFactory.TestMultipleCachesFactory.getInstance(),
                        CachedTestFactory.TestCachedWithProfileFactory.getInstance(),
                        CachedTestFactory.TestCachesOrderFactory.getInstance(),
                        CachedTestFactory.TestCachesOrder2Factory.getInstance(),
                        CachedTestFactory.CacheDimensions1Factory.getInstance(),
                        CachedTestFactory.CacheDimensions2Factory.getInstance(),
                        CachedTestFactory.ChildrenAdoption1Factory.getInstance(),
                        CachedTestFactory.ChildrenAdoption2Factory.getInstance(),
                        CachedTestFactory.ChildrenAdoption3Factory.getInstance(),
                        CachedTestFactory.ChildrenAdoption4Factory.getInstance(),
                        CachedTestFactory.CacheDimensionsError1Factory.getInstance(),
                        CachedTestFactory.CacheDimensionsError2Factory.getInstance(),
                        CachedTestFactory.CacheDimensionsError3Factory.getInstance(),
                        CachedTestFactory.CachedError1Factory.getInstance(),
                        CachedTestFactory.CachedError2Factory.getInstance(),
                        CachedTestFactory.CachedError3Factory.getInstance());
    }

    /**
     * Factory for UnboundCache nodes with one ValueNode child; both createNode and create return
     * an UnboundCacheNodeGen, and getInstance hands out one shared factory object.
     */
    @GeneratedBy(CachedTest.UnboundCache.class)
    static final class UnboundCacheFactory implements NodeFactory<CachedTest.UnboundCache> {

        @Override
        public Class<CachedTest.UnboundCache> getNodeClass() {
            return CachedTest.UnboundCache.class;
        }

        /**
         * The execution signature lists the child node types the node evaluates, here a single
         * ValueNode, which matches the one-element constructor signature below.
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        /**
         * Lists each accepted constructor signature as its own inner list; this node has exactly
         * one, a single ValueNode, and createNode checks its arguments against that shape.
         */
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public UnboundCache createNode(Object... arguments) {
            // Accepts exactly one argument, either a ValueNode or null; null is allowed by a
            // separate test because instanceof is false for null. createNode(), createNode(a, b)
            // or a non-node argument all throw IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and returns that same instance on every later
         * call; the private constructor keeps other code from making more instances.
         */
        static NodeFactory<CachedTest.UnboundCache> getInstance() {
            if (unboundCacheFactoryInstance == null) {
                unboundCacheFactoryInstance = new UnboundCacheFactory();
            }
            return unboundCacheFactoryInstance;
        }

        private static UnboundCacheFactory unboundCacheFactoryInstance;

        private UnboundCacheFactory() {
        }

        /**
         * Static entry point that builds the specialized node directly, without the varargs count
         * and type checks done in createNode.
         */
        public static UnboundCache create(ValueNode child0) {
            return new UnboundCacheNodeGen(child0);
        }

        /**
         * Specialized UnboundCache node that keeps one int from its first successful call and
         * passes it to do1 on every later call, whatever value the child produces afterwards.
         */
        @GeneratedBy(CachedTest.UnboundCache.class)
        static final class UnboundCacheNodeGen extends UnboundCache {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            /**
             * The int captured on the first specialization; it is written under the lock and is
             * never compared against later inputs.
             */
            @CompilationFinal private int do1_cachedValue_;

            private UnboundCacheNodeGen(ValueNode child0) {
                // Starts with only bit 0 set, so getCost reports UNINITIALIZED and the first call
                // misses the fast path and specializes.
                state_ = 0b1;
                this.child0_ = child0;
            }

            /**
             * Fast path: evaluates the child as an int, then calls do1 with the cached value once
             * bit 0b10 is set; otherwise it deoptimizes and specializes. For example, after a
             * first call that cached 42, a later child result of 7 calls do1(7, 42).
             */
            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child produced something other than an int; its boxed result goes to the
                    // slow path, where the SimpleTypes checks decide whether a specialization
                    // still applies or the call throws.
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    return do1(child0Value_, do1_cachedValue_);
                }
                // Compiled code must be left before state_ or the cache is rewritten, because both
                // are @CompilationFinal and code compiled against the old values would keep using
                // them.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Generic entry point that forwards to executeInt, so both entry points share one
             * state word and one cached value.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Slow path run under the node lock. It checks that the value is an integer, stores it
             * as the cached value, sets bit 0b10 and calls do1; any other value throws
             * UnsupportedSpecializationException naming the child and the value.
             */
            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                // Records whether the lock is still held, so the finally block unlocks exactly
                // once, both when the method returned after an early unlock and when it throws
                // while still locked.
                boolean hasLock = true;
                lock.lock();
                try {
                    // The mask has every bit set but the lowest, so it clears bit 0 and the state
                    // stored below no longer reads as uninitialized. Example: 0b1 becomes 0, then
                    // 0b10 once the specialization bit is added.
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        do1_cachedValue_ = child0Value_;
                        state = state | 0b10;
                        state_ = state;
                        // The lock is released before do1 runs, so the specialization body
                        // executes without holding the node lock; hasLock is cleared so the
                        // finally block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_, do1_cachedValue_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // No specialization matched: deoptimize and report the child and the offending
                    // value. state_ is not written on this path, so bit 0 stays set if this was
                    // the first call.
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    // Unlocks only on paths that still hold the lock, such as the throw above or
                    // an exception raised by the type check or conversion.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED while no specialization bit is set (the mask ignores bit 0)
             * and MONOMORPHIC once do1 is active, since this node has one specialization with a
             * single cached value.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for BoundCache nodes with one ValueNode child; it builds BoundCacheNodeGen, whose
     * cache holds at most three distinct int inputs.
     */
    @GeneratedBy(CachedTest.BoundCache.class)
    static final class BoundCacheFactory implements NodeFactory<CachedTest.BoundCache> {

        @Override
        public Class<CachedTest.BoundCache> getNodeClass() {
            return CachedTest.BoundCache.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public BoundCache createNode(Object... arguments) {
            // Same argument rule as the other one-child factories: exactly one argument, a
            // ValueNode or null; anything else is rejected with IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.BoundCache> getInstance() {
            if (boundCacheFactoryInstance == null) {
                boundCacheFactoryInstance = new BoundCacheFactory();
            }
            return boundCacheFactoryInstance;
        }

        private static BoundCacheFactory boundCacheFactoryInstance;

        private BoundCacheFactory() {
        }

        public static BoundCache create(ValueNode child0) {
            return new BoundCacheNodeGen(child0);
        }

        /**
         * Specialized BoundCache node holding a linked list of Do1Data entries, one per distinct
         * int seen, with at most three entries; a new value that finds the list full makes the
         * call throw.
         */
        @GeneratedBy(CachedTest.BoundCache.class)
        static final class BoundCacheNodeGen extends BoundCache {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            /**
             * Head of the entry list, newest first; null until the first integer arrives. Entries
             * are only ever added, never removed.
             */
            @CompilationFinal private BoundCacheNodeGen.Do1Data do1_cache;

            private BoundCacheNodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    // Looks for an entry whose cached value equals the input; the first match
                    // calls do1 with that entry's value. Example: with entries 9, 7, 5 (newest
                    // first) and input 7, the second entry matches.
                    for (BoundCacheNodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                        if (child0Value_ == s1_.cachedValue_) {
                            return do1(child0Value_, s1_.cachedValue_);
                        }
                    }
                }
                // A miss, or an empty cache, goes to the slow path, which either adds an entry or
                // throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // count1_ ends as the number of entries walked past; when no match is
                        // found it equals the list length, which is then compared against the
                        // limit of three.
                        int count1_ = 0;
                        BoundCacheNodeGen.Do1Data s1_ = do1_cache;
                        // The list is searched again under the lock because the fast-path result
                        // may be stale; finding the value here reuses its entry instead of adding
                        // a duplicate for the same int.
                        if ((state & 0b10) != 0) {
                            while (s1_ != null) {
                                if (child0Value_ == s1_.cachedValue_) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        // No matching entry: one is added only while fewer than three exist.
                        // Example: with entries for 5, 7 and 9 and input 11, count1_ is 3, no
                        // entry is added, s1_ stays null and the call throws below.
                        if (s1_ == null) {
                            int cachedValue = child0Value_;
                            if (count1_ < (3)) {
                                // The new entry links to the current head and becomes the new
                                // head, so older entries stay reachable and the newest value is
                                // the first one the fast path compares.
                                s1_ = new BoundCacheNodeGen.Do1Data(do1_cache, cachedValue);
                                do1_cache = s1_;
                                // The do1 bit is set after the head is updated, so whenever bit
                                // 0b10 is set the list holds at least one entry.
                                state = state | 0b10;
                                state_ = state;
                            }
                        }
                        // Either an existing entry or the one just added serves this input; the
                        // lock is released first so do1 runs without it.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_, s1_.cachedValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED before any specialization, MONOMORPHIC while the list holds
             * one entry, and POLYMORPHIC once a second distinct value has been cached.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero exactly when at most one bit of x is set. With the
                    // single mask 0b10 this always holds, so the result depends only on whether
                    // the list has a second entry.
                    if (((state & 0b10) & ((state & 0b10) - 1)) == 0 /* is-single-active */) {
                        BoundCacheNodeGen.Do1Data s1_ = do1_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * One cache entry: an immutable cached int plus a link to the next older entry, or
             * null at the tail.
             */
            @GeneratedBy(CachedTest.BoundCache.class)
            private static final class Do1Data {

                @CompilationFinal Do1Data next_;
                final int cachedValue_;

                Do1Data(Do1Data next_, int cachedValue_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                }
            }
        }
    }

    /**
     * Factory for BoundCacheOverflow nodes, whose cache takes two values and then routes further
     * new values to the uncached do2 specialization.
     */
    @GeneratedBy(CachedTest.BoundCacheOverflow.class)
    static final class BoundCacheOverflowFactory implements NodeFactory<CachedTest.BoundCacheOverflow> {

        @Override
        public Class<CachedTest.BoundCacheOverflow> getNodeClass() {
            return CachedTest.BoundCacheOverflow.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public BoundCacheOverflow createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.BoundCacheOverflow> getInstance() {
            if (boundCacheOverflowFactoryInstance == null) {
                boundCacheOverflowFactoryInstance = new BoundCacheOverflowFactory();
            }
            return boundCacheOverflowFactoryInstance;
        }

        private static BoundCacheOverflowFactory boundCacheOverflowFactoryInstance;

        private BoundCacheOverflowFactory() {
        }

        public static BoundCacheOverflow create(ValueNode child0) {
            return new BoundCacheOverflowNodeGen(child0);
        }

        /**
         * Specialized BoundCacheOverflow node with two specializations: do1 with a cache of up to
         * two int values, and do2, which takes any int once that cache is full.
         */
        @GeneratedBy(CachedTest.BoundCacheOverflow.class)
        static final class BoundCacheOverflowNodeGen extends BoundCacheOverflow {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private BoundCacheOverflowNodeGen.Do1Data do1_cache;

            private BoundCacheOverflowNodeGen(ValueNode child0) {
                this.state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Cached values are checked before do2, so a value that has its own entry keeps
                // going to do1 even after do2 is enabled. Example: with 1 and 2 cached and do2
                // active, input 2 calls do1 and input 3 calls do2.
                if ((state & 0b10) != 0) {
                    for (BoundCacheOverflowNodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                        if (child0Value_ == s1_.cachedValue_) {
                            return do1(child0Value_, s1_.cachedValue_);
                        }
                    }
                }
                // do2 has no guard or cache, so once bit 0b100 is set every int not matched above
                // is handled here and never reaches the slow path again.
                if ((state & 0b100) != 0) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        int count1_ = 0;
                        BoundCacheOverflowNodeGen.Do1Data s1_ = do1_cache;
                        if ((state & 0b10) != 0) {
                            while (s1_ != null) {
                                if (child0Value_ == s1_.cachedValue_) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            int cachedValue = child0Value_;
                            // Limit of two entries; a third distinct value leaves s1_ null and
                            // falls to the else branch instead of throwing.
                            if (count1_ < (2)) {
                                s1_ = new BoundCacheOverflowNodeGen.Do1Data(do1_cache, cachedValue);
                                do1_cache = s1_;
                                state = state | 0b10;
                                state_ = state;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_, s1_.cachedValue_);
                        } else {
                            // Cache full: do2 is enabled while the do1 entries and bit stay in
                            // place, so from then on both bits are set.
                            state_ = state = state | 0b100;
                            lock.unlock();
                            hasLock = false;
                            return do2(child0Value_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * With both bits set the single-active test fails and the node reports POLYMORPHIC;
             * with only do1 active the list length decides, as in the bounded cache.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The mask 0b110 covers both specializations; for state 0b110, 0b110 & 0b101
                    // is 0b100, not zero, so two active specializations never report MONOMORPHIC.
                    if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active */) {
                        BoundCacheOverflowNodeGen.Do1Data s1_ = do1_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @GeneratedBy(CachedTest.BoundCacheOverflow.class)
            private static final class Do1Data {

                @CompilationFinal Do1Data next_;
                final int cachedValue_;

                Do1Data(Do1Data next_, int cachedValue_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                }
            }
        }
    }

    /**
     * Factory for TestBoundCacheOverflowContains nodes, whose do2 specialization replaces do1
     * entirely once do1's two-entry cache overflows.
     */
    @GeneratedBy(CachedTest.TestBoundCacheOverflowContains.class)
    static final class TestBoundCacheOverflowContainsFactory implements NodeFactory<CachedTest.TestBoundCacheOverflowContains> {

        @Override
        public Class<CachedTest.TestBoundCacheOverflowContains> getNodeClass() {
            return CachedTest.TestBoundCacheOverflowContains.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public TestBoundCacheOverflowContains createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.TestBoundCacheOverflowContains> getInstance() {
            if (testBoundCacheOverflowContainsFactoryInstance == null) {
                testBoundCacheOverflowContainsFactoryInstance = new TestBoundCacheOverflowContainsFactory();
            }
            return testBoundCacheOverflowContainsFactoryInstance;
        }

        private static TestBoundCacheOverflowContainsFactory testBoundCacheOverflowContainsFactoryInstance;

        private TestBoundCacheOverflowContainsFactory() {
        }

        public static TestBoundCacheOverflowContains create(ValueNode child0) {
            return new TestBoundCacheOverflowContainsNodeGen(child0);
        }

        /**
         * Specialized node where enabling do2 excludes do1: the do1 cache is dropped and an
         * exclude bit stops do1 from being chosen again.
         */
        @GeneratedBy(CachedTest.TestBoundCacheOverflowContains.class)
        static final class TestBoundCacheOverflowContainsNodeGen extends TestBoundCacheOverflowContains {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            /**
             * Exclusion bits for specializations removed by another one; bit 0b1 means do1 may no
             * longer be instantiated. It is only ever set, never cleared.
             */
            @CompilationFinal private int exclude_;
            @CompilationFinal private TestBoundCacheOverflowContainsNodeGen.Do1Data do1_cache;

            private TestBoundCacheOverflowContainsNodeGen(ValueNode child0) {
                this.state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // After exclusion bit 0b10 is cleared, so this loop is skipped and every int goes
                // to do2 below.
                if ((state & 0b10) != 0) {
                    for (TestBoundCacheOverflowContainsNodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                        if (child0Value_ == s1_.cachedValue_) {
                            return do1(child0Value_, s1_.cachedValue_);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    // Read under the lock together with state_, so the exclusion decision and the
                    // state update below use one consistent snapshot.
                    int exclude = exclude_;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // do1 is tried only while it is not excluded; once excluded, every integer
                        // skips straight to the do2 setup below.
                        if ((exclude & 0b1) == 0 /* is-not-exclude */) {
                            int count1_ = 0;
                            TestBoundCacheOverflowContainsNodeGen.Do1Data s1_ = do1_cache;
                            if ((state & 0b10) != 0) {
                                while (s1_ != null) {
                                    if (child0Value_ == s1_.cachedValue_) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            if (s1_ == null) {
                                int cachedValue = child0Value_;
                                if (count1_ < (2)) {
                                    s1_ = new TestBoundCacheOverflowContainsNodeGen.Do1Data(do1_cache, cachedValue);
                                    do1_cache = s1_;
                                    state = state | 0b10;
                                    state_ = state;
                                }
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return do1(child0Value_, s1_.cachedValue_);
                            }
                        }
                        // Reached when do1 is excluded or its cache is full: mark do1 excluded,
                        // clear its bit, drop the list and set the do2 bit before calling do2.
                        // Example: after inputs 1 and 2 fill the cache, input 3 lands here and
                        // leaves state 0b100 with a null cache.
                        exclude_ = exclude = exclude | 0b1;
                        state = state & 0b11111111111111111111111111111101;
                        do1_cache = null;
                        state_ = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return do2(child0Value_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Once do1 is excluded the list is null and only 0b100 is set, so the node reports
             * MONOMORPHIC; before that, two cached do1 values make it POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active */) {
                        TestBoundCacheOverflowContainsNodeGen.Do1Data s1_ = do1_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @GeneratedBy(CachedTest.TestBoundCacheOverflowContains.class)
            private static final class Do1Data {

                @CompilationFinal Do1Data next_;
                final int cachedValue_;

                Do1Data(Do1Data next_, int cachedValue_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                }
            }
        }
    }

    /**
     * Factory for TestCacheField nodes, whose cached value comes from the member named field
     * rather than from the input.
     */
    @GeneratedBy(CachedTest.TestCacheField.class)
    static final class TestCacheFieldFactory implements NodeFactory<CachedTest.TestCacheField> {

        @Override
        public Class<CachedTest.TestCacheField> getNodeClass() {
            return CachedTest.TestCacheField.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public TestCacheField createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.TestCacheField> getInstance() {
            if (testCacheFieldFactoryInstance == null) {
                testCacheFieldFactoryInstance = new TestCacheFieldFactory();
            }
            return testCacheFieldFactoryInstance;
        }

        private static TestCacheFieldFactory testCacheFieldFactoryInstance;

        private TestCacheFieldFactory() {
        }

        public static TestCacheField create(ValueNode child0) {
            return new TestCacheFieldNodeGen(child0);
        }

        /**
         * Specialized node whose single cached int is copied from field on the first successful
         * call; the fast path reads only that copy, so later changes to field are not seen by do1.
         */
        @GeneratedBy(CachedTest.TestCacheField.class)
        static final class TestCacheFieldNodeGen extends TestCacheField {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private int do1_cachedValue_;

            private TestCacheFieldNodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    return do1(child0Value_, do1_cachedValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // The cached value comes from field, not from child0Value_, which is only
                        // type-checked here. Example: with field 3 and input 10, do1(10, 3) is
                        // called.
                        do1_cachedValue_ = field;
                        state = state | 0b10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_, do1_cachedValue_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for TestCacheNodeField nodes, which take an int constructor argument in addition to
     * the child node.
     */
    @GeneratedBy(CachedTest.TestCacheNodeField.class)
    static final class TestCacheNodeFieldFactory implements NodeFactory<CachedTest.TestCacheNodeField> {

        @Override
        public Class<CachedTest.TestCacheNodeField> getNodeClass() {
            return CachedTest.TestCacheNodeField.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            // The constructor signature has two entries, a ValueNode and a primitive int, while
            // the execution signature lists only the child, because the int is a fixed constructor
            // value and is not evaluated.
            return Arrays.asList(Arrays.asList(ValueNode.class, Integer.TYPE));
        }

        @Override
        public TestCacheNodeField createNode(Object... arguments) {
            // The second argument must be a boxed Integer; null fails instanceof and is rejected,
            // so the unboxing below cannot throw. Example: createNode(child, 5) succeeds,
            // createNode(child, 5L) throws IllegalArgumentException.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof ValueNode) && (arguments[1] instanceof Integer)) {
                return create((ValueNode) arguments[0], (Integer) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.TestCacheNodeField> getInstance() {
            if (testCacheNodeFieldFactoryInstance == null) {
                testCacheNodeFieldFactoryInstance = new TestCacheNodeFieldFactory();
            }
            return testCacheNodeFieldFactoryInstance;
        }

        private static TestCacheNodeFieldFactory testCacheNodeFieldFactoryInstance;

        private TestCacheNodeFieldFactory() {
        }

        public static TestCacheNodeField create(ValueNode child0, int field) {
            return new TestCacheNodeFieldNodeGen(child0, field);
        }

        @GeneratedBy(CachedTest.TestCacheNodeField.class)
        static final class TestCacheNodeFieldNodeGen extends TestCacheNodeField {

            /**
             * Value supplied at construction and copied into the cache on the first
             * specialization; it is final, so the cached copy always equals it.
             */
            private final int field;
            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private int do1_cachedValue_;

            private TestCacheNodeFieldNodeGen(ValueNode child0, int field) {
                state_ = 0b1;
                this.field = field;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    return do1(child0Value_, do1_cachedValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // Caches the constructor's field value, not the child's result; every
                        // later do1 call gets that same number.
                        do1_cachedValue_ = field;
                        state = state | 0b10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_, do1_cachedValue_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for CacheNodeWithReplace nodes, whose cached value is a newly created child node.
     */
    @GeneratedBy(CachedTest.CacheNodeWithReplace.class)
    static final class CacheNodeWithReplaceFactory implements NodeFactory<CachedTest.CacheNodeWithReplace> {

        @Override
        public Class<CachedTest.CacheNodeWithReplace> getNodeClass() {
            return CachedTest.CacheNodeWithReplace.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CacheNodeWithReplace createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.CacheNodeWithReplace> getInstance() {
            if (cacheNodeWithReplaceFactoryInstance == null) {
                cacheNodeWithReplaceFactoryInstance = new CacheNodeWithReplaceFactory();
            }
            return cacheNodeWithReplaceFactoryInstance;
        }

        private static CacheNodeWithReplaceFactory cacheNodeWithReplaceFactoryInstance;

        private CacheNodeWithReplaceFactory() {
        }

        public static CacheNodeWithReplace create(ValueNode child0) {
            return new CacheNodeWithReplaceNodeGen(child0);
        }

        /**
         * Specialized node that creates one NodeSubClass on the first integer and passes that same
         * node to every later do1 call.
         */
        @GeneratedBy(CachedTest.CacheNodeWithReplace.class)
        static final class CacheNodeWithReplaceNodeGen extends CacheNodeWithReplace {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @Child private NodeSubClass do1_cachedNode_;

            private CacheNodeWithReplaceNodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    return do1(child0Value_, do1_cachedNode_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // insert adopts the new node as a child of this node before it is stored,
                        // so it already has this node as parent when do1 first receives it.
                        do1_cachedNode_ = super.<NodeSubClass> insert(new NodeSubClass());
                        state = state | 0b10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_, do1_cachedNode_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for TestCacheMethod nodes, which cache the result of someMethod applied to the first
     * input.
     */
    @GeneratedBy(CachedTest.TestCacheMethod.class)
    static final class TestCacheMethodFactory implements NodeFactory<CachedTest.TestCacheMethod> {

        @Override
        public Class<CachedTest.TestCacheMethod> getNodeClass() {
            return CachedTest.TestCacheMethod.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public TestCacheMethod createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.TestCacheMethod> getInstance() {
            if (testCacheMethodFactoryInstance == null) {
                testCacheMethodFactoryInstance = new TestCacheMethodFactory();
            }
            return testCacheMethodFactoryInstance;
        }

        private static TestCacheMethodFactory testCacheMethodFactoryInstance;

        private TestCacheMethodFactory() {
        }

        public static TestCacheMethod create(ValueNode child0) {
            return new TestCacheMethodNodeGen(child0);
        }

        /**
         * Specialized node that computes someMethod once, on the first integer, and reuses that
         * result for all later inputs.
         */
        @GeneratedBy(CachedTest.TestCacheMethod.class)
        static final class TestCacheMethodNodeGen extends TestCacheMethod {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private int do1_cachedValue_;

            private TestCacheMethodNodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    return do1(child0Value_, do1_cachedValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // someMethod runs under the lock, once per successful specialization;
                        // later inputs never call it. Example: if the first input is 4, the field
                        // holds someMethod(4) and a later input 9 calls do1(9, someMethod(4)).
                        do1_cachedValue_ = someMethod(child0Value_);
                        state = state | 0b10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_, do1_cachedValue_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for TestGuardWithJustCachedParameter nodes, whose guard reads only the cached value.
     */
    @GeneratedBy(CachedTest.TestGuardWithJustCachedParameter.class)
    static final class TestGuardWithJustCachedParameterFactory implements NodeFactory<CachedTest.TestGuardWithJustCachedParameter> {

        @Override
        public Class<CachedTest.TestGuardWithJustCachedParameter> getNodeClass() {
            return CachedTest.TestGuardWithJustCachedParameter.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public TestGuardWithJustCachedParameter createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.TestGuardWithJustCachedParameter> getInstance() {
            if (testGuardWithJustCachedParameterFactoryInstance == null) {
                testGuardWithJustCachedParameterFactoryInstance = new TestGuardWithJustCachedParameterFactory();
            }
            return testGuardWithJustCachedParameterFactoryInstance;
        }

        private static TestGuardWithJustCachedParameterFactory testGuardWithJustCachedParameterFactoryInstance;

        private TestGuardWithJustCachedParameterFactory() {
        }

        public static TestGuardWithJustCachedParameter create(ValueNode child0) {
            return new TestGuardWithJustCachedParameterNodeGen(child0);
        }

        /**
         * Specialized node whose guard depends only on the cached value, so it is tested once,
         * when the value is cached, and only asserted afterwards.
         */
        @GeneratedBy(CachedTest.TestGuardWithJustCachedParameter.class)
        static final class TestGuardWithJustCachedParameterNodeGen extends TestGuardWithJustCachedParameter {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private int do1_cachedValue_;

            private TestGuardWithJustCachedParameterNodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    // For a fixed cached value the guard's outcome is taken as settled, so it is
                    // asserted rather than tested; with assertions disabled no check runs on the
                    // fast path.
                    assert TestGuardWithJustCachedParameter.someMethod(do1_cachedValue_);
                    return do1(child0Value_, do1_cachedValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // The first integer is cached only if someMethod accepts it; otherwise
                        // nothing is stored, the call throws, and the node stays unspecialized so
                        // a later input can try again.
                        if (TestGuardWithJustCachedParameter.someMethod((child0Value_))) {
                            do1_cachedValue_ = child0Value_;
                            state = state | 0b10;
                            state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_, do1_cachedValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for TestGuardWithCachedAndDynamicParameter nodes, which mix a per-call guard with a
     * guard on the cached value.
     */
    @GeneratedBy(CachedTest.TestGuardWithCachedAndDynamicParameter.class)
    static final class TestGuardWithCachedAndDynamicParameterFactory implements NodeFactory<CachedTest.TestGuardWithCachedAndDynamicParameter> {

        @Override
        public Class<CachedTest.TestGuardWithCachedAndDynamicParameter> getNodeClass() {
            return CachedTest.TestGuardWithCachedAndDynamicParameter.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public TestGuardWithCachedAndDynamicParameter createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.TestGuardWithCachedAndDynamicParameter> getInstance() {
            if (testGuardWithCachedAndDynamicParameterFactoryInstance == null) {
                testGuardWithCachedAndDynamicParameterFactoryInstance = new TestGuardWithCachedAndDynamicParameterFactory();
            }
            return testGuardWithCachedAndDynamicParameterFactoryInstance;
        }

        private static TestGuardWithCachedAndDynamicParameterFactory testGuardWithCachedAndDynamicParameterFactoryInstance;

        private TestGuardWithCachedAndDynamicParameterFactory() {
        }

        public static TestGuardWithCachedAndDynamicParameter create(ValueNode child0) {
            return new TestGuardWithCachedAndDynamicParameterNodeGen(child0);
        }

        /**
         * Specialized node with two guards: dynamicMethod on the current input, tested on every
         * call, and cachedMethod on the cached value, tested only when caching.
         */
        @GeneratedBy(CachedTest.TestGuardWithCachedAndDynamicParameter.class)
        static final class TestGuardWithCachedAndDynamicParameterNodeGen extends TestGuardWithCachedAndDynamicParameter {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private int do1_cachedValue_;

            private TestGuardWithCachedAndDynamicParameterNodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    // A false dynamicMethod result sends the call to the slow path, which tests it
                    // again and throws if it is still false.
                    if (dynamicMethod((child0Value_))) {
                        assert cachedMethod(do1_cachedValue_);
                        return do1(child0Value_, do1_cachedValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // Both guards must hold for the incoming value before it is cached; if
                        // either fails nothing is stored and UnsupportedSpecializationException
                        // follows. When both pass, this value replaces any earlier cached value.
                        if (dynamicMethod((child0Value_))) {
                            if (cachedMethod((child0Value_))) {
                                do1_cachedValue_ = child0Value_;
                                state = state | 0b10;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return do1(child0Value_, do1_cachedValue_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for RegressionTestWarningInIsIdentical nodes with two ValueNode children.
     */
    @GeneratedBy(CachedTest.RegressionTestWarningInIsIdentical.class)
    static final class RegressionTestWarningInIsIdenticalFactory implements NodeFactory<CachedTest.RegressionTestWarningInIsIdentical> {

        @Override
        public Class<CachedTest.RegressionTestWarningInIsIdentical> getNodeClass() {
            return CachedTest.RegressionTestWarningInIsIdentical.class;
        }

        @Override
        public List getExecutionSignature() {
            // Two execution entries, one per child; execute evaluates them in this order, first
            // child then second.
            return Arrays.asList(ValueNode.class, ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class, ValueNode.class));
        }

        @Override
        public RegressionTestWarningInIsIdentical createNode(Object... arguments) {
            // Each of the two arguments may be a ValueNode or null; a wrong count or a non-node
            // argument is rejected.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof ValueNode) && (arguments[1] == null || arguments[1] instanceof ValueNode)) {
                return create((ValueNode) arguments[0], (ValueNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.RegressionTestWarningInIsIdentical> getInstance() {
            if (regressionTestWarningInIsIdenticalFactoryInstance == null) {
                regressionTestWarningInIsIdenticalFactoryInstance = new RegressionTestWarningInIsIdenticalFactory();
            }
            return regressionTestWarningInIsIdenticalFactoryInstance;
        }

        private static RegressionTestWarningInIsIdenticalFactory regressionTestWarningInIsIdenticalFactoryInstance;

        private RegressionTestWarningInIsIdenticalFactory() {
        }

        public static RegressionTestWarningInIsIdentical create(ValueNode child0, ValueNode child1) {
            return new RegressionTestWarningInIsIdenticalNodeGen(child0, child1);
        }

        /**
         * Specialized node that caches up to three String values of the second child, each paired
         * with a call handle produced by RegressionTestWarningInIsIdentical.create.
         */
        @GeneratedBy(CachedTest.RegressionTestWarningInIsIdentical.class)
        static final class RegressionTestWarningInIsIdenticalNodeGen extends RegressionTestWarningInIsIdentical {

            @Child private ValueNode child0_;
            @Child private ValueNode child1_;

            @CompilationFinal private int state_;
            @CompilationFinal private RegressionTestWarningInIsIdenticalNodeGen.DirectAccessData directAccess_cache;

            private RegressionTestWarningInIsIdenticalNodeGen(ValueNode child0, ValueNode child1) {
                state_ = 0b1;
                this.child0_ = child0;
                this.child1_ = child1;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                // Both children are evaluated as Objects before any type check, so both run even
                // when the first value is not a String.
                Object child0Value_ = this.child0_.execute(frameValue);
                Object child1Value_ = this.child1_.execute(frameValue);
                if ((state & 0b10) != 0) {
                    if (child0Value_ instanceof String) {
                        String child0Value__ = (String) child0Value_;
                        if (child1Value_ instanceof String) {
                            String child1Value__ = (String) child1Value_;
                            for (RegressionTestWarningInIsIdenticalNodeGen.DirectAccessData s1_ = directAccess_cache; s1_ != null; s1_ = s1_.next_) {
                                // Strings are matched by reference with ==, not by equals, so two
                                // equal strings that are different objects use different entries.
                                // Example: a literal and a new String with the same text fill two
                                // of the three slots.
                                if (s1_.cachedName_ == (child1Value__)) {
                                    return directAccess(child0Value__, child1Value__, s1_.cachedName_, s1_.callHandle_);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            private Object executeAndSpecialize(Object child0Value, Object child1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    String child0Value_;
                    String child1Value_;
                    if (child0Value instanceof String) {
                        child0Value_ = (String) child0Value;
                        if (child1Value instanceof String) {
                            child1Value_ = (String) child1Value;
                            int count1_ = 0;
                            RegressionTestWarningInIsIdenticalNodeGen.DirectAccessData s1_ = directAccess_cache;
                            if ((state & 0b10) != 0) {
                                while (s1_ != null) {
                                    if (s1_.cachedName_ == (child1Value_)) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            if (s1_ == null) {
                                // The key is the second child's String; the first value only feeds
                                // create when the entry is built and is not stored.
                                String cachedName = (child1Value_);
                                if (count1_ < (3)) {
                                    // The call handle is created once per new entry, under the
                                    // lock, from the current pair of strings; later calls with the
                                    // same second string reuse it even if the first string
                                    // differs.
                                    Object callHandle = RegressionTestWarningInIsIdentical.create(child0Value_, child1Value_);
                                    s1_ = new RegressionTestWarningInIsIdenticalNodeGen.DirectAccessData(directAccess_cache, cachedName, callHandle);
                                    directAccess_cache = s1_;
                                    state = state | 0b10;
                                    state_ = state;
                                }
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return directAccess(child0Value_, child1Value_, s1_.cachedName_, s1_.callHandle_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Both children and both values are reported, since a non-String on either
                    // side can cause the failure.
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_, this.child1_}, child0Value, child1Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same cost rule as the other single-specialization bounded caches: one cached string
             * reports MONOMORPHIC, two or three report POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state & 0b10) & ((state & 0b10) - 1)) == 0 /* is-single-active */) {
                        RegressionTestWarningInIsIdenticalNodeGen.DirectAccessData s1_ = directAccess_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Cache entry pairing one second-child string with its call handle, linked to the next
             * older entry.
             */
            @GeneratedBy(CachedTest.RegressionTestWarningInIsIdentical.class)
            private static final class DirectAccessData {

                @CompilationFinal RegressionTestWarningInIsIdenticalNodeGen.DirectAccessData next_;
                final String cachedName_;
                final Object callHandle_;

                DirectAccessData(RegressionTestWarningInIsIdenticalNodeGen.DirectAccessData next_, String cachedName_, Object callHandle_) {
                    this.next_ = next_;
                    this.cachedName_ = cachedName_;
                    this.callHandle_ = callHandle_;
                }
            }
        }
    }

    /**
     * Factory for TestMultipleCaches nodes, which keep two cached values for a single
     * specialization.
     */
    @GeneratedBy(CachedTest.TestMultipleCaches.class)
    static final class TestMultipleCachesFactory implements NodeFactory<CachedTest.TestMultipleCaches> {

        @Override
        public Class<CachedTest.TestMultipleCaches> getNodeClass() {
            return CachedTest.TestMultipleCaches.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public TestMultipleCaches createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.TestMultipleCaches> getInstance() {
            if (testMultipleCachesFactoryInstance == null) {
                testMultipleCachesFactoryInstance = new TestMultipleCachesFactory();
            }
            return testMultipleCachesFactoryInstance;
        }

        private static TestMultipleCachesFactory testMultipleCachesFactoryInstance;

        private TestMultipleCachesFactory() {
        }

        public static TestMultipleCaches create(ValueNode child0) {
            return new TestMultipleCachesNodeGen(child0);
        }

        /**
         * Specialized node that stores the first integer twice, once for each of do1's two cached
         * arguments.
         */
        @GeneratedBy(CachedTest.TestMultipleCaches.class)
        static final class TestMultipleCachesNodeGen extends TestMultipleCaches {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private int do1_cachedValue1_;
            @CompilationFinal private int do1_cachedValue2_;

            private TestMultipleCachesNodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    return do1(child0Value_, do1_cachedValue1_, do1_cachedValue2_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // Both cached fields take the same input. Example: a first input 6 leads
                        // to do1(6, 6, 6), and a later input 2 to do1(2, 6, 6).
                        do1_cachedValue1_ = child0Value_;
                        do1_cachedValue2_ = child0Value_;
                        state = state | 0b10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_, do1_cachedValue1_, do1_cachedValue2_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for TestCachedWithProfile nodes, which cache one object made by MySubClass.create.
     */
    @GeneratedBy(CachedTest.TestCachedWithProfile.class)
    static final class TestCachedWithProfileFactory implements NodeFactory<CachedTest.TestCachedWithProfile> {

        @Override
        public Class<CachedTest.TestCachedWithProfile> getNodeClass() {
            return CachedTest.TestCachedWithProfile.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public TestCachedWithProfile createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.TestCachedWithProfile> getInstance() {
            if (testCachedWithProfileFactoryInstance == null) {
                testCachedWithProfileFactoryInstance = new TestCachedWithProfileFactory();
            }
            return testCachedWithProfileFactoryInstance;
        }

        private static TestCachedWithProfileFactory testCachedWithProfileFactoryInstance;

        private TestCachedWithProfileFactory() {
        }

        public static TestCachedWithProfile create(ValueNode child0) {
            return new TestCachedWithProfileNodeGen(child0);
        }

        /**
         * Specialized node that creates one MySubClass object on the first integer and passes that
         * same object to every later do1 call.
         */
        @GeneratedBy(CachedTest.TestCachedWithProfile.class)
        static final class TestCachedWithProfileNodeGen extends TestCachedWithProfile {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private MySubClass do1_mySubclass_;

            private TestCachedWithProfileNodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    return do1(child0Value_, do1_mySubclass_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // Created under the lock during specialization; the fast path only reads
                        // the field and never calls create again.
                        do1_mySubclass_ = MySubClass.create();
                        state = state | 0b10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_, do1_mySubclass_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for TestCachesOrder nodes, whose cached values are computed as a chain from the
     * input.
     */
    @GeneratedBy(CachedTest.TestCachesOrder.class)
    static final class TestCachesOrderFactory implements NodeFactory<CachedTest.TestCachesOrder> {

        @Override
        public Class<CachedTest.TestCachesOrder> getNodeClass() {
            return CachedTest.TestCachesOrder.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public TestCachesOrder createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.TestCachesOrder> getInstance() {
            if (testCachesOrderFactoryInstance == null) {
                testCachesOrderFactoryInstance = new TestCachesOrderFactory();
            }
            return testCachesOrderFactoryInstance;
        }

        private static TestCachesOrderFactory testCachesOrderFactoryInstance;

        private TestCachesOrderFactory() {
        }

        public static TestCachesOrder create(ValueNode child0) {
            return new TestCachesOrderNodeGen(child0);
        }

        /**
         * Specialized node caching three values derived from the first integer whose derived guard
         * value is non-zero; that single entry then serves every later integer without comparing
         * inputs.
         */
        @GeneratedBy(CachedTest.TestCachesOrder.class)
        static final class TestCachesOrderNodeGen extends TestCachesOrder {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            /**
             * A single entry with no next link: at most one entry exists, and it is replaced only
             * if the slow path runs again and succeeds.
             */
            @CompilationFinal private TestCachesOrderNodeGen.Do1Data do1_cache;

            private TestCachesOrderNodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    TestCachesOrderNodeGen.Do1Data s1_ = do1_cache;
                    if (s1_ != null) {
                        // The guard on boundByGuard_ was tested when the entry was made and the
                        // entry's fields are final, so here it is only asserted.
                        assert s1_.boundByGuard_ != 0;
                        return do1(child0Value_, s1_.intermediateValue_, s1_.boundByGuard_, s1_.notBoundByGuards_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        // Cached values are computed in dependency order: intermediateValue from
                        // the input, boundByGuard from intermediateValue, then the guard, and only
                        // then the new Object, so nothing is allocated for an input that fails the
                        // guard.
                        int intermediateValue = get(child0Value_);
                        int boundByGuard = transform(intermediateValue);
                        // A zero result rejects the input: nothing is cached and the call throws.
                        // Example: if transform(get(x)) is 0, the node stays unspecialized for
                        // input x.
                        if (boundByGuard != 0) {
                            Object notBoundByGuards = new Object();
                            TestCachesOrderNodeGen.Do1Data s1_ = new TestCachesOrderNodeGen.Do1Data(intermediateValue, boundByGuard, notBoundByGuards);
                            do1_cache = s1_;
                            state = state | 0b10;
                            state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_, s1_.intermediateValue_, s1_.boundByGuard_, s1_.notBoundByGuards_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Immutable bundle of the three cached values that are passed together to do1.
             */
            @GeneratedBy(CachedTest.TestCachesOrder.class)
            private static final class Do1Data {

                final int intermediateValue_;
                final int boundByGuard_;
                final Object notBoundByGuards_;

                Do1Data(int intermediateValue_, int boundByGuard_, Object notBoundByGuards_) {
                    this.intermediateValue_ = intermediateValue_;
                    this.boundByGuard_ = boundByGuard_;
                    this.notBoundByGuards_ = notBoundByGuards_;
                }
            }
        }
    }

    /**
     * Factory for TestCachesOrder2 nodes, which key their chained cached values by the input
     * value.
     */
    @GeneratedBy(CachedTest.TestCachesOrder2.class)
    static final class TestCachesOrder2Factory implements NodeFactory<CachedTest.TestCachesOrder2> {

        @Override
        public Class<CachedTest.TestCachesOrder2> getNodeClass() {
            return CachedTest.TestCachesOrder2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public TestCachesOrder2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.TestCachesOrder2> getInstance() {
            if (testCachesOrder2FactoryInstance == null) {
                testCachesOrder2FactoryInstance = new TestCachesOrder2Factory();
            }
            return testCachesOrder2FactoryInstance;
        }

        private static TestCachesOrder2Factory testCachesOrder2FactoryInstance;

        private TestCachesOrder2Factory() {
        }

        public static TestCachesOrder2 create(ValueNode child0) {
            return new TestCachesOrder2NodeGen(child0);
        }

        /**
         * Specialized node keeping up to three entries, one per distinct integer, each with its
         * own chained values computed when the entry is created.
         */
        @GeneratedBy(CachedTest.TestCachesOrder2.class)
        static final class TestCachesOrder2NodeGen extends TestCachesOrder2 {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private TestCachesOrder2NodeGen.Do1Data do1_cache;

            private TestCachesOrder2NodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    for (TestCachesOrder2NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                        // Entries are matched on the cached input alone; the other three values
                        // are read from the matching entry and never recomputed on the fast path.
                        if (s1_.cachedValue_ == (child0Value_)) {
                            return do1(child0Value_, s1_.cachedValue_, s1_.intermediateValue_, s1_.boundByGuard_, s1_.notBoundByGuards_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int child0Value_;
                    if (SimpleTypes.isInteger(child0Value)) {
                        child0Value_ = SimpleTypes.asInteger(child0Value);
                        int count1_ = 0;
                        TestCachesOrder2NodeGen.Do1Data s1_ = do1_cache;
                        if ((state & 0b10) != 0) {
                            while (s1_ != null) {
                                if (s1_.cachedValue_ == (child0Value_)) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            int cachedValue = child0Value_;
                            // get, transform and the new Object are evaluated only when a free
                            // slot exists, and no guard rejects the results here. Example: a
                            // fourth distinct integer skips this block and the call throws below.
                            if (count1_ < (3)) {
                                int intermediateValue = get(cachedValue);
                                int boundByGuard = transform(intermediateValue);
                                Object notBoundByGuards = new Object();
                                s1_ = new TestCachesOrder2NodeGen.Do1Data(do1_cache, cachedValue, intermediateValue, boundByGuard, notBoundByGuards);
                                do1_cache = s1_;
                                state = state | 0b10;
                                state_ = state;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_, s1_.cachedValue_, s1_.intermediateValue_, s1_.boundByGuard_, s1_.notBoundByGuards_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state & 0b10) & ((state & 0b10) - 1)) == 0 /* is-single-active */) {
                        TestCachesOrder2NodeGen.Do1Data s1_ = do1_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @GeneratedBy(CachedTest.TestCachesOrder2.class)
            private static final class Do1Data {

                @CompilationFinal Do1Data next_;
                final int cachedValue_;
                final int intermediateValue_;
                final int boundByGuard_;
                final Object notBoundByGuards_;

                Do1Data(Do1Data next_, int cachedValue_, int intermediateValue_, int boundByGuard_, Object notBoundByGuards_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                    this.intermediateValue_ = intermediateValue_;
                    this.boundByGuard_ = boundByGuard_;
                    this.notBoundByGuards_ = notBoundByGuards_;
                }
            }
        }
    }

    /**
     * Node without children that takes its argument directly; do0 handles integers that pass
     * guard, and do1 handles integers that fail it, using up to three cached values produced by
     * get.
     */
    @GeneratedBy(CachedTest.TestCodeGenerationPosNegGuard.class)
    static final class TestCodeGenerationPosNegGuardNodeGen extends TestCodeGenerationPosNegGuard {

        /**
         * Bits: 0b1 unspecialized, 0b10 do0 active, 0b100 do1 active.
         */
        @CompilationFinal private int state_;
        @CompilationFinal private TestCodeGenerationPosNegGuardNodeGen.Do1Data do1_cache;

        private TestCodeGenerationPosNegGuardNodeGen() {
            state_ = 0b1;
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public int execute(Object arg0Value) {
            int state = state_;
            // Both specializations need an Integer, so the type test and the guard checks run only
            // if at least one of them is active.
            if ((state & 0b110) != 0) {
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    // do0 needs no cache: a passing guard is enough to call it.
                    if ((state & 0b10) != 0) {
                        if (guard(arg0Value_)) {
                            return do0(arg0Value_);
                        }
                    }
                    if ((state & 0b100) != 0) {
                        // do1 applies only when guard fails, and then to the first entry whose
                        // cached value differs from the input. Example: with entries 8 (newest)
                        // and 3 and input 8, the entry for 8 is skipped and do1(8, 3) is called.
                        if (!(guard(arg0Value_))) {
                            for (TestCodeGenerationPosNegGuardNodeGen.Do1Data s2_ = do1_cache; s2_ != null; s2_ = s2_.next_) {
                                if (arg0Value_ != s2_.cachedValue_) {
                                    return do1(arg0Value_, s2_.cachedValue_);
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private int executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & 0b11111111111111111111111111111110;
                int arg0Value_;
                if (arg0Value instanceof Integer) {
                    arg0Value_ = (int) arg0Value;
                    // guard is tested first; an integer that passes enables do0 without touching
                    // the cache.
                    if (guard(arg0Value_)) {
                        state = state | 0b10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do0(arg0Value_);
                    }
                    // The negated guard is tested again rather than assumed, matching the
                    // condition under which the do1 entries are used on the fast path.
                    if (!(guard(arg0Value_))) {
                        int count2_ = 0;
                        TestCodeGenerationPosNegGuardNodeGen.Do1Data s2_ = do1_cache;
                        if ((state & 0b100) != 0) {
                            while (s2_ != null) {
                                // An entry is reused when its cached value differs from the input;
                                // count2_ counts the entries skipped because they equal it.
                                if (arg0Value_ != s2_.cachedValue_) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // A new cached value is computed from the input and stored only if it
                            // differs from the input and fewer than three entries exist. Example:
                            // if get(5) returns 5, no entry is made and, with no other usable
                            // entry, the call throws.
                            int cachedValue = get(arg0Value_);
                            if (arg0Value_ != cachedValue && count2_ < (3)) {
                                s2_ = new TestCodeGenerationPosNegGuardNodeGen.Do1Data(do1_cache, cachedValue);
                                do1_cache = s2_;
                                state = state | 0b100;
                                state_ = state;
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return do1(arg0Value_, s2_.cachedValue_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // This node has no child nodes, so the node array holds a single null alongside
                // the argument.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11111111111111111111111111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // If only do0 is active the do1 list is null and the node reports MONOMORPHIC; if
                // both bits are set it reports POLYMORPHIC; if only do1 is active the list length
                // decides.
                if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active */) {
                    TestCodeGenerationPosNegGuardNodeGen.Do1Data s2_ = do1_cache;
                    {
                        if (s2_ == null || s2_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The only way to build this node: its constructor is private and no factory exists for
         * it.
         */
        public static TestCodeGenerationPosNegGuard create() {
            return new TestCodeGenerationPosNegGuardNodeGen();
        }

        @GeneratedBy(CachedTest.TestCodeGenerationPosNegGuard.class)
        private static final class Do1Data {

            @CompilationFinal TestCodeGenerationPosNegGuardNodeGen.Do1Data next_;
            final int cachedValue_;

            Do1Data(TestCodeGenerationPosNegGuardNodeGen.Do1Data next_, int cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }
        }
    }

    /**
     * Factory for CacheDimensions1 nodes, which cache int arrays.
     */
    @GeneratedBy(CachedTest.CacheDimensions1.class)
    static final class CacheDimensions1Factory implements NodeFactory<CachedTest.CacheDimensions1> {

        @Override
        public Class<CachedTest.CacheDimensions1> getNodeClass() {
            return CachedTest.CacheDimensions1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CacheDimensions1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.CacheDimensions1> getInstance() {
            if (cacheDimensions1FactoryInstance == null) {
                cacheDimensions1FactoryInstance = new CacheDimensions1Factory();
            }
            return cacheDimensions1FactoryInstance;
        }

        private static CacheDimensions1Factory cacheDimensions1FactoryInstance;

        private CacheDimensions1Factory() {
        }

        public static CacheDimensions1 create(ValueNode child0) {
            return new CacheDimensions1NodeGen(child0);
        }

        /**
         * Specialized node caching up to three int[] objects, matched by reference rather than by
         * content.
         */
        @GeneratedBy(CachedTest.CacheDimensions1.class)
        static final class CacheDimensions1NodeGen extends CacheDimensions1 {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private CacheDimensions1NodeGen.Do1Data do1_cache;

            private CacheDimensions1NodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                Object child0Value_ = this.child0_.execute(frameValue);
                if ((state & 0b10) != 0) {
                    // The child is evaluated as an Object and tested with instanceof int[]; any
                    // other type goes to the slow path and throws there.
                    if (child0Value_ instanceof int[]) {
                        int[] child0Value__ = (int[]) child0Value_;
                        for (CacheDimensions1NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                            // Arrays are compared by identity: a new array with the same elements
                            // misses and takes a new slot. Example: two separate arrays holding 1
                            // and 2 use two of the three entries.
                            if ((child0Value__) == s1_.cachedValue_) {
                                return do1((child0Value__), s1_.cachedValue_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private int[] executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int[] child0Value_;
                    if (child0Value instanceof int[]) {
                        child0Value_ = (int[]) child0Value;
                        int count1_ = 0;
                        CacheDimensions1NodeGen.Do1Data s1_ = do1_cache;
                        if ((state & 0b10) != 0) {
                            while (s1_ != null) {
                                if ((child0Value_) == s1_.cachedValue_) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            int[] cachedValue = child0Value_;
                            if (count1_ < (3)) {
                                s1_ = new CacheDimensions1NodeGen.Do1Data(do1_cache, cachedValue);
                                do1_cache = s1_;
                                state = state | 0b10;
                                state_ = state;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return do1((child0Value_), s1_.cachedValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state & 0b10) & ((state & 0b10) - 1)) == 0 /* is-single-active */) {
                        CacheDimensions1NodeGen.Do1Data s1_ = do1_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @GeneratedBy(CachedTest.CacheDimensions1.class)
            private static final class Do1Data {

                @CompilationFinal CacheDimensions1NodeGen.Do1Data next_;
                /**
                 * dimensions = 1 lets compiled code treat the array's elements as constants as
                 * well as the reference itself.
                 */
                @CompilationFinal(dimensions = 1) final int[] cachedValue_;

                Do1Data(CacheDimensions1NodeGen.Do1Data next_, int[] cachedValue_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                }
            }
        }
    }

    /**
     * Factory for CacheDimensions2 nodes, which keep a single cached int array.
     */
    @GeneratedBy(CachedTest.CacheDimensions2.class)
    static final class CacheDimensions2Factory implements NodeFactory<CachedTest.CacheDimensions2> {

        @Override
        public Class<CachedTest.CacheDimensions2> getNodeClass() {
            return CachedTest.CacheDimensions2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CacheDimensions2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.CacheDimensions2> getInstance() {
            if (cacheDimensions2FactoryInstance == null) {
                cacheDimensions2FactoryInstance = new CacheDimensions2Factory();
            }
            return cacheDimensions2FactoryInstance;
        }

        private static CacheDimensions2Factory cacheDimensions2FactoryInstance;

        private CacheDimensions2Factory() {
        }

        public static CacheDimensions2 create(ValueNode child0) {
            return new CacheDimensions2NodeGen(child0);
        }

        /**
         * Specialized node holding one int[] from the first call; later arrays are not compared
         * with it, and every call receives that same cached array.
         */
        @GeneratedBy(CachedTest.CacheDimensions2.class)
        static final class CacheDimensions2NodeGen extends CacheDimensions2 {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal(dimensions = 1) private int[] do1_cachedValue_;

            private CacheDimensions2NodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                Object child0Value_ = this.child0_.execute(frameValue);
                if ((state & 0b10) != 0) {
                    if (child0Value_ instanceof int[]) {
                        int[] child0Value__ = (int[]) child0Value_;
                        // No identity check: any int[] input is passed along with the cached
                        // array. Example: a first input a and a later input b give do1(b, a).
                        return do1((child0Value__), do1_cachedValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private int[] executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int[] child0Value_;
                    if (child0Value instanceof int[]) {
                        child0Value_ = (int[]) child0Value;
                        do1_cachedValue_ = child0Value_;
                        state = state | 0b10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do1((child0Value_), do1_cachedValue_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for ChildrenAdoption1 nodes, which cache arrays of NodeInterface values.
     */
    @GeneratedBy(CachedTest.ChildrenAdoption1.class)
    static final class ChildrenAdoption1Factory implements NodeFactory<CachedTest.ChildrenAdoption1> {

        @Override
        public Class<CachedTest.ChildrenAdoption1> getNodeClass() {
            return CachedTest.ChildrenAdoption1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public ChildrenAdoption1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.ChildrenAdoption1> getInstance() {
            if (childrenAdoption1FactoryInstance == null) {
                childrenAdoption1FactoryInstance = new ChildrenAdoption1Factory();
            }
            return childrenAdoption1FactoryInstance;
        }

        private static ChildrenAdoption1Factory childrenAdoption1FactoryInstance;

        private ChildrenAdoption1Factory() {
        }

        public static ChildrenAdoption1 create(ValueNode child0) {
            return new ChildrenAdoption1NodeGen(child0);
        }

        /**
         * Specialized node caching up to three NodeInterface[] arrays by identity; the cache
         * entries are themselves Nodes, so the arrays' elements become part of the node tree.
         */
        @GeneratedBy(CachedTest.ChildrenAdoption1.class)
        static final class ChildrenAdoption1NodeGen extends ChildrenAdoption1 {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @Child private ChildrenAdoption1NodeGen.Do1Data do1_cache;

            private ChildrenAdoption1NodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            /**
             * Second entry point taking the value directly instead of evaluating child0_; it
             * shares the cache, the state and the slow path with execute(VirtualFrame).
             */
            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            NodeInterface[] execute(Object child0Value) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    if (child0Value instanceof NodeInterface[]) {
                        NodeInterface[] child0Value_ = (NodeInterface[]) child0Value;
                        for (ChildrenAdoption1NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                            if ((child0Value_) == s1_.cachedValue_) {
                                return do1((child0Value_), s1_.cachedValue_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                Object child0Value_ = this.child0_.execute(frameValue);
                if ((state & 0b10) != 0) {
                    if (child0Value_ instanceof NodeInterface[]) {
                        NodeInterface[] child0Value__ = (NodeInterface[]) child0Value_;
                        for (ChildrenAdoption1NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                            if ((child0Value__) == s1_.cachedValue_) {
                                return do1((child0Value__), s1_.cachedValue_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private NodeInterface[] executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    NodeInterface[] child0Value_;
                    if (child0Value instanceof NodeInterface[]) {
                        child0Value_ = (NodeInterface[]) child0Value;
                        int count1_ = 0;
                        ChildrenAdoption1NodeGen.Do1Data s1_ = do1_cache;
                        if ((state & 0b10) != 0) {
                            while (s1_ != null) {
                                if ((child0Value_) == s1_.cachedValue_) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            NodeInterface[] cachedValue = child0Value_;
                            if (count1_ < (3)) {
                                s1_ = new ChildrenAdoption1NodeGen.Do1Data(do1_cache, cachedValue);
                                // insert makes this node the parent of the entry and adopts the
                                // entry's children, so the cached elements and the older entries
                                // linked through next_ all end up under this node.
                                do1_cache = super.<ChildrenAdoption1NodeGen.Do1Data> insert(s1_);
                                state = state | 0b10;
                                state_ = state;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return do1((child0Value_), s1_.cachedValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state & 0b10) & ((state & 0b10) - 1)) == 0 /* is-single-active */) {
                        ChildrenAdoption1NodeGen.Do1Data s1_ = do1_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @GeneratedBy(CachedTest.ChildrenAdoption1.class)
            private static final class Do1Data extends Node {

                @Child ChildrenAdoption1NodeGen.Do1Data next_;
                @Children final NodeInterface[] cachedValue_;

                Do1Data(ChildrenAdoption1NodeGen.Do1Data next_, NodeInterface[] cachedValue_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                }

                /**
                 * Reports NONE, marking the entry as bookkeeping rather than a specialized
                 * operation of its own.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }
    }

    /**
     * Factory for ChildrenAdoption2 nodes, which cache single NodeInterface values.
     */
    @GeneratedBy(CachedTest.ChildrenAdoption2.class)
    static final class ChildrenAdoption2Factory implements NodeFactory<CachedTest.ChildrenAdoption2> {

        @Override
        public Class<CachedTest.ChildrenAdoption2> getNodeClass() {
            return CachedTest.ChildrenAdoption2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public ChildrenAdoption2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.ChildrenAdoption2> getInstance() {
            if (childrenAdoption2FactoryInstance == null) {
                childrenAdoption2FactoryInstance = new ChildrenAdoption2Factory();
            }
            return childrenAdoption2FactoryInstance;
        }

        private static ChildrenAdoption2Factory childrenAdoption2FactoryInstance;

        private ChildrenAdoption2Factory() {
        }

        public static ChildrenAdoption2 create(ValueNode child0) {
            return new ChildrenAdoption2NodeGen(child0);
        }

        @GeneratedBy(CachedTest.ChildrenAdoption2.class)
        static final class ChildrenAdoption2NodeGen extends ChildrenAdoption2 {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @Child private ChildrenAdoption2NodeGen.Do1Data do1_cache;

            private ChildrenAdoption2NodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            NodeInterface execute(Object child0Value) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    if (child0Value instanceof NodeInterface) {
                        NodeInterface child0Value_ = (NodeInterface) child0Value;
                        for (ChildrenAdoption2NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                            if (child0Value_ == s1_.cachedValue_) {
                                return do1(child0Value_, s1_.cachedValue_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                Object child0Value_ = this.child0_.execute(frameValue);
                if ((state & 0b10) != 0) {
                    if (child0Value_ instanceof NodeInterface) {
                        NodeInterface child0Value__ = (NodeInterface) child0Value_;
                        for (ChildrenAdoption2NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                            if (child0Value__ == s1_.cachedValue_) {
                                return do1(child0Value__, s1_.cachedValue_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private NodeInterface executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    NodeInterface child0Value_;
                    if (child0Value instanceof NodeInterface) {
                        child0Value_ = (NodeInterface) child0Value;
                        int count1_ = 0;
                        ChildrenAdoption2NodeGen.Do1Data s1_ = do1_cache;
                        if ((state & 0b10) != 0) {
                            while (s1_ != null) {
                                if (child0Value_ == s1_.cachedValue_) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            NodeInterface cachedValue = child0Value_;
                            if (count1_ < (3)) {
                                s1_ = new ChildrenAdoption2NodeGen.Do1Data(do1_cache, cachedValue);
                                // The entry is adopted through insert, which also brings its
                                // cached value under this node because that value sits in a @Child
                                // field.
                                do1_cache = super.<ChildrenAdoption2NodeGen.Do1Data> insert(s1_);
                                state = state | 0b10;
                                state_ = state;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_, s1_.cachedValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state & 0b10) & ((state & 0b10) - 1)) == 0 /* is-single-active */) {
                        ChildrenAdoption2NodeGen.Do1Data s1_ = do1_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @GeneratedBy(CachedTest.ChildrenAdoption2.class)
            private static final class Do1Data extends Node {

                @Child ChildrenAdoption2NodeGen.Do1Data next_;
                @Child NodeInterface cachedValue_;

                Do1Data(ChildrenAdoption2NodeGen.Do1Data next_, NodeInterface cachedValue_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }
    }

    /**
     * Factory for ChildrenAdoption3 nodes, which cache arrays of Node.
     */
    @GeneratedBy(CachedTest.ChildrenAdoption3.class)
    static final class ChildrenAdoption3Factory implements NodeFactory<CachedTest.ChildrenAdoption3> {

        @Override
        public Class<CachedTest.ChildrenAdoption3> getNodeClass() {
            return CachedTest.ChildrenAdoption3.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public ChildrenAdoption3 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.ChildrenAdoption3> getInstance() {
            if (childrenAdoption3FactoryInstance == null) {
                childrenAdoption3FactoryInstance = new ChildrenAdoption3Factory();
            }
            return childrenAdoption3FactoryInstance;
        }

        private static ChildrenAdoption3Factory childrenAdoption3FactoryInstance;

        private ChildrenAdoption3Factory() {
        }

        public static ChildrenAdoption3 create(ValueNode child0) {
            return new ChildrenAdoption3NodeGen(child0);
        }

        @GeneratedBy(CachedTest.ChildrenAdoption3.class)
        static final class ChildrenAdoption3NodeGen extends ChildrenAdoption3 {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @Child private ChildrenAdoption3NodeGen.Do1Data do1_cache;

            private ChildrenAdoption3NodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            Node[] execute(Object child0Value) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    if (child0Value instanceof Node[]) {
                        Node[] child0Value_ = (Node[]) child0Value;
                        for (ChildrenAdoption3NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                            if ((child0Value_) == s1_.cachedValue_) {
                                return do1((child0Value_), s1_.cachedValue_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                Object child0Value_ = this.child0_.execute(frameValue);
                if ((state & 0b10) != 0) {
                    if (child0Value_ instanceof Node[]) {
                        Node[] child0Value__ = (Node[]) child0Value_;
                        for (ChildrenAdoption3NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                            if ((child0Value__) == s1_.cachedValue_) {
                                return do1((child0Value__), s1_.cachedValue_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private Node[] executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    Node[] child0Value_;
                    if (child0Value instanceof Node[]) {
                        child0Value_ = (Node[]) child0Value;
                        int count1_ = 0;
                        ChildrenAdoption3NodeGen.Do1Data s1_ = do1_cache;
                        if ((state & 0b10) != 0) {
                            while (s1_ != null) {
                                if ((child0Value_) == s1_.cachedValue_) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            Node[] cachedValue = child0Value_;
                            if (count1_ < (3)) {
                                s1_ = new ChildrenAdoption3NodeGen.Do1Data(do1_cache, cachedValue);
                                // Adopting the entry brings the elements of its @Children array
                                // under this node along with it.
                                do1_cache = super.<ChildrenAdoption3NodeGen.Do1Data> insert(s1_);
                                state = state | 0b10;
                                state_ = state;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return do1((child0Value_), s1_.cachedValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state & 0b10) & ((state & 0b10) - 1)) == 0 /* is-single-active */) {
                        ChildrenAdoption3NodeGen.Do1Data s1_ = do1_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @GeneratedBy(CachedTest.ChildrenAdoption3.class)
            private static final class Do1Data extends Node {

                @Child ChildrenAdoption3NodeGen.Do1Data next_;
                @Children final Node[] cachedValue_;

                Do1Data(ChildrenAdoption3NodeGen.Do1Data next_, Node[] cachedValue_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }
    }

    @GeneratedBy(CachedTest.ChildrenAdoption4.class)
    static final class ChildrenAdoption4Factory implements NodeFactory<CachedTest.ChildrenAdoption4> {

        @Override
        public Class<CachedTest.ChildrenAdoption4> getNodeClass() {
            return CachedTest.ChildrenAdoption4.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public ChildrenAdoption4 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.ChildrenAdoption4> getInstance() {
            if (childrenAdoption4FactoryInstance == null) {
                childrenAdoption4FactoryInstance = new ChildrenAdoption4Factory();
            }
            return childrenAdoption4FactoryInstance;
        }

        private static ChildrenAdoption4Factory childrenAdoption4FactoryInstance;

        private ChildrenAdoption4Factory() {
        }

        public static ChildrenAdoption4 create(ValueNode child0) {
            return new ChildrenAdoption4NodeGen(child0);
        }

        /**
         * Variant for single Node values, cached by identity in up to three entries adopted
         * through insert.
         */
        @GeneratedBy(CachedTest.ChildrenAdoption4.class)
        static final class ChildrenAdoption4NodeGen extends ChildrenAdoption4 {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @Child private ChildrenAdoption4NodeGen.Do1Data do1_cache;

            private ChildrenAdoption4NodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            Node execute(Object child0Value) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    // instanceof Node gates both entry points; a value that is not a Node skips
                    // the cache and the slow path throws.
                    if (child0Value instanceof Node) {
                        Node child0Value_ = (Node) child0Value;
                        for (ChildrenAdoption4NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                            if (child0Value_ == s1_.cachedValue_) {
                                return do1(child0Value_, s1_.cachedValue_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                Object child0Value_ = this.child0_.execute(frameValue);
                if ((state & 0b10) != 0) {
                    if (child0Value_ instanceof Node) {
                        Node child0Value__ = (Node) child0Value_;
                        for (ChildrenAdoption4NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                            if (child0Value__ == s1_.cachedValue_) {
                                return do1(child0Value__, s1_.cachedValue_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private Node executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    Node child0Value_;
                    if (child0Value instanceof Node) {
                        child0Value_ = (Node) child0Value;
                        int count1_ = 0;
                        ChildrenAdoption4NodeGen.Do1Data s1_ = do1_cache;
                        if ((state & 0b10) != 0) {
                            while (s1_ != null) {
                                if (child0Value_ == s1_.cachedValue_) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            Node cachedValue = child0Value_;
                            if (count1_ < (3)) {
                                s1_ = new ChildrenAdoption4NodeGen.Do1Data(do1_cache, cachedValue);
                                do1_cache = super.<ChildrenAdoption4NodeGen.Do1Data> insert(s1_);
                                state = state | 0b10;
                                state_ = state;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_, s1_.cachedValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state & 0b10) & ((state & 0b10) - 1)) == 0 /* is-single-active */) {
                        ChildrenAdoption4NodeGen.Do1Data s1_ = do1_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @GeneratedBy(CachedTest.ChildrenAdoption4.class)
            private static final class Do1Data extends Node {

                @Child ChildrenAdoption4NodeGen.Do1Data next_;
                @Child Node cachedValue_;

                Do1Data(ChildrenAdoption4NodeGen.Do1Data next_, Node cachedValue_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }
    }

    /**
     * Factory for CacheDimensionsError1 nodes, which cache int arrays.
     */
    @GeneratedBy(CachedTest.CacheDimensionsError1.class)
    static final class CacheDimensionsError1Factory implements NodeFactory<CachedTest.CacheDimensionsError1> {

        @Override
        public Class<CachedTest.CacheDimensionsError1> getNodeClass() {
            return CachedTest.CacheDimensionsError1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CacheDimensionsError1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.CacheDimensionsError1> getInstance() {
            if (cacheDimensionsError1FactoryInstance == null) {
                cacheDimensionsError1FactoryInstance = new CacheDimensionsError1Factory();
            }
            return cacheDimensionsError1FactoryInstance;
        }

        private static CacheDimensionsError1Factory cacheDimensionsError1FactoryInstance;

        private CacheDimensionsError1Factory() {
        }

        public static CacheDimensionsError1 create(ValueNode child0) {
            return new CacheDimensionsError1NodeGen(child0);
        }

        /**
         * Same three-entry int[] identity cache as CacheDimensions1.
         */
        @GeneratedBy(CachedTest.CacheDimensionsError1.class)
        static final class CacheDimensionsError1NodeGen extends CacheDimensionsError1 {

            @Child private ValueNode child0_;

            @CompilationFinal private int state_;
            @CompilationFinal private CacheDimensionsError1NodeGen.Do1Data do1_cache;

            private CacheDimensionsError1NodeGen(ValueNode child0) {
                state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                Object child0Value_ = this.child0_.execute(frameValue);
                if ((state & 0b10) != 0) {
                    if (child0Value_ instanceof int[]) {
                        int[] child0Value__ = (int[]) child0Value_;
                        for (CacheDimensionsError1NodeGen.Do1Data s1_ = do1_cache; s1_ != null; s1_ = s1_.next_) {
                            if ((child0Value__) == s1_.cachedValue_) {
                                return do1((child0Value__), s1_.cachedValue_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private int[] executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    int[] child0Value_;
                    if (child0Value instanceof int[]) {
                        child0Value_ = (int[]) child0Value;
                        int count1_ = 0;
                        CacheDimensionsError1NodeGen.Do1Data s1_ = do1_cache;
                        if ((state & 0b10) != 0) {
                            while (s1_ != null) {
                                if ((child0Value_) == s1_.cachedValue_) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            int[] cachedValue = child0Value_;
                            if (count1_ < (3)) {
                                s1_ = new CacheDimensionsError1NodeGen.Do1Data(do1_cache, cachedValue);
                                do1_cache = s1_;
                                state = state | 0b10;
                                state_ = state;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return do1((child0Value_), s1_.cachedValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11111111111111111111111111111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state & 0b10) & ((state & 0b10) - 1)) == 0 /* is-single-active */) {
                        CacheDimensionsError1NodeGen.Do1Data s1_ = do1_cache;
                        {
                            if (s1_ == null || s1_.next_ == null) {
                                return NodeCost.MONOMORPHIC;
                            }
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @GeneratedBy(CachedTest.CacheDimensionsError1.class)
            private static final class Do1Data {

                @CompilationFinal CacheDimensionsError1NodeGen.Do1Data next_;
                final int[] cachedValue_;

                Do1Data(CacheDimensionsError1NodeGen.Do1Data next_, int[] cachedValue_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                }
            }
        }
    }

    /**
     * Factory for CacheDimensionsError2 nodes; createNode and create both return a
     * CacheDimensionsError2NodeGen.
     */
    @GeneratedBy(CachedTest.CacheDimensionsError2.class)
    static final class CacheDimensionsError2Factory implements NodeFactory<CachedTest.CacheDimensionsError2> {

        @Override
        public Class<CachedTest.CacheDimensionsError2> getNodeClass() {
            return CachedTest.CacheDimensionsError2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CacheDimensionsError2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.CacheDimensionsError2> getInstance() {
            if (cacheDimensionsError2FactoryInstance == null) {
                cacheDimensionsError2FactoryInstance = new CacheDimensionsError2Factory();
            }
            return cacheDimensionsError2FactoryInstance;
        }

        private static CacheDimensionsError2Factory cacheDimensionsError2FactoryInstance;

        private CacheDimensionsError2Factory() {
        }

        public static CacheDimensionsError2 create(ValueNode child0) {
            return new CacheDimensionsError2NodeGen(child0);
        }

        @GeneratedBy(CachedTest.CacheDimensionsError2.class)
        static final class CacheDimensionsError2NodeGen extends CacheDimensionsError2 {

            private CacheDimensionsError2NodeGen(ValueNode child0) {
            }
        }
    }

    /**
     * Factory for CacheDimensionsError3 nodes; createNode and create both return a
     * CacheDimensionsError3NodeGen.
     */
    @GeneratedBy(CachedTest.CacheDimensionsError3.class)
    static final class CacheDimensionsError3Factory implements NodeFactory<CachedTest.CacheDimensionsError3> {

        @Override
        public Class<CachedTest.CacheDimensionsError3> getNodeClass() {
            return CachedTest.CacheDimensionsError3.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CacheDimensionsError3 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.CacheDimensionsError3> getInstance() {
            if (cacheDimensionsError3FactoryInstance == null) {
                cacheDimensionsError3FactoryInstance = new CacheDimensionsError3Factory();
            }
            return cacheDimensionsError3FactoryInstance;
        }

        private static CacheDimensionsError3Factory cacheDimensionsError3FactoryInstance;

        private CacheDimensionsError3Factory() {
        }

        public static CacheDimensionsError3 create(ValueNode child0) {
            return new CacheDimensionsError3NodeGen(child0);
        }

        @GeneratedBy(CachedTest.CacheDimensionsError3.class)
        static final class CacheDimensionsError3NodeGen extends CacheDimensionsError3 {

            private CacheDimensionsError3NodeGen(ValueNode child0) {
            }
        }
    }

    /**
     * Factory for CachedError1 nodes; createNode and create both return a CachedError1NodeGen.
     */
    @GeneratedBy(CachedTest.CachedError1.class)
    static final class CachedError1Factory implements NodeFactory<CachedTest.CachedError1> {

        @Override
        public Class<CachedTest.CachedError1> getNodeClass() {
            return CachedTest.CachedError1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CachedError1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.CachedError1> getInstance() {
            if (cachedError1FactoryInstance == null) {
                cachedError1FactoryInstance = new CachedError1Factory();
            }
            return cachedError1FactoryInstance;
        }

        private static CachedError1Factory cachedError1FactoryInstance;

        private CachedError1Factory() {
        }

        public static CachedError1 create(ValueNode child0) {
            return new CachedError1NodeGen(child0);
        }

        @GeneratedBy(CachedTest.CachedError1.class)
        static final class CachedError1NodeGen extends CachedError1 {

            private CachedError1NodeGen(ValueNode child0) {
            }
        }
    }

    /**
     * Factory for CachedError2 nodes; createNode and create both return a CachedError2NodeGen.
     */
    @GeneratedBy(CachedTest.CachedError2.class)
    static final class CachedError2Factory implements NodeFactory<CachedTest.CachedError2> {

        @Override
        public Class<CachedTest.CachedError2> getNodeClass() {
            return CachedTest.CachedError2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CachedError2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.CachedError2> getInstance() {
            if (cachedError2FactoryInstance == null) {
                cachedError2FactoryInstance = new CachedError2Factory();
            }
            return cachedError2FactoryInstance;
        }

        private static CachedError2Factory cachedError2FactoryInstance;

        private CachedError2Factory() {
        }

        public static CachedError2 create(ValueNode child0) {
            return new CachedError2NodeGen(child0);
        }

        @GeneratedBy(CachedTest.CachedError2.class)
        static final class CachedError2NodeGen extends CachedError2 {

            private CachedError2NodeGen(ValueNode child0) {
            }
        }
    }

    /**
     * Factory for CachedError3 nodes; createNode and create both return a CachedError3NodeGen.
     */
    @GeneratedBy(CachedTest.CachedError3.class)
    static final class CachedError3Factory implements NodeFactory<CachedTest.CachedError3> {

        @Override
        public Class<CachedTest.CachedError3> getNodeClass() {
            return CachedTest.CachedError3.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CachedError3 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CachedTest.CachedError3> getInstance() {
            if (cachedError3FactoryInstance == null) {
                cachedError3FactoryInstance = new CachedError3Factory();
            }
            return cachedError3FactoryInstance;
        }

        private static CachedError3Factory cachedError3FactoryInstance;

        private CachedError3Factory() {
        }

        public static CachedError3 create(ValueNode child0) {
            return new CachedError3NodeGen(child0);
        }

        @GeneratedBy(CachedTest.CachedError3.class)
        static final class CachedError3NodeGen extends CachedError3 {

            private CachedError3NodeGen(ValueNode child0) {
            }
        }
    }

}
