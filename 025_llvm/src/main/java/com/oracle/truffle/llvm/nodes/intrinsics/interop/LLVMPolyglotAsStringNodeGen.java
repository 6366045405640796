/*
 * Converts a polyglot value into bytes in a target buffer through a family of self-specializing
 * Truffle nodes. The outer node evaluates four child expressions (object, buffer, length and
 * charset) and calls doAsString once the length is a long and the charset is an LLVMCharset. Three
 * nested nodes use the same pattern. EncodeStringNodeGen sends String payloads to doString and
 * managed pointers to doForeign, which it hands an LLVMAsForeignNode and a
 * BoxedEncodeStringNodeGen. BoxedEncodeStringNodeGen caches up to three InteropLibrary instances
 * before falling back to an uncached one, and WriteStringNodeGen caches up to three exact
 * ByteBuffer classes for doWrite. Each node records the cases it has taken in stateBits. Its fast
 * path trusts those bits, and a miss invalidates compiled code and calls executeAndSpecialize,
 * which updates the bits (under the node lock in the nested nodes) and runs the chosen case.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;

/**
 * Outer node with a single case: it becomes active the first time the length evaluates to a long
 * and the charset node yields an LLVMCharset, and it stays active from then on.
 */
@GeneratedBy(LLVMPolyglotAsString.class)
public final class LLVMPolyglotAsStringNodeGen extends LLVMPolyglotAsString {

    /**
     * Resolved once and shared by all instances: create builds per-node cached libraries, and
     * getUncached serves the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @Child private LLVMExpressionNode objectNode;
    @Child private LLVMExpressionNode bufferNode;
    @Child private LLVMExpressionNode buflenNode;
    @Child private LLVMReadCharsetNode charsetNode;
    /**
     * Bit 0 is set after the first successful specialization. Because it is CompilationFinal,
     * compiled code treats it as a constant, so every change is preceded by
     * transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private int stateBits;

    /**
     * Private; instances come from create.
     */
    private LLVMPolyglotAsStringNodeGen(LLVMExpressionNode object, LLVMExpressionNode buffer, LLVMExpressionNode buflen, LLVMReadCharsetNode charset) {
        this.objectNode = object;
        this.bufferNode = buffer;
        this.buflenNode = buflen;
        this.charsetNode = charset;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateBits = this.stateBits;
        // Children are evaluated in a fixed order (object, buffer, length, charset), so any side
        // effects they have occur in that order on every path.
        Object objectValue_ = this.objectNode.executeGeneric(frameValue);
        Object bufferValue_ = this.bufferNode.executeGeneric(frameValue);
        long buflenValue_;
        try {
            // Reads the length as a primitive long; a child that produces something else throws
            // UnexpectedResultException carrying the actual value.
            buflenValue_ = this.buflenNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            // The charset is still evaluated so that every child runs exactly once.
            // executeAndSpecialize then throws UnsupportedSpecializationException unless the
            // carried value is itself a Long.
            Object charsetValue = this.charsetNode.execute(frameValue);
            return executeAndSpecialize(frameValue, objectValue_, bufferValue_, ex.getResult(), charsetValue);
        }
        Object charsetValue_ = this.charsetNode.execute(frameValue);
        // Fast path: it needs the active bit and a charset of the expected type. A non-LLVMCharset
        // charset always ends in the exception below.
        if ((stateBits != 0) && (charsetValue_ instanceof LLVMReadCharsetNode.LLVMCharset)) {
            LLVMReadCharsetNode.LLVMCharset charsetValue__ = (LLVMReadCharsetNode.LLVMCharset) charsetValue_;
            return doAsString(frameValue, objectValue_, bufferValue_, buflenValue_, charsetValue__);
        }
        // Discards compiled code built on the current stateBits before specializing in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, objectValue_, bufferValue_, buflenValue_, charsetValue_);
    }

    /**
     * Follows the same sequence as executeGeneric but returns the long unboxed; executeGeneric
     * boxes the same result.
     */
    @Override
    public long executeI64(VirtualFrame frameValue) {
        int stateBits = this.stateBits;
        Object objectValue_ = this.objectNode.executeGeneric(frameValue);
        Object bufferValue_ = this.bufferNode.executeGeneric(frameValue);
        long buflenValue_;
        try {
            buflenValue_ = this.buflenNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object charsetValue = this.charsetNode.execute(frameValue);
            return executeAndSpecialize(frameValue, objectValue_, bufferValue_, ex.getResult(), charsetValue);
        }
        Object charsetValue_ = this.charsetNode.execute(frameValue);
        if ((stateBits != 0) && (charsetValue_ instanceof LLVMReadCharsetNode.LLVMCharset)) {
            LLVMReadCharsetNode.LLVMCharset charsetValue__ = (LLVMReadCharsetNode.LLVMCharset) charsetValue_;
            return doAsString(frameValue, objectValue_, bufferValue_, buflenValue_, charsetValue__);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, objectValue_, bufferValue_, buflenValue_, charsetValue_);
    }

    /**
     * No lock is taken here. The method sets bit 0 and runs doAsString. For example, a Long 16
     * with an LLVMCharset moves the state from 0 to 1, and later calls then take the fast path.
     */
    private long executeAndSpecialize(VirtualFrame frameValue, Object objectValue, Object bufferValue, Object buflenValue, Object charsetValue) {
        int stateBits = this.stateBits;
        if (buflenValue instanceof Long) {
            long buflenValue_ = (long) buflenValue;
            if (charsetValue instanceof LLVMReadCharsetNode.LLVMCharset) {
                LLVMReadCharsetNode.LLVMCharset charsetValue_ = (LLVMReadCharsetNode.LLVMCharset) charsetValue;
                this.stateBits = stateBits = stateBits | 0b1;
                return doAsString(frameValue, objectValue, bufferValue, buflenValue_, charsetValue_);
            }
        }
        // Reports all four children with their values so the failure shows which operand had the
        // unsupported type.
        throw new UnsupportedSpecializationException(this, new Node[] {this.objectNode, this.bufferNode, this.buflenNode, this.charsetNode}, objectValue, bufferValue, buflenValue, charsetValue);
    }

    /**
     * Returns UNINITIALIZED until the first successful specialization and MONOMORPHIC afterwards,
     * since there is only one case.
     */
    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if (stateBits == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMPolyglotAsString create(LLVMExpressionNode object, LLVMExpressionNode buffer, LLVMExpressionNode buflen, LLVMReadCharsetNode charset) {
        return new LLVMPolyglotAsStringNodeGen(object, buffer, buflen, charset);
    }

    /**
     * Inline cache keyed on the exact runtime class of the source ByteBuffer; the class is handed
     * to doWrite as a cached value.
     */
    @GeneratedBy(LLVMPolyglotAsString.WriteStringNode.class)
    static final class WriteStringNodeGen extends LLVMPolyglotAsString.WriteStringNode {

        /**
         * Bit 0 means the writeCache list is in use.
         */
        @CompilationFinal private int stateBits;
        /**
         * Singly linked list with the newest entry first, holding at most three entries.
         */
        @CompilationFinal private WriteData writeCache;

        private WriteStringNodeGen() {
        }

        /**
         * Full explosion unrolls the short list in compiled code. The identity comparison of
         * classes means a subclass gets its own entry rather than matching a superclass entry.
         */
        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        protected long execute(VirtualFrame frameValue, ByteBuffer srcBufferValue, Object valueValue, long bufferOffsetValue, int bufferLengthValue) {
            int stateBits = this.stateBits;
            if (stateBits != 0b0 /* is-active doWrite(ByteBuffer, Object, long, int, Class<? extends ByteBuffer>) */) {
                for (WriteData writeCache_ = this.writeCache; writeCache_ != null; writeCache_ = writeCache_.next) {
                    if (srcBufferValue.getClass() == writeCache_.srcBufferClass) {
                        // Passes the cached Class object rather than the value's class, so
                        // compiled code sees it as a constant.
                        return doWrite(srcBufferValue, valueValue, bufferOffsetValue, bufferLengthValue, writeCache_.srcBufferClass);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(srcBufferValue, valueValue, bufferOffsetValue, bufferLengthValue);
        }

        private long executeAndSpecialize(ByteBuffer srcBufferValue, Object valueValue, long bufferOffsetValue, int bufferLengthValue) {
            // The lock serializes every change to stateBits and writeCache made by threads sharing
            // this node.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            try {
                int writeCount_ = 0;
                WriteData writeCache_ = this.writeCache;
                if (stateBits != 0b0 /* is-active doWrite(ByteBuffer, Object, long, int, Class<? extends ByteBuffer>) */) {
                    // Rescans under the lock, because another thread may have added a matching
                    // entry after this thread's fast path missed. writeCount_ counts the entries
                    // passed.
                    while (writeCache_ != null) {
                        if (srcBufferValue.getClass() == writeCache_.srcBufferClass) {
                            break;
                        }
                        writeCache_ = writeCache_.next;
                        writeCount_++;
                    }
                }
                if (writeCache_ == null) {
                    Class<? extends ByteBuffer> srcBufferClass_ = (Class<? extends ByteBuffer>) srcBufferValue.getClass();
                    // The class comparison always holds since the class was just read from the
                    // same value, so the limit alone decides. A fourth distinct class sees
                    // writeCount_ == 3, gets no entry and reaches the exception.
                    if (srcBufferValue.getClass() == srcBufferClass_ && writeCount_ < 3) {
                        // The new entry is linked in front of the current head and fully filled
                        // before it is stored in the field.
                        writeCache_ = new WriteData(this.writeCache);
                        writeCache_.srcBufferClass = srcBufferClass_;
                        this.writeCache = writeCache_;
                        this.stateBits = stateBits = stateBits | 0b1 /* add-active doWrite(ByteBuffer, Object, long, int, Class<? extends ByteBuffer>) */;
                    }
                }
                if (writeCache_ != null) {
                    // The lock is released before doWrite runs. Clearing hasLock stops the finally
                    // block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return doWrite(srcBufferValue, valueValue, bufferOffsetValue, bufferLengthValue, writeCache_.srcBufferClass);
                }
                // The node array is all null because this node evaluates no child expressions; its
                // operands arrive as arguments.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, srcBufferValue, valueValue, bufferOffsetValue, bufferLengthValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Testing stateBits & (stateBits - 1) == 0 checks that exactly one bit is set (0b1 & 0b0
         * == 0). With one bit set, the node is monomorphic when the list has at most one entry and
         * polymorphic with two or three.
         */
        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((stateBits & (stateBits - 0b1)) == 0 /* is-single-active doWrite(ByteBuffer, Object, long, int, Class<? extends ByteBuffer>) */) {
                WriteData writeCache_ = this.writeCache;
                if ((writeCache_ == null) || (writeCache_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static LLVMPolyglotAsString.WriteStringNode create() {
            return new LLVMPolyglotAsStringNodeGen.WriteStringNodeGen();
        }

        /**
         * Plain holder for one cache entry. It is not a Node because it holds no child nodes; its
         * CompilationFinal fields fold to constants.
         */
        @GeneratedBy(LLVMPolyglotAsString.WriteStringNode.class)
        private static final class WriteData {

            @CompilationFinal WriteData next;
            @CompilationFinal Class<? extends ByteBuffer> srcBufferClass;

            WriteData(WriteData next) {
                this.next = next;
            }
        }

    }
    /**
     * Keeps up to three cached InteropLibrary nodes, then permanently replaces them with a single
     * uncached library behind a boundary.
     */
    @GeneratedBy(LLVMPolyglotAsString.BoxedEncodeStringNode.class)
    static final class BoxedEncodeStringNodeGen extends LLVMPolyglotAsString.BoxedEncodeStringNode {

        @CompilationFinal private int stateBits;
        /**
         * Bit 0 is set once the cached case has been abandoned; executeAndSpecialize never builds
         * cached entries again after that.
         */
        @CompilationFinal private int exclude_;
        /**
         * Declared as a child so that each entry, and the library it holds, is adopted into the
         * node tree.
         */
        @Child private Boxed0Data boxedCache;
        /**
         * Branch profile used only by the uncached path; it is created at the switch-over.
         */
        @CompilationFinal private BranchProfile boxedException;

        private BoxedEncodeStringNodeGen() {
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        ByteBuffer execute(Object payload, LLVMReadCharsetNode.LLVMCharset charset) {
            int stateBits = this.stateBits;
            if (stateBits != 0b0 /* is-active doBoxed cached || doBoxed uncached */) {
                if ((stateBits & 0b1) != 0 /* is-active doBoxed cached */) {
                    for (Boxed0Data s0_ = this.boxedCache; s0_ != null; s0_ = s0_.next) {
                        // accepts picks the first cached library able to handle this payload,
                        // checking the newest entry first.
                        if (s0_.interop.accepts(payload)) {
                            return doBoxed(payload, charset, s0_.interop, s0_.exception);
                        }
                    }
                }
                // After the switch-over bit 0 is cleared, so only this branch runs.
                if ((stateBits & 0b10) != 0 /* is-active doBoxed uncached */) {
                    return doBoxed1_boundary(stateBits, payload, charset);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(payload, charset);
        }

        /**
         * Keeps the uncached library dispatch out of compiled code. Pushing this node as the
         * encapsulating node lets uncached library calls that ask for the current node find it,
         * and the finally block restores the previous one.
         */
        @CompilerDirectives.TruffleBoundary
        private ByteBuffer doBoxed1_boundary(int stateBits, Object payload, LLVMReadCharsetNode.LLVMCharset charset) {
            Node prevNode = NodeUtil.pushEncapsulatingNode(this);
            try {
                return doBoxed(payload, charset, INTEROP_LIBRARY_.getUncached(payload), this.boxedException);

            } finally {
                NodeUtil.popEncapsulatingNode(prevNode);

            }
        }

        private ByteBuffer executeAndSpecialize(Object payload, LLVMReadCharsetNode.LLVMCharset charset) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            int exclude_ = this.exclude_;
            try {
                // The cached case is only tried while it has not been excluded.
                if (exclude_ == 0b0 /* is-not-excluded doBoxed cached */) {
                    int boxedCacheCount = 0;
                    Boxed0Data s0_ = this.boxedCache;
                    if ((stateBits & 0b1) != 0 /* is-active doBoxed cached */) {
                        while (s0_ != null) {
                            if (s0_.interop.accepts(payload)) {
                                break;
                            }
                            s0_ = s0_.next;
                            boxedCacheCount++;
                        }
                    }
                    // Adds an entry only when no existing library accepts the payload and fewer
                    // than three entries exist. A fourth unaccepted payload falls through to the
                    // uncached switch-over.
                    if (s0_ == null && boxedCacheCount < 3) {
                        // insert adopts the new entry as a child of this node; insertAccessor then
                        // adopts the library as a child of that entry.
                        s0_ = super.insert(new Boxed0Data(this.boxedCache));
                        s0_.interop = s0_.insertAccessor((INTEROP_LIBRARY_.create(payload)));
                        s0_.exception = BranchProfile.create();
                        this.boxedCache = s0_;
                        this.stateBits = stateBits = stateBits | 0b1 /* add-active doBoxed cached */;
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doBoxed(payload, charset, s0_.interop, s0_.exception);
                    }
                }
                // Switch-over: it drops the cache and changes the state from 0b1 (or 0) to 0b10,
                // and sets the exclude bit so that cached entries are never rebuilt.
                Node prevNode_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    this.boxedException = BranchProfile.create();
                    exclude_ = exclude_ | 0b1 /* add-excluded doBoxed cached */;
                    this.exclude_ = exclude_;
                    this.boxedCache = null;
                    stateBits = stateBits & 0xfffffffe /* remove-active doBoxed cached */;
                    this.stateBits = stateBits = stateBits | 0b10 /* add-active doBoxed uncached */;
                    lock.unlock();
                    hasLock = false;
                    return doBoxed(payload, charset, INTEROP_LIBRARY_.getUncached(payload), this.boxedException);
                } finally {
                    NodeUtil.popEncapsulatingNode(prevNode_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * With both bits possible, the cache length only matters while the cached case alone is
         * active. After the switch-over, boxedCache is null, so the node reports MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((stateBits & (stateBits - 0b1)) == 0 /* is-single-active doBoxed cached || doBoxed uncached */) {
                Boxed0Data boxedCache_ = this.boxedCache;
                if (boxedCache_ == null || boxedCache_.next == null) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static LLVMPolyglotAsString.BoxedEncodeStringNode create() {
            return new LLVMPolyglotAsStringNodeGen.BoxedEncodeStringNodeGen();
        }

        /**
         * Subclasses Node so the InteropLibrary it holds can be a child; it reports NONE so it
         * adds no cost of its own.
         */
        @GeneratedBy(LLVMPolyglotAsString.BoxedEncodeStringNode.class)
        private static final class Boxed0Data extends Node {

            @Child Boxed0Data next;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception;

            Boxed0Data(Boxed0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the enclosing node can adopt the library under
                // this entry.
                return super.insert(node);
            }
        }
    }

    /**
     * Two independent cases: String payloads use doString, and managed pointers use doForeign.
     * Both can become active, and each is checked in that order.
     */
    @GeneratedBy(LLVMPolyglotAsString.EncodeStringNode.class)
    static final class EncodeStringNodeGen extends LLVMPolyglotAsString.EncodeStringNode {

        @CompilationFinal private int stateBits;
        /**
         * Created only the first time a managed pointer is specialized; until then both remain
         * null.
         */
        @Child private LLVMAsForeignNode foreignAsForeign;
        @Child private BoxedEncodeStringNode foreignEncode;

        private EncodeStringNodeGen() {
        }

        @Override
        protected ByteBuffer execute(Object payloadValue, LLVMReadCharsetNode.LLVMCharset charsetValue) {
            int stateBits = this.stateBits;
            if (stateBits != 0b0 /* is-active doString(String, LLVMCharset) || doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */) {
                // Each case is taken only if its bit is set and the payload has the matching type.
                // Any other payload leads to specialization.
                if ((stateBits & 0b1) != 0 /* is-active doString(String, LLVMCharset) */ && payloadValue instanceof String) {
                    String payloadValue_ = (String) payloadValue;
                    return doString(payloadValue_, charsetValue);
                }
                if ((stateBits & 0b10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */ && LLVMTypes.isManagedPointer(payloadValue)) {
                    LLVMManagedPointer payloadValue_ = LLVMTypes.asManagedPointer(payloadValue);
                    return doForeign(payloadValue_, charsetValue, this.foreignAsForeign, this.foreignEncode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(payloadValue, charsetValue);
        }

        private ByteBuffer executeAndSpecialize(Object payloadValue, LLVMReadCharsetNode.LLVMCharset charsetValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            try {
                // A String payload is tried before a managed pointer. A payload that is neither
                // ends in UnsupportedSpecializationException.
                if (payloadValue instanceof String) {
                    String payloadValue_ = (String) payloadValue;
                    this.stateBits = stateBits = stateBits | 0b1 /* add-active doString(String, LLVMCharset) */;
                    lock.unlock();
                    hasLock = false;
                    return doString(payloadValue_, charsetValue);
                }
                if (LLVMTypes.isManagedPointer(payloadValue)) {
                    LLVMManagedPointer payloadValue_ = LLVMTypes.asManagedPointer(payloadValue);
                    // Both helper nodes are inserted as children before the bit is set, so the
                    // fast path never calls doForeign with null helpers.
                    this.foreignAsForeign = super.insert((LLVMAsForeignNode.create()));
                    this.foreignEncode = super.insert((BoxedEncodeStringNodeGen.create()));
                    this.stateBits = stateBits = stateBits | 0b10 /* add-active doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeign(payloadValue_, charsetValue, this.foreignAsForeign, this.foreignEncode);
                }
                // The node array is all null because the payload and charset are arguments, not
                // child nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, payloadValue, charsetValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC when exactly one of the two cases is active, POLYMORPHIC when both are.
         */
        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((stateBits & (stateBits - 0b1)) == 0 /* is-single-active doString(String, LLVMCharset) || doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static LLVMPolyglotAsString.EncodeStringNode create() {
            return new LLVMPolyglotAsStringNodeGen.EncodeStringNodeGen();
        }
    }
}
