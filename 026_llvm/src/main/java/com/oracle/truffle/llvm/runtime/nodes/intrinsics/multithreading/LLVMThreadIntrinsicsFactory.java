/*
 * Builds the executable nodes for the thread intrinsics (create, exit, yield, sleep, join, self,
 * set-name and get-name). Each nested class evaluates its child expression nodes in order,
 * converts the results to the operand types its parent's do-method expects (long, int or
 * LLVMPointer), and calls that method. The create and set-name nodes keep a state bit field: 0b10
 * means the single specialization is active and 0b1 means AOT-prepared. They also build a cached
 * helper node on first use, in executeAndSpecialize or prepareForAOT. The other nodes keep no
 * state and convert inline. Each class throws UnsupportedSpecializationException with every
 * operand value when an operand has the wrong type. Instances are obtained only through each
 * class's static create method.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one node class per thread intrinsic and has no fields or methods of its own.
 */
@GeneratedBy(LLVMThreadIntrinsics.class)
public final class LLVMThreadIntrinsicsFactory {

    /**
     * Requires thread, start routine and argument to all be pointers and calls doIntrinsic with an
     * LLVMI64StoreNode that is created once and kept inside an IntrinsicData holder child.
     */
    @GeneratedBy(LLVMThreadIntrinsics.LLVMThreadCreate.class)
    public static final class LLVMThreadCreateNodeGen
                  extends LLVMThreadIntrinsics.LLVMThreadCreate implements GenerateAOT.Provider {

        /**
         * Operand expressions, evaluated in declaration order on every execution: thread, then
         * start routine, then argument.
         */
        @Node.Child private LLVMExpressionNode thread_;
        @Node.Child private LLVMExpressionNode startRoutine_;
        @Node.Child private LLVMExpressionNode arg_;
        /**
         * Bit 0b1 marks AOT-prepared and bit 0b10 marks doIntrinsic active, so 0b11 is a node
         * prepared ahead of time. Because the field is CompilationFinal, compiled code treats it
         * as a constant, so every path that changes it first calls
         * transferToInterpreterAndInvalidate or runs before execution.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Stays null until the first specialization or prepareForAOT installs a holder, and
         * resetAOT_ sets it back to null.
         */
        @Node.Child private IntrinsicData intrinsicCache_;

        private LLVMThreadCreateNodeGen(LLVMExpressionNode thread, LLVMExpressionNode startRoutine, LLVMExpressionNode arg) {
            this.thread_ =  thread;
            this.startRoutine_ =  startRoutine;
            this.arg_ =  arg;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once into a local so every check in this execution sees the same bits.
            int state = state_;
            // All three operands are evaluated before any type check, so their side effects happen
            // even when the call ends in respecialization or an exception.
            Object thread__ = this.thread_.executeGeneric(frameValue);
            Object startRoutine__ = this.startRoutine_.executeGeneric(frameValue);
            Object arg__ = this.arg_.executeGeneric(frameValue);
            // In the interpreter, an AOT-prepared node always goes through executeAndSpecialize,
            // which drops the prepared state and specializes on the real operand values. Compiled
            // code keeps using the prepared state.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                return executeAndSpecialize(thread__, startRoutine__, arg__);
            }
            // Fast path: taken only when bit 0b10 is set and all three operands are pointers.
            if ((state & 0b10) != 0 /* is-active doIntrinsic(LLVMPointer, LLVMPointer, LLVMPointer, LLVMI64StoreNode) */ && LLVMTypes.isPointer(thread__)) {
                LLVMPointer thread__Pointer = LLVMTypes.asPointer(thread__);
                if (LLVMTypes.isPointer(startRoutine__)) {
                    LLVMPointer startRoutine__Pointer = LLVMTypes.asPointer(startRoutine__);
                    if (LLVMTypes.isPointer(arg__)) {
                        LLVMPointer arg__Pointer = LLVMTypes.asPointer(arg__);
                        LLVMThreadCreateNodeGen.IntrinsicData s2_ = this.intrinsicCache_;
                        // The holder is null-checked as well as the state bit, because resetAOT_
                        // clears it; a null holder falls through to respecialization.
                        if (s2_ != null) {
                            return doIntrinsic(thread__Pointer, startRoutine__Pointer, arg__Pointer, s2_.store_);
                        }
                    }
                }
            }
            // Any mismatch invalidates compiled code before respecializing. executeAndSpecialize
            // throws if the operands are still not all pointers.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(thread__, startRoutine__, arg__);
        }

        /**
         * Same steps as executeGeneric, but returns doIntrinsic's int result unboxed.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            Object thread__ = this.thread_.executeGeneric(frameValue);
            Object startRoutine__ = this.startRoutine_.executeGeneric(frameValue);
            Object arg__ = this.arg_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                return executeAndSpecialize(thread__, startRoutine__, arg__);
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(LLVMPointer, LLVMPointer, LLVMPointer, LLVMI64StoreNode) */ && LLVMTypes.isPointer(thread__)) {
                LLVMPointer thread__Pointer = LLVMTypes.asPointer(thread__);
                if (LLVMTypes.isPointer(startRoutine__)) {
                    LLVMPointer startRoutine__Pointer = LLVMTypes.asPointer(startRoutine__);
                    if (LLVMTypes.isPointer(arg__)) {
                        LLVMPointer arg__Pointer = LLVMTypes.asPointer(arg__);
                        LLVMThreadCreateNodeGen.IntrinsicData s2_ = this.intrinsicCache_;
                        if (s2_ != null) {
                            return doIntrinsic(thread__Pointer, startRoutine__Pointer, arg__Pointer, s2_.store_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(thread__, startRoutine__, arg__);
        }

        /**
         * Clears any AOT-prepared state, then builds a fresh holder and store node for pointer
         * operands. Example: state 0b11 becomes 0 in resetAOT_, a new holder is installed, and
         * state ends as 0b10. Without the reset, the holder from preparation would be replaced
         * while its bits stayed set.
         */
        private int executeAndSpecialize(Object thread__, Object startRoutine__, Object arg__) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = state_;
            }
            if (LLVMTypes.isPointer(thread__)) {
                LLVMPointer thread__Pointer = LLVMTypes.asPointer(thread__);
                if (LLVMTypes.isPointer(startRoutine__)) {
                    LLVMPointer startRoutine__Pointer = LLVMTypes.asPointer(startRoutine__);
                    if (LLVMTypes.isPointer(arg__)) {
                        LLVMPointer arg__Pointer = LLVMTypes.asPointer(arg__);
                        // insert adopts the holder as a child of this node, and the store node is
                        // then adopted by the holder, so both sit in the tree before use.
                        LLVMThreadCreateNodeGen.IntrinsicData s2_ = (LLVMThreadCreateNodeGen.IntrinsicData) this.insert(new LLVMThreadCreateNodeGen.IntrinsicData());
                        s2_.store_ = (LLVMI64StoreNode) s2_.insert(LLVMI64StoreNode.create());
                        // The fence orders the write of store_ before the holder reference is
                        // published, so another thread reading intrinsicCache_ does not see a
                        // holder whose store_ is still null.
                        VarHandle.storeStoreFence();
                        this.intrinsicCache_ = s2_;
                        // State is written after the cache is published, so the active bit is
                        // never set while the cache is still missing.
                        state = state | 0b10 /* add doIntrinsic(LLVMPointer, LLVMPointer, LLVMPointer, LLVMI64StoreNode) */;
                        state_ = state;
                        return doIntrinsic(thread__Pointer, startRoutine__Pointer, arg__Pointer, s2_.store_);
                    }
                }
            }
            // Reached when any of the three operands is not a pointer. All three child nodes and
            // values are reported, and nothing is cached.
            throw new UnsupportedSpecializationException(this, new Node[] {this.thread_, this.startRoutine_, this.arg_}, thread__, startRoutine__, arg__);
        }

        /**
         * Builds the same holder and store node that specialization would, prepares the store node
         * recursively, and only then sets both bits. An already-prepared node returns at once, so
         * repeated calls do not replace the holder.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Adoptable nodes must be prepared under the AST lock. The cast assumes getLock
            // returns a ReentrantLock.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            LLVMThreadCreateNodeGen.IntrinsicData s2_ = (LLVMThreadCreateNodeGen.IntrinsicData) this.insert(new LLVMThreadCreateNodeGen.IntrinsicData());
            s2_.store_ = (LLVMI64StoreNode) s2_.insert(LLVMI64StoreNode.create());
            VarHandle.storeStoreFence();
            this.intrinsicCache_ = s2_;
            assert NodeUtil.assertRecursion(s2_.store_, 1);
            ((GenerateAOT.Provider) s2_.store_).prepareForAOT(language, root);
            state_ = state_ | 0b10 /* add doIntrinsic(LLVMPointer, LLVMPointer, LLVMPointer, LLVMI64StoreNode) */;
            state_ = state_ | 0b1 /* add AOT-prepared */;
        }

        /**
         * Does nothing unless bit 0b1 is set. Otherwise it zeroes every bit, including 0b10, and
         * drops the holder so the next specialization starts empty.
         */
        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = 0;
            this.intrinsicCache_ = null;
        }

        /**
         * The only way to build this node, since the constructor is private.
         */
        @NeverDefault
        public static LLVMThreadIntrinsics.LLVMThreadCreate create(LLVMExpressionNode thread, LLVMExpressionNode startRoutine, LLVMExpressionNode arg) {
            return new LLVMThreadCreateNodeGen(thread, startRoutine, arg);
        }

        /**
         * Per-specialization holder node. DenyReplace prevents it from being replaced in the tree,
         * and store_ is adopted by the holder rather than by the outer node.
         */
        @GeneratedBy(LLVMThreadIntrinsics.LLVMThreadCreate.class)
        @DenyReplace
        private static final class IntrinsicData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI64StoreNode store_;

            IntrinsicData() {
            }
        }

    }

    /**
     * Passes the return value to doIntrinsic with no type check or state, so this node never
     * throws UnsupportedSpecializationException itself.
     */
    @GeneratedBy(LLVMThreadIntrinsics.LLVMThreadExit.class)
    public static final class LLVMThreadExitNodeGen
                  extends LLVMThreadIntrinsics.LLVMThreadExit implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode retval_;

        private LLVMThreadExitNodeGen(LLVMExpressionNode retval) {
            this.retval_ =  retval;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            // Any value produced by the child is accepted as-is.
            Object retval__ = this.retval_.executeGeneric(frameValue);
            return doIntrinsic(retval__);
        }

        /**
         * Same as executeGeneric but returns doIntrinsic's int result directly.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        public int executeI32(VirtualFrame frameValue) {
            Object retval__ = this.retval_.executeGeneric(frameValue);
            return doIntrinsic(retval__);
        }

        /**
         * Only checks the lock, because there is no cached child to prepare.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMThreadIntrinsics.LLVMThreadExit create(LLVMExpressionNode retval) {
            return new LLVMThreadExitNodeGen(retval);
        }

    }

    /**
     * Has no operands or state. Every execution calls doYield directly.
     */
    @GeneratedBy(LLVMThreadIntrinsics.LLVMThreadYield.class)
    public static final class LLVMThreadYieldNodeGen
                  extends LLVMThreadIntrinsics.LLVMThreadYield implements GenerateAOT.Provider {


        private LLVMThreadYieldNodeGen() {
        }

        /**
         * Only the generic entry is overridden here, so typed executions rely on the parent class.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            return doYield();
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMThreadIntrinsics.LLVMThreadYield create() {
            return new LLVMThreadYieldNodeGen();
        }

    }

    /**
     * Converts millis to long and nanos to int before calling doSleep. There is no cached state,
     * so a type failure throws each time rather than respecializing.
     */
    @GeneratedBy(LLVMThreadIntrinsics.LLVMThreadSleep.class)
    public static final class LLVMThreadSleepNodeGen
                  extends LLVMThreadIntrinsics.LLVMThreadSleep implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode millis_;
        @Node.Child private LLVMExpressionNode nanos_;

        private LLVMThreadSleepNodeGen(LLVMExpressionNode millis, LLVMExpressionNode nanos) {
            this.millis_ =  millis;
            this.nanos_ =  nanos;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            // A primitive long is tried first. On UnexpectedResultException the boxed result is
            // offered to expectLong, and only if that also fails is the operand reported as
            // unsupported.
            long millis__;
            try {
                millis__ = this.millis_.executeI64(frameValue);
            } catch (UnexpectedResultException ex__) {
                // When millis comes back boxed and cannot be widened, nanos is evaluated before
                // the failure is reported, so both operand values appear in the exception.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    millis__ = LLVMTypesGen.expectLong(ex__.getResult());
                } catch (UnexpectedResultException ex1__) {
                    Object nanos__ = this.nanos_.executeGeneric(frameValue);
                    throw new UnsupportedSpecializationException(this, new Node[] {this.millis_, this.nanos_}, ex__.getResult(), nanos__);
                }
            }
            // nanos is read as an int only after millis succeeded. If expectInteger rejects the
            // boxed value, the exception reports the converted millis together with the raw nanos
            // result.
            int nanos__;
            try {
                nanos__ = this.nanos_.executeI32(frameValue);
            } catch (UnexpectedResultException ex__) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    nanos__ = LLVMTypesGen.expectInteger(ex__.getResult());
                } catch (UnexpectedResultException ex2__) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.millis_, this.nanos_}, millis__, ex__.getResult());
                }
            }
            // Reached only with both operands converted, so doSleep always receives a long and an
            // int.
            return doSleep(millis__, nanos__);
        }

        /**
         * Same conversions and error reporting as executeGeneric, returning doSleep's int result.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        public int executeI32(VirtualFrame frameValue) {
            long millis__;
            try {
                millis__ = this.millis_.executeI64(frameValue);
            } catch (UnexpectedResultException ex__) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    millis__ = LLVMTypesGen.expectLong(ex__.getResult());
                } catch (UnexpectedResultException ex1__) {
                    Object nanos__ = this.nanos_.executeGeneric(frameValue);
                    throw new UnsupportedSpecializationException(this, new Node[] {this.millis_, this.nanos_}, ex__.getResult(), nanos__);
                }
            }
            int nanos__;
            try {
                nanos__ = this.nanos_.executeI32(frameValue);
            } catch (UnexpectedResultException ex__) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    nanos__ = LLVMTypesGen.expectInteger(ex__.getResult());
                } catch (UnexpectedResultException ex2__) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.millis_, this.nanos_}, millis__, ex__.getResult());
                }
            }
            return doSleep(millis__, nanos__);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMThreadIntrinsics.LLVMThreadSleep create(LLVMExpressionNode millis, LLVMExpressionNode nanos) {
            return new LLVMThreadSleepNodeGen(millis, nanos);
        }

    }

    /**
     * Converts the thread id to long, with expectLong as a fallback for a boxed result, and calls
     * doIntrinsic. There is no cached state.
     */
    @GeneratedBy(LLVMThreadIntrinsics.LLVMThreadJoin.class)
    public static final class LLVMThreadJoinNodeGen
                  extends LLVMThreadIntrinsics.LLVMThreadJoin implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode threadId_;

        private LLVMThreadJoinNodeGen(LLVMExpressionNode threadId) {
            this.threadId_ =  threadId;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            // A value that expectLong also rejects is reported with the single child node; nothing
            // is cached, so the next call tries again.
            long threadId__;
            try {
                threadId__ = this.threadId_.executeI64(frameValue);
            } catch (UnexpectedResultException ex__) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    threadId__ = LLVMTypesGen.expectLong(ex__.getResult());
                } catch (UnexpectedResultException ex1__) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.threadId_}, ex__.getResult());
                }
            }
            return doIntrinsic(threadId__);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMThreadIntrinsics.LLVMThreadJoin create(LLVMExpressionNode threadId) {
            return new LLVMThreadJoinNodeGen(threadId);
        }

    }

    /**
     * Has no operands or state. Both entry points call doIntrinsic, and the generic one returns
     * the long boxed.
     */
    @GeneratedBy(LLVMThreadIntrinsics.LLVMThreadSelf.class)
    public static final class LLVMThreadSelfNodeGen
                  extends LLVMThreadIntrinsics.LLVMThreadSelf implements GenerateAOT.Provider {


        private LLVMThreadSelfNodeGen() {
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            return doIntrinsic();
        }

        /**
         * Typed entry that returns the long without boxing.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        public long executeI64(VirtualFrame frameValue) {
            return doIntrinsic();
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMThreadIntrinsics.LLVMThreadSelf create() {
            return new LLVMThreadSelfNodeGen();
        }

    }

    /**
     * Reads the name through an LLVMReadStringNode created on first specialization. It uses the
     * same state bits as the create node: 0b1 AOT-prepared, 0b10 doIntrinsic active.
     */
    @GeneratedBy(LLVMThreadIntrinsics.LLVMThreadSetName.class)
    public static final class LLVMThreadSetNameNodeGen
                  extends LLVMThreadIntrinsics.LLVMThreadSetName implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode id_;
        @Node.Child private LLVMExpressionNode namePointer_;
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Null until executeAndSpecialize or prepareForAOT installs it; resetAOT_ sets it back to
         * null.
         */
        @Node.Child private LLVMReadStringNode readString_;

        private LLVMThreadSetNameNodeGen(LLVMExpressionNode id, LLVMExpressionNode namePointer) {
            this.id_ =  id;
            this.namePointer_ =  namePointer;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long id__;
            try {
                // If id is not returned as a primitive long, the name pointer is still evaluated
                // to keep operand order. Both raw values then go to executeAndSpecialize, which
                // accepts id only when it is a Long.
                id__ = this.id_.executeI64(frameValue);
            } catch (UnexpectedResultException ex__) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object namePointer__1 = this.namePointer_.executeGeneric(frameValue);
                return executeAndSpecialize(ex__.getResult(), namePointer__1);
            }
            Object namePointer__ = this.namePointer_.executeGeneric(frameValue);
            // An AOT-prepared node respecializes in the interpreter, as in the create node.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                return executeAndSpecialize(id__, namePointer__);
            }
            // Fast path needs bit 0b10, a pointer name and a non-null reader. A reader cleared by
            // resetAOT_ sends execution to respecialization.
            if ((state & 0b10) != 0 /* is-active doIntrinsic(long, LLVMPointer, LLVMReadStringNode) */ && LLVMTypes.isPointer(namePointer__)) {
                LLVMPointer namePointer__Pointer = LLVMTypes.asPointer(namePointer__);
                LLVMReadStringNode s1_ = this.readString_;
                if (s1_ != null) {
                    return doIntrinsic(id__, namePointer__Pointer, s1_);
                }
            }
            // Any mismatch invalidates compiled code, and executeAndSpecialize either installs the
            // reader or throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(id__, namePointer__);
        }

        /**
         * Same path as executeGeneric, returning doIntrinsic's int result.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            long id__;
            try {
                id__ = this.id_.executeI64(frameValue);
            } catch (UnexpectedResultException ex__) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object namePointer__1 = this.namePointer_.executeGeneric(frameValue);
                return executeAndSpecialize(ex__.getResult(), namePointer__1);
            }
            Object namePointer__ = this.namePointer_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                return executeAndSpecialize(id__, namePointer__);
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(long, LLVMPointer, LLVMReadStringNode) */ && LLVMTypes.isPointer(namePointer__)) {
                LLVMPointer namePointer__Pointer = LLVMTypes.asPointer(namePointer__);
                LLVMReadStringNode s1_ = this.readString_;
                if (s1_ != null) {
                    return doIntrinsic(id__, namePointer__Pointer, s1_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(id__, namePointer__);
        }

        /**
         * Unlike the other nodes here, id is accepted only as an exact Long, with no expectLong
         * widening. Example: state 0b11 is reset to 0, a new reader is inserted and published, and
         * state becomes 0b10.
         */
        private int executeAndSpecialize(Object id__, Object namePointer__) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = state_;
            }
            if (id__ instanceof Long) {
                long id__Long = (long) id__;
                if (LLVMTypes.isPointer(namePointer__)) {
                    LLVMPointer namePointer__Pointer = LLVMTypes.asPointer(namePointer__);
                    LLVMReadStringNode s1_ = (LLVMReadStringNode) this.insert(LLVMReadStringNodeGen.create());
                    // The reader must not be null; a null result from create fails here with this
                    // message instead of being cached.
                    Objects.requireNonNull(s1_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The reader is fully built before the field that the fast path reads is
                    // published.
                    VarHandle.storeStoreFence();
                    this.readString_ = s1_;
                    state = state | 0b10 /* add doIntrinsic(long, LLVMPointer, LLVMReadStringNode) */;
                    state_ = state;
                    return doIntrinsic(id__Long, namePointer__Pointer, s1_);
                }
            }
            // Thrown when id is not a Long or the name is not a pointer, reporting both child
            // nodes and values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.id_, this.namePointer_}, id__, namePointer__);
        }

        /**
         * Installs and prepares the reader before setting both bits, and returns early if already
         * prepared so the reader is built only once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            LLVMReadStringNode s1_ = (LLVMReadStringNode) this.insert(LLVMReadStringNodeGen.create());
            Objects.requireNonNull(s1_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.readString_ = s1_;
            assert NodeUtil.assertRecursion(readString_, 1);
            ((GenerateAOT.Provider) this.readString_).prepareForAOT(language, root);
            state_ = state_ | 0b10 /* add doIntrinsic(long, LLVMPointer, LLVMReadStringNode) */;
            state_ = state_ | 0b1 /* add AOT-prepared */;
        }

        /**
         * Acts only when bit 0b1 is set. It then clears every bit and the reader, so
         * respecialization builds a fresh one.
         */
        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = 0;
            this.readString_ = null;
        }

        /**
         * The only way to build this node, since the constructor is private.
         */
        @NeverDefault
        public static LLVMThreadIntrinsics.LLVMThreadSetName create(LLVMExpressionNode id, LLVMExpressionNode namePointer) {
            return new LLVMThreadSetNameNodeGen(id, namePointer);
        }

    }

    /**
     * Converts thread id and target length to long and requires the buffer to be a pointer. It has
     * no state, so a failed check throws on every call.
     */
    @GeneratedBy(LLVMThreadIntrinsics.LLVMThreadGetName.class)
    public static final class LLVMThreadGetNameNodeGen
                  extends LLVMThreadIntrinsics.LLVMThreadGetName implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode threadId_;
        @Node.Child private LLVMExpressionNode buffer_;
        @Node.Child private LLVMExpressionNode targetLen_;

        private LLVMThreadGetNameNodeGen(LLVMExpressionNode threadId, LLVMExpressionNode buffer, LLVMExpressionNode targetLen) {
            this.threadId_ =  threadId;
            this.buffer_ =  buffer;
            this.targetLen_ =  targetLen;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            // Thread id uses executeI64 first, then expectLong on the boxed result.
            long threadId__;
            try {
                threadId__ = this.threadId_.executeI64(frameValue);
            } catch (UnexpectedResultException ex__) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    threadId__ = LLVMTypesGen.expectLong(ex__.getResult());
                } catch (UnexpectedResultException ex1__) {
                    // Buffer and target length are evaluated when the thread id has the wrong
                    // type, keeping evaluation order and reporting all three values.
                    Object buffer__ = this.buffer_.executeGeneric(frameValue);
                    Object targetLen__ = this.targetLen_.executeGeneric(frameValue);
                    throw new UnsupportedSpecializationException(this, new Node[] {this.threadId_, this.buffer_, this.targetLen_}, ex__.getResult(), buffer__, targetLen__);
                }
            }
            // The buffer is evaluated generically, and its pointer check is deferred until the
            // target length is read, so operands are always evaluated in the order thread id,
            // buffer, target length.
            Object buffer__ = this.buffer_.executeGeneric(frameValue);
            long targetLen__;
            try {
                targetLen__ = this.targetLen_.executeI64(frameValue);
            } catch (UnexpectedResultException ex__) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    targetLen__ = LLVMTypesGen.expectLong(ex__.getResult());
                } catch (UnexpectedResultException ex2__) {
                    // A target length that expectLong rejects is reported with the converted
                    // thread id and the raw buffer value.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.threadId_, this.buffer_, this.targetLen_}, threadId__, buffer__, ex__.getResult());
                }
            }
            // Only a pointer buffer reaches doIntrinsic. Otherwise compiled code is invalidated
            // and the exception carries all three converted or raw values.
            if (LLVMTypes.isPointer(buffer__)) {
                LLVMPointer buffer__Pointer = LLVMTypes.asPointer(buffer__);
                return doIntrinsic(threadId__, buffer__Pointer, targetLen__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[] {this.threadId_, this.buffer_, this.targetLen_}, threadId__, buffer__, targetLen__);
        }

        /**
         * Same conversions and checks as executeGeneric, returning doIntrinsic's int result.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        public int executeI32(VirtualFrame frameValue) {
            long threadId__;
            try {
                threadId__ = this.threadId_.executeI64(frameValue);
            } catch (UnexpectedResultException ex__) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    threadId__ = LLVMTypesGen.expectLong(ex__.getResult());
                } catch (UnexpectedResultException ex1__) {
                    Object buffer__ = this.buffer_.executeGeneric(frameValue);
                    Object targetLen__ = this.targetLen_.executeGeneric(frameValue);
                    throw new UnsupportedSpecializationException(this, new Node[] {this.threadId_, this.buffer_, this.targetLen_}, ex__.getResult(), buffer__, targetLen__);
                }
            }
            Object buffer__ = this.buffer_.executeGeneric(frameValue);
            long targetLen__;
            try {
                targetLen__ = this.targetLen_.executeI64(frameValue);
            } catch (UnexpectedResultException ex__) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    targetLen__ = LLVMTypesGen.expectLong(ex__.getResult());
                } catch (UnexpectedResultException ex2__) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.threadId_, this.buffer_, this.targetLen_}, threadId__, buffer__, ex__.getResult());
                }
            }
            if (LLVMTypes.isPointer(buffer__)) {
                LLVMPointer buffer__Pointer = LLVMTypes.asPointer(buffer__);
                return doIntrinsic(threadId__, buffer__Pointer, targetLen__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[] {this.threadId_, this.buffer_, this.targetLen_}, threadId__, buffer__, targetLen__);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * The threadID parameter becomes the threadId child; creation is the only way to build
         * this node.
         */
        @NeverDefault
        public static LLVMThreadIntrinsics.LLVMThreadGetName create(LLVMExpressionNode threadID, LLVMExpressionNode buffer, LLVMExpressionNode targetLen) {
            return new LLVMThreadGetNameNodeGen(threadID, buffer, targetLen);
        }

    }

}
