/*
 * Provides two Truffle DSL nodes that take one argument, pick a handler by the argument's kind and
 * remember up to three seen values per kind in small linked caches. IdentityComparison1NodeGen
 * matches a value against its cache with ==, which is value equality for primitives and reference
 * identity for String. EqualityComparison1NodeGen keeps boxed values, matches with equals and adds
 * a MyClass case. In both nodes, execute only reads the state bits and caches; a miss drops to the
 * interpreter and calls executeAndSpecialize, which holds the node lock while it adds a cache
 * entry and sets a state bit, then calls the handler. getCost reads the same bits and list
 * lengths.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.IdentityComparisonTest.EqualityComparison1Node;
import com.oracle.truffle.api.dsl.test.IdentityComparisonTest.IdentityComparison1Node;
import com.oracle.truffle.api.dsl.test.IdentityComparisonTest.MyClass;
import com.oracle.truffle.api.dsl.test.examples.ExampleTypesGen;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the two node classes; it has no state of its own, and each node instance is obtained
 * through its nested class's create method.
 */
@GeneratedBy(IdentityComparisonTest.class)
public final class IdentityComparisonTestFactory {

    /**
     * Identity-comparing node with nine kinds: boolean, byte, short, char, int, long, float, an
     * implicit double and String. Each kind has its own cache list and handler, s0 through s8, and
     * each handler is called with the argument and the cache entry it matched.
     */
    @GeneratedBy(com.oracle.truffle.api.dsl.test.IdentityComparisonTest.IdentityComparison1Node.class)
    static final class IdentityComparison1NodeGen extends IdentityComparison1Node {

        @CompilationFinal private int state_ = 1;
        /**
         * Head of the boolean cache; this field and the eight below are singly linked lists,
         * newest entry first, of at most three entries each, and each stays null until the first
         * value of its kind is cached.
         */
        @CompilationFinal private S0Data s0_cache;
        @CompilationFinal private S1Data s1_cache;
        @CompilationFinal private S2Data s2_cache;
        @CompilationFinal private S3Data s3_cache;
        @CompilationFinal private S4Data s4_cache;
        @CompilationFinal private S5Data s5_cache;
        @CompilationFinal private S6Data s6_cache;
        @CompilationFinal private S7Data s7_cache;
        @CompilationFinal private S8Data s8_cache;

        /**
         * Private, so instances come only from create.
         */
        private IdentityComparison1NodeGen() {
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public Object execute(final Object arg0Value) {
            // Read once into a local, so all nine checks test the same snapshot of the bits.
            int state = state_;
            // The state bit is tested before instanceof so that an inactive kind is skipped
            // without a type check. The nine blocks run in the same order as in
            // executeAndSpecialize, so a value is tried against the kinds in the same order on
            // both paths.
            if ((state & 0b10) != 0 /* is-active s0_ */&& arg0Value instanceof Boolean) {
                final boolean arg0Value_ = (boolean) arg0Value;
                // The walk starts at the newest entry and follows next_ until a match or the null
                // tail.
                for (S0Data s1_ = s0_cache; s1_ != null; s1_ = s1_.next_) {
                    // Primitive ==, so true matches only a cached true; booleans have two values,
                    // so this list never holds more than two entries.
                    if (arg0Value_ == s1_.cachedValue_) {
                        // Passes both the argument and the matching entry; for this kind they are
                        // the same value.
                        return s0(arg0Value_, s1_.cachedValue_);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active s1_ */&& arg0Value instanceof Byte) {
                final byte arg0Value_ = (byte) arg0Value;
                for (S1Data s2_ = s1_cache; s2_ != null; s2_ = s2_.next_) {
                    if (arg0Value_ == s2_.cachedValue_) {
                        return s1(arg0Value_, s2_.cachedValue_);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active s2_ */&& arg0Value instanceof Short) {
                final short arg0Value_ = (short) arg0Value;
                for (S2Data s3_ = s2_cache; s3_ != null; s3_ = s3_.next_) {
                    if (arg0Value_ == s3_.cachedValue_) {
                        return s2(arg0Value_, s3_.cachedValue_);
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active s3_ */&& arg0Value instanceof Character) {
                final char arg0Value_ = (char) arg0Value;
                for (S3Data s4_ = s3_cache; s4_ != null; s4_ = s4_.next_) {
                    if (arg0Value_ == s4_.cachedValue_) {
                        return s3(arg0Value_, s4_.cachedValue_);
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active s4_ */&& arg0Value instanceof Integer) {
                final int arg0Value_ = (int) arg0Value;
                for (S4Data s5_ = s4_cache; s5_ != null; s5_ = s5_.next_) {
                    if (arg0Value_ == s5_.cachedValue_) {
                        return s4(arg0Value_, s5_.cachedValue_);
                    }
                }
            }
            if ((state & 0b1000000) != 0 /* is-active s5_ */&& arg0Value instanceof Long) {
                final long arg0Value_ = (long) arg0Value;
                for (S5Data s6_ = s5_cache; s6_ != null; s6_ = s6_.next_) {
                    if (arg0Value_ == s6_.cachedValue_) {
                        return s5(arg0Value_, s6_.cachedValue_);
                    }
                }
            }
            if ((state & 0b10000000) != 0 /* is-active s6_ */&& arg0Value instanceof Float) {
                final float arg0Value_ = (float) arg0Value;
                for (S6Data s7_ = s6_cache; s7_ != null; s7_ = s7_.next_) {
                    if (arg0Value_ == s7_.cachedValue_) {
                        // For float, == treats 0.0f and -0.0f as equal, so an argument of -0.0f
                        // can hit an entry cached as 0.0f, and s6 then gets two values of
                        // different sign. NaN equals nothing, so a NaN argument never hits here.
                        return s6(arg0Value_, s7_.cachedValue_);
                    }
                }
            }
            // The s7 case accepts any value that ExampleTypesGen counts as an implicit double
            // under the cast code kept in bits 10 and 11. (state & 0b110000000000) >>> 10 extracts
            // that code: a state of 0x500, with bits 8 and 10 set, gives 0x400 >>> 10 = 1.
            if ((state & 0b100000000) != 0 /* is-active s7_ */&& ExampleTypesGen.isImplicitDouble((state & 0b110000000000) >>> 10, arg0Value)) {
                // Converts with the same code the check used, giving the double that is compared
                // against the cached doubles.
                final double arg0Value_ = ExampleTypesGen.asImplicitDouble((state & 0b110000000000) >>> 10, arg0Value);
                for (S7Data s8_ = s7_cache; s8_ != null; s8_ = s8_.next_) {
                    if (arg0Value_ == s8_.cachedValue_) {
                        return s7(arg0Value_, s8_.cachedValue_);
                    }
                }
            }
            // String is tried last, after every numeric kind.
            if ((state & 0b1000000000) != 0 /* is-active s8_ */&& arg0Value instanceof String) {
                final String arg0Value_ = (String) arg0Value;
                for (S8Data s9_ = s8_cache; s9_ != null; s9_ = s9_.next_) {
                    // Reference identity: a String with the same characters held in a different
                    // object does not match, so each distinct String object takes an entry of its
                    // own.
                    if (arg0Value_ == s9_.cachedValue_) {
                        return s8(arg0Value_, s9_.cachedValue_);
                    }
                }
            }
            // Reached when no active cache matched. Invalidating here discards compiled code that
            // was built on the old state and caches, because executeAndSpecialize is about to
            // change them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The handler result from the slow path is returned unchanged.
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Slow path. While holding the node lock it re-runs the kind checks in execute's order,
         * finds or adds a cache entry for the first kind that accepts the value and stores the new
         * state, then calls that kind's handler after releasing the lock. Example: a first call
         * with Integer 5 masks state 1 to 0, finds the s4 list empty so count5_ is 0, adds entry
         * 5, stores state 0b100000 and calls s4(5, 5).
         */
        private Object executeAndSpecialize(final Object arg0Value) {
            // getLock is inherited from Node; every write to state_ or to a cache below happens
            // while this lock is held.
            final Lock lock = getLock();
            // Tracks whether this call still owns the lock. The finally block then unlocks only on
            // paths that did not already unlock before a handler call, such as the exception at
            // the end.
            boolean hasLock = true;
            lock.lock();
            try {
                // Working copy without bit 0; it is the value that gets stored back, so the first
                // store leaves bit 0 cleared for good.
                int state = state_ & ~1; // skip already executed initialize state
                // Receives the cast code from specializeImplicitDouble for the s7 case; zero means
                // that case does not take the value.
                int doubleCast0;
                if (arg0Value instanceof Boolean) {
                    final boolean arg0Value_ = (boolean) arg0Value;
                    int count1_ = 0;
                    S0Data s1_ = s0_cache;
                    // The walk runs only when the kind is active; when the bit is clear it is
                    // skipped and count1_ stays 0. It stops at a matching entry or at the end,
                    // counting the entries it passes.
                    if ((state & 0b10) != 0 /* is-active s0_ */) {
                        while (s1_ != null) {
                            if (arg0Value_ == s1_.cachedValue_) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    // Null means no entry matched or the list was empty, so a new entry may be
                    // added.
                    if (s1_ == null) {
                        final boolean cachedValue = arg0Value_;
                        // Limit of three entries per kind. If the walk passed three entries
                        // without a match, nothing is added, s1_ stays null and the value falls
                        // through to the later kind checks. A boolean list never reaches the
                        // limit.
                        if (count1_ < 3) {
                            // Prepends: the new entry links to the old head and then becomes the
                            // head, so execute tries the newest value first. The entry is fully
                            // built before the head field is written.
                            s1_ = new S0Data(s0_cache, cachedValue);
                            s0_cache = s1_;
                            // Marks the kind active in the working copy; the bit must be set, or
                            // execute would skip the list just extended.
                            state = state | 0b10 /* add-active s0_ */;
                            // Publishes the state with this kind's bit set, for example 0b10 after
                            // the first boolean, so execute sees the new bit on its next call.
                            state_ = state;
                        }
                    }
                    // Non-null means either a hit or a fresh entry. A full list with no match
                    // leaves it null, so the block ends without calling the handler.
                    if (s1_ != null) {
                        // The lock is released before the handler runs, so the handler executes
                        // without holding it; hasLock is cleared so the finally block does not
                        // unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return s0(arg0Value_, s1_.cachedValue_);
                    }
                }
                // Byte, short, char, int and long follow the same find-or-add steps as the boolean
                // block, each with its own list, counter and state bit. For example, after bytes
                // 1, 2 and 3 a byte 4 walks three entries, ends with count2_ at 3 and gets no
                // entry.
                if (arg0Value instanceof Byte) {
                    final byte arg0Value_ = (byte) arg0Value;
                    int count2_ = 0;
                    S1Data s2_ = s1_cache;
                    if ((state & 0b100) != 0 /* is-active s1_ */) {
                        while (s2_ != null) {
                            if (arg0Value_ == s2_.cachedValue_) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        final byte cachedValue = arg0Value_;
                        if (count2_ < 3) {
                            s2_ = new S1Data(s1_cache, cachedValue);
                            s1_cache = s2_;
                            state = state | 0b100 /* add-active s1_ */;
                            state_ = state;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s1(arg0Value_, s2_.cachedValue_);
                    }
                }
                if (arg0Value instanceof Short) {
                    final short arg0Value_ = (short) arg0Value;
                    int count3_ = 0;
                    S2Data s3_ = s2_cache;
                    if ((state & 0b1000) != 0 /* is-active s2_ */) {
                        while (s3_ != null) {
                            if (arg0Value_ == s3_.cachedValue_) {
                                break;
                            }
                            s3_ = s3_.next_;
                            count3_++;
                        }
                    }
                    if (s3_ == null) {
                        final short cachedValue = arg0Value_;
                        if (count3_ < 3) {
                            s3_ = new S2Data(s2_cache, cachedValue);
                            s2_cache = s3_;
                            state = state | 0b1000 /* add-active s2_ */;
                            state_ = state;
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s2(arg0Value_, s3_.cachedValue_);
                    }
                }
                if (arg0Value instanceof Character) {
                    final char arg0Value_ = (char) arg0Value;
                    int count4_ = 0;
                    S3Data s4_ = s3_cache;
                    if ((state & 0b10000) != 0 /* is-active s3_ */) {
                        while (s4_ != null) {
                            if (arg0Value_ == s4_.cachedValue_) {
                                break;
                            }
                            s4_ = s4_.next_;
                            count4_++;
                        }
                    }
                    if (s4_ == null) {
                        final char cachedValue = arg0Value_;
                        if (count4_ < 3) {
                            s4_ = new S3Data(s3_cache, cachedValue);
                            s3_cache = s4_;
                            state = state | 0b10000 /* add-active s3_ */;
                            state_ = state;
                        }
                    }
                    if (s4_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s3(arg0Value_, s4_.cachedValue_);
                    }
                }
                if (arg0Value instanceof Integer) {
                    final int arg0Value_ = (int) arg0Value;
                    int count5_ = 0;
                    S4Data s5_ = s4_cache;
                    if ((state & 0b100000) != 0 /* is-active s4_ */) {
                        while (s5_ != null) {
                            if (arg0Value_ == s5_.cachedValue_) {
                                break;
                            }
                            s5_ = s5_.next_;
                            count5_++;
                        }
                    }
                    if (s5_ == null) {
                        final int cachedValue = arg0Value_;
                        if (count5_ < 3) {
                            s5_ = new S4Data(s4_cache, cachedValue);
                            s4_cache = s5_;
                            state = state | 0b100000 /* add-active s4_ */;
                            state_ = state;
                        }
                    }
                    if (s5_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s4(arg0Value_, s5_.cachedValue_);
                    }
                }
                if (arg0Value instanceof Long) {
                    final long arg0Value_ = (long) arg0Value;
                    int count6_ = 0;
                    S5Data s6_ = s5_cache;
                    if ((state & 0b1000000) != 0 /* is-active s5_ */) {
                        while (s6_ != null) {
                            if (arg0Value_ == s6_.cachedValue_) {
                                break;
                            }
                            s6_ = s6_.next_;
                            count6_++;
                        }
                    }
                    if (s6_ == null) {
                        final long cachedValue = arg0Value_;
                        if (count6_ < 3) {
                            s6_ = new S5Data(s5_cache, cachedValue);
                            s5_cache = s6_;
                            state = state | 0b1000000 /* add-active s5_ */;
                            state_ = state;
                        }
                    }
                    if (s6_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s5(arg0Value_, s6_.cachedValue_);
                    }
                }
                // Float block: the same steps, except for the extra self-comparison before adding.
                if (arg0Value instanceof Float) {
                    final float arg0Value_ = (float) arg0Value;
                    int count7_ = 0;
                    S6Data s7_ = s6_cache;
                    if ((state & 0b10000000) != 0 /* is-active s6_ */) {
                        while (s7_ != null) {
                            if (arg0Value_ == s7_.cachedValue_) {
                                break;
                            }
                            s7_ = s7_.next_;
                            count7_++;
                        }
                    }
                    if (s7_ == null) {
                        final float cachedValue = arg0Value_;
                        {
                            // arg0Value_ == cachedValue compares the value with its own copy,
                            // which is false only for NaN. A NaN float therefore never gets an
                            // entry and falls through to the later checks, while any other float
                            // is added if fewer than three are cached.
                            if (arg0Value_ == cachedValue && count7_ < 3) {
                                s7_ = new S6Data(s6_cache, cachedValue);
                                s6_cache = s7_;
                                state = state | 0b10000000 /* add-active s6_ */;
                                state_ = state;
                            }
                        }
                    }
                    if (s7_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s6(arg0Value_, s7_.cachedValue_);
                    }
                }
                // specializeImplicitDouble returns a nonzero cast code for a value the s7 case can
                // take, or 0 otherwise; the assignment keeps that code for the state bits below.
                if ((doubleCast0 = ExampleTypesGen.specializeImplicitDouble(arg0Value)) != 0) {
                    // Converting with that code makes the compared and cached double come from the
                    // kind that was just found.
                    final double arg0Value_ = ExampleTypesGen.asImplicitDouble(doubleCast0, arg0Value);
                    int count8_ = 0;
                    S7Data s8_ = s7_cache;
                    if ((state & 0b100000000) != 0 /* is-active s7_ */) {
                        while (s8_ != null) {
                            if (arg0Value_ == s8_.cachedValue_) {
                                break;
                            }
                            s8_ = s8_.next_;
                            count8_++;
                        }
                    }
                    if (s8_ == null) {
                        final double cachedValue = arg0Value_;
                        {
                            // As with float, the self-comparison rejects NaN, so a NaN that
                            // reaches this case is not cached.
                            if (arg0Value_ == cachedValue && count8_ < 3) {
                                s8_ = new S7Data(s7_cache, cachedValue);
                                s7_cache = s8_;
                                // ORs the cast code into bits 10 and 11, so codes from different
                                // source kinds accumulate: a code of 0b01 followed later by 0b10
                                // leaves 0b11 in that field, and execute passes that value back to
                                // isImplicitDouble and asImplicitDouble.
                                state = state | (doubleCast0 << 10) /* set-implicit-state s7_ */;
                                state = state | 0b100000000 /* add-active s7_ */;
                                state_ = state;
                            }
                        }
                    } else {
                        // On a hit the cast code is still ORed in and the state published. A value
                        // of a new source kind that converts to an already cached double therefore
                        // widens the accepted kinds without adding an entry.
                        state = state | (doubleCast0 << 10) /* set-implicit-state s7_ */;
                        state = state | 0b100000000 /* add-active s7_ */;
                        state_ = state;
                    }
                    if (s8_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s7(arg0Value_, s8_.cachedValue_);
                    }
                }
                // String block: the same steps, with the last state bit.
                if (arg0Value instanceof String) {
                    final String arg0Value_ = (String) arg0Value;
                    int count9_ = 0;
                    S8Data s9_ = s8_cache;
                    if ((state & 0b1000000000) != 0 /* is-active s8_ */) {
                        while (s9_ != null) {
                            // Identity comparison, as in execute; a String with equal content but
                            // a different object counts as a miss and uses one of the three slots.
                            if (arg0Value_ == s9_.cachedValue_) {
                                break;
                            }
                            s9_ = s9_.next_;
                            count9_++;
                        }
                    }
                    // A miss with fewer than three entries adds this exact object, so only later
                    // arguments that are the same object will hit it.
                    if (s9_ == null) {
                        final String cachedValue = arg0Value_;
                        if (count9_ < 3) {
                            s9_ = new S8Data(s8_cache, cachedValue);
                            s8_cache = s9_;
                            state = state | 0b1000000000 /* add-active s8_ */;
                            state_ = state;
                        }
                    }
                    if (s9_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s8(arg0Value_, s9_.cachedValue_);
                    }
                }
                {
                    // No kind took the value, either because its type fits none of them or because
                    // its kind's list was full without a hit. This call changed no state or cache
                    // before arriving here.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // The exception carries this node, a single null child entry for the one
                    // operand, and the argument.
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
                }
            } finally {
                // Covers the throw and any exception raised before a handler call; on the normal
                // return paths the lock was already released.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Bit 0 is dropped so the node is judged only by the kind bits; bits 10 and 11 are
            // left here but masked out below.
            int state = state_ & ~1; // skip already executed initialize state
            // Zero means no kind is active yet, as for a fresh node whose state_ is 1.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero only when at most
                // one of bits 1 to 9 is set: 0b100 gives 0b100 & 0b011 = 0, while 0b110 gives
                // 0b110 & 0b101 = 0b100. The node counts as monomorphic only if, in addition, no
                // list has a second entry.
                if ((state & 0b1111111110 & (state & 0b1111111110) - 1) == 0 /* is-single-active  */
                                && (s0_cache == null || s0_cache.next_ == null)
                                && (s1_cache == null || s1_cache.next_ == null)
                                && (s2_cache == null || s2_cache.next_ == null)
                                && (s3_cache == null || s3_cache.next_ == null)
                                && (s4_cache == null || s4_cache.next_ == null)
                                && (s5_cache == null || s5_cache.next_ == null)
                                && (s6_cache == null || s6_cache.next_ == null)
                                && (s7_cache == null || s7_cache.next_ == null)
                                && (s8_cache == null || s8_cache.next_ == null)
                ) {
                    // One kind with one cached value, for example only int 5 seen so far.
                    return NodeCost.MONOMORPHIC;
                } else {
                    // Several kinds are active, or one kind holds two or three cached values.
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Creates the node with state_ 1 and all caches empty.
         */
        public static IdentityComparison1Node create() {
            return new IdentityComparison1NodeGen();
        }

        /**
         * One cache entry for the boolean case; the entry types below follow the same shape, each
         * with its own value type.
         */
        @GeneratedBy(IdentityComparison1Node.class)
        private static final class S0Data {

            /**
             * Link to the entry that was head before this one, or null at the tail; it is written
             * only by the constructor.
             */
            @CompilationFinal S0Data next_;
            /**
             * The value that execute compares the argument against, passed to the handler as its
             * second argument.
             */
            final boolean cachedValue_;

            S0Data(final S0Data next_, final boolean cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        @GeneratedBy(IdentityComparison1Node.class)
        private static final class S1Data {

            @CompilationFinal S1Data next_;
            final byte cachedValue_;

            S1Data(final S1Data next_, final byte cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        @GeneratedBy(IdentityComparison1Node.class)
        private static final class S2Data {

            @CompilationFinal S2Data next_;
            final short cachedValue_;

            S2Data(final S2Data next_, final short cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        @GeneratedBy(IdentityComparison1Node.class)
        private static final class S3Data {

            @CompilationFinal S3Data next_;
            final char cachedValue_;

            S3Data(final S3Data next_, final char cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        @GeneratedBy(IdentityComparison1Node.class)
        private static final class S4Data {

            @CompilationFinal S4Data next_;
            final int cachedValue_;

            S4Data(final S4Data next_, final int cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        @GeneratedBy(IdentityComparison1Node.class)
        private static final class S5Data {

            @CompilationFinal S5Data next_;
            final long cachedValue_;

            S5Data(final S5Data next_, final long cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        /**
         * Float entries; none holds NaN, because the add path rejects NaN.
         */
        @GeneratedBy(IdentityComparison1Node.class)
        private static final class S6Data {

            @CompilationFinal S6Data next_;
            final float cachedValue_;

            S6Data(final S6Data next_, final float cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        /**
         * Entries for the implicit-double case; each holds the converted double, not the original
         * argument.
         */
        @GeneratedBy(IdentityComparison1Node.class)
        private static final class S7Data {

            @CompilationFinal S7Data next_;
            final double cachedValue_;

            S7Data(final S7Data next_, final double cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        /**
         * String entries, compared by reference, so two entries can hold equal text.
         */
        @GeneratedBy(IdentityComparison1Node.class)
        private static final class S8Data {

            @CompilationFinal S8Data next_;
            final String cachedValue_;

            S8Data(final S8Data next_, final String cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

    }

    /**
     * Equality node with the same shape and order as the identity node. It keeps boxed values,
     * matches with equals, takes Double only by exact type with no implicit conversion, and adds a
     * tenth kind, MyClass, with its own cache; both the String and MyClass cases call s8.
     */
    @GeneratedBy(com.oracle.truffle.api.dsl.test.IdentityComparisonTest.EqualityComparison1Node.class)
    static final class EqualityComparison1NodeGen extends EqualityComparison1Node {

        /**
         * Bit 0 works as in the identity node; bits 1 to 10 mark the ten kinds, with bit 9 for
         * String and bit 10 for MyClass. There are no cast-code bits.
         */
        @CompilationFinal private int state_ = 1;
        /**
         * Newest-first lists of at most three entries each; this field and the nine below start
         * null.
         */
        @CompilationFinal private S0Data s0_cache;
        @CompilationFinal private S1Data s1_cache;
        @CompilationFinal private S2Data s2_cache;
        @CompilationFinal private S3Data s3_cache;
        @CompilationFinal private S4Data s4_cache;
        @CompilationFinal private S5Data s5_cache;
        @CompilationFinal private S6Data s6_cache;
        @CompilationFinal private S7Data s7_cache;
        @CompilationFinal private S80Data s80_cache;
        @CompilationFinal private S81Data s81_cache;

        private EqualityComparison1NodeGen() {
        }

        /**
         * Same unrolling as in the identity node, with each comparison here being an equals call
         * on the boxed argument.
         */
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public Object execute(final Object arg0Value) {
            int state = state_;
            // Keeps the boxed type, as the cached entries do, so the match is equals between two
            // Boolean objects.
            if ((state & 0b10) != 0 /* is-active s0_ */&& arg0Value instanceof Boolean) {
                final Boolean arg0Value_ = (Boolean) arg0Value;
                for (S0Data s1_ = s0_cache; s1_ != null; s1_ = s1_.next_) {
                    // equals compares by value, so a Boolean equal to a cached one matches even if
                    // it is a different object; the argument cannot be null here because
                    // instanceof already succeeded.
                    if (arg0Value_.equals(s1_.cachedValue_)) {
                        return s0(arg0Value_, s1_.cachedValue_);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active s1_ */&& arg0Value instanceof Byte) {
                final Byte arg0Value_ = (Byte) arg0Value;
                for (S1Data s2_ = s1_cache; s2_ != null; s2_ = s2_.next_) {
                    if (arg0Value_.equals(s2_.cachedValue_)) {
                        return s1(arg0Value_, s2_.cachedValue_);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active s2_ */&& arg0Value instanceof Short) {
                final Short arg0Value_ = (Short) arg0Value;
                for (S2Data s3_ = s2_cache; s3_ != null; s3_ = s3_.next_) {
                    if (arg0Value_.equals(s3_.cachedValue_)) {
                        return s2(arg0Value_, s3_.cachedValue_);
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active s3_ */&& arg0Value instanceof Character) {
                final Character arg0Value_ = (Character) arg0Value;
                for (S3Data s4_ = s3_cache; s4_ != null; s4_ = s4_.next_) {
                    if (arg0Value_.equals(s4_.cachedValue_)) {
                        return s3(arg0Value_, s4_.cachedValue_);
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active s4_ */&& arg0Value instanceof Integer) {
                final Integer arg0Value_ = (Integer) arg0Value;
                for (S4Data s5_ = s4_cache; s5_ != null; s5_ = s5_.next_) {
                    if (arg0Value_.equals(s5_.cachedValue_)) {
                        return s4(arg0Value_, s5_.cachedValue_);
                    }
                }
            }
            if ((state & 0b1000000) != 0 /* is-active s5_ */&& arg0Value instanceof Long) {
                final Long arg0Value_ = (Long) arg0Value;
                for (S5Data s6_ = s5_cache; s6_ != null; s6_ = s6_.next_) {
                    if (arg0Value_.equals(s6_.cachedValue_)) {
                        return s5(arg0Value_, s6_.cachedValue_);
                    }
                }
            }
            // Float block, with the same ordering as the identity node.
            if ((state & 0b10000000) != 0 /* is-active s6_ */&& arg0Value instanceof Float) {
                final Float arg0Value_ = (Float) arg0Value;
                for (S6Data s7_ = s6_cache; s7_ != null; s7_ = s7_.next_) {
                    // Float.equals compares bit patterns: NaN equals a cached NaN, and 0.0f does
                    // not equal -0.0f, which is the reverse of what == does in the identity node.
                    if (arg0Value_.equals(s7_.cachedValue_)) {
                        return s6(arg0Value_, s7_.cachedValue_);
                    }
                }
            }
            if ((state & 0b100000000) != 0 /* is-active s7_ */&& arg0Value instanceof Double) {
                final Double arg0Value_ = (Double) arg0Value;
                for (S7Data s8_ = s7_cache; s8_ != null; s8_ = s8_.next_) {
                    if (arg0Value_.equals(s8_.cachedValue_)) {
                        return s7(arg0Value_, s8_.cachedValue_);
                    }
                }
            }
            // Checked in the same position the identity node gives String; equals means any String
            // with the same characters matches.
            if ((state & 0b1000000000) != 0 /* is-active s80_ */&& arg0Value instanceof String) {
                final String arg0Value_ = (String) arg0Value;
                for (S80Data s9_ = s80_cache; s9_ != null; s9_ = s9_.next_) {
                    if (arg0Value_.equals(s9_.cachedValue_)) {
                        return s8(arg0Value_, s9_.cachedValue_);
                    }
                }
            }
            // MyClass is tried last; whether two values match is decided by MyClass.equals.
            if ((state & 0b10000000000) != 0 /* is-active s81_ */&& arg0Value instanceof MyClass) {
                final MyClass arg0Value_ = (MyClass) arg0Value;
                for (S81Data s10_ = s81_cache; s10_ != null; s10_ = s10_.next_) {
                    if (arg0Value_.equals(s10_.cachedValue_)) {
                        // The MyClass case also calls s8, with the MyClass argument and its cached
                        // entry.
                        return s8(arg0Value_, s10_.cachedValue_);
                    }
                }
            }
            // As in the identity node, compiled code is dropped before the slow path changes
            // state_ or a cache.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Slow path with the same locking and find-or-add steps as the identity node, using equals
         * for every match. Example: a first Double 1.0 stores entry 1.0 and sets bit 8, giving
         * 0b100000000; a later Double 1.0 held in a different object then hits that entry in
         * execute.
         */
        private Object executeAndSpecialize(final Object arg0Value) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Bit 0 is removed as in the identity node, and the stored state keeps it cleared.
                int state = state_ & ~1; // skip already executed initialize state
                if (arg0Value instanceof Boolean) {
                    final Boolean arg0Value_ = (Boolean) arg0Value;
                    int count1_ = 0;
                    S0Data s1_ = s0_cache;
                    if ((state & 0b10) != 0 /* is-active s0_ */) {
                        while (s1_ != null) {
                            // Same comparison rule as execute, so a value that execute would match
                            // is found here instead of being added twice.
                            if (arg0Value_.equals(s1_.cachedValue_)) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        final Boolean cachedValue = arg0Value_;
                        // A value equal to a cached one never reaches this point, so each list
                        // holds values that are distinct under equals, up to three; a Boolean list
                        // therefore stops at two.
                        if (count1_ < 3) {
                            s1_ = new S0Data(s0_cache, cachedValue);
                            s0_cache = s1_;
                            state = state | 0b10 /* add-active s0_ */;
                            state_ = state;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s0(arg0Value_, s1_.cachedValue_);
                    }
                }
                if (arg0Value instanceof Byte) {
                    final Byte arg0Value_ = (Byte) arg0Value;
                    int count2_ = 0;
                    S1Data s2_ = s1_cache;
                    if ((state & 0b100) != 0 /* is-active s1_ */) {
                        while (s2_ != null) {
                            if (arg0Value_.equals(s2_.cachedValue_)) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        final Byte cachedValue = arg0Value_;
                        if (count2_ < 3) {
                            s2_ = new S1Data(s1_cache, cachedValue);
                            s1_cache = s2_;
                            state = state | 0b100 /* add-active s1_ */;
                            state_ = state;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s1(arg0Value_, s2_.cachedValue_);
                    }
                }
                if (arg0Value instanceof Short) {
                    final Short arg0Value_ = (Short) arg0Value;
                    int count3_ = 0;
                    S2Data s3_ = s2_cache;
                    if ((state & 0b1000) != 0 /* is-active s2_ */) {
                        while (s3_ != null) {
                            if (arg0Value_.equals(s3_.cachedValue_)) {
                                break;
                            }
                            s3_ = s3_.next_;
                            count3_++;
                        }
                    }
                    if (s3_ == null) {
                        final Short cachedValue = arg0Value_;
                        if (count3_ < 3) {
                            s3_ = new S2Data(s2_cache, cachedValue);
                            s2_cache = s3_;
                            state = state | 0b1000 /* add-active s2_ */;
                            state_ = state;
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s2(arg0Value_, s3_.cachedValue_);
                    }
                }
                if (arg0Value instanceof Character) {
                    final Character arg0Value_ = (Character) arg0Value;
                    int count4_ = 0;
                    S3Data s4_ = s3_cache;
                    if ((state & 0b10000) != 0 /* is-active s3_ */) {
                        while (s4_ != null) {
                            if (arg0Value_.equals(s4_.cachedValue_)) {
                                break;
                            }
                            s4_ = s4_.next_;
                            count4_++;
                        }
                    }
                    if (s4_ == null) {
                        final Character cachedValue = arg0Value_;
                        if (count4_ < 3) {
                            s4_ = new S3Data(s3_cache, cachedValue);
                            s3_cache = s4_;
                            state = state | 0b10000 /* add-active s3_ */;
                            state_ = state;
                        }
                    }
                    if (s4_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s3(arg0Value_, s4_.cachedValue_);
                    }
                }
                if (arg0Value instanceof Integer) {
                    final Integer arg0Value_ = (Integer) arg0Value;
                    int count5_ = 0;
                    S4Data s5_ = s4_cache;
                    if ((state & 0b100000) != 0 /* is-active s4_ */) {
                        while (s5_ != null) {
                            if (arg0Value_.equals(s5_.cachedValue_)) {
                                break;
                            }
                            s5_ = s5_.next_;
                            count5_++;
                        }
                    }
                    if (s5_ == null) {
                        final Integer cachedValue = arg0Value_;
                        if (count5_ < 3) {
                            s5_ = new S4Data(s4_cache, cachedValue);
                            s4_cache = s5_;
                            state = state | 0b100000 /* add-active s4_ */;
                            state_ = state;
                        }
                    }
                    if (s5_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s4(arg0Value_, s5_.cachedValue_);
                    }
                }
                if (arg0Value instanceof Long) {
                    final Long arg0Value_ = (Long) arg0Value;
                    int count6_ = 0;
                    S5Data s6_ = s5_cache;
                    if ((state & 0b1000000) != 0 /* is-active s5_ */) {
                        while (s6_ != null) {
                            if (arg0Value_.equals(s6_.cachedValue_)) {
                                break;
                            }
                            s6_ = s6_.next_;
                            count6_++;
                        }
                    }
                    if (s6_ == null) {
                        final Long cachedValue = arg0Value_;
                        if (count6_ < 3) {
                            s6_ = new S5Data(s5_cache, cachedValue);
                            s5_cache = s6_;
                            state = state | 0b1000000 /* add-active s5_ */;
                            state_ = state;
                        }
                    }
                    if (s6_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s5(arg0Value_, s6_.cachedValue_);
                    }
                }
                // Float block without the identity node's self-comparison.
                if (arg0Value instanceof Float) {
                    final Float arg0Value_ = (Float) arg0Value;
                    int count7_ = 0;
                    S6Data s7_ = s6_cache;
                    if ((state & 0b10000000) != 0 /* is-active s6_ */) {
                        while (s7_ != null) {
                            // Matching by Float.equals means a NaN argument can hit an earlier NaN
                            // entry.
                            if (arg0Value_.equals(s7_.cachedValue_)) {
                                break;
                            }
                            s7_ = s7_.next_;
                            count7_++;
                        }
                    }
                    if (s7_ == null) {
                        final Float cachedValue = arg0Value_;
                        // Unlike the identity node, any float is added here, NaN included, as long
                        // as fewer than three are cached.
                        if (count7_ < 3) {
                            s7_ = new S6Data(s6_cache, cachedValue);
                            s6_cache = s7_;
                            state = state | 0b10000000 /* add-active s6_ */;
                            state_ = state;
                        }
                    }
                    if (s7_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s6(arg0Value_, s7_.cachedValue_);
                    }
                }
                // Double is matched by exact type; a boxed value of another numeric kind is
                // handled by its own case and never converted into this one.
                if (arg0Value instanceof Double) {
                    final Double arg0Value_ = (Double) arg0Value;
                    int count8_ = 0;
                    S7Data s8_ = s7_cache;
                    if ((state & 0b100000000) != 0 /* is-active s7_ */) {
                        while (s8_ != null) {
                            if (arg0Value_.equals(s8_.cachedValue_)) {
                                break;
                            }
                            s8_ = s8_.next_;
                            count8_++;
                        }
                    }
                    if (s8_ == null) {
                        final Double cachedValue = arg0Value_;
                        if (count8_ < 3) {
                            s8_ = new S7Data(s7_cache, cachedValue);
                            s7_cache = s8_;
                            state = state | 0b100000000 /* add-active s7_ */;
                            state_ = state;
                        }
                    }
                    if (s8_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s7(arg0Value_, s8_.cachedValue_);
                    }
                }
                if (arg0Value instanceof String) {
                    final String arg0Value_ = (String) arg0Value;
                    int count9_ = 0;
                    S80Data s9_ = s80_cache;
                    if ((state & 0b1000000000) != 0 /* is-active s80_ */) {
                        while (s9_ != null) {
                            if (arg0Value_.equals(s9_.cachedValue_)) {
                                break;
                            }
                            s9_ = s9_.next_;
                            count9_++;
                        }
                    }
                    if (s9_ == null) {
                        final String cachedValue = arg0Value_;
                        if (count9_ < 3) {
                            s9_ = new S80Data(s80_cache, cachedValue);
                            s80_cache = s9_;
                            state = state | 0b1000000000 /* add-active s80_ */;
                            state_ = state;
                        }
                    }
                    if (s9_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return s8(arg0Value_, s9_.cachedValue_);
                    }
                }
                // Same find-or-add steps with count10_ and bit 10; a fourth MyClass value unequal
                // to the three cached ones is not added.
                if (arg0Value instanceof MyClass) {
                    final MyClass arg0Value_ = (MyClass) arg0Value;
                    int count10_ = 0;
                    S81Data s10_ = s81_cache;
                    if ((state & 0b10000000000) != 0 /* is-active s81_ */) {
                        while (s10_ != null) {
                            if (arg0Value_.equals(s10_.cachedValue_)) {
                                break;
                            }
                            s10_ = s10_.next_;
                            count10_++;
                        }
                    }
                    if (s10_ == null) {
                        final MyClass cachedValue = arg0Value_;
                        if (count10_ < 3) {
                            s10_ = new S81Data(s81_cache, cachedValue);
                            s81_cache = s10_;
                            state = state | 0b10000000000 /* add-active s81_ */;
                            state_ = state;
                        }
                    }
                    if (s10_ != null) {
                        lock.unlock();
                        hasLock = false;
                        // Handler call for MyClass after the lock is released.
                        return s8(arg0Value_, s10_.cachedValue_);
                    }
                }
                {
                    // Reached for values outside all ten kinds, or for a kind whose list is full
                    // without a match; this call changed nothing before the throw.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Same masking of bit 0 as in the identity node.
            int state = state_ & ~1; // skip already executed initialize state
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // The mask 0b11111111110 covers the ten kind bits 1 to 10; the same lowest-bit
                // test allows at most one of them, and every list must also have at most one entry
                // for MONOMORPHIC.
                if ((state & 0b11111111110 & (state & 0b11111111110) - 1) == 0 /* is-single-active  */
                                && (s0_cache == null || s0_cache.next_ == null)
                                && (s1_cache == null || s1_cache.next_ == null)
                                && (s2_cache == null || s2_cache.next_ == null)
                                && (s3_cache == null || s3_cache.next_ == null)
                                && (s4_cache == null || s4_cache.next_ == null)
                                && (s5_cache == null || s5_cache.next_ == null)
                                && (s6_cache == null || s6_cache.next_ == null)
                                && (s7_cache == null || s7_cache.next_ == null)
                                && (s80_cache == null || s80_cache.next_ == null)
                                && (s81_cache == null || s81_cache.next_ == null)
                ) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Creates the node with state_ 1 and all caches empty.
         */
        public static EqualityComparison1Node create() {
            return new EqualityComparison1NodeGen();
        }

        /**
         * Boolean cache entry; the other entry types follow it, each with its own boxed value
         * type.
         */
        @GeneratedBy(EqualityComparison1Node.class)
        private static final class S0Data {

            /**
             * The list head at construction time, or null for the oldest entry.
             */
            @CompilationFinal S0Data next_;
            final Boolean cachedValue_;

            S0Data(final S0Data next_, final Boolean cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        @GeneratedBy(EqualityComparison1Node.class)
        private static final class S1Data {

            @CompilationFinal S1Data next_;
            final Byte cachedValue_;

            S1Data(final S1Data next_, final Byte cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        @GeneratedBy(EqualityComparison1Node.class)
        private static final class S2Data {

            @CompilationFinal S2Data next_;
            final Short cachedValue_;

            S2Data(final S2Data next_, final Short cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        @GeneratedBy(EqualityComparison1Node.class)
        private static final class S3Data {

            @CompilationFinal S3Data next_;
            final Character cachedValue_;

            S3Data(final S3Data next_, final Character cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        @GeneratedBy(EqualityComparison1Node.class)
        private static final class S4Data {

            @CompilationFinal S4Data next_;
            final Integer cachedValue_;

            S4Data(final S4Data next_, final Integer cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        @GeneratedBy(EqualityComparison1Node.class)
        private static final class S5Data {

            @CompilationFinal S5Data next_;
            final Long cachedValue_;

            S5Data(final S5Data next_, final Long cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        /**
         * Float entries may hold NaN here, and 0.0f and -0.0f can occupy separate entries because
         * equals tells them apart.
         */
        @GeneratedBy(EqualityComparison1Node.class)
        private static final class S6Data {

            @CompilationFinal S6Data next_;
            final Float cachedValue_;

            S6Data(final S6Data next_, final Float cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        /**
         * Double entries, matched by Double.equals, which like Float.equals separates 0.0 from
         * -0.0 and treats NaN as equal to NaN.
         */
        @GeneratedBy(EqualityComparison1Node.class)
        private static final class S7Data {

            @CompilationFinal S7Data next_;
            final Double cachedValue_;

            S7Data(final S7Data next_, final Double cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        /**
         * String entries compared by equals, so one entry serves every String with the same
         * characters.
         */
        @GeneratedBy(EqualityComparison1Node.class)
        private static final class S80Data {

            @CompilationFinal S80Data next_;
            final String cachedValue_;

            S80Data(final S80Data next_, final String cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

        /**
         * MyClass entries, matched by calling equals on the argument with the cached value.
         */
        @GeneratedBy(EqualityComparison1Node.class)
        private static final class S81Data {

            @CompilationFinal S81Data next_;
            final MyClass cachedValue_;

            S81Data(final S81Data next_, final MyClass cachedValue_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
            }

        }

    }

}
