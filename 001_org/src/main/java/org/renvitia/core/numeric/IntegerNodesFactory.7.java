/*
 * Builds and runs a self-specializing node for the integer modulo operation over int, long,
 * double, bignum and non-numeric right operands. The factory hands out a single shared instance
 * whose createNode and create build a ModNodeGen from an array of argument nodes. On each call,
 * execute evaluates the two child nodes, while executeMod takes values that are already evaluated.
 * Both test the specialization bits in state_0_ and call the matching mod variant. When no active
 * bit matches, control drops to the interpreter, and executeAndSpecialize picks a case, records it
 * in state_0_ and computes the result.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Node factories for the integer nodes.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {
  @GeneratedBy(IntegerNodes.ModNode.class)
  public static final class ModNodeFactory implements NodeFactory<IntegerNodes.ModNode> {
    private ModNodeFactory() {
    }

    @Override
    public Class<IntegerNodes.ModNode> getNodeClass() {
      return IntegerNodes.ModNode.class;
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
      // Two RubyNode entries, one per operand, which match the two child fields that ModNodeGen
      // fills from the array.
      return List.of(RubyNode.class, RubyNode.class);
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
      return List.of(List.of(
              RubyNode[].class));
    }

    @Override
    public IntegerNodes.ModNode createNode(Object... arguments) {
      // Accepts exactly one argument, which must be a RubyNode array or null. A null array is
      // passed through and yields a node whose two children are both null. Any other shape, such
      // as two separate nodes, is rejected.
      if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
        return create((RubyNode[]) arguments[0]);
      }
      throw new IllegalArgumentException("Invalid create signature.");
    }

    public static NodeFactory<IntegerNodes.ModNode> getInstance() {
      return MOD_NODE_FACTORY_INSTANCE;
    }

    private static final ModNodeFactory MOD_NODE_FACTORY_INSTANCE = new ModNodeFactory();

    @NeverDefault
    public static IntegerNodes.ModNode create(RubyNode[] argumentNodes) {
      return new ModNodeGen(argumentNodes);
    }

    @GeneratedBy(IntegerNodes.ModNode.class)
    public static final class ModNodeGen extends IntegerNodes.ModNode {
      /**
       * The updater gives the inlined profile and the inlined fixnum-or-bignum node their own bit
       * ranges inside state_0_, so they need no child nodes of their own.
       */
      private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
      /**
       * Used only on the slow path, to read the power-of-two cache with volatile semantics and to
       * push new entries with compare-and-set.
       */
      static final InlineSupport.ReferenceField<ModPowerOfTwoData> MOD_POWER_OF_TWO_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "modPowerOfTwo_cache", ModPowerOfTwoData.class);
      private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(13, 1)));
      private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, STATE_0_UPDATER.subUpdater(14, 4)));

      /**
       * Receivers of the two operands. They are evaluated in order, first then second, and only by
       * execute.
       */
      @Child private RubyNode argumentNodes0_;
      @Child private RubyNode argumentNodes1_;

      // Bits 0-8: active specializations; bits 9-10 and 11-12: implicit long casts of the first and
      // second argument; bit 13: error profile; bits 14-17: inlined fixnum-or-bignum node.
      @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
      /**
       * Head of a singly linked list of right operands already accepted for the power-of-two case.
       * New entries are pushed at the head, and the list is dropped entirely once the general int
       * case is enabled.
       */
      @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private ModPowerOfTwoData modPowerOfTwo_cache;
      /**
       * Stays null until the coerced case is first taken. Its state bit 8 is set only after this
       * field is written.
       */
      @Child private DispatchNode modCoerced_redoCoerced_;

      private ModNodeGen(RubyNode[] argumentNodes) {
        // Missing array entries leave the child null rather than failing here.
        this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
        this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
      }

      @Override
      @ExplodeLoop
      public Object executeMod(Object argumentNodes0Value, Object argumentNodes1Value) {
        int state_0 = state_0_;
        // Bits 0-8 are all zero on the first call, which sends it straight to
        // executeAndSpecialize.
        if ((state_0 & 0b111111111) != 0) {
            if ((state_0 & 0b11) != 0 && argumentNodes0Value instanceof Integer) {
                int argumentNodes0Value_ = (int) argumentNodes0Value;
                if (argumentNodes1Value instanceof Integer) {
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    // The cache is consulted only for a non-negative dividend. A negative one
                    // falls through to the general int case or to specialization.
                    if ((state_0 & 0b1) != 0 && argumentNodes0Value_ >= 0) {
                        ModPowerOfTwoData s0_ = modPowerOfTwo_cache;
                        // Walks the list for an entry equal to the divisor. For example, with
                        // entries 8 then 4 and a divisor of 4, the second node matches. With a
                        // divisor of 16, the walk ends at null and the int/int pair then tries bit
                        // 1.
                        while (s0_ != null) {
                            if ((argumentNodes1Value_ == s0_.cachedB_)) {
                                assert DSLSupport.assertIdempotence(IntegerNodes.ModNode.isPowerOfTwo(s0_.cachedB_));
                                return modPowerOfTwo(argumentNodes0Value_, argumentNodes1Value_, s0_.cachedB_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return mod(argumentNodes0Value_, argumentNodes1Value_, INLINED_ERROR_PROFILE);
                    }
                }
            }
            // The two-bit code stored in bits 9-10 tells asImplicitLong how to widen the first
            // operand. It is the same conversion that was chosen when one of bits 2-4 was first
            // set.
            if ((state_0 & 0b11100) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b11000000000) >>> 9, argumentNodes0Value)) {
                long argumentNodes0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000000) >>> 9, argumentNodes0Value);
                // For a long left operand, the cases are checked in this order: double, then
                // implicit long, then bignum. This mirrors the order executeAndSpecialize uses
                // when enabling them.
                if ((state_0 & 0b100) != 0 && argumentNodes1Value instanceof Double) {
                    double argumentNodes1Value_ = (double) argumentNodes1Value;
                    return mod(argumentNodes0Value_, argumentNodes1Value_, INLINED_ERROR_PROFILE);
                }
                // Bits 11-12 hold the second operand's conversion code. They are shared with the
                // bignum/long case in bit 5, since both widen the right operand.
                if ((state_0 & 0b1000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value)) {
                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value);
                    return mod(argumentNodes0Value_, argumentNodes1Value_, INLINED_ERROR_PROFILE);
                }
                if ((state_0 & 0b10000) != 0 && argumentNodes1Value instanceof RubyBignum) {
                    RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                    return mod(argumentNodes0Value_, argumentNodes1Value_);
                }
            }
            // A bignum left operand uses the inlined fixnum-or-bignum node when the divisor is an
            // integer type. The bignum/double case gets no extra helper.
            if ((state_0 & 0b11100000) != 0 && argumentNodes0Value instanceof RubyBignum) {
                RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                if ((state_0 & 0b100000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value)) {
                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value);
                    return mod(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                }
                if ((state_0 & 0b1000000) != 0 && argumentNodes1Value instanceof Double) {
                    double argumentNodes1Value_ = (double) argumentNodes1Value;
                    return mod(argumentNodes0Value_, argumentNodes1Value_);
                }
                if ((state_0 & 0b10000000) != 0 && argumentNodes1Value instanceof RubyBignum) {
                    RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                    return mod(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                }
            }
            // The coerced case applies only when the right operand is not a Ruby number. The null
            // check guards against seeing the bit before the dispatch node is visible.
            if ((state_0 & 0b100000000) != 0) {
                DispatchNode redoCoerced__ = modCoerced_redoCoerced_;
                if (redoCoerced__ != null && !RubyGuards.isRubyNumber(argumentNodes1Value)) {
                    return modCoerced(argumentNodes0Value, argumentNodes1Value, redoCoerced__);
                }
            }
        }
        // Every miss invalidates compiled code, because executeAndSpecialize may change the state
        // word that compiled code treats as constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
      }

      @Override
      @ExplodeLoop
      public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Both operands are evaluated before any state is checked, so their side effects happen
        // whichever case is taken.
        Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
        Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
        if ((state_0 & 0b111111111) != 0) {
            if ((state_0 & 0b11) != 0 && argumentNodes0Value_ instanceof Integer) {
                int argumentNodes0Value__ = (int) argumentNodes0Value_;
                if (argumentNodes1Value_ instanceof Integer) {
                    int argumentNodes1Value__ = (int) argumentNodes1Value_;
                    if ((state_0 & 0b1) != 0 && argumentNodes0Value__ >= 0) {
                        ModPowerOfTwoData s0_ = modPowerOfTwo_cache;
                        while (s0_ != null) {
                            if ((argumentNodes1Value__ == s0_.cachedB_)) {
                                assert DSLSupport.assertIdempotence(IntegerNodes.ModNode.isPowerOfTwo(s0_.cachedB_));
                                return modPowerOfTwo(argumentNodes0Value__, argumentNodes1Value__, s0_.cachedB_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return mod(argumentNodes0Value__, argumentNodes1Value__, INLINED_ERROR_PROFILE);
                    }
                }
            }
            if ((state_0 & 0b11100) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b11000000000) >>> 9, argumentNodes0Value_)) {
                long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000000) >>> 9, argumentNodes0Value_);
                if ((state_0 & 0b100) != 0 && argumentNodes1Value_ instanceof Double) {
                    double argumentNodes1Value__ = (double) argumentNodes1Value_;
                    return mod(argumentNodes0Value__, argumentNodes1Value__, INLINED_ERROR_PROFILE);
                }
                if ((state_0 & 0b1000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value_)) {
                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value_);
                    return mod(argumentNodes0Value__, argumentNodes1Value__, INLINED_ERROR_PROFILE);
                }
                if ((state_0 & 0b10000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                    RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                    return mod(argumentNodes0Value__, argumentNodes1Value__);
                }
            }
            if ((state_0 & 0b11100000) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                if ((state_0 & 0b100000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value_)) {
                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value_);
                    return mod(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                }
                if ((state_0 & 0b1000000) != 0 && argumentNodes1Value_ instanceof Double) {
                    double argumentNodes1Value__ = (double) argumentNodes1Value_;
                    return mod(argumentNodes0Value__, argumentNodes1Value__);
                }
                if ((state_0 & 0b10000000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                    RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                    return mod(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                }
            }
            if ((state_0 & 0b100000000) != 0) {
                DispatchNode redoCoerced__ = modCoerced_redoCoerced_;
                if (redoCoerced__ != null && !RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                    return modCoerced(argumentNodes0Value_, argumentNodes1Value_, redoCoerced__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
      }

      /**
       * Picks the first case that fits the operand types, ORs its bit and any conversion code into
       * state_0_, and computes the result directly. An int/int pair always returns from the first
       * branch and never reaches the long cases.
       */
      private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
        int state_0 = state_0_;
        if (argumentNodes0Value instanceof Integer) {
            int argumentNodes0Value_ = (int) argumentNodes0Value;
            if (argumentNodes1Value instanceof Integer) {
                int argumentNodes1Value_ = (int) argumentNodes1Value;
                // Once the general int case (bit 1) is active, no new power-of-two entries are
                // added.
                if ((state_0 & 0b10) == 0) {
                    if (argumentNodes0Value_ >= 0) {
                        // Retry loop. If another thread changes the list head between the volatile
                        // read and the compare-and-set, the loop re-reads the list and searches
                        // again.
                        while (true) {
                            int count0_ = 0;
                            ModPowerOfTwoData s0_ = MOD_POWER_OF_TWO_CACHE_UPDATER.getVolatile(this);
                            ModPowerOfTwoData s0_original = s0_;
                            while (s0_ != null) {
                                if ((argumentNodes1Value_ == s0_.cachedB_)) {
                                    assert DSLSupport.assertIdempotence(IntegerNodes.ModNode.isPowerOfTwo(s0_.cachedB_));
                                    break;
                                }
                                // count0_ ends up as the list length when no entry matches, and
                                // that length is what gets checked against the cache limit.
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            if (s0_ == null) {
                                int cachedB__ = argumentNodes1Value_;
                                // Example: a first call of 10 mod 8 with an empty list gives
                                // count0_ = 0. If isPowerOfTwo(8) holds and the limit is above 0,
                                // a node with cachedB_ = 8 is pushed and bit 0 is set. Later calls
                                // with divisor 8 then hit the cache on the fast path.
                                if (IntegerNodes.ModNode.isPowerOfTwo(cachedB__) && count0_ < (getDefaultCacheLimit())) {
                                    // The new node points at the head it was read from, so the
                                    // push only succeeds if the head is still unchanged.
                                    s0_ = new ModPowerOfTwoData(s0_original);
                                    s0_.cachedB_ = cachedB__;
                                    if (!MOD_POWER_OF_TWO_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1;
                                    this.state_0_ = state_0;
                                }
                            }
                            if (s0_ != null) {
                                return modPowerOfTwo(argumentNodes0Value_, argumentNodes1Value_, s0_.cachedB_);
                            }
                            break;
                        }
                    }
                }
                // Reached for a negative dividend, a divisor the cache does not accept, or a full
                // cache. The power-of-two case is turned off in favour of the general one.
                // Example: after 10 mod 8 has been cached, a call of -3 mod 8 clears the list,
                // drops bit 0 and sets bit 1.
                modPowerOfTwo_cache = null;
                state_0 = state_0 & ~0b1;
                state_0 = state_0 | 0b10;
                this.state_0_ = state_0;
                return mod(argumentNodes0Value_, argumentNodes1Value_, INLINED_ERROR_PROFILE);
            }
        }
        int longCast0;
        // A non-zero result means the first operand can be widened to long. The code is kept in a
        // local so it can be stored shifted into bits 9-10 once a right-operand case matches.
        if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
            long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
            if (argumentNodes1Value instanceof Double) {
                double argumentNodes1Value_ = (double) argumentNodes1Value;
                // The conversion code is recorded together with the case bit, so the fast path
                // repeats the same widening.
                state_0 = state_0 | (longCast0 << 9);
                state_0 = state_0 | 0b100;
                this.state_0_ = state_0;
                return mod(argumentNodes0Value_, argumentNodes1Value_, INLINED_ERROR_PROFILE);
            }
            int longCast1;
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                state_0 = state_0 | (longCast0 << 9);
                state_0 = state_0 | (longCast1 << 11);
                state_0 = state_0 | 0b1000;
                this.state_0_ = state_0;
                return mod(argumentNodes0Value_, argumentNodes1Value_, INLINED_ERROR_PROFILE);
            }
            // If no right-operand case matches here, nothing is written to state, and the first
            // operand is then tested as a bignum.
            if (argumentNodes1Value instanceof RubyBignum) {
                RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                state_0 = state_0 | (longCast0 << 9);
                state_0 = state_0 | 0b10000;
                this.state_0_ = state_0;
                return mod(argumentNodes0Value_, argumentNodes1Value_);
            }
        }
        if (argumentNodes0Value instanceof RubyBignum) {
            RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
            int longCast1;
            // A bignum first operand with a right operand that can be widened to long stores only
            // the second conversion code, in bits 11-12.
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                state_0 = state_0 | (longCast1 << 11);
                state_0 = state_0 | 0b100000;
                this.state_0_ = state_0;
                return mod(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
            }
            if (argumentNodes1Value instanceof Double) {
                double argumentNodes1Value_ = (double) argumentNodes1Value;
                state_0 = state_0 | 0b1000000;
                this.state_0_ = state_0;
                return mod(argumentNodes0Value_, argumentNodes1Value_);
            }
            if (argumentNodes1Value instanceof RubyBignum) {
                RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                state_0 = state_0 | 0b10000000;
                this.state_0_ = state_0;
                return mod(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
            }
        }
        // Reached by any operand pair that matched none of the numeric cases. It is taken only
        // when the right operand is not a Ruby number.
        if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
            // insert adopts the new dispatch node as a child of this node before it is used.
            DispatchNode redoCoerced__ = insert(DispatchNode.create());
            redoCoerced__ = Objects.requireNonNull(redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Ensures that stores made while building the dispatch node are ordered before the
            // field write that publishes it. A thread that reads the field then sees a fully built
            // node.
            VarHandle.storeStoreFence();
            this.modCoerced_redoCoerced_ = redoCoerced__;
            state_0 = state_0 | 0b100000000;
            this.state_0_ = state_0;
            return modCoerced(argumentNodes0Value, argumentNodes1Value, redoCoerced__);
        }
        // Thrown when the right operand is a Ruby number but the pair fits no numeric case, for
        // example a double left operand.
        throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
      }

      @GeneratedBy(IntegerNodes.ModNode.class)
      @DenyReplace
      private static final class ModPowerOfTwoData implements DSLSupport.SpecializationDataNode {
        @CompilerDirectives.CompilationFinal final ModPowerOfTwoData next_;
        @CompilerDirectives.CompilationFinal int cachedB_;

        ModPowerOfTwoData(ModPowerOfTwoData next_) {
          this.next_ = next_;
        }
      }
    }
  }

}
