/*
 * Builds node classes that perform an element-wise vector select, one class per element kind; each
 * node evaluates a condition vector and two operand vectors from child expression nodes and passes
 * them to an inherited doOp overload. Every class takes the same route: executeGeneric runs the
 * three children once and takes a fast path when the recorded state bits show the observed types
 * were accepted before. Otherwise it drops to the interpreter and calls executeAndSpecialize,
 * which checks the types, records a state bit and calls doOp, or throws
 * UnsupportedSpecializationException. Instances come only from the static create methods, because
 * every constructor is private, and getCost reads the same state bits.
 */
package com.oracle.truffle.llvm.nodes.others;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

/**
 * Holds no fields of its own and serves only as a namespace for the nested node classes and their
 * create methods.
 */
@GeneratedBy(LLVMVectorSelectNode.class)
public final class LLVMVectorSelectNodeFactory {

  /**
   * Select node over 1-bit element vectors: the condition, true and else values must all be
   * LLVMI1Vector, and any other combination is rejected with UnsupportedSpecializationException.
   */
  @GeneratedBy(LLVMVectorSelectNode.LLVMI1VectorSelectNode.class)
  public static final class LLVMI1VectorSelectNodeGen extends LLVMVectorSelectNode.LLVMI1VectorSelectNode {

    /**
     * Specialization bits: 0 means no call has yet succeeded, and 0b1 means the all-LLVMI1Vector
     * case has been seen. Compiled code treats a compilation-final field as a constant, so every
     * write to it is preceded by transferToInterpreterAndInvalidate to discard compiled code that
     * assumed the old value.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Produces the per-lane selector; in every class here it must evaluate to an LLVMI1Vector.
     */
    @Child private LLVMExpressionNode conditionNode_;
    /**
     * These two operand nodes supply the second and third arguments of doOp, in that order.
     */
    @Child private LLVMExpressionNode trueNode_;
    @Child private LLVMExpressionNode elseNode_;

    /**
     * Lane count fixed at construction; within this file it is only stored and returned from
     * getVectorLength, so any use of it lies in the inherited node code.
     */
    private final int vectorLength;

    private LLVMI1VectorSelectNodeGen(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode,
        LLVMExpressionNode elseNode, int vectorLength) {
      this.vectorLength = vectorLength;
      this.conditionNode_ = conditionNode;
      this.trueNode_ = trueNode;
      this.elseNode_ = elseNode;
    }

    /**
     * Hands the constructor's vectorLength to the inherited node code, which declares this
     * accessor.
     */
    protected int getVectorLength() {
      return vectorLength;
    }

    /**
     * Evaluates the children in the order condition, true, else before looking at the types, so
     * each child runs exactly once per call even when the slow path is taken. The already computed
     * values are passed to executeAndSpecialize instead of being re-evaluated, so side effects of
     * the children are never repeated.
     */
    public Object executeGeneric(VirtualFrame frameValue) {
      // Reads the field once into a local so every check in this call sees the same value.
      int state = state_;
      Object conditionNodeValue_ = conditionNode_.executeGeneric(frameValue);
      Object trueNodeValue_ = trueNode_.executeGeneric(frameValue);
      Object elseNodeValue_ = elseNode_.executeGeneric(frameValue);
      // On the first call state is 0, so this branch is skipped and control goes straight to
      // specialization.
      if ((state != 0) /* is-active */) {
        if (conditionNodeValue_ instanceof LLVMI1Vector) {
          LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
          if (trueNodeValue_ instanceof LLVMI1Vector) {
            LLVMI1Vector trueNodeValue__ = (LLVMI1Vector) trueNodeValue_;
            if (elseNodeValue_ instanceof LLVMI1Vector) {
              LLVMI1Vector elseNodeValue__ = (LLVMI1Vector) elseNodeValue_;
              return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
            }
          }
        }
      }
      // Reached on the first call or when a value has a type the fast path does not accept; the
      // invalidation discards compiled code that baked in the old state, so the state write below
      // takes effect.
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
    }

    /**
     * Slow path, run in the interpreter: it repeats the instanceof checks, ORs 0b1 into state_
     * when all three match and computes the result. Because only one combination is accepted,
     * state_ here never holds anything but 0 or 0b1.
     */
    private LLVMI1Vector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue,
        Object elseNodeValue) {
      int state = state_;
      if (conditionNodeValue instanceof LLVMI1Vector) {
        LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
        if (trueNodeValue instanceof LLVMI1Vector) {
          LLVMI1Vector trueNodeValue_ = (LLVMI1Vector) trueNodeValue;
          if (elseNodeValue instanceof LLVMI1Vector) {
            LLVMI1Vector elseNodeValue_ = (LLVMI1Vector) elseNodeValue;
            // Updates both the field and the local. The OR makes repeated calls harmless: 0b1 |
            // 0b1 is still 0b1.
            this.state_ = state = state | 0b1 /* add-active */;
            return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
          }
        }
      }
      // Thrown for a null value or any value that is not an LLVMI1Vector, listing the three
      // children and their values. state_ stays unchanged, so the next call goes through
      // specialization again.
      throw new UnsupportedSpecializationException(this,
          new Node[] {conditionNode_, trueNode_, elseNode_},
          new Object[] {conditionNodeValue, trueNodeValue, elseNodeValue});
    }

    /**
     * Reports UNINITIALIZED while state is 0 and MONOMORPHIC once the single bit is set; this
     * class never reports POLYMORPHIC.
     */
    public NodeCost getCost() {
      int state = state_;
      if (state == 0) {
        return NodeCost.UNINITIALIZED;
      } else {
        return NodeCost.MONOMORPHIC;
      }
    }

    /**
     * The only way to build this node, because the constructor is private; the arguments are
     * stored as given, without null checks.
     */
    public static LLVMVectorSelectNode.LLVMI1VectorSelectNode create(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      return new LLVMI1VectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
    }
  }

  /**
   * Same scheme for 8-bit element vectors, except that the selector type differs from the operand
   * type: the condition must be an LLVMI1Vector, while both operands must be LLVMI8Vector.
   */
  @GeneratedBy(LLVMVectorSelectNode.LLVMI8VectorSelectNode.class)
  public static final class LLVMI8VectorSelectNodeGen extends LLVMVectorSelectNode.LLVMI8VectorSelectNode {

    /**
     * Holds 0 until the first successful call, then 0b1 permanently, since bits are only ever ORed
     * in.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    @Child private LLVMExpressionNode conditionNode_;
    @Child private LLVMExpressionNode trueNode_;
    @Child private LLVMExpressionNode elseNode_;

    private final int vectorLength;

    private LLVMI8VectorSelectNodeGen(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode,
        LLVMExpressionNode elseNode, int vectorLength) {
      this.vectorLength = vectorLength;
      this.conditionNode_ = conditionNode;
      this.trueNode_ = trueNode;
      this.elseNode_ = elseNode;
    }

    protected int getVectorLength() {
      return vectorLength;
    }

    /**
     * A mismatch in any one of the three values, for example an LLVMI16Vector operand, skips the
     * fast path even when state is set.
     */
    public Object executeGeneric(VirtualFrame frameValue) {
      int state = state_;
      Object conditionNodeValue_ = conditionNode_.executeGeneric(frameValue);
      Object trueNodeValue_ = trueNode_.executeGeneric(frameValue);
      Object elseNodeValue_ = elseNode_.executeGeneric(frameValue);
      if ((state != 0) /* is-active */) {
        if (conditionNodeValue_ instanceof LLVMI1Vector) {
          LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
          if (trueNodeValue_ instanceof LLVMI8Vector) {
            LLVMI8Vector trueNodeValue__ = (LLVMI8Vector) trueNodeValue_;
            if (elseNodeValue_ instanceof LLVMI8Vector) {
              LLVMI8Vector elseNodeValue__ = (LLVMI8Vector) elseNodeValue_;
              return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
            }
          }
        }
      }
      // Deoptimizes before the compilation-final state_ can be changed.
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
    }

    /**
     * Declared to return LLVMI8Vector, which is what the doOp overload called for these argument
     * types yields. On rejected input it throws and leaves state_ at its prior value.
     */
    private LLVMI8Vector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue,
        Object elseNodeValue) {
      int state = state_;
      if (conditionNodeValue instanceof LLVMI1Vector) {
        LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
        if (trueNodeValue instanceof LLVMI8Vector) {
          LLVMI8Vector trueNodeValue_ = (LLVMI8Vector) trueNodeValue;
          if (elseNodeValue instanceof LLVMI8Vector) {
            LLVMI8Vector elseNodeValue_ = (LLVMI8Vector) elseNodeValue;
            this.state_ = state = state | 0b1 /* add-active */;
            return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
          }
        }
      }
      throw new UnsupportedSpecializationException(this,
          new Node[] {conditionNode_, trueNode_, elseNode_},
          new Object[] {conditionNodeValue, trueNodeValue, elseNodeValue});
    }

    /**
     * State 0 gives UNINITIALIZED; any other value can only be 0b1 here and gives MONOMORPHIC.
     */
    public NodeCost getCost() {
      int state = state_;
      if (state == 0) {
        return NodeCost.UNINITIALIZED;
      } else {
        return NodeCost.MONOMORPHIC;
      }
    }

    /**
     * Private constructor behind it, so this is the only way to obtain the node.
     */
    public static LLVMVectorSelectNode.LLVMI8VectorSelectNode create(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      return new LLVMI8VectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
    }
  }

  /**
   * Select for 16-bit element vectors; it differs from the 8-bit variant only in checking both
   * operands against LLVMI16Vector.
   */
  @GeneratedBy(LLVMVectorSelectNode.LLVMI16VectorSelectNode.class)
  public static final class LLVMI16VectorSelectNodeGen extends LLVMVectorSelectNode.LLVMI16VectorSelectNode {

    /**
     * 0 before the first successful call, 0b1 afterwards.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    @Child private LLVMExpressionNode conditionNode_;
    @Child private LLVMExpressionNode trueNode_;
    @Child private LLVMExpressionNode elseNode_;

    private final int vectorLength;

    private LLVMI16VectorSelectNodeGen(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      this.vectorLength = vectorLength;
      this.conditionNode_ = conditionNode;
      this.trueNode_ = trueNode;
      this.elseNode_ = elseNode;
    }

    protected int getVectorLength() {
      return vectorLength;
    }

    /**
     * Children run before the state check, so a failing type check never causes a second
     * evaluation; the values travel on to executeAndSpecialize.
     */
    public Object executeGeneric(VirtualFrame frameValue) {
      int state = state_;
      Object conditionNodeValue_ = conditionNode_.executeGeneric(frameValue);
      Object trueNodeValue_ = trueNode_.executeGeneric(frameValue);
      Object elseNodeValue_ = elseNode_.executeGeneric(frameValue);
      if ((state != 0) /* is-active */) {
        if (conditionNodeValue_ instanceof LLVMI1Vector) {
          LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
          if (trueNodeValue_ instanceof LLVMI16Vector) {
            LLVMI16Vector trueNodeValue__ = (LLVMI16Vector) trueNodeValue_;
            if (elseNodeValue_ instanceof LLVMI16Vector) {
              LLVMI16Vector elseNodeValue__ = (LLVMI16Vector) elseNodeValue_;
              return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
            }
          }
        }
      }
      // Any type miss lands here, and because only one combination exists, the call that follows
      // either succeeds with the same types or throws.
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
    }

    /**
     * Repeats the type checks in the interpreter; when all three match, it sets the single bit and
     * returns the LLVMI16Vector that doOp gives.
     */
    private LLVMI16Vector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue,
        Object elseNodeValue) {
      int state = state_;
      if (conditionNodeValue instanceof LLVMI1Vector) {
        LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
        if (trueNodeValue instanceof LLVMI16Vector) {
          LLVMI16Vector trueNodeValue_ = (LLVMI16Vector) trueNodeValue;
          if (elseNodeValue instanceof LLVMI16Vector) {
            LLVMI16Vector elseNodeValue_ = (LLVMI16Vector) elseNodeValue;
            this.state_ = state = state | 0b1 /* add-active */;
            return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
          }
        }
      }
      throw new UnsupportedSpecializationException(this,
          new Node[] {conditionNode_, trueNode_, elseNode_},
          new Object[] {conditionNodeValue, trueNodeValue, elseNodeValue});
    }

    /**
     * Only two results are possible, because state_ never holds more than one bit.
     */
    public NodeCost getCost() {
      int state = state_;
      if (state == 0) {
        return NodeCost.UNINITIALIZED;
      } else {
        return NodeCost.MONOMORPHIC;
      }
    }

    public static LLVMVectorSelectNode.LLVMI16VectorSelectNode create(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      return new LLVMI16VectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
    }
  }

  /**
   * Select for 32-bit element vectors, checking the condition against LLVMI1Vector and both
   * operands against LLVMI32Vector.
   */
  @GeneratedBy(LLVMVectorSelectNode.LLVMI32VectorSelectNode.class)
  public static final class LLVMI32VectorSelectNodeGen extends LLVMVectorSelectNode.LLVMI32VectorSelectNode {

    /**
     * Same two-value state as the other single-case classes: 0 or 0b1.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    @Child private LLVMExpressionNode conditionNode_;
    @Child private LLVMExpressionNode trueNode_;
    @Child private LLVMExpressionNode elseNode_;

    private final int vectorLength;

    private LLVMI32VectorSelectNodeGen(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      this.vectorLength = vectorLength;
      this.conditionNode_ = conditionNode;
      this.trueNode_ = trueNode;
      this.elseNode_ = elseNode;
    }

    protected int getVectorLength() {
      return vectorLength;
    }

    /**
     * Fast path when state is set and the types match; otherwise it falls through to
     * specialization with the values already computed.
     */
    public Object executeGeneric(VirtualFrame frameValue) {
      int state = state_;
      Object conditionNodeValue_ = conditionNode_.executeGeneric(frameValue);
      Object trueNodeValue_ = trueNode_.executeGeneric(frameValue);
      Object elseNodeValue_ = elseNode_.executeGeneric(frameValue);
      if ((state != 0) /* is-active */) {
        if (conditionNodeValue_ instanceof LLVMI1Vector) {
          LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
          if (trueNodeValue_ instanceof LLVMI32Vector) {
            LLVMI32Vector trueNodeValue__ = (LLVMI32Vector) trueNodeValue_;
            if (elseNodeValue_ instanceof LLVMI32Vector) {
              LLVMI32Vector elseNodeValue__ = (LLVMI32Vector) elseNodeValue_;
              return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
            }
          }
        }
      }
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
    }

    /**
     * Sets 0b1 and returns doOp's LLVMI32Vector when all three types match; otherwise it throws
     * with the children and the offending values.
     */
    private LLVMI32Vector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue,
        Object elseNodeValue) {
      int state = state_;
      if (conditionNodeValue instanceof LLVMI1Vector) {
        LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
        if (trueNodeValue instanceof LLVMI32Vector) {
          LLVMI32Vector trueNodeValue_ = (LLVMI32Vector) trueNodeValue;
          if (elseNodeValue instanceof LLVMI32Vector) {
            LLVMI32Vector elseNodeValue_ = (LLVMI32Vector) elseNodeValue;
            this.state_ = state = state | 0b1 /* add-active */;
            return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
          }
        }
      }
      throw new UnsupportedSpecializationException(this,
          new Node[] {conditionNode_, trueNode_, elseNode_},
          new Object[] {conditionNodeValue, trueNodeValue, elseNodeValue});
    }

    /**
     * UNINITIALIZED before the first success, MONOMORPHIC after it.
     */
    public NodeCost getCost() {
      int state = state_;
      if (state == 0) {
        return NodeCost.UNINITIALIZED;
      } else {
        return NodeCost.MONOMORPHIC;
      }
    }

    public static LLVMVectorSelectNode.LLVMI32VectorSelectNode create(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      return new LLVMI32VectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
    }
  }

  /**
   * Select for 64-bit lanes, where each operand may independently be an LLVMI64Vector or an
   * LLVMPointerVector. That gives four accepted combinations, each tracked by its own state bit,
   * and any number of them can be active at once.
   */
  @GeneratedBy(LLVMVectorSelectNode.LLVMI64VectorSelectNode.class)
  public static final class LLVMI64VectorSelectNodeGen extends LLVMVectorSelectNode.LLVMI64VectorSelectNode {

    /**
     * Bit layout, true operand first: 0b1 is I64/I64, 0b10 is I64/pointer, 0b100 is pointer/I64
     * and 0b1000 is pointer/pointer. Bits are only ever set, so the node can grow from one active
     * case to several but never back.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    @Child private LLVMExpressionNode conditionNode_;
    @Child private LLVMExpressionNode trueNode_;
    @Child private LLVMExpressionNode elseNode_;

    private final int vectorLength;

    private LLVMI64VectorSelectNodeGen(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      this.vectorLength = vectorLength;
      this.conditionNode_ = conditionNode;
      this.trueNode_ = trueNode;
      this.elseNode_ = elseNode;
    }

    protected int getVectorLength() {
      return vectorLength;
    }

    public Object executeGeneric(VirtualFrame frameValue) {
      int state = state_;
      Object conditionNodeValue_ = conditionNode_.executeGeneric(frameValue);
      Object trueNodeValue_ = trueNode_.executeGeneric(frameValue);
      Object elseNodeValue_ = elseNode_.executeGeneric(frameValue);
      // Any nonzero state enters here; the per-combination masks below decide which cases can
      // actually be taken.
      if ((state != 0) /* is-active */) {
        if (conditionNodeValue_ instanceof LLVMI1Vector) {
          LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
          // 0b11 covers both cases that have an I64 true operand; when neither is active, the
          // instanceof test is skipped and control goes on to the pointer branch.
          if ((state & 0b11) != 0 /* is-active d(LLVMI64Vector)(LLVMPointerVector) */
              && trueNodeValue_ instanceof LLVMI64Vector) {
            LLVMI64Vector trueNodeValue__ = (LLVMI64Vector) trueNodeValue_;
            // Each else-type test is also guarded by its own bit. With state 0b10 and an I64 else
            // operand, this branch is skipped, the pointer test fails, and the call ends on the
            // slow path.
            if ((state & 0b1) != 0 /* is-active d(LLVMI64Vector) */
                && elseNodeValue_ instanceof LLVMI64Vector) {
              LLVMI64Vector elseNodeValue__ = (LLVMI64Vector) elseNodeValue_;
              return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
            } else if ((state & 0b10) != 0 /* is-active d(LLVMPointerVector) */
                && elseNodeValue_ instanceof LLVMPointerVector) {
              LLVMPointerVector elseNodeValue__ = (LLVMPointerVector) elseNodeValue_;
              return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
            }
          }
          // Also reached when the true operand is an LLVMI64Vector whose else-operand case is not
          // active; the LLVMPointerVector test then fails and control falls to the slow path.
          if ((state & 0b1100) != 0 /* is-active d(LLVMI64Vector)(LLVMPointerVector) */
              && trueNodeValue_ instanceof LLVMPointerVector) {
            LLVMPointerVector trueNodeValue__ = (LLVMPointerVector) trueNodeValue_;
            // 0b100 guards pointer/I64 and 0b1000 guards pointer/pointer, mirroring the two I64
            // cases above.
            if ((state & 0b100) != 0 /* is-active d(LLVMI64Vector) */
                && elseNodeValue_ instanceof LLVMI64Vector) {
              LLVMI64Vector elseNodeValue__ = (LLVMI64Vector) elseNodeValue_;
              return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
            } else if ((state & 0b1000) != 0 /* is-active d(LLVMPointerVector) */
                && elseNodeValue_ instanceof LLVMPointerVector) {
              LLVMPointerVector elseNodeValue__ = (LLVMPointerVector) elseNodeValue_;
              return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
            }
          }
        }
      }
      // Any combination not yet recorded, or not accepted at all, ends up here.
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
    }

    /**
     * Tests the combinations in the same order as the fast path and sets only the bit for the one
     * that matched. A node that sees I64/I64 and later pointer/pointer therefore ends with state
     * 0b1001. It is declared to return LLVMVector because it returns the results of four different
     * doOp overloads.
     */
    private LLVMVector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue,
        Object elseNodeValue) {
      int state = state_;
      if (conditionNodeValue instanceof LLVMI1Vector) {
        LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
        if (trueNodeValue instanceof LLVMI64Vector) {
          LLVMI64Vector trueNodeValue_ = (LLVMI64Vector) trueNodeValue;
          if (elseNodeValue instanceof LLVMI64Vector) {
            LLVMI64Vector elseNodeValue_ = (LLVMI64Vector) elseNodeValue;
            this.state_ = state = state | 0b1 /* add-active d(LLVMI64Vector) */;
            return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
          } else if (elseNodeValue instanceof LLVMPointerVector) {
            LLVMPointerVector elseNodeValue_ = (LLVMPointerVector) elseNodeValue;
            this.state_ = state = state | 0b10 /* add-active d(LLVMPointerVector) */;
            return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
          }
        }
        // Not an else branch: an I64 true operand paired with an unsupported else operand also
        // arrives here, fails this test and ends in the exception.
        if (trueNodeValue instanceof LLVMPointerVector) {
          LLVMPointerVector trueNodeValue_ = (LLVMPointerVector) trueNodeValue;
          if (elseNodeValue instanceof LLVMI64Vector) {
            LLVMI64Vector elseNodeValue_ = (LLVMI64Vector) elseNodeValue;
            this.state_ = state = state | 0b100 /* add-active d(LLVMI64Vector) */;
            return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
          } else if (elseNodeValue instanceof LLVMPointerVector) {
            LLVMPointerVector elseNodeValue_ = (LLVMPointerVector) elseNodeValue;
            this.state_ = state = state | 0b1000 /* add-active d(LLVMPointerVector) */;
            return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
          }
        }
      }
      // For example, an LLVMI32Vector else operand or a condition that is not an LLVMI1Vector;
      // state_ is not modified.
      throw new UnsupportedSpecializationException(this,
          new Node[] {conditionNode_, trueNode_, elseNode_},
          new Object[] {conditionNodeValue, trueNodeValue, elseNodeValue});
    }

    /**
     * UNINITIALIZED at 0, MONOMORPHIC with exactly one bit set, POLYMORPHIC with two or more.
     */
    public NodeCost getCost() {
      int state = state_;
      if (state == 0) {
        return NodeCost.UNINITIALIZED;
      } else {
        // state & (state - 1) clears the lowest set bit, so the result is zero only when one bit
        // is set. For example, 0b0100 & 0b0011 = 0 gives MONOMORPHIC, while 0b1001 & 0b1000 =
        // 0b1000 gives POLYMORPHIC.
        if ((state & (state - 0b1)) == 0 /* is-single-active */) {
          return NodeCost.MONOMORPHIC;
        } else {
          return NodeCost.POLYMORPHIC;
        }
      }
    }

    /**
     * Sole way to construct the node, since its constructor is private.
     */
    public static LLVMVectorSelectNode.LLVMI64VectorSelectNode create(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      return new LLVMI64VectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
    }
  }

  /**
   * Select for float element vectors: an LLVMI1Vector condition with two LLVMFloatVector operands,
   * and no other combination.
   */
  @GeneratedBy(LLVMVectorSelectNode.LLVMFloatVectorSelectNode.class)
  public static final class LLVMFloatVectorSelectNodeGen extends LLVMVectorSelectNode.LLVMFloatVectorSelectNode {

    /**
     * 0 until the first successful call, then 0b1.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    @Child private LLVMExpressionNode conditionNode_;
    @Child private LLVMExpressionNode trueNode_;
    @Child private LLVMExpressionNode elseNode_;

    private final int vectorLength;

    private LLVMFloatVectorSelectNodeGen(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      this.vectorLength = vectorLength;
      this.conditionNode_ = conditionNode;
      this.trueNode_ = trueNode;
      this.elseNode_ = elseNode;
    }

    protected int getVectorLength() {
      return vectorLength;
    }

    /**
     * Children are evaluated once, before the type checks, whichever path is taken.
     */
    public Object executeGeneric(VirtualFrame frameValue) {
      int state = state_;
      Object conditionNodeValue_ = conditionNode_.executeGeneric(frameValue);
      Object trueNodeValue_ = trueNode_.executeGeneric(frameValue);
      Object elseNodeValue_ = elseNode_.executeGeneric(frameValue);
      if ((state != 0) /* is-active */) {
        if (conditionNodeValue_ instanceof LLVMI1Vector) {
          LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
          if (trueNodeValue_ instanceof LLVMFloatVector) {
            LLVMFloatVector trueNodeValue__ = (LLVMFloatVector) trueNodeValue_;
            if (elseNodeValue_ instanceof LLVMFloatVector) {
              LLVMFloatVector elseNodeValue__ = (LLVMFloatVector) elseNodeValue_;
              return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
            }
          }
        }
      }
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
    }

    /**
     * Interpreter-only specialization: on a full type match it records 0b1 and returns doOp's
     * LLVMFloatVector; otherwise it throws UnsupportedSpecializationException.
     */
    private LLVMFloatVector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue,
        Object elseNodeValue) {
      int state = state_;
      if (conditionNodeValue instanceof LLVMI1Vector) {
        LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
        if (trueNodeValue instanceof LLVMFloatVector) {
          LLVMFloatVector trueNodeValue_ = (LLVMFloatVector) trueNodeValue;
          if (elseNodeValue instanceof LLVMFloatVector) {
            LLVMFloatVector elseNodeValue_ = (LLVMFloatVector) elseNodeValue;
            this.state_ = state = state | 0b1 /* add-active */;
            return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
          }
        }
      }
      throw new UnsupportedSpecializationException(this,
          new Node[] {conditionNode_, trueNode_, elseNode_},
          new Object[] {conditionNodeValue, trueNodeValue, elseNodeValue});
    }

    /**
     * Only one case exists, so once state is nonzero the answer is MONOMORPHIC.
     */
    public NodeCost getCost() {
      int state = state_;
      if (state == 0) {
        return NodeCost.UNINITIALIZED;
      } else {
        return NodeCost.MONOMORPHIC;
      }
    }

    public static LLVMVectorSelectNode.LLVMFloatVectorSelectNode create(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      return new LLVMFloatVectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
    }
  }

  /**
   * Select for double element vectors: the condition must be an LLVMI1Vector and both operands
   * LLVMDoubleVector.
   */
  @GeneratedBy(LLVMVectorSelectNode.LLVMDoubleVectorSelectNode.class)
  public static final class LLVMDoubleVectorSelectNodeGen extends LLVMVectorSelectNode.LLVMDoubleVectorSelectNode {

    /**
     * Two possible values, 0 before specialization and 0b1 after it.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    @Child private LLVMExpressionNode conditionNode_;
    @Child private LLVMExpressionNode trueNode_;
    @Child private LLVMExpressionNode elseNode_;

    private final int vectorLength;

    private LLVMDoubleVectorSelectNodeGen(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      this.vectorLength = vectorLength;
      this.conditionNode_ = conditionNode;
      this.trueNode_ = trueNode;
      this.elseNode_ = elseNode;
    }

    protected int getVectorLength() {
      return vectorLength;
    }

    /**
     * Same evaluation order as the other classes: condition, true, else, then the state and type
     * checks.
     */
    public Object executeGeneric(VirtualFrame frameValue) {
      int state = state_;
      Object conditionNodeValue_ = conditionNode_.executeGeneric(frameValue);
      Object trueNodeValue_ = trueNode_.executeGeneric(frameValue);
      Object elseNodeValue_ = elseNode_.executeGeneric(frameValue);
      if ((state != 0) /* is-active */) {
        if (conditionNodeValue_ instanceof LLVMI1Vector) {
          LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
          if (trueNodeValue_ instanceof LLVMDoubleVector) {
            LLVMDoubleVector trueNodeValue__ = (LLVMDoubleVector) trueNodeValue_;
            if (elseNodeValue_ instanceof LLVMDoubleVector) {
              LLVMDoubleVector elseNodeValue__ = (LLVMDoubleVector) elseNodeValue_;
              return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
            }
          }
        }
      }
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
    }

    /**
     * On a match it sets 0b1 and returns doOp's LLVMDoubleVector; a null or mismatched value
     * throws with the three children and their values.
     */
    private LLVMDoubleVector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue,
        Object elseNodeValue) {
      int state = state_;
      if (conditionNodeValue instanceof LLVMI1Vector) {
        LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
        if (trueNodeValue instanceof LLVMDoubleVector) {
          LLVMDoubleVector trueNodeValue_ = (LLVMDoubleVector) trueNodeValue;
          if (elseNodeValue instanceof LLVMDoubleVector) {
            LLVMDoubleVector elseNodeValue_ = (LLVMDoubleVector) elseNodeValue;
            this.state_ = state = state | 0b1 /* add-active */;
            return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
          }
        }
      }
      throw new UnsupportedSpecializationException(this,
          new Node[] {conditionNode_, trueNode_, elseNode_},
          new Object[] {conditionNodeValue, trueNodeValue, elseNodeValue});
    }

    /**
     * Returns MONOMORPHIC whenever the single bit has been set, otherwise UNINITIALIZED.
     */
    public NodeCost getCost() {
      int state = state_;
      if (state == 0) {
        return NodeCost.UNINITIALIZED;
      } else {
        return NodeCost.MONOMORPHIC;
      }
    }

    /**
     * The constructor is private, so every instance of this node comes from here.
     */
    public static LLVMVectorSelectNode.LLVMDoubleVectorSelectNode create(LLVMExpressionNode conditionNode,
        LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
      return new LLVMDoubleVectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
    }
  }
}
