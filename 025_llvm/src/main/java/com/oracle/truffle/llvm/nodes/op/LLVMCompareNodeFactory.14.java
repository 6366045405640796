/*
 * Builds a self-specialising Truffle node that answers an LLVM ordered comparison for two operand
 * expressions, handing the comparison itself to the ord overloads it calls. The int state_ is a
 * bit set of the operand type pairs seen so far: 0b1 for two LLVM80BitFloat values, 0b10 for two
 * doubles and 0b100 for two floats. Each execute entry point tries the recorded pairs in that
 * order. On a miss it calls executeAndSpecialize, which adds the matching bit and computes the
 * result. The frame-based entry points evaluate both children themselves, and when only the double
 * or only the float pair is recorded they ask the children for unboxed primitives instead of
 * objects.
 */
package com.oracle.truffle.llvm.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holds the generated node class and keeps no state of its own.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

  /*
   * Generated node for the ordered comparison, which specialises on 80-bit, double and float operands.
   */
  @GeneratedBy(LLVMCompareNode.LLVMOrderedNode.class)
  public static final class LLVMOrderedNodeGen extends LLVMCompareNode.LLVMOrderedNode {

    /**
     * Left operand expression, always evaluated before child1_ in the frame-based paths, and
     * passed with it to UnsupportedSpecializationException when no pair matches.
     */
    @Node.Child private LLVMExpressionNode child0_;
    @Node.Child private LLVMExpressionNode child1_;

    /**
     * Bits are only ever set, by OR in executeAndSpecialize, so the state only grows. Zero means
     * no pair has matched yet. Being compilation-final, compiled code may treat its value as a
     * constant.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Private so that instances come only from create.
     */
    private LLVMOrderedNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
      this.child0_ = child0;
      this.child1_ = child1;
    }

    @Override
    public boolean executeWithTarget(Object child0Value, Object child1Value) {
      // Read once into a local so every check in this call sees the same snapshot even if
      // executeAndSpecialize later rewrites the field.
      int state = state_;
      // A pair matches only when both values have the same type, so mixed input such as a Double
      // with a Float passes every check and reaches executeAndSpecialize.
      if ((state & 0b1) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
        LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
        if (child1Value instanceof LLVM80BitFloat) {
          LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
          return ord(child0Value_, child1Value_);
        }
      }
      if ((state & 0b10) != 0 /* is-active ord(double, double) */ && child0Value instanceof Double) {
        double child0Value_ = (double) child0Value;
        if (child1Value instanceof Double) {
          double child1Value_ = (double) child1Value;
          return ord(child0Value_, child1Value_);
        }
      }
      if ((state & 0b100) != 0 /* is-active ord(float, float) */ && child0Value instanceof Float) {
        float child0Value_ = (float) child0Value;
        if (child1Value instanceof Float) {
          float child1Value_ = (float) child1Value;
          return ord(child0Value_, child1Value_);
        }
      }
      // No recorded pair fits. Execution returns to the interpreter and invalidates compiled code,
      // because the next call may change the compilation-final state.
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(child0Value, child1Value);
    }

    /**
     * Same dispatch as executeWithTarget, for callers that already hold both operand values rather
     * than a frame.
     */
    @Override
    public boolean executeCompare(Object child0Value, Object child1Value) {
      int state = state_;
      if ((state & 0b1) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
        LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
        if (child1Value instanceof LLVM80BitFloat) {
          LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
          return ord(child0Value_, child1Value_);
        }
      }
      if ((state & 0b10) != 0 /* is-active ord(double, double) */ && child0Value instanceof Double) {
        double child0Value_ = (double) child0Value;
        if (child1Value instanceof Double) {
          double child1Value_ = (double) child1Value;
          return ord(child0Value_, child1Value_);
        }
      }
      if ((state & 0b100) != 0 /* is-active ord(float, float) */ && child0Value instanceof Float) {
        float child0Value_ = (float) child0Value;
        if (child1Value instanceof Float) {
          float child1Value_ = (float) child1Value;
          return ord(child0Value_, child1Value_);
        }
      }
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(child0Value, child1Value);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
      int state = state_;
      // Masking out the 80-bit and float bits leaves only the double bit. State 0b010 gives 0b010
      // & 0b101 = 0 and takes this path, while 0b110 gives 0b100 and does not. The state != 0 test
      // keeps the uninitialised node on the generic path.
      if ((state & 0b101) == 0 /* only-active ord(double, double) */ && state != 0) {
        return executeGeneric_double_double0(frameValue, state);
      } else if ((state & 0b11) == 0 /* only-active ord(float, float) */ && state != 0) {
        return executeGeneric_float_float1(frameValue, state);
      } else {
        return executeGeneric_generic2(frameValue, state);
      }
    }

    /**
     * Fast path taken while only the double pair is recorded: each child is asked for a primitive
     * double, so no boxing occurs.
     */
    private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
      double child0Value_;
      try {
        child0Value_ = (double) child0_.executeDouble(frameValue);
      } catch (UnexpectedResultException ex) {
        // The right child is still evaluated, generically, so that both operands are computed
        // exactly once before respecialising with the real left value.
        Object child1Value = child1_.executeGeneric(frameValue);
        return executeAndSpecialize(ex.getResult(), child1Value);
      }
      double child1Value_;
      try {
        child1Value_ = (double) child1_.executeDouble(frameValue);
      } catch (UnexpectedResultException ex) {
        // Here the left operand is already a double and only the right one broke the assumption.
        return executeAndSpecialize(child0Value_, ex.getResult());
      }
      // The dispatch test only reaches this method when the double bit is set.
      assert (state & 0b10) != 0 /* is-active ord(double, double) */;
      return ord(child0Value_, child1Value_);
    }

    /**
     * Float counterpart of the double fast path, taken while only the float pair is recorded.
     */
    private Object executeGeneric_float_float1(VirtualFrame frameValue, int state) {
      float child0Value_;
      try {
        child0Value_ = (float) child0_.executeFloat(frameValue);
      } catch (UnexpectedResultException ex) {
        // As in the double path, the right child is evaluated here so it is not skipped when the
        // left value has an unexpected type.
        Object child1Value = child1_.executeGeneric(frameValue);
        return executeAndSpecialize(ex.getResult(), child1Value);
      }
      float child1Value_;
      try {
        child1Value_ = (float) child1_.executeFloat(frameValue);
      } catch (UnexpectedResultException ex) {
        return executeAndSpecialize(child0Value_, ex.getResult());
      }
      assert (state & 0b100) != 0 /* is-active ord(float, float) */;
      return ord(child0Value_, child1Value_);
    }

    /**
     * Boxes both operands and checks each recorded pair in order. This is the only frame-based
     * path that can handle LLVM80BitFloat operands or more than one active pair.
     */
    private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
      Object child0Value_ = child0_.executeGeneric(frameValue);
      Object child1Value_ = child1_.executeGeneric(frameValue);
      if ((state & 0b1) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
        LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
        if (child1Value_ instanceof LLVM80BitFloat) {
          LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
          return ord(child0Value__, child1Value__);
        }
      }
      if ((state & 0b10) != 0 /* is-active ord(double, double) */ && child0Value_ instanceof Double) {
        double child0Value__ = (double) child0Value_;
        if (child1Value_ instanceof Double) {
          double child1Value__ = (double) child1Value_;
          return ord(child0Value__, child1Value__);
        }
      }
      if ((state & 0b100) != 0 /* is-active ord(float, float) */ && child0Value_ instanceof Float) {
        float child0Value__ = (float) child0Value_;
        if (child1Value_ instanceof Float) {
          float child1Value__ = (float) child1Value_;
          return ord(child0Value__, child1Value__);
        }
      }
      // Passes the already evaluated objects to executeAndSpecialize, so neither child is executed
      // twice.
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * Uses the same three-way dispatch as executeGeneric, but returns a primitive boolean rather
     * than a boxed object.
     */
    @Override
    public boolean executeGenericBoolean(VirtualFrame frameValue) {
      int state = state_;
      if ((state & 0b101) == 0 /* only-active ord(double, double) */ && state != 0) {
        return executeGenericBoolean_double_double3(frameValue, state);
      } else if ((state & 0b11) == 0 /* only-active ord(float, float) */ && state != 0) {
        return executeGenericBoolean_float_float4(frameValue, state);
      } else {
        return executeGenericBoolean_generic5(frameValue, state);
      }
    }

    /**
     * Boolean-returning copy of executeGeneric_double_double0, with the same evaluation order and
     * fallback.
     */
    private boolean executeGenericBoolean_double_double3(VirtualFrame frameValue, int state) {
      double child0Value_;
      try {
        child0Value_ = (double) child0_.executeDouble(frameValue);
      } catch (UnexpectedResultException ex) {
        Object child1Value = child1_.executeGeneric(frameValue);
        return executeAndSpecialize(ex.getResult(), child1Value);
      }
      double child1Value_;
      try {
        child1Value_ = (double) child1_.executeDouble(frameValue);
      } catch (UnexpectedResultException ex) {
        return executeAndSpecialize(child0Value_, ex.getResult());
      }
      assert (state & 0b10) != 0 /* is-active ord(double, double) */;
      return ord(child0Value_, child1Value_);
    }

    /**
     * Boolean-returning copy of executeGeneric_float_float1.
     */
    private boolean executeGenericBoolean_float_float4(VirtualFrame frameValue, int state) {
      float child0Value_;
      try {
        child0Value_ = (float) child0_.executeFloat(frameValue);
      } catch (UnexpectedResultException ex) {
        Object child1Value = child1_.executeGeneric(frameValue);
        return executeAndSpecialize(ex.getResult(), child1Value);
      }
      float child1Value_;
      try {
        child1Value_ = (float) child1_.executeFloat(frameValue);
      } catch (UnexpectedResultException ex) {
        return executeAndSpecialize(child0Value_, ex.getResult());
      }
      assert (state & 0b100) != 0 /* is-active ord(float, float) */;
      return ord(child0Value_, child1Value_);
    }

    /**
     * Boolean-returning copy of executeGeneric_generic2.
     */
    private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
      Object child0Value_ = child0_.executeGeneric(frameValue);
      Object child1Value_ = child1_.executeGeneric(frameValue);
      if ((state & 0b1) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
        LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
        if (child1Value_ instanceof LLVM80BitFloat) {
          LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
          return ord(child0Value__, child1Value__);
        }
      }
      if ((state & 0b10) != 0 /* is-active ord(double, double) */ && child0Value_ instanceof Double) {
        double child0Value__ = (double) child0Value_;
        if (child1Value_ instanceof Double) {
          double child1Value__ = (double) child1Value_;
          return ord(child0Value__, child1Value__);
        }
      }
      if ((state & 0b100) != 0 /* is-active ord(float, float) */ && child0Value_ instanceof Float) {
        float child0Value__ = (float) child0Value_;
        if (child1Value_ instanceof Float) {
          float child1Value__ = (float) child1Value_;
          return ord(child0Value__, child1Value__);
        }
      }
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * Entry point for an LLVM i1 result. It dispatches exactly like executeGenericBoolean.
     */
    @Override
    public boolean executeI1(VirtualFrame frameValue) {
      int state = state_;
      if ((state & 0b101) == 0 /* only-active ord(double, double) */ && state != 0) {
        return executeI1_double_double6(frameValue, state);
      } else if ((state & 0b11) == 0 /* only-active ord(float, float) */ && state != 0) {
        return executeI1_float_float7(frameValue, state);
      } else {
        return executeI1_generic8(frameValue, state);
      }
    }

    /**
     * Same double fast path as the other entry points, kept separate per entry point.
     */
    private boolean executeI1_double_double6(VirtualFrame frameValue, int state) {
      double child0Value_;
      try {
        child0Value_ = (double) child0_.executeDouble(frameValue);
      } catch (UnexpectedResultException ex) {
        Object child1Value = child1_.executeGeneric(frameValue);
        return executeAndSpecialize(ex.getResult(), child1Value);
      }
      double child1Value_;
      try {
        child1Value_ = (double) child1_.executeDouble(frameValue);
      } catch (UnexpectedResultException ex) {
        return executeAndSpecialize(child0Value_, ex.getResult());
      }
      assert (state & 0b10) != 0 /* is-active ord(double, double) */;
      return ord(child0Value_, child1Value_);
    }

    /**
     * Same float fast path as the other entry points.
     */
    private boolean executeI1_float_float7(VirtualFrame frameValue, int state) {
      float child0Value_;
      try {
        child0Value_ = (float) child0_.executeFloat(frameValue);
      } catch (UnexpectedResultException ex) {
        Object child1Value = child1_.executeGeneric(frameValue);
        return executeAndSpecialize(ex.getResult(), child1Value);
      }
      float child1Value_;
      try {
        child1Value_ = (float) child1_.executeFloat(frameValue);
      } catch (UnexpectedResultException ex) {
        return executeAndSpecialize(child0Value_, ex.getResult());
      }
      assert (state & 0b100) != 0 /* is-active ord(float, float) */;
      return ord(child0Value_, child1Value_);
    }

    /**
     * Same generic path as the other entry points.
     */
    private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
      Object child0Value_ = child0_.executeGeneric(frameValue);
      Object child1Value_ = child1_.executeGeneric(frameValue);
      if ((state & 0b1) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
        LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
        if (child1Value_ instanceof LLVM80BitFloat) {
          LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
          return ord(child0Value__, child1Value__);
        }
      }
      if ((state & 0b10) != 0 /* is-active ord(double, double) */ && child0Value_ instanceof Double) {
        double child0Value__ = (double) child0Value_;
        if (child1Value_ instanceof Double) {
          double child1Value__ = (double) child1Value_;
          return ord(child0Value__, child1Value__);
        }
      }
      if ((state & 0b100) != 0 /* is-active ord(float, float) */ && child0Value_ instanceof Float) {
        float child0Value__ = (float) child0Value_;
        if (child1Value_ instanceof Float) {
          float child1Value__ = (float) child1Value_;
          return ord(child0Value__, child1Value__);
        }
      }
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * Slow path. It tests the pairs in the fixed order 80-bit, double, float, records the first
     * one that matches, and computes the result with the corresponding ord. For example, two Float
     * values on a node in state 0b010 set the state to 0b110, and later calls go to the generic
     * path.
     */
    private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
      int state = state_;
      if (child0Value instanceof LLVM80BitFloat) {
        LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
        if (child1Value instanceof LLVM80BitFloat) {
          LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
          // Updates the field for later calls and the local for this one. Setting an already-set
          // bit leaves the state unchanged.
          state_ = state = state | 0b1 /* add-active ord(LLVM80BitFloat, LLVM80BitFloat) */;
          return ord(child0Value_, child1Value_);
        }
      }
      if (child0Value instanceof Double) {
        double child0Value_ = (double) child0Value;
        if (child1Value instanceof Double) {
          double child1Value_ = (double) child1Value;
          state_ = state = state | 0b10 /* add-active ord(double, double) */;
          return ord(child0Value_, child1Value_);
        }
      }
      if (child0Value instanceof Float) {
        float child0Value_ = (float) child0Value;
        if (child1Value instanceof Float) {
          float child1Value_ = (float) child1Value;
          state_ = state = state | 0b100 /* add-active ord(float, float) */;
          return ord(child0Value_, child1Value_);
        }
      }
      // Reached for mixed types, null or any other type. No bit is set, so a later call with valid
      // operands can still specialise the node.
      throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
    }

    /**
     * Reports the specialisation level from the number of set bits: none means UNINITIALIZED, one
     * means MONOMORPHIC and more than one means POLYMORPHIC.
     */
    public NodeCost getCost() {
      int state = state_;
      if (state == 0b0) {
        return NodeCost.UNINITIALIZED;
      } else {
        // Clearing the lowest set bit gives zero only when a single bit is set: 0b100 & 0b011 = 0
        // (monomorphic), but 0b110 & 0b101 = 0b100 (polymorphic).
        if ((state & (state - 1)) == 0 /* is-single-active  */) {
          return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
      }
    }

    /**
     * Factory entry point. The new node starts in state 0 and specialises on its first execution.
     */
    public static LLVMCompareNode.LLVMOrderedNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
      return new LLVMCompareNodeFactory.LLVMOrderedNodeGen(child0, child1);
    }

  }
}
