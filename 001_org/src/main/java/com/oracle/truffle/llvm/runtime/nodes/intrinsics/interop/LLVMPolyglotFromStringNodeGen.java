/*
 * Turns a string held in guest memory into an LLVMManagedPointer value, as a Truffle node that
 * specializes on the types it sees. executeGeneric runs the charset child first and passes its
 * result to a nested byte-reader node. That reader is either ReadBytesWithLengthNodeGen (a pointer
 * plus an explicit i64 length) or ReadZeroTerminatedBytesNodeGen (a buffer whose terminator width,
 * 1, 2, 4 or 8 bytes, comes from the charset); the resulting byte array then goes to doFromString.
 * Each node keeps an int `state` bitmask in which bit 0 marks ahead-of-time preparation and the
 * higher bits mark which specializations are active. A mismatch with the recorded state
 * invalidates compiled code and re-specializes in the interpreter, and the first such pass after
 * prepareForAOT wipes the preset state through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadCharsetNode.LLVMCharset;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotFromString.class)
public final class LLVMPolyglotFromStringNodeGen extends LLVMPolyglotFromString implements GenerateAOT.Provider {

    /**
     * Evaluated before rawString in executeGeneric, because the byte reader needs the charset to
     * know how to read.
     */
    @Child private LLVMReadCharsetNode charset;
    /**
     * Reads the raw string bytes. It receives the already evaluated charset rather than running
     * its own charset child.
     */
    @Child private LLVMPolyglotFromString.ReadBytesNode rawString;

    /**
     * Bit 0b1 marks that prepareForAOT has run, and bit 0b10 marks that doFromString is active.
     * Compiled code treats this field as a constant, so every change to it happens in the
     * interpreter, after invalidation or inside executeAndSpecialize.
     */
    @CompilationFinal private int state;

    private LLVMPolyglotFromStringNodeGen(LLVMReadCharsetNode charset, LLVMPolyglotFromString.ReadBytesNode rawString) {
        this.charset = charset;
        this.rawString = rawString;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // The state is read once into a local so that every check below sees the same snapshot.
        int state_ = state;
        byte[] rawString0;
        Object charsetNode = this.charset.execute(frameValue);
        rawString0 = this.rawString.execute(frameValue, (LLVMCharset) charsetNode);
        // Inside the interpreter, a node prepared for AOT always goes through executeAndSpecialize
        // so that resetAOT can drop the preset bits. Compiled code skips this test and keeps the
        // preset fast path.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(charsetNode, rawString0);
        }
        // The fast path needs both the active bit and an LLVMCharset value. Any other combination
        // falls to the else branch.
        if ((state_ & 0b10) != 0 /* is-active doFromString(LLVMCharset, byte[]) */ && charsetNode instanceof LLVMCharset) {
            LLVMCharset charsetNode_ = (LLVMCharset) charsetNode;
            return doFromString(charsetNode_, rawString0);
        } else {
            // This discards compiled code that assumed the old state before the state changes, so
            // the new bit takes effect on the next compilation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(charsetNode, rawString0);
        }
    }

    /**
     * Checks the charset value and, if it is an LLVMCharset, records doFromString as active and
     * calls it. Any other value ends in UnsupportedSpecializationException, which carries both
     * child nodes and both values for the error report.
     */
    private LLVMManagedPointer executeAndSpecialize(Object charsetValue, byte[] rawStringValue) {
        int state_ = state;
        if ((state_ & 0b1) != 0 /* is-prepared-for-aot */) {
            resetAOT();
            // resetAOT may have set state to 0, so the local copy is reloaded. Example: 0b11
            // becomes 0, and then only 0b10 is added back below.
            state_ = state;
        }
        if (charsetValue instanceof LLVMCharset) {
            LLVMCharset charsetValue_ = (LLVMCharset) charsetValue;
            {
                // The active bit is stored before doFromString runs, so later executions take the
                // fast path even if this call throws.
                state_ = state | 0b10 /* add-active doFromString(LLVMCharset, byte[]) */;
                state = state_;
                return doFromString(charsetValue_, rawStringValue);
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.charset, this.rawString}, charsetValue, rawStringValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted, the caller must hold the AST lock, because state is
        // written here without any other synchronization.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // This guard makes repeated preparation a no-op.
        if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        // doFromString has no cached values, so activating it only means setting its bit. The end
        // result is state 0b11.
        state |= 0b10 /* add-active doFromString(LLVMCharset, byte[]) */;
        state |= 0b1 /* add-prepared-for-aot */;
    }

    private void resetAOT() {
        int state_ = state;
        // Nothing is reset unless bit 0 is set, so ordinary specialization history survives.
        if ((state_ & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        // All bits, including active ones, are cleared so that specialization restarts from the
        // real argument types.
        state = 0;
    }

    @NeverDefault
    public static LLVMPolyglotFromString create(LLVMReadCharsetNode charset, LLVMPolyglotFromString.ReadBytesNode rawString) {
        return new LLVMPolyglotFromStringNodeGen(charset, rawString);
    }

    @GeneratedBy(LLVMPolyglotFromString.ReadBytesWithLengthNode.class)
    static final class ReadBytesWithLengthNodeGen extends LLVMPolyglotFromString.ReadBytesWithLengthNode implements GenerateAOT.Provider {

        @Child private LLVMReadCharsetNode charset;
        @Child private LLVMExpressionNode string;
        /**
         * It must yield a long. Any other result is handled through UnexpectedResultException in
         * execute.
         */
        @Child private LLVMExpressionNode len;

        /**
         * Bit 0b1 marks AOT preparation, and 0b10 marks that doRead is active.
         */
        @CompilationFinal private int state;

        private ReadBytesWithLengthNodeGen(LLVMReadCharsetNode charset, LLVMExpressionNode string, LLVMExpressionNode len) {
            this.charset = charset;
            this.string = string;
            this.len = len;
        }

        @Override
        protected byte[] execute(VirtualFrame frameValue, LLVMCharset wideNode) {
            int state_ = state;
            // The pointer child is evaluated before the length child. This order holds on every
            // path.
            Object arg0Node = this.string.executeGeneric(frameValue);
            long arg1Node;
            try {
                // executeI64 throws when the child produces something other than a long. The boxed
                // value in ex.getResult() then goes to executeAndSpecialize, which accepts only
                // Long and throws UnsupportedSpecializationException for anything else.
                arg1Node = this.len.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(wideNode, arg0Node, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(wideNode, arg0Node, arg1Node);
            }
            // Pointer values are recognized through LLVMTypes.isPointer and asPointer rather than
            // instanceof, which keeps the test in one shared helper.
            if ((state_ & 0b10) != 0 /* is-active doRead(LLVMCharset, LLVMPointer, long) */ && LLVMTypes.isPointer(arg0Node)) {
                LLVMPointer arg0Node_ = LLVMTypes.asPointer(arg0Node);
                return doRead(wideNode, arg0Node_, arg1Node);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(wideNode, arg0Node, arg1Node);
            }
        }

        /**
         * Takes Objects so that the boxed length from the UnexpectedResultException path fits. The
         * three nested checks (LLVMCharset, pointer, Long) must all pass before doRead is
         * activated.
         */
        private byte[] executeAndSpecialize(Object wideNodeValue, Object arg0NodeValue, Object arg1NodeValue) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-prepared-for-aot */) {
                resetAOT();
                state_ = state;
            }
            if (wideNodeValue instanceof LLVMCharset) {
                LLVMCharset wideNodeValue_ = (LLVMCharset) wideNodeValue;
                if (LLVMTypes.isPointer(arg0NodeValue)) {
                    LLVMPointer arg0NodeValue_ = LLVMTypes.asPointer(arg0NodeValue);
                    if (arg1NodeValue instanceof Long) {
                        // The length is unboxed here, so a null length fails the instanceof test
                        // and ends in the exception below.
                        long arg1NodeValue_ = (long) arg1NodeValue;
                        {
                            state_ = state | 0b10 /* add-active doRead(LLVMCharset, LLVMPointer, long) */;
                            state = state_;
                            return doRead(wideNodeValue_, arg0NodeValue_, arg1NodeValue_);
                        }
                    }
                }
            }
            // The charset child is listed here even though execute received an already evaluated
            // charset value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.charset, this.string, this.len}, wideNodeValue, arg0NodeValue, arg1NodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
                return;
            }
            // Preparation activates doRead without looking at any values, giving state 0b11.
            state |= 0b10 /* add-active doRead(LLVMCharset, LLVMPointer, long) */;
            state |= 0b1 /* add-prepared-for-aot */;
        }

        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-prepared-for-aot */) {
                return;
            }
            // Clearing the state makes the next interpreted execution specialize on its actual
            // arguments.
            state = 0;
        }

        @NeverDefault
        public static LLVMPolyglotFromString.ReadBytesWithLengthNode create(LLVMReadCharsetNode charset, LLVMExpressionNode string, LLVMExpressionNode len) {
            return new ReadBytesWithLengthNodeGen(charset, string, len);
        }

    }
    @GeneratedBy(LLVMPolyglotFromString.ReadZeroTerminatedBytesNode.class)
    static final class ReadZeroTerminatedBytesNodeGen extends LLVMPolyglotFromString.ReadZeroTerminatedBytesNode implements GenerateAOT.Provider {

        @Child private LLVMReadCharsetNode charset;
        @Child private LLVMExpressionNode child1;
        /**
         * Stays null until the width-1 case is first specialized or prepared, and goes back to
         * null in resetAOT.
         */
        @Child private ReadI8Data readI8Cache;
        @Child private ReadI16Data readI16Cache;
        @Child private ReadI32Data readI32Cache;
        /**
         * Unlike the other three caches, this one also holds a toNative converter for the width-8
         * case.
         */
        @Child private ReadI64Data readI64Cache;

        /**
         * Bits: 0b1 AOT, 0b10 I8, 0b100 I16, 0b1000 I32, 0b10000 I64. Several width bits can be
         * set at once when the node sees charsets of different widths.
         */
        @CompilationFinal private int state;

        private ReadZeroTerminatedBytesNodeGen(LLVMReadCharsetNode charset, LLVMExpressionNode child1) {
            this.charset = charset;
            this.child1 = child1;
        }

        @Override
        protected byte[] execute(VirtualFrame frameValue, LLVMCharset wideNode) {
            int state_ = state;
            Object arg0Node = this.child1.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(wideNode, arg0Node);
            }
            // The 0b11110 mask tests whether any width specialization is active. Each branch below
            // also needs its cache to be non-null and the terminator width to match. Example: with
            // state 0b110 and a width of 4, no branch matches and control reaches the invalidation
            // below.
            if ((state_ & 0b11110) != 0 /* is-active doReadI8(LLVMCharset, LLVMPointer, LLVMI8LoadNode.LLVMI8OffsetLoadNode), doReadI16(LLVMCharset, LLVMPointer, LLVMI16LoadNode.LLVMI16OffsetLoadNode), doReadI32(LLVMCharset, LLVMPointer, LLVMI32LoadNode.LLVMI32OffsetLoadNode), doReadI64(LLVMCharset, LLVMPointer, LLVMI64LoadNode.LLVMI64OffsetLoadNode, LLVMToNativeNode) */ && LLVMTypes.isPointer(arg0Node)) {
                LLVMPointer arg0Node_ = LLVMTypes.asPointer(arg0Node);
                if ((state_ & 0b10) != 0 /* is-active doReadI8(LLVMCharset, LLVMPointer, LLVMI8LoadNode.LLVMI8OffsetLoadNode) */) {
                    ReadI8Data s1_ = this.readI8Cache;
                    if (s1_ != null) {
                        // The width is checked on every call, because the charset is a runtime
                        // value that can differ between calls at the same node.
                        if ((wideNode.zeroTerminatorLen == 1)) {
                            return doReadI8(wideNode, arg0Node_, s1_.load);
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doReadI16(LLVMCharset, LLVMPointer, LLVMI16LoadNode.LLVMI16OffsetLoadNode) */) {
                    ReadI16Data s2_ = this.readI16Cache;
                    if (s2_ != null) {
                        if ((wideNode.zeroTerminatorLen == 2)) {
                            return doReadI16(wideNode, arg0Node_, s2_.load);
                        }
                    }
                }
                if ((state_ & 0b1000) != 0 /* is-active doReadI32(LLVMCharset, LLVMPointer, LLVMI32LoadNode.LLVMI32OffsetLoadNode) */) {
                    ReadI32Data s3_ = this.readI32Cache;
                    if (s3_ != null) {
                        if ((wideNode.zeroTerminatorLen == 4)) {
                            return doReadI32(wideNode, arg0Node_, s3_.load);
                        }
                    }
                }
                if ((state_ & 0b10000) != 0 /* is-active doReadI64(LLVMCharset, LLVMPointer, LLVMI64LoadNode.LLVMI64OffsetLoadNode, LLVMToNativeNode) */) {
                    ReadI64Data s4_ = this.readI64Cache;
                    if (s4_ != null) {
                        if ((wideNode.zeroTerminatorLen == 8)) {
                            return doReadI64(wideNode, arg0Node_, s4_.load, s4_.toNative);
                        }
                    }
                }
            }
            // This is reached when the value is not a pointer, or when the width has no active
            // specialization yet.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(wideNode, arg0Node);
        }

        /**
         * Tries the widths in the order 1, 2, 4, 8 and builds the cache for the first one that
         * matches. Example: a width of 2 creates ReadI16Data, adds 0b100 and calls doReadI16. Any
         * other width, a non-pointer or a non-LLVMCharset value leads to
         * UnsupportedSpecializationException.
         */
        private byte[] executeAndSpecialize(Object wideNodeValue, Object arg0NodeValue) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-prepared-for-aot */) {
                resetAOT();
                state_ = state;
            }
            if (wideNodeValue instanceof LLVMCharset) {
                LLVMCharset wideNodeValue_ = (LLVMCharset) wideNodeValue;
                if (LLVMTypes.isPointer(arg0NodeValue)) {
                    LLVMPointer arg0NodeValue_ = LLVMTypes.asPointer(arg0NodeValue);
                    {
                        if ((wideNodeValue_.zeroTerminatorLen == 1)) {
                            // insert adopts the data node into this node's tree. The load child is
                            // then adopted by the data node itself, before the data node is
                            // published.
                            ReadI8Data s1_ = this.insert(new ReadI8Data());
                            s1_.load = s1_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                            // The fence makes the fully built data node, with its load child,
                            // visible before the cache field that points to it. A thread that sees
                            // a non-null cache therefore never sees an unset load.
                            VarHandle.storeStoreFence();
                            this.readI8Cache = s1_;
                            // The state and its local copy are updated together, and the call then
                            // uses the freshly built load node.
                            state_ = state = state_ | 0b10 /* add-active=doReadI8(LLVMCharset, LLVMPointer, LLVMI8LoadNode.LLVMI8OffsetLoadNode) */;
                            return doReadI8(wideNodeValue_, arg0NodeValue_, s1_.load);
                        }
                    }
                    {
                        if ((wideNodeValue_.zeroTerminatorLen == 2)) {
                            ReadI16Data s2_ = this.insert(new ReadI16Data());
                            s2_.load = s2_.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
                            VarHandle.storeStoreFence();
                            this.readI16Cache = s2_;
                            state_ = state = state_ | 0b100 /* add-active=doReadI16(LLVMCharset, LLVMPointer, LLVMI16LoadNode.LLVMI16OffsetLoadNode) */;
                            return doReadI16(wideNodeValue_, arg0NodeValue_, s2_.load);
                        }
                    }
                    {
                        if ((wideNodeValue_.zeroTerminatorLen == 4)) {
                            ReadI32Data s3_ = this.insert(new ReadI32Data());
                            s3_.load = s3_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                            VarHandle.storeStoreFence();
                            this.readI32Cache = s3_;
                            state_ = state = state_ | 0b1000 /* add-active=doReadI32(LLVMCharset, LLVMPointer, LLVMI32LoadNode.LLVMI32OffsetLoadNode) */;
                            return doReadI32(wideNodeValue_, arg0NodeValue_, s3_.load);
                        }
                    }
                    {
                        if ((wideNodeValue_.zeroTerminatorLen == 8)) {
                            ReadI64Data s4_ = this.insert(new ReadI64Data());
                            s4_.load = s4_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                            // Only the width-8 path converts through toNative, so only its data
                            // node holds one.
                            s4_.toNative = s4_.insert(LLVMToNativeNodeGen.create());
                            // Creating this cache must never produce null. If it did, this throws
                            // NullPointerException before the cache is published.
                            Objects.requireNonNull(s4_.toNative, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.readI64Cache = s4_;
                            state_ = state = state_ | 0b10000 /* add-active=doReadI64(LLVMCharset, LLVMPointer, LLVMI64LoadNode.LLVMI64OffsetLoadNode, LLVMToNativeNode) */;
                            return doReadI64(wideNodeValue_, arg0NodeValue_, s4_.load, s4_.toNative);
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.charset, this.child1}, wideNodeValue, arg0NodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The same locking rule applies here, because this method inserts children and writes
            // several fields.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
                return;
            }
            {
                ReadI8Data s1_ = this.insert(new ReadI8Data());
                s1_.load = s1_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                VarHandle.storeStoreFence();
                this.readI8Cache = s1_;
                // The assertion guards against unbounded recursion while the child load node is
                // prepared for AOT in turn.
                assert NodeUtil.assertRecursion(s1_.load, 1);
                ((GenerateAOT.Provider) s1_.load).prepareForAOT(language, root);
                state |= 0b10 /* add-active doReadI8(LLVMCharset, LLVMPointer, LLVMI8LoadNode.LLVMI8OffsetLoadNode) */;
            }
            {
                ReadI16Data s2_ = this.insert(new ReadI16Data());
                s2_.load = s2_.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
                VarHandle.storeStoreFence();
                this.readI16Cache = s2_;
                assert NodeUtil.assertRecursion(s2_.load, 1);
                ((GenerateAOT.Provider) s2_.load).prepareForAOT(language, root);
                state |= 0b100 /* add-active doReadI16(LLVMCharset, LLVMPointer, LLVMI16LoadNode.LLVMI16OffsetLoadNode) */;
            }
            {
                ReadI32Data s3_ = this.insert(new ReadI32Data());
                s3_.load = s3_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                VarHandle.storeStoreFence();
                this.readI32Cache = s3_;
                assert NodeUtil.assertRecursion(s3_.load, 1);
                ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
                state |= 0b1000 /* add-active doReadI32(LLVMCharset, LLVMPointer, LLVMI32LoadNode.LLVMI32OffsetLoadNode) */;
            }
            {
                ReadI64Data s4_ = this.insert(new ReadI64Data());
                s4_.load = s4_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                s4_.toNative = s4_.insert(LLVMToNativeNodeGen.create());
                Objects.requireNonNull(s4_.toNative, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readI64Cache = s4_;
                assert NodeUtil.assertRecursion(s4_.load, 1);
                ((GenerateAOT.Provider) s4_.load).prepareForAOT(language, root);
                // The toNative child is prepared as well, so the whole width-8 subtree is ready
                // ahead of time.
                assert NodeUtil.assertRecursion(s4_.toNative, 1);
                ((GenerateAOT.Provider) s4_.toNative).prepareForAOT(language, root);
                state |= 0b10000 /* add-active doReadI64(LLVMCharset, LLVMPointer, LLVMI64LoadNode.LLVMI64OffsetLoadNode, LLVMToNativeNode) */;
            }
            // Bit 0 is set last, after every cache is in place. The final state is 0b11111.
            state |= 0b1 /* add-prepared-for-aot */;
        }

        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-prepared-for-aot */) {
                return;
            }
            // The caches are dropped together with the bits, so only widths actually seen
            // afterwards rebuild their load nodes.
            state = 0;
            readI8Cache = null;
            readI16Cache = null;
            readI32Cache = null;
            readI64Cache = null;
        }

        @NeverDefault
        public static LLVMPolyglotFromString.ReadZeroTerminatedBytesNode create(LLVMReadCharsetNode charset, LLVMExpressionNode child1) {
            return new ReadZeroTerminatedBytesNodeGen(charset, child1);
        }

        /**
         * Holds the width-1 load node as a child so that it is adopted and compiled as part of
         * this tree. DenyReplace stops the node from being swapped out by node replacement.
         */
        @GeneratedBy(LLVMPolyglotFromString.ReadZeroTerminatedBytesNode.class)
        @DenyReplace
        private static final class ReadI8Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI8LoadNode.LLVMI8OffsetLoadNode load;
        }
        @GeneratedBy(LLVMPolyglotFromString.ReadZeroTerminatedBytesNode.class)
        @DenyReplace
        private static final class ReadI16Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI16LoadNode.LLVMI16OffsetLoadNode load;
        }
        @GeneratedBy(LLVMPolyglotFromString.ReadZeroTerminatedBytesNode.class)
        @DenyReplace
        private static final class ReadI32Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI32LoadNode.LLVMI32OffsetLoadNode load;
        }
        @GeneratedBy(LLVMPolyglotFromString.ReadZeroTerminatedBytesNode.class)
        @DenyReplace
        private static final class ReadI64Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64LoadNode.LLVMI64OffsetLoadNode load;
            /**
             * Used only by doReadI64 alongside the 8-byte load.
             */
            @Child LLVMToNativeNode toNative;
        }
    }
}
