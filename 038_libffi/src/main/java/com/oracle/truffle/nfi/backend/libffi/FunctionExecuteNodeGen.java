/*
 * Dispatches a native call for a LibFFISignature by specializing on the signature's cached info.
 * Up to three distinct infos each get their own entry holding a direct call node, kept in a linked
 * list; a fourth distinct info switches the node for good to one shared indirect call. execute
 * reads stateBits and walks the list without locking. On a miss it drops to the interpreter and
 * calls executeAndSpecialize, which holds the node lock while it either grows the cache or flips
 * to the generic path. prepareForAOT forces the generic state in advance and marks it, and the
 * first interpreted call afterwards resets the bits and specializes again from scratch.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(FunctionExecuteNode.class)
final class FunctionExecuteNodeGen extends FunctionExecuteNode implements GenerateAOT.Provider {

    /**
     * Shared by every caller of getUncached, which is why Uncached reports itself as not
     * adoptable.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 marks AOT-prepared, bit 1 the cached-signature path and bit 2 the generic path;
     * volatile so the lock-free reads in execute see updates made under the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the cached-signature path has been abandoned, after which
     * executeAndSpecialize never builds list entries again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;
    /**
     * Head of the entry list; new entries are pushed at the front, so the newest signature is
     * checked first.
     */
    @Child private CachedSignatureData cachedSignatureCache;
    @Child private IndirectCallNode genericExecuteCall;

    private FunctionExecuteNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(long address, LibFFISignature signature, Object[] args) throws ArityException, UnsupportedTypeException {
        int state = stateBits;
        // After AOT preparation, interpreted calls go back through specialization so that the
        // profile-driven state replaces the forced generic one; compiled code keeps the prepared
        // path.
        if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(address, signature, args);
        }
        if ((state & 0b110) != 0 /* has-active cachedSignature(?, ?, ?, ?, ?), genericExecute(?, ?, ?, ?) */) {
            if ((state & 0b10) != 0 /* is-active cachedSignature(?, ?, ?, ?, ?) */) {
                CachedSignatureData s0_ = cachedSignatureCache;
                while (s0_ != null) {
                    // Compares by reference, so two equal but separate info objects still count as
                    // different signatures.
                    if ((signature.signatureInfo == s0_.cachedInfo)) {
                        return cachedSignature(address, signature, args, s0_.cachedInfo, s0_.callNode);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b100) != 0 /* is-active genericExecute(?, ?, ?, ?) */) {
                return genericExecute(address, signature, args, genericExecuteCall);
            }
        }
        // Reached when no active path matches, for example on a fifth new signature before the
        // switch or on the very first call, so compiled code is invalidated.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(address, signature, args);
    }

    private Object executeAndSpecialize(long address, LibFFISignature signature, Object[] args) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clears both bit sets while the lock is held, so the cache is rebuilt from an
            // uninitialized state.
            if ((stateBits & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state = stateBits;
            int exclude = excludeBits;
            if (exclude == 0) {
                int count0_ = 0;
                CachedSignatureData cachedTypeInfo = this.cachedSignatureCache;
                if ((state & 0b10) != 0 /* is-active cachedSignature(?, ?, ?, ?, ?) */) {
                    while (cachedTypeInfo != null) {
                        if ((signature.signatureInfo == cachedTypeInfo.cachedInfo)) {
                            break;
                        }
                        cachedTypeInfo = cachedTypeInfo.next;
                        count0_++;
                    }
                }
                // count0_ counts the entries checked: with A, B and C cached and a new D, the walk
                // ends with null and count0_ == 3, so D is not added and control falls through to
                // the generic block.
                if (cachedTypeInfo == null && count0_ < (3)) {
                    cachedTypeInfo = super.insert(new CachedSignatureData(this.cachedSignatureCache));
                    cachedTypeInfo.cachedInfo = signature.signatureInfo;
                    cachedTypeInfo.callNode = cachedTypeInfo.insertAccessor(createCachedSignatureCall(cachedTypeInfo.cachedInfo));
                    // Makes sure the entry's fields are written before the entry is published to
                    // lock-free readers in execute.
                    VarHandle.storeStoreFence();
                    this.cachedSignatureCache = cachedTypeInfo;
                    state = state | 0b10 /* add-active cachedSignature(?, ?, ?, ?, ?) */;
                    stateBits = state;
                }
                if (cachedTypeInfo != null) {
                    // The lock is released before the call, so it is not held while the native
                    // target runs.
                    lock.unlock();
                    hasLock = false;
                    return cachedSignature(address, signature, args, cachedTypeInfo.cachedInfo, cachedTypeInfo.callNode);
                }
            }
            {
                // Switching to generic drops the whole list and sets the exclude bit, so later
                // misses come straight here instead of rebuilding the cache.
                this.genericExecuteCall = this.insert(IndirectCallNode.create());
                exclude |= 0b1 /* add-excluded cachedSignature(?, ?, ?, ?, ?) */;
                excludeBits = exclude;
                this.cachedSignatureCache = null;
                state = (state & 0xfffffffd) /* remove-inactive cachedSignature(?, ?, ?, ?, ?) */;
                state = state | 0b100 /* add-active genericExecute(?, ?, ?, ?) */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return genericExecute(address, signature, args, genericExecuteCall);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) is zero only when one bit is set: 0b010 gives 0b010 & 0b001 = 0, while 0b110
        // gives 0b110 & 0b101 = 0b100.
        if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active cachedSignature(?, ?, ?, ?, ?), genericExecute(?, ?, ?, ?) */) {
            CachedSignatureData s0_ = this.cachedSignatureCache;
            // With one active path, the node counts as monomorphic only if the list holds at most
            // one entry; the generic path leaves the list null.
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Only adoptable nodes must hold the AST lock while preparing; a node that cannot be
        // adopted has no shared lock to check.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-aot-prepared */) {
            return;
        }
        this.genericExecuteCall = this.insert(IndirectCallNode.create());
        this.excludeBits = excludeBits | 0b1;
        this.cachedSignatureCache = null;
        state = (state & 0xfffffffd) /* remove-inactive cachedSignature(?, ?, ?, ?, ?) */;
        // Marks both the AOT-prepared bit and the generic path in a single write.
        state = state | 0b101 /* add-active aot-prepared, genericExecute(?, ?, ?, ?) */;
        this.stateBits = state;
    }

    private void resetAOT_() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
            return;
        }
        // Leaves the node uninitialized; the list was already cleared by prepareForAOT, so
        // specialization starts empty.
        this.stateBits = 0;
        this.excludeBits = 0;
    }

    public static FunctionExecuteNode create() {
        return new FunctionExecuteNodeGen();
    }

    public static FunctionExecuteNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(FunctionExecuteNode.class)
    private static final class CachedSignatureData extends Node {

        @Child CachedSignatureData next;
        /**
         * Compared by reference in execute; CompilationFinal lets compiled code treat it as a
         * constant.
         */
        @CompilerDirectives.CompilationFinal LibFFISignature.CachedSignatureInfo cachedInfo;
        @Child DirectCallNode callNode;

        CachedSignatureData(CachedSignatureData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt the call node as a child of
            // this entry.
            return super.insert(node);
        }
    }

    @GeneratedBy(FunctionExecuteNode.class)
    @DenyReplace
    private static final class Uncached extends FunctionExecuteNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object execute(long address, LibFFISignature signature, Object[] args) throws ArityException, UnsupportedTypeException {
            // Always takes the generic path, with the uncached indirect call node and behind a
            // TruffleBoundary.
            return genericExecute(address, signature, args, IndirectCallNode.getUncached());
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

}
