/*
 * Chooses at run time between two mmap handlers inherited from Mmap, doMmapInAnonymous and doMmap,
 * using the isAnonymous guard over the fifth, fourth and sixth arguments once the second to sixth
 * arguments are all Long. The int state_0_ records which handlers have been seen. The execute
 * methods dispatch on those bits, and any miss drops to executeAndSpecialize, which sets a bit
 * under the node lock, inserts the MemoryNode child when needed and calls the handler.
 * prepareForAOT presets every bit, and the first interpreted call after that clears them and
 * specializes on real arguments.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.ext.posix.memory.MemoryNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(Mmap.class)
public final class MmapNodeGen extends Mmap implements GenerateAOT.Provider {

    /**
     * Bit 0 marks the node as prepared ahead of time, bit 1 enables doMmapInAnonymous and bit 2
     * enables doMmap. The field is written only while the node lock is held and read without it.
     */
    private @CompilerDirectives.CompilationFinal volatile int state_0_;

    /**
     * Child passed to doMmapInAnonymous; it is created and adopted only when that handler is first
     * chosen or during prepareForAOT, so it stays null until then.
     */
    private @Node.Child MemoryNode memoryNode;

    private MmapNodeGen() {
    }

    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = state_0_;
        // In the interpreter a state preset by prepareForAOT is not trusted: the call goes
        // straight to executeAndSpecialize, which clears the bits and specializes on these
        // arguments.
        if (CompilerDirectives.inInterpreter() /* ONLY_IF_UNCACHED */ && ((state_0 & 0b1)) != 0 /* is-active initialized(boolean) */) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }
        if ((state_0 & 0b110) != 0 /* is-active doMmapInAnonymous(Object, long, long, long, long, long, MemoryNode), doMmap(Object, long, long, long, long, long) */) {
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    if (arg3Value instanceof Long) {
                        long arg3Value_ = (long) arg3Value;
                        if (arg4Value instanceof Long) {
                            long arg4Value_ = (long) arg4Value;
                            if (arg5Value instanceof Long) {
                                long arg5Value_ = (long) arg5Value;
                                // Each handler is tried only if its bit is set and its guard
                                // matches; since the two guards are opposites, at most one can
                                // apply to a given set of arguments.
                                if (((state_0 & 0b10)) != 0 /* is-active doMmapInAnonymous(Object, long, long, long, long, long, MemoryNode) */ && isAnonymous(arg4Value_, arg3Value_, arg5Value_)) {
                                    return doMmapInAnonymous(arg0Value, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, memoryNode);
                                }
                                if (((state_0 & 0b100)) != 0 /* is-active doMmap(Object, long, long, long, long, long) */ && !isAnonymous(arg4Value_, arg3Value_, arg5Value_)) {
                                    return doMmap(arg0Value, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                                }
                            }
                        }
                    }
                }
            }
        }
        // No active handler fits these arguments, so compiled code is invalidated and
        // executeAndSpecialize adds the matching bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
    }

    /**
     * Long-typed entry point that checks only the doMmap bit, so an anonymous request, or any
     * later argument that is not Long, ends in the slow path with its result passed through
     * LLVMTypesGen.expectLong.
     */
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) throws UnexpectedResultException {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() /* ONLY_IF_UNCACHED */ && ((state_0 & 0b1)) != 0 /* is-active initialized(boolean) */) {
            return LLVMTypesGen.expectLong(executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value));
        }
        if ((state_0 & 0b100) != 0 /* is-active doMmap(Object, long, long, long, long, long) */) {
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    if (arg3Value instanceof Long) {
                        long arg3Value_ = (long) arg3Value;
                        if (arg4Value instanceof Long) {
                            long arg4Value_ = (long) arg4Value;
                            if (arg5Value instanceof Long) {
                                long arg5Value_ = (long) arg5Value;
                                if (!isAnonymous(arg4Value_, arg3Value_, arg5Value_)) {
                                    return doMmap(arg0Value, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                                }
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value));
    }

    /**
     * Slow path: takes the node lock, clears a preset state, then picks the handler from the
     * argument types and the isAnonymous guard, records its bit and calls it. The lock is released
     * before the handler runs, and clearing hasLock stops the finally block from unlocking a
     * second time.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state_0_ & 0b1) != 0 /* is-active initialized(boolean) */) {
                reset();
            }
            int state_0 = state_0_;
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    if (arg3Value instanceof Long) {
                        long arg3Value_ = (long) arg3Value;
                        if (arg4Value instanceof Long) {
                            long arg4Value_ = (long) arg4Value;
                            if (arg5Value instanceof Long) {
                                long arg5Value_ = (long) arg5Value;
                                // Example: with all five arguments Long and isAnonymous true,
                                // memoryNode is inserted before bit 1 is published, so the fast
                                // path never reads the child while it is still unset.
                                if (isAnonymous(arg4Value_, arg3Value_, arg5Value_)) {
                                    this.memoryNode = super.insert((MemoryNode.create()));
                                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doMmapInAnonymous(Object, long, long, long, long, long, MemoryNode) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return doMmapInAnonymous(arg0Value, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, memoryNode);
                                }
                                if (!isAnonymous(arg4Value_, arg3Value_, arg5Value_)) {
                                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doMmap(Object, long, long, long, long, long) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return doMmap(arg0Value, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when arg1Value to arg5Value are not all Long, since the two guards
            // above cover every all-Long case; the finally block still releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when one bit is set: 0b010 or 0b100 gives MONOMORPHIC,
            // while 0b110 gives 0b100 and so POLYMORPHIC.
            if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Readies the node before any call: inserts memoryNode, prepares it recursively, then marks
     * the node prepared with both handlers enabled. A second call returns at once because bit 0 is
     * already set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active initialized(boolean) */) {
            return;
        }
        {
            this.memoryNode = super.insert((MemoryNode.create()));
            assert NodeUtil.assertRecursion((Node) (this.memoryNode), 1);
            ((GenerateAOT.Provider) this.memoryNode).prepareForAOT(language, root);
        }
        // Setting all three bits makes getCost report POLYMORPHIC until the first interpreted call
        // resets the state.
        this.state_0_ = state_0 | 0b111 /* add-active initialized(boolean), doMmapInAnonymous(Object, long, long, long, long, long, MemoryNode), doMmap(Object, long, long, long, long, long) */;
    }

    /**
     * Clears every bit only if the node was prepared ahead of time; memoryNode is left in place.
     */
    private void reset() {
        if ((this.state_0_ & 0b1) == 0 /* is-not-active initialized(boolean) */) {
            return;
        }
        this.state_0_ = 0;
    }

    /**
     * Factory returning a fresh node with no handlers enabled.
     */
    public static Mmap create() {
        return new MmapNodeGen();
    }
}
