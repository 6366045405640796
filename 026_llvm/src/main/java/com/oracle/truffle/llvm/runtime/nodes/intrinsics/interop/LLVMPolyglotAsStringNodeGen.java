/*
 * Implements the polyglot as-string intrinsic as a tree of self-specializing nodes. The outer node
 * evaluates an object, a destination buffer, a buffer length and a charset, then passes them to
 * doAsString. The nested node classes encode a value into a ByteBuffer and write a ByteBuffer to a
 * pointer through byte-store nodes. Each node keeps a compilation-final stateBits word: bit 0
 * marks AOT preparation and the higher bits mark which specializations are active, and any
 * fast-path miss falls back to executeAndSpecialize. prepareForAOT must run under the AST lock,
 * and the first interpreted execution after it clears the AOT state so specialization restarts
 * from the values actually seen.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Outer node. Bit 0 of stateBits means AOT-prepared and bit 1 means doAsString is active.
 * doAsString is the only specialization, so any combination other than a long length and an
 * LLVMCharset is rejected.
 */
@GeneratedBy(LLVMPolyglotAsString.class)
public final class LLVMPolyglotAsStringNodeGen extends LLVMPolyglotAsString implements GenerateAOT.Provider {

    /**
     * Resolved once per class. Cached entries call create(value) to get a receiver-specialized
     * library, and the fallback path calls getUncached(value).
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * The four children are evaluated in the fixed order object, buffer, buflen, charset on every
     * execution, including the specialization paths.
     */
    @Node.Child private LLVMExpressionNode objectNode;
    @Node.Child private LLVMExpressionNode bufferNode;
    @Node.Child private LLVMExpressionNode buflenNode;
    @Node.Child private LLVMReadCharsetNode charsetNode;

    /**
     * Compilation-final, so compiled code treats these bits as constants. Every fast-path miss
     * therefore invalidates before executeAndSpecialize rewrites them.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private LLVMPolyglotAsStringNodeGen(LLVMExpressionNode object, LLVMExpressionNode buffer, LLVMExpressionNode buflen, LLVMReadCharsetNode charset) {
        this.objectNode = object;
        this.bufferNode = buffer;
        this.buflenNode = buflen;
        this.charsetNode = charset;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = stateBits;
        Object objectValue_ = this.objectNode.executeGeneric(frameValue);
        Object bufferValue_ = this.bufferNode.executeGeneric(frameValue);
        long buflenValue_;
        try {
            // The length is requested as a primitive long. If the child produces something else,
            // UnexpectedResultException carries the boxed value instead.
            buflenValue_ = this.buflenNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            // The charset is still evaluated so that every child runs once before specializing
            // with the boxed length. executeAndSpecialize then throws unless that boxed value is a
            // Long.
            Object charsetValue = this.charsetNode.execute(frameValue);
            return executeAndSpecialize(objectValue_, bufferValue_, ex.getResult(), charsetValue);
        }
        Object charsetValue_ = this.charsetNode.execute(frameValue);
        // After prepareForAOT, the interpreter sends the first call through executeAndSpecialize,
        // which wipes the AOT bits and reactivates doAsString from real arguments. Compiled code
        // skips this step and relies on the preactivated bit.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(objectValue_, bufferValue_, buflenValue_, charsetValue_);
        }
        // Fast path: only the charset needs a type check, because doAsString takes the object and
        // the buffer as plain Object.
        if ((state & 0b10) != 0 /* is-active doAsString(Object, Object, Long, LLVMCharset) */ && charsetValue_ instanceof LLVMReadCharsetNode.LLVMCharset) {
            LLVMReadCharsetNode.LLVMCharset charsetValue__ = (LLVMReadCharsetNode.LLVMCharset) charsetValue_;
            return doAsString(objectValue_, bufferValue_, buflenValue_, charsetValue__);
        }
        // The cached state no longer fits, so compiled code that assumed the old stateBits is
        // discarded before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue_, bufferValue_, buflenValue_, charsetValue_);
    }

    @Override
    public long executeI64(VirtualFrame frameValue) {
        int state = stateBits;
        Object objectValue_ = this.objectNode.executeGeneric(frameValue);
        Object bufferValue_ = this.bufferNode.executeGeneric(frameValue);
        long buflenValue_;
        try {
            buflenValue_ = this.buflenNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object charsetValue = this.charsetNode.execute(frameValue);
            return executeAndSpecialize(objectValue_, bufferValue_, ex.getResult(), charsetValue);
        }
        Object charsetValue_ = this.charsetNode.execute(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(objectValue_, bufferValue_, buflenValue_, charsetValue_);
        }
        if ((state & 0b10) != 0 /* is-active doAsString(Object, Object, Long, LLVMCharset) */ && charsetValue_ instanceof LLVMReadCharsetNode.LLVMCharset) {
            LLVMReadCharsetNode.LLVMCharset charsetValue__ = (LLVMReadCharsetNode.LLVMCharset) charsetValue_;
            return doAsString(objectValue_, bufferValue_, buflenValue_, charsetValue__);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue_, bufferValue_, buflenValue_, charsetValue_);
    }

    /**
     * Activates doAsString when the length is a Long and the charset is an LLVMCharset; otherwise
     * all four children and values are reported. Example: 16L with an LLVMCharset sets bit 1 and
     * runs doAsString, while a Double length throws.
     */
    private long executeAndSpecialize(Object objectValue, Object bufferValue, Object buflenValue, Object charsetValue) {
        // AOT preactivation is cleared first, so bit 1 ends up set only because of values seen
        // now.
        if ((stateBits & 0b1) != 0 /* is-active AOT */) {
            resetAOT();
        }
        int state = stateBits;
        if (buflenValue instanceof Long) {
            long buflenValue_ = (long) buflenValue;
            if (charsetValue instanceof LLVMReadCharsetNode.LLVMCharset) {
                LLVMReadCharsetNode.LLVMCharset charsetValue_ = (LLVMReadCharsetNode.LLVMCharset) charsetValue;
                this.stateBits = state |= 0b10 /* add-active doAsString(Object, Object, Long, LLVMCharset) */;
                return doAsString(objectValue, bufferValue, buflenValue_, charsetValue_);
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[]{
                        this.objectNode,
                        this.bufferNode,
                        this.buflenNode,
                        this.charsetNode
        }, new Object[]{
                        objectValue,
                        bufferValue,
                        buflenValue,
                        charsetValue
        });
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // UNINITIALIZED until bit 1 is set. With a single specialization the node can only move on
        // to MONOMORPHIC.
        if ((state & 0b10) == 0 /* is-not doAsString(Object, Object, Long, LLVMCharset) */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Whenever the node is adoptable, the caller must already hold the AST lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        // Calling this a second time leaves the state unchanged.
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // 0b11 sets both AOT and doAsString, so compiled code has the specialization before any
        // value is seen.
        this.stateBits = state |= 0b11 /* add-active AOT, doAsString(Object, Object, Long, LLVMCharset) */;
    }

    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not AOT */) {
            return;
        }
        // Clearing every bit, not just bit 0, drops the AOT-activated doAsString.
        // executeAndSpecialize re-adds it immediately when the values fit.
        this.stateBits = 0;
    }

    public static LLVMPolyglotAsString create(LLVMExpressionNode object, LLVMExpressionNode buffer, LLVMExpressionNode buflen, LLVMReadCharsetNode charset) {
        return new LLVMPolyglotAsStringNodeGen(object, buffer, buflen, charset);
    }

    /**
     * Encodes a value for a charset. Bit 1 sends Strings to doString and bit 2 sends managed
     * pointers to doForeign with two child nodes; both bits may be set at once.
     */
    @GeneratedBy(EncodeStringNode.class)
    static final class EncodeStringNodeGen extends EncodeStringNode implements GenerateAOT.Provider {

        /**
         * Volatile because execute reads it without the lock while executeAndSpecialize writes it
         * under the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Null until doForeign is activated or prepared for AOT. Each doForeign activation inserts
         * fresh instances.
         */
        @Node.Child private LLVMAsForeignNode foreignAsForeign;
        @Node.Child private BoxedEncodeStringNode foreignEncode;

        private EncodeStringNodeGen() {
        }

        @Override
        protected ByteBuffer execute(Object value, LLVMReadCharsetNode.LLVMCharset charset) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value, charset);
            }
            // The combined mask lets compiled code skip both type tests when neither
            // specialization is active.
            if ((state & 0b110) != 0 /* is-active doString(String, LLVMCharset), doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */) {
                // String is tested before managed pointer, the same order executeAndSpecialize
                // uses.
                if ((state & 0b10) != 0 /* is-active doString(String, LLVMCharset) */ && value instanceof String) {
                    String valueCast = (String) value;
                    return doString(valueCast, charset);
                }
                if ((state & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCast1 = LLVMTypes.asManagedPointer(value);
                    return doForeign(valueCast1, charset, foreignAsForeign, foreignEncode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, charset);
        }

        /**
         * Holds the node lock while changing stateBits and inserting children, then releases it
         * before running the specialization, so the encoding itself runs unlocked. hasLock tells
         * the finally block whether the unlock already happened. A value that is neither a String
         * nor a managed pointer throws with null nodes, because both arguments are parameters
         * rather than children.
         */
        private ByteBuffer executeAndSpecialize(Object value, LLVMReadCharsetNode.LLVMCharset charset) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                }
                int state = stateBits;
                if (value instanceof String) {
                    String valueCast = (String) value;
                    this.stateBits = state |= 0b10 /* add-active doString(String, LLVMCharset) */;
                    lock.unlock();
                    hasLock = false;
                    return doString(valueCast, charset);
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCast1 = LLVMTypes.asManagedPointer(value);
                    // The children are inserted before the volatile state write, so a reader that
                    // sees bit 2 also finds them in place.
                    this.foreignAsForeign = super.insert((LLVMAsForeignNode.create()));
                    this.foreignEncode = super.insert((BoxedEncodeStringNodeGen.create()));
                    this.stateBits = state |= 0b100 /* add-active doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeign(valueCast1, charset, foreignAsForeign, foreignEncode);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{
                                null,
                                null
                }, new Object[]{
                                value,
                                charset
                });
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b110) == 0 /* is-not doString(String, LLVMCharset), doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active doString(String, LLVMCharset), doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Creates both doForeign children up front and prepares each one recursively, so the
            // whole encoding chain is ready before any value arrives.
            this.foreignAsForeign = super.insert((LLVMAsForeignNode.create()));
            this.foreignEncode = super.insert((BoxedEncodeStringNodeGen.create()));
            assert NodeUtil.assertRecursion(this.foreignAsForeign, 1);
            ((GenerateAOT.Provider) this.foreignAsForeign).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.foreignEncode, 1);
            ((GenerateAOT.Provider) this.foreignEncode).prepareForAOT(language, root);
            // 0b111 activates AOT, doString and doForeign together.
            this.stateBits = state |= 0b111 /* add-active AOT, doString(String, LLVMCharset), doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */;
        }

        /**
         * Acts only when bit 0 is set. Children inserted by prepareForAOT stay attached until a
         * later doForeign activation replaces them.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            this.stateBits = 0;
        }

        public static EncodeStringNode create() {
            return new EncodeStringNodeGen();
        }

    }
    /**
     * Encodes a boxed interop value. Up to three receiver-specialized InteropLibrary entries (bit
     * 1) are tried first. Once a value fits none of them, that path is excluded and an uncached
     * library behind a TruffleBoundary (bit 2) handles all values.
     */
    @GeneratedBy(BoxedEncodeStringNode.class)
    static final class BoxedEncodeStringNodeGen extends BoxedEncodeStringNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 records that the cached path has been replaced by the uncached one; only resetAOT
         * clears it.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Head of a singly linked list, with the newest entry first and at most three entries.
         */
        @Node.Child private Boxed0Data boxed0Cache;
        /**
         * One profile shared by every uncached call, created when the uncached path is activated.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile boxed1Exception;

        private BoxedEncodeStringNodeGen() {
        }

        @ExplodeLoop
        @Override
        ByteBuffer execute(Object value, LLVMReadCharsetNode.LLVMCharset charset) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value, charset);
            }
            if ((state & 0b110) != 0 /* is-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */) {
                if ((state & 0b10) != 0 /* is-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */) {
                    // ExplodeLoop unrolls this walk in compiled code. The walk is bounded because
                    // executeAndSpecialize never grows the list past three entries.
                    for (Boxed0Data s = this.boxed0Cache; s != null; s = s.next) {
                        // accepts tells whether the library was created for this kind of receiver;
                        // the first accepting entry wins.
                        if ((s.interop.accepts(value))) {
                            return doBoxed(value, charset, s.interop, s.exception);
                        }
                    }
                }
                // Exclusion clears bit 1 when it sets bit 2, so at most one of these two branches
                // is live.
                if ((state & 0b100) != 0 /* is-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */) {
                    return boxed1Boundary(state, value, charset);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, charset);
        }

        @CompilerDirectives.TruffleBoundary
        private ByteBuffer boxed1Boundary(int state, Object value, LLVMReadCharsetNode.LLVMCharset charset) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = encapsulating_.set(this);
            try {
                InteropLibrary boxed1Interop = (INTEROP_LIBRARY.getUncached(value));
                return doBoxed(value, charset, boxed1Interop, boxed1Exception);
            } finally {
                encapsulating_.set(encapsulating);
            }
        }

        /**
         * Under the lock: unless the cached path is excluded, find an accepting entry or add one
         * while fewer than three exist. Otherwise fall through and switch to the uncached path.
         */
        private ByteBuffer executeAndSpecialize(Object value, LLVMReadCharsetNode.LLVMCharset charset) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                }
                int state = stateBits;
                int exclude = excludeBits;
                if (exclude == 0) {
                    // Counts the entries walked. When no entry accepts, the count equals the list
                    // length.
                    int boxed0Interop_cacheCount = 0;
                    Boxed0Data s_ = this.boxed0Cache;
                    if ((state & 0b10) != 0 /* is-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */) {
                        while (s_ != null) {
                            if ((s_.interop.accepts(value))) {
                                break;
                            }
                            s_ = s_.next;
                            boxed0Interop_cacheCount++;
                        }
                    }
                    if (s_ == null) {
                        // Example: with two entries and a third kind of receiver, the count is 2
                        // and a third entry is added. With three entries, a fourth kind finds
                        // count 3 and goes on to the uncached path.
                        if (boxed0Interop_cacheCount < 3) {
                            // The new entry points to the current head and becomes the new head.
                            s_ = super.insert(new Boxed0Data(boxed0Cache));
                            s_.interop = s_.insertAccessor((INTEROP_LIBRARY.create(value)));
                            s_.exception = (BranchProfile.create());
                            // The entry's fields must be visible before it is published in
                            // boxed0Cache, because execute walks the list without the lock.
                            MemoryFence.storeStore();
                            this.boxed0Cache = s_;
                            this.stateBits = state |= 0b10 /* add-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */;
                        }
                    }
                    if (s_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doBoxed(value, charset, s_.interop, s_.exception);
                    }
                }
                InteropLibrary boxed1Interop = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // The encapsulating node is set here too, because the uncached library is first
                // used during this call.
                Node encapsulating = encapsulating_.set(this);
                try {
                    boxed1Interop = (INTEROP_LIBRARY.getUncached(value));
                    this.boxed1Exception = (BranchProfile.create());
                    // Switching drops the whole cache and clears bit 1, so later values of the
                    // formerly cached kinds also use the uncached library. With exclude nonzero,
                    // the cached block above is never entered again.
                    this.excludeBits = exclude |= 0b1 /* add-exclude doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */;
                    this.boxed0Cache = null;
                    state = (state & 0xfffffffd) /* remove-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */;
                    this.stateBits = state |= 0b100 /* add-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return doBoxed(value, charset, boxed1Interop, boxed1Exception);
                } finally {
                    encapsulating_.set(encapsulating);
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
            if ((state & 0b110) == 0 /* is-not doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */) {
                Boxed0Data s0_ = boxed0Cache;
                // MONOMORPHIC only with at most one cache entry. The uncached path alone also
                // counts, since the cache is null after exclusion.
                if ((s0_ == null || s0_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Sets only bit 0 and creates no cache entries. Compiled code then finds no active
            // specialization and deoptimizes to specialize on the first real receiver.
            this.stateBits = state |= 0b1 /* add-active AOT */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            this.stateBits = 0;
            // Also clears the exclusion, so the cached path becomes available again.
            this.excludeBits = 0;
        }

        public static BoxedEncodeStringNode create() {
            return new BoxedEncodeStringNodeGen();
        }

        /**
         * Cache entry node that is itself the parent of its InteropLibrary, so the library is
         * adopted into the tree. It reports NONE, so only the owning node's cost counts.
         */
        @GeneratedBy(BoxedEncodeStringNode.class)
        private static final class Boxed0Data extends Node {

            @Node.Child Boxed0Data next;
            @Node.Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            Boxed0Data(Boxed0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert, so the owner can adopt the library under this
                // entry rather than under itself.
                return super.insert(node);
            }

        }
    }

    /**
     * Writes a ByteBuffer to an LLVMPointer through doWrite, caching one LLVMI8OffsetStoreNode per
     * exact buffer class, up to three classes. There is no uncached fallback, so a fourth class or
     * a non-pointer value throws UnsupportedSpecializationException.
     */
    @GeneratedBy(WriteStringNode.class)
    static final class WriteStringNodeGen extends WriteStringNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Head of the per-class cache list, with the newest entry first.
         */
        @Node.Child private WriteData writeCache;

        private WriteStringNodeGen() {
        }

        @ExplodeLoop
        @Override
        protected long execute(ByteBuffer buffer, Object value, long offset, int length) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(buffer, value, offset, length);
            }
            // isPointer is tested once before the walk. The cache is keyed only by buffer class,
            // not by pointer kind.
            if ((state & 0b10) != 0 /* is-active doWrite(ByteBuffer, LLVMPointer, long, int, Class, LLVMI8OffsetStoreNode) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer valueCast1 = LLVMTypes.asPointer(value);
                for (WriteData s = this.writeCache; s != null; s = s.next) {
                    // isExact matches the runtime class exactly, so a subclass of a cached class
                    // needs its own entry.
                    if (CompilerDirectives.isExact(buffer, s.srcBufferClass)) {
                        return doWrite(buffer, valueCast1, offset, length, s.srcBufferClass, s.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(buffer, value, offset, length);
        }

        private long executeAndSpecialize(ByteBuffer buffer, Object value, long offset, int length) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                }
                int state = stateBits;
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer valueCast1 = LLVMTypes.asPointer(value);
                    int write_cacheCount = 0;
                    WriteData s_ = this.writeCache;
                    if ((state & 0b10) != 0 /* is-active doWrite(ByteBuffer, LLVMPointer, long, int, Class, LLVMI8OffsetStoreNode) */) {
                        while (s_ != null) {
                            if (CompilerDirectives.isExact(buffer, s_.srcBufferClass)) {
                                break;
                            }
                            s_ = s_.next;
                            write_cacheCount++;
                        }
                    }
                    if (s_ == null) {
                        // The buffer's own class always passes isExact against itself, so it
                        // serves as the cache key. A null buffer throws NullPointerException here.
                        Class<? extends ByteBuffer> srcBufferClass_ = buffer.getClass();
                        if (CompilerDirectives.isExact(buffer, srcBufferClass_)) {
                            // Example: with classes A and B cached, a buffer of class C gives
                            // count 2 and is added. A fourth class finds count 3, leaves s_ null
                            // and reaches the exception.
                            if (write_cacheCount < 3) {
                                s_ = super.insert(new WriteData(writeCache));
                                s_.srcBufferClass = srcBufferClass_;
                                s_.write = s_.insertAccessor((LLVMI8StoreNode.LLVMI8OffsetStoreNode.create()));
                                // Publishes the fully initialized entry before execute, which
                                // reads the list without the lock, can reach it.
                                MemoryFence.storeStore();
                                this.writeCache = s_;
                                this.stateBits = state |= 0b10 /* add-active doWrite(ByteBuffer, LLVMPointer, long, int, Class, LLVMI8OffsetStoreNode) */;
                            }
                        }
                    }
                    if (s_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doWrite(buffer, valueCast1, offset, length, s_.srcBufferClass, s_.write);
                    }
                }
                // Null nodes because all four arguments are parameters rather than child nodes.
                throw new UnsupportedSpecializationException(this, new Node[]{
                                null,
                                null,
                                null,
                                null
                }, new Object[]{
                                buffer,
                                value,
                                offset,
                                length
                });
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10) == 0 /* is-not doWrite(ByteBuffer, LLVMPointer, long, int, Class, LLVMI8OffsetStoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b10 & (state & 0b10) - 1) == 0 /* is-single-active doWrite(ByteBuffer, LLVMPointer, long, int, Class, LLVMI8OffsetStoreNode) */) {
                WriteData s0_ = writeCache;
                if ((s0_ == null || s0_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Marks AOT only. Store nodes are created per buffer class on first use.
            this.stateBits = state |= 0b1 /* add-active AOT */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            this.stateBits = 0;
        }

        public static WriteStringNode create() {
            return new WriteStringNodeGen();
        }

        /**
         * Cache entry that points to the previous head. srcBufferClass is the exact class key, and
         * write is the store node adopted as this entry's child.
         */
        @GeneratedBy(WriteStringNode.class)
        private static final class WriteData extends Node {

            @Node.Child WriteData next;
            @CompilerDirectives.CompilationFinal Class<? extends ByteBuffer> srcBufferClass;
            @Node.Child LLVMI8StoreNode.LLVMI8OffsetStoreNode write;

            WriteData(WriteData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
    }
}
