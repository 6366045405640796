/*
 * Calls a native function at a given address through a call node chosen per LibFFISignature. Up to
 * three distinct CachedSignatureInfo objects each get a CachedSignatureData entry holding a
 * DirectCallNode, kept in a linked list with the newest first. A fourth distinct one switches the
 * node permanently to a single IndirectCallNode and drops the list. execute reads the state bits
 * without locking, and executeAndSpecialize changes them under the node lock after leaving
 * compiled code. The uncached singleton always takes the indirect path with the uncached
 * IndirectCallNode.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FunctionExecuteNode.class)
final class FunctionExecuteNodeGen extends FunctionExecuteNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 means the signature cache list is active; bit 0b10 means the generic indirect call
     * is active.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0b1 is set once the generic path is chosen, after which no signature is cached again.
     */
    @CompilationFinal private volatile int excludeBits;

    @Child private CachedSignatureData cachedSignatureCache;
    @Child private IndirectCallNode genericExecuteCall;

    private FunctionExecuteNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(long address, LibFFISignature signature, Object[] args) throws ArityException, UnsupportedTypeException {
        int state = stateBits;
        if (state != 0 /* is not empty */) {
            if ((state & 0b1) != 0 /* is-active CachedSignature(LibFFISignature, CachedSignatureInfo, DirectCallNode) */) {
                for (CachedSignatureData s0_ = cachedSignatureCache; s0_ != null; s0_ = s0_.next) {
                    // Entries match by identity of the signature info object, so distinct
                    // LibFFISignature objects sharing one info share one DirectCallNode.
                    if ((signature.signatureInfo == s0_.cachedInfo)) {
                        return cachedSignature(address, signature, args, s0_.cachedInfo, s0_.execute);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active GenericExecute(LibFFISignature, IndirectCallNode) */) {
                return FunctionExecuteNode.genericExecute(address, signature, args, genericExecuteCall);
            }
        }
        // Reached when no active case matched, for example a new signature while fewer than three
        // are cached: leave compiled code and specialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(address, signature, args);
    }

    private Object executeAndSpecialize(long address, LibFFISignature signature, Object[] args) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            if (exclude == 0 /* is-not exclude GenericExecute(LibFFISignature, IndirectCallNode) */) {
                int count0_ = 0;
                CachedSignatureData s0_ = cachedSignatureCache;
                if ((state & 0b1) != 0 /* is-active CachedSignature(LibFFISignature, CachedSignatureInfo, DirectCallNode) */) {
                    // Walks the list; when nothing matches, count0_ ends as the number of entries.
                    while (s0_ != null && !(signature.signatureInfo == s0_.cachedInfo)) {
                        s0_ = s0_.next;
                        count0_++;
                    }
                }
                if (s0_ == null) {
                    // With two entries, a new info is added as the third; with three, s0_ stays
                    // null and execution falls through to the generic path.
                    if (count0_ < (3)) {
                        // The new entry becomes the head, links to the previous head, and is
                        // adopted as a child of this node.
                        s0_ = super.insert(new CachedSignatureData(cachedSignatureCache));
                        s0_.cachedInfo = (signature.signatureInfo);
                        s0_.execute = s0_.insertAccessor((FunctionExecuteNode.createCachedSignatureCall(s0_.cachedInfo)));
                        cachedSignatureCache = s0_;
                        this.stateBits = state = state | 0b1 /* add-active CachedSignature(LibFFISignature, CachedSignatureInfo, DirectCallNode) */;
                    }
                }
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return cachedSignature(address, signature, args, s0_.cachedInfo, s0_.execute);
                }
            }
            // Generic case: one IndirectCallNode serves every signature from now on.
            genericExecuteCall = super.insert((IndirectCallNode.create()));
            excludeBits = exclude = exclude | 0b1 /* add-exclude GenericExecute(LibFFISignature, IndirectCallNode) */;
            // Clearing the list and bit 0b1 makes execute go straight to the indirect call, and
            // the exclude bit keeps later specializations from rebuilding the cache.
            cachedSignatureCache = null;
            state = state & 0xfffffffe /* remove-active CachedSignature(LibFFISignature, CachedSignatureInfo, DirectCallNode) */;
            this.stateBits = state = state | 0b10 /* add-active GenericExecute(LibFFISignature, IndirectCallNode) */;
            lock.unlock();
            hasLock = false;
            return FunctionExecuteNode.genericExecute(address, signature, args, genericExecuteCall);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // The expression state & (state - 1) is zero only when one bit is set: 0b1 gives 0,
            // while 0b11 gives 0b10. A single active case with at most one cache entry counts as
            // MONOMORPHIC.
            if ((state & (state - 1)/* is-single-active  */) == 0) {
                CachedSignatureData s0_ = cachedSignatureCache;
                if ((s0_ == null || s0_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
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
         * Compilation-final identity key compared against signature.signatureInfo.
         */
        @CompilationFinal LibFFISignature.CachedSignatureInfo cachedInfo;
        /**
         * Created from cachedInfo by createCachedSignatureCall and adopted as a child of this
         * entry through insertAccessor.
         */
        @Child DirectCallNode execute;

        CachedSignatureData(CachedSignatureData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes insert so the outer node can adopt a call node under this entry rather than
            // under itself.
            return super.insert(node);
        }

    }

    @GeneratedBy(FunctionExecuteNode.class)
    private static final class Uncached extends FunctionExecuteNode {

        @TruffleBoundary
        @Override
        public Object execute(long address, LibFFISignature signature, Object[] args) throws ArityException, UnsupportedTypeException {
            // Every call uses the shared uncached IndirectCallNode, so no per-signature state is
            // kept.
            return FunctionExecuteNode.genericExecute(address, signature, args, IndirectCallNode.getUncached());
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
