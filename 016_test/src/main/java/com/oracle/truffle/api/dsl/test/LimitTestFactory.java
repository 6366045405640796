/*
 * Factories and node subclasses for seven LimitTest node classes, each built from one ValueNode
 * child and listed by getFactories. Four of the nodes evaluate the child as an int and keep a
 * newest-first linked cache of distinct values, calling do1 with the value and its cached copy.
 * They differ only in the cache bound: a fixed three, a fixed two, the node's localLimit field, or
 * the result of calculateLimitFor. executeInt scans the cache without locking, and any miss or
 * non-int result goes to executeAndSpecialize. That method, under the node lock, either adds an
 * entry or throws UnsupportedSpecializationException, and getCost reads the resulting state_ bits
 * and cache.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

/**
 * Holds no state of its own. Apart from the nested factories, its only member is getFactories,
 * which collects the seven singleton factories.
 */
@GeneratedBy(LimitTest.class)
public final class LimitTestFactory {

    /**
     * Factory for DefaultLimit3Test nodes. getInstance hands out one shared instance, and every
     * node it builds is a DefaultLimit3TestNodeGen holding the given child.
     */
    @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test.class)
    static final class DefaultLimit3TestFactory implements NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test> {

        /**
         * Filled lazily by getInstance and null until the first call; later calls return the same
         * object.
         */
        private static DefaultLimit3TestFactory defaultLimit3TestFactoryInstance;

        /**
         * Private, so the only instance comes from getInstance.
         */
        private DefaultLimit3TestFactory() {
        }

        /**
         * Returns the declared node class rather than DefaultLimit3TestNodeGen, the subclass that
         * create actually instantiates.
         */
        @Override
        public Class<com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test> getNodeClass() {
            return com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test.class;
        }

        /**
         * Declares a single child of type ValueNode, matching the one child field of the node
         * subclass and the one argument createNode expects.
         */
        @Override
        public java.util.List<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.Arrays.<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class);
        }

        /**
         * Lists one constructor signature taking a single ValueNode, which is exactly the shape
         * createNode checks before delegating to create.
         */
        public java.util.List<java.util.List<java.lang.Class< ?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<java.lang.Class< ?>>> asList(java.util.Arrays.<java.lang.Class< ?>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class));
        }

        /**
         * Reflective creation path. It accepts exactly one argument that is null or a ValueNode; a
         * null is passed through, so the node gets a null child. Zero arguments, two arguments, or
         * a non-ValueNode such as a String all raise IllegalArgumentException.
         */
        @Override
        public com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode)) {
                return create(((com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the shared factory, constructing it on the first call; getFactories reaches this
         * factory only through this method.
         */
        static NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test> getInstance() {
            if (com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory.defaultLimit3TestFactoryInstance == null) {
                com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory.defaultLimit3TestFactoryInstance = new com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory();
            }
            return com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory.defaultLimit3TestFactoryInstance;
        }

        /**
         * Typed construction path used by createNode; it wraps the child in the node subclass
         * without any argument checks.
         */
        public static com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
            return new com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory.DefaultLimit3TestNodeGen(child);
        }

        /**
         * Runs its child as an int and calls DefaultLimit3Test.do1 with the value and the matching
         * cache entry's value. It remembers at most three distinct ints and rejects a fourth with
         * UnsupportedSpecializationException.
         */
        @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test.class)
        static final class DefaultLimit3TestNodeGen extends com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test {

            /**
             * Marked as a Truffle child so it is adopted into the node tree; executeInt evaluates
             * it exactly once per call, and the exception thrown on failure also reports it.
             */
            @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child;

            private DefaultLimit3TestNodeGen(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
                this.child = child;
            }

            /**
             * Lock-free fast path that never writes state. The loop-explosion annotation lets
             * compiled code unroll the cache scan until a return, which works because do1Cache and
             * every next link are CompilationFinal.
             */
            @Override
            @com.oracle.truffle.api.nodes.ExplodeLoop(kind = com.oracle.truffle.api.nodes.ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public int executeInt(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                // Only bit 0b10 is tested on this path. Bit 0, which comes from the field's
                // initial value, is ignored here and masked off elsewhere.
                int state = state_;
                int childValue_;
                // A child that cannot deliver an int throws UnexpectedResultException carrying its
                // real result. That boxed value goes straight to the slow path, which uses it only
                // if SimpleTypes reports it as an integer.
                try {
                    childValue_ = child.executeInt(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Bit 0b10 is set at the same moment the first entry is stored, so when it is
                // clear do1Cache is still null and there is nothing to scan.
                if ((state & 0b10) != 0) {
                    // Walks newest to oldest, comparing ints for equality. For example, with 3, 2
                    // and 1 stored in that order, a child value of 2 returns on the second entry
                    // and never looks at 1.
                    CACHE: for (com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory.DefaultLimit3TestNodeGen.Do1Data cache = do1Cache; cache != null; cache = cache.next) {
                        if (childValue_ == cache.cachedValue) {
                            return com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test.do1(childValue_, cache.cachedValue);
                        }
                    }
                }
                // The scan missed or nothing is cached yet. Compiled code is invalidated before
                // the slow path may grow the cache, so later compilations see the new entries.
                com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(childValue_);
            }

            /**
             * Generic entry point that returns executeInt's int boxed; exceptions from executeInt
             * pass through unchanged.
             */
            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Slow path run while holding the lock from getLock, so concurrent misses cannot both
             * prepend to do1Cache. It searches the cache again because the
             * UnexpectedResultException route arrives with no lookup and another thread may have
             * added the value meanwhile. Then it either adds the value within the bound of three
             * or throws.
             */
            private int executeAndSpecialize(Object childValue) {
                Lock lock = getLock();
                // Records whether finally still has to release the lock. It is cleared at the
                // single early unlock below, so the lock is released exactly once on every path.
                boolean hasLock = true;
                lock.lock();
                try {
                    // Masking drops bit 0, so the value written back never keeps it. Starting from
                    // the initial 1, the first stored entry leaves state_ equal to 0b10.
                    int state = state_ & 0xfffffffe;
                    // Integers, as judged by SimpleTypes, are the only values do1 can take; a
                    // boxed non-integer skips directly to the exception.
                    if (com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes.isInteger(childValue)) {
                        int childValue_ = com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes.asInteger(childValue);
                        // Counts entries passed over without a match. On a miss it ends equal to
                        // the current list length, which is the number compared with the bound.
                        int note3_cacheLimit = 0;
                        com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory.DefaultLimit3TestNodeGen.Do1Data note3_cache = do1Cache;
                        // With the bit clear the cache is empty, so the walk is skipped and the
                        // count stays 0.
                        if ((state & 0b10) != 0) {
                            while (note3_cache != null && childValue_ != note3_cache.cachedValue) {
                                note3_cache = note3_cache.next;
                                note3_cacheLimit++;
                            }
                        }
                        // A null here means the value was not found. For example, once 1, 2 and 3
                        // are stored, a value of 4 walks all three entries, the count reaches 3,
                        // the test 3 < 3 fails, no entry is made, and control falls through to the
                        // exception.
                        if (note3_cache == null) {
                            int cachedValue = childValue_;
                            if (note3_cacheLimit < 3) {
                                // The new entry points at the old head, keeping the list newest
                                // first. do1Cache is assigned before the state bit is raised.
                                note3_cache = new com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory.DefaultLimit3TestNodeGen.Do1Data(do1Cache, cachedValue);
                                do1Cache = note3_cache;
                                // Raising 0b10 enables the cache scan in executeInt from now on;
                                // earlier bits other than bit 0 are kept.
                                state_ = state | 0b10;
                            }
                        }
                        // Non-null either because the walk found the value or because an entry was
                        // just added for it.
                        if (note3_cache != null) {
                            // The lock is dropped before do1 runs, so the specialization body
                            // never executes while holding it. hasLock is cleared first so finally
                            // does not unlock a second time.
                            lock.unlock();
                            hasLock = false;
                            return com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test.do1(childValue_, note3_cache.cachedValue);
                        }
                    }

                    // Reached for a non-integer value, or for a new integer once three values are
                    // cached. The exception carries this node, its child and the value that could
                    // not be handled.
                    com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[]{child}, childValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reads the masked state and the cache length. A state of 0, including the initial 1
             * after masking, is UNINITIALIZED. With only the do1 bit set, zero or one cached
             * entries give MONOMORPHIC and two or more give POLYMORPHIC.
             */
            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
                } else {
                    // Clears the lowest set bit of the do1 bits and tests for zero: 0b10 & (0b10 -
                    // 1) = 0b10 & 0b01 = 0, so this passes whenever do1 is the only active bit.
                    if ((state & 0b10 & (state & 0b10) - 1) == 0 /* is-single-state */) {
                        com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory.DefaultLimit3TestNodeGen.Do1Data cache = do1Cache;
                        if (cache == null || cache.next == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Starts at 1, so masked reads see 0 until the first value is cached, and bit 0b10
             * marks do1 as active. CompilationFinal lets compiled code treat it as a constant; it
             * is written only in executeAndSpecialize, under the lock.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private int state_ = 1;
            /**
             * Head of the newest-first cache and null until the first entry. It is only ever
             * replaced by a longer list because entries are never removed.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private Do1Data do1Cache;

            /**
             * One cache entry: an immutable int value and a link to the next older entry, or null
             * at the end of the list.
             */
            @com.oracle.truffle.api.dsl.GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.DefaultLimit3Test.class)
            private static final class Do1Data {

                /**
                 * Set only in the constructor. CompilationFinal lets the unrolled scan in
                 * executeInt fold the whole chain.
                 */
                @com.oracle.truffle.api.CompilerDirectives.CompilationFinal Do1Data next;
                final int cachedValue;

                Do1Data(com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory.DefaultLimit3TestNodeGen.Do1Data next, int cachedValue) {
                    this.next = next;
                    this.cachedValue = cachedValue;
                }

            }

        }

    }

    /**
     * Factory for ConstantLimitTest nodes, with the same layout as the DefaultLimit3Test factory:
     * one ValueNode child, a lazy singleton, and argument checks in createNode.
     */
    @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest.class)
    static final class ConstantLimitTestFactory implements NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest> {

        /**
         * Null until getInstance first runs; afterwards it always holds the same instance.
         */
        private static ConstantLimitTestFactory constantLimitTestFactoryInstance;

        private ConstantLimitTestFactory() {
        }

        /**
         * Returns the declared class, while create builds ConstantLimitTestNodeGen.
         */
        @Override
        public Class<com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest> getNodeClass() {
            return com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest.class;
        }

        /**
         * One ValueNode child in both the execution signature and the single constructor signature
         * listed below.
         */
        @Override
        public java.util.List<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.Arrays.<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class);
        }

        public java.util.List<java.util.List<java.lang.Class< ?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<java.lang.Class< ?>>> asList(java.util.Arrays.<java.lang.Class< ?>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class));
        }

        /**
         * Exactly one argument, null or a ValueNode, is accepted and forwarded to create; any
         * other count or type throws IllegalArgumentException.
         */
        @Override
        public com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode)) {
                return create(((com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily builds and returns the single shared factory used by getFactories.
         */
        static NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest> getInstance() {
            if (com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory.constantLimitTestFactoryInstance == null) {
                com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory.constantLimitTestFactoryInstance = new com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory();
            }
            return com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory.constantLimitTestFactoryInstance;
        }

        /**
         * Builds the node without argument checks; the child may be null.
         */
        public static com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
            return new com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory.ConstantLimitTestNodeGen(child);
        }

        /**
         * Same caching scheme as the DefaultLimit3Test node, but it calls ConstantLimitTest.do1
         * and stops at two distinct ints.
         */
        @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest.class)
        static final class ConstantLimitTestNodeGen extends com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest {

            /**
             * Evaluated once per executeInt call and reported in
             * UnsupportedSpecializationException.
             */
            @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child;

            private ConstantLimitTestNodeGen(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
                this.child = child;
            }

            /**
             * Lock-free scan of at most two cached values, unrolled in compiled code through the
             * loop-explosion annotation.
             */
            @Override
            @com.oracle.truffle.api.nodes.ExplodeLoop(kind = com.oracle.truffle.api.nodes.ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public int executeInt(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                int state = state_;
                int childValue_;
                // A non-int child result is handed to the slow path without scanning the cache.
                try {
                    childValue_ = child.executeInt(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The do1 bit and a non-null do1Cache always appear together here, because both
                // are set in the same locked block.
                if ((state & 0b10) != 0) {
                    CACHE: for (com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory.ConstantLimitTestNodeGen.Do1Data cache = do1Cache; cache != null; cache = cache.next) {
                        if (childValue_ == cache.cachedValue) {
                            return com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest.do1(childValue_, cache.cachedValue);
                        }
                    }
                }
                // Any miss invalidates compiled code and then goes to the slow path, which may add
                // a second entry or throw.
                com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(childValue_);
            }

            /**
             * Boxes the int produced by executeInt.
             */
            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Under the node lock, searches the list again, adds the value if fewer than two are
             * cached, and otherwise throws.
             */
            private int executeAndSpecialize(Object childValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Bit 0 is dropped, so after the first store state_ is exactly 0b10.
                    int state = state_ & 0xfffffffe;
                    if (com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes.isInteger(childValue)) {
                        int childValue_ = com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes.asInteger(childValue);
                        // Ends as the number of entries skipped; on a miss this is the list
                        // length, 0, 1 or 2.
                        int note2_cacheLimit = 0;
                        com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory.ConstantLimitTestNodeGen.Do1Data note2_cache = do1Cache;
                        if ((state & 0b10) != 0) {
                            while (note2_cache != null && childValue_ != note2_cache.cachedValue) {
                                note2_cache = note2_cache.next;
                                note2_cacheLimit++;
                            }
                        }
                        if (note2_cache == null) {
                            int cachedValue = childValue_;
                            // Cap of two. With 5 and 6 cached, a value of 7 walks both entries,
                            // the count of 2 fails 2 < 2, and the exception below is thrown, while
                            // 5 or 6 still return through do1.
                            if (note2_cacheLimit < 2) {
                                note2_cache = new com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory.ConstantLimitTestNodeGen.Do1Data(do1Cache, cachedValue);
                                do1Cache = note2_cache;
                                // Enables the fast-path scan; writing the same bit again on a
                                // later store changes nothing.
                                state_ = state | 0b10;
                            }
                        }
                        // Holds the found or newly added entry; null only when the cap blocked a
                        // new value.
                        if (note2_cache != null) {
                            // Unlocks before calling do1 and clears hasLock so finally skips its
                            // unlock.
                            lock.unlock();
                            hasLock = false;
                            return com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest.do1(childValue_, note2_cache.cachedValue);
                        }
                    }

                    // Non-integers and integers beyond the two cached values end here.
                    com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[]{child}, childValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same cost rules as the other cached nodes; with the cap of two, POLYMORPHIC means
             * exactly two entries.
             */
            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
                } else {
                    // Passes whenever 0b10 is the only do1 bit, since 0b10 & 0b01 = 0.
                    if ((state & 0b10 & (state & 0b10) - 1) == 0 /* is-single-state */) {
                        com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory.ConstantLimitTestNodeGen.Do1Data cache = do1Cache;
                        if (cache == null || cache.next == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Initial 1 reads as 0 after masking, so getCost reports UNINITIALIZED until the first
             * integer is cached.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private int state_ = 1;
            /**
             * Newest-first list of at most two entries, written only under the lock.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private Do1Data do1Cache;

            /**
             * Cache entry holding a final int and a CompilationFinal link to the older entry.
             */
            @com.oracle.truffle.api.dsl.GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.ConstantLimitTest.class)
            private static final class Do1Data {

                @com.oracle.truffle.api.CompilerDirectives.CompilationFinal Do1Data next;
                final int cachedValue;

                Do1Data(com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory.ConstantLimitTestNodeGen.Do1Data next, int cachedValue) {
                    this.next = next;
                    this.cachedValue = cachedValue;
                }

            }

        }

    }

    /**
     * Factory for LocalLimitTest nodes, with the same single ValueNode child signature, singleton
     * handling and createNode checks as the factories above.
     */
    @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest.class)
    static final class LocalLimitTestFactory implements NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest> {

        /**
         * Null until the first getInstance call.
         */
        private static LocalLimitTestFactory localLimitTestFactoryInstance;

        private LocalLimitTestFactory() {
        }

        @Override
        public Class<com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest> getNodeClass() {
            return com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest.class;
        }

        @Override
        public java.util.List<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.Arrays.<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class);
        }

        public java.util.List<java.util.List<java.lang.Class< ?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<java.lang.Class< ?>>> asList(java.util.Arrays.<java.lang.Class< ?>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class));
        }

        /**
         * Forwards one null or ValueNode argument to create and rejects every other argument list
         * with IllegalArgumentException.
         */
        @Override
        public com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode)) {
                return create(((com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the shared factory on first use and returns it on every call.
         */
        static NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest> getInstance() {
            if (com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory.localLimitTestFactoryInstance == null) {
                com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory.localLimitTestFactoryInstance = new com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory();
            }
            return com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory.localLimitTestFactoryInstance;
        }

        /**
         * Unchecked typed construction path behind createNode.
         */
        public static com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
            return new com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory.LocalLimitTestNodeGen(child);
        }

        /**
         * Caches distinct int values up to the localLimit field of the LocalLimitTest instance,
         * calling LocalLimitTest.do1 with the value and the cached copy.
         */
        @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest.class)
        static final class LocalLimitTestNodeGen extends com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest {

            /**
             * The single child, adopted as a Truffle child node.
             */
            @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child;

            private LocalLimitTestNodeGen(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
                this.child = child;
            }

            /**
             * Fast path with no locking. It scans the cache only when the do1 bit is set and
             * returns on the first equal value.
             */
            @Override
            @com.oracle.truffle.api.nodes.ExplodeLoop(kind = com.oracle.truffle.api.nodes.ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public int executeInt(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                int state = state_;
                int childValue_;
                // A failed int evaluation sends the boxed result to the slow path, which throws
                // unless SimpleTypes accepts it as an integer.
                try {
                    childValue_ = child.executeInt(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    // The unrolled length of this loop follows the number of entries present when
                    // the code is compiled, not localLimit itself.
                    CACHE: for (com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory.LocalLimitTestNodeGen.Do1Data cache = do1Cache; cache != null; cache = cache.next) {
                        if (childValue_ == cache.cachedValue) {
                            return com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest.do1(childValue_, cache.cachedValue);
                        }
                    }
                }
                // Invalidates compiled code before the slow path may change do1Cache or state_.
                com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(childValue_);
            }

            /**
             * Boxed wrapper around executeInt.
             */
            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Locked slow path: searches again, admits the value while the count of cached entries
             * is below localLimit, and otherwise throws.
             */
            private int executeAndSpecialize(Object childValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    if (com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes.isInteger(childValue)) {
                        int childValue_ = com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes.asInteger(childValue);
                        // Reaches the list length on a miss; this count is compared with
                        // localLimit.
                        int note4_cacheLimit = 0;
                        com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory.LocalLimitTestNodeGen.Do1Data note4_cache = do1Cache;
                        if ((state & 0b10) != 0) {
                            while (note4_cache != null && childValue_ != note4_cache.cachedValue) {
                                note4_cache = note4_cache.next;
                                note4_cacheLimit++;
                            }
                        }
                        // localLimit is read only here, on a miss, at the moment a new value
                        // arrives. If it is 0 or negative, no entry is ever made and every integer
                        // input throws.
                        if (note4_cache == null) {
                            int cachedValue = childValue_;
                            // For example, with localLimit at 2 and values 4 and 9 cached, a new
                            // value 1 counts 2 entries, 2 < 2 fails, and the value is rejected.
                            if (note4_cacheLimit < localLimit) {
                                // Prepends the new value in front of the current head so the
                                // newest value is scanned first.
                                note4_cache = new com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory.LocalLimitTestNodeGen.Do1Data(do1Cache, cachedValue);
                                do1Cache = note4_cache;
                                state_ = state | 0b10;
                            }
                        }
                        // Both a cache hit and a fresh entry reach do1 through this branch.
                        if (note4_cache != null) {
                            // Released before do1 so the lock is not held while the specialization
                            // body runs.
                            lock.unlock();
                            hasLock = false;
                            return com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest.do1(childValue_, note4_cache.cachedValue);
                        }
                    }

                    // Reports this node, its child and the rejected value.
                    com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[]{child}, childValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED until the first entry, MONOMORPHIC with one entry, and POLYMORPHIC
             * with more.
             */
            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0b10 & (state & 0b10) - 1) == 0 /* is-single-state */) {
                        com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory.LocalLimitTestNodeGen.Do1Data cache = do1Cache;
                        if (cache == null || cache.next == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Bit 0 from the initial value is cleared by the first store in executeAndSpecialize.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private int state_ = 1;
            /**
             * Grows by one entry per admitted value and never shrinks.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private Do1Data do1Cache;

            /**
             * Cache entry with a final int and a link to the next older entry.
             */
            @com.oracle.truffle.api.dsl.GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.LocalLimitTest.class)
            private static final class Do1Data {

                @com.oracle.truffle.api.CompilerDirectives.CompilationFinal Do1Data next;
                final int cachedValue;

                Do1Data(com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory.LocalLimitTestNodeGen.Do1Data next, int cachedValue) {
                    this.next = next;
                    this.cachedValue = cachedValue;
                }

            }

        }

    }

    /**
     * Factory for MethodLimitTest nodes, identical in signatures, singleton handling and argument
     * checks to the other factories.
     */
    @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest.class)
    static final class MethodLimitTestFactory implements NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest> {

        /**
         * Lazily created shared instance; null before the first getInstance.
         */
        private static MethodLimitTestFactory methodLimitTestFactoryInstance;

        private MethodLimitTestFactory() {
        }

        @Override
        public Class<com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest> getNodeClass() {
            return com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest.class;
        }

        @Override
        public java.util.List<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.Arrays.<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class);
        }

        public java.util.List<java.util.List<java.lang.Class< ?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<java.lang.Class< ?>>> asList(java.util.Arrays.<java.lang.Class< ?>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class));
        }

        /**
         * One argument, null or a ValueNode, is required; otherwise IllegalArgumentException is
         * thrown.
         */
        @Override
        public com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode)) {
                return create(((com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the shared factory, constructing it on the first call.
         */
        static NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest> getInstance() {
            if (com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory.methodLimitTestFactoryInstance == null) {
                com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory.methodLimitTestFactoryInstance = new com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory();
            }
            return com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory.methodLimitTestFactoryInstance;
        }

        /**
         * Builds the node subclass directly from the child.
         */
        public static com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
            return new com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory.MethodLimitTestNodeGen(child);
        }

        /**
         * Caches distinct int values with a bound obtained by calling calculateLimitFor, and calls
         * MethodLimitTest.do1 with the value and its cached copy.
         */
        @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest.class)
        static final class MethodLimitTestNodeGen extends com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest {

            /**
             * The one child, evaluated as an int each time the node runs.
             */
            @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child;

            private MethodLimitTestNodeGen(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
                this.child = child;
            }

            /**
             * Unlocked, unrolled scan of the cache; the bound plays no part here, only the entries
             * already present.
             */
            @Override
            @com.oracle.truffle.api.nodes.ExplodeLoop(kind = com.oracle.truffle.api.nodes.ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public int executeInt(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                int state = state_;
                int childValue_;
                // A non-int result from the child skips the scan and goes to the slow path as a
                // boxed value.
                try {
                    childValue_ = child.executeInt(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    CACHE: for (com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory.MethodLimitTestNodeGen.Do1Data cache = do1Cache; cache != null; cache = cache.next) {
                        if (childValue_ == cache.cachedValue) {
                            return com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest.do1(childValue_, cache.cachedValue);
                        }
                    }
                }
                // No match: compiled code is invalidated and the slow path decides between adding
                // the value and throwing.
                com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(childValue_);
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Under the node lock, searches the cache again and, on a miss, asks calculateLimitFor
             * whether one more entry is allowed.
             */
            private int executeAndSpecialize(Object childValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    if (com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes.isInteger(childValue)) {
                        int childValue_ = com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes.asInteger(childValue);
                        // Counts the entries passed over; on a miss this equals the current cache
                        // size.
                        int note0_cacheLimit = 0;
                        com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory.MethodLimitTestNodeGen.Do1Data note0_cache = do1Cache;
                        if ((state & 0b10) != 0) {
                            while (note0_cache != null && childValue_ != note0_cache.cachedValue) {
                                note0_cache = note0_cache.next;
                                note0_cacheLimit++;
                            }
                        }
                        if (note0_cache == null) {
                            int cachedValue = childValue_;
                            // The bound is computed only on a miss, with the new value and the
                            // static invocations field of MethodLimitTest, while the lock is held,
                            // so it may differ from one value to the next. For example, if it
                            // returned 1 with one entry already cached, the test 1 < 1 would fail
                            // and the value would be rejected.
                            if (note0_cacheLimit < calculateLimitFor(cachedValue, com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest.invocations)) {
                                // Stores the admitted value at the head of the list.
                                note0_cache = new com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory.MethodLimitTestNodeGen.Do1Data(do1Cache, cachedValue);
                                do1Cache = note0_cache;
                                // Turns on the fast-path scan, keeping the masked state otherwise
                                // unchanged.
                                state_ = state | 0b10;
                            }
                        }
                        // Non-null for a cache hit or an admitted value; null when
                        // calculateLimitFor's bound blocked the value.
                        if (note0_cache != null) {
                            // The lock is given up before do1 runs and hasLock is cleared to
                            // prevent a second unlock.
                            lock.unlock();
                            hasLock = false;
                            return com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest.do1(childValue_, note0_cache.cachedValue);
                        }
                    }

                    // Reached for non-integers and for integers refused by the computed bound.
                    com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[]{child}, childValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Derives the cost the same way as the other cached nodes: nothing cached is
             * UNINITIALIZED, one entry is MONOMORPHIC, and more are POLYMORPHIC.
             */
            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0b10 & (state & 0b10) - 1) == 0 /* is-single-state */) {
                        com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory.MethodLimitTestNodeGen.Do1Data cache = do1Cache;
                        if (cache == null || cache.next == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * The do1 bit lives at 0b10; bit 0 only marks the initial, not-yet-specialized value.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private int state_ = 1;
            /**
             * Head of the newest-first cache; entries are added only in executeAndSpecialize.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private Do1Data do1Cache;

            /**
             * Cache entry: a final int value and a CompilationFinal link to the older entry.
             */
            @com.oracle.truffle.api.dsl.GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.MethodLimitTest.class)
            private static final class Do1Data {

                @com.oracle.truffle.api.CompilerDirectives.CompilationFinal Do1Data next;
                final int cachedValue;

                Do1Data(com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory.MethodLimitTestNodeGen.Do1Data next, int cachedValue) {
                    this.next = next;
                    this.cachedValue = cachedValue;
                }

            }

        }

    }

    /**
     * Factory for LimitErrorTest1 nodes with the same single ValueNode child signature and
     * createNode checks as the others.
     */
    @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1.class)
    static final class LimitErrorTest1Factory implements NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1> {

        /**
         * Null until getInstance creates the shared factory.
         */
        private static LimitErrorTest1Factory limitErrorTest1FactoryInstance;

        private LimitErrorTest1Factory() {
        }

        @Override
        public Class<com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1> getNodeClass() {
            return com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1.class;
        }

        @Override
        public java.util.List<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.Arrays.<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class);
        }

        public java.util.List<java.util.List<java.lang.Class< ?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<java.lang.Class< ?>>> asList(java.util.Arrays.<java.lang.Class< ?>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class));
        }

        /**
         * Accepts one null or ValueNode argument and rejects everything else with
         * IllegalArgumentException.
         */
        @Override
        public com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1 createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode)) {
                return create(((com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily creates and returns the single factory.
         */
        static NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1> getInstance() {
            if (com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest1Factory.limitErrorTest1FactoryInstance == null) {
                com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest1Factory.limitErrorTest1FactoryInstance = new com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest1Factory();
            }
            return com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest1Factory.limitErrorTest1FactoryInstance;
        }

        /**
         * Builds LimitErrorTest1NodeGen from the child without checks.
         */
        public static com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1 create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
            return new com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest1Factory.LimitErrorTest1NodeGen(child);
        }

        /**
         * Keeps no value cache. Every integer from the child goes to LimitErrorTest1.do1 with the
         * value alone, and non-integers throw.
         */
        @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1.class)
        static final class LimitErrorTest1NodeGen extends com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1 {

            /**
             * The single child, adopted as a Truffle child.
             */
            @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child;

            private LimitErrorTest1NodeGen(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
                this.child = child;
            }

            /**
             * Once the do1 bit is set, every int child value is passed directly to do1; no loop
             * runs, so no loop-explosion annotation is present.
             */
            @Override
            public int executeInt(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                int state = state_;
                int childValue_;
                try {
                    // A non-int child result is passed boxed to the slow path, even after do1 is
                    // active.
                    childValue_ = child.executeInt(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    return com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1.do1(childValue_);
                }
                // Only the first int before specialization comes this way, after compiled code is
                // invalidated.
                com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(childValue_);
            }

            /**
             * Boxes executeInt's result.
             */
            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Under the lock, marks do1 as active for any integer and calls it after unlocking; a
             * non-integer throws UnsupportedSpecializationException.
             */
            private int executeAndSpecialize(Object childValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Drops bit 0, so the stored state becomes exactly 0b10.
                    int state = state_ & 0xfffffffe;
                    if (com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes.isInteger(childValue)) {
                        int childValue_ = com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes.asInteger(childValue);
                        // Written before do1 is called, so the next executeInt call takes the fast
                        // path.
                        state_ = state | 0b10;
                        // Releases the lock early and records that finally must not release it
                        // again.
                        lock.unlock();
                        hasLock = false;
                        return com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest1.do1(childValue_);
                    }

                    // Only non-integer values reach this exception.
                    com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[]{child}, childValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only two results are possible: UNINITIALIZED before the first integer and
             * MONOMORPHIC after, because there is one specialization and no cache.
             */
            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Initial 1 reads as 0 once masked; the first integer replaces it with 0b10.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private int state_ = 1;

        }

    }

    /**
     * Factory for LimitErrorTest2 with the same signatures, singleton handling and createNode
     * checks as the other factories.
     */
    @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest2.class)
    static final class LimitErrorTest2Factory implements NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest2> {

        /**
         * Null until the first getInstance call.
         */
        private static LimitErrorTest2Factory limitErrorTest2FactoryInstance;

        private LimitErrorTest2Factory() {
        }

        @Override
        public Class<com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest2> getNodeClass() {
            return com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest2.class;
        }

        @Override
        public java.util.List<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.Arrays.<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class);
        }

        public java.util.List<java.util.List<java.lang.Class< ?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<java.lang.Class< ?>>> asList(java.util.Arrays.<java.lang.Class< ?>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class));
        }

        /**
         * One null or ValueNode argument is forwarded; anything else throws
         * IllegalArgumentException.
         */
        @Override
        public com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest2 createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode)) {
                return create(((com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the shared factory on first use.
         */
        static NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest2> getInstance() {
            if (com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest2Factory.limitErrorTest2FactoryInstance == null) {
                com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest2Factory.limitErrorTest2FactoryInstance = new com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest2Factory();
            }
            return com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest2Factory.limitErrorTest2FactoryInstance;
        }

        /**
         * Builds LimitErrorTest2NodeGen from the given child.
         */
        public static com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest2 create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
            return new com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest2Factory.LimitErrorTest2NodeGen(child);
        }

        /**
         * Declares only a constructor, with no fields and no execute overrides; any execute
         * behaviour is inherited from LimitErrorTest2.
         */
        @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest2.class)
        static final class LimitErrorTest2NodeGen extends com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest2 {

            private LimitErrorTest2NodeGen(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
            }

        }

    }

    /**
     * Factory for LimitErrorTest3, laid out like the LimitErrorTest2 factory.
     */
    @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest3.class)
    static final class LimitErrorTest3Factory implements NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest3> {

        /**
         * Filled on the first getInstance call.
         */
        private static LimitErrorTest3Factory limitErrorTest3FactoryInstance;

        private LimitErrorTest3Factory() {
        }

        @Override
        public Class<com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest3> getNodeClass() {
            return com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest3.class;
        }

        @Override
        public java.util.List<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return java.util.Arrays.<java.lang.Class< ? extends com.oracle.truffle.api.nodes.Node>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class);
        }

        public java.util.List<java.util.List<java.lang.Class< ?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<java.lang.Class< ?>>> asList(java.util.Arrays.<java.lang.Class< ?>> asList(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode.class));
        }

        /**
         * Same check as the other factories: one argument, null or a ValueNode, or
         * IllegalArgumentException.
         */
        @Override
        public com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest3 createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode)) {
                return create(((com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily creates and returns the single factory.
         */
        static NodeFactory<com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest3> getInstance() {
            if (com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest3Factory.limitErrorTest3FactoryInstance == null) {
                com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest3Factory.limitErrorTest3FactoryInstance = new com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest3Factory();
            }
            return com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest3Factory.limitErrorTest3FactoryInstance;
        }

        /**
         * Constructs LimitErrorTest3NodeGen from the child.
         */
        public static com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest3 create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
            return new com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest3Factory.LimitErrorTest3NodeGen(child);
        }

        /**
         * Like the LimitErrorTest2 node, it declares only a constructor, with no fields or execute
         * overrides of its own.
         */
        @GeneratedBy(com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest3.class)
        static final class LimitErrorTest3NodeGen extends com.oracle.truffle.api.dsl.test.LimitTest.LimitErrorTest3 {

            private LimitErrorTest3NodeGen(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode child) {
            }

        }

    }

    /**
     * Returns the seven factories in a fixed order, creating each on first request through its
     * getInstance. The list comes from Arrays.asList, so its size cannot change.
     */
    public static java.util.List<com.oracle.truffle.api.dsl.NodeFactory<? extends com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode>> getFactories() {
        return java.util.Arrays.<com.oracle.truffle.api.dsl.NodeFactory<? extends com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode>> asList(com.oracle.truffle.api.dsl.test.LimitTestFactory.DefaultLimit3TestFactory.getInstance(), com.oracle.truffle.api.dsl.test.LimitTestFactory.ConstantLimitTestFactory.getInstance(),
                        com.oracle.truffle.api.dsl.test.LimitTestFactory.LocalLimitTestFactory.getInstance(), com.oracle.truffle.api.dsl.test.LimitTestFactory.MethodLimitTestFactory.getInstance(), com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest1Factory.getInstance(),
                        com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest2Factory.getInstance(), com.oracle.truffle.api.dsl.test.LimitTestFactory.LimitErrorTest3Factory.getInstance());
    }

}
