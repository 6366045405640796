/*
 * Truffle nodes that execute the condition variable builtins. Each node evaluates its child
 * expressions, checks that every argument is a pointer, and calls the matching specialization with
 * a PosixFileContext key cached in a small data object. An int state field drives dispatch: bit
 * value 2 means the pointer specialization is active and its data is filled in, and bit value 1
 * means the node was prepared ahead of time, which sends any interpreter execution back through
 * specialize to rebuild the state. The five node classes share one pattern and differ only in
 * child count and target method.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.syscalls.nodes.PosixFileContext;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ConditionVariableBuiltins.class)
public final class ConditionVariableNodes {

  @GeneratedBy(ConditionVariableBuiltins.CondDestroy.class)
  @DenyReplace
  private static final class DestroyKeyData implements DSLSupport.SpecializationDataNode {

    /**
     * Compilation-final, so once data is published compiled code can treat the key as a constant.
     */
    @CompilationFinal ContextExtension.Key<PosixFileContext> key;
  }

  @GeneratedBy(ConditionVariableBuiltins.CondDestroy.class)
  public static final class CondDestroyNode extends ConditionVariableBuiltins.CondDestroy
      implements GenerateAOT.Provider {

    /**
     * Produces the condition pointer handed to destroy.
     */
    @Node.Child private LLVMExpressionNode value;

    /**
     * 0 means never executed, 2 means specialized at run time, and 3 means prepared ahead of time
     * with the key already installed.
     */
    @CompilationFinal private int state;

    /**
     * Null until specialize or prepareForAOT publishes it; reset sets it back to null.
     */
    @CompilationFinal private DestroyKeyData data;

    private CondDestroyNode(LLVMExpressionNode value) {
      this.value = value;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
      // Read once into a local, so every test below sees the same snapshot even if another thread
      // specializes meanwhile.
      int stateValue = this.state;
      Object value = this.value.executeGeneric(frameValue);
      // Example: after prepareForAOT the state is 3. In the interpreter this branch is taken, and
      // specialize resets the state to 0, then rebuilds it as 2 with a fresh key. Compiled code
      // skips the branch and takes the fast path, because bit 2 is set.
      if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
        return specialize(value);
      } else if ((stateValue & 2) != 0 && LLVMTypes.isPointer(value)) {
        LLVMPointer valueCasted = LLVMTypes.asPointer(value);
        DestroyKeyData dataValue = this.data;
        // If bit 2 is set but data is null, the call falls through to specialize instead of
        // calling destroy without a key.
        if (dataValue != null)
          return destroy(valueCasted, dataValue.key);
      }
      // Reached on the first execution, with state 0, or when the argument is not a pointer;
      // compiled code is invalidated so it can be compiled again for the new state.
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return specialize(value);
    }

    @Override
    public int executeI32(VirtualFrame frameValue) {
      {
        int stateValue = this.state;
        Object value = this.value.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
          return specialize(value);
        } else if ((stateValue & 2) != 0 && LLVMTypes.isPointer(value)) {
          LLVMPointer valueCasted = LLVMTypes.asPointer(value);
          DestroyKeyData dataValue = this.data;
          if (dataValue != null)
            return destroy(valueCasted, dataValue.key);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(value);
      }
    }

    /**
     * The only run-time path that installs the pointer specialization. It clears an ahead-of-time
     * state first; for a pointer argument it then creates and publishes data, sets bit 2 and runs
     * destroy. Any other argument raises UnsupportedSpecializationException, which names the child
     * and the value it produced.
     */
    private int specialize(Object value) {
      int oldState = state;
      if ((oldState & 1) != 0) {
        reset();
        oldState = state;
      }
      if (LLVMTypes.isPointer(value)) {
        LLVMPointer valueCasted = LLVMTypes.asPointer(value);
        DestroyKeyData newData = new DestroyKeyData();
        newData.key = PosixFileContext.getKey();
        // Orders the key write before data is published, so a thread that reads the new data also
        // sees its key and not a null.
        VarHandle.storeStoreFence();
        this.data = newData;
        // Builds on oldState, so bit 1 stays cleared after a reset; example: a state of 3 becomes
        // 0 in reset and then 2 here.
        this.state = oldState | 2;
        return destroy(valueCasted, newData.key);
      }
      throw new UnsupportedSpecializationException(this, new Node[] {this.value}, value);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
      // When the node is adoptable, preparation must run while the AST lock is held.
      assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
      // An already prepared node is left as it is, so repeated calls do not replace data.
      if ((this.state & 1) != 0) {
        return;
      }
      // Installs the key without evaluating the child or calling destroy, so preparation causes no
      // builtin side effect.
      DestroyKeyData newData = new DestroyKeyData();
      newData.key = PosixFileContext.getKey();
      VarHandle.storeStoreFence();
      this.data = newData;
      // Ends with state 3, marked both active and prepared.
      this.state |= 2;
      this.state |= 1;
    }

    private void reset() {
      // Only a node prepared ahead of time is cleared; a node specialized at run time keeps its
      // data and state.
      if ((state & 1) == 0) {
        return;
      }
      this.state = 0;
      this.data = null;
    }

    /**
     * The constructor is private, so this factory is the way to build the node.
     */
    public static ConditionVariableBuiltins.CondDestroy create(LLVMExpressionNode value) {
      return new CondDestroyNode(value);
    }
  }

  @GeneratedBy(ConditionVariableBuiltins.CondInit.class)
  @DenyReplace
  private static final class InitKeyData implements DSLSupport.SpecializationDataNode {

    @CompilationFinal ContextExtension.Key<PosixFileContext> key;
  }

  @GeneratedBy(ConditionVariableBuiltins.CondInit.class)
  public static final class CondInitNode extends ConditionVariableBuiltins.CondInit
      implements GenerateAOT.Provider {

    /**
     * Produces the condition pointer, the first argument of init.
     */
    @Node.Child private LLVMExpressionNode left;

    /**
     * Produces the attribute pointer, the second argument of init.
     */
    @Node.Child private LLVMExpressionNode right;

    @CompilationFinal private int state;

    @CompilationFinal private InitKeyData data;

    private CondInitNode(LLVMExpressionNode left, LLVMExpressionNode right) {
      this.left = left;
      this.right = right;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
      int stateValue = this.state;
      // Both children are evaluated before any type check, so both run even when the left value is
      // not a pointer.
      Object left = this.left.executeGeneric(frameValue);
      Object right = this.right.executeGeneric(frameValue);
      if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
        return specialize(left, right);
      } else if ((stateValue & 2) != 0 && LLVMTypes.isPointer(left)) {
        LLVMPointer leftCasted = LLVMTypes.asPointer(left);
        if (LLVMTypes.isPointer(right)) {
          LLVMPointer rightCasted = LLVMTypes.asPointer(right);
          InitKeyData dataValue = this.data;
          if (dataValue != null)
            return init(leftCasted, rightCasted, dataValue.key);
        }
      }
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return specialize(left, right);
    }

    @Override
    public int executeI32(VirtualFrame frameValue) {
      {
        int stateValue = this.state;
        Object left = this.left.executeGeneric(frameValue);
        Object right = this.right.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
          return specialize(left, right);
        } else if ((stateValue & 2) != 0 && LLVMTypes.isPointer(left)) {
          LLVMPointer leftCasted = LLVMTypes.asPointer(left);
          if (LLVMTypes.isPointer(right)) {
            LLVMPointer rightCasted = LLVMTypes.asPointer(right);
            InitKeyData dataValue = this.data;
            if (dataValue != null)
              return init(leftCasted, rightCasted, dataValue.key);
          }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(left, right);
      }
    }

    /**
     * Clears any ahead-of-time state, then, only when both values are pointers, publishes the key,
     * sets bit 2 and runs init.
     */
    private int specialize(Object left, Object right) {
      int oldState = state;
      if ((oldState & 1) != 0) {
        reset();
        oldState = state;
      }
      if (LLVMTypes.isPointer(left)) {
        LLVMPointer leftCasted = LLVMTypes.asPointer(left);
        if (LLVMTypes.isPointer(right)) {
          LLVMPointer rightCasted = LLVMTypes.asPointer(right);
          InitKeyData newData = new InitKeyData();
          newData.key = PosixFileContext.getKey();
          VarHandle.storeStoreFence();
          this.data = newData;
          this.state = oldState | 2;
          return init(leftCasted, rightCasted, newData.key);
        }
      }
      // The exception reports both children and both values, whichever one failed the pointer
      // check.
      throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, left, right);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
      assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
      if ((this.state & 1) != 0) {
        return;
      }
      // As in CondDestroyNode, the key is installed and the state ends as 3; neither child is
      // evaluated and init is not called.
      InitKeyData newData = new InitKeyData();
      newData.key = PosixFileContext.getKey();
      VarHandle.storeStoreFence();
      this.data = newData;
      this.state |= 2;
      this.state |= 1;
    }

    private void reset() {
      // A node specialized at run time, with state 2, is never cleared here.
      if ((state & 1) == 0) {
        return;
      }
      this.state = 0;
      this.data = null;
    }

    public static ConditionVariableBuiltins.CondInit create(LLVMExpressionNode left, LLVMExpressionNode right) {
      return new CondInitNode(left, right);
    }
  }

  @GeneratedBy(ConditionVariableBuiltins.CondBroadcast.class)
  @DenyReplace
  private static final class BroadcastKeyData implements DSLSupport.SpecializationDataNode {

    @CompilationFinal ContextExtension.Key<PosixFileContext> key;
  }

  @GeneratedBy(ConditionVariableBuiltins.CondBroadcast.class)
  public static final class CondBroadcastNode extends ConditionVariableBuiltins.CondBroadcast
      implements GenerateAOT.Provider {

    /**
     * Produces the condition pointer handed to broadcast.
     */
    @Node.Child private LLVMExpressionNode value;

    @CompilationFinal private int state;

    @CompilationFinal private BroadcastKeyData data;

    private CondBroadcastNode(LLVMExpressionNode value) {
      this.value = value;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
      int stateValue = this.state;
      Object value = this.value.executeGeneric(frameValue);
      if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
        return specialize(value);
      } else if ((stateValue & 2) != 0 && LLVMTypes.isPointer(value)) {
        LLVMPointer valueCasted = LLVMTypes.asPointer(value);
        BroadcastKeyData dataValue = this.data;
        if (dataValue != null)
          return broadcast(valueCasted, dataValue.key);
      }
      // Reached on the first execution, or when the argument stops being a pointer after
      // specialization.
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return specialize(value);
    }

    @Override
    public int executeI32(VirtualFrame frameValue) {
      {
        int stateValue = this.state;
        Object value = this.value.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
          return specialize(value);
        } else if ((stateValue & 2) != 0 && LLVMTypes.isPointer(value)) {
          LLVMPointer valueCasted = LLVMTypes.asPointer(value);
          BroadcastKeyData dataValue = this.data;
          if (dataValue != null)
            return broadcast(valueCasted, dataValue.key);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(value);
      }
    }

    /**
     * Mirrors CondDestroyNode.specialize, but the installed specialization calls broadcast.
     */
    private int specialize(Object value) {
      int oldState = state;
      if ((oldState & 1) != 0) {
        reset();
        oldState = state;
      }
      if (LLVMTypes.isPointer(value)) {
        LLVMPointer valueCasted = LLVMTypes.asPointer(value);
        BroadcastKeyData newData = new BroadcastKeyData();
        newData.key = PosixFileContext.getKey();
        VarHandle.storeStoreFence();
        this.data = newData;
        this.state = oldState | 2;
        return broadcast(valueCasted, newData.key);
      }
      throw new UnsupportedSpecializationException(this, new Node[] {this.value}, value);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
      assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
      if ((this.state & 1) != 0) {
        return;
      }
      // Preparing ahead of time only caches the key; no waiter is looked up or woken.
      BroadcastKeyData newData = new BroadcastKeyData();
      newData.key = PosixFileContext.getKey();
      VarHandle.storeStoreFence();
      this.data = newData;
      this.state |= 2;
      this.state |= 1;
    }

    private void reset() {
      if ((state & 1) == 0) {
        return;
      }
      this.state = 0;
      this.data = null;
    }

    public static ConditionVariableBuiltins.CondBroadcast create(LLVMExpressionNode value) {
      return new CondBroadcastNode(value);
    }
  }

  @GeneratedBy(ConditionVariableBuiltins.CondSignal.class)
  @DenyReplace
  private static final class SignalKeyData implements DSLSupport.SpecializationDataNode {

    @CompilationFinal ContextExtension.Key<PosixFileContext> key;
  }

  @GeneratedBy(ConditionVariableBuiltins.CondSignal.class)
  public static final class CondSignalNode extends ConditionVariableBuiltins.CondSignal
      implements GenerateAOT.Provider {

    /**
     * Produces the condition pointer handed to signal.
     */
    @Node.Child private LLVMExpressionNode value;

    @CompilationFinal private int state;

    @CompilationFinal private SignalKeyData data;

    private CondSignalNode(LLVMExpressionNode value) {
      this.value = value;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
      int stateValue = this.state;
      Object value = this.value.executeGeneric(frameValue);
      if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
        return specialize(value);
      } else if ((stateValue & 2) != 0 && LLVMTypes.isPointer(value)) {
        LLVMPointer valueCasted = LLVMTypes.asPointer(value);
        SignalKeyData dataValue = this.data;
        if (dataValue != null)
          return signal(valueCasted, dataValue.key);
      }
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return specialize(value);
    }

    @Override
    public int executeI32(VirtualFrame frameValue) {
      {
        int stateValue = this.state;
        Object value = this.value.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
          return specialize(value);
        } else if ((stateValue & 2) != 0 && LLVMTypes.isPointer(value)) {
          LLVMPointer valueCasted = LLVMTypes.asPointer(value);
          SignalKeyData dataValue = this.data;
          if (dataValue != null)
            return signal(valueCasted, dataValue.key);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(value);
      }
    }

    /**
     * Mirrors the other single-argument nodes, with signal as the target.
     */
    private int specialize(Object value) {
      int oldState = state;
      if ((oldState & 1) != 0) {
        reset();
        oldState = state;
      }
      if (LLVMTypes.isPointer(value)) {
        LLVMPointer valueCasted = LLVMTypes.asPointer(value);
        SignalKeyData newData = new SignalKeyData();
        newData.key = PosixFileContext.getKey();
        VarHandle.storeStoreFence();
        this.data = newData;
        this.state = oldState | 2;
        return signal(valueCasted, newData.key);
      }
      throw new UnsupportedSpecializationException(this, new Node[] {this.value}, value);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
      assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
      if ((this.state & 1) != 0) {
        return;
      }
      // Same preparation as the other nodes: key cached, state 3, child not evaluated.
      SignalKeyData newData = new SignalKeyData();
      newData.key = PosixFileContext.getKey();
      VarHandle.storeStoreFence();
      this.data = newData;
      this.state |= 2;
      this.state |= 1;
    }

    private void reset() {
      if ((state & 1) == 0) {
        return;
      }
      this.state = 0;
      this.data = null;
    }

    public static ConditionVariableBuiltins.CondSignal create(LLVMExpressionNode value) {
      return new CondSignalNode(value);
    }
  }

  @GeneratedBy(ConditionVariableBuiltins.CondWait.class)
  @DenyReplace
  private static final class WaitKeyData implements DSLSupport.SpecializationDataNode {

    @CompilationFinal ContextExtension.Key<PosixFileContext> key;
  }

  @GeneratedBy(ConditionVariableBuiltins.CondWait.class)
  public static final class CondWaitNode extends ConditionVariableBuiltins.CondWait
      implements GenerateAOT.Provider {

    /**
     * Produces the condition pointer, the first argument of waitOn.
     */
    @Node.Child private LLVMExpressionNode left;

    /**
     * Produces the mutex pointer, the second argument of waitOn.
     */
    @Node.Child private LLVMExpressionNode right;

    @CompilationFinal private int state;

    @CompilationFinal private WaitKeyData data;

    private CondWaitNode(LLVMExpressionNode left, LLVMExpressionNode right) {
      this.left = left;
      this.right = right;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
      int stateValue = this.state;
      Object left = this.left.executeGeneric(frameValue);
      // The mutex expression is evaluated after the condition expression and before either value
      // is checked.
      Object right = this.right.executeGeneric(frameValue);
      if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
        return specialize(left, right);
      } else if ((stateValue & 2) != 0 && LLVMTypes.isPointer(left)) {
        LLVMPointer leftCasted = LLVMTypes.asPointer(left);
        if (LLVMTypes.isPointer(right)) {
          LLVMPointer rightCasted = LLVMTypes.asPointer(right);
          WaitKeyData dataValue = this.data;
          // This call can block in await until another thread signals the condition; it returns 1
          // at once if the current thread does not hold the mutex.
          if (dataValue != null)
            return waitOn(leftCasted, rightCasted, dataValue.key);
        }
      }
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return specialize(left, right);
    }

    @Override
    public int executeI32(VirtualFrame frameValue) {
      {
        int stateValue = this.state;
        Object left = this.left.executeGeneric(frameValue);
        Object right = this.right.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
          return specialize(left, right);
        } else if ((stateValue & 2) != 0 && LLVMTypes.isPointer(left)) {
          LLVMPointer leftCasted = LLVMTypes.asPointer(left);
          if (LLVMTypes.isPointer(right)) {
            LLVMPointer rightCasted = LLVMTypes.asPointer(right);
            WaitKeyData dataValue = this.data;
            if (dataValue != null)
              return waitOn(leftCasted, rightCasted, dataValue.key);
          }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(left, right);
      }
    }

    /**
     * Clears any ahead-of-time state, then, only when both values are pointers, publishes the key,
     * sets bit 2 and runs waitOn, which may block before this method returns.
     */
    private int specialize(Object left, Object right) {
      int oldState = state;
      if ((oldState & 1) != 0) {
        reset();
        oldState = state;
      }
      if (LLVMTypes.isPointer(left)) {
        LLVMPointer leftCasted = LLVMTypes.asPointer(left);
        if (LLVMTypes.isPointer(right)) {
          LLVMPointer rightCasted = LLVMTypes.asPointer(right);
          WaitKeyData newData = new WaitKeyData();
          newData.key = PosixFileContext.getKey();
          VarHandle.storeStoreFence();
          this.data = newData;
          this.state = oldState | 2;
          return waitOn(leftCasted, rightCasted, newData.key);
        }
      }
      // Raised before any registry lookup, so no waiter or ThreadState is created for non-pointer
      // arguments.
      throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, left, right);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
      assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
      if ((this.state & 1) != 0) {
        return;
      }
      // As in the other nodes, preparation caches only the key; waitOn is not called, so nothing
      // blocks.
      WaitKeyData newData = new WaitKeyData();
      newData.key = PosixFileContext.getKey();
      VarHandle.storeStoreFence();
      this.data = newData;
      this.state |= 2;
      this.state |= 1;
    }

    private void reset() {
      // Only a node prepared ahead of time, with bit 1 set, is cleared.
      if ((state & 1) == 0) {
        return;
      }
      this.state = 0;
      this.data = null;
    }

    /**
     * Expects the condition expression first and the mutex expression second, matching the order
     * of waitOn's parameters.
     */
    public static ConditionVariableBuiltins.CondWait create(LLVMExpressionNode left, LLVMExpressionNode right) {
      return new CondWaitNode(left, right);
    }
  }
}
