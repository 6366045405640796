/*
 * Builds node classes, one for each vector kind (i1, i8, i16, i32, i64 or pointer, float, double),
 * that evaluate three children (a vector, an element and an int index) and pass them to the
 * parent's do-method for that kind. Each node records the input types it has seen as bits in
 * state_0_. executeGeneric tries typed child execution first. On a mismatch it falls back to
 * executeAndSpecialize, which checks types with instanceof, records the matching bit, and then
 * dispatches or throws. prepareForAOT presets every bit plus a marker bit, and resetAOT_ clears
 * them all on the first interpreted run.
 */
package com.oracle.truffle.llvm.runtime.nodes.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Has no state or methods of its own; it only groups the nested node classes, which are reached
 * through their static create methods.
 */
@GeneratedBy(LLVMInsertElementNode.class)
public final class LLVMInsertElementNodeFactory {

    /**
     * Node for LLVMI1Vector with boolean elements. In state_0_, bit 0b1 marks the AOT-prepared
     * state and bit 0b10 marks the doI1 path as seen; no other bit is used.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMI1InsertElementNode.class)
    public static final class LLVMI1InsertElementNodeGen extends LLVMInsertElementNode.LLVMI1InsertElementNode implements GenerateAOT.Provider {

        /**
         * Fixed at construction and read only through getVectorLength; this class never compares
         * it with the vector or the index.
         */
        private final int vectorLength;
        /**
         * Evaluated first on every execution; specialization accepts only an LLVMI1Vector result.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Evaluated second, through executeI1 so that a boolean stays unboxed.
         */
        @Child private LLVMExpressionNode element_;
        /**
         * Evaluated third, through executeI32.
         */
        @Child private LLVMExpressionNode index_;
        /**
         * Compilation-final, so compiled code folds it as a constant. A change seen on the normal
         * path is therefore preceded by transferToInterpreterAndInvalidate. A value of 0 means
         * nothing has been seen yet.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private; instances come from create.
         */
        private LLVMI1InsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Runs each child exactly once, in the order vector, element, index, then dispatches. The
         * state is copied into a local first, so every test in one call sees the same bits.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Read untyped; its class is checked only after the other two children have run.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            boolean elementValue_;
            try {
                elementValue_ = element_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-boolean element still lets the index run, so every child is evaluated
                // once. The boxed element from the exception then goes to the slow path.
                Object indexValue = index_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The already-read boolean is boxed here. executeAndSpecialize accepts the index
                // value from the exception only if it is an Integer.
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // While the AOT marker is set, interpreted calls take the slow path so that resetAOT_
            // can drop the preset bits and record the real types. In compiled code inInterpreter()
            // is false, so this branch folds away.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI1(LLVMI1Vector, boolean, int) */ && child0Value_ instanceof LLVMI1Vector) {
                LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                return doI1(child0Value__, elementValue_, indexValue_);
            } else {
                // Reached with state 0 on the first run, or when the vector is not an
                // LLVMI1Vector. Compiled code is invalidated before the compilation-final state is
                // rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            }
        }

        /**
         * Checks the three boxed values with instanceof, sets 0b10 and calls doI1; otherwise it
         * throws. For example, a first call with an LLVMI1Vector, Boolean.TRUE and Integer 3 moves
         * state_0_ from 0 to 0b10 and returns doI1(vector, true, 3).
         */
        private LLVMI1Vector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            // Reads the field directly. After prepareForAOT the state is 0b11, and resetAOT_
            // zeroes it here before any bit is added.
            if ((state_0_ & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
            }
            // Re-read after the possible reset so the new bit is ORed into the cleared value: 0b11
            // becomes 0, then 0b10.
            int state_0 = state_0_;
            if ((child0Value instanceof LLVMI1Vector)) {
                LLVMI1Vector child0Value_ = (LLVMI1Vector) child0Value;
                if ((elementValue instanceof Boolean)) {
                    boolean elementValue_ = (boolean) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        // Only the doI1 bit is added; the AOT marker is never set on this path.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI1(LLVMI1Vector, boolean, int) */;
                        return doI1(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            // Any value of the wrong type ends here. The exception carries the three child nodes
            // and the values, and no path bit is added.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, child0Value, elementValue, indexValue);
        }

        /**
         * Returns UNINITIALIZED until 0b10 is set and MONOMORPHIC afterwards. A prepared node
         * reports MONOMORPHIC, because prepareForAOT also sets 0b10.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* only-active doI1(LLVMI1Vector, boolean, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the AST lock whenever the node can be adopted, so two preparations cannot
            // interleave their writes to state_0_.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Already prepared, so a repeated call changes nothing.
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Sets the marker together with the doI1 bit, so doI1 is reachable before any real
            // execution.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-configured executeAndSpecialize(Object, Object, Object) */;
        }

        /**
         * When the marker is set, clears the whole state rather than just the marker, so the types
         * seen in real runs replace the preset ones; otherwise it does nothing.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-inactive executeAndSpecialize(Object, Object, Object) */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * The only public way to build this node; the arguments are stored as given.
         */
        public static LLVMInsertElementNode.LLVMI1InsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMI1InsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Same scheme as the i1 node, for LLVMI8Vector with byte elements: bit 0b10 marks doI8 and bit
     * 0b1 is the AOT marker.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMI8InsertElementNode.class)
    public static final class LLVMI8InsertElementNodeGen extends LLVMInsertElementNode.LLVMI8InsertElementNode implements GenerateAOT.Provider {

        private final int vectorLength;
        /**
         * Must yield an LLVMI8Vector for specialization to succeed.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Read through executeI8 so the byte stays unboxed.
         */
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;
        /**
         * Starts at 0; the only values reached are 0, 0b10 and 0b11.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI8InsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Evaluates vector, element and index once each, in that order, then dispatches on the
         * copied state.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            byte elementValue_;
            try {
                elementValue_ = element_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The index is still evaluated before bailing out with the boxed non-byte element.
                Object indexValue = index_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // The AOT state forces the slow path in the interpreter until resetAOT_ has cleared
            // it.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI8(LLVMI8Vector, byte, int) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doI8(child0Value__, elementValue_, indexValue_);
            } else {
                // Invalidates compiled code before the slow path changes the compilation-final
                // state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            }
        }

        /**
         * Accepts only LLVMI8Vector, Byte and Integer, tested in that order, and records bit 0b10.
         * For example, Byte 7 at Integer 0 calls doI8(vector, 7, 0).
         */
        private LLVMI8Vector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            if ((state_0_ & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if ((child0Value instanceof LLVMI8Vector)) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                if ((elementValue instanceof Byte)) {
                    byte elementValue_ = (byte) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI8(LLVMI8Vector, byte, int) */;
                        return doI8(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            // Thrown for any other combination of types.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, child0Value, elementValue, indexValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only the doI8 bit matters; the AOT marker is ignored.
            if ((state_0 & 0b10) == 0 /* only-active doI8(LLVMI8Vector, byte, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Presets marker and path bits together as 0b11.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-configured executeAndSpecialize(Object, Object, Object) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-inactive executeAndSpecialize(Object, Object, Object) */) {
                return;
            }
            // Zeroes every bit, so the next specialization starts from an empty set.
            this.state_0_ = 0;
        }

        public static LLVMInsertElementNode.LLVMI8InsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMI8InsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Same scheme for LLVMI16Vector with short elements, where bit 0b10 marks doI16.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMI16InsertElementNode.class)
    public static final class LLVMI16InsertElementNodeGen extends LLVMInsertElementNode.LLVMI16InsertElementNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Child private LLVMExpressionNode child0_;
        /**
         * Read through executeI16 so the short stays unboxed.
         */
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI16InsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Child order and dispatch match the i8 node; only the element and vector types differ.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            short elementValue_;
            try {
                elementValue_ = element_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object indexValue = index_.executeGeneric(frameValue);
                // A non-short element is passed boxed to the slow path, after the index has run.
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-int index reaches the slow path, which accepts it only if it is an
                // Integer.
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI16(LLVMI16Vector, short, int) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doI16(child0Value__, elementValue_, indexValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            }
        }

        /**
         * Checks LLVMI16Vector, Short and Integer, sets 0b10, and calls doI16.
         */
        private LLVMI16Vector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            if ((state_0_ & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                // Clears the preset bits from prepareForAOT before recording what was actually
                // seen.
                resetAOT_();
            }
            int state_0 = state_0_;
            if ((child0Value instanceof LLVMI16Vector)) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                if ((elementValue instanceof Short)) {
                    short elementValue_ = (short) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI16(LLVMI16Vector, short, int) */;
                        return doI16(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            // Reached for any other vector, element or index type.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, child0Value, elementValue, indexValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* only-active doI16(LLVMI16Vector, short, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Marker and doI16 bit are set together.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-configured executeAndSpecialize(Object, Object, Object) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-inactive executeAndSpecialize(Object, Object, Object) */) {
                return;
            }
            this.state_0_ = 0;
        }

        public static LLVMInsertElementNode.LLVMI16InsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMI16InsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Same scheme for LLVMI32Vector with int elements. Both the element and the index are read
     * through executeI32, and bit 0b10 marks doI32.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMI32InsertElementNode.class)
    public static final class LLVMI32InsertElementNodeGen extends LLVMInsertElementNode.LLVMI32InsertElementNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI32InsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            int elementValue_;
            try {
                // The element uses the same typed call as the index.
                elementValue_ = element_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object indexValue = index_.executeGeneric(frameValue);
                // A non-int element still lets the index run before the slow path.
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI32(LLVMI32Vector, int, int) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doI32(child0Value__, elementValue_, indexValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            }
        }

        /**
         * Both the element and the index must be Integer. For example, Integer 9 at Integer 2 with
         * an LLVMI32Vector sets 0b10 and calls doI32(vector, 9, 2).
         */
        private LLVMI32Vector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            if ((state_0_ & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if ((child0Value instanceof LLVMI32Vector)) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                if ((elementValue instanceof Integer)) {
                    int elementValue_ = (int) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI32(LLVMI32Vector, int, int) */;
                        return doI32(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            // Any mismatch ends here, and the state keeps no new bit.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, child0Value, elementValue, indexValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // UNINITIALIZED until doI32 has been recorded.
            if ((state_0 & 0b10) == 0 /* only-active doI32(LLVMI32Vector, int, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Presets marker and path bit as 0b11.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-configured executeAndSpecialize(Object, Object, Object) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-inactive executeAndSpecialize(Object, Object, Object) */) {
                return;
            }
            this.state_0_ = 0;
        }

        public static LLVMInsertElementNode.LLVMI32InsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMI32InsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Unlike the other nodes, this one has three paths. Bit 0b10 is doI64 for LLVMI64Vector with a
     * long element. Bit 0b100 is doPointer with an LLVMPointer element and bit 0b1000 is doPointer
     * with a long element, both for LLVMPointerVector. Bit 0b1 is the AOT marker.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMI64InsertElementNode.class)
    public static final class LLVMI64InsertElementNodeGen extends LLVMInsertElementNode.LLVMI64InsertElementNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;
        /**
         * prepareForAOT always ORs all four bits, and specialization never sets 0b1. So whenever
         * 0b1 is set, so are 0b10, 0b100 and 0b1000, until resetAOT_ clears everything.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI64InsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Picks one of three bodies from the path bits. Each body evaluates the children once
         * each, in the same order.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The long-element body applies only if the pointer-element path (0b100) has never
            // been seen, because that path needs the element as an object. For example, state
            // 0b1010 (doI64 and long-pointer) takes this body.
            if ((state_0 & 0b100) == 0 /* is-not-exclude executeGeneric_long_int0(VirtualFrame, int) */ && (state_0 & 0b1110) != 0 /* is-active executeGeneric_long_int0(VirtualFrame, int) */) {
                return executeGeneric_long_int0(frameValue, state_0);
            } else if ((state_0 & 0b10) == 0 /* is-not-exclude executeGeneric_int1(VirtualFrame, int) */ && (state_0 & 0b1110) != 0 /* is-active executeGeneric_int1(VirtualFrame, int) */) {
                return executeGeneric_int1(frameValue, state_0);
            } else {
                return executeGeneric_generic2(frameValue, state_0);
            }
        }

        /**
         * The element is read as a primitive long. Both doI64 and the long form of doPointer can
         * consume it, chosen by the vector's class.
         */
        private Object executeGeneric_long_int0(VirtualFrame frameValue, int state_0) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            long elementValue_;
            try {
                elementValue_ = element_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object indexValue = index_.executeGeneric(frameValue);
                // A non-long element goes to the slow path boxed, where it can still match the
                // LLVMPointer path.
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // The AOT marker cannot be set in this body, because the full-bit state is routed to
            // the generic body; the test is kept for uniformity.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI64(LLVMI64Vector, long, int) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doI64(child0Value__, elementValue_, indexValue_);
            } else if ((state_0 & 0b1000) != 0 /* is-active doPointer(LLVMPointerVector, long, int) */ && child0Value_ instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                return doPointer(child0Value__, elementValue_, indexValue_);
            } else {
                // Reached when the vector's class has no active path; compiled code is invalidated
                // first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            }
        }

        /**
         * The element is read untyped, because it may be a pointer object or a boxed Long.
         */
        private Object executeGeneric_int1(VirtualFrame frameValue, int state_0) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object elementValue_ = element_.executeGeneric(frameValue);
            int indexValue_;
            try {
                indexValue_ = index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            } else if ((state_0 & 0b1100) != 0 /* is-active doPointer(LLVMPointerVector, LLVMPointer, int), doPointer(LLVMPointerVector, long, int) */ && child0Value_ instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                // The pointer test precedes the Long test, matching the order in which
                // executeAndSpecialize records these bits.
                if ((state_0 & 0b100) != 0 /* is-active doPointer(LLVMPointerVector, LLVMPointer, int) */ && LLVMTypes.isPointer(elementValue_)) {
                    LLVMPointer elementValue__ = LLVMTypes.asPointer(elementValue_);
                    return doPointer(child0Value__, elementValue__, indexValue_);
                } else if ((state_0 & 0b1000) != 0 /* is-active doPointer(LLVMPointerVector, long, int) */ && (elementValue_ instanceof Long)) {
                    long elementValue__ = (long) elementValue_;
                    return doPointer(child0Value__, elementValue__, indexValue_);
                }
            }
            // Reached for a vector that is not a pointer vector, or for an element that fits
            // neither active pointer path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * Handles any state: it tries doI64 first, then both pointer forms, always on the boxed
         * element.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state_0) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object elementValue_ = element_.executeGeneric(frameValue);
            int indexValue_;
            try {
                indexValue_ = index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // Only this body can see the AOT marker, so here the first interpreted run after
            // preparation clears the preset bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(LLVMI64Vector, long, int) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                // Even with doI64 active, a non-Long element falls through to the pointer tests
                // and then to the slow path.
                if ((elementValue_ instanceof Long)) {
                    long elementValue__ = (long) elementValue_;
                    return doI64(child0Value__, elementValue__, indexValue_);
                }
            }
            if ((state_0 & 0b1100) != 0 /* is-active doPointer(LLVMPointerVector, LLVMPointer, int), doPointer(LLVMPointerVector, long, int) */ && child0Value_ instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                if ((state_0 & 0b100) != 0 /* is-active doPointer(LLVMPointerVector, LLVMPointer, int) */ && LLVMTypes.isPointer(elementValue_)) {
                    LLVMPointer elementValue__ = LLVMTypes.asPointer(elementValue_);
                    return doPointer(child0Value__, elementValue__, indexValue_);
                } else if ((state_0 & 0b1000) != 0 /* is-active doPointer(LLVMPointerVector, long, int) */ && (elementValue_ instanceof Long)) {
                    long elementValue__ = (long) elementValue_;
                    return doPointer(child0Value__, elementValue__, indexValue_);
                }
            }
            // No active path matched these values, so the state must grow.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * Requires an Integer index before any vector is examined. It then tries LLVMI64Vector
         * with Long, then LLVMPointerVector with a pointer element, then LLVMPointerVector with
         * Long. Each match ORs in its own bit, so bits accumulate: an i64 call followed by a
         * pointer-element call leaves 0b0110.
         */
        private LLVMVector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            if ((state_0_ & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // Tested first here, whereas the single-path nodes test the vector first; a
            // non-Integer index throws whatever the other values are.
            if ((indexValue instanceof Integer)) {
                int indexValue_ = (int) indexValue;
                if ((child0Value instanceof LLVMI64Vector)) {
                    LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                    if ((elementValue instanceof Long)) {
                        long elementValue_ = (long) elementValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI64(LLVMI64Vector, long, int) */;
                        return doI64(child0Value_, elementValue_, indexValue_);
                    }
                }
                if ((child0Value instanceof LLVMPointerVector)) {
                    LLVMPointerVector child0Value_ = (LLVMPointerVector) child0Value;
                    // Checked before the Long test, so a value accepted by LLVMTypes.isPointer is
                    // recorded under 0b100 without the Long case being tried.
                    if (LLVMTypes.isPointer(elementValue)) {
                        LLVMPointer elementValue_ = LLVMTypes.asPointer(elementValue);
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doPointer(LLVMPointerVector, LLVMPointer, int) */;
                        return doPointer(child0Value_, elementValue_, indexValue_);
                    }
                    // A raw long stored into a pointer vector has its own path and bit.
                    if ((elementValue instanceof Long)) {
                        long elementValue_ = (long) elementValue;
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doPointer(LLVMPointerVector, long, int) */;
                        return doPointer(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            // Thrown for a non-Integer index, a vector of neither kind, or an element that fits no
            // case for its vector.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, child0Value, elementValue, indexValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Masking with 0b1110 ignores the AOT marker; no path bit means UNINITIALIZED.
            if ((state_0 & 0b1110) == 0 /* only-active doI64(LLVMI64Vector, long, int), doPointer(LLVMPointerVector, LLVMPointer, int), doPointer(LLVMPointerVector, long, int) */) {
                return NodeCost.UNINITIALIZED;
            }
            // x & (x - 1) clears the lowest set bit, so it is zero only when exactly one path
            // remains. For example, 0b1000 & 0b0111 = 0 gives MONOMORPHIC, while 0b0110 & 0b0101 =
            // 0b0100 gives POLYMORPHIC.
            if (((state_0 & 0b1110) & ((state_0 & 0b1110) - 1)) == 0 /* only-active doI64(LLVMI64Vector, long, int), doPointer(LLVMPointerVector, LLVMPointer, int), doPointer(LLVMPointerVector, long, int) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Sets the marker plus all three path bits (0b1111), so every path is reachable before
            // any real execution.
            this.state_0_ = state_0 = state_0 | 0b1111 /* add-configured executeAndSpecialize(Object, Object, Object) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-inactive executeAndSpecialize(Object, Object, Object) */) {
                return;
            }
            // Clears all four bits, so the generic body's next run re-learns the types from
            // scratch.
            this.state_0_ = 0;
        }

        public static LLVMInsertElementNode.LLVMI64InsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMI64InsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Same single-path scheme for LLVMFloatVector with float elements, where bit 0b10 marks
     * doFloat.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMFloatInsertElementNode.class)
    public static final class LLVMFloatInsertElementNodeGen extends LLVMInsertElementNode.LLVMFloatInsertElementNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMFloatInsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            float elementValue_;
            try {
                // executeFloat keeps the element unboxed on the fast path.
                elementValue_ = element_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object indexValue = index_.executeGeneric(frameValue);
                // A non-float element is passed boxed to the slow path, after the index has run.
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doFloat(LLVMFloatVector, float, int) */ && child0Value_ instanceof LLVMFloatVector) {
                LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
                return doFloat(child0Value__, elementValue_, indexValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            }
        }

        /**
         * Checks LLVMFloatVector, Float and Integer, sets 0b10, and calls doFloat; any other
         * combination throws.
         */
        private LLVMFloatVector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            if ((state_0_ & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if ((child0Value instanceof LLVMFloatVector)) {
                LLVMFloatVector child0Value_ = (LLVMFloatVector) child0Value;
                if ((elementValue instanceof Float)) {
                    float elementValue_ = (float) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doFloat(LLVMFloatVector, float, int) */;
                        return doFloat(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, child0Value, elementValue, indexValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // UNINITIALIZED until doFloat has been recorded, MONOMORPHIC after.
            if ((state_0 & 0b10) == 0 /* only-active doFloat(LLVMFloatVector, float, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Presets marker and doFloat bit as 0b11.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-configured executeAndSpecialize(Object, Object, Object) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-inactive executeAndSpecialize(Object, Object, Object) */) {
                return;
            }
            this.state_0_ = 0;
        }

        public static LLVMInsertElementNode.LLVMFloatInsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMFloatInsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Same single-path scheme for LLVMDoubleVector with double elements, where bit 0b10 marks
     * doDouble.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMDoubleInsertElementNode.class)
    public static final class LLVMDoubleInsertElementNodeGen extends LLVMInsertElementNode.LLVMDoubleInsertElementNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMDoubleInsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            double elementValue_;
            try {
                // executeDouble keeps the element unboxed.
                elementValue_ = element_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object indexValue = index_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The already-read double is boxed for the slow path when the index is not an int.
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doDouble(LLVMDoubleVector, double, int) */ && child0Value_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                return doDouble(child0Value__, elementValue_, indexValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
            }
        }

        /**
         * Checks LLVMDoubleVector, Double and Integer, sets 0b10, and calls doDouble. When the AOT
         * marker was set, the state is zeroed first.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            if ((state_0_ & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if ((child0Value instanceof LLVMDoubleVector)) {
                LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                if ((elementValue instanceof Double)) {
                    double elementValue_ = (double) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doDouble(LLVMDoubleVector, double, int) */;
                        return doDouble(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            // Thrown for any other combination; the three child nodes and the values are reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, child0Value, elementValue, indexValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* only-active doDouble(LLVMDoubleVector, double, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Presets marker and doDouble bit as 0b11.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-configured executeAndSpecialize(Object, Object, Object) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-inactive executeAndSpecialize(Object, Object, Object) */) {
                return;
            }
            // Zeroes the state so real types replace the preset bits.
            this.state_0_ = 0;
        }

        public static LLVMInsertElementNode.LLVMDoubleInsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMDoubleInsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
}
