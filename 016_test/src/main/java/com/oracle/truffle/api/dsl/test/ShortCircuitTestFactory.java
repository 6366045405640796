/*
 * Builds and specializes five test nodes whose later child is evaluated only when an inherited
 * needs method says so, given the earlier value. Each node keeps an int state_ word. executeInt
 * runs the children, and if the single int specialization bit is set it calls the specialization
 * directly. Otherwise it drops to the interpreter, and executeAndSpecialize checks the value types
 * under the node's lock, records the bit and runs the specialization, or throws
 * UnsupportedSpecializationException. Factories check arity and argument types before building a
 * node. The implicit-cast node also stores cast codes in state_, which steer how its children are
 * read later.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(ShortCircuitTest.class)
public final class ShortCircuitTestFactory
{
  /**
   * Returns the shared factory of each of the five node types, in declaration order, with the raw
   * NodeFactory array widened into the wildcard list type.
   */
  public static List<NodeFactory<? extends ValueNode>> getFactories() {
    return Arrays.asList(new NodeFactory[] { SingleChildNodeFactory.getInstance(), DoubleChildNodeFactory.getInstance(), GuardChildNodeFactory.getInstance(), VarArgsNodeFactory.getInstance(), ShortCircuitWithImplicitCastNodeFactory.getInstance() });
  }

  @GeneratedBy(ShortCircuitTest.SingleChildNode.class)
  static final class SingleChildNodeFactory
    implements NodeFactory<ShortCircuitTest.SingleChildNode>
  {
    /**
     * Created lazily by getInstance on first use and returned by every later call.
     */
    private static SingleChildNodeFactory singleChildNodeFactoryInstance;

    private SingleChildNodeFactory() {
    }

    public Class<ShortCircuitTest.SingleChildNode> getNodeClass()
    {
      return ShortCircuitTest.SingleChildNode.class;
    }

    public List getExecutionSignature() {
      return Arrays.asList(new Class[] { ValueNode.class });
    }

    public List getNodeSignatures() {
      return Arrays.asList(new List[] { Arrays.asList(new Class[] { ValueNode.class }) });
    }

    /**
     * Accepts exactly one argument, which is either null or a ValueNode. A null child is passed
     * through to the node unchanged. Any other count or type gets IllegalArgumentException.
     */
    public ShortCircuitTest.SingleChildNode createNode(Object... arguments) {
      if ((arguments.length == 1) && ((arguments[0] == null) || ((arguments[0] instanceof ValueNode)))) {
        return create((ValueNode)arguments[0]);
      }
      throw new IllegalArgumentException("Invalid create signature.");
    }

    static NodeFactory<ShortCircuitTest.SingleChildNode> getInstance() {
      if (singleChildNodeFactoryInstance == null) {
        singleChildNodeFactoryInstance = new SingleChildNodeFactory();
      }
      return singleChildNodeFactoryInstance;
    }

    public static ShortCircuitTest.SingleChildNode create(ValueNode child0)
    {
      return new SingleChildNodeFactory.SingleChildNodeGen(child0);
    }

    @GeneratedBy(ShortCircuitTest.SingleChildNode.class)
    static final class SingleChildNodeGen extends ShortCircuitTest.SingleChildNode
    {

      /**
       * Evaluated only when needsChild0 returns true.
       */
      @Node.Child
      private ValueNode child0_;

      /**
       * Bit 0 is set at construction and cleared by the first executeAndSpecialize. Bit 1 (0x2)
       * marks the int doIt specialization as active. getCost ignores bit 0, so a fresh node with
       * value 1 reports UNINITIALIZED.
       */
      @CompilationFinal
      private int state_ = 1;

      private SingleChildNodeGen(ValueNode child0) {
        this.child0_ = child0;
      }

      /**
       * The state is read once, before the children run, so a concurrent specialization does not
       * change which path this call takes.
       */
      public int executeInt(VirtualFrame frameValue)
      {
        int state = this.state_;
        // needsChild0 takes no argument here, so whether the child runs depends only on the node
        // itself. When it is false, doIt receives false and a placeholder 0.
        boolean hasChild0Value = needsChild0();
        int child0Value_ = 0;
        if (hasChild0Value) {
          try {
            child0Value_ = this.child0_.executeInt(frameValue);
          } catch (UnexpectedResultException ex) {
            // The child returned a non-int. The boxed result goes to executeAndSpecialize, which
            // rejects it unless SimpleTypes.isInteger accepts it.
            return executeAndSpecialize(hasChild0Value, ex.getResult());
          }
        }
        if ((state & 0x2) != 0) {
          return doIt(hasChild0Value, child0Value_);
        }
        // Reached on the first call, while bit 0x2 is still clear. Invalidation discards compiled
        // code that assumed this path is never taken.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(hasChild0Value, child0Value_);
      }

      public Object execute(VirtualFrame frameValue)
      {
        return Integer.valueOf(executeInt(frameValue));
      }

      /**
       * Runs under the node's lock so that state_ is updated by one thread at a time. The lock is
       * released before doIt runs, and hasLock keeps the finally block from unlocking a second
       * time.
       */
      private int executeAndSpecialize(boolean hasChild0Value, Object child0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
          // Clearing bit 0 marks the node as initialized once the 0x2 bit is written back. For
          // example, 1 & 0xFFFFFFFE gives 0, then 0 | 0x2 stores 2.
          int state = this.state_ & 0xFFFFFFFE;
          if (hasChild0Value) {
            // The type is checked only when the child was evaluated. A skipped child always
            // specializes, with 0 standing in for its value.
            if (!SimpleTypes.isInteger(child0Value)) {
              CompilerDirectives.transferToInterpreterAndInvalidate();
              // The null node slot lines up with the boolean flag value, which has no child node
              // of its own.
              throw new UnsupportedSpecializationException(this, new Node[] { null, this.child0_ }, new Object[] { Boolean.valueOf(hasChild0Value), child0Value });
            }
          }
          int child0Value_ = hasChild0Value ? SimpleTypes.asInteger(child0Value) : 0;
          this.state_ = (state | 0x2);
          // Unlocking before doIt keeps the specialization body, and anything it calls, outside
          // the lock.
          lock.unlock();
          hasLock = false;
          return doIt(hasChild0Value, child0Value_);
        } finally {
          if (hasLock) {
            lock.unlock();
          }
        }
      }

      /**
       * Bit 0 is ignored, so the node counts as uninitialized until executeAndSpecialize has
       * stored the 0x2 bit.
       */
      public NodeCost getCost()
      {
        int state = this.state_ & 0xFFFFFFFE;
        if (state == 0)
          return NodeCost.UNINITIALIZED;
        return NodeCost.MONOMORPHIC;
      }
    }
  }

  @GeneratedBy(ShortCircuitTest.DoubleChildNode.class)
  static final class DoubleChildNodeFactory
    implements NodeFactory<ShortCircuitTest.DoubleChildNode>
  {
    private static DoubleChildNodeFactory doubleChildNodeFactoryInstance;

    private DoubleChildNodeFactory() {
    }

    public Class<ShortCircuitTest.DoubleChildNode> getNodeClass()
    {
      return ShortCircuitTest.DoubleChildNode.class;
    }

    public List getExecutionSignature() {
      return Arrays.asList(new Class[] { ValueNode.class, ValueNode.class });
    }

    public List getNodeSignatures() {
      return Arrays.asList(new List[] { Arrays.asList(new Class[] { ValueNode.class, ValueNode.class }) });
    }

    /**
     * Requires exactly two arguments, each null or a ValueNode. Otherwise it throws
     * IllegalArgumentException.
     */
    public ShortCircuitTest.DoubleChildNode createNode(Object... arguments) {
      if ((arguments.length == 2) && ((arguments[0] == null) || ((arguments[0] instanceof ValueNode))) && ((arguments[1] == null) || ((arguments[1] instanceof ValueNode))))
      {
        return create((ValueNode)arguments[0], (ValueNode)arguments[1]);
      }
      throw new IllegalArgumentException("Invalid create signature.");
    }

    static NodeFactory<ShortCircuitTest.DoubleChildNode> getInstance() {
      if (doubleChildNodeFactoryInstance == null) {
        doubleChildNodeFactoryInstance = new DoubleChildNodeFactory();
      }
      return doubleChildNodeFactoryInstance;
    }

    public static ShortCircuitTest.DoubleChildNode create(ValueNode child0, ValueNode child1)
    {
      return new DoubleChildNodeFactory.DoubleChildNodeGen(child0, child1);
    }

    @GeneratedBy(ShortCircuitTest.DoubleChildNode.class)
    static final class DoubleChildNodeGen extends ShortCircuitTest.DoubleChildNode
    {

      @Node.Child
      private ValueNode child0_;

      @Node.Child
      private ValueNode child1_;

      /**
       * Same layout as in the single-child node: bit 0 means never specialized, and 0x2 means the
       * int doIt is active.
       */
      @CompilationFinal
      private int state_ = 1;

      private DoubleChildNodeGen(ValueNode child0, ValueNode child1) {
        this.child0_ = child0;
        this.child1_ = child1;
      }

      /**
       * Child 0 always runs. Its value decides through needsChild1 whether child 1 runs, which
       * gives the short-circuit order.
       */
      public int executeInt(VirtualFrame frameValue)
      {
        int state = this.state_;
        int child0Value_;
        try
        {
          child0Value_ = this.child0_.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
          // Child 0 produced a non-int, so child 1 is read in its generic form through execute
          // before both values go to executeAndSpecialize.
          boolean hasChild1Value = needsChild1(ex.getResult());
          Object child1Value = null;
          if (hasChild1Value) {
            child1Value = this.child1_.execute(frameValue);
          }
          return executeAndSpecialize(ex.getResult(), hasChild1Value, child1Value);
        }
        boolean hasChild1Value = needsChild1(child0Value_);
        // Stays 0 when child 1 is skipped. doIt then receives hasChild1Value == false next to this
        // placeholder.
        int child1Value_ = 0;
        if (hasChild1Value) {
          try {
            child1Value_ = this.child1_.executeInt(frameValue);
          } catch (UnexpectedResultException ex) {
            // Child 0 was an int but child 1 was not. Both go on, with child 0 boxed back to an
            // Object.
            return executeAndSpecialize(child0Value_, hasChild1Value, ex.getResult());
          }
        }
        if ((state & 0x2) != 0) {
          return doIt(child0Value_, hasChild1Value, child1Value_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, hasChild1Value, child1Value_);
      }

      public Object execute(VirtualFrame frameValue)
      {
        return Integer.valueOf(executeInt(frameValue));
      }

      /**
       * Specializes only when child 0 is an int and child 1 is either skipped or an int. Every
       * other combination reaches the throw below.
       */
      private int executeAndSpecialize(Object child0Value, boolean hasChild1Value, Object child1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
          int state = this.state_ & 0xFFFFFFFE;
          if (SimpleTypes.isInteger(child0Value)) {
            int child0Value_ = SimpleTypes.asInteger(child0Value);
            // A skipped child 1 never blocks specialization. For example, child0 = 5 with
            // hasChild1Value false stores 0x2 and calls doIt(5, false, 0).
            if ((!hasChild1Value) || (SimpleTypes.isInteger(child1Value))) {
              int child1Value_ = hasChild1Value ? SimpleTypes.asInteger(child1Value) : 0;
              this.state_ = (state | 0x2);
              lock.unlock();
              hasLock = false;
              return doIt(child0Value_, hasChild1Value, child1Value_);
            }
          }
          CompilerDirectives.transferToInterpreterAndInvalidate();
          // The node array has a null middle slot, matching the boolean flag in the value array.
          throw new UnsupportedSpecializationException(this, new Node[] { this.child0_, null, this.child1_ }, new Object[] { child0Value, Boolean.valueOf(hasChild1Value), child1Value });
        }
        finally
        {
          if (hasLock) {
            lock.unlock();
          }
        }
      }

      public NodeCost getCost()
      {
        int state = this.state_ & 0xFFFFFFFE;
        if (state == 0)
          return NodeCost.UNINITIALIZED;
        return NodeCost.MONOMORPHIC;
      }
    }
  }

  @GeneratedBy(ShortCircuitTest.GuardChildNode.class)
  static final class GuardChildNodeFactory
    implements NodeFactory<ShortCircuitTest.GuardChildNode>
  {
    private static GuardChildNodeFactory guardChildNodeFactoryInstance;

    private GuardChildNodeFactory() {
    }

    public Class<ShortCircuitTest.GuardChildNode> getNodeClass()
    {
      return ShortCircuitTest.GuardChildNode.class;
    }

    public List getExecutionSignature() {
      return Arrays.asList(new Class[] { ValueNode.class, ValueNode.class });
    }

    public List getNodeSignatures() {
      return Arrays.asList(new List[] { Arrays.asList(new Class[] { ValueNode.class, ValueNode.class }) });
    }

    public ShortCircuitTest.GuardChildNode createNode(Object... arguments) {
      // Same argument check as the double-child factory: two entries, each null or a ValueNode.
      if ((arguments.length == 2) && ((arguments[0] == null) || ((arguments[0] instanceof ValueNode))) && ((arguments[1] == null) || ((arguments[1] instanceof ValueNode))))
      {
        return create((ValueNode)arguments[0], (ValueNode)arguments[1]);
      }
      throw new IllegalArgumentException("Invalid create signature.");
    }

    static NodeFactory<ShortCircuitTest.GuardChildNode> getInstance() {
      if (guardChildNodeFactoryInstance == null) {
        guardChildNodeFactoryInstance = new GuardChildNodeFactory();
      }
      return guardChildNodeFactoryInstance;
    }

    public static ShortCircuitTest.GuardChildNode create(ValueNode child0, ValueNode child1)
    {
      return new GuardChildNodeFactory.GuardChildNodeGen(child0, child1);
    }

    @GeneratedBy(ShortCircuitTest.GuardChildNode.class)
    static final class GuardChildNodeGen extends ShortCircuitTest.GuardChildNode
    {

      @Node.Child
      private ValueNode child0_;

      @Node.Child
      private ValueNode child1_;

      /**
       * Uses the same bit layout as the other nodes, but here 0x2 alone is not enough: the guard
       * must also hold on each call.
       */
      @CompilationFinal
      private int state_ = 1;

      private GuardChildNodeGen(ValueNode child0, ValueNode child1) {
        this.child0_ = child0;
        this.child1_ = child1;
      }

      public int executeInt(VirtualFrame frameValue)
      {
        int state = this.state_;
        int child0Value_;
        try
        {
          child0Value_ = this.child0_.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
          boolean hasChild1Value = needsChild1(ex.getResult());
          Object child1Value = null;
          if (hasChild1Value) {
            child1Value = this.child1_.execute(frameValue);
          }
          return executeAndSpecialize(ex.getResult(), hasChild1Value, child1Value);
        }
        boolean hasChild1Value = needsChild1(child0Value_);
        int child1Value_ = 0;
        if (hasChild1Value) {
          try {
            child1Value_ = this.child1_.executeInt(frameValue);
          } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(child0Value_, hasChild1Value, ex.getResult());
          }
        }
        if ((state & 0x2) != 0) {
          // If guard fails even though 0x2 is set, control falls through to respecialization,
          // which rechecks the guard under the lock.
          if (guard(child0Value_, hasChild1Value, child1Value_)) {
            return doIt(child0Value_, hasChild1Value, child1Value_);
          }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, hasChild1Value, child1Value_);
      }

      public Object execute(VirtualFrame frameValue)
      {
        return Integer.valueOf(executeInt(frameValue));
      }

      /**
       * Like the double-child version, but the guard must also accept the converted ints before
       * 0x2 is stored and doIt runs.
       */
      private int executeAndSpecialize(Object child0Value, boolean hasChild1Value, Object child1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
          int state = this.state_ & 0xFFFFFFFE;
          if (SimpleTypes.isInteger(child0Value)) {
            int child0Value_ = SimpleTypes.asInteger(child0Value);
            if ((!hasChild1Value) || (SimpleTypes.isInteger(child1Value))) {
              int child1Value_ = hasChild1Value ? SimpleTypes.asInteger(child1Value) : 0;
              // When guard rejects the values, state_ is left as it was and the throw below is
              // reached, because no other specialization exists.
              if (guard(child0Value_, hasChild1Value, child1Value_)) {
                this.state_ = (state | 0x2);
                lock.unlock();
                hasLock = false;
                return doIt(child0Value_, hasChild1Value, child1Value_);
              }
            }
          }CompilerDirectives.transferToInterpreterAndInvalidate();
          throw new UnsupportedSpecializationException(this, new Node[] { this.child0_, null, this.child1_ }, new Object[] { child0Value, Boolean.valueOf(hasChild1Value), child1Value });
        } finally {
          if (hasLock) {
            lock.unlock();
          }
        }
      }

      public NodeCost getCost()
      {
        int state = this.state_ & 0xFFFFFFFE;
        if (state == 0)
          return NodeCost.UNINITIALIZED;
        return NodeCost.MONOMORPHIC;
      }
    }
  }

  @GeneratedBy(ShortCircuitTest.VarArgsNode.class)
  static final class VarArgsNodeFactory
    implements NodeFactory<ShortCircuitTest.VarArgsNode>
  {
    private static VarArgsNodeFactory varArgsNodeFactoryInstance;

    private VarArgsNodeFactory() {
    }

    public Class<ShortCircuitTest.VarArgsNode> getNodeClass()
    {
      return ShortCircuitTest.VarArgsNode.class;
    }

    public List getExecutionSignature() {
      return Arrays.asList(new Class[] { ValueNode.class, ValueNode.class });
    }

    public List getNodeSignatures() {
      // The node is built from a single ValueNode array, while execution still sees two ValueNode
      // children.
      return Arrays.asList(new List[] { Arrays.asList(new Class[] { ValueNode[].class }) });
    }

    public ShortCircuitTest.VarArgsNode createNode(Object... arguments) {
      // Requires exactly one argument, which is either null or a ValueNode array.
      if ((arguments.length == 1) && ((arguments[0] == null) || ((arguments[0] instanceof ValueNode[]))))
      {
        return create((ValueNode[])(ValueNode[])arguments[0]);
      }
      throw new IllegalArgumentException("Invalid create signature.");
    }

    static NodeFactory<ShortCircuitTest.VarArgsNode> getInstance() {
      if (varArgsNodeFactoryInstance == null) {
        varArgsNodeFactoryInstance = new VarArgsNodeFactory();
      }
      return varArgsNodeFactoryInstance;
    }

    public static ShortCircuitTest.VarArgsNode create(ValueNode[] children)
    {
      return new VarArgsNodeFactory.VarArgsNodeGen(children);
    }

    @GeneratedBy(ShortCircuitTest.VarArgsNode.class)
    static final class VarArgsNodeGen extends ShortCircuitTest.VarArgsNode
    {

      @Node.Child
      private ValueNode children0_;

      @Node.Child
      private ValueNode children1_;

      @CompilationFinal
      private int state_ = 1;

      private VarArgsNodeGen(ValueNode[] children) {
        // Takes the first two array entries. A null or shorter array leaves the missing child
        // fields null, and entries beyond index 1 are ignored.
        this.children0_ = ((children != null) && (0 < children.length) ? children[0] : null);
        this.children1_ = ((children != null) && (1 < children.length) ? children[1] : null);
      }

      /**
       * Follows the same path as the double-child node, with children0_ and children1_ standing in
       * for child 0 and child 1.
       */
      public int executeInt(VirtualFrame frameValue)
      {
        int state = this.state_;
        int children0Value_;
        try
        {
          children0Value_ = this.children0_.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
          boolean hasChildren1Value = needsChild1(ex.getResult());
          Object children1Value = null;
          if (hasChildren1Value) {
            children1Value = this.children1_.execute(frameValue);
          }
          return executeAndSpecialize(ex.getResult(), hasChildren1Value, children1Value);
        }
        boolean hasChildren1Value = needsChild1(children0Value_);
        int children1Value_ = 0;
        if (hasChildren1Value) {
          try {
            children1Value_ = this.children1_.executeInt(frameValue);
          } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(children0Value_, hasChildren1Value, ex.getResult());
          }
        }
        if ((state & 0x2) != 0) {
          return doIt(children0Value_, hasChildren1Value, children1Value_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(children0Value_, hasChildren1Value, children1Value_);
      }

      public Object execute(VirtualFrame frameValue)
      {
        return Integer.valueOf(executeInt(frameValue));
      }

      private int executeAndSpecialize(Object children0Value, boolean hasChildren1Value, Object children1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
          int state = this.state_ & 0xFFFFFFFE;
          if (SimpleTypes.isInteger(children0Value)) {
            int children0Value_ = SimpleTypes.asInteger(children0Value);
            if ((!hasChildren1Value) || (SimpleTypes.isInteger(children1Value))) {
              int children1Value_ = hasChildren1Value ? SimpleTypes.asInteger(children1Value) : 0;
              this.state_ = (state | 0x2);
              lock.unlock();
              hasLock = false;
              return doIt(children0Value_, hasChildren1Value, children1Value_);
            }
          }
          CompilerDirectives.transferToInterpreterAndInvalidate();
          // The null middle slot stands for the boolean flag, so the nodes and values stay
          // aligned.
          throw new UnsupportedSpecializationException(this, new Node[] { this.children0_, null, this.children1_ }, new Object[] { children0Value, Boolean.valueOf(hasChildren1Value), children1Value });
        }
        finally
        {
          if (hasLock) {
            lock.unlock();
          }
        }
      }

      public NodeCost getCost()
      {
        int state = this.state_ & 0xFFFFFFFE;
        if (state == 0)
          return NodeCost.UNINITIALIZED;
        return NodeCost.MONOMORPHIC;
      }
    }
  }

  @GeneratedBy(ShortCircuitTest.ShortCircuitWithImplicitCastNode.class)
  static final class ShortCircuitWithImplicitCastNodeFactory
    implements NodeFactory<ShortCircuitTest.ShortCircuitWithImplicitCastNode>
  {
    private static ShortCircuitWithImplicitCastNodeFactory shortCircuitWithImplicitCastNodeFactoryInstance;

    private ShortCircuitWithImplicitCastNodeFactory() {
    }

    public Class<ShortCircuitTest.ShortCircuitWithImplicitCastNode> getNodeClass()
    {
      return ShortCircuitTest.ShortCircuitWithImplicitCastNode.class;
    }

    public List getExecutionSignature() {
      return Arrays.asList(new Class[] { ValueNode.class, ValueNode.class });
    }

    public List getNodeSignatures() {
      // The node is built from one ValueNode array. Execution uses two children, whose values may
      // reach doInteger through implicit casts.
      return Arrays.asList(new List[] { Arrays.asList(new Class[] { ValueNode[].class }) });
    }

    public ShortCircuitTest.ShortCircuitWithImplicitCastNode createNode(Object... arguments) {
      if ((arguments.length == 1) && ((arguments[0] == null) || ((arguments[0] instanceof ValueNode[]))))
      {
        return create((ValueNode[])(ValueNode[])arguments[0]);
      }
      throw new IllegalArgumentException("Invalid create signature.");
    }

    static NodeFactory<ShortCircuitTest.ShortCircuitWithImplicitCastNode> getInstance() {
      if (shortCircuitWithImplicitCastNodeFactoryInstance == null) {
        shortCircuitWithImplicitCastNodeFactoryInstance = new ShortCircuitWithImplicitCastNodeFactory();
      }
      return shortCircuitWithImplicitCastNodeFactoryInstance;
    }

    public static ShortCircuitTest.ShortCircuitWithImplicitCastNode create(ValueNode[] children)
    {
      return new ShortCircuitWithImplicitCastNodeFactory.ShortCircuitWithImplicitCastNodeGen(children);
    }

    @GeneratedBy(ShortCircuitTest.ShortCircuitWithImplicitCastNode.class)
    static final class ShortCircuitWithImplicitCastNodeGen extends ShortCircuitTest.ShortCircuitWithImplicitCastNode
    {

      @Node.Child
      private ValueNode children0_;

      @Node.Child
      private ValueNode children1_;

      /**
       * Bit 0 means never specialized, and 0x2 means doInteger is active. Bits 2–3 (0xC) hold the
       * implicit-cast code of child 0, and bits 4–5 (0x30) hold the code of child 1. Both codes
       * come from specializeImplicitInteger.
       */
      @CompilationFinal
      private int state_ = 1;

      private ShortCircuitWithImplicitCastNodeGen(ValueNode[] children) {
        this.children0_ = ((children != null) && (0 < children.length) ? children[0] : null);
        this.children1_ = ((children != null) && (1 < children.length) ? children[1] : null);
      }

      public int executeInt(VirtualFrame frameValue)
      {
        int state = this.state_;
        int children0Value_;
        try {
          // The mask 0x9 combines bit 0 with the upper bit of child 0's cast code. For example,
          // code 1 stores 0x4, so after bit 0 is cleared the typed executeInt is used. Code 2
          // stores 0x8, so the child is read generically and converted.
          if ((state & 0x9) == 0) {
            children0Value_ = this.children0_.executeInt(frameValue);
          } else {
            Object children0Value__ = this.children0_.execute(frameValue);
            // (state & 0xC) >>> 2 extracts child 0's stored code. For example, 0x8 gives 2, which
            // tells expectImplicitInteger how to convert the boxed value. A mismatch raises
            // UnexpectedResultException.
            children0Value_ = ShortCircuitWithImplicitCastTypesGen.expectImplicitInteger((state & 0xC) >>> 2, children0Value__);
          }
        } catch (UnexpectedResultException ex) {
          // needsRightNode plays the role that needsChild1 plays in the other nodes. It decides
          // from child 0's value whether child 1 runs.
          boolean hasChildren1Value = needsRightNode(ex.getResult());
          Object children1Value = null;
          if (hasChildren1Value) {
            children1Value = this.children1_.execute(frameValue);
          }
          return executeAndSpecialize(ex.getResult(), hasChildren1Value, children1Value);
        }
        boolean hasChildren1Value = needsRightNode(children0Value_);
        int children1Value_ = 0;
        if (hasChildren1Value) {
          try {
            // The mask 0x21 combines bit 0 with the upper bit of child 1's cast code. It works
            // like the 0x9 test above but reads bits 4–5.
            if ((state & 0x21) == 0) {
              children1Value_ = this.children1_.executeInt(frameValue);
            } else {
              Object children1Value__ = this.children1_.execute(frameValue);
              children1Value_ = ShortCircuitWithImplicitCastTypesGen.expectImplicitInteger((state & 0x30) >>> 4, children1Value__);
            }
          } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(children0Value_, hasChildren1Value, ex.getResult());
          }
        }
        if ((state & 0x2) != 0) {
          // Unlike the other nodes, the specialization method called here is doInteger.
          return doInteger(children0Value_, hasChildren1Value, children1Value_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(children0Value_, hasChildren1Value, children1Value_);
      }

      public Object execute(VirtualFrame frameValue)
      {
        return Integer.valueOf(executeInt(frameValue));
      }

      /**
       * Asks specializeImplicitInteger for a cast code for each evaluated child. A return of 0
       * means no int conversion applies and leads to UnsupportedSpecializationException.
       */
      private int executeAndSpecialize(Object children0Value, boolean hasChildren1Value, Object children1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
          int state = this.state_ & 0xFFFFFFFE;
          int intCast0;
          if ((intCast0 = ShortCircuitWithImplicitCastTypesGen.specializeImplicitInteger(children0Value)) != 0) {
            int children0Value_ = ShortCircuitWithImplicitCastTypesGen.asImplicitInteger(intCast0, children0Value);
            // Stays 0 when child 1 is skipped, so bits 4–5 remain clear and later calls take child
            // 1's typed executeInt path.
            int intCast1 = 0;
            if ((!hasChildren1Value) || ((intCast1 = ShortCircuitWithImplicitCastTypesGen.specializeImplicitInteger(children1Value)) != 0))
            {
              int children1Value_ = hasChildren1Value ? ShortCircuitWithImplicitCastTypesGen.asImplicitInteger(intCast1, children1Value) : 0;
              // Codes are OR-ed into the state, so codes stored by earlier specializations stay.
              // For example, an earlier code 1 (0x4) combined with a new code 2 (0x8) leaves both
              // bits set.
              state |= intCast0 << 2;
              state |= intCast1 << 4;
              // The 0x2 bit is written together with the cast codes in one assignment, so
              // executeInt never sees the bit without its codes.
              this.state_ = (state | 0x2);
              lock.unlock();
              hasLock = false;
              return doInteger(children0Value_, hasChildren1Value, children1Value_);
            }
          }
          CompilerDirectives.transferToInterpreterAndInvalidate();
          throw new UnsupportedSpecializationException(this, new Node[] { this.children0_, null, this.children1_ }, new Object[] { children0Value, Boolean.valueOf(hasChildren1Value), children1Value });
        }
        finally
        {
          if (hasLock) {
            lock.unlock();
          }
        }
      }

      /**
       * Counts the node as MONOMORPHIC once any bit other than bit 0 is set. Stored cast codes
       * alone never occur without 0x2, because both are written together.
       */
      public NodeCost getCost()
      {
        int state = this.state_ & 0xFFFFFFFE;
        if (state == 0)
          return NodeCost.UNINITIALIZED;
        return NodeCost.MONOMORPHIC;
      }
    }
  }
}
