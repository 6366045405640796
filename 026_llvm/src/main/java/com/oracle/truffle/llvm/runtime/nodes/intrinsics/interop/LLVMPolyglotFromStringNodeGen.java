/*
 * Turns a string held in LLVM memory into a managed string. The outer node reads a charset, hands
 * it to a byte-reading child that returns a byte[], and passes both to doFromString. There are two
 * byte readers. One reads an explicit number of bytes through doRead. The other scans up to a zero
 * terminator and chooses a load node by the terminator width, which may be 1, 2, 4 or 8 bytes. All
 * three nodes use state_ bit 0b1 for AOT-prepared and higher bits for the specializations they
 * have chosen. prepareForAOT sets all of those bits at once, and the first interpreter execution
 * afterwards clears them through resetAot_ and specializes again from the actual inputs.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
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

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotFromString.class)
public final class LLVMPolyglotFromStringNodeGen extends LLVMPolyglotFromString implements GenerateAOT.Provider {

    /**
     * The charset this child produces is also passed into rawStringNode_, so how the bytes are
     * read depends on it.
     */
    @Child private LLVMReadCharsetNode charsetNode_;
    @Child private LLVMPolyglotFromString.ReadBytesNode rawStringNode_;

    /**
     * Bit 0b1 marks AOT-prepared and bit 0b10 marks doFromString as chosen; this node inserts no
     * children, so its slow path takes no lock.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LLVMPolyglotFromStringNodeGen(LLVMReadCharsetNode charset, LLVMPolyglotFromString.ReadBytesNode rawString) {
        super();
        this.charsetNode_ = charset;
        this.rawStringNode_ = rawString;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state_;
        Object charsetNodeValue_ = charsetNode_.execute(frameValue);
        // The charset is evaluated first and its result is handed to the byte reader, so the raw
        // bytes always come after the charset is known.
        byte[] rawStringNodeValue_ = rawStringNode_.execute(frameValue, ((LLVMCharset) charsetNodeValue_));
        // While AOT-prepared, the interpreter routes through executeAndSpecialize so that
        // resetAot_ clears the pre-set bits before the first real run.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(charsetNodeValue_, rawStringNodeValue_);
        }
        // The fast path needs the doFromString bit and an LLVMCharset value; otherwise compiled
        // code is invalidated and the slow path decides.
        if ((state_ & 0b10) != 0 /* is-state_0 doFromString(LLVMCharset, byte[]) */ && charsetNodeValue_ instanceof LLVMCharset) {
            LLVMCharset charsetNodeValue__ = (LLVMCharset) charsetNodeValue_;
            return this.doFromString(charsetNodeValue__, rawStringNodeValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(charsetNodeValue_, rawStringNodeValue_);
    }

    /**
     * Runs without the node lock because it only updates state_ and inserts no child nodes.
     */
    private LLVMManagedPointer executeAndSpecialize(Object charsetNodeValue, byte[] rawStringNodeValue) {
        if ((state_ & 0b1) != 0 /* AOT-prepared */) {
            resetAot_();
        }
        int state_ = this.state_;
        // Only an LLVMCharset is accepted; any other charset value, including null, ends in the
        // UnsupportedSpecializationException below, which names both children and their values.
        if (charsetNodeValue instanceof LLVMCharset) {
            LLVMCharset charsetNodeValue_ = (LLVMCharset) charsetNodeValue;
            state_ = state_ | 0b10 /* add-state_0 doFromString(LLVMCharset, byte[]) */;
            this.state_ = state_;
            return this.doFromString(charsetNodeValue_, rawStringNodeValue);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {charsetNode_, rawStringNode_}, charsetNodeValue, rawStringNodeValue);
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state_;
        // Reports UNINITIALIZED until the single specialization bit 0b10 is set, and MONOMORPHIC
        // after that.
        if ((state_ & 0b10) == 0 /* is-not-state_0 doFromString(LLVMCharset, byte[]) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state_;
        if ((state_ & 0b1) != 0 /* AOT-prepared */) {
            return;
        }
        // doFromString needs no cached child, so its bit can be set ahead of time together with
        // the AOT bit, and compiled code can use the fast path at once.
        state_ = state_ | 0b1 /* add AOT-prepared */| 0b10 /* add-state_0 doFromString(LLVMCharset, byte[]) */;
        this.state_ = state_;
    }

    private void resetAot_() {
        int state_ = this.state_;
        if ((state_ & 0b1) == 0 /* not AOT-prepared */) {
            return;
        }
        // Clears bits 0 and 1 (combined mask 0xfffffffc), so the next run specializes again from
        // the actual charset.
        state_ = state_ & 0xfffffffe /* remove AOT-prepared */& 0xfffffffd /* remove-state_0 doFromString(LLVMCharset, byte[]) */;
        this.state_ = state_;
    }

    public static LLVMPolyglotFromString create(LLVMReadCharsetNode charset, LLVMPolyglotFromString.ReadBytesNode rawString) {
        return new LLVMPolyglotFromStringNodeGen(charset, rawString);
    }

    /**
     * Byte reader with an explicit length. execute evaluates the string pointer and then the
     * length as a long, and calls doRead once bit 0b10 is set and the string value is a pointer.
     */
    @GeneratedBy(LLVMPolyglotFromString.ReadBytesWithLengthNode.class)
    static final class ReadBytesWithLengthNodeGen extends LLVMPolyglotFromString.ReadBytesWithLengthNode implements GenerateAOT.Provider {

        /**
         * This child is not executed here, because the charset arrives as the execute argument; it
         * only appears in the node list of the UnsupportedSpecializationException.
         */
        @Child private LLVMReadCharsetNode charsetNode_;
        @Child private LLVMExpressionNode stringNode_;
        @Child private LLVMExpressionNode lengthNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private ReadBytesWithLengthNodeGen(LLVMReadCharsetNode charset, LLVMExpressionNode string, LLVMExpressionNode length) {
            super();
            this.charsetNode_ = charset;
            this.stringNode_ = string;
            this.lengthNode_ = length;
        }

        @Override
        protected byte[] execute(VirtualFrame frameValue, LLVMCharset charset) {
            int state_ = this.state_;
            Object stringNodeValue_ = stringNode_.executeGeneric(frameValue);
            long lengthNodeValue_;
            try {
                // If the length child cannot produce a long, the UnexpectedResultException carries
                // the boxed value to the slow path, where the instanceof Long test fails and the
                // node throws.
                lengthNodeValue_ = lengthNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(charset, stringNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(charset, stringNodeValue_, lengthNodeValue_);
            }
            // The pointer test covers whatever LLVMTypes counts as a pointer; LLVMTypes.asPointer
            // then gives the LLVMPointer that doRead expects.
            if ((state_ & 0b10) != 0 /* is-state_0 doRead(LLVMCharset, LLVMPointer, long) */ && LLVMTypes.isPointer(stringNodeValue_)) {
                LLVMPointer stringNodeValue__ = LLVMTypes.asPointer(stringNodeValue_);
                return this.doRead(charset, stringNodeValue__, lengthNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(charset, stringNodeValue_, lengthNodeValue_);
        }

        /**
         * Like the outer node, this slow path takes no lock because it inserts no children.
         */
        private byte[] executeAndSpecialize(LLVMCharset charsetValue, Object stringNodeValue, Object lengthNodeValue) {
            if ((state_ & 0b1) != 0 /* AOT-prepared */) {
                resetAot_();
            }
            int state_ = this.state_;
            // charsetValue is already typed LLVMCharset, so this test fails only for null, and a
            // null charset reaches the exception.
            if (charsetValue instanceof LLVMCharset && LLVMTypes.isPointer(stringNodeValue)) {
                LLVMPointer stringValue_ = LLVMTypes.asPointer(stringNodeValue);
                // The length must be a boxed Long; a length that arrived here through
                // UnexpectedResultException as another type fails this test.
                if (lengthNodeValue instanceof Long) {
                    long lengthValue_ = (long) lengthNodeValue;
                    state_ = state_ | 0b10 /* add-state_0 doRead(LLVMCharset, LLVMPointer, long) */;
                    this.state_ = state_;
                    return this.doRead(charsetValue, stringValue_, lengthValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.charsetNode_, this.stringNode_, this.lengthNode_}, charsetValue, stringNodeValue, lengthNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if ((state_ & 0b10) == 0 /* is-not-state_0 doRead(LLVMCharset, LLVMPointer, long) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            // doRead keeps no cached state, so preparing only sets the AOT bit and the doRead bit.
            state_ = state_ | 0b1 /* add AOT-prepared */| 0b10 /* add-state_0 doRead(LLVMCharset, LLVMPointer, long) */;
            this.state_ = state_;
        }

        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            // Clears bits 0 and 1 so the next interpreter run re-checks that the string is a
            // pointer and the length a long.
            state_ = state_ & 0xfffffffe /* remove AOT-prepared */& 0xfffffffd /* remove-state_0 doRead(LLVMCharset, LLVMPointer, long) */;
            this.state_ = state_;
        }

        public static LLVMPolyglotFromString.ReadBytesWithLengthNode create(LLVMReadCharsetNode charset, LLVMExpressionNode string, LLVMExpressionNode length) {
            return new ReadBytesWithLengthNodeGen(charset, string, length);
        }

    }
    /**
     * Byte reader that stops at a zero terminator. The width of the terminator,
     * charset.zeroTerminatorLen, decides which offset load node reads the memory: 1 uses I8, 2
     * uses I16, 4 uses I32 and 8 uses I64 together with a to-native conversion. Any other width
     * throws.
     */
    @GeneratedBy(LLVMPolyglotFromString.ReadZeroTerminatedBytesNode.class)
    static final class ReadZeroTerminatedBytesNodeGen extends LLVMPolyglotFromString.ReadZeroTerminatedBytesNode implements GenerateAOT.Provider {

        @Child private LLVMReadCharsetNode charsetNode_;
        @Child private LLVMExpressionNode stringNode_;

        /**
         * Volatile because execute reads it without the lock, while executeAndSpecialize and
         * prepareForAOT write it with the lock held.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Each load node stays null until its width is first specialized or until prepareForAOT
         * runs; readI64ToNative is needed only for width 8.
         */
        @Child private LLVMI8LoadNode.LLVMI8OffsetLoadNode readI8Load;
        @Child private LLVMI16LoadNode.LLVMI16OffsetLoadNode readI16Load;
        @Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode readI32Load;
        @Child private LLVMI64LoadNode.LLVMI64OffsetLoadNode readI64Load;
        @Child private LLVMToNativeNode readI64ToNative;

        private ReadZeroTerminatedBytesNodeGen(LLVMReadCharsetNode charset, LLVMExpressionNode string) {
            super();
            this.charsetNode_ = charset;
            this.stringNode_ = string;
        }

        @Override
        protected byte[] execute(VirtualFrame frameValue, LLVMCharset charset) {
            int state_ = this.state_;
            Object stringNodeValue_ = stringNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(charset, stringNodeValue_);
            }
            // 0b11110 covers the four width bits. The checks below run in order 1, 2, 4, 8, and
            // each needs both its bit and a matching terminator width. For example, with state
            // 0b110 (I8 and I16 active) and width 4, nothing matches and the slow path adds
            // 0b1000.
            if ((state_ & 0b11110) != 0 /* is-state_0 doReadI8(LLVMCharset, LLVMPointer, LLVMI8OffsetLoadNode) || doReadI16(LLVMCharset, LLVMPointer, LLVMI16OffsetLoadNode) || doReadI32(LLVMCharset, LLVMPointer, LLVMI32OffsetLoadNode) || doReadI64(LLVMCharset, LLVMPointer, LLVMI64OffsetLoadNode, LLVMToNativeNode) */ && LLVMTypes.isPointer(stringNodeValue_)) {
                LLVMPointer stringNodeValue__ = LLVMTypes.asPointer(stringNodeValue_);
                if ((state_ & 0b10) != 0 /* is-state_0 doReadI8(LLVMCharset, LLVMPointer, LLVMI8OffsetLoadNode) */ && charset.zeroTerminatorLen == 1) {
                    return this.doReadI8(charset, stringNodeValue__, readI8Load);
                }
                if ((state_ & 0b100) != 0 /* is-state_0 doReadI16(LLVMCharset, LLVMPointer, LLVMI16OffsetLoadNode) */ && charset.zeroTerminatorLen == 2) {
                    return this.doReadI16(charset, stringNodeValue__, readI16Load);
                }
                if ((state_ & 0b1000) != 0 /* is-state_0 doReadI32(LLVMCharset, LLVMPointer, LLVMI32OffsetLoadNode) */ && charset.zeroTerminatorLen == 4) {
                    return this.doReadI32(charset, stringNodeValue__, readI32Load);
                }
                if ((state_ & 0b10000) != 0 /* is-state_0 doReadI64(LLVMCharset, LLVMPointer, LLVMI64OffsetLoadNode, LLVMToNativeNode) */ && charset.zeroTerminatorLen == 8) {
                    return this.doReadI64(charset, stringNodeValue__, readI64Load, readI64ToNative);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(charset, stringNodeValue_);
        }

        /**
         * The lock is taken because this path inserts child nodes, and inserting them must not
         * race with another thread specializing the same node.
         */
        private byte[] executeAndSpecialize(LLVMCharset charset, Object stringNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.state_;
                if ((state_ & 0b1) != 0 /* AOT-prepared */) {
                    resetAot_();
                }
                // state_ is read again after resetAot_, so the width bits it cleared are not
                // written back.
                state_ = this.state_;
                if (charset instanceof LLVMCharset && LLVMTypes.isPointer(stringNodeValue)) {
                    LLVMPointer stringNodeValue_ = LLVMTypes.asPointer(stringNodeValue);
                    // The first width that matches wins, and it inserts a fresh load node,
                    // replacing any node left in the field by an earlier prepareForAOT.
                    if (charset.zeroTerminatorLen == 1) {
                        this.readI8Load = super.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                        state_ = state_ | 0b10 /* add-state_0 doReadI8(LLVMCharset, LLVMPointer, LLVMI8OffsetLoadNode) */;
                        // The state is published only after the load node is inserted, and the
                        // lock is released before memory is read, so the scan runs without the
                        // lock.
                        this.state_ = state_;
                        lock.unlock();
                        hasLock = false;
                        return this.doReadI8(charset, stringNodeValue_, readI8Load);
                    }
                    if (charset.zeroTerminatorLen == 2) {
                        this.readI16Load = super.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
                        state_ = state_ | 0b100 /* add-state_0 doReadI16(LLVMCharset, LLVMPointer, LLVMI16OffsetLoadNode) */;
                        this.state_ = state_;
                        lock.unlock();
                        hasLock = false;
                        return this.doReadI16(charset, stringNodeValue_, readI16Load);
                    }
                    if (charset.zeroTerminatorLen == 4) {
                        this.readI32Load = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                        state_ = state_ | 0b1000 /* add-state_0 doReadI32(LLVMCharset, LLVMPointer, LLVMI32OffsetLoadNode) */;
                        this.state_ = state_;
                        lock.unlock();
                        hasLock = false;
                        return this.doReadI32(charset, stringNodeValue_, readI32Load);
                    }
                    if (charset.zeroTerminatorLen == 8) {
                        this.readI64Load = super.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                        // Width 8 needs a second child, a to-native conversion node, which
                        // doReadI64 receives together with the I64 load.
                        this.readI64ToNative = super.insert(LLVMToNativeNodeGen.create());
                        state_ = state_ | 0b10000 /* add-state_0 doReadI64(LLVMCharset, LLVMPointer, LLVMI64OffsetLoadNode, LLVMToNativeNode) */;
                        this.state_ = state_;
                        lock.unlock();
                        hasLock = false;
                        return this.doReadI64(charset, stringNodeValue_, readI64Load, readI64ToNative);
                    }
                }
                // Reached when the string is not a pointer or the terminator width is not 1, 2, 4
                // or 8; for example a width of 3 throws here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.charsetNode_, this.stringNode_}, charset, stringNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if ((state_ & 0b11110) == 0 /* is-not-state_0 doReadI8(LLVMCharset, LLVMPointer, LLVMI8OffsetLoadNode) || doReadI16(LLVMCharset, LLVMPointer, LLVMI16OffsetLoadNode) || doReadI32(LLVMCharset, LLVMPointer, LLVMI32OffsetLoadNode) || doReadI64(LLVMCharset, LLVMPointer, LLVMI64OffsetLoadNode, LLVMToNativeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b11110 & ((state_ & 0b11110) - 1)) == 0 /* is-single doReadI8(LLVMCharset, LLVMPointer, LLVMI8OffsetLoadNode) || doReadI16(LLVMCharset, LLVMPointer, LLVMI16OffsetLoadNode) || doReadI32(LLVMCharset, LLVMPointer, LLVMI32OffsetLoadNode) || doReadI64(LLVMCharset, LLVMPointer, LLVMI64OffsetLoadNode, LLVMToNativeNode) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            // All four load nodes and the to-native node are inserted and each is prepared through
            // its own prepareForAOT, so every width can run in compiled code without a deopt.
            this.readI8Load = super.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
            assert NodeUtil.assertRecursion(this.readI8Load, 1);
            ((GenerateAOT.Provider) this.readI8Load).prepareForAOT(language, root);
            this.readI16Load = super.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
            assert NodeUtil.assertRecursion(this.readI16Load, 1);
            ((GenerateAOT.Provider) this.readI16Load).prepareForAOT(language, root);
            this.readI32Load = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
            assert NodeUtil.assertRecursion(this.readI32Load, 1);
            ((GenerateAOT.Provider) this.readI32Load).prepareForAOT(language, root);
            this.readI64Load = super.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
            this.readI64ToNative = super.insert(LLVMToNativeNodeGen.create());
            assert NodeUtil.assertRecursion(this.readI64Load, 1);
            ((GenerateAOT.Provider) this.readI64Load).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.readI64ToNative, 1);
            ((GenerateAOT.Provider) this.readI64ToNative).prepareForAOT(language, root);
            // All five bits are set, so the compiled fast path accepts any of the four widths
            // right away.
            state_ = state_ | 0b1 /* add AOT-prepared */| 0b10 /* add-state_0 doReadI8(LLVMCharset, LLVMPointer, LLVMI8OffsetLoadNode) */ | 0b100 /* add-state_0 doReadI16(LLVMCharset, LLVMPointer, LLVMI16OffsetLoadNode) */ | 0b1000 /* add-state_0 doReadI32(LLVMCharset, LLVMPointer, LLVMI32OffsetLoadNode) */ | 0b10000 /* add-state_0 doReadI64(LLVMCharset, LLVMPointer, LLVMI64OffsetLoadNode, LLVMToNativeNode) */;
            this.state_ = state_;
        }

        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            // The masks combine to 0xffffffe0 and clear bits 0 to 4, for example 0b11111 becomes
            // 0. The inserted load nodes stay in their fields until a slow path replaces the one
            // for its width.
            state_ = state_ & 0xfffffffe /* remove AOT-prepared */& 0xfffffffd /* remove-state_0 doReadI8(LLVMCharset, LLVMPointer, LLVMI8OffsetLoadNode) */& 0xfffffffb /* remove-state_0 doReadI16(LLVMCharset, LLVMPointer, LLVMI16OffsetLoadNode) */& 0xfffffff7 /* remove-state_0 doReadI32(LLVMCharset, LLVMPointer, LLVMI32OffsetLoadNode) */& 0xffffffef /* remove-state_0 doReadI64(LLVMCharset, LLVMPointer, LLVMI64OffsetLoadNode, LLVMToNativeNode) */;
            this.state_ = state_;
        }

        public static LLVMPolyglotFromString.ReadZeroTerminatedBytesNode create(LLVMReadCharsetNode charset, LLVMExpressionNode string) {
            return new ReadZeroTerminatedBytesNodeGen(charset, string);
        }

    }
}
